/*
 * Robolectric tests that build and start MainActivity, then check that its web view's user agent
 * gains a channel tag and the bundled start page is loaded. They also check how key-up events
 * behave on that start page versus another page. Each test gets a fresh activity from the field
 * initializers.
 */
package com.cn.prisario;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import rentafen.cordova.fenxiao.FxTools;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    /**
     * The web view is looked up by the view id 100 inside the started activity.
     */
    private final WebView webView = activity.findViewById(100);

    private void press(int keyCode) {
        // onKeyUp is called directly with a synthetic up event, so no key dispatch runs first.
        activity.onKeyUp(keyCode, new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    @Test
    public void startTagsUserAgentAndLoadsStartPage() {
        assertTrue(webView.getSettings().getUserAgentString().endsWith(" appChannel-WanDouJia"));
        assertEquals("file:///android_asset/www/index.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void backOnStartPageAsksForSecondPress() {
        press(KeyEvent.KEYCODE_BACK);
        // A first back press on the start page only shows this toast, and the activity must not be
        // finishing.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void otherKeyOnStartPageIsNotExit() {
        press(KeyEvent.KEYCODE_VOLUME_UP);
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void backOnOtherPageGoesToCordova() {
        // Loading the portal URL moves off the start page, so back goes to Cordova's handling and
        // no toast appears.
        webView.loadUrl(FxTools.mainUrl);
        press(KeyEvent.KEYCODE_BACK);
        assertEquals(0, ShadowToast.shownToastCount());
    }
}

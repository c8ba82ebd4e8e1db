/*
 * Drives the FxTools Cordova plugin through the web view's plugin manager, the same route a
 * JavaScript exec call takes. The tests check which URL gets loaded and which toast shows for
 * networkReload and displayMessage. Going offline is simulated by clearing the active network on
 * the shadow ConnectivityManager before the call.
 */
package rentafen.cordova.fenxiao;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import com.cn.prisario.MainActivity;

import org.apache.cordova.CordovaWebViewEngine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FxToolsTest {
    /**
     * Expected both as the offline toast and as displayMessage's text when no argument is given.
     */
    private static final String OFFLINE = "网络不给力，重新加载试试";
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final WebView webView = activity.findViewById(100);

    /**
     * The web view is cast to EngineView to reach its CordovaWebView. Args are a JSON array string
     * and "cb" is the callback id.
     */
    private void exec(String action, String args) {
        ((CordovaWebViewEngine.EngineView) webView).getCordovaWebView().getPluginManager().exec("FxTools", action, "cb", args);
    }

    private void goOffline() {
        // A null active network reads as no connection for any check the plugin makes.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private String url() {
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void networkReloadOnlineLoadsPortal() {
        exec("networkReload", "[true]");
        assertEquals(FxTools.mainUrl, url());
        assertTrue(url().startsWith("https://"));
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void networkReloadOfflineAtStartOpensNetworkPage() {
        goOffline();
        // With the flag true and no network, the plugin switches to the bundled network page as
        // well as showing the toast.
        exec("networkReload", "[true]");
        assertEquals("file:///android_asset/www/network.html", url());
        assertEquals(OFFLINE, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void networkReloadOfflineRetryKeepsPage() {
        goOffline();
        // Recorded after going offline, so the assertion proves that networkReload with false
        // loads nothing new.
        String before = url();
        exec("networkReload", "[false]");
        assertEquals(before, url());
        assertEquals(OFFLINE, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void displayMessageToastsTextOrDefault() {
        exec("displayMessage", "[\"some text\"]");
        assertEquals("some text", ShadowToast.getTextOfLatestToast());
        // An empty argument array makes the plugin fall back to the offline message.
        exec("displayMessage", "[]");
        assertEquals(OFFLINE, ShadowToast.getTextOfLatestToast());
    }
}

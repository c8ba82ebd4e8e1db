/*
 * Hosts the Cordova web app: after init it appends a channel marker to the WebView user agent,
 * then loads the launch page. The back key on the bundled index page exits only on a second press
 * within two seconds.
 */
package com.cn.prisario;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.cordova.CordovaActivity;

public class MainActivity extends CordovaActivity
{
  
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        super.init();
        
        // The user agent is changed before loadUrl below, so the first page request already
        // carries the marker.
        WebSettings webSettings  = ((WebView) appView.getEngine().getView()).getSettings();
        String ua = webSettings.getUserAgentString();
        ua = ua+" appChannel-WanDouJia";
        webSettings.setUserAgentString(ua);
        
        
        loadUrl(launchUrl);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
      
      String currentUrl = appView.getUrl();
      
      Log.v("fxapp","currentUrl"+currentUrl);

      // Back on any URL containing the local index path goes to the double-press exit. Elsewhere,
      // Cordova's default back handling applies.
      if (keyCode == KeyEvent.KEYCODE_BACK && isExistInSet(currentUrl, "android_asset/www/index")) {
        ExitApp();
        return true;
      }else {
        return super.onKeyUp(keyCode, event);//注意不是onKeyDown
      }
      
    }
    
    public boolean isExistInSet(String value,String pattern){
      Boolean rs = false;
      
      Pattern p = Pattern.compile("("+pattern+")");  //这里是一个捕获组（被一个括号包括）
      Matcher m = p.matcher(value);

      if(m.find()){
        Log.v("fxapp", "pattern : " + pattern + ";value : " + value + ";group:" + m.group());
        rs = true;
      }
      
      Log.v("fxapp", "pattern result : " + rs + ";value : " + value );
      return rs;
    }
    
    private long exitTime = 0;
    public void ExitApp() {
      // A first press, or one more than 2000 ms after the last, only shows a hint and records the
      // time. Because exitTime starts at 0, the very first press always lands here.
      if ((System.currentTimeMillis() - exitTime) > 2000) {
        Toast.makeText(MainActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT)
            .show();
        exitTime = System.currentTimeMillis();
      } else {
        this.finish();
        System.exit(0);
      } 
    }
}

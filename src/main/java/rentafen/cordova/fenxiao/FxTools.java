/*
 * Cordova plugin that JavaScript calls with the actions networkReload and displayMessage. Both
 * actions use the context and web view stored in initialize, so initialize must run first.
 * networkReload checks connectivity. When online it loads the remote main URL. When offline it
 * also loads the bundled network page if the caller marks a first launch, and then shows a toast.
 * displayMessage toasts either the caller's first argument or a default notice.
 */
package rentafen.cordova.fenxiao;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;

public class FxTools extends CordovaPlugin{

  public static final String mainUrl = "https://www.agent-portal.example";
  
  private String networkReload = "networkReload";
  
  private String displayMessage = "displayMessage";
  private CordovaWebView webView;
  private Context mContext;
  
  
  @Override
  public void initialize(CordovaInterface cordova, CordovaWebView webView) {
      super.initialize(cordova, webView);
      
      this.mContext = cordova.getActivity();
      this.webView = webView;
      
  }
  
  
  
  
  @Override
  public boolean execute(String action, JSONArray args,CallbackContext callbackContext) {
    Log.v("fxapp","action : " +action);
    // Returning false for an unrecognised action tells Cordova the action was not handled.
    boolean flag =false;
    if (action.equals(networkReload)) {
        networkReload(args);
        flag =  true;
    }

    if (action.equals(displayMessage)) {
        displayMessage(args);
        flag =  true;
    }
    
    
    return flag;
  }
  
  public void networkReload(JSONArray args){
    Log.v("fxapp","network-reload "+args.length());
    
    // A missing or non-boolean first argument makes getBoolean throw, which leaves isInit false.
    // In that case an offline device only gets the toast and the page is not switched.
    Boolean isInit =false;
    try {
      isInit = args.getBoolean(0);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    
    // Example: with isInit true and no network, network.html is loaded from the assets and then
    // the default toast appears. With a network, only mainUrl loads.
    if(isConnect(mContext)){
      Log.v("fxapp","network-reload: is-exist");
      webView.loadUrl(mainUrl);
    }
    
    if(isInit && !isConnect(mContext)){
      Log.v("fxapp","network-reload: is-not-exist , url : "+buildLocalUrl("network.html"));
      webView.loadUrl(buildLocalUrl("network.html"));
    }
    
    if(!isConnect(mContext)){
      Log.v("fxapp","network-reload: is-not-exist, message");
      // An empty array makes getString(0) throw inside displayMessage, so the default text is
      // shown.
      JSONArray msg = new JSONArray();
      displayMessage(msg);
    }

  }
  
  public void displayMessage(JSONArray args){
    String msg = "网络不给力，重新加载试试";
    try {
      if(args.getString(0) !="null" && args != null){
        msg = args.getString(0);
        Log.v("fxapp","displayMessage : "+msg);
      }
      
    } catch (JSONException e) {
      e.printStackTrace();
    }
    
    // The toast is shown in every case, including when reading the argument failed.
    Toast.makeText(this.mContext,msg, Toast.LENGTH_SHORT).show();
  }
  
  public String buildLocalUrl(String src) {
    String launchUrl;
    Pattern schemeRegex = Pattern.compile("^[a-z-]+://");
    Matcher matcher = schemeRegex.matcher(src);
    if (matcher.find()) {
      launchUrl = src;
    } else {
      launchUrl = "file:///android_asset/www/" + (src.charAt(0) == '/' ? src.substring(1) : src);
    }
    return launchUrl;
  }
  
  /**
   * 检查网络状态
   */
  public boolean isConnect(Context context) {
      // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
      try {
          ConnectivityManager connectivity = (ConnectivityManager) context
                  .getSystemService(Context.CONNECTIVITY_SERVICE);
          if (connectivity != null) {
              // 获取当前活动网络的信息
              NetworkInfo info = connectivity.getActiveNetworkInfo();
              if (info != null && info.isConnected()) {
                  // 判断当前网络是否已经连接
                  if (info.getState() == NetworkInfo.State.CONNECTED) {
                      return true;
                  }
              }
          }
      } catch (Exception e) {
          Log.v("error", e.toString());

      }
      return false;
  }
  
}

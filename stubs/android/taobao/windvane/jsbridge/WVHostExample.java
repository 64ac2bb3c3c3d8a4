/*
 * Example of the web container's part (the container is a host program, not rebuilt): it registers the RP
 * plug-in on a web view and hands it a JS call; the answer comes back to the page's JS function "onRP".
 */
package android.taobao.windvane.jsbridge;

import android.app.Activity;
import android.webkit.WebView;

import com.alibaba.security.realidentity.jsbridge.RP;

public class WVHostExample {

    /**
     * @return whether RP handled the action
     */
    public static boolean call(Activity activity, WebView webView, String action, String params) {
        RP plugin = new RP();
        plugin.initialize(activity, webView);
        return plugin.execute(action, params, new WVCallBackContext(webView, "onRP"));
    }
}

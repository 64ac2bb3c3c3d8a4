/*
 * Stand-in for the hybrid web container's plug-in base class (a host program, not rebuilt): the container
 * initializes a plug-in with its context and web view, then hands it each JS call through execute.
 */
package android.taobao.windvane.jsbridge;

import android.content.Context;
import android.webkit.WebView;

public abstract class WVApiPlugin {

    public Context mContext;
    public WebView mWebView;

    public void initialize(Context context, WebView webView) {
        mContext = context;
        mWebView = webView;
    }

    /**
     * @return false when the plug-in does not know the action
     */
    public abstract boolean execute(String action, String params, WVCallBackContext callback);
}

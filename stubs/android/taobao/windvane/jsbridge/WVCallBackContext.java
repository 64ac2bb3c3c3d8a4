/*
 * Stand-in for the hybrid web container's answer channel (a host program, not rebuilt): a plug-in answers a JS
 * call with success or error, and the answer is handed to the page's callback function in the web view, on the
 * main thread.
 */
package android.taobao.windvane.jsbridge;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import org.json.JSONObject;

public class WVCallBackContext {

    public final WebView webView;
    /** 页面里接收应答的 JS 函数名 */
    public final String callbackName;

    public WVCallBackContext(WebView webView, String callbackName) {
        this.webView = webView;
        this.callbackName = callbackName;
    }

    public void success(String result) {
        answer(true, result);
    }

    public void error(String result) {
        answer(false, result);
    }

    private void answer(final boolean success, final String result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript("javascript:" + callbackName + "(" + success + ","
                    + JSONObject.quote(result) + ")", null);
            }
        });
    }
}

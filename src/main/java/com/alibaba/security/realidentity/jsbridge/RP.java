/*
 * A WindVane JS bridge plugin that passes every action call from the page, with its context and
 * web view, to JsBridgeDispatcher and returns its result.
 */
package com.alibaba.security.realidentity.jsbridge;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.security.realidentity.build.JsBridgeDispatcher;

public class RP extends WVApiPlugin {

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        return JsBridgeDispatcher.dispatch(mContext, action, params, mWebView, callback);
    }
}

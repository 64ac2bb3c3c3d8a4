/*
 * Handles one JS bridge action, "start". It parses the params string with Gson, creates a manager
 * whose listener answers the page's callback, and opens the detection. Every answer is a small
 * JSON object with code and msg. Code 0 goes to success; any other result code, a cancel, or
 * params that fail to parse go to error. The method returns true once it claims the action, even
 * when parsing failed.
 */
package com.alibaba.security.realidentity.build;

import android.content.Context;
import android.os.Bundle;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.webkit.WebView;

import com.alibaba.security.biometrics.ALBiometricsEventListener;
import com.alibaba.security.biometrics.activity.BaseBroadcastsActivity;
import com.alibaba.security.biometrics.build.AlBiometricsManager;
import com.alibaba.security.biometrics.params.ALBiometricsParams;
import com.alibaba.security.common.track.model.TrackLog;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JS 桥的动作分发：启动活体检测，检测结束时通过回调应答页面
 */
public class JsBridgeDispatcher {

    /** 启动活体检测的动作 */
    public static final String ACTION_START = "start";

    /**
     * @return 是否处理了该动作；不认识的动作返回 false，交给容器的其他插件
     */
    public static boolean dispatch(final Context context, String action, String params, WebView webView,
                                   final WVCallBackContext callback) {
        if (!ACTION_START.equals(action)) {
            return false;
        }
        ALBiometricsParams biometricsParams;
        try {
            // Gson returns null for null or empty input instead of throwing, and that case falls
            // back to default params below.
            biometricsParams = new Gson().fromJson(params, ALBiometricsParams.class);
        } catch (JsonSyntaxException e) {
            // Malformed JSON is answered with code -1, and the action still counts as handled.
            callback.error(answer(-1, "params is not JSON"));
            return true;
        }
        AlBiometricsManager manager = new AlBiometricsManager(context);
        manager.setEventListener(new ALBiometricsEventListener() {
            @Override
            public void onResult(int code, Bundle result) {
                // 结束检测页面
                BaseBroadcastsActivity.sendFinish(context, 0, null);
                if (code == 0) {
                    callback.success(answer(code, "passed"));
                } else {
                    // Every nonzero code is passed on unchanged with "failed".
                    callback.error(answer(code, "failed"));
                }
            }

            @Override
            public void onCancel(int code) {
                // A cancel is answered as an error; the page finish is not broadcast here.
                callback.error(answer(code, "canceled"));
            }

            @Override
            public void onLogTrack(TrackLog log) {
            }
        });
        // Extras stay empty, so no verify token is passed on this path, unlike RPVerify.
        manager.setup(new Bundle(), biometricsParams != null ? biometricsParams : new ALBiometricsParams());
        manager.open(context);
        return true;
    }

    private static String answer(int code, String msg) {
        try {
            // Example: answer(0, "passed") gives {"code":0,"msg":"passed"}; "{}" is used only if
            // building the object throws JSONException.
            return new JSONObject().put("code", code).put("msg", msg).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}

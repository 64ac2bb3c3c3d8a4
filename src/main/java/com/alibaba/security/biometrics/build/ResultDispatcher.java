/*
 * Wraps a result code in a bundle under "result" and passes it to the shared ResultComponent; only
 * afterwards, and only when finish is true, does it finish the activity.
 */
package com.alibaba.security.biometrics.build;

import android.app.Activity;
import android.os.Bundle;

/**
 * 页面结束流程：把结果码交给监听，finish 为 true 时关闭页面
 */
public class ResultDispatcher {

    public static void dispatch(Activity activity, int code, boolean finish) {
        Bundle result = new Bundle();
        result.putInt("result", code);
        ComponentHolder.getInstance(ResultComponent.class).onFinished(result);
        if (finish) {
            activity.finish();
        }
    }
}

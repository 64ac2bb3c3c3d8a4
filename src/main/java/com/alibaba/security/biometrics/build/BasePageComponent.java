/*
 * Default base for page lifecycle components: every hook returns false, and onCreate only stores
 * the event listener in the public field. Subclasses override the hooks they need and, as the
 * permission and environment components do, return true from a hook when that step halts the flow.
 */
package com.alibaba.security.biometrics.build;

import android.app.Activity;

import com.alibaba.security.biometrics.ALBiometricsEventListener;
import com.alibaba.security.biometrics.params.ALBiometricsParams;

/**
 * 页面生命周期组件, 可在onCreate.onPause.onResume.onDestroy中开启组件
 *
 *
 */
public abstract class BasePageComponent implements PageLifecycle {

    public static final String TAG = "AlBiometricsPageComponent";

    @Override
    public boolean onCreate(Activity activity, ALBiometricsParams params,
                            ALBiometricsEventListener eventListener) {
        this.eventListener = eventListener;
        return false;
    }

    @Override
    public boolean onResume(Activity activity) {
        return false;
    }

    @Override
    public boolean onPause(Activity activity) {
        return false;
    }

    @Override
    public boolean onDestroy(Activity activity) {
        return false;
    }

    /**
     * 回调监听
     */
    public ALBiometricsEventListener eventListener;


}

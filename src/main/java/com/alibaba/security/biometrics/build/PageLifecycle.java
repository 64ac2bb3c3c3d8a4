package com.alibaba.security.biometrics.build;

import android.app.Activity;

import com.alibaba.security.biometrics.ALBiometricsEventListener;
import com.alibaba.security.biometrics.params.ALBiometricsParams;

/**
 * 组件生命周期定义
 *
 */
public interface PageLifecycle {


    /**
     * Component生命周期: 创建
     *
     * @param activity 当前Activity
     * @param params   传递参数
     * @param listener 回调接口
     */
    boolean onCreate(Activity activity, ALBiometricsParams params, ALBiometricsEventListener listener);

    /**
     * Component生命周期: 恢复
     *
     * @param activity 当前Activity
     */
    boolean onResume(Activity activity);

    /**
     * Component生命周期: 暂停
     *
     * @param activity 当前Activity
     */
    boolean onPause(Activity activity);

    /**
     * Component生命周期: 销毁
     *
     * @param activity 当前Activity
     */
    boolean onDestroy(Activity activity);


}

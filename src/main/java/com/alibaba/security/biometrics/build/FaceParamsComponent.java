/*
 * Holds the parameters passed to onCreate and a FaceConfig for face detection, so other components
 * can read them through ComponentHolder. getDefaultParams returns the registered instance's
 * parameters, or a new ALBiometricsParams when onCreate has not stored any, so it never returns
 * null. onCreate replaces the FaceConfig each time it runs, while getFaceDetectConfig creates one
 * lazily when asked before onCreate.
 */
package com.alibaba.security.biometrics.build;

import android.app.Activity;

import com.alibaba.security.biometrics.ALBiometricsEventListener;
import com.alibaba.security.biometrics.params.ALBiometricsParams;
import com.alibaba.security.common.log.Logging;

/**
 * 脸部检测配置组件
 *
 */
@ComponentPriority(priority = 10)
public class FaceParamsComponent extends BasePageComponent {

    /** 人脸算法项配置 */
    public FaceConfig faceDetectConfig = null;

    /** 传递参数 */
    public ALBiometricsParams params = null;

    /**
     * @return 默认参数
     */
    public static ALBiometricsParams getDefaultParams() {
        ALBiometricsParams params =
            ComponentHolder.getInstance(FaceParamsComponent.class).getParams();
        // The fallback is a new object on each call, so changes made to it are not kept between
        // calls.
        if (params == null) {
            params = new ALBiometricsParams();
        }
        return params;
    }

    public ALBiometricsParams getParams() {
        return params;
    }

    public FaceConfig getFaceDetectConfig() {
        if (faceDetectConfig == null) {
            faceDetectConfig = new FaceConfig();
        }
        return faceDetectConfig;
    }

    @Override
    public boolean onCreate(Activity activity, ALBiometricsParams params,
                            ALBiometricsEventListener eventListener) {
        if (Logging.isEnable()) {
            Logging.d(TAG, "FaceParamsComponent onCreate");
        }
        this.params = params;
        // A fresh config on each create discards any config handed out earlier by
        // getFaceDetectConfig.
        faceDetectConfig = new FaceConfig();
        this.eventListener = eventListener;
        return false;
    }

    @Override
    public boolean onPause(Activity activity) {
        if (Logging.isEnable()) {
            Logging.d(TAG, "FaceParamsComponent onPause");
        }
        return false;
    }

    @Override
    public boolean onResume(Activity activity) {
        if (Logging.isEnable()) {
            Logging.d(TAG, "FaceParamsComponent onResume");
        }
        return false;
    }

    @Override
    public boolean onDestroy(Activity activity) {
        if (Logging.isEnable()) {
            Logging.d(TAG, "FaceParamsComponent onDestroy");
        }
        return false;
    }


}

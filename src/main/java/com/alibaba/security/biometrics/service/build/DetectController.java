/*
 * Holds the page callback. DetectContext checks it for null before page notifications, so leaving
 * it null silences them.
 */
package com.alibaba.security.biometrics.service.build;

/**
 * 引擎与页面的联系，事件在页面线程（主线程）回调：
 * 4 ABDetectType（提示动作），11 ABFaceFrame（每一帧），12 DetectErrorEvent（提示）
 */
public class DetectController {

    /** 页面的事件回调 */
    public Callback callback;

    public interface Callback {
        void notifyEvent(int code, Object data);
    }
}

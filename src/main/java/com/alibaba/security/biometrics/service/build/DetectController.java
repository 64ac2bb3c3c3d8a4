package com.alibaba.security.biometrics.service.build;

/**
 * CONTRACT SKELETON (engine issue fills it): the engine's link to the page.
 * Events: 4 ABDetectType (prompt the action), 11 ABFaceFrame (each frame), 12 DetectErrorEvent (hint).
 */
public class DetectController {

    /** 页面的事件回调 */
    public Callback callback;

    public interface Callback {
        void notifyEvent(int code, Object data);
    }
}

/*
 * Thin front end over DetectContext. It holds the parameters and listeners, gives its
 * DetectController to a DetectContext built in the constructor, and forwards start, process, stop
 * and release to that context. The listeners are only stored here and exposed through getters; the
 * context is built with this service, so it can reach them.
 */
package com.alibaba.security.biometrics.service;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.security.biometrics.build.OnFinishListener;
import com.alibaba.security.biometrics.service.build.DetectContext;
import com.alibaba.security.biometrics.service.build.DetectController;
import com.alibaba.security.biometrics.service.model.params.ALBiometricsParams;
import com.alibaba.security.common.track.model.BaseTrackLog;

/**
 * 活体检测引擎。
 * start() begins a session; process() takes each NV21 camera frame; the session ends with exactly one
 * OnFinishListener.onFinished(bundle) on the engine's work thread: int "result" 0 = passed, else the error
 * code; stop() ends it without a callback; start() after stop() begins a new session; release() frees the
 * engine.
 */
public class ALBiometricsService {

    /**
     * Starts as a default params object, so getParams never returns null.
     */
    private ALBiometricsParams params = new ALBiometricsParams();
    private final DetectController controller = new DetectController();
    private final DetectContext detectContext;
    private OnFinishListener onFinishListener;
    private OnLogTrackListener onLogTrackListener;
    private OnBeforeRetryListener onBeforeRetryListener;

    public ALBiometricsService(Context context) {
        // The default params are not passed to the context here; only setParams forwards params to
        // it.
        detectContext = new DetectContext(this, controller);
    }

    public ALBiometricsParams getParams() {
        return params;
    }

    public void setParams(ALBiometricsParams params) {
        if (params != null) {
            this.params = params;
            // Both copies are updated together so getParams and the context see the same object; a
            // null argument leaves both unchanged.
            detectContext.setParams(params);
        }
    }

    public void setOnFinishListener(OnFinishListener listener) {
        this.onFinishListener = listener;
    }

    public OnFinishListener getOnFinishListener() {
        return onFinishListener;
    }

    public void setDetectCallback(DetectController.Callback callback) {
        // The callback is set directly on the shared controller, so it can be replaced without
        // rebuilding the context.
        controller.callback = callback;
    }

    public void setOnLogTrackListener(OnLogTrackListener listener) {
        this.onLogTrackListener = listener;
    }

    public OnLogTrackListener getOnLogTrackListener() {
        return onLogTrackListener;
    }

    public void setOnBeforeRetryListener(OnBeforeRetryListener listener) {
        this.onBeforeRetryListener = listener;
    }

    public OnBeforeRetryListener getOnBeforeRetryListener() {
        return onBeforeRetryListener;
    }

    public void start() {
        detectContext.start();
    }

    public void process(byte[] yuv, int width, int height, int angle) {
        // yuv is an NV21 frame of width x height, which takes width*height*3/2 bytes: 640x480
        // needs 460800.
        detectContext.process(yuv, width, height, angle);
    }

    public void stop() {
        detectContext.stop();
    }

    public void release() {
        detectContext.release();
    }

    public interface OnLogTrackListener {
        void onLogTrack(BaseTrackLog log);
    }

    public interface OnBeforeRetryListener {
        boolean onBeforeRetry(Bundle data);
    }
}

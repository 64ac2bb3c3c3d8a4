package com.alibaba.security.biometrics.service;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.security.biometrics.build.OnFinishListener;
import com.alibaba.security.biometrics.service.build.DetectController;
import com.alibaba.security.biometrics.service.model.params.ALBiometricsParams;
import com.alibaba.security.common.track.model.BaseTrackLog;

/**
 * CONTRACT SKELETON (engine issue fills it): the liveness engine.
 * start() begins a session; process() takes each NV21 camera frame; the session ends with exactly one
 * OnFinishListener.onFinished(bundle): int "result" 0 = passed, else the error code; stop() ends it;
 * start() after stop() begins a new session; release() frees the engine.
 */
public class ALBiometricsService {

    public ALBiometricsService(Context context) {
    }

    public ALBiometricsParams getParams() {
        return null;
    }

    public void setParams(ALBiometricsParams params) {
    }

    public void setOnFinishListener(OnFinishListener listener) {
    }

    public void setDetectCallback(DetectController.Callback callback) {
    }

    public void setOnLogTrackListener(OnLogTrackListener listener) {
    }

    public OnLogTrackListener getOnLogTrackListener() {
        return null;
    }

    public void setOnBeforeRetryListener(OnBeforeRetryListener listener) {
    }

    public OnBeforeRetryListener getOnBeforeRetryListener() {
        return null;
    }

    public void start() {
    }

    public void process(byte[] yuv, int width, int height, int angle) {
    }

    public void stop() {
    }

    public void release() {
    }

    public interface OnLogTrackListener {
        void onLogTrack(BaseTrackLog log);
    }

    public interface OnBeforeRetryListener {
        boolean onBeforeRetry(Bundle data);
    }
}

/*
 * Adapts the Camera preview callback to a CameraController listener, passing each frame and camera
 * on unchanged; with a null listener, frames are dropped.
 */
package com.alibaba.security.biometrics.build;

import android.hardware.Camera;

/**
 * 预览帧转发回调
 */
public class PreviewFrameForwarder implements Camera.PreviewCallback {

    public final BiometricsSession                       session;
    public final CameraController.CameraPreviewListener callback;

    public PreviewFrameForwarder(BiometricsSession session, CameraController.CameraPreviewListener callback) {
        this.session = session;
        this.callback = callback;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (callback != null) {
            callback.onPreviewFrame(data, camera);
        }
    }
}

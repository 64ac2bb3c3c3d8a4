package com.alibaba.security.biometrics.build;

import android.hardware.Camera;

/**
 * 预览帧转发回调
 */
public class PreviewFrameForwarder implements Camera.PreviewCallback {

    public final BiometricsSession                       adapter;
    public final CameraController.CameraPreviewListener callback;

    public PreviewFrameForwarder(BiometricsSession adapter, CameraController.CameraPreviewListener callback) {
        this.adapter = adapter;
        this.callback = callback;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (callback != null) {
            callback.onPreviewFrame(data, camera);
        }
    }
}

package com.alibaba.security.biometrics.build;

import android.hardware.Camera;

import com.alibaba.security.common.log.Logging;

/**
 * 处理拍照回调
 */
public class PictureTakenHandler implements Camera.PictureCallback {
    public final BiometricsSession adapter;

    public PictureTakenHandler(BiometricsSession adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onPictureTaken(byte[] pictureData, Camera camera) {
        Logging.d("HalBiometricsSession", "... run pictureCallback.onPictureTaken");
        if (BiometricsSession.getPictureListener(adapter) != null) {
            BiometricsSession.getPictureListener(adapter).onFrame(pictureData);
        }
        BiometricsSession.getCamera(adapter).stopPreview();
        BiometricsSession.getCamera(adapter).startPreview();
        BiometricsSession.setPreviewing(adapter, true);
    }
}

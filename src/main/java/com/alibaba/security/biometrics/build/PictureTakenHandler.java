package com.alibaba.security.biometrics.build;

import android.hardware.Camera;

import com.alibaba.security.common.log.Logging;

/**
 * 处理拍照回调
 */
public class PictureTakenHandler implements Camera.PictureCallback {
    public final CameraAdapter adapter;

    public PictureTakenHandler(CameraAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onPictureTaken(byte[] pictureData, Camera camera) {
        Logging.d("HalCameraAdapter", "... run pictureCallback.onPictureTaken");
        if (CameraAdapter.getPictureListener(adapter) != null) {
            CameraAdapter.getPictureListener(adapter).onFrame(pictureData);
        }
        CameraAdapter.getCamera(adapter).stopPreview();
        CameraAdapter.getCamera(adapter).startPreview();
        CameraAdapter.setPreviewing(adapter, true);
    }
}

/*
 * Camera picture callback that passes the captured bytes to the session's picture listener, if one
 * is set, then restarts the preview and marks the session as previewing again.
 */
package com.alibaba.security.biometrics.build;

import android.hardware.Camera;

import com.alibaba.security.common.log.Logging;

/**
 * 处理拍照回调
 */
public class PictureTakenHandler implements Camera.PictureCallback {
    public final BiometricsSession session;

    public PictureTakenHandler(BiometricsSession session) {
        this.session = session;
    }

    @Override
    public void onPictureTaken(byte[] pictureData, Camera camera) {
        Logging.d("HalBiometricsSession", "... run pictureCallback.onPictureTaken");
        if (BiometricsSession.getPictureListener(session) != null) {
            BiometricsSession.getPictureListener(session).onFrame(pictureData);
        }
        // Android stops the preview after a still capture, so it is restarted here to keep preview
        // frames coming.
        BiometricsSession.getCamera(session).stopPreview();
        BiometricsSession.getCamera(session).startPreview();
        BiometricsSession.setPreviewing(session, true);
    }
}

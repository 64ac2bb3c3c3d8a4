/*
 * Checks for a camera facing the requested way through the Camera2 CameraManager. It reads
 * LENS_FACING for each listed camera id and returns at the first match. Any exception while
 * querying is logged and counts as no camera, so a failing service gives false rather than an
 * error.
 */
package com.alibaba.security.biometrics.build;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import com.alibaba.security.common.log.Logging;

/**
 * 通过 Camera2 接口查找相机
 */
public class NewCameraChecker extends CameraChecker {

    public NewCameraChecker(Context context) {
        super(context);
    }

    @Override
    protected boolean hasCamera(boolean back) {
        int facing = back ? CameraCharacteristics.LENS_FACING_BACK : CameraCharacteristics.LENS_FACING_FRONT;
        try {
            CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            for (String id : manager.getCameraIdList()) {
                Integer lensFacing = manager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
                // LENS_FACING can be missing from the characteristics, so a null value is skipped
                // instead of being unboxed.
                if (lensFacing != null && lensFacing == facing) {
                    return true;
                }
            }
        } catch (Exception e) {
            Logging.e("NewCameraChecker", e);
        }
        return false;
    }
}

/*
 * Checks for a camera facing the requested way through the old android.hardware.Camera API. It
 * compares each index's CameraInfo.facing, returns at the first match, and returns false when
 * nothing matches, including on a device with zero cameras.
 */
package com.alibaba.security.biometrics.build;

import android.content.Context;
import android.hardware.Camera;

/**
 * 通过旧相机接口查找相机
 */
public class LegacyCameraChecker extends CameraChecker {

    public LegacyCameraChecker(Context context) {
        super(context);
    }

    @Override
    protected boolean hasCamera(boolean back) {
        int facing = back ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return true;
            }
        }
        return false;
    }
}

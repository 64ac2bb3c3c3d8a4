/*
 * Static camera settings and rotation math: which camera facing to use, whether Camera2 is
 * available, and the angles for frames and the preview from the camera's sensor orientation and
 * the display rotation.
 */
package com.alibaba.security.biometrics.build;

import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.view.Surface;
import android.view.WindowManager;

/**
 * 设备相机能力：使用前置或后置相机、相机 API 的选择与画面旋转角度
 */
public final class DeviceCapability {

    /** 采集帧需要旋转的角度，打开预览时写入 */
    public static int captureRotation = 0;

    /** 是否使用后置相机 */
    public static boolean backCamera = false;

    public static void setBackCameraConfig(boolean useBackCamera) {
        backCamera = useBackCamera;
    }

    public static boolean isBackCamera() {
        return backCamera;
    }

    /**
     * Camera2 (API 21) 可用时使用新相机接口检查设备
     */
    public static boolean useNewCamera() {
        // Camera2 exists from API 21 (LOLLIPOP) on.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * 采集帧相对屏幕的旋转角度
     */
    public static int getCaptureRotation(Context context, int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = getDisplayRotation(context);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front camera: sensor orientation plus display rotation; for example 270 plus 90
            // gives 0.
            return (info.orientation + degrees) % 360;
        }
        // Back camera: orientation minus rotation, with 360 added to keep it non-negative; for
        // example 90 minus 90 gives 0.
        return (info.orientation - degrees + 360) % 360;
    }

    /**
     * 预览画面的显示角度，前置相机需补偿镜像
     */
    public static int getDisplayOrientation(Context context, boolean mirror, int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = getDisplayRotation(context);
        if (mirror) {
            // Mirrored preview compensates the other way; for example orientation 270 with
            // rotation 0 gives 360 - 270 = 90.
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    private static int getDisplayRotation(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Any rotation other than 90, 180 or 270 is treated as 0.
        switch (wm.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }
}

/*
 * Wraps one android.hardware.Camera through its lifecycle. open picks a camera by facing, checks
 * that it is usable and attaches a preview-frame forwarder. setPreviewSurface then sets picture
 * and preview sizes, orientation and focus and starts preview, and takePicture hands a JPEG
 * callback to the camera; release stops and frees it. The camera, the cached parameters and the
 * previewing flag are shared across these calls, so open must come before setPreviewSurface, and
 * setPreviewSurface before takePicture. Failures inside the guarded steps release the camera
 * before throwing CameraException, so a later open starts from a null camera.
 */
package com.alibaba.security.biometrics.build;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Build;
import android.view.SurfaceHolder;

import com.alibaba.security.biometrics.service.util.CamParaUtil;
import com.alibaba.security.common.log.Logging;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 封装相机操作，包括相机的打开、停止、设置参数等操作
 *
 */
public class BiometricsSession implements CameraController {
    /** 日志标识 */
    public static final String TAG = "HalCameraAdapter";

    /** 相机实例 */
    public Camera camera;
    /** 是否处于预览状态 */
    public boolean previewing = false;
    /** 预览比例 */
    public float previewRate = -1;
    /** 参数 */
    public Camera.Parameters parameters;
    /** 上下文 */
    public Context context;
    /** 期望图像宽度 */
    public int targetWidth = 1280;
    /** 期望图像高度 */
    public int targetHeight = 720;
    /** 拍照监听器 */
    public FrameCallback takePictureListener;
    /** 拍照尺寸 */
    public Camera.Size pictureSize;
    /** 预览尺寸 */
    public Camera.Size previewSize;
    /** 对焦模式 */
    public int focusMode;
    /** 图片回调，回调takePictureListener监听器，通知拍照事件 */
    public Camera.PictureCallback pictureCallback;
    /** 相机id，打开相机时根据前后置选择 */
    public int cameraId;


    /**
     * Width, height and scale come from the setting. previewRate holds this configured scale until
     * setPreviewSurface overwrites it with its own argument once preview has started; release
     * resets it to -1. The picture callback is built once, is given this session, and is reused by
     * every takePicture call.
     */
    public BiometricsSession(CameraSetting cameraSetting) {
        pictureCallback = new PictureTakenHandler(this);
        targetWidth = cameraSetting.getWidth();
        targetHeight = cameraSetting.getHeight();
        previewRate = cameraSetting.getScale();
    }

    /**
     * 查找后置摄像头
     *
     * @return camera ID
     */
    private int findBackFacingCamera() {
        if (Logging.isEnable()) {
            Logging.d(TAG, "findBackFacingCamera start ...");
        }
        // -1 is the not-found value that open checks for. Camera.getNumberOfCameras and
        // getCameraInfo exist only from API 9, so at Froyo or below the search is skipped and -1
        // is returned.
        int cameraId = -1;
        // Search for the back facing camera
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            cameraId = findCameraId(Camera.CameraInfo.CAMERA_FACING_BACK);
        }
        if (Logging.isEnable()) {
            Logging.d(TAG, "findBackFacingCamera ... end --cameraId: " + cameraId);
        }
        return cameraId;
    }

    /**
     * 查找前置摄像头
     *
     * @return camera ID
     */
    private int findFrontFacingCamera() {
        if (Logging.isEnable()) {
            Logging.d(TAG, "findFrontFacingCamera start ...");
        }
        // Same rule as the back-facing search: -1 unless the API level allows the per-camera query
        // and a front camera exists.
        int cameraId = -1;
        // Search for the front facing camera
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            cameraId = findCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT);
        }

        if (Logging.isEnable()) {
            Logging.d(TAG, "findFrontFacingCamera ... end --cameraId: " + cameraId);
        }
        return cameraId;
    }

    /**
     * 查找指定摄像头
     *
     * @param facing 方向
     * @return camera ID
     */
    private int findCameraId(int facing) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            int numberOfCameras = Camera.getNumberOfCameras();
            // Returns the first index whose facing matches. With camera 0 facing back and camera 1
            // facing front, a front search returns 1. It returns -1 when no camera matches or the
            // device reports none.
            for (int i = 0; i < numberOfCameras; i++) {
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(i, info);
                if (info.facing == facing) {
                    if (Logging.isEnable()) {
                        Logging.i(TAG, "... Camera found " + facing);
                    }
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isOpened() {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isPreviewing() {
        return camera != null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void open(Context context, final CameraPreviewListener previewListener) {
        if (Logging.isEnable()) {
            Logging.d(TAG, "openCamera start ...");
        }
        // Opening twice does nothing: the existing camera and its callbacks are kept, and the
        // listener passed this time is not attached.
        if (camera != null) {
            if (Logging.isEnable()) {
                Logging.w(TAG, "camera already open");
            }
            return;
        }
        this.context = context;
        // The facing choice comes from DeviceCapability.isBackCamera; setPreviewSurface asks the
        // same flag again to decide mirroring.
        if (DeviceCapability.isBackCamera()) {
            cameraId = findBackFacingCamera();
        } else {
            cameraId = findFrontFacingCamera();
        }
        // No matching camera means nothing was opened, so the method throws without releasing;
        // cameraId is left at -1.
        if (cameraId == -1) {
            if (Logging.isEnable()) {
                Logging.e(TAG, "find camera id fail");
            }
            throw new CameraException("find camera id fail");
        }

        // An exception from Camera.open, such as when the camera is held elsewhere, is rethrown
        // without its cause, and camera stays null.
        try {
            camera = Camera.open(cameraId);
        } catch (Exception e) {
            throw new CameraException("camera open fail");
        }

        if (camera == null) {
            if (Logging.isEnable()) {
                Logging.e(TAG, "camera open fail");
            }
            throw new CameraException("camera open fail by camera is null");
        }

        // Reading the parameters once tests that the opened camera is usable. On failure the
        // camera is released so the next open starts clean.
        try {
            camera.getParameters();
        } catch (Exception e) {
            if (Logging.isEnable()) {
                Logging.e(TAG, "camera open fail by parameters fail", e);
            }
            release();
            throw new CameraException("camera open fail by parameters fail", e);
        }

        // Permission is judged from the camera's own flag. When it is false, open fails with error
        // code -10103, the same code the permission component records when its request returns no
        // results.
        boolean hasPermission = hasPermission(camera);

        if (!hasPermission) {
            release();
            throw new CameraException(-10103, "camera open fail by no permission");
        }

        try {
            // From here on, frames are forwarded to previewListener. Preview itself does not start
            // until setPreviewSurface runs.
            camera.setPreviewCallback(new PreviewFrameForwarder(this, previewListener));
        } catch (Exception e) {
            release();
            throw new CameraException(e);
        }
        if (Logging.isEnable()) {
            Logging.d(TAG, "openCamera ... end");
        }
    }

    /**
     * Reads the camera's private mHasPermission field by reflection. If the field is missing or
     * cannot be read, the exception is swallowed and the camera is treated as permitted.
     */
    private boolean hasPermission(Camera camera) {
        try {
            Field hasPermission = camera.getClass().getDeclaredField("mHasPermission");
            hasPermission.setAccessible(true);
            return (boolean) hasPermission.get(camera);
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setPreviewSurface(SurfaceHolder surfaceHolder, float previewRate) {
        if (Logging.isEnable()) {
            Logging.d(TAG, "startPreview start ... --previewRate: " + previewRate);
        }
        // A second call while previewing is ignored, so a new surface or rate is not applied until
        // release clears previewing.
        if (previewing) {
            if (Logging.isEnable()) {
                Logging.w(TAG, "camera already preview");
            }
            return;
        }
        // open must have succeeded first; nothing is released on this path.
        if (camera == null) {
            throw new CameraException("start preview fail by camera is not open");
        }
        // Refreshes the shared parameters field. The two size setters below write into this
        // object, and nothing reaches the camera until setParameters is called.
        parameters = camera.getParameters();
        if (parameters == null) {
            throw new CameraException("start preview fail by camera parameters get fail");
        }
        try {
            // 设置拍照图片格式为JPEG
            parameters.setPictureFormat(ImageFormat.JPEG);
            // Both sizes are chosen by CamParaUtil from the supported lists using the requested
            // rate. They are stored in pictureSize and previewSize and then written into
            // parameters.
            setPictureSize(previewRate);
            setPreviewSize(previewRate);

            // The capture rotation for the chosen camera id is stored in DeviceCapability's static
            // field, not in this session.
            DeviceCapability.captureRotation = DeviceCapability.getCaptureRotation(context, cameraId);
            // 是否为前置摄像头
            boolean mirror = !DeviceCapability.isBackCamera();
            if (Logging.isEnable()) {
                Logging.d(TAG, "... run display --DisplayUtil.getDisplayOrientation="
                        + DeviceCapability.getDisplayOrientation(context, mirror, cameraId)
                        + " --getCaptureRotation=" + DeviceCapability.getCaptureRotation(context, cameraId));
            }
            // 设置Camera预览旋转角度
            camera.setDisplayOrientation(DeviceCapability.getDisplayOrientation(context, mirror, cameraId));

            // focusMode records the outcome. It is 2 when continuous-video focus is supported and
            // set, and 1 when only auto focus is listed. It keeps its previous value, 0 on a new
            // session, when neither is listed or no list is reported. Only the continuous-video
            // case changes the parameters.
            List<String> supportedFocusModes = parameters.getSupportedFocusModes();
            if (supportedFocusModes != null) {
                if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) { // 连续自动对焦
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                    focusMode = 2;
                } else if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) { // 自动对焦
                    focusMode = 1;
                }
            }

            // The order is needed: parameters are applied, then the surface is attached, then
            // preview starts. previewing and previewRate are updated only after all three succeed.
            camera.setParameters(parameters);
            camera.setPreviewDisplay(surfaceHolder); // 通过SurfaceView显示取景画面
            camera.startPreview(); // 开始预览
            previewing = true; // 状态置为true
            this.previewRate = previewRate;
        } catch (Exception e) {
            // Any failure in the configuration releases the camera, so the caller must open again
            // before retrying.
            release();
            throw new CameraException("start preview fail", e);
        }
        Logging.d(TAG, "startPreview ... end");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void takePicture(FrameCallback pictureListener) {
        if (Logging.isEnable()) {
            Logging.d(TAG, "takePicture start ...");
        }
        // A picture can only be taken while previewing with an open camera. Otherwise nothing is
        // released, and the exception message carries the previewing flag.
        if (previewing && camera != null) {
            // The listener is stored before the call so the shared pictureCallback, which holds
            // this session, can reach it when the JPEG arrives. A newer call replaces the stored
            // listener.
            takePictureListener = pictureListener;
            try {
                // Only the JPEG callback is passed; the shutter and raw callbacks are null.
                camera.takePicture(null, null, pictureCallback);
            } catch (Exception e) {
                release();
                throw new CameraException("take picture fail", e);
            }
            if (Logging.isEnable()) {
                Logging.d(TAG, "takePicture... end");
            }
        } else {
            throw new CameraException("take picture fail by camera is not open or is not in previewing" + previewing);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void release() {
        if (Logging.isEnable()) {
            Logging.d(TAG, "stopCamera start ...");
        }
        // Without a camera, release does nothing, so repeated calls have no effect.
        if (camera != null) {
            try {
                // Preview is stopped and both preview callbacks are cleared before camera.release,
                // and the state fields return to their initial values.
                camera.stopPreview();
                camera.setOneShotPreviewCallback(null);
                camera.setPreviewCallback(null);
                previewing = false;
                previewRate = -1;
                camera.release();
            } catch (Exception e) {
                // A failure is rethrown, but finally still clears camera, so isPreviewing returns
                // false and a new open is not skipped.
                throw new CameraException("stop camera fail", e);
            } finally {
                camera = null;
            }

        }
        if (Logging.isEnable()) {
            Logging.d(TAG, "stopCamera ... end");
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Camera.Parameters getParameters() {
        // Refreshes the cached parameters from the camera. It returns null when no camera is open
        // and releases the camera if the read fails.
        if (camera != null) {
            try {
                parameters = camera.getParameters();
            } catch (Exception e) {
                release();
                throw new CameraException("camera get params fail", e);
            }
            return parameters;
        }
        return null;
    }

    /**
     * 设置预览宽高
     *
     * @param previewRate preview percent
     */
    private void setPreviewSize(float previewRate) {
        Logging.d(TAG, "setPreviewSize start ... --previewRate: " + previewRate);
        List<Camera.Size> previewSizeArgs = parameters.getSupportedPreviewSizes();
        previewSize = CamParaUtil.getInstance().getPropPreviewSize(previewSizeArgs, previewRate, 540, 300);
        parameters.setPreviewSize(previewSize.width, previewSize.height);
        Logging.d(TAG, "setPreviewSize ... end");
    }

    /**
     * 设置拍照的图片大小
     *
     * @param previewRate preview percent
     */
    private void setPictureSize(float previewRate) {
        Logging.d(TAG, "setPictureSize start ... --previewRate: " + previewRate);
        List<Camera.Size> pictureSizeArgs = parameters.getSupportedPictureSizes();
        pictureSize = CamParaUtil.getInstance().getPropPictureSize(pictureSizeArgs, previewRate, 600);
        parameters.setPictureSize(pictureSize.width, pictureSize.height);
        Logging.d(TAG, "setPictureSize ... end");
    }

    /**
     * 设置期望的图片高度
     *
     * @param targetHeight DESIRED image height 高度
     */
    public void setTargetHeight(int targetHeight) {
        this.targetHeight = targetHeight;
    }

    /**
     * 设置期望的图片宽度
     *
     * @param targetWidth DESIRED image width 宽度
     */
    public void setTargetWidth(int targetWidth) {
        this.targetWidth = targetWidth;
    }

    /**
     * Set by each open. It holds -1 if the last open found no camera, and 0 before any open.
     */
    public int getCameraId() {
        return cameraId;
    }

    public int getTargetHeight() {
        return targetHeight;
    }

    public int getTargetWidth() {
        return targetWidth;
    }

    public int getPreviewHeight() {
        // Reads the cached parameters, so the value reflects the last setPreviewSurface or
        // getParameters call; it is 0 when parameters were never read.
        if (parameters != null) {
            return parameters.getPreviewSize().height;
        }

        return 0;
    }

    public int getPreviewWidth() {
        if (parameters != null) {
            return parameters.getPreviewSize().width;
        }

        return 0;
    }


    /**
     * Static accessors that take the session as an argument. setPreviewing returns the value it
     * has just stored.
     */
    public static boolean setPreviewing(BiometricsSession session, boolean previewing) {
        session.previewing = previewing;
        return previewing;
    }

    public static FrameCallback getPictureListener(BiometricsSession session) {
        return session.takePictureListener;
    }

    public static Camera getCamera(BiometricsSession session) {
        return session.camera;
    }

}

package com.alibaba.security.biometrics.build;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;

/**
 * 相机控制类接口，用于控制相机的打开，关闭等功能
 */
public interface CameraController {

    /**
     * 打开相机
     */
    void open(Context context, CameraPreviewListener callback);

    /**
     * 设置预览surface
     */
    void setPreviewSurface(SurfaceHolder mSurface, float mCameraRatio);

    /**
     * 拍照，照片数据交给回调
     */
    void takePicture(FrameCallback callback);

    /**
     * 相机是否已打开
     */
    boolean isOpened();

    /**
     * 是否正在预览
     */
    boolean isPreviewing();

    /**
     * 相机参数
     */
    Camera.Parameters getParameters();

    /**
     * 释放
     */
    void release();

    /**
     * 预览帧回调
     */
    interface CameraPreviewListener {
        /**
         *
         * @param data 预览帧
         * @param camera 相机
         */
        void onPreviewFrame(byte[] data, Camera camera);
    }
}

package com.alibaba.security.biometrics.build;

/**
 * 相机帧回调
 */
public interface FrameCallback {
    /**
     * @param yuv 相机帧数据
     */
    void onFrame(byte[] yuv);
}

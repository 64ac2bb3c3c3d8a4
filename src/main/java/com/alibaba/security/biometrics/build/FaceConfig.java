/*
 * Holds the face-detection retry count, written through its setter.
 */
package com.alibaba.security.biometrics.build;

/**
 * 人脸检测配置
 */
public class FaceConfig {

    /** 重试次数 */
    public int retryCount;

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }
}

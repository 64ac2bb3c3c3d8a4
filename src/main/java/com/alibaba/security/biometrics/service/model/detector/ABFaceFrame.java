/*
 * Detection output for one image: the image it came from, the face count and boxes, an extras
 * Bundle keyed by K_RESULT and K_ERROR_CODE, and a DetectInfo of scores and pose. The image fields
 * are fixed at construction, while everything else is public and mutable and is left for the
 * producer to fill in. The rest of the code checks hasFace before reading scores.
 */
package com.alibaba.security.biometrics.service.model.detector;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;

/**
 * 算法对一帧图像的检测结果
 */
public class ABFaceFrame {

    /** exts 中的检测结论（boolean） */
    public static final String K_RESULT = "K_RESULT";
    /** exts 中的错误码（int[]） */
    public static final String K_ERROR_CODE = "K_ERROR_CODE";

    /**
     * Kept by reference, not copied; frames built from process hold the worker's clone.
     */
    public final byte[] imageData;
    public final int imageWidth;
    public final int imageHeight;
    public final int imageAngle;
    /**
     * Zero until set; hasFace treats only values above zero as a face.
     */
    public int facesDetected;
    /** 人脸框，相对图像的比例 */
    public RectF facePos;
    /** 人脸框，像素 */
    public Rect faceSize;
    public final Bundle exts = new Bundle();
    public final DetectInfo detectInfo = new DetectInfo();

    public ABFaceFrame(byte[] imageData, int imageWidth, int imageHeight, int imageAngle) {
        this.imageData = imageData;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.imageAngle = imageAngle;
    }

    public boolean hasFace() {
        return facesDetected > 0;
    }

    /**
     * Returns the raw count, which can be zero or negative when hasFace is false.
     */
    public int facesDetected() {
        return facesDetected;
    }

    public RectF getFacePos() {
        return facePos;
    }

    public Rect getFaceSize() {
        return faceSize;
    }

    public byte[] getImageData() {
        return imageData;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public int getImageAngle() {
        return imageAngle;
    }

    public Bundle getExts() {
        return exts;
    }

    public DetectInfo getDetectInfo() {
        return detectInfo;
    }

    /**
     * 各项分数；-1 表示未计算
     */
    public static class DetectInfo {
        public int ec;
        public int etcc;
        public int ecpc;
        /**
         * Defaults to an empty string, not null.
         */
        public String ecResult = "";
        public float qualityScore = -1;
        public float faceScore = -1;
        public float brightness = -1;
        public float blurScore = -1;
        /**
         * Pose defaults to 0 rather than -1, so an unset pose reads as centered and passes
         * isValidFrameInfo.
         */
        public float yaw;
        public float pitch;
        public float roll;
        public float leftEyeScore = -1;
        public float rightEyeScore = -1;
        public float mouthScore = -1;
        public float faceAngle;
        public float faceDistance = -1;
        /**
         * Null until set.
         */
        public float[] landmarks;

        public int getEc() { return ec; }
        public int getEtcc() { return etcc; }
        public int getEcpc() { return ecpc; }
        public String getEcResult() { return ecResult; }
        public float getQualityScore() { return qualityScore; }
        public float getFaceScore() { return faceScore; }
        public float getBrightness() { return brightness; }
        public float getBlurScore() { return blurScore; }
        public float getYaw() { return yaw; }
        public float getPitch() { return pitch; }
        public float getRoll() { return roll; }
        public float getLeftEyeScore() { return leftEyeScore; }
        public float getRightEyeScore() { return rightEyeScore; }
        public float getMouthScore() { return mouthScore; }
        public float getFaceAngle() { return faceAngle; }
        public float getFaceDistance() { return faceDistance; }
        public float[] getLandmarks() { return landmarks; }
    }
}

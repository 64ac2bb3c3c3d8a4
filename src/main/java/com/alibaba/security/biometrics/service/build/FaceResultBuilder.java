/*
 * Collects face-only detection results into a Bundle under fixed keys. Each setter overwrites its
 * own key and unset keys are simply absent. toBundle hands out a copy, so later setter calls do
 * not change a bundle that has already been given out.
 */
package com.alibaba.security.biometrics.service.build;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;

/**
 * 只做人脸检测时的结果，键名即 onFinished 结果中的键名
 */
public class FaceResultBuilder {

    private final Bundle data = new Bundle();

    public void setFacesDetected(int v) { data.putInt("facesDetected", v); }
    public void setQuality(float v) { data.putFloat("quality", v); }
    public void setBrightness(float v) { data.putFloat("brightness", v); }
    public void setBlurScore(float v) { data.putFloat("blurScore", v); }
    public void setImageWidth(int v) { data.putInt("imageWidth", v); }
    public void setImageHeight(int v) { data.putInt("imageHeight", v); }
    public void setYaw(float v) { data.putFloat("yaw", v); }
    public void setPitch(float v) { data.putFloat("pitch", v); }
    public void setRoll(float v) { data.putFloat("roll", v); }
    public void setLeftEyeScore(float v) { data.putFloat("leftEyeScore", v); }
    public void setRightEyeScore(float v) { data.putFloat("rightEyeScore", v); }
    public void setMouthScore(float v) { data.putFloat("mouthScore", v); }
    public void setFaceAngle(float v) { data.putFloat("faceAngle", v); }
    public void setFaceDistance(float v) { data.putFloat("faceDistance", v); }
    /**
     * Stored as a Parcelable; the caller's RectF object is kept, not copied.
     */
    public void setFacePos(RectF v) { data.putParcelable("facePos", v); }
    public void setFaceSize(Rect v) { data.putParcelable("faceSize", v); }
    public void setLandmarks(float[] v) { data.putFloatArray("landmarks", v); }
    public void setPassed(boolean v) { data.putBoolean("passed", v); }
    public void setImageData(byte[] v) { data.putByteArray("imageData", v); }
    public void setErrorCodes(int[] v) { data.putIntArray("errorCodes", v); }

    /**
     * Returns false when setPassed was never called.
     */
    public boolean isPassed() {
        return data.getBoolean("passed", false);
    }

    /**
     * A new Bundle with the current entries. Arrays such as landmarks and imageData are the same
     * objects, not copies.
     */
    public Bundle toBundle() {
        return new Bundle(data);
    }
}

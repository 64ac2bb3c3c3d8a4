/*
 * Stand-in for the face recognizer's feature result (native in the original): result code and feature bytes.
 */
package com.alibaba.security.biometrics.facerecognition;

public class FaceFeature {

    private final int result;
    private final byte[] feature;

    public FaceFeature(int result, byte[] feature) {
        this.result = result;
        this.feature = feature;
    }

    public int getResult() {
        return result;
    }

    public byte[] getFeature() {
        return feature;
    }
}

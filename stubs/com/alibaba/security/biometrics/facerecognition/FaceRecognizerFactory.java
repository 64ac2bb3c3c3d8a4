/*
 * Stand-in for the face recognizer factory of the liveness SDK (native in the original).
 */
package com.alibaba.security.biometrics.facerecognition;

public class FaceRecognizerFactory {

    public static IFaceRecognizer getInstance() {
        return new SimpleFaceRecognizer();
    }
}

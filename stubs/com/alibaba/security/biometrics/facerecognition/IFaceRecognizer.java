/*
 * Stand-in for the face recognizer of the liveness SDK (a native library in the original): the members
 * AuthAidlStub calls. FaceRecognizerFactory hands out the one implementation, SimpleFaceRecognizer.
 */
package com.alibaba.security.biometrics.facerecognition;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

public interface IFaceRecognizer {

    String getVersion();

    /**
     * @param params "KEY_FACEMODEL_PATH": the model file
     * @return 0, or an error code
     */
    int init(Context context, Bundle params);

    FaceFeature extractFeature(Bitmap bitmap);
}

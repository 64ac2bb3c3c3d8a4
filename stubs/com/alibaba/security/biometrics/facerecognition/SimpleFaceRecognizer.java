/*
 * Stand-in for the native face recognizer: init checks that the model file exists; the feature is the
 * 16x16 grey thumbnail of the image, each byte one cell's mean luminance.
 */
package com.alibaba.security.biometrics.facerecognition;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import java.io.File;

public class SimpleFaceRecognizer implements IFaceRecognizer {

    /** 模型文件不存在 */
    public static final int ERROR_MODEL = 401;
    /** 未初始化 */
    public static final int ERROR_NOT_INIT = 402;
    public static final int SIZE = 16;

    private boolean inited;

    @Override
    public String getVersion() {
        return "stand-in 1.0";
    }

    @Override
    public int init(Context context, Bundle params) {
        String path = params.getString("KEY_FACEMODEL_PATH");
        inited = path != null && new File(path).isFile();
        return inited ? 0 : ERROR_MODEL;
    }

    @Override
    public FaceFeature extractFeature(Bitmap bitmap) {
        if (!inited) {
            return new FaceFeature(ERROR_NOT_INIT, null);
        }
        Bitmap small = Bitmap.createScaledBitmap(bitmap, SIZE, SIZE, true);
        byte[] feature = new byte[SIZE * SIZE];
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                int c = small.getPixel(x, y);
                feature[y * SIZE + x] = (byte) ((Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000);
            }
        }
        return new FaceFeature(0, feature);
    }
}

/*
 * Mirrors a bitmap horizontally; null input gives null.
 */
package com.alibaba.security.biometrics.service.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * 图像工具
 */
public final class BitmapUtil {

    /** 左右翻转（前置摄像头画面转成镜像） */
    public static Bitmap flipLeftRight(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        // A scale of -1 on x mirrors the image, and createBitmap moves the result back into the
        // source bounds.
        matrix.postScale(-1, 1);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}

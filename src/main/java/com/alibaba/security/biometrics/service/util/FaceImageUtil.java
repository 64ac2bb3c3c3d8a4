/*
 * Converts a detector frame's NV21 bytes to an ARGB_8888 bitmap one pixel at a time. It then
 * rotates the bitmap by the frame's angle, skipping the rotation when the angle is a multiple of
 * 360.
 */
package com.alibaba.security.biometrics.service.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.alibaba.security.biometrics.service.model.detector.ABFaceFrame;

/**
 * 人脸帧图像转换
 */
public final class FaceImageUtil {

    /**
     * 帧的 NV21 数据转成 Bitmap，并按帧的角度旋转
     */
    public static Bitmap getImageFromFaceFrame(ABFaceFrame frame) {
        byte[] data = frame.getImageData();
        int width = frame.getImageWidth();
        int height = frame.getImageHeight();
        int[] argb = new int[width * height];
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int y = data[j * width + i] & 0xff;
                // NV21 stores interleaved V/U bytes after the width*height luma bytes, with one
                // pair per 2x2 block. Row j>>1 and even column i&~1 select that pair. Example:
                // width 4, height 2, pixel (3,1) gives uv = 8 + 0 + 2 = 10.
                int uv = width * height + (j >> 1) * width + (i & ~1);
                // If the chroma pair would run past the array end, chroma counts as 0 and the
                // pixel comes out gray.
                int v = uv + 1 < data.length ? (data[uv] & 0xff) - 128 : 0;
                int u = uv + 1 < data.length ? (data[uv + 1] & 0xff) - 128 : 0;
                // YUV-to-RGB weights; clamp keeps each channel in 0..255 before it is packed with
                // full alpha.
                int r = clamp(y + 1.402f * v);
                int g = clamp(y - 0.344f * u - 0.714f * v);
                int b = clamp(y + 1.772f * u);
                argb[j * width + i] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
        if (frame.getImageAngle() % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(frame.getImageAngle());
        // createBitmap sizes the output to the rotated bounds, so a 90-degree angle swaps width
        // and height.
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    private static int clamp(float value) {
        // Values inside the range are truncated toward zero.
        return value < 0 ? 0 : value > 255 ? 255 : (int) value;
    }
}

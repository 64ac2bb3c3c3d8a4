/*
 * Picks a camera preview or picture size from the device's supported list through one shared
 * instance. Both public methods go through pickSize; the picture variant passes a height floor of
 * 0, so only width is checked.
 */
package com.alibaba.security.biometrics.service.util;

import android.hardware.Camera;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 相机尺寸选择：按宽度从小到大，取第一个不小于下限且宽高比接近期望比例的尺寸；
 * 没有比例相近的尺寸时取第一个不小于下限的尺寸，都没有时返回 null
 */
public final class CamParaUtil {

    /** 宽高比允许的误差 */
    public static final float RATE_TOLERANCE = 0.2f;

    private static final CamParaUtil INSTANCE = new CamParaUtil();

    public static CamParaUtil getInstance() {
        return INSTANCE;
    }

    public Camera.Size getPropPreviewSize(List<Camera.Size> sizes, float rate, int minWidth, int minHeight) {
        return pickSize(sizes, rate, minWidth, minHeight);
    }

    public Camera.Size getPropPictureSize(List<Camera.Size> sizes, float rate, int minWidth) {
        return pickSize(sizes, rate, minWidth, 0);
    }

    private Camera.Size pickSize(List<Camera.Size> sizes, float rate, int minWidth, int minHeight) {
        if (sizes == null) {
            return null;
        }
        // Sorting a copy leaves the caller's list in its original order.
        List<Camera.Size> sorted = new ArrayList<Camera.Size>(sizes);
        Collections.sort(sorted, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size a, Camera.Size b) {
                // Ascending width, then height, so the first size that qualifies is the smallest
                // one.
                return a.width != b.width ? a.width - b.width : a.height - b.height;
            }
        });
        Camera.Size fallback = null;
        for (Camera.Size size : sorted) {
            if (size.width < minWidth || size.height < minHeight) {
                continue;
            }
            // rate <= 0 means no preferred ratio
            if (rate <= 0 || Math.abs((float) size.width / size.height - rate) <= RATE_TOLERANCE) {
                return size;
            }
            // Example: sizes 640x480, 1280x720 and 1920x1080, with minWidth 800 and rate 1.33. 640
            // is skipped. 1280x720 has a ratio of 1.78, which is 0.45 off, so it becomes the
            // fallback. 1920x1080 also misses, so 1280x720 is returned. With rate 1.78, 1280x720
            // would be returned at once.
            if (fallback == null) {
                fallback = size;
            }
        }
        // Null when the list is empty or no size reaches the minimum.
        return fallback;
    }
}

/*
 * Stand-in for the liveness SDK's native face detection algorithm (a native library in the original).
 * It computes an ABFaceFrame from each NV21 frame's luminance plane (the bright region on a darker
 * background is the face: box, brightness, contrast as quality, eye/mouth band brightness, position as
 * yaw/pitch) and judges the requested detect type from the change against the face seen when it was
 * requested (face lost: NOFACE, face box halved: OCCLUSION), reporting to a
 * DetectEventListener (onFrameDetected / onDetectSuccess / onDetectFailed). Timeouts are the engine's:
 * it passes the time left, the detector only reports it.
 */
package com.alibaba.security.biometrics.jni;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;

import com.alibaba.security.biometrics.service.build.DetectEventListener;
import com.alibaba.security.biometrics.service.build.FailReason;
import com.alibaba.security.biometrics.service.model.detector.ABDetectType;
import com.alibaba.security.biometrics.service.model.detector.ABFaceFrame;

public class FaceDetector {

    /** 最亮与最暗之差小于该值时没有人脸 */
    private static final int MIN_CONTRAST = 40;
    /** 动作判定的变化量 */
    private static final float MOVE = 0.15f;
    /** 保持不动：中心移动上限 */
    private static final float STILL = 0.05f;

    private final DetectEventListener listener;
    private ABDetectType type = ABDetectType.AIMLESS;
    private ABFaceFrame last;
    private ABFaceFrame ref;
    private boolean hadFace;

    public FaceDetector(DetectEventListener listener) {
        this.listener = listener;
    }

    public void reset() {
        type = ABDetectType.AIMLESS;
        last = ref = null;
        hadFace = false;
    }

    /** 要判断的检测类型，动作从下一帧重新比较 */
    public void setDetectType(ABDetectType detectType) {
        type = detectType;
        ref = null;
    }

    /** 3 调整开始（重新判断是否保持不动），4 调整结束（暂停判断） */
    public void postEvent(int event) {
        last = ref = null;
        if (event == 4) {
            type = ABDetectType.AIMLESS;
        }
    }

    /**
     * 从亮度平面计算人脸帧
     */
    public ABFaceFrame detect(byte[] yuv, int w, int h, int angle) {
        ABFaceFrame f = new ABFaceFrame(yuv, w, h, angle);
        ABFaceFrame.DetectInfo d = f.getDetectInfo();
        d.faceAngle = angle;
        int n = w * h, min = 255, max = 0;
        long sum = 0;
        for (int i = 0; i < n; i++) {
            int y = yuv[i] & 0xff;
            sum += y;
            min = Math.min(min, y);
            max = Math.max(max, y);
        }
        if (max - min < MIN_CONTRAST) {
            return f;
        }
        int thr = (min + max) / 2, l = w, t = h, r = -1, b = -1, count = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if ((yuv[y * w + x] & 0xff) >= thr) {
                    count++;
                    l = Math.min(l, x);
                    r = Math.max(r, x);
                    t = Math.min(t, y);
                    b = Math.max(b, y);
                }
            }
        }
        int bw = r - l + 1, bh = b - t + 1;
        // 太小或不成块（亮点分散）都不是人脸
        if (count < n / 50 || count * 2 < bw * bh) {
            return f;
        }
        float in = mean(yuv, w, l, r + 1, t, b + 1);
        float out = (sum - in * bw * bh) / Math.max(1, n - bw * bh);
        f.facesDetected = 1;
        f.faceSize = new Rect(l, t, r + 1, b + 1);
        f.facePos = new RectF(l / (float) w, t / (float) h, (r + 1) / (float) w, (b + 1) / (float) h);
        d.brightness = in;
        d.qualityScore = (in - out) * 100 / 255;
        d.faceScore = count * 100f / (bw * bh);
        d.yaw = ((l + r + 1) / 2f - w / 2f) / (w / 2f);
        d.pitch = ((t + b + 1) / 2f - h / 2f) / (h / 2f);
        d.leftEyeScore = mean(yuv, w, l, l + bw / 2, t + bh / 4, t + bh * 9 / 20) / 255;
        d.rightEyeScore = mean(yuv, w, l + bw / 2, r + 1, t + bh / 4, t + bh * 9 / 20) / 255;
        d.mouthScore = mean(yuv, w, l, r + 1, t + bh * 13 / 20, t + bh * 17 / 20) / 255;
        d.faceDistance = bw / (float) w;
        f.getExts().putBoolean(ABFaceFrame.K_RESULT, d.brightness >= 60 && d.qualityScore >= 20);
        f.getExts().putIntArray(ABFaceFrame.K_ERROR_CODE, d.brightness < 60 ? new int[]{-10211} : new int[0]);
        return f;
    }

    /**
     * 回调这一帧，再按当前检测类型判断
     */
    public void judge(ABFaceFrame f, long timeToTimeout) {
        listener.onFrameDetected(timeToTimeout, f);
        if (type == ABDetectType.DONE) {
            return;
        }
        if (timeToTimeout <= 0) {
            type = ABDetectType.DONE;
            listener.onDetectFailed(FailReason.TIMEOUT.getValue(), new Bundle());
            return;
        }
        if (type == ABDetectType.AIMLESS) {
            return;
        }
        if (type == ABDetectType.KEEP_STILL) {
            ABFaceFrame prev = last;
            last = f.hasFace() ? f : null;
            if (prev != null && last != null && still(prev, f)) {
                apply(listener.onDetectSuccess(f, type));
            }
            return;
        }
        if (!f.hasFace()) {
            // 动作中人脸消失：失败一次，人脸回来后重新比较
            if (hadFace) {
                hadFace = false;
                ref = null;
                fail(FailReason.NOFACE, false);
            }
            return;
        }
        hadFace = true;
        if (ref == null) {
            ref = f;
            return;
        }
        if (area(f) * 2 < area(ref)) {
            ref = null;
            fail(FailReason.OCCLUSION, true);
            return;
        }
        // 与动作开始时的人脸比较
        ABFaceFrame.DetectInfo a = ref.getDetectInfo(), c = f.getDetectInfo();
        float[] change = {
                (c.leftEyeScore + c.rightEyeScore - a.leftEyeScore - a.rightEyeScore) / 2,
                c.mouthScore - a.mouthScore, c.yaw - a.yaw, c.pitch - a.pitch};
        float done = type == ABDetectType.POS_PITCH_UP ? -change[3]
                : type == ABDetectType.POS_PITCH_DOWN ? change[3] : Math.abs(change[signal(type)]);
        if (done > MOVE) {
            apply(listener.onDetectSuccess(f, type));
        }
    }

    private void apply(ABDetectType next) {
        if (next != ABDetectType.AIMLESS) {
            type = next;
        }
    }

    private void fail(FailReason reason, boolean algorithmReason) {
        Bundle data = new Bundle();
        data.putInt("ec", reason.getValue());
        if (algorithmReason) {
            data.putInt("alg_fr", reason.getValue());
        }
        listener.onDetectFailed(reason.getValue(), data);
    }

    /** 0 眼睛，1 嘴，2 左右转头，3 抬头低头 */
    private static int signal(ABDetectType detectType) {
        switch (detectType) {
            case BLINK:
            case BLINK_STILL:
                return 0;
            case MOUTH:
            case MOUTH_STILL:
                return 1;
            case POS_YAW:
            case YAW_STILL:
                return 2;
            default:
                return 3;
        }
    }

    private static boolean still(ABFaceFrame a, ABFaceFrame b) {
        RectF p = a.getFacePos(), q = b.getFacePos();
        return Math.abs(p.centerX() - q.centerX()) < STILL && Math.abs(p.centerY() - q.centerY()) < STILL
                && Math.abs(area(a) - area(b)) < area(a) / 10;
    }

    private static int area(ABFaceFrame f) {
        return f.getFaceSize().width() * f.getFaceSize().height();
    }

    private static float mean(byte[] yuv, int w, int l, int r, int t, int b) {
        long s = 0;
        for (int y = t; y < b; y++) {
            for (int x = l; x < r; x++) {
                s += yuv[y * w + x] & 0xff;
            }
        }
        return (r - l) * (b - t) == 0 ? 0 : s / (float) ((r - l) * (b - t));
    }
}

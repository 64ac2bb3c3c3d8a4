/*
 * Sliding window of the latest five face frames and their average brightness. The brightness stays
 * -1 until DetectRules.updateFrameInfo computes it, and clear resets both.
 */
package com.alibaba.security.biometrics.service.build;

import com.alibaba.security.biometrics.service.model.detector.ABFaceFrame;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近几帧有人脸的帧，及其平均亮度
 */
public class FrameInfo {

    public static final int MAX_FRAMES = 5;

    private final List<ABFaceFrame> frames = new ArrayList<ABFaceFrame>();
    public float brightness = -1;

    public List<ABFaceFrame> getFrames() {
        // Returns the live list, so DetectRules reads the window without copying it.
        return frames;
    }

    public void addFrame(ABFaceFrame frame) {
        frames.add(frame);
        // A sixth frame evicts the oldest, so the size never exceeds MAX_FRAMES.
        if (frames.size() > MAX_FRAMES) {
            frames.remove(0);
        }
    }

    public void clear() {
        frames.clear();
        brightness = -1;
    }
}

/*
 * Carries one frame's image bytes, size and angle so face recognition can run later on the
 * context's work handler, where AdjustEndState posts it. run() passes the stored values to the
 * context's recognizeFace and logs any Throwable so it does not escape the handler thread.
 */
package com.alibaba.security.biometrics.service.build;

import com.alibaba.security.common.log.Logging;

/**
 * 调整结束人脸识别任务
 */
public class AdjustEndFaceTask implements Runnable {

    public final AdjustEndState state;
    public final byte[] imageData;
    public final int imageWidth;
    public final int imageHeight;
    public final int imageAngle;

    public AdjustEndFaceTask(AdjustEndState state, byte[] imageData,
                             int imageWidth, int imageHeight, int imageAngle) {
        this.state = state;
        this.imageData = imageData;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.imageAngle = imageAngle;
    }

    @Override
    public void run() {
        try {
            state.context
                    .recognizeFace(imageData, imageWidth, imageHeight, imageAngle);
        } catch (Throwable throwable) {
            Logging.e(BaseState.TAG, throwable);
        }
    }
}

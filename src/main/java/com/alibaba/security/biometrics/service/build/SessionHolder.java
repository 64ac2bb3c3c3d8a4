/*
 * Process-wide singleton holding the current session's phase, counters, frames, images and result.
 * DetectContext resets it on the worker thread at each start and advances the phase there. phase
 * and running are volatile because start, stop and process also read or write them from the
 * caller's thread.
 */
package com.alibaba.security.biometrics.service.build;

import android.graphics.Bitmap;

import com.alibaba.security.biometrics.service.model.detector.ABDetectType;
import com.alibaba.security.biometrics.service.model.detector.ABFaceFrame;
import com.alibaba.security.biometrics.service.model.result.ALBiometricsResult;

/**
 * 当前检测会话的状态与结果，各状态和 DetectListener 共用
 */
public class SessionHolder {

    private static final SessionHolder INSTANCE = new SessionHolder();

    private volatile DetectPhase phase = DetectPhase.INIT;
    private volatile boolean running;
    /**
     * Replaced on every reset, so a reference kept from an earlier session still points to that
     * session's result.
     */
    private ALBiometricsResult result = new ALBiometricsResult();
    /**
     * Null until the first startAction of a session.
     */
    private ALBiometricsResult.ActionResult actionResult;
    private ABDetectType actionType = ABDetectType.AIMLESS;
    private int actionCount;
    private int actionIndex;
    private int adjustCount;
    private int mineTimes;
    private int frameCount;
    private int blinkTimes;
    private int algFailReason;
    private int detectFailedType;
    private int waitingState;
    private boolean everDetect;
    private boolean timeout;
    private boolean waitingViewShown;
    private long waitingStartTime;
    /**
     * -1 means not measured; canReflect rejects negative values.
     */
    private float illuminance = -1;
    private ABFaceFrame faceFrame;
    private ABFaceFrame adjustFrame;
    private Bitmap faceImage;
    private Bitmap actionImage;

    public static SessionHolder getInstance() {
        return INSTANCE;
    }

    /**
     * 新会话：清空上一次的状态与结果
     */
    public void reset(int actionCount) {
        // running is not touched here; start sets it separately on the caller's thread.
        phase = DetectPhase.INIT;
        result = new ALBiometricsResult();
        actionResult = null;
        actionType = ABDetectType.AIMLESS;
        this.actionCount = actionCount;
        actionIndex = adjustCount = mineTimes = frameCount = blinkTimes = 0;
        algFailReason = detectFailedType = waitingState = 0;
        everDetect = timeout = waitingViewShown = false;
        waitingStartTime = 0;
        illuminance = -1;
        faceFrame = adjustFrame = null;
        faceImage = actionImage = null;
    }

    /**
     * 开始下一个动作
     */
    public void startAction(ABDetectType type) {
        // Incremented first, so afterwards the index is the 1-based number of the current action.
        actionIndex++;
        actionType = type;
        actionResult = new ALBiometricsResult.ActionResult(type);
        // The same object is appended to the list, so later edits made through getActionResult
        // update that entry.
        result.actions.add(actionResult);
    }

    /** 当前动作是否是最后一个 */
    public boolean isActionFinished() {
        // With an actionCount of 2, this is true once the second action has started; with 0 it is
        // true at once.
        return actionIndex >= actionCount;
    }

    public DetectPhase getPhase() { return phase; }
    public void setPhase(DetectPhase phase) { this.phase = phase; }
    public boolean isRunning() { return running; }
    public void setRunning(boolean running) { this.running = running; }
    public ALBiometricsResult getResult() { return result; }
    public ALBiometricsResult.ActionResult getActionResult() { return actionResult; }
    public ABDetectType getActionType() { return actionType; }
    public int getActionIndex() { return actionIndex; }
    public int getAdjustCount() { return adjustCount; }
    public void increaseMineTimes() { mineTimes++; }
    public int getMineTimes() { return mineTimes; }
    public int getFrameCount() { return frameCount; }
    public void setFrameCount(int frameCount) { this.frameCount = frameCount; }
    public int getBlinkTimes() { return blinkTimes; }
    public void increaseBlinkTimes() { blinkTimes++; }
    public int getAlgFailReason() { return algFailReason; }
    public void setAlgFailReason(int reason) { this.algFailReason = reason; }
    public void setDetectFailedType(int type) { this.detectFailedType = type; }
    public boolean isEverDetect() { return everDetect; }
    public void setEverDetect(boolean everDetect) { this.everDetect = everDetect; }
    public void markTimeout() { timeout = true; }
    public float getIlluminance() { return illuminance; }
    public void setIlluminance(float illuminance) { this.illuminance = illuminance; }
    public ABFaceFrame getFaceFrame() { return faceFrame; }
    public void setFaceFrame(ABFaceFrame frame) { this.faceFrame = frame; }
    public ABFaceFrame getAdjustFrame() { return adjustFrame; }
    public Bitmap getFaceImage() { return faceImage; }
    public void setFaceImage(Bitmap image) { this.faceImage = image; }
    public void setActionImage(Bitmap image) { this.actionImage = image; }
    public void setWaitingStartTime(long time) { this.waitingStartTime = time; }
    public void setWaitingState(int state) { this.waitingState = state; }
    public void setWaitingViewShown(boolean shown) { this.waitingViewShown = shown; }

    /** 记录调整结束的人脸帧（一次调整完成） */
    public void setAdjustFrame(ABFaceFrame frame) {
        this.adjustFrame = frame;
        // Each call counts one completed adjustment, and the last frame replaces the earlier ones.
        adjustCount++;
    }
}

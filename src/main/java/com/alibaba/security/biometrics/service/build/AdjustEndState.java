/*
 * Finishes the adjust phase when message 3 arrives carrying a face frame, but only while the
 * session phase is still ADJUST_BEGIN. It stores the frame and its detect info in the shared
 * session result, logs tracking and, if enabled, starts face recognition either on the work
 * handler or inline. When no actions are configured, it stores a mirrored face image and sends the
 * next message depending on reflection support.
 */
package com.alibaba.security.biometrics.service.build;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;

import com.alibaba.security.biometrics.service.model.detector.ABFaceFrame;
import com.alibaba.security.biometrics.service.model.result.ALBiometricsResult;
import com.alibaba.security.biometrics.service.util.BitmapUtil;
import com.alibaba.security.biometrics.service.util.FaceImageUtil;
import com.alibaba.security.common.log.Logging;

/**
 * 调整阶段结束
 */
public class AdjustEndState extends BaseState {

    public AdjustEndState(DetectContext context) {
        super(context);
    }

    @Override
    public void exit() {
        if (Logging.isEnable()) {
            Logging.d(TAG, "AdjustEndState exit()");
        }
    }

    @Override
    public void enter() {
        if (Logging.isEnable()) {
            Logging.d(TAG, "AdjustEndState enter()");
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what != 3) {
            return false;
        }
        doAdjustEnd((ABFaceFrame) msg.obj);
        return true;
    }

    /**
     * 处理调整结束后的各种业务逻辑
     */
    private void doAdjustEnd(ABFaceFrame frame) {
        if (Logging.isEnable()) {
            Logging.d(TAG, "AdjustEndState doAdjustEnd start ...");
        }
        DetectPhase phase = SessionHolder.getInstance().getPhase();
        // Phase guard: this method sets ADJUST_END below, so a repeated message 3 returns early
        // and the work runs once per entry into ADJUST_BEGIN.
        if (phase != DetectPhase.ADJUST_BEGIN) {
            return;
        }
        SessionHolder.getInstance().setPhase(DetectPhase.ADJUST_END);
        SessionHolder.getInstance().setAdjustFrame(frame);

        // The quality image and all four adjust-action fields are filled from this one frame into
        // the session result.
        this.context.processQualityImage(frame, SessionHolder.getInstance().getResult().getQi());
        SessionHolder.getInstance().getResult().getAdjustAction()
                .setEc(frame.getDetectInfo().getEc());
        SessionHolder.getInstance().getResult().getAdjustAction()
                .setEtcc(frame.getDetectInfo().getEtcc());
        SessionHolder.getInstance().getResult().getAdjustAction()
                .setEcpc(frame.getDetectInfo().getEcpc());
        SessionHolder.getInstance().getResult().getAdjustAction()
                .setEcResult(frame.getDetectInfo().getEcResult());
        context.postEvent(4);
        Bundle data = new Bundle();
        data.putInt("result", 1);
        data.putInt("frm_c", SessionHolder.getInstance().getFrameCount());
        data.putInt("blink_t", SessionHolder.getInstance().getBlinkTimes());
        TrackLogger.getInstance().trackEvent("10005", data);
        // With image checking on, recognition is queued on the work handler, and only for frames
        // that have a face. With it off, recognition runs inline on this thread, and only if no
        // recognize result has been set yet.
        if (params.faceRecognizeEnable) {
            if (params.faceImgCheckEnable) {
                if (frame.hasFace()) {
                    byte[] imageData = frame.getImageData();
                    int width = frame.getImageWidth();
                    int height = frame.getImageHeight();
                    int imageAngle = frame.getImageAngle();
                    context.getWorkHandler().post(
                            new AdjustEndFaceTask(this, imageData,
                                    width, height, imageAngle));
                }
            } else {
                if (SessionHolder.getInstance().getResult().getRecognizeResult()
                        == ALBiometricsResult.UNDEFINED) {
                    if (Logging.isEnable()) {
                        Logging.d(TAG, "AdjustEndState ... "
                                + "faceRecognizeEnable==false && recognizeResult "
                                + "== ALBiometricsResult.UNDEFINED");
                    }
                    //人脸图像数据
                    context.recognizeFace(frame.getImageData(), frame.getImageWidth(),
                            frame.getImageHeight(), frame.getImageAngle());

                }
            }
        }
        // With an action count of 0, this frame becomes the final face image, mirrored left to
        // right before it is stored.
        if (params.actionCount == 0) {
            Bitmap image = FaceImageUtil.getImageFromFaceFrame(frame);
            Bitmap flipImage = BitmapUtil.flipLeftRight(image);
            SessionHolder.getInstance().setFaceImage(flipImage);
            // With reflection on, the code either sends message 8 when the context can reflect, or
            // saves the illuminance and code 402 and sends 887. Both paths return, so the
            // waiting-view block below is skipped.
            if (params.reflectEnable) {
                if (context.canReflect()) {
                    context.sendEmptyMessage(8);
                } else {
                    SessionHolder.getInstance().getResult().setIlluminance(
                            SessionHolder.getInstance().getIlluminance());
                    SessionHolder.getInstance().getResult().setReflectAdjustCode(402);
                    context.sendEmptyMessage(887);
                }
                return;
            } else {
                //未开启反光检测时直接结束，并继续处理等待界面
                context.sendEmptyMessage(887);
            }
        }
        // This block is reached with an action count of 0 only when reflection is off. For
        // example, imageCount 2 with needDisplayWaitingView true records the current time, sets
        // waiting state 1 and marks the view shown; imageCount 1 skips it.
        if (params.actionCount == 0
                && params.needDisplayWaitingView
                && params.imageCount > 1) {
            SessionHolder.getInstance().setWaitingStartTime(System.currentTimeMillis());
            SessionHolder.getInstance().setWaitingState(1);
            SessionHolder.getInstance().setWaitingViewShown(true);
        }
        if (Logging.isEnable()) {
            Logging.d(TAG, "AdjustEndState doAdjustEnd... end");
        }
    }
}

/*
 * Handles the face-detection algorithm's callbacks for one detection session, choosing what to do
 * from the phase kept in the shared SessionHolder singleton. For each frame, failure or success,
 * the code either ignores the event, posts a numbered message through DetectContext, or ends the
 * session. Each failure adds to a failure count in handleMine, and the session ends once that
 * count reaches params.mineThreshold. Every error raised here, and every code from onMessage and
 * onError, goes through dispatchError. Phases are compared by their numeric values, so the order
 * of those values decides which branch runs.
 */
package com.alibaba.security.biometrics.service.build;

import android.os.Bundle;

import com.alibaba.security.biometrics.service.ALBiometricsService;
import com.alibaba.security.biometrics.service.model.detector.ABDetectType;
import com.alibaba.security.biometrics.service.model.detector.ABFaceFrame;
import com.alibaba.security.biometrics.service.model.params.ALBiometricsParams;
import com.alibaba.security.biometrics.service.util.BitmapUtil;
import com.alibaba.security.biometrics.service.util.FaceImageUtil;
import com.alibaba.security.common.log.Logging;
import com.alibaba.security.common.track.model.BaseTrackLog;

/**
 * 算法回调事件处理逻辑类
 */
public class DetectListener implements DetectEventListener, MessageListener {
    public static final String         LOG_TAG = "ABDetectListener";
    /**
     * These are taken from the context in the constructor; setParams can replace params later and
     * keeps the old value when given null.
     */
    public               DetectContext context;
    public               DetectRules   rules;
    public               ALBiometricsService                service;
    public               ALBiometricsParams                 params;

    /**
     * Reads the service and rules from the context and the params from the service, so the context
     * needs its service and rules set before this runs.
     */
    public DetectListener(DetectContext context) {
        this.context = context;
        this.service = this.context.getService();
        this.params = service.getParams();
        this.rules = this.context.getRules();
    }

    /**
     * 统计抖动次数，达到阈值时结束检测并回调错误
     */
    private ABDetectType handleMine(int errorType, Bundle info) {
        Logging.d(LOG_TAG, "handleMine start ... --detectFailedType: " + errorType);
        // With no action result there is nothing to record the failure on, so the session ends at
        // once and nothing is counted.
        if (SessionHolder.getInstance().getActionResult() == null) {
            // 设置为 10206 
            dispatchError(-10206, new Bundle());
            return ABDetectType.DONE;
        }
        boolean exit;
        // 统计抖动次数
        SessionHolder.getInstance().increaseMineTimes();
        // Example: with mineThreshold 3, the first two failures return the current action type and
        // the third reaches 3 >= 3 and ends the session.
        exit = SessionHolder.getInstance().getMineTimes() >= params.mineThreshold;
        // 埋点记录本次失败信息
        SessionHolder.getInstance().getActionResult().addMine(new MineRecord(errorType, System.currentTimeMillis()));
        Bundle trackInfo = new Bundle();
        trackInfo.putInt("fail_t", errorType);
        trackInfo.putInt("act_idx", SessionHolder.getInstance().getActionIndex());
        trackInfo.putInt("act_type", SessionHolder.getInstance().getActionType().getValue());
        trackInfo.putInt("frm_c", SessionHolder.getInstance().getFrameCount());
        // Caller keys are merged after the fixed ones, so an info key with the same name
        // overwrites the fixed value.
        if (info != null) {
            trackInfo.putAll(info);
        }
        TrackLogger.getInstance().trackEvent("10010", trackInfo);
        // 记录算法失败原因
        if (info != null && info.containsKey("alg_fr")) {
            SessionHolder.getInstance().setAlgFailReason(info.getInt("alg_fr"));
        } else {
            SessionHolder.getInstance().setAlgFailReason(FailReason.UNKNOWN.getValue());
        }
        SessionHolder.getInstance().setDetectFailedType(errorType);
        if (exit) {
            Logging.d(LOG_TAG, "onDetectFailed... KEY_MINE_THRESHHOLD stepMineTime" + SessionHolder.getInstance().getMineTimes());
            if (SessionHolder.getInstance().getActionResult() != null) {
                SessionHolder.getInstance().getActionResult().setEt(System.currentTimeMillis());
            }
            // 询问调用方是否重试
            boolean retry = false;
            // With no retry listener, retry stays false and the reported code is -10206.
            if (service.getOnBeforeRetryListener() != null) {
                retry = service.getOnBeforeRetryListener().onBeforeRetry(new Bundle());
            }
            if (!retry) {
                // 设置为 10206 
                this.reportError(-10206);
            } else {
                // 设置为 10407 
                this.reportError(-10407);
            }
            // Message 998 is sent whichever code was reported, and the final count is tracked
            // before returning DONE.
            context.sendEmptyMessage(998);
            Bundle errorInfo = new Bundle();
            errorInfo.putInt("err_tt", SessionHolder.getInstance().getMineTimes());
            TrackLogger.getInstance().trackEvent("10011", errorInfo);
            return ABDetectType.DONE;
        }
        Logging.d(LOG_TAG, "handleMine... end");
        // Below the threshold, the current action type goes back to the caller, which passes it to
        // rules.handleDetectType.
        return SessionHolder.getInstance().getActionType();
    }

    @Override
    public void onFrameDetected(long timeToTimeOut, ABFaceFrame faceFrame) {
        if (Logging.isEnable()) {
            Logging.d(LOG_TAG, "onFrameDetected start ... --timeToTimeout: " + timeToTimeOut);
        }
        // Frames arriving at or after FINISH are dropped before anything is counted.
        if (SessionHolder.getInstance().getPhase().getValue() >= DetectPhase.FINISH.getValue()) {
            return;
        }

        // In faceOnly mode each frame goes straight to message 99, skipping the frame count, phase
        // handling, frame checks and timeout marking.
        if (params.faceOnly) {
            context.sendMessage(99, faceFrame);
            return;
        }

        //增加算法帧数
        SessionHolder.getInstance().setFrameCount(SessionHolder.getInstance().getFrameCount() + 1);
        //判断是否检测到人脸
        if (faceFrame != null && faceFrame.facesDetected() > 0 && !SessionHolder.getInstance().isEverDetect()) {
            SessionHolder.getInstance().setEverDetect(true);
        }

        // 初始阶段开始检测
        if (SessionHolder.getInstance().getPhase() == DetectPhase.INIT) {
            startDetect();
        }

        // 回调图片
        context.sendCallbackMessage(11, faceFrame);

        if (SessionHolder.getInstance().getPhase().getValue() < DetectPhase.ADJUST_END.getValue()) {
            if (params.faceRecognizeEnable) {
                if (params.faceImgCheckEnable) {
                }
            }
        } else if (SessionHolder.getInstance().getPhase() == DetectPhase.ADJUST_END) {
            // ADJUST_END forwards the frame stored in the session, not the current one, and only
            // when actions are configured.
            if (params.actionCount > 0) {
                context.sendMessage(4, SessionHolder.getInstance().getFaceFrame());
            }
        } else if (SessionHolder.getInstance().getPhase() == DetectPhase.RECOGNIZE_BEGIN) {
            context.sendMessage(6, faceFrame);
        } else if (SessionHolder.getInstance().getPhase() == DetectPhase.REFLECT_BEGIN) {
            context.sendMessage(8, faceFrame);

        } else if (SessionHolder.getInstance().getPhase() == DetectPhase.REFLECT_END) {
            context.sendMessage(9, faceFrame);
        }

        // 针对当前的帧做异常检查，存在异常时统一处理
        int validFaceFrameType = rules.checkFrame(faceFrame);
        if (validFaceFrameType != 0
                && SessionHolder.getInstance().getPhase().getValue() < DetectPhase.FINISH.getValue()) {
            this.reportError(validFaceFrameType);
        }

        // 检测流程超时时标记超时
        if (context.isTimeOut()) {
            if (Logging.isEnable()) {
                Logging.e(LOG_TAG, "isTimeOut true");
            }
            SessionHolder.getInstance().markTimeout();
        }
        if (Logging.isEnable()) {
            Logging.d(LOG_TAG, "onFrameDetected... end");
        }
    }

    @Override
    public void onDetectFailed(int errorType, Bundle bundle) {
        // A failure reported once the phase has reached FINISH is ignored, so an ended session
        // gets no second error.
        if (SessionHolder.getInstance().getPhase().getValue() >= DetectPhase.FINISH.getValue()) {
            Logging.d(LOG_TAG, "onDetectFailed... after finish");
            return;
        }
        //算法超时处理逻辑
        if (FailReason.TIMEOUT.getValue() == errorType) {
            TrackLogger.getInstance().trackEvent("10032", bundle);
            SessionHolder.getInstance().markTimeout();
            //ADJUST_END 及之前的阶段超时，结果码为 -10205
            if (SessionHolder.getInstance().getPhase().getValue() <= DetectPhase.ADJUST_END.getValue()) {
                // 设置为 10205 
                dispatchError(-10205, new Bundle());
            } else {
                //之后的阶段超时，结果码为 -10204 
                dispatchError(-10204, new Bundle());
            }
        } else {
            //未进入动作阶段，重置人脸帧
            if (SessionHolder.getInstance().getPhase().getValue() < DetectPhase.ACTION_BEGIN.getValue()) {
                Logging.d(LOG_TAG, "onDetectFailed... run  < ABDetectPhase.ACTION_BEGIN - failed");
                SessionHolder.getInstance().setFaceFrame(null);
            } else if (SessionHolder.getInstance().getPhase() == DetectPhase.ACTION_END) {
                Logging.d(LOG_TAG, "onDetectFailed... run = ABDetectPhase.ACTION_END - failed");
            } else {
                Logging.d(LOG_TAG, "onDetectFailed... run : DetectFailedType: " + errorType + " phase: " +
                        SessionHolder.getInstance().getPhase() + " everDetect: " + SessionHolder.getInstance().isEverDetect() + " mineTimes: " + SessionHolder.getInstance().getMineTimes());
                //最后一次算法错误码（没有动作结果时由 handleMine 结束会话）
                if (SessionHolder.getInstance().getActionResult() != null) {
                    // Missing keys fall back to -1, and a missing result string falls back to an
                    // empty string.
                    SessionHolder.getInstance().getActionResult().setEc(bundle.getInt("ec",
                            -1));
                    SessionHolder.getInstance().getActionResult().setEtcc(bundle.getInt("etcc"
                            , -1));
                    SessionHolder.getInstance().getActionResult().setEcpc(bundle.getInt("ecpc", -1));
                    SessionHolder.getInstance().getActionResult().setEcResult(bundle.getString("ecResult", ""));
                }
                // ACTION_END was handled above, so this runs for other phases from ACTION_BEGIN up
                // to FINISH; the DONE or action type from handleMine is passed to rules with
                // false.
                if (SessionHolder.getInstance().getPhase().getValue() >= DetectPhase.ACTION_BEGIN.getValue()
                        && SessionHolder.getInstance().getPhase().getValue() < DetectPhase.FINISH.getValue()) {
                    ABDetectType detectType = this.handleMine(errorType, bundle);
                    rules.handleDetectType(detectType, false);
                }
            }
        }
    }

    /**
     * 处理用户错误事件的分发
     */
    public final void dispatchError(int errorCode, Bundle bundle) {
        // Fatal codes stop the service before the code is notified. Codes that are neither fatal
        // nor callback errors match neither branch and are dropped.
        if (rules.isFatalError(errorCode)) {
            service.stop();
            // -10206 根据算法失败原因细化错误码
            if (errorCode == -10206) {
                // Example: if handleMine stored an alg_fr equal to OCCLUSION, a fatal -10206 is
                // notified as -10215; any other reason keeps -10206.
                if (SessionHolder.getInstance().getAlgFailReason() == FailReason.ACTIONBLEND.getValue()) {
                    errorCode = -10213;
                } else if (SessionHolder.getInstance().getAlgFailReason() == FailReason.NOTVIDEO.getValue()) {
                    errorCode = -10214;
                } else if (SessionHolder.getInstance().getAlgFailReason() == FailReason.OCCLUSION.getValue()) {
                    errorCode = -10215;
                }
            }
            context.notifyError(errorCode, bundle);
        } else if (rules.isCallbackError(errorCode)) {
            // 回调自定义错误事件
            DetectErrorEvent event = new DetectErrorEvent(errorCode, bundle);
            context.sendCallbackMessage(12, event);
        }
    }

    @Override
    public void onMessage(int msgCode, Bundle data) {
        Logging.d(LOG_TAG, "onMessage start ... --msgCode: " + msgCode + " message: " + data);
        // Incoming message codes are treated as error codes, on the same path as onError.
        dispatchError(msgCode, data);
        Logging.d(LOG_TAG, "onMessage... end");
    }

    @Override
    public ABDetectType onDetectSuccess(ABFaceFrame faceFrame, ABDetectType detectType) {
        try {
            if (Logging.isEnable()) {
                Logging.d(LOG_TAG, "onDetectSuccess start ... --currentPhase: " + SessionHolder.getInstance().getPhase());
            }

            FrameInfo frameInfo = context.getFrameInfo();

            // Once FINISH is reached, every later success returns DONE without touching rules or
            // messages.
            if (SessionHolder.getInstance().getPhase().getValue() >= DetectPhase.FINISH.getValue()) {
                return ABDetectType.DONE;
            }

            // Before the action phase, a success only checks the pose: an invalid frame is
            // reported, and a valid one updates the rules and sends message 3. Both cases return
            // AIMLESS.
            if (SessionHolder.getInstance().getPhase().getValue() < DetectPhase.ACTION_BEGIN.getValue()) {
                // 帧信息不符合条件，则这一帧不需要处理
                if (!rules.isValidFrameInfo(frameInfo)) {
                    reportError(DetectRules.ERROR_FRAME_INFO);
                    return ABDetectType.AIMLESS;
                }
                // 至此人脸姿态认为是正常的，继续
                rules.updateFrameInfo(frameInfo);
                rules.applyFrameInfo(frameInfo);
                context.sendMessage(3, faceFrame);
                return ABDetectType.AIMLESS;
            }
            // KEEP_STILL returns AIMLESS in every phase from ACTION_BEGIN on, and phases other
            // than ACTION_BEGIN also return AIMLESS, so only ACTION_BEGIN sends message 5.
            if (detectType == ABDetectType.KEEP_STILL) {
                return ABDetectType.AIMLESS;
            } else if (SessionHolder.getInstance().getPhase() == DetectPhase.ACTION_BEGIN) {

                context.sendMessage(5, faceFrame);
            } else {
                return ABDetectType.AIMLESS;
            }

            if (Logging.isEnable()) {
                Logging.d(LOG_TAG, "onDetectSuccess... end");
            }
            // 动作完成后保存翻转后的人脸图像
            if (SessionHolder.getInstance().isActionFinished()) {
                SessionHolder.getInstance().setActionImage(BitmapUtil.flipLeftRight(FaceImageUtil.getImageFromFaceFrame(faceFrame)));
                return ABDetectType.DONE;
            }

            return ABDetectType.AIMLESS;
        } catch (Throwable throwable) {
            Logging.e(LOG_TAG, throwable);
            TrackLogger.getInstance().trackException(throwable);
        }
        return ABDetectType.DONE;
    }

    /**
     * Passes a track record to the service's listener; with no listener set, the record is
     * discarded.
     */
    public void notifyTrack(BaseTrackLog record) {
        if (service.getOnLogTrackListener() != null) {
            service.getOnLogTrackListener().onLogTrack(record);
        }
    }

    @Override
    public void onError(int errorCode, Bundle data) {
        Logging.d(LOG_TAG, "onError start ... --errorCode: " + errorCode + " data: " + data);
        dispatchError(errorCode, data);
        Logging.d(LOG_TAG, "onError... end");
    }

    public final void setParams(ALBiometricsParams params) {
        if (params != null) {
            this.params = params;
        }
    }

    /**
     * 通知异常处理
     */
    public final void reportError(int errorCode) {
        // Same as dispatchError with an empty bundle, for errors that carry no detail.
        dispatchError(errorCode, new Bundle());
    }

    /**
     * 开始检测
     */
    private void startDetect() {
        // Removes any queued message 1 before sending a new one.
        context.removeMessages(1);
        context.sendEmptyMessage(1);
    }
}

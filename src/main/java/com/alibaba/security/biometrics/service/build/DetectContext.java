/*
 * Runs one detection session on a dedicated worker thread. process copies each camera frame onto
 * that thread, where the FaceDetector judges it and reports through the DetectListener it was
 * built with; numbered messages come back through sendMessage. handleMessage offers each message
 * to the states in list order until one accepts it, and that state becomes current. A session
 * counter guards everything: start and stop bump it, queued frames compare the id they captured,
 * and messages carry workSession in arg2, so anything left from an earlier session is dropped.
 * Progress lives in the SessionHolder singleton, and finish reports once through the service's
 * OnFinishListener.
 */
package com.alibaba.security.biometrics.service.build;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.alibaba.security.biometrics.build.OnFinishListener;
import com.alibaba.security.biometrics.jni.FaceDetector;
import com.alibaba.security.biometrics.service.ALBiometricsService;
import com.alibaba.security.biometrics.service.model.detector.ABDetectType;
import com.alibaba.security.biometrics.service.model.detector.ABFaceFrame;
import com.alibaba.security.biometrics.service.model.params.ALBiometricsParams;
import com.alibaba.security.biometrics.service.model.result.ALBiometricsResult;
import com.alibaba.security.biometrics.service.util.BitmapUtil;
import com.alibaba.security.biometrics.service.util.FaceImageUtil;
import com.alibaba.security.biometrics.util.HandlerUtils;
import com.alibaba.security.common.log.Logging;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 检测上下文：一个工作线程，帧交给算法，消息依次交给各状态直到有状态处理（DefaultState 最后）
 */
public class DetectContext implements Handler.Callback {

    private static final String TAG = "DetectContext";
    /** 可选的动作 */
    private static final ABDetectType[] ACTIONS = {
            ABDetectType.BLINK, ABDetectType.MOUTH, ABDetectType.POS_YAW, ABDetectType.POS_PITCH};
    /** 反光检测要求的环境亮度上限 */
    private static final float REFLECT_MAX_ILLUMINANCE = 200;

    private final ALBiometricsService service;
    private final DetectController controller;
    private final FrameInfo frameInfo = new FrameInfo();
    private final DetectRules rules;
    private final DetectListener detectListener;
    private final FaceDetector detector;
    private final HandlerThread workThread;
    private final Handler workHandler;
    private final List<BaseState> states = new ArrayList<BaseState>();
    private final FaceDetectState faceDetectState;
    private final DefaultState defaultState;
    private BaseState current;
    /**
     * Mutable copy of ACTIONS, reshuffled by every start so each session gets its own order.
     */
    private final List<ABDetectType> actions = new ArrayList<ABDetectType>(Arrays.asList(ACTIONS));
    /** 会话序号：旧会话的消息和帧被丢弃；workSession 是工作线程上已开始的会话，消息带上它 */
    private volatile int session;
    /**
     * Written only on the worker thread. It lags session between start() and its posted runnable,
     * so messages sent in that window carry the old id and are dropped.
     */
    private int workSession;
    private volatile long startTime;
    /**
     * Set by finish and cleared in start's runnable, so the finish listener fires at most once per
     * session.
     */
    private boolean finished;
    /**
     * Face brightness of the first reflect frame; reflectScore is a later frame's brightness minus
     * this.
     */
    private float reflectBase;

    public DetectContext(ALBiometricsService service, DetectController controller) {
        this.service = service;
        this.controller = controller;
        rules = new DetectRules(this);
        detectListener = new DetectListener(this);
        detector = new FaceDetector(detectListener);
        workThread = new HandlerThread("ALBiometricsWork");
        workThread.start();
        workHandler = new Handler(workThread.getLooper(), this);
        faceDetectState = new FaceDetectState(this);
        defaultState = new DefaultState(this);
        states.add(faceDetectState);
        states.add(new AdjustBeginState(this));
        states.add(new AdjustEndState(this));
        // 其余消息由上下文自己处理
        states.add(new BaseState(this) {
            @Override
            public boolean handleMessage(Message msg) {
                return handleSessionMessage(msg);
            }
        });
        states.add(defaultState);
        // Stays defaultState until the first start runnable chooses a state.
        current = defaultState;
    }

    public void setParams(ALBiometricsParams params) {
        for (BaseState state : states) {
            state.setParams(params);
        }
        detectListener.setParams(params);
    }

    /**
     * 开始新会话
     */
    public void start() {
        // Drops frames and messages still queued from the previous session before the new one is
        // set up.
        workHandler.removeCallbacksAndMessages(null);
        final int id = ++session;
        startTime = System.currentTimeMillis();
        // Reset runs on the worker thread so it cannot interleave with a frame still being
        // detected. It is skipped if stop or another start bumped session before it ran.
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                if (id != session) {
                    return;
                }
                workSession = id;
                ALBiometricsParams params = service.getParams();
                SessionHolder.getInstance().reset(params.actionCount);
                TrackLogger.getInstance().setListener(detectListener);
                frameInfo.clear();
                detector.reset();
                Collections.shuffle(actions);
                finished = false;
                // A faceOnly session begins in faceDetectState; otherwise it begins in the default
                // state.
                current = params.faceOnly ? faceDetectState : defaultState;
                current.enter();
            }
        });
        // Set after the post, so any frame accepted because of this flag is queued behind the
        // reset runnable.
        SessionHolder.getInstance().setRunning(true);
    }

    /**
     * 停止会话：之后的帧和消息都不再处理
     */
    public void stop() {
        // The bump makes stale any runnable or message that outlives the removal below, including
        // one posted by a task that is already running.
        session++;
        SessionHolder.getInstance().setRunning(false);
        SessionHolder.getInstance().setPhase(DetectPhase.STOP);
        workHandler.removeCallbacksAndMessages(null);
    }

    public void release() {
        stop();
        // stop has just emptied the queue, so the looper ends once any task that is currently
        // running returns.
        workThread.quitSafely();
    }

    /**
     * 一帧 NV21 图像交给算法（在工作线程）
     */
    public void process(byte[] yuv, final int width, final int height, final int angle) {
        // Frames are ignored before start, and after stop or finish, because both clear running.
        if (!SessionHolder.getInstance().isRunning() || yuv == null) {
            return;
        }
        // The worker reads a private copy, so later writes to the caller's array cannot change a
        // queued frame.
        final byte[] data = yuv.clone();
        final int id = session;
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                if (id != session) {
                    return;
                }
                ABFaceFrame frame = detector.detect(data, width, height, angle);
                // Only frames with a face enter the five-frame window, but judge below sees every
                // frame.
                if (frame.hasFace()) {
                    frameInfo.addFrame(frame);
                }
                // Remaining time is passed in and goes negative once the timeout has passed.
                detector.judge(frame, timeToTimeOut());
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning true for a stale message tells Handler it was consumed, so no state sees it.
        if (msg.arg2 != session) {
            return true;
        }
        // Order matters: the first state to return true wins, and a change of state runs exit on
        // the old one before enter on the new one.
        for (BaseState state : states) {
            if (state.handleMessage(msg)) {
                if (state != current) {
                    current.exit();
                    current = state;
                    current.enter();
                }
                return true;
            }
        }
        // Messages that no state accepts are consumed as well.
        return true;
    }

    /**
     * 1 开始、4 下一个动作、5 动作通过、6 识别、8/9 反光、100 人脸结果、887 结束、998 失败过多后停止
     */
    private boolean handleSessionMessage(Message msg) {
        SessionHolder holder = SessionHolder.getInstance();
        DetectPhase phase = holder.getPhase();
        ABFaceFrame frame = (ABFaceFrame) msg.obj;
        switch (msg.what) {
            // Message 1 only moves on to 2 while the phase is INIT; in any other phase it is
            // consumed silently.
            case 1:
                if (phase == DetectPhase.INIT) {
                    sendEmptyMessage(2);
                }
                return true;
            case 4:
                if (phase == DetectPhase.ADJUST_END || phase == DetectPhase.ACTION_END) {
                    // The index is read before startAction increments it. The first action uses
                    // actions[0], and with a count of 5 the fifth action wraps back to actions[0].
                    holder.startAction(actions.get(holder.getActionIndex() % actions.size()));
                    holder.setPhase(DetectPhase.ACTION_BEGIN);
                    notifyDetectType(holder.getActionType(), false);
                }
                return true;
            case 5:
                if (phase == DetectPhase.ACTION_BEGIN) {
                    endAction(frame);
                }
                return true;
            case 6:
                // Recognition needs a frame with a face in RECOGNIZE_BEGIN. After it, afterActions
                // runs again to choose reflect or finish.
                if (phase == DetectPhase.RECOGNIZE_BEGIN && frame != null && frame.hasFace()) {
                    recognizeFace(frame.getImageData(), frame.getImageWidth(), frame.getImageHeight(),
                            frame.getImageAngle());
                    afterActions();
                }
                return true;
            case 8:
                // Message 8 has two roles. Without a frame it opens the reflect step; with a face
                // frame in REFLECT_BEGIN it records the baseline brightness.
                if (frame == null) {
                    holder.setPhase(DetectPhase.REFLECT_BEGIN);
                } else if (phase == DetectPhase.REFLECT_BEGIN && frame.hasFace()) {
                    reflectBase = frame.getDetectInfo().getBrightness();
                    holder.setPhase(DetectPhase.REFLECT_END);
                }
                return true;
            case 9:
                if (phase == DetectPhase.REFLECT_END && frame != null && frame.hasFace()) {
                    holder.getResult().setIlluminance(holder.getIlluminance());
                    // For example, a baseline of 80 and a later brightness of 95 give a
                    // reflectScore of 15.
                    holder.getResult().reflectScore = frame.getDetectInfo().getBrightness() - reflectBase;
                    sendEmptyMessage(887);
                }
                return true;
            case 100:
                // Handled in any phase, and finishes with the face-only result bundle.
                finish(0, holder.getResult().getFaceResult().toBundle());
                return true;
            case 887:
                finish(0, null);
                return true;
            case 998:
                // Stops through the service rather than finishing, so the listener is not called
                // here.
                service.stop();
                return true;
            default:
                return false;
        }
    }

    private void endAction(ABFaceFrame frame) {
        SessionHolder holder = SessionHolder.getInstance();
        holder.setPhase(DetectPhase.ACTION_END);
        holder.getActionResult().passed = true;
        holder.getActionResult().setEt(System.currentTimeMillis());
        // Both blink variants count toward blinkTimes.
        if (holder.getActionType() == ABDetectType.BLINK || holder.getActionType() == ABDetectType.BLINK_STILL) {
            holder.increaseBlinkTimes();
        }
        Bundle data = new Bundle();
        // act_idx is 1-based, because startAction has already incremented the index.
        data.putInt("act_idx", holder.getActionIndex());
        data.putInt("act_type", holder.getActionType().getValue());
        TrackLogger.getInstance().trackEvent("10008", data);
        // With an actionCount of 2, the first pass sees index 1 and asks for another action; the
        // second sees 2 and moves to afterActions.
        if (holder.getActionIndex() < service.getParams().actionCount) {
            sendMessage(4, frame);
        } else {
            afterActions();
        }
    }

    /**
     * 动作都完成后：还没有识别结果时先识别（RECOGNIZE_BEGIN），再反光检测或结束
     */
    private void afterActions() {
        SessionHolder holder = SessionHolder.getInstance();
        ALBiometricsParams params = service.getParams();
        // Recognition comes first when it is enabled and has no result yet. The phase then waits
        // for message 6 carrying a face frame.
        if (params.faceRecognizeEnable && holder.getResult().getRecognizeResult() == ALBiometricsResult.UNDEFINED) {
            holder.setPhase(DetectPhase.RECOGNIZE_BEGIN);
        } else if (params.reflectEnable && canReflect()) {
            sendEmptyMessage(8);
        } else {
            sendEmptyMessage(887);
        }
    }

    /**
     * 结束会话，每个会话只回调一次 OnFinishListener（在工作线程）
     */
    private void finish(int code, Bundle extras) {
        // Once finished, later successes and errors in the same session are ignored until start
        // clears the flag.
        if (finished) {
            return;
        }
        finished = true;
        SessionHolder holder = SessionHolder.getInstance();
        holder.setRunning(false);
        // STOP is 10 and FINISH is 9, so a stopped session keeps its STOP phase.
        if (holder.getPhase().getValue() < DetectPhase.FINISH.getValue()) {
            holder.setPhase(DetectPhase.FINISH);
        }
        // Tells the algorithm to stop judging further frames.
        detector.setDetectType(ABDetectType.DONE);
        Bundle result = new Bundle();
        if (extras != null) {
            result.putAll(extras);
        }
        // Written after the extras, so this code replaces any "result" entry that the extras
        // carried.
        result.putInt("result", code);
        if (code == 0) {
            // 没有动作时调整结束已存好人脸图，有动作时用调整结束的帧
            Bitmap image = holder.getFaceImage();
            if (image == null && holder.getAdjustFrame() != null) {
                // The fallback image is built from the adjust frame and mirrored horizontally.
                image = BitmapUtil.flipLeftRight(FaceImageUtil.getImageFromFaceFrame(holder.getAdjustFrame()));
            }
            if (image != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // JPEG quality 90 into an in-memory buffer; the bytes go under "faceImage".
                image.compress(Bitmap.CompressFormat.JPEG, 90, out);
                result.putByteArray("faceImage", out.toByteArray());
            }
            if (service.getParams().faceRecognizeEnable) {
                result.putInt("recognizeResult", holder.getResult().getRecognizeResult());
            }
        }
        Logging.d(TAG, "finish result: " + code);
        OnFinishListener listener = service.getOnFinishListener();
        if (listener != null) {
            listener.onFinished(result);
        }
    }

    /** 致命错误：以错误码结束会话 */
    public void notifyError(int errorCode, Bundle data) {
        finish(errorCode, data);
    }

    /**
     * 检测类型变化：算法改判该类型；onlyAlgorithm 为 false 时在页面线程提示（回调消息 4）
     */
    public void notifyDetectType(ABDetectType detectType, boolean onlyAlgorithm) {
        // The algorithm switches at once; only the page prompt is deferred to the UI thread.
        detector.setDetectType(detectType);
        if (!onlyAlgorithm && controller.callback != null) {
            HandlerUtils.runOnUiThread(new DetectTypeTask(controller, detectType));
        }
    }

    /** 交给页面的回调消息（11 帧、12 提示），在页面线程 */
    public void sendCallbackMessage(final int code, final Object data) {
        HandlerUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked when the task runs, not when it is posted, so events queued before stop
                // or finish are dropped.
                if (controller.callback != null && SessionHolder.getInstance().isRunning()) {
                    controller.callback.notifyEvent(code, data);
                }
            }
        });
    }

    /** 通知算法：3 调整开始，4 调整结束 */
    public void postEvent(int event) {
        detector.postEvent(event);
    }

    /** 记录调整结束那一帧的质量 */
    public void processQualityImage(ABFaceFrame frame, ALBiometricsResult.ImageResult qi) {
        qi.quality = frame.getDetectInfo().getQualityScore();
        qi.brightness = frame.getDetectInfo().getBrightness();
    }

    /**
     * 人脸识别：图像中找到人脸为 1，否则 0
     */
    public void recognizeFace(byte[] data, int width, int height, int angle) {
        // Runs the same detector synchronously on the given image. The frame is not added to
        // frameInfo and is not judged.
        ABFaceFrame frame = detector.detect(data, width, height, angle);
        SessionHolder.getInstance().getResult().setRecognizeResult(frame.hasFace() ? 1 : 0);
    }

    /** 环境足够暗时才能做反光检测 */
    public boolean canReflect() {
        float illuminance = SessionHolder.getInstance().getIlluminance();
        // An illuminance of -1 means not measured and is rejected. For example, 150 passes while
        // 200 fails.
        return illuminance >= 0 && illuminance < REFLECT_MAX_ILLUMINANCE;
    }

    /** 按会话开始时间和参数 timeout 计算的剩余时间 */
    private long timeToTimeOut() {
        // For example, a timeout of 20000 with 5000 ms elapsed since start leaves 15000.
        return startTime + service.getParams().timeout - System.currentTimeMillis();
    }

    public boolean isTimeOut() {
        return timeToTimeOut() <= 0;
    }

    public void sendMessage(Message msg) {
        // Every message sent through these helpers carries the worker's current session, which
        // handleMessage compares with session.
        msg.arg2 = workSession;
        workHandler.sendMessage(msg);
    }

    public void sendMessage(int what, Object obj) {
        sendMessage(workHandler.obtainMessage(what, obj));
    }

    public void sendEmptyMessage(int what) {
        sendMessage(what, null);
    }

    public void removeMessages(int what) {
        // Removes by code alone, without regard to which session queued the message.
        workHandler.removeMessages(what);
    }

    public void postStateMessage(StateMessage msg) {
        sendMessage(msg.what, msg.obj);
    }

    public Handler getWorkHandler() {
        return workHandler;
    }

    public ALBiometricsService getService() {
        return service;
    }

    public FrameInfo getFrameInfo() {
        return frameInfo;
    }

    public DetectListener getDetectListener() {
        return detectListener;
    }

    public DetectRules getRules() {
        return rules;
    }
}

/*
 * Frame and error rules. checkFrame grades a single frame, and the FrameInfo methods validate,
 * average and publish the window of recent face frames into SessionHolder. The two classifiers
 * sort error codes into a session-ending set and a page-prompt set. handleDetectType is the only
 * method that calls back into DetectContext.
 */
package com.alibaba.security.biometrics.service.build;

import com.alibaba.security.biometrics.service.model.detector.ABDetectType;
import com.alibaba.security.biometrics.service.model.detector.ABFaceFrame;

/**
 * 检测规则：帧检查、帧信息、错误码分类
 */
public class DetectRules {

    /** 提示：没有人脸 */
    public static final int ERROR_NO_FACE = -10210;
    /** 提示：光线太暗 */
    public static final int ERROR_TOO_DARK = -10211;
    /** 提示：人脸不在画面中间（DetectListener 使用 -10212） */
    public static final int ERROR_FRAME_INFO = -10212;
    /** 人脸亮度下限 */
    public static final float MIN_BRIGHTNESS = 60;
    /** 人脸中心偏离画面中心的上限（相对半宽/半高） */
    public static final float MAX_OFFSET = 0.5f;

    /**
     * Codes that end the session. They are found by a linear scan, so only membership matters.
     */
    private static final int[] FATAL_ERRORS = {-10204, -10205, -10206, -10213, -10214, -10215, -10407};

    private final DetectContext context;

    public DetectRules(DetectContext context) {
        this.context = context;
    }

    /**
     * 检查一帧，返回提示错误码，0 表示正常
     */
    public int checkFrame(ABFaceFrame frame) {
        if (frame == null || !frame.hasFace()) {
            return ERROR_NO_FACE;
        }
        // A missing face takes precedence over darkness. Brightness below 60, for example 45,
        // gives -10211, and an unset brightness of -1 also counts as too dark.
        return frame.getDetectInfo().getBrightness() < MIN_BRIGHTNESS ? ERROR_TOO_DARK : 0;
    }

    /**
     * 缓存的人脸帧都在画面中间时才能结束调整
     */
    public boolean isValidFrameInfo(FrameInfo frameInfo) {
        // An empty window never validates, so adjustment cannot end before a face frame has been
        // cached.
        if (frameInfo.getFrames().isEmpty()) {
            return false;
        }
        for (ABFaceFrame f : frameInfo.getFrames()) {
            // Yaw and pitch are compared with MAX_OFFSET, not the face box; a single frame with an
            // absolute yaw of 0.6 rejects the whole window.
            if (Math.abs(f.getDetectInfo().getYaw()) > MAX_OFFSET
                    || Math.abs(f.getDetectInfo().getPitch()) > MAX_OFFSET) {
                return false;
            }
        }
        return true;
    }

    /** 计算缓存帧的平均亮度 */
    public void updateFrameInfo(FrameInfo frameInfo) {
        float sum = 0;
        for (ABFaceFrame f : frameInfo.getFrames()) {
            sum += f.getDetectInfo().getBrightness();
        }
        // Float division: frames at 80, 90 and 100 give 90, and an empty window gives NaN.
        frameInfo.brightness = sum / frameInfo.getFrames().size();
    }

    /** 最新的人脸帧和亮度交给会话 */
    public void applyFrameInfo(FrameInfo frameInfo) {
        // Needs a non-empty window because it reads the last frame. Unless updateFrameInfo ran
        // first, the stored illuminance is -1 after clear, or a stale average.
        SessionHolder.getInstance().setFaceFrame(frameInfo.getFrames().get(frameInfo.getFrames().size() - 1));
        SessionHolder.getInstance().setIlluminance(frameInfo.brightness);
    }

    /**
     * 失败后继续当前动作：重新提示并让算法重新判断；DONE/AIMLESS 不处理
     */
    public void handleDetectType(ABDetectType detectType, boolean onlyAlgorithm) {
        if (detectType != ABDetectType.DONE && detectType != ABDetectType.AIMLESS) {
            context.notifyDetectType(detectType, onlyAlgorithm);
        }
    }

    /** 结束会话的错误 */
    public boolean isFatalError(int errorCode) {
        for (int code : FATAL_ERRORS) {
            if (code == errorCode) {
                return true;
            }
        }
        return false;
    }

    /** 交给页面提示的错误（回调消息 12） */
    public boolean isCallbackError(int errorCode) {
        // The three prompt codes above; none of them is in FATAL_ERRORS, so no code falls in both
        // sets.
        return errorCode == ERROR_NO_FACE || errorCode == ERROR_TOO_DARK || errorCode == ERROR_FRAME_INFO;
    }
}

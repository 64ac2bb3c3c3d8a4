/*
 * Session phases. Code orders them by getValue, as finish does when it raises any phase below 9 to
 * FINISH and leaves STOP (10) alone.
 */
package com.alibaba.security.biometrics.service.build;

/**
 * 检测阶段，按 getValue 排序
 */
public enum DetectPhase {

    INIT(0),
    FACE_DETECT(1),
    ADJUST_BEGIN(2),
    ADJUST_END(3),
    ACTION_BEGIN(4),
    ACTION_END(5),
    RECOGNIZE_BEGIN(6),
    REFLECT_BEGIN(7),
    REFLECT_END(8),
    FINISH(9),
    /** 调用方或致命错误停止了会话 */
    STOP(10);

    private final int value;

    DetectPhase(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

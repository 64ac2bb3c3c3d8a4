/*
 * Detection types with fixed integer values. endAction tracks getValue as act_type, and
 * handleDetectType ignores AIMLESS and DONE.
 */
package com.alibaba.security.biometrics.service.model.detector;

/**
 * 检测动作类型
 */
public enum ABDetectType {

    AIMLESS(0),
    KEEP_STILL(1),
    BLINK(2),
    MOUTH(3),
    POS_YAW(4),
    POS_PITCH(5),
    POS_PITCH_UP(6),
    POS_PITCH_DOWN(7),
    BLINK_STILL(8),
    MOUTH_STILL(9),
    YAW_STILL(10),
    PITCH_STILL(11),
    DONE(12);

    private final int value;

    ABDetectType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

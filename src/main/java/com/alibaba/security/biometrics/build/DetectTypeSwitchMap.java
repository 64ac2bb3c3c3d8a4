/*
 * Lookup table from an ABDetectType ordinal to a fixed case number from 1 to 10. It is sized by
 * values().length, so any ordinal is a valid index, and types not listed keep the default 0.
 */
package com.alibaba.security.biometrics.build;

import com.alibaba.security.biometrics.service.model.detector.ABDetectType;

/**
 * ABDetectType 的 switch 映射表
 */
public class DetectTypeSwitchMap {
    public static final int[] CASES = new int[ABDetectType.values().length];

    static {
        // For example, CASES[BLINK.ordinal()] is 1 wherever BLINK sits in the enum.
        CASES[ABDetectType.BLINK.ordinal()] = 1;
        CASES[ABDetectType.BLINK_STILL.ordinal()] = 2;
        CASES[ABDetectType.MOUTH.ordinal()] = 3;
        CASES[ABDetectType.MOUTH_STILL.ordinal()] = 4;
        CASES[ABDetectType.POS_PITCH.ordinal()] = 5;
        CASES[ABDetectType.POS_PITCH_DOWN.ordinal()] = 6;
        CASES[ABDetectType.PITCH_STILL.ordinal()] = 7;
        CASES[ABDetectType.POS_PITCH_UP.ordinal()] = 8;
        CASES[ABDetectType.POS_YAW.ordinal()] = 9;
        CASES[ABDetectType.YAW_STILL.ordinal()] = 10;
    }
}

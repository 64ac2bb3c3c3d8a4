package com.alibaba.security.biometrics.build;

import com.alibaba.security.biometrics.service.model.detector.ABDetectType;

/**
 * ABDetectType 的 switch 映射表
 */
public class DetectTypeSwitchMap {
    /**
     * Indexed by ABDetectType ordinal, with case numbers 1 to 10; enum entries not listed stay 0,
     * which matches no case.
     */
    public static final int[] $SwitchMap$com$alibaba$security$biometrics$service$model$detector$ABDetectType = new int[ABDetectType.values().length];

    static {
        // Each entry is guarded on its own, so a constant missing from the runtime enum skips only
        // that mapping.
        try {
            $SwitchMap$com$alibaba$security$biometrics$service$model$detector$ABDetectType[ABDetectType.BLINK.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$alibaba$security$biometrics$service$model$detector$ABDetectType[ABDetectType.BLINK_STILL.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$alibaba$security$biometrics$service$model$detector$ABDetectType[ABDetectType.MOUTH.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$alibaba$security$biometrics$service$model$detector$ABDetectType[ABDetectType.MOUTH_STILL.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$alibaba$security$biometrics$service$model$detector$ABDetectType[ABDetectType.POS_PITCH.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$alibaba$security$biometrics$service$model$detector$ABDetectType[ABDetectType.POS_PITCH_DOWN.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$alibaba$security$biometrics$service$model$detector$ABDetectType[ABDetectType.PITCH_STILL.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$alibaba$security$biometrics$service$model$detector$ABDetectType[ABDetectType.POS_PITCH_UP.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$alibaba$security$biometrics$service$model$detector$ABDetectType[ABDetectType.POS_YAW.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$alibaba$security$biometrics$service$model$detector$ABDetectType[ABDetectType.YAW_STILL.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
    }
}

/*
 * Algorithm failure reasons with fixed integer values; onDetectFailed receives the number from
 * getValue.
 */
package com.alibaba.security.biometrics.service.build;

/**
 * 算法失败原因
 */
public enum FailReason {

    UNKNOWN(0),
    TIMEOUT(1),
    NOFACE(2),
    ACTIONBLEND(3),
    NOTVIDEO(4),
    OCCLUSION(5);

    private final int value;

    FailReason(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

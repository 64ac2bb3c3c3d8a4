/*
 * Immutable pair of a failure type and the time at which it was recorded.
 */
package com.alibaba.security.biometrics.service.build;

/**
 * 一次动作失败的记录
 */
public class MineRecord {

    public final int failType;
    public final long time;

    public MineRecord(int failType, long time) {
        this.failType = failType;
        this.time = time;
    }
}

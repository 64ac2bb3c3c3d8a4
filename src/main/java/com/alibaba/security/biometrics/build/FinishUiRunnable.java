/*
 * Runnable that makes the receiver's activity show its finish state; run casts that activity to
 * ALBiometricsActivity, so any other activity type throws ClassCastException.
 */
package com.alibaba.security.biometrics.build;

import com.alibaba.security.biometrics.activity.ALBiometricsActivity;
import com.alibaba.security.biometrics.activity.BaseBroadcastsActivity;

/**
 * 在 UI 线程显示检测结束状态
 */
public class FinishUiRunnable implements Runnable {

    public final BaseBroadcastsActivity.FinishBiometricsBroadcast receiver;

    public FinishUiRunnable(BaseBroadcastsActivity.FinishBiometricsBroadcast receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        ((ALBiometricsActivity) receiver.getActivity()).showFinish();
    }
}

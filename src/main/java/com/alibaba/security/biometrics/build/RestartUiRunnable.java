/*
 * Runnable holding a reason code that asks the receiver's activity to restart detection with it;
 * the activity must be an ALBiometricsActivity for the cast in run to succeed.
 */
package com.alibaba.security.biometrics.build;

import com.alibaba.security.biometrics.activity.ALBiometricsActivity;
import com.alibaba.security.biometrics.activity.BaseBroadcastsActivity;

/**
 * 在 UI 线程重新开始检测
 */
public class RestartUiRunnable implements Runnable {

    public final BaseBroadcastsActivity.RestartBiometricsBroadcast receiver;
    public final int reason;

    public RestartUiRunnable(BaseBroadcastsActivity.RestartBiometricsBroadcast receiver, int reason) {
        this.receiver = receiver;
        this.reason = reason;
    }

    @Override
    public void run() {
        ((ALBiometricsActivity) receiver.getActivity()).restartDetect(reason);
    }
}

/*
 * Runnable that finishes the activity of the given finish-broadcast receiver; the activity is
 * looked up only when the task runs, not when it is built.
 */
package com.alibaba.security.biometrics.build;

import com.alibaba.security.biometrics.activity.BaseBroadcastsActivity;

/**
 * 结束状态显示后关闭页面
 */
public class FinishDelayedRunnable implements Runnable {

    public final BaseBroadcastsActivity.FinishBiometricsBroadcast receiver;

    public FinishDelayedRunnable(BaseBroadcastsActivity.FinishBiometricsBroadcast receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        receiver.getActivity().finish();
    }
}

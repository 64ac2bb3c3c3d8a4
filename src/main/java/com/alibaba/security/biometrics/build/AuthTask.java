/*
 * Bridges the bound auth service to a liveness session. start builds an AlBiometricsManager whose
 * listener forwards results, cancels and track logs to the caller's remote callback, then opens
 * the check. restart and finish only send broadcasts through BaseBroadcastsActivity, so they
 * return without waiting for the page.
 */
package com.alibaba.security.biometrics.build;

import android.os.Bundle;
import android.os.RemoteException;

import com.alibaba.security.biometrics.ALBiometricsEventListener;
import com.alibaba.security.biometrics.activity.BaseBroadcastsActivity;
import com.alibaba.security.biometrics.aidl.AuthAidlService;
import com.alibaba.security.biometrics.params.ALBiometricsParams;
import com.alibaba.security.common.log.Logging;
import com.alibaba.security.common.track.model.TrackLog;

/**
 * 认证服务的任务：为服务的调用方启动活体检测，并通过广播重新开始或结束检测
 */
public class AuthTask {

    public static final String TAG = "AuthTask";

    /**
     * Kept for the task's owner; start uses only the service passed as its argument.
     */
    public final AuthAidlStub stub;
    public final AuthAidlService service;
    /** 调用方的透传参数 */
    public final Bundle params;

    public AuthTask(AuthAidlStub stub, AuthAidlService service, Bundle params) {
        this.stub = stub;
        this.service = service;
        this.params = params;
    }

    /**
     * 启动活体检测，事件转交 service.authCallback
     */
    public void start(final AuthAidlService service) {
        // A new manager for each start call, so every start gets its own listener and params.
        AlBiometricsManager manager = new AlBiometricsManager(service);
        manager.setEventListener(new ALBiometricsEventListener() {
            @Override
            public void onResult(int code, Bundle result) {
                try {
                    // authCallback is read when the event arrives, not when start runs, so the
                    // service's current callback receives it; a RemoteException is logged and
                    // dropped.
                    service.authCallback.onResult(code, result);
                } catch (RemoteException e) {
                    Logging.e(TAG, e);
                }
            }

            @Override
            public void onCancel(int code) {
                try {
                    // A cancel is reported to the caller as onError with the cancel code and an
                    // empty Bundle.
                    service.authCallback.onError(code, new Bundle());
                } catch (RemoteException e) {
                    Logging.e(TAG, e);
                }
            }

            @Override
            public void onLogTrack(TrackLog log) {
                // The track log's params are copied into a new Bundle, its code is added under
                // "code", and the Bundle is sent as event "doRecord".
                Bundle data = new Bundle(log.getParams());
                data.putString("code", log.getCode());
                try {
                    service.authCallback.onEvent("doRecord", data);
                } catch (RemoteException e) {
                    Logging.e(TAG, e);
                }
            }
        });
        // A null caller Bundle becomes an empty one, and the page params always start from a new
        // ALBiometricsParams.
        manager.setup(params != null ? params : new Bundle(), new ALBiometricsParams());
        manager.open(service);
    }

    /**
     * 重新开始检测
     */
    public void restart(AuthAidlService service, Bundle data) {
        // Sent as a broadcast; this method does not check that a page is running.
        BaseBroadcastsActivity.sendRestart(service, data);
    }

    /**
     * 结束检测，cmd 为结束状态
     */
    public void finish(AuthAidlService service, int cmd, Bundle data) {
        // cmd is passed along as the finish state, with data, in the same broadcast way as
        // restart.
        BaseBroadcastsActivity.sendFinish(service, cmd, data);
    }
}

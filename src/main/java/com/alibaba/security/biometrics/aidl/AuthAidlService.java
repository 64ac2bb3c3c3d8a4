/*
 * Bound service for other apps: each bind returns a new AuthAidlStub over this service, and the
 * task and caller callback live in its fields.
 */
package com.alibaba.security.biometrics.aidl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.alibaba.security.biometrics.build.AuthAidlStub;
import com.alibaba.security.biometrics.build.AuthCallback;
import com.alibaba.security.biometrics.build.AuthTask;

/**
 * 供其他应用绑定的人脸认证服务
 */
public class AuthAidlService extends Service {

    /** 当前的认证任务 */
    public AuthTask authTask;

    /** 调用方的回调 */
    public AuthCallback authCallback;

    @Override
    public IBinder onBind(Intent intent) {
        // A fresh stub is created for every bind, and all stubs share this service's authTask and
        // authCallback.
        return new AuthAidlStub(this);
    }
}

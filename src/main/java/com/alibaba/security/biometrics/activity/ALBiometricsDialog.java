package com.alibaba.security.biometrics.activity;

import android.content.Context;

import com.alibaba.security.biometrics.build.AlBiometricsManager;

/**
 * 在调用方 Activity 上以 dialog 展示活体检测
 */
public class ALBiometricsDialog {

    public static void show(Context context, AlBiometricsManager manager) {
        // dialog mode: issue 6
    }
}

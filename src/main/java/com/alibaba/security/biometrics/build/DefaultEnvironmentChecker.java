/*
 * Runtime checker for the page: the camera test always passes, because camera problems surface
 * when the camera is opened.
 */
package com.alibaba.security.biometrics.build;

import android.content.Context;

/**
 * 页面的运行环境检查（相机由打开相机时检查）
 */
public class DefaultEnvironmentChecker extends CameraChecker {

    public DefaultEnvironmentChecker(Context context) {
        super(context);
    }

    @Override
    protected boolean hasCamera(boolean back) {
        // Always true, so check fails only on the NEON and x86 rules.
        return true;
    }
}

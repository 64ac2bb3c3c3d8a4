/*
 * Device checks that record a failure code: the runtime check comes first, then the camera check,
 * with hasCamera left to subclasses.
 */
package com.alibaba.security.biometrics.build;

import android.content.Context;

import com.alibaba.security.biometrics.service.util.SystemUtil;

/**
 * 设备检查：运行环境（NEON、x86）与所需的相机
 */
public abstract class CameraChecker {

    public final Context context;
    /** 检查失败的错误码 */
    public int errorCode;

    public CameraChecker(Context context) {
        this.context = context;
    }

    /**
     * 运行环境是否支持：不支持 NEON 为 -10100，不允许的 x86 设备为 -10101
     */
    public boolean isSupported(boolean supportX86) {
        // The NEON check runs first, so a device failing both checks reports -10100.
        if (!SystemUtil.supportNEON()) {
            errorCode = -10100;
            return false;
        }
        if (!supportX86 && SystemUtil.isX86()) {
            errorCode = -10101;
            return false;
        }
        return true;
    }

    /**
     * 运行环境与相机检查，没有所需朝向的相机为 -10102
     */
    public boolean check(boolean supportX86) {
        if (!isSupported(supportX86)) {
            return false;
        }
        // The facing to look for comes from DeviceCapability's back-camera setting at call time.
        if (!hasCamera(DeviceCapability.isBackCamera())) {
            errorCode = -10102;
            return false;
        }
        return true;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * 是否有所需朝向的相机
     */
    protected abstract boolean hasCamera(boolean back);
}

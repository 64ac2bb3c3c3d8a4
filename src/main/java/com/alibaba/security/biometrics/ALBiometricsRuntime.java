package com.alibaba.security.biometrics;

import com.alibaba.security.biometrics.build.AlBiometricsManager;

/**
 * 活体检测运行时：当前会话的管理对象
 */
public class ALBiometricsRuntime {

    /** 正在运行的会话的 manager，由 ALBiometricsActivity.start 写入 */
    public static AlBiometricsManager mGlobalAlBiometricManager;
}

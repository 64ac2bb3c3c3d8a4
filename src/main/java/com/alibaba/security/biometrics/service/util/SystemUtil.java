package com.alibaba.security.biometrics.service.util;

import android.os.Build;

/**
 * 设备 CPU 能力
 */
public final class SystemUtil {

    /**
     * 检测算法需要 NEON（ARMv7 及以上）或 x86：只有 armeabi 等旧 ABI 时不支持
     */
    public static boolean supportNEON() {
        // Any supported ABI counts, not only the preferred one.
        for (String abi : Build.SUPPORTED_ABIS) {
            if (abi.startsWith("arm64") || abi.equals("armeabi-v7a") || abi.startsWith("x86")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 首选 ABI 是否为 x86
     */
    public static boolean isX86() {
        // Checks only the first entry. An empty list gives false.
        return Build.SUPPORTED_ABIS.length > 0 && Build.SUPPORTED_ABIS[0].startsWith("x86");
    }
}

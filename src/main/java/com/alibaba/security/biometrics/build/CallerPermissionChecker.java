/*
 * Checks whether the process on the other side of the current binder call holds a permission,
 * returning the Context permission result for that caller's pid and uid; a null argument throws
 * IllegalArgumentException.
 */
package com.alibaba.security.biometrics.build;

import android.content.Context;
import android.os.Binder;

/**
 * 检查权限的类
 */
public class CallerPermissionChecker {
    /**
     * 检测调用者是否有权限
     */
    public static int checkCallerPermission(Context context, String permission) {
        if (permission == null || context == null) {
            throw new IllegalArgumentException("context or permission is null");
        }
        int pid = Binder.getCallingPid();
        int uid = Binder.getCallingUid();
        return context.checkPermission(permission, pid, uid);
    }
}

/*
 * Posts runnables to a Handler bound to the main looper. They run later on the UI thread, even
 * when the caller is already on it; the delayed variant waits delayMillis first.
 */
package com.alibaba.security.biometrics.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 切换到 UI 线程执行
 */
public final class HandlerUtils {

    public static final Handler UI_HANDLER = new Handler(Looper.getMainLooper());

    public static void runOnUiThread(Runnable runnable) {
        UI_HANDLER.post(runnable);
    }

    public static void runOnUiThreadDelayed(Runnable runnable, long delayMillis) {
        UI_HANDLER.postDelayed(runnable, delayMillis);
    }
}

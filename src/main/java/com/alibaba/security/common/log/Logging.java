/*
 * Every method forwards to android.util.Log with the same tag and message. isEnable always returns
 * true, so callers that check it always log.
 */
package com.alibaba.security.common.log;

import android.util.Log;

/**
 * SDK 日志输出，转交 android.util.Log
 */
public final class Logging {

    public static boolean isEnable() {
        return true;
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    public static void e(String tag, Throwable tr) {
        // The throwable's toString becomes the message; String.valueOf turns a null throwable into
        // "null" instead of throwing.
        Log.e(tag, String.valueOf(tr), tr);
    }
}

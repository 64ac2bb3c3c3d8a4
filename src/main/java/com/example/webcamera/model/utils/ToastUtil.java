/*
 * Shows a toast through the Context saved by MyApplication, so it works only after
 * MyApplication.onCreate has run.
 */
package com.example.webcamera.model.utils;

import android.widget.Toast;

import com.example.webcamera.MyApplication;

/**
 *  Toast 提示工具
 */
public class ToastUtil {

    public static void showShortToast(String msg) {
        Toast.makeText(MyApplication.context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(String msg) {
        Toast.makeText(MyApplication.context, msg, Toast.LENGTH_LONG).show();
    }
}

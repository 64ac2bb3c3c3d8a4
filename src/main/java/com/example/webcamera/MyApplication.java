/*
 * Stores the application instance in a static field during onCreate, so code without its own
 * Context, such as ToastUtil, can reach one. The field is null until onCreate runs.
 */
package com.example.webcamera;

import android.app.Application;
import android.content.Context;

/**
 *  应用：保存全局 Context（ToastUtil 使用）
 */
public class MyApplication extends Application {

    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }
}

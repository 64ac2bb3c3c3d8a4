/*
 * Sends report records off the caller's thread. report(code, bundle) fills in the code and queues
 * the bundle, with this reporter, as a LogRecordTask. report(Throwable) turns an exception into
 * such a bundle under code 10099, holding its text and stack trace. setManager copies the
 * manager's config into the shared field.
 */
package com.alibaba.security.biometrics.build;

import android.os.Bundle;
import android.util.Log;

import com.alibaba.security.biometrics.theme.ALBiometricsConfig;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 日志上报：每条记录经 LogRecordTask 在后台线程交给配置的日志回调
 */
public class ErrorReporter {

    public static final ErrorReporter INSTANCE = new ErrorReporter();

    /** 当前会话的配置，setManager 时取自 manager */
    public ALBiometricsConfig config;

    /**
     * A single worker thread runs the records one at a time, in the order they were submitted.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static ErrorReporter getInstance() {
        return INSTANCE;
    }

    public void setManager(AlBiometricsManager manager) {
        config = manager.getConfig();
    }

    public void report(String code, Bundle bundle) {
        // A "code" entry the caller already put in the bundle is kept; the argument only fills the
        // key when it is absent.
        if (!bundle.containsKey("code")) {
            bundle.putString("code", code);
        }
        executor.execute(new LogRecordTask(this, bundle));
    }

    /**
     * 上报异常（事件 10099）
     */
    public void report(Throwable e) {
        Bundle bundle = new Bundle();
        bundle.putString("msg", String.valueOf(e));
        bundle.putString("stack", Log.getStackTraceString(e));
        report("10099", bundle);
    }
}

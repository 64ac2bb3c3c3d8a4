/*
 * Carries the log-record callback into a detection session. build copies the Builder's callback
 * reference onto a new config, so each build call gives a separate object that shares the same
 * callback.
 */
package com.alibaba.security.biometrics.theme;

import android.os.Bundle;

/**
 * 活体检测配置，activity 和 dialog 两种模式共享
 */
public class ALBiometricsConfig {

    /** 日志记录回调 */
    public LogRecordCallback callback;

    public LogRecordCallback getCallback() {
        return callback;
    }

    /**
     * 日志记录回调：每条上报记录交给调用方
     */
    public interface LogRecordCallback {
        void onLogRecord(Bundle data);
    }

    public static class Builder {
        public LogRecordCallback callback;

        public Builder setCallback(LogRecordCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * A Builder with no callback set produces a config whose callback is null.
         */
        public ALBiometricsConfig build() {
            ALBiometricsConfig config = new ALBiometricsConfig();
            config.callback = callback;
            return config;
        }
    }
}

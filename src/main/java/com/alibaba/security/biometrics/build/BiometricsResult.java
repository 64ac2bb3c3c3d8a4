/*
 * Holds the session's result code and environment flag, and passes the result to the listener at
 * most once until reset.
 */
package com.alibaba.security.biometrics.build;

import android.os.Bundle;

/**
 * 结果派发代理：记录本次会话的结果码，并把结果交给监听（每次检测一次）
 */
public class BiometricsResult extends BasePageComponent {

    /** 结果码：0 通过，其它为错误码 */
    public int errorCode;
    /** 运行环境是否支持，由 EnvironmentComponent 写入 */
    public boolean environmentSupported;
    /** 结果是否已交给监听 */
    public boolean dispatched;

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setEnvironmentSupported(boolean environmentSupported) {
        this.environmentSupported = environmentSupported;
    }

    public boolean isEnvironmentSupported() {
        return environmentSupported;
    }

    /**
     * 把结果交给监听的 onResult
     */
    public void dispatch(Bundle result) {
        // The dispatched flag makes repeated calls after the first a no-op; with no listener,
        // nothing is sent and the flag stays false.
        if (!dispatched && eventListener != null) {
            dispatched = true;
            eventListener.onResult(errorCode, result);
        }
    }

    /**
     * 重新开始检测前清除上次的结果
     */
    public void reset() {
        // The environment flag is kept, so a restart does not need the environment checked again.
        errorCode = 0;
        dispatched = false;
    }
}

/*
 * Immutable pair of an error code and an optional bundle, readable through the final public fields
 * or through the getters.
 */
package com.alibaba.security.biometrics.service.build;

import android.os.Bundle;

/**
 * 交给页面的非致命检测错误（回调消息 12）
 */
public class DetectErrorEvent {

    public final int code;
    public final Bundle bundle;

    public DetectErrorEvent(int code, Bundle bundle) {
        this.code = code;
        this.bundle = bundle;
    }

    public int getCode() {
        return code;
    }

    public Bundle getBundle() {
        return bundle;
    }
}

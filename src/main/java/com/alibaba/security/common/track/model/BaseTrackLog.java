/*
 * Immutable pair of an event code and its Bundle parameters. The Bundle is stored as passed, so
 * later changes to it are visible through getParams.
 */
package com.alibaba.security.common.track.model;

import android.os.Bundle;

/**
 * 埋点记录：事件码与参数
 */
public class BaseTrackLog {

    public final String code;
    public final Bundle params;

    public BaseTrackLog(String code, Bundle params) {
        this.code = code;
        this.params = params;
    }

    public String getCode() {
        return code;
    }

    public Bundle getParams() {
        return params;
    }
}

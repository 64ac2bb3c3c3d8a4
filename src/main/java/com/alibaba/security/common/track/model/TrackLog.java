/*
 * Type handed to onLogTrack listeners; it adds no state to BaseTrackLog.
 */
package com.alibaba.security.common.track.model;

import android.os.Bundle;

/**
 * 交给调用方的埋点记录
 */
public class TrackLog extends BaseTrackLog {

    public TrackLog(String code, Bundle params) {
        super(code, params);
    }
}

/*
 * Process-wide relay for tracking events. start points it at the session's DetectListener, and
 * trackEvent forwards each event as a TrackLog until another listener is set.
 */
package com.alibaba.security.biometrics.service.build;

import android.os.Bundle;

import com.alibaba.security.common.track.model.TrackLog;

/**
 * 埋点：事件交给当前会话的 DetectListener（再到 OnLogTrackListener）
 */
public class TrackLogger {

    private static final TrackLogger INSTANCE = new TrackLogger();

    private volatile DetectListener listener;

    public static TrackLogger getInstance() {
        return INSTANCE;
    }

    public void setListener(DetectListener listener) {
        this.listener = listener;
    }

    public void trackEvent(String code, Bundle params) {
        // Read once into a local, so a concurrent setListener cannot change the target between the
        // null check and the call.
        DetectListener l = listener;
        if (l != null) {
            // A null params is replaced by an empty Bundle.
            l.notifyTrack(new TrackLog(code, params == null ? new Bundle() : params));
        }
    }

    public void trackException(Throwable throwable) {
        Bundle data = new Bundle();
        // String.valueOf gives "null" for a null throwable and otherwise its toString.
        data.putString("msg", String.valueOf(throwable));
        trackEvent("10099", data);
    }
}

/*
 * Callback notified when an audio playback ends.
 */
package com.alibaba.security.biometrics.build;

public interface PlaybackCallback {
    /**
     * 播放结束回调
     */
    void onFinished();
}

/*
 * Plays one raw-resource prompt at a time. Each start releases the previous MediaPlayer before
 * creating a new one, so at most one player is held. When muted, or when MediaPlayer.create
 * returns null, nothing plays: the callback fires at once and 0 is returned. Otherwise the
 * callback fires on completion and the clip length in milliseconds is returned.
 */
package com.alibaba.security.biometrics.build;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * 用 MediaPlayer 播放 raw 资源中的提示音；静音时不播放
 */
public class MediaAudioPlayer implements AudioPlayer {

    public final Context context;
    /** 当前的播放器，停止后为 null */
    public MediaPlayer player;
    public boolean muted;
    public long duration;

    public MediaAudioPlayer(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public int start(int index) {
        return startWithCallback(index, null);
    }

    @Override
    public int startWithCallback(int index, final PlaybackCallback callback) {
        // Releasing first lets a new prompt cut off the old one and leaves player null unless a
        // new one is created below.
        stop();
        duration = 0;
        if (!muted) {
            player = MediaPlayer.create(context, index);
        }
        if (player == null) {
            // 静音或无法播放：直接结束
            if (callback != null) {
                callback.onFinished();
            }
            return 0;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (callback != null) {
                    callback.onFinished();
                }
            }
        });
        player.start();
        // Stored so getDuration() reports the clip that just started, or 0 when nothing played.
        duration = player.getDuration();
        return (int) duration;
    }

    @Override
    public void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public void destroy() {
        stop();
    }

    @Override
    public void setMuted(boolean mute) {
        // Muting stops the current clip at once; unmuting only affects the next start.
        muted = mute;
        if (mute) {
            stop();
        }
    }

    @Override
    public boolean isMuted() {
        return muted;
    }
}

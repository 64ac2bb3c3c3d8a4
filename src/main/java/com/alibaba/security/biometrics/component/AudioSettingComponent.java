/*
 * Decides when the page is created whether prompt sounds start muted. It reads the system ringer
 * mode and stores the answer in muted, where the page reads it to set its sound switch. It also
 * keeps the event listener it is given.
 */
package com.alibaba.security.biometrics.component;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;

import com.alibaba.security.biometrics.ALBiometricsEventListener;
import com.alibaba.security.biometrics.build.BasePageComponent;
import com.alibaba.security.biometrics.params.ALBiometricsParams;
import com.alibaba.security.common.log.Logging;

/**
 * 声音设置组件：页面开始时按系统铃声模式决定提示音是否静音，页面据此设置声音开关
 */
public class AudioSettingComponent extends BasePageComponent {

    /** 提示音是否静音 */
    public boolean muted;

    @Override
    public boolean onCreate(Activity activity, ALBiometricsParams params,
                            ALBiometricsEventListener eventListener) {
        if (Logging.isEnable()) {
            Logging.d(TAG, "AudioSettingComponent onCreate");
        }
        this.eventListener = eventListener;
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Silent and vibrate modes both count as muted; only RINGER_MODE_NORMAL leaves sound on.
        muted = audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL;
        return false;
    }
}

/*
 * On ACTION_SCREEN_OFF alone, sends the finish broadcast with code -10302 and no data; other
 * actions are ignored. The system delivers screen-off only to receivers registered at runtime, so
 * this one has to be registered in code.
 */
package com.alibaba.security.biometrics.build;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.security.biometrics.activity.BaseBroadcastsActivity;

/**
 * 屏幕关闭时结束检测：发送结束广播（-10302），页面关闭并通知监听取消
 */
public class ScreenOffReceiver extends BroadcastReceiver {

    public final ScreenOffComponent owner;

    public ScreenOffReceiver(ScreenOffComponent owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            BaseBroadcastsActivity.sendFinish(context, -10302, null);
        }
    }
}

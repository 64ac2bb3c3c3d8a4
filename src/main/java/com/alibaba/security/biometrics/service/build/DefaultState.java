/*
 * Fallback state that only logs when it is entered and exited.
 */
package com.alibaba.security.biometrics.service.build;

import android.os.Message;

import com.alibaba.security.common.log.Logging;

/**
 * 默认的状态
 */
public class DefaultState extends BaseState {

    public DefaultState(DetectContext context) {
        super(context);
    }

    @Override
    public void exit() {
        if (Logging.isEnable()) {
            Logging.d(TAG, "DefaultState exit()");
        }
    }

    /**
     * 默认的所有都进行null实现
     */
    @Override
    public void enter() {
        if (Logging.isEnable()) {
            Logging.d(TAG, "DefaultState enter()");
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returns true for every message, so whatever reaches this state counts as handled and
        // nothing else is done.
        return true;
    }
}

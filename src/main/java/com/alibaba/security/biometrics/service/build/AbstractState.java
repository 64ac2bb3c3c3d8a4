/*
 * Base state whose enter and exit do nothing and whose handleMessage reports every message as
 * unhandled.
 */
package com.alibaba.security.biometrics.service.build;

import android.os.Message;

/**
 * 状态基类：进入、退出与消息处理（返回 true 表示已处理）
 */
public abstract class AbstractState {

    public void enter() {
    }

    public void exit() {
    }

    public boolean handleMessage(Message msg) {
        return false;
    }
}

/*
 * Immutable what and obj pair; postStateMessage turns it into a session-stamped message.
 */
package com.alibaba.security.biometrics.service.build;

/**
 * 发给状态机的消息
 */
public class StateMessage {

    public final int what;
    public final Object obj;

    public StateMessage(int what, Object obj) {
        this.what = what;
        this.obj = obj;
    }
}

/*
 * Two callbacks, for algorithm messages and for errors, each with a code and a bundle.
 */
package com.alibaba.security.biometrics.service.build;

import android.os.Bundle;

/**
 * 算法消息与错误回调
 */
public interface MessageListener {

    void onMessage(int msgCode, Bundle data);

    void onError(int errorCode, Bundle data);
}

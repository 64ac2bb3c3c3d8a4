package com.alibaba.security.biometrics.build;

import android.os.Bundle;

/**
 * 认证服务回调
 */
interface AuthCallback {

    /** 事件，如 "doRecord" 日志记录 */
    void onEvent(String name, in Bundle data);

    /** 错误或取消 */
    void onError(int code, in Bundle data);

    /** 检测结果：0 通过，负数为错误码 */
    void onResult(int code, in Bundle result);
}

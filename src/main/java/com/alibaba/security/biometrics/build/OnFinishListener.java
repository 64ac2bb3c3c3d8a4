package com.alibaba.security.biometrics.build;

import android.os.Bundle;

/**
 * 检测结束回调
 */
public interface OnFinishListener {

    /**
     * @param result 检测结果，"result" 为结果码（0 通过，负数为错误码）
     */
    void onFinished(Bundle result);
}

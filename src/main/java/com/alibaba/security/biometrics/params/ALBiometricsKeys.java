package com.alibaba.security.biometrics.params;

/**
 * 活体检测的参数键与结果码
 */
public interface ALBiometricsKeys {

    /** 重新开始广播 data 中的原因码 */
    String KEY_ERROR_DETECT_K = "KEY_ERROR_DETECT_K";

    /** 用户在退出对话框中点击“退出”：onCancel 的结果码 */
    int CANCEL_BY_USER = -10301;
}

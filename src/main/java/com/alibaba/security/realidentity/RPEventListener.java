package com.alibaba.security.realidentity;

/**
 * 实人认证结束回调
 */
public interface RPEventListener {

    /**
     * @param audit 认证结果
     * @param code  结果码
     * @param msg   结果说明
     */
    void onFinish(RPResult audit, String code, String msg);
}

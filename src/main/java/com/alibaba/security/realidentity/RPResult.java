package com.alibaba.security.realidentity;

/**
 * 实人认证结果
 */
public enum RPResult {
    /** 认证通过 */
    AUDIT_PASS,
    /** 认证不通过 */
    AUDIT_FAIL,
    /** 未认证：取消或未能开始 */
    AUDIT_NOT
}

/*
 * Copies the bundle's int "result" into the shared BiometricsResult as its error code, then
 * dispatches the whole bundle; a missing key reads as 0.
 */
package com.alibaba.security.biometrics.build;

import android.os.Bundle;

/**
 * 组装结果：引擎或页面的结果数据（"result" 为结果码）交给 BiometricsResult 派发
 */
public class ResultComponent extends BasePageComponent {

    public void onFinished(Bundle result) {
        BiometricsResult biometricsResult = ComponentHolder.getInstance(BiometricsResult.class);
        biometricsResult.setErrorCode(result.getInt("result"));
        biometricsResult.dispatch(result);
    }
}

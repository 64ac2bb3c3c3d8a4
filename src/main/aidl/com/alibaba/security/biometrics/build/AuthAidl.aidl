package com.alibaba.security.biometrics.build;

import android.os.Bundle;
import com.alibaba.security.biometrics.build.AuthCallback;

/**
 * 人脸认证服务
 */
interface AuthAidl {

    void process2(int cmd, in Bundle params, AuthCallback callback);

    Bundle processSync(int cmd, in Bundle params);

    Bundle detectFromYuv(in Bundle params);

    Bundle extractFeature(in Bundle params);

    Bundle restart(in Bundle params);

    Bundle finish(int cmd, in Bundle params);

    String getVersion();
}

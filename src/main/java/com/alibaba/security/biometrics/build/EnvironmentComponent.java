/*
 * Checks on each resume that the device can run detection and records the outcome in the shared
 * BiometricsResult. The checker is built in onCreate, so onResume relies on onCreate having run. A
 * device without NEON support fails first with error -10100. Otherwise the checker decides, using
 * the supportX86 setting, and supplies its own error code. A failure returns true to end the flow;
 * success marks the environment as supported and returns false.
 */
package com.alibaba.security.biometrics.build;

import android.app.Activity;

import com.alibaba.security.biometrics.ALBiometricsEventListener;
import com.alibaba.security.biometrics.params.ALBiometricsParams;
import com.alibaba.security.biometrics.service.util.SystemUtil;
import com.alibaba.security.common.log.Logging;

@ComponentPriority(priority = 8)
public class EnvironmentComponent extends BasePageComponent {

    public CameraChecker environmentChecker;

    @Override
    public boolean onCreate(Activity activity, ALBiometricsParams params,
                            ALBiometricsEventListener eventListener) {
        // Built from the application context, so the checker keeps no reference to the activity.
        environmentChecker = new DefaultEnvironmentChecker(activity.getApplicationContext());
        if (Logging.isEnable()) {
            Logging.d(TAG, "EnvironmentComponent onCreate");
        }
        return false;
    }

    @Override
    public boolean onResume(Activity activity) {

        if (Logging.isEnable()) {
            Logging.d(TAG, "EnvironmentComponent onResume");
        }
        if (!SystemUtil.supportNEON()) {
            ComponentHolder.getInstance(BiometricsResult.class).setErrorCode(-10100);
            ComponentHolder.getInstance(BiometricsResult.class).setEnvironmentSupported(false);
            return true;
        }

        // getDefaultParams falls back to fresh parameters when none were registered, so supportX86
        // then takes the default value.
        boolean supportX86 = FaceParamsComponent.getDefaultParams().supportX86;

        if (!environmentChecker.isSupported(supportX86)) {
            // 当前环境不支持时结束流程
            int errorCode = environmentChecker.getErrorCode();
            ComponentHolder.getInstance(BiometricsResult.class).setErrorCode(errorCode);
            ComponentHolder.getInstance(BiometricsResult.class).setEnvironmentSupported(false);
            return true;
        }
        // Set on every successful resume, so a later pass overwrites an earlier failure flag.
        ComponentHolder.getInstance(BiometricsResult.class).setEnvironmentSupported(true);
        return false;
    }

    @Override
    public boolean onPause(Activity activity) {
        if (Logging.isEnable()) {
            Logging.d(TAG, "EnvironmentComponent onPause");
        }
        return false;
    }

    @Override
    public boolean onDestroy(Activity activity) {
        if (Logging.isEnable()) {
            Logging.d(TAG, "EnvironmentComponent onDestroy");
        }
        return false;
    }


}

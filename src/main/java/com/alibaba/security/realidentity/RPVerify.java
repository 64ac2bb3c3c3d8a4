/*
 * Starts a liveness check for a verification token and reports the outcome through exactly one
 * onFinish call per result or cancel event. The token goes in the extras Bundle under
 * "verifyToken", and the detection uses default page params. The listener is attached before setup
 * and open.
 */
package com.alibaba.security.realidentity;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.security.biometrics.ALBiometricsEventListener;
import com.alibaba.security.biometrics.activity.BaseBroadcastsActivity;
import com.alibaba.security.biometrics.build.AlBiometricsManager;
import com.alibaba.security.biometrics.params.ALBiometricsParams;
import com.alibaba.security.common.track.model.TrackLog;

/**
 * 实人认证入口：为认证 Token 运行活体检测，并把检测结果映射为 {@link RPResult}
 */
public class RPVerify {

    public static void start(final Context context, String verifyToken, final RPEventListener listener) {
        Bundle extras = new Bundle();
        extras.putString("verifyToken", verifyToken);
        AlBiometricsManager manager = new AlBiometricsManager(context);
        manager.setEventListener(new ALBiometricsEventListener() {
            @Override
            public void onResult(int code, Bundle result) {
                // 结束检测页面
                BaseBroadcastsActivity.sendFinish(context, 0, null);
                // Before this, onResult broadcasts the finish of the detection page, so the page
                // closes whatever the code is.
                if (code == 0) {
                    listener.onFinish(RPResult.AUDIT_PASS, "0", "认证通过");
                } else if (code / 100 == -101) {
                    // -101xx: 设备、相机或权限不满足，检测未开始
                    listener.onFinish(RPResult.AUDIT_NOT, String.valueOf(code), "未能开始认证");
                } else {
                    // Integer division sorts the codes. For example, -10102 / 100 = -101 goes to
                    // AUDIT_NOT in the branch above, while -10201 / 100 = -102 lands here as
                    // AUDIT_FAIL, as does any positive code.
                    listener.onFinish(RPResult.AUDIT_FAIL, String.valueOf(code), "认证未通过");
                }
            }

            @Override
            public void onCancel(int code) {
                // A cancel does not send the page finish here; it always reports AUDIT_NOT with
                // the cancel code as text.
                listener.onFinish(RPResult.AUDIT_NOT, String.valueOf(code), "认证已取消");
            }

            // Track logs are ignored.
            @Override
            public void onLogTrack(TrackLog log) {
            }
        });
        manager.setup(extras, new ALBiometricsParams());
        manager.open(context);
    }
}

/*
 * Shows a long toast asking the user to grant camera permission in system settings, built with the
 * application context.
 */
package com.alibaba.security.biometrics.build;

import android.app.Activity;
import android.widget.Toast;

import com.alibaba.security.biometrics.R;

/**
 * 页面提示
 */
public class PageNavigator {

    /**
     * 提示到系统设置中开启相机权限
     */
    public static void showCameraPermissionTip(Activity activity) {
        Toast.makeText(activity.getApplicationContext(), R.string.bio_camera_permission_tip, Toast.LENGTH_LONG).show();
    }
}

/*
 * Makes sure the CAMERA runtime permission is held before the flow goes on. On each resume it
 * checks the permission. If it is missing, it asks once through the system dialog and returns
 * true; a later miss shows a settings tip and finishes the activity. The answer arrives in
 * onRequestPermissionsResult, which records the grant code and, when no result came back, sets
 * error -10103 on the shared BiometricsResult. permissionRequested tells the first request from
 * later ones, and onPause uses it to decide whether to dispatch a result.
 */
package com.alibaba.security.biometrics.build;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;

import com.alibaba.security.biometrics.ALBiometricsEventListener;
import com.alibaba.security.biometrics.params.ALBiometricsParams;
import com.alibaba.security.common.log.Logging;

/**
 * 相机权限组件
 *
 */

@ComponentPriority(priority = 9)
public class CameraPermissionComponent extends BasePageComponent {

    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult; other request codes
     * are ignored there.
     */
    public static final int REQUEST_CODE_CAMERA_PERMISSION = 1;

    public boolean permissionRequested;
    public int grantResult;

    @Override
    public boolean onCreate(Activity activity, ALBiometricsParams params,
                            ALBiometricsEventListener eventListener) {
        if (Logging.isEnable()) {
            Logging.d(TAG, "CameraPermissionComponent onCreate");
        }
        this.eventListener = eventListener;
        return false;
    }

    @Override
    public boolean onResume(Activity activity) {
        if (Logging.isEnable()) {
            Logging.d(TAG, "CameraPermissionComponent onResume");
        }
        // check camera permission
        int permissionResult = PermissionChecker.checkSelfPermission(activity, Manifest.permission.CAMERA);
        // When the permission is not granted, the hook returns true whether the dialog was shown
        // or the activity is being finished.
        if (permissionResult != PackageManager.PERMISSION_GRANTED) {
            requestCameraPermission(activity, new String[] {Manifest.permission.CAMERA},
                REQUEST_CODE_CAMERA_PERMISSION);
            return true;
        }
        // A grant seen on resume also sets the flag, so onPause does not dispatch a result.
        this.permissionRequested = true;
        return false;
    }

    @Override
    public boolean onPause(Activity activity) {
        if (Logging.isEnable()) {
            Logging.d(TAG, "CameraPermissionComponent onPause");
        }
        // permissionRequested becomes true on the first onResume in both branches, so this
        // dispatch runs only when the page is paused before it was ever resumed.
        if (!permissionRequested) {
            ResultDispatcher.dispatch(activity, -1,
                    true);
        }
        return false;
    }

    @Override
    public boolean onDestroy(Activity activity) {
        if (Logging.isEnable()) {
            Logging.d(TAG, "CameraPermissionComponent onDestroy");
        }
        return false;
    }

    /**
     * A standalone check that leaves permissionRequested and grantResult untouched.
     */
    public boolean hasCameraPermission(Activity activity) {
        int permissionResult = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
        if (permissionResult != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }
    /**
     * 请求相机权限
     */
    private void requestCameraPermission(Activity activity, String[] permissions, int requestCode) {
        // The first miss opens the system dialog. The flag makes any later miss, such as a denial
        // followed by the next resume, show the tip and finish the activity instead of asking
        // again.
        if (!permissionRequested) {
            grantResult = 0x194;
            permissionRequested = true;
            // 首次请求相机权限
            ActivityCompat.requestPermissions(activity,
                    new String[] {Manifest.permission.CAMERA}, REQUEST_CODE_CAMERA_PERMISSION);
        } else {
            // 弹框提示权限设置
            PageNavigator.showCameraPermissionTip(activity);
            activity.finish();
        }
    }

    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        if (Logging.isEnable()) {
            Logging.d(TAG, "CameraPermissionComponent onRequestPermissionsResult start ... " +
                "--requestCode: "  + requestCode);
        }
        boolean granted = false;
        switch (requestCode) {
            case REQUEST_CODE_CAMERA_PERMISSION: {
                // Android delivers an empty array when the request is interrupted. That case
                // counts as denied (-1) and is reported through the shared result's error code.
                // Otherwise the first entry is the CAMERA answer, since only one permission was
                // requested; the next onResume rechecks it.
                if (grantResults.length > 0) {
                    grantResult = grantResults[0];
                } else {
                    grantResult = -1;
                    // 返回权限拒绝
                    ComponentHolder.getInstance(BiometricsResult.class).setErrorCode(-10103);
                }
                granted = grantResult == PackageManager.PERMISSION_GRANTED;
                if (Logging.isEnable()) {
                    Logging.d(TAG, "CameraPermissionComponent... onRequestPermissionsResult " +
                        "granted=" + granted);
                }
            }
            break;
            default:
                break;
        }
    }
}

/*
 * Runs RPVerify.start end to end through the biometrics page three times and checks the audit
 * state and code each session reports. The listener appends "audit code" to finishes, so each
 * assertion compares the list's toString, and finishes is cleared between cases. The first session
 * is played until the face leaves during the actions. The second is cancelled by a broadcast, and
 * in the third a denied camera permission stops the session before it starts.
 */
package com.alibaba.security.realidentity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.alibaba.security.biometrics.LivenessDriver;
import com.alibaba.security.biometrics.activity.ALBiometricsActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RPVerifyTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> finishes = new ArrayList<String>();
    private final RPEventListener listener = (audit, code, msg) -> finishes.add(audit + " " + code);

    @Test
    public void failedCancelledAndUnstartedSessionsMapToTheirResults() throws Exception {
        LivenessDriver.setUpDevice(app);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // the face leaves the picture during each action: the session fails with its code
        RPVerify.start(app, "token", listener);
        ActivityController<ALBiometricsActivity> page = LivenessDriver.page(app);
        LivenessDriver.run(page.get(), false, () -> !finishes.isEmpty());
        assertEquals("[AUDIT_FAIL -10206]", finishes.toString());
        // Closes the first session's page before the next session starts.
        page.pause().stop().destroy();

        // cancelled by the caller
        finishes.clear();
        RPVerify.start(app, "token", listener);
        LivenessDriver.page(app);
        // The broadcast is limited to the app's own package, and the reported code is expected to
        // equal its status extra.
        app.sendBroadcast(new Intent("finishBiometricsDetect").setPackage(app.getPackageName()).putExtra("status", -10302));
        LivenessDriver.idle();
        assertEquals("[AUDIT_NOT -10302]", finishes.toString());

        // never started: camera permission denied
        finishes.clear();
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        RPVerify.start(app, "token", listener);
        // The denied result is handed straight to the page, and the listener must already have
        // been called when this returns, since no idle follows.
        LivenessDriver.page(app).get().onRequestPermissionsResult(1, new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("[AUDIT_NOT -10103]", finishes.toString());
    }
}

/*
 * Checks that CallerPermissionChecker.checkCallerPermission passes on the framework's grant state
 * for a permission, and rejects a null context or a null permission with IllegalArgumentException.
 */
package com.alibaba.security.biometrics.build;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class CallerPermissionCheckerTest {

    @Test
    public void answersTheFrameworksResult() {
        Application app = RuntimeEnvironment.getApplication();
        // CAMERA starts ungranted, so the check gives PERMISSION_DENIED. Granting it on the shadow
        // turns the answer into PERMISSION_GRANTED.
        assertEquals(PackageManager.PERMISSION_DENIED, CallerPermissionChecker.checkCallerPermission(app, Manifest.permission.CAMERA));
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        assertEquals(PackageManager.PERMISSION_GRANTED, CallerPermissionChecker.checkCallerPermission(app, Manifest.permission.CAMERA));
    }

    @Test(expected = IllegalArgumentException.class)
    public void refusesANullPermission() {
        CallerPermissionChecker.checkCallerPermission(RuntimeEnvironment.getApplication(), null);
    }

    @Test(expected = IllegalArgumentException.class)
    public void refusesANullContext() {
        CallerPermissionChecker.checkCallerPermission(null, Manifest.permission.CAMERA);
    }
}

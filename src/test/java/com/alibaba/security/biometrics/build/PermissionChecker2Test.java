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
public class PermissionChecker2Test {

    @Test
    public void answersTheFrameworksResult() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(PackageManager.PERMISSION_DENIED, PermissionChecker2.checkCallerPermission(app, Manifest.permission.CAMERA));
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        assertEquals(PackageManager.PERMISSION_GRANTED, PermissionChecker2.checkCallerPermission(app, Manifest.permission.CAMERA));
    }

    @Test(expected = IllegalArgumentException.class)
    public void refusesANullPermission() {
        PermissionChecker2.checkCallerPermission(RuntimeEnvironment.getApplication(), null);
    }

    @Test(expected = IllegalArgumentException.class)
    public void refusesANullContext() {
        PermissionChecker2.checkCallerPermission(null, Manifest.permission.CAMERA);
    }
}

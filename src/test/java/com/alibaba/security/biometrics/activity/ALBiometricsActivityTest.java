package com.alibaba.security.biometrics.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.widget.TextView;

import com.alibaba.security.biometrics.ALBiometricsEventListener;
import com.alibaba.security.biometrics.R;
import com.alibaba.security.biometrics.build.AlBiometricsManager;
import com.alibaba.security.biometrics.logic.view.widget.TitleBarWidget;
import com.alibaba.security.biometrics.params.ALBiometricsParams;
import com.alibaba.security.biometrics.service.model.detector.ABDetectType;
import com.alibaba.security.biometrics.theme.ALBiometricsConfig;
import com.alibaba.security.common.track.model.TrackLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class ALBiometricsActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<String>();
    private final LinkedBlockingQueue<String> records = new LinkedBlockingQueue<String>();
    private ActivityController<ALBiometricsActivity> controller;

    @Before
    public void setUp() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, info);
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT);
        shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).addCamera("0", characteristics);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(400, 0));
    }

    @After
    public void tearDown() {
        ShadowCamera.clearCameraInfo();
    }

    private AlBiometricsManager open(boolean granted) {
        if (granted) {
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        }
        AlBiometricsManager manager = new AlBiometricsManager(app);
        manager.setEventListener(new ALBiometricsEventListener() {
            public void onResult(int code, Bundle result) {
                events.add("result " + code);
            }

            public void onCancel(int code) {
                events.add("cancel " + code);
            }

            public void onLogTrack(TrackLog log) {
            }
        });
        manager.setConfig(new ALBiometricsConfig.Builder().setCallback(data -> records.add(data.getString("code"))).build());
        manager.setup(new Bundle(), new ALBiometricsParams()).open(app);
        return manager;
    }

    private ALBiometricsActivity page() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        controller = Robolectric.buildActivity(ALBiometricsActivity.class, intent).setup();
        ALBiometricsActivity page = controller.get();
        for (SurfaceHolder.Callback callback : shadowOf(page.preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(page.preview.getHolder());
        }
        return page;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void waitForRecord(String code) throws InterruptedException {
        for (String r; (r = records.poll(5, TimeUnit.SECONDS)) != null; ) {
            if (r.equals(code)) {
                return;
            }
        }
        throw new AssertionError("no record " + code);
    }

    @Test
    public void sessionThatCannotStartOrIsCancelledEndsWithItsCode() throws Exception {
        // no camera: open reports 10000 and 10031 and cancels without a page
        shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).removeCamera("0");
        open(true);
        waitForRecord("10031");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("cancel -10102", events.remove(0));

        // permission denied: -10103 and the page closes
        setUp();
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        open(false);
        ALBiometricsActivity page = page();
        assertEquals(Manifest.permission.CAMERA, shadowOf(page).getLastRequestedPermission().requestedPermissions[0]);
        page.onRequestPermissionsResult(1, new String[] {Manifest.permission.CAMERA},
            new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("result -10103", events.remove(0));
        assertTrue(page.isFinishing());
        controller.pause().stop().destroy();

        // caller's cancel (-10302): the page closes, the listener is told, 10035 reported
        open(true);
        page = page();
        app.sendBroadcast(new Intent("finishBiometricsDetect").setPackage(app.getPackageName()).putExtra("status", -10302));
        idle();
        assertTrue(page.isFinishing());
        assertEquals("[cancel -10302]", events.toString());
        waitForRecord("10035");
    }

    @Test
    public void titleBarAsksBeforeExitAndSwitchesTheSound() {
        open(true);
        ALBiometricsActivity page = page();
        TextView soundButton = (TextView) page.findViewById(R.id.bio_title_sound);
        soundButton.performClick();
        assertFalse(TitleBarWidget.isSoundOn(page.titleBar));
        assertTrue(page.audioPlayer.isMuted());
        assertEquals("声音：关", soundButton.getText().toString());
        page.notifyEvent(4, ABDetectType.BLINK);
        assertEquals("请眨眨眼", ((TextView) page.findViewById(R.id.bio_action_prompt)).getText().toString());
        assertFalse(page.audioPlayer.isPlaying());
        soundButton.performClick();
        assertTrue(TitleBarWidget.isSoundOn(page.titleBar) && !page.audioPlayer.isMuted());

        page.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.bio_dialog_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(page.isFinishing());
        page.findViewById(R.id.bio_title_back).performClick();
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("退出", ((TextView) dialog.findViewById(R.id.bio_dialog_exit)).getText().toString());
        dialog.findViewById(R.id.bio_dialog_exit).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(page.isFinishing());
        assertEquals("[cancel -10301]", events.toString());
    }
}

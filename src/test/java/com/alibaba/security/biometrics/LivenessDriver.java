package com.alibaba.security.biometrics;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;

import com.alibaba.security.biometrics.activity.ALBiometricsActivity;
import com.alibaba.security.biometrics.logic.view.widget.DetectActionWidget;
import com.alibaba.security.biometrics.service.model.detector.ABDetectType;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Plays the user and the camera for a liveness session on Robolectric: a front camera, the page the
 * session opened, and NV21 frames with a bright face that does (or fails) the prompted actions.
 */
public final class LivenessDriver {

    /** A front camera, and prompt sounds that play for 400 ms. */
    public static void setUpDevice(Application app) {
        // Each test run registers a front camera in both the legacy camera list and the camera2
        // manager, because opening a session looks at both. Removing camera "0" from the manager
        // alone is enough to make open fail.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, info);
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT);
        shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).addCamera("0", characteristics);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(400, 0));
    }

    /** The page the session started, created and with its preview surface ready. */
    public static ActivityController<ALBiometricsActivity> page(Application app) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityController<ALBiometricsActivity> controller = Robolectric.buildActivity(ALBiometricsActivity.class, intent).setup();
        ALBiometricsActivity page = controller.get();
        // The fake surface holder never fires surfaceCreated on its own, so it is called by hand
        // to let the preview start.
        for (SurfaceHolder.Callback callback : shadowOf(page.preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(page.preview.getHolder());
        }
        return controller;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** NV21: a bright oval face on a dark plane; eyes or mouth darkened, or the face moved, for an action. */
    public static byte[] frame(int w, int h, ABDetectType action, boolean face) {
        // NV21 is a full-size luma plane followed by interleaved chroma at half the size. For
        // example, 160x120 gives 19200 + 9600 = 28800 bytes.
        byte[] yuv = new byte[w * h * 3 / 2];
        // Only the first w*h luma bytes are rewritten below, so the chroma keeps this neutral 128.
        Arrays.fill(yuv, (byte) 128);
        // Shapes are laid out on a 160x120 reference grid and scaled. At 640x480, sx = sy = 4, so
        // the oval's half-axes become 120 and 160 px.
        float sx = w / 160f, sy = h / 120f;
        // Yaw and pitch frames move the face by an eighth of the frame. At 160 wide that is 20 px
        // to the right.
        int cx = w / 2 + (action == ABDetectType.POS_YAW ? w / 8 : 0);
        int cy = h / 2 + (action == ABDetectType.POS_PITCH ? h / 8 : 0);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // dx is mirrored about the centre, so one rectangle darkens both eyes. ex and ey
                // are on the unit-circle scale of the oval.
                float ex = (x - cx) / (30 * sx), ey = (y - cy) / (40 * sy), dx = Math.abs(x - cx) / sx, dy = (y - cy) / sy;
                boolean bright = face && ex * ex + ey * ey <= 1
                    && !(action == ABDetectType.BLINK && dy >= -18 && dy < -6 && dx >= 6 && dx < 22)
                    && !(action == ABDetectType.MOUTH && dy >= 12 && dy < 28 && dx < 15);
                yuv[y * w + x] = (byte) (bright ? 200 : 20);
            }
        }
        return yuv;
    }

    /**
     * Waits out the guide's countdown, then hands frames to the preview until done: the face does each
     * prompted action, or (perform false) leaves the picture every other frame during an action.
     */
    public static void run(ALBiometricsActivity page, boolean perform, BooleanSupplier done) throws InterruptedException {
        // The guide counts down from 5 s before detection starts; idling past it is needed before
        // frames count.
        if (page.guide.getVisibility() == View.VISIBLE) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        }
        // The loop is capped at 400 frames so a session that never finishes ends the loop instead
        // of hanging.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            ABDetectType action = DetectActionWidget.getCurrentAction(page.actionWidget);
            boolean acting = action != null && action != ABDetectType.KEEP_STILL;
            shadowOf(page.flow.session.camera).invokePreviewCallback(frame(page.flow.session.getPreviewWidth(),
                page.flow.session.getPreviewHeight(), perform && i % 2 == 0 ? action : null, perform || !acting || i % 2 == 0));
            // This lets real time pass between frames; idling the looper advances only its own
            // clock.
            Thread.sleep(10);
            idle();
        }
    }
}

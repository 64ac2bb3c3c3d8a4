/*
 * Runs the liveness session inside an ALBiometricsDialog shown over a plain caller Activity,
 * instead of in a page of its own. open() builds the caller, calls setShowInDialog(true) and picks
 * up the dialog that was just shown. Tests reach the DialogController for its flow, widget and
 * audio player. They advance the paused main looper with idleFor and use feed to send frames until
 * the shown action changes or a result arrives. Timing checks use MaskView.SHOW_TIME,
 * ActionDelayCalculator.getShowTime and DialogController.CLOSE_DELAY, so they follow those values.
 */
package com.alibaba.security.biometrics.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.security.biometrics.ALBiometricsEventListener;
import com.alibaba.security.biometrics.LivenessDriver;
import com.alibaba.security.biometrics.R;
import com.alibaba.security.biometrics.build.ActionDelayCalculator;
import com.alibaba.security.biometrics.build.AlBiometricsManager;
import com.alibaba.security.biometrics.build.DialogController;
import com.alibaba.security.biometrics.logic.view.custom.MaskView;
import com.alibaba.security.biometrics.logic.view.widget.DetectActionWidget;
import com.alibaba.security.biometrics.logic.view.widget.dialog.DialogDetectActionWidget;
import com.alibaba.security.biometrics.params.ALBiometricsParams;
import com.alibaba.security.biometrics.service.model.detector.ABDetectType;
import com.alibaba.security.common.track.model.TrackLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ALBiometricsDialogTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Listener calls stored as "result <code>" or "cancel <code>". feed stops as soon as this list
     * is non-empty.
     */
    private final List<String> events = new ArrayList<String>();
    /**
     * Rebuilt on every open, so each dialog is shown over a fresh caller activity.
     */
    private ActivityController<Activity> caller;

    @Before
    public void setUp() {
        LivenessDriver.setUpDevice(app);
    }

    private ALBiometricsDialog open() {
        caller = Robolectric.buildActivity(Activity.class).setup();
        AlBiometricsManager manager = new AlBiometricsManager(caller.get());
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
        manager.setShowInDialog(true);
        manager.setup(new Bundle(), new ALBiometricsParams()).open(caller.get());
        // The manager shows the dialog itself, so the latest dialog ShadowDialog knows of is the
        // one just opened.
        return (ALBiometricsDialog) ShadowDialog.getLatestDialog();
    }

    private static void idleFor(long ms) {
        // idleFor(0) runs only tasks already due; a positive value advances virtual time and runs
        // the delayed tasks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** 送帧直到新的动作或结果 */
    private ABDetectType feed(DialogController c, boolean act) throws InterruptedException {
        // start is the action shown on entry. The loop stops once a different action with a
        // non-zero show time appears, a result arrives, or 400 frames have gone by; it returns the
        // action current at that point.
        ABDetectType start = DialogDetectActionWidget.getCurrentAction(c.widget), action = start;
        for (int i = 0; i < 400 && events.isEmpty() && (action == start || ActionDelayCalculator.getShowTime(action) == 0); i++) {
            // With act false only neutral frames are sent, so the widget can reach its first
            // action without anything being performed.
            shadowOf(c.flow.session.camera).invokePreviewCallback(LivenessDriver.frame(c.flow.session.getPreviewWidth(),
                c.flow.session.getPreviewHeight(), act && i % 2 == 0 ? action : null, true));
            Thread.sleep(10);
            idleFor(0);
            action = DialogDetectActionWidget.getCurrentAction(c.widget);
        }
        return action;
    }

    /**
     * getPrompt gives a pair: index 0 is the prompt string resource and index 1 the sound
     * resource. The shown text is that string prefixed with the step number.
     */
    private void assertShown(DialogController c, TextView prompt, int step, ABDetectType action) {
        int[] p = DetectActionWidget.getPrompt(action);
        assertEquals("动作 " + step + "：" + app.getString(p[0]), prompt.getText().toString());
        assertEquals(View.VISIBLE, prompt.getVisibility());
        assertTrue(c.audioPlayer.isPlaying());
        assertEquals(p[1], shadowOf(c.audioPlayer.player).getSourceResId());
    }

    /**
     * Native graphics mode, so the bitmap drawn by MaskView holds real pixels for getPixel.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sessionRunsInADialogOverTheCallerFromMaskToResult() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ALBiometricsDialog dialog = open();
        assertTrue(dialog.isShowing());
        // The dialog's context wraps the caller activity itself, not the application.
        assertSame(caller.get(), ((ContextWrapper) dialog.getContext()).getBaseContext());
        DialogController c = dialog.controller;
        SurfaceView preview = dialog.findViewById(R.id.bio_dialog_preview);
        // Every callback registered on the fake holder is told by hand that the surface exists,
        // because the preview needs one.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        TextView prompt = dialog.findViewById(R.id.bio_action_prompt);

        // the mask first; when it finishes it hides and detection starts
        View mask = DialogDetectActionWidget.getMaskContainer(c.widget);
        assertEquals(View.VISIBLE, mask.getVisibility());
        assertFalse(c.flow.detecting);
        // the mask leaves a clear circle for the face
        MaskView maskView = dialog.findViewById(R.id.bio_dialog_mask_view);
        // The mask is drawn into a 100x100 bitmap. The corner pixel at (2,2) must carry the mask
        // colour and the centre (50,50) must be 0, fully transparent, which leaves the face circle
        // open.
        Bitmap drawn = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        maskView.layout(0, 0, 100, 100);
        maskView.draw(new Canvas(drawn));
        assertEquals(app.getResources().getColor(R.color.bio_dialog_mask), drawn.getPixel(2, 2));
        assertEquals(0, drawn.getPixel(50, 50));
        // Once SHOW_TIME has passed, the mask hides and detection begins.
        idleFor(MaskView.SHOW_TIME);
        assertEquals(View.GONE, mask.getVisibility());
        assertTrue(c.flow.detecting);

        // the first action with its sound: hidden after its show time, back 1 s after the hide
        ABDetectType action = feed(c, false);
        assertShown(c, prompt, 1, action);
        // After the action's show time the prompt turns INVISIBLE rather than GONE, so it keeps
        // its place in the layout.
        idleFor(ActionDelayCalculator.getShowTime(action));
        assertEquals(View.INVISIBLE, prompt.getVisibility());
        Thread.sleep(1000); // the hide time is wall-clock time
        // A real second has passed and 900 ms of virtual time is still not enough; the next 100 ms
        // brings the prompt back. Both clocks must reach the delay before it reappears.
        idleFor(900);
        assertEquals(View.INVISIBLE, prompt.getVisibility());
        idleFor(100);
        assertShown(c, prompt, 1, action);

        // actions done: the second action, the result, the dialog closes
        assertShown(c, prompt, 2, feed(c, true));
        feed(c, true);
        assertEquals("[result 0]", events.toString());
        assertEquals("验证完成", prompt.getText().toString());
        // The dialog stays open until CLOSE_DELAY after the result.
        idleFor(DialogController.CLOSE_DELAY);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void dialogThatCannotStartOrIsCancelledEndsWithItsCode() {
        // permission asked on the caller, refused: -10103 when it comes back, only the dialog closes
        ALBiometricsDialog dialog = open();
        assertEquals(Manifest.permission.CAMERA, shadowOf(caller.get()).getLastRequestedPermission().requestedPermissions[0]);
        // Pausing and resuming the caller is how the return from the permission request is shown
        // to the dialog. It then reports -10103 and closes, while the caller keeps running.
        caller.pause().resume();
        assertEquals("[result -10103]", events.toString());
        assertFalse(dialog.isShowing());
        assertFalse(caller.get().isFinishing());

        // back: onCancel(-10301); the pending mask starts nothing
        events.clear();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        dialog = open();
        // cancel() gives -10301. Advancing past SHOW_TIME then shows that the mask's pending step
        // does not start detection.
        dialog.cancel();
        idleFor(MaskView.SHOW_TIME);
        assertEquals("[cancel -10301]", events.toString());
        assertFalse(dialog.isShowing() || dialog.controller.flow.detecting);
    }
}

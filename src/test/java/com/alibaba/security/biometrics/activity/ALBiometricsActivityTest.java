/*
 * Drives the full-screen liveness page under Robolectric with a paused main looper. Each test
 * opens a session through AlBiometricsManager with a listener that writes results and cancels into
 * events, then gets the page from LivenessDriver. It then either advances the looper or feeds
 * synthetic preview frames, and checks the page's text, sound and finishing state. Codes from the
 * config callback go into records and are waited for with a timeout. Several tests run more than
 * one session in one method, so each page is torn down through controller before the next open,
 * and events keeps growing unless it is cleared.
 */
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
import android.hardware.camera2.CameraManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.security.biometrics.ALBiometricsEventListener;
import com.alibaba.security.biometrics.LivenessDriver;
import com.alibaba.security.biometrics.R;
import com.alibaba.security.biometrics.build.AlBiometricsManager;
import com.alibaba.security.biometrics.build.CameraPermissionComponent;
import com.alibaba.security.biometrics.build.ComponentHolder;
import com.alibaba.security.biometrics.build.EnvironmentComponent;
import com.alibaba.security.biometrics.build.FaceParamsComponent;
import com.alibaba.security.biometrics.logic.view.widget.DetectActionWidget;
import com.alibaba.security.biometrics.logic.view.widget.TitleBarWidget;
import com.alibaba.security.biometrics.params.ALBiometricsParams;
import com.alibaba.security.biometrics.service.model.detector.ABDetectType;
import com.alibaba.security.biometrics.theme.ALBiometricsConfig;
import com.alibaba.security.common.track.model.TrackLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ALBiometricsActivityTest {

    /**
     * The Robolectric application. It opens each session, receives the restart, finish and
     * screen-off broadcasts, and holds permission grants for the length of a test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Listener calls stored as "result <code>", with " image" when a face image came back, or
     * "cancel <code>". Tests compare its toString, so both the order and the count of entries are
     * asserted.
     */
    private final List<String> events = new ArrayList<String>();
    /**
     * Codes from the config callback. A blocking queue, so waitForRecord can wait for codes that
     * have not yet arrived when the looper is idled.
     */
    private final LinkedBlockingQueue<String> records = new LinkedBlockingQueue<String>();
    /**
     * Set by page(). Tests use it to pause, stop and destroy the current page before they open
     * another session.
     */
    private ActivityController<ALBiometricsActivity> controller;

    @Before
    public void setUp() {
        // Runs before every test. The second test also calls it by hand, to prepare the device
        // again after it removes the camera.
        LivenessDriver.setUpDevice(app);
    }

    @After
    public void tearDown() {
        // ShadowCamera keeps camera info in static state, so it is cleared here to keep one test's
        // cameras out of the next.
        ShadowCamera.clearCameraInfo();
    }

    /**
     * Opens a session the way a caller would: it optionally grants CAMERA, wires the listener and
     * log callback, then calls setup(...).open(app). With granted false nothing is granted, so an
     * earlier denyPermissions still applies.
     */
    private AlBiometricsManager open(boolean granted) {
        if (granted) {
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        }
        AlBiometricsManager manager = new AlBiometricsManager(app);
        manager.setEventListener(new ALBiometricsEventListener() {
            public void onResult(int code, Bundle result) {
                // Checking for the faceImage key lets an assertion such as "result 0 image" prove
                // that a successful run also hands back a picture.
                events.add("result " + code + (result.containsKey("faceImage") ? " image" : ""));
            }

            public void onCancel(int code) {
                events.add("cancel " + code);
            }

            public void onLogTrack(TrackLog log) {
            }
        });
        // Only the "code" string of each callback bundle is kept. waitForRecord matches on that
        // string alone.
        manager.setConfig(new ALBiometricsConfig.Builder().setCallback(data -> records.add(data.getString("code"))).build());
        manager.setup(new Bundle(), new ALBiometricsParams()).open(app);
        return manager;
    }

    private ALBiometricsActivity page() {
        // The controller is kept so the page's lifecycle can be driven to destroy later.
        controller = LivenessDriver.page(app);
        return controller.get();
    }

    /**
     * Runs only the tasks already due on the main looper. Delayed tasks stay queued until idleFor
     * advances virtual time.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void waitForRecord(String code) throws InterruptedException {
        // Codes other than the wanted one are skipped. Each poll waits up to 5 s, so the
        // AssertionError comes only after the queue has stayed empty that long.
        for (String r; (r = records.poll(5, TimeUnit.SECONDS)) != null; ) {
            if (r.equals(code)) {
                return;
            }
        }
        throw new AssertionError("no record " + code);
    }

    /** 像相机一样送帧直到监听收到结果；每个新动作都要显示它的提示并播放它的声音 */
    private void runUntilResult(ALBiometricsActivity page) throws InterruptedException {
        // Each action maps to its prompt text, a space, and its raw sound id; for example BLINK
        // maps to its prompt plus R.raw.bio_blink. The same form is built from the TextView text
        // and the player's source id.
        Map<ABDetectType, String> prompts = new HashMap<ABDetectType, String>();
        prompts.put(ABDetectType.BLINK, "请眨眨眼 " + R.raw.bio_blink);
        prompts.put(ABDetectType.MOUTH, "请张张嘴 " + R.raw.bio_mouth);
        prompts.put(ABDetectType.POS_YAW, "请左右摇头 " + R.raw.bio_yaw);
        prompts.put(ABDetectType.POS_PITCH, "请上下点头 " + R.raw.bio_pitch);
        // results is the event count before the run, so the loop stops as soon as the listener
        // adds one entry. shown counts the new actions that were checked.
        int results = events.size(), shown = 0;
        ABDetectType last = null;
        TextView prompt = (TextView) page.findViewById(R.id.bio_action_prompt);
        // The loop ends after 400 frames even without a result; the callers' event assertions then
        // fail.
        for (int i = 0; i < 400 && events.size() == results; i++) {
            ABDetectType action = DetectActionWidget.getCurrentAction(page.actionWidget);
            // The prompt and sound are checked only when the widget moves to a new action that has
            // a prompt. A repeated action, or one not in the map, skips the check.
            if (action != last && prompts.containsKey(action)) {
                assertTrue(page.audioPlayer.isPlaying());
                assertEquals(prompts.get(action), prompt.getText() + " " + shadowOf(page.audioPlayer.player).getSourceResId());
                shown++;
            }
            last = action;
            // Even frames carry the current action and odd frames carry none, so the action
            // alternates with neutral frames. The frame always has the preview's own size.
            shadowOf(page.flow.session.camera).invokePreviewCallback(LivenessDriver.frame(page.flow.session.getPreviewWidth(),
                page.flow.session.getPreviewHeight(), i % 2 == 0 ? action : null, true));
            // A short real-time pause before the looper is drained, so work triggered by the frame
            // has time to post its UI updates.
            Thread.sleep(10);
            idle();
        }
        // Every session is expected to show exactly two distinct prompted actions before its
        // result.
        assertEquals(2, shown);
    }

    @Test
    public void sessionRunsFromOpenToTheResultAndFollowsTheCallersBroadcasts() throws Exception {
        open(true);
        ALBiometricsActivity page = page();
        // components run by priority, unannotated ones last
        assertEquals(Arrays.asList(FaceParamsComponent.class, CameraPermissionComponent.class,
            EnvironmentComponent.class), ComponentHolder.componentOrder.subList(0, 3));
        // Seven components are registered in all, but only the order of the first three is fixed
        // here.
        assertEquals(7, ComponentHolder.componentOrder.size());

        // the guide counts down and starts detection at 0
        TextView start = (TextView) page.findViewById(R.id.bio_guide_start);
        // The countdown starts at 5. After 4 s of virtual time it reads 1 and detection has still
        // not begun; one more second hides the guide.
        assertEquals("点击验证 (5)", start.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("点击验证 (1)", start.getText().toString());
        assertFalse(page.flow.detecting);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, page.guide.getVisibility());

        runUntilResult(page);
        assertEquals("[result 0 image]", events.toString());
        // A result alone does not close the page; it stays open for the caller's restart or finish
        // broadcast.
        assertFalse(page.isFinishing());

        // restart: detection runs again, the hint carries the reason
        Bundle data = new Bundle();
        // The code put under KEY_ERROR_DETECT_K is echoed in the hint text in parentheses, for
        // example -10206.
        data.putInt("KEY_ERROR_DETECT_K", -10206);
        // setPackage makes this an explicit broadcast to the app's own package, which is where the
        // page listens for it.
        app.sendBroadcast(new Intent("restartBiometricsDetect").setPackage(app.getPackageName()).putExtra("data", data));
        idle();
        assertEquals("请重新验证（-10206）", ((TextView) page.findViewById(R.id.bio_action_hint)).getText().toString());
        runUntilResult(page);
        // events is not cleared, so the second run adds a second result entry after the first.
        assertEquals("[result 0 image, result 0 image]", events.toString());

        // finish 0: the finished state, then the page closes 300 ms later; 10035 reaches the log callback
        app.sendBroadcast(new Intent("finishBiometricsDetect").setPackage(app.getPackageName()).putExtra("status", 0));
        // Only the finished text shows after idle. The page is not finishing until 300 ms of
        // virtual time have passed.
        idle();
        assertEquals("验证完成", ((TextView) page.findViewById(R.id.bio_action_prompt)).getText().toString());
        assertFalse(page.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(page.isFinishing());
        waitForRecord("10035");
    }

    @Test
    public void sessionThatCannotStartOrIsCancelledEndsWithItsCode() throws Exception {
        // no camera: open reports 10000 and 10031 and cancels without a page
        shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).removeCamera("0");
        open(true);
        waitForRecord("10031");
        assertNull(shadowOf(app).getNextStartedActivity());
        // remove(0) both checks the entry and empties the list for the next step.
        assertEquals("cancel -10102", events.remove(0));

        // permission denied: -10103 and the page closes
        setUp();
        // Permission is denied and open(false) grants nothing, so the page asks for CAMERA. The
        // answer is then delivered by hand with request code 1.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        open(false);
        ALBiometricsActivity page = page();
        assertEquals(Manifest.permission.CAMERA, shadowOf(page).getLastRequestedPermission().requestedPermissions[0]);
        page.onRequestPermissionsResult(1, new String[] {Manifest.permission.CAMERA},
            new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("result -10103", events.remove(0));
        assertTrue(page.isFinishing());
        // The denied page is destroyed before the next session opens, so the next page() gets a
        // new page.
        controller.pause().stop().destroy();

        // caller's cancel (-10302): the page closes, the listener is told, 10035 reported
        open(true);
        page = page();
        // A finish status of -10302 from the caller reaches onCancel as it is.
        app.sendBroadcast(new Intent("finishBiometricsDetect").setPackage(app.getPackageName()).putExtra("status", -10302));
        idle();
        assertTrue(page.isFinishing());
        assertEquals("[cancel -10302]", events.toString());
        waitForRecord("10035");

        // the system turns the screen off: the page closes, the listener is told once
        controller.pause().stop().destroy();
        // The list is cleared so the next check sees only the cancel caused by the screen turning
        // off.
        events.clear();
        open(true);
        page = page();
        // ACTION_SCREEN_OFF is sent without a package, as the system sends it. The page must give
        // exactly one cancel, with the same -10302 code as the caller's cancel.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertTrue(page.isFinishing());
        assertEquals("[cancel -10302]", events.toString());
    }

    @Test
    public void titleBarAsksBeforeExitAndSwitchesTheSound() throws Exception {
        open(true);
        ALBiometricsActivity page = page();
        TextView soundButton = (TextView) page.findViewById(R.id.bio_title_sound);
        soundButton.performClick();
        // One click turns sound off in the title bar, mutes the player and relabels the button.
        assertFalse(TitleBarWidget.isSoundOn(page.titleBar));
        assertTrue(page.audioPlayer.isMuted());
        assertEquals("声音：关", soundButton.getText().toString());
        // While muted, notifyEvent(4, BLINK) still updates the prompt text, but no sound plays.
        page.notifyEvent(4, ABDetectType.BLINK);
        assertEquals("请眨眨眼", ((TextView) page.findViewById(R.id.bio_action_prompt)).getText().toString());
        assertFalse(page.audioPlayer.isPlaying());
        soundButton.performClick();
        assertTrue(TitleBarWidget.isSoundOn(page.titleBar) && !page.audioPlayer.isMuted());

        // Back asks first. Cancelling the dialog keeps the page open; then the title-bar back
        // button shows the dialog again, and exit closes the page with -10301.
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

        // exit during the guide's countdown: the closed page starts nothing, a new session runs to its result
        controller.pause().stop().destroy();
        // Five seconds covers the whole guide countdown. The destroyed page must not start
        // detection when its countdown would have ended.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(page.flow.detecting);
        open(true);
        ALBiometricsActivity next = page();
        // LivenessDriver.run drives the new page until the listener holds a second event; it comes
        // after the earlier cancel.
        LivenessDriver.run(next, true, () -> events.size() > 1);
        assertEquals("[cancel -10301, result 0 image]", events.toString());
    }
}

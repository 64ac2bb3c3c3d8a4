package com.example.webcamera.ui.activity;

import static com.example.webcamera.AppHost.TOKEN;
import static com.example.webcamera.AppHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.params.Face;
import android.media.ImageReader;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jzvd.Jzvd;

import com.example.learnserver.LearnServer;
import com.example.webcamera.AppHost;
import com.example.webcamera.R;
import com.example.webcamera.model.tools.Constants;

import java.time.Duration;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.TotalCaptureResultBuilder;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.Texture.class, qualifiers = "h800dp")
public class VideoActivityTest {

    private LearnServer server;
    /**
     * Null until a test opens a lesson, in which case tearDown skips the destroy.
     */
    private VideoActivity a;

    @Before
    public void setUp() throws Exception {
        server = AppHost.server();
        AppHost.devices(60000);
        EventBus.getDefault().removeAllStickyEvents();
        // isHand is static and a hand pause sets it to 1, so it is reset before each test.
        Jzvd.isHand = 0;
    }

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
        // Called directly because lesson() returns only the activity, not its controller.
        if (a != null) a.onDestroy();
    }

    private void open(String token, int videoTag) throws Exception {
        a = AppHost.lesson(token, videoTag);
        until(() -> a.mVideo.state == Jzvd.STATE_PLAYING);
    }

    private static boolean toast(String text) {
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    private int icon() {
        BitmapDrawable d = (BitmapDrawable) a.collVideoImage.getDrawable();
        // 0 when the icon has no drawable, otherwise the colour of bitmap pixel (24, 24).
        return d == null ? 0 : d.getBitmap().getPixel(24, 24);
    }

    private View row(int id, int position) {
        RecyclerView.ViewHolder h = ((RecyclerView) a.findViewById(id)).findViewHolderForAdapterPosition(position);
        // Null while the row is not laid out, which lets until() wait for it.
        return h == null ? null : h.itemView;
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void lessonPlaysFromSavedPositionReportsItAndCompletes() throws Exception {
        open(TOKEN, 1);
        String lesson = TOKEN + "/1/12";
        until(() -> server.signins.contains(lesson) && toast("签到成功"));
        until(() -> Integer.valueOf(30).equals(server.positions.get(lesson)));
        // Seeking stays locked until the lesson is complete.
        assertFalse(a.mVideo.progressBar.isClickable());
        // 60 s of looper time, the lesson length, plays the lesson to the end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        until(() -> server.done.contains(lesson) && "已完成".equals(text(row(R.id.recy_catalog, 1), R.id.isComplete_ca)));
        assertTrue(a.mVideo.progressBar.isClickable());
        // the finished lesson is reported once
        server.done.clear();
        // 1.5 s of real time in which timers get a chance to run, yet no second report may arrive.
        AppHost.idle(1500);
        assertTrue(server.done.isEmpty());
        a.backVideoLin.performClick();
        // Back both sets Constants.isReturn and finishes the activity.
        assertTrue(Constants.isReturn && a.isFinishing());
    }

    @Test
    public void faceLostPausesFaceFoundResumesButNotAfterAHandPause() throws Exception {
        open(TOKEN, 0);
        until(() -> ReflectionHelpers.getField(a, "previewCallback") != null);
        // the still-picture reader takes the camera's largest JPEG size
        ImageReader reader = ReflectionHelpers.getField(a, "cImageReader");
        assertEquals(320 * 240, reader.getWidth() * reader.getHeight());
        // the camera would deliver its preview results to the repeating request's callback
        CameraCaptureSession.CaptureCallback camera = ReflectionHelpers.getField(a, "previewCallback");
        Face[] one = {new Face.Builder().setBounds(new Rect(100, 100, 300, 300)).setScore(90).build()};
        // The callback is called directly with a built TotalCaptureResult and null session and
        // request; an empty face array stands for a frame without a face.
        camera.onCaptureCompleted(null, null, TotalCaptureResultBuilder.newBuilder().set(CaptureResult.STATISTICS_FACES, new Face[0]).build());
        until(() -> a.mVideo.state == Jzvd.STATE_PAUSE);
        camera.onCaptureCompleted(null, null, TotalCaptureResultBuilder.newBuilder().set(CaptureResult.STATISTICS_FACES, one).build());
        until(() -> a.mVideo.state == Jzvd.STATE_PLAYING);
        // the face box (sensor 100..300 of 640x480, mirrored) on the 180x240 overlay
        assertEquals(Color.BLUE, ((AppHost.Texture) Shadow.extract(a.rView)).overlay.getPixel(68, 150));
        // A start-button click pauses by hand and sets isHand to 1, after which a detected face
        // must not resume playback.
        a.mVideo.startButton.performClick();
        camera.onCaptureCompleted(null, null, TotalCaptureResultBuilder.newBuilder().set(CaptureResult.STATISTICS_FACES, one).build());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, Jzvd.isHand);
        assertEquals(Jzvd.STATE_PAUSE, a.mVideo.state);
    }

    @Test
    public void collectTogglesMessageAndIcon() throws Exception {
        open(TOKEN, 0);
        a.collVideoImage.performClick();
        // Collecting adds TOKEN/1 on the server and recolours the icon, and a second click removes
        // it and restores the other colour.
        until(() -> toast("收藏成功") && server.collections.contains(TOKEN + "/1") && icon() == 0xFFF5B400);
        a.collVideoImage.performClick();
        until(() -> toast("取消收藏") && server.collections.isEmpty() && icon() == 0xFF9E9E9E);
    }

    @Test
    public void unknownUserIsToldAndTheLessonCloses() throws Exception {
        a = AppHost.lesson("nobody", 0);
        // With an unknown token the lesson shows the server's message and finishes without ever
        // playing.
        until(() -> a.isFinishing() && toast("登录已失效，请重新登录"));
    }

    @Test
    public void postedCommentIsFilteredAndReachesTheServer() throws Exception {
        open(TOKEN, 0);
        a.commetVideoImage.performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        ((EditText) popup.findViewById(R.id.subText)).setText("好课程 #1~");
        popup.findViewById(R.id.published).performClick();
        until(() -> server.comments.contains(TOKEN + "/1/好课程1") && toast("发表成功，正在审核中"));
        // Publishing also dismisses the popup.
        assertFalse(popup.isShowing());
    }

    @Test
    public void catalogOpensALessonOnlyAfterTheOneBefore() throws Exception {
        open(TOKEN, 0);
        until(() -> row(R.id.recy_catalog, 2) != null);
        View second = row(R.id.recy_catalog, 1);
        // Row 1 shows the number, title, subtitle, duration and completion status of the second
        // lesson.
        assertEquals("2 Lesson 2 Quiz 2 05:40 未完成", text(second, R.id.munber_ca) + " " + text(second, R.id.title_ca) + " "
                + text(second, R.id.subtitle_ca) + " " + text(second, R.id.time_ca) + " " + text(second, R.id.isComplete_ca));
        // The third lesson's row and its study button are both refused with toasts, because the
        // lessons before it are unfinished, and the title stays on lesson 1.
        row(R.id.recy_catalog, 2).performClick();
        assertTrue(toast("上一个课时视频还未学习完成"));
        row(R.id.recy_catalog, 2).findViewById(R.id.cataStudy).performClick();
        assertTrue(toast("当前课时视频还未学习完成"));
        assertEquals("Lesson 1", a.titleVideoText.getText().toString());
        // Lesson 1's timer is captured before switching so the switch can be checked to cancel it.
        Timer lessonOne = ReflectionHelpers.getField(a, "timer");
        second.performClick();
        // Clicking row 1 switches the same activity to lesson 2, which signs in under its own key.
        until(() -> server.signins.contains(TOKEN + "/1/12") && a.mVideo.state == Jzvd.STATE_PLAYING);
        assertEquals("Lesson 2", a.titleVideoText.getText().toString());
        assertFalse(a.isFinishing());
        try {
            // Timer.schedule throws IllegalStateException once a timer is cancelled, so reaching
            // fail() means lesson 1's timer is still running.
            lessonOne.schedule(new TimerTask() {
                public void run() {
                }
            }, 0);
            fail("lesson 1's timer still runs");
        } catch (IllegalStateException cancelled) {
        }
    }

    @Test
    public void leavingBeforeTheCameraOpensKeepsItClosed() throws Exception {
        a = AppHost.lesson(TOKEN, 0);
        // Paused right after creation; 2.5 s of real time gives any pending camera open the chance
        // to finish, and cDevice must still be null.
        a.onPause();
        AppHost.idle(2500);
        assertNull(ReflectionHelpers.getField(a, "cDevice"));
    }

    @Test
    public void commentsListWithAvatars() throws Exception {
        open(TOKEN, 0);
        a.mVp.setCurrentItem(1);
        // Waits until the first comment row is laid out and its avatar has loaded.
        until(() -> row(R.id.recy_comm, 0) != null && ((ImageView) row(R.id.recy_comm, 0).findViewById(R.id.photo_comm)).getDrawable() != null);
        View c = row(R.id.recy_comm, 0);
        assertEquals("student 2020-07-02 Clear explanation.", text(c, R.id.userName_comm) + " " + text(c, R.id.releaseTime_comm) + " " + text(c, R.id.text_comm));
    }
}

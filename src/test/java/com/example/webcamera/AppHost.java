/*
 * server() creates one LearnServer per JVM on first use and, on every call, points the
 * webcamera.server system property at it. course() rewrites the asset course's media host to that
 * server. devices() registers a shadow front camera and a media duration for each lesson URL in
 * that course. lesson(), until() and idle() start activities and run the main looper in real time.
 * Texture makes camera preview drawing land on a bitmap that tests can read. main() runs this
 * class through JUnitCore and exits with 1 if any test fails.
 */
package com.example.webcamera;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.util.Size;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jzvd.Jzvd;

import com.example.learnserver.LearnServer;
import com.example.webcamera.model.bean.VideoBean;
import com.example.webcamera.model.tools.ZKTools;
import com.example.webcamera.model.utils.JsonUitl;
import com.example.webcamera.ui.activity.MainActivity;
import com.example.webcamera.ui.activity.VideoActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.StreamConfigurationMapBuilder;
import org.robolectric.shadows.util.DataSource;

/**
 * The host (not a *Test: surefire leaves it to `mvn -q -B test-compile exec:exec@start`): starts the learning server
 * stand-in, launches MainActivity under Robolectric, plays the page's part (opens a lesson) and prints what the
 * screen shows. The tests take the host's parts from here: server, course, camera, media, TextureView canvas.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.Texture.class, qualifiers = "h800dp")
public class AppHost {

    public static final String TOKEN = "demo-token";
    /**
     * Static, so every test in the JVM shares one server, and its recorded sign-ins, positions and
     * finished lessons persist until a test clears them.
     */
    private static LearnServer server;

    public static void main(String[] args) {
        // Failure traces are printed before exiting, and the exit status is 0 only when every test
        // passed.
        Result result = JUnitCore.runClasses(AppHost.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** the server stand-in (one per sandbox), with the app's setting pointed at it */
    public static LearnServer server() throws Exception {
        // The property is set on every call, not only when the server is created.
        if (server == null) server = new LearnServer(0, TOKEN);
        System.setProperty("webcamera.server", server.address());
        return server;
    }

    /** the course the page hands over: assets/video.json with its media on the server stand-in */
    public static String course() throws Exception {
        return ZKTools.getAssets(RuntimeEnvironment.getApplication()).replace("http://video.learning.example", server().address());
    }

    /** host devices: a front camera "1" (640x480, face detection) and lessons of lessonMs on the media player */
    public static void devices(long lessonMs) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        CameraCharacteristics cc = ShadowCameraCharacteristics.newCameraCharacteristics();
        // Shadow.extract returns the shadow behind the characteristics object so that keys can be
        // set on it.
        ShadowCameraCharacteristics s = Shadow.extract(cc);
        // preview 640x480; still pictures (JPEG, internal format 0x21) at most 320x240, less than the pixel array
        s.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(new Size(640, 480)).addOutputSize(0x21, new Size(320, 240))
                .addOutputSize(0x21, new Size(160, 120)).build());
        s.set(CameraCharacteristics.SENSOR_ORIENTATION, 270);
        s.set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, new Rect(0, 0, 640, 480));
        s.set(CameraCharacteristics.SENSOR_INFO_PIXEL_ARRAY_SIZE, new Size(640, 480));
        // In camera2, face detect modes 0 and 1 are OFF and SIMPLE.
        s.set(CameraCharacteristics.STATISTICS_INFO_AVAILABLE_FACE_DETECT_MODES, new int[]{0, 1});
        s.set(CameraCharacteristics.STATISTICS_INFO_MAX_FACE_COUNT, 5);
        shadowOf(app.getSystemService(CameraManager.class)).addCamera("1", cc);
        // Each fragment's normal-quality URL gets a MediaInfo of lessonMs duration with no
        // preparation delay, so the shadow media player can play it.
        VideoBean course = (VideoBean) JsonUitl.stringToObject(course(), VideoBean.class);
        for (VideoBean.FragmentsBean f : course.getFragments()) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getVideoUrlByNormal()), new ShadowMediaPlayer.MediaInfo((int) lessonMs, 0));
        }
    }

    /** VideoActivity as the page opens it */
    public static VideoActivity lesson(String token, int videoTag) throws Exception {
        // The extras are what the page passes: the course JSON, the token and the lesson index
        // videoTag; setup() takes the activity through create, start and resume.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class)
                .putExtra("videoData", course()).putExtra("accessToken", token).putExtra("videoTag", videoTag);
        return Robolectric.buildActivity(VideoActivity.class, i).setup().get();
    }

    /** runs the main looper until cond holds (20 s at most) */
    public static void until(BooleanSupplier cond) throws InterruptedException {
        // Polls every 20 ms of real time and checks the condition after each idle, so a condition
        // that already holds returns after one idle; after 20 s it throws AssertionError.
        for (long end = System.currentTimeMillis() + 20000; ; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
        }
    }

    /** runs the main looper for ms of real time, while the app's timers fire */
    public static void idle(long ms) throws InterruptedException {
        // Unlike until(), it always runs for the full time, so worker threads and timers advance
        // in real time while the looper keeps draining.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Robolectric gives a TextureView no surface: the host gives it a SurfaceTexture and a bitmap canvas */
    @Implements(TextureView.class)
    public static class Texture extends ShadowView {
        /**
         * Created on the first request and then reused, so the app gets the same texture each
         * time.
         */
        private SurfaceTexture texture;
        /**
         * lockCanvas always returns a canvas on this bitmap and unlockCanvasAndPost does nothing,
         * so everything drawn stays there for tests to read pixels from.
         */
        public final Bitmap overlay = Bitmap.createBitmap(180, 240, Bitmap.Config.ARGB_8888);
        private final Canvas canvas = new Canvas(overlay);

        @Implementation
        protected SurfaceTexture getSurfaceTexture() {
            if (texture == null) texture = new SurfaceTexture(0);
            return texture;
        }

        @Implementation
        protected Canvas lockCanvas() {
            return canvas;
        }

        @Implementation
        protected void unlockCanvasAndPost(Canvas c) {
        }
    }

    /** the text the screen shows under v */
    static String screen(View v) {
        // A shown TextView contributes its text followed by " | ". Other views contribute nothing,
        // except ViewGroups, which join their children's text depth first in child order.
        if (v instanceof TextView) return v.isShown() ? ((TextView) v).getText() + " | " : "";
        StringBuilder sb = new StringBuilder();
        // The loop condition doubles as the type check, so a view that is not a group yields an
        // empty string.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) sb.append(screen(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    @Test
    public void start() throws Exception {
        System.out.println("learning server stand-in: " + server().address() + ", user " + TOKEN);
        // Each lesson lasts 60 s on the shadow media player.
        devices(60000);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        System.out.println("MainActivity: myWeb shows " + shadowOf(MainActivity.myWeb).getLastLoadedUrl());
        System.out.println("the page opens lesson 2 of the course");
        ((MainActivity.WebApi) shadowOf(MainActivity.myWeb).getJavascriptInterface("android")).openVideo(course(), TOKEN, 1);
        ActivityController<VideoActivity> lesson = Robolectric.buildActivity(VideoActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup();
        VideoActivity video = lesson.get();
        Jzvd player = (Jzvd) video.findViewById(R.id.m_video);
        // Waits until the lesson is playing and a first toast has been shown.
        until(() -> player.state == Jzvd.STATE_PLAYING && ShadowToast.getLatestToast() != null);
        System.out.println("VideoActivity: playing " + player.url + ", toast " + ShadowToast.getTextOfLatestToast());
        System.out.println("screen: " + screen(video.getWindow().getDecorView()));
        // Waits until the server has recorded position 30 under the lesson's key.
        until(() -> Integer.valueOf(30).equals(server.positions.get(TOKEN + "/1/12")));
        System.out.println("server: signed in " + server.signins + ", position " + server.positions);
        // Advances the looper clock by 60 s, the lesson length given to devices(), so playback
        // reaches the end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        until(() -> !server.done.isEmpty());
        System.out.println("lesson played to the end: server done " + server.done + ", progress bar unlocked "
                + player.progressBar.isClickable());
        System.out.println("screen: " + screen(video.findViewById(R.id.recy_catalog)));
        ((ViewPager) video.findViewById(R.id.m_vp)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("comments tab: " + screen(video.findViewById(R.id.recy_comm)));
        System.out.println("the user studies lesson 3");
        ((RecyclerView) video.findViewById(R.id.recy_catalog)).findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.cataStudy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Closing the lesson and resuming MainActivity makes it pass the choice back to the page
        // as evaluated JavaScript.
        lesson.pause().stop().destroy();
        main.pause().resume();
        System.out.println("MainActivity: the page gets " + shadowOf(MainActivity.myWeb).getLastEvaluatedJavascript());
    }
}

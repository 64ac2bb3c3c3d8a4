package com.example.webcamera.ui.activity;

import static com.example.webcamera.AppHost.TOKEN;
import static com.example.webcamera.AppHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.alibaba.security.biometrics.LivenessDriver;
import com.alibaba.security.biometrics.activity.ALBiometricsActivity;
import com.example.learnserver.LearnServer;
import com.example.webcamera.AppHost;
import com.example.webcamera.R;
import com.example.webcamera.model.bean.VideoBean;
import com.example.webcamera.model.tools.ZKTools;
import com.example.webcamera.model.utils.JsonUitl;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.Texture.class, qualifiers = "h800dp")
public class MainActivityTest {

    private LearnServer server;
    private ActivityController<MainActivity> main;
    private MainActivity.WebApi page;

    @Before
    public void setUp() throws Exception {
        server = AppHost.server();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        page = (MainActivity.WebApi) shadowOf(MainActivity.myWeb).getJavascriptInterface("android");
    }

    private String evaluated() {
        return shadowOf(MainActivity.myWeb).getLastEvaluatedJavascript();
    }

    @Test
    public void siteOpensALessonAndGetsTheStudyChoiceBack() throws Exception {
        // The WebView loads the server's root, which follows the webcamera.server property that
        // AppHost.server() sets.
        assertEquals(server.address() + "/", shadowOf(MainActivity.myWeb).getLastLoadedUrl());
        AppHost.devices(60000);
        page.openVideo(AppHost.course(), TOKEN, 0);
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        until(() -> ((RecyclerView) video.findViewById(R.id.recy_catalog)).findViewHolderForAdapterPosition(1) != null);
        ((RecyclerView) video.findViewById(R.id.recy_catalog)).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cataStudy).performClick();
        assertTrue(video.isFinishing());
        // Called directly because the lesson's controller was not kept.
        video.onDestroy();
        main.pause().resume();
        assertEquals("javascript:studyData(1,12,102,false)", evaluated());
    }

    @Test
    public void certificationRunsTheLivenessSessionAndTheResultReachesThePage() throws Exception {
        LivenessDriver.setUpDevice(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // an unknown user gets the server's message as it comes, in plain text
        page.certification("nobody");
        // An unknown token's server message appears as a toast, unchanged.
        until(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        page.certification(TOKEN);
        // Waits until the certification call has started an activity.
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        ALBiometricsActivity liveness = LivenessDriver.page(RuntimeEnvironment.getApplication()).get();
        // Plays the liveness session until the server has stored a result.
        LivenessDriver.run(liveness, true, () -> server.results.size() > 0);
        // Only one verify token is expected to have been issued, so the first key belongs to this
        // session.
        String verifyToken = server.verifyTokens.keySet().iterator().next();
        until(() -> "javascript:returnData('0')".equals(evaluated()));
        assertEquals("1/msg=认证通过---code=0", server.results.get(verifyToken));
        // RPVerify closes the passed session's page
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(liveness.isFinishing());
    }

    @Test
    public void savePictureWritesPictureJpg() throws Exception {
        File picture = new File(main.get().getExternalFilesDir(null), "picture.jpg");
        // Deleting the file first stops a file left by an earlier run from ending the wait.
        picture.delete();
        page.savePicture(server.address() + "/upload/1.png");
        // The wait ends only when the downloaded file has content; until() fails after 20 s.
        until(() -> picture.length() > 0);
    }

    @Test
    public void getAssetsReturnsVideoJson() throws Exception {
        String json = ZKTools.getAssets(RuntimeEnvironment.getApplication());
        // getAssets must equal the source asset read as UTF-8 with its newlines removed; the path
        // is relative to the working directory.
        assertEquals(new String(Files.readAllBytes(Paths.get("src/main/assets/video.json")), "UTF-8").replace("\n", ""), json);
        assertEquals(3, ((VideoBean) JsonUitl.stringToObject(json, VideoBean.class)).getFragments().size());
    }
}

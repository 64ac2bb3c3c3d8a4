package com.example.webcamera.ui.activity;

import static com.example.webcamera.AppHost.TOKEN;
import static com.example.webcamera.AppHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.example.learnserver.LearnServer;
import com.example.webcamera.AppHost;
import com.example.webcamera.R;
import com.example.webcamera.model.bean.VideoBean;
import com.example.webcamera.model.tools.ZKTools;
import com.example.webcamera.model.utils.JsonUitl;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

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
        assertEquals(server.address() + "/", shadowOf(MainActivity.myWeb).getLastLoadedUrl());
        AppHost.devices(60000);
        page.openVideo(AppHost.course(), TOKEN, 0);
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        until(() -> ((RecyclerView) video.findViewById(R.id.recy_catalog)).findViewHolderForAdapterPosition(1) != null);
        ((RecyclerView) video.findViewById(R.id.recy_catalog)).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cataStudy).performClick();
        assertTrue(video.isFinishing());
        video.onDestroy();
        main.pause().resume();
        assertEquals("javascript:studyData(1,12,102,false)", evaluated());
    }

    @Test
    public void certificationTokenIsIssuedAndTheResultReachesThePage() throws Exception {
        page.certification(TOKEN);
        until(() -> server.verifyTokens.containsValue(TOKEN));
        String verifyToken = server.verifyTokens.keySet().iterator().next();
        // what RPVerify's onFinish hands on for a pass
        ZKTools.returnMsg(verifyToken, "1", "msg=ok---code=1", "1");
        until(() -> "javascript:returnData('1')".equals(evaluated()));
        assertEquals("1/msg=ok---code=1", server.results.get(verifyToken));
    }

    @Test
    public void savePictureWritesPictureJpg() throws Exception {
        File picture = new File(main.get().getExternalFilesDir(null), "picture.jpg");
        picture.delete();
        page.savePicture(server.address() + "/upload/1.png");
        until(() -> picture.length() > 0);
    }

    @Test
    public void getAssetsReturnsVideoJson() throws Exception {
        String json = ZKTools.getAssets(RuntimeEnvironment.getApplication());
        assertEquals(new String(Files.readAllBytes(Paths.get("src/main/assets/video.json")), "UTF-8").replace("\n", ""), json);
        assertEquals(3, ((VideoBean) JsonUitl.stringToObject(json, VideoBean.class)).getFragments().size());
    }
}

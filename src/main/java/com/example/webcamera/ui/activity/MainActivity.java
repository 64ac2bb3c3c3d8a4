/*
 * Hosts the learning site in a WebView and exposes a WebApi object to its JavaScript under the
 * name "android". The page uses it to open a course video, start certification or save a picture.
 * A return from the course screen arrives through static Constants fields, which onResume hands
 * once to the page's studyData function. myWeb is static, so other classes can reach the current
 * WebView.
 */
package com.example.webcamera.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.webcamera.R;
import com.example.webcamera.model.tools.Constants;
import com.example.webcamera.model.tools.Host;
import com.example.webcamera.model.tools.ZKTools;

/**
 *  主界面：网页 myWeb 加载学习网站
 *      1. 网页通过 JavaScript 接口 android 打开课程视频、实人认证、保存图片
 *      2. 从课程目录点击学习返回时，把所选课时交给网页 studyData(课程ID, 章节ID, 测试信息ID, 是否完成)
 */
public class MainActivity extends AppCompatActivity {

    public static WebView myWeb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        myWeb = (WebView) findViewById(R.id.my_web);
        // JavaScript is needed for both the site and the bridge; the default WebViewClient keeps
        // link navigation inside this WebView instead of an external browser.
        myWeb.getSettings().setJavaScriptEnabled(true);
        myWeb.setWebViewClient(new WebViewClient());
        myWeb.addJavascriptInterface(new WebApi(), "android");
        myWeb.loadUrl(Host.url("http://www.learning.example/"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Constants.isStudy) {
            // Clearing the flag before calling the page sends each study return only once, even if
            // onResume runs again.
            Constants.isStudy = false;
            // The values are joined into the script unquoted, as their string forms, and the
            // script's return value is ignored.
            myWeb.evaluateJavascript("javascript:studyData(" + Constants.curriculumId + "," + Constants.fragmentId
                    + "," + Constants.testInfoId + "," + Constants.isFinished + ")", null);
        }
    }

    /**
     *  网页调用的接口
     */
    public class WebApi {

        /** 打开课程视频：课程 Json、用户 Token、章节索引 */
        @JavascriptInterface
        public void openVideo(String videoData, String accessToken, int videoTag) {
            // The three page values become extras for VideoActivity.
            Intent intent = new Intent(MainActivity.this, VideoActivity.class);
            intent.putExtra("videoData", videoData);
            intent.putExtra("accessToken", accessToken);
            intent.putExtra("videoTag", videoTag);
            startActivity(intent);
        }

        /** 实人认证 */
        @JavascriptInterface
        public void certification(String accessToken) {
            ZKTools.realPeopleCertification(MainActivity.this, accessToken);
        }

        /** 保存网络图片 */
        @JavascriptInterface
        public void savePicture(final String url) {
            // Bridge methods are called on a WebView background thread, so the save is posted to
            // the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ZKTools.savePicture(MainActivity.this, url);
                }
            });
        }
    }
}

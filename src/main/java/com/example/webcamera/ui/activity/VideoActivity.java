/*
 * Plays one lesson video of a course while the front camera watches for a face. Each preview
 * frame's face-detection result pauses the player when no face is seen and resumes it when one
 * returns, and face boxes are drawn on an overlay view. Lesson data arrives as JSON in the
 * launching intent or later as a FragmentsBean event, and each load goes through initVideo, which
 * restarts the playback timers. Those timers run on background threads and post numbered messages
 * to the main-thread handler, which reports progress and completion through ZKTools. The camera
 * opens in initCamera after a delay and is torn down in onPause, so each resume after the first
 * reopens it, while the Constants face flags and Jzvd.isHand decide whether a face result may
 * pause or resume.
 */
package com.example.webcamera.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.Face;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.Size;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jzvd.JZUtils;
import cn.jzvd.Jzvd;

import com.bumptech.glide.Glide;
import com.codingending.popuplayout.PopupLayout;
import com.example.webcamera.R;
import com.example.webcamera.adapter.VideoAdapter;
import com.example.webcamera.model.bean.VideoBean;
import com.example.webcamera.model.tools.Constants;
import com.example.webcamera.model.tools.Host;
import com.example.webcamera.model.tools.ZKTools;
import com.example.webcamera.model.utils.JsonUitl;
import com.example.webcamera.model.utils.LimitInputTextWatcher;
import com.example.webcamera.model.video.MyJzvdStd;
import com.example.webcamera.ui.fragment.CatalogFragment;
import com.example.webcamera.ui.fragment.CommentFragment;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.request.PostRequest;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are declared through the class near where they are used; accessToken, videoData and
 * curriculimId are static and so shared by every VideoActivity.
 */
public class VideoActivity extends AppCompatActivity {


    /**
     * Logs at info level with a fixed tag; the camera code uses it for stack traces and face
     * coordinates.
     */
    private static void Log(String message){
        Log.i(MainActivity.class.getName(),message);
    }

    /**
     * Counts onResume calls; it is 0 only on the resume that directly follows onCreate, which has
     * already called initCamera, so that first resume does not reopen the camera.
     */
    private int ifOneOpen=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        ButterKnife.bind(this);
        // Registered before initVideoUrl and initTab so getData can receive lesson-switch events;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
        initCamera();
        initVideoUrl();
        initTab();
    }

    /**
     * Reads the lesson JSON, access token and selected index from the intent and loads that
     * lesson. Any exception, such as a parse failure or an index beyond the fragments list, is
     * printed and the remaining steps are skipped, so no video starts and curriculimId keeps its
     * old value.
     */
    private void initVideoUrl() {
        String videoUrl;
        String previewImage;
        try {
            intent = getIntent();
            videoData = intent.getStringExtra("videoData");
            accessToken=intent.getStringExtra("accessToken");

            int videoTag = intent.getIntExtra("videoTag", 0);
            // Both static tags take the index; refreshTag is later passed to the catalog's refresh
            // when playback completes.
            Constants.refreshTag=videoTag;
            Constants.videoTag=videoTag;
            videoBean = (VideoBean) JsonUitl.stringToObject(videoData, VideoBean.class);
            videoUrl = videoBean.getFragments().get(videoTag).getVideoUrlByNormal();
            previewImage = videoBean.getFragments().get(videoTag).getPreviewImage();
            String title = videoBean.getFragments().get(videoTag).getFragmentName();
            titleVideoText.setText(title);
            int currentTime = videoBean.getFragments().get(videoTag).getPosition();
            // The saved position is in seconds and the player seeks in milliseconds, so a position
            // of 75 becomes 75000.
            int myTime=currentTime*1000;
            boolean isFinished = videoBean.getFragments().get(videoTag).isIsFinished();
            boolean isCollection = videoBean.isIsCollection();
            // Shows ysc when the course is collected and qxsc otherwise; the collection button
            // later swaps between the same two images.
            if (isCollection){
                Glide.with(this).load(R.mipmap.ysc).into(collVideoImage);
            }else {
                Glide.with(this).load(R.mipmap.qxsc).into(collVideoImage);
            }
            initVideo(videoUrl, previewImage,title,myTime,isFinished);
            // Read later by the progress and completion reports and by the sign-in calls.
            curriculimId=videoBean.getCurriculimId();
            fragmentId = videoBean.getFragments().get(videoTag).getId();
            ZKTools.doSigin(""+curriculimId,""+fragmentId,accessToken,this );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Character class matching any character that is not an ASCII letter or digit, not one of the
     * listed ASCII or full-width punctuation marks, and not in the range 一 to 龥; it is handed to
     * LimitInputTextWatcher for the comment box.
     */
    private String myRegex="[^a-zA-Z0-9,.?!()（）+\\-=*;:，。、；？！一-龥]";
    @OnClick({R.id.back_video_lin, R.id.coll_video_image,R.id.commet_video_image})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_video_lin:
                // isReturn is set before finishing, as onKeyDown also does for any key.
                Constants.isReturn=true;
                finish();
                break;
            case R.id.coll_video_image:
                // The token goes in a header and the course id as a form parameter; the server
                // answers with JSON holding status and msg.
                HttpHeaders headers = new HttpHeaders();
                headers.put("accessToken", accessToken);
                PostRequest request = OkGo.post(Host.url("http://learnapi.learning.example/api/v1/onlineLearn/learn/curriculum/manage/joinCollection"))
                        .headers(headers)
                        .params("curriculumId", curriculimId);

                request.execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            String status = jsonObject.getString("status");
                            String msg = jsonObject.getString("msg");
                            // Status "99" is success, and the icon follows msg, so a msg matching
                            // neither string leaves the icon unchanged. "-99" shows msg and closes
                            // the activity; any other status only shows msg.
                            if (status.equals("99")){
                                Toast.makeText(VideoActivity.this, msg, Toast.LENGTH_LONG).show();
                                if (msg.equals("取消收藏")){
                                    Glide.with(VideoActivity.this).load(R.mipmap.qxsc).into(collVideoImage);
                                }else if (msg.equals("收藏成功")){
                                    Glide.with(VideoActivity.this).load(R.mipmap.ysc).into(collVideoImage);
                                }
                            }else if (status.equals("-99")){
                                Toast.makeText(VideoActivity.this, msg, Toast.LENGTH_LONG).show();
                                finish();
                            }else {
                                Toast.makeText(VideoActivity.this, msg, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        Toast.makeText(VideoActivity.this, "请求失败", Toast.LENGTH_LONG).show();
                    }
                });


                break;
            case R.id.commet_video_image:
                // The popup view is inflated anew on every tap, so published and subText always
                // point at the newest popup.
                final View bottomView = View.inflate(this, R.layout.layout_bottom, null);
                final PopupLayout popupLayout = PopupLayout.init(this, bottomView);
                published = bottomView.findViewById(R.id.published);
                subText = bottomView.findViewById(R.id.subText);
                subText.addTextChangedListener(new LimitInputTextWatcher(subText,myRegex));
                published.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The text is sent without any length or empty check here.
                        String comment=subText.getText().toString();
                        HttpHeaders commetHeaders = new HttpHeaders();
                        commetHeaders.put("accessToken", accessToken);
                        HashMap<String,String> commetParams = new HashMap<>();
                        commetParams.put("curriculumId",curriculimId+"");
                        commetParams.put("text",comment+"");
                        // Same header and status scheme as the collection toggle; success shows a
                        // fixed message instead of msg.
                        PostRequest commetRequest = OkGo.post(Host.url("http://learnapi.learning.example/api/v1/onlineLearn/learn/comments/manage/add"))
                                .headers(commetHeaders)
                                .params(commetParams);
                        commetRequest.execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                try {
                                    JSONObject jsonObject = new JSONObject(s);
                                    String status = jsonObject.getString("status");
                                    String msg = jsonObject.getString("msg");
                                    if (status.equals("99")){
                                        Toast.makeText(VideoActivity.this, "发表成功，正在审核中", Toast.LENGTH_LONG).show();
                                    }else if (status.equals("-99")){
                                        Toast.makeText(VideoActivity.this, msg, Toast.LENGTH_LONG).show();
                                        finish();
                                    }else {
                                        Toast.makeText(VideoActivity.this, msg, Toast.LENGTH_LONG).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                Toast.makeText(VideoActivity.this, "请求失败", Toast.LENGTH_LONG).show();
                            }
                        });
                        // The popup closes as soon as the request is queued, without waiting for
                        // the reply.
                        popupLayout.dismiss();
                    }
                });
                popupLayout.show(PopupLayout.POSITION_BOTTOM);
                break;
        }
    }
    /**
     * Switches to another lesson when one is posted on the EventBus; it runs on the main thread
     * because it touches views and restarts the timers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getData(VideoBean.FragmentsBean fragmentsBean){
        titleVideoText.setText(fragmentsBean.getFragmentName());
        String videoUrlByNormal = fragmentsBean.getVideoUrlByNormal();
        String previewImage = fragmentsBean.getPreviewImage();
        String fragmentName = fragmentsBean.getFragmentName();
        int position = fragmentsBean.getPosition();
        boolean isFinished = fragmentsBean.isIsFinished();
        // Seconds to milliseconds, e.g. 30 becomes 30000.
        int myTime=position*1000;
        initVideo(videoUrlByNormal,previewImage,fragmentName,myTime,isFinished);
        // Both flags are re-armed so face detection can pause and resume the new lesson straight
        // away.
        Constants.isFacePause=true;
        Constants.isFacePlay=true;
        fragmentId = fragmentsBean.getId();
        ZKTools.doSigin(""+curriculimId,""+fragmentId,accessToken,this );
    }
    private List<VideoBean.FragmentsBean> fragments;
    private CatalogFragment catalogFragment;
    /**
     * Two pages, catalog then comments, in the same order as the titles; catalogFragment is kept
     * so the completion handler can refresh it.
     */
    private void initTab() {

        List<Fragment> fragemnts = new ArrayList<>();
        List<String> titles=new ArrayList<>();
        titles.add("  目录  ");
        titles.add("  评论  ");
        catalogFragment = new CatalogFragment();
        CommentFragment commentFragment = new CommentFragment();
        fragemnts.add(catalogFragment);
        fragemnts.add(commentFragment);
        VideoAdapter videoAdapter = new VideoAdapter(getSupportFragmentManager(), fragemnts, titles);
        mVp.setAdapter(videoAdapter);
        mTab.setupWithViewPager(mVp);
    }

    public static String accessToken;
    public static String videoData;
    private String videoUrl2="http://video.learning.example/mediaFiles/01/02/01/01.mp4";
    private String videoUrl="http://www.coursesite.example/ch01.mp4";
    private String videoImageUrl="http://192.168.20.66:8060/facecheck/coverImage/1-0.jpg";
    /**
     * timer drives the progress reports and the completion check, timer1 the one-time resume seek,
     * timer2 the delayed camera open and timer3 the isHand watcher.
     */
    private Timer timer;
    private Timer timer1;
    private Timer timer2;
    private int fragmentId;
    public static int curriculimId;
    /**
     * Starts a lesson and its timers. dateTime is the resume position in milliseconds, and
     * isFinished skips the seek for a lesson already watched to the end.
     */
    private void initVideo(String videoUrl, String previewImage, String name, final int dateTime, final boolean isFinished) {
        // 切换课时时先停掉上一个课时的定时任务
        if (timer!=null){
            timer.cancel();
        }
        if (timer1!=null){
            timer1.cancel();
        }
        if (timer4!=null){
            timer4.cancel();
        }
        // setUp and startVideo begin playback from the start; the seek to the saved spot waits for
        // timer1.
        mVideo.setUp(videoUrl, name);
        Glide.with(this).load(previewImage).into(mVideo.thumbImageView);
        mVideo.startVideo();
        // Polls each second until the player reports STATE_PLAYING, then seeks once and cancels
        // itself; for a finished lesson it never seeks.
        timer1 = new Timer();
        timer1.schedule(new TimerTask() {
            @Override
            public void run() {
                if (getVideoState() == Jzvd.STATE_PLAYING) {
                    if (!isFinished){
                        mVideo.mediaInterface.seekTo(dateTime);
                        timer1.cancel();
                    }

                }
            }
        },1000,1000);
        timer = new Timer();

        // Every 3 s, after a 1 s delay, formats the position while playing or paused and posts it
        // as message 3, so the report itself runs through the main-thread handler rather than on
        // this timer thread.
        TimerTask task3 = new TimerTask() {
            @Override
            public void run() {
                int state = getVideoState();
                if (state==Jzvd.STATE_PLAYING || state==Jzvd.STATE_PAUSE) {
                    String str = JZUtils.stringForTime(mVideo.getCurrentPositionWhenPlaying());

                    //开始记录视频的看
                    Message message = new Message();
                    message.what = 3;
                    message.obj=str;
                    handler.sendMessage(message);
                }
            }
        };
        timer.schedule(task3,1000,3000);
        timer4 = new Timer();
        // Checks every 500 ms for STATE_AUTO_COMPLETE; it is scheduled on timer, so cancelling
        // timer on the next lesson switch or in onDestroy also stops it.
        TimerTask task4 = new TimerTask() {
            @Override
            public void run() {
                if (getVideoState() == Jzvd.STATE_AUTO_COMPLETE){
                    Message message = new Message();
                    message.what= 4;
                    handler.sendMessage(message);
                    // 播放完成只上报一次
                    cancel();
                }
            }
        };
        timer.schedule(task4,1000,500);
    }
    @Override
    protected void onPause() {
        super.onPause();
        Constants.isFacePause=false;
        Constants.isFacePlay=false;
        Jzvd.goOnPlayOnPause();
        // 还没打开的相机和检查任务在 onResume 的 initCamera 里重新开始
        if (timer2!=null){
            timer2.cancel();
        }
        if (timer3!=null){
            timer3.cancel();
        }
        closeCamera();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer!=null){
            timer.cancel();
        }
        if (timer1!=null){
            timer1.cancel();
        }
        if (timer2!=null){
            timer2.cancel();
        }
        if (timer3!=null){
            timer3.cancel();
        }
        if (timer4!=null){
            timer4.cancel();
        }
        EventBus.getDefault().unregister(this);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Constants.isReturn=true;
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onResume() {
        super.onResume();
        Constants.isFacePlay=true;
        Constants.isFacePause=true;
        // Skipped on the first resume because onCreate has already called initCamera and the
        // player is just starting.
        if (ifOneOpen!=0){
            Jzvd.goOnPlayOnResume();
            initCamera();
        }
        ifOneOpen++;
    }
    @Override
    public void onBackPressed() {
        // When the player consumes the back press, the activity stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Created on the main thread, so its messages run there: 1 resumes and 2 pauses the player on
     * face results, 3 reports a position string, and 4 handles playback completion.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // After a face-driven resume, isFacePlay is cleared so later frames with a face do
                // not resume again, and isFacePause is armed so losing the face can pause.
                case 1:
                    Constants.isFacePlay=false;
                    Constants.isFacePause=true;
                    Jzvd.goOnPlayOnResume();
                    break;
                // Mirror of case 1: after a face-driven pause, only a later face can resume.
                case 2:
                    Constants.isFacePause=false;
                    Constants.isFacePlay=true;
                    Jzvd.goOnPlayOnPause();
                    break;
                case 3:
                    String str = (String) msg.obj;
                    ZKTools.cerfificateList(""+curriculimId,""+fragmentId,accessToken,str,VideoActivity.this);
                    break;
                case 4:
                    //当视频播放完后解放进度条的功能
                    mVideo.progressBar.setClickable(true);
                    mVideo.progressBar.setEnabled(true);
                    mVideo.progressBar.setSelected(true);
                    mVideo.progressBar.setFocusable(true);
                    catalogFragment.refresh(Constants.refreshTag);
                    ZKTools.backDone(""+curriculimId,""+fragmentId,accessToken,VideoActivity.this);

                    break;
            }
        }
    };



    /**
     * Opens the front camera once, 2 s after the call, and starts the isHand watcher; onPause
     * cancels both.
     */
    private void initCamera() {
        rView.setAlpha(0.9f);
        timer2 = new Timer();
        timer2.schedule(new TimerTask() {
            @Override
            public void run() {
                // The run cancels its own timer, so the 500 ms period never fires a second open.
                openCamera(true);
                timer2.cancel();
            }
        }, 2000, 500);
        timer3 = new Timer();
        // Every 500 ms, when Jzvd.isHand is 2 it is reset to 0 and both face flags are re-armed,
        // which hands control back to face detection.
        timer3.schedule(new TimerTask() {
            @Override
            public void run() {
                if (Jzvd.isHand==2){
                    Jzvd.isHand=0;
                    Constants.isFacePause=true;
                    Constants.isFacePlay=true;
                }
            }
        },0,500);
    }

    ImageView mImage;
    /**
     * Maps display rotation to degrees for getOrientation; SparseIntArray.get returns 0 for a key
     * with no entry.
     */
    private static final SparseIntArray ORIENTATIONS = new SparseIntArray();
    private CameraDevice cDevice;
    /**
     * Camera callbacks and the image listener run on this handler's thread; closeCamera stops the
     * thread and clears both fields.
     */
    private Handler cHandler;
    private HandlerThread cHandlerThread;
    private ImageReader cImageReader;
    private Surface captureSurface;
    private int cOrientation;
    private Size captureSize;
    private Size cPixelSize;
    private Surface previewSurface;
    private CaptureRequest.Builder previewRequestBuilder;
    private CaptureRequest previewRequest;
    private CaptureRequest captureRequest;
    private CaptureRequest.Builder captureRequestBuilder;
    private CameraCaptureSession cSession;
    private CameraCaptureSession.CaptureCallback captureCallback;
    private CameraDevice.StateCallback cDeviceOpenCallback = null;


    /**
     * Sends one still capture on the open session, so cSession must be set. Its image reaches
     * onCaptureFinished through the reader, and its result reaches onCameraImagePreviewed like a
     * preview frame.
     */
    private void executeCapture() {
        try {
            Log.i(this.getClass().getName(), "发出请求");
            cSession.capture(getCaptureRequest(), getCaptureCallback(), getCHandler()); //拍摄静态画面
        } catch (CameraAccessException e) {
            Log(Log.getStackTraceString(e));
        }
    }

    private CameraCaptureSession.CaptureCallback getCaptureCallback() {
        if (captureCallback == null) {
            captureCallback = new CameraCaptureSession.CaptureCallback() {
                @Override
                public void onCaptureCompleted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull TotalCaptureResult result) {
                    onCameraImagePreviewed(result);
                }
            };
        }
        return captureCallback;
    }

    /**
     * Builds a fresh request from the cached builder on each call and keeps it in captureRequest.
     */
    private CaptureRequest getCaptureRequest() {
        return captureRequest = getCaptureRequestBuilder().build();
    }

    /**
     * Built once per ImageReader, since closeCamera drops it together with the reader whose
     * surface it targets. It needs cSession, and the JPEG orientation comes from the display
     * rotation at build time.
     */
    private CaptureRequest.Builder getCaptureRequestBuilder() {
        if (captureRequestBuilder == null) {
            try {
                captureRequestBuilder = cSession.getDevice().createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
                captureRequestBuilder.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_AUTO);
                captureRequestBuilder.addTarget(getCaptureSurface());
                int rotation = getWindowManager().getDefaultDisplay().getRotation();
                int orientation = getOrientation(rotation);
                captureRequestBuilder.set(CaptureRequest.JPEG_ORIENTATION, orientation);
            } catch (CameraAccessException e) {
                Log(Log.getStackTraceString(e));
            }
        }
        return captureRequestBuilder;
    }

    private int getOrientation(int rotation) {
        // Example: with no entry for the rotation and a sensor orientation of 270, the result is
        // (0 + 270 + 270) % 360 = 180.
        return (ORIENTATIONS.get(rotation) + cOrientation + 270) % 360;
    }

    private Timer timer3;

    private boolean isFront;
    TextureView cView;
    TextureView rView;
    LinearLayout backVideoLin;
    TextView titleVideoText;
    ImageView collVideoImage;
    private Button published;
    private EditText subText;
    TabLayout mTab;
    ViewPager mVp;
    ImageView commetVideoImage;
    MyJzvdStd mVideo;
    private Timer timer4;
    Button startVideo;
    private Intent intent;
    private VideoBean videoBean;
    /**
     * Closes any open camera first, then uses id "1" for the front camera and "0" otherwise.
     * Stream sizes, sensor orientation, pixel array size and face modes are read before opening
     * because the capture surface and the face scaling depend on them.
     */
    private void openCamera(boolean isFront) {
        closeCamera();
        this.isFront = isFront;
        String absId;
        if (isFront) {
            absId = "1";
        } else {
            absId = "0";
        }
        CameraManager cm = (CameraManager) getSystemService(CAMERA_SERVICE);
        try {
            CameraCharacteristics cc = cm.getCameraCharacteristics(absId);
            StreamConfigurationMap sm = cc.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            Size[] textureSizes = sm.getOutputSizes(SurfaceTexture.class);
            Size[] captureSizes = sm.getOutputSizes(ImageFormat.JPEG);
            // 拍照尺寸取相机支持的最大 JPEG 尺寸
            for (Size size : captureSizes) {
                if (captureSize == null || size.getWidth() * size.getHeight() > captureSize.getWidth() * captureSize.getHeight()) {
                    captureSize = size;
                }
            }
            cOrientation = cc.get(CameraCharacteristics.SENSOR_ORIENTATION);
            Rect activeArraySize = cc.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
            // The pixel array size is the frame that face rectangles are reported in, and it is
            // the fallback capture size.
            cPixelSize = cc.get(CameraCharacteristics.SENSOR_INFO_PIXEL_ARRAY_SIZE);

            faceDetectModes = cc.get(CameraCharacteristics.STATISTICS_INFO_AVAILABLE_FACE_DETECT_MODES);
            int totalFaceDetect = cc.get(CameraCharacteristics.STATISTICS_INFO_MAX_FACE_COUNT);
            Size previewSize = new Size(640, 480);
            // Fixes the preview buffer at 640x480; cView's SurfaceTexture must already exist
            // because it is used directly.
            cView.getSurfaceTexture().setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
            // Without the camera permission, the request dialog is shown and this call returns
            // without opening.
            if (ActivityCompat.checkSelfPermission(VideoActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 0);
                return;
            }
            try {
                // Device events arrive on the camera thread through the cached state callback.
                cm.openCamera(absId, getCDeviceOpenCallback(), getCHandler());
            } catch (CameraAccessException e) {
                Log.e("camera", e.toString());
            }
        } catch (CameraAccessException e) {
            Log.e("camera", e.toString());
        }
    }

    /**
     * Releases the session, device and reader in that order, then stops the camera thread and
     * waits for it. Builders and surfaces are cleared so the next open rebuilds them for the new
     * device and reader; fields already null are skipped.
     */
    private void closeCamera() {
        if (previewSurface != null) {
            previewSurface = null;
        }
        if (previewRequestBuilder != null) {
            previewRequestBuilder = null;
        }
        if (cSession != null) {
            cSession.close();
            cSession = null;
        }
        if (cDevice != null) {
            cDevice.close();
            cDevice = null;
        }
        if (cImageReader != null) {
            cImageReader.close();
            cImageReader = null;
            // The capture builder targets this reader's surface, so it is dropped with the reader.
            captureRequestBuilder = null;
        }
        if (cHandlerThread != null) {
            // quitSafely lets queued callbacks finish and join waits for that before the handler
            // is cleared; if interrupted, both fields stay set and the old handler is reused.
            cHandlerThread.quitSafely();
            try {
                cHandlerThread.join();
                cHandlerThread = null;
                cHandler = null;
            } catch (InterruptedException e) {
                Log(Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Starts a HandlerThread on first use; all camera and reader callbacks run on its looper, not
     * on the main thread.
     */
    private Handler getCHandler() {
        if (cHandler == null) {
            cHandlerThread = new HandlerThread("cHandlerThread");
            cHandlerThread.start();
            cHandler = new Handler(cHandlerThread.getLooper());
        }
        return cHandler;
    }


    /**
     * Built once and reused across opens. On open, a session is created with both the preview and
     * JPEG surfaces, and once configured a repeating preview request sends every frame result to
     * onCameraImagePreviewed. Disconnect or error only closes the device.
     */
    private CameraDevice.StateCallback getCDeviceOpenCallback() {
        if (cDeviceOpenCallback == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cDeviceOpenCallback = new CameraDevice.StateCallback() {
                    @Override
                    public void onOpened(@NonNull CameraDevice cameraDevice) {
                        // Stored before the session exists so closeCamera can close the device
                        // even if configuration fails.
                        cDevice = cameraDevice;
                        try {
                            cameraDevice.createCaptureSession(Arrays.asList(getPreviewSurface(), getCaptureSurface()), new CameraCaptureSession.StateCallback() {
                                @Override
                                public void onConfigured(@NonNull CameraCaptureSession session) {
                                    cSession = session;
                                    Log("[发出预览请求]");
                                    try {
                                        session.setRepeatingRequest(getPreviewRequest(), getPreviewCallback(), getCHandler());
                                    } catch (Exception e) {
                                        Log(Log.getStackTraceString(e));
                                    }
                                }

                                @Override
                                public void onConfigureFailed(@NonNull CameraCaptureSession session) {
                                    session.close();
                                }
                            }, getCHandler());
                        } catch (Exception e) {
                            Log(Log.getStackTraceString(e));
                        }
                    }
                    @Override
                    public void onDisconnected(@NonNull CameraDevice cameraDevice) {
                        cameraDevice.close();
                    }

                    @Override
                    public void onError(@NonNull CameraDevice cameraDevice, int i) {
                        cameraDevice.close();
                    }
                };
            }
        }
        return cDeviceOpenCallback;
    }

    private Surface getPreviewSurface() {
        if (previewSurface == null) {
            previewSurface = new Surface(cView.getSurfaceTexture());
        }
        return previewSurface;
    }

    /**
     * Creates on first use a JPEG ImageReader of getCaptureSize holding up to 2 images; its
     * listener passes each new image to onCaptureFinished on the camera thread.
     */
    private Surface getCaptureSurface() {
        if (cImageReader == null) {
            cImageReader = ImageReader.newInstance(getCaptureSize().getWidth(), getCaptureSize().getHeight(), ImageFormat.JPEG, 2);
            cImageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
                @Override
                public void onImageAvailable(ImageReader i) {
                    onCaptureFinished(i);
                }
            }, getCHandler());
            captureSurface = cImageReader.getSurface();
        }
        return captureSurface;
    }

    /**
     * Rebuilt on each call so the current face-detect mode is applied.
     */
    private CaptureRequest getPreviewRequest() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            previewRequest = getPreviewRequestBuilder().build();
        }
        return previewRequest;
    }

    /**
     * Largest JPEG size found in openCamera, else the full pixel array size.
     */
    private Size getCaptureSize() {
        if (captureSize != null) {
            return captureSize;
        }
        return cPixelSize;
    }


    private CameraCaptureSession.CaptureCallback previewCallback;

    private CameraCaptureSession.CaptureCallback getPreviewCallback() {
        if (previewCallback == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                previewCallback = new CameraCaptureSession.CaptureCallback() {
                    @Override
                    public void onCaptureCompleted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull TotalCaptureResult result) {
                        onCameraImagePreviewed(result);
                    }
                };
            }
        }
        return previewCallback;
    }


    /**
     * Copies the JPEG bytes out and closes the Image before decoding, so the reader, limited to 2
     * images, can accept new ones. The previous bitmap is recycled before a new one replaces it,
     * and front-camera images are flipped left to right with a -1 x scale.
     */
    private void onCaptureFinished(ImageReader reader) {
        Image image = reader.acquireLatestImage();

        ByteBuffer byteBuffer = image.getPlanes()[0].getBuffer();
        byte[] bytes = new byte[byteBuffer.remaining()];
        byteBuffer.get(bytes);
        image.close();
        byteBuffer.clear();
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

        if (bitmap != null) {
            if (isFront) {
                Matrix m = new Matrix();
                m.postScale(-1, 1);
                Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, false);
                bitmap.recycle();
                showImage(newBitmap);
            }else {
                showImage(bitmap);
            }
        }
        Runtime.getRuntime().gc();
    }

    private Bitmap bitmap;

    /**
     * ImageView updates must run on the UI thread, while this is called from the camera thread.
     */
    private void showImage(final Bitmap b) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mImage.setImageBitmap(b);

            }
        });
    }

    /**
     * The builder is created once per open, but the face-detect mode is set again on every call.
     */
    private CaptureRequest.Builder getPreviewRequestBuilder() {
        if (previewRequestBuilder == null) {
            try {
                previewRequestBuilder = cSession.getDevice().createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                previewRequestBuilder.addTarget(getPreviewSurface());
                previewRequestBuilder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);
            } catch (Exception e) {
                Log(Log.getStackTraceString(e));
            }
        }
        previewRequestBuilder.set(CaptureRequest.STATISTICS_FACE_DETECT_MODE, getFaceDetectMode());
        return previewRequestBuilder;
    }
    private int[] faceDetectModes;
    private Paint pb;

    /**
     * Uses the last mode in the camera's reported list, or FULL when the list was never read.
     */
    private int getFaceDetectMode() {
        if (faceDetectModes == null) {
            return CameraMetadata.STATISTICS_FACE_DETECT_MODE_FULL;
        }
        return faceDetectModes[faceDetectModes.length - 1];

    }
    /**
     * Runs on the camera thread for every completed frame. The overlay is cleared first so boxes
     * from the last frame vanish even when no face is found. A pause or resume is requested only
     * through the handler, and only when the player state, the matching Constants flag and
     * Jzvd.isHand of 0 or 2 all allow it.
     */
    private void onCameraImagePreviewed(CaptureResult result) {
        Face[] faces = result.get(CaptureResult.STATISTICS_FACES);
        Canvas c = rView.lockCanvas();
        c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        if (faces.length > 0) {
            if (getVideoState()==Jzvd.STATE_PAUSE && Constants.isFacePlay ){
                if (Jzvd.isHand==2 || Jzvd.isHand==0){
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            }
            for (int i = 0; i < faces.length; i++) {
                Rect r = faces[i].getBounds();
                Log("[R" + i + "]:[left:" + r.left + ",top:" + r.top + ",right:" + r.right + ",bottom:" + r.bottom + "]");
                // The sensor frame is landscape and the overlay is drawn turned 90 degrees, so
                // canvas height scales sensor x and canvas width scales sensor y. Example: a
                // 4000x3000 pixel array and a canvas 1080 wide, 1440 high give both ratios as
                // 0.36, so a face at left 1000, top 500, right 2000, bottom 1500 becomes l 360, t
                // 180, r2 720, b 540.
                float widthRatio = 1.0f * c.getHeight() / cPixelSize.getWidth();
                float heightRatio = 1.0f * c.getWidth() / cPixelSize.getHeight();
                int l, t, r2, b;
                l = (int) (widthRatio * r.left);
                t = (int) (heightRatio * r.top);
                r2 = (int) (widthRatio * r.right);
                b = (int) (heightRatio * r.bottom);
                Log("[T" + i + "]:[left:" + l + ",top:" + t + ",right:" + r2 + ",bottom:" + b + "]");
                // Continuing the example, the back camera draws (540, 360, 900, 720); the front
                // camera also flips vertically and draws (540, 720, 900, 1080).
                if (isFront) {
                    c.drawRect(c.getWidth() - b, c.getHeight() - r2, c.getWidth() - t , c.getHeight() - l, getPaint());
                }else {
                    c.drawRect(c.getWidth() - b, l, c.getWidth() - t, r2, getPaint());
                }
            }
        } else {
            if (getVideoState()==Jzvd.STATE_PLAYING && Constants.isFacePause){
                if (Jzvd.isHand==2 || Jzvd.isHand==0){
                    Message message = new Message();
                    message.what = 2;
                    handler.sendMessage(message);
                }
            }
        }
        rView.unlockCanvasAndPost(c);
    }

    /**
     * Creates on first use one blue 10 px stroke paint, shared by all boxes.
     */
    private Paint getPaint() {
        if (pb == null) {
            pb = new Paint();
            pb.setColor(Color.BLUE);
            pb.setStrokeWidth(10);
            pb.setStyle(Paint.Style.STROKE);
        }
        return pb;
    }

    /**
     * Reads the player's state field directly; it is called from the timer and camera threads as
     * well as the main thread.
     */
    private int getVideoState(){
        return mVideo.state;
    }

}

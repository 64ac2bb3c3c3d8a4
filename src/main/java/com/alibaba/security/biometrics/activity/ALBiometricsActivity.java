package com.alibaba.security.biometrics.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.alibaba.security.biometrics.ALBiometricsEventListener;
import com.alibaba.security.biometrics.ALBiometricsRuntime;
import com.alibaba.security.biometrics.R;
import com.alibaba.security.biometrics.build.AlBiometricsManager;
import com.alibaba.security.biometrics.build.BiometricsResult;
import com.alibaba.security.biometrics.build.BiometricsSession;
import com.alibaba.security.biometrics.build.CameraController;
import com.alibaba.security.biometrics.build.CameraException;
import com.alibaba.security.biometrics.build.CameraPermissionComponent;
import com.alibaba.security.biometrics.build.CameraSetting;
import com.alibaba.security.biometrics.build.ComponentHolder;
import com.alibaba.security.biometrics.build.DeviceCapability;
import com.alibaba.security.biometrics.build.MediaAudioPlayer;
import com.alibaba.security.biometrics.build.OnFinishListener;
import com.alibaba.security.biometrics.build.ResultComponent;
import com.alibaba.security.biometrics.build.ResultDispatcher;
import com.alibaba.security.biometrics.component.AudioSettingComponent;
import com.alibaba.security.biometrics.logic.view.widget.DetectActionWidget;
import com.alibaba.security.biometrics.logic.view.widget.GuideWidget;
import com.alibaba.security.biometrics.logic.view.widget.TitleBarWidget;
import com.alibaba.security.biometrics.params.ALBiometricsKeys;
import com.alibaba.security.biometrics.params.ALBiometricsParams;
import com.alibaba.security.biometrics.service.ALBiometricsService;
import com.alibaba.security.biometrics.service.build.DetectController;
import com.alibaba.security.biometrics.service.build.DetectErrorEvent;
import com.alibaba.security.biometrics.service.model.detector.ABDetectType;
import com.alibaba.security.biometrics.util.HandlerUtils;
import com.alibaba.security.common.log.Logging;
import com.alibaba.security.common.track.model.BaseTrackLog;
import com.alibaba.security.common.track.model.TrackLog;

/**
 * 活体检测页面：组件、相机预览、检测引擎与页面控件。
 * 结果交给监听的 onResult 后页面保持打开，等待调用方的重新开始或结束广播；未能开始检测时（权限、环境、相机）页面自行关闭。
 */
public class ALBiometricsActivity extends BaseBroadcastsActivity implements SurfaceHolder.Callback,
    CameraController.CameraPreviewListener, DetectController.Callback, OnFinishListener,
    ALBiometricsService.OnLogTrackListener, TitleBarWidget.TitleBarListener {

    public static final String TAG = "ALBiometricsActivity";

    public AlBiometricsManager manager;
    public ALBiometricsParams params;
    public BiometricsSession session;
    public ALBiometricsService service;
    public MediaAudioPlayer audioPlayer;
    public SurfaceView preview;
    public TitleBarWidget titleBar;
    public GuideWidget guide;
    public DetectActionWidget actionWidget;
    /** 组件已允许开始（相机已打开） */
    public boolean started;
    /** 引擎正在检测，预览帧交给引擎 */
    public boolean detecting;
    public boolean surfaceReady;

    /**
     * 启动检测页面
     */
    public static void start(Context context, String account, AlBiometricsManager manager) {
        ALBiometricsRuntime.mGlobalAlBiometricManager = manager;
        Intent intent = new Intent(context, ALBiometricsActivity.class).putExtra("account", account);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        manager = ALBiometricsRuntime.mGlobalAlBiometricManager;
        params = manager.getParams();
        setContentView(R.layout.bio_activity_biometrics);
        preview = (SurfaceView) findViewById(R.id.bio_preview);
        preview.getHolder().addCallback(this);
        titleBar = (TitleBarWidget) findViewById(R.id.bio_title_bar);
        titleBar.setTitleBarListener(this);
        guide = (GuideWidget) findViewById(R.id.bio_guide);
        actionWidget = (DetectActionWidget) findViewById(R.id.bio_action);
        audioPlayer = new MediaAudioPlayer(this);
        actionWidget.setAudioPlayer(audioPlayer);

        ComponentHolder.reloadComponents();
        ComponentHolder.dispatchCreate(this, params, manager.getEventListener());
        boolean soundOn = !ComponentHolder.getInstance(AudioSettingComponent.class).muted;
        TitleBarWidget.setSoundOn(titleBar, soundOn);
        titleBar.setSoundEnable(soundOn);
        audioPlayer.setMuted(!soundOn);

        service = new ALBiometricsService(this);
        service.setOnFinishListener(this);
        service.setDetectCallback(this);
        service.setOnLogTrackListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ComponentHolder.dispatchResume(this);
        if (started) {
            return;
        }
        BiometricsResult result = ComponentHolder.getInstance(BiometricsResult.class);
        if (result.getErrorCode() != 0) {
            // 未能开始：结果交给监听并关闭页面
            ResultDispatcher.dispatch(this, result.getErrorCode(), true);
        } else if (result.isEnvironmentSupported()) {
            started = true;
            openCamera();
            if (params.stepNav) {
                guide.show(new Runnable() {
                    @Override
                    public void run() {
                        startDetect();
                    }
                });
            } else {
                startDetect();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        CameraPermissionComponent component = ComponentHolder.getInstance(CameraPermissionComponent.class);
        component.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (component.grantResult != PackageManager.PERMISSION_GRANTED) {
            ResultDispatcher.dispatch(this, -10103, true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        ComponentHolder.dispatchPause(this);
    }

    @Override
    public void onDestroy() {
        detecting = false;
        actionWidget.stopAction();
        service.stop();
        service.release();
        if (session != null) {
            session.release();
        }
        audioPlayer.destroy();
        ComponentHolder.dispatchDestroy(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // 与标题栏返回相同：确认后退出
        titleBar.backButton.performClick();
    }

    /**
     * 打开相机，预览帧经 onPreviewFrame 交给引擎
     */
    public void openCamera() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        float rate = (float) Math.max(dm.widthPixels, dm.heightPixels) / Math.min(dm.widthPixels, dm.heightPixels);
        session = new BiometricsSession(new CameraSetting.Builder().setScale(rate).build());
        try {
            session.open(this, this);
            startPreview();
        } catch (CameraException e) {
            Logging.e(TAG, "open camera fail", e);
            ResultDispatcher.dispatch(this, e.getErrorCode(), true);
        }
    }

    public void startPreview() {
        if (surfaceReady && session != null && session.camera != null) {
            session.setPreviewSurface(preview.getHolder(), session.previewRate);
        }
    }

    /**
     * 按页面参数设置引擎并开始检测
     */
    public void startDetect() {
        com.alibaba.security.biometrics.service.model.params.ALBiometricsParams engineParams = service.getParams();
        engineParams.faceOnly = false;
        engineParams.actionCount = params.actionCount;
        engineParams.mineThreshold = params.mineThreshold;
        engineParams.timeout = params.timeout;
        engineParams.reflectEnable = params.reflectEnable;
        actionWidget.showAction(ABDetectType.KEEP_STILL);
        detecting = true;
        service.start();
    }

    /**
     * 重新开始广播：以原因码提示并重新开始检测
     */
    public void restartDetect(int reason) {
        Logging.d(TAG, "restartDetect reason=" + reason);
        service.stop();
        ComponentHolder.getInstance(BiometricsResult.class).reset();
        startDetect();
        actionWidget.showHint(getString(R.string.bio_retry, reason));
    }

    /**
     * 结束广播（0）：显示结束状态，页面随后关闭
     */
    public void showFinish() {
        detecting = false;
        service.stop();
        actionWidget.showMessage(getString(R.string.bio_finished));
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (detecting) {
            service.process(data, session.getPreviewWidth(), session.getPreviewHeight(), DeviceCapability.captureRotation);
        }
    }

    @Override
    public void notifyEvent(int code, Object data) {
        if (code == 4) {
            actionWidget.showAction((ABDetectType) data);
        } else if (code == 12) {
            actionWidget.showHint(getString(R.string.bio_hint, ((DetectErrorEvent) data).getCode()));
        }
    }

    @Override
    public void onFinished(final Bundle result) {
        HandlerUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                detecting = false;
                actionWidget.stopAction();
                ComponentHolder.getInstance(ResultComponent.class).onFinished(result);
            }
        });
    }

    @Override
    public void onLogTrack(BaseTrackLog log) {
        ALBiometricsEventListener listener = manager.getEventListener();
        if (listener != null) {
            listener.onLogTrack(new TrackLog(log.getCode(), log.getParams()));
        }
    }

    @Override
    public void onExit() {
        // 用户在退出对话框中确认退出
        detecting = false;
        finish();
        ALBiometricsEventListener listener = manager.getEventListener();
        if (listener != null) {
            listener.onCancel(ALBiometricsKeys.CANCEL_BY_USER);
        }
    }

    @Override
    public void onSoundChanged(boolean soundOn) {
        audioPlayer.setMuted(!soundOn);
    }
}

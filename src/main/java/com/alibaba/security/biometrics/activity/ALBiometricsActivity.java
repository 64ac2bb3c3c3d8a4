/*
 * Runs the full-screen liveness check, taking its manager from a static slot that start fills just
 * before launching the page. onCreate builds the widgets and a BiometricsFlow, which runs the
 * components, camera and engine, and calls back into this page through Host. onResume starts
 * detection only on the resume where the flow first opens the camera, after the step guide when
 * params.stepNav is set. After a result the page stays open until restartDetect or showFinish is
 * called, or the user exits.
 */
package com.alibaba.security.biometrics.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.SurfaceView;

import com.alibaba.security.biometrics.ALBiometricsRuntime;
import com.alibaba.security.biometrics.R;
import com.alibaba.security.biometrics.build.AlBiometricsManager;
import com.alibaba.security.biometrics.build.BiometricsFlow;
import com.alibaba.security.biometrics.build.BiometricsResult;
import com.alibaba.security.biometrics.build.CameraPermissionComponent;
import com.alibaba.security.biometrics.build.ComponentHolder;
import com.alibaba.security.biometrics.build.MediaAudioPlayer;
import com.alibaba.security.biometrics.component.AudioSettingComponent;
import com.alibaba.security.biometrics.logic.view.widget.DetectActionWidget;
import com.alibaba.security.biometrics.logic.view.widget.GuideWidget;
import com.alibaba.security.biometrics.logic.view.widget.TitleBarWidget;
import com.alibaba.security.biometrics.params.ALBiometricsParams;
import com.alibaba.security.biometrics.service.build.DetectErrorEvent;
import com.alibaba.security.biometrics.service.model.detector.ABDetectType;
import com.alibaba.security.common.log.Logging;

/**
 * 活体检测页面：流程（组件、相机预览、检测引擎、结果）交给 BiometricsFlow，页面负责控件。
 * 结果交给监听的 onResult 后页面保持打开，等待调用方的重新开始或结束广播；未能开始检测时（权限、环境、相机）页面自行关闭。
 */
public class ALBiometricsActivity extends BaseBroadcastsActivity implements BiometricsFlow.Host,
    TitleBarWidget.TitleBarListener {

    public static final String TAG = "ALBiometricsActivity";

    /**
     * Read from ALBiometricsRuntime in onCreate, so start must have stored it before the page is
     * created.
     */
    public AlBiometricsManager manager;
    public ALBiometricsParams params;
    public BiometricsFlow flow;
    public MediaAudioPlayer audioPlayer;
    public SurfaceView preview;
    public TitleBarWidget titleBar;
    public GuideWidget guide;
    public DetectActionWidget actionWidget;

    /**
     * 启动检测页面
     */
    public static void start(Context context, String account, AlBiometricsManager manager) {
        // The manager goes through a static field rather than the Intent, and onCreate reads it
        // back; if this is null, onCreate fails at manager.getParams().
        ALBiometricsRuntime.mGlobalAlBiometricManager = manager;
        Intent intent = new Intent(context, ALBiometricsActivity.class).putExtra("account", account);
        // Starting an activity from a non-Activity context, such as the auth service, requires
        // FLAG_ACTIVITY_NEW_TASK.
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
        preview = findViewById(R.id.bio_preview);
        titleBar = findViewById(R.id.bio_title_bar);
        titleBar.setTitleBarListener(this);
        guide = findViewById(R.id.bio_guide);
        actionWidget = findViewById(R.id.bio_action);
        audioPlayer = new MediaAudioPlayer(this);
        actionWidget.setAudioPlayer(audioPlayer);

        // The flow registers its surface callback in its constructor, so it must exist before the
        // preview surface is created; create() then dispatches component onCreate and builds the
        // engine.
        flow = new BiometricsFlow(this, manager, preview, this);
        flow.create();
        // AudioSettingComponent keeps a muted flag, so it is inverted here to set the title bar
        // toggle, and inverted again for the player.
        boolean soundOn = !ComponentHolder.getInstance(AudioSettingComponent.class).muted;
        TitleBarWidget.setSoundOn(titleBar, soundOn);
        titleBar.setSoundEnable(soundOn);
        audioPlayer.setMuted(!soundOn);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // resume() returns true only on the call that first opens the camera; later resumes, error
        // ends and unsupported environments return false, so detection is not started twice.
        if (!flow.resume()) {
            return;
        }
        if (params.stepNav) {
            guide.show(new Runnable() {
                @Override
                public void run() {
                    flow.startDetect();
                }
            });
        } else {
            flow.startDetect();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        CameraPermissionComponent component = ComponentHolder.getInstance(CameraPermissionComponent.class);
        component.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any answer other than granted ends the session with -10103, which dispatches that code
        // and closes the page.
        if (component.grantResult != PackageManager.PERMISSION_GRANTED) {
            flow.end(-10103);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        ComponentHolder.dispatchPause(this);
    }

    @Override
    public void onDestroy() {
        // The guide's pending timer is removed first so its Runnable cannot call flow.startDetect
        // after the flow is destroyed.
        guide.timerHandler.removeCallbacks(guide.timerTask);
        actionWidget.stopAction();
        audioPlayer.destroy();
        // Stops the engine, releases the engine and camera session, and dispatches component
        // onDestroy.
        flow.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // 与标题栏返回相同：确认后退出
        titleBar.backButton.performClick();
    }

    /**
     * 重新开始广播：以原因码提示并重新开始检测
     */
    public void restartDetect(int reason) {
        Logging.d(TAG, "restartDetect reason=" + reason);
        // Order matters: the engine is stopped, then the result's error code and dispatched flag
        // are cleared so the next result can reach the listener again, and only then detection
        // restarts.
        flow.stopDetect();
        ComponentHolder.getInstance(BiometricsResult.class).reset();
        flow.startDetect();
        actionWidget.showHint(getString(R.string.bio_retry, reason));
    }

    /**
     * 结束广播（0）：显示结束状态，页面随后关闭
     */
    public void showFinish() {
        // Only detection stops here; camera and engine release happen in onDestroy.
        flow.stopDetect();
        actionWidget.showMessage(getString(R.string.bio_finished));
    }

    @Override
    public void onDetectStart() {
        actionWidget.showAction(ABDetectType.KEEP_STILL);
    }

    @Override
    public void onDetectFinished() {
        actionWidget.stopAction();
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void notifyEvent(int code, Object data) {
        // Engine event 4 carries the next ABDetectType to prompt; event 12 carries a
        // DetectErrorEvent whose code is shown as a hint; other codes are ignored.
        if (code == 4) {
            actionWidget.showAction((ABDetectType) data);
        } else if (code == 12) {
            actionWidget.showHint(getString(R.string.bio_hint, ((DetectErrorEvent) data).getCode()));
        }
    }

    @Override
    public void onExit() {
        // 用户在退出对话框中确认退出
        flow.cancel();
    }

    @Override
    public void onSoundChanged(boolean soundOn) {
        audioPlayer.setMuted(!soundOn);
    }
}

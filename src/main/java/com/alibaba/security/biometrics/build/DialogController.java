/*
 * Runs the dialog form of the check: start creates the flow's components, registers for the caller
 * Activity's lifecycle and tries to begin. Detection begins after the optional mask, and engine
 * events and delayed steps go through dispatch. When the engine finishes, a CLOSE posted 300 ms
 * later dismisses the dialog. Because the dialog has no permission callback of its own,
 * onActivityResumed re-checks the camera permission when the Activity returns to the front before
 * the session has started.
 */
package com.alibaba.security.biometrics.build;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.security.biometrics.R;
import com.alibaba.security.biometrics.component.AudioSettingComponent;
import com.alibaba.security.biometrics.logic.view.custom.MaskView;
import com.alibaba.security.biometrics.logic.view.widget.dialog.DialogDetectActionWidget;
import com.alibaba.security.biometrics.service.build.DetectErrorEvent;
import com.alibaba.security.biometrics.service.model.detector.ABDetectType;

/**
 * dialog 模式的控制：流程交给 BiometricsFlow；引擎事件（4 动作、12 提示）与延迟的步骤以 code 派发到 dispatch。
 * 组件跟随调用方 Activity：相机权限的回答之后它回到前台，再走一遍组件 onResume。
 */
public class DialogController implements BiometricsFlow.Host, MaskView.OnMaskListener,
    Application.ActivityLifecycleCallbacks {

    /** 遮罩结束：开始检测 */
    public static final int START = 1;
    /** 结果已交给监听：关闭 dialog */
    public static final int CLOSE = 2;
    /** 结束状态显示多久后关闭 */
    public static final int CLOSE_DELAY = 300;

    public final Dialog dialog;
    public final Activity activity;
    public final BiometricsFlow flow;
    public final DialogDetectActionWidget widget;
    public final MediaAudioPlayer audioPlayer;
    /**
     * Main-looper handler, so delayed START and CLOSE run on the UI thread; stop clears anything
     * still pending.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public DialogController(Dialog dialog, Activity activity, AlBiometricsManager manager) {
        this.dialog = dialog;
        this.activity = activity;
        widget = dialog.findViewById(R.id.bio_dialog_action);
        audioPlayer = new MediaAudioPlayer(activity);
        widget.setAudioPlayer(audioPlayer);
        flow = new BiometricsFlow(activity, manager, dialog.findViewById(R.id.bio_dialog_preview), this);
    }

    /**
     * dialog 显示：组件 onCreate、onResume
     */
    public void start() {
        flow.create();
        // The muted flag is passed as is here, unlike the activity, which inverts it for the title
        // bar.
        audioPlayer.setMuted(ComponentHolder.getInstance(AudioSettingComponent.class).muted);
        // Registered before the first resume, so the return from the permission prompt is seen.
        activity.getApplication().registerActivityLifecycleCallbacks(this);
        resume();
    }

    /**
     * 可以开始时先显示遮罩（params.stepNav），遮罩结束后开始检测
     */
    public void resume() {
        // Only the call that first opens the camera goes on to the mask or detection.
        if (flow.resume()) {
            if (flow.params.stepNav) {
                widget.showMask(this);
            } else {
                flow.startDetect();
            }
        }
    }

    /**
     * dialog 关闭：释放
     */
    public void stop() {
        // Unregistered first, so an Activity resume during teardown cannot restart the flow.
        activity.getApplication().unregisterActivityLifecycleCallbacks(this);
        // Drops a pending START or CLOSE so neither runs after the flow is destroyed.
        handler.removeCallbacksAndMessages(null);
        widget.stopAction();
        audioPlayer.destroy();
        flow.destroy();
    }

    /**
     * One switch for both sources: START (1) and CLOSE (2) come from this class's own tasks, while
     * 4 (next ABDetectType) and 12 (DetectErrorEvent hint) come from the engine.
     */
    public void dispatch(int code, Object obj) {
        switch (code) {
            case START:
                flow.startDetect();
                break;
            case CLOSE:
                close();
                break;
            case 4:
                widget.showAction((ABDetectType) obj);
                break;
            case 12:
                widget.showHint(activity.getString(R.string.bio_hint, ((DetectErrorEvent) obj).getCode()));
                break;
            default:
                break;
        }
    }

    @Override
    public void notifyEvent(int code, Object data) {
        dispatch(code, data);
    }

    @Override
    public void onDetectStart() {
        widget.showAction(ABDetectType.KEEP_STILL);
    }

    @Override
    public void onDetectFinished() {
        // Runs before ResultComponent hands the result to the listener, so the listener is called
        // before the CLOSE posted here closes the dialog.
        widget.showMessage(activity.getString(R.string.bio_finished));
        // For example, a finish at time t closes the dialog at t + 300 ms, and that dismissal
        // triggers stop through the dialog's onStop.
        handler.postDelayed(new DelayedDispatchTask(this, CLOSE), CLOSE_DELAY);
    }

    @Override
    public void close() {
        dialog.dismiss();
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFinish() {
        // Detection start is posted rather than run inside the mask callback.
        handler.post(new KeyedDispatchTask(this, START));
    }

    @Override
    public void onActivityResumed(Activity a) {
        // 还未开始时回到前台：相机权限已回答，未允许时以 -10103 结束
        if (a == activity && !flow.started) {
            // Asks the permission component directly, since the Activity's permission result does
            // not reach the dialog.
            if (ComponentHolder.getInstance(CameraPermissionComponent.class).hasCameraPermission(a)) {
                resume();
            } else {
                // A denied permission ends the session with -10103, which dispatches the code and
                // dismisses the dialog.
                flow.end(-10103);
            }
        }
    }

    @Override
    public void onActivityCreated(Activity a, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity a) {
    }

    @Override
    public void onActivityPaused(Activity a) {
    }

    @Override
    public void onActivityStopped(Activity a) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity a, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity a) {
    }
}

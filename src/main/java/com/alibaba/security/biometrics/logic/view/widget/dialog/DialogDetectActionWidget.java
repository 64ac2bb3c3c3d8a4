/*
 * Dialog-style action prompt. showAction cancels pending work and counts a new numbered step when
 * the action changes and has a positive show time. startAction then shows the text, plays the
 * sound and posts ActionScheduleTask, plus ActionRetryTask when ActionDelayCalculator gives a
 * positive delay. All these tasks share one main-thread handler, so stopAction cancels them
 * together. The helper tasks reach the showing flag, last hide time and task references through
 * the static accessors. Before detection, showMask shows the mask container and wraps the caller's
 * listener in MaskDialogListener.
 */
package com.alibaba.security.biometrics.logic.view.widget.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.security.biometrics.R;
import com.alibaba.security.biometrics.build.ActionDelayCalculator;
import com.alibaba.security.biometrics.build.ActionHideTask;
import com.alibaba.security.biometrics.build.ActionRetryTask;
import com.alibaba.security.biometrics.build.ActionScheduleTask;
import com.alibaba.security.biometrics.build.AudioPlayer;
import com.alibaba.security.biometrics.build.MaskDialogListener;
import com.alibaba.security.biometrics.logic.view.custom.MaskView;
import com.alibaba.security.biometrics.logic.view.widget.DetectActionWidget;
import com.alibaba.security.biometrics.service.model.detector.ABDetectType;

/**
 * dialog 模式的动作提示：显示动作（第几个动作）并播放提示音，显示时长后隐藏，隐藏至少 1 秒后再次提示；
 * 开始检测前盖着遮罩
 */
public class DialogDetectActionWidget extends FrameLayout {

    public TextView promptView;
    public TextView hintView;
    public MaskDialogView maskContainer;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public AudioPlayer audioPlayer;
    public ABDetectType currentAction;
    /** 第几个动作，保持不动时不计 */
    public int step;
    public boolean actionShowing;
    /**
     * Read and written only through the static accessors.
     */
    public long lastHideTime;
    public ActionHideTask hideTask;
    public ActionRetryTask retryTask;

    public DialogDetectActionWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The view fields are found only after inflation, so they stay null until then, and the
        // show and update methods must not run earlier.
        promptView = findViewById(R.id.bio_action_prompt);
        hintView = findViewById(R.id.bio_action_hint);
        maskContainer = findViewById(R.id.bio_dialog_mask);
    }

    public void setAudioPlayer(AudioPlayer audioPlayer) {
        this.audioPlayer = audioPlayer;
    }

    /**
     * 显示遮罩，结束时隐藏它并通知 listener
     */
    public void showMask(MaskView.OnMaskListener listener) {
        maskContainer.setVisibility(VISIBLE);
        maskContainer.show(new MaskDialogListener(this, listener));
    }

    /**
     * 引擎要求的动作：从头提示
     */
    public void showAction(ABDetectType action) {
        stopAction();
        resetAction();
        // For example, blink followed by blink keeps step; blink followed by mouth raises it by
        // one. An action whose show time is not positive is never numbered.
        if (action != currentAction && ActionDelayCalculator.getShowTime(action) > 0) {
            // This is the only place step increases; startAction just stores back the value it is
            // given.
            step++;
        }
        currentAction = action;
        // ActionRetryTask gets the same step, so a retry can show the same number.
        startAction(this, step);
    }

    public void showHint(CharSequence hint) {
        hintView.setText(hint);
    }

    /**
     * 显示一条消息（结束状态），停止动作提示
     */
    public void showMessage(CharSequence message) {
        stopAction();
        promptView.setText(message);
        promptView.setVisibility(VISIBLE);
        hintView.setText(null);
    }

    /**
     * 按当前动作与是否显示更新提示
     */
    public void updateViews() {
        // currentAction must be non-null here, because getPrompt dereferences it.
        String text = getContext().getString(DetectActionWidget.getPrompt(currentAction)[0]);
        if (ActionDelayCalculator.getShowTime(currentAction) > 0) {
            // Numbered text: bio_dialog_step formatted with the step and the action text, for
            // example step 2 with the blink text.
            text = getContext().getString(R.string.bio_dialog_step, step, text);
        }
        promptView.setText(text);
        // INVISIBLE, unlike GONE, keeps the prompt's space while it is hidden.
        promptView.setVisibility(actionShowing ? VISIBLE : INVISIBLE);
    }

    public void stopAction() {
        // Schedule, hide and retry tasks are all cancelled here because they all use this handler.
        handler.removeCallbacksAndMessages(null);
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
    }

    public void resetAction() {
        // Drops references to tasks that stopAction already removed, so the accessors report none
        // pending.
        actionShowing = false;
        hideTask = null;
        retryTask = null;
    }

    /**
     * 显示动作并播放提示音；显示时长后隐藏（ActionScheduleTask），隐藏 1 秒后再次提示（ActionRetryTask）
     */
    public static void startAction(DialogDetectActionWidget widget, int step) {
        widget.step = step;
        // Set before updateViews so the prompt is drawn visible.
        widget.actionShowing = true;
        widget.updateViews();
        int sound = DetectActionWidget.getPrompt(widget.currentAction)[1];
        if (sound != 0 && widget.audioPlayer != null) {
            widget.audioPlayer.start(sound);
        }
        // Posted rather than run inline, so it runs on the main thread after this call returns.
        widget.handler.post(new ActionScheduleTask(widget));
        int retryTime = ActionDelayCalculator.calculate(widget.currentAction);
        // A non-positive delay means this action gets no retry.
        if (retryTime > 0) {
            widget.retryTask = new ActionRetryTask(widget, step);
            widget.handler.postDelayed(widget.retryTask, retryTime);
        }
    }

    public static void setActionShowing(DialogDetectActionWidget widget, boolean showing) {
        widget.actionShowing = showing;
    }

    public static void setLastHideTime(DialogDetectActionWidget widget, long time) {
        widget.lastHideTime = time;
    }

    public static long getLastHideTime(DialogDetectActionWidget widget) {
        return widget.lastHideTime;
    }

    public static Handler getHandler(DialogDetectActionWidget widget) {
        return widget.handler;
    }

    public static ActionRetryTask getRetryTask(DialogDetectActionWidget widget) {
        return widget.retryTask;
    }

    public static void setHideTask(DialogDetectActionWidget widget, ActionHideTask task) {
        widget.hideTask = task;
    }

    public static ActionHideTask getHideTask(DialogDetectActionWidget widget) {
        return widget.hideTask;
    }

    public static ABDetectType getCurrentAction(DialogDetectActionWidget widget) {
        return widget.currentAction;
    }

    public static View getMaskContainer(DialogDetectActionWidget widget) {
        return widget.maskContainer;
    }
}

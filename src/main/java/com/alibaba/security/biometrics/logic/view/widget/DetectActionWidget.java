/*
 * Shows the action the engine asks for as text, plays its prompt sound, and posts a
 * DetectActionTask on the main-thread handler. Per the class comment, that task prompts again
 * while the action is not yet done. All scheduling shares this one handler. showAction and
 * showMessage both begin with stopAction, which clears every pending callback and stops the sound,
 * so only the latest prompt stays scheduled. The static accessors let the task read and change the
 * handler, the current action and the next task.
 */
package com.alibaba.security.biometrics.logic.view.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.security.biometrics.R;
import com.alibaba.security.biometrics.build.AudioPlayer;
import com.alibaba.security.biometrics.build.DetectActionTask;
import com.alibaba.security.biometrics.build.DetectTypeSwitchMap;
import com.alibaba.security.biometrics.service.model.detector.ABDetectType;

/**
 * 动作提示：显示引擎要求的动作并播放提示音，动作未完成时按时长再次提示
 */
public class DetectActionWidget extends FrameLayout {

    public TextView promptView;
    public TextView hintView;
    public ABDetectType currentAction;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public Runnable nextTask;
    public AudioPlayer audioPlayer;

    public DetectActionWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.bio_widget_action, this);
        promptView = findViewById(R.id.bio_action_prompt);
        hintView = findViewById(R.id.bio_action_hint);
    }

    public void setAudioPlayer(AudioPlayer audioPlayer) {
        this.audioPlayer = audioPlayer;
    }

    /**
     * 显示动作提示并播放它的声音
     */
    public void showAction(ABDetectType action) {
        // Clearing first keeps an earlier action's repeat task and sound from overlapping the new
        // one.
        stopAction();
        currentAction = action;
        // prompt[0] is the text resource; prompt[1] is the raw sound, or 0 for none.
        int[] prompt = getPrompt(action);
        promptView.setText(prompt[0]);
        hintView.setText(null);
        // No sound plays for a prompt without a clip, or before setAudioPlayer has been called.
        if (prompt[1] != 0 && audioPlayer != null) {
            audioPlayer.start(prompt[1]);
        }
        handler.post(new DetectActionTask(this));
    }

    /**
     * 显示一条消息（提示、结束状态），停止动作提示
     */
    public void showMessage(CharSequence message) {
        stopAction();
        // A null currentAction marks that a message, not an action prompt, is shown.
        currentAction = null;
        promptView.setText(message);
        hintView.setText(null);
    }

    /**
     * 显示检测中的提示（不影响动作提示）
     */
    public void showHint(CharSequence hint) {
        hintView.setText(hint);
    }

    public void stopAction() {
        // A null token removes every callback and message on this handler, whoever posted them.
        handler.removeCallbacksAndMessages(null);
        nextTask = null;
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
    }

    /**
     * @return 动作的提示文字与提示音，其它类型为“保持不动”、没有声音
     */
    public static int[] getPrompt(ABDetectType action) {
        // action must not be null, since ordinal() is called on it; any case number other than 1
        // to 10 falls to the keep-still default.
        switch (DetectTypeSwitchMap.CASES[action.ordinal()]) {
            case 1:
            case 2:
                return new int[] {R.string.bio_action_blink, R.raw.bio_blink};
            case 3:
            case 4:
                return new int[] {R.string.bio_action_mouth, R.raw.bio_mouth};
            case 5:
            case 7:
                return new int[] {R.string.bio_action_pitch, R.raw.bio_pitch};
            case 6:
                return new int[] {R.string.bio_action_pitch_down, R.raw.bio_pitch_down};
            case 8:
                return new int[] {R.string.bio_action_pitch_up, R.raw.bio_pitch_up};
            case 9:
            case 10:
                return new int[] {R.string.bio_action_yaw, R.raw.bio_yaw};
            default:
                // A 0 sound tells callers to play nothing.
                return new int[] {R.string.bio_keep_still, 0};
        }
    }

    /**
     * The static accessors expose the widget's state to the task classes without adding any
     * checks.
     */
    public static ABDetectType getCurrentAction(DetectActionWidget widget) {
        return widget.currentAction;
    }

    public static Handler getHandler(DetectActionWidget widget) {
        return widget.handler;
    }

    public static void setNextTask(DetectActionWidget widget, Runnable task) {
        widget.nextTask = task;
    }

    public static Runnable getNextTask(DetectActionWidget widget) {
        return widget.nextTask;
    }
}

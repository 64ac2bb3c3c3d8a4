/*
 * Shows a start screen whose button counts down from START_TIMER seconds. show posts
 * GuideTimerRunnable one second later on the main-thread handler; the static accessors give that
 * task the button, the counter and the handler. A click cancels the pending tick, hides the widget
 * and runs the onStart action once.
 */
package com.alibaba.security.biometrics.logic.view.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.alibaba.security.biometrics.R;
import com.alibaba.security.biometrics.build.GuideTimerRunnable;

/**
 * 引导页：“点击验证”按钮倒计时，到 0 时自动点击，点击后开始检测
 */
public class GuideWidget extends FrameLayout implements View.OnClickListener {

    /** 倒计时秒数 */
    public static final int START_TIMER = 5;

    public Button startButton;
    public int startButtonTimer;
    public final Handler timerHandler = new Handler(Looper.getMainLooper());
    public final GuideTimerRunnable timerTask = new GuideTimerRunnable(this);
    public Runnable onStart;

    public GuideWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.bio_widget_guide, this);
        startButton = findViewById(R.id.bio_guide_start);
        startButton.setOnClickListener(this);
    }

    /**
     * 显示引导页并开始倒计时
     *
     * @param onStart 点击开始后执行
     */
    public void show(Runnable onStart) {
        this.onStart = onStart;
        startButtonTimer = START_TIMER;
        // The label carries the remaining seconds, for example "点击验证 (5)" right after show.
        startButton.setText("点击验证 (" + startButtonTimer + ")");
        setVisibility(VISIBLE);
        timerHandler.postDelayed(timerTask, 1000);
    }

    @Override
    public void onClick(View v) {
        // Removing the pending tick keeps the countdown from running on after the start.
        timerHandler.removeCallbacks(timerTask);
        setVisibility(GONE);
        if (onStart != null) {
            onStart.run();
            // Cleared after running, so a second click cannot start detection again.
            onStart = null;
        }
    }

    public static Button getStartButton(GuideWidget widget) {
        return widget.startButton;
    }

    public static int getStartButtonTimer(GuideWidget widget) {
        return widget.startButtonTimer;
    }

    public static int tickStartButtonTimer(GuideWidget widget) {
        // Pre-decrement returns the new value: a counter of 5 becomes 4, and 4 is returned.
        return --widget.startButtonTimer;
    }

    public static Handler getTimerHandler(GuideWidget widget) {
        return widget.timerHandler;
    }
}

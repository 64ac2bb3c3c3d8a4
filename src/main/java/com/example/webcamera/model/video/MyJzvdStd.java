/*
 * Extends JzvdStd in two ways. A start button click records isHand from the current state before
 * the click is passed on. The progress bar rejects touches while it is not clickable, and setUp
 * makes it unclickable for every new video.
 */
package com.example.webcamera.model.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.jzvd.JzvdStd;

/**
 *  课程视频播放器
 *      1. 用户手动点击开始按钮时记录 isHand（1 手动暂停，2 手动继续播放）
 *      2. 课时播放完成前进度条锁定，不能拖动（VideoActivity 在播放完成时解锁）
 */
public class MyJzvdStd extends JzvdStd {

    public MyJzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 进度条不可点击时拦截拖动
        progressBar.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the touch, so dragging stays blocked until something
                // calls setClickable(true).
                return !v.isClickable();
            }
        });
    }

    @Override
    public void setUp(String url, String title) {
        super.setUp(url, title);
        progressBar.setClickable(false);
    }

    @Override
    public void onClick(View v) {
        if (v == startButton) {
            // The state is read before super.onClick toggles playback; any other state leaves
            // isHand unchanged.
            if (state == STATE_PLAYING) {
                isHand = 1;
            } else if (state == STATE_PAUSE) {
                isHand = 2;
            }
        }
        super.onClick(v);
    }
}

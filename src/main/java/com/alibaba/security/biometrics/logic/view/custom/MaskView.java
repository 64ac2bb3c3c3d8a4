/*
 * Draws a translucent layer over the preview with a round hole in the middle. show calls the
 * listener's onStart at once and posts finishTask, which calls onFinish after SHOW_TIME
 * milliseconds. Detaching the view removes that task, so onFinish does not fire for a view that
 * has left the window.
 */
package com.alibaba.security.biometrics.logic.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.alibaba.security.biometrics.R;

/**
 * 遮罩：预览上一层半透明底色，中间留出放脸的圆框；show 后显示 SHOW_TIME 再结束
 */
public class MaskView extends View {

    /** 遮罩显示的时长（毫秒） */
    public static final int SHOW_TIME = 2000;

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path path = new Path();

    public MaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(getResources().getColor(R.color.bio_dialog_mask));
        // EVEN_ODD turns the circle, which sits inside the full-view rectangle, into a hole
        // instead of a filled area.
        path.setFillType(Path.FillType.EVEN_ODD);
    }

    public OnMaskListener listener;
    /**
     * Reads listener only when it runs, so it uses the listener from the latest show call.
     */
    public final Runnable finishTask = new Runnable() {
        @Override
        public void run() {
            listener.onFinish();
        }
    };

    public void show(OnMaskListener listener) {
        this.listener = listener;
        listener.onStart();
        postDelayed(finishTask, SHOW_TIME);
    }

    @Override
    protected void onDetachedFromWindow() {
        // dialog 已关闭：遮罩不再结束
        removeCallbacks(finishTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        // The radius is 40% of the shorter side; for example, a 1000x1600 view gets a 400 px
        // circle centred at (500, 800).
        path.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) * 0.4f, Path.Direction.CW);
        canvas.drawPath(path, paint);
    }

    public interface OnMaskListener {
        void onStart();

        void onFinish();
    }
}

/*
 * Passes the child MaskView's start and finish on to the OnDialogListener given to show. show
 * stores the listener before starting the mask, because MaskView calls onStart inside show itself.
 */
package com.alibaba.security.biometrics.logic.view.widget.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.alibaba.security.biometrics.R;
import com.alibaba.security.biometrics.logic.view.custom.MaskView;

/**
 * 开始检测前盖在预览上的遮罩与提示文字，遮罩的开始与结束交给 OnDialogListener
 */
public class MaskDialogView extends FrameLayout implements MaskView.OnMaskListener {

    public OnDialogListener listener;

    public MaskDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show(OnDialogListener listener) {
        this.listener = listener;
        ((MaskView) findViewById(R.id.bio_dialog_mask_view)).show(this);
    }

    @Override
    public void onStart() {
        listener.onStart();
    }

    @Override
    public void onFinish() {
        listener.onFinish();
    }

    public interface OnDialogListener {
        void onStart();

        void onFinish();
    }
}

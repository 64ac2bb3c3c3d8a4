/*
 * Forwards MaskDialogView start and finish events to an optional MaskView listener for a
 * DialogDetectActionWidget, and skips the listener when it is null.
 */
package com.alibaba.security.biometrics.build;

import android.view.View;

import com.alibaba.security.biometrics.logic.view.custom.MaskView;
import com.alibaba.security.biometrics.logic.view.widget.dialog.DialogDetectActionWidget;
import com.alibaba.security.biometrics.logic.view.widget.dialog.MaskDialogView;

/**
 * 视图监听对象
 * 
 */
public class MaskDialogListener implements MaskDialogView.OnDialogListener {

    /** 父对象 **/
    public final DialogDetectActionWidget widget;

    public final MaskView.OnMaskListener maskListener;

    public MaskDialogListener(final DialogDetectActionWidget widget, final MaskView.OnMaskListener maskListener) {
        this.widget = widget;
        this.maskListener = maskListener;
    }

    @Override
    public void onFinish() {
        if (maskListener != null) {
            maskListener.onFinish();
        }
        // Hidden after the listener runs, so onFinish handlers still find the mask container
        // visible; GONE also frees its layout space.
        DialogDetectActionWidget.getMaskContainer(widget).setVisibility(View.GONE);
    }

    @Override
    public void onStart() {
        if (maskListener != null) {
            maskListener.onStart();
        }
    }
}

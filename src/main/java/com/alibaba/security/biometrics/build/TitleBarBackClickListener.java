/*
 * Handles the title bar's back button by asking for confirmation. Each click builds and shows a
 * new dialog whose exit button goes to ExitDialogListener and whose cancel button only closes it.
 * Both handlers get this listener so they can reach titleBar.
 */
package com.alibaba.security.biometrics.build;

import android.view.View;

import com.alibaba.security.biometrics.logic.view.widget.TitleBarWidget;

/**
 * 标题栏返回事件监听实现
 * <p>1、返回上一页，此时需要有退出确认，弹出退出Dialog</p>
 */
public class TitleBarBackClickListener implements View.OnClickListener {

    /** 标题栏 */
    public final TitleBarWidget titleBar;

    public TitleBarBackClickListener(TitleBarWidget titleBar) {
        this.titleBar = titleBar;
    }

    @Override
    public void onClick(View v) {
        new ActionDialog.DialogBuilder(titleBar.getContext())
            .setMessage("人脸验证即将完成，确认退出？")
            .setCancelable(true, false)
            .setExitButton("退出", new ExitDialogListener(TitleBarBackClickListener.this))
            .setCancelButton("取消", new CancelDialogListener(TitleBarBackClickListener.this))
            .show();
    }
}

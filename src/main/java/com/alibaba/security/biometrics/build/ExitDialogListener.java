/*
 * Exit handler for the confirmation dialog: it dismisses the dialog when one is given, then tells
 * the title bar's listener, if one is registered, that the user chose to exit. Any Throwable is
 * logged and sent to ErrorReporter instead of being thrown back into the dialog's click handling.
 */
package com.alibaba.security.biometrics.build;

import android.app.Dialog;

import com.alibaba.security.biometrics.logic.view.widget.TitleBarWidget;
import com.alibaba.security.common.log.Logging;

/**
 * Dialog点击”退出“的监听，点击此事件退出此提示框，并且退出人脸检测流程
 * <p>1、点击Dialog退出按钮，退出此Dialog，并且退出人脸检测流程</p>
 *
 */
public class ExitDialogListener implements ActionDialog.DialogExitCallback {

    /** 所属的标题栏返回监听 */
    public final TitleBarBackClickListener owner;

    public ExitDialogListener(TitleBarBackClickListener proxy) {
        this.owner = proxy;
    }

    @Override
    public void onExit(Dialog dialog) {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
            // 通知标题栏监听退出
            if (TitleBarWidget.getTitleBarListener(owner.titleBar) != null) {
                TitleBarWidget.getTitleBarListener(owner.titleBar).onExit();
            }
        } catch (Throwable e) {
            Logging.e("TitleBarWidget", e);
            ErrorReporter
                .getInstance()
                .report(e);
        }

    }

}

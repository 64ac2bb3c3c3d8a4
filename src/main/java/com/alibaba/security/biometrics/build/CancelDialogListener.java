/*
 * Cancel handler for the exit-confirmation dialog: it only dismisses the dialog, so the
 * verification flow carries on.
 */
package com.alibaba.security.biometrics.build;

import android.app.Dialog;

/**
 * Dialog点击”取消“的监听，点击此事件退出此提示框
 * <p>1、点击Dialog取消按钮，退出此Dialog</p>
 *
 */
public class CancelDialogListener implements ActionDialog.DialogDismissCallback {

    /** 所属的标题栏返回监听 */
    public final TitleBarBackClickListener owner;

    public CancelDialogListener(
            TitleBarBackClickListener proxy) {
        this.owner = proxy;
    }

    @Override
    public void onDismiss(Dialog dialog) {
        dialog.dismiss();
    }
}

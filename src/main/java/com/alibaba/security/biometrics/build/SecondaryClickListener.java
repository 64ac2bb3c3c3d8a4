/*
 * Click listener that passes the owner's dialog to the builder's negative dismiss callback.
 */
package com.alibaba.security.biometrics.build;

import android.view.View;

/**
 * 处理次要对话框按钮的点击监听器
 * 
 * 
 */
public class SecondaryClickListener implements View.OnClickListener {

    /** 父对象 **/
    public final ActionDialog              owner;

    /** 点击的项目 **/
    public final ActionDialog.DialogBuilder item;

    public SecondaryClickListener(final ActionDialog owner, final ActionDialog.DialogBuilder item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(final View v) {
        // owner.dialog is read when the click happens, not at construction, so the dialog can be
        // set after this listener is made.
        item.negativeListener.onDismiss(owner.dialog);
    }

}

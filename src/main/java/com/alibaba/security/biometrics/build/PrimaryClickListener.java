/*
 * Click listener that passes the owner's dialog to the builder's positive exit callback.
 */
package com.alibaba.security.biometrics.build;

import android.view.View;

/**
 * 处理主要对话框按钮的点击监听器
 * 
 * 
 */
public class PrimaryClickListener implements View.OnClickListener {

    /** 父对象 **/
    public final ActionDialog              owner;

    /** 点击的项目 **/
    public final ActionDialog.DialogBuilder item;

    public PrimaryClickListener(final ActionDialog owner, final ActionDialog.DialogBuilder item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(final View v) {
        // owner.dialog is read when the click happens, not at construction, so the dialog can be
        // set after this listener is made.
        item.positiveListener.onExit(owner.dialog);
    }
}

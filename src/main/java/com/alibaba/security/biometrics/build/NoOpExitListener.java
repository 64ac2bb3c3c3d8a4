/*
 * Exit callback that does nothing, holding the DialogBuilder it was made for in item.
 */
package com.alibaba.security.biometrics.build;

import android.app.Dialog;

/**
 * 空实现的回调
 * 
 */
public class NoOpExitListener implements ActionDialog.DialogExitCallback {

    public final ActionDialog.DialogBuilder item;

    public NoOpExitListener(final ActionDialog.DialogBuilder item) {
        this.item = item;
    }

    @Override
    public void onExit(final Dialog dialog) {
    }

}

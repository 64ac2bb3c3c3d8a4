/*
 * Two-button message dialog built through DialogBuilder: the builder collects message, button
 * texts, cancel flags and callbacks, and show() builds the ActionDialog and displays its Dialog.
 * Each button's click listener gets both the ActionDialog and the builder.
 */
package com.alibaba.security.biometrics.build;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.security.biometrics.R;

/**
 * 提示对话框：一条消息，“退出”与“取消”两个按钮
 */
public class ActionDialog {

    /**
     * The Dialog is created and filled in the constructor; show on the builder is what displays
     * it.
     */
    public final Dialog dialog;

    public ActionDialog(DialogBuilder builder) {
        dialog = new Dialog(builder.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.bio_dialog_action);
        // setCancelable controls the back key, and setCanceledOnTouchOutside controls taps
        // outside; both come from the builder and default to true.
        dialog.setCancelable(builder.cancelable);
        dialog.setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        ((TextView) dialog.findViewById(R.id.bio_dialog_message)).setText(builder.message);
        Button exit = dialog.findViewById(R.id.bio_dialog_exit);
        exit.setText(builder.exitText);
        // The exit button's listener is given the builder, so it uses the builder's
        // positiveListener.
        exit.setOnClickListener(new PrimaryClickListener(this, builder));
        Button cancel = dialog.findViewById(R.id.bio_dialog_cancel);
        cancel.setText(builder.cancelText);
        // The cancel button's listener uses the builder's negativeListener in the same way.
        cancel.setOnClickListener(new SecondaryClickListener(this, builder));
    }

    /** “退出”按钮的回调 */
    public interface DialogExitCallback {
        void onExit(Dialog dialog);
    }

    /** “取消”按钮的回调 */
    public interface DialogDismissCallback {
        void onDismiss(Dialog dialog);
    }

    public static class DialogBuilder {
        public final Context context;
        public CharSequence message;
        public CharSequence exitText;
        public CharSequence cancelText;
        public boolean cancelable = true;
        public boolean canceledOnTouchOutside = true;
        /**
         * Both callbacks default to no-op listeners, so a builder that never sets a button still
         * has a listener for it.
         */
        public DialogExitCallback positiveListener = new NoOpExitListener(this);
        public DialogDismissCallback negativeListener = new NoOpCancelListener(this);

        public DialogBuilder(Context context) {
            this.context = context;
        }

        public DialogBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        /**
         * Both flags are set together, so a caller cannot change one without restating the other.
         */
        public DialogBuilder setCancelable(boolean cancelable, boolean canceledOnTouchOutside) {
            this.cancelable = cancelable;
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public DialogBuilder setExitButton(CharSequence text, DialogExitCallback listener) {
            this.exitText = text;
            this.positiveListener = listener;
            return this;
        }

        public DialogBuilder setCancelButton(CharSequence text, DialogDismissCallback listener) {
            this.cancelText = text;
            this.negativeListener = listener;
            return this;
        }

        /**
         * Each call builds a new ActionDialog, so calling show twice shows two dialogs.
         */
        public ActionDialog show() {
            ActionDialog actionDialog = new ActionDialog(this);
            actionDialog.dialog.show();
            return actionDialog;
        }
    }
}

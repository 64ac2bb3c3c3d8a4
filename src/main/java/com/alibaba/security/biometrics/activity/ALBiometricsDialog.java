/*
 * Shows the liveness check as a Dialog over the caller's Activity, with DialogController running
 * the same BiometricsFlow the full-screen page uses. Back-key cancel goes to the flow's cancel,
 * and onStop releases everything through the controller.
 */
package com.alibaba.security.biometrics.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;

import com.alibaba.security.biometrics.R;
import com.alibaba.security.biometrics.build.AlBiometricsManager;
import com.alibaba.security.biometrics.build.DialogController;

/**
 * 在调用方 Activity 上以 dialog 展示活体检测：流程与 activity 模式相同，控件与步骤由 DialogController 处理。
 * 结果交给监听后 dialog 自行关闭；返回键取消时监听收到 onCancel(-10301)。
 */
public class ALBiometricsDialog extends Dialog implements DialogInterface.OnCancelListener {

    public final DialogController controller;

    public static void show(Context context, AlBiometricsManager manager) {
        // The context is cast to Activity, so passing any other Context throws ClassCastException.
        ALBiometricsDialog dialog = new ALBiometricsDialog((Activity) context, manager);
        // 显示之后再开始：未能开始时要关闭的 dialog 已经显示
        dialog.show();
        // Components are created and resumed only after show, so a failed start can dismiss a
        // dialog that is already visible.
        dialog.controller.start();
    }

    public ALBiometricsDialog(Activity activity, AlBiometricsManager manager) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.bio_dialog_biometrics);
        setCanceledOnTouchOutside(false);
        setOnCancelListener(this);
        controller = new DialogController(this, activity, manager);
    }

    @Override
    protected void onStop() {
        // Dialog stop is the single release point: lifecycle callbacks, pending handler tasks,
        // audio, engine and camera are freed here.
        controller.stop();
        super.onStop();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Closes the dialog and reports a user cancel to the listener through onCancel.
        controller.flow.cancel();
    }
}

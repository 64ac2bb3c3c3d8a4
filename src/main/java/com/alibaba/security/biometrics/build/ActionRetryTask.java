/*
 * Restarts the widget's action at a stored step, but only once at least one second has passed
 * since the widget last hid an action, a time that ActionHideTask records.
 */
package com.alibaba.security.biometrics.build;

import com.alibaba.security.biometrics.logic.view.widget.dialog.DialogDetectActionWidget;

/**
 * 重新尝试所要做的runnable
 * 
 */
public class ActionRetryTask implements Runnable {

    /** 父对象 **/
    public final DialogDetectActionWidget widget;

    public final int step;

    public ActionRetryTask(final DialogDetectActionWidget widget, final int step) {
        this.widget = widget;
        this.step = step;
    }

    @Override
    public void run() {
        // Example: an action is hidden at time t. A run at t+400 ms reposts for t+900, which is
        // still under 1000 ms, so it reposts again and runs at t+1400, when it stops, resets and
        // starts the action. The task reposted is whichever retry task the widget holds at that
        // moment.
        if (System.currentTimeMillis() - DialogDetectActionWidget.getLastHideTime(widget) < 1000) {
            // 距上次隐藏不足1秒时推迟执行
            DialogDetectActionWidget.getHandler(widget).postDelayed(DialogDetectActionWidget.getRetryTask(widget), 500);
            return;
        }
        widget.stopAction();
        widget.resetAction();
        DialogDetectActionWidget.startAction(widget, step);
    }
}

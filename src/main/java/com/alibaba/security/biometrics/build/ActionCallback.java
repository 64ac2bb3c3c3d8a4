/*
 * Re-prompt step run when an action's prompt time ends, repeating the widget's current action.
 */
package com.alibaba.security.biometrics.build;

import com.alibaba.security.biometrics.logic.view.widget.DetectActionWidget;

/**
 * 动作提示时长结束后的下一步：动作还未完成时再次提示（文字与声音）
 */
public class ActionCallback implements Runnable {

    public final DetectActionTask task;

    public ActionCallback(DetectActionTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // Re-shows whatever action the widget holds now, which restarts its text and sound prompt.
        task.widget.showAction(DetectActionWidget.getCurrentAction(task.widget));
    }
}

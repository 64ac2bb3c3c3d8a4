/*
 * Ends the display of an action on the owner's widget: it clears the showing flag, redraws the
 * views, and records the hide time that ActionRetryTask compares against.
 */
package com.alibaba.security.biometrics.build;

import com.alibaba.security.biometrics.logic.view.widget.dialog.DialogDetectActionWidget;

/**
 * 用于隐藏 Action 动作动画的runnable
 * 
 */
public class ActionHideTask implements Runnable {

    /** 父对象 **/
    public final ActionScheduleTask owner;

    public ActionHideTask(final ActionScheduleTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        DialogDetectActionWidget.setActionShowing(owner.widget, false);
        // 设置隐藏后，更新UI
        owner.widget.updateViews();
        DialogDetectActionWidget.setLastHideTime(owner.widget, System.currentTimeMillis());
    }
}

/*
 * Schedules the hiding of the widget's current action. It asks ActionDelayCalculator how long that
 * action should show, and posts an ActionHideTask on the widget's handler after that many
 * milliseconds.
 */
package com.alibaba.security.biometrics.build;

import com.alibaba.security.biometrics.logic.view.widget.dialog.DialogDetectActionWidget;
import com.alibaba.security.common.log.Logging;

/**
 * 用于调度动作展示动画的runnable
 * 
 */
public class ActionScheduleTask implements Runnable {

    /** 所属的 Action 对话框 **/
    public final DialogDetectActionWidget widget;

    /**
     * 构造函数
     * 
     * @param widget
     *            父类对象
     */
    public ActionScheduleTask(final DialogDetectActionWidget widget) {
        this.widget = widget;
    }

    @Override
    public void run() {
        // 1、展示此动作
        // 2、调度隐藏此动作
        try {
            int showTime = ActionDelayCalculator.getShowTime(DialogDetectActionWidget.getCurrentAction(widget));
            // A show time of 0 or less posts no hide task, so nothing hides the action from here.
            // An OutOfMemoryError while scheduling is logged and not rethrown.
            if (showTime > 0) {
                DialogDetectActionWidget.setHideTask(widget, new ActionHideTask(this));
                DialogDetectActionWidget.getHandler(widget).postDelayed(DialogDetectActionWidget.getHideTask(widget), (long) showTime);
            }
        } catch (OutOfMemoryError ex) {
            Logging.e("DetectActionWidget", ex);
        }
    }
}

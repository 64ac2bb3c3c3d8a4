/*
 * Runnable that asks ActionDelayCalculator how long the widget's current action state should stay
 * shown and, when that is positive, posts an ActionCallback wrapping this task to the widget's
 * handler after that delay.
 */
package com.alibaba.security.biometrics.build;

import com.alibaba.security.biometrics.logic.view.widget.DetectActionWidget;
import com.alibaba.security.common.log.Logging;

public class DetectActionTask implements Runnable {

    public final DetectActionWidget widget;

    public DetectActionTask(DetectActionWidget detectActionWidget) {
        this.widget = detectActionWidget;
    }

    @Override
    public void run() {
        try {
            //动作状态要显示的时长
            int millis = ActionDelayCalculator.calculate(DetectActionWidget.getCurrentAction(widget));
            // A zero or negative delay schedules nothing.
            if (millis > 0) {
                //延迟后执行下一个任务
                DetectActionWidget.setNextTask(widget, new ActionCallback(this));
                DetectActionWidget.getHandler(widget).postDelayed(DetectActionWidget.getNextTask(widget), millis);
            }
        } catch (OutOfMemoryError e) {
            // Only OutOfMemoryError is caught here; it is logged.
            Logging.e("DetectActionWidget", e);
        }
    }
}

/*
 * One-second countdown on the guide page's start button. Each run ticks the widget's timer, shows
 * the count while it is zero or more, and reposts itself after 1000 ms until the count reaches
 * zero.
 */
package com.alibaba.security.biometrics.build;

import com.alibaba.security.biometrics.logic.view.widget.GuideWidget;
import com.alibaba.security.common.log.Logging;

public class GuideTimerRunnable implements Runnable {
    public final GuideWidget widget;

    public GuideTimerRunnable(GuideWidget widget) {
        this.widget = widget;
    }

    @Override
    public void run() {
        try {
            GuideWidget.tickStartButtonTimer(widget);
            if (GuideWidget.getStartButtonTimer(widget) >= 0) {
                GuideWidget.getStartButton(widget)
                    .setText("点击验证 (" + GuideWidget.getStartButtonTimer(widget) + ")");
            }
            // At 0 or below, the button is clicked and nothing is reposted, which ends the
            // countdown. For example, 1 shows "(1)" and reposts, while 0 shows "(0)" and clicks.
            // An exception also stops it, since it is only logged.
            if (GuideWidget.getStartButtonTimer(widget) <= 0) {
                Logging.d("GuideWidget", "initGuideButtonTimer ... currentStartButtonTimer: " +
                        GuideWidget.getStartButtonTimer(widget));
                GuideWidget.getStartButton(widget).performClick();
            } else {
                // 为了能持续计时
                GuideWidget.getTimerHandler(widget).postDelayed(this, 1000);
            }
        } catch (Throwable e) {
            Logging.e("GuideWidget", e);
        }
    }
}

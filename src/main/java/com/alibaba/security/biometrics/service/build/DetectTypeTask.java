/*
 * Runnable that passes a detect type to the controller's callback as event 4. DONE is never passed
 * on, and other types are dropped unless the session is running when the task executes.
 */
package com.alibaba.security.biometrics.service.build;

import com.alibaba.security.biometrics.service.model.detector.ABDetectType;

public class DetectTypeTask implements Runnable {

    public final DetectController controller;
    public final ABDetectType detectType;

    public DetectTypeTask(DetectController controller, ABDetectType detectType) {
        this.controller = controller;
        this.detectType = detectType;
    }

    @Override
    public void run() {
        if (detectType != ABDetectType.DONE) {
            if (SessionHolder.getInstance().isRunning()) {
                controller.callback.notifyEvent(4, detectType);
            }
        }
    }
}

/*
 * Handles the start of the adjust phase. Only message 2 triggers any work. On that message it sets
 * the session phase to ADJUST_BEGIN, logs a tracking event with the next adjust count, tells the
 * context to show KEEP_STILL and posts event 3. AdjustEndState does nothing unless this phase is
 * set, so this state's work has to happen first.
 */
package com.alibaba.security.biometrics.service.build;

import android.os.Bundle;
import android.os.Message;

import com.alibaba.security.biometrics.service.model.detector.ABDetectType;
import com.alibaba.security.common.log.Logging;

/**
 * 调整阶段开始的状态
 */
public class AdjustBeginState extends BaseState {

    public AdjustBeginState(DetectContext context) {
        super(context);
    }

    /**
     * 处理调整开始后的各种业务逻辑
     */
    private void doAdjustStart() {
        if (Logging.isEnable()) {
            Logging.d(TAG, "AdjustBeginState doAdjustStart start ...");
        }
        SessionHolder.getInstance().setPhase(DetectPhase.ADJUST_BEGIN);
        Bundle data = new Bundle();
        // Logs the stored adjust count plus one, so a stored count of 0 is reported as 1; the
        // stored count itself is not changed here.
        data.putInt("aju_c", SessionHolder.getInstance().getAdjustCount() + 1);
        TrackLogger.getInstance().trackEvent("10004", data);
        context.notifyDetectType(ABDetectType.KEEP_STILL, false);
        context.postEvent(3);
        if (Logging.isEnable()) {
            Logging.d(TAG, "AdjustBeginState doAdjustStart ... end");
        }
    }

    /**
     * 当前状态退出
     */
    @Override
    public void exit() {
        if (Logging.isEnable()) {
            Logging.d(TAG, "AdjustBeginState exit()");
        }
    }

    /**
     * 当前状态进入后
     */
    @Override
    public void enter() {
        if (Logging.isEnable()) {
            Logging.d(TAG, "AdjustBeginState enter()");
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Any other message returns false, which leaves it unhandled by this state.
        if (msg.what != 2) {
            return false;
        }
        doAdjustStart();
        return true;
    }

}

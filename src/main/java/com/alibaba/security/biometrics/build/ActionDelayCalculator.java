/*
 * Prompt timing per detection action, chosen through the DetectTypeSwitchMap case table.
 */
package com.alibaba.security.biometrics.build;

import com.alibaba.security.biometrics.service.model.detector.ABDetectType;

/**
 * 动作提示的时长
 */
public class ActionDelayCalculator {

    /**
     * @return 动作提示显示的时长（毫秒），不是动作时为 0
     */
    public static int getShowTime(ABDetectType action) {
        if (action == null) {
            return 0;
        }
        // The action's ordinal is mapped through DetectTypeSwitchMap: case 0 gets no prompt time,
        // cases 1 to 4 get 2000 ms, and any other case gets 2500 ms.
        switch (DetectTypeSwitchMap.CASES[action.ordinal()]) {
            case 0:
                return 0;
            case 1:
            case 2:
            case 3:
            case 4:
                return 2000;
            default:
                return 2500;
        }
    }

    /**
     * @return 动作提示显示后再次提示前的时长（显示时长加 1 秒），不是动作时为 0
     */
    public static int calculate(ABDetectType action) {
        int showTime = getShowTime(action);
        // Example: an action mapped to case 2 shows for 2000 ms, so it is re-prompted after 3000
        // ms; a zero show time stays 0 and never has a second added.
        return showTime > 0 ? showTime + 1000 : 0;
    }
}

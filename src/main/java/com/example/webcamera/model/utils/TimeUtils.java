package com.example.webcamera.model.utils;

import java.util.Locale;

/**
 *  时间格式化工具
 */
public class TimeUtils {

    /**
     * 课时时长（秒）转成 时:分:秒 或 分:秒
     */
    public String stringForTime(int seconds) {
        int hours = seconds / 3600;
        if (hours > 0) {
            // Example: 3725 seconds gives "1:02:05", and 125 seconds takes the branch below as
            // "02:05".
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}

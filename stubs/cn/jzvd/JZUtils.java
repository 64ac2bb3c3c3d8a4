/* Stand-in for the JiaoZi player's JZUtils (cn.jzvd): time text. */
package cn.jzvd;

import java.util.Locale;

public class JZUtils {

    /** 毫秒转 "分:秒"（分钟不折算小时，调用方按 分:秒 解析） */
    public static String stringForTime(long timeMs) {
        long seconds = timeMs / 1000;
        // JiaoZi's own stringForTime writes hours past 60 minutes; this stub never does.
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}

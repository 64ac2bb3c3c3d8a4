package com.example.webcamera.model.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *  服务器返回的 Unicode 转义文字（反斜杠 u 加四位十六进制）转成中文
 */
public class UnicodeUtil {

    /**
     * Matches a literal backslash, the letter u and exactly four hex digits, captured as group 1.
     */
    private static final Pattern UNICODE = Pattern.compile("\\\\u([0-9a-fA-F]{4})");

    public static String unicodeToString(String str) {
        Matcher matcher = UNICODE.matcher(str);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            char c = (char) Integer.parseInt(matcher.group(1), 16);
            // Example: the digits 0041 become 'A'. quoteReplacement inserts a resulting backslash
            // or dollar sign literally instead of reading it as a group reference.
            matcher.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf(c)));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }
}

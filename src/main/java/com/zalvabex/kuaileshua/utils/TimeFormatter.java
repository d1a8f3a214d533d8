/*
 * Formats a count of seconds as a two-digit minutes:seconds string.
 */
package com.zalvabex.kuaileshua.utils;

/**
 * 时间展示格式
 */
public class TimeFormatter {
    /**
     * Example: 125 gives minute 2 and remainder 5, so "02:05"; values below 60 keep minute 0, so 9
     * gives "00:09".
     */
    public static String formatDuration(long duration) {
        long minute = 0;
        if (duration >= 60) {
            minute = duration / 60;
            duration = duration % 60;
        }
        if (minute >= 60) {
            long hour = minute / 60;
            minute = minute % 60;
        }
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(String.format("%02d", minute)).append(":").append(String.format("%02d", duration));
        return stringBuffer.toString();
    }
}

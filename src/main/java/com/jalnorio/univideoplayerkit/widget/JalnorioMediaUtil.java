/*
 * Formats millisecond positions as clock text for the playback controls.
 */
package com.jalnorio.univideoplayerkit.widget;

import java.util.Locale;

/**
 * 播放控制条的时间文字
 */
public class JalnorioMediaUtil {

    /**
     * 毫秒转为 "分:秒"，满一小时为 "时:分:秒"，如 65000 为 01:05，3725000 为 1:02:05
     */
    public static String stringForTime(long timeMs) {
        // Negative input is clamped, so -500 shows as 00:00 rather than with a minus sign.
        if (timeMs < 0) {
            timeMs = 0;
        }
        long totalSeconds = timeMs / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        // Hours are not wrapped, so 90000000 ms shows as 25:00:00.
        long hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}

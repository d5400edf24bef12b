/*
 * Computes the app's download rate as the change in TrafficStats received bytes between two calls,
 * divided by the wall-clock time between them. The previous sample is kept in the instance, so
 * each instance tracks its own series.
 */
package com.jalnorio.univideoplayerkit.utils;

import android.net.TrafficStats;

import java.util.Locale;

/**
 * 网速：两次读取本应用收到的字节数，按间隔换算为每秒速度
 */
public class NetSpeed {

    private long lastTotalRxBytes = 0;
    private long lastTimeStamp = 0;

    /**
     * 本应用的下载速度，如 "12.5 kb/s"
     */
    public String getNetSpeed(int uid) {
        long nowTotalRxBytes = getTotalRxBytes(uid);
        long nowTimeStamp = System.currentTimeMillis();
        long speed = 0;
        // The first call has no previous sample and reports 0, and so does a clock that has not
        // moved forward. For example, 51200 bytes over 1000 ms gives 51200 B/s, shown as "50.0
        // kb/s".
        if (lastTimeStamp != 0 && nowTimeStamp > lastTimeStamp) {
            speed = (nowTotalRxBytes - lastTotalRxBytes) * 1000 / (nowTimeStamp - lastTimeStamp);
        }
        lastTimeStamp = nowTimeStamp;
        lastTotalRxBytes = nowTotalRxBytes;
        return formatSpeed(speed);
    }

    /**
     * 每秒字节数转为显示文字：不足 1MB 按 kb/s，否则按 M/s，保留一位小数
     */
    public static String formatSpeed(long bytesPerSecond) {
        // Negative rates are shown as zero.
        if (bytesPerSecond < 0) {
            bytesPerSecond = 0;
        }
        if (bytesPerSecond < 1024 * 1024) {
            // Here kb means 1024 bytes. Rates of 1048576 B/s and above switch to M/s.
            return String.format(Locale.US, "%.1f kb/s", bytesPerSecond / 1024.0);
        }
        return String.format(Locale.US, "%.1f M/s", bytesPerSecond / (1024.0 * 1024.0));
    }

    private long getTotalRxBytes(int uid) {
        long bytes = TrafficStats.getUidRxBytes(uid);
        // An unsupported counter counts as 0 bytes.
        return bytes == TrafficStats.UNSUPPORTED ? 0 : bytes;
    }
}

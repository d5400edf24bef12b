/*
 * Converts between counts of seconds or milliseconds and "HH:mm:ss" or date-time text, and parses
 * colon-separated text back into seconds. Every method is static and keeps no state, so calls can
 * come in any order.
 */
package com.jalnorio.univideoplayerkit.learnrecord;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeFormatUtils {

    /**
     * Needs exactly three colon-separated parts and returns 0 otherwise. For example, "1:02:05"
     * gives 3600 + 120 + 5 = 3725. A non-numeric part throws NumberFormatException.
     */
    public static long String2Seconds(String hms){
        String[] arrayofString = hms.split(":");
        if(arrayofString.length != 3){
            return 0;
        }
        return Integer.parseInt(arrayofString[0]) * 3600 +  Integer.parseInt(arrayofString[1]) * 60 + Integer.parseInt(arrayofString[2]);
    }

    @SuppressLint("DefaultLocale")
    public static String convertSecToTimeString(long seconds){
        long HH,mm,ss;
        // Hours are not capped at 24: 3725 seconds gives "01:02:05", and 90000 seconds gives
        // "25:00:00".
        HH = seconds / 3600;
        mm = (seconds % 3600) / 60;
        ss = (seconds %3600) % 60;
        return String.format("%02d:%02d:%02d",HH,mm,ss);
    }

    /**
     * 格式化时间（输入毫秒时间戳转换成指定格式日期）
     * 显示时分秒
     *
     * @param time
     * @return HH:mm:ss
     */
    public static String formatTime(long time) {
        // The hour is taken modulo one day, so the result wraps at 24 hours and ignores any time
        // zone. For example, 3,725,000 ms gives "01:02:05", and 90,000,000 ms gives "01:00:00".
        long hour = time % (24 * 3600 * 1000) / (3600 * 1000);
        long minute = time % (3600 * 1000) / (60 * 1000);
        long second = time % (60 * 1000) / 1000;

        String strTemp = (hour >= 10 ? "" : "0") + hour + ":";
        strTemp += (minute >= 10 ? "" : "0") + minute + ":";
        strTemp += (second >= 10 ? "" : "0") + second;
        return strTemp;
    }

    /**
     * 计算两个毫秒时间戳之间相差的秒数
     *
     * @param timeStart
     * @param timeEnd
     * @return 秒数字符串
     */
    public static String longToStringTime(long timeStart, long timeEnd) {
        // Integer division truncates, so a gap of 2,999 ms gives "2". An end before the start
        // gives a negative count.
        long totalSecond = (timeEnd - timeStart) / 1000;

        String time = "" + (totalSecond);

        return time;
    }

    public static String secTodate(long time){
        // Each call builds its own SimpleDateFormat, so no formatter state is shared between
        // calls. The output follows the device's default time zone and locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date(time));
    }

    public static long timeToSec(String time) {
        String[] s = time.split(":");
        int hour = 0;
        int min = 0;
        int sec = 0;
        // Reads three parts as h:m:s, two parts as m:s ("02:05" gives 125) and one part as plain
        // seconds. Parts past the third are ignored, and an empty string throws
        // NumberFormatException.
        if (s.length > 2) {
            hour = Integer.parseInt(s[0])*3600;
            return hour+Integer.parseInt(s[1])*60+Integer.parseInt(s[2]);
        }else if (s.length > 1) {
            min = Integer.parseInt(s[0])*60;
            return min+Integer.parseInt(s[1]);
        }else {
            sec = Integer.parseInt(s[0]);
            return sec;
        }
    }
}

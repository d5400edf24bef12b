/*
 * Format pattern constants, plus helpers that format the current time or a given date and rewrite
 * a time string from one pattern to another. getFormatfromTimeStr tries a fixed list of input
 * patterns and falls back to the input unchanged, so it always returns a string.
 */
package com.zaldevo.base.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式与时间串转换
 */
public class DateUtil {

    public static final String FORMAT_LONG = "yyyy-MM-dd HH:mm:ss";
    public static final String FORMAT_FULL = "yyyy-MM-dd HH:mm:ss.S";
    public static final String FORMAT_NEW_MINUTE = "yyyy-MM-dd HH:mm";
    public static final String FORMAT_YY_MM_DD = "yyyy.MM.dd";
    public static final String FORMAT_MM_DD_CN = "MM月dd日 HH:mm";
    public static final String FORMAT_yyyy_MM_DD_CN = "yyyy年MM月dd日 HH:mm";
    public static final String FORMAT_HH_MM_CN = "HH:mm";

    /**
     * 当前时间按 format 输出
     */
    public static String getNow(String format) {
        // A new SimpleDateFormat is built on each call, so no formatter instance is shared between
        // threads.
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date());
    }

    /**
     * 年份，如 "2024"
     */
    public static String getYear(Date date) {
        return new SimpleDateFormat("yyyy", Locale.getDefault()).format(date);
    }

    /**
     * 把 fromFormat 格式的时间串改写为 toFormat；按 fromFormat 解析不了时依次试带秒、到分、到日的格式，都不行时原样返回
     */
    public static String getFormatfromTimeStr(String time, String fromFormat, String toFormat) {
        // Null and empty input both return an empty string without parsing.
        if (time == null || time.length() == 0) {
            return "";
        }
        // fromFormat is tried first, then the patterns from most to least precise. A string with
        // hours and minutes but no seconds fails FORMAT_LONG and is parsed by FORMAT_NEW_MINUTE.
        String[] formats = {fromFormat, FORMAT_LONG, FORMAT_NEW_MINUTE, "yyyy-MM-dd"};
        for (String format : formats) {
            try {
                SimpleDateFormat parser = new SimpleDateFormat(format, Locale.getDefault());
                // Strict parsing rejects out-of-range fields such as month 13 instead of rolling
                // them over, so such a string falls through to the next pattern.
                parser.setLenient(false);
                Date date = parser.parse(time);
                return new SimpleDateFormat(toFormat, Locale.getDefault()).format(date);
            } catch (ParseException | IllegalArgumentException e) {
                // 换下一种格式
            }
        }
        // Also reached when toFormat is not a valid pattern, because its IllegalArgumentException
        // is caught in every round.
        return time;
    }
}

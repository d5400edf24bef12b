/*
 * Converts CSS-style color strings into Android ARGB ints. "#" forms go to Color.parseColor, while
 * "rgb(r,g,b)" and "rgba(r,g,b,a)" are matched by regex, with each channel clamped to 0–255 and
 * alpha scaled from the 0–1 range. Null, empty, unmatched or failing input yields 0x00FFFFFF,
 * which is fully transparent white.
 */
package com.jalnorio.dcqqshare;

import android.graphics.Color;
import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ColorConverter {

    private static final String TAG = "ColorConverter";
    /**
     * Channels allow one to three digits, so a value like 300 passes the regex and is then clamped
     * to 255.
     */
    private static final Pattern RGB_PATTERN = Pattern.compile("^rgb\\s*\\(\\s*(\\d{1,3})\\s*,\\s*(\\d{1,3})\\s*,\\s*(\\d{1,3})\\s*\\)$");
    /**
     * Alpha accepts 0, 1, or a number with digits after the point, such as .5 or 0.5; forms like
     * "1." or "50%" do not match.
     */
    private static final Pattern RGBA_PATTERN = Pattern.compile("^rgba\\s*\\(\\s*(\\d{1,3})\\s*,\\s*(\\d{1,3})\\s*,\\s*(\\d{1,3})\\s*,\\s*(([01]?\\.\\d+)|0|1)\\s*\\)$");

    private static int clampColorValue(int value) {
        return Math.max(0, Math.min(255, value));
    }

    public static int parseColor(String colorStr) {
        if (colorStr == null || colorStr.isEmpty()) {
            return 0x00FFFFFF; // 默认值
        }

        try {
            // 处理十六进制格式 (#RRGGBB)
            if (colorStr.startsWith("#")) {
                // Color.parseColor throws for unknown names or lengths; the catch below turns that
                // into the default.
                return Color.parseColor(colorStr);
            }

            // 处理 rgb() 格式
            if (colorStr.startsWith("rgb")) {
                Matcher matcher = RGB_PATTERN.matcher(colorStr);
                if (matcher.matches()) {
                    int r = clampColorValue(Integer.parseInt(matcher.group(1)));
                    int g = clampColorValue(Integer.parseInt(matcher.group(2)));
                    int b = clampColorValue(Integer.parseInt(matcher.group(3)));
                    // Example: rgb(255,128,0) gives 0xFFFF8000.
                    return (255 << 24) | (r << 16) | (g << 8) | b;
                }
            }

            // 处理 rgba() 格式
            if (colorStr.startsWith("rgba")) {
                Matcher matcher = RGBA_PATTERN.matcher(colorStr);
                if (matcher.matches()) {
                    int r = clampColorValue(Integer.parseInt(matcher.group(1)));
                    int g = clampColorValue(Integer.parseInt(matcher.group(2)));
                    int b = clampColorValue(Integer.parseInt(matcher.group(3)));
                    float alpha = Float.parseFloat(matcher.group(4));
                    // Truncates rather than rounds: an alpha of 0.5 becomes 127 (0x7F), so
                    // rgba(0,0,0,0.5) gives 0x7F000000.
                    int a = (int)(alpha * 255);
                    return (a << 24) | (r << 16) | (g << 8) | b;
                }
            }

            Log.w(TAG, "无法识别的颜色格式: " + colorStr);
        } catch (Exception e) {
            Log.e(TAG, "颜色转换错误: " + e.getMessage());
        }
        return 0x00FFFFFF;
    }
}

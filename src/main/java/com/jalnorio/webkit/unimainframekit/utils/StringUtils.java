package com.jalnorio.webkit.unimainframekit.utils;

import android.text.TextUtils;

import java.util.Locale;

/**
 * 地址判断
 */
public class StringUtils {

    /**
     * 是否为网络地址(http/https)
     */
    public static boolean isNetUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String lower = url.trim().toLowerCase(Locale.ROOT);
        return lower.startsWith("http://") || lower.startsWith("https://");
    }
}

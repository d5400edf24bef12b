/*
 * Converts between colon-separated time strings and seconds, and recognises web addresses. When an
 * https address points at a host taken from one of the configured course cloud paths, it appends
 * the saved login token. wrapUrlWithToken relies on isNetUrl and isCourseHttpsUrl to decide
 * whether an address qualifies, and reads the token from shared preferences through the base
 * context.
 */
package com.jalnorio.univideoplayerkit.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.jalnorio.univideoplayerkit.newthreevideomodule.contants.ThreeVideoConfig;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.unimainframekit.downloadresourse.activity.DownloadDetailActivity;
import com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil;

import java.util.Locale;

/**
 * 时间串与秒数互转、地址判断
 */
public class StringUtils {

    /**
     * "时:分:秒" / "分:秒" / "秒" 转为秒数；空串或格式不对时为 0
     */
    public static long timeForString(String time) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        long seconds = 0;
        try {
            // Each part shifts the running total one base-60 place: "1:02:03" gives
            // ((1*60)+2)*60+3 = 3723.
            for (String part : time.trim().split(":")) {
                // Fractions are cut per part, so "1:30.9" gives 90; a non-numeric part makes the
                // whole string 0.
                seconds = seconds * 60 + (long) Double.parseDouble(part.trim());
            }
        } catch (NumberFormatException e) {
            return 0;
        }
        return seconds;
    }

    /**
     * 秒数转为 "分:秒"，满一小时时为 "时:分:秒"
     */
    public static String secondForTime(long second) {
        if (second < 0) {
            // Negative input is clamped, so it prints as "00:00".
            second = 0;
        }
        long hour = second / 3600;
        long minute = second % 3600 / 60;
        long sec = second % 60;
        if (hour > 0) {
            // 3723 prints as "01:02:03", and 75 prints as "01:15".
            return String.format(Locale.getDefault(), "%02d:%02d:%02d", hour, minute, sec);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", minute, sec);
    }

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

    /**
     * 课程云盘(YUNPAN_PATH/ALI_PATH 的主机)的 https 地址带上登录保存的 token 参数；
     * 本地路径、其他主机或 http 地址、已带 token 或没有 token 时原样返回
     */
    public static String wrapUrlWithToken(String url) {
        // Addresses that already contain "token=" are left as they are, so wrapping twice adds
        // nothing; a missing context also returns the input unchanged.
        if (!isNetUrl(url) || url.contains("token=") || BaseConstants.mContext == null || !isCourseHttpsUrl(url)) {
            return url;
        }
        String token = SharedPreferencesUtil.getStringData(BaseConstants.mContext, "token", "");
        if (TextUtils.isEmpty(token)) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + "token=" + token;
    }

    /**
     * 是否为课程云盘主机的 https 地址：主机与播放器或下载页云盘地址配置的主机相同
     */
    private static boolean isCourseHttpsUrl(String url) {
        Uri uri = Uri.parse(url.trim());
        if (!"https".equalsIgnoreCase(uri.getScheme()) || uri.getHost() == null) {
            return false;
        }
        for (String path : new String[]{ThreeVideoConfig.YUNPAN_PATH, ThreeVideoConfig.ALI_PATH,
                DownloadDetailActivity.YUNPAN_PATH, DownloadDetailActivity.ALI_PATH}) {
            // Paths that are null are skipped; only the host of each configured path is compared,
            // case-insensitively.
            if (path != null && uri.getHost().equalsIgnoreCase(Uri.parse(path).getHost())) {
                return true;
            }
        }
        return false;
    }
}

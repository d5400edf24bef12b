package com.jalnorio.univideoplayerkit.utils;

import android.content.Context;

import com.jalnorio.webkit.baselib.utils.AndroidLiuHaiUtils;
import com.jalnorio.webkit.baselib.utils.ContextUtils;

/**
 * 设备可用区域的宽高与状态栏高度(px)
 */
public class MCResolution {

    private static MCResolution instance;

    public static MCResolution getInstance(Context context) {
        if (instance == null) {
            instance = new MCResolution();
        }
        return instance;
    }

    public int getDevWidth(Context context) {
        return ContextUtils.getContext(context).getResources().getDisplayMetrics().widthPixels;
    }

    public int getDevHeight(Context context) {
        return ContextUtils.getContext(context).getResources().getDisplayMetrics().heightPixels;
    }

    public int getStatusBarHeight(Context context) {
        return AndroidLiuHaiUtils.getStatusBarHeight(ContextUtils.getContext(context));
    }
}

/*
 * A lazily created singleton that reads display size and status-bar height, and scales sizes from
 * a 720-pixel-wide design to the device's pixel width.
 */
package com.jalnorio.univideoplayerkit.utils;

import android.content.Context;

import com.jalnorio.webkit.baselib.utils.AndroidLiuHaiUtils;
import com.jalnorio.webkit.baselib.utils.ContextUtils;

/**
 * 设备可用区域的宽高与状态栏高度(px)
 */
public class MCResolution {

    private static final int DESIGN_WIDTH = 720;
    private static MCResolution instance;
    private Context mContext;

    /**
     * Not synchronized. Each non-null context replaces the stored one with its application
     * context, which the scale methods then use. A null context keeps the previous one.
     */
    public static MCResolution getInstance(Context context) {
        if (instance == null) {
            instance = new MCResolution();
        }
        if (context != null) {
            instance.mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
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

    /**
     * 按 720 像素宽的设计稿缩放宽度
     */
    public int scaleWidth(int designWidth) {
        // For example, on a 1080-px-wide display 100 gives round(100*1080/720) = 150. The
        // multiplication is done in int before the float division.
        return Math.round(designWidth * getDevWidth(mContext) / (float) DESIGN_WIDTH);
    }

    /**
     * 高度也按宽度的缩放比例缩放，宽高比不变
     */
    public int scaleHeightByScaleWidth(int designHeight) {
        // Uses the width ratio, not the screen height. On a 1080-px-wide display, 200 gives 300
        // whatever the height is.
        return Math.round(designHeight * getDevWidth(mContext) / (float) DESIGN_WIDTH);
    }
}

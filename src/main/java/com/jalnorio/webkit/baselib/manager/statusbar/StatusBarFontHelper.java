/*
 * Passes the flag unchanged to BarUtils.setStatusBarLightMode, so true requests light mode.
 */
package com.jalnorio.webkit.baselib.manager.statusbar;

import android.app.Activity;

import com.jalnorio.webkit.baselib.utils.BarUtils;

/**
 * 状态栏文字颜色
 */
public class StatusBarFontHelper {

    /**
     * isDarkFont 为 true 时状态栏文字为深色，否则为浅色
     */
    public static void setStatusBarMode(Activity activity, boolean isDarkFont) {
        BarUtils.setStatusBarLightMode(activity, isDarkFont);
    }
}

/*
 * Reports screen sizes in px, both the area apps can use and the full real display, and derives
 * the navigation-bar height as the difference between the two. Every method passes its context
 * through ContextUtils, so a null context falls back to the host's saved page.
 */
package com.jalnorio.webkit.baselib.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * 屏幕尺寸与 dp/px 换算
 */
public class DisplayUtils {

    private static DisplayUtils instance;

    /**
     * The context argument is ignored. The instance holds no state, and the lazy check is not
     * synchronised.
     */
    public static DisplayUtils getInstance(Context context) {
        if (instance == null) {
            instance = new DisplayUtils();
        }
        return instance;
    }

    public static int dp2px(Context context, float dpValue) {
        final float scale = ContextUtils.getContext(context).getResources().getDisplayMetrics().density;
        // Uses the same nearest-pixel rounding as AppUtils.dp2px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 可用区域宽度(px)，不含导航栏
     */
    public static int getScreenWidth(Context context) {
        return ContextUtils.getContext(context).getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 可用区域高度(px)，不含导航栏
     */
    public static int getScreenHeight(Context context) {
        return ContextUtils.getContext(context).getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 屏幕实际宽度(px)，含导航栏
     */
    public static int getDpiW(Context context) {
        return getRealMetrics(context).widthPixels;
    }

    /**
     * 屏幕实际高度(px)，含导航栏
     */
    public static int getDpiH(Context context) {
        return getRealMetrics(context).heightPixels;
    }

    /**
     * Same as getScreenWidth: the usable width, not the real display width.
     */
    public static int getDevWidth(Context context) {
        return getScreenWidth(context);
    }

    public static int getDevHeight(Context context) {
        return getScreenHeight(context);
    }

    /**
     * 底部导航栏高度 = 实际高度 - 可用高度
     */
    public static int getBottomStatusHeight(Context context) {
        // For example, a real height of 2400 and a usable height of 2256 give 144. If there is no
        // navigation bar, or the fallback metrics below are used, the result is 0.
        return getDpiH(context) - getScreenHeight(context);
    }

    /**
     * 状态栏高度(px)
     */
    public static int getStatusHeight(Context context) {
        return AndroidLiuHaiUtils.getStatusBarHeight(ContextUtils.getContext(context));
    }

    /**
     * Without a WindowManager, this returns the resource metrics. Then the "real" size equals the
     * usable size.
     */
    private static DisplayMetrics getRealMetrics(Context context) {
        context = ContextUtils.getContext(context);
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return context.getResources().getDisplayMetrics();
        }
        // For an Activity, the activity's own window manager supplies the display; otherwise the
        // system service does.
        Display display = context instanceof Activity ? ((Activity) context).getWindowManager().getDefaultDisplay() : wm.getDefaultDisplay();
        display.getRealMetrics(metrics);
        return metrics;
    }
}

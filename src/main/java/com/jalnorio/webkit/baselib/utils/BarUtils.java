/*
 * Turns dark status-bar text on or off by flipping one system-UI flag on the window's decor view.
 * Does nothing for a null activity, a missing window, or API levels below 23.
 */
package com.jalnorio.webkit.baselib.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * 状态栏
 */
public class BarUtils {

    /**
     * 亮色模式(深色状态栏文字)开关，Android 6.0 以下不处理
     */
    public static void setStatusBarLightMode(Activity activity, boolean isLightMode) {
        if (activity == null || activity.getWindow() == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        // This is a read-modify-write, so every other system-UI flag already set on the decor view
        // is kept.
        int vis = decorView.getSystemUiVisibility();
        if (isLightMode) {
            vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(vis);
    }
}

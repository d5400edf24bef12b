/*
 * Answers notch questions for an activity: from API level 28 it reads the DisplayCutout from the
 * decor view's root insets, and on older systems it falls back to device-maker probes reached
 * through reflection, a system property or a package feature. Root insets are null until the decor
 * view is attached to a window, so calling these too early reports no notch. Every probe catches
 * its own exceptions and answers false, so a missing vendor class counts as no notch rather than a
 * crash.
 */
package com.jalnorio.webkit.baselib.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import java.lang.reflect.Method;

/**
 * 刘海屏(notch)检测：Android P 及以上读 DisplayCutout，更早的系统按厂商接口判断。
 */
public class AndroidLiuHaiUtils {

    /**
     * 是否为刘海屏
     */
    public static boolean hasNotchScreen(Activity activity) {
        if (activity == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // On newer systems only the cutout counts, and the vendor probes are never consulted.
            return getDisplayCutout(activity) != null;
        }
        // Short-circuits, so the first probe that reports a notch ends the check.
        return hasNotchAtHuawei(activity) || hasNotchAtXiaomi() || hasNotchAtOPPO(activity) || hasNotchAtVivo(activity);
    }

    /**
     * 刘海高度(px)，无刘海时为 0
     */
    public static int getNotchScreenHeight(Activity activity) {
        if (activity == null) {
            return 0;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            DisplayCutout cutout = getDisplayCutout(activity);
            return cutout == null ? 0 : cutout.getSafeInsetTop();
        }
        // A notched older device with a 72px status bar therefore reports 72.
        if (hasNotchScreen(activity)) {
            // 旧系统没有刘海尺寸接口，刘海高度按状态栏高度计
            return getStatusBarHeight(activity);
        }
        return 0;
    }

    /**
     * 状态栏高度(px)
     */
    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        // Looks the height up by name in the framework resources; 0 means the id was not found.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * 手机型号
     */
    public static String getSystemModel() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    public static boolean isXiaomi() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isHUAWEI() {
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER) || "HONOR".equalsIgnoreCase(Build.MANUFACTURER);
    }

    private static DisplayCutout getDisplayCutout(Activity activity) {
        if (activity.getWindow() == null) {
            return null;
        }
        View decorView = activity.getWindow().getDecorView();
        WindowInsets insets = decorView.getRootWindowInsets();
        return insets == null ? null : insets.getDisplayCutout();
    }

    private static boolean hasNotchAtHuawei(Context context) {
        try {
            Class<?> cls = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = cls.getMethod("hasNotchInScreen");
            // Invoked with the class as receiver, which reflection ignores for a static method.
            return (Boolean) get.invoke(cls);
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean hasNotchAtXiaomi() {
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method getInt = cls.getMethod("getInt", String.class, int.class);
            // Reads the system property with default 0; only the value 1 counts as a notch.
            return (Integer) getInt.invoke(null, "ro.miui.notch", 0) == 1;
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean hasNotchAtOPPO(Context context) {
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    private static boolean hasNotchAtVivo(Context context) {
        try {
            Class<?> cls = context.getClassLoader().loadClass("android.util.FtFeature");
            Method method = cls.getMethod("isFeatureSupport", int.class);
            // 0x20 为 vivo 的刘海特性
            return (Boolean) method.invoke(cls, 0x20);
        } catch (Exception e) {
            return false;
        }
    }
}

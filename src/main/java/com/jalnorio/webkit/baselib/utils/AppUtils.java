/*
 * Converts between dp and px using the screen density, and reads the device model, the tablet size
 * class, and the app's own label and version name. Each call stands alone; nothing is cached
 * between calls.
 */
package com.jalnorio.webkit.baselib.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.Build;

/**
 * 应用与设备信息
 */
public class AppUtils {

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dp2px(Context context, float dpValue) {
        // If context is null, ContextUtils falls back to the saved host page.
        final float scale = ContextUtils.getContext(context).getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 10dp at density
        // 2.75 gives 27.5 + 0.5 = 28.0, so the result is 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = ContextUtils.getContext(context).getResources().getDisplayMetrics().density;
        // This is the inverse rounding. For example, 28px at density 2.75 gives 10.18 + 0.5, which
        // truncates to 10.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 手机型号
     */
    public static String getSystemModel() {
        return Build.MODEL;
    }

    // 判断是否是平板设备
    public static boolean isTabletDevice(Context context) {
        // The masked size class is compared as an ordered value, so both LARGE and XLARGE screens
        // count as tablets.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static synchronized String getAppName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            // A label given as a resource id is resolved through resources. A label with no id
            // (labelRes 0) is loaded through the package manager instead.
            return labelRes != 0 ? context.getResources().getString(labelRes)
                    : String.valueOf(packageInfo.applicationInfo.loadLabel(context.getPackageManager()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure is printed and turns into a null name, so callers must handle null.
        return null;
    }

    public static synchronized String getVersionName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns null when the package lookup fails. It can also pass through a null versionName.
        return null;
    }
}

/*
 * Static helpers for app-level queries: dp-to-pixel conversion, package, label, icon, version and
 * process-name lookups, tablet detection, a per-model top-area height, and bringing this app's
 * running task forward. Most package lookups catch every exception, print it and return a fallback
 * (null, 0 or an empty string) instead of throwing. The shared Application is read from
 * BaseConstants when the class loads, and the top-height and task helpers also depend on
 * BaseConstants.mainActivity being set.
 */
package com.jalnorio.univideoplayerkit.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.Toast;

import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.utils.AndroidLiuHaiUtils;
import com.zaldevo.imooc.logic.utils.DisplayUtil;

import java.util.List;
import java.util.Objects;

public class AppUtils {

    /**
     * Evaluated once at class load, so BaseConstants.mContext must already be non-null the first
     * time AppUtils is touched, or class initialization fails.
     */
    @SuppressLint("StaticFieldLeak")
    private static Application sApplication=BaseConstants.mContext.getApplication();


    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: at density
        // 2.0, 10.3 dp gives 20.6 + 0.5 = 21.1, cast to 21.
        return (int) (dpValue * scale + 0.5f);
    }
    public static Application getApp(){
        // Throws NullPointerException with this message when the Application was null at load.
        Objects.requireNonNull(sApplication, "u should init first");
        return sApplication;
    }
    /**
     * Returns null when the package or label-resource lookup fails; like the other synchronized
     * helpers here, it locks on AppUtils.class.
     */
    public static synchronized String getAppName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static synchronized Bitmap getBitmap(Context cxt){
        PackageManager pm = null;
        Bitmap icon;
        ApplicationInfo info = null;
        try{
            // The icon is loaded through the application context's package manager.
            pm=cxt.getApplicationContext().getPackageManager();
            info=pm.getApplicationInfo(cxt.getPackageName(), 0);
        }catch(PackageManager.NameNotFoundException e){}
        Drawable draw = pm.getApplicationIcon(info);
        // A BitmapDrawable hands back its bitmap; other drawable types are drawn onto a new
        // bitmap at their intrinsic size.
        if (draw instanceof BitmapDrawable) {
            icon = ((BitmapDrawable) draw).getBitmap();
        } else {
            // ARGB_8888 keeps the icon's alpha channel.
            icon = Bitmap.createBitmap(draw.getIntrinsicWidth(), draw.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(icon);
            // Bounds must be set before drawing, because a drawable's default bounds are empty and
            // it would paint nothing.
            draw.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            draw.draw(canvas);
        }
        return icon;
    }
    public static synchronized String getPackageName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the process name of the calling process, found by matching its pid among running
     * processes; "" if no entry matches and null if the lookup throws.
     */
    public static synchronized String getCurPackageName(Context context) {
        try {
            int pid = android.os.Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
            return "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static synchronized int getVersionCode(Context context) {
        int version = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Stays 0 when the lookup fails.
            version = packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    public static synchronized String getVersionName(Context context) {
        String versionName = null;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Stays null when the lookup fails.
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return versionName;
    }
    public static int getResourcesId(Context context, String idName, String typeName) {
        // getIdentifier returns 0 when no resource of that name and type exists in this package.
        return context.getResources().getIdentifier(idName, typeName, context.getPackageName());
    }


    // 判断是否是平板设备
    public static boolean isTabletDevice(Context context) {
        // Masks the size bits of screenLayout, so both large and xlarge screens count as tablets.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    // 按机型计算顶部区域高度(dp)
    private static int initTopAreaHeight(Activity mActivity) {
        // The result is in dp. Devices without a notch keep the default 20, and so do notched
        // devices that fail the vendor check and whose model matches neither of the later
        // substrings.
        int topAreaHeight=20;
        // The notch test uses BaseConstants.mainActivity while the measurements below use the
        // passed activity; getTopHeight passes that same activity, so both agree.
        if (AndroidLiuHaiUtils.hasNotchScreen(BaseConstants.mainActivity)) {
            if(AndroidLiuHaiUtils.getSystemModel().contains("V21")) {
                topAreaHeight = 25;
            } else{
                // Within this vendor branch, a model that matches none of the substrings yields 0
                // rather than the default.
                if (AndroidLiuHaiUtils.isHUAWEI()) {
                    if (AndroidLiuHaiUtils.getSystemModel().contains("TAS")) {
                        // Status-bar height converted from pixels to dp, with no extra padding.
                        topAreaHeight = DisplayUtil.px2dip(mActivity, AndroidLiuHaiUtils.getStatusBarHeight(mActivity));
                    }else if (AndroidLiuHaiUtils.getSystemModel().contains("NTH")) {
                        // Notch height in dp plus 15: if px2dip gives 30, the result is 45.
                        topAreaHeight = 15+DisplayUtil.px2dip(mActivity, AndroidLiuHaiUtils.getNotchScreenHeight(mActivity));
                    }else if (AndroidLiuHaiUtils.getSystemModel().contains("JSC")) {
                        topAreaHeight = DisplayUtil.px2dip(mActivity, AndroidLiuHaiUtils.getNotchScreenHeight(mActivity));
                    }else {
                        topAreaHeight = 0;
                    }
                }else if (AndroidLiuHaiUtils.getSystemModel().contains("2202")) {
                    topAreaHeight = 15+DisplayUtil.px2dip(mActivity, AndroidLiuHaiUtils.getNotchScreenHeight(mActivity));
                }else if (AndroidLiuHaiUtils.getSystemModel().contains("M2101")) {
                    // Same as the branch above, but with 25 added instead of 15.
                    topAreaHeight = 25+ DisplayUtil.px2dip(mActivity, AndroidLiuHaiUtils.getNotchScreenHeight(mActivity));
                }

            }
        } else {
            topAreaHeight = 20;
        }
        return topAreaHeight;
    }


    public static int getTopHeight() {
        // Recomputed on each call; nothing is cached.
        return initTopAreaHeight(BaseConstants.mainActivity);
    }

    /**
     * 在运行中的任务里查找本应用的界面并将其带到前台
     *
     */
    public static void moveTaskToFront(Activity context) {
        ActivityManager activityManager = (ActivityManager) context.getApplication().getSystemService(context.ACTIVITY_SERVICE);
        // Only the 20 most recent running tasks are examined.
        List<ActivityManager.RunningTaskInfo> recentTasks = activityManager.getRunningTasks(20);
        // Shows the task count as a toast on every call.
        Toast.makeText(context, String.valueOf(recentTasks.size()), Toast.LENGTH_SHORT).show();
        for (int i = 0; i < recentTasks.size(); i++) {
            String pn = recentTasks.get(i).topActivity.getPackageName();
            LogUtil.i("task_____________activity", recentTasks.get(i).topActivity.getClassName());

            // A task matches when its top activity's package equals this package or the current
            // process name.
            if (getPackageName(context).equals(pn) || TextUtils.equals(AppUtils.getCurPackageName(context), pn)) {
                // Tasks whose top activity is this entrance class are skipped, so only other
                // activities are relaunched.
                if (!TextUtils.equals(recentTasks.get(i).topActivity.getClassName(),"com.uzmap.pkg.EntranceActivity")) {

                    Toast.makeText(context, "后台  " + recentTasks.get(i).topActivity.getClassName(), Toast.LENGTH_SHORT).show();
                    String classNameA = recentTasks.get(i).topActivity.getClassName();
                    Intent launchIntent = new Intent();
                    launchIntent.setAction(Intent.ACTION_MAIN);
                    launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    try {
                        // The top activity's class name is loaded by reflection to build an
                        // explicit intent.
                        launchIntent.setClass(context, Class.forName(classNameA));
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                    // REORDER_TO_FRONT moves an existing instance of the activity to the top of
                    // its task rather than stacking a new one.
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    // Runs for every matching task, so one call can start more than one activity.
                    context.startActivity(launchIntent);
                }
            }
        }

    }

}

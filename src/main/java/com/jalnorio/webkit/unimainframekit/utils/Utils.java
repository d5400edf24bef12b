/*
 * Finds the activity in front and tells whether this app's process is in the foreground, falling
 * back to the activity or context saved in BaseConstants when no answer is found.
 */
package com.jalnorio.webkit.unimainframekit.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import com.jalnorio.univideoplayerkit.utils.LogUtil;
import com.jalnorio.webkit.baselib.constant.BaseConstants;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

/**
 * 当前前台页面与应用前后台状态
 */
public class Utils {

    /**
     * 栈顶(未暂停)的页面；取不到时退回宿主保存的页面
     */
    public static Activity getTopActivity() {
        try {
            // Reads the framework's internal activity records through reflection; any missing
            // class, field or access failure lands in the catch and is logged.
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method current = activityThreadClass.getMethod("currentActivityThread");
            Object activityThread = current.invoke(null);
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Map<?, ?> activities = (Map<?, ?>) activitiesField.get(activityThread);
            if (activities != null) {
                for (Object record : activities.values()) {
                    Class<?> recordClass = record.getClass();
                    Field pausedField = recordClass.getDeclaredField("paused");
                    pausedField.setAccessible(true);
                    // The first record that is not paused and whose activity is not finishing
                    // wins, in the map's iteration order.
                    if (!pausedField.getBoolean(record)) {
                        Field activityField = recordClass.getDeclaredField("activity");
                        activityField.setAccessible(true);
                        Activity activity = (Activity) activityField.get(record);
                        if (activity != null && !activity.isFinishing()) {
                            return activity;
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e("Utils", "getTopActivity: " + e);
        }
        // mainActivity is preferred over mContext; both can be null, so callers may receive null.
        return BaseConstants.mainActivity != null ? BaseConstants.mainActivity : BaseConstants.mContext;
    }

    /**
     * 应用进程是否在前台
     */
    public static boolean isAppForeground() {
        Context context = BaseConstants.mainActivity != null ? BaseConstants.mainActivity : BaseConstants.mContext;
        if (context == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // The first process marked IMPORTANCE_FOREGROUND decides: the result is true only when
            // its name equals this package, so a foreground process of another package gives
            // false.
            if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return info.processName.equals(context.getPackageName());
            }
        }
        return false;
    }
}

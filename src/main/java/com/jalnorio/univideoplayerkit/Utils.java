package com.jalnorio.univideoplayerkit;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.jalnorio.webkit.baselib.constant.BaseConstants;

import java.util.LinkedList;

/**
 * 顶层 Activity：第一次调用时在 Application 上登记生命周期回调，之后按打开顺序记录存活的 Activity
 */
public class Utils {

    private static final LinkedList<Activity> ACTIVITIES = new LinkedList<>();
    private static boolean registered;

    /**
     * 当前最上层的 Activity；尚无记录时为插件的主 Activity
     */
    public static Activity getTopActivity() {
        register();
        for (int i = ACTIVITIES.size() - 1; i >= 0; i--) {
            Activity activity = ACTIVITIES.get(i);
            if (!activity.isFinishing()) {
                return activity;
            }
        }
        return BaseConstants.mainActivity;
    }

    private static synchronized void register() {
        if (registered || BaseConstants.mainActivity == null) {
            return;
        }
        registered = true;
        BaseConstants.mainActivity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                ACTIVITIES.remove(activity);
                ACTIVITIES.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                ACTIVITIES.remove(activity);
                ACTIVITIES.add(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                ACTIVITIES.remove(activity);
            }
        });
    }
}

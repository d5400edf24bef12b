/*
 * Reads and writes boolean, int and string values in a private preferences file named by CONFIG,
 * and can remove one key or clear the whole file. The typed getters and savers share one lazily
 * cached SharedPreferences instance, created by whichever of them runs first from the context it
 * is given. clearData and removeByKey instead look the file up afresh on each call. Every write
 * uses commit, so it completes on disk before the method returns.
 */
package com.jalnorio.webkit.unimainframekit.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.utils.ContextUtils;

/**
 * Silences the lint check for editors that are never committed; each edit chain below ends in
 * commit.
 */
@SuppressLint("CommitPrefEdits")
public class SharedPreferencesUtil {

    public static String CONFIG = "config";
    /**
     * Cached across all typed accessors; once set it is reused, so the context passed to later
     * calls no longer matters.
     */
    private static SharedPreferences sharedPreferences;

    public static void clearData(Context context) {
        ContextUtils.getContext(context).getSharedPreferences(CONFIG, Activity.MODE_PRIVATE).edit().clear().commit();
    }

    public static Boolean getBooleanData(Context context, String key, Boolean defaultValue) {
        Context appContext = ContextUtils.getContext(context);
        if (sharedPreferences == null) {
            sharedPreferences = appContext.getSharedPreferences(CONFIG, Activity.MODE_PRIVATE);
        }
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    public static int getIntData(Context context, String key, int defaultValue) {
        // Only the int accessors fall back to the stored main activity on a null context rather
        // than resolving through ContextUtils.
        if (context == null) {
            context = BaseConstants.mainActivity;
        }
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(CONFIG, Activity.MODE_PRIVATE);
        }
        return sharedPreferences.getInt(key, defaultValue);
    }

    public static String getStringData(Context context, String key, String defaultValue) {
        Context appContext = ContextUtils.getContext(context);
        if (sharedPreferences == null) {
            sharedPreferences = appContext.getSharedPreferences(CONFIG, Activity.MODE_PRIVATE);
        }
        return sharedPreferences.getString(key, defaultValue);
    }

    public static void removeByKey(Context context, String key) {
        ContextUtils.getContext(context).getSharedPreferences(CONFIG, Activity.MODE_PRIVATE).edit().remove(key).commit();
    }

    /**
     * Same as removeByKey.
     */
    public static void removeData(Context context, String key) {
        removeByKey(context, key);
    }

    public static void saveBooleanData(Context context, String key, Boolean value) {
        Context appContext = ContextUtils.getContext(context);
        if (sharedPreferences == null) {
            sharedPreferences = appContext.getSharedPreferences(CONFIG, Activity.MODE_PRIVATE);
        }
        // commit writes synchronously and returns whether it succeeded; that result is not passed
        // back to the caller.
        sharedPreferences.edit().putBoolean(key, value).commit();
    }

    public static void saveIntData(Context context, String key, int value) {
        if (context == null) {
            context = BaseConstants.mainActivity;
        }
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(CONFIG, Activity.MODE_PRIVATE);
        }
        sharedPreferences.edit().putInt(key, value).commit();
    }

    public static void saveStringData(Context context, String key, String value) {
        Context appContext = ContextUtils.getContext(context);
        if (sharedPreferences == null) {
            sharedPreferences = appContext.getSharedPreferences(CONFIG, Activity.MODE_PRIVATE);
        }
        sharedPreferences.edit().putString(key, value).commit();
    }
}

/*
 * Moves WebView cookies between CookieManager and a "cookie" string kept in SharedPreferences.
 * synCookies reads the cookies for a url and, when they carry the "UC00OOIIll11" marker, saves a
 * string to preferences. setCookie later writes each ";"-separated part of that saved string back
 * for a given url. removeCookie clears all cookies and empties the saved string, while getCookie
 * only reads. On API levels below 21, each method first creates CookieSyncManager, and the methods
 * that write sync it; on newer levels they flush CookieManager instead.
 */
package com.jalnorio.webkit.baselib.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil;

public class CookieUtil {
    /**
     * 获取WebView中指定url的cookie
     */

    public static String getCookie(Context context, String tagUrl) {
        Context application = ContextUtils.getContext(context);
        if (Build.VERSION.SDK_INT < 21) {
            // Pre-21 WebView needs CookieSyncManager created before CookieManager is used.
            CookieSyncManager.createInstance(application);
        }
        CookieManager instance = CookieManager.getInstance();
        instance.setAcceptCookie(true);
        // CookieManager returns all cookies for the url as one "name=value; name=value" string, or
        // null when there are none.
        String cookies = instance.getCookie(tagUrl);
        return cookies;
    }


    public static void removeCookie(Context context){
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.createInstance(context);
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.getInstance().sync();
        } else {
            cookieManager.flush();
        }
        // Emptying the saved string stops setCookie from restoring the cleared login cookies.
        SharedPreferencesUtil.saveStringData(context,"cookie","");
    }


    public static void setCookie(Context context, String url) {
        Context application = ContextUtils.getContext(context);
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.createInstance(application);
        }
        //1.获取CookieManager实例
        CookieManager cookieManager = CookieManager.getInstance();
        //2.允许保存Cookies
        cookieManager.setAcceptCookie(true);

        //3.写入已保存的cookie
        for (String part : SharedPreferencesUtil.getStringData(application,"cookie","").split(";")) {
            // Trimming drops the space left after each ";" separator, so each name=value pair is
            // set on its own.
            cookieManager.setCookie(url, part.trim());
        }

        if (Build.VERSION.SDK_INT < 21) {
            //4.同步Cookies
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }


    }

    //读取webview中的cookie，含登录标识时保存到本地
    public static void synCookies(Context context, String url) {
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.createInstance(context);
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        String string=cookieManager.getCookie(url);
        String cookie = null;
        if (!TextUtils.isEmpty(string)) {
            String[] split = string.split(";");
            for (String v : split) {
                // Any part with either marker sets cookie to the whole string plus ";" plus that
                // part, and later matches overwrite earlier ones. For example, "a=1; userCookie=x"
                // gives "a=1; userCookie=x; userCookie=x".
                if (v.contains("UC00OOIIll11")||v.contains("userCookie")) {
                    cookie = string + ";" + v;
                }
            }
        }

        // A match on "userCookie" alone is saved only if the full string also contains
        // "UC00OOIIll11" somewhere.
        if (!TextUtils.isEmpty(cookie)&& cookie.contains("UC00OOIIll11")) {
            //保存这个cookie，之后每次打开请求时设置
            SharedPreferencesUtil.saveStringData(context,"cookie",cookie);
        }
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.getInstance().sync();
        } else {
            cookieManager.flush();
        }
    }
}

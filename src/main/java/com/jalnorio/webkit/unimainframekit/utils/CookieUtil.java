/*
 * Keeps a cookie string in SharedPreferences under "cookie" in step with the WebView
 * CookieManager. synCookies reads a URL's cookies and saves them when they contain the
 * UC00OOIIll11 name, setCookie pushes the saved pairs back for a URL, and removeCookie clears both
 * stores. Below Lollipop, changes are pushed with CookieSyncManager.sync; from Lollipop,
 * CookieManager.flush is used. setCookies builds its single cookie from a separate preference key,
 * "Cookies".
 */
package com.jalnorio.webkit.unimainframekit.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.utils.ContextUtils;

public class CookieUtil {
    /**
     * Returns the last ';'-separated segment containing the name, untrimmed so it may keep a
     * leading space, or "" when nothing matches.
     */
    public static String getUCCookie(){
        String allCookie = getAllCookie();
        String lastCookie = "";
        boolean tag = TextUtils.isEmpty(allCookie);
        if(tag) return lastCookie;
        String[] cookies = allCookie.split(";");
        for (String value: cookies){
            if (value.contains("UC00OOIIll11")){
                lastCookie = value;
            }
        }
        return lastCookie;
    }
    public static String getAllCookie(){
        return SharedPreferencesUtil.getStringData(BaseConstants.mContext, "cookie", "");
    }
    /**
     * Clears every WebView cookie and also blanks the saved string; removeCookieSpace does the
     * same but leaves the saved string and uses the context as given.
     */
    public static void removeCookie(Context context) {
        Context mContext = ContextUtils.getContext(context);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(mContext);
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            cookieManager.flush();
        }
        SharedPreferencesUtil.saveStringData(mContext, "cookie", "");
    }
    public static void removeCookieSpace(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(context);
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            cookieManager.flush();
        }
    }
    /**
     * An empty saved string still splits into one empty part, so setCookie is called once with "".
     */
    public static void setCookie(Context context, String url){
        Context mContext = ContextUtils.getContext(context);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(mContext);
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        String cookies = SharedPreferencesUtil.getStringData(mContext,"cookie","");
        // Each stored name=value pair is set as its own cookie.
        for (String part : cookies.split(";")) {
            cookieManager.setCookie(url, part.trim());
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }
    }
    /**
     * CookieSyncManager is created here at every API level, and acceptance is enabled only after
     * the cookie is set.
     */
    public static void setCookies(Context context, String url){
        Context mContext = ContextUtils.getContext(context);
        CookieSyncManager.createInstance(mContext);
        CookieManager cookieManager = CookieManager.getInstance();
        String value = "UC00OOIIll11=" + SharedPreferencesUtil.getStringData(mContext, "Cookies", "");
        cookieManager.setCookie(url, value);
        cookieManager.setAcceptCookie(true);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }
    }
    /**
     * Each matching segment yields the whole cookie string with that segment appended again, and
     * the last match wins: "a=1; UC00OOIIll11=x" becomes "a=1; UC00OOIIll11=x; UC00OOIIll11=x".
     * Because the whole string is kept, the result is saved whenever the URL's cookies contain the
     * name anywhere.
     */
    public static void synCookies(Context context, String url) {
        Context mContext = ContextUtils.getContext(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        String cookiesString=cookieManager.getCookie(url);
        String result = null;
        boolean tag = TextUtils.isEmpty(cookiesString);
        if(!tag) {
            String[] cookies = cookiesString.split(";");
            for (String value : cookies) {
                if (value.contains("UC00OOIIll11") || value.contains("userCookie")) {
                    result = cookiesString + ";"+value;
                }
            }
        }
        if (!TextUtils.isEmpty(result) && result.contains("UC00OOIIll11")) {
            SharedPreferencesUtil.saveStringData(mContext, "cookie", result);
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            cookieManager.flush();
        }

    }
}

/*
 * Keeps WebView cookies in step with a copy saved in SharedPreferences under the key "cookie".
 * synCookies copies the marker-bearing cookie part from the WebView store into preferences,
 * setCookie writes the saved parts back onto a URL, and removeCookie clears both. Below API 21,
 * each of these creates the CookieSyncManager before touching CookieManager and syncs afterwards;
 * on 21 and above it flushes instead, so changes reach disk.
 */
package com.jalnorio.univideoplayerkit.utils;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.utils.ContextUtils;
import com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil;

public class CookieUtil {

    public static void setCookie(Context context,String URL) {
        Context mContext= ContextUtils.getContext(context);
        // Does nothing for a null or empty URL.
        if(!TextUtils.isEmpty(URL)){
            int version = android.os.Build.VERSION.SDK_INT;
            if (version < 21){
                CookieSyncManager.createInstance(mContext);
            }
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // Splits the saved string on ';' and sets each trimmed part; an empty saved value
            // still yields one empty part.
            for (String part : SharedPreferencesUtil.getStringData(mContext, "cookie","").split(";")) {
                cookieManager.setCookie(URL, part.trim());
            }
            if (version < 21){
                CookieSyncManager.getInstance().sync();
            }else {
                CookieManager.getInstance().flush();
            }
        }
    }

    /**
     * 清除所有cookie并清空保存的cookie
     */

    public static void removeCookie(Context context) {
        int version = android.os.Build.VERSION.SDK_INT;
        if (version < 21){
            CookieSyncManager.createInstance(context);
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();

        // Syncs below API 21 and flushes on 21 and above, as setCookie does.
        if (version < 21){
            CookieSyncManager.getInstance().sync();
        }else {
            cookieManager.flush();
        }
        // Clearing the saved copy stops a later setCookie from restoring the removed cookies.
        SharedPreferencesUtil.saveStringData(context, "cookie","");
    }

    public static void synCookies(Context context, String URL) {
        int version = android.os.Build.VERSION.SDK_INT;
        if (version < 21){
            CookieSyncManager.createInstance(context);
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // getCookie returns all cookies for the URL as one "name=value; name=value" string, or
        // null when there are none.
        String cookieString = cookieManager.getCookie(URL);
        if(!TextUtils.isEmpty(cookieString)){
            String[] cookies=cookieString.split(";");
            for (String cookie:cookies) {
                // Only parts containing the marker are saved, and each match overwrites the
                // previous one, so the last matching part wins; it is stored untrimmed.
                if(cookie.contains("UC00OOIIll11")){
                    SharedPreferencesUtil.saveStringData(context,"cookie", cookie);
                }
            }
        }

        if (version < 21){
            CookieSyncManager.getInstance().sync();
        }else {
            cookieManager.flush();
        }
    }
    public static String getAllCookie(){
        return  SharedPreferencesUtil.getStringData(BaseConstants.mContext,"cookie","");
    }

    public static String getUCCookie(){
        // Scans the saved string the same way synCookies does, returning the last part containing
        // the marker, or "" when none does.
        String allCookie = getAllCookie();
        String uc = "";
        if(!TextUtils.isEmpty(allCookie)){
            String[] cookies=allCookie.split(";");
            for (String cookie:cookies) {
                if(cookie.contains("UC00OOIIll11")){
                    uc = cookie;
                }
            }
        }
        return uc;
    }
}

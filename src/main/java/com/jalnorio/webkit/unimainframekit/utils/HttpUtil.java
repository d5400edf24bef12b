/*
 * Three static wrappers build OkHttpUtils requests and pass the response to the caller's
 * StringCallback. The two POST variants send params as form fields, and they skip any URL that
 * does not start with "http", so their callback is never called for such URLs.
 */
package com.jalnorio.webkit.unimainframekit.utils;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

public class HttpUtil {

    /**
     * Unlike the POST methods, this does not check the URL's scheme.
     */
    public static void OkGet(String url,StringCallback stringCallback){
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(stringCallback);
    }

    public static void OkPost(String url, Map<String,String> params, StringCallback stringCallback){
        // "https" URLs pass this prefix check too; a null url throws NullPointerException here.
        if (!url.startsWith("http")) {
            return;
        }
        OkHttpUtils
                .post()
                .url(url)
                .params(params)
                .build()
                .connTimeOut(3000)
                .execute(stringCallback);
    }
    /**
     * Adds cookie and token headers but does not set the 3000 ms connection timeout used in
     * OkPost.
     */
    public static void OkPostVideoUrl(String token, String url, Map<String,String> params, StringCallback stringCallback){
        if (!url.startsWith("http")) {
            return;
        }
        OkHttpUtils
                .post()
                .url(url)
                .params(params)
                .addHeader("Cookie", CookieUtil.getAllCookie())
                .addHeader("UC00OOIIll11", CookieUtil.getUCCookie())
                .addHeader("token",token)
                .build()
                .execute(stringCallback);
    }
}

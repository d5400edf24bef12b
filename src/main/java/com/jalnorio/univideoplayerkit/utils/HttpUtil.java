/*
 * Wraps OkHttpUtils form requests, adding the CookieUtil cookie string to each one and handing the
 * response to the caller's StringCallback; the GET and the token POST also send the UC00OOIIll11
 * header.
 */
package com.jalnorio.univideoplayerkit.utils;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

public class HttpUtil {
    //网络请求
    public static void OkGet(String url, StringCallback callback) {
        // Urls not starting with "http" (http and https both pass) are dropped silently, so the
        // callback never fires; a null url throws here.
        if (!url.startsWith("http")) {
            return;
        }
        OkHttpUtils.get()
                .url(url)
                .addHeader("Cookie", CookieUtil.getAllCookie())
                .addHeader("UC00OOIIll11", CookieUtil.getUCCookie())
                .build()
                .execute(callback);
    }

    /**
     * Map entries become form fields; unlike OkGet, no UC00OOIIll11 header is sent.
     */
    public static void OkPost(String url, Map<String, String> params, StringCallback callback) {
        if (!url.startsWith("http")) {
            return;
        }
        ((PostFormBuilder) OkHttpUtils.post()
                .url(url))
                .params(params)
                .addHeader("Cookie", CookieUtil.getAllCookie())
                .build()
                .execute(callback);
    }


    /**
     * Adds the UC00OOIIll11 header and a token header to the map-based form POST.
     */
    public static void OkPostVideoUrl(String token, String url, Map<String, String> params, StringCallback callback) {
        if (!url.startsWith("http")) {
            return;
        }
        ((PostFormBuilder) OkHttpUtils.post()
                .url(url))
                .params(params)
                .addHeader("Cookie", CookieUtil.getAllCookie())
                .addHeader("UC00OOIIll11", CookieUtil.getUCCookie())
                .addHeader("token", token)
                .build()
                .execute(callback);
    }


    /**
     * 以entity参数提交一个实体字符串
     *
     * @param url      请求地址
     * @param entity   实体字符串
     * @param callback 回调
     */
    public static void OkPost(String url, String entity, StringCallback callback) {
        if (!url.startsWith("http")) {
            return;
        }
        // The entity string is sent as one form field named entity, not as a raw body.
        OkHttpUtils.post()
                .url(url)
                .addParams("entity", entity)
                .addHeader("Cookie", CookieUtil.getAllCookie())
                .build()
                .execute(callback);
    }
}

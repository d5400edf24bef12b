/*
 * Static wrappers that build a GET request, or a POST request with parameters, through OkHttpUtils
 * and pass the response to the given StringCallback.
 */
package com.jalnorio.webkit.baselib.utils;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

public class HttpUtil {

    public static void OkGet(String url, final StringCallback callback) {
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(callback);
    }

    /**
     * The map entries are added as request parameters through OkHttpUtils' params.
     */
    public static void OkPost(String url, Map<String, String> pMap, final StringCallback callback) {
        OkHttpUtils
                .post()
                .url(url)
                .params(pMap)
                .build()
                .execute(callback);
    }
}

// Stand-in for com.zhy.http.okhttp.builder.OkHttpRequestBuilder (okhttputils, not served): url and headers of a request.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.Headers;

public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder> {
    protected String url;
    protected final Headers.Builder headers = new Headers.Builder();

    @SuppressWarnings("unchecked")
    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T addHeader(String key, String val) {
        // A repeated name is sent twice here; okhttputils keeps the last.
        headers.add(key, val == null ? "" : val);
        return (T) this;
    }

    public abstract RequestCall build();
}

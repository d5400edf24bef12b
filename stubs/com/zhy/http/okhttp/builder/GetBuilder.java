// Stand-in for com.zhy.http.okhttp.builder.GetBuilder (okhttputils, not served): a GET request.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.Request;

public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {
    @Override
    public RequestCall build() {
        return new RequestCall(new Request.Builder().url(url).headers(headers.build()).get().build());
    }
}

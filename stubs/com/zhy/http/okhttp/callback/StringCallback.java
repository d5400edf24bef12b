// Stand-in for com.zhy.http.okhttp.callback.StringCallback (okhttputils, not served): receives the response body
// as a string, or the error, on the main thread. Callers override onError with okhttp3.Call or with
// network.HttpCall: the error arrives at onError(okhttp3.Call, ...), which by default hands it on to
// onError(network.HttpCall, ...), so each caller's override gets it.
package com.zhy.http.okhttp.callback;

import network.HttpCall;
import okhttp3.Call;

public abstract class StringCallback {
    public void onError(Call call, Exception e, int id) {
        onError(wrap(call), e, id);
    }

    public void onError(HttpCall call, Exception e, int id) {
    }

    public abstract void onResponse(String response, int id);

    private static HttpCall wrap(Call call) {
        if (call == null || call instanceof HttpCall) {
            return (HttpCall) call;
        }
        return new HttpCall(call);
    }
}

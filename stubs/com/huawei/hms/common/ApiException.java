// Stand-in for com.huawei.hms.common.ApiException of Huawei's HMS core library (not served): a failed
// request with its HMS status code (e.g. 2002 not signed in, 2012 user cancelled).
package com.huawei.hms.common;

public class ApiException extends Exception {
    private final int mStatusCode;

    public ApiException(int statusCode) {
        super(String.valueOf(statusCode));
        mStatusCode = statusCode;
    }

    public int getStatusCode() {
        return mStatusCode;
    }
}

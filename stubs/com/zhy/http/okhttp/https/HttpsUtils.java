// Stand-in for com.zhy.http.okhttp.https.HttpsUtils (okhttputils, not served): imported by one file, no member called.
package com.zhy.http.okhttp.https;

public class HttpsUtils {
}

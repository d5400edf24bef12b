/*
 * Runs GET, form POST and multipart upload requests described by an MCBaseRequest and passes the
 * response text to the request's listener as a success or failure MCCommonResult. Each of get,
 * post and upload wraps a blocking worker (getResponseOfGetMethod, getResponseFromHttpClient,
 * getResponseFromHttpOfUpload) in an MCAsyncTask queued on THREAD_POOL_EXECUTOR. The background
 * step returns the worker's text after html2Str. The after-execute step reports success only for
 * non-empty text. GET and form POST share one lazily built static HttpClient, while each upload
 * builds its own client. Form POST responses also go through saveCookies, which writes cookie
 * values into Const and user defaults.
 */
package com.zaldevo.base.network;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import com.zaldevo.base.log.MCLog;
import com.jalnorio.univideoplayerkit.download.network.MCNetwokConfigInteface;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.network.MCNetworkDefine;
import com.zaldevo.base.model.MCCommonResult;
import com.zaldevo.base.storage.MCUserDefaults;
import com.zaldevo.imooc.logic.contants.Contants;
import com.zaldevo.imooc.logic.save.MCSaveData;
import com.zaldevo.imooc.logic.service_.MCAsyncTask;
import com.zaldevo.imooc.logic.service_.MCAsyncTaskInterface;
import com.zaldevo.imooc.logic.utils.Const;
import com.zaldevo.imooc.logic.utils.StringUtils;
import com.zaldevo.imooc.ui.mymooc.MoocApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class MCHttpClient {
    private static final int CORE_POOL_SIZE = 20;
    /**
     * Used when the config reports a connect timeout of 0; getHttpClient applies it to the pool
     * wait, connect and socket timeouts.
     */
    private static int DEFAULT_TIMEOUT = 30 * 1000;
    private static final int KEEP_ALIVE = 1;
    private static final int MAXIMUM_POOL_SIZE = 128;
    private static String TAG = "MCHttpClient";
    /**
     * Built once by getHttpClient and then reused by GET and form POST. Each worker rewrites the
     * socket and connection timeouts on this shared client's params before it executes.
     */
    private static HttpClient mHttpClient;
    /**
     * Bounded to 10 waiting tasks. ThreadPoolExecutor first starts up to 20 core threads, then
     * queues, and only then adds threads up to 128. For example, the 21st to 30th tasks wait in
     * the queue and the 31st starts thread 21. Once 128 threads run and 10 tasks wait, the default
     * policy rejects the next submit with RejectedExecutionException.
     */
    private static BlockingQueue sPoolWorkQueue = new LinkedBlockingQueue(10);
    private static ThreadFactory sThreadFactory = new ThreadFactory() {
        // Gives threads increasing numbers starting at 0, so the first worker is named "AsyncTask
        // #0".
        private AtomicInteger mCount = new AtomicInteger();

        @Override // java.util.concurrent.ThreadFactory
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, "AsyncTask #" + this.mCount.getAndIncrement());
        }
    };
    public static Executor THREAD_POOL_EXECUTOR;

    static {
        // The values match the constants above: 20 core threads, at most 128 threads, and threads
        // above the core count exit after 1 idle second.
        THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(20, 128, 1, TimeUnit.SECONDS, sPoolWorkQueue, sThreadFactory);
    }

    /**
     * Logs the URL and returns at once. The listener is called later from DoAfterExecute with the
     * outcome of at most two GET attempts.
     */
    public static void get(final MCBaseRequest request, final MCNetwokConfigInteface config, final Context context) {
        MCLog.d(TAG, "\u8bf7\u6c42\u5730\u5740\uff1a " + request.requestUrl);
        new MCAsyncTask(new MCAsyncTaskInterface() {
            // Holds the message of the second failed attempt. It stays null when either attempt
            // succeeds, or when the worker returns "" without throwing.
            public String exception;

            @Override // com.zaldevo.imooc.logic.service_.MCAsyncTaskInterface
            public String DoInBackground(MCAsyncTask mcAsyncTask) {
                String responseOfGetMethod;
                // one retry before reporting the failure
                try {
                    responseOfGetMethod = MCHttpClient.getResponseOfGetMethod(request, config, context);
                } catch (Exception e) {
                    // The first exception is dropped. Only the retry's exception message is kept
                    // for the listener.
                    try {
                        responseOfGetMethod = MCHttpClient.getResponseOfGetMethod(request, config, context);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        this.exception = e2.getMessage();
                        responseOfGetMethod = null;
                    }
                }
                // The text, or null after two failures, goes through StringUtils.htmlStrToTextStr
                // before it reaches DoAfterExecute.
                return MCHttpClient.html2Str(responseOfGetMethod);
            }

            @Override // com.zaldevo.imooc.logic.service_.MCAsyncTaskInterface
            public void onProgressUpdate(Integer num) {
            }

            @Override // com.zaldevo.imooc.logic.service_.MCAsyncTaskInterface
            public void DoAfterExecute(String str) {
                MCLog.d(MCHttpClient.TAG, "\u8fd4\u56de\u6570\u636e\uff1a " + str);
                if (request.listener != null) {
                    // An empty string counts as failure. For example, a 404 makes the worker
                    // return "" without throwing, so the listener gets a failure result whose data
                    // is the still-null exception.
                    if (str == null || str.isEmpty()) {
                        request.listener.onNetworkBackListener(MCCommonResult.resultWithData(MCCommonResult.MCResultCode.MC_RESULT_CODE_FAILURE, this.exception), this.exception);
                    } else {
                        request.listener.onNetworkBackListener(MCCommonResult.resultWithData(MCCommonResult.MCResultCode.MC_RESULT_CODE_SUCCESS, str), str);
                    }
                }
            }
        }).executeOnExecutor(THREAD_POOL_EXECUTOR, 0);
    }

    /**
     * Returns the shared client and builds it on first use from the config's connect timeout,
     * where 0 means DEFAULT_TIMEOUT. For example, 10000 sets all three timeouts to 10000 ms and 0
     * sets them to 30000. If the build throws, the Throwable is swallowed and null is returned.
     * The caller's next getParams call then throws NullPointerException, which get and post handle
     * like any other failure.
     */
    private static HttpClient getHttpClient(Context context, MCNetwokConfigInteface configInteface, String userAgent) {
        HttpClient httpClient = null;
        try {
            if (mHttpClient == null) {
                BasicHttpParams basicHttpParams = new BasicHttpParams();
                // This timeout limits how long a request waits for a pooled connection from the
                // connection manager, not the network connect.
                ConnManagerParams.setTimeout(basicHttpParams, configInteface.getHttpConnectTimeOut() == 0 ? (long) DEFAULT_TIMEOUT : (long) configInteface.getHttpConnectTimeOut());
                HttpConnectionParams.setConnectionTimeout(basicHttpParams, configInteface.getHttpConnectTimeOut() == 0 ? DEFAULT_TIMEOUT : configInteface.getHttpConnectTimeOut());
                HttpConnectionParams.setSoTimeout(basicHttpParams, configInteface.getHttpConnectTimeOut() == 0 ? DEFAULT_TIMEOUT : configInteface.getHttpConnectTimeOut());
                HttpProtocolParams.setUseExpectContinue(basicHttpParams, true);
                HttpConnectionParams.setStaleCheckingEnabled(basicHttpParams, false);
                HttpProtocolParams.setVersion(basicHttpParams, HttpVersion.HTTP_1_1);
                HttpProtocolParams.setContentCharset(basicHttpParams, "UTF-8");
                // Redirects are not followed, so a 302 reaches getResponseOfGetMethod as is, and
                // that method returns "".
                HttpClientParams.setRedirecting(basicHttpParams, false);
                HttpConnectionParams.setTcpNoDelay(basicHttpParams, true);
                HttpConnectionParams.setSocketBufferSize(basicHttpParams, 8192);
                SchemeRegistry schemeRegistry = new SchemeRegistry();
                schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
                schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
                // ThreadSafeClientConnManager lets the pool threads execute on this single client
                // at the same time.
                mHttpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(basicHttpParams, schemeRegistry), basicHttpParams);
            }
            httpClient = mHttpClient;
        } catch (Throwable th) {
        }
        return httpClient;
    }

    /**
     * Sends a URL-encoded form POST and returns the body of a 200 response, or "" otherwise. A URL
     * that is not absolute http or https returns "" without any network call, which post then
     * reports as a failure.
     */
    private static String getResponseFromHttpClient(MCBaseRequest request, MCNetwokConfigInteface configInteface, Context context) throws Exception {
        HttpClient httpClient = getHttpClient(context, configInteface, getUserAgent(context));
        // These per-call 15 second values replace whatever timeouts the last request set on the
        // shared client.
        httpClient.getParams().setIntParameter("http.socket.timeout", 15000);
        httpClient.getParams().setParameter("http.connection.timeout", 15000);
        ArrayList arrayList = new ArrayList();
        boolean startsWith = request.requestUrl.startsWith("http://") || request.requestUrl.startsWith("https://");
        String str = "";
        if (startsWith) {
            HttpPost httpPost = new HttpPost(request.requestUrl);
            String loginType = configInteface.getLoginType(context);
            // When the config gives no login type, the value stored under LOGINTYPE in the user
            // info defaults is used instead.
            if (TextUtils.isEmpty(loginType)) {
                loginType = MCUserDefaults.getUserDefaults(context, Contants.USERINFO_FILE).getString(Contants.LOGINTYPE);
            }
            arrayList.add(new BasicNameValuePair("loginType", loginType));
            arrayList.add(new BasicNameValuePair("params.loginType", loginType));
            String unTyxlLoginToken = MCSaveData.getUserInfo("learloginType", context).toString();
            // When the saved token is empty, the stored ADDRESS value from the same defaults file
            // is sent instead.
            if (TextUtils.isEmpty(unTyxlLoginToken)) {
                unTyxlLoginToken = MCUserDefaults.getUserDefaults(context, Contants.USERINFO_FILE).getString(Contants.ADDRESS);
            }
            arrayList.add(new BasicNameValuePair("unTyxlLoginToken", unTyxlLoginToken));
            // Parameters with null values are skipped and the rest are sent as toString text. A
            // key that repeats a field added above, such as loginType, is sent twice.
            for (String str2 : request.requestParams.keySet()) {
                if (request.requestParams.get(str2) != null) {
                    arrayList.add(new BasicNameValuePair(str2, request.requestParams.get(str2).toString()));
                }
            }
            // The fileParams values are added here as plain form fields, so the file path string
            // is posted, not the file's content.
            List<NameValuePair> list = request.fileParams;
            if (list != null && list.size() > 0) {
                for (NameValuePair nameValuePair : list) {
                    arrayList.add(new BasicNameValuePair(nameValuePair.getName(), nameValuePair.getValue()));
                }
            }
            StringUtils.printRequestInfo(request.requestUrl, arrayList);
            httpPost.setEntity(new UrlEncodedFormEntity(arrayList, "UTF-8"));
            HttpResponse execute = httpClient.execute(httpPost);
            logHeaders(execute);
            // Cookies are stored for every response status, before the 200 check.
            saveCookies(execute);
            if (execute.getStatusLine().getStatusCode() == 200) {
                str = EntityUtils.toString(execute.getEntity(), "UTF-8");
            }
            // abort releases the connection held for this request. This includes the non-200 case,
            // where the entity was never read.
            httpPost.abort();
        }
        return str;
    }

    /**
     * Builds a fresh DefaultHttpClient for each upload, with 8 second timeouts and none of the
     * shared client's settings. Every fileParams entry becomes a FileBody part named by its name
     * and read from the path in its value.
     */
    public static String getResponseFromHttpOfUpload(MCBaseRequest request, MCNetwokConfigInteface configInteface, Context context) throws Exception {
        DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
        defaultHttpClient.getParams().setIntParameter("http.socket.timeout", 8000);
        defaultHttpClient.getParams().setParameter("http.connection.timeout", 8000);
        MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        List<NameValuePair> list = request.fileParams;
        if (list != null) {
            for (NameValuePair nameValuePair : list) {
                multipartEntity.addPart(nameValuePair.getName(), new FileBody(new File(nameValuePair.getValue())));
            }
        }
        ArrayList arrayList = new ArrayList();
        // For a URL that is not http or https, the file parts are built but nothing is sent, and
        // "" is returned.
        if (request.requestUrl.startsWith("http://") || request.requestUrl.startsWith("https://")) {
            String loginType = configInteface.getLoginType(context);
            arrayList.add(new BasicNameValuePair("loginType", loginType));
            arrayList.add(new BasicNameValuePair("params.loginType", loginType));
            arrayList.add(new BasicNameValuePair("token", loginType));
            arrayList.add(new BasicNameValuePair("unTyxlLoginToken", MCSaveData.getUserInfo("learloginType", context).toString()));
            HttpPost httpPost = new HttpPost(request.requestUrl);
            // The body therefore carries two token parts: the first holds the login type and the
            // second holds getToken's value.
            arrayList.add(new BasicNameValuePair("token", configInteface.getToken(context, request.requestUrl)));
            for (String str : request.requestParams.keySet()) {
                if (request.requestParams.get(str) != null) {
                    arrayList.add(new BasicNameValuePair(str, request.requestParams.get(str).toString()));
                }
            }
            Iterator<? extends NameValuePair> iterator = arrayList.iterator();
            while (iterator.hasNext()) {
                NameValuePair next = iterator.next();
                multipartEntity.addPart(next.getName(), new StringBody(next.getValue()));
            }
            httpPost.setEntity(multipartEntity);
            HttpResponse execute = defaultHttpClient.execute(httpPost);
            int statusCode = execute.getStatusLine().getStatusCode();
            // Any non-200 status throws, with the status code appended to the message. upload's
            // catch stores that message as the failure data.
            if (statusCode != 200) {
                throw new RuntimeException("\u670d\u52a1\u5668\u9519\u8bef" + statusCode);
            } else {
                return EntityUtils.toString(execute.getEntity(), "UTF-8");
            }
        } else {
            return "";
        }
    }

    /**
     * Blocking GET with 3 second timeouts. It returns the body only for 200; every other status
     * returns "". A 302 is also printed to standard output because redirects are disabled.
     * MCNetwork.getWithSynchronous calls it directly on the caller's thread.
     */
    public static String getResponseOfGetMethod(MCBaseRequest request, MCNetwokConfigInteface configInteface, Context context) throws Exception {
        HttpClient httpClient = getHttpClient(context, configInteface, getUserAgent(context));
        httpClient.getParams().setIntParameter("http.socket.timeout", 3000);
        httpClient.getParams().setParameter("http.connection.timeout", 3000);
        HttpGet httpGet = new HttpGet(request.requestUrl);
        HttpResponse execute = httpClient.execute(httpGet);
        logHeaders(execute);
        int statusCode = execute.getStatusLine().getStatusCode();
        String str = "";
        if (statusCode == 200) {
            str = EntityUtils.toString(execute.getEntity(), "UTF-8");
        } else if (statusCode == 302) {
            System.out.println("\u8bf7\u6c42\u8fd4\u56de\u72b6\u6001\u4e0d\u662f200\uff1a" + statusCode);
        }
        httpGet.abort();
        return str;
    }

    /**
     * Builds a user-agent string from the app version, the Android release, brand, model and build
     * ID, and a network label. Connectivity types 1 and 0 are Wi-Fi and mobile. Wi-Fi wins when
     * both are connected or connecting, so the label ends in WIFI; mobile alone gives 2G/3G.
     */
    private static String getUserAgent(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(1);
        boolean isConnectedOrConnecting = wifiInfo != null ? wifiInfo.isConnectedOrConnecting() : false;
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(0);
        boolean isConnectedOrConnecting2 = networkInfo != null ? networkInfo.isConnectedOrConnecting() : false;
        MCNetworkDefine.MCNetworkStatus networkStatus = isConnectedOrConnecting ? MCNetworkDefine.MCNetworkStatus.MC_NETWORK_STATUS_WIFI : isConnectedOrConnecting2 ? MCNetworkDefine.MCNetworkStatus.MC_NETWORK_STATUS_WWAN : MCNetworkDefine.MCNetworkStatus.MC_NETWORK_STATUS_NONE;
        String str = networkStatus == MCNetworkDefine.MCNetworkStatus.MC_NETWORK_STATUS_WWAN ? "2G/3G" : networkStatus == MCNetworkDefine.MCNetworkStatus.MC_NETWORK_STATUS_WIFI ? "WIFI" : "Unkonw";
        return String.format("%s/%s (Android %s; %s Build/%s),Network %s", "mukewang", packageInfo.versionName, Build.VERSION.RELEASE, Build.BRAND + " " + Build.MODEL, Build.ID, str);
    }

    private static String html2Str(String htmlStr) {
        return StringUtils.htmlStrToTextStr(htmlStr);
    }

    private static void logHeaders(HttpResponse httpResponse) {
        Header[] allHeaders = httpResponse.getAllHeaders();
        // Logs each response header as name:value at info level.
        for (Header header : allHeaders) {
            MCLog.i(TAG, String.valueOf(header.getName()) + ":" + header.getValue());
        }
    }

    /**
     * Same flow as get, but runs the form POST worker with one retry, so cookies may be saved by
     * both attempts.
     */
    public static void post(final MCBaseRequest request, final MCNetwokConfigInteface config, final Context context) {
        MCLog.d(TAG, "\u8bf7\u6c42\u5730\u5740\uff1a " + request.requestUrl);
        new MCAsyncTask(new MCAsyncTaskInterface() {
            public String exception;

            @Override // com.zaldevo.imooc.logic.service_.MCAsyncTaskInterface
            public String DoInBackground(MCAsyncTask mcAsyncTask) {
                String responseFromHttpClient;
                try {
                    responseFromHttpClient = MCHttpClient.getResponseFromHttpClient(request, config, context);
                } catch (Exception e) {
                    try {
                        responseFromHttpClient = MCHttpClient.getResponseFromHttpClient(request, config, context);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        this.exception = e2.getMessage();
                        responseFromHttpClient = null;
                    }
                }
                return MCHttpClient.html2Str(responseFromHttpClient);
            }

            @Override // com.zaldevo.imooc.logic.service_.MCAsyncTaskInterface
            public void onProgressUpdate(Integer num) {
            }

            @Override // com.zaldevo.imooc.logic.service_.MCAsyncTaskInterface
            public void DoAfterExecute(String str) {
                MCLog.d(MCHttpClient.TAG, "\u8fd4\u56de\u6570\u636e\uff1a " + str);
                if (request.listener != null) {
                    if (str == null || str.isEmpty()) {
                        request.listener.onNetworkBackListener(MCCommonResult.resultWithData(MCCommonResult.MCResultCode.MC_RESULT_CODE_FAILURE, this.exception), this.exception);
                    } else {
                        request.listener.onNetworkBackListener(MCCommonResult.resultWithData(MCCommonResult.MCResultCode.MC_RESULT_CODE_SUCCESS, str), str);
                    }
                }
            }
        }).executeOnExecutor(THREAD_POOL_EXECUTOR, 0);
    }

    /**
     * For each Set-Cookie header, stores the whole raw value in Const.COOKIE_VALUE and under
     * COOKIES, so only the last header survives there. Each ';' segment without HttpOnly is then
     * split at its first '='. A segment whose name equals COOKIE_KEY or JSESSIONID_KEY, and whose
     * value is non-empty, is stored under that name.
     */
    public static void saveCookies(HttpResponse httpResponse) {
        Header[] headers = httpResponse.getHeaders("Set-Cookie");
        if (headers == null) {
            return;
        }
        for (int i = 0; i < headers.length; i++) {
            Const.COOKIE_VALUE = headers[i].getValue();
            MCUserDefaults.getUserDefaults(MoocApplication.getInstance(), Contants.USERINFO_FILE).putString(Contants.COOKIES, Const.COOKIE_VALUE);
            // Segments after the first keep their leading space. In "K=v; Path=/", the name "
            // Path" matches no key. A value keeps any later '=', so "K=a=b" stores "a=b".
            for (String str : Const.COOKIE_VALUE.split(";")) {
                if (!str.contains("HttpOnly")) {
                    int separator = str.indexOf("=");
                    if (separator < 0) {
                        continue;
                    }
                    String cookieName = str.substring(0, separator);
                    String cookieValue = str.substring(separator + 1);
                    if ((Const.COOKIE_KEY.equals(cookieName) || Const.JSESSIONID_KEY.equals(cookieName)) && !TextUtils.isEmpty(cookieValue)) {
                        MCUserDefaults.getUserDefaults(MoocApplication.getInstance(), Contants.USERINFO_FILE).putString(cookieName, cookieValue);
                    }
                }
            }
        }
    }

    /**
     * Single attempt with no retry, unlike get and post. Any exception message becomes the failure
     * data given to the listener.
     */
    public static void upload(final MCBaseRequest request, final MCNetwokConfigInteface config, final Context context) {
        MCLog.d(TAG, "\u4e0a\u4f20\u6587\u4ef6\u8bf7\u6c42\u5730\u5740\uff1a " + request.requestUrl);
        new MCAsyncTask(new MCAsyncTaskInterface() {
            public String exception;

            @Override // com.zaldevo.imooc.logic.service_.MCAsyncTaskInterface
            public String DoInBackground(MCAsyncTask mcAsyncTask) {
                String str;
                try {
                    str = MCHttpClient.getResponseFromHttpOfUpload(request, config, context);
                } catch (Exception e) {
                    this.exception = e.getMessage();
                    str = null;
                }
                return MCHttpClient.html2Str(str);
            }

            @Override // com.zaldevo.imooc.logic.service_.MCAsyncTaskInterface
            public void onProgressUpdate(Integer num) {
            }

            @Override // com.zaldevo.imooc.logic.service_.MCAsyncTaskInterface
            public void DoAfterExecute(String str) {
                MCLog.d(MCHttpClient.TAG, "\u4e0a\u4f20\u6587\u4ef6\u8fd4\u56de\u6570\u636e\uff1a " + str);
                if (request.listener != null) {
                    if (str == null || str.isEmpty()) {
                        request.listener.onNetworkBackListener(MCCommonResult.resultWithData(MCCommonResult.MCResultCode.MC_RESULT_CODE_FAILURE, this.exception), this.exception);
                    } else {
                        request.listener.onNetworkBackListener(MCCommonResult.resultWithData(MCCommonResult.MCResultCode.MC_RESULT_CODE_SUCCESS, str), str);
                    }
                }
            }
        }).executeOnExecutor(THREAD_POOL_EXECUTOR, 0);
    }
}

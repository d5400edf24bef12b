/*
 * Checks connectivity before handing a request to MCHttpClient, and holds the config object passed
 * to every MCHttpClient call. The config is whatever setMCNetworkConfig last stored and is null
 * until that call. When there is no usable network, the listener is called at once on the calling
 * thread with MC_RESULT_CODE_NETWORK_FAILURE and no request is queued. currentNetwork classifies
 * the connection for callers.
 */
package com.zaldevo.base.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jalnorio.univideoplayerkit.download.network.MCNetwokConfigInteface;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.network.MCNetworkDefine;
import com.zaldevo.base.model.MCCommonResult;

public class MCNetwork {
    private static String TAG = "MCNetwork";
    private static MCNetwokConfigInteface config;

    /**
     * Returns true only when an active network exists and reports itself available. Any exception
     * in the lookup yields false.
     */
    public static boolean checkedNetwork(Context context) {
        try {
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
            if (activeNetworkInfo != null) {
                return activeNetworkInfo.isAvailable();
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Checks Wi-Fi first, then mobile, and finally labels any other available active network as
     * WWAN. A null active network throws inside the try, and the catch returns NONE.
     */
    public static MCNetworkDefine.MCNetworkStatus currentNetwork(Context context) {
        MCNetworkDefine.MCNetworkStatus networkStatus = MCNetworkDefine.MCNetworkStatus.MC_NETWORK_STATUS_NONE;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(1);
            NetworkInfo mobileNetworkInfo = connectivityManager.getNetworkInfo(0);
            if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
                networkStatus = MCNetworkDefine.MCNetworkStatus.MC_NETWORK_STATUS_WIFI;
            } else if (mobileNetworkInfo != null && mobileNetworkInfo.isConnectedOrConnecting()) {
                networkStatus = MCNetworkDefine.MCNetworkStatus.MC_NETWORK_STATUS_WWAN;
            } else if (connectivityManager.getActiveNetworkInfo().isAvailable()) {
                networkStatus = MCNetworkDefine.MCNetworkStatus.MC_NETWORK_STATUS_WWAN;
            }
            return networkStatus;
        } catch (Exception e) {
            e.printStackTrace();
            return networkStatus;
        }
    }

    public static void get(MCBaseRequest request, Context context) {
        if (checkedNetwork(context)) {
            MCHttpClient.get(request, config, context);
        } else if (request.listener != null) {
            // Offline failures use the literal code name as both the result data and the message
            // string.
            request.listener.onNetworkBackListener(MCCommonResult.resultWithData(MCCommonResult.MCResultCode.MC_RESULT_CODE_NETWORK_FAILURE, "MC_RESULT_CODE_NETWORK_FAILURE"), "MC_RESULT_CODE_NETWORK_FAILURE");
        }
    }

    public static MCNetwokConfigInteface getMCNetworkConfig() {
        return config;
    }

    /**
     * Blocking GET on the caller's thread with no retry and no html2Str conversion. It returns ""
     * when offline, on any exception, or for any non-200 status.
     */
    public static String getWithSynchronous(MCBaseRequest request, Context context) {
        if (!checkedNetwork(context)) {
            return "";
        }
        try {
            return MCHttpClient.getResponseOfGetMethod(request, config, context);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void post(MCBaseRequest request, Context context) {
        if (checkedNetwork(context)) {
            MCHttpClient.post(request, config, context);
        } else if (request.listener != null) {
            request.listener.onNetworkBackListener(MCCommonResult.resultWithData(MCCommonResult.MCResultCode.MC_RESULT_CODE_NETWORK_FAILURE, "MC_RESULT_CODE_NETWORK_FAILURE"), "MC_RESULT_CODE_NETWORK_FAILURE");
        }
    }

    public static void setMCNetworkConfig(MCNetwokConfigInteface config) {
        MCNetwork.config = config;
    }

    /**
     * Checks connectivity and then queues MCHttpClient.upload, which makes a single attempt.
     */
    public static void upload(MCBaseRequest request, Context context) {
        if (checkedNetwork(context)) {
            MCHttpClient.upload(request, config, context);
        } else {
            request.listener.onNetworkBackListener(MCCommonResult.resultWithData(MCCommonResult.MCResultCode.MC_RESULT_CODE_NETWORK_FAILURE, "MC_RESULT_CODE_NETWORK_FAILURE"), "MC_RESULT_CODE_NETWORK_FAILURE");
        }
    }

    public static void upload(Bitmap bitmap, Context context, MCBaseRequest request) {
        if (!checkedNetwork(context)) {
            request.listener.onNetworkBackListener(MCCommonResult.resultWithData(MCCommonResult.MCResultCode.MC_RESULT_CODE_NETWORK_FAILURE, null), null);
        }
    }
}

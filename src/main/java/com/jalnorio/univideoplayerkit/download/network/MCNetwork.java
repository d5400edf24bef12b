/*
 * Answers connectivity questions through the Android ConnectivityManager and WifiManager,
 * resolving each passed context through ContextUtils before asking for a system service. It also
 * holds one process-wide MCNetwokConfigInteface, stored by setMCNetworkConfig and read back by
 * getMCNetworkConfig. checkedNetwork and currentNetwork catch any exception and fall back to false
 * or MC_NETWORK_STATUS_NONE, while the two Wi-Fi helpers have no try block and log their outcome
 * under TAG.
 */
package com.jalnorio.univideoplayerkit.download.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.jalnorio.webkit.baselib.utils.ContextUtils;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.network.MCNetworkDefine;

public class MCNetwork {

    /**
     * Static and shared by every caller; it stays null until setMCNetworkConfig is called.
     */
    private static MCNetwokConfigInteface config;

    private static String TAG = "MCNetwork";

    /**
     * 系统API获取网络是否连接
     */
    public static boolean checkedNetwork(Context context) {

        context = ContextUtils.getContext(context);

		boolean available = false;
		try {
			ConnectivityManager CManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo nInfo = CManager.getActiveNetworkInfo();
			// With no active network the NetworkInfo is null, which leaves available at false.
			if (nInfo != null) {
				available = nInfo.isAvailable();
			}
        }catch(Exception e) {
        	// Any exception is printed and swallowed, so the caller gets false unless availability
        	// was already read.
        	e.printStackTrace();
        }
		return available;
	}

    /**
     * 系统API获取网络是否连接(详细可以区分Wifi和移动网络)
     */
    public static MCNetworkDefine.MCNetworkStatus currentNetwork(Context context) {

        context = ContextUtils.getContext(context);

        // Default result when neither Wi-Fi nor mobile is up and the active-network check does not
        // mark a network available.
        MCNetworkDefine.MCNetworkStatus status = MCNetworkDefine.MCNetworkStatus.MC_NETWORK_STATUS_NONE;

        try {
            ConnectivityManager CManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeInfo = CManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo WWWInfo = CManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // Wi-Fi is checked first, so a device with both Wi-Fi and mobile connected or
            // connecting reports MC_NETWORK_STATUS_WIFI.
            if (activeInfo != null && activeInfo.isConnectedOrConnecting()) {
                status = MCNetworkDefine.MCNetworkStatus.MC_NETWORK_STATUS_WIFI;
            }
            else if (WWWInfo != null && WWWInfo.isConnectedOrConnecting()) {
                status = MCNetworkDefine.MCNetworkStatus.MC_NETWORK_STATUS_WWAN;
            }
            else if (CManager.getActiveNetworkInfo().isAvailable()) {
                status = MCNetworkDefine.MCNetworkStatus.MC_NETWORK_STATUS_WWAN;
            }

        }catch(Exception e) {
            e.printStackTrace();
        }
        return status;

    }

    /**
     * 设置网络配置信息
     */
    public static void setMCNetworkConfig(MCNetwokConfigInteface config) {
        // Replaces any earlier config for every later caller of getMCNetworkConfig.
        MCNetwork.config = config;
    }

    public static MCNetwokConfigInteface getMCNetworkConfig() {
        return MCNetwork.config;
    }

    /**
     * 已废弃，始终返回true
     */
    @Deprecated
    public static boolean checkDeepNetwork() {

        return true;
    }

    public static boolean isWifiContected(Context context) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) ContextUtils.getContext(context).getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWiFiNetworkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Requires a finished connection; isConnected is false while still connecting, unlike the
        // isConnectedOrConnecting check in currentNetwork.
        if (mWiFiNetworkInfo != null && mWiFiNetworkInfo.isConnected()) {
            Log.i(TAG, "Wifi网络连接成功");
            return true;
        } else {
            Log.i(TAG, "Wifi网络连接失败");
        }
        return false;
    }

    public static boolean isWifiEnabled(Context context) {
        WifiManager wifiManager = (WifiManager) ContextUtils.getContext(context).getSystemService(Context.WIFI_SERVICE);

        // Reports whether the Wi-Fi radio is switched on, not whether it is connected; a null
        // WifiManager gives false.
        if (wifiManager != null && wifiManager.isWifiEnabled()) {
            Log.i(TAG, "Wifi网络已经开启");
            return true;
        } else {
            Log.i(TAG, "Wifi网络还未开启");
        }
        return false;
    }

}

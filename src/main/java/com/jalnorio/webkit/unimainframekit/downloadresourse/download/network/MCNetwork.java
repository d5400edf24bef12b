/*
 * Static helpers that ask Android's ConnectivityManager and WifiManager about connectivity, plus a
 * process-wide holder for one MCNetwokConfigInteface. Each query first passes the caller's Context
 * through ContextUtils.getContext before asking for a system service. checkedNetwork and
 * currentNetwork catch exceptions and fall back to false or NONE. The two Wi-Fi checks log their
 * outcome and return it directly.
 */
package com.jalnorio.webkit.unimainframekit.downloadresourse.download.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.jalnorio.webkit.baselib.utils.ContextUtils;

public class MCNetwork {
	private static String TAG = com.jalnorio.webkit.unimainframekit.downloadresourse.download.network.MCNetwork.class.getSimpleName();
	/**
	 * Shared by all callers. It is null until setMCNetworkConfig runs, and a later call replaces
	 * it.
	 */
	private static MCNetwokConfigInteface config;
	/**
	 * 判断网络是否连接可用
	 * 
	 * @return true, if checked network
	 */
	public static boolean checkedNetwork(Context context) {
		context = ContextUtils.getContext(context);
		// Stays false when there is no active network or when the lookup throws.
		boolean result = false;
		try {
			ConnectivityManager connManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
			if (networkInfo != null) {
				result = networkInfo.isAvailable();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	@Deprecated
	public static boolean checkDeepNetwork() {
		// Ignores device state and always reports true.
		return true;
	}

	public static MCNetworkDefine.MCNetworkStatus currentNetwork(Context context) {
		context = ContextUtils.getContext(context);
		// Default returned when neither transport is up or a lookup throws.
		MCNetworkDefine.MCNetworkStatus status = MCNetworkDefine.MCNetworkStatus.MC_NETWORK_STATUS_NONE;
		try {
			ConnectivityManager connManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifiInfo = connManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo wwanInfo = connManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			// Wi-Fi is tested first, so a device with both Wi-Fi and mobile connected reports
			// WIFI.
			if (wifiInfo != null && wifiInfo.isConnectedOrConnecting()) {
				status = MCNetworkDefine.MCNetworkStatus.MC_NETWORK_STATUS_WIFI;
			} else if (wwanInfo != null && wwanInfo.isConnectedOrConnecting()) {
				status = MCNetworkDefine.MCNetworkStatus.MC_NETWORK_STATUS_WWAN;
			} else {
				// Fallback for other transports: any available active network is reported as WWAN.
				// A null active network throws here and is caught, which leaves NONE.
				boolean b =  connManager.getActiveNetworkInfo().isAvailable();
				if (b) {
					status = MCNetworkDefine.MCNetworkStatus.MC_NETWORK_STATUS_WWAN;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return status;
	}

	public static void setMCNetworkConfig(MCNetwokConfigInteface config) {
		MCNetwork.config = config;
	}
	
	public static MCNetwokConfigInteface getMCNetworkConfig() {
		return config;
	}
	
	/**
	 * 判断wifi网络是否已经打开
	 * 
	 * @param context
	 * @return true, if is wifi enabled
	 */
	public static boolean isWifiEnabled(Context context) {
		context = ContextUtils.getContext(context);
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		// A null WifiManager counts as disabled.
		if (wifiManager != null && wifiManager.isWifiEnabled() == true) {
			Log.i(TAG, "Wifi网络已经开启");
			return true; // wifi网络已经开启
		} else {
			Log.i(TAG, "Wifi网络还未开启");
			return false; // wifi网络尚未开启
		}
	}
	
	/**
	 * 探测wifi网络是否连接
	 * 
	 * @param context
	 * @return true, if isWifiContected
	 */
	public static boolean isWifiContected(Context context) {
		context = ContextUtils.getContext(context);
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetworkInfo = cm
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// isConnected rejects a link that is still being set up, unlike the
		// isConnectedOrConnecting test in currentNetwork.
		if (wifiNetworkInfo != null && wifiNetworkInfo.isConnected()) {
			Log.i(TAG, "Wifi网络连接成功");
			return true; // 如果wifi网络已经连接，则返回true
		} else {
			Log.i(TAG, "Wifi网络连接失败");
			return false;
		}
	}
}

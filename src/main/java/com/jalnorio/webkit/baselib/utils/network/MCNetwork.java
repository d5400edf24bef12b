/*
 * Static helpers that ask Android's ConnectivityManager and WifiManager whether a network is
 * usable, which transport is active and whether Wi-Fi is on or connected, plus a static slot for
 * an MCNetwokConfigInteface. Each query first passes its Context through ContextUtils.getContext.
 * checkedNetwork and currentNetwork catch exceptions and fall back to false or
 * MC_NETWORK_STATUS_NONE, while the two Wi-Fi checks do not catch and log their outcome under TAG.
 */
package com.jalnorio.webkit.baselib.utils.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.jalnorio.webkit.baselib.utils.ContextUtils;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.network.MCNetworkDefine.MCNetworkStatus;
import com.jalnorio.webkit.unimainframekit.utils.network.MCNetwokConfigInteface;

public class MCNetwork {
	/**
	 * Process-wide holder written by setMCNetworkConfig and returned by getMCNetworkConfig.
	 */
	private static MCNetwokConfigInteface config;
	private static String TAG = MCNetwork.class.getSimpleName();

	/* 包装NetworkInfo一些方法 */
	public static boolean checkedNetwork(Context paramContext) {
		paramContext = ContextUtils.getContext(paramContext);
		boolean networkEnable = false;
		try {
			ConnectivityManager localConnectivityManager = (ConnectivityManager) paramContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo localNetworkInfo = localConnectivityManager
					.getActiveNetworkInfo();
			// getActiveNetworkInfo returns null when there is no default network, so the result
			// then stays false.
			if (localNetworkInfo != null) {
				networkEnable = localNetworkInfo.isAvailable();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return networkEnable;
	}
	
	/* 获取当前网络状态 */
	public static MCNetworkStatus currentNetwork(Context paramContext)
	{
		paramContext = ContextUtils.getContext(paramContext);
		MCNetworkStatus networkState = MCNetworkStatus.MC_NETWORK_STATUS_NONE;
		try {
			ConnectivityManager localConnectivityManager = (ConnectivityManager) paramContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = localConnectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo info2 = localConnectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			// Wi-Fi is tested first, so a device with both Wi-Fi and mobile up reports WIFI; a
			// link that is still connecting already counts.
			if (info != null && info.isConnectedOrConnecting()) {
				networkState = MCNetworkStatus.MC_NETWORK_STATUS_WIFI;
			} else if (info2 != null && info2.isConnectedOrConnecting()) {
				networkState = MCNetworkStatus.MC_NETWORK_STATUS_WWAN;
			} else if (localConnectivityManager.getActiveNetworkInfo().isAvailable()) {
				networkState = MCNetworkStatus.MC_NETWORK_STATUS_WWAN;
			}
		} catch (Exception e) {
			// Any failure, including one from the system service, leaves the status at
			// MC_NETWORK_STATUS_NONE.
			e.printStackTrace();
		}
		return networkState;
	}
	
	/**
	 * <p>WiFi是否已连接上
	 */
	public static boolean isWifiContected(Context context) {
		context = ContextUtils.getContext(context);
		boolean connected = false;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		
		// isConnected excludes the connecting state, so this can be false while currentNetwork
		// already reports WIFI.
		connected = info != null && info.isConnected();
		
		if(connected){
			Log.i(TAG, "Wifi网络连接成功");
		} else {
			Log.i(TAG, "Wifi网络连接失败");
		}
		
		return connected;
	}
	
	/**
	 * <p>WiFi是否开启，有可能WiFi已开启，但并未连接
	 */
	public static boolean isWifiEnabled(Context context) {
		context = ContextUtils.getContext(context); 
		boolean wifiEnabled = false;
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);;
		// This only tells whether the radio is on; the null check covers a device without a Wi-Fi
		// service.
		if(wifiManager != null && wifiManager.isWifiEnabled()){
			wifiEnabled = true;
		}
		
		if(wifiEnabled){
			Log.i(TAG, "Wifi网络已经开启");
		} else {
			Log.i(TAG, "Wifi网络还未开启");
		}
		
		return wifiEnabled;
	}
	
	@Deprecated
	public static boolean checkDeepNetwork()
	{
		// Always true, whatever the device state.
		return true;
	}

	public static MCNetwokConfigInteface getMCNetworkConfig() {
		return config;
	}

	public static void setMCNetworkConfig(MCNetwokConfigInteface config) {
		MCNetwork.config = config;
	}
}

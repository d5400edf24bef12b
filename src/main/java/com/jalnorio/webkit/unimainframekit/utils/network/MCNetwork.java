/*
 * Answers connectivity questions for a given context through the platform ConnectivityManager and
 * WifiManager, and holds one process-wide network configuration object. The checks that take a
 * context first resolve it through ContextUtils. The status and availability checks catch
 * exceptions and fall back to the no-network answer. The Wi-Fi checks log their outcome under TAG.
 */
package com.jalnorio.webkit.unimainframekit.utils.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.jalnorio.webkit.baselib.utils.ContextUtils;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.network.MCNetworkDefine;

public class MCNetwork {
    /**
     * Shared static configuration, null until setMCNetworkConfig is called; a later call replaces
     * it for every caller.
     */
    private static MCNetwokConfigInteface config;
    private static String TAG = "MCNetwork";
    /**
     * Wi-Fi takes precedence over mobile, so when both are connected or connecting the result is
     * WIFI. When neither is, any available active network is still reported as WWAN.
     */
    public static MCNetworkDefine.MCNetworkStatus currentNetwork(Context context) {
        Context imgContext= ContextUtils.getContext(context);
        MCNetworkDefine.MCNetworkStatus status = MCNetworkDefine.MCNetworkStatus.MC_NETWORK_STATUS_NONE;
        try {
            ConnectivityManager connMgr = (ConnectivityManager) imgContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo net = connMgr.getNetworkInfo( ConnectivityManager.TYPE_MOBILE);

            if ( wifi != null && wifi.isConnectedOrConnecting()) {
                status = MCNetworkDefine.MCNetworkStatus.MC_NETWORK_STATUS_WIFI;
            }else if( net != null && net.isConnectedOrConnecting() ){
                status = MCNetworkDefine.MCNetworkStatus.MC_NETWORK_STATUS_WWAN;
            }else {
                NetworkInfo activityInfo = connMgr.getActiveNetworkInfo();

                if ( activityInfo.isAvailable() ) {
                    status = MCNetworkDefine.MCNetworkStatus.MC_NETWORK_STATUS_WWAN;
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }


    /**
     * 网络是否可用
     * @param context 上下文
     * @return 当前网络是否可用
     */
    public static boolean checkedNetwork(Context context){
        Context imgContext= ContextUtils.getContext(context);
        boolean isOpenNetWork = false;
        try {
            ConnectivityManager connectivity = (ConnectivityManager) imgContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                // Availability, not an established connection, decides the result; no active
                // network gives false.
                if (info != null && info.isAvailable()) {
                    isOpenNetWork =  true;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return isOpenNetWork;
    }
    /**
     * 检测是否有深度网络
     * @return 始终返回true
     */
    @Deprecated
    public static boolean checkDeepNetwork(){
        // Ignores the network entirely and answers true.
        return true;
    }

    public static MCNetwokConfigInteface getMCNetworkConfig() {
        return config;
    }

    public static void setMCNetworkConfig(MCNetwokConfigInteface pConfig) {
        config = pConfig;
    }

    public static boolean isWifiContected(Context context) {
        Context localContext = ContextUtils.getContext(context);
        ConnectivityManager connectivityManager = (ConnectivityManager) localContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Uses isConnected, so a Wi-Fi network that is still connecting counts as not connected
        // here, unlike in currentNetwork.
        if (wifiNetworkInfo != null && wifiNetworkInfo.isConnected()) {
            Log.i(MCNetwork.TAG, "Wifi网络连接成功");
            return true;
        } else {
            Log.i(MCNetwork.TAG, "Wifi网络连接失败");
            return false;
        }
    }

    public static boolean isWifiEnabled(Context context) {
        Context localContext = ContextUtils.getContext(context);
        WifiManager wifiManager = (WifiManager) localContext.getSystemService(Context.WIFI_SERVICE);
        // Reports only whether the Wi-Fi radio is switched on, not whether it has joined a
        // network.
        if(wifiManager != null && wifiManager.isWifiEnabled()){
            Log.i(MCNetwork.TAG, "Wifi网络已经开启");
            return true;
        }else{
            Log.i(MCNetwork.TAG, "Wifi网络还未开启");
            return false;
        }
    }


}

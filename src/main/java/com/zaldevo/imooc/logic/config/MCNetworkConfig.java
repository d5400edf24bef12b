/*
 * Supplies network settings through MCNetwokConfigInteface: the base URL held in BASE_URL, a
 * connect timeout of 20*1000, and a token and login type read from saved user data via MCSaveData.
 */
package com.zaldevo.imooc.logic.config;

import android.content.Context;

import com.jalnorio.univideoplayerkit.download.network.MCNetwokConfigInteface;
import com.zaldevo.imooc.logic.contants.Contants;
import com.zaldevo.imooc.logic.save.MCSaveData;

public class MCNetworkConfig implements MCNetwokConfigInteface {
	public static final String BASE_URL = ""; // 切换线上，线下环境
	@Override
	public String getToken(Context context, String loginType) {
		// The token is the saved user ID turned into a string, and the loginType argument is not
		// used.
		return MCSaveData.getUserInfo(Contants.UID,context).toString();
	}

	@Override
	public String getHttpServiceBaseUrl() {
		return BASE_URL;
	}

	@Override
	public String getLoginType(Context context) {
		return MCSaveData.getUserInfo(Contants.LOGINTYPE,context).toString();
	}

    @Override
    public int getHttpConnectTimeOut() {
        return 20*1000;
    }
}

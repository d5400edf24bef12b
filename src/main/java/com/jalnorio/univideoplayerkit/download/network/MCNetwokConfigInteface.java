/*
 * Supplies network settings: service base URL, connection timeout, an access token chosen by type,
 * and login type.
 */
package com.jalnorio.univideoplayerkit.download.network;

import android.content.Context;

/**
 * Description: 网络配置接口
 *
 */

public interface MCNetwokConfigInteface {

    String getHttpServiceBaseUrl();

    int getHttpConnectTimeOut();

    String getToken(Context context,String Type);   //获取令牌的存取方式

    String getLoginType(Context c);
}

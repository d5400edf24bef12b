/*
 * Contract a host supplies to MCNetwork: service base URL, connect timeout, per-URL token and
 * login type.
 */
package com.jalnorio.webkit.unimainframekit.downloadresourse.download.network;

import android.content.Context;

public interface MCNetwokConfigInteface {
	String getHttpServiceBaseUrl();
	int getHttpConnectTimeOut();
	String getToken(Context context,String url);
	String getLoginType(Context context);
}

package com.jalnorio.webkit.unimainframekit.utils.network;

import android.content.Context;

/**
 * Configuration source read through MCNetwork's static holder; implementations supply base URL,
 * timeout, token and login type.
 */
public interface MCNetwokConfigInteface {

    //获取网络接口基地址
    String getHttpServiceBaseUrl();

    //获取网络请求超时时间
    int getHttpConnectTimeOut();

    /**
     * 获取token
     * @param pContext  上下文
     * @param pKey  key
     * @return token
     */
    String getToken(Context pContext, String pKey);

    /**
     * 获取登录类型
     * @param pContext 上下文
     * @return 返回登录类型
     */
    String getLoginType(Context pContext);
}

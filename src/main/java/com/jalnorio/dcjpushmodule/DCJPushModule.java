package com.jalnorio.dcjpushmodule;

import com.alibaba.fastjson.JSONObject;
import com.jalnorio.config.JPushConfig;
import com.jalnorio.univideoplayerkit.utils.LogUtil;
import com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

/**
 * Push module of the page: push messages and opened notifications reach the page through the
 * callback it keeps in JPushConfig; a message saved while the app was closed is handed back on
 * request.
 */
public class DCJPushModule extends UniModule {

    // 保存页面的回调，推送消息和通知点击经它发送给前端
    @UniJSMethod(uiThread = true)
    public void setJPushAliasCallback(UniJSCallback callback) {
        LogUtil.e("DCJPushModule111", "setJPushAliasCallback");
        JPushConfig.context = mUniSDKInstance.getContext();
        JPushConfig.jPushAliasCallback = callback;
    }

    // 返回离线时点击通知保存的消息 (TransparentActivity.onSysNoticeOpened)
    @UniJSMethod(uiThread = true)
    public void getOffLineMessage(UniJSCallback callback) {
        LogUtil.e("DCJPushModule111", "getOffLineMessage");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("content", SharedPreferencesUtil.getStringData(mUniSDKInstance.getContext(), "offLineMessage", ""));
        callback.invoke(jsonObject);
    }
}

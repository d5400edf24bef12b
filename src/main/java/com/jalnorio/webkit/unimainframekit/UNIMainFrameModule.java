/*
 * A uni-app module whose openMainFrame stores the calling page's activity in the shared constant
 * holders and saves the tab configuration and theme colour to preferences. It then registers
 * itself as the event listener and pushes the TabMain screen. Later, events and back-key presses
 * come back through onController and onKeyback, each of which sends a JSON object to the callback
 * kept from openMainFrame.
 */
package com.jalnorio.webkit.unimainframekit;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.manager.ScreenManager;
import com.jalnorio.webkit.unimainframekit.config.ConstantConfig;
import com.jalnorio.webkit.unimainframekit.config.EventConfig;
import com.jalnorio.webkit.unimainframekit.fragment.TabMain;
import com.jalnorio.webkit.unimainframekit.i.UZModuleListener;
import com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil;
import com.jalnorio.webkit.unimainframekit.utils.Tools;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

/**
 * 网页框架模块：在页面的 activity 里打开底部标签页(TabMain)，网页桥接发来的事件和返回键交给页面的回调
 */
public class UNIMainFrameModule extends UniModule implements UZModuleListener {
    /**
     * Set by openMainFrame. Both listener methods dereference it, so events must only arrive after
     * that call.
     */
    private UniJSCallback callback;

    /**
     * 打开标签页
     *
     * @param options  data：标签配置(数组，每项 tabName、tabURL、tabIcon)；themeColor：主题色 "#RRGGBB"
     * @param callback 每个事件回调一次 {"type":事件码(config/EventConfig), 其余为事件数据}；返回键退出时 type 为 10000
     */
    @UniJSMethod(uiThread = true)
    public void openMainFrame(JSONObject options, UniJSCallback callback) {
        this.callback = callback;
        // The module instance's context must be an Activity, or this cast fails.
        Activity activity = (Activity) mUniSDKInstance.getContext();
        BaseConstants.mContext = activity;
        BaseConstants.mainActivity = activity;
        // Both constant holders receive the same activity and fragment manager.
        BaseConstants.fragmentManager = activity.getFragmentManager();
        ConstantConfig.mainActivity = activity;
        ConstantConfig.fragmentManager = activity.getFragmentManager();
        // TabMain.initData 从这两项读标签配置和主题色
        SharedPreferencesUtil.saveStringData(activity, "CONFIG", options.getString(ConstantConfig.CONFIGURATION_KEY));
        SharedPreferencesUtil.saveStringData(activity, "THEMECOLOR", options.getString(ConstantConfig.THEMECOLOR));
        // Registering here makes the tab screens' events reach onController and onKeyback.
        Tools.getInstance().listener = this;
        // Pushed last, so the preferences and shared references are already in place when TabMain
        // starts.
        ScreenManager.pushScreen(TabMain.class, null);
    }

    @Override
    public void onController(int type, Bundle info) {
        JSONObject data = new JSONObject();
        data.put("type", type);
        // Every Bundle entry is copied over. A key named "type" in the bundle would overwrite the
        // event code.
        for (String key : info.keySet()) {
            data.put(key, info.get(key));
        }
        // invokeAndKeepAlive leaves the callback usable, so one JS callback receives every later
        // event.
        callback.invokeAndKeepAlive(data);
    }

    @Override
    public void onKeyback() {
        JSONObject data = new JSONObject();
        data.put("type", EventConfig.TABMAIN_KEY_BACK);
        callback.invokeAndKeepAlive(data);
    }
}

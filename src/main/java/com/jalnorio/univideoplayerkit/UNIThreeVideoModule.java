/*
 * Exposes a video player to uni-app JavaScript. Each method marked with UniJSMethod runs on the UI
 * thread, writes a log line, makes sure the host Activity is cached and copied into shared static
 * fields, and then forwards its options or callback to one ApiThreeVideoUZModule. That delegate
 * sits in a static field, so every instance of this module drives the same player object. Methods
 * that take a UniJSCallback only hand it on, and results reach the script through that callback.
 * Activity teardown and module destruction are passed to the same delegate, and destruction also
 * sets the Activity back to portrait.
 */
package com.jalnorio.univideoplayerkit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.alibaba.fastjson.JSONObject;
import com.jalnorio.univideoplayerkit.newthreevideomodule.wtythreevideokit.ApiThreeVideoUZModule;
import com.jalnorio.univideoplayerkit.quantity.VideoConfig;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.univideoplayerkit.utils.LogUtil;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniDestroyableModule;

public class UNIThreeVideoModule extends UniDestroyableModule{
    /**
     * Static, so one delegate is shared by all module instances; getInstance creates it on first
     * use and nothing in this class clears it, so it survives destroy().
     */
    private static ApiThreeVideoUZModule instance = null;
    private AlertDialog dialog;
    /**
     * Host Activity cached by getContext; it stays null until the SDK instance reports a context
     * that is an Activity.
     */
    public Activity mContext;
    /**
     * Creates the delegate lazily on the first call and returns that same object on every later
     * call. Bridge methods go through here rather than the field, so the delegate always exists
     * before it is used.
     */
    public static ApiThreeVideoUZModule getInstance(){
        if(instance == null){
            instance = new ApiThreeVideoUZModule ();
        }
        return instance;
    }
    /**
     *
     * @param options  视频打开参数
     */
    @UniJSMethod(uiThread = true)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void openPlayer(JSONObject options) {
        LogUtil.e("UNIThreeVideoModule---openPlayer");
        // Called for its side effect and its return value is ignored: it caches the Activity and
        // writes it into BaseConstants and VideoConfig before the request is forwarded.
        getContext();
        // Forwarding happens only on API 23 (Android M) and above. On API 21 or 22 the call
        // returns with nothing opened and nothing reported to the script. Every other bridge
        // method here forwards on any API level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getInstance().jsmethod_openPlayer(options);
        }
    }

    @UniJSMethod(uiThread = true)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void apiOpenFrameFunction(JSONObject options) {
        LogUtil.e("UNIThreeVideoModule---apiOpenFrameFunction");
        getContext();
        // Unlike openPlayer, this forwards with no extra API-level check.
        getInstance().jsmethod_apiOpenFrameFunction(options);
    }

    @UniJSMethod(uiThread = true)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void apiCloseFrameFunction(JSONObject options) {
        LogUtil.e("UNIThreeVideoModule---apiCloseFrameFunction");
        getContext();
        getInstance().jsmethod_apiCloseFrameFunction(options);
    }

    @UniJSMethod(uiThread = true)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void getTotalTime(UniJSCallback callback){
        LogUtil.e("UNIThreeVideoModule---getTotalTime");
        getContext();
        // This method never invokes the callback itself; any answer the script receives has to
        // come from the delegate.
        getInstance().jsmethod_getTotalTime(callback);
    }

    @UniJSMethod(uiThread = true)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void getCurrentTime(UniJSCallback callback){
        LogUtil.e("UNIThreeVideoModule---getCurrentTime");
        getContext();
        getInstance().jsmethod_getCurrentTime(callback);
    }

    @UniJSMethod(uiThread = true)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void getPlayState(UniJSCallback callback){
        LogUtil.e("UNIThreeVideoModule---getPlayState");
        getContext();
        getInstance().jsmethod_getPlayState(callback);
    }

    @UniJSMethod(uiThread = true)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void seekTo(JSONObject options) {
        LogUtil.e("UNIThreeVideoModule---seekTo");
        getContext();
        getInstance().jsmethod_seekTo(options);
    }

    @UniJSMethod(uiThread = true)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void start(JSONObject options) {
        LogUtil.e("UNIThreeVideoModule---start");
        getContext();
        getInstance().jsmethod_start(options);
    }

    @UniJSMethod(uiThread = true)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void pause(JSONObject options) {
        LogUtil.e("UNIThreeVideoModule---pause");
        getContext();
        getInstance().jsmethod_pause(options);
    }

    @UniJSMethod(uiThread = true)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void close(JSONObject options) {
        LogUtil.e("UNIThreeVideoModule---close");
        getContext();
        // Only forwards to the delegate; unlike destroy(), it leaves the Activity's orientation as
        // it is.
        getInstance().jsmethod_close(options);
    }

    @UniJSMethod(uiThread = true)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void show(JSONObject options) {
        LogUtil.e("UNIThreeVideoModule---show");
        getContext();
        getInstance().jsmethod_show(options);
    }

    @UniJSMethod(uiThread = true)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void hide(JSONObject options) {
        LogUtil.e("UNIThreeVideoModule---hide");
        getContext();
        getInstance().jsmethod_hide(options);
    }

    @UniJSMethod(uiThread = true)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void toggleFullScreen(JSONObject options) {
        LogUtil.e("UNIThreeVideoModule---toggleFullScreen");
        getContext();
        getInstance().jsmethod_toggleFullScreen(options);
    }

    @UniJSMethod(uiThread = true)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void setRecord(JSONObject options) {
        LogUtil.e("UNIThreeVideoModule---setRecord");
        getContext();
        getInstance().jsmethod_setRecord(options);
    }

    @UniJSMethod(uiThread = true)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void downloadResourcesKit(JSONObject options) {
        LogUtil.e("UNIThreeVideoModule---downloadResourcesKit");
        getContext();
        getInstance().jsmethod_downloadResourcesKit(options);
    }

    @UniJSMethod(uiThread = true)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void videoLearnRecord(JSONObject options) {
        LogUtil.e("UNIThreeVideoModule---videoLearnRecord");
        getContext();
        getInstance().jsmethod_videoLearnRecord(options);
    }

    @UniJSMethod(uiThread = true)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void isFullScreen(UniJSCallback callback){
        LogUtil.e("UNIThreeVideoModule---isFullScreen");
        getContext();
        getInstance().jsmethod_isFullScreen(callback);
    }

    @UniJSMethod(uiThread = true)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void rotateScreenEventListener(UniJSCallback callback){
        LogUtil.e("UNIThreeVideoModule---rotateScreenEventListener");
        getContext();
        // Like the other event-listener methods, it hands the callback to the delegate on each
        // call and keeps no reference to it in this module.
        getInstance().jsmethod_rotateScreenEventListener(callback);
    }

    @UniJSMethod(uiThread = true)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void startDragEventListener(UniJSCallback callback){
        LogUtil.e("UNIThreeVideoModule---startDragEventListener");
        getContext();
        getInstance().jsmethod_startDragEventListener(callback);
    }

    @UniJSMethod(uiThread = true)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void endDragEventListener(UniJSCallback callback){
        LogUtil.e("UNIThreeVideoModule---endDragEventListener");
        getContext();
        getInstance().jsmethod_endDragEventListener(callback);
    }

    @UniJSMethod(uiThread = true)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void playerEventListener(UniJSCallback callback){
        LogUtil.e("UNIThreeVideoModule---playerEventListener");
        getContext();
        getInstance().jsmethod_playerEventListener(callback);
    }

    @UniJSMethod(uiThread = true)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void currentTimeEventListener(UniJSCallback callback){
        LogUtil.e("UNIThreeVideoModule---currentTimeEventListener");
        getContext();
        getInstance().jsmethod_currentTimeEventListener(callback);
    }

    @UniJSMethod(uiThread = true)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void closeEventListener(UniJSCallback callback){
        LogUtil.e("UNIThreeVideoModule---closeEventListener");
        getContext();
        getInstance().jsmethod_closeEventListener(callback);
    }

    @UniJSMethod(uiThread = true)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void feedbackEventListener(UniJSCallback callback){
        LogUtil.e("UNIThreeVideoModule---feedbackEventListener");
        getContext();
        getInstance().jsmethod_feedbackEventListener(callback);
    }

    /**
     * Resolves the Activity only once. After mContext is set, the SDK context is not checked
     * again, so a different Activity reported later does not replace it. A context that is not an
     * Activity leaves mContext null, and the check repeats on the next call. Once resolved, the
     * same Activity is written to three static fields that other classes can read.
     */
    public Activity getContext() {
        if (mContext == null && mUniSDKInstance.getContext() != null) {
            if (mUniSDKInstance.getContext() instanceof Activity) {
                mContext = (Activity) mUniSDKInstance.getContext();
                BaseConstants.mainActivity = mContext;
                BaseConstants.mContext = mContext;
                VideoConfig.mainActivity = mContext;
            }
        }
        return mContext;
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // Runs after the superclass hook. Because the delegate is static, this reaches the player
        // no matter which module instance opened it.
        getInstance().onActivityDestroy();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void destroy() {
        // The delegate is torn down first. Then, if BaseConstants holds an Activity, that Activity
        // is forced to portrait; if none is stored, the orientation is left unchanged.
        getInstance().destroy();
        if (BaseConstants.mainActivity != null) {
            BaseConstants.mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

}

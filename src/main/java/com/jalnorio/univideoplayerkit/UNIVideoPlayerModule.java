/*
 * Exposes the video player to uni-app JavaScript as a native module by relaying every exported
 * call to one shared APIPlayerModule kept in a static field. Each method marked UniJSMethod logs
 * its own name and calls getContext() so the host Activity is cached and copied into the
 * BaseConstants and VideoConfig statics. It then hands its options and/or callback unchanged to
 * the matching jsmethod_ method on the shared player. Lifecycle hooks record foreground state in
 * BaseConstants and pass activity destruction on to the player. destroy() tears the player down
 * and puts the main activity back to portrait.
 */
package com.jalnorio.univideoplayerkit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.alibaba.fastjson.JSONObject;
import com.jalnorio.univideoplayerkit.quantity.VideoConfig;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.unimainframekit.finger.FingerListener;
import com.jalnorio.univideoplayerkit.utils.LogUtil;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniDestroyableModule;

/**
 * The SDK may create several objects of this class. Each one caches its own Activity in mContext,
 * but all of them forward to the single static player object, so player state is shared across
 * them.
 */
public class UNIVideoPlayerModule extends UniDestroyableModule implements FingerListener {
    /**
     * Filled lazily by getInstance and never set back to null in this class. After destroy() has
     * run, a later getInstance call still returns this same object.
     */
    private static APIPlayerModule instance;
    /**
     * Null until getContext sees an Activity as the SDK context. Once set, it is not replaced by
     * this class, even if the SDK context later changes.
     */
    public Activity mContext;
    private AlertDialog dialog;

    /**
     * 得到实例
     *
     * @return
     */
    public static APIPlayerModule getInstance() {
        // Any caller can create the player on first use, including destroy and onActivityDestroy.
        // A lifecycle callback that arrives before any JS call still creates it.
        if (instance == null) {
            instance = new APIPlayerModule();
        }
        // Every later call returns the object made on the first call, so the exported methods all
        // act on one player.
        return instance;
    }

    /**
     * 发送异常通知关闭
     *
     * @param options
     */
    @UniJSMethod(uiThread = true)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void apiCloseFrameFunction(JSONObject options) {
        // Every exported method has the same three steps: log its own name, make sure the Activity
        // is cached, then delegate to the same-named jsmethod_ on the shared player.
        LogUtil.e("UNIVideoPlayerModule---apiCloseFrameFunction");
        // The returned Activity is discarded. The call is made for its side effect of filling the
        // static Activity fields the player code reads, so it has to come before the delegation on
        // the next line.
        getContext();
        // options is passed through with no null check or parsing here. What happens with missing
        // or malformed keys is decided entirely by the shared player.
        getInstance().jsmethod_apiCloseFrameFunction(options);
    }

    /**
     * 发送异常通知打开
     *
     * @param options
     */
    @UniJSMethod(uiThread = true)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void apiOpenFrameFunction(JSONObject options) {
        LogUtil.e("UNIVideoPlayerModule---apiOpenFrameFunction");
        getContext();
        getInstance().jsmethod_apiOpenFrameFunction(options);
    }

    /**
     * 存档重试事件
     *
     * @param callbacks
     */
    @UniJSMethod(uiThread = true)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void archiveRetryEventListener(UniJSCallback callbacks) {
        LogUtil.e("UNIVideoPlayerModule---archiveRetryEventListener");
        getContext();
        // The callback is handed over as is and this class keeps no reference to it. When and how
        // often it fires depends only on the shared player.
        getInstance().jsmethod_archiveRetryEventListener(callbacks);
    }

    /**
     * 视频返回关闭
     *
     * @param options
     */
    @UniJSMethod(uiThread = true)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void close(JSONObject options) {
        LogUtil.e("UNIVideoPlayerModule---close");
        getContext();
        getInstance().jsmethod_close(options);
    }

    /**
     * 关闭按钮点击事件
     *
     * @param callbacks
     */
    @UniJSMethod(uiThread = true)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void closeEventListener(UniJSCallback callbacks) {
        LogUtil.e("UNIVideoPlayerModule---closeEventListener");
        getContext();
        getInstance().jsmethod_closeEventListener(callbacks);
    }

    /**
     * 关闭签到拍照
     *
     * @param options
     */
    @UniJSMethod(uiThread = true)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void closeSnap(JSONObject options) {
        LogUtil.e("UNIVideoPlayerModule---closeSnap");
        getContext();
        getInstance().jsmethod_closeSnap(options);
    }

    /**
     * 评论事件
     *
     * @param options
     * @param callbacks
     */
    @UniJSMethod(uiThread = true)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void commentEventListener(JSONObject options, UniJSCallback callbacks) {
        LogUtil.e("UNIVideoPlayerModule---commentEventListener");
        getContext();
        // Both the options object and the callback are forwarded in the order the JS caller gave
        // them. The method returns void, so any reply reaches JS only through the callback.
        getInstance().jsmethod_commentEventListener(options, callbacks);
    }

    /**
     * 评论数量事件
     *
     * @param options
     * @param callbacks
     */
    @UniJSMethod(uiThread = true)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void commentNumberEventListener(JSONObject options, UniJSCallback callbacks) {
        LogUtil.e("UNIVideoPlayerModule---commentNumberEventListener");
        getContext();
        getInstance().jsmethod_commentNumberEventListener(options, callbacks);
    }

    /**
     * 当前播放时间事件
     *
     * @param callbacks
     */
    @UniJSMethod(uiThread = true)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void currentTimeEventListener(UniJSCallback callbacks) {
        LogUtil.e("UNIVideoPlayerModule---currentTimeEventListener");
        getContext();
        // Registers the callback for current-time events. This is separate from getCurrentTime,
        // which asks once and answers through its own callback.
        getInstance().jsmethod_currentTimeEventListener(callbacks);

    }

    /**
     * 自定义事件
     *
     * @param callbacks
     */
    @UniJSMethod(uiThread = true)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void customEventListener(UniJSCallback callbacks) {
        LogUtil.e("UNIVideoPlayerModule---customEventListener");
        getContext();
        getInstance().jsmethod_customEventListener(callbacks);
    }

    /**
     * 插件销毁时调用，并恢复竖屏
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void destroy() {
        // The shared player is torn down first, and the orientation is reset afterwards. The next
        // line reads BaseConstants.mainActivity, which this class sets only inside getContext, so
        // it relies on that field having been set by an earlier exported call or by other code.
        getInstance().destroy();
        BaseConstants.mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * 下载资源
     *
     * @param options
     */
    @UniJSMethod(uiThread = true)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void downloadResourcesKit(JSONObject options) {
        LogUtil.e("UNIVideoPlayerModule---downloadResourcesKit");
        getContext();
        // Only the options are passed. Because this method returns nothing, JS gets no result from
        // this call.
        getInstance().jsmethod_downloadResourcesKit(options);
    }

    /**
     * 拖拽结束
     *
     * @param callbacks
     */
    @UniJSMethod(uiThread = true)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void endDragEventListener(UniJSCallback callbacks) {
        LogUtil.e("UNIVideoPlayerModule---endDragEventListener");
        getContext();
        getInstance().jsmethod_endDragEventListener(callbacks);
    }

    /**
     * 反馈事件
     *
     * @param callbacks
     */
    @UniJSMethod(uiThread = true)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void feedbackEventListener(UniJSCallback callbacks) {
        LogUtil.e("UNIVideoPlayerModule---feedbackEventListener");
        getContext();
        getInstance().jsmethod_feedbackEventListener(callbacks);
    }

    /**
     * 获取上下文
     *
     * @return
     */
    public Activity getContext() {
        // Only the first successful lookup does any work. Once mContext is set, later calls return
        // it without touching the SDK or the static fields.
        if (mContext == null) {
            // The instanceof test fails for a null or non-Activity context. In that case nothing
            // is cached, the statics keep their old values, null is returned, and the next
            // exported call tries the lookup again.
            if (mUniSDKInstance.getContext() != null && mUniSDKInstance.getContext() instanceof Activity) {
                mContext = (Activity) mUniSDKInstance.getContext();
                // The same Activity is copied into three static fields so code without a reference
                // to this module can reach it. A module object whose mContext is still null
                // overwrites them on its first successful lookup; an object that already cached an
                // Activity never refreshes them.
                BaseConstants.mainActivity = mContext;
                BaseConstants.mContext = mContext;
                VideoConfig.mainActivity = mContext;
            }
        }
        return mContext;
    }

    /**
     * 获取当前播放时间
     *
     * @param callbacks
     */
    @UniJSMethod(uiThread = true)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void getCurrentTime(UniJSCallback callbacks) {
        LogUtil.e("UNIVideoPlayerModule---getCurrentTime");
        getContext();
        // Nothing is returned from this method, so the current time can reach JS only through the
        // callback passed on here.
        getInstance().jsmethod_getCurrentTime(callbacks);
    }

    /**
     * 获取当前播放状态
     *
     * @param callbacks
     */
    @UniJSMethod(uiThread = true)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void getPlayState(UniJSCallback callbacks) {
        LogUtil.e("UNIVideoPlayerModule---getPlayState");
        getContext();
        getInstance().jsmethod_getPlayState(callbacks);
    }

    /**
     * 获取视频长度
     *
     * @param callbacks
     */
    @UniJSMethod(uiThread = true)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void getTotalTime(UniJSCallback callbacks) {
        LogUtil.e("UNIVideoPlayerModule---getTotalTime");
        getContext();
        // Uses the same callback-only reply pattern as getCurrentTime and getPlayState.
        getInstance().jsmethod_getTotalTime(callbacks);
    }

    /**
     * 隐藏播放器
     *
     * @param options
     */
    @UniJSMethod(uiThread = true)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void hide(JSONObject options) {
        LogUtil.e("UNIVideoPlayerModule---hide");
        getContext();
        getInstance().jsmethod_hide(options);
    }

    /**
     * 开启签到拍照
     *
     * @param options
     * @param callbacks
     */
    @UniJSMethod(uiThread = true)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void initSnap(JSONObject options, UniJSCallback callbacks) {
        LogUtil.e("UNIVideoPlayerModule---initSnap");
        getContext();
        // The snap options and the callback travel together. The callback is how snap results are
        // sent back to JS.
        getInstance().jsmethod_initSnap(options, callbacks);
    }

    /**
     * 初始化播放列表
     *
     * @param options
     */
    @UniJSMethod(uiThread = true)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void initializePlaylist(JSONObject options) {
        LogUtil.e("UNIVideoPlayerModule---initializePlaylist");
        getContext();
        // The playlist is sent as raw options. Methods that use indexes, such as
        // playTheVideoAtIndexPath, act on whatever the shared player built from it.
        getInstance().jsmethod_initializePlaylist(options);
    }

    /**
     * 是否全屏
     *
     * @param callbacks
     */
    @UniJSMethod(uiThread = true)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void isFullScreen(UniJSCallback callbacks) {
        LogUtil.e("UNIVideoPlayerModule---isFullScreen");
        getContext();
        // Answers through the callback rather than a return value, like the other query methods
        // here.
        getInstance().jsmethod_isFullScreen(callbacks);
    }

    /**
     * 视频播放器购买事件
     *
     * @param callbacks
     */
    @UniJSMethod(uiThread = true)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void learnPurchaseEventListener(UniJSCallback callbacks) {
        LogUtil.e("UNIVideoPlayerModule---learnPurchaseEventListener");
        getContext();
        getInstance().jsmethod_learnPurchaseEventListener(callbacks);
    }

    /**
     * 升级提升学习点击事件
     *
     * @param callbacks
     */
    @UniJSMethod(uiThread = true)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void levelToLearnEventListener(UniJSCallback callbacks) {
        LogUtil.e("UNIVideoPlayerModule---levelToLearnEventListener");
        getContext();
        getInstance().jsmethod_levelToLearnEventListener(callbacks);
    }

    /**
     * ui界面销毁
     */
    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // super runs first, so the SDK's own handling happens before the shared player is told.
        // mContext is left unchanged.
        getInstance().onActivityDestroy();
    }

    /**
     * 进入前台
     */
    @Override
    public void onActivityResume() {
        super.onActivityResume();
        // A global flag for other code to check. It is true here and false in onActivityPause, so
        // it mirrors the last resume or pause the SDK delivered to this module.
        BaseConstants.isAppOnForeground = true;
    }

    /**
     * 进入后台
     */
    @Override
    public void onActivityPause() {
        super.onActivityPause();
        // Set after super, in the same order as onActivityResume. Foreground state changes only
        // through these two hooks in this class.
        BaseConstants.isAppOnForeground = false;
    }

    /**
     * 打开播放器
     *
     * @param options
     */
    @UniJSMethod(uiThread = true)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void openPlayer(JSONObject options) {
        // uiThread = true asks the uni-app SDK to run this call on the main (UI) thread, as it
        // does for every exported method in this class.
        LogUtil.e("UNIVideoPlayerModule---openPlayer");
        getContext();
        getInstance().jsmethod_openPlayer(options);
    }

    /**
     * 暂停视频播放
     *
     * @param options
     */
    @UniJSMethod(uiThread = true)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void pause(JSONObject options) {
        LogUtil.e("UNIVideoPlayerModule---pause");
        getContext();
        getInstance().jsmethod_pause(options);
    }

    /**
     * 画中画事件
     *
     * @param callbacks
     */
    @UniJSMethod(uiThread = true)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void pipStatusEventListener(UniJSCallback callbacks) {
        LogUtil.e("UNIVideoPlayerModule---pipStatusEventListener");
        getContext();
        getInstance().jsmethod_pipStatusEventListener(callbacks);
    }

    /**
     * 播放弹幕信息验证事件
     *
     * @param options
     */
    @UniJSMethod(uiThread = true)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void playBulletSensitiveState(JSONObject options) {
        LogUtil.e("UNIVideoPlayerModule---playBulletSensitiveState");
        getContext();
        // This method is only told the check state through options. No callback is involved, so JS
        // gets no reply from it.
        getInstance().jsmethod_playBulletSensitiveState(options);
    }

    /**
     * 学习时长提醒
     *
     * @param options
     * @param callbacks
     */
    @UniJSMethod(uiThread = true)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void playLearnDurationReminder(JSONObject options, UniJSCallback callbacks) {
        LogUtil.e("UNIVideoPlayerModule---playLearnDurationReminder");
        getContext();
        // The reminder settings and the callback are both forwarded. Any response to the reminder
        // can only come back through the callback.
        getInstance().jsmethod_playLearnDurationReminder(options, callbacks);
    }

    /**
     * 播放列表中指定位置的视频
     *
     * @param options
     */
    @UniJSMethod(uiThread = true)
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void playTheVideoAtIndexPath(JSONObject options) {
        // This method and setPlayerCredits are annotated for API 23 (M), while the rest need API
        // 21 (LOLLIPOP). The annotation is a lint hint, and this class makes no runtime version
        // check.
        LogUtil.e("UNIVideoPlayerModule---playTheVideoAtIndexPath");
        getContext();
        getInstance().jsmethod_playTheVideoAtIndexPath(options);
    }

    /**
     * 播放器配置
     *
     * @param options
     * @param callbacks
     */
    @UniJSMethod(uiThread = true)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void playVideoConfig(JSONObject options, UniJSCallback callbacks) {
        LogUtil.e("UNIVideoPlayerModule---playVideoConfig");
        getContext();
        // Passes the configuration with a callback. Any reply to the configuration can reach JS
        // only through that callback.
        getInstance().jsmethod_playVideoConfig(options, callbacks);
    }

    /**
     * 视频学习信息
     *
     * @param options
     */
    @UniJSMethod(uiThread = true)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void playVideoLearnProgress(JSONObject options) {
        LogUtil.e("UNIVideoPlayerModule---playVideoLearnProgress");
        getContext();
        getInstance().jsmethod_playVideoLearnProgress(options);
    }

    /**
     * 播放器事件
     *
     * @param callbacks
     */
    @UniJSMethod(uiThread = true)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void playerEventListener(UniJSCallback callbacks) {
        LogUtil.e("UNIVideoPlayerModule---playerEventListener");
        getContext();
        getInstance().jsmethod_playerEventListener(callbacks);
    }

    /**
     * 播放器严格模式状态
     *
     * @param options
     */
    @UniJSMethod(uiThread = true)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void playerStrictStatus(JSONObject options) {
        LogUtil.e("UNIVideoPlayerModule---playerStrictStatus");
        getContext();
        getInstance().jsmethod_playerStrictStatus(options);
    }

    /**
     * 播放器题目状态
     *
     * @param options
     */
    @UniJSMethod(uiThread = true)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void playerSubjectStatus(JSONObject options) {
        LogUtil.e("UNIVideoPlayerModule---playerSubjectStatus");
        getContext();
        getInstance().jsmethod_playerSubjectStatus(options);
    }

    /**
     * 旋转屏幕事件
     *
     * @param callbacks
     */
    @UniJSMethod(uiThread = true)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void rotateScreenEventListener(UniJSCallback callbacks) {
        LogUtil.e("UNIVideoPlayerModule---rotateScreenEventListener");
        getContext();
        getInstance().jsmethod_rotateScreenEventListener(callbacks);
    }

    /**
     * 保存错误学习记录
     *
     * @param options
     * @param callbacks
     */
    @UniJSMethod(uiThread = true)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void saveErrorLearnRecord(JSONObject options, UniJSCallback callbacks) {
        LogUtil.e("UNIVideoPlayerModule---saveErrorLearnRecord");
        getContext();
        // Forwards both arguments unchanged. Whether and when the callback fires is decided by the
        // shared player.
        getInstance().jsmethod_saveErrorLearnRecord(options, callbacks);
    }

    /**
     * 跳转到指定播放位置
     *
     * @param options
     */
    @UniJSMethod(uiThread = true)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void seekTo(JSONObject options) {
        LogUtil.e("UNIVideoPlayerModule---seekTo");
        getContext();
        // The target position is carried in options, and this method does no range check; bounds
        // handling is left to the shared player.
        getInstance().jsmethod_seekTo(options);
    }

    /**
     * 视频选择事件
     *
     * @param callbacks
     */
    @UniJSMethod(uiThread = true)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void selectIndexPathEventListener(UniJSCallback callbacks) {
        LogUtil.e("UNIVideoPlayerModule---selectIndexPathEventListener");
        getContext();
        getInstance().jsmethod_selectIndexPathEventListener(callbacks);
    }

    /**
     * 设置倍速
     *
     * @param options
     */
    @UniJSMethod(uiThread = true)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void setDoubleSpeed(JSONObject options) {
        LogUtil.e("UNIVideoPlayerModule---setDoubleSpeed");
        getContext();
        // The speed value travels inside options and is not validated here.
        getInstance().jsmethod_setDoubleSpeed(options);
    }

    /**
     * 设置播放器学分
     *
     * @param options
     * @param callbacks
     */
    @UniJSMethod(uiThread = true)
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void setPlayerCredits(JSONObject options, UniJSCallback callbacks) {
        LogUtil.e("UNIVideoPlayerModule---setPlayerCredits");
        getContext();
        // Annotated for API 23, like playTheVideoAtIndexPath. The credit options and the callback
        // are forwarded unchanged.
        getInstance().jsmethod_setPlayerCredits(options, callbacks);
    }

    /**
     * 设置记录
     *
     * @param options
     */
    @UniJSMethod(uiThread = true)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void setRecord(JSONObject options) {
        LogUtil.e("UNIVideoPlayerModule---setRecord");
        getContext();
        getInstance().jsmethod_setRecord(options);
    }

    /**
     * 显示播放器
     *
     * @param options
     */
    @UniJSMethod(uiThread = true)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void show(JSONObject options) {
        LogUtil.e("UNIVideoPlayerModule---show");
        getContext();
        getInstance().jsmethod_show(options);
    }

    /**
     * 点击签到按钮
     *
     * @param callbacks
     */
    @UniJSMethod(uiThread = true)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void signFrameEventListener(UniJSCallback callbacks) {
        LogUtil.e("UNIVideoPlayerModule---signFrameEventListener");
        getContext();
        getInstance().jsmethod_signFrameEventListener(callbacks);
    }

    /**
     * 签到请求截屏图
     */
    @UniJSMethod(uiThread = true)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void signFrameScreenshot() {
        LogUtil.e("UNIVideoPlayerModule---signFrameScreenshot");
        getContext();
        // Takes no arguments from JS, so the call is forwarded with none.
        getInstance().jsmethod_signFrameScreenshot();
    }

    /**
     * 签到提示
     *
     * @param options
     */
    @UniJSMethod(uiThread = true)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void siteSnapHint(JSONObject options) {
        LogUtil.e("UNIVideoPlayerModule---siteSnapHint");
        getContext();
        getInstance().jsmethod_siteSnapHint(options);
    }

    /**
     * 开始播放
     *
     * @param options
     */
    @UniJSMethod(uiThread = true)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void start(JSONObject options) {
        LogUtil.e("UNIVideoPlayerModule---start");
        getContext();
        getInstance().jsmethod_start(options);
    }

    /**
     * 拖拽开始
     *
     * @param callbacks
     */
    @UniJSMethod(uiThread = true)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void startDragEventListener(UniJSCallback callbacks) {
        LogUtil.e("UNIVideoPlayerModule---startDragEventListener");
        getContext();
        getInstance().jsmethod_startDragEventListener(callbacks);
    }

    /**
     * 切换全屏
     *
     * @param options
     */
    @UniJSMethod(uiThread = true)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void toggleFullScreen(JSONObject options) {
        LogUtil.e("UNIVideoPlayerModule---toggleFullScreen");
        getContext();
        // Does not report the new state. JS can ask afterwards through isFullScreen.
        getInstance().jsmethod_toggleFullScreen(options);
    }

    /**
     * 更新重试状态
     *
     * @param options
     */
    @UniJSMethod(uiThread = true)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void updateArchiveRetryStatus(JSONObject options) {
        LogUtil.e("UNIVideoPlayerModule---updateArchiveRetryStatus");
        getContext();
        getInstance().jsmethod_updateArchiveRetryStatus(options);
    }

    /**
     * 修改标记放置位置
     *
     * @param options
     */
    @UniJSMethod(uiThread = true)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void updateFlagPlacementPosition(JSONObject options) {
        LogUtil.e("UNIVideoPlayerModule---updateFlagPlacementPosition");
        getContext();
        getInstance().jsmethod_updateFlagPlacementPosition(options);
    }

    /**
     * 更新布局
     *
     * @param options
     */
    @UniJSMethod(uiThread = true)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void updateLayout(JSONObject options) {
        LogUtil.e("UNIVideoPlayerModule---updateLayout");
        getContext();
        // updateLayout and updatePlayerLayout reach two different jsmethod_ methods on the shared
        // player, even though both only forward options.
        getInstance().jsmethod_updateLayout(options);
    }

    /**
     * 更新播放器布局
     *
     * @param options
     */
    @UniJSMethod(uiThread = true)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void updatePlayerLayout(JSONObject options) {
        LogUtil.e("UNIVideoPlayerModule---updatePlayerLayout");
        getContext();
        getInstance().jsmethod_updatePlayerLayout(options);

    }

    /**
     * 学习记录
     *
     * @param options
     */
    @UniJSMethod(uiThread = true)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void videoLearnRecord(JSONObject options) {
        LogUtil.e("UNIVideoPlayerModule---videoLearnRecord");
        getContext();
        // Forwards the record data only. Nothing comes back to JS from this call.
        getInstance().jsmethod_videoLearnRecord(options);
    }

    /**
     * 全屏按钮点击事件监听
     *
     * @param callbacks
     */
    @UniJSMethod(uiThread = true)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void windowSizeEventListener(UniJSCallback callbacks) {
        // Last of the exported relays. Adding a JS method means adding a matching jsmethod_ on the
        // shared player and a wrapper of this same log, getContext, delegate shape.
        LogUtil.e("UNIVideoPlayerModule---windowSizeEventListener");
        getContext();
        getInstance().jsmethod_windowSizeEventListener(callbacks);
    }

    @Override
    public void onSuccess(FingerprintManager.AuthenticationResult result) {

    }

    @Override
    public void onFail(boolean isLimited, String msg) {

    }

    @Override
    public void onStartListening() {

    }

    @Override
    public void onStopListening() {

    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {

    }

    @Override
    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {

    }
}

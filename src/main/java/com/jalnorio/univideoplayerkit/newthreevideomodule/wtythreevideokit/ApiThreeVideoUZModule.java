/*
 * Native module that lets the JS side open, control, query and close an inline or full-screen
 * player for plain video ("video_video") or image-with-media ("video_image") items.
 * jsmethod_openPlayer turns the options into an SFPItemModel and sets many shared BaseConstants
 * flags. It then either pushes ThreeVideoPlayFragment as a full screen or inserts a small view
 * into the top activity's content view. Control and query methods act on each small-view field
 * that is non-null, so several views may answer one call. JS callbacks sit in static fields and
 * are read only when a view event fires, so they can be registered before or after opening. A
 * local broadcast receiver and onController let other parts of the app drive or remove the views,
 * and destroy restores portrait and removes them all.
 */
package com.jalnorio.univideoplayerkit.newthreevideomodule.wtythreevideokit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jalnorio.JalnorioIsHeader;
import com.jalnorio.webkit.unimainframekit.utils.Utils;
import com.jalnorio.univideoplayerkit.learnrecord.model.VUEQueryLearnRecordModel;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VideoItemModel;
import com.jalnorio.univideoplayerkit.newthreevideomodule.contants.ThreeVideoConfig;
import com.jalnorio.univideoplayerkit.newthreevideomodule.model.SFPItemModel;
import com.jalnorio.univideoplayerkit.newthreevideomodule.offlineplay.SFPMediaOffLineActivity;
import com.jalnorio.univideoplayerkit.newthreevideomodule.play.SmThreeImagePlayerView;
import com.jalnorio.univideoplayerkit.newthreevideomodule.play.SmThreeVideoAliPlayView;
import com.jalnorio.univideoplayerkit.newthreevideomodule.play.SmThreeVideoPlayView;
import com.jalnorio.univideoplayerkit.newthreevideomodule.play.ThreeVideoPlayFragment;
import com.jalnorio.univideoplayerkit.newthreevideomodule.play.ThreeVideoPlayView;
import com.jalnorio.univideoplayerkit.newthreevideomodule.play.common.ThreeVideoBaseFragment;
import com.jalnorio.univideoplayerkit.newthreevideomodule.play.common.ThreeVideoBaseView;
import com.jalnorio.univideoplayerkit.newthreevideomodule.play.common.ThreeVideoImageBaseView;
import com.jalnorio.univideoplayerkit.quantity.UZModuleListener;
import com.jalnorio.univideoplayerkit.quantity.VideoConfig;
import com.jalnorio.univideoplayerkit.srtnew.SubtitlesCoding;
import com.jalnorio.univideoplayerkit.utils.DataFactory;
import com.jalnorio.univideoplayerkit.utils.ResolutionUtil;
import com.jalnorio.univideoplayerkit.utils.Tools;
import com.jalnorio.univideoplayerkit.window.floatwindow.FloatWindowManager;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.manager.ScreenManager;
import com.jalnorio.webkit.baselib.utils.AndroidLiuHaiUtils;
import com.jalnorio.webkit.baselib.utils.CookieUtil;
import com.jalnorio.webkit.baselib.utils.HiddenAnimUtils;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.base.MCDownloadNode;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.define.MCBaseDefine;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.model.ResDownloadBean;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.service_.ResDownloadManager;
import com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil;
import com.zaldevo.base.utils.DensityUtil;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniDestroyableModule;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the UZModuleListener handed to both Tools singletons, so control codes from the players
 * arrive in onController. The AnimationListener and Handler.Callback methods here do nothing.
 */
public class ApiThreeVideoUZModule extends UniDestroyableModule implements UZModuleListener, Animation.AnimationListener, Handler.Callback {
    /**
     * Created together with infoReceiver on the first jsmethod_openPlayer, and used again in
     * destroy to unregister that receiver before both are cleared.
     */
    private LocalBroadcastManager mLocalBroadcastManager;
    /**
     * Model built by the most recent successful jsmethod_openPlayer. Its rect height drives the
     * hide and show animations, and its id answers queries while the full-screen page is open. It
     * is assigned only at the end of the parsing try block, so a failed parse leaves the previous
     * model in place.
     */
    private SFPItemModel mCurrentModel;
    /**
     * The five static callbacks outlive any single module instance. Each one is invoked with
     * invokeAndKeepAlive, so the same JS callback can fire many times. They are read at event
     * time, so a listener registered after the player opens still receives events.
     */
    private static UniJSCallback sCurrentTimeEventModuleContext;
    private static UniJSCallback sEndDragListenerModuleContext;
    private static UniJSCallback sFeedbackEventModuleContext;
    private static UniJSCallback sPlayerEventModuleContext;
    private static UniJSCallback sStartDragListenerModuleContext;
    /**
     * Match-parent view added through insertThreeVideoView_big and detached by
     * removeThreeVideoView_big, which does not call onDestroy on it.
     */
    private ThreeVideoPlayView threeVideoPlayView;
    /**
     * Small 16:9 players, one field for each kind. Control and query methods check each one for
     * null on its own, so any that exist at the same time all receive the same command.
     */
    private SmThreeVideoPlayView smThreeVideoPlayView;
    private SmThreeImagePlayerView smThreeImagePlayerView;
    private SmThreeVideoAliPlayView smThreeVideoAliPlayView;
    /**
     * Besides receiving broadcasts, a non-null value tells jsmethod_openPlayer the receiver is
     * already registered. That keeps one registration per module until destroy clears it.
     */
    private InfoReceiver infoReceiver;


    /**
     * Returning false tells Handler the message was not handled, so the Handler's own
     * handleMessage still runs.
     */
    @Override
    public boolean handleMessage(@NonNull Message msg) {

        return false;
    }

    @Override
    public void onKeyback() {

    }

    /**
     * Receives commands sent by other components as local broadcasts, with the command name in the
     * "MODULE_METHOD" extra. show and hide only touch the plain and Ali small views, while pause
     * and start also reach the image view.
     */
    class InfoReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter registered in jsmethod_openPlayer holds only this action, so this check
            // repeats it.
            if (intent.getAction().equals("module_method_broadcast")) {
                // Every command is ignored while no player is marked as shown. After a close
                // through removeThreeVideoView_smll clears this flag, later broadcasts do nothing
                // until a new open sets it again.
                if (BaseConstants.ThreeVideoIsShow) {
                    String methodName = intent.getStringExtra("MODULE_METHOD");
                    // The order matters. removeThreeVideoView_smll runs first and clears
                    // ThreeVideoIsShow along with the is and isUserClick flags, and then the big
                    // and Ali views are detached as well.
                    if (TextUtils.equals("closePlayerKit", methodName)) {
                        removeThreeVideoView_smll();
                        removeThreeVideoView_big();
                        removeAliThreeVideoView_smll();

                    } else if (TextUtils.equals("showPlayerKit", methodName)) {
                        if (smThreeVideoPlayView != null) {
                            smThreeVideoPlayView.setVisibility(View.VISIBLE);
                        }
                        if (smThreeVideoAliPlayView != null) {
                            smThreeVideoAliPlayView.setVisibility(View.VISIBLE);
                        }
                    } else if (TextUtils.equals("hidePlayerKit", methodName)) {
                        if (smThreeVideoPlayView != null) {
                            smThreeVideoPlayView.setVisibility(View.INVISIBLE);
                            smThreeVideoPlayView.pause();
                        }
                        if (smThreeVideoAliPlayView != null) {
                            smThreeVideoAliPlayView.setVisibility(View.INVISIBLE);
                            smThreeVideoAliPlayView.pause();
                        }
                    } else if (TextUtils.equals("pause", methodName)) {
                        if (smThreeVideoPlayView != null) {
                            smThreeVideoPlayView.pause();
                        }
                        if (smThreeImagePlayerView != null) {
                            smThreeImagePlayerView.pause();
                        }
                        if (smThreeVideoAliPlayView != null) {
                            smThreeVideoAliPlayView.pause();
                        }
                    } else if (TextUtils.equals("start", methodName)) {
                        if (smThreeVideoPlayView != null && !BaseConstants.isPaused && BaseConstants.isAppOnForeground) {
                            smThreeVideoPlayView.start();
                        }
                        if (smThreeImagePlayerView != null && !BaseConstants.isPaused && BaseConstants.isAppOnForeground) {
                            smThreeImagePlayerView.start();
                        }
                        if (smThreeVideoAliPlayView != null && !BaseConstants.isPaused && BaseConstants.isAppOnForeground) {
                            smThreeVideoAliPlayView.start();
                        }
                    }
                }
            }
        }
    }

    /**
     * Called when the module is torn down. The static event callbacks are left as they are, so a
     * later instance's views will report to them.
     */
    @Override
    public void destroy() {
        // Rotates back to portrait only when currently in landscape, so the host page is not left
        // sideways after a full-screen session.
        if(BaseConstants.mainActivity!=null&&BaseConstants.mainActivity.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
            //去除全屏状态
            BaseConstants.mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // The receiver is unregistered before both references are dropped. Nulling infoReceiver
        // afterwards makes the next jsmethod_openPlayer register a fresh one.
        if (mLocalBroadcastManager!=null){
            mLocalBroadcastManager.unregisterReceiver(infoReceiver);
            mLocalBroadcastManager=null;
        }

        if (infoReceiver!=null){
            infoReceiver=null;
        }

        // Each remove method checks for null on its own, so running all three is harmless when
        // some views were never created.
        removeThreeVideoView_smll();
        removeAliThreeVideoView_smll();
        removeThreeVideoView_big();
        // Clearing the close callback makes onController codes 30033, 30069 and 30035 fall back to
        // ScreenManager.pullScreen.
        VideoConfig.moduleContext = null;

    }



    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * Attaches a view to android.R.id.content of the topmost activity. A View may have only one
     * parent, and addView throws if it already has one, so the view is first detached from any
     * current parent. With no top activity or a null view nothing is added, but the caller still
     * keeps its reference.
     */
    public void insertViewToCurWindow(View view, ViewGroup.LayoutParams layoutParams) {
        Activity topActivity = Utils.getTopActivity();
        if (topActivity != null && view != null) {
            ViewGroup contentView = (ViewGroup) ((ViewGroup) topActivity.getWindow().getDecorView()).findViewById(android.R.id.content);
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            contentView.addView(view, layoutParams);
        }
    }

    /**
     * Detaches a view from whatever parent holds it. It does nothing for null or for a view that
     * is not attached.
     */
    private void removeViewFromCurWindow(View view) {
        if (view == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
    }

    /**
     * Detaches and forgets only the big view. It neither calls onDestroy nor changes any shared
     * flag.
     */
    public void removeThreeVideoView_big(){
        if(threeVideoPlayView != null){
            removeViewFromCurWindow(threeVideoPlayView);
            threeVideoPlayView = null;
        }
    }

    /**
     * Tears down the plain small view and the image view. The is and isUserClick flags are reset
     * on every call, even when neither view exists. Each view is detached first and then
     * destroyed, and ThreeVideoIsShow is cleared only when at least one view existed.
     */
    public void removeThreeVideoView_smll(){
        BaseConstants.is = false;
        BaseConstants.isUserClick = false;
        if(smThreeVideoPlayView != null){
            removeViewFromCurWindow(smThreeVideoPlayView);
            smThreeVideoPlayView.onDestroy();
            smThreeVideoPlayView = null;
            BaseConstants.ThreeVideoIsShow = false;
        }
        if (smThreeImagePlayerView != null) {
            removeViewFromCurWindow(smThreeImagePlayerView);
            smThreeImagePlayerView.onDestroy();
            smThreeImagePlayerView = null;
            BaseConstants.ThreeVideoIsShow = false;
        }
    }
    /**
     * Same teardown for the Ali small view. Unlike removeThreeVideoView_smll, it leaves the is and
     * isUserClick flags untouched.
     */
    public void removeAliThreeVideoView_smll(){
        if(smThreeVideoAliPlayView != null){
            removeViewFromCurWindow(smThreeVideoAliPlayView);
            smThreeVideoAliPlayView.onDestroy();
            smThreeVideoAliPlayView = null;
            BaseConstants.ThreeVideoIsShow =false;
        }
    }

    /**
     * Creates the big view once, sized to fill the content view. Later calls only pass the new
     * model to the existing view.
     */
    private void insertThreeVideoView_big(SFPItemModel model) {
        if (threeVideoPlayView == null) {
            threeVideoPlayView = new ThreeVideoPlayView(BaseConstants.mainActivity);
            threeVideoPlayView.setData(model);
            RelativeLayout.LayoutParams layoutParams =
                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            insertViewToCurWindow(threeVideoPlayView, layoutParams);
        } else {
            threeVideoPlayView.setData(model);
        }
    }
    /**
     * Places the small video player at the top of the content view, at a height of 9/16 of the
     * screen width. In landscape the rect's x is kept and y is 0. In portrait x is forced to 0 and
     * y clears the notch or status bar. For example, a portrait 1080 px wide screen with a 72 px
     * status bar gives margins (0, 72) and a height of (int)607.5 = 607.
     */
    private void insertThreeVideoView_small(SFPItemModel model){
        int y = 0;
        int x = 0;
        // A missing rect leaves x at 0.
        if(model.getRect() != null){
            x = model.getRect().getX();
        }
        // In ActivityInfo, 0 is SCREEN_ORIENTATION_LANDSCAPE and 6 is
        // SCREEN_ORIENTATION_SENSOR_LANDSCAPE. This reads the requested orientation, not the
        // current configuration.
        if(BaseConstants.mainActivity.getRequestedOrientation()==0 || BaseConstants.mainActivity.getRequestedOrientation()==6){
            // 横屏时只保留横向偏移
            y = 0;
        }else {
            int height = DensityUtil.px2dip(BaseConstants.mainActivity, Resources.getSystem().getDisplayMetrics().widthPixels) * 9 / 16;
            // On notched screens the notch height is used as the top offset; otherwise the status
            // bar height is used.
            if (AndroidLiuHaiUtils.hasNotchScreen(BaseConstants.mainActivity)){
                y = AndroidLiuHaiUtils.getNotchScreenHeight(BaseConstants.mainActivity);
            }else {
                y = AndroidLiuHaiUtils.getStatusBarHeight(BaseConstants.mainActivity);
            }

            x = 0;
        }

        // The toggle handler and layout are set only when the view is first created. A reused view
        // just receives the new model.
        if (smThreeVideoPlayView == null) {
            smThreeVideoPlayView = new SmThreeVideoPlayView(BaseConstants.mainActivity);
            // Called by the view when the player switches screen mode. Nothing happens until the
            // float-window snap is initialised. After that the float window switches mode, and for
            // i == 0 the chapter show and hide handlers are also installed.
            smThreeVideoPlayView.setToogleScreen(new SmThreeVideoPlayView.ToogleScreen() {



                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void toogle(int i) {
                    if(!BaseConstants.isSnapInited){
                        return;
                    }
                    FloatWindowManager.getInstance().snapToogleScreen(i,true);
                    // Only for 0 are the chapter slide handlers installed. They replace any set
                    // earlier and stay in place after later toggles.
                    if(i == 0){
                        smThreeVideoPlayView.setShowChapter(new SmThreeVideoPlayView.showChapter() {
                            @Override
                            public void showChapter() {
                                // Slides the float window's root display left by 50 units scaled
                                // to the device width, over 300 ms. Fill-after keeps the shifted
                                // drawing once the animation ends, because a view animation does
                                // not move the view's real layout position.
                                float width_qno = ResolutionUtil.getInstance(BaseConstants.mainActivity).px2dp2pxWidth(50.0f);
                                Animation ani = new TranslateAnimation(0.0f, -(width_qno),
                                        0.0f, 0.0f);

                                ani.setDuration(300);
                                ani.setFillEnabled(true);
                                ani.setFillAfter(true);
                                ani.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(android.view.animation.Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(android.view.animation.Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(android.view.animation.Animation animation) {
                                    }
                                });
                                FloatWindowManager.getInstance().getRlRootDisplay().startAnimation(ani);
                            }
                        });
                        smThreeVideoPlayView.setHideChapter(new SmThreeVideoPlayView.hideChapter() {
                            @Override
                            public void hideChapter() {
                                // Reverse slide from the same scaled offset back to 0, so
                                // showChapter and hideChapter cancel each other visually.
                                float width_qno = ResolutionUtil.getInstance(BaseConstants.mainActivity).px2dp2pxWidth(50.0f);

                                Animation ani = new TranslateAnimation(-(width_qno), 0.0f,
                                        0.0f, 0.0f);

                                ani.setDuration(300);
                                ani.setFillEnabled(true);
                                ani.setFillAfter(true);
                                ani.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(android.view.animation.Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(android.view.animation.Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(android.view.animation.Animation animation) {
                                    }
                                });
                                FloatWindowManager.getInstance().getRlRootDisplay().startAnimation(ani);
                            }
                        });
                    }
                }

            });
            // The false flag and empty string are passed on every call, for both new and reused
            // views.
            smThreeVideoPlayView.setData(false, model, "");
            RelativeLayout.LayoutParams layoutParams =
                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(Resources.getSystem().getDisplayMetrics().widthPixels * 9f/16f));
            layoutParams.setMargins(x,y,0,0);
            insertViewToCurWindow(smThreeVideoPlayView, layoutParams);
        } else {
            smThreeVideoPlayView.setData(false, model, "");
        }

        // Runs for both new and reused views, so every open reinstalls the five event bridges on
        // the current plain small view.
        addEventListener(0);
        BaseConstants.ThreeVideoIsShow = true;
        // Marks the player as shown for the receiver's gate and resets the shared fragment counter
        // to 0 on every small open.
        BaseConstants.ThreeVideo_UpFragment_Number = 0;
    }


    /**
     * Image-mode counterpart of insertThreeVideoView_small with the same placement and 16:9
     * height. The chapter slide uses a fixed 140 px offset instead of a width-scaled one, and the
     * event bridges are installed for the image view (code 1).
     */
    private void insertThreeImageView_small(SFPItemModel model) {
        int y = 0;
        int x = 0;
        if (model.getRect() != null) {
            x = model.getRect().getX();
        }
        if (BaseConstants.mainActivity.getRequestedOrientation() == 0 || BaseConstants.mainActivity.getRequestedOrientation() == 6) {
            // 横屏时只保留横向偏移
            y = 0;
        } else {
            int height = DensityUtil.px2dip(BaseConstants.mainActivity, Resources.getSystem().getDisplayMetrics().widthPixels) * 9 / 16;

            if (AndroidLiuHaiUtils.hasNotchScreen(BaseConstants.mainActivity)) {
                y = AndroidLiuHaiUtils.getNotchScreenHeight(BaseConstants.mainActivity);
            } else {
                y = AndroidLiuHaiUtils.getStatusBarHeight(BaseConstants.mainActivity);
            }
            x = 0;
        }
        if (smThreeImagePlayerView == null) {
            smThreeImagePlayerView = new SmThreeImagePlayerView(BaseConstants.mainActivity);
            smThreeImagePlayerView.setToogleScreen(new SmThreeImagePlayerView.ToogleScreen() {
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void toogle(int i) {
                    if (!BaseConstants.isSnapInited) {
                        return;
                    }
                    FloatWindowManager.getInstance().snapToogleScreen(i, true);
                    if (i == 0) {
                        smThreeImagePlayerView.setShowChapter(new SmThreeImagePlayerView.showChapter() {
                            @Override
                            public void showChapter() {
                                // The offset here is raw pixels, so the slide distance does not
                                // scale with screen density as the video variant's does.
                                Animation ani = new TranslateAnimation(0.0f, -140.0f,
                                        0.0f, 0.0f);
                                ani.setDuration(300);
                                ani.setFillEnabled(true);
                                ani.setFillAfter(true);
                                ani.setAnimationListener(new android.view.animation.Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(android.view.animation.Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(android.view.animation.Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(android.view.animation.Animation animation) {
                                    }
                                });
                                FloatWindowManager.getInstance().getRlRootDisplay().startAnimation(ani);
                            }
                        });
                        smThreeImagePlayerView.setHideChapter(new SmThreeImagePlayerView.hideChapter() {
                            @Override
                            public void hideChapter() {
                                Animation ani = new TranslateAnimation(-140.0f, 0.0f,
                                        0.0f, 0.0f);

                                ani.setDuration(300);
                                ani.setFillEnabled(true);
                                ani.setFillAfter(true);
                                ani.setAnimationListener(new android.view.animation.Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(android.view.animation.Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(android.view.animation.Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(android.view.animation.Animation animation) {
                                    }
                                });
                                FloatWindowManager.getInstance().getRlRootDisplay().startAnimation(ani);
                            }
                        });


                    }
                }
            });
            smThreeImagePlayerView.setData(false, model, "");
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (Resources.getSystem().getDisplayMetrics().widthPixels * 9f / 16f));
            layoutParams.setMargins(x, y, 0, 0);
            insertViewToCurWindow(smThreeImagePlayerView, layoutParams);
        } else {
            smThreeImagePlayerView.setData(false, model, "");
        }

        // Code 1 routes the five event bridges to smThreeImagePlayerView.
        addEventListener(1);
        BaseConstants.ThreeVideoIsShow = true;
        BaseConstants.ThreeVideo_UpFragment_Number = 0;
    }


    /**
     * Code 0 targets smThreeVideoPlayView and code 1 targets smThreeImagePlayerView. Any other
     * value installs nothing. Each step replaces the target view's previous callback for that
     * event.
     */
    private void addEventListener(int video) {
        startDragEventListener(video);
        endDragEventListener(video);
        playerEventListener(video);
        feedbackEventListener(video);
        currentTimeEventListener(video);
    }

    /**
     * Forwards the start of a seek drag to the JS callback as {"time": time}. For codes 0 and 1
     * the matching view must already exist, because it is used without a null check.
     * addEventListener guarantees this by running right after the view is set up.
     */
    public void startDragEventListener(int video) {
        if (video==0){
            smThreeVideoPlayView.setStartSeek(new ThreeVideoBaseView.ThreeStartSeek() {
                @Override
                public void startSeek(long time) {

                    JSONObject jsonObject = new JSONObject();
                    // JSONObject.put declares JSONException, but a non-null key with a long value
                    // cannot trigger it, so the catch only satisfies the compiler.
                    try {
                        jsonObject.put("time", time);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The callback is read when the event fires, not when the bridge is installed,
                    // so JS may register or replace it at any time.
                    if (sStartDragListenerModuleContext != null) {
                        sStartDragListenerModuleContext.invokeAndKeepAlive(jsonObject);
                    }
                }
            });
        }else if (video==1){
            smThreeImagePlayerView.setStartSeek(new ThreeVideoImageBaseView.ThreeStartSeek() {
                @Override
                public void startSeek(long time) {
                    JSONObject jsonObject =new JSONObject();
                    try {
                        jsonObject.put("time",time);
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                    if (sStartDragListenerModuleContext!=null){
                        sStartDragListenerModuleContext.invokeAndKeepAlive(jsonObject);
                    }

                }
            });
        }

    }

    /**
     * Forwards the end of a seek drag as {"time": time} to the end-drag JS callback. It has the
     * same precondition as startDragEventListener, and the image branch mirrors the video one.
     */
    private void endDragEventListener(int video) {
        if (video==0){
            smThreeVideoPlayView.setSeekComplete(new ThreeVideoBaseView.ThreeSeekComplete() {
                @Override
                public void seekCpmplete(long time) {

                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("time", time);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (sEndDragListenerModuleContext != null) {
                        sEndDragListenerModuleContext.invokeAndKeepAlive(jsonObject);
                    }
                }
            });
        }else if (video==1){
            smThreeImagePlayerView.setSeekComplete(new ThreeVideoImageBaseView.ThreeSeekComplete() {
                @Override
                public void seekCpmplete(long time) {
                    JSONObject jsonObject =new JSONObject();
                    try {
                        jsonObject.put("time",time);
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                    if (sEndDragListenerModuleContext!=null){
                        sEndDragListenerModuleContext.invokeAndKeepAlive(jsonObject);
                    }
                }
            });
        }

    }

    /**
     * Forwards player state changes as {"id": id, "state": state}. The state string is passed
     * through unchanged from the view.
     */
    private void playerEventListener(int video) {
        if (video==0){
            smThreeVideoPlayView.setCallBackState(new ThreeVideoBaseView.CallBackState() {
                @Override
                public void call_state(String id, String state) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("id", id);
                        jsonObject.put("state", state);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (sPlayerEventModuleContext != null) {
                        sPlayerEventModuleContext.invokeAndKeepAlive(jsonObject);
                    }
                }
            });
        }else if (video==1){
            smThreeImagePlayerView.setCallBackState(new ThreeVideoImageBaseView.CallBackState() {
                @Override
                public void call_state(String id, String stateStr) {
                    JSONObject jsonObject =new JSONObject();
                    try{
                        jsonObject.put("id",id);
                        jsonObject.put("state",stateStr);
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                    if (sPlayerEventModuleContext!=null){
                        sPlayerEventModuleContext.invokeAndKeepAlive(jsonObject);
                    }
                }
            });
        }

    }
    /**
     * Forwards a feedback action as an empty JSON object. Unlike the other bridges, it checks the
     * target view for null before installing.
     */
    public void feedbackEventListener(int video) {
        if (video == 0) {
            if(smThreeVideoPlayView != null){
                smThreeVideoPlayView.setFeedBack(new SmThreeVideoPlayView.FeedBack() {
                    @Override
                    public void feed() {
                        if(sFeedbackEventModuleContext != null){
                            JSONObject jsonObject = new JSONObject();
                            sFeedbackEventModuleContext.invokeAndKeepAlive(jsonObject);
                        }
                    }
                });
            }
        }else if(video == 1) {
            if(smThreeImagePlayerView != null) {
                smThreeImagePlayerView.setFeedBack(new SmThreeImagePlayerView.FeedBack() {
                    @Override
                    public void feed() {
                        if(sFeedbackEventModuleContext != null){
                            JSONObject jsonObject = new JSONObject();
                            sFeedbackEventModuleContext.invokeAndKeepAlive(jsonObject);
                        }
                    }
                });
            }
        }
    }

    /**
     * Forwards playback progress as {"id": id, "currentTime": timeStr}, keeping the time as the
     * string the view supplies.
     */
    private void currentTimeEventListener(int video) {
        if (video==0){
            smThreeVideoPlayView.setCallBackTime(new ThreeVideoBaseView.CallBackTime() {
                @Override
                public void call_Time(String id, String timeStr) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("id", id);
                        jsonObject.put("currentTime",timeStr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (sCurrentTimeEventModuleContext != null) {
                        sCurrentTimeEventModuleContext.invokeAndKeepAlive(jsonObject);
                    }
                }
            });
        }else if (video==1){
            smThreeImagePlayerView.setCallBackTime(new ThreeVideoImageBaseView.CallBackTime() {
                @Override
                public void call_Time(String id, String timeStr) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("id", id);
                        jsonObject.put("currentTime",timeStr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (sCurrentTimeEventModuleContext != null) {
                        sCurrentTimeEventModuleContext.invokeAndKeepAlive(jsonObject);
                    }
                }
            });
        }
    }

    /**
     * Delegates to jsmethod_show with null options, so each existing small view reopens with the
     * default animation and resumes playing.
     */
    public void jsmethod_apiCloseFrameFunction(com.alibaba.fastjson.JSONObject options){
        jsmethod_show(null);
    }

    /**
     * Delegates to jsmethod_hide with null options, so each existing small view closes with the
     * default animation and is paused.
     */
    public void jsmethod_apiOpenFrameFunction(com.alibaba.fastjson.JSONObject options){
        jsmethod_hide(null);
    }
    /**
     * 开始播放视频
     * @param options
     */
    @SuppressLint("ResourceType")
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void jsmethod_openPlayer(com.alibaba.fastjson.JSONObject options) {
        // A missing or null isFeedBack reads as false.
        Boolean isFeedBack = options.getBoolean("isFeedBack");
        if(isFeedBack != null && options.getBoolean("isFeedBack")){
            BaseConstants.isFeedBack = true;
        }else{
            BaseConstants.isFeedBack = false;
        }

        // Resets the per-playback progress state before every open.
        BaseConstants.isPaused = false;
        BaseConstants.LargestTime = 0;
        BaseConstants.setNewStartTime = false;

        // Only the exact string "false" disables drag control. A missing key or any other text,
        // such as "False" or "0", leaves it enabled.
        if(options.getString("dragControl") != null){
            if(options.getString("dragControl").equals("false")){
                BaseConstants.dragControl = false;
            }else{
                BaseConstants.dragControl = true;
            }
        }else{
            BaseConstants.dragControl = true;
        }
        // The same listener registration is done on two different Tools singletons, this one and
        // the one again below. An existing listener is never replaced, so the first module
        // instance to register keeps receiving onController calls.
        if(com.jalnorio.univideoplayerkit.newthreevideomodule.util.Tools.getInstance().listener == null){
            com.jalnorio.univideoplayerkit.newthreevideomodule.util.Tools.getInstance().setUZModuleListener(this);
        }
        BaseConstants.watchFromCache = false;
        // Stores "firstStart" as false in shared preferences on every open.
        SharedPreferencesUtil.saveBooleanData(BaseConstants.mainActivity,"firstStart",false);
        BaseConstants.sub="";
        BaseConstants.is = false;
        BaseConstants.is_sfp = true;
        BaseConstants.isCache = false;

        // "video_image" switches to image mode; any other or missing type is treated as double
        // (video) mode. Cache_Image and Cache_Double are only ever set to true here, never reset.
        if(options.getString("type") != null){
            if(options.getString("type").equals("video_image")){
                BaseConstants.is_imgsfp = true;
                BaseConstants.Cache_Image = true;
            }else{
                BaseConstants.is_imgsfp = false;
                BaseConstants.Cache_Double = true;
            }

        }else{
            BaseConstants.is_imgsfp = false;
            BaseConstants.Cache_Double = true;
        }

        // The subtitle text is handed to SubtitlesCoding only when present; it is also stored on
        // the model below.
        if(!TextUtils.isEmpty(options.getString("resourceSubtitle"))){
            SubtitlesCoding.code_srt(options.getString("resourceSubtitle"));
        }
        // The request-header lists are rebuilt on every open, with keys and values at matching
        // indexes. For example, {"Referer":"a"} gives keys ["Referer"] and values ["a"]. If the
        // JSON fails to parse, the lists stay empty. If httpHeaders is absent or empty, both lists
        // become null instead.
        JalnorioIsHeader.header_key_list = new ArrayList<>();
        JalnorioIsHeader.header_value_list = new ArrayList<>();
        String headers = options.getString("httpHeaders");
        if(!TextUtils.isEmpty(headers)){
            try {
                JSONObject object = new JSONObject(headers);
                Iterator<String> it = object.keys();
                while (it.hasNext()){
                    String key=  it.next();
                    JalnorioIsHeader.header_key_list.add(key);
                    // optString turns non-string values into text, so a number value 5 is stored
                    // as "5".
                    JalnorioIsHeader.header_value_list.add(object.optString(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            JalnorioIsHeader.header_key_list = null;
            JalnorioIsHeader.header_value_list = null;
        }
        if(Tools.getInstance().listener == null){
            Tools.getInstance().setUZModuleListener(this);
        }

        // Registers the command receiver only once per module, until destroy unregisters it.
        if (infoReceiver == null) {
            // 注册本地广播，接收外部对播放器的控制指令
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("module_method_broadcast");
            infoReceiver = new InfoReceiver();
            mLocalBroadcastManager = LocalBroadcastManager.getInstance(BaseConstants.mainActivity);
            mLocalBroadcastManager.registerReceiver(infoReceiver, intentFilter);
        }
        // The player counts as shown from here on, even when the type or screenMode below matches
        // nothing and no view is actually opened.
        BaseConstants.ThreeVideoIsShow = true;
        VideoConfig.videoShow = true;
        BaseConstants.fragmentManager = BaseConstants.mainActivity.getFragmentManager();
        // May be null when no theme colour has been saved.
        VideoConfig.THEMECOLOR_STRING= SharedPreferencesUtil.getStringData(BaseConstants.mainActivity,"THEMECOLOR",null);
        SFPItemModel model = new SFPItemModel();
        // The watermark is parsed from its own JSON string only when one is given.
        if(!TextUtils.isEmpty(options.getString("watermark"))){
            model.setWaterMark((SFPItemModel.WaterMark)DataFactory.getInstanceByJson(SFPItemModel.WaterMark.class,options.getString("watermark")));
        }
        // If anything in this block throws, the remaining model fields stay unset and
        // mCurrentModel keeps its previous value. The partly filled model is still passed on to
        // the view or fragment below.
        try {
            VideoItemModel.ResourceAddressBean resourceAddressBean = (VideoItemModel.ResourceAddressBean) com.jalnorio.univideoplayerkit.utils.DataFactory.getInstanceByJson(VideoItemModel.ResourceAddressBean.class, options.getString("resourceAddress"));
            SFPItemModel.RectBean rect = (SFPItemModel.RectBean) com.jalnorio.univideoplayerkit.utils.DataFactory.getInstanceByJson(SFPItemModel.RectBean.class, options.getString("rect"));
            model.setRect(rect);

            // Cloud fields come from the resource address when it has a cloud part. Otherwise the
            // three path fields are set to empty strings, and dirId and metaId are left unset.
            if (resourceAddressBean.getCouldAddress() != null) {
                model.setCloudPath(resourceAddressBean.getCouldAddress().getCloudPath());
                model.setCloudSiteCode(resourceAddressBean.getCouldAddress().getCloudSiteCode());
                model.setCloudUserName(resourceAddressBean.getCouldAddress().getCloudUserName());
                model.setDirId(resourceAddressBean.getCouldAddress().getDirId());
                model.setMetaId(resourceAddressBean.getCouldAddress().getMetaId());
            } else {
                model.setCloudPath("");
                model.setCloudSiteCode("");
                model.setCloudUserName("");
            }

            // Contain type is true only when both metaId and dirId are non-empty.
            if (!TextUtils.isEmpty(model.getMetaId()) && !TextUtils.isEmpty(model.getDirId())){
                model.setContainType(true);
            }else {
                model.setContainType(false);
            }
            model.setSubtitle(options.getString("resourceSubtitle"));
            model.setCourseID(options.getString("courseID"));
            model.setId(options.getString("id"));
            model.setTitle(options.getString("title"));
            model.setType(options.getString("type"));

            // A non-empty option overrides the resource address. For example, videoURL "a.mp4"
            // wins, while a missing or empty value falls back to the address's URL.
            model.setVideoURL(TextUtils.isEmpty(options.getString("videoURL")) ? resourceAddressBean.getVideoURL() : options.getString("videoURL"));
            model.setScreenURL(TextUtils.isEmpty(options.getString("screenURL")) ? resourceAddressBean.getScreenURL() : options.getString("screenURL"));
            model.setSeekTime(options.getString("seekTime") );
            // autoplay is passed straight through and may be null when the option is missing.
            model.setAutoplay(options.getBoolean("autoplay"));

            model.setServers(options.getObject("servers", String[].class));
            model.setTranscodeType(options.getString("transcodeType"));

            // Speed labels lose every "X" or "x", so ["1.5X","2x"] becomes ["1.5","2"]. Elements
            // must be JSON strings, because a number element fails the String cast and the outer
            // catch then skips everything after it, including the mCurrentModel update. Without
            // the option the speeds are set to null.
            if(options.get("doubleSpeed") != null ) {
                JSONArray jsonArray = new JSONArray(options.get("doubleSpeed").toString());
                String[] str = new String[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    str[i] = (String) jsonArray.get(i);
                    str[i] = str[i].replace("X","").replace("x","");
                }
                model.setDoubleSpeed(str);
            }else{
                model.setDoubleSpeed(null);
            }
            mCurrentModel = model;
        } catch (Exception e) {
            e.printStackTrace();
        }

        /**
         *  video_video：视频文件
         *  video_image：图文文件
         */
        if (TextUtils.equals("video_video", options.getString("type"))) {
            /**
             * fullScreen：全屏
             * non-fullScreen：小屏
             */
            if (TextUtils.equals("fullScreen", options.getString("screenMode"))){
                // Any inline players are removed before pushing the full-screen page when
                // ThreeVideoConfig.SmThreeVideo is set, so two players do not run at once.
                if(ThreeVideoConfig.SmThreeVideo) {
                    removeThreeVideoView_smll();
                    removeAliThreeVideoView_smll();
                }
                // The full-screen fragment receives the model under "sfpModel" as a Serializable.
                Bundle bundle = new Bundle();
                bundle.putSerializable("sfpModel", model);
                // 全屏播放
                ScreenManager.pushScreen(ThreeVideoPlayFragment.class, bundle);
            }else if (TextUtils.equals("non-fullScreen", options.getString("screenMode"))){
                // Any screenMode other than these two opens nothing.
                insertThreeVideoView_small(model);
            }
        }else if (TextUtils.equals("video_image", options.getString("type"))) {

            if (TextUtils.equals("fullScreen", options.getString("screenMode"))) {
                // In image mode only the plain and image small views are removed before going full
                // screen; the Ali view is kept.
                if (ThreeVideoConfig.SmThreeVideo) {
                    removeThreeVideoView_smll();
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("sfpModel", model);
                // 全屏播放
                ScreenManager.pushScreen(ThreeVideoPlayFragment.class, bundle);
            } else if (TextUtils.equals("non-fullScreen", options.getString("screenMode"))) {
                // Image items in inline mode use the image view, with event bridges under code 1.
                insertThreeImageView_small(model);
            }
        }

    }

    /***
     * 继续播放
     */
    public void jsmethod_start(com.alibaba.fastjson.JSONObject options) {
        // Resumes each existing small view, with no pause or foreground check.
        if(smThreeVideoPlayView != null){
            smThreeVideoPlayView.start();
        }if(smThreeVideoAliPlayView != null){
            smThreeVideoAliPlayView.start();
        }if(smThreeImagePlayerView != null){
            smThreeImagePlayerView.start();
        }
    }

    /**
     * 关闭播放器
     */
    public void jsmethod_close(com.alibaba.fastjson.JSONObject options) {
        // Removes the plain, image and big views; the Ali small view is left in place.
        removeThreeVideoView_smll();
        removeThreeVideoView_big();
    }

    /**
     * 隐藏播放器
     */
    public void jsmethod_hide(com.alibaba.fastjson.JSONObject options) {
        // Collapses each existing small view with an animation based on the current model's rect
        // height and then pauses it. A given "time" is parsed as a long and passed to the
        // animation, so a non-numeric value throws NumberFormatException to the caller. Without a
        // model or rect, the view is only paused and videoShow keeps its value.
        String time = "";
        if(options == null){
            time = "";
        }else{
            time = options.getString("time");
        }
        if(smThreeVideoPlayView != null){
            if(mCurrentModel != null && mCurrentModel.getRect() != null){
                if(TextUtils.isEmpty(time)){
                    HiddenAnimUtils.newInstance(BaseConstants.mainActivity,smThreeVideoPlayView,(int)mCurrentModel.getRect().getH()).closeAnimate(smThreeVideoPlayView);
                }else{
                    HiddenAnimUtils.newInstance(BaseConstants.mainActivity,smThreeVideoPlayView,(int)mCurrentModel.getRect().getH()).closeAnimate(smThreeVideoPlayView,Long.parseLong(time));
                }
                VideoConfig.videoShow = false;
            }
            smThreeVideoPlayView.pause();
        } if(smThreeVideoAliPlayView != null){
            if(mCurrentModel != null && mCurrentModel.getRect() != null){
                if(TextUtils.isEmpty(time)){
                    HiddenAnimUtils.newInstance(BaseConstants.mainActivity,smThreeVideoAliPlayView,(int)mCurrentModel.getRect().getH()).closeAnimate(smThreeVideoAliPlayView);
                }else{
                    HiddenAnimUtils.newInstance(BaseConstants.mainActivity,smThreeVideoAliPlayView,(int)mCurrentModel.getRect().getH()).closeAnimate(smThreeVideoAliPlayView,Long.parseLong(time));
                }
                VideoConfig.videoShow = false;
            }
            smThreeVideoAliPlayView.pause();
        } if(smThreeImagePlayerView != null){
            if(mCurrentModel != null && mCurrentModel.getRect() != null){
                if(TextUtils.isEmpty(time)){
                    HiddenAnimUtils.newInstance(BaseConstants.mainActivity,smThreeImagePlayerView,(int)mCurrentModel.getRect().getH()).closeAnimate(smThreeImagePlayerView);
                }else{
                    HiddenAnimUtils.newInstance(BaseConstants.mainActivity,smThreeImagePlayerView,(int)mCurrentModel.getRect().getH()).closeAnimate(smThreeImagePlayerView, Long.parseLong(time));
                }
                VideoConfig.videoShow = false;
            }
            smThreeImagePlayerView.pause();
        }
    }

    /**
     * 显示播放器
     */
    public void jsmethod_show(com.alibaba.fastjson.JSONObject options) {
        // Reverse of jsmethod_hide. Each existing small view expands with the rect-height
        // animation when a model and rect exist, and then starts playing. The shown flags are set
        // even when no animation ran. A non-numeric "time" throws the same way as in
        // jsmethod_hide.
        String time = "";
        if(options == null){
            time = "";
        }else{
            time = options.getString("time");
        }
        if(smThreeVideoPlayView != null){
            if(mCurrentModel != null && mCurrentModel.getRect() != null){
                if(TextUtils.isEmpty(time)){
                    HiddenAnimUtils.newInstance(BaseConstants.mainActivity,smThreeVideoPlayView,(int)mCurrentModel.getRect().getH()).openAnim(smThreeVideoPlayView);
                }else{
                    HiddenAnimUtils.newInstance(BaseConstants.mainActivity,smThreeVideoPlayView,(int)mCurrentModel.getRect().getH()).openAnim(smThreeVideoPlayView,Long.parseLong(time));
                }
            }
            smThreeVideoPlayView.start();
            BaseConstants.ThreeVideoIsShow = true;
            VideoConfig.videoShow = true;
        } if(smThreeVideoAliPlayView != null){
            if(mCurrentModel != null && mCurrentModel.getRect() != null){
                if(TextUtils.isEmpty(time)){
                    HiddenAnimUtils.newInstance(BaseConstants.mainActivity,smThreeVideoAliPlayView,(int)mCurrentModel.getRect().getH()).openAnim(smThreeVideoAliPlayView);
                }else{
                    HiddenAnimUtils.newInstance(BaseConstants.mainActivity,smThreeVideoAliPlayView,(int)mCurrentModel.getRect().getH()).openAnim(smThreeVideoAliPlayView,Long.parseLong(time));
                }
            }
            smThreeVideoAliPlayView.start();
            BaseConstants.ThreeVideoIsShow = true;
            VideoConfig.videoShow = true;
        } if(smThreeImagePlayerView != null){
            if(mCurrentModel != null && mCurrentModel.getRect() != null){
                if(TextUtils.isEmpty(time)){
                    HiddenAnimUtils.newInstance(BaseConstants.mainActivity,smThreeImagePlayerView,(int)mCurrentModel.getRect().getH()).openAnim(smThreeImagePlayerView);
                }else{
                    HiddenAnimUtils.newInstance(BaseConstants.mainActivity,smThreeImagePlayerView,(int)mCurrentModel.getRect().getH()).openAnim(smThreeImagePlayerView, Long.parseLong(time));
                }
            }
            smThreeImagePlayerView.start();
            BaseConstants.ThreeVideoIsShow = true;
            VideoConfig.videoShow = true;
        }
    }

    /**
     * 暂停播放器
     */
    public void jsmethod_pause(com.alibaba.fastjson.JSONObject options) {
        // Pauses each existing small view. The full-screen fragment is not touched.
        if (smThreeVideoPlayView != null){
            smThreeVideoPlayView.pause();
        }
        if (smThreeVideoAliPlayView != null){
            smThreeVideoAliPlayView.pause();
        }
        if (smThreeImagePlayerView != null){
            smThreeImagePlayerView.pause();
        }
    }

    /**
     * 停止播放器
     */
    public void jsmethod_stop(com.alibaba.fastjson.JSONObject options) {
        // Stops each existing small view. The full-screen fragment is not touched.
        if (smThreeVideoPlayView != null){
            smThreeVideoPlayView.stop();
        }
        if (smThreeVideoAliPlayView != null){
            smThreeVideoAliPlayView.stop();
        }
        if (smThreeImagePlayerView != null){
            smThreeImagePlayerView.stop();
        }
    }

    /**
     * 全屏与小屏切换
     *
     * @param options
     */
    public void jsmethod_toggleFullScreen(com.alibaba.fastjson.JSONObject options) {
        /**
         * 默认屏幕为竖屏 Configuration.ORIENTATION_PORTRAIT ；当屏幕正向旋转，则为横屏
         * Configuration.ORIENTATION_LANDSCAPE
         */
        if(BaseConstants.mainActivity.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
            // The decision uses the current configuration orientation, so each call flips between
            // portrait and landscape. The requested orientation then stays locked until it is
            // changed again.
            BaseConstants.mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else{
            BaseConstants.mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * 设置播放状态监听
     */
    public void jsmethod_playerEventListener(UniJSCallback context){
        // Also stored in VideoConfig so other code can report player events to the same JS
        // callback.
        sPlayerEventModuleContext = context;
        VideoConfig.sPlayerEventModuleContext = context;
    }
    /**
     * 当前播放时间
     */
    public void jsmethod_currentTimeEventListener(UniJSCallback context){
        // Read by the current-time bridges each time the view reports progress.
        sCurrentTimeEventModuleContext = context;
    }
    /**
     * 设置拖拽开始监听
     */
    public void jsmethod_startDragEventListener(UniJSCallback context){
        // Read by the start-drag bridges when a seek drag begins.
        sStartDragListenerModuleContext = context;
    }
    /**
     * 设置拖拽结束监听
     */
    public void jsmethod_endDragEventListener(UniJSCallback context){
        // Read by the end-drag bridges when a seek completes.
        sEndDragListenerModuleContext = context;
    }
    /**
     * 设置反馈监听
     */
    public void jsmethod_feedbackEventListener(UniJSCallback context){
        // Read by the feedback bridges.
        sFeedbackEventModuleContext = context;
    }
    /**
     * 设置关闭监听
     */
    public void jsmethod_closeEventListener(UniJSCallback context){
        // While set, onController codes 30033, 30069 and 30035 report the closing view's id here
        // instead of popping the screen.
        VideoConfig.moduleContext = context;
    }

    /**
     * 全屏播放页（ThreeVideoPlayFragment）是否打开
     */
    private boolean isFullScreenPage(){
        // True only while the current screen is the full-screen player fragment and it is
        // attached.
        return BaseConstants.currentScreen instanceof ThreeVideoPlayFragment && BaseConstants.currentScreen.isAdded();
    }

    /**
     * 获取播放状态
     */
    public void jsmethod_getPlayState(UniJSCallback context){
        // The callback fires once for each source that exists: each small view, plus the
        // full-screen page when it is open. If none exists, it is never called. Every reply has
        // the same shape, {"id", "playState"}, with "play" or "pause".
        if (smThreeVideoPlayView != null){
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("id",smThreeVideoPlayView.getItemID());
                jsonObject.put("playState",smThreeVideoPlayView.isPlaying() ? "play" : "pause");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            context.invokeAndKeepAlive(jsonObject);
        }
        if (smThreeImagePlayerView != null){
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("id",smThreeImagePlayerView.getItemID());
                jsonObject.put("playState",smThreeImagePlayerView.isPlaying() ? "play" : "pause");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            context.invokeAndKeepAlive(jsonObject);
        }
        if (smThreeVideoAliPlayView != null){
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("id",smThreeVideoAliPlayView.getItemID());
                jsonObject.put("playState",smThreeVideoAliPlayView.isPlaying() ? "play" : "pause");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            context.invokeAndKeepAlive(jsonObject);
        }
        if (isFullScreenPage()){
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("id",mCurrentModel != null ? mCurrentModel.getId() : "");
                // The full-screen state is read from the fragment's static video screen, and the
                // id comes from mCurrentModel.
                jsonObject.put("playState",ThreeVideoBaseFragment.fm_video_screen.getVideoView().isPlaying() ? "play" : "pause");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            context.invokeAndKeepAlive(jsonObject);
        }
    }
    /**
     * 当前时间
     */
    public void jsmethod_getCurrentTime(UniJSCallback context){
        // Reports {"id", "currentTime"} once for each existing source, in the same order as
        // jsmethod_getPlayState.
        if (smThreeVideoPlayView != null){
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("id",smThreeVideoPlayView.getItemID());
                jsonObject.put("currentTime",smThreeVideoPlayView.getCurrentTime());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            context.invokeAndKeepAlive(jsonObject);
        }
        if (smThreeImagePlayerView != null){
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("id",smThreeImagePlayerView.getItemID());
                jsonObject.put("currentTime",smThreeImagePlayerView.getCurrentTime());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            context.invokeAndKeepAlive(jsonObject);
        }
        if (smThreeVideoAliPlayView != null){
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("id",smThreeVideoAliPlayView.getItemID());
                jsonObject.put("currentTime",smThreeVideoAliPlayView.getCurrentTime());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            context.invokeAndKeepAlive(jsonObject);
        }
        if (isFullScreenPage()){
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("id",mCurrentModel != null ? mCurrentModel.getId() : "");
                // Milliseconds are divided as integers and sent as a string, so a position of
                // 65432 ms is reported as "65".
                jsonObject.put("currentTime",String.valueOf(ThreeVideoBaseFragment.fm_video_screen.getVideoView().getCurrentPosition() / 1000));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            context.invokeAndKeepAlive(jsonObject);
        }
    }
    /**
     * 总时长
     */
    public void jsmethod_getTotalTime(UniJSCallback context){
        // Reports {"id", "totalTime"} once for each existing source. For the full-screen page, the
        // duration is given in whole seconds as a string, for example 125900 ms becomes "125".
        if (smThreeVideoPlayView != null){
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("id",smThreeVideoPlayView.getItemID());
                jsonObject.put("totalTime",smThreeVideoPlayView.getTotalTime());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            context.invokeAndKeepAlive(jsonObject);
        }
        if (smThreeImagePlayerView != null){
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("id",smThreeImagePlayerView.getItemID());
                jsonObject.put("totalTime",smThreeImagePlayerView.getTotalTime());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            context.invokeAndKeepAlive(jsonObject);
        }
        if (smThreeVideoAliPlayView != null){
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("id",smThreeVideoAliPlayView.getItemID());
                jsonObject.put("totalTime",smThreeVideoAliPlayView.getTotalTime());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            context.invokeAndKeepAlive(jsonObject);
        }
        if (isFullScreenPage()){
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("id",mCurrentModel != null ? mCurrentModel.getId() : "");
                jsonObject.put("totalTime",String.valueOf(ThreeVideoBaseFragment.fm_video_screen.getVideoView().getDuration() / 1000));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            context.invokeAndKeepAlive(jsonObject);
        }
    }

    /**
     * 设置当前视频位置
     */
    public void jsmethod_seekTo(com.alibaba.fastjson.JSONObject options){
        // seconds must be an integer string. A missing or non-numeric value is logged and falls
        // back to 0, which seeks to the start. "12" becomes seekTo(12000) on each existing small
        // view.
        int seconds = 0;
        try {
            String secondsStr = options.getString("seconds");
            seconds = Integer.parseInt(secondsStr);
        }catch (Exception e){
            e.printStackTrace();
        }
        if (smThreeVideoPlayView != null){
            smThreeVideoPlayView.seekTo(seconds * 1000);
        }
        if (smThreeVideoAliPlayView != null){
            smThreeVideoAliPlayView.seekTo(seconds * 1000);
        }
        if (smThreeImagePlayerView != null){
            smThreeImagePlayerView.seekTo(seconds * 1000);
        }
    }

    /**
     * 屏幕旋转回调
     */
    public void jsmethod_rotateScreenEventListener(UniJSCallback context){
        // Installs the rotation callback on only the first existing view in the order plain, then
        // image, and never on the Ali view. If neither view exists yet, nothing is installed, so
        // call this after opening.
        if (smThreeVideoPlayView != null){
            smThreeVideoPlayView.setOrientation(new SmThreeVideoPlayView.ScreenOrientation() {
                @Override
                public void orientationChange(boolean isFullScreen) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("isFullScreen",isFullScreen);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    context.invokeAndKeepAlive(jsonObject);
                }
            });
        }else if (smThreeImagePlayerView !=null){
            smThreeImagePlayerView.setOrientation(new SmThreeImagePlayerView.ScreenOrientation() {
                @Override
                public void orientationChange(boolean isFullScreen) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("isFullScreen",isFullScreen);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    context.invokeAndKeepAlive(jsonObject);
                }
            });
        }
    }

    /**
     * 查看回放是否全屏
     */
    public void jsmethod_isFullScreen(UniJSCallback context){
        // Full screen here means the activity's current configuration is landscape. One reply
        // {"id", "isFullScreen"} is sent for each existing small view.
        if (smThreeVideoPlayView != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("id",smThreeVideoPlayView.getItemID());
                if (BaseConstants.mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    jsonObject.put("isFullScreen", true);
                } else {
                    jsonObject.put("isFullScreen", false);
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
            context.invokeAndKeepAlive(jsonObject);
        }
        if (smThreeImagePlayerView != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("id",smThreeImagePlayerView.getItemID());
                if (BaseConstants.mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    jsonObject.put("isFullScreen", true);
                } else {
                    jsonObject.put("isFullScreen", false);
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
            context.invokeAndKeepAlive(jsonObject);
        }
        if (smThreeVideoAliPlayView != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("id",smThreeVideoAliPlayView.getItemID());
                if (BaseConstants.mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    jsonObject.put("isFullScreen", true);
                } else {
                    jsonObject.put("isFullScreen", false);
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
            context.invokeAndKeepAlive(jsonObject);
        }
    }

    /**
     * 设置学习记录相关接口地址
     */
    public void jsmethod_setRecord(com.alibaba.fastjson.JSONObject options) {
        // The three record URLs are kept in memory and also saved to preferences under the same
        // key names.
        VideoConfig.saveBreakpointUrl = options.getString("saveBreakpointUrl");
        VideoConfig.learnRecordUrl = options.getString("learnRecordUrl");
        VideoConfig.queryRecordUrl = options.getString("queryRecordUrl");

        // The login id is copied once, when this method runs, so a later change to
        // BaseConstants.LoginId is not picked up.
        VideoConfig.loginId = BaseConstants.LoginId;

        SharedPreferencesUtil.saveStringData(BaseConstants.mainActivity,"saveBreakpointUrl",options.getString("saveBreakpointUrl"));
        SharedPreferencesUtil.saveStringData(BaseConstants.mainActivity,"learnRecordUrl",options.getString("learnRecordUrl"));
        SharedPreferencesUtil.saveStringData(BaseConstants.mainActivity,"queryRecordUrl",options.getString("queryRecordUrl"));

        String cookie = options.getString("cookie");
        // A cookie containing "UNTYXLCOOKIE" is saved as given. Otherwise the WebView cookie for
        // learnRecordUrl is saved instead. When neither applies, the stored cookie is left
        // unchanged.
        if(cookie != null && cookie.contains("UNTYXLCOOKIE")){
            SharedPreferencesUtil.saveStringData(BaseConstants.mainActivity,"cookie",cookie);
        }else{
            if(!TextUtils.isEmpty(VideoConfig.learnRecordUrl)){
                String url = VideoConfig.learnRecordUrl;
                String cookiesaved = CookieUtil.getCookie(BaseConstants.mainActivity,url);
                SharedPreferencesUtil.saveStringData(BaseConstants.mainActivity,"cookie",cookiesaved);
            }

        }
    }


    /**
     * Parses the record list from the "data" JSON and hands it to the plain small view, or else to
     * the image view. The Ali view and the full-screen page do not receive it.
     */
    public void jsmethod_videoLearnRecord(com.alibaba.fastjson.JSONObject options){
        String queryRecordStr = options.getString("data");
        VUEQueryLearnRecordModel queryLearnRecordModel = (VUEQueryLearnRecordModel) DataFactory.getInstanceByJson(VUEQueryLearnRecordModel.class, queryRecordStr);
        VUEQueryLearnRecordModel.DataBean data = queryLearnRecordModel.getData();
        if (smThreeVideoPlayView != null){
            smThreeVideoPlayView.setRecordsListData(data);
        }else if (smThreeImagePlayerView != null){
            smThreeImagePlayerView.setRecordsListData(data);
        }
    }

    /**
     * Dispatches control codes from the player views. 30001 removes the plain and image small
     * views, 30000 the Ali view and 30002 the big view. 30033, 30069 and 30035 report the id of
     * the plain, image or Ali view to the close callback, or pop the current screen when none is
     * set. 30034 and 30036 raise views to the top of their parent.
     */
    @Override
    public void onController(int conrolCode, Bundle bundle) {
        if(conrolCode == 30001){
            removeThreeVideoView_smll();
        }
        else if(conrolCode == 30000){
            removeAliThreeVideoView_smll();
        }
        else if(conrolCode == 30002){
            removeThreeVideoView_big();
        }
        else if (conrolCode == 30033) {
            if (VideoConfig.moduleContext != null) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    // An empty id is sent when the view is already gone.
                    jsonObject.put("id",smThreeVideoPlayView != null ? smThreeVideoPlayView.getItemID() : "");
                    VideoConfig.moduleContext.invokeAndKeepAlive(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                ScreenManager.pullScreen();
            }
        }else if (conrolCode == 30069){
            if (VideoConfig.moduleContext != null) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("id",smThreeImagePlayerView != null ? smThreeImagePlayerView.getItemID() : "");
                    VideoConfig.moduleContext.invokeAndKeepAlive(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                ScreenManager.pullScreen();
            }
        }
        else if (conrolCode == 30035) {
            if (VideoConfig.moduleContext != null) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("id",smThreeVideoAliPlayView != null ? smThreeVideoAliPlayView.getItemID() : "");
                    VideoConfig.moduleContext.invokeAndKeepAlive(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                ScreenManager.pullScreen();
            }
        }
        else if(conrolCode == 30034){
           if (smThreeVideoPlayView != null){
               smThreeVideoPlayView.bringToFront();
           }
            if (smThreeImagePlayerView != null){
                smThreeImagePlayerView.bringToFront();
            }
        }
        else if(conrolCode == 30036){
            if (smThreeVideoAliPlayView != null){
                smThreeVideoAliPlayView.bringToFront();
            }
        }

    }

    /**
     * 资源已下载时打开离线播放
     */
    public void jsmethod_downloadResourcesKit(com.alibaba.fastjson.JSONObject options) {
        // Opens offline playback for a section that has already been downloaded. The download
        // record is looked up by a ResDownloadBean carrying only the section id, serialised to
        // JSON. Nothing happens if the section is not downloaded or if the check throws.
        if (Tools.getInstance().listener == null) {
            Tools.getInstance().setUZModuleListener(this);
        }
        // Marks playback as coming from cache before the download check, so the flag is set even
        // when nothing opens.
        BaseConstants.isCache = true;
        String sectionId = options.getString("sectionId_info");
        ResDownloadBean resDownloadBean = new ResDownloadBean();
        resDownloadBean.setId(sectionId);
        String jsonStr = DataFactory.objToJson(resDownloadBean);
        try {
            if (ResDownloadManager.getInstanceManager(BaseConstants.mainActivity).isDownloaded(jsonStr, "")) {
                offlineOfCheck(jsonStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    //离线缓存
    private void offlineOfCheck(String model) {
        // Checks the download state again. The toast branch runs only if the state changed since
        // the caller's check.
        if(ResDownloadManager.getInstanceManager(BaseConstants.mainActivity).isDownloaded(model,"")){
            MCDownloadNode mcDownloadNode = ResDownloadManager.getInstanceManager(BaseConstants.mainActivity).getTaskNode(model,"");
            // Only nodes of the SFP type open the offline activity, which gets the node's section
            // id under "sectionId_info" inside an "INFO" bundle. Other node types do nothing.
            if(mcDownloadNode.getNodeType().equals(MCBaseDefine.MCDownloadNodeType.MC_SFP_TYPE)){
                Intent intent = new Intent(BaseConstants.mainActivity, SFPMediaOffLineActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("sectionId_info", mcDownloadNode.getSectionId());
                intent.putExtra("INFO", bundle);
                BaseConstants.mainActivity.startActivity(intent);
            }
        }else{
            Toast.makeText(BaseConstants.mainActivity, "已添加下载，请在离线中心查看", Toast.LENGTH_SHORT).show();
        }
    }

    private void actionStatus(String status){

    }

}

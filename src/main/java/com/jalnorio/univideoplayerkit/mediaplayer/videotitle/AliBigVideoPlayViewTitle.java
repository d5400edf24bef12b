/*
 * Plays a video in a title-bar player view and pauses or resumes it as connectivity changes. The
 * constructor registers a broadcast receiver. setData copies a VideoItemModel into a fresh section
 * and calls preparePlay, which starts playback on Wi-Fi, when userIsClick is set, or when the
 * saved ALLOWSWITCH preference is on; otherwise it shows the not-Wi-Fi panel. startNewVideo
 * installs a listener that forwards player events to callBackState as string codes, then passes
 * the decoded header URL and seek time to the player. onDestroy unregisters the receiver, removes
 * the fragment and releases the player.
 */
package com.jalnorio.univideoplayerkit.mediaplayer.videotitle;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.RequiresApi;

import com.jalnorio.univideoplayerkit.download.model.MCSectionModel;
import com.jalnorio.univideoplayerkit.download.network.MCNetwork;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VideoItemModel;
import com.jalnorio.univideoplayerkit.utils.DataFactory;
import com.jalnorio.univideoplayerkit.utils.Tools;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.manager.ThreadManager;
import com.jalnorio.webkit.baselib.utils.AndroidLiuHaiUtils;
import com.jalnorio.webkit.baselib.utils.DisplayUtils;
import com.jalnorio.webkit.baselib.utils.VideoToastUtils;
import com.jalnorio.webkit.unimainframekit.config.ConstantConfig;
import com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil;

public class AliBigVideoPlayViewTitle extends AliJalnorioVideoViewTitle implements View.OnClickListener, AliJalnorioVideoViewTitle.FullScreenCallBack, AliJalnorioVideoViewTitle.FixBtnCallBack {
    /**
     * Receives 1 from adjustVideoView when the player is full screen and 2 otherwise.
     */
    public toogleScreen toogleScreen;
    public AliJalnorioVideoViewTitle bigVideoPlayView;
    private NetWorkBroadCastReceiver mReceiver;
    /**
     * Header URL taken from the model; startNewVideo returns at once while this is null or empty.
     */
    private String play_URL;
    /**
     * Player position sampled on each connectivity broadcast; a value of 0 makes the receiver call
     * startNewVideo instead of start(position).
     */
    private int currentPosition;
    /**
     * Starts false; when true, preparePlay plays on mobile data without checking the preference.
     */
    private boolean userIsClick = false;
    /**
     * Set by preparePlay; while false, a connectivity broadcast resumes playback on any network
     * instead of requiring Wi-Fi, cache or the allow-switch preference.
     */
    boolean isStartPlay;

    /**
     * The receiver stays registered until onDestroy; the second action is registered but onReceive
     * ignores every action except connectivity changes.
     */
    public AliBigVideoPlayViewTitle(Context context, boolean isShowNext) {
        super(context, isShowNext);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction("module_method_broadcast");
        mReceiver = new NetWorkBroadCastReceiver();
        context.registerReceiver(mReceiver, filter);
    }

    public class NetWorkBroadCastReceiver extends BroadcastReceiver {
        @SuppressLint("ResourceType")
        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                int lastPosition = currentPosition;
                // Position is sampled before the foreground check, so it stays current even while
                // the app is in the background.
                currentPosition = getCurrentPosition();
                // In the background nothing is paused or resumed; only the position is recorded.
                if(!BaseConstants.isAppOnForeground) return;
                // Offline and not playing from cache: pause and hide the media controller.
                if (!MCNetwork.checkedNetwork(BaseConstants.mainActivity) && !BaseConstants.isCache) {
                    // 网络断开
                    pause();
                    if (!MCNetwork.checkedNetwork(BaseConstants.mainActivity)) {
                        mRlNotWifiStatu.setVisibility(View.GONE);
                        tv_wifi_set.setVisibility(View.GONE);
                    } else {
                        mRlNotWifiStatu.setVisibility(View.VISIBLE);
                        tv_wifi_set.setVisibility(View.VISIBLE);
                    }

                    ali_fragment.hideMediaController_();
                } else {
                    Boolean allow = false;
                    boolean isContected = MCNetwork.isWifiContected(BaseConstants.mainActivity);
                    // Connected but not on Wi-Fi, not cached and the allow-switch preference off:
                    // pause, show the not-Wi-Fi panel (the network check is true here) and hide
                    // the controller.
                    if (!BaseConstants.isCache && !isContected && !SharedPreferencesUtil.getBooleanData(BaseConstants.mainActivity, ConstantConfig.ALLOWSWITCH, allow)) {
                        pause();
                        if (!MCNetwork.checkedNetwork(BaseConstants.mainActivity)) {
                            mRlNotWifiStatu.setVisibility(View.GONE);
                            tv_wifi_set.setVisibility(View.GONE);
                        } else {
                            mRlNotWifiStatu.setVisibility(View.VISIBLE);
                            tv_wifi_set.setVisibility(View.VISIBLE);
                        }
                        ali_fragment.hideMediaController_();
                    } else {
                        // On mobile data with the preference on, a toast tells the user that
                        // mobile data is being used before playback resumes.
                        if (!isContected && SharedPreferencesUtil.getBooleanData(BaseConstants.mainActivity, ConstantConfig.ALLOWSWITCH, allow)) {
                            VideoToastUtils.getInstance().showBottomToast(BaseConstants.mainActivity, "当前正在使用流量播放");
                        }
                        // 网络正常连接
                        if (BaseConstants.isCache || isContected || !isStartPlay || SharedPreferencesUtil.getBooleanData(BaseConstants.mainActivity, ConstantConfig.ALLOWSWITCH, allow)) {
                            if (currentPosition != 0) {  //只有当视频播放已经开始一段时间后，才恢复播放
                                if (!BaseConstants.isPaused) {
                                    start(currentPosition);
                                }
                            } else {//还没有播放进度，直接播放新视频
                                if (!BaseConstants.isPaused) {
                                    startNewVideo();
                                }
                            }
                            mRlNotWifiStatu.setVisibility(View.GONE);
                            tv_wifi_set.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    /**
     * 播放视频
     */
    public void setData(VideoItemModel videoItemModel) {
        // Each call replaces the section and re-registers the click, full-screen and fix-button
        // callbacks. A null model still does this setup but starts nothing.
        mCurrentPlaySection = new MCSectionModel();
        initWithActivity(BaseConstants.mainActivity);
        setOnClickListener(this);
        setFullScreenCallBack(this);
        setFixBtnCallBack(this);
        if (videoItemModel != null) {
            mCurrentPlaySection.setId(videoItemModel.getId());
            mCurrentPlaySection.setCourseId(videoItemModel.getCourseID());
            mCurrentPlaySection.setName(videoItemModel.getTitle());
            mCurrentPlaySection.setTitle(videoItemModel.getTitle());
            mCurrentPlaySection.setRect(videoItemModel.getRect());
            mCurrentPlaySection.setMediaUrl(videoItemModel.getResourceUrl());
            // The seek time stored here is what startNewVideo later hands to setMediaUrlAndTime.
            mCurrentPlaySection.setSeekTime(videoItemModel.getSeekTime());
            if (videoItemModel.getM3U8Info() != null) {
                mCurrentPlaySection.setM3U8Info(videoItemModel.getM3U8Info());
            }
            // Playback uses the header URL, not the resource URL stored in the section above.
            play_URL = videoItemModel.getVideoHeaderURL();
            // Double speed is applied only when the fragment already exists.
            if(ali_fragment != null) ali_fragment.setDoubleSpeed(videoItemModel.getDoubleSpeed());
            preparePlay();
        }
    }

    /**
     * Chooses between starting now and showing the not-Wi-Fi panel. It keeps isStartPlay in step
     * so the receiver knows how to react later.
     */
    private void preparePlay() {
        if (mRlNotWifiStatu != null){
            mRlNotWifiStatu.setOnClickListener(this);
        }
        // With no network nothing plays; once a connection arrives, the receiver sees isStartPlay
        // false and starts the video.
        if (!MCNetwork.checkedNetwork(mContext)) {//无网络
            isStartPlay = false;
        } else {//有网络
            if (MCNetwork.isWifiContected(mContext) || (!MCNetwork.isWifiContected(mContext) && userIsClick) || SharedPreferencesUtil.getBooleanData(BaseConstants.mainActivity, ConstantConfig.ALLOWSWITCH, false)) {
                startNewVideo();
                if (mRlNotWifiStatu != null && mRlNotWifiStatu.getVisibility() == View.VISIBLE) {
                    mRlNotWifiStatu.setVisibility(View.GONE);
                    tv_wifi_set.setVisibility(View.GONE);
                }
                isStartPlay = true;
            } else {
                // On mobile data without the preference, playback waits and the panel asks the
                // user to act.
                if (!userIsClick) {
                    isStartPlay = false;
                    mRlNotWifiStatu.setVisibility(View.VISIBLE); //  显示非wifi
                    tv_wifi_set.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Callback told of screen-mode changes: 1 means full screen and 2 means not full screen.
     */
    public interface toogleScreen {
        void toogleScreen(int full);
    }

    public void setToogleScreen(AliBigVideoPlayViewTitle.toogleScreen toogleScreen) {
        this.toogleScreen = toogleScreen;
    }

    public void setBigVideoView(AliJalnorioVideoViewTitle smallVideoPlayView) {
        bigVideoPlayView = smallVideoPlayView;
    }

    /**
     * The listener forwards play, complete and prepare through the UI handler. Pause and skip call
     * callBackState directly on the calling thread. A skip with forwardOrBackward 1 sends "9"; any
     * other value sends "10".
     */
    public void startNewVideo() {
        if(TextUtils.isEmpty(play_URL)) return;
        setAliLisener(new AliBackStateComplete() {
            @Override
            public void ali_backStatePlay() {
                ThreadManager.postTaskToUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        if (callBackState != null) callBackState.call_back_state("", "5");
                    }
                });
            }

            @Override
            public void ali_backStatePause() {
                if (callBackState != null) callBackState.call_back_state("", "6");
            }

            @Override
            public void ali_backStateComplete(long position, long duration) {
                ThreadManager.postTaskToUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        if (callBackState != null) callBackState.call_back_state("", "7");
                    }
                });
            }

            @Override
            public void ali_backStatePrepare() {
                ThreadManager.postTaskToUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        if (callBackState != null) {
                            callBackState.call_back_state("", "3");
                        }
                    }
                });
            }

            @Override
            public void ali_backStateSkip(int forwardOrBackward, int totalOffsetTime) {
                // 0 快退
                //1 快进
                if (callBackState != null) {
                    if (forwardOrBackward == 1) {
                        callBackState.call_back_state("", "9");
                    } else {
                        callBackState.call_back_state("", "10");
                    }

                }
            }
        });
        // A missing seek time becomes an empty string; the third argument is always empty.
        if (mCurrentPlaySection != null) {
            // The stored header URL is URL-decoded through DataFactory before it reaches the
            // player.
            setMediaUrlAndTime(DataFactory.toURLDecoded(play_URL),
                    TextUtils.isEmpty(mCurrentPlaySection.getSeekTime()) ? ""
                            : mCurrentPlaySection.getSeekTime(), "");
        } else {
            setMediaUrlAndTime(DataFactory.toURLDecoded(play_URL), "", "");
        }
    }

    public void removeFragment() {
        if (ali_fragment != null) {
            FragmentManager fragmentManager = parentActivity.getFragmentManager();
            // FragmentManager.isDestroyed needs API 17, so older devices skip removal entirely.
            if (Build.VERSION.SDK_INT < 17 || fragmentManager == null || fragmentManager.isDestroyed()) {
                return;
            }

            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            if (fragmentTransaction != null) {
                fragmentTransaction.remove(ali_fragment).commit();
                // Executing pending transactions makes the removal finish before onDestroy goes on
                // to release().
                fragmentManager.executePendingTransactions();
            }
        }
    }

    /**
     * Unregistering comes first; a second call would make unregisterReceiver throw because the
     * receiver is no longer registered.
     */
    public void onDestroy() {
        mContext.unregisterReceiver(mReceiver);
        removeFragment();
        release();
    }

    /**
     * Clicks on this view and on the not-Wi-Fi panel, both routed here, have no effect.
     */
    @Override
    public void onClick(View view) {
    }

    @Override
    public void clickBack() {
        // Back is passed to the Tools listener as controller code 20022 with an empty Bundle.
        Tools.getInstance().listener.onController(20022, new Bundle());
    }

    /**
     * Sizes mRootView to the DisplayUtils dimensions on the UI thread. If the params are not
     * MarginLayoutParams, a copy is made so the margins can be zeroed.
     */
    private void setFullScreen() {
        ThreadManager.postTaskToUIHandler(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams = mRootView.getLayoutParams();
                layoutParams.height = DisplayUtils.getInstance(mContext).getDpiH(mContext);
                layoutParams.width = DisplayUtils.getInstance(mContext).getDpiW(mContext);
                mRootView.setLayoutParams(layoutParams);
                ViewGroup.MarginLayoutParams marginLayoutParams;
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                } else {
                    marginLayoutParams = new ViewGroup.MarginLayoutParams(layoutParams);
                }
                marginLayoutParams.setMargins(0, 0, 0, 0);
                mRootView.setLayoutParams(marginLayoutParams);
            }
        });
    }

    private void setVerticalScreen() {
        ThreadManager.postTaskToUIHandler(new Runnable() {
            @Override
            public void run() {
                // This is checked inside the posted task, so a run that arrives late cannot shrink
                // a view that has since gone full screen or vertical-full.
                if (isFullScreen() == true || BaseConstants.isVerticalFull) return;
                ViewGroup.LayoutParams layoutParams = mRootView.getLayoutParams();
                int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels; // 屏幕宽（像素，如：480px）
                // The height is a 16:9 ratio of the screen width in integer pixels: a width of
                // 1080 gives 1080*9/16 = 607.
                layoutParams.height = screenWidth * 9 / 16;
                layoutParams.width = DisplayUtils.getInstance(mContext).getDpiW(mContext);
                mRootView.setLayoutParams(layoutParams);
                ViewGroup.MarginLayoutParams marginParam;
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    marginParam = (ViewGroup.MarginLayoutParams) layoutParams;
                } else {
                    marginParam = new ViewGroup.MarginLayoutParams(layoutParams);
                }
                // The top margin keeps the player below the notch when there is one, and otherwise
                // below the status bar.
                if (AndroidLiuHaiUtils.hasNotchScreen(BaseConstants.mainActivity)) {
                    marginParam.setMargins(0, AndroidLiuHaiUtils.getNotchScreenHeight(BaseConstants.mainActivity), 0, 0);
                } else {
                    marginParam.setMargins(0, AndroidLiuHaiUtils.getStatusBarHeight(BaseConstants.mainActivity), 0, 0);
                }
                mRootView.setLayoutParams(marginParam);
            }
        });
    }

    @Override
    public void adjustVideoView() {
        // The callback is told of the new mode before the layout task is posted.
        if (isFullScreen()) {
            if (toogleScreen != null) {
                toogleScreen.toogleScreen(1);
            }
            setFullScreen();
        } else {
            if (toogleScreen != null) {
                toogleScreen.toogleScreen(2);
            }
            setVerticalScreen();
        }
    }
}

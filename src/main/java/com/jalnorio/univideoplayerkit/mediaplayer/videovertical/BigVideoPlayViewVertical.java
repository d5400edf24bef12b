/*
 * Wraps a vertical video player view so that one lesson section from a VerticalVideoItemModel is
 * played, paused and resumed as the phone's network changes between Wi-Fi, mobile data and none. A
 * receiver registered in each constructor saves the play position and either resumes from it or
 * shows a "not on Wi-Fi" overlay, and a tap on that overlay lets playback continue on mobile data.
 * The usual call order is: construct, then setData, which fills the current section and reaches
 * startNewVideo through preparePlay; onDestroy then unregisters the receiver, stops the timers and
 * commits learn time and records. Play state codes go to callBackState and the position in seconds
 * goes to callBackTime every second. Much of the state is shared through static BaseConstants
 * flags and the static userIsClick.
 */
package com.jalnorio.univideoplayerkit.mediaplayer.videovertical;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.RequiresApi;

import com.jalnorio.univideoplayerkit.R;
import com.jalnorio.univideoplayerkit.download.model.MCSectionModel;
import com.jalnorio.univideoplayerkit.download.network.MCNetwork;
import com.jalnorio.univideoplayerkit.learnrecord.model.VUEQueryLearnRecordModel;
import com.jalnorio.univideoplayerkit.learntime.DBManager;
import com.jalnorio.univideoplayerkit.learntime.model.LearnTimeModel;
import com.jalnorio.univideoplayerkit.mediaplayer.AnnProgress;
import com.jalnorio.univideoplayerkit.mediaplayer.model.MediaLineModel;
import com.jalnorio.univideoplayerkit.mediaplayer.model.PlaceMentModel;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VerticalVideoDirectoryModel;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VerticalVideoItemModel;
import com.jalnorio.univideoplayerkit.quantity.VideoConfig;
import com.jalnorio.univideoplayerkit.utils.DataFactory;
import com.jalnorio.univideoplayerkit.utils.StringUtils;
import com.jalnorio.univideoplayerkit.utils.Tools;
import com.jalnorio.univideoplayerkit.window.floatwindow.FloatWindowManager;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.manager.ThreadManager;
import com.jalnorio.webkit.baselib.utils.AndroidLiuHaiUtils;
import com.jalnorio.webkit.baselib.utils.ColoredToast;
import com.jalnorio.webkit.baselib.utils.DisplayUtils;
import com.jalnorio.webkit.baselib.utils.VideoToastUtils;
import com.jalnorio.webkit.unimainframekit.config.ConstantConfig;
import com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 播放大窗口，含有增加了底部的网络监听等
 */
public class BigVideoPlayViewVertical extends JalnorioVideoViewVertical implements JalnorioVideoViewVertical.FullScreenCallBack, View.OnClickListener
        , JalnorioVideoViewVertical.FixBtnCallBack {

    /**
     * Registered in each constructor and unregistered only in onDestroy, which then sets it to
     * null.
     */
    private NetWorkBroadCastReceiver mReceiver;
    /**
     * Saved position in the player's time unit, which updateSeekbar divides by 1000 to get
     * seconds; 0 means no position is saved, and each resume sets it back to 0.
     */
    private int currentPosition;//NO WiFi，获取当前时间
    private String play_URL;//当前播放的URL
    /**
     * Static, so a tap on the overlay in one instance changes how every instance treats mobile
     * data; nothing in this class sets it back to false.
     */
    private static boolean userIsClick;
    public toogleScreen toogleScreen;//横竖屏接口回调
    /**
     * Runs the per-second position task created by updateSeekbar; created lazily and set to null
     * by removeTask.
     */
    private Timer timer;
    private TimerTask task;
    /**
     * Runs the learn-record upload task; created lazily in startTaskRecord and set to null by
     * removeTask.
     */
    private Timer timerRecord;
    private TimerTask taskRecord;
    public DBManager dbManager = new DBManager();
    private String video_subtile;
    /**
     * End times of the records drawn by showRecordLineNew; its maximum gives
     * BaseConstants.LargestTime.
     */
    private List<Long> largestTime = new ArrayList<>();//最大播放时间


    public interface toogleScreen {
        void toogleScreen(final int orientationMode);//1横屏，2竖屏
    }

    public void setToogleScreen(toogleScreen toogleScreen) {
        this.toogleScreen = toogleScreen;
    }

    /**
     * Each instance registers its receiver on the given context here, so onDestroy must be called
     * to unregister it.
     */
    public BigVideoPlayViewVertical(Context context) {
        super(context);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("module_method_broadcast");
        mReceiver = new NetWorkBroadCastReceiver();
        context.registerReceiver(mReceiver, filter);
    }

    /**
     * Same registration as the single-argument constructor, and also keeps the item model passed
     * in.
     */
    public BigVideoPlayViewVertical(Context context, boolean isVertical, VerticalVideoItemModel verticalVideoItemModel) {
        super(context, isVertical, verticalVideoItemModel);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("module_method_broadcast");
        mReceiver = new NetWorkBroadCastReceiver();
        context.registerReceiver(mReceiver, filter);
        this.verticalVideoItemModel = verticalVideoItemModel;
    }

    /**
     * Handles only the connectivity action; the other action in the filter reaches onReceive but
     * matches no branch and does nothing.
     */
    public class NetWorkBroadCastReceiver extends BroadcastReceiver {

        @SuppressLint("StringFormatMatches")
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                // The position is captured only while it is zero, so the first change records it
                // and later changes reuse that value until playback resumes from it.
                if(currentPosition == 0){
                    currentPosition = getCurrentPosition();
                }
                // The position is saved even while the app is in the background, but the view
                // changes only when the app is in the foreground.
                if (!BaseConstants.isAppOnForeground) {//判断当前App前后台状态
                    return;
                }
                // With no network and no cached copy, playback is paused and the no-network notice
                // is shown; with a cache the code goes to the Wi-Fi and mobile branches below.
                if (!MCNetwork.checkedNetwork(BaseConstants.mainActivity) && !BaseConstants.isCache) {
                    json_fragment.addNotice(BaseConstants.mainActivity.getString(R.string.notices_no_network), false);
                    pause();
                    cancleWhenNoWifi();
                    // On this path the network check fails again, so the overlay is hidden; the
                    // offer to play on mobile data applies only when a network exists.
                    if (!MCNetwork.checkedNetwork(BaseConstants.mainActivity)) {
                        mRlNotWifiStatu.setVisibility(GONE);
                        tv_wifi_set.setVisibility(GONE);
                    } else {
                        mRlNotWifiStatu.setVisibility(VISIBLE);
                        tv_wifi_set.setVisibility(VISIBLE);
                    }
                    json_fragment.hideMediaController();
                } else {
                    // On Wi-Fi, playback resumes from the saved position unless the user paused it
                    // (BaseConstants.isPaused), and the overlay is hidden.
                    if (MCNetwork.isWifiContected(BaseConstants.mainActivity)) {
                        if (!MCNetwork.isWifiContected(BaseConstants.mainActivity) && SharedPreferencesUtil.getBooleanData(BaseConstants.mainActivity, ConstantConfig.ALLOWSWITCH, Boolean.FALSE)) {
                            VideoToastUtils.getInstance().showBottomToast(BaseConstants.mainActivity, "当前正在使用流量播放");
                        }
                        if (currentPosition != 0 && !BaseConstants.isPaused) {
                            start(currentPosition);
                            // Clearing the position lets the next connectivity change save a fresh
                            // one.
                            currentPosition = 0;
                        }
                        mRlNotWifiStatu.setVisibility(GONE);
                        tv_wifi_set.setVisibility(GONE);
                    } else {
                        // On mobile data the notice includes the resource size from the directory
                        // model when it has one, for example a size string of "120M" is formatted
                        // into notices_no_wifi.
                        if (json_fragment != null && json_fragment.getVerticalVideoDirectoryModel() != null) {
                            if (TextUtils.isEmpty((json_fragment.getVerticalVideoDirectoryModel()).getResSize())) {
                                json_fragment.addNotice(BaseConstants.mainActivity.getString(R.string.notices_no_wifi_no_params), false);
                            } else {
                                String notices_no_wifi = json_fragment.getVerticalVideoDirectoryModel().getResSize();
                                json_fragment.addNotice(String.format(BaseConstants.mainActivity.getString(R.string.notices_no_wifi), notices_no_wifi), false);
                            }
                        }
                        pause();
                        cancleWhenNoWifi();
                        if (!MCNetwork.checkedNetwork(BaseConstants.mainActivity)) {
                            mRlNotWifiStatu.setVisibility(GONE);
                            tv_wifi_set.setVisibility(GONE);
                        } else if (!SharedPreferencesUtil.getBooleanData(BaseConstants.mainActivity, ConstantConfig.ALLOWSWITCH, Boolean.FALSE)) {
                            if (userIsClick) {
                                if (currentPosition != 0 && !BaseConstants.isPaused) {
                                    start(currentPosition);
                                    currentPosition = 0;
                                }
                                VideoToastUtils.getInstance().showBottomToast(BaseConstants.mainActivity, "当前正在使用流量播放");
                            } else {
                                mRlNotWifiStatu.setVisibility(VISIBLE);
                                tv_wifi_set.setVisibility(VISIBLE);
                            }
                        } else {
                            // When ALLOWSWITCH is true, only the mobile-data toast is shown;
                            // pause() above has already run on this path.
                            VideoToastUtils.getInstance().showBottomToast(BaseConstants.mainActivity, "当前正在使用流量播放");
                        }
                        json_fragment.hideMediaController();
                    }
                }
            }
        }
    }

    @SuppressLint("ResourceType")
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void setData(VerticalVideoItemModel verticalVideoItemModel) {
        // Resets the global highest progress before the new section's records are loaded, so
        // showRecordLineNew can set it again.
        BaseConstants.LargestTime = 0;//重置最大播放进度
        BaseConstants.dragControl = verticalVideoItemModel.isDragControl();
        mCurrentPlaySection = new MCSectionModel();
        // The activity, callbacks and click listener are all set up before the sequential-learning
        // check, so they exist even when that check returns early.
        initWithActivity(BaseConstants.mainActivity);
        setFullScreenCallBack(BigVideoPlayViewVertical.this);
        setFixBtnCallBack(BigVideoPlayViewVertical.this);
        setOnClickListener(this);
        // With sequential learning on and allowLearn equal to "0", only the allow-learn panel is
        // shown, and the section, watermark and playback are not set up.
        if (BaseConstants.sequentialLearn && BaseConstants.allowLearn.equals("0")) {
            json_fragment.showRlAllowLearn();
            return;
        }
        if (verticalVideoItemModel != null) {
            // The watermark is shown only when the global watermark text is not empty, the item is
            // not blocked from learning, there is no global error, the type is not "audio", and
            // the item's status is empty or "1"; for example, a status of "0" hides it and an
            // empty status shows it.
            if (!TextUtils.isEmpty(BaseConstants.WaterMark) && !verticalVideoItemModel.isProhibitLearn()) {
                if (TextUtils.isEmpty(BaseConstants.errorInfo)) {
                    if (verticalVideoItemModel.getType().equals("audio")) {
                        setVisableWaterMarkText(false, "");
                    } else {
                        if ((!TextUtils.isEmpty(verticalVideoItemModel.getWaterMarkStatus()) && verticalVideoItemModel.getWaterMarkStatus().equals("1")) || TextUtils.isEmpty(verticalVideoItemModel.getWaterMarkStatus())) {
                            setVisableWaterMarkText(true, BaseConstants.WaterMark);
                        } else {
                            setVisableWaterMarkText(false, "");
                        }
                    }
                } else {
                    setVisableWaterMarkText(false, "");
                }
            } else {
                setVisableWaterMarkText(false, "");
            }
            // Copies the item into the new MCSectionModel, which later supplies the course id for
            // learn time and records and the seek time for startNewVideo.
            mCurrentPlaySection.setId(verticalVideoItemModel.getId());
            mCurrentPlaySection.setCourseId(verticalVideoItemModel.getCourseID());
            mCurrentPlaySection.setName(verticalVideoItemModel.getTitle());
            setCourseName(mCurrentPlaySection.getName(), verticalVideoItemModel.getSectionName());
            mCurrentPlaySection.setRect(verticalVideoItemModel.getRect());
            mCurrentPlaySection.setMediaUrl(verticalVideoItemModel.getResourceUrl());
            mCurrentPlaySection.setSeekTime(verticalVideoItemModel.getSeekTime());
            mCurrentPlaySection.setHideBack(verticalVideoItemModel.isHideBack());
            mCurrentPlaySection.setSectionName(verticalVideoItemModel.getSectionName());
            if (verticalVideoItemModel.getM3U8Info() != null) {
                mCurrentPlaySection.setM3U8Info(verticalVideoItemModel.getM3U8Info());
            }
            play_URL = verticalVideoItemModel.getResourceUrl();
            setCurrentPlayingSection(mCurrentPlaySection);
            // Only URLs containing "json" configure json_fragment; the speed setting defaults to
            // "1" when the item has no video config or its speed is empty.
            if (play_URL.contains("json")) {
                if (json_fragment != null) {
                    if (verticalVideoItemModel.getResInfo().getVideoConfig() != null && !TextUtils.isEmpty(verticalVideoItemModel.getResInfo().getVideoConfig().getVideo_speed())) {
                        json_fragment.setIsShowSpeed(verticalVideoItemModel.getResInfo().getVideoConfig().getVideo_speed());
                    } else {
                        json_fragment.setIsShowSpeed("1");
                    }
                    json_fragment.setServers(verticalVideoItemModel.getServers());
                    json_fragment.setDoubleSpeed(verticalVideoItemModel.getDoubleSpeed());
                    json_fragment.setVideoType(verticalVideoItemModel.getType());
                    json_fragment.setTrialTypeAndDuration(2, verticalVideoItemModel, null, json_fragment);
                    json_fragment.setVerticalItemModel(verticalVideoItemModel);
                    json_fragment.setCurrentItemModel(verticalVideoItemModel);
                }
            }
            video_subtile = verticalVideoItemModel.getResourceSubtitle();
            // Playback starts only when BaseConstants.errorInfo is empty; otherwise that text is
            // shown in a centred toast made with opaque black and the f3f4f5 color resource, and
            // nothing is played.
            if (TextUtils.isEmpty(BaseConstants.errorInfo)) {
                preparePlay();
            } else {
                ColoredToast.Maker builder = new ColoredToast.Maker(BaseConstants.mainActivity);
                builder.setColor(0xFF000000, BaseConstants.mainActivity.getResources().getColor(R.color.color_f3f4f5));
                builder.setGravity(Gravity.CENTER, 0, 0);
                builder.makeToast(BaseConstants.errorInfo, 1).show();
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void setCommentUrl(final String comment) {
        json_fragment.setCommentUrl(comment);
    }


    /**
     * Cancels both timers and both tasks and sets them to null. A cancelled java.util.Timer cannot
     * schedule again, so setting it to null makes updateSeekbar and startTaskRecord create new
     * ones.
     */
    public void removeTask() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
        if (timerRecord != null) {
            timerRecord.cancel();
            timerRecord = null;
        }
        if (taskRecord != null) {
            taskRecord.cancel();
            taskRecord = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the not-Wi-Fi overlay is handled; a tap on it allows this and every later instance
        // to play on mobile data through the static userIsClick.
        if (v.getId() == R.id.rl_notWifiStatu) {
            userIsClick = true;
            mRlNotWifiStatu.setVisibility(GONE);
            tv_wifi_set.setVisibility(GONE);
            //NO Wifi情况下，点击播放，取播放地方的seekTime
            currentPosition = getCurrentPosition();
            // The callback lets json_fragment hide the same overlay later.
            json_fragment.setNoWifiCallBack(new JalnorioJsonPlayPlayerFragmentVertical.NoWifiCallBack() {
                @Override
                public void nowifi() {
                    mRlNotWifiStatu.setVisibility(GONE);
                    tv_wifi_set.setVisibility(GONE);
                }
            });
            // A non-zero position means a video was already playing, so it resumes there; 0 means
            // nothing was played yet, so the section is loaded from the start through
            // startNewVideo.
            if (currentPosition != 0) {
                start(currentPosition);
                currentPosition = 0;
            } else {
                startNewVideo();
            }
        }
    }

    @Override
    public void seekTo(int seekposition) {
        // URL type 2 seeks the player object and 4 seeks aliyunVodPlayer; any other type does
        // nothing. start() is called first, so a seek also resumes a paused video.
        int checkUrlType = checkUrlType();
        if (checkUrlType == 2) {
            player.start();
            player.seekTo(seekposition);
        } else if (checkUrlType == 4) {
            aliyunVodPlayer.start();
            aliyunVodPlayer.seekTo(seekposition);
        }
    }

    public void dismissChapterPopwindow() {
        if (json_fragment != null) {
            json_fragment.dismissChapterPopwindow();
        }
    }

    /**
     * 横竖屏切换，布局变换方法
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void adjustVideoView(boolean isSaveRate) {
        // Full screen always reports landscape (1) when isSaveRate is true; the layout is resized
        // only when not in vertical full mode, and the floating window is switched first when it
        // has been set up.
        if (isFullScreen()) {
            if(toogleScreen!=null && isSaveRate){
                toogleScreen.toogleScreen(1);
            }
            if(!BaseConstants.isVerticalFull){
                if(BaseConstants.isSnapInited){
                    FloatWindowManager.getInstance().snapToogleScreen(1,false);
                }
                setFullScreen();
            }
        } else {
            // Outside full screen the reported mode is 1 unless vertical full mode is on, in which
            // case it is 2 (portrait); the small watermark and 16:9 layout are used only outside
            // vertical full mode.
            if(toogleScreen!=null && isSaveRate){
                if(!BaseConstants.isVerticalFull){
                    toogleScreen.toogleScreen(1);
                }else{
                    toogleScreen.toogleScreen(2);
                }
            }
            if(!BaseConstants.isVerticalFull){
                initSmWaterLayout();
                setVerticalScreen();
            }
        }
    }

    public void setCommentNumbers(String numbers) {
        if (json_fragment != null) {
            json_fragment.setCommentNumber(numbers);
        }
    }

    public void setDirectoryModel(VerticalVideoDirectoryModel verticalVideoDirectoryModel) {
        json_fragment.setDirectoryModel(verticalVideoDirectoryModel);
    }

    /**
     * Needs play_URL and the section set by setData. With no network it calls cancleWhenNoWifi; it
     * plays when on Wi-Fi, when the user has tapped the overlay, or when ALLOWSWITCH is stored as
     * true; otherwise it shows the overlay.
     */
    private void preparePlay() {
        if (mRlNotWifiStatu != null) {
            mRlNotWifiStatu.setOnClickListener(this);
        }
        if (!MCNetwork.checkedNetwork(mContext)) {
            cancleWhenNoWifi();
        } else {
            if (MCNetwork.isWifiContected(mContext) || (!MCNetwork.isWifiContected(mContext) && userIsClick) || SharedPreferencesUtil.getBooleanData(BaseConstants.mainActivity, ConstantConfig.ALLOWSWITCH, Boolean.FALSE)) {//非wifi情况，继续已经播放过的
                startNewVideo();
                if (mRlNotWifiStatu != null && mRlNotWifiStatu.getVisibility() == VISIBLE) {
                    mRlNotWifiStatu.setVisibility(GONE);
                    tv_wifi_set.setVisibility(GONE);
                }
            } else {
                if (!userIsClick) {
                    tv_wifi_set.setVisibility(VISIBLE);
                    mRlNotWifiStatu.setVisibility(VISIBLE);
                }
            }
        }
    }

    public void setPlaceMentModel(PlaceMentModel placeMentModel) {
        if (json_fragment != null) {
            json_fragment.setPlaceMentModel(placeMentModel);
        }
    }

    /**
     * 开始视频播放
     */
    public void startNewVideo() {
        // With an empty URL nothing is set up and nothing plays.
        if (TextUtils.isEmpty(play_URL)) {
            return;
        }
        // The listener is chosen by substring in order "json", then "m3u8", then MP4 for
        // everything else, so a URL containing both "json" and "m3u8" gets the json listener.
        if (play_URL.contains("json")) {
            setJsonLisener(new JsonBackStateComplete() {
                @Override
                public void json_backStatePlay() {
                    // Each state is reported with a fixed code: "3" prepared, "5" playing, "6"
                    // paused, "7" completed. The playing state also starts the per-second position
                    // updates.
                    ThreadManager.postTaskToUIHandler(new Runnable() {
                        @Override
                        public void run() {
                            if (callBackState != null) {//提供播放回调状态，提供给app播放状态
                                callBackState.call_back_state("", "5");
                            }
                            updateSeekbar();
                        }
                    });
                }

                @Override
                public void json_backStatePrepare() {
                    ThreadManager.postTaskToUIHandler(new Runnable() {
                        @Override
                        public void run() {
                            if (callBackState != null) {//提供播放回调状态，提供给app播放状态
                                callBackState.call_back_state("", "3");
                            }
                        }
                    });
                }

                @Override
                public void json_backStatePause() {
                    ThreadManager.postTaskToUIHandler(new Runnable() {
                        @Override
                        public void run() {
                            if (callBackState != null) {//提供播放回调状态，提供给app播放状态
                                callBackState.call_back_state("", "6");
                            }
                        }
                    });
                }

                @Override
                public void json_backStateComplete(long seekBarDuration, long playDuration) {
                    ThreadManager.postTaskToUIHandler(new Runnable() {
                        @Override
                        public void run() {
                            if (callBackState != null) {//提供播放回调状态，提供给app播放状态
                                callBackState.call_back_state("", "7");
                            }
                        }
                    });
                }
            });
        } else if (play_URL.contains("m3u8")) {
            setAliLisener(new AliBackStateComplete() {
                @Override
                public void ali_backStatePlay() {
                    ThreadManager.postTaskToUIHandler(new Runnable() {
                        @Override
                        public void run() {
                            if (callBackState != null) {//提供播放回调状态，提供给app播放状态
                                callBackState.call_back_state("", "5");
                            }
                            updateSeekbar();
                        }
                    });

                }

                @Override
                public void ali_backStatePrepare() {
                    ThreadManager.postTaskToUIHandler(new Runnable() {
                        @Override
                        public void run() {
                            if (callBackState != null) {//提供播放回调状态，提供给app播放状态
                                callBackState.call_back_state("", "3");
                            }
                        }
                    });
                }

                @Override
                @RequiresApi(api = Build.VERSION_CODES.N)
                public void ali_backStatePause() {
                    // Unlike the other callbacks, this pause code is sent on the calling thread
                    // and is not posted to the UI handler.
                    if (callBackState != null) {//提供播放回调状态，提供给app播放状态
                        callBackState.call_back_state("", "6");
                    }
                }

                @Override
                public void ali_backStateComplete(long seekBarDuration, long playDuration) {
                    ThreadManager.postTaskToUIHandler(new Runnable() {
                        @Override
                        public void run() {
                            if (callBackState != null) {//提供播放回调状态，提供给app播放状态
                                callBackState.call_back_state("", "7");
                            }
                        }
                    });
                }
            });
        } else {
            // Mp4
            setMp4Lisener(new Mp4BackStateComplete() {
                @Override
                public void mp4_backStatePlay() {
                    ThreadManager.postTaskToUIHandler(new Runnable() {
                        @Override
                        public void run() {
                            if (callBackState != null) {//提供播放回调状态，提供给app播放状态
                                callBackState.call_back_state("", "5");
                            }
                            updateSeekbar();
                        }
                    });
                }

                @Override
                public void mp4_backStatePrepare() {
                    ThreadManager.postTaskToUIHandler(new Runnable() {
                        @Override
                        public void run() {
                            if (callBackState != null) {//提供播放回调状态，提供给app播放状态
                                callBackState.call_back_state("", "3");
                            }
                        }
                    });
                }

                @Override
                public void mp4_backStatePause() {
                    ThreadManager.postTaskToUIHandler(new Runnable() {
                        @Override
                        public void run() {
                            if (callBackState != null) {//提供播放回调状态，提供给app播放状态
                                callBackState.call_back_state("", "6");
                            }
                        }
                    });
                }

                @Override
                public void mp4_backStateComplete(long seekBarDuration, long playDuration) {
                    ThreadManager.postTaskToUIHandler(new Runnable() {
                        @Override
                        public void run() {
                            if (callBackState != null) {//提供播放回调状态，提供给app播放状态
                                callBackState.call_back_state("", "7");
                            }
                        }
                    });
                }
            });
        }
        // The URL is URL-decoded before playback; the start position is the section's seek time,
        // or "" when there is no section or the seek time is empty.
        if (mCurrentPlaySection == null) {
            setMediaUrlAndTimeAndSubtitle(DataFactory.toURLDecoded(play_URL), "", video_subtile);
        } else {
            setMediaUrlAndTimeAndSubtitle(DataFactory.toURLDecoded(play_URL), TextUtils.isEmpty(mCurrentPlaySection.getSeekTime()) ? "" : mCurrentPlaySection.getSeekTime(), video_subtile);
        }
    }

    /**
     * 设置课程学习记录数据到model
     */
    public void setLearnTimeDataToModel(){
        // The course id is "" when no section is set, so the row is still written.
        LearnTimeModel learnTimeModel = new LearnTimeModel();
        if(mCurrentPlaySection == null){
            learnTimeModel.setCourseId("");
        }else{
            learnTimeModel.setCourseId(mCurrentPlaySection.getCourseId());
        }
        learnTimeModel.setLoginId(VideoConfig.loginId);
        // Learned time in whole seconds since VideoConfig.startTime, with both values truncated to
        // seconds first; for example, now = 1,000,125,400 ms and start = 1,000,000,900 ms give
        // 1,000,125 − 1,000,000 = 125, stored as "125".
        learnTimeModel.setLearnTime((System.currentTimeMillis() / 1000 - (VideoConfig.startTime / 1000))+"");
        dbManager.insertTimeData(learnTimeModel);
    }

    /**
     * 提交LearnTime时间
     */
    public void commitLearnTime() {
        // Does nothing until setData has created a section, because the commit needs its course
        // id.
        if (mCurrentPlaySection != null) {
            dbManager.commitLearnRecords(VideoConfig.loginId, mCurrentPlaySection.getCourseId());
        }
    }

    public void showRecordLineNew(int videoDuration, List<VUEQueryLearnRecordModel.DataBean.RecordsBean> records) {
        // Does nothing when there is no main activity, when records is null, or when the progress
        // view has no AnnProgress object.
        if (VideoConfig.mainActivity != null) {
            if (records != null) {
                AnnProgress tpProgress = getAnnProgressObject();
                if (tpProgress == null) {
                    return;
                }
                // The segment list and largestTime are rebuilt on each call.
                tpProgress.showInfoList.clear();
                largestTime.clear();
                for (VUEQueryLearnRecordModel.DataBean.RecordsBean rec : records) {
                    // Records of type "undo" are skipped completely and add nothing to
                    // largestTime.
                    if(rec.getType().equals("undo")){
                        continue;
                    }
                    MediaLineModel model = new MediaLineModel();
                    // When parsing the start time fails, the end is never parsed or added; when
                    // only the end fails, the model keeps its default end.
                    try {
                        model.startIndex = StringUtils.timeForString(rec.getStartTime());
                        long endIndex = StringUtils.timeForString(rec.getEndTime());
                        model.endIndex = endIndex;
                        largestTime.add(endIndex);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A segment whose start is after its end is not drawn, but its end has already
                    // been added to largestTime, so it can still raise the maximum.
                    if(model.startIndex > model.endIndex){
                        continue;
                    }
                    model.duration = videoDuration;
                    tpProgress.showInfoList.add(model);
                }
                if (largestTime.size() > 0 ){
                    // The value is the largest end in largestTime, multiplied by 1000; for
                    // example, an end of 300 gives 300000.
                    BaseConstants.LargestTime = 1000*Collections.max(largestTime);//获取PlaySeekBar的最大播放进度
                }
                // When no segment is left, one empty 0–0 segment over the full duration is added
                // before update() is called.
                if (tpProgress.showInfoList.size() == 0) {
                    tpProgress.showInfoList.add(new MediaLineModel(0, 0, videoDuration));
                }
                tpProgress.update();
            }
        }
    }

    /**
     * Passes the total video time as the duration of each segment, along with the record list,
     * which may be null; data itself must not be null.
     */
    public void setRecordsListData(VUEQueryLearnRecordModel.DataBean data) {
        showRecordLineNew(data.getVideoTotalTimes(), data.getRecords());

    }


    /************************全屏设置效果区域*****************************/
    @Override
    public void clickBack() {
        // Sends controller code 20022 with an empty Bundle to the shared Tools listener and does
        // not change this view's layout.
        Tools.getInstance().listener.onController(20022, new Bundle());
    }


    /**
     * 进行当前手机横竖屏设置
     */
    private void setFullScreen() {
        // Posted to the UI handler because it changes layout params; it makes the root view the
        // size DisplayUtils reports and sets all margins to zero, removing the top margin that
        // setVerticalScreen adds.
        ThreadManager.postTaskToUIHandler(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = mRootView.getLayoutParams();
                DisplayUtils.getInstance(mContext);
                params.height = DisplayUtils.getDpiH(mContext);
                DisplayUtils.getInstance(mContext);
                params.width = DisplayUtils.getDpiW(mContext);
                mRootView.setLayoutParams(params);

                //设置margin
                ViewGroup.MarginLayoutParams marginLayoutParams;
                if (params instanceof ViewGroup.MarginLayoutParams) {
                    marginLayoutParams = (ViewGroup.MarginLayoutParams) params;
                } else {
                    marginLayoutParams = new ViewGroup.MarginLayoutParams(params);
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
                // Resizes only when vertical full mode is off and either the type is not "audio",
                // or it is "audio" and rl_file is visible; every other case returns without
                // change.
                if (!BaseConstants.isVerticalFull && !json_fragment.getType().equals("audio")) {
                } else if (BaseConstants.isVerticalFull) {
                    return;
                } else if (json_fragment.getType().equals("audio") && (rl_file != null && rl_file.getVisibility() == View.VISIBLE)) {
                } else {
                    return;
                }
                ViewGroup.LayoutParams params = mRootView.getLayoutParams();
                DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
                // 16:9 height from the system screen width using integer division; for example,
                // 1080 × 9 / 16 = 9720 / 16 = 607.
                params.height = displayMetrics.widthPixels * 9 / (16);
                DisplayUtils.getInstance(mContext);
                params.width = DisplayUtils.getDpiW(mContext);
                mRootView.setLayoutParams(params);

                //设置margin
                ViewGroup.MarginLayoutParams marginLayoutParams;
                if(params instanceof ViewGroup.MarginLayoutParams){
                    marginLayoutParams = (ViewGroup.MarginLayoutParams)params;
                }else{
                    marginLayoutParams = new ViewGroup.MarginLayoutParams(params);
                }
                // The top margin is the notch height on notched screens and the status bar height
                // on others, so the player sits below that area.
                if (AndroidLiuHaiUtils.hasNotchScreen(BaseConstants.mainActivity)) {
                    marginLayoutParams.setMargins(0,AndroidLiuHaiUtils.getNotchScreenHeight(BaseConstants.mainActivity),0,0);
                }else{
                    int statusBarHeight = AndroidLiuHaiUtils.getStatusBarHeight(BaseConstants.mainActivity);
                    marginLayoutParams.setMargins(0,statusBarHeight,0,0);
                }
                mRootView.setLayoutParams(marginLayoutParams);

            }
        });
    }

    @Override
    public void ConfigurationChangedCallBack() {
        // Reports portrait (2) only when not in full screen and vertical full mode is on;
        // toogleScreen must have been set first, because it is not checked for null here.
        if (!isFullScreen()) {
            if (BaseConstants.isVerticalFull) {
                toogleScreen.toogleScreen(2);
            }
        }
    }

    /**
     * 每秒传递当前播放课程时间
     */
    private void updateSeekbar() {
        // Cancels the previous task, so playing events that repeat do not stack tickers on the
        // same timer.
        if (task != null) {
            task.cancel();
        }
        task = new TimerTask() {
            @Override
            public void run() {
                ThreadManager.postTaskToUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        if (callBackTime != null) {
                            // Position is sent as whole seconds, as a string; for example, 65,432
                            // gives "65".
                            int currentPositionInt = (int) (getCurrentPosition());
                            String current_position = String.valueOf(currentPositionInt / 1000);
                            callBackTime.call_back_time("", current_position);
                        }
                    }
                });

            }
        };
        if (timer == null) {
            timer = new Timer();
        }
        // Starts after a one-second delay and then runs every second until the task is cancelled
        // or removeTask runs.
        timer.schedule(task, 1000, 1000);
    }

    private void startTaskRecord() {
        // Upload is skipped only when the section's title equals the fixed string in the check; a
        // missing section or title takes the else branch, which schedules the same upload.
        if (mCurrentPlaySection != null && mCurrentPlaySection.getTitle() != null) {
            if (mCurrentPlaySection.getTitle().equals("宣传视频")) {
                return;
            }
        } else {
            if (taskRecord != null) {
                taskRecord.cancel();
            }
            taskRecord = new TimerTask() {
                @Override
                public void run() {
                    commitLearnRecords();
                }
            };
            if (timerRecord == null) {
                timerRecord = new Timer();
            }
            // The first upload runs at once and then every 300,000 ms (5 × 60 × 1000).
            timerRecord.schedule(taskRecord, 0, 5 * 60 * 1000);//五分钟上传一次学习记录
            return;
        }
        if (taskRecord != null) {
            taskRecord.cancel();
        }
        taskRecord = new TimerTask() {
            @Override
            public void run() {
                commitLearnRecords();
            }
        };
        if (timerRecord == null) {
            timerRecord = new Timer();
        }
        timerRecord.schedule(taskRecord, 0, 5 * 60 * 1000);//五分钟上传一次学习记录
    }

    public void onDestroy() {
        // Setting the receiver to null after unregistering means a second onDestroy does not
        // unregister it again, which would throw IllegalArgumentException.
        if(mReceiver != null){
            mContext.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        if(mVideoTitleTimer != null){
            mVideoTitleTimer.cancel();
            mVideoTitleTimer = null;
        }
        if(mFileTimer != null){
            mFileTimer.cancel();
            mFileTimer = null;
        }
        // Timers are stopped before the final commits, so no periodic upload or position tick runs
        // during or after teardown.
        removeTask();
        //退出时和点击退出按钮，提交时长
        commitLearnTimeNew();
        commitLearnRecords();
        removeFragment();
        release(null);
        // The callbacks are cleared last, so any state change raised during release is not
        // reported to the app.
        setCallBackState(null);
        setCallBackTime(null);
    }


}

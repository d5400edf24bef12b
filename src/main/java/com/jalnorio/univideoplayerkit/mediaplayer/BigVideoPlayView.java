/*
 * Loads a VideoItemModel into the player view, decides from the network state whether playback may
 * start, and adapts the layout between full screen and an embedded rectangle. The resource URL
 * drives the pipeline: a URL containing "json", one containing "m3u8" and any other URL each get
 * their own listener set, and every set reports state codes to callBackState. The constructors
 * register a connectivity receiver, and it pauses or resumes playback through the shared
 * currentPosition and play_URL fields. Two java.util.Timer pairs run beside playback: a 1 s
 * progress tick for callBackTime and a 5 min learning-record commit. setData must run before
 * playback, and onDestroy must run when the page ends, to unregister the receiver and cancel both
 * timers.
 */
package com.jalnorio.univideoplayerkit.mediaplayer;

import com.jalnorio.univideoplayerkit.mediaplayer.videotitle.JalnorioMediaPlayerMP4FragmentTitle;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.jalnorio.univideoplayerkit.R;
import com.jalnorio.univideoplayerkit.download.model.MCSectionModel;
import com.jalnorio.univideoplayerkit.download.network.MCNetwork;
import com.jalnorio.univideoplayerkit.learntime.DBManager;
import com.jalnorio.univideoplayerkit.learntime.model.LearnTimeModel;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VideoItemModel;
import com.jalnorio.univideoplayerkit.quantity.VideoConfig;
import com.jalnorio.univideoplayerkit.utils.AppUtils;
import com.jalnorio.univideoplayerkit.utils.DataFactory;
import com.jalnorio.univideoplayerkit.utils.MCResolution;
import com.jalnorio.univideoplayerkit.utils.Tools;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.manager.ThreadManager;
import com.jalnorio.webkit.baselib.utils.ColoredToast;
import com.jalnorio.webkit.baselib.utils.DisplayUtils;
import com.jalnorio.webkit.baselib.utils.VideoToastUtils;
import com.jalnorio.webkit.unimainframekit.config.ConstantConfig;
import com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil;

import java.util.Timer;
import java.util.TimerTask;

public class BigVideoPlayView extends JalnorioVideoView
        implements JalnorioVideoView.FullScreenCallBack, View.OnClickListener , JalnorioVideoView.FixBtnCallBack{
    /**
     * Receives 1 or 2 from adjustVideoView whenever the screen mode is re-applied; it stays null
     * until setToogleScreen is called, and a null value skips the notification.
     */
    public toogleScreen toogleScreen;
    /**
     * Used by commitLearnTime and setLearnTimeDataToModel to store and commit learning records
     * keyed by login id and course id.
     */
    public DBManager dbManager = new DBManager();
    /**
     * The media URL from setData; startNewVideo picks its listener set by substring and returns
     * early while this is null or empty.
     */
    private String play_URL;
    /**
     * Seekbar ticker pair; updateSeekbar replaces the task and removeTask cancels both and clears
     * them.
     */
    private Timer timer;
    private TimerTask task;
    private String video_subtile;
    /**
     * Playback position saved when playback is interrupted, in the player's units (the seekbar
     * divides it by 1000 to report seconds); 0 means nothing is saved, so a resume at position 0
     * starts a new video instead.
     */
    private int currentPosition;
    /**
     * Set once the user taps the no-Wi-Fi overlay; from then on preparePlay no longer shows the
     * mobile-data prompt, and it is never reset in this class.
     */
    private boolean userIsClick = false;
    /**
     * Learning-record timer pair, rescheduled by startTaskRecord and torn down by removeTask.
     */
    private Timer timerRecord;
    private TimerTask taskRecord;
    public BigVideoPlayView(Context context) {
        super(context);
        //监听网络广播
        IntentFilter mFilter = new IntentFilter();
        // Both actions are registered, but onReceive only acts on CONNECTIVITY_ACTION; the
        // receiver is registered on the given context and stays active until onDestroy unregisters
        // it.
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mFilter.addAction("module_method_broadcast");
        mReceiver = new NetWorkBroadCastReceiver();
        context.registerReceiver(mReceiver, mFilter);
    }

    /**
     * Reacts to connectivity changes in three cases: no network, mobile data without permission,
     * and any playable network. It pauses in the first two and resumes or restarts in the third.
     * When BaseConstants.isCache is true, the first two cases are skipped and playback always
     * resumes.
     */
    public class NetWorkBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Boolean defaultResult = false;
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                // 记录当前播放时间
                if (currentPosition == 0) {
                    // The position is captured before the foreground check, so a change that
                    // arrives in the background still remembers where playback was; an already
                    // saved position is not overwritten.
                    currentPosition = getCurrentPosition();
                }
                if(BaseConstants.isAppOnForeground == false){
                    return;
                }
                // No network and no cached playback: pause and cancel. The nested check below is
                // false here, so the overlay and Wi-Fi hint are always hidden in this case.
                if (MCNetwork.checkedNetwork(BaseConstants.mainActivity) == false && BaseConstants.isCache == false) {
                    // 无网络
                    pause();
                    cancleWhenNoWifi();
                    if (!MCNetwork.checkedNetwork(BaseConstants.mainActivity)) {
                        mRlNotWifiStatu.setVisibility(View.GONE);
                        tv_wifi_set.setVisibility(View.GONE);
                    } else {
                        mRlNotWifiStatu.setVisibility(View.VISIBLE);
                        tv_wifi_set.setVisibility(View.VISIBLE);
                    }
                    mp4_fragment.hideMediaController();
                    json_fragment.hideMediaController();
                } else {
                    // Connected, but not on Wi-Fi and without the stored permission to play over
                    // mobile data: pause, and show the overlay so the user can opt in by tapping
                    // it (handled in onClick).
                    if (BaseConstants.isCache == false && MCNetwork.isWifiContected(BaseConstants.mainActivity) == false
                            && SharedPreferencesUtil.getBooleanData(BaseConstants.mainActivity, ConstantConfig.ALLOWSWITCH, defaultResult) == false) {
                        // 流量 && 允许流量播放 == false
                        pause();
                        cancleWhenNoWifi();
                        if (!MCNetwork.checkedNetwork(BaseConstants.mainActivity)) {
                            mRlNotWifiStatu.setVisibility(View.GONE);
                            tv_wifi_set.setVisibility(View.GONE);
                        } else {
                            mRlNotWifiStatu.setVisibility(View.VISIBLE);
                            tv_wifi_set.setVisibility(View.VISIBLE);
                        }
                        mp4_fragment.hideMediaController();
                        json_fragment.hideMediaController();
                    } else {
                        // 1、wifi 2、流量 && 允许流量播放
                        if (!MCNetwork.isWifiContected(BaseConstants.mainActivity)
                                && SharedPreferencesUtil.getBooleanData(BaseConstants.mainActivity, ConstantConfig.ALLOWSWITCH, defaultResult) == true) {
                            // 流量 && 允许流量播放
                            VideoToastUtils.getInstance().showBottomToast(BaseConstants.mainActivity, "当前正在使用流量播放");
                        }
                        // 有网络
                        if (currentPosition != 0) {
                            // The saved position is cleared even when BaseConstants.isPaused
                            // blocks the resume, so a later change will not jump back to a stale
                            // position.
                            if(BaseConstants.isPaused == false) {
                                start(currentPosition);
                            }
                            currentPosition = 0;
                        } else {
                            // With no saved position a fresh load is started, but only if the user
                            // has not paused and there is no global error message.
                            if(BaseConstants.isPaused == false && TextUtils.isEmpty(BaseConstants.errorInfo)) {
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
    private NetWorkBroadCastReceiver mReceiver;


    /**
     * Registers the same receiver as the single-argument constructor; each instance needs its own
     * onDestroy to unregister it.
     */
    public BigVideoPlayView(Context context, boolean isFullScreen) {
        super(context, isFullScreen);
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mFilter.addAction("module_method_broadcast");
        mReceiver = new NetWorkBroadCastReceiver();
        context.registerReceiver(mReceiver, mFilter);
    }
    /**
     * 准备播放
     */
    private void preparePlay() {
       // Wires the overlay tap to onClick before any early return, so the user can still opt in to
       // mobile data after the prompt is shown.
       if(mRlNotWifiStatu != null){
           mRlNotWifiStatu.setOnClickListener(this);
       }
       // With no network at all, nothing is loaded; the connectivity receiver starts playback once
       // a network appears.
       if(!MCNetwork.checkedNetwork(mContext)){
           cancleWhenNoWifi();
           return;
       }
       // The first two conditions together reduce to "not on Wi-Fi and the user has not tapped the
       // overlay"; with mobile-data permission also missing, the prompt is shown instead of
       // loading, and every other combination goes straight to startNewVideo.
       if(!MCNetwork.isWifiContected(mContext)
               && (MCNetwork.isWifiContected(mContext)  || userIsClick == false)
               && !SharedPreferencesUtil.getBooleanData(BaseConstants.mainActivity, ConstantConfig.ALLOWSWITCH,false)){
           //如果当前没有wifi，并且没有流量播放权限，那么就提示
           if(userIsClick == false){
               tv_wifi_set.setVisibility(View.VISIBLE);
               mRlNotWifiStatu.setVisibility(View.VISIBLE);
           }
       }else{
           //播放视频
           startNewVideo();
       }
    }

    /**
     * 设置数据
     */
    @SuppressLint("ResourceType")
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void setData(VideoItemModel data) {
        // A fresh section replaces the previous one and the saved position is cleared, so a resume
        // from the old video cannot leak into the new one.
        mCurrentPlaySection = new MCSectionModel();
        currentPosition = 0;
        if(data != null){
            mCurrentPlaySection.setName(data.getTitle());
            mCurrentPlaySection.setTitle(data.getTitle());
        }
        // Runs once the title is set, as the timer skips the promotional video by its title.
        startTaskRecord();
        addPreviousRecord();
        // The player is initialised after the record timer and previous record are set up, and
        // before auto-play, listeners and the URL are applied.
        initWithActivity(BaseConstants.mainActivity);//初始化播放器
        if(data != null){
            //全局控制，当动画主体播放本视频时，必须是手动点击，不让自动播放
            if(BaseConstants.isPlayingVideoHead){
                setAutoPlay(false);
            }else{
                setAutoPlay(data.isAutoplay());
            }
        }


        //传递监听
        setFullScreenCallBack(this);
        setFixBtnCallBack(this);
        this.setOnClickListener(this);
        // The watermark is shown only when a watermark model exists, its content and status are
        // non-empty, its status equals "1", and there is no global error message; in every other
        // case it is hidden with empty text.
        if(data != null){
            //水印
            if(data.getWaterMarkModel() == null || TextUtils.isEmpty(data.getWaterMarkModel().getContent())
                    || TextUtils.isEmpty(data.getWaterMarkModel().getStatus())
                    || !data.getWaterMarkModel().getStatus().equals("1")) {
                setVisableWaterMarkText(false,"");
            }else{
                //开启了水印，只有在没有错误信息时才显示水印
                if(TextUtils.isEmpty(BaseConstants.errorInfo)){
                    setVisableWaterMarkText(true,data.getWaterMarkModel().getContent());
                }else{
                    setVisableWaterMarkText(false,"");
                }
            }
            // The name is set again here although the title was already copied above;
            // setCourseName reads it back from the section.
            mCurrentPlaySection.setId(data.getId());
            mCurrentPlaySection.setCourseId(data.getCourseID());
            mCurrentPlaySection.setName(data.getTitle());
            setCourseName(mCurrentPlaySection.getName());//给课程名字赋值
            mCurrentPlaySection.setRect(data.getRect());
            mCurrentPlaySection.setMediaUrl(data.getResourceUrl());
            mCurrentPlaySection.setSeekTime(data.getSeekTime());
            mCurrentPlaySection.setHideBack(data.isHideBack());
            if(data.getM3U8Info() != null){
                mCurrentPlaySection.setM3U8Info(data.getM3U8Info());
            }
            this.play_URL = data.getResourceUrl();
            setCurrentPlayingSection(mCurrentPlaySection);
            // Only JSON-type URLs receive the server list and speed options, and only when the
            // JSON fragment exists.
            if (play_URL.contains("json")&& json_fragment != null) {
                json_fragment.setServers(data.getServers());
                json_fragment.setDoubleSpeed(data.getDoubleSpeed());
            }
            this.video_subtile = data.getResourceSubtitle();

            // 有错误信息时不播放视频，只提示错误
            if(TextUtils.isEmpty(BaseConstants.errorInfo)){
                // With a global error message, nothing is loaded and the message is shown as a
                // long centred toast instead; with null data, none of this block runs and nothing
                // plays.
                preparePlay();
            }else{
                ColoredToast.Maker maker = new ColoredToast.Maker(BaseConstants.mainActivity);
                maker.setColor(Color.BLACK ,BaseConstants.mainActivity.getResources().getColor(R.color.color_f3f4f5));
                maker.setGravity(Gravity.CENTER, 0, 0);
                maker.makeToast(BaseConstants.errorInfo, Toast.LENGTH_LONG).show();
            }
        }
    }
    public void setToogleScreen(BigVideoPlayView.toogleScreen toogleScreen) {
        this.toogleScreen = toogleScreen;
    }

    /**
     * Installs the state listener that matches the URL type, then hands the decoded URL, seek time
     * and subtitle to the player. The substring test is case-sensitive, and "json" is checked
     * before "m3u8", so a URL containing both goes to the JSON pipeline.
     */
    public void startNewVideo() {
        if (TextUtils.isEmpty(play_URL)) {
            return;
        }
        if (play_URL.contains("json")) {
            setJsonLisener(new JsonBackStateComplete() {
                @Override
                public void json_backStatePrepare() {
                    ThreadManager.postTaskToUIHandler(new Runnable() { // 在UI线程回调
                        @Override
                        public void run() {
                            // Prepare reports "3", play reports "5" and also restarts the seekbar
                            // ticker, pause reports "6" and completion reports "7"; each report is
                            // posted to the UI thread and skipped while callBackState is null.
                            if (callBackState != null) {
                                callBackState.call_back_state("", "3");
                            }
                        }
                    });
                }

                @Override
                public void json_backStatePlay() {
                    ThreadManager.postTaskToUIHandler(new Runnable() { // 在UI线程回调
                        @Override
                        public void run() {
                            if (callBackState != null) {
                                callBackState.call_back_state("", "5");
                            }
                            updateSeekbar();
                        }
                    });
                }

                @Override
                public void json_backStatePause() {
                    ThreadManager.postTaskToUIHandler(new Runnable() { // 在UI线程回调
                        @Override
                        public void run() {
                            if (callBackState != null) {
                                callBackState.call_back_state("", "6");
                            }
                        }
                    });
                }

                @Override
                public void json_backStateComplete(long position, long duration) {
                    ThreadManager.postTaskToUIHandler(new Runnable() { // 在UI线程回调
                        @Override
                        public void run() {
                            if (callBackState != null) {

                            }


                        }
                    });
                }
            });
        }else if(play_URL.contains("m3u8")){
            setAliLisener(new AliBackStateComplete() {
                @Override
                public void ali_backStatePrepare() {
                    ThreadManager.postTaskToUIHandler(new Runnable() { // 在UI线程回调
                        @Override
                        public void run() {
                            if (callBackState != null) {
                                callBackState.call_back_state("", "3");
                            }
                        }
                    });
                }

                @Override
                public void ali_backStatePlay() {
                    ThreadManager.postTaskToUIHandler(new Runnable() { // 在UI线程回调
                        @Override
                        public void run() {
                            if (callBackState != null) {
                                callBackState.call_back_state("", "5");
                            }
                            updateSeekbar();
                        }
                    });
                }

                @RequiresApi(api = Build.VERSION_CODES.N)
                @Override
                public void ali_backStatePause() {
                    // Unlike the other callbacks, this one calls callBackState on whatever thread
                    // invokes it, without posting to the UI handler.
                    if (callBackState != null) {
                        callBackState.call_back_state("", "6");
                    }
                }

                @Override
                public void ali_backStateComplete(long position, long duration) {
                    ThreadManager.postTaskToUIHandler(new Runnable() { // 在UI线程回调
                        @Override
                        public void run() {
                            if (callBackState != null) {
                                callBackState.call_back_state("", "7");
                            }
                        }
                    });
                }
            });
        } else {
            setMp4Lisener(new Mp4BackStateComplete() {
                @Override
                public void mp4_backStatePrepare() {
                    ThreadManager.postTaskToUIHandler(new Runnable() { // 在UI线程回调
                        @Override
                        public void run() {
                            if (callBackState != null) {
                                callBackState.call_back_state("", "3");
                            }
                        }
                    });
                }

                @Override
                public void mp4_backStatePlay() {
                    ThreadManager.postTaskToUIHandler(new Runnable() { // 在UI线程回调
                        @Override
                        public void run() {
                            if (callBackState != null) {
                                callBackState.call_back_state("", "5");
                            }
                            updateSeekbar();
                        }
                    });
                }

                @Override
                public void mp4_backStatePause() {
                    ThreadManager.postTaskToUIHandler(new Runnable() { // 在UI线程回调
                        @Override
                        public void run() {
                            if (callBackState != null) {
                                callBackState.call_back_state("", "6");
                            }
                        }
                    });
                }

                @Override
                public void mp4_backStateComplete(long position, long duration) {
                    ThreadManager.postTaskToUIHandler(new Runnable() { // 在UI线程回调
                        @Override
                        public void run() {
                            if (callBackState != null) {
                                callBackState.call_back_state("", "7");
                            }
                        }
                    });
                }
            });
        }
        // The section's seek time is passed only when non-empty; otherwise an empty string is
        // passed, the same as when no section exists.
        if(mCurrentPlaySection == null){
            setMediaUrlAndTimeAndSubtitle(DataFactory.toURLDecoded(play_URL), "", video_subtile);
        }else{
            setMediaUrlAndTimeAndSubtitle(DataFactory.toURLDecoded(play_URL), !TextUtils.isEmpty(mCurrentPlaySection.getSeekTime())?mCurrentPlaySection.getSeekTime():"", video_subtile);
        }
    }

    /**
     * Sizes and positions the player from the section's rect, in dp, on the UI thread, and does
     * nothing without a section or rect. y may carry a decimal part, which is cut off ("12.5"
     * gives 12), while x is parsed as a plain integer string.
     */
    private void setVerticalScreen() {
        if(mCurrentPlaySection == null || mCurrentPlaySection.getRect() == null){
            return;
        }
        ThreadManager.postTaskToUIHandler(new Runnable() {
            @Override
            public void run() {
                int w = mCurrentPlaySection.getRect().getW();
                int h = (int)mCurrentPlaySection.getRect().getH();
                int y = 0;
                if(mCurrentPlaySection.getRect().getY().contains(".")){
                    y =  Integer.parseInt(mCurrentPlaySection.getRect().getY().split("\\.")[0]);
                }else{
                    y =  Integer.parseInt(mCurrentPlaySection.getRect().getY());
                }

                int x = Integer.parseInt(mCurrentPlaySection.getRect().getX());
                ViewGroup.LayoutParams lp = mRootView.getLayoutParams();
                // The rect values are parsed before this check, so a parse failure throws even
                // when there are no layout params to change.
                if (lp == null) {
                    return;
                }
                /*
                视频宽度超出屏幕宽度时按屏幕宽度等比缩放
                 */
                if(MCResolution.getInstance(mContext).getDevWidth(mContext) > AppUtils.dp2px(mContext, w)){
                    //按传入的尺寸显示
                    lp.width = AppUtils.dp2px(mContext, w);
                    // When the device is wider than the rect width in dp, the rect is used as is,
                    // converted to pixels.
                    lp.height = AppUtils.dp2px(mContext, h);
                }else{
                    //自己按照比例适配，单位为px
                    lp.width = MCResolution.getInstance(mContext).getDevWidth(mContext);
                    // Otherwise the width becomes the device width in pixels and the height keeps
                    // the rect's aspect ratio with integer division; e.g. a 1080 px device and a
                    // 400x225 rect give 1080*225/400 = 607 px.
                    lp.height = lp.width * h / w;
                }
                mRootView.setLayoutParams(lp);

                // 设置外边距
                ViewGroup.MarginLayoutParams mlp = null;
                if (lp instanceof ViewGroup.MarginLayoutParams) {
                    mlp = (ViewGroup.MarginLayoutParams) lp;
                } else {
                    mlp = new ViewGroup.MarginLayoutParams(lp);
                }
                // If the params are not already margin params, a new MarginLayoutParams object is
                // built from them, keeping width and height, and set a second time so the margins
                // apply.
                mlp.setMargins(AppUtils.dp2px(mContext, x), AppUtils.dp2px(mContext, y), 0, 0);
                mRootView.setLayoutParams(mlp);
            }
        });
    }

    @Override
    public void clickBack() {
        //返回按钮
        Bundle bundle = new Bundle();
        // Tells the host through the shared Tools listener, with code 20022 and an empty bundle,
        // that the back button was pressed.
        Tools.getInstance().listener.onController(20022, bundle);
    }
    @Override
    public void adjustVideoView() {
        // Called on a screen-mode change; the callback is notified first (1 for full screen, 2
        // otherwise), and the layout change runs later on the UI thread.
        if(isFullScreen()){
            if(toogleScreen != null){
                toogleScreen.toogleScreen(1);
            }
            setFullScreen();
        }else{
            if(toogleScreen != null){
                toogleScreen.toogleScreen(2);
            }
            setVerticalScreen();
        }
    }

    public interface toogleScreen {
        /**
         * toogleScreen
         * @param type 1全屏  2 竖屏
         */
        void toogleScreen(int type);
    }

    /**
     * 设置全屏
     */
    private void setFullScreen() {
        // Fills the screen using DisplayUtils' height and width; the margins are cleared because
        // setVerticalScreen may have offset the view by the rect's x and y.
        ThreadManager.postTaskToUIHandler(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams lp = mRootView.getLayoutParams();
                lp.height = DisplayUtils.getInstance(mContext).getDpiH(mContext);
                lp.width = DisplayUtils.getInstance(mContext).getDpiW(mContext);
                mRootView.setLayoutParams(lp);
                // 清除外边距
                ViewGroup.MarginLayoutParams mlp = null;
                if (lp instanceof ViewGroup.MarginLayoutParams) {
                    mlp = (ViewGroup.MarginLayoutParams) lp;
                } else {
                    mlp = new ViewGroup.MarginLayoutParams(lp);
                }
                mlp.setMargins(0, 0, 0, 0);
                mRootView.setLayoutParams(mlp);
            }
        });

    }

    /**
     * Both branches schedule the same commit task every 300,000 ms (5 * 60 * 1000), with the first
     * run after one full period; the only difference is that a titled section also sets the course
     * name and is skipped when its title is "宣传视频". An untitled section, e.g. after setData(null),
     * is still recorded.
     */
    private void startTaskRecord(){
        if(mCurrentPlaySection == null || mCurrentPlaySection.getTitle() == null){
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
            timerRecord.schedule(taskRecord, 5 * 60 * 1000, 5 * 60 * 1000);
        }else{
            setCourseName(mCurrentPlaySection.getTitle());
            //宣传视频不做时长统计
            if(!mCurrentPlaySection.getTitle().equals("宣传视频")){
                // The previous task is cancelled first so that repeated setData calls do not stack
                // commits on the shared timer.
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
                timerRecord.schedule(taskRecord, 5 * 60 * 1000, 5 * 60 * 1000);
            }
        }
    }
    /**
     * 根据播放进度更新seekbar
     */
    private void updateSeekbar() {
        // Cancelling the previous task keeps one tick running, since every play callback calls
        // this method; without it each resume would add another ticker.
        if (task != null) {
            task.cancel();
        }
        task = new TimerTask() {
            @Override
            public void run() {
                ThreadManager.postTaskToUIHandler(new Runnable() { // 在UI线程回调
                    @Override
                    public void run() {
                        if (callBackTime != null){
                            // Reports the position divided by 1000 as whole seconds, e.g. 65432
                            // becomes "65", posted to the UI thread every 1000 ms after an initial
                            // 1000 ms delay.
                            callBackTime.call_back_time("", String.valueOf(getCurrentPosition() / 1000));
                        }
                    }
                });
            }
        };
        // The timer is created lazily because removeTask clears it; a cancelled java.util.Timer
        // cannot take new tasks.
        if (timer == null) {
            timer = new Timer();
        }
        timer.schedule(task, 1000, 1000);
    }
    /**
     * 上传学习记录
     */
    public void commitLearnTime(){
        // Does nothing before setData has created a section; otherwise commits for the current
        // login id and the section's course id.
        if(mCurrentPlaySection != null){
            dbManager.commitLearnRecords(VideoConfig.loginId,mCurrentPlaySection.getCourseId());
        }
    }
    @Override
    public void onClick(View v) {
        // Only the overlay's id is acted on; a click on any other view that uses this listener
        // falls through.
        if (v.getId() == R.id.rl_notWifiStatu) {
            // Remembered so that later preparePlay calls no longer prompt for mobile-data
            // permission.
            userIsClick = true;
            mRlNotWifiStatu.setVisibility(GONE);
            tv_wifi_set.setVisibility(GONE);
            // The position is read here, so the choice below between resuming and a fresh start
            // depends on how far playback had got.
            currentPosition = getCurrentPosition();
            json_fragment.setNoWifiCallBack(new JalnorioJsonPlayPlayerFragment.NoWifiCallBack() {
                @Override
                public void nowifi() {
                    mRlNotWifiStatu.setVisibility(GONE);
                    tv_wifi_set.setVisibility(GONE);
                }
            });
            mp4_fragment.setNoWifiCallBack(new JalnorioMediaPlayerMP4FragmentTitle.NoWifiCallBack() {
                @Override
                public void nowifi() {
                    mRlNotWifiStatu.setVisibility(GONE);
                    tv_wifi_set.setVisibility(GONE);
                }
            });
            // A non-zero position resumes where playback stopped and clears it; at 0 the video is
            // loaded from scratch.
            if(currentPosition != 0) {
                start(currentPosition);
                currentPosition = 0;
            }else{
                startNewVideo();
            }
        }
    }

    /**
     * 页面销毁需要调用的方法
     */
    public void onDestroy() {
        // Releases everything the view holds: the connectivity receiver, the title timer and both
        // record and seekbar timers, and then the fragments and the player itself.
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
        }
        if (mVideoTitleTimer != null) {
            mVideoTitleTimer.cancel();
            mVideoTitleTimer = null;
        }
        removeTask();
        removeFragment();
        release();
    }

    /**
     * Cancels and clears both timer pairs; clearing them matters because updateSeekbar and
     * startTaskRecord only create a new Timer when the field is null.
     */
    public void removeTask() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null){
            task.cancel();
            task = null;
        }
        if (timerRecord != null) {
            timerRecord.cancel();
            timerRecord = null;
        }
        if (taskRecord != null){
            taskRecord.cancel();
            taskRecord = null;
        }
    }

    /**
     * 记录课程学习时长到数据库
     */
    public void setLearnTimeDataToModel() {
        // Stores elapsed seconds since VideoConfig.startTime for the current course, with an empty
        // course id when no section exists.
        LearnTimeModel model = new LearnTimeModel();
        if(mCurrentPlaySection == null){
            model.setCourseId("");
        }else{
            model.setCourseId(mCurrentPlaySection.getCourseId());
        }
        model.setLoginId(VideoConfig.loginId);
        // Both times are truncated to seconds before subtracting, e.g. now 1,000,500 ms and start
        // 400,900 ms give 1000 - 400 = 600.
        model.setLearnTime(String.valueOf(System.currentTimeMillis() / 1000 - VideoConfig.startTime / 1000));
        dbManager.insertTimeData(model);
    }

    /**
     * 根据播放类型跳转到指定位置并播放
     * @param currentPositionInt
     */
    @Override
    public void seekTo(int currentPositionInt) {
        // Starts and then seeks whichever player checkUrlType selects: type 1 uses the MP4
        // fragment, type 2 uses player and type 4 uses aliyunVodPlayer; any other type leaves
        // playback unchanged.
        int type = checkUrlType();
        if(type == 1) {
            mp4_fragment.start();
            mp4_fragment.seekTo(currentPositionInt);
        } else if(type == 2){
            player.start();
            player.seekTo(currentPositionInt);
        }else if(type == 4){
            aliyunVodPlayer.start();
            aliyunVodPlayer.seekTo(currentPositionInt);
        }
    }

}

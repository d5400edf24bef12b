/*
 * Wraps the inherited video view with playback control that reacts to the network. setData copies
 * a VideoItemModel into a section model. preparePlay then uses the connectivity state and the
 * stored mobile-data switch to either start playback or show the mobile-data prompt. startNewVideo
 * installs a listener set chosen by whether the header URL contains "json", "m3u8" or neither, and
 * those listeners relay player states to callBackState and start the one-second position report. A
 * receiver registered in both constructors pauses or resumes playback as connectivity changes,
 * keeping currentPosition as the resume point, and onDestroy must be called to unregister it,
 * cancel both timers and release the player.
 */
package com.jalnorio.univideoplayerkit.mediaplayer.videotitle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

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
import com.jalnorio.webkit.baselib.utils.DisplayUtils;
import com.jalnorio.webkit.baselib.utils.VideoToastUtils;
import com.jalnorio.webkit.unimainframekit.config.ConstantConfig;
import com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil;

import java.util.Timer;
import java.util.TimerTask;

public class BigVideoPlayViewTitle extends JalnorioVideoViewTitle implements JalnorioVideoViewTitle.FullScreenCallBack, View.OnClickListener, JalnorioVideoViewTitle.FixBtnCallBack {

    /**
     * Drives the per-second position report from updateSeekbar. It is created lazily and set back
     * to null by removeTask, because a cancelled Timer cannot schedule again.
     */
    private Timer timer;
    /**
     * Separate timer for the periodic learning-record commit in startTaskRecord, so replacing one
     * schedule never disturbs the other.
     */
    private Timer timerRecord;
    private TimerTask task;
    private TimerTask taskRecord;
    public DBManager dbManager = new DBManager();
    /**
     * Resume point in player milliseconds, used by onClick and the receiver: a non-zero value
     * restarts through start(currentPosition), while zero falls back to startNewVideo.
     */
    private int currentPosition;
    private NetWorkBroadCastReceiver mReceiver;
    /**
     * Only onClick sets this to true and nothing resets it, so after one tap mobile-data playback
     * stays allowed for the life of this view.
     */
    private boolean userIsClick = false;//是否点击使用流量播放
    /**
     * Optional listener told 1 when adjustVideoView enters full screen and 2 otherwise.
     */
    public toogleScreen toogleScreen;
    private String video_subtile;
    /**
     * Header URL stored by setData. The substrings "json" and "m3u8" choose the player path, and
     * an empty value makes startNewVideo do nothing.
     */
    private String play_URL;

    /**
     * The receiver also listens for "module_method_broadcast", but onReceive acts only on the
     * connectivity action. It stays registered until onDestroy unregisters it.
     */
    public BigVideoPlayViewTitle(Context context) {
        super(context);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("module_method_broadcast");
        mReceiver = new NetWorkBroadCastReceiver();
        context.registerReceiver(mReceiver, filter);
    }

    /**
     * Same receiver registration as the other constructor, for the variant that passes
     * isSmallPlayer to the superclass.
     */
    public BigVideoPlayViewTitle(Context context, boolean isSmallPlayer) {
        super(context, isSmallPlayer);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("module_method_broadcast");
        mReceiver = new NetWorkBroadCastReceiver();
        context.registerReceiver(mReceiver, filter);
    }

    /**
     * Decides how playback starts. With no network it only cancels. On mobile data after the
     * user's tap it starts. On mobile data with the stored switch off it shows the prompt and
     * waits for onClick. Otherwise it starts.
     */
    private void preparePlay() {
        //绑定监听事件
        if (null != mRlNotWifiStatu)
            mRlNotWifiStatu.setOnClickListener(this);
        if (!MCNetwork.checkedNetwork(mContext)) {//无网络
            cancleWhenNoWifi();
        } else {
            if (!MCNetwork.isWifiContected(mContext) && !MCNetwork.isWifiContected(mContext) && userIsClick) {//用户点击使用流量
                startNewVideo();
            } else if (!MCNetwork.isWifiContected(mContext) && !SharedPreferencesUtil.getBooleanData(BaseConstants.mainActivity, ConstantConfig.ALLOWSWITCH, false)) {
                if (!userIsClick) {  //用户未点击时显示流量提示
                    tv_wifi_set.setVisibility(VISIBLE);
                    mRlNotWifiStatu.setVisibility(VISIBLE);
                }
            } else {
                // Reached on Wi-Fi, or on mobile data when the stored switch allows it.
                startNewVideo();
            }
        }
    }


    /**
     * Sizes the root view to the full display dimensions from DisplayUtils and clears its margins,
     * in a Runnable handed to ThreadManager's UI handler.
     */
    private void setFullScreen() {
        ThreadManager.postTaskToUIHandler(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams linearParams;
                linearParams = mRootView.getLayoutParams();
                linearParams.height = DisplayUtils.getInstance(mContext).getDpiH(mContext);
                linearParams.width = DisplayUtils.getInstance(mContext).getDpiW(mContext);
                mRootView.setLayoutParams(linearParams);
                ViewGroup.MarginLayoutParams myMargin;
                // When the parent's params are not margin params, a copy is made that carries the
                // size just set, so that applying margins does not lose the dimensions.
                if (linearParams instanceof ViewGroup.MarginLayoutParams) {
                    myMargin = (ViewGroup.MarginLayoutParams) linearParams;
                } else {
                    myMargin = new ViewGroup.MarginLayoutParams(linearParams);
                }
                myMargin.setMargins(0, 0, 0, 0);
                mRootView.setLayoutParams(myMargin);
            }
        });
    }

    /**
     * Positions the root view at the section's rect, whose values are dp and are converted with
     * dp2px. Nothing happens when the section or its rect is null.
     */
    private void setVerticalScreen() {
        if (mCurrentPlaySection != null && mCurrentPlaySection.getRect() != null) {
            ThreadManager.postTaskToUIHandler(new Runnable() {
                @Override
                public void run() {
                    int mwidth = mCurrentPlaySection.getRect().getW();
                    int mheight = (int) mCurrentPlaySection.getRect().getH();
                    int mytop;
                    // Y may arrive as a decimal string, and only its integer part is kept, e.g.
                    // "120.5" becomes 120. X at the next parse has no such handling and must be an
                    // integer string.
                    if (mCurrentPlaySection.getRect().getY().contains(".")) {
                        mytop = Integer.parseInt(mCurrentPlaySection.getRect().getY().split("\\.")[0]);
                    } else {
                        mytop = Integer.parseInt(mCurrentPlaySection.getRect().getY());
                    }
                    int myleft = Integer.parseInt(mCurrentPlaySection.getRect().getX());
                    ViewGroup.LayoutParams linearParams;
                    linearParams = mRootView.getLayoutParams();
                    if(linearParams == null)
                        return;
                    // If the rect width in px reaches the device width, the width is clamped and
                    // the height is scaled by the rect's ratio. For example, with a device width
                    // of 1080, a 400x225 dp rect at density 3 is 1200 px, so the width becomes
                    // 1080 and the height 1080*225/400 = 607 in integer division.
                    if (MCResolution.getInstance(mContext).getDevWidth(mContext) <= AppUtils.dp2px(mContext, mwidth)) {
                        linearParams.width = MCResolution.getInstance(mContext).getDevWidth(mContext);
                        linearParams.height = linearParams.width * mheight / mwidth;
                    } else {
                        linearParams.width = AppUtils.dp2px(mContext, mwidth);
                        linearParams.height = AppUtils.dp2px(mContext, mheight);
                    }
                    mRootView.setLayoutParams(linearParams);
                    ViewGroup.MarginLayoutParams myMargin;
                    if (linearParams instanceof ViewGroup.MarginLayoutParams) {
                        myMargin = (ViewGroup.MarginLayoutParams) linearParams;
                    } else {
                        myMargin = new ViewGroup.MarginLayoutParams(linearParams);
                    }
                    // Left and top margins come from the rect's x and y in px, while right and
                    // bottom stay zero.
                    myMargin.setMargins(AppUtils.dp2px(mContext, myleft), AppUtils.dp2px(mContext, mytop), 0, 0);
                    mRootView.setLayoutParams(myMargin);
                }
            });
        }
    }

    @Override
    public void adjustVideoView() {
        // The toogleScreen listener is told before the resize is posted, so it sees the new mode
        // before the layout changes.
        if (isFullScreen()) {
            if (null != toogleScreen) {
                toogleScreen.toogleScreen(1);
            }
            setFullScreen();
        } else {
            if (null != toogleScreen) {
                toogleScreen.toogleScreen(2);
            }
            setVerticalScreen();
        }
    }

    @Override
    public void clickBack() {
        // Forwards the back action to the shared Tools listener with code 20022 and an empty
        // Bundle.
        Bundle data = new Bundle();
        Tools.getInstance().listener.onController(20022, data);
    }

    @Override
    public void onClick(View v) {
        // Only the mobile-data prompt is handled. The tap records consent, hides the prompt and
        // resumes playback.
        if (v.getId() == R.id.rl_notWifiStatu) {
            userIsClick = true;
            mRlNotWifiStatu.setVisibility(GONE);
            tv_wifi_set.setVisibility(GONE);
            // Captures the position before restarting, so a video that was already playing resumes
            // where it was, while zero starts afresh from the section's seek time.
            currentPosition = getCurrentPosition();
            // Both fragments get a callback that hides the prompt, whichever one ends up playing.
            json_fragment.setNoWifiCallBack(new JalnorioJsonPlayPlayerFragmentTitle.NoWifiCallBack() {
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
            if (currentPosition != 0) {
                start(currentPosition);
            } else {
                startNewVideo();
            }
        }
    }


    /**
     * 生命周期 Activity onDestory时销毁资源 只用调用这一个接口就可以
     **/
    public void onDestroy() {
        // Unregistering first stops connectivity broadcasts from restarting playback during
        // teardown. Android throws IllegalArgumentException for a receiver that is not registered,
        // so this method must run once only.
        mContext.unregisterReceiver(mReceiver);
        // Timers are cancelled before the final commits, so no scheduled task fires after
        // teardown. Callbacks are cleared last, after the player is released.
        removeTask();
        commitLearnTimeNew();
        commitLearnRecords();
        removeFragment();
        release();
        setCallBackState(null);
        setCallBackTime(null);
    }

    /**
     * Each timer and task is cancelled and set to null. updateSeekbar and startTaskRecord then
     * build a fresh Timer, since a cancelled one throws on schedule.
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

    /**
     * seekbar 设置播放时间
     **/
    @Override
    public void seekTo(int position) {
        // checkUrlType picks the target: 1 is the mp4 fragment, 2 is player and 4 is the m3u8
        // player, and any other value is ignored. Each path calls start before seeking, so seeking
        // a paused video also resumes it.
        int videoType = checkUrlType();
        if (videoType == 1) {
            mp4_fragment.start();
            mp4_fragment.seekTo(position);
        } else if (videoType == 2) {
            player.start();
            player.seekTo(position);
        } else if (videoType == 4) {
            aliyunVodPlayer.start();
            aliyunVodPlayer.seekTo(position);
        }
    }

    //定时提交学习记录
    private void startTaskRecord() {
        // Schedules commitLearnRecords to run at once and then every 300000 ms. A section whose
        // title equals the fixed string below gets no schedule. A null section or null title still
        // schedules.
        if (mCurrentPlaySection != null && mCurrentPlaySection.getTitle() != null) {
            setCourseName(mCurrentPlaySection.getTitle());
            if (!mCurrentPlaySection.getTitle().equals("宣传视频")) {
                // The previous task is cancelled before it is replaced so that only one repeating
                // commit exists. A new TimerTask is needed each time because a task can be
                // scheduled only once, while the Timer itself is reused.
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
                timerRecord.schedule(taskRecord, 0, 300000);//立即执行，每5分钟一次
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
            timerRecord.schedule(taskRecord, 0, 300000);//立即执行，每5分钟一次
        }
    }

    /**
     * seekbar 设置播放时间
     **/
    private void updateSeekbar() {
        // After one second, and every second after that, the current position is posted to
        // callBackTime as whole seconds, e.g. 61500 ms is sent as "61". Each play event calls this
        // method and replaces the previous task, so the reports never double up.
        if (task != null) {
            task.cancel();
        }
        task = new TimerTask() {
            @Override
            public void run() {
                ThreadManager.postTaskToUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        // The null check runs inside the posted Runnable, so callbacks cleared by
                        // onDestroy before it executes are skipped.
                        if (callBackTime != null) {
                            callBackTime.call_back_time("", String.valueOf(getCurrentPosition() / 1000));
                        }
                    }
                });
            }
        };
        if (timer == null) {
            timer = new Timer();
        }
        timer.schedule(task, 1000, 1000);
    }


    /**
     * 广播监听接收
     */
    public class NetWorkBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                // Each connectivity broadcast records the playback position when the player reports
                // one. A zero report keeps the previous value, so a restart after the network
                // returns resumes from it rather than from zero.
                int position = getCurrentPosition();
                if(0 != position){
                    currentPosition = position;
                }
                // In the background the position is still recorded above, but playback and the
                // prompt are left untouched.
                if (!BaseConstants.isAppOnForeground) {//切换app前台后台
                    return;
                }
                // Offline without cached content, playback pauses and both fragments hide their
                // controllers.
                if (!MCNetwork.checkedNetwork(BaseConstants.mainActivity) && !BaseConstants.isCache) {//无网络
                    pause();
                    cancleWhenNoWifi();
                    if (!MCNetwork.checkedNetwork(BaseConstants.mainActivity)) {
                        mRlNotWifiStatu.setVisibility(GONE);
                        tv_wifi_set.setVisibility(GONE);
                    } else {
                        mRlNotWifiStatu.setVisibility(VISIBLE);
                        tv_wifi_set.setVisibility(VISIBLE);
                    }
                    mp4_fragment.hideMediaController();
                    json_fragment.hideMediaController();
                } else if (!BaseConstants.isCache && !userIsClick && !MCNetwork.isWifiContected(BaseConstants.mainActivity) && !SharedPreferencesUtil.getBooleanData(BaseConstants.mainActivity, ConstantConfig.ALLOWSWITCH, false)) {
                    pause();
                    cancleWhenNoWifi();
                    if (!MCNetwork.checkedNetwork(BaseConstants.mainActivity)) {
                        mRlNotWifiStatu.setVisibility(GONE);
                        tv_wifi_set.setVisibility(GONE);
                    } else {
                        mRlNotWifiStatu.setVisibility(VISIBLE);
                        tv_wifi_set.setVisibility(VISIBLE);
                    }
                    mp4_fragment.hideMediaController();
                    json_fragment.hideMediaController();
                } else {// wifi播放 || 使用流量 || 难免有cahce farm存在
                    // A toast is shown only when playing over mobile data because the stored
                    // switch allows it.
                    if(!MCNetwork.isWifiContected(BaseConstants.mainActivity) && SharedPreferencesUtil.getBooleanData(BaseConstants.mainActivity, ConstantConfig.ALLOWSWITCH, false)){
                        VideoToastUtils.getInstance().showBottomToast(BaseConstants.mainActivity, "当前正在使用流量播放");
                    }
                    // Resuming is skipped while BaseConstants.isPaused is set, so a video paused
                    // elsewhere stays paused, yet the prompt is still hidden below.
                    if (0 != currentPosition) {
                        if (!BaseConstants.isPaused) {
                            start(currentPosition);
                        }
                    } else {
                        if (!BaseConstants.isPaused){
                            startNewVideo();
                        }
                    }
                    mRlNotWifiStatu.setVisibility(View.GONE);
                    tv_wifi_set.setVisibility(View.GONE);
                }
            }
        }
    }

    //提交当前课程的学习记录
    public void commitLearnTime() {
        // Commits records for the current login and course, and does nothing when no section has
        // been set.
        if (null != mCurrentPlaySection) {
            dbManager.commitLearnRecords(VideoConfig.loginId, mCurrentPlaySection.getCourseId());
        }
    }


    /**
     * Stores the elapsed session time in whole seconds, with both times divided by 1000 before
     * subtracting. For example, a start of 1000500 ms and a now of 1090400 ms store "90". With no
     * section the course id is an empty string.
     */
    public void setLearnTimeDataToModel() {
        LearnTimeModel learnTimeModel = new LearnTimeModel();
        if (null == mCurrentPlaySection) {
            learnTimeModel.setCourseId("");
        } else {
            learnTimeModel.setCourseId(mCurrentPlaySection.getCourseId());
        }
        learnTimeModel.setLoginId(VideoConfig.loginId);
        learnTimeModel.setLearnTime(((System.currentTimeMillis() / 1000) - (VideoConfig.startTime / 1000)) + "");
        dbManager.insertTimeData(learnTimeModel);
    }


    /**
     * Callback for screen-mode changes: mark 1 means full screen and 2 means the rect layout.
     */
    public interface toogleScreen {
        void toogleScreen(int mark);
    }

    public void setToogleScreen(toogleScreen toogleScreen) {
        this.toogleScreen = toogleScreen;
    }

    /**
     * Each call replaces the section and wires this view as the full-screen, fix-button and click
     * handler. A null model leaves an empty section and plays nothing.
     */
    public void setData(VideoItemModel videoItemModel) {
        mCurrentPlaySection = new MCSectionModel();
        initWithActivity(BaseConstants.mainActivity);
        setFullScreenCallBack(this);
        setFixBtnCallBack(this);
        setOnClickListener(this);
        if (null != videoItemModel) {
            mCurrentPlaySection.setId(videoItemModel.getId());
            mCurrentPlaySection.setCourseId(videoItemModel.getCourseID());
            mCurrentPlaySection.setName(videoItemModel.getTitle());
            setCourseName(mCurrentPlaySection.getName());
            mCurrentPlaySection.setRect(videoItemModel.getRect());
            mCurrentPlaySection.setMediaUrl(videoItemModel.getResourceUrl());
            mCurrentPlaySection.setSeekTime(videoItemModel.getSeekTime());
            mCurrentPlaySection.setHideBack(videoItemModel.isHideBack());
            if (videoItemModel.getM3U8Info() != null)
                mCurrentPlaySection.setM3U8Info(videoItemModel.getM3U8Info());
            // Playback uses this header URL, not the resource URL stored in the section above.
            play_URL = videoItemModel.getVideoHeaderURL();
            setCurrentPlayingSection(mCurrentPlaySection);
            // Servers and double speed apply only to the json path, and only when that fragment
            // exists.
            if (play_URL.contains("json")) {
                if (null != json_fragment) {
                    json_fragment.setServers(videoItemModel.getServers());
                    json_fragment.setDoubleSpeed(videoItemModel.getDoubleSpeed());
                }
            }
            video_subtile = videoItemModel.getResourceSubtitle();
            // Runs last because startNewVideo reads play_URL, video_subtile and the section's seek
            // time, which are all set above.
            preparePlay();
        }
    }

    public void startNewVideo() {
        if (TextUtils.isEmpty(play_URL)) {
            return;
        }
        // "json" is checked before "m3u8", so a URL containing both takes the json path, and
        // anything else is treated as mp4.
        if (play_URL.contains("json")) {
            setJsonLisener(new JsonBackStateComplete() {
                @Override
                public void json_backStateComplete(long extra, long position) {
                    ThreadManager.postTaskToUIHandler(new Runnable() {
                        @Override
                        public void run() {
                            if (null != callBackState) {
                                callBackState.call_back_state("", "7"); // 视频播放完成
                            }
                        }
                    });
                }

                @Override
                public void json_backStatePause() {
                    ThreadManager.postTaskToUIHandler(new Runnable() {
                        @Override
                        public void run() {
                            if (null != callBackState) {
                                callBackState.call_back_state("", "6"); // 暂停视频
                            }
                        }
                    });
                }

                @Override
                public void json_backStatePlay() {
                    ThreadManager.postTaskToUIHandler(new Runnable() {
                        @Override
                        public void run() {
                            if (null != callBackState) {
                                callBackState.call_back_state("", "5"); // 开始播放视频
                            }
                            // Each play event restarts the per-second position report.
                            updateSeekbar();
                        }
                    });
                }

                @Override
                public void json_backStatePrepare() {
                    ThreadManager.postTaskToUIHandler(new Runnable() {
                        @Override
                        public void run() {
                            if (null != callBackState) {
                                // Prepared state, posted to the UI handler like the other states.
                                callBackState.call_back_state("", "3");
                            }
                        }
                    });
                }

                @Override
                public void json_backStateSkip(int jumpMode, int jumpNumber) {
                    // Unlike its sibling handlers, this one calls back directly on the calling
                    // thread. jumpMode 1 maps to "9" and any other value maps to "10".
                    if (null != callBackState) {
                        if (jumpMode == 1) {
                            callBackState.call_back_state("", "9");// 顺序播放 跳级
                        } else {
                            callBackState.call_back_state("", "10");// 反向播放 跳级
                        }
                    }
                }
            });
        } else if (play_URL.contains("m3u8")) {
            setAliLisener(new AliBackStateComplete() {
                @Override
                public void ali_backStateComplete(long extra, long position) {
                    ThreadManager.postTaskToUIHandler(new Runnable() {
                        @Override
                        public void run() {
                            if (null != callBackState) {
                                callBackState.call_back_state("", "7"); // 视频播放完成
                            }
                        }
                    });
                }

                // This pause handler also calls back directly instead of posting to the UI
                // handler.
                @Override
                @RequiresApi(api = Build.VERSION_CODES.N)
                public void ali_backStatePause() {
                    if (null != callBackState) {
                        callBackState.call_back_state("", "6"); // 暂停视频
                    }
                }

                @Override
                public void ali_backStatePlay() {
                    ThreadManager.postTaskToUIHandler(new Runnable() {
                        @Override
                        public void run() {
                            if (null != callBackState) {
                                callBackState.call_back_state("", "5"); // 开始播放视频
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
                            if (null != callBackState) {
                                callBackState.call_back_state("", "3");
                            }
                        }
                    });

                }
            });
        } else {
            setMp4Lisener(new Mp4BackStateComplete() {
                @Override
                public void mp4_backStateComplete(long extra, long position) {
                    ThreadManager.postTaskToUIHandler(new Runnable() {
                        @Override
                        public void run() {
                            if (null != callBackState) {
                                callBackState.call_back_state("", "7"); // 视频播放完成
                            }
                        }
                    });
                }

                @Override
                public void mp4_backStatePause() {
                    ThreadManager.postTaskToUIHandler(new Runnable() {
                        @Override
                        public void run() {
                            if (null != callBackState) {
                                callBackState.call_back_state("", "6"); // 暂停视频
                            }
                        }
                    });
                }

                @Override
                public void mp4_backStatePlay() {
                    ThreadManager.postTaskToUIHandler(new Runnable() {
                        @Override
                        public void run() {
                            if (null != callBackState) {
                                callBackState.call_back_state("", "5"); // 开始播放视频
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
                            if (null != callBackState) {
                                callBackState.call_back_state("", "3");
                            }
                        }
                    });

                }
            });
        }
        // The URL is decoded before playing, and the seek time falls back to an empty string when
        // there is no section or it has no seek time.
        if (null == mCurrentPlaySection) {
            setMediaUrlAndTimeAndSubtitle(DataFactory.toURLDecoded(play_URL), "", video_subtile);
        } else {
            setMediaUrlAndTimeAndSubtitle(DataFactory.toURLDecoded(play_URL), TextUtils.isEmpty(mCurrentPlaySection.getSeekTime()) ? "" : mCurrentPlaySection.getSeekTime(), video_subtile);
        }
    }

}

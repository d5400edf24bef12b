/*
 * Wraps the base video view as a large player: setData copies a VideoItemModel into a fresh
 * section model, sets autoplay and watermark, then calls preparePlay, which starts playback only
 * on Wi-Fi, after the user taps the not-Wi-Fi overlay, or when the stored ALLOWSWITCH flag is
 * true. A receiver registered in the constructor reacts to connectivity broadcasts by pausing,
 * resuming at the last sampled position, or showing the overlay. adjustVideoView resizes the root
 * view to the whole display or to the section's rect. Two Timers run, one posting the playback
 * second every second and one committing learn records every five minutes, and onDestroy cancels
 * both and unregisters the receiver.
 */
package com.jalnorio.univideoplayerkit.mediaplayer;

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

/**
 * 大视频类
 */
public class AliBigVideoPlayView extends AliJalnorioVideoView implements AliJalnorioVideoView.FullScreenCallBack, View.OnClickListener, AliJalnorioVideoView.FixBtnCallBack {
    /**
     * Shared by commitLearnTime, which commits records for the current course, and
     * setLearnTimeDataToModel, which inserts elapsed-time rows.
     */
    public DBManager dbManager = new DBManager();                                       //学习时长记录存储数据库
    private NetWorkBroadCastReceiver mReceiver;                                         //广播
    /**
     * Set true once preparePlay has started a video; the receiver starts playback on reconnect
     * when it is still false.
     */
    boolean isStartPlay;                                                                //网络状态变化是否开始播放
    /**
     * Taken from the model's resource URL in setData; while empty, startNewVideo returns without
     * setting a listener or a source.
     */
    private String play_URL;                                        //播放地址
    private String video_subtile;                                   //字幕
    public toogleScreen toogleScreen;                                                   //全屏切换状态

    //进度条
    private Timer timer;
    private TimerTask task;
    /**
     * Runs taskRecord, the five-minute learn-record commit; kept separate from timer so removeTask
     * can stop each.
     */
    private Timer timerRecord;                                                            //计时
    private TimerTask taskRecord;
    /**
     * Last sampled playback position, passed to start() to resume; zero means nothing was played
     * yet, so a new video is loaded instead.
     */
    private int currentPosition;                                                         //当前播放时间

    /**
     * Becomes true when the user taps the not-Wi-Fi overlay, which lets preparePlay start playback
     * on mobile data.
     */
    private boolean userIsClick = false; //点击按钮是否播放

    /**
     * 构造方法
     *
     * @param context 上下文
     * @param isBig
     */
    public AliBigVideoPlayView(Context context, boolean isBig) {
        super(context, isBig);
        //注册网络广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction("module_method_broadcast");
        mReceiver = new NetWorkBroadCastReceiver();
        // From here on, CONNECTIVITY_ACTION broadcasts reach onReceive; the other registered
        // action is accepted but onReceive ignores it.
        context.registerReceiver(mReceiver, intentFilter);
    }


    /**
     * Example: on mobile data with no tap and ALLOWSWITCH false, playback does not start, the
     * overlay and its settings text are shown, and isStartPlay stays false, so a later switch to
     * Wi-Fi lets the receiver start the video.
     */
    private void preparePlay() {
        if (null != mRlNotWifiStatu) {
            mRlNotWifiStatu.setOnClickListener(this);
        }
        if (MCNetwork.checkedNetwork(mContext)) {
            if (MCNetwork.isWifiContected(mContext) || (!MCNetwork.isWifiContected(mContext) && userIsClick) || SharedPreferencesUtil.getBooleanData(BaseConstants.mainActivity, ConstantConfig.ALLOWSWITCH, false)) {
                startNewVideo();
                if (null != mRlNotWifiStatu) {
                    if (mRlNotWifiStatu.getVisibility() == VISIBLE) {
                        mRlNotWifiStatu.setVisibility(GONE);
                        tv_wifi_set.setVisibility(View.GONE);
                    }
                }
                isStartPlay = true;
            } else {
                if (!userIsClick) {
                    isStartPlay = false;
                    mRlNotWifiStatu.setVisibility(VISIBLE);
                    tv_wifi_set.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // With no network at all, no overlay is shown; isStartPlay stays false so the receiver
            // starts playback when a connection returns.
            isStartPlay = false;
        }
    }

    /**
     * 设置横屏
     */
    private void setFullScreen() {
        // The resize is posted to the UI handler, so callers need not be on the UI thread.
        ThreadManager.postTaskToUIHandler(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams vlp = mRootView.getLayoutParams();
                vlp.height = DisplayUtils.getInstance(mContext).getDpiH(mContext);
                vlp.width = DisplayUtils.getInstance(mContext).getDpiW(mContext);
                mRootView.setLayoutParams(vlp);
                ViewGroup.MarginLayoutParams params;
                // Existing params are reused when they already carry margins; otherwise they are
                // copied into MarginLayoutParams so the margins can be cleared to zero.
                if (vlp instanceof ViewGroup.MarginLayoutParams) {
                    params = (ViewGroup.MarginLayoutParams) vlp;
                } else {
                    params = new ViewGroup.MarginLayoutParams(vlp);
                }
                params.setMargins(0, 0, 0, 0);
                mRootView.setLayoutParams(params);
            }
        });
    }

    /**
     * 设置竖屏
     */
    private void setVerticalScreen() {
        // With no section or rect there is no size to restore, so the view keeps its current
        // layout.
        if (null == mCurrentPlaySection || null == mCurrentPlaySection.getRect()) return;
        ThreadManager.postTaskToUIHandler(new Runnable() {
            @Override
            public void run() {
                int w = mCurrentPlaySection.getRect().getW();
                int h = (int) mCurrentPlaySection.getRect().getH();
                // Y may arrive with a decimal part, so only the integer part is kept: "120.5"
                // becomes 120. X must be a plain integer string.
                int y = mCurrentPlaySection.getRect().getY().contains(".") ? Integer.parseInt(mCurrentPlaySection.getRect().getY().split("\\.")[0]) : Integer.parseInt(mCurrentPlaySection.getRect().getY());
                int x = Integer.parseInt(mCurrentPlaySection.getRect().getX());

                ViewGroup.LayoutParams vlp = mRootView.getLayoutParams();
                if (null == vlp) return;
                // When the rect's width in px reaches the device width, the view fills the width
                // and keeps the h/w ratio. Example: w=400, h=225 at 3x density gives 1200px ≥
                // 1080, so width 1080 and height 1080*225/400 = 607. Otherwise both sides are the
                // rect's dp values in px.
                if (MCResolution.getInstance(mContext).getDevWidth(mContext) <= AppUtils.dp2px(mContext, (float) w)) {
                    vlp.width = MCResolution.getInstance(mContext).getDevWidth(mContext);
                    vlp.height = vlp.width * h / w;
                } else {
                    vlp.width = AppUtils.dp2px(mContext, (float) w);
                    vlp.height = AppUtils.dp2px(mContext, h);
                }
                mRootView.setLayoutParams(vlp);
                ViewGroup.MarginLayoutParams params;
                if (vlp instanceof ViewGroup.MarginLayoutParams) {
                    params = (ViewGroup.MarginLayoutParams) vlp;
                } else {
                    params = new ViewGroup.MarginLayoutParams(vlp);
                }
                // x and y are dp offsets, converted to px margins that place the view inside its
                // parent.
                params.setMargins(AppUtils.dp2px(mContext, x), AppUtils.dp2px(mContext, y), 0, 0);
                mRootView.setLayoutParams(params);
            }
        });
    }

    //每隔5分钟提交一次学习时长
    private void startTaskRecord() {
        // Any previous record task is cancelled before a new one is scheduled, so only one commit
        // task runs on timerRecord. A section titled "宣传视频" gets no task; a null title still gets
        // one.
        setCourseName(mCurrentPlaySection.getTitle());
        if (null == mCurrentPlaySection||null==mCurrentPlaySection.getTitle()) {
            if (taskRecord != null) taskRecord.cancel();
            taskRecord = new TimerTask() {
                @Override
                public void run() {
                    commitLearnRecords();
                }
            };
            if (timerRecord == null) timerRecord = new Timer();
            // 300000 ms is five minutes, used both as the first delay and as the period.
            timerRecord.schedule(taskRecord, 300000, 300000);
        } else {
            if (!mCurrentPlaySection.getTitle().equals("宣传视频")) {
                if (taskRecord != null) taskRecord.cancel();
                taskRecord = new TimerTask() {
                    @Override
                    public void run() {
                        commitLearnRecords();
                    }
                };
                if (timerRecord == null) timerRecord = new Timer();
                timerRecord.schedule(taskRecord, 300000, 300000);
            }
        }
    }


    //更新进度条
    private void updateSeekbar() {
        // Cancelling the old task keeps repeated play callbacks from stacking several one-second
        // tickers on the same Timer.
        if (task != null) task.cancel();
        task = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread, so the callback is posted to the UI
                // handler.
                ThreadManager.postTaskToUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        if (callBackTime != null) {
                            // Sends whole seconds: a position of 65400 ms is reported as "65".
                            callBackTime.call_back_time("", String.valueOf(getCurrentPosition() / 1000));
                        }
                    }
                });

            }
        };
        if (timer == null) timer = new Timer();
        timer.schedule(task, 1000, 1000);
    }

    @Override
    public void adjustVideoView() {
        // The toogleScreen listener gets 1 for full screen and 2 for the embedded layout, before
        // the view is resized.
        if (isFullScreen()) {
            //横屏
            if (toogleScreen != null) {
                toogleScreen.toogleScreen(1);
            }

            setFullScreen();
        } else {
            //竖屏
            if (toogleScreen != null) {
                toogleScreen.toogleScreen(2);
            }

            setVerticalScreen();
        }
    }


    @Override
    public void clickBack() {
        Bundle bundle = new Bundle();
        // Hands code 20022 with an empty bundle to the shared controller listener.
        Tools.getInstance().listener.onController(20022, bundle);
    }

    /*************************************************
     * 方法说明 学习时长存储数据库
     * 参       数 void
     * 返       回 void
     *************************************************/
    public void commitLearnTime() {
        if (mCurrentPlaySection != null) {
            dbManager.commitLearnRecords(VideoConfig.loginId, mCurrentPlaySection.getCourseId());
        }

    }

    @Override
    public void onClick(View v) {
        // Tapping the overlay counts as consent to play on mobile data for the rest of this view's
        // life.
        if (v.getId() == R.id.rl_notWifiStatu) {
            userIsClick = true;
            mRlNotWifiStatu.setVisibility(View.GONE);
            tv_wifi_set.setVisibility(View.GONE);
            currentPosition = (int) getCurrentPosition();
            // The fragment is given a callback that hides the overlay and its settings text again.
            ali_fragment.setNoWifiCallBack(new AliFragment.NoWifiCallBack() {
                @Override
                public void nowifi() {
                    mRlNotWifiStatu.setVisibility(View.GONE);
                    tv_wifi_set.setVisibility(View.GONE);
                }
            });
            // Resumes where playback stopped when a position was recorded; otherwise loads the
            // video from its seek time.
            if (currentPosition != 0) {
                start(currentPosition);
            } else {
                startNewVideo();
            }
        }
    }

    /*************************************************
     * 方法说明 ondestroy方法调用
     * 参       数 void
     * 返       回 void
     *************************************************/
    public void onDestroy() {
        // Teardown order: receiver, title timer, the two progress and record timers, the fragment,
        // then the player itself.
        if (mReceiver != null) mContext.unregisterReceiver(mReceiver);
        if (mVideoTitleTimer != null) {
            mVideoTitleTimer.cancel();
            mVideoTitleTimer = null;
        }
        removeTask();
        removeFragment();
        release();
    }

    /**
     * A cancelled Timer cannot schedule again, so each one is also set to null; updateSeekbar and
     * startTaskRecord then create fresh Timers when called later.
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

    @SuppressLint("ResourceType")
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void setData(VideoItemModel model) {
        // The title is set before the study-time timer starts, as the timer skips the promotional
        // video ("宣传视频") by its title.
        mCurrentPlaySection = new MCSectionModel();
        mCurrentPlaySection.setTitle(model.getTitle());
        startTaskRecord();
        mCurrentPlaySection.setName(model.getTitle());
        addPreviousRecord();
        initWithActivity(BaseConstants.mainActivity);
        setFullScreenCallBack(this);
        setFixBtnCallBack(this);
        setOnClickListener(this);
        if (model != null) {
            //自动播放
            if (BaseConstants.isPlayingVideoHead) {
                setAutoPlay(false);
            } else {
                setAutoPlay(model.isAutoplay());
            }

        }

        if (model != null) {
            // The watermark shows only when content and status are both non-empty, status is "1"
            // and errorInfo is empty; every other case hides it with empty text.
            if (null != model.getWaterMarkModel() && !TextUtils.isEmpty(model.getWaterMarkModel().getContent()) && !TextUtils.isEmpty(model.getWaterMarkModel().getStatus())) {
                if (model.getWaterMarkModel().getStatus().equals("1")) {
                    if (TextUtils.isEmpty(BaseConstants.errorInfo)) {
                        setVisableWaterMarkText(true, model.getWaterMarkModel().getContent());
                    } else {
                        setVisableWaterMarkText(false, "");
                    }

                } else {
                    setVisableWaterMarkText(false, "");
                }
            } else {
                setVisableWaterMarkText(false, "");
            }

            mCurrentPlaySection.setId(model.getId());
            mCurrentPlaySection.setCourseId(model.getCourseID());
            mCurrentPlaySection.setName(model.getTitle());
            mCurrentPlaySection.setTitle(model.getTitle());
            setCourseName(mCurrentPlaySection.getName());
            mCurrentPlaySection.setRect(model.getRect());
            mCurrentPlaySection.setMediaUrl(model.getResourceUrl());
            mCurrentPlaySection.setSeekTime(model.getSeekTime());
            // M3U8 info is copied only when present, so a null does not overwrite the section's
            // field.
            if (model.getM3U8Info() != null) {
                mCurrentPlaySection.setM3U8Info(model.getM3U8Info());
            }

            /**
             * 设置播放地址
             */
            play_URL = model.getResourceUrl();
            video_subtile = model.getResourceSubtitle();

            // The section must be current before preparePlay, since startNewVideo reads its seek
            // time.
            setCurrentPlayingSection(mCurrentPlaySection);

            if (ali_fragment != null) {
                ali_fragment.setDoubleSpeed(model.getDoubleSpeed());
            }
            // A non-empty errorInfo blocks playback and shows it in a long centered black-on-light
            // toast instead.
            if (TextUtils.isEmpty(BaseConstants.errorInfo)) {
                preparePlay();
            } else {
                ColoredToast.Maker maker = new ColoredToast.Maker(BaseConstants.mainActivity);
                maker.setColor(Color.BLACK, BaseConstants.mainActivity.getResources().getColor(R.color.color_f3f4f5));
                maker.setGravity(Gravity.CENTER, 0, 0);
                maker.makeToast(BaseConstants.errorInfo,
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /*************************************************
     * 方法说明 学习时长计时
     * 参       数 void
     * 返       回 void
     *************************************************/
    public void setLearnTimeDataToModel() {
        // Records seconds since VideoConfig.startTime; each time is cut to seconds before
        // subtracting, so 1000500 ms minus 999900 ms gives 1000 - 999 = 1. With no section, the
        // course id is empty.
        LearnTimeModel learnTimeModel = new LearnTimeModel();
        if (mCurrentPlaySection == null) {
            learnTimeModel.setCourseId("");
        } else {
            learnTimeModel.setCourseId(mCurrentPlaySection.getCourseId());
        }
        learnTimeModel.setLoginId(VideoConfig.loginId);
        learnTimeModel.setLearnTime(String.valueOf(System.currentTimeMillis() / 1000 - VideoConfig.startTime / 1000));
        dbManager.insertTimeData(learnTimeModel);
    }

    /*************************************************
     * 方法说明 视频切换接口
     * 参       数 toogleScreen
     * 返       回 void
     *************************************************/
    public void setToogleScreen(toogleScreen toogleScreen) {
        this.toogleScreen = toogleScreen;
    }

    /**
     * Receives 1 for full screen and 2 for the embedded layout from adjustVideoView.
     */
    public interface toogleScreen {
        void toogleScreen(int type);
    }


    /**
     * The listener maps player events to state codes for callBackState: "3" on prepare, "5" on
     * play, which also starts the one-second position ticker, and "6" on pause. The completion
     * handler posts an empty runnable.
     */
    public void startNewVideo() {
        if (TextUtils.isEmpty(play_URL)) {
            return;
        }
        setAliLisener(new AliBackStateComplete() {
            @Override
            public void ali_backStateComplete(long currentPosition, long duration) {
                ThreadManager.postTaskToUIHandler(new Runnable() {
                    @Override
                    public void run() {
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
            public void ali_backStatePlay() {
                ThreadManager.postTaskToUIHandler(new Runnable() {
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
            public void ali_backStatePause() {
                // Unlike the other states, pause is reported directly on the calling thread rather
                // than posted to the UI handler.
                if (callBackState != null) {
                    callBackState.call_back_state("", "6");
                }

            }

        });
        if (mCurrentPlaySection == null) {
            // The seek time is empty when there is no section or it has none, so playback starts
            // from the beginning.
            setMediaUrlAndTime(DataFactory.toURLDecoded(play_URL), "", video_subtile);//初始化播放地址
        } else {
            setMediaUrlAndTime(DataFactory.toURLDecoded(play_URL), TextUtils.isEmpty(mCurrentPlaySection.getSeekTime()) ? "" : mCurrentPlaySection.getSeekTime(), video_subtile);//初始化播放地址
        }
    }

    /**
     * 网络变化监听
     */
    public class NetWorkBroadCastReceiver extends BroadcastReceiver {
        @SuppressLint("ResourceType")
        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void onReceive(Context context, Intent intent) {
            final int[] lastState = new int[1];
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                // The position is sampled before the foreground check, so a later broadcast can
                // resume from it even if this one arrived in the background.
                lastState[0] = currentPosition;
                currentPosition = (int) getCurrentPosition();
                if (!BaseConstants.isAppOnForeground) return;
                // With no network and no cached video, playback pauses and the controller is
                // hidden. No resume path below runs.
                if (!MCNetwork.checkedNetwork(BaseConstants.mainActivity)) {
                    if (!BaseConstants.isCache) {
                        pause();
                        if (!MCNetwork.checkedNetwork(BaseConstants.mainActivity)) {
                            mRlNotWifiStatu.setVisibility(View.GONE);
                            tv_wifi_set.setVisibility(View.GONE);
                        } else {
                            mRlNotWifiStatu.setVisibility(View.VISIBLE);
                            tv_wifi_set.setVisibility(View.VISIBLE);
                        }
                        ali_fragment.hideMediaController_();
                        return;
                    }
                }
                // Playback may continue if the video is cached, Wi-Fi is up, or mobile data is
                // allowed; a toast tells the user when mobile data is in use.
                if (BaseConstants.isCache || MCNetwork.isWifiContected(BaseConstants.mainActivity) || SharedPreferencesUtil.getBooleanData(BaseConstants.mainActivity, ConstantConfig.ALLOWSWITCH, false)) {
                    //非wifi情况下显示的是否允许直接使用流量播放
                    if (!MCNetwork.isWifiContected(BaseConstants.mainActivity) && SharedPreferencesUtil.getBooleanData(BaseConstants.mainActivity, ConstantConfig.ALLOWSWITCH, false)) {
                        VideoToastUtils.getInstance().showBottomToast(BaseConstants.mainActivity, "当前正在使用流量播放");
                    }
                    //是否是缓存视频和进入后，直接就是流量播放
                    if (BaseConstants.isCache || !isStartPlay || SharedPreferencesUtil.getBooleanData(BaseConstants.mainActivity, ConstantConfig.ALLOWSWITCH, false)) {
                        if (currentPosition != 0) {
                            //避免暂停界面返回了，又立即播放视频
                            if (!BaseConstants.isPaused) {
                                start((int) currentPosition);
                            }
                        } else {
                            if (!BaseConstants.isPaused && TextUtils.isEmpty(BaseConstants.errorInfo)) {
                                startNewVideo();
                            }
                        }
                        mRlNotWifiStatu.setVisibility(View.GONE);
                        tv_wifi_set.setVisibility(View.GONE);
                    }

                } else {
                    //非wifi且不允许流量播放时暂停
                    pause();
                    // Paused on mobile data without permission: the overlay appears when some
                    // network exists, and stays hidden when there is none.
                    if (!MCNetwork.checkedNetwork(BaseConstants.mainActivity)) {
                        mRlNotWifiStatu.setVisibility(View.GONE);
                        tv_wifi_set.setVisibility(View.GONE);
                    } else {
                        mRlNotWifiStatu.setVisibility(View.VISIBLE);
                        tv_wifi_set.setVisibility(View.VISIBLE);
                    }
                    ali_fragment.hideMediaController_();
                }
            }
        }
    }
}

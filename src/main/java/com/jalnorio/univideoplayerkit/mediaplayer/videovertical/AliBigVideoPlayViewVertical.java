/*
 * A vertical-layout video player view that loads an item model, decides from the network state
 * whether playback may start, and reacts to connectivity broadcasts by resuming, pausing or
 * showing a mobile-data prompt. setData copies the item into a fresh section model, sets the
 * watermark and configures the fragment, then calls preparePlay, which either calls startNewVideo
 * or shows the not-wifi layout. startNewVideo installs player state listeners that forward state
 * codes through callBackState; on play, a one-second timer starts reporting the position through
 * callBackTime. Screen-mode changes go through the toogleScreen callback and the static
 * BaseConstants.isVerticalFull flag, with layout work posted to the UI handler. onDestroy must be
 * called to unregister the receiver that the constructor registers.
 */
package com.jalnorio.univideoplayerkit.mediaplayer.videovertical;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.jalnorio.univideoplayerkit.R;
import com.jalnorio.univideoplayerkit.download.model.MCSectionModel;
import com.jalnorio.univideoplayerkit.download.network.MCNetwork;
import com.jalnorio.univideoplayerkit.mediaplayer.model.PlaceMentModel;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VerticalVideoDirectoryModel;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VerticalVideoItemModel;
import com.jalnorio.univideoplayerkit.utils.AppUtils;
import com.jalnorio.univideoplayerkit.utils.DataFactory;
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

import java.util.Timer;
import java.util.TimerTask;

public class AliBigVideoPlayViewVertical extends AliJalnorioVideoViewVertical implements
        View.OnClickListener, AliJalnorioVideoViewVertical.FullScreenCallBack, AliJalnorioVideoViewVertical.FixBtnCallBack {

    /**
     * Receives type 1 or 2 from the screen-adjusting methods; stays null until setToogleScreen is
     * called, and only some callers check for null.
     */
    public toogleScreen toogleScreen;
    /**
     * Set by preparePlay: true once it has called startNewVideo, false when there was no network
     * or the prompt was shown; when false, a later wifi broadcast starts playback.
     */
    boolean isStartPlay;
    /**
     * Snapshot of the player position, taken on the prompt click and on every connectivity
     * broadcast; nonzero resumes through start(position), zero loads the video again through
     * startNewVideo.
     */
    private int currentPosition;
    /**
     * A single Timer is kept and reused by updateSeekbar; cancelTimer nulls it, so the next
     * updateSeekbar creates a new one, since a cancelled java.util.Timer cannot schedule again.
     */
    private Timer timer;
    /**
     * Only the latest progress task is kept; updateSeekbar cancels the previous one before
     * replacing it.
     */
    private TimerTask task;
    /**
     * Nulled in onDestroy, so a second onDestroy call does not unregister the receiver again.
     */
    private NetWorkBroadCastReceiver mReceiver;
    /**
     * Set in setData from the item's resource URL; while it is empty, startNewVideo does nothing.
     */
    private String play_URL;
    /**
     * Static, so every instance shares it; once the user accepts playing on mobile data it is set
     * to true, and nothing here sets it back to false.
     */
    private static boolean userIsClick = false;

    /**
     * Implemented by the host to switch screen mode; the type passed is 1 or 2, as chosen in the
     * methods below.
     */
    public interface toogleScreen{
        void toogleScreen(int type);
    }

    /**
     * 停止计时器
     */
    private void cancelTimer() {
        // The task is cancelled before its timer, and both fields are nulled so a later
        // updateSeekbar starts from a fresh Timer.
        if (null != task) {
            task.cancel();
            task = null;
        }

        if (null != timer) {
            timer.cancel();
            timer = null;
        }
    }

    public AliBigVideoPlayViewVertical(final Context context, boolean fullScreen, VerticalVideoItemModel verticalVideoItemModel) {
        super(context, fullScreen, verticalVideoItemModel);

        // Two actions are registered, but onReceive acts only on the connectivity action; other
        // broadcasts reach it and fall through.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction("module_method_broadcast");

        // Registered on the context passed in and kept in mReceiver so onDestroy can unregister
        // it; until then, every connectivity change reaches this view.
        context.registerReceiver(mReceiver = new NetWorkBroadCastReceiver(), filter);
    }

    public void setToogleScreen(toogleScreen toogleScreen){
        this.toogleScreen = toogleScreen;
    }

    /**
     * Delegates to the fragment; does nothing while the fragment is null.
     */
    public void dismissChapterPopwindow(){
        if(ali_fragment!=null){
            ali_fragment.dismissChapterPopwindow();
        }
    }
    /**
     * Delegates to the fragment; does nothing while the fragment is null.
     */
    public void gone_pipLayout(){
        if(ali_fragment!=null){
            ali_fragment.gone_pip();
        }
    }

    @Override
    public void onClick(View v) {
        // A click on the not-wifi layout means the user accepts mobile data; the static flag lets
        // later preparePlay calls and broadcasts on mobile data play without prompting again.
        if (v.getId() == R.id.rl_notWifiStatu) {
            userIsClick = true;
            mRlNotWifiStatu.setVisibility(GONE);
            tv_wifi_set.setVisibility(GONE);
            currentPosition = getCurrentPosition();
            // The callback the fragment gets only hides the not-wifi layout again.
            ali_fragment.setNoWifiCallBack(new AliFragmentVertical.NoWifiCallBack() {
                @Override
                public void nowifi() {
                    mRlNotWifiStatu.setVisibility(GONE);
                }
            });
            // Example: a click while the player sits at 42000 calls start(42000); at 0
            // startNewVideo loads the URL along with the section's seek time.
            if (currentPosition !=0) {
                start(currentPosition);
            }else{
                startNewVideo();
            }
        }
    }

    /**
     * Teardown order: the receiver is unregistered first so no connectivity broadcast can call
     * start or pause on a released player; the breakpoint and the learned span are committed
     * while the player still has its position; the fragment is removed before release, and the
     * progress timer is stopped last.
     */
    public void onDestroy() {
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
            mReceiver = null;
        }

        // Inherited timers are cancelled and nulled so that none of them fires into a view being
        // torn down.
        if (mVideoTitleTimer != null) {
            mVideoTitleTimer.cancel();
            mVideoTitleTimer = null;
        }

        if (mFileTimer != null) {
            mFileTimer.cancel();
            mFileTimer = null;

        }

        //退出时和点击退出按钮，提交断点和学习记录
        commitLearnTimeNew();
        commitLearnRecords();
        removeFragment();

        release();
        cancelTimer();


    }

    /**
     * Removes the player fragment from the host activity and runs the transaction at once, so it
     * is gone before onDestroy releases the player.
     */
    public void removeFragment() {
        if (null != ali_fragment) {
            FragmentManager fm = parentActivity.getFragmentManager();
            // isDestroyed needs API 17, and the check keeps a transaction from being committed to
            // a manager that is already destroyed; otherwise the fragment is left in place.
            if (Build.VERSION.SDK_INT >= 17 && fm != null && !fm.isDestroyed()) {
                FragmentTransaction transaction = fm.beginTransaction();

                if (transaction != null) {
                    //移除该fragmnet
                    transaction.remove(ali_fragment).commit();
                    fm.executePendingTransactions();//立即执行
                }
            }

        }
    }

    @SuppressLint("ResourceType")
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void setData(VerticalVideoItemModel verticalVideoItemModel) {
        // These are static fields shared by every player, so each setData resets the largest
        // watched time and overwrites the drag setting with this item's value.
        BaseConstants.LargestTime = 0;

        BaseConstants.dragControl = verticalVideoItemModel.isDragControl();
        // A new section model on every call, so fields from a previous item never carry over, M3U8
        // info included.
        mCurrentPlaySection = new MCSectionModel();
        initWithActivity(BaseConstants.mainActivity);
        setOnClickListener(this);
        setFullScreenCallBack(this);
        setFixBtnCallBack(this);

        // 检测视频是否可以观看 -- 顺序学习开关、当前视频听课权限、入学教育
        if(BaseConstants.sequentialLearn && BaseConstants.allowLearn.equals("0") && !(BaseConstants.rushLevel && verticalVideoItemModel.isProhibitLearn())){
            ali_fragment.showRlAllowLearn();
            return;
        }

        if(verticalVideoItemModel != null) {
            mCurrentPlaySection.setId(verticalVideoItemModel.getId());
            mCurrentPlaySection.setCourseId(verticalVideoItemModel.getCourseID());
            mCurrentPlaySection.setName(verticalVideoItemModel.getTitle());
            mCurrentPlaySection.setTitle(verticalVideoItemModel.getTitle());
            mCurrentPlaySection.setRect(verticalVideoItemModel.getRect());
            mCurrentPlaySection.setMediaUrl(verticalVideoItemModel.getResourceUrl());
            mCurrentPlaySection.setSeekTime(verticalVideoItemModel.getSeekTime());
            mCurrentPlaySection.setSectionName(verticalVideoItemModel.getSectionName());
            mCurrentPlaySection.setResourceSubtitle(verticalVideoItemModel.getResourceSubtitle());
            mCurrentPlaySection.setVideoJpg(verticalVideoItemModel.getVideoJpg());
            // Copied only when present; otherwise the fresh section keeps its default.
            if (verticalVideoItemModel.getM3U8Info() != null) {
                mCurrentPlaySection.setM3U8Info(verticalVideoItemModel.getM3U8Info());
            }

            // The watermark is shown only when the global watermark text is set, the item does not
            // prohibit learning, errorInfo is empty, the type is not audio, and the status is "1"
            // or empty. Example: status "0" hides it, while "" shows it. Because && binds tighter
            // than ||, the status test reduces to "empty or equal to 1".
            if (!TextUtils.isEmpty(BaseConstants.WaterMark) && verticalVideoItemModel != null && !verticalVideoItemModel.isProhibitLearn()) {
                if (TextUtils.isEmpty(BaseConstants.errorInfo)) {
                    if (verticalVideoItemModel.getType().equals("audio")) {
                        setVisableWaterMarkText(false, "");
                    } else if (!TextUtils.isEmpty(verticalVideoItemModel.getWaterMarkStatus()) && verticalVideoItemModel.getWaterMarkStatus().equals("1") || TextUtils.isEmpty(verticalVideoItemModel.getWaterMarkStatus())) {
                        setVisableWaterMarkText(true, BaseConstants.WaterMark);
                    } else {
                        setVisableWaterMarkText(false, "");
                    }
                } else {
                    setVisableWaterMarkText(false, "");

                }
            } else {
                setVisableWaterMarkText(false, "");
            }

            // Kept here because startNewVideo and the not-wifi click read the URL later, not at
            // this point.
            play_URL = verticalVideoItemModel.getResourceUrl();

            if (ali_fragment != null) {
                // The speed setting from the video config goes to the fragment as given; without a
                // config or value, "1" is used.
                if (verticalVideoItemModel.getResInfo().getVideoConfig() != null && !TextUtils.isEmpty(verticalVideoItemModel.getResInfo().getVideoConfig().getVideo_speed())) {
                    ali_fragment.setIsShowSpeed(verticalVideoItemModel.getResInfo().getVideoConfig().getVideo_speed());
                } else {
                    ali_fragment.setIsShowSpeed("1");
                }
                // The fragment gets the speed, type, trial settings and the item itself before
                // playback is prepared, so those are in place before startNewVideo runs.
                ali_fragment.setDoubleSpeed(verticalVideoItemModel.getDoubleSpeed());
                ali_fragment.setVideoType(verticalVideoItemModel.getType());
                ali_fragment.setTrialTypeAndDuration(1, verticalVideoItemModel, ali_fragment, null);
                ali_fragment.setVerticalItemModel(verticalVideoItemModel);
                ali_fragment.setCurrentItemModel(verticalVideoItemModel);

            }

            // Playback is prepared only when there is no global error text; otherwise that text is
            // shown in a long, centered colored toast and nothing is loaded.
            if(TextUtils.isEmpty(BaseConstants.errorInfo)) {
                preparePlay();
            }else{

                ColoredToast.Maker maker = new ColoredToast.Maker(BaseConstants.mainActivity);
                maker.setColor(0xFF000000, BaseConstants.mainActivity.getResources().getColor(R.color.color_f3f4f5));
                maker.setGravity(Gravity.CENTER, 0, 0);
                maker.makeToast(BaseConstants.errorInfo, Toast.LENGTH_LONG).show();

            }
        }
    }

    /**
     * Unlike the other fragment delegates this has no null check, so the fragment must already
     * exist.
     */
    public void setDirectoryModel(VerticalVideoDirectoryModel directoryModel) {
        ali_fragment.setDirectoryModel(directoryModel);
    }

    /**
     * Non-static inner class, so it can read and change this view's position, layouts and
     * fragment.
     */
    public class NetWorkBroadCastReceiver extends BroadcastReceiver {
        @SuppressLint({"ResourceType", "StringFormatMatches"})
        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {//判断网络状态是否改变
                // The snapshot is taken before the foreground check, so the position is refreshed
                // even when the app is in the background and nothing else happens.
                currentPosition = getCurrentPosition();
                if(!BaseConstants.isAppOnForeground) return;
                // Three outcomes: on wifi, playback may resume; on a non-wifi network, playback
                // pauses and then either continues, prompts, or stays paused; with no network, it
                // pauses and shows a notice.
                if (MCNetwork.checkedNetwork(BaseConstants.mainActivity)) {
                    if (MCNetwork.isWifiContected(BaseConstants.mainActivity)) {
                        if (!MCNetwork.isWifiContected(BaseConstants.mainActivity) && SharedPreferencesUtil.getBooleanData(BaseConstants.mainActivity, ConstantConfig.ALLOWSWITCH, false)) {
                            VideoToastUtils.getInstance().showBottomToast(BaseConstants.mainActivity, "当前正在使用流量播放");
                        }
                        // On wifi, playback resumes only when caching, when playback never
                        // started, or when switching is allowed; a user pause (isPaused) is
                        // respected and position 0 loads the video through startNewVideo unless
                        // it is paused or failed.
                        if (BaseConstants.isCache || !isStartPlay || SharedPreferencesUtil.getBooleanData(BaseConstants.mainActivity, ConstantConfig.ALLOWSWITCH, false)) {
                            if (currentPosition != 0) {
                                if(!BaseConstants.isPaused) {
                                    start(currentPosition);
                                }
                            } else if (!BaseConstants.isPaused && TextUtils.isEmpty(BaseConstants.errorInfo)) {
                                startNewVideo();
                            }

                            // The not-wifi layout is hidden only inside the resume branch; when
                            // none of the three conditions holds, its visibility is left
                            // unchanged.
                            mRlNotWifiStatu.setVisibility(GONE);
                            tv_wifi_set.setVisibility(GONE);
                        }
                    } else {
                        // Pausing comes first on a non-wifi network; the notice includes the
                        // resource size from the directory model when there is one, and uses the
                        // generic text otherwise.
                        pause();
                        if (ali_fragment !=null && ali_fragment.getVerticalVideoDirectoryModel()!= null) {
                            if(TextUtils.isEmpty(ali_fragment.getVerticalVideoDirectoryModel().getResSize())) {
                                String str = BaseConstants.mainActivity.getString(R.string.notices_no_wifi_no_params);
                                ali_fragment.addNotice(str, false);
                            }else{
                                ali_fragment.addNotice(String.format(getResources().getString(R.string.notices_no_wifi), ali_fragment.getVerticalVideoDirectoryModel().getResSize()), false);
                            }
                        }

                        if (!MCNetwork.checkedNetwork(BaseConstants.mainActivity)) {
                            mRlNotWifiStatu.setVisibility(GONE);
                            tv_wifi_set.setVisibility(GONE);
                        } else {
                            // When switching is not allowed: if the user already accepted mobile
                            // data, playback resumes from a nonzero position unless paused and a
                            // bottom toast is shown; otherwise the not-wifi prompt is shown. When
                            // switching is allowed, only the toast appears, and the pause above is
                            // not undone here.
                            if(!SharedPreferencesUtil.getBooleanData(BaseConstants.mainActivity, ConstantConfig.ALLOWSWITCH, false)){
                                if(userIsClick) {
                                    if(currentPosition != 0 ){
                                        if(!BaseConstants.isPaused) {
                                            start(currentPosition);
                                        }
                                    }
                                    VideoToastUtils.getInstance().showBottomToast(BaseConstants.mainActivity, "当前正在使用流量播放");
                                }else {
                                    mRlNotWifiStatu.setVisibility(VISIBLE);
                                    tv_wifi_set.setVisibility(VISIBLE);
                                }
                            }else {
                                VideoToastUtils.getInstance().showBottomToast(BaseConstants.mainActivity, "当前正在使用流量播放");
                            }

                        }

                        // The media controller is hidden whichever branch ran; this needs
                        // ali_fragment to be non-null.
                        ali_fragment.hideMediaController_();
                    }
                } else {
                    // With no network at all, playback pauses and the no-network notice is added;
                    // the not-wifi layout is left as it was.
                    pause();
                    ali_fragment.addNotice(BaseConstants.mainActivity.getString(R.string.notices_no_network), false);
                    ali_fragment.hideMediaController_();
                }

            }
        }
    }

    /**
     * Attaches the click listener to the prompt, then starts playback on wifi, after the user has
     * accepted mobile data, or when switching is allowed. Otherwise the prompt is shown and
     * isStartPlay stays false, so a later wifi broadcast starts playback through the receiver.
     */
    private void preparePlay(){
        if(mRlNotWifiStatu!=null) {
            mRlNotWifiStatu.setOnClickListener(this);
        }
        // With no network, nothing is loaded; isStartPlay false lets the receiver start playback
        // once wifi arrives.
        if (!MCNetwork.checkedNetwork(mContext)) {
            isStartPlay = false;
            return;
        }
        if (MCNetwork.isWifiContected(mContext) || (!MCNetwork.isWifiContected(mContext) && userIsClick) || SharedPreferencesUtil.getBooleanData(BaseConstants.mainActivity, ConstantConfig.ALLOWSWITCH, false)) {
            startNewVideo();
            if(mRlNotWifiStatu!=null && mRlNotWifiStatu.getVisibility() ==  VISIBLE){
                mRlNotWifiStatu.setVisibility(GONE);
                tv_wifi_set.setVisibility(GONE);
            }
            isStartPlay = true;
        }else if (!userIsClick){
            isStartPlay = false;
            mRlNotWifiStatu.setVisibility(VISIBLE);
            tv_wifi_set.setVisibility(VISIBLE);
        }
    }

    /**
     * Returns before installing listeners when the URL is empty. Otherwise each player state
     * forwards a fixed code string through callBackState; complete, play and prepare are posted to
     * the UI handler, while pause calls back on the thread that reports it. Play also restarts the
     * progress timer.
     */
    public void startNewVideo() {
        if(TextUtils.isEmpty(play_URL)){
            return;
        }

        setAliLisener(new AliBackStateComplete() {
            @Override
            public void ali_backStateComplete(long complete, long duration) {
                ThreadManager.postTaskToUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        if(callBackState!=null){
                            callBackState.call_back_state("", "7");
                        }
                    }
                });

            }

            @Override
            public void ali_backStatePause() {
                if(callBackState!=null){
                    callBackState.call_back_state("", "6");
                }
            }

            @Override
            public void ali_backStatePlay() {
                ThreadManager.postTaskToUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        if(callBackState!=null){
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
                        if(callBackState!=null){
                            callBackState.call_back_state("", "3");
                        }

                    }
                });

            }
        });
        // The URL is passed through DataFactory.toURLDecoded; the seek time comes from the section
        // model, or "" when there is no section or its seek time is empty.
        if(mCurrentPlaySection == null){
            setMediaUrlAndTime(DataFactory.toURLDecoded(play_URL), "", "");
        }else {
            setMediaUrlAndTime(DataFactory.toURLDecoded(play_URL), TextUtils.isEmpty(mCurrentPlaySection.getSeekTime()) ? "" : mCurrentPlaySection.getSeekTime(), "");
        }
    }

    /**
     * Asks for type 2 when the view is not full screen but vertical-full mode is on; toogleScreen
     * is not checked here, so it must already be set.
     */
    @Override
    public void ConfigurationChangedCallBack() {
        // 横竖屏切换
        if(!isFullScreen() && BaseConstants.isVerticalFull){
            toogleScreen.toogleScreen(2);
        }
    }

    /**
     * Forwards a fixed controller code with an empty bundle to the shared Tools listener.
     */
    @Override
    public void clickBack() {
        Bundle data = new Bundle();
        Tools.getInstance().listener.onController(20022, data);
    }

    /**
     * When fromUI is false, only the layout changes and the host is not notified. In full screen,
     * the host gets 1, and unless vertical-full mode is on the float window is told (if snapping
     * is initialised) and the root fills the display. Otherwise, the host gets 2 in vertical-full
     * mode and 1 outside it, and outside it the small watermark layout is set up and the 16:9 size
     * applied.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void adjustVideoView(boolean fromUI) {
        //计算手动全屏与自动进出全屏两种情况兼容,实际用用场景,若有特殊需求可做相应调整
        if (isFullScreen()) {//如果当前是全屏状态
            if(toogleScreen!=null && fromUI) toogleScreen.toogleScreen(1);
            if(!BaseConstants.isVerticalFull) {
                if (BaseConstants.isSnapInited) {
                    FloatWindowManager.getInstance().snapToogleScreen(1, false);
                }
                setFullScreen();
            }
        } else {
            if(toogleScreen!=null && fromUI) {
                if (BaseConstants.isVerticalFull) {
                    toogleScreen.toogleScreen(2);
                } else {
                    toogleScreen.toogleScreen(1);
                }
            }
            if(!BaseConstants.isVerticalFull) {
                initSmWaterLayout();
                setVerticalScreen();
            }
        }
    }

    /**
     * Flips the static vertical-full flag and notifies the host with 1 in both directions, but
     * only when a callback is set. setVerticalScreen then applies 16:9 only when the flag ended up
     * false. Example: flag true with a callback becomes false and the 16:9 size is applied.
     */
    @Override
    public void adjustVideoViewForVertical() {
        if(toogleScreen!=null){
            if(BaseConstants.isVerticalFull){
                BaseConstants.isVerticalFull = false;
                toogleScreen.toogleScreen(1);
            }else{
                BaseConstants.isVerticalFull = true;
                toogleScreen.toogleScreen(1);
            }

        }

        setVerticalScreen();

    }

    /**
     * Posted to the UI handler. Sets the root size to the display dimensions from DisplayUtils,
     * then sets the top margin to dp2px of 0. When the params are not margin params, a
     * MarginLayoutParams copy is made and set in their place.
     */
    private void setFullScreen() {
        ThreadManager.postTaskToUIHandler(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams lp = mRootView.getLayoutParams();
                lp.height = DisplayUtils.getInstance(mContext).getDpiH(mContext);
                lp.width = DisplayUtils.getInstance(mContext).getDpiW(mContext);
                mRootView.setLayoutParams(lp);
                ViewGroup.MarginLayoutParams mlp;
                if (lp instanceof ViewGroup.MarginLayoutParams) {
                    mlp = (ViewGroup.MarginLayoutParams) lp;
                } else {
                    mlp = new ViewGroup.MarginLayoutParams(lp);
                }
                mlp.setMargins(0, AppUtils.dp2px(mContext, 0), 0, 0);
                mRootView.setLayoutParams(mlp);
            }
        });

    }

    /**
     * Posted to the UI handler and skipped in full screen or vertical-full mode. Height is the
     * system screen width times 9/16 with integer division; for example, width 1080 gives 9720 /
     * 16 = 607. The top margin is the notch height when the activity has a notch, and the status
     * bar height otherwise.
     */
    private void setVerticalScreen(){
        ThreadManager.postTaskToUIHandler(new Runnable() {
            @Override
            public void run() {
                if(!isFullScreen()) {
                    // 音频只在显示文件布局时调整为16:9
                    if (!BaseConstants.isVerticalFull && (!ali_fragment.getType().equals("audio") || (rl_file != null && rl_file.getVisibility() == VISIBLE))) {
                        ViewGroup.LayoutParams lp = mRootView.getLayoutParams();
                        lp.height = Resources.getSystem().getDisplayMetrics().widthPixels * 9 / 16;
                        lp.width = DisplayUtils.getInstance(mContext).getDpiW(mContext);
                        mRootView.setLayoutParams(lp);


                        ViewGroup.MarginLayoutParams mlp;
                        if (lp instanceof ViewGroup.MarginLayoutParams) {
                            mlp = (ViewGroup.MarginLayoutParams) lp;
                        } else {
                            mlp = new ViewGroup.MarginLayoutParams(lp);
                        }
                        if (AndroidLiuHaiUtils.hasNotchScreen(BaseConstants.mainActivity)) {
                            mlp.setMargins(0, AndroidLiuHaiUtils.getNotchScreenHeight(BaseConstants.mainActivity), 0, 0);
                        }else{
                            mlp.setMargins(0, AndroidLiuHaiUtils.getStatusBarHeight(BaseConstants.mainActivity), 0, 0);
                        }
                        mRootView.setLayoutParams(mlp);
                    }

                }
            }
        });

    }

    /**
     * Delegates to the fragment; does nothing while the fragment is null.
     */
    public void setPlaceMentModel(PlaceMentModel placeMentModel){
        if(ali_fragment!= null) {
            ali_fragment.setPlaceMentModel(placeMentModel);
        }
    }

    /**
     * Showing is delayed 2000 ms on a Handler bound to the calling thread's looper, and is skipped
     * then if the item's file-video status is "1". Hiding is immediate and does not remove a show
     * that is still pending.
     */
    public void setVisableWaterMarkText(boolean visable, final String text){
        if(visable){
            if(ali_watermark!=null) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(verticalVideoItemModel != null && !verticalVideoItemModel.getFileVideoStatus().equals("1")) {
                            ali_watermark.setVisibility(VISIBLE);
                            ali_watermark.setText(text);
                        }
                    }
                }, 2000);

            }
        }else{
            if(ali_watermark!=null){
                ali_watermark.setVisibility(GONE);
            }
        }
    }

    /**
     * Cancels the previous task so only one reporter runs. The Timer fires on its own thread every
     * 1000 ms after a 1000 ms delay, so the position read and callback are posted to the UI
     * handler. The position is reported in whole seconds, e.g. 65400 becomes "65".
     */
    private void updateSeekbar() {
        if (task != null) {
            task.cancel();
        }
        task = new TimerTask() {
            @Override
            public void run() {

                ThreadManager.postTaskToUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        if(callBackTime!=null){
                            callBackTime.call_back_time("", String.valueOf(getCurrentPosition()/1000));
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

}

/*
 * Wraps an Aliyun player fragment in a RelativeLayout and handles the title-bar video layout.
 * Playback calls, position and duration queries, and full-screen toggles go through this view to
 * that fragment and its AliPlayer. The layout is inflated and the back button wired at
 * construction. initWithActivity must then bind the fragment, its listeners, the referer header
 * and the surface. After that, setMediaUrlAndTime and startPlay load and play the video. Fragment
 * events become CallBackState codes and AliBackStateComplete calls. Orientation changes return
 * through onConfigurationChanged to fullScreenCallBack and the fragment.
 */
package com.jalnorio.univideoplayerkit.mediaplayer.videotitle;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.jalnorio.JalnorioIsHeader;
import com.jalnorio.univideoplayerkit.R;
import com.jalnorio.univideoplayerkit.download.model.MCSectionModel;
import com.jalnorio.univideoplayerkit.learnrecord.model.QueryLearnRecordModel;
import com.jalnorio.univideoplayerkit.mediaplayer.AliBigVideoPlayView;
import com.jalnorio.univideoplayerkit.mediaplayer.AnnProgress;
import com.jalnorio.univideoplayerkit.mediaplayer.MCTimeInterface;
import com.jalnorio.univideoplayerkit.service.SaveRecordInterface;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.utils.DisplayUtils;

import java.util.List;

/**
 * Implements the fragment's full-screen handler interface; initWithActivity registers this view
 * through setFullScreenHandler_, so the fragment calls back into toggleFullScreen_ and
 * isFullScreen_.
 */
public class AliJalnorioVideoViewTitle extends RelativeLayout implements AliFragmentTitle.FullScreenHandlerTitle {
    private static final String TAG = "VideoPlayFragment";
    protected View surfaceView;
    /**
     * Taken from the fragment's view in initWithActivity and made visible by setMediaUrlAndTime
     * when an Aliyun URL is loaded.
     */
    protected View surfaceView_ali;
    protected Context mContext;
    protected RelativeLayout mRootView;
    protected RelativeLayout mRlNotWifiStatu;//非Wi-Fi网络显示的布局
    protected AliFragmentChildTitle ali_fragment;
    public AliBigVideoPlayView bigVideoPlayView;
    protected TextView tv_wifi_set;
    /**
     * Set only by setMediaUrlAndTime; whether it is empty is the sole input to checkUrlType.
     */
    protected String currentUrl;
    /**
     * checkUrlType returns only ALI_TYPE or OTHER_TYPE, so only those two constants select a
     * branch in the methods below.
     */
    protected static final int MP4_TYPE = 0;
    protected static final int JSON_TYPE = 2;
    protected static final int ALI_TYPE = 1;
    protected static final int OTHER_TYPE = 3;
    /**
     * Null until initWithActivity fetches it from the fragment; start, pause and stop dereference
     * it in their Aliyun branch, so initWithActivity must run first.
     */
    protected AliPlayer aliyunVodPlayer = null; // 阿里云播放管理器
    protected Activity parentActivity;
    protected String courseName;
    private String time;
    /**
     * 阿里云播放独有
     */
    public int ali_durition;//播放的总时长
    public AliBackStateComplete ali_complete;
    private boolean isHideBack;
    public FixBtnCallBack fixBtnCallBack;
    private ImageView fixed_back_to;
    private FullScreenCallBack fullScreenCallBack;
    public MCTimeInterface timeInterface;
    /**
     * Its start time is written by setMediaUrlAndTime and by the fragment's start-time listener;
     * that listener does not check for null, so this must be set before the fragment reports a
     * start time.
     */
    public MCSectionModel mCurrentPlaySection;
    public SaveRecordInterface recordInterface;
    private List<QueryLearnRecordModel.DataBean> queryLearnRecord;
    public CallBackTime callBackTime;
    public interface CallBackTime {
        void call_back_time(String currentTime, String totalTime);
    }

    public CallBackState callBackState;
    public interface CallBackState {
        void call_back_state(String key, String code);
    }

    public AliJalnorioVideoViewTitle(Context context) {
        super(context);
        initView(context);
        hideMediaControl();
    }

    /**
     * Returns false until initWithActivity has bound the fragment, e.g. right after construction.
     */
    public boolean MediaControlisShow() {
        if (ali_fragment != null) {
            return ali_fragment.mediaControlIsShow();
        }
        return false;
    }


    public AliJalnorioVideoViewTitle(Context context, boolean isHideBack) {
        super(context);
        // Assigned before initView because initView reads it to decide whether the back button is
        // shown.
        this.isHideBack = isHideBack;

        initView(context);
        hideMediaControl();
    }


    /**
     * 检测传入的播放地址属于哪种类型
     *
     * @return 播放类型
     */
    public int checkUrlType() {

        //阿里云播放类型
        if (!TextUtils.isEmpty(currentUrl)) {
            return ALI_TYPE;
        }
        return OTHER_TYPE;
    }

    /**
     * Picks the progress view matching the current type; with no URL set (OTHER_TYPE) none of the
     * branches match and null is returned.
     */
    public AnnProgress getAnnProgressObject() {
        int playerType = checkUrlType();
        AnnProgress annProgress = null;
        if (playerType == MP4_TYPE) {
            annProgress = (AnnProgress) findViewById(R.id.progress);
        } else if (playerType == JSON_TYPE) {
            annProgress = (AnnProgress) findViewById(R.id.progress1);
        } else if (playerType == ALI_TYPE) {
            annProgress = (AnnProgress) findViewById(R.id.progress2);
        }
        return annProgress;
    }

    /**
     * 根据不同情况获取当前播放的播放器
     *
     * @return
     */
    public Object getPlayer() {
        int playerType = checkUrlType();
        if (playerType == MP4_TYPE) {
            return null;
        } else if (playerType == JSON_TYPE) {
            return null;
        } else if (playerType == ALI_TYPE) {
            return aliyunVodPlayer;
        } else {
            return null;
        }
    }

    /**
     * The position comes from the fragment rather than the player, and its long value is narrowed
     * to int; 0 is returned while no URL is set.
     */
    public int getCurrentPosition() {
        Object player = getPlayer();

        if (player == null) {
            return 0;
        }

        if (getPlayer().equals(aliyunVodPlayer)) {
            //阿里云播放器
            return (int) ali_fragment.getCurrentPosition();

        } else {
            //新的播放器
            return 0;
        }

    }

    public int getTimeTotal() {
        Object pl = getPlayer();
        if (pl == null) {
            return 0;
        }
        if (getPlayer().equals(aliyunVodPlayer)) {
            //阿里云播放器
            if ((int) aliyunVodPlayer.getDuration() == 0) {
                return ali_durition;
            } else {
                return (int) aliyunVodPlayer.getDuration();
            }
        } else {
            //新的播放器
            return 0;
        }

    }

    /**
     * Same as getTimeTotal but without the ali_durition fallback, so it returns 0 while the player
     * has no duration.
     */
    public int getDurition() {

        Object player = getPlayer();
        if (player == null) {
            return 0;
        }

        if (getPlayer().equals(aliyunVodPlayer)) {
            //阿里云播放器
            return (int) aliyunVodPlayer.getDuration();

        } else {
            //新的播放器
            return 0;
        }

    }

    /**
     * 横竖屏返回状态改变
     */
    public interface FullScreenCallBack {
        void adjustVideoView();
    }

    /**
     * 横竖屏返回状态改变
     */
    public interface FixBtnCallBack {

        void clickBack();
    }

    /**
     * The mRootView check makes the layout inflate into this view only once; the child lookups and
     * back-button setup run on every call.
     */
    public void initView(final Context context) {

        mContext = context;
        if (mRootView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            mRootView = (RelativeLayout) layoutInflater.inflate(R.layout.ali_videotitle_control_layout,
                    this);
        }
        mRlNotWifiStatu = (RelativeLayout) mRootView.findViewById(
                R.id.rl_notWifiStatu);
        tv_wifi_set = (TextView) mRootView.findViewById(R.id.tv_wifi_set);
        fixed_back_to = (ImageView) mRootView.findViewById(R.id.fixed_back_to);


        // In vertical full mode the back button is pushed 40dp down, converted with the shared
        // main activity's display metrics.
        if (BaseConstants.isVerticalFull) {
            RelativeLayout.LayoutParams layoutParams = (LayoutParams) fixed_back_to.getLayoutParams();
            layoutParams.topMargin = DisplayUtils.dp2px(BaseConstants.mainActivity, 40);
            fixed_back_to.setLayoutParams(layoutParams);
        }

        // At construction the fragment is not bound yet, so isFullScreen() is false and only
        // isHideBack decides the button's visibility.
        if (isHideBack) {
            fixed_back_to.setVisibility(GONE);
        } else {
            if (isFullScreen()) {
                fixed_back_to.setVisibility(GONE);
            } else {
                fixed_back_to.setVisibility(VISIBLE);
            }
        }
        fixed_back_to.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing without a fixBtnCallBack; in landscape the shared main
                // activity is set full screen and forced to portrait, otherwise the callback
                // handles the back action.
                if (fixBtnCallBack != null) {
                    if (isFullScreen()) {
                        BaseConstants.mainActivity.getWindow().setFlags(
                                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        BaseConstants.mainActivity.setRequestedOrientation(
                                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    } else {
                        fixBtnCallBack.clickBack();
                    }

                }
            }
        });
    }

    /**
     * 初始化场景
     *
     * @param activity 必须传入fragment 所在的activity
     */
    public void initWithActivity(Activity activity) {
        // The fragment is found by id in the activity's fragment manager, so the activity's layout
        // must contain it; bigVideoPlayView is passed as it is at this moment.
        parentActivity = activity;
        //获取fragment
        ali_fragment = (AliFragmentChildTitle) activity.getFragmentManager()
                .findFragmentById(R.id.jalnorio_ali_fragmenttitle);
        ali_fragment.setVideoPlayerView(bigVideoPlayView);
        ali_fragment.setVideoTitle();
        ali_fragment.setChangeOri(new AliFragmentTitle.ChangeOri() {
            @Override
            public void changeOri() {
                onConfigurationChanged();
            }
        });
        ali_fragment.setCompleteListener(new AliFragmentTitle.AliPlayComplete() {
            @Override
            public void complete(long PlayParamDur, long mDurition) {
                // Events map to state codes: complete sends "8", prepared "3" (whether or not it
                // succeeded), play "5" and pause "6"; skip sends no code.
                if (callBackState != null) {
                    callBackState.call_back_state("", "8");
                }
                //停到初始0的位置
                if (ali_complete != null) {
                    ali_complete.ali_backStateComplete(PlayParamDur, mDurition);
                    // The rewind to 0 and the pause happen only when an AliBackStateComplete
                    // listener is registered.
                    ali_fragment.seekTo_(0);
                    ali_fragment.pause_();
                }
            }

            @Override
            public void prepared(boolean success) {
                if (callBackState != null) {
                    callBackState.call_back_state("", "3");
                }
                if (ali_complete != null) {
                    // The listener hears about preparation only when it failed.
                    if (!success) {
                        ali_complete.ali_backStatePrepare();
                    }
                }
            }

            @Override
            public void play() {
                if (callBackState != null) {
                    callBackState.call_back_state("", "5");
                }
                if (ali_complete != null) {
                    ali_complete.ali_backStatePlay();
                }

            }

            @Override
            public void pause() {
                if (callBackState != null) {
                    callBackState.call_back_state("", "6");
                }
                if (ali_complete != null) {
                    ali_complete.ali_backStatePause();
                }
            }

            @Override
            public void skip(int from, int to) {
                if (ali_complete != null) {
                    ali_complete.ali_backStateSkip(from, to);
                }
            }
        });
        aliyunVodPlayer = ali_fragment.getMediaPlayer();
        com.aliyun.player.nativeclass.PlayerConfig config = aliyunVodPlayer.getConfig();
        // Scans the header keys case-insensitively and copies the value at the same index into
        // mReferrer. With keys ["Referer","UA"], for example, mReferrer becomes values[0]. A later
        // matching key overwrites an earlier one, and the value list must be at least as long as
        // the key list.
        if (JalnorioIsHeader.header_value_list != null && JalnorioIsHeader.header_value_list.size() > 0 && JalnorioIsHeader.header_key_list != null && JalnorioIsHeader.header_key_list.size() > 0) {
            for (int i = 0; i < JalnorioIsHeader.header_key_list.size(); i++) {
                String ss = JalnorioIsHeader.header_key_list.get(i);
                if (ss.equalsIgnoreCase("referer")) {
                    //放referer
                    config.mReferrer = JalnorioIsHeader.header_value_list.get(i);
                }
            }
        }
        // The edited config is written back so that the referer takes effect on the player.
        aliyunVodPlayer.setConfig(config);
        surfaceView_ali = ali_fragment.getView().findViewById(R.id.ali_sur);
        ali_fragment.setFullScreenHandler_(this);
        ali_fragment.setSetStartTimeListener(new AliFragmentTitle.SetStartTime() {
            @Override
            public void setStartTime(String time) {
                // An empty time becomes 0; a non-numeric time makes parseInt throw.
                if (TextUtils.isEmpty(time)) {
                    time = "0";
                }
                mCurrentPlaySection.setStartTime(Integer.parseInt(time));
            }
        });
    }

    /**
     * 播放地址时间改变
     *
     * @param url
     * @param queryTime
     */
    public void setMediaUrlAndTime(String url, String queryTime, String courseName) {
        // An empty URL returns before anything changes, so the previous currentUrl and section
        // start time stay in place.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Decimals are truncated, e.g. "12.5" becomes "12" and start time 12; an empty queryTime
        // is sent to the fragment as "0" but leaves the section's start time untouched.
        if (TextUtils.isEmpty(queryTime)) {
            queryTime = "0";
        } else {
            if (queryTime.contains(".")) {
                queryTime = queryTime.substring(0, queryTime.indexOf("."));
            }
            if (mCurrentPlaySection != null) {
                mCurrentPlaySection.setStartTime(Integer.parseInt(queryTime));
            }
        }
        currentUrl = url;
        int playerType = checkUrlType();
        if (playerType == MP4_TYPE) {
            //mp4播放
        } else if (playerType == JSON_TYPE) {
            //json  播放
        } else if (playerType == ALI_TYPE) {
            // The section model and seek time are handed to the fragment before the fragment view
            // and surface are shown and the path is loaded.
            ali_fragment.setCurrentModel(mCurrentPlaySection);
            ali_fragment.setSeekTime_(queryTime);
            if (ali_fragment != null && ali_fragment.getView() != null) {
                ali_fragment.getView().setVisibility(VISIBLE);
                surfaceView_ali.setVisibility(VISIBLE);
                ali_fragment.setVideoPath(url);
            }
        } else {
            Log.e(TAG, "播放路径不符合条件：" + url);

        }
    }

    public void setMCTimeListener(MCTimeInterface mcTimeListener) {
        this.timeInterface = mcTimeListener;
    }

    public AliJalnorioVideoViewTitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        hideMediaControl();
    }

    public AliJalnorioVideoViewTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        hideMediaControl();
    }

    /**
     * 开始播放
     */
    public void startPlay() {
        int playerType = checkUrlType();
        if (playerType == MP4_TYPE) {

        } else if (playerType == JSON_TYPE) {
            //json  播放

        } else if (playerType == ALI_TYPE) {
            //阿里云播放器
            ali_fragment.start_();
        }
    }

    public void setCallBackState(CallBackState callBackState) {
        this.callBackState = callBackState;
    }

    public void setCallBackTime(CallBackTime callBackTime) {
        this.callBackTime = callBackTime;
    }


    /**
     * 开始播放
     *
     * @param seekTo
     */
    public void start(int seekTo) {
        // Starts the player and then seeks to seekTo in the units the player's seekTo uses.
        int playerType = checkUrlType();
        if (playerType == MP4_TYPE) {

        } else if (playerType == JSON_TYPE) {
            //json  播放

        } else if (playerType == ALI_TYPE) {
            //阿里云播放器

            aliyunVodPlayer.start();
            aliyunVodPlayer.seekTo(seekTo);
        }

    }

    /**
     * Pauses the player directly and again through the fragment, so the fragment's own state is
     * updated as well.
     */
    public void pause() {
        int playerType = checkUrlType();
        if (playerType == MP4_TYPE) {
        } else if (playerType == JSON_TYPE) {
            //json  播放

        } else if (playerType == ALI_TYPE) {
            //阿里云播放器

            aliyunVodPlayer.pause();
            ali_fragment.pause_();
        }
    }

    public void resume() {
        checkUrlType();
    }

    /**
     * 停止
     */
    public void stop() {
        int playerType = checkUrlType();
        if (playerType == MP4_TYPE) {
        } else if (playerType == JSON_TYPE) {
            //json  播放

        } else if (playerType == ALI_TYPE) {
            //阿里云播放器
            aliyunVodPlayer.stop();
        }
    }

    /**
     * 资源销毁
     */
    public void release() {
        // Releases only the player; it is not cleared, so the player must not be used after this.
        if (null != aliyunVodPlayer) {
            aliyunVodPlayer.release();
        }
    }

    /**
     * 大小屏切换，只对阿里云做处理
     */
    @Override
    public void toggleFullScreen_() {
        // Sensor orientations let the device flip within portrait or landscape, unlike
        // toggleFullScreen, which requests fixed orientations.
        if (isFullScreen_()) {
            parentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            parentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        if (fullScreenCallBack != null) {
            fullScreenCallBack.adjustVideoView();
        }
    }

    public void toggleFullScreen() {
        if (isFullScreen()) {
            parentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            parentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        if (fullScreenCallBack != null) {
            fullScreenCallBack.adjustVideoView();
        }
    }

    @Override
    public boolean isFullScreen_() {
        // Landscape orientation of the fragment's activity counts as full screen; false before
        // initWithActivity.
        return ali_fragment != null && ali_fragment.getActivity() != null
                && ali_fragment.getActivity().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    public boolean isFullScreen() {
        return ali_fragment != null && ali_fragment.getActivity() != null
                && ali_fragment.getActivity().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 显示切换
     */
    public void showMediaControl() {
        if (ali_fragment != null) {
            ali_fragment.showMediaController();
        }
    }

    /**
     * 隐藏切换
     */
    public void hideMediaControl() {
        if (ali_fragment != null) {
            ali_fragment.hideMediaController_();
        }
    }

    public void setAliLisener(AliBackStateComplete ali_complete) {
        this.ali_complete = ali_complete;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Delegates to the no-arg overload, which is also the fragment's ChangeOri hook, so both
        // paths run the same adjustment.
        super.onConfigurationChanged(newConfig);
        onConfigurationChanged();
    }

    public void onConfigurationChanged() {
        // In vertical full mode orientation changes adjust nothing here.
        if (BaseConstants.isVerticalFull) {
            return;
        }
        // Adjusts only while the fragment view is visible, notifying fullScreenCallBack before the
        // fragment updates its own full-screen layout.
        if (ali_fragment != null && ali_fragment.getView() != null
                && ali_fragment.getView().getVisibility() == VISIBLE) {
            if (fullScreenCallBack != null) {
                fullScreenCallBack.adjustVideoView();
            }
            ali_fragment.updateFullScreen_();
        }

    }

    public void setFullScreenCallBack(FullScreenCallBack fullScreenCallBack) {
        this.fullScreenCallBack = fullScreenCallBack;
    }

    public void setFixBtnCallBack(FixBtnCallBack fixBtnCallBack) {
        this.fixBtnCallBack = fixBtnCallBack;
    }

    /**
     * Receives the fragment's playback events, forwarded by the listener set in initWithActivity.
     */
    public interface AliBackStateComplete {

        void ali_backStateComplete(long PlayParamDur, long mDurition);

        void ali_backStatePrepare();

        void ali_backStatePlay();

        void ali_backStatePause();

        void ali_backStateSkip(int from, int to);
    }

}

/*
 * Wraps an Aliyun AliPlayer, hosted in an AliFragmentChild, in a RelativeLayout. Around it sit a
 * banner that announces skipped openings and endings, a watermark, a first-run gesture hint, a
 * back button and learn-record tracking. The constructors inflate the layout and wire its buttons,
 * and initWithActivity must run next: it finds the fragment, relays the fragment's events to this
 * view's listener fields, takes the fragment's player, starts a one-second polling timer and
 * applies a referer header. Playback calls act on the player only after setMediaUrlAndTime has
 * stored a non-empty URL, since checkUrlType decides everything from that field. Playback
 * positions are written into mCurrentPlaySection and handed to LearnRecordManager and
 * LearnRecordUtils, while queried records are drawn as segments on an AnnProgress bar.
 */
package com.jalnorio.univideoplayerkit.mediaplayer;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.IPlayer;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.jalnorio.JalnorioIsHeader;
import com.jalnorio.mediaplayer.JalnorioSegDownloadTaskRunner;
import com.jalnorio.univideoplayerkit.R;
import com.jalnorio.univideoplayerkit.download.model.MCSectionModel;
import com.jalnorio.univideoplayerkit.learnrecord.LearnRecordManager;
import com.jalnorio.univideoplayerkit.learnrecord.LearnRecordUtils;
import com.jalnorio.univideoplayerkit.learnrecord.model.QueryLearnRecordModel;
import com.jalnorio.univideoplayerkit.learnrecord.model.VUEQueryLearnRecordModel;
import com.jalnorio.univideoplayerkit.mediaplayer.model.MediaLineModel;
import com.jalnorio.univideoplayerkit.quantity.VideoConfig;
import com.jalnorio.univideoplayerkit.service.SaveRecordInterface;
import com.jalnorio.univideoplayerkit.utils.LogUtil;
import com.jalnorio.univideoplayerkit.utils.StringUtils;
import com.jalnorio.univideoplayerkit.utils.ToastUtils;
import com.jalnorio.univideoplayerkit.utils.Tools;
import com.jalnorio.univideoplayerkit.widget.StrokeTextView;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the fragment's FullScreenHandler, registered in initWithActivity, so the fragment can
 * ask about and toggle full screen through isFullScreen_ and toggleFullScreen_.
 */
public class AliJalnorioVideoView extends RelativeLayout implements AliFragment.FullScreenHandler {
    /**
     * Back button; its visibility depends on isHideBack, orientation and
     * BaseConstants.isInOfflinePip, and a click is forwarded only to fixBtnCallBack.
     */
    private ImageView fixed_back_to;
    /**
     * Tag for the error log that setMediaUrlAndTime writes when a path falls outside the handled
     * types.
     */
    private static final String TAG = "VideoPlayFragment";

    /*** 切换线路的状态常量 */
    protected final static int MP4_TYPE = 0;
    protected final static int ALI_TYPE = 1;
    protected final static int JSON_TYPE = 2;
    /**
     * Returned by checkUrlType when there is neither a URL nor a segment runner; every switch on
     * the type treats it as a no-op, null or false.
     */
    protected final static int OTHER_TYPE = 3;
    /**
     * Set in initView and passed to the learn-record managers.
     */
    protected Context mContext;
    protected View surfaceView;
    /**
     * Looked up in initWithActivity and null before that; setRecordListener(SaveRecordInterface),
     * setAutoPlay and setPlayerState dereference it without a check, so they must follow
     * initWithActivity.
     */
    protected AliFragmentChild ali_fragment;
    /**
     * Surface view from the fragment's layout, made visible together with the fragment view when
     * an Ali URL is set.
     */
    protected View surfaceView_ali;
    protected RelativeLayout mRootView;               //整个控制器的布局

    /**
     * Taken from the fragment in initWithActivity; read by the polling timer, the duration getters
     * and every ALI_TYPE playback call.
     */
    protected AliPlayer aliyunVodPlayer = null;         //阿里的视频类

    /**
     * Used for orientation requests and for the FragmentManager in removeFragment.
     */
    protected Activity parentActivity;

    protected RelativeLayout mRlNotWifiStatu;
    protected TextView tv_wifi_set;

    public TextView tv_click;
    public TextView tv_normal;
    public TextView tv_normal2;
    public RelativeLayout rl_layout1;
    private RelativeLayout rl_file;
    private ImageView iv_file;
    private TextView tv_file1;
    private TextView tv_file2;
    private TextView tv_file3;

    /**
     * Told (1, true) when the user re-enables the skipped opening and (1, false) for the ending.
     */
    public ObtainState obtainState;

    //当前播放的课程名称
    protected String courseName;
    /**
     * The only input checkUrlType looks at besides the segment runner; a non-empty value means
     * ALI_TYPE.
     */
    protected String currentUrl;

    /**
     * checkUrlType returns JSON_TYPE when this is non-null and no URL is set.
     */
    JalnorioSegDownloadTaskRunner jalnorioSegDownloadTaskRunner;
    private RelativeLayout rl_ges;

    public SaveRecordInterface recordInterface;

    /**
     * Section whose start, end and total seconds are updated during playback and saved as learn
     * records; the record methods do nothing when it is null.
     */
    public MCSectionModel mCurrentPlaySection;
    /**
     * Static, so one listener is shared by every instance; fragment events send it "3" on
     * prepared, "5" on play, "6" on pause and "7" on completion, each with an empty first
     * argument.
     */
    public static CallBackState callBackState;
    /**
     * Static like callBackState, so the last setter call from any instance replaces it for all.
     */
    public static CallBackTime callBackTime;
    public interface CallBackState{
        void call_back_state(String appName, String moodState);
    }
    public interface CallBackTime{
        void call_back_time(String appName, String seekState);
    }
    /**
     * Asked to adjust the video view after each full-screen toggle and on configuration changes
     * while the fragment view is visible.
     */
    private FullScreenCallBack fullScreenCallBack;
    public interface FullScreenCallBack{
        void adjustVideoView();
    }

    /**
     * Static; the fragment's feedback callback relays to it, so the last registered listener from
     * any instance receives it.
     */
    public static FeedBack feedBack;

    public interface FeedBack{
        void feed();
    }

    public void setFeedBack(FeedBack feedBack){
        AliJalnorioVideoView.feedBack=feedBack;

    }

    /**
     * Writes the static field through this, so every instance sees the new listener.
     */
    public void setCallBackState(CallBackState callBackState){
        this.callBackState=callBackState;
    }

    public void setCallBackTime(CallBackTime callBackTime){
        this.callBackTime=callBackTime;
    }

    public void setFullScreenCallBack(FullScreenCallBack fullScreenCallBack){
        this.fullScreenCallBack= fullScreenCallBack;

    }

    public FixBtnCallBack fixBtnCallBack;

    public interface FixBtnCallBack{
        void clickBack();
    }

    public void setFixBtnCallBack(FixBtnCallBack fixBtnCallBack){
        this.fixBtnCallBack = fixBtnCallBack;
    }

    /**
     * Stored by setQueryLearnRecord; the prepared handler builds its own local RecordCallBack
     * rather than using this field.
     */
    public RecordCallBack recordCallBack;

    public interface RecordCallBack{
        void getRecord(List<QueryLearnRecordModel.DataBean> queryLearnRecordList);
    }

    public void setQueryLearnRecord(RecordCallBack recordCallBack){
        this.recordCallBack= recordCallBack;
    }
    /**
     * Draws the records of a VUE query using the total time it reports; showRecordLineNew uses
     * that duration as given, without scaling.
     */
    public void setRecordsListData(VUEQueryLearnRecordModel.DataBean videoInfo){
        showRecordLineNew(videoInfo.getVideoTotalTimes(),videoInfo.getRecords());
    }
    /**
     * Holds what queryLearnRecordAli returned when the last prepared event queried records.
     */
    private List<QueryLearnRecordModel.DataBean> queryLearnRecord;
    /**
     * Reports false until initWithActivity has found the fragment.
     */
    public boolean MediaControlisShow(){
        if(ali_fragment!=null){
            return ali_fragment.mediaControlIsShow();
        }else {
           return false;
        }
    }
    /**
     * Polls the player once a second for the ending notice; replaced in initWithActivity and
     * cancelled in release.
     */
    public Timer mVideoTitleTimer;
    public Timer mFileTimer;
    /**
     * Inflates the layout into this view only once, then binds the views and installs the click
     * handlers; it runs from every constructor, before initWithActivity.
     */
    public void initView(Context context) {
        mContext = context;
        if (mRootView == null) {
            mRootView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.ali_video_control_layout, this);
        }

        rl_file = (RelativeLayout) mRootView.findViewById(R.id.rl_file);
        iv_file = (ImageView) mRootView.findViewById(R.id.iv_file);
        tv_file1 = (TextView) mRootView.findViewById(R.id.tv_file1);
        tv_file2 = (TextView) mRootView.findViewById(R.id.tv_file2);
        tv_file3 = (TextView) mRootView.findViewById(R.id.tv_file3);
        // The theme color is applied only in the seven-character "#RRGGBB" form: "#21C761" passes,
        // while "#FFF" or an eight-digit value with alpha keeps the layout's color.
        if (BaseConstants.THEMECOLOR_STRING.startsWith("#") && BaseConstants.THEMECOLOR_STRING.length() == 7) {
            tv_file3.setTextColor(Color.parseColor(BaseConstants.THEMECOLOR_STRING));
        }
        tv_file3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Forwards an empty Bundle to the shared controller listener under code 45678.
                Tools.getInstance().listener.onController(45678, bundle);
            }
        });

        // The file layout starts hidden and nothing else in this class shows it.
        rl_file.setVisibility(GONE);

        rl_layout1 = (RelativeLayout) mRootView.findViewById(R.id.rl_title_layout);
        ali_watermark = (StrokeTextView) mRootView.findViewById(R.id.ali_watermark);

        tv_click = (TextView) findViewById(R.id.tv_click);
        tv_normal = (TextView) findViewById(R.id.tv_normal);
        tv_normal2 = (TextView) findViewById(R.id.tv_normal2);
        // Decides head or foot from the text visableNoticeLayout put in tv_normal, turns the
        // matching skip flag off, and swaps the prompt for the tv_normal2 confirmation.
        tv_click.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The head banner text contains "片头" and the foot banner text contains "片尾", so
                // the text alone tells which skip the user is turning off.
                if (tv_normal != null && tv_normal.getText().toString().contains("片头")) {
                    BaseConstants.isSkippedHead = false;
                    if (obtainState != null) {
                        obtainState.obtainState(1, true);
                    }
                } else if (tv_normal != null && tv_normal.getText().toString().contains("片尾")) {
                    BaseConstants.isSkippedFoot = false;
                    if (obtainState != null) {
                        obtainState.obtainState(1, false);
                    }
                }
                // Showing tv_normal2 is what the banner's delayed runnable checks to pick the
                // longer exit slide.
                tv_normal.setVisibility(GONE);
                tv_click.setVisibility(GONE);
                tv_normal2.setVisibility(VISIBLE);
            }
        });

        mRlNotWifiStatu = (RelativeLayout) mRootView.findViewById(R.id.rl_notWifiStatu);
        tv_wifi_set = (TextView) mRootView.findViewById(R.id.tv_wifi_set);

        rl_ges = (RelativeLayout) mRootView.findViewById(R.id.rl_ges);

        // The gesture hint closes on tap, and onConfigurationChanged also hides it five seconds
        // after showing it.
        rl_ges.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_ges.setVisibility(GONE);
            }
        });


        //根据布局文件写的
        fixed_back_to = (ImageView) mRootView.findViewById(R.id.fixed_back_to);
        // isFullScreen is false here because ali_fragment is still null, so the back button starts
        // visible unless isHideBack was set.
        if(isHideBack){
            fixed_back_to.setVisibility(GONE);
        }else {
            if(isFullScreen()){
                fixed_back_to.setVisibility(GONE);
            }else {
                fixed_back_to.setVisibility(VISIBLE);
            }
        }

        fixed_back_to.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(fixBtnCallBack!=null){
                    fixBtnCallBack.clickBack();
                }
            }
        });
    }

    /**
     * Only the (Context, boolean) constructor sets this before initView reads it; the other
     * constructors leave it false.
     */
    boolean isHideBack;
    public AliJalnorioVideoView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Stores isHideBack first so initView already hides the back button.
     */
    public AliJalnorioVideoView(Context context,boolean isHideBack) {
        super(context);
        this.isHideBack=isHideBack;
        initView(context);
    }

    public AliJalnorioVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AliJalnorioVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Must follow setBigVideoView, whose view is handed to the fragment here, and must precede
     * playback, since it provides the player and fragment that the other methods use.
     */
    public void initWithActivity(Activity activity) {
        this.parentActivity = activity;
        //找出playFragment对象，并作就初始化操作。
        ali_fragment = (AliFragmentChild) activity.getFragmentManager().findFragmentById(R.id.jalnorio_ali_fragment);
        ali_fragment.setVideoPlayerView(bigVideoPlayView);

        ali_fragment.setGoBijiOrTishi(new AliFragment.GoBijiOrTishi() {
            @Override
            public void go(String type) {
                Bundle bundle = new Bundle();
                bundle.putString("type", type);
                // Sends the fragment's type string in a Bundle to the shared controller listener
                // under code 20025.
                Tools.getInstance().listener.onController(20025, bundle);
            }
        });
        ali_fragment.setChangeOri(new AliFragment.ChangeOri() {
            @Override
            public void changeOri() {
                // Calls the no-argument overload, which does the layout work without a
                // Configuration.
                onConfigurationChanged();
            }
        });
        ali_fragment.setLin_feedback(new AliFragment.FeedBackCallBack() {
            @Override
            public void feedback() {
                if (feedBack != null) {
                    feedBack.feed();
                }
            }
        });
        ali_fragment.setOnSeekcomplte(new AliFragment.SeekComplete() {
            @Override
            public void seekComplete(long l) {
                if (Aliseekcomplete != null) {
                    Aliseekcomplete.seekComplete(l);
                }
            }
        });

        ali_fragment.setStartSeek(new AliFragment.startSeek() {
            @Override
            public void startSeek(long timeSeek) {
                if (mStartSeek != null) {
                    mStartSeek.startSeek(timeSeek);
                }
            }
        });
        // On completion the order matters: the controller is shown and the listener told, a rewind
        // to 0 is posted for one second later, the player is paused, and then the span is
        // recorded, the learn time committed and the records committed. Because the rewind is
        // delayed, the three record calls read the finishing position, not 0. All of these steps
        // run only when ali_complete is set; otherwise only state "7" is sent.
        ali_fragment.setCompleteListener(new AliFragment.AliPlayComplete() {
            @Override
            public void complete(long currentTime, long finalTime) {
                if (callBackState != null) {
                    callBackState.call_back_state("", "7");
                }
                if (ali_complete != null) {
                    ali_fragment.showMediaController(500);
                    ali_complete.ali_backStateComplete(currentTime, finalTime);
                    BaseConstants.mainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ali_fragment.seekTo_(0);
                                }
                            }, 1000);
                        }
                    });
                    ali_fragment.pause_();
                    addPreviousRecord();
                    commitLearnTimeNew();
                    commitLearnRecords();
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
            public void play() {
                if (callBackState != null) {
                    callBackState.call_back_state("", "5");
                }
                if (ali_complete != null) {
                    ali_complete.ali_backStatePlay();
                }
            }

            // ali_backStatePrepare is skipped when the prepare follows an orientation change; with
            // a current section, the duration is cached and the section's records are queried and
            // drawn with showRecordLine.
            @Override
            public void prepared(boolean mOrientationChange) {
                if (callBackState != null) {
                    callBackState.call_back_state("", "3");
                }

                if (ali_complete != null) {
                    if (!mOrientationChange) {
                        ali_complete.ali_backStatePrepare();
                    }

                    if(mCurrentPlaySection != null){
                        // Cached so getTimeTotal can fall back to it when the player later reports
                        // a duration of 0.
                        ali_durition = (int) aliyunVodPlayer.getDuration();
                        // Stores getTimeTotal's value as it comes, in player units, while
                        // addPreviousRecord and trackSeekBar divide it by 1000.
                        mCurrentPlaySection.setTotalTime(getTimeTotal());
                        RecordCallBack recordCallBack = new RecordCallBack() {
                            @Override
                            public void getRecord(List<QueryLearnRecordModel.DataBean> queryLearnRecordList) {
                                showRecordLine(getDurition(),queryLearnRecordList);
                            }
                        };
                        queryLearnRecord = LearnRecordManager.queryLearnRecordAli(mContext, mCurrentPlaySection, recordCallBack);
                    }

                }
            }
        });


        // A save request from the fragment commits the learn time first and then the records.
        ali_fragment.setVideoRecordListener(new AliFragment.JalnorioAliVideoRecordListener() {
            @Override
            public void saveRecord() {
                commitLearnTimeNew();
                commitLearnRecords();
            }
        });
        // Read after all listeners are registered; the timer and config steps below need it
        // non-null.
        aliyunVodPlayer = ali_fragment.getMediaPlayer();

        // A new Timer is created on every call. The previous one is cancelled first, and release
        // cancels the current one.
        if(mVideoTitleTimer!=null){
            mVideoTitleTimer.cancel();
        }
        mVideoTitleTimer=new Timer();
        mVideoTitleTimer.schedule(new TimerTask() {
            // Runs on the Timer thread from the start, every 1000 ms. The window of 9000 to 10000
            // ms remaining is one period wide, so the ending notice usually fires once: duration
            // 600000 at position 590500 gives 9500 and shows it. The duration > 0 check stops it
            // firing before the duration is known.
            @Override
            public void run() {
                if(aliyunVodPlayer!=null){
                    long lastTime = aliyunVodPlayer.getDuration() - ali_fragment.getCurrentPosition();
                    // 剩余约10秒时提示跳过片尾
                    if (lastTime <= 10000 && lastTime>9000 && aliyunVodPlayer.getDuration()>0 && BaseConstants.isSkippedFoot) {
                          // The banner is changed on the UI thread because this task runs on the
                          // Timer's own thread.
                          BaseConstants.mainActivity.runOnUiThread(new Runnable() {
                              @Override
                              public void run() {
                                  visableNoticeLayout(false);
                              }
                          });

                        }
                    }

            }
        },0,1000);
        // Copies the value whose key matches "referer" in any case; the two header lists are read
        // as parallel, and when several keys match the last one wins.
        PlayerConfig config = aliyunVodPlayer.getConfig();
        if (JalnorioIsHeader.header_value_list != null && JalnorioIsHeader.header_value_list.size() > 0) {
            if (JalnorioIsHeader.header_key_list != null && JalnorioIsHeader.header_key_list.size() > 0) {
                for (int i = 0; i < JalnorioIsHeader.header_key_list.size(); i++) {
                    if (JalnorioIsHeader.header_key_list.get(i).equalsIgnoreCase("referer")) {
                        config.mReferrer = JalnorioIsHeader.header_value_list.get(i);
                    }
                }
            }
        }
        // The modified config only takes effect once it is passed back to the player.
        aliyunVodPlayer.setConfig(config);
        // Needs the fragment's view to exist already, or getView returns null.
        surfaceView_ali = ali_fragment.getView().findViewById(R.id.ali_sur);
         ali_fragment.setFullScreenHandler_(this);
        ali_fragment.setSetStartTimeListener(new AliFragment.SetStartTime() {
            // An empty start time counts as 0; the parsed value becomes the section's new start in
            // whatever unit the fragment supplies.
            @Override
            public void setStartTime(String startTime) {
                if(TextUtils.isEmpty(startTime)){
                    startTime="0";
                }
                // A finger seek: the span learned before it is recorded first, as trackSeekBar
                // does; the seek has not landed yet, so the position is still the one played to.
                addPreviousRecord();
                mCurrentPlaySection.setStartTime(Integer.parseInt(startTime));
            }
        });
    }

    /**
     * Slides the layout horizontally by fractions of its own width over 500 ms: -1 to 0.05 enters
     * from one full width to the left and stops 5% to the right, and fillAfter keeps it at the end
     * position.
     */
    private void translateAnimation(RelativeLayout rl_layout, float start, float end) {
        AnimationSet animationset = new AnimationSet(true);
        TranslateAnimation headView = new TranslateAnimation(Animation.RELATIVE_TO_SELF, start, Animation.RELATIVE_TO_SELF, end, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        headView.setDuration(500);
        animationset.setFillAfter(true);
        animationset.addAnimation(headView);
        rl_layout.startAnimation(animationset);
    }

    private String time;

    /**
     * Passed to the fragment in initWithActivity, so it has to be set before that call.
     */
    public AliBigVideoPlayView bigVideoPlayView;

    public void setBigVideoView(AliBigVideoPlayView bigVideoPlayView) {
        this.bigVideoPlayView = bigVideoPlayView;
    }

    /**
     * Acts only on ALI_TYPE; with no URL nothing happens.
     */
    public void pause() {
        int urlType = checkUrlType();
        switch (urlType) {
            case MP4_TYPE:
                break;
            case JSON_TYPE:
                break;
            case ALI_TYPE:
                aliyunVodPlayer.pause();
                break;
        }
    }

    /**
     * The label is the double concatenated with "X", so 1.5 gives "1.5X" and 2 gives "2.0X".
     */
    public void setPlayBackRate(double speed) {
        if (ali_fragment != null) {
            ali_fragment.setPlayBackRate(speed, speed + "X");
        }
    }

    public void resume() {
        checkUrlType();
    }

    /**
     * Runs only on API 17 and up, where isDestroyed exists, and only while the manager is alive.
     * executePendingTransactions makes the removal finish before the method returns.
     */
    public void removeFragment() {
        if (ali_fragment != null) {
            FragmentManager fragmentManager = parentActivity.getFragmentManager();
            if (Build.VERSION.SDK_INT >= 17 && fragmentManager != null &&
                    !fragmentManager.isDestroyed()) { // api >= 17
                FragmentTransaction transactionX = fragmentManager.beginTransaction();
                if (transactionX != null) {
                    transactionX.remove(ali_fragment).commit();
                    fragmentManager.executePendingTransactions();
                }
            }
        }
    }

    /**
     * The system callback does the same layout work as the fragment's ChangeOri callback.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        onConfigurationChanged();
    }

    /**
     * Does nothing unless VideoConfig.videoShow is set. It moves the watermark's right margin to
     * 220 px in landscape and 40 px in portrait, tells screenOrientation, and in full screen
     * notifies the controller under code 20023. It then shows the gesture hint on the first full
     * screen and updates the back button and fragment only while the fragment view is visible.
     */
    public void onConfigurationChanged() {
        if (!VideoConfig.videoShow) {
            return;
        }
        if (isFullScreen()) {
            if (ali_watermark != null) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ali_watermark.getLayoutParams();
                layoutParams.rightMargin = 220;
                ali_watermark.setLayoutParams(layoutParams);
            }
        } else {
            if (ali_watermark != null) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ali_watermark.getLayoutParams();
                layoutParams.rightMargin = 40;
                ali_watermark.setLayoutParams(layoutParams);
            }
        }
        if (screenOrientation != null) {
            screenOrientation.orientationChange(isFullScreen());
        }
        if (isFullScreen()) {
            Tools.getInstance().listener.onController(20023, new Bundle());
            if (!BaseConstants.isDownloadScreen) {
                // Skipped on the download screen, where this view is not brought above its
                // siblings.
                bringToFront();
            }
        }

        if (isFullScreen()) {
            // The stored flag defaults to true and is cleared before the hint shows, so the
            // five-second hint appears on the first full screen only.
            if (SharedPreferencesUtil.getBooleanData(BaseConstants.mainActivity, "firstOpenPlayer", true)) {
                SharedPreferencesUtil.saveBooleanData(BaseConstants.mainActivity, "firstOpenPlayer", false);
                rl_ges.setVisibility(VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rl_ges.setVisibility(GONE);
                    }
                }, 5000);
            }
        }
        //在此通过屏幕旋转，改变播放器的样式或大小
        if (ali_fragment != null && ali_fragment.getView() != null) {
            if (ali_fragment.getView().getVisibility() == VISIBLE) {
                if (isFullScreen()) {
                    fixed_back_to.setVisibility(GONE);
                } else {
                    if(isHideBack){
                        fixed_back_to.setVisibility(GONE);
                    }else {
                        if(BaseConstants.isInOfflinePip){
                            fixed_back_to.setVisibility(GONE);
                        }else {
                            fixed_back_to.setVisibility(VISIBLE);
                        }
                    }
                }
                // Called before the fragment updates its own full-screen layout.
                if(fullScreenCallBack!=null){
                    fullScreenCallBack.adjustVideoView();
                }

                ali_fragment.updateFullScreen_();
            }
        }
    }

    /**
     * Returns the player only in ALI_TYPE, so the duration and position getters use a null result
     * to mean that no URL is set.
     */
    public Object getPlayer() {
        int status = checkUrlType();
        switch (status) {
            case MP4_TYPE:
                return null;
            case ALI_TYPE:
                return aliyunVodPlayer;
            case JSON_TYPE:
                return null;
        }
        return null;
    }

    /**
     * Delegates to the fragment for ALI_TYPE; any other type reports false.
     */
    public boolean isPlaying() {
        int urlType = checkUrlType();
        switch (urlType) {
            case MP4_TYPE:
                return false;
            case JSON_TYPE:
                return false;
            case ALI_TYPE:
                return ali_fragment.isPlaying_();
            default:
                return false;
        }
    }


    public void showMediaControl() {
        if (ali_fragment != null) {
            ali_fragment.showMediaController();
        }
    }

    public void hideMediaControl() {
        if (ali_fragment != null) {
            ali_fragment.hideMediaController_();
        }
    }

    public void gone_pipLayout() {
        if (ali_fragment != null) {
            ali_fragment.gone_pip();
        }
    }

    public void gone_fix_back_image() {
        if (fixed_back_to != null) {
            fixed_back_to.setVisibility(GONE);
        }
    }
    public void cancelTimerAndGoneFile(){
    }
    public ImageView getFixed_back_to() {
        return fixed_back_to;
    }

    /**
     * Starts the player before an accurate seek, so seeking also resumes playback.
     */
    public void seekTo(int currentPosition) {
        int urlType = checkUrlType();
        switch (urlType) {
            case MP4_TYPE:
                break;
            case JSON_TYPE:
                break;
            case ALI_TYPE:
                aliyunVodPlayer.start();
                aliyunVodPlayer.seekTo(currentPosition, IPlayer.SeekMode.Accurate);
                break;
        }
    }

    /**
     * 根据当前播放地址判断播放类型
     *
     * @return 地址不为空时返回1
     * 地址为空且有分段下载任务时返回2
     * 其余返回3
     */
    public int checkUrlType() {
        // An empty URL decides the type from the segment runner alone; any non-empty URL is
        // ALI_TYPE, whatever its format.
        if (TextUtils.isEmpty(currentUrl)) {
            if (jalnorioSegDownloadTaskRunner != null) {
                return JSON_TYPE;
            }
            return OTHER_TYPE;
        }
        if (!TextUtils.isEmpty(currentUrl))
            return ALI_TYPE;
        return OTHER_TYPE;
    }


    /**
     * Returns milliseconds and falls back to the duration cached at prepare when the player
     * reports 0: a reported 0 with a cached 600000 gives 600000.
     */
    public int getTimeTotal() {
        Object player = getPlayer();
        if (player == null)
            return 0;
        if (getPlayer().equals(aliyunVodPlayer))
            return (int) aliyunVodPlayer.getDuration() == 0 ? ali_durition : (int) aliyunVodPlayer.getDuration();
        return 0;
    }

    /**
     * An empty URL is ignored entirely and the previous one kept. A time like "125.8" is cut to
     * "125" before parsing. The section's start time changes only when a time is given, while the
     * fragment gets "0" for an empty one. The record listener is reinstalled on each call.
     */
    public void setMediaUrlAndTime(String mediaUrl, String time, String fileName) {
        if (TextUtils.isEmpty(mediaUrl)) {
            return;
        }
        if (TextUtils.isEmpty(time)) {
            time = "0";
        } else {
            if(time.contains(".")){
                time=time.substring(0,time.indexOf("."));
            }
            if(mCurrentPlaySection!=null){
                mCurrentPlaySection.setStartTime(Integer.parseInt(time));
            }
        }
        currentUrl = mediaUrl;

        int urlType = checkUrlType();
        switch (urlType) {
            case MP4_TYPE:
                break;
            case JSON_TYPE:
                break;
            case ALI_TYPE:
                // The section and seek time are handed over before setVideoPath so the fragment
                // has them when it loads the path.
                ali_fragment.setCurrentModel(mCurrentPlaySection);
                ali_fragment.setSeekTime_(time);
                if (ali_fragment != null) {
                    ali_fragment.getView().setVisibility(VISIBLE);
                    surfaceView_ali.setVisibility(VISIBLE);
                    ali_fragment.setVideoPath(mediaUrl);
                }
                break;
            default:
                Log.e(TAG, "播放路径不符合条件：" + mediaUrl);

        }
        setRecordListener();
    }

    /**
     * Stops the player only in ALI_TYPE.
     */
    public void stop() {
        int urlType = checkUrlType();
        switch (urlType) {
            case MP4_TYPE:
                break;
            case JSON_TYPE:
                break;
            case ALI_TYPE:
                aliyunVodPlayer.stop();
                break;
        }
    }

    public void playSubject(boolean isFirstPlay) {
        if (ali_fragment != null) {
            ali_fragment.playSubject(isFirstPlay);
        }
    }

    /**
     * Returns "" when there is no section or its id is empty, never null.
     */
    public String getItemID() {
        if (mCurrentPlaySection != null&&!TextUtils.isEmpty(mCurrentPlaySection.getId())) {
            return mCurrentPlaySection.getId();
        }
        return "";
    }

    /**
     * Raw player duration in milliseconds, without the cached fallback of getTimeTotal.
     */
    public int getDurition() {
        Object player = getPlayer();
        if (player == null)
            return 0;
        if (getPlayer().equals(aliyunVodPlayer))
            return (int) aliyunVodPlayer.getDuration();
        return 0;
    }

    /**
     * Position in milliseconds from the fragment, or 0 when no URL is set; the record methods
     * divide it by 1000 to get seconds.
     */
    public int getCurrentPosition() {
        Object player = getPlayer();
        if (player == null)
            return 0;
        if (getPlayer().equals(aliyunVodPlayer))
            return (int) ali_fragment.getCurrentPosition();
        return 0;
    }

    public interface ObtainState {
        void obtainState(int num, boolean isHead);
    }

    public void setBackGroup(Bitmap bitmap){
    }
    public void setObtainState(ObtainState obtainState) {
        this.obtainState = obtainState;
    }

    /**
     * Each type has its own progress bar in the layout: ALI_TYPE uses progress2, and OTHER_TYPE
     * returns null so the record lines are not drawn.
     */
    public AnnProgress getAnnProgressObject() {
        int urlType = checkUrlType();
        switch (urlType) {
            case MP4_TYPE:
                return (AnnProgress) findViewById(R.id.progress);
            case JSON_TYPE:
                return (AnnProgress) findViewById(R.id.progress1);
            case ALI_TYPE:
                return (AnnProgress) findViewById(R.id.progress2);
            default:
                return null;
        }
    }


    /**
     * Full screen means the fragment's activity is in landscape; before the fragment is attached
     * this is false.
     */
    public boolean isFullScreen() {
        if (ali_fragment != null && ali_fragment.getActivity() != null) {
            return ali_fragment.getActivity().getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_LANDSCAPE;
        } else {
            return false;
        }
    }

    /**
     * Same test as isFullScreen, exposed for the fragment through FullScreenHandler.
     */
    @Override
    public boolean isFullScreen_() {
        if (ali_fragment != null && ali_fragment.getActivity() != null) {
            return ali_fragment.getActivity().getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_LANDSCAPE;
        } else {
            return false;
        }
    }

    /**
     * Uses the sensor orientations, so either side of landscape or portrait may be chosen, whereas
     * toggleFullScreen locks a fixed orientation.
     */
    @Override
    public void toggleFullScreen_() {
        if (isFullScreen_()) {
            parentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            //切换屏幕方向
            parentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        if(fullScreenCallBack!=null){
            fullScreenCallBack.adjustVideoView();
        }
    }
    /**
     * Requests a fixed portrait or landscape; the layout work follows when the configuration
     * change arrives.
     */
    public void toggleFullScreen() {
        if (isFullScreen()) {
            parentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        } else {
            //切换屏幕方向
            parentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        if(fullScreenCallBack!=null){
            fullScreenCallBack.adjustVideoView();
        }
    }

    /**
     * Nothing happens in picture-in-picture or for file videos, and a section with a null or empty
     * name hides the banner. Otherwise, if that kind of skip exists and is not archived, the
     * banner slides in and, five seconds later, slides out and hides. The exit goes to -1.2 widths
     * after the user tapped to re-enable, otherwise to -1.1.
     */
    public void visableNoticeLayout(boolean isHead) {
        if(BaseConstants.isInPip){
            return;
        }if(BaseConstants.isFileVideo){
            return;
        }
        if(mCurrentPlaySection!=null&&TextUtils.isEmpty(mCurrentPlaySection.getName())){
            rl_layout1.setVisibility(GONE);
            return;
        }
        if (rl_layout1 != null) {
            // Default color for the tap text, replaced by the theme color only in "#RRGGBB" form.
            String themeColor = "#21C761";
            if (BaseConstants.THEMECOLOR_STRING.startsWith("#") && BaseConstants.THEMECOLOR_STRING.length() == 7) {
                themeColor = BaseConstants.THEMECOLOR_STRING;
            }
            tv_click.setTextColor(Color.parseColor(themeColor));
            if (isHead) {
                if (!BaseConstants.hasVideoHead) {
                    return;
                }
                // An archived head shows a toast in place of the banner.
                if(BaseConstants.isArchiveHead == 1){
                    ToastUtils.showLong("片尾长时间未打开，已为您自动跳过。");
                    return;
                }
                rl_layout1.setVisibility(VISIBLE);
                tv_normal.setText("已为您自动跳过片头, ");
                tv_click.setText("点击开启");
                tv_normal2.setText("片头开启成功");

                tv_normal.setVisibility(VISIBLE);
                tv_click.setVisibility(VISIBLE);
                tv_normal2.setVisibility(GONE);
                this.translateAnimation(rl_layout1, -1, 0.05f);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (tv_normal2.getVisibility() == VISIBLE && tv_normal2.getText().toString().contains("片头开启成功")) {
                            AliJalnorioVideoView.this.translateAnimation(rl_layout1, 0.05f, -1.2f);
                        } else {
                            AliJalnorioVideoView.this.translateAnimation(rl_layout1, 0.05f, -1.1f);
                        }
                        rl_layout1.setVisibility(GONE);
                    }
                }, 5000);
            } else {
                if (!BaseConstants.hasVideoFoot) {
                    return;
                }
                if(BaseConstants.isArchivedFoot == 1){
                    return;
                }
                rl_layout1.setVisibility(VISIBLE);
                tv_normal.setText("即将为您跳过片尾, ");
                tv_click.setText("点击开启");
                tv_normal2.setText("片尾开启成功");

                tv_normal.setVisibility(VISIBLE);
                tv_click.setVisibility(VISIBLE);
                tv_normal2.setVisibility(GONE);
                this.translateAnimation(rl_layout1, -1, 0.05f);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rl_layout1.setVisibility(GONE);
                        if (tv_normal2.getVisibility() == VISIBLE && tv_normal2.getText().toString().contains("片尾开启成功")) {
                            AliJalnorioVideoView.this.translateAnimation(rl_layout1, 0.05f, -1.2f);
                        } else {
                            AliJalnorioVideoView.this.translateAnimation(rl_layout1, 0.05f, -1.1f);
                        }
                    }
                }, 5000);
            }
        }
    }

    public void setMediaUrl(JalnorioSegDownloadTaskRunner jalnorioSegDownloadTaskRunner) {
        setRecordListener();
    }

    public void setMediaUrl(String mediaUrl) {
        setRecordListener();
    }

    public MCTimeInterface timeInterface;

    public void setMCTimeListener(MCTimeInterface timeInterface) {
        this.timeInterface = timeInterface;
    }

    /**
     * Stores the listener and passes it to the fragment, so ali_fragment must already be set.
     */
    public void setRecordListener(SaveRecordInterface recordListener) {
        recordInterface = recordListener;

        ali_fragment.setSaveRecordInterface(recordListener);
    }

    /**
     * Installs seek-bar hooks that turn a bar position into seconds as progress * duration / 1000
     * / 1000 in long arithmetic: progress 500 with duration 600000 gives 300.
     */
    private void setRecordListener() {
        setRecordListener(new SaveRecordInterface() {
            // When the user lets go, the landing point becomes the section's new start time and is
            // reported to Aliseekcomplete, unless BaseConstants.setNewStartTime is set.
            @Override
            public void afterTrackSeekbar(final SeekBar scrub, final long durition) {
                LogUtil.i("==========afterTrackSeekbar=======", durition + "");
                if (mCurrentPlaySection == null) {
                    return;
                }
                if (!BaseConstants.setNewStartTime) {
                    if (Aliseekcomplete != null) {
                        Aliseekcomplete.seekComplete(scrub.getProgress() * durition / 1000 / 1000);
                    }
                    mCurrentPlaySection.setStartTime(scrub.getProgress() * durition / 1000 / 1000);
                }
            }

            // Only progress made by playback moves the end time; drag updates are skipped, so
            // scrubbing does not stretch the recorded span.
            @Override
            public void progressChanged(SeekBar seekBar, long durition, boolean fromUser) {
                LogUtil.i("==========progressChanged=======", durition + "");
                if (!fromUser) {
                    if (mCurrentPlaySection == null) {
                        return;
                    }
                    mCurrentPlaySection.setEndTime(seekBar.getProgress() * durition / 1000 / 1000);


                }
            }

            // When a drag starts, the section's end is set to the point being left and its total
            // to seconds, and the span is added as a record before the start time moves.
            @Override
            public void trackSeekBar(final SeekBar scrub, final long durition) {
                LogUtil.i("==========trackSeekBar=======", durition + "");
                if (mCurrentPlaySection == null) {
                    return;
                }
                mCurrentPlaySection.setEndTime(scrub.getProgress() * durition / 1000 / 1000);

                if (mStartSeek != null) {
                    mStartSeek.startSeek(scrub.getProgress() * durition / 1000 / 1000);
                }

                mCurrentPlaySection.setCourseId(mCurrentPlaySection.getCourseId());
                mCurrentPlaySection.setTotalTime(getTimeTotal() / 1000);
                // Sections named "宣传视频" never produce a learn record. Sections with no name are
                // skipped too, as in addPreviousRecord.
                if(mCurrentPlaySection.getName()!=null &&!mCurrentPlaySection.getName().equals("宣传视频")){
                    LearnRecordManager.addLearnRecord(mContext, mCurrentPlaySection);
                }


            }


        });
    }

    /**
     * Plain setter; a null section disables all record updates.
     */
    public void setCurrentPlayingSection(MCSectionModel currentPlaySection) {
        mCurrentPlaySection = currentPlaySection;
    }

    public ScreenOrientation screenOrientation;

    public interface ScreenOrientation {
        void orientationChange(boolean isFullScreen);
    }

    public interface AliBackStateComplete {
        void ali_backStateComplete(long progerss, long total);

        void ali_backStatePlay();

        void ali_backStatePause();

        void ali_backStatePrepare();
    }

    public void setOrientation(ScreenOrientation screenOrientation) {
        this.screenOrientation = screenOrientation;
    }

    /**
     * When unset, completion skips its rewind and record steps, and prepare skips the record
     * query.
     */
    public AliBackStateComplete ali_complete;
    public AliseekComplete Aliseekcomplete;


    public interface AliStartSeek {
        void startSeek(long seektime);
    }

    public interface AliseekComplete {
        void seekComplete(long progress);
    }

    public AliStartSeek mStartSeek;

    public void setAliLisener(AliBackStateComplete complete) {
        this.ali_complete = complete;
    }

    public void setSeekState(AliseekComplete complete) {
        this.Aliseekcomplete = complete;
    }

    public void setmStartSeek(AliStartSeek startSeek) {
        this.mStartSeek = startSeek;
    }

    /**
     * Starts the player, then seeks with the player's default seek mode, unlike seekTo, which asks
     * for an accurate seek.
     */
    public void start(int currentPosition) {
        int urlType = checkUrlType();

        switch (urlType) {
            case MP4_TYPE:
                break;
            case JSON_TYPE:
                break;
            case ALI_TYPE:
                aliyunVodPlayer.start();
                aliyunVodPlayer.seekTo(currentPosition);
                break;
        }
    }

    /**
     * Requires initWithActivity first, because the fragment is not null-checked.
     */
    public void setAutoPlay(boolean isAutoPlay) {
        ali_fragment.setAutoStart_(isAutoPlay);
    }

    public void setPlayerState(int mPlayerState) {
        ali_fragment.mPlayerState = mPlayerState;
    }

    /**
     * Duration in milliseconds captured on prepare, used by getTimeTotal when the player reports
     * 0.
     */
    public int ali_durition;

    public void startPlay() {

        int urlType = checkUrlType();
        switch (urlType) {
            case MP4_TYPE:
                break;
            case JSON_TYPE:
                break;
            case ALI_TYPE:
                aliyunVodPlayer.start();
                break;
        }
    }

    /**
     * Cancels the polling timer before releasing the player, so no new poll reads it afterwards.
     */
    public void release() {
        if (mVideoTitleTimer != null) {
            mVideoTitleTimer.cancel();
            mVideoTitleTimer = null;
        }
        if (aliyunVodPlayer != null) {
            aliyunVodPlayer.release();
        }
    }

    /**
     * The title reaches the fragment only if it exists; otherwise it is kept in this field alone.
     */
    public void setCourseName(String courseName) {
        this.courseName = courseName;
        if (ali_fragment != null) {
            ali_fragment.setTitle(courseName);
        }
    }

    /**
     * The watermark appears two seconds after the call, with its text set at that moment; hiding
     * takes effect at once.
     */
    public void setVisableWaterMarkText(boolean isVisable, final String content) {
        if (isVisable) {
            if (ali_watermark != null) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ali_watermark.setVisibility(VISIBLE);
                        ali_watermark.setText(content);
                    }
                }, 2000);
            }
        } else {
            if (ali_watermark != null) {
                ali_watermark.setVisibility(GONE);
            }
        }
    }

    public StrokeTextView ali_watermark;
    /**
     * 提交历史视频记录
     */
    public void commitLearnRecords(){
        // Records the span up to now, commits the course's records, then moves the start to the
        // current second so the next span begins here: position 125400 ms gives a start of 125.
        addPreviousRecord();
        if(mCurrentPlaySection!=null){
            LearnRecordUtils.getInstance(mContext).commitLearnRecords(VideoConfig.loginId, mCurrentPlaySection.getCourseId());
            mCurrentPlaySection.setStartTime(getCurrentPosition()/1000);
        }
    }
    /**
     * Sends the current position in whole seconds as a string: 125400 ms becomes "125".
     */
    public void commitLearnTimeNew(){
        if(mCurrentPlaySection!=null){
            LearnRecordUtils.getInstance(mContext).commitLearnTime(mCurrentPlaySection.getId(),mCurrentPlaySection.getCourseId(),getCurrentPosition()/1000+"");
        }
    }
    /**
     * Collects end times across every drawing call and is never cleared; its last element times
     * 1000 becomes BaseConstants.LargestTime, so a call with no valid records keeps the previous
     * value.
     */
    private List<Long> largestTime=new ArrayList<>();
    /**
     * Drops records of type "undo" and those whose start is after their end, and gives each
     * segment the duration unscaled. When nothing survives, a single model built from (0, 0,
     * duration) is drawn so the bar still updates.
     */
    public void showRecordLineNew(final int duration, final List<VUEQueryLearnRecordModel.DataBean.RecordsBean> queryLearnRecordList) {
        if (VideoConfig.mainActivity != null && queryLearnRecordList != null) {
            final AnnProgress annProgress = getAnnProgressObject();
            if (annProgress == null)
                return;
            annProgress.showInfoList.clear();
            for (int i = 0; i < queryLearnRecordList.size(); i++) {
                VUEQueryLearnRecordModel.DataBean.RecordsBean queryLearnRecordModel = queryLearnRecordList.get(i);
                if (queryLearnRecordModel.getType().equals("undo")) {
                    continue;
                }
                MediaLineModel mediaLineModel = new MediaLineModel();
                try {
                    mediaLineModel.startIndex = StringUtils.timeForString(queryLearnRecordModel.getStartTime());
                    mediaLineModel.endIndex = StringUtils.timeForString(queryLearnRecordModel.getEndTime());

                    largestTime.add(mediaLineModel.endIndex);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A record with start 30 and end 20 is dropped, while one with equal start and end
                // is kept.
                if (mediaLineModel.startIndex > mediaLineModel.endIndex) {
                    continue;
                }
                mediaLineModel.duration = duration;
                annProgress.showInfoList.add(mediaLineModel);
            }
            if(largestTime.size()>0){
                BaseConstants.LargestTime=largestTime.get(largestTime.size()-1)*1000;
            }

            if (annProgress.showInfoList.size() == 0) {
                MediaLineModel mediaLineModel = new MediaLineModel(0, 0, duration);
                annProgress.showInfoList.add(mediaLineModel);
            }
            annProgress.update();
        }
    }

    /**
     * Works like showRecordLineNew, but each segment's duration is divided by 1000, so 600000
     * becomes 600; the empty-list placeholder still gets the undivided value.
     */
    public void showRecordLine(final int duration, final List<QueryLearnRecordModel.DataBean> queryLearnRecordList) {
        if (VideoConfig.mainActivity != null && queryLearnRecordList != null) {
            final AnnProgress annProgress = getAnnProgressObject();
            if (annProgress == null)
                return;
            annProgress.showInfoList.clear();
            for (int i = 0; i < queryLearnRecordList.size(); i++) {
                QueryLearnRecordModel.DataBean queryLearnRecordModel = queryLearnRecordList.get(i);
                if (queryLearnRecordModel.getType().equals("undo")) {
                    continue;
                }
                MediaLineModel mediaLineModel = new MediaLineModel();
                try {
                    mediaLineModel.startIndex = StringUtils.timeForString(queryLearnRecordModel.getStartTime());
                    mediaLineModel.endIndex = StringUtils.timeForString(queryLearnRecordModel.getEndTime());

                    largestTime.add(mediaLineModel.endIndex);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (mediaLineModel.startIndex > mediaLineModel.endIndex) {
                    continue;
                }
                mediaLineModel.duration = duration/1000;
                annProgress.showInfoList.add(mediaLineModel);
            }
            if(largestTime.size()>0){
                BaseConstants.LargestTime=largestTime.get(largestTime.size()-1)*1000;
            }

            if (annProgress.showInfoList.size() == 0) {
                MediaLineModel mediaLineModel = new MediaLineModel(0, 0, duration);
                annProgress.showInfoList.add(mediaLineModel);
            }
            annProgress.update();
        }
    }
    /**
     * Sets the section's end to the current second and its total to seconds, then adds a record
     * unless the name is null or "宣传视频": position 125400 with duration 600000 gives end 125 and
     * total 600.
     */
    public void addPreviousRecord() {
        if(mCurrentPlaySection!=null) {
            mCurrentPlaySection.setEndTime(getCurrentPosition()/1000);
            mCurrentPlaySection.setTotalTime(getTimeTotal()/1000);
            if(mCurrentPlaySection.getName()!=null &&!mCurrentPlaySection.getName().equals("宣传视频")){
                LearnRecordManager.addLearnRecord(mContext, mCurrentPlaySection);
            }
        }
    }
}

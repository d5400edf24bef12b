/*
 * Hosts an Aliyun player fragment inside a RelativeLayout for vertical video pages, and relays its
 * events to listener fields set by the host screen. A constructor inflates the control layout and
 * finds its overlay views. initWithActivity then finds the fragment and registers forwarding
 * callbacks on it. It also takes the player and starts a once-per-second timer that watches for
 * the last ten seconds of the video. setMediaUrlAndTime loads a URL, and play, pause and seek
 * calls act only when that URL is non-empty. Learning spans are written into mCurrentPlaySection
 * and stored or submitted through LearnRecordManager and LearnRecordUtils. Many decisions read
 * static flags in BaseConstants, so the same flags are shared with other screens.
 */
package com.jalnorio.univideoplayerkit.mediaplayer.videovertical;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.IPlayer;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.jalnorio.JalnorioIsHeader;
import com.jalnorio.univideoplayerkit.R;
import com.jalnorio.univideoplayerkit.download.model.MCSectionModel;
import com.jalnorio.univideoplayerkit.learnrecord.LearnRecordManager;
import com.jalnorio.univideoplayerkit.learnrecord.LearnRecordUtils;
import com.jalnorio.univideoplayerkit.learnrecord.model.QueryLearnRecordModel;
import com.jalnorio.univideoplayerkit.learnrecord.model.VUEQueryLearnRecordModel;
import com.jalnorio.univideoplayerkit.mediaplayer.AnnProgress;
import com.jalnorio.univideoplayerkit.mediaplayer.MCTimeInterface;
import com.jalnorio.univideoplayerkit.mediaplayer.model.MediaLineModel;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VerticalVideoItemModel;
import com.jalnorio.univideoplayerkit.quantity.VideoConfig;
import com.jalnorio.univideoplayerkit.service.SaveRecordInterface;
import com.jalnorio.univideoplayerkit.utils.StringUtils;
import com.jalnorio.univideoplayerkit.utils.ToastUtils;
import com.jalnorio.univideoplayerkit.widget.WaterMarkStrokeTextView;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.utils.DisplayUtils;
import com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Implements FullScreenHandlerTitle so the fragment can call back into toggleFullScreen,
 * toggleFullScreen_, toggleToVertical_, isFullScreen_ and configurationChangedFullScreen once
 * initWithActivity registers this view with it.
 */
public class AliJalnorioVideoViewVertical extends RelativeLayout implements AliFragmentVertical.FullScreenHandlerTitle {
    private static final String TAG = "VideoPlayFragment";

    /**
     * Source-type codes compared against checkUrlType; getPlayer and getAnnProgressObject branch
     * on them to pick the player object and the progress bar id.
     */
    protected static final int MP4_TYPE = 0;
    protected static final int ALI_TYPE = 1;//阿里云
    protected static final int JSON_TYPE = 2;
    protected static final int OTHER_TYPE = 3;
    protected View surfaceView_ali;

    protected Context mContext;
    protected RelativeLayout mRootView;
    protected String currentUrl;
    protected String courseName;
    protected RelativeLayout mRlNotWifiStatu;
    protected TextView tv_wifi_set;
    protected Activity parentActivity;
    private RelativeLayout rl_ges;
    /**
     * End positions gathered by showRecordLineNew in the order records arrive; the last entry, not
     * the largest, becomes BaseConstants.LargestTime.
     */
    private List<Long> largestTime = new ArrayList<>();
    /**
     * Static, so one FeedBack is shared by every instance and the most recent setFeedBack call
     * wins for all of them.
     */
    public static FeedBack feedBack;
    protected AliPlayer aliyunVodPlayer = null;
    protected View surfaceView;
    protected AliFragmentChildVertical ali_fragment;
    /**
     * Fallback total length used by getTimeTotal whenever the player still reports a duration of
     * 0.
     */
    public int ali_durition;
    public WaterMarkStrokeTextView ali_watermark;
    public RelativeLayout rl_skip;
    public TextView tv_skip;
    private ImageView fixed_back_to;
    public buyStatus buyStatus;
    public LikeStatus like_status;
    public AliPipClick aliPipClick;
    /**
     * Section whose start, end and total seconds are filled in by setMediaUrlAndTime, the
     * start-time listener and addPreviousRecord before it is stored as a learning record; the host
     * must assign it, as several paths dereference it.
     */
    public MCSectionModel mCurrentPlaySection;
    public VerticalVideoItemModel verticalVideoItemModel;
    public SaveRecordInterface recordInterface;
    public Call_PositionRush call_positionRush;
    private boolean isHideBack;

    private List<QueryLearnRecordModel.DataBean> queryLearnRecord;
    private ImageView iv_file;
    public TextView tv_file1;
    public TextView tv_file2;
    public TextView tv_file3;

    private String time;
    public RelativeLayout rl_file;
    /**
     * Created at most once by setFileVideo, and only cancelled and cleared by
     * cancelTimerAndGoneFile, after which setFileVideo can create it again.
     */
    public Timer mFileTimer;
    private FullScreenCallBack fullScreenCallBack;


    /**
     * ali_fragment is still null here, so hideMediaControl does nothing until initWithActivity has
     * run.
     */
    public AliJalnorioVideoViewVertical(Context context) {
        super(context);
        initView(context);
        hideMediaControl();
    }

    /**
     * @param context
     * @param isHideBack 是否隐藏返回按钮
     * @param verticalVideoItemModel
     */
    public AliJalnorioVideoViewVertical(Context context, boolean isHideBack, VerticalVideoItemModel verticalVideoItemModel) {
        super(context);
        // The model and isHideBack are assigned before initView because initView reads both, to
        // decide on the archived-video panel and on the back button's visibility.
        this.verticalVideoItemModel = verticalVideoItemModel;
        this.isHideBack = isHideBack;
        initView(context);
        hideMediaControl();
    }

    /**
     * Layout-inflated constructor: isHideBack stays false and verticalVideoItemModel stays null,
     * so initView skips the archived-video check.
     */
    public AliJalnorioVideoViewVertical(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        hideMediaControl();
    }

    public AliJalnorioVideoViewVertical(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        hideMediaControl();
    }

    public Timer mVideoTitleTimer;

    /**
     * 检查播放地址类型
     *
     * @return 有地址时为阿里云类型，否则为其他类型
     */
    public int checkUrlType() {
        // Any non-empty URL counts as ALI_TYPE; null or "" gives OTHER_TYPE, which turns pause,
        // seekTo, stop, start and startPlay into no-ops.
        int type;
        if (!TextUtils.isEmpty(currentUrl)) {
            type = ALI_TYPE;// 仅支持阿里云
        } else {
            type = OTHER_TYPE;
        }
        return type;
    }


    /**
     * 根据屏幕方向调整水印位置
     */
    public void initSmWaterLayout() {
        // Margins are set in pixels on the watermark's RelativeLayout params; ali_fragment must
        // already be set for the branches that read the video size.
        if (isFullScreen()) {
            if (null != ali_watermark) {
                if (ali_fragment.isVerticalVideo()) {
                    //纵向视频
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ali_watermark.getLayoutParams();
                    int marginX = DisplayUtils.getDpiW(BaseConstants.mainActivity);
                    // Puts the watermark just inside the right edge of a centred portrait video,
                    // e.g. getDpiW 2340 and video width 1080 give (2340 - 1080) / 2 + 10 = 640.
                    int videoHeight = (marginX - ali_fragment.getVideoWidth()) / 2 + 10;
                    layoutParams.rightMargin = videoHeight;
                    layoutParams.topMargin = 40;
                    ali_watermark.setLayoutParams(layoutParams);
                } else {
                    //横向视频
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ali_watermark.getLayoutParams();
                    layoutParams.rightMargin = 220;
                    layoutParams.topMargin = 40;
                    ali_watermark.setLayoutParams(layoutParams);

                }

            }
        } else {
            if (null != ali_watermark) {
                if (BaseConstants.isVerticalFull) {
                    //纵向
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ali_watermark.getLayoutParams();
                    int marginY = DisplayUtils.getDpiH(BaseConstants.mainActivity);
                    layoutParams.rightMargin = 40;
                    // Raises the watermark above the centred video, e.g. getDpiH 2340 and video
                    // height 1080 give (2340 - 1080) / 2 - 100 = 530.
                    layoutParams.topMargin = (marginY - ali_fragment.getVideoHeight()) / 2 - 100;
                    ali_watermark.setLayoutParams(layoutParams);

                } else {
                    //横向
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ali_watermark.getLayoutParams();
                    layoutParams.rightMargin = 40;
                    layoutParams.topMargin = 30;
                    ali_watermark.setLayoutParams(layoutParams);
                }
            }
        }
    }


    /**
     * inflate with a non-null root attaches the layout to this view and returns the root, so
     * mRootView ends up as this view itself; if inflation throws, mRootView stays null and the
     * lookups below fail.
     */
    public void initView(Context context) {
        mContext = context;

        if (mRootView == null) {
            try {
                mRootView = (RelativeLayout) ((LayoutInflater) mContext
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.verticalali_video_control_layout, this);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        rl_skip = mRootView.findViewById(R.id.rl_skip);
        tv_skip = mRootView.findViewById(R.id.tv_skip);
        rl_file = mRootView.findViewById(R.id.rl_file);
        iv_file = mRootView.findViewById(R.id.iv_file);
        tv_file1 = mRootView.findViewById(R.id.tv_file1);
        tv_file2 = mRootView.findViewById(R.id.tv_file2);
        tv_file3 = mRootView.findViewById(R.id.tv_file3);
        //修改找回字体颜色
        String mColors = "";
        // The theme colour is applied to the retry text only when it has the "#RRGGBB" form that
        // Color.parseColor accepts; otherwise the layout's own colour stays.
        if (BaseConstants.THEMECOLOR_STRING.startsWith("#") && BaseConstants.THEMECOLOR_STRING.length() == 7) {
            mColors = BaseConstants.THEMECOLOR_STRING;
            tv_file3.setTextColor(Color.parseColor(mColors));
        }
        // Tapping the retry text sends {"id": item id} to VideoConfig.sArchiveRetryEventListener,
        // with "" as the id when no section with an id is set; setFileVideo's timer sends the same
        // payload.
        tv_file3.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject();
                    jsonObject.put("id", getItemID());
                } catch (Exception e) {

                }
                VideoConfig.sArchiveRetryEventListener.invoke(jsonObject);
            }
        });
        //归档视频优先播放
        if (verticalVideoItemModel != null && verticalVideoItemModel.getFileVideoStatus().equals("1")) {
            // The archive panel appears unless BaseConstants.rushLevel and the model's
            // prohibit-learn flag are both true; at construction ali_fragment is null, so the
            // pause step is skipped.
            if (!BaseConstants.rushLevel || !verticalVideoItemModel.isProhibitLearn()) {
                setFileVideo();
                if (ali_fragment != null) {
                    ali_fragment.pause_();
                }
            }
        }

        mRlNotWifiStatu = (RelativeLayout) mRootView.findViewById(R.id.rl_notWifiStatu);
        ali_watermark = (WaterMarkStrokeTextView) mRootView.findViewById(R.id.ali_watermark);
        tv_wifi_set = (TextView) mRootView.findViewById(R.id.tv_wifi_set);


        // The gesture hint overlay is dismissed by a tap, and onConfigurationChanged also hides it
        // after five seconds.
        rl_ges = mRootView.findViewById(R.id.rl_ges);
        rl_ges.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_ges.setVisibility(GONE);
            }
        });
        fixed_back_to = mRootView.findViewById(R.id.fixed_back_to);

        // At construction isFullScreen returns false because ali_fragment is null, so the back
        // button is visible unless isHideBack was passed as true.
        if(isHideBack){
            fixed_back_to.setVisibility(GONE);
        }else {
            if (isFullScreen()) {
                fixed_back_to.setVisibility(GONE);
            }else {
                fixed_back_to.setVisibility(VISIBLE);
            }

        }

        fixed_back_to.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a FixBtnCallBack the button does nothing, even in landscape; with one,
                // landscape forces portrait and keeps the fullscreen window flag, while portrait
                // hands the tap to the host.
                if (fixBtnCallBack != null) {
                    if (isFullScreen()) {
                        // 退出全屏，旋转到竖屏
                        BaseConstants.mainActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        BaseConstants.mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                    } else {
                        fixBtnCallBack.clickBack();
                    }
                }
            }
        });
    }

    /**
     * Must be called after the hosting activity has attached the fragment with id
     * jalnorio_ali_fragmentvertical; every later method that touches ali_fragment or aliyunVodPlayer
     * without a null check relies on this having run.
     */
    public void initWithActivity(Activity activity) {
        this.parentActivity = activity;
        // Reads the fragment through the activity's framework FragmentManager; every callback
        // registered below reads its listener field at call time, so listeners may be set before
        // or after this method.
        ali_fragment = ((AliFragmentChildVertical) activity.getFragmentManager().findFragmentById(R.id.jalnorio_ali_fragmentvertical));
        if (rl_file != null) {
            ali_fragment.setRlFileView(rl_file);
        }
        ali_fragment.setFileBackView(fixed_back_to);
        // The cast fails with ClassCastException unless this instance is an
        // AliBigVideoPlayViewVertical.
        ali_fragment.setVideoPlayerView((AliBigVideoPlayViewVertical) this, BaseConstants.isVerticalFull);
        ali_fragment.setGoneWaterMark(new AliFragmentVertical.GoneWaterMark() {
            @Override
            public void goneWater(boolean isGone) {
                if (ali_watermark != null) {
                    if (isGone) {
                        ali_watermark.setVisibility(GONE);
                    } else {
                        ali_watermark.setVisibility(VISIBLE);
                    }
                }
            }
        });
        ali_fragment.setBuy_status(new AliFragmentVertical.buyStatus() {
            @Override
            public void buy() {
                if (buyStatus != null) {
                    buyStatus.buy();
                }
            }
        });
        ali_fragment.setClickPip(new AliFragmentVertical.ClickPip() {
            @Override
            public void clickPip() {
                if (aliPipClick != null) {
                    aliPipClick.ali_click();
                }
            }
        });
        ali_fragment.setLikeStatus(new BaseVerticalFragment.LikeStatus() {
            @Override
            public void closeComment() {
                if (like_status != null) {
                    like_status.closeComment();
                }
            }

            @Override
            public void openComment() {
                if (like_status != null) {
                    like_status.openComment();
                }
            }

            @Override
            public void like(String isLike) {
                if (like_status != null) {
                    like_status.like_status(isLike);
                }
            }

            @Override
            public void sendBarrage(String content, int position) {
                if (like_status != null) {
                    like_status.sendBarrage(content, position);
                }
            }
        });
        ali_fragment.setCallPosition(new AliFragmentVertical.CallPosition() {
            @Override
            public void call_position(int call_back_position) {
                if (call_position != null) {
                    call_position.call_position(call_back_position);
                }
            }
        });
        // This overload of setCallPosition takes a CallPositionRush, so both position callbacks
        // stay registered and are forwarded to call_position and call_positionRush respectively.
        ali_fragment.setCallPosition(new AliFragmentVertical.CallPositionRush() {
            @Override
            public void call_positionRush(int call_back_position) {
                if (call_positionRush != null) {
                    call_positionRush.call_position(call_back_position);
                }
            }
        });
        ali_fragment.setLin_feedback(new BaseVerticalFragment.FeedBackCallBack() {
            @Override
            public void feedback() {
                if (feedBack != null) {
                    feedBack.feed();
                }
            }
        });
        ali_fragment.setChangeOri(new AliFragmentVertical.ChangeOri() {
            @Override
            public void changeOri() {

            }
        });
        // Maps fragment events to state strings for callBackState: prepared sends "3", play "5",
        // pause "6", complete "8" (plus "7" through call_status_only when isCountPlay is true),
        // allComplete "9", and completeStatusOnly sends "9" through call_status_only; the id
        // argument is always "".
        ali_fragment.setCompleteListener(new AliFragmentVertical.AliPlayComplete() {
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
                // The fragment's pause UI is updated before the host is told, so listeners see the
                // paused state.
                ali_fragment.pause_();
                if (callBackState != null) {
                    callBackState.call_back_state("", "6");
                }
                if (ali_complete != null) {
                    ali_complete.ali_backStatePause();
                }
            }

            @Override
            public void complete(long cur, long total, boolean isCountPlay) {
                if (callBackState != null) {
                    if (isCountPlay) {
                        callBackState.call_back_state("", "8");
                        callBackState.call_status_only("", "7");
                    } else {
                        callBackState.call_back_state("", "8");
                    }

                }
                if (ali_complete != null) {
                    ali_complete.ali_backStateComplete(cur, total);
                    // 回到开头并暂停
                    ali_fragment.seekTo_(0);
                    ali_fragment.pause_();
                }

            }

            @Override
            public void allComplete(long cur, long total) {
                if (callBackState != null) {
                    callBackState.call_back_state("", "9");
                }
            }

            @Override
            public void skip(int status, int fromStart) {
                // Status 1 is the opening and 2 the ending; each notice fires only while its
                // BaseConstants flag is true, and clearing the flag stops the notice from
                // repeating, e.g. a second opening skip with the flag false does nothing.
                if (status == 1 && BaseConstants.isSkippedHead) {
                    BaseConstants.isSkippedHead = false;
                    //片头提示
                    addNotice("片头开启成功", false);
                    if (null != obtainState) {
                        obtainState.obtainState(1, true);
                    }
                } else if (status == 2 && BaseConstants.isSkippedFoot) {
                    BaseConstants.isSkippedFoot = false;
                    //片尾提示
                    addNotice("片尾开启成功", false);
                    if (null != obtainState) {
                        obtainState.obtainState(1, false);
                    }
                }
            }

            @Override
            public void prepared(boolean isPrepared) {
                //归档视频优先播放
                if (verticalVideoItemModel != null && verticalVideoItemModel.getFileVideoStatus().equals("1")) {
                    if (!BaseConstants.rushLevel || !verticalVideoItemModel.isProhibitLearn()) {
                        setFileVideo();
                    }
                }
                //准备完成后调整水印位置
                initSmWaterLayout();
                if (callBackState != null) {
                    callBackState.call_back_state("", "3");
                }
            }

            @Override
            public void error() {
                //归档视频优先播放
                if (verticalVideoItemModel != null && verticalVideoItemModel.getFileVideoStatus().equals("1")) {
                    if (!BaseConstants.rushLevel || !verticalVideoItemModel.isProhibitLearn()) {
                        setFileVideo();
                    }
                }
            }

            @Override
            public void completeStatusOnly() {
                if (callBackState != null) {
                    callBackState.call_status_only("", "9");
                }
            }
        });

        // Must be read before the timer and the config code below, both of which use this player
        // reference.
        aliyunVodPlayer = ali_fragment.getMediaPlayer();

        // Runs once per second on the Timer thread, starting immediately; UI work must be posted
        // through runOnUiThread as below. The timer is cancelled in release().
        mVideoTitleTimer = new Timer();
        mVideoTitleTimer.schedule(new TimerTask() {
            public void run() {
                //没有播放器时不处理
                if (aliyunVodPlayer == null) {
                    return;
                }
                // Player state 4 and picture-in-picture both skip the end-of-video check for this
                // tick.
                if (ali_fragment.mPlayerState == 4) {
                    return;
                }
                if (BaseConstants.isInPip) {      //画中画时不处理
                    return;
                }
                long cu = ali_fragment.getCurrentPosition();
                long du = aliyunVodPlayer.getDuration();
                long videoLeftTime = du - cu;//距结束剩余时间
                // Fires in a one-second window matching the tick period, e.g. duration 60000 and
                // position 50500 leave 9500 ms and trigger it, while 10500 or 9000 do not.
                if (videoLeftTime <= 10000 && videoLeftTime > 9000 && aliyunVodPlayer.getDuration() > 0
                        && BaseConstants.isSkippedFoot
                        && ali_fragment.getType().equals("video")) {//即将到达片尾
                    BaseConstants.mainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //优化片尾跳转逻辑
                            if ((verticalVideoItemModel != null && !verticalVideoItemModel.getFootVideoStatus().equals("1"))) {
                                addNotice("即将为您跳过片尾, ", true);
                            } else {
                                //总进度大于等于 12秒提示，否则不管了
                                if (aliyunVodPlayer.getDuration() >= 12000) {
                                    ToastUtils.showLong("片尾长时间未打开，已为您自动跳过。");
                                }
                            }


                        }
                    });
                }
            }
        }, 0, 1000);

        PlayerConfig playerConfig = aliyunVodPlayer.getConfig();
        // Header keys and values are read as parallel lists: the value at the same index as a
        // case-insensitive "referer" key becomes the player's referrer, and a later match
        // overwrites an earlier one.
        if (null != JalnorioIsHeader.header_value_list
                && JalnorioIsHeader.header_value_list.size() > 0
                && null != JalnorioIsHeader.header_key_list
                && JalnorioIsHeader.header_key_list.size() > 0) {
            for (int i = 0; i < JalnorioIsHeader.header_key_list.size(); i++) {
                String key = JalnorioIsHeader.header_key_list.get(i);
                if (key.equalsIgnoreCase("referer")) {
                    playerConfig.mReferrer = JalnorioIsHeader.header_value_list.get(i);
                }
            }
        }
        if (aliyunVodPlayer != null && playerConfig != null) {
            aliyunVodPlayer.setConfig(playerConfig);
        }

        // The fragment's surface view, which setMediaUrlAndTime makes visible when it loads a URL.
        surfaceView_ali = ali_fragment.getView().findViewById(R.id.ali_sur);


        ali_fragment.setFullScreenHandler_(this);
        ali_fragment.setSetStartTimeListener(new AliFragmentVertical.SetStartTime() {
            @Override
            public void setStartTime(String startTime) {
                String tem = startTime;
                // An empty start time is treated as "0" before parsing.
                if (TextUtils.isEmpty(startTime)) {
                    tem = "0";
                }
                // Integer.parseInt throws on a non-integer start time such as "12.5", and
                // mCurrentPlaySection must be set before this callback fires. A finger seek records
                // the span learned before it first; the seek has not landed yet.
                addPreviousRecord();
                mCurrentPlaySection.setStartTime(Integer.parseInt(tem));
            }
        });
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The framework override delegates to the no-argument version, which hosts can also call
        // directly after they rotate the screen.
        super.onConfigurationChanged(newConfig);
        onConfigurationChanged();
    }

    public void onConfigurationChanged() {
        //配置更改
        initSmWaterLayout();
        if (screenOrientation != null) {
            screenOrientation.orientationChange(isFullScreen());
        }
        // Resizing and the fragment's full-screen layout update run only while the fragment view
        // is attached and visible; the click-back flag is cleared before its one-off callback so
        // the callback runs once.
        if (ali_fragment != null && ali_fragment.getView() != null && ali_fragment.getView().getVisibility() == VISIBLE) {
            if (fullScreenCallBack != null) {
                fullScreenCallBack.adjustVideoView(false);
                if (BaseConstants.isClickBackFullPlay) {
                    BaseConstants.isClickBackFullPlay = false;
                    fullScreenCallBack.ConfigurationChangedCallBack();
                }
            }
            if (ali_fragment != null) {
                ali_fragment.updateFullScreen_();
            }
        }

        //全屏显示第一次滑动提示
        if (isFullScreen()) {
            //第一次打开播放器
            boolean iFirstOpenPlayeer = SharedPreferencesUtil.getBooleanData(BaseConstants.mainActivity, "firstOpenPlayer", true);
            if (iFirstOpenPlayeer) {
                SharedPreferencesUtil.saveBooleanData(BaseConstants.mainActivity, "firstOpenPlayer", false);
                rl_ges.bringToFront();
                rl_ges.setVisibility(VISIBLE);
                // Handler() binds to the calling thread's looper, here the UI thread that delivers
                // configuration changes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rl_ges.setVisibility(GONE);
                    }
                }, 5000);
            } else {
                rl_ges.setVisibility(GONE);
            }
        } else {
            rl_ges.setVisibility(GONE);
        }
    }

    /**
     * Returns -1 until initWithActivity has set the fragment.
     */
    public int getPlayState() {
        if (ali_fragment != null) {
            return ali_fragment.mPlayerState;
        }
        return -1;
    }

    /**
     * Dereferences ali_fragment directly, so it requires initWithActivity to have run.
     */
    public boolean getRL_ToBuyVisibility() {
        return ali_fragment.getRL_ToBuyVisibility();
    }

    public void setRL_ToBuyVisiable() {
        if (ali_fragment != null) {
            ali_fragment.setRl_tobuyVisable();
        }
    }

    public int getVideoHeight() {
        if (ali_fragment != null) {
            return ali_fragment.getVideoHeight();
        }
        return 0;
    }

    public int getVideoWidth() {
        if (ali_fragment != null) {
            return ali_fragment.getVideoWidth();
        }
        return 0;
    }

    public void setAliLisener(AliBackStateComplete aliBackStateComplete) {
        ali_complete = aliBackStateComplete;
    }

    public AliBackStateComplete ali_complete;

    /**
     * Receives the play, pause and completion events forwarded from the fragment's AliPlayComplete
     * listener.
     */
    public interface AliBackStateComplete {
        void ali_backStatePrepare();

        void ali_backStatePlay();

        void ali_backStatePause();

        void ali_backStateComplete(long cu, long du);
    }

    public CallBackState callBackState;

    public void setCallBackState(CallBackState callBackState) {
        this.callBackState = callBackState;
    }

    /**
     * Receives the state strings listed in the completion listener; call_status_only carries codes
     * sent apart from the main state stream.
     */
    public interface CallBackState {
        void call_back_state(String id, String state);

        void call_status_only(String id, String state);
    }

    public CallBackTime callBackTime;

    public void setCallBackTime(CallBackTime callBackTime) {
        this.callBackTime = callBackTime;
    }

    public interface CallBackTime {
        void call_back_time(String id, String time);
    }

    public void setLikeStatus(LikeStatus like_status) {
        this.like_status = like_status;
    }

    /**
     * Implemented by the host; the fragment's like, comment and barrage events reach it through
     * the LikeStatus adapter registered in initWithActivity.
     */
    public interface LikeStatus {
        void like_status(String isLike);

        /**
         * 关闭评论
         */
        void closeComment();

        /***
         * 唤起评论
         */
        void openComment();

        /***
         * 发弹幕
         */
        void sendBarrage(String text, int positionMs);
    }

    public void setBuyStatus(buyStatus buyStatus) {
        this.buyStatus = buyStatus;
    }

    public interface buyStatus {
        void buy();
    }

    public interface AliPipClick {
        void ali_click();
    }

    /**
     * Writes the static field, replacing the FeedBack for every instance of this view.
     */
    public void setFeedBack(FeedBack feedBack) {
        AliJalnorioVideoViewVertical.feedBack = feedBack;
    }

    public interface FeedBack {
        void feed();
    }

    public MCTimeInterface timeInterface;

    public void setMCTimeListener(MCTimeInterface timeInterface) {
        this.timeInterface = timeInterface;
    }


    /**
     * Silently ignored until initWithActivity has set the fragment.
     */
    public void addNotice(String msg, boolean isShow) {
        if (ali_fragment != null) {
            ali_fragment.addNotice(msg, isShow);
        }
    }

    public void addPlayedHeadVideoNotice() {
        if (null != ali_fragment) {
            ali_fragment.addPlayedHeadVideoNotice();
        }
    }


    /**
     * An empty URL returns without changing anything; a fractional start time is cut at the dot,
     * e.g. "12.7" becomes "12", and Integer.parseInt throws on anything still non-numeric.
     */
    public void setMediaUrlAndTime(String url, String startTime, String time) {

        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (TextUtils.isEmpty(startTime)) {
            startTime = "0";
        } else {
            if (startTime.contains(".")) {
                startTime = startTime.substring(0, startTime.indexOf("."));
            }
            if (mCurrentPlaySection != null) {
                // The section's start time is set only for a non-empty start and only when
                // mCurrentPlaySection exists, so assign the section before calling this.
                mCurrentPlaySection.setStartTime(Integer.parseInt(startTime));
            }
        }
        currentUrl = url;
        int type = checkUrlType();
        if (type == ALI_TYPE) {
            // The same start string is handed to setSeekTime_, which seekTo fills with whole
            // seconds.
            ali_fragment.setCurrentModel(mCurrentPlaySection);
            ali_fragment.setSeekTime_(startTime);
            if (ali_fragment != null && ali_fragment.getView() != null) {
                ali_fragment.getView().setVisibility(VISIBLE);
                surfaceView_ali.setVisibility(VISIBLE);
                ali_fragment.setVideoPath(url);
                ali_fragment.changeLayout(false);
            }
        } else {
            Log.e(TAG, "播放路径不符合条件：" + url);
        }
    }

    /**
     * Casts the player's long duration to int; returns 0 while no URL is set.
     */
    public int getDurition() {
        if (getPlayer() == null) {
            return 0;
        }
        int durition = 0;
        if (getPlayer().equals(aliyunVodPlayer)) {   //如果是阿里云
            durition = (int) aliyunVodPlayer.getDuration();
        } else {
            return durition;
        }
        return durition;
    }

    /**
     * Returns aliyunVodPlayer for any non-empty URL and null otherwise, which is what getDurition,
     * getCurrentPosition and getTimeTotal test first.
     */
    public Object getPlayer() {
        Object player = null;
        int type = checkUrlType();
        if (type == MP4_TYPE) {
            player = null;
        } else if (type == JSON_TYPE) {
            player = null;
        } else if (type == ALI_TYPE) {
            player = aliyunVodPlayer;
        }
        return player;
    }

    /**
     * Position comes from the fragment rather than the player, as an int of milliseconds; 0 while
     * no URL is set.
     */
    public int getCurrentPosition() {
        if (getPlayer() == null) {
            return 0;
        }
        int currentPosition = 0;
        if (getPlayer().equals(aliyunVodPlayer)) {   //如果是阿里云
            currentPosition = (int) ali_fragment.getCurrentPosition();
        } else {
            return currentPosition;
        }
        return currentPosition;
    }

    public int getTimeTotal() {
        if (getPlayer() == null) {
            return 0;
        }
        int time = 0;
        if (getPlayer().equals(aliyunVodPlayer)) {   //如果是阿里云
            // Uses ali_durition when the player reports 0, e.g. duration 0 and ali_durition 120000
            // give 120000.
            time = (int) aliyunVodPlayer.getDuration() == 0 ? ali_durition : (int) aliyunVodPlayer.getDuration();
        } else {
            return time;
        }
        return time;
    }

    /**
     * Picks the progress bar by source type; for the types checkUrlType returns, this is progress2
     * with a URL and null without.
     */
    public AnnProgress getAnnProgressObject() {
        int type = checkUrlType();
        AnnProgress progress;
        if (type == MP4_TYPE) {
            progress = findViewById(R.id.progress);
        } else if (type == JSON_TYPE) {
            progress = findViewById(R.id.progress1);
        } else if (type == ALI_TYPE) {
            progress = findViewById(R.id.progress2);
        } else {
            progress = null;
        }
        return progress;
    }

    /**
     * 释放播放器
     */
    public void release() {
        // The title timer is cancelled and the player released; the file timer is not stopped here.
        if (mVideoTitleTimer != null) {
            mVideoTitleTimer.cancel();
            mVideoTitleTimer = null;
        }
        if (aliyunVodPlayer != null) {
            aliyunVodPlayer.release();
        }
        // Shows the allow-learn panel only when sequential learning is on and
        // BaseConstants.allowLearn is "0".
        if (ali_fragment != null && BaseConstants.sequentialLearn && BaseConstants.allowLearn.equals("0")) {
            ali_fragment.showRlAllowLearn();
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

    public void setObtainState(ObtainState obtainState) {
        this.obtainState = obtainState;
    }

    public ObtainState obtainState;

    public interface ObtainState {
        void obtainState(int choose, boolean isHead);
    }

    /**
     * Forwards to the fragment's playSubject; a no-op before initWithActivity.
     */
    public void playerSubject(boolean show) {
        if (null != ali_fragment) {
            ali_fragment.playSubject(show);
        }
    }

    public void setFixBtnCallBack(FixBtnCallBack fixBtnCallBack) {
        this.fixBtnCallBack = fixBtnCallBack;
    }

    public FixBtnCallBack fixBtnCallBack;

    public interface FixBtnCallBack {
        void clickBack();
    }

    public void setOrientation(ScreenOrientation screenOrientation) {
        this.screenOrientation = screenOrientation;
    }

    public ScreenOrientation screenOrientation;

    /**
     * Notified from onConfigurationChanged with whether the fragment's activity is now landscape.
     */
    public interface ScreenOrientation {
        void orientationChange(boolean isFull);
    }

    public VerticalVideoItemModel getVerticalVideoItemModel() {
        return verticalVideoItemModel;
    }

    public void setAliPipClick(AliPipClick aliPipClick) {
        this.aliPipClick = aliPipClick;
    }

    public void setBigVideoView(AliJalnorioVideoViewVertical videoViewMLLive, boolean isVerticalFull) {
        // The static flag is set even when ali_fragment is null, so initWithActivity later passes
        // it on; the cast requires an AliBigVideoPlayViewVertical.
        BaseConstants.isVerticalFull = isVerticalFull;
        if (null != ali_fragment) {
            ali_fragment.setVideoPlayerView((AliBigVideoPlayViewVertical) videoViewMLLive, isVerticalFull);
        }
    }

    /**
     * 改变播放文件的时时间跳转位置
     *
     * @param timeStart 毫秒数
     */
    public void start(int timeStart) {

        // timeStart is in milliseconds and goes to the player's default seekTo after playback is
        // started.
        int type = checkUrlType();
        if (type == ALI_TYPE) {
            ali_fragment.startPlayback();
            aliyunVodPlayer.seekTo(timeStart);
        }

    }

    public void startPlay() {
        int type = checkUrlType();
        if (type == ALI_TYPE) {

            //开始修改图标状态
            ali_fragment.startPlayback();
            if (ali_fragment != null) {
                // Marks the fragment's state as 3 directly and hides the big play button and any
                // visible next-item panels; for audio content the ellipse animation starts.
                ali_fragment.mPlayerState = 3;
                ali_fragment.changeLayout(false);
                if (ali_fragment.ibBigplay != null) {
                    ali_fragment.ibBigplay.setVisibility(View.GONE);
                }
                if (ali_fragment.flPlayNext != null && ali_fragment.flPlayNext.getVisibility() == VISIBLE) {
                    ali_fragment.flPlayNext.setVisibility(GONE);
                }
                if (ali_fragment.rlPlayNext != null && ali_fragment.rlPlayNext.getVisibility() == VISIBLE) {
                    ali_fragment.rlPlayNext.setVisibility(GONE);
                }
                if (ali_fragment.getType().equals("audio")) {
                    ali_fragment.ivAudioEllipse.playAnimation();
                }

            }
            hideMediaControl();
        }
    }

    public void resume() {
        checkUrlType();
    }

    /**
     * Pauses the player and then updates the fragment's paused UI; requires initWithActivity.
     */
    public void pause() {
        int type = checkUrlType();
        if (type == ALI_TYPE) {
            aliyunVodPlayer.pause();
            if (ali_fragment != null) {
                ali_fragment.pause_();
            }
        }
    }

    public void setPlayBackRate(double speed) {
        if (ali_fragment != null) {
            // The label is the double followed by "X", e.g. 1.5 gives "1.5X" and 2 gives "2.0X".
            ali_fragment.setPlayBackRate(speed, speed + "X");
        }
    }

    public void pauseForPageHide() {
        int type = checkUrlType();
        if (type == ALI_TYPE) {
            if (ali_fragment != null) {
                ali_fragment.pauseForPageHide();
            }
        }
    }

    /**
     * time is in milliseconds; the fragment's seek time gets whole seconds, e.g. 65400 gives "65",
     * while the player seeks accurately to 65400.
     */
    public void seekTo(int time) {
        int type = checkUrlType();
        if (type == ALI_TYPE) {
            ali_fragment.startPlayback();
            ali_fragment.setCurrentPosition(time);
            ali_fragment.setSeekTime_(String.valueOf(time / 1000));
            aliyunVodPlayer.seekTo(time, IPlayer.SeekMode.Accurate);
        }
    }

    public void stop() {
        int type = checkUrlType();
        if (type == ALI_TYPE) {
            aliyunVodPlayer.stop();
        }
    }

    public Call_Position call_position;

    public void setCall_position(Call_Position call_position) {
        this.call_position = call_position;
    }

    /**
     * Overloads by parameter type, so passing a bare null literal does not compile without a cast.
     */
    public void setCall_position(Call_PositionRush call_positionRush) {
        this.call_positionRush = call_positionRush;
    }

    public interface Call_Position {
        void call_position(int call_back_position);
    }

    public interface Call_PositionRush {
        void call_position(int call_back_position);
    }

    public void setDanmuDisplay(boolean isDan, String danmuIp, String danmuToken) {
        if (null != ali_fragment) {
            ali_fragment.setDanmuDisplay(isDan, danmuIp, danmuToken);
        }
    }

    public void setCommentNumbers(String numbers) {
        if (null != ali_fragment) {
            ali_fragment.setCommentNumber(numbers);
        }
    }

    /**
     * Forwards the comment URL to the fragment; the annotation restricts the method to KitKat and
     * later.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void setCommentUrl(String url) {
        if (null != ali_fragment) {
            ali_fragment.setCommentUrl(url);
        }
    }

    public void setLikeAndDiscuss(String likeNumber, String discussNumber, String isLike) {
        if (null != ali_fragment) {
            ali_fragment.setLikeAndDiscussNumber(likeNumber, discussNumber, isLike);
        }
    }

    public void setOriginalAlpha() {
        if (null != ali_fragment) {
            ali_fragment.setOriginalAlpha();
        }
    }

    public void setPageScrollAlpha() {
        if (null != ali_fragment) {
            ali_fragment.setPageScrollAlpha();
        }
    }

    public void setDanMuHasList() {
        if (null != ali_fragment) {
            ali_fragment.setDanMuHasList();
        }
    }

    /**
     * 隐藏弹幕、倍速和清晰度
     */
    public void setDanmuAndSpeedAndDefitionGone() {
        if (null != ali_fragment) {
            ali_fragment.setDanmuAndSpeedAndDefitionGone();
        }
    }

    /**
     * 在进度条上显示学习记录
     */
    public void showRecordLineNew(int videoDuration, List<VUEQueryLearnRecordModel.DataBean.RecordsBean> list) {
        // Does nothing without VideoConfig.mainActivity, a record list, or a progress bar for the
        // current source type.
        if (VideoConfig.mainActivity != null && list != null) {
            AnnProgress progress = getAnnProgressObject();
            if (progress == null) {
                return;
            }
            progress.showInfoList.clear();
            for (VUEQueryLearnRecordModel.DataBean.RecordsBean bean : list) {
                //跳过类型为undo的记录
                if (bean.getType().equals("undo")) {
                    continue;
                }

                MediaLineModel model = new MediaLineModel();
                try {
                    model.startIndex = StringUtils.timeForString(bean.getStartTime());
                    model.endIndex = StringUtils.timeForString(bean.getEndTime());
                    // The end is stored before the start-after-end check below, so a skipped
                    // record still becomes the latest entry of largestTime.
                    largestTime.add(model.endIndex);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (model.startIndex > model.endIndex) {
                    continue;
                }
                model.duration = videoDuration;
                progress.showInfoList.add(model);
            }

            if (largestTime.size() > 0) {
                // Takes the last stored end and scales by 1000, e.g. ends 30, 90, 60 give 60000;
                // entries from earlier calls stay in the list.
                BaseConstants.LargestTime = largestTime.get(largestTime.size() - 1) * 1000L;
            }

            // An empty bar still gets one zero-length segment carrying the video duration.
            if (progress.showInfoList.size() == 0) {
                //传入一个空的进度，解决没有播放学习记录红色进度条偏移问题
                progress.showInfoList.add(new MediaLineModel(0L, 0L, videoDuration));
            }
            progress.update();
        }
    }

    public void setRecordsListData(VUEQueryLearnRecordModel.DataBean codeBean) {
        // Passes the record's total video length and its records straight to showRecordLineNew.
        showRecordLineNew(codeBean.getVideoTotalTimes(), codeBean.getRecords());
    }

    /**
     * 提交学习记录
     */
    public void commitLearnRecords() {
        // The current span is stored first so the submission includes time up to the present
        // position.
        addPreviousRecord();
        if (mCurrentPlaySection != null) {
            LearnRecordUtils.getInstance(mContext).commitLearnRecords(VideoConfig.loginId, mCurrentPlaySection.getCourseId());
        }
    }

    /**
     * 记下开始到当前位置的学习时段（秒）
     */
    public void addPreviousRecord() {
        // Converts milliseconds to whole seconds, e.g. position 95500 and total 300000 give end 95
        // and total 300.
        if (mCurrentPlaySection != null) {
            mCurrentPlaySection.setEndTime(getCurrentPosition() / 1000);
            mCurrentPlaySection.setTotalTime(getTimeTotal() / 1000);
            // A section with a null name or the excluded name gets its times updated but is not
            // stored.
            if (mCurrentPlaySection.getName() != null && !mCurrentPlaySection.getName().equals("宣传视频")) {
                LearnRecordManager.addLearnRecord(mContext, mCurrentPlaySection);
            }
        }
    }

    /**
     * 提交断点（当前位置，秒）
     */
    public void commitLearnTimeNew() {
        if (mCurrentPlaySection != null) {
            // Sends the current position in whole seconds as a string, e.g. 95500 ms gives "95".
            LearnRecordUtils.getInstance(mContext).commitLearnTime(mCurrentPlaySection.getId(), mCurrentPlaySection.getCourseId(), getCurrentPosition() / 1000 + "");
        }
    }

    @Override
    public void toggleToVertical_() {
        if (fullScreenCallBack != null) {
            fullScreenCallBack.adjustVideoViewForVertical();
        }
    }

    /**
     * Returns the section id, or "" when there is no section or its id is empty; both
     * archive-retry paths send this value.
     */
    public String getItemID() {
        String id = "";
        if (null != mCurrentPlaySection && !TextUtils.isEmpty(mCurrentPlaySection.getId())) {
            id = mCurrentPlaySection.getId();
        }  else {
            id = "";
        }
        return id;
    }

    @Override
    public void toggleFullScreen() {
        // Rotates by the current activity orientation and always asks the host to resize for
        // landscape, even when rotating back to portrait.
        if (isFullScreen_()) {
            parentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            parentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        if (fullScreenCallBack != null) {
            fullScreenCallBack.adjustVideoView(true);
        }
    }

    @Override
    public void toggleFullScreen_() {
        // Differs from toggleFullScreen only in that rotation is requested when
        // BaseConstants.isFullScreen is set; the resize callback runs either way.
        if (BaseConstants.isFullScreen) {
            if (isFullScreen_()) {
                parentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            } else {
                parentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        }
        if (fullScreenCallBack != null) {
            fullScreenCallBack.adjustVideoView(true);
        }
    }

    public void setFullScreenCallBack(FullScreenCallBack fullScreenCallBack) {
        this.fullScreenCallBack = fullScreenCallBack;
    }

    @Override
    public boolean isFullScreen_() {
        // Full screen means the fragment's activity is in landscape; false before initWithActivity
        // or while the fragment is detached.
        if (ali_fragment == null || ali_fragment.getActivity() == null) {
            return false;
        }
        if (ali_fragment.getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Same landscape test as isFullScreen_, used by the layout code in this view.
     */
    public boolean isFullScreen() {
        if (ali_fragment == null || ali_fragment.getActivity() == null) {
            return false;
        }
        if (ali_fragment.getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void configurationChangedFullScreen() {
        //1秒之后
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //调整显示尺寸
                if (fullScreenCallBack != null) {
                    fullScreenCallBack.adjustVideoView(false);
                }
            }
        }, 1000);
    }


    /**
     * adjustVideoView receives true from the full-screen toggles and false from configuration
     * changes.
     */
    public interface FullScreenCallBack {
        void adjustVideoView(boolean isAdjustLandscape);

        void ConfigurationChangedCallBack();

        void adjustVideoViewForVertical();
    }

    public void showCompleteProgressUI() {
        if (ali_fragment != null) {
            ali_fragment.showCompleteProgressUI();
        }
    }

    public void screenShot() {
        if (ali_fragment != null) {
            ali_fragment.screenShot();
        }
    }

    /**
     * Requires verticalVideoItemModel to be non-null; every call site in this view first checks
     * that its archive status is "1".
     */
    public void setFileVideo(){
        if (verticalVideoItemModel.getFileVideoStatus().equals("1")) {
            if (verticalVideoItemModel.getDeepFileVideoStatus().equals("1")) {
                tv_file2.setText("请一天后");

            }
            // The retry timer first fires after 180000 ms and then every 180000 ms on the Timer
            // thread; the null check keeps repeated calls from creating a second one.
            if (null == mFileTimer) {
                mFileTimer = new Timer();
                mFileTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject();
                            jsonObject.put("id", getItemID());
                        } catch (Exception e) {

                        }
                        VideoConfig.sArchiveRetryEventListener.invoke(jsonObject);
                    }
                }, 3 * 60 * 1000, 3 * 60 * 1000);
            }
            // Clearing isHideBack and showing the back button lets the user leave while the
            // archive panel covers the player.
            isHideBack = false;
            rl_file.setVisibility(VISIBLE);
            if (null != fixed_back_to) {
                fixed_back_to.setVisibility(VISIBLE);
            }

            //根据主题色设置归档图标
            String mColors = "";
            // The icon is chosen by substrings of the theme colour, using a default when the theme
            // is not "#RRGGBB"; the first match wins and an unmatched colour keeps the layout's
            // image.
            if (BaseConstants.THEMECOLOR_STRING.startsWith("#") && BaseConstants.THEMECOLOR_STRING.length() == 7) {
                mColors = BaseConstants.THEMECOLOR_STRING;
            } else {
                //默认浅绿色
                mColors = "#21c761";
            }
            if (mColors.contains("0e9")) {
                iv_file.setImageResource(R.mipmap.file_blue_orgin);
            } else if (mColors.contains("12a")) {
                iv_file.setImageResource(R.mipmap.file_green_china);
            } else if (mColors.contains("21c")) {
                iv_file.setImageResource(R.mipmap.file_green_orgin);
            } else if (mColors.contains("509")) {
                iv_file.setImageResource(R.mipmap.file_blue_china);
            } else if (mColors.contains("bd1")) {
                iv_file.setImageResource(R.mipmap.file_red_orgin);
            } else if (mColors.contains("f01")) {
                iv_file.setImageResource(R.mipmap.file_red_orgin);
            }
        } else {
            rl_file.setVisibility(GONE);
            if (null != fixed_back_to) {
                fixed_back_to.setVisibility(GONE);
            }
        }
    }

    /**
     * Stops the retry timer and hides the archive panel and back button; it is the only place the
     * file timer is stopped.
     */
    public void cancelTimerAndGoneFile() {
        if (null != mFileTimer) {
            mFileTimer.cancel();
            mFileTimer = null;
        }
        if (null != rl_file) {
            rl_file.setVisibility(GONE);
        }
        if (null != fixed_back_to) {
            fixed_back_to.setVisibility(GONE);
        }
    }
}

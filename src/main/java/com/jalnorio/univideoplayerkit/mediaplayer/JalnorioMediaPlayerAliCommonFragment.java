/*
 * Hosts a video player inside a Fragment and draws its own overlay controls: a bottom bar with
 * seek bar, a top title bar, a right-side panel, a lock button, popups for speed and quality, and
 * gesture feedback. play and setVideoPath pick a player view implementation from the URL suffix,
 * and its callbacks pass through playerViewListener, which updates the loading and cover views,
 * keeps the paired bindVideo fragment in step and forwards events to SFPMediaPlayerListener.
 * MessageHandler runs the once-a-second progress refresh and the auto-hide timer. Touches on the
 * root view either move the whole view or run tap, double-tap, swipe-seek and volume/brightness
 * gestures. Wifi state, checked in play and by a connectivity receiver, decides whether playback
 * waits behind the no-wifi overlay.
 */
package com.jalnorio.univideoplayerkit.mediaplayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.jalnorio.univideoplayerkit.R;
import com.jalnorio.univideoplayerkit.download.network.MCNetwork;
import com.jalnorio.univideoplayerkit.mediaplayer.model.SFPMediaLineModel;
import com.jalnorio.univideoplayerkit.utils.AppUtils;
import com.jalnorio.univideoplayerkit.utils.LogUtil;
import com.jalnorio.univideoplayerkit.widget.JalnorioAliPlayerView;
import com.jalnorio.univideoplayerkit.widget.JalnorioJSONPlayerView;
import com.jalnorio.univideoplayerkit.widget.JalnorioMediaPlayerView;
import com.jalnorio.univideoplayerkit.widget.JalnorioMp4PlayerView;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.utils.AndroidLiuHaiUtils;
import com.jalnorio.webkit.baselib.utils.BaseTools;
import com.jalnorio.webkit.baselib.utils.ContextUtils;
import com.jalnorio.webkit.baselib.utils.DisplayUtils;
import com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Many actions are mirrored onto bindVideo, a second instance of this class, so two players can
 * run side by side and stay in step. Lifecycle: the constructor builds the views once, onCreate
 * registers the receiver and audio service, onCreateView builds the views again, and onDestroy
 * unregisters and stops the timer.
 */
public class JalnorioMediaPlayerAliCommonFragment extends Fragment  {


    private static final String TAG = "JalnorioMediaPlayerCommonFragment_studio";

    /**
     * Three render surfaces, one for each player implementation that initBeforePlay can create.
     * Only the mp4 and json surfaces are shown or hidden per URL type; an m3u8 source leaves their
     * visibility as it was.
     */
    private SurfaceView ali_surface_view;
    private VideoView mp4_surface_view;
    private SurfaceView json_surface_view;


    /**
     * Replaced by initBeforePlay whenever the URL type needs a different implementation, so code
     * that keeps this reference across a play call may end up holding a released player.
     */
    private JalnorioMediaPlayerView mPlayerView;
    /**
     * Built once in initPlayerListener and attached to every player instance that is created, so
     * callbacks behave the same whichever implementation is active.
     */
    private JalnorioMediaPlayerView.JalnorioMediaPlayerViewListener playerViewListener;


    public View mRlCommon_top;// 视频顶部控制栏
    private TextView mTvCommon_title;// 视频标题
    private ImageView mIvReplay;// 重播
    private ImageView mIvChapter;// 章节
    private ImageView mIvMini_screen;// 缩小屏幕
    private ImageView mIvThumbs;// 缩略图
    public LinearLayout mLandscape_btn; // 横屏状态
    private TextView mTvRatio;// 视频倍速
    private TextView mTvResolution;// 视频分辨率
    private RelativeLayout mRlChapter;
    private RelativeLayout mRlThumbs;
    //底部控制栏
    public View mMediaControllerView;
    private View mBackGroundView;
    private View mLoadingView;
    private TextView mDownloadSpeed;  //下载速度
    private TextView mEndTime; // 总时间
    private TextView mCurrentTime; // 当前时间
    private ImageButton mPlayPauseButton; // 播放暂停按钮
    private ImageButton mPlayNext; // 3边变为小屏切换按钮
    private ProgressBar mProgress; // 进度条
    private ImageButton mFullScreen; // 全屏切换按钮
    /**
     * Paints played segments over the seek bar from its sfpDrawRecordList; the seek listener adds
     * SFPMediaLineModel entries and calls update() to redraw.
     */
    private AnnProgress progressPaint; // 进度缩略图
    /**
     * Paired fragment that receives the same play, pause, seek, speed, quality and fullscreen
     * actions as this one.
     */
    private JalnorioMediaPlayerAliCommonFragment bindVideo; // 绑定的另一个视频播放控件
    private TextView mSeekInfo;
    private boolean isFullScreen;
    public LinearLayout mRight_controller;
    private FrameLayout fl_left;
    private FrameLayout fl_right;
    private TextView tv_left;
    private TextView tv_right;
    private FrameLayout light_frame;
    private FrameLayout vol_frame;
    private ProgressBar light_pb;
    private ProgressBar vol_pb;
    public FrameLayout mRootView;
    private RelativeLayout mRl_notWifiStatu;
    public NoWifiCallBack callBack;
    private LinearLayout mLock_screen;
    /**
     * Static, so one value is shared by every instance of this class: locking the controls in one
     * fragment also locks gestures and the controller in the paired one.
     */
    private static boolean screenIsLock;// true 锁定状态 false解锁状态
    private ImageView mIvLock_screen;

    private ListView listView;
    private ListView speed_list_view;
    private MCTimeInterface timeInterface;
    private SFPPlayComplete complete;
    private BufferingUpdateHandler mBufferingUpdateHandler; // 缓冲进度处理类
    private SFPMediaPlayerListener mPlayerViewListener; // 视频播放监听类
    private FullScreenHandler mFullScreenHandler; // 视频全屏点击处理类
    private SeekToHandler mSeekToHandler; // seekto 处理类
    private PlayNextHandler mPlayNextListener; // 播放下一个处理类
    private SFPSaveRecordInterface saveRecordInterface; // 保存进度条监听器
    private SFPbtnOnClickListener sfpbtnOnClickListener; // 重播点击监听
    private TimerTask taskRecord;
    /**
     * When false, showMediaController does nothing and the root touch listener consumes every
     * event without acting on it.
     */
    private boolean isControlShow = true;
    /**
     * Switches the root touch listener into move-the-view mode; it also stops the no-wifi overlay
     * and the replay icon from appearing.
     */
    private boolean isCanDrag = false;//内部是否可以拖动
    private boolean isDraging = false;
    private int parentViewId;
    /**
     * Decide whether the thumbs and chapter panels appear when the controller is shown in
     * fullscreen; both are set together through setVisibility(boolean, boolean).
     */
    private boolean thumbIsShow = true;
    private boolean chapterIsShow = true;
    /**
     * Set by play; startTaskRecord only resyncs bindVideo from the instance where this is true.
     */
    protected boolean isTeacherScreen;
    private Timer timerRecord;
    /**
     * True between onPrepared and the next onBuffering or setVideoPath. The paired fragment reads
     * it so the two only autostart once both are prepared.
     */
    private boolean isPreparedForPlayer;
    // 是否拖动 true代表正在拖动 false相反
    private boolean mDragging;
    public SetStartTime setStartTime;
    interface NoWifiCallBack {
        void nowifi();
    }
    //是否开始播放
    private boolean isStart = false;


    /**
     * Inflates the layout with BaseConstants.mainActivity, before the fragment is attached, so the
     * views and listeners exist as soon as the object is built. onCreateView later inflates a
     * fresh copy and binds everything to it again.
     */
    public JalnorioMediaPlayerAliCommonFragment() {
        mRootView = (FrameLayout) ((LayoutInflater) BaseConstants.mainActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ali_test, null, false);
        initViews();
        initEvents();
    }

    /**
     * Time of the last single tap; a second ACTION_DOWN within 500 ms of it counts as a double
     * tap.
     */
    private long exitTime = 0;                                           //上次点击时间
    /**
     * Set only when play actually loads over wifi or after the user accepts mobile data. A
     * repeated play with the same URL just resumes, and replay needs it to be non-empty.
     */
    private  String playingUrl;
    /**
     * Start of the current watched segment, in whole seconds as a string. It is parsed back and
     * multiplied by 1000 when segments are drawn.
     */
    private String seekTime;
    private int currentPosition;

    /**
     * Becomes true once the user taps the no-wifi overlay; after that, play, onBuffering and
     * onPrepared allow loading and autostart on mobile data.
     */
    private boolean userIsClick = false;
    /**
     * Minimum movement in pixels, per axis, before a move event is read as a horizontal or
     * vertical gesture.
     */
    private int threshHold = 54;
    boolean isFromUser = false;
    /**
     * Loaded from SharedPreferences in onCreateView with an empty default. Only a 7-character
     * value starting with "#" is used as the highlight colour; anything else falls back to
     * R.color.theme_color.
     */
    private String themeColor;
    private int current_volume = -1;
    private float mLastMotionX;
    private float mLastMotionY;
    private float current_brightness = -1;
    /**
     * Fractional volume steps built up from vertical swipes; changeVolumeSlide applies them once
     * they pass one whole step.
     */
    private float volume_changed = 0;
    private float light_changed = 0;
    /**
     * Height in dp that bounds vertical dragging of the view when not in fullscreen; it is
     * converted to pixels on each move.
     */
    private double height = 202.0;
    private PopupWindow menu_window;
    private PopupWindow menu_definition_window;
    /**
     * Guards that stop a second popup from opening while one is showing; the popups' dismiss
     * listeners clear them.
     */
    boolean isShowSpeed = false;
    boolean isShowDefinition = false;
    /**
     * Set once any quality level equals "原画"; nothing in this class clears it. It changes how
     * matchResult and matchResult1 map levels to labels.
     */
    boolean containBase = false;
    boolean baseBelongHD = false;
    /**
     * One label for each entry of getQualityLevels(), in the same order and possibly null.
     * matchResult1 relies on it to map a chosen label back to a level.
     */
    List<String> listResult = new ArrayList<>();
    /**
     * Index into the speed array of the last chosen speed; the default of 1 is the 1.0 entry.
     */
    int speedPosition = 1;
    private int mMaxVolume;
    private boolean mPlayWhenReady = true; //是否自动播放
    private boolean isJson;
    private AudioManager mAudioManager;
    private boolean mOnlyUseWifi = true;  // 仅使用Wifi

    /**
     * Created here and again in onCreate. It delivers messages on the thread whose Looper is
     * current when it is created.
     */
    private MessageHandler mHandler = new MessageHandler(this);


    /**
     * While true, seek-bar progress callbacks neither draw watched segments nor call
     * saveRecordInterface.progressChanged.
     */
    protected boolean isTouchMoving = false;//防止播放器本身的监听自动调用



    /**
     * Holds only a weak reference, so delayed messages still in the queue do not keep a destroyed
     * fragment in memory; messages that arrive after collection are dropped.
     */
    private static class MessageHandler extends Handler {
        private final WeakReference<JalnorioMediaPlayerAliCommonFragment> video_fragment_ref;

        MessageHandler(JalnorioMediaPlayerAliCommonFragment view_fragment) {
            video_fragment_ref = new WeakReference<>(view_fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            long pos;
            JalnorioMediaPlayerAliCommonFragment video = video_fragment_ref.get();
            if (video_fragment_ref.get() == null) {
                return;
            }
            switch (msg.what) {
                // Shows the loading text and repeats every second while the loading view is
                // visible; it stops once the loading view is hidden or a needed view is missing.
                case 1:
                    if (video.mDownloadSpeed != null){
                        video.mDownloadSpeed.setText("正在加载...");
                    }
                    if (video.mDownloadSpeed == null || video.mLoadingView == null ||
                            video.mLoadingView.getVisibility() != View.VISIBLE || video.mPlayerView == null) {
                        removeMessages(1);
                        break;
                    }

                    sendEmptyMessageDelayed(1, 1000);
                    break;
                // Progress loop. If a buffering handler is set, it reschedules every 1000 ms
                // whatever the controller shows. Otherwise it continues only while the controller
                // is visible and is timed to the next whole second: position 12345 ms gives a
                // delay of 655 ms. Dragging ends the loop in both cases.
                case 2:
                    pos = video.setProgress();
                    if (!video.mDragging && video.mBufferingUpdateHandler != null) {
                        video.mBufferingUpdateHandler.afterBufferingUpdate((int) pos);
                        msg = obtainMessage(2);
                        sendMessageDelayed(msg, 1000);
                    } else if (!video.mDragging &&
                            video.mMediaControllerView.getVisibility() == View.VISIBLE) {
                        msg = obtainMessage(2);
                        // 每秒更新进度条位置
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                    }
                    break;
                // Auto-hide timer set up by showMediaController and by the lock button.
                case 3:
                    video.hideMediaController();
                    break;
                case 4:
                    video.start();
                    break;
            }
        }
    }
    /**
     * Shared buffer for stringForTime; onCreate replaces it together with its Formatter.
     */
    private StringBuilder mFormatBuilder = new StringBuilder();
    private Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

    /**
     * Binds every view from the current mRootView and creates the first player, an ali player on
     * ali_surface_view, so mPlayerView is never null after this runs. Called from the constructor
     * and again from onCreateView.
     */
    @SuppressLint("WrongViewCast")
    public void initViews() {
        if (mRootView == null) {
            return;
        }
        ali_surface_view = (SurfaceView) mRootView.findViewById(R.id.ali_surface_view);
        json_surface_view = (SurfaceView) mRootView.findViewById(R.id.json_surface_view);
        mp4_surface_view = (VideoView) mRootView.findViewById(R.id.mp4_surface_view);
        mLoadingView = mRootView.findViewById(R.id.loadingView);
        mDownloadSpeed = (TextView) mRootView.findViewById(R.id.download_speed);
        mBackGroundView = mRootView.findViewById(R.id.backgroundView);
        mMediaControllerView = mRootView.findViewById(R.id.mediacontroller);
        mEndTime = (TextView) mRootView.findViewById(R.id.mediacontroller_time_total);
        mCurrentTime = (TextView) mRootView.findViewById(R.id.mediacontroller_time_current);
        mPlayPauseButton = (ImageButton) mRootView.findViewById(R.id.mediacontroller_play_pause);
        mProgress = (ProgressBar) mRootView.findViewById(R.id.mediacontroller_seekbar);
        mFullScreen = (ImageButton) mRootView.findViewById(R.id.mediacontroller_fullscreen);
        mSeekInfo = (TextView) mRootView.findViewById(R.id.seekInfo);
        mPlayNext = (ImageButton) mRootView.findViewById(R.id.mediacontroller_play_next);
        progressPaint = (AnnProgress) mRootView.findViewById(R.id.progress_sfp);
        mPlayerView = new JalnorioAliPlayerView((Activity) ContextUtils.getContext(getActivity()),ali_surface_view,null);
        mRlCommon_top = mRootView.findViewById(R.id.rl_common_top);
        mTvCommon_title = (TextView) mRootView.findViewById(R.id.tv_common_title);
        mIvReplay = (ImageView) mRootView.findViewById(R.id.iv_replay);
        mIvChapter = (ImageView) mRootView.findViewById(R.id.iv_chapter);
        mIvMini_screen = (ImageView) mRootView.findViewById(R.id.iv_mini_screen);
        mIvThumbs = (ImageView) mRootView.findViewById(R.id.iv_thumbs);
        mRight_controller = (LinearLayout) mRootView.findViewById(R.id.ll_right_controller);
        mLandscape_btn = (LinearLayout) mRootView.findViewById(R.id.ll_landscape_btn);
        mTvRatio = (TextView) mRootView.findViewById(R.id.tv_ratio);
        mTvResolution = (TextView) mRootView.findViewById(R.id.tv_resolution);
        mRlChapter = (RelativeLayout) mRootView.findViewById(R.id.rl_chapter);
        mRlThumbs = (RelativeLayout) mRootView.findViewById(R.id.rl_thumbs);
        fl_left = (FrameLayout) mRootView.findViewById(R.id.left_frame);
        fl_right = (FrameLayout) mRootView.findViewById(R.id.right_frame);
        tv_left = (TextView) mRootView.findViewById(R.id.left_tv);
        tv_right = (TextView) mRootView.findViewById(R.id.right_tv);
        light_frame = (FrameLayout) mRootView.findViewById(R.id.light_frame);
        vol_frame = (FrameLayout) mRootView.findViewById(R.id.vol_frame);
        light_pb = (ProgressBar) mRootView.findViewById(R.id.light_pb);
        vol_pb = (ProgressBar) mRootView.findViewById(R.id.vol_pb);
        mLock_screen = (LinearLayout) mRootView.findViewById(R.id.lock_screen);
        mIvLock_screen = (ImageView) mRootView.findViewById(R.id.iv_lock_screen);
        mRl_notWifiStatu = (RelativeLayout) mRootView.findViewById(R.id.rl_notWifiStatu);
        // The no-wifi overlay starts hidden; play and the network receiver show it.
        mRl_notWifiStatu.setVisibility(View.GONE);
    }

    /**
     * Formats a rate in bytes per second with decimal units, cutting to two decimals: 1234567
     * gives 123, which prints as "1.23MB/s"; 1500 prints as "1.5KB/s". Exactly 1000 stays
     * "1000B/s" because the checks use >.
     */
    static String getSpeedStr(long speed) {
        String speedStr = "";
        if (speed > 1000 * 1000) {
            speed = (speed * 100 / 1000 / 1000);
            speedStr = speed / 100.0 + "MB/s";
        } else if (speed > 1000) {
            speed = (speed * 100 / 1000);
            speedStr = speed / 100.0 + "KB/s";
        } else {
            speedStr = speed + "B/s";
        }
        return speedStr;
    }

    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            showMediaController();
            mDragging = true;
            mHandler.removeMessages(2);
            if (mSeekInfo != null) {
                mSeekInfo.setVisibility(View.VISIBLE);
            }

            if (saveRecordInterface != null) {
                saveRecordInterface.trackSeekBar(bar, mPlayerView.getDuration());
            }
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            if (isFullScreen()) {
                progressPaint.setBarWidth(bar.getWidth());
            } else {
                progressPaint.setBarWidth(bar.getWidth());
            }
            long duration = mPlayerView.getDuration();

            long newposition = (duration * bar.getProgress()) / 1000L;

            if (mCurrentTime != null) {
                // 当前展示隐藏进度条时间
                mCurrentTime.setText(stringForTime((int)newposition));
            }
            SFPMediaLineModel sfpModel = new SFPMediaLineModel();
            if (fromuser) {
                isFromUser = true;
            }

            if (bindVideo != null) {
                bindVideo.setFromUser(isFromUser);
            }
            // For updates made by playback, grows the watched record: each tick adds a segment
            // from seekTime to the current position, as long as the position is past the segment
            // start.
            if (isFromUser) {
                showMediaController();
            } else if (seekTime != null && !isTouchMoving) {
                long startSeek = Long.parseLong(seekTime) * 1000;
                sfpModel.startIndex = startSeek;
                sfpModel.endIndex = newposition;
                sfpModel.duration = duration;
                if (startSeek < newposition) {
                    progressPaint.sfpDrawRecordList.add(sfpModel);
                    progressPaint.update();
                }
            }
            if (saveRecordInterface != null && !isTouchMoving){
                saveRecordInterface.progressChanged(bar, mPlayerView.getDuration(), fromuser);
            }
            // Cleared on each call so that a later programmatic update is not treated as coming
            // from the user.
            isFromUser = false;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Seeks both players to the released position, then starts a new watched segment
            // there: seekTime becomes the position in seconds and a zero-length segment is added.
            // updatePausePlay refreshes both play buttons.
            mDragging = false;
            long duration = mPlayerView.getDuration();
            long newposition = (duration * seekBar.getProgress()) / 1000L;
            seekTo((int) newposition);
            if (mSeekToHandler != null) {
                mSeekToHandler.afterSeekTo((int) newposition);
            }
            if (bindVideo != null) {
                bindVideo.seekTo((int) newposition);
            }
            if (mSeekInfo != null) {
                mSeekInfo.setVisibility(View.GONE);
            }
            if (fl_left != null && fl_right != null) {
                fl_left.setVisibility(View.GONE);
                fl_right.setVisibility(View.GONE);
            }
            if (saveRecordInterface != null) {
                saveRecordInterface.afterTrackSeekbar(seekBar, mPlayerView.getDuration());
            }

            seekTime = String.valueOf(newposition / 1000);
            if (bindVideo != null) {
                bindVideo.setSeekTime(seekTime);
            }

            SFPMediaLineModel sfpModel = new SFPMediaLineModel(newposition, newposition, duration);
            progressPaint.sfpDrawRecordList.add(sfpModel);
            progressPaint.update();
            updatePausePlay();
            if (bindVideo != null) {
                bindVideo.updatePausePlay();
            }
        }
    };

    /**
     * Keeps gesture state across events. Positions are stored multiplied by 200, so each
     * horizontal pixel of a swipe-seek stands for 200 ms: 30 px to the right is 6000 ms forward.
     */
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        float startX;
        float startY;
        float stopX;
        float stopY;
        long start_pos;
        long new_pos;
        boolean x_scroll_start;
        float fStartX;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            final float x = event.getX();
            final float y = event.getY();
            // Drag mode uses raw screen coordinates and casts the root's layout params to
            // RelativeLayout.LayoutParams, so the root must sit in a RelativeLayout.
            if (isCanDrag) {
                int X = (int) event.getRawX();
                int Y = (int) event.getRawY();
                int action = (event.getAction() & MotionEvent.ACTION_MASK);
                switch (action) {
                    case MotionEvent.ACTION_DOWN://按下
                        RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) mRootView.getLayoutParams();
                        _x = X;
                        _y = Y;
                        // Remembers the offset between the finger and the view's current margins
                        // so that moves keep the same grip point.
                        _xDelta = X - lParams.leftMargin;
                        _yDelta = Y - lParams.topMargin;
                        isDraging = false;
                        break;
                    case MotionEvent.ACTION_UP:
                        // An up with no drag beyond the slop counts as a tap: margins go back to
                        // zero and mPlayNextListener.playNext() is called, which needs
                        // setPlayNextHandler to have been called first.
                        if (!isDraging) {
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRootView.getLayoutParams();
                            layoutParams.leftMargin = 0;
                            layoutParams.topMargin = 0;
                            layoutParams.rightMargin = 0;
                            layoutParams.bottomMargin = 0;
                            mRootView.setLayoutParams(layoutParams);
                            mPlayNextListener.playNext();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int maxXRight = 0;

                        // The vertical limit in normal mode is the configured dp height converted
                        // to pixels.
                        maxXRight = AppUtils.dp2px(getActivity(), (float) height);

                        // Uses a 20 px slop from the down point, so small finger jitter still
                        // counts as a tap.
                        if (Math.abs(_x - X) > 20 || Math.abs(_y - Y) > 20) {
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRootView.getLayoutParams();

                            layoutParams.leftMargin = X - _xDelta;
                            layoutParams.topMargin = Y - _yDelta;
                            layoutParams.rightMargin = 0 - layoutParams.width;
                            layoutParams.bottomMargin = 0 - layoutParams.height;
                            LogUtil.d("MOVE", "--leftmargin=" + layoutParams.leftMargin + "--topmargin=" + layoutParams.topMargin + "--rightmargin=" + layoutParams.rightMargin + "--bottommargin=" + layoutParams.bottomMargin);

                            // Clamps the view inside the screen. On a 1080 px wide screen with a
                            // 400 px wide view, leftMargin is kept between 0 and 680. Fullscreen
                            // bounds the top by screen height, normal mode by the configured
                            // height.
                            if (layoutParams.leftMargin < 0)
                                layoutParams.leftMargin = 0;
                            if (layoutParams.topMargin < 0)
                                layoutParams.topMargin = 0;
                            if (layoutParams.leftMargin > DisplayUtils.getScreenWidth(BaseConstants.mainActivity)
                                    - layoutParams.width) {
                                layoutParams.leftMargin = DisplayUtils.getScreenWidth(BaseConstants.mainActivity)
                                        - layoutParams.width;
                            }
                            if (isFullScreen()) {
                                if (layoutParams.topMargin > DisplayUtils.getScreenHeight(BaseConstants.mainActivity) - layoutParams.height) {
                                    layoutParams.topMargin = DisplayUtils.getScreenHeight(BaseConstants.mainActivity) - layoutParams.height;
                                }
                            } else {
                                if (layoutParams.topMargin > maxXRight - layoutParams.height) {
                                    layoutParams.topMargin = maxXRight - layoutParams.height;
                                }
                            }

                            mRootView.setLayoutParams(layoutParams);
                            isDraging = true;
                        }
                        break;
                }
                mRootView.invalidate();
                return true;
            } else {
                // With controls turned off, every gesture is consumed and does nothing.
                if (!isControlShow) {
                    return true;
                }
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        mLastMotionX = (int) event.getX();
                        mLastMotionY = (int) event.getY();
                        // 两次按下间隔小于500毫秒视为双击，切换播放/暂停
                        if (System.currentTimeMillis() - exitTime < 500 && mPlayerView != null) {
                            if (mPlayerView.isPlaying()) {
                                mPlayerView.pause();
                                if (getBindVideo() != null) {
                                    getBindVideo().pause();
                                }
                            } else {
                                mPlayerView.start();
                                if (getBindVideo() != null) {
                                    getBindVideo().start();
                                }
                            }
                            // The no-wifi overlay is hidden just before the check, so the
                            // controller shows whenever playback is now running.
                            mRl_notWifiStatu.setVisibility(View.GONE);
                            if (mRl_notWifiStatu.getVisibility() == View.GONE && mPlayerView.isPlaying()) {
                                showMediaController();
                            }
                        } else {
                            // Single tap: toggles the controller (it is not shown while the
                            // no-wifi overlay is up) and records the baseline for a possible
                            // swipe-seek.
                            exitTime = System.currentTimeMillis();
                            if (mMediaControllerView != null && mPlayerView != null) {
                                if (mMediaControllerView.getVisibility() == View.VISIBLE) {
                                    hideMediaController();
                                } else if (mRl_notWifiStatu.getVisibility() == View.GONE) {
                                    showMediaController();
                                }
                            }
                            startX = event.getX() * 200;
                            startY = event.getY() * 200;
                            start_pos = mPlayerView.getCurrentPosition();
                            x_scroll_start = false;
                        }
                        break;
                    case MotionEvent.ACTION_MOVE://手指滑过

                        int width;
                        // Locked controls ignore every swipe.
                        if (!screenIsLock) {
                            float dx = x - mLastMotionX;
                            float dy = y - mLastMotionY;

                            float abs_x = Math.abs(dx);
                            float abs_y = Math.abs(dy);

                            // 区分是调节进度的滑动orientable 0横向 1纵向
                            int orientable = 0;
                            // The dominant axis wins when both pass the threshold: dx 80, dy 60 is
                            // horizontal. If neither passes, it returns before updating
                            // mLastMotionX/Y, so movement keeps adding up from the last accepted
                            // point until one axis passes 54 px.
                            if (abs_x > threshHold && abs_y > threshHold) {
                                if (abs_x < abs_y) {
                                    orientable = 1;
                                } else {
                                    orientable = 0;
                                }
                            } else if (abs_x < threshHold && abs_y > threshHold) {
                                orientable = 1;
                            } else if (abs_x > threshHold && abs_y < threshHold) {
                                orientable = 0;
                            } else {
                                return true;
                            }
                            // Vertical swipe: the right half of the screen sets volume and the
                            // left half brightness. Moving up gives a positive change: dy of -60
                            // px becomes +0.12.
                            if (orientable != 0) {
                                if (Math.abs(dy) > 10) {
                                    // 获取当前屏幕宽度
                                    width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
                                    if (x > width / 2) {
                                        // 滑动右侧调节音量
                                        changeVolumeSlide(-dy * 0.002f);
                                    } else {
                                        // 滑动左侧调节亮度
                                        changeBrightnessSlide(-dy * 0.002f);
                                    }
                                }
                            } else {
                                // Horizontal swipe: marks the touch as moving, so the seek
                                // listener skips records, and sets dragging, so the progress loop
                                // stops.
                                isTouchMoving = true;
                                mDragging = true;
                                stopX = event.getX() * 200;
                                stopY = event.getY() * 200;

                                // Swipe-seek starts only after a horizontal move of 15 px (3000 /
                                // 200) from the down point that is also larger than the vertical
                                // move.
                                if (!x_scroll_start && (Math.abs(stopX - startX) >= 3000)
                                        && (Math.abs(stopX - startX) > Math.abs(stopY - startY))) {
                                    if (mPlayerView != null) {
                                        x_scroll_start = true;
                                    }
                                }
                                if (x_scroll_start) {
                                    // The preview position is clamped to 0..duration: starting at
                                    // 60000 ms and moving 50 px right gives 70000 ms.
                                    new_pos = (long) Math.min(mPlayerView.getDuration(), Math.max(0, start_pos + stopX - startX));
                                    // The direction is compared with the previous move event, and
                                    // that decides whether the left or right preview label is
                                    // shown.
                                    if (stopX > fStartX) {
                                        fl_right.setVisibility(View.VISIBLE);
                                        fl_left.setVisibility(View.INVISIBLE);
                                        tv_right.setText(stringForTime((int) new_pos) + "/" + stringForTime(mPlayerView.getDuration()));
                                    } else {
                                        fl_left.setVisibility(View.VISIBLE);
                                        fl_right.setVisibility(View.INVISIBLE);
                                        tv_left.setText(stringForTime((int) new_pos) + "/" + stringForTime(mPlayerView.getDuration()));
                                    }
                                    if (mRl_notWifiStatu.getVisibility() == View.GONE) {
                                        showMediaController();
                                    } // 非Wifi状态提示不显示图标
                                }
                                fStartX = event.getX() * 200;
                            }
                            mLastMotionX = x;
                            mLastMotionY = y;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        isTouchMoving = false;
                        hideAutoImage();
                        mLastMotionX = 0;
                        mLastMotionY = 0;

                        mDragging = false;
                        stopX = event.getX() * 200;
                        stopY = event.getY() * 200;
                        //更新进度条
                        if (x_scroll_start && (Math.abs(stopX - startX) >= 1000)) {
                            new_pos = (long) Math.min(mPlayerView.getDuration(), Math.max(0, start_pos + stopX - startX));
                            mPlayerView.seekTo((int) new_pos);
                            seekTime = String.valueOf(new_pos / 1000);
                            if (setStartTime != null){
                                setStartTime.setStartTime(seekTime);
                            }
                            if (bindVideo != null){
                                bindVideo.seekTo((int) new_pos);
                            }
                            if (mSeekToHandler != null) {
                                mSeekToHandler.afterSeekTo((int) new_pos);
                            }


                        }

                        if (mSeekInfo != null) {
                            mSeekInfo.setVisibility(View.GONE);
                        }
                        if (fl_left != null && fl_right != null) {
                            fl_left.setVisibility(View.GONE);
                            fl_right.setVisibility(View.GONE);
                        }
                        break;
                }
                return true;
            }
        }

        int _x, _y;
        private int _xDelta;
        private int _yDelta;
    };

    /**
     * Needs initViews to have run first: the no-wifi overlay, lock button and player are used
     * without null checks. The touch listener on the root is attached later, by initBeforePlay.
     */
    private void initEvents() {
        initPlayerListener();
        if (mMediaControllerView != null) {
            // Touching the controller or top bar only restarts its auto-hide timer, and consumes
            // the event so it does not reach the root's gesture handling.
            mMediaControllerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    showMediaController();
                    return true;
                }
            });
        }
        if (mRlCommon_top != null) {
            mRlCommon_top.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    showMediaController();
                    return true;
                }
            });
        }
        if (mPlayPauseButton != null) {
            mPlayPauseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Mirrors play/pause onto the bound fragment and clears both cover views when
                    // starting; getBindVideo() is dereferenced directly.
                    if (mPlayerView.isPlaying()) {
                        mPlayerView.pause();
                        getBindVideo().pause();

                    } else {
                        mPlayerView.start();
                        getBindVideo().start();
                        mBackGroundView.setVisibility(View.GONE);
                        getBindVideo().mBackGroundView.setVisibility(View.GONE);

                    }
                    showMediaController();
                }
            });
        }
        if (mIvReplay != null) {
            mIvReplay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    replay();
                    mBackGroundView.setVisibility(View.GONE);
                    mIvReplay.setVisibility(View.GONE);
                    if (bindVideo != null){
                        bindVideo.replay();
                        bindVideo.mBackGroundView.setVisibility(View.GONE);
                        bindVideo.mIvReplay.setVisibility(View.GONE);
                    }
                }
            });
        }
        if (mIvMini_screen != null) {
            mIvMini_screen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggles whether the paired fragment and its player's current view are
                    // visible. onConfigurationChanged makes both visible again.
                    if (bindVideo.getView().getVisibility() != View.VISIBLE) {
                        bindVideo.getView().setVisibility(View.VISIBLE);
                        bindVideo.getVideoView().getCurrentView().setVisibility(View.VISIBLE);
                    } else {
                        bindVideo.getView().setVisibility(View.INVISIBLE);
                        bindVideo.getVideoView().getCurrentView().setVisibility(View.INVISIBLE);
                    }


                }
            });
        }
        if (mIvThumbs != null) {
            mIvThumbs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Thumbs and chapter callbacks fire only in landscape.
                    if (sfpbtnOnClickListener != null && isFullScreen()) {
                        sfpbtnOnClickListener.showThumbs(isFullScreen());
                    }
                }
            });
        }
        if (mIvChapter != null) {
            mIvChapter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (sfpbtnOnClickListener != null && isFullScreen()) {
                        sfpbtnOnClickListener.showChapter(isFullScreen());
                    }
                }
            });
        }
        if (mTvRatio != null) {
            mTvRatio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Speed and quality popups are offered only for .json sources (isJson is set
                    // by initBeforePlay).
                    if (isJsonPlayUrl()) {
                        choicePlaySpeedPopwindow();
                    }
                }
            });
        }
        if (mTvResolution != null) {
            mTvResolution.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isJsonPlayUrl()) {
                        choiceDefinitionPopWindow();
                    }
                }
            });
        }


        if (mProgress != null) {
            if (mProgress instanceof SeekBar) {
                SeekBar seeker = (SeekBar) mProgress;
                seeker.setOnSeekBarChangeListener(mSeekListener);
            }
            // Sets the seek bar to a 0–1000 scale; the seek listener and setProgress both convert
            // between this scale and milliseconds.
            mProgress.setMax(1000);
        }
        if (mFullScreen != null) {
            mFullScreen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // isFullScreen() reads the orientation in effect at click time, so the
                    // orientation requested here is the opposite one. onConfigurationChanged runs
                    // updateControlView again once the orientation has changed.
                    if (isFullScreen()) {
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    } else {
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                    if (bindVideo != null) {
                        bindVideo.toggleFullScreen();
                    }
                    toggleFullScreen();
                }
            });
        }
        mRl_notWifiStatu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the overlay accepts playback without wifi. It seeks to the current
                // position when that is non-zero and then starts.
                userIsClick = true;
                mRl_notWifiStatu.setVisibility(View.GONE);
                currentPosition = mPlayerView.getCurrentPosition();
                if (currentPosition != 0) {
                    seekTo(currentPosition);
                    start();
                } else {
                    start();
                }
            }
        });

        mLock_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlocking restores the controller. Locking hides it and schedules another hide
                // in 3 s, which clears the lock button that showMediaController brings up while
                // locked.
                if (screenIsLock) {
                    screenIsLock = !screenIsLock;
                    mIvLock_screen.setImageDrawable(getResources().getDrawable(R.drawable.player_unlock));
                    showMediaController();
                } else {
                    screenIsLock = !screenIsLock;
                    mIvLock_screen.setImageDrawable(getResources().getDrawable(R.drawable.player_lock));
                    hideMediaController();
                    mHandler.sendEmptyMessageDelayed(3, 3000);
                }
            }
        });
        // Hooks the shared callback set onto the first player created in initViews.
        mPlayerView.setPlayerViewListener(playerViewListener);
    }

    private void initPlayerListener() {
        playerViewListener = new JalnorioMediaPlayerView.JalnorioMediaPlayerViewListener() {

            @Override
            public void onBufferComplete() {
                LogUtil.e("JalnorioMediaPlayerViewListener----------", "onBufferComplete===" + isTeacherScreen);
                mLoadingView.setVisibility(View.GONE);
                mBackGroundView.setVisibility(View.GONE);
                if (mPlayerViewListener != null) {
                    mPlayerViewListener.onBufferComplete();
                }

            }

            @Override
            public void onBuffering() {
                // Buffering clears the prepared flag. The loading view is shown only off wifi
                // after the user accepted mobile data; otherwise it is kept invisible.
                isPreparedForPlayer = false;
                LogUtil.e("JalnorioMediaPlayerViewListener----------", "onBuffering===" + isTeacherScreen);
                if (!MCNetwork.isWifiContected(getActivity()) && userIsClick) {
                    mLoadingView.setVisibility(View.VISIBLE);
                } else {
                    mLoadingView.setVisibility(View.INVISIBLE);
                }
                removeReplay();
                // Pauses the paired player so it waits while this one buffers; onPlaying starts it
                // again.
                if (bindVideo != null) {
                    bindVideo.pause();
                }
                if (getBindVideo() != null){
                    getBindVideo().removeReplay();
                }
                if (mPlayerViewListener != null) {
                    mPlayerViewListener.onBuffering();
                }

            }

            @Override
            public void onCompletion() {
                LogUtil.e("JalnorioMediaPlayerViewListener----------", "onCompletion===" + isTeacherScreen);
                // Reports the final position and duration, then shows the replay icon here and on
                // the paired fragment.
                if (complete != null) {
                    complete.complete(mPlayerView.getCurrentPosition(), mPlayerView.getDuration());
                }
                mLoadingView.setVisibility(View.GONE);
                setReplay();
                if (getBindVideo() != null){
                    getBindVideo().setReplay();
                }
                if (mPlayerViewListener != null) {
                    mPlayerViewListener.onCompletion();
                }
            }

            @Override
            public void onError() {
                LogUtil.e("JalnorioMediaPlayerViewListener----------", "onError===" + isTeacherScreen);
                // Before the first start() (or after stop()), an error disables the seek bar and
                // play button; once playback has started, it shows a toast instead. Both paths
                // show the cover view.
                if (isStart) {
                    Toast.makeText(getActivity(), "该视频不能播放！", Toast.LENGTH_SHORT).show();

                } else {
                    mProgress.setEnabled(false);
                    mPlayPauseButton.setEnabled(false);
                }

                mLoadingView.setVisibility(View.GONE);
                mBackGroundView.setVisibility(View.VISIBLE);
                if (mPlayerViewListener != null) {
                    mPlayerViewListener.onError();
                }
            }

            @Override
            public void onPause() {
                LogUtil.e("JalnorioMediaPlayerViewListener----------", "onPause===" + isTeacherScreen);
                if (mPlayerViewListener != null) {
                    mPlayerViewListener.onPause();
                }
            }

            @Override
            public void onPlaying() {
                LogUtil.e("JalnorioMediaPlayerViewListener----------", "onPlaying===" + isTeacherScreen);
                mLoadingView.setVisibility(View.GONE);
                // Resumes the paired player, undoing the pause made in onBuffering.
                if (bindVideo != null) {
                    bindVideo.start();
                }
                if (mPlayerViewListener != null) {
                    mPlayerViewListener.onPlaying();
                }
            }

            @Override
            public void onPrepared() {
                isPreparedForPlayer = true;
                LogUtil.e("JalnorioMediaPlayerViewListener----------", "onPrepared===" + isTeacherScreen);

                // On wifi, it autostarts only when both fragments are prepared and both allow
                // autoplay, so whichever fragment prepares second starts both. Off wifi, it starts
                // only after the user tapped the no-wifi overlay. Level 1 on the button background
                // is the playing state, as in updatePausePlay.
                if ((MCNetwork.isWifiContected(getActivity()) && bindVideo.isPreparedForPlayer && mPlayWhenReady && bindVideo.mPlayWhenReady)
                        || (!MCNetwork.isWifiContected(getActivity()) && userIsClick)) {
                    mLoadingView.setVisibility(View.GONE);
                    mBackGroundView.setVisibility(View.INVISIBLE);
                    mPlayPauseButton.getBackground().setLevel(1);
                    start();
                    if (bindVideo != null) {
                        bindVideo.start();
                    }
                }
                // The duration is reported on every prepare, whether or not playback starts.
                if (timeInterface != null) {
                    timeInterface.getSFPTimeTotal(mPlayerView.getDuration());
                }
                if (mPlayerViewListener != null) {
                    mPlayerViewListener.onPrepared();
                }


            }


            @Override
            public void onSeekComplete() {
                LogUtil.e("JalnorioMediaPlayerViewListener----------", "onSeekComplete===" + isTeacherScreen);

                mLoadingView.setVisibility(View.GONE);
                mBackGroundView.setVisibility(View.GONE);
                if (mPlayerViewListener != null) {
                    mPlayerViewListener.onSeekComplete();
                }
            }
        };
    }

    /**
     * Builds the quality menu from the player's levels, only when there are at least two. Each
     * level is mapped to a label by matchResult, and duplicate labels are skipped through HashMap
     * equality. For levels ["240P","480P","原画"] on first open, the labels are 流畅 and 高清, and 原画
     * maps to null because containBase is still false at that index. The branch after the loop
     * then appends 超清.
     */
    public void choiceDefinitionPopWindow() {
        if (!isShowDefinition) {
            String[] qualityLevels = null;
            List listData = new ArrayList<>();
            listResult.clear();
            View view = View.inflate(getActivity(), R.layout.listview_menu, null);


            if (mPlayerView != null) {
                qualityLevels = mPlayerView.getQualityLevels();
            }

            if (qualityLevels != null && qualityLevels.length >= 2) {
                for (int i = 0; i < qualityLevels.length; i++) {
                    String match = null;
                    Map map = null;
                    map = new HashMap();
                    match = matchResult(listResult, qualityLevels[i]);
                    map.put("DEFINITION", match);
                    if (!TextUtils.isEmpty(match) && !listData.contains(map)) {
                        listData.add(map);
                    }
                    // Added even when null so that listResult indexes stay aligned with
                    // qualityLevels.
                    listResult.add(match);
                    if (TextUtils.equals(qualityLevels[i], "原画")) {
                        containBase = true;
                    }
                }
            }
            // With a 原画 level but no 高清 label, an extra 高清 entry is added and marked as standing
            // for the base level. Otherwise, if 高清 exists but 超清 does not, an extra 超清 entry is
            // added.
            if (!listResult.contains("高清") && containBase) {
                Map baseHDMap = new HashMap();
                baseHDMap.put("DEFINITION", "高清");
                listData.add(baseHDMap);
                baseBelongHD = true;
            } else {
                if (listResult.contains("高清") && !listResult.contains("超清") && containBase && !baseBelongHD) {
                    Map baseSuperMap = new HashMap();
                    baseSuperMap.put("DEFINITION", "超清");
                    listData.add(baseSuperMap);
                    baseBelongHD = false;
                }
            }
            SimpleAdapter adapter = new SimpleAdapter(getActivity(), listData, R.layout.item_text_view, new String[]{"DEFINITION"},
                    new int[]{R.id.onlytextview});
            listView = (ListView) view.findViewById(R.id.list_menu);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    TextView tv = (TextView) view.findViewById(R.id.onlytextview);
                    if (themeColor.startsWith("#") && themeColor.length() == 7) {
                        tv.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
                    } else {
                        tv.setTextColor(getResources().getColor(R.color.theme_color));
                    }
                    menu_definition_window.dismiss();
                    // Maps the chosen label back to a level index. For the example, 超清 with
                    // containBase set resolves to "原画" at index 2, and that index is applied to
                    // both players.
                    int match1 = matchResult1(listResult, (String) ((Map) listData.get(position)).get("DEFINITION"), mPlayerView.getQualityLevels());
                    setmQuality(match1, (String) ((Map) listData.get(position)).get("DEFINITION"));
                }
            });
            // Posted so that it runs after the list has laid out its rows. It highlights the row
            // for the current quality; getChildAt only returns visible rows, so a missing row is
            // skipped.
            listView.post(new Runnable() {
                @Override
                public void run() {
                    String text = null;
                    if (mPlayerView != null) {
                        String[] q = mPlayerView.getQualityLevels();
                        int s = mPlayerView.getCurrentQuality();
                        text = matchResult(listResult, q[s]);
                    }
                    if (!TextUtils.isEmpty(text)) {
                        Map map = new HashMap();
                        map.put("DEFINITION", text);
                        int i = listData.indexOf(map);
                        View child = listView.getChildAt(i);
                        if (child == null) {
                            return;
                        }
                        TextView tv = (TextView) child.findViewById(R.id.onlytextview);
                        if (themeColor.startsWith("#") && themeColor.length() == 7) {
                            tv.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
                        } else {
                            tv.setTextColor(getResources().getColor(R.color.theme_color));
                        }
                    }
                }
            });

            // Each popup is 300 dp wide and full height, anchored top-right of the decor view. The
            // immersive flags that follow keep the system bars hidden while it shows.
            int width = getActivity().getResources().getDimensionPixelSize(R.dimen.player_300_dp);
            menu_definition_window = new PopupWindow(view, width, WindowManager.LayoutParams.MATCH_PARENT);
            menu_definition_window.setClippingEnabled(false);
            menu_definition_window.setOutsideTouchable(true);
            menu_definition_window.setAnimationStyle(R.style.dialog_anim_from_right_to_left);
            menu_definition_window.setBackgroundDrawable(getActivity().getResources().getDrawable(R.color.transparent));
            menu_definition_window.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.END | Gravity.TOP, 0, 0);
            menu_definition_window.setFocusable(true);
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            isShowDefinition = true;
            menu_definition_window.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    isShowDefinition = false;
                }
            });
        }
    }

    public void choicePlaySpeedPopwindow() {
        if (!isShowSpeed) {
            // Fixed list of five speeds. Item labels come from Double.toString plus "X": 1.25
            // gives "1.25X" and 2.0 gives "2.0X".
            final double[] speed = new double[]{0.8, 1.0, 1.25, 1.5, 2.0};
            List listData = new ArrayList<>();
            View view = View.inflate(getActivity(), R.layout.speed_list_menu, null);
            double speedD = 0;
            for (int i = 0; i < 5; i++) {

                Map map = null;
                map = new HashMap();

                speedD = speed[i];
                map.put("SPEED", speedD);
                listData.add(map);
            }
            SimpleAdapter adapter = new SimpleAdapter(getActivity(), listData, R.layout.item_speed_textview, new String[]{"SPEED"},
                    new int[]{R.id.onlytextview_speed});
            speed_list_view = (ListView) view.findViewById(R.id.list_menu_speed);
            speed_list_view.setAdapter(adapter);
            speed_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    speedPosition = position;
                    TextView tv = (TextView) view.findViewById(R.id.onlytextview_speed);
                    TextView tv_x = (TextView) view.findViewById(R.id.tv_x);
                    if (themeColor.startsWith("#") && themeColor.length() == 7) {
                        tv.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
                        tv_x.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
                    } else {
                        tv.setTextColor(getResources().getColor(R.color.theme_color));
                        tv_x.setTextColor(getResources().getColor(R.color.theme_color));
                    }
                    menu_window.dismiss();
                    setPlayBackRate((Double) ((Map) listData.get(position)).get("SPEED"), ((Map) listData.get(position)).get("SPEED") + "X");

                }
            });
            speed_list_view.post(new Runnable() {
                @Override
                public void run() {
                    // Builds an equal map so that indexOf finds the row of the last chosen speed,
                    // which is the same index as speedPosition, and highlights it.
                    double d = speed[speedPosition];
                    Map map = null;
                    map = new HashMap();
                    map.put("SPEED", d);
                    int i = listData.indexOf(map);
                    TextView tv = (TextView) speed_list_view.getChildAt(i).findViewById(R.id.onlytextview_speed);
                    TextView tv_x = (TextView) speed_list_view.getChildAt(i).findViewById(R.id.tv_x);
                    if (themeColor.startsWith("#") && themeColor.length() == 7) {
                        tv.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
                        tv_x.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
                    } else {
                        tv.setTextColor(getResources().getColor(R.color.theme_color));
                        tv_x.setTextColor(getResources().getColor(R.color.theme_color));
                    }
                }
            });

            int width = getActivity().getResources().getDimensionPixelSize(R.dimen.player_300_dp);
            menu_window = new PopupWindow(view, width, WindowManager.LayoutParams.MATCH_PARENT);
            menu_window.setClippingEnabled(false);
            menu_window.setOutsideTouchable(true);
            menu_window.setAnimationStyle(R.style.dialog_anim_from_right_to_left);
            menu_window.setBackgroundDrawable(getActivity().getResources().getDrawable(R.color.transparent));
            menu_window.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.END | Gravity.TOP, 0, 0);
            menu_window.setFocusable(true);
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            isShowSpeed = true;
            menu_window.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    isShowSpeed = false;
                }
            });


        }
    }

    /**
     * Maps a level name to a display label. 240P/144P become 流畅, and 480P/360P become 高清. Any
     * other level except 原画 becomes 高清 while a base level is known and no 超清 label exists yet.
     * 720P, or 原画 once containBase is set, becomes 超清; anything else gives null.
     */
    private String matchResult(List<String> listResult, String s) {
        String result = null;
        boolean b = false;
        b = TextUtils.equals("240P", s);
        if (b || TextUtils.equals("144P", s)) {
            result = "流畅";
        } else if (TextUtils.equals("480P", s) || TextUtils.equals("360P", s)) {
            result = "高清";
        } else if (!listResult.contains("超清") && containBase && !TextUtils.equals("原画", s)) {
            result = "高清";
        } else if (TextUtils.equals("720P", s) || (containBase && TextUtils.equals("原画", s))) {
            result = "超清";
        }
        return result;
    }

    /**
     * Reverse of matchResult: finds the level name for a label, then its index in str. If nothing
     * matches, it returns 0, the first level. If a name appears more than once, the last index
     * wins.
     */
    private int matchResult1(List<String> listResult, String s, String[] str) {
        String result = null;
        boolean b = false;
        b = TextUtils.equals("流畅", s);
        if (b) {
            if (Arrays.asList(str).contains("240P")) {
                result = "240P";
            } else if (Arrays.asList(str).contains("144P")) {
                result = "144P";
            }
        } else if (TextUtils.equals("高清", s)) {
            // 高清 points to a real 480P/360P level when a 超清 label exists or there is no base
            // level; otherwise it stands for 原画.
            if (listResult.contains("超清") || !containBase) {
                if (Arrays.asList(str).contains("480P")) {
                    result = "480P";
                } else if (Arrays.asList(str).contains("360P")) {
                    result = "360P";
                }
            } else {
                result = "原画";
            }
        } else if (TextUtils.equals("超清", s)) {
            if (containBase) {
                result = "原画";
            } else {
                if (Arrays.asList(str).contains("720P")) {
                    result = "720P";
                }
            }
        }
        int indexOfResult = 0;
        for (int i = 0; i < str.length; i++) {
            if (TextUtils.equals(result, str[i])) {
                indexOfResult = i;
            }
        }
        return indexOfResult;
    }

    /**
     * Same mapping as matchResult, except that containBase is not required, so 原画 always maps to
     * 超清 and other unknown levels map to 高清 while no 超清 label exists.
     */
    private String matchResultrFirst(List<String> listResult, String s) {
        String result = null;
        boolean b = false;
        b = TextUtils.equals("240P", s);
        if (b || TextUtils.equals("144P", s)) {
            result = "流畅";
        } else if (TextUtils.equals("480P", s) || TextUtils.equals("360P", s)) {
            result = "高清";
        } else if (!listResult.contains("超清") && !TextUtils.equals("原画", s)) {
            result = "高清";
        } else if (TextUtils.equals("720P", s) || TextUtils.equals("原画", s)) {
            result = "超清";
        }
        return result;
    }

    /**
     * Applies the rate and label to this player and, when present, the paired one.
     */
    private void setPlayBackRate(double rate, String speedText) {
        if (mPlayerView != null) {
            mPlayerView.setPlayBackRate(rate);
            setSpeedText(speedText);
            if (getBindVideo() != null && getBindVideo().getVideoView() != null) {
                getBindVideo().getVideoView().setPlayBackRate(rate);
                getBindVideo().setSpeedText(speedText);
            }
        }

    }

    /**
     * setCurrentQuality is called with the same level index on both players, so the paired player
     * must expose its levels in the same order.
     */
    private void setmQuality(int position, String s) {
        if (mPlayerView != null) {
            mPlayerView.setCurrentQuality(position, true);
            setResolutionText(s);
            showMediaController();
            if (getBindVideo() != null && getBindVideo().getVideoView() != null) {
                getBindVideo().getVideoView().setCurrentQuality(position, true);
                getBindVideo().setResolutionText(s);
            }
        }
    }

    public void setResolutionText(String s) {
        if (mTvResolution != null) {
            mTvResolution.setText(s);
        }

    }

    /**
     * Formats milliseconds as m:ss or h:mm:ss: 125000 gives "02:05" and 3725000 gives "1:02:05".
     * It clears the shared builder first so that earlier output is not appended to.
     */
    private String stringForTime(long timeMs) {
        int totalSeconds = (int) timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        mFormatBuilder.setLength(0);
        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    public boolean isJsonPlayUrl() {
        return isJson;
    }

    /**
     * Converts position to the 0–1000 bar scale: 30000 ms of 120000 ms gives 250. A duration of 0
     * leaves the bar alone but still updates the time labels. While dragging it returns 0 and
     * changes nothing.
     */
    private long setProgress() {
        if (mPlayerView == null || mDragging) {
            return 0;
        }
        long position = mPlayerView.getCurrentPosition();
        long duration = mPlayerView.getDuration();
        ProgressBar mp = mProgress;
        if (mp != null) {
            if (duration > 0) {
                long positionTmp = 1000L * position / duration;
                mp.setProgress((int) positionTmp);
            }
        }
        if (mEndTime != null)
            mEndTime.setText(stringForTime(duration));
        if (mCurrentTime != null) {
            mCurrentTime.setText(stringForTime(position));
        }
        return position;
    }

    public void setSpeedText(String s) {
        if (mTvRatio != null) {
            mTvRatio.setText(s);
        }
    }

    public JalnorioMediaPlayerAliCommonFragment getBindVideo() {
        return bindVideo;
    }

    /**
     * A window brightness of -1 means it follows the system setting, so the method starts from
     * 0.5. The result applies only to this window and is clamped to 0.01..1: 0.5 plus 0.12 becomes
     * 0.62 and the bar shows 62.
     */
    public void changeBrightnessSlide(float percent) {
        Activity act = getActivity();
        current_brightness = act.getWindow().getAttributes().screenBrightness;
        if (current_brightness == -1.0f) {
            current_brightness = 0.50f;
        }
        WindowManager.LayoutParams lpa = act.getWindow().getAttributes();
        lpa.screenBrightness = current_brightness + percent;
        int i = (int) (lpa.screenBrightness * 100);
        light_frame.setVisibility(View.VISIBLE);
        light_pb.setVisibility(View.VISIBLE);
        if (lpa.screenBrightness > 1.0f) {
            lpa.screenBrightness = 1.0f;
            light_pb.setProgress(100);

        } else if (lpa.screenBrightness < 0.01f) {
            lpa.screenBrightness = (float) 0.01;
            light_pb.setProgress(1);
        } else {
            light_pb.setMax(100);
            light_pb.setProgress(i);
        }

        act.getWindow().setAttributes(lpa);

    }

    /**
     * Adds the swipe to volume_changed, measured in volume steps, and applies it only once it
     * exceeds one whole step. With a maximum of 15, a +0.12 swipe adds 1.8 steps; the volume rises
     * by 1 (the int cast cuts the fraction) and the 0.8 left over is dropped when the accumulator
     * resets.
     */
    public void changeVolumeSlide(float percent) {


        current_volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        volume_changed += (percent * mMaxVolume);
        float volume_percentage = (current_volume + volume_changed) * 100 / mMaxVolume;
        if (volume_percentage > 100) {
            volume_percentage = 100;
        } else if (volume_percentage < 0) {
            volume_percentage = 0;
        }
        int new_volume = (int) volume_changed + current_volume;
        if (Math.abs(volume_changed) > 1.0f) {


            vol_frame.setVisibility(View.VISIBLE);
            vol_pb.setVisibility(View.VISIBLE);
            if (new_volume > mMaxVolume) {
                new_volume = mMaxVolume;
                vol_pb.setProgress(100);
            } else if (new_volume < 0) {
                new_volume = 0;
                vol_pb.setProgress(1);
            } else {
                vol_pb.setProgress((int) volume_percentage);

            }

            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, new_volume, 0);
            volume_changed = 0;

        }

    }


    /**
     * Called on finger up to clear the brightness and volume overlays.
     */
    public void hideAutoImage() {
        light_frame.setVisibility(View.INVISIBLE);
        light_pb.setVisibility(View.INVISIBLE);
        vol_frame.setVisibility(View.INVISIBLE);
        vol_pb.setVisibility(View.INVISIBLE);
    }

    public void setAutoStart(boolean autoStart) {
        mPlayWhenReady = autoStart;
    }


    public interface SFPbtnOnClickListener {
        void replay();

        void showThumbs(boolean isFullScreen);

        void showChapter(boolean isFullScreen);
    }

    public interface FullScreenHandler {
        void afterToggleFullScreen(JalnorioMediaPlayerAliCommonFragment videoView);
    }

    public interface SeekToHandler {
        void afterSeekTo(int position);
    }

    public interface SetStartTime{
        void setStartTime(String time);
    }

    public interface PlayNextHandler {
        void playNext();
    }

    public interface SFPPlayComplete {
        void complete(long currentP, long maxP);

    }


    public interface BufferingUpdateHandler {
        void afterBufferingUpdate(int position);
    }

    /**
     * Reads the play/pause level before the background resource is swapped and restores it
     * afterwards, so the button keeps showing the current state. Fullscreen uses a 45 dp bar and
     * shows the landscape buttons; non-JSON sources also reset their labels to "1.0X" and "流畅".
     */
    public void updateControlView(boolean isFullScreen) {
        int controllerPlayPause = mPlayPauseButton.getBackground().getLevel();
        ViewGroup.LayoutParams lp = mMediaControllerView.getLayoutParams();
        if (isFullScreen) {
            mFullScreen.setVisibility(View.GONE);
            mLandscape_btn.setVisibility(View.VISIBLE);


            if (!isJsonPlayUrl()) {
                mTvRatio.setText("1.0X");
                mTvResolution.setText("流畅");
            }

            mPlayPauseButton.setBackgroundResource(R.drawable.jalnorio_mediaplayer_play_big_level);
            mFullScreen.setImageResource(R.mipmap.restore);
            lp.height = (int) getActivity().getResources().getDimension(R.dimen.player_45_dp);

            // Attaches the play-next click handler; the button itself stays hidden in both modes.
            if (mPlayNextListener != null) {
                mPlayNext.setVisibility(View.GONE);
                mPlayNext.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mPlayNextListener.playNext();
                    }
                });
            }
        } else {
            mFullScreen.setVisibility(View.VISIBLE);
            mLandscape_btn.setVisibility(View.GONE);

            mPlayPauseButton.setBackgroundResource(R.drawable.jalnorio_mediaplayer_play_small_level);
            mFullScreen.setImageResource(R.mipmap.fullscreen);
            lp.height = (int) getActivity().getResources().getDimension(R.dimen.player_35_dp);
            mPlayNext.setVisibility(View.GONE);
        }
        mMediaControllerView.setLayoutParams(lp);
        mPlayPauseButton.getBackground().setLevel(controllerPlayPause);

    }

    /**
     * The play/pause background is a level drawable: 1 means playing, 0 means paused.
     */
    public void updatePausePlay() {
        if (mPlayerView.isPlaying()) {
            mPlayPauseButton.getBackground().setLevel(1);

        } else {
            mPlayPauseButton.getBackground().setLevel(0);


        }
    }

    /**
     * Notifies the fullscreen handler first and then lays out the controls for the orientation
     * currently in effect.
     */
    public void toggleFullScreen() {
        if (mFullScreenHandler != null) {
            mFullScreenHandler.afterToggleFullScreen(this);
        }
        updateControlView(isFullScreen());
    }

    public void toggleFullScreen_() {
        if (mFullScreenHandler != null) {
            mFullScreenHandler.afterToggleFullScreen(this);
        }
        updateControlView(isFullScreen());
    }

    public void setControlShow(boolean controlShow) {
        isControlShow = controlShow;
    }

    public boolean isControlShow() {
        return isControlShow;
    }

    public void setVisibility(boolean visibility, boolean visibility1) {
        chapterIsShow = visibility;
        thumbIsShow = visibility1;
    }


    public void setSeekToHandler(SeekToHandler handler) {
        mSeekToHandler = handler;
    }

    public void setPlayNextHandler(PlayNextHandler handler) {
        mPlayNextListener = handler;
    }


    /**
     * Fullscreen means the main activity's configuration is landscape, so the value follows
     * rotation and no stored flag.
     */
    public boolean isFullScreen() {
        if (BaseConstants.mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Re-enables the controls that onError may have disabled before the first start, and records
     * that playback has begun.
     */
    public void start() {
        mProgress.setEnabled(true);
        isStart = true;
        mPlayPauseButton.setEnabled(true);
        mPlayerView.start();
    }

    /**
     * If the URL equals the one playing, it resumes both players. On wifi, or after the user
     * accepted mobile data, it loads and records the URL. Otherwise it loads without recording the
     * URL and shows the no-wifi overlay (except in drag mode), so a later play with the same URL
     * loads it again.
     */
    public void play(String url, boolean isTeacher_or_Student) {
        isTeacherScreen = isTeacher_or_Student;
        if (playingUrl != null && playingUrl.equals(url)) {
            mPlayerView.start();
            if (bindVideo != null && bindVideo.getVideoView() != null) {
                bindVideo.getVideoView().start();
            }
        } else if (MCNetwork.isWifiContected(getActivity()) || (!MCNetwork.isWifiContected(getActivity()) && userIsClick)) {
            playingUrl = url;
            setVideoPath(url);
        } else if (!userIsClick) {
            setVideoPath(url);
            if (!isCanDrag) {
                mRl_notWifiStatu.setVisibility(View.VISIBLE);
                hideMediaController();
            }
        }

    }

    public void preparePlay(String url, boolean isTeacher_or_Student) {
        play(url, isTeacher_or_Student);
    }

    public boolean isPlaying() {
        return mPlayerView.isPlaying();
    }

    public void stop() {
        isStart = false;
        mPlayerView.stop();
        mLoadingView.setVisibility(View.GONE);

    }

    public void pause() {
        mPlayerView.pause();
        mLoadingView.setVisibility(View.GONE);
    }

    /**
     * Removes the pending progress and auto-hide messages before releasing, so they do not run
     * against the released player.
     */
    public void release() {
        mHandler.removeMessages(2);
        mHandler.removeMessages(3);
        mPlayerView.release();
    }

    /**
     * Works only after a URL was recorded by play. It resets seekTime so that watched segments
     * restart from 0, then seeks to 0 and starts.
     */
    public void replay() {
        if (!TextUtils.isEmpty(playingUrl)) {
            if (sfpbtnOnClickListener != null) {
                sfpbtnOnClickListener.replay();
            }
            setSeekTime("0");
            mPlayerView.seekTo(0);
            this.start();
        }

    }


    /**
     * The replay icon is not shown in drag mode.
     */
    public void setReplay() {
        if (mIvReplay.getVisibility() != View.VISIBLE && !isCanDrag) {
            mIvReplay.setVisibility(View.VISIBLE);
        }
    }

    public void removeReplay() {
        if (mIvReplay.getVisibility() == View.VISIBLE) {
            mIvReplay.setVisibility(View.GONE);
        }
    }

    public void setFromUser(boolean fromUser) {
        isFromUser = fromUser;
    }

    public void setSeekTime(String seekTime) {
        this.seekTime = seekTime;
    }


    /**
     * On a connectivity change, wifi clears the overlay and either seeks to the saved position or,
     * at position 0, starts. Mobile data or no network pauses and, outside drag mode, shows the
     * no-wifi overlay.
     */
    public class NetWorkBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent
                    .getAction())) {
                if (mPlayerView == null) return;
                currentPosition = mPlayerView.getCurrentPosition();
                if (MCNetwork.checkedNetwork(BaseConstants.mainActivity)) {
                    if (MCNetwork.isWifiContected(BaseConstants.mainActivity)) {
                        if (currentPosition != 0) {
                            seekTo(currentPosition);
                        } else {
                            start();
                        }
                        mRl_notWifiStatu.setVisibility(View.GONE);
                    } else {
                        pause();
                        if (!isCanDrag) {
                            mRl_notWifiStatu.setVisibility(View.VISIBLE);
                            hideMediaController();
                        }
                    }
                } else {
                    pause();
                    if (!isCanDrag) {
                        mRl_notWifiStatu.setVisibility(View.VISIBLE);
                        hideMediaController();
                    }
                }
            }
        }
    }

    private NetWorkBroadCastReceiver mReceiver;


    /**
     * Every 2 s, on the fragment where isTeacherScreen is set, a paired player that has stopped
     * while this one plays is seeked to this player's position. The task runs on the Timer's own
     * thread. Each call cancels the previous task and reuses a single Timer.
     */
    public void startTaskRecord() {
        if (taskRecord != null) {
            taskRecord.cancel();
        }

          taskRecord = new TimerTask() {
            @Override
            public void run() {
                        if (isTeacherScreen && isPlaying() && !bindVideo.isPlaying()) {
                            bindVideo.seekTo(mPlayerView.getCurrentPosition());

                        }

            }
        };
        if (timerRecord == null) {
            timerRecord = new Timer();
        }
        timerRecord.schedule(taskRecord, 0, 2000);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 监测屏幕的方向：纵向或横向

        if (getView().getVisibility() != View.VISIBLE) {

            getView().setVisibility(View.VISIBLE);
            getVideoView().getCurrentView().setVisibility(View.VISIBLE);
        }
        if (bindVideo.getView().getVisibility() != View.VISIBLE) {

            bindVideo.getView().setVisibility(View.VISIBLE);
            bindVideo.getVideoView().getCurrentView().setVisibility(View.VISIBLE);
        }

        if (menu_window != null){
            menu_window.dismiss();
        }
        if (menu_definition_window!=null){
            menu_definition_window.dismiss();
        }
        updateControlView(isFullScreen());
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreates the handler and formatter, and registers the connectivity receiver on the host
        // activity; onDestroy unregisters it. The maximum music volume read here is the divisor
        // used in changeVolumeSlide.
        mHandler = new MessageHandler(this);
        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);//网络状态变化
        mReceiver = new NetWorkBroadCastReceiver();
        getActivity().registerReceiver(mReceiver, filter);
        mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates a second copy of the layout into the container and binds all views and
        // listeners to it again. themeColor is loaded here, so the popups rely on this having run.
        mRootView = (FrameLayout) inflater.inflate(R.layout.ali_test, container, false);
        initViews();
        initEvents();
        themeColor = SharedPreferencesUtil.getStringData(getActivity(), "THEMECOLOR", "");
        return mRootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate and cancels the resync task and its
        // Timer.
        getActivity().unregisterReceiver(mReceiver);
        if (taskRecord!=null){
            taskRecord.cancel();
            taskRecord = null;
        }
        if (timerRecord != null){
            timerRecord.cancel();
            timerRecord = null;
        }
    }

    public void setParentViewId(int parentViewId) {
        this.parentViewId = parentViewId;
    }

    public int getParentViewId() {
        return parentViewId;
    }

    public void setHeight(double height) {
        this.height = height;
    }
    public void setNoWifiCallBack(NoWifiCallBack callBack) {
        this.callBack = callBack;
    }

    public void setMCTimeListener(MCTimeInterface timeListener) {
        this.timeInterface = timeListener;

    }

    public void setCompleteListener(SFPPlayComplete complete) {
        this.complete = complete;

    }

    public void setOnBufferingUpdate(BufferingUpdateHandler bufferingUpdateHandler) {
        mBufferingUpdateHandler = bufferingUpdateHandler;
    }

    public void setFullScreenHandler(FullScreenHandler fullScreenHandler) {
        this.mFullScreenHandler = fullScreenHandler;
    }

    public void setSFPMediaPlayerListener(SFPMediaPlayerListener playerListener) {
        mPlayerViewListener = playerListener;
    }

    public interface SFPMediaPlayerListener {
        void onBufferComplete();

        void onBuffering();

        void onCompletion();

        void onError();

        void onPause();

        void onPlaying();

        void onPrepared();

        void onSeekComplete();
    }

    public void setSFPbtnOnClickListener(SFPbtnOnClickListener onClickListener) {
        sfpbtnOnClickListener = onClickListener;
    }

    public int getMediaControllerHeight() {
        return mMediaControllerView.getMeasuredHeight();
    }

    public void setmTopTitle(String s) {
        if (mTvCommon_title != null) {
            mTvCommon_title.setText(s);
            // On notch screens the title's top margin is set to 17, in the pixel units of
            // LayoutParams.
            if (AndroidLiuHaiUtils.hasNotchScreen(getActivity())){
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTvCommon_title.getLayoutParams();
                layoutParams.topMargin = 17;
                mTvCommon_title.setLayoutParams(layoutParams);
            }
        }
    }


    /**
     * Show the controller on screen. It will go away
     * automatically after 3 seconds of inactivity.
     */
    public void showMediaController() {
        // While locked, only the lock button appears, and it is hidden again 3 s later.
        if (!screenIsLock) {
            showMediaController(3000);
        } else {
            if (mLock_screen != null) {
                mLock_screen.setVisibility(View.VISIBLE);
                mHandler.sendEmptyMessageDelayed(3, 3000);
            }
        }
    }

    /**
     * Show the controller on screen. It will go away
     * automatically after 'timeout' milliseconds of inactivity.
     *
     * @param timeout The timeout in milliseconds. Use 0 to show
     *                the controller until hideMediaController() is called.
     */
    public void showMediaController(int timeout) {
        // Restarts both timers: the progress loop runs immediately, and the auto-hide message is
        // queued unless the timeout is 0. The top bar, right panel and lock button appear only in
        // landscape.
        if (!isControlShow) {
            return;
        }

        if (mMediaControllerView != null) {
            mMediaControllerView.setVisibility(View.VISIBLE);
        }
        if (mRight_controller != null && isFullScreen()) {
            if (mRlCommon_top != null) {
                mRlCommon_top.setVisibility(View.VISIBLE);
            }
            mRight_controller.setVisibility(View.VISIBLE);
            if (chapterIsShow) {
                mRlChapter.setVisibility(View.VISIBLE);

            } else {
                mRlChapter.setVisibility(View.GONE);

            }
            if (thumbIsShow) {
                mRlThumbs.setVisibility(View.VISIBLE);
            } else {
                mRlThumbs.setVisibility(View.GONE);
            }

        }
        if (mLock_screen != null) {
            if (mLock_screen.getVisibility() != View.VISIBLE) {
                if (isFullScreen()) {
                    mLock_screen.setVisibility(View.VISIBLE);
                }
            }
        }
        setProgress();
        updatePausePlay();

        mHandler.removeMessages(3);
        mHandler.removeMessages(2);
        mHandler.sendEmptyMessage(2);
        if (timeout != 0) {
            Message msg = mHandler.obtainMessage(3);
            mHandler.sendMessageDelayed(msg, timeout);
        }
    }

    /**
     * Hide the controller from the screen.
     */
    public void hideMediaController() {
        // Once the controller is invisible, the progress loop stops at its next tick unless a
        // buffering handler is set.
        if (mMediaControllerView != null) {
            mMediaControllerView.setVisibility(View.INVISIBLE);
        }
        if (mRlCommon_top != null) {
            mRlCommon_top.setVisibility(View.INVISIBLE);
        }

        if (mRight_controller != null) {
            mRight_controller.setVisibility(View.INVISIBLE);
        }
        if (mLock_screen != null) {
            if (mLock_screen.getVisibility() != View.GONE) {
                mLock_screen.setVisibility(View.GONE);
            }
        }
    }

    public void seekTo(int pos) {
        mPlayerView.seekTo(pos);
    }

    public void setSaveSFPRecordListener(SFPSaveRecordInterface listener) {
        saveRecordInterface = listener;
    }

    public void setSetStartTimeListener(SetStartTime listener) {
        setStartTime = listener;
    }
    public void setCanDrag(boolean canDrag) {
        isCanDrag = canDrag;
    }

    public boolean isCanDrag() {
        return isCanDrag;
    }

    public interface SFPSaveRecordInterface {


        void afterTrackSeekbar(SeekBar seekBar, long duration);

        void progressChanged(SeekBar seekBar, long duration, boolean fromUser);

        void trackSeekBar(SeekBar seekBar, long duration);

    }

    public void setServices(String[] service) {
        mPlayerView.setServers(service);
    }

    public interface ControllerViewHideShowListener {
        void onHideMediaController();

        void onShowMediaController();
    }

    public void setBindVideo(JalnorioMediaPlayerAliCommonFragment bindVideo) {
        this.bindVideo = bindVideo;
    }

    public JalnorioMediaPlayerView getVideoView(){
        return mPlayerView;
    }

    public void setSwitchSizeLogo(int resId) {
        mPlayNext.setBackgroundResource(resId);
    }

    /**
     * Order matters: the cover view is shown and the prepared flag cleared, then initBeforePlay
     * may replace mPlayerView, and only after that is the path loaded on the current player and
     * the resync timer started.
     */
    public void setVideoPath(String path) {
        isPreparedForPlayer = false;
        mBackGroundView.setVisibility(View.VISIBLE);
        initBeforePlay(path);
        mPlayerView.setVideoPath(null, path, "");
        startTaskRecord();
    }

    /**
     * Strips the query before checking the suffix, so "a/b.mp4?t=1" counts as .mp4. If the
     * implementation type has to change, the old player is released and a new one created with the
     * shared listener. Other suffixes keep the current player. Gesture handling on the root is
     * attached only here, so gestures start working after the first play.
     */
    public void initBeforePlay(String url) {
        if (url.contains("?")) {
            url = url.substring(0, url.indexOf("?"));
        }
        if (url.endsWith(".mp4")) {
            isJson = false;
            if (mPlayerView == null || !(mPlayerView instanceof JalnorioMp4PlayerView)) {
                if (mPlayerView != null) {
                    mPlayerView.release();
                }
                mPlayerView = new JalnorioMp4PlayerView(getActivity(), mp4_surface_view);
                mPlayerView.setPlayerViewListener(playerViewListener);
            }
            mp4_surface_view.setVisibility(View.VISIBLE);
            json_surface_view.setVisibility(View.GONE);
            mRootView.setOnTouchListener(mOnTouchListener);
        } else if (url.endsWith(".json")) {
            isJson = true;
            if (mPlayerView == null || !(mPlayerView instanceof JalnorioJSONPlayerView)) {
                if (mPlayerView != null) {
                    mPlayerView.release();
                }
                mPlayerView = new JalnorioJSONPlayerView(getActivity(), json_surface_view);
                mPlayerView.setPlayerViewListener(playerViewListener);
            }
            json_surface_view.setVisibility(View.VISIBLE);
            mp4_surface_view.setVisibility(View.GONE);
            mRootView.setOnTouchListener(mOnTouchListener);
        } else if (url.endsWith(".m3u8")) {
            if (mPlayerView == null || !(mPlayerView instanceof JalnorioAliPlayerView)) {
                if (mPlayerView != null) {
                    mPlayerView.release();
                }
                mPlayerView = new JalnorioAliPlayerView(getActivity(), ali_surface_view, null);
                mPlayerView.setPlayerViewListener(playerViewListener);
            }
            mRootView.setOnTouchListener(mOnTouchListener);
        }
    }

}

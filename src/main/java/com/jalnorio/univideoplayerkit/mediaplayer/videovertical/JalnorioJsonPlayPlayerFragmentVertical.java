package com.jalnorio.univideoplayerkit.mediaplayer.videovertical;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.jalnorio.mediaplayer.JalnorioMediaPlayer;
import com.jalnorio.univideoplayerkit.mediaplayer.MCTimeInterface;
import com.jalnorio.univideoplayerkit.mediaplayer.OrientationHelper;
import com.jalnorio.univideoplayerkit.service.SaveRecordInterface;
import com.jalnorio.univideoplayerkit.utils.NetSpeedTimer;
import com.jalnorio.univideoplayerkit.widget.AnimationWindow;
import com.jalnorio.univideoplayerkit.widget.StrokeTextView;
import com.jalnorio.univideoplayerkit.widget.VerticalProgressBar;
import com.jalnorio.webkit.unimainframekit.utils.SoftKeyboardStateHelper;
import java.util.Formatter;
import java.util.List;
import java.util.Map;
import android.annotation.SuppressLint;
import android.os.Build;
import android.text.TextUtils;
import androidx.annotation.RequiresApi;
import com.jalnorio.univideoplayerkit.mediaplayer.model.MediaLineModel;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.utils.CustomToast;
import com.jalnorio.univideoplayerkit.utils.LogUtil;
import java.util.ArrayList;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.view.PixelCopy;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.alibaba.fastjson.JSONObject;
import com.jalnorio.univideoplayerkit.R;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VerticalVideoItemModel;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VerticalVideoSectionListModel;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.animator.SlideInOutLeftItemAnimator;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.expendable.MobileOS;
import com.jalnorio.univideoplayerkit.quantity.VideoConfig;
import com.jalnorio.univideoplayerkit.utils.AppUtils;
import com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil;
import com.zaldevo.base.utils.DensityUtil;
import java.util.Arrays;
import java.util.HashMap;
import android.content.pm.ActivityInfo;
import android.view.Display;
import android.view.Gravity;
import android.view.ViewGroup;
import com.jalnorio.univideoplayerkit.learnrecord.TimeFormatUtils;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VideoNoticeInfoModel;
import com.jalnorio.univideoplayerkit.utils.NoFastClickUtils;
import com.jalnorio.univideoplayerkit.utils.SystemUtils;
import com.jalnorio.univideoplayerkit.utils.ToastUtils;
import com.jalnorio.univideoplayerkit.window.floatwindow.PIPWindowManager;
import com.jalnorio.webkit.baselib.utils.AndroidLiuHaiUtils;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.view.LayoutInflater;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;
import com.jalnorio.webkit.baselib.utils.BaseTools;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import com.jalnorio.univideoplayerkit.like.LikeButton;
import com.airbnb.lottie.LottieAnimationView;
import com.jalnorio.univideoplayerkit.mediaplayer.AnnProgress;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.danmaku.ui.widget.DanmakuView;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.view.SpannableFoldTextView;
import com.jalnorio.univideoplayerkit.utils.AnimationUtils;
import android.content.res.Configuration;
import com.jalnorio.webkit.baselib.utils.ContextUtils;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;
import com.jalnorio.univideoplayerkit.utils.Tools;
import com.jalnorio.webkit.baselib.manager.ScreenManager;
import org.json.JSONException;
import android.view.OrientationEventListener;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.barrage.Barrage;
import com.jalnorio.webkit.baselib.utils.DisplayUtils;
import java.util.Locale;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.webkit.WebSettings;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.danmaku.controller.DrawHandler;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.danmaku.danmaku.model.BaseDanmaku;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.danmaku.danmaku.model.DanmakuTimer;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.danmaku.danmaku.model.android.DanmakuContext;
import java.text.DecimalFormat;
import com.jalnorio.univideoplayerkit.mediaplayer.model.PlaceMentModel;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.expendable.OSViewHolder;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.expendable.RecyclerAdapter;
import com.jalnorio.webkit.baselib.constant.ChapterGroupModel;
import com.zaldevo.imooc.logic.utils.DisplayUtil;
import android.util.DisplayMetrics;
import com.jalnorio.download.DownloadState;
import com.jalnorio.mediaplayer.JalnorioSegDownloadTaskRunner;
import java.lang.ref.WeakReference;

/**
 * The fragment acts as its own player, click, layout, orientation, keyboard and handler-message
 * listener, so every one of those callbacks lands on this single instance.
 *
 * 播放模块
 *
 * Vertical-layout player screen. It binds the player surface, the controls for normal,
 * vertical-full and full-screen modes, the barrage input, the try-watch and buy overlays, and the
 * picture-in-picture controls. It also listens for player, orientation, layout and soft-keyboard
 * events.
 *
 * 可以切换播放的视频
 * 竖屏版播放器
 *
 * 可传JSON的播放器fragment
 */
public class JalnorioJsonPlayPlayerFragmentVertical extends BaseVerticalFragment implements View.OnLayoutChangeListener, JalnorioMediaPlayer.Listener, View.OnClickListener, MCTimeInterface, SaveRecordInterface, OrientationHelper.OnOrientationChangeListener, Handler.Callback, SoftKeyboardStateHelper.SoftKeyboardStateListener {

    private static final String TAG = "JsonPlayPlayerFragVertical";
    /**
     * 播放器实例
     */
    //播放器
    protected JalnorioMediaPlayer mPlayer;
    protected SurfaceView mSurfaceView;
    protected FrameLayout mRootView;
    protected TextView mSeekInfo;
    public static String title;
    protected StrokeTextView mSubtitle;
    protected ImageButton mFullScreen;
    protected Button mQualityLevel;
    private AnimationWindow menu_window;
    private PopupWindow menu_window_new;
    /**
     * Player position in milliseconds, captured when a seek-bar drag begins; captureSurfaceView
     * falls back to it when the player is null, so it should hold the last known position.
     */
    public long currentPosition;
    /**
     * Created in onCreate and set to null in onDestroy, so every sender checks it first; the
     * meaning of each message number is decoded in PlayerHandler.handleMessage.
     */
    protected PlayerHandler mHandler;
    private AnimationWindow menu_definition_window;
    private PopupWindow menu_definition_window_new;
    /**
     * Index into the speed list last tapped; when the speed popup opens it reads
     * speeds[speedPosition] to highlight a row, so it must stay below the length of doubleSpeed.
     */
    int speedPosition = 0;
    /**
     * Row last picked in the quality popup, starting at 5; on the next opening any value above 4
     * highlights the 流畅 row, because no rebuilt label array is longer than five entries.
     */
    int definePosition = 5;
    /**
     * 视频清晰度数据List
     **/
    private List<Map<String, String>> qualityListData;
    /**
     * Window position of the floating close icon, fetched from PIPWindowManager in openPipWindow;
     * FloatingOnTouchListener shifts it by the same amounts as the video window so the icon stays
     * attached.
     */
    private WindowManager.LayoutParams closeLayoutParams;
    /**
     * 控制返回小窗口的布局参数
     */
    private WindowManager.LayoutParams returnLayoutParams;
    /**
     * 控制悬浮窗口的布局参数
     */
    private WindowManager.LayoutParams layoutParams;
    /**
     * 从倍速界面滑回到主视频界面
     */
    public View backView;
    /**
     * Overlay view supplied by the host; while it is not GONE and the current item's file status
     * is "1", a double tap on the surface does nothing.
     */
    private View rl_file;
    boolean isShowSpeed = false;
    boolean isShowDefinition = false;
    /**
     * Static, so every instance in the process shares one lock state; onDestroy resets it. While
     * true, orientation requests and most gestures are ignored and hideMediaController leaves the
     * panels alone.
     */
    private static boolean screenIsLock=false;
    /**
     * Receives the total duration once the player reaches Prepared.
     */
    MCTimeInterface timeInterface;
    /**
     * Receives seek-bar start, change and stop events so drags count as learning progress;
     * progress changes are not forwarded while a surface swipe is moving the bar.
     */
    SaveRecordInterface saveRecordInterface;
    // save
    public JalnorioVideoRecordListener videoRecordListener;
    /**
     * Told which row was tapped in the chapter popup; the popup is dismissed first.
     */
    public CallPosition callPosition;
    /**
     * Told the item position when the study button is tapped on a locked or prohibited item whose
     * push type is a playable one (courseware, video, audio, video_video, video_image).
     */
    public CallPositionRush callPositionRush;
    /**
     * Called by the buy buttons after the screen lock is released, landscape is left and playback
     * is paused.
     */
    public buyStatus buy_status;
    public ChangeOri changeOri;
    /**
     * Notified on every controller show and hide and when the floating window opens, so the host
     * can track these UI changes.
     */
    public ClickPip clickPip;
    /**
     * Notified on a double tap on the surface, just before play and pause toggle.
     */
    public NoWifiCallBack callBack;
    /**
     * Host listener for play, pause, prepare, skip and completion events; the PIP and video-foot
     * branch of playComplete calls it directly, so it has to be set before an item can reach its
     * end.
     */
    JsonPlayComplete complete;
    //超过该值才判断为touch move，防抖动
    private int threshHold = 54;// 阈值

    private long exitTime = 0;

    /**
     * Guard that stops the speed popup from opening twice; its dismiss listener clears it.
     * showChapterPopWindow also sets and clears this flag, so an open chapter list blocks the
     * speed popup as well.
     */
    boolean isShowSpeed_new = false;
    /**
     * Guard for the quality popup, cleared by that popup's dismiss listener.
     */
    boolean isShowDefinition_new = false;
    boolean isShowCommentPopup = false;
    public SetStartTime setStartTime;
    private PopupWindow menu_comment_popup;
    // 评论
    private WebView commentWebView;

    public interface ClickPip {
        void clickPip();
    }

    public interface ChangeOri {
        void changeOri();
    }

    /**
     * Receives true whenever the buy overlay rl_tobuy is shown and false whenever it is hidden
     * again, in every branch of this class that toggles that overlay.
     */
    public interface GoneWaterMark {
        void goneWater(boolean isUsed);
    }

    public GoneWaterMark goneWaterMark;

    /**
     * Speed labels as strings; the speed popup parses each with Double.valueOf, so every entry
     * must be numeric, and a null or empty array is replaced by a default list.
     */
    public String[] doubleSpeed;
    /**
     * Quality labels produced by matchResult, with null for unmapped levels; matchResult1 only
     * checks whether it contains 超清.
     */
    List<String> listResult = new ArrayList<>();
    /**
     * Set once any level reported by the player is exactly 原画; it makes matchResult1 send 超清, and
     * sometimes 高清, to the 原画 level.
     */
    boolean containBase = false;
    boolean baseBelongHD = false;

    public interface buyStatus {
        void buy();
    }

    public interface SetStartTime {
        void setStartTime(String startTime);
    }

    /**
     * Host hooks for screen modes: toggleFullScreen switches landscape video, toggleFullScreen_
     * switches the in-portrait full layout used by audio and vertical video, and
     * configurationChangedFullScreen runs after a landscape configuration change.
     */
    public interface FullScreenHandler {
        boolean isFullScreen();

        void toggleFullScreen();

        void toggleFullScreen_();

        void configurationChangedFullScreen();
    }

    /**
     * saveRecord is called from onPause, so the learning record is written each time the page goes
     * to the background.
     */
    public interface JalnorioVideoRecordListener {
        void saveRecord();
    }

    public interface JsonPlayComplete {

        //只displayvideo调用
        void completeStatusOnly();

        /**
         * 记录一节课开始播放和结束播放的时间，在播放结束时调用
         *
         * @param begin 开始时间
         * @param end   结束时间
         */
        void allComplete(long begin, long end);

        /**
         * 记录单个视频播放和结束记录的时间，在播放结束时调用
         *
         * @param begin       开始时间
         * @param end         结束时间
         * @param isCompleted 是否完成整个视频
         */
        void complete(long begin, long end, boolean isCompleted);

        /**
         * 播放的时候调用
         */

        void play();

        /**
         * 暂停的时候调用
         */

        void pause();

        /**
         * prepare的时候调用
         */
        void prepared(boolean playWhenReady);

        /**
         * seekto的时在打开无网络情况下禁止拖动
         */
        public void skip(int position, int max);

    }

    //获取初始位置
    public interface CallPosition {
        void call_position(int position);
    }

    //点击时传值
    public interface CallPositionRush {
        void call_positionRush(int position);
    }

    //无网状态回调返回的监听
    public interface NoWifiCallBack {
        void nowifi();
    }

    /**
     * afterSeekTo receives the position actually used, in milliseconds, after a seek-bar release
     * or a surface swipe; clamped targets arrive already clamped.
     */
    public interface SeekToHandler {
        void afterSeekTo(int currentSecond);
    }

    /**
     * 控制面板隐藏显示的监听
     */
    public interface ControllerViewHideShowListener {
        void onHideMediaController();

        void onShowMediaController();
    }

    private SeekToHandler mSeekToHandler;

    private ListView speed_list_view;
    /**
     * True between the start and end of a seek-bar drag; setProgress returns early and message 2
     * stops rescheduling while it is set, so the player cannot move the thumb under the finger.
     */
    protected boolean mDragging;
    /**
     * Shared by stringForTime, which clears the builder before each format so one result does not
     * carry over into the next.
     */
    protected StringBuilder mFormatBuilder;
    protected Formatter mFormatter;
    protected boolean videoCanDrag;
    /**
     * When true, reaching Prepared starts playback unless a video head clip is playing;
     * setAutoStart writes it.
     */
    protected boolean mPlayWhenReady = true;
    /**
     * Set when updatePausedOrPlay runs on a paused page, so that the first call after resume
     * applies setPlayState once and then clears it.
     */
    protected boolean should_start_when_resume = false;
    /**
     * 当屏幕 onPause 时是否暂停视频播放, 默认为 true.
     */
    protected boolean pausePlayWhenOnPaused = true;
    /**
     * True from onPause until onResume; setPlayState chooses its pause or resume branch from it.
     */
    protected boolean mPaused = false;
    /**
     * Used only to read the active network; refreshNetworkInfo stores the result in mNetworkInfo,
     * where null means no connection and blocks network loading.
     */
    protected ConnectivityManager mConnectivityManager;
    protected NetworkInfo mNetworkInfo;
	/**
	 * 是否允许使用蜂窝网络
	 */
    protected boolean allowsCellularAccess;
    /**
     * True while a horizontal surface swipe is under way; the seek listener then skips drawing
     * record segments and forwarding progress, because the swipe's own seek also fires progress
     * changes.
     */
    protected boolean isTouchMoving;
    protected ControllerViewHideShowListener mControllerViewHideShowHandler;
    protected FullScreenHandler mFullScreenHandler;

    /**
     * 上次调整画面时的视频宽高与容器宽高
     */
    private int selectedIndex = -1;
    /**
     * Together with selectedIndex these cache the video width and height and the container width
     * and height last seen by adjustVideoSize; -1 differs from any non-negative size, so the first
     * call always recomputes.
     */
    private int lastPosition = -1;
    private int savedSpeedPosition = -1;
    private int savedDefinePosition = -1;

    private TextView tv_vol;
    private VerticalProgressBar verProgress;
    private ImageView iv_vol_change;
    private ImageView iv_vol_max;
    private ImageView iv_vol_min;
    /**
     * Highest STREAM_MUSIC index, read once in onCreate; changeVolumeSlide scales swipe fractions
     * by it.
     */
    private int mMaxVolume, current_volume = -1;
    /**
     * current_brightness is re-read from the window on each slide; volume_changed collects
     * fractional volume steps between slides until at least one whole step has built up.
     */
    private float current_brightness = -1, volume_changed = 0, light_changed = 0;
    //用于计算触屏滑动手势，以决定是seekTo或者调节音量亮度,上一次的位置
    private float mLastMotionX;
    private float mLastMotionY;
    // 保证注册和反注册成对调用
    private boolean mScreenReceiverRegistered = false;
    /**
     * Built lazily in onPause and registered there, then unregistered in onResume and onDestroy,
     * so screen on and off are observed only while the page is paused.
     */
    private BroadcastReceiver mScreenReceiver;
    /**
     * Static, so the double-tap window of isFastDoubleClick is shared by all instances.
     */
    private static long lastClickTime;
    private AudioManager mAudioManager;
    /**
     * User toggle for barrage display; it starts true and flips on each barrage button tap, but
     * only when BaseConstants.bulletSwitch allows barrages.
     */
    private boolean mIsOpenBarrage = true;
    /**
     * True after the barrage bar is tapped or the keyboard opens; the delayed focus handler of
     * etBarrage opens the release input only when it is set.
     */
    private boolean isClickEtBarrage;

    /**
     * Static and public, so the flag is global to the process and not tied to this fragment's
     * lifetime.
     */
    // 是否支持倍速
    public static boolean isShowSpeed_vertical = false;

    private ListView listView;

    /**
     * Static text view written by message 101010 with the String in msg.obj.
     */
    private static TextView mNetwork_speed;
    private NetSpeedTimer mNetSpeedTimer;

    /**
     * Set by seekToAtEnd and cleared by seekTo; the value is handed to complete.prepared when the
     * item is prepared.
     */
    private boolean isComplete;
    /**
     * Main-looper handler for the delayed floating-window show; onResume and onDestroy drop its
     * callbacks so a post from an earlier PIP request cannot open a window later.
     */
    private final android.os.Handler pipWindowHandler = new android.os.Handler(Looper.getMainLooper());
    private View commentOutsideMaskView;

    /**
     * Created once in onResume with openAutomaticPipWindow as its callback and closed in
     * onDestroy.
     */
    private PlayerBackgroundObserver backgroundObserver;
    private FrameLayout fl_left;
    private FrameLayout fl_right;
    private ImageView iv_lin_pip;
    private RelativeLayout lin_pip;
    private Activity mActivity;
    /**
     * View supplied by setVideoPlayerView; this is the view moved into the floating window, and
     * the delayed show in openPipWindow does nothing while it is null.
     */
    private BigVideoPlayViewVertical mBigVideoPlayerView;
    private Bitmap mBitmap;
    // 完成倒计时的handler
    private Handler mCompleteCircleProgressHandler;
    /**
     * Completion countdown value from 0 to 98, raised by 2 on each 50 ms tick; 49 ticks, about
     * 2.45 s, pass before allComplete fires.
     */
    private int mCompleteCircleProgress = 0;
    private final int HANDLER_VIDEO_COMPLETE_PROGRESS = 1;
    private Handler mHandlerProgress;
    private TCInputTextMsgDialog mInputTextMsgDialog;
    private View.OnTouchListener mOnTouchListener;
    private View.OnTouchListener mRootViewTouchListener;
    private OrientationHelper mOr;
    //小节名称
    private String mSectionName;
    private String mTitle;
    //获取本地播放历史 当前播放的进度
    private String seekTime;
    /**
     * Read from preferences in onCreateView, then replaced in initViews when
     * BaseConstants.THEMECOLOR_STRING has the #RRGGBB form; the popups call startsWith and
     * Color.parseColor on it, so it must not be null.
     */
    private String themeColor;
    private int progress = 0;

    boolean isShowDialog_delay = false;
    /**
     * Position in qualityListData last tried by the automatic fallback in message 7; -1 means none
     * tried yet, and picking a fixed quality puts it back to -1.
     */
    private int mAutoQualityPosition = -1;
    /**
     * Last sensor range acted on: 0, 90, 270 or ORIENTATION_UNKNOWN; repeated readings inside the
     * same range return early.
     */
    private int mOrientation = 0;

    /**
     * Seek-bar listener: it draws watched segments during playback and, on release, decides where
     * playback may go according to the drag and trial rules.
     */
    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Keeps the segment painter's bar width in step with the seek bar before any segment
            // is drawn.
            if (isFullScreen()) {
                progressPaint.setBarWidth(seekBar.getWidth());
            } else {
                progressPaint.setBarWidth(seekBar.getWidth());
            }
            // The bar runs from 0 to 1000 (set in initViews), so position = duration × progress /
            // 1000; for example 600000 ms × 250 / 1000 = 150000 ms.
            long duration = mPlayer.getDuration();
            long newPosition = (duration * seekBar.getProgress()) / 1000L;
            MediaLineModel mediaLineModel = new MediaLineModel();
            // A user drag only keeps the controller shown; progress set by the player instead adds
            // a watched segment from the seekTime start to the current position.
            if (fromUser) {
                showMediaController();
            } else {
                // seekTime is in seconds and is scaled to milliseconds; no segment is drawn while
                // a surface swipe is moving the bar.
                if (seekTime != null) {
                    if (!isTouchMoving) {
                        mediaLineModel.startIndex = Long.parseLong(seekTime) * 1000L;
                        mediaLineModel.endIndex = newPosition;
                        mediaLineModel.duration = duration;
                        LogUtil.e("onProgressChanSged", "startIndex = " + mediaLineModel.startIndex + "     endIndex = " + mediaLineModel.endIndex);
                        progressPaint.drawRecordList.add(mediaLineModel);
                        progressPaint.update();
                    }
                }
            }

            // 拖动滚动条也记学习记录
            if (saveRecordInterface != null && !isTouchMoving) {
                saveRecordInterface.progressChanged(seekBar, mPlayer.getDuration(), fromUser);
            }

            // All three time labels show the position derived from the thumb, not the player's
            // position, so they follow the finger during a drag.
            if (mCurrentTime != null)
                mCurrentTime.setText(stringForTime((int) newPosition));
            if (tv_seek_currentTime != null){
                tv_seek_currentTime.setText(stringForTime((int) newPosition));
            }
            if (mCurrentTimeFull != null)
                mCurrentTimeFull.setText(stringForTime((int) newPosition));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // In vertical-full portrait the seek-time overlay replaces the title, chapter, barrage
            // bar, speed, quality and right column during the drag; onStopTrackingTouch shows them
            // again.
            if(lin_seek_parent != null && llFsRightControl != null && tvName != null && tvChapter != null && rlBarrage != null && mTvRatio != null && mTvResolution != null){
                if (BaseConstants.isVerticalFull && !isFullScreen_()) {
                    lin_seek_parent.setVisibility(View.VISIBLE);
                    tvName.setCustomVisibility(View.INVISIBLE);
                    tvChapter.setCustomVisibility(View.INVISIBLE);
                    rlBarrage.setVisibility(View.INVISIBLE);
                    mTvRatio.setVisibility(View.INVISIBLE);
                    mTvResolution.setVisibility(View.INVISIBLE);
                    llFsRightControl.setVisibility(View.INVISIBLE);
                }
            }
            changeLayout(true);
            // The position before the drag raises LargestTime, the furthest point reached, which
            // later limits drags when dragging is not free.
            currentPosition = mPlayer.getCurrentPosition();

            if (currentPosition >= BaseConstants.LargestTime) {
                BaseConstants.LargestTime = currentPosition;
            }
            showMediaController();
            mDragging = true;
            // Stops the once-per-second progress refresh so it cannot move the thumb while the
            // finger is on it.
            mHandler.removeMessages(2);
            if (saveRecordInterface != null) {
                saveRecordInterface.trackSeekBar(seekBar, mPlayer.getDuration());
            }
        }

        @SuppressLint("ResourceType")
        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (ibBigplay != null) ibBigplay.setVisibility(View.GONE);
            if(lin_seek_parent != null && llFsRightControl != null && tvName != null && tvChapter != null && rlBarrage != null && mTvRatio != null && mTvResolution != null){
                if (BaseConstants.isVerticalFull && !isFullScreen_()) {
                    lin_seek_parent.setVisibility(View.GONE);
                    tvName.setCustomVisibility(View.VISIBLE);
                    tvChapter.setCustomVisibility(View.VISIBLE);
                    if (rlBarrage != null){
                        rlBarrage.setVisibility(View.VISIBLE);
                    }
                    if (mTvRatio != null){
                        mTvRatio.setVisibility(View.VISIBLE);
                    }
                    // The quality label comes back only for video items; audio keeps it hidden.
                    if (!TextUtils.isEmpty(mType)) {
                        if (mType.equals("video")) {
                            if (mTvResolution != null){
                                mTvResolution.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    if (llFsRightControl != null){
                        llFsRightControl.setVisibility(View.VISIBLE);
                    }
                }
            }
            changeLayout(false);
            mDragging = false;
            long duration = mPlayer.getDuration();
            long newPosition = (duration * seekBar.getProgress()) / 1000L;

            // With free dragging or a download screen only the trial limit applies: with
            // trialDuration 60 s, a drop at 90 s seeks to 60000 ms, pauses and shows the buy
            // overlay.
            if (BaseConstants.dragControl || BaseConstants.isDownloadScreen) { // 拖拽可控,控制视频进度，只受免费试看控制
                BaseConstants.setNewStartTime = false;
                mLoadingView.setVisibility(View.GONE);
                if (BaseConstants.isTryWatch && trialDuration < newPosition / 1000 && !BaseConstants.userStatus) {
                    seekTo(trialDuration * 1000);
                    pause();
                    rl_tobuy.setVisibility(View.VISIBLE);

                    if (goneWaterMark != null) {
                        goneWaterMark.goneWater(true);
                    }
                } else {
                    // Inside the limit the seek is applied, and a paused player is started again,
                    // resuming the animation for audio items.
                    rl_tobuy.setVisibility(View.GONE);
                    if (goneWaterMark != null) {
                        goneWaterMark.goneWater(false);
                    }
                    seekTo((int) newPosition);
                    if (!mPlayer.isPlaying()) {
                        mPlayer.start();
                        updatePausePlay();
                        if (getType().equals("audio")) {
                            if (ivAudioEllipse != null) ivAudioEllipse.playAnimation();
                        }
                    }
                }
            } else { // 拖拽不可控,控制视频进度，分免费试看和不免费试看两种情况
                if (BaseConstants.isTryWatch && BaseVerticalFragment.trialDuration <= BaseConstants.LargestTime / 1000L && !BaseConstants.userStatus) { // 免费试看，最大进度已达试看时长，用户未购买
                    if (newPosition / 1000L <= BaseVerticalFragment.trialDuration) { // 拖拽的进度小于免费试看时间时，拖拽有效
                        seekTo((int) newPosition);
                    } else { // 拖拽的进度大于免费试看时间时，拖拽无效
                        // seekTo takes milliseconds, so the trial limit in seconds is multiplied
                        // by 1000.
                        seekTo(BaseVerticalFragment.trialDuration * 1000);
                        pause();
                        rl_tobuy.setVisibility(View.VISIBLE);
                        if (goneWaterMark != null) {
                            goneWaterMark.goneWater(true);
                        }
                    }
                } else if (BaseConstants.isTryWatch && BaseVerticalFragment.trialDuration > BaseConstants.LargestTime / 1000L && !BaseConstants.userStatus) { // 免费试看未及时间上限，用户未购买
                    if (newPosition / 1000L > BaseVerticalFragment.trialDuration) { // 跳过免费试看时间
                        // Crossing the trial limit sends playback back to LargestTime rather than
                        // to the limit, because the viewer has not yet watched up to the limit.
                        seekTo((int)BaseConstants.LargestTime);
                        newPosition = BaseConstants.LargestTime;
                        pause();
                        rl_tobuy.setVisibility(View.VISIBLE);
                        if (goneWaterMark != null) goneWaterMark.goneWater(true);
                    } else if (newPosition / 1000L > BaseConstants.LargestTime / 1000L) { // 拖拽超过最大进度，重置到最大进度处
                        seekTo((int)BaseConstants.LargestTime);
                        newPosition = BaseConstants.LargestTime;
                        // The toast call takes a flag that is true for landscape and false for
                        // portrait.
                        if (isFullScreen_()) {
                            CustomToast.INSTANCE.showToastForVertical(getActivity(), "当前视频不允许拖动呦~", true);
                        } else {
                            CustomToast.INSTANCE.showToastForVertical(getActivity(), "当前视频不允许拖动呦~", false);
                        }
                    } else {
                        seekTo((int) newPosition);
                    }
                } else {
                    if (newPosition <= BaseConstants.LargestTime) { // 拖拽进度小于最大进度
                        BaseConstants.setNewStartTime = false;
                        mLoadingView.setVisibility(View.GONE);
                        // The same trial check as in the free-drag branch, applied once the drop
                        // lies inside the watched range.
                        if (BaseConstants.isTryWatch && trialDuration < newPosition / 1000 && !BaseConstants.userStatus) {
                            seekTo(trialDuration * 1000);
                            pause();
                            rl_tobuy.setVisibility(View.VISIBLE);

                            if (goneWaterMark != null) {
                                goneWaterMark.goneWater(true);
                            }
                        } else {
                            rl_tobuy.setVisibility(View.GONE);
                            if (goneWaterMark != null) {
                                goneWaterMark.goneWater(false);
                            }
                            seekTo((int) newPosition);
                            if (!mPlayer.isPlaying()) {
                                mPlayer.start();
                                updatePausePlay();
                                if (getType().equals("audio")) {
                                    if (ivAudioEllipse != null) ivAudioEllipse.playAnimation();
                                }
                            }
                        }
                    } else { // 拖拽进度大于最大进度
                        rl_tobuy.setVisibility(View.GONE);
                        if (goneWaterMark != null) {
                            goneWaterMark.goneWater(false);
                        }
                        // Past the furthest watched point: the controller hides, playback returns
                        // to LargestTime and setNewStartTime becomes true, while accepted drags
                        // set it to false.
                        hideMediaController();
                        seekTo((int) BaseConstants.LargestTime);
                        newPosition = BaseConstants.LargestTime;
                        BaseConstants.setNewStartTime = true;
                        if (isFullScreen()) {
                            CustomToast.INSTANCE.showToastForVertical(getActivity(), "当前视频不允许拖动呦~", true);
                        } else {
                            CustomToast.INSTANCE.showToastForVertical(getActivity(), "当前视频不允许拖动呦~", false);
                        }
                    }
                }
            }

            // newPosition may have been clamped above, so the handler receives the position that
            // was actually applied.
            if (mSeekToHandler != null) {
                mSeekToHandler.afterSeekTo((int) newPosition);
            }
                if (fl_left != null || fl_right != null) {
                    fl_left.setVisibility(View.GONE);
                    fl_right.setVisibility(View.GONE);
                }

            if (saveRecordInterface != null) {
                saveRecordInterface.afterTrackSeekbar(seekBar, mPlayer.getDuration());
            }
            // Stores the final position in seconds and adds a zero-length segment there, so the
            // next progress update from the player draws a segment starting at this point.
            seekTime = String.valueOf(newPosition / 1000L);
            progressPaint.drawRecordList.add(new MediaLineModel(newPosition, newPosition, duration));
            progressPaint.update();
        }
    };

    /**
     * Public no-argument constructor, which Android needs to recreate the fragment.
     */
    public JalnorioJsonPlayPlayerFragmentVertical() {
    }

    /**
     * Adds the text as a barrage one second after the current position, passing true, the value
     * setDanMuHasList uses when getCurLoginId equals getLoginId. It then clears the input and
     * restarts the barrage view at the player position; when the player is paused, message 9
     * pauses the barrage again 100 ms later so it does not scroll over a still frame.
     */
    private void addDanmuContent(String s) {
        addBarrage(s, true, (int) (mPlayer.getCurrentPosition() / 1000 + 1));
        etBarrageRelease.setText("");
        if (danmakuView != null) {
            danmakuView.start(mPlayer.getCurrentPosition());
        }
        if (!mPlayer.isPlaying()) {
            mHandler.sendEmptyMessageDelayed(9, 100);
        }
    }

    /**
     * Formats bytes per second with two decimals cut off by integer division: 1234567 B/s gives
     * 1234567×100/1000/1000 = 123, shown as 1.23MB/s, and 1500 B/s gives 1.5KB/s. The tests are
     * strict, so exactly 1000 B/s prints as 1000B/s.
     */
    public static String getSpeedStr(long speed){
        if(speed > (1000 * 1000)){
            return (double)(speed*100/1000/1000) / 100 + "MB/s";
        }else if(speed > 1000){
            return (double)(speed*100/1000) / 100 + "KB/s";
        }else{
            return speed + "B/s";
        }
    }

    /**
     * True when this tap comes 1 to 499 ms after the last recorded tap; on true the timestamp is
     * not updated, so a third quick tap is measured against the same first tap. A zero or negative
     * gap, as after a clock change, counts as a single tap.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }



    /**
     * Removes the comment web view and its mask only when they are still children of mRootView,
     * then clears the popup flag and asks likeStatus to close its comment view.
     */
    private void hideCommentPanel() {
        if (commentWebView != null && commentWebView.getParent() == mRootView) {
            mRootView.removeView(commentWebView);
            commentWebView = null;
        }
        if (commentOutsideMaskView != null && commentOutsideMaskView.getParent() == mRootView) {
            mRootView.removeView(commentOutsideMaskView);
            commentOutsideMaskView = null;
        }
        BaseConstants.isShowCommentPopup = false;
        if (null != likeStatus) {
            likeStatus.closeComment();
        }
    }

    /**
     * Creates a handler that delivers to this fragment's handleMessage and starts the completion
     * countdown with message 1 after 50 ms.
     */
    private void initCircleProgress(){
        mCompleteCircleProgressHandler = new Handler(this);
        mCompleteCircleProgressHandler.sendEmptyMessageDelayed(1, 50);
    }

    /**
     * Builds the notice list over the player: the adapter's skip callback goes to complete.skip,
     * the list uses a slide-left item animator, and rlNotices is brought to the front so notices
     * draw above the other overlays.
     */
    private void initNoticesLayout(){
        videoNoticeAdapter = new VideoNoticeAdapter(BaseConstants.mainActivity);
        videoNoticeAdapter.setVideoCreditsListener(new VideoNoticeAdapter.VideoCreditsListener() {
            @Override
            public void skip(int leftTime, int skipTime) {
                complete.skip(leftTime,skipTime);
            }
        });
        rvNotices = (RecyclerView) mRootView.findViewById(R.id.rv_notices);
        rlNotices = (RelativeLayout) mRootView.findViewById(R.id.rl_notices);
        rlNotices.bringToFront();
        rvNotices.setItemAnimator(new SlideInOutLeftItemAnimator(rvNotices));
        rvNotices.setLayoutManager(new LinearLayoutManager(BaseConstants.mainActivity));
        rvNotices.setAdapter(videoNoticeAdapter);
    }


    /**
     * Applies the rate and writes the label onto both speed views; nothing happens while the
     * player is null.
     */
    public void setPlayBackRate(double speed, String title) {
        if (mPlayer != null) {
            mPlayer.setPlayBackRate(speed);
            setSpeedText(title);
        }
    }

    /**
     * 锁屏或屏幕熄灭时调用
     */
    private void onScreenLocked() {
        // Called by the screen receiver on ACTION_SCREEN_OFF; it pauses only when floating
        // playback is active and the player is playing.
        if (BaseConstants.isInPip) {
            if (null != mPlayer && mPlayer.isPlaying()) {
                pipPause();
            }
        }
    }


    private void pipPause1(){
        BaseConstants.isPaused = true;
        mPlayer.pause();
        changeLayout(true);
        iv_pip_pause.setImageResource(R.mipmap.pip_play);
    }

    /**
     * 将分辨率名称转换为清晰度名称，无法识别时返回null
     */
    private String matchResult(List<String> list ,String result){
        String s = null;
        String low = "流畅";
        String midd = "高清";
        String high = "超清";
        String base = "原画";
        if (TextUtils.equals("240P", result)) {
            s = low;
        } else if (TextUtils.equals("144P", result)) {
            s = low;
        } else if (TextUtils.equals("480P", result)) {
            s = midd;
        } else if (TextUtils.equals("360P", result)) {
            s = midd;
        } else if (TextUtils.equals("720P", result)) {
            s = high;
        } else if (TextUtils.equals("音频", result)) {
            s = low;
        } else if (TextUtils.equals(base, result)) {
            s="原画";
        }
        return s;
    }

    /**
     * 返回清晰度对应的分辨率在数组中的下标，找不到时返回0
     */
    private int matchResult1(List<String> list ,String result,String temp[]){
        String low = "流畅";
        String midd = "高清";
        String high = "超清";
        String base = "原画";
        String str1 = null;
        int pos= 0;
        if (TextUtils.equals(low, result)) {
            if (Arrays.asList(temp).contains("240P")) {
                str1 = "240P";
            } else if (Arrays.asList(temp).contains("144P")) {
                str1 = "144P";
            }
        } else if (TextUtils.equals(midd, result)) {
            if (list.contains("超清")||!containBase) {
                if (Arrays.asList(temp).contains("480P")) {
                    str1 = "480P";
                } else if (Arrays.asList(temp).contains("360P")) {
                    str1 = "360P";
                }
            } else {
                str1 = base;
            }
        } else if (TextUtils.equals(high, result)) {
            if (containBase) {
                str1 = base;
            } else {
                if (Arrays.asList(temp).contains("720P")) {
                    str1 = "720P";
                }
            }
        }
        for (int i=0; temp != null && i<temp.length; i++) {
            if (TextUtils.equals(str1,temp[i])) {
                pos = i;
            }
        }
        return pos;
    }

    private int matchResult2(List<String> list ,String result,String temp[]){
        String low = "流畅";
        String midd = "高清";
        String high = "超清";
        String str1 = null;
        int pos= 0;
        if (TextUtils.equals(low, result)) {
            if (Arrays.asList(temp).contains("流畅")) {
                str1 = low;
            }
            else if(Arrays.asList(temp).contains("流畅")){
                str1 = low;
            }
        } else if (TextUtils.equals(midd, result)) {
            if (list.contains("超清")||!containBase) {
                if (Arrays.asList(temp).contains("高清")){
                    str1 = midd;
                } else if(Arrays.asList(temp).contains("高清")) {
                    str1 = midd;
                }
            } else {
                str1 = high;
            }
        } else if (TextUtils.equals(high, result)) {
            if (containBase ||Arrays.asList(temp).contains("超清")) {
                str1 = high;
            }
        }
        for (int i=0; i<temp.length; i++) {
            if (TextUtils.equals(str1,temp[i])) {
                pos = i;
            }
        }
        return pos;
    }


    /**
     * 初始化 ScreenReceiver
     */
    private void initScreenReceiver() {
        // Routes ACTION_SCREEN_OFF to onScreenLocked and ACTION_SCREEN_ON to onScreenUnlocked; the
        // receiver is only built here and registered separately.
        mScreenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    onScreenLocked();
                } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                    onScreenUnlocked();
                }
            }
        };
    }


    /**
     * Registers on the shared main activity, not on getActivity(), and only once: the flag blocks
     * a second registration, and it stays false when there is no activity, so a later call can try
     * again.
     */
    private void registerScreenReceiver() {
        if (mScreenReceiver != null && !mScreenReceiverRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            Activity activity = BaseConstants.mainActivity;
            if (activity != null) {
                activity.registerReceiver(mScreenReceiver, filter);
                mScreenReceiverRegistered = true;
            }
        }
    }

    /**
     * Lays out the end-of-item panel. In landscape outside PIP it shows replay, previous and next,
     * with margins that push next to the right; otherwise it shows the circular countdown and
     * hides the controller.
     */
    private void setCompleteProgressUI() {
        rlCompletion.setVisibility(View.VISIBLE);
        if (isFullScreen_() && !BaseConstants.isInPip) {
            rlPlayNext.setVisibility(View.GONE);

            ivFullReplay.setVisibility(View.VISIBLE);
            ivFullPrev.setVisibility(View.VISIBLE);
            tvFullNext.setVisibility(View.VISIBLE);
            tvFullPrev.setVisibility(View.VISIBLE);
            tvFullReplay.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams fl_play_next_params = (RelativeLayout.LayoutParams) flPlayNext.getLayoutParams();
            fl_play_next_params.setMargins(DensityUtil.dip2px(BaseConstants.mainActivity, 100), 0, 0, 0);
            flPlayNext.setLayoutParams(fl_play_next_params);

            RelativeLayout.LayoutParams full_next_params = (RelativeLayout.LayoutParams) tvFullNext.getLayoutParams();
            full_next_params.setMargins(DensityUtil.dip2px(BaseConstants.mainActivity, 110), DensityUtil.dip2px(BaseConstants.mainActivity, 24),
                    0, 0);
            tvFullNext.setLayoutParams(full_next_params);
            // Last-page test: with viewPagerVideoSize 5 the last index is 4, so a position of 4 or
            // more has no next item and the next button becomes a greyed 最后一节 label with no click
            // listener.
            if (BaseConstants.viewPagerPosition >= BaseConstants.viewPagerVideoSize - 1) {
                flPlayNext.setVisibility(View.VISIBLE);
                flPlayNext.setOnClickListener(null);
                ivPlayNext.setImageResource(R.mipmap.verticalvideo_nonext);
                tvFullNext.setText("最后一节");
                tvFullNext.setTextColor(getResources().getColor(R.color.video_no_next));
            } else {
                flPlayNext.setVisibility(View.VISIBLE);
            }
        } else {
            flPlayNext.setVisibility(View.VISIBLE);
            rlPlayNext.setVisibility(View.VISIBLE);
            hideMediaController();

            ivFullReplay.setVisibility(View.GONE);
            ivFullPrev.setVisibility(View.GONE);
            tvFullNext.setVisibility(View.GONE);
            tvFullPrev.setVisibility(View.GONE);
            tvFullReplay.setVisibility(View.GONE);

            // Before the last page the countdown ring and 即将播放下一节 are shown; on the last page the
            // ring hides and the text reads 已看完最后一节.
            if (BaseConstants.viewPagerPosition < BaseConstants.viewPagerVideoSize - 1) {
                progressBarView.setVisibility(View.VISIBLE);
                tvNext.setText("即将播放下一节");
            } else {
                progressBarView.setVisibility(View.GONE);
                tvNext.setText("已看完最后一节");
            }

            RelativeLayout.LayoutParams fl_play_next_params = (RelativeLayout.LayoutParams) flPlayNext.getLayoutParams();
            fl_play_next_params.setMargins(0, 0, 0, 0);
            flPlayNext.setLayoutParams(fl_play_next_params);

            RelativeLayout.LayoutParams full_next_params = (RelativeLayout.LayoutParams) tvFullNext.getLayoutParams();
            full_next_params.setMargins(0, 0, 0, 0);
            tvFullNext.setLayoutParams(full_next_params);
            // On the last page the next icon becomes a 72 dp replay icon that uses this fragment
            // as its click listener, so a tap reaches the fl_playnext branch of onClick and
            // replays.
            if (BaseConstants.viewPagerPosition >= BaseConstants.viewPagerVideoSize - 1) {
                progressBarView.setVisibility(View.GONE);
                ivPlayNext.setImageResource(R.mipmap.verticalvideo_last_replay);
                flPlayNext.setOnClickListener(this);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ivPlayNext.getLayoutParams();
                params.width = AppUtils.dp2px(BaseConstants.mainActivity, 72);
                params.height = AppUtils.dp2px(BaseConstants.mainActivity, 72);
                ivPlayNext.setLayoutParams(params);
            }
        }
    }

    /**
     * Builds the chapter groups only while mobileOSes is empty; the caller must set it to a list
     * first, as showChapterPopWindow does. Each section with items becomes a MobileOS, and its
     * items get a group index that counts only non-empty sections: sections of sizes 2, 0 and 3
     * give indexes 0 and 1.
     */
    private void setData() {
        if (null == mobileOSes||mobileOSes.size()==0) {
            if (null == mVerticalVideoDirectoryModel) {
                return;
            }
            List<VerticalVideoSectionListModel> list = mVerticalVideoDirectoryModel.getItemList();
            int count = -1;
            for (int i = 0; i < list.size(); i++) {
                VerticalVideoSectionListModel model = list.get(i);
                List<VerticalVideoItemModel> childModelList = model.getItemList();
                if (null != childModelList && childModelList.size() != 0) {
                    count++;
                    for (int j = 0; j < childModelList.size(); j++) {
                        childModelList.get(j).setGroupPosition(count);
                    }
                    mobileOSes.add(new MobileOS(model.getItemName(), childModelList));
                }
            }
        }
    }
    /**
     * 自动开启画中画模式
     */
    private void openAutomaticPipWindow() {
        // Called from the background observer; any failing guard skips quietly: page destroyed,
        // already in PIP, paused by the user, subject or continue-study dialog active, a non-video
        // item, a locked or non-interactive screen, no overlay permission, or the ZDXC preference
        // off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (BaseConstants.playerPageDestroy || BaseConstants.isInPip ||
                    BaseConstants.isPaused || BaseConstants.playerSubjectStatus || BaseConstants.continueStudyDialogIsShow ||
                    !"video".equals(mType)) {
                return;
            }
            if (mPlayer == null) {
                return;
            }
            if (keyguardManager.isKeyguardLocked() || keyguardManager.inKeyguardRestrictedInputMode()) {
                return;
            }
            if (!mPowerManager.isInteractive()) {
                return;
            }
            if (!Settings.canDrawOverlays(BaseConstants.mainActivity)) {
                return;
            }
            if (SharedPreferencesUtil.getBooleanData(BaseConstants.mainActivity, "ZDXC", Boolean.FALSE)) {
                openPipWindow();
            }
        }
    }

    /**
     * Adds one map per distinct mapped label, and only when the player reports at least two
     * levels; 自动 is appended last in every case. Unmapped levels add nothing to the menu but still
     * add null to listResult, and a level named exactly 原画 sets containBase. For example 240P,
     * 144P, 720P give 流畅, 超清, 自动, because the second 流畅 map equals the first.
     */
    private void initDefinatinos(String str[], List<Map<String,String>> list, String keyword){
        if (null != str) {
            if (str.length >= 2) {
                for (int i=0; i<str.length ; i++) {
                    Map<String,String> temp = new HashMap<>();
                    String a = matchResult(listResult,str[i]);
                    temp.put(keyword,a);
                    if (!TextUtils.isEmpty(a)) {
                        if (!list.contains(temp)) {
                            list.add(temp);
                        }
                    }
                    listResult.add(a);
                    if (TextUtils.equals(str[i],"原画")) containBase = true;
                }
            }
        }
        Map<String,String> temp = new HashMap<>();
        temp.put(keyword,"自动");
        list.add(temp);
        baseBelongHD = false;
    }

    /**
     * Pause used by PIP controls, screen-off and completion: it sets the global pause flag, which
     * stops setPlayState from restarting playback, pauses the barrage too and shows the play icon
     * on the PIP control.
     */
    private void pipPause() {
        BaseConstants.isPaused = true;
        if (mPlayer != null) {
            mPlayer.pause();
        }

        if (null != danmakuView) {
            danmakuView.pause();
        }
        if (ibBigplay != null) {
            ibBigplay.setVisibility(View.GONE);
        }
        changeLayout(true);
        iv_pip_pause.setImageResource(R.mipmap.pip_play);
    }
    /**
     * Copies the current surface frame into a bitmap and sends sSignFrameEventListener a JSON
     * object with the string from bitmapToBase64 under "file" and the position in seconds under
     * "time". PixelCopy exists only from API 24, so nothing is sent below it. Audio items send an
     * empty "file" even when the copy fails, since there is no picture to send.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void captureSurfaceView() {
        // The position is stored before the asynchronous copy, so the callback reports the moment
        // of the tap rather than the moment the copy finishes.
        if (mPlayer != null) {
            BaseConstants.mCurrentPosition = (int) (mPlayer.getCurrentPosition() / 1000);
        } else {
            BaseConstants.mCurrentPosition = (int) (currentPosition / 1000);
        }
        mBitmap = Bitmap.createBitmap(mSurfaceView.getWidth(), mSurfaceView.getHeight(),
                Bitmap.Config.ARGB_8888);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            PixelCopy.request(mSurfaceView, mBitmap, new PixelCopy.OnPixelCopyFinishedListener() {
                        @Override
                        public void onPixelCopyFinished(int copyResult) {
                            if ((copyResult == PixelCopy.SUCCESS && mType.equals("video") && mBitmap != null) || mType.equals("audio")) {
                                String bitmapString = "";
                                if ("video".equals(mType)) {
                                    bitmapString = bitmapToBase64(mBitmap);
                                }

                                JSONObject jsonObject = new JSONObject();
                                try {
                                    if ("video".equals(mType)) {
                                        jsonObject.put("file", bitmapString);
                                    } else {
                                        jsonObject.put("file", "");
                                    }
                                    jsonObject.put("time", BaseConstants.mCurrentPosition);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (null != VideoConfig.sSignFrameEventListener) {
                                    VideoConfig.sSignFrameEventListener.invokeAndKeepAlive(jsonObject);
                                }
                            }
                        }
                    },
                    new Handler());
        }
    }

    /**
     * 重新播放当前视频
     */
    private void replayCurrentVideo() {
        // Stops the countdown first so message 1 cannot call allComplete after the replay starts,
        // then rewinds the player and the barrage to 0 and hides both completion panels.
        BaseConstants.isShowCompletionProgress = false;
        if (null != mCompleteCircleProgressHandler) {
            mCompleteCircleProgressHandler.removeMessages(1);
        }
        mCompleteCircleProgress = 0;
        if (getType().equals("audio")) {
            if (ivAudioEllipse != null) {
                ivAudioEllipse.playAnimation();
            }
        }
        seekTime = "0";
        mPlayer.seekTo(0L);
        if (null != danmakuView) {
            danmakuView.seekTo(0l);
        }
        mPlayer.start();
        rlCompletion.setVisibility(View.GONE);
        rlPlayNext.setVisibility(View.GONE);
    }

    /**
     * 设置播放状态
     */
    private void setPlayState() {
        // Paused page: player and barrage pause unless the item is audio and the HTBF preference
        // is set. In PIP the controls are instead matched to whether the player is playing, and
        // outside PIP the big play button appears.
        if (mPaused) {
            if (!BaseConstants.isInPip) {
                if (!mType.equals("audio") ||
                        !SharedPreferencesUtil.getBooleanData(BaseConstants.mainActivity, "HTBF", false)) {

                    if (mPlayer != null) {
                        mPlayer.pause();
                    }
                    if (danmakuView != null) {
                        danmakuView.pause();
                    }

                }
            } else {
                if (!mPlayer.isPlaying()) {
                    if (mPlayer != null) {
                        mPlayer.pause();
                    }
                    if (danmakuView != null) {
                        danmakuView.pause();
                    }
                    ibBigplay.setVisibility(View.GONE);
                    iv_pip_pause.setImageResource(R.mipmap.pip_play);
                } else {
                    mPlayer.start();
                    if (danmakuView != null) {
                        danmakuView.resume();
                    }
                    ibBigplay.setVisibility(View.GONE);
                    iv_pip_pause.setImageResource(R.mipmap.pip_pause);
                }

            }
            if (!BaseConstants.isInPip) {
                ibBigplay.setVisibility(View.VISIBLE);
            }

        } else {
            // Resumed page: playback restarts only when the user has not paused and no head or
            // foot clip is playing, and not while the continue-study dialog is open; otherwise the
            // paused state is kept and shown.
            if (!BaseConstants.isPaused && !BaseConstants.isPlayingVideoFoot && !BaseConstants.isPlayingVideoHead) {
                if (!BaseConstants.continueStudyDialogIsShow) {
                    if (mPlayer != null) {
                        mPlayer.start();

                    }
                    if (danmakuView != null) {
                        danmakuView.start();
                    }
                }
                if (ibBigplay != null) {
                    ibBigplay.setVisibility(View.GONE);
                }
                changeLayout(false);
            } else {
                if (!mType.equals("audio") ||
                        !SharedPreferencesUtil.getBooleanData(BaseConstants.mainActivity, "HTBF", false)) {

                    if (mPlayer != null) {
                        mPlayer.pause();
                    }
                    if (danmakuView != null) {
                        danmakuView.pause();
                    }
                    if (ibBigplay != null) {
                        ibBigplay.setVisibility(View.VISIBLE);
                    }
                    changeLayout(true);

                }
            }
            iv_pip_pause.setImageResource(R.mipmap.pip_pause);

        }
    }


    /**
     * Logs, switches the player's level, updates both quality labels unless d is true (the
     * automatic fallback passes true), then shows the controller.
     */
    private void setmQuality(int selectedIndex, String s, boolean d) {
        LogUtil.w("JsonPlayPlayerFragVertical", "onLoading5 Buffering  ret: " + s);
        if (mPlayer != null) {
            // selectedIndex is the index of the label's resolution in the player's levels (see
            // matchResult1). "自动" leaves the quality unchanged. The flag d set to true keeps the
            // resolution text as it is.
            if (s.equals("高清")) {
                mPlayer.setCurrentQuality(selectedIndex, true);
            } else if (s.equals("超清")) {
                mPlayer.setCurrentQuality(selectedIndex, true);
            } else if (s.equals("自动")) {

            } else {
                mPlayer.setCurrentQuality(selectedIndex, true);
            }

            if (!d) {
                setResolutionText(s);
            }
            showMediaController();
        }
    }

    /**
     * Detaches the view from its current parent, since a view can have only one parent, then gives
     * it the drag listener and shows it in the overlay window; the window step runs only from API
     * 26.
     */
    private void showFloatingWindow(View v) {
        if (clickPip != null) {
            clickPip.clickPip();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            v.setLongClickable(true);
            v.setOnTouchListener(new FloatingOnTouchListener());

            // 如果视图已经有父视图，从父视图中移除
            ViewGroup parent = (ViewGroup) v.getParent();
            if (parent != null) {
                parent.removeView(v);
            }
            v.setVisibility(View.VISIBLE);

            PIPWindowManager.getInstance().showFloatWindowView(BaseConstants.mainActivity, v, layoutParams);
        }
    }

    /**
     * Shows the barrage input dialog across the screen width with the keyboard requested; on
     * notched screens in landscape it shrinks the width by a notch-based amount and aligns the
     * dialog to the right.
     */
    private void showInputMsgDialog() {
        if (AndroidLiuHaiUtils.hasNotchScreen(getActivity())) {
            if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                Display d = getActivity().getWindowManager().getDefaultDisplay();  //为获取屏幕宽、高
                android.view.WindowManager.LayoutParams p = mInputTextMsgDialog.getWindow().getAttributes();  //获取对话框当前的参数值
                p.width = (int) (d.getWidth() - DensityUtil.dip2px(getActivity(), AndroidLiuHaiUtils.getStatusBarHeight(getActivity()) - 70)); //宽度设置为屏幕宽度减去刘海区域
                mInputTextMsgDialog.getWindow().setAttributes(p);     //设置生效
                mInputTextMsgDialog.setCancelable(true);
                mInputTextMsgDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                mInputTextMsgDialog.getWindow().setGravity(Gravity.RIGHT);
                mInputTextMsgDialog.show();
            } else {
                Display d = getActivity().getWindowManager().getDefaultDisplay();  //为获取屏幕宽、高
                android.view.WindowManager.LayoutParams p = mInputTextMsgDialog.getWindow().getAttributes();  //获取对话框当前的参数值
                p.width = d.getWidth();  //宽度设置为屏幕
                mInputTextMsgDialog.getWindow().setAttributes(p);     //设置生效
                mInputTextMsgDialog.setCancelable(true);
                mInputTextMsgDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                mInputTextMsgDialog.show();
            }
        } else {
            Display d = getActivity().getWindowManager().getDefaultDisplay();  //为获取屏幕宽、高
            android.view.WindowManager.LayoutParams p = mInputTextMsgDialog.getWindow().getAttributes();  //获取对话框当前的参数值
            p.width = d.getWidth();  //宽度设置为屏幕
            mInputTextMsgDialog.getWindow().setAttributes(p);     //设置生效
            mInputTextMsgDialog.setCancelable(true);
            mInputTextMsgDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            mInputTextMsgDialog.show();
        }
    }

    /**
     * Outside PIP it only hides the PIP control. In PIP a touch shows the PIP buttons and the
     * close and return icons if they are hidden, and message 4 hides them again after 3 s;
     * NoFastClickUtils throttles repeated touches.
     */
    private void showPipcontrol() {
        if (!BaseConstants.isInPip) {
            if (rl_pip_control != null) {
                rl_pip_control.setVisibility(View.GONE);
            }
        } else {
            if (rl_pip_control != null &&
                    rl_pip_control.getVisibility() == View.GONE) {
                if (NoFastClickUtils.noFastClick()) {
                    rl_pip_control.setVisibility(View.VISIBLE);
                    PIPWindowManager.getInstance().getIvClose().setVisibility(View.VISIBLE);
                    PIPWindowManager.getInstance().getIvReturn().setVisibility(View.VISIBLE);
                    if (mHandler != null) {
                        mHandler.sendEmptyMessageDelayed(4, 3000);
                    }
                }
            }
        }
    }

    private void unregisterScreenReceiver() {
        // 解决报错：IllegalArgumentException Error receiver not registered
        if (mScreenReceiver != null && mScreenReceiverRegistered) {
            // The flag is cleared even when unregistering throws, so it matches the receiver's
            // real state either way.
            try {
                if (BaseConstants.mainActivity != null) {
                    BaseConstants.mainActivity.unregisterReceiver(mScreenReceiver);
                }
                mScreenReceiverRegistered = false;
            } catch (IllegalArgumentException ignored) {
                mScreenReceiverRegistered = false;
            }
        }
    }

    /**
     * Takes a fresh snapshot of the active network and applies the loading rule again.
     */
    void refreshNetworkInfo() {
        mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        updateShouldAllowNetworkLoading();
    }

    /**
     * Queues a notice and schedules message 5 after 5 s, which slides the list out and removes the
     * oldest notice. 已锁屏 is suppressed while isShowLockNotice is set, and nothing happens when the
     * fragment is not attached.
     */
    public void addNotice(String notice, boolean isShouldAllowNetworkLoading) {
        if (!isAdded()) {
            return;
        }
        if (notice.equals("已锁屏")) {
            if (BaseVerticalFragment.isShowLockNotice) {
                return;
            }
            BaseVerticalFragment.isShowLockNotice = true;
        }
        BaseVerticalFragment.videoNoticeAdapter.addNotice(new VideoNoticeInfoModel(notice, isShouldAllowNetworkLoading));
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(5, 5 * 1000);

        }
    }

    /**
     * Picks at most one head-skip message from the item's file and head statuses, then adds a
     * resume notice when seekTime is non-zero and the volume notice when
     * SystemUtils.isOpenStreamVolume reports true.
     */
    public void addPlayedHeadVideoNotice() {
        if (verticalVideoItemModel != null && verticalVideoItemModel.getFileVideoStatus().equals("1")) {
            if (BaseConstants.hasVideoHead) {
                ToastUtils.showLong("已为您自动跳过片头，正文视频解冻后开始播放正文。");
            }
        } else if (verticalVideoItemModel != null && verticalVideoItemModel.getHeadVideoStatus().equals("1")) {
            if (BaseConstants.hasVideoHead || BaseConstants.hasVideoFoot) {
                ToastUtils.showLong("片头长时间未打开，已为您自动跳过。");
            }
        } else if (!TextUtils.isEmpty(seekTime) && Integer.parseInt(seekTime) == 0) {
            addNotice("已为您自动跳过片头, ", true);
        }
        if (!TextUtils.isEmpty(seekTime) && Integer.parseInt(seekTime) != 0) {
            addNotice(getString(R.string.notices_history_location) +
                            TimeFormatUtils.convertSecToTimeString(Integer.parseInt(seekTime)),
                    false);
        }
        if (SystemUtils.isOpenStreamVolume(BaseConstants.mainActivity)) {
            addNotice(getString(R.string.notices_close_volume), false);
        }
    }

    /**
     * 调整画面显示尺寸
     */
    public void adjustVideoSize() {
        if (mRootView == null || mPlayer == null || mSurfaceView == null) {
            return;
        }

        // 视频或容器尺寸变化时才重新计算画面大小
        if (lastPosition != mPlayer.getVideoHeight()
                || selectedIndex != mPlayer.getVideoWidth()
                || savedDefinePosition != mRootView.getHeight()
                || savedSpeedPosition != mRootView.getWidth()) {
            savedSpeedPosition = mRootView.getWidth();
            savedDefinePosition = mRootView.getHeight();
            selectedIndex = mPlayer.getVideoWidth();
            lastPosition = mPlayer.getVideoHeight();
            if (selectedIndex > 0 && lastPosition > 0) {
                ViewGroup.LayoutParams params = mSurfaceView.getLayoutParams();
                // Fits inside the container and keeps the aspect ratio; comparing W×h with H×w
                // avoids division. For a 1080×1920 container and a 1920×1080 video, 1080×1080 is
                // not greater than 1920×1920, so the width is 1080 and the height 1080×1080/1920 =
                // 607.
                if (savedSpeedPosition * lastPosition > savedDefinePosition * selectedIndex) {
                    //以高度为基准，根据视频宽高比缩放宽度
                    params.width = savedDefinePosition * selectedIndex / lastPosition;
                    params.height = savedDefinePosition;
                } else {
                    //以宽度为基准，根据视频宽高比缩放高度
                    params.width = savedSpeedPosition;
                    params.height = savedSpeedPosition * lastPosition / selectedIndex;
                }
                mSurfaceView.setLayoutParams(params);
            }
        }
    }

    /**
     * 滑动调节亮度
     */
    public void changeBrightnessSlide(float percent) {
        Activity activity = getActivity();
        current_brightness = activity.getWindow().getAttributes().screenBrightness;
        // A window brightness of -1 means no override is set; starting from 0.5 means the first
        // slide begins at mid level. For example 0.5 plus 0.05 gives 0.55 and a bar value of 55,
        // and the result is clamped to 0.01–1.0.
        if (current_brightness == -1.0f) {
            // 未设置过亮度时按中间值计算
            current_brightness = 0.5f;
        }
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        attributes.screenBrightness = current_brightness + percent;
        int progress = (int) (attributes.screenBrightness * 100);
        light_frame.setVisibility(View.VISIBLE);
        light_pb.setVisibility(View.VISIBLE);
        if (attributes.screenBrightness > 1.0f) {
            attributes.screenBrightness = 1.0f;
            light_pb.setProgress(100);
        } else if (attributes.screenBrightness < 0.01f) {
            attributes.screenBrightness = 0.01f;
            light_pb.setProgress(1);
        } else {
            light_pb.setMax(100);
            light_pb.setProgress(progress);
        }
        activity.getWindow().setAttributes(attributes);
    }

    /**
     * 滑动调节音量
     */
    public void changeVolumeSlide(float percent) {
        current_volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // percent is a share of the full range: with a maximum of 15, a 0.05 slide adds 0.75
        // steps, and the sum waits in volume_changed until its absolute value passes 1.
        volume_changed = volume_changed + percent * mMaxVolume;
        int progress = (int) ((current_volume + volume_changed) * 100 / mMaxVolume);
        if (progress > 100) {
            progress = 100;
        } else if (progress < 0) {
            progress = 0;
        }
        // 累计变化超过一级音量时才生效
        if (Math.abs(volume_changed) > 1) {
            // The collected change is truncated toward zero: current 7 plus 1.5 gives index 8, and
            // the leftover half step is dropped when volume_changed resets to 0.
            int index = (int) volume_changed + current_volume;
            vol_frame.setVisibility(View.VISIBLE);
            vol_pb.setVisibility(View.VISIBLE);
            if (index > mMaxVolume) {
                vol_pb.setProgress(100);
                index = mMaxVolume;
            } else if (index < 0) {
                vol_pb.setProgress(1);
                index = 0;
            } else {
                vol_pb.setProgress(progress);
            }
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
            volume_changed = 0;
        }
    }

	/**
	 * Builds and shows the quality menu from the player's current levels. A tapped row is saved
	 * under json_currentDefination, which message 7 reads to decide on automatic fallback, and is
	 * applied through matchResult1 and setmQuality. Nothing opens while isShowDefinition_new is
	 * set.
	 */
	public void choiceDefinitionPopWindow_new() {
		if (!isShowDefinition_new) {
			qualityListData = new ArrayList<Map<String, String>>();
			View v = View
					.inflate(getActivity(), R.layout.listview_menu, null);
			String[] definitions = null;
			if (mPlayer != null) {
				definitions = mPlayer.getQualityLevels();
			}

			// The labels are rebuilt on each opening, so the menu follows the levels of the
			// current source.
			initDefinatinos(definitions, qualityListData, "DEFINITION");
			// Copies the menu labels into an array of the same size for the highlight step; for a
			// single entry, only 自动, the player's raw levels stay in definitions.
			if (qualityListData.size() == 5) {
				definitions = new String[5];
				definitions[0] = qualityListData.get(0).get("DEFINITION");
				definitions[1] = qualityListData.get(1).get("DEFINITION");
				definitions[2] = qualityListData.get(2).get("DEFINITION");
				definitions[3] = qualityListData.get(3).get("DEFINITION");
				definitions[4] = qualityListData.get(4).get("DEFINITION");
			} else if (qualityListData.size() == 4) {
				definitions = new String[4];
				definitions[0] = qualityListData.get(0).get("DEFINITION");
				definitions[1] = qualityListData.get(1).get("DEFINITION");
				definitions[2] = qualityListData.get(2).get("DEFINITION");
				definitions[3] = qualityListData.get(3).get("DEFINITION");
			} else if (qualityListData.size() == 3) {
				definitions = new String[3];
				definitions[0] = qualityListData.get(0).get("DEFINITION");
				definitions[1] = qualityListData.get(1).get("DEFINITION");
				definitions[2] = qualityListData.get(2).get("DEFINITION");
			} else if (qualityListData.size() == 2) {
				definitions = new String[2];
				definitions[0] = qualityListData.get(0).get("DEFINITION");
				definitions[1] = qualityListData.get(1).get("DEFINITION");
			}
			SimpleAdapter adapter = new SimpleAdapter(getActivity(),
					qualityListData, R.layout.item_text_view,
					new String[]{"DEFINITION"}, new int[]{
					R.id.onlytextview
			});
			listView = (ListView) v.findViewById(R.id.list_menu);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long arg3) {
					definePosition = position;
					TextView tv = (TextView) view
							.findViewById(R.id.onlytextview);
					if (themeColor.startsWith("#") && themeColor.length() == 7) {
						tv.setTextColor(BaseTools.getInstance()
								.getColorResource(themeColor));
					} else {
						tv.setTextColor(getResources().getColor(R.color.theme_color));
					}
					String definition = qualityListData.get(position).get(
							"DEFINITION");
					com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil.saveStringData(getActivity(),
							"json_currentDefination", definition);
					// Choosing a fixed quality makes the automatic fallback start from the
					// beginning again.
					if (!definition.equals("自动")) {
						mAutoQualityPosition = -1;
					}
					menu_definition_window_new.dismiss();
					setmQuality(
							matchResult1(
									listResult,
									qualityListData.get(position).get(
											"DEFINITION"), mPlayer.getQualityLevels()), qualityListData.get(position).get(
											"DEFINITION"), false);
				}

			});
			final String[] finalDefinitions = definitions;
			// Posted so the rows exist before getChildAt is used to colour the current choice.
			listView.post(new Runnable() {
				@Override
				public void run() {
					String defaultDefinition = null;
					if (mPlayer != null) {
						// Positions above 4 are outside any rebuilt array, so "流畅" is highlighted
						// instead. A position past this menu's array (picked in a longer list, or
						// no levels at all) highlights nothing.
						if (definePosition > 4) {
							defaultDefinition = "流畅";
						} else if (finalDefinitions != null && definePosition < finalDefinitions.length) {
							defaultDefinition = finalDefinitions[definePosition];
						}
					}
					if (!TextUtils.isEmpty(defaultDefinition)) {
						// 清晰度定义
						Map<String, String> map = new HashMap<>();
						map.put("DEFINITION", defaultDefinition);
						int defaultPosition = qualityListData.indexOf(map);
						if (defaultPosition >= 0) {
							TextView tv = (TextView) listView
									.getChildAt(defaultPosition).findViewById(
											R.id.onlytextview);
							if (themeColor.startsWith("#") && themeColor.length() == 7) {
								tv.setTextColor(BaseTools.getInstance()
										.getColorResource(themeColor));
							} else {
								tv.setTextColor(getResources().getColor(R.color.theme_color));
							}
						}
					}
				}
			});

			// Landscape shows a right-hand panel as wide as player_300_dp and full height;
			// portrait shows a bottom sheet of that height across the width.
			int width = getActivity().getResources().getDimensionPixelSize(
					R.dimen.player_300_dp);
			if (isFullScreen()) {

				menu_definition_window_new = new PopupWindow(v, width,
						ViewGroup.LayoutParams.MATCH_PARENT);
				menu_definition_window_new.setClippingEnabled(false);
				menu_definition_window_new.setOutsideTouchable(true);
				menu_definition_window_new
						.setAnimationStyle(R.style.dialog_anim_from_right_to_left);
				menu_definition_window_new.setBackgroundDrawable(new BitmapDrawable());
				LayoutInflater inflater = LayoutInflater.from(getActivity());
				View menuLayout = inflater
						.inflate(R.layout.listview_menu, null);
				menu_definition_window_new.showAtLocation(menuLayout, Gravity.TOP | Gravity.END, 0, 0);
			} else {
				menu_definition_window_new = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, width);
				menu_definition_window_new.setClippingEnabled(false);
				menu_definition_window_new.setOutsideTouchable(true);
				menu_definition_window_new.setAnimationStyle(R.style.DialogShowStyle);
				menu_definition_window_new.setBackgroundDrawable(new BitmapDrawable());
				LayoutInflater inflater = LayoutInflater.from(getActivity());
				View menuLayout = inflater.inflate(R.layout.listview_menu, null);
				menu_definition_window_new.showAtLocation(menuLayout, Gravity.BOTTOM, 0, 0);

			}
			menu_definition_window_new.setFocusable(true);
			isShowDefinition_new = true;
			menu_definition_window_new.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					isShowDefinition_new = false;
				}
			});
		}
	}

	public void choicePlaySpeedPopwindow_new() {
		if (isShowSpeed_new == false) {
			// Without configured speeds the menu offers 1.0 to 2.0 when speed change is allowed,
			// otherwise 1.0 only. Each row holds a Double, so 1.25 shows as 1.25 and is applied
			// with the title 1.25X.
			if (doubleSpeed == null || doubleSpeed.length < 1) {// 倍率没数据的时候
				if(isShowSpeed_vertical){
					doubleSpeed = new String[]{"1.0", "1.25", "1.5", "2.0"};
				}else{
					doubleSpeed = new String[]{"1.0"};
				}
			}
			int length = doubleSpeed.length;
			final Double[] speeds = new Double[length];
			for (int i = 0; i < doubleSpeed.length; i++) {
				speeds[i] = Double.valueOf(doubleSpeed[i]);
			}
			final List<Map<String, Double>> listData = new ArrayList<Map<String, Double>>();
			View vSpeed = View.inflate(getActivity(),
					R.layout.speed_list_menu, null);

			for (int i = 0; i < length; i++) {
				Map<String, Double> mapSpeed = new HashMap<String, Double>();
				mapSpeed.put("SPEED", speeds[i]);
				listData.add(mapSpeed);
			}

			SimpleAdapter adapterSpeed = new SimpleAdapter(getActivity(),
					listData, R.layout.item_speed_textview, new String[]{"SPEED"},
					new int[]{R.id.onlytextview_speed});
			speed_list_view = (ListView) vSpeed.findViewById(R.id.list_menu_speed);
			speed_list_view.setAdapter(adapterSpeed);
			speed_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					speedPosition = position;
					TextView tv = (TextView) view
							.findViewById(R.id.onlytextview_speed);
					TextView tvX = (TextView) view
							.findViewById(R.id.tv_x);
					if (themeColor.startsWith("#") && themeColor.length() == 7) {
						tv.setTextColor(BaseTools.getInstance()
								.getColorResource(themeColor));
						tvX.setTextColor(BaseTools.getInstance()
								.getColorResource(themeColor));
					} else {
						tv.setTextColor(getResources().getColor(R.color.theme_color));
						tvX.setTextColor(getResources().getColor(R.color.theme_color));
					}
					menu_window_new.dismiss();

					setPlayBackRate(
							listData.get(position).get("SPEED"),
							listData.get(position).get("SPEED")
									+ "X");

				}

			});

			// Highlights the current speed by finding its row; speedPosition must be a valid index
			// into speeds here.
			speed_list_view.post(new Runnable() {
				@Override
				public void run() {
					double oldSpeed = speeds[speedPosition];
					Map<String, Double> map = new HashMap<>();
					map.put("SPEED", oldSpeed);
					int defaultPosition = listData.indexOf(map);
					TextView tvColor = (TextView) speed_list_view
							.getChildAt(defaultPosition).findViewById(
									R.id.onlytextview_speed);
					TextView tvX = (TextView) speed_list_view
							.getChildAt(defaultPosition).findViewById(
									R.id.tv_x);
					if (themeColor.startsWith("#") && themeColor.length() == 7) {
						tvColor.setTextColor(BaseTools.getInstance()
								.getColorResource(themeColor));
						tvX.setTextColor(BaseTools.getInstance()
								.getColorResource(themeColor));
					} else {
						tvColor.setTextColor(getResources().getColor(R.color.theme_color));
						tvX.setTextColor(getResources().getColor(R.color.theme_color));
					}
				}
			});


			int width = getActivity().getResources().getDimensionPixelSize(
					R.dimen.player_300_dp);
			// Placement matches the quality menu: a right panel in landscape, a bottom sheet in
			// portrait.
			if (isFullScreen()) {
				menu_window_new = new PopupWindow(vSpeed, width,
						ViewGroup.LayoutParams.MATCH_PARENT);
				menu_window_new.setClippingEnabled(false);
				menu_window_new.setOutsideTouchable(true);
				menu_window_new.setAnimationStyle(R.style.dialog_anim_from_right_to_left);
				menu_window_new.setBackgroundDrawable(new BitmapDrawable());
				LayoutInflater inflaterSpeed = LayoutInflater
						.from(getActivity());
				View menuSpeedLayout = inflaterSpeed.inflate(
						R.layout.speed_list_menu, null);
				menu_window_new.showAtLocation(menuSpeedLayout, Gravity.TOP | Gravity.END, 0, 0);
				menu_window_new.setFocusable(true);
			} else {
				menu_window_new = new PopupWindow(vSpeed, ViewGroup.LayoutParams.MATCH_PARENT, width);
				menu_window_new.setClippingEnabled(false);
				menu_window_new.setOutsideTouchable(true);
				menu_window_new.setAnimationStyle(R.style.DialogShowStyle);
				menu_window_new.setBackgroundDrawable(new BitmapDrawable());
				LayoutInflater inflaterSpeed = LayoutInflater.from(getActivity());
				View menuSpeedLayout = inflaterSpeed.inflate(R.layout.speed_list_menu, null);
				menu_window_new.showAtLocation(menuSpeedLayout, Gravity.BOTTOM, 0, 0);
				menu_window_new.setFocusable(true);

			}
			isShowSpeed_new = true;
			menu_window_new.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					isShowSpeed_new = false;
				}
			});
		}
	}

	/**
	 * Hides the top, bottom and like column and the full-play button, then the controller, and
	 * tells the hide listener.
	 */
	public void clickLockHideController(){
		rlFsTopControl.setVisibility(View.GONE);
		llFsRightLikeControl.setVisibility(View.INVISIBLE);
		rlFsBottomControl.setVisibility(View.GONE);
		rl_fullplay.setVisibility(View.GONE);
		hideMediaController();

		if (mControllerViewHideShowHandler != null) {
			mControllerViewHideShowHandler.onHideMediaController();
		}
	}

	// 关闭倍速和清晰度弹窗
	public void dismissPopWindow() {
		if (menu_window_new != null) {
			menu_window_new.dismiss();
		}

		if (menu_definition_window_new != null) {
			menu_definition_window_new.dismiss();
		}

	}

	public boolean getAllowsCellularAccess() {
		return allowsCellularAccess;
	}

	public JalnorioMediaPlayer getMediaPlayer() {
		return mPlayer;
	}

	/**
	 * True only while the buy overlay is visible; false before the views are bound.
	 */
	public boolean getRL_ToBuyVisibility() {
		if (rl_tobuy != null) {
			return rl_tobuy.getVisibility() == View.VISIBLE;
		}
		return false;
	}

	// 获取Player的视频高度
	public int getVideoHeight() {
		if (mPlayer != null) {
			// Caches the player's height in mVideoHeight; 0 and -1 count as unknown and are read
			// again, so the cache fills once the player reports a size.
			if (mVideoHeight == 0 || mVideoHeight == -1) {
				mVideoHeight = mPlayer.getVideoHeight();
			}
			return mVideoHeight;
		}
		return 0;
	}

	// 获取Player的视频宽度
	public int getVideoWidth() {
		if (mPlayer != null) {
			// Same caching as getVideoHeight, for mVideoWidth.
			if (mVideoWidth == 0 || mVideoWidth == -1) {
				mVideoWidth = mPlayer.getVideoWidth();
			}
			return mVideoWidth;
		}
		return 0;
	}

	public void gone_pip() {
		if (rl_pip_control != null) {
			rl_pip_control.setVisibility(View.GONE);
		}
	}

	/**
	 * Completion countdown driven by message 1 on mCompleteCircleProgressHandler. Below 98 it
	 * schedules the next tick after 50 ms and adds 2; when the value reaches 98 it clears the
	 * barrage list, hides the panel and calls allComplete. The first tick, while the value is
	 * still 0, calls completeStatusOnly.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case 1:// 圆形进度条
				if (mCompleteCircleProgress < 2 && complete != null) {
					complete.completeStatusOnly();
				}
				if (mCompleteCircleProgress < 98) {
					if (mCompleteCircleProgressHandler == null) {
						return false;
					}
					// An open continue-study dialog stops the countdown; nothing here starts it
					// again, so it stays at the value reached.
					if (BaseConstants.continueStudyDialogIsShow) {
						if (mCompleteCircleProgressHandler != null) {
							mCompleteCircleProgressHandler.removeMessages(1);
						}
						return false;
					} else {
						mCompleteCircleProgressHandler.sendEmptyMessageDelayed(1,
								50);
						mCompleteCircleProgress += 2;
						progressBarView.setProgress(mCompleteCircleProgress);
						progressBarView.invalidate();
						if (mCompleteCircleProgress >= 98) {
							if (complete != null) {
								BaseConstants.isShowCompletionProgress = false;
								VideoConfig.barrageList.clear();
								rlCompletion.setVisibility(View.GONE);
								complete.allComplete(0,
										mPlayer.getDuration());
							}
						}
					}
				} else {
					// The tick queued just before 98 was reached arrives here and resets the
					// countdown to 0.
					if (mCompleteCircleProgressHandler != null) {
						mCompleteCircleProgressHandler.removeMessages(1);
					}
					BaseConstants.isShowCompletionProgress = false;
					mCompleteCircleProgress = 0;
				}
				break;
		}
		return false;
	}

	public void hideAutoImage() {// 隐藏音量和亮度提示
		iv_vol_max.setVisibility(View.INVISIBLE);
		iv_vol_change.setVisibility(View.INVISIBLE);
		iv_vol_min.setVisibility(View.INVISIBLE);
		tv_vol.setVisibility(View.INVISIBLE);
		verProgress.setVisibility(View.INVISIBLE);

		light_frame.setVisibility(View.INVISIBLE);
		light_pb.setVisibility(View.INVISIBLE);
		vol_frame.setVisibility(View.INVISIBLE);
		vol_pb.setVisibility(View.INVISIBLE);

	}

	// 隐藏Control面板
	public void hideMediaController() {
		if (clickPip != null) {
			clickPip.clickPip();
		}

		if (rlControl != null) {
			rlControl.setVisibility(View.GONE);
			rlControl.setBackgroundResource(R.color.video_rl_control_normel);
		}

		if(BaseConstants.isVerticalVideoLock){//锁屏时，不隐藏操作view
			return;
		}
		if (rlFsTopControl != null && rlFsTopControl.getVisibility() != View.GONE) {
			rlFsTopControl.setVisibility(View.GONE);
		}
		if (rlFsBottomControl != null && rlFsBottomControl.getVisibility() != View.GONE) {
			rlFsBottomControl.setVisibility(View.GONE);
		}
		if (rl_fs_rightcontrol != null && rl_fs_rightcontrol.getVisibility() != View.GONE) {
			rl_fs_rightcontrol.setVisibility(View.GONE);
		}

		rl_fullplay.setVisibility(View.GONE);
	}

    /**
     * 点击评论弹窗上方区域时关闭评论弹窗
     */
    class rootViewAd implements View.OnTouchListener {

        rootViewAd(JalnorioJsonPlayPlayerFragmentVertical fragment) {
        }

        @Override
        @SuppressLint("ResourceType")
        @RequiresApi(api = Build.VERSION_CODES.M)
        public boolean onTouch(View v, MotionEvent event) {
            if (BaseConstants.isInPip) {
                return false;
            }
            if (mPlayer != null && BaseConstants.isShowCommentPopup && event.getAction() == MotionEvent.ACTION_DOWN) {
                if (((int) event.getY()) - (int) (getResources().getDisplayMetrics().heightPixels * 0.7) < 0) {
                    likeStatus.closeComment();
                    BaseConstants.isShowCommentPopup = false;
                }
            }
            return true;
        }
    }

    /**
     * Binds every view from mRootView and wires the listeners. It needs the player from onCreate
     * and the inflated root, and the views used by the later helpers are only valid after it has
     * run.
     */
    public void initViews() {
        if (mRootView != null) {
            mRootView.addOnLayoutChangeListener(this);

            mSurfaceView = (SurfaceView) mRootView.findViewById(R.id.surfaceView);
            rlControl = (RelativeLayout) mRootView.findViewById(R.id.rl_control);
            if (mPlayer != null) {
                // Connects the player's output to the surface holder before playback starts.
                mPlayer.setDisplay(mSurfaceView.getHolder());
            }


            mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
                @SuppressLint("NewApi")
                @Override
                public void surfaceCreated(@NonNull SurfaceHolder holder) {
                }

                @Override
                public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
                }

                @Override
                public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
                }
            });

            // themeColor is replaced only by a #RRGGBB string, because Color.parseColor below
            // throws on values it cannot read.
            if (BaseConstants.THEMECOLOR_STRING.startsWith("#") && BaseConstants.THEMECOLOR_STRING.length() == 7) {
                themeColor = BaseConstants.THEMECOLOR_STRING;
            }

            /*******竖版课程特有布局***************************************/
            /**
             * 欢迎学习播放引导页
             */
            rl_tostudy = mRootView.findViewById(R.id.rl_tostudy);
            ib_back_study = mRootView.findViewById(R.id.ib_back_study);
            ib_feedback_study = mRootView.findViewById(R.id.ib_feedback_study);
            tv1_study = mRootView.findViewById(R.id.tv1_study);
            tv2_study = mRootView.findViewById(R.id.tv2_study);
            button_study = mRootView.findViewById(R.id.button_study);

            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setCornerRadius(100.0f);
            gradientDrawable.setColor(Color.parseColor(themeColor));
            button_study.setBackground(gradientDrawable);
            button_study.setOnClickListener(this);

            lin_vertical = mRootView.findViewById(R.id.lin_ver);
            lin_seek_parent = mRootView.findViewById(R.id.lin_seek_parent);
            tv_seek_currentTime = mRootView.findViewById(R.id.seek_currenttime);
            tv_seek_totalTime = mRootView.findViewById(R.id.seek_totaltime);
            mLoadingView = mRootView.findViewById(R.id.loadingView);
            mNetwork_speed = mRootView.findViewById(R.id.tv_network_speed);
            mLock_screen = mRootView.findViewById(R.id.lock_screen);
            mIvLock_screen = mRootView.findViewById(R.id.iv_lock_screen);
            mDownloadSpeed = mRootView.findViewById(R.id.download_speed);
            mPrepareFailed = mRootView.findViewById(R.id.prepare_failed);
            mNetworkInfoView = mRootView.findViewById(R.id.network_info);

            mBackGroundView = mRootView.findViewById(R.id.backgroundView);
            mBackGroundView.setVisibility(View.GONE);
            /*******竖版课程特有布局***************************************/


            rlAllowLearn = (RelativeLayout) mRootView.findViewById(R.id.rl_allowLearn);
            tv_section_name = (TextView) mRootView.findViewById(R.id.tv_section_name);
            mEndTime = (TextView) mRootView.findViewById(R.id.mediacontroller_time_total);
            mEndTimeFull = mRootView.findViewById(R.id.mediacontroller_time_total_full);
            mCurrentTime = (TextView) mRootView.findViewById(R.id.mediacontroller_time_current);
            mCurrentTimeFull = mRootView.findViewById(R.id.mediacontroller_time_current_full);
            mSubtitle = (StrokeTextView) mRootView.findViewById(R.id.subtitle_);
            mPlayPauseButton = (ImageButton) mRootView.findViewById(R.id.mediacontroller_play_pause);
            mPlayPauseButtonFull = mRootView.findViewById(R.id.mediacontroller_play_pause_full);
            mProgress = (SeekBar) mRootView.findViewById(R.id.mediacontroller_seekbar);
            mQualityLevel = (Button) mRootView.findViewById(R.id.mediacontroller_quality_level);
            mFullScreen = (ImageButton) mRootView.findViewById(R.id.mediacontroller_fullscreen);
            if (BaseConstants.isHorizontalScreen) {
                mFullScreen.setVisibility(View.GONE);
            } else {
                mFullScreen.setVisibility(View.VISIBLE);
            }

            ll_control_title_view = mRootView.findViewById(R.id.title_controll_view);
            iv_back_new = (ImageView) mRootView.findViewById(R.id.back_to);
            iv_back_new.setVisibility(View.GONE);
            iv_back_new.setOnClickListener(this);
            tv_course_title = (TextView) mRootView.findViewById(R.id.course_title);

            fl_left = mRootView.findViewById(R.id.left_frame);
            light_frame = (FrameLayout) mRootView.findViewById(R.id.light_frame);
            vol_frame = (FrameLayout) mRootView.findViewById(R.id.vol_frame);
            fl_right = mRootView.findViewById(R.id.right_frame);
            tv_left = (TextView) mRootView.findViewById(R.id.left_tv);
            tv_right = mRootView.findViewById(R.id.right_tv);
            iv_right = (ImageView) mRootView.findViewById(R.id.right);
            iv_left = (ImageView) mRootView.findViewById(R.id.left);
            mSeekInfo = (TextView) mRootView.findViewById(R.id.seekInfo);
            progressPaint = (AnnProgress) mRootView.findViewById(R.id.progress2);

            iv_vol_min = mRootView.findViewById(R.id.no_audio);
            iv_vol_change = mRootView.findViewById(R.id.change_audio);
            iv_vol_max = mRootView.findViewById(R.id.max_audio);
            tv_vol = mRootView.findViewById(R.id.vol_tv);
            light_pb = mRootView.findViewById(R.id.light_pb);
            vol_pb = mRootView.findViewById(R.id.vol_pb);
            verProgress = mRootView.findViewById(R.id.ver_progress);

            // Surface gestures go to SeekTouchListener, and the root gets rootViewAd, so touches
            // beside the video can close the comment panel.
            mOnTouchListener = new SeekTouchListener(this);
            mRootViewTouchListener = new rootViewAd(this);

            mSurfaceView.setOnTouchListener(mOnTouchListener);
            mRootView.setOnTouchListener(mRootViewTouchListener);

            mFrProgress = (FrameLayout) mRootView.findViewById(R.id.fr);
            mTvRatio = (TextView) mRootView.findViewById(R.id.tv_ratio);
            mTvResolution = (TextView) mRootView.findViewById(R.id.tv_resolution);

            lin_pip = mRootView.findViewById(R.id.lin_pip);
            iv_lin_pip = mRootView.findViewById(R.id.iv_lin_pip);
            rl_pip_control = (RelativeLayout) mRootView.findViewById(R.id.rl_pip);
            iv_pip_forword = (ImageView) mRootView.findViewById(R.id.pip_forward);
            iv_pip_pause = (ImageView) mRootView.findViewById(R.id.pip_pause);
            iv_pip_rewind = (ImageView) mRootView.findViewById(R.id.pip_rewind);
            pipProgressbar = (ProgressBar) mRootView.findViewById(R.id.pip_progressbar);

            //重新添加的全屏控制
            rlFsTopControl = (RelativeLayout) mRootView.findViewById(R.id.rl_fs_topcontrol);
            ibBack = (ImageButton) mRootView.findViewById(R.id.ib_back);
            ibBack_buy = (ImageButton) mRootView.findViewById(R.id.ib_back_buy);
            ibFeedback = (ImageButton) mRootView.findViewById(R.id.ib_feedback);
            ibFeedback_buy = (ImageButton) mRootView.findViewById(R.id.ib_feedback);
            ibAirplay = (ImageButton) mRootView.findViewById(R.id.ib_airplay);
            if (!BaseConstants.userStatus) {
                ibAirplay.setVisibility(View.GONE);
            } else {
                ibAirplay.setVisibility(View.VISIBLE);
            }
            ibShowchaper = (ImageButton) mRootView.findViewById(R.id.ib_showchaper);
            ibSignframe = (ImageButton) mRootView.findViewById(R.id.ib_sign);
            if (!BaseConstants.isVerticalFull && !isFullScreen()) {
                ibSignframe.setVisibility(View.GONE);
            }
            llFsRightControl = (LinearLayout) mRootView.findViewById(R.id.ll_fs_rightcontrol);
            rl_fs_rightcontrol = (RelativeLayout) mRootView.findViewById(R.id.rl_fs_rightcontrol);
            llFsRightLikeControl = (LinearLayout) mRootView.findViewById(R.id.ll_fs_rightlikecontrol);
            ibLock = (ImageButton) mRootView.findViewById(R.id.ib_lock);
            ibScreenShot = (ImageButton) mRootView.findViewById(R.id.ib_screenshot);
            ibScreenShot.setVisibility(View.GONE);
            likeButton = (LikeButton) mRootView.findViewById(R.id.likeButton);
            initOnClickListener();
            rl_fullscreen_control = (RelativeLayout) mRootView.findViewById(R.id.rl_fullscreen_control);
            mTvRatioFull = (TextView) mRootView.findViewById(R.id.tv_ratio_full);
            mTvResolutionFull = (TextView) mRootView.findViewById(R.id.tv_resolution_full);
            rlBarrageFull = (RelativeLayout) mRootView.findViewById(R.id.rl_barrage_full);
            // Labels before any choice: 1.0X for speed and 流畅 for quality.
            mTvRatio.setText("1.0X");
            mTvRatioFull.setText("1.0X");
            mTvResolution.setText("流畅");
            mTvResolutionFull.setText("流畅");

            tvLike = (TextView) mRootView.findViewById(R.id.tv_like);
            ibComment = (ImageButton) mRootView.findViewById(R.id.ib_comment);
            tvComment = (TextView) mRootView.findViewById(R.id.tv_comment);

            rlFsBottomControl = (RelativeLayout) mRootView.findViewById(R.id.rl_fs_bottomcontrol);
            rlBarrage = (RelativeLayout) mRootView.findViewById(R.id.rl_barrage);
            tvName = mRootView.findViewById(R.id.tv_name);

            tvChapter = mRootView.findViewById(R.id.tv_chapter);
            tvFold = mRootView.findViewById(R.id.tv_fold);

            if (BaseConstants.THEMECOLOR_STRING.startsWith("#") && BaseConstants.THEMECOLOR_STRING.length() == 7) {
                tvFold.setTextColor(Color.parseColor(BaseConstants.THEMECOLOR_STRING));
            } else {
                tvFold.setTextColor(getResources().getColor(R.color.theme_color));
            }
            //标题展开和折叠监听事件
            tvChapter.setFoldTextCompleteListener(new SpannableFoldTextView.FoldTextComplete() {
                @Override
                public void complete(boolean isFinish) {
                    if (!isFinish) {
                        return;
                    }
                    canVisibilityTvFold = true;
                    if (!isFullScreen_() && BaseConstants.isVerticalFull) {
                        tvFold.setVisibility(View.VISIBLE);
                    }
                }
            });

            // Like the chapter view above, a completed fold measurement with true allows the fold
            // toggle, which shows at once only in vertical-full portrait; setVerticalVideoView
            // shows it later otherwise.
            tvName.setFoldTextCompleteListener(new SpannableFoldTextView.FoldTextComplete() {
                @Override
                public void complete(boolean isFinish) {
                    if (!isFinish) {
                        return;
                    }
                    canVisibilityTvFold = true;
                    if (!isFullScreen_() && BaseConstants.isVerticalFull) {
                        tvFold.setVisibility(View.VISIBLE);
                    }
                }
            });
            etBarrage = (EditText) mRootView.findViewById(R.id.et_barrage);
            etBarrageFullscreen = (EditText) mRootView.findViewById(R.id.et_barrage_fullscreen);

            mRlSeekRelative = mRootView.findViewById(R.id.seek_relative);
            initRlSeekRelativeLayout();

            etBarrageRelease = (EditText) mRootView.findViewById(R.id.et_barrage_release);
            ivSendBarrage = (ImageButton) mRootView.findViewById(R.id.iv_send_barrage);
            ivSendBarrage.setBackgroundResource(AppUtils.getResourcesId(BaseConstants.mainActivity,
                    "verticalvideo_sendbarrage_" + BaseConstants.THEMECOLOR_STRING.replace("#", ""), "mipmap"));
            rlBarrageInput = (RelativeLayout) mRootView.findViewById(R.id.rl_barrage_input);
            //弹幕输入框设置点击和焦点监听器
            etBarrage.setOnClickListener(this);
            etBarrageFullscreen.setOnClickListener(this);
            // Focus on the landscape barrage field opens the release input at once.
            etBarrageFullscreen.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    showEtBarrageRelease();
                }
            });
            // The portrait field waits 500 ms and opens the input only if the bar was tapped or
            // the keyboard opened in the meantime.
            etBarrage.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isClickEtBarrage) {
                                showEtBarrageRelease();
                            }
                        }
                    }, 500);
                }
            });

            danmakuView = (DanmakuView) mRootView.findViewById(R.id.barrageView);
            ibBarrage = (ImageButton) mRootView.findViewById(R.id.ib_barrage);
            ibBarrageFull = (ImageButton) mRootView.findViewById(R.id.ib_barrage_full);
            rl_imageBarrage = mRootView.findViewById(R.id.rl_imagebarrage);
            ibBigplay = (ImageButton) mRootView.findViewById(R.id.ib_bigplay);
            ibBigplay.setVisibility(View.GONE);
            llSeektime = (LinearLayout) mRootView.findViewById(R.id.ll_seektime);

            //试看
            rl_tryWatch = mRootView.findViewById(R.id.rl_trywatch);
            rl_tobuy = mRootView.findViewById(R.id.rl_tobuy);
            rl_replay_buy = mRootView.findViewById(R.id.rl_replay_buy);
            rl_replay_buy.setOnClickListener(this);
            // The replay button on the buy overlay shows only for paying or trial users.
            if ((!BaseConstants.userStatus && !BaseConstants.isTryWatch)) {
                rl_replay_buy.setVisibility(View.GONE);
            } else {
                rl_replay_buy.setVisibility(View.VISIBLE);
            }
            // The trial banner slides in, and 5 s later its text hides and the banner slides away.
            AnimationUtils.translateAnimationTry(rl_tryWatch, -1.1f, 0.05f);
            tv_buy = (TextView) mRootView.findViewById(R.id.tv_buy);
            tv_buy.setOnClickListener(this);
            if (BaseConstants.THEMECOLOR_STRING.startsWith("#") && BaseConstants.THEMECOLOR_STRING.length() == 7) {
                tv_buy.setTextColor(Color.parseColor(BaseConstants.THEMECOLOR_STRING));
            } else {
                tv_buy.setTextColor(getResources().getColor(R.color.theme_color));
            }
            button_buy = mRootView.findViewById(R.id.button_buy);
            button_buy.setOnClickListener(this);
            tv_try = (TextView) mRootView.findViewById(R.id.tv_try);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    tv_try.setVisibility(View.GONE);
                    AnimationUtils.translateAnimationTry(rl_tryWatch, 1.75f, -0.05f);
                }
            }, 5000);

            ivAudioEllipse = (LottieAnimationView) mRootView.findViewById(R.id.iv_audio_ellipse);

            rl_fullplay = (RelativeLayout) mRootView.findViewById(R.id.rl_fullplay);
            rl_fullplay.setOnClickListener(this);

            mPlayPauseButton.setOnClickListener(this);
            mPlayPauseButtonFull.setOnClickListener(this);
            ibBack.setOnClickListener(this);
            ibBack_buy.setOnClickListener(this);
            ib_back_study.setOnClickListener(this);
            ibFeedback.setOnClickListener(this);
            ibFeedback_buy.setOnClickListener(this);
            ib_feedback_study.setOnClickListener(this);
            ibAirplay.setOnClickListener(this);
            ibShowchaper.setOnClickListener(this);
            ibSignframe.setOnClickListener(this);
            ibComment.setOnClickListener(this);
            ibLock.setOnClickListener(this);
            ibScreenShot.setOnClickListener(this);
            ibBarrage.setOnClickListener(this);
            rl_imageBarrage.setOnClickListener(this);
            ibBarrageFull.setOnClickListener(this);
            ivSendBarrage.setOnClickListener(this);
            rlBarrage.setOnClickListener(this);
            rlBarrageFull.setOnClickListener(this);
            ibBigplay.setOnClickListener(this);
            tvFold.setOnClickListener(this);

            flPlayNext = (FrameLayout) mRootView.findViewById(R.id.fl_playnext);
            rlPlayNext = (RelativeLayout) mRootView.findViewById(R.id.rl_playnext);
            progressBarView = (ChapterProgressBarView) mRootView.findViewById(R.id.circularProgressBar);
            rl_cancel_playnext = (RelativeLayout) mRootView.findViewById(R.id.rl_cancelplaynext);
            rl_fullplay = (RelativeLayout) mRootView.findViewById(R.id.rl_fullplay);
            tvFullNext = (TextView) mRootView.findViewById(R.id.tv_full_next);
            tvFullPrev = (TextView) mRootView.findViewById(R.id.tv_full_prev);
            tvFullReplay = (TextView) mRootView.findViewById(R.id.tv_full_replay);
            ivFullReplay = (ImageView) mRootView.findViewById(R.id.iv_full_replay);
            ivFullPrev = (ImageView) mRootView.findViewById(R.id.iv_full_prev);
            tvNext = (TextView) mRootView.findViewById(R.id.tv_next);
            rlCompletion = (RelativeLayout) mRootView.findViewById(R.id.rl_completion);
            ivPlayNext = (ImageView) mRootView.findViewById(R.id.iv_playnext);
            rl_fullplay.setOnClickListener(this);
            rl_cancel_playnext.setOnClickListener(this);
            iv_pip_rewind.setOnClickListener(this);
            iv_pip_pause.setOnClickListener(this);
            iv_pip_forword.setOnClickListener(this);

            // Without drag control the PIP rewind and forward buttons are hidden, matching the
            // seek limits elsewhere.
            if (!BaseConstants.dragControl) {
                iv_pip_rewind.setVisibility(View.GONE);
                iv_pip_forword.setVisibility(View.GONE);
            }
            initNoticesLayout();
            mIvLock_screen.setVisibility(View.GONE);
            mTvRatio.setOnClickListener(this);
            mTvResolution.setOnClickListener(this);
            mTvResolutionFull.setOnClickListener(this);
            mTvRatioFull.setOnClickListener(this);
            flPlayNext.setOnClickListener(this);
            ivFullPrev.setOnClickListener(this);
            ivFullReplay.setOnClickListener(this);
            if (ll_control_title_view != null) {
                ll_control_title_view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        showMediaController();
                        return true;
                    }
                });
            }

            if (mProgress != null) {
                // The seek bar scale is 0 to 1000, so progress values are thousandths of the
                // duration.
                if (mProgress instanceof SeekBar) {
                    SeekBar seeker = (SeekBar) mProgress;
                    seeker.setOnSeekBarChangeListener(mSeekListener);
                }
                mProgress.setMax(1000);
            }

            if (mFullScreen != null) {
                mFullScreen.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Audio items and vertical videos toggle the in-portrait full layout and
                        // are relaid out here; landscape-shaped videos hand the switch to the host
                        // and hide the controller.
                        if (null != mFullScreenHandler) {
                            if (mType.equals("audio") || isVerticalVideo()) {
                                BaseConstants.isVerticalFull = !BaseConstants.isVerticalFull;
                                if (BaseConstants.isVerticalFull) {
                                    ibShowchaper.setVisibility(View.VISIBLE);
                                    if (BaseConstants.signStatus) {
                                        ibSignframe.setVisibility(View.VISIBLE);
                                    } else {
                                        ibSignframe.setVisibility(View.GONE);
                                    }
                                    tvName.setCustomVisibility(View.VISIBLE);
                                    tvChapter.setCustomVisibility(View.VISIBLE);
                                    setLlSeektimeParams(); //拖动的位置
                                } else {
                                    ibShowchaper.setVisibility(View.GONE);
                                    ibSignframe.setVisibility(View.GONE);
                                    tvName.setCustomVisibility(View.INVISIBLE);
                                    tvChapter.setCustomVisibility(View.INVISIBLE);
                                }

                                setVerticalVideoView();
                                mFullScreenHandler.toggleFullScreen_();
                                updateFullScreen();

                                if (mType.equals("audio")) {
                                    if (!mPlayer.isPlaying() && ivAudioEllipse != null) {
                                        ivAudioEllipse.pauseAnimation();
                                    }
                                }
                            } else {
                                mFullScreenHandler.toggleFullScreen();
                                hideMediaController();
                            }
                        }
                    }
                });
            }
        }
    }

    public boolean isAutoStart() {
        return mPlayWhenReady;
    }

    /**
     * Full screen here means the current configuration is landscape; there is no separate mode
     * flag behind it.
     */
    public boolean isFullScreen() {
        Configuration configuration = ContextUtils.getContext(getActivity()).getResources().getConfiguration();
        //竖屏为 Configuration.ORIENTATION_PORTRAIT
        //横屏为 Configuration.ORIENTATION_LANDSCAPE
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        }
        return false;

    }

    public boolean isPausePlayWhenOnPaused() {
        return pausePlayWhenOnPaused;
    }

    /**
     * 是否是竖屏视频：宽高比小于 1 时为竖屏视频，同时记录到 BaseConstants.isVerticalVideo
     */
    public boolean isVerticalVideo(){
        // Width divided by height: 720/1280 = 0.5625 counts as vertical. A zero width gives 0 and
        // zero by zero gives NaN, both returning false without touching the shared flag, while a
        // zero height gives Infinity and sets the flag to false.
        float f=getVideoWidth()/(getVideoHeight()*1.0f);
        if (f==0||Double.isNaN(f)){
            return false;
        }else {
            BaseConstants.isVerticalVideo=f<1;
            return f<1;
        }

    }
    private int mLastIndex = -1;

    /**
     * Single click handler for every control, chosen by view id. While the completion panel is up
     * only cancel, replay, next and previous are accepted.
     */
    @SuppressLint("NewApi")
    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void onClick(View view) {
        if (BaseConstants.isShowCompletionProgress && view.getId() != R.id.rl_cancelplaynext
                && view.getId() != R.id.iv_full_replay
                && view.getId() != R.id.fl_playnext
                && view.getId() != R.id.iv_full_prev) {
            return;
        }
        // Play and pause from any of three buttons, updating the global pause flag, the barrage,
        // the PIP icon and the big play button together.
        if (view.getId() == R.id.mediacontroller_play_pause || view.getId() == R.id.mediacontroller_play_pause_full || view.getId() == R.id.ib_bigplay) {
            if (mPlayer == null) {
                return;
            }
            if (mPlayer.isPlaying()) {
                changeLayout(true);
                BaseConstants.isPaused = true;
                mPlayer.pause();
                iv_pip_pause.setImageResource(R.mipmap.pip_play);
                if (danmakuView != null)
                    danmakuView.pause();
                ibBigplay.setVisibility(View.VISIBLE);
            } else {
                changeLayout(false);
                iv_pip_pause.setImageResource(R.mipmap.pip_pause);
                BaseConstants.isPaused = false;
                mPlayer.start();
                if (danmakuView != null)
                    danmakuView.resume();
                ibBigplay.setVisibility(View.GONE);
            }
            showMediaController();

        } else if (view.getId() == R.id.pip_forward) {
            //快进
            if ((mPlayer.getCurrentPosition() + 5000L) >= mPlayer.getDuration()) {
                // Forward 5 s, clamped to the duration: at 58 s of 60 s it seeks to 60000 ms.
                mPlayer.seekTo(mPlayer.getDuration());
            } else {
                mPlayer.seekTo(mPlayer.getCurrentPosition() + 5000L);
            }
        } else if (view.getId() == R.id.tv_buy || view.getId() == R.id.button_buy) {
            // Buying first releases the screen lock and restores the panels, leaves landscape and
            // pauses, then calls buy_status.
            if (screenIsLock) {
                BaseConstants.isVerticalVideoLock = false;
                screenIsLock = false;
                ibLock.setImageDrawable(getResources().getDrawable(R.mipmap.verticalvideo_unlock));
                rlFsTopControl.setVisibility(View.VISIBLE);
                llFsRightLikeControl.setVisibility(View.VISIBLE);
                rlFsBottomControl.setVisibility(View.VISIBLE);
                showMediaController();
            }
            if (isFullScreen() && getActivity() != null) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            pause();
            if (buy_status != null) {
                buy_status.buy();
            }
        } else if (view.getId() == R.id.button_study) {
            if (rl_tobuy != null && rl_tobuy.getVisibility() == View.VISIBLE) {
                rl_tobuy.setVisibility(View.GONE);
            }
            // For a locked item, or a prohibited one other than the placement item, playable types
            // jump to that item through callPositionRush; other types send the item id to
            // sLevelToLearnEventListener, then the page returns to portrait and the host gets
            // controller code 20022.
            if (verticalVideoItemModel != null) {
                if (verticalVideoItemModel.isLockStatus()) {
                    if (verticalVideoItemModel.getPushItemType().equals("courseware")
                            || verticalVideoItemModel.getPushItemType().equals("video")
                            || verticalVideoItemModel.getPushItemType().equals("audio")
                            || verticalVideoItemModel.getPushItemType().equals("video_video")
                            || verticalVideoItemModel.getPushItemType().equals("video_image")) {
                        if (callPositionRush != null) {
                            callPositionRush.call_positionRush(verticalVideoItemModel.getItemPosition());
                        }
                    } else {
                        if (VideoConfig.sLevelToLearnEventListener != null) {
                            org.json.JSONObject object = new org.json.JSONObject();
                            try {
                                object.put("id", verticalVideoItemModel.getPushItemId());
                            } catch (Exception ignored) {
                            }
                            VideoConfig.sLevelToLearnEventListener.invoke(object);

                            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            Tools.getInstance().listener.onController(20022, new Bundle());
                        }
                    }
                } else {
                    if (verticalVideoItemModel.isFlag() && verticalVideoItemModel.isProhibitLearn() && !verticalVideoItemModel.getItemId().equals(VideoConfig.placeMentModel.getItemId())) {
                        if (verticalVideoItemModel.getPushItemType().equals("courseware")
                                || verticalVideoItemModel.getPushItemType().equals("video")
                                || verticalVideoItemModel.getPushItemType().equals("audio") || verticalVideoItemModel.getPushItemType().equals("video_video") || verticalVideoItemModel.getPushItemType().equals("video_image")) {
                            if (callPositionRush != null) {
                                callPositionRush.call_positionRush(verticalVideoItemModel.getItemPosition());
                            }
                        } else {
                            if (VideoConfig.sLevelToLearnEventListener != null) {
                                org.json.JSONObject object = new org.json.JSONObject();
                                try {
                                    if (verticalVideoItemModel != null) {
                                        object.put("id", verticalVideoItemModel.getPushItemId());
                                    }
                                } catch (Exception ignored) {
                                }
                                VideoConfig.sLevelToLearnEventListener.invoke(object);

                                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                Tools.getInstance().listener.onController(20022, new Bundle());
                            }
                        }
                    }
                }
            }
        } else if (view.getId() == R.id.rl_replay_buy) {//试看完毕：重播
            // Replay after the trial ends: hides the buy overlay, shows the watermark again,
            // replays the trial banner animation and restarts from 0.
            rl_tobuy.setVisibility(View.GONE);
            if (goneWaterMark != null) {
                goneWaterMark.goneWater(false);//显示水印
            }
            tv_try.setVisibility(View.VISIBLE);
            tv_buy.setVisibility(View.VISIBLE);
            rl_tryWatch.setVisibility(View.VISIBLE);
            AnimationUtils.translateAnimationTry(rl_tryWatch, -1.1F, 0.01F);
            if (null != ibBigplay) {
                ibBigplay.setVisibility(View.GONE);
                changeLayout(false);
            }
            replayCurrentVideo();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    tv_try.setVisibility(View.GONE);
                    AnimationUtils.translateAnimationTry(rl_tryWatch, 1.75F, -0.05F);
                }
            }, 5000);
        } else if (view.getId() == R.id.pip_pause) {
            if (mPlayer.isPlaying()) {
                pipPause();
            } else {
                BaseConstants.isPaused = false;
                mPlayer.start();
                if (null != ibBigplay) {
                    if (ibBigplay.getVisibility() == View.VISIBLE) {
                        ibBigplay.setVisibility(View.GONE);
                    }
                }
                changeLayout(false);
                iv_pip_pause.setImageResource(R.mipmap.pip_pause);
            }

        } else if (view.getId() == R.id.pip_rewind) {
            //退
            if (mPlayer.getCurrentPosition() > 5000L) {
                // Rewind 5 s, clamped at 0.
                mPlayer.seekTo(mPlayer.getCurrentPosition() - 5000L);
            } else {
                mPlayer.seekTo(0L);
            }
        } else if (view.getId() == R.id.back_to) {
            // In landscape it returns to portrait, or for horizontal-screen courses asks the host
            // with 20022; in portrait ScreenManager.pullScreen is called.
            if (BaseConstants.isZHKT || BaseConstants.isZHKS) {
                if (getActivity() != null) {
                    Tools.getInstance().listener.onController(20024, new Bundle());
                }
            }
            if (isFullScreen()) {
                if (BaseConstants.isHorizontalScreen) {
                    Tools.getInstance().listener.onController(20022, new Bundle());
                } else {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    ll_control_title_view.setVisibility(View.GONE);
                    updateFullScreen();
                }
            } else {
                ScreenManager.pullScreen();
            }
        } else if (view.getId() == R.id.tv_ratio || view.getId() == R.id.tv_ratio_full) {
            choicePlaySpeedPopwindow_new();
            showMediaController();
        } else if (view.getId() == R.id.tv_resolution || view.getId() == R.id.tv_resolution_full) {
            choiceDefinitionPopWindow_new();
            showMediaController();
        } else if (view.getId() == R.id.rl_videotitle) {
            // Skipping marks the head or foot clip as skipped and reports completion as not
            // finished.
            if (BaseConstants.isPlayingVideoHead) {
                BaseConstants.isSkippedHead = true;
            } else if (BaseConstants.isPlayingVideoFoot) {
                BaseConstants.isSkippedFoot = true;
            }
            if (complete != null) {
                complete.complete(mPlayer.getCurrentPosition(), mPlayer.getDuration(), false);
            }
        } else if (view.getId() == R.id.ib_feedback || view.getId() == R.id.ib_feedback_buy || view.getId() == R.id.ib_feedback_study) {
            if (feedBackCallBack != null) {
                feedBackCallBack.feedback();
            }
        } else if (view.getId() == R.id.ib_screenshot) {
            //截图
        } else if (view.getId() == R.id.ib_back || view.getId() == R.id.ib_back_buy || view.getId() == R.id.ib_back_study) {
            // While the comment popup is open, back only clears the comment flag.
            if (BaseConstants.isShowCommentPopup) {
                BaseConstants.isShowCommentPopup = false;
                return;
            }
            //返回
            BaseConstants.isVerticalConfigurationChanged = false;
            // From the normal layout back leaves the page; from vertical-full or landscape it
            // steps back to the normal layout, lays out the seek area again and re-syncs the audio
            // animation with message 8 after 500 ms.
            if (!BaseConstants.isVerticalFull && !isFullScreen_()) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                Tools.getInstance().listener.onController(20022, new Bundle());
            } else {
                //横向全屏切到纵向全屏
                if (isFullScreen_()) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    BaseConstants.isVerticalFull = false;
                    BaseConstants.isClickFullPrev = true;
                    setVerticalVideoView();
                    setLlSeektimeParams();
                    if (mFullScreenHandler != null) {
                        mFullScreenHandler.toggleFullScreen_();
                    }
                } else {
                    ibShowchaper.setVisibility(View.VISIBLE);
                    if (BaseConstants.signStatus) {
                        ibSignframe.setVisibility(View.VISIBLE);
                    } else {
                        ibSignframe.setVisibility(View.GONE);
                    }
                    BaseConstants.isVerticalFull = !BaseConstants.isVerticalFull;
                    setLlSeektimeParams();
                    mFullScreenHandler.toggleFullScreen_();
                    setVerticalVideoView();
                    hideMediaController();
                }
                initRlSeekRelativeLayout();
                if (mHandler != null) {
                    mHandler.sendEmptyMessageDelayed(8, 500);
                }
            }
        } else if (view.getId() == R.id.rl_imagebarrage || view.getId() == R.id.ib_barrage_full || view.getId() == R.id.ib_barrage) {
            //弹幕
            if (BaseConstants.bulletSwitch) {
                // Toggling hides or shows the barrage view and switches both icons; showing seeks
                // the barrage to the player position so it continues in step with playback.
                if (mIsOpenBarrage) {
                    danmakuView.setVisibility(View.GONE);
                    ibBarrage.setImageResource(R.mipmap.verticalvideo_barrage);
                    ibBarrageFull.setImageResource(R.mipmap.fullscreen_barrage);
                } else {
                    danmakuView.setVisibility(View.VISIBLE);
                    danmakuView.seekTo(mPlayer.getCurrentPosition());
                    String THEMECOLOR = BaseConstants.THEMECOLOR_STRING.replace("#", "");
                    ibBarrage.setImageResource(AppUtils.getResourcesId(BaseConstants.mainActivity, "verticalvideo_openbarrage_" + THEMECOLOR, "mipmap"));
                    //全屏 开启弹幕
                    ibBarrageFull.setImageResource(AppUtils.getResourcesId(BaseConstants.mainActivity, "fullscreen_openbarrage_" + THEMECOLOR, "mipmap"));
                }
                mIsOpenBarrage = !mIsOpenBarrage;
            } else {
                if (mActivity != null) {
                    Toast.makeText(mActivity, "该视频未开放弹幕功能", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(BaseConstants.mainActivity, "该视频未开放弹幕功能", Toast.LENGTH_SHORT).show();
                }
            }

        } else if (view.getId() == R.id.rl_cancelplaynext) {
            //取消下一个自动播放
            BaseConstants.isShowCompletionProgress = false;
            // Cancelling the next item stops the countdown and rewinds this item to 0 without
            // starting it.
            if (mCompleteCircleProgressHandler != null) {
                mCompleteCircleProgressHandler.removeMessages(1);
            }
            mCompleteCircleProgress = 0;
            seekTime = "0";
            mPlayer.seekTo(0L);
            rlCompletion.setVisibility(View.GONE);
            rlPlayNext.setVisibility(View.GONE);
        } else if (view.getId() == R.id.fl_playnext) {
            // Before the last item, next reports completion so the host moves on; on the last item
            // it replays this one.
            if ((BaseConstants.viewPagerPosition < (BaseConstants.viewPagerVideoSize - 1))) {
                BaseConstants.isShowCompletionProgress = false;
                mCompleteCircleProgress = 0;
                flPlayNext.setVisibility(View.GONE);
                rlPlayNext.setVisibility(View.GONE);
                progressBarView.setVisibility(View.GONE);
                if (mCompleteCircleProgressHandler != null) {
                    mCompleteCircleProgressHandler.removeMessages(1);
                }
                if (complete != null) {
                    VideoConfig.barrageList.clear();
                    rlCompletion.setVisibility(View.GONE);
                    complete.complete(mPlayer.getCurrentPosition(), mPlayer.getDuration(), false);
                }
            } else {
                replayCurrentVideo();
            }
        } else if (view.getId() == R.id.iv_full_replay) {
            BaseConstants.isShowCompletionProgress = false;
            if (mCompleteCircleProgressHandler != null) {
                mCompleteCircleProgressHandler.removeMessages(1);
            }
            mCompleteCircleProgress = 0;
            seekTime = "0";
            mPlayer.seekTo(0L);
            mPlayer.start();
            rlCompletion.setVisibility(View.GONE);
            rlPlayNext.setVisibility(View.GONE);
        } else if (view.getId() == R.id.iv_full_prev) {
            // Previous in landscape: stops the countdown, rewinds, returns to the normal portrait
            // layout paused at the start, and lays out again after 500 ms.
            BaseConstants.isShowCompletionProgress = false;
            BaseConstants.isClickFullPrev = true;
            if (mCompleteCircleProgressHandler != null) {
                mCompleteCircleProgressHandler.removeMessages(1);
            }
            mCompleteCircleProgress = 0;
            seekTime = "0";
            mPlayer.seekTo(0L);
            BaseConstants.isVerticalFull = false;
            BaseConstants.isVerticalConfigurationChanged = false;
            setVerticalVideoView();
            mPlayPauseButton.setImageResource(R.mipmap.verticalvideo_play);
            mPlayPauseButtonFull.setImageResource(R.mipmap.verticalvideo_play);
            ibBigplay.setVisibility(View.VISIBLE);
            rlBarrage.setVisibility(View.GONE);
            rl_fullscreen_control.setVisibility(View.VISIBLE);
            llSeektime.setVisibility(View.GONE);
            mTvRatio.setVisibility(View.GONE);
            mTvResolution.setVisibility(View.GONE);
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            if (mFullScreenHandler != null) {
                mFullScreenHandler.toggleFullScreen();
            }
            rlCompletion.setVisibility(View.GONE);
            rlPlayNext.setVisibility(View.GONE);
            if (mHandler != null) {
                mHandler.sendEmptyMessageDelayed(0x8, 500);
            }
        } else if (view.getId() == R.id.rl_fullplay) {
            // From landscape it returns to vertical-full portrait; from portrait it hides the
            // portrait controls and switches to landscape.
            if (isFullScreen_()) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                BaseConstants.isVerticalFull = true;
                BaseConstants.isClickBackFullPlay = true;
                ibShowchaper.setVisibility(View.VISIBLE);
                if (BaseConstants.signStatus) {
                    ibSignframe.setVisibility(View.VISIBLE);
                } else {
                    ibSignframe.setVisibility(View.GONE);
                }
                tvName.setCustomVisibility(View.VISIBLE);
                tvChapter.setCustomVisibility(View.VISIBLE);
                setLlSeektimeParams();
                setVerticalVideoView();
            } else {
                rlBarrage.setVisibility(View.GONE);
                rl_fullscreen_control.setVisibility(View.VISIBLE);
                llSeektime.setVisibility(View.GONE);
                mTvRatio.setVisibility(View.GONE);
                mTvResolution.setVisibility(View.GONE);
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            initRlSeekRelativeLayout();
        } else if (view.getId() == R.id.ib_showchaper) {
            if (BaseConstants.isShowCommentPopup) {
                return;
            }
            showChapterPopWindow();
        } else if (view.getId() == R.id.ib_sign) {
            // Sign-frame capture, throttled by isFastClick.
            if (!isFastClick()) {
                captureSurfaceView();
            }
        } else if (view.getId() == R.id.ib_airplay) {
            // Opening PIP needs the overlay permission; without it a dialog offers the system
            // settings page and first reports status true to sPipStatusEventListener.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(BaseConstants.mainActivity)) { // 判断权限
                    new AlertDialog.Builder(BaseConstants.mainActivity).setMessage(R.string.pip_overlay_permission_dialog).setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (VideoConfig.sPipStatusEventListener != null) {
                                org.json.JSONObject object = new org.json.JSONObject();
                                try {
                                    object.put("status", true);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                VideoConfig.sPipStatusEventListener.invoke(object);
                            }
                            Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + BaseConstants.mainActivity.getPackageName()));
                            BaseConstants.mainActivity.startActivityForResult(intent, 1234);
                        }
                    }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).create().show();
                } else {
                    openPipWindow();
                }
            }
        } else if (view.getId() == R.id.ib_comment) {
            BaseConstants.isClickComment = true;
            likeStatus.openComment();

        } else if (view.getId() == R.id.ib_lock) {
            // Unlocking restores the panels and shows the controller; locking clears the pending
            // hide message 3, hides the controls and adds the 已锁屏 notice.
            if (screenIsLock) { // 解锁
                BaseConstants.isVerticalVideoLock = false;
                screenIsLock = false;
                ibLock.setImageDrawable(getResources().getDrawable(R.mipmap.verticalvideo_unlock));
                rlFsTopControl.setVisibility(View.VISIBLE);
                llFsRightLikeControl.setVisibility(View.VISIBLE);
                rlFsBottomControl.setVisibility(View.VISIBLE);
                showMediaController();
            } else { // 锁屏
                BaseConstants.isVerticalVideoLock = true;
                if (mHandler != null) {
                    mHandler.removeMessages(3);
                }
                screenIsLock = true;
                ibLock.setImageDrawable(getResources().getDrawable(R.mipmap.verticalvideo_lock));
                clickLockHideController();
                addNotice("已锁屏", false);
                ibBigplay.setVisibility(View.GONE);
            }
        } else if (view.getId() == R.id.iv_send_barrage) {
            // Non-empty barrage text is sent with the next whole second as its time, so at 12345
            // ms the time is 13; the controller hides either way.
            String context = etBarrageRelease.getText().toString();
            if (!TextUtils.isEmpty(context)) {
                if (likeStatus != null) {
                    likeStatus.sendBarrage(context, (int) mPlayer.getCurrentPosition() / 1000 + 1);
                }
                rlFsBottomControl.setVisibility(View.VISIBLE);
                hideSoftAndGoneBarrageInput();
            }

            hideMediaController();
        } else if (view.getId() == R.id.rl_barrage || view.getId() == R.id.rl_barrage_full) {
            isClickEtBarrage = true;
            showEtBarrageRelease();
        } else if (view.getId() == R.id.tv_fold) {//点击展开收起
            // Flips both title views, and the label between 展开 and 收起.
            if (tvName.isExpand()) {
                tvFold.setText("展开");
            } else {
                tvFold.setText("收起");
            }
            tvName.setClickStatus();
            tvChapter.setClickStatus();
        }
    }

    /**
     * Lays out every control again for the new orientation. Landscape shows the full-screen bars,
     * moves subtitles to the bottom and closes comments; portrait restores vertical-full or the
     * normal layout depending on how landscape was left. The shared steps at the end reset the
     * fold text and hide the controller.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        hideSoftAndGoneBarrageInput();
        rlFsTopControl.setVisibility(View.GONE);
        rl_fs_rightcontrol.setVisibility(View.GONE);
        //弹层隐藏
        hideMediaController();
        //列表弹层隐藏
        if (chapter_popwindow != null)
            chapter_popwindow.dismiss();
        // An end-of-item panel that is already showing is laid out again for the new orientation.
        if (BaseConstants.isShowCompletionProgress)
            setCompleteProgressUI();
        if (isFullScreen_()) {
            // Remembers whether landscape was entered from vertical-full.
            BaseConstants.isVerticalConfigurationChanged = BaseConstants.isVerticalFull;
            tv_section_name.setVisibility(View.VISIBLE);
            tv_section_name.setText(mTitle);
            BaseConstants.isFullScreen = true;
            mLock_screen.setVisibility(View.GONE);
            rlFsTopControl.setVisibility(View.VISIBLE);
            rl_fs_rightcontrol.setVisibility(View.VISIBLE);
            rlControl.setVisibility(View.VISIBLE);
            rlControl.setBackgroundResource(R.mipmap.verticalvideo_controller__bg_full);
            rlFsBottomControl.setVisibility(View.VISIBLE);
            mTvResolution.setVisibility(View.GONE);
            mTvRatio.setVisibility(View.GONE);
            rlBarrage.setVisibility(View.GONE);
            llSeektime.setVisibility(View.GONE);
            rl_fullscreen_control.setVisibility(View.VISIBLE);
            mFullScreen.setVisibility(View.INVISIBLE);
            //隐藏切换
            tvName.setCustomVisibility(View.INVISIBLE);
            tvChapter.setCustomVisibility(View.INVISIBLE);
            mPlayPauseButton.setVisibility(View.GONE);
            setRlFightControl();

            likeButton.setVisibility(View.GONE);
            ibComment.setVisibility(View.GONE);
            tvComment.setVisibility(View.GONE);
            tvFold.setVisibility(View.GONE);
            if (mType.equals("video")) {
                if (mSubtitle != null) {
                    mSubtitle.setGravity(Gravity.BOTTOM);
                    mSubtitle.setPadding(0, 0, 0, 30);
                }
            }
            if (mType.equals("audio")) {
                if (mTvResolutionFull != null && mTvRatioFull != null) {
                    mTvResolutionFull.setVisibility(View.INVISIBLE);

                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)
                            mTvRatioFull.getLayoutParams();
                    lp.rightMargin = 0;
                    mTvRatioFull.setLayoutParams(lp);
                }
            } else if (mType.equals("video")) {
                if (mTvResolutionFull != null) {
                    mTvResolutionFull.setVisibility(View.VISIBLE);
                }
            }


            ibShowchaper.setVisibility(View.VISIBLE);
            if (BaseConstants.signStatus) {
                ibSignframe.setVisibility(View.VISIBLE);
            } else {
                ibSignframe.setVisibility(View.GONE);
            }
            if (BaseConstants.isTryWatch && !BaseConstants.userStatus) {
                //试看播放
                RelativeLayout.LayoutParams lp= (RelativeLayout.LayoutParams) rl_tryWatch.getLayoutParams();
                lp.setMargins(4,0,0,DensityUtil.dip2px(BaseConstants.mainActivity, 100));
                rl_tryWatch.setLayoutParams(lp);
                RelativeLayout.LayoutParams lp1= (RelativeLayout.LayoutParams) rlNotices.getLayoutParams();
                lp1.setMargins(0,0,0,DensityUtil.dip2px(BaseConstants.mainActivity, 140));
                rlNotices.setLayoutParams(lp1);
            } else {
                rl_tryWatch.setVisibility(View.GONE);
                RelativeLayout.LayoutParams lp1= (RelativeLayout.LayoutParams) rlNotices.getLayoutParams();
                lp1.setMargins(0,0,0,DensityUtil.dip2px(BaseConstants.mainActivity, 100));
                rlNotices.setLayoutParams(lp1);
            }
            // On notched screens the landscape play button and progress move 48 dp inwards and the
            // barrage bar widens to 400 dp.
            if (AndroidLiuHaiUtils.hasNotchScreen(BaseConstants.mainActivity)) {
                RelativeLayout.LayoutParams lpPlayPauseButtonFull = (RelativeLayout.LayoutParams) mPlayPauseButtonFull.getLayoutParams();
                RelativeLayout.LayoutParams lpRlBarrageFull = (RelativeLayout.LayoutParams) rlBarrageFull.getLayoutParams();
                RelativeLayout.LayoutParams frLp = (RelativeLayout.LayoutParams) mFrProgress.getLayoutParams();
                lpRlBarrageFull.width = DensityUtil.dip2px(BaseConstants.mainActivity, 400);
                rlBarrageFull.setLayoutParams(lpRlBarrageFull);
                lpPlayPauseButtonFull.setMargins(DensityUtil.dip2px(BaseConstants.mainActivity, 48), 0, 0, 0);
                frLp.setMargins(DensityUtil.dip2px(BaseConstants.mainActivity, 48), 0, 0, 0);
                mPlayPauseButtonFull.setLayoutParams(lpPlayPauseButtonFull);
                mFrProgress.setLayoutParams(frLp);
            }


            if (danmakuView != null && mIsOpenBarrage) {
                danmakuView.setVisibility(View.VISIBLE);
                updatePausedOrPlay();
            }

            //竖屏播放全屏 恢复横竖屏数据
            if (BaseConstants.isShowCommentPopup) {
                likeStatus.closeComment();
                BaseConstants.isShowCommentPopup = false;
            }
            if (mFullScreenHandler != null)
                mFullScreenHandler.configurationChangedFullScreen();
            if (!BaseConstants.bulletSwitch) {
                    etBarrageFullscreen.setEnabled(false);
                }
        } else {

            RelativeLayout.LayoutParams frLp = (RelativeLayout.LayoutParams) mFrProgress.getLayoutParams();
            frLp.setMargins(DensityUtil.dip2px(BaseConstants.mainActivity,10), 0, 0, 0);
            mFrProgress.setLayoutParams(frLp);
            tv_section_name.setVisibility(View.GONE);
            BaseConstants.isFullScreen = false;
            if (mType.equals("video")) {
                if (mSubtitle != null) {
                    mSubtitle.setGravity(Gravity.CENTER_VERTICAL);
                    int videoMarginTop2 = DisplayUtils.dp2px(BaseConstants.mainActivity, mPlayer.getVideoHeight() / 2);
                    mSubtitle.setPadding(0, videoMarginTop2, 0, 0);
                }
            }
            rl_fullscreen_control.setVisibility(View.GONE);
            rlControl.setBackgroundResource(R.mipmap.verticalvideo_controller__bg);
            if (!BaseConstants.isVerticalFull) {//横屏点击返回
                BaseConstants.isClickFullPrev = true;
                setVerticalVideoView();
                setLlSeektimeParams();
                if (mFullScreenHandler != null)
                    mFullScreenHandler.toggleFullScreen_();
            } else {//原小屏点击竖屏
                llSeektime.setVisibility(View.VISIBLE);
            }

            // isClickFullPrev marks an explicit return to the normal layout and is consumed here;
            // without it, portrait means vertical-full.
            if (BaseConstants.isClickFullPrev) {
                BaseConstants.isVerticalFull = false;
                BaseConstants.isClickFullPrev = false;
            } else {
                BaseConstants.isVerticalFull = true;
            }

            RelativeLayout.LayoutParams mLlFsRightControlParam = (RelativeLayout.LayoutParams) llFsRightControl.getLayoutParams();
            mLlFsRightControlParam.setMargins(0, 0, 0, 0);
            llFsRightControl.setLayoutParams(mLlFsRightControlParam);
            mLock_screen.setVisibility(View.GONE);
            setVerticalVideoView();
            // Message 12 sets the title and chapter text again after 1 s.
            if (mHandler != null)
                mHandler.sendEmptyMessageDelayed(12, 1000);
        }
        initRlSeekRelativeLayout();
        setRlFullPlay();
        setRlFullPlayParams();
        tvFold.setText("展开");
        tvName.setNormalStatus();
        tvChapter.setNormalStatus();
        updateFullScreen();
        dismissPopWindow();
        hideMediaController();
    }


    /**
     * Creates the player with this fragment as listener, the handler, the time formatter and the
     * orientation helper, then reads the music stream maximum and takes the first network
     * snapshot. The player exists before onCreateView, and initViews relies on that.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPlayer = JalnorioMediaPlayer.Factory.newInstance(getActivity());
        mPlayer.addListener(this);
        mHandler = new PlayerHandler(this);
        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        // Cellular loading is allowed by default, and the player receives the rule at once.
        setAllowsCellularAccess(true);
        IntentFilter mFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        mActivity = (Activity) ContextUtils.getContext(getActivity());
        mOr = new OrientationHelper(getActivity());
        mOr.enable();
        mOr.setOnOrientationChangeListener(this);
        mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        mConnectivityManager = (ConnectivityManager) getActivity()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        refreshNetworkInfo();
    }

    /**
     * Inflates the layout, reads the saved theme colour, binds the views and asks for portrait.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = (FrameLayout) inflater.inflate(R.layout.json_verticalplayer, container, false);
        themeColor = com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil.getStringData(getActivity(),"THEMECOLOR",BaseConstants.THEMECOLOR_STRING_Default);
        initViews();
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        return mRootView;
    }


    @Override
    public void onDestroy() {
        // Tear-down starts with pending PIP posts and the background observer so no late callback
        // reopens anything, then receivers and touch listeners, then the player, barrage and
        // handler. Shared BaseConstants flags go back to their defaults for the next player page.
        pipWindowHandler.removeCallbacksAndMessages(null);

        if (backgroundObserver != null) {
            backgroundObserver.close();
            backgroundObserver = null;
        }
        unregisterScreenReceiver();
        if (BaseConstants.itemIdList != null) {
            BaseConstants.itemIdList.clear();
        }
        if (BaseConstants.completeStatusList != null) {
            BaseConstants.completeStatusList.clear();
        }
        if (mRootView != null) {
            mRootView.setOnTouchListener(null);
        }
        if (mSurfaceView != null) {
            mSurfaceView.setOnTouchListener(null);
            mSurfaceView = null;
        }
        if (mOnTouchListener != null) {
            mOnTouchListener = null;
        }
        if (mRootViewTouchListener != null) {
            mRootViewTouchListener = null;
        }
        if (getActivity() != null)
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (mOr != null)
            mOr.disable();
        if (mPlayer != null)
            mPlayer.release();
        if (listResult != null) {
            listResult.clear();
            listResult = null;
        }
        screenIsLock = false;
        BaseConstants.isPaused = false;
        BaseConstants.playerPageDestroy = true;
        BaseConstants.isInPip = false;
        if (danmakuView != null) {
            // The barrage view is released only when barrages were loaded; it is cleared and
            // detached either way.
            if (VideoConfig.barrageList != null && VideoConfig.barrageList.size() > 0) {
                danmakuView.release();//释放弹幕
            }
            danmakuView.clear();
            danmakuView.setCallback(null);
            VideoConfig.barrageList.clear();
            danmakuView = null;
            isAddedDanmu = false;
            danmakuContext = null;
        }
        if (tvName != null)
            tvName.cancelTimer();
        if (tvChapter != null)
            tvChapter.cancelTimer();
        BaseConstants.isVerticalVideoLock = false;
        if (BaseConstants.isVerticalFull)
            BaseConstants.isShowCompletionProgress = false;
        BaseConstants.isShowCommentPopup = false;
        canVisibilityTvFold = false;
        mVideoHeight = 0;
        mVideoWidth = 0;
        if (mHandler != null) {
            mHandler.removeMessages(5);
            mHandler.removeMessages(6);
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        mCompleteCircleProgressHandler = null;
        // The chosen quality does not outlive this page.
        com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil.removeData(getActivity(), "json_currentDefination");
        if (mBigVideoPlayerView != null) {
            mBigVideoPlayerView = null;
        }

        if (rl_tryWatch != null) {
            rl_tryWatch.setVisibility(View.GONE);
        }

        super.onDestroy();
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();


    }

    @Override
    public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
        // Any root layout change fits the surface again; adjustVideoSize returns early when no
        // size has changed.
        adjustVideoSize();
    }


    /**
     * Maps sensor degrees to three ranges: 350–10 portrait, 80–100 reverse landscape, 260–280
     * landscape; readings between ranges change nothing. It stops when auto-rotate is off, the
     * screen is locked or the range is already current, so 95° after 0° requests reverse landscape
     * once and a later 96° returns early.
     */
    @Override
    public void onOrientationChanged(int orientation) {
        if (mActivity != null && !mActivity.isFinishing() && !screenIsLock) {
            try {
                if (Settings.System.getInt(mActivity.getContentResolver(),
                        Settings.System.ACCELEROMETER_ROTATION) == 0) {
                    return;
                }
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
            int temp = mOrientation;
            if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
                mOrientation = OrientationEventListener.ORIENTATION_UNKNOWN;
            } else if (orientation > 350 || orientation < 10) {//-10  10
                // When landscape was requested while the last range was upright, the upright
                // reading is ignored so the requested landscape stays.
                if (mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && temp == 0) {
                    return;
                }
                if (mOrientation == 0) {
                    return;
                }
                mOrientation = 0;
                onOrientationPortrait(mActivity);
            } else if (orientation > 80 && orientation < 100) {
                // The same rule for portrait requested while the last range was 90.
                if (mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && temp == 90) {
                    return;
                }
                if (mOrientation == 90) {
                    return;
                }
                mOrientation = 90;
                onOrientationReverseLandscape(mActivity);
            } else if (orientation > 260 && orientation < 280) {
                if (mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && temp == 270) {
                    return;
                }
                if (mOrientation == 270) {
                    return;
                }
                mOrientation = 270;
                onOrientationLandscape(mActivity);
            }
        }

    }

    /**
     * Each orientation request is dropped while the screen lock is on.
     */
    protected void onOrientationLandscape(Activity activity) {
        if (screenIsLock) {
            return;
        }
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    protected void onOrientationPortrait(Activity activity) {
        if (screenIsLock) {
            return;
        }
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    protected void onOrientationReverseLandscape(Activity activity) {
        if (screenIsLock) {
            return;
        }
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
    @Override
    public void onPause() {
        // Registers the screen receiver for the time in the background, asks the host to save the
        // record, then marks the page paused and applies the pause rules.
        super.onPause();

        if (mScreenReceiver == null) {
            initScreenReceiver();
        }
        registerScreenReceiver();
        if (videoRecordListener != null) {
            videoRecordListener.saveRecord();
        }
        mPaused = true;
        updatePausedOrPlay();

    }

    /**
     * Central state hook. PrepareError shows a failure text; Prepared applies the unlock, purchase
     * and trial rules and may pause or release the player before the normal start;
     * PlaybackCompleted runs playComplete; PLAYING, Paused and Buffering notify the host and arm
     * or cancel the 5 s buffering timeout. Unless an early return happened, progress, network and
     * pause state are refreshed at the end.
     */
    @Override
    public void onPlaybackStateChange(JalnorioMediaPlayer jalnorioMediaPlayer) {

        if (mPrepareFailed != null) {
            if (jalnorioMediaPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.PrepareError) {
                org.json.JSONObject jsonObject = new org.json.JSONObject();
                try {
                    jsonObject.put("title", "视频");

                    jsonObject.put("login_id", BaseConstants.LoginId);
                    jsonObject.put("item_id", BaseConstants.itemID);
                    if (mVerticalVideoDirectoryModel != null)
                        jsonObject.put("course_id", "" + mVerticalVideoDirectoryModel.getCourseAdVideo().getCourseId());
                    jsonObject.put("message", "视频初始化失败");

                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }

                mPrepareFailed.setText("视频初始化失败");
                mPrepareFailed.setVisibility(View.VISIBLE);
            } else {
                mPrepareFailed.setVisibility(View.GONE);
            }
        }

        //监听视频是否准备好了
        if (jalnorioMediaPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Prepared) {

            if (mPlayer != null) {

                // In rush-level mode a locked item, or a prohibited one other than the placement
                // item, shows the unlock guide and stops: the player is paused and released, so
                // the item cannot play until another source is loaded.
                if (BaseConstants.rushLevel) {

                    String THEMECOLOR = "#21C761";
                    if (BaseConstants.THEMECOLOR_STRING.startsWith("#") && BaseConstants.THEMECOLOR_STRING.length() == 7) {
                        THEMECOLOR = BaseConstants.THEMECOLOR_STRING;
                    }
                    if (chapter_popwindow != null && chapter_popwindow.isShowing()) {
                        chapter_popwindow.dismiss();
                    }

                    if (verticalVideoItemModel == null) {
                        return;
                    }

                    if (verticalVideoItemModel.isLockStatus()) {

                        if (!verticalVideoItemModel.getPushItemType().equals("courseware") &&
                                !verticalVideoItemModel.getPushItemType().equals("video") &&
                                !verticalVideoItemModel.getPushItemType().equals("audio") &&
                                !verticalVideoItemModel.getPushItemType().equals("video_video") &&
                                !verticalVideoItemModel.getPushItemType().equals("video_image")

                        ) {

                            int n;
                            // Highlight length is one character for a single-digit challenge
                            // number and two otherwise; in 内容未解锁\n请回到【目录】，先完成3关 the 3 is at index
                            // 17, so span 17–18 colours it.
                            if (String.valueOf(verticalVideoItemModel.getPushItemChallengeNum()).length() == 1) {
                                n = 1;
                            } else {
                                n = 2;
                            }
                            rl_tostudy.setVisibility(View.VISIBLE);
                            SpannableStringBuilder ssb = new SpannableStringBuilder("内容未解锁\n请回到【目录】，先完成" + verticalVideoItemModel.getPushItemChallengeNum() + "关");
                            if (n == 1) {
                                ssb.setSpan(new ForegroundColorSpan(Color.parseColor(THEMECOLOR)), 17, 18, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            } else {
                                ssb.setSpan(new ForegroundColorSpan(Color.parseColor(THEMECOLOR)), 17, 19, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            }


                            tv1_study.setText(ssb);
                            tv2_study.setText(verticalVideoItemModel.getPushItemTitle());
                            button_study.setVisibility(View.VISIBLE);

                        } else {

                            int n;
                            // Here the number starts at index 11, after 内容未解锁，请先完成第.
                            if (String.valueOf(verticalVideoItemModel.getPushItemChallengeNum()).length() == 1) {
                                n = 1;
                            } else {
                                n = 2;
                            }
                            rl_tostudy.setVisibility(View.VISIBLE);
                            SpannableStringBuilder ssb = new SpannableStringBuilder("内容未解锁，请先完成第" + verticalVideoItemModel.getPushItemChallengeNum() + "关");
                            if (n == 1) {
                                ssb.setSpan(new ForegroundColorSpan(Color.parseColor(THEMECOLOR)), 11, 12, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            } else {
                                ssb.setSpan(new ForegroundColorSpan(Color.parseColor(THEMECOLOR)), 11, 13, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            }

                            tv1_study.setText(ssb);

                            tv2_study.setText(verticalVideoItemModel.getPushItemTitle());
                            button_study.setVisibility(View.VISIBLE);

                        }

                        mPlayer.pause();
                        mPlayer.release();

                        return;
                    } else if (verticalVideoItemModel.isFlag() && verticalVideoItemModel.isProhibitLearn() && !verticalVideoItemModel.getItemId().equals(VideoConfig.placeMentModel.getItemId())) {

                        if (!verticalVideoItemModel.getPushItemType().equals("courseware") &&
                                !verticalVideoItemModel.getPushItemType().equals("video") &&
                                !verticalVideoItemModel.getPushItemType().equals("audio") &&
                                !verticalVideoItemModel.getPushItemType().equals("video_video") &&
                                !verticalVideoItemModel.getPushItemType().equals("video_image")

                        ) {

                            int n;
                            // The number starts at index 12, after 请回到【目录】，先完成第; for two digits
                            // the span runs to the end of the text.
                            if (String.valueOf(verticalVideoItemModel.getPushItemChallengeNum()).length() == 1) {
                                n = 1;
                            } else {
                                n = 2;
                            }
                            rl_tostudy.setVisibility(View.VISIBLE);
                            SpannableStringBuilder ssb = new SpannableStringBuilder("请回到【目录】，先完成第" + verticalVideoItemModel.getPushItemChallengeNum() + "关");
                            if (n == 1) {
                                ssb.setSpan(new ForegroundColorSpan(Color.parseColor(THEMECOLOR)), 12, 13, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            } else {
                                ssb.setSpan(new ForegroundColorSpan(Color.parseColor(THEMECOLOR)), 12, ssb.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            }

                            tv1_study.setText(ssb);

                            tv2_study.setText(verticalVideoItemModel.getPushItemTitle());
                            button_study.setVisibility(View.VISIBLE);

                        } else {

                            int n;
                            // The number starts at index 5, after 请先完成第.
                            if (String.valueOf(verticalVideoItemModel.getPushItemChallengeNum()).length() == 1) {
                                n = 1;
                            } else {
                                n = 2;
                            }
                            rl_tostudy.setVisibility(View.VISIBLE);
                            SpannableStringBuilder ssb = new SpannableStringBuilder("请先完成第" + verticalVideoItemModel.getPushItemChallengeNum() + "关");
                            if (n == 1) {
                                ssb.setSpan(new ForegroundColorSpan(Color.parseColor(THEMECOLOR)), 5, 6, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            } else {
                                ssb.setSpan(new ForegroundColorSpan(Color.parseColor(THEMECOLOR)), 5, 7, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            }
                            tv1_study.setText(ssb);
                            tv2_study.setText(verticalVideoItemModel.getPushItemTitle());
                            button_study.setVisibility(View.VISIBLE);

                        }

                        mPlayer.pause();
                        mPlayer.release();


                        return;
                    }
                }


                // Paying and trial users go on; anyone else gets the buy overlay, a hidden big
                // play button and a pause.
                if (BaseConstants.userStatus || BaseConstants.isTryWatch == true) {

                    // An item with file status "1" is prepared but held paused, with the matching
                    // head-skip message, unless rush-level mode prohibits it.
                    if (verticalVideoItemModel != null && verticalVideoItemModel.getFileVideoStatus().equals("1")
                            && !(BaseConstants.rushLevel && verticalVideoItemModel.isProhibitLearn())
                    ) {

                        BaseConstants.isPlayingVideoHead = false;
                        BaseConstants.isPlayingVideoFoot = false;
                        if (complete != null) {
                            complete.prepared(isComplete);
                        }
                        pause();
                        if (mType.equals("video")) {
                            mSubtitle.setGravity(Gravity.CENTER_VERTICAL);
                            int topheight = DisplayUtils.dp2px(BaseConstants.mainActivity, mPlayer.getVideoHeight() / 2);
                            mSubtitle.setPadding(0, topheight, 0, 0);
                            RelativeLayout.LayoutParams zixtLayParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            mRootView.removeView(mSubtitle);
                            mRootView.addView(mSubtitle, zixtLayParam);

                            if (!BaseConstants.isSkippedHead
                                    || BaseConstants.isPlayingVideoHead) {

                                if (verticalVideoItemModel != null && !verticalVideoItemModel.getFileVideoStatus().equals("1")) {
                                    if (verticalVideoItemModel != null && verticalVideoItemModel.getHeadVideoStatus().equals("1")) {
                                        ToastUtils.showLong("片头长时间未打开，已为您自动跳过。");

                                    }
                                }

                            } else {

                                if (verticalVideoItemModel != null && verticalVideoItemModel.getFileVideoStatus().equals("1")) {

                                    if (BaseConstants.hasVideoHead) {
                                        ToastUtils.showLong("已为您自动跳过片头，正文视频解冻后开始播放正文。");
                                    }

                                } else {
                                    if (verticalVideoItemModel != null && verticalVideoItemModel.getHeadVideoStatus().equals("1")) {
                                        if (BaseConstants.hasVideoHead) {
                                            ToastUtils.showLong("片头长时间未打开，已为您自动跳过。");
                                        }

                                    } else {
                                        if (!TextUtils.isEmpty(seekTime) && Integer.parseInt(seekTime) == 0) {
                                            addNotice("已为您自动跳过片头, ", true);
                                        }
                                    }
                                }

                            }

                            if (verticalVideoItemModel != null && verticalVideoItemModel.getFileVideoStatus().equals("1")) {
                                pause();
                            }
                        }
                        return;
                    } else {
                        if (!BaseConstants.userStatus && BaseConstants.isTryWatch) {
                            // Trial users on a lesson with status 0 get the buy overlay at once;
                            // otherwise trialType 2 sets trialDuration to the whole duration in
                            // seconds and the banner text shows it.
                            if (lessonStatus == 0) {

                                {
                                    rl_tobuy.setVisibility(View.VISIBLE);
                                    if (goneWaterMark != null) {
                                        goneWaterMark.goneWater(true);
                                    }
                                    tv_buy.setVisibility(View.GONE);
                                    mPlayer.pause();

                                }

                            } else {

                                rl_tobuy.setVisibility(View.GONE);
                                if (goneWaterMark != null) {
                                    goneWaterMark.goneWater(false);
                                }

                                if (trialType == 2) {
                                    trialDuration = (int) (mPlayer.getDuration() / 1000);
                                    if (getType().equals("audio")) {
                                        tv_try.setText("试听" + cal(trialDuration) + "，学习全部课程内容请 ");
                                    } else {
                                        tv_try.setText("试看" + cal(trialDuration) + "，学习全部课程内容请 ");
                                    }
                                }
                            }
                        }
                    }

                } else {
                    if (chapter_popwindow != null && chapter_popwindow.isShowing()) {
                        chapter_popwindow.dismiss();
                    }
                    if (ibBigplay != null) {
                        ibBigplay.setVisibility(View.GONE);
                    }
                    rl_tobuy.setVisibility(View.VISIBLE);
                    if (goneWaterMark != null) {
                        goneWaterMark.goneWater(true);
                    }
                    tv_buy.setVisibility(View.GONE);
                    mPlayer.pause();


                    return;
                }

                //设置码率
                String[] qualityLevels = mPlayer.getQualityLevels();
                int currentQuality = mPlayer.getCurrentQuality();
                List<String> qualityList = new ArrayList<String>();
                if (qualityLevels != null) {
                    //有设置码率选择

                    if (!TextUtils.isEmpty(com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil.getStringData(getActivity(), "json_big_speed", ""))) {
                        mTvRatio.setText(com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil.getStringData(getActivity(), "json_big_speed", "") + "X");
                    }
                    mTvRatio.setText("1.0X");
                }


                if (timeInterface != null) {
                    timeInterface.getJsonTimeTotal(mPlayer.getDuration());
                }
                //获取本地播放历史 当前播放的进度
                if (mPlayer.getCurrentPosition() != 0) {
                    // A non-zero position on prepare is announced with the 正在为您定位至 notice.
                    addNotice("正在为您定位至" + TimeFormatUtils.convertSecToTimeString(mPlayer.getCurrentPosition() / 1000), false);
                }
                // Seeking to the same position brings the barrage view and isComplete in line with
                // the player.
                seekTo((int) mPlayer.getCurrentPosition());

            }

            if (SystemUtils.isOpenStreamVolume(BaseConstants.mainActivity)) {
                addNotice("当前处于静音状态", false);
            }


            if (mQualityLevel != null) {
                if (jalnorioMediaPlayer.getQualityLevels() != null && jalnorioMediaPlayer.getQualityLevels().length >= 2) {
                    mQualityLevel.setText(jalnorioMediaPlayer.getQualityLevels()[jalnorioMediaPlayer.getCurrentQuality()]);
                    mQualityLevel.setVisibility(View.GONE);
                } else {
                    mQualityLevel.setVisibility(View.GONE);
                }
            }
            // 准备完成立即播放时，执行start方法
            if (mPlayWhenReady && !BaseConstants.isPlayingVideoHead) {
                // The player is started here only when auto start is on and no head clip is
                // playing.
                jalnorioMediaPlayer.start();
            }


            LogUtil.w("JsonPlayPlayerFragVertical", "onLoading1 removeMessages Prepared: ");
            if (mHandler != null) {
                mHandler.removeMessages(7); // 取消消息
            }

            ibBigplay.setVisibility(View.GONE);

            if (rlCompletion != null && rlCompletion.getVisibility() == View.VISIBLE) {
                rlCompletion.setVisibility(View.GONE);
            }

            if (rlPlayNext != null && rlPlayNext.getVisibility() == View.VISIBLE) {
                rlPlayNext.setVisibility(View.GONE);
            }

            if (flPlayNext != null && flPlayNext.getVisibility() == View.VISIBLE) {
                flPlayNext.setVisibility(View.GONE);
            }

            setRlFullPlay();

            setRlFullPlayParams();

            // 判断类型为视频
            if (mType.equals("video")) {
                mSubtitle.setGravity(Gravity.CENTER_VERTICAL);
                // Subtitles are padded down by half the video height converted with dp2px.
                int topheight = DisplayUtils.dp2px(BaseConstants.mainActivity, mPlayer.getVideoHeight() / 2);
                mSubtitle.setPadding(0, topheight, 0, 0);
                RelativeLayout.LayoutParams zixtLayParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Removing and adding the subtitle again makes it the last child of the root, so
                // it draws above the others.
                mRootView.removeView(mSubtitle);
                mRootView.addView(mSubtitle, zixtLayParam);

                if (!BaseConstants.isSkippedHead
                        || BaseConstants.isPlayingVideoHead) {

                    if (verticalVideoItemModel != null && !verticalVideoItemModel.getFileVideoStatus().equals("1")) {
                        if (verticalVideoItemModel != null && verticalVideoItemModel.getHeadVideoStatus().equals("1")) {
                            ToastUtils.showLong("片头长时间未打开，已为您自动跳过。");

                        }
                    }
                } else {

                    if (verticalVideoItemModel != null && verticalVideoItemModel.getFileVideoStatus().equals("1")) {
                        if (BaseConstants.hasVideoHead) {
                            ToastUtils.showLong("已为您自动跳过片头，正文视频解冻后开始播放正文。");
                        }

                    } else {
                        if (verticalVideoItemModel != null && verticalVideoItemModel.getHeadVideoStatus().equals("1")) {
                            if (BaseConstants.hasVideoHead) {
                                ToastUtils.showLong("片头长时间未打开，已为您自动跳过。");
                            }

                        } else {
                            if (!TextUtils.isEmpty(seekTime) && Integer.parseInt(seekTime) == 0) {
                                addNotice("已为您自动跳过片头, ", true);
                            }
                        }
                    }
                }

                if (verticalVideoItemModel != null && verticalVideoItemModel.getFileVideoStatus().equals("1")) {
                    pause();

                }
            }

        }

        // 逻辑代码 结束播放后的操作
        if (jalnorioMediaPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.PlaybackCompleted) {
            playComplete();
        }

        // 当前状态为播放时
        if (jalnorioMediaPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.PLAYING) {
            //回调播放
            if (complete != null) {

                // Puts the subtitle 100 px below half the video height.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mSubtitle.getLayoutParams();
                layoutParams.topMargin = mPlayer.getVideoHeight() / 2 + 100;
                mSubtitle.setLayoutParams(layoutParams);

                complete.play();

                LogUtil.w("JsonPlayPlayerFragVertical", "onLoading2 removeMessages PLAYING: ");
                if (mHandler != null) {
                    mHandler.removeMessages(7); // 取消消息
                }
            }
        }

        //暂停时
        if (jalnorioMediaPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Paused) {

            if (complete != null) {
                complete.pause();
            }

        }

        //// 加载缓存时
        if (jalnorioMediaPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Buffering) {
            // The 5-second timeout (message 7) is queued without the tap clock, so a tap right
            // after is no double tap. Prepared, PLAYING and BufferingPaused cancel it.
            LogUtil.w("JsonPlayPlayerFragVertical", "onLoading3 Buffering: ");
            // The 5 s timeout is cancelled by Prepared, PLAYING and BufferingPaused; if none
            // comes, message 7 tries another quality or shows a notice.
            if (mHandler != null) {
                mHandler.sendEmptyMessageDelayed(7, 5000); // 5秒后发送消息
            }
        }

        //缓存暂停
        if (jalnorioMediaPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.BufferingPaused) {
            LogUtil.w("JsonPlayPlayerFragVertical", "onLoading4 removeMessages BufferingPaused: ");
            if (mHandler != null) {
                mHandler.removeMessages(7); // 取消消息
            }
        }

        //loading 显示还是隐藏
        if (mLoadingView != null) {
            if (jalnorioMediaPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Buffering
                    || jalnorioMediaPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Preparing) {
                mLoadingView.setVisibility(View.GONE);
                if (mHandler != null) {
                    // Message 1 starts the once-per-second buffering speed refresh; other states
                    // remove it, and Prepared also reports prepared to the host.
                    mHandler.sendEmptyMessage(1);
                }
            } else {
                mLoadingView.setVisibility(View.GONE);
                if (mHandler != null) {
                    mHandler.removeMessages(1);
                }


                if (complete != null) {
                    if (jalnorioMediaPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Prepared) {
                        complete.prepared(isComplete);
                    }
                }
            }
        }

        updateBackGroundView();
        setProgress();
        updatePausePlay();
        updateShouldAllowNetworkLoading();
        updatePausedOrPlay();

    }
    private int lastIndex = -1;

    public void setBuy_status(buyStatus buy_status) {
        this.buy_status = buy_status;
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void setCommentUrl(String commentUrl) {
        // An empty URL leaves the current comment panel in place.
        if (TextUtils.isEmpty(commentUrl)) {
            return;
        }
        if (commentWebView != null) {
            if (commentWebView.getParent() == mRootView) {
                mRootView.removeView(commentWebView);
                commentWebView = null;
            }
        }
        if (commentOutsideMaskView != null) {
            if (commentOutsideMaskView.getParent() == mRootView) {
                mRootView.removeView(commentOutsideMaskView);
                commentOutsideMaskView = null;
            }
        }
        commentWebView = new WebView(getActivity(), null);
        commentWebView.requestFocus();
        commentWebView.setFocusable(true);
        WebSettings settings = commentWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        commentWebView.loadUrl(commentUrl);
        // For example a 2000 px tall screen gives a 1400 px web view at the bottom and a 600 px
        // clickable mask at the top; tapping the mask closes both.
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.7);
        FrameLayout.LayoutParams commentWebLayoutParams =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        commentWebLayoutParams.gravity = Gravity.BOTTOM;
        commentWebView.setLayoutParams(commentWebLayoutParams);
        mRootView.addView(commentWebView);
        commentOutsideMaskView = new View(getActivity());
        FrameLayout.LayoutParams maskLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (getResources().getDisplayMetrics().heightPixels * 0.3));
        maskLayoutParams.gravity = Gravity.TOP;
        commentOutsideMaskView.setLayoutParams(maskLayoutParams);
        commentOutsideMaskView.setClickable(true);
        commentOutsideMaskView.setBackgroundColor(BaseConstants.mainActivity.getResources().getColor(R.color.blue_color));
        commentOutsideMaskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseConstants.isClickComment = false;
                hideCommentPanel();
            }
        });
        mRootView.addView(commentOutsideMaskView);
        BaseConstants.isShowCommentPopup = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cancels a pending floating-window show, stops listening for screen on and off, clears
        // the destroyed flag and creates the background observer once.
        pipWindowHandler.removeCallbacksAndMessages(null);
        unregisterScreenReceiver();
        mPaused = false;
        BaseConstants.playerPageDestroy = false;
        if (backgroundObserver == null) {
            if (getActivity() != null) {
                backgroundObserver = new PlayerBackgroundObserver(getActivity(), new Runnable() {
                    @Override
                    public void run() {
                        openAutomaticPipWindow();
                    }
                });
            }
        }
        // Coming back to the page while in PIP closes the floating window by performing a click on
        // its close icon.
        if (BaseConstants.isInPip) {//如果正在画中画,直接关闭
            if (danmakuView != null) {
                danmakuView.setVisibility(View.VISIBLE);
            }
            PIPWindowManager.getInstance().getIvClose().performClick();
        } else {
            if (danmakuView != null) {
                if (danmakuView.getVisibility() == View.VISIBLE && mPlayer.isPlaying()) {
                    danmakuView.resume();
                }
            }
            if (isFullScreen_() && !screenIsLock) {
                rl_fullplay.setVisibility(View.VISIBLE);
                setRlFullPlayParams();
            }
        }
        updatePausedOrPlay();
    }

    @Override
    public void onSoftKeyboardClosed() {
        // Closing the keyboard also closes the barrage input.
        isClickEtBarrage = false;
        hideSoftAndGoneBarrageInput();
    }

    @Override
    public void onSoftKeyboardOpened(int keyboardHeight) {
        isClickEtBarrage = true;
    }

    @Override
    public void onSubtitle(JalnorioMediaPlayer jalnorioMediaPlayer, final String s1) {
        // Shows each subtitle line, or hides the view while in PIP.
        if (!BaseConstants.isInPip) {
            mSubtitle.setVisibility(View.VISIBLE);
            mSubtitle.setText(s1);
        } else {
            mSubtitle.setVisibility(View.GONE);
        }
    }

    @Override
    public void onVideoSizeChanged(JalnorioMediaPlayer jalnorioMediaPlayer) {
        updateBackGroundView();
        adjustVideoSize();
    }

    public void setCallPosition(CallPosition callPosition) {
        this.callPosition = callPosition;
    }

    /**
     * Starts playback and prepares the PIP controls and a progress bar in the theme colour, then
     * shows mBigVideoPlayerView in the floating window 1 s later. It needs API 26 and the overlay
     * permission; the delayed task checks the page and PIP flags again, so a page closed in the
     * meantime gets no window.
     */
    public void openPipWindow() {
        if (BaseConstants.playerPageDestroy || BaseConstants.isInPip) {//播放器关闭了页面 或者 已经在画中画种
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || !Settings.canDrawOverlays(BaseConstants.mainActivity)) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }

        if (VideoConfig.sPipStatusEventListener != null) {
            org.json.JSONObject jsonObject = new org.json.JSONObject();
            try {
                jsonObject.put("status", true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            VideoConfig.sPipStatusEventListener.invoke(jsonObject);
        }
        hideMediaController();
        BaseConstants.isInPip = true;
        mPlayer.start();
        iv_pip_pause.setImageResource(R.mipmap.pip_pause);
        if (!BaseConstants.dragControl) {
            iv_pip_forword.setVisibility(View.GONE);
            iv_pip_rewind.setVisibility(View.GONE);
        } else {
            iv_pip_forword.setVisibility(View.VISIBLE);
            iv_pip_rewind.setVisibility(View.VISIBLE);
        }
        pipProgressbar.setVisibility(View.VISIBLE);
        pipProgressbar.setMax(1000);
        LayerDrawable layerDrawable = (LayerDrawable) pipProgressbar.getProgressDrawable();
        ColorDrawable colorDrawable = new ColorDrawable();
        if (BaseConstants.THEMECOLOR_STRING.startsWith("#") && BaseConstants.THEMECOLOR_STRING.length() == 7) {
            int color = Color.parseColor(BaseConstants.THEMECOLOR_STRING);
            colorDrawable.setColor(color);
        } else {
            colorDrawable.setColor(getResources().getColor(R.color.theme_color));
        }
        // Replaces the progress layer with a horizontal clip of the theme colour, so the PIP bar
        // fills from the start edge.
        layerDrawable.setDrawableByLayerId(android.R.id.progress, new ClipDrawable(colorDrawable, Gravity.START, ClipDrawable.HORIZONTAL));
        // Params 1, 2 and 3 are used for the video window, the close icon and the return icon;
        // FloatingOnTouchListener moves all three together.
        layoutParams = PIPWindowManager.getInstance().getWindowLayoutParams(1);
        closeLayoutParams = PIPWindowManager.getInstance().getWindowLayoutParams(2);
        returnLayoutParams = PIPWindowManager.getInstance().getWindowLayoutParams(3);
        pipWindowHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mBigVideoPlayerView == null || BaseConstants.playerPageDestroy || !BaseConstants.isInPip) {//保证画中画不会重复打开或者在播放退出后启动
                    return;
                }
                showFloatingWindow(mBigVideoPlayerView);
            }
        }, 1000);

    }

    /**
     * Pauses and shows the play icon for the current layout; the big play button is changed only
     * when not already visible, and then shows only for paying or trial users.
     */
    public void pause() {
        if (mPlayer != null) {
            if (ibBigplay != null && ibBigplay.getVisibility() != View.VISIBLE) {
                if (!BaseConstants.userStatus && !BaseConstants.isTryWatch) {
                    ibBigplay.setVisibility(View.GONE);
                } else {
                    ibBigplay.setVisibility(View.VISIBLE);
                }
            }
            mPlayer.pause();
            if (isFullScreen()) {
                mPlayPauseButtonFull.setImageResource(R.mipmap.verticalvideo_play);
            } else {
                if (!BaseConstants.isVerticalFull) {
                    mPlayPauseButton.setImageResource(R.mipmap.verticalvideo_play);
                }
            }
            changeLayout(true);
            mLoadingView.setVisibility(View.GONE);
        }
        if (getType().equals("audio") && ivAudioEllipse != null) {
            ivAudioEllipse.pauseAnimation();
        }
    }


    /**
     * End of an item. The screen lock is released first. Trial users on a trial other than type 2
     * stop at the buy overlay. In PIP, or for a non-audio item whose foot clip has not been
     * skipped, completion is reported at once, then playback rewinds and pauses; otherwise the end
     * panel and its countdown appear.
     */
    protected void playComplete() {
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(8, 500);
        }
        screenIsLock = false;
        BaseConstants.isVerticalVideoLock = false;
        ibLock.setImageDrawable(getResources().getDrawable(R.mipmap.verticalvideo_unlock));
        if (BaseConstants.isTryWatch && !BaseConstants.userStatus && BaseVerticalFragment.trialType != 2) {
            pause();
            rl_tobuy.setVisibility(View.VISIBLE);
            if (goneWaterMark != null) {
                goneWaterMark.goneWater(true);
            }
            return;
        }

        setDanmuAndSpeedAndDefitionGone();
        if (BaseConstants.isInPip || (BaseConstants.hasVideoFoot && !BaseConstants.isSkippedFoot && !getType().equals("audio"))) {
            if (videoNoticeAdapter != null) {
                videoNoticeAdapter.removeAllNotice();
            }
            seekTime = "0";
            if (mLoadingView != null) {
                mLoadingView.setVisibility(View.GONE);
            }
            iv_pip_pause.setImageResource(R.mipmap.pip_play);
            rlCompletion.setVisibility(View.GONE);
            complete.complete(mPlayer.getCurrentPosition(), mPlayer.getDuration(), false);
            // On the last page outside PIP, message 10 turns the end panel into a replay panel
            // after 1 s.
            if (!BaseConstants.isInPip && BaseConstants.viewPagerPosition >= BaseConstants.viewPagerVideoSize - 1) {
                if (mHandler != null) {
                    mHandler.sendEmptyMessageDelayed(10, 1000);
                }
            }
            seekTo(0);
            pipPause();
        } else {
            llFsRightLikeControl.setVisibility(View.VISIBLE);
            hideSoftAndGoneBarrageInput();
            showCompleteProgressUI();
            seekTime = "0";
            if (danmakuView != null) {
                danmakuView.seekTo(0L);
            }
            if (mHandler != null) {
                // Message 9 pauses the barrage after 500 ms.
                mHandler.sendEmptyMessageDelayed(9, 500);
            }
            if (mLoadingView != null) {
                mLoadingView.setVisibility(View.GONE);
            }
        }
    }

    public void setChangeOri(ChangeOri changeOri) {
        this.changeOri = changeOri;
    }

    public void setClickPip(ClickPip clickPip) {
        this.clickPip = clickPip;
    }

    /**
     * true freezes the player for a subject: popups close, the screen locks and controls hide;
     * false unlocks and restores the panels but leaves the controller hidden.
     */
    public void playSubject(boolean lock) {
        if (!lock) {
            BaseConstants.isVerticalVideoLock = false;
            screenIsLock = false;
            ibLock.setImageDrawable(getResources().getDrawable(R.mipmap.verticalvideo_unlock));
            rlFsTopControl.setVisibility(View.VISIBLE);
            llFsRightLikeControl.setVisibility(View.VISIBLE);
            rlFsBottomControl.setVisibility(View.VISIBLE);
            hideMediaController();
        } else {
            setDanmuAndSpeedAndDefitionGone();
            dismissPopWindow();
            dismissChapterPopwindow();
            BaseConstants.isVerticalVideoLock = true;
            screenIsLock = true;
            ibLock.setImageDrawable(getResources().getDrawable(R.mipmap.verticalvideo_lock));
            clickLockHideController();
            ibBigplay.setVisibility(View.GONE);
        }
    }

    /**
     * 截取当前画面
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void screenShot() {
        // Throttled capture that sets budongClick to true and otherClick to false first.
        if (isFastClick()) {
            return;
        }
        budongClick = true;
        otherClick = false;
        captureSurfaceView();
    }

    /**
     * Moves the player and the barrage together. An unprepared barrage view stores the target in
     * danmakuViewNoPreparedMsec, and setDanMuHasList applies it once the view is prepared. Also
     * clears isComplete, which seekToAtEnd sets.
     */
    public void seekTo(int mesc) {
        changeLayout(false);
        if (danmakuView != null) {
            if (danmakuView.isPrepared()) {
                danmakuView.seekTo((long) mesc);
            } else {
                danmakuViewNoPreparedMsec = mesc;
            }
        }
        isComplete = false;
        mPlayer.seekTo(mesc);
    }

    public void seekToAtEnd(int mesc) {
        isComplete = true;
        if (mLoadingView != null && mLoadingView.getVisibility() != View.GONE) {
            mLoadingView.setVisibility(View.GONE);
        }
        mPlayer.seekTo(mesc);
    }

    public void setControllerViewHideShowListener(ControllerViewHideShowListener listener) {
        mControllerViewHideShowHandler = listener;
    }

    public void setAllowsCellularAccess(boolean allowsCellularAccess) {
        this.allowsCellularAccess = allowsCellularAccess;
        updateShouldAllowNetworkLoading();
    }

    public void setAutoStart(boolean autoStart) {
        mPlayWhenReady = autoStart;
    }

    public void setCompleteListener(JsonPlayComplete j) {
        this.complete = j;
    }

    /**
     * Counts under 10000 show as they are; larger ones show in units of 万 with one decimal, so
     * 12345 becomes 1.2万. The text must be an integer or Integer.parseInt throws.
     */
    public void setCommentNumber(String mDiscussNum) {
        this.mDiscussNum = mDiscussNum;
        if (tvComment != null) {
            if (Integer.parseInt(mDiscussNum) < 10000) {
                tvComment.setText(mDiscussNum);
            } else {
                // 超过一万时以“万”为单位显示
                String number = new DecimalFormat("##0.0").format(Float.parseFloat(mDiscussNum) / 10000.0F);
                tvComment.setText(number + "\u4e07");
            }
        }
    }

    /**
     * When barrages are allowed it prepares the barrage view; on prepare, unless isAddedDanmu is
     * set, it adds every item of VideoConfig.barrageList, seeks to the player position and then to
     * any stored position, and resumes. When they are not allowed both inputs are disabled and the
     * view hidden.
     */
    public void setDanMuHasList() {
        if (danmakuView != null && VideoConfig.barrageList != null) {
            if (BaseConstants.bulletSwitch) {
                if (BaseConstants.isVerticalFull) {
                    danmakuView.setVisibility(View.VISIBLE);
                }
                String themeColor = BaseConstants.THEMECOLOR_STRING.replace("#", "");
                ibBarrage.setImageResource(AppUtils.getResourcesId(BaseConstants.mainActivity,
                        "verticalvideo_openbarrage_" + themeColor, "mipmap"));
                ibBarrageFull.setImageResource(AppUtils.getResourcesId(BaseConstants.mainActivity,
                        "fullscreen_openbarrage_" + themeColor, "mipmap"));
                danmakuView.enableDanmakuDrawingCache(true);
                danmakuView.setCallback(new DrawHandler.Callback() {
                    @Override
                    public void prepared() {
                        List<Barrage> barrageList = VideoConfig.barrageList;
                        if (barrageList != null && barrageList.size() != 0 && !isAddedDanmu) {
                            for (int i = 0; i < VideoConfig.barrageList.size(); i++) {
                                Barrage barrage = VideoConfig.barrageList.get(i);
                                addBarrage(barrage.getContent(),
                                        barrage.getCurLoginId().equals(barrage.getLoginId()), barrage.getTimePoint());
                            }
                            // The player position is applied first, then a position stored while
                            // unprepared overrides it.
                            danmakuView.seekTo(mPlayer.getCurrentPosition());
                            // 弹幕未准备好时记录的跳转位置，准备好后再跳转
                            if (danmakuViewNoPreparedMsec != 0L) {
                                danmakuView.seekTo(danmakuViewNoPreparedMsec);
                                danmakuViewNoPreparedMsec = 0L;
                            }
                            danmakuView.resume();
                        }
                    }

                    @Override
                    public void danmakuShown(BaseDanmaku danmaku) {
                    }

                    @Override
                    public void drawingFinished() {
                    }

                    @Override
                    public void updateTimer(DanmakuTimer timer) {
                    }
                });
                danmakuContext = DanmakuContext.create();
                danmakuView.prepare(parser, danmakuContext);
            } else {
                etBarrage.setEnabled(false);
                etBarrageFullscreen.setEnabled(false);
                ibBarrage.setImageResource(R.mipmap.verticalvideo_barrage);
                ibBarrageFull.setImageResource(R.mipmap.fullscreen_barrage);
                danmakuView.setVisibility(View.GONE);
            }
        }
    }

    public void setDanmuAndSpeedAndDefitionGone() {
        if (menu_definition_window_new != null) {
            menu_definition_window_new.dismiss();
        }
        if (menu_window_new != null) {
            menu_window_new.dismiss();
        }
        if (rlBarrageInput != null) {
            rlBarrageInput.setVisibility(View.GONE);
            hideSoftAndGoneBarrageInput();
        }
    }

    /**
     * Text that passed moderation is shown as sent; rejected text is shown as ***.
     */
    public void setDanmuDisplay(boolean passed, String content, String rejectedContent) {
        if (passed) {
            addDanmuContent(content);
        } else if (!TextUtils.isEmpty(rejectedContent)) {
            addDanmuContent("***");
        }
    }

    public void setDoubleSpeed(String[] doubleSpeed) {
        this.doubleSpeed = doubleSpeed;
    }

    /**
     * 设置返回按钮
     *
     * @param backView
     */
    public void setFileBackView(View backView) {
        this.backView = backView;
        if (backView != null) {
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (BaseConstants.isVerticalFull) {
                        if (BaseConstants.isShowCommentPopup) {
                            BaseConstants.isShowCommentPopup = false;
                        } else {
                            BaseConstants.isVerticalConfigurationChanged = false;
                            if (BaseConstants.isVerticalFull || isFullScreen_()) {
                                if (isFullScreen_()) {
                                    // 点击竖屏左上角后退按钮,只退出全屏
                                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                    BaseConstants.isVerticalFull = false;
                                    BaseConstants.isClickFullPrev = true;
                                    setVerticalVideoView();
                                    setLlSeektimeParams();
                                    if (mFullScreenHandler != null) {
                                        mFullScreenHandler.toggleFullScreen_();
                                    }

                                } else {
                                    ibShowchaper.setVisibility(View.VISIBLE);
                                    if (BaseConstants.signStatus) {
                                        ibSignframe.setVisibility(View.VISIBLE);
                                    } else {
                                        ibSignframe.setVisibility(View.GONE);
                                    }
                                    BaseConstants.isVerticalFull = !BaseConstants.isVerticalFull;
                                    setLlSeektimeParams();
                                    // 全屏播放中点后退按钮，变成寮屏播放
                                    mFullScreenHandler.toggleFullScreen_();
                                    setVerticalVideoView();
                                    hideMediaController();
                                }
                                initRlSeekRelativeLayout();
                                if (mHandler != null) {
                                    mHandler.sendEmptyMessageDelayed(8, 500);
                                }
                            } else {
                                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                Bundle bundle = new Bundle();
                                Tools.getInstance().listener.onController(20022, bundle);
                            }
                        }
                    } else {
                        if (isFullScreen_()) {
                            // Leaving landscape from this view keeps the window flag
                            // FLAG_FULLSCREEN set.
                            BaseConstants.mainActivity.getWindow().setFlags(
                                    WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                            BaseConstants.mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        } else {
                            Bundle bundle = new Bundle();
                            Tools.getInstance().listener.onController(20022, bundle);
                        }

                    }
                }
            });
        }
    }

    /**
     * 设置课件点击改变界面
     */
    public void setFullChapterClickToChangeLayout() {
        // Applies the landscape layout: full-screen bars shown, portrait-only views hidden, the
        // right column inset by 16 dp, subtitles at the bottom, and trial and notice margins for
        // landscape.
        BaseConstants.isFullScreen = true;
        tv_section_name.setVisibility(View.VISIBLE);
        mLock_screen.setVisibility(View.GONE);
        rlFsTopControl.setVisibility(View.VISIBLE);
        rl_fs_rightcontrol.setVisibility(View.VISIBLE);
        rlFsBottomControl.setVisibility(View.VISIBLE);
        mTvResolution.setVisibility(View.GONE);
        mTvRatio.setVisibility(View.GONE);
        rlBarrage.setVisibility(View.GONE);
        llSeektime.setVisibility(View.GONE);//竖屏全屏下 seektime布局不展示
        rl_fullscreen_control.setVisibility(View.VISIBLE);
        mFullScreen.setVisibility(View.INVISIBLE);
        tvName.setCustomVisibility(View.INVISIBLE);
        tvChapter.setCustomVisibility(View.INVISIBLE);
        mPlayPauseButton.setVisibility(View.GONE);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llFsRightControl.getLayoutParams();
        layoutParams.setMargins(0, 0, AppUtils.dp2px(getActivity(), 16), 0);
        llFsRightControl.setLayoutParams(layoutParams);
        likeButton.setVisibility(View.GONE);
        ibComment.setVisibility(View.GONE);
        tvComment.setVisibility(View.GONE);
        if (mType.equals("video")) {
            if (mSubtitle != null) {
                mSubtitle.setGravity(Gravity.BOTTOM);
                mSubtitle.setPadding(0, 0, 0, 30);
            }
        }
        setRlFullPlayParams();
        if (BaseConstants.isTryWatch && !BaseConstants.userStatus) {
            RelativeLayout.LayoutParams layoutParamstaryWatch = (RelativeLayout.LayoutParams) rl_tryWatch.getLayoutParams();
            layoutParamstaryWatch.setMargins(0, 0, 0, DensityUtil.dip2px(BaseConstants.mainActivity, 60));
            rl_tryWatch.setLayoutParams(layoutParamstaryWatch);
            RelativeLayout.LayoutParams layoutParamsNotice = (RelativeLayout.LayoutParams) rlNotices.getLayoutParams();
            layoutParamsNotice.setMargins(0, 0, 0, DensityUtil.dip2px(BaseConstants.mainActivity, 100));
            rlNotices.setLayoutParams(layoutParamsNotice);
        } else {
            rl_tryWatch.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParamsNotice = (RelativeLayout.LayoutParams) rlNotices.getLayoutParams();
            layoutParamsNotice.setMargins(0, 0, 0, DensityUtil.dip2px(BaseConstants.mainActivity, 60));
            rlNotices.setLayoutParams(layoutParamsNotice);
        }
    }

    public void setFullScreenHandler(FullScreenHandler handler) {
        mFullScreenHandler = handler;
        updateFullScreen();
    }


    public void setGoneWaterMark(GoneWaterMark handler) {
        goneWaterMark = handler;
    }

    /**
     * 设置是否可以进行倍速
     */
    public void setIsShowSpeed(String isShowSpeed) {
        // Any value other than "0" enables speed choice; the flag is static, so it applies to
        // every instance.
        if (isShowSpeed.equals("0")) {
            isShowSpeed_vertical = false;
        } else {
            isShowSpeed_vertical = true;
        }

    }

    /**
     * 设置无网时的响应
     */
    public void setNoWifiCallBack(NoWifiCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * 设置当屏幕 onPause 时是否暂停视频播放
     *
     * @param pausePlayWhenOnPaused
     */
    public void setPausePlayWhenOnPaused(boolean pausePlayWhenOnPaused) {
        this.pausePlayWhenOnPaused = pausePlayWhenOnPaused;
    }

    public void setPlaceMentModel(PlaceMentModel placeMentModel) {
        this.placeMentModel = placeMentModel;
    }

    /**
     * Updates the seek bar, the PIP bar and the time labels from the player, enforcing the trial
     * limit along the way, and returns the position in milliseconds for message 2's timing. While
     * dragging it returns 0 and changes nothing.
     */
    public long setProgress() {
        if (mPlayer == null || mDragging) {
            return 0;
        }
        LogUtil.e("mDragging", "111 = " + (int) mPlayer.getDuration() / 1000);
        // For a whole-lesson trial with no limit yet, trialDuration becomes the full duration in
        // seconds.
        if (trialType == 2 || BaseConstants.isCanTryLessonAll) {
            if (trialDuration == 0) {
                if (mPlayer != null) {
                    trialDuration = (int) mPlayer.getDuration() / 1000;
                }
            }
        }
        // 试看
        if (BaseConstants.isTryWatch && mPlayer.getCurrentPosition() / 1000 >= trialDuration && !BaseConstants.userStatus) {

            if (!BaseConstants.hasVideoFoot || BaseConstants.isSkippedFoot) {//hasVideoFoot 视频资源是否含有片尾
                if (chapter_popwindow != null) {
                    chapter_popwindow.dismiss();
                }
                mPlayer.pause();
                setDanmuAndSpeedAndDefitionGone();

                if (likeStatus != null) {
                    likeStatus.closeComment();
                }
                // A zero trialDuration hides the buy overlay instead of showing it.
                if (BaseConstants.isTryWatch && trialDuration == 0) {
                    rl_tobuy.setVisibility(View.GONE);
                    if (goneWaterMark != null) {
                        goneWaterMark.goneWater(false);
                    }
                } else {
                    rl_tobuy.setVisibility(View.VISIBLE);
                    if (goneWaterMark != null) {
                        goneWaterMark.goneWater(true);
                    }
                }
            }
        }
        long position = mPlayer.getCurrentPosition();
        long duration = mPlayer.getDuration();
        if (mProgress != null) {
            if (duration > 0) {
                // use long to avoid overflow
                long pos = 1000L * position / duration;
                // For example 45000 ms of 180000 ms gives 250.
                mProgress.setProgress((int) pos);
                if (BaseConstants.isInPip && pipProgressbar != null) {
                    pipProgressbar.setProgress((int) pos);
                }
            }
            // Buffer percent from 0 to 100 is multiplied by 10 to match the 0–1000 scale.
            int percent = mPlayer.getBufferPercentage();
            mProgress.setSecondaryProgress(percent * 10);
            // The bar is disabled while idle, while preparing and after a prepare error.
            if (mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Idle
                    || mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Preparing
                    || mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.PrepareError) {
                mProgress.setEnabled(false);
            } else {
                mProgress.setEnabled(true);
            }
        }

        if (mEndTime != null) {
            mEndTime.setVisibility(View.VISIBLE);
            mEndTime.setText(stringForTime(duration));
        }
        if (tv_seek_totalTime != null) {
            tv_seek_totalTime.setText(stringForTime(duration));
        }
        if (mEndTimeFull != null) {
            mEndTimeFull.setVisibility(View.VISIBLE);
            mEndTimeFull.setText(stringForTime(duration));
        }
        if (mCurrentTime != null) {
            mCurrentTime.setText(stringForTime(position));
        }
        if (tv_seek_currentTime != null) {
            tv_seek_currentTime.setText(stringForTime(position));
        }
        if (mCurrentTimeFull != null) {
            mCurrentTimeFull.setText(stringForTime(position));
        }
        return position;
    }

    public void setResolutionText(String definitionTypeString) {
        if (mTvResolution != null) {
            mTvResolution.setText(definitionTypeString);
        }
        if (mTvResolutionFull != null) {
            mTvResolutionFull.setText(definitionTypeString);
        }
    }

    public void setRlFileView(View rl_file) {
        this.rl_file = rl_file;
    }

    /**
     * 设置全屏播放按钮布局的显示状态
     */
    protected void setRlFullPlay() {
        // Does nothing while the right column is gone. For video, vertical-full portrait shows the
        // button only for landscape-shaped video, and landscape always shows it; for audio it
        // follows whether either full layout is on.
        if (rl_fs_rightcontrol.getVisibility() == View.GONE) {
            return;
        }
        if (mType.equals("video")) {
            if (!isFullScreen_() && BaseConstants.isVerticalFull) {
                if (isVerticalVideo()) {
                    rl_fullplay.setVisibility(View.GONE);
                } else {
                    rl_fullplay.setVisibility(View.VISIBLE);
                }

            } else if (isFullScreen_()) {
                rl_fullplay.setVisibility(View.VISIBLE);
            }
        } else {
            if (!BaseConstants.isVerticalFull && !isFullScreen_()) {
                rl_fullplay.setVisibility(View.GONE);
            } else {
                rl_fullplay.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 试看时候出现buy按钮
     */
    public void setRl_tobuyVisable() {
        if (rl_tobuy != null) {
            rl_tobuy.setVisibility(View.VISIBLE);
            if (goneWaterMark != null) {
                goneWaterMark.goneWater(true);
            }
            if (mPlayer != null) {
                mPlayer.pause();
            }
        }
    }

    public void setSaveRecordInterface(SaveRecordInterface saveRecordInterface) {
        this.saveRecordInterface = saveRecordInterface;
    }

    /**
     * 设置开始时间
     */
    public void setSeekTime(String seekTime) {
        this.seekTime = seekTime;
    }

    /**
     * 设置播放服务器
     *
     * @param servers
     */
    public void setServers(String[] servers) {
        mPlayer.setServers(servers);
    }

    /**
     * 设置开始时间
     *
     * @param setStartTime
     */
    public void setSetStartTimeListener(SetStartTime setStartTime) {
        this.setStartTime = setStartTime;
    }

    /**
     * 设置播放倍速文字
     *
     * @param speed
     */
    public void setSpeedText(final String speed) {
        if (mTvRatio != null) {
            mTvRatio.setText(speed);
        }
        if (mTvRatioFull != null) {
            mTvRatioFull.setText(speed);
        }
    }

    /**
     * 设置播放时间监听
     */
    public void setTimeInterface(MCTimeInterface timeInterface) {
        this.timeInterface = timeInterface;
    }

    public void setTitle(String title, String chapter) {
        if (tv_course_title != null) {
            tv_course_title.setText(title);
        }
        mTitle = title;
        mSectionName = chapter;
        if (tvName != null) {
            tvName.setText(mTitle);
            tv_section_name.setText(mTitle);
        }
        if (tvChapter != null) {
            tvChapter.setText(mSectionName);
        }
    }

    public void setVerticalItemModel(VerticalVideoItemModel mItemModel) {
        this.verticalVideoItemModel = mItemModel;
    }

    /**
     * Applies one of three layouts from the current flags: landscape through
     * setFullChapterClickToChangeLayout; vertical-full portrait with the like and comment column,
     * barrage bar and titles; or the normal small player with the full-screen button and seek
     * time. Margins for the trial banner, notices and barrage view are set for each layout.
     */
    public void setVerticalVideoView() {
        if (isFullScreen_()) {
            if (danmakuView != null) {
                danmakuView.setVisibility(View.VISIBLE);
            }
            setFullChapterClickToChangeLayout();
        } else {
            if (BaseConstants.isVerticalFull) {//ui是否满屏
                tv_section_name.setVisibility(View.GONE);
                likeButton.setVisibility(View.VISIBLE);
                ibComment.setVisibility(View.VISIBLE);
                tvComment.setVisibility(View.VISIBLE);
                rlFsTopControl.setVisibility(View.VISIBLE);
                rl_fs_rightcontrol.setVisibility(View.VISIBLE);
                rlFsBottomControl.setVisibility(View.VISIBLE);
                mTvRatio.setVisibility(View.VISIBLE);
                rlBarrage.setVisibility(View.VISIBLE);
                mFullScreen.setVisibility(View.INVISIBLE);
                mPlayPauseButton.setVisibility(View.GONE);
                tvName.setCustomVisibility(View.VISIBLE);
                tvChapter.setCustomVisibility(View.VISIBLE);
                ibShowchaper.setVisibility(View.VISIBLE);
                if (BaseConstants.signStatus) {
                    ibSignframe.setVisibility(View.VISIBLE);
                } else {
                    ibSignframe.setVisibility(View.GONE);
                }
                if (danmakuView != null) {
                    if (mIsOpenBarrage) {
                        danmakuView.setVisibility(View.VISIBLE);
                    } else {
                        danmakuView.setVisibility(View.GONE);
                    }
                }
                setRlFullPlay();
                ibScreenShot.setVisibility(View.GONE);
                if (mType.equals("video")) {
                    mTvResolution.setVisibility(View.VISIBLE);
                } else {
                    mTvResolution.setVisibility(View.GONE);
                    //非视频播放类型(音频类型)的布局适配
                    RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) mTvRatio.getLayoutParams();
                    layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    mTvRatio.setLayoutParams(layoutParams2);
                    if (ivAudioEllipse != null) {
                        ivAudioEllipse.setOnTouchListener(mOnTouchListener);
                    }
                }
                if (BaseConstants.isTryWatch && !BaseConstants.userStatus) {//试看资源
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_tryWatch.getLayoutParams();
                    if (isFullScreen_()) {
                        layoutParams.setMargins(0, 0, 0, DensityUtil.dip2px(BaseConstants.mainActivity, 80));
                    } else {
                        layoutParams.setMargins(0, 0, 0, DensityUtil.dip2px(BaseConstants.mainActivity, 200));
                    }
                    rl_tryWatch.setLayoutParams(layoutParams);

                    RelativeLayout.LayoutParams rlNotices_layoutParams = (RelativeLayout.LayoutParams) rlNotices.getLayoutParams();
                    if (isFullScreen_()) {
                        rlNotices_layoutParams.setMargins(4, 0, 0, DensityUtil.dip2px(BaseConstants.mainActivity, 120));
                    } else {
                        rlNotices_layoutParams.setMargins(4, 0, 0, DensityUtil.dip2px(BaseConstants.mainActivity, 230));
                    }
                    rlNotices.setLayoutParams(rlNotices_layoutParams);
                } else {
                    rl_tryWatch.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlNotices.getLayoutParams();
                    if (isFullScreen_()) {
                        layoutParams.setMargins(0, 0, 0, DensityUtil.dip2px(BaseConstants.mainActivity, 120));
                    } else {
                        layoutParams.setMargins(0, 0, 0, DensityUtil.dip2px(BaseConstants.mainActivity, 220));
                    }
                    rlNotices.setLayoutParams(layoutParams);
                }
                if (danmakuView != null) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) danmakuView.getLayoutParams();
                    layoutParams.setMargins(0, DensityUtil.dip2px(BaseConstants.mainActivity, 100), 0, 0);
                    danmakuView.setLayoutParams(layoutParams);
                }
                if (canVisibilityTvFold) {
                    tvFold.setVisibility(View.VISIBLE);
                }
                if (mHandler != null) {
                    mHandler.sendEmptyMessageDelayed(8, 500);
                }
            } else {
                tv_section_name.setVisibility(View.GONE);
                mFullScreen.setVisibility(View.VISIBLE);
                rl_fs_rightcontrol.setVisibility(View.GONE);
                mTvResolution.setVisibility(View.GONE);
                mTvRatio.setVisibility(View.GONE);
                rlBarrage.setVisibility(View.GONE);
                tvName.setCustomVisibility(View.INVISIBLE);
                tvChapter.setCustomVisibility(View.INVISIBLE);
                mPlayPauseButton.setVisibility(View.VISIBLE);
                ibShowchaper.setVisibility(View.GONE);
                ibSignframe.setVisibility(View.GONE);
                rl_fullscreen_control.setVisibility(View.GONE);//展开底部控制隐藏
                rl_fullplay.setVisibility(View.GONE);//展开栏隐藏
                tvFold.setVisibility(View.GONE);
                tvFold.setText("展开");
                tvName.setNormalStatus();
                tvChapter.setNormalStatus();
                if (danmakuView != null) {
                    danmakuView.setVisibility(View.GONE);
                }
                llSeektime.setVisibility(View.VISIBLE);
                if (BaseConstants.isTryWatch && !BaseConstants.userStatus) {//试看资源
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_tryWatch.getLayoutParams();
                    layoutParams.setMargins(4, 0, 0, DensityUtil.dip2px(BaseConstants.mainActivity, 40));
                    rl_tryWatch.setLayoutParams(layoutParams);

                    RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) rlNotices.getLayoutParams();
                    layoutParams1.setMargins(0, 0, 0, DensityUtil.dip2px(BaseConstants.mainActivity, 75));
                    rlNotices.setLayoutParams(layoutParams1);
                } else {
                    rl_tryWatch.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlNotices.getLayoutParams();
                    layoutParams.setMargins(0, 0, 0, DensityUtil.dip2px(BaseConstants.mainActivity, 50));
                    rlNotices.setLayoutParams(layoutParams);
                }
                if (danmakuView != null) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) danmakuView.getLayoutParams();
                    layoutParams.setMargins(0, DensityUtil.dip2px(BaseConstants.mainActivity, 70), 0, 0);
                    danmakuView.setLayoutParams(layoutParams);
                }
            }
        }
    }

    /**
     * 外部传递播放view
     *
     * @param videoPlayView
     */
    public void setVideoPlayerView(BigVideoPlayViewVertical videoPlayView, boolean isScreen) {
        // Also sets vertical-full from isScreen and lays out for it, with the controller hidden.
        this.mBigVideoPlayerView = videoPlayView;
        BaseConstants.isVerticalFull = isScreen;
        setVerticalVideoView();
        hideMediaController();
        setLlSeektimeParams();
    }

    public void setVideoRecordListener(JalnorioVideoRecordListener videoRecordListener) {
        this.videoRecordListener = videoRecordListener;
    }

    /**
     * 全屏状态下弹出章节列表
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void showChapterPopWindow() {
        // Builds the chapter list from the directory model, opens the group holding the current
        // item after 500 ms, and on a tapped row dismisses itself and passes the position to
        // callPosition. The dismiss listener drops the list, adapter and data.
        View chapter_view = View.inflate(getActivity(), R.layout.chapter_menu, null);
        TextView tv_coursename = (TextView) chapter_view.findViewById(R.id.coursename);
        chapter_view.setBackgroundColor(Color.parseColor("#E6040404"));
        recyclerView_chapter = (RecyclerView) chapter_view.findViewById(R.id.chapter_list_menu);
        mobileOSes = new ArrayList<>();
        setData();
        if (mVerticalVideoDirectoryModel != null) {
            tv_coursename.setText(mVerticalVideoDirectoryModel.getItemName());
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView_chapter.setLayoutManager(layoutManager);
        adapter = new RecyclerAdapter(getActivity(), mobileOSes);
        BaseConstants.chapterGroupOpenList = new ArrayList<>();
        for (int i = 0; i < mobileOSes.size(); i++) {
            List<VerticalVideoItemModel> modelList = mobileOSes.get(i).getItems();
            for (int j = 0; j < modelList.size(); j++) {
                VerticalVideoItemModel verticalVideoItemModel = modelList.get(j);
                if (verticalVideoItemModel.getItemId().equals(BaseConstants.currentItemId)) {
                    final int finalI = i;
                    // The view holders exist only after the RecyclerView has bound its rows, so
                    // the expand step waits 500 ms. The size check covers the case where nothing
                    // was bound yet; in that case the current group simply stays closed. A popup
                    // dismissed in the meantime has cleared adapter, and then nothing is done.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            if (adapter != null && adapter.getOsViewHolders() != null && adapter.getOsViewHolders().size() > 0) {
                                ((OSViewHolder) adapter.getOsViewHolders().get(verticalVideoItemModel.getGroupPosition())).collapse();
                                BaseConstants.chapterGroupOpenList.add(new ChapterGroupModel(mobileOSes.get(finalI).getTitle(), true, true));
                                adapter.onGroupClick(verticalVideoItemModel.getGroupPosition());
                            }
                        }
                    }, 500);
                    break;
                }
            }
        }
        adapter.setCallBackPosition(new RecyclerAdapter.CallBackPosition() {
            @Override
            public void position(int position) {
                if (chapter_popwindow != null) {
                    chapter_popwindow.dismiss();
                    chapter_popwindow = null;
                }
                if (callPosition != null) {
                    callPosition.call_position(position);
                }
            }
        });
        recyclerView_chapter.setAdapter(adapter);
        int Width = getActivity().getResources().getDimensionPixelSize(R.dimen.player_300_dp);
        chapter_popwindow = new PopupWindow(chapter_view, Width, ViewGroup.LayoutParams.MATCH_PARENT);
        chapter_popwindow.setClippingEnabled(false);
        chapter_popwindow.setOutsideTouchable(true);
        chapter_popwindow.setAnimationStyle(R.style.gbanker_dialog_anim_from_right_to_left);
        chapter_popwindow.setBackgroundDrawable(getActivity().getResources().getDrawable(R.color.transparent));//不设置点击PopupWindow外部部分时候没反应
        if (isFullScreen_()) {//全屏
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) tv_coursename.getLayoutParams();
            linearParams.topMargin = DisplayUtil.dip2px(BaseConstants.mainActivity, 5f);

            tv_coursename.setLayoutParams(linearParams);
        } else {
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) tv_coursename.getLayoutParams();
            if (com.jalnorio.webkit.unimainframekit.utils.AppUtils.isNavigationBarExist(BaseConstants.mainActivity)) {
                linearParams.topMargin = AndroidLiuHaiUtils.getNotchScreenHeight(BaseConstants.mainActivity) + com.jalnorio.webkit.unimainframekit.utils.AppUtils.getBottomBarHeight(BaseConstants.mainActivity);
                tv_coursename.setLayoutParams(linearParams);
            } else {
                linearParams.topMargin = AndroidLiuHaiUtils.getNotchScreenHeight(BaseConstants.mainActivity);
                tv_coursename.setLayoutParams(linearParams);
            }
        }
        // 决定弹出窗口在屏幕中每个元素的位置
        if (com.jalnorio.webkit.unimainframekit.utils.AppUtils.isNavigationBarExist(BaseConstants.mainActivity)) {
            // With a navigation bar the popup is shifted by the bar height; on a notched screen in
            // landscape with sensor range 90 it is shifted by the notch height.
            if (isFullScreen_()) {
                //全屏模式下，有底部导航栏
                chapter_popwindow.showAtLocation(LayoutInflater.from(getActivity()).inflate(R.layout.chapter_menu, null),
                        Gravity.RIGHT | Gravity.TOP, com.jalnorio.webkit.unimainframekit.utils.AppUtils.getBottomBarHeight(BaseConstants.mainActivity), 0);//有底部导航栏
            } else {
                chapter_popwindow.showAtLocation(LayoutInflater.from(getActivity()).inflate(R.layout.chapter_menu, null),
                        Gravity.RIGHT | Gravity.TOP, 0, -com.jalnorio.webkit.unimainframekit.utils.AppUtils.getBottomBarHeight(BaseConstants.mainActivity));//有底部导航栏
            }
        } else {
            if (AndroidLiuHaiUtils.hasNotchScreen(BaseConstants.mainActivity) && isFullScreen_()) {
                //全屏模式下，有刘海屏
                if (mOrientation == 90) {
                    chapter_popwindow.showAtLocation(LayoutInflater.from(getActivity()).inflate(R.layout.chapter_menu, null),
                            Gravity.RIGHT | Gravity.TOP, AndroidLiuHaiUtils.getNotchScreenHeight(BaseConstants.mainActivity), 0);
                } else {
                    chapter_popwindow.showAtLocation(LayoutInflater.from(getActivity()).inflate(R.layout.chapter_menu, null),
                            Gravity.RIGHT | Gravity.TOP, 0, 0);
                }
            } else {
                chapter_popwindow.showAtLocation(LayoutInflater.from(getActivity()).inflate(R.layout.chapter_menu, null),
                        Gravity.RIGHT | Gravity.TOP, 0, 0);//没有底部导航栏
            }
        }

        chapter_popwindow.setFocusable(true);
        isShowSpeed_new = true;
        chapter_popwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                recyclerView_chapter = null;
                mobileOSes = null;
                adapter = null;
                isShowSpeed_new = false;
            }
        });

    }

    /**
     * 显示视频播放完成后的播放按钮和控制器
     */
    public void showCompleteProgressUI() {
        // Does nothing without directory data. Otherwise it closes comments, clears notices,
        // pauses barrages and sets the completion flag. Before the last page it shows the next
        // panel with a 31×27 dp icon and starts the countdown; on the last page message 10 builds
        // the replay panel after 100 ms.
        if (BaseConstants.isDirectoryFail) {//没有目录数据
            return;
        }
        if (BaseConstants.isShowCommentPopup) {//有评论数据
            if (likeStatus != null) {
                likeStatus.closeComment();
            }
            BaseConstants.isShowCommentPopup = false;
        }
        if (videoNoticeAdapter != null) {
            videoNoticeAdapter.removeAllNotice();
        }
        if (danmakuView != null) {
            danmakuView.pause();
        }
        BaseConstants.isShowCompletionProgress = true;
        if (BaseConstants.viewPagerPosition < BaseConstants.viewPagerVideoSize - 1) {
            setCompleteProgressUI();
            ivPlayNext.setImageResource(R.mipmap.playnext);
            FrameLayout.LayoutParams frameLayout = (FrameLayout.LayoutParams) ivPlayNext.getLayoutParams();
            frameLayout.width = AppUtils.dp2px(BaseConstants.mainActivity, 31);
            frameLayout.height = AppUtils.dp2px(BaseConstants.mainActivity, 27);
            ivPlayNext.setLayoutParams(frameLayout);
            initCircleProgress();
        } else {
            if (mHandler != null) {
                mHandler.sendEmptyMessageDelayed(10, 100);
            }
        }
    }

    /**
     * 显示播放控制器
     */
    public void showMediaController() {
        // Entry point for taps and controls: nothing happens in PIP; while locked it only
        // schedules message 3 after 5 s, otherwise the controller shows with a 5 s auto-hide.
        if (clickPip != null)
            clickPip.clickPip();
        if (BaseConstants.isInPip) {//画中画模式下不做任何处理
            return;
        }
        if (!screenIsLock) {
            showMediaController(5000);
        } else {
            if (mLock_screen != null) {
                mLock_screen.setVisibility(View.GONE);
                if (mHandler != null) {
                    mHandler.sendEmptyMessageDelayed(3, 5000);
                }
            }
        }
    }

    public void stop() {
        if (mPlayer != null) {
            //立即停止播放
            mPlayer.stop();
            mLoadingView.setVisibility(View.GONE);
        }
    }

    /**
     * 获取时间字符串
     */
    public String stringForTime(long timeMs) {
        // Formats milliseconds as HH:MM:SS with hours unbounded: 3725000 ms gives 01:02:05. The
        // long is cast to int before dividing, so inputs above Integer.MAX_VALUE ms, about 24.8
        // days, overflow.
        int totalSeconds = (int) timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        mFormatBuilder.setLength(0);
        return mFormatter.format("%02d:%02d:%02d", hours, minutes, seconds).toString();
    }

    /**
     * 是否显示背景图
     */
    public void updateBackGroundView() {
        if (mBackGroundView != null) {
            if (mPlayer != null && (mPlayer.getVideoWidth() <= 0 || mPlayer.getVideoHeight() <= 0
                    || mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Idle
                    || mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Preparing)) {
                mBackGroundView.setVisibility(View.GONE);
            } else {
                mBackGroundView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the buffering or loading status, with the current download speed while buffering.
     */
    public void updateBufferingUI() {
        if (mDownloadSpeed != null) {
            if (mPlayer != null && mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Buffering) {
                Object dataSource = mPlayer.getDataSource();
                // For a segmented download source that is not running, the speed is left out of
                // the text.
                if (dataSource instanceof JalnorioSegDownloadTaskRunner && ((JalnorioSegDownloadTaskRunner) dataSource).getDownloadState() != DownloadState.Running) {
                    mDownloadSpeed.setText("正在缓冲...");

                } else {
                    mDownloadSpeed.setText(String.format("正在缓冲...%s",
                            getSpeedStr(mPlayer.getDownloadSpeed())));
                }
            }
            if (mPlayer != null && mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Preparing) {
                mDownloadSpeed.setText("正在加载...");
            }
        }
    }

    /**
     * Updates the network information UI.
     */
    protected void updateNetworkInfoView() {

        // The text depends on whether there is no network or a non-Wi-Fi one with cellular not
        // allowed, and on whether loading or buffering was stopped.
        if (mPlayer != null && (mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.PreparingPaused || mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.BufferingPaused || mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.PLAYING)
                && !(mPlayer.getDataSource() instanceof JalnorioSegDownloadTaskRunner) ) {
            if (mNetworkInfo == null || (mNetworkInfo.getType() != ConnectivityManager.TYPE_WIFI && !allowsCellularAccess)) {
                if (mNetworkInfoView != null) {
                    if (mNetworkInfo == null) {
                        if (mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.PreparingPaused) {
                            mNetworkInfoView.setText("无法连接网络，视频加载已经停止!");
                        } else {
                            mNetworkInfoView.setText("无法连接网络，视频缓冲已经停止!");
                        }
                    } else {

                        if (mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.PreparingPaused) {
                            mNetworkInfoView.setText("检测到现在使用的是非WIFI网络，视频加载已经停止!");
                        } else {
                            mNetworkInfoView.setText("检测到现在使用的是非WIFI网络,视频缓冲已经停止!");
                        }

                    }
                    mNetworkInfoView.setVisibility(View.GONE);
                }
                return;
            }
        }

        if (mNetworkInfoView != null) {
            mNetworkInfoView.setVisibility(View.GONE);
        }
    }


    public void updatePausedOrPlay() {
        // Applies setPlayState when the page pauses, and once more on the first call after resume.
        // It is skipped for items with file status "1", for users who neither paid nor are on
        // trial, and while a subject runs; on that resume call an open PIP window is closed first.
        if (verticalVideoItemModel != null && verticalVideoItemModel.getFileVideoStatus().equals("1")) {
            return;
        }

        if (BaseConstants.userStatus|| BaseConstants.isTryWatch) {
            if (BaseConstants.playerSubjectStatus) {
                return;
            }
            if (mPaused) {
                should_start_when_resume = true;
                if (BaseConstants.isInPip) {
                    ibBigplay.setVisibility(View.GONE);
                }
                setPlayState();

            } else if (should_start_when_resume) {
                should_start_when_resume = false;
                if (BaseConstants.isInPip) {
                    PIPWindowManager.getInstance().getIvClose().performClick();
                }
                setPlayState();
            }
        }
    }

    /**
     * Allows network loading on Wi-Fi or when cellular access is allowed, and pushes
     * the result to the player.
     */
    protected void updateShouldAllowNetworkLoading() {
        if (mPlayer != null) {
            if (mNetworkInfo != null &&
                    (mNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI ||
                            allowsCellularAccess)) {
                mPlayer.setAllowNetworkLoading(true);
            } else {
                mPlayer.setAllowNetworkLoading(false);
            }
        }
        updateNetworkInfoView();
    }

    public void updatePausePlay() {
    }

    public void updateFullScreen() {
    }

    /**
     * Overload chosen by parameter type; this one sets the rush callback.
     */
    public void setCallPosition(CallPositionRush callPosition) {
        this.callPositionRush = callPosition;
    }

    /**
     * Shows the controller for the current layout, refreshes progress and restarts the progress
     * loop with message 2; a non-zero timeout also schedules hide message 3.
     */
    public void showMediaController(int timeout) {
        if (lin_pip != null && BaseConstants.isSupportPIP && !BaseConstants.isInPip) {
            lin_pip.setVisibility(View.GONE);
        }
        if (isFullScreen_()) {
            if (rlControl != null) {
                rlControl.setVisibility(View.VISIBLE);
                rlControl.setBackgroundResource(R.mipmap.verticalvideo_controller__bg_full);
            }
            if (rl_fs_rightcontrol != null && rl_fs_rightcontrol.getVisibility() != View.VISIBLE) {
                rl_fs_rightcontrol.setVisibility(View.VISIBLE);
            }

        } else {
            if (rlControl != null) {
                rlControl.setVisibility(View.VISIBLE);
                rlControl.setBackgroundResource(R.mipmap.verticalvideo_controller__bg);
            }
        }

        if (mFrProgress != null && mFrProgress.getVisibility() != View.VISIBLE) {
            mFrProgress.setVisibility(View.VISIBLE);
        }

        if (rlFsTopControl != null && rlFsTopControl.getVisibility() != View.VISIBLE) {
            rlFsTopControl.setVisibility(View.VISIBLE);
        }
        if (rlFsBottomControl != null && rlFsBottomControl.getVisibility() != View.VISIBLE) {
            rlFsBottomControl.setVisibility(View.VISIBLE);
        }
        if (BaseConstants.isVerticalFull || isFullScreen_()) {
            if (rl_fs_rightcontrol != null && rl_fs_rightcontrol.getVisibility() != View.VISIBLE) {
                rl_fs_rightcontrol.setVisibility(View.VISIBLE);
            }
        }
        setRlFullPlay();
        setProgress();
        updatePausePlay();
        updateFullScreen();

        // 3: hide the controller, 2: show progress
        if (mHandler != null) {
            // Pending 2 and 3 are removed first, so only one progress loop and one hide are
            // queued.
            mHandler.removeMessages(3);
            mHandler.removeMessages(2);
            mHandler.sendEmptyMessage(2);
        }
        if (timeout != 0 && mHandler != null) {
            mHandler.sendEmptyMessageDelayed(3, timeout);
        }
    }


    /**
     * The fragment's own record and time callbacks do nothing; the listeners passed to the setters
     * receive these events.
     */
    @Override
    public void afterTrackSeekbar(SeekBar seekBar, long progress) {

    }

    @Override
    public void progressChanged(SeekBar seekBar, long progress, boolean fromUser) {

    }

    @Override
    public void trackSeekBar(SeekBar seekBar, long progress) {
    }

    @Override
    public void getTimeTotal(long time) {
    }

    @Override
    public void getSFPTimeTotal(long time) {
    }

    @Override
    public void getJsonTimeTotal(long time) {

    }

    private void onScreenUnlocked() {
    }

    /**
     * Switches straight to a player level index and shows the controller.
     */
    private void setmQuality(int newQuality) {
        if (mPlayer != null) {
            mPlayer.setCurrentQuality(newQuality, true);
            showMediaController();
        }
    }

    /**
     * 视频画面的触摸处理：水平滑动拖动进度，竖直滑动调节音量和亮度，双击播放/暂停
     */
    class SeekTouchListener implements View.OnTouchListener {
        /**
         * Start and stop points are stored multiplied by 200, so one pixel of swipe is 200 ms of
         * seek: a 50 px swipe moves 10 s.
         */
        boolean x_scroll_start;
        float startX, startY;
        float fStartX;
        float stopX, stopY;
        float downX, downY;
        long downPosition;
        long start_pos;
        long new_pos;
        boolean isSeekPending;

        SeekTouchListener(JalnorioJsonPlayPlayerFragmentVertical fragment) {}

        @Override
        @SuppressLint("ResourceType")
        @RequiresApi(api = Build.VERSION_CODES.M)
        public boolean onTouch(View v, MotionEvent event) {
            if (BaseConstants.isInPip) {
                return false;
            }
            float x = event.getX();
            float y = event.getY();
            LogUtil.d("======onTouch====x + y", x + "---------" + y);
            if (mPlayer == null) {
                return true;
            }
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // While the completion panel is up, touches are swallowed; with the comment
                    // popup open, only the close-on-upper-area rule applies.
                    if (BaseConstants.isShowCompletionProgress) {
                        return true;
                    } else if (BaseConstants.isShowCommentPopup) {
                        int i = (int) event.getY();
                        //点击评论弹窗上方的区域会关闭弹窗
                        int pager_top = (int) (getResources().getDisplayMetrics().heightPixels * 0.7);
                        if (i < pager_top) {
                            likeStatus.closeComment();
                            BaseConstants.isShowCommentPopup = false;
                        }
                        return true;
                    } else {
                        hideSoftAndGoneBarrageInput();
                        int X = (int) event.getX();
                        int Y = (int) event.getY();
                        LogUtil.d("====onTouch====X + Y", X + "---------" + Y);
                        mLastMotionX = (int) X;
                        mLastMotionY = (int) Y;
                        long CurrentPosition = mPlayer.getCurrentPosition();
                        // The position at touch-down raises LargestTime.
                        if (CurrentPosition >= BaseConstants.LargestTime) {
                            BaseConstants.LargestTime = CurrentPosition;
                        }
                        // A double tap toggles play and pause unless the buy overlay is up, the
                        // file overlay shows for a frozen item, the item is prohibited or the
                        // screen is locked; a single tap shows or hides the controller.
                        if (isFastDoubleClick() && (rl_tobuy != null) && rl_tobuy.getVisibility() != View.VISIBLE) {
                            if (verticalVideoItemModel != null && verticalVideoItemModel.getFileVideoStatus().equals("1") && rl_file != null && rl_file.getVisibility() != View.GONE) {
                                return true;
                            }
                            if (verticalVideoItemModel != null && verticalVideoItemModel.isProhibitLearn()) {
                                return true;
                            }
                            if (mPlayer != null && !screenIsLock) {
                                if (callBack != null) {
                                    callBack.nowifi();
                                }
                                if (mPlayer.isPlaying()) {
                                    BaseConstants.isPaused = true;
                                    if (!screenIsLock) {
                                        ibBigplay.setVisibility(View.VISIBLE);
                                    }
                                    mPlayer.pause();
                                    if (danmakuView != null) {
                                        danmakuView.pause();
                                    }
                                    changeLayout(true);
                                } else {
                                    BaseConstants.isPaused = false;
                                    if (danmakuView != null) {
                                        danmakuView.resume();
                                    }
                                    ibBigplay.setVisibility(View.GONE);
                                    mPlayer.start();
                                    changeLayout(false);
                                }
                                showMediaController();
                                return true;
                            }
                        } else {
                            if (rlFsTopControl != null && mPlayer != null) {
                                if (rlFsTopControl.getVisibility() == View.VISIBLE) {
                                    hideMediaController();
                                } else {
                                    showMediaController();
                                }
                            }
                        }
                        // Records where and at which playback position the gesture began.
                        exitTime = System.currentTimeMillis();
                        fStartX = event.getX() * 200;
                        startX = event.getX() * 200;
                        startY = event.getY() * 200;
                        start_pos = mPlayer.getCurrentPosition();
                        x_scroll_start = false;
                        downX = event.getX() * 200;
                        downY = event.getY() * 200;
                        downPosition = mPlayer.getCurrentPosition();
                        isSeekPending = false;
                    }
                    break;
                //ACTION_MOVE的时候判断height和width的比例，决定是竖屏的处理还是横屏的处理
                case MotionEvent.ACTION_MOVE:
                    if (screenIsLock) {
                        break;
                    }

                    boolean horizontalMove = true;
                    float deltaX = 0;
                    float deltaY = 0;
                    deltaX = x - mLastMotionX;
                    deltaY = y - mLastMotionY;
                    float absDeltaX = Math.abs(deltaX);
                    float absDeltaY = Math.abs(deltaY);
                    // Direction comes from the movement since the last acted-on point: dx 80, dy
                    // 20 is horizontal; dx 60, dy 90 is vertical; both under 54 returns without
                    // updating the anchor, so small moves add up.
                    if (absDeltaX > threshHold && absDeltaY > threshHold) {
                        if (absDeltaX < absDeltaY) {
                            horizontalMove = false;
                        } else {
                            horizontalMove = true;
                        }
                    } else if (absDeltaX < threshHold && absDeltaY > threshHold) {
                        horizontalMove = false;
                    } else if (absDeltaX > threshHold && absDeltaY < threshHold) {
                        horizontalMove = true;
                    } else {
                        return true;
                    }
                    //水平滑动,表示想要seekTo
                    if (horizontalMove) {
                        isTouchMoving = true;
                        stopX = event.getX() * 200;
                        stopY = event.getY() * 200;
                        // The seek starts after 300 scaled units (1.5 px) along X, and only when
                        // the swipe so far is more horizontal than vertical.
                        if (!x_scroll_start && Math.abs(stopX - startX) >= 300) {
                            if (Math.abs(stopX - startX) > Math.abs(stopY - startY)) {
                                if (mSurfaceView != null) {
                                    x_scroll_start = true;
                                }
                            }
                        }
                        if (x_scroll_start) {
                            // The preview position is clamped to 0 through the duration and shown
                            // with the total on the side the finger moves towards.
                            new_pos = (long) Math.min(mPlayer.getDuration(), Math.max(0, start_pos + (stopX - startX)));
                            if (stopX > fStartX) {
                                if (fl_right != null && mSurfaceView != null) {
                                    fl_right.setVisibility(View.GONE);
                                    fl_left.setVisibility(View.INVISIBLE);
                                    tv_right.setText(stringForTime((int) new_pos) + "/" + stringForTime((int) mPlayer.getDuration()));
                                }
                            } else {
                                if (fl_left != null && mSurfaceView != null) {
                                    fl_left.setVisibility(View.GONE);
                                    fl_right.setVisibility(View.INVISIBLE);
                                    tv_left.setText(stringForTime((int) new_pos) + "/" + stringForTime((int) mPlayer.getDuration()));
                                }
                            }

                            showMediaController();
                        }
                        fStartX = event.getX() * 200;
                    } else {
                        // Vertical swipes change volume on the right half and brightness on the
                        // left; an upward move (negative dy) raises the level by 0.001 per pixel.
                        // In vertical-full this works only while BaseConstants.isFullScreen is
                        // also set.
                        if (BaseConstants.isVerticalFull && BaseConstants.isFullScreen && Math.abs(deltaY) > 10) {
                            int mWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();

                            float percent = deltaY * 0.001f;
                            if (x > mWidth / 2) {
                                changeVolumeSlide(-percent);
                            } else {
                                changeBrightnessSlide(-percent);
                            }
                        } else if (!BaseConstants.isVerticalFull) {
                            int mWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();

                            float percent = deltaY * 0.001f;
                            if (x > mWidth / 2) {
                                changeVolumeSlide(-percent);
                            } else {
                                changeBrightnessSlide(-percent);
                            }
                        }
                    }
                    mLastMotionX = x;
                    mLastMotionY = y;
                    break;
                case MotionEvent.ACTION_UP:
                    isTouchMoving = false;
                    hideAutoImage();
                    mLastMotionX = 0;
                    mLastMotionY = 0;
                    // 结束后seekTo
                    stopX = event.getX() * 200;
                    stopY = event.getY() * 200;
                    // The seek applies only for swipes of at least 1000 scaled units, 5 px.
                    // Without free dragging, a target at or past LargestTime is cut back to it
                    // with a toast, and the event ends there.
                    if (x_scroll_start && Math.abs(stopX - startX) >= 1000) {
                        new_pos = (long) Math.min(mPlayer.getDuration(), Math.max(0, start_pos + (stopX - startX)));
                        if (!BaseConstants.dragControl) {
                            if (new_pos >= BaseConstants.LargestTime && !BaseConstants.isDownloadScreen) {
                                if (fl_left != null || fl_right != null) {
                                    fl_left.setVisibility(View.INVISIBLE);
                                    fl_right.setVisibility(View.INVISIBLE);
                                }
                                int mPlayPosition = (int) BaseConstants.LargestTime;
                                seekTo(mPlayPosition);

                                new_pos = BaseConstants.LargestTime;
                                if (isFullScreen()) {
                                    CustomToast.INSTANCE.showToastForVertical(getActivity(), "当前视频不允许拖动呦~", true);
                                } else {
                                    CustomToast.INSTANCE.showToastForVertical(getActivity(), "当前视频不允许拖动呦~", false);
                                }
                                return false;
                            }
                        }
                        seekTo((int) new_pos);

                        // The new start is kept in seconds and passed to setStartTime.
                        seekTime = String.valueOf(new_pos / 1000);
                        if (setStartTime != null) {
                            setStartTime.setStartTime(seekTime);
                        }

                        if (mSeekToHandler != null) {
                            mSeekToHandler.afterSeekTo((int) new_pos);
                        }
                    }
                    if (fl_left != null || fl_right != null) {
                        fl_left.setVisibility(View.INVISIBLE);
                        fl_right.setVisibility(View.INVISIBLE);
                    }
                    break;
                default:
            }

            return true;
        }
    }

    /**
     * Static handler that reaches the fragment through a WeakReference, so queued messages do not
     * keep a finished fragment in memory; the message numbers are the ones sent throughout this
     * class.
     */
    private static class PlayerHandler extends Handler {
        private int speedLvPosition = -1;
        private final WeakReference fragmentRef;

        PlayerHandler(JalnorioJsonPlayPlayerFragmentVertical fragment) {
            this.fragmentRef = new WeakReference(fragment);
        }

        public void handleMessage(Message msg) {
            JalnorioJsonPlayPlayerFragmentVertical fragment = (JalnorioJsonPlayPlayerFragmentVertical) this.fragmentRef.get();
            // Messages that arrive after the fragment has been collected are dropped.
            if (fragmentRef.get() != null) {

                switch (msg.what) {
                    case 1: //定时刷新缓冲速度显示，缓冲或准备中时每秒重发
                        fragment.updateBufferingUI();

                        if (fragment.mDownloadSpeed != null && fragment.mLoadingView != null && fragment.mLoadingView.getVisibility() == View.VISIBLE && (fragment.mPlayer != null && (fragment.mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Buffering || fragment.mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Preparing))) {
                            // Repeats every second while the loading view is visible and the
                            // player is buffering or preparing; otherwise it stops.
                            this.sendEmptyMessageDelayed(1, 1000L);
                            return;
                        }
                        this.removeMessages(1);
                        break;
                    case 2: //开启定时器 刷新播放进度UI
                        LogUtil.e("mDragging", "mDragging-->" + fragment.mDragging);
                        long pos = fragment.setProgress();
                        if (!fragment.mDragging && fragment.rlFsBottomControl != null && fragment.rlFsBottomControl.getVisibility() == View.VISIBLE && (fragment.mPlayer != null && (fragment.mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.PLAYING || fragment.mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Paused || fragment.mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Buffering))) {
                            Message msg1 = obtainMessage(2);
                            // Aligns the next tick to the next whole second of playback: at 12300
                            // ms the delay is 700 ms. The loop continues only while the bottom
                            // controls are visible and the player is playing, paused or buffering.
                            sendMessageDelayed(msg1, 1000L - (pos % 1000L));
                        }
                        break;
                    case 3: //隐藏控制栏和菜单，然后继续执行 case 4 的隐藏
                        if (fragment.getActivity() != null) {
                            fragment.hideMediaController();
                        }
                        if (fragment.menu_window != null) {
                            fragment.menu_window.dismiss();
                        }
                        if (fragment.menu_definition_window != null) {
                            fragment.menu_definition_window.dismiss();
                        }
                        // fall through
                    case 4: //隐藏画中画控制和菜单
                        if (fragment.getActivity() != null) {
                            if ((fragment.rl_pip_control != null) && (fragment.rl_pip_control.getVisibility() == View.VISIBLE)) {
                                fragment.rl_pip_control.setVisibility(View.GONE);
                            }
                            PIPWindowManager.getInstance().getIvReturn().setVisibility(View.GONE);
                            PIPWindowManager.getInstance().getIvClose().setVisibility(View.GONE);
                        }
                        if (fragment.menu_window != null) {
                            fragment.menu_window.dismiss();
                        }
                        if (fragment.menu_definition_window != null) {
                            fragment.menu_definition_window.dismiss();
                        }
                        break;
                    // Slides the notice list out when its height is under 50 dp, then message 6
                    // removes the first notice 500 ms later.
                    case 5:
                        if (DensityUtil.px2dip(BaseConstants.mainActivity, BaseVerticalFragment.rvNotices.getLayoutManager().getHeight()) < 50){
                            AnimationUtils.translateAnimation(BaseVerticalFragment.rvNotices, 0.05f, -1.1f);
                        }
                        sendEmptyMessageDelayed(6, 500);
                        break;
                    case 6:
                        BaseVerticalFragment.videoNoticeAdapter.removeNotice(0);
                        break;
                    // Buffering has lasted 5 s. If 自动 is the saved choice, it tries the next entry
                    // of qualityListData and stops before the last entry, which is 自动 itself;
                    // otherwise it adds the notices_loading_begin notice. Without a saved choice
                    // the value read is 高清.
                    case 7:
                        if( fragment != null && fragment.qualityListData != null  ) {
                            String current = com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil.getStringData(BaseConstants.mainActivity, "json_currentDefination", "高清");
                            if (current.equals("自动")) {
                                // 自动的话自动转换至其它清晰度
                                if (fragment.mAutoQualityPosition == -1) {
                                    fragment.mAutoQualityPosition = 0;
                                } else {
                                    fragment.mAutoQualityPosition++;
                                }
                                if (fragment.mAutoQualityPosition < fragment.qualityListData.size() - 1) {
                                    String definition = fragment.qualityListData.get(fragment.mAutoQualityPosition).get("DEFINITION");
                                    fragment.setmQuality(fragment.matchResult1(fragment.listResult, definition, fragment.mPlayer.getQualityLevels()), definition, true);
                                }
                            } else {
                                //弹提示给用户
                                fragment.addNotice(BaseConstants.mainActivity.getResources().getString(R.string.notices_loading_begin), false);
                            }
                        }
                        break;
                    // For an audio item that is not playing, pauses the animation and performs a
                    // click on it.
                    case 8:
                        if(fragment.getType().equals("audio") && !fragment.mPlayer.isPlaying() && fragment.ivAudioEllipse!=null){
                            fragment.ivAudioEllipse.pauseAnimation();
                            fragment.ivAudioEllipse.performClick();
                        }
                        break;
                    case 9:
                        if(fragment.danmakuView!=null){
                            fragment.danmakuView.pause();
                        }
                        break;

                    // Builds the last-item panel: a greyed 最后一节 label in landscape, or a 72 dp
                    // replay icon in portrait, with this fragment set as rlPlayNext's click
                    // listener.
                    case 10:
                        fragment.setCompleteProgressUI();
                        if(fragment.isFullScreen_()){
                            fragment.flPlayNext.setVisibility(View.VISIBLE);
                            fragment.tvFullNext.setVisibility(View.VISIBLE);
                            fragment.ivPlayNext.setImageResource(R.mipmap.verticalvideo_nonext);
                            fragment.flPlayNext.setOnClickListener(null);
                            fragment.tvFullNext.setText("最后一节");
                            fragment.tvFullNext.setTextColor(fragment.getResources().getColor(R.color.video_no_next));
                        }else{
                            fragment.ivPlayNext.setImageResource(R.mipmap.verticalvideo_last_replay);
                            fragment.rlPlayNext.setOnClickListener(fragment);
                        }

                        fragment.progressBarView.setVisibility(View.GONE);
                        FrameLayout.LayoutParams pla = (FrameLayout.LayoutParams) fragment.ivPlayNext.getLayoutParams();
                        pla.width = AppUtils.dp2px(BaseConstants.mainActivity, 72);
                        pla.height = AppUtils.dp2px(BaseConstants.mainActivity, 72);
                        fragment.ivPlayNext.setLayoutParams(pla);
                        fragment.ibBigplay.setVisibility(View.GONE);
                        break;
                    // Sets the title and chapter text again from the stored strings when they are
                    // not empty.
                    case 12:
                        if (!TextUtils.isEmpty(fragment.mTitle)){
                            fragment.tvName.setText(fragment.mTitle);
                        }
                        if (!TextUtils.isEmpty(fragment.mSectionName)){
                            fragment.tvChapter.setText(fragment.mSectionName);
                        }
                        break;
                    case 13:
                        fragment.isShowDialog_delay = false;
                        break;
                    // Network speed text, posted with a String in msg.obj.
                    case 101010:
                        String value = (String) msg.obj;
                        fragment.mNetwork_speed.setText(value);
                        break;
                }
            }
        }
    }
    /**
     * 悬浮窗口的触摸监听器
     *
     */
    private class FloatingOnTouchListener implements View.OnTouchListener {

        /**
         * 记录当前手指位置在屏幕上的横坐标值
         */
        private int x;

        /**
         * 记录当前手指位置在屏幕上的纵坐标值
         */
        private int y;

        /**
         * Finger movement is subtracted from the window offsets of the video, close icon and
         * return icon together, and the new position is shown only when the window stays inside
         * the screen.
         */
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    showPipcontrol();
                    x = (int) event.getRawX();
                    y = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int nowX = (int) event.getRawX();
                    int nowY = (int) event.getRawY();
                    int movedX = nowX - x;
                    int movedY = nowY - y;
                    x = nowX;
                    y = nowY;
                    layoutParams.width = DisplayUtils.dp2px(BaseConstants.mainActivity, 300);
                    layoutParams.height = DisplayUtils.dp2px(BaseConstants.mainActivity, 168.5f);

                    layoutParams.x = layoutParams.x - movedX;
                    layoutParams.y = layoutParams.y - movedY;
                    closeLayoutParams.x = closeLayoutParams.x - movedX;
                    closeLayoutParams.y = closeLayoutParams.y - movedY;
                    returnLayoutParams.x = returnLayoutParams.x - movedX;
                    returnLayoutParams.y = returnLayoutParams.y - movedY;

                    // At a screen edge the window is clamped and the icons are placed at fixed
                    // offsets (12 dp and 262 dp across, 140 dp down); on that event no layout
                    // update is made.
                    if ((layoutParams.x + layoutParams.width) > DisplayUtils.getDpiW(BaseConstants.mContext)) {
                        layoutParams.x = DisplayUtils.getDpiW(BaseConstants.mContext) - layoutParams.width - 1;
                        closeLayoutParams.x = (DisplayUtils.getDpiW(BaseConstants.mContext) - layoutParams.width + DisplayUtils.dp2px(BaseConstants.mainActivity, 12));
                        returnLayoutParams.x = DisplayUtils.getDpiW(BaseConstants.mContext) - layoutParams.width + DisplayUtils.dp2px(BaseConstants.mainActivity, 262);
                    } else if (layoutParams.x < 0) {
                        layoutParams.x = 0;
                        closeLayoutParams.x = DisplayUtils.dp2px(BaseConstants.mainActivity, 12);
                        returnLayoutParams.x = DisplayUtils.dp2px(BaseConstants.mainActivity, 262);
                    } else if ((layoutParams.y + layoutParams.height) > DisplayUtils.getDpiH(BaseConstants.mContext)) {
                        layoutParams.y = DisplayUtils.getDpiH(BaseConstants.mContext) - layoutParams.height - 1;
                        closeLayoutParams.y = (DisplayUtils.getDpiH(BaseConstants.mContext) - layoutParams.height + DisplayUtils.dp2px(BaseConstants.mainActivity, 140));
                        returnLayoutParams.y =  DisplayUtils.getDpiH(BaseConstants.mContext) - layoutParams.height + DisplayUtils.dp2px(BaseConstants.mainActivity, 140);
                    } else if (layoutParams.y < 0) {
                        layoutParams.y = 0;
                        closeLayoutParams.y = DisplayUtils.dp2px(BaseConstants.mainActivity, 140);
                        returnLayoutParams.y =  DisplayUtils.dp2px(BaseConstants.mainActivity, 140);
                    } else {
                        PIPWindowManager.getInstance().updateViewLayout(view, layoutParams);  //更新浮动窗口位置参数

                        PIPWindowManager.getInstance().updateViewLayout(PIPWindowManager.getInstance().getIvReturn(), returnLayoutParams);  //更新浮动窗口位置参数

                        PIPWindowManager.getInstance().updateViewLayout(PIPWindowManager.getInstance().getIvClose(), closeLayoutParams);  //更新浮动窗口位置参数

                    }
                    break;
            }
            // Returns false, so the view's own touch handling also receives the event.
            return false;
        }
    }
}

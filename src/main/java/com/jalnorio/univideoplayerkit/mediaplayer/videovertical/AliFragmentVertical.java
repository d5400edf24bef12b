package com.jalnorio.univideoplayerkit.mediaplayer.videovertical;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import com.aliyun.player.AliPlayer;
import com.aliyun.subtitle.SubtitleView;
import com.jalnorio.univideoplayerkit.download.model.MCSectionModel;
import com.jalnorio.univideoplayerkit.mediaplayer.MCTimeInterface;
import com.jalnorio.univideoplayerkit.mediaplayer.OrientationHelper;
import com.jalnorio.univideoplayerkit.mediaplayer.model.MediaLineModel;
import com.jalnorio.univideoplayerkit.service.SaveRecordInterface;
import com.jalnorio.univideoplayerkit.srtnew.SubtitlesModel;
import com.jalnorio.univideoplayerkit.utils.NetSpeedTimer;
import com.jalnorio.univideoplayerkit.widget.AnimationWindow;
import com.jalnorio.univideoplayerkit.widget.VerticalProgressBar;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.utils.CustomToast;
import com.jalnorio.webkit.unimainframekit.utils.SoftKeyboardStateHelper;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import android.view.SurfaceHolder;
import android.widget.RelativeLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.jalnorio.univideoplayerkit.R;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.animator.SlideInOutLeftItemAnimator;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.jalnorio.univideoplayerkit.learnrecord.TimeFormatUtils;
import com.jalnorio.univideoplayerkit.quantity.VideoConfig;
import com.jalnorio.univideoplayerkit.srtnew.SubtitlesCoding;
import com.jalnorio.univideoplayerkit.utils.SystemUtils;
import com.jalnorio.univideoplayerkit.utils.ToastUtils;
import com.jalnorio.webkit.baselib.utils.ContextUtils;
import com.jalnorio.webkit.baselib.utils.DisplayUtils;
import com.jalnorio.univideoplayerkit.utils.LogUtil;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Spanned;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.aliyun.player.source.UrlSource;
import com.google.gson.Gson;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VerticalVideoItemModel;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VerticalVideoSectionListModel;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VideoItemModel;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VideoNoticeInfoModel;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.expendable.MobileOS;
import com.jalnorio.univideoplayerkit.utils.AppUtils;
import com.jalnorio.univideoplayerkit.window.floatwindow.PIPWindowManager;
import com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil;
import com.zaldevo.base.utils.DensityUtil;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;
import com.jalnorio.webkit.baselib.utils.BaseTools;
import java.io.FileNotFoundException;
import android.os.Message;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.view.SpannableFoldTextView;
import com.jalnorio.univideoplayerkit.utils.AnimationUtils;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.Toast;
import com.jalnorio.univideoplayerkit.utils.Tools;
import com.jalnorio.webkit.baselib.manager.ScreenManager;
import android.content.res.Configuration;
import android.view.OrientationEventListener;
import com.jalnorio.webkit.baselib.utils.AndroidLiuHaiUtils;
import java.util.Locale;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.webkit.WebSettings;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.barrage.Barrage;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.danmaku.controller.DrawHandler;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.danmaku.danmaku.model.BaseDanmaku;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.danmaku.danmaku.model.DanmakuTimer;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.danmaku.danmaku.model.android.DanmakuContext;
import com.jalnorio.univideoplayerkit.utils.ImageLoaderUtil;
import java.text.DecimalFormat;
import org.json.JSONException;
import com.jalnorio.univideoplayerkit.mediaplayer.model.PlaceMentModel;
import android.widget.LinearLayout;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.expendable.OSViewHolder;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.expendable.RecyclerAdapter;
import com.jalnorio.webkit.baselib.constant.ChapterGroupModel;
import com.zaldevo.imooc.logic.utils.DisplayUtil;
import com.jalnorio.univideoplayerkit.utils.NoFastClickUtils;
import java.lang.ref.WeakReference;

// 视频播放的核心类(竖屏)(暂停、播放、下载、查看等操作)
/**
 * Vertical-layout player fragment that binds the player views and controls. It handles clicks,
 * layout changes, orientation, keyboard and barrage text events, and time and record callbacks
 * through the interfaces it implements.
 *
 * Video player fragment for the vertical (portrait-style) feed, backed by an AliPlayer. It routes
 * every control click through onClick and keeps its own mPlayerState code alongside global flags
 * in BaseConstants.
 *
 * 加载阿里sdk，竖屏播放器
 */
public class AliFragmentVertical extends BaseVerticalFragment
        implements View.OnLayoutChangeListener, View.OnClickListener,MCTimeInterface,
        SaveRecordInterface,
        OrientationHelper.OnOrientationChangeListener,
        TCInputTextMsgDialog.OnTextSendListener,
        Handler.Callback, SoftKeyboardStateHelper.SoftKeyboardStateListener {

    /**
     * Invoked by the surface touch listener just before a fast double tap toggles play or pause;
     * the return value is void and nothing here depends on what the receiver does.
     */
    interface NoWifiCallBack {
        void nowifi();
    }

    /**
     * 播放状态回调接口
     */
    /***
     * 播放状态回调
     */
    public interface AliPlayComplete {
        /**
         * Fired when the end-of-video countdown in handleMessage reaches 98, with the position and
         * duration taken at that moment, so the host can move on to the next item.
         */
        void allComplete(long position, long duration);

        /**
         * finished is true only from the completion listener's picture-in-picture or
         * unskipped-tail branch; the prepare-time purchase gate, the title tap and the next button
         * all pass false.
         */
        void complete(long position, long duration, boolean finished);

        /**
         * Sent by countdown message 1 while the progress value is still below 2, which is the
         * first tick of a countdown that starts from 0.
         */
        void completeStatusOnly();

        /**
         * Called from the player error listener after mPlayerState has been set to 7 and automatic
         * picture-in-picture resume has been cancelled.
         */
        void error();

        void pause();

        void play();

        /**
         * Receives isComplete, which seekToAtEnd sets to true and every seekTo_ call clears again.
         */
        void prepared(boolean prepared);

        /**
         * Forwarded unchanged from the notice adapter's credits callback wired in
         * initNoticesLayout.
         */
        void skip(int from, int to);
    }

    public interface SeekToHandler {
        /**
         * Called after a seek-bar release or a completed horizontal surface drag, with the final
         * target in milliseconds, including a target that was clamped to the watched limit.
         */
        void afterSeekTo(int position);
    }

    public interface SetStartTime {
        /**
         * Receives the drag target in whole seconds as decimal text after a horizontal surface
         * drag lands.
         */
        void setStartTime(String startTime);
    }

    // 全屏的头部控制
    public interface FullScreenHandlerTitle {
        /**
         * Called by onConfigurationChanged at the end of the landscape branch, after all landscape
         * controls have been laid out.
         */
        void configurationChangedFullScreen();

        boolean isFullScreen_();

        /**
         * Used by the full-screen button for videos that are wider than tall; audio and portrait
         * videos go through toggleFullScreen_ instead.
         */
        void toggleFullScreen();

        /**
         * Used whenever vertical-full mode flips inside portrait and when back buttons leave
         * landscape, so the host can swap its own header.
         */
        void toggleFullScreen_();

        void toggleToVertical_();
    }

    /**
     * 播放器控制页面显示、隐藏监听
     */
    public interface ControllerViewHideShowListener {
        /**
         * Called by clickLockHideController after the lock hides the top, bottom and full-play
         * controls.
         */
        void onHideMediaController();

        void onShowMediaController();
    }

    public interface CallPositionRush {
        /**
         * Receives the current item's getItemPosition when the study button is pressed for a
         * blocked item whose pushed item is a playable type.
         */
        void call_positionRush(int position);
    }

    public interface CallPosition {
        /**
         * Receives the position tapped in the chapter popup; the popup has already been dismissed
         * and nulled when this fires.
         */
        void call_position(int position);
    }

    public interface buyStatus {
        /**
         * Called from onClick after the lock is released, portrait is requested from landscape,
         * and playback is paused.
         */
        void buy();
    }

    public interface GoneWaterMark {
        /**
         * Passed true alongside showing the purchase panel rl_tobuy and false alongside hiding it,
         * so a watermark can follow that panel.
         */
        void goneWater(boolean gone);
    }

    public interface JalnorioAliVideoRecordListener {
        /**
         * Called from onPause, after the screen receiver is registered and before the barrage view
         * is paused.
         */
        void saveRecord();
    }

    /**
     * 画中画点击返回按钮
     */
    public interface ChangeOri {
        void changeOri();
    }

    /**
     * 点击了画中画
     */
    public interface ClickPip {
        /**
         * Invoked at the start of showMediaController(), hideMediaController_() and
         * showFloatingWindow, so it fires on ordinary controller shows and hides as well as on
         * picture-in-picture.
         */
        void clickPip();
    }

    private static final String TAG = "AliFragmentVertical";
    /**
     * Static, so a value set through setIsShowSpeed is shared by every instance; the speed popup
     * reads it only when no speed list was supplied through setDoubleSpeed.
     */
    public static boolean isShowSpeed_Vertical = false;

    //Player
    protected SurfaceView mSurfaceView;
    protected TextView mSubtitle;
    protected TextView mSeekInfo;
    protected ImageButton mFullScreen;

    /**
     * Created once in initPlayer, released in onDestroy, and also released by the prepare and
     * error listeners when a purchase or lock gate blocks the item.
     */
    protected AliPlayer mPlayer;

    // 播放器状态：2 准备完成，3 播放中，4 暂停，6 播放完成
    /*正在播放  暂停  还是空闲播放状态*/
    public int mPlayerState = 0;
    /**
     * Read in onPrepared to choose between startPlayback and a business pause, and in
     * onRenderingStart to choose state 3 or 4; setAutoStart_ writes it.
     */
    protected boolean mPlayWhenReady = true;//是否播放
    protected boolean should_start_when_resume = false;
    protected boolean pausePlayWhenOnPaused = true;
    /**
     * Set false in onStart and true in onStop; updatePause_OR_Play pauses while it is true, or
     * keeps the current play state when the floating window is open.
     */
    protected boolean mPaused = false;

    /**
     * Milliseconds, refreshed by InfoCode.CurrentPosition events; seeks, drags, barrages and
     * end-of-video reports read it, and setCurrentPosition can set it before preparation.
     */
    public long mCurrentPosition;
    /**
     * Cached in onPrepared so setProgress_ can still show a total when the player reports a
     * duration of 0.
     */
    public long mDuration;
    /**
     * Set by seekToAtEnd and cleared by every seekTo_ call; onPrepared hands it to
     * complete.prepared.
     */
    private boolean isComplete;

    /**
     * Backing buffer for mFormatter; stringForTime empties it before each format so successive
     * results do not run together.
     */
    protected StringBuilder mFormatBuilder;
    protected Formatter mFormatter;

    /**
     * mNetworkInfo is read from this manager only by refreshNetworkInfo, which runs in onCreate.
     */
    protected ConnectivityManager mConnectivityManager;
    protected NetworkInfo mNetworkInfo;
    protected boolean allowsCellularAccess;
    /**
     * True during a horizontal surface drag; while it is set, onProgressChanged neither extends
     * the watched range nor reports progress to saveRecordInterface.
     */
    protected boolean isTouchMoving;
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch; setProgress_ then returns 0
     * without moving the bar, and message 2 stops rescheduling, so the thumb is not pulled back
     * under the finger.
     */
    protected boolean mDragging;
    /**
     * Created in onCreate on the UI thread; it holds the fragment through a weak reference, so
     * messages still queued after destruction find nothing and return.
     */
    protected PlayerHandler mHandler;
    /** 是否开放弹幕功能 */
    private boolean mIsOpenBarrage = true;//弹幕的开关

    /***
     * 完成时的一系列操作，准备完成的圆圈
     */
    protected Handler mCompleteCircleProgressHandler;      //播放完成圆形进度条消息Handler
    /**
     * Countdown value from 0 to 98 in steps of 2, one step every 50 ms, so a full countdown is 49
     * ticks or about 2.45 seconds.
     */
    private int mCompleteCircleProgress = 0;          //播放完成时圆形进度条的进度
    /**
     * Whole seconds as decimal text. setSeekTime_ supplies a saved resume point, completion and
     * replay reset it to "0", and seeks rewrite it; onPrepared seeks to it when non-zero and
     * onProgressChanged uses it as the start of a watched range.
     */
    private String seekTime;
    public long dragposition;

    private NetSpeedTimer mNetSpeedTimer;

    /********************控制器相关*********************/
    public View backView;
    /**
     * View supplied by setRlFileView; the surface double-tap toggle is ignored while it is visible
     * and the item's file video status is "1".
     */
    private View rl_file;
    /**
     * Built by setCommentUrl and removed by hideCommentPanel or by the next setCommentUrl call,
     * each time only if still attached to mRootView.
     */
    private WebView commentWebView;
    /**
     * Clickable strip over the top 30% of the screen, sitting above the 70%-high comment WebView;
     * a tap on it closes the comment panel.
     */
    private View commentOutsideMaskView;


    private PopupWindow menu_comment_popup;

    /**
     * Animation-window menus that handler messages 3 and 4 dismiss; the speed and quality popups
     * this class opens itself are the *_new PopupWindow fields below.
     */
    private AnimationWindow menu_window;
    private AnimationWindow menu_definition_window;
    private PopupWindow menu_window_new;
    private PopupWindow menu_definition_window_new;

    /**
     * Rows keyed "DEFINITION" built by initDefinatinos when the quality popup opens; message 7
     * walks it for automatic fallback and does nothing while it is still null.
     */
    private List<Map<String, String>> qualityListData;
    /**
     * Rows keyed "SPEED" holding Double values, rebuilt on every opening of the speed popup.
     */
    private List<Map<String, Double>> speedListData;
    public ListView speed_list_view;

    /**
     * Created by setVideoPath for video items that carry an external subtitle; onPrepared removes
     * and re-adds it to mRootView so it is the last child and draws over the other overlays.
     */
    private SubtitleView aliSubtitleView;
    private String sub_title;


    /**
     * Obtained in onCreate together with mMaxVolume; changeVolumeSlide turns swipe fractions into
     * STREAM_MUSIC volume steps through it.
     */
    private AudioManager mAudioManager;//音量和亮度控制
    private int mMaxVolume;
    private ImageView iv_vol_change;
    private ImageView iv_vol_min;
    private ImageView iv_vol_max;
    private VerticalProgressBar verProgress;
    private TextView tv_vol;

    protected ControllerViewHideShowListener mControllerViewHideShowHandler;
    protected FullScreenHandlerTitle mFullScreenHandler;


    /**
     * Last video and root sizes used by adjustVideoSize; the -1 start values differ from any real
     * size, so the first layout pass always measures and resizes.
     */
    private int cachedVideoWidth = -1;
    private int cachedVideoHeight = -1;
    private int cachedViewWidth = -1;
    private int cachedViewHeight = -1;
    /**
     * Re-read from AudioManager at the start of each changeVolumeSlide call, so a change made
     * elsewhere is respected.
     */
    private int current_volume = -1;
    /**
     * Window brightness in 0–1, where -1 means the window follows the system;
     * changeBrightnessSlide treats -1 as 0.5.
     */
    private float current_brightness = -1;
    /**
     * Volume change in steps still waiting to be applied; small swipes add up here until the total
     * exceeds one step, then it is applied and reset to 0.
     */
    private float volume_changed = 0;//相关初始化数据
    /**
     * Last accepted touch point of the surface listener; a move that stays under the threshold
     * keeps the old point, so the distance keeps growing until a gesture is recognised.
     */
    private float mLastMotionX;
    private float mLastMotionY;
    /**
     * Seek-bar width captured when the speed popup opens; if the bar width differs on a touch
     * release, that release is treated as the tap that closed the popup and no seek is made.
     */
    private int mProgressWidth;//触屏手势
    private View.OnTouchListener mOnTouchListener;
    private View.OnTouchListener mRootViewTouchListener;
    /**
     * Set from BaseConstants.mainActivity in onCreate; orientation handling and the barrage toast
     * use it.
     */
    private Activity mActivity;
    /**
     * Enabled in onCreate and disabled in onDestroy; it delivers raw sensor degrees to
     * onOrientationChanged.
     */
    private OrientationHelper mOr;
    /**
     * Created in onResume with openAutomaticPipWindow as its callback and closed in onDestroy.
     */
    private PlayerBackgroundObserver backgroundObserver;

    /**
     * Current section from setCurrentModel; supplies the titles, the subtitle URL and the
     * per-quality stream URLs that setmQuality switches between.
     */
    MCSectionModel mcSectionModel;
    /**
     * Quality labels offered in the popup, chosen in setCurrentModel from which stream URLs exist;
     * every branch there ends the array with "自动".
     */
    String[] qingxidu;
    /**
     * Speed labels parsed with Double.valueOf when the popup opens, so each entry must be plain
     * numeric text such as "1.25".
     */
    public String[] doubleSpeed;

    /**
     * Static, so a lock set by one instance is seen by any other until unlock, completion or
     * onDestroy clears it; while true, orientation sensing, move gestures and the big play button
     * are suppressed.
     */
    private static boolean screenIsLock = false;//锁屏图标
    //显示当前网路速度
    private static TextView mNetwork_speed;

    /**
     * Static, so the 300 ms double-tap window in isFastDoubleClick is shared by all instances.
     */
    private static long lastClickTime;//上次点击时间

    /**
     * Holds this instance's URL. onClick reloads it when play is pressed in state
     * 6, so it must hold the current video's path.
     */
    /**
     * Each instance keeps the last path set on it by setVideoPath.
     */
    private String url;
    /**
     * Subtitles fetched from SubtitlesCoding when onPrepared starts playback.
     */
    ArrayList<SubtitlesModel> list_;
    /**
     * True right after a seek-bar release; onProgressChanged then records a zero-length range at
     * seekTime, and each of its non-user updates posts a reset 2 seconds later.
     */
    private boolean onSeekcomplte;


    /**
     * Last accepted sensor bucket: 0, 90, 270 or ORIENTATION_UNKNOWN; it starts at 0, so an
     * upright reading right after creation causes no change.
     */
    private int mOrientation = 0;
    /**
     * Index into qualityListData for automatic fallback; -1 means no fallback has happened yet,
     * and choosing any fixed quality sets it back to -1.
     */
    private int mAutoQualityPosition = -1;
    SaveRecordInterface saveRecordInterface;
    MCTimeInterface timeInterface;
    AliPlayComplete complete;
    public ClickPip clickPip;
    public buyStatus buy_status;
    public NoWifiCallBack callBack;
    public CallPosition callPosition;
    public CallPositionRush callPositionRush;
    /**
     * 控制水印是否显示
     */
    public GoneWaterMark goneWaterMark;
    public SetStartTime setStartTime;
    public JalnorioAliVideoRecordListener videoRecordListener;
    private SeekToHandler mSeekToHandler;
    /**
     * Theme color text; onCreateView loads it from shared preferences and initViews replaces it
     * with BaseConstants.THEMECOLOR_STRING when that is a 7-character value starting with "#".
     * Color.parseColor is applied to it directly in initViews.
     */
    private String themeColor;
    /**
     * Position saved when the surface is destroyed; onPrepared sets it back to 0.
     */
    private int currentPositation;

    /**
     * 自动画中画状态
     */
    private final AutomaticPipPlaybackState automaticPipPlaybackState = new AutomaticPipPlaybackState();


    /**
     * Main-looper handler for the delayed floating-window post; onResume and onDestroy clear it so
     * a stale post cannot open a window.
     */
    private final Handler pipWindowHandler = new Handler(Looper.getMainLooper());
    /**
     * Quality label to stream URL, filled in setCurrentModel; its size decides which label set
     * qingxidu receives and sizes the fallback array in the quality popup.
     */
    Map<String, String> defition = new HashMap<>();
    /**
     * isShowSpeed_new blocks reopening the speed popup (the chapter popup sets it too);
     * isShowDialog_delay is true from opening the speed popup until 2 s after it closes, and a
     * surface release while it is set makes no seek.
     */
    boolean isShowSpeed_new = false, isShowDefinition_new = false, containBase = false,
            baseBelongHD = false, isShowDialog_delay = false;
    /**
     * Normalized labels appended by initDefinatinos; matchResult and matchResult1 look for "超清" in
     * it when deciding how to treat "原画".
     */
    List<String> listResult = new ArrayList<>();
    private ListView listView;

    /**
     * Index of the last chosen speed row and quality row; definePosition starts at 5, above any
     * index of qingxidu (at most 4 entries), and the quality popup reads any value above 4 as
     * "nothing chosen" and highlights "流畅".
     */
    int speedPosition = 0, definePosition = 5;
    ChangeOri changeOri;
    boolean isShowSpeed = false, isShowDefinition = false;

    /**
     * Minimum movement in pixels on an axis, measured from the last accepted point, before a
     * surface move counts as horizontal or vertical; exactly 54 counts as below.
     */
    private int threshHold = 54;

    private long exitTime = 0;
    /**
     * The bar runs 0–1000 (set in initViews), so progress p means duration * p / 1000 ms; for a
     * 600000 ms video, progress 250 is 150000 ms.
     */
    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {

        // Drag start: swaps the vertical-full overlays for the time readout, records the furthest
        // point watched so far and stops the automatic progress tick.
        @Override
        public void onStartTrackingTouch(SeekBar bar) {

            // In vertical-full portrait the time readout lin_seek_parent replaces the title,
            // chapter, barrage, speed, quality and right-side controls for the length of the drag.
            if (lin_seek_parent != null && llFsRightControl != null && tvName != null && tvChapter != null && rlBarrage != null && mTvRatio != null && mTvResolution != null){
                if (BaseConstants.isVerticalFull&&!isFullScreen_()){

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
            onSeekcomplte = false;
            //如果当前位置不小于最大位置，更新最大位置
            if (mCurrentPosition >= BaseConstants.LargestTime) {
                // The release handler caps forward seeks at LargestTime when dragging is
                // restricted, so the furthest point must be stored before the drag changes
                // anything.
                BaseConstants.LargestTime = mCurrentPosition;
            }
            showMediaController();
            mDragging = true;
            // Message 2 is the repeating progress tick; removing it keeps the player from moving
            // the thumb while the finger holds it.
            if (mHandler != null) {
                mHandler.removeMessages(2);
            }
            if (saveRecordInterface != null) {
                saveRecordInterface.trackSeekBar(bar, mPlayer.getDuration());
            }

        }

        // Drag release: restores the overlays, converts the bar to milliseconds and applies the
        // seek rules that dragControl, the trial limit and the furthest watched point impose, then
        // records the seek for the progress drawing.
        @SuppressLint("ResourceType")
        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void onStopTrackingTouch(SeekBar bar) {

            if (lin_seek_parent != null && llFsRightControl != null &&tvName != null && tvChapter != null && rlBarrage != null && mTvRatio != null && mTvResolution != null){
                if (BaseConstants.isVerticalFull&&!isFullScreen_()){

                    lin_seek_parent.setVisibility(View.GONE);
                    tvName.setCustomVisibility(View.VISIBLE);
                    tvChapter.setCustomVisibility(View.VISIBLE);
                    rlBarrage.setVisibility(View.VISIBLE);
                    mTvRatio.setVisibility(View.VISIBLE);
                    // The quality label only returns for video items, since audio has no quality
                    // choice.
                    if (!TextUtils.isEmpty(mType)&&mType.equals("video")) {
                        mTvResolution.setVisibility(View.VISIBLE);

                    }
                    llFsRightControl.setVisibility(View.VISIBLE);
                }
            }
            changeLayout(false);
            if (mHandler != null) {
                mHandler.removeMessages(2);
            }

            onSeekcomplte = true;
            mDragging = false;
            final long duration = mPlayer.getDuration();
            // Progress 1000 lands exactly on the duration; for 600000 ms, a release at 333 targets
            // 199800 ms.
            long newposition = (duration * bar.getProgress()) / 1000L;

            dragposition = newposition;
            mLoadingView.setVisibility(View.GONE);

            //如果受到了drag的操作限制
            if (BaseConstants.dragControl) {


                if (BaseConstants.isDownloadScreen) {
                    BaseConstants.setNewStartTime = false;
                    BaseConstants.isPaused = false;
                    //在规定了 是试看时长且不是vip并且拖动的进度大于可以播放的时长
                    if (BaseConstants.isTryWatch && BaseVerticalFragment.trialDuration < newposition / 1000 && !BaseConstants.userStatus) {
                        seekTo_(BaseVerticalFragment.trialDuration * 1000);//停留在试看结束的位置
                        pause_();
                        rl_tobuy.setVisibility(View.VISIBLE);//显示购买界面
                        if (goneWaterMark != null) {
                            goneWaterMark.goneWater(true);
                        }
                    } else {
                        rl_tobuy.setVisibility(View.GONE);
                        if (goneWaterMark != null) {
                            goneWaterMark.goneWater(false);
                        }
                        seekTo_((int) newposition);  //seekTo(int millisecond)
                        // Seeking from paused (4) or completed (6) also resumes playback and the
                        // audio animation; from playing it just seeks.
                        if (mPlayerState == 4 || mPlayerState == 6) {
                            startPlayback();
                            mPlayerState = 3;//如果之前的状态是暂停状态，拖到当前的地方，继续播放
                            updatePause_OR_Play();
                            if (getType().equals("audio")) {
                                if (ivAudioEllipse != null) {
                                    ivAudioEllipse.playAnimation();
                                }
                            }
                        }

                    }

                } else {
                    BaseConstants.setNewStartTime = false;
                    BaseConstants.isPaused = false;
                    //在规定了 是试看时长且不是vip并且拖动的进度大于可以播放的时长
                    if (BaseConstants.isTryWatch && BaseVerticalFragment.trialDuration < newposition / 1000 && !BaseConstants.userStatus) {
                        seekTo_(BaseVerticalFragment.trialDuration * 1000);
                        pause_();
                        rl_tobuy.setVisibility(View.VISIBLE);
                        if (goneWaterMark != null) {
                            goneWaterMark.goneWater(true);
                        }
                    } else {
                        rl_tobuy.setVisibility(View.GONE);
                        if (goneWaterMark != null) {
                            goneWaterMark.goneWater(false);
                        }
                        seekTo_((int) newposition);
                        if (mPlayerState == 4 || mPlayerState == 6) {
                            startPlayback();
                            mPlayerState = 3;//如果之前的状态是暂停状态，拖到当前的地方，继续播放
                            updatePause_OR_Play();
                            if (getType().equals("audio")) {
                                if (ivAudioEllipse != null) {
                                    ivAudioEllipse.playAnimation();
                                }
                            }
                        }
                    }
                }

            } else {
                // Without dragControl the furthest point watched, LargestTime, limits forward
                // seeks; the download screen is exempt.
                if (!BaseConstants.isDownloadScreen) {
                    //试看且不是vip，已看过的最大位置达到试看时长：试看时长以内可以拖动
                    if (BaseConstants.isTryWatch && BaseVerticalFragment.trialDuration <= BaseConstants.LargestTime / 1000L && !BaseConstants.userStatus) {
                        int trialDuration = BaseVerticalFragment.trialDuration;
                        if (newposition / 1000L <= trialDuration) {
                            seekTo_((int) newposition);
                        } else {
                            seekTo_(trialDuration * 1000);
                            pause_();
                            rl_tobuy.setVisibility(View.VISIBLE);
                            if (goneWaterMark != null) {
                                goneWaterMark.goneWater(true);
                            }
                        }
                    } else if (BaseConstants.isTryWatch && BaseVerticalFragment.trialDuration > BaseConstants.LargestTime / 1000L && !BaseConstants.userStatus) {
                        //试看且不是vip，已看过的最大位置未到试看时长：只能拖到已看过的最大位置以内
                        long newSeconds = newposition / 1000L;
                        // With a 300 s trial and LargestTime 120000 ms: 400 s is past the trial,
                        // so playback pauses at 120000 ms with the purchase panel; 200 s is past
                        // the watched point, so it returns to 120000 ms with a toast; 90 s is
                        // allowed.
                        if (newSeconds > BaseVerticalFragment.trialDuration) {
                            seekTo_((int) BaseConstants.LargestTime);
                            pause_();
                            rl_tobuy.setVisibility(View.VISIBLE);
                            if (goneWaterMark != null) {
                                goneWaterMark.goneWater(true);
                            }
                        } else {
                            // The toast takes a landscape flag so it is laid out for the current
                            // orientation.
                            long largestTime = BaseConstants.LargestTime;
                            if (newSeconds > largestTime / 1000L) {
                                seekTo_((int) largestTime);
                                if (isFullScreen_()) {
                                    CustomToast.INSTANCE.showToastForVertical(getActivity(),"当前视频不允许拖动呦~", true);
                                } else {
                                    CustomToast.INSTANCE.showToastForVertical(getActivity(),"当前视频不允许拖动呦~", false);
                                }
                            } else {
                                seekTo_((int) newposition);
                            }
                        }
                    } else if (newposition <= BaseConstants.LargestTime) {
                        //没有拖动限制时，只能拖到已看过的最大位置以内
                        BaseConstants.setNewStartTime = false;
                        // Within the watched range the same trial check still applies, so a seek
                        // back inside the watched part can still hit the trial limit.
                        BaseConstants.isPaused = false;
                        //在规定了 是试看时长且不是vip并且拖动的进度大于可以播放的时长
                        if (BaseConstants.isTryWatch && BaseVerticalFragment.trialDuration < newposition / 1000 && !BaseConstants.userStatus) {
                            seekTo_(BaseVerticalFragment.trialDuration * 1000);
                            pause_();
                            rl_tobuy.setVisibility(View.VISIBLE);
                            if (goneWaterMark != null) {
                                goneWaterMark.goneWater(true);
                            }
                        } else {
                            rl_tobuy.setVisibility(View.GONE);
                            if (goneWaterMark != null) {
                                goneWaterMark.goneWater(false);
                            }
                            seekTo_((int) newposition);
                            if (mPlayerState == 4 || mPlayerState == 6) {
                                startPlayback();
                                mPlayerState = 3;
                                updatePause_OR_Play();
                                if (getType().equals("audio")) {
                                    if (ivAudioEllipse != null) {
                                        ivAudioEllipse.playAnimation();
                                    }
                                }
                            }
                        }
                    } else {
                        rl_tobuy.setVisibility(View.GONE);
                        if (goneWaterMark != null) {
                            goneWaterMark.goneWater(false);
                        }
                        //超过已看过的最大位置，停留在最大位置并提示
                        seekTo_((int) BaseConstants.LargestTime);
                        // The big play button is hidden because the player is sent back to the
                        // limit and keeps its state.
                        if (ibBigplay != null && ibBigplay.getVisibility() == View.VISIBLE) {
                            ibBigplay.setVisibility(View.GONE);

                        }
                        // newposition is replaced so afterSeekTo, seekTime and the recorded range
                        // below all use the clamped point; this refused branch is the only place
                        // setNewStartTime is raised.
                        newposition = BaseConstants.LargestTime;
                        BaseConstants.setNewStartTime = true;
                        if (isFullScreen_()) {
                            CustomToast.INSTANCE.showToastForVertical(getActivity(),"当前视频不允许拖动呦~", true);
                        } else {
                            CustomToast.INSTANCE.showToastForVertical(getActivity(),"当前视频不允许拖动呦~", false);
                        }
                    }

                } else {
                    //这个地方其实就是下载的
                    BaseConstants.setNewStartTime = false;
                    BaseConstants.isPaused = false;
                    //在规定了 是试看时长且不是vip并且拖动的进度大于可以播放的时长
                    if (BaseConstants.isTryWatch && BaseVerticalFragment.trialDuration < newposition / 1000 && !BaseConstants.userStatus) {
                        seekTo_(BaseVerticalFragment.trialDuration * 1000);//停留在试看结束的位置
                        pause_();
                        rl_tobuy.setVisibility(View.VISIBLE);//显示购买界面
                        if (goneWaterMark != null) {
                            goneWaterMark.goneWater(true);
                        }
                    } else {
                        rl_tobuy.setVisibility(View.GONE);
                        if (goneWaterMark != null) {
                            goneWaterMark.goneWater(false);
                        }
                        seekTo_((int) newposition);  //seekTo(int millisecond)
                        if (mPlayerState == 4 || mPlayerState == 6) {
                            startPlayback();
                            mPlayerState = 3;//如果之前的状态是暂停状态，拖到当前的地方，继续播放
                            updatePause_OR_Play();
                            if (getType().equals("audio")) {
                                if (ivAudioEllipse != null) {
                                    ivAudioEllipse.playAnimation();
                                }
                            }
                        }

                    }

                }
            }

            // Receives the final target, which is the clamped value when the drag was refused.
            if (mSeekToHandler != null) {
                mSeekToHandler.afterSeekTo((int) newposition);
            }
            if (rl_left != null || rl_right != null) {
                rl_left.setVisibility(View.GONE);
                rl_right.setVisibility(View.GONE);
            }

            // Mirrors trackSeekBar from the drag start, passing the duration in milliseconds.
            if (saveRecordInterface != null) {
                saveRecordInterface.afterTrackSeekbar(bar, mPlayer.getDuration());
            }


            // seekTime becomes the target second and a zero-length range at the target is added to
            // progressPaint's list; later progress updates extend from there.
            seekTime = String.valueOf(newposition / 1000);
            progressPaint.drawRecordList.add(new MediaLineModel(newposition, newposition, duration));
            progressPaint.update();

        }

        // Called both for user drags and for setProgress_ updates; only the second kind extends
        // the watched range.
        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            if (isFullScreen_()) {
                progressPaint.setBarWidth(bar.getWidth());
            } else {
                progressPaint.setBarWidth(bar.getWidth());
            }

            // The position is recomputed from the bar rather than read from the player, so the
            // time labels follow the thumb during a drag.
            Long duration = mPlayer.getDuration();
            long newposition = (duration * bar.getProgress()) / 1000L;
            MediaLineModel mediaLineModel = new MediaLineModel();
            if (fromuser) {
                // A user change only keeps the controller visible; the range and record updates
                // below are for updates the player drives.
                showMediaController();
            } else if (!TextUtils.isEmpty(seekTime)) {
                // The range runs from seekTime to the bar position; just after a seek it stays
                // zero-length so the jump is not counted. With seekTime "30" and the bar at 45000
                // ms, the range is 30000–45000.
                if (!isTouchMoving) {
                    if (onSeekcomplte) {
                        mediaLineModel.startIndex = Long.parseLong(seekTime) * 1000;
                        mediaLineModel.endIndex = Long.parseLong(seekTime) * 1000;
                    } else {
                        mediaLineModel.startIndex = Long.parseLong(seekTime) * 1000;
                        mediaLineModel.endIndex = newposition;
                    }

                    // Each such update posts a reset 2 seconds out, so onSeekcomplte returns to
                    // false shortly after a seek lands.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onSeekcomplte = false;
                        }
                    }, 2 * 1000);


                    mediaLineModel.duration = duration;
                    // Only ranges of positive length are kept; the zero-length ones produced right
                    // after a seek are dropped.
                    if (mediaLineModel.startIndex < mediaLineModel.endIndex) {
                        progressPaint.drawRecordList.add(mediaLineModel);
                    }
                    progressPaint.update();

                }

            }
            // Reports are suppressed during a horizontal surface drag so preview positions are not
            // recorded as watched progress.
            if (saveRecordInterface != null) {
                if (!isTouchMoving) {
                    saveRecordInterface.progressChanged(bar, mPlayer.getDuration(), fromuser);
                }

            }


            // All three time readouts (portrait, seek overlay and landscape) are refreshed because
            // any of them may be the visible one.
            if (mCurrentTime != null) {
                mCurrentTime.setText(stringForTime((int) newposition));
            }

            if (tv_seek_currentTime != null) {
                tv_seek_currentTime.setText(stringForTime((int) newposition));
            }

            if (mCurrentTimeFull != null) {
                mCurrentTimeFull.setText(stringForTime((int) newposition));
            }
        }
    };

    /**
     * Container supplied by setVideoPlayerView; the delayed post in openPipWindow moves it into
     * the floating window and does nothing while it is null.
     */
    private AliBigVideoPlayViewVertical mBigVideoPlayerView;

    /**
     * Set once a quality is picked; onPrepared then skips the saved-position seek and the mute
     * notice, so a quality switch continues from mCurrentPosition.
     */
    private boolean checkResolution;

    /**
     * Removes the comment WebView and its mask only while they are still children of mRootView,
     * nulls them so setCommentUrl builds fresh ones, then clears the shared popup flag and closes
     * the comment UI through likeStatus.
     */
    private void hideCommentPanel() {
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
        BaseConstants.isShowCommentPopup = false;
        if (likeStatus != null) {
            likeStatus.closeComment();
        }
    }

    /**
     * Adds the text as the user's own barrage one second after the current position, clears the
     * input and starts danmakuView at the position. At 12500 ms the barrage is stamped at second
     * 13.
     */
    private void addDanmuContent(String danmuText) {
        long currentPosition = this.mCurrentPosition;
        addBarrage(danmuText, true, (int) (currentPosition / 1000 + 1));
        etBarrageRelease.setText("");
        danmakuView.start(this.mCurrentPosition);
        // 4: paused
        if (mPlayerState == 4) {
            // danmakuView.start leaves barrages running, so a paused player (state 4) gets message
            // 9 100 ms later to pause them again.
            mHandler.sendEmptyMessageDelayed(9, 100);
        }
    }

    /**
     * Stores whether real playback was running (state 3 and not paused by the user) before
     * onPause, onStop or pauseForPageHide pause it; openAutomaticPipWindow later needs canResume
     * from this snapshot.
     */
    private void capturePlaybackBeforeBackgroundPause() {
        // 3: started
        automaticPipPlaybackState.captureBeforeLifecyclePause(
                mPlayer != null && mPlayerState == 3 && !BaseConstants.isPaused);
    }

    /**
     * Appends one "DEFINITION" row per label whose matchResult is not empty, skipping a row equal
     * to one already present, so two labels that normalize alike give one row; every result, null
     * included, also goes into listResult. Afterwards one synthetic row may be added depending on
     * which labels listResult holds and whether containBase was set.
     */
    private void initDefinatinos(String[] definations, List<Map<String, String>> listDefinations, String definition) {
        if (definations != null && definations.length >= 1) {
            for (int i = 0; i < definations.length; i++) {
                Map<String, String> mapProd = new HashMap<>();
                String result = matchResult(listResult, definations[i]);
                mapProd.put(definition, result);
                if (!TextUtils.isEmpty(result) && !listDefinations.contains(mapProd))
                    listDefinations.add(mapProd);
                listResult.add(result);
                if (TextUtils.equals(definations[i], "\u539f\u753b")) {
                    containBase = true;
                }
            }
        }
        //如果没有高清 但是有原画，则默认按高清计算
        if (!listResult.contains("\u9ad8\u6e05") && containBase) {
            Map<String, String> map1 = new HashMap<>();
            map1.put(definition, "\u9ad8\u6e05");
            listDefinations.add(map1);
            baseBelongHD = true;
        } else if (listResult.contains("\u9ad8\u6e05") && !listResult.contains("\u8d85\u6e05") && containBase && !baseBelongHD) {
            //如果有高清  没有超清，且有原画，则默认原画按超清计算
            Map<String, String> map2 = new HashMap<>();
            map2.put(definition, "\u8d85\u6e05");
            listDefinations.add(map2);
            baseBelongHD = false;
        }
        baseBelongHD = false;
    }

    /**
     * Decimal units, two decimals kept by integer truncation: 2345678 gives 2345678*100/1000/1000
     * = 234, shown as 2.34MB/s; 5678 gives 567, shown as 5.67KB/s; 1000 or less stays in B/s.
     */
    public static String getSpeedStr(long trafficBps) {
        if (trafficBps > 1000000L) {
            return trafficBps * 100 / 1000 / 1000 / 100.0 + "MB/s";
        } else if (trafficBps > 1000L) {
            return trafficBps * 100 / 1000 / 100.0 + "KB/s";
        } else {
            return trafficBps + "B/s";
        }
    }

    /**
     * Builds the notice list on BaseConstants.mainActivity; rlNotices is brought to the front so
     * notices draw above the player overlays, and the slide animator animates rows as addNotice
     * and message 6 add and remove them.
     */
    private void initNoticesLayout() {
        videoNoticeAdapter = new VideoNoticeAdapter(BaseConstants.mainActivity);
        videoNoticeAdapter.setVideoCreditsListener(new VideoNoticeAdapter.VideoCreditsListener() {
            @Override
            public void skip(int haslt, int points) {
                complete.skip(haslt, points);
            }
        });
        rvNotices = (RecyclerView) mRootView.findViewById(R.id.rv_notices);
        rlNotices = (RelativeLayout) mRootView.findViewById(R.id.rl_notices);
        rlNotices.bringToFront();
        // 子项添加删除动画
        rvNotices.setItemAnimator(new SlideInOutLeftItemAnimator(rvNotices));
        rvNotices.setLayoutManager(new LinearLayoutManager(BaseConstants.mainActivity));
        rvNotices.setAdapter(videoNoticeAdapter);
    }

    /**
     * Starts the completion countdown: message 1 reaches handleMessage after 50 ms and then
     * reschedules itself.
     */
    private void initCircleProgress() {
        mCompleteCircleProgressHandler = new Handler(this);
        mCompleteCircleProgressHandler.sendEmptyMessageDelayed(1, 50);
    }

    /**
     * Ties the SurfaceView lifecycle to the player: the display is attached and redrawn on
     * creation, redrawn on resize and detached on destruction.
     */
    private void initCallback(SurfaceHolder surfaceHolder) {
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder updatetime) {
                // The surface can be destroyed by onDestroy nulling mSurfaceView, so a late
                // callback returns here.
                if (mSurfaceView == null) {
                    return;
                }
                if (Build.VERSION.SDK_INT > 24) {
                    if (mSurfaceView != null) {
                        mSurfaceView.setZOrderOnTop(false);
                    }
                } else {
                    if (mSurfaceView != null) {
                        mSurfaceView.setZOrderOnTop(true);
                    }
                }
                mSurfaceView.setZOrderMediaOverlay(true);
                if (mPlayer != null) {
                    // A recreated surface, for example after returning from the background, has to
                    // be bound again and redrawn to show the last frame.
                    mPlayer.setDisplay(updatetime);
                    mPlayer.redraw();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder updatetime, int i, int i1, int i2) {
                if (mPlayer != null) {
                    mPlayer.redraw();
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder updatetime) {
                // Keeps the position at the moment the surface goes away; onPrepared later resets
                // it to 0.
                currentPositation = (int) mCurrentPosition;
                if (mPlayer != null) {
                    // Detaching the display stops the player from rendering into a surface that no
                    // longer exists.
                    mPlayer.setDisplay(null);
                }
            }
        });
    }
    private int selectedIndex = -1;


    /**
     * Creates the player and registers every callback; all state, position and end-of-video
     * handling flows from these listeners.
     */
    private void initPlayer() {
        mPlayer = AliPlayerFactory.createAliPlayer(ContextUtils.getContext(getActivity()));
        mPlayer.setOnStateChangedListener(new IPlayer.OnStateChangedListener() {
            @Override
            public void onStateChanged(int newState) {
                // 5:停止 6:播放完成 7:出错
                if (newState == 5
                        || newState == 6
                        || newState == 7) {
                    // Stop, completion and error cancel any pending automatic picture-in-picture
                    // resume.
                    automaticPipPlaybackState.cancel();
                }
                // 停止按暂停处理
                if (newState == 5) {
                    newState = 4;
                }
                // The player's state overwrites whatever the fragment last set, so mPlayerState
                // follows the player after each transition.
                mPlayerState = newState;
            }
        });
        mPlayer.setOnPreparedListener(new IPlayer.OnPreparedListener() {
            // Runs once the source is ready. It reports the duration, applies the purchase,
            // frozen-file and lock gates (each of which returns early), then plays or pauses,
            // seeks to the saved second or the current position, and resets the end-screen
            // overlays.
            @Override
            public void onPrepared() {
                // mDuration is cached here because setProgress_ falls back to it while the player
                // reports 0.
                mDuration = mPlayer.getDuration();
                mPlayerState = 2;
                if(timeInterface!=null){
                    timeInterface.getTimeTotal(mPlayer.getDuration());
                }

                if(mLoadingView!=null) {
                    mLoadingView.setVisibility(View.GONE);
                }
                //防止因网络卡顿
                if(mHandler!=null) {
                    // Message 7 is the 5-second stall timer queued by onLoadingBegin; preparation
                    // cancels it so no quality fallback starts.
                    mHandler.removeMessages(7);
                }
                mPlayer.setDisplay(mSurfaceView.getHolder());
                // Neither a member nor a trial user: the purchase panel is shown, the listener is
                // told the item ended without finishing, and the player is paused and released, so
                // nothing plays.
                if (!BaseConstants.userStatus && !BaseConstants.isTryWatch) {
                    if(chapter_popwindow!=null){
                        if (chapter_popwindow.isShowing()) {
                            chapter_popwindow.dismiss();
                        }
                    }
                    rl_tobuy.setVisibility(View.VISIBLE);
                        complete.complete(mCurrentPosition,mPlayer.getDuration(),false);
                    if(goneWaterMark !=null){
                        goneWaterMark.goneWater(true);
                    }
                    tv_buy.setVisibility(View.GONE);
                    pauseForBusiness();
                    // 把播放器彻底停掉，不让其在后台继续播放占用资源
                    mPlayer.release();
                    return;
                } else if(verticalVideoItemModel!= null && verticalVideoItemModel.getFileVideoStatus().equals("1")&& (!BaseConstants.rushLevel || !verticalVideoItemModel.isProhibitLearn())){
                    BaseConstants.isPlayingVideoHead = false;
                    BaseConstants.isPlayingVideoFoot = false;
                    complete.prepared(isComplete);
                    pause_();
                    if(mType.equals("video")){
                        if(aliSubtitleView !=null) {
                            aliSubtitleView.setGravity(Gravity.CENTER_VERTICAL);
                            // Half the video height is used as dp padding, so for a 720-pixel-tall
                            // video the subtitles start 360 dp down; the remove and add make the
                            // subtitle view the top child.
                            int offset = DisplayUtils.dp2px(BaseConstants.mainActivity, mPlayer.getVideoHeight() / 2);
                            aliSubtitleView.setPadding(0, offset, 0, 0);
                            aliSubtitleView.setDefaultValue(new SubtitleView.DefaultValueBuilder().setSize(50));
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -2);
                            mRootView.removeView(aliSubtitleView);
                            mRootView.addView(aliSubtitleView, params);
                        }
                       // Skip toasts appear only when a head clip exists; a head that was skipped
                       // at position "0" gets a notice instead of a toast.
                       if(BaseConstants.isSkippedHead && !BaseConstants.isPlayingVideoHead){
                           if (verticalVideoItemModel != null && verticalVideoItemModel.getFileVideoStatus().equals("1")) {
                               if(BaseConstants.hasVideoHead){
                                   ToastUtils.showLong("已为您自动跳过片头，正文视频解冻后开始播放正文");
                               }
                           } else if (verticalVideoItemModel != null && verticalVideoItemModel.getHeadVideoStatus().equals("1")) {
                               if(BaseConstants.hasVideoHead){
                                   ToastUtils.showLong("片头长时间未打开，已为您自动跳过。");
                               }
                           } else if(!TextUtils.isEmpty(seekTime) && Integer.parseInt(seekTime) == 0){
                               addNotice("已为您自动跳过片头, ",true);
                           }
                        }else if(verticalVideoItemModel != null && !verticalVideoItemModel.getFileVideoStatus().equals("1")){
                            if(verticalVideoItemModel.getHeadVideoStatus().equals("1") || verticalVideoItemModel.getFootVideoStatus().equals("1")){
                               ToastUtils.showLong("片头长时间未打开，已为您自动跳过。");
                            }
                        }
                    }
                    return;
                }
                // With BaseConstants.rushLevel set, a locked or prohibited item shows the study
                // panel and releases the player instead of playing.
                if (BaseConstants.rushLevel) {
                    String themeColorString;
                    // Falls back to "#21C761" when the shared theme color is not 7 characters
                    // starting with "#", because Color.parseColor throws on bad input.
                    if(BaseConstants.THEMECOLOR_STRING.startsWith("#") && BaseConstants.THEMECOLOR_STRING.length() == 7){
                        themeColorString = BaseConstants.THEMECOLOR_STRING;
                    }else{
                        themeColorString = "#21C761";
                    }
                    if(chapter_popwindow!=null){
                        if(chapter_popwindow.isShowing()){
                            chapter_popwindow.dismiss();
                        }
                    }
                    if(verticalVideoItemModel == null){
                        return;
                    }
                    int length = 0;
                    // Locked item: the text is built from a fixed prefix so the number starts at a
                    // known index. "内容未解锁\n请回到【目录】，先完成" is 17 characters, so a one-digit number
                    // spans 17–18 and a two-digit one 17–19.
                    if(verticalVideoItemModel.isLockStatus()){
                        // Pushed items of a non-playable type get the wording that sends the user
                        // back to the directory; the listed playable types get the shorter text,
                        // and the study button later routes the same split.
                        if(!verticalVideoItemModel.getPushItemType().equals("courseware") && !verticalVideoItemModel.getPushItemType().equals("video") && !verticalVideoItemModel.getPushItemType().equals("audio") && !verticalVideoItemModel.getPushItemType().equals("video_video")  && !verticalVideoItemModel.getPushItemType().equals("video_image")){
                            if(String.valueOf(verticalVideoItemModel.getPushItemChallengeNum()).length() == 1){
                                length = 1;
                            }else{
                                length = 2;
                            }
                            rl_tostudy.setVisibility(View.VISIBLE);
                            SpannableStringBuilder builder = new SpannableStringBuilder("内容未解锁\n请回到【目录】，先完成" + verticalVideoItemModel.getPushItemChallengeNum() + "关");
                            if (length == 1) {
                                //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
                                ForegroundColorSpan yellowSpan = new ForegroundColorSpan(Color.parseColor(themeColorString));
                                builder.setSpan(yellowSpan, 17, 18, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            } else {
                                ForegroundColorSpan yellowSpan = new ForegroundColorSpan(Color.parseColor(themeColorString));
                                builder.setSpan(yellowSpan, 17, 19, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            }
                            tv1_study.setText(builder);
                            tv2_study.setText(verticalVideoItemModel.getPushItemTitle());
                            button_study.setVisibility(View.VISIBLE);
                        }else{
                            if(String.valueOf(verticalVideoItemModel.getPushItemChallengeNum()).length() == 1){
                                length = 1;
                            }else{
                                length = 2;
                            }
                            rl_tostudy.setVisibility(View.VISIBLE);
                            // "内容未解锁，请先完成第" is 11 characters, so the number is colored from index
                            // 11 for one or two characters.
                            SpannableStringBuilder builder = new SpannableStringBuilder("内容未解锁，请先完成第" + verticalVideoItemModel.getPushItemChallengeNum() + "关");
                            if(length == 1) {
                                //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
                                ForegroundColorSpan yellowSpan = new ForegroundColorSpan(Color.parseColor(themeColorString));
                                builder.setSpan(yellowSpan, 11, 12, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            }else{
                                ForegroundColorSpan yellowSpan = new ForegroundColorSpan(Color.parseColor(themeColorString));
                                builder.setSpan(yellowSpan, 11, 13, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            }
                            tv1_study.setText(builder);
                            tv2_study.setText(verticalVideoItemModel.getPushItemTitle());
                            button_study.setVisibility(View.VISIBLE);
                        }
                        // The return below skips the play, seek and notice steps, so the study
                        // panel is all the user sees.
                        pauseForBusiness();
                        // 把播放器彻底停掉，不让其在后台继续播放占用资源
                        mPlayer.release();
                        return;
                    }
                    // Flagged, prohibited items are blocked unless they are the placement item
                    // held by VideoConfig.placeMentModel.
                    if(verticalVideoItemModel.isFlag() && verticalVideoItemModel.isProhibitLearn() && !verticalVideoItemModel.getItemId().equals(VideoConfig.placeMentModel.getItemId())){
                        if(!verticalVideoItemModel.getPushItemType().equals("courseware") && !verticalVideoItemModel.getPushItemType().equals("video") && !verticalVideoItemModel.getPushItemType().equals("audio") && !verticalVideoItemModel.getPushItemType().equals("video_video") && !verticalVideoItemModel.getPushItemType().equals("video_image")){
                            if(String.valueOf(verticalVideoItemModel.getPushItemChallengeNum()).length() == 1){
                                length = 1;
                            }else{
                                length = 2;
                            }
                            rl_tostudy.setVisibility(View.VISIBLE);
                            // "请回到【目录】，先完成第" is 12 characters, so a one-digit number spans 12–13.
                            SpannableStringBuilder builder = new SpannableStringBuilder("请回到【目录】，先完成第" + verticalVideoItemModel.getPushItemChallengeNum() + "关");
                            if(length == 1) {
                                //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
                                ForegroundColorSpan yellowSpan = new ForegroundColorSpan(Color.parseColor(themeColorString));
                                builder.setSpan(yellowSpan, 12, 13, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            }else{
                                ForegroundColorSpan yellowSpan = new ForegroundColorSpan(Color.parseColor(themeColorString));
                                builder.setSpan(yellowSpan, 12, AliFragmentVertical.this.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            }
                            tv1_study.setText(builder);
                            tv2_study.setText(verticalVideoItemModel.getPushItemTitle());
                            button_study.setVisibility(View.VISIBLE);
                        }else{
                            rl_tostudy.setVisibility(View.VISIBLE);
                            SpannableStringBuilder builder = new SpannableStringBuilder("请先完成第" + verticalVideoItemModel.getPushItemChallengeNum() + "关");
                            ForegroundColorSpan yellowSpan = new ForegroundColorSpan(Color.parseColor(themeColorString));
                            // "请先完成第" is 5 characters, so the colored span starts at index 5.
                            builder.setSpan(yellowSpan, 5, 6, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            tv1_study.setText(builder);
                            tv2_study.setText(verticalVideoItemModel.getPushItemTitle());
                            button_study.setVisibility(View.VISIBLE);
                        }
                        pauseForBusiness();
                        // 把播放器彻底停掉，不让其在后台继续播放占用资源
                        mPlayer.release();
                        return;
                    }
                }
                // Trial users with lessonStatus 0 get the purchase panel straight away; otherwise,
                // with trialType 2, the whole duration becomes the trial, for example 1800000 ms
                // giving 1800 s in the banner.
                if (!BaseConstants.userStatus && BaseConstants.isTryWatch) {
                    if (lessonStatus == 0) {
                        rl_tobuy.setVisibility(View.VISIBLE);
                        if (goneWaterMark != null) {
                            goneWaterMark.goneWater(true);
                        }
                        tv_buy.setVisibility(View.GONE);
                        pauseForBusiness();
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
                // Playback starts only when autoplay is on and no head clip is flagged as playing;
                // any other case is a business pause that keeps automatic picture-in-picture off.
                if (mPlayWhenReady) {
                    if(!BaseConstants.isPlayingVideoHead){
                        startPlayback();
                        list_ = SubtitlesCoding.getSubtitles();
                    }else{
                        pauseForBusiness();
                    }
                } else{
                    pauseForBusiness();
                }
                // 有记录的播放进度时定位到该位置，否则定位到当前进度
                if(!TextUtils.isEmpty(seekTime) && !checkResolution){
                    // seekTime is in seconds, so "95" seeks to 95000 ms after a notice showing the
                    // formatted time.
                    if(Integer.parseInt(seekTime) != 0){
                        if(complete!=null){
                            complete.play();
                        }

                        if (!BaseConstants.isPlayingVideoHead) {
                            addNotice("正在为您定位至" + TimeFormatUtils.convertSecToTimeString(Integer.parseInt(seekTime)),false);
                        }

                       seekTo_( (Integer.parseInt(seekTime)) * 1000 );
                    } else {
                        if(complete!=null){
                            complete.play();
                        }
                        // With a zero saved second the player goes to mCurrentPosition, which
                        // setCurrentPosition may have set before preparation.
                        seekTo_( (int)mCurrentPosition );
                    }
                } else {
                    if(complete!=null){
                        complete.play();
                    }
                    seekTo_( (int)mCurrentPosition );
                }

                // 判断当前静音状态
                if(SystemUtils.isOpenStreamVolume(BaseConstants.mainActivity)){
                    if(!BaseConstants.isPlayingVideoHead && !checkResolution){
                        addNotice("当前处于静音状态",false);
                    }
                }
                // The saved surface position has served its purpose once a new preparation has
                // positioned the player.
                currentPositation = 0;
                if(complete!=null){
                    complete.prepared(isComplete);
                }
                // A new item is starting, so the big play button, completion panel and next-item
                // overlays from an earlier item are hidden.
                ibBigplay.setVisibility(View.GONE);
                if (rlCompletion != null) {
                    rlCompletion.setVisibility(View.GONE);
                }

                if(rlPlayNext!=null){
                    rlPlayNext.setVisibility(View.GONE); //下一个视频不显示
                }

                if(flPlayNext!=null){
                    flPlayNext.setVisibility(View.GONE); //视频结束显示
                }
                setRlFullPlay();
                setRlFullPlayParams();

                // Same subtitle placement as the file-status branch; the skip toasts here also
                // check the foot clip status.
                if(mType.equals("video")){
                    if(aliSubtitleView !=null) {
                        aliSubtitleView.setGravity(Gravity.CENTER_VERTICAL);
                        int offset = DisplayUtils.dp2px(BaseConstants.mainActivity, mPlayer.getVideoHeight() / 2);
                        aliSubtitleView.setPadding(0, offset, 0, 0);
                        aliSubtitleView.setDefaultValue(new SubtitleView.DefaultValueBuilder().setSize(50));
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -2);
                        mRootView.removeView(aliSubtitleView);
                        mRootView.addView(aliSubtitleView, params);
                    }
                    if(BaseConstants.isSkippedHead && !BaseConstants.isPlayingVideoHead){
                        if (verticalVideoItemModel != null && verticalVideoItemModel.getFileVideoStatus().equals("1")) {
                            if(BaseConstants.hasVideoHead){
                                ToastUtils.showLong("已为您自动跳过片头，正文视频解冻后开始播放正文");
                            }
                        } else if (verticalVideoItemModel != null && verticalVideoItemModel.getHeadVideoStatus().equals("1")) {
                            if(BaseConstants.hasVideoHead){
                                ToastUtils.showLong("片头长时间未打开，已为您自动跳过。");
                            }
                        } else if (verticalVideoItemModel != null && verticalVideoItemModel.getFootVideoStatus().equals("1")) {
                            if(BaseConstants.hasVideoHead){
                                ToastUtils.showLong("片头长时间未打开，已为您自动跳过。");
                            }
                        }else if(!TextUtils.isEmpty(seekTime) && Integer.parseInt(seekTime) == 0){
                            addNotice("已为您自动跳过片头, ",true);
                        }
                    } else if(verticalVideoItemModel != null && !verticalVideoItemModel.getFileVideoStatus().equals("1")){
                        if(verticalVideoItemModel.getHeadVideoStatus().equals("1") || verticalVideoItemModel.getFootVideoStatus().equals("1")){
                            ToastUtils.showLong("片头长时间未打开，已为您自动跳过。");
                        }
                    }
                }
            }
        });
        // Only CurrentPosition events are handled: they keep mCurrentPosition in ms,
        // BaseConstants.mCurrentPosition in whole seconds, and check the trial limit on every
        // tick.
        mPlayer.setOnInfoListener(new IPlayer.OnInfoListener() {
            @Override
            public void onInfo(InfoBean infoBean) {
                if (infoBean.getCode() == InfoCode.CurrentPosition) {
                        mCurrentPosition = infoBean.getExtraValue();
                        BaseConstants.mCurrentPosition = (int) (mCurrentPosition / 1000);
                    // For whole-lesson trials the limit is filled from the duration on the first
                    // tick, so such trials run to the end.
                    if ((trialType == 2 || BaseConstants.isCanTryLessonAll) && trialDuration == 0 && mPlayer!=null) {
                            trialDuration = (int) mPlayer.getDuration()/1000;
                        }
                        // The trial limit counts once position seconds reach trialDuration, unless
                        // a tail clip exists and has not been skipped; with a 300 s trial, the
                        // tick at 300400 ms triggers it.
                        if (BaseConstants.isTryWatch &&
                                (mCurrentPosition/1000 >= trialDuration) &&
                                !BaseConstants.userStatus &&
                                (!BaseConstants.hasVideoFoot || BaseConstants.isSkippedFoot)) {
                            // 试看时长验证
                            if(!BaseConstants.isCanTryLessonAll){
                                if(chapter_popwindow!=null){
                                    chapter_popwindow.dismiss();
                                }

                                // Playback pauses behind the purchase panel only when the trial is
                                // shorter than the video; otherwise it just plays on to the end.
                                if(trialDuration < ((int)(mPlayer.getDuration()))/1000 ){
                                    pauseForBusiness();
                                    rl_tobuy.setVisibility(View.VISIBLE);
                                }
                                if(goneWaterMark !=null){
                                    goneWaterMark.goneWater(true);
                                }
                                setDanmuAndSpeedAndDefitionGone();
                                tv_buy.setVisibility(View.GONE);
                            }
                            if(likeStatus!=null) {
                                likeStatus.closeComment();
                            }
                        }
                }
            }
        });
        // budongClick marks the sign button, whose frame goes to the sign listener; the screenshot
        // button instead saves to the gallery. Audio items always take the sign branch, with an
        // empty file.
        mPlayer.setOnSnapShotListener(new IPlayer.OnSnapShotListener() {
            @Override
            public void onSnapShot(Bitmap bitmap, int with, int height) {
                if (budongClick && mType.equals("video") && bitmap!=null || (mType.equals("audio"))) {

                    String base64= "";
                    if (mType.equals("video")) {
                        base64 = bitmapToBase64(bitmap);
                    }
                    // Event sent to VideoConfig.sSignFrameEventListener: the base64 frame (empty
                    // for audio) and the position in whole seconds.
                    JSONObject event = new JSONObject();
                    try {
                        if (mType.equals("video")) {
                            event.put("file", base64);
                        } else {
                            event.put("file", "");
                        }
                        event.put("time", BaseConstants.mCurrentPosition);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if ( VideoConfig.sSignFrameEventListener != null) {
                        VideoConfig.sSignFrameEventListener.invokeAndKeepAlive(event);
                    }

                }else{
                    // The current time in milliseconds is the file name; the preview shows for 3
                    // seconds before both views are hidden.
                    long time = System.currentTimeMillis();
                    saveBmp2Gallery(bitmap, time + "");
                    rl_screenshot.setVisibility(View.VISIBLE);
                    rl_screenshot_text.setVisibility(View.VISIBLE);
                    iv_screenshot.setImageBitmap(bitmap);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            rl_screenshot.setVisibility(View.GONE);
                            rl_screenshot_text.setVisibility(View.GONE);
                        }
                    }, 3000);
                }
            }
        });
        mPlayer.setOnCompletionListener(new IPlayer.OnCompletionListener() {
            // Playback ended: state becomes 6, the lock is released so end-screen buttons can be
            // used, and the branch taken depends on the trial limit, picture-in-picture and any
            // tail clip.
            @Override
            public void onCompletion() {
                automaticPipPlaybackState.cancel();
                mPlayerState = 6;
                if (mHandler != null) {
                    // Message 8 runs 500 ms later and pauses the audio animation because the state
                    // is now 6.
                    mHandler.sendEmptyMessageDelayed(8,500);
                }
                screenIsLock = false;
                BaseConstants.isVerticalVideoLock = false;
                ibLock.setImageDrawable(getResources().getDrawable(R.mipmap.verticalvideo_unlock));

                // A trial shorter than the video ends behind the purchase panel; trialType 2 and
                // whole-lesson trials are excluded.
                if (BaseConstants.isTryWatch && !BaseConstants.userStatus && trialType != 2 && !BaseConstants.isCanTryLessonAll && (trialDuration < ((int)mPlayer.getDuration()/1000))) {
                    pause_();
                    rl_tobuy.setVisibility(View.VISIBLE);
                    if(goneWaterMark !=null){
                        goneWaterMark.goneWater(true);
                    }
                    tv_buy.setVisibility(View.GONE);
                } else {
                    setDanmuAndSpeedAndDefitionGone();
                    if(rl_tobuy!=null){
                        rl_tobuy.getVisibility();
                    }

                    // In picture-in-picture, or for a video with an unskipped tail clip,
                    // completion goes straight to the listener with finished true and no
                    // countdown; outside the floating window on the last page, message 10 shows
                    // the last-item screen one second later.
                    if (BaseConstants.isInPip ||(BaseConstants.hasVideoFoot && !(BaseConstants.isSkippedFoot)&&!getType().equals("audio"))) {
                        if (videoNoticeAdapter != null) {
                            videoNoticeAdapter.removeAllNotice();
                        }
                        seekTime = "0";
                        mPlayerState = 6;
                        if(mLoadingView!=null) {
                            mLoadingView.setVisibility(View.GONE);
                        }
                        iv_pip_pause.setImageResource(R.mipmap.pip_play);
                        rlCompletion.setVisibility(View.GONE);
                        complete.complete(mCurrentPosition,mPlayer.getDuration(),true);
                        if (!BaseConstants.isInPip && BaseConstants.viewPagerPosition >= BaseConstants.viewPagerVideoSize - 1) {
                            if(mHandler!=null){
                                mHandler.sendEmptyMessageDelayed(10,1000);
                            }
                        }
                    } else {
                        // Otherwise the countdown screen starts, and the barrage view is rewound
                        // to 0 and paused by message 9.
                        llFsRightLikeControl.setVisibility(View.VISIBLE);
                        //播放完成弹出键盘隐藏
                        hideSoftAndGoneBarrageInput();
                        showCompleteProgressUI();
                        seekTime = "0";
                        mPlayerState = 6;
                        if(danmakuView!=null) {
                            danmakuView.seekTo(0L);
                        }
                        if(mHandler!=null){
                            mHandler.sendEmptyMessageDelayed(9,500);
                        }
                        if(mLoadingView!=null) {
                            mLoadingView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
        mPlayer.setOnSeekCompleteListener(new IPlayer.OnSeekCompleteListener() {
            // The tick restarts after each seek, and the landing second becomes the start of the
            // next watched range in onProgressChanged.
            @Override
            public void onSeekComplete() {
                if (mLoadingView!=null) {
                    mLoadingView.setVisibility(View.GONE);
                }
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(2);
                }
                seekTime = String.valueOf(mCurrentPosition/1000);
            }
        });
        mPlayer.setOnLoadingStatusListener(new IPlayer.OnLoadingStatusListener() {
            // A stall that lasts 5 seconds, with no onLoadingEnd or onPrepared removing message 7,
            // triggers automatic quality fallback or a loading notice.
            @Override
            public void onLoadingBegin() {
                LogUtil.w("AliFragmentVertical","onLoading1 onLoadingBegin");
                if(mHandler!=null){
                    mHandler.sendEmptyMessageDelayed(7, 5000);
                }
            }

            @Override
            public void onLoadingProgress(int percent, float kbps) {
            }

            @Override
            public void onLoadingEnd() {
                LogUtil.w("AliFragmentVertical","onLoading2 onLoadingEnd");
                if(mHandler!=null) {
                    mHandler.removeMessages(7);
                }
            }
        });
        // First rendered frame: the state follows mPlayWhenReady and the poster background is
        // hidden.
        mPlayer.setOnRenderingStartListener(new IPlayer.OnRenderingStartListener() {
            @Override
            public void onRenderingStart() {
                if (mPlayWhenReady) {
                    mPlayerState = 3;
                } else {
                    mPlayerState = 4;
                }
                if(mLoadingView!=null) {
                    mLoadingView.setVisibility(View.GONE);
                }

                updateBackGroundView();
            }
        });
        // Sets state 7 and reports the error. With rushLevel set, the same lock and prohibit
        // panels as onPrepared are shown and the player is released; without it, the listener call
        // is the only reaction.
        mPlayer.setOnErrorListener(new IPlayer.OnErrorListener() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                automaticPipPlaybackState.cancel();
                mPlayerState = 7;
                if(complete!=null){
                    complete.error();
                }

                String themeColorString;
                if (BaseConstants.rushLevel) {
                    if (BaseConstants.THEMECOLOR_STRING.startsWith("#") && BaseConstants.THEMECOLOR_STRING.length() == 7) {
                        themeColorString = BaseConstants.THEMECOLOR_STRING;
                    } else {
                        themeColorString = "#21C761";
                    }
                    if (chapter_popwindow != null) {
                        if (chapter_popwindow.isShowing()) {
                            chapter_popwindow.dismiss();
                        }
                    }
                    if (verticalVideoItemModel == null) {
                        return;
                    }
                    int length = 0;
                    if (verticalVideoItemModel.isLockStatus()) {
                        if (!verticalVideoItemModel.getPushItemType().equals("courseware") && !verticalVideoItemModel.getPushItemType().equals("video") && !verticalVideoItemModel.getPushItemType().equals("audio") && !verticalVideoItemModel.getPushItemType().equals("video_video") && !verticalVideoItemModel.getPushItemType().equals("video_image")) {
                            if (String.valueOf(verticalVideoItemModel.getPushItemChallengeNum()).length() == 1) {
                                length = 1;
                            } else {
                                length = 2;
                            }
                            rl_tostudy.setVisibility(View.VISIBLE);
                            SpannableStringBuilder builder = new SpannableStringBuilder("内容未解锁\n请回到【目录】，先完成" + verticalVideoItemModel.getPushItemChallengeNum() + "关");
                            if (length == 1) {
                                //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
                                ForegroundColorSpan yellowSpan = new ForegroundColorSpan(Color.parseColor(themeColorString));
                                builder.setSpan(yellowSpan, 17, 18, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            } else {
                                ForegroundColorSpan yellowSpan = new ForegroundColorSpan(Color.parseColor(themeColorString));
                                builder.setSpan(yellowSpan, 17, 19, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            }
                            tv1_study.setText(builder);
                            tv2_study.setText(verticalVideoItemModel.getPushItemTitle());
                            button_study.setVisibility(View.VISIBLE);
                        } else {
                            if (String.valueOf(verticalVideoItemModel.getPushItemChallengeNum()).length() == 1) {
                                length = 1;
                            } else {
                                length = 2;
                            }
                            rl_tostudy.setVisibility(View.VISIBLE);
                            SpannableStringBuilder builder = new SpannableStringBuilder("内容未解锁，请先完成第" + verticalVideoItemModel.getPushItemChallengeNum() + "关");
                            if (length == 1) {
                                //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
                                ForegroundColorSpan yellowSpan = new ForegroundColorSpan(Color.parseColor(themeColorString));
                                builder.setSpan(yellowSpan, 11, 12, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            } else {
                                ForegroundColorSpan yellowSpan = new ForegroundColorSpan(Color.parseColor(themeColorString));
                                builder.setSpan(yellowSpan, 11, 13, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            }
                            tv1_study.setText(builder);
                            tv2_study.setText(verticalVideoItemModel.getPushItemTitle());
                            button_study.setVisibility(View.VISIBLE);
                        }
                        pauseForBusiness();
                        // 把播放器彻底停掉，不让其在后台继续播放占用资源
                        mPlayer.release();
                        return;
                    } else if (verticalVideoItemModel.isFlag() && verticalVideoItemModel.isProhibitLearn() && !verticalVideoItemModel.getItemId().equals(VideoConfig.placeMentModel.getItemId())) {
                        if (!verticalVideoItemModel.getPushItemType().equals("courseware") && !verticalVideoItemModel.getPushItemType().equals("video") && !verticalVideoItemModel.getPushItemType().equals("audio") && !verticalVideoItemModel.getPushItemType().equals("video_video") && !verticalVideoItemModel.getPushItemType().equals("video_image")) {
                            if (String.valueOf(verticalVideoItemModel.getPushItemChallengeNum()).length() == 1) {
                                length = 1;
                            } else {
                                length = 2;
                            }
                            rl_tostudy.setVisibility(View.VISIBLE);
                            SpannableStringBuilder builder = new SpannableStringBuilder("请回到【目录】，先完成第" + verticalVideoItemModel.getPushItemChallengeNum() + "关");
                            if (length == 1) {
                                //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
                                ForegroundColorSpan yellowSpan = new ForegroundColorSpan(Color.parseColor(themeColorString));
                                builder.setSpan(yellowSpan, 12, 13, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            } else {
                                ForegroundColorSpan yellowSpan = new ForegroundColorSpan(Color.parseColor(themeColorString));
                                builder.setSpan(yellowSpan, 12, AliFragmentVertical.this.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            }
                            tv1_study.setText(builder);
                            tv2_study.setText(verticalVideoItemModel.getPushItemTitle());
                            button_study.setVisibility(View.VISIBLE);
                        } else {
                            rl_tostudy.setVisibility(View.VISIBLE);
                            SpannableStringBuilder builder = new SpannableStringBuilder("请先完成第" + verticalVideoItemModel.getPushItemChallengeNum() + "关");
                            ForegroundColorSpan yellowSpan = new ForegroundColorSpan(Color.parseColor(themeColorString));
                            builder.setSpan(yellowSpan, 5, 6, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            tv1_study.setText(builder);
                            tv2_study.setText(verticalVideoItemModel.getPushItemTitle());
                            button_study.setVisibility(View.VISIBLE);
                        }
                        pauseForBusiness();
                        // 把播放器彻底停掉，不让其在后台继续播放占用资源
                        mPlayer.release();
                    }
                }

            }
        });
    }

    /**
     * Created on the first onPause; screen-off is routed to onScreenLocked and screen-on to
     * onScreenUnlocked.
     */
    private void initScreenReceiver() {
        screenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    // 关闭
                    onScreenLocked();
                } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                    // 打开
                    onScreenUnlocked();
                }
            }
        };
    }

    /**
     * Registered on BaseConstants.mainActivity from onPause and removed in onResume, so it listens
     * only while the page is in the background; isReceiverRegistered stops a second registration.
     */
    private void registerScreenReceiver() {
        if (screenReceiver != null && !isReceiverRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            Activity mainActivity = BaseConstants.mainActivity;
            if (mainActivity != null) {
                mainActivity.registerReceiver(screenReceiver, filter);
                isReceiverRegistered = true;
            }
        }
    }

    /**
     * The flag is cleared in finally, so a failed unregister does not block the next registration.
     */
    private void unregisterScreenReceiver() {
        if (screenReceiver != null && isReceiverRegistered) {
            try {
                Activity mainActivity = BaseConstants.mainActivity;
                if (mainActivity != null) {
                    mainActivity.unregisterReceiver(screenReceiver);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                isReceiverRegistered = false;
            }
        }
    }

    /**
     * True when this tap comes 1–299 ms after the last recorded tap. A true result does not update
     * lastClickTime, so taps at 0, 200 and 400 ms return false, true, false.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 300) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * Normalizes a quality label for the popup. "原画" counts as "高清" when listResult holds no "超清"
     * and containBase is set; labels not matched here map to null, which initDefinatinos drops.
     */
    private String matchResult(List<String> qualityList, String quality) {
        if (TextUtils.equals("流畅", quality) || TextUtils.equals("流畅", quality)) {
            return "流畅";
        }
        // 没有超清时，原画按高清处理
        if (TextUtils.equals("高清", quality) || TextUtils.equals("高清", quality)
                || (!qualityList.contains("超清") && containBase && TextUtils.equals("原画", quality))) {
            return "高清";
        }
        if (TextUtils.equals("超清", quality) || (containBase && TextUtils.equals("超清", quality))) {
            return "超清";
        }
        return TextUtils.equals("自动", quality) ? "自动" : null;
    }

    /**
     * Resolves the chosen label to a target label and returns the last index in qualities equal to
     * it, or 0 when the target is null or absent. For qualities {"超清","高清","流畅","自动"} and "高清"
     * with "超清" in the list, the result is 1.
     */
    private int matchResult1(List<String> qualityList, String quality, String[] qualities) {
        String target = "流畅";
        if (!TextUtils.equals("流畅", quality)) {
            if (TextUtils.equals("高清", quality)) {
                if (qualityList.contains("超清") || !containBase) {
                    if (Arrays.asList(qualities).contains("高清") || Arrays.asList(qualities).contains("高清")) {
                        target = "高清";
                    } else {
                        target = null;
                    }
                } else {
                    target = "超清";
                }
            } else if (!TextUtils.equals("超清", quality)
                    || !containBase && !Arrays.asList(qualities).contains("超清")) {
                target = null;
            } else {
                target = "超清";
            }
        } else if (!Arrays.asList(qualities).contains("流畅") && !Arrays.asList(qualities).contains("流畅")) {
            target = null;
        }
        // 返回匹配项的下标，没有匹配时为 0
        int index = 0;
        for (int i = 0; i < qualities.length; i++) {
            if (TextUtils.equals(target, qualities[i])) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Pause the app makes for its own reasons; it cancels automatic picture-in-picture resume and
     * sets state 4 but leaves BaseConstants.isPaused alone, which callers set when the user asked
     * for the pause.
     */
    private void pauseForBusiness() { //业务逻辑中的暂停
        automaticPipPlaybackState.cancel();
        mPlayerState = 4;
        mPlayer.pause();
    }

    /**
     * Callback of the background observer. It opens the floating window and keeps playing only
     * when the page is alive, no window is open, the user has not paused, no subject or
     * continue-study dialog blocks it, playback was running before backgrounding, the item is
     * video, the device is unlocked and interactive, overlay permission exists and the "ZDXC"
     * preference is on.
     */
    private void openAutomaticPipWindow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!BaseConstants.playerPageDestroy
                    && !BaseConstants.isInPip
                    && !BaseConstants.isPaused
                    && !BaseConstants.playerSubjectStatus
                    && !BaseConstants.continueStudyDialogIsShow
                    && automaticPipPlaybackState.canResume()
                    && "video".equals(mType) && mPlayer != null) {
                if (!keyguardManager.isKeyguardLocked()
                        && !keyguardManager.inKeyguardRestrictedInputMode()
                        && mPowerManager.isInteractive()
                        && Settings.canDrawOverlays(BaseConstants.mainActivity)
                        && SharedPreferencesUtil.getBooleanData(BaseConstants.mainActivity, "ZDXC", Boolean.FALSE)) {
                    openPipWindow();
                    startPlayback();
                    mPlayerState = 3;
                    iv_pip_pause.setImageResource(R.mipmap.pip_pause);
                }
            }
        }
    }

    /**
     * 锁屏
     */
    private void onScreenLocked() {
        //小窗下锁屏
        if (BaseConstants.isInPip && mPlayer != null && mPlayerState == 3) {
            // isPaused is set as well so updatePause_OR_Play does not restart the video when the
            // page comes back.
            pauseForBusiness();
            mPlayerState = 4;
            BaseConstants.isPaused = true;
            if (iv_pip_pause != null) {
                iv_pip_pause.setImageResource(R.mipmap.pip_play);
            }
            if (danmakuView != null) {
                danmakuView.pause();
            }
        }
    }

    void refreshNetworkInfo() {
        mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
    }

    /**
     * Does nothing while the fragment is detached. The "已锁屏" notice shows once until message 5
     * clears isShowLockNotice. Each notice queues message 5 after 5 s, which slides a short list
     * and asks message 6 to remove the oldest entry 500 ms later.
     */
    public void addNotice(String s, boolean isShow) {
        if (!isAdded()) {
            return;
        }
        if (s.equals("已锁屏")) {
            if (isShowLockNotice) {
                return;
            } else {
                isShowLockNotice = true;
            }
        }
        videoNoticeAdapter.addNotice(new VideoNoticeInfoModel(s, isShow));
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(5, 5000);
        }

    }

    /**
     * Switches the source to the matching stream URL ("流畅" LD, "高清" SD, "超清" HD), prepares again
     * and seeks to mCurrentPosition; "自动" keeps the current source. The labels change only for
     * user choices, since message 7's automatic fallback passes iswifi as true.
     */
    private void setmQuality(int currentPos, String forwardQuality, boolean iswifi) {
        UrlSource urlSource;
        VideoItemModel.M3U8Info m3U8Info = mcSectionModel.getM3U8Info();

        if (forwardQuality.equals("流畅") && mPlayer != null) {
            urlSource = new UrlSource();
            urlSource.setUri(m3U8Info.getLD());
            mPlayer.setDataSource(urlSource);
            mPlayer.prepare();
            seekTo_((int) mCurrentPosition);
            showMediaController();

        }
        if (forwardQuality.equals("高清") && mPlayer != null) {
            urlSource = new UrlSource();
            urlSource.setUri(m3U8Info.getSD());
            mPlayer.setDataSource(urlSource);
            mPlayer.prepare();
            seekTo_((int) mCurrentPosition);
            showMediaController();

        }
        if (forwardQuality.equals("超清") && mPlayer != null) {
            urlSource = new UrlSource();
            urlSource.setUri(m3U8Info.getHD());
            mPlayer.setDataSource(urlSource);
            mPlayer.prepare();
            seekTo_((int) mCurrentPosition);
            showMediaController();

        }
        if (forwardQuality.equals("自动") && mPlayer != null) {
            showMediaController();
        }
        if (!iswifi) {
            setResolutionText(forwardQuality);
        }
    }

    /**
     * The speed is applied as a float and the labels change only when a player exists.
     */
    public void setPlayBackRate(double v, String speed) {
        if (mPlayer != null) {
            mPlayer.setSpeed((float) v);
            setSpeedText(speed);
        }
    }

    /**
     * Moves the view out of its parent and hands it to the overlay window manager with the layout
     * that openPipWindow stored; on API levels below 26 or without overlay permission only
     * clickPip fires.
     */
    private void showFloatingWindow(View view) {
        if (clickPip != null) {
            clickPip.clickPip();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Settings.canDrawOverlays(BaseConstants.mainActivity)) {
            view.setLongClickable(true);
            view.setOnTouchListener(new FloatingOnTouchListener());
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
            view.setVisibility(View.VISIBLE);
            PIPWindowManager.getInstance().showFloatWindowView(BaseConstants.mainActivity, view, layoutParams);
        }
    }

    /**
     * Outside the floating window the PiP control bar is hidden; inside it, a touch shows the bar
     * and the window's close and return buttons.
     */
    private void showPipcontrol() {
        if (!BaseConstants.isInPip) {
            if (rl_pip_control != null) {
                rl_pip_control.setVisibility(View.GONE);
            }
        } else if (rl_pip_control != null && rl_pip_control.getVisibility() == View.GONE) {
            rl_pip_control.setVisibility(View.VISIBLE);
            PIPWindowManager.getInstance().getIvClose().setVisibility(View.VISIBLE);
            PIPWindowManager.getInstance().getIvReturn().setVisibility(View.VISIBLE);
            // 3 秒后再次隐藏小窗控制栏
            if (mHandler != null) {
                mHandler.sendEmptyMessageDelayed(4, 3000L);
            }
        }
    }

    /**
     * Writes a JPEG at quality 90 into DCIM/Camera under picName, inserts the bitmap into
     * MediaStore and broadcasts a media scan of the written file.
     */
    public static void saveBmp2Gallery(Bitmap bmp, String picName) {
        String fileName = null;
        //系统相册目录
        File file = null;
        String sdCardDir = Environment.getExternalStorageDirectory() + File.separator
                + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator;
        FileOutputStream fos = null;
        try {
            file = new File(sdCardDir, picName);
            fileName = file.toString();

            fos = new FileOutputStream(fileName);
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);

        } catch (Exception e) {
            e.getStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // 其次把文件插入到系统图库
        MediaStore.Images.Media.insertImage(BaseConstants.mainActivity.getContentResolver(),
                bmp, fileName, null);

        // 最后通知图库更新
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        BaseConstants.mainActivity.sendBroadcast(intent);

    }

    /**
     * 设置播放完成后的显示样式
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
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) flPlayNext.getLayoutParams();
            params.setMargins(DensityUtil.dip2px(BaseConstants.mainActivity, 100), 0, 0, 0);
            flPlayNext.setLayoutParams(params);

            RelativeLayout.LayoutParams tvParams2 = (RelativeLayout.LayoutParams) tvFullNext.getLayoutParams();
            tvParams2.setMargins(DensityUtil.dip2px(BaseConstants.mainActivity, 110), DensityUtil.dip2px(BaseConstants.mainActivity, 24), 0, 0);
            tvFullNext.setLayoutParams(tvParams2);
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
            hideMediaController_();

            ivFullReplay.setVisibility(View.GONE);
            ivFullPrev.setVisibility(View.GONE);
            tvFullNext.setVisibility(View.GONE);
            tvFullPrev.setVisibility(View.GONE);
            tvFullReplay.setVisibility(View.GONE);

            if (BaseConstants.viewPagerPosition < BaseConstants.viewPagerVideoSize - 1) {
                progressBarView.setVisibility(View.VISIBLE);
                tvNext.setText("即将播放下一节");
            } else {
                progressBarView.setVisibility(View.GONE);
                tvNext.setText("已看完最后一节");
            }
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) flPlayNext.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            flPlayNext.setLayoutParams(params);

            RelativeLayout.LayoutParams tvParams2 = (RelativeLayout.LayoutParams) tvFullNext.getLayoutParams();
            tvParams2.setMargins(0, 0, 0, 0);
            tvFullNext.setLayoutParams(tvParams2);
            if (BaseConstants.viewPagerPosition >= BaseConstants.viewPagerVideoSize - 1) {
                progressBarView.setVisibility(View.GONE);
                ivPlayNext.setImageResource(R.mipmap.verticalvideo_last_replay);
                flPlayNext.setOnClickListener(this);
                FrameLayout.LayoutParams paramsIV = (FrameLayout.LayoutParams) ivPlayNext.getLayoutParams();
                paramsIV.width = AppUtils.dp2px(BaseConstants.mainActivity, 72);
                paramsIV.height = AppUtils.dp2px(BaseConstants.mainActivity, 72);
                ivPlayNext.setLayoutParams(paramsIV);
            }
        }
    }

    /**
     * Stops the countdown and restarts from 0: seekTime, player and barrage are rewound, playback
     * starts and the end-screen panels are hidden.
     */
    private void replayCurrentVideo() {
        BaseConstants.isShowCompletionProgress = false;
        if (mCompleteCircleProgressHandler != null) {
            mCompleteCircleProgressHandler.removeMessages(1);
        }
        mCompleteCircleProgress = 0;
        if (getType().equals("audio")) {
            if (ivAudioEllipse != null) {
                ivAudioEllipse.playAnimation();
            }
        }
        seekTime = "0";
        mPlayer.seekTo(0);
        if (danmakuView != null) {
            danmakuView.seekTo(0L);
        }
        startPlayback();
        mPlayerState = 3;
        rlCompletion.setVisibility(View.GONE);
        rlPlayNext.setVisibility(View.GONE);
    }

    /**
     * Builds chapter groups only while mobileOSes is empty. Group numbers count only non-empty
     * sections, so sections of sizes 3, 0, 2 give their items groups 0 and 1; showChapterPopWindow
     * uses those numbers to find the view holder of the current item's group.
     */
    private void setData() {
        if (mobileOSes == null || mobileOSes.size() == 0) {
            if (mVerticalVideoDirectoryModel == null) {
                return;
            }
            List<VerticalVideoSectionListModel> sectionList = mVerticalVideoDirectoryModel.getItemList();
            // 只有非空的章节才占用一个分组下标
            int groupPosition = -1;
            for (int i = 0; i < sectionList.size(); i++) {
                VerticalVideoSectionListModel section = sectionList.get(i);
                List<VerticalVideoItemModel> items = section.getItemList();
                if (items != null && items.size() != 0) {
                    groupPosition++;
                    for (int j = 0; j < items.size(); j++) {
                        items.get(j).setGroupPosition(groupPosition);
                    }
                    new Gson().toJson(items);
                    mobileOSes.add(new MobileOS(section.getItemName(), items));
                }
            }
        }
    }

    private void setRushStyle(int index, String qiangda, int length) {

        int pushItemCodeLength = String.valueOf(verticalVideoItemModel.getPushItemChallengeNum()).length();
        int i;
        if (pushItemCodeLength == 1) {
            i = 1;
        } else {
            i = 2;
        }
        // 调整样式显示
        rl_tostudy.setVisibility(View.VISIBLE);
        SpannableStringBuilder ssLeft1 = new SpannableStringBuilder(qiangda + verticalVideoItemModel.getPushItemChallengeNum() + "关");
        if (i == 1) {
            ssLeft1.setSpan(new ForegroundColorSpan(Color.parseColor(themeColor)), length, length + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        } else {
            ssLeft1.setSpan(new ForegroundColorSpan(Color.parseColor(themeColor)), length, length + 2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        tv1_study.setText(ssLeft1);
        tv2_study.setText(verticalVideoItemModel.getPushItemTitle());
        button_study.setVisibility(View.VISIBLE);
    }

    /**
     * 获取视频宽
     */

    public int getVideoWidth() {
        if (mPlayer != null) {
            if (mVideoWidth == 0) {
                mVideoWidth = mPlayer.getVideoWidth();
            }
            return mVideoWidth;
        } else {
            return 0;
        }
    }

    /**
     * 获取视频高
     */
    public int getVideoHeight() {
        // Same caching as getVideoWidth, through mVideoHeight.
        if (mPlayer != null) {
            if (mVideoHeight == 0) {
                mVideoHeight = mPlayer.getVideoHeight();
            }
            return mVideoHeight;
        } else {
            return 0;
        }
    }

    public boolean getRL_ToBuyVisibility() {
        if (rl_tobuy != null && rl_tobuy.getVisibility() == View.VISIBLE) {
            return true;
        } else {
            return false;
        }
    }

    // 按视频宽高比缩放播放视图，使其适配根布局
    public void adjustVideoSize() {
        // Root 1080x1920 with a 1280x720 video: 1080*720 = 777600 is not greater than 1920*1280 =
        // 2457600, so the surface becomes 1080 wide and 1080*720/1280 = 607 high. Nothing changes
        // until one of the four sizes does.
        if (mRootView != null && mPlayer != null && mSurfaceView != null) {
            if (cachedVideoHeight != mPlayer.getVideoHeight() || cachedVideoWidth != mPlayer.getVideoWidth() || cachedViewHeight != mRootView.getHeight() || cachedViewWidth != mRootView.getWidth()) {
                cachedViewWidth = mRootView.getWidth();
                cachedViewHeight =mRootView.getHeight();
                cachedVideoWidth = mPlayer.getVideoWidth();
                cachedVideoHeight = mPlayer.getVideoHeight();
                // A video of unknown size (0) is skipped, which also avoids dividing by zero.
                if (cachedVideoWidth > 0 && cachedVideoHeight > 0) {
                    ViewGroup.LayoutParams layoutParams = mSurfaceView.getLayoutParams();
                    if (cachedViewWidth * cachedVideoHeight > cachedViewHeight * cachedVideoWidth)             {
                        layoutParams.width = cachedViewHeight * cachedVideoWidth / cachedVideoHeight;
                        layoutParams.height = cachedViewHeight;
                    } else {
                        layoutParams.width = cachedViewWidth;
                        layoutParams.height = cachedViewWidth * cachedVideoHeight / cachedVideoWidth;
                    }
                    mSurfaceView.setLayoutParams(layoutParams);
                }
            }

        }
    }


    /**
     * Notices after a head clip: toasts for a frozen file or head status, otherwise a skip notice
     * at position 0; then the history-position and mute notices.
     */
    public void addPlayedHeadVideoNotice() {
        if (verticalVideoItemModel != null && verticalVideoItemModel.getFileVideoStatus().equals("1")) {
            if (BaseConstants.hasVideoHead) {
                ToastUtils.showLong("已为您自动跳过片头，正文视频解冻后开始播放正文~");
            }
        }else if(verticalVideoItemModel != null && verticalVideoItemModel.getHeadVideoStatus().equals("1")){
            ToastUtils.showLong("片头长时间未打开，已为您自动跳过。");
        }else{
            if (getCurrentPosition() == 0) {
                addNotice("已为您自动跳过片头, ", true);
            }
        }
        if (!TextUtils.isEmpty(seekTime) && Integer.parseInt(seekTime)!=0) {
            addNotice(getString(R.string.notices_history_location) + TimeFormatUtils.convertSecToTimeString(Integer.parseInt(seekTime)), false);
        }
        if ( SystemUtils.isOpenStreamVolume(BaseConstants.mainActivity)) {
            addNotice("当前处于静音状态", false);
        }
    }

    /**
     * percent is a signed fraction from a vertical drag. From system brightness (-1, treated as
     * 0.5), a 100 px upward move adds 0.1, giving 0.6 and a bar value of 60; results are kept
     * within 0.01–1.0.
     */
    public void changeBrightnessSlide(float percent) {
        Activity activity = getActivity();
        current_brightness = activity.getWindow().getAttributes().screenBrightness;
        if (current_brightness == -1.0f) {
            current_brightness = 0.50f;
        }
        WindowManager.LayoutParams lpa = activity.getWindow().getAttributes();
        lpa.screenBrightness = current_brightness + percent ;

        int i = (int) (lpa.screenBrightness * 100);
        light_frame.setVisibility(View.VISIBLE);
        light_pb.setVisibility(View.VISIBLE);
        if (lpa.screenBrightness > 1.0f) {
            lpa.screenBrightness = 1.0f;
            light_pb.setProgress(100);
        } else if (lpa.screenBrightness < 0.01f) {
            lpa.screenBrightness = 0.01f;
            light_pb.setProgress(1);
        } else {
            light_pb.setMax(100);
            light_pb.setProgress(i);
        }
        activity.getWindow().setAttributes(lpa);
    }

    /**
     * Steps accumulate until they exceed one. With max 15, current 7 and percent 0.1,
     * volume_changed is 1.5: the bar shows (8.5*100/15) = 56, the volume is set to 8, and the 0.5
     * remainder is dropped by the reset.
     */
    public void changeVolumeSlide(float percent) {
        current_volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        volume_changed += percent * mMaxVolume; //设置变化的音量值
        float result = (current_volume + volume_changed) * 100 / mMaxVolume;
        int i = (int) result;

        if (i > 100) {
            i = 100;
        } else if (i < 0) {
            i = 0;
        }
        if (Math.abs(volume_changed) > 1) {
            int index = (int) volume_changed + current_volume;
            vol_frame.setVisibility(View.VISIBLE);
            vol_pb.setVisibility(View.VISIBLE);
            if (index > mMaxVolume) {
                index = mMaxVolume;
                vol_pb.setProgress(100);
            } else if (index < 0) {
                index = 0;
                vol_pb.setProgress(1);
            } else {
                vol_pb.setProgress(i);
            }

            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
            volume_changed = 0.0f;
        }
    }

    /**
     * Builds and shows the speed list unless it is already open. Without supplied speeds it offers
     * 1.0–2.0 when isShowSpeed_Vertical is set and only 1.0 otherwise; landscape opens a 300 dp
     * panel from the right and portrait a 300 dp panel from the bottom.
     */
    public void choicePlaySpeedPopwindow_new() {

        if (isShowSpeed_new == false) {


            if (doubleSpeed == null || doubleSpeed.length < 1) {
                if (isShowSpeed_Vertical) {
                    doubleSpeed = new String[]{"1.0", "1.25", "1.5", "2.0"};
                }else {
                    doubleSpeed = new String[]{"1.0"};
                }
            }
            int length = doubleSpeed.length;
            final Double[]speeds = new Double[length];
            for (int i = 0;i<doubleSpeed.length ;i++){
                speeds[i] = Double.valueOf(doubleSpeed[i]);
            }
            speedListData = new ArrayList<Map<String, Double>>();
            View view = View.inflate(getActivity(), R.layout.speed_list_menu, null);
            view.setBackgroundColor(Color.parseColor("#B3000000"));

            for (int i = 0; i < length; i++) {
                Map<String, Double> map = new HashMap<String, Double>();
                map.put("SPEED", speeds[i]);
                speedListData.add(map);
            }
            SimpleAdapter simpleAdapter = new SimpleAdapter(getActivity(), speedListData, R.layout.item_speed_textview, new String[]{"SPEED"},
                    new int[]{R.id.onlytextview_speed});
            speed_list_view = (ListView) view.findViewById(R.id.list_menu_speed);
            speed_list_view.setAdapter(simpleAdapter);
            //ListView定义点击事件
            speed_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        final int position, long id) {
                    // A row tap tints it, closes the popup and applies the speed; the label is the
                    // Double's text plus "X", so 1.25 gives "1.25X" and 2.0 gives "2.0X".
                    speedPosition = position;
                    TextView tv_speed = (TextView) view.findViewById(R.id.onlytextview_speed);
                    TextView tv_speed_X = (TextView) view.findViewById(R.id.tv_x);
                    if (themeColor.startsWith("#") && themeColor.length() == 7) {
                        tv_speed.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
                        tv_speed_X.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
                    } else {
                        tv_speed.setTextColor(getResources().getColor(R.color.theme_color));
                        tv_speed_X.setTextColor(getResources().getColor(R.color.theme_color));

                    }
                    menu_window_new.dismiss();
                    setPlayBackRate(speedListData.get(position).get("SPEED"), speedListData.get(position).get("SPEED")+"X");
                }
            });
            // After layout, the row of the previously chosen speedPosition is tinted by finding an
            // equal "SPEED" map in speedListData.
            speed_list_view.post(new Runnable() {
                @Override
                public void run() {
                    double doubleValue = speeds[speedPosition];
                    Map<String, Double> map = new HashMap<String, Double>();
                    map.put("SPEED", doubleValue);
                    int indexOf = speedListData.indexOf(map);
                    TextView tv_speed = (TextView) speed_list_view.getChildAt(indexOf).findViewById(R.id.onlytextview_speed);
                    TextView tv_speed_X = (TextView) speed_list_view.getChildAt(indexOf).findViewById(R.id.tv_x);
                    if (themeColor.startsWith("#") && themeColor.length() == 7) {
                        tv_speed.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
                        tv_speed_X.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
                    } else {
                        tv_speed.setTextColor(getResources().getColor(R.color.theme_color));
                        tv_speed_X.setTextColor(getResources().getColor(R.color.theme_color));
                    }
                }
            });

            int width1 = getActivity().getResources().getDimensionPixelSize(R.dimen.player_300_dp);
            if (isFullScreen_()) {
                menu_window_new = new PopupWindow(view, width1, ViewGroup.LayoutParams.MATCH_PARENT);
                menu_window_new.setClippingEnabled(false);
                menu_window_new.setOutsideTouchable(true);
                menu_window_new.setAnimationStyle(R.style.dialog_anim_from_right_to_left);
                menu_window_new.setBackgroundDrawable(new BitmapDrawable());
                menu_window_new.showAtLocation(LayoutInflater.from(getActivity())
                        .inflate(R.layout.speed_list_menu, null), Gravity.TOP | Gravity.END, 0, 0);
            } else {
                menu_window_new = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, width1);
                menu_window_new.setClippingEnabled(false);
                menu_window_new.setOutsideTouchable(true);
                menu_window_new.setAnimationStyle(R.style.DialogShowStyle);
                menu_window_new.setBackgroundDrawable(new BitmapDrawable());
                menu_window_new.showAtLocation(LayoutInflater.from(getActivity())
                        .inflate(R.layout.speed_list_menu, null), Gravity.BOTTOM, 0, 0);
            }
            menu_window_new.setFocusable(true);
            isShowSpeed_new = true;
            isShowDialog_delay = true;
            // Dismissal queues message 13 after 2 s to clear isShowDialog_delay, so the tap that
            // closed the popup does not also seek through the surface listener.
            menu_window_new.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    isShowSpeed_new = false;
                    if (mHandler != null) {
                        mHandler.sendEmptyMessageDelayed(13, 2000);
                    }

                }
            });
        }
    }


    /**
     * 清晰度弹窗
     */
    public void choiceDefinitionPopWindow_new() {

        /*如果已经显示，就不再显示*/
        if (isShowDefinition_new == false) {

            String[] definitions = new String[defition.size()];

            qualityListData = new ArrayList<Map<String, String>>();
            View view = View.inflate(getActivity(), R.layout.listview_menu, null);
            view.setBackgroundColor(Color.parseColor("#B3000000"));
            if (mPlayer != null) {
                definitions = qingxidu;
            }
            initDefinatinos(definitions, qualityListData, "DEFINITION");
            SimpleAdapter simpleAdapter = new SimpleAdapter(getActivity(), qualityListData, R.layout.item_text_view, new String[]{"DEFINITION"},
                    new int[]{R.id.onlytextview});
            listView = (ListView) view.findViewById(R.id.list_menu);
            listView.setAdapter(simpleAdapter);
            final String[] str = definitions;
            //ListView定义点击事件
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view,
                                        final int position, long id) {
                    // checkResolution makes the next onPrepared resume from the current position;
                    // the choice is saved as "currentDefination", which message 7 reads to decide
                    // on automatic fallback, and any fixed choice resets the fallback index.
                    checkResolution = true;
                    definePosition = position;
                    final TextView tv = (TextView) view.findViewById(R.id.onlytextview);
                    if (themeColor.startsWith("#") && themeColor.length() == 7) {
                        tv.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
                    } else {
                        tv.setTextColor(getResources().getColor(R.color.theme_color));
                    }
                    String result = qualityListData.get(position).get("DEFINITION");

                    com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil.saveStringData(getActivity(), "currentDefination",result);
                    if (!result.equals("自动")){
                        mAutoQualityPosition = -1;
                    }
                    menu_definition_window_new.dismiss();
                    setmQuality(matchResult1(listResult, result, str), result,false);
                }
            });
            // After layout, the row matching definePosition is tinted; above 4 means nothing
            // chosen yet, so the "流畅" row is used.
            listView.post(new Runnable() {
                @Override
                public void run() {
                    final String result;
                    if (mPlayer != null){
                        if(definePosition > 4){
                            result = matchResult(listResult,"流畅");
                        }
                        else {
                            result = matchResult(listResult, str[definePosition]);
                        }
                    }
                    else {
                        result = null;
                    }
                    if (!TextUtils.isEmpty(result)) {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("DEFINITION",result);
                        int i = qualityListData.indexOf(map);
                        if(i>=0) {
                            final TextView tv = (TextView) listView.getChildAt(i).findViewById(R.id.onlytextview);
                            if (themeColor.startsWith("#") && themeColor.length() == 7) {
                                tv.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
                            } else {
                                tv.setTextColor(getResources().getColor(R.color.theme_color));
                            }
                        }
                    }
                }
            });
            int width1 = getActivity().getResources().getDimensionPixelSize(R.dimen.player_300_dp);

            if (isFullScreen_()) {
                menu_definition_window_new = new PopupWindow(view, width1, ViewGroup.LayoutParams.MATCH_PARENT);
                menu_definition_window_new.setClippingEnabled(false);
                menu_definition_window_new.setOutsideTouchable(true);
                menu_definition_window_new.setAnimationStyle(R.style.dialog_anim_from_right_to_left);
                menu_definition_window_new.setBackgroundDrawable(new BitmapDrawable());
                menu_definition_window_new.showAtLocation(LayoutInflater.from(getActivity())
                        .inflate(R.layout.listview_menu, null), Gravity.TOP | Gravity.END, 0, 0);
            } else {
                menu_definition_window_new = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, width1);
                menu_definition_window_new.setClippingEnabled(false);
                menu_definition_window_new.setOutsideTouchable(true);
                menu_definition_window_new.setAnimationStyle(R.style.DialogShowStyle);
                menu_definition_window_new.setBackgroundDrawable(new BitmapDrawable());
                menu_definition_window_new.showAtLocation(LayoutInflater.from(getActivity())
                        .inflate(R.layout.listview_menu, null), Gravity.BOTTOM, 0, 0);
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

    /**
     * Hides every controller layer when the lock engages and tells the hide listener.
     */
    public void clickLockHideController() {
        rlFsTopControl.setVisibility(View.GONE);
        llFsRightLikeControl.setVisibility(View.INVISIBLE);
        rlFsBottomControl.setVisibility(View.GONE);
        rl_fullplay.setVisibility(View.GONE);
        if (mControllerViewHideShowHandler != null) {
            mControllerViewHideShowHandler.onHideMediaController();
        }
    }

    public AliPlayer getMediaPlayer() {
        return mPlayer;
    }

    //隐藏PiP控制按钮
    public void gone_pip() {
        if (rl_pip_control != null) {
            rl_pip_control.setVisibility(View.GONE);
        }
    }

    public void dismissPopWindow() {
        if (menu_window_new != null) {
            menu_window_new.dismiss();
        }

        if (menu_definition_window_new != null) {
            menu_definition_window_new.dismiss();
        }
    }
    public long getCurrentPosition() {
        return mCurrentPosition;
    }

    /**
     * 将图片以PNG保存到相册的Camera目录，返回传入的路径
     */
    public String bitmap2Path1(Bitmap bitmap, String quality) {
        String filePath = quality;
        try {
            String sdcardPath = Environment.getExternalStorageDirectory()+File.separator+ Environment.DIRECTORY_DCIM+File.separator+"Camera"+File.separator;
            File file = new File(sdcardPath);
            if (!file.exists()) {
                file.mkdirs();
            }

                File picture = new File(file, "image.png");
                try {
                    FileOutputStream fos = new FileOutputStream(picture);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }catch(Exception e) {
                e.printStackTrace();
            }
        return filePath;
    }

    /**
     * Countdown tick for mCompleteCircleProgressHandler. Each message 1 adds 2 and reschedules in
     * 50 ms; reaching 98 hides the completion panel, clears the barrage list and reports
     * allComplete. The tick already queued then falls into the final branch and resets the count
     * to 0.
     */
    @Override
    public boolean handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 1:
                if (mCompleteCircleProgress < 2 && complete != null)
                {
                    complete.completeStatusOnly();
                }
                // 每 50ms 推进一次完成进度，直到 98
                if (mCompleteCircleProgress < 98)
                {
                    if (mCompleteCircleProgressHandler != null)
                    {
                        // An open continue-study dialog stops the chain and leaves the count where
                        // it was; start() resumes it while isShowCompletionProgress is still set.
                        if (BaseConstants.continueStudyDialogIsShow)
                        {
                            if (mCompleteCircleProgressHandler != null)
                            {
                                mCompleteCircleProgressHandler.removeMessages(1);
                            }
                            return false;
                        }
                        mCompleteCircleProgressHandler.sendEmptyMessageDelayed(1, 50);
                        mCompleteCircleProgress = mCompleteCircleProgress + 2;
                        progressBarView.setProgress(mCompleteCircleProgress);
                        progressBarView.invalidate();
                        if (mCompleteCircleProgress >= 98)
                        {
                            if (complete != null)
                            {
                                boolean bb = BaseConstants.isVerticalFull;
                                BaseConstants.isShowCompletionProgress = false;
                                VideoConfig.barrageList.clear();
                                rlCompletion.setVisibility(View.GONE);
                                complete.allComplete(mCurrentPosition, mPlayer.getDuration());
                            }
                        }
                    } else
                    {
                        return false;
                    }

                } else
                {
                    if (mCompleteCircleProgressHandler != null)
                    {
                        mCompleteCircleProgressHandler.removeMessages(1);
                    }
                    BaseConstants.isShowCompletionProgress = false;
                    mCompleteCircleProgress = 0;
                }
                break;

            default:
                break;
        }
        return false;
    }
    /**
     * 隐藏音量和亮度的图标与进度条
     */
    public void hideAutoImage()
    {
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

    /**
     * The bottom bar rlControl is hidden even while locked; the remaining layers are left as they
     * are when the lock is on.
     */
    public void hideMediaController_()
    {
        if (clickPip != null)
        {
            clickPip.clickPip();
        }
        if (rlControl != null)
        {
            rlControl.setVisibility(View.GONE);
            rlControl.setBackgroundResource(R.color.video_rl_control_normel);
        }
        if (BaseConstants.isVerticalVideoLock)
        {
            return;
        }
        if (rlFsTopControl != null && rlFsTopControl.getVisibility() != View.GONE)
        {
            rlFsTopControl.setVisibility(View.GONE);
        }
        if (rlFsBottomControl != null && rlFsBottomControl.getVisibility() != View.GONE)
        {
            rlFsBottomControl.setVisibility(View.GONE);
        }
        if (rl_fs_rightcontrol != null && rl_fs_rightcontrol.getVisibility() != View.GONE)
        {
            rl_fs_rightcontrol.setVisibility(View.GONE);
        }

        rl_fullplay.setVisibility(View.GONE);
    }

    /**
     * Must run after mRootView is inflated. The player is created before the surface callback is
     * attached, so surfaceCreated finds a player to bind the display to.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void initViews() {
        if (mRootView == null) {
            return;
        }
        mRootView.addOnLayoutChangeListener(this);
        mSurfaceView = mRootView.findViewById(R.id.ali_sur);
        rlControl = mRootView.findViewById(R.id.rl_control);
        initPlayer();
        initCallback(mSurfaceView.getHolder());

        if (BaseConstants.THEMECOLOR_STRING.startsWith("#") && BaseConstants.THEMECOLOR_STRING.length() == 7) {
            themeColor = BaseConstants.THEMECOLOR_STRING;
        }
        rl_tostudy = mRootView.findViewById(R.id.rl_tostudy);
        ib_back_study = mRootView.findViewById(R.id.ib_back_study);
        ib_feedback_study = mRootView.findViewById(R.id.ib_feedback_study);
        tv1_study = mRootView.findViewById(R.id.tv1_study);
        tv2_study = mRootView.findViewById(R.id.tv2_study);
        button_study = mRootView.findViewById(R.id.button_study);
        GradientDrawable studyGradientDrawable = new GradientDrawable();
        studyGradientDrawable.setCornerRadius(100f);
        studyGradientDrawable.setColor(Color.parseColor(themeColor));
        button_study.setBackground(studyGradientDrawable);
        button_study.setOnClickListener(this);

        lin_seek_parent = mRootView.findViewById(R.id.lin_seek_parent);
        tv_seek_currentTime = mRootView.findViewById(R.id.seek_currenttime);
        tv_seek_totalTime = mRootView.findViewById(R.id.seek_totaltime);
        lin_vertical = mRootView.findViewById(R.id.lin_ver);
        mLoadingView = mRootView.findViewById(R.id.loadingView);
        mNetwork_speed = mRootView.findViewById(R.id.tv_network_speed);
        mLock_screen = mRootView.findViewById(R.id.lock_screen);
        mIvLock_screen = mRootView.findViewById(R.id.iv_lock_screen);
        //加载速度
        mDownloadSpeed = mRootView.findViewById(R.id.download_speed);
        //切换错误提示
        mPrepareFailed = mRootView.findViewById(R.id.prepare_failed);
        mNetworkInfoView = mRootView.findViewById(R.id.network_info);
        mBackGroundView = mRootView.findViewById(R.id.backgroundView);
        rlAllowLearn = mRootView.findViewById(R.id.rl_allowLearn);
        tv_section_name = mRootView.findViewById(R.id.tv_section_name);
        if (BaseConstants.isVerticalFull) {
            mBackGroundView.setVisibility(View.GONE);
        } else {
            mBackGroundView.setVisibility(View.GONE);
        }
        mEndTime = mRootView.findViewById(R.id.mediacontroller_time_total);
        mEndTimeFull = mRootView.findViewById(R.id.mediacontroller_time_total_full);
        mCurrentTime = mRootView.findViewById(R.id.mediacontroller_time_current);
        mCurrentTimeFull = mRootView.findViewById(R.id.mediacontroller_time_current_full);
        mPlayPauseButton = mRootView.findViewById(R.id.mediacontroller_play_pause);
        mPlayPauseButtonFull = mRootView.findViewById(R.id.mediacontroller_play_pause_full);
        mProgress = mRootView.findViewById(R.id.mediacontroller_seekbar);
        mFullScreen = mRootView.findViewById(R.id.mediacontroller_fullscreen);
        // In horizontal-screen mode the full-screen button is hidden because the page is already
        // landscape.
        if (BaseConstants.isHorizontalScreen) {
            mFullScreen.setVisibility(View.GONE);
        } else {
            mFullScreen.setVisibility(View.VISIBLE);
        }
        ll_control_title_view = mRootView.findViewById(R.id.title_controll_view);
        iv_back_new = mRootView.findViewById(R.id.back_to);
        iv_back_new.setOnClickListener(this);
        tv_course_title = mRootView.findViewById(R.id.course_title);
        rl_left = mRootView.findViewById(R.id.left_frame);
        light_frame = mRootView.findViewById(R.id.light_frame);
        vol_frame = mRootView.findViewById(R.id.vol_frame);
        rl_right = mRootView.findViewById(R.id.right_frame);
        tv_left = mRootView.findViewById(R.id.left_tv);
        tv_right = mRootView.findViewById(R.id.right_tv);
        iv_right = mRootView.findViewById(R.id.right);
        iv_left = mRootView.findViewById(R.id.left);
        mSeekInfo = mRootView.findViewById(R.id.seekInfo);
        progressPaint = mRootView.findViewById(R.id.progress2);
        iv_vol_min = mRootView.findViewById(R.id.no_audio);
        iv_vol_change = mRootView.findViewById(R.id.change_audio);
        iv_vol_max = mRootView.findViewById(R.id.max_audio);
        tv_vol = mRootView.findViewById(R.id.vol_tv);
        light_pb = mRootView.findViewById(R.id.light_pb);
        vol_pb = mRootView.findViewById(R.id.vol_pb);
        verProgress = mRootView.findViewById(R.id.ver_progress);
        //surfaceView 点击
        mOnTouchListener = new SurfaceTouchListener(this);
        //listenerView 点击
        mRootViewTouchListener = new rootViewAd(this);

        mSurfaceView.setOnTouchListener(mOnTouchListener);
        mRootView.setOnTouchListener(mRootViewTouchListener);
        mFrProgress = mRootView.findViewById(R.id.fr);
        mTvRatio = mRootView.findViewById(R.id.tv_ratio);
        mTvResolution = mRootView.findViewById(R.id.tv_resolution);
        //画中画
        rl_pip_control = mRootView.findViewById(R.id.rl_pip);
        iv_pip_forword = mRootView.findViewById(R.id.pip_forward);
        iv_pip_pause = mRootView.findViewById(R.id.pip_pause);
        iv_pip_rewind = mRootView.findViewById(R.id.pip_rewind);
        pipProgressbar = mRootView.findViewById(R.id.pip_progressbar);
        //横屏
        rlFsTopControl = mRootView.findViewById(R.id.rl_fs_topcontrol);
        ibBack = mRootView.findViewById(R.id.ib_back);
        ibBack_buy = mRootView.findViewById(R.id.ib_back_buy);
        ibFeedback = mRootView.findViewById(R.id.ib_feedback);
        ibFeedback_buy = mRootView.findViewById(R.id.ib_feedback_buy);
        ibAirplay = mRootView.findViewById(R.id.ib_airplay);
        // The picture-in-picture button is offered only to members and only when
        // BaseConstants.isSupportPIP is set.
        if (!BaseConstants.userStatus) { //非正式用户隐藏
            ibAirplay.setVisibility(View.GONE);
        } else {
            if (BaseConstants.isSupportPIP) {
                ibAirplay.setVisibility(View.VISIBLE);
            } else {
                ibAirplay.setVisibility(View.GONE);
            }
        }
        ibShowchaper = mRootView.findViewById(R.id.ib_showchaper);
        // Chapter and sign buttons show only in vertical-full or landscape modes.
        if (!BaseConstants.isVerticalFull && !isFullScreen_()) {
            ibShowchaper.setVisibility(View.GONE);
        }
        ibSignframe = mRootView.findViewById(R.id.ib_sign);
        if (!BaseConstants.isVerticalFull && !isFullScreen_()) {
            ibSignframe.setVisibility(View.GONE);
        }
        llFsRightControl = mRootView.findViewById(R.id.ll_fs_rightcontrol);
        rl_fs_rightcontrol = mRootView.findViewById(R.id.rl_fs_rightcontrol);
        //截图
        rl_screenshot = mRootView.findViewById(R.id.rl_screenshot);
        rl_screenshot_text = mRootView.findViewById(R.id.rl_screenshot_text);
        rl_screenshot.setOnClickListener(this);
        llFsRightLikeControl = mRootView.findViewById(R.id.ll_fs_rightlikecontrol);
        ibLock = mRootView.findViewById(R.id.ib_lock);
        ibScreenShot = mRootView.findViewById(R.id.ib_screenshot);
        iv_screenshot = mRootView.findViewById(R.id.iv_screenshot);
        likeButton = mRootView.findViewById(R.id.likeButton);
        rl_fullscreen_control = mRootView.findViewById(R.id.rl_fullscreen_control);
        mTvRatioFull = mRootView.findViewById(R.id.tv_ratio_full);
        mTvResolutionFull = mRootView.findViewById(R.id.tv_resolution_full);
        // Labels start at "1.0X" and "流畅" until a speed or quality is chosen.
        mTvRatio.setText("1.0X");
        mTvRatioFull.setText("1.0X");
        mTvResolution.setText("流畅");
        mTvResolutionFull.setText("流畅");

        rlBarrageFull = mRootView.findViewById(R.id.rl_barrage_full);

        initOnClickListener();
        tvLike = mRootView.findViewById(R.id.tv_like);
        ibComment = mRootView.findViewById(R.id.ib_comment);
        tvComment = mRootView.findViewById(R.id.tv_comment);
        rlFsBottomControl = mRootView.findViewById(R.id.rl_fs_bottomcontrol);
        rlBarrage = mRootView.findViewById(R.id.rl_barrage);
        //折叠添加
        tvFold = mRootView.findViewById(R.id.tv_fold);
        tvName = mRootView.findViewById(R.id.tv_name);
        if (BaseConstants.THEMECOLOR_STRING.startsWith("#") && BaseConstants.THEMECOLOR_STRING.length() == 7) {
            tvFold.setTextColor(Color.parseColor(BaseConstants.THEMECOLOR_STRING));
        } else {
            tvFold.setTextColor(getResources().getColor(R.color.theme_color));
        }
        tvChapter = mRootView.findViewById(R.id.tv_chapter);
        // Once either text reports it has finished measuring, the fold toggle may appear in
        // vertical-full portrait; canVisibilityTvFold keeps this for later layout switches.
        tvChapter.setFoldTextCompleteListener(new SpannableFoldTextView.FoldTextComplete() {
            @Override
            public void complete(boolean isPrepared) {
                if (!isPrepared) return;
                canVisibilityTvFold = true;
                if (!isFullScreen_() && BaseConstants.isVerticalFull) {
                    tvFold.setVisibility(View.VISIBLE);
                }
            }
        });
        tvName.setFoldTextCompleteListener(new SpannableFoldTextView.FoldTextComplete() {
            @Override
            public void complete(boolean isPrepared) {
                if (!isPrepared) return;
                canVisibilityTvFold = true;
                if (!isFullScreen_() && BaseConstants.isVerticalFull) {
                    tvFold.setVisibility(View.VISIBLE);
                }
            }
        });
        //弹幕输入框
        etBarrage = mRootView.findViewById(R.id.et_barrage);
        etBarrageFullscreen = mRootView.findViewById(R.id.et_barrage_fullscreen);
        mRlSeekRelative = mRootView.findViewById(R.id.seek_relative);
        initRlSeekRelativeLayout();
        etBarrageRelease = mRootView.findViewById(R.id.et_barrage_release);
        ivSendBarrage = mRootView.findViewById(R.id.iv_send_barrage);
        // The send icon is looked up by theme color name, so "#21C761" selects the mipmap
        // "verticalvideo_sendbarrage_21C761".
        ivSendBarrage.setBackgroundResource(AppUtils.getResourcesId(BaseConstants.mainActivity, "verticalvideo_sendbarrage_" + BaseConstants.THEMECOLOR_STRING.replace("#", ""), "mipmap"));

        rlBarrageInput = mRootView.findViewById(R.id.rl_barrage_input);
        // Keyboard state listener; onSoftKeyboardClosed hides the barrage input.
        helper = new SoftKeyboardStateHelper(rlBarrageInput);
        helper.addSoftKeyboardStateListener(this);
        etBarrage.setOnClickListener(this);
        etBarrageFullscreen.setOnClickListener(this);
        etBarrageFullscreen.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                showEtBarrageRelease();
            }
        });
        etBarrage.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                showEtBarrageRelease();
            }
        });
        danmakuView = mRootView.findViewById(R.id.barrageView);
        ibBarrage = mRootView.findViewById(R.id.ib_barrage);
        rl_imageBarrage = mRootView.findViewById(R.id.rl_imagebarrage);
        ibBarrageFull = mRootView.findViewById(R.id.ib_barrage_full);
        ibBigplay = mRootView.findViewById(R.id.ib_bigplay);
        ibBigplay.setVisibility(View.GONE);
        llSeektime = mRootView.findViewById(R.id.ll_seektime);
        rl_tryWatch = mRootView.findViewById(R.id.rl_trywatch);
        rl_tobuy = mRootView.findViewById(R.id.rl_tobuy);
        rl_replay_buy = mRootView.findViewById(R.id.rl_replay_buy);
        rl_replay_buy.setOnClickListener(this);
        // The replay-after-purchase button is hidden for users who are neither members nor on a
        // trial.
        if (!BaseConstants.userStatus && !BaseConstants.isTryWatch) { //非正式用户 隐藏
            rl_replay_buy.setVisibility(View.GONE);
        } else {
            rl_replay_buy.setVisibility(View.VISIBLE);
        }
        //试看
        AnimationUtils.translateAnimationTry(rl_tryWatch, -1.1f, 0.01f);
        //购买
        tv_buy = mRootView.findViewById(R.id.tv_buy);
        if (BaseConstants.THEMECOLOR_STRING.startsWith("#") && BaseConstants.THEMECOLOR_STRING.length() == 7) {
            tv_buy.setTextColor(Color.parseColor(BaseConstants.THEMECOLOR_STRING));
        } else {
            tv_buy.setTextColor(getResources().getColor(R.color.theme_color));
        }
        tv_buy.setOnClickListener(this);
        button_buy = mRootView.findViewById(R.id.button_buy);
        button_buy.setOnClickListener(this);
        tv_try = mRootView.findViewById(R.id.tv_try);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tv_try.setVisibility(View.GONE);
                AnimationUtils.translateAnimationTry(rl_tryWatch, 1.75f, -0.05f);
            }
        }, 5 * 1000);
        ivAudioEllipse = mRootView.findViewById(R.id.iv_audio_ellipse);

        mPlayPauseButton.setOnClickListener(this);
        mPlayPauseButtonFull.setOnClickListener(this);
        ibBack.setOnClickListener(this);
        ibBack_buy.setOnClickListener(this);
        ib_back_study.setOnClickListener(this);
        ibFeedback.setOnClickListener(this);
        ibFeedback_buy.setOnClickListener(this);
        ib_feedback_study.setOnClickListener(this);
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
//播放下一个
        flPlayNext = mRootView.findViewById(R.id.fl_playnext);
        rlPlayNext = mRootView.findViewById(R.id.rl_playnext);
        tvFullNext = mRootView.findViewById(R.id.tv_full_next);
        tvFullPrev = mRootView.findViewById(R.id.tv_full_prev);
        tvFullReplay = mRootView.findViewById(R.id.tv_full_replay);
        ivFullReplay = mRootView.findViewById(R.id.iv_full_replay);
        ivFullPrev = mRootView.findViewById(R.id.iv_full_prev);
        ivPlayNext = mRootView.findViewById(R.id.iv_playnext);
        tvNext = mRootView.findViewById(R.id.tv_next);
        rlCompletion = mRootView.findViewById(R.id.rl_completion);
        progressBarView = mRootView.findViewById(R.id.circularProgressBar);
        rl_cancel_playnext = mRootView.findViewById(R.id.rl_cancelplaynext);

        rl_fullplay = mRootView.findViewById(R.id.rl_fullplay);
        rl_fullplay.setOnClickListener(this);
        rl_cancel_playnext.setOnClickListener(this);
        //画中画
        iv_pip_rewind.setOnClickListener(this);
        iv_pip_pause.setOnClickListener(this);
        iv_pip_forword.setOnClickListener(this);

        flPlayNext.setOnClickListener(this);
        ivFullPrev.setOnClickListener(this);
        ivFullReplay.setOnClickListener(this);

        mTvResolutionFull.setOnClickListener(this);
        mTvRatioFull.setOnClickListener(this);
        // Without dragControl the floating window offers no forward or rewind buttons.
        if (!BaseConstants.dragControl) {
            iv_pip_rewind.setVisibility(View.GONE);
            iv_pip_forword.setVisibility(View.GONE);
        }

        ibAirplay.setOnClickListener(this);
        initNoticesLayout();
        mTvRatio.setOnClickListener(this);
        mTvResolution.setOnClickListener(this);
        if (ll_control_title_view != null) {
            ll_control_title_view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    showMediaController();//停止隐藏control
                    return true;
                }
            });
        }

        if (mProgress != null) {
            if (mProgress instanceof SeekBar) {
                SeekBar seeker = (SeekBar) mProgress;
                seeker.setOnSeekBarChangeListener(mSeekListener);
            }
            // Every conversion between bar progress and milliseconds in this class assumes this
            // 0–1000 range.
            mProgress.setMax(1000);
        }

        if (mFullScreen != null) {
            // Audio and portrait videos toggle vertical-full mode within portrait; videos wider
            // than tall go through toggleFullScreen, which rotates the page.
            mFullScreen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mFullScreenHandler != null) {
                        if (mType.equals("audio") || isVerticalVideo()) {
                            BaseConstants.isVerticalFull = !BaseConstants.isVerticalFull;
                            if (BaseConstants.isVerticalFull) {
                                ibShowchaper.setVisibility(View.VISIBLE);
                                if (BaseConstants.signStatus) { //签到按钮
                                    ibSignframe.setVisibility(View.VISIBLE);
                                } else {
                                    ibSignframe.setVisibility(View.GONE);
                                }
                                tvName.setCustomVisibility(View.VISIBLE);
                                tvChapter.setCustomVisibility(View.VISIBLE);
                                setLlSeektimeParams();
                            } else {
                                ibShowchaper.setVisibility(View.GONE);
                                ibSignframe.setVisibility(View.GONE);
                                tvName.setCustomVisibility(View.INVISIBLE);
                                tvChapter.setCustomVisibility(View.INVISIBLE);
                            }
                            setVerticalVideoView();
                            mFullScreenHandler.toggleFullScreen_();
                            updateFullScreen_();
                            if (mType.equals("audio") && mPlayerState == 4) {
                                if (ivAudioEllipse != null)
                                    ivAudioEllipse.pauseAnimation();
                            }
                        } else {
                            mFullScreenHandler.toggleFullScreen();
                            hideMediaController_();
                        }
                    }
                }
            });
        }
    }

    /**
     * Root touches: outside the floating window a down press above 70% of the screen height closes
     * the comment popup, and every touch there is consumed.
     */
    class rootViewAd implements View.OnTouchListener {
        rootViewAd(AliFragmentVertical vertical1) {
        }

        @SuppressLint("ResourceType")
        @Override
        @RequiresApi(api = Build.VERSION_CODES.M)
        public boolean onTouch(View v, MotionEvent event) {
            if (BaseConstants.isInPip) return false;
            if (mPlayer != null) {
                if (BaseConstants.isShowCommentPopup && event.getAction() == MotionEvent.ACTION_DOWN && (int) event.getY() < (int) (getResources().getDisplayMetrics().heightPixels * 0.7)) {
                    likeStatus.closeComment();
                    BaseConstants.isShowCommentPopup = false;
                }
            }
            return true;
        }
    }

    public boolean isAutoStart_() {
        return mPlayWhenReady;
    }

    /**
     * Portrait when width/height is below 1; a 720x1280 video gives 0.5625 and returns true.
     * Unknown sizes give 0 or NaN and count as not portrait; the result is also stored in
     * BaseConstants.isVerticalVideo.
     */
    public boolean isVerticalVideo() {
        float ratio = (float) getVideoWidth() / (float) getVideoHeight();
        if (ratio == 0 || Double.isNaN(ratio)) {
            return false;
        }
        BaseConstants.isVerticalVideo = ratio < 1;
        return ratio < 1;
    }

    public boolean isPausePlayWhenOnPaused_() {
        return pausePlayWhenOnPaused;
    }

    /**
     * Prepared (2) counts as playing alongside started (3).
     */
    public boolean isPlaying_() {
        return mPlayerState == 3 || mPlayerState == 2;
    }
    /**
     * Dispatches every control click by view id; while the countdown shows, only cancel, replay,
     * next and previous react.
     */
    @Override
    @SuppressLint({"WrongConstant", "NewApi"})
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void onClick(View v) {
        if (BaseConstants.isShowCompletionProgress) {
            if (v.getId() != R.id.rl_cancelplaynext && v.getId() != R.id.iv_full_replay && v.getId() != R.id.fl_playnext && v.getId() != R.id.iv_full_prev) {
                return;
            }
        }
        // From playing (3): pause, mark the user pause and show the big play button. From
        // completed (6): load url again; from any other state: resume with the barrage. The
        // controller then stays up for 500 ms.
        if (v.getId() == R.id.mediacontroller_play_pause || v.getId() == R.id.mediacontroller_play_pause_full || v.getId() == R.id.ib_bigplay) {
            if (mPlayer == null) {
                return;
            }
            if (mPlayerState == 3) {
                changeLayout(true);
                mPlayerState = 4;
                BaseConstants.isPaused = true;
                pauseForBusiness();
                iv_pip_pause.setImageResource(R.mipmap.pip_play);
                danmakuView.pause();
                ibBigplay.setVisibility(View.VISIBLE);
            } else {
                changeLayout(false);
                iv_pip_pause.setImageResource(R.mipmap.pip_pause); // 暂停变播放
                if (mPlayerState == 6) {
                    setVideoPath(url);
                } else {
                    mPlayerState = 3;
                    BaseConstants.isPaused = false;
                    startPlayback();
                    if (danmakuView != null)
                        danmakuView.resume();
                }
                ibBigplay.setVisibility(View.GONE);
            }
            showMediaController_();
        } else if (v.getId() == R.id.pip_forward) {
            // Forward 5 s, capped at the duration: at 58000 ms of 60000, the player seeks to
            // 60000.
            if (getCurrentPosition() + 5 * 1000 >= mPlayer.getDuration()) {
                mPlayer.seekTo(mPlayer.getDuration());
            } else {
                mCurrentPosition = mCurrentPosition + 5 * 1000;
                    mPlayer.seekTo(mCurrentPosition, IPlayer.SeekMode.Accurate);
            }
        } else if (v.getId() == R.id.tv_buy || v.getId() == R.id.button_buy) {
            // Unlocks first so the purchase flow is not behind the lock, and returns to portrait
            // before notifying buy_status.
            if (screenIsLock) {
                BaseConstants.isVerticalVideoLock = false;
                screenIsLock = false;
                ibLock.setImageDrawable(getResources().getDrawable(R.mipmap.verticalvideo_unlock));
                rlFsTopControl.setVisibility(View.VISIBLE);
                llFsRightLikeControl.setVisibility(View.VISIBLE);
                rlFsBottomControl.setVisibility(View.VISIBLE);
                showMediaController();
            }

            if (this.isFullScreen_()) {
                if (getActivity()!=null) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }

            pause_();
            if (buy_status != null) {
                buy_status.buy();
            }
        } else if (v.getId() == R.id.rl_replay_buy) {
            // Hides the purchase panel, shows and later slides away the trial banner, and restarts
            // from 0.
            rl_tobuy.setVisibility(View.GONE);
            if (null != goneWaterMark)
                goneWaterMark.goneWater(false);
            // 重新播放前先显示试看和购买的view
            tv_try.setVisibility(View.VISIBLE);
            tv_buy.setVisibility(View.VISIBLE);
            rl_tryWatch.setVisibility(View.VISIBLE);
            AnimationUtils.translateAnimationTry(rl_tryWatch, -1.1f, 0.01f);

            if (null != ibBigplay) {
                ibBigplay.setVisibility(View.GONE);
                changeLayout(false);
            }

            replayCurrentVideo();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    tv_try.setVisibility(View.GONE);
                    AnimationUtils.translateAnimationTry(rl_tryWatch, 1.75f, -0.05f);
                }
            }, 5 * 1000);
        } else if (v.getId() == R.id.button_study) {
            if (rl_tobuy != null && rl_tobuy.getVisibility() == View.VISIBLE) {
                rl_tobuy.setVisibility(View.GONE);
            }
            if (null != verticalVideoItemModel) {
                if (verticalVideoItemModel.isLockStatus()) {
                    if (verticalVideoItemModel.getPushItemType().equals("courseware") || verticalVideoItemModel.getPushItemType().equals("video") || verticalVideoItemModel.getPushItemType().equals("audio")||
                        verticalVideoItemModel.getPushItemType().equals("video_video") || verticalVideoItemModel.getPushItemType().equals("video_image")){
                        if (null != callPositionRush) {
                            callPositionRush.call_positionRush(verticalVideoItemModel.getItemPosition());
                        }
                    }else{
                        if (VideoConfig.sLevelToLearnEventListener != null) {
                            org.json.JSONObject obj = new org.json.JSONObject();
                            try {
                                obj.put("id", verticalVideoItemModel.getPushItemId());
                            } catch (Exception e) {
                            }
                            VideoConfig.sLevelToLearnEventListener.invoke(obj);
                            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            Tools.getInstance().listener.onController(20022, new Bundle());

                        }
                    }
                } else if (verticalVideoItemModel != null && verticalVideoItemModel.isFlag() && verticalVideoItemModel.isProhibitLearn()){
                    if (!verticalVideoItemModel.getItemId().equals(VideoConfig.placeMentModel.getItemId())) {
                        if (verticalVideoItemModel.getPushItemType().equals("courseware")||verticalVideoItemModel.getPushItemType().equals("video") || verticalVideoItemModel.getPushItemType().equals("audio") ||
                            verticalVideoItemModel.getPushItemType().equals("video_video") || verticalVideoItemModel.getPushItemType().equals("video_image")) {
                            if (null != callPositionRush) {
                                callPositionRush.call_positionRush(verticalVideoItemModel.getItemPosition());
                            }
                        } else {
                            if (VideoConfig.sLevelToLearnEventListener != null) {
                                org.json.JSONObject obj = new org.json.JSONObject();
                                try {
                                    if (null != verticalVideoItemModel){
                                        obj.put("id",verticalVideoItemModel.getPushItemId());
                                    }
                                } catch (Exception e) {
                                }
                                VideoConfig.sLevelToLearnEventListener.invoke(obj);
                                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                Tools.getInstance().listener.onController(20022, new Bundle());

                            }
                        }
                    }
                }
            }
        } else if (v.getId() == R.id.pip_pause) {
            // Floating-window play and pause; isPaused tracks the user's choice so lifecycle code
            // keeps it.
            if (mPlayerState == 3) {
                BaseConstants.isPaused = true;
                mPlayerState = 4;
                pauseForBusiness();
                changeLayout(true);
                iv_pip_pause.setImageResource(R.mipmap.pip_play);
            } else {
                BaseConstants.isPaused = false;
                mPlayerState = 3;
                startPlayback();
                if (ibBigplay != null && ibBigplay.getVisibility() == View.VISIBLE) {
                    ibBigplay.setVisibility(View.GONE);
                }
                changeLayout(false);
                iv_pip_pause.setImageResource(R.mipmap.pip_pause);
            }
        } else if (v.getId() == R.id.pip_rewind) {
            // Back 5 s, floored at 0.
            if (getCurrentPosition() > 5 * 1000)
                mPlayer.seekTo(getCurrentPosition() - 5 * 1000);
            else
                mPlayer.seekTo(0);
        } else if (v.getId() == R.id.back_to) {
            if (BaseConstants.isDownloadScreen) {
                if (isFullScreen_()) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    ll_control_title_view.setVisibility(View.INVISIBLE);
                }else{
                    getActivity().finish();
                }
            }
                if (isFullScreen_()) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    ll_control_title_view.setVisibility(View.INVISIBLE);
                    updateFullScreen_();
                } else {
                    ScreenManager.pullScreen();
                }
        } else if (v.getId() == R.id.tv_ratio || v.getId() == R.id.tv_ratio_full) {
                // The width snapshot lets the surface release handler ignore the tap that opens or
                // closes this popup.
                mProgressWidth = mProgress.getWidth();
                choicePlaySpeedPopwindow_new();
                showMediaController();
        } else if (v.getId() == R.id.tv_resolution || v.getId() == R.id.tv_resolution_full) {
                choiceDefinitionPopWindow_new();
                showMediaController();
        } else if (v.getId() == R.id.rl_videotitle) {
            // A title tap during a head or tail clip marks it skipped and reports the item ended
            // so the host moves on.
            if (null != complete) {
                if (BaseConstants.isPlayingVideoHead)
                    BaseConstants.isSkippedHead = true;
                else if (BaseConstants.isPlayingVideoFoot)
                    BaseConstants.isSkippedFoot = true;
                complete.complete(mCurrentPosition, mPlayer.getDuration(), false);
            }
        } else if (v.getId() == R.id.ib_feedback || v.getId() == R.id.ib_feedback_buy || v.getId() == R.id.ib_feedback_study) {
                if (feedBackCallBack != null) {
                    feedBackCallBack.feedback();
                }
        } else if (v.getId() == R.id.ib_screenshot) {
            // The flags select the gallery branch of the snapshot listener.
            otherClick = true;
            budongClick = false;
            mPlayer.snapshot();
        } else if (v.getId() == R.id.ib_back || v.getId() == R.id.ib_back_buy || v.getId() == R.id.ib_back_study) {
            // An open comment popup takes the first back tap. From landscape: portrait and normal
            // mode. From vertical-full portrait: flip to normal mode and restore the layout.
            // Otherwise: controller code 20022.
            if (BaseConstants.isShowCommentPopup) {
                BaseConstants.isShowCommentPopup = false;
                return;
            }
            BaseConstants.isVerticalConfigurationChanged = false;
            if (BaseConstants.isVerticalFull || isFullScreen_()) {
                if (isFullScreen_()) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    //目前按返回按钮时是横屏状态
                    BaseConstants.isVerticalFull = false;
                    BaseConstants.isClickFullPrev = true;
                    setVerticalVideoView();
                    setLlSeektimeParams();
                    if (null != mFullScreenHandler) {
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
                    hideMediaController_();
                }
                initRlSeekRelativeLayout();

                if (null != mHandler)
                    mHandler.sendEmptyMessageDelayed(8, 500);
            } else {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                Tools.getInstance().listener.onController(20022, new Bundle());
            }
        } else if (v.getId() == R.id.rl_imagebarrage || v.getId() == R.id.ib_barrage_full || v.getId() == R.id.ib_barrage) {
            // Only when bulletSwitch allows barrages; reopening seeks danmakuView to the current
            // position so it shows the right barrages.
            if (BaseConstants.bulletSwitch) {
                if (mIsOpenBarrage) {
                    danmakuView.setVisibility(View.GONE);
                    ibBarrage.setImageResource(R.mipmap.verticalvideo_barrage);
                    ibBarrageFull.setImageResource(R.mipmap.fullscreen_barrage);
                } else {
                    danmakuView.setVisibility(View.VISIBLE);
                    danmakuView.seekTo((long) mCurrentPosition);

                    // 弹幕开放时的样式更换为主题色
                    String THEMECOLOR = BaseConstants.THEMECOLOR_STRING.replace("#", "");
                    ibBarrage.setImageResource(AppUtils.getResourcesId(BaseConstants.mainActivity, "verticalvideo_openbarrage_" + THEMECOLOR, "mipmap"));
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
        } else if (v.getId() == R.id.rl_cancelplaynext) {
            // Stops the countdown and rewinds to 0 in a paused state with the big play button
            // showing.
            pauseForBusiness();
            if (null != mHandler) {
                //点击‘重新播放’按钮
                mHandler.sendEmptyMessageDelayed(8, 500);
            }
            BaseConstants.isShowCompletionProgress = false;
            if (null != mCompleteCircleProgressHandler) {
                mCompleteCircleProgressHandler.removeMessages(1);
            }

            mCompleteCircleProgress = 0;
            seekTime = "0";
            mPlayer.seekTo(0L);
            if (null != mHandler) {
                mHandler.sendEmptyMessageDelayed(9, 500);
            }
            mPlayerState = 4;
            ibBigplay.setVisibility(View.VISIBLE);
            rlCompletion.setVisibility(View.GONE);
            rlPlayNext.setVisibility(View.GONE);
        } else if (v.getId() == R.id.fl_playnext) {
            //点击‘下一个’按钮
            if (BaseConstants.viewPagerPosition < BaseConstants.viewPagerVideoSize - 1) {
                // Before the last page: stop the countdown and report the item ended without
                // finishing so the host advances.
                BaseConstants.isShowCompletionProgress = false;
                mCompleteCircleProgress = 0;
                flPlayNext.setVisibility(View.GONE);
                rlPlayNext.setVisibility(View.GONE);
                progressBarView.setVisibility(View.GONE);
                if (null != mCompleteCircleProgressHandler) {
                    mCompleteCircleProgressHandler.removeMessages(1);
                }
                if (null != complete) {
                    VideoConfig.barrageList.clear();
                    rlCompletion.setVisibility(View.GONE);
                    complete.complete(mCurrentPosition, mPlayer.getDuration(), false);
                }
            } else {
                //点击‘重新播放’按钮
                replayCurrentVideo();
            }
        } else if (v.getId() == R.id.iv_full_replay) {
            replayCurrentVideo();
        } else if (v.getId() == R.id.iv_full_prev) {
            // Leaves landscape for normal portrait mode, rewinds to 0 and marks state 6, so the
            // next play press loads url through setVideoPath.
            BaseConstants.isShowCompletionProgress = false;
            BaseConstants.isClickFullPrev = true;
            if (null != mCompleteCircleProgressHandler) {
                mCompleteCircleProgressHandler.removeMessages(1);
            }

            mCompleteCircleProgress = 0;
            seekTime = "0";
            mPlayer.seekTo(0L);
            mPlayerState = 6;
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
            if (null != mFullScreenHandler) {
                mFullScreenHandler.toggleFullScreen_();
            }
            //横屏变竖屏
            rlCompletion.setVisibility(View.GONE);
            rlPlayNext.setVisibility(View.GONE);
            if (null != mHandler) {
                mHandler.sendEmptyMessageDelayed(8, 500);
            }
        } else if (v.getId() == R.id.rl_fullplay) { //点击全屏按钮
            // In landscape it returns to portrait in vertical-full mode; in portrait it hides the
            // portrait-only controls and asks for landscape.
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
                //点击全屏按钮
                rlBarrage.setVisibility(View.GONE);
                rl_fullscreen_control.setVisibility(View.VISIBLE);
                llSeektime.setVisibility(View.GONE);
                mTvRatio.setVisibility(View.GONE);
                mTvResolution.setVisibility(View.GONE);
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            initRlSeekRelativeLayout();
        } else if (v.getId() == R.id.ib_showchaper) {
                if (BaseConstants.isShowCommentPopup) {
                    return;
                }
                showChapterPopWindow();
        } else if (v.getId() == R.id.ib_sign) {
            // isFastClick debounces; the sign branch of the snapshot listener then sends the
            // frame.
            if (!isFastClick()) {
                otherClick = false;
                budongClick = true;
                mPlayer.snapshot();
            }
        } else if (v.getId() == R.id.ib_airplay) {
            if (BaseConstants.isShowCommentPopup) {
                return;
            }
            // Without overlay permission the user is asked first; "是" notifies the status listener
            // and opens the system overlay settings with request code 1234.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(BaseConstants.mainActivity)) {
                    //若没有权限，提示获取.
                    new AlertDialog.Builder(BaseConstants.mainActivity)
                            .setMessage(R.string.pip_overlay_permission_dialog)
                            .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    if (VideoConfig.sPipStatusEventListener != null) {
                                        org.json.JSONObject obj = new org.json.JSONObject();
                                        try {
                                            obj.put("status", true);
                                        } catch (org.json.JSONException e) {
                                            e.printStackTrace();
                                        }
                                        VideoConfig.sPipStatusEventListener.invoke(obj);
                                    }
                                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + BaseConstants.mainActivity.getPackageName()));
                                    BaseConstants.mainActivity.startActivityForResult(intent, 1234);
                                }
                            })
                            .setNegativeButton("否", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .create()
                            .show();
                } else {
                    openPipWindow();
                }
            }
        } else if (v.getId() == R.id.ib_comment) {
                BaseConstants.isClickComment = true;
                likeStatus.openComment();
        } else if (v.getId() == R.id.ib_lock) {
            // Unlock restores the controls and a big play button that matches the state; lock
            // hides them, removes the pending hide message and posts the one-time "已锁屏" notice.
            if (screenIsLock) {
                BaseConstants.isVerticalVideoLock = false;
                screenIsLock = false;
                ibLock.setImageDrawable(getResources().getDrawable(R.mipmap.verticalvideo_unlock));
                rlFsTopControl.setVisibility(View.VISIBLE);
                llFsRightLikeControl.setVisibility(View.VISIBLE);
                rlFsBottomControl.setVisibility(View.VISIBLE);
                showMediaController();
                if (mPlayerState == 3) {
                    ibBigplay.setVisibility(View.GONE);
                } else if (mPlayerState == 4) {
                    ibBigplay.setVisibility(View.VISIBLE);
                }
            } else {
                BaseConstants.isVerticalVideoLock = true;
                if (mHandler != null) {
                    mHandler.removeMessages(3);
                }
                screenIsLock = true;
                ibLock.setImageDrawable(getResources().getDrawable(R.mipmap.verticalvideo_lock));
                clickLockHideController();
                addNotice("已锁屏", false);
                ibBigplay.setVisibility(View.GONE); // 锁屏时不能点播放
            }
        } else if (v.getId() == R.id.iv_send_barrage) { //点击发送弹幕按钮
            // The barrage goes out through likeStatus stamped one second after the current
            // position: at 12500 ms it carries 13.
            String barrage = etBarrageRelease.getText().toString();
            if (!TextUtils.isEmpty(barrage)) {
                if (likeStatus != null) {
                    likeStatus.sendBarrage(barrage, (int) mCurrentPosition / 1000 + 1);
                }
                rlFsBottomControl.setVisibility(View.VISIBLE);

                hideSoftAndGoneBarrageInput();
            }
            hideMediaController_();
        } else if (v.getId() == R.id.rl_barrage || v.getId() == R.id.rl_barrage_full) {
            showEtBarrageRelease();
        } else if (v.getId() == R.id.tv_fold) {
            // Flips the fold label and, for trial users, moves the trial banner: 200 dp when the
            // text was expanded and 220 dp otherwise in portrait, 80 dp in landscape.
            if (tvName.isExpand()) {
                tvFold.setText("展开");
                if (BaseConstants.isTryWatch && !BaseConstants.userStatus) {
                    if (rl_tryWatch != null) {
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rl_tryWatch.getLayoutParams();
                        if (isFullScreen_()) {
                            lp.setMargins(0, 0, 0, DensityUtil.dip2px(BaseConstants.mainActivity, 80));
                        } else {
                            lp.setMargins(0, 0, 0, DensityUtil.dip2px(BaseConstants.mainActivity, 200));
                        }
                        rl_tryWatch.setLayoutParams(lp);
                    }
                }
            } else {
                tvFold.setText("收起");
                if (BaseConstants.isTryWatch && !BaseConstants.userStatus) {
                    if (rl_tryWatch != null) {
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rl_tryWatch.getLayoutParams();
                        if (isFullScreen_()) {
                            lp.setMargins(0, 0, 0, DensityUtil.dip2px(BaseConstants.mainActivity, 80));
                        } else {
                            lp.setMargins(0, 0, 0, DensityUtil.dip2px(BaseConstants.mainActivity, 220));
                        }
                        rl_tryWatch.setLayoutParams(lp);
                    }
                }
            }

            tvName.setClickStatus();
            tvChapter.setClickStatus();
        }
    }
    private int mLastValue = -1;

    /**
     * Re-lays out every overlay for the new orientation. Landscape shows the full-screen controls,
     * moves subtitles to the bottom and pads 48 dp for a notch. Portrait restores the portrait
     * controls and decides vertical-full mode from isClickFullPrev.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        hideSoftAndGoneBarrageInput();
        rlFsTopControl.setVisibility(View.GONE);
        rl_fs_rightcontrol.setVisibility(View.GONE);
        if (chapter_popwindow != null) {
            chapter_popwindow.dismiss();
        }

        // A countdown in progress is rebuilt for the new orientation's layout.
        if (BaseConstants.isShowCompletionProgress) {
            setCompleteProgressUI();
        }

        if (isFullScreen_()) {
            // Remembers whether landscape was entered from vertical-full mode.
            BaseConstants.isVerticalConfigurationChanged = BaseConstants.isVerticalFull;
            tv_section_name.setVisibility(View.VISIBLE);
            if (mcSectionModel != null) {
                if (!TextUtils.isEmpty(mcSectionModel.getName())) {
                    tv_section_name.setText(mcSectionModel.getName());
                }
            }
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
            tvName.setCustomVisibility(View.INVISIBLE);
            tvChapter.setCustomVisibility(View.INVISIBLE);
            mPlayPauseButton.setVisibility(View.GONE);
            setRlFightControl();
            likeButton.setVisibility(View.GONE);
            ibComment.setVisibility(View.GONE);
            tvComment.setVisibility(View.GONE);
            tvFold.setVisibility(View.GONE);
            // 将字幕移动到底部
            if (mType.equals("video")) {
                if (aliSubtitleView != null) {
                    aliSubtitleView.setGravity(Gravity.BOTTOM);
                    aliSubtitleView.setPadding(0, 0, 0, 30);
                }
            }
            if (mType.equals("audio")) {
                if (mTvResolutionFull != null && mTvRatioFull != null) {
                    // 音频模式下隐藏清晰度按钮
                    mTvResolutionFull.setVisibility(View.INVISIBLE);
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mTvRatioFull.getLayoutParams();
                    layoutParams.rightMargin = 0;
                    mTvRatioFull.setLayoutParams(layoutParams);
                }
            } else if (mType.equals("video")) {
                if (mTvResolutionFull != null) {
                    // 视频模式下显示清晰度按钮
                    mTvResolutionFull.setVisibility(View.VISIBLE);
                }
            }
            ibShowchaper.setVisibility(View.VISIBLE);
            if (BaseConstants.signStatus) {
                ibSignframe.setVisibility(View.VISIBLE);
            } else {
                ibSignframe.setVisibility(View.GONE);
            }
            // 试看且未购买时调整试看框位置，否则隐藏试看框
            if (BaseConstants.isTryWatch && !BaseConstants.userStatus) {
                RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) rl_tryWatch.getLayoutParams();
                layoutParams1.setMargins(-2, 0, 0, DensityUtil.dip2px(BaseConstants.mainActivity, 100));
                rl_tryWatch.setLayoutParams(layoutParams1);

                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) rlNotices.getLayoutParams();
                layoutParams2.setMargins(0, 0, 0, DensityUtil.dip2px(BaseConstants.mainActivity, 140));
                rlNotices.setLayoutParams(layoutParams2);


            } else {
                rl_tryWatch.setVisibility(View.GONE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlNotices.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, DensityUtil.dip2px(BaseConstants.mainActivity, 100));
                rlNotices.setLayoutParams(layoutParams);

            }
            //判断是否需要适配刘海屏
            if (AndroidLiuHaiUtils.hasNotchScreen(BaseConstants.mainActivity)) {
                RelativeLayout.LayoutParams playPauseButtonFullParams = (RelativeLayout.LayoutParams) mPlayPauseButtonFull.getLayoutParams();
                RelativeLayout.LayoutParams rlBarrageFullParams = (RelativeLayout.LayoutParams) rlBarrageFull.getLayoutParams();
                RelativeLayout.LayoutParams frProgressParams = (RelativeLayout.LayoutParams) mFrProgress.getLayoutParams();
                rlBarrageFullParams.width = DensityUtil.dip2px(BaseConstants.mainActivity, 400);
                rlBarrageFull.setLayoutParams(rlBarrageFullParams);
                playPauseButtonFullParams.setMargins(DensityUtil.dip2px(BaseConstants.mainActivity, 48), 0, 0, 0);
                frProgressParams.setMargins(DensityUtil.dip2px(BaseConstants.mainActivity, 48), 0, 0, 0);
                mPlayPauseButtonFull.setLayoutParams(playPauseButtonFullParams);
                mFrProgress.setLayoutParams(frProgressParams);
            }
            // After rotation, playback is reconciled only when the purchase panel is hidden.
            if (danmakuView != null && mIsOpenBarrage) {
                danmakuView.setVisibility(View.VISIBLE);
                if (rl_tobuy != null && rl_tobuy.getVisibility() == View.GONE) {
                    updatePause_OR_Play();
                }
            }
            if (BaseConstants.isShowCommentPopup) {
                likeStatus.closeComment();
                BaseConstants.isShowCommentPopup = false;
            }
            if (mFullScreenHandler != null) {
                mFullScreenHandler.configurationChangedFullScreen();
            }
            if (!BaseConstants.bulletSwitch) {
                etBarrageFullscreen.setEnabled(false);
            }
        } else {
            RelativeLayout.LayoutParams frProgressParams1 = (RelativeLayout.LayoutParams) mFrProgress.getLayoutParams();
            frProgressParams1.setMargins(DensityUtil.dip2px(BaseConstants.mainActivity, 10), 0, 0, 0);
            mFrProgress.setLayoutParams(frProgressParams1);

            tv_section_name.setVisibility(View.GONE);
            BaseConstants.isFullScreen = false;
            //设置回来当前的状态
            if (mType.equals("video")) {
                if (aliSubtitleView != null) {
                    aliSubtitleView.setGravity(Gravity.CENTER_VERTICAL);
                    int videoHeight = mPlayer.getVideoHeight();
                    int height = videoHeight / 2;
                    int dp2px = DisplayUtils.dp2px(BaseConstants.mainActivity, height);
                    aliSubtitleView.setPadding(0, dp2px, 0, 0);
                }
            }
            rl_fullscreen_control.setVisibility(View.GONE);
            rlControl.setBackgroundResource(R.mipmap.verticalvideo_controller__bg);
            if (!BaseConstants.isVerticalFull) {
                BaseConstants.isClickFullPrev = true;
                setVerticalVideoView();
                setLlSeektimeParams();
                if (mFullScreenHandler != null) {
                    mFullScreenHandler.toggleFullScreen_();
                }
            } else {
                llSeektime.setVisibility(View.VISIBLE);
            }

            // isClickFullPrev is set by paths that asked for normal mode and is consumed here; a
            // rotation back from landscape without it lands in vertical-full mode.
            if (BaseConstants.isClickFullPrev) {
                BaseConstants.isVerticalFull = false;
                BaseConstants.isClickFullPrev = false;
            } else {
                BaseConstants.isVerticalFull = true;
            }

            RelativeLayout.LayoutParams llFsRightControlParams = (RelativeLayout.LayoutParams) llFsRightControl.getLayoutParams();
            llFsRightControlParams.setMargins(0, 0, 0, 0);
            llFsRightControl.setLayoutParams(llFsRightControlParams);
            mLock_screen.setVisibility(View.GONE);
            setVerticalVideoView();
            if (mHandler != null) {
                // Message 12 writes the name and chapter texts again after 1 s.
                mHandler.sendEmptyMessageDelayed(12, 1000);
            }
        }
        initRlSeekRelativeLayout();
        setRlFullPlay();
        setRlFullPlayParams();

        // Every rotation folds the texts back to their normal state.
        tvFold.setText("展开");
        tvName.setNormalStatus();
        tvChapter.setNormalStatus();
        updateFullScreen_();
        dismissPopWindow();
    }

    /**
     * Prepares the handler, formatter, orientation sensor, keep-screen-on flag and audio and
     * network services.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The handler is built inside runOnUiThread so it binds to the main looper.
        BaseConstants.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mHandler = new PlayerHandler(AliFragmentVertical.this);
            }
        });

        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        setAllowsCellularAccess_(true);
        IntentFilter connFilter = new IntentFilter(
                "android.net.conn.CONNECTIVITY_CHANGE");
        mActivity = BaseConstants.mainActivity;
        mOr = new OrientationHelper(getActivity());
        mOr.enable();
        mOr.setOnOrientationChangeListener(this);
        getActivity().getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 初始化音量对象
        mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // 获取系统的最大音量
        mMaxVolume = mAudioManager
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // 当前音量
        current_volume = mAudioManager
                .getStreamVolume(AudioManager.STREAM_MUSIC);
        mConnectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        refreshNetworkInfo();
    }

    /**
     * Inflates the player layout, loads the theme color with a default, binds views and starts in
     * portrait.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = (FrameLayout) inflater.inflate(R.layout.ali_fragment_verticalplayer, container, false);
        themeColor = com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil.getStringData(getActivity(), "THEMECOLOR", BaseConstants.THEMECOLOR_STRING_Default);
        initViews();
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        return mRootView;
    }

    /**
     * Teardown: picture-in-picture state and posts first, so no window opens during teardown; then
     * listeners, orientation, player, handler messages, subtitles, barrages and shared flags.
     */
    @Override
    public void onDestroy() {
        automaticPipPlaybackState.reset();
        pipWindowHandler.removeCallbacksAndMessages(null);
        if (backgroundObserver != null) {
            backgroundObserver.close();
            backgroundObserver = null;
        }
        // openPipWindow and its delayed post both return while this flag is set.
        BaseConstants.playerPageDestroy = true;
        BaseConstants.isInPip = false;
        unregisterScreenReceiver();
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
        if (null != getActivity()) {
            getActivity().setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        hideSoftAndGoneBarrageInput();

        if (mOr != null) {
            mOr.disable();
        }

        if (mPlayer != null) {
            mPlayer.release();
        }
        if (mHandler != null) {
            mHandler.removeMessages(5);
            mHandler.removeMessages(6);
            mHandler.removeCallbacksAndMessages(null);
        }
        mCompleteCircleProgressHandler = null;

        if (mType.equals("video")) {
            if (aliSubtitleView != null) {
                mRootView.removeView(aliSubtitleView);
                aliSubtitleView.removeAllViews();
                aliSubtitleView = null;
                mPlayer.setOnSubtitleDisplayListener(null);
            }
        }

        BaseConstants.isPaused = false;

        if (danmakuView != null) {
            if (VideoConfig.barrageList != null && VideoConfig.barrageList.size() > 0) {
                danmakuView.release();
            }
            danmakuView.clear();
            danmakuView.setCallback(null);
            danmakuView = null;
            VideoConfig.barrageList.clear();
            isAddedDanmu = false;
            danmakuContext = null;
        }

        if (tvName != null) {
            tvName.cancelTimer();
        }

        if (tvChapter != null) {
            tvChapter.cancelTimer();
        }
        screenIsLock = false;
        BaseConstants.isVerticalVideoLock = false;
        if (BaseConstants.isVerticalFull) {
            BaseConstants.isShowCompletionProgress = false;
        }
        BaseConstants.isShowCommentPopup = false;
        canVisibilityTvFold = false;
        mVideoHeight = 0;
        mVideoWidth = 0;
        seekTime = "0";
        mCurrentPosition = 0;
        // Removing the saved quality means the next page starts without an automatic-fallback
        // choice.
        com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil.removeData(getActivity(), "currentDefination");

        if (rl_tryWatch != null) {
            rl_tryWatch.setVisibility(View.GONE);
        }
        if (rl_tobuy != null) {
            rl_tobuy.setVisibility(View.GONE);
            if (goneWaterMark != null) {
                goneWaterMark.goneWater(false);
            }
        }
        super.onDestroy();
    }

    /**
     * Any layout change of the root refits the surface; adjustVideoSize returns early when no size
     * changed.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right,
                               int bottom, int oldLeft, int oldTop, int oldRight,
                               int oldBottom) {
        adjustVideoSize();
    }

    /**
     * Maps sensor degrees into three windows: 350–10 portrait, 80–100 reverse landscape, 260–280
     * landscape; other angles change nothing. Locked screens and disabled auto-rotate are ignored.
     * A reading of 275° selects landscape unless already at 270.
     */
    @Override
    public void onOrientationChanged(int orientation) {
        if (mActivity == null || mActivity.isFinishing() || screenIsLock)
            return;

        try {
            if (Settings.System.getInt(mActivity.getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION) == 0) {
                // 旋转开关关了，不处理。
                return;
            }
        } catch (Settings.SettingNotFoundException e) {
            // A missing auto-rotate setting is only logged, so rotation is then handled as if
            // enabled.
            e.printStackTrace();
        }

        int nowOrientation = mOrientation;

        if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
            mOrientation = OrientationEventListener.ORIENTATION_UNKNOWN;
            return;
        }

        // When landscape was requested by a button while the sensor still reads upright, the
        // upright reading does not undo it.
        if (orientation > 350 || orientation < 10) {
            // 0度：正向竖屏
            if (mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    && nowOrientation == 0) {
                return;
            }
            if (mOrientation == 0) {
                return;
            }
            mOrientation = 0;
            onOrientationPortrait(mActivity);
        } else if (orientation > 80 && orientation < 100) {
            // 90度：反向横屏
            if (mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    && nowOrientation == 90) {
                return;
            }
            if (mOrientation == 90) {
                return;
            }
            mOrientation = 90;
            onOrientationReverseLandscape(mActivity);
        } else if (orientation > 260 && orientation < 280) {
            // 270度：正向横屏
            if (mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    && nowOrientation == 270) {
                return;
            }
            if (mOrientation == 270) {
                return;
            }
            mOrientation = 270;
            onOrientationLandscape(mActivity);
        }
    }

    protected void onOrientationLandscape(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    protected void onOrientationPortrait(Activity activity) {
        if (screenIsLock) {
            return;
        }
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    protected void onOrientationReverseLandscape(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
    }

    /**
     * The playback snapshot is taken before super.onPause; the screen receiver then listens while
     * backgrounded and the learning record is saved.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
    @Override
    public void onPause() {
        capturePlaybackBeforeBackgroundPause();
        super.onPause();
        if (screenReceiver == null) {
            initScreenReceiver();
        }
        registerScreenReceiver();
        if (videoRecordListener != null) {
            videoRecordListener.saveRecord();
        }
        if (danmakuView != null && danmakuView.getVisibility() == View.VISIBLE) {
            danmakuView.pause();
        }

    }

    /**
     * Clears the auto-PiP snapshot and pending window posts, creates the background observer once
     * and drops the screen receiver. Returning while the floating window is open closes it through
     * its close button.
     */
    @Override
    public void onResume() {
        super.onResume();
        automaticPipPlaybackState.reset();
        pipWindowHandler.removeCallbacksAndMessages(null);
        BaseConstants.playerPageDestroy = false;
        if (backgroundObserver == null && getActivity() != null) {
            backgroundObserver = new PlayerBackgroundObserver(getActivity(), () -> openAutomaticPipWindow());
        }
        unregisterScreenReceiver();
        if (BaseConstants.isInPip) {//小窗
            if (danmakuView != null) {
                danmakuView.setVisibility(View.VISIBLE);
            }
            PIPWindowManager.getInstance().getIvClose().performClick();
        } else {//非小窗
            if (danmakuView != null && danmakuView.getVisibility() == View.VISIBLE) {
                if (mPlayerState != 4) {
                    danmakuView.resume();
                }
            }
            if (isFullScreen_() && !screenIsLock) {
                rl_fullplay.setVisibility(View.VISIBLE);
                setRlFullPlayParams();
            }
        }
    }

    @Override
    public void onSoftKeyboardClosed() {
        hideSoftAndGoneBarrageInput();
    }

    /**
     * onStart and onStop flip mPaused and let updatePause_OR_Play resume or pause.
     */
    @Override
    public void onStart() {
        super.onStart();
        mPaused = false;
        updatePause_OR_Play();
    }

    @Override
    public void onStop() {
        // onStop pauses unless the item is audio with the "HTBF" preference on, or the floating
        // window keeps playing.
        capturePlaybackBeforeBackgroundPause();
        super.onStop();
        mPaused = true;
        updatePause_OR_Play();
    }

    /**
     * Stamps the barrage at the current second, without the one-second offset of addDanmuContent.
     */
    @Override
    public void onTextSend(String msg, boolean danmuOpen) {
        addBarrage(msg, true, (int) mCurrentPosition / 1000);
    }
    /**
     * Returns for a destroyed page, an open window, API levels below 26 or missing overlay
     * permission. Otherwise it hides the controller, sets isInPip, prepares the window's 0–1000
     * progress bar in the theme color, fetches three window layouts (player, close, return) by
     * index 1–3, and moves the player view in after 1 s if the page is still alive and in PiP.
     */
    public void openPipWindow() {
        if (BaseConstants.playerPageDestroy) {
            return;
        }
        if (BaseConstants.isInPip) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || !Settings.canDrawOverlays(BaseConstants.mainActivity)) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (VideoConfig.sPipStatusEventListener != null) {
                org.json.JSONObject jsonObject = new org.json.JSONObject();
                try {
                    jsonObject.put("status",true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                VideoConfig.sPipStatusEventListener.invoke(jsonObject);
            }
            hideMediaController_();
            BaseConstants.isInPip = true;
            if (danmakuView != null) {
                danmakuView.setVisibility(View.GONE);
            }
            ibBigplay.setVisibility(View.GONE);
            if (!BaseConstants.dragControl) {
                iv_pip_forword.setVisibility(View.GONE);
                iv_pip_rewind.setVisibility(View.GONE);
            } else {
                iv_pip_forword.setVisibility(View.VISIBLE);
                iv_pip_rewind.setVisibility(View.VISIBLE);
            }
            pipProgressbar.setVisibility(View.VISIBLE);
            pipProgressbar.setMax(1000);
            LayerDrawable progressDrawable = (LayerDrawable) pipProgressbar.getProgressDrawable();
            ColorDrawable gradientDrawable = new ColorDrawable();
            if (BaseConstants.THEMECOLOR_STRING.startsWith("#") && BaseConstants
                    .THEMECOLOR_STRING.length() == 7) {
                gradientDrawable.setColor(Color.parseColor(BaseConstants.THEMECOLOR_STRING));
            } else {
                gradientDrawable.setColor(getResources().getColor(R.color.theme_color));
            }
            // The ClipDrawable over the theme color fills horizontally with the progress level.
            ClipDrawable clipDrawable = new ClipDrawable(gradientDrawable, Gravity.START, ClipDrawable.HORIZONTAL);
            progressDrawable.setDrawableByLayerId(android.R.id.progress, clipDrawable);
            layoutParams = PIPWindowManager.getInstance().getWindowLayoutParams(1);
            closeLayoutParams = PIPWindowManager.getInstance().getWindowLayoutParams(2);
            returnLayoutParams = PIPWindowManager.getInstance().getWindowLayoutParams(3);
            pipWindowHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mBigVideoPlayerView == null) {
                        return;
                    }
                    if (BaseConstants.playerPageDestroy) {
                        return;
                    }
                    if (!BaseConstants.isInPip) {
                        return;
                    }
                    showFloatingWindow(mBigVideoPlayerView);
                }
            }, 1000);
        }
    }

    /**
     * Takes the playback snapshot first, then pause_(true) pauses the player directly, leaving
     * automatic picture-in-picture eligible and the state for the player listener to update.
     */
    public void pauseForPageHide() {
        capturePlaybackBeforeBackgroundPause();
        pause_(true);
    }
    public void pause_() {
        pause_(false);
    }
    /**
     * true locks the player and closes popups and the barrage input; false unlocks as the lock
     * button does.
     */
    public void playSubject(boolean isCourseAudition) {
        if (isCourseAudition == true) {// 加锁
            setDanmuAndSpeedAndDefitionGone();
            dismissPopWindow();
            dismissChapterPopwindow();

            BaseConstants.isVerticalVideoLock = true;
            screenIsLock = true;
            ibLock.setImageDrawable(getResources().getDrawable(R.mipmap.verticalvideo_lock));
            clickLockHideController();
            ibBigplay.setVisibility(View.GONE);
        } else {// 解锁
            BaseConstants.isVerticalVideoLock = false;
            screenIsLock = false;
            ibLock.setImageDrawable(getResources().getDrawable(R.mipmap.verticalvideo_unlock));
            rlFsTopControl.setVisibility(View.VISIBLE);
            llFsRightLikeControl.setVisibility(View.VISIBLE);
            rlFsBottomControl.setVisibility(View.VISIBLE);
            showMediaController();
            if (mPlayerState == 3) {
                ibBigplay.setVisibility(View.GONE);
            } else if (mPlayerState == 4) {
                ibBigplay.setVisibility(View.VISIBLE);
            }
        }

    }
    /**
     * Public entry to the sign branch: the frame goes to sSignFrameEventListener, debounced by
     * isFastClick.
     */
    public void screenShot() {
        if (!isFastClick()) {
            if (null != mPlayer) {
                budongClick = true;
                otherClick = false;
                mPlayer.snapshot();
            }
        }
    }
    /**
     * isComplete marks the seek as an end seek; complete.prepared receives it at the next
     * preparation unless a seekTo_ clears it first.
     */
    public void seekToAtEnd(int position) {
        isComplete = true;
        if (null != mLoadingView && mLoadingView.getVisibility() != View.GONE) {
            mLoadingView.setVisibility(View.GONE);
        }
        mPlayer.seekTo(position);
    }
    /**
     * Accurate seek. The barrage view follows, or if it is not prepared yet the target is kept in
     * danmakuViewNoPreparedMsec and applied in its prepared callback.
     */
    public void seekTo_(int msec) {
        changeLayout(false);
        if (null != danmakuView) {
            if (danmakuView.isPrepared()) {
                danmakuView.seekTo((long) msec);
            } else {
                this.danmakuViewNoPreparedMsec = msec;
            }
        }
        isComplete = false;
        mPlayer.seekTo(msec, IPlayer.SeekMode.Accurate);
    }
    public void setAllowsCellularAccess_(boolean allowsCellularAccess) {
        this.allowsCellularAccess = allowsCellularAccess;
    }
    public void setAutoStart_(boolean autoStart) {
        this.mPlayWhenReady = autoStart;
    }
    public void setBuy_status(buyStatus buy_status) {
        this.buy_status = buy_status;
    }
    public void setCallPosition(CallPosition callPosition) {
        this.callPosition = callPosition;
    }
    public void setChangeOri(ChangeOri changeOri) {
        this.changeOri = changeOri;
    }
    public void setClickPip(ClickPip clickPip) {
        this.clickPip = clickPip;
    }

    // 设置评论数
    public void setCommentNumber(String discuss) {
        this.mDiscussNum = discuss;
        if (null != tvComment) {
            if (Integer.parseInt(discuss) < 10000) {
                tvComment.setText(discuss);
            } else {
                DecimalFormat df = new DecimalFormat("##0.0");
                String ccc = df.format(Float.parseFloat(discuss) / 10000f);
                tvComment.setText(ccc + "万");
            }
        }

    }
    /**
     * Replaces any open comment panel with a 70%-high WebView at the bottom and a 30% tap-to-close
     * mask at the top; isShowCommentPopup lets the touch handlers close it on taps in the upper
     * area.
     */
    @Override
    @SuppressLint("SetJavaScriptEnabled")
    @RequiresApi(api = 19)
    public void setCommentUrl(String commentUrl) {
        if (TextUtils.isEmpty(commentUrl)) {
            return;
        }
        boolean verticalFull = BaseConstants.isVerticalFull;
        if (commentWebView != null && commentWebView.getParent() == mRootView) {
            mRootView.removeView(commentWebView);
            commentWebView = null;
        }
        if (commentOutsideMaskView != null && commentOutsideMaskView.getParent() == mRootView) {
            mRootView.removeView(commentOutsideMaskView);
            commentOutsideMaskView = null;
        }
        commentWebView = new WebView(getActivity(), null);
        commentWebView.requestFocus();
        commentWebView.setFocusable(true);
        WebSettings wSet = commentWebView.getSettings();
        wSet.setJavaScriptEnabled(true);
        commentWebView.loadUrl(commentUrl);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (getResources().getDisplayMetrics().heightPixels * 0.7));
        layoutParams.gravity = Gravity.BOTTOM;
        commentWebView.setLayoutParams(layoutParams);
        mRootView.addView(commentWebView);
        commentOutsideMaskView = new View(getActivity());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (getResources().getDisplayMetrics().heightPixels * 0.3));
        lp.gravity = Gravity.TOP;
        commentOutsideMaskView.setLayoutParams(lp);
        commentOutsideMaskView.setClickable(true);
        commentOutsideMaskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseConstants.isClickComment = false;
                hideCommentPanel();
            }
        });
        mRootView.addView(commentOutsideMaskView);
        BaseConstants.isShowCommentPopup = true;
    }

    public void setCompleteListener(AliPlayComplete complete) {
        this.complete = complete;
    }
    public void setControllerViewHideShowListener_(ControllerViewHideShowListener controllerViewHideShowHandler) {
        this.mControllerViewHideShowHandler = controllerViewHideShowHandler;
    }
    // 设置播放的数据
    public void setCurrentModel(MCSectionModel mcSectionModel) {
        if (mcSectionModel == null) {
            return;
        }
        this.mcSectionModel = mcSectionModel;
        tvName.setText(mcSectionModel.getName());
        if (BaseConstants.isVerticalFull) {
            tvName.setText(mcSectionModel.getName());
            tvChapter.setText(mcSectionModel.getSectionName());
        }
        if (isFullScreen_()) {
            tv_section_name.setText(mcSectionModel.getName());
        }
        tvChapter.setText(mcSectionModel.getSectionName());
        if (!TextUtils.isEmpty(mcSectionModel.getVideoJpg())) {
            // 预加载图片
            ImageLoaderUtil.showImageNormal(mBackGroundView, mcSectionModel.getVideoJpg(), R.mipmap
                    .verticalvideo_bg);
        }
        VideoItemModel.M3U8Info m3U8Info = mcSectionModel.getM3U8Info();
        if (m3U8Info == null) {
            return;
        }
        if (null != m3U8Info.getHD()) {
            defition.put("超清", m3U8Info.getHD());
        }
        if (null != m3U8Info.getSD()) {
            defition.put("高清", m3U8Info.getSD());
        }
        if (null != m3U8Info.getLD()) {
            defition.put("标清", m3U8Info.getLD());
        }
        if (defition.size() == 1) {
            if (m3U8Info.getLD() != null) {
                qingxidu = new String[]{"标清", "自动"};
            } else if (m3U8Info.getHD() != null) {
                qingxidu = new String[]{"超清", "自动"};
            } else if (m3U8Info.getSD() != null) {
                qingxidu = new String[]{"高清", "自动"};
            }
        }
        if (defition.size() == 2) {
            if (m3U8Info.getLD() != null && m3U8Info.getHD() != null) {
                qingxidu = new String[]{"超清", "流畅", "自动"};
            } else if (m3U8Info.getLD() != null && m3U8Info.getSD() != null) {
                qingxidu = new String[]{"高清", "流畅", "自动"};
            } else if (m3U8Info.getHD() != null && m3U8Info.getSD() != null) {
                qingxidu = new String[]{"超清", "高清", "自动"};
            }
        }
        if (defition.size() == 3) {
            qingxidu = new String[]{"超清", "高清", "流畅", "自动"};
        }
    }
    public void setCurrentPosition(long position) {
        this.mCurrentPosition = position;
    }
    // 根据弹幕开关初始化弹幕视图
    public void setDanMuHasList() {
        // With barrages off, the inputs are disabled and the view hidden. With them on, theme
        // icons are set and danmakuView is prepared with a callback that adds the stored barrages
        // once and matches the play state.
        if (danmakuView == null || VideoConfig.barrageList == null) {
            return;
        }
        if (!BaseConstants.bulletSwitch) {
            etBarrage.setEnabled(false);
            etBarrageFullscreen.setEnabled(false);
            ibBarrage.setImageResource(R.mipmap.verticalvideo_barrage);
            ibBarrageFull.setImageResource(R.mipmap.fullscreen_barrage);
            danmakuView.setVisibility(View.GONE);
        } else {
            if (BaseConstants.isVerticalFull) {
                danmakuView.setVisibility(View.VISIBLE);
            }
            String riceColor = BaseConstants.THEMECOLOR_STRING.replace("#", "");
            ibBarrage.setImageResource(AppUtils.getResourcesId(BaseConstants
                    .mainActivity, "verticalvideo_openbarrage_" + riceColor, "mipmap"));
            ibBarrageFull.setImageResource(AppUtils.getResourcesId(BaseConstants
                    .mainActivity, "fullscreen_openbarrage_" + riceColor, "mipmap"));
            danmakuView.enableDanmakuDrawingCache(true);
            danmakuView.setCallback(new DrawHandler.Callback() {
                @Override
                public void updateTimer(DanmakuTimer timer) {

                }
                @Override
                public void drawingFinished() {

                }
                @Override
                public void danmakuShown(BaseDanmaku danmaku) {

                }
                @Override
                public void prepared() {
                    if (VideoConfig.barrageList == null || VideoConfig.barrageList.size() == 0) { // 如果没有弹幕
                        return;
                    }
                    if (!isAddedDanmu) {
                        for (int i = 0; i < VideoConfig.barrageList.size(); i++) {
                            Barrage barrage = VideoConfig.barrageList.get(i);
                            addBarrage(barrage.getContent(), barrage.getCurLoginId().equals(barrage.getLoginId()),
                                    barrage
                                            .getTimePoint());
                        }
                        // The target deferred by seekTo_ is applied after the current position, so
                        // it wins when set; 0 means none.
                        danmakuView.seekTo(mCurrentPosition);
                        if (danmakuViewNoPreparedMsec != 0) {
                            danmakuView.seekTo(danmakuViewNoPreparedMsec);
                            danmakuViewNoPreparedMsec = 0;
                        }
                        // A paused player (4) gets message 9 500 ms later so the barrages stop
                        // with it.
                        if (mPlayerState == 3) {
                            danmakuView.resume();
                        } else if (mPlayerState == 4) {
                            if (mHandler != null) {
                                mHandler.sendEmptyMessageDelayed(9, 500);
                            }
                        }
                    }
                }
            });
            danmakuContext = DanmakuContext.create();
            danmakuView.prepare(parser, danmakuContext);
        }
    }
    /**
     * Closes both popups and the barrage input, used when playback is cut off by a trial or a
     * locked screen.
     */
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
     * Shows the text when the barrage is allowed; a filtered barrage shows as "***".
     */
    public void setDanmuDisplay(boolean isOpen, String text, String filterWords) {
        if (isOpen) {
            addDanmuContent(text);
        } else {
            if (!TextUtils.isEmpty(filterWords)) {
                addDanmuContent("***");
            }
        }
    }
    // 设置倍速
    public void setDoubleSpeed(String[] doubleSpeed) {
        this.doubleSpeed = doubleSpeed;
    }

    // 左上角的返回按钮
    public void setFileBackView(View view) {
        this.backView = view;
        if (backView != null) {
            backView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (BaseConstants.isVerticalFull) {
                        if (BaseConstants.isShowCommentPopup) {
                            BaseConstants.isShowCommentPopup = false;
                            return;
                        }
                        BaseConstants.isVerticalConfigurationChanged = false;
                        if (!BaseConstants.isVerticalFull && !isFullScreen_()) {
                            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            Tools.getInstance().listener.onController(20022, new Bundle());
                        } else {
                            // 全屏模式，切换竖屏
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
                                mFullScreenHandler.toggleFullScreen_(); // 切换全屏头
                                setVerticalVideoView();// 非全屏发生变化
                                hideMediaController_();
                            }
                            initRlSeekRelativeLayout();
                            if (mHandler != null) {
                                mHandler.sendEmptyMessageDelayed(8, 500);
                            }
                        }
                    } else {
                        if (isFullScreen_()) {
                            // 需要横屏-》竖屏
                            BaseConstants.mainActivity.getWindow().setFlags(WindowManager.LayoutParams
                                    .FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                            BaseConstants.mainActivity.setRequestedOrientation(ActivityInfo
                                    .SCREEN_ORIENTATION_PORTRAIT);
                        } else {
                            Tools.getInstance().listener.onController(20022, new Bundle());
                        }
                    }
                }
            });
        }
    }

    public void setSetStartTimeListener(SetStartTime setStartTime) {
        this.setStartTime = setStartTime;
    }

    public void setPausePlayWhenOnPaused_(boolean pausePlayWhenOnPaused) {
        this.pausePlayWhenOnPaused = pausePlayWhenOnPaused;
    }

    /**
     * Any text other than "0" enables the multi-speed list; isOpen must not be null.
     */
    public void setIsShowSpeed(String isOpen) {
        if (isOpen.equals("0")) {
            isShowSpeed_Vertical = false;
        } else {
            isShowSpeed_Vertical = true;
        }
    }

    /**
     * Moves the bar and time labels to mCurrentPosition, using mDuration when the player reports
     * 0. At 90000 of 600000 ms the bar gets 150 and the labels read 00:01:30 and 00:10:00. The
     * returned position lets message 2 align its next tick.
     */
    public long setProgress_() {
        if (mPlayer == null || mDragging) {
            return 0;
        }
        long position = mCurrentPosition;
        long duration = 0;
        if (mPlayer.getDuration() == 0) {
            duration = mDuration;
        } else {
            duration = mPlayer.getDuration();
        }
        if (mProgress != null) {
            if (duration > 0) {
                int pos = (int) (1000L * position / duration);
                mProgress.setProgress(pos);
                if (BaseConstants.isInPip && pipProgressbar != null) {//如果是画中画模式，需获取进度条
                    pipProgressbar.setProgress(pos);
                }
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
        if (mCurrentTime != null)
            mCurrentTime.setText(stringForTime(position));
        if (tv_seek_currentTime != null)
            tv_seek_currentTime.setText(stringForTime(position));
        if (mCurrentTimeFull != null)
            mCurrentTimeFull.setText(stringForTime(position));

        return position;
    }


    public void setSeekTime_(String seekTime) {
        this.seekTime = seekTime;
    }

    public void setSubtile(String subtile) {
        sub_title = subtile;
    }

    public void setNoWifiCallBack(NoWifiCallBack callBack) {
        this.callBack = callBack;
    }

    public void setFullScreenHandler_(FullScreenHandlerTitle screenHandler) {
        mFullScreenHandler = screenHandler;
        updateFullScreen_();
    }

    public void setGoneWaterMark(GoneWaterMark goneWaterMark) {
        this.goneWaterMark = goneWaterMark;
    }


    public void setTimeInterface(MCTimeInterface timeInterface) {
        this.timeInterface = timeInterface;
    }

    public void setSaveRecordInterface(SaveRecordInterface saveRecordInterface) {
        this.saveRecordInterface = saveRecordInterface;
    }


    public void setResolutionText(String resolutionText) {
        if (mTvResolution != null)
            mTvResolution.setText(resolutionText);
        if (mTvResolutionFull != null)
            mTvResolutionFull.setText(resolutionText);
    }

    public void setSpeedText(String speedText) {
        if (mTvRatio != null)
            mTvRatio.setText(speedText);
        if (mTvRatioFull != null)
            mTvRatioFull.setText(speedText);
    }

    public void setTitle(String title) {
        if (tv_course_title != null) {
            tv_course_title.setText(title);
        }
    }



    /**
     * Acts only while the right-side controls show. For video: shown in landscape, and in
     * vertical-full portrait only for videos wider than tall; in normal mode it is left as is. For
     * audio: shown in vertical-full or landscape.
     */
    protected void setRlFullPlay() {
        if (rl_fs_rightcontrol.getVisibility() == View.GONE) {
            return;
        }
        if (mType.equals("video")) {
            if (isFullScreen_() || !BaseConstants.isVerticalFull) {
                if (isFullScreen_())
                    rl_fullplay.setVisibility(View.VISIBLE);
            } else {
                if (isVerticalVideo()) {
                    rl_fullplay.setVisibility(View.GONE);
                } else {
                    rl_fullplay.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (BaseConstants.isVerticalFull || isFullScreen_()) {
                rl_fullplay.setVisibility(View.VISIBLE);
            } else {
                rl_fullplay.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the purchase panel, hides the watermark and makes a business pause.
     */
    public void setRl_tobuyVisable() {
        if (rl_tobuy != null) {
            rl_tobuy.setVisibility(View.VISIBLE);
            if (goneWaterMark != null)
                goneWaterMark.goneWater(true);
            if (mPlayer != null) {
                pauseForBusiness();
            }

        }
    }

    public void setRlFileView(View rl_file) {
        this.rl_file = rl_file;
    }

    /**
     * Stores the container used for picture-in-picture, sets vertical-full mode, applies the
     * matching layout and hides an open completion panel.
     */
    public void setVideoPlayerView(AliBigVideoPlayViewVertical bigVideoView, boolean isVerticalFull) {
        this.mBigVideoPlayerView = bigVideoView;
        BaseConstants.isVerticalFull = isVerticalFull;
        setVerticalVideoView();
        hideMediaController_();
        setLlSeektimeParams();
        if (isFullScreen_()) {
            setRlFightControl();
        }
        if (rlCompletion != null && rlCompletion.getVisibility() == View.VISIBLE) {
            rlCompletion.setVisibility(View.GONE);
        }

    }

    public void setVideoRecordListener(JalnorioAliVideoRecordListener videoRecordListener) {
        this.videoRecordListener = videoRecordListener;
    }

    /**
     * 全屏下的控件布局
     */
    public void setFullChapterClickToChangeLayout() {
        BaseConstants.isFullScreen = true;
        tv_section_name.setVisibility(View.VISIBLE);
        if (mcSectionModel != null && !TextUtils.isEmpty(mcSectionModel.getName())) {
            tv_section_name.setText(mcSectionModel.getName());
        }
        mLock_screen.setVisibility(View.GONE);
        rlFsTopControl.setVisibility(View.VISIBLE);

        rl_fs_rightcontrol.setVisibility(View.VISIBLE);
        rlFsBottomControl.setVisibility(View.VISIBLE);
        mTvResolution.setVisibility(View.GONE);
        mTvRatio.setVisibility(View.GONE);
        rlBarrage.setVisibility(View.GONE);
        llSeektime.setVisibility(View.GONE);

        rl_fullscreen_control.setVisibility(View.VISIBLE);
        mFullScreen.setVisibility(View.INVISIBLE);
        tvName.setCustomVisibility(View.INVISIBLE);
        tvChapter.setCustomVisibility(View.INVISIBLE);
        mPlayPauseButton.setVisibility(View.GONE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) llFsRightControl.getLayoutParams();
        params.setMargins(0, 0, AppUtils.dp2px(getActivity(), 16f), 0);
        llFsRightControl.setLayoutParams(params);

        likeButton.setVisibility(View.GONE);
        ibComment.setVisibility(View.GONE);
        tvComment.setVisibility(View.GONE);
        if (mType.equals("video")) {
            if (aliSubtitleView != null) {
                aliSubtitleView.setGravity(Gravity.BOTTOM);
                aliSubtitleView.setPadding(0, 0, 0, 30);
            }
        }
        setRlFullPlayParams();
        if (BaseConstants.isTryWatch && !BaseConstants.userStatus) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_tryWatch.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, DensityUtil.dip2px(BaseConstants.mainActivity, 60));
            rl_tryWatch.setLayoutParams(layoutParams);
            layoutParams = (RelativeLayout.LayoutParams) rlNotices.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, DensityUtil.dip2px(BaseConstants.mainActivity, 100));
            rlNotices.setLayoutParams(layoutParams);
        } else {
            rl_tryWatch.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlNotices.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, DensityUtil.dip2px(BaseConstants.mainActivity, 60));
            rlNotices.setLayoutParams(layoutParams);
        }

    }

    //设置播放的URL
    public void setVideoPath(String path) {
        // The path is stored before the source is built, even if prepare later fails.
        url = path;
        UrlSource urlSource = new UrlSource();
        urlSource.setUri(path);
        // Video items with a subtitle URL get a SubtitleView once, reused for later paths, and an
        // external track that is selected as soon as the player reports it added; show and dismiss
        // match subtitles by id.
        if (mType.equals("video")) {
            if (aliSubtitleView == null && !TextUtils.isEmpty(mcSectionModel.getResourceSubtitle())) {
                aliSubtitleView = new SubtitleView(BaseConstants.mainActivity);

                mPlayer.addExtSubtitle(mcSectionModel.getResourceSubtitle());
                mPlayer.setOnSubtitleDisplayListener(new IPlayer.OnSubtitleDisplayListener() {
                    @Override
                    public void onSubtitleExtAdded(int i, String s) {
                        mPlayer.selectExtSubtitle(i, true);
                    }

                    @Override
                    public void onSubtitleShow(int trackIndex, long id, String data) {
                        SubtitleView.Subtitle subtitle = new SubtitleView.Subtitle();
                        subtitle.id = id + "";
                        subtitle.content = data;
                        if (aliSubtitleView != null)
                            aliSubtitleView.show(subtitle);
                    }

                    @Override
                    public void onSubtitleHide(int trackIndex, long id) {
                        if (aliSubtitleView != null)
                            aliSubtitleView.dismiss(id + "");
                    }

                    @Override
                    public void onSubtitleHeader(int i, String s) {
                    }
                });
            }
        }
        // onPrepared continues from here once the player is ready.
        mPlayer.setDataSource(urlSource);
        //准备播放器
        mPlayer.prepare();
    }

    public void setVerticalItemModel(VerticalVideoItemModel model) {
        this.verticalVideoItemModel = model;
    }

    // 按全屏、竖屏全屏、普通三种状态切换控件的显示和位置
    public void setVerticalVideoView() {
        // Landscape delegates to setFullChapterClickToChangeLayout; vertical-full shows the social
        // and barrage controls; normal mode hides them and restores the small bar.
        if (isFullScreen_()) {
            if (danmakuView != null) {
                danmakuView.setVisibility(View.VISIBLE);
            }
            setFullChapterClickToChangeLayout();
        } else if (BaseConstants.isVerticalFull) {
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
            // Audio has no quality choice and no screenshot, so the speed label moves to the right
            // edge.
            if (mType.equals("video")) {
                mTvResolution.setVisibility(View.VISIBLE);
            } else {
                mTvResolution.setVisibility(View.GONE);
                ibScreenShot.setVisibility(View.GONE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTvRatio.getLayoutParams();
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                mTvRatio.setLayoutParams(params);
                if (ivAudioEllipse != null) {
                    // Audio shows an ellipse instead of video, so the ellipse receives the surface
                    // gesture listener.
                    ivAudioEllipse.setOnTouchListener(mOnTouchListener);
                }
            }
            // Trial users leave room for the trial banner: 200 dp, with notices at 230 dp, in
            // portrait.
            if (BaseConstants.isTryWatch && !BaseConstants.userStatus) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_tryWatch.getLayoutParams();
                if (isFullScreen_()) {
                    layoutParams.setMargins(0, 0, 0, DensityUtil.dip2px(BaseConstants.mainActivity, 80));
                } else {
                    layoutParams.setMargins(0, 0, 0, DensityUtil.dip2px(BaseConstants.mainActivity, 200));
                }
                rl_tryWatch.setLayoutParams(layoutParams);
                layoutParams = (RelativeLayout.LayoutParams) rlNotices.getLayoutParams();
                if (isFullScreen_()) {
                    layoutParams.setMargins(4, 0, 0, DensityUtil.dip2px(BaseConstants.mainActivity, 120));
                } else {
                    layoutParams.setMargins(4, 0, 0, DensityUtil.dip2px(BaseConstants.mainActivity, 230));
                }
                rlNotices.setLayoutParams(layoutParams);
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
                // Message 8 pauses the audio animation if the item is paused audio or completed.
                mHandler.sendEmptyMessageDelayed(8, 500L);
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
            rl_fullscreen_control.setVisibility(View.GONE);
            rl_fullplay.setVisibility(View.GONE);
            tvFold.setVisibility(View.GONE);
            tvFold.setText("展开");
            tvName.setNormalStatus();
            tvChapter.setNormalStatus();
            if (danmakuView != null) {
                danmakuView.setVisibility(View.GONE);
            }
            llSeektime.setVisibility(View.VISIBLE);
            // In normal mode the trial banner sits 40 dp up and the notices 75 dp.
            if (BaseConstants.isTryWatch && !BaseConstants.userStatus) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_tryWatch.getLayoutParams();
                layoutParams.setMargins(-2, 0, 0, DensityUtil.dip2px(BaseConstants.mainActivity, 40));
                rl_tryWatch.setLayoutParams(layoutParams);
                layoutParams = (RelativeLayout.LayoutParams) rlNotices.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, DensityUtil.dip2px(BaseConstants.mainActivity, 75));
                rlNotices.setLayoutParams(layoutParams);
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

    public void setPlaceMentModel(PlaceMentModel model) {
        this.placeMentModel = model;
    }

    public void setCallPosition(CallPositionRush callPositionRush) {
        this.callPositionRush = callPositionRush;
    }

    /**
     * Builds the chapter list on each open: fresh groups from setData, and for the current item a
     * 500 ms delayed collapse and reopen of its group so it appears open. The popup is placed with
     * navigation-bar and notch offsets, and dismissal clears the list, adapter and
     * isShowSpeed_new.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void showChapterPopWindow() {
        View ChapterPopView = View.inflate(getActivity(), R.layout.chapter_menu, null);
        TextView coursename = ChapterPopView.findViewById(R.id.coursename);
        ChapterPopView.setBackgroundColor(Color.parseColor("#90000000"));
        recyclerView_chapter = ChapterPopView.findViewById(R.id.chapter_list_menu);
        //  数据源
        mobileOSes = new ArrayList<>();
        //数据填充
        setData();
        if (mVerticalVideoDirectoryModel != null) {
            coursename.setText(mVerticalVideoDirectoryModel.getItemName());
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        //RecyclerView垂直放置
        recyclerView_chapter.setLayoutManager(linearLayoutManager);
        //设置适配器
        adapter = new RecyclerAdapter(getActivity(), mobileOSes);
        // The open-group list is restarted for each opening.
        BaseConstants.chapterGroupOpenList = new ArrayList<>();


        for (int i = 0; i < mobileOSes.size(); i++) {
            List<VerticalVideoItemModel> items = mobileOSes.get(i).getItems();
            for (int j = 0; j < items.size(); j++) {
                VerticalVideoItemModel verticalVideoItemModel = items.get(j);
                if (verticalVideoItemModel.getItemId().equals(BaseConstants.currentItemId)) {
                    int finalI = i;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (adapter != null && adapter.getOsViewHolders() != null && adapter.getOsViewHolders().size() > 0) {
                                //模拟点击关闭动画后展开
                                ((OSViewHolder) adapter.getOsViewHolders().get(verticalVideoItemModel.getGroupPosition())).collapse();
                                BaseConstants.chapterGroupOpenList.add(new ChapterGroupModel(mobileOSes.get(finalI).getTitle(), true, true));
                                adapter.onGroupClick(verticalVideoItemModel.getGroupPosition());
                            }
                        }
                    }, 500);
                    // Stops scanning this group once the current item is found; later groups are
                    // still scanned.
                    break;
                }
            }
        }

        adapter.setCallBackPosition(new RecyclerAdapter.CallBackPosition() {
            @Override
            public void position(int position) {
                if (callPosition != null) {
                    if (chapter_popwindow != null) {
                        chapter_popwindow.dismiss();
                        chapter_popwindow = null;
                    }
                    callPosition.call_position(position);
                }
            }
        });
        recyclerView_chapter.setAdapter(adapter);
        int width = getActivity().getResources().getDimensionPixelSize(R.dimen.player_300_dp);
        chapter_popwindow = new PopupWindow(ChapterPopView, width, ViewGroup.LayoutParams.MATCH_PARENT);
        chapter_popwindow.setClippingEnabled(false);
        chapter_popwindow.setOutsideTouchable(true);
        chapter_popwindow.setAnimationStyle(R.style.gbanker_dialog_anim_from_right_to_left);
        chapter_popwindow.setBackgroundDrawable(getActivity().getResources().getDrawable(R.color.transparent));


        if (isFullScreen_()) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) coursename.getLayoutParams();//取控件textView当前的布局参数
            layoutParams.topMargin = DisplayUtil.dip2px(BaseConstants.mainActivity, 5);
            coursename.setLayoutParams(layoutParams);// 使设置好的布局参数应用到控件textView
        } else {

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) coursename.getLayoutParams();//取控件textView当前的布局参数
            //是否有虚拟按键
            if (com.jalnorio.webkit.unimainframekit.utils.AppUtils.isNavigationBarExist(BaseConstants.mainActivity)) {
                layoutParams.topMargin = AndroidLiuHaiUtils.getNotchScreenHeight(BaseConstants.mainActivity) + com.jalnorio.webkit.unimainframekit.utils.AppUtils.getBottomBarHeight(BaseConstants.mainActivity);
                coursename.setLayoutParams(layoutParams);// 使设置好的布局参数应用到控件textView
            } else {
                layoutParams.topMargin = AndroidLiuHaiUtils.getNotchScreenHeight(BaseConstants.mainActivity);
                coursename.setLayoutParams(layoutParams);// 使设置好的布局参数应用到控件textView
            }
        }


        //是否有虚拟按键
        if (com.jalnorio.webkit.unimainframekit.utils.AppUtils.isNavigationBarExist(BaseConstants.mainActivity)) {
            //是否全屏
            if (isFullScreen_()) {
                View leftView = LayoutInflater.from(getActivity()).inflate(R.layout.chapter_menu, null);
                chapter_popwindow.showAtLocation(leftView, Gravity.RIGHT | Gravity.TOP, com.jalnorio.webkit.unimainframekit.utils.AppUtils.getBottomBarHeight(BaseConstants.mainActivity), 0);
            } else {
                View leftView = LayoutInflater.from(getActivity()).inflate(R.layout.chapter_menu, null);
                chapter_popwindow.showAtLocation(leftView, Gravity.RIGHT | Gravity.TOP, 0, -com.jalnorio.webkit.unimainframekit.utils.AppUtils.getBottomBarHeight(BaseConstants.mainActivity));
            }

        } else {
            if (AndroidLiuHaiUtils.hasNotchScreen(BaseConstants.mainActivity) && isFullScreen_()) {
                if (mOrientation == 90) {
                    View leftView = LayoutInflater.from(getActivity()).inflate(R.layout.chapter_menu, null);
                    chapter_popwindow.showAtLocation(leftView, Gravity.RIGHT | Gravity.TOP, AndroidLiuHaiUtils.getNotchScreenHeight(BaseConstants.mainActivity), 0);
                } else {
                    View leftView = LayoutInflater.from(getActivity()).inflate(R.layout.chapter_menu, null);
                    chapter_popwindow.showAtLocation(leftView, Gravity.RIGHT | Gravity.TOP, 0, 0);
                }
            } else {
                View leftView = LayoutInflater.from(getActivity()).inflate(R.layout.chapter_menu, null);
                chapter_popwindow.showAtLocation(leftView, Gravity.RIGHT | Gravity.TOP, 0, 0);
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
     * Skipped when the directory failed to load. Closes comments, clears notices and pauses
     * barrages, then starts the countdown toward the next item or, on the last page, queues
     * message 10 for the last-item screen.
     */
    public void showCompleteProgressUI() {
        if (BaseConstants.isDirectoryFail) {
            return;
        }
        if (BaseConstants.isShowCommentPopup) {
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
        //如果不是最后一集
        if (BaseConstants.viewPagerPosition < BaseConstants.viewPagerVideoSize - 1) {
            setCompleteProgressUI();
            //自动播放下一个
            ivPlayNext.setImageResource(R.mipmap.playnext);

            // The next icon is sized 31x27 dp here, while the last-item screen uses 72 dp.
            ViewGroup.LayoutParams layoutParams = ivPlayNext.getLayoutParams();
            FrameLayout.LayoutParams layoutParam = (FrameLayout.LayoutParams) layoutParams;
            layoutParam.width = AppUtils.dp2px(BaseConstants.mainActivity, 31);
            layoutParam.height = AppUtils.dp2px(BaseConstants.mainActivity, 27);
            ivPlayNext.setLayoutParams(layoutParam);
            initCircleProgress();
        } else {
            //如果是最后一个
            if (mHandler != null)
                mHandler.sendEmptyMessageDelayed(10, 100);
        }
    }

    // 毫秒->时分秒
    public String stringForTime(long timeMs) {
        int totalSeconds = (int) timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        mFormatBuilder.setLength(0);
        return mFormatter.format("%02d:%02d:%02d", hours, minutes, seconds).toString();
    }

    public void updateBackGroundView() {
        if (null != mBackGroundView) {
            mBackGroundView.setVisibility(View.GONE);
        }
    }

    /**
     * While the player is preparing (state 2) the speed text reads "正在加载...".
     */
    public void updateBufferingUI() {
        if (mDownloadSpeed != null && mPlayer != null && mPlayerState == 2) {
            mDownloadSpeed.setText("正在加载...");
        }
    }

    // mPlayerState: 3 播放中，4 已暂停
    public void updatePause_OR_Play() {
        if (verticalVideoItemModel != null && verticalVideoItemModel.getFileVideoStatus().equals("1")) {
            return;
        }
        if (!BaseConstants.userStatus && !BaseConstants.isTryWatch) {
            return;
        }
        if (BaseConstants.playerSubjectStatus) {
            return;
        }
        if (mPaused) {
            if (!BaseConstants.isInPip) {
                if (!mType.equals("audio") || !SharedPreferencesUtil.getBooleanData(BaseConstants.mainActivity, "HTBF", false)) {
                    mPlayer.pause();
                    if (danmakuView != null) {
                        danmakuView.pause();
                    }
                    mPlayerState = 4;
                }
            } else if (mPlayerState == 4) {
                mPlayer.pause();
                if (danmakuView != null) {
                    danmakuView.pause();
                }
                mPlayerState = 4;
                ibBigplay.setVisibility(View.GONE);
                iv_pip_pause.setImageResource(R.mipmap.pip_play);
            } else {
                startPlayback();
                if (danmakuView != null) {
                    danmakuView.resume();
                }
                mPlayerState = 3;
                iv_pip_pause.setImageResource(R.mipmap.pip_pause);
            }
        } else if (!BaseConstants.isPaused && !BaseConstants.isPlayingVideoFoot && !BaseConstants.isPlayingVideoHead) {
            if (!BaseConstants.continueStudyDialogIsShow) {
                startPlayback();
                mPlayerState = 3;
            }
        } else if (!mType.equals("audio") || !SharedPreferencesUtil.getBooleanData(BaseConstants.mainActivity, "HTBF", false)) {
            mPlayer.pause();
            mPlayerState = 4;
        }

        if (mPlayPauseButton != null && mPlayer != null) {
            if (mPlayerState == 3) {
                mPlayPauseButton.setImageResource(R.mipmap.verticalvideo_pause);
                mPlayPauseButtonFull.setImageResource(R.mipmap.verticalvideo_pause);
                if (ibBigplay != null) {
                    ibBigplay.setVisibility(View.GONE);
                }
            } else {
                mPlayPauseButton.setImageResource(R.mipmap.verticalvideo_play);
                mPlayPauseButtonFull.setImageResource(R.mipmap.verticalvideo_play);
                if (!screenIsLock && !BaseConstants.isInPip) {
                    if (ibBigplay != null) {
                        ibBigplay.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Shows the controller for 5 s; when locked it only hides mLock_screen and queues message 3.
     * Inside the floating window it returns after clickPip.
     */
    public void showMediaController() {
        if (clickPip != null) {
            clickPip.clickPip();
        }
        if (BaseConstants.isInPip) {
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

    /**
     * 与 showMediaController 相同，但控制栏显示时间更短
     */
    public void showMediaController_() {
        if (!screenIsLock) {
            showMediaController(500);
        } else {
            if (mLock_screen != null) {
                mLock_screen.setVisibility(View.GONE);
                if (mHandler != null) {
                    mHandler.sendEmptyMessageDelayed(3, 3000);
                }
            }
        }

    }


    /*改变屏幕状态*/
    public void updateFullScreen_() {


    }

    public void updatePausedOrPlay() {
    }


    /**
     * pause true pauses the player directly; false makes a business pause that also cancels
     * automatic picture-in-picture. Both then show the big play button, switch icons, pause
     * barrages and hide the loading view.
     */
    private void pause_(boolean pause) {

        if (mPlayer != null) {
            if (pause) {
                mPlayer.pause();
            } else {
                pauseForBusiness();
            }

            if (ibBigplay != null && ibBigplay.getVisibility() != View.VISIBLE && !BaseConstants.isInPip) {
                ibBigplay.setVisibility(View.VISIBLE);
            }
            if (isFullScreen_()) {
                mPlayPauseButtonFull.setImageResource(R.mipmap.verticalvideo_play);
            } else {
                if (!BaseConstants.isVerticalFull) {
                    mPlayPauseButton.setImageResource(R.mipmap.verticalvideo_play);
                }

            }

            changeLayout(true);
            if (danmakuView != null) {
                danmakuView.pause();
            }
            mLoadingView.setVisibility(View.GONE);
            if (getType().equals("audio")) {
                if (ivAudioEllipse != null) {
                    ivAudioEllipse.pauseAnimation();
                }
            }
        }
    }

    /*显示顶部底部*/
    public void showMediaController(int second) {
        if (isFullScreen_()) {
            if (rlControl != null) {
                rlControl.setVisibility(View.VISIBLE);
                this.rlControl.setBackgroundResource(R.mipmap.verticalvideo_controller__bg_full);
            }

            if (rl_fs_rightcontrol != null && rl_fs_rightcontrol.getVisibility() != View.VISIBLE) {
                rl_fs_rightcontrol.setVisibility(View.VISIBLE);
            }
        } else {
            if (rlControl != null) {
                rlControl.setVisibility(View.VISIBLE);
                this.rlControl.setBackgroundResource(R.mipmap.verticalvideo_controller__bg);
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

        setProgress_();

        updatePausedOrPlay();
        updateFullScreen_();
        if (mHandler != null) {
            mHandler.removeMessages(3);
            mHandler.removeMessages(2);
            mHandler.sendEmptyMessage(2);
        }

        if (second != 0) {
            if (mHandler != null) {
                mHandler.sendEmptyMessageDelayed(3, second);
            }
        }
    }


    @Override
    public void getTimeTotal(long total) {

    }

    @Override
    public void trackSeekBar(SeekBar seekBar, long progress) {


    }

    @Override
    public void afterTrackSeekbar(SeekBar seekBar, long progress) {

    }

    @Override
    public void getSFPTimeTotal(long time) {

    }

    @Override
    public void getJsonTimeTotal(long total) {

    }

    @Override
    public void progressChanged(SeekBar seekBar, long progress, boolean fromUser) {


    }


    private void onScreenUnlocked() {

    }

    @Override
    public void onSoftKeyboardOpened(int keyboardHeightInPx) {

    }



    /**
     * Restarts the countdown if the completion screen was left showing.
     */
    public void start() {
        if (BaseConstants.isShowCompletionProgress) {
            initCircleProgress();
        }
    }


    /**
     * The only place the player is started in this class, so the auto-PiP snapshot is cleared
     * before every programmatic start.
     */
    public void startPlayback() {
        automaticPipPlaybackState.reset();
        mPlayer.start();

    }


    /**
     * Holds the fragment weakly so queued messages do not keep a destroyed fragment alive; each
     * message looks it up again and returns if it is gone.
     */
    private static class PlayerHandler extends Handler {
        private final WeakReference fragmentRef;

        PlayerHandler(AliFragmentVertical activity) {
            this.fragmentRef = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            AliFragmentVertical fragment = (AliFragmentVertical) fragmentRef.get();
            if (fragmentRef.get() == null)
                return;
            switch (msg.what) {
                // Repeats every second while the loading view shows during preparation, and stops
                // otherwise.
                case 1:
                    fragment.updateBufferingUI();
                    if (fragment.mDownloadSpeed == null || fragment.mLoadingView == null || fragment.mLoadingView.getVisibility() != View.VISIBLE || fragment.mPlayer == null ||
                            fragment.mPlayerState != 2) {
                        removeMessages(1);
                        break;
                    }
                    sendEmptyMessageDelayed(1, 1000);

                    break;
                case 2:
                    // Reschedules to the next whole second of playback: at 12345 ms the next tick
                    // comes 655 ms later. It continues only while not dragging and the bottom bar
                    // shows, or inside the floating window.
                    long pos = fragment.setProgress_();
                    if ((!fragment.mDragging && fragment.rlFsBottomControl != null && fragment.rlFsBottomControl.getVisibility() == View.VISIBLE) || BaseConstants.isInPip) {
                        msg = obtainMessage(2);
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                    }
                    break;
                // Auto-hide after the delay set by showMediaController.
                case 3:
                    if(fragment.getActivity() != null){
                        fragment.hideMediaController_();
                    }
                    if(fragment.menu_window != null){
                        fragment.menu_window.dismiss();
                    }
                    if(fragment.menu_definition_window != null){
                        fragment.menu_definition_window.dismiss();
                    }
                    break;
                // Hides the floating window's control bar and buttons 3 s after they were shown.
                case 4:
                    if (fragment.getActivity() != null) {
                        if (fragment.rl_pip_control != null && fragment.rl_pip_control.getVisibility() == View.VISIBLE) {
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
                case 5:
                    // Lets the lock notice show again, slides the list if it is under 50 dp tall,
                    // and removes the oldest notice 500 ms later.
                    isShowLockNotice = false;
                    rvNotices.bringToFront();
                    if (DensityUtil.px2dip(BaseConstants.mainActivity, rvNotices.getLayoutManager().getHeight()) < 50) {
                        AnimationUtils.translateAnimation(rvNotices, 0.05f, -1.1f);
                    }
                    sendEmptyMessageDelayed(6, 500);
                    break;
                case 6:
                    videoNoticeAdapter.removeNotice(0);
                    break;
                case 8:
                    // For paused audio or a completed item, pauses the audio animation and
                    // performs a click on it.
                    if ((fragment.getType().equals("audio") && fragment.mPlayerState == 4) || fragment.mPlayerState == 6) {
                        if (fragment.ivAudioEllipse != null) {
                            fragment.ivAudioEllipse.pauseAnimation();
                            fragment.ivAudioEllipse.performClick();
                        }
                    }
                    break;
                case 7:
                    // Stall timeout. With "自动" saved it steps through qualityListData and switches
                    // to the next row: rows [超清,高清,流畅,自动] give 超清, 高清, 流畅 on three stalls and
                    // nothing on the fourth. Otherwise it shows a loading notice.
                    if (fragment == null || fragment.qualityListData == null) {
                        return;
                    }

                    Object obj = com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil.getStringData(BaseConstants.mainActivity, "currentDefination", "DEFINITION");
                    if (obj.equals("自动")) {
                        if (fragment.mAutoQualityPosition == -1) {
                            fragment.mAutoQualityPosition = 0;
                        } else {
                            fragment.mAutoQualityPosition++;
                        }
                        if (fragment.mAutoQualityPosition < fragment.qualityListData.size() - 1) {
                            String format = fragment.qualityListData.get(fragment.mAutoQualityPosition).get("DEFINITION");
                            fragment.setmQuality(0, format, true);
                        }
                    } else {
                        fragment.addNotice(BaseConstants.mainActivity.getResources().getString(R.string.notices_loading_begin), false);
                    }
                    break;
                case 9:
                    if (fragment.danmakuView != null) {
                        fragment.danmakuView.pause();
                    }
                    break;
                case 10:
                    // Last-item screen: the next button is disabled in landscape or becomes a 72
                    // dp replay in portrait.
                    fragment.setCompleteProgressUI();
                    if (fragment.isFullScreen_()) {
                        fragment.flPlayNext.setVisibility(View.VISIBLE);
                        fragment.tvFullNext.setVisibility(View.VISIBLE);
                        fragment.ivPlayNext.setImageResource(R.mipmap.verticalvideo_nonext);
                        fragment.flPlayNext.setOnClickListener(null);
                        fragment.tvFullNext.setText("最后一节");
                        fragment.tvFullNext.setTextColor(fragment.getResources().getColor(R.color.video_no_next));
                    } else {
                        fragment.ivPlayNext.setImageResource(R.mipmap.verticalvideo_last_replay);
                        fragment.rlPlayNext.setOnClickListener(fragment);
                    }
                    fragment.progressBarView.setVisibility(View.GONE);
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) fragment.ivPlayNext.getLayoutParams();
                    layoutParams.width = AppUtils.dp2px(BaseConstants.mainActivity, 72.0f);
                    layoutParams.height = AppUtils.dp2px(BaseConstants.mainActivity, 72.0f);
                    fragment.ivPlayNext.setLayoutParams(layoutParams);
                    fragment.ibBigplay.setVisibility(View.GONE);
                    break;
                case 13:
                    fragment.isShowDialog_delay = false;
                    break;
                case 12:
                    if (fragment.mcSectionModel != null) {
                        fragment.tvName.setText(fragment.mcSectionModel.getName());
                        fragment.tvChapter.setText(fragment.mcSectionModel.getSectionName());
                    }
                    break;
                case 101010:
                    String msgString = (String) msg.obj;
                    if (mNetwork_speed != null) {
                        mNetwork_speed.setText(msgString);
                    }
                    break;
                default:
                    break;
            }
        }


    }

    /**
     * Surface gestures: taps toggle play or the controller, horizontal drags seek and vertical
     * drags change volume or brightness. Coordinates are scaled by 200, so one pixel of drag is
     * 200 ms of seek.
     */
    class SurfaceTouchListener implements View.OnTouchListener {
        float startX;
        float startY;
        long start_pos;
        float downX;
        float downY;
        long downPosition;
        long new_pos;
        boolean x_scroll_start;
        float stopX;
        float stopY;
        boolean isFastDragging;
        float fStartX;

        SurfaceTouchListener(AliFragmentVertical fragment) {
        }

        @SuppressLint("ResourceType")
        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            if (BaseConstants.isInPip) {
                return false;
            }
            LogUtil.d("======onTouch====x + y", x + "---------" + y);

            if (mPlayer != null) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The completion screen consumes taps so the countdown is not disturbed.
                        if (BaseConstants.isShowCompletionProgress) {
                            return true;
                        }
                        if (BaseConstants.isShowCommentPopup) {
                            // With the comment popup open, a tap in the top 70% of the screen
                            // closes it. Any tap is consumed either way; the drag state starts
                            // afresh here, so its release does not replay an earlier drag.
                            int fiveScreenHeight = (int) (getResources().getDisplayMetrics().heightPixels * 0.7);

                            int moveY = (int) event.getY();
                            if (moveY < fiveScreenHeight) {
                                likeStatus.closeComment();
                                BaseConstants.isShowCommentPopup = false;
                            }
                            startX = event.getX() * 200;
                            start_pos = mCurrentPosition;
                            x_scroll_start = false;
                            return true;
                        }
                        hideSoftAndGoneBarrageInput();
                        int moveX = (int) event.getX();
                        int moveY = (int) event.getY();
                        LogUtil.d("====onTouch====X + Y", moveX + "---------" + moveY);

                        mLastMotionX = moveX;
                        mLastMotionY = moveY;
                        // A tap also records the furthest point watched, which later limits
                        // forward drags.
                        if (mCurrentPosition >= BaseConstants.LargestTime) {
                            BaseConstants.LargestTime = mCurrentPosition;
                        }
                        // A second tap within 300 ms toggles play and pause, except behind the
                        // purchase panel, a visible frozen-file panel, on prohibited items and
                        // while locked.
                        if (isFastDoubleClick() && rl_tobuy != null && rl_tobuy.getVisibility() != View.VISIBLE) {
                            if (verticalVideoItemModel != null && verticalVideoItemModel.getFileVideoStatus().equals("1") && rl_file != null && rl_file.getVisibility() != View.GONE) {
                                return true;
                            }
                            if (verticalVideoItemModel != null && verticalVideoItemModel.isProhibitLearn()) {
                                return true;
                            }
                            if (mPlayer != null) {
                                //单击/双击播放/停止视频
                                if (!screenIsLock) {
                                    if (callBack != null) {
                                        callBack.nowifi();
                                    }
                                    if (mPlayerState == 3) {
                                        mPlayerState = 4;
                                        BaseConstants.isPaused = true;
                                        pauseForBusiness();
                                        if (danmakuView != null) {
                                            danmakuView.pause();
                                        }
                                        changeLayout(true);
                                    } else {
                                        mPlayerState = 3;
                                        BaseConstants.isPaused = false;
                                        startPlayback();
                                        if (danmakuView != null) {
                                            danmakuView.resume();
                                        }
                                        changeLayout(false);
                                    }

                                    updatePause_OR_Play();
                                    showMediaController();
                                    break;
                                }
                            }
                        } else {
                            // A single tap toggles the controller, debounced by NoFastClickUtils;
                            // a debounced tap leaves without resetting the drag origin.
                            if (NoFastClickUtils.noFastClick()) {
                                //切换播放控制栏的显示与隐藏
                                if (rlFsTopControl != null && mPlayer != null) {
                                    if (rlFsTopControl.getVisibility() == View.VISIBLE) {
                                        hideMediaController_();
                                    } else {
                                        showMediaController();
                                    }
                                }
                            } else {
                                break;
                            }
                        }

                        // Fresh drag origin and start position for a new gesture.
                        exitTime = System.currentTimeMillis();
                        fStartX = event.getX() * 200;
                        startX = event.getX() * 200;

                        startY = event.getY() * 200;

                        start_pos = mCurrentPosition;
                        x_scroll_start = false;
                        downX = event.getX() * 200;
                        downY = event.getY() * 200;
                        downPosition = mCurrentPosition;
                        isFastDragging = false;
                        break;
                    case MotionEvent.ACTION_MOVE:

                        // A locked screen ignores move gestures.
                        if (screenIsLock) {
                            break;
                        }

                        //当播放完成进度条显示说明不允许滑动
                        if (BaseConstants.isShowCompletionProgress) {
                            return true;
                        }
                        float deltaX = x - mLastMotionX;
                        float deltaY = y - mLastMotionY;
                        float absDeltaX = Math.abs(deltaX);
                        float absDeltaY = Math.abs(deltaY);
                        boolean isVertical = false;
                        boolean isHorizontal = false;
                        // dx 80, dy 60 is horizontal; dx 30, dy 70 is vertical; dx 40, dy 40 is
                        // ignored and the reference point stays, so movement keeps adding up.
                        if (absDeltaX > threshHold && absDeltaY > threshHold) {
                            if (absDeltaX < absDeltaY) {
                                isVertical = true;
                            } else {
                                isHorizontal = true;
                            }
                        } else if (absDeltaX < threshHold && absDeltaY > threshHold) {
                            isVertical = true;
                        } else if (absDeltaX > threshHold && absDeltaY < threshHold) {
                            isHorizontal = true;
                        } else {
                            return true;
                        }
                        if (isHorizontal) {
                            //竖屏全屏状态不支持快进后退
                            if (BaseConstants.isVerticalFull && !BaseConstants.isFullScreen) {
                                return true;
                            }
                            isTouchMoving = true;
                            stopX = event.getX() * 200;
                            stopY = event.getY() * 200;

                            // Seeking starts once the scaled horizontal distance reaches 300 and
                            // exceeds the vertical one.
                            if (!x_scroll_start) {
                                if (Math.abs(stopX - startX) >= 300 && (Math.abs(stopX - startX) > Math.abs(stopY - startY))) {
                                    if (mSurfaceView != null) {
                                        x_scroll_start = true;
                                    }
                                }
                            }
                            if (x_scroll_start) {
                                // The preview is clamped to 0–duration, and the left or right hint
                                // follows the direction since the last move.
                                new_pos = (long) Math.min(mPlayer.getDuration(), Math.max(0, start_pos + stopX - startX));
                                if (stopX > fStartX) {
                                    if (rl_right != null && mSurfaceView != null) {
                                        rl_right.setVisibility(View.VISIBLE);
                                        rl_left.setVisibility(View.INVISIBLE);
                                    }
                                } else {
                                    if (rl_left != null && mSurfaceView != null) {
                                        rl_left.setVisibility(View.VISIBLE);
                                        rl_right.setVisibility(View.INVISIBLE);
                                    }
                                }
                                showMediaController();
                            }
                            fStartX = event.getX() * 200;
                        } else if (isVertical) {
                            // Vertical swipes work outside vertical-full mode, and in landscape;
                            // the right half changes volume and the left half brightness.
                            if (!BaseConstants.isVerticalFull || (BaseConstants.isFullScreen && Math.abs(deltaY) > 10)) {
                                int mWindowWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
                                if (x > mWindowWidth / 2) {
                                    //调节音量
                                    changeVolumeSlide(-deltaY * 0.001f);
                                } else {
                                    //调节亮度
                                    changeBrightnessSlide(-deltaY * 0.001f);
                                }
                            }
                        }
                        mLastMotionX = x;
                        mLastMotionY = y;
                        break;
                    case MotionEvent.ACTION_UP:
                        isTouchMoving = false;
                        //关闭声音或者亮度display
                        hideAutoImage();
                        mLastMotionX = 0;
                        mLastMotionY = 0;
                        stopX = event.getX() * 200;
                        stopY = event.getY() * 200;

                        // A release that closes the speed popup makes no seek and resets the delay
                        // flag.
                        if ((mProgressWidth != 0 && mProgressWidth != mProgress.getWidth()) || isShowDialog_delay) {
                            if (rl_left != null || rl_right != null) {
                                rl_left.setVisibility(View.INVISIBLE);
                                rl_right.setVisibility(View.INVISIBLE);
                            }
                            isShowDialog_delay = false;
                            if (mHandler != null) {
                                mHandler.removeMessages(13);
                            }
                            break;
                        }
                        //停止滑动
                        if (x_scroll_start) {
                            // A seek needs a scaled drag of at least 1000, that is 5 px. Starting
                            // at 30000 ms, 150 px right targets 30000 + 30000 = 60000 ms. Without
                            // dragControl and outside the download screen, going past LargestTime
                            // stops there with a toast.
                            if (Math.abs(stopX - startX) >= 1000) {
                                new_pos = (long) Math.min(mPlayer.getDuration(), Math.max(0, start_pos + stopX - startX));
                                if (!BaseConstants.dragControl&&new_pos >= BaseConstants.LargestTime && !BaseConstants.isDownloadScreen) {
                                    seekTo_((int) BaseConstants.LargestTime);
                                    if (rl_left != null || rl_right != null) {
                                        rl_left.setVisibility(View.INVISIBLE);
                                        rl_right.setVisibility(View.INVISIBLE);
                                    }
                                    if (isFullScreen_()) {
                                        CustomToast.INSTANCE.showToastForVertical(getActivity(), "当前视频不允许拖动哦~", true);
                                    } else {
                                        CustomToast.INSTANCE.showToastForVertical(getActivity(), "当前视频不允许拖动哦~", false);
                                    }
                                    return false;
                                } else {
                                    seekTo_((int) new_pos);
                                    // The landing second is stored and sent to the start-time and
                                    // seek listeners.
                                    seekTime = String.valueOf(new_pos / 1000);
                                    if (setStartTime != null)
                                        setStartTime.setStartTime(seekTime);
                                    if (mSeekToHandler != null) {
                                        mSeekToHandler.afterSeekTo((int) new_pos);
                                    }
                                }
                            }
                        }

                        if (rl_left != null || rl_right != null) {
                            rl_left.setVisibility(View.INVISIBLE);
                            rl_right.setVisibility(View.INVISIBLE);
                        }
                        break;
                }
            }

            return true;
        }
    }

    /**
     * 窗口内播放视频时滑动的控制
     */
    private class FloatingOnTouchListener implements View.OnTouchListener {
        private int x;
        private int y;

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    showPipcontrol();

                    // Raw screen coordinates are used because the window itself moves under the
                    // finger.
                    x = (int) motionEvent.getRawX();
                    y = (int) motionEvent.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int nowX = (int) motionEvent.getRawX();
                    int nowY = (int) motionEvent.getRawY();
                    int movedX = nowX - x;
                    int movedY = nowY - y;
                    x = nowX;
                    y = nowY;

                    // The window is fixed at 300 x 168.5 dp during a drag.
                    layoutParams.width = DisplayUtils.dp2px(BaseConstants.mainActivity, 300);
                    layoutParams.height = DisplayUtils.dp2px(BaseConstants.mainActivity, 168.5f);


                    // All three windows shift by the same amount so the close and return buttons
                    // stay with the player window.
                    layoutParams.x = layoutParams.x - movedX;
                    layoutParams.y = layoutParams.y - movedY;
                    closeLayoutParams.x = closeLayoutParams.x - movedX;
                    closeLayoutParams.y = closeLayoutParams.y - movedY;
                    returnLayoutParams.x = returnLayoutParams.x - movedX;
                    returnLayoutParams.y = returnLayoutParams.y - movedY;

                    //拖动时最大范围判断判断
                    if (layoutParams.x + layoutParams.width > DisplayUtils.getDpiW(BaseConstants.mContext)) {
                        layoutParams.x = DisplayUtils.getDpiW(BaseConstants.mContext) - layoutParams.width - 1;
                        closeLayoutParams.x = DisplayUtils.getDpiW(BaseConstants.mContext) - layoutParams.width + DisplayUtils.dp2px(BaseConstants.mainActivity, 12);
                        returnLayoutParams.x = DisplayUtils.getDpiW(BaseConstants.mContext) - layoutParams.width + DisplayUtils.dp2px(BaseConstants.mainActivity, 262);
                    } else if (layoutParams.x < 0) {
                        layoutParams.x = 0;
                        closeLayoutParams.x = DisplayUtils.dp2px(BaseConstants.mainActivity, 12);
                        returnLayoutParams.x = DisplayUtils.dp2px(BaseConstants.mainActivity, 262);
                    } else if (layoutParams.y + layoutParams.height > DisplayUtils.getDpiH(BaseConstants.mContext)) {
                        layoutParams.y = DisplayUtils.getDpiH(BaseConstants.mContext) - layoutParams.height - 1;
                        closeLayoutParams.y = DisplayUtils.getDpiH(BaseConstants.mContext) - layoutParams.height + DisplayUtils.dp2px(BaseConstants.mainActivity, 140);
                        returnLayoutParams.y = DisplayUtils.getDpiH(BaseConstants.mContext) - layoutParams.height + DisplayUtils.dp2px(BaseConstants.mainActivity, 140);
                    } else if (layoutParams.y < 0) {
                        layoutParams.y = 0;
                        closeLayoutParams.y = DisplayUtils.dp2px(BaseConstants.mainActivity, 140);
                        returnLayoutParams.y = DisplayUtils.dp2px(BaseConstants.mainActivity, 140);
                    } else {

                        PIPWindowManager.getInstance().updateViewLayout(view, layoutParams);
                        PIPWindowManager.getInstance().updateViewLayout(PIPWindowManager.getInstance().getIvReturn(), returnLayoutParams);
                        PIPWindowManager.getInstance().updateViewLayout(PIPWindowManager.getInstance().getIvClose(), closeLayoutParams);
                    }

                    break;
            }
            // Returning false lets the view's own touch handling, such as clicks, still run.
            return false;
        }

    }

}

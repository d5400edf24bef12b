/*
 * Hosts one playback surface and its control overlay, and keeps it in step with an optional paired
 * instance set through setBindVideo. play, preparePlay and preparePlayisCache lead to
 * setVideoPath, which calls initBeforePlay to pick a JSON, Ali or MP4 player view from the URL
 * before loading it into both this view and the paired one. Player callbacks in playerViewListener
 * start playback in onPrepared when cache, Wi-Fi, user consent or the allow-switch preference
 * permit it, and MessageHandler message 2 refreshes progress while message 3 hides the controls.
 * Seek-bar drags and horizontal swipes turn into millisecond targets, are capped at
 * BaseConstants.LargestTime when dragControl is off, and are mirrored to the paired fragment.
 * Static fields (play_url, canZoom, screenIsLock, qingxidu, defition, mcXmlSectionModel) are
 * shared by every instance, and the receiver, orientation helper and timers set up here are
 * released in onDestroy.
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
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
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

import androidx.annotation.RequiresApi;

import com.jalnorio.mediaplayer.JalnorioSegDownloadTaskRunner;
import com.jalnorio.univideoplayerkit.R;
import com.jalnorio.univideoplayerkit.download.model.MCXmlSectionModel;
import com.jalnorio.univideoplayerkit.download.network.MCNetwork;
import com.jalnorio.univideoplayerkit.mediaplayer.model.SFPMediaLineModel;
import com.jalnorio.univideoplayerkit.srtnew.SubtitleView;
import com.jalnorio.univideoplayerkit.utils.AppUtils;
import com.jalnorio.univideoplayerkit.utils.ImageLoaderUtil;
import com.jalnorio.univideoplayerkit.utils.LogUtil;
import com.jalnorio.univideoplayerkit.widget.StrokeTextView;
import com.jalnorio.univideoplayerkit.widget.JalnorioAliPlayerView;
import com.jalnorio.univideoplayerkit.widget.JalnorioJSONPlayerView;
import com.jalnorio.univideoplayerkit.widget.JalnorioMediaPlayerView;
import com.jalnorio.univideoplayerkit.widget.JalnorioMp4PlayerView;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.manager.ThreadManager;
import com.jalnorio.webkit.baselib.utils.AndroidLiuHaiUtils;
import com.jalnorio.webkit.baselib.utils.BaseTools;
import com.jalnorio.webkit.baselib.utils.ContextUtils;
import com.jalnorio.webkit.baselib.utils.CustomToast;
import com.jalnorio.webkit.baselib.utils.DisplayUtils;
import com.jalnorio.webkit.baselib.utils.VideoToastUtils;
import com.jalnorio.webkit.unimainframekit.config.ConstantConfig;
import com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil;
import com.jalnorio.webkit.unimainframekit.widget.zxinglibrary.common.Constant;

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
 * 图片播放器的封装类
 */
public class JalnorioImageMediaPlayerCommonFragmentVertical extends Fragment implements OrientationHelper.OnOrientationChangeListener {
    private static final String TAG = "JalnorioImageMediaPlayerCommonFragment_studio";
    /**
     * Last accepted sensor bucket: 0, 90, 270 or ORIENTATION_UNKNOWN. onOrientationChanged
     * compares each new reading against it so that a bucket already in force does not re-request
     * the same orientation.
     */
    private int mOrientation = 0;  //选择的方向
    private NetWorkBroadCastReceiver mReceiver;
    private boolean isControlShow = true;
    /**
     * When true, touches on mRootView move the window around (floating mode) instead of seeking or
     * changing volume or brightness. The replay icon and the no-Wi-Fi overlay are also suppressed
     * while it is set.
     */
    private boolean isCanDrag = false;
    /**
     * Set once a finger has moved more than 20 px in floating mode, so that ACTION_UP treats the
     * touch as a tap only when the window was not dragged.
     */
    private boolean isDraging = false;
    private boolean thumbIsShow = true;
    private boolean chapterIsShow = true;
    /**
     * Set by start() and cleared by stop(). onError uses it to choose between a toast, when
     * playback had already begun, and disabling the seek bar and play button.
     */
    private boolean isStart = false;
    /**
     * Time of the last ACTION_DOWN that was not part of a double tap. A second press within 500 ms
     * of it toggles play and pause.
     */
    private long exitTime = 0;
    /**
     * Becomes true when the user taps the no-Wi-Fi overlay, which counts as consent to play on
     * mobile data. play and onPrepared/onBuffering read it.
     */
    private boolean userIsClick = false;
    private JalnorioMediaPlayerView.JalnorioMediaPlayerViewListener playerViewListener;

    private String themeColor;
    boolean isShowSpeed = false;
    boolean isShowDefinition = false;
    /**
     * containBase and containBase_Ali turn true once a quality list contains "原画". baseBelongHD
     * flags record whether that level was offered in the menu as "高清". The matchResult helpers
     * read all four when mapping between level names and menu labels.
     */
    boolean containBase = false;
    boolean containBase_Ali = false;
    boolean baseBelongHD = false;
    boolean baseBelongHD_Ali = false;
    /**
     * Mapped menu label for each quality level, in level order, rebuilt every time a definition
     * menu opens. A null label is kept, so list positions line up with the level array.
     */
    List<String> listResult = new ArrayList<>();
    List<String> listResult_ali = new ArrayList<>();
    /**
     * Index into the speed list of the last chosen entry. The default 1 points at "1.0" in the
     * built-in speed list, and it is used for highlighting when no speed has been saved.
     */
    int speedPosition = 1;

    /**
     * Set by onProgressChanged when the change came from the user, pushed to the paired fragment,
     * and cleared again at the end of every callback.
     */
    boolean isFromUser = false;

    /**
     * Static and shared by all instances. preparePlay sets it. preparePlayImage, setProgress and
     * the play/pause button test it for "json" or "m3u8" to choose their behaviour.
     */
    public static String play_url;
    /**
     * Static. When true, a tap in floating mode may restore the window. initViews sets it from
     * Wi-Fi or the allow-switch preference, and a tap on the no-Wi-Fi overlay forces it true.
     */
    public static boolean canZoom = false;

    private AudioManager mAudioManager;
    /**
     * 最大声音
     */
    private int mMaxVolume;
    /**
     * 当前声音
     */
    private int current_volume = -1;
    /**
     * 当前亮度
     */
    private float current_brightness = -1;
    /**
     * Volume steps gathered from swipes that have not yet been applied. It is fractional, and
     * changeVolumeSlide resets it to 0 once more than one whole step has been applied.
     */
    private float volume_changed = 0;
    private float light_changed = 0;
    /**
     * Height in dp of the area the floating window may occupy in portrait. The drag handler
     * converts it to px and caps topMargin at that height minus the window height. setHeight
     * replaces it.
     */
    private double height = 202; // dp

    /**
     * Speed labels offered in the speed menu. Each must parse as a double, and when it is null or
     * empty choicePlaySpeedPopwindow fills in a default list.
     */
    public String[] doubleSpeed;
    // 倍速与清晰度弹窗
    private PopupWindow menu_window;
    private PopupWindow menu_definition_window;
    /**
     * Called when a tap ends a touch in floating mode and by the play-next button in landscape.
     * The floating-mode tap calls it without a null check.
     */
    private PlayNextHandler mPlayNextListener;
    private SFPSaveRecordInterface saveRecordInterface;
    /**
     * the threshHold of the touch event
     */
    private int threshHold = 54;
    private ListView listView;
    private ListView speed_list_view;
    private BufferingUpdateHandler mBufferingUpdateHandler;
    private ImageButton mFullScreen;
    private ImageButton mPlayNext;
    private FullScreenHandler mFullScreenHandler;
    private ProgressBar mProgress;
    private TextView mEndTime;
    private TextView mCurrentTime;
    private TextView mSeekInfo;
    private SFPbtnOnClickListener sfpbtnOnClickListener;
    private SeekToHandler mSeekToHandler;
    private SFPMediaPlayerListener mPlayerViewListener;
    /**
     * The paired instance. Play, pause, seek, quality, speed, replay and full-screen actions are
     * repeated on it. getBindVideo returns this same field.
     */
    private JalnorioImageMediaPlayerCommonFragmentVertical bindVideo;

    /**
     * Stores the subtitle view. initBeforePlay hands it to a newly created JSON player view, but
     * only while BaseConstants.is is false, and then sets that flag.
     */
    public void setTV_SubTitle(StrokeTextView tv_subtitle) {
        this.tv_subtitle = tv_subtitle;
    }

    StrokeTextView tv_subtitle;

    /**
     * Overlay drawn over the seek bar. Seeks and programmatic progress changes append
     * SFPMediaLineModel segments (start ms, end ms, duration) to its sfpDrawRecordList, and
     * update() redraws them.
     */
    private AnnProgress progressPaint;
    /**
     * True while the seek bar thumb or a horizontal swipe is being dragged. setProgress then
     * returns 0 without touching the UI, and message 2 stops rescheduling itself.
     */
    private boolean mDragging;
    private boolean isFullScreen;
    /**
     * Subtitle argument passed with every setVideoPath call to this player view and to the paired
     * one.
     */
    String sub;
    private ImageButton mPlayPauseButton;
    /**
     * Current player implementation. initBeforePlay and preparePlayImage replace it when the kind
     * of URL changes, and nearly every control action calls through it.
     */
    private JalnorioMediaPlayerView mPlayerView;
    private SubtitleView sanfenping_subtitle_ali;

    public ImageView getImageView() {
        return image_surface_view;
    }

    public JalnorioMediaPlayerView getVideoView() {
        return mPlayerView;
    }

    private SurfaceView json_surface_view;
    private SurfaceView ali_surface_view;
    private VideoView mp4_surface_view;
    private ImageView image_surface_view;
    /**
     * Last position and duration read from the paired fragment's player by setProgress. They are
     * used whenever this player reports 0 or less, and they keep their old values when no pair is
     * set.
     */
    private long image_currentPosition;
    private long image_Duration;
    public View mLoadingView;
    private View mBackGroundView;
    public View mMediaControllerView;
    public View mRlCommon_top;
    private RelativeLayout mRlChapter;
    private RelativeLayout mRlThumbs;
    public LinearLayout mRight_controller;
    private LinearLayout mLock_screen;
    public LinearLayout mLandscape_btn;
    private TextView mTvCommon_title;
    private ImageView mIvLock_screen;
    private ImageView mIvReplay;
    private ImageView mIvChapter;
    private ImageView mIvThumbs;
    private ImageView mIvMini_screen;
    private TextView mTvRatio;
    private TextView mTvResolution;
    private TextView mDownloadSpeed;

    private FrameLayout fl_left;
    private FrameLayout fl_right;

    private TextView tv_left;
    private TextView tv_right;
    private FrameLayout light_frame;
    private FrameLayout vol_frame;
    private ProgressBar light_pb;
    private ProgressBar vol_pb;

    /**
     * Shared by stringForTime, which empties the builder before each format call. onCreate creates
     * both again.
     */
    private StringBuilder mFormatBuilder = new StringBuilder();
    private Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

    private RelativeLayout mRl_notWifiStatu;
    private TextView tv_wifi_set;

    private boolean mPlayWhenReady = true;//true自动播放，false不自动播放
    private boolean mOnlyUseWifi = true;  //true只能wifi播

    /**
     * Message codes: 1 loops the loading text, 2 refreshes progress, 3 hides the controls, 4
     * starts playback. onCreate replaces this instance with a new one.
     */
    private MessageHandler mHandler = new MessageHandler(this);

    private Activity mActivity;
    private JalnorioSegDownloadTaskRunner jalnorioSegDownloadTaskRunner;
    public NoWifiCallBack callBack;

    /**
     * True from onPrepared until the next onBuffering or setVideoPath, which both clear it.
     */
    private boolean isPreparedForPlayer;
    /**
     * Set by initBeforePlay or preparePlayImage from the URL. They gate the speed menu and choose
     * which definition menu opens.
     */
    private boolean isJson;
    private boolean isM3U8;

    public boolean isM3U8Type;

    /**
     * Set by play. The task started by startTaskRecord syncs the paired player only when this is
     * true. The player callbacks also log it.
     */
    protected boolean isTeacherScreen;
    /**
     * True during a horizontal swipe seek. onProgressChanged then skips recording watched segments
     * and skips saveRecordInterface.progressChanged.
     */
    protected boolean isTouchMoving;
    public ControllerViewisShowCallBack control_callBack;
    public SetStartTime setStartTime;
    public SeekComplete seekComplete;
    public StartSeek startSeek;
    /**
     * Position captured when the no-Wi-Fi overlay is tapped or the network changes. A non-zero
     * value is used to seek back before resuming.
     */
    private int currentPosition;
    public ScreenLoackCallBack screenLoackCallBack;

    public void setScreenLoackCallBack(ScreenLoackCallBack screenLoackCallBack) {
        this.screenLoackCallBack = screenLoackCallBack;
    }

    /**
     * Field initializers, including the inflation of mRootView, run before this body, so initViews
     * and initEvents bind to that first view tree. onCreateView inflates again and reruns both for
     * the view it returns.
     */
    public JalnorioImageMediaPlayerCommonFragmentVertical(){
        initViews();
        initEvents();
    }
    /**
     * Static, so a lock applies to every instance. While it is true, showMediaController shows
     * only the lock button and swipes are ignored. onConfigurationChanged clears it when the
     * screen leaves landscape.
     */
    private static boolean screenIsLock = false;
    /**
     * Inflated at construction so that initViews has views to look up before the fragment is
     * attached. onCreateView replaces it with a view inflated into the real container.
     */
    public FrameLayout mRootView = (FrameLayout) ((LayoutInflater) ContextUtils.getContext(getActivity()).getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.jalnorio_image_player_common_fragment, null, false);
    /**
     * Static. setXmlSectionModel stores it, and setmQuality_ali reads the video and screen stream
     * URLs for each quality from it.
     */
    static MCXmlSectionModel mcXmlSectionModel;
     //获取视频所有的清晰度
    static String[] qingxidu;
    /**
     * Label-to-URL map filled by setXmlSectionModel. Entries are only ever added, so a label from
     * an earlier model stays present if the new model lacks that level.
     */
    static Map<String, String> defition = new HashMap<String, String>();

    /**
     * Builds the seek-bar listener and attaches click and touch handlers to the views found by
     * initViews. Most attachments are null-checked. mRl_notWifiStatu, mLock_screen and mPlayerView
     * are used directly, so initViews must have set them first.
     */
    private void initEvents() {
        initPlayerListener();
        mSeekListener = new SeekBar.OnSeekBarChangeListener() {
            // Runs for user drags and for the per-mille updates that setProgress makes. The
            // duration is taken from this player, or from the paired one when this one reports 0
            // or less.
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
                if (isFullScreen()){
                    progressPaint.setBarWidth(bar.getWidth());
                }else {
                    progressPaint.setBarWidth(bar.getWidth());
                }
                long duration = mPlayerView.getDuration();
                if (duration <= 0&&getBindVideo()!=null){
                    duration = getBindVideo().mPlayerView.getDuration();
                }
                // The bar's max is 1000, so progress is in thousandths. For example, a duration of
                // 600000 ms at progress 250 gives a newposition of 150000 ms.
                long newposition = (duration * bar.getProgress()) / 1000L;
                // afterSeekTo fires on every progress change, including the once-per-second
                // programmatic ones, not only after user seeks.
                if (mSeekToHandler != null) {
                    mSeekToHandler.afterSeekTo((int) newposition);
                }
                if (mCurrentTime != null){
                    mCurrentTime.setText(stringForTime((int) newposition));
                }

                // Built on every call but appended to the overlay only on the non-user path below,
                // and only when it spans a positive interval.
                SFPMediaLineModel BaseseklLine = new SFPMediaLineModel();
                if (fromuser){
                    //来自于用户操作
                    isFromUser = true;
                }
                if (bindVideo != null){
                    bindVideo.setFromUser(isFromUser);
                }
                // A user change just keeps the controls visible. A programmatic change records the
                // stretch played since the last seek, unless a swipe is in progress.
                if (isFromUser){
                    showMediaController();
                }else {
                    // seekTime holds whole seconds as text. Any fractional part is cut off before
                    // parsing, for example "30.5" becomes "30", giving a start of 30000 ms.
                    if (seekTime!= null&&!isTouchMoving){
                        if (seekTime.contains(".")){
                            seekTime = seekTime.substring(0,seekTime.indexOf("."));
                        }
                        //非来自于用户操作
                        if (onSeekcomplte){
                            // While onSeekcomplte is set, the segment collapses to a single point
                            // at the seek time. Otherwise it runs from the seek time to the
                            // current position, for example 30000 to 45000 ms.
                            BaseseklLine.startIndex = Long.parseLong(seekTime) * 1000L;
                            BaseseklLine.endIndex = Long.parseLong(seekTime) * 1000L;
                        }else {
                            BaseseklLine.startIndex = Long.parseLong(seekTime) * 1000L;
                            BaseseklLine.endIndex = newposition;
                        }
                        // A Handler created on the UI thread clears onSeekcomplte 2 s later. A new
                        // Handler and Runnable are posted on every qualifying progress tick.
                        Handler handler = new Handler();
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                onSeekcomplte = false;
                            }
                        };
                        // 将runnable对象添加到消息循环队列里面去，并且设置了延迟的时间
                        handler.postDelayed(runnable, 2000);
                        BaseseklLine.duration = duration;
                        // Only forward, non-empty segments are drawn, and they go onto both this
                        // overlay and the paired fragment's overlay so that the two bars match.
                        if (BaseseklLine.startIndex < BaseseklLine.endIndex){
                            progressPaint.sfpDrawRecordList.add(BaseseklLine);
                            progressPaint.update();
                            if (getBindVideo() != null){
                                getBindVideo().progressPaint.sfpDrawRecordList.add(BaseseklLine);
                                getBindVideo().progressPaint.update();
                            }
                        }
                    }
                }
                // The record listener receives every progress change, both user and programmatic,
                // except during a horizontal swipe.
                if (saveRecordInterface!= null&&!isTouchMoving){
                    saveRecordInterface.progressChanged(bar,duration,fromuser);
                }
                isFromUser = false;
            }

            // Raises the shared LargestTime mark to the current position before the drag starts,
            // so the trial cap is never below what has already been played.
            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                onSeekcomplte = false;
                if (mPlayerView.getCurrentPosition() >= BaseConstants.LargestTime){
                    BaseConstants.LargestTime = mPlayerView.getCurrentPosition();
                }
                showMediaController();
                mDragging = true;
                // Removing message 2 stops the periodic refresh from moving the thumb while the
                // user holds it. onStopTrackingTouch removes it again.
                mHandler.removeMessages(2);
                if (mSeekInfo != null)
                    mSeekInfo.setVisibility(View.VISIBLE);
                if (saveRecordInterface!=null){
                    saveRecordInterface.trackSeekBar(bar,mPlayerView.getDuration());
                }
            }

            @Override
            @SuppressLint("ResourceType")
            @RequiresApi(api = Build.VERSION_CODES.M)
            public void onStopTrackingTouch(SeekBar bar) {
                // Converts the drop point to milliseconds. When dragControl is off and the target
                // is at or past LargestTime, it seeks to LargestTime instead and shows a toast.
                // For example, with LargestTime 120000 a drop at 200000 lands at 120000.
                mHandler.removeMessages(2);
                mDragging = false;
                long duration = mPlayerView.getDuration();
                if (duration <= 0&&getBindVideo()!=null){
                    duration = getBindVideo().mPlayerView.getDuration();
                }
                long newposition = (duration * bar.getProgress()) / 1000L;
                // setNewStartTime records which branch ran: true when the seek was capped, false
                // when the requested position was used.
                if (!BaseConstants.dragControl && newposition >= BaseConstants.LargestTime) {
                    BaseConstants.setNewStartTime = true;

                    seekTo((int) BaseConstants.LargestTime);
                    hideMediaController();
                    newposition = BaseConstants.LargestTime;
                    if (isFullScreen()){
                        CustomToast.INSTANCE.showToast(getActivity(),"当前视频不允许拖动呦~",true);
                    }else {
                        CustomToast.INSTANCE.showToast(getActivity(),"当前视频不允许拖动呦~",false);
                    }
                } else {
                    BaseConstants.setNewStartTime = false;
                    seekTo((int) newposition);
                }

                if (mSeekToHandler != null) {
                    mSeekToHandler.afterSeekTo((int) newposition);
                }
                // The paired fragment is moved to the same millisecond position so that the two
                // views stay aligned.
                if (bindVideo!=null){
                    /** 拖动视频的时候，主动让视频和ppt进度一致 **/
                    bindVideo.seekTo((int)newposition);
                }
                if (getBindVideo()!=null){
                    getBindVideo().seekTo((int)newposition);
                }

                if (mSeekInfo != null){
                    mSeekInfo.setVisibility(View.GONE);
                }

                if (fl_left != null && fl_right != null) {
                    fl_left.setVisibility(View.GONE);
                    fl_right.setVisibility(View.GONE);
                }
                if (saveRecordInterface!=null){
                    saveRecordInterface.afterTrackSeekbar(bar,duration);
                }

                //记录拖动时间，四分屏开始时间
                seekTime = String.valueOf(newposition / 1000L);
                // seekTime, set just above to whole seconds (for example 150000 ms becomes "150"),
                // is copied to the paired fragment. The zero-length segment added below marks the
                // seek point on the overlay.
                if (bindVideo!=null){
                    bindVideo.setSeekTime(seekTime);
                }
                progressPaint.sfpDrawRecordList.add(new SFPMediaLineModel(newposition,newposition,duration));
                progressPaint.update();
                // Refreshes the play/pause icon on both fragments, because the seek may have
                // changed whether either one is playing.
                updatePausePlay();
                if (bindVideo != null){
                    bindVideo.updatePausePlay();
                }
            }
        };
        // Consuming touches on the controller bar and top bar keeps them from reaching the root
        // gesture listener, and each touch restarts the 3 s hide timer.
        if (mMediaControllerView != null) {
            mMediaControllerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    showMediaController();
                    return true;
                }
            });
        }
        if (mRlCommon_top != null) {
            mRlCommon_top.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    showMediaController();
                    return true;
                }
            });
        }
        // Play state 4 is passed when pausing and 3 when playing, on both players. Both branches
        // call getBindVideo() without a null check, so a paired fragment must be set.
        if (mPlayPauseButton != null) {
            mPlayPauseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For m3u8 URLs, only this player's state decides the toggle and
                    // BaseConstants.isPaused is updated. Otherwise the toggle pauses if either
                    // player is playing and leaves isPaused unchanged.
                    if (!TextUtils.isEmpty(play_url)&&play_url.contains("m3u8")){
                        if (mPlayerView.isPlaying()){
                            BaseConstants.isPaused = true;
                            Constant.ZoomOp = true;
                            mPlayerView.setPlayState(4);
                            getBindVideo().mPlayerView.setPlayState(4);
                            mPlayerView.pause();
                            getBindVideo().pause();
                            pause();
                            getBindVideo().mPlayerView.pause();
                        }else {
                            BaseConstants.isPaused = false;
                            Constant.ZoomOp = false;
                            mPlayerView.setPlayState(3);
                            getBindVideo().mPlayerView.setPlayState(3);
                            mPlayerView.start();
                            getBindVideo().start();
                            mBackGroundView.setVisibility(View.GONE);
                            getBindVideo().mBackGroundView.setVisibility(View.GONE);
                        }
                        showMediaController();
                    }else {
                        if (mPlayerView.isPlaying()||getBindVideo().mPlayerView.isPlaying()){
                            Constant.ZoomOp = true;
                            mPlayerView.setPlayState(4);
                            getBindVideo().mPlayerView.setPlayState(4);
                            mPlayerView.pause();
                            getBindVideo().pause();
                            pause();
                            getBindVideo().mPlayerView.pause();
                        }else {
                            Constant.ZoomOp = false;
                            mPlayerView.setPlayState(3);
                            getBindVideo().mPlayerView.setPlayState(3);
                            mPlayerView.start();
                            getBindVideo().start();
                            mBackGroundView.setVisibility(View.GONE);
                            getBindVideo().mBackGroundView.setVisibility(View.GONE);
                        }
                        showMediaController();
                    }
                }
            });
        }
        // Restarts both fragments from 0 and hides their cover views and replay icons.
        if (mIvReplay != null){
            mIvReplay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    replay();
                    mBackGroundView.setVisibility(View.GONE);
                    mIvReplay.setVisibility(View.GONE);
                    if (bindVideo!= null){
                        bindVideo.replay();
                        bindVideo.mBackGroundView.setVisibility(View.GONE);
                        bindVideo.mIvReplay.setVisibility(View.GONE);
                    }
                }
            });
        }
        // Toggles the paired fragment's root view and its player's current view together between
        // VISIBLE and INVISIBLE. INVISIBLE keeps their layout space.
        if (mIvMini_screen != null){
            mIvMini_screen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (bindVideo.getView().getVisibility()!=View.VISIBLE){
                        bindVideo.getView().setVisibility(View.VISIBLE);
                        bindVideo.getVideoView().getCurrentView().setVisibility(View.VISIBLE);
                    }else {
                        bindVideo.getView().setVisibility(View.INVISIBLE);
                        bindVideo.getVideoView().getCurrentView().setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
        // The thumbnails and chapter callbacks fire only in landscape, and they receive that state
        // as their argument.
        if (mIvThumbs != null){
            mIvThumbs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (sfpbtnOnClickListener != null&&isFullScreen()){
                        sfpbtnOnClickListener.showThumbs(isFullScreen());
                    }
                }
            });
        }
        if (mIvChapter != null){
            mIvChapter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (sfpbtnOnClickListener != null&&isFullScreen()){
                        sfpbtnOnClickListener.showChapter(isFullScreen());
                    }
                }
            });
        }
        // 倍速
        if (mTvRatio != null){
            // The speed menu opens only for JSON, m3u8 or cached playback.
            mTvRatio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isJsonPlayUrl()||isM3U8PlayUrl()||BaseConstants.isCache){
                        choicePlaySpeedPopwindow();
                    }
                }
            });
        }
        // 清晰度
        if (mTvResolution != null){
            // Cached playback has no definition menu. JSON uses the levels the player reports, and
            // everything else uses the static qingxidu labels.
            mTvResolution.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (BaseConstants.isCache){
                        return;
                    }
                    if (isJsonPlayUrl()){
                        choiceDefinitionPopWindow();
                    }else{
                        choiceDefinitionPopWindow_ali();
                    }
                }
            });
        }
        // Setting max to 1000 makes progress per-mille, a scale that setProgress and both seek
        // callbacks rely on.
        if (mProgress != null) {
            if (mProgress instanceof SeekBar) {
                SeekBar seeker = (SeekBar) mProgress;
                seeker.setOnSeekBarChangeListener(mSeekListener);
            }
            mProgress.setMax(1000);
        }
        // Requests the opposite orientation, then toggles the paired fragment before this one.
        // Each toggle notifies mFullScreenHandler and restyles the controls for the current
        // configuration.
        if (mFullScreen != null) {
            mFullScreen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPlayerView.setPlayState(4);
                    if (isFullScreen()){
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }else {
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                    if (bindVideo != null)
                        bindVideo.toggleFullScreen();
                    toggleFullScreen();
                }
            });
        }

        // A tap on the overlay counts as consent to mobile data. It enables floating-mode restore,
        // starts the per-second position callback and resumes both fragments. A position of 0
        // starts them without seeking.
        mRl_notWifiStatu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                canZoom = true;
                startSeekTimer();
                userIsClick = true;
                BaseConstants.isUserClick = true;
                mRl_notWifiStatu.setVisibility(View.GONE);
                tv_wifi_set.setVisibility(View.GONE);
                currentPosition = mPlayerView.getCurrentPosition();
                if (currentPosition != 0) {
                    if (getBindVideo()!=null){
                        getBindVideo().seekTo(currentPosition);
                        getBindVideo().start();
                    }
                    seekTo(currentPosition);
                    start();
                } else {
                    if (getBindVideo()!=null){
                        getBindVideo().start();
                    }
                    start();
                }
            }
        });

        // Toggles the static lock. Unlocking shows the controls. Locking hides them and schedules
        // message 3 after 3 s, which also hides the lock button shown by later taps.
        mLock_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (screenIsLock){
                    screenIsLock = !screenIsLock;
                    if (screenLoackCallBack!= null){
                        screenLoackCallBack.lock_call(false);
                    }
                    mIvLock_screen.setImageDrawable(getResources().getDrawable(R.drawable.player_unlock));
                    showMediaController();
                }else{
                    screenIsLock = !screenIsLock;
                    if (screenLoackCallBack!= null){
                        screenLoackCallBack.lock_call(true);
                    }
                    mIvLock_screen.setImageDrawable(getResources().getDrawable(R.drawable.player_lock));
                    hideMediaController();
                    mHandler.sendEmptyMessageDelayed(3,3000);
                }
            }
        });
        // Attaches the callbacks to the initial MP4 view. initBeforePlay attaches them again to
        // any view it creates later.
        mPlayerView.setPlayerViewListener(playerViewListener);
    }

    public void setNoWifiCallBack(NoWifiCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Builds playerViewListener, which updates this fragment's UI and then forwards each event to
     * mPlayerViewListener, and the gesture listener that preparePlayImage and initBeforePlay put
     * on mRootView.
     */
    private void initPlayerListener() {
        playerViewListener = new JalnorioMediaPlayerView.JalnorioMediaPlayerViewListener() {
            @Override
            public void onBuffering() {
                isPreparedForPlayer = false;
                LogUtil.e("JalnorioMediaPlayerViewListener----------","onBuffering===" + isTeacherScreen);
                if (mLoadingView != null) {
                    mLoadingView.setVisibility(View.VISIBLE);
                }
                // Overrides the line above: the loading view stays visible only off Wi-Fi after
                // the user consented, and is made invisible otherwise.
                if (!MCNetwork.isWifiContected(getActivity()) && userIsClick) {
                    mLoadingView.setVisibility(View.VISIBLE);
                } else {
                    mLoadingView.setVisibility(View.INVISIBLE);
                }
                removeReplay();
                // Buffering pauses the paired fragment so it does not run ahead of this one.
                // onPlaying starts it again.
                if (bindVideo != null) {
                    bindVideo.pause();
                }
                if (getBindVideo()!=null){
                    getBindVideo().removeReplay();
                }

                if (mPlayerViewListener!= null){
                    mPlayerViewListener.onBuffering();
                }
            }

            @Override
            public void onCompletion(){
                LogUtil.e("JalnorioMediaPlayerViewListener----------","onCompletion===" + isTeacherScreen);
                // Reports the final position and duration, then shows the replay icon on both
                // fragments, unless they are in floating mode.
                if (complete != null){
                    complete.complete(mPlayerView.getCurrentPosition(),mPlayerView.getDuration());
                }
                mLoadingView.setVisibility(View.GONE);
                setReplay();
                if (getBindVideo()!=null){
                    getBindVideo().setReplay();
                }
                if (mPlayerViewListener!= null){
                    mPlayerViewListener.onCompletion();
                }
            }

            @Override
            public void onPrepared(){
                isPreparedForPlayer = true;
                LogUtil.e("JalnorioMediaPlayerViewListener----------","onPrepared===" + isTeacherScreen);
                JalnorioMediaPlayerView mp = mPlayerView;
                if (mLoadingView != null) {
                    mLoadingView.setVisibility(View.VISIBLE);
                }
                // Playback starts on its own only for cached content, for Wi-Fi with autoplay on,
                // off Wi-Fi after consent, or with the allow-switch preference. Otherwise the
                // loading view stays up and playback waits for the user.
                if (BaseConstants.isCache ||
                        (MCNetwork.isWifiContected(getActivity()) && mPlayWhenReady) ||
                        (!MCNetwork.isWifiContected(getActivity()) && userIsClick)
                        || SharedPreferencesUtil.getBooleanData(BaseConstants.mainActivity, ConstantConfig.ALLOWSWITCH,false)) {
                    mLoadingView.setVisibility(View.GONE);
                    mBackGroundView.setVisibility(View.INVISIBLE);
                    // Level 1 of the play/pause drawable is the level updatePausePlay uses while
                    // playing.
                    mPlayPauseButton.getBackground().setLevel(1);

                    start();
                    if (bindVideo != null) {
                        bindVideo.start();
                    }
                    // Starts the once-per-second afterSeekTo reports, which continue until
                    // onDestroy cancels them.
                    startSeekTimer();
                }
                // Reports the total duration once the player knows it.
                if (timeInterface != null) {
                    timeInterface.getSFPTimeTotal(mPlayerView.getDuration());
                }

                if (mPlayerViewListener!= null){
                    mPlayerViewListener.onPrepared();
                }
            }

            @Override
            public void onPause(){
                mLoadingView.setVisibility(View.GONE);
                LogUtil.e("JalnorioMediaPlayerViewListener----------","onPause===" + isTeacherScreen);
                if (mPlayerViewListener!= null){
                    mPlayerViewListener.onPause();
                }
            }

            @Override
            public void onPlaying(){
                LogUtil.e("JalnorioMediaPlayerViewListener----------","onPlaying===" + isTeacherScreen);
                mLoadingView.setVisibility(View.GONE);
                // When this player actually starts, the paired fragment is started too, which
                // undoes the pause applied in onBuffering.
                if (bindVideo!=null){
                    bindVideo.start();
                }
                if (mPlayerViewListener!= null){
                    mPlayerViewListener.onPlaying();
                }
            }

            @Override
            public void onSeekComplete() {
                LogUtil.e("JalnorioMediaPlayerViewListener----------","onSeekComplete===" + isTeacherScreen);
                mLoadingView.setVisibility(View.GONE);
               mBackGroundView.setVisibility(View.GONE);
               if (mPlayerViewListener!= null){
                   mPlayerViewListener.onSeekComplete();
               }
            }

            @Override
            public void onBufferComplete(){
                LogUtil.e("JalnorioMediaPlayerViewListener----------","onBufferComplete===" + isTeacherScreen);
                mLoadingView.setVisibility(View.GONE);
                mBackGroundView.setVisibility(View.GONE);
                if (mPlayerViewListener!= null){
                    mPlayerViewListener.onBufferComplete();
                }

            }

            @Override
            public void onError() {
                LogUtil.e("JalnorioMediaPlayerViewListener----------","onError===" + isTeacherScreen);
                // An error after playback began shows a toast. An error before that disables the
                // seek bar and play button until start() enables them again. The cover view is
                // shown in both cases.
                if (isStart){
                    Toast.makeText(getActivity(),"该视频不能播放！",Toast.LENGTH_SHORT).show();
                }else {
                    mProgress.setEnabled(false);
                    mPlayPauseButton.setEnabled(false);
                }
                mLoadingView.setVisibility(View.GONE);
                mBackGroundView.setVisibility(View.VISIBLE);

                if (mPlayerViewListener!= null){
                    mPlayerViewListener.onError();
                }
            }
        };

        // Fields declared in this anonymous class persist from one touch to the next: start_pos
        // and startX from the last ACTION_DOWN, and x_scroll_start until the next press.
        mOnTouchListener = new View.OnTouchListener() {

            long start_pos;
            long new_pos;
            boolean x_scroll_start;
            // 手势识别的起点
            float startX;
            float startY;
            float fStartX;

            private int _xDelta;
            private int _yDelta;
            private int _x;
            private int _y;

            @Override
            @SuppressLint("ResourceType")
            @RequiresApi(api = Build.VERSION_CODES.M)
            public boolean onTouch(View v, MotionEvent event) {
                final float x = event.getX();
                final float y = event.getY();
                // Floating mode: the window follows the finger, and a touch released without
                // dragging counts as a tap.
                if (isCanDrag) {
                     /* 拖动播放窗口 */
                    final int X = (int) event.getRawX();
                    final int Y = (int) event.getRawY();
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) mRootView.getLayoutParams();
                            _x = X;
                            _y = Y;
                            // The offset between the finger and the window's current margins, kept
                            // so that the window moves with the finger instead of jumping to it.
                            _xDelta = X - lParams.leftMargin;
                            _yDelta = Y - lParams.topMargin;
                            isDraging = false;
                            break;
                        case MotionEvent.ACTION_UP:
                            // A tap that did not drag, while unlocked, snaps the margins back to 0
                            // and calls playNext. This happens only when canZoom is set or the
                            // content is cached.
                            if (!isDraging && !screenIsLock){
                                if (canZoom||BaseConstants.isCache){
                                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRootView.getLayoutParams();
                                    params.leftMargin = 0;
                                    params.topMargin = 0;
                                    params.rightMargin = 0;
                                    params.bottomMargin = 0;
                                    mRootView.setLayoutParams(params);
                                    mPlayerView.setPlayState(4);
                                    mPlayNextListener.playNext();

                                }
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // The allowed height converted from dp to px. For example, 202 dp at a
                            // density of 3 gives 606 px.
                            int movehight = AppUtils.dp2px(getActivity(),(float) height);
                            // Moves of 20 px or less from the press point are ignored, so small
                            // jitters do not count as a drag.
                            if (Math.abs(_x - X) > 20 || Math.abs(_y - Y) > 20) {
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRootView.getLayoutParams();
                                params.leftMargin = X - _xDelta;
                                params.topMargin = Y - _yDelta;
                                // Margin start to end
                                params.rightMargin = -params.width;
                                params.bottomMargin = -params.height;
                                LogUtil.d("MOVE","--leftmargin="+params.leftMargin+"--topmargin="+params.topMargin
                                        +"--rightmargin="+params.rightMargin+"--bottommargin="+params.bottomMargin);
                                // 限制左右移动范围
                                if (params.leftMargin < 0) {
                                    params.leftMargin = 0;
                                }
                                // 限制上下移动范围
                                if (params.topMargin < 0) {
                                    params.topMargin = 0;
                                }
                                // 限制左右移动范围
                                if (params.leftMargin > DisplayUtils.getScreenWidth(ContextUtils.getContext(getActivity())) - params.width) {
                                    params.leftMargin = DisplayUtils.getScreenWidth(ContextUtils.getContext(getActivity())) - params.width;
                                }
                                // In landscape the window may reach the screen bottom. In portrait
                                // it is capped at the allowed height, for example 606 − 300 = 306
                                // px for a 300 px tall window.
                                if (isFullScreen()){
                                    // 横屏 限制在屏幕高度内
                                    if (params.topMargin > DisplayUtils.getScreenHeight(ContextUtils.getContext(getActivity())) - params.height) {
                                        params.topMargin = DisplayUtils.getScreenHeight(ContextUtils.getContext(getActivity())) - params.height;
                                    }
                                }else {
                                    // 竖屏 高度就是只露出高度
                                    if (params.topMargin > movehight - params.height) {
                                        params.topMargin = movehight - params.height;
                                    }
                                }

                                mRootView.setLayoutParams(params);
                                isDraging = true;
                            }
                            break;
                    }

                    mRootView.invalidate();
                    return true;
                } else {
                    // With controls disabled, every touch is consumed and nothing else happens.
                    if (!isControlShow) {
                        return true;
                    }
                    final int action = event.getAction();
                    float curX, curY;

                    // ACTION_DOWN raises the shared LargestTime mark from both players and reports
                    // the start of a possible seek, in seconds, to startSeek.
                    if (action == MotionEvent.ACTION_DOWN) {
                        final int x2 = (int) event.getX();
                        final int y2 = (int) event.getY();
                        mLastMotionX = x2;
                        mLastMotionY = y2;
                        // Both players are read here. getBindVideo() is called without a null
                        // check on this line, so the gesture path expects a paired fragment.
                        if (mPlayerView.getCurrentPosition()>= BaseConstants.LargestTime){
                            BaseConstants.LargestTime = mPlayerView.getCurrentPosition();
                        }
                        if (getBindVideo().mPlayerView.getCurrentPosition()>= BaseConstants.LargestTime){
                            BaseConstants.LargestTime = getBindVideo().mPlayerView.getCurrentPosition();
                        }
                        if (startSeek != null){
                            if (mPlayerView.getCurrentPosition()>0){
                                startSeek.startSeek(mPlayerView.getCurrentPosition()/1000);
                            }else {
                                startSeek.startSeek(getBindVideo().mPlayerView.getCurrentPosition()/1000);
                            }
                        }
                        long now = System.currentTimeMillis();
                        // A second press within 500 ms toggles play and pause, but only while the
                        // no-Wi-Fi overlay is hidden and the screen is unlocked.
                        if ((now - exitTime) < 500 && mRl_notWifiStatu.getVisibility() == View.GONE && !screenIsLock && mPlayerView!= null) {
                            if (mPlayerView.isPlaying()) {
                                BaseConstants.isPaused = true;
                                mPlayerView.setPlayState(4);
                                mPlayerView.pause();
                                Constant.ZoomOp = true;
                                if (getBindVideo() != null) {
                                    getBindVideo().pause();
                                }
                            } else {
                                BaseConstants.isPaused = false;
                                Constant.ZoomOp = false;
                                mPlayerView.setPlayState(3);
                                mPlayerView.start();
                                if (getBindVideo() != null) {
                                    getBindVideo().start();
                                }
                            }
                            mRl_notWifiStatu.setVisibility(View.GONE);
                            tv_wifi_set.setVisibility(View.GONE);
                            if (mRl_notWifiStatu.getVisibility() == View.GONE && mPlayerView.isPlaying()) {
                                showMediaController();
                            }
                        } else {
                            // A single press toggles the controls and records the swipe start
                            // point. The controls are shown only while the no-Wi-Fi overlay is
                            // hidden.
                            exitTime = now;
                            if (mMediaControllerView != null && mPlayerView != null) {
                                if (mMediaControllerView.getVisibility() == View.VISIBLE) {
                                    hideMediaController();
                                } else {
                                    if (mRl_notWifiStatu.getVisibility() == View.GONE)
                                    showMediaController();
                                }
                            }
                            // Coordinates are multiplied by 200, so each pixel of horizontal
                            // travel equals 200 ms of seek. For example, x = 100 px gives 20000.
                            startX = event.getX() * 200;
                            startY = event.getY() * 200;
                            //获取当前播放时间，用于滑动时设置指定时长播放
                            if (getBindVideo()!= null&&mPlayerView.getCurrentPosition()<=0){
                                // The start position comes from the paired player when this one
                                // reports 0 or less.
                                start_pos = getBindVideo().mPlayerView.getCurrentPosition();
                            }else {
                                start_pos = mPlayerView.getCurrentPosition();
                            }
                            x_scroll_start = false;
                        }

                    } else if (action == MotionEvent.ACTION_UP) {
                        // On release, the brightness and volume overlays hide and the seek
                        // indicators hide. A seek is made only if a swipe seek had started and
                        // moved at least 1000 units, which is 5 px.
                        isTouchMoving = false;
                        hideAutoImage();
                        mLastMotionX = 0;
                        mLastMotionY = 0;
                        mDragging = false;
                        curX = event.getX() * 200;
                        curY = event.getY() * 200;

                        // new_pos is the start position plus the finger travel, clamped to [0,
                        // duration]. For example, start_pos 30000 with a move from x = 100 to x =
                        // 200 (20000 → 40000) gives 50000 ms.
                        if (x_scroll_start && Math.abs(curX - startX) >=1000) {
                            if (mPlayerView.getDuration() <= 0&&getBindVideo()!=null){
                                new_pos = (long) Math.min(
                                        (long) getBindVideo().mPlayerView.getDuration(),
                                        Math.max(0, ((start_pos + curX) - startX)));
                                if (seekComplete!= null){
                                    seekComplete.seekComplete(new_pos/1000);
                                }
                            }else {
                                new_pos = (long) Math.min(
                                        (long) mPlayerView.getDuration(),
                                        Math.max(0, ((start_pos + curX) - startX)));
                                if (seekComplete!= null){
                                    seekComplete.seekComplete(new_pos/1000);
                                }
                            }
                            //试看控制timebar
                            if (!BaseConstants.dragControl && new_pos >= BaseConstants.LargestTime){
                                // Same trial cap as the seek bar: a target at or past LargestTime
                                // is replaced by LargestTime and a toast is shown.
                                BaseConstants.setNewStartTime = true;
                                hideMediaController();
                                seekTo((int)BaseConstants.LargestTime);
                                new_pos = BaseConstants.LargestTime;
                                if (isFullScreen()){
                                    CustomToast.INSTANCE.showToast(getActivity(),"当前视频不允许拖动呦~",true);
                                }else {
                                    CustomToast.INSTANCE.showToast(getActivity(),"当前视频不允许拖动呦~",false);
                                }
                            }else {
                                BaseConstants.setNewStartTime = false;
                                hideMediaController();
                                seekTo((int)new_pos);
                            }
                            //记录seekTo时间
                            seekTime = String.valueOf(new_pos / 1000L);
                            // seekTime is reported in whole seconds. For example, 50000 ms becomes
                            // "50".
                            if (setStartTime != null){
                                setStartTime.setStartTime(seekTime);
                            }
                            if (bindVideo != null) {
                                bindVideo.seekTo((int) new_pos);
                            }
                            if (mSeekToHandler != null) {
                                mSeekToHandler.afterSeekTo((int) new_pos);
                            }
                        }
                        if (mSeekInfo != null)
                            mSeekInfo.setVisibility(View.GONE);

                        if (fl_left != null && fl_right != null) {
                            fl_left.setVisibility(View.GONE);
                            fl_right.setVisibility(View.GONE);
                        }

                    } else if (action == MotionEvent.ACTION_MOVE && !screenIsLock) {
                        // The differences are measured from the last accepted point. Moves that
                        // return early below do not update it, so small moves add up until one
                        // passes threshHold.
                        float diffX = x - mLastMotionX;
                        float diffY = y - mLastMotionY;

                        float absDiffX = Math.abs(diffX);
                        float absDiffY = Math.abs(diffY);

                        //判断滑动属于哪个方向：1为纵向，0为横向
                        int isScroll;
                        // Both axes past 54 px: the larger one wins. One axis past 54 px: that
                        // axis wins. A difference of exactly 54 matches no branch and the move is
                        // ignored.
                        if (absDiffX > threshHold && absDiffY > threshHold) {
                            if (absDiffX < absDiffY) {
                                isScroll = 1;
                            } else {
                                isScroll = 0;
                            }
                        } else if (absDiffX < threshHold && absDiffY > threshHold) {
                            isScroll = 1;
                        } else if (absDiffX > threshHold && absDiffY < threshHold) {
                            isScroll = 0;
                        } else {
                            return true;
                        }
                        if (isScroll != 0) {
                            //纵向滑动：右侧调节音量，左侧调节亮度
                            if (absDiffY / 10 > 1) {
                                // A vertical swipe on the right half changes volume and on the
                                // left half changes brightness. The fraction is −diffY × 0.002, so
                                // 100 px upward gives +0.2.
                                int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
                                if (x > (width / 2))
                                    changeVolumeSlide(-diffY * 0.002f);
                                else
                                    changeBrightnessSlide(-diffY * 0.002f);
                            }
                        } else {
                            //横向滑动：调节播放进度
                            isTouchMoving = true;
                            mDragging = true;
                            // The same ×200 scale as the press point, so curX − startX is the seek
                            // offset in milliseconds.
                            curX = event.getX() * 200;
                            curY = event.getY() * 200;
                            // 横向滑动距离足够大且大于纵向距离时才进入拖动进度状态
                            if (!x_scroll_start && (Math.abs(curX - startX) >= 3000.0)
                                    && Math.abs(curX - startX) > Math.abs(curY - startY) && mPlayerView != null) {
                                // The seek gesture begins only after at least 3000 units (15 px)
                                // of horizontal travel from the press that is also larger than the
                                // vertical travel.
                                x_scroll_start = true;
                            }
                            if (x_scroll_start) {
                                if (getBindVideo()!=null&& mPlayerView.getDuration()<=0){
                                    new_pos = (long) Math.min(
                                            getBindVideo().mPlayerView.getDuration(),
                                            Math.max(0, ((start_pos + curX) - startX)));
                                }else {
                                    new_pos = (long) Math.min(
                                            (long) mPlayerView.getDuration(),
                                            Math.max(0, ((start_pos + curX) - startX)));
                                }
                                // fStartX is the previous move's x, so the indicator shows on the
                                // side the finger is currently heading, with text such as
                                // "01:05/10:00".
                                if (curX > fStartX) {
                                    fl_right.setVisibility(View.VISIBLE);
                                    fl_left.setVisibility(View.INVISIBLE);
                                    if (getBindVideo()!=null&&mPlayerView.getDuration()<=0){
                                        tv_right.setText(stringForTime((int) new_pos) + "/" + (stringForTime((int) getBindVideo().mPlayerView.getDuration())));
                                    }else {
                                        tv_right.setText(stringForTime((int) new_pos) + "/" + (stringForTime((int) mPlayerView.getDuration())));
                                    }
                                } else {
                                    fl_left.setVisibility(View.VISIBLE);
                                    fl_right.setVisibility(View.INVISIBLE);
                                    if (getBindVideo()!=null&&mPlayerView.getDuration()<=0){
                                        tv_left.setText(stringForTime((int) new_pos) + "/" + (stringForTime((int) getBindVideo().mPlayerView.getDuration())));
                                    }else {
                                        tv_left.setText(stringForTime((int) new_pos) + "/" + (stringForTime((int) mPlayerView.getDuration())));
                                    }
                                }
                                if (mRl_notWifiStatu.getVisibility() == View.GONE)
                                    showMediaController();
                            }
                            fStartX = event.getX() * 200;
                        }
                        // Moving the reference point only on processed moves makes the next
                        // difference relative to this move.
                        mLastMotionX = x;
                        mLastMotionY = y;
                    }
                    return true;
                }

            }
        };
    }

    /**
     * onProgressChanged和onStopTrackingTouch配合使用
     */
    private SeekBar.OnSeekBarChangeListener mSeekListener ;
    /**
     * mLastMotionX and mLastMotionY are written on ACTION_DOWN and after each processed move, and
     * reset to 0 on ACTION_UP.
     */
    private View.OnTouchListener mOnTouchListener;
    private float mLastMotionX = 0;
    private float mLastMotionY = 0;

    /**
     * Formats bytes per second with decimal units and two decimals using integer maths. For
     * example, 1536 gives 153/100.0, which is "1.53KB/s", and 2500000 gives "2.5MB/s". Exactly
     * 1000 stays "1000B/s".
     */
    static String getSpeedStr(long avg) {
        if (avg > 1000000)
            return (avg * 100 / 1000 / 1000 / 100.0) + "MB/s";
        if (avg > 1000)
            return (avg * 100 / 1000 / 100.0) + "KB/s";
        else
            return avg + "B/s";
    }

    /**
     * 定时同步主讲屏与绑定屏的进度
     */
    private TimerTask taskRecord;
    /**
     * The timer is created once and reused. Each startTaskRecord call cancels only the previous
     * task.
     */
    private Timer timerRecord;

    /**
     * Every 2 s, starting immediately on the timer thread, and only on the teacher screen: if this
     * player is playing and the paired one is not, the paired one is seeked to this player's
     * position.
     */
    public void startTaskRecord() {
        if (taskRecord != null) {
            taskRecord.cancel();
        }
        taskRecord = new TimerTask() {
            @Override
            public void run() {

                if (isTeacherScreen && isPlaying() && !bindVideo.isPlaying()){
                    bindVideo.seekTo(mPlayerView.getCurrentPosition());
                }
            }
        };
        if (timerRecord == null) {
            timerRecord = new Timer();
        }
        timerRecord.schedule(taskRecord, 0, 2000);
    }


    /**
     * Builds the static qingxidu labels from which of the LD, HD and SD URLs are present, and maps
     * labels to URLs in defition. For example, LD and HD give {"流畅","高清"}.
     */
    public void setXmlSectionModel(MCXmlSectionModel mcXmlSectionModel) {
        JalnorioImageMediaPlayerCommonFragmentVertical.mcXmlSectionModel = mcXmlSectionModel;
        //先判断一下有几个视频，在判断视频的几个清晰度
        MCXmlSectionModel.VideoM3U8Info videoM3U8Info = mcXmlSectionModel.getVideoM3U8Info();
        if (videoM3U8Info.getLD()!= null&&videoM3U8Info.getHD()!= null&&videoM3U8Info.getSD()==null) {
            qingxidu = new String[]{"流畅", "高清"};
        }
        if (videoM3U8Info.getLD()!= null&&videoM3U8Info.getHD()!= null&&videoM3U8Info.getSD()!=null){
            qingxidu = new String[]{"流畅", "高清","超清"};
        }
        if (videoM3U8Info.getLD()!= null&&videoM3U8Info.getSD()!=null&&videoM3U8Info.getHD()==null){
            qingxidu = new String[]{"流畅", "超清"};
        }
        if (videoM3U8Info.getLD()== null&&videoM3U8Info.getSD()!=null&&videoM3U8Info.getHD()!=null){
            qingxidu = new String[]{"高清", "超清"};
        }
        if (videoM3U8Info.getLD()== null&&videoM3U8Info.getHD()==null&&videoM3U8Info.getSD()!=null){
            qingxidu = new String[]{"超清"};
        }
        // A lone LD URL is labelled "标清" rather than "流畅". When all three URLs are null, no branch
        // matches and qingxidu keeps its previous value.
        if (videoM3U8Info.getLD()!= null&&videoM3U8Info.getHD()== null&&videoM3U8Info.getSD()==null){
            qingxidu = new String[]{"标清"};
        }
        if (videoM3U8Info.getLD()== null&&videoM3U8Info.getHD()!= null&&videoM3U8Info.getSD()==null){
            qingxidu = new String[]{"高清"};
        }

        // The map always uses "标清" for the LD URL, whatever label qingxidu shows for it.
        if (videoM3U8Info.getLD()!=null){
            defition.put("标清",videoM3U8Info.getLD());
        }
        if (videoM3U8Info.getHD()!=null){
            defition.put("高清",videoM3U8Info.getHD());
        }
        if (videoM3U8Info.getSD()!=null){
            defition.put("超清",videoM3U8Info.getSD());
        }

    }


    /**
     * Always reports "shown" to the callback. Unlocked, the controls show for 3 s. Locked, only
     * the lock button appears.
     */
    public void showMediaController() {
        if (control_callBack != null
                ){
            control_callBack.control_isShow(true);
        }
        if (!screenIsLock) {
            showMediaController(3000);
        }else {
            if (mLock_screen!=null){
                mLock_screen.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The same as showMediaController but with a 1 s timeout and without notifying
     * control_callBack.
     */
    public void showMediaController_Zoom() {
        if (!screenIsLock) {
            showMediaController(1000);
        }else {
            if (mLock_screen!=null){
                mLock_screen.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows level 1 when either player is playing. Without a paired fragment it always shows level
     * 0.
     */
    public void updatePausePlay() {
        if (getBindVideo() != null && (mPlayerView.isPlaying() || getBindVideo().mPlayerView.isPlaying())) {
            mPlayPauseButton.getBackground().setLevel(1);
        } else {
            mPlayPauseButton.getBackground().setLevel(0);
        }

    }

    /**
     * 更新按钮样式
     *
     * @param mFullscreen
     */
    public void updateControlView(boolean mFullscreen) {

        // The current level is saved because setBackgroundResource below installs a new drawable.
        // The level is restored at the end so the icon keeps its play or pause state.
        Drawable mDrawable = mPlayPauseButton.getBackground();
        int mPlayPauseButtonlevel = mDrawable.getLevel();
        ViewGroup.LayoutParams params = mMediaControllerView.getLayoutParams();
        // Landscape shows the landscape button row, restores the saved speed ("jsonimagespeed")
        // and definition labels, and uses 45 dp controls. Portrait uses 35 dp controls and the
        // full-screen button.
        if (mFullscreen) {
            mFullScreen.setVisibility(View.GONE);
            mLandscape_btn.setVisibility(View.VISIBLE);
            if (!isJsonPlayUrl()){
                if (!TextUtils.isEmpty(com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil.getStringData(getActivity(),"jsonimagespeed",""))){
                    mTvRatio.setText(com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil.getStringData(getActivity(),"jsonimagespeed","") + "X");
                }else {
                    mTvRatio.setText("1.0X");
                }
                // The default "流畅" is non-empty, so the else branch runs only when an empty string
                // was saved. Cached playback always shows "本地".
                if (!TextUtils.isEmpty(com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil.getStringData(getActivity(),"_currentDefination","流畅"))){
                    if (BaseConstants.isCache){
                        mTvResolution.setText("本地");
                    }else {
                        mTvResolution.setText(com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil.getStringData(getActivity(),"_currentDefination","流畅"));
                    }
                } else {
                    if (!BaseConstants.isCache){
                        mTvResolution.setText(com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil.getStringData(getActivity(), "__currentDefination", "流畅"));
                    }else {
                        mTvResolution.setText("本地");
                    }
                }
            }else{
                if (!TextUtils.isEmpty(com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil.getStringData(getActivity(),"jsonimagespeed",""))){
                    mTvRatio.setText(com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil.getStringData(getActivity(),"jsonimagespeed","") + "X");
                }else {
                    mTvRatio.setText("1.0X");
                }
                if (!TextUtils.isEmpty(com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil.getStringData(getActivity(), "json_def", ""))) {
                    if (BaseConstants.isCache) {
                        mTvResolution.setText("本地");
                    } else {
                        mTvResolution.setText(com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil.getStringData(getActivity(), "json_def", "高清"));
                    }
                } else {
                    if (!BaseConstants.isCache){
                        mTvResolution.setText("高清");
                    }else {
                        mTvResolution.setText("本地");
                    }
                }

            }
            // Swaps to the large play/pause drawable and the restore icon. The mini drawable and
            // full-screen icon are swapped back in the portrait branch.
            mPlayPauseButton.setBackgroundResource(R.drawable.jalnorio_mediaplayer_play_big_level);
            mFullScreen.setImageResource(R.mipmap.restore);
            params.height = (int) getActivity().getResources().getDimension(R.dimen.player_45_dp);
            // The play-next button gets its click handler here even though it is hidden in both
            // orientations.
            if (mPlayNextListener != null) {
                mPlayNext.setVisibility(View.GONE);
                mPlayNext.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPlayNextListener.playNext();
                    }
                });
            }
        } else {
            mFullScreen.setVisibility(View.VISIBLE);
            mLandscape_btn.setVisibility(View.GONE);
            mPlayPauseButton.setBackgroundResource(R.drawable.jalnorio_mediaplayer_play_small_level);
            mFullScreen.setImageResource(R.mipmap.fullscreen);
            params.height = (int) getActivity().getResources().getDimension(R.dimen.player_35_dp);
            mPlayNext.setVisibility(View.GONE);
        }
        mMediaControllerView.setLayoutParams(params);

        // Restores the level captured at the top onto the newly set drawable.
        mPlayPauseButton.getBackground().setLevel(mPlayPauseButtonlevel);
    }

    /**
     * 按清晰度名称查找对应清晰度的下标
     */
    private int matchResult1(List<String> listResult,String definition,String[] definitons) {
        // Maps a menu label back to an index in the JSON player's level names: "流畅" to 240P, else
        // 144P, "高清" to 480P or 360P, "超清" to 720P. "原画" is used when that base level stands in
        // for the label. If nothing matches, the result is index 0.
        String text = null;
        if (TextUtils.equals("流畅", definition)) {
            if (Arrays.asList(definitons).contains("240P")){
                text = "240P";
            }else if (Arrays.asList(definitons).contains("144P")){
                text = "144P";
            }
        } else if (TextUtils.equals("高清", definition)) {
            // "原画" acts as "高清" only when a base level exists and no level was labelled "超清".
            // Otherwise the standard 480P or 360P names are searched.
            if (listResult.contains("超清")||!containBase){
                if (Arrays.asList(definitons).contains("480P")){
                    text = "480P";
                }else if (Arrays.asList(definitons).contains("360P")){
                    text = "360P";
                }
            }else {
                text = "原画";
            }
        } else if (TextUtils.equals("超清", definition)) {
            if (!containBase_Ali) {
                if (Arrays.asList(definitons).contains("720P")) {
                    text = "720P";
                }
            } else {
                text = "原画";
            }
        }
        // The loop keeps the last match. Level names are expected to be unique, so in practice
        // this is the only match.
        int index = 0;
        for (int i = 0; i < definitons.length; i++) {
            if (TextUtils.equals(text,definitons[i])){
                index = i;
            }
        }
        return index;
    }

    /**
     * 按清晰度名称查找对应清晰度的下标
     */
    private int matchResult1_ali(List<String> listResult,String definition,String[] definitons) {
        // The same lookup for the Ali menu, where qingxidu already holds Chinese labels, so most
        // labels map to themselves. An unknown label gives index 0.
        String text = null;
        if (TextUtils.equals("流畅", definition)) {
            if (Arrays.asList(definitons).contains("流畅") || Arrays.asList(definitons).contains("流畅")){
                text = "流畅";
            }
        } else if (TextUtils.equals("高清", definition)) {
            if (listResult.contains("超清")||!containBase){
                if (Arrays.asList(definitons).contains("高清")|| Arrays.asList(definitons).contains("高清")) {
                    text = "高清";
                }
            }else {
                text = "超清";
            }
        } else if (TextUtils.equals("超清", definition)) {
            if (containBase_Ali||Arrays.asList(definitons).contains("超清")) {
                text = "超清";
            }
        }
        int index = 0;
        for (int i = 0; i < definitons.length; i++) {
            if (TextUtils.equals(text,definitons[i])){
                index = i;
            }
        }
        return index;
    }
    /**
     * 将清晰度标识转换为显示名称
     */
    private String matchResult(List<String> listResult,String definition) {
        // Turns one player level name into a menu label, or null when unknown. Order matters: once
        // a base level exists and no "超清" has been seen yet, names past 480P, including "720P",
        // map to "高清".
        String text = null;
        if (TextUtils.equals("240P", definition)) {
            text = "流畅";
        } else if (TextUtils.equals("144P", definition)) {
            text = "流畅";
        } else if (TextUtils.equals("360P", definition)) {
            text = "高清";
        } else if (TextUtils.equals("480P", definition)) {
            text = "高清";
        } else if (!listResult.contains("超清") && containBase && !TextUtils.equals("原画", definition)) {
            text = "高清";
        } else if (TextUtils.equals("720P", definition)) {
            text = "超清";
        } else if (containBase&&TextUtils.equals("原画", definition)){
            text = "超清";
        }


        return text;
    }
    /**
     * for ali
     * @param definition
     * @return
     */
    private String matchResult_ali(List<String> listResult,String definition) {
        // Ali counterpart: "流畅", "高清" and "超清" map to themselves. Unknown names map to "高清" only
        // when a base level exists and no "超清" was seen. Otherwise, including for "LD", the result
        // is null.
        String text = null;
         if (TextUtils.equals("流畅",definition) || TextUtils.equals("流畅",definition)) {
            text = "流畅";
        } else if (TextUtils.equals("高清",definition) || TextUtils.equals("高清",definition)) {
            text = "高清";
        } else if (!listResult.contains("超清") && containBase && !TextUtils.equals("原画", definition)) {
            text = "高清";
        } else if (TextUtils.equals("超清", definition)) {
             text = "超清";
         }
        return text;

    }

    /**
     * Does nothing when controls are disabled. Otherwise it shows the bar and refreshes progress,
     * restarts message 2 immediately, and schedules message 3 to hide after durationMillis. A
     * value of 0 keeps the controls up until hidden by other means.
     */
    public void showMediaController(int durationMillis) {
        if (!isControlShow) {
            return;
        }

        if (mMediaControllerView != null) {
            mMediaControllerView.setVisibility(View.VISIBLE);
        }
        // The top bar, right column, chapter and thumbnail entries, and the lock button appear
        // only in landscape. Chapter and thumbnails follow the flags passed to setVisibility.
        if (mRight_controller != null && isFullScreen()) {
            if (mRlCommon_top != null) {
                mRlCommon_top.setVisibility(View.VISIBLE);
            }
            mRight_controller.setVisibility(View.VISIBLE);
            if (chapterIsShow){
                mRlChapter.setVisibility(View.VISIBLE);
            }else {
                mRlChapter.setVisibility(View.GONE);
            }
            if (thumbIsShow){
                mRlThumbs.setVisibility(View.VISIBLE);
            }else {
                mRlThumbs.setVisibility(View.GONE);
            }
        }
        if (mLock_screen != null) {
            if (mLock_screen.getVisibility() != View.VISIBLE && isFullScreen()){
                mLock_screen.setVisibility(View.VISIBLE);
            }
        }
        setProgress();
        updatePausePlay();
        // Any pending hide is cancelled first, so each call restarts the countdown instead of
        // stacking several hides.
        mHandler.removeMessages(3);
        mHandler.removeMessages(2);
        mHandler.sendEmptyMessage(2);
        if (durationMillis != 0) {
            mHandler.sendEmptyMessageDelayed(3, durationMillis);
        }
    }

    /**
     * 滑动调节屏幕亮度
     */
    public void changeBrightnessSlide(float slidePercent) {
        // The window brightness −1 (follow system) is treated as 0.5. The result is clamped to
        // 0.01–1.0. For example, 0.5 + 0.2 gives 0.7 and a bar value of 70.
        final WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        current_brightness = getActivity().getWindow().getAttributes().screenBrightness;
        if (current_brightness == -1)
            current_brightness = (float) 0.5;
        float index = current_brightness + slidePercent;
        int index_last = (int) (index * 100);
        params.screenBrightness = index;
        light_frame.bringToFront();
        light_frame.setVisibility(View.VISIBLE);
        light_pb.setVisibility(View.VISIBLE);
        // 调节屏幕亮度
        if (params.screenBrightness > 1.0f) {
            // At the limits the bar is pinned to 100 or 1. The max of 100 is set only in the
            // middle branch.
            params.screenBrightness = 1.0f;
            light_pb.setProgress(100);
        } else if (params.screenBrightness < 0.01f) {
            params.screenBrightness = 0.01f;
            light_pb.setProgress(1);
        } else {
            light_pb.setMax(100);
            light_pb.setProgress(index_last);
        }
        getActivity().getWindow().setAttributes(params);
    }

    /**
     * 滑动调节音量
     */
    public void changeVolumeSlide(float slidePercent) {
        // Swipe fractions are scaled by the maximum volume and accumulated. For example, with a
        // maximum of 15, a slide of 0.1 adds 1.5 steps.
        current_volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        volume_changed += slidePercent * mMaxVolume;
        // The bar percentage includes the unapplied fraction. For example, current 7 plus 1.5 over
        // 15 gives 56, clamped to 0–100.
        int index = (int) (((current_volume + volume_changed) * 100) / mMaxVolume);
        if (index > 100) {
            index = 100;
        } else if (index < 0) {
            index = 0;
        }
        //只有手指在屏幕滑动超过1个单位才改变音量
        if (Math.abs(volume_changed) > 1) {
            // The integer part is applied. For example, (int) 1.5 + 7 gives 8, clamped to 0..max.
            // The remainder is then discarded because the accumulator resets to 0.
            int volume_real = (int) volume_changed + current_volume;
            vol_frame.bringToFront();
            vol_frame.setVisibility(View.VISIBLE);
            vol_pb.setVisibility(View.VISIBLE);
            if (volume_real > mMaxVolume) {
                vol_pb.setProgress(100);
                volume_real = mMaxVolume;
            } else if (volume_real < 0) {
                vol_pb.setProgress(1);
                volume_real = 0;
            } else {
                vol_pb.setProgress(index);
            }
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume_real, 0);
            volume_changed = 0;
        }

    }

    /**
     * Holds the fragment weakly and drops messages once it is gone. Messages are posted from UI
     * callbacks, and codes 1–4 match the uses listed at mHandler.
     */
    private class MessageHandler extends Handler {
        private final WeakReference<JalnorioImageMediaPlayerCommonFragmentVertical> video_fragment_ref;

        MessageHandler(JalnorioImageMediaPlayerCommonFragmentVertical video_fragment) {
            video_fragment_ref = new WeakReference<JalnorioImageMediaPlayerCommonFragmentVertical>(video_fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            JalnorioImageMediaPlayerCommonFragmentVertical frag = video_fragment_ref.get();
            if (video_fragment_ref.get() == null) {
                return;
            }
            long newposition;
            switch (msg.what) {
                // While the loading view is visible, the loading text is rewritten every second.
                // Once it is hidden, the loop stops.
                case 1:
                    if (mDownloadSpeed != null) {
                        mDownloadSpeed.setText("正在加载...");
                    }
                    if (mDownloadSpeed != null && mLoadingView != null && mLoadingView.getVisibility() == View.VISIBLE
                            && mPlayerView != null) {
                        sendEmptyMessageDelayed(1, 1000);
                    } else
                        removeMessages(1);
                    break;
                // Refreshes progress and reports the position. It reschedules every second when a
                // buffering handler is set. Otherwise it reschedules only while the controls are
                // visible, aligned to the next whole second.
                case 2:
                    newposition = frag.setProgress();

                    if (mSeekToHandler != null) {
                        mSeekToHandler.afterSeekTo((int) newposition);
                    }
                    if (!frag.mDragging && mBufferingUpdateHandler != null) {
                        sendMessageDelayed(obtainMessage(2), 1000);
                    } else {
                        if (!frag.mDragging && frag.mMediaControllerView.getVisibility() == View.VISIBLE) {
                            // For example, a position of 12300 ms gives a delay of 700 ms, so the
                            // time display ticks on second boundaries.
                            sendMessageDelayed(obtainMessage(2), 1000 - (newposition % 1000));
                        }
                    }
                    break;
                case 3:
                    frag.hideMediaController();
                    break;
                case 4:
                    frag.start();
                    break;
            }
        }
    }

    /**
     * Reports "hidden" to the callback and hides the bars. Message 2 is not removed here. It stops
     * on its own at its next run because the controller is no longer visible, unless a buffering
     * handler is set.
     */
    public void hideMediaController() {
        if (control_callBack != null){
            control_callBack.control_isShow(false);
        }
        if (mMediaControllerView != null) {
            mMediaControllerView.setVisibility(View.INVISIBLE);
        }
        if (mRlCommon_top != null) {
            mRlCommon_top.setVisibility(View.INVISIBLE);
        }
        if (mRight_controller != null) {
            mRight_controller.setVisibility(View.INVISIBLE);
        }
        // The lock button is GONE rather than INVISIBLE, which is what showMediaController checks
        // for before showing it again in landscape.
        if (mLock_screen != null) {
            if (mLock_screen.getVisibility() != View.GONE)
            mLock_screen.setVisibility(View.GONE);
        }

    }

    /**
     * Called on finger release to clear the brightness and volume overlays shown during vertical
     * swipes.
     */
    public void hideAutoImage() {
        light_frame.setVisibility(View.INVISIBLE);
        light_pb.setVisibility(View.INVISIBLE);
        vol_frame.setVisibility(View.INVISIBLE);
        vol_pb.setVisibility(View.INVISIBLE);
    }


    /**
     * Replaces the handler and formatter created at field initialisation, registers the
     * connectivity receiver on the activity (onDestroy unregisters it), and starts the orientation
     * helper.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new MessageHandler(this);
        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        // 动态监听网络变化
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mReceiver = new NetWorkBroadCastReceiver();
        getActivity().registerReceiver(mReceiver, intentFilter);
        // mActivity is kept for onOrientationChanged, which returns early while it is null or
        // finishing.
        mActivity = (Activity) ContextUtils.getContext(getActivity());
        mOr = new OrientationHelper(ContextUtils.getContext(getActivity()));
        mOr.enable();
        mOr.setOnOrientationChangeListener(this);

        mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // The maximum music-stream volume, which changeVolumeSlide uses as its scale. It is read
        // once, here.
        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }
    /**
     * Receives the total duration from onPrepared.
     */
    private MCTimeInterface timeInterface;
    public void setMCTimeListener(MCTimeInterface timeInterface){
        this.timeInterface = timeInterface;
    }
    /**
     * Notified from onCompletion with the final position and duration.
     */
    private SFPPlayComplete complete;
    public void setCompleteListener(SFPPlayComplete complete){
        this.complete = complete;
    }
    public void setSFPbtnOnClickListener(SFPbtnOnClickListener sfpbtnOnClickListener) {
        this.sfpbtnOnClickListener = sfpbtnOnClickListener;
    }
    public void setSFPMediaPlayerListener(SFPMediaPlayerListener mPlayerViewListener) {
        this.mPlayerViewListener = mPlayerViewListener;
    }
    private OrientationHelper mOr;
    /**
     * Inflates the real view into the container and rebinds every view field and listener to it.
     * It also reads the theme colour that the menus use to highlight the current choice.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = (FrameLayout) inflater.inflate(R.layout.jalnorio_image_player_common_fragment, container, false);
        initViews();
        initEvents();
        themeColor = com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil.getStringData(getActivity(), "THEMECOLOR", "");
        return mRootView;
    }


    /**
     * Stored and returned only. This class does not otherwise read it.
     */
    private int parentViewId;

    public int getParentViewId() {
        return parentViewId;
    }

    public void setParentViewId(int parentViewId) {
        this.parentViewId = parentViewId;
    }

    /**
     * Stored for showMediaController, which shows the chapter and thumbnail entries in landscape
     * only when these flags are true.
     */
    public void setVisibility(boolean chapterIsShow, boolean thumbIsShow) {
        this.chapterIsShow = chapterIsShow;
        this.thumbIsShow = thumbIsShow;
    }

    /**
     * Returns early when there is no root. Otherwise it looks up every view, posts the default
     * cover image to the UI thread, creates an MP4 player view when none exists yet, and hides the
     * no-Wi-Fi overlay.
     */
    @SuppressLint("WrongViewCast")
    public void initViews() {
        if (mRootView == null) {
            return;
        }
        json_surface_view = (SurfaceView) mRootView.findViewById(R.id.json_surface_view);
        ali_surface_view = (SurfaceView) mRootView.findViewById(R.id.ali_surface_view);
        mp4_surface_view = (VideoView) mRootView.findViewById(R.id.mp4_surface_view);
        image_surface_view = (ImageView) mRootView.findViewById(R.id.image_surface_view);

        mLoadingView = mRootView.findViewById(R.id.loadingView);
        mDownloadSpeed = (TextView) mRootView.findViewById(R.id.download_speed);

        mBackGroundView = mRootView.findViewById(R.id.backgroundView);
        mBackGroundView.setVisibility(View.VISIBLE);

        ThreadManager.postTaskToUIHandler(new Runnable() {
            @Override
            public void run() {
                ImageLoaderUtil.showImage((Activity) ContextUtils.getContext(getActivity()), getImageView(), "", R.drawable.jalnorio_mediaplayer_default_bg);
            }
        });

        mMediaControllerView = mRootView.findViewById(R.id.mediacontroller);
        mEndTime = (TextView) mRootView.findViewById(R.id.mediacontroller_time_total);
        mCurrentTime = (TextView) mRootView.findViewById(R.id.mediacontroller_time_current);
        mPlayPauseButton = (ImageButton) mRootView.findViewById(R.id.mediacontroller_play_pause);
        mProgress = (ProgressBar) mRootView.findViewById(R.id.mediacontroller_seekbar);
        mFullScreen = (ImageButton) mRootView.findViewById(R.id.mediacontroller_fullscreen);
        mSeekInfo = (TextView) mRootView.findViewById(R.id.seekInfo);
        mPlayNext = (ImageButton) mRootView.findViewById(R.id.mediacontroller_play_next);
        progressPaint = (AnnProgress)mRootView.findViewById(R.id.progress_sfp);

        // The existing view is kept when initViews runs a second time from onCreateView, so the
        // player created earlier is reused.
        if (mPlayerView == null) {
            mPlayerView = new JalnorioMp4PlayerView(getActivity(), mp4_surface_view);
        }

       // Off Wi-Fi without the allow-switch preference, floating-mode taps cannot restore the
       // window until the user taps the no-Wi-Fi overlay.
       if (!MCNetwork.isWifiContected(ContextUtils.getContext(getActivity())) &&
               !SharedPreferencesUtil.getBooleanData(BaseConstants.mainActivity, ConstantConfig.ALLOWSWITCH,false)) {
            canZoom = false;
        } else {
            canZoom = true;
        }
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
        mRlThumbs = (RelativeLayout ) mRootView.findViewById(R.id.rl_thumbs);
        if (BaseConstants.isCache){
            mTvResolution.setText("本地");
        }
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

       // On notched screens the lock button is shifted right by the notch height so that it stays
       // reachable.
       if (getActivity()!= null&&AndroidLiuHaiUtils.hasNotchScreen(getActivity())){
           FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mLock_screen.getLayoutParams();
           layoutParams.leftMargin = AndroidLiuHaiUtils.getNotchScreenHeight(getActivity());
           mLock_screen.setLayoutParams(layoutParams);
       }

        mRl_notWifiStatu = (RelativeLayout) mRootView.findViewById(R.id.rl_notWifiStatu);
        tv_wifi_set = (TextView) mRootView.findViewById(R.id.tv_wifi_set);
        mRl_notWifiStatu.setVisibility(View.GONE);
        tv_wifi_set.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPlayerView != null){
            // Playback resumes on return unless the user had paused it. BaseConstants.isPaused is
            // shared with every other player.
            if (!BaseConstants.isPaused){
                start();
            }
            updatePausePlay();
        }
    }

    /**
     * The icon is refreshed before pausing, so it reflects the state at the moment the fragment
     * left the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mPlayerView != null){
            updatePausePlay();
            pause();
        }
    }

    // 根据传感器角度切换屏幕方向
    @Override
    public void onOrientationChanged(int orientation) {
        // Maps sensor degrees to orientation requests. It does nothing when auto-rotate is off.
        // Only readings within 10° of 0, 90 or 270 count, so readings near a boundary do not flip
        // back and forth. For example, 85° gives reverse landscape.
        final Activity activity = mActivity;
        if (activity == null || activity.isFinishing()) {
            return;  //activity不存在，直接返回
        }

        // If the auto-rotate setting cannot be read, the stack trace is printed and the method
        // goes on as if rotation were enabled.
        try {
            //判断是否开启了自动旋转
            if (Settings.System.getInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) == 0) {
                return;
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        int lastOrientation = mOrientation;

        // An unknown reading resets the bucket, so the next valid reading is always applied.
        if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
            mOrientation = OrientationEventListener.ORIENTATION_UNKNOWN;
            return;
        }
        // 确保与90/270相差不超过10度，不然不允许改变当前方向（用于避免临界角度让方向抖动的感觉）
        if (orientation > 350 || orientation < 10) { // 正向
            // A landscape request made by the full-screen button holds while the sensor still
            // reads the portrait bucket it had before, so the button's choice is not undone at
            // once.
            if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && lastOrientation == 0) {
                return;
            }
            if (mOrientation == 0) {
                return;
            }
            mOrientation = 0;
            onOrientationPortrait(activity); //默认处理

        } else if (orientation > 80 && orientation < 100) { // 反向横屏
            if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && lastOrientation == 90) {
                return;
            }
            if (mOrientation == 90) {
                return;
            }
            mOrientation = 90;
            onOrientationReverseLandscape(activity); //默认处理

        } else if (orientation > 260 && orientation < 280) { // 正向横屏
            if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT &&
                    lastOrientation == 270) {
                return;
            }
            if (mOrientation == 270) {
                return;
            }
            mOrientation = 270;
            onOrientationLandscape(activity); //默认处理
        }
    }

    // 当方向为横屏时的处理
    protected void onOrientationLandscape(Activity activity) {
        // Subclasses may replace these three handlers. The defaults only request the matching
        // activity orientation.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    // 当方向为竖直的时的处理
    protected void onOrientationPortrait(Activity activity) {
        // Portrait is requested only while unlocked and while BaseConstants.Cache_Image is set.
        // Otherwise the screen stays as it is.
        if (screenIsLock) return;
        if (BaseConstants.Cache_Image){
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    // 当方向为反向横屏时的处理
    protected void onOrientationReverseLandscape(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
    }

    /**
     * Unregisters the receiver, stops the orientation helper, and cancels both timers and their
     * tasks. Nulling them lets startTaskRecord and startSeekTimer create new ones.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(mReceiver);
        if (mOr != null) {
            mOr.disable();
        }

        if (taskRecord != null) {
            taskRecord.cancel();
            taskRecord = null;
        }
        if (timerRecord != null) {
            timerRecord.cancel();
            timerRecord = null;
        }
        if (seekTask != null) {
            seekTask.cancel();
            seekTask = null;
        }
        if (seekTimer != null) {
            seekTimer.cancel();
            seekTimer = null;
        }
    }

    /**
     * 每秒回调一次当前播放进度
     */
    private TimerTask seekTask;
    /**
     * Created once and reused. Each startSeekTimer call cancels only the previous task.
     */
    private Timer seekTimer;
    /**
     * Every second, starting immediately on the timer thread, reports this player's position. It
     * reports the paired player's position when this one is at 0, and nothing when both are 0.
     */
    public void startSeekTimer() {
        if (seekTask != null) {
            seekTask.cancel();
        }
        seekTask = new TimerTask() {
            @Override
            public void run() {
                if (mSeekToHandler!= null){
                    if (mPlayerView.getCurrentPosition()>0){
                        mSeekToHandler.afterSeekTo(mPlayerView.getCurrentPosition());
                    }else if (getBindVideo()!= null&&getBindVideo().mPlayerView.getCurrentPosition()>0){
                        mSeekToHandler.afterSeekTo(getBindVideo().mPlayerView.getCurrentPosition());
                    }
                }
            }
        };
        if (seekTimer == null) {
            seekTimer = new Timer();
        }
        seekTimer.schedule(seekTask, 0, 1000);
    }
    /**
     * Raises the controller bar above sibling views, such as surfaces added later.
     */
    public void bringMediaControlToFront() {
        if (mMediaControllerView != null) {
            mMediaControllerView.bringToFront();
        }
    }

    /**
     * The views are raised in order, so the Wi-Fi settings text ends on top, above the overlay and
     * the lock button.
     */
    public void bringNoWifiToFont(){
        if (mLock_screen != null){
            mLock_screen.bringToFront();
        }
        if (mRl_notWifiStatu != null){
            mRl_notWifiStatu.bringToFront();
        }
        if (tv_wifi_set != null){
            tv_wifi_set.bringToFront();
        }
    }
    /**
     * The right-hand column is raised only in landscape, the only orientation in which it is
     * shown.
     */
    public void bringRightToFont(){
        if (mRight_controller!= null&&isFullScreen()){
            mRight_controller.bringToFront();
        }
    }

    /**
     * False when no controller view was found.
     */
    public boolean mediaControlIsShow() {
        if (mMediaControllerView == null) {
            return false;
        }
        return mMediaControllerView.getVisibility() == View.VISIBLE;
    }

    public boolean isControlShow() {
        return isControlShow;
    }

    public void setControlShow(boolean controlShow) {
        isControlShow = controlShow;
    }

    public boolean isCanDrag() {
        return isCanDrag;
    }

    public void setCanDrag(boolean canDrag) {
        isCanDrag = canDrag;
    }

    /**
     * Reads the current configuration each time. Full screen here means landscape, however it was
     * entered.
     */
    public boolean isFullScreen() {
        return ContextUtils.getContext(getActivity()).getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Sets the background of the play-next button, which updateControlView keeps hidden in both
     * orientations.
     */
    public void setSwitchSizeLogo(int logoRes) {
        mPlayNext.setBackgroundResource(logoRes);
    }

    /**
     * On notched screens the title is pushed down by 17 px.
     */
    public void setmTopTitle(String title) {
        if (mTvCommon_title != null){
            mTvCommon_title.setText(title);
            if (AndroidLiuHaiUtils.hasNotchScreen(getActivity())){
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTvCommon_title.getLayoutParams();
                layoutParams.topMargin = 17;
                mTvCommon_title.setLayoutParams(layoutParams);
            }
        }
    }

    public void setPlayNextHandler(PlayNextHandler l) {
        mPlayNextListener = l;
    }

    public void setSaveSFPRecordListener(SFPSaveRecordInterface saveRecordInterface){
        this.saveRecordInterface = saveRecordInterface;
    }
    /**
     * Read in onPrepared: with Wi-Fi and this flag on, playback starts as soon as the player is
     * ready.
     */
    public void setAutoStart(boolean playWhenReady) {
        mPlayWhenReady = playWhenReady;
    }

    public void setSeekComplete(SeekComplete seekcomplete) {
        seekComplete = seekcomplete;
    }

    public void setStartSeek(StartSeek mstartSeek) {
        startSeek = mstartSeek;
    }

    public void setSeekToHandler(SeekToHandler mSeekToHandler) {
        this.mSeekToHandler = mSeekToHandler;
    }

    /**
     * Forwards the server list to whichever player view is current, so a later view change does
     * not carry it over.
     */
    public void setServices(String[] serviceaddress) {
        mPlayerView.setServers(serviceaddress);
    }

    public void setDoubleSpeed(String[] doubleSpeed) {
        this.doubleSpeed = doubleSpeed;
    }

    /**
     * The portrait drag limit, in dp, used by the floating-mode move handler.
     */
    public void setHeight(double height) {
        this.height = height;
    }

    /**
     * Read by onProgressChanged to collapse recorded segments, and cleared there and in
     * onStartTrackingTouch.
     */
    private boolean onSeekcomplte;
    public JalnorioImageMediaPlayerCommonFragmentVertical getBindVideo() {
        return bindVideo;
    }
    public void setBindVideo(JalnorioImageMediaPlayerCommonFragmentVertical video) {
        bindVideo = video;
    }
    /**
     * The replay icon is not shown in floating mode, and it is not set again when already visible.
     */
    public void setReplay(){
        if (mIvReplay.getVisibility() != View.VISIBLE){
            if (!isCanDrag){
                mIvReplay.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * Hides the icon only when it is visible. Called on buffering for this fragment and the paired
     * one.
     */
    public void removeReplay(){
        if (mIvReplay.getVisibility() == View.VISIBLE){
            mIvReplay.setVisibility(View.GONE);
        }
    }

    public void setControllerViewisShowCallBack(ControllerViewisShowCallBack control_cal) {
        this.control_callBack = control_cal;
    }

    public void setSetStartTimeListener(SetStartTime setStartTime){
        this.setStartTime = setStartTime;
    }

    // 清空播放消息队列
    public void release() {
        // Stops the progress and hide messages before releasing the player, so neither runs
        // against a released view. The timers are left for onDestroy.
        mHandler.removeMessages(2);
        mHandler.removeMessages(3);
        mPlayerView.release();
    }

    /**
     * Valid only after layout. It is 0 before the first measure pass.
     */
    public int getMediaControllerHeight() {
        return mMediaControllerView.getMeasuredHeight();
    }

    /**
     * Plays with a segment runner. Unlike preparePlay, it leaves the static play_url unchanged.
     */
    public void preparePlayisCache(String playUrl, JalnorioSegDownloadTaskRunner jalnorioSegDownloadTaskRunner, boolean isTeacherScreen) {
        play(playUrl, jalnorioSegDownloadTaskRunner, isTeacherScreen);
    }

    public boolean isJsonPlayUrl() {
        return isJson;
    }

    public boolean isM3U8PlayUrl() {
        return isM3U8;
    }

    /**
     * Receives the position and duration at completion, in milliseconds.
     */
    public interface SFPPlayComplete{
        void complete(long position,long duration);
    }

    /**
     * Stores the URL in the static play_url shared with every instance, then loads it.
     */
    public void preparePlay(String playUrl, boolean isTeacherScreen) {
        play_url = playUrl;
        play(playUrl, null, isTeacherScreen);
    }
    /**
     * Chooses the player view from the static play_url, so preparePlay must have set it first. A
     * URL matching none of the patterns keeps the current view.
     */
    public void preparePlayImage(String playUrl, boolean isTeacherScreen) {
        mRl_notWifiStatu.bringToFront();
        // "json" and "m3u8" are matched anywhere in the URL, while MP4 must be at the very end, so
        // "x.mp4?t=1" matches no branch here.
        if (!TextUtils.isEmpty(play_url)&&play_url.contains("json")) {
            isJson = true;
            isM3U8 = false;
            mPlayerView = new JalnorioJSONPlayerView(getActivity(), json_surface_view);
        } else if (!TextUtils.isEmpty(play_url)&&play_url.contains("m3u8")) {
            isJson = false;
            isM3U8 = true;
            mPlayerView = new JalnorioAliPlayerView(getActivity(), ali_surface_view, null);
        } else if (!TextUtils.isEmpty(play_url)&&play_url.endsWith("mp4")) {
            isJson = false;
            isM3U8 = false;
            mPlayerView = new JalnorioMp4PlayerView(getActivity(), mp4_surface_view);
        }
        // Installs the swipe and tap listener on the root, so gestures work once a view is chosen.
        mRootView.setOnTouchListener(mOnTouchListener);
    }

    /**
     * Loads a URL, or, when the URL is empty, a segment runner. Re-requesting the item already
     * loaded only resumes this player and the paired one.
     */
    public void play(String playUrl, JalnorioSegDownloadTaskRunner jalnorioSegDownloadTaskRunner, boolean isTeacherScreen) {
        if (!TextUtils.isEmpty(playUrl)) {
            this.isTeacherScreen = isTeacherScreen;
            // Same URL as the current one: playback resumes without reloading.
            if (playingUrl != null && playingUrl.equals(playUrl)) {
                mPlayerView.start();
                if (bindVideo != null && bindVideo.getVideoView() != null) {
                    bindVideo.getVideoView().start();
                }
                return;
            }

            // The URL is recorded before any loading, so a repeat call while blocked on mobile
            // data only resumes.
            playingUrl = playUrl;

            // Loads right away for cached content, Wi-Fi (onPrepared starts it when autoplay is
            // on), mobile data after the user agreed, or the allow-switch preference.
            if (BaseConstants.isCache || MCNetwork.isWifiContected(getActivity()) ||
                        (!MCNetwork.isWifiContected(getActivity()) && userIsClick)
                        || SharedPreferencesUtil.getBooleanData(BaseConstants.mainActivity, ConstantConfig.ALLOWSWITCH, false)){
                // Loads at once for cache, Wi-Fi, consent off Wi-Fi, or the allow-switch
                // preference. onPrepared then decides whether playback starts by itself.
                setVideoPath(playUrl, null);
            } else {
                // Blocked on mobile data: the item still loads, but the overlay is raised and the
                // controls hidden, unless in floating mode. onPrepared will not start it until the
                // user consents.
                if (!userIsClick) {
                    mRl_notWifiStatu.bringToFront();
                    setVideoPath(playUrl, null);
                    if (!isCanDrag) {
                        if (!BaseConstants.isCache){
                            mRl_notWifiStatu.setVisibility(View.VISIBLE);
                            tv_wifi_set.setVisibility(View.VISIBLE);
                        }else {
                            mRl_notWifiStatu.setVisibility(View.GONE);
                            tv_wifi_set.setVisibility(View.GONE);
                        }
                        hideMediaController();
                    }
                }
            }
        } else {
            this.isTeacherScreen = isTeacherScreen;
            // With an empty URL the runner's identity decides whether this is a resume. The runner
            // is stored only when loading is allowed.
            if (this.jalnorioSegDownloadTaskRunner != null && this.jalnorioSegDownloadTaskRunner.equals(jalnorioSegDownloadTaskRunner)) {
                mPlayerView.start();
                if (bindVideo != null && bindVideo.getVideoView() != null) {
                    bindVideo.getVideoView().start();
                }
                return;
            }
            // Same network rules as above, except that the cache flag is not consulted on this
            // path.
            if (MCNetwork.isWifiContected(getActivity()) ||
                    (!MCNetwork.isWifiContected(getActivity()) && userIsClick)
                    || SharedPreferencesUtil.getBooleanData(BaseConstants.mainActivity, ConstantConfig.ALLOWSWITCH, false)) {
                this.jalnorioSegDownloadTaskRunner = jalnorioSegDownloadTaskRunner;
                setVideoPath(playUrl, jalnorioSegDownloadTaskRunner);
            } else {
                if (!userIsClick) {
                    mRl_notWifiStatu.bringToFront();
                    setVideoPath(playUrl, jalnorioSegDownloadTaskRunner);
                    if (!isCanDrag) {
                        if (!BaseConstants.isCache) {
                            mRl_notWifiStatu.setVisibility(View.VISIBLE);
                            tv_wifi_set.setVisibility(View.VISIBLE);
                        } else {
                            mRl_notWifiStatu.setVisibility(View.GONE);
                            tv_wifi_set.setVisibility(View.GONE);
                        }
                        hideMediaController();
                    }
                }
            }
        }
    }

    /**
     * The last URL passed to play. replay restarts only when it is non-empty.
     */
    private String playingUrl = null;

    /**
     * Marks the player not ready, swaps in the right view through initBeforePlay, and loads the
     * same source into the paired player. It then starts the 2 s sync task.
     */
    public void setVideoPath(String playUrl, JalnorioSegDownloadTaskRunner jalnorioSegDownloadTaskRunner) {
        // Cleared until the next onPrepared.
        isPreparedForPlayer = false;
        mBackGroundView.setVisibility(View.GONE);
        initBeforePlay(playUrl, jalnorioSegDownloadTaskRunner);


        // mPlayerView must be read after initBeforePlay, because that call may replace it.
        mPlayerView.setVideoPath(jalnorioSegDownloadTaskRunner, playUrl, sub);
        if (getBindVideo() != null){
            getBindVideo().mPlayerView.setVideoPath(jalnorioSegDownloadTaskRunner,playUrl,sub);
        }
        startTaskRecord();
    }

    /**
     * Loads a URL into the current view as m3u8 with no subtitle. It skips initBeforePlay and does
     * not touch the paired player.
     */
    public void setVideoPath_Zoom(String playUrl) {
        isPreparedForPlayer = false;
        mBackGroundView.setVisibility(View.GONE);
        mPlayerView.setType("m3u8");
        mPlayerView.setVideoPath(null, playUrl,"");
        startTaskRecord();
    }

    /**
     * Position in milliseconds, passed straight to the current view.
     */
    public void seekTo(int seektime) {
        mPlayerView.seekTo(seektime);
    }

    /**
     * Restarts from 0 when something has been played, after telling the button listener. seekTime
     * is reset so overlay segments start from 0.
     */
    public void replay() {
        if (!TextUtils.isEmpty(playingUrl)) {
            if (sfpbtnOnClickListener != null){
                sfpbtnOnClickListener.replay();
            }

            // The player's own seek time is reset as well, because setSeekTime forwards it.
            setSeekTime("0");
            mPlayerView.seekTo(0);
            start();
        }
    }
    // 播放器播放开始
    public void start() {
        // Re-enables the seek bar and play button that onError may have disabled, and marks
        // playback as started.
        mProgress.setEnabled(true);
        isStart = true;
        mPlayPauseButton.setEnabled(true);
        mPlayerView.start();
    }
    /**
     * Reflects only this fragment's player. Use the paired fragment for its own state.
     */
    public boolean isPlaying() {
        return mPlayerView.isPlaying();
    }
    // 播放器暂停
    public void pause() {
        // Also hides the loading view so that it does not stay up over a paused picture.
        mPlayerView.pause();
        mLoadingView.setVisibility(View.GONE);
    }

    /**
     * Clears isStart, so an error after this point disables the controls instead of showing a
     * toast.
     */
    public void stop() {
        isStart = false;
        mPlayerView.stop();
        mLoadingView.setVisibility(View.GONE);
    }

    public void setFullScreenHandler(FullScreenHandler l) {
        mFullScreenHandler = l;
    }
    public void setFromUser(boolean fromUser) {
        isFromUser = fromUser;
    }

    /**
     * Notifies the handler before restyling. Styling follows the current configuration, not a
     * stored toggle.
     */
    public void toggleFullScreen() {
        if (mFullScreenHandler != null) {
            mFullScreenHandler.afterToggleFullScreen(this);
        }
        updateControlView(isFullScreen());
    }

    /**
     * This class only checks whether one is set. Its presence makes message 2 reschedule every
     * second even while the controls are hidden.
     */
    public void setOnBufferingUpdate(BufferingUpdateHandler l) {
        mBufferingUpdateHandler = l;
    }

    // 在surfaceview显示之前设置一些属性
    public void initBeforePlay(String url, JalnorioSegDownloadTaskRunner jalnorioSegDownloadTaskRunner) {
        // Strips any query string before testing the extension. For example, "a/b.m3u8?t=1"
        // becomes "a/b.m3u8".
        if (url.contains("?")) {
            url = url.substring(0, url.indexOf("?"));
        }
        // A ".json" URL or any segment runner selects the JSON view. "m3u8" or ".mp4" selects the
        // Ali view. Anything else leaves the view and surfaces unchanged.
        if (url.endsWith(".json") || jalnorioSegDownloadTaskRunner != null) {
            isJson = true;
            isM3U8 = false;
            // A view is replaced only when its type is wrong, and the old one is released first.
            // The new view gets the shared callbacks.
            if (mPlayerView == null || !(mPlayerView instanceof JalnorioJSONPlayerView)) {
                if (mPlayerView != null) {
                    mPlayerView.release();
                }
                mPlayerView = new JalnorioJSONPlayerView(getActivity(), json_surface_view);
                // BaseConstants.is is shared, so only the first JSON view created anywhere
                // receives the subtitle view.
                if (tv_subtitle != null&&!BaseConstants.is) {
                    mPlayerView.setTV_Sub(tv_subtitle);
                    BaseConstants.is = true;
                }
                mPlayerView.setPlayerViewListener(playerViewListener);
            }
            // Exactly one surface is visible, matching the chosen view. The gesture listener is
            // attached again each time.
            json_surface_view.setVisibility(View.VISIBLE);
            mp4_surface_view.setVisibility(View.GONE);
            ali_surface_view.setVisibility(View.GONE);
            mRootView.setOnTouchListener(mOnTouchListener);

        } else if (url.endsWith("m3u8") || url.endsWith(".mp4")) {
            // MP4 files also go to the Ali view here. isM3U8 is true for both.
            isJson = false;
            isM3U8 = true;
            if (mPlayerView == null || !(mPlayerView instanceof JalnorioAliPlayerView)) {
                if (mPlayerView != null) {
                    mPlayerView.release();
                }
                mPlayerView = new JalnorioAliPlayerView(getActivity(), ali_surface_view, null);
                mPlayerView.setPlayerViewListener(playerViewListener);
                // The Ali subtitle is attached only while BaseConstants.is is still false.
                if (sanfenping_subtitle_ali != null&&!BaseConstants.is) {
                    mPlayerView.setAli_Subtitle(sanfenping_subtitle_ali);
                }

            }
            json_surface_view.setVisibility(View.GONE);
            mp4_surface_view.setVisibility(View.GONE);
            ali_surface_view.setVisibility(View.VISIBLE);
            mRootView.setOnTouchListener(mOnTouchListener);
        }
    }
    //使用阿里的字幕展示
    public void SetCustomSubTitle(SubtitleView subtitle2){
        // Used by initBeforePlay when it creates an Ali player view.
        this.sanfenping_subtitle_ali = subtitle2;
    }
    /**
     * Passed with the URL on the next setVideoPath.
     */
    public void setSubTitle(String s) {
        this.sub = s;
    }

    /**
     * Leaving landscape clears the static lock. Both fragments are made visible again and any open
     * menu is dismissed, since it was sized for the old orientation. Then the controls are
     * restyled.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (isFullScreen()){
            mIvLock_screen.setVisibility(View.VISIBLE);
        }else {
            screenIsLock = false;
            mIvLock_screen.setImageDrawable(getResources().getDrawable(R.drawable.player_unlock));
            mIvLock_screen.setVisibility(View.GONE);
        }
        // Undoes a hide made by the mini-screen button on this fragment and on the paired one,
        // which must be set.
        if (getView().getVisibility()!=View.VISIBLE){
            getView().setVisibility(View.VISIBLE);
            getVideoView().getCurrentView().setVisibility(View.VISIBLE);
        }
        if (bindVideo.getView().getVisibility()!=View.VISIBLE){
            bindVideo.getView().setVisibility(View.VISIBLE);
            bindVideo.getVideoView().getCurrentView().setVisibility(View.VISIBLE);
        }
        if (menu_window!= null){
            menu_window.dismiss();
        }
        if (menu_definition_window!= null){
            menu_definition_window.dismiss();
        }
        updateControlView(isFullScreen());
    }

    /**
     * Only raises the loading view above its siblings. Its visibility is left unchanged.
     */
    public void setMLoadingViewVisblity() {
        if (mLoadingView != null) {
            mLoadingView.bringToFront();
        }
    }

    /**
     * 网络变化的监听
     */
    public class NetWorkBroadCastReceiver extends BroadcastReceiver {
        /**
         * Reacts to connectivity broadcasts for this fragment. The position is captured first so
         * that playback can resume from it.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                if (mPlayerView == null) {
                    return;
                }
                currentPosition = mPlayerView.getCurrentPosition();

                // Broadcasts that arrive while the app is in the background are ignored after the
                // position is captured.
                if (!BaseConstants.isAppOnForeground){
                    return;
                }
                // With a network or cache, playback may resume when cached, on Wi-Fi or with
                // allow-switch. On mobile data under allow-switch a toast says so.
                if (MCNetwork.checkedNetwork(BaseConstants.mainActivity) || BaseConstants.isCache) {
                    if (BaseConstants.isCache || MCNetwork.isWifiContected(BaseConstants.mainActivity) ||
                            SharedPreferencesUtil.getBooleanData(BaseConstants.mainActivity, ConstantConfig.ALLOWSWITCH,false)) {

                        if (!BaseConstants.isCache && !MCNetwork.isWifiContected(BaseConstants.mainActivity)
                                && SharedPreferencesUtil.getBooleanData(BaseConstants.mainActivity, ConstantConfig.ALLOWSWITCH,false)){
                            VideoToastUtils.getInstance().showBottomToast(BaseConstants.mainActivity,"当前正在使用流量播放");
                        }
                        // Resuming respects a user pause. With a position of 0, playback starts
                        // without seeking.
                        if (currentPosition != 0) {
                            if (!BaseConstants.isPaused) {
                                seekTo(currentPosition);
                                start();
                            }
                        } else {
                            if (!BaseConstants.isPaused) {
                                start();
                            }
                        }

                        mRl_notWifiStatu.setVisibility(View.GONE);
                        tv_wifi_set.setVisibility(View.GONE);
                    } else {
                        // A network exists but is not allowed: pause and, outside floating mode,
                        // show the overlay. With no network at all the overlay stays hidden.
                        pause();
                        if (!isCanDrag) {
                            if (!BaseConstants.isCache){
                                if (MCNetwork.checkedNetwork(BaseConstants.mainActivity)) {
                                    mRl_notWifiStatu.setVisibility(View.VISIBLE);
                                    tv_wifi_set.setVisibility(View.VISIBLE);
                                } else {
                                    mRl_notWifiStatu.setVisibility(View.GONE);
                                    tv_wifi_set.setVisibility(View.GONE);
                                }
                            }else {
                                mRl_notWifiStatu.setVisibility(View.GONE);
                                tv_wifi_set.setVisibility(View.GONE);
                            }

                            hideMediaController();
                        }
                    }
                } else {
                    pause();
                    if (!isCanDrag) {
                        if (!BaseConstants.isCache){
                            if (MCNetwork.checkedNetwork(BaseConstants.mainActivity)) {
                                mRl_notWifiStatu.setVisibility(View.VISIBLE);
                                tv_wifi_set.setVisibility(View.VISIBLE);
                            } else {
                                mRl_notWifiStatu.setVisibility(View.GONE);
                                tv_wifi_set.setVisibility(View.GONE);
                            }
                        }else {
                            mRl_notWifiStatu.setVisibility(View.GONE);
                            tv_wifi_set.setVisibility(View.GONE);
                        }

                        hideMediaController();
                    }
                }
            }
        }
    }

    /**
     * 选择视频清晰度
     */
    public void choiceDefinitionPopWindow() {
        // Guarded so that only one menu is open at a time. Levels come from this player or from
        // the paired one, and at least two are needed to list any. Duplicate labels are skipped.
        if (isShowDefinition == false) {
            List<Map<String, String>> listData = new ArrayList<Map<String, String>>();
            listResult.clear();
            final View view = View.inflate(getActivity(), R.layout.listview_menu, null);
            // 清晰度
            String[] definitons = null;
            if (mPlayerView!= null){
                definitons = mPlayerView.getQualityLevels();
                if (definitons == null){
                    if (getBindVideo()!= null){
                        definitons = getBindVideo().mPlayerView.getQualityLevels();
                    }
                }
            }
            if (definitons != null&& definitons.length >= 2) {
                for (int i = 0; i < definitons.length; i++) {
                    Map<String, String> m = new HashMap<String, String>();
                    // Example: levels ["240P","480P","原画"] on a first open map to 流畅, 高清 and null.
                    // "原画" sets containBase after it is mapped, so the block below adds "超清".
                    String text = matchResult(listResult, definitons[i]);
                    m.put("DEFINITION", text);
                    if (!TextUtils.isEmpty(text)){
                        if (!listData.contains(m)){
                            listData.add(m);
                        }
                    }
                    listResult.add(text);
                    if (TextUtils.equals(definitons[i],"原画")){
                        containBase = true;
                    }
                }
            }
            // When a base level exists, it fills whichever of "高清" or "超清" the mapped labels lack.
            // baseBelongHD stops it from being offered as "超清" after it has stood in for "高清".
            if (!listResult.contains("高清") && containBase){
                Map<String, String> m = new HashMap<String, String>();
                m.put("DEFINITION", "高清");
                listData.add(m);
                baseBelongHD = true;
            } else if (listResult.contains("高清")&&!listResult.contains("超清")&&containBase&&!baseBelongHD){
                Map<String, String> m = new HashMap<String, String>();
                m.put("DEFINITION", "超清");
                listData.add(m);
                baseBelongHD = false;
            }


            SimpleAdapter adapter = new SimpleAdapter(getActivity()
                    , listData,
                    R.layout.item_text_view,
                    new String[]{
                            "DEFINITION"
                    },
                    new int[]{
                            R.id.onlytextview
                    });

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
                    com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil.saveStringData(getActivity(), "json_def", (String) listData.get(position).get("DEFINITION"));
                    //播放器内置的清晰度
                    if (mPlayerView.getQualityLevels() == null && bindVideo != null) {
                        // Saves the choice as "json_def", maps the label back to a level index,
                        // and applies it to both players. The paired player's levels are used when
                        // this one reports none.
                        setmQuality(matchResult1(listResult, (String) listData.get(position).get("DEFINITION"),bindVideo.mPlayerView.getQualityLevels()), (String) listData.get(position).get("DEFINITION"));
                    } else {
                        setmQuality(matchResult1(listResult, (String) listData.get(position).get("DEFINITION"),mPlayerView.getQualityLevels()), (String) listData.get(position).get("DEFINITION"));
                    }
                }
            });
            // Posted so that the rows exist before highlighting. getChildAt counts visible rows
            // only, so a current choice outside the view is not highlighted.
            listView.post(new Runnable() {
                @Override
                public void run() {
                    String text = null;
                    String[] strings = null;
                    if (mPlayerView!= null){
                        strings = mPlayerView.getQualityLevels();
                        if (strings == null&&getBindVideo()!=null){
                            strings = getBindVideo().mPlayerView.getQualityLevels();
                        }
                        int current;
                        // The paired player's current quality is preferred whenever it is above 0.
                        current = mPlayerView.getCurrentQuality();
                        if (getBindVideo() != null&&getBindVideo().mPlayerView.getCurrentQuality()>0){
                            current = getBindVideo().mPlayerView.getCurrentQuality();
                        }
                        text = matchResult(listResult, strings[current]);
                    }

                    if (!TextUtils.isEmpty(text)){
                        Map<String, String> m = new HashMap<String, String>();
                        m.put("DEFINITION", text);
                        int get = listData.indexOf(m);
                        if (get < 0 || listView.getChildAt(get) == null) {
                            return;
                        }
                        TextView mTextView = (TextView)listView.getChildAt(get).findViewById(R.id.onlytextview);

                        if (themeColor.startsWith("#") && themeColor.length() == 7) {
                            mTextView.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
                        } else {
                            mTextView.setTextColor(getResources().getColor(R.color.theme_color));
                        }
                    }
                }
            });

            // A 300 dp wide panel, full height, anchored top-end. It hides on an outside touch.
            int width = getActivity().getResources().getDimensionPixelSize(R.dimen.player_300_dp);
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            menu_definition_window = new PopupWindow(view, width, height);


            menu_definition_window.setClippingEnabled(false);
            // 这里必须设置为true,才能点击屏幕其他地方让popupwindow自动消失;
            menu_definition_window.setOutsideTouchable(true);
            menu_definition_window.setAnimationStyle(R.style.dialog_anim_from_right_to_left);
            // 要为popWnidow设置一個背景資源,不然動畫效果會出不來;
            menu_definition_window.setBackgroundDrawable(getActivity().getResources().getDrawable(R.color.transparent));
            menu_definition_window.showAtLocation(LayoutInflater.from(getActivity()).inflate(R.layout.listview_menu,null), Gravity.TOP | Gravity.END, 0, 0);
            // 一定要设置这句话
            menu_definition_window.setFocusable(true);
            //沉浸式全屏
            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN|View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            // Reapplies immersive full-screen flags, since opening a popup can bring the system
            // bars back.
            getActivity().getWindow().getDecorView().setSystemUiVisibility(uiOptions);
            isShowDefinition = true;
            // Clearing the flag on dismiss lets the menu open again.
            menu_definition_window.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    isShowDefinition = false;
                }
            });

        }

    }

    /**
     * 选择视频清晰度（阿里播放器）
     */
    public void choiceDefinitionPopWindow_ali() {
        if (isShowDefinition == false) {
            List<Map<String, String>> listData = new ArrayList<Map<String, String>>();
            listResult_ali.clear();
            final View view = View.inflate(getActivity(), R.layout.listview_menu, null);
            // 清晰度
            String[] definitons = null;
            // The Ali menu lists the static qingxidu labels, which are set only by
            // setXmlSectionModel.
            if (mPlayerView!= null){
                definitons = qingxidu;
            }

            if (definitons != null&& definitons.length >= 2) {
                for (int i = 0; i < definitons.length; i++) {
                    Map<String, String> m = new HashMap<String, String>();
                    String text = matchResult_ali(listResult_ali, definitons[i]);
                    m.put("DEFINITION", text);
                    if (!TextUtils.isEmpty(text)){
                        if (!listData.contains(m)){
                            listData.add(m);
                        }
                    }
                    listResult_ali.add(text);
                    if (TextUtils.equals(definitons[i],"原画")){
                        containBase_Ali = true;
                    }
                }


            }
            if (!listResult_ali.contains("高清") && containBase_Ali){
                Map<String, String> m = new HashMap<String, String>();
                m.put("DEFINITION", "高清");
                listData.add(m);
                baseBelongHD_Ali = true;
            } else if (listResult_ali.contains("高清")&&!listResult_ali.contains("超清")&&containBase_Ali&&!baseBelongHD_Ali){
                Map<String, String> m = new HashMap<String, String>();
                m.put("DEFINITION", "超清");
                listData.add(m);
                baseBelongHD_Ali = false;
            }

            SimpleAdapter adapter = new SimpleAdapter(getActivity()
                    , listData,
                    R.layout.item_text_view,
                    new String[]{
                            "DEFINITION"
                    },
                    new int[]{
                            R.id.onlytextview
                    });

            listView = (ListView) view.findViewById(R.id.list_menu);
            listView.setAdapter(adapter);
            // Captured for the click handler, which maps the chosen label back to a position in
            // this array.
            final String[] finalDefinitions = definitons;
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    TextView tv = (TextView) view.findViewById(R.id.onlytextview);
                    if (themeColor.startsWith("#") && themeColor.length() == 7) {
                        tv.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
                    } else {
                        tv.setTextColor(getResources().getColor(R.color.theme_color));
                    }
                    // Saves the label under "_currentDefination". updateControlView and the
                    // highlight pass read it back.
                    com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil.saveStringData(getActivity(), "_currentDefination", (String) listData.get(position).get("DEFINITION"));
                    menu_definition_window.dismiss();
                    setmQuality_ali(matchResult1_ali(listResult_ali, (String) listData.get(position).get("DEFINITION"), finalDefinitions), (String) listData.get(position).get("DEFINITION"));
                }
            });
            listView.post(new Runnable() {
                @Override
                public void run() {
                    String text = null;
                    if (mPlayerView!= null){
                        String[] strings = qingxidu;
                        // The default "LD" maps to null through matchResult_ali, so nothing is
                        // highlighted until a definition has been saved.
                        String NB_currentDefination = com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil.getStringData(getActivity(),"_currentDefination","LD");
                        text = matchResult_ali(listResult_ali, NB_currentDefination);
                    }
                    if (!TextUtils.isEmpty(text)){
                        Map<String, String> m = new HashMap<String, String>();
                        m.put("DEFINITION", text);
                        int get = listData.indexOf(m);
                        if (get < 0 || listView.getChildAt(get) == null) {
                            return;
                        }
                        TextView mTextView = (TextView)listView.getChildAt(get).findViewById(R.id.onlytextview);
                        if (themeColor.startsWith("#") && themeColor.length() == 7) {
                            mTextView.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
                        } else {
                            mTextView.setTextColor(getResources().getColor(R.color.theme_color));
                        }
                    }
                }
            });

            int width = getActivity().getResources().getDimensionPixelSize(R.dimen.player_300_dp);
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            menu_definition_window = new PopupWindow(view, width, height);


            menu_definition_window.setClippingEnabled(false);
            // 这里必须设置为true,才能点击屏幕其他地方让popupwindow自动消失;
            menu_definition_window.setOutsideTouchable(true);
            menu_definition_window.setAnimationStyle(R.style.dialog_anim_from_right_to_left);
            // 要为popWnidow设置一個背景資源,不然動畫效果會出不來;
            menu_definition_window.setBackgroundDrawable(getActivity().getResources().getDrawable(R.color.transparent));
            menu_definition_window.showAtLocation(LayoutInflater.from(getActivity()).inflate(R.layout.listview_menu,null), Gravity.TOP | Gravity.END, 0, 0);
            // 一定要设置这句话
            menu_definition_window.setFocusable(true);
            //沉浸式全屏
            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN|View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            getActivity().getWindow().getDecorView().setSystemUiVisibility(uiOptions);
            isShowDefinition = true;
            menu_definition_window.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    isShowDefinition = false;
                }
            });

        }

    }

    /**
     * Applies the level index to this player and to the paired one, updates both labels, and keeps
     * the controls visible.
     */
    private void setmQuality(int index, String text) {
        if (mPlayerView != null){
            mPlayerView.setCurrentQuality(index,true);
            setResolutionText(text);
            showMediaController();
            if (getBindVideo() != null && getBindVideo().getVideoView() != null){
                getBindVideo().getVideoView().setCurrentQuality(index,true);
                getBindVideo().setResolutionText(text);
            }
        }

    }

    /**
     * Switches by URL: "高清" uses the HD URL, "超清" the SD URL, and any other label the LD URL.
     * mcXmlSectionModel must have been set.
     */
    private void setmQuality_ali(int index, String text) {
         if (mPlayerView != null){
            if (text.equals("高清")) {
                mPlayerView.setAliCurrentQuality(mcXmlSectionModel.getVideoM3U8Info().getHD(),1);
            } else if (text.equals("超清")) {
                mPlayerView.setAliCurrentQuality(mcXmlSectionModel.getVideoM3U8Info().getSD(),1);
            }else {
                mPlayerView.setAliCurrentQuality(mcXmlSectionModel.getVideoM3U8Info().getLD(),1);
            }
            setResolutionText(text);
            showMediaController();
            // For a bound screen the matching screen-stream URL is sent to the bound player.
            if (getBindVideo() != null && getBindVideo().getVideoView() != null){
                // The paired player receives the screen-stream URL for the same label, not the
                // video stream URL.
                if (text.equals("高清")) {
                    getBindVideo().getVideoView().setAliCurrentQuality(mcXmlSectionModel.getScreenM3U8Info().getHD(),1);
                } else if (text.equals("超清")) {
                    getBindVideo().getVideoView().setAliCurrentQuality(mcXmlSectionModel.getScreenM3U8Info().getSD(),1);
                }else {
                    getBindVideo().getVideoView().setAliCurrentQuality(mcXmlSectionModel.getScreenM3U8Info().getLD(),1);
                }
                getBindVideo().setResolutionText(text);
            }
        }

    }

    /**
     * 选择播放倍速
     */
    public void choicePlaySpeedPopwindow() {
        // Guarded so that only one speed menu is open at a time. Each label is parsed with
        // Double.valueOf, so a non-numeric entry throws NumberFormatException.
        if (isShowSpeed == false) {
            // 在doubleSpeed为空的时候，设置默认的点播倍速，有的话用给出的倍速
            if (doubleSpeed == null || (doubleSpeed!= null&&doubleSpeed.length<1)) {
                doubleSpeed = new String[]{"0.75", "1.0", "1.25", "1.5", "2.0"};
            }
            int doubleSpeedCount = doubleSpeed.length;
            Double[] speeds = new Double[doubleSpeedCount];
            for (int i = 0; i < doubleSpeed.length; i++) {
                speeds[i] = Double.valueOf(doubleSpeed[i]);
            }
            List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
            final View view = View.inflate(getActivity(), R.layout.speed_list_menu, null);
            for (int i = 0; i < doubleSpeedCount; i++) {
                Map<String, Object> m = new HashMap<String, Object>();
                m.put("SPEED", speeds[i]);
                listData.add(m);
            }
            SimpleAdapter adapter = new SimpleAdapter(getActivity()
                    , listData,
                    R.layout.item_speed_textview,
                    new String[]{
                            "SPEED"
                    },
                    new int[]{
                            R.id.onlytextview_speed
                    });
            speed_list_view = (ListView) view.findViewById(R.id.list_menu_speed);
            speed_list_view.setAdapter(adapter);
            speed_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    // The saved value is the Double's string form, for example "1.5". The display
                    // label adds "X", for example "1.25X".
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
                    com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil.saveStringData(getActivity(), "jsonimagespeed", "" + listData.get(position).get("SPEED"));
                    setPlayBackRate((Double) listData.get(position).get("SPEED"), listData.get(position).get("SPEED")+"X");
                }
            });
            speed_list_view.post(new Runnable() {
                @Override
                public void run() {
                    double speed;
                    // The saved speed is parsed back to a double. Map equality then finds its row,
                    // for example 1.5 is row 3 of the defaults. Without a saved value,
                    // speedPosition is used.
                    if (!TextUtils.isEmpty(com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil.getStringData(getActivity(),"jsonimagespeed",""))){
                        speed = Double.parseDouble(com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil.getStringData(getActivity(),"jsonimagespeed",""));
                    }else {
                        speed = speeds[speedPosition];
                    }
                    Map<String, Object> m = new HashMap<String, Object>();
                    m.put("SPEED", speed);
                    int get = listData.indexOf(m);
                    if (get < 0 || speed_list_view.getChildAt(get) == null) {
                        return;
                    }
                    TextView mTextView = (TextView)speed_list_view.getChildAt(get).findViewById(R.id.onlytextview_speed);
                    TextView tv_x = (TextView) speed_list_view.getChildAt(get).findViewById(R.id.tv_x);
                    if (themeColor.startsWith("#") && themeColor.length() == 7) {
                        mTextView.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
                        tv_x.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
                    } else {
                        mTextView.setTextColor(getResources().getColor(R.color.theme_color));
                        tv_x.setTextColor(getResources().getColor(R.color.theme_color));
                    }
                }
            });

            int width = getActivity().getResources().getDimensionPixelSize(R.dimen.player_300_dp);
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            menu_window = new PopupWindow(view, width, height);

            menu_window.setClippingEnabled(false);
            // 这里必须设置为true,才能点击屏幕其他地方让popupwindow自动消失;
            menu_window.setOutsideTouchable(true);
            menu_window.setAnimationStyle(R.style.dialog_anim_from_right_to_left);
            // 要为popWnidow设置一個背景資源,不然動畫效果會出不來;
            menu_window.setBackgroundDrawable(getActivity().getResources().getDrawable(R.color.transparent));
            menu_window.showAtLocation(LayoutInflater.from(getActivity()).inflate(R.layout.speed_list_menu, null), Gravity.TOP | Gravity.END, 0, 0);
            // 一定要设置这句话
            menu_window.setFocusable(true);
            //沉浸式全屏
            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN|View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            getActivity().getWindow().getDecorView().setSystemUiVisibility(uiOptions);
            // Set only after the popup is shown. The dismiss listener clears it.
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
     * 设置播放速度
     * @param PlayBackRate 播放速度
     */
    private void setPlayBackRate(double PlayBackRate,String text) {
        // Applies the rate to this player and to the paired one, and updates both speed labels.
        if (mPlayerView!= null){
            mPlayerView.setPlayBackRate(PlayBackRate);
            setSpeedText(text);
            if (getBindVideo() != null && getBindVideo().getVideoView() != null){
                getBindVideo().getVideoView().setPlayBackRate(PlayBackRate);
                getBindVideo().setSpeedText(text);
            }
        }
    }

    /**
     * 用时 设置当前位置
     */
    private long setProgress() {
        // Returns 0 while dragging, leaving the bar under the finger. Otherwise it returns the
        // position shown, in milliseconds.
        if (mPlayerView == null || mDragging) {
            return 0;
        }
        if (getBindVideo() != null){
            image_currentPosition = getBindVideo().mPlayerView.getCurrentPosition();
            image_Duration = getBindVideo().mPlayerView.getDuration();
        }

        long position;
        // For JSON URLs the paired player's position is shown whenever this branch runs. Otherwise
        // this player's own position is used unless it is 0 and the paired one is positive.
        if (mPlayerView.getCurrentPosition()>0||image_currentPosition <= 0){
            if (!TextUtils.isEmpty(play_url)&&play_url.contains("json")){
                position = image_currentPosition;
            }else {
                position = mPlayerView.getCurrentPosition();
            }
        }else {
            position = image_currentPosition;
        }
        long duration;
        // The duration falls back to the paired player's only when this one reports 0 or less and
        // the paired one is positive.
        if (mPlayerView.getDuration()>0||image_Duration <= 0){
            duration = mPlayerView.getDuration();
        }else {
            duration = image_Duration;
        }

        if (mProgress != null) {
            // Per-mille: position 90000 of 600000 gives 150. A duration of 0 leaves the bar
            // unchanged.
            if (duration > 0) {
                long pos = 1000L * position / duration;
                mProgress.setProgress((int) pos);
            }
        }
        if (mEndTime != null)
            mEndTime.setText(stringForTime(duration));
        if (mCurrentTime != null)
            mCurrentTime.setText(stringForTime(position));

        return position;
    }

    /**
     * The value is cast to int before dividing, then split into h:mm:ss or mm:ss. For example,
     * 3725000 gives "1:02:05" and 65000 gives "01:05".
     */
    private String stringForTime(long timeMs) {
        int totalSeconds = (int) timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        // The shared builder is emptied first. Otherwise each format call would append to the
        // previous text.
        mFormatBuilder.setLength(0);
        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    /**
     * Used locally and by the paired fragment to keep both speed labels equal.
     */
    public void setSpeedText(String text) {
        if (mTvRatio != null) {
            mTvRatio.setText(text);
        }
    }

    /**
     * Used locally and by the paired fragment to keep both definition labels equal.
     */
    public void setResolutionText(String text) {
        if (mTvResolution != null) {
            mTvResolution.setText(text);
        }
    }

    /**
     * 设置开始时间
     *
     * @param begin 开始时间（秒）
     */
    public void setSeekTime(String begin) {
        // Also forwards the value to the current player view. A view created later does not
        // receive it.
        seekTime = begin;
        mPlayerView.setSeekTime(seekTime);
    }

    /**
     * seekTime 在每一处seekTo时进行更新。
     */
    private String seekTime;

    /**
     * Only stores the flag in the public field isM3U8Type.
     */
    public void isM3U8Type(boolean b) {
        isM3U8Type = b;
    }

    // 控制条显示的回调
    public interface ControllerViewisShowCallBack {
        /**
         * Receives true from showMediaController and false from hideMediaController.
         */
        void control_isShow(boolean flag);
    }

    /**
     * 记录SeekTime
     */
    public interface SetStartTime {
        /**
         * Receives the target of a swipe seek, in whole seconds, as text.
         */
        void setStartTime(String start);
    }

    public interface FullScreenHandler {
        /**
         * Called before the controls are restyled, with the fragment that toggled.
         */
        public void afterToggleFullScreen(JalnorioImageMediaPlayerCommonFragmentVertical frag);
    }

    /**
     * 无Wifi的监听
     */
    interface NoWifiCallBack {
        /**
         * Held in the callback field. This class does not call it.
         */
        public void nowifi();
    }

    public interface BufferingUpdateHandler {
        /**
         * See setOnBufferingUpdate: only whether one is set matters here.
         */
        public void afterBufferingUpdate(int percent);
    }

    public interface SeekComplete {
        /**
         * Receives the swipe-seek target in seconds, before the trial cap is applied.
         */
        public void seekComplete(long position);
    }

    public interface PlayNextHandler {
        /**
         * Called on a floating-mode tap and from the play-next button.
         */
        public void playNext();
    }

    public interface ControllerViewHideShowListener {
        /**
         * Declared for listeners. No method in this class calls it.
         */
        void onHideMediaController();

        void onShowMediaController();
    }

    /**
     * 播放进度变化后的回调
     */
    public interface SeekToHandler {
        /**
         * Receives milliseconds from seeks, progress ticks and the once-per-second timer. It may
         * run on the timer thread.
         */
        public void afterSeekTo(int position);
    }

    /**
     * 开始seek的时候
     */
    public interface StartSeek {
        /**
         * Receives the position, in seconds, at the press that may begin a swipe seek.
         */
        void startSeek(long position);
    }

    /**
     * 锁屏状态的回调
     */
    public interface ScreenLoackCallBack {
        /**
         * true when the screen is locked, false when it is unlocked.
         */
        void lock_call(boolean isLock);
    }
    public interface SFPbtnOnClickListener {
        /**
         * Called only in landscape, with that state as its argument.
         */
        void showChapter(boolean isFullScreen);
        void showThumbs(boolean isFullScreen);
        /**
         * Called before the fragment restarts from 0.
         */
        void replay();
    }

    /**
     * 保存播放记录的功能
     */
    public interface SFPSaveRecordInterface {
        /**
         * Call order: trackSeekBar on press, progressChanged on each change (skipped during
         * swipes), afterTrackSeekbar on release.
         */
        void trackSeekBar(SeekBar bar,long duration);
        void progressChanged(SeekBar bar, long duration,boolean fromuser);
        void afterTrackSeekbar(SeekBar bar, long duration);
    }

    /**
     * 播放器各状态的回调
     */
    public interface SFPMediaPlayerListener{
        /**
         * Each event is forwarded after this fragment has updated its own loading, cover and
         * replay views.
         */
        void onBuffering();
        void onCompletion();
        void onPrepared();
        void onPause();
        void onPlaying();
        void onSeekComplete();
        void onBufferComplete();
        void onError();
    }
}

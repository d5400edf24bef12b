/*
 * Plays a pair of synchronized media streams inside a fragment, with a touch-driven controller on
 * top: a seek bar, play/pause, speed and quality popups, a lock button, and a no-Wi-Fi overlay.
 * Each instance is usually linked to a second instance through setBindVideo. Play, pause, seek,
 * replay and full-screen actions are mirrored to that partner, and position or duration is read
 * from it whenever this player reports none. preparePlay/play pick a source. initBeforePlay swaps
 * in the matching player view by URL suffix, setVideoPath loads it, and the listener's onPrepared
 * decides whether to autostart from Wi-Fi, user consent and the allow-switch preference.
 * MessageHandler runs the progress refresh and auto-hide cycle, two Timers report position and
 * keep the partner in step, and the static fields (lock state, Ali quality list, play URL,
 * canZoom) are shared by every instance.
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

public class JalnorioImageMediaPlayerCommonFragment extends Fragment implements OrientationHelper.OnOrientationChangeListener {
    private static final String TAG = "JalnorioImageMediaPlayerCommonFragment_studio";
    /**
     * Static map from quality label to the value the section model reports for that level, filled
     * by setXmlSectionModel; shared by all instances and never cleared, so a later model only
     * overwrites keys it has.
     */
    static Map<String, String> defition = new HashMap<>();
    /**
     * Static Ali quality labels built in setXmlSectionModel from which of LD/HD/SD exist; null
     * until a model is set, in which case the Ali quality popup lists nothing.
     */
    static String[] qingxidu;
    /**
     * Static, so the lock applies to every instance at once. While true, showMediaController only
     * reveals the lock button, swipe gestures are ignored, double-tap is ignored and
     * onOrientationPortrait returns early; onConfigurationChanged clears it when the screen leaves
     * landscape.
     */
    private static boolean screenIsLock = false;
    public FrameLayout mRootView;
    public LinearLayout mRight_controller, mLandscape_btn;
    public View mMediaControllerView, mLoadingView, mRlCommon_top;
    private View mBackGroundView;
    static MCXmlSectionModel mcXmlSectionModel;
    /**
     * Static URL set by preparePlay; the play/pause button checks it for "m3u8", setProgress
     * checks it for "json" and preparePlayImage picks a player type from it.
     */
    public static String play_url;
    /**
     * Static flag set in initViews from Wi-Fi state or the allow-switch preference and forced true
     * when the no-Wi-Fi overlay is tapped; in drag mode a tap only triggers playNext when this or
     * cache mode is on.
     */
    public static boolean canZoom;
    private LinearLayout mLock_screen;
    public ScreenLoackCallBack screenLoackCallBack;
    public String[] doubleSpeed;
    public boolean isM3U8Type;
    public StartSeek startSeek;
    public SetStartTime setStartTime;
    private JalnorioMediaPlayerView.JalnorioMediaPlayerViewListener playerViewListener;
    public NoWifiCallBack callBack;
    public SeekComplete seekComplete;
    private JalnorioSegDownloadTaskRunner jalnorioSegDownloadTaskRunner;
    private ImageView mIvLock_screen;
    public ControllerViewisShowCallBack control_callBack;
    String sub;
    protected boolean isTeacherScreen;
    protected boolean isTouchMoving;
    StrokeTextView tv_subtitle;
    private SurfaceView json_surface_view;
    private SurfaceView ali_surface_view;
    private VideoView mp4_surface_view;
    private ImageView image_surface_view;
    private JalnorioMediaPlayerView mPlayerView;
    private MCTimeInterface timeInterface;
    /**
     * Partner instance that mirrors this one. The play/pause click, the touch-down handler,
     * onConfigurationChanged and the record timer dereference it without a null check, so it must
     * be set before those paths run.
     */
    private JalnorioImageMediaPlayerCommonFragment bindVideo;
    /**
     * Replaced by a fresh instance in onCreate; messages 2 (progress refresh) and 3 (hide
     * controller) are the ones posted from this class.
     */
    private MessageHandler mHandler = new MessageHandler(this);
    private BufferingUpdateHandler mBufferingUpdateHandler;
    private TextView mEndTime, mCurrentTime;
    private ImageButton mPlayPauseButton;
    private ProgressBar mProgress;
    private TextView mSeekInfo;
    private ImageButton mFullScreen;
    private FullScreenHandler mFullScreenHandler;
    private SeekBar.OnSeekBarChangeListener mSeekListener;
    /**
     * True while the seek bar thumb is held or a horizontal swipe is under way; setProgress
     * returns 0 without touching the UI and the refresh loop stops rescheduling until it is
     * cleared.
     */
    private boolean mDragging;
    /**
     * Autoplay switch checked by onPrepared when on Wi-Fi; defaults to true and is changed with
     * setAutoStart.
     */
    private boolean mPlayWhenReady = true;
    private boolean mOnlyUseWifi = true;
    private boolean isFullScreen;
    private boolean isM3U8;
    /**
     * Position captured just before resuming after the overlay tap or a connectivity change, so
     * playback restarts where it stopped instead of at zero.
     */
    private int currentPosition;
    private boolean isPreparedForPlayer;
    private boolean isJson;
    private ImageButton mPlayNext;
    private TextView mDownloadSpeed;
    private PopupWindow menu_window;
    private PopupWindow menu_definition_window;
    private PlayNextHandler mPlayNextListener;
    private SeekToHandler mSeekToHandler;
    private View.OnTouchListener mOnTouchListener;
    private StringBuilder mFormatBuilder = new StringBuilder();
    private Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
    private OrientationHelper mOr;
    private Activity mActivity;
    private int mOrientation = 0;
    private AudioManager mAudioManager;
    private NetWorkBroadCastReceiver mReceiver;
    private SFPbtnOnClickListener sfpbtnOnClickListener;
    /**
     * When false, showMediaController(int) returns at once and the non-drag touch path consumes
     * every event without acting on it.
     */
    private boolean isControlShow = true;
    /**
     * Drag mode: touches move the whole root view instead of seeking or adjusting volume; it also
     * keeps the no-Wi-Fi overlay and the replay button from appearing.
     */
    private boolean isCanDrag = false, isDraging = false;
    private RelativeLayout mRl_notWifiStatu, mRlChapter, mRlThumbs;
    private TextView tv_wifi_set;
    private boolean thumbIsShow = true;
    private boolean chapterIsShow = true;
    private String themeColor;
    /**
     * Stores the subtitle view that initBeforePlay hands to a newly created Ali player view.
     */
    public void SetCustomSubTitle(SubtitleView sanfenping_subtitle_ali){
        this.sanfenping_subtitle_ali=sanfenping_subtitle_ali;
    };
    private boolean isStart = false;
    private TextView mTvCommon_title, mTvRatio, mTvResolution;
    private ImageView mIvReplay, mIvChapter, mIvMini_screen, mIvThumbs;
    private SFPMediaPlayerListener mPlayerViewListener;
    private SFPPlayComplete complete;
    /**
     * Time of the last single tap. A second ACTION_DOWN within 500 ms of it toggles play/pause;
     * because a double tap does not update it, a third quick tap still counts against the first.
     */
    private long exitTime = 0;
    /**
     * Set when the user taps the no-Wi-Fi overlay; play and onPrepared treat it as consent to load
     * and start on a non-Wi-Fi connection.
     */
    private boolean userIsClick = false;
    private SFPSaveRecordInterface saveRecordListener;
    private int parentViewId;
    private FrameLayout fl_left, fl_right;
    private TextView tv_left, tv_right;
    /**
     * Pixel distance per axis a move must exceed before it counts as a vertical or horizontal
     * gesture; smaller moves are skipped without resetting the last point.
     */
    private int threshHold = 54;
    private int mMaxVolume;
    private int current_volume = -1;
    private float current_brightness = -1;
    /**
     * Fractional volume steps accumulated by changeVolumeSlide; applied and reset once its
     * magnitude passes 1.
     */
    private float volume_changed = 0;
    private float light_changed = 0;
    /**
     * Height in dp that bounds dragging when not in full screen, converted to pixels on each move;
     * default 202 and changed with setHeight.
     */
    private double height = 202;
    private float mLastMotionX;
    private float mLastMotionY;
    private AnnProgress progressPaint;
    /**
     * Whole seconds of the last seek, as text. onProgressChanged uses it as the start of a watched
     * span drawn on progressPaint, and it is passed to the partner so both bars draw the same
     * spans.
     */
    private String seekTime;
    private ListView listView;
    boolean isShowSpeed = false;
    boolean isShowDefinition = false;
    /**
     * Set once any JSON quality level is named "原画"; matchResult, matchResult1 and the popup's
     * extra-entry logic all depend on it, and it is never reset.
     */
    boolean containBase = false;
    boolean containBase_Ali=false;
    /**
     * Marks that the "原画" level was offered as "高清" in the JSON popup, so the "超清" extra entry is
     * not added in that case.
     */
    boolean baseBelongHD = false;
    boolean baseBelongHD_Ali=false;
    List<String> listResult = new ArrayList<>();
    List<String> listResult_ali=new ArrayList<>();
    /**
     * Index into the speed list used for the highlight when no speed is saved; 1 points at "1.0"
     * in the default list.
     */
    int speedPosition = 1;
    private Timer seekTimer;
    private TimerTask seekTask;
    /**
     * Timer and task for startTaskRecord, which keeps the partner player aligned; both are
     * cancelled in onDestroy.
     */
    private Timer timerRecord;
    private TimerTask taskRecord;

    boolean isFromUser = false;

    private FrameLayout light_frame,vol_frame;

    private ProgressBar light_pb, vol_pb;

    private SubtitleView sanfenping_subtitle_ali;
    private long image_currentPosition;
    private long image_Duration;

    /**
     * When true, onProgressChanged records a zero-length span at seekTime instead of a span up to
     * the current position; touch start and a 2 s delayed runnable clear it.
     */
    private boolean onSeekcomplte;
    /**
     * Inflates the layout and wires views at construction so setters can run before the fragment
     * is attached. onCreateView inflates a new root and repeats the wiring, so those views replace
     * these.
     */
    public JalnorioImageMediaPlayerCommonFragment() {
        mRootView = (FrameLayout) ((LayoutInflater) ContextUtils.getContext(getActivity()).getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.jalnorio_image_player_common_fragment, null, false);
        initViews();
        initEvents();
    }

    /**
     * Formats a byte rate with two truncated decimals by integer division. For example, 1,234,567
     * becomes 123,456,700 / 1000 / 1000 = 123, then / 100.0 gives "1.23MB/s". 5,678 gives 567,800
     * / 1000 = 567, so "5.67KB/s". Exactly 1000 stays in B/s because both limits use strict
     * greater-than.
     */
    static String getSpeedStr(long bytePerSecond){
        String speedStr;

        if(bytePerSecond > 1000 * 1000){
            double speedMBPerSecond = bytePerSecond * 100 / 1000 / 1000 / 100.0;
            speedStr = speedMBPerSecond + "MB/s";
        }else if(bytePerSecond > 1000){
            double speedKBPerSecond = bytePerSecond * 100 / 1000 / 100.0;
            speedStr = speedKBPerSecond + "KB/s";
        }else {
            speedStr = bytePerSecond + "B/s";
        }
        return speedStr;
    }

    /**
     * Wires the seek bar, buttons, overlay and lock listeners. It must run after initViews,
     * because mRl_notWifiStatu, mLock_screen and mPlayerView are used here without null checks.
     */
    private void initEvents() {
        initPlayerListener();
        mSeekListener = new SeekBar.OnSeekBarChangeListener() {

            // Called for both user drags and programmatic setProgress updates; it keeps the time
            // label and seek handler current and, for non-user updates after a seek, records the
            // watched span.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (isFullScreen()) {
                    progressPaint.setBarWidth(seekBar.getWidth());
                } else {
                    progressPaint.setBarWidth(seekBar.getWidth());
                }
                // fall back to the bound player's duration while this one has none yet
                long duration = mPlayerView.getDuration();
                if (duration <= 0 && getBindVideo()!=null) {
                    duration = getBindVideo().mPlayerView.getDuration();
                }
                // Progress is per mille, since the max is set to 1000 below. For example, a
                // duration of 600,000 ms at progress 250 gives 150,000 ms.
                long newPosition = (duration * progress) / 1000L;
                if (mSeekToHandler != null)
                    mSeekToHandler.afterSeekTo((int) newPosition);

                if (mCurrentTime != null)
                    mCurrentTime.setText(stringForTime((int) newPosition));
                SFPMediaLineModel model = new SFPMediaLineModel();
                // fromUser is latched into isFromUser and copied to the partner, so a drag on
                // either bar suppresses span recording on both; isFromUser is reset at the end of
                // each call.
                if (fromUser) {
                    isFromUser = true;
                }
                if (bindVideo != null) {
                    bindVideo.setFromUser(isFromUser);
                }
                if (isFromUser) {
                    showMediaController();
                } else if (seekTime != null && !isTouchMoving) {
                    if (seekTime.contains(".")) {
                        seekTime = seekTime.substring(0, seekTime.indexOf("."));
                    }
                    if (onSeekcomplte) {
                        model.startIndex = Long.parseLong(seekTime) * 1000;
                        model.endIndex = Long.parseLong(seekTime) * 1000;
                    } else {
                        model.startIndex = Long.parseLong(seekTime) * 1000;
                        model.endIndex = newPosition;
                    }
                    // The Handler is created on the seek bar callback's thread; after 2 s it
                    // clears onSeekcomplte so later updates draw spans again.
                    final Handler handler = new Handler();
                    final Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            onSeekcomplte = false;
                        }
                    };
                    handler.postDelayed(runnable, 2000);
                    model.duration = duration;
                    // Only forward spans are kept. A seek to 30 s followed by a tick at 45 s adds
                    // 30,000 to 45,000 to this bar and the partner's bar; a tick before the seek
                    // point adds nothing.
                    if (model.startIndex < model.endIndex) {
                        progressPaint.sfpDrawRecordList.add(model);
                        progressPaint.update();
                        if (getBindVideo() != null) {
                            getBindVideo().progressPaint.sfpDrawRecordList.add(model);
                            getBindVideo().progressPaint.update();
                        }
                    }

                }
                // Skipped during a horizontal swipe so the record listener only hears bar-driven
                // changes.
                if (saveRecordListener != null && !isTouchMoving) {
                    saveRecordListener.progressChanged(seekBar, duration, fromUser);
                }
                isFromUser = false;
            }

            // Before the drag starts, raises the shared LargestTime high-water mark to the current
            // position so the drag limit is measured from the furthest point reached.
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                onSeekcomplte = false;
                if (mPlayerView.getCurrentPosition()>= BaseConstants.LargestTime) {
                    BaseConstants.LargestTime=mPlayerView.getCurrentPosition();
                }
                showMediaController();
                mDragging = true;
                // Stops the refresh loop so a progress tick cannot move the thumb under the
                // finger.
                mHandler.removeMessages(2);
                if (mSeekInfo != null)
                    mSeekInfo.setVisibility(View.VISIBLE);
                if (saveRecordListener != null)
                    saveRecordListener.trackSeekBar(seekBar, mPlayerView.getDuration());
            }

            // Seeks this player and the partner to the released thumb position, applying the drag
            // limit, then records a zero-length marker at the new point.
            @SuppressLint("ResourceType")
            @RequiresApi(api = 23)
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mHandler.removeMessages(2);
                mDragging = false;
                long duration = mPlayerView.getDuration();
                if (duration <= 0 && getBindVideo()!=null) {
                    duration = getBindVideo().mPlayerView.getDuration();
                }
                long newPosition = (duration * seekBar.getProgress()) / 1000L;
               // With dragControl off, a target at or beyond LargestTime is clamped to it. For
               // example, with LargestTime at 90,000 and a drag to 120,000, playback goes to
               // 90,000 and a toast says dragging is not allowed; the toast's last argument
               // follows full-screen state.
               if (!BaseConstants.dragControl&&newPosition >= BaseConstants.LargestTime) {
                   BaseConstants.setNewStartTime=true;
                    seekTo((int) BaseConstants.LargestTime);
                    hideMediaController();
                    newPosition = (long) BaseConstants.LargestTime;
                    if (isFullScreen()) {
                        CustomToast.INSTANCE.showToast(getActivity(), "当前视频不允许拖动呦~",true);
                    } else {
                        CustomToast.INSTANCE.showToast(getActivity(), "当前视频不允许拖动呦~",false);
                }
                } else {
                  BaseConstants.setNewStartTime=false;
                  seekTo((int) newPosition);
               }

                if (mSeekToHandler != null)
                    mSeekToHandler.afterSeekTo((int) newPosition);
                if (bindVideo != null){
                    bindVideo.seekTo((int) newPosition);
                }

                if (getBindVideo()!=null){
                    getBindVideo().seekTo((int) newPosition);
                }
                if (mSeekInfo != null)
                    mSeekInfo.setVisibility(View.GONE);
                if (fl_left != null && fl_right != null) {
                    fl_left.setVisibility(View.GONE);
                    fl_right.setVisibility(View.GONE);
                }
                if (saveRecordListener != null)
                    saveRecordListener.afterTrackSeekbar(seekBar, duration);

                // Seek point kept in whole seconds; for example, 95,400 ms becomes "95". The
                // partner gets the same value so its automatic updates draw spans from the same
                // start.
                seekTime = String.valueOf(newPosition / 1000L);
                if (bindVideo != null){
                    bindVideo.setSeekTime(seekTime);
                }
                progressPaint.sfpDrawRecordList.add(new SFPMediaLineModel(newPosition, newPosition, duration));
                progressPaint.update();
                updatePausePlay();
                if (bindVideo != null)
                    bindVideo.updatePausePlay();
            }
        };
        // Touching the controller or top bar restarts the auto-hide countdown and consumes the
        // event, so the root gesture listener does not treat it as a tap.
        if (mMediaControllerView != null)
            mMediaControllerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    showMediaController();
                    return true;
                }
            });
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
                public void onClick(View view) {
                    // For m3u8 URLs the decision is based on this player alone. Otherwise the pair
                    // counts as playing when either one plays, so both are paused together or
                    // started together. isPaused records a user pause, which onResume and the
                    // network receiver respect.
                    if (!TextUtils.isEmpty(play_url) && play_url.contains("m3u8")) {
                        if (mPlayerView.isPlaying()) {
                            BaseConstants.isPaused=true;
                            Constant.ZoomOp=true;
                            mPlayerView.setPlayState(4);
                            getBindVideo().mPlayerView.setPlayState(4);
                            mPlayerView.pause();
                            getBindVideo().pause();
                            pause();
                            getBindVideo().mPlayerView.pause();
                        } else {
                            BaseConstants.isPaused=false;
                            Constant.ZoomOp=false;
                            mPlayerView.setPlayState(3);
                            getBindVideo().mPlayerView.setPlayState(3);
                            mPlayerView.start();
                            getBindVideo().start();
                            mBackGroundView.setVisibility(View.GONE);
                            getBindVideo().mBackGroundView.setVisibility(View.GONE);
                        }
                    } else {
                        if (!mPlayerView.isPlaying()&&!getBindVideo().mPlayerView.isPlaying()) {
                            Constant.ZoomOp=false;
                            mPlayerView.setPlayState(3);
                            getBindVideo().mPlayerView.setPlayState(3);
                            mPlayerView.start();
                            getBindVideo().start();
                            mBackGroundView.setVisibility(View.GONE);
                            getBindVideo().mBackGroundView.setVisibility(View.GONE);
                        } else {
                            Constant.ZoomOp=true;
                            mPlayerView.setPlayState(4);
                            getBindVideo().mPlayerView.setPlayState(4);
                            mPlayerView.pause();
                            getBindVideo().pause();
                            pause();
                            getBindVideo().mPlayerView.pause();
                        }
                    }
                    showMediaController();
                }
            });
        }
        // Restarts both instances from zero and clears their background and replay overlays.
        if (mIvReplay != null)
            mIvReplay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    replay();
                    mBackGroundView.setVisibility(View.GONE);
                    mIvReplay.setVisibility(View.GONE);
                    if (bindVideo != null) {
                        bindVideo.replay();
                        bindVideo.mBackGroundView.setVisibility(View.GONE);
                        bindVideo.mIvReplay.setVisibility(View.GONE);
                    }
                }
            });
        // Shows or hides the partner fragment together with its player's current view;
        // onConfigurationChanged forces both visible again.
        if (mIvMini_screen != null)
            mIvMini_screen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bindVideo.getView().getVisibility() != View.VISIBLE) {
                        bindVideo.getView().setVisibility(View.VISIBLE);
                        bindVideo.getVideoView().getCurrentView().setVisibility(View.VISIBLE);
                    } else {
                        bindVideo.getView().setVisibility(View.INVISIBLE);
                        bindVideo.getVideoView().getCurrentView().setVisibility(View.INVISIBLE);
                    }
                }
            });
        if (mIvThumbs != null)
            mIvThumbs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sfpbtnOnClickListener != null && isFullScreen())
                        sfpbtnOnClickListener.showThumbs(isFullScreen());
                }
            });
        if (mIvChapter != null)
            mIvChapter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sfpbtnOnClickListener != null && isFullScreen())
                        sfpbtnOnClickListener.showChapter(isFullScreen());
                }
            });
        // The speed popup opens only for JSON, m3u8 or cached playback.
        if (mTvRatio != null)
            mTvRatio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isJsonPlayUrl()||isM3U8PlayUrl()||BaseConstants.isCache) {
                        choicePlaySpeedPopwindow();
                    }
                }
            });
        // Cached playback shows a fixed "本地" label, so tapping does nothing. JSON uses the
        // player's own quality levels; everything else uses the Ali list from qingxidu.
        if (mTvResolution != null)
            mTvResolution.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (BaseConstants.isCache){

                    }else{
                    if (isJsonPlayUrl()) {
                        choiceDefinitionPopWindow();
                    } else {
                        choiceDefinitionPopWindow_ali();
                    }
                }
            }

        });
        // A max of 1000 makes progress per mille of duration, which the listener and setProgress
        // both assume.
        if (mProgress != null) {
            if (mProgress instanceof SeekBar) {
                SeekBar seeker = (SeekBar) mProgress;
                seeker.setOnSeekBarChangeListener(mSeekListener);
            }
            mProgress.setMax(1000);
        }

        // Requests the opposite orientation, then updates the partner and this controller layout.
        if (mFullScreen != null) {
            mFullScreen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPlayerView.setPlayState(4);
                    if (isFullScreen()) {
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    } else {
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                    if (bindVideo != null)
                        bindVideo.toggleFullScreen();
                    toggleFullScreen();
                }
            });
        }

        // Tapping the no-Wi-Fi overlay counts as consent. It restarts the position timer, hides
        // the overlay and resumes both players from the current position, or from the start when
        // nothing has played yet.
        mRl_notWifiStatu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                canZoom = true;
                startSeekTimer();
                userIsClick = true;
                BaseConstants.isUserClick=true;
                mRl_notWifiStatu.setVisibility(View.GONE);
                tv_wifi_set.setVisibility(View.GONE);
                currentPosition = mPlayerView.getCurrentPosition();
                if (currentPosition != 0) {
                    if (getBindVideo() != null) {
                        getBindVideo().seekTo(currentPosition);
                        getBindVideo().start();
                    }
                    seekTo(currentPosition);
                    start();
                } else {
                    if (getBindVideo() != null) {
                        getBindVideo().start();
                    }
                    start();
                }
            }
        });


        // Toggles the shared lock. Locking hides the controller and posts a hide 3 s later;
        // unlocking shows the controller with its normal timeout. The lock callback is told the
        // new state.
        mLock_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (screenIsLock) {
                    screenIsLock = !screenIsLock;
                    if (screenLoackCallBack != null)
                        screenLoackCallBack.lock_call(screenIsLock);
                    mIvLock_screen.setImageDrawable(getResources().getDrawable(R.drawable.player_unlock));
                    showMediaController();
                } else {
                    screenIsLock = !screenIsLock;
                    if (screenLoackCallBack != null)
                        screenLoackCallBack.lock_call(screenIsLock);
                    mIvLock_screen.setImageDrawable(getResources().getDrawable(R.drawable.player_lock));
                    hideMediaController();
                    mHandler.sendEmptyMessageDelayed(3, 3000);
                }
            }
        });
        // Attaches the event listener to the player created in initViews; initBeforePlay attaches
        // it again to any replacement player.
        mPlayerView.setPlayerViewListener(playerViewListener);
    }

    /**
     * Builds the player event listener and the root touch listener. Each event first updates this
     * fragment's overlays and partner, then is forwarded to mPlayerViewListener when one is set.
     */
    private void initPlayerListener() {
        playerViewListener = new JalnorioMediaPlayerView.JalnorioMediaPlayerViewListener() {
            @Override
            public void onBufferComplete() {
                LogUtil.e("JalnorioMediaPlayerViewListener----------","onBufferComplete===" + isTeacherScreen);
                mLoadingView.setVisibility(View.GONE);
                mBackGroundView.setVisibility(View.GONE);
                if (mPlayerViewListener != null) {
                    mPlayerViewListener.onBufferComplete();
                }
            }

            @Override
            public void onBuffering() {
                // The loading view ends up visible only when off Wi-Fi and the user has consented;
                // otherwise it is set invisible. The partner is paused while this one buffers and
                // is started again in onPlaying.
                isPreparedForPlayer = false;

                LogUtil.e("JalnorioMediaPlayerViewListener----------","onBuffering===" + isTeacherScreen);
                if (mLoadingView != null) {
                    mLoadingView.setVisibility(View.VISIBLE);
                }
                if (!MCNetwork.isWifiContected(getActivity()) && userIsClick) {
                    mLoadingView.setVisibility(View.VISIBLE);
                } else {
                    mLoadingView.setVisibility(View.INVISIBLE);
                }
                removeReplay();
                if (bindVideo != null)
                    bindVideo.pause();
                if (getBindVideo() != null)
                    getBindVideo().removeReplay();
                if (mPlayerViewListener != null) {
                    mPlayerViewListener.onBuffering();
                }
            }

            @Override
            public void onCompletion() {
                LogUtil.e("JalnorioMediaPlayerViewListener----------","onCompletion===" + isTeacherScreen);
                // Reports position and duration at the end, then shows the replay button on both
                // instances.
                if (complete != null) {
                    complete.complete(mPlayerView.getCurrentPosition(), mPlayerView.getDuration());
                }
                mLoadingView.setVisibility(View.GONE);
                setReplay();
                if (getBindVideo() != null)
                    getBindVideo().setReplay();

                if (mPlayerViewListener != null) {
                    mPlayerViewListener.onCompletion();
                }
            }

            @Override
            public void onError() {
                LogUtil.e("JalnorioMediaPlayerViewListener----------","onError===" + isTeacherScreen);
                // Before any start() call, an error disables the seek bar and play button. After
                // start(), it shows a toast saying the video cannot play.
                if (isStart)
                    Toast.makeText(getActivity(), "该视频不能播放！", Toast.LENGTH_SHORT).show();
                else {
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
            // 停止
            public void onPause() {
                mLoadingView.setVisibility(View.GONE);
                LogUtil.e("JalnorioMediaPlayerViewListener----------","onPause===" + isTeacherScreen);

                if (mPlayerViewListener != null) {
                    mPlayerViewListener.onPause();
                }
            }

            @Override
            // 播放
            public void onPlaying() {
                LogUtil.e("JalnorioMediaPlayerViewListener----------","onPlaying===" + isTeacherScreen);
                mLoadingView.setVisibility(View.GONE);
                if (bindVideo != null)
                    bindVideo.start();
                if (mPlayerViewListener != null) {
                    mPlayerViewListener.onPlaying();
                }
            }

            @Override
            public void onPrepared() {
                // Autostart happens in cache mode, or on Wi-Fi with autoplay on, or off Wi-Fi
                // after consent, or when the allow-switch preference is set. Otherwise the source
                // stays loaded with the loading view shown. Level 1 on the play button is the
                // playing look that updatePausePlay also uses.
                isPreparedForPlayer = true;
                LogUtil.e("JalnorioMediaPlayerViewListener----------","onPrepared===" + isTeacherScreen);

                JalnorioMediaPlayerView view = mPlayerView;
                if (mLoadingView != null) {
                    mLoadingView.setVisibility(View.VISIBLE);
                }
                if (BaseConstants.isCache) {
                    mLoadingView.setVisibility(View.GONE);
                    mBackGroundView.setVisibility(View.INVISIBLE);
                    mPlayPauseButton.getBackground().setLevel(1);
                    start();
                    if (bindVideo != null)
                        bindVideo.start();
                    startSeekTimer();

                }else {
                    if ((MCNetwork.isWifiContected(getActivity()) && mPlayWhenReady)
                            || (!MCNetwork.isWifiContected(getActivity()) && userIsClick)
                            || (SharedPreferencesUtil.getBooleanData(BaseConstants.mainActivity, ConstantConfig.ALLOWSWITCH, false))) {
                        mLoadingView.setVisibility(View.GONE);
                        mBackGroundView.setVisibility(View.INVISIBLE);
                        mPlayPauseButton.getBackground().setLevel(1);
                        start();
                        if (bindVideo != null)
                            bindVideo.start();
                        startSeekTimer();

                    }
                }

                // The time listener learns the total duration here because duration becomes known
                // once the player is prepared.
                if (timeInterface != null)
                    timeInterface.getSFPTimeTotal(mPlayerView.getDuration());
                if (mPlayerViewListener != null) {
                    mPlayerViewListener.onPrepared();
                }

            }

            @Override
            public void onSeekComplete() {
                LogUtil.e("JalnorioMediaPlayerViewListener----------","onSeekComplete===" + isTeacherScreen);
                mLoadingView.setVisibility(View.GONE);
                mBackGroundView.setVisibility(View.GONE);
                if (mPlayerViewListener != null) {
                    mPlayerViewListener.onSeekComplete();
                }
            }
        };

        // Horizontal positions are scaled by 200, so one pixel of finger movement equals 200 ms of
        // seek. A scroll starts after 3000 scaled units (15 px), and a release closer than 1000
        // units (5 px) to the start is ignored.
        mOnTouchListener = new View.OnTouchListener() {
            float startX, startY;
            float stopX, stopY;
            boolean x_scroll_start;
            long start_pos;
            float fStartX;
            long new_pos;
            private int _xDelta;
            private int _yDelta;
            private int _x;
            private int _y;

            @SuppressLint("ResourceType")
            @RequiresApi(api = 23)
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float thisMotionX = event.getX();
                float thisMotionY = event.getY();
                // Drag mode moves the root view within its RelativeLayout parent. A release
                // without a real drag counts as a tap: it resets the margins and calls playNext,
                // so mPlayNextListener must be set.
                if (isCanDrag) {
                    final int X = (int) event.getRawX();
                    final int Y = (int) event.getRawY();
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) mRootView.getLayoutParams();
                            _x = X;
                            _y = Y;
                            _xDelta = X - lParams.leftMargin;
                            _yDelta = Y - lParams.topMargin;
                            isDraging = false;
                            break;
                        case MotionEvent.ACTION_UP:
                            if (!isDraging) {
                                if (!screenIsLock && (canZoom || BaseConstants.isCache)) {
                                    RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) mRootView.getLayoutParams();
                                    layout.leftMargin = 0;
                                    layout.topMargin = 0;
                                    layout.rightMargin = 0;
                                    layout.bottomMargin = 0;
                                    mRootView.setLayoutParams(layout);
                                    mPlayerView.setPlayState(4);
                                    mPlayNextListener.playNext();
                                }
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            int height = AppUtils.dp2px(getActivity(), (float) JalnorioImageMediaPlayerCommonFragment.this.height);
                            // Moves under 20 px on both axes are ignored, so a shaky tap is not
                            // turned into a drag.
                            if (Math.abs(_x - X) > 20 || Math.abs(_y - Y) > 20) {
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRootView.getLayoutParams();

                                layoutParams.leftMargin = X - _xDelta;
                                layoutParams.topMargin = Y - _yDelta;
                                // Negative right and bottom margins let the view keep its full
                                // size when pushed toward the right or bottom edge.
                                layoutParams.rightMargin = -layoutParams.width;
                                layoutParams.bottomMargin = -layoutParams.height;
                                LogUtil.d("MOVE", "--leftmargin=" + layoutParams.leftMargin + "--topmargin=" + layoutParams.topMargin + "--rightmargin=" + layoutParams.rightMargin + "--bottommargin=" + layoutParams.bottomMargin);
                                // Clamps the left margin to between 0 and screen width minus view
                                // width. The top margin goes to between 0 and screen height minus
                                // view height in full screen, or to the dp height bound otherwise.
                                // For example, at density 3 the default 202 dp is 606 px, so a 300
                                // px view stops at top 306.
                                if (layoutParams.leftMargin < 0) {
                                    layoutParams.leftMargin = 0;
                                }
                                if (layoutParams.topMargin < 0) {
                                    layoutParams.topMargin = 0;
                                }
                                if (layoutParams.leftMargin > DisplayUtils.getScreenWidth(ContextUtils.getContext(getActivity())) - layoutParams.width) {
                                    layoutParams.leftMargin = DisplayUtils.getScreenWidth(ContextUtils.getContext(getActivity())) - layoutParams.width;
                                }
                                if (isFullScreen()) {
                                    if (layoutParams.topMargin > DisplayUtils.getScreenHeight(ContextUtils.getContext(getActivity())) - layoutParams.height) {
                                        layoutParams.topMargin = DisplayUtils.getScreenHeight(ContextUtils.getContext(getActivity())) - layoutParams.height;
                                    }
                                } else {
                                    if (layoutParams.topMargin > height - layoutParams.height) {
                                        layoutParams.topMargin = height - layoutParams.height;
                                    }
                                }

                                mRootView.setLayoutParams(layoutParams);
                                isDraging = true;
                            }

                            break;
                    }
                    mRootView.invalidate();
                } else {
                    // Normal mode: taps toggle the controller or play state, vertical swipes
                    // change volume or brightness, and horizontal swipes seek.
                    if (!isControlShow) {
                        return true;
                    }
                    int action= event.getAction();
                    switch (action) {
                        // Ends any gesture, hides the volume and brightness indicators and clears
                        // drag state; a seek is applied only when a horizontal scroll began and
                        // moved at least 5 px.
                        case MotionEvent.ACTION_UP: {

                            isTouchMoving=false;

                            hideAutoImage();
                            mLastMotionX = 0;
                            mLastMotionY = 0;
                            mDragging = false;
                            stopX = event.getX() * 200;
                            stopY = event.getY() * 200;
                            if (x_scroll_start == false) {
                            } else if (Math.abs(stopX-startX) < 1000) {
                            } else {
                                // The target is clamped to between 0 and the duration, using the
                                // partner's duration when this player has none. For example, from
                                // start_pos 60,000, a 50 px right swipe adds 10,000 to give
                                // 70,000. seekComplete receives the result in seconds.
                                if (mPlayerView.getDuration() <= 0 && getBindVideo() != null) {
                                    new_pos = (long) Math.min(getBindVideo().mPlayerView.getDuration(),
                                            Math.max(0f, start_pos + stopX - startX));
                                    if (seekComplete != null) {
                                        seekComplete.seekComplete(new_pos / 1000L);
                                    }
                                } else {
                                    new_pos = (long) Math.min(mPlayerView.getDuration(),
                                            Math.max(0f, start_pos + stopX - startX));
                                    if (seekComplete != null) {
                                        seekComplete.seekComplete(new_pos / 1000L);
                                    }
                                }
                               // Applies the same LargestTime limit as a seek bar release, then
                               // shares the seek second with setStartTime, the partner and the
                               // seek handler.
                               if (!BaseConstants.dragControl&&new_pos >= BaseConstants.LargestTime) {
                                   BaseConstants.setNewStartTime=true;
                                    hideMediaController();
                                   seekTo((int) BaseConstants.LargestTime);
                                    new_pos = (long) BaseConstants.LargestTime;
                                    if (isFullScreen()) {
                                        CustomToast.INSTANCE.showToast(getActivity(), "当前视频不允许拖动呦~",true);
                                    } else {
                                    CustomToast.INSTANCE.showToast(getActivity(), "当前视频不允许拖动呦~",false);
                                }
                                } else {
                                   BaseConstants.setNewStartTime=false;
                                   hideMediaController();
                                   seekTo((int) new_pos);
                               }
                                seekTime = String.valueOf(new_pos / 1000L);
                                if (setStartTime != null) {
                                    setStartTime.setStartTime(seekTime);
                                }
                                if (bindVideo != null) {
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
                        // Raises LargestTime from both players and reports the start point in
                        // seconds, taken from the partner when this player is at zero; the partner
                        // must be set here.
                        case MotionEvent.ACTION_DOWN: {
                            int x = (int) event.getX();
                            int y = (int) event.getY();
                            mLastMotionX = x;
                            mLastMotionY = y;
                            if (mPlayerView.getCurrentPosition() >= BaseConstants.LargestTime) {
                                BaseConstants.LargestTime = mPlayerView.getCurrentPosition();
                            }
                            if (getBindVideo().mPlayerView.getCurrentPosition() >= BaseConstants.LargestTime) {
                                BaseConstants.LargestTime = getBindVideo().mPlayerView.getCurrentPosition();
                            }
                            if (startSeek != null) {
                                if (mPlayerView.getCurrentPosition() > 0) {
                                    startSeek.startSeek(mPlayerView.getCurrentPosition() / 1000);
                                } else {
                                    startSeek.startSeek(getBindVideo().mPlayerView.getCurrentPosition() / 1000);
                                }
                            }
                            // A second tap within 500 ms, while the overlay is hidden and the
                            // screen is unlocked, toggles play/pause for both players.
                            if (System.currentTimeMillis() - exitTime < 500
                                    && mRl_notWifiStatu.getVisibility() == View.GONE && !screenIsLock && mPlayerView != null) {
                                if (mPlayerView.isPlaying()) {
                                    BaseConstants.isPaused=true;
                                    mPlayerView.setPlayState(4);
                                    mPlayerView.pause();
                                    Constant.ZoomOp=true;
                                    if (getBindVideo() != null) {
                                        getBindVideo().pause();
                                    }
                                } else {
                                    BaseConstants.isPaused=false;
                                    Constant.ZoomOp=false;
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
                                // A single tap toggles the controller (only shown when the overlay
                                // is hidden) and records the origin for a possible horizontal
                                // seek.
                                exitTime = System.currentTimeMillis();
                                if (mMediaControllerView != null && mPlayerView != null) {
                                    if (mMediaControllerView.getVisibility() == View.VISIBLE) {
                                        hideMediaController();
                                    } else {
                                        if (mRl_notWifiStatu.getVisibility() == View.GONE) {
                                            showMediaController();
                                        }
                                    }
                                }

                                startX = event.getX() * 200;
                                startY = event.getY() * 200;
                                if (getBindVideo() != null && mPlayerView.getCurrentPosition() <= 0) {
                                    start_pos = getBindVideo().mPlayerView.getCurrentPosition();
                                } else {
                                    start_pos = mPlayerView.getCurrentPosition();
                                }
                                x_scroll_start = false;
                            }


                            break;
                        }
                        // Classifies each move by the delta from the last accepted point against
                        // threshHold (54 px). For example, (60, 80) is vertical, (10, 70) is
                        // vertical, (70, 10) is horizontal and (30, 30) is skipped. A skipped move
                        // leaves the last point unchanged, so small moves add up.
                        case MotionEvent.ACTION_MOVE:
                            if (!screenIsLock) {
                                float disX = thisMotionX - mLastMotionX;
                                float disY = thisMotionY - mLastMotionY;

                                float xSpace = Math.abs(disX);
                                float ySpace = Math.abs(disY);

                                boolean isVScroll = false;

                                if (xSpace > threshHold && ySpace > threshHold) {
                                    isVScroll = xSpace < ySpace;
                                } else if (xSpace < threshHold && ySpace > threshHold) {
                                    isVScroll = true;
                                } else if (xSpace > threshHold && ySpace < threshHold) {
                                    isVScroll = false;
                                } else {
                                    break;
                                }

                                // Right half adjusts volume and left half adjusts brightness.
                                // per_Y is disY × 0.002 and is negated, so an upward 100 px move
                                // adds 0.2.
                                if (isVScroll) {
                                    if (Math.abs(disY) > 10) {
                                        int windowWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
                                        float per_Y = disY * 0.002f;
                                        if (thisMotionX > windowWidth / 2) {
                                            changeVolumeSlide(-per_Y);
                                        } else {
                                            changeBrightnessSlide(-per_Y);
                                        }
                                    }
                                } else {
                                    // A horizontal scroll starts once the finger is 15 px from the
                                    // origin and more horizontal than vertical. After that, each
                                    // move updates the preview time on the left or right
                                    // indicator, chosen by direction against the previous move
                                    // point.
                                    isTouchMoving=true;
                                    mDragging = true;
                                    stopX = event.getX() * 200;
                                    stopY = event.getY() * 200;
                                    if (!x_scroll_start && Math.abs(stopX - startX) >= 3000
                                            && Math.abs(stopX - startX) > Math.abs(stopY - startY)
                                            && mPlayerView != null) {
                                        x_scroll_start = true;
                                    }
                                    if (x_scroll_start) {
                                        if (getBindVideo() != null && mPlayerView.getDuration() <= 0) {
                                            new_pos = (long) Math.min(getBindVideo().mPlayerView.getDuration(),
                                                    Math.max(0f, start_pos + stopX - startX));
                                        } else {
                                            new_pos = (long) Math.min(mPlayerView.getDuration(),
                                                    Math.max(0f, start_pos + stopX - startX));
                                        }


                                        if (stopX > fStartX) {
                                            fl_right.setVisibility(View.VISIBLE);
                                            fl_left.setVisibility(View.INVISIBLE);
                                            if (getBindVideo() != null && mPlayerView.getDuration() <= 0) {
                                                tv_right.setText(stringForTime((int) new_pos) + "/" + stringForTime((int) getBindVideo().mPlayerView.getDuration()));
                                            } else {
                                                tv_right.setText(stringForTime((int) new_pos) + "/" + stringForTime((int) mPlayerView.getDuration()));
                                            }

                                        } else {
                                            fl_left.setVisibility(View.VISIBLE);
                                            fl_right.setVisibility(View.INVISIBLE);
                                            if (getBindVideo() != null && mPlayerView.getDuration() <= 0) {
                                                tv_left.setText(stringForTime((int) new_pos) + "/" + stringForTime((int) getBindVideo().mPlayerView.getDuration()));
                                            } else {
                                                tv_left.setText(stringForTime((int) new_pos) + "/" + stringForTime((int) mPlayerView.getDuration()));
                                            }
                                        }
                                        if (mRl_notWifiStatu.getVisibility() == View.GONE) {
                                            showMediaController();
                                        }
                                    }
                                    fStartX = event.getX() * 200;
                                }
                                mLastMotionX = thisMotionX;
                                mLastMotionY = thisMotionY;
                            }
                            break;
                    }
                }
                return true;
            }
        };
    }

    /**
     * Maps a raw level name to a display label. 240P or 144P gives "流畅", and 480P or 360P gives
     * "高清". Anything else becomes "高清" if no "超清" is recorded yet, "原画" has been seen and the name
     * is not "原画". 720P, or "原画" once seen, gives "超清"; otherwise the result is null. The result
     * depends on containBase and on labels already in listResult, so call order matters.
     */
    private String matchResult(List<String> listResult, String result) {
        String finalResult = null;
        if (TextUtils.equals("240P", result) || TextUtils.equals("144P", result)) {
            finalResult = "流畅";
        } else if (TextUtils.equals("480P", result) || TextUtils.equals("360P", result)) {
            finalResult = "高清";
        } else if (!listResult.contains("超清") && containBase && !TextUtils.equals("原画", result)) {
            finalResult = "高清";
        } else if (TextUtils.equals("720P", result) || (containBase && TextUtils.equals("原画", result))) {
            finalResult = "超清";
        }
        return finalResult;
    }
    /**
     * Maps a chosen label back to an index in services, returning 0 when nothing matches. For
     * example, with services {"240P","480P","720P"}, no "超清" in listResult and no "原画" seen, "高清"
     * picks "480P" and returns 1. When a level appears more than once, the last match wins.
     */
    private int matchResult1(List<String> listResult, String result, String[] services) {
        String finalResult = null;
        int finalpos = 0;
        if (TextUtils.equals("流畅", result)) {
            if (Arrays.asList(services).contains("240P")) {
                finalResult = "240P";
            } else if (Arrays.asList(services).contains("144P")) {
                finalResult = "144P";
            }
        } else if (TextUtils.equals("高清", result)) {
            if (listResult.contains("超清") || !containBase) {
                if (Arrays.asList(services).contains("480P")) {
                    finalResult = "480P";
                } else if (Arrays.asList(services).contains("360P")) {
                    finalResult = "360P";
                }
            } else {
                finalResult = "原画";
            }
        } else if (TextUtils.equals("超清", result)) {
            if (containBase_Ali) {
                finalResult="原画";
            }else {
                if (Arrays.asList(services).contains("720P")) {
                    finalResult = "720P";
                }
            }
        }

        for (int i = 0; i < services.length; i++) {
            if (TextUtils.equals(finalResult, services[i])) {
                finalpos = i;
            }
        }
        return finalpos;
    }
    /**
     * Ali version of the reverse lookup: the label itself is searched in services, except that
     * "高清" maps to "超清" once "原画" is seen and no "超清" is recorded. The result is 0 when not found.
     */
    private int matchResult1_ali(List<String> listResult, String result, String[] services) {
        String finalResult = null;
        int finalpos = 0;
        if (TextUtils.equals("流畅", result)) {
            if (Arrays.asList(services).contains("流畅")||Arrays.asList(services).contains("流畅")) {
                finalResult = "流畅";
            }
        } else if (TextUtils.equals("高清", result)) {
            if (listResult.contains("超清")||!containBase) {
                if (Arrays.asList(services).contains("高清")||Arrays.asList(services).contains("高清")) {
                    finalResult = "高清";
                }
            } else{
                finalResult = "超清";
            }
        } else if (TextUtils.equals("超清", result)) {
            if (containBase_Ali||Arrays.asList(services).contains("超清")) {
                finalResult="超清";
            }
        }

        for (int i = 0; i < services.length; i++) {
            if (TextUtils.equals(finalResult, services[i])) {
                finalpos = i;
            }
        }
        return finalpos;
    }

    /**
     * Ali labels mostly map to themselves. Other names become "高清" only when no "超清" is recorded,
     * "原画" has been seen and the name is not "原画"; the result is null for anything unmatched.
     */
    private String matchResult_ali(List<String> listResult, String result){
        String finalResult = null;
        if (TextUtils.equals("流畅", result)||TextUtils.equals("流畅", result)) {
            finalResult = "流畅";
        } else if (TextUtils.equals("高清", result)||TextUtils.equals("高清", result)) {
            finalResult = "高清";
        } else if (!(listResult.contains("超清") || !containBase || TextUtils.equals("原画", result))) {
            finalResult = "高清";
        } else if (TextUtils.equals("超清", result)) {
            if (containBase_Ali||TextUtils.equals("超清", result)) {
                finalResult="超清";
            }
        }
        return finalResult;
    }

    /**
     * Applies the rate to both players and shows the label on both controllers; nothing happens
     * when this player is missing.
     */
    private void setPlayBackRate(double speed, String speedText) {
        if (mPlayerView != null) {
            mPlayerView.setPlayBackRate(speed);
            setSpeedText(speedText);
            if (getBindVideo() != null && getBindVideo().getVideoView() != null) {
                getBindVideo().getVideoView().setPlayBackRate(speed);
                getBindVideo().setSpeedText(speedText);
            }
        }
    }

    /**
     * Position comes from this player unless it reports 0 or less while the partner is ahead, or
     * the URL contains "json", in which case the partner's value is used. Duration falls back the
     * same way. For example, 45,000 of 180,000 sets progress 250. The returned position sets the
     * refresh timing, and 0 is returned while dragging. The image_ fields keep their last values
     * when no partner is set.
     */
    private long setProgress() {
        if (mPlayerView != null && !mDragging) {
            if (getBindVideo() != null) {
                image_currentPosition = getBindVideo().mPlayerView.getCurrentPosition();
                image_Duration = getBindVideo().mPlayerView.getDuration();
            }
            long position;
            if (mPlayerView.getCurrentPosition() <= 0 && image_currentPosition > 0) {
                position = image_currentPosition;
            } else if (!TextUtils.isEmpty(play_url) && play_url.contains("json")) {
                // json image playback follows the bound video's position
                position = image_currentPosition;
            } else {
                position = mPlayerView.getCurrentPosition();
            }
            long duration;
            if (mPlayerView.getDuration() <= 0 && image_Duration > 0) {
                duration = image_Duration;
            } else {
                duration = mPlayerView.getDuration();
            }
            if (mProgress != null && duration > 0) {
                mProgress.setProgress((int) (1000L * position / duration));
            }
            if (mEndTime != null) {
                mEndTime.setText(stringForTime(duration));
            }
            if (mCurrentTime != null) {
                mCurrentTime.setText(stringForTime(position));
            }
            return position;
        }
        return 0;
    }

    /**
     * Switches both players to the given quality index and updates both resolution labels.
     */
    private void setmQuality(int quality, String result) {
        if (mPlayerView != null) {
            mPlayerView.setCurrentQuality(quality, true);
            setResolutionText(result);
            showMediaController();
            if (getBindVideo() != null && getBindVideo().getVideoView() != null) {
                getBindVideo().getVideoView().setCurrentQuality(quality, true);
                getBindVideo().setResolutionText(result);
            }
        }
    }

    /**
     * Picks the HD, SD or LD source from the section model by label ("高清", "超清", anything else),
     * so setXmlSectionModel must have run first.
     */
    private void setmQuality_ali(int quality, String result) {
        if (mPlayerView != null) {
            if (result.equals("高清")) {
                mPlayerView.setAliCurrentQuality(mcXmlSectionModel.getVideoM3U8Info().getHD(), 1);
            } else if (result.equals("超清")) {
                mPlayerView.setAliCurrentQuality(mcXmlSectionModel.getVideoM3U8Info().getSD(), 1);
            } else {
                mPlayerView.setAliCurrentQuality(mcXmlSectionModel.getVideoM3U8Info().getLD(), 1);
            }
            mPlayerView.setAliCurrentQuality("", 1);
            setResolutionText(result);
            showMediaController();
            if (getBindVideo() != null && getBindVideo().getVideoView() != null) {
                if (result.equals("高清")) {
                    mPlayerView.setAliCurrentQuality(mcXmlSectionModel.getScreenM3U8Info().getHD(), 1);
                } else if (result.equals("超清")) {
                    mPlayerView.setAliCurrentQuality(mcXmlSectionModel.getScreenM3U8Info().getSD(), 1);
                } else {
                    mPlayerView.setAliCurrentQuality(mcXmlSectionModel.getScreenM3U8Info().getLD(), 1);
                }
                getBindVideo().setResolutionText(result);
            }
        }
    }

    /**
     * Splits milliseconds into h:mm:ss, or mm:ss under an hour. For example, 3,725,000 gives
     * 1:02:05, and 65,000 gives 01:05. The shared builder is cleared first, and the returned
     * string is copied out of it.
     */
    private String stringForTime(long timeMs) {
        int totalSeconds = (int) timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = totalSeconds / 60 % 60;
        int hours = totalSeconds / 3600;
        mFormatBuilder.setLength(0);
        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        }
        return mFormatter.format("%02d:%02d", minutes, seconds).toString();
    }

    /**
     * Raises the lock button and the no-Wi-Fi overlay and text above the player surfaces so they
     * stay tappable.
     */
    public void bringNoWifiToFont() {
        if (mLock_screen != null)
            mLock_screen.bringToFront();

        if (null != mRl_notWifiStatu)
            mRl_notWifiStatu.bringToFront();
        if (null != tv_wifi_set)
            tv_wifi_set.bringToFront();
    }

    public void bringMediaControlToFront() {
        if (null != mMediaControllerView)
            mMediaControllerView.bringToFront();
    }

    /**
     * The right-hand controls are raised only in full screen, where they are shown.
     */
    public void bringRightToFont() {
        if (null != mRight_controller && isFullScreen()) {
            mRight_controller.bringToFront();
        }
    }

    /**
     * A window brightness of -1 means it follows the system setting, so 0.5 is used as the base.
     * The new value is clamped to 0.01 to 1. For example, a base of 0.5 with per_Y 0.2 gives 0.7
     * and bar 70.
     */
    public void changeBrightnessSlide(float per_Y) {
        Activity activity = getActivity();
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        current_brightness = activity.getWindow().getAttributes().screenBrightness;
        if (-1 == current_brightness) {
            current_brightness = 0.5f;
        }
        attributes.screenBrightness = current_brightness + per_Y;
        int now_per_Y = (int) (attributes.screenBrightness * 100);

        light_frame.bringToFront();
        light_frame.setVisibility(View.VISIBLE);
        light_pb.setVisibility(View.VISIBLE);
        if (attributes.screenBrightness > 1) {
            attributes.screenBrightness = 1;
            light_pb.setProgress(100);
        } else if (attributes.screenBrightness < 0.01f) {
            attributes.screenBrightness = 0.01f;
            light_pb.setProgress(1);
        } else {
            light_pb.setMax(100);
            light_pb.setProgress(now_per_Y);
        }
        activity.getWindow().setAttributes(attributes);
    }

    /**
     * Adds per_Y × max volume to the running total and applies it only once the total passes one
     * step. For example, max 15 and per_Y 0.1 add 1.5, so the volume rises by 1 and the leftover
     * is dropped. The bar shows a percentage capped at 0 to 100.
     */
    public void changeVolumeSlide(float per_Y) {
        current_volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        volume_changed = volume_changed + per_Y * (float) mMaxVolume;
        int now_per_Y = (int) (100 * (float) (current_volume + volume_changed) / (float) mMaxVolume);
        if (now_per_Y > 100) {
            now_per_Y = 100;
        } else if (now_per_Y < 0) {
            now_per_Y = 0;
        }

        if (Math.abs(volume_changed) > 1) {
            int volume = current_volume + (int) volume_changed;

            vol_frame.bringToFront();
            vol_frame.setVisibility(View.VISIBLE);
            vol_pb.setVisibility(View.VISIBLE);
            if (volume > mMaxVolume) {
                vol_pb.setProgress(100);
                volume = mMaxVolume;
            } else if (volume < 0) {
                vol_pb.setProgress(1);
                volume = 0;
            } else {
                vol_pb.setProgress(now_per_Y);
            }
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
            volume_changed = 0;
        }
    }

    /**
     * Builds the JSON quality menu from this player's levels, or the partner's when this player
     * has none; at least two levels are needed. Labels are deduplicated in listData, while
     * listResult keeps every mapped label, nulls included, in order for matchResult1. An extra
     * "高清" or "超清" entry is added when "原画" exists. isShowDefinition keeps a second popup from
     * opening until dismiss.
     */
    public void choiceDefinitionPopWindow() {
        if (!isShowDefinition) {
            final List<Map<String, String>> listData = new ArrayList<>();
            listResult.clear();
            View listMenu = View.inflate(getActivity(), R.layout.listview_menu, null);// 加载菜单布局
            String[] DEFINITIONS = null;

            if (mPlayerView != null) {
                DEFINITIONS=mPlayerView.getQualityLevels();
                if (DEFINITIONS == null && getBindVideo() != null)
                    DEFINITIONS = getBindVideo().mPlayerView.getQualityLevels();
            }
            if (DEFINITIONS != null&&DEFINITIONS.length>=2) {
                for (int i = 0; i < DEFINITIONS.length; i++) {
                    Map<String, String> map = new HashMap<>();
                    String result=matchResult(listResult, DEFINITIONS[i]);
                    map.put("DEFINITION", result);
                    // Map equality compares the label value, so a second raw level with the same
                    // label is not listed twice.
                    if (!TextUtils.isEmpty(result)&&!listData.contains(map)){
                        listData.add(map);
                    }
                    listResult.add(result);
                    if (TextUtils.equals(DEFINITIONS[i],"原画")){
                        containBase=true;
                    }
                }
            }
            if (!listResult.contains("高清")&&containBase){
                Map<String, String> map = new HashMap<>();
                map.put("DEFINITION", "高清");
                listData.add(map);
                baseBelongHD=true;
            }else if (listResult.contains("高清")&&!listResult.contains("超清")&&containBase&&!baseBelongHD){
                Map<String, String> map = new HashMap<>();
                map.put("DEFINITION", "超清");
                listData.add(map);
                baseBelongHD=false;
            }
            // 简单适配器
            SimpleAdapter sa = new SimpleAdapter(getActivity(), listData, R.layout.item_text_view,
                    new String[]{"DEFINITION"}, new int[]{R.id.onlytextview});
            listView = listMenu.findViewById(R.id.list_menu);
            listView.setAdapter(sa);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    TextView textView = view.findViewById(R.id.onlytextview);
                    if (themeColor.startsWith("#") && themeColor.length() == 7) {
                        textView.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
                    } else {
                        textView.setTextColor(getResources().getColor(R.color.theme_color));
                    }

                    menu_definition_window.dismiss();
                    com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil.saveStringData(getActivity(), "json_def", (String) listData.get(position).get("DEFINITION"));
                    if (mPlayerView.getQualityLevels() == null && bindVideo != null) {
                        setmQuality(matchResult1(listResult, listData.get(position).get("DEFINITION"), bindVideo.mPlayerView.getQualityLevels()), (String) listData.get(position).get("DEFINITION"));
                    } else {
                        setmQuality(matchResult1(listResult, listData.get(position).get("DEFINITION"), mPlayerView.getQualityLevels()), (String) listData.get(position).get("DEFINITION"));
                    }
                }
            });
            // Posted so the rows exist before getChildAt is used; the current quality is taken
            // from the partner when its index is above 0, mapped to a label and highlighted.
            listView.post(new Runnable() {
                @Override
                public void run() {
                    String result = null;
                    if (mPlayerView != null) {
                        String[] DEFINITIONS = null;
                        DEFINITIONS=mPlayerView.getQualityLevels();
                        if (DEFINITIONS == null && getBindVideo() != null)
                            DEFINITIONS = getBindVideo().mPlayerView.getQualityLevels();
                        int currentQuality = mPlayerView.getCurrentQuality();
                        if (getBindVideo() != null && getBindVideo().mPlayerView.getCurrentQuality() > 0)
                            currentQuality = getBindVideo().mPlayerView.getCurrentQuality();
                        if (DEFINITIONS != null && currentQuality >= 0 && currentQuality < DEFINITIONS.length)
                            result = matchResult(listResult, DEFINITIONS[currentQuality]);

                    }
                    if (!TextUtils.isEmpty(result)) {
                        Map<String, String> map = new HashMap<>();
                        map.put("DEFINITION", result);
                        int tag = listData.indexOf(map);
                        TextView textView = (TextView) listView.getChildAt(tag).findViewById(R.id.onlytextview);
                        if (themeColor.startsWith("#") && themeColor.length() == 7) {
                            textView.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
                        } else {
                            textView.setTextColor(getResources().getColor(R.color.theme_color));
                        }
                    }
                }
            });
            // The popup is 300 dp wide and full height at the top end, with immersive sticky flags
            // so opening it does not bring back the system bars.
            int width = getActivity().getResources().getDimensionPixelSize(R.dimen.player_300_dp);
            menu_definition_window = new PopupWindow(listMenu, width, ViewGroup.LayoutParams.MATCH_PARENT);
            menu_definition_window.setClippingEnabled(false);
            menu_definition_window.setOutsideTouchable(true);
            menu_definition_window
                    .setAnimationStyle(R.style.dialog_anim_from_right_to_left);// 为window加入动画
            menu_definition_window.setBackgroundDrawable(getActivity().getResources().getDrawable(R.color.transparent));

            menu_definition_window.showAtLocation(
                    LayoutInflater.from(getActivity()).inflate(R.layout.listview_menu, null), Gravity.TOP | Gravity.END, 0, 0);
            menu_definition_window.setFocusable(true);
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN);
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
     * Ali quality menu built from the static qingxidu list. A tap saves the label as
     * "_currentDefination" and applies the matching source; the highlight reads that saved label,
     * defaulting to "LD", and skips when it is not listed.
     */
    public void choiceDefinitionPopWindow_ali() {
        if (!isShowDefinition) {
            final List<Map<String, String>> listData = new ArrayList<>();
            listResult_ali.clear();
            View listMenu = View.inflate(getActivity(), R.layout.listview_menu, null);// 加载菜单布局
            String[] DEFINITIONS = null;

            if (mPlayerView != null) {
                DEFINITIONS = qingxidu;
            }
            if (DEFINITIONS != null&&DEFINITIONS.length>=2) {
                for (int i = 0; i < DEFINITIONS.length; i++) {
                    Map<String, String> map = new HashMap<>();
                    String result=matchResult_ali(listResult_ali, DEFINITIONS[i]);
                    map.put("DEFINITION", result);
                    if (!TextUtils.isEmpty(result)&&!listData.contains(map)){
                        listData.add(map);
                    }
                    listResult_ali.add(result);
                    if (TextUtils.equals(DEFINITIONS[i],"原画")){
                        containBase_Ali=true;
                    }
                }
            }
            if (!listResult_ali.contains("高清")&&containBase_Ali){
                Map<String, String> map = new HashMap<>();
                map.put("DEFINITION", "高清");
                listData.add(map);
                baseBelongHD_Ali=true;
            }else if (listResult_ali.contains("高清")&&!listResult_ali.contains("超清")&&containBase_Ali&&!baseBelongHD_Ali){
                Map<String, String> map = new HashMap<>();
                map.put("DEFINITION", "超清");
                listData.add(map);
                baseBelongHD_Ali=false;
            }
            // 简单适配器
            SimpleAdapter sa = new SimpleAdapter(getActivity(), listData, R.layout.item_text_view,
                    new String[]{"DEFINITION"}, new int[]{R.id.onlytextview});
            listView = listMenu.findViewById(R.id.list_menu);
            listView.setAdapter(sa);
            final String[] finalDefinitions = DEFINITIONS;
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    TextView textView = view.findViewById(R.id.onlytextview);
                    if (themeColor.startsWith("#") && themeColor.length() == 7) {
                        textView.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
                    } else {
                        textView.setTextColor(getResources().getColor(R.color.theme_color));
                    }
                    com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil.saveStringData(getActivity(),"_currentDefination", (String) listData.get(position).get("DEFINITION"));
                    menu_definition_window.dismiss();
                    setmQuality_ali(matchResult1_ali(listResult_ali, listData.get(position).get("DEFINITION"), finalDefinitions), (String) listData.get(position).get("DEFINITION"));
                }
            });
            listView.post(new Runnable() {
                @Override
                public void run() {
                    String result = null;
                    if (mPlayerView != null) {
                        String[] DEFINITIONS = qingxidu;
                        String Defination= com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil.getStringData(getActivity(),"_currentDefination","LD");
                        result = matchResult_ali(listResult_ali,Defination);

                    }
                    if (!TextUtils.isEmpty(result)) {
                        Map<String, String> map = new HashMap<>();
                        map.put("DEFINITION", result);
                        int tag = listData.indexOf(map);
                        if (tag < 0) return;
                        TextView textView = (TextView) listView.getChildAt(tag).findViewById(R.id.onlytextview);
                        if (themeColor.startsWith("#") && themeColor.length() == 7) {
                            textView.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
                        } else {
                            textView.setTextColor(getResources().getColor(R.color.theme_color));
                        }
                    }
                }
            });
            int width = getActivity().getResources().getDimensionPixelSize(R.dimen.player_300_dp);
            menu_definition_window = new PopupWindow(listMenu, width, ViewGroup.LayoutParams.MATCH_PARENT);
            menu_definition_window.setClippingEnabled(false);
            menu_definition_window.setOutsideTouchable(true);
            menu_definition_window
                    .setAnimationStyle(R.style.dialog_anim_from_right_to_left);// 为window加入动画
            menu_definition_window.setBackgroundDrawable(getActivity().getResources().getDrawable(R.color.transparent));

            menu_definition_window.showAtLocation(
                    LayoutInflater.from(getActivity()).inflate(R.layout.listview_menu, null), Gravity.TOP | Gravity.END, 0, 0);
            menu_definition_window.setFocusable(true);
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN);
            isShowDefinition = true;
            menu_definition_window.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    isShowDefinition = false;
                }
            });
        }

    }

    private ListView speed_list_view;

    /**
     * Shows the speed menu, using five default speeds when none are set. A tap saves the speed as
     * "jsonimagespeed" and applies it to both players. The highlight matches the saved value as a
     * Double, so a saved "1.25" finds the 1.25 row; without a saved value, speedPosition is used.
     */
    public void choicePlaySpeedPopwindow() {
        if (!isShowSpeed) {
            if (doubleSpeed == null || (doubleSpeed != null && doubleSpeed.length < 1))
                doubleSpeed = new String[]{"0.75", "1.0", "1.25", "1.5", "2.0"};
            Double[] SPEED = new Double[doubleSpeed.length];// 播放速度数组
            for (int i = 0; i < doubleSpeed.length; i++) {
                SPEED[i] = Double.valueOf(doubleSpeed[i]);// 初始化播放速度数组
            }
            final List<Map<String, Object>> listData = new ArrayList<>();

            View listMenu = View.inflate(getActivity(), R.layout.speed_list_menu, null);// 加载菜单布局

            for (int i = 0; i < SPEED.length; i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("SPEED", SPEED[i]);
                listData.add(map);
            }
            // 简单适配器
            SimpleAdapter sa = new SimpleAdapter(getActivity(), listData, R.layout.item_speed_textview,
                    new String[]{"SPEED"}, new int[]{R.id.onlytextview_speed});
            speed_list_view = listMenu.findViewById(R.id.list_menu_speed);
            speed_list_view.setAdapter(sa);
            speed_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    speedPosition = position;
                    TextView textView = view.findViewById(R.id.onlytextview_speed);
                    TextView tv_X = view.findViewById(R.id.tv_x);
                    if (themeColor.startsWith("#") && themeColor.length() == 7) {
                        textView.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
                        tv_X.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
                    } else {
                        textView.setTextColor(getResources().getColor(R.color.theme_color));
                        tv_X.setTextColor(getResources().getColor(R.color.theme_color));
                    }
                    menu_window.dismiss();
                    com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil.saveStringData(getActivity(),"jsonimagespeed", "" + listData.get(position).get("SPEED"));
                    setPlayBackRate((Double) listData.get(position).get("SPEED"), (Double) listData.get(position).get("SPEED") + "X");
                }
            });
            speed_list_view.post(new Runnable() {
                @Override
                public void run() {
                    // The saved speed text is parsed back to a double so it compares equal to the
                    // Double stored in the row map; an unlisted speed gives -1 and no highlight.
                    double speed = !TextUtils.isEmpty(com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil.getStringData(getActivity(),"jsonimagespeed", "")) ? Double.parseDouble(com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil.getStringData(getActivity(),"jsonimagespeed", "")) : SPEED[speedPosition];
                    Map<String, Object> map = new HashMap<>();
                    map.put("SPEED", speed);
                    int tag = listData.indexOf(map);
                    if (tag < 0) return;
                    TextView speedText = (TextView) speed_list_view.getChildAt(tag).findViewById(R.id.onlytextview_speed);
                    TextView xText = (TextView) speed_list_view.getChildAt(tag).findViewById(R.id.tv_x);
                    if (themeColor.startsWith("#") && themeColor.length() == 7) {
                        speedText.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
                        xText.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
                    } else {
                        speedText.setTextColor(getResources().getColor(R.color.theme_color));
                        xText.setTextColor(getResources().getColor(R.color.theme_color));
                    }
                }
            });
            int width = getActivity().getResources().getDimensionPixelSize(R.dimen.player_300_dp);

            menu_window = new PopupWindow(listMenu, width, ViewGroup.LayoutParams.MATCH_PARENT);
            menu_window.setClippingEnabled(false);
            menu_window.setOutsideTouchable(true);
            menu_window.setAnimationStyle(R.style.dialog_anim_from_right_to_left);// 为window加入动画
            menu_window.setBackgroundDrawable(getActivity().getResources().getDrawable(R.color.transparent));

            menu_window.showAtLocation(
                    LayoutInflater.from(getActivity()).inflate(R.layout.speed_list_menu, null), Gravity.TOP | Gravity.END, 0, 0);
            menu_window.setFocusable(true);
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN);
            isShowSpeed = true;
            menu_window.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    isShowSpeed = false;
                }
            });
        }
    }

    public JalnorioImageMediaPlayerCommonFragment getBindVideo() {
        return bindVideo;
    }
    public ImageView getImageView(){
        return image_surface_view;
    }

    public int getMediaControllerHeight() {
        return mMediaControllerView.getMeasuredHeight();
    }

    public int getParentViewId() {
        return parentViewId;
    }

    public JalnorioMediaPlayerView getVideoView() {
        return mPlayerView;
    }

    public void hideAutoImage() {
        light_frame.setVisibility(View.INVISIBLE);
        light_pb.setVisibility(View.INVISIBLE);
        vol_frame.setVisibility(View.INVISIBLE);
        vol_pb.setVisibility(View.INVISIBLE);
    }

    /**
     * Tells the callback first, then hides the controller, top bar, right controls and lock button
     * together.
     */
    public void hideMediaController() {
        if (control_callBack != null)
            control_callBack.control_isShow(false);

        if (mMediaControllerView != null) {
            mMediaControllerView.setVisibility(View.INVISIBLE);
        }

        if (mRlCommon_top != null)
            mRlCommon_top.setVisibility(View.INVISIBLE);

        if (mRight_controller != null) {
            mRight_controller.setVisibility(View.INVISIBLE);
        }

        if (mLock_screen != null && mLock_screen.getVisibility() != View.GONE) {
            mLock_screen.setVisibility(View.GONE);
        }
    }

    /**
     * The query string is dropped before the suffix test, so "a/b.json?t=1" is treated as
     * "a/b.json". JSON or a segment runner gets the JSON view, and an m3u8 or .mp4 suffix gets the
     * Ali view. An existing player of another type is released before it is replaced; any other
     * suffix keeps the current player. The shared BaseConstants.is flag limits subtitle attachment
     * to one JSON player.
     */
    public void initBeforePlay(final String url, final JalnorioSegDownloadTaskRunner segDownloadTaskRunner) {
        String tempUrl = url.contains("?") ? url.substring(0, url.indexOf("?")) : url;
        if (tempUrl.endsWith(".json") || segDownloadTaskRunner != null) {
            isJson = true;
            isM3U8 = false;
            if (mPlayerView == null || !(mPlayerView instanceof JalnorioJSONPlayerView)) {
                if (mPlayerView != null) {
                    mPlayerView.release();
                }
                mPlayerView = new JalnorioJSONPlayerView(getActivity(), json_surface_view);
                if(tv_subtitle != null && !BaseConstants.is){
                    mPlayerView.setTV_Sub(tv_subtitle);
                    BaseConstants.is = true;
                }
                mPlayerView.setPlayerViewListener(playerViewListener);
            }
            json_surface_view.setVisibility(View.VISIBLE);
            mp4_surface_view.setVisibility(View.GONE);
            ali_surface_view.setVisibility(View.GONE);
            mRootView.setOnTouchListener(mOnTouchListener);
        } else if (tempUrl.endsWith("m3u8") || tempUrl.endsWith(".mp4")) {
            isJson = false;
            isM3U8 = true;
            if (mPlayerView == null || !(mPlayerView instanceof JalnorioAliPlayerView)) {
                if (mPlayerView != null) {
                    mPlayerView.release();
                }
                mPlayerView = new JalnorioAliPlayerView(getActivity(), ali_surface_view,null);
                mPlayerView.setPlayerViewListener(playerViewListener);
                if (sanfenping_subtitle_ali!=null&&!BaseConstants.is){
                    mPlayerView.setAli_Subtitle(sanfenping_subtitle_ali);
                }
            }
            json_surface_view.setVisibility(View.GONE);
            mp4_surface_view.setVisibility(View.GONE);
            ali_surface_view.setVisibility(View.VISIBLE);
            mRootView.setOnTouchListener(mOnTouchListener);
        }
    }

    /**
     * Looks up every control in the current root, creates a plain mp4 player when none exists, and
     * sets canZoom from Wi-Fi or the allow-switch preference. It returns early when there is no
     * root.
     */
    @SuppressLint("WrongViewCast")
    public void initViews() {
        if (mRootView == null)
            return;
        json_surface_view = mRootView.findViewById(R.id.json_surface_view);
        ali_surface_view = mRootView.findViewById(R.id.ali_surface_view);
        mp4_surface_view = mRootView.findViewById(R.id.mp4_surface_view);
        image_surface_view=mRootView.findViewById(R.id.image_surface_view);
        mLoadingView = mRootView.findViewById(R.id.loadingView);
        mDownloadSpeed = mRootView.findViewById(R.id.download_speed);
        mBackGroundView = mRootView.findViewById(R.id.backgroundView);
        mBackGroundView.setVisibility(View.VISIBLE);
        // The default background image is loaded through the UI handler so it runs on the main
        // thread after construction.
        ThreadManager.postTaskToUIHandler(new Runnable() {
            @Override
            public void run() {
                ImageLoaderUtil.showImage((Activity) ContextUtils.getContext(getActivity()), getImageView(), "", R.drawable.jalnorio_mediaplayer_default_bg);
            }
        });

        mMediaControllerView = mRootView.findViewById(R.id.mediacontroller);
        mEndTime = mRootView.findViewById(R.id.mediacontroller_time_total);
        mCurrentTime = mRootView.findViewById(R.id.mediacontroller_time_current);
        mPlayPauseButton = mRootView.findViewById(R.id.mediacontroller_play_pause);
        mProgress = mRootView.findViewById(R.id.mediacontroller_seekbar);
        mFullScreen = mRootView.findViewById(R.id.mediacontroller_fullscreen);
        mSeekInfo = mRootView.findViewById(R.id.seekInfo);
        mPlayNext = mRootView.findViewById(R.id.mediacontroller_play_next);
        progressPaint = mRootView.findViewById(R.id.progress_sfp);

        if (mPlayerView == null)
            mPlayerView = new JalnorioMp4PlayerView(getActivity(), mp4_surface_view);

        if (!MCNetwork.isWifiContected(ContextUtils.getContext(getActivity())) && !SharedPreferencesUtil.getBooleanData(BaseConstants.mainActivity, ConstantConfig.ALLOWSWITCH, false))
            canZoom = false;
        else {
            canZoom = true;
        }

        mRlCommon_top = mRootView.findViewById(R.id.rl_common_top);
        mTvCommon_title = mRootView.findViewById(R.id.tv_common_title);

        mIvReplay = mRootView.findViewById(R.id.iv_replay);
        mIvChapter = mRootView.findViewById(R.id.iv_chapter);
        mIvMini_screen = mRootView.findViewById(R.id.iv_mini_screen);
        mIvThumbs = mRootView.findViewById(R.id.iv_thumbs);
        mRight_controller = mRootView.findViewById(R.id.ll_right_controller);
        mLandscape_btn = mRootView.findViewById(R.id.ll_landscape_btn);
        mTvRatio = mRootView.findViewById(R.id.tv_ratio);
        mTvResolution = mRootView.findViewById(R.id.tv_resolution);
        mRlChapter = mRootView.findViewById(R.id.rl_chapter);
        mRlThumbs = mRootView.findViewById(R.id.rl_thumbs);

        if (BaseConstants.isCache){
            mTvResolution.setText("本地");
        }
        fl_left = mRootView.findViewById(R.id.left_frame);
        fl_right = mRootView.findViewById(R.id.right_frame);
        tv_left = mRootView.findViewById(R.id.left_tv);
        tv_right = mRootView.findViewById(R.id.right_tv);

        light_frame = mRootView.findViewById(R.id.light_frame);
        vol_frame = mRootView.findViewById(R.id.vol_frame);

        light_pb = mRootView.findViewById(R.id.light_pb);
        vol_pb = mRootView.findViewById(R.id.vol_pb);

        mLock_screen = mRootView.findViewById(R.id.lock_screen);
        mIvLock_screen = mRootView.findViewById(R.id.iv_lock_screen);

        // On notched screens the lock button is pushed right by the notch height so it is not
        // hidden under the cutout.
        if (getActivity()!=null&& AndroidLiuHaiUtils.hasNotchScreen(getActivity())){
            FrameLayout.LayoutParams lock_mLayoutParamsd = (FrameLayout.LayoutParams) mLock_screen.getLayoutParams();
            lock_mLayoutParamsd.leftMargin=AndroidLiuHaiUtils.getNotchScreenHeight(getActivity());
            mLock_screen.setLayoutParams(lock_mLayoutParamsd);
        }

        mRl_notWifiStatu = mRootView.findViewById(R.id.rl_notWifiStatu);
        tv_wifi_set = mRootView.findViewById(R.id.tv_wifi_set);

        mRl_notWifiStatu.setVisibility(View.GONE);
        tv_wifi_set.setVisibility(View.GONE);
    }

    public boolean isCanDrag() {
        return isCanDrag;
    }

    public boolean isControlShow() {
        return isControlShow;
    }

    /**
     * Full screen means the current configuration is landscape, so it follows the actual
     * orientation, not the requested one.
     */
    public boolean isFullScreen() {
        return ContextUtils.getContext(getActivity()).getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public boolean isJsonPlayUrl() {
        return isJson;
    }

    public boolean isM3U8PlayUrl() {
        return isM3U8;
    }

    public void isM3U8Type(boolean isM3U8Type) {
        this.isM3U8Type = isM3U8Type;
    }

    public boolean isPlaying() {
        return mPlayerView.isPlaying();
    }

    public boolean mediaControlIsShow() {
        if (mMediaControllerView == null)
            return false;
        return mMediaControllerView.getVisibility() == View.VISIBLE;
    }

    /**
     * The lock button appears only in landscape; going back to portrait also unlocks. Both
     * fragments are forced visible because the mini-screen button can hide the partner. Open
     * popups are dismissed before the controller layout is rebuilt for the new orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (isFullScreen()){
            mIvLock_screen.setVisibility(View.VISIBLE);
        }else {
            screenIsLock=false;
            mIvLock_screen.setImageDrawable(getResources().getDrawable(R.drawable.player_unlock));
            mIvLock_screen.setVisibility(View.GONE);
        }
        if (this.getView().getVisibility()!=View.VISIBLE){
            this.getView().setVisibility(View.VISIBLE);
            this.getVideoView().getCurrentView().setVisibility(View.VISIBLE);
        }
        if (bindVideo.getView().getVisibility()!=View.VISIBLE){
            bindVideo.getView().setVisibility(View.VISIBLE);
            bindVideo.getVideoView().getCurrentView().setVisibility(View.VISIBLE);
        }
        if (menu_window != null) {
            menu_window.dismiss();
        }
        if (menu_definition_window != null) {
            menu_definition_window.dismiss();
        }
        updateControlView(isFullScreen());
    }

    /**
     * Registers the connectivity receiver and orientation helper, which onDestroy releases, and
     * reads the maximum music volume that changeVolumeSlide scales by.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new MessageHandler(this);
        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mReceiver = new NetWorkBroadCastReceiver();
        getActivity().registerReceiver(mReceiver, filter);
        mActivity = (Activity) ContextUtils.getContext(getActivity());
        mOr = new OrientationHelper(ContextUtils.getContext(getActivity()));
        mOr.enable();
        mOr.setOnOrientationChangeListener(this);

        mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

    }

    /**
     * Inflates the layout fresh and repeats the view and event wiring; the theme colour read here
     * is used by the popups' highlight code.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = (FrameLayout) inflater.inflate(R.layout.jalnorio_image_player_common_fragment, container, false);
        initViews();
        initEvents();
        themeColor = com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil.getStringData(getActivity(), "THEMECOLOR", "");
        return mRootView;
    }

    /**
     * Unregisters the receiver and cancels both timers and their tasks so no periodic callback
     * outlives the fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(mReceiver);
        if (mOr != null) {
            mOr.disable();
        }
        if (null != taskRecord) {
            taskRecord.cancel();
            taskRecord = null;
        }
        if (null != timerRecord) {
            timerRecord.cancel();
            timerRecord = null;
        }
        if (null != seekTask) {
            seekTask.cancel();
            seekTask = null;
        }
        if (null != seekTimer) {
            seekTimer.cancel();
            seekTimer = null;
        }
    }

    /**
     * Ignored when auto-rotate is off. Readings above 350 or below 10 count as portrait, 80 to 100
     * as reverse landscape, and 260 to 280 as landscape; other angles change nothing. A bucket
     * equal to the current one is skipped. For example, after the full-screen button requests
     * landscape while the device is still upright at 0, the portrait reading returns without
     * undoing it.
     */
    @Override
    public void onOrientationChanged(int orientation) {
        if (null != mActivity && !mActivity.isFinishing()) {
            try {
                if (Settings.System.getInt(mActivity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) == 0) {
                    return;
                }
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
            int old_Orientation = mOrientation;
            if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
                mOrientation = -1;
            } else if (orientation > 350 || orientation < 10) {
                if (mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && old_Orientation == 0) {
                    return;
                }

                if (mOrientation == 0) return;

                mOrientation = 0;
                onOrientationPortrait(mActivity);
            }
            else if (orientation > 80 && orientation < 100) {
                if (mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && old_Orientation == 90) {
                    return;
                }

                if (mOrientation == 90) return;

                mOrientation = 90;
                onOrientationReverseLandscape(mActivity);
            }
            else if (orientation > 260 && orientation < 280) {
                if (mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && old_Orientation == 270) {
                    return;
                }
                if (mOrientation == 270) return;

                mOrientation = 270;
                onOrientationLandscape(mActivity);
            }
        }
    }

    protected void onOrientationLandscape(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * Does nothing while locked, and only requests portrait when the Cache_Image flag is set.
     */
    protected void onOrientationPortrait(Activity activity) {
        if (screenIsLock) {
            return;
        }
        if (BaseConstants.Cache_Image) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    protected void onOrientationReverseLandscape(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
    }

    /**
     * Pausing the fragment pauses playback and refreshes the button. onResume restarts only when
     * the user did not pause on purpose.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mPlayerView != null) {
            updatePausePlay();
            pause();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPlayerView != null) {
            if (!BaseConstants.isPaused) {
                start();
            }
            updatePausePlay();
        }
    }

    public void pause() {
            mPlayerView.pause();
            mLoadingView.setVisibility(View.GONE);

    }

    /**
     * URL of the current source; play with the same URL resumes instead of reloading.
     */
    private String playingUrl = null;

    /**
     * If the same URL or segment runner is passed again, playback resumes instead of reloading.
     * Otherwise the source loads; on Wi-Fi onPrepared starts it when autoplay is on. If the user
     * has not agreed to play on mobile data, the source still loads but the no-Wi-Fi overlay is
     * shown.
     */
    public void play(String playUrl, JalnorioSegDownloadTaskRunner segDownloadTaskRunner, boolean canplay) {

        if (!TextUtils.isEmpty(playUrl)) {
            isTeacherScreen = canplay;
            if (playingUrl != null && playingUrl.equals(playUrl)) {
                mPlayerView.start();
                if (bindVideo != null && bindVideo.getVideoView() != null) {
                    bindVideo.getVideoView().start();
                }
                return;
            }
            playingUrl = playUrl;
            if (BaseConstants.isCache){
                setVideoPath(playingUrl, null);
            }else {
                // Loading is allowed on Wi-Fi, after consent from the overlay tap, or with the
                // allow-switch preference. Without any of these, the source still loads but the
                // overlay is shown and the controller hidden, unless drag mode is on.
                if (MCNetwork.isWifiContected(getActivity()) || (!MCNetwork.isWifiContected(getActivity()) && userIsClick) || (SharedPreferencesUtil.getBooleanData(BaseConstants.mainActivity, ConstantConfig.ALLOWSWITCH, false))) {
                    setVideoPath(playingUrl, null);
                } else if (!userIsClick) {
                    mRl_notWifiStatu.bringToFront();
                    setVideoPath(playingUrl, null);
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
                    return;
                }
            }
        } else {
            isTeacherScreen = canplay;
            // Segment-runner playback resumes when the same runner is passed again, and only
            // records the runner when loading is allowed.
            if (jalnorioSegDownloadTaskRunner != null && jalnorioSegDownloadTaskRunner.equals(segDownloadTaskRunner)) {
                mPlayerView.start();
                if (bindVideo != null && bindVideo.getVideoView() != null) {
                    bindVideo.getVideoView().start();
                }
                return;
            }

            if (MCNetwork.isWifiContected(getActivity()) || (!MCNetwork.isWifiContected(getActivity()) && userIsClick) || (SharedPreferencesUtil.getBooleanData(BaseConstants.mainActivity, ConstantConfig.ALLOWSWITCH, false))) {
                jalnorioSegDownloadTaskRunner = segDownloadTaskRunner;
                setVideoPath(playUrl, segDownloadTaskRunner);
            } else if (!userIsClick) {
                mRl_notWifiStatu.bringToFront();
                setVideoPath(playUrl, segDownloadTaskRunner);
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
                return;
            }
        }
    }

    /**
     * Stores the URL in the shared play_url before playing, because later checks read that static
     * value.
     */
    public void preparePlay(String url, boolean canplay) {
        play_url = url;
        play(url, null, canplay);
    }
    /**
     * Creates a player view from the shared play_url (contains "json", contains "m3u8", or ends
     * with "mp4") and attaches the gesture listener; a URL matching none keeps the current player.
     */
    public void preparePlayImage(String url,boolean canplay) {
        mRl_notWifiStatu.bringToFront();
        String tempUrl = play_url;
        if (tempUrl != null && tempUrl.contains("json")) {
            isJson = true;
            isM3U8 = false;
            mPlayerView = new JalnorioJSONPlayerView(getActivity(), json_surface_view);
        } else if (tempUrl != null && tempUrl.contains("m3u8")) {
            isJson = false;
            isM3U8 = true;
            mPlayerView = new JalnorioAliPlayerView(getActivity(), ali_surface_view,null);
        } else if (tempUrl != null && tempUrl.endsWith("mp4")) {
            isJson = false;
            isM3U8 = false;
            mPlayerView = new JalnorioMp4PlayerView(getActivity(), mp4_surface_view);
        }
        mRootView.setOnTouchListener(mOnTouchListener);
    }
    public void preparePlayisCache(String url, JalnorioSegDownloadTaskRunner segDownloadTaskRunner, boolean canplay) {
        play(url, segDownloadTaskRunner, canplay);

    }

    /**
     * Cancels pending refresh and hide messages before releasing the player, so no late message
     * runs against a released player.
     */
    public void release() {
        mHandler.removeMessages(2);
        mHandler.removeMessages(3);
        mPlayerView.release();
    }

    public void removeReplay() {
        if (mIvReplay.getVisibility() == View.VISIBLE) {
            mIvReplay.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing until a URL has been played. It also resets seekTime to "0", so automatic span
     * recording restarts from the beginning.
     */
    public void replay() {
        if (!TextUtils.isEmpty(playingUrl)) {
            if (sfpbtnOnClickListener != null)
                sfpbtnOnClickListener.replay();
            setSeekTime("0");
            mPlayerView.seekTo(0);
            start();
        }
    }

    public void seekTo(int position) {
        mPlayerView.seekTo(position);
    }

    public void setAutoStart(boolean bool) {
        mPlayWhenReady = bool;
    }

    public void setBindVideo(JalnorioImageMediaPlayerCommonFragment view) {
        this.bindVideo = view;
    }

    public void setCanDrag(boolean isCanDrag) {
        this.isCanDrag = isCanDrag;
    }

    public void setCompleteListener(SFPPlayComplete complete) {
        this.complete = complete;
    }

    public void setControlShow(boolean isControlShow) {
        this.isControlShow = isControlShow;
    }

    public void setControllerViewisShowCallBack(ControllerViewisShowCallBack controlShow_callback) {
        this.control_callBack = controlShow_callback;
    }

    public void setDoubleSpeed(String[] doubleSpeed) {
        this.doubleSpeed = doubleSpeed;
    }

    public void setFromUser(boolean fromUser) {
        isFromUser = fromUser;
    }

    public void setFullScreenHandler(FullScreenHandler l) {
        mFullScreenHandler = l;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public void setMCTimeListener(MCTimeInterface timeInterface) {
        this.timeInterface = timeInterface;
    }

    public void setMLoadingViewVisblity() {
        if (mLoadingView != null) {
            mLoadingView.bringToFront();
        }
    }

    public void setNoWifiCallBack(NoWifiCallBack callBack) {
        this.callBack = callBack;
    }

    public void setOnBufferingUpdate(BufferingUpdateHandler l) {
        mBufferingUpdateHandler = l;
    }

    public void setParentViewId(int parentViewId) {
        this.parentViewId = parentViewId;
    }

    public void setPlayNextHandler(PlayNextHandler listener) {
        mPlayNextListener = listener;
    }

    /**
     * The replay button is never shown in drag mode.
     */
    public void setReplay() {
        if ((mIvReplay.getVisibility() != View.VISIBLE) && !isCanDrag)
            mIvReplay.setVisibility(View.VISIBLE);
    }

    public void setResolutionText(String result) {
        if (mTvResolution != null) {
            mTvResolution.setText(result);
        }
    }

    public void setSFPMediaPlayerListener(SFPMediaPlayerListener l) {
        this.mPlayerViewListener = l;
    }

    public void setSFPbtnOnClickListener(SFPbtnOnClickListener l) {
        this.sfpbtnOnClickListener = l;
    }

    public void setSaveSFPRecordListener(SFPSaveRecordInterface listener) {
        this.saveRecordListener = listener;
    }

    public void setScreenLoackCallBack(ScreenLoackCallBack callBack) {
        this.screenLoackCallBack = callBack;
    }

    public void setSeekComplete(SeekComplete seekComplete) {
        this.seekComplete = seekComplete;
    }

    public void setSeekTime(String seekTime) {
        this.seekTime = seekTime;
        mPlayerView.setSeekTime(seekTime);
    }

    public void setSeekToHandler(SeekToHandler listener) {
        mSeekToHandler = listener;
    }

    public void setServices(String[] servers) {
        mPlayerView.setServers(servers);
    }

    public void setSetStartTimeListener(SetStartTime setStartTime) {
        this.setStartTime = setStartTime;
    }

    public void setSpeedText(String result) {
        if (mTvRatio != null) {
            mTvRatio.setText(result);
        }
    }

    public void setStartSeek(StartSeek startSeek) {
        this.startSeek = startSeek;
    }

    public void setSubTitle(String sub) {
        this.sub = sub;
    }

    public void setSwitchSizeLogo(int resId) {
        mPlayNext.setBackgroundResource(resId);
    }

    public void setTV_SubTitle(StrokeTextView textView) {
        this.tv_subtitle = textView;
    }

    /**
     * Order matters: initBeforePlay must pick the right player type before setVideoPath is called
     * on it. The partner loads the same source, and the record timer starts so the partner keeps
     * in step.
     */
    public void setVideoPath(String url, JalnorioSegDownloadTaskRunner segDownloadTaskRunner) {
        isPreparedForPlayer = false;
        mBackGroundView.setVisibility(View.GONE);
        initBeforePlay(url, segDownloadTaskRunner);
        mPlayerView.setVideoPath(segDownloadTaskRunner, url, this.sub);
        if (getBindVideo() != null)
            getBindVideo().getVideoView().setVideoPath(segDownloadTaskRunner, url, this.sub);

        startTaskRecord();
    }
    /**
     * Loads an m3u8 source into the current player without calling initBeforePlay, so the player
     * type is not changed.
     */
    public void setVideoPath_Zoom(String url) {
        isPreparedForPlayer = false;
        mBackGroundView.setVisibility(View.GONE);
        mPlayerView.setType("m3u8");
        mPlayerView.setVideoPath(null, url,"");
        startTaskRecord();
    }
    public void setVisibility(boolean chapterIsShow, boolean thumbIsShow) {
        this.chapterIsShow = chapterIsShow;
        this.thumbIsShow = thumbIsShow;
    }

    /**
     * Builds the Ali label list from which LD/HD/SD values exist. For example, LD and HD without
     * SD gives {"流畅","高清"}. If all three are null, qingxidu keeps its previous value. Every
     * non-null level is also stored in the shared defition map.
     */
    public void setXmlSectionModel(MCXmlSectionModel sectionModel) {
        mcXmlSectionModel = sectionModel;
        MCXmlSectionModel.VideoM3U8Info drasInfo = mcXmlSectionModel.getVideoM3U8Info();
        if (drasInfo.getLD() != null && drasInfo.getHD() != null&&drasInfo.getSD()==null) {
            qingxidu = new String[]{"流畅","高清"};
        }
        if (drasInfo.getLD()!=null&& drasInfo.getHD() != null&& drasInfo.getSD() != null){
            qingxidu = new String[]{"流畅","高清", "超清"};
        }
        if (drasInfo.getLD() != null && drasInfo.getSD() != null&&drasInfo.getHD() == null) {
            qingxidu = new String[]{"流畅", "超清"};
        }
        if (drasInfo.getLD() == null && drasInfo.getSD() != null&& drasInfo.getHD() != null) {
            qingxidu = new String[]{"高清", "超清"};
        }
        if (drasInfo.getLD() == null && drasInfo.getHD() == null&&drasInfo.getSD() != null) {
            qingxidu = new String[]{"超清"};
        }
        if (drasInfo.getLD() != null&&drasInfo.getHD()==null&&drasInfo.getSD()==null){
            qingxidu=new String[]{"标清"};
        }
        if (drasInfo.getLD() ==null&& drasInfo.getHD() != null&&drasInfo.getSD()==null){
            qingxidu=new String[]{"高清"};
        }
        if (drasInfo.getLD() != null){
            defition.put("标清",drasInfo.getLD());
        }
        if (drasInfo.getHD() != null){
            defition.put("高清",drasInfo.getHD());
        }
        if (drasInfo.getSD() != null){
            defition.put("超清",drasInfo.getSD());
        }
    }

    /**
     * Sets the title and, on notched screens, a fixed 17 px top margin so the title clears the
     * cutout.
     */
    public void setmTopTitle(String name) {
        if (mTvCommon_title != null) {
            mTvCommon_title.setText(name);
            if (AndroidLiuHaiUtils.hasNotchScreen(getActivity())) {
                RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) mTvCommon_title.getLayoutParams();
                mLayoutParams.topMargin = 17;
                mTvCommon_title.setLayoutParams(mLayoutParams);
            }
        }
    }

    /**
     * Shows the controller for 3 s; while locked, only the lock button appears.
     */
    public void showMediaController() {
        if (control_callBack != null)
            control_callBack.control_isShow(true);
        if (!screenIsLock) {
            showMediaController(3000);
        } else {
            if (mLock_screen != null)
                mLock_screen.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same as showMediaController but with a 1 s hide delay.
     */
    public void showMediaController_Zoom() {
        if (!screenIsLock) {
            showMediaController(1000);
        } else {
            if (mLock_screen != null)
                mLock_screen.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Enables the controls and sets isStart, which changes onError from disabling controls to
     * showing a toast.
     */
    public void start() {
        mProgress.setEnabled(true);
        isStart = true;
        mPlayPauseButton.setEnabled(true);
        mPlayerView.start();
    }

    /**
     * Every second, starting at once, reports this player's position, or the partner's when this
     * one is at zero, to the seek handler. TimerTask runs on the Timer's own thread, not the UI
     * thread. A new call cancels the previous task but reuses the same Timer.
     */
    public void startSeekTimer() {
        if (seekTask != null) {
            seekTask.cancel();
        }
        seekTask = new TimerTask() {
            @Override
            public void run() {
                if (mSeekToHandler != null) {
                    if (mPlayerView.getCurrentPosition() > 0) {
                        mSeekToHandler.afterSeekTo(mPlayerView.getCurrentPosition());
                    } else if (getBindVideo()!=null&&getBindVideo().mPlayerView.getCurrentPosition() > 0) {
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
     * Every 2 s, when this instance was started with canplay true and is playing while the partner
     * is not, seeks the partner to this player's position. This keeps the pair aligned after the
     * partner stalls.
     */
    public void startTaskRecord() {
        if (taskRecord != null)
            taskRecord.cancel();
        taskRecord = new TimerTask() {
            @Override
            public void run() {
                if (isTeacherScreen && isPlaying()) {
                    if (!bindVideo.isPlaying()) {
                        bindVideo.seekTo(mPlayerView.getCurrentPosition());
                    }
                }
            }
        };
        if (timerRecord == null) {
            timerRecord = new Timer();
        }
        timerRecord.schedule(taskRecord, 0, 2000);
    }

    /**
     * Clears isStart, so errors after a stop disable controls again instead of showing a toast.
     */
    public void stop() {
        isStart = false;
            mPlayerView.stop();
            mLoadingView.setVisibility(View.GONE);
    }

    /**
     * Notifies the full-screen handler, then rebuilds the controller for the orientation the
     * configuration reports.
     */
    public void toggleFullScreen() {
        if (mFullScreenHandler != null)
            mFullScreenHandler.afterToggleFullScreen(this);
        updateControlView(isFullScreen());
    }

    /**
     * Update control view display
     *
     * @param isFullScreen if is the full screen
     */
    public void updateControlView(boolean isFullScreen) {
        int playCurrentLevel = mPlayPauseButton.getBackground().getLevel();
        ViewGroup.LayoutParams playButtonlp = mMediaControllerView.getLayoutParams();

        if (isFullScreen) {
            mFullScreen.setVisibility(View.GONE);
            mLandscape_btn.setVisibility(View.VISIBLE);
            if (!isJsonPlayUrl()) {
                if (!TextUtils.isEmpty(com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil.getStringData(getActivity(),"jsonimagespeed", "")))
                    mTvRatio.setText(com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil.getStringData(getActivity(),"jsonimagespeed", "") + "X");
                else
                    mTvRatio.setText("1.0X");
                if (!TextUtils.isEmpty(com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil.getStringData(getActivity(),"_currentDefination", "流畅"))) {
                    if (!BaseConstants.isCache){
                        mTvResolution.setText(com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil.getStringData(getActivity(),"_currentDefination", "流畅"));
                    }else {
                        mTvResolution.setText("本地");
                    }
                }
                else {
                    if (!BaseConstants.isCache){
                        mTvResolution.setText(com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil.getStringData(getActivity(),"__currentDefination", "流畅"));
                    }else {
                        mTvResolution.setText("本地");
                    }
                }
            } else {
                if (!TextUtils.isEmpty(com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil.getStringData(getActivity(),"jsonimagespeed", "")))
                    mTvRatio.setText(com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil.getStringData(getActivity(),"jsonimagespeed", "") + "X");
                else
                    mTvRatio.setText("1.0X");
                if (!TextUtils.isEmpty(com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil.getStringData(getActivity(),"json_def", ""))) {
                    if (!BaseConstants.isCache) {
                        mTvResolution.setText(com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil.getStringData(getActivity(), "json_def", "高清"));
                    } else {
                        mTvResolution.setText("本地");
                    }
                }else{
                    if (!BaseConstants.isCache) {
                        mTvResolution.setText("高清");
                    } else {
                        mTvResolution.setText("本地");
                    }
                }
            }
            mPlayPauseButton.setBackgroundResource(R.drawable.jalnorio_mediaplayer_play_big_level);
            mFullScreen.setImageResource(R.mipmap.restore);
            playButtonlp.height = (int) getActivity().getResources().getDimension(R.dimen.player_45_dp);
            if (null != mPlayNextListener) {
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
            playButtonlp.height = (int) getActivity().getResources().getDimension(R.dimen.player_35_dp);
            mPlayNext.setVisibility(View.GONE);
        }
        mMediaControllerView.setLayoutParams(playButtonlp);
        mPlayPauseButton.getBackground().setLevel(playCurrentLevel);//setBackgroundResource 会重置Drawable的level
    }

    /**
     * Update status of the media play/pause button
     */
    public void updatePausePlay() {
        // The pair counts as playing when either player plays; with no partner set, the button
        // always shows level 0.
        if (bindVideo != null && (mPlayerView.isPlaying() || bindVideo.getVideoView().isPlaying())) {
            mPlayPauseButton.getBackground().setLevel(1);
        } else {
            mPlayPauseButton.getBackground().setLevel(0);
        }
    }

    /**
     * Handler for display media controller
     *
     * @param timeout delay time
     */
    public void showMediaController(int timeout) {
        // Returns at once when controls are disabled, so no refresh or hide is scheduled.
        if (!isControlShow)
            return;
        if (null != mMediaControllerView) {
            mMediaControllerView.setVisibility(View.VISIBLE);
        }

        if (mRight_controller != null && isFullScreen()) {
            if (null != mRlCommon_top)
                mRlCommon_top.setVisibility(View.VISIBLE);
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
        // The lock button is shown only in landscape.
        if (mLock_screen != null && mLock_screen.getVisibility() != View.VISIBLE && isFullScreen()) {
            mLock_screen.setVisibility(View.VISIBLE);
        }
        setProgress();

        updatePausePlay();

        // 2 = refresh progress, 3 = hide the controller
        mHandler.removeMessages(3);
        mHandler.sendEmptyMessage(2);

        // A timeout of 0 keeps the controller up until something hides it.
        if (timeout != 0)
            mHandler.sendEmptyMessageDelayed(3, timeout);
    }

    /**
     * When set, its presence keeps the progress refresh loop running every second even while the
     * controller is hidden.
     */
    public interface BufferingUpdateHandler {
        void afterBufferingUpdate(int msg);
    }

    public interface ControllerViewHideShowListener {
        void onHideMediaController();

        void onShowMediaController();
    }

    public interface ControllerViewisShowCallBack {
        void control_isShow(boolean isShow);
    }

    public interface FullScreenHandler {
        void afterToggleFullScreen(JalnorioImageMediaPlayerCommonFragment view);
    }

    interface NoWifiCallBack {
        void nowifi();

    }

    public interface PlayNextHandler {
        void playNext();
    }

    public interface SFPPlayComplete {
        void complete(long currentTime, long totalTime);
    }

    public interface SFPbtnOnClickListener {
        void showThumbs(boolean isFullScreen);

        void showChapter(boolean isFullScreen);

        void replay();
    }

    public interface SFPSaveRecordInterface {
        void progressChanged(SeekBar seekBar, long duration, boolean fromuser);

        void trackSeekBar(SeekBar seekBar, long duration);

        void afterTrackSeekbar(SeekBar seekBar, long duration);
    }

    public interface ScreenLoackCallBack {
        void lock_call(boolean isLock);
    }

    public interface SeekComplete {
        void seekComplete(long time);
    }

    public interface SeekToHandler {
        void afterSeekTo(int msg);
    }

    public interface SetStartTime {
        void setStartTime(String time);
    }

    public interface StartSeek {
        void startSeek(long position);
    }

    /**
     * Runs the controller's timed work on the thread that created it. Message 3 hides the
     * controller, and 2 refreshes progress and reschedules itself. Message 1 repeats a loading
     * label each second while the loading view is visible, and 4 starts playback. The fragment is
     * reached through a weak reference, and messages are dropped once it is gone.
     */
    private class MessageHandler extends Handler {
        private final WeakReference<JalnorioImageMediaPlayerCommonFragment> video_fragment_ref;

        MessageHandler(JalnorioImageMediaPlayerCommonFragment fragment) {
            video_fragment_ref = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            long pos;
            JalnorioImageMediaPlayerCommonFragment softForce = video_fragment_ref.get();
            if (null == video_fragment_ref.get()) {
                return;
            }

            switch (msg.what) {
                case 3:
                    softForce.hideMediaController();
                    break;
                // With a buffering handler set, the next tick is always 1000 ms away. Otherwise
                // ticks continue only while the controller is visible and line up with the next
                // whole second. For example, a position of 45,300 schedules the next tick in 700
                // ms.
                case 2:
                    pos = softForce.setProgress();
                    if (null != mSeekToHandler) {
                        mSeekToHandler.afterSeekTo((int) pos);
                    }

                    if (!softForce.mDragging && null != mBufferingUpdateHandler) {
                        msg = obtainMessage(2);
                        sendMessageDelayed(msg, 1000); // update progress
                    } else if (!softForce.mDragging && softForce.mMediaControllerView.getVisibility() == View.VISIBLE) {
                        msg = obtainMessage(2);
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                    }
                    break;
                case 1:
                    if (softForce.mDownloadSpeed != null) {
                        softForce.mDownloadSpeed.setText("正在加载...");
                    }
                    if (softForce.mDownloadSpeed != null && softForce.mLoadingView != null
                            && softForce.mLoadingView.getVisibility() == View.VISIBLE && softForce.mPlayerView != null) {
                        sendEmptyMessageDelayed(1, 1000);
                        return;
                    }
                    removeMessages(1);
                    break;
                case 4:
                    softForce.start();
                    break;
            }
        }
    }

    /**
     * On connectivity changes while the app is in the foreground, playback resumes on Wi-Fi, in
     * cache mode or with the allow-switch preference; a toast warns when running on mobile data.
     * Consent from the overlay tap is not checked here. On mobile data without the preference,
     * playback pauses and the overlay appears; with no network, playback pauses and the overlay
     * stays hidden. In drag mode the overlay and controller are left alone.
     */
    public class NetWorkBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                if (mPlayerView == null) {
                    return;
                }
                currentPosition = mPlayerView.getCurrentPosition();
                if (!BaseConstants.isAppOnForeground) {

                    return;

                }
                if (MCNetwork.checkedNetwork(BaseConstants.mainActivity) || BaseConstants.isCache) {
                    if (BaseConstants.isCache || MCNetwork.isWifiContected(BaseConstants.mainActivity) || SharedPreferencesUtil.getBooleanData(BaseConstants.mainActivity, ConstantConfig.ALLOWSWITCH, false)) {
                        if (!BaseConstants.isCache && !MCNetwork.isWifiContected(BaseConstants.mainActivity) && SharedPreferencesUtil.getBooleanData(BaseConstants.mainActivity, ConstantConfig.ALLOWSWITCH, false)) {
                            VideoToastUtils.getInstance().showBottomToast(BaseConstants.mainActivity, "当前正在使用流量播放");
                        }
                        // Seeks back to the captured position before restarting, and neither step
                        // runs when the user had paused.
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
                    } else {//无网络/流量网络
                        pause();
                        if (!isCanDrag) {

                            if (!BaseConstants.isCache) {
                                if (!MCNetwork.checkedNetwork(BaseConstants.mainActivity)) {
                                    mRl_notWifiStatu.setVisibility(View.GONE);
                                    tv_wifi_set.setVisibility(View.GONE);

                                } else {
                                    mRl_notWifiStatu.setVisibility(View.VISIBLE);
                                    tv_wifi_set.setVisibility(View.VISIBLE);
                                }
                            } else {
                                mRl_notWifiStatu.setVisibility(View.GONE);
                                tv_wifi_set.setVisibility(View.GONE);
                            }
                            hideMediaController();
                        }
                    }
                } else {
                    pause();
                    if (!isCanDrag) {

                        if (!BaseConstants.isCache) {
                            if (!MCNetwork.checkedNetwork(BaseConstants.mainActivity)) {
                                mRl_notWifiStatu.setVisibility(View.GONE);
                                tv_wifi_set.setVisibility(View.GONE);

                            } else {
                                mRl_notWifiStatu.setVisibility(View.VISIBLE);
                                tv_wifi_set.setVisibility(View.VISIBLE);
                            }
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
     * Receives every player event after this fragment has updated its own overlays and partner for
     * that event.
     */
    public interface SFPMediaPlayerListener {
        void onPrepared();

        void onBuffering();

        void onBufferComplete();

        void onPlaying();

        void onPause();

        void onSeekComplete();

        void onCompletion();

        void onError();

    }
}

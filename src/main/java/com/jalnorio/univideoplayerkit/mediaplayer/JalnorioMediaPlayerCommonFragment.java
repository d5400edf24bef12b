/*
 * Hosts one video player inside a Fragment and draws its controls: a bottom bar with seek bar and
 * times, a landscape-only top bar and right column, speed and quality pop-ups, a lock button, a
 * no-network panel, and swipe gestures for seeking, volume and brightness. initBeforePlay picks a
 * JSON-segment or m3u8/mp4 backend from the source and hands it playerViewListener, which
 * initEvents builds, so initEvents has to run first. A second instance set with setBindVideo
 * mirrors play, pause, seek, speed, quality and replay, and a timer re-syncs it on the teacher
 * screen. Static fields and BaseConstants flags hold state shared by all instances, and
 * MessageHandler drives the progress refresh and auto-hide.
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
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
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

import androidx.annotation.RequiresApi;

import com.jalnorio.mediaplayer.JalnorioSegDownloadTaskRunner;
import com.jalnorio.univideoplayerkit.R;
import com.jalnorio.univideoplayerkit.download.model.MCXmlSectionModel;
import com.jalnorio.univideoplayerkit.download.network.MCNetwork;
import com.jalnorio.univideoplayerkit.mediaplayer.model.SFPMediaLineModel;
import com.jalnorio.univideoplayerkit.srtnew.SubtitleView;
import com.jalnorio.univideoplayerkit.utils.AppUtils;
import com.jalnorio.univideoplayerkit.utils.LogUtil;
import com.jalnorio.univideoplayerkit.widget.StrokeTextView;
import com.jalnorio.univideoplayerkit.widget.JalnorioAliPlayerView;
import com.jalnorio.univideoplayerkit.widget.JalnorioJSONPlayerView;
import com.jalnorio.univideoplayerkit.widget.JalnorioMediaPlayerView;
import com.jalnorio.univideoplayerkit.widget.JalnorioMp4PlayerView;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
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
 * Also serves as the OrientationHelper listener that onCreate registers, turning sensor angles
 * into requested activity orientations through onOrientationChanged.
 */
public class JalnorioMediaPlayerCommonFragment extends Fragment implements OrientationHelper.OnOrientationChangeListener {
    private static final String TAG = "JalnorioMediaPlayerCommonFragment_studio";
    /**
     * Shared by every instance: initViews sets it from the Wi-Fi state or the ALLOWSWITCH
     * preference, the no-network panel tap sets it true, and drag mode reads it on a tap release
     * to decide whether to reset the window's margins and call playNext. Because it is static, the
     * last instance to run initViews decides its value for all of them.
     */
    public static boolean canZoom = false;
    /**
     * Backing buffer for mFormatter; stringForTime clears it before each format because Formatter
     * appends and toString returns the whole buffer. onCreate recreates both.
     */
    private StringBuilder mFormatBuilder = new StringBuilder();
    // Formatter 字符串格式化
    private Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

    /**
     * Set by setXmlSectionModel and read by setmQuality_ali, which takes this player's URLs from
     * getVideoM3U8Info and the bound player's from getScreenM3U8Info. Static, so all instances
     * share the last model set.
     */
    static MCXmlSectionModel mcXmlSectionModel;
    /**
     * Static, so setSFPMediaPlayerListener on any instance replaces the listener for all of them,
     * and both paired players report prepare, pause, play, buffering and error events to the same
     * object.
     */
    private static SFPMediaPlayerListener mPlayerViewListener;
    /**
     * 根据XML配置文件，生成的清晰度列表
     */
    static String[] qingxidu;
    /**
     * Label-to-URL map filled by setXmlSectionModel next to qingxidu. qingxidu is rebuilt there
     * from which of getLD, getHD and getSD are non-null, always in LD, HD, SD order, and keeps its
     * previous contents when all three are null; entries in this map are overwritten per label but
     * none are removed there.
     */
    static Map<String, String> defition = new HashMap<>();
    /**
     * 是否锁屏
     */
    private static boolean screenIsLock = false;
    /**
     * Subtitle path passed with every load through setVideoPath, so setSubTitle has to run before
     * the load for it to apply.
     */
    public String sub;
    private boolean mOnlyUseWifi = true;
    /**
     * True while the seek bar thumb is held or a horizontal swipe is seeking; setProgress then
     * returns 0 without touching the bar, and MessageHandler stops rescheduling the refresh.
     */
    private boolean mDragging;
    /**
     * Position snapshot taken by the network receiver and by the no-network panel tap so playback
     * can resume there after a reload.
     */
    private int currentPosition;
    private int parentViewId;
    private FrameLayout fl_left;
    private FrameLayout fl_right;
    private FrameLayout light_frame;
    private ProgressBar light_pb;
    private FrameLayout vol_frame;
    private ProgressBar vol_pb;
    private StrokeTextView tv_test;
    private StrokeTextView tv_test_full;
    private StrokeTextView tv_subtitle;
    private SubtitleView sanfenping_subtitle_ali;
    private TextView tv_left;
    private TextView tv_right;
    /**
     * Chooses in onProgressChanged whether a recorded watched span is empty or runs up to the new
     * position; onStartTrackingTouch and a two-second delayed task reset it to false.
     */
    private boolean onSeekcomplte;
    /**
     * 底部控制条
     */
    public View mMediaControllerView;
    private TextView mEndTime;
    private TextView mCurrentTime;
    private TextView mSeekInfo;
    private ImageButton mFullScreen;
    public LinearLayout mLandscape_btn;
    private ImageButton mPlayPauseButton;
    private ProgressBar mProgress;
    private ImageButton mPlayNext;
    public View mRlCommon_top;
    private TextView mTvCommon_title;
    /**
     * 右边重新播放
     */
    private ImageView mIvReplay;
    private ImageView mIvMini_screen;
    private ImageView mIvThumbs;
    private ImageView mIvChapter;
    public LinearLayout mRight_controller;
    /**
     * 右边切换视频速率
     */
    private TextView mTvRatio;
    /**
     * 视频清晰度
     **/
    private TextView mTvResolution;
    private RelativeLayout mRlThumbs;
    private RelativeLayout mRlChapter;
    private LinearLayout mLock_screen;
    private ImageView mIvLock_screen;
    private RelativeLayout mRl_notWifiStatu;
    private TextView tv_wifi_set;
    private SeekBar.OnSeekBarChangeListener mSeekListener;//拖拽进度监听
    /**
     * 网络速度
     */
    private TextView mDownloadSpeed;
    private View mLoadingView;
    private View mBackGroundView;
    private View.OnTouchListener mOnTouchListener;
    public FrameLayout mRootView;
    private PopupWindow menu_window;
    private PopupWindow menu_definition_window;
    /**
     * Set once the user taps the no-network panel to accept cellular playback; play and onPrepared
     * then let playback proceed off Wi-Fi, and onBuffering shows the loading view only in that
     * case.
     */
    private boolean userIsClick = false;
    private JalnorioMediaPlayerView.JalnorioMediaPlayerViewListener playerViewListener;
    private Activity mActivity;
    private SurfaceView json_surface_view;
    private VideoView mp4_surface_view;
    private SurfaceView ali_surface_view;
    private JalnorioMediaPlayerView mPlayerView;
    /**
     * The paired instance that mirrors this one. onConfigurationChanged, the task in
     * startTaskRecord, onPrepared, the play/pause and mini-screen clicks, the no-network tap and
     * the gesture listener use it without a null check, so it has to be set before any of those
     * run.
     */
    private JalnorioMediaPlayerCommonFragment bindVideo;
    private BufferingUpdateHandler mBufferingUpdateHandler;
    private FullScreenHandler mFullScreenHandler;
    private SeekToHandler mSeekToHandler;
    private PlayNextHandler mPlayNextListener;
    private boolean isFullScreen;
    public String[] doubleSpeed;
    private OrientationHelper mOr;
    private NetWorkBroadCastReceiver mReceiver;
    private AudioManager mAudioManager;
    private int mMaxVolume;
    /**
     * Overlay on the seek bar that draws watched spans; onProgressChanged and onStopTrackingTouch
     * append SFPMediaLineModel entries to its sfpDrawRecordList and call update to redraw.
     */
    private AnnProgress progressPaint;
    private String playingUrl;
    /**
     * Set on each play call and read only by the task in startTaskRecord.
     */
    protected boolean isTeacherScreen;
    /**
     * Created here and again in onCreate; the message codes are listed on MessageHandler.
     */
    private MessageHandler mHandler = new MessageHandler(this);
    /**
     * 是否显示控制条
     */
    private boolean isControlShow = true;
    /**
     * 是否允许拖动播放器
     **/
    private boolean isCanDrag = false;
    /**
     * 小窗模式拖动标记
     **/
    private boolean isDraging = false;
    /**
     * 右边按钮是否显示
     */
    private boolean thumbIsShow = true;
    /**
     * Like thumbIsShow, only applied by showMediaController when the controls appear in landscape.
     */
    private boolean chapterIsShow = true;
    /**
     * Set by start and cleared by stop; onError uses it to tell a failure during playback from one
     * before the first start.
     */
    private boolean isStart = false;
    /**
     * Cleared when a new source is set and on buffering, set in onPrepared; the partner instance
     * reads it in its own onPrepared so both players start together on Wi-Fi.
     */
    private boolean isPreparedForPlayer;
    /**
     * Backend kind chosen by initBeforePlay. The speed button opens its pop-up only when this or
     * isM3U8 is true, and isJson picks which quality pop-up opens and which stored labels
     * updateControlView shows.
     */
    private boolean isJson;
    private boolean isM3U8;
    private SFPPlayComplete complete;
    private SFPbtnOnClickListener sfpbtnOnClickListener;
    private MCTimeInterface timeInterface;
    public SeekComplete seekComplete;
    public StartSeek startSeek;
    public SaveLearnTime learnTime;
    public SetStartTime setStartTime;
    public ControllerViewisShowCallBack control_callBack;
    public ScreenLoackCallBack screenLoackCallBack;
    private SFPSaveRecordInterface saveRecordInterface;
    private Timer timerRecord;
    private TimerTask taskRecord;
    private View re_subtitle_ali_re;
    /**
     * Auto-start flag from setAutoStart; on Wi-Fi, onPrepared starts playback only when both this
     * and the bound player's flag are true.
     */
    private boolean mPlayWhenReady = true;
    private ListView listView;
    private ListView speed_list_view;

    /**
     * Runner of the last loaded segment source; play compares the incoming runner against it to
     * resume instead of reloading.
     */
    private JalnorioSegDownloadTaskRunner jalnorioSegDownloadTaskRunner;

    /**
     * Pixels a finger must travel from the last accepted point before ACTION_MOVE classifies the
     * swipe; smaller moves return early and keep accumulating from that point.
     */
    private int threshHold = 54;//触发操作距离临界值
    private float mLastMotionX;
    private float mLastMotionY;
    /**
     * While true, onProgressChanged skips recording watched spans and the progressChanged
     * callback.
     */
    protected boolean isTouchMoving;//是否在手势拖动进度
    /**
     * Time of the last single tap; an ACTION_DOWN less than 500 ms later counts as a double tap.
     */
    private long exitTime = 0;
    /**
     * 平台当前进度
     */
    private String seekTime;
    private int current_volume = -1;
    private float current_brightness = -1;
    public NoWifiCallBack callBack;
    /**
     * Accumulated volume change in stream steps; changeVolumeSlide applies it only once its
     * magnitude exceeds 1 and then resets it, so several small swipe steps add up.
     */
    private float volume_changed = 0.0f;
    private float light_changed = 0.0f;
    /**
     * Last orientation bucket applied: 0, 90, 270, or -1 when the sensor reported no angle.
     */
    private int mOrientation = 0;
    /**
     * 小窗拖动时竖屏下的最大高度(dp)
     **/
    private double height = 202;
    boolean isShowSpeed = false;
    boolean isShowDefinition = false;
    /**
     * Sticky flags set when a quality list contains the level name the pop-ups test for; the
     * pop-up methods never clear them, so a later open sees the values left by earlier opens.
     */
    boolean containBase = false;
    boolean containBase_Ali = false;
    /**
     * Set when the HD entry is added for that level; while it is true the SD entry is not added.
     */
    boolean baseBelongHD = false;

    boolean baseBelongHD_Ali = false;
    //判断结果并赋值
    List<String> listResult = new ArrayList<String>();
    /**
     * Per-level labels from the last quality pop-up, nulls included; the match methods read the
     * list while it grows and again when a row is chosen.
     */
    List<String> listResult_ali = new ArrayList<String>();
    /**
     * Row index used for highlighting when no speed is stored; 1 points at 1.0 in the default
     * speed list.
     */
    int speedPosition = 1;
    /**
     * Marks the next onProgressChanged as user-driven; the partner sets it through setFromUser,
     * and onProgressChanged clears it at the end.
     */
    boolean isFromUser = false;
    /**
     * Theme colour read in onCreateView; the pop-ups use it only when it starts with # and is
     * seven characters long, otherwise R.color.theme_color.
     */
    private String themeColor;

    //构造方法
    public JalnorioMediaPlayerCommonFragment() {
        // Runs before the fragment is attached, so getActivity() returns null and the inflater
        // comes from BaseConstants.mainActivity. The views wired here are replaced when
        // onCreateView inflates the layout again and reruns initViews and initEvents.
        LayoutInflater inflater = null;

        if (getActivity() == null) {
            inflater = (LayoutInflater) BaseConstants.mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        } else {
            inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        // Inflated with no parent, so the root gets no layout params from a container.
        mRootView = (FrameLayout) inflater.inflate(R.layout.jalnorio_video_player_common_fragment, null, false);
        initViews();
        initEvents();

    }

    /**
     * Formats bytes per second with decimal units, cut to two decimals by integer division:
     * 1,234,567 gives 1234567*100/1000/1000 = 123, shown as 1.23MB/s; 2,500 gives 2.5KB/s; exactly
     * 1000 stays 1000B/s because both checks are strict.
     */
    static String getSpeedStr(long speed) {
        if (speed > 1000000L) {
            return speed * 100L / 1000L / 1000L / 100.0 + "MB/s";
        }
        if (speed > 1000L) {
            return speed * 100L / 1000L / 100.0 + "KB/s";
        }
        return speed + "B/s";
    }

    /**
     * 设置视频播放倍率
     *
     * @param rate       倍率
     * @param choiceText 需要显示的字符串
     */
    private void setPlayBackRate(double rate, final String choiceText) {
        // Does nothing without a player; otherwise the rate and its label go to this player and,
        // when present, the bound one so both run at the same speed.
        if (null != mPlayerView) {
            mPlayerView.setPlayBackRate(rate);
            setSpeedText(choiceText);
            if ((getBindVideo() != null) && (getBindVideo().getVideoView() != null)) {
                getBindVideo().getVideoView().setPlayBackRate(rate);
                getBindVideo().setSpeedText(choiceText);
            }
        }
    }

    private long setProgress() {
        // Returns 0 and leaves the bar alone while dragging so the refresh loop does not move the
        // thumb under the finger.
        if (mPlayerView == null || mDragging) {
            return 0;
        }
        long position = 0L;
        if (bindVideo != null && bindVideo.getVideoView() != null) {
            // A position of 0 here means this player has not advanced yet, so the bound player's
            // position is shown instead.
            if (mPlayerView.getCurrentPosition() == 0) {
                position = bindVideo.getVideoView().getCurrentPosition();
            } else {
                position = mPlayerView.getCurrentPosition();
            }
        } else {
            position = mPlayerView.getCurrentPosition();
        }
        long duration = mPlayerView.getDuration();
        long duration1 = 0;
        if (bindVideo != null && bindVideo.getVideoView() != null) {
            duration1 = bindVideo.getVideoView().getDuration();
        }
        // With a bound player the shorter of the two durations is used, so the bar ends where the
        // shorter stream ends.
        if (duration > duration1) {
            duration = duration1;
        }

        if (mProgress != null && duration > 0) {
            // The bar's maximum is 1000 (set in initEvents): position 30,000 ms of 120,000 ms
            // gives 250, a quarter of the bar.
            long pos = 1000 * position / duration;
            mProgress.setProgress((int) pos);
        }
        if (mEndTime != null) {
            mEndTime.setText(stringForTime(duration));
        }
        if (mCurrentTime != null) {
            mCurrentTime.setText(stringForTime(position));
        }
        return position;
    }

    private String stringForTime(long timeMs) {
        // The cast applies to timeMs before dividing. 3,725,000 ms gives 3725 s and 1:02:05;
        // 65,000 ms gives 01:05, since the hour field is dropped below one hour.
        int totalSeconds = (int) timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = totalSeconds / 60 % 60;
        int hours = totalSeconds / 3600;

        // Formatter appends into mFormatBuilder and toString returns the whole buffer, so the
        // buffer is emptied first.
        mFormatBuilder.setLength(0);
        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    /**
     * 设置画质
     *
     * @param qualityIndex 清晰度
     * @param choiceText   需要显示的字符串
     */
    private void setmQuality(int qualityIndex, final String choiceText) {
        if (null != mPlayerView) {
            // The same index goes to the bound player, so it picks the matching level only when
            // both players list their levels in the same order.
            mPlayerView.setCurrentQuality(qualityIndex, true);
            setResolutionText(choiceText);
            showMediaController();// 默认显示信息面板
            if ((getBindVideo() != null) && (getBindVideo().getVideoView() != null)) {
                getBindVideo().getVideoView().setCurrentQuality(qualityIndex, true);
                getBindVideo().setResolutionText(choiceText);
            }
        }
    }

    private void setmQuality_ali(int qualityIndex, final String choiceText) {
        // Chooses the stream URL by label text: the HD label (the one setXmlSectionModel pairs
        // with getHD) takes getHD, the SD label getSD, and any other text getLD. This player draws
        // from getVideoM3U8Info and the bound one from getScreenM3U8Info, so mcXmlSectionModel
        // must be set before a choice is made. Constant.ZoomOp is cleared before switching.
        Constant.ZoomOp = false;
        if (null != mPlayerView) {
            if (choiceText.equals("\u9ad8\u6e05")) {
                mPlayerView.setAliCurrentQuality(mcXmlSectionModel.getVideoM3U8Info().getHD(), 1);
            } else if (choiceText.equals("\u8d85\u6e05")) {
                mPlayerView.setAliCurrentQuality(mcXmlSectionModel.getVideoM3U8Info().getSD(), 1);
            } else {// 流畅
                mPlayerView.setAliCurrentQuality(mcXmlSectionModel.getVideoM3U8Info().getLD(), 1);
            }
            setResolutionText(choiceText);
            showMediaController();// 默认显示信息面板
            if ((getBindVideo() != null) && (getBindVideo().getVideoView() != null)) {
                if (choiceText.equals("\u9ad8\u6e05")) {
                    getBindVideo().getVideoView().setAliCurrentQuality(mcXmlSectionModel.getScreenM3U8Info().getHD(), 1);
                } else if (choiceText.equals("\u8d85\u6e05")) {
                    getBindVideo().getVideoView().setAliCurrentQuality(mcXmlSectionModel.getScreenM3U8Info().getSD(), 1);
                } else {// 流畅
                    getBindVideo().getVideoView().setAliCurrentQuality(mcXmlSectionModel.getScreenM3U8Info().getLD(), 1);
                }
                getBindVideo().setResolutionText(choiceText);
            }
        }
    }

    /**
     * 更新播放速度
     *
     * @param speedText 需要显示的速度
     */
    public void setSpeedText(String speedText) {
        if (null != mTvRatio) {
            mTvRatio.setText(speedText);
        }
    }

    /**
     * 更新清晰度
     *
     * @param resolutionText 清晰度
     */
    public void setResolutionText(String resolutionText) {
        if (null != mTvResolution) {
            mTvResolution.setText(resolutionText);
        }
    }

    /**
     * 更新标题
     *
     * @param resolutionText 需要显示的标题
     */
    public void setmTopTitle(String resolutionText) {
        if (null != mTvCommon_title) {
            mTvCommon_title.setText(resolutionText);
            // On notch screens the title is pushed down by a fixed 17 pixels, set through its
            // layout params.
            if (AndroidLiuHaiUtils.hasNotchScreen(getActivity())) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTvCommon_title.getLayoutParams();
                layoutParams.topMargin = 17;
                mTvCommon_title.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * 是否允许拖动
     *
     * @param canDrag 播放器是否允许支持手势拖动
     */
    public void setCanDrag(boolean canDrag) {
        isCanDrag = canDrag;
    }

    /**
     * 更新Thumb和章节的显示隐藏
     *
     * @param chapterIsShowing ture 显示
     * @param thumbIsShowing   ture 显示
     */
    public void setVisibility(boolean chapterIsShowing, boolean thumbIsShowing) {
        // Only stored; showMediaController applies them the next time the controls appear in
        // landscape.
        chapterIsShow = chapterIsShowing;
        thumbIsShow = thumbIsShowing;
    }

    /**
     * Called from onCompletion with the position and duration read before the player is rewound.
     */
    public interface SFPPlayComplete {
        void complete(long progress, long duration);
    }

    /**
     * Follows the seek bar's three phases: onStartTrackingTouch, onProgressChanged (skipped during
     * a swipe seek) and onStopTrackingTouch, each with the current duration.
     */
    public interface SFPSaveRecordInterface {

        void trackSeekBar(SeekBar seekBar, long duration);

        void progressChanged(SeekBar seekBar, long duration, boolean fromUser);

        void afterTrackSeekbar(SeekBar seekBar, long duration);
    }


    interface NoWifiCallBack {
        void nowifi();
    }

    /**
     * Told the target position after a seek bar or swipe seek, after any clamp to
     * BaseConstants.LargestTime.
     */
    public interface SeekToHandler {
        void afterSeekTo(int position);
    }

    /**
     * When set, MessageHandler reports the position every second while not dragging and keeps the
     * refresh loop running even with the controls hidden.
     */
    public interface BufferingUpdateHandler {
        void afterBufferingUpdate(int position);
    }

    /**
     * Called from the landscape play-next button and from a tap release in drag mode.
     */
    public interface PlayNextHandler {
        void playNext();
    }

    /**
     * Called by toggleFullScreen before the controls are resized.
     */
    public interface FullScreenHandler {
        void afterToggleFullScreen(JalnorioMediaPlayerCommonFragment activity);
    }

    /**
     * 返回控制条的高度
     *
     * @return
     */
    public int getMediaControllerHeight() {
        // Returns 0 until the bar has been through a measure pass.
        return mMediaControllerView.getMeasuredHeight();
    }

    @SuppressLint("WrongViewCast")
    public void initViews() {
        if (null == mRootView) return;
        // On the constructor's first call mOnTouchListener is still null because initEvents has
        // not run yet; initBeforePlay attaches the current listener when a source is loaded.
        mRootView.setOnTouchListener(mOnTouchListener);
        json_surface_view = (SurfaceView) mRootView.findViewById(R.id.json_surface_view);
        ali_surface_view = (SurfaceView) mRootView.findViewById(R.id.ali_surface_view);
        mp4_surface_view = (VideoView) mRootView.findViewById(R.id.mp4_surface_view);
        mLoadingView = mRootView.findViewById(R.id.loadingView);
        mDownloadSpeed = (TextView) mRootView.findViewById(R.id.download_speed);
        mBackGroundView = mRootView.findViewById(R.id.backgroundView);
        mBackGroundView.setVisibility(View.VISIBLE);
        mMediaControllerView = mRootView.findViewById(R.id.mediacontroller);
        mEndTime = (TextView) mRootView.findViewById(R.id.mediacontroller_time_total);
        mCurrentTime = (TextView) mRootView.findViewById(R.id.mediacontroller_time_current);
        mPlayPauseButton = (ImageButton) mRootView.findViewById(R.id.mediacontroller_play_pause);
        mProgress = (ProgressBar) mRootView.findViewById(R.id.mediacontroller_seekbar);
        mFullScreen = (ImageButton) mRootView.findViewById(R.id.mediacontroller_fullscreen);
        mSeekInfo = (TextView) mRootView.findViewById(R.id.seekInfo);
        mPlayNext = (ImageButton) mRootView.findViewById(R.id.mediacontroller_play_next);
        // 进度条上的观看记录绘制
        progressPaint = (AnnProgress) mRootView.findViewById(R.id.progress_sfp);
        // Starts with an MP4 backend on the VideoView; initBeforePlay swaps it for a JSON or
        // m3u8/mp4 backend when the source calls for one, releasing this one first.
        mPlayerView = new JalnorioMp4PlayerView(getActivity(), mp4_surface_view);
        mRlCommon_top = mRootView.findViewById(R.id.rl_common_top);
        mTvCommon_title = (TextView) mRootView.findViewById(R.id.tv_common_title);
        /**
         * 右边重新播放
         */
        mIvReplay = (ImageView) mRootView.findViewById(R.id.iv_replay);
        mIvChapter = (ImageView) mRootView.findViewById(R.id.iv_chapter);
        mIvMini_screen = (ImageView) mRootView.findViewById(R.id.iv_mini_screen);
        mIvThumbs = (ImageView) mRootView.findViewById(R.id.iv_thumbs);
        /**
         * 右边总按钮
         */
        mRight_controller = (LinearLayout) mRootView.findViewById(R.id.ll_right_controller);
        mLandscape_btn = (LinearLayout) mRootView.findViewById(R.id.ll_landscape_btn);
        /**
         * 右边切换视频速率
         */
        mTvRatio = (TextView) mRootView.findViewById(R.id.tv_ratio);
        /**
         * 右边切换视频清晰度
         */
        mTvResolution = (TextView) mRootView.findViewById(R.id.tv_resolution);
        // In cache mode the resolution label shows a fixed text, and the resolution button returns
        // without opening a pop-up.
        if (BaseConstants.isCache) {
            mTvResolution.setText("\u672c\u5730");
        }
        // canZoom is true on Wi-Fi or when the ALLOWSWITCH preference allows cellular playback.
        if (MCNetwork.isWifiContected(ContextUtils.getContext(getActivity()))
                || SharedPreferencesUtil.getBooleanData(BaseConstants.mainActivity,
                ConstantConfig.ALLOWSWITCH, false)) {
            canZoom = true;
        } else {
            canZoom = false;
        }
        mRlChapter = (RelativeLayout) mRootView.findViewById(R.id.rl_chapter);
        mRlThumbs = (RelativeLayout) mRootView.findViewById(R.id.rl_thumbs);
        sanfenping_subtitle_ali = (SubtitleView) mRootView.findViewById(R.id.subtitle_ali_whatycommon);
        tv_test = (StrokeTextView) mRootView.findViewById(R.id.tv_test);
        tv_test_full = (StrokeTextView) mRootView.findViewById(R.id.tv_test_full);
        re_subtitle_ali_re = mRootView.findViewById(R.id.subtitle_ali_re);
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

        if (getActivity() != null) {
            // Shifts the lock button right by the notch height so the cut-out does not cover it.
            if (AndroidLiuHaiUtils.hasNotchScreen(getActivity())) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mLock_screen.getLayoutParams();
                layoutParams.leftMargin = AndroidLiuHaiUtils.getNotchScreenHeight(getActivity());
                mLock_screen.setLayoutParams(layoutParams);
            }
        }

        mRl_notWifiStatu = (RelativeLayout) mRootView.findViewById(R.id.rl_notWifiStatu);
        tv_wifi_set = (TextView) mRootView.findViewById(R.id.tv_wifi_set);
        // The no-network panel starts hidden; play and the network receiver show it when playback
        // is held back.
        mRl_notWifiStatu.setVisibility(View.GONE);
        tv_wifi_set.setVisibility(View.GONE);
    }

    public void bringMediaControlToFront() {
        // bringToFront moves each view last in its parent, so the subtitles are raised first and
        // the control bar ends up above them.
        bringSubTitleViewToFont();
        if (mMediaControllerView != null) {
            mMediaControllerView.bringToFront();
        }
    }

    public void bringSubTitleViewToFont() {
        if (re_subtitle_ali_re != null) {
            if (sanfenping_subtitle_ali != null) {
                sanfenping_subtitle_ali.bringToFront();
            }
            re_subtitle_ali_re.bringToFront();
        }
    }

    /**
     * 显示字幕
     */
    public void showSubView() {
        // Shows the portrait subtitle view in portrait and the full-screen one in landscape;
        // hideSubView hides both.
        if (!isFullScreen()) {
            if (tv_test != null) {
                tv_test.setVisibility(View.VISIBLE);
            }
        }
        if (isFullScreen()) {
            if (tv_test_full != null) {
                tv_test_full.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 隐藏字幕
     */
    public void hideSubView() {
        if (tv_test != null) {
            tv_test.setVisibility(View.GONE);
        }
        if (tv_test_full != null) {
            tv_test_full.setVisibility(View.GONE);
        }
    }

    public boolean isCanDrag() {
        return isCanDrag;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public void setSetStartTimeListener(SetStartTime setStartTime) {
        this.setStartTime = setStartTime;
    }

    public void setScreenLoackCallBack(ScreenLoackCallBack screenLoackCallBack) {
        this.screenLoackCallBack = screenLoackCallBack;
    }

    public void setControllerViewisShowCallBack(ControllerViewisShowCallBack control_callBack) {
        this.control_callBack = control_callBack;
    }

    public void setSavaLearnTime(SaveLearnTime learnTime) {
        this.learnTime = learnTime;
    }

    public void setStartSeek(StartSeek startSeek) {
        this.startSeek = startSeek;
    }

    public void setSeekComplete(SeekComplete seekComplete) {
        this.seekComplete = seekComplete;
    }

    public void setMCTimeListener(MCTimeInterface timeInterface) {
        this.timeInterface = timeInterface;
    }

    public void setNoWifiCallBack(NoWifiCallBack callBack) {
        this.callBack = callBack;
    }

    public void setSFPMediaPlayerListener(SFPMediaPlayerListener mPlayerViewListener) {
        // Writes the static listener, replacing it for every instance.
        JalnorioMediaPlayerCommonFragment.mPlayerViewListener = mPlayerViewListener;
    }

    public void setSFPbtnOnClickListener(SFPbtnOnClickListener sfpbtnOnClickListener) {
        this.sfpbtnOnClickListener = sfpbtnOnClickListener;
    }

    public void setSaveSFPRecordListener(SFPSaveRecordInterface saveRecordInterface) {
        this.saveRecordInterface = saveRecordInterface;
    }

    public int getParentViewId() {
        return parentViewId;
    }

    public void setParentViewId(int parentViewId) {
        this.parentViewId = parentViewId;
    }

    public boolean isControlShow() {
        return isControlShow;
    }

    /**
     * 设置是否显示控制条
     */
    public void setControlShow(boolean controlShow) {
        isControlShow = controlShow;
    }

    public void setFromUser(boolean isFromUser) {
        this.isFromUser = isFromUser;
    }

    public void setSwitchSizeLogo(int id) {
        // Sets the play-next button's background; updateControlView does not reset it.
        mPlayNext.setBackgroundResource(id);
    }

    public void setTV_SubTitle(StrokeTextView tv_test) {
        this.tv_subtitle = tv_test;
    }

    public void SetCustomSubTitle(SubtitleView sanfenping_subtitle_ali_sub) {
        // Takes effect only for m3u8/mp4 backends created after this call, since initBeforePlay
        // attaches the subtitle view when it builds one.
        sanfenping_subtitle_ali = sanfenping_subtitle_ali_sub;
    }

    /**
     * 联动
     *
     * @param bindVideo
     */
    public void setBindVideo(JalnorioMediaPlayerCommonFragment bindVideo) {
        // One-way link: this instance mirrors its actions onto bindVideo; the reverse direction
        // needs setBindVideo on the other instance.
        this.bindVideo = bindVideo;
    }

    public JalnorioMediaPlayerCommonFragment getBindVideo() {
        return bindVideo;
    }

    public JalnorioMediaPlayerView getVideoView() {
        return mPlayerView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Rebuilds the handler and formatter, registers the connectivity receiver that onDestroy
        // unregisters, starts the orientation sensor with this fragment as listener, and reads the
        // music stream's maximum volume used by changeVolumeSlide.
        super.onCreate(savedInstanceState);
        mHandler = new MessageHandler(this);
        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        /**
         * 监听网络变化
         */
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        mReceiver = new NetWorkBroadCastReceiver();
        ContextUtils.getContext(getActivity()).registerReceiver(mReceiver, filter);
        mActivity = (Activity) ContextUtils.getContext(getActivity());
        mOr = new OrientationHelper(ContextUtils.getContext(getActivity()));
        mOr.enable();
        mOr.setOnOrientationChangeListener(this);
        mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public void setAutoStart(boolean autoStart) {
        mPlayWhenReady = autoStart;
    }

    @Override
    @SuppressLint("ResourceType")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Replaces the constructor's layout with one inflated against the container, then rewires
        // views and listeners for it.
        mRootView = (FrameLayout) inflater.inflate(R.layout.jalnorio_video_player_common_fragment, container, false);
        initViews();
        initEvents();
        themeColor = com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil.getStringData(getActivity(), "THEMECOLOR", "");
        // Resets the stored speed to 1.0 each time the view is created, so the speed label and
        // pop-up start from normal speed.
        com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil.saveStringData(getActivity(), "json__speed", "1.0");
        return mRootView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Leaving landscape releases the lock so the portrait controls can be used.
        if (!isFullScreen()) {
            screenIsLock = false;
            mIvLock_screen.setImageDrawable(getResources().getDrawable(R.drawable.player_unlock));
        }
        // Hides the subtitle view belonging to the orientation that was left.
        if (isFullScreen()) {
            tv_test.setVisibility(View.GONE);
        } else {
            tv_test_full.setVisibility(View.GONE);
        }
        // Shows this player and the bound one again if the mini-screen button had hidden them.
        if (getView().getVisibility() != View.VISIBLE) {
            getView().setVisibility(View.VISIBLE);
            getVideoView().getCurrentView().setVisibility(View.VISIBLE);
        }
        if (bindVideo.getView().getVisibility() != View.VISIBLE) {
            bindVideo.getView().setVisibility(View.VISIBLE);
            bindVideo.getVideoView().getCurrentView().setVisibility(View.VISIBLE);
        }
        // Dismisses open pop-ups, since their size and position were set for the old
        // configuration.
        if (menu_window != null) {
            menu_window.dismiss();
        }
        if (menu_definition_window != null) {
            menu_definition_window.dismiss();
        }
        updateControlView(isFullScreen());
    }

    @Override
    public void onOrientationChanged(int orientation) {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        try {
            // 系统关闭自动旋转时不处理
            if (Settings.System.getInt(mActivity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) == 0) {
                return;
            }
        } catch (Settings.SettingNotFoundException e) {
            // If the rotation setting is missing the exception is logged and handling goes on as
            // if rotation were allowed.
            e.printStackTrace();
        }
        // Buckets the sensor angle: above 350 or below 10 is portrait (0), 80 to 100 is reverse
        // landscape (90), 260 to 280 is landscape (270); other angles change nothing. A bucket
        // equal to mOrientation returns, so readings of 95 then 92 degrees rotate only once.
        int lastOrientation = mOrientation;
        if (orientation == -1) {
            mOrientation = -1;
            return;
        }
        if (orientation > 350 || orientation < 10) {
            // After the full-screen button requested landscape while the device still reads
            // portrait, that portrait reading is ignored until the device has been in another
            // bucket, so the button's choice is not undone at once. The sensor must reach 260 to
            // 280 and come back before portrait is requested.
            if (mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && lastOrientation == 0) {
                return;
            }
            if (mOrientation == 0) {
                return;
            }
            mOrientation = 0;
            onOrientationPortrait(mActivity);
        } else if (orientation > 80 && orientation < 100) {
            // Likewise, after a portrait request the landscape bucket applied last does not switch
            // the screen back.
            if (mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && lastOrientation == 90) {
                return;
            }
            if (mOrientation == 90) {
                return;
            }
            mOrientation = 90;
            onOrientationReverseLandscape(mActivity);
        } else if (orientation > 260 && orientation < 280) {
            if (mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && lastOrientation == 270) {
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
        // A locked screen keeps its orientation, and portrait is requested only when
        // BaseConstants.Cache_Double is set.
        if (screenIsLock) {
            return;
        }
        if (BaseConstants.Cache_Double) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    protected void onOrientationReverseLandscape(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Learn time is saved before the player is paused.
        if (learnTime != null) {
            learnTime.saveLearnTime();
        }
        if (mPlayerView != null) {
            updatePausePlay();
            pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPlayerView != null) {
            // BaseConstants.isPaused records a user pause, so playback the user paused stays
            // paused after the fragment resumes.
            if (!BaseConstants.isPaused) {
                start();
            }
            updatePausePlay();
        }
    }

    public void setDoubleSpeed(String[] doubleSpeed) {
        this.doubleSpeed = doubleSpeed;
    }

    public void setSubTitle(String sub) {
        this.sub = sub;
    }

    public void setSeekTime(String seekTime) {
        // Held as whole seconds in text: the seek paths store new_pos / 1000, and
        // onProgressChanged parses it with Long.parseLong and multiplies by 1000, so it must stay
        // numeric. The value also goes to the player.
        this.seekTime = seekTime;
        mPlayerView.setSeekTime(seekTime);
    }

    /*播放 XML 支持*/
    public void setXmlSectionModel(MCXmlSectionModel mcXmlSectionModel) {
        // Stores the model before checking it, so setmQuality_ali can read it even when no video
        // info is present. The LD, HD and SD labels named in other comments are the three strings
        // paired here with getLD, getHD and getSD. The seven checks below cover each non-empty
        // combination; with only LD and SD present, the list is the LD label then the SD label.
        JalnorioMediaPlayerCommonFragment.mcXmlSectionModel = mcXmlSectionModel;
        MCXmlSectionModel.VideoM3U8Info videoM3U8Info = mcXmlSectionModel.getVideoM3U8Info();
        if (videoM3U8Info == null) {
            return;
        }
        if (videoM3U8Info.getLD() != null && videoM3U8Info.getHD() != null && videoM3U8Info.getSD() == null) {
            qingxidu = new String[]{"\u6d41\u7545", "\u9ad8\u6e05"};
        }
        if (videoM3U8Info.getLD() != null && videoM3U8Info.getHD() != null && videoM3U8Info.getSD() != null) {
            qingxidu = new String[]{"\u6d41\u7545", "\u9ad8\u6e05", "\u8d85\u6e05"};
        }
        if (videoM3U8Info.getLD() != null && videoM3U8Info.getSD() != null && videoM3U8Info.getHD() == null) {
            qingxidu = new String[]{"\u6d41\u7545", "\u8d85\u6e05"};
        }
        if (videoM3U8Info.getLD() == null && videoM3U8Info.getSD() != null && videoM3U8Info.getHD() != null) {
            qingxidu = new String[]{"\u9ad8\u6e05", "\u8d85\u6e05"};
        }
        if (videoM3U8Info.getLD() == null && videoM3U8Info.getHD() == null && videoM3U8Info.getSD() != null) {
            qingxidu = new String[]{"\u8d85\u6e05"};
        }
        if (videoM3U8Info.getLD() != null && videoM3U8Info.getHD() == null && videoM3U8Info.getSD() == null) {
            qingxidu = new String[]{"\u6d41\u7545"};
        }
        if (videoM3U8Info.getLD() == null && videoM3U8Info.getHD() != null && videoM3U8Info.getSD() == null) {
            qingxidu = new String[]{"\u9ad8\u6e05"};
        }
        if (null != videoM3U8Info.getLD()) {
            defition.put("\u6d41\u7545", videoM3U8Info.getLD());
        }
        if (null != videoM3U8Info.getHD()) {
            defition.put("\u9ad8\u6e05", videoM3U8Info.getHD());
        }
        if (null != videoM3U8Info.getSD()) {
            defition.put("\u8d85\u6e05", videoM3U8Info.getSD());
        }
    }

    /**
     * 显示控制条，timeout 毫秒后自动隐藏
     */
    public void showMediaController(int timeout) {
        if (!isControlShow) {// 如果不允许显示控制条
            return;
        }
        // The bottom bar shows in both orientations; the rest depends on orientation and the lock.
        if (mMediaControllerView != null) {
            mMediaControllerView.setVisibility(View.VISIBLE);
        }
        // The top bar, the right column and its chapter and thumbnail rows appear only in
        // landscape, following the flags from setVisibility.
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
        if (mLock_screen != null
                && mLock_screen.getVisibility() != View.VISIBLE
                && isFullScreen()) {
            mLock_screen.setVisibility(View.VISIBLE);
        }
        setProgress();
        updatePausePlay();

        // 2: 刷新进度，3: 隐藏控制条
        mHandler.removeMessages(3);
        // Pending refresh and hide messages are removed first, so repeated calls restart the hide
        // timer instead of stacking; a timeout of 0 leaves the controls up until something hides
        // them.
        mHandler.removeMessages(2);
        mHandler.sendEmptyMessage(2);
        if (timeout != 0) {
            mHandler.sendEmptyMessageDelayed(3, timeout);
        }
    }

    public void hideMediaController() {
        // The callback is told before hiding. The bars use INVISIBLE and keep their layout space,
        // while the lock button is set GONE.
        if (control_callBack != null) {
            control_callBack.control_isShow(false);
        }
        if (mMediaControllerView != null) {
            mMediaControllerView.setVisibility(View.INVISIBLE);
        }
        if (mRlCommon_top != null) {
            mRlCommon_top.setVisibility(View.INVISIBLE);

        }
        if (mRight_controller != null) {
            //右边总布局
            mRight_controller.setVisibility(View.INVISIBLE);
        }
        if (mLock_screen != null) {
            if (mLock_screen.getVisibility() != View.GONE) {
                mLock_screen.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 显示控制
     */
    public void showMediaController() {
        // Callback first; when locked only the lock button shows and message 3 hides it after 3
        // seconds, otherwise the full controls show with a 3000 ms timeout.
        if (control_callBack != null) {
            control_callBack.control_isShow(true);
        }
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
     * 判断当前窗口是横屏还是竖屏。
     *
     * @return 横屏true，竖屏false
     */
    public boolean isFullScreen() {
        // Reads the current configuration rather than the isFullScreen field; a detached fragment
        // falls back to BaseConstants.mainActivity.
        if (getActivity() == null) {
            return (BaseConstants.mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                    ? true : false;
        } else {
            return (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                    ? true : false;
        }

    }

    public void setSeekToHandler(SeekToHandler seekToHandler) {
        mSeekToHandler = seekToHandler;
    }

    //隐藏亮度和音量提示
    public void hideAutoImage() {
        light_frame.setVisibility(View.INVISIBLE);
        light_pb.setVisibility(View.INVISIBLE);
        vol_frame.setVisibility(View.INVISIBLE);
        vol_pb.setVisibility(View.INVISIBLE);
    }

    //音量控制
    public void changeVolumeSlide(float percent) {
        // percent is a fraction of the full range. With a maximum of 15 and percent 0.2,
        // volume_changed becomes 3; from volume 5 the index is 8 and the bar shows (5 + 3) * 100 /
        // 15 = 53. Changes of magnitude 1 or less are kept for the next call.
        int flag = 0;
        int index = current_volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        volume_changed += (float) percent * mMaxVolume;
        int position = (int) ((current_volume + volume_changed) * 100 / mMaxVolume);
        if (position > 100)
            position = 100;
        else if (position < 0)
            position = 0;

        if (Math.abs(volume_changed) > 1) {
            index = (int) volume_changed + current_volume;
            vol_frame.setVisibility(View.VISIBLE);
            vol_pb.setVisibility(View.VISIBLE);
            if (index > mMaxVolume) {
                index = mMaxVolume;
                vol_pb.setProgress(100);
            } else {
                // The index is clamped to 0..max; at 0 the bar shows 1 instead of 0.
                if (index < 0) {
                    index = 0;
                    vol_pb.setProgress(1);
                } else {
                    vol_pb.setProgress(position);
                }
            }
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, flag);
            volume_changed = 0;
        }

    }

    //亮度控制
    public void changeBrightnessSlide(float percent) {

        Activity ctx = getActivity();
        // A brightness of -1 means the window follows the system setting, so it is taken as 0.5
        // before adding the change.
        current_brightness = ctx.getWindow().getAttributes().screenBrightness;

        if (current_brightness == -1) current_brightness = 0.5f;

        WindowManager.LayoutParams l = ctx.getWindow().getAttributes();

        // 0.5 plus 0.2 gives 0.7 and a bar value of 70; results are clamped to 0.01..1.0, and only
        // this window's brightness changes.
        l.screenBrightness = current_brightness + percent;
        int position = (int) (l.screenBrightness * 100);
        light_frame.setVisibility(View.VISIBLE);
        light_pb.setVisibility(View.VISIBLE);
        if (l.screenBrightness > 1.0f) {
            l.screenBrightness = 1.0f;
            light_pb.setProgress(100);
        } else if (l.screenBrightness < 0.01f) {
            l.screenBrightness = 0.01f;
            light_pb.setProgress(1);
        } else {
            light_pb.setMax(100);
            light_pb.setProgress(position);
        }
        ctx.getWindow().setAttributes(l);
    }

    /**
     * 释放播放器
     */
    public void release() {
        // The refresh and hide messages are removed before release so they do not act on the
        // released player.
        mHandler.removeMessages(2);
        mHandler.removeMessages(3);
        mPlayerView.release();
    }

    public void stop() {
        // Clearing isStart makes a later onError disable the controls instead of showing a toast.
        isStart = false;
        mPlayerView.stop();
        mLoadingView.setVisibility(View.GONE);
    }

    public boolean isPlaying() {
        return mPlayerView.isPlaying();
    }

    /**
     * 更新播放暂停按钮状态
     */
    public void updatePausePlay() {
        // The background is a level drawable: level 1 for playing, 0 for paused.
        if (mPlayerView.isPlaying()) {
            mPlayPauseButton.getBackground().setLevel(1);
        } else {
            mPlayPauseButton.getBackground().setLevel(0);

        }
    }

    /**
     * 控制条是否显示
     */
    public boolean mediaControlIsShow() {
        if (null == mMediaControllerView) return false;
        if (mMediaControllerView.getVisibility() == View.VISIBLE) {
            return true;
        } else {
            return false;
        }
    }

    public void play(String playingUrl, JalnorioSegDownloadTaskRunner jalnorioSegDownloadTaskRunner, boolean isTeacherScreen) {
        // An empty URL means a segment source given by the runner; otherwise the URL is loaded
        // directly. Both paths resume instead of reloading when the same URL or runner comes
        // again, starting the bound player too.
        if (!TextUtils.isEmpty(playingUrl)) {
            this.isTeacherScreen = isTeacherScreen;
            // 同一地址不重新加载
            if (this.playingUrl != null && this.playingUrl.equals(playingUrl)) {
                mPlayerView.start();
                if (bindVideo != null && bindVideo.getVideoView() != null) {
                    bindVideo.getVideoView().start();
                }
                return;
            }
            // Stored before the network check so the no-network panel tap can later load it
            // through setVideoPath(null).
            this.playingUrl = playingUrl;
            // Loading is held back when not cached, not on Wi-Fi, no panel tap yet and ALLOWSWITCH
            // off: off Wi-Fi the middle clause reduces to !userIsClick.
            if (!BaseConstants.isCache && !MCNetwork.isWifiContected(getActivity())
                    && (MCNetwork.isWifiContected(getActivity()) || !userIsClick)
                    && !SharedPreferencesUtil.getBooleanData(BaseConstants.mainActivity, ConstantConfig.ALLOWSWITCH, false)) {
                // Outside drag mode the panel replaces the controls; in drag mode nothing is shown
                // and nothing is loaded.
                if (!userIsClick && !isCanDrag) {
                    if (!BaseConstants.isCache) {
                        mRl_notWifiStatu.setVisibility(View.VISIBLE);
                        tv_wifi_set.setVisibility(View.VISIBLE);
                    } else {
                        mRl_notWifiStatu.setVisibility(View.GONE);
                        tv_wifi_set.setVisibility(View.GONE);
                    }
                    hideMediaController();
                }
            } else {
                setVideoPath(playingUrl, null);
            }
        } else {
            this.isTeacherScreen = isTeacherScreen;
            if (this.jalnorioSegDownloadTaskRunner != null && this.jalnorioSegDownloadTaskRunner.equals(jalnorioSegDownloadTaskRunner)) {
                mPlayerView.start();
                if (bindVideo != null && bindVideo.getVideoView() != null) {
                    bindVideo.getVideoView().start();
                }
                return;
            }
            if (!BaseConstants.isCache && !MCNetwork.isWifiContected(getActivity())
                    && (MCNetwork.isWifiContected(getActivity()) || !userIsClick)
                    && !SharedPreferencesUtil.getBooleanData(BaseConstants.mainActivity, ConstantConfig.ALLOWSWITCH, false)) {
                // Unlike the URL path, the segment source is loaded even while held back, with the
                // panel shown on top; the runner is stored only on the unblocked path.
                if (!userIsClick) {
                    setVideoPath(playingUrl, jalnorioSegDownloadTaskRunner);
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
            } else {
                this.jalnorioSegDownloadTaskRunner = jalnorioSegDownloadTaskRunner;
                setVideoPath(playingUrl, jalnorioSegDownloadTaskRunner);
            }
        }
    }

    public void preparePlay(String url, boolean isTeacherScreen) {
        play(url, null, isTeacherScreen);
    }

    public void preparePlayisCache(String url, JalnorioSegDownloadTaskRunner runner, boolean isTeacherScreen) {
        play(url, runner, isTeacherScreen);
    }

    public void setVideoPath(String source, JalnorioSegDownloadTaskRunner jalnorioSegDownloadTaskRunner) {
        // Clears the prepared flag so onPrepared's paired-start check waits for this load, picks
        // the backend, loads with the current subtitle path, then restarts the sync timer.
        isPreparedForPlayer = false;
        mBackGroundView.setVisibility(View.GONE);//重置播放器 隐藏无内容界面
        initBeforePlay(source, jalnorioSegDownloadTaskRunner);

        mPlayerView.setVideoPath(jalnorioSegDownloadTaskRunner, source, sub);
        startTaskRecord();
    }

    public void setVideoPath(JalnorioSegDownloadTaskRunner runner) {
        // Reloads the stored playingUrl with the given runner; does nothing when no URL was
        // stored.
        if (TextUtils.isEmpty(playingUrl)) {
            return;
        }
        isPreparedForPlayer = false;
        mBackGroundView.setVisibility(View.GONE);
        initBeforePlay(playingUrl, runner);
        mPlayerView.setVideoPath(runner, playingUrl, sub);
        startTaskRecord();
    }

    /**
     * 教师屏播放时定时同步联动视频的进度
     */
    public void startTaskRecord() {
        // Cancels the previous task and reuses one Timer. The task runs on the Timer's thread
        // every 2000 ms starting now, and when this is the teacher screen, is playing, and the
        // bound player is not, it seeks the bound player to this position.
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
        timerRecord.schedule(taskRecord, 0L, 2000L);
    }

    /**
     * 从头开始播放
     */
    public void replay() {
        if (!TextUtils.isEmpty(playingUrl)) {
            // Notifies the click listener, resets the stored seek time to 0 (which also goes to
            // the player), rewinds and starts.
            if (sfpbtnOnClickListener != null) {
                sfpbtnOnClickListener.replay();
            }
            setSeekTime("0");
            mPlayerView.seekTo(0);
            start();
        }
    }

    public void removeReplay() {
        if (mIvReplay.getVisibility() == View.VISIBLE) {
            mIvReplay.setVisibility(View.GONE);
        }
    }

    public void setReplay() {
        // Shown after completion, but not in drag mode.
        if (mIvReplay.getVisibility() != View.VISIBLE && !isCanDrag) {
            mIvReplay.setVisibility(View.VISIBLE);
        }
    }

    public void initBeforePlay(String source, JalnorioSegDownloadTaskRunner runner) {
        // Strips the query string before checking the extension: a/b.m3u8?t=1 becomes a/b.m3u8.
        if (source != null && source.contains("?"))
            source = source.substring(0, (source.indexOf("?")));
        // A .json path, or no path with a runner, selects the JSON backend; m3u8 or .mp4 selects
        // the JalnorioAliPlayerView backend; anything else keeps the current backend and surfaces.
        // An existing backend of the right type is reused; otherwise the old one is released
        // before the new one is built.
        if ((source != null && source.endsWith(".json")) || (source == null && runner != null)) {
            isJson = true;
            isM3U8 = false;
            if (mPlayerView == null
                    || !(mPlayerView instanceof JalnorioJSONPlayerView)) {
                if (mPlayerView != null) {
                    mPlayerView.release();
                }
                mPlayerView = new JalnorioJSONPlayerView(getActivity(),
                        json_surface_view);
                if (tv_subtitle != null) {
                    // BaseConstants.is lets only the first backend built while it is false receive
                    // the subtitle view; nothing in this class sets it back to false.
                    if (!BaseConstants.is) {
                        mPlayerView.setTV_Sub(tv_subtitle);
                        BaseConstants.is = true;
                    }
                }
                // A new backend needs playerViewListener, which initEvents created, to report
                // prepare, buffering, error and completion events here.
                mPlayerView.setPlayerViewListener(playerViewListener);
            }
            json_surface_view.setVisibility(View.VISIBLE);
            mp4_surface_view.setVisibility(View.GONE);
            ali_surface_view.setVisibility(View.GONE);
            // Re-attached because initViews ran before the listener existed on first construction.
            mRootView.setOnTouchListener(mOnTouchListener);
        } else if (source.endsWith("m3u8") || source.endsWith(".mp4")) {// 阿里播放

            isJson = false;
            isM3U8 = true;
            if (mPlayerView == null
                    || !(mPlayerView instanceof JalnorioAliPlayerView)) {
                if (mPlayerView != null) {
                    mPlayerView.release();
                }
                mPlayerView = new JalnorioAliPlayerView(getActivity(),
                        ali_surface_view, null);
                if (sanfenping_subtitle_ali != null) {
                    if (!BaseConstants.is) {
                        BaseConstants.is = true;
                        mPlayerView.setAli_Subtitle(sanfenping_subtitle_ali);
                    }
                }
                ((JalnorioAliPlayerView) mPlayerView).setCallBack_sub(new JalnorioAliPlayerView.callBack_Sub() {
                    @Override
                    public void call_back_sub(int label) {
                        // The backend reports a subtitle label; the subtitle view seeks to it and
                        // the text held in BaseConstants.sub goes to the view for the current
                        // orientation.
                        sanfenping_subtitle_ali.seekTo(label);
                        if (isFullScreen()) {
                            tv_test_full.setText(BaseConstants.sub);
                        } else {
                            tv_test.setText(BaseConstants.sub);
                        }
                    }
                });
                mPlayerView.setPlayerViewListener(playerViewListener);
            }
            json_surface_view.setVisibility(View.GONE);
            mp4_surface_view.setVisibility(View.GONE);
            ali_surface_view.setVisibility(View.VISIBLE);
            mRootView.setOnTouchListener(mOnTouchListener);
        }
    }

    public void seekTo(int msec) {
        mPlayerView.seekTo(msec);
    }

    public void pause() {
        // Pauses only this player and notifies the shared listener; callers pause the bound player
        // themselves.
        mPlayerView.pause();
        mLoadingView.setVisibility(View.GONE);
        if (mPlayerViewListener != null) {
            mPlayerViewListener.onPause();
        }
    }

    public void start() {
        // Re-enables the bar and button that onError disables before the first start. The bound
        // player's backend is started directly, so its own isStart, controls and listener are left
        // as they were.
        mProgress.setEnabled(true);
        isStart = true;
        mPlayPauseButton.setEnabled(true);
        mPlayerView.start();
        if (getBindVideo() != null) {
            getBindVideo().mPlayerView.start();
        }
        if (mPlayerViewListener != null) {
            mPlayerViewListener.onPlaying();
        }

    }

    public void goneReplay() {
        if (mIvReplay != null) {
            mIvReplay.setVisibility(View.GONE);
        }
    }

    public void setFullScreenHandler(FullScreenHandler mFullScreenHandler) {
        this.mFullScreenHandler = mFullScreenHandler;
    }

    public void toggleFullScreen() {
        // The handler runs first; updateControlView also runs from onConfigurationChanged when the
        // orientation changes.
        if (mFullScreenHandler != null)
            mFullScreenHandler.afterToggleFullScreen(this);
        updateControlView(isFullScreen());
    }

    /**
     * @param fullScreen
     */
    public void updateControlView(boolean fullScreen) {

        // setBackgroundResource installs a new drawable at level 0, so the play/pause level is
        // saved here and restored at the end.
        int level = mPlayPauseButton.getBackground().getLevel();
        ViewGroup.LayoutParams layoutParams = mMediaControllerView.getLayoutParams();
        if (fullScreen) {
            mFullScreen.setVisibility(View.GONE);
            mLandscape_btn.setVisibility(View.VISIBLE);

            // getStringData defaults to the LD label here, so the fallback branch runs only when
            // the stored value itself is empty. For JSON sources the speed and quality labels come
            // from json__speed and json__currentDefination instead.
            if (!isJsonPlayUrl()) {//非json
                mTvRatio.setText("1.0X");
                if (!TextUtils.isEmpty(com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil.getStringData(
                        getActivity(), "__currentDefination", "\u6d41\u7545"))) {
                    if (!BaseConstants.isCache) {
                        mTvResolution.setText(com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil.getStringData(
                                getActivity(), "__currentDefination", "\u6d41\u7545"));
                    } else {
                        mTvResolution.setText("\u672c\u5730");
                    }
                } else {
                    if (!BaseConstants.isCache) {
                        mTvResolution.setText("\u6d41\u7545");
                    } else {
                        mTvResolution.setText("\u672c\u5730");
                    }
                }

            } else {
                if (!TextUtils.isEmpty(com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil.getStringData(getActivity(), "json__speed", ""))) {
                    mTvRatio.setText(com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil.getStringData(getActivity(), "json__speed", "") + "X");
                } else {
                    mTvRatio.setText("1.0X");
                }
                if (!TextUtils.isEmpty(com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil.getStringData(getActivity(), "json__currentDefination", ""))) {
                    mTvResolution.setText(com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil.getStringData(getActivity(), "json__currentDefination", "\u9ad8\u6e05"));
                } else {
                    mTvResolution.setText("\u9ad8\u6e05");
                }
            }
            mPlayPauseButton.setBackgroundResource(R.drawable.jalnorio_mediaplayer_play_big_level);
            mFullScreen.setImageResource(R.mipmap.restore);
            layoutParams.height = (int) ContextUtils.getContext(getActivity()).getResources().getDimension(R.dimen.player_45_dp);
            // The play-next button stays GONE in both orientations; in landscape a click handler
            // forwarding to playNext is attached.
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
            layoutParams.height = (int) ContextUtils.getContext(getActivity()).getResources().getDimension(R.dimen.player_35_dp);
            mPlayNext.setVisibility(View.GONE);
        }
        mMediaControllerView.setLayoutParams(layoutParams);
        mPlayPauseButton.getBackground().setLevel(level);
    }

    public boolean isJsonPlayUrl() {
        return isJson;
    }

    public boolean isM3U8PlayUrl() {
        return isM3U8;
    }

    public void setOnBufferingUpdate(BufferingUpdateHandler mBufferingUpdateHandler) {
        this.mBufferingUpdateHandler = mBufferingUpdateHandler;
    }

    public void setPlayNextHandler(PlayNextHandler mPlayNextListener) {
        this.mPlayNextListener = mPlayNextListener;
    }

    public interface SetStartTime {
        void setStartTime(String seektime);
    }

    public interface SaveLearnTime {
        void saveLearnTime();
    }

    public interface ScreenLoackCallBack {
        void lock_call(boolean isLock);
    }

    public interface ControllerViewisShowCallBack {
        void control_isShow(boolean control_isShow);
    }

    public interface StartSeek {
        void startSeek(long position);
    }

    public interface SeekComplete {
        void seekComplete(long position);
    }

    /**
     * 播放器状态监听
     */
    public interface SFPMediaPlayerListener {

        void onPrepared();

        void onSeekComplete();

        void onBufferComplete();

        void onBuffering();

        void onError();

        void onCompletion();

        void onPause();

        void onPlaying();
    }

    @Override
    public void onDestroy() {
        LogUtil.e("FGLL", "onDestroy" + getId());
        super.onDestroy();
        // Stops the orientation sensor, unregisters the receiver, and cancels the sync task and
        // its Timer, which ends the Timer's thread.
        if (mOr != null) {
            mOr.disable();
        }
        getActivity().unregisterReceiver(mReceiver);
        if (taskRecord != null) {
            taskRecord.cancel();
            taskRecord = null;
        }
        if (timerRecord != null) {
            timerRecord.cancel();
            timerRecord = null;
        }
    }

    public void choicePlaySpeedPopwindow() {
        // isShowSpeed blocks a second pop-up until the dismiss listener clears it.
        if (isShowSpeed) {
            return;
        }
        // A null or empty list falls back to five speeds; each entry must parse with
        // Double.valueOf or the call throws NumberFormatException.
        if (null == doubleSpeed || (null != doubleSpeed && doubleSpeed.length < 1)) {
            doubleSpeed = new String[]{"0.75", "1.0", "1.25", "1.5", "2.0"};
        }
        int num = doubleSpeed.length;
        final Double[] speeds = new Double[num];
        for (int i = 0; i < doubleSpeed.length; i++) {
            speeds[i] = Double.valueOf(doubleSpeed[i]);
        }
        final List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
        View view = View.inflate(getActivity(), R.layout.speed_list_menu, null);
        Map<String, Object> map = null;
        //填充数据
        for (int i = 0; i < num; i++) {
            // Rows hold Double values, so SimpleAdapter shows their toString: a configured 2
            // appears as 2.0.
            map = new HashMap<String, Object>();
            map.put("SPEED", speeds[i]);
            data.add(map);
        }

        SimpleAdapter adapter = new SimpleAdapter(getActivity(), data, R.layout.item_speed_textview, new String[]{"SPEED"}, new int[]{R.id.onlytextview_speed});
        speed_list_view = (ListView) view.findViewById(R.id.list_menu_speed);
        speed_list_view.setAdapter(adapter);
        //点击事件
        speed_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                speedPosition = i;
                TextView textView = (TextView) view.findViewById(R.id.onlytextview_speed);
                TextView tvx = (TextView) view.findViewById(R.id.tv_x);
                if (themeColor.startsWith("#") && themeColor.length() == 7) {
                    textView.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
                    tvx.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
                } else {
                    textView.setTextColor(getResources().getColor(R.color.theme_color));
                    tvx.setTextColor(getResources().getColor(R.color.theme_color));
                }
                menu_window.dismiss();
                // The chosen Double is saved as text, for example 1.25, and the label 1.25X goes
                // to both players through setPlayBackRate.
                com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil.saveStringData(getActivity(), "json__speed", "" + data.get(i).get("SPEED"));
                setPlayBackRate(((Double) data.get(i).get("SPEED")), (data.get(i).get("SPEED")) + "X");
            }
        });

        // After layout, finds the row for the stored speed by map equality: a stored 1.5 matches
        // index 3 in the default list. indexOf gives -1 when no row matches, and getChildAt then
        // returns null, as it does for rows not laid out, so nothing is highlighted.
        speed_list_view.post(new Runnable() {
            @Override
            public void run() {
                Double currentSpeed;
                if (!TextUtils.isEmpty(com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil.getStringData(getActivity(), "json__speed", ""))) {
                    currentSpeed = Double.parseDouble(com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil.getStringData(getActivity(), "json__speed", ""));
                } else {
                    currentSpeed = speeds[speedPosition];
                }
                Map<String, Object> a = new HashMap<>();
                a.put("SPEED", currentSpeed);
                int b = data.indexOf(a);
                if (speed_list_view.getChildAt(b) == null) {
                    return;
                }
                //动态设置当前选中的是哪个
                TextView textView = (TextView) speed_list_view.getChildAt(b).findViewById(R.id.onlytextview_speed);
                TextView tvx = (TextView) speed_list_view.getChildAt(b).findViewById(R.id.tv_x);
                if (themeColor.startsWith("#") && themeColor.length() == 7) {
                    textView.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
                    tvx.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
                } else {
                    textView.setTextColor(getResources().getColor(R.color.theme_color));
                    tvx.setTextColor(getResources().getColor(R.color.theme_color));
                }
            }
        });

        //右侧弹出倍速列表
        int width = getActivity().getResources().getDimensionPixelSize(R.dimen.player_300_dp);
        // A 300 dp wide, full-height panel at the top end of the window, closed by an outside
        // touch.
        menu_window = new PopupWindow(view, width, ViewGroup.LayoutParams.MATCH_PARENT);
        menu_window.setClippingEnabled(false);//允许超出屏幕边界
        menu_window.setOutsideTouchable(true);//外部可响应事件
        menu_window.setAnimationStyle(R.style.dialog_anim_from_right_to_left);//设置pop动画
        menu_window.setBackgroundDrawable(getActivity().getResources().getDrawable(R.color.transparent));//透明背景

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View root = inflater.inflate(R.layout.speed_list_menu, null);
        menu_window.showAtLocation(root, Gravity.TOP | Gravity.END, 0, 0);
        menu_window.setFocusable(true);
        // Re-applies immersive full-screen flags so the system bars stay hidden while the
        // focusable pop-up is open.
        getActivity().getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN);
        isShowSpeed = true;
        // Clears the guard on any dismissal, including an outside touch or a row click.
        menu_window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isShowSpeed = false;
            }
        });
    }

    public interface ControllerViewHideShowListener {
        void onHideMediaController();

        void onShowMediaController();
    }


    private int matchResult1(List<String> result, String def, String[] choice) {
        // Maps a chosen label back to an index in the player's level names. LD takes 240P, else
        // 144P; HD takes 480P, else 360P if present; SD takes 720P; HD maps to the containBase
        // level when containBase is set and no SD label was recorded, SD when containBase_Ali is
        // set. With levels 240P, 360P, 720P, HD chosen and containBase false: no 480P, so 360P and
        // index 1. No match returns 0; a repeated name returns its last index.
        String definition = "360P";
        if (TextUtils.equals("\u6d41\u7545", def)) {
            if (Arrays.asList(choice).contains("240P")) {
                definition = "240P";
            } else if (Arrays.asList(choice).contains("144P")) {
                definition = "144P";
            } else {
                definition = null;
            }
        } else if (TextUtils.equals("\u9ad8\u6e05", def)) {
            if (result.contains("\u8d85\u6e05") || !containBase) {
                if (Arrays.asList(choice).contains("480P")) {
                    definition = "480P";
                } else if (!Arrays.asList(choice).contains("360P")) {
                    definition = null;
                }
            } else {
                definition = "\u539f\u753b";
            }
        } else if (TextUtils.equals("\u8d85\u6e05", def)) {
            if (!containBase_Ali) {
                if (Arrays.asList(choice).contains("720P")) {
                    definition = "720P";
                } else {
                    definition = null;
                }
            } else {
                definition = "\u539f\u753b";
            }
        } else {
            definition = null;
        }

        int index = 0;
        for (int j = 0; j < choice.length; j++) {
            if (TextUtils.equals(definition, choice[j])) {
                index = j;
            }
        }

        return index;
    }

    private String matchResult(List<String> result, String def) {
        // Maps a level name to a list label. 240P and 144P give LD; 480P and 360P give HD; other
        // names give HD when containBase is set, no SD label is recorded yet and the name is not
        // the containBase level; 720P, or that level with containBase set, gives SD; anything else
        // gives null. result is the list being built, so answers depend on earlier levels: with
        // containBase false, 720P gives SD and 1080P gives null.
        String definition = null;
        if (TextUtils.equals("240P", def)
                || TextUtils.equals("144P", def)) {
            definition = "\u6d41\u7545";// 240P 默认为流畅
        } else {
            if (TextUtils.equals("480P", def)
                    || TextUtils.equals("360P", def)
                    || !(result.contains("\u8d85\u6e05") || !containBase || TextUtils.equals("\u539f\u753b", def))) {
                definition = "\u9ad8\u6e05";
            } else {
                if (TextUtils.equals("720P", def) || (containBase && TextUtils.equals("\u539f\u753b", def))) {
                    definition = "\u8d85\u6e05";
                }
            }
        }
        return definition;
    }

    public void choiceDefinitionPopWindow() {
        // Shares the isShowDefinition guard with the label-based pop-up, so only one quality
        // pop-up opens at a time.
        if (isShowDefinition) {
            return;
        }
        final List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
        listResult.clear();
        View view = View.inflate(getActivity(), R.layout.listview_menu, null);
        String[] qualityLevels = null;
        if (null != mPlayerView) {
            qualityLevels = mPlayerView.getQualityLevels();
        }
        Map<String, Object> map = null;
        //初始化清晰度数据
        if (qualityLevels != null
                && qualityLevels.length >= 2) {
            // Needs at least two levels to build rows. Duplicate labels are skipped through map
            // equality, but every result, null included, goes into listResult. containBase is set
            // after matchResult runs for that level, so on a first open that level itself maps to
            // null.
            for (int i = 0; i < qualityLevels.length; i++) {
                map = new HashMap<String, Object>();
                String result = matchResult(listResult, qualityLevels[i]);
                map.put("DEFINITION", result);
                if (!(TextUtils.isEmpty(result))) {
                    if (!data.contains(map)) {
                        data.add(map);
                    }
                }
                listResult.add(result);
                if (TextUtils.equals(qualityLevels[i], "\u539f\u753b")) {
                    containBase = true;
                }
            }
        }
        //补充原画对应的清晰度选项
        if (!listResult.contains("\u9ad8\u6e05") && containBase) {
            // With the containBase level present and no HD label, HD is added and baseBelongHD
            // set; otherwise, if HD exists without SD and baseBelongHD is still false, SD is
            // added.
            map = new HashMap<String, Object>();
            map.put("DEFINITION", "\u9ad8\u6e05");
            data.add(map);
            baseBelongHD = true;
        } else if (listResult.contains("\u9ad8\u6e05") && !listResult.contains("\u8d85\u6e05") && containBase) {
            if (!baseBelongHD) {
                map = new HashMap<String, Object>();
                map.put("DEFINITION", "\u8d85\u6e05");
                data.add(map);
                baseBelongHD = false;
            }
        }
        SimpleAdapter adapter = new SimpleAdapter(getActivity(), data, R.layout.item_text_view, new String[]{"DEFINITION"}, new int[]{R.id.onlytextview});
        listView = (ListView) view.findViewById(R.id.list_menu);
        listView.setAdapter(adapter);
        //点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                TextView textView = (TextView) view.findViewById(R.id.onlytextview);
                if (themeColor.startsWith("#") && themeColor.length() == 7) {
                    textView.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
                } else {
                    textView.setTextColor(getResources().getColor(R.color.theme_color));
                }
                //保存选中的清晰度
                com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil.saveStringData(getActivity(), "json__currentDefination", (String) data.get(i).get("DEFINITION"));
                menu_definition_window.dismiss();
                // The choice is stored under json__currentDefination for updateControlView, then
                // mapped to a level index for both players.
                setmQuality(matchResult1(listResult, (String) data.get(i).get("DEFINITION"), mPlayerView.getQualityLevels()), (String) data.get(i).get("DEFINITION"));
            }
        });

        // Highlights the row for the player's current level, mapped through matchResult; rows not
        // laid out are skipped.
        listView.post(new Runnable() {
            @Override
            public void run() {
                String steptime = null;
                if (!(null == mPlayerView)) {
                    String[] qualityLevels = mPlayerView.getQualityLevels();
                    int currentQuality = mPlayerView.getCurrentQuality();

                    steptime = matchResult(listResult, qualityLevels[currentQuality]);
                }
                if (!TextUtils.isEmpty(steptime)) {
                    Map<String, Object> a = new HashMap<>();
                    a.put("DEFINITION", steptime);
                    int b = data.indexOf(a);
                    if (listView.getChildAt(b) == null) {
                        return;
                    }
                    //动态设置当前选中的是哪个
                    TextView textView = (TextView) listView.getChildAt(b).findViewById(R.id.onlytextview);
                    if (themeColor.startsWith("#") && themeColor.length() == 7) {
                        textView.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
                    } else {
                        textView.setTextColor(getResources().getColor(R.color.theme_color));
                    }
                }

            }
        });
        //处理小窗口显示
        int width = getActivity().getResources().getDimensionPixelSize(R.dimen.player_300_dp);
        menu_definition_window = new PopupWindow(view, width, ViewGroup.LayoutParams.MATCH_PARENT);
        menu_definition_window.setClippingEnabled(false);//允许超出屏幕边界
        menu_definition_window.setOutsideTouchable(true);//外部可响应事件
        menu_definition_window.setAnimationStyle(R.style.dialog_anim_from_right_to_left);//设置pop动画
        menu_definition_window.setBackgroundDrawable(getActivity().getResources().getDrawable(R.color.transparent));//透明背景

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View root = inflater.inflate(R.layout.listview_menu, null);
        menu_definition_window.showAtLocation(root, Gravity.TOP | Gravity.END, 0, 0);
        menu_definition_window.setFocusable(true);
        getActivity().getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN);
        isShowDefinition = true;
        menu_definition_window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isShowDefinition = false;
            }
        });
    }

    private String matchResult_ali(List<String> result, String def) {
        // Maps a label from qingxidu to a list label. LD and HD map to themselves; SD maps to
        // itself unless containBase is set, no SD label is recorded yet and the input is not the
        // containBase level, in which case it gives HD. With LD, HD and SD listed and containBase
        // false, each maps to itself.
        String definition = null;
        if (TextUtils.equals("\u6d41\u7545", def)
                || TextUtils.equals("\u6d41\u7545", def)) {
            definition = "\u6d41\u7545";
        } else {
            if (TextUtils.equals("\u9ad8\u6e05", def)
                    || TextUtils.equals("\u9ad8\u6e05", def)
                    || !(result.contains("\u8d85\u6e05") || !containBase || TextUtils.equals("\u539f\u753b", def))) {
                definition = "\u9ad8\u6e05";
            } else {
                if (TextUtils.equals("\u8d85\u6e05", def) || (containBase_Ali && TextUtils.equals("\u8d85\u6e05", def))) {
                    definition = "\u8d85\u6e05";
                }
            }
        }
        return definition;
    }

    private int matchResult1_ali(List<String> result, String def, String[] choice) {
        // Maps a chosen label to its index in qingxidu: LD to LD if listed, HD to HD when an SD
        // label was recorded or containBase is false and otherwise to SD, and SD to SD when listed
        // or containBase_Ali is set. A label not found gives index 0.
        String definition = "\u6d41\u7545";
        if (TextUtils.equals("\u6d41\u7545", def)) {
            if (!Arrays.asList(choice).contains("\u6d41\u7545") && !Arrays.asList(choice).contains("\u6d41\u7545")) {
                definition = null;
            }
        } else if (TextUtils.equals("\u9ad8\u6e05", def)) {
            if (result.contains("\u8d85\u6e05") || !containBase) {
                if (Arrays.asList(choice).contains("\u9ad8\u6e05") || Arrays.asList(choice).contains("\u9ad8\u6e05")) {
                    definition = "\u9ad8\u6e05";
                } else {
                    definition = null;
                }
            } else {
                definition = "\u8d85\u6e05";
            }
        } else if (TextUtils.equals("\u8d85\u6e05", def)
                && (containBase_Ali || Arrays.asList(choice).contains("\u8d85\u6e05"))) {
            definition = "\u8d85\u6e05";
        } else {
            definition = null;
        }

        int index = 0;
        for (int j = 0; j < choice.length; j++) {
            if (TextUtils.equals(definition, choice[j])) {
                index = j;
            }
        }

        return index;
    }

    public void choiceDefinitionPopWindow_ali() {
        if (isShowDefinition) {
            return;
        }
        final List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
        // Lists the labels built by setXmlSectionModel; one label is enough here, unlike the
        // level-based pop-up, which needs two.
        listResult_ali.clear();
        View view = View.inflate(getActivity(), R.layout.listview_menu, null);
        String[] qingxidus = null;
        if (null != mPlayerView) {
            qingxidus = qingxidu;
        }
        final String[] finalQualityLevels = qingxidus;
        Map<String, Object> map = null;
        //初始化清晰度数据
        if (qingxidus != null
                && qingxidus.length >= 1) {
            for (int i = 0; i < qingxidus.length; i++) {
                map = new HashMap<String, Object>();
                String result = matchResult_ali(listResult_ali, qingxidus[i]);
                map.put("DEFINITION", result);
                if (!(TextUtils.isEmpty(result))) {
                    if (!data.contains(map)) {
                        data.add(map);
                    }
                }
                listResult_ali.add(result);
                if (TextUtils.equals(qingxidus[i], "\u539f\u753b")) {
                    containBase_Ali = true;
                }
            }
        }
        //补充原画对应的清晰度选项
        if (!listResult_ali.contains("\u9ad8\u6e05") && containBase_Ali) {
            map = new HashMap<String, Object>();
            map.put("DEFINITION", "\u9ad8\u6e05");
            data.add(map);
            baseBelongHD_Ali = true;
        } else if (listResult_ali.contains("\u9ad8\u6e05") && !listResult_ali.contains("\u8d85\u6e05") && containBase_Ali) {
            if (!baseBelongHD_Ali) {
                map = new HashMap<String, Object>();
                map.put("DEFINITION", "\u8d85\u6e05");
                data.add(map);
                baseBelongHD_Ali = false;
            }
        }
        SimpleAdapter adapter = new SimpleAdapter(getActivity(), data, R.layout.item_text_view, new String[]{"DEFINITION"}, new int[]{R.id.onlytextview});
        listView = (ListView) view.findViewById(R.id.list_menu);
        listView.setAdapter(adapter);
        //点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                TextView textView = (TextView) view.findViewById(R.id.onlytextview);
                if (themeColor.startsWith("#") && themeColor.length() == 7) {
                    textView.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
                } else {
                    textView.setTextColor(getResources().getColor(R.color.theme_color));
                }
                //保存选中的清晰度
                com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil.saveStringData(getActivity(), "__currentDefination", (String) data.get(i).get("DEFINITION"));
                menu_definition_window.dismiss();
                // Stores the label under __currentDefination, which updateControlView shows in
                // landscape, then switches URLs on both players by label.
                setmQuality_ali(matchResult1_ali(listResult_ali, (String) data.get(i).get("DEFINITION"), finalQualityLevels), (String) data.get(i).get("DEFINITION"));
            }
        });

        listView.post(new Runnable() {
            @Override
            public void run() {
                String steptime = null;
                if (!(null == mPlayerView)) {
                    // Reads the stored label with the literal default LD, which is none of the
                    // labels; with containBase false it maps to null and no row is highlighted.
                    steptime = com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil.getStringData(getActivity(), "__currentDefination", "LD");
                    steptime = matchResult_ali(listResult_ali, steptime);
                }
                if (!TextUtils.isEmpty(steptime)) {
                    Map<String, Object> a = new HashMap<String, Object>();
                    a.put("DEFINITION", steptime);
                    int b = data.indexOf(a);
                    //动态设置当前选中的是哪个
                    TextView textView = (TextView) listView.getChildAt(b).findViewById(R.id.onlytextview);
                    if (themeColor.startsWith("#") && themeColor.length() == 7) {
                        textView.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
                    } else {
                        textView.setTextColor(getResources().getColor(R.color.theme_color));
                    }
                }

            }
        });
        //处理小窗口显示
        int width = getActivity().getResources().getDimensionPixelSize(R.dimen.player_300_dp);
        menu_definition_window = new PopupWindow(view, width, ViewGroup.LayoutParams.MATCH_PARENT);
        menu_definition_window.setClippingEnabled(false);//允许超出屏幕边界
        menu_definition_window.setOutsideTouchable(true);//外部可响应事件
        menu_definition_window.setAnimationStyle(R.style.dialog_anim_from_right_to_left);//设置pop动画
        menu_definition_window.setBackgroundDrawable(getActivity().getResources().getDrawable(R.color.transparent));//透明背景

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View root = inflater.inflate(R.layout.listview_menu, null);
        menu_definition_window.showAtLocation(root, Gravity.TOP | Gravity.END, 0, 0);
        menu_definition_window.setFocusable(true);
        getActivity().getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN);
        isShowDefinition = true;
        menu_definition_window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isShowDefinition = false;
            }
        });
    }

    public interface SFPbtnOnClickListener {
        void showThumbs(boolean show);

        void showChapter(boolean showThumbs);

        void replay();
    }

    public void setCompleteListener(SFPPlayComplete complete) {
        this.complete = complete;
    }

    /**
     * 初始化播放器状态监听和触摸手势
     */
    private void initPlayerListener() {
        // Routes backend events to the UI and to the shared mPlayerViewListener; every backend
        // created in initBeforePlay receives this same object.
        playerViewListener = new JalnorioMediaPlayerView.JalnorioMediaPlayerViewListener() {

            @Override
            public void onPrepared() {
                // On Wi-Fi both players must be prepared and set to auto-start: the first to
                // prepare waits, and the second sees bindVideo.isPreparedForPlayer and starts
                // both. Off Wi-Fi a panel tap starts at once, and ALLOWSWITCH starts at once on
                // any network.
                isPreparedForPlayer = true;
                if ((MCNetwork.isWifiContected(getActivity())
                        && bindVideo.isPreparedForPlayer
                        && mPlayWhenReady && bindVideo.mPlayWhenReady) ||
                        (!MCNetwork.isWifiContected(getActivity())
                                && userIsClick == true)
                        || SharedPreferencesUtil.getBooleanData(BaseConstants.mainActivity,
                        ConstantConfig.ALLOWSWITCH, false)) {
                    mLoadingView.setVisibility(View.GONE);
                    mBackGroundView.setVisibility(View.INVISIBLE);
                    mPlayPauseButton.getBackground().setLevel(1);
                    start();
                    if (bindVideo != null) {
                        bindVideo.start();
                    }
                }
                // The duration is reported after the start decision, whether or not playback
                // began.
                if (timeInterface != null) {
                    timeInterface.getSFPTimeTotal(mPlayerView.getDuration());
                }
                if (mPlayerViewListener != null) {
                    mPlayerViewListener.onPrepared();
                }
            }


            @Override
            public void onSeekComplete() {
                mLoadingView.setVisibility(View.GONE);
                mBackGroundView.setVisibility(View.GONE);
                if (mPlayerViewListener != null) {
                    mPlayerViewListener.onSeekComplete();
                }
            }

            @Override
            public void onBufferComplete() {
                mLoadingView.setVisibility(View.GONE);
                mBackGroundView.setVisibility(View.GONE);
                if (mPlayerViewListener != null) {
                    mPlayerViewListener.onBufferComplete();
                }
            }

            @Override
            public void onBuffering() {
                isPreparedForPlayer = false;
                // The loading view is shown only off Wi-Fi after a panel tap; otherwise it stays
                // INVISIBLE.
                if (MCNetwork.isWifiContected(getActivity()) || userIsClick == false) {
                    mLoadingView.setVisibility(View.INVISIBLE);
                } else {
                    mLoadingView.setVisibility(View.VISIBLE);
                }
                if (mPlayerViewListener != null) {
                    mPlayerViewListener.onBuffering();
                }
            }

            @Override
            public void onError() {
                // A failure after start shows a toast; one before the first start disables the bar
                // and button until start re-enables them. The background view is shown in both
                // cases.
                if (isStart) {
                    Toast.makeText(getActivity(), "\u8be5\u89c6\u9891\u4e0d\u80fd\u64ad\u653e\uff01", Toast.LENGTH_SHORT).show();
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
                if (mPlayerViewListener != null) {
                    mPlayerViewListener.onPause();
                }
            }

            @Override
            public void onPlaying() {
                mLoadingView.setVisibility(View.GONE);
                // Keeps the bound player running whenever this one starts playing.
                if (bindVideo != null) {
                    bindVideo.start();
                }
                if (mPlayerViewListener != null) {
                    mPlayerViewListener.onPlaying();
                }
            }

            @Override
            public void onCompletion() {
                // Clears subtitles, reports position and duration before rewinding, then pauses,
                // seeks to 0 and shows replay on both players.
                tv_test.setText("");
                tv_test_full.setText("");
                if (complete != null) {
                    complete.complete(mPlayerView.getCurrentPosition(), mPlayerView.getDuration());
                }
                mLoadingView.setVisibility(View.GONE);

                //手动停顿
                pause();

                seekTo(0);
                Constant.ZoomOp = true;
                setReplay();
                if (getBindVideo() != null) {
                    getBindVideo().setReplay();
                }

                if (mPlayerViewListener != null) {
                    mPlayerViewListener.onCompletion();
                }

            }
        };
        // One gesture listener with two modes chosen per event: drag mode moves the small window,
        // and the normal mode handles taps, double taps and swipes.
        mOnTouchListener = new View.OnTouchListener() {
            // Swipe-seek state: the start and stop coordinates are pixel positions times 200, so
            // each pixel of horizontal travel is 200 ms; start_pos is the position at touch down.
            float startX, startY;
            float stopX, stopY;
            float fStartX;
            boolean x_scroll_start = false;
            long start_pos = 0;
            long new_pos = 0;
            private int _xDelta;
            private int _yDelta;
            private int _x;
            private int _y;

            @SuppressLint("ResourceType")
            @RequiresApi(api = 23)
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float x = event.getX();
                float y = event.getY();
                // Drag mode, used while the bound replay button is hidden: the root is moved
                // through its RelativeLayout margins, so its parent must be a RelativeLayout. The
                // gesture code below is skipped.
                if (isCanDrag && getBindVideo().mIvReplay.getVisibility() != View.VISIBLE) {
                    RelativeLayout.LayoutParams layoutParams = null;
                    final int X = (int) event.getRawX();
                    final int Y = (int) event.getRawY();
                    int mX = 0;
                    int mY = 0;
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            layoutParams = (RelativeLayout.LayoutParams) mRootView
                                    .getLayoutParams();
                            _x = X;
                            _y = Y;
                            // The offsets between finger and margins keep the window under the
                            // finger at the same relative point.
                            _xDelta = X - layoutParams.leftMargin;
                            _yDelta = Y - layoutParams.topMargin;
                            isDraging = false;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            int vMaxDis = AppUtils.dp2px(getActivity(), (float) height);
                            // Moves of 20 px or less from the down point count as a tap. New
                            // margins are clamped: left and top at 0, right at screen width minus
                            // window width, bottom at screen height in landscape or at the height
                            // field in dp in portrait.
                            if (Math.abs(_x - X) > 20 || Math.abs(_y - Y) > 20) {
                                layoutParams = (RelativeLayout.LayoutParams) mRootView
                                        .getLayoutParams();
                                mX = X - _xDelta;
                                mY = Y - _yDelta;
                                layoutParams.leftMargin = X - _xDelta;
                                layoutParams.topMargin = Y - _yDelta;
                                layoutParams.rightMargin = 0 - layoutParams.width;
                                layoutParams.bottomMargin = 0 - layoutParams.height;
                                if (mX < 0) {
                                    layoutParams.leftMargin = 0;
                                }
                                if (mY < 0) {
                                    layoutParams.topMargin = 0;
                                }
                                if (getActivity() == null) {

                                    if (layoutParams.leftMargin > DisplayUtils.getScreenWidth(BaseConstants.mainActivity) - layoutParams.width) {
                                        layoutParams.leftMargin = DisplayUtils.getScreenWidth(BaseConstants.mainActivity) - layoutParams.width;
                                    }
                                    /**判断是否是全屏的如果是判断高度*/
                                    if (isFullScreen()) {
                                        if (layoutParams.topMargin > DisplayUtils.getScreenHeight(BaseConstants.mainActivity) - layoutParams.height) {
                                            layoutParams.topMargin = DisplayUtils.getScreenHeight(BaseConstants.mainActivity) - layoutParams.height;
                                        }
                                    } else if (layoutParams.topMargin > vMaxDis - layoutParams.height) {
                                        layoutParams.topMargin = vMaxDis - layoutParams.height;
                                    }
                                    mRootView.setLayoutParams(layoutParams);
                                    isDraging = true;
                                } else {

                                    if (layoutParams.leftMargin > DisplayUtils.getScreenWidth(getActivity()) - layoutParams.width) {
                                        layoutParams.leftMargin = DisplayUtils.getScreenWidth(getActivity()) - layoutParams.width;
                                    }
                                    /**判断是否是全屏的如果是判断高度*/
                                    if (isFullScreen()) {
                                        if (layoutParams.topMargin > DisplayUtils.getScreenHeight(getActivity()) - layoutParams.height) {
                                            layoutParams.topMargin = DisplayUtils.getScreenHeight(getActivity()) - layoutParams.height;
                                        }
                                    } else if (layoutParams.topMargin > vMaxDis - layoutParams.height) {
                                        layoutParams.topMargin = vMaxDis - layoutParams.height;
                                    }
                                    mRootView.setLayoutParams(layoutParams);
                                    isDraging = true;

                                }
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            // A release without movement: unless locked, and when canZoom or cache
                            // mode allows it, the margins reset to 0, the play state is set to 4
                            // and playNext is called.
                            if (isDraging == false) {
                                if (!screenIsLock) {
                                    if (canZoom || BaseConstants.isCache) {
                                        layoutParams = (RelativeLayout.LayoutParams) mRootView.getLayoutParams();
                                        layoutParams.leftMargin = 0;
                                        layoutParams.topMargin = 0;
                                        layoutParams.rightMargin = 0;
                                        layoutParams.bottomMargin = 0;
                                        mRootView.setLayoutParams(layoutParams);
                                        mPlayerView.setPlayState(4);
                                        mPlayNextListener.playNext();
                                    }
                                }
                            }
                            break;
                    }
                    mRootView.invalidate();
                    return true;
                }
                // With controls disabled every touch is consumed and ignored.
                if (!isControlShow) {//根据是否允许显示控制条
                    return true;
                }
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        int mLastMove_X = (int) event.getX();
                        int mLastMove_Y = (int) event.getY();
                        mLastMotionX = mLastMove_X;
                        mLastMotionY = mLastMove_Y;
                        // Reports the start position in seconds.
                        if (startSeek != null) {
                            startSeek.startSeek(mPlayerView.getCurrentPosition() / 1000);
                        }
                        // BaseConstants.LargestTime keeps the furthest position watched; seeks
                        // past it are refused unless BaseConstants.dragControl is set.
                        if (mPlayerView.getCurrentPosition() >= BaseConstants.LargestTime) {
                            BaseConstants.LargestTime = mPlayerView.getCurrentPosition();
                        }
                        if (getBindVideo().mPlayerView.getCurrentPosition() >= BaseConstants.LargestTime) {
                            BaseConstants.LargestTime = mPlayerView.getCurrentPosition();
                        }
                        // A second tap within 500 ms, with the panel hidden and no lock, toggles
                        // play and pause on both players and records the choice in
                        // BaseConstants.isPaused.
                        if (System.currentTimeMillis() - exitTime < 500 && (mRl_notWifiStatu.getVisibility() == View.GONE)
                                && !screenIsLock && null != mPlayerView) {//双击切换播放暂停
                            if (mPlayerView.isPlaying()) {
                                BaseConstants.isPaused = true;
                                Constant.ZoomOp = true;
                                mPlayerView.setPlayState(4);
                                mPlayerView.pause();
                                if (getBindVideo() != null) {
                                    getBindVideo().pause();
                                }
                                if (null != mPlayerViewListener) {
                                    mPlayerViewListener.onPause();
                                }
                            } else {
                                removeReplay();
                                BaseConstants.isPaused = false;
                                Constant.ZoomOp = false;
                                mPlayerView.setPlayState(3);
                                mPlayerView.start();
                                if (getBindVideo() != null) {
                                    getBindVideo().start();
                                }
                                if (null != mPlayerViewListener) {
                                    mPlayerViewListener.onPlaying();
                                }

                            }
                            // The panel is hidden on any double tap, and the controls appear only
                            // if playback is now running.
                            mRl_notWifiStatu.setVisibility(View.GONE);
                            tv_wifi_set.setVisibility(View.GONE);
                            if (mRl_notWifiStatu.getVisibility() == View.GONE) {
                                if (mPlayerView.isPlaying()) {
                                    showMediaController();
                                }
                            }
                        } else {
                            // Single tap: records its time for the double-tap check, toggles the
                            // controls, and records the swipe start scaled by 200.
                            exitTime = System.currentTimeMillis();
                            if (null != mMediaControllerView && null != mPlayerView) {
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
                            start_pos = mPlayerView.getCurrentPosition();
                            x_scroll_start = false;
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (screenIsLock) {
                            break;
                        }
                        float x_changed = x - mLastMotionX;//左右
                        float y_changed = y - mLastMotionY;//上下
                        float abs_X = Math.abs(x_changed);
                        float abs_Y = Math.abs(y_changed);
                        boolean isAdjustVolume = false;
                        // Classifies the move from the last accepted point against threshHold:
                        // mostly vertical adjusts volume or brightness, mostly horizontal seeks,
                        // and under the threshold on both axes returns without updating the last
                        // point so movement accumulates.
                        if (abs_X > threshHold && abs_Y > threshHold) {
                            if (abs_X < abs_Y) {
                                isAdjustVolume = true;
                            } else {
                                isAdjustVolume = false;
                            }
                        } else if (abs_X < threshHold && abs_Y > threshHold) {
                            isAdjustVolume = true;
                        } else if (abs_X > threshHold && abs_Y < threshHold) {
                            isAdjustVolume = false;
                        } else {
                            return true;
                        }
                        if (isAdjustVolume) {
                            if (Math.abs(y_changed) > 10) {
                                int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
                                // Upward moves give a negative y_changed, so -OffS raises the
                                // level: 60 px up gives 0.12. The right half of the screen sets
                                // volume, the left half brightness.
                                float OffS = y_changed * 0.002f;
                                if (x > width / 2) {//音量
                                    changeVolumeSlide(-OffS);
                                } else {
                                    changeBrightnessSlide(-OffS);//亮度
                                }
                            }
                        } else {
                            isTouchMoving = true;
                            mDragging = true;
                            stopX = event.getX() * 200;
                            stopY = event.getY() * 200;
                            if (!x_scroll_start) {
                                // Seeking starts once horizontal travel reaches 3000 scaled units
                                // (15 px) and exceeds vertical travel.
                                if (Math.abs(stopX - startX) >= 3000 && Math.abs(stopX - startX) > Math.abs(stopY - startY)) {
                                    if (null != mPlayerView)
                                        x_scroll_start = true;
                                }
                            }
                            if (x_scroll_start) {
                                // The target is start_pos plus scaled travel, clamped to
                                // 0..duration: from 60,000 ms, 150 px right gives 90,000 ms. The
                                // left or right indicator follows the direction since the previous
                                // event.
                                new_pos = (long) Math.min(mPlayerView.getDuration(), Math.max(0, start_pos + stopX - startX));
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
                                }

                            }
                            // Remembers this event's scaled x so the next move's direction can be
                            // compared.
                            fStartX = event.getX() * 200;
                        }
                        // The last point moves only after an accepted move, so each further
                        // adjustment needs another threshHold of travel.
                        mLastMotionX = x;
                        mLastMotionY = y;
                        break;
                    case MotionEvent.ACTION_UP:
                        isTouchMoving = false;
                        hideAutoImage();
                        mLastMotionX = 0;
                        mLastMotionY = 0;
                        mDragging = false;
                        stopX = event.getX() * 200;
                        stopY = event.getY() * 200;
                        // Seeks only if seeking started and the finger traveled at least 1000
                        // scaled units (5 px).
                        if (x_scroll_start && Math.abs(stopX - startX) >= 1000) {
                            new_pos = (long) Math.min(mPlayerView.getDuration(), Math.max(0, start_pos + stopX - startX));
                            if (seekComplete != null) {
                                seekComplete.seekComplete(new_pos / 1000);
                            }
                            // Past the furthest watched point without dragControl, the seek goes
                            // to BaseConstants.LargestTime and a toast is shown; setNewStartTime
                            // records which case happened.
                            if (!BaseConstants.dragControl && new_pos >= BaseConstants.LargestTime) {
                                BaseConstants.setNewStartTime = true;
                                hideMediaController();
                                seekTo((int) BaseConstants.LargestTime);
                                new_pos = BaseConstants.LargestTime;
                                if (isFullScreen()) {
                                    CustomToast.INSTANCE.showToast(getActivity(), "\u5f53\u524d\u89c6\u9891\u4e0d\u5141\u8bb8\u62d6\u52a8\u5466~", true);
                                } else {
                                    CustomToast.INSTANCE.showToast(getActivity(), "\u5f53\u524d\u89c6\u9891\u4e0d\u5141\u8bb8\u62d6\u52a8\u5466~", false);
                                }
                            } else {
                                BaseConstants.setNewStartTime = false;
                                hideMediaController();
                                seekTo((int) new_pos);
                            }
                            // Stores the seconds for the watched-span logic, tells setStartTime,
                            // and seeks the bound player to the same target.
                            seekTime = String.valueOf(new_pos / 1000);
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
                        // The overlays are cleared on every release, seek or not.
                        if (mSeekInfo != null) {
                            mSeekInfo.setVisibility(View.GONE);
                        }
                        if (fl_left != null) {
                            if (fl_right != null) {
                                fl_left.setVisibility(View.GONE);
                                fl_right.setVisibility(View.GONE);
                            }
                        }
                        break;
                }
                return true;
            }
        };
    }

    /**
     * 初始化控制条的处理事件
     */
    private void initEvents() {
        // initPlayerListener runs first so playerViewListener exists for the backend hookup at the
        // end of this method.
        initPlayerListener();
        // The bar works in 1000 steps; positions are derived as duration * progress / 1000.
        mSeekListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                // Raises BaseConstants.LargestTime to the current position before the drag, so
                // seeks up to the current position are not clamped.
                if (mPlayerView.getCurrentPosition() >= BaseConstants.LargestTime) {
                    BaseConstants.LargestTime = mPlayerView.getCurrentPosition();
                }
                onSeekcomplte = false;
                showMediaController();
                // The refresh loop is stopped so it does not move the thumb during the drag.
                mDragging = true;
                // 拖动期间不再刷新进度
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
                // The bar is 0..1000: progress 250 of 120,000 ms gives 30,000 ms, shown as 00:30.
                long newposition = (duration * bar.getProgress()) / 1000L;
                if (mCurrentTime != null)
                    mCurrentTime.setText(stringForTime((int) newposition));
                SFPMediaLineModel sfpMediaLineModel = new SFPMediaLineModel();
                if (fromuser) {
                    isFromUser = true;
                }
                if (bindVideo != null) {
                    bindVideo.setFromUser(isFromUser);
                }
                // For changes not made by the user, records the watched span from seekTime
                // (seconds times 1000) to the new position, or an empty span when onSeekcomplte is
                // set; spans are drawn only when start is before end, on both bars.
                if (!isFromUser) {
                    if (seekTime != null && !isTouchMoving) {
                        if (onSeekcomplte) {
                            sfpMediaLineModel.startIndex = Long.parseLong(seekTime) * 1000;
                            sfpMediaLineModel.endIndex = Long.parseLong(seekTime) * 1000;
                        } else {
                            sfpMediaLineModel.startIndex = Long.parseLong(seekTime) * 1000;
                            sfpMediaLineModel.endIndex = newposition;
                        }
                        // Each call posts a task that clears onSeekcomplte two seconds later.
                        Handler h = new Handler();
                        h.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onSeekcomplte = false;
                            }
                        }, 2000);

                        sfpMediaLineModel.duration = duration;
                        if (sfpMediaLineModel.startIndex < sfpMediaLineModel.endIndex) {
                            progressPaint.sfpDrawRecordList.add(sfpMediaLineModel);
                            progressPaint.update();
                            if (getBindVideo() != null) {
                                getBindVideo().progressPaint.sfpDrawRecordList.add(sfpMediaLineModel);
                                getBindVideo().progressPaint.update();
                            }
                        }
                    }
                } else {
                    showMediaController();
                }
                if (saveRecordInterface != null && !isTouchMoving) {
                    saveRecordInterface.progressChanged(bar, mPlayerView.getDuration(), fromuser);
                }
                // Cleared so the next change counts as user-driven only if the framework or the
                // partner marks it.
                isFromUser = false;
            }

            @Override
            @SuppressLint("ResourceType")
            @RequiresApi(api = 23)
            public void onStopTrackingTouch(SeekBar bar) {
                // Removed again because showMediaController, called for user changes during the
                // drag, restarts the refresh.
                mHandler.removeMessages(2);
                mDragging = false;
                long duration = mPlayerView.getDuration();
                // Clamped like the swipe path: a target at or past BaseConstants.LargestTime
                // without dragControl jumps to LargestTime with a toast.
                long newposition = ((long) duration * bar.getProgress()) / 1000L;
                if (!BaseConstants.dragControl && newposition >= BaseConstants.LargestTime) {
                    BaseConstants.setNewStartTime = true;
                    seekTo((int) BaseConstants.LargestTime);
                    hideMediaController();
                    newposition = BaseConstants.LargestTime;
                    if (isFullScreen()) {
                        CustomToast.INSTANCE.showToast(getActivity(), "\u5f53\u524d\u89c6\u9891\u4e0d\u5141\u8bb8\u62d6\u52a8\u5466~", true);
                    } else {
                        CustomToast.INSTANCE.showToast(getActivity(), "\u5f53\u524d\u89c6\u9891\u4e0d\u5141\u8bb8\u62d6\u52a8\u5466~", false);
                    }
                } else {
                    BaseConstants.setNewStartTime = false;
                    seekTo((int) newposition);
                }
                if (mSeekToHandler != null)
                    mSeekToHandler.afterSeekTo((int) newposition);
                if (bindVideo != null) {
                    bindVideo.seekTo((int) newposition);
                }

                if (mSeekInfo != null) {
                    mSeekInfo.setVisibility(View.GONE);
                }
                if (fl_left != null) {
                    if (fl_right != null) {
                        fl_left.setVisibility(View.GONE);
                        fl_right.setVisibility(View.GONE);
                    }
                }
                if (saveRecordInterface != null) {
                    saveRecordInterface.afterTrackSeekbar(bar, mPlayerView.getDuration());
                }
                // The seconds go to both players as the new seek time, and a zero-length span
                // marks the point on the bar.
                seekTime = String.valueOf(newposition / 1000);
                if (bindVideo != null) {
                    bindVideo.setSeekTime(seekTime);
                }
                SFPMediaLineModel sfpMediaLineModel = new SFPMediaLineModel(newposition, newposition, duration);
                progressPaint.sfpDrawRecordList.add(sfpMediaLineModel);
                progressPaint.update();
                //更新播放按钮
                updatePausePlay();
                // Both play buttons are refreshed after the seek.
                if (bindVideo != null) {
                    bindVideo.updatePausePlay();
                }

            }
        };
        if (mMediaControllerView != null) {
            // Touches on the bar restart the hide timer and are consumed, so they do not reach the
            // root's gesture listener.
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

        if (mPlayPauseButton != null) {
            mPlayPauseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Toggles both players, passing 4 to setPlayState when pausing and 3 when
                    // starting, and stores the choice in BaseConstants.isPaused for onResume and
                    // the network receiver.
                    if (mPlayerView.isPlaying()) {
                        BaseConstants.isPaused = true;
                        Constant.ZoomOp = true;
                        mPlayerView.setPlayState(4);
                        mPlayerView.pause();
                        getBindVideo().pause();
                        if (mPlayerViewListener != null) {
                            mPlayerViewListener.onPause();
                        }

                    } else {
                        removeReplay();
                        BaseConstants.isPaused = false;
                        Constant.ZoomOp = false;
                        mPlayerView.setPlayState(3);
                        mPlayerView.start();
                        getBindVideo().start();
                        mBackGroundView.setVisibility(View.GONE);
                        getBindVideo().mBackGroundView.setVisibility(View.GONE);
                        if (mPlayerViewListener != null) {
                            mPlayerViewListener.onPlaying();
                        }
                    }
                    showMediaController();
                }
            });
        }
        if (mIvReplay != null) {
            mIvReplay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Replays both players and hides their background and replay views.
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
        }
        if (mIvMini_screen != null) {
            mIvMini_screen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hides or shows the bound player; onConfigurationChanged shows it again.
                    if (bindVideo.getView().getVisibility() != View.VISIBLE) {
                        bindVideo.getView().setVisibility(View.VISIBLE);
                        bindVideo.getVideoView().getCurrentView().setVisibility(View.VISIBLE);
                    } else {
                        bindVideo.getView().setVisibility(View.GONE);
                        bindVideo.getVideoView().getCurrentView().setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
        if (mIvThumbs != null) {
            mIvThumbs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sfpbtnOnClickListener != null) {
                        if (isFullScreen()) {
                            sfpbtnOnClickListener.showThumbs(isFullScreen());
                        }
                    }
                }
            });
        }
        if (mIvChapter != null) {
            mIvChapter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sfpbtnOnClickListener != null) {
                        if (isFullScreen()) {
                            sfpbtnOnClickListener.showChapter(isFullScreen());
                        }
                    }
                }
            });
        }

        if (mTvRatio != null) {
            mTvRatio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The speed pop-up opens only for JSON or m3u8/mp4 backends.
                    if (isJsonPlayUrl() || isM3U8PlayUrl()) {
                        choicePlaySpeedPopwindow();
                    }
                }
            });
        }

        if (mTvResolution != null) {
            mTvResolution.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No quality switching in cache mode; JSON sources use the player's level
                    // names, others the labels from setXmlSectionModel.
                    if (BaseConstants.isCache) {
                        return;
                    }
                    if (isJsonPlayUrl()) {
                        choiceDefinitionPopWindow();
                    } else {
                        choiceDefinitionPopWindow_ali();
                    }
                }
            });
        }
        if (mProgress != null) {
            if (mProgress instanceof SeekBar) {
                SeekBar seeker = (SeekBar) mProgress;
                seeker.setOnSeekBarChangeListener(mSeekListener);
            }
            // 1000 steps, matching setProgress and the seek listener.
            mProgress.setMax(1000);
        }

        if (mFullScreen != null) {
            mFullScreen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Requests the opposite orientation, then updates the bound player's controls
                    // and then this one's.
                    mPlayerView.setPlayState(4);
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
                // Records the user's consent to cellular playback here and in
                // BaseConstants.isUserClick, reloads the stored URL on both players, and resumes
                // from the current position when it is not 0.
                canZoom = true;
                userIsClick = true;
                setVideoPath(null);
                getBindVideo().setVideoPath(null);
                //记录用户已允许非wifi播放
                BaseConstants.isUserClick = userIsClick;
                mRl_notWifiStatu.setVisibility(View.GONE);
                tv_wifi_set.setVisibility(View.GONE);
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
                // The lock state is static and shared: while locked, showMediaController shows
                // only the lock button, swipes and double taps are ignored, and
                // onOrientationPortrait keeps the orientation; onConfigurationChanged clears it
                // outside landscape. Unlocking shows the controls; locking hides them and
                // schedules message 3 so the lock button also goes after 3 seconds.
                if (screenIsLock) {
                    screenIsLock = !screenIsLock;
                    if (screenLoackCallBack != null) {
                        screenLoackCallBack.lock_call(false);
                    }
                    mIvLock_screen.setImageDrawable(getResources().getDrawable(R.drawable.player_unlock));
                    showMediaController();
                } else {
                    screenIsLock = !screenIsLock;//重置状态
                    if (screenLoackCallBack != null) {
                        screenLoackCallBack.lock_call(true);
                    }
                    mIvLock_screen.setImageDrawable(getResources().getDrawable(R.drawable.player_lock));
                    hideMediaController();
                    mHandler.sendEmptyMessageDelayed(3, 3000);
                }

            }
        });
        // Gives the initial backend the listener built above.
        mPlayerView.setPlayerViewListener(playerViewListener);
    }

    public void setServices(String[] newServers) {
        mPlayerView.setServers(newServers);
    }

    /**
     * 网络变化时处理暂停、提示与续播
     */
    public class NetWorkBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                if (mPlayerView == null) {
                    return;
                }
                // The position is saved before the foreground check.
                currentPosition = mPlayerView.getCurrentPosition();
                if (!BaseConstants.isAppOnForeground) {
                    return;
                }
                // No network outside cache mode pauses; in this branch checkedNetwork is false, so
                // the panel ends up hidden.
                if (!MCNetwork.checkedNetwork(BaseConstants.mainActivity) && !BaseConstants.isCache) {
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
                    return;
                }
                // Cellular without ALLOWSWITCH pauses and, outside drag mode, shows the panel in
                // place of the controls.
                if (!BaseConstants.isCache && !MCNetwork.isWifiContected(BaseConstants.mainActivity)
                        && !SharedPreferencesUtil.getBooleanData(BaseConstants.mainActivity, ConstantConfig.ALLOWSWITCH, false)) {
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
                } else {
                    // Otherwise playback may continue: a toast notes cellular use when it is
                    // allowed, and unless the user paused, playback resumes at the saved position.
                    if (!BaseConstants.isCache && !MCNetwork.isWifiContected(BaseConstants.mainActivity)
                            && SharedPreferencesUtil.getBooleanData(BaseConstants.mainActivity, ConstantConfig.ALLOWSWITCH, false)) {
                        VideoToastUtils.getInstance().showBottomToast(BaseConstants.mainActivity,
                                "\u5f53\u524d\u6b63\u5728\u4f7f\u7528\u6d41\u91cf\u64ad\u653e");
                    }
                    if (currentPosition != 0) {
                        if (!BaseConstants.isPaused) {
                            seekTo(currentPosition);
                            start();
                        }
                    } else if (!BaseConstants.isPaused) {
                        start();
                    }
                    mRl_notWifiStatu.setVisibility(View.GONE);
                    tv_wifi_set.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 1: 加载提示，2: 刷新进度，3: 隐藏控制条，4: 开始播放
     */
    private class MessageHandler extends Handler {
        /**
         * Messages act on the fragment read from this reference and are dropped once it has been
         * cleared.
         */
        private final WeakReference<JalnorioMediaPlayerCommonFragment> video_fragment_ref;

        MessageHandler(JalnorioMediaPlayerCommonFragment fragment) {
            video_fragment_ref = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            JalnorioMediaPlayerCommonFragment fragment = video_fragment_ref.get();
            if (video_fragment_ref.get() == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    if (fragment.mDownloadSpeed != null) {
                        fragment.mDownloadSpeed.setText("\u6b63\u5728\u52a0\u8f7d...");
                    }
                    if (fragment.mDownloadSpeed != null && fragment.mLoadingView != null
                            && fragment.mLoadingView.getVisibility() == View.VISIBLE && fragment.mPlayerView != null) {
                        // Repeats every second while the loading view is visible, then stops.
                        sendEmptyMessageDelayed(1, 1000L);
                    } else {
                        removeMessages(1);
                    }
                    break;
                case 2:
                    // With a buffering handler the refresh repeats every second while not
                    // dragging; without one it repeats only while the controls are visible, timed
                    // to the next whole second: position 12,340 ms gives a delay of 660 ms.
                    long position = fragment.setProgress();
                    if (!fragment.mDragging && mBufferingUpdateHandler != null) {
                        mBufferingUpdateHandler.afterBufferingUpdate((int) position);
                        sendMessageDelayed(obtainMessage(2), 1000L);
                    } else if (!fragment.mDragging && fragment.mMediaControllerView.getVisibility() == View.VISIBLE) {
                        sendMessageDelayed(obtainMessage(2), 1000L - position % 1000L);
                    }
                    break;
                case 3:
                    fragment.hideMediaController();
                    break;
                case 4:
                    fragment.start();
                    break;
            }
        }
    }

}

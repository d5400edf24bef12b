/*
 * Plays a URL through an AliPlayer on a SurfaceView inside a Fragment, and adds an on-screen
 * controller, a 0..1000 seek bar, touch gestures for seeking, volume and brightness, speed and
 * definition popups, an intro/outro skip overlay and a draggable floating picture-in-picture
 * window. onCreate builds the TitleHandler, time formatter, orientation helper, audio manager and
 * net-speed timer. onCreateView inflates the layout and calls initViews, which creates the player
 * through initPlayer and registers its listeners; only after that can setVideoPath set a source
 * and prepare it. The player's position events keep mCurrentPosition current, and the progress
 * bar, subtitles, seekTime and watched-segment drawing all read from it. TitleHandler messages
 * drive the once-per-second progress refresh and the delayed hiding of the controller. The static
 * fields screenIsLock, url, mNetwork_speed and lastClickTime are shared by every instance.
 */
package com.jalnorio.univideoplayerkit.mediaplayer.videotitle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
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

import androidx.annotation.RequiresApi;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.source.UrlSource;
import com.jalnorio.univideoplayerkit.R;
import com.jalnorio.univideoplayerkit.download.model.MCSectionModel;
import com.jalnorio.univideoplayerkit.mediaplayer.AliBigVideoPlayView;
import com.jalnorio.univideoplayerkit.mediaplayer.AnnProgress;
import com.jalnorio.univideoplayerkit.mediaplayer.MCTimeInterface;
import com.jalnorio.univideoplayerkit.mediaplayer.OrientationHelper;
import com.jalnorio.univideoplayerkit.mediaplayer.model.MediaLineModel;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VideoItemModel;
import com.jalnorio.univideoplayerkit.quantity.Quantity;
import com.jalnorio.univideoplayerkit.service.SaveRecordInterface;
import com.jalnorio.univideoplayerkit.srtnew.SubtitleView;
import com.jalnorio.univideoplayerkit.srtnew.SubtitlesCoding;
import com.jalnorio.univideoplayerkit.srtnew.SubtitlesModel;
import com.jalnorio.univideoplayerkit.utils.LogUtil;
import com.jalnorio.univideoplayerkit.utils.NetSpeed;
import com.jalnorio.univideoplayerkit.utils.NetSpeedTimer;
import com.jalnorio.univideoplayerkit.widget.AnimationWindow;
import com.jalnorio.univideoplayerkit.widget.VerticalProgressBar;
import com.jalnorio.univideoplayerkit.window.floatwindow.PIPWindowManager;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.manager.ScreenManager;
import com.jalnorio.webkit.baselib.utils.BaseTools;
import com.jalnorio.webkit.baselib.utils.ContextUtils;
import com.jalnorio.webkit.baselib.utils.CustomToast;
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
 * Acts as the click listener for most controls and as the orientation-change listener. The
 * MCTimeInterface and SaveRecordInterface methods it implements have empty bodies; seek and
 * duration events go out through the saveRecordInterface and timeInterface fields instead.
 */
public class AliFragmentTitle extends Fragment implements
        View.OnLayoutChangeListener, View.OnClickListener, MCTimeInterface, SaveRecordInterface, OrientationHelper.OnOrientationChangeListener {


    private Button btn_view_defination;
    private Button btn_speed;
    /**
     * Speed labels parsed with Double.valueOf when the speed popup opens; if null or empty at that
     * point, five defaults are filled in, so any value set here must be numeric text.
     */
    public String[] doubleSpeed;
    SaveRecordInterface saveRecordInterface;
    public JalnorioAliVideoRecordListener videoRecordListener;
    /**
     * Holds IPlayer state constants. It is written by the state listener (which maps stopped to
     * paused), by onPrepared, onCompletion and onRenderingStart, and directly by the play/pause
     * handlers, start_, pause_ and updatePause_OR_Play, so it can differ from the player's own
     * state between callbacks.
     */
    public int mPlayerState = 0;
    /**
     * Static, so locking in one instance locks every instance. While true, taps only reschedule
     * the auto-hide, swipes are ignored and portrait rotation requests are skipped.
     */
    private static boolean screenIsLock;
    MCTimeInterface timeInterface;
    /**
     * 阿里播放器对象
     */
    public IPlayer iPlayer;
    private ImageView mIvLock_screen;
    private Activity mActivity;
    private LinearLayout mLandscape_btn;
    private TextView mTvRatio;
    private TextView mTvResolution;
    private RelativeLayout lin_pip;

    private ImageView iv_lin_pip;
    private ImageView iv_pip_forword;
    private ImageView iv_pip_rewind;
    private ImageView iv_pip_pause;
    private RelativeLayout rl_pip_control;

    public static String title;
    /**
     * Last address passed to setVideoPath. The play buttons reuse it to reload after completion,
     * and updateFullScreen_ falls back to it when no section model is set.
     */
    private static String url;


    /**
     * These interface callbacks do nothing here; the fragment calls the same methods on
     * saveRecordInterface and timeInterface when those are set.
     */
    @Override
    public void getSFPTimeTotal(long duration) {

    }

    @Override
    public void getTimeTotal(long duration) {

    }

    @Override
    public void getJsonTimeTotal(long duration) {

    }

    @Override
    public void trackSeekBar(SeekBar seekBar, long duration) {

    }

    @Override
    public void progressChanged(SeekBar seekBar, long duration, boolean isSeekBar) {

    }

    @Override
    public void afterTrackSeekbar(SeekBar seekBar, long duration) {

    }

    /**
     * Told when controller views change visibility. The hide paths call onHideMediaController once
     * for each view they actually change, so a single hide can produce up to three calls.
     */
    protected ControllerViewHideShowListener mControllerViewHideShowHandler;
    public SetStartTime setStartTime;
    AliPlayComplete complete;
    /**
     * Supplies the LD/HD/SD addresses used by setmQuality and updateFullScreen_; setmQuality
     * dereferences it without a null check, so a definition change needs a model set first.
     */
    MCSectionModel mcSectionModel;// 播放的资源模型
    /**
     * If set, receives the target position in milliseconds after a seek-bar drag or a committed
     * horizontal swipe.
     */
    private SeekToHandler mSeekToHandler;

    /**
     * Both callbacks come from this fragment's show and hide paths, not from the player.
     */
    public interface ControllerViewHideShowListener {
        /**
         * 控制器视图隐藏
         */
        void onHideMediaController();

        /**
         * 控制器视图显示
         */
        void onShowMediaController();
    }

    /**
     * The argument is in milliseconds: the clamped target after a blocked drag, otherwise the
     * requested one.
     */
    public interface SeekToHandler {
        /**
         * 滑动进度条后
         */
        void afterSeekTo(int time);
    }

    /**
     * When a handler is set, updateFullScreen_ uses isFullScreen_ to choose controller height and
     * margins, and the fullscreen button calls toggleFullScreen_.
     */
    public interface FullScreenHandlerTitle {
        /**
         * 是否全屏
         */
        boolean isFullScreen_();

        /**
         * 设置全屏
         */
        void toggleFullScreen_();
    }

    /**
     * Receives seekTime as a whole-second decimal string after a horizontal swipe is committed.
     */
    public interface SetStartTime {
        void setStartTime(String startTime);
    }

    /**
     * 播放器完成的回调
     */
    public interface AliPlayComplete {
        /**
         * Positions are milliseconds. It fires from the completion listener, from the title timer
         * when remaining time reaches zero (on the timer thread), and after a tap on the skip
         * overlay.
         */
        void complete(long currentPosition, long total);

        /**
         * The flag is true only when the most recent seek went through seekToAtEnd, because
         * seekTo_ clears it.
         */
        void prepared(boolean isComplete);

        /**
         * Fired from onPrepared just before the first seek.
         */
        void play();

        void pause();

        /**
         * 跳过片头/片尾
         *
         * @param skipType 1: 片头 2:片尾
         */
        void skip(int skipType, int seconds);
    }

    //录屏
    public interface JalnorioAliVideoRecordListener {
        /**
         * Called from onPause.
         */
        void saveRecord();
    }


    /**
     * Called from onConfigurationChanged unless BaseConstants.isVerticalFull is set.
     */
    public interface ChangeOri {
        void changeOri();
    }

    ChangeOri changeOri;

    public void setChangeOri(ChangeOri changeOri) {
        this.changeOri = changeOri;
    }

    private String sub_title;

    /**
     * MediaController弱引用hander
     */
    protected TitleHandler mHandler;

    /**
     * Playback position in milliseconds. It comes from InfoCode.CurrentPosition events, and the
     * PIP forward button also moves it. Progress, subtitles, seekTime and the resume seek after a
     * source switch all read it.
     */
    public long mCurrentPosition;
    /**
     * Duration cached in onPrepared; setProgress_ uses it when the player reports a duration of 0.
     */
    public long mDuration;

    private FrameLayout mFrProgress;
    /**
     * 播放全屏、非全屏接口
     */
    protected FullScreenHandlerTitle mFullScreenHandler;

    protected FrameLayout mRootView;
    /**
     * 控制器视图
     */
    protected View mMediaControllerView;
    /**
     * 总时长
     */
    protected TextView mEndTime;
    /**
     * 当前时长
     */
    protected TextView mCurrentTime;
    /**
     * 播放暂停按钮，全屏、非全屏按钮
     */
    protected ImageButton mPlayPauseButton, mFullScreen;
    protected LinearLayout mLock_screen;
    /**
     * 进度条
     */
    protected ProgressBar mProgress;
    /**
     * Custom progress view whose drawRecordList holds MediaLineModel segments (start, end,
     * duration in milliseconds) that mark watched ranges and seek points.
     */
    private AnnProgress progressPaint;
    protected TextView mSubtitle;
    private View ll_control_title_view;
    private ImageView iv_back_new;
    /**
     * 是否正在拖动
     */
    protected boolean mDragging;
    /**
     * Formatter格式化时间
     */
    protected StringBuilder mFormatBuilder;
    protected Formatter mFormatter;

    private FrameLayout light_frame, vol_frame, fl_left, fl_right;
    private ImageView iv_right, iv_left;
    private TextView tv_right, tv_left;
    private ImageButton mVideotitlePlayPauseButton;
    private ImageButton mVideotitleVolumeButton;
    private RelativeLayout mRlVideotitle;
    private Timer mVideoTitleTimer;
    private TimerTask task;
    private TextView mTvTime;

    private ProgressBar light_pb;

    /**
     * 播放声音滑动条
     */
    private VerticalProgressBar verProgress;
    private ImageView iv_vol_change, iv_vol_max, iv_vol_min;
    private TextView tv_vol;
    /**
     * 播放
     */
    protected AliPlayer mPlayer;
    /**
     * Read in onPrepared: when false, the player is prepared but not started and subtitles are not
     * bound.
     */
    protected boolean mPlayWhenReady = true; //准备完成后是否自动播放
    /**
     * Set by onStart/onStop and read by updatePause_OR_Play to decide between start and pause.
     */
    protected boolean should_start_when_resume = false;
    protected boolean pausePlayWhenOnPaused = true;
    protected boolean mPaused = false;
    /**
     * 上次调整画面时记录的视频与根布局大小
     */
    private int lastVideoWidth = -1, lastVideoHeight = -1, lastRootWidth = -1, lastRootHeight = -1;

    private int current_volume = -1;
    /**
     * Window brightness from 0 to 1, or -1 while the window follows the system setting.
     */
    private float current_brightness = -1;
    protected boolean isTouchMoving;
    /**
     * Fractional volume steps gathered across move events; applied and reset once its magnitude
     * passes one step.
     */
    private float volume_changed = 0;
    private float light_changed = 0;

    protected TextView mSeekInfo;

    /**
     * Set to true in onCreate through setAllowsCellularAccess_.
     */
    protected boolean allowsCellularAccess;

    /**
     * 布局
     */
    private View decorView;

    protected TextView mPrepareFailed, mNetworkInfoView;
    /**
     * Static so the static TitleHandler can write speed text into it; each initViews call replaces
     * it, so the latest inflated instance receives the text.
     */
    private static TextView mNetwork_speed;
    private AudioManager mAudioManager;

    private String THE_TAG = "com.jalnorio.wtyvideoplayerkit.fragment.MediaAndWebFragment";

    /**
     * 播放器surfaceView
     */
    protected SurfaceView mSurfaceView;
    protected NetworkInfo mNetworkInfo;

    /**
     * Cached by getVideoWidth/getVideoHeight on the first nonzero reading.
     */
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;
    /**
     * Last orientation bucket handled (0, 90, 270 or ORIENTATION_UNKNOWN); it keeps repeated
     * sensor readings in one bucket from re-requesting the same orientation.
     */
    private int mOrientation = 0;

    protected ConnectivityManager mConnectivityManager;
    protected View mLoadingView;
    protected TextView mDownloadSpeed;
    protected View mBackGroundView;
    private OrientationHelper mOr;
    private boolean mIsOpenVolume;
    private boolean mIsVideoTitle;
    /**
     * Window parameters for the floating video, its close icon and its return icon. They are
     * fetched when PIP is entered and moved together by FloatingOnTouchListener, so they must be
     * set before showFloatingWindow or a drag runs.
     */
    private WindowManager.LayoutParams layoutParams, closeLayoutParams, returnLayoutParams;

    private SubtitleView subtitleView;
    ArrayList<SubtitlesModel> list_;

    private AliBigVideoPlayView mBigVideoPlayerView;


    /**
     * Invoked on a fast double tap on the surface while the screen is unlocked.
     */
    interface NoWifiCallBack {
        void nowifi();
    }

    /**
     * Pixel distance a finger must move along an axis since the last handled point before a move
     * counts as a swipe along that axis.
     */
    private int threshHold = 54;
    private static long lastClickTime;
    private float mLastMotionX;
    private float mLastMotionY;



    /**
     * Maps definition labels to stream addresses. setCurrentModel only adds entries, so labels
     * from an earlier model stay unless the same key is written again, and its size drives the
     * label list.
     */
    Map<String, String> defition = new HashMap<>();


    /**
     * Guards against opening the speed or definition popup twice; each is reset by its popup's
     * dismiss listener.
     */
    boolean isShowSpeed_new = false;
    boolean isShowDefinition_new = false;

    public NoWifiCallBack callBack;
    /**
     * Ordered labels shown in the definition popup, chosen in setCurrentModel from which addresses
     * exist.
     */
    String[] qingxidu;


    /**
     * Closes the speed and definition popups if they were created; used after configuration
     * changes.
     */
    public void dismissPopWindow() {
        if (menu_window_new != null) {
            menu_window_new.dismiss();
        }
        if (menu_definition_window_new != null) {
            menu_definition_window_new.dismiss();
        }
    }


    private ListView listView;
    private AnimationWindow menu_window;
    private AnimationWindow menu_definition_window;




    /**
     * Static with a weak reference so queued or delayed messages do not keep a destroyed fragment
     * alive. Code 1 refreshes the buffering text, 2 refreshes progress, 3 auto-hides the
     * controller, 4 hides the PIP controls, and 101010 writes network speed text.
     */
    private static class TitleHandler extends Handler {

        private final WeakReference titleRef;

        TitleHandler(AliFragmentTitle title) {
            titleRef = new WeakReference<>(title);
        }


        @Override
        public void handleMessage(Message msg) {
            // The fragment may already be collected when a delayed message arrives; such messages
            // are dropped.
            AliFragmentTitle title = (AliFragmentTitle) titleRef.get();
            if (titleRef.get() == null) {
                return;
            }
            switch (msg.what) {
                // Reposts itself every second only while the loading view is visible and the state
                // is prepared; otherwise it clears any pending copy so the loop stops.
                case 1: {
                    title.updateBufferingUI();
                    if (title.mDownloadSpeed != null && title.mLoadingView != null
                            && title.mLoadingView.getVisibility() == View.VISIBLE
                            && title.mPlayer != null && title.mPlayerState == IPlayer.prepared) {
                        sendEmptyMessageDelayed(1, 1000L);
                        return;
                    }
                    removeMessages(1);
                    return;
                }
                // Reschedules to the next whole second of playback, for example 1000 - 12340 %
                // 1000 = 660 ms at position 12340. The loop stops while dragging or when the
                // controller is not visible, and showMediaController restarts it.
                case 2: {
                    long current = title.setProgress_();
                    if (!title.mDragging && title.mMediaControllerView != null && title.mMediaControllerView.getVisibility() == View.VISIBLE) {

                        msg = obtainMessage(2);
                        sendMessageDelayed(msg, 1000L - current % 1000L);
                    }
                    return;
                }
                // Fired after the timeout that showMediaController or the lock paths schedule; it
                // also closes popups that would otherwise outlive the hidden controller.
                case 3: {
                    if (title.getActivity() != null)
                        title.hideMediaController_();
                    if (title.menu_window != null) {
                        title.menu_window.dismiss();
                    }
                    if (title.menu_definition_window != null) {
                        title.menu_definition_window.dismiss();
                    }
                    return;
                }
                // Scheduled three seconds after a touch on the floating window so the PIP controls
                // and its close and return icons go away again.
                case 4: {
                    if (title.getActivity() != null) {
                        if (title.rl_pip_control != null && title.rl_pip_control.getVisibility() == View.VISIBLE) {
                            title.rl_pip_control.setVisibility(View.GONE);
                        }
                        PIPWindowManager.getInstance().getIvReturn().setVisibility(View.GONE);
                        PIPWindowManager.getInstance().getIvClose().setVisibility(View.GONE);
                    }
                    if (title.menu_window != null) {
                        title.menu_window.dismiss();
                    }
                    if (title.menu_definition_window != null) {
                        title.menu_definition_window.dismiss();
                    }
                }
                // falls through to the network speed update
                case 101010: {
                    String speed = (String) msg.obj;
                    if (mNetwork_speed != null) {
                        mNetwork_speed.setText(speed);
                    }
                    return;
                }
                default:
                    return;
            }
        }
    }

    /**
     * Takes bytes per second and keeps two decimals by integer math: 1234567 becomes
     * 1234567*100/1000/1000 = 123, then 1.23MB/s; 2500 becomes 250, then 2.5KB/s. Exactly 1000000
     * goes through the KB branch and gives 1000.0KB/s.
     */
    public static String getSpeedStr(long speed) {
        if (speed > 1000000L) {
            return speed * 100L / 1000L / 1000L / 100.0 + "MB/s";
        }
        if (speed <= 1000L) {
            return speed + "B/s";
        }
        return speed * 100L / 1000L / 100.0 + "KB/s";
    }

    /**
     * 格式化时间
     */
    public String stringForTime(long milliseconds) {
        // The cast applies to milliseconds before the division, so values past Integer.MAX_VALUE
        // wrap. For example, 3723000 ms gives 3723 s, shown as 01:02:03.
        int totalSeconds = (int) milliseconds / 1000;
        int seconds = totalSeconds % 60;
        int minutes = totalSeconds / 60 % 60;
        int hours = totalSeconds / 3600;
        // mFormatter appends to mFormatBuilder, so the builder must be cleared before each call or
        // the strings pile up.
        mFormatBuilder.setLength(0);
        return mFormatter.format("%02d:%02d:%02d", hours, minutes, seconds).toString();
    }

    /**
     * Returns 0 and leaves the views alone while dragging or before a player exists. Otherwise it
     * scales the position to the 0..1000 range set in initViews: 30000 of 120000 ms gives 250. The
     * returned position lets the handler align its next tick.
     */
    public long setProgress_() {
        if (mPlayer == null || mDragging) {
            return 0;
        }
        long position = mCurrentPosition;
        // Before prepare finishes the player reports 0, so the cached duration is used; if both
        // are 0 the bar is left unchanged to avoid dividing by zero.
        long duration = mPlayer.getDuration() == 0 ? mDuration : mPlayer.getDuration();

        // set progress bar
        if (mProgress != null) {
            if ( duration > 0) {
                int  progree = (int) (1000L * position / (duration));
                mProgress.setProgress(progree);
            }
        }
        if (mEndTime != null) {
            mEndTime.setVisibility(View.GONE);
            mEndTime.setText(stringForTime(duration));

        }
        if (mCurrentTime != null) {
            mCurrentTime.setText(stringForTime(position));
        }
        return position;
    }

    public boolean isPausePlayWhenOnPaused_() {
        return pausePlayWhenOnPaused;
    }

    public boolean isAutoStart_() {
        return mPlayWhenReady;
    }

    /**
     * 是否全屏
     *
     * @return
     */
    public boolean isFullScreen_() {
        Activity activity = getActivity();
        if (activity == null) {
            return false;
        }
        // Fullscreen here means landscape configuration; a detached fragment reports false.
        return getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? true : false;
    }

    public void setAutoStart_(boolean start) {
        mPlayWhenReady = start;
    }

    public void setPausePlayWhenOnPaused_(boolean b) {
        pausePlayWhenOnPaused = b;
    }

    public void setAllowsCellularAccess_(boolean isAllow) {
        allowsCellularAccess = isAllow;
    }

    /**
     * Ignores a null model or one without M3U8 info. Otherwise it adds an entry for each present
     * address and picks the label list by how many entries the map holds. The single-entry case
     * names the LD stream "标清", while the two- and three-entry cases name it "流畅".
     */
    public void setCurrentModel(final MCSectionModel model) {
        if (model == null) {
            return;
        }
        mcSectionModel = model;
        VideoItemModel.M3U8Info m3U8Info = model.getM3U8Info();
        if (m3U8Info == null) {
            return;
        }


        if (m3U8Info.getLD() != null) {
            defition.put("标清", m3U8Info.getLD());
        }
        if (m3U8Info.getHD() != null) {
            defition.put("高清", m3U8Info.getHD());
        }
        if (m3U8Info.getSD() != null) {
            defition.put("超清", m3U8Info.getSD());
        }
        // For example, a model with only an HD address gives size 1 and the list {"高清"}.
        if (defition.size() == 1) {
            if (m3U8Info.getLD() != null) {
                qingxidu = new String[]{"标清"};
            } else if (m3U8Info.getHD() != null) {
                qingxidu = new String[]{"高清"};
            } else if (m3U8Info.getSD() != null) {
                qingxidu = new String[]{"超清"};
            }
        }
        // With LD and SD addresses only, the list becomes {"流畅", "超清"}; a pair is matched in the
        // order LD+HD, LD+SD, HD+SD.
        if (defition.size() == 2) {
            if (m3U8Info.getLD() != null && m3U8Info.getHD() != null) {
                qingxidu = new String[]{"流畅", "高清"};
            } else if (m3U8Info.getLD() != null && m3U8Info.getSD() != null) {
                qingxidu = new String[]{"流畅", "超清"};

            } else if (m3U8Info.getHD() != null && m3U8Info.getSD() != null) {
                qingxidu = new String[]{"高清", "超清"};

            }
        }
        if (defition.size() == 3) {
            qingxidu = new String[]{"流畅", "高清", "超清"};
        }
    }

    public void setDoubleSpeed(String[] doubleSpeed) {
        this.doubleSpeed = doubleSpeed;
    }

    /**
     * 控制hander的显示隐藏监听
     */
    public void setControllerViewHideShowListener_(ControllerViewHideShowListener listener) {
        mControllerViewHideShowHandler = listener;
    }

    public void setSetStartTimeListener(SetStartTime setStartTime) {
        this.setStartTime = setStartTime;
    }

    public void setCompleteListener(AliPlayComplete complete){
        this.complete = complete;
    }

    /**
     * 设置播放全屏、非全屏接口
     */
    public void setFullScreenHandler_(FullScreenHandlerTitle fullScreenHandler) {
        // Calls updateFullScreen_ right away, which reads mMediaControllerView's layout params, so
        // this needs the views from initViews to exist.
        mFullScreenHandler = fullScreenHandler;
        updateFullScreen_();
    }

    /**
     * 阿里播放器,初始化
     */
    private void initPlayer() {
        // Runs from initViews, so the player exists only after onCreateView; every listener below
        // writes into fields that the UI code reads.
        mPlayer = AliPlayerFactory.createAliPlayer(ContextUtils.getContext(getActivity()));
        //初始化状态监听
        mPlayer.setOnStateChangedListener(new IPlayer.OnStateChangedListener() {
            //播放器状态改变回调。
            @Override
            public void onStateChanged(int newState) {
                //停止状态按暂停处理
                if (newState == IPlayer.stopped) {
                    // Treating stopped as paused lets the play buttons resume with start() instead
                    // of reloading, which only happens on completion.
                    newState = IPlayer.paused;
                }
                mPlayerState = newState;
            }
        });
        mPlayer.setOnPreparedListener(new IPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                // Caches the duration, marks the state prepared, reports the total, hides loading
                // and binds the surface. It then auto-starts if requested and picks the resume
                // point.
                mDuration = mPlayer.getDuration();
                mPlayerState = IPlayer.prepared;
                if (timeInterface != null) {
                    timeInterface.getTimeTotal(mPlayer.getDuration());
                }

                if (mLoadingView != null) {
                    mLoadingView.setVisibility(View.GONE);
                }
                // Uses the current surface holder, so this callback expects mSurfaceView to still
                // be set.
                mPlayer.setDisplay(mSurfaceView.getHolder());
                if (mPlayWhenReady) {
                    mPlayer.start();
                    //绑定字幕
                    list_ = SubtitlesCoding.getSubtitles();

                    subtitleView.setData(list_);
                }
                // A nonzero seekTime such as "90" resumes at seekTo_(90000). A zero, empty or null
                // seekTime, or a definition switch (checkResolution true), resumes at
                // mCurrentPosition instead. seekTime must parse as an int here.
                if (!TextUtils.isEmpty(seekTime) && checkResolution == false) {
                    if(Integer.parseInt(seekTime) != 0){
                        if (complete != null){
                            complete.play();
                        }
                        seekTo_(Integer.parseInt(seekTime) * 1000);
                    }else {
                        if (complete != null) {
                            complete.play();
                        }
                        seekTo_((int) mCurrentPosition);
                    }

                } else {
                    if (complete != null) {
                        complete.play();
                    }
                    seekTo_((int) mCurrentPosition);
                }
                // Clears the position saved when the surface was destroyed, now that playback has
                // been positioned again.
                currentPositation = 0;
                if (complete != null) {
                    complete.prepared(isComplete);
                }
            }
        });
        mPlayer.setOnInfoListener(new IPlayer.OnInfoListener() {
            @Override
            public void onInfo(InfoBean infoBean) {
                if (infoBean.getCode() == InfoCode.CurrentPosition) {
                    // Position events are the only regular source of mCurrentPosition; subtitles
                    // are moved to the same millisecond.
                    mCurrentPosition = infoBean.getExtraValue();
                    subtitleView.seekTo((int) mCurrentPosition);
                }
            }
        });
        mPlayer.setOnCompletionListener(new IPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                // Resetting seekTime to "0" makes the next prepare resume from mCurrentPosition
                // rather than an old saved second.
                seekTime = "0";
                mPlayerState = IPlayer.completion;
                if (mLoadingView != null) {
                    mLoadingView.setVisibility(View.GONE);
                }
                if (complete != null) {
                    complete.complete(mCurrentPosition, mPlayer.getDuration());
                }
            }
        });
        mPlayer.setOnSeekCompleteListener(new IPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete() {
                if (mLoadingView != null) {
                    mLoadingView.setVisibility(View.GONE);
                }
                // Restarts the progress refresh loop that dragging or seeking had stopped.
                mHandler.sendEmptyMessage(2);

                // Stores whole seconds, for example 65400 ms becomes "65"; this is the start point
                // for the next watched segment drawn in onProgressChanged.
                seekTime = String.valueOf(mCurrentPosition / 1000);
            }
        });
        mPlayer.setOnLoadingStatusListener(new IPlayer.OnLoadingStatusListener() {
            @Override
            public void onLoadingBegin() {
            }

            @Override
            public void onLoadingProgress(int i, float v) {

            }

            @Override
            public void onLoadingEnd() {
            }
        });
        mPlayer.setOnRenderingStartListener(new IPlayer.OnRenderingStartListener() {
            @Override
            public void onRenderingStart() {
                if (mPlayWhenReady) {
                    // When not auto-starting, the state becomes the literal 4 instead of an
                    // IPlayer constant.
                    mPlayerState = IPlayer.started;
                } else {
                    mPlayerState = 4;
                }
                if (mLoadingView != null) {
                    mLoadingView.setVisibility(View.GONE);
                }
                updateBackGroundView();
            }
        });
        mPlayer.setOnErrorListener(new IPlayer.OnErrorListener() {
            @Override
            public void onError(ErrorInfo errorInfo) {
            }
        });

    }

    /**
     * 更新FullScreen图标
     */
    public void updateFullScreen_() {
        // Does nothing unless the fullscreen button exists; with no handler it just hides that
        // button. In fullscreen the controller height comes from the 50 dp dimension and the
        // progress frame gets a 16 px top margin. Otherwise it uses 35 dp, a zero margin and
        // stable fullscreen-layout system UI flags. The controller's layout params are changed in
        // place without a new setLayoutParams call.
        final ViewGroup.LayoutParams layoutParams = mMediaControllerView.getLayoutParams();
        if (mFullScreen != null) {
            if (mFullScreenHandler != null) {
                mFullScreen.setVisibility(View.GONE);
                ViewGroup.LayoutParams progressParams = mFrProgress.getLayoutParams();

                ViewGroup.MarginLayoutParams progresslp;
                /*获取FrameLayout的MarginLayoutParams*/
                if (progressParams instanceof ViewGroup.MarginLayoutParams) {
                    progresslp = (ViewGroup.MarginLayoutParams) progressParams;
                } else {
                    progresslp = new ViewGroup.MarginLayoutParams(progressParams);
                }


                if (mFullScreenHandler.isFullScreen_()) {
                    layoutParams.height = (int) getActivity().getResources().getDimension(R.dimen.player_50_dp);
                    String url = null;
                    // Picks the first non-empty address in the order LD, HD, SD; both following
                    // branches hide the landscape buttons either way.
                    if (mcSectionModel != null && mcSectionModel.getM3U8Info() != null) {
                        if (!TextUtils.isEmpty(mcSectionModel.getM3U8Info().getLD())) {
                            url = mcSectionModel.getM3U8Info().getLD();
                        } else if (!TextUtils.isEmpty(mcSectionModel.getM3U8Info().getHD())) {
                            url = mcSectionModel.getM3U8Info().getHD();
                        } else if (!TextUtils.isEmpty(mcSectionModel.getM3U8Info().getSD())) {
                            url = mcSectionModel.getM3U8Info().getSD();
                        }
                    } else {
                        url = AliFragmentTitle.url;
                    }
                    if (mcSectionModel != null && url.contains("mp4")) {
                        mLandscape_btn.setVisibility(View.GONE);
                    } else {
                        mLandscape_btn.setVisibility(View.GONE);
                    }

                    mFullScreen.setImageResource(R.drawable.restore_new);
                    progresslp.topMargin = 16;
                } else {
                    mLandscape_btn.setVisibility(View.GONE);
                    // On the download screen the title bar is hidden when leaving fullscreen.
                    if (BaseConstants.isDownloadScreen) {
                        ll_control_title_view.setVisibility(View.GONE);
                    }

                    layoutParams.height = (int) getActivity().getResources().getDimension(R.dimen.player_35_dp);
                    mFullScreen.setImageResource(R.drawable.fullscreen_new);
                    getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    progresslp.topMargin = 0;
                }
                mFrProgress.setLayoutParams(progresslp);
            } else {
                mFullScreen.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 显示mMediaControllerView、handler:
     * MSG_SHOW_PROGRESS、MSG_HIDE_MEDIA_CONTROLL
     */
    public void showMediaController(int timeout) {
        // In fullscreen it first refreshes the speed label (saved value plus "X") and the
        // definition label from SharedPreferences. It then refreshes progress and layout and
        // restarts the message loop. Removing pending 3 and 2 messages first keeps exactly one
        // hide and one progress message queued.
        if (isFullScreen_()) {
            if (!TextUtils.isEmpty(SharedPreferencesUtil.getStringData(getActivity(), "ali_big_speed", ""))) {
                mTvRatio.setText(SharedPreferencesUtil.getStringData(getActivity(), "ali_big_speed", "") + "X");
            }
            if (!TextUtils.isEmpty(SharedPreferencesUtil.getStringData(getActivity(), "currentDefination", "清晰度"))) {
                mTvResolution.setText(SharedPreferencesUtil.getStringData(getActivity(), "currentDefination", "流畅"));
            }
        }
        // The PIP entry view is touched only when PIP is supported and not already active.
        if (lin_pip != null && BaseConstants.isSupportPIP && !BaseConstants.isInPip) {
            lin_pip.setVisibility(View.GONE);
        }

        // Each view whose visibility is not VISIBLE triggers onShowMediaController, so one call
        // can notify the listener up to three times.
        if (mMediaControllerView != null && mMediaControllerView.getVisibility() != View.VISIBLE) {
            mMediaControllerView.setVisibility(View.GONE);
            if (mControllerViewHideShowHandler != null) {
                mControllerViewHideShowHandler.onShowMediaController();
            }
        }
        if (ll_control_title_view != null && ll_control_title_view.getVisibility() != View.VISIBLE) {
            if (isFullScreen_()) {
                ll_control_title_view.setVisibility(View.GONE);
                if (mControllerViewHideShowHandler != null) {
                    mControllerViewHideShowHandler.onShowMediaController();
                }
            }
        }
        if (mLock_screen != null && mLock_screen.getVisibility() != View.VISIBLE) {
            if (isFullScreen_()) {
                mLock_screen.setVisibility(View.GONE);
                if (mControllerViewHideShowHandler != null) {
                    mControllerViewHideShowHandler.onShowMediaController();
                }
            }
        }
        setProgress_();
        updatePausedOrPlay();
        updateFullScreen_();
        mHandler.removeMessages(3);
        mHandler.removeMessages(2);
        mHandler.sendEmptyMessage(2);
        //timeout == 0 不自动隐藏control
        if (timeout != 0) {
            // Delayed code 3 runs the auto-hide path in TitleHandler.
            Message msg = mHandler.obtainMessage(3);
            mHandler.sendMessageDelayed(msg, timeout);
        }

    }

    public void updatePausedOrPlay() {

    }

    /**
     * 处理点击隐藏控制视图
     */
    public void hideMediaController_() {
        // Hides the PIP entry, controller, title bar and lock view, and notifies the listener for
        // each one that changes. In fullscreen it also sets a fixed system UI flag value on the
        // decor view.
        if (lin_pip != null) {
            lin_pip.setVisibility(View.GONE);
        }
        if (mMediaControllerView != null && mMediaControllerView.getVisibility() != View.GONE) {
            mMediaControllerView.setVisibility(View.GONE);
            if (mControllerViewHideShowHandler != null) {
                mControllerViewHideShowHandler.onHideMediaController();
            }
        }
        if (ll_control_title_view != null && ll_control_title_view.getVisibility() != View.GONE) {
            ll_control_title_view.setVisibility(View.GONE);
            if (mControllerViewHideShowHandler != null) {
                mControllerViewHideShowHandler.onHideMediaController();
            }
        }
        if (mLock_screen != null && mLock_screen.getVisibility() != View.GONE) {
            mLock_screen.setVisibility(View.GONE);
            if (mControllerViewHideShowHandler != null) {
                mControllerViewHideShowHandler.onHideMediaController();
            }
        }
        if (isFullScreen_())
            decorView.setSystemUiVisibility(5894);

    }

    /**
     * 是否显示控制视图,该接口，包含了handler所以删除、发送操作。
     */
    public void showMediaController_() {
        // Shows with a 500 ms auto-hide. When the screen is locked, only the lock view is updated
        // and a hide is queued after 3000 ms.
        if (!screenIsLock) {
            showMediaController(500);
        } else {
            if (mLock_screen != null) {
                mLock_screen.setVisibility(View.GONE);
                mHandler.sendEmptyMessageDelayed(3, 3000L);
            }
        }
    }

    /**
     * 是否显示控制视图,该接口，包含了handler所以删除、发送操作。
     */
    public void showMediaController() {
        // Does nothing in PIP mode; otherwise it uses a 3000 ms auto-hide, with the same
        // locked-screen branch as the 500 ms variant.
        if (BaseConstants.isInPip) {
            return;
        }
        if (!screenIsLock) {
            showMediaController(3000);
        } else {
            if (mLock_screen != null) {
                mLock_screen.setVisibility(View.GONE);
                mHandler.sendEmptyMessageDelayed(3, 3000L);
            }
        }
    }

    /**
     * 滑动进度条SeekBar控制器
     */
    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        // Raises BaseConstants.LargestTime to the current position when playback has gone past it.
        // onStopTrackingTouch uses that high-water mark to block dragging beyond what has been
        // watched.
        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            // Marks that no drag has finished yet, so onProgressChanged draws full watched
            // segments instead of zero-length seek marks.
            onSeekcomplte = false;
            if (mCurrentPosition >= BaseConstants.LargestTime) {
                BaseConstants.LargestTime = mCurrentPosition;

            }

            showMediaController();

            mDragging = true;

            // By removing these pending progress messages we make sure
            // that a) we won't update the progress while the user adjusts
            // the seekbar and b) once the user is done dragging the thumb
            // we will post one of these messages to the queue again and
            // this ensures that there will be exactly one message queued up.
            mHandler.removeMessages(2);
            if (saveRecordInterface != null) {
                // mPlayer is used without a null check, so dragging needs a created player.
                saveRecordInterface.trackSeekBar(bar, mPlayer.getDuration());
            }
        }

        // Bar values are 0..1000, turned into milliseconds as duration * progress / 1000. User
        // drags only keep the controller visible. Programmatic updates from setProgress_ (when not
        // swiping) draw a watched segment from seekTime to the bar position. For example, seekTime
        // "60" and progress 250 of 400000 ms give 60000..100000.
        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            if (isFullScreen_()) {
                progressPaint.setBarWidth(bar.getWidth());
            } else {
                progressPaint.setBarWidth(bar.getWidth());
            }
            Long time = mPlayer.getDuration();
            long getProgress = time * bar.getProgress() / 1000L;
            MediaLineModel mM = new MediaLineModel();
            if (fromUser) {
                showMediaController();
            } else if (seekTime != null && !isTouchMoving) {
                // Right after a finished drag, the segment is zero-length at seekTime; the delayed
                // reset below brings back normal segments after 2000 ms.
                if (onSeekcomplte) {
                    mM.startIndex = Long.parseLong(seekTime) * 1000;
                    mM.endIndex = Long.parseLong(seekTime) * 1000;
                } else {
                    mM.startIndex = Long.parseLong(seekTime) * 1000;
                    mM.endIndex = getProgress;
                }
                // A new Handler on the UI thread posts this reset for every programmatic progress
                // change, so several resets can be pending at once.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onSeekcomplte = false;
                    }
                }, 2000);
                mM.duration = time;  //保存视频总时长
                // Only forward segments are kept; a seekTime past the bar position adds nothing.
                if (mM.startIndex < mM.endIndex) {
                    progressPaint.drawRecordList.add(mM);  //在初始位置画上一条线并且保存这条线
                }

                subtitleView.update();
                progressPaint.update();
            }
            if (saveRecordInterface != null && !isTouchMoving) {
                saveRecordInterface.progressChanged(bar, mPlayer.getDuration(), fromUser);
            }
            if (mCurrentTime != null) {
                // The label follows the bar's computed position, not mCurrentPosition, so it
                // tracks the thumb during a drag.
                mCurrentTime.setText(stringForTime((int) getProgress));
            }

        }

        @Override
        @SuppressLint("ResourceType")
        @RequiresApi(api = Build.VERSION_CODES.M)
        public void onStopTrackingTouch(SeekBar bar) {
            mHandler.removeMessages(2);

            onSeekcomplte = true;
            mDragging = false;
            long duration = mPlayer.getDuration();
            long progress = duration * bar.getProgress() / 1000L;
            // Public record of the requested drag target before clamping.
            dragposition = progress;
            mLoadingView.setVisibility(View.GONE);
            if (!BaseConstants.dragControl && progress >= BaseConstants.LargestTime && !BaseConstants.isDownloadScreen) {
                seekTo_((int) BaseConstants.LargestTime);
                progress = BaseConstants.LargestTime;
                BaseConstants.setNewStartTime = true;
                if (isFullScreen_()) {
                    CustomToast.INSTANCE.showToast(getActivity(), "当前视频不允许拖动呦~", true);
                } else {
                    CustomToast.INSTANCE.showToast(getActivity(), "当前视频不允许拖动呦~", false);
                }
            } else {
                BaseConstants.setNewStartTime = false;
                seekTo_((int) progress);
            }
            if (mSeekToHandler != null) {
                mSeekToHandler.afterSeekTo((int) progress);
            }
            if (fl_left != null || fl_right != null) {
                // Hides the swipe time overlays that a gesture may have left on screen.
                fl_left.setVisibility(View.GONE);
                fl_right.setVisibility(View.GONE);
            }
            if (saveRecordInterface != null) {
                saveRecordInterface.afterTrackSeekbar(bar, mPlayer.getDuration());
            }
            // Whole seconds by long division, so 83500 ms becomes "83".
            seekTime=String.valueOf((progress/1000));
            // A zero-length segment marks where the seek landed on the custom progress view.
            MediaLineModel mM = new MediaLineModel(progress, progress, duration);
            progressPaint.drawRecordList.add(mM);  //在初始位置画上一条线并且保存这条线

            progressPaint.update();

        }
    };

    /**
     * 绑定数据源
     */
    public void setVideoPath(String url) {
        // Requires mPlayer from initViews. The address is kept statically so the play buttons can
        // reload it after completion. prepare() leads to onPrepared, which starts playback and
        // performs the resume seek.
        AliFragmentTitle.url = url;
        UrlSource urlSource = new UrlSource();
        urlSource.setUri(url); //设置播放地址
        mPlayer.setDataSource(urlSource);
        mPlayer.prepare();
    }

    /**
     * 设置片头片尾图标
     */
    public void setVideoTitle() {
        // mIsVideoTitle stops surface taps from toggling the controller while the intro/outro
        // overlay is in use.
        mIsVideoTitle = true;
        mVideotitlePlayPauseButton.setVisibility(View.VISIBLE);
        mVideotitleVolumeButton.setVisibility(View.VISIBLE);
        mRlVideotitle.setVisibility(View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // onCreate has already run, so mHandler exists by the time initViews registers callbacks
        // that post to it.
        mRootView = (FrameLayout) inflater.inflate(com.jalnorio.univideoplayerkit.R.layout.ali_fragment_player, container, false);
        decorView = getActivity().getWindow().getDecorView();
        themeColor = SharedPreferencesUtil.getStringData(getActivity(), "THEMECOLOR", "");
        initViews();
        return mRootView;

    }

    private String themeColor;

    /**
     * 中部播放器控制图标点击事件
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void onClick(View v) {
        // Forward jumps 5000 ms, for example from 10000 to 15000, and within 5 s of the end it
        // seeks to the duration. Only the non-clamped branch moves mCurrentPosition ahead before
        // the next position event.
        if (v.getId() == R.id.pip_forward) {
            if (getCurrentPosition() + 5000 >= mPlayer.getDuration()) {
                mPlayer.seekTo(mPlayer.getDuration());
            } else {
                mCurrentPosition = mCurrentPosition + 5000;//快进5秒
                mPlayer.seekTo(mCurrentPosition, IPlayer.SeekMode.Accurate);
            }
        } else if (v.getId() == R.id.pip_pause) {
            // Toggles between pause and start by comparing mPlayerState with 3 and swaps the PIP
            // icon to match.
            if (mPlayerState == 3) {
                mPlayer.pause();
                iv_pip_pause.setImageResource(R.mipmap.pip_play);
            } else {
                mPlayer.start();
                iv_pip_pause.setImageResource(R.mipmap.pip_pause);
            }
        } else if (v.getId() == R.id.pip_rewind) {
            // Rewind steps back 5000 ms and stops at 0: 8000 becomes 3000, and 3000 becomes 0.
            if (getCurrentPosition() > 5000) {
                mPlayer.seekTo(getCurrentPosition() - 5000);
            } else {
                mPlayer.seekTo(0);
            }
        } else if (v.getId() == R.id.speed) {
            choicePlaySpeedPopwindow();
            showMediaController();
        } else if (v.getId() == R.id.view_definition) {
            choiceDefinitionPopWindow();
            showMediaController();
        } else if (v.getId() == R.id.back_to) {
            //隐藏操作栏，执行退出方法
            if (BaseConstants.isDownloadScreen) {
                if (isFullScreen_()) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    ll_control_title_view.setVisibility(View.INVISIBLE);
                } else {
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
        } else if (v.getId() == R.id.tv_ratio) {
            choicePlaySpeedPopwindow_new();
            showMediaController();
        } else if (v.getId() == R.id.tv_resolution) {
            // Set before the popup opens so that the next onPrepared, after the source switch,
            // resumes from mCurrentPosition instead of the saved seekTime.
            checkResolution = true;
            choiceDefinitionPopWindow_new();
            showMediaController();
        } else if (v.getId() == R.id.rl_videotitle) {
            // Needs the completion listener. A playing intro or outro is marked skipped and
            // reported with skip type 1 or 2 and 0 seconds, and then complete is called whichever
            // branch ran.
            if (complete == null) {
                return;
            }
            LogUtil.w("TAG", "onClick rl_videotitle BaseConstants.isPlayingVideoHead: " + BaseConstants.isPlayingVideoHead);
            LogUtil.w("TAG", "onClick rl_videotitle BaseConstants.isPlayingVideoFoot: " + BaseConstants.isPlayingVideoFoot);
            if (BaseConstants.isPlayingVideoHead) {
                //直接跳过片头
                BaseConstants.isSkippedHead = true;
                complete.skip(1, 0);
            } else if(BaseConstants.isPlayingVideoFoot){
                //跳过片尾
                BaseConstants.isSkippedFoot = true;
                complete.skip(2, 0);
            }
            complete.complete(mCurrentPosition, mPlayer.getDuration());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Skipped entirely in vertical-full mode. Otherwise it hides the controls, tells
        // changeOri, sets subtitle mode 2 in landscape and 1 in portrait, refreshes the controller
        // layout and closes any popup so it is not left sized for the old orientation.
        super.onConfigurationChanged(newConfig);
        if (BaseConstants.isVerticalFull) {
            return;
        }
        hideControllerAndTile();
        hideMediaController_();
        if (changeOri != null) {
            changeOri.changeOri();
        }
        if (isFullScreen_()) {
            mLock_screen.setVisibility(View.GONE);
            subtitleView.setFullScreen(2);
        } else {
            mLock_screen.setVisibility(View.GONE);
            subtitleView.setFullScreen(1);
        }
        updateFullScreen_();
        dismissPopWindow();
    }


    /**
     * 片头,弹窗滑动区start
     */
    boolean isShowSpeed = false;
    boolean isShowDefinition = false;
    /**
     * Set in initDefinatinos when a label is "原画"; it changes how matchResult and matchResult1
     * resolve "高清" and "超清".
     */
    boolean containBase = false;
    boolean baseBelongHD = false;
    /**
     * Normalised labels from matchResult, including null for unmatched ones; it grows with each
     * initDefinatinos call and is consulted by both match methods.
     */
    List<String> listResult = new ArrayList<>();

    /**
     * Index of the last tapped speed row; used to highlight when no speed has been saved.
     */
    int speedPosition = 0;

    private boolean checkResolution;

    @Override
    public void onDestroy() {
        if (mRootView != null)
            mRootView.setOnTouchListener(null);
        if (mSurfaceView != null) {
            mSurfaceView.setOnTouchListener(null);
            mSurfaceView = null;
            mOnTouchListener = null;
        }
        if (mOr != null)
            mOr.disable();
        Timer videoTitleTimer = mVideoTitleTimer;
        if (videoTitleTimer != null)
            videoTitleTimer.cancel();
        if (mPlayer != null) {
            mPlayer.release();
        }
        if (mNetSpeedTimer != null)
            mNetSpeedTimer.stopSpeedTimer();
        super.onDestroy();
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        adjustVideoSize();
    }

    /**
     * 调节视频播放窗口大小
     */
    public void adjustVideoSize() {
        // Fits the video inside the root view with its aspect ratio kept. Root 1080x1920 with
        // video 1920x1080 gives 1080 wide and 1080*1080/1920 = 607 high. Root 2340x1080 with video
        // 1280x720 gives 1080*1280/720 = 1920 wide and 1080 high.
        if (mRootView == null || mPlayer == null || mSurfaceView == null) {
            return;
        }
        // The cached sizes let repeated layout passes return early unless the video or root size
        // has changed.
        if (lastVideoHeight != mPlayer.getVideoHeight() || lastVideoWidth != mPlayer.getVideoWidth()
                || lastRootHeight != mRootView.getHeight() || lastRootWidth != mRootView.getWidth()) {
            lastRootWidth = mRootView.getWidth();
            lastRootHeight = mRootView.getHeight();
            lastVideoWidth = mPlayer.getVideoWidth();
            lastVideoHeight = mPlayer.getVideoHeight();
        } else {
            return;
        }
        // The cache is updated before this check, so with unknown video size the next attempt
        // waits until one of the sizes changes.
        if (lastVideoWidth <= 0 || lastVideoHeight <= 0)
            return;
        ViewGroup.LayoutParams params = mSurfaceView.getLayoutParams();
        int width = lastRootWidth;
        int height = lastRootHeight;
        if (width * lastVideoHeight > height * lastVideoWidth) {
            params.width = height * lastVideoWidth / lastVideoHeight;
            params.height = height;
        } else {
            params.width = width;
            params.height = width * lastVideoHeight / lastVideoWidth;
        }
        mSurfaceView.setLayoutParams(params);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseConstants.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mHandler = new TitleHandler(AliFragmentTitle.this);
            }
        });
        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        setAllowsCellularAccess_(true);
        new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);

        // Orientation callbacks use this global activity, not getActivity(), for rotation
        // requests.
        mActivity = BaseConstants.mainActivity;
        mOr = new OrientationHelper(getActivity());
        mOr.enable();
        mOr.setOnOrientationChangeListener(this);

        // Keeps the display awake for the host window while this fragment lives.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // The maximum music volume scales swipe distances in changeVolumeSlide.
        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        current_volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        mConnectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        refreshNetworkInfo();

        // Configured with 1000 and 2000 ms values and given mHandler, whose 101010 case writes
        // speed text.
        mNetSpeedTimer = new NetSpeedTimer(getActivity(), new NetSpeed(), mHandler).setDelayTime(1000L).setPeriodTime(2000L);
        mNetSpeedTimer.startSpeedTimer();
        }

    private int mMaxVolume;


    protected View.OnTouchListener mOnTouchListener;

    public void setVideoRecordListener(JalnorioAliVideoRecordListener videoRecordListener) {
        this.videoRecordListener = videoRecordListener;
    }

    public void gone_pip() {
        if (rl_pip_control != null) {
            rl_pip_control.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        // Leaving the stopped state resumes playback through updatePause_OR_Play.
        super.onStart();
        mPaused = false;
        updatePause_OR_Play();
    }

    @Override
    public void onStop() {
        super.onStop();
        // While PIP is active the stop is ignored and playback keeps going in the floating window.
        mPaused = true;
        updatePause_OR_Play();
    }

    /**
     * mPlayer is used before the later null check, so this needs a player from initViews. The
     * inline play/pause icons are updated only when mPlayPauseButton is bound.
     */
    public void updatePause_OR_Play() {
        if (mPaused) {
            if (!BaseConstants.isInPip) {
                mPlayer.pause();
                mPlayerState = IPlayer.paused;
            } else {
                mPlayer.start();
                mPlayerState = IPlayer.started;
                iv_pip_pause.setImageResource(R.mipmap.pip_pause);
            }
        } else {
            mPlayer.start();
            mPlayerState = IPlayer.started;
        }
        if (mPlayPauseButton != null && mPlayer != null) {
            if (mPlayerState == IPlayer.started) {
                mPlayPauseButton.setImageResource(R.drawable.pause_new);
                mVideotitlePlayPauseButton.setImageResource(R.mipmap.tail_pause);
            } else {
                mPlayPauseButton.setImageResource(R.drawable.play_new);
                mVideotitlePlayPauseButton.setImageResource(R.mipmap.tail_play);
            }
        }
    }


    public void updateBufferingUI() {
        if (mDownloadSpeed != null && mPlayer != null) {
            // Shows a loading message only while the state is prepared; TitleHandler code 1 calls
            // this each second.
            if (mPlayerState == IPlayer.prepared) {
                mDownloadSpeed.setText("正在加载...");
            }
        }
    }

    public void updateBackGroundView() {
        if (mBackGroundView != null) {
            if (mPlayer != null) {
                if (mPlayer.getVideoWidth() <= 0 || mPlayer.getVideoHeight() <= 0) {
                    mBackGroundView.setVisibility(View.GONE);
                } else {
                    if (mPlayerState == 0 || mPlayerState == 2) {
                        mBackGroundView.setVisibility(View.GONE);
                    } else {
                        mBackGroundView.setVisibility(View.GONE);
                    }
                }
            } else {
                mBackGroundView.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (BaseConstants.isInPip) {
            PIPWindowManager.getInstance().getIvClose().performClick();
        }

    }

    @Override
    public void onPause() {
        // Gives the record listener a chance to save progress whenever the fragment pauses.
        super.onPause();
        if (videoRecordListener != null) {
            videoRecordListener.saveRecord();
        }

    }

    /**
     * Binds the player to the surface when it appears and redraws on size changes. When the
     * surface goes away, it saves the position and detaches the display so the player does not
     * render into a released surface.
     */
    private void initCallback(SurfaceHolder holder) {
        //加载画面
        holder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                // Both Z-order calls run before attaching, so the video layer is placed for the
                // new surface.
                mSurfaceView.setZOrderOnTop(true);
                mSurfaceView.setZOrderMediaOverlay(true);
                if (mPlayer != null) {
                    mPlayer.setDisplay(surfaceHolder);
                    mPlayer.redraw();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
                if (mPlayer != null) {
                    mPlayer.redraw();
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                // 保存当前位置
                currentPositation = (int) mCurrentPosition;
                if (mPlayer != null) {
                    mPlayer.setDisplay(null);
                }
            }
        });
    }

    private int currentPositation;


    void refreshNetworkInfo() {
        mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
    }

    private NetSpeedTimer mNetSpeedTimer;

    /**
     * Normalises each label through matchResult and adds unique non-null ones. "原画" gives null on
     * the first pass because containBase is set only after its lookup. For {"流畅","原画"}: 流畅 is
     * added, 原画 adds nothing, and the post-pass sees no 高清 with containBase true, so it adds 高清
     * and sets baseBelongHD, giving {流畅, 高清}.
     */
    private void initDefinatinos(String[] qingxidu, List<Map<String, String>> qingxidu_new, String string_scale) {
        if (qingxidu != null && qingxidu.length >= 1) {
            for (int m = 0; m < qingxidu.length; m++) {
                Map<String, String> map1 = new HashMap<String, String>();
                String result = matchResult(listResult, qingxidu[m]);
                map1.put(string_scale, result);
                if (!TextUtils.isEmpty(result) && !qingxidu_new.contains(map1)) {
                    qingxidu_new.add(map1);
                }

                // Null results are appended too, and listResult is a field, so entries build up
                // across calls.
                listResult.add(result);
                if (TextUtils.equals(qingxidu[m], "原画"))
                    containBase = true;
            }
        }
        if (!listResult.contains("高清") && containBase) {
            Map<String, String> map1 = new HashMap<String, String>();
            map1.put(string_scale, "高清");
            qingxidu_new.add(map1);
            baseBelongHD = true;
        } else if (listResult.contains("高清") && !listResult.contains("超清") && containBase && !baseBelongHD) {
            Map<String, String> map1 = new HashMap<String, String>();
            map1.put(string_scale, "超清");
            qingxidu_new.add(map1);
            baseBelongHD = false;

        }
    }

    /**
     * Must run after mRootView is inflated. initPlayer comes before initCallback so the surface
     * callbacks find a player. Every control is bound here, and the title countdown timer is
     * started.
     */
    public void initViews() {
        if (mRootView == null) {
            return;
        }
        mRootView.addOnLayoutChangeListener(this);
        mSurfaceView = (SurfaceView) mRootView.findViewById(R.id.ali_sur);
        initPlayer();
        initCallback(mSurfaceView.getHolder());
        mLoadingView = mRootView.findViewById(R.id.loadingView);
        mNetwork_speed = (TextView) mRootView.findViewById(R.id.tv_network_speed);
        mLock_screen = (LinearLayout) mRootView.findViewById(R.id.lock_screen);
        mIvLock_screen = (ImageView) mRootView.findViewById(R.id.iv_lock_screen);
        mDownloadSpeed = (TextView) mRootView.findViewById(R.id.download_speed);
        mPrepareFailed = (TextView) mRootView.findViewById(R.id.prepare_failed);
        mNetworkInfoView = (TextView) mRootView.findViewById(R.id.network_info);
        mBackGroundView = mRootView.findViewById(R.id.backgroundView);
        mMediaControllerView = mRootView.findViewById(R.id.mediacontroller);
        mEndTime = (TextView) mRootView.findViewById(R.id.mediacontroller_time_total);
        mCurrentTime = (TextView) mRootView.findViewById(R.id.mediacontroller_time_current);
        mPlayPauseButton = (ImageButton) mRootView.findViewById(R.id.mediacontroller_play_pause);
        mProgress = (SeekBar) mRootView.findViewById(R.id.mediacontroller_seekbar);
        mFullScreen = (ImageButton) mRootView.findViewById(R.id.mediacontroller_fullscreen);
        //定义titel的control
        ll_control_title_view = mRootView.findViewById(R.id.title_controll_view);
        iv_back_new = mRootView.findViewById(R.id.back_to);
        iv_back_new.setOnClickListener(this);
        tv_course_title = mRootView.findViewById(R.id.course_title);
        subtitleView = mRootView.findViewById(R.id.subtitle_ali);

        fl_left = (FrameLayout) mRootView.findViewById(R.id.left_frame);
        light_frame = (FrameLayout) mRootView.findViewById(R.id.light_frame);
        vol_frame = (FrameLayout) mRootView.findViewById(R.id.vol_frame);
        fl_right = (FrameLayout) mRootView.findViewById(R.id.right_frame);
        //获取textView id
        tv_left = (TextView) mRootView.findViewById(R.id.left_tv);
        tv_right = (TextView) mRootView.findViewById(R.id.right_tv);

        //获取imageView id
        iv_right = (ImageView) mRootView.findViewById(R.id.right);
        iv_left = (ImageView) mRootView.findViewById(R.id.left);

        //倍速和清晰度的点击实现
        btn_speed = (Button) mRootView.findViewById(R.id.speed);
        // Quantity.DISPLAY_SPEED decides whether the speed button is clickable or hidden.
        if (Quantity.DISPLAY_SPEED) {
            btn_speed.setOnClickListener(this);
        } else {
            btn_speed.setVisibility(View.GONE);
        }
        btn_view_defination = (Button) mRootView.findViewById(R.id.view_definition);
        btn_view_defination.setOnClickListener(this);

        mSeekInfo = (TextView) mRootView.findViewById(R.id.seekInfo);

        //自定义进度条
        progressPaint = (AnnProgress) mRootView.findViewById(R.id.progress2);

        iv_vol_min = (ImageView) mRootView.findViewById(R.id.no_audio);
        iv_vol_change = (ImageView) mRootView.findViewById(R.id.change_audio);
        iv_vol_max = (ImageView) mRootView.findViewById(R.id.max_audio);
        tv_vol = (TextView) mRootView.findViewById(R.id.vol_tv);
        light_pb = (ProgressBar) mRootView.findViewById(R.id.light_pb);
        vol_pb = (ProgressBar) mRootView.findViewById(R.id.vol_pb);
        verProgress = (VerticalProgressBar) mRootView.findViewById(R.id.ver_progress);
        mOnTouchListener = new SurfaceTouchListener();
        mSurfaceView.setOnTouchListener(mOnTouchListener);

        mFrProgress = mRootView.findViewById(R.id.fr);

        mLandscape_btn = (LinearLayout) mRootView.findViewById(R.id.ll_landscape_btn);
        mTvRatio = (TextView) mRootView.findViewById(R.id.tv_ratio);
        mTvResolution = (TextView) mRootView.findViewById(R.id.tv_resolution);

        lin_pip = (RelativeLayout) mRootView.findViewById(R.id.lin_pip);
        iv_lin_pip = (ImageView) mRootView.findViewById(R.id.iv_lin_pip);
        rl_pip_control = (RelativeLayout) mRootView.findViewById(R.id.rl_pip);
        iv_pip_forword = (ImageView) mRootView.findViewById(R.id.pip_forward);
        iv_pip_pause = (ImageView) mRootView.findViewById(R.id.pip_pause);
        iv_pip_rewind = (ImageView) mRootView.findViewById(R.id.pip_rewind);

        //videotitle
        mVideotitlePlayPauseButton = (ImageButton) mRootView.findViewById(R.id.videotitle_play_pause);
        mVideotitleVolumeButton = (ImageButton) mRootView.findViewById(R.id.videotitle_volume);
        mRlVideotitle = (RelativeLayout) mRootView.findViewById(R.id.rl_videotitle);
        // In vertical-full mode the skip overlay is pushed 40 dp down from the top.
        if (BaseConstants.isVerticalFull) {
            FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) mRlVideotitle.getLayoutParams();
            p.topMargin = DisplayUtils.dp2px(BaseConstants.mainActivity, 40);
            mRlVideotitle.setLayoutParams(p);
        }

        mTvTime = (TextView) mRootView.findViewById(R.id.tv_time);
        // The theme string is used only when it starts with "#" and has 7 characters, which is
        // what Color.parseColor accepts for RGB; anything else keeps the default.
        String msg = "#21C761";
        if (BaseConstants.THEMECOLOR_STRING.startsWith("#") && BaseConstants.THEMECOLOR_STRING.length() == 7) {
            msg = BaseConstants.THEMECOLOR_STRING;
        }
        mTvTime.setTextColor(Color.parseColor(msg));
        mTvSkip = (TextView) mRootView.findViewById(R.id.tv_skip);
        View vector = mRootView.findViewById(R.id.vector);
        // The overlay responds to taps only when skipping is allowed; its text depends on whether
        // an intro or an outro is playing.
        if (!BaseConstants.isAllowSikp) {
            mTvSkip.setVisibility(View.GONE);
            vector.setVisibility(View.GONE);
        } else {
            if (BaseConstants.isPlayingVideoHead) mTvSkip.setText("跳过片头");
            else if (BaseConstants.isPlayingVideoFoot) mTvSkip.setText("跳过片尾");

            mRlVideotitle.setOnClickListener(AliFragmentTitle.this);
        }
        mVideoTitleTimer = new Timer();
        // Runs on the Timer thread every 1000 ms from time zero. Remaining time is duration minus
        // position: 45500 ms shows "45s". Before prepare both values are 0, so the
        // positive-duration check blocks completion. Completion is called on this background
        // thread, and only the text update is posted to the UI thread.
        mVideoTitleTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                long timeOut = mPlayer.getDuration() - mCurrentPosition;
                if (timeOut <= 0 && mPlayer.getDuration() > 0 && complete != null) {
                    mVideoTitleTimer.cancel();
                    // Clearing the field is why onDestroy cancels through a local copy.
                    mVideoTitleTimer = null;
                    complete.complete(mCurrentPosition, mPlayer.getDuration());
                }
                BaseConstants.mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mTvTime.setText(timeOut / 1000 + "s");
                    }
                });
            }
        }, 0, 1000l);

        iv_pip_rewind.setOnClickListener(this);
        iv_pip_pause.setOnClickListener(this);
        iv_pip_forword.setOnClickListener(this);
        // Without drag permission the PIP seek buttons are hidden so playback cannot be moved past
        // what has been watched.
        if(!BaseConstants.dragControl){
            iv_pip_rewind.setVisibility(View.GONE);
            iv_pip_forword.setVisibility(View.GONE);
        }
        if (lin_pip != null) {
            lin_pip.setOnClickListener(new View.OnClickListener() {
                @RequiresApi(api = Build.VERSION_CODES.N)
                @Override
                public void onClick(View v) {
                    // Floating windows need overlay permission. Without it, a dialog opens the
                    // system permission screen for this package under request code 1234. Otherwise
                    // PIP is marked active and the three window parameter sets are fetched with
                    // indexes 1, 2 and 3.
                    if (!Settings.canDrawOverlays(BaseConstants.mainActivity)) {
                        new AlertDialog.Builder(BaseConstants.mainActivity)
                                .setMessage(R.string.pip_overlay_permission_dialog)
                                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                                Uri.parse("package:" + BaseConstants.mainActivity.getPackageName()));
                                        BaseConstants.mainActivity.startActivityForResult(intent, 1234);
                                    }
                                }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).create()
                                .show();
                    } else {
                        lin_pip.setVisibility(View.GONE);
                        hideControllerAndTile();
                        BaseConstants.isInPip = true;
                        if(!BaseConstants.dragControl){
                            iv_pip_forword.setVisibility(View.GONE);
                            iv_pip_rewind.setVisibility(View.GONE);
                        }else{
                            iv_pip_forword.setVisibility(View.GONE);
                            iv_pip_rewind.setVisibility(View.GONE);
                        }
                        layoutParams = PIPWindowManager.getInstance().getWindowLayoutParams(1);
                        closeLayoutParams = PIPWindowManager.getInstance().getWindowLayoutParams(2);
                        returnLayoutParams = PIPWindowManager.getInstance().getWindowLayoutParams(3);

                    }
                }
            });
        }

        mTvRatio.setOnClickListener(this);
        mTvResolution.setOnClickListener(this);

        if (mMediaControllerView != null) {
            // Touches on the controller restart its auto-hide timer and are consumed, so they do
            // not reach the surface gesture handler.
            mMediaControllerView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    showMediaController();

                    return true;
                }
            });
        }
        if (ll_control_title_view != null) {
            ll_control_title_view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    showMediaController();
                    return true;
                }
            });
        }
        if (mPlayPauseButton != null) {
            // Started pauses, completion reloads the stored address through setVideoPath (prepare,
            // then onPrepared starts playback), and any other state starts. BaseConstants.isPaused
            // is updated globally for other screens.
            mPlayPauseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mPlayer != null) {
                        if (mPlayerState == IPlayer.started) {
                            mPlayerState = IPlayer.paused;
                            BaseConstants.isPaused = true;
                            mPlayer.pause();
                        } else {
                            if (mPlayerState == IPlayer.completion) {
                                setVideoPath(url);
                            } else {
                                mPlayerState = IPlayer.started;
                                BaseConstants.isPaused = false;
                                mPlayer.start();
                            }
                        }
                        showMediaController_();
                    }
                }
            });
        }
        if (mVideotitlePlayPauseButton != null) {
            mVideotitlePlayPauseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPlayer != null) {
                        if (mPlayerState == IPlayer.started) {
                            mPlayerState = IPlayer.paused;
                            BaseConstants.isPaused = true;
                            mPlayer.pause();
                            mVideotitlePlayPauseButton.setImageResource(R.mipmap.tail_play);
                        } else {
                            if (mPlayerState == IPlayer.completion) {
                                setVideoPath(url);
                            } else {
                                mPlayerState = IPlayer.started;
                                BaseConstants.isPaused = false;
                                mPlayer.start();
                                mVideotitlePlayPauseButton.setImageResource(R.mipmap.tail_pause);
                            }
                        }
                    }
                }
            });
        }
        if (mVideotitleVolumeButton != null) {
            mVideotitleVolumeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mIsOpenVolume starts false, so the first tap unmutes.
                    mIsOpenVolume = !mIsOpenVolume;
                    if (mIsOpenVolume) {
                        mVideotitleVolumeButton.setImageResource(R.mipmap.tail_unmute);
                        mPlayer.setMute(false);
                    } else {
                        mPlayer.setMute(true);
                        mVideotitleVolumeButton.setImageResource(R.mipmap.tail_mute);
                    }
                }
            });
        }
        if (mProgress != null) {
            // The layout supplies a SeekBar in a ProgressBar field. setMax(1000) fixes the scale
            // that setProgress_ and the seek listener convert against.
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
                    // Without a full-screen handler the button does nothing; after toggling, the
                    // layout is refreshed and the controller hidden.
                    if (mFullScreenHandler != null) {
                        mFullScreenHandler.toggleFullScreen_();
                        updateFullScreen_();
                        hideMediaController_();
                    }
                }
            });
        }
        mLock_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlocking shows the controller. Locking hides the controller and title and
                // queues message code 3 after 3000 ms to hide the lock view as well.
                if (screenIsLock == true) {
                    screenIsLock = !screenIsLock;
                    mIvLock_screen.setImageDrawable(getResources().getDrawable(R.drawable.player_unlock));
                    showMediaController();
                } else {
                    screenIsLock = !screenIsLock;
                    mIvLock_screen.setImageDrawable(getResources().getDrawable(R.drawable.player_lock));
                    hideControllerAndTile();
                    mHandler.sendEmptyMessageDelayed(3, 3000L);
                }

            }
        });

    }

    /**
     * Unlike hideMediaController_, it leaves the lock view, PIP entry and system UI flags alone.
     */
    public void hideControllerAndTile() {
        if (mMediaControllerView != null && mMediaControllerView.getVisibility() != View.GONE) {
            mMediaControllerView.setVisibility(View.GONE);
            if (mControllerViewHideShowHandler != null) {
                mControllerViewHideShowHandler.onHideMediaController();
            }
        }
        if (ll_control_title_view != null && ll_control_title_view.getVisibility() != View.GONE) {
            ll_control_title_view.setVisibility(View.GONE);
            if (mControllerViewHideShowHandler != null) {
                mControllerViewHideShowHandler.onHideMediaController();
            }
        }
    }

    /**
     * 倍速
     */
    public void choicePlaySpeedPopwindow_new() {
        // Opens once until dismissed. Speeds are shown as Double values (so "1.0", not "1"). A row
        // tap saves that Double's text under ali_big_speed and applies it through setPlayBackRate.
        if (!isShowSpeed_new) {
            //设置弹框的布局文件
            if (doubleSpeed == null || doubleSpeed.length < 1) {
                doubleSpeed = new String[]{"0.8", "1.0", "1.25", "1.5", "2.0"};
            }
            int length = doubleSpeed.length;
            final Double[] speeds = new Double[length];
            for (int j = 0; j < doubleSpeed.length; j++) {
                speeds[j] = Double.valueOf(doubleSpeed[j]);
            }
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            View contentView = View.inflate(getActivity(), R.layout.speed_list_menu, null);
            for (int i = 0; i < length; i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("SPEED", speeds[i]);
                list.add(map);
            }

            SimpleAdapter adapter = new SimpleAdapter(getActivity(), list, R.layout.item_speed_textview,
                    new String[]{"SPEED"},
                    new int[]{R.id.onlytextview_speed});
            speed_list_view = (ListView) contentView.findViewById(R.id.list_menu_speed);
            speed_list_view.setAdapter(adapter);
            //item的监听,每个文本设置监听
            speed_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    speedPosition = position;
                    TextView txt = (TextView) view.findViewById(R.id.onlytextview_speed);
                    final TextView txt_x = (TextView) view.findViewById(R.id.tv_x);
                    // Tap highlighting uses the saved theme only when it looks like "#RRGGBB";
                    // otherwise it uses the library colour.
                    if (themeColor.startsWith("#") && themeColor.length() == 7) {
                        txt.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
                        txt_x.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
                    } else {
                        txt.setTextColor(getResources().getColor(R.color.theme_color));
                        txt_x.setTextColor(getResources().getColor(R.color.theme_color));
                    }
                    menu_window_new.dismiss();
                    SharedPreferencesUtil.saveStringData(getActivity(), "ali_big_speed", list.get(position).get("SPEED") + "");
                    setPlayBackRate((Double) list.get(position).get("SPEED"), list.get(position).get("SPEED") + "X");
                }
            });

            speed_list_view.post(new Runnable() {
                @Override
                public void run() {
                    // After layout, the current row is found by map equality on the Double, so a
                    // saved "1.25" matches 1.25. getChildAt returns null for rows not on screen or
                    // an index of -1, and the highlight is then skipped.
                    String big_ali_speed = SharedPreferencesUtil.getStringData(getActivity(), "ali_big_speed", "");
                    double currentSpeed;
                    if (!TextUtils.isEmpty(SharedPreferencesUtil.getStringData(getActivity(), "ali_big_speed", "")))
                        currentSpeed = Double.parseDouble(SharedPreferencesUtil.getStringData(getActivity(), "ali_big_speed", ""));
                    else
                        currentSpeed = speeds[speedPosition];
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("SPEED", currentSpeed);
                    int index = list.indexOf(map);
                    View view1 = speed_list_view.getChildAt(index);
                    if (view1 == null) {
                        return;
                    }
                    TextView txt = (TextView) view1.findViewById(R.id.onlytextview_speed);
                    TextView txt_x = (TextView) view1.findViewById(R.id.tv_x);
                    if (themeColor.startsWith("#") && themeColor.length() == 7) {
                        txt.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
                        txt_x.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
                    } else {
                        txt.setTextColor(getResources().getColor(R.color.theme_color));
                        txt_x.setTextColor(getResources().getColor(R.color.theme_color));
                    }
                }
            });

            // 300 dp wide, full height, anchored to the top end; outside touches dismiss it, and
            // it sets a fixed system UI flag value on the decor view.
            final int dimensionPixelSize = getActivity().getResources().getDimensionPixelSize(R.dimen.player_300_dp);
            menu_window_new = new PopupWindow(contentView, dimensionPixelSize, ViewGroup.LayoutParams.MATCH_PARENT);
            menu_window_new.setClippingEnabled(false);
            menu_window_new.setOutsideTouchable(true);
            menu_window_new.setAnimationStyle(R.style.dialog_anim_from_right_to_left);
            menu_window_new.setBackgroundDrawable(new BitmapDrawable());
            menu_window_new.showAtLocation(LayoutInflater.from(getActivity()).inflate(R.layout.speed_list_menu, null), Gravity.TOP | Gravity.END, 0, 0);
            menu_window_new.setFocusable(true);
            getActivity().getWindow().getDecorView().setSystemUiVisibility(5380);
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
     * 调整播放速度
     */
    private void setPlayBackRate(double speed, String string_) {
        if (mPlayer != null) {
            // The player takes a float speed; the label gets the same value with "X" appended.
            mPlayer.setSpeed((float) speed);
            setSpeedText(string_);
        }
    }

    /**
     * 显示倍速文本
     *
     * @param string
     */
    public void setSpeedText(String string) {
        if (mTvRatio != null) {
            mTvRatio.setText(string);
        }
    }

    private ListView speed_list_view;
    private PopupWindow menu_window_new;

    public void setResolutionText(String string) {
        if (mTvResolution != null) {
            mTvResolution.setText(string);
        }
    }

    /**
     * 清晰度
     */
    public void choiceDefinitionPopWindow_new() {
        // Uses the labels computed by setCurrentModel when a player exists. A tap saves the label
        // under currentDefination, turns it into an index through matchResult1 and switches the
        // stream in setmQuality.
        if (!isShowDefinition_new) {
            String[] qingxidu = new String[defition.size()];
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            //设置弹框的布局文件
            View contentView = View.inflate(getActivity(), R.layout.listview_menu, null);
            final String[] qingxidu_;
            if (mPlayer != null) {
                qingxidu_ = this.qingxidu;
            } else {
                qingxidu_ = qingxidu;
            }
            if (qingxidu_ != null) {
                for (String label : qingxidu_) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("DEFINITION", label);
                    list.add(map);
                }
            }

            SimpleAdapter adapter_ = new SimpleAdapter(getActivity(), list, R.layout.item_text_view,
                    new String[]{"DEFINITION"},
                    new int[]{R.id.onlytextview});
            listView = (ListView) contentView.findViewById(R.id.list_menu);
            listView.setAdapter(adapter_);


            //item的监听，每个文本设置监听
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    TextView txt = (TextView) view.findViewById(R.id.onlytextview);
                    if (themeColor.startsWith("#") && themeColor.length() == 7) {
                        txt.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
                    } else {
                        txt.setTextColor(getResources().getColor(R.color.theme_color));
                    }
                    SharedPreferencesUtil.saveStringData(getActivity(), "currentDefination", (String) list.get(position).get("DEFINITION"));
                    menu_definition_window_new.dismiss();
                    setmQuality(matchResult1(listResult, (String) list.get(position).get("DEFINITION"), qingxidu_), (String) list.get(position).get("DEFINITION"));
                }
            });
            listView.post(new Runnable() {

                @Override
                public void run() {
                    String currentDefination = null;
                    if (mPlayer != null) {
                        final String[] qingxidu_ = AliFragmentTitle.this.qingxidu;
                        // With nothing saved, the default "LD" goes through matchResult, gives
                        // null, and no row is highlighted.
                        currentDefination = SharedPreferencesUtil.getStringData(getActivity(), "currentDefination", "LD");
                        currentDefination = matchResult(listResult, currentDefination);
                    }
                    if (!TextUtils.isEmpty(currentDefination)) {
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("DEFINITION", currentDefination);
                        int index = list.indexOf(map);

                        // getChildAt indexes visible rows only, so this assumes the current
                        // label's row is on screen.
                        if (index >= 0) {
                            TextView txt = (TextView) listView.getChildAt(index).findViewById(R.id.onlytextview);
                            if (themeColor.startsWith("#") && themeColor.length() == 7) {
                                txt.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
                            } else {
                                txt.setTextColor(getResources().getColor(R.color.theme_color));
                            }
                        }
                    }
                }
            });


            int dimensionPixelSize = getActivity().getResources().getDimensionPixelSize(R.dimen.player_300_dp);
            menu_definition_window_new = new PopupWindow(contentView, dimensionPixelSize, ViewGroup.LayoutParams.MATCH_PARENT);//支持适配
            menu_definition_window_new.setClippingEnabled(false);
            menu_definition_window_new.setOutsideTouchable(true);
            menu_definition_window_new.setAnimationStyle(R.style.dialog_anim_from_right_to_left);
            menu_definition_window_new.setBackgroundDrawable(new BitmapDrawable());
            menu_definition_window_new.showAtLocation(LayoutInflater.from(getActivity()).inflate(R.layout.listview_menu, null), Gravity.TOP | Gravity.END, 0, 0);
            menu_definition_window_new.setFocusable(true);
            getActivity().getWindow().getDecorView().setSystemUiVisibility(5380);
            isShowDefinition_new = true;
            //监听
            menu_definition_window_new.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    isShowDefinition_new = false;
                }
            });
        }
    }

    public void choiceDefinitionPopWindow() {

    }

    //设置调速
    public void choicePlaySpeedPopwindow() {

    }

    private TextView mTvSkip;


    //从高到低：超清> 高清 >标清 > 流畅
    private String matchResult(List<String> listResult, String string) {
        if (TextUtils.equals("流畅", string) || TextUtils.equals("流畅", string)) {
            return "流畅";
        } else if (TextUtils.equals("高清", string) || TextUtils.equals("高清", string) ||
                (!listResult.contains("超清") && containBase && TextUtils.equals("原画", string))) {
            return "高清";
        } else if (TextUtils.equals("超清", string) || (containBase && TextUtils.equals("超清", string))) {
            return "超清";
        } else {
            return null;
        }
    }

    /**
     * Resolves the label to a target name and returns its index in the given list, the last match
     * if it repeats. "高清" becomes "超清" when containBase is set and listResult lacks "超清". With
     * {"流畅","高清","超清"}, "高清" gives 1 or 2 depending on that. An unresolved or missing name returns
     * 0.
     */
    private int matchResult1(List<String> listResult, String string, String[] qingxidu) {
        String qq = null;
        if (TextUtils.equals("流畅", string)) {
            if (Arrays.asList(qingxidu).contains("流畅") || Arrays.asList(qingxidu).contains("流畅")) {
                qq = "流畅";

            } else {
                qq = null;
            }

        } else if (TextUtils.equals("高清", string)) {
            if (listResult.contains("超清") || !containBase) {
                if (Arrays.asList(qingxidu).contains("高清") || Arrays.asList(qingxidu).contains("高清")) {
                    qq = "高清";
                } else {
                    qq = null;
                }

            } else {
                qq = "超清";
            }

        } else if (TextUtils.equals("超清", string)) {
            if (containBase || Arrays.asList(qingxidu).contains("超清")) {
                qq = "超清";
            } else {
                qq = null;
            }
        }
        int intR = 0;
        for (int i1 = 0; i1 < qingxidu.length; i1++) {
            if (TextUtils.equals(qq, qingxidu[i1])) {
                intR = i1;
            }
        }
        return intR;
    }

    public boolean isPlaying_() {
        // Prepared counts as playing, so this is true before start() runs.
        return mPlayerState == IPlayer.started || mPlayerState == IPlayer.prepared;
    }

    private long exitTime = 0;
    /**
     * Requested seek-bar target in milliseconds from the last drag, before any clamping.
     */
    public long dragposition;


    /**
     * Whole seconds as decimal text. It is set externally through setSeekTime_ and internally by
     * seek completion, drags and swipes. onPrepared and onProgressChanged parse it as a number, so
     * it must hold digits.
     */
    private String seekTime;
    private boolean onSeekcomplte;
    private boolean isComplete;

    /**
     * Switches the source by label: "流畅" to LD, "高清" to HD and "超清" to SD. It prepares and seeks
     * to the current position right away; onPrepared then seeks there again because
     * checkResolution is set. Any other label changes nothing.
     */
    private void setmQuality(int posion, String quality) {
        VideoItemModel.M3U8Info m3U8Info = mcSectionModel.getM3U8Info();
        if (quality.equals("流畅")) {
            if (mPlayer != null) {
                UrlSource urlSource = new UrlSource();
                urlSource.setUri(m3U8Info.getLD()); //设置播放地址
                mPlayer.setDataSource(urlSource);
                mPlayer.prepare();
                seekTo_((int) mCurrentPosition);
                setResolutionText(quality);
                showMediaController();
            }
        }
        if (quality.equals("高清")) {
            if (mPlayer != null) {
                UrlSource source = new UrlSource();
                source.setUri(m3U8Info.getHD()); //设置播放地址
                mPlayer.setDataSource(source);
                mPlayer.prepare();
                seekTo_((int) mCurrentPosition);
                setResolutionText(quality);
                showMediaController();
            }
        }
        if (quality.equals("超清")) {
            if (mPlayer != null) {
                UrlSource urlSource = new UrlSource();
                urlSource.setUri(m3U8Info.getSD()); //设置播放地址
                mPlayer.setDataSource(urlSource);
                mPlayer.prepare();
                seekTo_((int) mCurrentPosition);
                setResolutionText(quality);
                showMediaController();
            }
        }
    }



    private PopupWindow menu_definition_window_new;
    private ProgressBar vol_pb;
    private TextView tv_course_title;

    /**
     * Only on API 26+ with overlay permission. The view is removed from its parent first because a
     * view can have only one parent, then added to the floating window with layoutParams, which
     * must already be set by the PIP entry click.
     */
    private void showFloatingWindow(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Settings.canDrawOverlays(BaseConstants.mainActivity)) {
            view.setLongClickable(true);
            view.setOnTouchListener(new FloatingOnTouchListener());
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
            PIPWindowManager.getInstance().showFloatWindowView(BaseConstants.mainActivity, view, layoutParams);
        }
    }

    /**
     * Runs on finger lift to clear the volume and brightness indicators shown while swiping.
     */
    public void hideAutoImage() {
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
     * Drags the floating window by subtracting finger movement from its x and y offsets, so the
     * offsets grow as the finger moves left or up, and the close and return icons move with it.
     * Returning false lets long-click handling still see the events.
     */
    private class FloatingOnTouchListener implements View.OnTouchListener {

        private int x;
        private int y;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // A press brings back the PIP controls and records the raw start point for the
                    // next move delta.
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
                    // The window is sized to 300 x 168.5 dp on every move.
                    layoutParams.width = DisplayUtils.dp2px(BaseConstants.mainActivity, 300);
                    layoutParams.height = DisplayUtils.dp2px(BaseConstants.mainActivity, 168.5f);
                    layoutParams.x = layoutParams.x - movedX;
                    layoutParams.y = layoutParams.y - movedY;
                    closeLayoutParams.x = closeLayoutParams.x - movedX;
                    closeLayoutParams.y = closeLayoutParams.y - movedY;
                    returnLayoutParams.x = returnLayoutParams.x - movedX;
                    returnLayoutParams.y = returnLayoutParams.y - movedY;
                    // Each edge branch clamps one axis and skips updateViewLayout for that event,
                    // so the window only moves on unclamped events. For example, x = 300 with
                    // width 900 on a 1080-pixel screen sets x to 1080 - 900 - 1 = 179. The icons
                    // sit 12 dp and 262 dp from the window's left and 140 dp down.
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
                        PIPWindowManager.getInstance().updateViewLayout(v, layoutParams);
                        PIPWindowManager.getInstance().updateViewLayout(PIPWindowManager.getInstance().getIvReturn(), returnLayoutParams);
                        PIPWindowManager.getInstance().updateViewLayout(PIPWindowManager.getInstance().getIvClose(), closeLayoutParams);
                    }
                    break;
                default:
                    break;

            }
            return false;
        }
    }

    /**
     * In PIP, when the controls are hidden it queues message code 4 after 3000 ms, which hides the
     * controls and the window icons.
     */
    private void showPipcontrol() {
        if (!BaseConstants.isInPip) {
            if (rl_pip_control != null) {
                rl_pip_control.setVisibility(View.GONE);
            }
        } else {
            if (rl_pip_control != null && rl_pip_control.getVisibility() == View.GONE) {
                rl_pip_control.setVisibility(View.GONE);
                PIPWindowManager.getInstance().getIvClose().setVisibility(View.GONE);
                PIPWindowManager.getInstance().getIvReturn().setVisibility(View.GONE);
                mHandler.sendEmptyMessageDelayed(4, 3000);

            }
        }
    }

    /**
     * Handles surface taps, horizontal swipe seeking and vertical swipe volume/brightness. X and Y
     * are multiplied by 200, so each pixel of horizontal travel is worth 200 ms of playback.
     */
    class SurfaceTouchListener implements View.OnTouchListener {
        float downX;
        float downY;
        long downPosition;
        float fStartX;
        boolean scrollReset;
        long new_pos;
        float startX;
        float startY;
        long start_pos;
        float stopX;
        float stopY;
        boolean x_scroll_start;

        //按压
        @SuppressLint("ResourceType")

        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            if (BaseConstants.isInPip) {
                // In PIP, touches are not consumed, so the floating window's own listener handles
                // them.
                return false;
            }
            LogUtil.d("======onTouch====x + y", x + "---------" + y);
            if (mPlayer != null) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        int touchX = (int) event.getX();
                        int touchY = (int) event.getY();
                        LogUtil.d("====onTouch====X + Y", touchX + "---------" + touchY);
                        mLastMotionX = touchX;
                        mLastMotionY = touchY;
                        //按下就拿到这时的播放时间
                        long pt = mCurrentPosition;

                        // Raises the watched high-water mark that limits forward seeks when
                        // dragging is not allowed.
                        if(pt >= BaseConstants.LargestTime){
                            BaseConstants.LargestTime = pt;
                        }

                        // If a double tap happens while locked, neither branch runs, so the
                        // controller is not toggled. isFastDoubleClick does not update its
                        // timestamp on a hit, so taps at 0, 300 and 450 ms are all measured from
                        // 0.
                        if (isFastDoubleClick()) {
                            if (mPlayer != null && !screenIsLock) {
                                if (callBack != null) {
                                    callBack.nowifi();
                                }
                                return true;
                            }
                        }
                        //片头片尾播放期间不能隐藏控制器
                        else if (!mIsVideoTitle) {
                            if (mMediaControllerView != null && mPlayer != null) {
                                if (mMediaControllerView.getVisibility() == View.VISIBLE) {
                                    hideMediaController_();
                                } else {
                                    showMediaController();
                                }
                            }
                        }
                        exitTime = System.currentTimeMillis();//获取系统时间
                        fStartX = event.getX() * 200;
                        startX = event.getX() * 200;
                        startY = event.getY() * 200;
                        start_pos = mCurrentPosition;
                        x_scroll_start = false;
                        downX = event.getX() * 200;
                        downY = event.getY() * 200;
                        downPosition = mCurrentPosition;
                        scrollReset = false;
                        break;
                    //移动
                    case MotionEvent.ACTION_MOVE:
                        if (!screenIsLock) {
                            float delta_x = x - mLastMotionX;//横坐标移动的距离
                            float delta_y = y - mLastMotionY;//纵坐标移动的距离
                            float absDelta_x = Math.abs(delta_x);
                            float absDelta_y = Math.abs(delta_y);
                            int mSlideDirectionFactor = 0;
                            // Both axes over threshold picks the larger one; one axis over picks
                            // that axis; otherwise the event is consumed and the last point is
                            // kept, so small moves add up. For example, dx 80 and dy 20 is
                            // horizontal. A delta of exactly 54 on an axis counts as neither.
                            if (absDelta_x > threshHold && absDelta_y > threshHold) {
                                if (absDelta_x < absDelta_y)
                                    mSlideDirectionFactor = 1; //纵向滑动
                                else
                                    mSlideDirectionFactor = 0; //横向滑动
                            } else if (absDelta_x < threshHold && absDelta_y > threshHold) {
                                mSlideDirectionFactor = 1;
                            } else if (absDelta_x > threshHold && absDelta_y < threshHold) {
                                mSlideDirectionFactor = 0;
                            } else
                                return true;
                            //手指滑动播放进度
                            if (mSlideDirectionFactor == 0) {
                                isTouchMoving = true; //正在横向滑动
                                stopX = event.getX() * 200;//获取横坐标
                                stopY = event.getY() * 200;//获取纵坐标
                                // Scrolling starts once horizontal travel reaches 300 scaled units
                                // (1.5 px) and exceeds vertical travel, and only while a surface
                                // exists.
                                if (!x_scroll_start && Math.abs(stopX - startX) >= 300) {
                                    if (Math.abs(stopX - startX) > Math.abs(stopY - startY) && mSurfaceView != null) {
                                        x_scroll_start = true;

                                    }
                                }
                                if (x_scroll_start) {
                                    // Target = start position plus scaled travel, clamped to
                                    // 0..duration. Starting at 60000 ms, a 100 px drag to the
                                    // right gives 60000 + 20000 = 80000.
                                    new_pos = (long) Math.min((float) mPlayer.getDuration(), (Math.max(0.0f, (start_pos + stopX) - startX)));
                                    //设置时间栏显示
                                    if (stopX > fStartX) {
                                        //快进
                                        if (fl_right != null && mSurfaceView != null) {
                                            fl_right.setVisibility(View.GONE);
                                            fl_left.setVisibility(View.INVISIBLE);
                                            tv_right.setText(stringForTime((int) (new_pos)) + "/" + stringForTime((int) mPlayer.getDuration()));
                                        }
                                    } else {
                                        //后退
                                        if (fl_left != null && mSurfaceView != null) {
                                            fl_left.setVisibility(View.GONE);
                                            fl_right.setVisibility(View.INVISIBLE);
                                            tv_left.setText(stringForTime((int) (new_pos)) + "/" + stringForTime((int) mPlayer.getDuration()));
                                        }

                                    }

                                    showMediaController();
                                }
                                // Direction is judged against the previous move sample, so
                                // reversing mid-swipe switches the overlay immediately.
                                fStartX = event.getX() * 200;
                            }
                            //音量or亮度调节
                            else {
                                // The screen is split at half its width: right changes volume,
                                // left changes brightness. The sign is flipped so an upward move
                                // (negative dy) raises the level; dy = -60 gives +0.06.
                                if (Math.abs(delta_y) > 10) {//上下滑动的改变音量
                                    Display display = getActivity().getWindowManager().getDefaultDisplay();
                                    int newX = display.getWidth();
                                    float temp = delta_y * 0.001f;
                                    if (x > newX / 2) { //右半边屏幕
                                        changeVolumeSlide((-temp));
                                    } else {//左半边屏幕
                                        changeBrightnessSlide((-temp));
                                    }
                                }
                            }
                            mLastMotionX = x;//记录最后一个点的坐标
                            mLastMotionY = y;

                        }
                        break;
                    //抬起
                    case MotionEvent.ACTION_UP:
                        isTouchMoving = false;
                        hideAutoImage();
                        mLastMotionX = 0;
                        mLastMotionY = 0;
                        stopX = event.getX() * 200;
                        stopY = event.getY() * 200;
                        if (x_scroll_start) {
                            // A seek happens only if scrolling started and total travel reaches
                            // 1000 scaled units (5 px). It uses the same LargestTime rule as the
                            // seek bar, and a blocked swipe returns false after the toast.
                            if (Math.abs(stopX - startX) >= 1000) {
                                long now_pos = (long) Math.min(mPlayer.getDuration(), (Math.max(0.0f, (float) ((start_pos + stopX) - startX))));
                                new_pos = now_pos;
                                if (!BaseConstants.dragControl && now_pos >= BaseConstants.LargestTime && !BaseConstants.isDownloadScreen) {

                                    seekTo_((int) BaseConstants.LargestTime);
                                    if (fl_left != null || fl_right != null) {

                                        fl_left.setVisibility(View.INVISIBLE);
                                        fl_right.setVisibility(View.INVISIBLE);
                                    }
                                    if (isFullScreen_()) {
                                        CustomToast.INSTANCE.showToast(getActivity(), "当前视频不允许拖动呦~", true);
                                    } else {
                                        CustomToast.INSTANCE.showToast(getActivity(), "当前视频不允许拖动呦~", false);
                                    }
                                    return false;
                                } else {
                                    seekTo_((int) now_pos);
                                    // Whole seconds of the committed target, also passed to
                                    // setStartTime.
                                    seekTime = String.valueOf(new_pos / 1000);
                                    if (setStartTime != null){
                                        setStartTime.setStartTime(seekTime);
                                    }
                                    if (mSeekToHandler != null) {
                                        mSeekToHandler.afterSeekTo((int) new_pos);
                                    }
                                }
                            }
                        }
                        if (fl_left != null || fl_right != null) {
                            fl_left.setVisibility(View.INVISIBLE);
                            fl_right.setVisibility(View.INVISIBLE);
                        }
                        break;
                    default:
                        break;

                }
            }
            return true;//消费触摸事件
        }
    }

    private TextView iv_vol_placeholder_unused_never;

    /**
     * 改变声音大小
     */
    public void changeVolumeSlide(float delta) {
        // Adds delta times max volume to an accumulator and applies a change only when the
        // accumulated value exceeds one step. With max 15 and deltas of 0.06, the first move gives
        // 0.9 and nothing happens. The second gives 1.8, which is truncated to +1 step, and the
        // leftover 0.8 is lost when the accumulator resets.
        current_volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        volume_changed += delta * (float) mMaxVolume;
        // Percentage for the indicator, clamped to 0..100; the volume itself is clamped separately
        // below.
        float index = ((float) current_volume + (float) volume_changed) * 100 / (float) mMaxVolume;

        if (index > 100)
            index = 100;
        else if (index < 0)
            index = 0;
        if (Math.abs(volume_changed) > 1) {
            int volume = (int) volume_changed + current_volume;

            vol_frame.setVisibility(View.GONE);
            vol_pb.setVisibility(View.GONE);
            if (volume > mMaxVolume) {
                vol_pb.setProgress(100);
                volume = mMaxVolume;
            } else if (volume < 0) {
                vol_pb.setProgress(1);
                volume = 0;
            } else {
                vol_pb.setProgress((int) index);
            }


            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
            volume_changed = 0;
        }
    }


    /**
     * 改变屏幕亮度
     */
    public void changeBrightnessSlide(float delta) {
        current_brightness = getActivity().getWindow().getAttributes().screenBrightness;
        // A window brightness of -1 means it follows the system setting, so swiping starts from
        // 0.5.
        if (current_brightness == -1)
            current_brightness = 0.5f;

        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        params.screenBrightness = current_brightness + delta;

        // The percentage is taken before clamping, but both clamp branches set their own bar
        // values: at least 0.01 (bar 1) and at most 1 (bar 100). For example, 0.5 + 0.06 gives 56.
        int index = (int) (params.screenBrightness * 100);
        light_frame.setVisibility(View.GONE);
        light_pb.setVisibility(View.GONE);
        if (params.screenBrightness > 1) {
            params.screenBrightness = 1;
            light_pb.setProgress(100);
        } else if (params.screenBrightness < 0.01f) {
            params.screenBrightness = 0.01f;
            light_pb.setProgress(1);
        } else {
            light_pb.setMax(100);

            light_pb.setProgress(index);
        }
        getActivity().getWindow().setAttributes(params);

    }


    protected void onOrientationLandscape(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    protected void onOrientationReverseLandscape(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
    }

    protected void onOrientationPortrait(Activity activity) {
        // A locked screen keeps its current landscape orientation instead of rotating back to
        // portrait.
        if (screenIsLock == true)
            return;
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onOrientationChanged(int orientation) {
        if (mActivity == null || mActivity.isFinishing())
            return;
        try {
            int rotation = Settings.System.getInt(mActivity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
            if (rotation == 0) {
                return;
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        int lastOrientation = mOrientation;
        // Unknown readings reset the bucket so the next known reading is acted on even if it
        // matches the old bucket.
        if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
            mOrientation = OrientationEventListener.ORIENTATION_UNKNOWN;
            return;
        }

        //0---portrait  90---reverse landscape  270---landscape
        if (orientation > 350 || orientation < 10) {
            if (mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && lastOrientation == 0)
                return;
            else if (mOrientation == 0)
                return;
            mOrientation = 0;
            onOrientationPortrait(mActivity);

        } else if (orientation > 80 && orientation < 100) {
            if (mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && lastOrientation == 90)
                return;
            else if (mOrientation == 90)
                return;
            mOrientation = 90;
            onOrientationReverseLandscape(mActivity);

        } else if (orientation > 260 && orientation < 280) {
            if (mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && lastOrientation == 270)
                return;
            else if (mOrientation == 270)
                return;
            mOrientation = 270;
            onOrientationLandscape(mActivity);

        }
    }

    public void setSaveRecordInterface(SaveRecordInterface saveRecordInterface){
        this.saveRecordInterface = saveRecordInterface;
    }

    public void setTimeInterface(MCTimeInterface timeInterface){
        this.timeInterface = timeInterface;
    }

    /**
     * 详细字幕
     *
     * @param title_label
     */
    public void setSubtile(String title_label) {
        // Stored only; nothing in this class displays it.
        this.sub_title = title_label;
    }

    /**
     * 课程标题接口
     *
     * @param course_title
     */
    public void setTitle(String course_title) {
        // Ignored until initViews has bound the title view.
        if (tv_course_title != null) {
            tv_course_title.setText(course_title);
        }
    }

    /**
     * Read on the next onPrepared as whole seconds, so a later prepare resumes there.
     */
    public void setSeekTime_(String seekTime) {
        this.seekTime = seekTime;
    }

    public void setVideoPlayerView(AliBigVideoPlayView videoPlayView) {
        this.mBigVideoPlayerView = videoPlayView;
    }

    /**
     * Accurate seek that also clears isComplete, so the next prepared callback reports false.
     */
    public void seekTo_(int p) {
        isComplete = false;
        mPlayer.seekTo(p, IPlayer.SeekMode.Accurate);
    }

    /**
     * Sets isComplete so the next prepared callback reports true, hides loading and seeks in the
     * player's default mode.
     */
    public void seekToAtEnd(int p) {
        isComplete = true;
        if (mLoadingView != null && mLoadingView.getVisibility() != View.GONE) {
            mLoadingView.setVisibility(View.GONE);
        }
        mPlayer.seekTo(p);
    }

    /**
     * Posted to the main activity's UI thread, so it can be called from any thread; the state is
     * set before start() so UI checks see it at once.
     */
    public void start_() {
        BaseConstants.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mPlayer != null) {
                    mPlayerState = IPlayer.started;
                    mVideotitlePlayPauseButton.setImageResource(R.mipmap.tail_pause);
                    mPlayer.start();
                }
            }
        });

    }


    /**
     * Same threading as start_; it also hides the loading view, which pause_ uses without a null
     * check.
     */
    public void pause_() {
        BaseConstants.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mPlayer != null) {
                    mPlayerState = IPlayer.paused;
                    mVideotitlePlayPauseButton.setImageResource(R.mipmap.tail_play);
                    mPlayer.pause();
                    mLoadingView.setVisibility(View.GONE);
                }
            }
        });
    }

    public void stop_() {
        if (mPlayer != null) {
            // The state listener maps the resulting stopped state to paused.
            mPlayer.stop();
            mLoadingView.setVisibility(View.GONE);
        }


    }

    /**
     * Static, so the timing is shared by all instances. It returns true for a second tap 1 to 499
     * ms after the last recorded one, and records a new time only on a miss.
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

    public void setNoWifiCallBack(NoWifiCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     *
     * @return 当前播放时间
     */
    public long getCurrentPosition() {
        return mCurrentPosition;
    }
    /**
     *
     * @return 返回播放器控制对象
     */
    public AliPlayer getMediaPlayer() {
        return mPlayer;
    }

    /**
     * Caches the first nonzero width; later source changes do not refresh it once it is set.
     */
    public int getVideoWidth() {
        if (mPlayer != null) {
            if (mVideoWidth == 0)
                mVideoWidth = (int) mPlayer.getVideoWidth();
            return mVideoWidth;
        }
        return 0;
    }

    public int getVideoHeight() {
        if (mPlayer != null) {
            if (mVideoHeight == 0)
                mVideoHeight = (int) mPlayer.getVideoHeight();
            return mVideoHeight;
        }
        return 0;
    }



    /**
     * Reports the controller's current visibility; false before initViews.
     */
    public boolean mediaControlIsShow() {
        if (mMediaControllerView == null)
            return false;
        return mMediaControllerView.getVisibility() == View.VISIBLE;
    }
}

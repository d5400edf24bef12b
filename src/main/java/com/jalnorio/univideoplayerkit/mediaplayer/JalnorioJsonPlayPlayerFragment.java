/*
 * Plays video in a fragment by wiring a JalnorioMediaPlayer to a SurfaceView and an overlay of
 * controls: seek bar, play/pause, speed and quality menus, a lock button, and touch gestures for
 * seeking, volume and brightness. Player events arrive in onPlaybackStateChange, which drives the
 * loading view, progress display, quality labels and the JsonPlayComplete listener. A
 * weak-referenced PlayerHandler runs the repeating progress and loading-speed updates and the
 * auto-hide timeouts. Seeking by seek bar or horizontal swipe stops at the furthest position
 * reached (BaseConstants.LargestTime) unless dragging is allowed. onPause and onResume set mPaused
 * and call updatePausedOrPlay, and onPause may move the player view into a floating
 * picture-in-picture window. Much state is shared through static BaseConstants flags and static
 * fields such as screenIsLock.
 */
package com.jalnorio.univideoplayerkit.mediaplayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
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

import com.jalnorio.download.DownloadState;
import com.jalnorio.mediaplayer.JalnorioMediaPlayer;
import com.jalnorio.mediaplayer.JalnorioMediaPlayer.PlayerState;
import com.jalnorio.mediaplayer.JalnorioSegDownloadTaskRunner;
import com.jalnorio.univideoplayerkit.R;
import com.jalnorio.univideoplayerkit.mediaplayer.model.MediaLineModel;
import com.jalnorio.univideoplayerkit.mediaplayer.videotitle.BigVideoPlayViewTitle;
import com.jalnorio.univideoplayerkit.quantity.Quantity;
import com.jalnorio.univideoplayerkit.quantity.VideoConfig;
import com.jalnorio.univideoplayerkit.service.SaveRecordInterface;
import com.jalnorio.univideoplayerkit.utils.LogUtil;
import com.jalnorio.univideoplayerkit.utils.NetSpeed;
import com.jalnorio.univideoplayerkit.utils.NetSpeedTimer;
import com.jalnorio.univideoplayerkit.utils.NoFastClickUtils;
import com.jalnorio.univideoplayerkit.utils.ToastUtils;
import com.jalnorio.univideoplayerkit.utils.Tools;
import com.jalnorio.univideoplayerkit.widget.AnimationWindow;
import com.jalnorio.univideoplayerkit.widget.StrokeTextView;
import com.jalnorio.univideoplayerkit.widget.VerticalProgressBar;
import com.jalnorio.univideoplayerkit.window.floatwindow.PIPWindowManager;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.manager.ScreenManager;
import com.jalnorio.webkit.baselib.utils.AndroidLiuHaiUtils;
import com.jalnorio.webkit.baselib.utils.BaseTools;
import com.jalnorio.webkit.baselib.utils.ContextUtils;
import com.jalnorio.webkit.baselib.utils.CustomToast;
import com.jalnorio.webkit.baselib.utils.DisplayUtils;
import com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil;
import com.jalnorio.webkit.unimainframekit.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class JalnorioJsonPlayPlayerFragment extends Fragment implements View.OnLayoutChangeListener,
        JalnorioMediaPlayer.Listener, View.OnClickListener, MCTimeInterface, SaveRecordInterface,
        OrientationHelper.OnOrientationChangeListener {

    /**
     * Message codes handled by PlayerHandler: the loading code repeats once a second while
     * buffering, the progress code repeats while the controller is visible, and the two hide codes
     * are sent with a 3000 ms delay to auto-hide the controller or the picture-in-picture buttons.
     */
    private static final int MESSAGE_SHOW_LOADING = 1;
    private static final int MESSAGE_SHOW_PROGRESS = 2;
    private static final int MESSAGE_HIDE_CONTROLER = 3;//隐藏视频下面的控制放大的视图
    private static final int MESSAGE_HIDE_PIP_CONTROLER = 4;//隐藏画中画控制视图
    private static final int MESSAGE_NETWORK_SPEED = 101010;

    /**
     * Created in onCreate before anything else touches it and released in onDestroy; most methods
     * guard against null, but seekTo, onClick and the seek bar listener use it directly.
     */
    protected JalnorioMediaPlayer mPlayer;
    protected boolean mPlayWhenReady = true;

    /**
     * Set by updatePausedOrPlay when leaving the fragment stopped a playing video, and cleared on
     * the next resume, which then restarts playback; it keeps a video the user had paused from
     * being resumed.
     */
    protected boolean should_start_when_resume = false;
    protected boolean pausePlayWhenOnPaused = true;

    protected boolean mPaused = false;

    protected boolean allowsCellularAccess;
    protected boolean isTouchMoving;

    protected NetworkInfo mNetworkInfo;
    protected ConnectivityManager mConnectivityManager;

    // views
    protected SurfaceView mSurfaceView;
    protected View mBackGroundView;

    protected TextView mDownloadSpeed;
    protected TextView mSeekInfo;
    protected TextView mPrepareFailed;

    protected TextView mNetworkInfoView;
    protected TextView mEndTime;
    protected TextView mCurrentTime;
    protected StrokeTextView mSubtitle;

    protected View mLoadingView;

    protected View mMediaControllerView;
    private View ll_control_title_view;
    private ListView listView,speed_list_view;
    protected ImageButton mPlayPauseButton;
    protected LinearLayout mLock_screen;
    private ImageView mIvLock_screen;

    protected ProgressBar mProgress;

    protected ImageButton mFullScreen;
    private LinearLayout mLandscape_btn;

    protected Button mQualityLevel;

    /**
     * The -1 values can never match a real size, so the first adjustVideoSize call always
     * recomputes the surface layout.
     */
    private int videoWidth = -1;
    private int videoHeight = -1;
    private int viewWidth = -1;
    private int viewHeight = -1;

    protected FrameLayout mRootView;
    private AnnProgress progressPaint;

    private ImageView iv_back_new;
    private FrameLayout light_frame;
    private FrameLayout vol_frame;
    private FrameLayout fl_left;
    private FrameLayout fl_right;
    private ProgressBar light_pb;
    private ProgressBar vol_pb;
    private ImageView iv_lin_pip_title;
    private TextView tv_course_title;
    private ImageView iv_left;
    private ImageView iv_right;
    private TextView tv_right;
    private TextView tv_left;
    private VerticalProgressBar verProgress;
    private ImageView iv_vol_min;
    private ImageView iv_vol_change;
    private ImageView iv_vol_max;
    private TextView tv_vol;
    private TextView mTvRatio,mTvResolution;//倍速、清晰度
    private Button btn_speed;
    private Button btn_view_defination;
    private RelativeLayout lin_feedback;
    /**
     * Static, so the lock state is shared by every instance and survives a recreated fragment;
     * while true, move gestures, double-tap play/pause and sensor rotation are ignored, and
     * showMediaController shows only the lock button.
     */
    private static boolean screenIsLock;
    private ImageView iv_lin_pip;
    private RelativeLayout rl_pip_control,lin_pip;
    private ImageView iv_pip_forword;
    private ImageView iv_pip_pause;
    private ImageView iv_pip_rewind;
    public static String title;
    private int current_volume = -1;
    private float current_brightness = -1.0F;
    /**
     * Accumulates fractional volume steps between touch events; changeVolumeSlide applies it only
     * once its magnitude exceeds one step, then resets it to zero.
     */
    private float volume_changed = 0.0F;
    private float light_changed = 0.0F;
    private float mLastMotionX;
    private float mLastMotionY;
    private FrameLayout mFrProgress;
    /**
     * Speed choices for the newer speed menu, parsed with Double.valueOf; when null or empty the
     * menu falls back to its built-in list.
     */
    public String[] doubleSpeed;

    private boolean isReceiverRegistered = false;

    private BroadcastReceiver screenReceiver;

    private BroadcastReceiver networkReceiver;

    protected ControllerViewHideShowListener mControllerViewHideShowHandler;

    protected FullScreenHandler mFullScreenHandler;

    /**
     * Static so the static PlayerHandler can write network speed text to it; each initViews call
     * replaces it, so the most recently created view receives the updates.
     */
    private static TextView mNetwork_speed;

    private String THE_TAG = "com.jalnorio.wtyvideoplayerkit.fragment.MediaAndWebFragment";
    private BigVideoPlayView mBigVideoPlayerView;
    private BigVideoPlayViewTitle mBigVideoPlayerViewTitle;
    private AudioManager mAudioManager;
    private int mMaxVolume;

    protected boolean videoCanDrag;

    /**
     * Last snapped orientation (0, 90 or 270) or ORIENTATION_UNKNOWN; onOrientationChanged
     * compares against it so the requested orientation is changed once per band, not on every
     * sensor event.
     */
    private int mOrientation = 0;
    private OrientationHelper mOr;
    private Activity mActivity;
    /**
     * Both services are looked up from BaseConstants.mainActivity when the field initialisers run,
     * so that activity must be set before this fragment is constructed.
     */
    protected KeyguardManager keyguardManager = (KeyguardManager) BaseConstants.mainActivity.getSystemService(Context.KEYGUARD_SERVICE);
    PowerManager mPowerManager = (PowerManager) BaseConstants.mainActivity.getSystemService(Context.POWER_SERVICE);

    private PopupWindow menu_definition_window_new;
    private PopupWindow menu_window_new;
    private Timer mVideoTitleTimer;
    JsonPlayComplete complete;
    boolean isShowSpeed_new = false;
    boolean isShowDefinition_new = false;
    public static FeedBackCallBack feedBackCallBack;
    public GoBijiOrTishi goBijiOrTishi;
    private RelativeLayout rl_biji;
    private RelativeLayout rl_tishi;
    private AnimationWindow menu_definition_window;
    /**
     * Quality-mapping state filled by initDefinatinos: containBase records that a "原画" level
     * exists, baseBelongHD records that it was offered under "高清", and listResult collects each
     * mapped label; listResult persists across calls until onDestroy clears it.
     */
    boolean containBase = false;
    boolean baseBelongHD = false;
    List<String> listResult = new ArrayList<>();
    int speedPosition = 0;
    /**
     * Start of the current watched span in whole seconds, as a string; onProgressChanged draws a
     * segment from it to the playing position, and it is reset after each seek-bar release or
     * swipe seek.
     */
    private String seekTime;
    MCTimeInterface timeInterface;
    public SetStartTime setStartTime;
    public StartSeek mStartSeek;
    public SeekState seekState;
    public JalnorioVideoRecordListener videoRecordListener;
    private JalnorioJsonPlayPlayerFragment fragment;

    /**
     * Playback notifications for the host: complete on PlaybackCompleted, play on PLAYING, pause
     * on Paused, and prepared with the isComplete flag once the player reaches Prepared.
     */
    public interface JsonPlayComplete{
        void complete(long currentPosition,long total);
        void pause();
        void play();
        void prepared(boolean isComplete);
    }

    /**
     * The fullscreen button calls toggleFullScreen, and updateFullScreen asks isFullScreen to
     * choose the landscape or portrait controller layout; without a handler the button stays
     * hidden.
     */
    public interface FullScreenHandler {
        boolean isFullScreen();

        void toggleFullScreen();
    }

    public interface NoWifiCallBack {
        void nowifi();
    }
    public NoWifiCallBack callBack;
    public interface GoBijiOrTishi{
        void go(String params);
    }
    public interface FeedBackCallBack{
        void feedback();
    }

    public interface ChangeOri{
        void changeOri();
    }

    public ChangeOri changeOri;

    public interface SetStartTime{
        void setStartTime(String time);
    }

    public interface StartSeek{
        void startSeek(long time);
    }

    public interface SeekState{
        void seekComplete(long seekPosition);
    }

    boolean isShowSpeed = false;
    boolean isShowDefinition = false;
    /**
     * Minimum pixel movement, per axis, before a move event counts as a horizontal seek or a
     * vertical volume or brightness gesture.
     */
    private int threshHold = 54;

    public void setChangeOri(ChangeOri changeOri) {
        this.changeOri = changeOri;
    }

    public void setCompleteListener(JsonPlayComplete complete){
        this.complete = complete;
    }

    public void setGoBijiOrTishi(GoBijiOrTishi goBijiOrTishi){
        this.goBijiOrTishi = goBijiOrTishi;
    }
    public void setNoWifiCallBack(NoWifiCallBack callBack){
        this.callBack = callBack;
    }

    public void setLin_feedback(FeedBackCallBack feedBackCallBack){
        JalnorioJsonPlayPlayerFragment.feedBackCallBack = feedBackCallBack;
    }

    public void setSetStartTimeListener(SetStartTime setStartTime){
        this.setStartTime = setStartTime;
    }

    public void setTimeInterface(MCTimeInterface timeInterface){
        this.timeInterface = timeInterface;
    }

    public void setmStartSeek(StartSeek mStartSeek){
        this.mStartSeek = mStartSeek;
    }

    public void setSeekState(SeekState seekState){
        this.seekState = seekState;
    }

    /**
     * Returns true for a second call within 500 ms of the last recorded tap; a true result does
     * not update lastClickTime, so a third tap is measured from the first. The 0 < timeD test
     * rejects identical timestamps and a clock that moved backwards. The timestamp is static and
     * shared by every instance.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if ( 0 < timeD && timeD < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
    private static long lastClickTime;
    private WindowManager.LayoutParams layoutParams;
    private WindowManager.LayoutParams closeLayoutParams;
    private WindowManager.LayoutParams returnLayoutParams;
    public long currentPosition;
    private AnimationWindow menu_window;
    private View decorView;

    /**
     * Order matters here: mPlayer and mHandler must exist before setAllowsCellularAccess, which
     * forwards to the player, and before NetSpeedTimer, which is given the handler. The network
     * receiver keeps mNetworkInfo current and is unregistered in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPlayer = JalnorioMediaPlayer.Factory.newInstance(getActivity());
        mPlayer.addListener(this);
        mHandler = new PlayerHandler(this);
        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        setAllowsCellularAccess(true);
        IntentFilter networkFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        mActivity = (Activity) ContextUtils.getContext(getActivity());
        mOr = new OrientationHelper(getActivity());
        mOr.enable();
        mOr.setOnOrientationChangeListener(this);
        mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        mConnectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        refreshNetworkInfo();
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshNetworkInfo();
            }
        };
        getActivity().registerReceiver(networkReceiver, networkFilter);
        // The timer first fires after 1000 ms and then every 2000 ms, sending speed messages to
        // mHandler that end up in the static speed label.
        mNetSpeedTimer = new NetSpeedTimer(getActivity(), new NetSpeed(), mHandler).setDelayTime(1000L)
                .setPeriodTime(2000L);
        mNetSpeedTimer.startSpeedTimer();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every view creation resets the stored speed to "1.0" and the stored quality label to
        // "高清", so the menus start from these values each time the player view is built.
        mRootView = (FrameLayout) inflater.inflate(R.layout.json_player, container, false);
        decorView = getActivity().getWindow().getDecorView();
        themeColor = SharedPreferencesUtil.getStringData(getActivity(), "THEMECOLOR", "");
        initViews();
        //设置倍速
        SharedPreferencesUtil.saveStringData(getActivity(), "json_big_speed", "1.0");
        SharedPreferencesUtil.saveStringData(getActivity(), "json_currentDefination", "高清");
        return mRootView;
    }

    /**
     * Available only on Android O and later; below that the call does nothing. The view is
     * detached from its current parent first, because a view can have only one parent, then handed
     * to PIPWindowManager with the layoutParams fetched in openPipWindow.
     */
    private void showFloatingWindow(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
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
     * Hides the picture-in-picture control overlay without touching the window's close and return
     * buttons.
     */
    public void gone_pip(){
        if (rl_pip_control != null) {
            rl_pip_control.setVisibility(View.GONE);
        }
    }

    /**
     * Outside picture-in-picture the overlay is just hidden. Inside it, a touch shows the overlay
     * together with the window's close and return buttons, only when they are hidden and
     * NoFastClickUtils allows it, and schedules them to hide after 3000 ms.
     */
    private void showPipcontrol() {
        if(!BaseConstants.isInPip){
            if (rl_pip_control != null) {
                rl_pip_control.setVisibility(View.GONE);
            }
        }else {
            if (rl_pip_control != null && rl_pip_control.getVisibility() == View.GONE && NoFastClickUtils.noFastClick()){
                rl_pip_control.setVisibility(View.VISIBLE);
                PIPWindowManager.getInstance().getIvClose().setVisibility(View.VISIBLE);
                PIPWindowManager.getInstance().getIvReturn().setVisibility(View.VISIBLE);
                mHandler.sendEmptyMessageDelayed(MESSAGE_HIDE_PIP_CONTROLER, 3000);
            }
        }
    }

    /**
     * Drags the floating window: each move shifts the video, close and return layout params by the
     * same amount, so the three windows move together.
     */
    private class FloatingOnTouchListener implements View.OnTouchListener {
        private int x;
        private int y;

        /**
         * Returns false so the touch is not consumed and the view's own handling, including
         * long-click, still runs.
         */
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            int action = motionEvent.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // 显示还原按钮和关闭按钮
                    showPipcontrol();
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
                    // The window size is forced to 300 by 168.5 dp on every move.
                    layoutParams.width = DisplayUtils.dp2px(BaseConstants.mainActivity, 300);
                    layoutParams.height = DisplayUtils.dp2px(BaseConstants.mainActivity, 168.5f);
                    // Each offset is decreased by the finger movement: for example, a finger
                    // moving 20 px right lowers layoutParams.x by 20.
                    layoutParams.x = layoutParams.x - movedX;
                    layoutParams.y = layoutParams.y - movedY;
                    closeLayoutParams.x = closeLayoutParams.x - movedX;
                    closeLayoutParams.y = closeLayoutParams.y - movedY;
                    returnLayoutParams.x = returnLayoutParams.x - movedX;
                    returnLayoutParams.y = returnLayoutParams.y - movedY;
                    // Only one edge is corrected per event, in the order right, left, bottom, top.
                    // When an edge is hit, the params are pinned and the close and return buttons
                    // are repositioned at fixed dp offsets from the window, but updateViewLayout
                    // is not called on that event; only an in-bounds move pushes the new positions
                    // to the windows.
                    if ((layoutParams.x + layoutParams.width) > DisplayUtils.getDpiW(BaseConstants.mContext)) {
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
                case MotionEvent.ACTION_UP:
                    break;
            }
            return false;
        }
    }

    private String themeColor;

    /**
     * Needs mRootView from onCreateView; when mPlayer already exists it is attached to the surface
     * here. Listeners for buttons, gestures and the seek bar are all installed in this one pass.
     */
    public void initViews() {
        if (mRootView != null) {
            mRootView.addOnLayoutChangeListener(this);

            mSurfaceView = (SurfaceView) mRootView.findViewById(R.id.surfaceView);

            if (mPlayer != null) {
                mPlayer.setDisplay(mSurfaceView.getHolder());
            }
            rl_biji = mRootView.findViewById(R.id.lin_biji);
            rl_tishi = mRootView.findViewById(R.id.lin_tishi);
            rl_biji.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(goBijiOrTishi != null){
                        goBijiOrTishi.go("biji");
                    }
                }
            });
            rl_tishi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(goBijiOrTishi != null){
                        goBijiOrTishi.go("tishi");
                    }
                }
            });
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

            mSubtitle = (StrokeTextView) mRootView.findViewById(R.id.subtitle_);

            mPlayPauseButton = (ImageButton) mRootView.findViewById(R.id.mediacontroller_play_pause);
            mProgress = (SeekBar) mRootView.findViewById(R.id.mediacontroller_seekbar);

            mQualityLevel = (Button) mRootView.findViewById(R.id.mediacontroller_quality_level);

            mFullScreen = (ImageButton) mRootView.findViewById(R.id.mediacontroller_fullscreen);
            //如果支持横屏播放则播放器上无需全屏切换按钮
            if(BaseConstants.isHorizontalScreen){
                mFullScreen.setVisibility(View.GONE);
            }else {
                mFullScreen.setVisibility(View.VISIBLE);
            }

            ll_control_title_view = mRootView.findViewById(R.id.title_controll_view);
            iv_back_new = (ImageView) mRootView.findViewById(R.id.back_to);
            iv_back_new.setOnClickListener(this);
            tv_course_title = (TextView) mRootView.findViewById(R.id.course_title);
            fl_left = (FrameLayout) mRootView.findViewById(R.id.left_frame);
            light_frame = (FrameLayout) mRootView.findViewById(R.id.light_frame);
            vol_frame = (FrameLayout) mRootView.findViewById(R.id.vol_frame);
            fl_right = (FrameLayout) mRootView.findViewById(R.id.right_frame);
            tv_left = (TextView) mRootView.findViewById(R.id.left_tv);
            tv_right = (TextView) mRootView.findViewById(R.id.right_tv);
            iv_right = (ImageView) mRootView.findViewById(R.id.right);
            iv_left = (ImageView) mRootView.findViewById(R.id.left);
            btn_speed = (Button) mRootView.findViewById(R.id.speed);
            // On notched screens the lock button is pushed right by the notch height so it is not
            // hidden behind the cut-out.
            if (getActivity() != null && AndroidLiuHaiUtils.hasNotchScreen(getActivity())) {
                FrameLayout.LayoutParams layoutparams = (FrameLayout.LayoutParams) mLock_screen.getLayoutParams();
                layoutparams.leftMargin = AndroidLiuHaiUtils.getNotchScreenHeight(getActivity());
                mLock_screen.setLayoutParams(layoutparams);
            }

            // With Quantity.DISPLAY_SPEED false, the old speed button is hidden and never gets a
            // click listener.
            if(Quantity.DISPLAY_SPEED){
                btn_speed.setOnClickListener(this);
            }else {
                btn_speed.setVisibility(View.GONE);
            }
            btn_view_defination = (Button) mRootView.findViewById(R.id.view_definition);
            btn_view_defination.setOnClickListener(this);
            mSeekInfo = (TextView) mRootView.findViewById(R.id.seekInfo);
            progressPaint = (AnnProgress) mRootView.findViewById(R.id.progress1);
            iv_vol_min = (ImageView) mRootView.findViewById(R.id.no_audio);
            iv_vol_change = (ImageView) mRootView.findViewById(R.id.change_audio);
            iv_vol_max = (ImageView) mRootView.findViewById(R.id.max_audio);
            tv_vol = (TextView) mRootView.findViewById(R.id.vol_tv);
            light_pb = (ProgressBar) mRootView.findViewById(R.id.light_pb);
            vol_pb = (ProgressBar) mRootView.findViewById(R.id.vol_pb);
            verProgress = (VerticalProgressBar) mRootView.findViewById(R.id.ver_progress);
            mLandscape_btn = (LinearLayout) mRootView.findViewById(R.id.ll_landscape_btn);
            mTvRatio = (TextView)mRootView.findViewById(R.id.tv_ratio);
            mTvResolution = (TextView)mRootView.findViewById(R.id.tv_resolution);

            // The surface listener handles taps, double taps and swipes for seeking, volume and
            // brightness.
            mSurfaceView.setOnTouchListener(new SurfaceTouchListener(this));

            mFrProgress = (FrameLayout) mRootView.findViewById(R.id.fr);
            lin_pip = (RelativeLayout) mRootView.findViewById(R.id.lin_pip);
            lin_feedback = (RelativeLayout) mRootView.findViewById(R.id.lin_feedback);
            /**
             * 如果有自定义按钮，隐藏画中画和反馈，显示笔记和题集的按钮。
             */
            if(BaseConstants.isCustomButton){
                lin_feedback.setVisibility(View.GONE);
                lin_pip.setVisibility(View.GONE);
                rl_tishi.setVisibility(View.VISIBLE);
                rl_biji.setVisibility(View.VISIBLE);
            }else {
                rl_tishi.setVisibility(View.GONE);
                rl_biji.setVisibility(View.GONE);
            }
            lin_feedback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Feedback is opened from portrait: in landscape the activity is first forced
                    // to portrait.
                    if(isFullScreen()){
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                    if(feedBackCallBack != null){
                        feedBackCallBack.feedback();
                    }
                }
            });
            iv_lin_pip = (ImageView) mRootView.findViewById(R.id.iv_lin_pip);
            rl_pip_control = (RelativeLayout) mRootView.findViewById(R.id.rl_pip);
            iv_pip_forword = (ImageView) mRootView.findViewById(R.id.pip_forward);
            iv_pip_pause = (ImageView) mRootView.findViewById(R.id.pip_pause);
            iv_pip_rewind = (ImageView) mRootView.findViewById(R.id.pip_rewind);
            iv_pip_rewind.setOnClickListener(this);
            iv_pip_pause.setOnClickListener(this);
            iv_pip_forword.setOnClickListener(this);
            // Without drag permission the 5-second skip buttons of the picture-in-picture overlay
            // are hidden.
            if (!BaseConstants.dragControl) {
                iv_pip_rewind.setVisibility(View.GONE);
                iv_pip_forword.setVisibility(View.GONE);
            }
            if (lin_pip != null) {
                lin_pip.setOnClickListener(new View.OnClickListener() {
                    @RequiresApi(api = Build.VERSION_CODES.O)
                    @Override
                    public void onClick(View view) {
                        // Without overlay permission a dialog is shown; choosing "是" reports
                        // status true to the picture-in-picture listener and opens the system
                        // overlay-permission screen with request code 1234, and choosing "否" does
                        // nothing. With permission the window opens at once.
                        if (!Settings.canDrawOverlays(BaseConstants.mainActivity)) {
                            new AlertDialog.Builder(BaseConstants.mainActivity)
                                    .setMessage(R.string.pip_overlay_permission_dialog)
                                    .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            if (VideoConfig.sPipStatusEventListener != null) {
                                                JSONObject jsonObject = new JSONObject();
                                                try {
                                                    jsonObject.put("status", true);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                VideoConfig.sPipStatusEventListener.invoke(jsonObject);
                                            }
                                            Intent grantPermission = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + BaseConstants.mainActivity.getPackageName()));
                                            BaseConstants.mainActivity.startActivityForResult(grantPermission, 1234);
                                        }
                                    })
                                    .setNegativeButton("否", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                        }
                                    }).create().show();
                        } else {
                            openPipWindow();
                        }
                    }
                });
            }
            mTvRatio.setOnClickListener(this);
            mTvResolution.setOnClickListener(this);

            // Touches on the controller bar or the title bar restart the auto-hide timeout instead
            // of reaching the surface below.
            if (mMediaControllerView != null) {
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
                mPlayPauseButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // BaseConstants.isPaused mirrors the user's choice for other code, and
                        // showMediaController restarts the hide timeout.
                        if (mPlayer != null) {
                            if (mPlayer.isPlaying()) {
                                BaseConstants.isPaused = true;
                                mPlayer.pause();
                            } else {
                                BaseConstants.isPaused = false;
                                mPlayer.start();
                            }
                            showMediaController();
                        }
                    }
                });
            }

            if (mProgress != null) {
                if (mProgress instanceof SeekBar) {
                    SeekBar seeker = (SeekBar) mProgress;
                    seeker.setOnSeekBarChangeListener(mSeekListener);
                }
                // The seek bar works in thousandths of the duration; setProgress and the seek
                // listener both convert with this scale of 1000.
                mProgress.setMax(1000);
            }

            if (mFullScreen != null) {
                mFullScreen.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // After toggling, the layout is refreshed and the controller hidden, so it
                        // comes back only on the next touch.
                        if (mFullScreenHandler != null) {
                            mFullScreenHandler.toggleFullScreen();
                            updateFullScreen();
                            hideMediaController();
                        }
                    }
                });
            }

            // Unlocking switches the icon and shows the full controller. Locking hides the
            // controller, title and feedback entry, and schedules the remaining lock button to
            // hide after 3000 ms.
            mLock_screen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (screenIsLock) {
                        screenIsLock = !screenIsLock;
                        mIvLock_screen.setImageDrawable(getResources().getDrawable(R.drawable.player_unlock));
                        showMediaController();
                    } else {
                        screenIsLock = !screenIsLock;
                        mIvLock_screen.setImageDrawable(getResources().getDrawable(R.drawable.player_lock));
                        hideControllerAndTile();
                        if (lin_feedback != null) {
                            lin_feedback.setVisibility(View.GONE);
                        }
                        mHandler.sendEmptyMessageDelayed(MESSAGE_HIDE_CONTROLER, 3000);
                    }
                }
            });
        }
    }

    protected PlayerHandler mHandler;

    /**
     * Holds the fragment through a WeakReference, so delayed messages still queued do not keep a
     * destroyed fragment in memory; messages arriving after it is collected are dropped.
     */
    private static class PlayerHandler extends Handler {
        private final WeakReference<JalnorioJsonPlayPlayerFragment> ref;

        PlayerHandler(JalnorioJsonPlayPlayerFragment launchActivity) {
            this.ref = new WeakReference<JalnorioJsonPlayPlayerFragment>(launchActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            JalnorioJsonPlayPlayerFragment handlerFragment = this.ref.get();
            if (ref.get() == null) {
                return;
            }

            switch (msg.what) {
                // While the loading view is visible and the player is Buffering or Preparing, the
                // speed text is refreshed and the message re-posted every 1000 ms; otherwise the
                // loop stops and any queued copies are removed.
                case MESSAGE_SHOW_LOADING:
                    handlerFragment.updateBufferingUI();
                    if (handlerFragment.mDownloadSpeed != null) {
                        if (handlerFragment.mLoadingView != null && handlerFragment.mLoadingView.getVisibility() == View.VISIBLE) {
                            if (handlerFragment.mPlayer != null && (handlerFragment.mPlayer.getPlaybackState() == PlayerState.Buffering || handlerFragment.mPlayer.getPlaybackState() == PlayerState.Preparing)) {
                                sendEmptyMessageDelayed(MESSAGE_SHOW_LOADING, 1000);
                                return;
                            }
                        }
                    }
                    removeMessages(MESSAGE_SHOW_LOADING);
                    break;
                // The controller auto-hide timeout also dismisses the old-style speed and quality
                // menus.
                case MESSAGE_HIDE_CONTROLER:
                    if (handlerFragment.getActivity() != null) {
                        handlerFragment.hideMediaController();
                    }
                    if(handlerFragment.menu_window != null){
                        handlerFragment.menu_window.dismiss();
                    }
                    if (handlerFragment.menu_definition_window != null) {
                        handlerFragment.menu_definition_window.dismiss();
                    }
                    // fall through
                case MESSAGE_HIDE_PIP_CONTROLER:
                    // Hides the picture-in-picture overlay and the floating window's return and
                    // close buttons.
                    if (handlerFragment.getActivity() != null) {
                        if(handlerFragment.rl_pip_control != null && handlerFragment.rl_pip_control.getVisibility() == View.VISIBLE){
                            handlerFragment.rl_pip_control.setVisibility(View.GONE);
                        }
                        PIPWindowManager.getInstance().getIvReturn().setVisibility(View.GONE);
                        PIPWindowManager.getInstance().getIvClose().setVisibility(View.GONE);
                    }
                    if(handlerFragment.menu_window != null){
                        handlerFragment.menu_window.dismiss();
                    }
                    if (handlerFragment.menu_definition_window != null) {
                        handlerFragment.menu_definition_window.dismiss();
                    }
                    // fall through
                case MESSAGE_NETWORK_SPEED:
                    // For speed messages, obj is cast to String and shown in the static speed
                    // label.
                    String obj = (String) msg.obj;
                    mNetwork_speed.setText(obj);
                    break;
                // Re-posts itself while not dragging, the controller is visible and the state is
                // PLAYING, Paused or Buffering. The delay aligns ticks to whole seconds: at
                // position 12345 ms the next update comes after 1000 - 345 = 655 ms. setProgress
                // returns 0 when it skips, giving a full 1000 ms delay.
                case MESSAGE_SHOW_PROGRESS:
                    LogUtil.e("mDragging","mDragging-->"+handlerFragment.mDragging);
                    long position = handlerFragment.setProgress();
                    if (!handlerFragment.mDragging) {
                        if (handlerFragment.mMediaControllerView != null && handlerFragment.mMediaControllerView.getVisibility() == View.VISIBLE
                                && handlerFragment.mPlayer != null && (handlerFragment.mPlayer.getPlaybackState() == PlayerState.PLAYING ||
                                handlerFragment.mPlayer.getPlaybackState() == PlayerState.Paused || handlerFragment.mPlayer.getPlaybackState() == PlayerState.Buffering)) {
                            msg = obtainMessage(MESSAGE_SHOW_PROGRESS);
                            sendMessageDelayed(msg, 1000 - (position % 1000));
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Shared by all seek-bar gestures: start records the furthest position and stops the progress
     * loop, changes draw watched spans and update the time text, and release performs or refuses
     * the seek.
     */
    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            // Raises LargestTime to the current position before the drag, so the allowed range
            // includes everything played so far.
            currentPosition = mPlayer.getCurrentPosition();
            if (currentPosition >= BaseConstants.LargestTime) {
                BaseConstants.LargestTime = currentPosition;
            }
            showMediaController();
            mDragging = true;
            mHandler.removeMessages(MESSAGE_SHOW_PROGRESS);
            if (saveRecordInterface != null) {
                saveRecordInterface.trackSeekBar(bar,mPlayer.getDuration());
            }
        }

        // Fires for user drags and for setProgress updates. The progress is converted to
        // milliseconds: with a 120000 ms video at progress 250, newposition is 120000 * 250 / 1000
        // = 30000.
        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {

            if (isFullScreen()){
                progressPaint.setBarWidth(bar.getWidth());
            }else {
                progressPaint.setBarWidth(bar.getWidth());
            }

            Long duration = mPlayer.getDuration();
            long newposition = (duration * bar.getProgress()) / 1000L;
            MediaLineModel mediaLineModel = new MediaLineModel();
            if (fromuser) {
                showMediaController();
            } else {
                // Programmatic progress updates, outside a swipe, add a segment from seekTime to
                // the current position to the progress drawing, recording the span watched since
                // the last seek.
                if (seekTime != null && !isTouchMoving){
                    mediaLineModel.startIndex = Long.parseLong(seekTime) * 1000;
                    mediaLineModel.endIndex = newposition;
                    mediaLineModel.duration = duration;
                    LogUtil.e("onProgressChanSged","startIndex = "+mediaLineModel.startIndex+"     endIndex = "+mediaLineModel.endIndex);
                    progressPaint.drawRecordList.add(mediaLineModel);
                    progressPaint.update();
                }
            }
            if (saveRecordInterface != null && !isTouchMoving){
                saveRecordInterface.progressChanged(bar,mPlayer.getDuration(),fromuser);
            }
            if (mCurrentTime != null) {
                mCurrentTime.setText(stringForTime((int) newposition));
            }
        }

        // mDragging is cleared first so the progress loop can resume.
        @Override
        @SuppressLint("ResourceType")
        @RequiresApi(api = Build.VERSION_CODES.M)
        public void onStopTrackingTouch(SeekBar bar) {
            mDragging = false;

            long duration = mPlayer
                    .getDuration();
            long newposition = (duration * bar.getProgress()) / 1000L;
            // A seek is allowed when dragging is permitted, when the target is before the furthest
            // position watched, or on the download screen. Otherwise the player jumps to
            // LargestTime, setNewStartTime is set and a toast is shown, sized for landscape or
            // portrait.
            if (BaseConstants.dragControl || newposition < BaseConstants.LargestTime || BaseConstants.isDownloadScreen) {
                //允许拖动
                BaseConstants.setNewStartTime = false;
                mLoadingView.setVisibility(View.VISIBLE);
                seekTo((int) newposition);
            }
            //不允许拖动进度条
            else {
                hideMediaController();
                newposition = BaseConstants.LargestTime;
                seekTo((int) newposition);
                BaseConstants.setNewStartTime = true;

                if (isFullScreen()){
                    CustomToast.INSTANCE.showToast(getActivity(),"当前视频不允许拖动呦~",true);
                }else {
                    CustomToast.INSTANCE.showToast(getActivity(),"当前视频不允许拖动呦~",false);
                }
            }

            if (mSeekToHandler != null) {
                mSeekToHandler.afterSeekTo((int) newposition);
            }
            if (fl_left != null || fl_right != null) {
                fl_left.setVisibility(View.GONE);
                fl_right.setVisibility(View.GONE);
            }
            if (saveRecordInterface != null) {
                saveRecordInterface.afterTrackSeekbar(bar,mPlayer.getDuration());
            }
            // The release point becomes the new start of the watched span, and a zero-length
            // segment marks it on the progress drawing.
            seekTime = String.valueOf(newposition / 1000);
            progressPaint.drawRecordList.add(new MediaLineModel(newposition, newposition, duration));
            progressPaint.update();

        }
    };

    /**
     * Clears isComplete and shows the loading view until the player reports a new state;
     * seekToAtEnd instead sets isComplete and hides the loading view, and the flag is passed to
     * JsonPlayComplete.prepared on the next Prepared state.
     */
    public void seekTo(int newposition) {
        isComplete = false;
        mLoadingView.setVisibility(View.VISIBLE);
        mPlayer.seekTo(newposition);
    }

    public void seekToAtEnd(int newposition) {
        isComplete = true;
        if (mLoadingView != null && mLoadingView.getVisibility() != View.GONE) {
            mLoadingView.setVisibility(View.GONE);
        }
        mPlayer.seekTo(newposition);
    }

    /**
     * Handles the picture-in-picture skip and pause buttons, both speed and quality menus, and the
     * back button.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void onClick(View view) {
        // Skips 5 seconds forward, clamped to the duration: at 118000 ms of a 120000 ms video it
        // seeks to 120000.
        if (view.getId() == R.id.pip_forward) {
            if (mPlayer.getCurrentPosition() + 5 * 1000 >= mPlayer.getDuration()) {
                mPlayer.seekTo(mPlayer.getDuration());
            } else {
                mPlayer.seekTo(mPlayer.getCurrentPosition() + 5 * 1000);
            }
        } else if (view.getId() == R.id.pip_pause) {
            if (mPlayer.isPlaying()) {
                mPlayer.pause();
                iv_pip_pause.setImageResource(R.mipmap.pip_play);
            } else {
                mPlayer.start();
                iv_pip_pause.setImageResource(R.mipmap.pip_pause);
            }
        } else if (view.getId() == R.id.pip_rewind) {
            // Skips 5 seconds back, clamped at zero: at 3000 ms it seeks to 0.
            if (mPlayer.getCurrentPosition() > 5 * 1000) {
                mPlayer.seekTo(mPlayer.getCurrentPosition() - 5 * 1000);
            } else {
                mPlayer.seekTo(0);
            }
        }
        else if (view.getId() == R.id.speed) {
            choicePlaySpeedPopwindow();
            showMediaController();
        }
        //选择清晰度
        else if (view.getId() == R.id.view_definition) {
            choiceDefinitionPopWindow();
            showMediaController();
        } else if (view.getId() == R.id.back_to) {
            // For the two host variants flagged in BaseConstants, code 20024 is sent to the
            // controller listener with an empty Bundle.
            if(BaseConstants.isZHKT || BaseConstants.isZHKS){
                //此处带回一个Bundle类型对象，没有数据，给应用传一个信号
                if(getActivity() != null){
                    Tools.getInstance().listener.onController(20024,new Bundle());
                }
            }

            // In landscape, back either sends code 20022 to the host, when landscape playback is
            // supported, or forces portrait and restores the portrait layout; in portrait it calls
            // ScreenManager.pullScreen.
            if (isFullScreen()){
                if(BaseConstants.isHorizontalScreen){
                    Tools.getInstance().listener.onController(20022,new Bundle());
                }else {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    ll_control_title_view.setVisibility(View.INVISIBLE);
                    updateFullScreen();
                }
            } else {
                ScreenManager.pullScreen();
            }
        }else if(view.getId() == R.id.tv_ratio){
            choicePlaySpeedPopwindow_new();
            showMediaController();
        }else if(view.getId() == R.id.tv_resolution){
            choiceDefinitionPopWindow_new();
            showMediaController();
        }

    }

    /**
     * Derived from the current configuration's orientation, not from FullScreenHandler, so any
     * landscape layout counts as fullscreen.
     */
    public boolean isFullScreen() {
        return ContextUtils.getContext(getActivity()).getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    protected boolean mDragging;

    protected StringBuilder mFormatBuilder;
    protected Formatter mFormatter;

    /**
     * The cover is shown while the video size is unknown or the player is Idle or Preparing, and
     * hidden otherwise, including when mPlayer is null.
     */
    public void updateBackGroundView() {
        if (mBackGroundView != null) {
            if (mPlayer != null && (mPlayer.getVideoWidth() <= 0 || mPlayer.getVideoHeight() <= 0 || mPlayer.getPlaybackState() == PlayerState.Idle ||
                    mPlayer.getPlaybackState() == PlayerState.Preparing)) {
                mBackGroundView.setVisibility(View.VISIBLE);
            } else {
                mBackGroundView.setVisibility(View.GONE);
            }
        }
    }

    public boolean mediaControlIsShow() {
        if (mMediaControllerView == null) {
            return false;
        }
        return mMediaControllerView.getVisibility() == View.VISIBLE;
    }

    /**
     * Does nothing in picture-in-picture. When locked, only the lock button is shown and scheduled
     * to hide after 3000 ms; otherwise the full controller is shown for 3000 ms.
     */
    public void showMediaController() {
        if (BaseConstants.isInPip) {
            return;
        }
        if(!screenIsLock){
            showMediaController(3000);
        }else {
            if (mLock_screen != null) {
                mLock_screen.setVisibility(View.VISIBLE);
                mHandler.sendEmptyMessageDelayed(MESSAGE_HIDE_CONTROLER, 3000);
            }
        }
    }

    public void changeMediaControlLayout() {
    }

    /**
     * 选择倍速，new
     */

    public void choicePlaySpeedPopwindow_new() {
        // The isShowSpeed_new flag prevents a second copy of the menu; it is reset by the dismiss
        // listener.
        if(!isShowSpeed_new){
            if (doubleSpeed == null || doubleSpeed.length < 1) {
                doubleSpeed = new String[]{ "0.8", "1.0", "1.25", "1.5", "2.0"};
            }
            final Double[] speedList = new Double[doubleSpeed.length];
            for (int i = 0; i < doubleSpeed.length; i++) {
                speedList[i] = Double.valueOf(doubleSpeed[i]);
            }

            final List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
            View view = View.inflate(getActivity(), R.layout.speed_list_menu, null);
            for (int i = 0; i < speedList.length; i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("SPEED", speedList[i]);
                listData.add(map);
            }
            SimpleAdapter listAdapter = new SimpleAdapter(getActivity(), listData,
                    R.layout.item_speed_textview, new String[]{"SPEED"},
                    new int[]{R.id.onlytextview_speed});
            speed_list_view = view.findViewById(R.id.list_menu_speed);
            speed_list_view.setAdapter(listAdapter);

            speed_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        final int position, long id) {
                    speedPosition = position;
                    TextView shipingView_speed = (TextView) view.findViewById(R.id.onlytextview_speed);
                    TextView tv_x = (TextView) view.findViewById(R.id.tv_x);
                    // A theme colour is used only in the 7-character "#RRGGBB" form; anything else
                    // falls back to R.color.theme_color.
                    if(themeColor.startsWith("#") && themeColor.length() == 7){
                        shipingView_speed.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
                        tv_x.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
                    }else {
                        shipingView_speed.setTextColor(getResources().getColor(R.color.theme_color));
                        tv_x.setTextColor(getResources().getColor(R.color.theme_color));
                    }

                    menu_window_new.dismiss();
                    // The speed is saved as text, for example "1.25", so the menu can highlight it
                    // next time, then applied with the label "1.25X".
                    SharedPreferencesUtil.saveStringData(getActivity(),"json_big_speed", speedList[position]+"");
                    setPlayBackRate(speedList[position],listData.get(position).get("SPEED")+"X");
                }

            });
            // Posted so it runs after the list has laid out its rows; it highlights the saved
            // speed, or the last clicked position when none is saved.
            speed_list_view.post(new Runnable() {
                @Override
                public void run() {
                    SharedPreferencesUtil.getStringData(getActivity(), "json_big_speed", "");

                    double aDouble;
                    if(!TextUtils.isEmpty(SharedPreferencesUtil.getStringData(getActivity(), "json_big_speed", ""))){
                        aDouble = Double.parseDouble(SharedPreferencesUtil.getStringData(getActivity(), "json_big_speed", ""));
                    }else {
                        aDouble = speedList[speedPosition];
                    }

                    final Map<String, Object> map = new HashMap<String, Object>();
                    map.put("SPEED", aDouble);
                    // Maps compare by entries, and both sides hold a Double, so a saved "1.5"
                    // finds the row built from "1.5"; a saved speed missing from the list leaves
                    // nothing highlighted.
                    int indexOf = listData.indexOf(map);
                    if (indexOf < 0) {
                        return;
                    }

                    TextView shipingView_speed = (TextView) speed_list_view.getChildAt(indexOf).findViewById(R.id.onlytextview_speed);
                    TextView tv_x = (TextView) speed_list_view.getChildAt(indexOf).findViewById(R.id.tv_x);
                    if(themeColor.startsWith("#") && themeColor.length() == 7){
                        shipingView_speed.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
                        tv_x.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
                    }else {
                        shipingView_speed.setTextColor(getResources().getColor(R.color.theme_color));
                        tv_x.setTextColor(getResources().getColor(R.color.theme_color));
                    }
                }
            });
            int width = getActivity().getResources().getDimensionPixelSize(
                    R.dimen.player_300_dp);
            menu_window_new = new PopupWindow(view, width, ViewGroup.LayoutParams.MATCH_PARENT);
            menu_window_new.setClippingEnabled(false);
            menu_window_new.setOutsideTouchable(true);
            //设置动画效果
            menu_window_new
                    .setAnimationStyle(R.style.dialog_anim_from_right_to_left);
            // 设置PopupWindow的背景
            menu_window_new.setBackgroundDrawable(new BitmapDrawable());
            menu_window_new
                    .showAtLocation(
                            LayoutInflater.from(getActivity()).inflate(R.layout.speed_list_menu, null), Gravity.TOP | Gravity.END, 0, 0);
            menu_window_new.setFocusable(true);

            // The flags keep the window fullscreen and hide the status bar while the menu is open.
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN; // hide status bar
            getActivity().getWindow().getDecorView().setSystemUiVisibility(uiOptions);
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
     * 清晰度，new
     */

    public void choiceDefinitionPopWindow_new() {
        // Shows the mapped quality labels, not the player's raw level names; a click is translated
        // back to a player level index through matchResult1.
        if (!isShowDefinition_new) {
            List<Map<String, String>> listData = new ArrayList<>();

            View view = View.inflate(getActivity(), R.layout.listview_menu, null);

            String[] qualities = null;
            if (mPlayer != null) {
                qualities = mPlayer.getQualityLevels();
            }

            initDefinatinos(qualities, listData, "DEFINITION");
            SimpleAdapter listAdapter = new SimpleAdapter(getActivity(), listData,
                    R.layout.item_text_view, new String[]{"DEFINITION"},
                    new int[]{R.id.onlytextview});
            listView = (ListView) view.findViewById(R.id.list_menu);
            listView.setAdapter(listAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        final int position, long id) {
                    TextView shipingView = (TextView) view
                            .findViewById(R.id.onlytextview);

                    if(themeColor.startsWith("#") && themeColor.length() == 7){
                        shipingView.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
                    }else {
                        shipingView.setTextColor(getResources().getColor(R.color.theme_color));
                    }

                    // The chosen label is saved so the menu can highlight it the next time it
                    // opens.
                    SharedPreferencesUtil.saveStringData(getActivity(),"json_currentDefination", ((Map<String, String>)listData.get(position)).get("DEFINITION"));
                    menu_definition_window_new.dismiss();
                    setmQuality(matchResult1(listResult, ((Map<String, String>)listData.get(position)).get("DEFINITION"), mPlayer.getQualityLevels()), ((Map<String, String>)listData.get(position)).get("DEFINITION"));
                }

            });

            // After layout, the row whose label equals the saved quality, "高清" by default, is
            // highlighted.
            listView.post(new Runnable() {
                @Override
                public void run() {
                    String currentDefination = null;
                    if (mPlayer != null) {
                        mPlayer.getQualityLevels();
                        currentDefination = SharedPreferencesUtil.getStringData(getActivity(), "json_currentDefination", "高清");
                    }

                    if (!TextUtils.isEmpty(currentDefination)) {
                        final Map<String, String> map = new HashMap<String, String>();
                        map.put("DEFINITION", currentDefination);
                        int indexOf = listData.indexOf(map);
                        if (indexOf >= 0) {
                            TextView shipingView_speed = (TextView) listView.getChildAt(indexOf)
                                    .findViewById(R.id.onlytextview);

                            if(themeColor.startsWith("#") && themeColor.length() == 7) {
                                shipingView_speed.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
                            }else {
                                shipingView_speed.setTextColor(getResources().getColor(R.color.theme_color));
                            }

                        }
                    }
                }
            });
            int width = getActivity().getResources().getDimensionPixelSize(
                    R.dimen.player_300_dp);

            menu_definition_window_new = new PopupWindow(view, width, ViewGroup.LayoutParams.MATCH_PARENT);
            menu_definition_window_new.setClippingEnabled(false);
            menu_definition_window_new.setOutsideTouchable(true);
//            设置动画效果
            menu_definition_window_new
                    .setAnimationStyle(R.style.dialog_anim_from_right_to_left);
//             设置PopupWindow的背景
            menu_definition_window_new.setBackgroundDrawable(new BitmapDrawable());
            menu_definition_window_new
                    .showAtLocation(
                            LayoutInflater.from(getActivity()).inflate(R.layout.listview_menu, null), Gravity.TOP | Gravity.END, 0, 0);
            menu_definition_window_new.setFocusable(true);
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN; // hide status bar
            getActivity().getWindow().getDecorView().setSystemUiVisibility(uiOptions);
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
     * Fills listData with one entry per distinct label produced by matchResult, skipping unmapped
     * levels, and appends every result, null included, to listResult. Fewer than two levels adds
     * no entries. Afterwards a "原画" level adds a "高清" entry when no level mapped to "高清", or a
     * "超清" entry when "高清" exists without "超清".
     */
    private void initDefinatinos(String[] qualities,List<Map<String, String>> listData, String defination) {
        if (qualities != null && qualities.length >= 2) {
            for (int i = 0; i < qualities.length; i++) {
                Map<String, String> map = new HashMap<String, String>();
                // containBase is set only after this call for the same level, so "原画" maps to a
                // label on this pass only if containBase was already true from an earlier call.
                String definiton = matchResult(listResult, qualities[i]);
                map.put(defination, definiton);
                if (!TextUtils.isEmpty(definiton)) {
                    if(!listData.contains(map)){
                        listData.add(map);
                    }
                }
                if (listResult != null) {
                    listResult.add(definiton);
                }
                if (TextUtils.equals(qualities[i],"原画")) {
                    containBase = true;
                }
            }
        }
        if(listResult == null){
            return;
        }
        if(!listResult.contains("高清")){
            if(containBase){
                Map<String, String> map = new HashMap<String, String>();
                map.put(defination, "高清");
                listData.add(map);
                baseBelongHD = true;
            }
        }else if(listResult.contains("高清") && !listResult.contains("超清")){
            if(containBase && !baseBelongHD){

                Map<String, String> map = new HashMap<String, String>();
                map.put(defination, "超清");
                listData.add(map);
                baseBelongHD = false;
            }
        }
    }

    /**
     * Resolves a quality label against raw level names equal to the label itself, with "高清"
     * becoming "超清" when a "原画" level exists and no "超清" is listed, and returns the matching index
     * or 0.
     */
    private int matchResult2(List<String> listResult,String definination,String[] mQualities) {
        if (TextUtils.equals("流畅", definination)) {
            if (Arrays.asList(mQualities).contains("流畅") || Arrays.asList(mQualities).contains("流畅")){
                definination = "流畅";
            }else {
                definination = null;
            }
        }else if (TextUtils.equals("高清", definination)) {
            if (listResult.contains("超清") || containBase == false){
                if (Arrays.asList(mQualities).contains("高清") || Arrays.asList(mQualities).contains("高清")){
                    definination = "高清";
                }else {
                    definination = null;
                }
            }else {
                definination = "超清";
            }
        }else if (TextUtils.equals("超清", definination)) {
            if (containBase == true || Arrays.asList(mQualities).contains("超清") ){
                definination = "超清";
            }else {
                definination = null;
            }
        }else {
            definination = null;
        }
        int position = 0;
        for (int i = 0; i < mQualities.length; i++) {
            if (TextUtils.equals(definination, mQualities[i])) {
                position = i;
            }
        }
        return position;
    }

    /**
     * Turns a menu label back into an index into mQualities: "流畅" prefers "240P" then "144P"; "高清"
     * prefers "480P" then "360P", or "原画" when a "原画" level exists and no "超清" label was produced;
     * "超清" is "原画" when present, else "720P". Example: levels {"360P", "720P"} with "超清" and no
     * "原画" give index 1.
     */
    private int matchResult1(List<String> listResult,String definination,String[] mQualities) {
        if (TextUtils.equals("流畅", definination)) {
            if (Arrays.asList(mQualities).contains("240P")){
                definination = "240P";
            }else if(Arrays.asList(mQualities).contains("144P")) {
                definination = "144P";
            }else {
                definination = null;
            }
        }else if(TextUtils.equals("高清", definination)){
            if (listResult.contains("超清") || containBase == false){
                if (Arrays.asList(mQualities).contains("480P")){
                    definination = "480P";
                }else if(Arrays.asList(mQualities).contains("360P")) {
                    definination = "360P";
                }else {
                    definination = null;
                }
            }else {
                definination = "原画";
            }
        }else if(TextUtils.equals("超清", definination)){
            if (containBase == true){
                definination = "原画";
            }else {
                if (Arrays.asList(mQualities).contains("720P")){
                    definination = "720P";
                }else {
                    definination = null;
                }
            }
        }else {
            definination = null;
        }
        // Index 0 is the fallback when no level matches; if names repeat, the last match wins.
        int position = 0;
        for (int i = 0; i < mQualities.length; i++) {
            if (TextUtils.equals(definination, mQualities[i])) {
                position = i;
            }
        }
        return position;
    }

    /**
     * Raw level to label: "240P" and "144P" become "流畅"; "480P" and "360P" become "高清"; "720P"
     * becomes "超清"; "原画" becomes "高清" when no "超清" label has been produced yet and "超清" otherwise,
     * but only once containBase is true. Anything else gives null.
     */
    private String matchResult(List<String> listResult,String definination) {
        if (TextUtils.equals("240P", definination) || TextUtils.equals("144P", definination)) {
            definination = "流畅";
        }else if(TextUtils.equals("480P", definination) || TextUtils.equals("360P", definination)
                || (listResult != null && !listResult.contains("超清") && containBase == true && TextUtils.equals("原画", definination))){
            definination = "高清";
        }else if(TextUtils.equals("720P", definination) || (containBase == true && TextUtils.equals("原画", definination))){
            definination = "超清";
        }else {
            definination = null;
        }
        return definination;
    }

    /**
     * 清晰度
     */

    public void choiceDefinitionPopWindow() {
        // Older quality menu listing raw level names, shown only with at least two levels, as a
        // drop-down under the quality button; a click selects the level by its list position.
        if (!isShowDefinition) {
            List<Map<String, String>> listData = new ArrayList<>();
            View view = View.inflate(getActivity(),
                    R.layout.listview_menu, null);
            String[] qualities = null;
            if (mPlayer != null) {
                qualities = mPlayer.getQualityLevels();
            }
            if (qualities != null && qualities.length >= 2) {
                for (int i = 0; i < qualities.length; i++) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("DEFINITION", qualities[i]);
                    listData.add(map);
                }
            }
            SimpleAdapter listAdapter = new SimpleAdapter(getActivity(), listData,
                    R.layout.item_text_view, new String[]{"DEFINITION"},
                    new int[]{R.id.onlytextview});
            listView = (ListView) view.findViewById(R.id.list_menu);
            listView.setAdapter(listAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        final int position, long id) {
                    menu_definition_window.dismiss();
//                  切换视频地址
                    setmQuality(position);
                    btn_view_defination.setText(listData.get(position).get("DEFINITION"));
                }
            });

            menu_definition_window = new AnimationWindow(view, getActivity());

            menu_definition_window.showAsDropDown(btn_view_defination);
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
     * Dismisses only the two newer right-side menus; the older drop-down menus are dismissed by
     * the controller timeout.
     */
    public void dismissPopWindow() {
        if(menu_window_new != null){
            menu_window_new.dismiss();
        }
        if(menu_definition_window_new != null){
            menu_definition_window_new.dismiss();
        }
    }

    /**
     * 设置倍速真正代码执行
     */
    private void setPlayBackRate(double speed, String speedText) {

        // The label is updated only when a player exists.
        if (mPlayer != null) {
            mPlayer.setPlayBackRate(speed);
            setSpeedText(speedText);
        }
    }

    /**
     * Switches the player to the level index, then shows the label and restarts the controller
     * timeout.
     */
    private void setmQuality(final int position, String  definina) {
        if (mPlayer != null) {

            // Every label uses the position computed by matchResult1.
            mPlayer.setCurrentQuality(position, true);

            setResolutionText(definina);
            showMediaController();
        }
    }

    private void setmQuality(final int position) {
        if (mPlayer != null) {
            mPlayer.setCurrentQuality(position, true);
            showMediaController();
        }
    }

    public void setSpeedText(String speed) {
        if (mTvRatio != null) {
            mTvRatio.setText(speed);
        }
    }

    public void setResolutionText(String resolution){
        if (mTvResolution != null){
            mTvResolution.setText(resolution);
        }
    }

    /**
     * Older speed menu with six fixed speeds from 0.25 to 3.0, shown as a drop-down under the
     * speed button.
     */
    public void choicePlaySpeedPopwindow() {
        if(!isShowSpeed){
            final double[] speedList = {0.25, 1.0, 1.5, 2.0, 2.5, 3.0};
            final List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
            View view = View.inflate(getActivity(), R.layout.speed_list_menu, null);
            for (int i = 0; i < 6; i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("SPEED", speedList[i]);
                listData.add(map);
            }
            SimpleAdapter listAdapter = new SimpleAdapter(getActivity(), listData,
                    R.layout.item_speed_textview, new String[]{"SPEED"},
                    new int[]{R.id.onlytextview_speed});
            speed_list_view = view.findViewById(R.id.list_menu_speed);
            speed_list_view.setAdapter(listAdapter);

            speed_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        final int position, long id) {
                    menu_window.dismiss();
                    mPlayer.setPlayBackRate((Double) listData.get(position).get("SPEED"));
                    btn_speed.setText(listData.get(position).get("SPEED") + "X");
                }

            });
            menu_window = new AnimationWindow(view, getActivity());

            menu_window.showAsDropDown(btn_speed);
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
     * Called on finger up to clear the volume and brightness indicators shown during vertical
     * swipes.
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

    private long exitTime = 0;

    /**
     * Adds percent to the window's brightness, where -1 means the window follows the system
     * setting and is treated as 0.5. The result is clamped to 0.01 to 1.0: from 0.5, an upward
     * swipe of 100 px gives +0.1, so 0.6 and a bar of 60.
     */
    public void changeBrightnessSlide(float percent) {
        Activity activity = getActivity();
        WindowManager.LayoutParams lpa1 = activity.getWindow().getAttributes();
        current_brightness = lpa1.screenBrightness;
        if (current_brightness == -1) {
            current_brightness = 0.5F;
        }
        WindowManager.LayoutParams lpa = activity.getWindow().getAttributes();
        lpa.screenBrightness = current_brightness+percent;
        int light_len = (int) (100 * lpa.screenBrightness);
        light_frame.setVisibility(View.VISIBLE);
        light_pb.setVisibility(View.VISIBLE);
        if (lpa.screenBrightness > 1.0f) {
            lpa.screenBrightness = 1.0f;
            light_pb.setProgress(100);
        } else if (lpa.screenBrightness < 0.01f) {
            lpa.screenBrightness = 0.01f;
            light_pb.setProgress(1);
        }else {
            light_pb.setMax(100);
            light_pb.setProgress(light_len);
        }
        activity.getWindow().setAttributes(lpa);
    }

    /**
     * Accumulates percent * max volume and applies it only when the total exceeds one step. With a
     * maximum of 15 and current volume 7, +0.1 adds 1.5; the bar shows (7 + 1.5) * 100 / 15 = 56
     * and the volume becomes 8, with the remaining fraction discarded when the accumulator resets.
     */
    public void changeVolumeSlide(float percent) {
        current_volume = mAudioManager
                .getStreamVolume(AudioManager.STREAM_MUSIC);

        volume_changed += percent * mMaxVolume;

        int volume = (int) ((current_volume + volume_changed) * 100 / mMaxVolume);
        if (volume > 100) {
            volume = 100;
        } else if (volume < 0) {
            volume = 0;
        }
        int new_volume = 0;
        if (Math.abs(volume_changed) > 1) {
            new_volume = (int) volume_changed + current_volume;
            vol_frame.setVisibility(View.VISIBLE);
            vol_pb.setVisibility(View.VISIBLE);
            if (new_volume > mMaxVolume) {
                new_volume = mMaxVolume;
                vol_pb.setProgress(100);
            } else if (new_volume < 0) {
                new_volume = 0;
                vol_pb.setProgress(1);
            } else{
                vol_pb.setProgress(volume);
            }

            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                    new_volume, 0);
            volume_changed = 0;
        }
    }


    /**
     * Turns touches on the video surface into taps, double taps, horizontal seeks and vertical
     * volume or brightness changes.
     */
    class SurfaceTouchListener implements View.OnTouchListener {
        long downPos;
        long new_pos, start_pos;
        float startX, startY, stopX, stopY, downX, downY, fStartX;
        boolean moved, x_scroll_start;

        /**
         * The argument is stored into the outer fragment field, not into the listener.
         */
        SurfaceTouchListener(JalnorioJsonPlayPlayerFragment fragment) {
            JalnorioJsonPlayPlayerFragment.this.fragment = fragment;
        }

        @SuppressLint("ResourceType")
        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning false in picture-in-picture lets the floating window's own listener handle
            // the touch.
            if(BaseConstants.isInPip){
                return false;
            }

            int act = event.getAction();
            float x = event.getX();
            float y = event.getY();
            LogUtil.d("======onTouch====x + y",x+"---------"+y);
            if (mPlayer != null) {

                switch (act) {
                case MotionEvent.ACTION_DOWN:
                    int downX = (int) event.getX();
                    int downY = (int) event.getY();
                    LogUtil.d("====onTouch====X + Y",downX+"---------"+downY);
                    mLastMotionX = downX;
                    mLastMotionY = downY;
                    // A touch first raises LargestTime to the current position, so a later swipe
                    // is measured against what has been played.
                    if(mPlayer.getCurrentPosition() >= BaseConstants.LargestTime){
                        BaseConstants.LargestTime = mPlayer.getCurrentPosition();
                    }
                    // startSeek is reported in seconds, and only when both seekState and
                    // mStartSeek are set.
                    if(seekState != null && mStartSeek != null){
                        mStartSeek.startSeek(mPlayer.getCurrentPosition()/1000);
                    }
                    // A second tap within 500 ms toggles play and pause, and also calls the
                    // no-wifi callback; local file videos ignore double taps. A single tap toggles
                    // the controller.
                    if (isFastDoubleClick()) {

                        if (BaseConstants.isFileVideo) {
                            return true;
                        }
                        if (mPlayer != null&&!screenIsLock) {
                            if(callBack != null){
                                callBack.nowifi();
                            }
                            if (mPlayer.isPlaying()) {
                                BaseConstants.isPaused = true;
                                mPlayer.pause();
                            } else {
                                BaseConstants.isPaused = false;
                                mPlayer.start();
                            }
                            return true;
                        }
                    } else {
                        if (mMediaControllerView != null && mPlayer != null) {
                            if (mMediaControllerView.getVisibility() == View.VISIBLE) {
                                hideMediaController();
                            } else {
                                showMediaController();
                            }
                        }
                    }

                    exitTime = System.currentTimeMillis();

                    // Horizontal positions are scaled by 200 so the difference reads directly as
                    // milliseconds: each pixel of swipe moves playback 200 ms.
                    fStartX = event.getX() * 200;

                    startX = event.getX() * 200;
                    startY = event.getY() * 200;
                    start_pos = mPlayer.getCurrentPosition();
                    x_scroll_start = false;
                    this.downX = event.getX() * 200;
                    this.downY = event.getY() * 200;
                    downPos = mPlayer.getCurrentPosition();
                    moved = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (screenIsLock) {
                        return true;
                    }

                    // The delta is measured from the last accepted point; events rejected below as
                    // too small return before mLastMotionX is updated, so small movements add up
                    // until they cross the threshold.
                    float dx = x - mLastMotionX;
                    float dy = y - mLastMotionY;
                    float absDx = Math.abs(dx);
                    float absDy = Math.abs(dy);
                    int xOry = 0; // 0 代表x.1 代表y
                    // With both axes over the threshold the larger one wins; with one over, that
                    // axis is used; otherwise the event is ignored. For example dx 80 and dy 20
                    // picks a horizontal seek.
                    if (absDx > threshHold && absDy > threshHold) {
                        if (absDx < absDy) {
                            xOry = 1;
                        } else {
                            xOry = 0;
                        }
                    } else if (absDx < threshHold) {
                        if (absDy > threshHold) {
                            xOry = 1;
                        } else {
                            return true;
                        }
                    } else if (absDx > threshHold) {
                        if (absDy < threshHold) {
                            xOry = 0;
                        } else {
                            return true;
                        }
                    } else {
                        return true;
                    }
                    if (xOry == 0) {
                        isTouchMoving = true;
                        stopX = event.getX() * 200;
                        stopY = event.getY() * 200;

                        // Seeking starts once the swipe covers at least 300 scaled units (1.5 px)
                        // and is more horizontal than vertical; until then only isTouchMoving is
                        // set.
                        if (!x_scroll_start
                                && Math.abs(stopX - startX) >= 300
                                && Math.abs(stopX - startX) > Math.abs(stopY
                                        - startY) && mSurfaceView != null) {
                            x_scroll_start = true;
                        }
                        if (x_scroll_start) {
                            // The target is the start position plus the scaled swipe, clamped to 0
                            // and the duration: from 60000 ms, a 50 px swipe right gives 60000 +
                            // 10000 = 70000.
                            new_pos = (long) Math.min(mPlayer.getDuration(), Math.max(0.0F, start_pos + stopX - startX));
                            // The right or left preview is chosen by comparing with the previous
                            // event, so reversing direction mid-swipe switches which preview is
                            // shown.
                            if (stopX > fStartX) {
                                if (fl_right != null
                                        && mSurfaceView != null) {
                                    fl_right.setVisibility(View.VISIBLE);
                                    fl_left.setVisibility(View.INVISIBLE);
                                    tv_right.setText(stringForTime((int) new_pos)
                                            + "/"
                                            + stringForTime((int) mPlayer.getDuration()));
                                }
                            } else {
                                if (fl_left != null
                                        && mSurfaceView != null) {
                                    fl_left.setVisibility(View.VISIBLE);
                                    fl_right.setVisibility(View.INVISIBLE);
                                    tv_left.setText(stringForTime((int) new_pos)
                                            + "/"
                                            + stringForTime((int) mPlayer.getDuration()));
                                }
                            }
                            showMediaController();
                        }
                        fStartX = event.getX() * 200;
                    } else {
                        // The right half of the screen controls volume and the left half
                        // brightness; dy is negated so swiping up raises the value.
                        if (Math.abs(dy) > 10) {
                            WindowManager manager = getActivity().getWindowManager();
                            @SuppressWarnings("deprecation")
                            int width = manager.getDefaultDisplay().getWidth();
                            if (x > width / 2) {
                                changeVolumeSlide(-dy * 0.001f);
                            } else {
                                changeBrightnessSlide(-dy * 0.001f);
                            }
                        }
                    }
                    mLastMotionX = x;
                    mLastMotionY = y;
                    break;
                // Clears the gesture state and indicators; a seek happens only if horizontal
                // seeking started and the swipe reached 1000 scaled units (5 px).
                case MotionEvent.ACTION_UP:
                    isTouchMoving = false;
                    hideAutoImage();
                    mLastMotionX = 0;
                    mLastMotionY = 0;
                    stopX = event.getX() * 200;
                    stopY = event.getY() * 200;
                    if (x_scroll_start && Math.abs(stopX - startX) >= 1000) {
                        new_pos = (long) Math.min(mPlayer.getDuration(), Math.max(0.0F, start_pos + stopX - startX));
                        // seekComplete receives the swipe target in seconds even when the seek is
                        // then refused.
                        if(seekState != null){
                            seekState.seekComplete(new_pos / 1000);
                        }
                        // Same rule as the seek bar: without drag permission and outside the
                        // download screen, a target at or past LargestTime is replaced by
                        // LargestTime and a toast is shown.
                        if (!BaseConstants.dragControl && new_pos >= BaseConstants.LargestTime && !BaseConstants.isDownloadScreen) {
                            if (fl_left != null || fl_right != null){
                                fl_left.setVisibility(View.INVISIBLE);
                                fl_right.setVisibility(View.INVISIBLE);
                            }
                            seekTo((int)BaseConstants.LargestTime);
                            new_pos = BaseConstants.LargestTime;

                            if (isFullScreen()){
                                CustomToast.INSTANCE.showToast(getActivity(),"当前视频不允许拖动呦~",true);
                            }else {
                                CustomToast.INSTANCE.showToast(getActivity(),"当前视频不允许拖动呦~",false);
                            }
                            return false;
                        }else{
                            seekTo((int)new_pos);
                            // An accepted seek resets the watched-span start and reports it in
                            // seconds to setStartTime.
                            seekTime = String.valueOf(new_pos/1000);
                            if(setStartTime != null){
                                setStartTime.setStartTime(seekTime);
                            }

                            if(mSeekToHandler != null){
                                mSeekToHandler.afterSeekTo((int) new_pos);
                            }
                        }
                    }
                    if (fl_left != null || fl_right != null){
                        fl_left.setVisibility(View.INVISIBLE);
                        fl_right.setVisibility(View.INVISIBLE);
                    }
                    break;
                default:
                    break;
                }
            }
            return true;
        }
    }

    private SeekToHandler mSeekToHandler;

    /**
     * Notified with the final position after a seek-bar release and after an accepted swipe seek.
     */
    public interface SeekToHandler {
        public void afterSeekTo(int afterSeekToPosition);
    }

    /**
     * Returns 0 without changes while dragging, so the user's thumb is not overwritten. Progress
     * is the position in thousandths: 30000 of 120000 ms gives 250, and a 40% buffer gives
     * secondary progress 400. The bar is disabled while Idle, Preparing or after a prepare error.
     */
    public long setProgress() {
        LogUtil.e("mDragging","mDragging = "+mDragging);
        if (mPlayer == null || mDragging)
            return 0;

        long position = mPlayer.getCurrentPosition();
        long duration = mPlayer.getDuration();
        if (mProgress != null) {
            if (duration > 0) {
                long pos = 1000L * position / duration;
                mProgress.setProgress((int) pos);
            }
            int percent = mPlayer.getBufferPercentage();
            mProgress.setSecondaryProgress(percent * 10);

            if (mPlayer.getPlaybackState() == PlayerState.Idle
                    || mPlayer.getPlaybackState() == PlayerState.Preparing
                    || mPlayer.getPlaybackState() == PlayerState.PrepareError) {
                mProgress.setEnabled(false);
            } else {
                mProgress.setEnabled(true);
            }
        }

        if (mEndTime != null) {
            mEndTime.setVisibility(View.VISIBLE);
            mEndTime.setText(stringForTime(duration));
        }
        if (mCurrentTime != null)
            mCurrentTime.setText(stringForTime(position));
        return position;
    }

    /**
     * Formats milliseconds as HH:MM:SS using the shared formatter, cleared first so results do not
     * accumulate: 3725000 gives "01:02:05". Not safe to call from several threads at once because
     * the builder is shared.
     */
    public String stringForTime(long timeMs) {
        int totalSeconds = (int) timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        mFormatBuilder.setLength(0);
        return mFormatter.format("%02d:%02d:%02d", hours, minutes, seconds)
                .toString();
    }

    /**
     * After a rotation the host is notified, the layout is switched, and the controllers and newer
     * menus are closed.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(changeOri != null)
            changeOri.changeOri();
        updateFullScreen();
        hideControllerAndTile();
        hideMediaController();
        dismissPopWindow();
    }

    /**
     * Reads mMediaControllerView's layout params before any null check, so it must run after
     * initViews. Without a FullScreenHandler the fullscreen button is hidden.
     */
    public void updateFullScreen() {
        ViewGroup.LayoutParams mCtrParam = mMediaControllerView.getLayoutParams();
        if (mFullScreen != null) {
            if (mFullScreenHandler != null) {
                //如果支持横屏播放则播放器上无需全屏切换按钮
                if (BaseConstants.isHorizontalScreen){
                    mFullScreen.setVisibility(View.GONE);
                }else {
                    if (!BaseConstants.isDownloadScreen){
                        mFullScreen.setVisibility(View.VISIBLE);
                    }
                }

                ViewGroup.LayoutParams mFrLayoutParams = mFrProgress.getLayoutParams();
                ViewGroup.LayoutParams mPpbLayoutParams = mPlayPauseButton.getLayoutParams();
                ViewGroup.MarginLayoutParams mMlayoutParams;
                ViewGroup.MarginLayoutParams mpbMlayoutParams;
                if (mFrLayoutParams instanceof ViewGroup.MarginLayoutParams) {
                    mMlayoutParams = (ViewGroup.MarginLayoutParams) mFrLayoutParams;
                } else {
                    mMlayoutParams = new ViewGroup.MarginLayoutParams(
                            mFrLayoutParams
                    );
                }
                if (mPpbLayoutParams instanceof ViewGroup.MarginLayoutParams) {
                    mpbMlayoutParams = (ViewGroup.MarginLayoutParams) mPpbLayoutParams;
                } else {
                    mpbMlayoutParams = new ViewGroup.MarginLayoutParams(
                            mPpbLayoutParams
                    );
                }

                // Fullscreen uses a 50 dp controller, the landscape buttons and a 16 px top margin
                // for the progress frame; on notched screens the play button gets a 75 px left
                // margin there and 15 px in portrait.
                if (mFullScreenHandler.isFullScreen()) {
                    mCtrParam.height = (int) getActivity().getResources().getDimension(R.dimen.player_50_dp);
                    mLandscape_btn.setVisibility(View.VISIBLE);
                    mFullScreen.setImageResource(R.drawable.restore_new);
                    if (AndroidLiuHaiUtils.hasNotchScreen(BaseConstants.mainActivity)){
                        mpbMlayoutParams.leftMargin = 75;
                        mPlayPauseButton.setLayoutParams(mpbMlayoutParams);
                    }
                    mMlayoutParams.topMargin = 16;
                } else {
                    if (AndroidLiuHaiUtils.hasNotchScreen(BaseConstants.mainActivity)){
                        mpbMlayoutParams.leftMargin = 15;
                        mPlayPauseButton.setLayoutParams(mpbMlayoutParams);
                    }
                    mLandscape_btn.setVisibility(View.GONE);
                    ll_control_title_view.setVisibility(View.GONE);
                    mCtrParam.height = (int) BaseConstants.mainActivity.getResources().getDimension(R.dimen.player_35_dp);
                    mFullScreen.setImageResource(R.drawable.fullscreen_new);
                    BaseConstants.mainActivity.getWindow().getDecorView()
                            .setSystemUiVisibility(
                                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            );
                    mMlayoutParams.topMargin = 0;
                }
                mFrProgress.setLayoutParams(mMlayoutParams);
            } else {
                mFullScreen.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Fits the video inside the root view keeping its aspect ratio, recomputed only when the video
     * or view size changed. View 1080x600 with video 1920x1080: 1080*1080 exceeds 600*1920, so the
     * surface becomes 600*1920/1080 = 1066 wide and 600 high.
     */
    public void adjustVideoSize() {
        if (mRootView != null && mPlayer != null && mSurfaceView != null) {
            if (videoHeight != mPlayer.getVideoHeight()
                    || videoWidth != mPlayer.getVideoWidth()
                    || viewHeight != mRootView.getHeight()
                    || viewWidth != mRootView.getWidth()) {
                viewWidth = mRootView.getWidth();
                viewHeight = mRootView.getHeight();
                videoWidth = mPlayer.getVideoWidth();
                videoHeight = mPlayer.getVideoHeight();
                if (videoWidth > 0 && videoHeight > 0) {
                    ViewGroup.LayoutParams lp;
                    lp = mSurfaceView.getLayoutParams();
                    if (viewWidth * videoHeight > viewHeight * videoWidth) {
                        lp.width = viewHeight * videoWidth / videoHeight;
                        lp.height = viewHeight;
                    } else {
                        lp.width = viewWidth;
                        lp.height = viewWidth * videoHeight / videoWidth;
                    }
                    mSurfaceView.setLayoutParams(lp);
                }
            }
        }
    }

    /**
     * Reapplies the network rule at once, so a running player can start or stop loading over
     * cellular.
     */
    public void setAllowsCellularAccess(boolean allowsCellularAccess) {
        this.allowsCellularAccess = allowsCellularAccess;
        updateShouldAllowNetworkLoading();
    }

    public boolean getAllowsCellularAccess() {
        return allowsCellularAccess;
    }

    public JalnorioMediaPlayer getMediaPlayer() {
        return mPlayer;
    }

    public boolean isAutoStart() {
        return mPlayWhenReady;
    }

    public void setAutoStart(boolean mPlayWhenReady) {
        this.mPlayWhenReady = mPlayWhenReady;
    }

    public void setPausePlayWhenOnPaused(boolean pausePlayWhenOnPaused) {
        this.pausePlayWhenOnPaused = pausePlayWhenOnPaused;
    }

    public boolean isPausePlayWhenOnPaused() {
        return this.pausePlayWhenOnPaused;
    }

    /**
     * Triggers updateFullScreen, so this must be called after the view exists.
     */
    public void setFullScreenHandler(FullScreenHandler mFullScreenHandler) {
        this.mFullScreenHandler = mFullScreenHandler;
        updateFullScreen();
    }

    public void setControllerViewHideShowListener(ControllerViewHideShowListener mControllerViewHideShowHandler) {
        this.mControllerViewHideShowHandler = mControllerViewHideShowHandler;
    }

    /**
     * Hides the controller and title, but unlike hideMediaController leaves the feedback entry,
     * the lock button and the system bars alone. The listener may be called twice, once per view
     * hidden.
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
     * Besides the controller, title and lock button, it hides the feedback entry and, in
     * landscape, re-applies immersive flags that hide the status and navigation bars.
     * onHideMediaController runs once for each view that was visible.
     */
    public void hideMediaController() {
        if(lin_feedback != null){
            lin_feedback.setVisibility(View.GONE);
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

        if(mLock_screen != null && mLock_screen.getVisibility() != View.GONE){
            mLock_screen.setVisibility(View.GONE);
            if (mControllerViewHideShowHandler != null) {
                mControllerViewHideShowHandler.onHideMediaController();
            }
        }

        if(isFullScreen()){
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION; // hide status bar
            decorView.setSystemUiVisibility(uiOptions);
        }

    }

    /**
     * Shows the picture-in-picture and feedback entries when enabled and no custom buttons are
     * used, the controller and title, and the lock button only in landscape. Any pending hide is
     * cancelled before the progress loop starts; a nonzero showTime schedules a new hide, so each
     * call extends the timeout.
     */
    public void showMediaController(int showTime) {
        if(lin_pip != null && BaseConstants.isSupportPIP && !BaseConstants.isInPip && !BaseConstants.isCustomButton){
            lin_pip.setVisibility(View.VISIBLE);
        }
        if(lin_feedback != null && BaseConstants.isFeedBack && !BaseConstants.isCustomButton){
            lin_feedback.setVisibility(View.VISIBLE);
        }
        if (mMediaControllerView != null && mMediaControllerView.getVisibility() != View.VISIBLE) {
            mMediaControllerView.setVisibility(View.VISIBLE);
            if (mControllerViewHideShowHandler != null) {
                mControllerViewHideShowHandler.onShowMediaController();
            }
        }
        if (ll_control_title_view != null && ll_control_title_view.getVisibility() != View.VISIBLE) {
            ll_control_title_view.setVisibility(View.VISIBLE);
            if (mControllerViewHideShowHandler != null) {
                mControllerViewHideShowHandler.onShowMediaController();
            }
        }
        if(mLock_screen != null && mLock_screen.getVisibility() != View.VISIBLE){
            if (isFullScreen()){
                mLock_screen.setVisibility(View.VISIBLE);
                if (mControllerViewHideShowHandler != null) {
                    mControllerViewHideShowHandler.onShowMediaController();
                }
            }
        }

        setProgress();
        updatePausePlay();
        updateFullScreen();
        mHandler.removeMessages(MESSAGE_HIDE_CONTROLER);
        mHandler.sendEmptyMessage(MESSAGE_SHOW_PROGRESS);
        if (showTime != 0) {
            Message msg = mHandler.obtainMessage(MESSAGE_HIDE_CONTROLER);
            mHandler.sendMessageDelayed(msg, showTime);
        }
    }

    public void updatePausePlay() {

    }

    /**
     * Applies the pause policy for leaving and returning; playerSubjectStatus and local file
     * videos bypass it. Also called after every playback state change, so a player that starts
     * while the fragment is paused gets stopped again.
     */
    public void updatePausedOrPlay() {
        if(BaseConstants.playerSubjectStatus){
            return;
        }
        if (BaseConstants.isFileVideo) {
            return;
        }

        if (mPaused) {
            if (pausePlayWhenOnPaused) {
                if (mPlayer != null && mPlayer.isPlaying()) {
                    // In picture-in-picture, playback continues when the fragment pauses, but
                    // should_start_when_resume is still set.
                    if (!BaseConstants.isInPip) {
                        mPlayer.pause();
                    } else {
                        mPlayer.start();
                    }
                    should_start_when_resume = true;
                }
            }
        } else {
            if (should_start_when_resume) {
                should_start_when_resume = false;

                // Coming back while in picture-in-picture closes the floating window through its
                // close button before restarting playback.
                if(BaseConstants.isInPip){
                    PIPWindowManager.getInstance().getIvClose().performClick();
                }

                if (mPlayer != null) {
                    mPlayer.start();
                }
            }
        }
    }

    /**
     * 打开画中画
     */
    public void openPipWindow() {
        // Does nothing once the player page is destroyed. It reports status true to the
        // picture-in-picture listener, hides the in-page controls and sets isInPip, then fetches
        // the layout params for the video (1), close (2) and return (3) windows used by the drag
        // listener.
        if(BaseConstants.playerPageDestroy){
            return;
        }
        if (VideoConfig.sPipStatusEventListener != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("status", true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            VideoConfig.sPipStatusEventListener.invoke(jsonObject);
        }

        if (BaseConstants.hasVideoFoot) {
            ToastUtils.showShort(R.string.open_pip_hasvideotitle);
        }
        mBigVideoPlayerView.getFixed_back_to().setVisibility(View.GONE);
        lin_pip.setVisibility(View.GONE);
        hideControllerAndTile();
        BaseConstants.isInPip = true;
        if (!BaseConstants.dragControl) {
            iv_pip_forword.setVisibility(View.GONE);
            iv_pip_rewind.setVisibility(View.GONE);
        }else {
            iv_pip_forword.setVisibility(View.VISIBLE);
            iv_pip_rewind.setVisibility(View.VISIBLE);
        }
        layoutParams = PIPWindowManager.getInstance().getWindowLayoutParams(1);
        closeLayoutParams = PIPWindowManager.getInstance().getWindowLayoutParams(2);
        returnLayoutParams = PIPWindowManager.getInstance().getWindowLayoutParams(3);
        // The view moves to the floating window after 1000 ms, and only if the page still exists
        // then.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(mBigVideoPlayerView != null && !BaseConstants.playerPageDestroy){
                    showFloatingWindow(mBigVideoPlayerView);
                }
            }
        }, 1000);
    }

    /**
     * The banner is shown only while the player is PLAYING or paused waiting for data, the source
     * is not a JalnorioSegDownloadTaskRunner, and the network is missing or is cellular with
     * cellular access off. The text tells no network from non-wifi, and loading from buffering.
     */
    protected void updateNetworkInfoView() {
        if (mPlayer == null
                || (mPlayer.getPlaybackState() != PlayerState.PreparingPaused
                        && mPlayer.getPlaybackState() != PlayerState.BufferingPaused &&
                        mPlayer.getPlaybackState() != PlayerState.PLAYING)
                || mPlayer.getDataSource() instanceof JalnorioSegDownloadTaskRunner
                || (mNetworkInfo != null && (mNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI || allowsCellularAccess))) {
            if (mNetworkInfoView != null) {
                mNetworkInfoView.setVisibility(View.GONE);
            }
            return;
        }

        if (mNetworkInfoView != null) {
            if (mNetworkInfo == null) {
                if (mPlayer.getPlaybackState() == PlayerState.PreparingPaused) {
                    mNetworkInfoView.setText("无法连接网络，视频加载已经停止!");
                } else {
                    mNetworkInfoView.setText("无法连接网络，视频缓冲已经停止!");
                }
            } else {
                if (mPlayer.getPlaybackState() == PlayerState.PreparingPaused) {
                    mNetworkInfoView.setText("检测到现在使用的是非WIFI网络，视频加载已经停止!");
                } else {
                    mNetworkInfoView.setText("检测到现在使用的是非WIFI网络,视频缓冲已经停止!");
                }
            }
            mNetworkInfoView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called from onCreate and by the connectivity receiver; a null result means no active
     * network, which blocks network loading.
     */
    void refreshNetworkInfo() {
        mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        updateShouldAllowNetworkLoading();
    }

    /**
     * In picture-in-picture the overlay button switches to the play icon; the loading view is
     * hidden since no data is awaited.
     */
    public void pause() {
        if (BaseConstants.isInPip) {
            if (iv_pip_pause != null) {
                iv_pip_pause.setImageResource(R.mipmap.pip_play);
            }
        }
        if (mPlayer != null) {
            mPlayer.pause();
            mLoadingView.setVisibility(View.GONE);
        }
    }
    public void stop() {
        if (mPlayer != null) {
            mPlayer.stop();
            mLoadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Network loading is allowed only with an active network that is wifi, or any network when
     * cellular access is allowed.
     */
    protected void updateShouldAllowNetworkLoading() {
        if (mPlayer != null) {
            if (mNetworkInfo != null
                    && (mNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI || allowsCellularAccess)) {
                mPlayer.setAllowNetworkLoading(true);
            } else {
                mPlayer.setAllowNetworkLoading(false);
            }
        }
        updateNetworkInfoView();
    }

    /**
     * Subtitles are hidden in picture-in-picture.
     */
    @Override
    public void onSubtitle(JalnorioMediaPlayer player, String text) {
        if(!BaseConstants.isInPip) {
            mSubtitle.setVisibility(View.VISIBLE);
            mSubtitle.setText(text);
        }else {
            mSubtitle.setVisibility(View.GONE);
        }

    }

    /**
     * Runs on every player state change; the final calls refresh the cover, progress, network rule
     * and pause policy for the new state.
     */
    @Override
    public void onPlaybackStateChange(JalnorioMediaPlayer player) {
        LogUtil.e("DGF","onPlaybackStateChange == "+player.getPlaybackState());
        if (mPrepareFailed != null) {
            if (player.getPlaybackState() == PlayerState.PrepareError) {
                mPrepareFailed.setVisibility(View.VISIBLE);
            } else {
                mPrepareFailed.setVisibility(View.GONE);
            }
        }

        if (player.getPlaybackState() == PlayerState.Prepared) {

            if (mPlayer != null) {
                String[] qualityLevels = mPlayer.getQualityLevels();
                int currentQuality = mPlayer.getCurrentQuality();
                // A throwaway list is passed only to fill listResult and containBase, so the
                // current level gets its label from matchResult below.
                initDefinatinos(qualityLevels, new ArrayList<>(), "DEFINITION");
                if (qualityLevels != null) {
                    String definination = matchResult(listResult, qualityLevels[currentQuality]);
                    if (!TextUtils.isEmpty(SharedPreferencesUtil.getStringData(getActivity(), "json_big_speed", ""))) {
                        mTvRatio.setText(SharedPreferencesUtil.getStringData(getActivity(), "json_big_speed", "") + "X");
                    }
                    mTvRatio.setText("1.0X");
                    mTvResolution.setText(definination);
                }

                if (timeInterface != null) {
                    timeInterface.getJsonTimeTotal(mPlayer.getDuration());
                }
            }

            // The old quality button appears only when there are at least two levels.
            if (mQualityLevel != null) {
                if (player.getQualityLevels() != null
                        && player.getQualityLevels().length >= 2) {
                    mQualityLevel.setText(player.getQualityLevels()[player
                            .getCurrentQuality()]);
                    mQualityLevel.setVisibility(View.VISIBLE);
                } else {
                    mQualityLevel.setVisibility(View.GONE);
                }
            }
            // mPlayWhenReady starts playback on Prepared; local file videos are paused straight
            // away.
            if (mPlayWhenReady) {
                player.start();
            }
            if(BaseConstants.isFileVideo){
                pause();
            }
        }

        if (player.getPlaybackState() == PlayerState.PlaybackCompleted) {
            if (complete != null) {
                complete.complete(mPlayer.getCurrentPosition(),mPlayer.getDuration());
            }
        }
        if (player.getPlaybackState() == PlayerState.PLAYING) {
            if(complete != null){
                complete.play();
            }
        }
        if (player.getPlaybackState() == PlayerState.Paused) {
            if(complete != null){
                complete.pause();
            }
        }

        // Buffering and Preparing show the loading view and start the once-a-second speed loop;
        // any other state hides it and stops the loop.
        if (mLoadingView != null) {
            if (player.getPlaybackState() == PlayerState.Buffering
                    || player.getPlaybackState() == PlayerState.Preparing) {
                mLoadingView.setVisibility(View.VISIBLE);
                mHandler.sendEmptyMessage(MESSAGE_SHOW_LOADING);
            } else {
                mLoadingView.setVisibility(View.GONE);
                mHandler.removeMessages(MESSAGE_SHOW_LOADING);
                if(complete != null){
                    if(player.getPlaybackState() == PlayerState.Prepared){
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

    public void setServers(String[] servers) {
        mPlayer.setServers(servers);
    }

    SaveRecordInterface saveRecordInterface;

    public void setSaveRecordInterface(SaveRecordInterface saveRecordInterface){

        this.saveRecordInterface = saveRecordInterface;
    }

    @Override
    public void trackSeekBar(SeekBar bar, long duration) {

    }

    @Override
    public void afterTrackSeekbar(SeekBar bar, long duration) {

    }

    @Override
    public void getTimeTotal(long totalTime) {

    }

    @Override
    public void getSFPTimeTotal(long totalTime) {

    }

    @Override
    public void progressChanged(SeekBar bar,long position, boolean fromUser) {

    }

    @Override
    public void getJsonTimeTotal(long totalTime) {

    }

    /**
     * Turns bytes per second into text, truncated to two decimals: 5490000 gives "5.49MB/s",
     * 200500 gives "200.5KB/s", 800 gives "800B/s". Exactly 1000000 falls into the KB branch as
     * "1000.0KB/s".
     */
    public static String getSpeedStr(long flag) {
        //5.49M/s  200KB/s
        if(flag > 1000000){
            double size = (double)(flag * 100 / 1000 / 1000) / 100;
            return size+"MB/s";
        }else if(flag > 1000){
            double size = (double)(flag * 100 / 1000) / 100;
            return size+"KB/s";
        }else {
            return flag+"B/s";
        }
    }
    /**
     * True after seekToAtEnd and false after seekTo; passed to JsonPlayComplete.prepared.
     */
    private boolean isComplete;
    @Override
    public void onVideoSizeChanged(JalnorioMediaPlayer player) {
        updateBackGroundView();
        adjustVideoSize();
    }

    /**
     * Stops listening for screen on and off, so that receiver is only active between onPause and
     * onResume, then applies the resume policy.
     */
    @Override
    public void onResume() {
        super.onResume();
        unregisterScreenReceiver();
        mPaused = false;
        BaseConstants.playerPageDestroy = false;
        updatePausedOrPlay();
    }

    /**
     * Registers the screen receiver so locking the device can pause picture-in-picture playback.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT_WATCH)
    @Override
    public void onPause() {
        super.onPause();
        // 在onPause中注册接收者，用来接收锁屏信息
        if(screenReceiver == null){
            initScreenReceiver();
        }
        registerScreenReceiver();
        // Picture-in-picture opens automatically only when the device is unlocked and interactive,
        // not already in it, the page is alive and the "ZDXC" preference is true; after 500 ms it
        // opens only if the app is no longer in the foreground.
        if(!keyguardManager.isKeyguardLocked() && !keyguardManager.inKeyguardRestrictedInputMode()
                && mPowerManager.isInteractive() && !BaseConstants.isInPip && !BaseConstants.playerPageDestroy
                && com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil.getBooleanData(BaseConstants.mainActivity, "ZDXC", Boolean.FALSE)){
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(!Utils.isAppForeground()){
                        openPipWindow();
                    }
                }
            }, 500);
        }

        // The host saves its record before the pause policy stops playback.
        if (videoRecordListener != null) {
            videoRecordListener.saveRecord();
        }
        mPaused = true;
        updatePausedOrPlay();
    }

    public interface JalnorioVideoRecordListener {
        void saveRecord();
    }

    /**
     * Any layout change of the root view may change the available size, so the surface is
     * refitted.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        adjustVideoSize();
    }

    /**
     * Ignored while locked, finishing, or when system auto-rotate is off. Readings of 80 to 100
     * degrees request reverse landscape, 260 to 280 landscape, and under 10 or over 350 portrait;
     * other readings change nothing. Example: 95 requests reverse landscape once, and later
     * readings in that band return early.
     */
    @Override
    public void onOrientationChanged(int orientation) {
        if (mActivity != null && !mActivity.isFinishing() && !screenIsLock) {
            try {
                //是否开启屏幕旋转功能
                int screenChangeUsingSensor =
                        Settings.System.getInt(mActivity.getContentResolver(),
                                Settings.System.ACCELEROMETER_ROTATION);
                if (screenChangeUsingSensor == 0) {
                    return;
                }
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
            int oldOrientation = mOrientation;
            if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
                mOrientation = OrientationEventListener.ORIENTATION_UNKNOWN;
                return;
            }
            if (orientation <= 350 && orientation >= 10) {
                if (orientation > 80 && orientation < 100) {
                    if (this.mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                            && oldOrientation == 90) {
                        return;
                    }
                    if (mOrientation == 90) {
                        return;
                    }
                    mOrientation = 90;
                    onOrientationReverseLandscape(this.mActivity);
                } else if (orientation > 260 && orientation < 280) {
                    if (this.mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                            && oldOrientation == 270) {
                        return;
                    }
                    if (mOrientation == 270) {
                        return;
                    }
                    mOrientation = 270;
                    onOrientationLandscape(this.mActivity);
                }
            } else {
                // A fixed landscape request plus a previous portrait reading keeps the screen from
                // snapping back to portrait.
                if (this.mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        && oldOrientation == 0) {
                    return;
                }
                if (mOrientation == 0) {
                    return;
                }
                mOrientation = 0;
                onOrientationPortrait(this.mActivity);
            }
        }
    }

    protected void onOrientationLandscape(Activity context) {
        context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    protected void onOrientationPortrait(Activity context) {
        if(screenIsLock){
            return;
        }
        context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    protected void onOrientationReverseLandscape(Activity context) {
        context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
    }

    /**
     * Only ACTION_SCREEN_OFF has an effect; screen on calls an empty handler.
     */
    private void initScreenReceiver() {
        screenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (Intent.ACTION_SCREEN_OFF.equals(action)){
                    onScreenLocked();
                } else if (Intent.ACTION_SCREEN_ON.equals(action)){
                    onScreenUnlocked();
                }
            }
        };
    }

    private void onScreenUnlocked() {
    }

    /**
     * Screen off pauses picture-in-picture playback and updates its button; outside
     * picture-in-picture nothing changes.
     */
    private void onScreenLocked() {
        if(BaseConstants.isInPip){
            //先判断播放器状态
            if(mPlayer != null && mPlayer.isPlaying()){
                mPlayer.pause();
                if(iv_pip_pause != null){
                    iv_pip_pause.setImageResource(R.mipmap.pip_play);
                }
            }
        }
    }


    /**
     * isReceiverRegistered prevents double registration across repeated onPause calls; without a
     * main activity nothing is registered and the flag stays false.
     */
    private void registerScreenReceiver() {
        if (screenReceiver != null) {
            if (!isReceiverRegistered) {
                //设置接收广播的类型
                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_SCREEN_OFF);
                filter.addAction(Intent.ACTION_SCREEN_ON);
                if (BaseConstants.mainActivity != null) {
                    BaseConstants.mainActivity.registerReceiver(screenReceiver, filter);
                    isReceiverRegistered = true;
                }
            }
        }
    }

    /**
     * The flag is cleared even when unregisterReceiver throws IllegalArgumentException for a
     * receiver that is not registered.
     */
    private void unregisterScreenReceiver() {
        if (screenReceiver != null) {
            if (isReceiverRegistered) {
                try {
                    if (BaseConstants.mainActivity != null) {
                        BaseConstants.mainActivity.unregisterReceiver(screenReceiver);
                    }
                    isReceiverRegistered = false;
                } catch (IllegalArgumentException e) {
                    isReceiverRegistered = false;
                }
            }
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Marks the page destroyed and leaves picture-in-picture so delayed openPipWindow runs do
     * nothing, then releases receivers, the orientation listener, timers and the player.
     * listResult is set to null afterwards.
     */
    @Override
    public void onDestroy() {
        BaseConstants.playerPageDestroy = true;
        BaseConstants.isInPip = false;
        unregisterScreenReceiver();
        if (networkReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
        if (mOr != null) {
            mOr.disable();
        }
        if (mVideoTitleTimer != null) {
             mVideoTitleTimer.cancel();
             mVideoTitleTimer = null;
         }

        if (mPlayer != null) {
            mPlayer.release();
        }

        if (mNetSpeedTimer != null) {
            mNetSpeedTimer.stopSpeedTimer();
        }

        if(listResult != null){
            listResult.clear();
            listResult = null;
        }
        super.onDestroy();
    }

    public void setVideoPlayerView(BigVideoPlayView mBigVideoPlayerView) {
        this.mBigVideoPlayerView = mBigVideoPlayerView;
    }

    public void setVideoPlayerViewTitle(BigVideoPlayViewTitle mBigVideoPlayerViewTitle) {
        this.mBigVideoPlayerViewTitle = mBigVideoPlayerViewTitle;
    }

    public void setVideoRecordListener(JalnorioVideoRecordListener videoRecordListener) {
        this.videoRecordListener = videoRecordListener;
    }

    public void setTitle(String title) {
        if (tv_course_title != null) {
            tv_course_title.setText(title);
        }
    }

    private NetSpeedTimer mNetSpeedTimer;

    /**
     * Buffering shows the current download speed, except for a segmented download runner that is
     * not Running, which shows plain buffering text; Preparing shows loading text.
     */
    public void updateBufferingUI() {
        if (mDownloadSpeed == null) {
            return;
        }
        if (mPlayer != null && mPlayer.getPlaybackState() == PlayerState.Buffering) {
                Object dataSource = mPlayer.getDataSource();
                if(dataSource instanceof JalnorioSegDownloadTaskRunner){
                    if(((JalnorioSegDownloadTaskRunner) dataSource).getDownloadState() != DownloadState.Running){
                        mDownloadSpeed.setText("正在缓冲...");
                        return;
                    }
                }
                mDownloadSpeed.setText(String.format("正在缓冲...%s", getSpeedStr(mPlayer.getDownloadSpeed())));
        }
        if (mPlayer != null && mPlayer.getPlaybackState() == PlayerState.Preparing) {
            mDownloadSpeed.setText("正在加载...");
        }
    }

    public void setSeekTime(String seekTime) {
        this.seekTime = seekTime;
    }

    /**
     * Each of the controller, title and lock button reports its own change, so one show or hide
     * may call these several times.
     */
    public interface ControllerViewHideShowListener {
        public void onHideMediaController();

        public void onShowMediaController();
    }

    /**
     * Replaces the choices of the newer speed menu; a null or empty array makes the menu use its
     * built-in list.
     */
    public void setDoubleSpeed(String[] speedArray){
        doubleSpeed = speedArray;
    }
}

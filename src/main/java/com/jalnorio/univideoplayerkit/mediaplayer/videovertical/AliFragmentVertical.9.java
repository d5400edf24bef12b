package com.jalnorio.univideoplayerkit.mediaplayer.videovertical;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.RequiresApi;
import com.aliyun.player.AliPlayer;
import com.aliyun.subtitle.SubtitleView;
import com.jalnorio.univideoplayerkit.R;
import com.jalnorio.univideoplayerkit.download.model.MCSectionModel;
import com.jalnorio.univideoplayerkit.mediaplayer.MCTimeInterface;
import com.jalnorio.univideoplayerkit.mediaplayer.OrientationHelper;
import com.jalnorio.univideoplayerkit.quantity.VideoConfig;
import com.jalnorio.univideoplayerkit.service.SaveRecordInterface;
import com.jalnorio.univideoplayerkit.window.floatwindow.PIPWindowManager;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.utils.AndroidLiuHaiUtils;
import com.jalnorio.webkit.baselib.utils.DisplayUtils;
import com.jalnorio.webkit.unimainframekit.utils.SoftKeyboardStateHelper;
import com.zaldevo.base.utils.DensityUtil;
import java.util.Formatter;
import java.util.Locale;

public class AliFragmentVertical extends BaseVerticalFragment implements View.OnLayoutChangeListener, View.OnClickListener, MCTimeInterface, SaveRecordInterface, OrientationHelper.OnOrientationChangeListener, TCInputTextMsgDialog.OnTextSendListener, Handler.Callback, SoftKeyboardStateHelper.SoftKeyboardStateListener {

    protected AliPlayer mPlayer;
    protected ImageButton mFullScreen;
    protected PlayerHandler mHandler;
    protected Handler mCompleteCircleProgressHandler;
    protected boolean mPaused = false;
    private int current_volume = -1;// 当前音量
    private AudioManager mAudioManager;
    private int mMaxVolume;
    private String seekTime;
    protected ConnectivityManager mConnectivityManager;
    protected FullScreenHandlerTitle mFullScreenHandler;
    private SubtitleView aliSubtitleView;
    private PlayerBackgroundObserver backgroundObserver;
    protected SurfaceView mSurfaceView;
    public long mCurrentPosition;
    protected StringBuilder mFormatBuilder;
    protected Formatter mFormatter;
    public int mPlayerState = 0;
    private int mLastValue = -1;
    private final AutomaticPipPlaybackState automaticPipPlaybackState = new AutomaticPipPlaybackState();
    private final Handler pipWindowHandler = new Handler(Looper.getMainLooper());

    public interface FullScreenHandlerTitle {
        void toggleFullScreen();

        void toggleToVertical_();

        void toggleFullScreen_();

        void configurationChangedFullScreen();

        boolean isFullScreen_();
    }

    public interface GoneWaterMark {
        void goneWater(boolean isGoneWaterMark);
    }

    public GoneWaterMark goneWaterMark;

    private String themeColor;
    private static boolean screenIsLock;

    private Activity mActivity;
    private int mOrientation = 0;
    private OrientationHelper mOr;
    private View.OnTouchListener mOnTouchListener;
    private View.OnTouchListener mRootViewTouchListener;
    MCSectionModel mcSectionModel;
    public JalnorioAliVideoRecordListener videoRecordListener;
    private boolean mIsOpenBarrage = true;


    public interface JalnorioAliVideoRecordListener {
        void saveRecord();
    }

    /**
     * Rebuilds the controls for the new orientation. Everything is hidden first, and then only the
     * set that matches the new mode is shown again, so nothing from the old layout stays on
     * screen.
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

        if (BaseConstants.isShowCompletionProgress) {
            setCompleteProgressUI();
        }

        // Full screen: shows the full screen top, right and bottom bars and hides the
        // portrait-only controls, such as like, comment and fold.
        if (isFullScreen_()) {
            // Stores the vertical-full flag from before rotation, so it is still known after the
            // flag is changed later.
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
                    // In audio mode the resolution button is made invisible, so the ratio button's
                    // right margin is set to 0 to move it up to the edge.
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
            if (danmakuView != null && mIsOpenBarrage) {
                danmakuView.setVisibility(View.VISIBLE);
                // Play or pause state is only refreshed when the buy prompt is hidden.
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
            // The full screen barrage input is turned off when bullet comments are turned off
            // globally.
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
                    // Subtitle top padding is half the video height, used as a dp value. For
                    // example, a video 720 high gives 360dp of top padding.
                    int videoHeight = mPlayer.getVideoHeight();
                    int height = videoHeight / 2;
                    int dp2px = DisplayUtils.dp2px(BaseConstants.mainActivity, height);
                    aliSubtitleView.setPadding(0, dp2px, 0, 0);
                }
            }
            rl_fullscreen_control.setVisibility(View.GONE);
            rlControl.setBackgroundResource(R.mipmap.verticalvideo_controller__bg);
            // Leaving full screen in a layout that is not vertical-full restores the vertical
            // video view and tells the handler, so the host can leave full screen too.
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

            // isClickFullPrev works as a one-shot marker. If it is set, vertical-full is cleared
            // and the marker is reset; otherwise vertical-full is set.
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
                // Message 12 is sent a second after the layout settles, and PlayerHandler handles
                // it.
                mHandler.sendEmptyMessageDelayed(12, 1000);
            }
        }
        initRlSeekRelativeLayout();
        setRlFullPlay();
        setRlFullPlayParams();

        tvFold.setText("展开");
        tvName.setNormalStatus();
        tvChapter.setNormalStatus();
        updateFullScreen_();
        dismissPopWindow();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The handler is created on the UI thread, so its messages are handled on the main looper.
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
        // Keeps the screen on for as long as the player page is shown.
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

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = (FrameLayout) inflater.inflate(R.layout.ali_fragment_verticalplayer, container, false);
        themeColor = com.jalnorio.webkit.baselib.utils.SharedPreferencesUtil.getStringData(getActivity(), "THEMECOLOR", "");
        initViews();
        // The player always opens in portrait; rotation to landscape then comes from the sensor
        // callbacks.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        return mRootView;
    }

    @Override
    public void onDestroy() {
        // Cancels any pending automatic PiP action before teardown, so none runs after the page is
        // gone.
        automaticPipPlaybackState.reset();
        pipWindowHandler.removeCallbacksAndMessages(null);
        if (backgroundObserver != null) {
            backgroundObserver.close();
            backgroundObserver = null;
        }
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

        // The player is released before the subtitle listener is cleared below. The listener is
        // only cleared inside the video branch, and that branch expects mPlayer to be non-null.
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
            // The danmaku view is only released when barrages were loaded. It is always cleared
            // and detached, and the shared barrage list is emptied so the next page starts with
            // none.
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
        // screenIsLock is static, so it must be reset here; otherwise the next player page would
        // start locked.
        screenIsLock = false;
        BaseConstants.isVerticalVideoLock = false;
        // The completion progress flag is only reset when leaving from vertical-full mode.
        if (BaseConstants.isVerticalFull) {
            BaseConstants.isShowCompletionProgress = false;
        }
        BaseConstants.isShowCommentPopup = false;
        canVisibilityTvFold = false;
        mVideoHeight = 0;
        mVideoWidth = 0;
        seekTime = "0";
        mCurrentPosition = 0;
        com.jalnorio.webkit.baselib.utils.SharedPreferencesUtil.removeData(getActivity(), "currentDefination");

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

    @Override
    public void onLayoutChange(View v, int left, int top, int right,
                               int bottom, int oldLeft, int oldTop, int oldRight,
                               int oldBottom) {
        adjustVideoSize();
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // No rotation is done while the screen lock is on or the activity is closing.
        if (mActivity == null || mActivity.isFinishing() || screenIsLock)
            return;

        try {
            // Follows the system auto-rotate switch: with rotation off the sensor is ignored. If
            // the setting cannot be read, the handler goes on as if rotation were on.
            if (Settings.System.getInt(mActivity.getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION) == 0) {
                // 旋转开关关了，不处理。
                return;
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        // The orientation from before this reading, kept so each band below can tell a repeat
        // reading from a real change.
        int nowOrientation = mOrientation;

        // An unknown reading clears the stored orientation, so the next valid reading in any band
        // is handled even if it matches the old one.
        if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
            mOrientation = OrientationEventListener.ORIENTATION_UNKNOWN;
            return;
        }

        // Sensor angles are in degrees, 0 to 359; only readings within about 10 degrees of 0, 90
        // or 270 switch orientation, so angles between those bands leave the current orientation
        // unchanged.
        if (orientation > 350 || orientation < 10) {
            // 0度：正向竖屏
            if (mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    && nowOrientation == 0) {
                return;
            }
            // Repeated readings in the same band must not call setRequestedOrientation again.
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
        // This repeats the lock check because subclasses or other callers can call it without
        // going through onOrientationChanged.
        if (screenIsLock) {
            return;
        }
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    protected void onOrientationReverseLandscape(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
    @Override
    public void onPause() {
        // Playback state is recorded before super.onPause, so it is taken before any pausing that
        // happens when the page goes to the background.
        capturePlaybackBeforeBackgroundPause();
        super.onPause();
        // The screen receiver is registered while paused and unregistered in onResume, so it only
        // listens while the page is not in front.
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

    @Override
    public void onResume() {
        super.onResume();
        // Coming back to the front cancels any pending automatic PiP, and the background observer
        // is created once, to open a PiP window when the app goes to the background.
        automaticPipPlaybackState.reset();
        pipWindowHandler.removeCallbacksAndMessages(null);
        BaseConstants.playerPageDestroy = false;
        if (backgroundObserver == null && getActivity() != null) {
            backgroundObserver = new PlayerBackgroundObserver(getActivity(), () -> openAutomaticPipWindow());
        }
        unregisterScreenReceiver();
        // When resuming from the picture-in-picture window, the window is closed by clicking its
        // close button, so it runs the same path as a user tap.
        if (BaseConstants.isInPip) {//小窗
            if (danmakuView != null) {
                danmakuView.setVisibility(View.VISIBLE);
            }
            PIPWindowManager.getInstance().getIvClose().performClick();
        } else {//非小窗
            if (danmakuView != null && danmakuView.getVisibility() == View.VISIBLE) {
                // Barrages are not resumed while the player state is 4.
                if (mPlayerState != 4) {
                    danmakuView.resume();
                }
            }
            // While in full screen, the full-play overlay is only shown again when the screen is
            // not locked.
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

    @Override
    public void onStart() {
        super.onStart();
        mPaused = false;
        updatePause_OR_Play();
    }

    @Override
    public void onStop() {
        // Playback state is also recorded before onStop, for the case where the page is stopped
        // without onPause being seen first.
        capturePlaybackBeforeBackgroundPause();
        super.onStop();
        mPaused = true;
        updatePause_OR_Play();
    }

    @Override
    public void onTextSend(String msg, boolean danmuOpen) {
        // The barrage time is the current position changed from ms to whole seconds. For example,
        // 65400 ms gives 65.
        addBarrage(msg, true, (int) mCurrentPosition / 1000);
    }
}

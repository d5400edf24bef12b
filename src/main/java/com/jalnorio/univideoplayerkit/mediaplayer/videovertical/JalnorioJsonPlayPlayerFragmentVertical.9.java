package com.jalnorio.univideoplayerkit.mediaplayer.videovertical;

import android.app.Activity;
import android.content.BroadcastReceiver;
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.RequiresApi;
import com.jalnorio.mediaplayer.JalnorioMediaPlayer;
import com.jalnorio.univideoplayerkit.R;
import com.jalnorio.univideoplayerkit.mediaplayer.MCTimeInterface;
import com.jalnorio.univideoplayerkit.mediaplayer.OrientationHelper;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.barrage.Barrage;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.view.SpannableFoldTextView;
import com.jalnorio.univideoplayerkit.quantity.VideoConfig;
import com.jalnorio.univideoplayerkit.service.SaveRecordInterface;
import com.jalnorio.univideoplayerkit.widget.StrokeTextView;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.utils.AndroidLiuHaiUtils;
import com.jalnorio.webkit.baselib.utils.ContextUtils;
import com.jalnorio.webkit.baselib.utils.DisplayUtils;
import com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil;
import com.jalnorio.webkit.unimainframekit.utils.SoftKeyboardStateHelper;
import com.zaldevo.base.utils.DensityUtil;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

public class JalnorioJsonPlayPlayerFragmentVertical extends BaseVerticalFragment implements View.OnLayoutChangeListener,
        JalnorioMediaPlayer.Listener, View.OnClickListener, MCTimeInterface, SaveRecordInterface, OrientationHelper.OnOrientationChangeListener, Handler.Callback, SoftKeyboardStateHelper.SoftKeyboardStateListener {


    private WindowManager.LayoutParams layoutParams;
    private final Handler pipWindowHandler = new Handler(Looper.getMainLooper());
    // save
    public JalnorioVideoRecordListener videoRecordListener;
    private AudioManager mAudioManager;
    private int mMaxVolume;
    private OrientationHelper mOr;
    private Activity mActivity;
    private int mOrientation;
    private PlayerBackgroundObserver backgroundObserver;
    protected ConnectivityManager mConnectivityManager;
    protected StringBuilder mFormatBuilder;
    protected Formatter mFormatter;
    protected ImageButton mFullScreen;
    private BroadcastReceiver mScreenReceiver;
    protected StrokeTextView mSubtitle;
    protected SurfaceView mSurfaceView;
    List<String> listResult;

    public interface JalnorioVideoRecordListener {
        void saveRecord();
    }

    public interface FullScreenHandler {

        boolean isFullScreen();

        void toggleFullScreen();

        // 全屏
        void toggleFullScreen_();
        //全屏配置更换的逻辑
        void configurationChangedFullScreen();
    }

    protected JalnorioMediaPlayer mPlayer;
    protected FullScreenHandler mFullScreenHandler;
    protected boolean mPaused = false;
    private View.OnTouchListener mOnTouchListener;
    private View.OnTouchListener mRootViewTouchListener;
    private int selectedIndex = -1;
    private boolean mIsOpenBarrage = true;
    private String mTitle;
    private String themeColor;
    protected PlayerHandler mHandler;

    protected FrameLayout mRootView;
    private Handler mCompleteCircleProgressHandler;
    private BigVideoPlayViewVertical mBigVideoPlayerView;

    private static boolean screenIsLock;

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
        if (BaseConstants.isShowCompletionProgress)
            setCompleteProgressUI();
        // Full-screen branch. It records in isVerticalConfigurationChanged whether this full
        // screen began from the vertical player, and it shows the full-screen control bars.
        if (isFullScreen_()) {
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
            // These checks call equals on mType, so mType must be non-null by the time the
            // configuration changes.
            if (mType.equals("video")) {
                if (mSubtitle != null) {
                    mSubtitle.setGravity(Gravity.BOTTOM);
                    mSubtitle.setPadding(0, 0, 0, 30);
                }
            }
            if (mType.equals("audio")) {
                // In audio mode the resolution switch is hidden and the ratio label's right margin
                // is set to zero, so it takes the freed space.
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
            // Try-watch for a user without full access pushes the notice bar up to 140dp so it
            // sits above the try-watch strip at 100dp. Otherwise the notice bar stays at 100dp.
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
            // On notch screens the play button and progress bar are moved right by 48dp, and the
            // barrage input is given a fixed width of 400dp, so no control sits under the cutout.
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
                    // The subtitle is padded down by half the video height, converted from dp. A
                    // video 400 high gives a top padding of 200dp.
                    int videoMarginTop2 = DisplayUtils.dp2px(BaseConstants.mainActivity, mPlayer.getVideoHeight() / 2);
                    mSubtitle.setPadding(0, videoMarginTop2, 0, 0);
                }
            }
            rl_fullscreen_control.setVisibility(View.GONE);
            rlControl.setBackgroundResource(R.mipmap.verticalvideo_controller__bg);
            // The isVerticalFull flag tells apart leaving landscape through back, where the small
            // vertical view is rebuilt and the handler toggled, from a small-screen to
            // vertical-full switch.
            if (!BaseConstants.isVerticalFull) {//横屏点击返回
                BaseConstants.isClickFullPrev = true;
                setVerticalVideoView();
                setLlSeektimeParams();
                if (mFullScreenHandler != null)
                    mFullScreenHandler.toggleFullScreen_();
            } else {//原小屏点击竖屏
                llSeektime.setVisibility(View.VISIBLE);
            }

            // isClickFullPrev is a one-shot flag: set when landscape is left, it clears
            // isVerticalFull here and resets itself. Any other return to portrait marks the player
            // as vertical full.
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


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPlayer = JalnorioMediaPlayer.Factory.newInstance(getActivity());
        mPlayer.addListener(this);
        mHandler = new PlayerHandler(this);
        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        setAllowsCellularAccess(true);
        IntentFilter mFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Orientation requests and finishing checks go through the context resolved from the host
        // activity. onOrientationChanged does nothing while this is null.
        mActivity = (Activity) ContextUtils.getContext(getActivity());
        mOr = new OrientationHelper(getActivity());
        mOr.enable();
        mOr.setOnOrientationChangeListener(this);
        mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // Max music-stream volume is cached once so later volume changes can be scaled against it.
        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        mConnectivityManager = (ConnectivityManager) getActivity()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        refreshNetworkInfo();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = (FrameLayout) inflater.inflate(R.layout.json_verticalplayer, container, false);
        themeColor = com.jalnorio.webkit.baselib.utils.SharedPreferencesUtil.getStringData(getActivity(),"THEMECOLOR","");
        initViews();
        // The player always opens in portrait, whatever the activity was in before.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        return mRootView;
    }


    @Override
    public void onDestroy() {
        // Pending posts on the main-thread handler are dropped first, so none runs after the
        // fragment is torn down.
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
            // release runs only when barrage items exist. clear and callback removal always run.
            // VideoConfig.barrageList is then cleared directly, so it must not be null here.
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
        // The completion-progress display is turned off on exit only when the page was in vertical
        // full mode.
        if (BaseConstants.isVerticalFull)
            BaseConstants.isShowCompletionProgress = false;
        BaseConstants.isShowCommentPopup = false;
        canVisibilityTvFold = false;
        mVideoHeight = 0;
        mVideoWidth = 0;
        // All queued player messages are dropped before the handler is nulled, so delayed messages
        // such as 12 never reach a destroyed fragment.
        if (mHandler != null) {
            mHandler.removeMessages(5);
            mHandler.removeMessages(6);
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        mCompleteCircleProgressHandler = null;
        // The chosen definition is kept only for this player session; the stored value is removed
        // on exit.
        com.jalnorio.webkit.baselib.utils.SharedPreferencesUtil.removeData(getActivity(), "json_currentDefination");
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
        adjustVideoSize();
    }


    @Override
    public void onOrientationChanged(int orientation) {
        // Sensor callbacks are ignored while the activity is finishing or the screen is locked, so
        // a locked player never rotates on its own.
        if (mActivity != null && !mActivity.isFinishing() && !screenIsLock) {
            try {
                // When the system auto-rotate setting is off, the sensor is ignored and
                // orientation changes only through the player controls. A missing setting falls
                // through and rotation proceeds.
                if (Settings.System.getInt(mActivity.getContentResolver(),
                        Settings.System.ACCELEROMETER_ROTATION) == 0) {
                    return;
                }
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
            // The previous bucket is kept in temp, so the checks below can tell a manual
            // orientation request apart from a fresh sensor reading.
            int temp = mOrientation;
            if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
                mOrientation = OrientationEventListener.ORIENTATION_UNKNOWN;
            } else if (orientation > 350 || orientation < 10) {//-10  10
                // If landscape was requested while the sensor still read portrait, the device has
                // not moved yet. Staying put avoids undoing that request at once.
                if (mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && temp == 0) {
                    return;
                }
                // Each bucket fires only once on entry; repeated readings inside the same range
                // return early.
                if (mOrientation == 0) {
                    return;
                }
                mOrientation = 0;
                onOrientationPortrait(mActivity);
            } else if (orientation > 80 && orientation < 100) {
                // Mirrors the portrait case: portrait was requested while the sensor still read
                // 90, so the sensor must first leave this bucket.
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
     * Each of these three helpers checks the lock again, so callers other than the sensor path
     * also honour a locked screen.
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
        super.onPause();

        // The screen receiver is created lazily on the first pause and registered on every pause.
        // The watch record is saved before the player is marked paused.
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



}

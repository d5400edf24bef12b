package com.jalnorio.univideoplayerkit.mediaplayer;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.jalnorio.univideoplayerkit.R;
import com.jalnorio.univideoplayerkit.download.model.MCXmlSectionModel;
import com.jalnorio.univideoplayerkit.like.LikeButton;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.danmaku.danmaku.model.android.DanmakuContext;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.danmaku.ui.widget.DanmakuView;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.view.SpannableFoldTextView;
import com.jalnorio.univideoplayerkit.quantity.VideoConfig;
import com.jalnorio.univideoplayerkit.widget.StrokeTextView;
import com.jalnorio.univideoplayerkit.widget.JalnorioMediaPlayerView;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.utils.AndroidLiuHaiUtils;
import com.jalnorio.webkit.baselib.utils.ContextUtils;
import com.jalnorio.webkit.unimainframekit.utils.SoftKeyboardStateHelper;
import com.zaldevo.base.utils.DensityUtil;
import java.util.Formatter;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * This is the vertical video player fragment. It switches between the portrait and full-screen
 * control layouts on configuration changes, follows sensor rotation unless the screen is locked,
 * and shares its state with other screens through static BaseConstants flags.
 */
public class JalnorioMediaPlayerCommonFragmentVertical extends Fragment implements OrientationHelper.OnOrientationChangeListener, View.OnClickListener, Handler.Callback, SoftKeyboardStateHelper.SoftKeyboardStateListener {
    public FrameLayout mRootView;
    private JalnorioMediaPlayerView mPlayerView;
    private RelativeLayout rlBarrage, rlBarrageFull;
    /**
     * The section model and the chapter popup are static, so they are shared by every instance of
     * this fragment.
     */
    static MCXmlSectionModel mcXmlSectionModel;

    private NetWorkBroadCastReceiver mReceiver;
    private OrientationHelper mOr;
    /**
     * mOrientation holds the last accepted sensor band: 0, 90 or 270, or ORIENTATION_UNKNOWN.
     */
    private int mOrientation; // 重力感应横竖屏事件添加,记录当前orientation信息

    //屏幕锁定时不会执行OrientationEventListener方法
    private static boolean screenIsLock;

    private Activity mActivity;
    private boolean mIsBig;

    protected ImageButton ibSignframe;
    private LinearLayout llFsRightControl;
    private static PopupWindow chapter_popwindow;
    private boolean isFullScreen;
    private FullScreenHandler mFullScreenHandler;

    private boolean isAddedDanmu;

    private EditText etBarrageFullscreen;

    private boolean canVisibilityTvFold;

    private SurfaceView ali_surface_view;
    private JalnorioMediaPlayerCommonFragmentVertical bindVideo;
    private DanmakuContext danmakuContext;
    private DanmakuView danmakuView;
    private FrameLayout flPlayNext;
    private ImageButton ibBigplay;
    private ImageButton ibComment;
    private ImageButton ibSectionChapter;
    private ImageButton ibSectionImage;
    private ImageButton ibShowchaper;
    private SurfaceView json_surface_view;
    private LikeButton likeButton;
    public LikeStatus likeStatus;
    private LinearLayout llSeektime;
    private AudioManager mAudioManager;
    private Handler mCompleteCircleProgressHandler;
    private FrameLayout mFrProgress;
    private ImageButton mFullScreen;
    private int mMaxVolume;
    private View.OnTouchListener mOnTouchListener;
    private ImageButton mPlayPauseButton;
    private ImageButton mPlayPauseButtonFull;
    private TextView mTvRatio;
    private TextView mTvResolution;
    private TextView mTvResolutionFull;
    private PopupWindow menu_definition_window;
    private PopupWindow menu_window;
    protected RelativeLayout rlControl;
    private RelativeLayout rlFsBottomControl;
    private RelativeLayout rlFsTopControl;
    private RelativeLayout rlNotices;
    private RelativeLayout rl_fs_rightcontrol;
    private RelativeLayout rl_fullplay;
    private RelativeLayout rl_fullscreen_control;
    public RelativeLayout rl_tobuy;
    private TimerTask seekTask;
    private Timer seekTimer;
    private TimerTask taskRecord;
    private Timer timerRecord;
    private SpannableFoldTextView tvChapter;
    private TextView tvComment;
    private TextView tvFold;
    private SpannableFoldTextView tvName;
    private TextView tv_section_name;
    private StrokeTextView tv_test;
    private StrokeTextView tv_test_full;
    private boolean thumbIsShow = true;
    private boolean chapterIsShow = true;
    private String mType = "video_video";
    private boolean mIsOpenBarrage = true;
    private MessageHandler mHandler;
    private StringBuilder mFormatBuilder;
    private Formatter mFormatter;

    public interface FullScreenHandler {
        void configurationChangedFullScreen();

        void afterToggleFullScreen(JalnorioMediaPlayerCommonFragmentVertical view);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any open barrage input and the soft keyboard are closed first, because both layouts are
        // rebuilt below.
        hideSoftAndGoneBarrageInput();
        rlFsTopControl.setVisibility(View.GONE);
        rl_fs_rightcontrol.setVisibility(View.GONE);
        if (chapter_popwindow != null) {
            chapter_popwindow.dismiss();
        }
        if (BaseConstants.isShowCompletionProgress) {
            setCompleteProgressUI();
        }
        if (isFullScreen()) {

            // The full-screen state of the vertical layout is recorded before the landscape
            // controls are rebuilt, so later code can tell which mode the rotation came from.
            BaseConstants.isVerticalConfigurationChanged = BaseConstants.isVerticalFull;

            if (chapterIsShow) ibSectionChapter.setVisibility(View.VISIBLE);
            else ibSectionChapter.setVisibility(View.GONE);

            if (thumbIsShow) ibSectionImage.setVisibility(View.VISIBLE);
            else ibSectionImage.setVisibility(View.GONE);

            tv_section_name.setVisibility(View.VISIBLE);

            if (mcXmlSectionModel != null && !TextUtils.isEmpty(mcXmlSectionModel.getSectionTitle()))
                tv_section_name.setText(mcXmlSectionModel.getSectionTitle());

            BaseConstants.isFullScreen = true;
            //横屏时的控制栏

            rlFsTopControl.setVisibility(View.VISIBLE);
            rl_fs_rightcontrol.setVisibility(View.VISIBLE);

            rlFsBottomControl.setVisibility(View.VISIBLE);
            rlControl.setVisibility(View.VISIBLE);
            rlControl.setBackgroundResource(R.mipmap.verticalvideo_controller__bg_full);
            // The full-screen bottom bar is set on the bound video's view, not on this fragment's
            // own view, and is stretched to the physical display width.
            ViewGroup.LayoutParams layoutParams = getBindVideo().rlFsBottomControl.getLayoutParams();
            // Resources.getSystem() reports the display metrics as the system sees them after
            // rotation. In landscape, widthPixels is the longer side.
            layoutParams.width = Resources.getSystem().getDisplayMetrics().widthPixels;
            getBindVideo().rlFsBottomControl.setLayoutParams(layoutParams);
            mTvResolution.setVisibility(View.GONE);
            mTvRatio.setVisibility(View.GONE);
            rlBarrage.setVisibility(View.GONE);
            llSeektime.setVisibility(View.GONE);
            rl_fullscreen_control.setVisibility(View.VISIBLE);
            mFullScreen.setVisibility(View.INVISIBLE);

            //隐藏标签和简介
            tvName.setCustomVisibility(View.INVISIBLE);
            tvChapter.setCustomVisibility(View.INVISIBLE);
            mPlayPauseButton.setVisibility(View.GONE);

            setRlFightControl();
            likeButton.setVisibility(View.GONE);
            ibComment.setVisibility(View.GONE);
            tvComment.setVisibility(View.GONE);
            tvFold.setVisibility(View.GONE);

            //全屏播放界面部分按钮布局
            if (mType.equals("video_video") || mType.equals("video_image")) {
                if (mTvResolutionFull != null) mTvResolutionFull.setVisibility(View.VISIBLE);
            }
            if (rl_fullplay != null) {
                rl_fullplay.setBackgroundResource(R.mipmap.verticalvideo_backfull);
                rl_fullplay.setVisibility(View.VISIBLE);
            }
            ibShowchaper.setVisibility(View.VISIBLE);
            if (BaseConstants.signStatus) {
                ibSignframe.setVisibility(View.VISIBLE);
            } else {
                ibSignframe.setVisibility(View.GONE);
            }
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) rlNotices.getLayoutParams();
            layoutParams1.setMargins(0, 0, 0, DensityUtil.dip2px(BaseConstants.mainActivity, 60));
            rlNotices.setLayoutParams(layoutParams1);

            // On notched screens, the play button and progress bar are pushed 48dp in from the
            // left edge so the cutout does not cover them. The full-screen barrage input is fixed
            // at 400dp wide.
            if (AndroidLiuHaiUtils.hasNotchScreen(BaseConstants.mainActivity)) {
                RelativeLayout.LayoutParams layoutParams4 = (RelativeLayout.LayoutParams) mPlayPauseButtonFull.getLayoutParams();
                RelativeLayout.LayoutParams layoutParamsBT = (RelativeLayout.LayoutParams) rlBarrageFull.getLayoutParams();
                RelativeLayout.LayoutParams layoutParams6 = (RelativeLayout.LayoutParams) mFrProgress.getLayoutParams();
                layoutParamsBT.width = DensityUtil.dip2px(BaseConstants.mainActivity, 400);
                rlBarrageFull.setLayoutParams(layoutParamsBT);
                layoutParams4.setMargins(DensityUtil.dip2px(BaseConstants.mainActivity, 48), 0, 0, 0);
                layoutParams6.setMargins(DensityUtil.dip2px(BaseConstants.mainActivity, 48), 0, 0, 0);
                mPlayPauseButtonFull.setLayoutParams(layoutParams4);
                mFrProgress.setLayoutParams(layoutParams6);
            }


            if (danmakuView != null && mIsOpenBarrage) {
                danmakuView.setVisibility(View.VISIBLE);
                updatePausePlay();
            }

            // A comment popup that was open in portrait is closed when switching to landscape, and
            // its shared flag is reset so that it is not reopened.
            if (BaseConstants.isShowCommentPopup) {
                likeStatus.closeComment();
                BaseConstants.isShowCommentPopup = false;
            }

            if (mFullScreenHandler != null) {
                mFullScreenHandler.configurationChangedFullScreen();
            }
            // When the shared bullet switch is off, the full-screen barrage input is disabled. It
            // is not re-enabled here when the switch is on.
            if (!BaseConstants.bulletSwitch) {
                etBarrageFullscreen.setEnabled(false);
            }

        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mFrProgress.getLayoutParams();
            layoutParams.setMargins(DensityUtil.dip2px(BaseConstants.mainActivity, 10), 0, 0, 0);
            mFrProgress.setLayoutParams(layoutParams);
            tv_section_name.setVisibility(View.GONE);
            BaseConstants.isFullScreen = false;
            //竖屏时的控制栏
            rlControl.setBackgroundResource(R.mipmap.verticalvideo_controller__bg);
            rl_fullscreen_control.setVisibility(View.GONE);

            ibSectionChapter.setVisibility(View.GONE);
            ibSectionImage.setVisibility(View.GONE);

            // isVerticalFull separates two cases when returning to portrait. When it is false, the
            // fragment resets its own and the bound video's layout, then leaves full-screen mode
            // through the handler. When it is true, only the seek-time bar is shown again.
            if (!BaseConstants.isVerticalFull) {
                BaseConstants.isClickFullPrev = true;
                setVerticalVideoView();
                setLlSeektimeParams();
                if (getBindVideo() != null) {
                    getBindVideo().setVerticalVideoView();
                    getBindVideo().setLlSeektimeParams();
                }

                if (mFullScreenHandler != null) {
                    toggleFullScreen();
                }
            } else {
                llSeektime.setVisibility(View.VISIBLE);
            }

            // isClickFullPrev is set just above on the non-full path. Together the two flags
            // decide what isVerticalFull becomes after this portrait change. Both are shared
            // static flags, so the order of these assignments matters to other screens.
            if (BaseConstants.isClickFullPrev) {
                BaseConstants.isVerticalFull = false;
                BaseConstants.isClickFullPrev = false;
            } else {
                BaseConstants.isVerticalFull = true;
            }

            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) llFsRightControl.getLayoutParams();
            layoutParams1.setMargins(0, 0, 0, 0);
            llFsRightControl.setLayoutParams(layoutParams1);
            setVerticalVideoView();
            if (mHandler != null) {
                // Message 6 is posted one second after returning to portrait. If mHandler has
                // already been cleared by onDestroy, nothing is posted.
                mHandler.sendEmptyMessageDelayed(6, 1000);
            }


        }

        initRlSeekRelativeLayout();
        setRlFullPlay();
        setRlFullPlayParams();


        // The fold text and the labels are reset to their collapsed state on every rotation,
        // because their measured widths change.
        tvFold.setText("展开");
        tvName.setNormalStatus();
        tvChapter.setNormalStatus();
        // The screen lock only applies in landscape, so leaving full screen always clears it.
        if (!isFullScreen()) {
            screenIsLock = false;
        }

        if (isFullScreen()) {
            tv_test.setVisibility(View.GONE);//竖屏顶部提示
        } else {
            tv_test_full.setVisibility(View.GONE);//横屏顶部提示
        }

        // Rotation can happen while this view or the bound video was hidden, for example on the
        // to-buy screen. Both are made visible again so the surface shows after the layout
        // changes.
        if (getView().getVisibility() != View.VISIBLE) {
            getView().setVisibility(View.VISIBLE);
            getVideoView().getCurrentView().setVisibility(View.VISIBLE);
        }
        // bindVideo is dereferenced here without a null check, so it must already be set before
        // any configuration change reaches this method.
        if (bindVideo.getView().getVisibility() != View.VISIBLE) {
            bindVideo.getView().setVisibility(View.VISIBLE);
            bindVideo.getVideoView().getCurrentView().setVisibility(View.VISIBLE);
        }
        // If the play-next overlay is showing, the bound video is hidden again right after being
        // made visible above.
        if (flPlayNext != null && flPlayNext.getVisibility() == View.VISIBLE) {
            hideBindVideoView();
        }

        if (menu_window != null) {
            menu_window.dismiss();
        }
        if (menu_definition_window != null) {
            menu_definition_window.dismiss();
        }
        updateControlView(isFullScreen());


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new MessageHandler(this);
        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

        // The connectivity receiver is registered on the context from ContextUtils. It is
        // unregistered through getActivity() in onDestroy, so both must refer to the same context.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mReceiver = new NetWorkBroadCastReceiver();
        ContextUtils.getContext(getActivity()).registerReceiver(mReceiver, filter);

        mActivity = (Activity) ContextUtils.getContext(getActivity());

        // The orientation helper is enabled as soon as the fragment is created and is only
        // disabled in onDestroy, so rotation events can arrive before the views exist.
        mOr = new OrientationHelper(ContextUtils.getContext(getActivity()));
        mOr.enable();
        mOr.setOnOrientationChangeListener(this);
        mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // The maximum music-stream volume is cached once here. It is not read again later.
        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public SaveLearnTime learnTime;

    public interface SaveLearnTime {

        void saveLearnTime();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = (FrameLayout) inflater.inflate(R.layout.jalnorio_video_player_common_fragment_vertical,
                container, false);

        initViews();
        initEvents();
        themeColor = com.jalnorio.webkit.baselib.utils.SharedPreferencesUtil.getStringData(getActivity(), "THEMECOLOR", "");
        return mRootView;
    }

    private String themeColor;


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (BaseConstants.bitmaps != null) BaseConstants.bitmaps.clear();
        if (BaseConstants.itemIdList != null) BaseConstants.itemIdList.clear();
        if (BaseConstants.completeStatusList != null) BaseConstants.completeStatusList.clear();
        if (mRootView != null) mRootView.setOnTouchListener(null);
        if (json_surface_view != null) {
            json_surface_view.setOnTouchListener(null);
            json_surface_view = null;
        }
        if (ali_surface_view != null) {
            ali_surface_view.setOnTouchListener(null);
            ali_surface_view = null;
        }
        if (mOnTouchListener != null) {
            mOnTouchListener = null;
        }

        if (chapter_popwindow != null && chapter_popwindow.isShowing())
            chapter_popwindow.dismiss();

        screenIsLock = false;
        BaseConstants.isPageSelect = false;
        BaseConstants.isVerticalVideoLock = false;
        BaseConstants.isShowCommentPopup = false;
        // Completion progress is turned off only when leaving from the vertical full-screen state.
        if (BaseConstants.isVerticalFull) BaseConstants.isShowCompletionProgress = false;
        mCompleteCircleProgressHandler = null;

        hideSoftAndGoneBarrageInput();
        if (mOr != null) mOr.disable();
        getActivity().unregisterReceiver(mReceiver);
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
        // Pending handler messages, such as the delayed message 6, are removed before the handler
        // is dropped, so none are delivered after destroy.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (tvName != null) {
            tvName.cancelTimer();
        }
        if (tvChapter != null) {
            tvChapter.cancelTimer();
        }
        BaseConstants.isPaused = false;
        if (danmakuView != null) {
            // Danmaku is released only when barrages were loaded. clear() and dropping the
            // callback always run. The shared barrage list is then emptied, so
            // VideoConfig.barrageList must not be null at this point.
            if (VideoConfig.barrageList != null && VideoConfig.barrageList.size() > 0) {
                danmakuView.release();
            }
            danmakuView.clear();
            danmakuView.setCallback(null);
            VideoConfig.barrageList.clear();
            danmakuView = null;
            isAddedDanmu = false;
            danmakuContext = null;
        }
        canVisibilityTvFold = false;
        // The stored definition choice is removed so that the next player starts without it.
        com.jalnorio.webkit.baselib.utils.SharedPreferencesUtil.removeData(getActivity(), "currentDefination");
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // Sensor events can still arrive while the activity is finishing. Requesting an
        // orientation then would only restart a dying activity.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        // While the screen is locked, sensor rotation is ignored completely. The lock is cleared
        // when leaving full screen and in onDestroy.
        if (screenIsLock) return;
        try {
            // If the system auto-rotate setting is off, rotation is not applied from the sensor.
            // When the setting cannot be read, the code falls through and rotation is handled as
            // if auto-rotate were on.
            int isRotation = Settings.System.getInt(
                    mActivity.getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION);
            if (isRotation == 0) { // 不自动旋转
                return;
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        int tempOrientation = mOrientation;
        // An unknown reading clears the remembered band. The next valid reading in any band then
        // counts as a change, even if it is the band used before.
        if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
            mOrientation = OrientationEventListener.ORIENTATION_UNKNOWN;
            return;
        }
        // Readings within 10 degrees of 0 count as portrait, and 80–100 and 260–280 count as the
        // two landscapes. Readings outside these bands change nothing, so the screen does not flip
        // back and forth near a boundary.
        if ((orientation > 350 || orientation < 10)) {
            //设置竖屏
            if (mActivity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || tempOrientation != 0) {
                // mOrientation keeps the last band acted on, so repeated sensor events inside the
                // same band return early and call setRequestedOrientation only once per band
                // change.
                if (mOrientation != 0)
                    mOrientation = 0;
                else return;
                onOrientationPortrait(mActivity);
            } else {
                return;
            }
        } else if (orientation > 80 && orientation < 100) {
            //设置反向横屏
            if (mActivity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || tempOrientation != 90) {
                if (mOrientation != 90)
                    mOrientation = 90;
                else return;
                onOrientationReverseLandscape(mActivity);
            } else {
                return;
            }
        } else if (orientation > 260 && orientation < 280) {
            //设置横屏
            if (mActivity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || tempOrientation != 270) {
                if (mOrientation != 270)
                    mOrientation = 270;
                else return;
                onOrientationLandscape(mActivity);
            } else {
                return;
            }
        }

    }

    protected void onOrientationLandscape(final Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    protected void onOrientationPortrait(final Activity activity) {
        // The lock is checked again here because subclasses or other callers may request portrait
        // directly.
        if (screenIsLock) return;
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    protected void onOrientationReverseLandscape(final Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Learning time is saved before playback pauses, so the recorded position matches where
        // the video stopped.
        if (learnTime != null) learnTime.saveLearnTime();
        if (mPlayerView != null) {
            updatePausePlay();
            pause();


        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPlayerView != null) {
            // Playback resumes only in trial mode or for an entitled user. Otherwise the to-buy
            // panel replaces the bound video, and every player, including danmaku, stays paused.
            if (BaseConstants.isTryWatch || BaseConstants.userStatus) {
                rl_tobuy.setVisibility(View.GONE);
                // A pause made by the user survives onResume. While the continue-study dialog is
                // showing, only the big play button is offered instead of starting playback
                // automatically.
                if (!BaseConstants.isPaused) {
                    if (!BaseConstants.continueStudyDialogIsShow)
                        start();
                    else {
                        if (ibBigplay != null && ibBigplay.getVisibility() == View.GONE && mIsBig) {
                            ibBigplay.setVisibility(View.VISIBLE);
                        }
                    }
                }
                updatePausePlay();
            } else {
                //锁定状态
                if (mIsBig && bindVideo != null) {
                    rl_tobuy.setVisibility(View.VISIBLE);
                    bindVideo.getView().setVisibility(View.GONE);
                    bindVideo.getVideoView().getCurrentView().setVisibility(View.INVISIBLE);
                }

                mPlayerView.pause();
                if (getBindVideo() != null) {
                    getBindVideo().pause();
                }
                if (danmakuView != null) {
                    danmakuView.pause();
                }
            }
        }

    }

    @Override
    public void onSoftKeyboardClosed() {
        hideSoftAndGoneBarrageInput();
    }
}

package com.jalnorio.univideoplayerkit.mediaplayer.videovertical;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import com.jalnorio.univideoplayerkit.R;
import com.jalnorio.univideoplayerkit.mediaplayer.MCTimeInterface;
import com.jalnorio.univideoplayerkit.mediaplayer.OrientationHelper;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.view.SpannableFoldTextView;
import com.jalnorio.univideoplayerkit.service.SaveRecordInterface;
import com.jalnorio.univideoplayerkit.utils.AnimationUtils;
import com.jalnorio.univideoplayerkit.utils.AppUtils;
import com.jalnorio.univideoplayerkit.widget.VerticalProgressBar;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.unimainframekit.utils.SoftKeyboardStateHelper;

/**
 * Vertical-layout player fragment that binds the player views and controls. It handles clicks,
 * layout changes, orientation, keyboard and barrage text events, and time and record callbacks
 * through the interfaces it implements.
 */
public class AliFragmentVertical extends BaseVerticalFragment implements View.OnLayoutChangeListener,
        View.OnClickListener, MCTimeInterface, SaveRecordInterface, OrientationHelper.OnOrientationChangeListener,
        TCInputTextMsgDialog.OnTextSendListener, Handler.Callback, SoftKeyboardStateHelper.SoftKeyboardStateListener {

    public int mPlayerState = 0;
    protected SurfaceView mSurfaceView;
    AliPlayComplete complete;
    private ImageView iv_vol_min, iv_vol_change, iv_vol_max;
    private TextView tv_vol;
    private VerticalProgressBar verProgress;//垂直的音量progressbar
    protected ImageButton mFullScreen;//全屏切换的按钮
    protected TextView mSeekInfo;//拖动进度条，弹出的Dialog显示的TextView
    protected FullScreenHandlerTitle mFullScreenHandler;//隐藏titlebar,切换全屏接口

    private static TextView mNetwork_speed;
    private View.OnTouchListener mRootViewTouchListener, mOnTouchListener;
    private String themeColor;

    /**
     * Binds every view from mRootView, sets up their visibility from BaseConstants flags and
     * attaches the listeners. It returns early and binds nothing when the root view has not been
     * inflated.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void initViews() {
        if (mRootView == null) {
            return;
        }
        mRootView.addOnLayoutChangeListener(this);
        mSurfaceView = mRootView.findViewById(R.id.ali_sur);
        rlControl = mRootView.findViewById(R.id.rl_control);
        // The player is created before the surface holder callback is registered, so the callback
        // always has a player to attach to.
        initPlayer();
        initCallback(mSurfaceView.getHolder());

        // Only a theme string of the form "#RRGGBB", exactly 7 characters starting with '#', is
        // taken as themeColor. For example "#1A2B3C" is accepted, while "1A2B3C" and "#ABC" are
        // not.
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
        // The study button uses the theme colour accepted by the check above. The corner radius of
        // 100 makes the background pill-shaped.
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
        // The picture-in-picture button shows only when userStatus is set and isSupportPIP is also
        // set. Otherwise it stays hidden.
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
        // The chapter and sign buttons start hidden unless the player is in vertical full mode or
        // in full screen. The full-screen toggle below shows them again.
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
        // These are the initial labels for speed and resolution, in both the normal and
        // full-screen control bars.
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
        // The same "#RRGGBB" check is applied here. When it fails, the fold text falls back to the
        // theme_color resource.
        if (BaseConstants.THEMECOLOR_STRING.startsWith("#") && BaseConstants.THEMECOLOR_STRING.length() == 7) {
            tvFold.setTextColor(Color.parseColor(BaseConstants.THEMECOLOR_STRING));
        } else {
            tvFold.setTextColor(getResources().getColor(R.color.theme_color));
        }
        tvChapter = mRootView.findViewById(R.id.tv_chapter);
        tvChapter.setFoldTextCompleteListener(new SpannableFoldTextView.FoldTextComplete() {
            @Override
            public void complete(boolean isPrepared) {
                // The fold toggle is enabled as soon as either tvChapter or tvName reports that it
                // is prepared. It is shown only in vertical full mode and not in full screen.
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
        // The send icon is looked up by a name built from the theme string with '#' removed. For
        // example, "#1A2B3C" gives the mipmap "verticalvideo_sendbarrage_1A2B3C", so one icon must
        // exist per theme colour.
        ivSendBarrage.setBackgroundResource(AppUtils.getResourcesId(BaseConstants.mainActivity, "verticalvideo_sendbarrage_" + BaseConstants.THEMECOLOR_STRING.replace("#", ""), "mipmap"));

        rlBarrageInput = mRootView.findViewById(R.id.rl_barrage_input);
        // The keyboard helper watches the barrage input container and reports keyboard open and
        // close events to this fragment.
        helper = new SoftKeyboardStateHelper(rlBarrageInput);
        helper.addSoftKeyboardStateListener(this);
        etBarrage.setOnClickListener(this);
        etBarrageFullscreen.setOnClickListener(this);
        // Any focus change on either barrage field, whether focus is gained or lost, switches to
        // the shared release input.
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
        // Replay/buy is hidden only when the user has neither userStatus nor try-watch access.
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

        // After 5000 ms the "try" label is hidden and the try-watch banner slides away.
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
        // When dragging is not allowed, the picture-in-picture rewind and forward buttons are
        // hidden so playback cannot be moved from there.
        if (!BaseConstants.dragControl) {
            iv_pip_rewind.setVisibility(View.GONE);
            iv_pip_forword.setVisibility(View.GONE);
        }

        ibAirplay.setOnClickListener(this);
        initNoticesLayout();
        mTvRatio.setOnClickListener(this);
        mTvResolution.setOnClickListener(this);
        if (ll_control_title_view != null) {
            // Touching the title bar keeps the controller visible. Returning true consumes the
            // touch so it does not reach the root view's listener.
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
            // The seek bar runs from 0 to 1000, so its position is a fraction of the duration in
            // thousandths. For example, 250 means a quarter of the way through.
            mProgress.setMax(1000);
        }

        if (mFullScreen != null) {
            mFullScreen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mFullScreenHandler != null) {
                        // Audio and vertical video do not rotate. Instead they flip the in-layout
                        // isVerticalFull mode and update the chapter, sign and name views. All
                        // other video goes through the handler's orientation toggle.
                        if (mType.equals("audio") || isVerticalVideo()) {
                            BaseConstants.isVerticalFull = !BaseConstants.isVerticalFull;
                            if (BaseConstants.isVerticalFull) {
                                ibShowchaper.setVisibility(View.VISIBLE);
                                // In vertical full mode the sign button also depends on
                                // signStatus.
                                if (BaseConstants.signStatus) { //签到按钮
                                    ibSignframe.setVisibility(View.VISIBLE);
                                } else {
                                    ibSignframe.setVisibility(View.GONE);
                                }
                                tvName.setCustomVisibility(View.VISIBLE);
                                tvChapter.setCustomVisibility(View.VISIBLE);
                                // The seek-time layout is repositioned only when entering vertical
                                // full mode.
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
                            // For audio in player state 4, the ellipse animation is paused after
                            // the layout changes.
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
     * Touch handler for the root view. It consumes every touch except while in picture-in-picture
     * mode.
     */
    class rootViewAd implements View.OnTouchListener {
        rootViewAd(AliFragmentVertical vertical1) {
        }

        @SuppressLint("ResourceType")
        @Override
        @RequiresApi(api = Build.VERSION_CODES.M)
        public boolean onTouch(View v, MotionEvent event) {
            // Returning false in picture-in-picture lets the touch pass through unhandled.
            if (BaseConstants.isInPip) return false;
            if (mPlayer != null) {
                // An open comment popup is closed only on ACTION_DOWN above 70% of the screen
                // height. On a 2000 px tall screen that means touches with y below 1400, so
                // touches on the lower part of the screen leave the popup open.
                if (BaseConstants.isShowCommentPopup && event.getAction() == MotionEvent.ACTION_DOWN && (int) event.getY() < (int) (getResources().getDisplayMetrics().heightPixels * 0.7)) {
                    likeStatus.closeComment();
                    BaseConstants.isShowCommentPopup = false;
                }
            }
            return true;
        }
    }
}

package com.jalnorio.univideoplayerkit.mediaplayer.videovertical;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import com.jalnorio.mediaplayer.JalnorioMediaPlayer;
import com.jalnorio.univideoplayerkit.R;
import com.jalnorio.univideoplayerkit.like.LikeButton;
import com.jalnorio.univideoplayerkit.lottie.LottieAnimationView;
import com.jalnorio.univideoplayerkit.mediaplayer.AnnProgress;
import com.jalnorio.univideoplayerkit.mediaplayer.MCTimeInterface;
import com.jalnorio.univideoplayerkit.mediaplayer.OrientationHelper;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.danmaku.ui.widget.DanmakuView;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.view.SpannableFoldTextView;
import com.jalnorio.univideoplayerkit.service.SaveRecordInterface;
import com.jalnorio.univideoplayerkit.utils.AnimationUtils;
import com.jalnorio.univideoplayerkit.utils.AppUtils;
import com.jalnorio.univideoplayerkit.widget.StrokeTextView;
import com.jalnorio.univideoplayerkit.widget.VerticalProgressBar;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.unimainframekit.utils.SoftKeyboardStateHelper;

/**
 * Vertical-layout player screen. It binds the player surface, the controls for normal,
 * vertical-full and full-screen modes, the barrage input, the try-watch and buy overlays, and the
 * picture-in-picture controls. It also listens for player, orientation, layout and soft-keyboard
 * events.
 */
public class JalnorioJsonPlayPlayerFragmentVertical extends BaseVerticalFragment implements View.OnLayoutChangeListener, JalnorioMediaPlayer.Listener,
        View.OnClickListener, MCTimeInterface, SaveRecordInterface, OrientationHelper.OnOrientationChangeListener, Handler.Callback, SoftKeyboardStateHelper.SoftKeyboardStateListener {

    JsonPlayComplete complete;
    protected TextView mSeekInfo;
    protected StrokeTextView mSubtitle;
    protected SurfaceView mSurfaceView;
    protected FrameLayout mRootView;
    protected JalnorioMediaPlayer mPlayer;
    protected ImageButton mFullScreen;
    protected FullScreenHandler mFullScreenHandler;
    protected Button mQualityLevel;
    private ImageView iv_vol_min;
    private ImageView iv_vol_change;
    private ImageView iv_vol_max;
    private TextView tv_vol;
    private RelativeLayout lin_pip;
    private ImageView iv_lin_pip;
    private FrameLayout fl_left;
    private FrameLayout fl_right;
    private View.OnTouchListener mOnTouchListener;
    private VerticalProgressBar verProgress;
    private View.OnTouchListener mRootViewTouchListener;
    private SeekBar.OnSeekBarChangeListener mSeekListener;

    private boolean isClickEtBarrage; //是否点击了弹幕输入框

    private static TextView mNetwork_speed;
    private String themeColor;

    /**
     * 点击评论弹窗上方区域时关闭评论弹窗
     */
    class rootViewAd implements View.OnTouchListener {

        rootViewAd(JalnorioJsonPlayPlayerFragmentVertical fragment) {
        }

        @Override
        @SuppressLint("ResourceType")
        @RequiresApi(api = Build.VERSION_CODES.M)
        public boolean onTouch(View v, MotionEvent event) {
            // In picture-in-picture mode the touch is passed on unconsumed, so the popup logic
            // never runs and the window keeps its own handling.
            if (BaseConstants.isInPip) {
                return false;
            }
            // Only ACTION_DOWN is checked, so a single tap closes the popup once, and the move and
            // up events of the same gesture do nothing.
            if (mPlayer != null && BaseConstants.isShowCommentPopup && event.getAction() == MotionEvent.ACTION_DOWN) {
                // The comment popup is taken to cover the lower 30% of the screen, so only a press
                // above 70% of the display height closes it. For example, with a 2000 px tall
                // display the cut-off is 1400 px: a press at y = 900 closes the popup, and a press
                // at y = 1600 does not.
                if (((int) event.getY()) - (int) (getResources().getDisplayMetrics().heightPixels * 0.7) < 0) {
                    likeStatus.closeComment();
                    BaseConstants.isShowCommentPopup = false;
                }
            }
            // Outside picture-in-picture every touch on the root view is consumed, even when
            // nothing was closed, so it never reaches views behind the root.
            return true;
        }
    }

    /**
     * Does nothing unless mRootView is already set. Every view lookup below reads from that root,
     * so it must be inflated before this is called.
     */
    public void initViews() {
        if (mRootView != null) {
            mRootView.addOnLayoutChangeListener(this);

            mSurfaceView = (SurfaceView) mRootView.findViewById(R.id.surfaceView);
            rlControl = (RelativeLayout) mRootView.findViewById(R.id.rl_control);
            // The player may be created before or after the views. When it already exists it is
            // bound to the surface here, and otherwise binding has to happen later.
            if (mPlayer != null) {
                mPlayer.setDisplay(mSurfaceView.getHolder());
            }


            mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
                @SuppressLint("NewApi")
                @Override
                public void surfaceCreated(@NonNull SurfaceHolder holder) {
                }

                @Override
                public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
                }

                @Override
                public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
                }
            });

            // Only a seven-character "#RRGGBB" value is copied into themeColor. Any other format
            // leaves themeColor unchanged.
            if (BaseConstants.THEMECOLOR_STRING.startsWith("#") && BaseConstants.THEMECOLOR_STRING.length() == 7) {
                themeColor = BaseConstants.THEMECOLOR_STRING;
            }

            /*******竖版课程特有布局***************************************/
            /**
             * 欢迎学习播放引导页
             */
            rl_tostudy = mRootView.findViewById(R.id.rl_tostudy);
            ib_back_study = mRootView.findViewById(R.id.ib_back_study);
            ib_feedback_study = mRootView.findViewById(R.id.ib_feedback_study);
            tv1_study = mRootView.findViewById(R.id.tv1_study);
            tv2_study = mRootView.findViewById(R.id.tv2_study);
            button_study = mRootView.findViewById(R.id.button_study);

            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setCornerRadius(100.0f);
            gradientDrawable.setColor(Color.parseColor(themeColor));
            button_study.setBackground(gradientDrawable);
            button_study.setOnClickListener(this);

            lin_vertical = mRootView.findViewById(R.id.lin_ver);
            lin_seek_parent = mRootView.findViewById(R.id.lin_seek_parent);
            tv_seek_currentTime = mRootView.findViewById(R.id.seek_currenttime);
            tv_seek_totalTime = mRootView.findViewById(R.id.seek_totaltime);
            mLoadingView = mRootView.findViewById(R.id.loadingView);
            mNetwork_speed = mRootView.findViewById(R.id.tv_network_speed);
            mLock_screen = mRootView.findViewById(R.id.lock_screen);
            mIvLock_screen = mRootView.findViewById(R.id.iv_lock_screen);
            mDownloadSpeed = mRootView.findViewById(R.id.download_speed);
            mPrepareFailed = mRootView.findViewById(R.id.prepare_failed);
            mNetworkInfoView = mRootView.findViewById(R.id.network_info);

            mBackGroundView = mRootView.findViewById(R.id.backgroundView);
            mBackGroundView.setVisibility(View.GONE);
            /*******竖版课程特有布局***************************************/


            rlAllowLearn = (RelativeLayout) mRootView.findViewById(R.id.rl_allowLearn);
            tv_section_name = (TextView) mRootView.findViewById(R.id.tv_section_name);
            mEndTime = (TextView) mRootView.findViewById(R.id.mediacontroller_time_total);
            mEndTimeFull = mRootView.findViewById(R.id.mediacontroller_time_total_full);
            mCurrentTime = (TextView) mRootView.findViewById(R.id.mediacontroller_time_current);
            mCurrentTimeFull = mRootView.findViewById(R.id.mediacontroller_time_current_full);
            mSubtitle = (StrokeTextView) mRootView.findViewById(R.id.subtitle_);
            mPlayPauseButton = (ImageButton) mRootView.findViewById(R.id.mediacontroller_play_pause);
            mPlayPauseButtonFull = mRootView.findViewById(R.id.mediacontroller_play_pause_full);
            mProgress = (SeekBar) mRootView.findViewById(R.id.mediacontroller_seekbar);
            mQualityLevel = (Button) mRootView.findViewById(R.id.mediacontroller_quality_level);
            mFullScreen = (ImageButton) mRootView.findViewById(R.id.mediacontroller_fullscreen);
            // In horizontal-screen mode the full-screen button is hidden, and in every other mode
            // it is shown.
            if (BaseConstants.isHorizontalScreen) {
                mFullScreen.setVisibility(View.GONE);
            } else {
                mFullScreen.setVisibility(View.VISIBLE);
            }

            ll_control_title_view = mRootView.findViewById(R.id.title_controll_view);
            iv_back_new = (ImageView) mRootView.findViewById(R.id.back_to);
            iv_back_new.setVisibility(View.GONE);
            iv_back_new.setOnClickListener(this);
            tv_course_title = (TextView) mRootView.findViewById(R.id.course_title);

            fl_left = mRootView.findViewById(R.id.left_frame);
            light_frame = (FrameLayout) mRootView.findViewById(R.id.light_frame);
            vol_frame = (FrameLayout) mRootView.findViewById(R.id.vol_frame);
            fl_right = mRootView.findViewById(R.id.right_frame);
            tv_left = (TextView) mRootView.findViewById(R.id.left_tv);
            tv_right = mRootView.findViewById(R.id.right_tv);
            iv_right = (ImageView) mRootView.findViewById(R.id.right);
            iv_left = (ImageView) mRootView.findViewById(R.id.left);
            mSeekInfo = (TextView) mRootView.findViewById(R.id.seekInfo);
            progressPaint = (AnnProgress) mRootView.findViewById(R.id.progress2);

            iv_vol_min = mRootView.findViewById(R.id.no_audio);
            iv_vol_change = mRootView.findViewById(R.id.change_audio);
            iv_vol_max = mRootView.findViewById(R.id.max_audio);
            tv_vol = mRootView.findViewById(R.id.vol_tv);
            light_pb = mRootView.findViewById(R.id.light_pb);
            vol_pb = mRootView.findViewById(R.id.vol_pb);
            verProgress = mRootView.findViewById(R.id.ver_progress);

            // The surface gets the seek and gesture listener, while the root gets the
            // popup-closing listener. A touch on the surface is handled by its own listener first.
            mOnTouchListener = new SeekTouchListener(this);
            mRootViewTouchListener = new rootViewAd(this);

            mSurfaceView.setOnTouchListener(mOnTouchListener);
            mRootView.setOnTouchListener(mRootViewTouchListener);

            mFrProgress = (FrameLayout) mRootView.findViewById(R.id.fr);
            mTvRatio = (TextView) mRootView.findViewById(R.id.tv_ratio);
            mTvResolution = (TextView) mRootView.findViewById(R.id.tv_resolution);

            lin_pip = mRootView.findViewById(R.id.lin_pip);
            iv_lin_pip = mRootView.findViewById(R.id.iv_lin_pip);
            rl_pip_control = (RelativeLayout) mRootView.findViewById(R.id.rl_pip);
            iv_pip_forword = (ImageView) mRootView.findViewById(R.id.pip_forward);
            iv_pip_pause = (ImageView) mRootView.findViewById(R.id.pip_pause);
            iv_pip_rewind = (ImageView) mRootView.findViewById(R.id.pip_rewind);
            pipProgressbar = (ProgressBar) mRootView.findViewById(R.id.pip_progressbar);

            //重新添加的全屏控制
            rlFsTopControl = (RelativeLayout) mRootView.findViewById(R.id.rl_fs_topcontrol);
            ibBack = (ImageButton) mRootView.findViewById(R.id.ib_back);
            ibBack_buy = (ImageButton) mRootView.findViewById(R.id.ib_back_buy);
            ibFeedback = (ImageButton) mRootView.findViewById(R.id.ib_feedback);
            ibFeedback_buy = (ImageButton) mRootView.findViewById(R.id.ib_feedback);
            ibAirplay = (ImageButton) mRootView.findViewById(R.id.ib_airplay);
            // The airplay button is shown only when userStatus is true.
            if (!BaseConstants.userStatus) {
                ibAirplay.setVisibility(View.GONE);
            } else {
                ibAirplay.setVisibility(View.VISIBLE);
            }
            ibShowchaper = (ImageButton) mRootView.findViewById(R.id.ib_showchaper);
            ibSignframe = (ImageButton) mRootView.findViewById(R.id.ib_sign);
            // The sign button starts hidden unless the screen is in vertical-full or full-screen
            // mode. The full-screen toggle later shows it only when signStatus is set.
            if (!BaseConstants.isVerticalFull && !isFullScreen()) {
                ibSignframe.setVisibility(View.GONE);
            }
            llFsRightControl = (LinearLayout) mRootView.findViewById(R.id.ll_fs_rightcontrol);
            rl_fs_rightcontrol = (RelativeLayout) mRootView.findViewById(R.id.rl_fs_rightcontrol);
            llFsRightLikeControl = (LinearLayout) mRootView.findViewById(R.id.ll_fs_rightlikecontrol);
            ibLock = (ImageButton) mRootView.findViewById(R.id.ib_lock);
            ibScreenShot = (ImageButton) mRootView.findViewById(R.id.ib_screenshot);
            ibScreenShot.setVisibility(View.GONE);
            likeButton = (LikeButton) mRootView.findViewById(R.id.likeButton);
            initOnClickListener();
            rl_fullscreen_control = (RelativeLayout) mRootView.findViewById(R.id.rl_fullscreen_control);
            mTvRatioFull = (TextView) mRootView.findViewById(R.id.tv_ratio_full);
            mTvResolutionFull = (TextView) mRootView.findViewById(R.id.tv_resolution_full);
            rlBarrageFull = (RelativeLayout) mRootView.findViewById(R.id.rl_barrage_full);
            // Labels start at normal speed and the default quality, before any player data
            // arrives.
            mTvRatio.setText("1.0X");
            mTvRatioFull.setText("1.0X");
            mTvResolution.setText("流畅");
            mTvResolutionFull.setText("流畅");

            tvLike = (TextView) mRootView.findViewById(R.id.tv_like);
            ibComment = (ImageButton) mRootView.findViewById(R.id.ib_comment);
            tvComment = (TextView) mRootView.findViewById(R.id.tv_comment);

            rlFsBottomControl = (RelativeLayout) mRootView.findViewById(R.id.rl_fs_bottomcontrol);
            rlBarrage = (RelativeLayout) mRootView.findViewById(R.id.rl_barrage);
            tvName = mRootView.findViewById(R.id.tv_name);

            tvChapter = mRootView.findViewById(R.id.tv_chapter);
            tvFold = mRootView.findViewById(R.id.tv_fold);

            // Text views fall back to the theme color resource unless the constant has the
            // "#RRGGBB" form.
            if (BaseConstants.THEMECOLOR_STRING.startsWith("#") && BaseConstants.THEMECOLOR_STRING.length() == 7) {
                tvFold.setTextColor(Color.parseColor(BaseConstants.THEMECOLOR_STRING));
            } else {
                tvFold.setTextColor(getResources().getColor(R.color.theme_color));
            }
            //标题展开和折叠监听事件
            tvChapter.setFoldTextCompleteListener(new SpannableFoldTextView.FoldTextComplete() {
                @Override
                public void complete(boolean isFinish) {
                    if (!isFinish) {
                        return;
                    }
                    canVisibilityTvFold = true;
                    if (!isFullScreen_() && BaseConstants.isVerticalFull) {
                        tvFold.setVisibility(View.VISIBLE);
                    }
                }
            });

            // Same rule as the chapter text, so whichever text finishes folding first can reveal
            // the shared toggle.
            tvName.setFoldTextCompleteListener(new SpannableFoldTextView.FoldTextComplete() {
                @Override
                public void complete(boolean isFinish) {
                    if (!isFinish) {
                        return;
                    }
                    canVisibilityTvFold = true;
                    if (!isFullScreen_() && BaseConstants.isVerticalFull) {
                        tvFold.setVisibility(View.VISIBLE);
                    }
                }
            });
            etBarrage = (EditText) mRootView.findViewById(R.id.et_barrage);
            etBarrageFullscreen = (EditText) mRootView.findViewById(R.id.et_barrage_fullscreen);

            mRlSeekRelative = mRootView.findViewById(R.id.seek_relative);
            initRlSeekRelativeLayout();

            etBarrageRelease = (EditText) mRootView.findViewById(R.id.et_barrage_release);
            ivSendBarrage = (ImageButton) mRootView.findViewById(R.id.iv_send_barrage);
            // The send-barrage icon is looked up by a name built from the theme color without its
            // "#". For example, "#FF0000" gives "verticalvideo_sendbarrage_FF0000" in mipmap, so
            // every supported theme color needs a matching image.
            ivSendBarrage.setBackgroundResource(AppUtils.getResourcesId(BaseConstants.mainActivity,
                    "verticalvideo_sendbarrage_" + BaseConstants.THEMECOLOR_STRING.replace("#", ""), "mipmap"));
            rlBarrageInput = (RelativeLayout) mRootView.findViewById(R.id.rl_barrage_input);
            //弹幕输入框设置点击和焦点监听器
            etBarrage.setOnClickListener(this);
            etBarrageFullscreen.setOnClickListener(this);
            // The full-screen input opens the release input on any focus change, whether focus is
            // gained or lost.
            etBarrageFullscreen.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    showEtBarrageRelease();
                }
            });
            etBarrage.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // The check waits 500 ms, so a focus change caused by a click is only acted on
                    // once the click handler has had time to set isClickEtBarrage. Focus gained
                    // without a click does not open the release input.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isClickEtBarrage) {
                                showEtBarrageRelease();
                            }
                        }
                    }, 500);
                }
            });

            danmakuView = (DanmakuView) mRootView.findViewById(R.id.barrageView);
            ibBarrage = (ImageButton) mRootView.findViewById(R.id.ib_barrage);
            ibBarrageFull = (ImageButton) mRootView.findViewById(R.id.ib_barrage_full);
            rl_imageBarrage = mRootView.findViewById(R.id.rl_imagebarrage);
            ibBigplay = (ImageButton) mRootView.findViewById(R.id.ib_bigplay);
            ibBigplay.setVisibility(View.GONE);
            llSeektime = (LinearLayout) mRootView.findViewById(R.id.ll_seektime);

            //试看
            rl_tryWatch = mRootView.findViewById(R.id.rl_trywatch);
            rl_tobuy = mRootView.findViewById(R.id.rl_tobuy);
            rl_replay_buy = mRootView.findViewById(R.id.rl_replay_buy);
            rl_replay_buy.setOnClickListener(this);
            // The replay-buy area stays hidden only when userStatus and isTryWatch are both false.
            if ((!BaseConstants.userStatus && !BaseConstants.isTryWatch)) {
                rl_replay_buy.setVisibility(View.GONE);
            } else {
                rl_replay_buy.setVisibility(View.VISIBLE);
            }
            // Slides the try-watch banner in when the views are set up.
            AnimationUtils.translateAnimationTry(rl_tryWatch, -1.1f, 0.05f);
            tv_buy = (TextView) mRootView.findViewById(R.id.tv_buy);
            tv_buy.setOnClickListener(this);
            if (BaseConstants.THEMECOLOR_STRING.startsWith("#") && BaseConstants.THEMECOLOR_STRING.length() == 7) {
                tv_buy.setTextColor(Color.parseColor(BaseConstants.THEMECOLOR_STRING));
            } else {
                tv_buy.setTextColor(getResources().getColor(R.color.theme_color));
            }
            button_buy = mRootView.findViewById(R.id.button_buy);
            button_buy.setOnClickListener(this);
            tv_try = (TextView) mRootView.findViewById(R.id.tv_try);
            // After 5 seconds the try-watch label is hidden and the banner slides back out. The
            // delay runs from view setup, not from the start of playback.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    tv_try.setVisibility(View.GONE);
                    AnimationUtils.translateAnimationTry(rl_tryWatch, 1.75f, -0.05f);
                }
            }, 5000);

            ivAudioEllipse = (LottieAnimationView) mRootView.findViewById(R.id.iv_audio_ellipse);

            rl_fullplay = (RelativeLayout) mRootView.findViewById(R.id.rl_fullplay);
            rl_fullplay.setOnClickListener(this);

            mPlayPauseButton.setOnClickListener(this);
            mPlayPauseButtonFull.setOnClickListener(this);
            ibBack.setOnClickListener(this);
            ibBack_buy.setOnClickListener(this);
            ib_back_study.setOnClickListener(this);
            ibFeedback.setOnClickListener(this);
            ibFeedback_buy.setOnClickListener(this);
            ib_feedback_study.setOnClickListener(this);
            ibAirplay.setOnClickListener(this);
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

            flPlayNext = (FrameLayout) mRootView.findViewById(R.id.fl_playnext);
            rlPlayNext = (RelativeLayout) mRootView.findViewById(R.id.rl_playnext);
            progressBarView = (ProgressBarView) mRootView.findViewById(R.id.circularProgressBar);
            rl_cancel_playnext = (RelativeLayout) mRootView.findViewById(R.id.rl_cancelplaynext);
            rl_fullplay = (RelativeLayout) mRootView.findViewById(R.id.rl_fullplay);
            tvFullNext = (TextView) mRootView.findViewById(R.id.tv_full_next);
            tvFullPrev = (TextView) mRootView.findViewById(R.id.tv_full_prev);
            tvFullReplay = (TextView) mRootView.findViewById(R.id.tv_full_replay);
            ivFullReplay = (ImageView) mRootView.findViewById(R.id.iv_full_replay);
            ivFullPrev = (ImageView) mRootView.findViewById(R.id.iv_full_prev);
            tvNext = (TextView) mRootView.findViewById(R.id.tv_next);
            rlCompletion = (RelativeLayout) mRootView.findViewById(R.id.rl_completion);
            ivPlayNext = (ImageView) mRootView.findViewById(R.id.iv_playnext);
            rl_fullplay.setOnClickListener(this);
            rl_cancel_playnext.setOnClickListener(this);
            iv_pip_rewind.setOnClickListener(this);
            iv_pip_pause.setOnClickListener(this);
            iv_pip_forword.setOnClickListener(this);

            // Without drag control the picture-in-picture rewind and forward buttons are hidden,
            // so seeking is not possible there.
            if (!BaseConstants.dragControl) {
                iv_pip_rewind.setVisibility(View.GONE);
                iv_pip_forword.setVisibility(View.GONE);
            }
            initNoticesLayout();
            mIvLock_screen.setVisibility(View.GONE);
            mTvRatio.setOnClickListener(this);
            mTvResolution.setOnClickListener(this);
            mTvResolutionFull.setOnClickListener(this);
            mTvRatioFull.setOnClickListener(this);
            flPlayNext.setOnClickListener(this);
            ivFullPrev.setOnClickListener(this);
            ivFullReplay.setOnClickListener(this);
            if (ll_control_title_view != null) {
                // Any touch on the title bar shows the controller and is consumed, so touches in
                // that area never fall through to the surface gesture handling.
                ll_control_title_view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        showMediaController();
                        return true;
                    }
                });
            }

            if (mProgress != null) {
                // The listener is attached only when mProgress really is a SeekBar. The max is set
                // in either case.
                if (mProgress instanceof SeekBar) {
                    SeekBar seeker = (SeekBar) mProgress;
                    seeker.setOnSeekBarChangeListener(mSeekListener);
                }
                // The seek bar works on a 0 to 1000 scale rather than in time units. For example,
                // progress 250 on a 60 s video stands for 15 s.
                mProgress.setMax(1000);
            }

            if (mFullScreen != null) {
                mFullScreen.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggling needs a handler. Without one, taps on the full-screen button do
                        // nothing.
                        if (null != mFullScreenHandler) {
                            // Audio and vertical videos stay in portrait and switch vertical-full
                            // mode with toggleFullScreen_. Other videos use toggleFullScreen and
                            // hide the controller.
                            if (mType.equals("audio") || isVerticalVideo()) {
                                // The flag is flipped first, because the visibility choices and
                                // setVerticalVideoView below read the new value.
                                BaseConstants.isVerticalFull = !BaseConstants.isVerticalFull;
                                if (BaseConstants.isVerticalFull) {
                                    ibShowchaper.setVisibility(View.VISIBLE);
                                    if (BaseConstants.signStatus) {
                                        ibSignframe.setVisibility(View.VISIBLE);
                                    } else {
                                        ibSignframe.setVisibility(View.GONE);
                                    }
                                    tvName.setCustomVisibility(View.VISIBLE);
                                    tvChapter.setCustomVisibility(View.VISIBLE);
                                    // Entering vertical-full mode moves the seek-time display to
                                    // its vertical-full position.
                                    setLlSeektimeParams(); //拖动的位置
                                } else {
                                    ibShowchaper.setVisibility(View.GONE);
                                    ibSignframe.setVisibility(View.GONE);
                                    tvName.setCustomVisibility(View.INVISIBLE);
                                    tvChapter.setCustomVisibility(View.INVISIBLE);
                                }

                                // The layout is rebuilt before the handler toggles and before
                                // updateFullScreen, so both work on the new mode.
                                setVerticalVideoView();
                                mFullScreenHandler.toggleFullScreen_();
                                updateFullScreen();

                                // Switching mode can restart the audio animation, so it is paused
                                // again when the player is not playing, keeping it in step with
                                // playback.
                                if (mType.equals("audio")) {
                                    if (!mPlayer.isPlaying() && ivAudioEllipse != null) {
                                        ivAudioEllipse.pauseAnimation();
                                    }
                                }
                            } else {
                                mFullScreenHandler.toggleFullScreen();
                                hideMediaController();
                            }
                        }
                    }
                });
            }
        }
    }
}

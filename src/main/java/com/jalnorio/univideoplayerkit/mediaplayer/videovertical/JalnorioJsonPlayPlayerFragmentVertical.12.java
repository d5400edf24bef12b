package com.jalnorio.univideoplayerkit.mediaplayer.videovertical;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import com.jalnorio.mediaplayer.JalnorioMediaPlayer;
import com.jalnorio.univideoplayerkit.mediaplayer.MCTimeInterface;
import com.jalnorio.univideoplayerkit.mediaplayer.OrientationHelper;
import com.jalnorio.univideoplayerkit.mediaplayer.model.PlaceMentModel;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VerticalVideoItemModel;
import com.jalnorio.univideoplayerkit.service.SaveRecordInterface;
import com.jalnorio.univideoplayerkit.utils.AppUtils;
import com.jalnorio.univideoplayerkit.utils.Tools;
import com.jalnorio.univideoplayerkit.widget.StrokeTextView;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.utils.LogUtil;
import com.jalnorio.webkit.unimainframekit.utils.SoftKeyboardStateHelper;
import com.zaldevo.base.utils.DensityUtil;

public class JalnorioJsonPlayPlayerFragmentVertical extends BaseVerticalFragment implements View.OnLayoutChangeListener, JalnorioMediaPlayer.Listener, View.OnClickListener, MCTimeInterface, SaveRecordInterface, OrientationHelper.OnOrientationChangeListener, Handler.Callback, SoftKeyboardStateHelper.SoftKeyboardStateListener {
    // 是否支持倍速
    public static boolean isShowSpeed_vertical;
    public String[] doubleSpeed;
    public View backView;
    protected JalnorioMediaPlayer mPlayer;
    protected PlayerHandler mHandler;
    protected StrokeTextView mSubtitle;
    protected boolean mDragging;
    protected FullScreenHandler mFullScreenHandler;
    protected ImageButton mFullScreen;
    public long currentPosition;
    public GoneWaterMark goneWaterMark;
    private String seekTime;
    public SetStartTime setStartTime;
    SaveRecordInterface saveRecordInterface;
    boolean isShowCommentPopup;
    MCTimeInterface timeInterface;
    private String mTitle;
    private String mSectionName;
    private View rl_file;
    public NoWifiCallBack callBack;
    /**
     * 当屏幕 onPause 时是否暂停视频播放, 默认为 true.
     */
    protected boolean pausePlayWhenOnPaused = true;

    public interface GoneWaterMark {

        void goneWater(boolean goneWater);
    }

    public interface SetStartTime {

        void setStartTime(String time);
    }

    public interface NoWifiCallBack {
        void nowifi();
    }

    public void setDoubleSpeed(String[] doubleSpeed) {
        this.doubleSpeed = doubleSpeed;
    }

    public interface FullScreenHandler {

        void toggleFullScreen();

        void toggleFullScreen_();

        void configurationChangedFullScreen();

        boolean isFullScreen();
    }

    /**
     * 设置返回按钮
     *
     * @param backView
     */
    public void setFileBackView(View backView) {
        this.backView = backView;
        if (backView != null) {
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The back button has three roles: close the comment popup, leave vertical or
                    // landscape full screen, or, when no full screen is active, hand control to
                    // the host through the listener with code 20022.
                    if (BaseConstants.isVerticalFull) {
                        // An open comment popup takes the first back press; only the flag is
                        // cleared and the screen layout is left unchanged.
                        if (BaseConstants.isShowCommentPopup) {
                            BaseConstants.isShowCommentPopup = false;
                        } else {
                            BaseConstants.isVerticalConfigurationChanged = false;
                            if (BaseConstants.isVerticalFull || isFullScreen_()) {
                                // In landscape full screen the orientation is forced back to
                                // portrait first, and the layout is rebuilt for portrait after
                                // that.
                                if (isFullScreen_()) {
                                    // 点击竖屏左上角后退按钮,只退出全屏
                                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                    BaseConstants.isVerticalFull = false;
                                    BaseConstants.isClickFullPrev = true;
                                    setVerticalVideoView();
                                    setLlSeektimeParams();
                                    if (mFullScreenHandler != null) {
                                        mFullScreenHandler.toggleFullScreen_();
                                    }

                                } else {
                                    ibShowchaper.setVisibility(View.VISIBLE);
                                    if (BaseConstants.signStatus) {
                                        ibSignframe.setVisibility(View.VISIBLE);
                                    } else {
                                        ibSignframe.setVisibility(View.GONE);
                                    }
                                    // This branch only runs while isVerticalFull is true, so the
                                    // toggle always clears it.
                                    BaseConstants.isVerticalFull = !BaseConstants.isVerticalFull;
                                    setLlSeektimeParams();
                                    // 全屏播放中点后退按钮，变成寮屏播放
                                    mFullScreenHandler.toggleFullScreen_();
                                    setVerticalVideoView();
                                    hideMediaController();
                                }
                                initRlSeekRelativeLayout();
                                if (mHandler != null) {
                                    // Message 8 is sent with a 500 ms delay so it is handled after
                                    // the layout changes above have been applied.
                                    mHandler.sendEmptyMessageDelayed(8, 500);
                                }
                            } else {
                                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                Bundle bundle = new Bundle();
                                Tools.getInstance().listener.onController(20022, bundle);
                            }
                        }
                    } else {
                        if (isFullScreen_()) {
                            // Outside vertical full screen a landscape view is returned to
                            // portrait, and the window stays flagged as full screen.
                            BaseConstants.mainActivity.getWindow().setFlags(
                                    WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                            BaseConstants.mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        } else {
                            Bundle bundle = new Bundle();
                            Tools.getInstance().listener.onController(20022, bundle);
                        }

                    }
                }
            });
        }
    }

    /**
     * 设置课件点击改变界面
     */
    public void setFullChapterClickToChangeLayout() {
        // Used when chapters are clicked in full screen: the full-screen controls are shown and
        // the small-screen controls, like, comment and seek-time views are hidden.
        BaseConstants.isFullScreen = true;
        tv_section_name.setVisibility(View.VISIBLE);
        mLock_screen.setVisibility(View.GONE);
        rlFsTopControl.setVisibility(View.VISIBLE);
        rl_fs_rightcontrol.setVisibility(View.VISIBLE);
        rlFsBottomControl.setVisibility(View.VISIBLE);
        mTvResolution.setVisibility(View.GONE);
        mTvRatio.setVisibility(View.GONE);
        rlBarrage.setVisibility(View.GONE);
        llSeektime.setVisibility(View.GONE);//竖屏全屏下 seektime布局不展示
        rl_fullscreen_control.setVisibility(View.VISIBLE);
        mFullScreen.setVisibility(View.INVISIBLE);
        tvName.setCustomVisibility(View.INVISIBLE);
        tvChapter.setCustomVisibility(View.INVISIBLE);
        mPlayPauseButton.setVisibility(View.GONE);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llFsRightControl.getLayoutParams();
        layoutParams.setMargins(0, 0, AppUtils.dp2px(getActivity(), 16), 0);
        llFsRightControl.setLayoutParams(layoutParams);
        likeButton.setVisibility(View.GONE);
        ibComment.setVisibility(View.GONE);
        tvComment.setVisibility(View.GONE);
        // Only video subtitles are moved to the bottom with 30 px of padding; other content types
        // keep their subtitle layout.
        if (mType.equals("video")) {
            if (mSubtitle != null) {
                mSubtitle.setGravity(Gravity.BOTTOM);
                mSubtitle.setPadding(0, 0, 0, 30);
            }
        }
        setRlFullPlayParams();
        // While a user whose userStatus is unset is in trial, the trial bar sits 60 dp up and the
        // notices 100 dp up so the two do not overlap; without a trial bar the notices drop to 60
        // dp.
        if (BaseConstants.isTryWatch && !BaseConstants.userStatus) {
            RelativeLayout.LayoutParams layoutParamstaryWatch = (RelativeLayout.LayoutParams) rl_tryWatch.getLayoutParams();
            layoutParamstaryWatch.setMargins(0, 0, 0, DensityUtil.dip2px(BaseConstants.mainActivity, 60));
            rl_tryWatch.setLayoutParams(layoutParamstaryWatch);
            RelativeLayout.LayoutParams layoutParamsNotice = (RelativeLayout.LayoutParams) rlNotices.getLayoutParams();
            layoutParamsNotice.setMargins(0, 0, 0, DensityUtil.dip2px(BaseConstants.mainActivity, 100));
            rlNotices.setLayoutParams(layoutParamsNotice);
        } else {
            rl_tryWatch.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParamsNotice = (RelativeLayout.LayoutParams) rlNotices.getLayoutParams();
            layoutParamsNotice.setMargins(0, 0, 0, DensityUtil.dip2px(BaseConstants.mainActivity, 60));
            rlNotices.setLayoutParams(layoutParamsNotice);
        }
    }

    /**
     * Setting the handler refreshes the full-screen button at once, so the button matches the new
     * handler.
     */
    public void setFullScreenHandler(FullScreenHandler handler) {
        mFullScreenHandler = handler;
        updateFullScreen();
    }


    public void setGoneWaterMark(GoneWaterMark handler) {
        goneWaterMark = handler;
    }

    /**
     * 设置是否可以进行倍速
     */
    public void setIsShowSpeed(String isShowSpeed) {
        // Only the exact string "0" turns speed control off; any other value turns it on. A null
        // argument throws. The flag is static, so it is shared by every instance.
        if (isShowSpeed.equals("0")) {
            isShowSpeed_vertical = false;
        } else {
            isShowSpeed_vertical = true;
        }

    }

    /**
     * 设置无网时的响应
     */
    public void setNoWifiCallBack(NoWifiCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * 设置当屏幕 onPause 时是否暂停视频播放
     *
     * @param pausePlayWhenOnPaused
     */
    public void setPausePlayWhenOnPaused(boolean pausePlayWhenOnPaused) {
        this.pausePlayWhenOnPaused = pausePlayWhenOnPaused;
    }

    public void setPlaceMentModel(PlaceMentModel placeMentModel) {
        this.placeMentModel = placeMentModel;
    }

    /**
     * Called on each progress tick; updates the seek bars, the time labels in both layouts and the
     * trial cutoff, and returns the current position in milliseconds.
     */
    public long setProgress() {
        // Returns 0 without touching the views while no player exists or while the user is
        // dragging the seek bar, so the thumb is not pulled back under the finger.
        if (mPlayer == null || mDragging) {
            return 0;
        }
        LogUtil.e("mDragging", "111 = " + (int) mPlayer.getDuration() / 1000);
        // For trial type 2 or whole-lesson trial, a trial duration of 0 means the whole video; it
        // is filled once from the player duration in seconds, so later ticks compare against the
        // real length.
        if (trialType == 2 || BaseConstants.isCanTryLessonAll) {
            if (trialDuration == 0) {
                if (mPlayer != null) {
                    trialDuration = (int) mPlayer.getDuration() / 1000;
                }
            }
        }
        // 试看
        if (BaseConstants.isTryWatch && mPlayer.getCurrentPosition() / 1000 >= trialDuration && !BaseConstants.userStatus) {

            // When the video has an outro that has not been skipped yet, playback is not cut off
            // at the trial limit.
            if (!BaseConstants.hasVideoFoot || BaseConstants.isSkippedFoot) {//hasVideoFoot 视频资源是否含有片尾
                if (chapter_popwindow != null) {
                    chapter_popwindow.dismiss();
                }
                mPlayer.pause();
                setDanmuAndSpeedAndDefitionGone();

                if (likeStatus != null) {
                    likeStatus.closeComment();
                }
                // A trial duration that is still 0 at this point means nothing may be watched, so
                // the buy panel stays hidden and the watermark is shown; otherwise the buy panel
                // appears and the watermark is hidden.
                if (BaseConstants.isTryWatch && trialDuration == 0) {
                    rl_tobuy.setVisibility(View.GONE);
                    if (goneWaterMark != null) {
                        goneWaterMark.goneWater(false);
                    }
                } else {
                    rl_tobuy.setVisibility(View.VISIBLE);
                    if (goneWaterMark != null) {
                        goneWaterMark.goneWater(true);
                    }
                }
            }
        }
        long position = mPlayer.getCurrentPosition();
        long duration = mPlayer.getDuration();
        if (mProgress != null) {
            if (duration > 0) {
                // use long to avoid overflow
                long pos = 1000L * position / duration;
                mProgress.setProgress((int) pos);
                if (BaseConstants.isInPip && pipProgressbar != null) {
                    pipProgressbar.setProgress((int) pos);
                }
            }
            int percent = mPlayer.getBufferPercentage();
            // Buffer percentage is 0–100 and the bar runs 0–1000, so it is scaled by 10 to line up
            // with the primary progress.
            mProgress.setSecondaryProgress(percent * 10);
            // Seeking is disabled while the player is idle, preparing or failed to prepare, and
            // enabled in every other state.
            if (mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Idle
                    || mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Preparing
                    || mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.PrepareError) {
                mProgress.setEnabled(false);
            } else {
                mProgress.setEnabled(true);
            }
        }

        if (mEndTime != null) {
            mEndTime.setVisibility(View.VISIBLE);
            mEndTime.setText(stringForTime(duration));
        }
        if (tv_seek_totalTime != null) {
            tv_seek_totalTime.setText(stringForTime(duration));
        }
        if (mEndTimeFull != null) {
            mEndTimeFull.setVisibility(View.VISIBLE);
            mEndTimeFull.setText(stringForTime(duration));
        }
        if (mCurrentTime != null) {
            mCurrentTime.setText(stringForTime(position));
        }
        if (tv_seek_currentTime != null) {
            tv_seek_currentTime.setText(stringForTime(position));
        }
        if (mCurrentTimeFull != null) {
            mCurrentTimeFull.setText(stringForTime(position));
        }
        return position;
    }

    public void setResolutionText(String definitionTypeString) {
        if (mTvResolution != null) {
            mTvResolution.setText(definitionTypeString);
        }
        if (mTvResolutionFull != null) {
            mTvResolutionFull.setText(definitionTypeString);
        }
    }

    public void setRlFileView(View rl_file) {
        this.rl_file = rl_file;
    }

    /**
     * 设置全屏播放按钮布局的显示状态
     */
    protected void setRlFullPlay() {
        // A hidden right-hand control column means the full-play button is not updated.
        if (rl_fs_rightcontrol.getVisibility() == View.GONE) {
            return;
        }
        if (mType.equals("video")) {
            // For video in vertical full screen the button is hidden for vertical videos and shown
            // for landscape-shaped ones; other content shows it whenever any full screen is
            // active.
            if (!isFullScreen_() && BaseConstants.isVerticalFull) {
                if (isVerticalVideo()) {
                    rl_fullplay.setVisibility(View.GONE);
                } else {
                    rl_fullplay.setVisibility(View.VISIBLE);
                }

            } else if (isFullScreen_()) {
                rl_fullplay.setVisibility(View.VISIBLE);
            }
        } else {
            if (!BaseConstants.isVerticalFull && !isFullScreen_()) {
                rl_fullplay.setVisibility(View.GONE);
            } else {
                rl_fullplay.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 试看时候出现buy按钮
     */
    public void setRl_tobuyVisable() {
        // Shows the buy panel, hides the watermark and pauses playback, but only when the buy
        // panel exists.
        if (rl_tobuy != null) {
            rl_tobuy.setVisibility(View.VISIBLE);
            if (goneWaterMark != null) {
                goneWaterMark.goneWater(true);
            }
            if (mPlayer != null) {
                mPlayer.pause();
            }
        }
    }

    public void setSaveRecordInterface(SaveRecordInterface saveRecordInterface) {
        this.saveRecordInterface = saveRecordInterface;
    }

    /**
     * 设置开始时间
     */
    public void setSeekTime(String seekTime) {
        this.seekTime = seekTime;
    }

    /**
     * 设置播放服务器
     *
     * @param servers
     */
    public void setServers(String[] servers) {
        // Passes the servers straight to the player, so the player must already exist when this is
        // called.
        mPlayer.setServers(servers);
    }

    /**
     * 设置开始时间
     *
     * @param setStartTime
     */
    public void setSetStartTimeListener(SetStartTime setStartTime) {
        this.setStartTime = setStartTime;
    }

    /**
     * 设置播放倍速文字
     *
     * @param speed
     */
    public void setSpeedText(final String speed) {
        if (mTvRatio != null) {
            mTvRatio.setText(speed);
        }
        if (mTvRatioFull != null) {
            mTvRatioFull.setText(speed);
        }
    }

    /**
     * 设置播放时间监听
     */
    public void setTimeInterface(MCTimeInterface timeInterface) {
        this.timeInterface = timeInterface;
    }

    public void setTitle(String title, String chapter) {
        if (tv_course_title != null) {
            tv_course_title.setText(title);
        }
        mTitle = title;
        mSectionName = chapter;
        // The section-name label also receives the title, not the chapter, in both layouts.
        if (tvName != null) {
            tvName.setText(mTitle);
            tv_section_name.setText(mTitle);
        }
        if (tvChapter != null) {
            tvChapter.setText(mSectionName);
        }
    }

    public void setVerticalItemModel(VerticalVideoItemModel mItemModel) {
        this.verticalVideoItemModel = mItemModel;
    }
}

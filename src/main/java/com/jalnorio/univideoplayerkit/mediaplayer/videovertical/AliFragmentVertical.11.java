package com.jalnorio.univideoplayerkit.mediaplayer.videovertical;

import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import com.aliyun.player.AliPlayer;
import com.aliyun.player.IPlayer;
import com.aliyun.player.source.UrlSource;
import com.aliyun.subtitle.SubtitleView;
import com.jalnorio.univideoplayerkit.download.model.MCSectionModel;
import com.jalnorio.univideoplayerkit.mediaplayer.MCTimeInterface;
import com.jalnorio.univideoplayerkit.mediaplayer.OrientationHelper;
import com.jalnorio.univideoplayerkit.mediaplayer.model.PlaceMentModel;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VerticalVideoItemModel;
import com.jalnorio.univideoplayerkit.service.SaveRecordInterface;
import com.jalnorio.univideoplayerkit.utils.AppUtils;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.unimainframekit.utils.SoftKeyboardStateHelper;
import com.zaldevo.base.utils.DensityUtil;

public class AliFragmentVertical extends BaseVerticalFragment implements View.OnLayoutChangeListener, View.OnClickListener,
        MCTimeInterface, SaveRecordInterface, OrientationHelper.OnOrientationChangeListener,
        TCInputTextMsgDialog.OnTextSendListener, Handler.Callback, SoftKeyboardStateHelper.SoftKeyboardStateListener {
    public long mCurrentPosition, mDuration;
    /**
     * Static, so the setting is shared by every instance of this fragment.
     */
    public static boolean isShowSpeed_Vertical = false;
    public GoneWaterMark goneWaterMark;///去掉水印
    protected ImageButton mFullScreen;
    public SetStartTime setStartTime;
    MCTimeInterface timeInterface;
    MCSectionModel mcSectionModel;
    SaveRecordInterface saveRecordInterface;
    public JalnorioAliVideoRecordListener videoRecordListener;
    public NoWifiCallBack callBack;
    protected boolean pausePlayWhenOnPaused = true;
    protected boolean mDragging;
    protected FullScreenHandlerTitle mFullScreenHandler;
    protected AliPlayer mPlayer;
    protected PlayerHandler mHandler;
    private AliBigVideoPlayViewVertical mBigVideoPlayerView;
    private View.OnTouchListener mOnTouchListener;
    private boolean mIsOpenBarrage = true;
    private View rl_file;
    private String seekTime;
    private String sub_title;
    private SubtitleView aliSubtitleView;
    /**
     * Static, so the last path set by any instance is what every instance sees.
     */
    private static String url;

    public interface SetStartTime {
        void setStartTime(String second);
    }

    public void setSetStartTimeListener(SetStartTime setStartTime) {
        this.setStartTime = setStartTime;
    }

    public void setPausePlayWhenOnPaused_(boolean pausePlayWhenOnPaused) {
        this.pausePlayWhenOnPaused = pausePlayWhenOnPaused;
    }

    public void setIsShowSpeed(String isOpen) {
        // Only the exact string "0" turns speed display off; any other value, including empty,
        // turns it on, and a null argument throws.
        if (isOpen.equals("0")) {
            isShowSpeed_Vertical = false;
        } else {
            isShowSpeed_Vertical = true;
        }
    }

    public long setProgress_() {
        // Returns 0 without touching any view while the user drags the seek bar, so a timer tick
        // cannot move the thumb under the finger.
        if (mPlayer == null || mDragging) {
            return 0;
        }
        // Position comes from the cached mCurrentPosition, not the player, so the displayed time
        // only advances when that field is updated elsewhere.
        long position = mCurrentPosition;
        long duration = 0;
        // The player reports 0 duration until it knows it, so the cached mDuration is used
        // instead; if both are 0 the bar is left untouched but the time labels still show 0.
        if (mPlayer.getDuration() == 0) {
            duration = mDuration;
        } else {
            duration = mPlayer.getDuration();
        }
        if (mProgress != null) {
            if (duration > 0) {
                // Progress is scaled to 0..1000 per mille of duration; e.g. position 30000 ms of
                // duration 120000 ms gives 250. The 1000L keeps the multiply in long so large
                // positions do not overflow before the division.
                int pos = (int) (1000L * position / duration);
                mProgress.setProgress(pos);
                // In picture-in-picture mode the small progress bar mirrors the same per-mille
                // value as the main bar.
                if (BaseConstants.isInPip && pipProgressbar != null) {//如果是画中画模式，需获取进度条
                    pipProgressbar.setProgress(pos);
                }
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
        if (mCurrentTime != null)
            mCurrentTime.setText(stringForTime(position));
        if (tv_seek_currentTime != null)
            tv_seek_currentTime.setText(stringForTime(position));
        if (mCurrentTimeFull != null)
            mCurrentTimeFull.setText(stringForTime(position));

        // The returned value is the cached position in the same unit passed to stringForTime.
        return position;
    }


    public void setSeekTime_(String seekTime) {
        this.seekTime = seekTime;
    }

    public void setSubtile(String subtile) {
        sub_title = subtile;
    }

    interface NoWifiCallBack {
        void nowifi();
    }

    public void setNoWifiCallBack(NoWifiCallBack callBack) {
        this.callBack = callBack;
    }

    public void setFullScreenHandler_(FullScreenHandlerTitle screenHandler) {
        mFullScreenHandler = screenHandler;
        updateFullScreen_();
    }

    public interface FullScreenHandlerTitle {
        void toggleFullScreen();

        void configurationChangedFullScreen();

        boolean isFullScreen_();

        void toggleFullScreen_();

        void toggleToVertical_();
    }

    public interface GoneWaterMark {
        void goneWater(boolean isVisiable);
    }

    public interface JalnorioAliVideoRecordListener {
        void saveRecord();
    }

    public void setGoneWaterMark(GoneWaterMark goneWaterMark) {
        this.goneWaterMark = goneWaterMark;
    }


    public void setTimeInterface(MCTimeInterface timeInterface) {
        this.timeInterface = timeInterface;
    }

    public void setSaveRecordInterface(SaveRecordInterface saveRecordInterface) {
        this.saveRecordInterface = saveRecordInterface;
    }


    public void setResolutionText(String resolutionText) {
        if (mTvResolution != null)
            mTvResolution.setText(resolutionText);
        if (mTvResolutionFull != null)
            mTvResolutionFull.setText(resolutionText);
    }

    public void setSpeedText(String speedText) {
        if (mTvRatio != null)
            mTvRatio.setText(speedText);
        if (mTvRatioFull != null)
            mTvRatioFull.setText(speedText);
    }

    public void setTitle(String title) {
        if (tv_course_title != null) {
            tv_course_title.setText(title);
        }
    }



    protected void setRlFullPlay() {
        // When the right-hand full-screen controls are hidden the full-play row is left as it is.
        if (rl_fs_rightcontrol.getVisibility() == View.GONE) {
            return;
        }
        if (mType.equals("video")) {
            // For video in normal or full-screen mode the row is only ever shown, never hidden
            // here; in vertical-full mode it is hidden for vertical videos and shown for
            // horizontal ones.
            if (isFullScreen_() || !BaseConstants.isVerticalFull) {
                if (isFullScreen_())
                    rl_fullplay.setVisibility(View.VISIBLE);
            } else {
                if (isVerticalVideo()) {
                    rl_fullplay.setVisibility(View.GONE);
                } else {
                    rl_fullplay.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // For non-video types the row follows vertical-full or full-screen state directly.
            if (BaseConstants.isVerticalFull || isFullScreen_()) {
                rl_fullplay.setVisibility(View.VISIBLE);
            } else {
                rl_fullplay.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Showing the purchase panel also hides the watermark and pauses playback, but only when the
     * panel view exists.
     */
    public void setRl_tobuyVisable() {
        if (rl_tobuy != null) {
            rl_tobuy.setVisibility(View.VISIBLE);
            if (goneWaterMark != null)
                goneWaterMark.goneWater(true);
            if (mPlayer != null) {
                pauseForBusiness();
            }

        }
    }

    public void setRlFileView(View rl_file) {
        this.rl_file = rl_file;
    }

    public void setVideoPlayerView(AliBigVideoPlayViewVertical bigVideoView, boolean isVerticalFull) {
        this.mBigVideoPlayerView = bigVideoView;
        // The vertical-full flag is static and global, so it must be set before
        // setVerticalVideoView reads it below.
        BaseConstants.isVerticalFull = isVerticalFull;
        setVerticalVideoView();
        hideMediaController_();
        setLlSeektimeParams();
        // Right-side controls are rearranged only after the layout for full screen has been
        // applied.
        if (isFullScreen_()) {
            setRlFightControl();
        }
        // A stale completion overlay is hidden whenever a new player view is attached.
        if (rlCompletion != null && rlCompletion.getVisibility() == View.VISIBLE) {
            rlCompletion.setVisibility(View.GONE);
        }

    }

    public void setVideoRecordListener(JalnorioAliVideoRecordListener videoRecordListener) {
        this.videoRecordListener = videoRecordListener;
    }

    /**
     * 全屏下的控件布局
     */
    public void setFullChapterClickToChangeLayout() {
        // Sets the global full-screen flag as a side effect; other code reading
        // BaseConstants.isFullScreen depends on this call.
        BaseConstants.isFullScreen = true;
        tv_section_name.setVisibility(View.VISIBLE);
        if (mcSectionModel != null && !TextUtils.isEmpty(mcSectionModel.getName())) {
            tv_section_name.setText(mcSectionModel.getName());
        }
        mLock_screen.setVisibility(View.GONE);
        rlFsTopControl.setVisibility(View.VISIBLE);

        rl_fs_rightcontrol.setVisibility(View.VISIBLE);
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
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) llFsRightControl.getLayoutParams();
        // Margin is given in dp and converted to pixels for the right-hand control column.
        params.setMargins(0, 0, AppUtils.dp2px(getActivity(), 16f), 0);
        llFsRightControl.setLayoutParams(params);

        likeButton.setVisibility(View.GONE);
        ibComment.setVisibility(View.GONE);
        tvComment.setVisibility(View.GONE);
        if (mType.equals("video")) {
            if (aliSubtitleView != null) {
                aliSubtitleView.setGravity(Gravity.BOTTOM);
                // Subtitle padding is in raw pixels, not dp.
                aliSubtitleView.setPadding(0, 0, 0, 30);
            }
        }
        setRlFullPlayParams();
        // Try-watch layout applies only to users in try-watch mode without a paid status;
        // otherwise the try-watch bar is hidden and notices drop to a lower margin.
        if (BaseConstants.isTryWatch && !BaseConstants.userStatus) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_tryWatch.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, DensityUtil.dip2px(BaseConstants.mainActivity, 60));
            rl_tryWatch.setLayoutParams(layoutParams);
            layoutParams = (RelativeLayout.LayoutParams) rlNotices.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, DensityUtil.dip2px(BaseConstants.mainActivity, 100));
            rlNotices.setLayoutParams(layoutParams);
        } else {
            rl_tryWatch.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlNotices.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, DensityUtil.dip2px(BaseConstants.mainActivity, 60));
            rlNotices.setLayoutParams(layoutParams);
        }

    }

    //设置播放的URL
    public void setVideoPath(String path) {
        // The path is stored statically before the source is built, even if prepare later fails.
        url = path;
        UrlSource urlSource = new UrlSource();
        urlSource.setUri(path);
        if (mType.equals("video")) {
            // The subtitle view and listener are created only once per fragment and only for video
            // with a subtitle address; mcSectionModel must be non-null here or this throws.
            if (aliSubtitleView == null && !TextUtils.isEmpty(mcSectionModel.getResourceSubtitle())) {
                aliSubtitleView = new SubtitleView(BaseConstants.mainActivity);

                mPlayer.addExtSubtitle(mcSectionModel.getResourceSubtitle());
                mPlayer.setOnSubtitleDisplayListener(new IPlayer.OnSubtitleDisplayListener() {
                    @Override
                    public void onSubtitleExtAdded(int i, String s) {
                        // Each external subtitle track is selected as soon as the player reports
                        // it added, so no separate selection step is needed.
                        mPlayer.selectExtSubtitle(i, true);
                    }

                    @Override
                    public void onSubtitleShow(int trackIndex, long id, String data) {
                        SubtitleView.Subtitle subtitle = new SubtitleView.Subtitle();
                        // The numeric id is turned into a string so onSubtitleHide can dismiss the
                        // same entry by the same key.
                        subtitle.id = id + "";
                        subtitle.content = data;
                        // The view may be cleared while callbacks are still arriving, so each
                        // callback checks it.
                        if (aliSubtitleView != null)
                            aliSubtitleView.show(subtitle);
                    }

                    @Override
                    public void onSubtitleHide(int trackIndex, long id) {
                        if (aliSubtitleView != null)
                            aliSubtitleView.dismiss(id + "");
                    }

                    @Override
                    public void onSubtitleHeader(int i, String s) {
                    }
                });
            }
        }
        // Data source must be set before prepare; mPlayer must already exist or this throws.
        mPlayer.setDataSource(urlSource);
        //准备播放器
        mPlayer.prepare();
    }

    public void setVerticalItemModel(VerticalVideoItemModel model) {
        this.verticalVideoItemModel = model;
    }

    // 按全屏、竖屏全屏、普通三种状态切换控件的显示和位置
    public void setVerticalVideoView() {
        // Full screen takes priority over vertical-full; only when neither holds is the normal
        // inline layout applied.
        if (isFullScreen_()) {
            if (danmakuView != null) {
                danmakuView.setVisibility(View.VISIBLE);
            }
            setFullChapterClickToChangeLayout();
        } else if (BaseConstants.isVerticalFull) {
            tv_section_name.setVisibility(View.GONE);
            likeButton.setVisibility(View.VISIBLE);
            ibComment.setVisibility(View.VISIBLE);
            tvComment.setVisibility(View.VISIBLE);
            rlFsTopControl.setVisibility(View.VISIBLE);
            rl_fs_rightcontrol.setVisibility(View.VISIBLE);
            rlFsBottomControl.setVisibility(View.VISIBLE);
            mTvRatio.setVisibility(View.VISIBLE);
            rlBarrage.setVisibility(View.VISIBLE);
            mFullScreen.setVisibility(View.INVISIBLE);
            mPlayPauseButton.setVisibility(View.GONE);
            tvName.setCustomVisibility(View.VISIBLE);
            tvChapter.setCustomVisibility(View.VISIBLE);
            ibShowchaper.setVisibility(View.VISIBLE);
            // The sign-in button is shown only when sign-in is enabled globally.
            if (BaseConstants.signStatus) {
                ibSignframe.setVisibility(View.VISIBLE);
            } else {
                ibSignframe.setVisibility(View.GONE);
            }
            if (danmakuView != null) {
                // Barrage visibility follows the user's toggle only in vertical-full mode; full
                // screen always shows it and normal mode always hides it.
                if (mIsOpenBarrage) {
                    danmakuView.setVisibility(View.VISIBLE);
                } else {
                    danmakuView.setVisibility(View.GONE);
                }
            }
            setRlFullPlay();
            if (mType.equals("video")) {
                mTvResolution.setVisibility(View.VISIBLE);
            } else {
                // Audio content has no resolution switch or screenshot, so the speed label is
                // moved to the right edge to fill the gap.
                mTvResolution.setVisibility(View.GONE);
                ibScreenShot.setVisibility(View.GONE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTvRatio.getLayoutParams();
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                mTvRatio.setLayoutParams(params);
                if (ivAudioEllipse != null) {
                    ivAudioEllipse.setOnTouchListener(mOnTouchListener);
                }
            }
            if (BaseConstants.isTryWatch && !BaseConstants.userStatus) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_tryWatch.getLayoutParams();
                // Inside this branch isFullScreen_() has already returned false above, so the
                // non-full-screen margins are the ones applied unless the state changes in
                // between.
                if (isFullScreen_()) {
                    layoutParams.setMargins(0, 0, 0, DensityUtil.dip2px(BaseConstants.mainActivity, 80));
                } else {
                    layoutParams.setMargins(0, 0, 0, DensityUtil.dip2px(BaseConstants.mainActivity, 200));
                }
                rl_tryWatch.setLayoutParams(layoutParams);
                layoutParams = (RelativeLayout.LayoutParams) rlNotices.getLayoutParams();
                if (isFullScreen_()) {
                    layoutParams.setMargins(4, 0, 0, DensityUtil.dip2px(BaseConstants.mainActivity, 120));
                } else {
                    layoutParams.setMargins(4, 0, 0, DensityUtil.dip2px(BaseConstants.mainActivity, 230));
                }
                rlNotices.setLayoutParams(layoutParams);
            } else {
                rl_tryWatch.setVisibility(View.GONE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlNotices.getLayoutParams();
                if (isFullScreen_()) {
                    layoutParams.setMargins(0, 0, 0, DensityUtil.dip2px(BaseConstants.mainActivity, 120));
                } else {
                    layoutParams.setMargins(0, 0, 0, DensityUtil.dip2px(BaseConstants.mainActivity, 220));
                }
                rlNotices.setLayoutParams(layoutParams);
            }
            if (danmakuView != null) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) danmakuView.getLayoutParams();
                layoutParams.setMargins(0, DensityUtil.dip2px(BaseConstants.mainActivity, 100), 0, 0);
                danmakuView.setLayoutParams(layoutParams);
            }
            if (canVisibilityTvFold) {
                tvFold.setVisibility(View.VISIBLE);
            }
            if (mHandler != null) {
                // Message 8 is posted after 500 ms, giving the new layout time to settle before
                // the handler acts on it.
                mHandler.sendEmptyMessageDelayed(8, 500L);
            }
        } else {
            tv_section_name.setVisibility(View.GONE);
            mFullScreen.setVisibility(View.VISIBLE);
            rl_fs_rightcontrol.setVisibility(View.GONE);
            mTvResolution.setVisibility(View.GONE);
            mTvRatio.setVisibility(View.GONE);
            rlBarrage.setVisibility(View.GONE);
            tvName.setCustomVisibility(View.INVISIBLE);
            tvChapter.setCustomVisibility(View.INVISIBLE);
            mPlayPauseButton.setVisibility(View.VISIBLE);
            ibShowchaper.setVisibility(View.GONE);
            ibSignframe.setVisibility(View.GONE);
            rl_fullscreen_control.setVisibility(View.GONE);
            rl_fullplay.setVisibility(View.GONE);
            tvFold.setVisibility(View.GONE);
            // Resets the fold toggle text to its collapsed label together with the name and
            // chapter views so the next vertical-full entry starts collapsed.
            tvFold.setText("展开");
            tvName.setNormalStatus();
            tvChapter.setNormalStatus();
            if (danmakuView != null) {
                danmakuView.setVisibility(View.GONE);
            }
            llSeektime.setVisibility(View.VISIBLE);
            if (BaseConstants.isTryWatch && !BaseConstants.userStatus) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_tryWatch.getLayoutParams();
                // The negative left margin is kept as given for the inline try-watch bar.
                layoutParams.setMargins(-2, 0, 0, DensityUtil.dip2px(BaseConstants.mainActivity, 40));
                rl_tryWatch.setLayoutParams(layoutParams);
                layoutParams = (RelativeLayout.LayoutParams) rlNotices.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, DensityUtil.dip2px(BaseConstants.mainActivity, 75));
                rlNotices.setLayoutParams(layoutParams);
            } else {
                rl_tryWatch.setVisibility(View.GONE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlNotices.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, DensityUtil.dip2px(BaseConstants.mainActivity, 50));
                rlNotices.setLayoutParams(layoutParams);
            }
            // The danmaku top margin is 70 dp inline and 100 dp in vertical-full, so switching
            // modes must reapply it each time.
            if (danmakuView != null) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) danmakuView.getLayoutParams();
                layoutParams.setMargins(0, DensityUtil.dip2px(BaseConstants.mainActivity, 70), 0, 0);
                danmakuView.setLayoutParams(layoutParams);
            }
        }
    }

    public void setPlaceMentModel(PlaceMentModel model) {
        this.placeMentModel = model;
    }


}

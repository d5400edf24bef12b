package com.jalnorio.univideoplayerkit.mediaplayer.videovertical;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.IPlayer;
import com.jalnorio.univideoplayerkit.R;
import com.jalnorio.univideoplayerkit.mediaplayer.MCTimeInterface;
import com.jalnorio.univideoplayerkit.mediaplayer.OrientationHelper;
import com.jalnorio.univideoplayerkit.quantity.VideoConfig;
import com.jalnorio.univideoplayerkit.service.SaveRecordInterface;
import com.jalnorio.univideoplayerkit.utils.AnimationUtils;
import com.jalnorio.univideoplayerkit.utils.AppUtils;
import com.jalnorio.univideoplayerkit.utils.Tools;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.manager.ScreenManager;
import com.jalnorio.webkit.unimainframekit.utils.SoftKeyboardStateHelper;
import com.zaldevo.base.utils.DensityUtil;

import org.json.JSONObject;

/**
 * Video player fragment for the vertical (portrait-style) feed, backed by an AliPlayer. It routes
 * every control click through onClick and keeps its own mPlayerState code alongside global flags
 * in BaseConstants.
 */
public class AliFragmentVertical extends BaseVerticalFragment implements View.OnLayoutChangeListener,
        View.OnClickListener, MCTimeInterface, SaveRecordInterface, OrientationHelper.OnOrientationChangeListener, TCInputTextMsgDialog.OnTextSendListener, Handler.Callback , SoftKeyboardStateHelper.SoftKeyboardStateListener {
    /**
     * Static, so every instance shares one URL. onClick reloads it when play is pressed in state
     * 6, so it must hold the current video's path.
     */
    private static String url;

    private Activity mActivity;
    protected AliPlayer mPlayer;
    protected PlayerHandler mHandler;
    protected FullScreenHandlerTitle mFullScreenHandler;
    /**
     * Exposed through isAutoStart_(). It defaults to true, so playback starts once the player is
     * prepared unless a caller clears it.
     */
    protected boolean mPlayWhenReady = true;
    // 播放器状态：2 准备完成，3 播放中，4 暂停，6 播放完成
    public int mPlayerState = 0;

    /***
     * 完成时的一系列操作，准备完成的圆圈
     */
    protected Handler mCompleteCircleProgressHandler;
    /**
     * Progress of the completion countdown circle. Every path that leaves the completion screen
     * resets it to 0 and removes message 1 from mCompleteCircleProgressHandler, so a stale
     * countdown cannot fire.
     */
    private int mCompleteCircleProgress = 0;

    private int selectedIndex = -1;
    /** 是否开放弹幕功能 */
    private boolean mIsOpenBarrage = true;

    public CallPositionRush callPositionRush;
    AliPlayComplete complete;
    public GoneWaterMark goneWaterMark;
    /**
     * Last known playback position in milliseconds. Forward seek, "next", danmaku seek and the
     * barrage timestamp all read this field, not the player.
     */
    public long mCurrentPosition;

    private int mProgressWidth;

    private String seekTime;
    public buyStatus buy_status;

    public boolean isAutoStart_() {
        return mPlayWhenReady;
    }

    /**
     * A width/height ratio below 1 counts as vertical. The result is also written to
     * BaseConstants.isVerticalVideo, so calling this has a global side effect.
     */
    public boolean isVerticalVideo() {
        float ratio = (float) getVideoWidth() / (float) getVideoHeight();
        // When both sizes are 0 the ratio is NaN (0f/0f), and a zero width gives 0, so an unknown
        // size reports false. A zero height gives Infinity, which passes this check and also
        // reports false.
        if (ratio == 0 || Double.isNaN(ratio)) {
            return false;
        }
        BaseConstants.isVerticalVideo = ratio < 1;
        return ratio < 1;
    }

    /***
     * 播放状态回调
     */
    public interface AliPlayComplete {
        /**
         * autoFull is passed as false from every call shown here.
         */
        void complete(long currentPosition, long duration, boolean autoFull);

        void prepared(boolean autoPlay);

        void play();

        void pause();

        void error();

        void skip(int skipHead, int skipFoot);

        void allComplete(long currentPosition, long duration);

        void completeStatusOnly();
    }

    public interface FullScreenHandlerTitle {
        void toggleFullScreen();

        void toggleFullScreen_();

        boolean isFullScreen_();

        void toggleToVertical_();

        public void configurationChangedFullScreen();
    }

    public interface CallPositionRush {
        void call_positionRush(int position);
    }

    public interface GoneWaterMark {
        void goneWater(boolean isGone);
    }

    public interface buyStatus {
        void buy();
    }

    /**
     * When true, the owner is expected to pause playback as the host goes to onPause.
     */
    public boolean isPausePlayWhenOnPaused_() {
        return pausePlayWhenOnPaused;
    }

    protected boolean pausePlayWhenOnPaused = true;

    /**
     * Prepared (2) counts as playing, so a video that is ready but not started already reports
     * true.
     */
    public boolean isPlaying_() {
        return mPlayerState == 3 || mPlayerState == 2;
    }

    /**
     * Static, so the lock state is shared by all instances and outlives this fragment. It is kept
     * in step with BaseConstants.isVerticalVideoLock.
     */
    private static boolean screenIsLock = false;
    /**
     * Central click dispatcher for every control id. Branches compare ids in sequence, so each id
     * is handled by the first branch that names it.
     */
    @Override
    @SuppressLint({"WrongConstant", "NewApi"})
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void onClick(View v) {
        // While the completion countdown is on screen, only cancel, replay, next and
        // full-screen-prev clicks get through. Every other control is ignored.
        if (BaseConstants.isShowCompletionProgress) {
            if (v.getId() != R.id.rl_cancelplaynext && v.getId() != R.id.iv_full_replay && v.getId() != R.id.fl_playnext && v.getId() != R.id.iv_full_prev) {
                return;
            }
        }
        if (v.getId() == R.id.mediacontroller_play_pause || v.getId() == R.id.mediacontroller_play_pause_full || v.getId() == R.id.ib_bigplay) {
            // The play/pause toggle does nothing until a player exists. The seek branches below
            // have no such guard.
            if (mPlayer == null) {
                return;
            }
            if (mPlayerState == 3) {
                changeLayout(true);
                mPlayerState = 4;
                BaseConstants.isPaused = true;
                pauseForBusiness();
                iv_pip_pause.setImageResource(R.mipmap.pip_play);
                danmakuView.pause();
                ibBigplay.setVisibility(View.VISIBLE);
            } else {
                changeLayout(false);
                iv_pip_pause.setImageResource(R.mipmap.pip_pause); // 暂停变播放
                // A finished video (state 6) has to be reloaded from url; resuming it would not
                // restart playback.
                if (mPlayerState == 6) {
                    setVideoPath(url);
                } else {
                    mPlayerState = 3;
                    BaseConstants.isPaused = false;
                    startPlayback();
                    if (danmakuView != null)
                        danmakuView.resume();
                }
                ibBigplay.setVisibility(View.GONE);
            }
            showMediaController_();
        } else if (v.getId() == R.id.pip_forward) {
            // Seeks 5 s forward, clamped to the duration. The clamp is tested against
            // getCurrentPosition(), but the seek target is built from mCurrentPosition. Example:
            // at 12000 ms it seeks to 17000 ms.
            if (getCurrentPosition() + 5 * 1000 >= mPlayer.getDuration()) {
                mPlayer.seekTo(mPlayer.getDuration());
            } else {
                mCurrentPosition = mCurrentPosition + 5 * 1000;
                    mPlayer.seekTo(mCurrentPosition, IPlayer.SeekMode.Accurate);
            }
        } else if (v.getId() == R.id.tv_buy || v.getId() == R.id.button_buy) {
            // Buying first releases the screen lock and brings the full-screen controls back, so
            // the purchase UI is not hidden behind a locked screen.
            if (screenIsLock) {
                BaseConstants.isVerticalVideoLock = false;
                screenIsLock = false;
                ibLock.setImageDrawable(getResources().getDrawable(R.mipmap.verticalvideo_unlock));
                rlFsTopControl.setVisibility(View.VISIBLE);
                llFsRightLikeControl.setVisibility(View.VISIBLE);
                rlFsBottomControl.setVisibility(View.VISIBLE);
                showMediaController();
            }

            if (this.isFullScreen_()) {
                if (getActivity()!=null) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }

            pause_();
            if (buy_status != null) {
                buy_status.buy();
            }
        } else if (v.getId() == R.id.rl_replay_buy) {
            // Replay after the trial ends. The watermark comes back, and the trial/buy banner
            // slides in. Five seconds later the trial label hides and the banner slides away.
            rl_tobuy.setVisibility(View.GONE);
            if (null != goneWaterMark)
                goneWaterMark.goneWater(false);
            // 重新播放前先显示试看和购买的view
            tv_try.setVisibility(View.VISIBLE);
            tv_buy.setVisibility(View.VISIBLE);
            rl_tryWatch.setVisibility(View.VISIBLE);
            AnimationUtils.translateAnimationTry(rl_tryWatch, -1.1f, 0.01f);

            if (null != ibBigplay) {
                ibBigplay.setVisibility(View.GONE);
                changeLayout(false);
            }

            replayCurrentVideo();
            // This Handler is bound to the calling thread's looper, which is the UI thread for
            // clicks. The runnable is never cancelled, so it still runs if the view is gone within
            // 5 s.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    tv_try.setVisibility(View.GONE);
                    AnimationUtils.translateAnimationTry(rl_tryWatch, 1.75f, -0.05f);
                }
            }, 5 * 1000);
        } else if (v.getId() == R.id.button_study) {
            if (rl_tobuy != null && rl_tobuy.getVisibility() == View.VISIBLE) {
                rl_tobuy.setVisibility(View.GONE);
            }
            if (null != verticalVideoItemModel) {
                if (verticalVideoItemModel.isLockStatus()) {
                    // Media item types go to a position in the list. Any other type goes to the
                    // external "level to learn" listener, which then also forces portrait and
                    // sends controller code 20022.
                    if (verticalVideoItemModel.getPushItemType().equals("courseware") || verticalVideoItemModel.getPushItemType().equals("video") || verticalVideoItemModel.getPushItemType().equals("audio")||
                        verticalVideoItemModel.getPushItemType().equals("video_video") || verticalVideoItemModel.getPushItemType().equals("video_image")){
                        if (null != callPositionRush) {
                            callPositionRush.call_positionRush(verticalVideoItemModel.getItemPosition());
                        }
                    }else{
                        if (VideoConfig.sLevelToLearnEventListener != null) {
                            JSONObject obj = new JSONObject();
                            try {
                                obj.put("id", verticalVideoItemModel.getPushItemId());
                            } catch (Exception e) {
                            }
                            VideoConfig.sLevelToLearnEventListener.invoke(obj);
                            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            Tools.getInstance().listener.onController(20022, new Bundle());

                        }
                    }
                } else if (verticalVideoItemModel != null && verticalVideoItemModel.isFlag() && verticalVideoItemModel.isProhibitLearn()){
                    // Items flagged as prohibited from learning only navigate when they differ
                    // from VideoConfig.placeMentModel. VideoConfig.placeMentModel must be non-null
                    // here.
                    if (!verticalVideoItemModel.getItemId().equals(VideoConfig.placeMentModel.getItemId())) {
                        if (verticalVideoItemModel.getPushItemType().equals("courseware")||verticalVideoItemModel.getPushItemType().equals("video") || verticalVideoItemModel.getPushItemType().equals("audio") ||
                            verticalVideoItemModel.getPushItemType().equals("video_video") || verticalVideoItemModel.getPushItemType().equals("video_image")) {
                            if (null != callPositionRush) {
                                callPositionRush.call_positionRush(verticalVideoItemModel.getItemPosition());
                            }
                        } else {
                            if (VideoConfig.sLevelToLearnEventListener != null) {
                                JSONObject obj = new JSONObject();
                                try {
                                    if (null != verticalVideoItemModel){
                                        obj.put("id",verticalVideoItemModel.getPushItemId());
                                    }
                                } catch (Exception e) {
                                }
                                VideoConfig.sLevelToLearnEventListener.invoke(obj);
                                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                Tools.getInstance().listener.onController(20022, new Bundle());

                            }
                        }
                    }
                }
            }
        } else if (v.getId() == R.id.pip_pause) {
            // Picture-in-picture play/pause. Unlike the main toggle, it never reloads a finished
            // video: any state other than 3 just resumes.
            if (mPlayerState == 3) {
                BaseConstants.isPaused = true;
                mPlayerState = 4;
                pauseForBusiness();
                changeLayout(true);
                iv_pip_pause.setImageResource(R.mipmap.pip_play);
            } else {
                BaseConstants.isPaused = false;
                mPlayerState = 3;
                startPlayback();
                if (ibBigplay != null && ibBigplay.getVisibility() == View.VISIBLE) {
                    ibBigplay.setVisibility(View.GONE);
                }
                changeLayout(false);
                iv_pip_pause.setImageResource(R.mipmap.pip_pause);
            }
        } else if (v.getId() == R.id.pip_rewind) {
            // Rewinds 5 s and never goes below 0. Example: 3000 ms seeks to 0, and 8000 ms seeks
            // to 3000.
            if (getCurrentPosition() > 5 * 1000)
                mPlayer.seekTo(getCurrentPosition() - 5 * 1000);
            else
                mPlayer.seekTo(0);
        } else if (v.getId() == R.id.back_to) {
            // On the download screen, this block runs and then the block below runs too. When not
            // in full screen, the activity is finished and pullScreen is still called afterwards.
            if (BaseConstants.isDownloadScreen) {
                if (isFullScreen_()) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    ll_control_title_view.setVisibility(View.INVISIBLE);
                }else{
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
        } else if (v.getId() == R.id.tv_ratio || v.getId() == R.id.tv_ratio_full) {
                // Records the progress bar width before the speed popup is built.
                mProgressWidth = mProgress.getWidth();
                choicePlaySpeedPopwindow_new();
                showMediaController();
        } else if (v.getId() == R.id.tv_resolution || v.getId() == R.id.tv_resolution_full) {
                choiceDefinitionPopWindow_new();
                showMediaController();
        } else if (v.getId() == R.id.rl_videotitle) {
            if (null != complete) {
                // Leaving via the title while a head or foot segment plays marks that segment as
                // skipped, and then reports completion.
                if (BaseConstants.isPlayingVideoHead)
                    BaseConstants.isSkippedHead = true;
                else if (BaseConstants.isPlayingVideoFoot)
                    BaseConstants.isSkippedFoot = true;
                complete.complete(mCurrentPosition, mPlayer.getDuration(), false);
            }
        } else if (v.getId() == R.id.ib_feedback || v.getId() == R.id.ib_feedback_buy || v.getId() == R.id.ib_feedback_study) {
                if (feedBackCallBack != null) {
                    feedBackCallBack.feedback();
                }
        } else if (v.getId() == R.id.ib_screenshot) {
            // Both snapshot buttons call mPlayer.snapshot(). The otherClick and budongClick flags
            // tell the snapshot handler which button asked for it.
            otherClick = true;
            budongClick = false;
            mPlayer.snapshot();
        } else if (v.getId() == R.id.ib_back || v.getId() == R.id.ib_back_buy || v.getId() == R.id.ib_back_study) {
            // While the comment popup is open, back only closes it.
            if (BaseConstants.isShowCommentPopup) {
                BaseConstants.isShowCommentPopup = false;
                return;
            }
            BaseConstants.isVerticalConfigurationChanged = false;
            // Leaving full screen. In landscape, the activity is turned to portrait and the
            // full-screen handler is toggled. In vertical full screen, the flag is flipped and the
            // portrait controls are restored. Both paths send handler message 8 after 500 ms.
            if (BaseConstants.isVerticalFull || isFullScreen_()) {
                if (isFullScreen_()) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    //目前按返回按钮时是横屏状态
                    BaseConstants.isVerticalFull = false;
                    BaseConstants.isClickFullPrev = true;
                    setVerticalVideoView();
                    setLlSeektimeParams();
                    if (null != mFullScreenHandler) {
                        mFullScreenHandler.toggleFullScreen_();
                    }
                } else {
                    ibShowchaper.setVisibility(View.VISIBLE);
                    if (BaseConstants.signStatus) {
                        ibSignframe.setVisibility(View.VISIBLE);
                    } else {
                        ibSignframe.setVisibility(View.GONE);
                    }
                    BaseConstants.isVerticalFull = !BaseConstants.isVerticalFull;
                    setLlSeektimeParams();
                    mFullScreenHandler.toggleFullScreen_();
                    setVerticalVideoView();
                    hideMediaController_();
                }
                initRlSeekRelativeLayout();

                if (null != mHandler)
                    mHandler.sendEmptyMessageDelayed(8, 500);
            } else {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                Tools.getInstance().listener.onController(20022, new Bundle());
            }
        } else if (v.getId() == R.id.rl_imagebarrage || v.getId() == R.id.ib_barrage_full || v.getId() == R.id.ib_barrage) {
            if (BaseConstants.bulletSwitch) {
                if (mIsOpenBarrage) {
                    danmakuView.setVisibility(View.GONE);
                    ibBarrage.setImageResource(R.mipmap.verticalvideo_barrage);
                    ibBarrageFull.setImageResource(R.mipmap.fullscreen_barrage);
                } else {
                    danmakuView.setVisibility(View.VISIBLE);
                    // Reopening danmaku jumps it to the current position so comments line up with
                    // the video.
                    danmakuView.seekTo((long) mCurrentPosition);

                    // 弹幕开放时的样式更换为主题色
                    String THEMECOLOR = BaseConstants.THEMECOLOR_STRING.replace("#", "");
                    ibBarrage.setImageResource(AppUtils.getResourcesId(BaseConstants.mainActivity, "verticalvideo_openbarrage_" + THEMECOLOR, "mipmap"));
                    ibBarrageFull.setImageResource(AppUtils.getResourcesId(BaseConstants.mainActivity, "fullscreen_openbarrage_" + THEMECOLOR, "mipmap"));
                }
                mIsOpenBarrage = !mIsOpenBarrage;
            } else {
                if (mActivity != null) {
                    Toast.makeText(mActivity, "该视频未开放弹幕功能", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(BaseConstants.mainActivity, "该视频未开放弹幕功能", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (v.getId() == R.id.rl_cancelplaynext) {
            // "Replay" from the completion screen pauses, rewinds to 0 and leaves the player in
            // state 4, showing the big play button. It does not auto-start.
            pauseForBusiness();
            if (null != mHandler) {
                //点击‘重新播放’按钮
                mHandler.sendEmptyMessageDelayed(8, 500);
            }
            BaseConstants.isShowCompletionProgress = false;
            if (null != mCompleteCircleProgressHandler) {
                mCompleteCircleProgressHandler.removeMessages(1);
            }

            mCompleteCircleProgress = 0;
            seekTime = "0";
            mPlayer.seekTo(0L);
            if (null != mHandler) {
                mHandler.sendEmptyMessageDelayed(9, 500);
            }
            mPlayerState = 4;
            ibBigplay.setVisibility(View.VISIBLE);
            rlCompletion.setVisibility(View.GONE);
            rlPlayNext.setVisibility(View.GONE);
        } else if (v.getId() == R.id.fl_playnext) {
            //点击‘下一个’按钮
            if (BaseConstants.viewPagerPosition < BaseConstants.viewPagerVideoSize - 1) {
                BaseConstants.isShowCompletionProgress = false;
                mCompleteCircleProgress = 0;
                flPlayNext.setVisibility(View.GONE);
                rlPlayNext.setVisibility(View.GONE);
                progressBarView.setVisibility(View.GONE);
                if (null != mCompleteCircleProgressHandler) {
                    mCompleteCircleProgressHandler.removeMessages(1);
                }
                if (null != complete) {
                    // The barrage list is cleared before moving on, so the next video does not
                    // show this one's comments.
                    VideoConfig.barrageList.clear();
                    rlCompletion.setVisibility(View.GONE);
                    complete.complete(mCurrentPosition, mPlayer.getDuration(), false);
                }
            } else {
                //点击‘重新播放’按钮
                replayCurrentVideo();
            }
        } else if (v.getId() == R.id.iv_full_replay) {
            replayCurrentVideo();
        } else if (v.getId() == R.id.iv_full_prev) {
            BaseConstants.isShowCompletionProgress = false;
            BaseConstants.isClickFullPrev = true;
            if (null != mCompleteCircleProgressHandler) {
                mCompleteCircleProgressHandler.removeMessages(1);
            }

            mCompleteCircleProgress = 0;
            seekTime = "0";
            mPlayer.seekTo(0L);
            // State 6 here makes the next play press reload url and not resume.
            mPlayerState = 6;
            BaseConstants.isVerticalFull = false;
            BaseConstants.isVerticalConfigurationChanged = false;
            setVerticalVideoView();
            mPlayPauseButton.setImageResource(R.mipmap.verticalvideo_play);
            mPlayPauseButtonFull.setImageResource(R.mipmap.verticalvideo_play);
            ibBigplay.setVisibility(View.VISIBLE);
            rlBarrage.setVisibility(View.GONE);
            rl_fullscreen_control.setVisibility(View.VISIBLE);
            llSeektime.setVisibility(View.GONE);
            mTvRatio.setVisibility(View.GONE);
            mTvResolution.setVisibility(View.GONE);
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            if (null != mFullScreenHandler) {
                mFullScreenHandler.toggleFullScreen_();
            }
            //横屏变竖屏
            rlCompletion.setVisibility(View.GONE);
            rlPlayNext.setVisibility(View.GONE);
            if (null != mHandler) {
                mHandler.sendEmptyMessageDelayed(8, 500);
            }
        } else if (v.getId() == R.id.rl_fullplay) { //点击全屏按钮
            // Despite the name, this is the full-screen button. When already in full screen it
            // goes back to portrait with vertical-full on. Otherwise it hides the inline controls
            // and goes landscape.
            if (isFullScreen_()) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                BaseConstants.isVerticalFull = true;
                BaseConstants.isClickBackFullPlay = true;
                ibShowchaper.setVisibility(View.VISIBLE);
                if (BaseConstants.signStatus) {
                    ibSignframe.setVisibility(View.VISIBLE);
                } else {
                    ibSignframe.setVisibility(View.GONE);
                }
                tvName.setCustomVisibility(View.VISIBLE);
                tvChapter.setCustomVisibility(View.VISIBLE);
                setLlSeektimeParams();
                setVerticalVideoView();
            } else {
                //点击全屏按钮
                rlBarrage.setVisibility(View.GONE);
                rl_fullscreen_control.setVisibility(View.VISIBLE);
                llSeektime.setVisibility(View.GONE);
                mTvRatio.setVisibility(View.GONE);
                mTvResolution.setVisibility(View.GONE);
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            initRlSeekRelativeLayout();
        } else if (v.getId() == R.id.ib_showchaper) {
                if (BaseConstants.isShowCommentPopup) {
                    return;
                }
                showChapterPopWindow();
        } else if (v.getId() == R.id.ib_sign) {
            // Sign-in snapshots are throttled by isFastClick so quick repeat taps do not take
            // several snapshots.
            if (!isFastClick()) {
                otherClick = false;
                budongClick = true;
                mPlayer.snapshot();
            }
        } else if (v.getId() == R.id.ib_airplay) {
            if (BaseConstants.isShowCommentPopup) {
                return;
            }
            // The floating window needs overlay permission from API 23 (M). Below that, the button
            // does nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(BaseConstants.mainActivity)) {
                    //若没有权限，提示获取.
                    new AlertDialog.Builder(BaseConstants.mainActivity)
                            .setMessage(R.string.pip_overlay_permission_dialog)
                            .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    if (VideoConfig.sPipStatusEventListener != null) {
                                        JSONObject obj = new JSONObject();
                                        try {
                                            obj.put("status", true);
                                        } catch (org.json.JSONException e) {
                                            e.printStackTrace();
                                        }
                                        VideoConfig.sPipStatusEventListener.invoke(obj);
                                    }
                                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + BaseConstants.mainActivity.getPackageName()));
                                    // Request code 1234 must match what the host activity checks
                                    // in onActivityResult.
                                    BaseConstants.mainActivity.startActivityForResult(intent, 1234);
                                }
                            })
                            .setNegativeButton("否", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .create()
                            .show();
                } else {
                    openPipWindow();
                }
            }
        } else if (v.getId() == R.id.ib_comment) {
                BaseConstants.isClickComment = true;
                likeStatus.openComment();
        } else if (v.getId() == R.id.ib_lock) {
            if (screenIsLock) {
                BaseConstants.isVerticalVideoLock = false;
                screenIsLock = false;
                ibLock.setImageDrawable(getResources().getDrawable(R.mipmap.verticalvideo_unlock));
                rlFsTopControl.setVisibility(View.VISIBLE);
                llFsRightLikeControl.setVisibility(View.VISIBLE);
                rlFsBottomControl.setVisibility(View.VISIBLE);
                showMediaController();
                if (mPlayerState == 3) {
                    ibBigplay.setVisibility(View.GONE);
                } else if (mPlayerState == 4) {
                    ibBigplay.setVisibility(View.VISIBLE);
                }
            } else {
                BaseConstants.isVerticalVideoLock = true;
                if (mHandler != null) {
                    // Message 3 is removed so a pending auto-hide does not change the controls
                    // after locking.
                    mHandler.removeMessages(3);
                }
                screenIsLock = true;
                ibLock.setImageDrawable(getResources().getDrawable(R.mipmap.verticalvideo_lock));
                clickLockHideController();
                addNotice("已锁屏", false);
                ibBigplay.setVisibility(View.GONE); // 锁屏时不能点播放
            }
        } else if (v.getId() == R.id.iv_send_barrage) { //点击发送弹幕按钮
            String barrage = etBarrageRelease.getText().toString();
            if (!TextUtils.isEmpty(barrage)) {
                if (likeStatus != null) {
                    // The timestamp is in whole seconds, plus 1. Example: 12500 ms gives 13. The
                    // cast applies before the division, so positions above Integer.MAX_VALUE ms
                    // wrap.
                    likeStatus.sendBarrage(barrage, (int) mCurrentPosition / 1000 + 1);
                }
                rlFsBottomControl.setVisibility(View.VISIBLE);

                hideSoftAndGoneBarrageInput();
            }
            hideMediaController_();
        } else if (v.getId() == R.id.rl_barrage || v.getId() == R.id.rl_barrage_full) {
            showEtBarrageRelease();
        } else if (v.getId() == R.id.tv_fold) {
            // The try-watch banner's bottom margin follows the fold state: 80 dp in full screen,
            // otherwise 200 dp when folded and 220 dp when expanded.
            if (tvName.isExpand()) {
                tvFold.setText("展开");
                if (BaseConstants.isTryWatch && !BaseConstants.userStatus) {
                    if (rl_tryWatch != null) {
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rl_tryWatch.getLayoutParams();
                        if (isFullScreen_()) {
                            lp.setMargins(0, 0, 0, DensityUtil.dip2px(BaseConstants.mainActivity, 80));
                        } else {
                            lp.setMargins(0, 0, 0, DensityUtil.dip2px(BaseConstants.mainActivity, 200));
                        }
                        rl_tryWatch.setLayoutParams(lp);
                    }
                }
            } else {
                tvFold.setText("收起");
                if (BaseConstants.isTryWatch && !BaseConstants.userStatus) {
                    if (rl_tryWatch != null) {
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rl_tryWatch.getLayoutParams();
                        if (isFullScreen_()) {
                            lp.setMargins(0, 0, 0, DensityUtil.dip2px(BaseConstants.mainActivity, 80));
                        } else {
                            lp.setMargins(0, 0, 0, DensityUtil.dip2px(BaseConstants.mainActivity, 220));
                        }
                        rl_tryWatch.setLayoutParams(lp);
                    }
                }
            }

            tvName.setClickStatus();
            tvChapter.setClickStatus();
        }
    }

}

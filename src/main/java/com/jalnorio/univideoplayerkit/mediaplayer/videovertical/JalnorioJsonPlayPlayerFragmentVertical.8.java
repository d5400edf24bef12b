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
import android.widget.Toast;
import androidx.annotation.RequiresApi;

import com.jalnorio.mediaplayer.JalnorioMediaPlayer;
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

import org.json.JSONException;

public class JalnorioJsonPlayPlayerFragmentVertical extends BaseVerticalFragment implements View.OnLayoutChangeListener,
        JalnorioMediaPlayer.Listener, View.OnClickListener, MCTimeInterface, SaveRecordInterface, OrientationHelper.OnOrientationChangeListener
        , Handler.Callback, SoftKeyboardStateHelper.SoftKeyboardStateListener {

    protected JalnorioMediaPlayer mPlayer;

    protected PlayerHandler mHandler;
    protected FullScreenHandler mFullScreenHandler;

    private Activity mActivity;

    private Handler mCompleteCircleProgressHandler;
    private int mLastIndex = -1;
    private boolean mIsOpenBarrage = true;
    private int mCompleteCircleProgress = 0;

    private static boolean screenIsLock = false;
    JsonPlayComplete complete;
    public CallPositionRush callPositionRush;
    public GoneWaterMark goneWaterMark;
    public buyStatus buy_status;
    private boolean isClickEtBarrage;
    private String seekTime;

    boolean isShowCommentPopup;

    public interface CallPositionRush {
        void call_positionRush(int pos);
    }

    public interface GoneWaterMark {
        void goneWater(boolean b);
    }

    public interface buyStatus {
        void buy();
    }

    public interface FullScreenHandler {

        void toggleFullScreen();

        //纵向全屏的切换
        void toggleFullScreen_();

        boolean isFullScreen();

        void configurationChangedFullScreen();
    }

    public interface JsonPlayComplete {
        void complete(long position, long duration, boolean isFinish);

        void allComplete(long position, long duration);

        void play();

        void pause();

        void prepared(boolean isPlaying);

        void skip(int startPosition, int length);

        void completeStatusOnly();
    }

    @SuppressLint("NewApi")
    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void onClick(View view) {
        // While the completion countdown is shown, only cancel, replay, play-next and previous
        // clicks get through; every other click is dropped here.
        if (BaseConstants.isShowCompletionProgress && view.getId() != R.id.rl_cancelplaynext
                && view.getId() != R.id.iv_full_replay
                && view.getId() != R.id.fl_playnext
                && view.getId() != R.id.iv_full_prev) {
            return;
        }
        if (view.getId() == R.id.mediacontroller_play_pause || view.getId() == R.id.mediacontroller_play_pause_full || view.getId() == R.id.ib_bigplay) {
            if (mPlayer == null) {
                return;
            }
            if (mPlayer.isPlaying()) {
                changeLayout(true);
                BaseConstants.isPaused = true;
                mPlayer.pause();
                iv_pip_pause.setImageResource(R.mipmap.pip_play);
                if (danmakuView != null)
                    danmakuView.pause();
                ibBigplay.setVisibility(View.VISIBLE);
            } else {
                changeLayout(false);
                iv_pip_pause.setImageResource(R.mipmap.pip_pause);
                BaseConstants.isPaused = false;
                mPlayer.start();
                if (danmakuView != null)
                    danmakuView.resume();
                ibBigplay.setVisibility(View.GONE);
            }
            showMediaController();

        } else if (view.getId() == R.id.pip_forward) {
            //快进
            if ((mPlayer.getCurrentPosition() + 5000L) >= mPlayer.getDuration()) {
                mPlayer.seekTo(mPlayer.getDuration());
            } else {
                mPlayer.seekTo(mPlayer.getCurrentPosition() + 5000L);
            }
        } else if (view.getId() == R.id.tv_buy || view.getId() == R.id.button_buy) {
            // Buying first releases the screen lock and restores the controls, so the purchase
            // flow is not covered by a locked layout.
            if (screenIsLock) {
                BaseConstants.isVerticalVideoLock = false;
                screenIsLock = false;
                ibLock.setImageDrawable(getResources().getDrawable(R.mipmap.verticalvideo_unlock));
                rlFsTopControl.setVisibility(View.VISIBLE);
                llFsRightLikeControl.setVisibility(View.VISIBLE);
                rlFsBottomControl.setVisibility(View.VISIBLE);
                showMediaController();
            }
            // Portrait is requested before pausing and calling buy_status.
            if (isFullScreen() && getActivity() != null) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            pause();
            if (buy_status != null) {
                buy_status.buy();
            }
        } else if (view.getId() == R.id.button_study) {
            if (rl_tobuy != null && rl_tobuy.getVisibility() == View.VISIBLE) {
                rl_tobuy.setVisibility(View.GONE);
            }
            if (verticalVideoItemModel != null) {
                if (verticalVideoItemModel.isLockStatus()) {
                    // Playable push types are handed to callPositionRush to jump to that item. Any
                    // other type goes to the level-to-learn listener with the item id, then
                    // portrait is forced and controller code 20022 is sent.
                    if (verticalVideoItemModel.getPushItemType().equals("courseware")
                            || verticalVideoItemModel.getPushItemType().equals("video")
                            || verticalVideoItemModel.getPushItemType().equals("audio")
                            || verticalVideoItemModel.getPushItemType().equals("video_video")
                            || verticalVideoItemModel.getPushItemType().equals("video_image")) {
                        if (callPositionRush != null) {
                            callPositionRush.call_positionRush(verticalVideoItemModel.getItemPosition());
                        }
                    } else {
                        if (VideoConfig.sLevelToLearnEventListener != null) {
                            // If put fails the exception is dropped and the listener still
                            // receives an object without "id".
                            org.json.JSONObject object = new org.json.JSONObject();
                            try {
                                object.put("id", verticalVideoItemModel.getPushItemId());
                            } catch (Exception ignored) {
                            }
                            VideoConfig.sLevelToLearnEventListener.invoke(object);

                            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            Tools.getInstance().listener.onController(20022, new Bundle());
                        }
                    }
                } else {
                    // An unlocked item is redirected only when it is flagged, learning is
                    // prohibited, and it is not the placement item. getItemId() must not be null
                    // here.
                    if (verticalVideoItemModel.isFlag() && verticalVideoItemModel.isProhibitLearn() && !verticalVideoItemModel.getItemId().equals(VideoConfig.placeMentModel.getItemId())) {
                        if (verticalVideoItemModel.getPushItemType().equals("courseware")
                                || verticalVideoItemModel.getPushItemType().equals("video")
                                || verticalVideoItemModel.getPushItemType().equals("audio") || verticalVideoItemModel.getPushItemType().equals("video_video") || verticalVideoItemModel.getPushItemType().equals("video_image")) {
                            if (callPositionRush != null) {
                                callPositionRush.call_positionRush(verticalVideoItemModel.getItemPosition());
                            }
                        } else {
                            if (VideoConfig.sLevelToLearnEventListener != null) {
                                org.json.JSONObject object = new org.json.JSONObject();
                                try {
                                    if (verticalVideoItemModel != null) {
                                        object.put("id", verticalVideoItemModel.getPushItemId());
                                    }
                                } catch (Exception ignored) {
                                }
                                VideoConfig.sLevelToLearnEventListener.invoke(object);

                                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                Tools.getInstance().listener.onController(20022, new Bundle());
                            }
                        }
                    }
                }
            }
        } else if (view.getId() == R.id.rl_replay_buy) {//试看完毕：重播
            // Replay after the trial: hide the purchase overlay, bring the watermark and trial
            // banner back, then restart playback.
            rl_tobuy.setVisibility(View.GONE);
            if (goneWaterMark != null) {
                goneWaterMark.goneWater(false);//显示水印
            }
            tv_try.setVisibility(View.VISIBLE);
            tv_buy.setVisibility(View.VISIBLE);
            rl_tryWatch.setVisibility(View.VISIBLE);
            AnimationUtils.translateAnimationTry(rl_tryWatch, -1.1F, 0.01F);
            if (null != ibBigplay) {
                ibBigplay.setVisibility(View.GONE);
                changeLayout(false);
            }
            replayCurrentVideo();
            // After 5000 ms the trial hint text is hidden and the banner slides aside. The
            // runnable is posted on a new Handler on the calling thread and is never cancelled.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    tv_try.setVisibility(View.GONE);
                    AnimationUtils.translateAnimationTry(rl_tryWatch, 1.75F, -0.05F);
                }
            }, 5000);
        } else if (view.getId() == R.id.pip_pause) {
            // pip_pause toggles playback; the pause path goes through pipPause().
            if (mPlayer.isPlaying()) {
                pipPause();
            } else {
                BaseConstants.isPaused = false;
                mPlayer.start();
                if (null != ibBigplay) {
                    if (ibBigplay.getVisibility() == View.VISIBLE) {
                        ibBigplay.setVisibility(View.GONE);
                    }
                }
                changeLayout(false);
                iv_pip_pause.setImageResource(R.mipmap.pip_pause);
            }

        } else if (view.getId() == R.id.pip_rewind) {
            //退
            if (mPlayer.getCurrentPosition() > 5000L) {
                mPlayer.seekTo(mPlayer.getCurrentPosition() - 5000L);
            } else {
                mPlayer.seekTo(0L);
            }
        } else if (view.getId() == R.id.back_to) {
            // Code 20024 is sent in both ZHKT and ZHKS modes before the usual back handling.
            if (BaseConstants.isZHKT || BaseConstants.isZHKS) {
                if (getActivity() != null) {
                    Tools.getInstance().listener.onController(20024, new Bundle());
                }
            }
            if (isFullScreen()) {
                // In horizontal-screen mode, back from full screen sends code 20022. Otherwise it
                // returns to portrait and rebuilds the full-screen layout.
                if (BaseConstants.isHorizontalScreen) {
                    Tools.getInstance().listener.onController(20022, new Bundle());
                } else {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    ll_control_title_view.setVisibility(View.GONE);
                    updateFullScreen();
                }
            } else {
                ScreenManager.pullScreen();
            }
        } else if (view.getId() == R.id.tv_ratio || view.getId() == R.id.tv_ratio_full) {
            choicePlaySpeedPopwindow_new();
            showMediaController();
        } else if (view.getId() == R.id.tv_resolution || view.getId() == R.id.tv_resolution_full) {
            choiceDefinitionPopWindow_new();
            showMediaController();
        } else if (view.getId() == R.id.rl_videotitle) {
            // Skipping the title marks whichever of head or foot is playing as skipped, then
            // reports completion with isFinish false.
            if (BaseConstants.isPlayingVideoHead) {
                BaseConstants.isSkippedHead = true;
            } else if (BaseConstants.isPlayingVideoFoot) {
                BaseConstants.isSkippedFoot = true;
            }
            if (complete != null) {
                complete.complete(mPlayer.getCurrentPosition(), mPlayer.getDuration(), false);
            }
        } else if (view.getId() == R.id.ib_feedback || view.getId() == R.id.ib_feedback_buy || view.getId() == R.id.ib_feedback_study) {
            if (feedBackCallBack != null) {
                feedBackCallBack.feedback();
            }
        } else if (view.getId() == R.id.ib_screenshot) {
            //截图
        } else if (view.getId() == R.id.ib_back || view.getId() == R.id.ib_back_buy || view.getId() == R.id.ib_back_study) {
            // A back press while the comment popup is open only clears that flag and leaves
            // orientation and full-screen state untouched.
            if (BaseConstants.isShowCommentPopup) {
                BaseConstants.isShowCommentPopup = false;
                return;
            }
            //返回
            BaseConstants.isVerticalConfigurationChanged = false;
            // Not in either full-screen mode: force portrait and send controller code 20022.
            // Otherwise back steps out of full screen instead of leaving.
            if (!BaseConstants.isVerticalFull && !isFullScreen_()) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                Tools.getInstance().listener.onController(20022, new Bundle());
            } else {
                //横向全屏切到纵向全屏
                if (isFullScreen_()) {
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
                    // isVerticalFull is flipped before setLlSeektimeParams and
                    // setVerticalVideoView, which run after it. Unlike the branch above, this call
                    // to mFullScreenHandler has no null check.
                    BaseConstants.isVerticalFull = !BaseConstants.isVerticalFull;
                    setLlSeektimeParams();
                    mFullScreenHandler.toggleFullScreen_();
                    setVerticalVideoView();
                    hideMediaController();
                }
                // Message 8 is posted 500 ms later so it runs after the orientation and layout
                // changes above have been applied.
                initRlSeekRelativeLayout();
                if (mHandler != null) {
                    mHandler.sendEmptyMessageDelayed(8, 500);
                }
            }
        } else if (view.getId() == R.id.rl_imagebarrage || view.getId() == R.id.ib_barrage_full || view.getId() == R.id.ib_barrage) {
            //弹幕
            if (BaseConstants.bulletSwitch) {
                // Hiding the barrage only changes its visibility. Showing it again seeks the
                // danmaku view to the player position so comments line up.
                if (mIsOpenBarrage) {
                    danmakuView.setVisibility(View.GONE);
                    ibBarrage.setImageResource(R.mipmap.verticalvideo_barrage);
                    ibBarrageFull.setImageResource(R.mipmap.fullscreen_barrage);
                } else {
                    danmakuView.setVisibility(View.VISIBLE);
                    danmakuView.seekTo(mPlayer.getCurrentPosition());
                    // Icon resources are looked up by theme color with '#' removed. For example
                    // "#FF0000" gives "verticalvideo_openbarrage_FF0000", which must exist as a
                    // mipmap.
                    String THEMECOLOR = BaseConstants.THEMECOLOR_STRING.replace("#", "");
                    ibBarrage.setImageResource(AppUtils.getResourcesId(BaseConstants.mainActivity, "verticalvideo_openbarrage_" + THEMECOLOR, "mipmap"));
                    //全屏 开启弹幕
                    ibBarrageFull.setImageResource(AppUtils.getResourcesId(BaseConstants.mainActivity, "fullscreen_openbarrage_" + THEMECOLOR, "mipmap"));
                }
                // mIsOpenBarrage starts true, so the first toggle closes the barrage.
                mIsOpenBarrage = !mIsOpenBarrage;
            } else {
                // The toast falls back to BaseConstants.mainActivity when the fragment holds no
                // Activity reference.
                if (mActivity != null) {
                    Toast.makeText(mActivity, "该视频未开放弹幕功能", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(BaseConstants.mainActivity, "该视频未开放弹幕功能", Toast.LENGTH_SHORT).show();
                }
            }

        } else if (view.getId() == R.id.rl_cancelplaynext) {
            //取消下一个自动播放
            BaseConstants.isShowCompletionProgress = false;
            // Message 1 drives the completion circle countdown. Removing it stops the auto-advance
            // before the progress is reset.
            if (mCompleteCircleProgressHandler != null) {
                mCompleteCircleProgressHandler.removeMessages(1);
            }
            mCompleteCircleProgress = 0;
            // seekTime is reset to "0" together with the seek to start, so no earlier seek point
            // is reused.
            seekTime = "0";
            mPlayer.seekTo(0L);
            rlCompletion.setVisibility(View.GONE);
            rlPlayNext.setVisibility(View.GONE);
        } else if (view.getId() == R.id.fl_playnext) {
            // Play-next advances only when a later page exists; on the last page (position equals
            // size minus one) it replays the current video instead.
            if ((BaseConstants.viewPagerPosition < (BaseConstants.viewPagerVideoSize - 1))) {
                BaseConstants.isShowCompletionProgress = false;
                mCompleteCircleProgress = 0;
                flPlayNext.setVisibility(View.GONE);
                rlPlayNext.setVisibility(View.GONE);
                progressBarView.setVisibility(View.GONE);
                if (mCompleteCircleProgressHandler != null) {
                    mCompleteCircleProgressHandler.removeMessages(1);
                }
                // The barrage list is cleared only when a completion callback exists, right before
                // moving on to the next item.
                if (complete != null) {
                    VideoConfig.barrageList.clear();
                    rlCompletion.setVisibility(View.GONE);
                    complete.complete(mPlayer.getCurrentPosition(), mPlayer.getDuration(), false);
                }
            } else {
                replayCurrentVideo();
            }
        } else if (view.getId() == R.id.iv_full_replay) {
            BaseConstants.isShowCompletionProgress = false;
            if (mCompleteCircleProgressHandler != null) {
                mCompleteCircleProgressHandler.removeMessages(1);
            }
            mCompleteCircleProgress = 0;
            seekTime = "0";
            mPlayer.seekTo(0L);
            mPlayer.start();
            rlCompletion.setVisibility(View.GONE);
            rlPlayNext.setVisibility(View.GONE);
        } else if (view.getId() == R.id.iv_full_prev) {
            // Going back from the completion screen leaves vertical full screen, resets the
            // controls, and returns to portrait via the sensor. The 500 ms message 0x8 then runs
            // after the layout change.
            BaseConstants.isShowCompletionProgress = false;
            BaseConstants.isClickFullPrev = true;
            if (mCompleteCircleProgressHandler != null) {
                mCompleteCircleProgressHandler.removeMessages(1);
            }
            mCompleteCircleProgress = 0;
            seekTime = "0";
            mPlayer.seekTo(0L);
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
            if (mFullScreenHandler != null) {
                mFullScreenHandler.toggleFullScreen();
            }
            rlCompletion.setVisibility(View.GONE);
            rlPlayNext.setVisibility(View.GONE);
            if (mHandler != null) {
                mHandler.sendEmptyMessageDelayed(0x8, 500);
            }
        } else if (view.getId() == R.id.rl_fullplay) {
            // In landscape full screen this returns to vertical full screen; otherwise it switches
            // to landscape after hiding the portrait-only controls.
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
                rlBarrage.setVisibility(View.GONE);
                rl_fullscreen_control.setVisibility(View.VISIBLE);
                llSeektime.setVisibility(View.GONE);
                mTvRatio.setVisibility(View.GONE);
                mTvResolution.setVisibility(View.GONE);
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            initRlSeekRelativeLayout();
        } else if (view.getId() == R.id.ib_showchaper) {
            if (BaseConstants.isShowCommentPopup) {
                return;
            }
            showChapterPopWindow();
        } else if (view.getId() == R.id.ib_sign) {
            // isFastClick debounces repeated taps so one press triggers only one capture.
            if (!isFastClick()) {
                captureSurfaceView();
            }
        } else if (view.getId() == R.id.ib_airplay) {
            // Picture-in-picture needs the overlay permission on API 23 and above. Below that
            // level nothing happens.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(BaseConstants.mainActivity)) { // 判断权限
                    new AlertDialog.Builder(BaseConstants.mainActivity).setMessage(R.string.pip_overlay_permission_dialog).setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The PiP status listener is told status true before the overlay
                            // settings screen opens. The result returns to mainActivity with
                            // request code 1234.
                            if (VideoConfig.sPipStatusEventListener != null) {
                                org.json.JSONObject object = new org.json.JSONObject();
                                try {
                                    object.put("status", true);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                VideoConfig.sPipStatusEventListener.invoke(object);
                            }
                            Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + BaseConstants.mainActivity.getPackageName()));
                            BaseConstants.mainActivity.startActivityForResult(intent, 1234);
                        }
                    }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).create().show();
                } else {
                    openPipWindow();
                }
            }
        } else if (view.getId() == R.id.ib_comment) {
            BaseConstants.isClickComment = true;
            likeStatus.openComment();

        } else if (view.getId() == R.id.ib_lock) {
            // screenIsLock is static, so the lock state is shared by all instances of this
            // fragment.
            if (screenIsLock) { // 解锁
                BaseConstants.isVerticalVideoLock = false;
                screenIsLock = false;
                ibLock.setImageDrawable(getResources().getDrawable(R.mipmap.verticalvideo_unlock));
                rlFsTopControl.setVisibility(View.VISIBLE);
                llFsRightLikeControl.setVisibility(View.VISIBLE);
                rlFsBottomControl.setVisibility(View.VISIBLE);
                showMediaController();
            } else { // 锁屏
                BaseConstants.isVerticalVideoLock = true;
                // Message 3 is removed on lock so the pending controller action cannot show the
                // controls again.
                if (mHandler != null) {
                    mHandler.removeMessages(3);
                }
                screenIsLock = true;
                ibLock.setImageDrawable(getResources().getDrawable(R.mipmap.verticalvideo_lock));
                clickLockHideController();
                addNotice("已锁屏", false);
                ibBigplay.setVisibility(View.GONE);
            }
        } else if (view.getId() == R.id.iv_send_barrage) {
            String context = etBarrageRelease.getText().toString();
            // Empty input sends nothing, but the controller is still hidden below.
            if (!TextUtils.isEmpty(context)) {
                if (likeStatus != null) {
                    // The barrage time is whole seconds plus one, so 0 to 999 ms gives 1 and 61500
                    // ms gives 62. The cast applies to getCurrentPosition() before the division.
                    likeStatus.sendBarrage(context, (int) mPlayer.getCurrentPosition() / 1000 + 1);
                }
                rlFsBottomControl.setVisibility(View.VISIBLE);
                hideSoftAndGoneBarrageInput();
            }

            hideMediaController();
        } else if (view.getId() == R.id.rl_barrage || view.getId() == R.id.rl_barrage_full) {
            isClickEtBarrage = true;
            showEtBarrageRelease();
        } else if (view.getId() == R.id.tv_fold) {//点击展开收起
            // The label is chosen from the state before the toggle. When expanded it shows "展开"
            // (expand), since the click collapses it.
            if (tvName.isExpand()) {
                tvFold.setText("展开");
            } else {
                tvFold.setText("收起");
            }
            tvName.setClickStatus();
            tvChapter.setClickStatus();
        }
    }
}

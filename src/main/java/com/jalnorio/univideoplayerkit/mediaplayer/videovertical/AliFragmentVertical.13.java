package com.jalnorio.univideoplayerkit.mediaplayer.videovertical;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import com.aliyun.player.AliPlayer;
import com.jalnorio.univideoplayerkit.R;
import com.jalnorio.univideoplayerkit.download.model.MCSectionModel;
import com.jalnorio.univideoplayerkit.mediaplayer.MCTimeInterface;
import com.jalnorio.univideoplayerkit.mediaplayer.OrientationHelper;
import com.jalnorio.univideoplayerkit.service.SaveRecordInterface;
import com.jalnorio.univideoplayerkit.utils.AnimationUtils;
import com.jalnorio.univideoplayerkit.utils.AppUtils;
import com.jalnorio.univideoplayerkit.utils.NoFastClickUtils;
import com.jalnorio.univideoplayerkit.widget.AnimationWindow;
import com.jalnorio.univideoplayerkit.window.floatwindow.PIPWindowManager;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.utils.CustomToast;
import com.jalnorio.webkit.baselib.utils.LogUtil;
import com.jalnorio.webkit.unimainframekit.utils.SoftKeyboardStateHelper;
import com.zaldevo.base.utils.DensityUtil;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

public class AliFragmentVertical extends BaseVerticalFragment implements View.OnLayoutChangeListener,
        View.OnClickListener, MCTimeInterface, SaveRecordInterface, OrientationHelper.OnOrientationChangeListener, TCInputTextMsgDialog.OnTextSendListener, Handler.Callback, SoftKeyboardStateHelper.SoftKeyboardStateListener {
    //Player
    protected SurfaceView mSurfaceView;
    public long mCurrentPosition;

    private List<Map<String, String>> qualityListData;
    private int cachedVideoHeight = -1;

    protected AliPlayer mPlayer;

    public int mPlayerState = 0;

    protected boolean mDragging;
    protected boolean isTouchMoving;
    private String seekTime;
    private static TextView mNetwork_speed;

    private static boolean screenIsLock = false;

    private AnimationWindow menu_window;
    private AnimationWindow menu_definition_window;
    private int mAutoQualityPosition = -1;

    MCSectionModel mcSectionModel;
    public SetStartTime setStartTime;

    boolean isShowDialog_delay = false;

    private SeekToHandler mSeekToHandler;
    private View rl_file;

    public interface SetStartTime {
        void setStartTime(String time);
    }

    public interface FullScreenHandlerTitle {
        void configurationChangedFullScreen();

        boolean isFullScreen_();

        void toggleFullScreen();

        void toggleFullScreen_();

        void toggleToVertical_();
    }

    public interface ControllerViewHideShowListener {
        void onHideMediaController();

        void onShowMediaController();
    }


    private static class PlayerHandler extends Handler {
        private final WeakReference fragmentRef;

        PlayerHandler(AliFragmentVertical activity) {
            this.fragmentRef = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The handler holds the fragment only through a weak reference, so queued messages do
            // not keep a destroyed fragment alive. Every case must tolerate the fragment having
            // been collected.
            AliFragmentVertical fragment = (AliFragmentVertical) fragmentRef.get();
            if (fragmentRef.get() == null)
                return;
            // Message codes are plain integers shared with the rest of the class. Adding a case
            // means picking a number no sender already uses.
            switch (msg.what) {
                case 1:
                    // This is a self-rescheduling refresh once per second. It stops itself as soon
                    // as the loading view is hidden, the player is gone or the state leaves 2, so
                    // it only needs to be started once.
                    fragment.updateBufferingUI();
                    if (fragment.mDownloadSpeed == null || fragment.mLoadingView == null || fragment.mLoadingView.getVisibility() != View.VISIBLE || fragment.mPlayer == null ||
                            fragment.mPlayerState != 2) {
                        removeMessages(1);
                        break;
                    }
                    sendEmptyMessageDelayed(1, 1000);

                    break;
                case 2:
                    // This is a progress tick. The delay 1000 - (pos % 1000) lines the next update
                    // up with the next whole second. For example, at pos 12 340 ms it waits 660
                    // ms. It only keeps ticking while not dragging and the bottom bar is visible,
                    // or while in picture-in-picture.
                    long pos = fragment.setProgress_();
                    if ((!fragment.mDragging && fragment.rlFsBottomControl != null && fragment.rlFsBottomControl.getVisibility() == View.VISIBLE) || BaseConstants.isInPip) {
                        msg = obtainMessage(2);
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                    }
                    break;
                case 3:
                    // This hides the controller and any open menus. The activity check guards
                    // against the message arriving after the fragment was detached.
                    if(fragment.getActivity() != null){
                        fragment.hideMediaController_();
                    }
                    if(fragment.menu_window != null){
                        fragment.menu_window.dismiss();
                    }
                    if(fragment.menu_definition_window != null){
                        fragment.menu_definition_window.dismiss();
                    }
                    break;
                case 4:
                    // This is the picture-in-picture variant of the hide step. The return and
                    // close icons of the floating window are hidden along with the fragment's own
                    // control layer.
                    if (fragment.getActivity() != null) {
                        if (fragment.rl_pip_control != null && fragment.rl_pip_control.getVisibility() == View.VISIBLE) {
                            fragment.rl_pip_control.setVisibility(View.GONE);
                        }
                        PIPWindowManager.getInstance().getIvReturn().setVisibility(View.GONE);
                        PIPWindowManager.getInstance().getIvClose().setVisibility(View.GONE);
                    }
                    if (fragment.menu_window != null) {
                        fragment.menu_window.dismiss();
                    }
                    if (fragment.menu_definition_window != null) {
                        fragment.menu_definition_window.dismiss();
                    }
                    break;
                case 5:
                    isShowLockNotice = false;
                    rvNotices.bringToFront();
                    if (DensityUtil.px2dip(BaseConstants.mainActivity, rvNotices.getLayoutManager().getHeight()) < 50) {
                        AnimationUtils.translateAnimation(rvNotices, 0.05f, -1.1f);
                    }
                    // The notice is removed 500 ms later, after the slide-out animation has had
                    // time to run.
                    sendEmptyMessageDelayed(6, 500);
                    break;
                case 6:
                    videoNoticeAdapter.removeNotice(0);
                    break;
                case 8:
                    // This stops the audio ellipse animation only for paused audio (state 4) or
                    // for state 6.
                    if ((fragment.getType().equals("audio") && fragment.mPlayerState == 4) || fragment.mPlayerState == 6) {
                        if (fragment.ivAudioEllipse != null) {
                            fragment.ivAudioEllipse.pauseAnimation();
                            fragment.ivAudioEllipse.performClick();
                        }
                    }
                    break;
                case 7:
                    // Messages can still arrive before the quality list is loaded. Nothing happens
                    // until it exists.
                    if (fragment == null || fragment.qualityListData == null) {
                        return;
                    }

                    Object obj = com.jalnorio.webkit.baselib.utils.SharedPreferencesUtil.getStringData(BaseConstants.mainActivity, "currentDefination", "DEFINITION");
                    // In automatic definition mode, each message steps one entry further through
                    // the quality list, starting at 0. The last entry is never chosen by this
                    // step, because the index must stay below size() - 1. In any other mode only a
                    // loading notice is shown.
                    if (obj.equals("自动")) {
                        if (fragment.mAutoQualityPosition == -1) {
                            fragment.mAutoQualityPosition = 0;
                        } else {
                            fragment.mAutoQualityPosition++;
                        }
                        if (fragment.mAutoQualityPosition < fragment.qualityListData.size() - 1) {
                            String format = fragment.qualityListData.get(fragment.mAutoQualityPosition).get("DEFINITION");
                            fragment.setmQuality(0, format, true);
                        }
                    } else {
                        fragment.addNotice(BaseConstants.mainActivity.getResources().getString(R.string.notices_loading_begin), false);
                    }
                    break;
                case 9:
                    if (fragment.danmakuView != null) {
                        fragment.danmakuView.pause();
                    }
                    break;
                case 10:
                    // This is the end-of-playback layout. Full screen shows a disabled "last
                    // section" entry with no click action. Otherwise the replay icon is shown and
                    // clicks go to this fragment.
                    fragment.setCompleteProgressUI();
                    if (fragment.isFullScreen_()) {
                        fragment.flPlayNext.setVisibility(View.VISIBLE);
                        fragment.tvFullNext.setVisibility(View.VISIBLE);
                        fragment.ivPlayNext.setImageResource(R.mipmap.verticalvideo_nonext);
                        fragment.flPlayNext.setOnClickListener(null);
                        fragment.tvFullNext.setText("最后一节");
                        fragment.tvFullNext.setTextColor(fragment.getResources().getColor(R.color.video_no_next));
                    } else {
                        fragment.ivPlayNext.setImageResource(R.mipmap.verticalvideo_last_replay);
                        fragment.rlPlayNext.setOnClickListener(fragment);
                    }
                    fragment.progressBarView.setVisibility(View.GONE);
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) fragment.ivPlayNext.getLayoutParams();
                    // The replay/next icon is forced to 72 dp square, converted to pixels for the
                    // current display density.
                    layoutParams.width = AppUtils.dp2px(BaseConstants.mainActivity, 72.0f);
                    layoutParams.height = AppUtils.dp2px(BaseConstants.mainActivity, 72.0f);
                    fragment.ivPlayNext.setLayoutParams(layoutParams);
                    fragment.ibBigplay.setVisibility(View.GONE);
                    break;
                case 13:
                    // This clears the flag that makes the next ACTION_UP skip seeking.
                    fragment.isShowDialog_delay = false;
                    break;
                case 12:
                    if (fragment.mcSectionModel != null) {
                        fragment.tvName.setText(fragment.mcSectionModel.getName());
                        fragment.tvChapter.setText(fragment.mcSectionModel.getSectionName());
                    }
                    break;
                case 101010:
                    String msgString = (String) msg.obj;
                    if (mNetwork_speed != null) {
                        mNetwork_speed.setText(msgString);
                    }
                    break;
                default:
                    break;
            }
        }


    }

    public NoWifiCallBack callBack;

    interface NoWifiCallBack {
        void nowifi();
    }

    protected PlayerHandler mHandler;

    private long exitTime = 0;

    class SurfaceTouchListener implements View.OnTouchListener {
        float startX;
        float startY;
        long start_pos;
        float downX;
        float downY;
        long downPosition;
        long new_pos;
        boolean x_scroll_start;
        float stopX;
        float stopY;
        boolean isFastDragging;
        float fStartX;

        SurfaceTouchListener(AliFragmentVertical fragment) {
        }

        @SuppressLint("ResourceType")
        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            // In picture-in-picture, touches are not consumed, so the floating window can handle
            // them itself.
            if (BaseConstants.isInPip) {
                return false;
            }
            LogUtil.d("======onTouch====x + y", x + "---------" + y);

            if (mPlayer != null) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // While the completion progress is shown, touches are swallowed so neither
                        // play/pause nor seeking can start.
                        if (BaseConstants.isShowCompletionProgress) {
                            return true;
                        }
                        if (BaseConstants.isShowCommentPopup) {
                            // With the comment popup open, a tap in the top 70% of the screen
                            // closes it. Any tap is consumed either way.
                            int fiveScreenHeight = (int) (getResources().getDisplayMetrics().heightPixels * 0.7);

                            int moveY = (int) event.getY();
                            if (moveY < fiveScreenHeight) {
                                likeStatus.closeComment();
                                BaseConstants.isShowCommentPopup = false;
                            }
                            return true;
                        }
                        hideSoftAndGoneBarrageInput();
                        int moveX = (int) event.getX();
                        int moveY = (int) event.getY();
                        LogUtil.d("====onTouch====X + Y", moveX + "---------" + moveY);

                        mLastMotionX = moveX;
                        mLastMotionY = moveY;
                        // LargestTime only ever moves forward. It records the furthest position
                        // reached and bounds forward seeking when drag control is off.
                        if (mCurrentPosition >= BaseConstants.LargestTime) {
                            BaseConstants.LargestTime = mCurrentPosition;
                        }
                        // A fast second tap toggles play/pause. Taps are ignored while the file
                        // overlay is visible or learning is prohibited, and toggling is skipped
                        // entirely while the screen is locked.
                        if (isFastDoubleClick() && rl_tobuy != null && rl_tobuy.getVisibility() != View.VISIBLE) {
                            if (verticalVideoItemModel != null && verticalVideoItemModel.getFileVideoStatus().equals("1") && rl_file != null && rl_file.getVisibility() != View.GONE) {
                                return true;
                            }
                            if (verticalVideoItemModel != null && verticalVideoItemModel.isProhibitLearn()) {
                                return true;
                            }
                            if (mPlayer != null) {
                                //单击/双击播放/停止视频
                                if (!screenIsLock) {
                                    if (callBack != null) {
                                        callBack.nowifi();
                                    }
                                    if (mPlayerState == 3) {
                                        mPlayerState = 4;
                                        BaseConstants.isPaused = true;
                                        pauseForBusiness();
                                        if (danmakuView != null) {
                                            danmakuView.pause();
                                        }
                                        changeLayout(true);
                                    } else {
                                        mPlayerState = 3;
                                        BaseConstants.isPaused = false;
                                        startPlayback();
                                        if (danmakuView != null) {
                                            danmakuView.resume();
                                        }
                                        changeLayout(false);
                                    }

                                    updatePause_OR_Play();
                                    showMediaController();
                                    break;
                                }
                            }
                        } else {
                            // A single tap toggles the controller, debounced by noFastClick. A tap
                            // rejected as too fast also skips recording the drag start below.
                            if (NoFastClickUtils.noFastClick()) {
                                //切换播放控制栏的显示与隐藏
                                if (rlFsTopControl != null && mPlayer != null) {
                                    if (rlFsTopControl.getVisibility() == View.VISIBLE) {
                                        hideMediaController_();
                                    } else {
                                        showMediaController();
                                    }
                                }
                            } else {
                                break;
                            }
                        }

                        exitTime = System.currentTimeMillis();
                        // Coordinates are scaled by 200 so that pixel distance maps directly to
                        // milliseconds of seek offset. With this scale, 300 starts a drag and 1000
                        // commits a seek.
                        fStartX = event.getX() * 200;
                        startX = event.getX() * 200;

                        startY = event.getY() * 200;

                        start_pos = mCurrentPosition;
                        x_scroll_start = false;
                        downX = event.getX() * 200;
                        downY = event.getY() * 200;
                        downPosition = mCurrentPosition;
                        isFastDragging = false;
                        break;
                    case MotionEvent.ACTION_MOVE:

                        if (screenIsLock) {
                            break;
                        }

                        //当播放完成进度条显示说明不允许滑动
                        if (BaseConstants.isShowCompletionProgress) {
                            return true;
                        }
                        // Movement is measured against the last event, not the down point. Below
                        // threshHold on both axes the event is consumed with no effect, and the
                        // last point is not advanced.
                        float deltaX = x - mLastMotionX;
                        float deltaY = y - mLastMotionY;
                        float absDeltaX = Math.abs(deltaX);
                        float absDeltaY = Math.abs(deltaY);
                        boolean isVertical = false;
                        boolean isHorizontal = false;
                        if (absDeltaX > threshHold && absDeltaY > threshHold) {
                            if (absDeltaX < absDeltaY) {
                                isVertical = true;
                            } else {
                                isHorizontal = true;
                            }
                        } else if (absDeltaX < threshHold && absDeltaY > threshHold) {
                            isVertical = true;
                        } else if (absDeltaX > threshHold && absDeltaY < threshHold) {
                            isHorizontal = true;
                        } else {
                            return true;
                        }
                        if (isHorizontal) {
                            //竖屏全屏状态不支持快进后退
                            if (BaseConstants.isVerticalFull && !BaseConstants.isFullScreen) {
                                return true;
                            }
                            isTouchMoving = true;
                            stopX = event.getX() * 200;
                            stopY = event.getY() * 200;

                            if (!x_scroll_start) {
                                // Seeking only begins once the finger has moved at least 300
                                // scaled units (1.5 px) horizontally from the start, and more
                                // horizontally than vertically.
                                if (Math.abs(stopX - startX) >= 300 && (Math.abs(stopX - startX) > Math.abs(stopY - startY))) {
                                    if (mSurfaceView != null) {
                                        x_scroll_start = true;
                                    }
                                }
                            }
                            if (x_scroll_start) {
                                // The preview position is clamped to [0, duration]. Scaled pixels
                                // are added as milliseconds; for example, a 10 px drag right adds
                                // 2000 ms.
                                new_pos = (long) Math.min(mPlayer.getDuration(), Math.max(0, start_pos + stopX - startX));
                                // fStartX is reset on every horizontal move, so the arrow shown
                                // reflects the direction of the latest movement, not the total
                                // drag.
                                if (stopX > fStartX) {
                                    if (rl_right != null && mSurfaceView != null) {
                                        rl_right.setVisibility(View.VISIBLE);
                                        rl_left.setVisibility(View.INVISIBLE);
                                    }
                                } else {
                                    if (rl_left != null && mSurfaceView != null) {
                                        rl_left.setVisibility(View.VISIBLE);
                                        rl_right.setVisibility(View.INVISIBLE);
                                    }
                                }
                                showMediaController();
                            }
                            fStartX = event.getX() * 200;
                        } else if (isVertical) {
                            // On the right half of the screen a vertical slide changes volume, and
                            // on the left half brightness. Upward movement (negative deltaY)
                            // increases the value.
                            if (!BaseConstants.isVerticalFull || (BaseConstants.isFullScreen && Math.abs(deltaY) > 10)) {
                                int mWindowWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
                                if (x > mWindowWidth / 2) {
                                    //调节音量
                                    changeVolumeSlide(-deltaY * 0.001f);
                                } else {
                                    //调节亮度
                                    changeBrightnessSlide(-deltaY * 0.001f);
                                }
                            }
                        }
                        mLastMotionX = x;
                        mLastMotionY = y;
                        break;
                    case MotionEvent.ACTION_UP:
                        isTouchMoving = false;
                        //关闭声音或者亮度display
                        hideAutoImage();
                        mLastMotionX = 0;
                        mLastMotionY = 0;
                        stopX = event.getX() * 200;
                        stopY = event.getY() * 200;

                        // If the progress bar width changed since it was recorded, or a dialog
                        // delay is pending, the release is treated as no seek and the pending flag
                        // reset is cancelled.
                        if ((mProgressWidth != 0 && mProgressWidth != mProgress.getWidth()) || isShowDialog_delay) {
                            if (rl_left != null || rl_right != null) {
                                rl_left.setVisibility(View.INVISIBLE);
                                rl_right.setVisibility(View.INVISIBLE);
                            }
                            isShowDialog_delay = false;
                            if (mHandler != null) {
                                mHandler.removeMessages(13);
                            }
                            break;
                        }
                        //停止滑动
                        if (x_scroll_start) {
                            // A seek is only committed when the total drag is at least 1000 scaled
                            // units, which is 5 px.
                            if (Math.abs(stopX - startX) >= 1000) {
                                new_pos = (long) Math.min(mPlayer.getDuration(), Math.max(0, start_pos + stopX - startX));
                                // When drag control is off, seeking past the furthest position
                                // reached is refused. Playback is put back at LargestTime and the
                                // touch is reported as not consumed. The download screen is exempt
                                // from this limit.
                                if (!BaseConstants.dragControl&&new_pos >= BaseConstants.LargestTime && !BaseConstants.isDownloadScreen) {
                                    seekTo_((int) BaseConstants.LargestTime);
                                    if (rl_left != null || rl_right != null) {
                                        rl_left.setVisibility(View.INVISIBLE);
                                        rl_right.setVisibility(View.INVISIBLE);
                                    }
                                    if (isFullScreen_()) {
                                        CustomToast.INSTANCE.showToastForVertical(getActivity(), "当前视频不允许拖动哦~", true);
                                    } else {
                                        CustomToast.INSTANCE.showToastForVertical(getActivity(), "当前视频不允许拖动哦~", false);
                                    }
                                    return false;
                                } else {
                                    seekTo_((int) new_pos);
                                    // The start time is passed on in whole seconds; for example,
                                    // new_pos 65 400 becomes "65".
                                    seekTime = String.valueOf(new_pos / 1000);
                                    if (setStartTime != null)
                                        setStartTime.setStartTime(seekTime);
                                    if (mSeekToHandler != null) {
                                        mSeekToHandler.afterSeekTo((int) new_pos);
                                    }
                                }
                            }
                        }

                        if (rl_left != null || rl_right != null) {
                            rl_left.setVisibility(View.INVISIBLE);
                            rl_right.setVisibility(View.INVISIBLE);
                        }
                        break;
                }
            }

            return true;
        }
    }

    private float mLastMotionX;
    private float mLastMotionY;
    private int mProgressWidth;
    /**
     * This is the minimum per-event movement in pixels before a move counts as horizontal or
     * vertical.
     */
    private int threshHold = 54; // 触发的临界值

    public interface CallPosition {
        void call_position(int position);
    }

    public interface CallPositionRush {
        void call_positionRush(int position);
    }

    public interface buyStatus {
        void buy();
    }

    public interface GoneWaterMark {
        void goneWater(boolean flag);
    }

    public interface JalnorioAliVideoRecordListener {
        void saveRecord();
    }

}

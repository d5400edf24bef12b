package com.jalnorio.univideoplayerkit.mediaplayer.videovertical;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import androidx.annotation.RequiresApi;
import com.jalnorio.mediaplayer.JalnorioMediaPlayer;
import com.jalnorio.univideoplayerkit.mediaplayer.MCTimeInterface;
import com.jalnorio.univideoplayerkit.mediaplayer.OrientationHelper;
import com.jalnorio.univideoplayerkit.service.SaveRecordInterface;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.utils.CustomToast;
import com.jalnorio.webkit.baselib.utils.LogUtil;
import com.jalnorio.webkit.unimainframekit.utils.SoftKeyboardStateHelper;

public class JalnorioJsonPlayPlayerFragmentVertical extends BaseVerticalFragment implements View.OnLayoutChangeListener, JalnorioMediaPlayer.Listener, View.OnClickListener, MCTimeInterface, SaveRecordInterface,
        OrientationHelper.OnOrientationChangeListener, Handler.Callback, SoftKeyboardStateHelper.SoftKeyboardStateListener {

    public SetStartTime setStartTime;
    protected JalnorioMediaPlayer mPlayer;
    protected SurfaceView mSurfaceView;
    private View rl_file;
    /**
     * Static, so the screen lock state is shared by all instances of this fragment. While locked,
     * moves are ignored and double taps do not toggle playback.
     */
    private static boolean screenIsLock = false;
    private long exitTime;
    private SeekToHandler mSeekToHandler;
    private FrameLayout fl_left;
    private FrameLayout fl_right;
    boolean isShowCommentPopup;
    public interface SetStartTime {
        public void setStartTime(String time);
    }

    private String seekTime;

    protected boolean isTouchMoving;

    /**
     * -1 means no position has been recorded yet.
     */
    private int lastPosition = -1;
    //用于计算触屏滑动手势，以决定是seekTo或者调节音量亮度,上一次的位置
    private float mLastMotionX;
    private float mLastMotionY;
    public NoWifiCallBack callBack;
    public interface NoWifiCallBack {
        void nowifi();
    }
    //超过该值才判断为touch move，防抖动
    private int threshHold;

    /**
     * 视频画面的触摸处理：水平滑动拖动进度，竖直滑动调节音量和亮度，双击播放/暂停
     */
    class SeekTouchListener implements View.OnTouchListener {
        boolean x_scroll_start;
        float startX, startY;
        float fStartX;
        float stopX, stopY;
        float downX, downY;
        long downPosition;
        long start_pos;
        long new_pos;
        boolean isSeekPending;

        SeekTouchListener(JalnorioJsonPlayPlayerFragmentVertical fragment) {}

        @Override
        @SuppressLint("ResourceType")
        @RequiresApi(api = Build.VERSION_CODES.M)
        public boolean onTouch(View v, MotionEvent event) {
            // In picture-in-picture mode, touches are passed on unhandled so the system can
            // process them.
            if (BaseConstants.isInPip) {
                return false;
            }
            float x = event.getX();
            float y = event.getY();
            LogUtil.d("======onTouch====x + y", x + "---------" + y);
            if (mPlayer == null) {
                // Touches are consumed when there is no player, so nothing underneath reacts to
                // gestures on an empty surface.
                return true;
            }
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    if (BaseConstants.isShowCompletionProgress) {
                        return true;
                    } else if (BaseConstants.isShowCommentPopup) {
                        int i = (int) event.getY();
                        //点击评论弹窗上方的区域会关闭弹窗
                        int pager_top = (int) (getResources().getDisplayMetrics().heightPixels * 0.7);
                        // Only taps above 70% of the screen height, the area over the comment
                        // popup, close it. Taps inside the popup are consumed and do nothing else.
                        if (i < pager_top) {
                            likeStatus.closeComment();
                            BaseConstants.isShowCommentPopup = false;
                        }
                        return true;
                    } else {
                        hideSoftAndGoneBarrageInput();
                        int X = (int) event.getX();
                        int Y = (int) event.getY();
                        LogUtil.d("====onTouch====X + Y", X + "---------" + Y);
                        mLastMotionX = (int) X;
                        mLastMotionY = (int) Y;
                        long CurrentPosition = mPlayer.getCurrentPosition();
                        // LargestTime only grows. It records the furthest position reached, and
                        // the drag-limit check on ACTION_UP compares against it.
                        if (CurrentPosition >= BaseConstants.LargestTime) {
                            BaseConstants.LargestTime = CurrentPosition;
                        }
                        // A double tap toggles play/pause. It is ignored while the purchase view
                        // is visible, while the file overlay is showing for a video with file
                        // status "1", or when learning is prohibited. A single tap only toggles
                        // the controller.
                        if (isFastDoubleClick() && (rl_tobuy != null) && rl_tobuy.getVisibility() != View.VISIBLE) {
                            if (verticalVideoItemModel != null && verticalVideoItemModel.getFileVideoStatus().equals("1") && rl_file != null && rl_file.getVisibility() != View.GONE) {
                                return true;
                            }
                            if (verticalVideoItemModel != null && verticalVideoItemModel.isProhibitLearn()) {
                                return true;
                            }
                            if (mPlayer != null && !screenIsLock) {
                                if (callBack != null) {
                                    callBack.nowifi();
                                }
                                if (mPlayer.isPlaying()) {
                                    BaseConstants.isPaused = true;
                                    if (!screenIsLock) {
                                        ibBigplay.setVisibility(View.VISIBLE);
                                    }
                                    mPlayer.pause();
                                    if (danmakuView != null) {
                                        danmakuView.pause();
                                    }
                                    changeLayout(true);
                                } else {
                                    BaseConstants.isPaused = false;
                                    if (danmakuView != null) {
                                        danmakuView.resume();
                                    }
                                    ibBigplay.setVisibility(View.GONE);
                                    mPlayer.start();
                                    changeLayout(false);
                                }
                                showMediaController();
                                return true;
                            }
                        } else {
                            if (rlFsTopControl != null && mPlayer != null) {
                                if (rlFsTopControl.getVisibility() == View.VISIBLE) {
                                    hideMediaController();
                                } else {
                                    showMediaController();
                                }
                            }
                        }
                        exitTime = System.currentTimeMillis();
                        // Touch coordinates are scaled by 200 and added directly to a position in
                        // milliseconds, so one pixel of horizontal drag moves playback by 200 ms;
                        // a 50 px drag shifts it by 10 seconds.
                        fStartX = event.getX() * 200;
                        startX = event.getX() * 200;
                        startY = event.getY() * 200;
                        start_pos = mPlayer.getCurrentPosition();
                        x_scroll_start = false;
                        downX = event.getX() * 200;
                        downY = event.getY() * 200;
                        downPosition = mPlayer.getCurrentPosition();
                        isSeekPending = false;
                    }
                    break;
                //ACTION_MOVE的时候判断height和width的比例，决定是竖屏的处理还是横屏的处理
                case MotionEvent.ACTION_MOVE:
                    if (screenIsLock) {
                        break;
                    }

                    boolean horizontalMove = true;
                    float deltaX = 0;
                    float deltaY = 0;
                    deltaX = x - mLastMotionX;
                    deltaY = y - mLastMotionY;
                    float absDeltaX = Math.abs(deltaX);
                    float absDeltaY = Math.abs(deltaY);
                    // Movement counts as a gesture only when at least one axis exceeds threshHold
                    // since the last event; the larger axis decides the direction. Below the
                    // threshold the event is consumed without updating mLastMotionX/Y, so small
                    // jitters add up until they cross it.
                    if (absDeltaX > threshHold && absDeltaY > threshHold) {
                        if (absDeltaX < absDeltaY) {
                            horizontalMove = false;
                        } else {
                            horizontalMove = true;
                        }
                    } else if (absDeltaX < threshHold && absDeltaY > threshHold) {
                        horizontalMove = false;
                    } else if (absDeltaX > threshHold && absDeltaY < threshHold) {
                        horizontalMove = true;
                    } else {
                        return true;
                    }
                    //水平滑动,表示想要seekTo
                    if (horizontalMove) {
                        isTouchMoving = true;
                        stopX = event.getX() * 200;
                        stopY = event.getY() * 200;
                        // Scrubbing is armed once per gesture: the drag must reach 300 scaled
                        // units and be more horizontal than vertical overall, measured from the
                        // down point rather than from the last event.
                        if (!x_scroll_start && Math.abs(stopX - startX) >= 300) {
                            if (Math.abs(stopX - startX) > Math.abs(stopY - startY)) {
                                if (mSurfaceView != null) {
                                    x_scroll_start = true;
                                }
                            }
                        }
                        if (x_scroll_start) {
                            new_pos = (long) Math.min(mPlayer.getDuration(), Math.max(0, start_pos + (stopX - startX)));
                            // fStartX holds the previous event's x, so the left or right indicator
                            // follows the current drag direction, not the net direction since
                            // touch down.
                            if (stopX > fStartX) {
                                if (fl_right != null && mSurfaceView != null) {
                                    fl_right.setVisibility(View.GONE);
                                    fl_left.setVisibility(View.INVISIBLE);
                                    tv_right.setText(stringForTime((int) new_pos) + "/" + stringForTime((int) mPlayer.getDuration()));
                                }
                            } else {
                                if (fl_left != null && mSurfaceView != null) {
                                    fl_left.setVisibility(View.GONE);
                                    fl_right.setVisibility(View.INVISIBLE);
                                    tv_left.setText(stringForTime((int) new_pos) + "/" + stringForTime((int) mPlayer.getDuration()));
                                }
                            }

                            showMediaController();
                        }
                        fStartX = event.getX() * 200;
                    } else {
                        // Vertical slides adjust volume on the right half of the display and
                        // brightness on the left. In vertical full mode this applies only in full
                        // screen and for steps over 10 px. Moving up gives a negative deltaY,
                        // which raises the level: 100 px up is +0.1.
                        if (BaseConstants.isVerticalFull && BaseConstants.isFullScreen && Math.abs(deltaY) > 10) {
                            int mWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();

                            float percent = deltaY * 0.001f;
                            if (x > mWidth / 2) {
                                changeVolumeSlide(-percent);
                            } else {
                                changeBrightnessSlide(-percent);
                            }
                        } else if (!BaseConstants.isVerticalFull) {
                            int mWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();

                            float percent = deltaY * 0.001f;
                            if (x > mWidth / 2) {
                                changeVolumeSlide(-percent);
                            } else {
                                changeBrightnessSlide(-percent);
                            }
                        }
                    }
                    // The last-position reference is updated only after a gesture step is handled,
                    // so deltas are measured between accepted steps.
                    mLastMotionX = x;
                    mLastMotionY = y;
                    break;
                case MotionEvent.ACTION_UP:
                    isTouchMoving = false;
                    hideAutoImage();
                    // The reference point is reset so the next ACTION_DOWN sets it fresh.
                    mLastMotionX = 0;
                    mLastMotionY = 0;
                    // 结束后seekTo
                    stopX = event.getX() * 200;
                    stopY = event.getY() * 200;
                    // The seek only happens once the scaled drag reaches 1000, i.e. 5 px of finger
                    // travel, while the scrub preview in ACTION_MOVE starts at 300 (1.5 px). A
                    // very short drag can show a preview time but leave the position unchanged.
                    if (x_scroll_start && Math.abs(stopX - startX) >= 1000) {
                        // The target is clamped to [0, duration]: starting at 3000 ms and dragging
                        // 20 px left gives 3000 - 4000, which becomes 0.
                        new_pos = (long) Math.min(mPlayer.getDuration(), Math.max(0, start_pos + (stopX - startX)));
                        // When dragging is not allowed, forward seeks may not pass the furthest
                        // point already watched. Reaching or passing LargestTime snaps back to it
                        // and shows a toast instead of seeking, except on the download screen.
                        if (!BaseConstants.dragControl) {
                            if (new_pos >= BaseConstants.LargestTime && !BaseConstants.isDownloadScreen) {
                                if (fl_left != null || fl_right != null) {
                                    fl_left.setVisibility(View.INVISIBLE);
                                    fl_right.setVisibility(View.INVISIBLE);
                                }
                                int mPlayPosition = (int) BaseConstants.LargestTime;
                                seekTo(mPlayPosition);

                                new_pos = BaseConstants.LargestTime;
                                if (isFullScreen()) {
                                    CustomToast.INSTANCE.showToastForVertical(getActivity(), "当前视频不允许拖动呦~", true);
                                } else {
                                    CustomToast.INSTANCE.showToastForVertical(getActivity(), "当前视频不允许拖动呦~", false);
                                }
                                // Returning false here skips the callbacks to setStartTime and
                                // mSeekToHandler, so listeners only hear about seeks that were
                                // accepted.
                                return false;
                            }
                        }
                        seekTo((int) new_pos);

                        // The start time is reported in whole seconds (truncated): 65432 ms
                        // becomes "65".
                        seekTime = String.valueOf(new_pos / 1000);
                        if (setStartTime != null) {
                            setStartTime.setStartTime(seekTime);
                        }

                        if (mSeekToHandler != null) {
                            mSeekToHandler.afterSeekTo((int) new_pos);
                        }
                    }
                    // Both indicators are hidden whenever the finger lifts, whether or not a seek
                    // happened.
                    if (fl_left != null || fl_right != null) {
                        fl_left.setVisibility(View.INVISIBLE);
                        fl_right.setVisibility(View.INVISIBLE);
                    }
                    break;
                default:
            }

            return true;
        }
    }

    public interface FullScreenHandler {
        void toggleFullScreen();

        void toggleFullScreen_();

        boolean isFullScreen();
        void configurationChangedFullScreen();
    }

    /**
     * 控制面板隐藏显示的监听
     */
    public interface ControllerViewHideShowListener {
        void onShowMediaController();

        void onHideMediaController();
    }
}

package com.jalnorio.univideoplayerkit.mediaplayer;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Build;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import com.jalnorio.univideoplayerkit.mediaplayer.model.SFPMediaLineModel;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.view.SpannableFoldTextView;
import com.jalnorio.univideoplayerkit.widget.JalnorioMediaPlayerView;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.utils.CustomToast;
import com.jalnorio.webkit.unimainframekit.utils.SoftKeyboardStateHelper;
import com.jalnorio.webkit.unimainframekit.widget.zxinglibrary.common.Constant;

public class JalnorioMediaPlayerCommonFragmentVertical extends Fragment
        implements OrientationHelper.OnOrientationChangeListener,
        View.OnClickListener,
        Handler.Callback,
        SoftKeyboardStateHelper.SoftKeyboardStateListener {

    public View mRlCommon_top;
    public int mPlayerState = 0;
    private boolean mIsBig;

    private JalnorioMediaPlayerView mPlayerView;
    private ImageView mIvThumbs, mIvChapter;
    private TextView mSeekInfo;
    private LinearLayout lin_seek_parent;
    private ImageView mIvMini_screen;
    protected boolean isTouchMoving;
    private TextView mTvRatio;
    private TextView mTvResolution;

    private MessageHandler mHandler;
    private boolean isFullScreen;
    private SeekBar.OnSeekBarChangeListener mSeekListener;
    private SeekToHandler mSeekToHandler;
    private SFPbtnOnClickListener sfpbtnOnClickListener;
    boolean isFromUser;

    private AnnProgress progressPaint;
    private SFPSaveRecordInterface saveRecordInterface;//记录seekbar的回调
    private String seekTime;

    private boolean onSeekcomplte;
    private TextView tv_seek_currentTime;
    private TextView tv_seek_totalTime;
    private TextView mCurrentTimeFull;
    private TextView mEndTimeFull;

    private SpannableFoldTextView tvName;
    private SpannableFoldTextView tvChapter;
    private RelativeLayout rlBarrage;
    private JalnorioMediaPlayerCommonFragmentVertical bindVideo;

    private TextView mCurrentTime;
    private RelativeLayout fl_left;
    private RelativeLayout fl_right;
    // 判断是否拖动了
    private boolean mDragging;
    private LinearLayout llFsRightControl;

    private JalnorioMediaPlayerView.JalnorioMediaPlayerViewListener playerViewListener;
    private void initEvents() {
        initPlayerListener();

        mSeekListener = new SeekBar.OnSeekBarChangeListener() {
            // Saved in onStartTrackingTouch and compared in onProgressChanged to tell forward from
            // backward drags.
            float progressFromuser = 0; //拖动开始时的进度，用来判断快进还是快退

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                progressFromuser = seekBar.getProgress();

                // Every view must exist before any visibility is swapped, so the layout never ends
                // up half switched.
                if (lin_seek_parent != null && llFsRightControl != null &&
                        tvName != null && tvChapter != null && rlBarrage != null
                        && mTvRatio != null && mTvResolution != null) {
                    // In vertical full mode but not landscape full screen, the title, chapter,
                    // barrage and side controls are hidden during the drag and the seek panel is
                    // shown; onStopTrackingTouch reverses this.
                    if (BaseConstants.isVerticalFull) {
                        if (!isFullScreen()) {
                            lin_seek_parent.setVisibility(View.VISIBLE);
                            tvName.setCustomVisibility(View.INVISIBLE);
                            tvChapter.setCustomVisibility(View.INVISIBLE);
                            rlBarrage.setVisibility(View.INVISIBLE);
                            mTvRatio.setVisibility(View.INVISIBLE);
                            mTvResolution.setVisibility(View.INVISIBLE);
                            llFsRightControl.setVisibility(View.INVISIBLE);
                        }
                    }
                }

                changeLayout(true);

                //更新下最大的LargestTime
                if (mPlayerView.getCurrentPosition() >= BaseConstants.LargestTime) {
                    BaseConstants.LargestTime = mPlayerView.getCurrentPosition();
                }
                onSeekcomplte = false;
                showMediaController();
                mDragging = true;
                if (mHandler != null) {
                    // Message 2 is removed at the start and at the end of the drag so it does not
                    // fire while the user is dragging.
                    mHandler.removeMessages(2);
                }
                if (mSeekInfo != null) {
                    mSeekInfo.setVisibility(View.VISIBLE);
                }
                if (saveRecordInterface != null) {
                    saveRecordInterface.trackSeekBar(seekBar, mPlayerView.getDuration());
                }
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                //优先用本播放器的时长，取不到时用绑定播放器的时长
                if (isFullScreen()) {
                    progressPaint.setBarWidth(seekBar.getWidth());
                } else {
                    progressPaint.setBarWidth(seekBar.getWidth());
                }
                long VideoTime = mPlayerView.getDuration();
                // A duration of zero or less means this player has none yet, so the bound player's
                // duration is used; if there is no bound player the position stays 0.
                if (VideoTime <= 0) {
                    if (getBindVideo() != null) {
                        VideoTime = getBindVideo().mPlayerView.getDuration();
                    }
                }
                // SeekBar progress is on a 0–1000 scale, so position = duration × progress / 1000;
                // e.g. 600000 ms at progress 250 gives 150000 ms. Multiplying before dividing
                // keeps the precision that integer division would drop.
                long newPosition = VideoTime * seekBar.getProgress() / 1000L;
                if (mCurrentTime != null) {
                    mCurrentTime.setText(stringForTime((int) newPosition));
                }
                if (mCurrentTime != null && getBindVideo() != null) {
                    getBindVideo().mCurrentTime.setText(stringForTime((int) newPosition));
                }

                SFPMediaLineModel sfpMediaLineModel = new SFPMediaLineModel();

                // isFromUser only latches true here and is reset at the end of this callback, so a
                // change counts as from the user only for this one call.
                if (fromUser) {
                    isFromUser = true;
                }

                if (bindVideo != null)
                    bindVideo.setFromUser(isFromUser);
                if (isFromUser) {
                    // Compares with the progress saved when the drag began: higher means
                    // fast-forward, and the right indicator is shown only in the big full-screen
                    // layout.
                    if (seekBar.getProgress() > progressFromuser) { //大调时间 快进
                        if (isFullScreen()) {
                            if (mIsBig) {
                                fl_left.setVisibility(View.INVISIBLE);
                                fl_right.setVisibility(View.VISIBLE);
                            } else {
                                fl_left.setVisibility(View.INVISIBLE);
                                fl_right.setVisibility(View.INVISIBLE);
                            }
                        }
                    } else { //小调时间 快退
                        if (isFullScreen()) {
                            if (mIsBig) {
                                fl_left.setVisibility(View.VISIBLE);
                                fl_right.setVisibility(View.INVISIBLE);
                            } else {
                                fl_left.setVisibility(View.INVISIBLE);
                                fl_right.setVisibility(View.INVISIBLE);
                            }
                        }
                    }

                    showMediaController();
                } else if (seekTime != null && !isTouchMoving) {
                    if (!onSeekcomplte) {
                        // seekTime holds whole seconds (see where it is set on release), so it is
                        // scaled back to milliseconds; e.g. "150" becomes 150000.
                        sfpMediaLineModel.startIndex = Long.parseLong(seekTime) * 1000L;
                        sfpMediaLineModel.endIndex = newPosition;
                    } else {
                        sfpMediaLineModel.startIndex = Long.parseLong(seekTime) * 1000L;
                        sfpMediaLineModel.endIndex = Long.parseLong(seekTime) * 1000L;
                    }

                    // Clears onSeekcomplte after 2 seconds so later progress ticks draw segments
                    // again. A new Handler is posted on every tick that reaches here.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onSeekcomplte = false;
                        }
                    }, 2000);//2秒后执行Runnable中的run方法

                    sfpMediaLineModel.duration = VideoTime;
                    // Empty or reversed ranges are skipped, so backward seeks never add a segment.
                    // The same model object goes into both progress bars.
                    if (sfpMediaLineModel.startIndex < sfpMediaLineModel.endIndex) {
                        progressPaint.sfpDrawRecordList.add(sfpMediaLineModel);
                        progressPaint.update();
                        if (getBindVideo() != null) {
                            getBindVideo().progressPaint.sfpDrawRecordList.add(sfpMediaLineModel);
                            getBindVideo().progressPaint.update();
                        }
                    }
                }

                if (saveRecordInterface != null) {
                    // Progress is not reported to the record callback while the touch is still
                    // moving.
                    if (!isTouchMoving) {
                        saveRecordInterface.progressChanged(seekBar, mPlayerView.getDuration(), fromUser);
                    }
                }
                if (mCurrentTime != null) {
                    mCurrentTime.setText(stringForTime((int) newPosition));
                }
                if (mCurrentTime != null && getBindVideo() != null) {
                    getBindVideo().mCurrentTime.setText(stringForTime((int) newPosition));
                }

                if (tv_seek_currentTime != null) {
                    tv_seek_currentTime.setText(stringForTime((int) newPosition));
                }

                if (tv_seek_totalTime != null) {
                    tv_seek_totalTime.setText(stringForTime((int) VideoTime));
                }

                if (mCurrentTimeFull != null) {
                    mCurrentTimeFull.setText(stringForTime((int) newPosition));
                }
                if (mEndTimeFull != null) {
                    mEndTimeFull.setText(stringForTime((int) VideoTime));
                }
                if (getBindVideo() != null && mEndTimeFull != null) {
                    getBindVideo().mEndTimeFull.setText(stringForTime((int) VideoTime));
                }
                // Reset at the end of each call so the flag does not carry over into later ticks.
                isFromUser = false;
            }

            @Override
            @SuppressLint("ResourceType")
            @RequiresApi(api = Build.VERSION_CODES.M)
            public void onStopTrackingTouch(SeekBar seekBar) {

                if (lin_seek_parent != null && llFsRightControl != null &&
                        tvName != null && tvChapter != null && rlBarrage != null
                        && mTvRatio != null && mTvResolution != null) {
                    if (BaseConstants.isVerticalFull) {
                        if (!isFullScreen()) {
                            lin_seek_parent.setVisibility(View.GONE);
                            tvName.setCustomVisibility(View.VISIBLE);
                            tvChapter.setCustomVisibility(View.VISIBLE);
                            rlBarrage.setVisibility(View.VISIBLE);
                            mTvRatio.setVisibility(View.VISIBLE);
                            mTvResolution.setVisibility(View.VISIBLE);
                            llFsRightControl.setVisibility(View.VISIBLE);
                        }
                    }
                }

                changeLayout(false);
                if (mHandler != null) {
                    mHandler.removeMessages(2);
                }
                mDragging = false;
                long VideoTime = mPlayerView.getDuration();
                if (VideoTime <= 0) {
                    if (getBindVideo() != null) {
                        VideoTime = getBindVideo().mPlayerView.getDuration();
                    }
                }
                // Same 0–1000 scale as while dragging; the duration again falls back to the bound
                // player when this one reports zero or less.
                long newPosition = VideoTime * seekBar.getProgress() / 1000L;
                // When dragging is restricted, the user may only seek up to the furthest point
                // reached so far; anything at or past it is clamped back to LargestTime.
                if (!BaseConstants.dragControl) { //true为没有限制，可以随时拖动
                    // Equal to LargestTime also counts as too far, so a drag ending exactly at the
                    // limit still takes the clamp path and shows the toast.
                    if (newPosition >= BaseConstants.LargestTime) {
                        BaseConstants.setNewStartTime = true;
                        seekTo((int) BaseConstants.LargestTime);
                        hideMediaController();
                        // The clamped value replaces the dragged one so the bound player, the seek
                        // handler and seekTime below all use the limit, not the position the user
                        // released at.
                        newPosition = BaseConstants.LargestTime;
                        if (isFullScreen()) {
                            CustomToast.INSTANCE.showToastForVertical(getActivity(), "当前视频不允许拖动呦~", true);
                        } else {
                            CustomToast.INSTANCE.showToastForVertical(getActivity(), "当前视频不允许拖动呦~", false);
                        }
                    } else {
                        BaseConstants.setNewStartTime = false;
                        BaseConstants.isPaused = false;
                        seekTo((int) newPosition);
                        // States 4 and 6 are restarted after a seek and both players are moved to
                        // state 3 together. This path calls getBindVideo() without a null check,
                        // so a bound player is required here.
                        if (mPlayerState == 4 || mPlayerState == 6) {
                            mPlayerView.start();
                            getBindVideo().mPlayerView.start();
                            mPlayerState = 3;
                            getBindVideo().mPlayerState = 3;
                            mPlayerView.setPlayState(3);
                            getBindVideo().mPlayerView.setPlayState(3);
                            Constant.ZoomOp = false;
                        }
                    }
                } else {
                    BaseConstants.setNewStartTime = false;
                    BaseConstants.isPaused = false;
                    seekTo((int) newPosition);
                    if (mPlayerState == 4 || mPlayerState == 6) {
                        mPlayerView.start();
                        getBindVideo().mPlayerView.start();
                        mPlayerState = 3;
                        getBindVideo().mPlayerState = 3;
                        mPlayerView.setPlayState(3);
                        getBindVideo().mPlayerView.setPlayState(3);
                        Constant.ZoomOp = false;
                    }
                }

                if (mSeekToHandler != null) {
                    mSeekToHandler.afterSeekTo((int) newPosition);
                }

                if (bindVideo != null) {
                    bindVideo.seekTo((int) newPosition);
                }
                if (mSeekInfo != null) {
                    mSeekInfo.setVisibility(View.GONE);
                }

                if (fl_left != null && fl_right != null) {
                    fl_left.setVisibility(View.GONE);
                    fl_right.setVisibility(View.GONE);
                }

                if (saveRecordInterface != null) {
                    saveRecordInterface.afterTrackSeekbar(seekBar, mPlayerView.getDuration());
                }
                // Stored in whole seconds; sub-second precision is dropped, e.g. 150999 ms becomes
                // "150".
                seekTime = String.valueOf(newPosition / 1000);

                if (bindVideo != null) {
                    bindVideo.setSeekTime(seekTime);
                }

                // Adds a zero-length marker at the new position, used as the start point for
                // segment drawing.
                SFPMediaLineModel sfpMediaLineModel2 = new SFPMediaLineModel(newPosition, newPosition, VideoTime);
                progressPaint.sfpDrawRecordList.add(sfpMediaLineModel2);
                progressPaint.update();

                updatePausePlay();

                if (bindVideo != null) {
                    bindVideo.updatePausePlay();
                }
            }

        };

        //消费顶部区域的触摸事件并显示控制栏
        if (mRlCommon_top != null) {
            // Returning true consumes the touch so it does not reach views below the top area.
            mRlCommon_top.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    showMediaController();
                    return true;
                }
            });
        }

        if (mIvMini_screen != null) {
            mIvMini_screen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggles the bound player's view. This assumes bindVideo is set when the
                    // mini-screen button exists.
                    if (bindVideo.getView().getVisibility() != View.VISIBLE) {
                        bindVideo.getView().setVisibility(View.VISIBLE);
                        bindVideo.getVideoView().getCurrentView().setVisibility(View.VISIBLE);
                    } else {
                        bindVideo.getView().setVisibility(View.GONE);
                        bindVideo.getVideoView().getCurrentView().setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
        if (mIvThumbs != null) {
            mIvThumbs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (sfpbtnOnClickListener != null) {
                        // Thumbnails and chapters only open in full screen; taps in other layouts
                        // are ignored.
                        if (isFullScreen()) {
                            sfpbtnOnClickListener.showThumbs(isFullScreen());
                        }
                    }
                }
            });
        }

        if (mIvChapter != null) {
            mIvChapter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (sfpbtnOnClickListener != null) {
                        if (isFullScreen()) {
                            sfpbtnOnClickListener.showChapter(isFullScreen());
                        }
                    }
                }
            });
        }

        mPlayerView.setPlayerViewListener(playerViewListener);
    }
}

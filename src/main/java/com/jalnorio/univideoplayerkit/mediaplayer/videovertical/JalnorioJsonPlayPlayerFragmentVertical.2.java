package com.jalnorio.univideoplayerkit.mediaplayer.videovertical;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import androidx.annotation.RequiresApi;
import com.jalnorio.mediaplayer.JalnorioMediaPlayer;
import com.jalnorio.univideoplayerkit.mediaplayer.MCTimeInterface;
import com.jalnorio.univideoplayerkit.mediaplayer.OrientationHelper;
import com.jalnorio.univideoplayerkit.mediaplayer.model.MediaLineModel;
import com.jalnorio.univideoplayerkit.service.SaveRecordInterface;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.utils.CustomToast;
import com.jalnorio.webkit.baselib.utils.LogUtil;
import com.jalnorio.webkit.unimainframekit.utils.SoftKeyboardStateHelper;
import java.util.ArrayList;
import java.util.List;

public class JalnorioJsonPlayPlayerFragmentVertical extends BaseVerticalFragment implements View.OnLayoutChangeListener, JalnorioMediaPlayer.Listener, View.OnClickListener, MCTimeInterface, SaveRecordInterface, OrientationHelper.OnOrientationChangeListener, Handler.Callback, SoftKeyboardStateHelper.SoftKeyboardStateListener {

    private int selectedIndex = -1;
    private FrameLayout fl_left;
    private FrameLayout fl_right;
    private final int HANDLER_VIDEO_COMPLETE_PROGRESS = 1;
    private SeekToHandler mSeekToHandler;

    public JalnorioJsonPlayPlayerFragmentVertical() {
    }

    protected boolean mDragging;
    protected boolean isTouchMoving;
    public long currentPosition;
    private int progress = 0;
    protected JalnorioMediaPlayer mPlayer;
    public GoneWaterMark goneWaterMark;
    SaveRecordInterface saveRecordInterface;

    protected PlayerHandler mHandler;

    private String seekTime;
    private int threshHold = 54;// 阈值

    private long exitTime = 0;

    boolean isShowDialog_delay = false;
    private int mAutoQualityPosition = -1;
    private int mOrientation = 0;
    boolean isShowSpeed_new = false;
    boolean isShowDefinition_new = false;
    boolean isShowCommentPopup = false;
    boolean containBase = false;
    boolean baseBelongHD = false;
    List<String> listResult = new ArrayList<>();
    int speedPosition = 0;
    int definePosition = 5;
    boolean isShowSpeed = false;
    boolean isShowDefinition = false;

    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (isFullScreen()) {
                progressPaint.setBarWidth(seekBar.getWidth());
            } else {
                progressPaint.setBarWidth(seekBar.getWidth());
            }
            long duration = mPlayer.getDuration();
            // Progress is on a 0..1000 scale, so the target time is duration × progress / 1000;
            // for a 200000 ms clip at progress 250 this gives 50000 ms. The long multiply comes
            // before the divide so the fraction is kept.
            long newPosition = (duration * seekBar.getProgress()) / 1000L;
            MediaLineModel mediaLineModel = new MediaLineModel();
            if (fromUser) {
                showMediaController();
            } else {
                if (seekTime != null) {
                    // Segments are only recorded while no drag is in progress, so a scrub does not
                    // paint watched ranges it never played.
                    if (!isTouchMoving) {
                        // seekTime holds the last drop point in whole seconds (set at the end of
                        // onStopTrackingTouch), so it is scaled back to ms to start the drawn
                        // segment from there to the current position.
                        mediaLineModel.startIndex = Long.parseLong(seekTime) * 1000L;
                        mediaLineModel.endIndex = newPosition;
                        mediaLineModel.duration = duration;
                        LogUtil.e("onProgressChanSged", "startIndex = " + mediaLineModel.startIndex + "     endIndex = " + mediaLineModel.endIndex);
                        progressPaint.drawRecordList.add(mediaLineModel);
                        progressPaint.update();
                    }
                }
            }

            // 拖动滚动条也记学习记录
            if (saveRecordInterface != null && !isTouchMoving) {
                saveRecordInterface.progressChanged(seekBar, mPlayer.getDuration(), fromUser);
            }

            if (mCurrentTime != null)
                mCurrentTime.setText(stringForTime((int) newPosition));
            if (tv_seek_currentTime != null){
                tv_seek_currentTime.setText(stringForTime((int) newPosition));
            }
            if (mCurrentTimeFull != null)
                mCurrentTimeFull.setText(stringForTime((int) newPosition));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if(lin_seek_parent != null && llFsRightControl != null && tvName != null && tvChapter != null && rlBarrage != null && mTvRatio != null && mTvResolution != null){
                if (BaseConstants.isVerticalFull && !isFullScreen_()) {
                    lin_seek_parent.setVisibility(View.VISIBLE);
                    tvName.setCustomVisibility(View.INVISIBLE);
                    tvChapter.setCustomVisibility(View.INVISIBLE);
                    rlBarrage.setVisibility(View.INVISIBLE);
                    mTvRatio.setVisibility(View.INVISIBLE);
                    mTvResolution.setVisibility(View.INVISIBLE);
                    llFsRightControl.setVisibility(View.INVISIBLE);
                }
            }
            changeLayout(true);
            currentPosition = mPlayer.getCurrentPosition();

            // LargestTime only ever grows here: it keeps the furthest point reached, which later
            // bounds how far a drag may go when dragging is not allowed.
            if (currentPosition >= BaseConstants.LargestTime) {
                BaseConstants.LargestTime = currentPosition;
            }
            showMediaController();
            mDragging = true;
            // Message 2 is removed so it cannot fire while the user is dragging.
            mHandler.removeMessages(2);
            if (saveRecordInterface != null) {
                saveRecordInterface.trackSeekBar(seekBar, mPlayer.getDuration());
            }
        }

        @SuppressLint("ResourceType")
        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (ibBigplay != null) ibBigplay.setVisibility(View.GONE);
            if(lin_seek_parent != null && llFsRightControl != null && tvName != null && tvChapter != null && rlBarrage != null && mTvRatio != null && mTvResolution != null){
                if (BaseConstants.isVerticalFull && !isFullScreen_()) {
                    lin_seek_parent.setVisibility(View.GONE);
                    tvName.setCustomVisibility(View.VISIBLE);
                    tvChapter.setCustomVisibility(View.VISIBLE);
                    if (rlBarrage != null){
                        rlBarrage.setVisibility(View.VISIBLE);
                    }
                    if (mTvRatio != null){
                        mTvRatio.setVisibility(View.VISIBLE);
                    }
                    if (!TextUtils.isEmpty(mType)) {
                        if (mType.equals("video")) {
                            if (mTvResolution != null){
                                mTvResolution.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    if (llFsRightControl != null){
                        llFsRightControl.setVisibility(View.VISIBLE);
                    }
                }
            }
            changeLayout(false);
            mDragging = false;
            long duration = mPlayer.getDuration();
            long newPosition = (duration * seekBar.getProgress()) / 1000L;

            // With free dragging (or on the download screen) the only limit is the trial: a target
            // past trialDuration (seconds) is clamped to the trial end and the buy panel is shown.
            if (BaseConstants.dragControl || BaseConstants.isDownloadScreen) { // 拖拽可控,控制视频进度，只受免费试看控制
                BaseConstants.setNewStartTime = false;
                mLoadingView.setVisibility(View.GONE);
                // trialDuration is in seconds and newPosition in ms, hence the /1000 here and the
                // *1000 when seeking.
                if (BaseConstants.isTryWatch && trialDuration < newPosition / 1000 && !BaseConstants.userStatus) {
                    seekTo(trialDuration * 1000);
                    pause();
                    rl_tobuy.setVisibility(View.VISIBLE);

                    if (goneWaterMark != null) {
                        goneWaterMark.goneWater(true);
                    }
                } else {
                    rl_tobuy.setVisibility(View.GONE);
                    if (goneWaterMark != null) {
                        goneWaterMark.goneWater(false);
                    }
                    seekTo((int) newPosition);
                    if (!mPlayer.isPlaying()) {
                        mPlayer.start();
                        updatePausePlay();
                        if (getType().equals("audio")) {
                            if (ivAudioEllipse != null) ivAudioEllipse.playAnimation();
                        }
                    }
                }
            } else { // 拖拽不可控,控制视频进度，分免费试看和不免费试看两种情况
                // Trial already used up to its limit: drags inside the trial are honoured, drags
                // past it land on the trial end and pause.
                if (BaseConstants.isTryWatch && BaseVerticalFragment.trialDuration <= BaseConstants.LargestTime / 1000L && !BaseConstants.userStatus) { // 免费试看，最大进度已达试看时长，用户未购买
                    if (newPosition / 1000L <= BaseVerticalFragment.trialDuration) { // 拖拽的进度小于免费试看时间时，拖拽有效
                        seekTo((int) newPosition);
                    } else { // 拖拽的进度大于免费试看时间时，拖拽无效
                        seekTo(BaseVerticalFragment.trialDuration * 1000);
                        pause();
                        rl_tobuy.setVisibility(View.VISIBLE);
                        if (goneWaterMark != null) {
                            goneWaterMark.goneWater(true);
                        }
                    }
                } else if (BaseConstants.isTryWatch && BaseVerticalFragment.trialDuration > BaseConstants.LargestTime / 1000L && !BaseConstants.userStatus) { // 免费试看未及时间上限，用户未购买
                    if (newPosition / 1000L > BaseVerticalFragment.trialDuration) { // 跳过免费试看时间
                        seekTo((int)BaseConstants.LargestTime);
                        // newPosition is overwritten so that afterSeekTo, seekTime and the drawn
                        // segment below use the position actually sought to.
                        newPosition = BaseConstants.LargestTime;
                        pause();
                        rl_tobuy.setVisibility(View.VISIBLE);
                        if (goneWaterMark != null) goneWaterMark.goneWater(true);
                    } else if (newPosition / 1000L > BaseConstants.LargestTime / 1000L) { // 拖拽超过最大进度，重置到最大进度处
                        seekTo((int)BaseConstants.LargestTime);
                        newPosition = BaseConstants.LargestTime;
                        if (isFullScreen_()) {
                            CustomToast.INSTANCE.showToastForVertical(getActivity(), "当前视频不允许拖动呦~", true);
                        } else {
                            CustomToast.INSTANCE.showToastForVertical(getActivity(), "当前视频不允许拖动呦~", false);
                        }
                    } else {
                        seekTo((int) newPosition);
                    }
                } else {
                    // Compared in ms here, unlike the second-level check above.
                    if (newPosition <= BaseConstants.LargestTime) { // 拖拽进度小于最大进度
                        BaseConstants.setNewStartTime = false;
                        mLoadingView.setVisibility(View.GONE);
                        if (BaseConstants.isTryWatch && trialDuration < newPosition / 1000 && !BaseConstants.userStatus) {
                            seekTo(trialDuration * 1000);
                            pause();
                            rl_tobuy.setVisibility(View.VISIBLE);

                            if (goneWaterMark != null) {
                                goneWaterMark.goneWater(true);
                            }
                        } else {
                            rl_tobuy.setVisibility(View.GONE);
                            if (goneWaterMark != null) {
                                goneWaterMark.goneWater(false);
                            }
                            seekTo((int) newPosition);
                            if (!mPlayer.isPlaying()) {
                                mPlayer.start();
                                updatePausePlay();
                                if (getType().equals("audio")) {
                                    if (ivAudioEllipse != null) ivAudioEllipse.playAnimation();
                                }
                            }
                        }
                    } else { // 拖拽进度大于最大进度
                        rl_tobuy.setVisibility(View.GONE);
                        if (goneWaterMark != null) {
                            goneWaterMark.goneWater(false);
                        }
                        hideMediaController();
                        seekTo((int) BaseConstants.LargestTime);
                        newPosition = BaseConstants.LargestTime;
                        // setNewStartTime marks that the seek was pulled back; branches that
                        // honour the drag clear it.
                        BaseConstants.setNewStartTime = true;
                        if (isFullScreen()) {
                            CustomToast.INSTANCE.showToastForVertical(getActivity(), "当前视频不允许拖动呦~", true);
                        } else {
                            CustomToast.INSTANCE.showToastForVertical(getActivity(), "当前视频不允许拖动呦~", false);
                        }
                    }
                }
            }

            // Runs after every branch, with the possibly clamped position.
            if (mSeekToHandler != null) {
                mSeekToHandler.afterSeekTo((int) newPosition);
            }
                if (fl_left != null || fl_right != null) {
                    fl_left.setVisibility(View.GONE);
                    fl_right.setVisibility(View.GONE);
                }

            if (saveRecordInterface != null) {
                saveRecordInterface.afterTrackSeekbar(seekBar, mPlayer.getDuration());
            }
            // Stored as whole seconds; onProgressChanged multiplies it back by 1000 to begin the
            // next recorded segment.
            seekTime = String.valueOf(newPosition / 1000L);
            // A zero-length segment at the drop point is added so the record list carries the new
            // start position.
            progressPaint.drawRecordList.add(new MediaLineModel(newPosition, newPosition, duration));
            progressPaint.update();
        }
    };

    private void addDanmuContent(String s) {
        // The barrage is placed one second after the current playback second.
        addBarrage(s, true, (int) (mPlayer.getCurrentPosition() / 1000 + 1));
        etBarrageRelease.setText("");
        if (danmakuView != null) {
            danmakuView.start(mPlayer.getCurrentPosition());
        }
        if (!mPlayer.isPlaying()) {
            // When paused, message 9 is posted after 100 ms rather than handled at once.
            mHandler.sendEmptyMessageDelayed(9, 100);
        }
    }

    /**
     * Called with true when the buy panel is shown and false when it is hidden, so the watermark
     * follows the trial state.
     */
    public interface GoneWaterMark {
        void goneWater(boolean goneWater);
    }
}

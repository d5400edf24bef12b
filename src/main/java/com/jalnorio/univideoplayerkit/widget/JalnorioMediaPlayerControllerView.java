/*
 * Inflates the player control bar into itself and exposes its play/pause, full-screen and
 * play-next buttons, seek bar and time labels to the player that drives them. Play/pause state is
 * held in the level of the button's background drawable (1 playing, 0 paused): updatePausePlay and
 * onPrepared set it, and updateControlView keeps it across drawable swaps. Progress uses a 0 to
 * 1000 scale once setOnSeekBarChangeListener has set that maximum.
 */
package com.jalnorio.univideoplayerkit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalnorio.univideoplayerkit.R;

/**
 * 播放器控制器
 */
public class JalnorioMediaPlayerControllerView extends LinearLayout {

    private LinearLayout mRootView = null;
    private ImageButton mPlayPauseButton;
    private ImageButton mFullScreen;
    private ProgressBar mProgress;
    private TextView mEndTime;
    private TextView mCurrentTime;
    /**
     * Context used for dimension lookups in updateControlView; it is set after initView, which
     * does not use it.
     */
    private Context mContent;
    private ImageButton mPlayNext;

    public JalnorioMediaPlayerControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        mContent = context;
    }

    public JalnorioMediaPlayerControllerView(Context context) {
        super(context);
        initView(context);
        mContent = context;
    }

    private void initView(Context c) {
        if (mRootView == null) {
            //1.加载布局
            LayoutInflater inflate = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with this view as root attaches the layout and returns this view, so
            // mRootView is the controller itself.
            mRootView = (LinearLayout) inflate.inflate(R.layout.jalnorio_video_player_controller, this);
        }
        mEndTime = (TextView) mRootView.findViewById(R.id.mediacontroller_time_total);
        mCurrentTime = (TextView) mRootView.findViewById(R.id.mediacontroller_time_current);
        mPlayPauseButton = (ImageButton) mRootView.findViewById(R.id.mediacontroller_play_pause);
        mProgress = (ProgressBar) mRootView.findViewById(R.id.mediacontroller_seekbar);
        mFullScreen = (ImageButton) mRootView.findViewById(R.id.mediacontroller_fullscreen);
        mPlayNext = mRootView.findViewById(R.id.mediacontroller_play_next);
    }

    /**
     * 更新播放暂停的播放状态
     *
     * @param b true 播放 false 暂停
     */
    public void updatePausePlay(boolean b) {
        if (b) {
            // play
            mPlayPauseButton.getBackground().setLevel(1);
        } else {
            //paused
            mPlayPauseButton.getBackground().setLevel(0);
        }
    }


    public void onPrepared() {
        mPlayPauseButton.getBackground().setLevel(1);
    }

    public void onError() {
        // Disables seeking and play/pause until onStart enables both again.
        mProgress.setEnabled(false);
        mPlayPauseButton.setEnabled(false);
    }


    public void onStart() {
        mProgress.setEnabled(true);
        mPlayPauseButton.setEnabled(true);
    }

    /**
     * 强制修改播放进度
     *
     * @param current  当前播放进度
     * @param duration 总时长
     */
    public void setProgress(long current, long duration) {
        if (mProgress != null) {
            if (duration > 0) {
                // Scales to the bar's 0 to 1000 range: 30000 of 120000 gives 250. A duration of
                // zero or below leaves the bar unchanged, but both labels are still updated.
                long pos = 1000L * current / duration;
                mProgress.setProgress((int) pos);
            }
        }
        //更改总时长
        mEndTime.setText(JalnorioMediaUtil.stringForTime(duration));
        mCurrentTime.setText(JalnorioMediaUtil.stringForTime(current));
    }


    public void setPlayButtonListener(OnClickListener l) {
        mPlayPauseButton.setOnClickListener(l);
    }


    public void setFullScreenButtonListener(OnClickListener l) {
        mFullScreen.setOnClickListener(l);
    }

    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener onSeekBarChangeListener) {
        ((SeekBar) mProgress).setOnSeekBarChangeListener(onSeekBarChangeListener);
        // The 1000 maximum is set only here, so setProgress values fit the bar only after this
        // call.
        mProgress.setMax(1000);
    }

    public void setCurrentTime(String s) {
        mCurrentTime.setText(s);
    }

    /**
     * 半屏和全屏状态两种形态
     */

    public void updateControlView(boolean big) {
        // Read before the background is replaced, because a newly set drawable starts at its own
        // level; the saved level is restored at the end.
        int play_level = mPlayPauseButton.getBackground().getLevel();
        ViewGroup.LayoutParams layoutParams = mRootView.getLayoutParams();
        if (big) {
            //全屏状态
            mPlayPauseButton.setBackgroundResource(R.drawable.jalnorio_mediaplayer_play_big_level);
            mFullScreen.setImageResource(R.drawable.jalnorio_mediaplayer_fullscreen_big);
            float v = mContent.getResources().getDimension(R.dimen.player_60_dp);
            layoutParams.height = (int) v;
        } else {
            //半屏状态
            mPlayPauseButton.setBackgroundResource(R.drawable.jalnorio_mediaplayer_play_small_level);
            mFullScreen.setImageResource(R.drawable.jalnorio_mediaplayer_fullscreen);
            float v = mContent.getResources().getDimension(R.dimen.player_30_dp);
            layoutParams.height = (int) v;
            // Half-screen hides play-next, and switching back to full screen does not show it;
            // only setPlayNextListener makes it visible again.
            mPlayNext.setVisibility(GONE);
        }
        mRootView.setLayoutParams(layoutParams);
        mPlayPauseButton.getBackground().setLevel(play_level);
    }

    public void setPlayNextListener(OnClickListener l) {
        // Makes the button visible even if a half-screen switch hid it earlier.
        mPlayNext.setVisibility(VISIBLE);
        mPlayNext.setOnClickListener(l);
    }


}

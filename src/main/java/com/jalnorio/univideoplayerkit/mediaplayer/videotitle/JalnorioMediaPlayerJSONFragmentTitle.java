/*
 * Extends the JSON player fragment and handles its title-bar controls. After the base views are
 * set up, it finds a background image view, which setBackGroupImageView can fill from any thread
 * through View.post. The controller bar height switches between 50dp and 60dp around full-screen
 * toggles. The play/pause icon follows mPlayer.isPlaying, and the download speed shows while
 * buffering.
 */
package com.jalnorio.univideoplayerkit.mediaplayer.videotitle;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalnorio.mediaplayer.JalnorioMediaPlayer;
import com.jalnorio.univideoplayerkit.R;

public class JalnorioMediaPlayerJSONFragmentTitle extends JalnorioJsonPlayPlayerFragmentTitle {
    private ImageView im_backGroup;

    @Override
    @SuppressLint("WrongViewCast")
    public void initViews() {
        super.initViews();
        // Null until initViews runs, so setBackGroupImageView must not be called earlier.
        im_backGroup = (ImageView) mRootView.findViewById(R.id.backgroundView);
    }

    public void setBackGroupImageView(final Bitmap bm) {
        // post runs the update on the view's UI thread.
        im_backGroup.post(new Runnable() {
            @Override
            public void run() {
                im_backGroup.setImageBitmap(bm);
            }
        });

    }

    public void updateControlQuitFullScreen() {
        ViewGroup.LayoutParams layoutParams = mMediaControllerView.getLayoutParams();
        layoutParams.height = (int) (getResources().getDimension(R.dimen.player_50_dp));
        mMediaControllerView.setLayoutParams(layoutParams);
    }

    /**
     * Sizes the bar for the state being entered: full screen now means leaving it (50dp),
     * otherwise entering it (60dp); the icon update is the same in both branches.
     */
    public void updateControlBeforeToggle() {
        ViewGroup.LayoutParams layoutParams = mMediaControllerView.getLayoutParams();
        if (mFullScreenHandler.isFullScreen()) {
            layoutParams.height = (int) (getResources().getDimension(R.dimen.player_50_dp));
            if (mPlayer.isPlaying()) {
                mPlayPauseButton.setImageResource(R.drawable.pause_new);
            } else {
                //播放前显示的图标
                mPlayPauseButton.setImageResource(R.drawable.play_new);
            }
        } else {
            layoutParams.height = (int) (getResources().getDimension(R.dimen.player_60_dp));
            if (mPlayer.isPlaying()) {
                mPlayPauseButton.setImageResource(R.drawable.pause_new);
            } else {
                //播放前显示的图标
                mPlayPauseButton.setImageResource(R.drawable.play_new);
            }
        }

        mMediaControllerView.setLayoutParams(layoutParams);
    }

    @Override
    public void updatePausePlay() {
        if (mPlayPauseButton != null && mPlayer != null) {
            if (mPlayer.isPlaying()) {
                mPlayPauseButton.setImageResource(R.drawable.pause_new);
                //播放时显示的图标
            } else {
                //播放前显示的图标
                mPlayPauseButton.setImageResource(R.drawable.play_new);
            }
        }
    }

    @Override
    public void updateBufferingUI() {
        if (mDownloadSpeed != null) {
            // Speed text is shown only while buffering on SDK 16 or newer; other states leave the
            // last text in place.
            if (mPlayer != null && mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Buffering) {
                if (Build.VERSION.SDK_INT >= 16) {//Jelly Bean
                    mDownloadSpeed.setText(getSpeedStr(mPlayer.getDownloadSpeed()));
                }
            }
            if (mPlayer != null) {
                mPlayer.getPlaybackState();
            }
        }
    }
}

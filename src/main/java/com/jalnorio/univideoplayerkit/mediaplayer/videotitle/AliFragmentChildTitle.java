/*
 * Adds a background image view to the fragment title and updates the controller bar's height and
 * play/pause icon. Three methods share the icon rule: mPlayerState 3 shows pause_new and any other
 * state shows play_new.
 */
package com.jalnorio.univideoplayerkit.mediaplayer.videotitle;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.jalnorio.univideoplayerkit.R;

public class AliFragmentChildTitle extends AliFragmentTitle {
    private ImageView im_backGroup;

    @SuppressLint("WrongViewCast")
    @Override
    public void initViews() {
        super.initViews();
        // Must run before setBackGroupImageView, which uses this view without a null check.
        im_backGroup = mRootView.findViewById(R.id.backgroundView);
    }

    public void setBackGroupImageView(final Bitmap bm) {
        // Posting to the view runs the bitmap update on its UI thread, whichever thread calls
        // this.
        im_backGroup.post(new Runnable() {
            @Override
            public void run() {
                im_backGroup.setImageBitmap(bm);
            }
        });
    }

    /**
     * Uses the state before the toggle: 50dp while full screen and 60dp otherwise.
     */
    public void updateControlBeforeToggle() {
        ViewGroup.LayoutParams layoutParams = mMediaControllerView.getLayoutParams();
        if (mFullScreenHandler.isFullScreen_()) {
            layoutParams.height = (int) getResources().getDimension(R.dimen.player_50_dp);
            if (mPlayerState == 3) {
                mPlayPauseButton.setImageResource(R.drawable.pause_new);
            } else {
                mPlayPauseButton.setImageResource(R.drawable.play_new);
            }
        } else {
            layoutParams.height = (int) getResources().getDimension(R.dimen.player_60_dp);
            if (mPlayerState == 3) {
                mPlayPauseButton.setImageResource(R.drawable.pause_new);
            } else {
                mPlayPauseButton.setImageResource(R.drawable.play_new);
            }
        }
        mMediaControllerView.setLayoutParams(layoutParams);
    }

    /**
     * Always sets the controller height back to 50dp.
     */
    public void updateControlQuitFullScreen() {
        ViewGroup.LayoutParams layoutParams = mMediaControllerView.getLayoutParams();
        layoutParams.height = (int) getResources().getDimension(R.dimen.player_50_dp);
        mMediaControllerView.setLayoutParams(layoutParams);
    }

    /**
     * Left empty, so buffering changes leave the controller as it is.
     */
    @Override
    public void updateBufferingUI() {

    }

    /**
     * Does nothing until both the button and the player exist.
     */
    public void updatePausePlay() {
        if (mPlayPauseButton != null && mPlayer != null) {
            if (mPlayerState == 3) {
                mPlayPauseButton.setImageResource(R.drawable.pause_new);
            } else {
                mPlayPauseButton.setImageResource(R.drawable.play_new);
            }
        }
    }

    @Override
    public void updatePausedOrPlay() {
        // Same rule as updatePausePlay, applied through the base-class override.
        if (mPlayPauseButton != null && mPlayer != null) {
            if (mPlayerState == 3) {
                mPlayPauseButton.setImageResource(R.drawable.pause_new);
            } else {
                mPlayPauseButton.setImageResource(R.drawable.play_new);
            }
        }
    }
}

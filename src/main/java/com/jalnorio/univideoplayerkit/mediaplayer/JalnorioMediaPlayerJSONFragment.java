/*
 * Extends the parent player fragment. It binds a background image view after the parent sets up
 * its views, shows the download speed while the player is buffering, and keeps the play/pause icon
 * and the controller bar height in step with playback and full-screen state. initViews must have
 * run before setBackGroupImageView is called, because that method uses the image view bound there.
 */
package com.jalnorio.univideoplayerkit.mediaplayer;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalnorio.mediaplayer.JalnorioMediaPlayer;
import com.jalnorio.univideoplayerkit.R;

public class JalnorioMediaPlayerJSONFragment extends JalnorioJsonPlayPlayerFragment{
    private ImageView im_backGroup;

    @SuppressLint("WrongViewCast")
    @Override
    public void initViews() {
        super.initViews();
        im_backGroup = (ImageView)mRootView.findViewById(R.id.backgroundView);
    }

    public void setBackGroupImageView(final Bitmap bm){
        // post queues the update on the view's UI thread, so a bitmap can be handed in from any
        // thread.
        im_backGroup.post(new Runnable() {
            @Override
            public void run() {
                im_backGroup.setImageBitmap(bm);
            }
        });
    }

    @Override
    public void updateBufferingUI() {
        if (null != mDownloadSpeed){
            // The speed text changes only while the state is Buffering and only on API 16 or
            // later; otherwise the last text stays on screen.
            if (mPlayer != null && mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Buffering
                    && Build.VERSION.SDK_INT >= 16){
                mDownloadSpeed.setText(getSpeedStr(mPlayer.getDownloadSpeed()));
            }
            if (mPlayer != null) {
                mPlayer.getPlaybackState();
            }
        }
    }

    /**
     * mMediaControllerView, mFullScreenHandler and mPlayer must all be set before this is called.
     * The bar is 50dp in full screen and 60dp otherwise, while the icon choice is the same in both
     * branches.
     */
    public void updateControlBeforeToggle() {
        ViewGroup.LayoutParams lp = mMediaControllerView.getLayoutParams();
        if (mFullScreenHandler.isFullScreen()){
            lp.height = (int)getResources().getDimension(R.dimen.player_50_dp);
            if (mPlayer.isPlaying()){
                mPlayPauseButton.setImageResource(R.drawable.pause_new);
            }else {
                mPlayPauseButton.setImageResource(R.drawable.play_new);
            }
        }else {
            lp.height = (int)getResources().getDimension(R.dimen.player_60_dp);
            if (mPlayer.isPlaying()){
                mPlayPauseButton.setImageResource(R.drawable.pause_new);
            }else {
                mPlayPauseButton.setImageResource(R.drawable.play_new);
            }
        }
        mMediaControllerView.setLayoutParams(lp);
    }

    @Override
    public void updatePausePlay() {
        // Returns without change if it is called before the button or the player exists.
        if (mPlayPauseButton == null || mPlayer == null){
            return;
        }
        if (mPlayer.isPlaying()){
            mPlayPauseButton.setImageResource(R.drawable.pause_new);
        }else {
            mPlayPauseButton.setImageResource(R.drawable.play_new);
        }
    }

    /**
     * Always sets the bar to the 50dp height.
     */
    public void updateControlQuitFullScreen(){
        ViewGroup.LayoutParams lp = mMediaControllerView.getLayoutParams();
        lp.height = (int)getResources().getDimension(R.dimen.player_50_dp);
        mMediaControllerView.setLayoutParams(lp);
    }
}

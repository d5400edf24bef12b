/*
 * Extends the base player fragment with a background image and sets the play/pause icon from
 * mPlayerState: state 3 shows pause_new and any other state shows play_new. The controller bar is
 * 50dp high in full screen and 60dp otherwise, and leaving full screen always sets it to 50dp.
 */
package com.jalnorio.univideoplayerkit.mediaplayer;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.jalnorio.univideoplayerkit.R;

/**
 * mediaplayer fragment控制ui
 */
public class AliFragmentChild extends AliFragment {

    private ImageView im_backGroup;


    @SuppressLint("WrongViewCast")
    @Override
    public void initViews() {
        super.initViews();
        // Looked up after super.initViews(); setBackGroupImageView needs this field, so it must
        // not run before initViews.
        im_backGroup = (ImageView)mRootView.findViewById(R.id.backgroundView);
    }

    public void setBackGroupImageView(final Bitmap bm){
        // Posting to the view's queue sets the bitmap on the UI thread whatever thread calls this.
        im_backGroup.post(new Runnable() {
            @Override
            public void run() {
                im_backGroup.setImageBitmap(bm);
            }
        });
    }

    @Override
    public void updateBufferingUI(){
    }


    public void updateControlBeforeToggle() {
        // Only the bar height depends on full screen; the icon rule is the same in both branches.
        ViewGroup.LayoutParams params = mMediaControllerView.getLayoutParams();
        if (mFullScreenHandler.isFullScreen_()){
            params.height = (int)getResources().getDimension(R.dimen.player_50_dp);
            if(mPlayerState == 3) {
                mPlayPauseButton.setImageResource(R.drawable.pause_new);
            } else {
                mPlayPauseButton.setImageResource(R.drawable.play_new);
            }
        }else {
            params.height = (int)getResources().getDimension(R.dimen.player_60_dp);
            if(mPlayerState == 3) {
                mPlayPauseButton.setImageResource(R.drawable.pause_new);
            } else {
                mPlayPauseButton.setImageResource(R.drawable.play_new);
            }
        }
        mMediaControllerView.setLayoutParams(params);
    }

    /**
     * The height is set to 50dp whatever the current mode is.
     */
    public void updateControlQuitFullScreen() {
        ViewGroup.LayoutParams params = mMediaControllerView.getLayoutParams();
        params.height = (int)getResources().getDimension(R.dimen.player_50_dp);
        mMediaControllerView.setLayoutParams(params);
    }

    //更新播放暂停状态
    public void updatePausePlay() {
        ImageButton playPauseButton = mPlayPauseButton;
        // Nothing changes until both the button and the player exist, so early calls are ignored.
        if(playPauseButton!=null&&mPlayer!=null){
            if(mPlayerState == 3) {
                playPauseButton.setImageResource(R.drawable.pause_new);
            } else {
                playPauseButton.setImageResource(R.drawable.play_new);
            }
        }
    }

    @Override
    public void updatePausedOrPlay() {
        ImageButton playPauseButton = mPlayPauseButton;
        if(playPauseButton!=null&&mPlayer!=null){
            if(mPlayerState == 3) {
                playPauseButton.setImageResource(R.drawable.pause_new);
            } else {
                playPauseButton.setImageResource(R.drawable.play_new);
            }
        }
    }
}

/*
 * Subclass of AliFragmentVertical that keeps the play/pause icon on both the inline and
 * full-screen buttons in step with mPlayerState. updatePausedOrPlay also starts or pauses an
 * optional Lottie animation alongside the icon. updateBufferingUI is overridden with an empty
 * body, so it draws no buffering UI. The subclass also looks up a background image once the parent
 * has built its views.
 */
package com.jalnorio.univideoplayerkit.mediaplayer.videovertical;

import android.annotation.SuppressLint;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.jalnorio.univideoplayerkit.R;
import com.airbnb.lottie.LottieAnimationView;

/**
 * description：云课播放器弹题子类继承阿里父类
 **/
public class AliFragmentChildVertical extends AliFragmentVertical {

    private ImageView im_backGroup;

    @Override
    @SuppressLint("WrongViewCast")
    public void initViews() {
        super.initViews();
        // Runs after super.initViews() so that mRootView is already inflated; the cast is why the
        // WrongViewCast lint check is suppressed.
        im_backGroup = (ImageView) mRootView.findViewById(R.id.backgroundView);
    }

    public void updatePausePlay() {
        // Copies the field into a local, so the null check and the later calls use the same
        // reference; nothing changes unless the player exists too.
        ImageButton mPlayPauseButton = this.mPlayPauseButton;
        if (mPlayPauseButton == null || mPlayer == null) {
            return;
        }
        // 3 为播放中状态
        if (mPlayerState == 3) {
            mPlayPauseButton.setImageResource(R.mipmap.verticalvideo_pause);
            mPlayPauseButtonFull.setImageResource(R.mipmap.verticalvideo_pause);
        } else {
            mPlayPauseButton.setImageResource(R.mipmap.verticalvideo_play);
            mPlayPauseButtonFull.setImageResource(R.mipmap.verticalvideo_play);
        }
    }

    @Override
    public void updatePausedOrPlay() {
        ImageButton mPlayPauseButton = this.mPlayPauseButton;
        if (mPlayPauseButton == null || mPlayer == null) {
            return;
        }
        // The animation view may be null when the layout has none; when present, it plays while
        // the pause icon shows and pauses otherwise.
        LottieAnimationView ivAudioEllipse = this.ivAudioEllipse;
        // 3 为播放中状态
        if (mPlayerState == 3) {
            mPlayPauseButton.setImageResource(R.mipmap.verticalvideo_pause);
            mPlayPauseButtonFull.setImageResource(R.mipmap.verticalvideo_pause);
            if (ivAudioEllipse != null){
                ivAudioEllipse.playAnimation();
            }
        } else {
            mPlayPauseButton.setImageResource(R.mipmap.verticalvideo_play);
            mPlayPauseButtonFull.setImageResource(R.mipmap.verticalvideo_play);
            if (ivAudioEllipse != null){
                ivAudioEllipse.pauseAnimation();
            }
        }
    }

    /**
     * Left empty, so buffering changes bring no UI update here.
     */
    @Override
    public void updateBufferingUI() {

    }

    public void updateControlBeforeToggle() {

    }


}

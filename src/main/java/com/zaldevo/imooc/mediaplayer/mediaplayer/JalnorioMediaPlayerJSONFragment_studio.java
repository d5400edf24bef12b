/*
 * Extends the library player fragment with a background image view, a download-speed readout while
 * buffering, and play/pause icons and controller-bar heights that follow the full-screen state.
 * initViews must run before setBackGroupImageView, because the image view is looked up in
 * mRootView there. The icon and height methods read mPlayer, mFullScreenHandler and
 * mMediaControllerView, all set up by the base fragment.
 */
package com.zaldevo.imooc.mediaplayer.mediaplayer;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.com.zaldevo.mooc.R;

import com.jalnorio.mediaplayer.JalnorioMediaPlayer;
import com.jalnorio.mediaplayer.JalnorioMediaPlayerFragment;

public class JalnorioMediaPlayerJSONFragment_studio extends JalnorioMediaPlayerFragment {

	private ImageView im_backGroup;

	@SuppressLint("WrongViewCast")
	@Override
	public void initViews() {
		super.initViews();
		// mRootView is only inflated once super.initViews has run, so the lookup has to come after
		// that call.
		im_backGroup=(ImageView) mRootView
				.findViewById(R.id.backgroundView);
	}
	public void setBackGroupImageView(final Bitmap bitmap) {
		// Posting to the view's queue means the bitmap is set on the UI thread, so callers may
		// pass a bitmap from a background thread.
		im_backGroup.post(new Runnable() {
			@Override
			public void run() {
				im_backGroup.setImageBitmap(bitmap);
			}
		});
		
	}
	
	@Override
	public void updateBufferingUI() {
		if (null != mDownloadSpeed) {
			if (null != mPlayer
					&& mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Buffering) {
				// The speed text is refreshed only on API 16 and above, and only while the player
				// reports Buffering.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					mDownloadSpeed.setText(getSpeedStr(mPlayer
							.getDownloadSpeed()));
				}
			}

			if (null != mPlayer
					&& mPlayer.getPlaybackState() != JalnorioMediaPlayer.PlayerState.Preparing) {
			}
		}

	}
	
	
	private void ChangeRate() {
	}

	/**
	 * This runs before the full-screen state flips, so it sizes the bar for the state being
	 * entered. If the view is full screen now, the bar gets 30dp and small icons; otherwise it
	 * gets 60dp and big icons. mPlayer is used here without a null check.
	 */
	public void updateControlBeforeToggle() {
		ViewGroup.LayoutParams layoutParams = mMediaControllerView.getLayoutParams();
		if (mFullScreenHandler.isFullScreen()) {
			layoutParams.height = (int) getResources().getDimension(R.dimen.player_30_dp);
			if (mPlayer.isPlaying()) {
				mPlayPauseButton.setImageResource(R.drawable.jalnorio_mediaplayer_pause);
			}else{
				mPlayPauseButton.setImageResource(R.drawable.jalnorio_mediaplayer_play);
			}
		} else { 
			layoutParams.height = (int) getResources().getDimension(R.dimen.player_60_dp);
			if (mPlayer.isPlaying()) {
				mPlayPauseButton.setImageResource(R.drawable.jalnorio_mediaplayer_pause_big);
			}else{
				mPlayPauseButton.setImageResource(R.drawable.jalnorio_mediaplayer_play_big);
			}
		}
		mMediaControllerView.setLayoutParams(layoutParams);
	}
	public void updateControlQuitFullScreen(){
		ViewGroup.LayoutParams matchParams = mMediaControllerView.getLayoutParams();
		// The bar goes back to 30dp whatever the current icon state is.
		matchParams.height = (int) getResources().getDimension(R.dimen.player_30_dp);
		mMediaControllerView.setLayoutParams(matchParams);
	}
	
	@Override
	public void updatePausePlay() {
		// Full screen shows the big icons and the normal view shows the small ones. Nothing
		// changes if the button or the player is absent.
		if (null != mPlayPauseButton && mPlayer != null) {
			if (mPlayer.isPlaying()) {
				if(mFullScreenHandler.isFullScreen()){
					mPlayPauseButton.setImageResource(R.drawable.jalnorio_mediaplayer_pause_big);
				}else{
					mPlayPauseButton.setImageResource(R.drawable.jalnorio_mediaplayer_pause);
				}
			} else {
				if(mFullScreenHandler.isFullScreen()){
					mPlayPauseButton.setImageResource(R.drawable.jalnorio_mediaplayer_play_big);
				}else{
					mPlayPauseButton.setImageResource(R.drawable.jalnorio_mediaplayer_play);
				}
			}
		}
	}

}

/*
 * Wraps a library media player that each instance creates for itself, and adapts it to the
 * player-view interface. The two-argument constructor binds the player to the surface holder and
 * registers this object as its listener. setVideoPath starts an asynchronous prepare, and the
 * control calls go straight to the player. State changes come back through onPlaybackStateChange
 * and are turned into listener events. The no-argument constructor leaves mPlayer and the surface
 * unset.
 */
package com.zaldevo.imooc.mediaplayer.view;

import android.app.Activity;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;

import com.jalnorio.mediaplayer.JalnorioMediaPlayer;

/**
 * Adapts a JalnorioMediaPlayer to the player-view interface, drawing on the given SurfaceView and
 * forwarding state changes to mPlayerViewListener.
 */
public class JalnorioJSONPlayerView_studio_studio extends JalnorioMediaPlayerView_studio implements JalnorioMediaPlayer.Listener {
	
	private static final String TAG = "JalnorioJSONPlayerView_studio_studio";
	private SurfaceView json_surface_view;
	private JalnorioMediaPlayer mPlayer;

	public JalnorioJSONPlayerView_studio_studio() {
	}
	
	public JalnorioJSONPlayerView_studio_studio(Activity activity,  SurfaceView surfaceview) {

		this.json_surface_view=surfaceview;
		
		mPlayer = JalnorioMediaPlayer.Factory.newInstance(activity);
		// Registering here routes the player's state callbacks into onPlaybackStateChange below.
		mPlayer.addListener(this);
	
		
		if (null != mPlayer) {
			// Giving the surface holder to the player makes decoded frames render on the
			// SurfaceView that getCurrentView returns.
			mPlayer.setDisplay(json_surface_view.getHolder());
		}
		
	}

	
	@Override
	public void setVideoPath(String returnurl)
	{
		if (null != mPlayer) {			
			
			mPlayer.setDataSource(returnurl);
			// prepareAsync returns at once. Readiness arrives later as the Prepared state, which
			// onPlaybackStateChange forwards as onPrepared.
			mPlayer.prepareAsync();
		}
	}	

	
	@Override
	public void resume()
	{
	}
	
	@Override
	public void suspend()
	{
	}
	
	@Override
	public void release()
	{
		mPlayer.release();
	}
	
	
	
	@Override
	public View getCurrentView()
	{
		return json_surface_view;
	}
	@Override
	public void seekTo(int ms)
	{		
		mPlayer.seekTo(ms);
	}
	
	@Override
	public  int getDuration()
	{
		// Duration and position are cast to int to fit the interface's millisecond values.
		return (int) mPlayer.getDuration();
	}
	
	@Override
	public int getCurrentPosition()
	{
		return (int) mPlayer.getCurrentPosition();
	}
	
	@Override
	public boolean isPlaying()
	{
		return mPlayer.isPlaying();
	}

	@Override
	public void start()
	{
		mPlayer.start();
	}
	
	@Override
	public void pause()
	{
		mPlayer.pause();
	}
	
	@Override
	public void stop()
	{
		mPlayer.stop();
	}

	
	@Override
	public void onPlaybackStateChange(JalnorioMediaPlayer mp) {

		Log.d(TAG, mPlayer.getPlaybackState().toString());
		
		// Prepared maps to onPrepared, and Buffering or Preparing both map to onBuffering.
		// PlaybackCompleted maps to onCompletion and PLAYING maps to onBufferComplete. Any other
		// state produces no callback, and nothing is sent when no listener is set.
		if (mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Prepared) {
			  
		 	if(mPlayerViewListener != null)
		 	{
		 		mPlayerViewListener.onPrepared();
		 	}
		}
		
		if (mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Buffering || mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Preparing) {
		 	if(mPlayerViewListener != null)
		 	{
		 		mPlayerViewListener.onBuffering();
		 	}
		}

		if (mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.PlaybackCompleted ) {
		 	if(mPlayerViewListener != null)
		 	{	
		 		mPlayerViewListener.onCompletion();
		 	}
		}		
		
		// Reporting PLAYING as onBufferComplete lets the listener end the buffering indicator
		// started by Preparing or Buffering.
		if (mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.PLAYING) {
		 	if(mPlayerViewListener != null)
		 	{
		 		mPlayerViewListener.onBufferComplete();
		 	}
		}
			
	}



	@Override
	public void onVideoSizeChanged(JalnorioMediaPlayer mp) {
		
	}


	@Override
	public void onSubtitle(JalnorioMediaPlayer mp, String subtitle) {
		
	}

	@Override
	public void setZOrderMediaOverlay(boolean onTop)
	{
	}
	
}

/*
 * Plays a single source with the platform MediaPlayer, drawing onto a SurfaceView supplied by the
 * caller. setVideoPath discards any previous player, builds a new one, wires its callbacks to the
 * shared listener and prepares it asynchronously. Until preparation finishes, start and seekTo
 * only record their intent in mStartWhenPrepared and mSeekWhenPrepared, and the prepared callback
 * replays both. mPrepared gates every control and query call, so getters return 0 or false before
 * preparation and after stop or release. The SurfaceHolder callbacks attach and detach the display
 * as the surface comes and goes, so a source may be set before the surface exists.
 */
package com.jalnorio.univideoplayerkit.widget;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnorio.mediaplayer.JalnorioSegDownloadTaskRunner;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VerticalVideoItemModel;
import com.jalnorio.univideoplayerkit.srtnew.SubtitleView;
import com.jalnorio.univideoplayerkit.utils.LogUtil;

/**
 * mp4 播放：系统 MediaPlayer 画到传入的 SurfaceView 上
 */
public class JalnorioMp4PlayerView extends JalnorioMediaPlayerView implements SurfaceHolder.Callback {

    private static final String TAG = "JalnorioMp4PlayerView";

    /**
     * May be null; every surface operation checks for that, and with null no display is ever
     * attached to the player.
     */
    private final SurfaceView mSurfaceView;
    private MediaPlayer mMediaPlayer;
    private String mPath;
    /**
     * True only from onPrepared until the next stop or release; after stop, start merely sets
     * mStartWhenPrepared, because nothing prepares the player again until setVideoPath runs.
     */
    private boolean mPrepared;
    private boolean mStartWhenPrepared;
    /**
     * Milliseconds to seek to once prepared; 0 means none, so a pending seek to position 0 is not
     * replayed.
     */
    private int mSeekWhenPrepared;
    /**
     * Kept so a speed requested before preparation can be applied in onPrepared.
     */
    private float mSpeed = 1.0f;
    private String mType;
    private TextView mTvSub;
    private SubtitleView mSubtitleView;
    private VerticalVideoItemModel mVerticalModel;

    public JalnorioMp4PlayerView(Activity activity, SurfaceView surfaceView) {
        super(activity);
        this.mSurfaceView = surfaceView;
        if (mSurfaceView != null) {
            mSurfaceView.getHolder().addCallback(this);
        }
    }

    @Override
    public void setVideoPath(JalnorioSegDownloadTaskRunner downloadTaskRunner, String path, String subtitle) {
        // Releasing first keeps at most one MediaPlayer per view and clears both flags;
        // mSeekWhenPrepared is not cleared, so a seek requested earlier is applied to the new
        // source.
        releasePlayer();
        mPath = path;
        // With an empty or null path the view has no player, and later calls fall through their
        // null checks.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Must be set before applySpeed and start, both of which do nothing while it is
                // false.
                mPrepared = true;
                applySpeed();
                if (mSeekWhenPrepared > 0) {
                    mp.seekTo(mSeekWhenPrepared);
                    // Cleared after use so a later preparation does not repeat the seek.
                    mSeekWhenPrepared = 0;
                }
                if (mPlayerViewListener != null) {
                    mPlayerViewListener.onPrepared();
                }
                // start now sees mPrepared true, so it really starts playback and clears the
                // pending flag.
                if (mStartWhenPrepared) {
                    start();
                }
            }
        });
        mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (mPlayerViewListener != null) {
                    if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                        mPlayerViewListener.onBuffering();
                    } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                        mPlayerViewListener.onBufferComplete();
                    }
                }
                return false;
            }
        });
        mMediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                if (mPlayerViewListener != null) {
                    mPlayerViewListener.onSeekComplete();
                }
            }
        });
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mPlayerViewListener != null) {
                    mPlayerViewListener.onCompletion();
                }
            }
        });
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                LogUtil.e(TAG, "onError what=" + what + " extra=" + extra);
                if (mPlayerViewListener != null) {
                    mPlayerViewListener.onError();
                }
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // the completion listener.
                return true;
            }
        });
        try {
            mMediaPlayer.setDataSource(path);
            // The surface may not exist yet; in that case surfaceCreated attaches it later.
            if (mSurfaceView != null && mSurfaceView.getHolder().getSurface() != null
                    && mSurfaceView.getHolder().getSurface().isValid()) {
                mMediaPlayer.setDisplay(mSurfaceView.getHolder());
            }
            if (mPlayerViewListener != null) {
                // Reported before prepareAsync so the UI can show loading; preparation ends with
                // onPrepared, not onBufferComplete.
                mPlayerViewListener.onBuffering();
            }
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            LogUtil.e(TAG, "setVideoPath: " + e);
            if (mPlayerViewListener != null) {
                mPlayerViewListener.onError();
            }
        }
    }

    @Override
    public String[] getQualityLevels() {
        // This engine has one quality, so the list is empty and the quality setters do nothing.
        return new String[0];
    }

    @Override
    public void setCurrentQuality(int targetQuality, boolean smooth) {
    }

    @Override
    public void setAliCurrentQuality(String title, int currentQuality) {
    }

    @Override
    public int getCurrentQuality() {
        return 0;
    }

    @Override
    public void setPlayBackRate(double playBackRate) {
        // Stored even before preparation, e.g. setPlayBackRate(1.5) before the source is ready
        // takes effect at 1.5 once onPrepared runs.
        mSpeed = (float) playBackRate;
        applySpeed();
    }

    private void applySpeed() {
        // PlaybackParams needs API level 23; on older systems the speed is stored but never
        // applied.
        if (mMediaPlayer != null && mPrepared && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                // Read before the change so the earlier paused state can be restored.
                boolean playing = mMediaPlayer.isPlaying();
                PlaybackParams params = mMediaPlayer.getPlaybackParams().setSpeed(mSpeed);
                mMediaPlayer.setPlaybackParams(params);
                if (!playing) {
                    // setPlaybackParams 会开始播放，未在播放时保持暂停
                    mMediaPlayer.pause();
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "setPlayBackRate: " + e);
            }
        }
    }

    @Override
    public void start() {
        // With no player or before preparation this only records the request, and onPrepared calls
        // start again.
        if (mMediaPlayer != null && mPrepared) {
            mMediaPlayer.start();
            mStartWhenPrepared = false;
            if (mPlayerViewListener != null) {
                mPlayerViewListener.onPlaying();
            }
        } else {
            mStartWhenPrepared = true;
        }
    }

    @Override
    public void pause() {
        // Clearing the pending flag cancels a start requested before preparation, so a later pause
        // wins.
        mStartWhenPrepared = false;
        // onPause fires only when something was actually playing.
        if (mMediaPlayer != null && mPrepared && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            if (mPlayerViewListener != null) {
                mPlayerViewListener.onPause();
            }
        }
    }

    @Override
    public void resume() {
        // resume and suspend are plain aliases for start and pause.
        start();
    }

    @Override
    public void suspend() {
        pause();
    }

    @Override
    public void stop() {
        mStartWhenPrepared = false;
        if (mMediaPlayer != null && mPrepared) {
            mMediaPlayer.stop();
            mPrepared = false;
        }
    }

    @Override
    public void release() {
        releasePlayer();
    }

    private void releasePlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mPrepared = false;
        mStartWhenPrepared = false;
    }

    @Override
    public void seekTo(int msec) {
        if (mMediaPlayer != null && mPrepared) {
            mMediaPlayer.seekTo(msec);
        } else {
            // Stored, not queued: only the last seek requested before preparation survives.
            mSeekWhenPrepared = msec;
        }
    }

    @Override
    public void seekImageTime(int time) {
    }

    @Override
    public void setSeekTime(String time) {
        if (!TextUtils.isEmpty(time)) {
            try {
                // The text is seconds, e.g. "12.5" becomes seekTo(12500); anything below a
                // millisecond is truncated.
                seekTo((int) (Double.parseDouble(time) * 1000));
            } catch (NumberFormatException e) {
                LogUtil.e(TAG, "setSeekTime: " + time);
            }
        }
    }

    @Override
    public int getCurrentPosition() {
        // Returns 0 until prepared, so progress displays never query an unprepared player.
        return mMediaPlayer != null && mPrepared ? mMediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public int getDuration() {
        return mMediaPlayer != null && mPrepared ? mMediaPlayer.getDuration() : 0;
    }

    @Override
    public boolean isPlaying() {
        return mMediaPlayer != null && mPrepared && mMediaPlayer.isPlaying();
    }

    @Override
    public SurfaceView getCurrentView() {
        return mSurfaceView;
    }

    @Override
    public int getVideoWidth() {
        // Not gated on mPrepared; MediaPlayer reports 0 until the video size is known.
        return mMediaPlayer != null ? mMediaPlayer.getVideoWidth() : 0;
    }

    @Override
    public int getVideoHeight() {
        return mMediaPlayer != null ? mMediaPlayer.getVideoHeight() : 0;
    }

    @Override
    public void setSurfaceViewSize(boolean needChange, int width, int height) {
        if (!needChange || mSurfaceView == null) {
            return;
        }
        ViewGroup.LayoutParams lp = mSurfaceView.getLayoutParams();
        // With no layout params set on the view, the size request is dropped.
        if (lp != null) {
            lp.width = width;
            lp.height = height;
            mSurfaceView.setLayoutParams(lp);
        }
    }

    @Override
    public void setAli_Subtitle(SubtitleView subtitleView) {
        this.mSubtitleView = subtitleView;
    }

    @Override
    public void setTV_Sub(TextView textView) {
        this.mTvSub = textView;
    }

    @Override
    public void setFormat(int format) {
        if (mSurfaceView != null) {
            mSurfaceView.getHolder().setFormat(format);
        }
    }

    @Override
    public void setZOrderMediaOverlay(boolean isMediaOverlay) {
        if (mSurfaceView != null) {
            mSurfaceView.setZOrderMediaOverlay(isMediaOverlay);
        }
    }

    @Override
    public void setZOrderOnTop(boolean onTop) {
        if (mSurfaceView != null) {
            mSurfaceView.setZOrderOnTop(onTop);
        }
    }

    @Override
    public void setVerticalModel(VerticalVideoItemModel verticalModel) {
        this.mVerticalModel = verticalModel;
    }

    @Override
    public void setVerticalItemModel(VerticalVideoItemModel itemModel) {
        this.mVerticalModel = itemModel;
    }

    @Override
    public void setType(String type) {
        this.mType = type;
    }

    @Override
    public void setServers(String[] servers) {
    }

    @Override
    public void setPlayState(int state) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Covers a source set before the surface existed, and reattaches after the surface is
        // destroyed and recreated.
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mMediaPlayer != null) {
            // Stops the player from drawing into a surface that is going away.
            mMediaPlayer.setDisplay(null);
        }
    }
}

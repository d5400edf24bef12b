/*
 * Plays video inside a fragment: it creates the player in onCreate, wires the inflated layout's
 * surface, loading, controller and info views in initViews, and refreshes those views from player
 * callbacks. A PlayerHandler, created on the thread that runs onCreate, drives three message
 * loops: a buffering label refresh every second, a progress refresh aligned to whole seconds of
 * position, and a delayed auto-hide of the controller. Seeking works either through the seek bar,
 * whose 0 to 1000 scale maps onto the duration, or through a horizontal drag on the root view. A
 * connectivity broadcast receiver keeps the active network cached and tells the player whether it
 * may load from the network, based on WIFI and the cellular flag. onPause and onResume pause and
 * later restart playback through shared flags read by updatePausedOrPlay.
 */
package com.jalnorio.mediaplayer;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalnorio.download.DownloadState;

import java.lang.ref.WeakReference;
import java.util.Formatter;
import java.util.Locale;

public class JalnorioMediaPlayerFragment extends Fragment implements View.OnLayoutChangeListener, JalnorioMediaPlayer.Listener {
    /**
     * Holds the fragment weakly, so messages queued with delays do not keep it reachable; once it
     * is collected, handleMessage drops every message.
     */
    private static class PlayerHandler extends Handler {
        private final WeakReference<JalnorioMediaPlayerFragment> fragmentRef;

        PlayerHandler(JalnorioMediaPlayerFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            JalnorioMediaPlayerFragment fragment = fragmentRef.get();
            if (fragmentRef.get() == null) {
                return;
            }

            long pos;
            switch (msg.what) {
                // Buffering label loop: refreshes the label, then re-posts itself after 1000 ms
                // only while the loading view is visible and the player is Buffering or Preparing;
                // otherwise any queued copy is removed and the loop ends.
                case 1:
                    fragment.updateBufferingUI();
                    if (fragment.mDownloadSpeed != null
                            && fragment.mLoadingView != null
                            && fragment.mLoadingView.getVisibility() == View.VISIBLE
                            && fragment.mPlayer != null
                            && (fragment.mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Buffering
                            || fragment.mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Preparing)) {
                        sendEmptyMessageDelayed(1, 1000);
                    } else {
                        removeMessages(1);
                    }
                    break;
                case MESSAGE_SHOW_PROGRESS:
                    pos = fragment.setProgress();
                    // The progress loop continues only while the user is not dragging, the
                    // controller is shown and the player is playing, paused or buffering; in any
                    // other case nothing is re-posted, and the loop waits for showMediaController
                    // to start it again.
                    if (!fragment.mDragging
                            && fragment.mMediaControllerView != null
                            && fragment.mMediaControllerView.getVisibility() == View.VISIBLE
                            && fragment.mPlayer != null
                            && (fragment.mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.PLAYING
                            || fragment.mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Paused
                            || fragment.mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Buffering)) {
                        // Update the progress at a fixed interval
                        long delayMs = 1000 - (pos % 1000);
                        // The delay aligns the next tick to the next whole second of position: at
                        // 12345 ms the delay is 1000 - 345 = 655 ms.
                        msg = obtainMessage(MESSAGE_SHOW_PROGRESS);
                        sendMessageDelayed(msg, delayMs);
                    }
                    break;
                case MESSAGE_HIDE_MEDIACONTROLLER:
                    // showMediaController(int) posts this with a delay, and removing it there is
                    // what restarts the auto-hide timer.
                    fragment.hideMediaController();
                    break;
            }
        }
    }

    /**
     * Notified only when the controller view actually changes visibility, not on repeated show or
     * hide calls.
     */
    public interface ControllerViewHideShowListener {
        public void onShowMediaController();

        public void onHideMediaController();
    }

    /**
     * When none is set, updateFullScreen hides the full-screen button.
     */
    public interface FullScreenHandler {
        public boolean isFullScreen();

        public void toggleFullScreen();
    }

    /**
     * Converts a byte rate to text with decimal units and two truncated decimals. For example,
     * 1234567 gives 123456700/1000/1000 = 123, shown as 1.23MB/s, and 2500 gives 2.5KB/s. Values
     * up to and including 1000 stay in B/s.
     */
    public static String getSpeedStr(long speed) {
        if (speed > 1000000) {
            return ((double) (speed * 100 / 1000 / 1000)) / 100 + "MB/s";
        } else if (speed > 1000) {
            return ((double) (speed * 100 / 1000)) / 100 + "KB/s";
        }
        return speed + "B/s";
    }

    /**
     * Defaults to false, so a non-WIFI network blocks network loading until
     * setAllowsCellularAccess(true) is called.
     */
    protected boolean allowsCellularAccess;

    protected View mBackGroundView;

    protected ConnectivityManager mConnectivityManager;

    protected ControllerViewHideShowListener mControllerViewHideShowHandler;

    protected TextView mCurrentTime;

    protected TextView mDownloadSpeed;

    /**
     * True between onStartTrackingTouch and onStopTrackingTouch; while it is set, setProgress
     * returns early so player updates do not move the thumb under the finger.
     */
    protected boolean mDragging;

    protected TextView mEndTime;

    /**
     * Shared buffer behind mFormatter; stringForTime clears it before every format.
     */
    protected StringBuilder mFormatBuilder;

    protected Formatter mFormatter;

    protected ImageButton mFullScreen;

    protected FullScreenHandler mFullScreenHandler;

    protected PlayerHandler mHandler;

    protected View mLoadingView;

    protected View mMediaControllerView;

    protected NetworkInfo mNetworkInfo;

    protected TextView mNetworkInfoView;

    protected ImageButton mPlayPauseButton;

    /**
     * Read when the player reaches Prepared: when true, onPlaybackStateChange starts playback.
     */
    protected boolean mPlayWhenReady = true;

    protected JalnorioMediaPlayer mPlayer;

    protected ProgressBar mProgress;

    protected Button mQualityLevel;

    protected FrameLayout mRootView;

    protected TextView mSeekInfo;

    protected TextView mPrepareFailed;

    protected TextView mSubtitle;

    protected SurfaceView mSurfaceView;

    /**
     * The dialog item index is used directly as the quality index, so the dialog items must be
     * getQualityLevels() in the same order, which qualityButtonListener provides. The controller
     * is shown again to restart its hide timer.
     */
    private DialogInterface.OnClickListener qualityClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (mPlayer == null)
                return;

            mPlayer.setCurrentQuality(which, true);
            if (mQualityLevel != null)
                mQualityLevel.setText(mPlayer.getQualityLevels()[which]);
            showMediaController();
        }
    };

    private View.OnClickListener qualityButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With fewer than two levels there is nothing to choose, so no dialog opens.
            if (mPlayer == null || mPlayer.getQualityLevels() == null
                    || mPlayer.getQualityLevels().length < 2)
                return;

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(null);
            builder.setItems(mPlayer.getQualityLevels(), qualityClickListener);
            builder.show();
        }
    };

    private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        // Only previews the target: the time views show the thumb's position, while the real seek
        // waits for onStopTrackingTouch. Progress 250 on a 120000 ms duration previews 30000 ms.
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            if (mPlayer == null)
                return;

            if (fromuser) {
                // Moves made by the user keep the controller visible by restarting its hide timer.
                showMediaController();
            }
            long newposition = (mPlayer.getDuration() * bar.getProgress()) / 1000L;

            if (mCurrentTime != null)
                mCurrentTime.setText(stringForTime(newposition));
            if (mSeekInfo != null) mSeekInfo.setText(stringForTime(newposition));
        }

        // showMediaController runs first because it posts a progress message, which the removal
        // below then cancels.
        public void onStartTrackingTouch(SeekBar bar) {
            showMediaController();

            mDragging = true;
            // Stop the pending progress updates while the user drags the thumb
            mHandler.removeMessages(MESSAGE_SHOW_PROGRESS);
            if (mSeekInfo != null) mSeekInfo.setVisibility(View.VISIBLE);
        }

        public void onStopTrackingTouch(SeekBar bar) {
            if (mPlayer == null)
                return;

            // mDragging is cleared before setProgress so the final refresh is not skipped.
            mDragging = false;
            long newposition = (mPlayer.getDuration() * bar.getProgress()) / 1000L;
            mPlayer.seekTo(newposition);
            if (mSeekInfo != null) mSeekInfo.setVisibility(View.GONE);
            setProgress();
        }
    };

    /**
     * Registered in onCreate and unregistered in onDestroy; each connectivity broadcast recomputes
     * whether the player may load from the network.
     */
    private BroadcastReceiver networkChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshNetworkInfo();
        }
    };

    public JalnorioMediaPlayerFragment() {
    }

    private static final int MESSAGE_SHOW_PROGRESS = 2;
    private static final int MESSAGE_HIDE_MEDIACONTROLLER = 3;
    /**
     * Size cache for adjustVideoSize; the -1 starting values never match a real size, so the first
     * call always recomputes.
     */
    private int lastVideoWidth = -1;
    private int lastVideoHeight = -1;
    private int lastRootWidth = -1;
    private int lastRootHeight = -1;

    /**
     * if the video size changes, so we adjust the video size in the surfaceView
     */
    public void adjustVideoSize() {
        if (mRootView == null || mPlayer == null || mSurfaceView == null) return;
        // Skips the work when neither the video size nor the root size has changed, because
        // onLayoutChange can fire repeatedly with the same sizes.
        if (lastVideoHeight == mPlayer.getVideoHeight() &&
                lastVideoWidth == mPlayer.getVideoWidth() &&
                lastRootHeight == mRootView.getHeight() &&
                lastRootWidth == mRootView.getWidth()) return;
        lastRootWidth = mRootView.getWidth();
        lastRootHeight = mRootView.getHeight();
        lastVideoWidth = mPlayer.getVideoWidth();
        lastVideoHeight = mPlayer.getVideoHeight();

        //decide which size is better to show
        if (lastVideoWidth <= 0 || lastVideoHeight <= 0) return;
        // Sizes are cached before the earlier zero check, so an unknown video size is not retried
        // until some size changes.
        ViewGroup.LayoutParams lp = mSurfaceView.getLayoutParams();
        // Compares aspect ratios by cross-multiplying: a relatively wider root fits the video to
        // the root height, otherwise to the root width. Root 1920x1080 with video 640x480 gives
        // 921600 > 691200, so width = 1080*640/480 = 1440 and height = 1080.
        if (lastRootWidth * lastVideoHeight > lastRootHeight * lastVideoWidth) {
            lp.width = lastRootHeight * lastVideoWidth / lastVideoHeight;
            lp.height = lastRootHeight;
        } else {
            lp.width = lastRootWidth;
            lp.height = lastRootWidth * lastVideoHeight / lastVideoWidth;
        }
        mSurfaceView.setLayoutParams(lp);
    }

    /**
     * If it's to allow using cellular access when playing
     */
    public boolean getAllowsCellularAccess() {
        return allowsCellularAccess;
    }

    public JalnorioMediaPlayer getMediaPlayer() {
        return mPlayer;
    }

    public void hideMediaController() {
        // The callback fires only on an actual change to GONE.
        if (mMediaControllerView != null && mMediaControllerView.getVisibility() != View.GONE) {
            mMediaControllerView.setVisibility(View.GONE);
            if (mControllerViewHideShowHandler != null)
                mControllerViewHideShowHandler.onHideMediaController();
        }
    }

    /**
     * Needs mRootView from onCreateView and, to attach the display, the player created in
     * onCreate. Views missing from the layout stay null, and the listeners below check for that.
     */
    public void initViews() {
        if (mRootView == null)
            return;
        mRootView.addOnLayoutChangeListener(this);
        mSurfaceView = (SurfaceView) mRootView.findViewById(R.id.surfaceView);
        if (mPlayer != null)
            mPlayer.setDisplay(mSurfaceView.getHolder());
        mLoadingView = mRootView.findViewById(R.id.loadingView);
        mDownloadSpeed = (TextView) mRootView.findViewById(R.id.download_speed);
        mPrepareFailed = (TextView) mRootView.findViewById(R.id.prepare_failed);
        mNetworkInfoView = (TextView) mRootView.findViewById(R.id.network_info);
        mBackGroundView = mRootView.findViewById(R.id.backgroundView);
        mMediaControllerView = mRootView.findViewById(R.id.mediacontroller);
        mEndTime = (TextView) mRootView.findViewById(R.id.mediacontroller_time_total);
        mCurrentTime = (TextView) mRootView.findViewById(R.id.mediacontroller_time_current);
        mSubtitle = (TextView) mRootView.findViewById(R.id.subtitle);
        mPlayPauseButton = (ImageButton) mRootView.findViewById(R.id.mediacontroller_play_pause);
        mProgress = (SeekBar) mRootView.findViewById(R.id.mediacontroller_seekbar);
        mQualityLevel = (Button) mRootView.findViewById(R.id.mediacontroller_quality_level);
        mFullScreen = (ImageButton) mRootView.findViewById(R.id.mediacontroller_fullscreen);
        mSeekInfo = (TextView) mRootView.findViewById(R.id.seekInfo);
        // Horizontal drag seeking: coordinates are scaled by 200, so each pixel of horizontal
        // movement moves the target by 200 ms of position.
        mRootView.setOnTouchListener(new View.OnTouchListener() {
            float startX;
            float startY;
            long startPosition;
            boolean seeking;
            float currentX;
            float currentY;
            long seekTarget;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mPlayer == null) return true;
                float threshold = 200f;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (mMediaControllerView != null) {
                            // While the player is Idle or Preparing, a tap always shows the
                            // controller instead of hiding it.
                            if (mMediaControllerView.getVisibility() == View.VISIBLE &&
                                    mPlayer.getPlaybackState() != JalnorioMediaPlayer.PlayerState.Idle &&
                                    mPlayer.getPlaybackState() != JalnorioMediaPlayer.PlayerState.Preparing)
                                hideMediaController();
                            else showMediaController();
                        }
                        startX = event.getX() * threshold;
                        startY = event.getY() * threshold;
                        startPosition = mPlayer.getCurrentPosition();
                        seeking = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        currentX = event.getX() * threshold;
                        currentY = event.getY() * threshold;
                        // Seeking starts only after 15 pixels (3000 scaled units) of mostly
                        // horizontal movement, and only once the player is past Idle and
                        // Preparing; once started, it stays on for the rest of the gesture.
                        if (!seeking &&
                                Math.abs(currentX - startX) >= 3000 &&
                                Math.abs(currentX - startX) > Math.abs(currentY - startY) &&
                                mPlayer.getPlaybackState() != JalnorioMediaPlayer.PlayerState.Idle &&
                                mPlayer.getPlaybackState() != JalnorioMediaPlayer.PlayerState.Preparing) {
                            seeking = true;
                        }
                        if (seeking) {
                            // The target is clamped to 0..duration. Starting at 10000 ms, a 50
                            // pixel drag to the right gives 10000 + 10000 = 20000 ms; a drag to
                            // the left past the start gives 0.
                            seekTarget = (long) Math.min(mPlayer.getDuration(), Math.max(0f, startPosition + currentX - startX));
                            if (mSeekInfo != null) {
                                mSeekInfo.setVisibility(View.VISIBLE);
                                mSeekInfo.setText(stringForTime((int) seekTarget));
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        currentX = event.getX() * threshold;
                        currentY = event.getY() * threshold;
                        // The seek applies only if the finger ends at least 5 pixels (1000 scaled
                        // units) from where it went down, so a drag brought back near its start
                        // cancels.
                        if (seeking && Math.abs(currentX - startX) >= 1000) {
                            seekTarget = (long) Math.min(mPlayer.getDuration(), Math.max(0f, startPosition + currentX - startX));
                            mPlayer.seekTo(seekTarget);
                        }
                        // Seek info is hidden on every release, whether or not a seek happened.
                        if (mSeekInfo != null) mSeekInfo.setVisibility(View.GONE);
                        break;
                }
                // Returning true consumes the gesture, so MOVE and UP events keep arriving at this
                // listener.
                return true;
            }
        });
        if (mMediaControllerView != null)
            mMediaControllerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    showMediaController();
                    return true;
                }
            });
        if (mPlayPauseButton != null)
            mPlayPauseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (mPlayer == null)
                        return;
                    if (mPlayer.isPlaying()) {
                        mPlayer.pause();
                    } else {
                        mPlayer.start();
                    }
                    showMediaController();
                }
            });
        if (mProgress != null) {
            if (mProgress instanceof SeekBar) {
                SeekBar seeker = (SeekBar) mProgress;
                seeker.setOnSeekBarChangeListener(seekBarChangeListener);
            }
            // A max of 1000 matches the 1000L scale used in setProgress and in the seek bar
            // listener.
            mProgress.setMax((int) SEEK_BAR_MAX);
        }
        if (mFullScreen != null)
            mFullScreen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mFullScreenHandler != null) {
                        mFullScreenHandler.toggleFullScreen();
                        // The icon is refreshed from the handler's state right after toggling.
                        updateFullScreen();
                    }
                }
            });
    }


    public boolean isAutoStart() {
        return mPlayWhenReady;
    }

    /**
     * If it's to pause playback when the fragment gets paused
     */
    public boolean isPausePlayWhenOnPaused() {
        return pausePlayWhenOnPaused;
    }

    /**
     * When activity set to full screen or change to portrait.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateFullScreen();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The player is created before the views so initViews can attach the surface holder to it.
        mPlayer = JalnorioMediaPlayer.Factory.newInstance(getActivity());
        mPlayer.addListener(this);
        // The handler and formatter exist before onCreateView, because the listeners set up in
        // initViews use them.
        mHandler = new PlayerHandler(this);

        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().registerReceiver(networkChangeReceiver, filter);
        mConnectivityManager = (ConnectivityManager) getActivity()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Runs after mConnectivityManager is set, since it reads it; it also pushes the initial
        // network-loading decision to the player.
        refreshNetworkInfo();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mRootView = (FrameLayout) inflater.inflate(
                R.layout.jalnorio_video_player_fragment, container, false);

        initViews();

        return mRootView;
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate.
        getActivity().unregisterReceiver(networkChangeReceiver);
        if (mPlayer != null)
            mPlayer.release();
        super.onDestroy();
    }

    /**
     * called when the layout changes
     */
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        adjustVideoSize();
    }

    @Override
    public void onPause() {
        super.onPause();
        // mPaused is set before updatePausedOrPlay, which reads it to decide whether to pause.
        mPaused = true;
        updatePausedOrPlay();
    }

    @Override
    public void onPlaybackStateChange(JalnorioMediaPlayer player) {
        if (mPrepareFailed != null) {
            if (player.getPlaybackState() == JalnorioMediaPlayer.PlayerState.PrepareError) {
                mPrepareFailed.setVisibility(View.VISIBLE);
            } else mPrepareFailed.setVisibility(View.GONE);
        }

        if (player.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Prepared) {
            if (mQualityLevel != null) {
                if (player.getQualityLevels() == null
                        || player.getQualityLevels().length < 2)
                    mQualityLevel.setVisibility(View.GONE);
                else {
                    mQualityLevel.setText(player.getQualityLevels()[player.getCurrentQuality()]);
                    mQualityLevel.setVisibility(View.VISIBLE);
                    mQualityLevel.setOnClickListener(qualityButtonListener);
                }
            }
            // Auto-start happens on the Prepared transition; updatePausedOrPlay at the end pauses
            // again if the fragment is paused and the player reports playing.
            if (mPlayWhenReady) {
                player.start();
            }
        }
        if (mLoadingView != null) {
            // The loading view and the message-1 label loop both follow Buffering or Preparing:
            // entering either state starts the loop, and any other state removes its message.
            if (player.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Buffering ||
                    player.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Preparing) {
                mLoadingView.setVisibility(View.VISIBLE);
                mHandler.sendEmptyMessage(1);
            } else {
                mLoadingView.setVisibility(View.GONE);
                mHandler.removeMessages(1);
            }
        }
        // Every state change refreshes, in this order, the background, progress, play button,
        // network permission and lifecycle pause.
        updateBackGroundView();
        setProgress();
        updatePausePlay();
        updateShouldAllowNetworkLoading();
        updatePausedOrPlay();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing mPaused lets updatePausedOrPlay restart playback that onPause stopped.
        mPaused = false;
        updatePausedOrPlay();
    }

    @Override
    public void onSubtitle(JalnorioMediaPlayer player, String subtitle) {
        mSubtitle.setText(subtitle);
    }

    @Override
    public void onVideoSizeChanged(JalnorioMediaPlayer player) {
        updateBackGroundView();
        adjustVideoSize();
    }

    /**
     * If want to use cellular data when playing video, call this method
     */
    public void setAllowsCellularAccess(boolean allows) {
        // Takes effect at once: the player's network permission and the warning view are
        // recomputed.
        allowsCellularAccess = allows;
        updateShouldAllowNetworkLoading();
    }

    public void setAutoStart(boolean autoStart) {
        mPlayWhenReady = autoStart;
    }

    public void setControllerViewHideShowListener(ControllerViewHideShowListener handler) {
        mControllerViewHideShowHandler = handler;
    }

    public void setFullScreenHandler(FullScreenHandler handler) {
        mFullScreenHandler = handler;
        // Immediately shows or hides the full-screen button, depending on whether a handler is
        // set.
        updateFullScreen();
    }

    /**
     * if want to pause when onPause() got called, set this flag
     */
    public void setPausePlayWhenOnPaused(boolean whether) {
        pausePlayWhenOnPaused = whether;
    }

    /**
     * Update the progress and time views.
     *
     * @return current position
     */
    public long setProgress() {
        // Returns 0 without touching any view when there is no player or the user is dragging.
        if (mPlayer == null || mDragging)
            return 0;

        long position = mPlayer.getCurrentPosition();
        long duration = mPlayer.getDuration();
        if (mProgress != null) {
            // With a zero or unknown duration, the primary progress is left unchanged. Position
            // 30000 of 120000 ms gives 250 of 1000.
            if (duration > 0) {
                // use long to avoid overflow
                long pos = 1000L * position / duration;
                mProgress.setProgress((int) pos);
            }
            int percent = mPlayer.getBufferPercentage();
            // Buffer percentage 0..100 is scaled by 10 onto the same 0..1000 range, so 45 percent
            // shows as 450.
            mProgress.setSecondaryProgress(percent * 10);

            // The seek bar stays disabled until the player is prepared, and is disabled again
            // after a prepare error.
            if (mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Idle
                    || mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Preparing
                    || mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.PrepareError) {
                mProgress.setEnabled(false);
            } else mProgress.setEnabled(true);
        }

        if (mEndTime != null)
            mEndTime.setText(stringForTime(duration));
        if (mCurrentTime != null)
            mCurrentTime.setText(stringForTime(position));

        return position;
    }

    public void showMediaController() {
        // Uses a default timeout of 3000 ms before the controller auto-hides.
        showMediaController(3000);
    }

    /**
     * Format a time in milliseconds as mm:ss or h:mm:ss.
     */
    public String stringForTime(long timeMs) {
        // Truncates to whole seconds. 3725000 ms is 3725 s, shown as 1:02:05; 65000 ms is shown as
        // 01:05, since hours appear only when nonzero.
        int totalSeconds = (int) timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        // The formatter appends to mFormatBuilder, so the buffer is cleared first; the returned
        // String is a separate copy.
        mFormatBuilder.setLength(0);
        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    /**
     * based on the state of the player, decide to show the background view or not
     */
    public void updateBackGroundView() {
        if (mBackGroundView == null) return;
        // Shows the background cover while the video size is unknown or the player is Idle or
        // Preparing; with no player the cover is hidden.
        if (mPlayer != null && (mPlayer.getVideoWidth() <= 0 || mPlayer.getVideoHeight() <= 0 ||
                mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Idle ||
                mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Preparing)) {
            mBackGroundView.setVisibility(View.VISIBLE);
        } else mBackGroundView.setVisibility(View.GONE);
    }

    public void updateBufferingUI() {
        if (mDownloadSpeed == null) return;
        if (mPlayer != null &&
                mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Buffering) {
            Object source = mPlayer.getDataSource();
            String label;
            // For a segmented download runner that is not Running, the speed is left out of the
            // label; every other source shows the player's download speed.
            if (source instanceof JalnorioSegDownloadTaskRunner && ((JalnorioSegDownloadTaskRunner) source).getDownloadState() != DownloadState.Running) {
                label = "正在缓冲...";
            } else {
                label = String.format("正在缓冲...%s", getSpeedStr(mPlayer.getDownloadSpeed()));
            }
            mDownloadSpeed.setText(label);
        }
        // The Preparing label is set separately, and only in that state.
        if (mPlayer != null && mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Preparing) {
            mDownloadSpeed.setText("正在加载...");
        }
    }

    public void updateFullScreen() {
        if (mFullScreen == null) return;
        if (mFullScreenHandler != null) {
            mFullScreen.setVisibility(View.VISIBLE);
            if (mFullScreenHandler.isFullScreen())
                mFullScreen.setImageResource(R.drawable.jalnorio_mediaplayer_contract);
            else mFullScreen.setImageResource(R.drawable.jalnorio_mediaplayer_fullscreen);

        } else {
            mFullScreen.setVisibility(View.GONE);
        }
    }

    protected void updateNetworkInfoView() {
        // Warns only when the player is playing or paused waiting for network, the source is not a
        // JalnorioSegDownloadTaskRunner, and there is either no network or a non-WIFI network with
        // cellular not allowed.
        if (mPlayer != null &&
                (mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.PreparingPaused ||
                        mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.BufferingPaused ||
                        mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.PLAYING) &&
                !(mPlayer.getDataSource() instanceof JalnorioSegDownloadTaskRunner) &&
                (mNetworkInfo == null || (mNetworkInfo.getType() != ConnectivityManager.TYPE_WIFI &&
                        !allowsCellularAccess))
                ) {
            // The message is chosen on two axes: no network versus a non-WIFI network, and
            // PreparingPaused (loading stopped) versus the other warned states (buffering
            // stopped).
            if (mNetworkInfoView != null) {
                if (mNetworkInfo == null) {
                    if (mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.PreparingPaused)
                        mNetworkInfoView.setText("无法连接网络，视频加载已经停止!");
                    else mNetworkInfoView.setText("无法连接网络，视频缓冲已经停止!");
                } else {
                    if (mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.PreparingPaused)
                        mNetworkInfoView.setText("检测到现在使用的是非WIFI网络，视频加载已经停止!");
                    else mNetworkInfoView.setText("检测到现在使用的是非WIFI网络,视频缓冲已经停止!");
                }
                mNetworkInfoView.setVisibility(View.VISIBLE);
            }
        } else {
            if (mNetworkInfoView != null)
                mNetworkInfoView.setVisibility(View.GONE);
        }
    }

    public void updatePausePlay() {
        if (mPlayPauseButton != null && mPlayer != null) {
            // Play/pause is disabled in the same states that disable the seek bar; the icon shows
            // pause while playing and play otherwise.
            if (mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Idle
                    || mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Preparing
                    || mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.PrepareError) {
                mPlayPauseButton.setEnabled(false);
            } else mPlayPauseButton.setEnabled(true);
            if (mPlayer.isPlaying())
                mPlayPauseButton.setImageResource(R.drawable.jalnorio_mediaplayer_pause);
            else
                mPlayPauseButton.setImageResource(R.drawable.jalnorio_mediaplayer_play);
        }
    }

    public void updatePausedOrPlay() {
        // When the fragment is paused, playback is paused only if the flag allows it and the
        // player is playing, and should_start_when_resume records this so the matching resume
        // restarts it. Playback the user paused before onPause is not restarted.
        if (mPaused) {
            if (pausePlayWhenOnPaused && mPlayer != null && mPlayer.isPlaying()) {
                mPlayer.pause();
                should_start_when_resume = true;
            }
        } else {
            // The flag is cleared before start so a later call does not start playback again.
            if (should_start_when_resume) {
                should_start_when_resume = false;
                if (mPlayer != null)
                    mPlayer.start();
            }
        }
    }

    protected void updateShouldAllowNetworkLoading() {
        if (mPlayer != null) {
            // Network loading is allowed only with an active network that is WIFI or, when
            // cellular access is allowed, of any other type; no active network always disallows
            // it.
            if (mNetworkInfo != null && (mNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI ||
                    allowsCellularAccess)) {
                mPlayer.setAllowNetworkLoading(true);
            } else {
                mPlayer.setAllowNetworkLoading(false);
            }
        }
        // The warning view is refreshed after the decision in both branches.
        updateNetworkInfoView();
    }

    private static final long SEEK_BAR_MAX = 1000L;

    void refreshNetworkInfo() {
        // Can be null when there is no active network, and every reader of mNetworkInfo handles
        // that.
        mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        updateShouldAllowNetworkLoading();
    }

    public void showMediaController(int timeout) {
        // The callback fires only when the controller goes from hidden to visible, while the views
        // and timers below refresh on every call.
        if (mMediaControllerView != null && mMediaControllerView.getVisibility() != View.VISIBLE) {
            mMediaControllerView.setVisibility(View.VISIBLE);
            if (mControllerViewHideShowHandler != null)
                mControllerViewHideShowHandler.onShowMediaController();
        }

        setProgress();
        updatePausePlay();
        updateFullScreen();

        // Removing the pending hide and posting a new one restarts the timeout from now. A timeout
        // of 0 leaves the controller shown until hideMediaController runs or a tap hides it.
        mHandler.removeMessages(MESSAGE_HIDE_MEDIACONTROLLER);
        // Starts the progress loop at once; handleMessage keeps it running while the controller is
        // visible.
        mHandler.sendEmptyMessage(MESSAGE_SHOW_PROGRESS);
        if (timeout != 0) {
            final Message msg = mHandler.obtainMessage(MESSAGE_HIDE_MEDIACONTROLLER);
            mHandler.sendMessageDelayed(msg, timeout);
        }
    }

    /**
     * Set by updatePausedOrPlay only when it paused playback itself, so resuming restarts only
     * that playback.
     */
    protected boolean should_start_when_resume = false;
    /**
     * Defaults to true: the fragment pauses playing video when the fragment itself is paused.
     */
    protected boolean pausePlayWhenOnPaused = true;
    protected boolean mPaused = false;
}

/*
 * Wraps an Android video surface and a media controller bar in one frame layout. It plays MP4
 * sources through a VideoView-backed player and JSON sources through a SurfaceView-backed player,
 * choosing the backend from the URL extension. Player events come back through one shared listener
 * that shows or hides the loading and background overlays. Seek bar drags, horizontal swipes and
 * buttons drive the player and, when set, a bound second VideoPlayerView in step, while seek
 * positions are drawn as segments on an AnnProgress overlay. A Handler refreshes progress about
 * once a second and hides the controller after a timeout.
 */
package com.jalnorio.univideoplayerkit.newthreevideomodule.play;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.jalnorio.univideoplayerkit.R;
import com.jalnorio.univideoplayerkit.mediaplayer.AnnProgress;
import com.jalnorio.univideoplayerkit.mediaplayer.MCTimeInterface;
import com.jalnorio.univideoplayerkit.mediaplayer.model.SFPMediaLineModel;
import com.jalnorio.univideoplayerkit.widget.JalnorioJSONPlayerView;
import com.jalnorio.univideoplayerkit.widget.JalnorioMediaPlayerView;
import com.jalnorio.univideoplayerkit.widget.JalnorioMp4PlayerView;

import java.lang.ref.WeakReference;
import java.util.Formatter;
import java.util.Locale;

/**
 * The hosting Context must be an Activity, because every constructor casts it. setVideoPath or
 * play must run before touches on the root view are handled, because the root touch listener is
 * attached only in initBeforePlay.
 */
public class VideoPlayerView extends FrameLayout {
	private static final String TAG = "VideoPlayerView";
	/**
	 * Current playback backend. It starts as an MP4 player and is swapped by initBeforePlay when
	 * the URL extension needs the other type.
	 */
	private JalnorioMediaPlayerView mPlayerView;
	private Context mContext;
	private Activity activity;
	private View mRootView;
	/**
	 * 视频加载的视图
	 */
	private View mLoadingView;
	/**
	 * 背景视图
	 */
	private View mBackGroundView;

	private TextView mTvCommon_title;
	/**
	 * 媒体控制栏
	 */
	public View mMediaControllerView;
	/**
	 * 速度
	 */
	private TextView mDownloadSpeed;
	/**
	 * 当前播放时间
	 */
	private TextView mCurrentTime;
	/**
	 * 总时长
	 */
	private TextView mEndTime;

	private ProgressBar mProgress;
	/**
	 * 播放按钮
	 */
	private ImageButton mPlayPauseButton;
	/**
	 * 全屏
	 */
	private ImageButton mFullScreen;

	// 用于格式化时间显示
	private StringBuilder mFormatBuilder;
	private Formatter mFormatter;

	//是否处于拖动状态
	 private boolean mDragging;
	/**
	 * Drives the periodic progress refresh, the controller auto-hide, the loading text and the
	 * delayed start for JSON sources.
	 */
	private MessageHandler mHandler;

	/**
	 * 是否正在拖动绿色按钮
	 */
	private boolean isDraging = false;

	private SeekBar.OnSeekBarChangeListener mSeekListener;
	private View.OnTouchListener mOnTouchListener;

	private BufferingUpdateHandler mBufferingUpdateHandler;
	private SeekToHandler mSeekToHandler;
	private FullScreenHandler mFullScreenHandler;
	/**
	 * Told about seek bar tracking and every progress change, including changes made by the code
	 * itself.
	 */
	private SFPSaveRecordInterface saveRecordInterface;
	private int parentViewId;
	private String playingUrl;
	private TextView mSeekInfo;
	private ImageButton mPlayNext;
	/**
	 * Called by the full-screen next button, and also on a tap without movement in drag mode, so
	 * drag mode needs this handler set.
	 */
	private PlayNextHandler mPlayNextListener;
	private AnnProgress progressPaint;
	/**
	 * 绑定的播放器视图
	 */
	private VideoPlayerView bindVideo;
	/**
	 * 是否是全屏播放
	 */
	private boolean isFullScreen;
	public View mRlCommon_top;

	/**
	 * 是否显示控制条
	 */
	private boolean isControlShow = true;
	/**
	 * 是否可以拖动，悬浮于Activity之上的拖动
	 */
	private boolean isCanDrag = false;
	/* 绿色按钮拖动前的位置x */
    private int _xDelta;
    /* 绿色按钮拖动前的位置y */
    private int _yDelta;
    /* 绿色按钮拖动后的位置x */
    private int _x;
    /* 绿色按钮拖动后的位置y */
    private int _y;
	/**
	 * Set by start and cleared by stop. onError uses it to choose between showing a toast and
	 * disabling the controls.
	 */
	private boolean isStart = false;
	private VideoView mp4_surface_view;
	private SurfaceView json_surface_view;
	/**
	 * Last seek position in whole seconds, held as a decimal string. Long.parseLong reads it in
	 * onProgressChanged, so it must stay numeric.
	 */
	private String seekTime;
	private MCTimeInterface timeInterface;
	private SFPPlayComplete complete;
	private JalnorioMediaPlayerView.JalnorioMediaPlayerViewListener playerViewListener;
	/**
	 * One-shot override set through setFromUser. The next progress change is then treated as
	 * user-made, and the flag is reset afterwards.
	 */
	boolean isFromUser = false;

	/**
	 * Delegates to whichever backend is current, so the answer follows any switch made by
	 * initBeforePlay.
	 */
	public boolean isPlaying(){
		return this.mPlayerView.isPlaying();
	}

	/**
	 * The cast to Activity throws ClassCastException for any other Context, such as an application
	 * context.
	 */
	public VideoPlayerView(Context context) {
		super(context);
		setContextForView((Activity) context);
	}

	public VideoPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setContextForView((Activity) context);
	}

	public VideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setContextForView((Activity) context);
	}

	/**
	 * Creates the handler and the time formatter before the view is inflated, because initEvents
	 * and the listeners use both.
	 */
	public void setContextForView(Activity context) {
		mContext = context;
		activity = context;
		mHandler = new MessageHandler(this);
		mFormatBuilder = new StringBuilder();
		mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
		onCreatView(mContext);
	}

	private void onCreatView(Context context) {
		// Inflates the layout into this view only once, so calling this again just rebinds the
		// child views and listeners.
		if (mRootView == null) {
			LayoutInflater inflate = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mRootView = inflate
					.inflate(
							R.layout.mo_wtythreevideokit_video_view_layout,
							this);
		}
		// initViews must run first, because initEvents attaches listeners to the views it finds
		// and to the player it creates.
		initViews();
		initEvents();
	}

	/**
	 * 初始化控制栏
	 */
	private void initViews() {
		if(mRootView==null) return;
		json_surface_view=(SurfaceView)mRootView.findViewById(R.id.json_surface_view);
		mp4_surface_view=(VideoView)mRootView.findViewById(R.id.mp4_surface_view);
		mLoadingView = mRootView.findViewById(R.id.loadingView);
		mDownloadSpeed =(TextView) mRootView.findViewById(R.id.download_speed);
		mBackGroundView = mRootView.findViewById(R.id.backgroundView);
		mMediaControllerView = mRootView.findViewById(R.id.mediacontroller);
		mEndTime = (TextView) mRootView.findViewById(R.id.mediacontroller_time_total);
		mCurrentTime = (TextView) mRootView.findViewById(R.id.mediacontroller_time_current);
		mPlayPauseButton = (ImageButton) mRootView.findViewById(R.id.mediacontroller_play_pause);
		mProgress = (ProgressBar) mRootView.findViewById(R.id.mediacontroller_seekbar);
		mFullScreen = (ImageButton) mRootView.findViewById(R.id.mediacontroller_fullscreen);
		mSeekInfo = (TextView) mRootView.findViewById(R.id.seekInfo);
		mPlayNext = (ImageButton) mRootView.findViewById(R.id.mediacontroller_play_next);
		progressPaint = (AnnProgress) mRootView.findViewById(R.id.progress_sfp);
		mRlCommon_top = mRootView.findViewById(R.id.rl_common_top);
		mTvCommon_title = (TextView) mRootView.findViewById(R.id.tv_common_title);

		// The default backend is MP4, so events wired in initEvents have a player to attach to
		// before any URL is known.
		mPlayerView = new JalnorioMp4PlayerView((Activity) mContext, mp4_surface_view);
	}

	/**
	 * 开始播放时设置的设置一些公共属性
	 * @param url
	 */
	public void initBeforePlay(String url){
		// Drops the query string before checking the extension, so "clip.mp4?t=5" is treated as
		// "clip.mp4". A null url throws here.
		if(url.contains("?")) {
			url = url.substring(0, url.indexOf("?"));
		}
		// Any other extension leaves the current backend and surface visibility unchanged.
		if(url.endsWith(".mp4")) {
			// The old backend is released before being replaced, and the new one gets the shared
			// listener so overlays keep reacting.
			if(mPlayerView==null||!(mPlayerView instanceof JalnorioMp4PlayerView)) {
				if(mPlayerView!=null) {
					mPlayerView.release();
				}
				mPlayerView = new JalnorioMp4PlayerView(activity, mp4_surface_view);
				mPlayerView.setPlayerViewListener(playerViewListener);
			}
			if(json_surface_view!=null) {
				json_surface_view.setVisibility(GONE);
			}
			if(mp4_surface_view!=null) {
				mp4_surface_view.setVisibility(VISIBLE);
			}
			if(mRootView!=null) {
				// The gesture and drag listener is attached here, not at inflation, so it works
				// only after a recognised path was given.
				mRootView.setOnTouchListener(mOnTouchListener);
			}
		}else if(url.endsWith(".json")){
			// Mirrors the MP4 branch: it swaps to the JSON backend, shows the SurfaceView and
			// hides the VideoView.
			if(mPlayerView==null||!(mPlayerView instanceof JalnorioJSONPlayerView)) {
				if(mPlayerView!=null) {
					mPlayerView.release();
				}
				mPlayerView = new JalnorioJSONPlayerView(activity, json_surface_view);
				mPlayerView.setPlayerViewListener(playerViewListener);
			}
			if(json_surface_view!=null) {
				json_surface_view.setVisibility(VISIBLE);
			}
			if(mp4_surface_view!=null) {
				mp4_surface_view.setVisibility(GONE);
			}
			if(mRootView!=null) {
				mRootView.setOnTouchListener(mOnTouchListener);
			}
		}
	}

	private void initEvents() {
		initPlayerListener();
		// The seek bar works on a 0 to 1000 scale (see setMax below), so a position is duration
		// times progress divided by 1000.
		mSeekListener = new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Both branches give the overlay the seek bar's current width, so the record
				// segments line up with the bar in either screen mode.
				if (isFullScreen()) {
					progressPaint.setBarWidth(seekBar.getWidth());
				}else {
					progressPaint.setBarWidth(seekBar.getWidth());
				}
				long duration = mPlayerView.getDuration();
				// Example: a duration of 200000 ms at progress 250 gives 50000 ms, shown as
				// "00:50".
				long newposition = (duration * seekBar.getProgress()) / 1000L;
				if (mCurrentTime != null)
					mCurrentTime.setText(stringForTime((int) newposition));
				if (mSeekInfo != null) {
					mSeekInfo.setText(stringForTime((int) newposition));
				}
				SFPMediaLineModel model = new SFPMediaLineModel();
				// setFromUser can force this change to count as user-made even when the seek bar
				// reports it as programmatic.
				if (isFromUser) {
					fromUser = isFromUser;
				}
				// A user drag only refreshes the controller. A programmatic change with a known
				// seek start adds a watched segment from seekTime seconds to the new position.
				if (fromUser) {
					showMediaController();
				} else if (seekTime != null) {
					// seekTime is held in seconds, so it is scaled to milliseconds to match
					// newposition and duration.
					model.startIndex = Long.parseLong(seekTime)*1000;
					model.endIndex = newposition;
					model.duration = duration;
					progressPaint.sfpDrawRecordList.add(model);
					progressPaint.update();
				}
				if (saveRecordInterface != null) {
					saveRecordInterface.progressChanged(seekBar, mPlayerView.getDuration(), fromUser);
				}
				// Reset after every change, so the override applies to exactly one callback.
				isFromUser = false;
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				showMediaController();
				mDragging = true;
				// By removing these pending progress messages we make sure
				// that we won't update the progress while the user adjusts
				// the seekbar.

				mHandler.removeMessages(MSG_UPDATE_PROGRESS);

				if (mSeekInfo != null) {
					mSeekInfo.setVisibility(VISIBLE);
				}
				if (saveRecordInterface != null) {
					saveRecordInterface.trackSeekBar(seekBar, mPlayerView.getDuration());
				}
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Clearing mDragging first lets setProgress and the refresh loop update the bar
				// again.
				mDragging = false;
				long duration = mPlayerView.getDuration();
				long newposition = (duration * seekBar.getProgress()) / 1000L;
				mLoadingView.setVisibility(VISIBLE);
				// Seeks this player, notifies the seek handler, then mirrors the seek on the bound
				// view, so both stay at the same position.
				seekTo((int) newposition);
				if (mSeekToHandler != null) {
					mSeekToHandler.afterSeekTo((int) newposition);
				}
				if (bindVideo != null) {
					bindVideo.seekTo((int) newposition);
				}

				if (mSeekInfo != null) {
					mSeekInfo.setVisibility(GONE);
				}
				if (saveRecordInterface != null) {
					saveRecordInterface.afterTrackSeekbar(seekBar, mPlayerView.getDuration());
				}
				// Integer division keeps whole seconds: 50500 ms is stored as "50".
				seekTime = newposition/1000+"";
				// A zero-length segment marks the seek start. Later programmatic progress changes
				// extend it from seekTime.
				progressPaint.sfpDrawRecordList.add(new SFPMediaLineModel(newposition, newposition, duration));
				progressPaint.update();
			}
		};

		// The controller and top bar consume touches, so taps on them only restart the hide timer
		// and never reach the root gesture listener.
		if (mMediaControllerView != null) {
			mMediaControllerView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					showMediaController();
					return true;
				}
			});
		}

		if (mRlCommon_top != null) {
			mRlCommon_top.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					showMediaController();
					return true;
				}
			});
		}

		if (mPlayPauseButton != null) {
			mPlayPauseButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The bound view is toggled from its own playing state, not this one's, so two
					// views that are out of step stay out of step.
					if (mPlayerView.isPlaying()) {
						mPlayerView.pause();
					} else {
						mPlayerView.start();
						mBackGroundView.setVisibility(GONE);
					}
					if (bindVideo != null) {
						if (bindVideo.getVideoView().isPlaying()) {
							bindVideo.getVideoView().pause();
						} else {
							bindVideo.getVideoView().start();
							bindVideo.mBackGroundView.setVisibility(GONE);
						}
					}
					showMediaController();
				}
			});
		}

		// The listener is attached only when the bar is really a SeekBar, but the 0 to 1000 range
		// is set for any ProgressBar.
		if (mProgress != null) {
			if (mProgress instanceof SeekBar) {
				SeekBar seeker = (SeekBar) mProgress;
				seeker.setOnSeekBarChangeListener(mSeekListener);
			}
			mProgress.setMax(1000);
		}

		if (mFullScreen != null) {
			mFullScreen.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The orientation requested is the opposite of the current flag, and
					// toggleFullScreen then flips the flag to match.
					if (isFullScreen) {
						activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					} else {
						activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					}
					if (bindVideo != null) {
						bindVideo.toggleFullScreen();
					}
					toggleFullScreen();
				}
			});
		}
		// The listener built in initPlayerListener is attached to the initial MP4 backend. Later
		// backends get it in initBeforePlay.
		mPlayerView.setPlayerViewListener(playerViewListener);
	}

	/**
	 * Builds the shared player event listener and the root touch listener. Both close over this
	 * view's fields.
	 */
	private void initPlayerListener(){
		playerViewListener=new JalnorioMediaPlayerView.JalnorioMediaPlayerViewListener() {
				@Override
				public void onSeekComplete() {
					mLoadingView.setVisibility(GONE);
					mBackGroundView.setVisibility(GONE);
				}

				@Override
				public void onError() {
					// Errors after start show a toast. Errors before any start disable the seek
					// bar and play button instead.
					if (isStart) {
						Toast.makeText(activity, "该视频不能播放！", Toast.LENGTH_SHORT).show();
					} else {
						mProgress.setEnabled(false);
						mPlayPauseButton.setEnabled(false);
					}
					mLoadingView.setVisibility(GONE);
					mBackGroundView.setVisibility(VISIBLE);
					return;
				}

				@Override
				public void onPrepared() {
					// The total duration is reported once the player is prepared, when getDuration
					// has a value to give.
					if (timeInterface != null) {
						timeInterface.getSFPTimeTotal(mPlayerView.getDuration());
					}
					mLoadingView.setVisibility(GONE);
					mBackGroundView.setVisibility(View.INVISIBLE);
					// Level 1 is the playing look of the play/pause drawable, matching
					// updatePausePlay.
					mPlayPauseButton.getBackground().setLevel(1);
				}

				@Override
				public void onBuffering() {

				}

				@Override
				public void onBufferComplete() {
					mLoadingView.setVisibility(View.GONE);
					mBackGroundView.setVisibility(GONE);
				}

				@Override
				public void onCompletion() {
					// The listener gets the final position and the duration, and the background
					// then covers the last frame.
					if (complete != null) {
						complete.complete(mPlayerView.getCurrentPosition(), mPlayerView.getDuration());
					}
					mBackGroundView.setVisibility(VISIBLE);
				}

				@Override
				public void onPlaying() {

				}

				@Override
				public void onPause() {

				}
			};

		// Handles three modes in order: drag the whole view when isCanDrag is set, swallow every
		// touch when the controls are disabled, and otherwise toggle the controller and allow
		// horizontal swipe seeking.
		mOnTouchListener = new View.OnTouchListener() {
			long new_pos;
			long start_pos;
			float stopX;
			float stopY;
			float startX;
			float startY;
			boolean x_scroll_start;

			public boolean onTouch(View view, MotionEvent event) {
				// Raw screen coordinates are used because the view itself moves while it is
				// dragged.
				if (isCanDrag) {
					final int X = (int) event.getRawX();
					final int Y = (int) event.getRawY();
					switch (event.getAction() & MotionEvent.ACTION_MASK) {

						case MotionEvent.ACTION_DOWN:
							// Dragging needs the root's layout params to be
							// RelativeLayout.LayoutParams, or this cast throws.
							RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) mRootView.getLayoutParams();
							_x = X;
							_y = Y;
							// Stores the finger's offset from the current margins, so later moves
							// keep the same grab point on the view.
							_xDelta = X - lParams.leftMargin;
							_yDelta = Y - lParams.topMargin;
							isDraging = false;
							break;

						case MotionEvent.ACTION_UP:
							// A press and release without a drag counts as a tap and plays the
							// next item.
							if (!isDraging) {
								mPlayNextListener.playNext();
							}
							break;

						case MotionEvent.ACTION_POINTER_DOWN:
							break;

						case MotionEvent.ACTION_POINTER_UP:
							break;

						case MotionEvent.ACTION_MOVE:
							// Moves of 20 pixels or less on both axes are ignored, so small finger
							// jitter still counts as a tap.
							if (Math.abs(_x - X) > 20 || Math.abs(_y - Y) > 20) {
								RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRootView.getLayoutParams();
								layoutParams.leftMargin = X - _xDelta;
								layoutParams.topMargin = Y - _yDelta;
								// X轴右移，不再超出左屏幕
								layoutParams.rightMargin = -(0 + layoutParams.width);
								// Y轴下移，不再超出上屏幕
								layoutParams.bottomMargin = -(0 + layoutParams.height);
								// The negative right and bottom margins above let the view keep
								// its size when it is moved near the edges of the parent.
								mRootView.setLayoutParams(layoutParams);
								isDraging = true;
							}
							break;
					}
					mRootView.invalidate();
					return true;
				} else if (!isControlShow) {
					return true;
				} else {
					// The raw action is not masked, so secondary-pointer events match no case and
					// are only consumed.
					int command = event.getAction();
					switch (command) {

						case MotionEvent.ACTION_DOWN:
							if (mMediaControllerView != null && mPlayerView != null) {
								if (mMediaControllerView.getVisibility() == View.VISIBLE) {
									hideMediaController();
								} else {
									showMediaController();
								}
							}
							// Coordinates are scaled by 200, so one pixel of horizontal travel
							// equals 200 ms of seek.
							startX = event.getX() * 200;
							startY = event.getY() * 200;
							start_pos = mPlayerView.getCurrentPosition();
							x_scroll_start = false;
							break;

						case MotionEvent.ACTION_UP:
							stopX = event.getX() * 200;
							stopY = event.getY() * 200;
							// A seek is made on release only if a horizontal swipe had started and
							// the travel is at least 1000 scaled units, which is 5 pixels.
							if (x_scroll_start && Math.abs(stopX - startX) >= 8 * 125) {
								// Clamps to 0 to duration. Example: start 10000 ms and a 30-pixel
								// right swipe gives 10000 + 6000 = 16000 ms.
								new_pos = (long) Math.min(mPlayerView.getDuration(), Math.max(0.0F, start_pos + stopX - startX));
								mLoadingView.setVisibility(View.VISIBLE);
								seekTo((int) new_pos);
								if (bindVideo != null) {
									bindVideo.seekTo((int) new_pos);
								}
								if (mSeekToHandler != null) {
									mSeekToHandler.afterSeekTo((int) new_pos);
								}
							}

							if (mSeekInfo != null) {
								mSeekInfo.setVisibility(GONE);
							}
							break;

						case MotionEvent.ACTION_MOVE:
							stopX = event.getX() * 200;
							stopY = event.getY() * 200;
							// A swipe starts after 3000 scaled units, which is 15 pixels, and only
							// when horizontal travel is larger than vertical.
							if (!x_scroll_start && Math.abs(stopX - startX) >= 24 * 125 && Math.abs(stopX - startX) > Math.abs(stopY - startY)) {
								if (mPlayerView != null) {
									x_scroll_start = true;
								}
							}
							if (x_scroll_start) {
								// While swiping, only the preview label changes. The real seek
								// waits for ACTION_UP.
								new_pos = (long) Math.min(mPlayerView.getDuration(), Math.max(0.0F, start_pos + stopX - startX));
								mSeekInfo.setVisibility(VISIBLE);
								mSeekInfo.setText(stringForTime((int) new_pos));
								showMediaController();
							}
							break;
					}
					return true;
				}
			}
		};
	}

	/**
	 *  播放
	 * @param path
	 */
	public void play(String path) {
		// The same URL restarts from position 0 instead of loading the source again.
		if (playingUrl != null && playingUrl.equals(path)) {
			mPlayerView.seekTo(0);
		} else {
			setVideoPath(path);
			// JSON sources start 800 ms later through MSG_START_PALY. MP4 sources start at once.
			if (mPlayerView instanceof JalnorioJSONPlayerView) {
				Message startPlayM = new Message();
				startPlayM.what = MSG_START_PALY;
				mHandler.sendMessageDelayed(startPlayM, 800);
			} else {
				start();
			}
		}
    }

	/**
	 * Returns the position in ms, or 0 while the user drags or when there is no player, so drags
	 * are not overwritten.
	 */
	private long setProgress() {
		if (mPlayerView == null || mDragging) {
			return 0;
		}
		long position = mPlayerView.getCurrentPosition();
		long duration = mPlayerView.getDuration();
		// Maps the position to the 0 to 1000 scale: 30000 ms of 120000 ms gives 250. A duration of
		// 0 or less leaves the bar as it is.
		if (mProgress != null) {
			if (duration > 0) {
				// use long to avoid overflow
				long pos = 1000L * position / duration;
				mProgress.setProgress((int) pos);
			}
		}
		if (mEndTime != null)
			mEndTime.setText(stringForTime(duration));
		if (mCurrentTime != null)
			mCurrentTime.setText(stringForTime(position));
		return position;
	}

	/**
	 * Example: 3725000 ms gives "1:02:05", while 65000 ms has no hour part and gives "01:05".
	 */
	private String stringForTime(long timeMs) {
		int totalSeconds = (int) timeMs / 1000;

		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;

		// The shared builder is cleared first, or each result would carry the text of earlier
		// calls.
		mFormatBuilder.setLength(0);
		if (hours > 0) {
			return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
		} else {
			return mFormatter.format("%02d:%02d", minutes, seconds).toString();
		}
	}

	/**
	 * 设置监听
	 * 
	 * @param playComplete
	 */
	public void setCompleteListener(SFPPlayComplete playComplete) {
		complete = playComplete;
	}

	public VideoPlayerView getBindVideo() {
		return bindVideo;
	}

	public int getMediaControllerHeight() {
		return mMediaControllerView.getMeasuredHeight();
	}

	public int getParentViewId() {
		return parentViewId;
	}

	public JalnorioMediaPlayerView getVideoView() {
		return mPlayerView;
	}

	/**
	 * 隐藏播放器视图
	 */
	public void hideMediaController() {
		if (mMediaControllerView != null) {
			mMediaControllerView.setVisibility(View.INVISIBLE);
		}
		if (mRlCommon_top != null) {
			mRlCommon_top.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 是否可以拖动
	 * 
	 * @return
	 */
	public boolean isCanDrag() {
		return isCanDrag;
	}

	/**
	 * 视频控件控制按钮是否显示
	 */
	public boolean isControlShow() {
		return isControlShow;
	}

	/**
	 * 是否全屏播放
	 * 
	 * @return
	 */
	public boolean isFullScreen() {
		return isFullScreen;
	}

	public void pause() {
		mPlayerView.pause();
	}

	/**
	 * The delayed-start message is removed so a pending JSON start cannot call start on the
	 * released backend.
	 */
	public void release(){
		// Drop pending refresh, auto-hide and delayed start messages so they do not touch the
		// released player.
		mHandler.removeMessages(MSG_UPDATE_PROGRESS);
		mHandler.removeMessages(MSG_CONTROLLERVIEW_TIMEOUT);
		mHandler.removeMessages(MSG_START_PALY);
		mPlayerView.release();
	}

	/**
	 * Shows the loading overlay, which onSeekComplete hides again.
	 */
	public void seekTo(int time) {
		mLoadingView.setVisibility(View.VISIBLE);
		mPlayerView.seekTo(time);
	}

	public void setBindVideo(VideoPlayerView bindVideo) {
		this.bindVideo = bindVideo;
	}

	/**
	 * 设置是否可以拖动
	 * 
	 * @param isCanDrag
	 */
	public void setCanDrag(boolean isCanDrag) {
		this.isCanDrag = isCanDrag;
	}

	/**
	 * 视频控件的控制按钮是否显示
	 * 
	 * @param isControlShow
	 */
	public void setControlShow(boolean isControlShow) {
		this.isControlShow = isControlShow;
	}

	public void setFromUser(boolean isFromUser) {
		this.isFromUser = isFromUser;
	}

	public void setFullScreenHandler(FullScreenHandler fullScreenListener) {
		this.mFullScreenHandler = fullScreenListener;
	}

	/**
	 * 播放总时长监听
	 * @param timeI
	 */
	public void setMCTimeListener(MCTimeInterface timeI) {
		timeInterface = timeI;
	}

	public void setOnBufferingUpdate(BufferingUpdateHandler bufferingUpdateListener) {
		this.mBufferingUpdateHandler = bufferingUpdateListener;

	}

	public void setParentViewId(int parentViewId) {
		this.parentViewId = parentViewId;
	}

	/**
	 * 下一个播放
	 * @param playNextListener
	 */
	public void setPlayNextHandler(PlayNextHandler playNextListener) {
		mPlayNextListener = playNextListener;
	}

	/**
	 * 设置保存的进度移动数据接口
	 * @param saveRecordHandler
	 */
	public void setSaveSFPRecordListener(SFPSaveRecordInterface saveRecordHandler) {
		this.saveRecordInterface = saveRecordHandler;

	}

	/**
	 * 设置跳转时间
	 * @param time
	 */
	public void setSeekTime(String time) {
		this.seekTime = time;

	}

	/**
	 * 设置拖动后的监听
	 * @param seekToListener
	 */
	public void setSeekToHandler(SeekToHandler seekToListener) {
		this.mSeekToHandler = seekToListener;
	}

	/**
	 * 动态切换播放视频大小的按钮
	 * @param resId
	 */
	public void setSwitchSizeLogo(int resId) {
		mPlayNext.setBackgroundResource(resId);
	}

	/**
	 * 设置视频路径
	 * @param url
	 */
	public void setVideoPath(String url) {
		initBeforePlay(url);
		mPlayerView.setVideoPath(null,url,"");
	}

	/**
	 * 设置顶部标题栏
	 *
	 * @param title
	 */
	public void setmTopTitle(String title) {
		if (mTvCommon_title != null) {
			mTvCommon_title.setText(title);
		}
	}


	public void showMediaController() {
		showMediaController(SHOW_TIMEOUT);
	}

	/**
	 * Enables the controls that an earlier error may have disabled, and sets isStart so later
	 * errors show a toast.
	 */
	public void start() {
		mProgress.setEnabled(true);
		isStart = true;
		mPlayPauseButton.setEnabled(true);
		mLoadingView.setVisibility(View.VISIBLE);
		mPlayerView.start();
	}

	public void stop(){
		// Clearing isStart makes an error after stop disable the controls instead of showing a
		// toast.
		isStart=false;
		mPlayerView.stop();
		mBackGroundView.setVisibility(View.VISIBLE);
		mLoadingView.setVisibility(View.GONE);
	}

	/**
	 * 切换全屏与非全屏
	 */
	public void toggleFullScreen() {
		// The flag is flipped before the handler runs, so the handler sees the new mode.
		isFullScreen = !isFullScreen;
		if (mFullScreenHandler != null) {
			mFullScreenHandler.afterToggleFullScreen(this);
		}
		updateControlView(isFullScreen);
	}

	/**
	 * 更新播放窗口的样式
	 * @param fullScreen
	 */
	public void updateControlView(boolean fullScreen) {
		// The drawable level is saved because setBackgroundResource replaces the drawable, which
		// would lose the play or pause state.
		int level = mPlayPauseButton.getBackground().getLevel();
		ViewGroup.LayoutParams layoutParams = (ViewGroup.LayoutParams) mMediaControllerView.getLayoutParams();
		// Full screen uses the big play drawable and a 45 dp bar. Normal mode uses the small
		// drawable and a 35 dp bar.
		if (fullScreen) {
			mPlayPauseButton.setBackgroundResource(R.drawable.jalnorio_mediaplayer_play_big_level);
			mFullScreen.setImageResource(R.drawable.restore_new);
			layoutParams.height = (int) (activity.getResources().getDimension(R.dimen.player_45_dp));
			// The next button's click handler is set only when a PlayNextHandler exists, but the
			// button stays hidden in both modes.
			if(mPlayNextListener!=null){
				mPlayNext.setVisibility(View.GONE);
				mPlayNext.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mPlayNextListener.playNext();
					}
				});
			}
		} else {
			mPlayPauseButton.setBackgroundResource(R.drawable.jalnorio_mediaplayer_play_small_level);
			mFullScreen.setImageResource(R.drawable.fullscreen_new);
			layoutParams.height = (int) (activity.getResources().getDimension(R.dimen.player_35_dp));
			mPlayNext.setVisibility(View.GONE);
		}
		mMediaControllerView.setLayoutParams(layoutParams);
		mPlayPauseButton.getBackground().setLevel(level);
	}

	/**
	 * 更新播放按钮图标
	 */
	public void updatePausePlay() {
		// Level 1 shows the playing state and level 0 the paused state of the level-list
		// background.
		if (mPlayerView.isPlaying()) {
			mPlayPauseButton.getBackground().setLevel(1);
		} else {
			mPlayPauseButton.getBackground().setLevel(0);
		}
	}

	/**
	 * 显示媒体控制器
	 *
	 * @param timeout
	 *            隐藏时间
	 */
	public void showMediaController(int timeout) {
		// With the controls disabled, nothing is shown and no refresh or hide message is sent.
		if (!isControlShow) {
			return;
		}
		if (mMediaControllerView != null) {
			mMediaControllerView.setVisibility(View.VISIBLE);
		}
		if (mRlCommon_top != null) {
			mRlCommon_top.setVisibility(View.VISIBLE);
		}
		setProgress();
		updatePausePlay();

		// Any pending hide is cancelled, so each call restarts the countdown. The refresh runs at
		// once.
		mHandler.removeMessages(MSG_CONTROLLERVIEW_TIMEOUT);
		mHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
		// A timeout of 0 keeps the controller shown until hideMediaController is called.
		if (timeout != 0) {
			mHandler.sendEmptyMessageDelayed(MSG_CONTROLLERVIEW_TIMEOUT, timeout);
		}
	}

	/**
	 * Receives the position and duration when playback reaches its end.
	 */
	public interface SFPPlayComplete {
		abstract void complete(long position, long duration);
	}

	/**
	 * Receives seek bar events with the current duration, for storing seek records elsewhere.
	 */
	public interface SFPSaveRecordInterface {
		abstract void afterTrackSeekbar(SeekBar seekBar, long duration);

		abstract void progressChanged(SeekBar seekBar, long duration, boolean fromUser);

		abstract void trackSeekBar(SeekBar seekBar, long duration);
	}

	/**
	 * When set, it receives the playback position in ms about once a second, and it keeps the
	 * refresh loop running even while the controller is hidden.
	 */
	public interface BufferingUpdateHandler {
		abstract void afterBufferingUpdate(int percent);
	}

	/**
	 * Called after each seek started by the seek bar or a swipe, with the target position in ms.
	 */
	public interface SeekToHandler {
		abstract void afterSeekTo(int position);
	}

	/**
	 * Called after the full-screen flag is flipped, with this view.
	 */
	public interface FullScreenHandler {
		abstract void afterToggleFullScreen(VideoPlayerView vp);
	}

	public interface PlayNextHandler {
		abstract void playNext();
	}

	public interface ControllerViewHideShowListener {
		abstract void onHideMediaController();

		abstract void onShowMediaController();
	}

	/** 每隔1秒更新一次播放进度条 */
	protected static final int MSG_UPDATE_PROGRESS = 2;
	/** 显示下载速度 */
	protected static final int MSG_DOWNLOAD_SPEED = 1;
	/** 隐藏视频控制器 */
	protected static final int MSG_CONTROLLERVIEW_TIMEOUT = 3;
	/**
	 * Starts a JSON source after the delay set in play.
	 */
	protected static final int MSG_START_PALY = 4;
	/**
	 * Controller auto-hide delay in ms.
	 */
	protected static final int SHOW_TIMEOUT = 3000;

	/**
	 * 处理播放器的消息
	 */
	private class MessageHandler extends Handler {
		// 以弱引用持有播放器视图
		private final WeakReference<VideoPlayerView> video_fragment_ref;

		MessageHandler(VideoPlayerView fragment) {
			video_fragment_ref = new WeakReference<>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			// The view is held weakly, and a message that arrives after the view is collected is
			// dropped.
			VideoPlayerView video_fragment = video_fragment_ref.get();
			if (video_fragment_ref.get() == null) {
				return;
			}

			long pos;
			switch (msg.what) {
			// With a buffering handler, the refresh repeats every 1000 ms. Without one, it repeats
			// only while the controller is visible.
			case MSG_UPDATE_PROGRESS:
				pos = setProgress();
				if (!mDragging && mBufferingUpdateHandler != null) {
					mBufferingUpdateHandler.afterBufferingUpdate((int) pos);
					msg = obtainMessage(MSG_UPDATE_PROGRESS);
					sendMessageDelayed(msg, 1000);
				} else if (!mDragging && mMediaControllerView.getVisibility() == View.VISIBLE) {
					msg = obtainMessage(MSG_UPDATE_PROGRESS);
					sendMessageDelayed(msg, 1000 - (pos % 1000));
				}
				break;
			// Keeps refreshing the loading text every second while the loading overlay is shown,
			// and stops the loop once it is hidden.
			case MSG_DOWNLOAD_SPEED:
				if (mDownloadSpeed != null) {
					mDownloadSpeed.setText("正在加载...");
				}
				// 加载视图可见时每秒刷新一次
				if (mDownloadSpeed != null && mLoadingView != null && mLoadingView.getVisibility() == View.VISIBLE && mPlayerView != null) {
					sendEmptyMessageDelayed(MSG_DOWNLOAD_SPEED, 1000);
				} else {
					removeMessages(MSG_DOWNLOAD_SPEED);
				}
				break;
			// Sent by showMediaController after the chosen timeout.
			case MSG_CONTROLLERVIEW_TIMEOUT:
				hideMediaController();
				break;
			// Sent by play for JSON sources, after the surface has had time to be shown.
			case MSG_START_PALY:
				start();
				break;
			}
		}
	}
}

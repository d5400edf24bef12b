/*
 * Hosts a video player inside a Fragment and drives its on-screen controller. onCreate must run
 * first, because it builds the message handler and the time formatter; onCreateView then inflates
 * the layout, looks up the views and attaches the listeners. play(url) goes through
 * initBeforePlay, which picks or replaces the MP4 or JSON player view by the URL suffix, and then
 * starts playback. Seek-bar moves, horizontal swipes, play/pause and full-screen clicks are also
 * passed to an optional bound fragment, so two players move together. MessageHandler runs the
 * repeating progress refresh and hides the controller after a delay.
 */
package com.zaldevo.imooc.mediaplayer.media;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import cn.com.zaldevo.mooc.R;

import com.zaldevo.imooc.mediaplayer.view.JalnorioJSONPlayerView_studio_studio;
import com.zaldevo.imooc.mediaplayer.view.JalnorioMediaPlayerView_studio;
import com.zaldevo.imooc.mediaplayer.view.JalnorioMp4PlayerViewStudio;

import java.lang.ref.WeakReference;
import java.util.Formatter;
import java.util.Locale;

public class JalnorioMediaPlayerCommonFragment_studio extends Fragment {
	private final static String TAG = "JalnorioMediaPlayerCommonFragment_studio";

	/**
	 * Only stored and returned by its getter and setter; nothing else in this class reads it.
	 */
	private int parentViewId;
	// 标识是否是全屏状态
	private boolean isFullScreen;
	// 控制是否显示控制栏
	private boolean isControlShow = true;
	/**
	 * When true, the touch listener moves the whole player by its margins instead of seeking or
	 * toggling the controller.
	 */
	private boolean isCanDrag = false;
	//标识是否是第一次播放视频
	private boolean isStart = false;
	private FrameLayout mRootView;

	private SurfaceView json_surface_view;

	private VideoView mp4_surface_view;
	private TextView mDownloadSpeed;
	private View mLoadingView;
	private View mBackGroundView;

	/**
	 * mMediaControllerView 包含整个控制区View
	 */
	private View mMediaControllerView;

	/**
	 * Seek Info
	 */
	private TextView mSeekInfo;
	/**
	 * End time of the video
	 */
	private TextView mEndTime;
	/**
	 * Current time of the video
	 */
	private TextView mCurrentTime;
	/**
	 * Play button
	 */
	private ImageButton mPlayPauseButton;
	/**
	 * Progress bar of playing time
	 */
	private ProgressBar mProgress;
	/**
	 * 全屏按钮
	 */
	private ImageButton mFullScreen;

	/**
	 * 播放下一个视频
	 */
	private ImageButton mPlayNext;

	/**
	 * True while the user drags the seek bar. While it is true, setProgress leaves the bar alone
	 * and the periodic refresh stops rescheduling itself.
	 */
	private boolean mDragging;

	private boolean mPlayWhenReady = true;

	public boolean isPlaying() {
		return mPlayerView.isPlaying();
	}

	private boolean mOnlyUseWifi = true;

	/**
	 * 上一次视频宽度
	 */
	private int mOldVideoWidth = -1;

	/**
	 * 上一次视频高度
	 */
	private int mOldVideoHeight = -1;
	private int mOldVideoContainerWidth = -1;
	private int mOldVideoContainerHeight = -1;

	/**
	 * The active player. initViews creates an MP4 player, and initBeforePlay replaces it when the
	 * URL suffix needs the other kind, so callers should not keep an old reference.
	 */
	private JalnorioMediaPlayerView_studio mPlayerView;

	private StringBuilder mFormatBuilder;
	private Formatter mFormatter;

	private String playingUrl;

	/**
	 * Created in initPlayerListener, but only attached to mRootView by initBeforePlay, so gestures
	 * work only once a video path has been set.
	 */
	private View.OnTouchListener mOnTouchListener;

	/**
	 * Integer division truncates to two decimals before the division by 100.0. For example,
	 * 1234567 gives 123456700/1000/1000 = 123, shown as 1.23MB/s, and 2500 gives 250, shown as
	 * 2.5KB/s. The limits are strict, so exactly 1000 prints as 1000B/s.
	 */
	static String getSpeedStr(long speed) {
		String speedStr;
		if (speed > 1000 * 1000) {
			speedStr = speed * 100 / 1000 / 1000 / 100.0 + "MB/s";
		} else if (speed > 1000) {
			speedStr = speed * 100 / 1000 / 100.0 + "KB/s";
		} else {
			speedStr = speed + "B/s";
		}
		return speedStr;
	}

	/**
	 * Must run after initViews, since it attaches listeners to the views that method found and to
	 * the current mPlayerView.
	 */
	private void initEvents() {
		initPlayerListener();


		mSeekListener = new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
				if (fromuser)
					showMediaController();

				// 显示拖动到的时间位置
				long newposition = ((long) mPlayerView.getDuration() * bar.getProgress()) / 1000L;
				if (mCurrentTime != null)
					mCurrentTime.setText(stringForTime((int) newposition));
			}

			@Override
			public void onStartTrackingTouch(SeekBar bar) {
				showMediaController();
				mDragging = true;


				// By removing these pending progress messages we make sure
				// that we won't update the progress while the user adjusts
				// the seekbar.
				mHandler.removeMessages(2);
				if (mSeekInfo != null) {
					mSeekInfo.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onStopTrackingTouch(SeekBar bar) {
				// Cleared before seeking, so the next refresh can move the bar again.
				mDragging = false;
				long newposition = ((long) mPlayerView.getDuration() * bar.getProgress()) / 1000L;
				mLoadingView.setVisibility(View.VISIBLE);
				seekTo((int) newposition);
				if (mSeekToHandler != null) {
					mSeekToHandler.afterSeekTo((int) newposition);
				}

				if (bindVideo != null) {
					bindVideo.seekTo((int) newposition);
				}
				if (mSeekInfo != null) {
					mSeekInfo.setVisibility(View.GONE);
				}
			}
		};

		if (mMediaControllerView != null) {
			mMediaControllerView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					showMediaController();
					return true;
				}
			});
		}

		if (mPlayPauseButton != null) {
			mPlayPauseButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (mPlayerView.isPlaying()) {
						mPlayerView.pause();
					} else {
						mPlayerView.start();
						mBackGroundView.setVisibility(View.GONE);
					}
					// The bound player is toggled by its own playing state, not by this player's,
					// so the two can end up in different states.
					if (bindVideo != null) {
						if (bindVideo.getVideoView().isPlaying()) {
							bindVideo.getVideoView().pause();
						} else {
							bindVideo.getVideoView().start();
							bindVideo.mBackGroundView.setVisibility(View.GONE);
						}
					}
					showMediaController();
				}
			});
		}

		if (mProgress != null) {
			if (mProgress instanceof SeekBar) {
				SeekBar seeker = (SeekBar) mProgress;
				seeker.setOnSeekBarChangeListener(mSeekListener);

			}
			// All bar positions are thousandths of the duration, whatever the duration is.
			mProgress.setMax(1000);
		}


		if (mFullScreen != null) {
			mFullScreen.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					// isFullScreen is read before toggleFullScreen flips it, so the orientation
					// requested is the one being switched to.
					if (isFullScreen) {
						JalnorioMediaPlayerCommonFragment_studio.this.getActivity().setRequestedOrientation(
								ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					} else {
						JalnorioMediaPlayerCommonFragment_studio.this.getActivity().setRequestedOrientation(
								ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					}
					// 如果绑定的有另外一个播放器，那么两个一起切换。
					if (bindVideo != null) {
						bindVideo.toggleFullScreen();
					}
					toggleFullScreen();
				}
			});
		}
		mPlayerView.setPlayerViewListener(playerViewListener);
	}

	private SeekToHandler mSeekToHandler;
	private PlayNextHandler mPlayNextListener;
	private SeekBar.OnSeekBarChangeListener mSeekListener;
	private JalnorioMediaPlayerCommonFragment_studio bindVideo;

	private void initPlayerListener() {
		// Every callback changes only the loading and background overlays and the button state;
		// none of them starts or seeks playback.
		playerViewListener = new JalnorioMediaPlayerView_studio.JalnorioMediaPlayerViewListener() {
			@Override
			public void onPrepared() {
				mLoadingView.setVisibility(View.GONE);
				mBackGroundView.setVisibility(View.INVISIBLE);
				// set the level to pause
				mPlayPauseButton.getBackground().setLevel(1);
			}

			@Override
			public void onError() {
				// An error before start() disables the seek bar and play button until start()
				// enables them again; after a start, only a toast is shown.
				if(isStart){
					Toast.makeText(getActivity(), "该视频不能播放！", Toast.LENGTH_SHORT).show();
				}else{
					mProgress.setEnabled(false);
					mPlayPauseButton.setEnabled(false);
				}
				mLoadingView.setVisibility(View.GONE);
				mBackGroundView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onCompletion() {
				mBackGroundView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onBufferComplete() {
				mLoadingView.setVisibility(View.GONE);
				mBackGroundView.setVisibility(View.GONE);
			}

			@Override
			public void onSeekComplete() {
				mLoadingView.setVisibility(View.GONE);
				mBackGroundView.setVisibility(View.GONE);
			}

			@Override
			public void onBuffering() {
			}
		};

		mOnTouchListener = new View.OnTouchListener() {
			private int _x;
			private int _xDelta;
			private int _y;
			private int _yDelta;
			long new_pos;
			float startX;
			float startY;
			long start_pos;
			float stopX;
			float stopY;
			boolean x_scroll_start;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (isCanDrag) {
					// 拖动整个播放器
					int rawX = (int) event.getRawX();
					int rawY = (int) event.getRawY();
					switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_DOWN: {
						RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRootView.getLayoutParams();
						_x = rawX;
						_y = rawY;
						// Stores the finger's offset from the view's left and top margins, so the
						// view keeps its position under the finger during the move.
						_xDelta = rawX - layoutParams.leftMargin;
						_yDelta = rawY - layoutParams.topMargin;
						break;
					}
					case MotionEvent.ACTION_MOVE:
						// The view moves only after the finger has gone more than 20 pixels from
						// the down point on either axis, so small shakes during a tap do not move
						// it.
						if (Math.abs(_x - rawX) > 20 || Math.abs(_y - rawY) > 20) {
							RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRootView.getLayoutParams();
							layoutParams.leftMargin = rawX - _xDelta;
							layoutParams.topMargin = rawY - _yDelta;
							layoutParams.rightMargin = 0 - layoutParams.width;
							layoutParams.bottomMargin = 0 - layoutParams.height;
							mRootView.setLayoutParams(layoutParams);
						}
						break;
					default:
						break;
					}
					mRootView.invalidate();
					return true;
				}
				// With the controller disabled, the touch is consumed and nothing else happens.
				if (!isControlShow) {
					return true;
				}
				// The action is not masked here, unlike drag mode, so extra-pointer events fall
				// through to default.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (mMediaControllerView != null && mPlayerView != null) {
						if (mMediaControllerView.getVisibility() == View.VISIBLE) {
							hideMediaController();
						} else {
							showMediaController();
						}
					}
					// Coordinates are scaled by 200, so each pixel of horizontal movement stands
					// for 200 ms of video.
					startX = event.getX() * 200.0F;
					startY = event.getY() * 200.0F;
					start_pos = mPlayerView.getCurrentPosition();
					x_scroll_start = false;
					break;
				case MotionEvent.ACTION_MOVE:
					stopX = event.getX() * 200.0F;
					stopY = event.getY() * 200.0F;
					// 横向滑动足够远时开始拖动进度
					if (!x_scroll_start && Math.abs(stopX - startX) >= 3000.0F
							&& Math.abs(stopX - startX) > Math.abs(stopY - startY) && mPlayerView != null) {
						x_scroll_start = true;
					}
					if (x_scroll_start) {
						// The new position is clamped to the range 0 to duration. For example, a
						// start at 60000 ms with a 100 pixel move to the right gives 60000 + 20000
						// = 80000 ms.
						new_pos = (long) Math.min(mPlayerView.getDuration(), Math.max(0.0F, start_pos + stopX - startX));
						mSeekInfo.setVisibility(View.VISIBLE);
						mSeekInfo.setText(stringForTime((int) new_pos));
						showMediaController();
					}
					break;
				case MotionEvent.ACTION_UP:
					stopX = event.getX() * 200.0F;
					stopY = event.getY() * 200.0F;
					// The seek is applied on release only if the finger ends at least 1000 scaled
					// units (5 pixels) from where it went down. Otherwise the preview is simply
					// hidden.
					if (x_scroll_start && Math.abs(stopX - startX) >= 1000.0F) {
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
						mSeekInfo.setVisibility(View.GONE);
					}
					break;
				default:
					break;
				}
				return true;
			}
		};
	}

	private MessageHandler mHandler;

	/**
	 * Message codes: 1 repeats the loading text, 2 refreshes progress, 3 hides the controller, and
	 * 4 starts a delayed play. The fragment is reached through a weak reference, and a message
	 * does nothing once that reference has been cleared.
	 */
	private class MessageHandler extends Handler {
		private final WeakReference<JalnorioMediaPlayerCommonFragment_studio> video_fragment_ref;

		MessageHandler(JalnorioMediaPlayerCommonFragment_studio video) {
			super();
			video_fragment_ref = new WeakReference<JalnorioMediaPlayerCommonFragment_studio>(video);
		}

		@Override
		public void handleMessage(Message msg) { // handle message.
			JalnorioMediaPlayerCommonFragment_studio video_fragment = video_fragment_ref.get();
			if (video_fragment_ref.get() == null)
				return;

			switch (msg.what) {
			case 2: // show the progress
				long pos = video_fragment.setProgress();
				// With a buffering handler set, the refresh reports the position and repeats every
				// second whether or not the controller is visible. Without one, it repeats only
				// while the controller is visible. Either way it stops while dragging, and
				// showMediaController starts it again.
				if (!video_fragment.mDragging && mBufferingUpdateHandler != null) {
					mBufferingUpdateHandler.afterBufferingUpdate((int) pos);
					Message message = obtainMessage(2);
					sendMessageDelayed(message, 1000L);
				} else if (!video_fragment.mDragging && video_fragment.mMediaControllerView.getVisibility() == View.VISIBLE) {
					Message message = obtainMessage(2);
					// Aligns the next refresh to the next whole second. For example, at 12345 ms
					// it waits 1000 - 345 = 655 ms.
					sendMessageDelayed(message, 1000L - (pos % 1000L));
				}
				break;
			case 3:// fade out the view.
				video_fragment.hideMediaController();
				break;
			case 4:// start the delayed play
				video_fragment.start();
				break;
			case 1:// show the loading text
				if (video_fragment.mDownloadSpeed != null) {
					video_fragment.mDownloadSpeed.setText("正在加载...");
				}
				// Repeats every second only while the loading view is visible; otherwise it drops
				// any pending copy of message 1.
				if (video_fragment.mDownloadSpeed != null && video_fragment.mLoadingView != null && video_fragment.mLoadingView.getVisibility() == View.VISIBLE
						&& video_fragment.mPlayerView != null) {
					sendEmptyMessageDelayed(1, 1000L);
				} else {
					removeMessages(1);
				}
				break;
			default:
				break;
			}
		}
	}

	private JalnorioMediaPlayerView_studio.JalnorioMediaPlayerViewListener playerViewListener;

	private BufferingUpdateHandler mBufferingUpdateHandler;

	private FullScreenHandler mFullScreenHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handler and formatter are created here, before onCreateView wires the listeners that
		// use them.
		mHandler = new MessageHandler(this);
		mFormatBuilder = new StringBuilder();
		mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = (FrameLayout) inflater.inflate(R.layout.jalnorio_video_player_common_fragment_studio, container, false);
		initViews();
		initEvents();
		return mRootView;
	}

	public int getParentViewId() {
		return parentViewId;
	}

	public void setSeekToHandler(SeekToHandler sHandler) {
		mSeekToHandler = sHandler;
	}

	public void setFullScreenHandler(FullScreenHandler fullHandler) {
		mFullScreenHandler = fullHandler;
	}

	public void setPlayNextHandler(PlayNextHandler playNextHandler) {
		mPlayNextListener = playNextHandler;
	}

	public void setOnBufferingUpdate(BufferingUpdateHandler updateHandler) {
		mBufferingUpdateHandler = updateHandler;
	}

	/**
	 * Fetch the subviews of the root view.
	 */
	@SuppressLint("WrongViewCast")
	public void initViews() {
		if (mRootView == null) {
			return;
		}
		
		json_surface_view = (SurfaceView) mRootView.findViewById(R.id.json_surface_view);

		mp4_surface_view = (VideoView) mRootView.findViewById(R.id.mp4_surface_view);

		mLoadingView = mRootView.findViewById(R.id.loadingView);
		mDownloadSpeed = (TextView) mRootView.findViewById(R.id.download_speed);
		mBackGroundView = mRootView.findViewById(R.id.backgroundView);
		mMediaControllerView = mRootView.findViewById(R.id.mediacontroller);
		mEndTime = (TextView) mRootView.findViewById(R.id.mediacontroller_time_total);
		mCurrentTime = (TextView) mRootView.findViewById(R.id.mediacontroller_time_current);

		mPlayPauseButton = (ImageButton) mRootView.findViewById(R.id.mediacontroller_play_pause);
		mProgress = (ProgressBar) mRootView.findViewById(R.id.mediacontroller_seekbar);
		mFullScreen = (ImageButton) mRootView.findViewById(R.id.mediacontroller_fullscreen);
		mSeekInfo = (TextView) mRootView.findViewById(R.id.seekInfo);
		mPlayNext = (ImageButton) mRootView.findViewById(R.id.mediacontroller_play_next);

		// Starts with an MP4 player on the VideoView; initBeforePlay may replace it when the URL
		// ends in .json.
		mPlayerView = new JalnorioMp4PlayerViewStudio(getActivity(), mp4_surface_view);

	}

	/**
	 * 控制是否显示控制栏
	 */
	public void setControlShow(boolean isEnabled) {
		isControlShow = isEnabled;
	}

	/**
	 * 控制能不能拖动
	 */
	public void setCanDrag(boolean isEnabled) {
		isCanDrag = isEnabled;
	}

	/**
	 * bind another player that follows this player's play, seek and
	 * toggleFullScreen actions
	 */
	public void setBindVideo(JalnorioMediaPlayerCommonFragment_studio bindFragment) {
		bindVideo = bindFragment;
	}

	public JalnorioMediaPlayerCommonFragment_studio getBindVideo() {
		return bindVideo;
	}

	/**
	 * hide the mediacontrollerView
	 */
	public void hideMediaController() {
		if (mMediaControllerView != null) {
			mMediaControllerView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * get the height of mediacontroller
	 */
	public int getMediaControllerHeight() {
		// Returns the size from the last measure pass, so it is 0 before the controller has been
		// laid out.
		return mMediaControllerView.getMeasuredHeight();
	}

	public interface ControllerViewHideShowListener {
		public void onHideMediaController();

		public void onShowMediaController();
	}

	/**
	 * show the mediacontrollerView
	 */
	public void showMediaController() {
		// Uses a 3000 ms auto-hide; each call restarts that countdown.
		showMediaController(3000);
	}

	/**
	 * update the progress bar and time texts, return the current position
	 */
	private long setProgress() {
		// Returns 0 without touching the views while the user drags. When the duration is 0 or
		// less, only the time texts are updated, which avoids a division by zero.
		if (mPlayerView == null || mDragging)
			return 0;

		long position = mPlayerView.getCurrentPosition();
		long duration = mPlayerView.getDuration();
		if (mProgress != null) {
			if (duration > 0) {
				// For example, 30000 ms into a 120000 ms video gives 1000 * 30000 / 120000 = 250
				// on the bar.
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
	 * change the pause or play button.
	 */
	public void updatePausePlay() {
		if (mPlayerView.isPlaying())
			mPlayPauseButton.getBackground().setLevel(1);
		else
			mPlayPauseButton.getBackground().setLevel(0);
	}

	/**
	 * change the playing time format to string.
	 */
	private String stringForTime(long timeMs) {
		// The cast applies to timeMs before the division, so very large values wrap as an int.
		int totalSeconds = (int) timeMs / 1000;

		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;

		// The Formatter appends to the shared builder, so the builder is cleared first. For
		// example, 3725000 ms formats as 1:02:05, and 65000 ms as 01:05.
		mFormatBuilder.setLength(0);
		if (hours > 0) {
			return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
		} else {
			return mFormatter.format("%02d:%02d", minutes, seconds).toString();
		}
	}

	public void seekTo(int mesc) {
		// The loading view stays up until the player's onSeekComplete callback hides it.
		mLoadingView.setVisibility(View.VISIBLE);
		mPlayerView.seekTo(mesc);

	}

	/**
	 * Changes only the flag, the callback and the controller look. The orientation request is made
	 * by the full-screen button's click listener, not here.
	 */
	public void toggleFullScreen() {
		isFullScreen = !isFullScreen;
		if (mFullScreenHandler != null) {
			mFullScreenHandler.afterToggleFullScreen(this);
		}
		updateControlView(isFullScreen);
	}

	public void updateControlView(boolean fullscreen) {
		// The level is saved first because setBackgroundResource below replaces the drawable, and
		// it is restored at the end so the play/pause image stays the same.
		int pauseLevel = mPlayPauseButton.getBackground().getLevel();
		ViewGroup.LayoutParams layoutParams = mMediaControllerView.getLayoutParams();
		if (fullscreen) {
			mPlayPauseButton.setBackgroundResource(R.drawable.jalnorio_mediaplayer_play_big_level);
			mFullScreen.setImageResource(R.drawable.jalnorio_mediaplayer_fullscreen_big);
			layoutParams.height = (int) getActivity().getResources().getDimension(R.dimen.player_60_dp);

			// The play-next button is shown in full screen only when a PlayNextHandler has been
			// set. Leaving full screen always hides it.
			if (mPlayNextListener != null) {
				mPlayNext.setVisibility(View.VISIBLE);
				mPlayNext.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mPlayNextListener.playNext(v);
					}
				});
			}

		} else {
			mPlayPauseButton.setBackgroundResource(R.drawable.jalnorio_mediaplayer_play_small_level);
			mFullScreen.setImageResource(R.drawable.jalnorio_mediaplayer_fullscreen);
			layoutParams.height = (int) getActivity().getResources().getDimension(R.dimen.player_30_dp);

			mPlayNext.setVisibility(View.GONE);
		}
		mMediaControllerView.setLayoutParams(layoutParams);
		mPlayPauseButton.getBackground().setLevel(pauseLevel);
	}

	/**
	 * show the mediacontrollerView and hide it after timeout ms, 0 keeps it
	 * shown
	 * 
	 * @param timeout
	 */
	public void showMediaController(int timeout) {
		if (!isControlShow) {
			return;
		}
		if (mMediaControllerView != null) {
			mMediaControllerView.setVisibility(View.VISIBLE);
		}
		setProgress();
		updatePausePlay();
		// Any pending hide is cancelled before a new one is queued, so only the latest timeout
		// counts. A timeout of 0 leaves the controller shown until it is hidden by other means.
		mHandler.removeMessages(3);
		mHandler.sendEmptyMessage(2);
		if (timeout != 0) {
			mHandler.sendMessageDelayed(mHandler.obtainMessage(3), timeout);
		}
	}

	public boolean isFullScreen() {
		return isFullScreen;
	}

	/**
	 * Called from the progress refresh with the current position in milliseconds, once a second
	 * while it is set.
	 */
	public interface BufferingUpdateHandler {
		public void afterBufferingUpdate(int progress);
	}

	public interface FullScreenHandler {
		public void afterToggleFullScreen(JalnorioMediaPlayerCommonFragment_studio fragment);
	}

	/**
	 * Called after a seek from the seek bar or a swipe, with the target position in milliseconds.
	 */
	public interface SeekToHandler {
		public void afterSeekTo(int progress);
	}

	public interface PlayNextHandler {
		public void playNext(View view);
	}

	public JalnorioMediaPlayerView_studio getVideoView() {
		return mPlayerView;
	}

	/**
	 * When the URL equals playingUrl, the player is rewound to 0 without reloading.
	 */
	public void play(String url) {
		if (playingUrl != null && playingUrl.equals(url)) {
			mPlayerView.seekTo(0);
		} else {
			setVideoPath(url);
			// The JSON player is started 800 ms later through message 4; the MP4 player is started
			// at once.
			if (mPlayerView instanceof JalnorioJSONPlayerView_studio_studio) {
				Message message = new Message();
				message.what = 4;
				mHandler.sendMessageDelayed(message, 800);
			} else {
				start();
			}
		}
	}

	public void setVideoPath(String url) {
		initBeforePlay(url);
		mPlayerView.setVideoPath(url);
	}

	public void initBeforePlay(String url) {
		// The query string is cut off only for the suffix check. For example, "a.mp4?t=1" is
		// tested as "a.mp4", while setVideoPath still passes the full URL to the player.
		if (url.contains("?")) {
			int indexOf = url.indexOf("?");
			url = url.substring(0, indexOf);
		}

		if (url.endsWith(".mp4")) {
			// An existing player of the right kind is reused. Otherwise the old one is released
			// before the new one is created, and the shared listener is attached again because the
			// new player has none.
			if (mPlayerView == null || !(mPlayerView instanceof JalnorioMp4PlayerViewStudio)) {
				if (mPlayerView != null)
					mPlayerView.release();
				mPlayerView = new JalnorioMp4PlayerViewStudio(getActivity(), mp4_surface_view);
				mPlayerView.setPlayerViewListener(playerViewListener);
			}
			mp4_surface_view.setVisibility(View.VISIBLE);
			json_surface_view.setVisibility(View.GONE);
			// A URL ending in neither .mp4 nor .json changes nothing here, and the current player
			// and touch listener stay as they were.
			mRootView.setOnTouchListener(mOnTouchListener);

		} else if (url.endsWith(".json")) {

			if (mPlayerView == null || !(mPlayerView instanceof JalnorioJSONPlayerView_studio_studio)) {
				if (mPlayerView != null)
					mPlayerView.release();
				mPlayerView = new JalnorioJSONPlayerView_studio_studio(getActivity(), json_surface_view);
				mPlayerView.setPlayerViewListener(playerViewListener);
			}
			json_surface_view.setVisibility(View.VISIBLE);
			mp4_surface_view.setVisibility(View.GONE);
			mRootView.setOnTouchListener(mOnTouchListener);

		}
	}

	public void pause() {
		mPlayerView.pause();
	}

	public void stop() {
		// Clearing isStart makes a later error disable the controls instead of showing a toast.
		isStart = false;
		mPlayerView.stop();
		mBackGroundView.setVisibility(View.VISIBLE);
		mLoadingView.setVisibility(View.GONE);
	}

	public void start() {
		mProgress.setEnabled(true);
		isStart = true;
		mPlayPauseButton.setEnabled(true);
		// The loading view stays up until onPrepared or onBufferComplete hides it.
		mLoadingView.setVisibility(View.VISIBLE);

		mPlayerView.start();

	}

	/**
	 * release the media player in any state
	 */
	public void release() {
		// Cancels the progress refresh and the pending hide before the player is released.
		mHandler.removeMessages(2);
		mHandler.removeMessages(3);
		mPlayerView.release();
	}

	public void setParentViewId(int parentViewId) {

		this.parentViewId = parentViewId;
	}

	public boolean isControlShow() {
		return isControlShow;
	}

	public boolean isCanDrag() {
		return isCanDrag;
	}
}

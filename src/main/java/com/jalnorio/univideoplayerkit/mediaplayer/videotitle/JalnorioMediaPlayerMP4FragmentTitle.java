/*
 * Plays an MP4 in a fragment through a CustomVideoView, with an overlay control bar, a title bar,
 * a lock button and touch gestures. onCreate sets up the message handler, the time formatter, the
 * audio manager and the speed timer. onCreateView then inflates the layout, and initViews binds
 * the views and wires their listeners. MessageHandler runs a loop, about once a second, that
 * refreshes the seek bar and the time labels, and it also carries out the delayed hiding of the
 * controls. Taps on the video toggle the controls or the play state, horizontal swipes seek, and
 * vertical swipes change volume or brightness. An optional bound second instance follows play,
 * seek and full-screen changes, and the listener interfaces report playback events outward.
 */
package com.jalnorio.univideoplayerkit.mediaplayer.videotitle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.RequiresApi;

import com.jalnorio.univideoplayerkit.R;
import com.jalnorio.univideoplayerkit.mediaplayer.AnnProgress;
import com.jalnorio.univideoplayerkit.mediaplayer.CustomVideoView;
import com.jalnorio.univideoplayerkit.mediaplayer.MCTimeInterface;
import com.jalnorio.univideoplayerkit.mediaplayer.model.MediaLineModel;
import com.jalnorio.univideoplayerkit.quantity.VideoConfig;
import com.jalnorio.univideoplayerkit.service.SaveRecordInterface;
import com.jalnorio.univideoplayerkit.utils.NetSpeed;
import com.jalnorio.univideoplayerkit.utils.NetSpeedTimer;
import com.jalnorio.univideoplayerkit.utils.Tools;
import com.jalnorio.univideoplayerkit.widget.VerticalProgressBar;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.manager.ScreenManager;
import com.jalnorio.webkit.baselib.utils.ContextUtils;

import java.lang.ref.WeakReference;
import java.util.Formatter;
import java.util.Locale;

/**
 * Must be attached to an Activity before onCreate runs, because onCreate reads the audio service
 * from it. initViews must also have run before any public method that touches the views is called.
 */
public class JalnorioMediaPlayerMP4FragmentTitle extends Fragment implements View.OnClickListener, MCTimeInterface, SaveRecordInterface {
    public static String title;
    public SetStartTime setStartTime;
    /**
     * Receives nowifi() on each double tap that toggles playback.
     */
    public NoWifiCallBack callBack;
    /**
     * Told when the video is prepared, plays, pauses and completes.
     */
    Mp4PlayComplete complete;
    /**
     * Given the duration once the player is prepared.
     */
    MCTimeInterface timeInterface;
    /**
     * Assigned by TouchGestureListener's constructor.
     */
    JalnorioMediaPlayerMP4FragmentTitle fragment;
    /**
     * **************播放器控件***************
     */
    private FrameLayout mRootView;
    /**
     * Locking shows only this button over the video, and tapping it flips screenIsLock.
     */
    private LinearLayout mLock_screen;       //锁屏状态
    private ImageView mIvLock_screen;        //屏幕锁屏旋钮图片
    private CustomVideoView mSurfaceView;    //视频播放界面
    private View mMediaControllerView;       //播放界面控件
    /**
     * Must be an ImageView for setBackGroup to work. It is shown after stop, error and completion,
     * and hidden once the video is prepared or started.
     */
    private View mBackGroundView = null;     //背景图片
    private ImageButton mPlayPauseButton;    //播放暂停按钮
    private ImageButton mPlayNext;           //下一个
    private ImageButton mFullScreen;         //全屏按钮
    private TextView mCurrentTime;           //当前时间
    private TextView mEndTime;               //结束时间
    private View mLoadingView;              //加载转换图片
    private TextView mNetworkInfo;          //网络信息
    private TextView mDownloadSpeed;        //正在加载...
    private VerticalProgressBar verProgress;  //竖直进度条
    private ImageView iv_vol_min;            //音量调节按钮 前
    private ImageView iv_vol_change;         //音量调节按钮 中
    private ImageView iv_vol_max;            //音量调节按钮 后
    private AudioManager mAudioManager;     //音量管理
    private ProgressBar light_pb;           //亮屏进度条
    private FrameLayout light_frame;
    private FrameLayout vol_frame;
    private ProgressBar vol_pb;             //音量进度条
    /**
     * **************左上角播放器信息************
     */
    private View ll_control_title_view;
    private ImageView iv_back_new;
    private TextView tv_course_title;        //课程名称
    /**
     * **************小控件视区域*************
     */
    private FrameLayout fl_left;
    private FrameLayout fl_right;
    private TextView tv_left;
    private TextView tv_right;
    /**
     * ***************释放和绑定控制条区域***********
     */
    private JalnorioMediaPlayerMP4FragmentTitle bindVideo;
    private ControllerViewHideShowListener mControllerViewHideShowHandler;
    /**
     * When set, the refresh loop keeps ticking every second even while the controls are hidden,
     * and passes it the current position in milliseconds.
     */
    private BufferingUpdateHandler mBufferingUpdateHandler;
    private FullScreenHandler mFullScreenHandler;
    private SeekToHandler mSeekToHandler;
    /**
     * Read fresh from the window on each brightness change.
     */
    private float current_brightness = -1;

    // ****************for gestrue****************
    private int current_volume = -1;
    /**
     * initViews gives it the range 0–1000, so each step is one thousandth of the duration.
     */
    private ProgressBar mProgress;           //播放进度条
    SaveRecordInterface saveRecordInterface;
    /**
     * Created in onCreate. initViews and every show or hide of the controls post to it, so it must
     * exist first.
     */
    private MessageHandler mHandler;
    private NetSpeedTimer mNetSpeedTimer;
    /**
     * True from the start to the end of a seek bar drag. While it holds, setProgress leaves the
     * views alone and the refresh loop stops rescheduling, so the thumb isn't pulled back under
     * the finger.
     */
    private boolean mDragging;
    /**
     * Whole seconds as a decimal string, marking the start of the segment being recorded on
     * progressPaint. It must parse as a long.
     */
    private String seekTime; //定义的seekTime，在progressChanged时调用
    private int parentViewId;
    /**
     * Set by a horizontal swipe and cleared by the next onProgressChanged, so that one update is
     * neither recorded nor reported to saveRecordInterface.
     */
    private boolean isTouchMoving; //判断是否为滑动的
    /**
     * ****************进度条绘制****************
     */
    private AnnProgress progressPaint;
    /**
     * ****************滑动坐标****************
     */
    private float mLastMotionY;
    /**
     * Point from which swipe deltas are measured. It only advances after a move passes threshHold
     * on some axis.
     */
    private float mLastMotionX;
    /**
     * *************判断是否全屏*****************
     */
    private boolean isFullScreen;
    /**
     * **************显示或隐藏播放器控制界面**************
     */
    private boolean isControlShow = true;
    /**
     * Static, so one value is shared by every instance.
     */
    private static long lastClickTime; // for double click detection
    /**
     * Honoured only in full screen by updateControlView.
     */
    private boolean isShowNextButton = false;    //是否显示下一个按钮
    /**
     * When true, every touch on the video drags the whole player instead of controlling playback.
     */
    private boolean isCanDrag = false;             //是否可以拖动
    /**
     * Chooses how errors are shown: a toast after start(), or disabled controls before it.
     */
    private boolean isStart = false;                              //是否开启
    private String THE_TAG = "com.jalnorio.wtyvideoplayerkit.fragment.MediaAndWebFragment";
    /**
     * Pixel distance a move must exceed on an axis before it counts as a swipe along that axis.
     */
    private int threshHold = 54;
    /**
     * Bound to mProgress when it is a SeekBar. It converts 0–1000 progress into milliseconds,
     * reports to saveRecordInterface and records watched segments on progressPaint.
     */
    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            Log.e("onProgressChangded", "(onProgressChanged:115)-->>" + bar.getWidth());
            // Keeps progressPaint's bar width equal to the bar's current width on every change.
            if (fullScreenOrNot()) {
                progressPaint.setBarWidth(bar.getWidth());
            } else {
                progressPaint.setBarWidth(bar.getWidth());
            }
            long duration = mSurfaceView.getDuration();
            // Example: a duration of 600000 ms at progress 250 gives 150000 ms.
            long newposition = (duration * bar.getProgress()) / 1000L;
            Log.e("MP4player", "移动中进度" + newposition);
            MediaLineModel modelLine = new MediaLineModel();

            // User drags only keep the controls visible. Segments are recorded on programmatic
            // updates, such as those from the refresh loop.
            if (fromuser) {
                showMediaController();
            } else {
                // Builds a segment from the last seek point to the current position. For example,
                // seekTime "30" and position 45000 give 30000–45000. A position of 0 resets the
                // start to "0" instead of adding a segment.
                if (seekTime != null && !isTouchMoving) {
                    modelLine.startIndex = Long.parseLong(seekTime) * 1000;
                    modelLine.endIndex = newposition;
                    modelLine.duration = duration;
                    if (newposition != 0) {
                        progressPaint.drawRecordList.add(modelLine);
                    } else {
                        seekTime = "0";
                    }
                    progressPaint.update();
                }
            }
            if (saveRecordInterface != null && !isTouchMoving) {
                saveRecordInterface.progressChanged(bar, mSurfaceView.getDuration(), fromuser);
            }
            // Cleared here so that only the first update after a swipe is skipped.
            isTouchMoving = false;
            if (mCurrentTime != null)
                mCurrentTime.setText(stringForTime((int) newposition));
        }

        public void onStartTrackingTouch(SeekBar bar) {
            showMediaController();
            mDragging = true;

            // Pending refresh ticks are removed so the loop doesn't move the thumb during the
            // drag.
            mHandler.removeMessages(MESSAGE_SHOW_CONTROLLER);
            if (saveRecordInterface != null) {
                saveRecordInterface.trackSeekBar(bar, mSurfaceView.getDuration());
            }
            Log.e("MP4player", "移动前进度" + (mSurfaceView.getDuration() * bar.getProgress() / 1000L));
        }

        // Seeks this player and any bound one to the drop point, then starts a new record segment
        // there.
        public void onStopTrackingTouch(SeekBar bar) {
            mDragging = false;
            long duration = mSurfaceView.getDuration();
            long newposition = (duration * bar.getProgress()) / 1000L;
            Log.e("MP4player", "移动完成进度" + newposition);
            seekTo((int) newposition);

            if (mSeekToHandler != null) {
                mSeekToHandler.afterSeekTo((int) newposition);
            }

            // for twoscreens
            if (bindVideo != null) {
                bindVideo.seekTo((int) newposition);
            }
            // Clears the swipe preview frames in case a gesture left them showing.
            if (fl_left != null || fl_right != null) {
                fl_left.setVisibility(View.GONE);
                fl_right.setVisibility(View.GONE);
            }
            if (saveRecordInterface != null) {
                saveRecordInterface.afterTrackSeekbar(bar, mSurfaceView.getDuration());
            }
            // Stored in whole seconds, so 95400 ms becomes "95". onProgressChanged multiplies it
            // back by 1000.
            seekTime = String.valueOf(newposition / 1000);
            // A zero-length segment marks where the new watch range begins.
            progressPaint.drawRecordList.add(new MediaLineModel(newposition, newposition, duration));
            progressPaint.update();
        }
    };
    /**
     * Buffer behind mFormatter. stringForTime empties it before each format so results don't pile
     * up.
     */
    private StringBuilder mFormatBuilder;
    private Formatter mFormatter;
    private boolean mPlayWhenReady = true;
    private boolean mOnlyUseWifi = true;
    /**
     * While true, showMediaController only shows the lock button, swipes are ignored and double
     * taps don't toggle playback.
     */
    private boolean screenIsLock;
    /**
     * Maximum index of the music stream, read once in onCreate.
     */
    private int mMaxVolume;
    private static final String CLEAR_URL = "CLEAR_URL";
    /**
     * Time of the last single tap on the video. A second tap within 500 ms counts as a double tap.
     */
    private long exitTime = 0;

    /**
     * 判断是否双击
     *
     * @return 是否双击
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // Returns true only for a call within 500 ms of the last recorded time. A true result
        // doesn't update lastClickTime, so a third quick call is still measured from the first.
        if (0 < timeD && timeD < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    //进度条
    private long setProgress() {
        // Returns 0 without touching the views when there is no video view or a drag is in
        // progress.
        if (mSurfaceView == null || mDragging) {
            return 0;
        }

        long position = mSurfaceView.getCurrentPosition();
        long duration = mSurfaceView.getDuration();
        if (mProgress != null) {
            if (duration > 0) {
                // use long to avoid overflow
                long pos = 1000L * position / duration;
                mProgress.setProgress((int) pos);
            }
        }
        if (mEndTime != null) {
            mEndTime.setVisibility(View.VISIBLE);
        }
        mEndTime.setText(stringForTime(duration));
        if (mCurrentTime != null)
            mCurrentTime.setText(stringForTime(position));

        return position;
    }

    private String stringForTime(long timeMs) {
        // Example: 3725000 ms is 3725 s, shown as 01:02:05. Hours don't wrap, so 100 hours show as
        // 100:00:00.
        int totalSeconds = (int) timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        mFormatBuilder.setLength(0);

        return mFormatter.format("%02d:%02d:%02d", hours, minutes, seconds).toString();
    }

    /**
     * 修改屏幕亮度，范围限制在0.01f到1.0f之间
     *
     * @param changePercent 亮度变化量
     */
    public void changeBrightnessSlide(float changePercent) {
        // Called from vertical swipes on the left half of the screen, and needs the fragment
        // attached.
        Activity activity = getActivity();
        int brightness = 0;

        current_brightness = activity.getWindow().getAttributes().screenBrightness;
        // -1 is the window's "no override" value, so 0.5 is used as the starting point.
        if (current_brightness == -1) {
            current_brightness = 0.5f;
        }

        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Example: 0.5 plus 0.05 gives 0.55, shown as 55. The percentage is taken before clamping.
        lp.screenBrightness = current_brightness + changePercent;

        //修正进度显示
        brightness = (int) (lp.screenBrightness * 100);

        light_frame.setVisibility(View.VISIBLE);
        light_pb.setVisibility(View.VISIBLE);
        // Clamped to 0.01–1.0 so the screen never goes fully dark. The bar then shows 100 or 1.
        if (lp.screenBrightness > 1.0f) {
            lp.screenBrightness = 1f;
            light_pb.setProgress(100);
        } else if (lp.screenBrightness < 0.01f) {
            lp.screenBrightness = 0.01f;
            light_pb.setProgress(1);
        } else {
            light_pb.setMax(100);
            light_pb.setProgress(brightness);
        }
        // Changes this window's brightness only, not the system setting.
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Fractional volume steps carried across swipe moves until they add up to more than one whole
     * step.
     */
    private float volume_changed = 0;

    /**
     * 修改系统音量
     *
     * @param changePercent 修改百分比
     */
    public void changeVolumeSlide(float changePercent) {

        // Re-read on each call, so volume changes made elsewhere are picked up.
        current_volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        // Example: with a maximum of 15, a changePercent of 0.05 adds 0.75. The next such move
        // makes 1.5, which applies one step and drops the remaining 0.5.
        volume_changed += changePercent * mMaxVolume;
        // Bar percentage for the current volume plus the pending change, clamped to 0–100.
        int progress = (int) (((current_volume + volume_changed) * 100.0f) / mMaxVolume);
        if (progress > 100) {
            progress = 100;
        } else if (progress < 0) {
            progress = 0;
        }

        if (Math.abs(volume_changed) > 1) {
            int change = (int) (volume_changed);

            int value = current_volume + change;
            vol_frame.setVisibility(View.VISIBLE);
            vol_pb.setVisibility(View.VISIBLE);
            // The stream index is clamped to 0..mMaxVolume before it is applied.
            if (value > mMaxVolume) {
                vol_pb.setProgress(100);
                value = mMaxVolume;
            } else if (value < 0) {
                value = 0;
                vol_pb.setProgress(1);
            } else {
                vol_pb.setProgress(progress);
            }

            // Flag 0 sets the volume without showing the system volume UI.
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value, 0);
            volume_changed = 0;
        }
    }

    /**
     * 判断是否全屏
     *
     * @return 是否全屏
     */
    public boolean fullScreenOrNot() {
        // Judged from the current orientation, not from the isFullScreen flag that
        // toggleFullScreen flips. It needs an attached activity.
        return ContextUtils.getContext(getActivity()).getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public JalnorioMediaPlayerMP4FragmentTitle getBindVideo() {
        return bindVideo;
    }

    /**
     * Forwards to the video view, so it needs initViews to have run.
     */
    public int getCurrentPosition() {
        return mSurfaceView.getCurrentPosition();
    }

    public int getParentViewId() {
        return parentViewId;
    }

    public ImageButton getPlayNext() {
        return mPlayNext;
    }

    public ProgressBar getProgressBar() {
        return mProgress;
    }

    public int getTimeTotal() {
        return mSurfaceView.getDuration();
    }

    public VideoView getVideoView() {
        return mSurfaceView;
    }

    /**
     * 隐藏声音、亮屏音量调节条
     */
    public void hideAutoImage() {
        // Called on each touch lift to clear every gesture overlay.
        iv_vol_max.setVisibility(View.INVISIBLE);
        iv_vol_change.setVisibility(View.INVISIBLE);
        iv_vol_min.setVisibility(View.INVISIBLE);
        verProgress.setVisibility(View.INVISIBLE);
        light_frame.setVisibility(View.INVISIBLE);
        light_pb.setVisibility(View.INVISIBLE);
        vol_frame.setVisibility(View.INVISIBLE);
        vol_pb.setVisibility(View.INVISIBLE);
    }

    /**
     * Calls onHideMediaController once for each of the two views it actually hides, so up to twice
     * per call. Views that are already gone cause no call.
     */
    public void hideControllerAndTile() {
        if (mMediaControllerView != null && mMediaControllerView.getVisibility() != View.GONE) {
            mMediaControllerView.setVisibility(View.GONE);
            if (mControllerViewHideShowHandler != null)
                mControllerViewHideShowHandler.onHideMediaController();
        }
        if (ll_control_title_view != null && ll_control_title_view.getVisibility() != View.GONE) {
            ll_control_title_view.setVisibility(View.GONE);
            if (mControllerViewHideShowHandler != null)
                mControllerViewHideShowHandler.onHideMediaController();
        }
    }

    /**
     * 隐藏Controller
     */
    public void hideMediaController() {
        // The controller becomes INVISIBLE and keeps its layout space, while the title bar becomes
        // GONE.
        if (mMediaControllerView != null)
            mMediaControllerView.setVisibility(View.INVISIBLE);
        if (ll_control_title_view != null)
            ll_control_title_view.setVisibility(View.GONE);
        if (mLock_screen != null)
            mLock_screen.setVisibility(View.INVISIBLE);
        // While the isFullScreen flag is set, the fixed system UI visibility value is reapplied to
        // the decor view each time the controls hide.
        if (isFullScreen()) {
            getActivity().getWindow().getDecorView().setSystemUiVisibility(5894);
        }
    }

    /**
     * 初始化View
     */
    @SuppressLint("WrongViewCast")
    public void initViews() {
        // Does nothing until onCreateView has inflated mRootView.
        if (mRootView == null)
            return;

        mSurfaceView = mRootView.findViewById(R.id.surfaceView);
        // mNetwork_speed is static, so the most recently initialised instance owns the speed label
        // that every instance's handler writes to.
        mNetwork_speed = mRootView.findViewById(R.id.tv_network_speed);
        mLock_screen = mRootView.findViewById(R.id.lock_screen);
        mIvLock_screen = mRootView.findViewById(R.id.iv_lock_screen);

        mLoadingView = mRootView.findViewById(R.id.loadingView);
        mDownloadSpeed = mRootView.findViewById(R.id.download_speed);
        mNetworkInfo = mRootView.findViewById(R.id.network_info);

        mBackGroundView = mRootView.findViewById(R.id.backgroundView);
        mMediaControllerView = mRootView.findViewById(R.id.mediacontroller);
        mEndTime = mRootView.findViewById(R.id.mediacontroller_time_total);
        mCurrentTime = mRootView.findViewById(R.id.mediacontroller_time_current);
        mPlayPauseButton = mRootView.findViewById(R.id.mediacontroller_play_pause);
        mProgress = mRootView.findViewById(R.id.mediacontroller_seekbar);
        mFullScreen = mRootView.findViewById(R.id.mediacontroller_fullscreen);

        //横屏播放时隐藏全屏按钮
        if (BaseConstants.isZHKT || BaseConstants.isZHKS) {//ZHKT和ZHKS默认横屏播放
            // This also writes the shared BaseConstants.isHorizontalScreen flag, which onClick
            // reads later.
            BaseConstants.isHorizontalScreen = true;
        }
        if (BaseConstants.isHorizontalScreen) {
            mFullScreen.setVisibility(View.GONE);
        } else {
            mFullScreen.setVisibility(View.VISIBLE);
        }

        mPlayNext = mRootView.findViewById(R.id.mediacontroller_play_next);

        ll_control_title_view = mRootView.findViewById(R.id.title_controll_view);
        iv_back_new = mRootView.findViewById(R.id.back_to);
        iv_back_new.setOnClickListener(this);
        tv_course_title = mRootView.findViewById(R.id.course_title);
        fl_left = mRootView.findViewById(R.id.left_frame);
        fl_right = mRootView.findViewById(R.id.right_frame);
        light_frame = mRootView.findViewById(R.id.light_frame);
        tv_left = mRootView.findViewById(R.id.left_tv);
        tv_right = mRootView.findViewById(R.id.right_tv);
        progressPaint = mRootView.findViewById(R.id.progress);
        light_pb = mRootView.findViewById(R.id.light_pb);
        vol_frame = mRootView.findViewById(R.id.vol_frame);
        vol_pb = mRootView.findViewById(R.id.vol_pb);
        verProgress = mRootView.findViewById(R.id.ver_progress);
        // Taps, swipes and drags on the video surface all go through TouchGestureListener.
        mSurfaceView.setOnTouchListener(new TouchGestureListener(this));
        iv_vol_min = mRootView.findViewById(R.id.no_audio);
        iv_vol_change = mRootView.findViewById(R.id.change_audio);
        iv_vol_max = mRootView.findViewById(R.id.max_audio);

        // for process controller
        if (mMediaControllerView != null) {
            // Touches on the control bar are consumed and only restart its hide timeout.
            mMediaControllerView.setOnTouchListener(new View.OnTouchListener() {

                public boolean onTouch(View v, MotionEvent event) {
                    showMediaController();
                    return true;
                }
            });
        }

        if (mPlayPauseButton != null) {
            mPlayPauseButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // This player and any bound player each toggle by their own state, so two
                    // players that are out of step stay out of step.
                    if (mSurfaceView.isPlaying()) {
                        mSurfaceView.pause();
                    } else {
                        mSurfaceView.start();
                        // for background image
                        mBackGroundView.setVisibility(View.GONE);
                        //开启视频是将VideoConfig.isPause置为false
                        VideoConfig.isPause = false;
                    }
                    // for twoscreens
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
            // Only a SeekBar gets the seek listener, but a plain ProgressBar still gets the 0–1000
            // range.
            if (mProgress instanceof SeekBar) {
                SeekBar seeker = (SeekBar) mProgress;
                seeker.setOnSeekBarChangeListener(mSeekListener);
            }
             mProgress.setMax(1000);
        }

        if (mFullScreen != null) {
            mFullScreen.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    // In landscape the button requests portrait, unless the ZHKS or ZHKT flag is
                    // set. Otherwise it requests landscape.
                    if (isFullScreen_() && !BaseConstants.isZHKS && !BaseConstants.isZHKT) {
                        ((Activity) ContextUtils.getContext(getActivity())).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    } else {
                        ((Activity) ContextUtils.getContext(getActivity())).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                    // The bound player is toggled before this one, and each flips its own
                    // isFullScreen flag.
                    if (bindVideo != null) {
                        bindVideo.toggleFullScreen();
                    }
                    toggleFullScreen();
                    hideMediaController();
                }
            });
        }

        // Once prepared, the listener reports the duration, hides the loading and background
        // views, sets the button to its playing level, and attaches buffering and seek listeners
        // to the MediaPlayer.
        mSurfaceView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(final MediaPlayer mp) {
                if (timeInterface != null) {
                    timeInterface.getTimeTotal(mSurfaceView.getDuration());
                }
                mLoadingView.setVisibility(View.GONE);
                mBackGroundView.setVisibility(View.INVISIBLE);
                // Level 1 is the level updatePausePlay uses while the video is playing.
                mPlayPauseButton.getBackground().setLevel(1);

                mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

                    @Override
                    public void onBufferingUpdate(MediaPlayer mp, int percent) {


                        // Each buffering update first shows the spinner, except in offline mode,
                        // and hides it again below if buffering is ahead of playback.
                        if (mLoadingView != null) {
                            if (BaseConstants.isInOfflinePip) {
                                mLoadingView.setVisibility(View.GONE);
                            } else {
                                mLoadingView.setVisibility(View.VISIBLE);
                            }
                        }
                        int oAllTime = mSurfaceView.getDuration();
                        int currentpsition = mSurfaceView.getCurrentPosition();
                        if (oAllTime != 0) {
                            // Example: at 30000 of 100000 ms the played share is 30, so a buffered
                            // percent of 45 hides the spinner. The long cast keeps the
                            // multiplication from overflowing.
                            if ((long) currentpsition * 100 / oAllTime < percent) {
                                if (mLoadingView != null) {
                                    mLoadingView.setVisibility(View.GONE);
                                }
                            }

                        }

                    }
                });

                mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {

                    @Override
                    public void onSeekComplete(MediaPlayer mp) {
                        mLoadingView.setVisibility(View.GONE);
                    }
                });
                if (complete != null)
                    complete.prepared();
            }
        });
        mSurfaceView.setPlayPauseListener(new CustomVideoView.PlayPauseListener() {

            @Override
            public void onPlay() {
                if (complete != null)
                    complete.play();
            }

            @Override
            public void onPause() {
                if (complete != null)
                    complete.pause();
            }
        });
        // Returning true marks the error as handled, so MediaPlayer doesn't go on to call the
        // completion listener.
        mSurfaceView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // After start() a toast is shown. Before it, the seek bar and play button are
                // disabled until start() and setVideoPath re-enable them.
                if (isStart) {
                    Toast.makeText(getActivity(), "该视频不能播放！", Toast.LENGTH_SHORT).show();
                } else {
                    mProgress.setEnabled(false);
                    mPlayPauseButton.setEnabled(false);
                }
                mLoadingView.setVisibility(View.GONE);
                mBackGroundView.setVisibility(View.VISIBLE);
                return true;
            }
        });
        mSurfaceView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // Reports the final position and duration before the background image is shown
                // again.
                if (complete != null)
                    complete.complete(mSurfaceView.getCurrentPosition(), mSurfaceView.getDuration());

                if (mLoadingView != null) {
                    mLoadingView.setVisibility(View.GONE);
                }
                mBackGroundView.setVisibility(View.VISIBLE);
            }
        });
        // Locking hides the controller and title at once, then queues a hide that also clears the
        // lock button after 3000 ms. Unlocking shows the full controls again.
        mLock_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // screenIsLock is held per player instance.
                if (screenIsLock) {
                    screenIsLock = !screenIsLock;
                    mIvLock_screen.setImageDrawable(getResources().getDrawable(R.drawable.player_unlock));
                    showMediaController();

                } else {

                    screenIsLock = !screenIsLock;

                    mIvLock_screen.setImageDrawable(getResources().getDrawable(R.drawable.player_lock));
                    hideControllerAndTile();
                    mHandler.sendEmptyMessageDelayed(MESSAGE_HIDE_CONTROLLER, 3000);
                }
            }
        });
        // Controls start hidden.
        hideMediaController();
    }

    //判断是否是自动播放
    public boolean isAutoStart() {
        return mPlayWhenReady;
    }

    public boolean isCanDrag() {
        return isCanDrag;
    }

    public boolean isControlShow() {
        return isControlShow;
    }

    /**
     * 是否全屏
     *
     * @return
     */
    public boolean isFullScreen() {
        return isFullScreen;
    }

    /**
     * 是否横屏
     *
     * @return
     */
    public boolean isFullScreen_() {
        Activity activity = getActivity();
        if (activity == null)
            return false;
        // Returns false when detached, whereas fullScreenOrNot needs an activity.
        return getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 是否只使用wifi
     *
     * @return
     */
    public boolean isOnlyUseWifi() {
        return mOnlyUseWifi;
    }

    public boolean isPlaying() {
        return mSurfaceView.isPlaying();
    }

    /**
     * 控制条是否可见状态
     *
     * @return 可见状态
     */
    public boolean mediaControlIsShow() {
        // Only VISIBLE counts, so the INVISIBLE state set by hideMediaController reads as hidden.
        if (mMediaControllerView == null)
            return false;
        return mMediaControllerView.getVisibility() == View.VISIBLE;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void onClick(View v) {

        // Under ZHKT or ZHKS the activity is finished, but the rest of this method still runs.
        if (v.getId() == R.id.back_to) {
            if (BaseConstants.isZHKT || BaseConstants.isZHKS) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
            if (isFullScreen) {
                // With horizontal playback, the back press is passed to Tools' listener with code
                // 20022 and an empty Bundle, and the orientation is left unchanged.
                if (BaseConstants.isHorizontalScreen) {
                    Bundle bundle = new Bundle();
                    Tools.getInstance().listener.onController(20022, bundle);

                    return;
                }
                // Otherwise the screen returns to portrait, and the bound player is toggled before
                // this one.
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                if (bindVideo != null) {
                    bindVideo.toggleFullScreen();
                }
                toggleFullScreen();
            } else {
                // Outside full screen, back is handed to ScreenManager.pullScreen().
                ScreenManager.pullScreen();
            }
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The title bar becomes INVISIBLE in landscape, keeping its space, and GONE in portrait.
        if (fullScreenOrNot()) {
            ll_control_title_view.setVisibility(View.INVISIBLE);
        } else {
            ll_control_title_view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The handler must exist before initViews, whose listeners post to it.
        mHandler = new MessageHandler(this);

        // for makeText builder
        mFormatBuilder = new StringBuilder();
        // The time labels are formatted in the default locale.
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);


        // The timer is given mHandler and started here. release() is what stops it.
        mNetSpeedTimer = new NetSpeedTimer(getActivity(), new NetSpeed(), mHandler).setDelayTime(1000).setPeriodTime(2000);
        mNetSpeedTimer.startSpeedTimer();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout's root must be a FrameLayout. attachToRoot is false, so the container adds
        // the view itself.
        mRootView = (FrameLayout) inflater.inflate(R.layout.mp4_player,
                container, false);
        initViews();
        return mRootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses only if the video is playing.
        if (mSurfaceView != null && mSurfaceView.isPlaying())
            mSurfaceView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mSurfaceView != null) {
            // Starts playback on every resume, whatever state the player was in before onPause.
            mSurfaceView.start();
        }
    }

    public void pause() {
        mSurfaceView.pause();
        mLoadingView.setVisibility(View.GONE);
    }

    public void release() {
        // Pending refresh and hide messages are cancelled before playback stops, so no tick runs
        // against the stopped player. The speed timer is stopped last.
        mHandler.removeMessages(MESSAGE_SHOW_CONTROLLER);
        mHandler.removeMessages(MESSAGE_HIDE_CONTROLLER);
        mSurfaceView.stopPlayback();
        if (mNetSpeedTimer != null) {
            mNetSpeedTimer.stopSpeedTimer();
        }
    }

    public void resume() {
        mSurfaceView.resume();
    }

    public void seekTo(int position) {
        mSurfaceView.seekTo(position);
    }

    /**
     * 设置是否自动播放
     *
     * @param playWhenReady
     */
    public void setAutoStart(boolean playWhenReady) {
        this.mPlayWhenReady = playWhenReady;
    }

    public void setBackGroup(final Bitmap bm) {
        // Posted to the view so the bitmap is set on the UI thread, whichever thread calls this.
        mBackGroundView.post(new Runnable() {
            @Override
            public void run() {
                ((ImageView) mBackGroundView).setImageBitmap(bm);
            }
        });
    }

    public void setBindVideo(JalnorioMediaPlayerMP4FragmentTitle bindVideo) {
        this.bindVideo = bindVideo;
    }

    public void setCanDrag(boolean isCanDrag) {
        this.isCanDrag = isCanDrag;
    }

    public void setCompleteListener(Mp4PlayComplete complete) {
        this.complete = complete;
    }

    public void setControlShow(boolean isControlShow) {
        this.isControlShow = isControlShow;
    }

    public void setControllerViewHideShowListener(ControllerViewHideShowListener mControllerViewHideShowHandler) {
        this.mControllerViewHideShowHandler = mControllerViewHideShowHandler;
    }

    public void setFullScreen(boolean isFullScreen) {
        this.isFullScreen = isFullScreen;
    }

    public void setFullScreenHandler(FullScreenHandler mFullScreenHandler) {
        this.mFullScreenHandler = mFullScreenHandler;
    }

    public void setNoWifiCallBack(NoWifiCallBack callBack) {
        this.callBack = callBack;
    }

    public void setOnBufferingUpdate(BufferingUpdateHandler mBufferingUpdateHandler) {
        this.mBufferingUpdateHandler = mBufferingUpdateHandler;
    }

    public void setParentViewId(int parentViewId) {
        this.parentViewId = parentViewId;
    }

    public void setSaveRecordInterface(SaveRecordInterface saveRecordInterface) {
        this.saveRecordInterface = saveRecordInterface;
    }

    public void setSeekTime(String seekTime) {
        // Whole seconds as a decimal string, used as the start of the next recorded segment.
        this.seekTime = seekTime;
    }

    public void setSeekToHandler(SeekToHandler mSeekToHandler) {
        this.mSeekToHandler = mSeekToHandler;
    }

    public void setSetStartTimeListener(SetStartTime setStartTime) {
        this.setStartTime = setStartTime;
    }

    public void setShowNextButton(boolean isShowNextButton) {
        this.isShowNextButton = isShowNextButton;
    }

    public void setTimeInterface(MCTimeInterface timeInterface) {
        this.timeInterface = timeInterface;
    }

    /**
     * 设置标题名称
     *
     * @param title
     */
    public void setTitle(String title) {
        // Ignored before initViews has run.
        if (tv_course_title != null) {
            tv_course_title.setText(title);
        }
    }

    /**
     * 设置视频路径
     *
     * @param path 视频路径
     */
    public void setVideoPath(String path) {
        // Re-enables the play button that onError disables before start().
        mPlayPauseButton.setEnabled(true);
        mSurfaceView.setVideoPath(path);
    }

    /**
     * 显示Controller
     */
    public void showMediaController() {
        // While locked, only the lock button is shown, and a hide is queued after
        // MEDIA_CONTROLLER_TIMEOUT.
        if (!screenIsLock) {
            showMediaController(MEDIA_CONTROLLER_TIMEOUT);
        } else {
            if (mLock_screen != null) {
                mLock_screen.setVisibility(View.VISIBLE);
                mHandler.sendEmptyMessageDelayed(MESSAGE_HIDE_CONTROLLER, MEDIA_CONTROLLER_TIMEOUT);
            }
        }

    }

    public void showMediaController_InOffLine() {
        if (!screenIsLock) {
            showMediaController_InoffLine(MEDIA_CONTROLLER_TIMEOUT);
        } else {
            if (mLock_screen != null) {
                mLock_screen.setVisibility(View.VISIBLE);
                mHandler.sendEmptyMessageDelayed(MESSAGE_HIDE_CONTROLLER, MEDIA_CONTROLLER_TIMEOUT);
            }
        }

    }

    /**
     * Takes the same steps as showMediaController(int).
     */
    public void showMediaController_InoffLine(int timeout) {

        // Does nothing after setControlShow(false).
        if (!isControlShow) {
            return;
        }
        if (mMediaControllerView != null)
            mMediaControllerView.setVisibility(View.VISIBLE);
        if (ll_control_title_view != null) {
            if (fullScreenOrNot())
                ll_control_title_view.setVisibility(View.VISIBLE);
        }
        if (mLock_screen != null) {
            if (fullScreenOrNot())
                mLock_screen.setVisibility(View.VISIBLE);
        }
        setProgress();
        updatePausePlay();

        // start refreshing the progress and hide the controller after the timeout
        mHandler.removeMessages(MESSAGE_HIDE_CONTROLLER);
        mHandler.removeMessages(MESSAGE_SHOW_CONTROLLER);
        mHandler.sendEmptyMessage(MESSAGE_SHOW_CONTROLLER);
        // A timeout of 0 leaves the controls up until something else hides them.
        if (timeout != 0) {
            mHandler.sendEmptyMessageDelayed(MESSAGE_HIDE_CONTROLLER, timeout);
        }
    }

    /**
     * 开始播放视频
     */
    public void start() {
        mProgress.setEnabled(true);
        // Sets isStart so later errors show a toast rather than disabling the controls.
        isStart = true;
        // Offline mode keeps the loading view hidden.
        if (BaseConstants.isInOfflinePip) {
            //离线状态 不显示网速和旋转图片
            mLoadingView.setVisibility(View.GONE);

        } else {
            //在线状态
            mLoadingView.setVisibility(View.VISIBLE);

        }
        mSurfaceView.start();
    }

    /**
     * 停止播放视频
     */
    public void stop() {
        // Clears isStart so a later error disables the controls instead of showing a toast.
        isStart = false;
        mSurfaceView.stopPlayback();
        mBackGroundView.setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.GONE);
    }

    /**
     * 切换全屏/正常模式
     */
    public void toggleFullScreen() {
        // The flag flips first so FullScreenHandler sees the new state, and the control views are
        // restyled after that.
        isFullScreen = !isFullScreen;
        if (mFullScreenHandler != null) {
            mFullScreenHandler.afterToggleFullScreen(this);
        }
        updateControlView(isFullScreen);
    }

    public void updateControlView(boolean isFullScreen) {

        // The level is saved because the new background drawable would start at its own level. It
        // is restored at the end.
        int level = mPlayPauseButton.getBackground().getLevel();

        ViewGroup.LayoutParams layoutParams = mMediaControllerView.getLayoutParams();
        if (isFullScreen) {
            mPlayPauseButton.setBackgroundResource(R.drawable.jalnorio_mediaplayer_play_big_level);
            mFullScreen.setImageResource(R.drawable.restore_new);

            // Full screen uses the larger play drawable, the restore icon and a taller bar, and
            // shows the next button only after setShowNextButton(true).
            layoutParams.height = (int) getActivity().getResources().getDimension(R.dimen.player_60_dp);
            if (isShowNextButton) {
                mPlayNext.setVisibility(View.VISIBLE);
            }
        } else {
            // Leaving full screen hides the title and next button and applies a different fixed
            // system UI visibility value.
            ll_control_title_view.setVisibility(View.GONE);
            mPlayPauseButton.setBackgroundResource(R.drawable.jalnorio_mediaplayer_play_small_level);
            mFullScreen.setImageResource(R.drawable.fullscreen_new);

            layoutParams.height = (int) getActivity().getResources().getDimension(R.dimen.player_50_dp);
            mPlayNext.setVisibility(View.GONE);
            getActivity().getWindow().getDecorView().setSystemUiVisibility(1280);
        }
        mMediaControllerView.setLayoutParams(layoutParams);
        mPlayPauseButton.getBackground().setLevel(level);
    }

    public void updatePausePlay() {
        if (mSurfaceView.isPlaying()) {
            // Level 1 while playing, 0 otherwise. The level-list backgrounds choose their icon by
            // this level.
            mPlayPauseButton.getBackground().setLevel(1);
        } else {
            mPlayPauseButton.getBackground().setLevel(0);
        }
    }

    public void showMediaController(int timeout) {
        if (!isControlShow) {
            return;
        }
        if (mMediaControllerView != null)
            mMediaControllerView.setVisibility(View.VISIBLE);
        if (ll_control_title_view != null) {
            // The title and lock button appear only in landscape.
            if (fullScreenOrNot())
                ll_control_title_view.setVisibility(View.VISIBLE);
        }
        if (mLock_screen != null) {
            if (fullScreenOrNot())
                mLock_screen.setVisibility(View.VISIBLE);
        }
        setProgress();
        updatePausePlay();

        // start refreshing the progress and hide the controller after the timeout
        mHandler.removeMessages(MESSAGE_HIDE_CONTROLLER);
        // Removing before sending keeps at most one refresh loop and one hide timer pending.
        mHandler.removeMessages(MESSAGE_SHOW_CONTROLLER);
        mHandler.sendEmptyMessage(MESSAGE_SHOW_CONTROLLER);
        if (timeout != 0) {
            mHandler.sendEmptyMessageDelayed(MESSAGE_HIDE_CONTROLLER, timeout);
        }
    }

    /**
     * The SaveRecordInterface and MCTimeInterface methods do nothing in this class. The outside
     * objects set through setSaveRecordInterface and setTimeInterface receive the events.
     */
    @Override
    public void progressChanged(SeekBar bar, long maxProgress, boolean fromuser) {

    }

    @Override
    public void trackSeekBar(SeekBar bar, long maxProgress) {

    }

    @Override
    public void afterTrackSeekbar(SeekBar bar, long maxProgress) {

    }

    @Override
    public void getTimeTotal(long time) {
    }

    @Override
    public void getJsonTimeTotal(long time) {

    }

    @Override
    public void getSFPTimeTotal(long time) {

    }

    /**
     * 刷新加载提示
     */
    private static final int MESSAGE_UPDATE_PLAY_POSITION = 0x0001;
    /**
     * 刷新进度
     */
    private static final int MESSAGE_SHOW_CONTROLLER = 0x0002;
    /**
     * 隐藏Controller
     */
    private static final int MESSAGE_HIDE_CONTROLLER = 0x0003;
    /**
     * Static, so shared by all instances. Each MessageHandler writes speed text to it.
     */
    private static TextView mNetwork_speed;        //网络速度
    /**
     * 播放Controller显示时长
     */
    private static final int MEDIA_CONTROLLER_TIMEOUT = 3000;

    /**
     * The refresh loop calls it once a second with the current playback position in milliseconds.
     */
    public interface BufferingUpdateHandler {
        /**
         * 从缓冲执行播放后调用的回调方法
         *
         * @param percent 视频加载百分比
         */
        void afterBufferingUpdate(int percent);
    }

    /**
     * In this class only onHideMediaController is called, from hideControllerAndTile.
     */
    public interface ControllerViewHideShowListener {

        /**
         * 在隐藏Controller时调用的方法
         */
        void onHideMediaController();

        /**
         * 在显示Controller时调用的方法
         */
        void onShowMediaController();

    }

    /**
     * Called after the isFullScreen flag flips and before the control views are restyled.
     */
    public interface FullScreenHandler {
        /**
         * 在切换全屏时调用的方法
         *
         * @param fragment
         */
        void afterToggleFullScreen(JalnorioMediaPlayerMP4FragmentTitle fragment);
    }

    /**
     * prepared comes from the prepared listener, play and pause from the video view's play/pause
     * listener, and complete from the completion listener.
     */
    public interface Mp4PlayComplete {
        /**
         * 播放完成
         */
        void complete(long position, long duration);

        /**
         * 暂停
         */
        void pause();

        /**
         * 播放
         */
        void play();

        /**
         * 视频准备完成
         */
        void prepared();
    }

    public interface NoWifiCallBack {
        /**
         * 网络警告回调,当前不是wifi
         */
        void nowifi();
    }

    /**
     * Called after seeks from the seek bar and from horizontal swipes, with the target in
     * milliseconds.
     */
    public interface SeekToHandler {

        /**
         * Seek到之后的调用
         *
         * @param newposition
         */
        void afterSeekTo(int newposition);
    }

    public interface SetStartTime {
        /**
         * 调用seek方法时设置当前位置
         */
        void setStartTime(String startTime);
    }

    /**
     * Handles touches on the video in three modes: dragging the whole player when isCanDrag is
     * set, swallowing touches when controls are disabled, and tap and swipe control otherwise.
     */
    class TouchGestureListener implements View.OnTouchListener {
        /*
         * 定制手势动作
         */
        private int _xDelta;
        private int _yDelta;
        private int _x;
        private int _y;
        float fStartX;
        /**
         * Playback position in milliseconds at the last single tap, which swipe seeking offsets
         * from.
         */
        long start_pos;
        long new_pos;
        /**
         * These coordinates are stored times 200, so one pixel of horizontal swipe equals 200 ms
         * of seeking.
         */
        float startX;
        float startY;
        float stopX;
        float stopY;
        /**
         * Turns true once a swipe has moved more than 15 px (3000/200) horizontally from the down
         * point, and more horizontally than vertically. It stays true until the next single tap.
         */
        boolean x_scroll_start;

        TouchGestureListener(JalnorioMediaPlayerMP4FragmentTitle ft) {
            fragment = ft;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            float x = event.getX();
            float y = event.getY();


            if (isCanDrag) {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        // The cast assumes the player's root sits in a RelativeLayout.
                        RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) mRootView.getLayoutParams();
                        _x = (int) event.getRawX();
                        _y = (int) event.getRawY();
                        _xDelta = _x - lParams.leftMargin;
                        _yDelta = _y - lParams.topMargin;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The player moves only after the finger has left the down point by more
                        // than 20 px on either axis.
                        if (Math.abs(_x - (int) event.getRawX()) > 20 || Math.abs(_y - (int) event.getRawY()) > 20) {
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRootView.getLayoutParams();
                            layoutParams.leftMargin = (int) event.getRawX() - _xDelta;
                            layoutParams.topMargin = (int) event.getRawY() - _yDelta;
                            layoutParams.rightMargin = 0 - layoutParams.width;
                            layoutParams.bottomMargin = 0 - layoutParams.height;
                            mRootView.setLayoutParams(layoutParams);
                        }
                        break;
                }
                mRootView.invalidate();
                return true;
            } else if (!isControlShow) {
                return true;
            }
            switch (event.getAction()) {


                case MotionEvent.ACTION_DOWN:
                    int index_x = (int) event.getX();
                    int index_y = (int) event.getY();
                    // Both tap handling and swipe deltas start from this point.
                    mLastMotionX = index_x;
                    mLastMotionY = index_y;
                    // 双击切换播放/暂停
                    if (System.currentTimeMillis() - exitTime < 500 && mSurfaceView != null && !screenIsLock) {

                        // A second tap within 500 ms while unlocked reports to NoWifiCallBack,
                        // toggles the play state and shows the controls. exitTime isn't updated,
                        // so a third quick tap is measured from the first.
                        if (callBack != null)
                            callBack.nowifi();
                        if (mSurfaceView.isPlaying()) {
                            mSurfaceView.pause();
                        } else {
                            mSurfaceView.start();
                            VideoConfig.isPause = false;
                        }
                        showMediaController();
                    } else {
                        // A single tap flips controller visibility, and a visible lock button
                        // counts as visible controls.
                        exitTime = System.currentTimeMillis();
                        if (mMediaControllerView != null && mLock_screen != null && mSurfaceView != null) {
                            if ((mMediaControllerView.getVisibility() == View.VISIBLE) || (mLock_screen.getVisibility() == View.VISIBLE)) {
                                hideMediaController();
                            } else {
                                showMediaController();

                            }
                        }
                        // Example: a tap at x = 100 stores 20000.
                        startX = event.getX() * 200;
                        startY = event.getY() * 200;
                        start_pos = mSurfaceView.getCurrentPosition();
                        x_scroll_start = false;
                    }

                    break;
                case MotionEvent.ACTION_MOVE://锁屏的功能
                    // While locked, swipes do nothing.
                    if (screenIsLock) return true;
                    float mMoveX = x - mLastMotionX;
                    float mMoveY = y - mLastMotionY;
                    int orientation = 0; // horizontal - zero; vertical - one;

                    float upDown = Math.abs(mMoveX);
                    float slipHeight = Math.abs(mMoveY);

                    // Example with threshHold 54: moves of 80 x and 60 y choose horizontal, and 30
                    // x and 70 y choose vertical. Moves of 30 x and 30 y return early without
                    // moving the last point, so small moves add up.
                    if (upDown > threshHold && slipHeight > threshHold) {
                        if (upDown < slipHeight) {
                            orientation = 1;
                        } else {
                            orientation = 0;
                        }
                    } else if (upDown < threshHold && slipHeight > threshHold) {
                        orientation = 1;
                    } else if (upDown > threshHold && slipHeight < threshHold) {
                        orientation = 0;
                    } else {
                        return true;
                    }
                    if (orientation == 0) { //adjust playback position
                        isTouchMoving = true;
                        stopX = event.getX() * 200;
                        stopY = event.getY() * 200;
                        if (!x_scroll_start && Math.abs(stopX - startX) >= 3000) {
                            if (Math.abs(stopX - startX) > Math.abs(stopY - startY)) {
                                if (mSurfaceView != null)
                                    x_scroll_start = true;
                            }
                        }
                        if (x_scroll_start) {
                            // Example: starting at 60000 ms, a 50 px swipe to the right gives
                            // 60000 + 10000 = 70000, clamped to 0..duration.
                            new_pos = (long) Math.min(mSurfaceView.getDuration(), Math.max(0, start_pos + stopX - startX));
                            // fStartX holds the previous move's scaled x, so the right or left
                            // preview frame follows the direction of the latest move.
                            if (stopX > fStartX) {
                                if (fl_right != null && mSurfaceView != null) {
                                    fl_right.setVisibility(View.VISIBLE);
                                    fl_left.setVisibility(View.INVISIBLE);
                                    tv_right.setText(stringForTime((int) new_pos) + "/" + stringForTime(mSurfaceView.getDuration()));
                                }
                            } else {
                                if (fl_left != null && mSurfaceView != null) {
                                    fl_left.setVisibility(View.VISIBLE);
                                    fl_right.setVisibility(View.INVISIBLE);
                                    tv_left.setText(stringForTime((int) new_pos) + "/" + stringForTime(mSurfaceView.getDuration()));
                                }
                            }
                            hideMediaController();
                            fStartX = event.getX() * 200;
                        }
                    } else {
                        // For moves of more than 10 px, upward raises and downward lowers the
                        // value. For example, 60 px up gives +0.06.
                        if (Math.abs(mMoveY) > 10.0) {
                            int Half = getActivity().getWindowManager().getDefaultDisplay().getWidth();
                            float percent = -mMoveY * 0.001f;
                            // Half is the display width, so the right half changes volume and the
                            // left half changes brightness.
                            if (x > Half / 2) {
                                changeVolumeSlide(percent);
                            } else {
                                changeBrightnessSlide(percent);
                            }
                        }
                    }
                    // --------------save posit-----------------

                    mLastMotionX = x;
                    mLastMotionY = y;
                    break;
                case MotionEvent.ACTION_UP:
                    // Overlays are cleared and the motion origin reset on every lift.
                    hideAutoImage();
                    mLastMotionX = 0;
                    mLastMotionY = 0;

                    // --------------save seek position-----------------
                    stopX = event.getX() * 200;
                    stopY = event.getY() * 200;
                    // The seek applies only if the swipe began seeking and ends at least 5 px
                    // (1000/200) from the down point. Any bound player and the SeekToHandler
                    // follow.
                    if (x_scroll_start && Math.abs(stopX - startX) >= 1000) {
                        new_pos = (long) Math.min(mSurfaceView.getDuration(), Math.max(0, start_pos + stopX - startX));
                        seekTo((int) new_pos);

                        // for twoscreens
                        if (bindVideo != null) {
                            bindVideo.seekTo((int) new_pos);
                        }

                        if (mSeekToHandler != null) {
                            mSeekToHandler.afterSeekTo((int) new_pos);
                        }
                    }
                    if (fl_left != null || fl_right != null) {
                        fl_left.setVisibility(View.INVISIBLE);
                        fl_right.setVisibility(View.INVISIBLE);
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    }

    /**
     * Runs on the thread that created it in onCreate. It reaches the fragment through a weak
     * reference and skips messages once the fragment is gone.
     */
    private class MessageHandler extends Handler {
        private final WeakReference<JalnorioMediaPlayerMP4FragmentTitle> video_fragment_ref;

        MessageHandler(JalnorioMediaPlayerMP4FragmentTitle fragment) {
            video_fragment_ref = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            long pos;
            JalnorioMediaPlayerMP4FragmentTitle mediaFragment = video_fragment_ref.get();
            if (video_fragment_ref.get() == null)
                return;
            switch (msg.what) {
                // The loading text is refreshed every second while the loading view is visible,
                // and the loop stops otherwise.
                case MESSAGE_UPDATE_PLAY_POSITION:
                    if (mediaFragment.mDownloadSpeed != null) {
                        mediaFragment.mDownloadSpeed.setText("正在加载...");
                    }
                    if (mediaFragment.mDownloadSpeed != null && mediaFragment.mLoadingView != null && mediaFragment.mLoadingView.getVisibility() == View.VISIBLE && mediaFragment.mSurfaceView != null) {
                        sendEmptyMessageDelayed(MESSAGE_UPDATE_PLAY_POSITION, 1000);
                    } else {
                        removeMessages(MESSAGE_UPDATE_PLAY_POSITION);
                    }
                    break;
                case MESSAGE_SHOW_CONTROLLER:
                    pos = mediaFragment.setProgress();
                    // With a BufferingUpdateHandler set, the loop ticks every 1000 ms even while
                    // the controls are hidden.
                    if (!mediaFragment.mDragging && mBufferingUpdateHandler != null) {
                        mBufferingUpdateHandler.afterBufferingUpdate((int) pos);
                        msg = obtainMessage(MESSAGE_SHOW_CONTROLLER);
                        sendMessageDelayed(msg, 1000);
                    } else if (!mediaFragment.mDragging && mediaFragment.mMediaControllerView.getVisibility() == View.VISIBLE) {
                        msg = obtainMessage(MESSAGE_SHOW_CONTROLLER);
                        // Otherwise the loop ticks only while the controls show, timed to the next
                        // whole second. At position 12345 the next tick comes 655 ms later.
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                    }
                    break;
                case MESSAGE_HIDE_CONTROLLER:
                    mediaFragment.hideMediaController();
                    break;
                // The speed text arrives as a String in msg.obj.
                case 101010: // network speed refresh
                    String speed = (String) msg.obj;
                    mNetwork_speed.setText(speed);
                    break;
            }
        }
    }
}

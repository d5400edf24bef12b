/*
 * A Fragment that runs the on-screen controls of a video player: a seek bar that draws played
 * segments, play/pause and full-screen buttons, a title bar, a screen-lock button, and brightness
 * and volume overlays. onCreate creates the MessageHandler, the time formatter, the audio manager
 * and the net-speed timer. onCreateView then inflates the layout and initViews binds the views and
 * listeners, so any method that touches views or posts messages needs both steps done first.
 * Showing the controller posts SHOW_PROGRESS and a delayed FADE_OUT, and FADE_OUT hides it again.
 * Full-screen changes go through toggleFullScreen and are mirrored to a bound second fragment when
 * one is set.
 */
package com.jalnorio.univideoplayerkit.mediaplayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.jalnorio.univideoplayerkit.R;
import com.jalnorio.univideoplayerkit.mediaplayer.model.MediaLineModel;
import com.jalnorio.univideoplayerkit.service.SaveRecordInterface;
import com.jalnorio.univideoplayerkit.utils.NetSpeed;
import com.jalnorio.univideoplayerkit.utils.NetSpeedTimer;
import com.jalnorio.univideoplayerkit.widget.VerticalProgressBar;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.manager.ScreenManager;

import java.lang.ref.WeakReference;
import java.util.Formatter;
import java.util.Locale;

public class JalnorioMeidaPlayerAliFragment extends Fragment implements OnClickListener, MCTimeInterface, SaveRecordInterface {
    /**
     * Static, so one lock state is shared by every instance; while it is true, showMediaController
     * only reveals the lock button and never the controller.
     */
    private static boolean screenIsLock = false;
    SaveRecordInterface saveRecordInterface;
    public NoWifiCallBack callBack;
    MCTimeInterface timeInterface;
    public SetStartTime setStartTime;
    private View mBackGroundView = null;
    /**
     * A second fragment that receives the same seekTo and toggleFullScreen calls as this one, so
     * the two stay in step.
     */
    private JalnorioMeidaPlayerAliFragment bindVideo;
    private ProgressBar mProgress;
    private TextView mEndTime;
    private TextView mNetworkInfo;
    private TextView mDownloadSpeed;
    private LinearLayout mLock_screen;

    private ImageView mIvLock_screen;
    private ImageButton mPlayPauseButton;
    private ImageButton mFullScreen, mPlayNext;
    private View mMediaControllerView;
    private TextView mCurrentTime, tv_course_title;
    private FrameLayout mRootView;

    private SurfaceView mSurfaceView;

    private View mLoadingView;
    private ImageView iv_back_new, iv_vol_min, iv_vol_change, iv_vol_max;
    private AudioManager mAudioManager;

    private BufferingUpdateHandler mBufferingUpdateHandler;
    private FullScreenHandler mFullScreenHandler;
    private ControllerViewHideShowListener mControllerViewHideShowHandler;
    private SeekToHandler mSeekToHandler;
    /**
     * Gate for showMediaController(int); when false, that method returns before making anything
     * visible.
     */
    private boolean isControlShow = true;
    private boolean mPlayWhenReady = true;
    private boolean mOnlyUseWifi = true;
    private boolean isFullScreen;
    private boolean isShowNextButton = false;
    private boolean isTouchMoving;
    private static final String CLEAR_URL = "CLEAR_URL";

    /**
     * Seek point in whole seconds, kept as a decimal string; onProgressChanged parses it with
     * Long.parseLong, so a non-numeric value throws NumberFormatException there.
     */
    private String seekTime;

    Mp4PlayComplete complete;
    private FrameLayout light_frame, vol_frame;
    private ProgressBar vol_pb, light_pb;
    // 该视频播放器发标题
    public static String title;
    private VerticalProgressBar verProgress;
    private TextView tv_left, tv_right;
    private View ll_control_title_view;
    private boolean isCanDrag = false;
    private FrameLayout fl_left, fl_right;
    /**
     * Holds drawRecordList, a list of MediaLineModel segments; update() is called after each
     * change so the new segments are drawn.
     */
    private AnnProgress progressPaint;
    private boolean isStart = false;
    /**
     * -1 until changeVolumeSlide first reads the stream volume.
     */
    private int current_volume = -1;
    private float current_brightness = -1;
    /**
     * Volume change in steps that has built up but is not yet applied; changeVolumeSlide applies
     * it once it passes one step, then resets it to 0.
     */
    private float volume_changed = 0;

    /**
     * Read from STREAM_MUSIC in onCreate; changeVolumeSlide uses it both to scale slide fractions
     * into steps and as the upper clamp.
     */
    private int mMaxVolume;
    private String THE_TAG = "com.jalnorio.wtyvideoplayerkit.fragment.MediaAndWebFragment";
    private int parentViewId;
    private int threshHold = 54;

    private NetSpeedTimer mNetSpeedTimer;
    /**
     * Created in onCreate; every method that posts or removes messages relies on that having run.
     */
    private MessageHandler mHandler;

    private float mLastMotionX;
    private float mLastMotionY;

    /**
     * Static, so the 500 ms double-click window spans all instances.
     */
    private static long lastClickTime;

    /**
     * Static, so each call to initViews overwrites it with the view from the most recently
     * initialised fragment.
     */
    private static TextView mNetwork_speed;

    private boolean mDragging;
    /**
     * Message codes handled by MessageHandler.handleMessage.
     */
    private static final int SHOW_PROGRESS = 2;

    private StringBuilder mFormatBuilder;

    /**
     * Writes into mFormatBuilder; stringForTime clears the builder before each format so the
     * results do not pile up.
     */
    private Formatter mFormatter;
    private static final int FADE_OUT = 3;

    private static final int UPDATE_NETSPEED = 1;

    private long exitTime = 0;

    /**
     * Returns true when called again within 500 ms of the last accepted click. lastClickTime only
     * moves when the call returns false, so clicks at 1000, 1300 and 1600 ms give false, true,
     * false: 1300 is 300 ms after 1000, and 1600 is 600 ms after 1000. A second call in the same
     * millisecond gives a difference of 0 and returns false.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * Attached in initViews only when the progress view is a SeekBar; initViews sets the bar's
     * range to 0..1000.
     */
    private OnSeekBarChangeListener mSeekListener = new OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            // Showing the controller restarts its hide timer. Setting mDragging and removing
            // SHOW_PROGRESS stops the periodic refresh from overwriting the time text while the
            // thumb moves.
            showMediaController();
            mDragging = true;
            mHandler.removeMessages(SHOW_PROGRESS);
            SaveRecordInterface saveRecordInterfac = saveRecordInterface;

        }

        @Override
        public void onProgressChanged(SeekBar bar, int
                progress, boolean fromuser) {


            Log.e("onProgressChangded", "(onProgressChanged:115)-->>" + bar.getWidth());
            // The bar's current width is passed on every change so progressPaint draws its
            // segments to the bar's length in either orientation.
            if (fullScreenOrNot()) {
                progressPaint.setBarWidth(bar.getWidth());
            } else {
                progressPaint.setBarWidth(bar.getWidth());
            }
            long newposition = 0 * progress / 1000;
            Log.e("MP4player", "移动中进度" + newposition);
            MediaLineModel model = new MediaLineModel();
            // Moves made by the user only re-show the controller. A programmatic change while a
            // seek point is pending records a segment that starts at seekTime in milliseconds, so
            // "12" gives startIndex 12000. A zero position records nothing and resets seekTime to
            // "0".
            if (fromuser) {
                showMediaController();
            } else if (seekTime != null && !isTouchMoving) {
                model.startIndex = Long.parseLong(seekTime) * 1000;
                model.endIndex = newposition;
                model.duration = 0;
                if (newposition != 0)
                    progressPaint.drawRecordList.add(model);
                else {
                    seekTime = "0";
                }
                progressPaint.update();
            }
            JalnorioMeidaPlayerAliFragment aliPlayerFragment = JalnorioMeidaPlayerAliFragment.this;
            SaveRecordInterface saveRecordInterfac = saveRecordInterface;

            // Null-checked because initViews leaves the field null when the layout has no such
            // view.
            if (mCurrentTime != null)
                mCurrentTime.setText(stringForTime((int) newposition));
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            // Clearing the flag lets setProgress and a later SHOW_PROGRESS update the time text
            // again.
            mDragging = false;
            long newposition = 0 * bar.getProgress() / 1000;
            Log.e("MP4player", "移动完成进度" + newposition);
            // Seeks this fragment, tells the optional SeekToHandler, then applies the same
            // position to the bound fragment.
            seekTo((int) newposition);
            if (mSeekToHandler != null) {
                mSeekToHandler.afterSeekTo(((int) newposition));
            }
            if (bindVideo != null) {
                bindVideo.seekTo((int) newposition);
            }

            if (fl_left != null || fl_right != null) {
                fl_left.setVisibility(View.GONE);
                fl_right.setVisibility(View.GONE);
            }
            JalnorioMeidaPlayerAliFragment aliPlayerFragment = JalnorioMeidaPlayerAliFragment.this;
            SaveRecordInterface saveRecordInterfac = saveRecordInterface;

            // Integer division keeps whole seconds, so 65400 ms is stored as "65".
            JalnorioMeidaPlayerAliFragment.this.seekTime = String.valueOf(newposition / 1000);

            // A zero-length segment that marks where the seek landed.
            progressPaint.drawRecordList.add(new MediaLineModel(newposition, newposition, 0));
            progressPaint.update();

        }
    };

    /**
     * Looks the fragment up through a weak reference on every message and does nothing once it has
     * been cleared.
     */
    private class MessageHandler extends Handler {

        private final WeakReference<JalnorioMeidaPlayerAliFragment> video_fragment_ref;

        MessageHandler(JalnorioMeidaPlayerAliFragment vf) {
            this.video_fragment_ref = new WeakReference<JalnorioMeidaPlayerAliFragment>(vf);
        }

        @Override
        public void handleMessage(Message msg) {
            JalnorioMeidaPlayerAliFragment vf = video_fragment_ref.get();
            if (video_fragment_ref.get() == null) {
                return;
            }

            switch (msg.what) {
                // Sets the loading text, then posts itself again one second later for as long as
                // the loading view is visible and a surface view exists; otherwise it removes any
                // pending copies, which ends the loop.
                case UPDATE_NETSPEED: {
                    if (vf.mDownloadSpeed != null) {

                        vf.mDownloadSpeed.setText("正在加载...");
                    }

                    if ((vf.mDownloadSpeed != null) && (vf.mLoadingView != null) && (vf.mLoadingView.getVisibility() == View.VISIBLE)
                            && (vf.mSurfaceView != null)) {
                        sendEmptyMessageDelayed(UPDATE_NETSPEED, 1000);
                    } else {
                        removeMessages(UPDATE_NETSPEED);
                    }
                    break;
                }
                // Sent with a delay by showMediaController and by the lock button; hides the
                // controller when it arrives.
                case FADE_OUT:
                    vf.hideMediaController();
                    break;
                // With a BufferingUpdateHandler set, reports the position and repeats every 1000
                // ms. Without one, it repeats only while the controller is visible, timed to the
                // next whole second: position 2300 gives a 700 ms delay. While dragging, neither
                // branch reposts, so the chain stops.
                case SHOW_PROGRESS:
                    long pos = vf.setProgress();
                    if (!vf.mDragging && mBufferingUpdateHandler != null) {
                        mBufferingUpdateHandler.afterBufferingUpdate((int) pos);
                        msg = obtainMessage(SHOW_PROGRESS);
                        sendMessageDelayed(msg, 1000);
                    } else if (!vf.mDragging && vf.mMediaControllerView.getVisibility() == View.VISIBLE) {
                        msg = obtainMessage(SHOW_PROGRESS);
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                    }
                    break;

                case 101010:
                    String speed = (String) msg.obj;

                default:
                    break;
            } // switch msg (control listen)
        } // fun handleMessage
    } // inner class MessageHandler

    /**
     * Stored in callBack by setNoWifiCallBack.
     */
    interface NoWifiCallBack {
        public void nowifi();
    }

    /**
     * Listener set through setCompleteListener and kept in the complete field.
     */
    public interface Mp4PlayComplete {
        public void complete(long position, long duration);

        public void pause();

        public void play();

        public void prepared();
    }


    public boolean isPlaying() {
        return false;
    }

    public void resume() {

    }

    public void setNoWifiCallBack(NoWifiCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Reads the orientation of the shared main activity rather than the isFullScreen flag, so the
     * two can differ until a requested rotation has been applied.
     */
    public boolean fullScreenOrNot() {
        return BaseConstants.mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    private void onPrepared() {

    }

    /*--------------------------OnBufferingUpdateListener------------------*/
    public interface BufferingUpdateHandler {
        public void afterBufferingUpdate(int percent);
    }

    public ProgressBar getProgressBar() {
        return mProgress;
    }

    public ImageButton getPlayNext() {
        return mPlayNext;
    }

    /**
     * 拖动进度条改变后回调的标识.
     */
    public interface SeekToHandler {
        public void afterSeekTo(int n);
    }

    /**
     * Listener kept in setStartTime through setSetStartTimeListener.
     */
    public interface SetStartTime {
        public void setStartTime(String n);
    }

    public void setSetStartTimeListener(SetStartTime setStartTime) {
        this.setStartTime = setStartTime;
    }

    /**
     * is auto start when prepare complete.
     *
     * @return boolean
     */
    public boolean isAutoStart() {
        return mPlayWhenReady;
    }

    public boolean isOnlyUseWifi() {
        return mOnlyUseWifi;
    }

    public boolean isFullScreen() {
        return isFullScreen;
    }

    public boolean isControlShow() {
        return isControlShow;
    }

    public void setAutoStart(boolean auto) {
        this.mPlayWhenReady = auto;
    }

    /**
     * Enables seeking and shows the loading view; it needs onCreateView to have bound mProgress
     * and mLoadingView.
     */
    public void start() {
        mProgress.setEnabled(true);
        isStart = true;
        mLoadingView.setVisibility(View.VISIBLE);
    }

    public JalnorioMeidaPlayerAliFragment getBindVideo() {
        return bindVideo;
    }

    public void setFullScreen(boolean isFull) {
        this.isFullScreen = isFull;
    }

    public void setShowNextButton(boolean isShowNextButton) {
        this.isShowNextButton = isShowNextButton;
    }

    public void setControlShow(boolean isShow) {
        isControlShow = isShow;
    }

    public void setCompleteListener(Mp4PlayComplete complete) {
        this.complete = complete;
    }

    public void setTitle(String title) {
        if (tv_course_title != null) {
            tv_course_title.setText(title);
        }
    }

    public void setCanDrag(boolean isCanDrag) {
        this.isCanDrag = isCanDrag;
    }

    public boolean isCanDrag() {
        return isCanDrag;
    }

    /**
     * Shows the background cover over the video area and hides the loading view; it needs the
     * views to be bound.
     */
    public void stop() {
        this.isStart = false;
        mBackGroundView.setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.GONE);
    }

    public void pause() {
        mLoadingView.setVisibility(View.GONE);
    }

    public void updatePausePlay() {

    }

    public int getTimeTotal() {
        return 0;
    }

    @Override
    public void getTimeTotal(long seconds) {

    }

    @Override
    public void getSFPTimeTotal(long seconds) {

    }

    @Override
    public void getJsonTimeTotal(long seconds) {

    }

    @Override
    public void trackSeekBar(SeekBar seekBar, long progress) {

    }

    @Override
    public void afterTrackSeekbar(SeekBar seekBar, long progress) {

    }

    @Override
    public void progressChanged(SeekBar seekBar, long progress, boolean fromUser) {

    }

    public int getCurrentPosition() {
        return 0;
    }

    public void seekTo(int pos) {
    }

    /**
     * Posts to the view's queue so the bitmap is set on the UI thread from any caller. The cast
     * requires the layout's backgroundView to be an ImageView.
     */
    public void setBackGroup(final Bitmap bm) {

        mBackGroundView.post(new Runnable() {
            @Override
            public void run() {
                ((ImageView) mBackGroundView).setImageBitmap(bm);
            }
        });
    }

    /**
     * Hides every volume and brightness overlay that the slide methods make visible.
     */
    public void hideAutoImage() {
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
     * 滑动改变亮度
     */
    public void changeBrightnessSlide(float percent) {
        // percent is a change added to the window's current brightness. A value of -1, which means
        // the system default, is treated as 0.5. The result is clamped to 0.01..1: 0.5 plus 0.2
        // gives 0.7 and a bar at 70, while 0.5 plus 0.6 is capped at 1.0 and a bar at 100.
        Activity activity = getActivity();
        current_brightness = activity.getWindow().getAttributes().screenBrightness;
        if (current_brightness == -1) {
            current_brightness = 0.5f;
        }
        WindowManager.LayoutParams lpa = activity.getWindow().getAttributes();
        lpa.screenBrightness = current_brightness + percent;
        // Computed before clamping; only the in-range branch uses it.
        int progress = (int) (lpa.screenBrightness * 100);
        light_frame.setVisibility(View.VISIBLE);
        light_pb.setVisibility(View.VISIBLE);
        if (lpa.screenBrightness > 1.0f) {
            lpa.screenBrightness = 1.0f;
            light_pb.setProgress(100);
        } else if (lpa.screenBrightness < 0.01f) {
            lpa.screenBrightness = 0.01f;
            light_pb.setProgress(1);
        } else {
            light_pb.setMax(100);
            light_pb.setProgress(progress);
        }
        // The new brightness applies to this activity's window, not to the system setting.
        activity.getWindow().setAttributes(lpa);
    }

    /**
     * 滑动改变音量，累计变化超过一格才真正调整
     */
    public void changeVolumeSlide(float percent) {
        // percent is a fraction of the full range and builds up in volume_changed until it passes
        // one step. With mMaxVolume 15, a slide of 0.05 adds 0.75 steps and nothing happens; a
        // second 0.05 makes 1.5, so the volume is set to the current level plus 1, because the
        // cast truncates.
        current_volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        volume_changed += percent * mMaxVolume;
        // Bar percentage from the unrounded total, clamped to 0..100.
        int progress = (int) ((current_volume + volume_changed) * 100 / mMaxVolume);
        if (progress > 100) {
            progress = 100;
        } else if (progress < 0) {
            progress = 0;
        }
        if (Math.abs(volume_changed) > 1) {
            int index = (int) volume_changed + current_volume;
            vol_frame.setVisibility(View.VISIBLE);
            vol_pb.setVisibility(View.VISIBLE);
            if (index > mMaxVolume) {
                vol_pb.setProgress(100);
                index = mMaxVolume;
            } else if (index < 0) {
                vol_pb.setProgress(1);
                index = 0;
            } else {
                vol_pb.setProgress(progress);
            }
            // Flags 0 means the system volume panel is not shown; resetting the total afterwards
            // drops any fraction left over.
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
            volume_changed = 0;
        }
    }

    public void setOnBufferingUpdate(BufferingUpdateHandler handler) {
        mBufferingUpdateHandler = handler;
    }

    /*-------------------------------------------*/
    public interface FullScreenHandler {
        public void afterToggleFullScreen(JalnorioMeidaPlayerAliFragment mv);
    }

    public void setFullScreenHandler(FullScreenHandler handler) {
        mFullScreenHandler = handler;
    }
    /*-------------------------------------------*/

    public interface ControllerViewHideShowListener {
        public void onShowMediaController();

        public void onHideMediaController();
    }

    public void setControllerViewHideShowListener(ControllerViewHideShowListener
                                                          l) {
        mControllerViewHideShowHandler = l;
    }
    /*-------------------------------------------*/

    public void setSeekToHandler(SeekToHandler handler) {
        mSeekToHandler = handler;
    }

    public void setTimeInterface(MCTimeInterface timeInterface) {
        this.timeInterface = timeInterface;
    }

    public void setParentViewId(int id) {
        this.parentViewId = id;
    }

    public int getParentViewId() {
        return parentViewId;
    }

    public void setBindVideo(JalnorioMeidaPlayerAliFragment baseVideo) {
        this.bindVideo = baseVideo;
    }

    public void setSaveRecordInterface(SaveRecordInterface saveRecordInterface) {
        this.saveRecordInterface = saveRecordInterface;
    }

    public void setSeekTime(String seekTime) {
        this.seekTime = seekTime;
    }

    /**
     * Flips the flag, notifies the optional handler with the new state, then restyles the
     * controls. It does not change orientation; the callers request that.
     */
    public void toggleFullScreen() {
        isFullScreen = !isFullScreen;
        if (mFullScreenHandler != null) {
            mFullScreenHandler.afterToggleFullScreen(this);
        }
        updateControlView(isFullScreen);

    }

    /**
     * Full screen uses the big play/pause drawable, the restore icon, a 60dp bar and, when
     * enabled, the next button. Otherwise it uses the small drawable, the full-screen icon and a
     * 50dp bar, hides the title, and resets system UI to layout-stable full-screen, which clears
     * the hide-navigation flags set by hideMediaController.
     */
    public void updateControlView(boolean isFullScreen) {
        // The level is saved before the background is replaced so the same play or pause state is
        // restored on the new drawable.
        int level = mPlayPauseButton.getBackground().getLevel();
        ViewGroup.LayoutParams layoutParams = mMediaControllerView.getLayoutParams();
        if (isFullScreen) {
            mPlayPauseButton.setBackgroundResource(com.jalnorio.univideoplayerkit.R.drawable.jalnorio_mediaplayer_play_big_level);
            mFullScreen.setImageResource(com.jalnorio.univideoplayerkit.R.drawable.restore_new);
            layoutParams.height = (int) (getActivity().getResources().getDimension(com.jalnorio.univideoplayerkit.R.dimen.player_60_dp));
            if (isShowNextButton) {
                mPlayNext.setVisibility(View.VISIBLE);
            }
        } else {
            ll_control_title_view.setVisibility(View.GONE);
            mPlayPauseButton.setBackgroundResource(com.jalnorio.univideoplayerkit.R.drawable.jalnorio_mediaplayer_play_small_level);
            mFullScreen.setImageResource(com.jalnorio.univideoplayerkit.R.drawable.fullscreen_new);
            layoutParams.height = (int) (getActivity().getResources().getDimension(com.jalnorio.univideoplayerkit.R.dimen.player_50_dp));
            mPlayNext.setVisibility(View.GONE);
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        mMediaControllerView.setLayoutParams(layoutParams);
        mPlayPauseButton.getBackground().setLevel(level); // 更换背景后恢复原来的 level
    }

    // 拉出全屏
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void onClick(View v) {
        // Only the back button is handled. In full screen it forces portrait and toggles both this
        // fragment and the bound one; otherwise it delegates to ScreenManager.pullScreen.
        if (v.getId() == com.jalnorio.univideoplayerkit.R.id.back_to) {
            if (isFullScreen) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                if (bindVideo != null) bindVideo.toggleFullScreen();
                toggleFullScreen();
            } else {
                ScreenManager.pullScreen();
            }
        }
    }

    /*-------------------------------------------*/
    @SuppressLint("WrongViewCast")
    public void initViews() {
        // Must run after mRootView has been inflated. The lock-screen listener below is attached
        // without a null check, so the layout must contain lock_screen.
        if (mRootView == null) return;

        mSurfaceView = (SurfaceView) mRootView.findViewById(com.jalnorio.univideoplayerkit.R.id.surfaceView);

        mNetwork_speed = (TextView) mRootView.findViewById(com.jalnorio.univideoplayerkit.R.id.tv_network_speed);
        mLock_screen = (LinearLayout) mRootView.findViewById(com.jalnorio.univideoplayerkit.R.id.lock_screen);
        mIvLock_screen = (ImageView) mRootView.findViewById(com.jalnorio.univideoplayerkit.R.id.iv_lock_screen);
        mLoadingView = mRootView.findViewById(com.jalnorio.univideoplayerkit.R.id.loadingView);
        mDownloadSpeed = (TextView) mRootView.findViewById(com.jalnorio.univideoplayerkit.R.id.download_speed);
        mNetworkInfo = (TextView) mRootView.findViewById(com.jalnorio.univideoplayerkit.R.id.network_info);
        mBackGroundView = mRootView.findViewById(com.jalnorio.univideoplayerkit.R.id.backgroundView);
        mMediaControllerView = mRootView.findViewById(com.jalnorio.univideoplayerkit.R.id.mediacontroller);
        mEndTime = (TextView) mRootView.findViewById(com.jalnorio.univideoplayerkit.R.id.mediacontroller_time_total);
        mCurrentTime = (TextView) mRootView.findViewById(com.jalnorio.univideoplayerkit.R.id.mediacontroller_time_current);
        mPlayPauseButton = (ImageButton) mRootView.findViewById(com.jalnorio.univideoplayerkit.R.id.mediacontroller_play_pause);
        mProgress = (ProgressBar) mRootView.findViewById(com.jalnorio.univideoplayerkit.R.id.mediacontroller_seekbar);

        mFullScreen = (ImageButton) mRootView.findViewById(com.jalnorio.univideoplayerkit.R.id.mediacontroller_fullscreen);
        mPlayNext = (ImageButton) mRootView.findViewById(com.jalnorio.univideoplayerkit.R.id.mediacontroller_play_next);
        ll_control_title_view = mRootView.findViewById(com.jalnorio.univideoplayerkit.R.id.title_controll_view);
        iv_back_new = (ImageView) mRootView.findViewById(com.jalnorio.univideoplayerkit.R.id.back_to);
        iv_back_new.setOnClickListener(this);
        tv_course_title = (TextView) mRootView.findViewById(com.jalnorio.univideoplayerkit.R.id.course_title);
        fl_left = (FrameLayout) mRootView.findViewById(com.jalnorio.univideoplayerkit.R.id.left_frame);
        fl_right = (FrameLayout) mRootView.findViewById(com.jalnorio.univideoplayerkit.R.id.right_frame);
        light_frame = (FrameLayout) mRootView.findViewById(com.jalnorio.univideoplayerkit.R.id.light_frame);
        tv_left = (TextView) mRootView.findViewById(com.jalnorio.univideoplayerkit.R.id.left_tv);
        tv_right = (TextView) mRootView.findViewById(com.jalnorio.univideoplayerkit.R.id.right_tv);
        progressPaint = (AnnProgress) mRootView.findViewById(com.jalnorio.univideoplayerkit.R.id.progress);

        light_pb = (ProgressBar) mRootView.findViewById(com.jalnorio.univideoplayerkit.R.id.light_pb);
        vol_frame = (FrameLayout) mRootView.findViewById(com.jalnorio.univideoplayerkit.R.id.vol_frame);
        vol_pb = (ProgressBar) mRootView.findViewById(com.jalnorio.univideoplayerkit.R.id.vol_pb);

        verProgress = (VerticalProgressBar) mRootView.findViewById(com.jalnorio.univideoplayerkit.R.id.ver_progress);   // 改变声音、亮度图片
        iv_vol_min = (ImageView) mRootView.findViewById(com.jalnorio.univideoplayerkit.R.id.no_audio);
        iv_vol_change = (ImageView) mRootView.findViewById(com.jalnorio.univideoplayerkit.R.id.change_audio);
        iv_vol_max = (ImageView) mRootView.findViewById(com.jalnorio.univideoplayerkit.R.id.max_audio);

        if (mMediaControllerView != null) {
            // Returning true consumes the touch, so taps on the bar only restart the controller's
            // 3-second hide timer.
            mMediaControllerView.setOnTouchListener(new OnTouchListener() {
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
                    showMediaController();
                }
            });
        }
        if (mProgress != null) {
            if (mProgress instanceof SeekBar) {
                SeekBar seeker = (SeekBar) mProgress;
                seeker.setOnSeekBarChangeListener(mSeekListener);
            }
            // With a maximum of 1000, progress values are per-mille of the length.
            mProgress.setMax(1000);
        }

        if (mFullScreen != null) {
            mFullScreen.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Requests the opposite orientation on the shared main activity, toggles the
                    // bound fragment and this one, then hides the controller.
                    if (isFullScreen) {
                        BaseConstants.mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    } else {
                        BaseConstants.mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                    if (bindVideo != null) bindVideo.toggleFullScreen();
                    toggleFullScreen();
                    hideMediaController();
                }
            });
        }
        mLock_screen.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unlocking switches the icon and shows the controller. Locking hides the
                // controller and title and schedules FADE_OUT after 3 s, which then hides the lock
                // button too.
                if (screenIsLock) {
                    screenIsLock = !screenIsLock;
                    mIvLock_screen.setImageDrawable(getResources().getDrawable(com.jalnorio.univideoplayerkit.R.drawable.player_unlock));
                    showMediaController();// 点击显示控制面板
                } else {
                    screenIsLock = !screenIsLock;
                    mIvLock_screen.setImageDrawable(getResources().getDrawable(com.jalnorio.univideoplayerkit.R.drawable.player_lock));
                    hideControllerAndTile();// 隐藏所有控制面板
                    mHandler.sendEmptyMessageDelayed(FADE_OUT, 3000);// 可操作面板只显示三秒，然后消失
                }
            }
        });
        // The controller starts hidden until the first tap or call to show it.
        hideMediaController();
    }

    /**
     * show controller, will auto hidden.
     */
    public void showMediaController() {
        // Unlocked, the full controller shows for 3 s. Locked, only the lock button appears, and a
        // FADE_OUT 3 s later hides it.
        if (!screenIsLock) {
            showMediaController(3000);
            return;
        }
        if (mLock_screen != null) {
            mLock_screen.setVisibility(View.VISIBLE);
            mHandler.sendEmptyMessageDelayed(FADE_OUT, 3000);
        }


    }

    /**
     * hide controller.
     */
    public void hideMediaController() {
        // The controller becomes INVISIBLE, which keeps its space, while the title becomes GONE.
        // In full screen the window enters sticky immersive mode, hiding the status and navigation
        // bars. The activity check covers a FADE_OUT that arrives after the fragment has detached.
        if (mMediaControllerView != null) {
            mMediaControllerView.setVisibility(View.INVISIBLE);
        }
        if (ll_control_title_view != null) {
            ll_control_title_view.setVisibility(View.GONE);
        }
        if (mLock_screen != null) {
            mLock_screen.setVisibility(View.INVISIBLE);
        }
        Activity activity = getActivity();
        if (isFullScreen() && activity != null) {
            activity.getWindow().getDecorView().setSystemUiVisibility(android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | android.view.View.SYSTEM_UI_FLAG_FULLSCREEN
                    | android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * Each view fires onHideMediaController only if it actually changed to GONE, so one call can
     * notify the listener zero, one or two times.
     */
    public void hideControllerAndTile() {
        if (mMediaControllerView != null) {
            if (mMediaControllerView.getVisibility() != View.GONE) {
                mMediaControllerView.setVisibility(View.GONE);
                if (mControllerViewHideShowHandler != null) {
                    mControllerViewHideShowHandler.onHideMediaController();
                }
            }
        }
        if (ll_control_title_view != null) {
            if (ll_control_title_view.getVisibility() != View.GONE) {
                ll_control_title_view.setVisibility(View.GONE);
                if (mControllerViewHideShowHandler != null) {
                    mControllerViewHideShowHandler.onHideMediaController();
                }
            }
        }
    }

    /**
     * A timeout of 0 keeps the controller up until something hides it. Any pending FADE_OUT is
     * removed first, so the countdown restarts from this call. The lock icon is shown only in
     * landscape, and SHOW_PROGRESS is sent at once to start the refresh loop.
     */
    public void showMediaController(int timeout) {
        if (!isControlShow) return;
        if (mMediaControllerView != null) {
            mMediaControllerView.setVisibility(View.VISIBLE);
        }
        if (ll_control_title_view != null) {
            ll_control_title_view.setVisibility(View.VISIBLE);
        }
        if (mLock_screen != null && fullScreenOrNot()) {     // 全屏后，显示锁屏图标
            mLock_screen.setVisibility(View.VISIBLE);
        }
        setProgress();

        updatePausePlay();

        mHandler.removeMessages(FADE_OUT);
        mHandler.sendEmptyMessage(SHOW_PROGRESS);
        if (timeout != 0) {
            mHandler.sendEmptyMessageDelayed(FADE_OUT, timeout);
        }

    }

    /**
     * Skips the text update while dragging or when no surface view is bound. SHOW_PROGRESS uses
     * the returned value for its report and its delay.
     */
    private long setProgress() {

        if (mSurfaceView != null && !mDragging) {
            if (mEndTime != null) {
                mEndTime.setVisibility(View.VISIBLE);
            }
            mEndTime.setText(stringForTime(0));

            if (mCurrentTime != null) mCurrentTime.setText(stringForTime(0));
        }

        return 0;
    }

    /**
     * Hours are not wrapped: 3725000 ms is 3725 s, which gives "01:02:05".
     */
    private String stringForTime(long timeMs) {
        int totalSeconds = (int) timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        mFormatBuilder.setLength(0);
        return mFormatter.format("%02d:%02d:%02d", hours, minutes, seconds).toString();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler must exist before the NetSpeedTimer below, which is given it.
        mHandler = new MessageHandler(this);
        // 时间计算
        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        // 声音调节
        mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // 获取系统最大音量
        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");

        // 第一个参数表示延时时间，第二个是每次获取流量信息的间隔。见名知意
        mNetSpeedTimer = new NetSpeedTimer(getActivity(), new NetSpeed(), mHandler).setDelayTime(1000).setPeriodTime(2000);
        // The timer keeps running until release() stops it.
        mNetSpeedTimer.startSpeedTimer();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container; the root must be a FrameLayout, and
        // initViews needs mRootView to be set first.
        mRootView = (FrameLayout) inflater.inflate(com.jalnorio.univideoplayerkit.R.layout.ali_player, container, false);
        initViews();
        return mRootView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (fullScreenOrNot()) {
            ll_control_title_view.setVisibility(View.INVISIBLE);
        } else {
            ll_control_title_view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Only enables the play/pause button; the url is not read.
     */
    public void setVideoPath(String url) {
        this.mPlayPauseButton.setEnabled(true);
    }

    /**
     * Cancels pending progress and fade messages and stops the net-speed timer; UPDATE_NETSPEED
     * messages are left as they are.
     */
    public void release() {
        mHandler.removeMessages(SHOW_PROGRESS);
        mHandler.removeMessages(FADE_OUT);
        if (mNetSpeedTimer != null) {
            mNetSpeedTimer.stopSpeedTimer();
        }
    }


}

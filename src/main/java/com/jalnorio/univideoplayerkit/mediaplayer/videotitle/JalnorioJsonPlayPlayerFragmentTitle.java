/*
 * Plays one skippable clip inside a fragment. A player is created in onCreate and released in
 * onDestroy, drawn on a SurfaceView scaled to fit, and paired with a per-second countdown plus
 * play, mute and skip controls. onPlaybackStateChange turns player states into UI updates and
 * JsonPlayComplete calls, and a Timer also reports completion once the remaining time reaches
 * zero. A Handler that holds the fragment weakly runs delayed work such as progress ticks,
 * buffering text and auto-hiding. Surface gestures seek or change volume and brightness, while
 * BaseConstants holds shared state such as the furthest-played position and the picture-in-picture
 * flag.
 */
package com.jalnorio.univideoplayerkit.mediaplayer.videotitle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.jalnorio.download.DownloadState;
import com.jalnorio.mediaplayer.JalnorioMediaPlayer;
import com.jalnorio.mediaplayer.JalnorioSegDownloadTaskRunner;
import com.jalnorio.univideoplayerkit.R;
import com.jalnorio.univideoplayerkit.mediaplayer.AnnProgress;
import com.jalnorio.univideoplayerkit.mediaplayer.BigVideoPlayView;
import com.jalnorio.univideoplayerkit.mediaplayer.MCTimeInterface;
import com.jalnorio.univideoplayerkit.mediaplayer.OrientationHelper;
import com.jalnorio.univideoplayerkit.mediaplayer.model.MediaLineModel;
import com.jalnorio.univideoplayerkit.quantity.Quantity;
import com.jalnorio.univideoplayerkit.service.SaveRecordInterface;
import com.jalnorio.univideoplayerkit.utils.LogUtil;
import com.jalnorio.univideoplayerkit.utils.NetSpeed;
import com.jalnorio.univideoplayerkit.utils.NetSpeedTimer;
import com.jalnorio.univideoplayerkit.utils.NoFastClickUtils;
import com.jalnorio.univideoplayerkit.utils.Tools;
import com.jalnorio.univideoplayerkit.widget.AnimationWindow;
import com.jalnorio.univideoplayerkit.widget.StrokeTextView;
import com.jalnorio.univideoplayerkit.widget.VerticalProgressBar;
import com.jalnorio.univideoplayerkit.window.floatwindow.PIPWindowManager;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.manager.ScreenManager;
import com.jalnorio.webkit.baselib.utils.BaseTools;
import com.jalnorio.webkit.baselib.utils.ContextUtils;
import com.jalnorio.webkit.baselib.utils.CustomToast;
import com.jalnorio.webkit.baselib.utils.DisplayUtils;
import com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Player fragment for the video title (head/tail) clip. It owns the JalnorioMediaPlayer created in
 * onCreate and releases it in onDestroy, and it forwards playback events to the JsonPlayComplete,
 * SaveRecordInterface and MCTimeInterface callbacks that the host sets.
 */
public class JalnorioJsonPlayPlayerFragmentTitle extends Fragment implements View.OnLayoutChangeListener, JalnorioMediaPlayer.Listener, View.OnClickListener, MCTimeInterface, SaveRecordInterface, OrientationHelper.OnOrientationChangeListener {
    public static String title;
    /**
     * Playback position captured when the user starts dragging the seek bar. It is public, so a
     * host can read where the drag began.
     */
    public long currentPosition;
    public NoWifiCallBack callBack;
    /**
     * Speed labels offered by choicePlaySpeedPopwindow_new. Each entry must parse as a double. A
     * null or empty array is replaced there by a default list of five rates.
     */
    public String[] doubleSpeed;
    public SetStartTime setStartTime;
    public JalnorioVideoRecordListener videoRecordListener;
    SaveRecordInterface saveRecordInterface;
    JsonPlayComplete complete;
    MCTimeInterface timeInterface;
    public ChangeOri changeOri;
    private JalnorioJsonPlayPlayerFragmentTitle fragment;
    protected ControllerViewHideShowListener mControllerViewHideShowHandler;
    protected PlayerHandler mHandler;
    protected JalnorioMediaPlayer mPlayer;
    /**
     * When true, onPlaybackStateChange starts the player as soon as it reports Prepared. It is
     * read and written through isAutoStart and setAutoStart.
     */
    protected boolean mPlayWhenReady = true;
    /**
     * Set when the fragment pauses while the player is playing, so the next resume restarts
     * playback. updatePausedOrPlay clears it once it has been used.
     */
    protected boolean should_start_when_resume = false;
    /**
     * When false, leaving the foreground does not touch playback at all, because
     * updatePausedOrPlay checks it before pausing.
     */
    protected boolean pausePlayWhenOnPaused = true;
    protected boolean mPaused = false;
    protected FullScreenHandler mFullScreenHandler;
    /**
     * Whether loading may use a network other than Wi-Fi. updateShouldAllowNetworkLoading combines
     * it with mNetworkInfo.
     */
    protected boolean allowsCellularAccess;
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch. While it is set, setProgress
     * leaves the bar alone and returns 0, so the handler's next tick falls back to a full 1000 ms
     * delay.
     */
    protected boolean mDragging;
    protected View.OnTouchListener mOnTouchListener;
    protected FrameLayout mRootView;
    protected SurfaceView mSurfaceView;
    protected View mBackGroundView;
    protected TextView mNetworkInfoView;
    protected TextView mDownloadSpeed;
    protected TextView mPrepareFailed;
    protected View mMediaControllerView;
    protected ImageButton mFullScreen;
    protected ImageButton mPlayPauseButton;
    protected TextView mEndTime, mCurrentTime;
    protected StrokeTextView mSubtitle;
    protected View mLoadingView;
    protected StringBuilder mFormatBuilder;
    /**
     * Last measured video and root sizes. They start at -1 so the first adjustVideoSize call
     * always sees a change; later calls skip the work when none of the four values moved.
     */
    private int lastVideoWidth = -1;
    private int lastVideoHeight = -1;
    private int lastRootWidth = -1;
    private int lastRootHeight = -1;
    protected NetworkInfo mNetworkInfo;
    protected ConnectivityManager mConnectivityManager;
    protected ProgressBar mProgress;
    protected Formatter mFormatter;
    /**
     * Seek bar listener. initViews gives the bar a maximum of 1000, so every progress value is a
     * per-mille fraction of the duration.
     */
    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (isFullScreen()) {
                progressPaint.setBarWidth(seekBar.getWidth());
            } else {
                progressPaint.setBarWidth(seekBar.getWidth());
            }
            long duration = mPlayer.getDuration();
            // Progress to milliseconds, for example a duration of 120000 at progress 250 gives
            // 30000. Multiplying by the duration first keeps precision in the long arithmetic.
            long newPosition = duration * seekBar.getProgress() / 1000L;
            MediaLineModel model = new MediaLineModel();
            // A user drag only brings up the controller. Range recording below is limited to
            // programmatic updates, such as the ticks driven by setProgress.
            if (fromUser) {
                showMediaController();
            } else if (seekTime != null && !isTouchMoving) {
                // seekTime holds whole seconds as decimal text, so it is turned back into
                // milliseconds. Long.parseLong throws NumberFormatException if the text is not a
                // number.
                model.startIndex = Long.parseLong(seekTime) * 1000L;
                model.endIndex = newPosition;
                model.duration = duration;
                LogUtil.e("onProgressChanSged", "startIndex = " + model.startIndex + "     endIndex = " + model.endIndex);
                progressPaint.drawRecordList.add(model);
                progressPaint.update();
            }
            // Host progress callbacks are held back during a surface swipe, so the host only hears
            // about real bar movement.
            if (saveRecordInterface != null && !isTouchMoving) {
                saveRecordInterface.progressChanged(seekBar, mPlayer.getDuration(), fromUser);
            }
            if (mCurrentTime != null) {
                mCurrentTime.setText(stringForTime((int) newPosition));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            currentPosition = mPlayer.getCurrentPosition();
            // BaseConstants.LargestTime is a global high-water mark of the furthest position
            // reached. It is raised here before the drag can move the position, and forward seeks
            // beyond it are refused unless dragging is allowed.
            if (currentPosition >= BaseConstants.LargestTime) {
                BaseConstants.LargestTime = currentPosition;
            }
            showMediaController();
            mDragging = true;
            // Stops the periodic controller ticks, so the handler does not move the thumb back
            // under the user's finger.
            mHandler.removeMessages(TIME_UPDATE_CONTROLLBUS);
            if (saveRecordInterface != null) {
                saveRecordInterface.trackSeekBar(seekBar, mPlayer.getDuration());
            }
        }

        @SuppressLint("ResourceType")
        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            mDragging = false;
            long duration = mPlayer.getDuration();
            long newPosition = seekBar.getProgress() * duration / 1000L;
            // Forward-seek limit. For example, with LargestTime 40000, releasing at 60000 snaps
            // back to 40000 and shows a toast, while releasing at 36000 seeks normally. The limit
            // does not apply on the download screen or when BaseConstants.dragControl is set.
            if (!BaseConstants.dragControl && newPosition >= BaseConstants.LargestTime && !BaseConstants.isDownloadScreen) {
                hideMediaController();
                seekTo((int) BaseConstants.LargestTime);
                newPosition = BaseConstants.LargestTime;
                // Global flag that records whether the last release was clamped to LargestTime, so
                // other code can tell a refused drag from an accepted one.
                BaseConstants.setNewStartTime = true;
                if (isFullScreen()) {
                    CustomToast.INSTANCE.showToast(getActivity(), "当前视频不允许拖动哦~", true);
                } else {
                    CustomToast.INSTANCE.showToast(getActivity(), "当前视频不允许拖动哦~", false);
                }
            } else {
                BaseConstants.setNewStartTime = false;
                // The loading view is shown before the seek, because the new position may need
                // buffering.
                mLoadingView.setVisibility(View.VISIBLE);
                seekTo((int) newPosition);
            }
            if (mSeekToHandler != null) {
                mSeekToHandler.afterSeekTo((int) newPosition);
            }
            if (fl_left != null || fl_right != null) {
                fl_left.setVisibility(View.GONE);
                fl_right.setVisibility(View.GONE);
            }
            if (saveRecordInterface != null) {
                saveRecordInterface.afterTrackSeekbar(seekBar, mPlayer.getDuration());
            }
            // Stores the seek target in whole seconds, for example 61500 ms becomes "61". This is
            // the start point for later watched ranges.
            seekTime = String.valueOf(newPosition / 1000L);
            // A zero-length range marks the new start point on the drawn progress.
            progressPaint.drawRecordList.add(new MediaLineModel(newPosition, newPosition, duration));
            progressPaint.update();
        }
    };
    protected Button mQualityLevel;
    protected LinearLayout mLock_screen;
    protected boolean videoCanDrag;
    private OrientationHelper mOr;
    private FrameLayout fl_left;
    private FrameLayout fl_right;
    private ImageView iv_back_new;
    private View ll_control_title_view;
    private TextView tv_course_title;
    private TextView tv_vol;
    private ProgressBar light_pb;
    private ProgressBar vol_pb;
    private TextView tv_left;
    private TextView tv_right;
    private ImageView iv_right;
    private ImageView iv_left;
    private Button btn_speed;
    private Button btn_view_defination;
    private TextView mSeekInfo;
    /**
     * Custom progress view that draws the watched ranges held in its drawRecordList, redrawn after
     * each update call.
     */
    private AnnProgress progressPaint;
    private ImageView iv_vol_min;
    private ImageView iv_vol_change;
    private ImageView iv_vol_max;
    private FrameLayout light_frame;
    private FrameLayout vol_frame;
    private ListView listView;
    private AnimationWindow menu_window;
    private ListView speed_list_view;
    private AnimationWindow menu_definition_window;
    private int mOrientation = 0; // -1为未知，0为竖向，90为逆向横向，270为横向
    boolean isShowSpeed_new = false;
    boolean isShowDefinition_new = false;
    private Activity mActivity;
    private PopupWindow menu_window_new;
    private PopupWindow menu_definition_window_new;
    boolean containBase = false; // 是否有原画
    boolean baseBelongHD = false; // 原画属于高清
    /**
     * Quality tiers that initDefinatinos appends for each level it maps, including null for labels
     * that match no tier. matchResult, matchResult1 and matchResult2 consult it, and onDestroy
     * clears it and sets it to null.
     */
    List<String> listResult = new ArrayList<>();
    private VerticalProgressBar verProgress;
    /**
     * current_volume is read again on every slide. volume_changed collects fractional volume steps
     * until at least one whole step can be applied.
     */
    private int current_volume = -1;
    private float current_brightness = -1;
    private float volume_changed = 0, light_changed = 0;
    /**
     * Reference point for sorting a move into a swipe direction. It is only updated after a move
     * has been handled, so small moves add up until one axis goes past threshHold.
     */
    private float mLastMotionX;
    private float mLastMotionY;
    /**
     * Last seek target in whole seconds as text. It is null until a seek or setSeekTime, and it
     * marks the start of each watched range recorded by the seek bar listener.
     */
    private String seekTime;
    private FrameLayout mFrProgress;
    private String THE_TAG = "com.jalnorio.wtyvideoplayerkit.fragment.MediaAndWebFragment";
    private int mMaxVolume;
    private AudioManager mAudioManager;
    private NetSpeedTimer mNetSpeedTimer;
    /****横竖转换按钮****/
    private LinearLayout mLandscape_btn;
    /**
     * Static, so PlayerHandler writes it directly. Every instance shares it, and it points at the
     * view of whichever fragment last ran initViews.
     */
    private static TextView mNetwork_speed;
    private TextView mTvRatio;
    private TextView mTvResolution;
    private BigVideoPlayView mBigVideoPlayerView;
    /**
     * True while a horizontal swipe on the surface is in progress. The seek bar listener then
     * skips range recording and host progress callbacks.
     */
    protected boolean isTouchMoving;
    private BigVideoPlayViewTitle mBigVideoPlayerViewTitle;
    private RelativeLayout lin_pip;
    private ImageView iv_lin_pip;
    private RelativeLayout rl_pip_control;
    private ImageView iv_pip_forword;
    private ImageView iv_pip_pause;
    private ImageView iv_pip_rewind;
    private WindowManager.LayoutParams layoutParams;
    private WindowManager.LayoutParams closeLayoutParams;
    private ImageView mIvLock_screen;
    /**
     * Starts false, so the first tap on the clip's volume button unmutes the music stream and the
     * next one mutes it.
     */
    private boolean mIsOpenVolume;
    private boolean mIsVideoTitle;
    private TextView mTvTime;
    private TextView mTvSkip;
    private RelativeLayout mRlVideotitle;

    private SeekToHandler mSeekToHandler;

    private String themeColor;
    /**
     * Smallest movement in pixels, measured per axis since the last handled move, before a surface
     * move counts as a swipe.
     */
    private int threshHold = 54;
    private View decorView;
    /**
     * Static lock state shared by every instance. While it is set, swipes are consumed without
     * effect and orientation changes to portrait are ignored.
     */
    private static boolean screenIsLock;
    private long exitTime = 0L;
    /**
     * Background timer for the countdown label. Its own task cancels it when it reports
     * completion, and onDestroy cancels it otherwise; either way the field is set back to null.
     */
    private Timer mVideoTitleTimer;
    /**
     * Passed to JsonPlayComplete.prepared when the player next reports Prepared. seekToAtEnd sets
     * it and seekTo clears it.
     */
    private boolean isComplete;
    private WindowManager.LayoutParams returnLayoutParams;
    private ImageView iv_lin_pip_title;
    private ImageButton mVideotitlePlayPauseButton;
    private ImageButton mVideotitleVolumeButton;

    /**
     * Formats bytes per second using decimal units with two truncated decimals. For example 1536
     * gives 153600/1000 = 153, then 1.53, so "1.53KB/s"; 2500000 gives "2.5MB/s"; exactly 1000000
     * is not above the MB limit and gives "1000.0KB/s"; 999 gives "999B/s".
     */
    public static String getSpeedStr(long speed) {
        String speeStr = "B/s";
        if (speed > 1000000) {
            speeStr = "MB/s";
            return speed * 100 / 1000 / 1000 / 100.0 + speeStr;
        } else if (speed > 1000) {
            speeStr = "KB/s";
            return speed * 100 / 1000 / 100.0 + speeStr;
        } else {
            return speed + speeStr;
        }
    }

    /**
     * Turns the player's resolution labels into tier rows for a list adapter, keyed by
     * literalDefination. Duplicate tiers and null results get no row, because HashMap equality
     * makes listData.contains catch rows with the same key and value. Every result, null included,
     * is still appended to listResult, and containBase is raised when a level is exactly "原画".
     */
    private void initDefinatinos(String[] qualityLevels, List<Map<String, String>> listData, String literalDefination) {
        if (qualityLevels != null && qualityLevels.length >= 2) {
            for (int i = 0; i < qualityLevels.length; i++) {
                Map<String, String> map = new HashMap<String, String>();
                String s = matchResult(listResult, qualityLevels[i]);
                map.put(literalDefination, s);
                if (!TextUtils.isEmpty(s) && !listData.contains(map)) {
                    listData.add(map);
                }
                listResult.add(s);
                if (TextUtils.equals(qualityLevels[i], "原画")) {
                    containBase = true;
                }
            }
            // After mapping, a tier row may be added for "原画": "高清" when that tier is missing (and
            // baseBelongHD is set), otherwise "超清" when only "超清" is missing and "原画" was not
            // already placed as "高清".
            if (!listResult.contains("高清") && containBase) {
                Map<String, String> map = new HashMap<String, String>();
                map.put(literalDefination, "高清");
                listData.add(map);
                baseBelongHD = true;
            } else if (listResult.contains("高清") && !listResult.contains("超清") && containBase && !baseBelongHD) {
                Map<String, String> map = new HashMap<String, String>();
                map.put(literalDefination, "超清");
                listData.add(map);
                baseBelongHD = false;
            }
        } else {
            // With fewer than two levels no labels are mapped. Only the extra-row step runs, using
            // whatever listResult and containBase hold from earlier calls.
            if (!listResult.contains("高清") && containBase) {
                Map<String, String> map = new HashMap<String, String>();
                map.put(literalDefination, "高清");
                listData.add(map);
                baseBelongHD = true;
            } else if (listResult.contains("高清") && !listResult.contains("超清") && containBase && !baseBelongHD) {
                Map<String, String> map = new HashMap<String, String>();
                map.put(literalDefination, "超清");
                listData.add(map);
                baseBelongHD = false;
            }
        }
    }

    private static long lastClickTime;

    /**
     * Reports whether this call comes within 500 ms of the last accepted one. The timestamp only
     * moves on accepted calls, so with taps at 0, 300 and 600 ms the answers are false, true and
     * false. Two calls in the same millisecond both count as accepted.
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
     * Maps one resolution label to a tier: "240P" or "144P" give "流畅", "480P" or "360P" give "高清",
     * and "720P" gives "超清". Any other label, for example "1080P", gives null.
     */
    private String matchResult(List<String> listResult, String s) {
        String result = null;
        if (TextUtils.equals("240P", s) || TextUtils.equals("144P", s)) {
            result = "流畅";
        } else if (TextUtils.equals("480P", s) || TextUtils.equals("360P", s)) {
            result = "高清";
        } else if (listResult == null || (listResult.contains("超清") || (!containBase || (containBase && !TextUtils.equals("原画", s))))) {
            if (TextUtils.equals("720P", s) || (containBase && TextUtils.equals("原画", s))) {
                result = "超清";
            }
        } else {
            // Only "原画", with containBase set, a non-null listResult and no "超清" yet, arrives
            // here, and it counts as "高清".
            result = "高清";
        }
        return result;
    }

    /**
     * Reverse of matchResult: finds the index in the player's levels for a chosen tier label. For
     * example, with levels {"240P","480P","720P"} and "高清", and listResult already holding "超清",
     * it picks "480P" and returns 1. When "超清" is absent and containBase is set, "高清" means "原画"
     * instead.
     */
    private int matchResult1(List<String> listResult, String definatinoV1, String[] number) {
        String ss = null;
        if (TextUtils.equals("流畅", definatinoV1)) {
            if (Arrays.asList(number).contains(("240P"))) {
                ss = "240P";
            } else if (Arrays.asList(number).contains(("144P"))) {
                ss = "144P";
            } else {
                ss = null;
            }
        } else if (TextUtils.equals("高清", definatinoV1)) {
            if (!listResult.contains("超清") && containBase) {
                ss = "原画";
            } else {
                if (Arrays.asList(number).contains(("480P"))) {
                    ss = "480P";
                } else if (Arrays.asList(number).contains(("360P"))) {
                    ss = "360P";
                } else {
                    ss = null;
                }
            }

        } else if (TextUtils.equals("超清", definatinoV1)) {
            if (!containBase) {
                if (Arrays.asList(number).contains(("720P"))) {
                    ss = "720P";
                }
            } else {
                ss = "原画";
            }
        }
        // Returns the last index whose label equals the chosen one. When nothing matches,
        // including a null choice, the result is 0, the first level.
        int index = 0;
        for (int i = 0; i < number.length; i++) {
            if (TextUtils.equals(ss, number[i])) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Same lookup as matchResult1, but for level arrays that already hold tier labels rather than
     * resolutions. Again the last match wins, and no match gives 0.
     */
    private int matchResult2(List<String> listResult, String definatinoV1, String[] number) {
        String ss = null;
        if (TextUtils.equals("流畅", definatinoV1)) {
            if (Arrays.asList(number).contains(("流畅")) || Arrays.asList(number).contains(("流畅"))) {
                ss = "流畅";
            } else {
                ss = null;
            }
        } else if (TextUtils.equals("高清", definatinoV1)) {
            if (!listResult.contains("超清") && containBase) {
                ss = "超清";
            } else {
                if (Arrays.asList(number).contains(("高清")) || Arrays.asList(number).contains(("高清"))) {
                    ss = "高清";
                } else {
                    ss = null;
                }
            }

        } else if (TextUtils.equals("超清", definatinoV1)) {
            if (containBase || Arrays.asList(number).contains(("超清"))) {
                ss = "超清";
            } else {
                ss = null;
            }
        }
        int index = 0;
        for (int i = 0; i < number.length; i++) {
            if (TextUtils.equals(ss, number[i])) {
                index = i;
            }
        }
        return index;
    }

    /**
     * 设置播放速度
     *
     * @param index
     */
    private void setPlayBackRate(double index, String speeed) {
        // Applies the rate and updates the ratio label only when a player exists; otherwise both
        // are left unchanged.
        if (mPlayer != null) {
            mPlayer.setPlayBackRate(index);
            setSpeedText(speeed);
        }
    }

    /**
     * 设置清晰度
     *
     * @param index
     */
    private void setmQuality(int index, String s) {
        // index is the index of the label's resolution in the player's levels (see matchResult1).
        if (mPlayer != null) {
            // index is an index into getQualityLevels. After applying it, the tier label goes to
            // the resolution text and the controller is refreshed.
            if (s.equals("高清")) {
                mPlayer.setCurrentQuality(index, true);
            } else if (s.equals("超清")) {
                mPlayer.setCurrentQuality(index, true);
            } else {
                mPlayer.setCurrentQuality(index, true);
            }
            setResolutionText(s);
            showMediaController();
        }
    }

    /**
     * 设置清晰度
     *
     * @param index
     */
    private void setmQuality(int index) {
        if (mPlayer != null) {
            // Used by the dropdown, where the clicked row's position is the level index itself.
            mPlayer.setCurrentQuality(index, true);
            showMediaController();
        }
    }

    /**
     * Drags the floating picture-in-picture window together with its close and return icons. The
     * icons move by the same amount as the window, so their offsets from it stay the same.
     */
    private class FloatingOnTouchListener implements View.OnTouchListener {
        private int x;
        private int y;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // 浮窗控制栏逻辑
                    showPipcontrol();

                    // Raw screen coordinates are used because the view under the finger moves with
                    // the window, which would shift view-relative coordinates.
                    x = (int) event.getRawX();
                    y = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // 摁住小部件进行移动逻辑
                    int nowX = (int) event.getRawX();
                    int nowY = (int) event.getRawY();
                    int movedX = nowX - x;   // 偏移量
                    int movedY = nowY - y;
                    x = nowX;
                    y = nowY;
                    // 修改后获取布局位置
                    layoutParams.width = DisplayUtils.dp2px(BaseConstants.mainActivity, 300);
                    layoutParams.height = DisplayUtils.dp2px(BaseConstants.mainActivity, 168.5f);
                    // The movement is subtracted, so moving the finger right by 20 px lowers
                    // layoutParams.x by 20. The close and return offsets follow the same change.
                    layoutParams.x = layoutParams.x - movedX;
                    layoutParams.y = layoutParams.y - movedY;
                    closeLayoutParams.x = closeLayoutParams.x - movedX;
                    closeLayoutParams.y = closeLayoutParams.y - movedY;
                    returnLayoutParams.x = returnLayoutParams.x - movedX;
                    returnLayoutParams.y = returnLayoutParams.y - movedY;
                    // 检查是否越界
                    if ((layoutParams.x + layoutParams.width) > DisplayUtils.getDpiW(BaseConstants.mContext)) {
                        layoutParams.x = DisplayUtils.getDpiW(BaseConstants.mContext) - layoutParams.width - 1;
                        closeLayoutParams.x = DisplayUtils.getDpiW(BaseConstants.mContext) - layoutParams.width + DisplayUtils.dp2px(BaseConstants.mainActivity, 12);
                        returnLayoutParams.x = DisplayUtils.getDpiW(BaseConstants.mContext) - layoutParams.width + DisplayUtils.dp2px(BaseConstants.mainActivity, 262);
                    } else if (layoutParams.x < 0) {
                        layoutParams.x = 0;
                        closeLayoutParams.x = DisplayUtils.dp2px(BaseConstants.mainActivity, 12);
                        returnLayoutParams.x = DisplayUtils.dp2px(BaseConstants.mainActivity, 262);
                    } else if (layoutParams.y + layoutParams.height > DisplayUtils.getDpiH(BaseConstants.mContext)) {
                        layoutParams.y = DisplayUtils.getDpiH(BaseConstants.mContext) - layoutParams.height - 1;
                        closeLayoutParams.y = DisplayUtils.getDpiH(BaseConstants.mContext) - layoutParams.height + DisplayUtils.dp2px(BaseConstants.mainActivity, 140);
                        returnLayoutParams.y = DisplayUtils.getDpiH(BaseConstants.mContext) - layoutParams.height + DisplayUtils.dp2px(BaseConstants.mainActivity, 140);
                    } else if (layoutParams.y < 0) {
                        layoutParams.y = 0;
                        closeLayoutParams.y = DisplayUtils.dp2px(BaseConstants.mainActivity, 140);
                        returnLayoutParams.y = DisplayUtils.dp2px(BaseConstants.mainActivity, 140);
                    } else {
                        // In bounds, all three overlay windows are laid out again at the new
                        // positions.
                        PIPWindowManager.getInstance().updateViewLayout(view, layoutParams);
                        PIPWindowManager.getInstance().updateViewLayout(PIPWindowManager.getInstance().getIvReturn(), returnLayoutParams);
                        PIPWindowManager.getInstance().updateViewLayout(PIPWindowManager.getInstance().getIvClose(), closeLayoutParams);
                    }
            }
            // Returning false leaves the event unconsumed, so other handling of the view, such as
            // long clicks, still sees it.
            return false;
        }
    }

    /**
     * pip模式下快进控制按钮显示时间
     */
    private void showPipcontrol() {
        // 非pip模式不显示
        if (!BaseConstants.isInPip) {
            // Outside picture-in-picture, the floating control bar is simply kept hidden.
            if (rl_pip_control != null) {
                rl_pip_control.setVisibility(View.GONE);
            }
            return;
        }
        // 按钮切换
        if (rl_pip_control != null && rl_pip_control.getVisibility() == View.GONE) {
            // noFastClick filters rapid repeat touches, so a burst of touch-downs schedules the
            // hide only once.
            if (NoFastClickUtils.noFastClick()) {
                rl_pip_control.setVisibility(View.GONE);
                // 其他按钮是否隐藏
                PIPWindowManager.getInstance().getIvClose().setVisibility(View.GONE);
                PIPWindowManager.getInstance().getIvReturn().setVisibility(View.GONE);

                // TIME_HIDESHARE arrives at PlayerHandler after MESSAGE_HIS_VISIT_DELAY, 3000 ms,
                // and hides the floating controls and icons.
                mHandler.sendEmptyMessageDelayed(TIME_HIDESHARE, MESSAGE_HIS_VISIT_DELAY);
            }

        }

    }

    private final static int MESSAGE_HIS_VISIT_DELAY = 3000;
    private final static int TIME_HIDESHARE = 4;

    /**
     * pip模式下view拖动
     */
    private void showFloatingWindow(View view) {
        // Floating windows are only set up on Android O and later. On older versions the view is
        // left where it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 实现 touch 监听，使其可以在屏幕范围内随意移动
            view.setLongClickable(true);
            view.setOnTouchListener(new FloatingOnTouchListener());

            // A view that still has a parent cannot be added to another window, so it is detached
            // from its layout first.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (null != parent) {
                parent.removeView(view);
            }
            PIPWindowManager.getInstance().showFloatWindowView(BaseConstants.mainActivity, view,//添加控件
                    layoutParams);
        }
    }

    /**
     * Returns the player created in onCreate. onDestroy releases it, so it cannot be used after
     * that.
     */
    public JalnorioMediaPlayer getMediaPlayer() {
        return mPlayer;
    }

    public void setTitle(String title) {
        // Does nothing before onCreateView has found the title view.
        if (tv_course_title != null) {
            tv_course_title.setText(title);
        }
    }

    /**
     * 设置分辨率
     */

    public void setResolutionText(String resolution) {
        // Does nothing before onCreateView has found the resolution label.
        if (mTvResolution != null) {
            mTvResolution.setText(resolution);
        }
    }


    /**
     * Guards against opening a second copy of each dropdown. The popup's dismiss listener clears
     * the flag.
     */
    boolean isShowSpeed = false;
    boolean isShowDefinition = false;

    /**
     * 设置播放倍率弹窗
     */
    public void choicePlaySpeedPopwindow() {
        if (!isShowSpeed) {
            // Six fixed rates. The loop below runs exactly six times, matching the array.
            double[] doubles = {0.25, 1, 1.5, 2, 2.5, 3};
            final List<Map<String, Double>> listData = new ArrayList<Map<String, Double>>();
            View contentview = View.inflate(getActivity(), R.layout.speed_list_menu, null);
            Map<String, Double> map = null;
            for (int i = 0; i < 6; i++) {
                map = new HashMap<>();
                map.put("SPEED", doubles[i]);
                listData.add(map);
            }

            // SimpleAdapter shows each Double with its toString, for example "0.25".
            SimpleAdapter listItemAdapter = new SimpleAdapter(getActivity(),
                    listData,
                    R.layout.item_speed_textview,
                    new String[]{
                            "SPEED"}, new int[]{R.id.onlytextview_speed});

            speed_list_view = contentview.findViewById(R.id.list_menu_speed);
            speed_list_view.setAdapter(listItemAdapter);
            speed_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    menu_window.dismiss();
                    // Applies the chosen rate and labels the button, for example "1.5X".
                    mPlayer.setPlayBackRate(listData.get(i).get("SPEED"));
                    btn_speed.setText(listData.get(i).get("SPEED") + "X");
                }
            });
            menu_window = new AnimationWindow(contentview, getActivity());
            menu_window.showAsDropDown(btn_speed);
            isShowSpeed = true;
            menu_window.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    isShowSpeed = false;
                }
            });
        }
    }


    /**
     * 选择倍速
     */
    int speedPosition = 0;

    public void choicePlaySpeedPopwindow_new() {
        if (!isShowSpeed_new) {
            // An unset or empty list falls back to five default rates.
            if (this.doubleSpeed == null || doubleSpeed.length < 1) {
                doubleSpeed = new String[]{"0.8", "1.0", "1.25", "1.5", "2.0"};
            }
            Double[] doubles = new Double[doubleSpeed.length];
            for (int i = 0; i < doubleSpeed.length; i++) {
                // Double.valueOf throws NumberFormatException if a label is not a number, so a bad
                // entry in doubleSpeed stops the panel from opening.
                doubles[i] = Double.valueOf(doubleSpeed[i]);
            }
            final List<Map<String, Double>> listData = new ArrayList<Map<String, Double>>();
            View contentview = View.inflate(getActivity(), R.layout.speed_list_menu, null);
            Map<String, Double> map = null;
            for (int i = 0; i < doubles.length; i++) {
                map = new HashMap<>();
                map.put("SPEED", doubles[i]);
                listData.add(map);
            }

            SimpleAdapter listItemAdapter = new SimpleAdapter(getActivity(),
                    listData,
                    R.layout.item_speed_textview,
                    new String[]{
                            "SPEED"}, new int[]{R.id.onlytextview_speed});

            speed_list_view = contentview.findViewById(R.id.list_menu_speed);
            speed_list_view.setAdapter(listItemAdapter);
            speed_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    speedPosition = i;
                    TextView textView = (TextView) view.findViewById(R.id.onlytextview_speed);
                    TextView textView_x = (TextView) view.findViewById(R.id.tv_x);
                    // The theme colour is used only when it looks like "#RRGGBB", which is seven
                    // characters. Anything else, including an empty preference, falls back to the
                    // theme_color resource.
                    if (themeColor.startsWith("#") && themeColor.length() == 7) {
                        //十六进制的颜色字符串
                        textView.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
                        textView_x.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
                    } else {
                        textView.setTextColor(getResources().getColor(R.color.theme_color));
                        textView_x.setTextColor(getResources().getColor(R.color.theme_color));
                    }
                    menu_window_new.dismiss();
                    // Saves the rate as Double text, for example "1.5". The highlight runnable
                    // below and onPlaybackStateChange read it back.
                    SharedPreferencesUtil.saveStringData(getActivity(), "json_big_speed", listData.get(i).get("SPEED") + "");
                    setPlayBackRate(listData.get(i).get("SPEED"), listData.get(i).get("SPEED") + "X");
                }
            });


            // Posted so it runs after the list has laid out its rows; before that, getChildAt has
            // no rows to return.
            speed_list_view.post(new Runnable() {
                @Override
                public void run() {
                    String speed = null;
                    if (!TextUtils.isEmpty(SharedPreferencesUtil.getStringData(getActivity(), "json_big_speed", ""))) {
                        speed = SharedPreferencesUtil.getStringData(getActivity(), "json_big_speed", "");
                    }

                    double position = -1;
                    double fourStageContent;
                    // A saved speed wins over speedPosition. onCreateView resets the saved value
                    // to "1.0" each time the view is created.
                    if (speed != null && !TextUtils.isEmpty(speed)) {
                        fourStageContent = Double.parseDouble(speed);
                        position = fourStageContent;
                    } else {
                        position = doubles[speedPosition];
                    }
                    Map<String, Double> map = new HashMap<>();
                    map.put("SPEED", position);

                    // indexOf relies on HashMap equality. For example, a saved "1.0" builds
                    // {SPEED=1.0}, which matches the row parsed from "1.0" or "1", so that row is
                    // highlighted.
                    int index = listData.indexOf(map);
                    if (index >= 0) {
                        View childAt = speed_list_view.getChildAt(index);
                        TextView textView1 = (TextView) childAt.findViewById(R.id.onlytextview_speed);
                        TextView textView_x = (TextView) childAt.findViewById(R.id.tv_x);
                        if (themeColor.startsWith("#") && themeColor.length() == 7) {
                            //十六进制的颜色字符串
                            textView1.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
                            textView_x.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
                        } else {
                            textView1.setTextColor(getResources().getColor(R.color.theme_color));
                            textView_x.setTextColor(getResources().getColor(R.color.theme_color));
                        }
                    }
                }
            });


            // The panel is 300 dp wide and full height, slides in from the right, and can be
            // closed by touching outside it.
            int w = getActivity().getResources().getDimensionPixelSize(R.dimen.player_300_dp);
            menu_window_new = new PopupWindow(contentview, w, FrameLayout.LayoutParams.MATCH_PARENT);
            menu_window_new.setClippingEnabled(false);
            menu_window_new.setOutsideTouchable(true);
            menu_window_new.setAnimationStyle(R.style.dialog_anim_from_right_to_left);
            menu_window_new.setBackgroundDrawable(new BitmapDrawable());
            menu_window_new.showAtLocation(LayoutInflater.from(getActivity()).inflate(R.layout.speed_list_menu, null), Gravity.TOP | Gravity.END, 0, 0);
            menu_window_new.setFocusable(true);
            getActivity().getWindow().getDecorView().setSystemUiVisibility(5380);
            // Set only after the popup is shown, so a failure while building it leaves the guard
            // open for another try.
            isShowSpeed_new = true;
            menu_window_new.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    isShowSpeed_new = false;
                }
            });
        }
    }

    /**
     * 设置播放倍速文字
     */
    public void setSpeedText(String ratio) {
        // Does nothing before onCreateView has found the ratio label.
        if (mTvRatio != null) {
            mTvRatio.setText(ratio);
        }
    }

    /**
     * 设置清晰度弹窗
     */
    public void choiceDefinitionPopWindow() {
        if (!isShowDefinition) {
            final List<Map<String, String>> listData = new ArrayList<Map<String, String>>();
            View contentview = View.inflate(getActivity(), R.layout.listview_menu, null);
            String[] literalDefination = null;
            if (mPlayer != null) {
                literalDefination = mPlayer.getQualityLevels();
            }
            Map<String, String> map = null;
            // Rows appear only when the player offers at least two levels. With fewer, the
            // dropdown opens empty.
            if (literalDefination != null && literalDefination.length >= 2) {
                for (int i = 0; i < literalDefination.length; i++) {
                    map = new HashMap<>();
                    map.put("DEFINITION", literalDefination[i]);
                    listData.add(map);
                }
            }
            SimpleAdapter listItemAdapter = new SimpleAdapter(getActivity(),
                    listData,
                    R.layout.item_text_view,
                    new String[]{
                            "DEFINITION"}, new int[]{R.id.onlytextview});
            listView = (ListView) contentview.findViewById(R.id.list_menu);
            listView.setAdapter(listItemAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    menu_definition_window.dismiss();
                    // Rows follow getQualityLevels order, so the clicked position is also the
                    // level index.
                    setmQuality(i);
                    btn_view_defination.setText(listData.get(i).get("DEFINITION"));
                }
            });
            menu_definition_window = new AnimationWindow(contentview, getActivity());
            menu_definition_window.showAsDropDown(btn_view_defination);
            isShowDefinition = true;
            menu_definition_window.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    isShowDefinition = false;
                }
            });
        }

    }


    /**
     * 选择清晰度
     */
    public void choiceDefinitionPopWindow_new() {

        if (!isShowDefinition_new) {
            final List<Map<String, String>> listData = new ArrayList<Map<String, String>>();
            View contentview = View.inflate(getActivity(), R.layout.listview_menu, null);
            if (mPlayer != null) {
                mPlayer.getQualityLevels();
            }
            SimpleAdapter listItemAdapter = new SimpleAdapter(getActivity(),
                    listData,
                    R.layout.item_text_view,
                    new String[]{
                            "DEFINITION"}, new int[]{R.id.onlytextview});
            listView = (ListView) contentview.findViewById(R.id.list_menu);
            listView.setAdapter(listItemAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                    TextView textView = (TextView) view.findViewById(R.id.onlytextview);
                    if (themeColor.startsWith("#") && themeColor.length() == 7) {
                        //十六进制的颜色字符串
                        textView.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
                    } else {
                        textView.setTextColor(getResources().getColor(R.color.theme_color));
                    }
                    // Saves the chosen tier label, which the highlight runnable reads back the
                    // next time the panel opens.
                    SharedPreferencesUtil.saveStringData(getActivity(), "json_currentDefination", listData.get(i).get("DEFINITION"));
                    menu_definition_window_new.dismiss();
                    // Converts the tier label to a level index through matchResult1, then applies
                    // it and updates the resolution label.
                    setmQuality(matchResult1(listResult, listData.get(i).get("DEFINITION"), mPlayer.getQualityLevels()), listData.get(i).get("DEFINITION"));
                }
            });
            // Highlights the saved tier once the rows exist. With no player the saved value is not
            // read, so nothing is highlighted.
            listView.post(new Runnable() {
                @Override
                public void run() {
                    String fourStageContent = null;
                    if (mPlayer != null) {
                        mPlayer.getQualityLevels();
                        // Defaults to "高清", the same value onCreateView stores on each view
                        // creation.
                        fourStageContent = SharedPreferencesUtil.getStringData(getActivity(), "json_currentDefination", "高清");
                    }
                    if (!TextUtils.isEmpty(fourStageContent)) {
                        Map<String, String> map = new HashMap<>();
                        map.put("DEFINITION", fourStageContent);

                        int position = listData.indexOf(map);
                        if (position >= 0) {
                            View childAt = listView.getChildAt(position);
                            TextView textView1 = (TextView) childAt.findViewById(R.id.onlytextview);
                            if (themeColor.startsWith("#") && themeColor.length() == 7) {
                                //十六进制的颜色字符串
                                textView1.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
                            } else {
                                textView1.setTextColor(getResources().getColor(R.color.theme_color));
                            }
                        }
                    }
                }
            });

            int w = getActivity().getResources().getDimensionPixelSize(R.dimen.player_300_dp);
            menu_definition_window_new = new PopupWindow(contentview, w, FrameLayout.LayoutParams.MATCH_PARENT);
            menu_definition_window_new.setClippingEnabled(false);
            menu_definition_window_new.setOutsideTouchable(true);
            menu_definition_window_new.setAnimationStyle(R.style.dialog_anim_from_right_to_left);
            menu_definition_window_new.setBackgroundDrawable(new BitmapDrawable());
            menu_definition_window_new.showAtLocation(LayoutInflater.from(getActivity()).inflate(R.layout.listview_menu, null), Gravity.TOP | Gravity.END, 0, 0);
            menu_definition_window_new.setFocusable(true);
            getActivity().getWindow().getDecorView().setSystemUiVisibility(5380);
            isShowDefinition_new = true;
            menu_definition_window_new.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    isShowDefinition_new = false;
                }
            });
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The player and its listener registration come first, because everything else in the
        // fragment reads mPlayer.
        mPlayer = JalnorioMediaPlayer.Factory.newInstance(getActivity());
        mPlayer.addListener(this);
        mHandler = new PlayerHandler(this);
        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        // Runs before mConnectivityManager is assigned. mNetworkInfo is still null at this point,
        // so loading is switched off until refreshNetworkInfo below checks the real network.
        setAllowsCellularAccess(true);
        new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        mActivity = (Activity) ContextUtils.getContext(getActivity());
        mOr = new OrientationHelper(getActivity());
        // Orientation events go to onOrientationChanged until onDestroy disables the helper.
        mOr.enable();
        mOr.setOnOrientationChangeListener(this);
        mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // The music stream's maximum volume, used to convert swipe fractions into volume steps in
        // changeVolumeSlide.
        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        mConnectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        refreshNetworkInfo();
        // Samples network speed every 2000 ms after a 1000 ms delay and reports through mHandler.
        // onDestroy stops it.
        mNetSpeedTimer = new NetSpeedTimer(getActivity(), new NetSpeed(), mHandler).setDelayTime(1000).setPeriodTime(2000);

        mNetSpeedTimer.startSpeedTimer();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching. Views found in initViews depend on mPlayer, which onCreate
        // has already built.
        mRootView = (FrameLayout) inflater.inflate(R.layout.json_player, container, false);
        decorView = getActivity().getWindow().getDecorView();
        // Read once per view creation. Each popup checks it for the "#RRGGBB" form before using
        // it.
        themeColor = SharedPreferencesUtil.getStringData(getActivity(), "THEMECOLOR", "");
        initViews();
        // Resets the saved speed and tier on every view creation, so the popups start from "1.0"
        // and "高清" rather than earlier choices.
        SharedPreferencesUtil.saveStringData(getActivity(), "json_big_speed", "1.0");
        SharedPreferencesUtil.saveStringData(getActivity(), "json_currentDefination", "高清");
        return mRootView;
    }

    @Override
    public void onDestroy() {
        // Detaches the surface gesture listener first, so no touch reaches a player that is being
        // released.
        if (mSurfaceView != null) {
            mSurfaceView.setOnTouchListener(null);
            mOnTouchListener = null;
        }
        // OrientationHelper is used through its OrientationEventListener type to stop sensor
        // callbacks.
        OrientationEventListener orientationListener = mOr;
        if (orientationListener != null) {
            orientationListener.disable();
        }
        if (mPlayer != null) {
            mPlayer.release();
        }
        if (mNetSpeedTimer != null) {
            mNetSpeedTimer.stopSpeedTimer();
        }
        // Read into a local because the timer's own task can set the field to null on its thread
        // between the check and cancel.
        Timer videoTitleTimer = mVideoTitleTimer;
        if (videoTitleTimer != null) {
            videoTitleTimer.cancel();
            mVideoTitleTimer = null;
        }
        // Emptied and set to null. The tier helpers read this list, so they must not run after
        // destroy.
        if (listResult != null) {
            listResult.clear();
            listResult = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Central state callback. It reacts to each state: Prepared fills labels, reports duration and
     * may auto-start; Completed, PLAYING and Paused are forwarded to JsonPlayComplete; Buffering
     * and Preparing start buffering-text polling. Every call then refreshes the progress, network
     * gate and pause handling.
     */
    @Override
    public void onPlaybackStateChange(JalnorioMediaPlayer mp) {
        if (mPrepareFailed != null) {
            if (mp.getPlaybackState() == JalnorioMediaPlayer.PlayerState.PrepareError) {
                mPrepareFailed.setVisibility(View.GONE);
            } else {
                mPrepareFailed.setVisibility(View.GONE);
            }
        }
        if (mp.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Prepared) {
            if (mPlayer != null) {
                String[] quality = mPlayer.getQualityLevels();
                int currentQuality = mPlayer.getCurrentQuality();
                new ArrayList<>();
                if (quality != null) {
                    // Maps the active level's label to its tier for the resolution text. This
                    // assumes getCurrentQuality indexes into the quality array.
                    String s = matchResult(listResult, quality[currentQuality]);
                    if (!TextUtils.isEmpty(SharedPreferencesUtil.getStringData(getActivity(), "json_big_speed", ""))) {
                        mTvRatio.setText(SharedPreferencesUtil.getStringData(getActivity(), "json_big_speed", "") + "X");
                    }
                    mTvRatio.setText("1.0X");
                    mTvResolution.setText(s);
                }
                if (timeInterface != null) {
                    // Gives the host the clip duration once it is known, which is at the Prepared
                    // state.
                    timeInterface.getJsonTimeTotal(mPlayer.getDuration());
                }
            }
            if (mQualityLevel != null) {
                if (mp.getQualityLevels() == null || mp.getQualityLevels().length < 2) {
                    mQualityLevel.setVisibility(View.GONE);
                } else {
                    mQualityLevel.setText(mp.getQualityLevels()[mp.getCurrentQuality()]);
                    mQualityLevel.setVisibility(View.GONE);
                }
            }
            if (mPlayWhenReady) {
                // Auto-start. Turning mPlayWhenReady off before preparing leaves the clip paused
                // at Prepared.
                mp.start();
            }
        }
//        设置播放完回调
        if (mp.getPlaybackState() == JalnorioMediaPlayer.PlayerState.PlaybackCompleted) {
            if (complete != null) {
                LogUtil.e("DFGB","-------complete222-------");
                // Completion reported by the player. The countdown timer checks this state before
                // it reports completion itself.
                complete.complete(mPlayer.getCurrentPosition(), mPlayer.getDuration());
            }
        }

        if (mp.getPlaybackState() == JalnorioMediaPlayer.PlayerState.PLAYING) {
            if (complete != null) {
                complete.play();
            }
        }

        if (mp.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Paused) {


            if (complete != null) {
                complete.pause();
            }
        }

        if (mLoadingView != null) {
            if (mp.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Buffering ||
                    mp.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Preparing) {
                mLoadingView.setVisibility(View.GONE);
                // Starts a polling loop: PlayerHandler refreshes the buffering text each second
                // while the loading view is visible and the state is Buffering or Preparing.
                mHandler.sendEmptyMessage(TIME_UPDATE_BUFFERING_UI);
            } else {
                mLoadingView.setVisibility(View.GONE);
                mHandler.removeMessages(TIME_UPDATE_BUFFERING_UI);
                if (complete != null && mp.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Prepared) {
                    // Tells the host the clip is ready, passing whether the last seek was made
                    // with seekToAtEnd.
                    complete.prepared(isComplete);
                }
            }
        }
        updateBackGroundView();
        setProgress();
        updatePausePlay();
        updateShouldAllowNetworkLoading();
        // After onPause, this pauses any playback that a state change has just started, such as an
        // auto-start on Prepared.
        updatePausedOrPlay();
    }

    public boolean mediaControlIsShow() {
        // False before onCreateView, when there is no controller view yet.
        return mMediaControllerView == null ? false : mMediaControllerView.getVisibility() == View.VISIBLE;
    }

    /**
     * 隐藏亮度和音量
     */
    public void hideAutoImage() {
        // Hides the volume and brightness overlays when a surface gesture ends. It needs the views
        // found by initViews.
        iv_vol_max.setVisibility(View.INVISIBLE);
        iv_vol_change.setVisibility(View.INVISIBLE);
        iv_vol_min.setVisibility(View.INVISIBLE);
        tv_vol.setVisibility(View.INVISIBLE);
        verProgress.setVisibility(View.INVISIBLE);
        light_frame.setVisibility(View.INVISIBLE);
        light_pb.setVisibility(View.INVISIBLE);
        vol_frame.setVisibility(View.INVISIBLE);
        vol_pb.setVisibility(View.INVISIBLE);
    }

    public void updatePausePlay() {

    }

    void refreshNetworkInfo() {
        // getActiveNetworkInfo is null when no network is connected, and then
        // updateShouldAllowNetworkLoading turns loading off.
        mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        updateShouldAllowNetworkLoading();
    }

    public void gone_pip() {
        // Hides the floating control bar, if present.
        if (rl_pip_control != null) {
            rl_pip_control.setVisibility(View.GONE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The host is notified first, then the controller layout is rebuilt for the new
        // configuration.
        if (changeOri != null) {
            changeOri.changeOri();
        }

        updateFullScreen();
        hideControllerAndTile();
        hideMediaController();

        // Only the side panels are dismissed. They were sized and placed for the previous
        // orientation.
        dismissPopWindow();
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Any layout pass of the root view may change its size, so the surface is refitted each
        // time.
        adjustVideoSize();
    }

    public void adjustVideoSize() {
        // Needs the root view, the player and the surface. Before onCreateView this returns
        // without doing anything.
        if (mRootView == null || mPlayer == null || mSurfaceView == null) {
            return;
        }
        if (lastVideoHeight != mPlayer.getVideoHeight()
                || lastVideoWidth != mPlayer.getVideoWidth()
                || lastRootHeight != mRootView.getHeight()
                || lastRootWidth != mRootView.getWidth()) {
            lastRootWidth = mRootView.getWidth();
            lastRootHeight = mRootView.getHeight();
            lastVideoWidth = mPlayer.getVideoWidth();
            lastVideoHeight = mPlayer.getVideoHeight();
        } else {
            // 宽高与上一次相同时不重新计算
            return;
        }
        // An unknown video size is cached as well, so the fit runs again once the player reports
        // real dimensions.
        if (lastVideoWidth <= 0 || lastVideoHeight <= 0) {
            return;
        }
        // 按视频比例缩放到容器内
        ViewGroup.LayoutParams lp = mSurfaceView.getLayoutParams();
        // Fits the video inside the root while keeping its aspect ratio, comparing by
        // cross-multiplication. For example, a 2400x1080 root with a 1280x720 video gives 1728000
        // > 1382400, so the video takes the full height at 1920x1080 with side bars. A 1080x1080
        // root instead gets 1080 by 720*1080/1280 = 607.
        if ((lastRootWidth * lastVideoHeight) > (lastRootHeight * lastVideoWidth)) {
            lp.width = lastVideoWidth * lastRootHeight / lastVideoHeight;
            lp.height = lastRootHeight;
        } else {
            lp.width = lastRootWidth;
            lp.height = lastVideoHeight * lastRootWidth / lastVideoWidth;
        }
        mSurfaceView.setLayoutParams(lp);
    }

    public void updateBackGroundView() {
        if (mBackGroundView != null) {
            if (mPlayer != null && (mPlayer.getVideoWidth() <= 0 || mPlayer.getVideoHeight() <= 0
                    || mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Idle
                    || mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Preparing)
            ) {
                mBackGroundView.setVisibility(View.GONE);
            } else {
                mBackGroundView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * updateFullScreen reads the controller view's layout params, so this must run after
     * onCreateView.
     */
    public void setFullScreenHandler(FullScreenHandler fullScreenHandler) {
        this.mFullScreenHandler = fullScreenHandler;
        updateFullScreen();
    }

    /**
     * A new video size changes both the placeholder logic and the surface fit.
     */
    @Override
    public void onVideoSizeChanged(JalnorioMediaPlayer mp) {
        updateBackGroundView();
        adjustVideoSize();
    }

    protected void onOrientationLandscape(Activity content) {
        content.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    protected void onOrientationPortrait(Activity content) {
        // While the screen is locked, sensor rotation to portrait is ignored. Landscape rotations
        // still go through.
        if (screenIsLock) {
            return;
        }
        content.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    protected void onOrientationReverseLandscape(Activity content) {
        content.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
    }

    /**
     * Converts sensor angles into requested orientations. Only readings within 10 degrees of 0, 90
     * or 270 count: 81 to 99 gives reverse landscape, 261 to 279 gives landscape, and 351 to 9
     * gives portrait. Angles in between are ignored. mOrientation remembers the last band, so a
     * reading of 85 followed by 88 requests reverse landscape only once.
     */
    @Override
    public void onOrientationChanged(int orientation) {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        try {
            // Follows the system auto-rotate switch. When rotation is off, sensor events change
            // nothing. A missing setting is logged and handling continues.
            if (Settings.System.getInt(mActivity.getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION) == 0) {
                return;
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        int curOrientation = mOrientation;

        // 如果没有方向传感器，就退出
        if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
            // An unknown reading resets mOrientation to -1, so the next known reading triggers a
            // request even for the band that was active before.
            mOrientation = -1;
            return;
        }

        if (orientation <= 350 && orientation >= 10) {
            if (orientation > 80 && orientation < 100) {
                // 如果设备处于逆向横向旋转状态下则判对应方向为活动状态
                if (mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && curOrientation == 90) {
                    return;
                }
                if (mOrientation == 90) {
                    return;
                }
                mOrientation = 90;
                onOrientationReverseLandscape(mActivity);

            } else if (orientation > 260 && orientation < 280) {
                // 如果设备处于横向旋转状态下则判对应方向为活动状态
                if (mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && curOrientation == 270) {
                    return;
                }
                if (mOrientation == 270) {
                    return;
                }
                mOrientation = 270;
                onOrientationLandscape(mActivity);
            }
        } else {
            // 角度处于设备自然方向上下10度范围内则判为竖向
            if (mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && curOrientation == 0) {
                return;
            }
            if (mOrientation == 0) {
                return;
            }
            mOrientation = 0;
            onOrientationPortrait(mActivity);
        }
    }

    /**
     * Hides the controller bar, the title bar and the lock bar. The hide callback fires once for
     * each of them that was visible, so a host can see it up to three times.
     */
    public void hideMediaController() {
        if (mMediaControllerView != null) {
            if (mMediaControllerView.getVisibility() != View.GONE) {
                mMediaControllerView.setVisibility(View.GONE);
                if (this.mControllerViewHideShowHandler != null) {
                    this.mControllerViewHideShowHandler.onHideMediaController();
                }
            }
        }
        if (ll_control_title_view != null) {
            if (ll_control_title_view.getVisibility() != View.GONE) {
                ll_control_title_view.setVisibility(View.GONE);

                if (this.mControllerViewHideShowHandler != null) {
                    this.mControllerViewHideShowHandler.onHideMediaController();
                }
            }
        }
        if (mLock_screen != null) {
            if (mLock_screen.getVisibility() != View.GONE) {
                mLock_screen.setVisibility(View.GONE);
                if (this.mControllerViewHideShowHandler != null) {
                    this.mControllerViewHideShowHandler.onHideMediaController();
                }
            }
        }
        if (isFullScreen()) {
            // In landscape the system bars are hidden again together with the controls.
            decorView.setSystemUiVisibility(5894);
        }
    }

    /**
     * Like hideMediaController, but the lock bar and system UI flags are left as they are.
     */
    public void hideControllerAndTile() {
        if (mMediaControllerView != null) {
            if (mMediaControllerView.getVisibility() != View.GONE) {
                mMediaControllerView.setVisibility(View.GONE);
                if (this.mControllerViewHideShowHandler != null) {
                    this.mControllerViewHideShowHandler.onHideMediaController();
                }
            }
        }
        if (ll_control_title_view != null) {
            if (ll_control_title_view.getVisibility() != View.GONE) {
                ll_control_title_view.setVisibility(View.GONE);
                if (this.mControllerViewHideShowHandler != null) {
                    this.mControllerViewHideShowHandler.onHideMediaController();
                }
            }
        }
    }

    public void showMediaController() {
        // In picture-in-picture nothing happens. Outside it, this only acts while the screen is
        // locked, where it schedules the auto-hide message 3 s later.
        if (BaseConstants.isInPip) {
            return;
        }
        if (!screenIsLock) {
            return;
        }
        if (mLock_screen != null) {
            mLock_screen.setVisibility(View.GONE);
            mHandler.sendEmptyMessageDelayed(TIME_HIDE_MEDIA_CONTROLL, 3000);
        }
    }

    /**
     * Refreshes progress and full-screen layout and restarts the per-second progress ticks. Any
     * pending auto-hide is removed first, so each call restarts the countdown, and a timeout of 0
     * means no auto-hide is scheduled.
     */
    public void showMediaController(int timeout) {
        if (BaseConstants.isSupportPIP && !BaseConstants.isInPip) {
            if (lin_pip != null) {
                lin_pip.setVisibility(View.GONE);
            }
        }
        if (mMediaControllerView != null) {
            if (mMediaControllerView.getVisibility() != View.VISIBLE) {
                mMediaControllerView.setVisibility(View.GONE);
                if (this.mControllerViewHideShowHandler != null) {
                    this.mControllerViewHideShowHandler.onShowMediaController();
                }
            }
        }

        if (ll_control_title_view != null) {
            if (ll_control_title_view.getVisibility() != View.VISIBLE) {
                ll_control_title_view.setVisibility(View.GONE);
                if (this.mControllerViewHideShowHandler != null) {
                    this.mControllerViewHideShowHandler.onShowMediaController();
                }
            }
        }

        if (mLock_screen != null) {
            if (mLock_screen.getVisibility() != View.VISIBLE) {
                if (isFullScreen()) {
                    mLock_screen.setVisibility(View.GONE);
                    if (this.mControllerViewHideShowHandler != null) {
                        this.mControllerViewHideShowHandler.onShowMediaController();
                    }
                }
            }
        }
        setProgress();
        updatePausePlay();
        updateFullScreen();
        mHandler.removeMessages(TIME_HIDE_MEDIA_CONTROLL);
        mHandler.sendEmptyMessage(TIME_UPDATE_CONTROLLBUS);
        if (timeout != 0) {
            mHandler.sendEmptyMessageDelayed(TIME_HIDE_MEDIA_CONTROLL, timeout);
        }
    }

    public void updateFullScreen() {
        // Reads the controller view without a null check, so this needs initViews to have run.
        final ViewGroup.LayoutParams lp = mMediaControllerView.getLayoutParams();
        if (mFullScreen != null) {
            if (mFullScreenHandler != null) {
                if (BaseConstants.isHorizontalScreen) {
//                    横向
                    mFullScreen.setVisibility(View.GONE);
                } else if (!BaseConstants.isDownloadScreen) {
                    //                竖向
                    mFullScreen.setVisibility(View.GONE);
                }
                // The progress frame's params are turned into margin params when needed; wrapping
                // copies only the width and height.
                ViewGroup.LayoutParams lpFrameLayout = mFrProgress.getLayoutParams();
                ViewGroup.MarginLayoutParams marginp = null;
                if (lpFrameLayout instanceof ViewGroup.MarginLayoutParams) {
                    marginp = (LinearLayout.MarginLayoutParams) lpFrameLayout;
                } else {
                    marginp = new ViewGroup.MarginLayoutParams(lpFrameLayout);
                }
                // Full screen gives a 50 dp controller bar and a 16 px top margin on the progress
                // frame. Otherwise the bar is 35 dp with no margin.
                if (mFullScreenHandler.isFullScreen()) {
                    lp.height = (int) getActivity().getResources().getDimension(R.dimen.player_50_dp);
                    mLandscape_btn.setVisibility(View.GONE);
                    mFullScreen.setImageResource(R.drawable.restore_new);
                    marginp.topMargin = 16;
                } else {
                    mLandscape_btn.setVisibility(View.GONE);
                    ll_control_title_view.setVisibility(View.GONE);
                    lp.height = (int) getActivity().getResources().getDimension(R.dimen.player_35_dp);
                    mFullScreen.setImageResource(R.drawable.fullscreen_new);
                    getActivity().getWindow().getDecorView().setSystemUiVisibility(1280);
                    marginp.topMargin = 0;
                }
                mFrProgress.setLayoutParams(marginp);
            } else {
                mFullScreen.setVisibility(View.GONE);
            }
        }
    }

    public boolean isFullScreen() {
        // Full screen is judged from the configuration alone: landscape counts as full screen
        // whatever the handler reports.
        return ContextUtils.getContext(getActivity()).getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Links lifecycle to playback. While the fragment is paused, a playing player is paused, or
     * kept playing in picture-in-picture, and the restart is remembered. After resume, a
     * remembered restart first closes the floating window by clicking its close icon, then starts
     * playback.
     */
    public void updatePausedOrPlay() {
        if (mPaused) {
            if (pausePlayWhenOnPaused && mPlayer != null && mPlayer.isPlaying()) {
                if (BaseConstants.isInPip) {
                    mPlayer.start();
                } else {
                    mPlayer.pause();
                }
                should_start_when_resume = true;
            }
        } else {
            if (should_start_when_resume) {
                should_start_when_resume = false;
                if (BaseConstants.isInPip) {
                    PIPWindowManager.getInstance().getIvClose().performClick();
                }
                if (mPlayer != null)
                    mPlayer.start();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the pause flag before updatePausedOrPlay, so any remembered restart happens now.
        mPaused = false;
        updatePausedOrPlay();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The host saves its playback record before the pause is applied, while the player is
        // still at its current state.
        if (videoRecordListener != null) {
            videoRecordListener.saveRecord();
        }
        mPaused = true;
        updatePausedOrPlay();
    }

    /**
     * What codes for PlayerHandler messages. Each kind of work is cancelled or queued by these
     * numbers.
     */
    public static final int TIME_HIDE_MEDIA_CONTROLL = 3;
    public static final int TIME_UPDATE_CONTROLLBUS = 2;
    public static final int TIME_UPDATE_BUFFERING_UI = 1;
    public static final int TIME_UPDATE_NET_SPEED = 101010;

    private static class PlayerHandler extends Handler {
        /**
         * Holds the fragment weakly, so delayed messages still in the queue do not keep a
         * destroyed fragment reachable.
         */
        private final WeakReference mHandle;

        PlayerHandler(JalnorioJsonPlayPlayerFragmentTitle s) {
            mHandle = new WeakReference(s);
        }

        @Override
        public void handleMessage(Message msg) {
            JalnorioJsonPlayPlayerFragmentTitle state = (JalnorioJsonPlayPlayerFragmentTitle) mHandle.get();
            // If the fragment has been collected, the message is dropped.
            if (mHandle.get() == null) {
                return;
            }
            switch (msg.what) {
                case TIME_UPDATE_BUFFERING_UI:
                    state.updateBufferingUI();
                    // Polling stops when the views are missing, the loading view is hidden, or the
                    // state has left Buffering and Preparing.
                    if (state.mDownloadSpeed == null || state.mLoadingView == null) {
                        removeMessages(TIME_UPDATE_BUFFERING_UI);
                        break;
                    }
                    if (state.mLoadingView.getVisibility() != View.VISIBLE) {
                        removeMessages(TIME_UPDATE_BUFFERING_UI);
                        break;
                    }
                    if (state.mPlayer != null && (state.mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Buffering
                            || state.mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Preparing)
                    ) {
                        sendEmptyMessageDelayed(TIME_UPDATE_BUFFERING_UI, 1000);
                    } else {
                        removeMessages(TIME_UPDATE_BUFFERING_UI);
                    }
                    break;

                case TIME_UPDATE_CONTROLLBUS:
                    long pos;
                    LogUtil.e("mDragging", "mDragging-->" + state.mDragging);
                    // setProgress returns the current position, or 0 while dragging or without a
                    // player.
                    pos = state.setProgress();
                    if (!state.mDragging && state.mMediaControllerView != null && state.mMediaControllerView.getVisibility() == View.VISIBLE) {
                        if (state.mPlayer != null && (state.mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.PLAYING ||
                                state.mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Paused ||
                                state.mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Buffering)) {
                            msg = obtainMessage(TIME_UPDATE_CONTROLLBUS);
                            // Lines the next tick up with the next whole second of playback. For
                            // example, a position of 12345 gives a delay of 655 ms. Ticks continue
                            // only while not dragging, with the controller visible and the state
                            // PLAYING, Paused or Buffering.
                            sendMessageDelayed(msg, 1000 - (pos % 1000));
                        }
                    }
                    break;
                // Auto-hide: hides the controls while the fragment is attached and dismisses the
                // dropdown popups.
                case TIME_HIDE_MEDIA_CONTROLL:
                    if (state.getActivity() != null) {
                        state.hideMediaController();
                    }
                    if (state.menu_window != null) {
                        state.menu_window.dismiss();
                    }
                    if (state.menu_definition_window != null) {
                        state.menu_definition_window.dismiss();
                    }
                // Hides the floating control bar and the return and close icons while the fragment
                // is attached.
                case TIME_HIDESHARE:
                    if (state.getActivity() != null) {
                        // 控制栏隐藏接口
                        if (state.rl_pip_control != null && state.rl_pip_control.getVisibility() == View.VISIBLE) {
                            state.rl_pip_control.setVisibility(View.GONE);
                        }
                        // 其他
                        PIPWindowManager.getInstance().getIvReturn().setVisibility(View.GONE);
                        PIPWindowManager.getInstance().getIvClose().setVisibility(View.GONE);
                    }
                    if (state.menu_window != null) {
                        state.menu_window.dismiss();
                    }
                    if (state.menu_definition_window != null) {
                        state.menu_definition_window.dismiss();
                    }
                case TIME_UPDATE_NET_SPEED:
                    // 隐藏消息也会执行到这里，此时 msg.obj 为空
                    mNetwork_speed.setText((String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 关闭倍速和清晰度弹窗
     */
    public void dismissPopWindow() {
        // Only the side panels are closed here; the dropdown popups are closed by the auto-hide
        // message.
        if (menu_window_new != null) {
            menu_window_new.dismiss();
        }
        if (menu_definition_window_new != null) {
            menu_definition_window_new.dismiss();
        }
    }

    public void initViews() {
        if (mRootView == null) {
            return;
        }
        // Each layout change of the root refits the surface through onLayoutChange.
        mRootView.addOnLayoutChangeListener(this);
        mSurfaceView = ((SurfaceView) mRootView.findViewById(R.id.surfaceView));
        if (mPlayer != null) {
            // The surface holder is handed to the player here. This relies on onCreate having
            // created mPlayer before onCreateView.
            mPlayer.setDisplay(mSurfaceView.getHolder());
        }

        mLoadingView = mRootView.findViewById(R.id.loadingView);
        mNetwork_speed = ((TextView) mRootView.findViewById(R.id.tv_network_speed));

        mLock_screen = ((LinearLayout) mRootView.findViewById(R.id.lock_screen));
        mIvLock_screen = ((ImageView) mRootView.findViewById(R.id.iv_lock_screen));
        mDownloadSpeed = ((TextView) mRootView.findViewById(R.id.download_speed));
        mPrepareFailed = ((TextView) mRootView.findViewById(R.id.prepare_failed));

        mNetworkInfoView = ((TextView) mRootView.findViewById(R.id.network_info));
        mBackGroundView = mRootView.findViewById(R.id.backgroundView);
        mMediaControllerView = mRootView.findViewById(R.id.mediacontroller);
        mEndTime = ((TextView) mRootView.findViewById(R.id.mediacontroller_time_total));
        mCurrentTime = ((TextView) mRootView.findViewById(R.id.mediacontroller_time_current));
        mSubtitle = ((StrokeTextView) mRootView.findViewById(R.id.subtitle_));
        mPlayPauseButton = ((ImageButton) mRootView.findViewById(R.id.mediacontroller_play_pause));
        mProgress = ((SeekBar) mRootView.findViewById(R.id.mediacontroller_seekbar));
        mQualityLevel = ((Button) mRootView.findViewById(R.id.mediacontroller_quality_level));
        mFullScreen = ((ImageButton) mRootView.findViewById(R.id.mediacontroller_fullscreen));
        if (BaseConstants.isHorizontalScreen) {
            mFullScreen.setVisibility(View.GONE);
        } else {
            mFullScreen.setVisibility(View.GONE);
        }

        ll_control_title_view = mRootView.findViewById(R.id.title_controll_view);
        iv_back_new = mRootView.findViewById(R.id.back_to);
        iv_back_new.setVisibility(View.GONE);
        iv_back_new.setOnClickListener(this);

        tv_course_title = mRootView.findViewById(R.id.course_title);
        fl_left = mRootView.findViewById(R.id.left_frame);
        light_frame = mRootView.findViewById(R.id.light_frame);
        vol_frame = mRootView.findViewById(R.id.vol_frame);
        fl_right = mRootView.findViewById(R.id.right_frame);
        tv_left = mRootView.findViewById(R.id.left_tv);
        tv_right = mRootView.findViewById(R.id.right_tv);
        iv_right = mRootView.findViewById(R.id.right);
        iv_left = mRootView.findViewById(R.id.left);
        btn_speed = mRootView.findViewById(R.id.speed);
        if (Quantity.DISPLAY_SPEED) {
            btn_speed.setOnClickListener(this);
        } else {
            btn_speed.setVisibility(View.GONE);
        }
        btn_view_defination = mRootView.findViewById(R.id.view_definition);
        btn_view_defination.setOnClickListener(this);

        mSeekInfo = mRootView.findViewById(R.id.seekInfo);
        progressPaint = mRootView.findViewById(R.id.progress1);

        iv_vol_min = mRootView.findViewById(R.id.no_audio);
        iv_vol_change = mRootView.findViewById(R.id.change_audio);
        iv_vol_max = mRootView.findViewById(R.id.max_audio);
        tv_vol = mRootView.findViewById(R.id.vol_tv);
        light_pb = mRootView.findViewById(R.id.light_pb);

        vol_pb = mRootView.findViewById(R.id.vol_pb);
        verProgress = mRootView.findViewById(R.id.ver_progress);
        // Surface touches go to SeekTouchListener, which handles seeking, volume and brightness
        // swipes. onDestroy removes it.
        mOnTouchListener = new SeekTouchListener(this);
        mSurfaceView.setOnTouchListener(mOnTouchListener);
        mFrProgress = mRootView.findViewById(R.id.fr);
        // 横竖屏切换
        mLandscape_btn = (LinearLayout) mRootView.findViewById(R.id.ll_landscape_btn);
        mTvRatio = (TextView) mRootView.findViewById(R.id.tv_ratio);
        mTvResolution = (TextView) mRootView.findViewById(R.id.tv_resolution);
        lin_pip = (RelativeLayout) mRootView.findViewById(R.id.lin_pip);
        iv_lin_pip = (ImageView) mRootView.findViewById(R.id.iv_lin_pip);
        rl_pip_control = (RelativeLayout) mRootView.findViewById(R.id.rl_pip);
        iv_pip_forword = (ImageView) mRootView.findViewById(R.id.pip_forward);
        iv_pip_pause = (ImageView) mRootView.findViewById(R.id.pip_pause);
        iv_pip_rewind = (ImageView) mRootView.findViewById(R.id.pip_rewind);
        iv_pip_rewind.setOnClickListener(this);
        iv_pip_pause.setOnClickListener(this);
        iv_pip_forword.setOnClickListener(this);

        mVideotitlePlayPauseButton = mRootView.findViewById(R.id.videotitle_play_pause);
        mVideotitleVolumeButton = mRootView.findViewById(R.id.videotitle_volume);
        // The clip's own play button flips between pause and play and swaps its icon to match.
        if (mVideotitlePlayPauseButton != null) {
            mVideotitlePlayPauseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPlayer != null) {
                        if (mPlayer.isPlaying()) {
                            mPlayer.pause();
                            mVideotitlePlayPauseButton.setImageResource(R.mipmap.tail_play);
                        } else {
                            mPlayer.start();
                            mVideotitlePlayPauseButton.setImageResource(R.mipmap.tail_pause);
                        }
                    }
                }
            });
        }

        if (mVideotitleVolumeButton != null) {
            mVideotitleVolumeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the mute state of the music stream for the whole device, not just
                    // this player.
                    mIsOpenVolume = !mIsOpenVolume;
                    if (mIsOpenVolume) {
                        mVideotitleVolumeButton.setImageResource(R.mipmap.tail_unmute);
                        AudioManager devicemanager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
                        // The music stream carries the clip's audio, so that stream is muted
                        // and unmuted here.
                        devicemanager.setStreamMute(AudioManager.STREAM_MUSIC, false);
                    } else {
                        mVideotitleVolumeButton.setImageResource(R.mipmap.tail_mute);
                        AudioManager devicemanager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
                        devicemanager.setStreamMute(AudioManager.STREAM_MUSIC, true);
                    }
                }
            });
        }
        mRlVideotitle = mRootView.findViewById(R.id.rl_videotitle);
        mTvTime = mRootView.findViewById(R.id.tv_time);
        String colorValue = "#21C761";
        // The countdown uses the global theme colour only in "#RRGGBB" form. Otherwise it uses a
        // fixed default colour.
        if (BaseConstants.THEMECOLOR_STRING.startsWith("#") && BaseConstants.THEMECOLOR_STRING.length() == 7) {
            colorValue = BaseConstants.THEMECOLOR_STRING;
        }
        mTvTime.setTextColor(Color.parseColor(colorValue));
        mTvSkip = mRootView.findViewById(R.id.tv_skip);
        View mVectorView = mRootView.findViewById(R.id.vector);
        // When skipping is allowed, the skip label depends on the head or foot flag, and the whole
        // banner acts as the skip button handled in onClick.
        if (BaseConstants.isAllowSikp) {
            if (BaseConstants.isPlayingVideoHead) {
                mTvSkip.setText("跳过片头");
            } else if (BaseConstants.isPlayingVideoFoot) {
                mTvSkip.setText("跳过片尾");
            }
            mRlVideotitle.setOnClickListener(this);
        } else {
            mTvSkip.setVisibility(View.GONE);
            mVectorView.setVisibility(View.GONE);
        }
        mVideoTitleTimer = new Timer();
        // Runs every second on a background thread and posts the remaining-time label to the UI
        // thread. The first time the remaining time reaches 0 with a known duration, the timer
        // cancels itself and reports completion on the UI thread, unless the player has already
        // reported it through its completed state.
        mVideoTitleTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // 每秒刷新剩余时间，播放结束时回调完成
                long timeOut = mPlayer.getDuration() - mPlayer.getCurrentPosition();
                if (timeOut <= 0 && mPlayer.getDuration() > 0 && complete != null) {
                    mVideoTitleTimer.cancel();
                    mVideoTitleTimer = null;
                    BaseConstants.mainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mPlayer.getPlaybackState() != JalnorioMediaPlayer.PlayerState.PlaybackCompleted) {
                                complete.complete(mPlayer.getCurrentPosition(), mPlayer.getDuration());
                            }
                        }
                    });
                }
                BaseConstants.mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Whole seconds, rounded down by integer division, so 4999 ms left shows
                        // "4s".
                        mTvTime.setText((timeOut / 1000) + "s");
                    }
                });

            }
        }, 0, 1000);

        // Without drag permission, the floating window's rewind and forward buttons are hidden
        // from the start.
        if (!BaseConstants.dragControl) {
            iv_pip_rewind.setVisibility(View.GONE);
            iv_pip_forword.setVisibility(View.GONE);
        }

        if (lin_pip != null) {
            lin_pip.setOnClickListener(new View.OnClickListener() {
                @Override
                @RequiresApi(api = Build.VERSION_CODES.O)
                public void onClick(View v) {
                    // Floating windows need the draw-over-other-apps permission. Without it, the
                    // user is asked and, on agreeing, sent to the system settings page for this
                    // package.
                    if (!Settings.canDrawOverlays(BaseConstants.mainActivity)) {
                        //若未授权直接提示用户开启权限
                        new AlertDialog.Builder(BaseConstants.mainActivity).setMessage(R.string.pip_overlay_permission_dialog)
                                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + BaseConstants.mainActivity.getPackageName()));
                                        BaseConstants.mainActivity.startActivityForResult(intent, 1234);
                                    }
                                }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).create().show();
                    } else {
                        // 隐藏返回按钮
                        mBigVideoPlayerView.getFixed_back_to().setVisibility(View.GONE);
                        lin_pip.setVisibility(View.GONE);
                        hideControllerAndTile();
                        // Sets the global picture-in-picture flag before the window opens.
                        // Gestures, subtitles and showMediaController all check it.
                        BaseConstants.isInPip = true;
                        mPlayer.start();
                        iv_pip_pause.setImageResource(R.mipmap.pip_pause);
                        if (!BaseConstants.dragControl) {
                            iv_pip_forword.setVisibility(View.GONE);
                            iv_pip_rewind.setVisibility(View.GONE);
                        } else {
                            iv_pip_forword.setVisibility(View.GONE);
                            iv_pip_rewind.setVisibility(View.GONE);
                        }
                        // Fetches the layout params for the window, close icon and return icon.
                        // FloatingOnTouchListener moves all three together.
                        layoutParams = PIPWindowManager.getInstance().getWindowLayoutParams(1);
                        closeLayoutParams = PIPWindowManager.getInstance().getWindowLayoutParams(2);
                        returnLayoutParams = PIPWindowManager.getInstance().getWindowLayoutParams(3);

                        // setVideoPlayerView must have been called, because that view is moved
                        // into the floating window.
                        if (mBigVideoPlayerView != null)
                            showFloatingWindow(mBigVideoPlayerView);
                    }
                }
            });
        }

        mTvRatio.setVisibility(View.GONE);
        mTvResolution.setVisibility(View.GONE);
        mMediaControllerView.setVisibility(View.GONE);
        mIvLock_screen.setVisibility(View.GONE);

        // The ratio and resolution labels open the side panels through onClick.
        mTvRatio.setOnClickListener(this);
        mTvResolution.setOnClickListener(this);
        if (mMediaControllerView != null) {
            // Touches on the controller and title bars are consumed, so they do not reach the
            // surface gesture listener underneath.
            mMediaControllerView.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    showMediaController();
                    return true;
                }
            });
        }
        if (ll_control_title_view != null) {
            ll_control_title_view.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    showMediaController();
                    return true;
                }
            });
        }
        if (mPlayPauseButton != null) {
            mPlayPauseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPlayer != null) {
                        if (mPlayer.isPlaying()) {
                            // The global pause flag follows the user's choice, so other code can
                            // tell a user pause from other pauses.
                            BaseConstants.isPaused = true;
                            mPlayer.pause();
                        } else {
                            BaseConstants.isPaused = false;
                            mPlayer.start();
                        }
                        showMediaController();
                    }
                }
            });
        }

        if (mProgress != null) {

            if (mProgress instanceof SeekBar) {
                SeekBar seeker = (SeekBar) mProgress;
                seeker.setOnSeekBarChangeListener(mSeekListener);
            }
            // A range of 0 to 1000 lets progress be stored as per-mille of the duration.
            // setProgress and the seek listener both depend on this scale.
            mProgress.setMax(1000);
        }

        if (mFullScreen != null) {
            mFullScreen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mFullScreenHandler != null) {
                        mFullScreenHandler.toggleFullScreen();
                        updateFullScreen();
                        hideMediaController();
                    }
                }
            });
        }
        // Toggles the shared lock. Unlocking shows the controls; locking hides them and queues an
        // auto-hide 3 s later.
        mLock_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (screenIsLock) {
                    screenIsLock = !screenIsLock;
                    mIvLock_screen.setImageDrawable(getResources().getDrawable(R.drawable.player_unlock));
                    showMediaController();
                } else {
                    screenIsLock = !screenIsLock;
                    mIvLock_screen.setImageDrawable(getResources().getDrawable(R.drawable.player_lock));
                    hideControllerAndTile();
                    mHandler.sendEmptyMessageDelayed(TIME_HIDE_MEDIA_CONTROLL, 3000);
                }
            }
        });
    }

    /**
     * Routes clicks by view id. The forward and rewind buttons step 5 s and stay within 0 and the
     * duration; the speed and definition buttons open popups; the back button leaves full screen
     * or closes the screen; the banner skips the clip.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pip_forward) {
            // Stays within the duration. For example, at 58000 of 60000 the seek goes to 60000
            // rather than 63000.
            if (mPlayer.getCurrentPosition() + 5000 >= mPlayer.getDuration()) {
                mPlayer.seekTo(mPlayer.getDuration());
            } else {
                mPlayer.seekTo(mPlayer.getCurrentPosition() + 5000);
            }
        } else if (v.getId() == R.id.pip_pause) {
            if (mPlayer.isPlaying()) {
                mPlayer.pause();
                iv_pip_pause.setImageResource(R.mipmap.pip_play);
            } else {
                mPlayer.start();
                iv_pip_pause.setImageResource(R.mipmap.pip_pause);
            }
        } else if (v.getId() == R.id.pip_rewind) {
            // Stays at 0 or above. For example, 3000 goes to 0 and 8000 goes to 3000.
            if (mPlayer.getCurrentPosition() > 5000) {
                mPlayer.seekTo(mPlayer.getCurrentPosition() - 5000);
            } else {
                mPlayer.seekTo(0);
            }
        } else if (v.getId() == R.id.speed) {
            choicePlaySpeedPopwindow();
            showMediaController();
        } else if (v.getId() == R.id.view_definition) {
            choiceDefinitionPopWindow();
            showMediaController();
        } else if (v.getId() == R.id.back_to) {
            // Notifies the host through the Tools listener before leaving full screen or closing
            // the screen.
            if ((BaseConstants.isZHKT || BaseConstants.isZHKS) && getActivity() != null) {
                Tools.getInstance().listener.onController(20024, new Bundle());
            }
            if (isFullScreen()) {
                if (BaseConstants.isHorizontalScreen) {
                    Tools.getInstance().listener.onController(20022, new Bundle());
                } else {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    ll_control_title_view.setVisibility(View.GONE);
                    updateFullScreen();
                }
            } else {
                ScreenManager.pullScreen();
            }
        } else if (v.getId() == R.id.tv_ratio) {
            choicePlaySpeedPopwindow_new();
            showMediaController();
        } else if (v.getId() == R.id.tv_resolution) {
            choiceDefinitionPopWindow_new();
            showMediaController();
        } else if (v.getId() == R.id.rl_videotitle) {
            // Skipping marks the head or foot as skipped, calls skip with type 1 for head or 2 for
            // foot, and then reports completion at the current position.
            if (complete != null) {
                LogUtil.w("TAG", "onClick rl_videotitle BaseConstants.isPlayingVideoHead: " + BaseConstants.isPlayingVideoHead);
                LogUtil.w("TAG", "onClick rl_videotitle BaseConstants.isPlayingVideoFoot: " + BaseConstants.isPlayingVideoFoot);
                if (BaseConstants.isPlayingVideoHead) {
                    BaseConstants.isSkippedHead = true;
                    complete.skip(1, 0);
                } else if (BaseConstants.isPlayingVideoFoot) {
                    BaseConstants.isSkippedFoot = true;
                    complete.skip(2, 0);
                }
                complete.complete(mPlayer.getCurrentPosition(), mPlayer.getDuration());

            }
        }
    }

    /**
     * Posted to the main activity's UI thread, so it can be called from any thread. It needs the
     * views from initViews.
     */
    public void pause() {
        BaseConstants.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mPlayer != null) {
                    mPlayer.pause();
                    mVideotitlePlayPauseButton.setImageResource(R.mipmap.tail_play);
                    mLoadingView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Same threading as pause. It also sets the clip button to the pause icon.
     */
    public void start() {
        BaseConstants.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mPlayer != null) {
                    mPlayer.start();
                    mVideotitlePlayPauseButton.setImageResource(R.mipmap.tail_pause);
                    mLoadingView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Unlike pause and start, this runs on the caller's thread, so it should be called on the UI
     * thread.
     */
    public void stop() {
        if (mPlayer != null) {
            mPlayer.stop();
            mLoadingView.setVisibility(View.GONE);
        }
    }

    /**
     * A normal seek clears isComplete, so the next prepared callback reports false. It needs the
     * player from onCreate.
     */
    public void seekTo(int position) {
        isComplete = false;
        mPlayer.seekTo(position);
    }

    /**
     * Marks the seek as a jump to the end and hides the loading view, so the next prepared
     * callback reports true.
     */
    public void seekToAtEnd(int position) {
        isComplete = true;
        if (mLoadingView != null && mLoadingView.getVisibility() != View.GONE) {
            mLoadingView.setVisibility(View.GONE);
        }
        mPlayer.seekTo(position);
    }

    public void setServers(String[] servers) {
        // Passes the server list to the player; it needs the player from onCreate.
        mPlayer.setServers(servers);
    }

    /**
     * Shows the clip's play, volume and skip controls. It needs the views from initViews.
     */
    public void setVideoTitle() {
        mIsVideoTitle = true;
        mVideotitlePlayPauseButton.setVisibility(View.VISIBLE);
        mVideotitleVolumeButton.setVisibility(View.VISIBLE);
        mRlVideotitle.setVisibility(View.VISIBLE);
    }

    public void setSeekTime(String seekTime) {
        this.seekTime = seekTime;
    }

    //设置播放完成回调接口
    public void setCompleteListener(JsonPlayComplete complete) {
        this.complete = complete;
    }

    public void setControllerViewHideShowListener(ControllerViewHideShowListener controllerViewHideShowListener) {
        this.mControllerViewHideShowHandler = controllerViewHideShowListener;
    }

    public void setTimeInterface(MCTimeInterface timeInterface) {
        this.timeInterface = timeInterface;
    }


    /**
     * Supplied by the host to report and toggle full-screen state. updateFullScreen uses it to
     * choose controller sizes and icons.
     */
    public interface FullScreenHandler {
        boolean isFullScreen();

        void toggleFullScreen();
    }

    /**
     * Called when any of the controller bars changes visibility. A single hide or show call may
     * trigger it several times.
     */
    public interface ControllerViewHideShowListener {

        void onHideMediaController();

        void onShowMediaController();

    }

    /**
     * Host callbacks for the clip lifecycle: prepared, play, pause, completion and skip.
     */
    public interface JsonPlayComplete {
        /**
         * 设备准备完成
         */
        void prepared(boolean temp);

        /**
         * May be called from the player's completed state, from the countdown timer, or from a
         * skip click.
         */
        void complete(long currentPosition, long duration);

        void play();

        void pause();

        /**
         * 跳过片头或片尾
         */
        void skip(int type, int position);
    }

    public interface NoWifiCallBack {
        /**
         * 设备没有网络
         */
        void nowifi();
    }

    public interface JalnorioVideoRecordListener {
        /**
         * 保存播放记录
         */
        void saveRecord();
    }

    public interface ChangeOri {
        /**
         * 改变横竖屏
         */
        void changeOri();
    }

    public interface SeekToHandler {

        void afterSeekTo(int time);
    }

    /**
     * Chooses the network message for paused-loading, paused-buffering or playing states. It tells
     * apart no network from a non-Wi-Fi network that may not be used.
     */
    protected void updateNetworkInfoView() {
        if (mPlayer == null) {
            if (mNetworkInfoView != null) {
                mNetworkInfoView.setVisibility(View.GONE);
            }
            return;
        }
        if (mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.PreparingPaused
                || mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.BufferingPaused
                || mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.PLAYING
        ) {
            // A segment download task as data source is exempt, so no network message is chosen.
            if (mPlayer.getDataSource() instanceof JalnorioSegDownloadTaskRunner) {
                if (mNetworkInfoView != null) {
                    mNetworkInfoView.setVisibility(View.GONE);
                }
                return;
            }
            // Needs either no network at all, or a non-Wi-Fi network while cellular access is off.
            if (mNetworkInfo == null || (mNetworkInfo.getType() != ConnectivityManager.TYPE_WIFI && !allowsCellularAccess)) {
                if (mNetworkInfoView != null) {
                    if (mNetworkInfo == null) {
                        if (mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.PreparingPaused) {
                            mNetworkInfoView.setText("无法连接网络，视频加载已经停止!");
                        } else {
                            mNetworkInfoView.setText("无法连接网络，视频缓冲已经停止!");
                        }
                    } else {
                        if (mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.PreparingPaused) {
                            mNetworkInfoView.setText("检测到现在使用的是非WIFI网络，视频加载已经停止!");
                        } else {
                            mNetworkInfoView.setText("检测到现在使用的是非WIFI网络,视频缓冲已经停止!");
                        }
                    }
                    mNetworkInfoView.setVisibility(View.GONE);
                }
                return;
            }
        }


        if (mNetworkInfoView != null) {
            mNetworkInfoView.setVisibility(View.GONE);
        }
    }

    /**
     * Loading is allowed only with a connected network that is Wi-Fi or permitted cellular. For
     * example, a cellular network with allowsCellularAccess false turns loading off, as does no
     * network.
     */
    protected void updateShouldAllowNetworkLoading() {
        if (mPlayer != null) {
            if (mNetworkInfo != null && (mNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI || allowsCellularAccess)) {
                mPlayer.setAllowNetworkLoading(true);
            } else {
                mPlayer.setAllowNetworkLoading(false);
            }
        }
        updateNetworkInfoView();
    }

    /**
     * Buffering text shows the download speed through getSpeedStr, unless the data source is a
     * segment download task that is not running. Preparing shows the loading text instead.
     */
    public void updateBufferingUI() {
        if (mDownloadSpeed != null && mPlayer != null) {
            if (mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Buffering) {
                Object dataSource = mPlayer.getDataSource();
                if (dataSource instanceof JalnorioSegDownloadTaskRunner) {
                    JalnorioSegDownloadTaskRunner task = ((JalnorioSegDownloadTaskRunner) dataSource);
                    if (task != null) {
                        if (task.getDownloadState() != DownloadState.Running) {
                            mDownloadSpeed.setText("正在缓冲...");
                            return;
                        }
                    }
                }
                mDownloadSpeed.setText(String.format("正在缓冲...%s", getSpeedStr(mPlayer.getDownloadSpeed())));
            }
            if (mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Preparing) {
                mDownloadSpeed.setText("正在加载...");
            }
        }
    }

    /**
     * Updates the progress, the buffered amount and the time labels, then returns the position in
     * milliseconds. It returns 0 without touching the UI when there is no player or a drag is in
     * progress.
     */
    public long setProgress() {
        LogUtil.e("mDragging", "mDragging = " + mDragging);
        if (mPlayer == null || mDragging) {
            return 0;
        }
        long position = mPlayer.getCurrentPosition();
        long duration = mPlayer.getDuration();
        if (mProgress != null) {
            if (duration > 0) {
                // Per-mille progress: 30000 of 120000 gives 250. Without a known duration the
                // primary progress is left unchanged.
                long pos = 1000L * position / duration;
                mProgress.setProgress((int) pos);
            }
            int percent = mPlayer.getBufferPercentage();
            // Buffer percentage scaled to the 0 to 1000 range, so 40 percent becomes 400.
            mProgress.setSecondaryProgress(percent * 10);
            if (mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Idle
                    || mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Preparing
                    || mPlayer.getPlaybackState() == JalnorioMediaPlayer.PlayerState.PrepareError) {
                mProgress.setEnabled(false);
            } else {
                mProgress.setEnabled(true);
            }
        }
        if (mEndTime != null) {
            mEndTime.setVisibility(View.GONE);
            mEndTime.setText(stringForTime(duration));
        }
        if (mCurrentTime != null) {
            mCurrentTime.setText(stringForTime(position));
        }
        return position;
    }

    /**
     * Formats as HH:MM:SS. For example, 3725000 gives 3725 s, so "01:02:05". The cast to int
     * happens before the division.
     */
    public String stringForTime(long timeMs) {
        int totalSeconds = (int) timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        // The shared builder is cleared on each call. The returned String is a copy, but calls
        // must stay on one thread.
        mFormatBuilder.setLength(0);
        return mFormatter.format("%02d:%02d:%02d", hours, minutes, seconds).toString();
    }

    public boolean isPausePlayWhenOnPaused() {
        return pausePlayWhenOnPaused;
    }

    public void setPausePlayWhenOnPaused(boolean pausePlayWhenOnPaused) {
        this.pausePlayWhenOnPaused = pausePlayWhenOnPaused;
    }

    public boolean isAutoStart() {
        return mPlayWhenReady;
    }

    public void setAutoStart(boolean autoStart) {
        this.mPlayWhenReady = autoStart;
    }

    public boolean getAllowsCellularAccess() {
        return allowsCellularAccess;
    }

    /**
     * Applies the new rule to the player at once.
     */
    public void setAllowsCellularAccess(boolean allowsCellularAccess) {
        this.allowsCellularAccess = allowsCellularAccess;
        updateShouldAllowNetworkLoading();
    }

    @Override
    public void onSubtitle(JalnorioMediaPlayer mp, String text) {
        // Subtitles show only outside picture-in-picture. In the floating window they are hidden.
        if (!BaseConstants.isInPip) {
            mSubtitle.setVisibility(View.VISIBLE);
            mSubtitle.setText(text);
        } else {
            mSubtitle.setVisibility(View.GONE);
        }
    }

    /**
     * The fragment implements its own timing and record interfaces with empty bodies. The calls
     * that reach the host go through timeInterface and saveRecordInterface, which the host sets.
     */
    @Override
    public void getJsonTimeTotal(long duration) {

    }

    @Override
    public void getSFPTimeTotal(long duration) {

    }

    @Override
    public void getTimeTotal(long duration) {

    }

    @Override
    public void progressChanged(SeekBar seekBar, long duration, boolean fromUser) {

    }

    @Override
    public void trackSeekBar(SeekBar seekBar, long duration) {

    }

    @Override
    public void afterTrackSeekbar(SeekBar seekBar, long duration) {

    }

    public void setChangeOri(ChangeOri changeOri) {
        this.changeOri = changeOri;
    }

    //添加保存记录
    public void setSaveRecordInterface(SaveRecordInterface saveRecordInterface) {
        this.saveRecordInterface = saveRecordInterface;
    }

    public void setNoWifiCallBack(NoWifiCallBack noWifiCallBack) {
        this.callBack = noWifiCallBack;
    }

    public void setSetStartTimeListener(SetStartTime setStartTime) {
        this.setStartTime = setStartTime;
    }


    public interface SetStartTime {
        public void setStartTime(String time);
    }

    public void setVideoPlayerView(BigVideoPlayView videoPlayerView) {
        mBigVideoPlayerView = videoPlayerView;
    }
    public void setVideoPlayerViewTitle(BigVideoPlayViewTitle videoPlayerView) {
        mBigVideoPlayerViewTitle = videoPlayerView;
    }


    public void setVideoRecordListener(JalnorioVideoRecordListener videoRecordListener) {
        this.videoRecordListener = videoRecordListener;
    }

    public void setDoubleSpeed(String[] doubleSpeed) {
        this.doubleSpeed = doubleSpeed;
    }

    /**
     * Turns surface touches into seeks, volume changes and brightness changes. Horizontal
     * positions are multiplied by 200, so each pixel dragged moves the target by 200 ms.
     */
    class SeekTouchListener implements View.OnTouchListener {
        float downX;
        float downY;
        long downPosition;
        boolean gestureStarted;

        private float startX, startY, stopX, stopY;
        private float fStartX;
        private boolean x_scroll_start;
        private long start_pos, new_pos;

        SeekTouchListener(JalnorioJsonPlayPlayerFragmentTitle fragment) {
            // Stores the given fragment in the outer class's fragment field.
            JalnorioJsonPlayPlayerFragmentTitle.this.fragment = fragment;
        }

        @SuppressLint("ResourceType")
        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // In picture-in-picture the event is not consumed, so the floating window's own drag
            // listener handles it.
            if (BaseConstants.isInPip) {
                return false;
            }
            float currentX = event.getX();
            float currentY = event.getY();
            LogUtil.d("======onTouch====x + y", currentX + "---------" + currentY);
            if (mPlayer == null) {
                return true;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    LogUtil.d("====onTouch====X + Y", x + "---------" + y);
                    mLastMotionX = x;
                    mLastMotionY = y;
                    // Raises the global high-water mark before a swipe can move the position.
                    if (mPlayer.getCurrentPosition() >= BaseConstants.LargestTime) {
                        BaseConstants.LargestTime = mPlayer.getCurrentPosition();
                    }
                    exitTime = System.currentTimeMillis();
                    // Scaled start points and start_pos fix where a later horizontal swipe is
                    // measured from. For example, a start of x=100 becomes 20000.
                    fStartX = event.getX() * 200f;
                    startX = event.getX() * 200f;
                    startY = event.getY() * 200f;
                    start_pos = mPlayer.getCurrentPosition();
                    x_scroll_start = false;
                    downX = event.getX() * 200f;
                    downY = event.getY() * 200f;
                    downPosition = mPlayer.getCurrentPosition();
                    gestureStarted = false;
                    break;
                case MotionEvent.ACTION_UP:
                    isTouchMoving = false;
                    hideAutoImage();
                    mLastMotionX = 0;
                    mLastMotionY = 0;
                    stopX = event.getX() * 200f;
                    stopY = event.getY() * 200f;

                    // A seek happens only if a horizontal swipe was recognized and the finger
                    // ended at least 1000 scaled units, which is 5 px, away from where it started.
                    if (x_scroll_start) {
                        if (Math.abs(stopX - startX) >= 1000) {
                            // Target stays within 0 and the duration. For example, from 60000 ms,
                            // ending 60 px to the right adds 12000, giving 72000.
                            new_pos = (long) Math.min(mPlayer.getDuration(), Math.max(0, start_pos + stopX - startX));

                            // The same forward limit as the seek bar, but strict: a target exactly
                            // at LargestTime is clamped to it, with the toast shown.
                            if (BaseConstants.dragControl || new_pos < BaseConstants.LargestTime || BaseConstants.isDownloadScreen) {
                                seekTo((int) new_pos);
                                seekTime = String.valueOf(new_pos / 1000);
                                if (setStartTime != null) {
                                    setStartTime.setStartTime(seekTime);
                                }
                                if (mSeekToHandler != null) {
                                    mSeekToHandler.afterSeekTo((int) new_pos);
                                }
                            } else {
                                if (fl_left != null || fl_right != null) {
                                    fl_left.setVisibility(View.INVISIBLE);
                                    fl_right.setVisibility(View.INVISIBLE);
                                }
                                seekTo((int) BaseConstants.LargestTime);
                                new_pos = BaseConstants.LargestTime;
                                if (isFullScreen()) {
                                    CustomToast.INSTANCE.showToast(getActivity(), "当前视频不允许拖动哦~", true);
                                } else {
                                    CustomToast.INSTANCE.showToast(getActivity(), "当前视频不允许拖动哦~", false);
                                }
                                // A refused swipe returns false after clamping, so the event is
                                // not consumed.
                                return false;
                            }
                        }
                    }
                    if (fl_left != null || fl_right != null) {
                        fl_left.setVisibility(View.INVISIBLE);
                        fl_right.setVisibility(View.INVISIBLE);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:

                    // While locked, moves are consumed without effect.
                    if (screenIsLock) {
                        return true;
                    }

                    float x_now = event.getX();
                    float y_now = event.getY();
                    float x_intval = x_now - mLastMotionX;
                    float y_intval = y_now - mLastMotionY;
                    float intvalX = Math.abs(x_intval);
                    float intvalY = Math.abs(y_intval);
                    int flag = 0;
                    // Direction is judged on movement since the last handled move. Vertical wins
                    // when both axes pass threshHold and Y moved further, or when only Y passes
                    // it; horizontal wins when only X passes it.
                    if (intvalX > threshHold && intvalY > threshHold) {
                        if (intvalX < intvalY)
                            flag = 1;
                    } else if (intvalX < threshHold && intvalY > threshHold) {
                        flag = 1;
                    } else if (intvalX > threshHold && intvalY < threshHold) {
                        // 水平滑动，flag 保持为 0
                    } else {
                        // Below the threshold on both axes, the move is skipped and the reference
                        // point stays put, so slow drags add up until an axis passes 54 px.
                        return true;
                    }
                    if (flag == 0) {
                        //左右滑动
                        isTouchMoving = true;
                        stopX = event.getX() * 200f;
                        stopY = event.getY() * 200f;
                        if (!x_scroll_start) {
                            // The swipe is recognized once the scaled horizontal distance reaches
                            // 300 and exceeds the vertical distance. After that it stays active
                            // until the finger lifts.
                            if (Math.abs(stopX - startX) >= 300 && (Math.abs(stopX - startX) > Math.abs(stopY - startY))
                                    && mSurfaceView != null) {
                                x_scroll_start = true;
                            }
                        }

                        if (x_scroll_start) {
                            // Preview target, clamped like the final seek, shown as
                            // position/duration in the side overlay for the drag direction.
                            new_pos = (long) Math.min(mPlayer.getDuration(), Math.max(0, start_pos + stopX - startX));

                            if (stopX > fStartX) {
                                if (fl_right != null && mSurfaceView != null) {
                                    fl_right.setVisibility(View.GONE);
                                    fl_left.setVisibility(View.INVISIBLE);
                                    tv_right.setText(stringForTime((int) (new_pos)) + "/" + stringForTime((int) mPlayer.getDuration()));
                                }
                            } else {
                                if (fl_left != null && mSurfaceView != null) {
                                    fl_left.setVisibility(View.GONE);
                                    fl_right.setVisibility(View.INVISIBLE);
                                    tv_left.setText(stringForTime((int) (new_pos)) + "/" + stringForTime((int) mPlayer.getDuration()));
                                }
                            }

                            showMediaController();
                        }
                        // The direction reference moves with every handled horizontal step, so the
                        // overlay side follows the latest direction.
                        fStartX = event.getX() * 200f;
                    } else if (Math.abs(y_intval) > 10) {
                        // 判断左右
                        WindowManager wm = getActivity().getWindowManager();
                        int width = wm.getDefaultDisplay().getWidth();
                        // A swipe of 100 px upward gives a change of 0.1. The right half of the
                        // screen controls volume and the left half brightness.
                        float THRESHOD = (float) 0.001;
                        if (x_now > width / 2) {
                            changeVolumeSlide(-y_intval * THRESHOD);
                        } else {
                            changeBrightnessSlide(-y_intval * THRESHOD);
                        }
                    }
                    // Saves this point as the reference for the next move's direction test.
                    mLastMotionX = x_now;
                    mLastMotionY = y_now;
                    break;
            }
            return true;
        }
    }

    /**
     * Turns a swipe fraction into music-stream volume steps. Fractions collect in volume_changed
     * until they pass one step. For example, with a maximum of 15, an 80 px upward swipe adds 1.2
     * steps, so volume 7 becomes 8, progress shows 54, and the leftover 0.2 is discarded.
     */
    public void changeVolumeSlide(float percent) {
        current_volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        volume_changed += percent * mMaxVolume;
        // Percentage for the progress bar, computed in float arithmetic and held between 0 and
        // 100.
        int data = (int) ((current_volume + volume_changed) * 100 / mMaxVolume);
        if (data > 100) {
            data = 100;
        } else if (data < 0) {
            data = 0;
        }
        if (Math.abs(volume_changed) > 1) {
            int to = (int) (volume_changed) + current_volume;
            vol_frame.setVisibility(View.GONE);
            vol_pb.setVisibility(View.GONE);
            if (to > mMaxVolume) {
                to = mMaxVolume;
                vol_pb.setProgress(100);
            } else if (to < 0) {
                to = 0;
                vol_pb.setProgress(1);
            } else {
                vol_pb.setProgress(data);
            }
            // Flag 0 changes the volume without showing the system volume panel.
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, to, 0);
            volume_changed = 0;
        }
    }

    /**
     * Changes brightness for this activity's window only, not the system setting, and the result
     * is held between 0.01 and 1.0.
     */
    public void changeBrightnessSlide(float percent) {
        Activity activity = getActivity();
        current_brightness = activity.getWindow().getAttributes().screenBrightness;
        // An unset override means the system brightness is in use, so the slide starts from 0.5.
        // For example, a 100 px upward swipe gives 0.6 and progress 60.
        if (current_brightness == WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE) {
            current_brightness = 0.5f;
        }
        WindowManager.LayoutParams lpa = activity.getWindow().getAttributes();
        lpa.screenBrightness = current_brightness + percent;
        int data = (int) (lpa.screenBrightness * 100);
        light_frame.setVisibility(View.GONE);
        light_pb.setVisibility(View.GONE);
        // Below 0.01 the brightness is held at 0.01.
        if (lpa.screenBrightness > 1.0f) {
            lpa.screenBrightness = 1.0f;
            light_pb.setProgress(100);
        } else if (lpa.screenBrightness < 0.01f) {
            lpa.screenBrightness = 0.01f;
            light_pb.setProgress(1);
        } else {
            light_pb.setMax(100);
            light_pb.setProgress(data);
        }
        // The new brightness takes effect once the updated attributes are set back on the window.
        activity.getWindow().setAttributes(lpa);
    }
}

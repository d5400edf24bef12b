/*
 * Plays video through the AliPlayer SDK inside a Fragment, with its own controller bar, touch
 * gestures, speed and definition menus, a screen lock and a floating picture-in-picture window.
 * initViews creates the player and binds its listeners. Their callbacks write shared state
 * (mPlayerState, mCurrentPosition, seekTime), which the controller methods and touch listeners
 * then read. MessageHandler runs timed work chosen by message code: progress refresh, controller
 * auto-hide, buffering text, hiding the PIP controls and showing network speed. Lifecycle hooks
 * pause or resume playback, watch screen on/off only while paused, and open or close the floating
 * window, coordinating with other screens through static flags in BaseConstants.
 */
package com.jalnorio.univideoplayerkit.mediaplayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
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

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.source.UrlSource;
import com.jalnorio.univideoplayerkit.R;
import com.jalnorio.univideoplayerkit.download.model.MCSectionModel;
import com.jalnorio.univideoplayerkit.mediaplayer.model.MediaLineModel;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VideoItemModel;
import com.jalnorio.univideoplayerkit.quantity.Quantity;
import com.jalnorio.univideoplayerkit.quantity.VideoConfig;
import com.jalnorio.univideoplayerkit.service.SaveRecordInterface;
import com.jalnorio.univideoplayerkit.srtnew.SubtitleView;
import com.jalnorio.univideoplayerkit.srtnew.SubtitlesCoding;
import com.jalnorio.univideoplayerkit.srtnew.SubtitlesModel;
import com.jalnorio.univideoplayerkit.utils.LogUtil;
import com.jalnorio.univideoplayerkit.utils.NetSpeed;
import com.jalnorio.univideoplayerkit.utils.NetSpeedTimer;
import com.jalnorio.univideoplayerkit.utils.ToastUtils;
import com.jalnorio.univideoplayerkit.widget.AnimationWindow;
import com.jalnorio.univideoplayerkit.widget.VerticalProgressBar;
import com.jalnorio.univideoplayerkit.window.floatwindow.PIPWindowManager;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.manager.ScreenManager;
import com.jalnorio.webkit.baselib.utils.AndroidLiuHaiUtils;
import com.jalnorio.webkit.baselib.utils.BaseTools;
import com.jalnorio.webkit.baselib.utils.ContextUtils;
import com.jalnorio.webkit.baselib.utils.CustomToast;
import com.jalnorio.webkit.baselib.utils.DisplayUtils;
import com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil;
import com.jalnorio.webkit.unimainframekit.utils.Utils;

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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is also its own MCTimeInterface and SaveRecordInterface, with empty bodies; real
 * handlers are attached through setTimeInterface and setSaveRecordInterface, and only those fields
 * are called. It registers itself as the OrientationHelper listener in onCreate and as a layout
 * listener on the root view in initViews.
 */
public class AliFragment extends Fragment implements View.OnLayoutChangeListener, View.OnClickListener, MCTimeInterface, SaveRecordInterface, OrientationHelper.OnOrientationChangeListener {
    /**
     * Player state as written by this class: 2 after prepare, 3 when playback is started, 4 when
     * paused (the SDK's 5 is folded into 4), 6 after completion, and 0 before the first prepare.
     * Play/pause toggles, isPlaying_, the background view and the buffering loop all branch on
     * these values.
     */
    public int mPlayerState = 0;
    /**
     * Static, so a lock set by one instance is seen by every AliFragment. While it is true,
     * surface gestures, sensor rotation and the controller are suppressed, and showing the
     * controller only shows the lock button.
     */
    private static boolean screenIsLock;
    /**
     * Filled by setCurrentModel with one entry per URL the M3U8 info has; later code reads only
     * its size, to pick qingxidu and to size the menu array. Nothing clears it, so a key from an
     * earlier model stays; the keys are fixed, so its size never exceeds 3.
     */
    Map<String, String> defition = new HashMap<>();
    /**
     * Definition labels offered in the menu, chosen by setCurrentModel from which URLs exist; it
     * stays null if no model with M3U8 info was set.
     */
    String[] qingxidu;
    MCSectionModel mcSectionModel;
    protected AliPlayer mPlayer;
    public IPlayer iPlayer;
    /**
     * When false, onPrepared does not start playback or load subtitles, and the first rendered
     * frame sets state 4 instead of 3.
     */
    protected boolean mPlayWhenReady = true;
    protected boolean should_start_when_resume = false;
    protected boolean pausePlayWhenOnPaused = true;
    protected boolean mPaused = false;
    protected KeyguardManager keyguardManager = (KeyguardManager) BaseConstants.mainActivity.getSystemService(Context.KEYGUARD_SERVICE);
    PowerManager mPowerManager = (PowerManager) BaseConstants.mainActivity.getSystemService(Context.POWER_SERVICE);
    protected boolean allowsCellularAccess;
    public String[] doubleSpeed;
    /**
     * Target in ms of the last seekbar drag, taken before any pull-back to LargestTime.
     */
    public long dragposition;
    public SeekComplete seekState;
    public GoBijiOrTishi goBijiOrTishi;
    public SetStartTime setStartTime;
    public JalnorioAliVideoRecordListener videoRecordListener;
    /**
     * Duration captured in onPrepared; setProgress_ falls back to it while the player reports a
     * duration of 0.
     */
    public long mDuration;
    /**
     * Playback position in ms, updated from the player's CurrentPosition info events and advanced
     * by the PIP forward button. Most seek, record and UI code reads this field rather than asking
     * the player.
     */
    public long mCurrentPosition;
    AliPlayComplete complete;
    public NoWifiCallBack callBack;
    ChangeOri changeOri;
    MCTimeInterface timeInterface;
    SaveRecordInterface saveRecordInterface;
    boolean isShowSpeed_new = false;
    boolean isShowDefinition_new = false;
    /**
     * Becomes true once a "原画" label is seen in initDefinatinos and is never reset, so it carries
     * over to every later opening of the menu.
     */
    boolean containBase = false;
    /**
     * Set when initDefinatinos adds a synthetic "高清" row for a "原画" source; while true, the
     * synthetic "超清" row is not added.
     */
    boolean baseBelongHD = false;
    /**
     * Every label produced by matchResult across all openings of the definition menu, including
     * nulls for labels it could not map. It is never cleared, so later openings see earlier
     * results.
     */
    List<String> listResult = new ArrayList<>();
    public startSeek mstartSeek;
    private SeekToHandler mSeekToHandler;
    /**
     * Index of the last speed row tapped; the highlight code falls back to it only when no speed
     * is saved in preferences.
     */
    int speedPosition = 0;
    boolean isShowSpeed = false;
    boolean isShowDefinition = false;
    ArrayList<SubtitlesModel> list_;
    /**
     * True while the seekbar thumb is held. setProgress_ then returns 0 without touching the bar,
     * so the periodic refresh does not fight the drag.
     */
    protected boolean mDragging;
    private View decorView;
    protected MessageHandler mHandler;
    protected StringBuilder mFormatBuilder;
    protected Formatter mFormatter;
    protected View mLoadingView;
    protected View mBackGroundView;
    protected View mMediaControllerView;
    protected SurfaceView mSurfaceView;
    protected ProgressBar mProgress;
    protected ImageButton mPlayPauseButton;
    protected ImageButton mFullScreen;
    protected TextView mDownloadSpeed;
    protected TextView mPrepareFailed;
    protected TextView mEndTime;
    protected TextView mNetworkInfoView;
    protected TextView mCurrentTime;
    protected TextView mSubtitle;
    private FrameLayout mFrProgress;
    protected FullScreenHandler mFullScreenHandler;
    protected boolean isTouchMoving;
    protected TextView mSeekInfo;
    protected NetworkInfo mNetworkInfo;
    protected ConnectivityManager mConnectivityManager;
    protected ControllerViewHideShowListener mControllerViewHideShowHandler;
    /**
     * Pixel distance a finger must travel on an axis, measured from the last accepted move, before
     * ACTION_MOVE treats the gesture as a swipe on that axis.
     */
    private int threshHold = 54;
    /**
     * Resume point in whole seconds, kept as a string. It is written by setSeekTime_, by every
     * seek completion and drag, and set to "0" on completion; onPrepared seeks to it times 1000
     * unless it is empty or "0", or a resolution switch is under way.
     */
    private String seekTime;
    private long exitTime = 0;
    private Activity mActivity;
    private OrientationHelper mOr;
    /**
     * Last orientation bucket acted on: 0, 90, 270, or -1 while lying flat. Used to ignore
     * repeated sensor readings inside the same bucket.
     */
    private int mOrientation = 0;
    private float mLastMotionX;
    private float mLastMotionY;
    private ImageView iv_vol_max;
    private ImageView iv_vol_change;
    private ImageView iv_vol_min;
    private TextView tv_vol;
    private ProgressBar light_pb;
    private FrameLayout light_frame;
    private ImageView iv_left;
    private ImageView iv_right;
    private Button btn_speed;
    private Button btn_view_defination;
    private TextView tv_left;
    private TextView tv_right;
    private FrameLayout vol_frame;
    private ProgressBar vol_pb;
    private FrameLayout fl_left;
    private FrameLayout fl_right;
    private ListView listView;
    private ImageView iv_back_new;
    private TextView tv_course_title;
    private AudioManager mAudioManager;
    private int mMaxVolume;
    private int videoWidth = -1;
    private int videoHeight = -1;
    private int viewWidth = -1;
    private int viewHeight = -1;
    private int current_volume = -1;
    private float current_brightness = -1;
    /**
     * Fractional volume steps gathered from vertical swipes; they are applied and reset only once
     * their magnitude passes one whole step.
     */
    private float volume_changed = 0;
    private float light_changed = 0;
    private VerticalProgressBar verProgress;
    private static TextView mNetwork_speed;
    private NetSpeedTimer mNetSpeedTimer;
    private AnnProgress progressPaint;
    /**
     * Position captured when the surface is destroyed; every prepare resets it to 0.
     */
    private int currentPositation;
    private AnimationWindow menu_window;
    private AnimationWindow menu_definition_window;
    private PopupWindow menu_window_new;
    private PopupWindow menu_definition_window_new;
    private String sub_title;
    private ListView speed_list_view;
    private TextView mTvRatio;
    private TextView mTvResolution;
    private SubtitleView subtitleView;
    protected LinearLayout mLock_screen;
    private ImageView mIvLock_screen;
    private RelativeLayout lin_pip;
    private RelativeLayout lin_feedback;
    protected FrameLayout mRootView;
    private BroadcastReceiver screenReceiver;
    /**
     * Guards against registering the screen receiver twice or unregistering it when it is not
     * registered.
     */
    private boolean isReceiverRegistered = false;
    private String THE_TAG = "com.jalnorio.wtyvideoplayerkit.fragment.MediaAndWebFragment";


    private LinearLayout mLandscape_btn;
    private View ll_control_title_view;
    private String themeColor;
    /**
     * Passed to AliPlayComplete.prepared on the next prepare. seekToAtEnd sets it and seekTo_
     * clears it.
     */
    private boolean isComplete;
    /**
     * True from the end of a seekbar drag until a 2 s timer posted from onProgressChanged clears
     * it. While it is true the played-segment recorder logs only empty segments, so the jump
     * itself is not drawn as watched.
     */
    private boolean onSeekcomplte;
    private TimerTask task;
    private Timer timer;

    private RelativeLayout rl_pip_control;
    private ImageView iv_pip_rewind;
    private ImageView iv_pip_pause;
    private ImageView iv_pip_forword;

    private ImageView iv_lin_pip;

    /**
     * Layout params of the floating player window; closeLayoutParams and returnLayoutParams
     * position the close and return buttons and are moved by the same offsets when dragged.
     */
    private WindowManager.LayoutParams layoutParams;
    private WindowManager.LayoutParams closeLayoutParams;
    private WindowManager.LayoutParams returnLayoutParams;
    private ImageButton mVideotitlePlayPauseButton;
    private RelativeLayout rl_biji;
    private RelativeLayout rl_tishi;

    private ImageButton mVideotitleVolumeButton;
    private AliBigVideoPlayView mBigVideoPlayerView;

    /**
     * Static, so the last callback set through setLin_feedback serves every instance.
     */
    public static FeedBackCallBack feedBackCallBack;
    public static String title;
    /**
     * True after the resolution label is tapped and false after setVideoPath. While true,
     * onPrepared resumes at mCurrentPosition instead of seekTime.
     */
    private boolean checkResolution;

    /**
     * Formats a byte-per-second count with decimal steps of 1000 and two truncated decimals.
     * Example: 2,500,000 becomes 250,000, then 250, then 2.5, giving "2.5MB/s"; 1,500 becomes 150
     * then 1.5, giving "1.5KB/s"; 800 gives "800B/s".
     */
    public final static String getSpeedStr(long pecent) {
        String str;
        if (pecent > 1000000) {
            pecent = (pecent * 100) / 1000;
            pecent = pecent / 1000;
            double per = (double) pecent / 100;
            str = per + "MB/s";
        } else if (pecent > 1000) {
            pecent = (pecent * 100) / 1000;
            double per = (double) pecent / 100;
            str = per + "KB/s";
        } else {
            str = pecent + "B/s";
        }

        return str;
    }

    /**
     * Ties the player's display to the surface lifecycle. It must run after initPlayer because
     * each callback uses mPlayer; a recreated surface is then rebound and redrawn, and a destroyed
     * one is detached.
     */
    private void initCallback(final SurfaceHolder holder) {
        holder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                // Above API 24 the surface is kept out of the top Z position; on older versions it
                // is put on top. Both paths then mark it as a media overlay.
                if (Build.VERSION.SDK_INT > 24) {
                    mSurfaceView.setZOrderOnTop(false);
                } else {
                    mSurfaceView.setZOrderOnTop(true);
                }
                mSurfaceView.setZOrderMediaOverlay(true);
                if (null != mPlayer) {
                    mPlayer.setDisplay(holder);
                    //如果是启动后立马进后台，surfaceview不会执行surfaceDestroyed。
                    //所以切换到前台,只要有callback的回调，再次设置surfaceholder和redraw即可。
                    mPlayer.redraw();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int a, int b, int c) {
                // Any size or format change only triggers a redraw; the holder stays bound.
                if (mPlayer != null) {
                    mPlayer.redraw();
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                //surfaceDestroyed的时候，同时解除播放器与surface的绑定
                currentPositation = (int) mCurrentPosition;
                if (mPlayer != null) {
                    mPlayer.setDisplay(null);
                }
            }
        });
    }

    /**
     * Builds the menu rows from raw labels, mapping each through matchResult and skipping null and
     * duplicate rows. Example with data {"流畅","原画"} on a first call: "流畅" adds a row; "原画" is
     * matched while containBase is still false, so it yields null and adds no row, then sets
     * containBase. After the loop there is no "高清", so a "高清" row is appended and baseBelongHD is
     * set.
     */
    private void initDefinatinos(String[] data, List<Map<String, String>> listData, String key) {
        if (data != null && data.length >= 1) {
            for (int i = 0; i < data.length; i++) {
                Map<String, String> map = new HashMap<String, String>();
                String data1 = matchResult(listResult, data[i]);
                map.put(key, data1);
                if (!TextUtils.isEmpty(data1)) {
                    if (!listData.contains(map)) {  //去重，防止在没有更新数据之前多次添加数据
                        listData.add(map);
                    }
                }
                // Nulls are recorded too, so listResult can hold entries for labels that produced
                // no row.
                if (listResult != null) {
                    listResult.add(data1);
                }
                // containBase is set after matching, so a "原画" label is matched with the value
                // left by earlier labels or earlier calls, not by itself.
                if (TextUtils.equals(data[i], "原画")) {
                    containBase = true;
                }
            }
        }
        if (listResult == null) {
            return;
        }
        // Synthetic rows are appended after the loop, so they show last. "高清" is added for a "原画"
        // source lacking "高清"; otherwise "超清" is added when "高清" exists, "超清" does not, and no
        // synthetic "高清" was added before.
        if (!listResult.contains("高清") && containBase) {
            Map<String, String> map = new HashMap<String, String>();
            map.put(key, "高清");
            listData.add(map);
            baseBelongHD = true;
        } else {
            if (listResult.contains("高清") && !listResult.contains("超清") && containBase && !baseBelongHD) {
                Map<String, String> map = new HashMap<String, String>();
                map.put(key, "超清");
                listData.add(map);
                baseBelongHD = false;
            }
        }

    }

    /**
     * Creates the AliPlayer and wires its callbacks. The rendering-start listener is chosen from
     * BaseConstants.isPlayingVideoHead at the moment this runs, so a later change to that flag
     * does not affect this player.
     */
    private void initPlayer() {
        /**
         * SDK版本实例播放器的代码
         */
        mPlayer = AliPlayerFactory.createAliPlayer(ContextUtils.getContext(getActivity()));
        mPlayer.setOnStateChangedListener(new IPlayer.OnStateChangedListener() {
            @Override
            public void onStateChanged(int i) {
                // The SDK's state 5 is folded into 4, so every check for 4 treats both alike; 4
                // reports pause and 3 reports play to the completion listener.
                if (i == 5) {
                    i = 4;
                }
                mPlayerState = i;
                if (i == 4) {
                    complete.pause();
                } else if (i == 3) {
                    complete.play();
                }
            }
        });

        mPlayer.setOnPreparedListener(new IPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                // The duration is cached before anything else so setProgress_ has a fallback, and
                // the time listener gets the total as soon as it is known.
                mDuration = mPlayer.getDuration();
                mPlayerState = 2;
                if (timeInterface != null) {
                    timeInterface.getTimeTotal(mPlayer.getDuration());
                }
                if (mLoadingView != null) {
                    mLoadingView.setVisibility(View.VISIBLE);
                }
                // The surface holder is bound again on every prepare, which includes reloads from
                // resolution switches and replays after completion.
                mPlayer.setDisplay(mSurfaceView.getHolder());
                if (mPlayWhenReady) {
                    mPlayer.start();
                    // Subtitles are loaded only when playback auto-starts.
                    list_ = (ArrayList<SubtitlesModel>) SubtitlesCoding.getSubtitles();
                    subtitleView.setData(list_);
                }
                // Chooses the resume point. With seekTime empty or a resolution switch under way,
                // it seeks to mCurrentPosition; with seekTime "90" it seeks to 90000 ms; with "0"
                // it falls back to mCurrentPosition.
                if (TextUtils.isEmpty(seekTime) || checkResolution) {
                    if (complete != null) {
                        complete.play();
                    }
                    seekTo_((int) mCurrentPosition);
                } else {
                    if (Integer.parseInt(seekTime) != 0) {
                        if (complete != null) {
                            complete.play();
                        }
                        seekTo_(Integer.parseInt(seekTime) * 1000);
                    } else {
                        if (complete != null) {
                            complete.play();
                        }
                        seekTo_((int) mCurrentPosition);
                    }
                }
                // isComplete as left by the last seekTo_ or seekToAtEnd call is reported here,
                // after the seek has been issued.
                currentPositation = 0;
                if (complete != null) {
                    complete.prepared(isComplete);
                }
                // For file videos playback is paused right after preparing, even when
                // mPlayWhenReady started it above.
                if (BaseConstants.isFileVideo) {
                    pause_();
                }
            }
        });

        mPlayer.setOnInfoListener(new IPlayer.OnInfoListener() {
            @Override
            public void onInfo(InfoBean infoBean) {
                // Only CurrentPosition events are handled. Each one updates mCurrentPosition and
                // moves the subtitle view to the same time in ms.
                if (infoBean.getCode() == InfoCode.CurrentPosition) {
                    mCurrentPosition = infoBean.getExtraValue();
                    subtitleView.seekTo((int) mCurrentPosition);
                }
            }
        });
        mPlayer.setOnCompletionListener(new IPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                //画中画状态下播放完成时，按钮切换为播放图标
                if (BaseConstants.isInPip) {
                    if (iv_pip_pause != null) {
                        iv_pip_pause.setImageResource(R.mipmap.pip_play);
                    }
                }
                // Setting seekTime to "0" makes the next prepare resume from mCurrentPosition, and
                // state 6 makes the play buttons reload the stored url instead of calling start.
                seekTime = "0";
                mPlayerState = 6;
                if (mLoadingView != null) {
                    mLoadingView.setVisibility(View.GONE);
                }
                if (complete != null) {
                    complete.complete(mCurrentPosition, mPlayer.getDuration());
                }

            }
        });
        mPlayer.setOnSeekCompleteListener(new IPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete() {
                if (mLoadingView != null) {
                    mLoadingView.setVisibility(View.GONE);
                }
                // Restarts the progress refresh loop (message 2) and stores the landing point in
                // whole seconds; for example mCurrentPosition 95400 gives "95".
                mHandler.sendEmptyMessage(2);
                seekTime = String.valueOf(mCurrentPosition / 1000);
            }
        });
        mPlayer.setOnLoadingStatusListener(new IPlayer.OnLoadingStatusListener() {
            @Override
            public void onLoadingBegin() {

            }

            @Override
            public void onLoadingProgress(int i, float v) {

            }

            @Override
            public void onLoadingEnd() {
            }
        });

        // Normal playback sets the state from mPlayWhenReady on the first frame; the other
        // listener only hides loading and leaves mPlayerState as it is.
        if (!BaseConstants.isPlayingVideoHead) {
            mPlayer.setOnRenderingStartListener(new IPlayer.OnRenderingStartListener() {
                @Override
                public void onRenderingStart() {
                    if (mPlayWhenReady) {
                        mPlayerState = 3;
                    } else {
                        mPlayerState = 4;
                    }
                    if (mLoadingView != null) {
                        mLoadingView.setVisibility(View.GONE);
                    }
                    updateBackGroundView();
                }
            });
        } else {
            //片头或者正片播放完成，需要隐藏loading，但是播放回调不会播放，所以需要重写这个方法
            mPlayer.setOnRenderingStartListener(new IPlayer.OnRenderingStartListener() {
                @Override
                public void onRenderingStart() {
                    if (mLoadingView != null) {
                        mLoadingView.setVisibility(View.GONE);
                    }
                    updateBackGroundView();
                }
            });
        }

        mPlayer.setOnErrorListener(new IPlayer.OnErrorListener() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                // Player errors are only shown as a long toast; the state and loading view are
                // left unchanged.
                ToastUtils.showLong(errorInfo.getMsg());
            }
        });
    }

    /**
     * Creates the receiver lazily; onPause calls this only when none exists yet, so one receiver
     * object is reused across pauses.
     */
    private void initScreenReceiver() {
        screenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    onScreenLocked();
                } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                    onScreenUnlocked();
                }
            }
        };
    }

    /**
     * Returns true when this call is under 500 ms after the last call that returned false;
     * lastClickTime is updated only on false. Calls at 0, 300 and 600 ms give false, true, false,
     * since 600 is measured from 0.
     */
    public final static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * Maps a raw label to the label shown in the menu. "流畅", "高清" and "超清" map to themselves; "原画"
     * becomes "高清" only when containBase is already true and no "超清" has been matched. Any other
     * input, including the preference default "LD", returns null.
     */
    private String matchResult(List<String> listResult, String def) {
        String defRes = null;
        if (TextUtils.equals("流畅", def) || TextUtils.equals("流畅", def)) {
            defRes = "流畅";
            return defRes;
        } else if (TextUtils.equals("高清", def) || TextUtils.equals("高清", def)) {
            defRes = "高清";
            return defRes;
        } else if (!listResult.contains("超清") && containBase && TextUtils.equals("原画", def)) {
            defRes = "高清";
            return defRes;
        } else if (TextUtils.equals("超清", def) || (containBase && TextUtils.equals("超清", def))) {
            defRes = "超清";
            return defRes;
        }
        return null;
    }

    /**
     * Turns a chosen menu label back into an index into data. "高清" resolves to "超清" when the
     * source has "原画" and no "超清" was matched. An unresolved or absent label gives 0. Example:
     * data {"流畅","高清","超清"} with def "超清" gives 2.
     */
    private int matchResult1(List<String> listResult, String def, String[] data) {
        String defRes = null;
        if (TextUtils.equals("流畅", def)) {
            if (Arrays.asList(data).contains("流畅") || Arrays.asList(data).contains("流畅")) {
                defRes = "流畅";
            }
        } else if (TextUtils.equals("高清", def)) {
            if (!listResult.contains("超清") && containBase) {
                defRes = "超清";
            } else if (Arrays.asList(data).contains("高清") || Arrays.asList(data).contains("高清")) {
                defRes = "高清";
            }
        } else if (TextUtils.equals("超清", def)) {
            if (containBase || Arrays.asList(data).contains("超清")) {
                defRes = "超清";
            }
        }
        int pos = 0;
        for (int i = 0; i < data.length; i++) {
            if (TextUtils.equals(defRes, data[i])) {
                pos = i;
            }
        }
        return pos;
    }

    /**
     * Only acts in PIP while playing (state 3): playback pauses, the state becomes 4 and the PIP
     * button shows the play icon. Full-screen playback is left alone here.
     */
    private void onScreenLocked() {
        //锁屏时如果你当前处于画中画状态播放视频时就暂停播放。
        if (BaseConstants.isInPip) {
            if (mPlayer != null) {
                if (mPlayerState == 3) {
                    mPlayer.pause();
                    mPlayerState = 4;
                    if (iv_pip_pause != null) {
                        iv_pip_pause.setImageResource(R.mipmap.pip_play);
                    }
                }
            }
        }
    }

    private void onScreenUnlocked() {
        //解锁
    }

    /**
     * Registers on BaseConstants.mainActivity, not on this fragment's activity. The flag is set
     * only when that activity exists, so repeated onPause calls register once.
     */
    private void registerScreenReceiver() {
        if (null != screenReceiver && !isReceiverRegistered) {
            // 动态注册广播接收器
            IntentFilter intentFilter = new IntentFilter();
            //屏幕灭屏广播
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            //屏幕亮屏广播
            intentFilter.addAction(Intent.ACTION_SCREEN_ON);
            Activity activity = BaseConstants.mainActivity;
            if (null != activity) {
                activity.registerReceiver(screenReceiver, intentFilter);
                isReceiverRegistered = true;
            }
        }
    }

    private void unregisterScreenReceiver() {
        // The flag is cleared in finally, so even a failed unregister lets the next onPause
        // register again.
        if (screenReceiver != null && isReceiverRegistered) {
            try {
                Activity activity = BaseConstants.mainActivity;
                if (null != activity) {
                    activity.unregisterReceiver(screenReceiver);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                isReceiverRegistered = false;
            }
        }
    }

    /**
     * 从这里开始都是界面控制
     *
     * @param speed
     * @param speedStr
     */
    public void setPlayBackRate(double speed, String speedStr) {
        // Both the rate and its label are skipped until the player exists.
        if (mPlayer != null) {
            mPlayer.setSpeed((float) speed);
            setSpeedText(speedStr);
        }
    }

    /**
     * 从这里开始都是界面控制
     */
    public void choiceDefinitionPopWindow() {

    }

    public void choicePlaySpeedPopwindow() {

    }

    /**
     * 从这里开始都是界面控制
     */
    public void choiceDefinitionPopWindow_new() {
        // Builds and shows the definition side menu once; isShowDefinition_new blocks a second
        // copy until the dismiss listener clears it. Rows come from qingxidu through
        // initDefinatinos, and tapping one saves the label, closes the menu and reloads the
        // matching URL.
        if (!isShowDefinition_new) {
            // The array is sized from defition but is replaced by qingxidu whenever a player
            // exists, so qingxidu decides the rows in practice.
            String[] definition = new String[defition.size()];
            final List<Map<String, String>> listData = new ArrayList<Map<String, String>>();
            final View view = View.inflate(getActivity(), R.layout.listview_menu, null);

            if (mPlayer != null) {
                definition = qingxidu;
            }

            initDefinatinos(definition, listData, "DEFINITION");

            SimpleAdapter simpleAdapter = new SimpleAdapter(getActivity(), listData,
                    R.layout.item_text_view, new String[]{"DEFINITION"},
                    new int[]{R.id.onlytextview});
            listView = view.findViewById(R.id.list_menu);
            listView.setAdapter(simpleAdapter);
            //添加item点击事件
            final String[] finalDefinition = definition;
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    TextView onlytextview = (TextView) view.findViewById(R.id.onlytextview);
                    // themeColor is used only when it looks like "#RRGGBB" (7 characters starting
                    // with "#"); anything else, including the empty default, falls back to
                    // R.color.theme_color.
                    if (themeColor.startsWith("#") && themeColor.length() == 7) {
                        onlytextview.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
                    } else {
                        onlytextview.setTextColor(getResources().getColor(R.color.theme_color));
                    }
                    // The label is saved to "currentDefination" before reloading, so
                    // showMediaController and the next menu opening show and highlight it.
                    SharedPreferencesUtil.saveStringData(getActivity(), "currentDefination", listData.get(position).get("DEFINITION"));
                    menu_definition_window_new.dismiss();
                    setmQuality(matchResult1(listResult, listData.get(position).get("DEFINITION"), finalDefinition), listData.get(position).get("DEFINITION"));
                }
            });
            // Highlighting is posted so it runs after the list has laid out its rows. On first use
            // the saved default "LD" maps to null in matchResult, so no row is highlighted.
            listView.post(new Runnable() {

                @Override
                public void run() {
                    String selectStr = null;
                    if (mPlayer != null) {
                        String def = SharedPreferencesUtil.getStringData(getActivity(), "currentDefination", "LD");
                        selectStr = matchResult(listResult, def);
                    }
                    if (!TextUtils.isEmpty(selectStr)) {
                        Map<String, String> map = new HashMap<>();
                        map.put("DEFINITION", selectStr);
                        int location;
                        if ((location = listData.indexOf(map)) >= 0) {
                            TextView onlytextview = (TextView) listView.getChildAt(location).findViewById(R.id.onlytextview);
                            if (themeColor.startsWith("#") && themeColor.length() == 7) {
                                onlytextview.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
                            } else {
                                onlytextview.setTextColor(getResources().getColor(R.color.theme_color));
                            }
                        }
                    }
                }
            });
            // The menu is 300dp wide, full height, and anchored to the top-end corner of the
            // screen.
            int with = (int) getActivity().getResources().getDimensionPixelSize(R.dimen.player_300_dp);

            menu_definition_window_new = new PopupWindow(view, with,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            menu_definition_window_new.setClippingEnabled(false);
            menu_definition_window_new.setOutsideTouchable(true);
            menu_definition_window_new.setAnimationStyle(R.style.dialog_anim_from_right_to_left);
            menu_definition_window_new.setBackgroundDrawable(new BitmapDrawable());//响应返回键必须的语句。
            menu_definition_window_new.showAtLocation(LayoutInflater.from(getActivity()).inflate(R.layout.listview_menu, null),
                    Gravity.END | Gravity.TOP, 0, 0);

            menu_definition_window_new.setFocusable(true);
            // Full-screen and immersive flags are set again on the decor view while the menu is
            // showing.
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            isShowDefinition_new = true;
            menu_definition_window_new.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    isShowDefinition_new = false;
                }
            });
        }
    }

    //倍速选择弹窗
    public void choicePlaySpeedPopwindow_new() {
        // Shows the speed side menu once, guarded by isShowSpeed_new the same way as the
        // definition menu. Rows come from doubleSpeed parsed as Double, so a value such as "abc"
        // there throws NumberFormatException.
        if (!isShowSpeed_new) {
            // A null or empty list falls back to five built-in rates, which are also stored back
            // into doubleSpeed.
            if (doubleSpeed == null || doubleSpeed.length < 1) {
                doubleSpeed = new String[]{"0.8", "1.0", "1.25", "1.5", "2.0"};
            }

            final Double[] speed = new Double[doubleSpeed.length];
            for (int i = 0; i < doubleSpeed.length; i++) {
                speed[i] = Double.valueOf(doubleSpeed[i]);
            }
            final List<Map<String, Double>> listData = new ArrayList<>();
            final View view = View.inflate(getActivity(), R.layout.speed_list_menu, null);

            // Each row holds a Double, so the adapter shows its string form, e.g. "1.25" or "2.0".
            for (int i = 0; i < speed.length; i++) {
                Map<String, Double> map = new HashMap<>();
                map.put("SPEED", speed[i]);
                listData.add(map);
            }
            SimpleAdapter simpleAdapter = new SimpleAdapter(getActivity(), listData,
                    R.layout.item_speed_textview, new String[]{"SPEED"},
                    new int[]{R.id.onlytextview_speed});
            speed_list_view = view.findViewById(R.id.list_menu_speed);
            speed_list_view.setAdapter(simpleAdapter);
            //添加item点击事件
            speed_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // Tapping "1.25" saves "1.25" under "ali_big_speed", applies 1.25 and labels
                    // the button "1.25X".
                    speedPosition = position;
                    TextView onlytextview_speed = (TextView) view.findViewById(R.id.onlytextview_speed);
                    TextView tv_x = (TextView) view.findViewById(R.id.tv_x);
                    if (themeColor.startsWith("#") && themeColor.length() == 7) {
                        onlytextview_speed.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
                        tv_x.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
                    } else {
                        onlytextview_speed.setTextColor(getResources().getColor(R.color.theme_color));
                        tv_x.setTextColor(getResources().getColor(R.color.theme_color));
                    }
                    menu_window_new.dismiss();
                    SharedPreferencesUtil.saveStringData(getActivity(), "ali_big_speed", listData.get(position).get("SPEED") + "");
                    setPlayBackRate(listData.get(position).get("SPEED"), listData.get(position).get("SPEED") + "X");
                }
            });
            speed_list_view.post(new Runnable() {

                @Override
                public void run() {
                    // onCreateView stores "1.0" under "ali_big_speed", so a saved speed normally
                    // exists. indexOf compares maps by Double value, so "1.0" matches the 1.0 row;
                    // a saved speed absent from the list highlights nothing.
                    double aDouble = 1.0;
                    if (!TextUtils.isEmpty(SharedPreferencesUtil.getStringData(getActivity(), "ali_big_speed", "")))
                        aDouble = Double.parseDouble(SharedPreferencesUtil.getStringData(getActivity(), "ali_big_speed", ""));
                    else
                        aDouble = speed[speedPosition];
                    Map<String, Double> map = new HashMap<>();
                    map.put("SPEED", aDouble);
                    int location = listData.indexOf(map);
                    if (location < 0) {
                        return;
                    }
                    TextView onlytextview_speed = (TextView) speed_list_view.getChildAt(location).findViewById(R.id.onlytextview_speed);
                    TextView tv_x = (TextView) speed_list_view.getChildAt(location).findViewById(R.id.tv_x);
                    if (themeColor.startsWith("#") && themeColor.length() == 7) {
                        onlytextview_speed.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
                        tv_x.setTextColor(BaseTools.getInstance().getColorResource(themeColor));
                    } else {
                        onlytextview_speed.setTextColor(getResources().getColor(R.color.theme_color));
                        tv_x.setTextColor(getResources().getColor(R.color.theme_color));
                    }
                }
            });
            int with = (int) getActivity().getResources().getDimensionPixelSize(R.dimen.player_300_dp);

            menu_window_new = new PopupWindow(view, with,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            menu_window_new.setClippingEnabled(false);
            menu_window_new.setOutsideTouchable(true);
            menu_window_new.setAnimationStyle(R.style.dialog_anim_from_right_to_left);
            menu_window_new.setBackgroundDrawable(new BitmapDrawable());//响应返回键必须的语句。
            menu_window_new.showAtLocation(LayoutInflater.from(getActivity()).inflate(R.layout.speed_list_menu, null),
                    Gravity.END | Gravity.TOP, 0, 0);

            menu_window_new.setFocusable(true);
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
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
     * Dismisses both side menus; each dismiss listener then clears its guard flag so the menus can
     * open again.
     */
    public void dismissPopWindow() {
        if (menu_window_new != null) {
            menu_window_new.dismiss();
        }

        if (menu_definition_window_new != null) {
            menu_definition_window_new.dismiss();
        }
    }

    /**
     * Reloads the player with the URL for the chosen label: "流畅" uses LD, "高清" uses SD, "超清" uses
     * HD. Any other label does nothing. Requires setCurrentModel to have stored a model with M3U8
     * info.
     */
    private void setmQuality(int mQuality, String definition) {
        VideoItemModel.M3U8Info m3U8Info = mcSectionModel.getM3U8Info();
        if (definition.equals("流畅")) {
            if (mPlayer != null) {
                UrlSource urlSource = new UrlSource();
                urlSource.setUri(m3U8Info.getLD());
                mPlayer.setDataSource(urlSource);
                mPlayer.prepare();
                // The seek is issued right after prepare; onPrepared seeks to mCurrentPosition
                // again because checkResolution is true at that point.
                seekTo_((int) mCurrentPosition);
                setResolutionText(definition);
                showMediaController();
            }
        }
        if (definition.equals("高清")) {
            if (mPlayer != null) {
                UrlSource urlSource = new UrlSource();
                urlSource.setUri(m3U8Info.getSD());
                mPlayer.setDataSource(urlSource);
                mPlayer.prepare();
                seekTo_((int) mCurrentPosition);
                setResolutionText(definition);
                showMediaController();
            }
        }
        if (definition.equals("超清")) {
            if (mPlayer != null) {
                UrlSource urlSource = new UrlSource();
                urlSource.setUri(m3U8Info.getHD());
                mPlayer.setDataSource(urlSource);
                mPlayer.prepare();
                seekTo_((int) mCurrentPosition);
                setResolutionText(definition);
                showMediaController();
            }
        }
    }

    /**
     * 下面都是自带的控制播放器的方法
     */
    public void setTimeInterface(MCTimeInterface timeInterface) {
        this.timeInterface = timeInterface;

    }

    public void setTitle(String str) {
        if (tv_course_title != null) {
            tv_course_title.setText(str);
        }
    }

    /**
     * Stores the URL in the static url so the play buttons can reload it after completion, and
     * clears checkResolution so onPrepared resumes at seekTime. Requires initViews to have created
     * the player.
     */
    public void setVideoPath(String url) {
        AliFragment.url = url;
        checkResolution = false;
        UrlSource urlSource = new UrlSource();
        urlSource.setUri(url);
        mPlayer.setDataSource(urlSource);
        mPlayer.prepare();
    }

    public long getCurrentPosition() {
        return mCurrentPosition;
    }

    public boolean isPlaying_() {
        // A prepared but not yet started player (state 2) counts as playing.
        return mPlayerState == 3 || mPlayerState == 2;
    }

    public boolean isAutoStart_() {
        return mPlayWhenReady;
    }

    public void setAutoStart_(boolean mPlayWhenReady) {
        this.mPlayWhenReady = mPlayWhenReady;
    }

    public boolean isPausePlayWhenOnPaused_() {
        return pausePlayWhenOnPaused;
    }

    public void setPausePlayWhenOnPaused_(boolean pausePlayWhenOnPaused) {
        this.pausePlayWhenOnPaused = pausePlayWhenOnPaused;
    }

    private static String url;

    public AliPlayer getMediaPlayer() {
        return mPlayer;
    }

    public void setAllowsCellularAccess_(boolean allowsCellularAccess) {
        this.allowsCellularAccess = allowsCellularAccess;
    }

    /**
     * we use only one callback.
     *
     * @param mControllerViewHideShowHandler
     */
    public void setControllerViewHideShowListener_(ControllerViewHideShowListener mControllerViewHideShowHandler) {
        this.mControllerViewHideShowHandler = mControllerViewHideShowHandler;
    }

    /**
     * Records the model and picks the menu labels from which URLs are non-null. One URL gives a
     * single label ("标清", "超清" or "高清"); two give pairs such as LD+SD giving {"流畅","高清"}; three
     * give {"流畅","高清","超清"}. Null input or missing M3U8 info leaves earlier values in place.
     */
    public void setCurrentModel(MCSectionModel mcSectionModel) {
        if (mcSectionModel == null) {
            return;
        }
        this.mcSectionModel = mcSectionModel;
        VideoItemModel.M3U8Info m3U8Info = mcSectionModel.getM3U8Info();
        if (m3U8Info == null) {
            return;
        }
        if (m3U8Info.getLD() != null) {
            defition.put("标清", m3U8Info.getLD());
        }
        if (m3U8Info.getHD() != null) {
            defition.put("超清", m3U8Info.getHD());
        }
        if (m3U8Info.getSD() != null) {
            defition.put("高清", m3U8Info.getSD());
        }
        // Because defition is never cleared, its size can reflect URLs from earlier models, not
        // only the current one.
        if (defition.size() == 1) {
            if (m3U8Info.getLD() != null) {
                qingxidu = new String[]{"标清"};
            } else if (m3U8Info.getHD() != null) {
                qingxidu = new String[]{"超清"};
            } else if (m3U8Info.getSD() != null) {
                qingxidu = new String[]{"高清"};
            }
        }
        if (defition.size() == 2) {
            if (m3U8Info.getLD() != null && m3U8Info.getHD() != null) {
                qingxidu = new String[]{"流畅", "超清"};
            } else if (m3U8Info.getLD() != null && m3U8Info.getSD() != null) {
                qingxidu = new String[]{"流畅", "高清"};
            } else if (m3U8Info.getHD() != null && m3U8Info.getSD() != null) {
                qingxidu = new String[]{"高清", "超清"};
            }
        }
        if (defition.size() == 3) {
            qingxidu = new String[]{"流畅", "高清", "超清"};
        }
    }

    public void setChangeOri(ChangeOri changeOri) {
        this.changeOri = changeOri;
    }

    public void setCompleteListener(AliPlayComplete complete) {
        this.complete = complete;
    }

    /**
     * Calls updateFullScreen_ straight away, which reads mMediaControllerView, so it must come
     * after initViews.
     */
    public void setFullScreenHandler_(FullScreenHandler mFullScreenHandler) {
        this.mFullScreenHandler = mFullScreenHandler;
        updateFullScreen_();
    }

    public void setGoBijiOrTishi(GoBijiOrTishi goBijiOrTishi) {
        this.goBijiOrTishi = goBijiOrTishi;
    }

    public void setNoWifiCallBack(NoWifiCallBack callBack) {
        this.callBack = callBack;
    }

    public void setOnSeekcomplte(SeekComplete seekState) {
        this.seekState = seekState;
    }

    public void setResolutionText(String str) {
        if (mTvResolution != null) {
            mTvResolution.setText(str);
        }
    }

    public void setSpeedText(String str) {
        if (mTvRatio != null) {
            mTvRatio.setText(str);
        }
    }

    public void setStartSeek(startSeek mstartSeek) {
        this.mstartSeek = mstartSeek;
    }

    public void setVideoPlayerView(AliBigVideoPlayView mBigVideoPlayerView) {
        this.mBigVideoPlayerView = mBigVideoPlayerView;
    }

    public boolean mediaControlIsShow() {
        if (mMediaControllerView == null) {
            return false;
        }
        return mMediaControllerView.getVisibility() == View.VISIBLE;
    }

    /**
     * Shows the controller for 500 ms; unlike showMediaController it does not check PIP first.
     * With the screen locked, only the lock button appears, hidden again after 3 s.
     */
    public void showMediaController_() {
        if (!screenIsLock) {
            showMediaController(500);
        } else {
            if (mLock_screen != null) {
                mLock_screen.setVisibility(View.VISIBLE);
                mHandler.sendEmptyMessageDelayed(3, 3000);
            }
        }
    }

    /**
     * Shows the controller for 3 s, but does nothing while in PIP. With the screen locked, only
     * the lock button appears, hidden after 3 s.
     */
    public void showMediaController() {
        if(BaseConstants.isInPip){
            return;
        }
        if (!screenIsLock) {
            showMediaController(3000);
        } else {
            if (mLock_screen != null) {
                mLock_screen.setVisibility(View.VISIBLE);
                mHandler.sendEmptyMessageDelayed(3, 3000);
            }
        }
    }


    /**
     * Shows the controller, refreshes progress and icons, and schedules the auto-hide after
     * mesc_delay ms; 0 keeps it up until something hides it. In full screen the speed and
     * definition labels are restored from preferences first.
     */
    public void showMediaController(int mesc_delay) {
        if (isFullScreen_()) {
            if (!TextUtils.isEmpty(SharedPreferencesUtil.getStringData(getActivity(), "ali_big_speed", ""))) {
                mTvRatio.setText(SharedPreferencesUtil.getStringData(getActivity(), "ali_big_speed", "") + "X");
            }
            if (!TextUtils.isEmpty(SharedPreferencesUtil.getStringData(getActivity(), "currentDefination", "清晰度"))) {
                // With no saved definition the label shows the fallback "流畅".
                mTvResolution.setText(SharedPreferencesUtil.getStringData(getActivity(), "currentDefination", "流畅"));
            }
        }

        // The PIP button shows only when PIP is supported, not already active, and custom buttons
        // are off; the feedback button shows when feedback is on and custom buttons are off.
        if (lin_pip != null) {
            if (BaseConstants.isSupportPIP && !BaseConstants.isInPip && !BaseConstants.isCustomButton)
                lin_pip.setVisibility(View.VISIBLE);
        }
        if (lin_feedback != null) {
            if (BaseConstants.isFeedBack && !BaseConstants.isCustomButton)
                lin_feedback.setVisibility(View.VISIBLE);
        }

        // The show listener can fire up to three times per call, once for each view that changes
        // visibility.
        if (null != mMediaControllerView && mMediaControllerView.getVisibility() != View.VISIBLE) {
            mMediaControllerView.setVisibility(View.VISIBLE);
            if (mControllerViewHideShowHandler != null) {
                mControllerViewHideShowHandler.onShowMediaController();
            }
        }
        if (null != ll_control_title_view && ll_control_title_view.getVisibility() != View.VISIBLE && isFullScreen_()) {
            ll_control_title_view.setVisibility(View.VISIBLE);
            if (mControllerViewHideShowHandler != null) {
                mControllerViewHideShowHandler.onShowMediaController();
            }
        }

        if (null != mLock_screen && mLock_screen.getVisibility() != View.VISIBLE && isFullScreen_()) {
            mLock_screen.setVisibility(View.VISIBLE);
            if (mControllerViewHideShowHandler != null) {
                mControllerViewHideShowHandler.onShowMediaController();
            }
        }

        setProgress_();
        updatePausedOrPlay();
        updateFullScreen_();

        // Pending hide and refresh messages are cleared before sending again, so repeated calls
        // restart the countdown rather than stacking timers.
        mHandler.removeMessages(3);
        mHandler.removeMessages(2);
        mHandler.sendEmptyMessage(2);
        if (mesc_delay != 0) {
            mHandler.sendEmptyMessageDelayed(3, mesc_delay);
        }
    }

    /**
     * Hides the PIP and feedback buttons, the controller, the title bar and the lock button. The
     * hide listener may fire once per view that was visible.
     */
    public void hideMediaController_() {
        if (lin_pip != null) {
            lin_pip.setVisibility(View.GONE);
        }
        if (lin_feedback != null) {
            lin_feedback.setVisibility(View.GONE);
        }
        if (null != mMediaControllerView && mMediaControllerView.getVisibility() != View.GONE) {
            mMediaControllerView.setVisibility(View.GONE);
            if (mControllerViewHideShowHandler != null) {
                mControllerViewHideShowHandler.onHideMediaController();
            }
        }
        if (null != ll_control_title_view && ll_control_title_view.getVisibility() != View.GONE) {
            ll_control_title_view.setVisibility(View.GONE);
            if (mControllerViewHideShowHandler != null) {
                mControllerViewHideShowHandler.onHideMediaController();
            }
        }

        if (null != mLock_screen && mLock_screen.getVisibility() != View.GONE) {
            mLock_screen.setVisibility(View.GONE);
            if (mControllerViewHideShowHandler != null) {
                mControllerViewHideShowHandler.onHideMediaController();
            }
        }
        // In full screen the system bars are hidden again with sticky immersive flags.
        if (isFullScreen_()) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new MessageHandler(this);
        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

        setAllowsCellularAccess_(true);
        new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        /**
         * 这里是控制屏幕旋转的地方
         */
        mActivity = BaseConstants.mainActivity;
        // The helper reports sensor angles to onOrientationChanged until onDestroy disables it.
        mOr = new OrientationHelper(getActivity());
        mOr.enable();
        mOr.setOnOrientationChangeListener(this);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//保持屏幕不灭
        //这里是控制音量
        mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // The maximum and starting volume of the music stream are read once; changeVolumeSlide
        // re-reads the current volume on each swipe step.
        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        current_volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);


        mConnectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        updateNetworkInfo();
        /**
         * 这里是监听网速的代码
         */
        mNetSpeedTimer = new NetSpeedTimer(getActivity(), new NetSpeed(), mHandler)
                .setDelayTime(1000)
                .setPeriodTime(2000);
        // First reading after 1 s, then every 2 s, reported through mHandler; it is stopped in
        // onDestroy.
        mNetSpeedTimer.startSpeedTimer();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = (FrameLayout) inflater.inflate(R.layout.ali_fragment_player, container, false);
        decorView = getActivity().getWindow().getDecorView();
        // An empty theme colour fails the "#RRGGBB" check in the menus, so the default colour
        // resource is used.
        themeColor = SharedPreferencesUtil.getStringData(getActivity(), "THEMECOLOR", "");
        //只是为了界面有默认速度
        SharedPreferencesUtil.saveStringData(getActivity(), "ali_big_speed", "1.0");
        initViews();
        return mRootView;
    }

    /**
     * Binds every view and listener. initPlayer must run before initCallback and before any
     * control can be used, since the listeners below dereference mPlayer.
     */
    public void initViews() {

        if (mRootView != null) {
            mRootView.addOnLayoutChangeListener(this);
            mSurfaceView = mRootView.findViewById(R.id.ali_sur);
            //初始化播放器
            initPlayer();
            //初始化事件监控
            initCallback(mSurfaceView.getHolder());
            rl_biji = mRootView.findViewById(R.id.lin_biji);
            rl_tishi = mRootView.findViewById(R.id.lin_tishi);
            rl_biji.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (goBijiOrTishi != null) {
                        goBijiOrTishi.go("biji");
                    }
                }
            });
            rl_tishi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (goBijiOrTishi != null) {
                        goBijiOrTishi.go("tishi");
                    }
                }
            });
            mLoadingView = mRootView.findViewById(R.id.loadingView);
            mNetwork_speed = mRootView.findViewById(R.id.tv_network_speed);
            mLock_screen = mRootView.findViewById(R.id.lock_screen);
            mIvLock_screen = mRootView.findViewById(R.id.iv_lock_screen);
            mDownloadSpeed = mRootView.findViewById(R.id.download_speed);
            mPrepareFailed = mRootView.findViewById(R.id.prepare_failed);

            mNetworkInfoView = mRootView.findViewById(R.id.network_info);
            mBackGroundView = mRootView.findViewById(R.id.backgroundView);
            mMediaControllerView = mRootView.findViewById(R.id.mediacontroller);
            mEndTime = mRootView.findViewById(R.id.mediacontroller_time_total);
            mCurrentTime = mRootView.findViewById(R.id.mediacontroller_time_current);
            mPlayPauseButton = mRootView.findViewById(R.id.mediacontroller_play_pause);
            mProgress = mRootView.findViewById(R.id.mediacontroller_seekbar);
            mFullScreen = mRootView.findViewById(R.id.mediacontroller_fullscreen);
            ll_control_title_view = mRootView.findViewById(R.id.title_controll_view);
            iv_back_new = mRootView.findViewById(R.id.back_to);
            iv_back_new.setOnClickListener(this);
            tv_course_title = mRootView.findViewById(R.id.course_title);
            subtitleView = mRootView.findViewById(R.id.subtitle_ali);
            fl_left = mRootView.findViewById(R.id.left_frame);
            light_frame = mRootView.findViewById(R.id.light_frame);
            vol_frame = mRootView.findViewById(R.id.vol_frame);
            fl_right = mRootView.findViewById(R.id.right_frame);
            tv_left = mRootView.findViewById(R.id.left_tv);
            tv_right = mRootView.findViewById(R.id.right_tv);
            iv_right = mRootView.findViewById(R.id.right);
            iv_left = mRootView.findViewById(R.id.left);
            btn_speed = mRootView.findViewById(R.id.speed);
            // On notched screens the lock button is pushed right by the notch height so it is not
            // hidden under the cutout.
            if (null != getActivity() && AndroidLiuHaiUtils.hasNotchScreen(getActivity())) {
                FrameLayout.LayoutParams lockParams = (FrameLayout.LayoutParams) mLock_screen.getLayoutParams();
                lockParams.leftMargin = AndroidLiuHaiUtils.getNotchScreenHeight(getActivity());
                mLock_screen.setLayoutParams(lockParams);
            }
            // The legacy speed button is wired only when Quantity.DISPLAY_SPEED is set; otherwise
            // it is removed from layout.
            if (Quantity.DISPLAY_SPEED) {
                btn_speed.setOnClickListener(this);
            } else {
                btn_speed.setVisibility(View.GONE);
            }

            btn_view_defination = mRootView.findViewById(R.id.view_definition);
            btn_view_defination.setOnClickListener(this);
            mSeekInfo = mRootView.findViewById(R.id.seekInfo);

            progressPaint = mRootView.findViewById(R.id.progress2);
            iv_vol_min = mRootView.findViewById(R.id.no_audio);
            iv_vol_change = mRootView.findViewById(R.id.change_audio);
            iv_vol_max = mRootView.findViewById(R.id.max_audio);
            tv_vol = mRootView.findViewById(R.id.vol_tv);
            light_pb = mRootView.findViewById(R.id.light_pb);
            vol_pb = mRootView.findViewById(R.id.vol_pb);
            verProgress = mRootView.findViewById(R.id.ver_progress);

            mSurfaceView.setOnTouchListener(new SurfaceTouchListener(this));
            mFrProgress = mRootView.findViewById(R.id.fr);

            mLandscape_btn = mRootView.findViewById(R.id.ll_landscape_btn);
            mTvRatio = mRootView.findViewById(R.id.tv_ratio);
            mTvResolution = mRootView.findViewById(R.id.tv_resolution);
            lin_pip = mRootView.findViewById(R.id.lin_pip);
            lin_feedback = mRootView.findViewById(R.id.lin_feedback);

            // Custom-button mode swaps the PIP and feedback buttons for the two buttons that
            // report "biji" and "tishi".
            if (BaseConstants.isCustomButton) {
                lin_pip.setVisibility(View.GONE);
                lin_feedback.setVisibility(View.GONE);
                rl_biji.setVisibility(View.VISIBLE);
                rl_tishi.setVisibility(View.VISIBLE);
            } else {
                rl_biji.setVisibility(View.GONE);
                rl_tishi.setVisibility(View.GONE);
            }
            // In full screen the activity is turned back to portrait before feedback is reported;
            // nothing happens without a callback.
            lin_feedback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (feedBackCallBack != null) {
                        if (isFullScreen_()) {
                            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                        feedBackCallBack.feedback();
                    }
                }
            });

            iv_lin_pip = mRootView.findViewById(R.id.iv_lin_pip);
            rl_pip_control = mRootView.findViewById(R.id.rl_pip);
            iv_pip_forword = mRootView.findViewById(R.id.pip_forward);
            iv_pip_pause = mRootView.findViewById(R.id.pip_pause);
            iv_pip_rewind = mRootView.findViewById(R.id.pip_rewind);
            mVideotitlePlayPauseButton = mRootView.findViewById(R.id.videotitle_play_pause);
            mVideotitleVolumeButton = mRootView.findViewById(R.id.videotitle_volume);

            iv_pip_rewind.setOnClickListener(this);
            iv_pip_pause.setOnClickListener(this);
            iv_pip_forword.setOnClickListener(this);
            // When dragging is not allowed, the PIP rewind and forward buttons are hidden so PIP
            // cannot skip ahead.
            if (!BaseConstants.dragControl) {
                iv_pip_rewind.setVisibility(View.GONE);
                iv_pip_forword.setVisibility(View.GONE);
            }
            if (null != lin_pip) {
                lin_pip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.N)
                    public void onClick(View view) {
                        // Without overlay permission a dialog asks for it. "是" reports status true
                        // to the PIP listener, if any, and opens the overlay settings for this
                        // package; "否" only closes the dialog.
                        if (!Settings.canDrawOverlays(BaseConstants.mainActivity)) {
                            new AlertDialog.Builder(BaseConstants.mainActivity).setMessage(R.string.pip_overlay_permission_dialog)
                                    .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (VideoConfig.sPipStatusEventListener != null) {
                                                JSONObject jsonObject = new JSONObject();
                                                try {
                                                    jsonObject.put("status", true);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }

                                                VideoConfig.sPipStatusEventListener.invoke(jsonObject);
                                            }
                                            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + BaseConstants.mainActivity.getPackageName()));
                                            BaseConstants.mainActivity.startActivityForResult(intent, 1234);
                                        }
                                    }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                }
                            }).create().show();
                        } else {
                            openPipWindow();
                        }
                    }
                });
            }


            mTvRatio.setOnClickListener(this);
            mTvResolution.setOnClickListener(this);

            if (mMediaControllerView != null) {
                // Touches on the controller and title bar are consumed and keep them visible by
                // restarting the 3 s hide timer.
                mMediaControllerView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        showMediaController();
                        return true;
                    }
                });
            }

            if (null != ll_control_title_view) {
                ll_control_title_view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        showMediaController();
                        return true;
                    }
                });
            }
            // Toggles between states 3 and 4, recording the user's choice in
            // BaseConstants.isPaused so updatePause_OR_Play respects it. After completion (state
            // 6) it reloads the static url instead of resuming.
            if (null != mPlayPauseButton) {
                mPlayPauseButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (null != mPlayer) {
                            if (mPlayerState == 3) {
                                mPlayerState = 4;
                                BaseConstants.isPaused = true;
                                mPlayer.pause();
                            } else {
                                if (mPlayerState == 6) {
                                    setVideoPath(url);
                                } else {
                                    mPlayerState = 3;
                                    BaseConstants.isPaused = false;
                                    mPlayer.start();
                                }
                            }
                            showMediaController_();
                        }
                    }
                });
            }
            // Same toggle as the main play button, but it also swaps its own icon and does not
            // show the controller.
            if (null != mVideotitlePlayPauseButton) {
                mVideotitlePlayPauseButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (null != mPlayer) {
                            if (mPlayerState == 3) {
                                mPlayerState = 4;
                                BaseConstants.isPaused = true;
                                mPlayer.pause();
                                mVideotitlePlayPauseButton.setImageResource(R.drawable.play_new);
                            } else {
                                if (mPlayerState == 6) {
                                    setVideoPath(url);
                                } else {
                                    mPlayerState = 3;
                                    BaseConstants.isPaused = false;
                                    mPlayer.start();
                                    mVideotitlePlayPauseButton.setImageResource(R.drawable.pause_new);
                                }
                            }
                        }
                    }
                });
            }
            if (null != mProgress) {
                if (mProgress instanceof SeekBar) {
                    SeekBar seeker = (SeekBar) mProgress;
                    seeker.setOnSeekBarChangeListener(mSeekListener);
                }
                // The bar runs from 0 to 1000, the scale used by setProgress_ and both seek paths.
                mProgress.setMax(1000);
            }

            if (null != mFullScreen) {
                mFullScreen.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Toggling then hides the controller; onConfigurationChanged reapplies
                        // layout once the rotation lands.
                        if (null != mFullScreenHandler) {
                            mFullScreenHandler.toggleFullScreen_();
                            updateFullScreen_();
                            hideMediaController_();
                        }
                    }
                });
            }

            // Locking hides the controller and title and schedules message 3 to hide the lock
            // button after 3 s; unlocking shows the controller again.
            mLock_screen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (screenIsLock) {
                        screenIsLock = !screenIsLock;
                        mIvLock_screen.setImageDrawable(getResources().getDrawable(R.drawable.player_unlock));
                        showMediaController();
                    } else {
                        screenIsLock = !screenIsLock;
                        mIvLock_screen.setImageDrawable(getResources().getDrawable(R.drawable.player_lock));
                        hideControllerAndTile();
                        if (lin_feedback != null) {
                            lin_feedback.setVisibility(View.GONE);
                        }
                        mHandler.sendEmptyMessageDelayed(3, 3000);
                    }
                }
            });
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void onClick(View view) {
        if (view.getId() == R.id.pip_forward) {
            // Skips 5 s forward, clamped to the end. Example: position 595000 with duration 600000
            // seeks straight to 600000; otherwise mCurrentPosition is advanced first and an
            // accurate seek follows.
            if (getCurrentPosition() + 5000 >= mPlayer.getDuration()) {
                mPlayer.seekTo(mPlayer.getDuration());
            } else {
                mCurrentPosition += 5000;
                mPlayer.seekTo(mCurrentPosition, IPlayer.SeekMode.Accurate);
            }
        } else if (view.getId() == R.id.pip_pause) {
            // Pause toggles on state 3 only, and mPlayerState is not updated here; it changes when
            // the state listener reports back.
            if (mPlayerState == 3) {
                mPlayer.pause();
                iv_pip_pause.setImageResource(R.mipmap.pip_play);
            } else {
                mPlayer.start();
                iv_pip_pause.setImageResource(R.mipmap.pip_pause);
            }
        } else if (view.getId() == R.id.pip_rewind) {
            // Rewinds 5 s, clamped to 0 for positions at or under 5000 ms.
            if (getCurrentPosition() > 5000) {
                mPlayer.seekTo(getCurrentPosition() - 5000);
            } else {
                mPlayer.seekTo(0);
            }
        } else if (view.getId() == R.id.speed) {
            choicePlaySpeedPopwindow();
            showMediaController();
        } else if (view.getId() == R.id.view_definition) {
            choiceDefinitionPopWindow();
            showMediaController();
        } else if (view.getId() == R.id.back_to) {
            if (BaseConstants.isDownloadScreen) {
                if (isFullScreen_()) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    ll_control_title_view.setVisibility(View.INVISIBLE);
                } else {
                    getActivity().finish();
                }
            }
            // In full screen back returns to portrait and hides the title bar; otherwise
            // ScreenManager.pullScreen handles leaving.
            if (isFullScreen_()) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                ll_control_title_view.setVisibility(View.INVISIBLE);
                updateFullScreen_();
            } else {
                ScreenManager.pullScreen();
            }
        } else if (view.getId() == R.id.tv_ratio) {
            choicePlaySpeedPopwindow_new();
            showMediaController();
        } else if (view.getId() == R.id.tv_resolution) {
            // checkResolution is set before the menu opens, so a reload from a chosen definition
            // resumes at mCurrentPosition rather than seekTime.
            checkResolution = true;
            choiceDefinitionPopWindow_new();
            showMediaController();
        }
    }

    /**
     * Hides only the controller and title bar; the lock, PIP and feedback buttons and the system
     * bars are left as they are.
     */
    public void hideControllerAndTile() {
        if (null != mMediaControllerView && mMediaControllerView.getVisibility() != View.GONE) {
            mMediaControllerView.setVisibility(View.GONE);
            if (mControllerViewHideShowHandler != null) {
                mControllerViewHideShowHandler.onHideMediaController();
            }
        }
        if (null != ll_control_title_view && ll_control_title_view.getVisibility() != View.GONE) {
            ll_control_title_view.setVisibility(View.GONE);
            if (mControllerViewHideShowHandler != null) {
                mControllerViewHideShowHandler.onHideMediaController();
            }
        }

    }

    @Override
    /**
     * 这里是全屏状态，改变屏幕方向的公有方法
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        hideControllerAndTile();
        hideMediaController_();
        if (changeOri != null) {
            changeOri.changeOri();
        }
        if (isFullScreen_()) {
            if (mLock_screen != null && subtitleView != null) {
                mLock_screen.setVisibility(View.VISIBLE);
                subtitleView.setFullScreen(Configuration.ORIENTATION_LANDSCAPE);
            }
        } else {
            if (mLock_screen != null && subtitleView != null) {
                mLock_screen.setVisibility(View.GONE);
                subtitleView.setFullScreen(Configuration.ORIENTATION_PORTRAIT);
            }
        }
        updateFullScreen_();

        dismissPopWindow();
    }

    /**
     * Static, so double-tap timing is shared by all instances.
     */
    private static long lastClickTime;

    /**
     * Applies lifecycle pause and resume: onStop sets mPaused and onStart clears it. File videos
     * and the playerSubjectStatus flag skip this entirely, leaving playback untouched.
     */
    public void updatePause_OR_Play() {
        if (BaseConstants.isFileVideo) {
            return;
        }
        if (BaseConstants.playerSubjectStatus) {
            return;
        }
        // When stopping outside PIP the player pauses; in PIP it keeps or starts playing, since
        // the floating window stays visible.
        if (mPaused) {
            if (!BaseConstants.isInPip) {
                if (mPlayer != null) {
                    mPlayer.pause();
                }
                mPlayerState = 4;
            } else {
                if (mPlayer != null) {
                    mPlayer.start();
                }
                mPlayerState = 3;
                iv_pip_pause.setImageResource(R.mipmap.pip_pause);
            }

        } else {
            // On returning, playback restarts unless the user paused it (BaseConstants.isPaused),
            // in which case only the PIP icon shows play.
            if (!BaseConstants.isPaused) {
                if (null != mPlayer) {
                    mPlayer.start();
                }
                mPlayerState = 3;

            } else {
                iv_pip_pause.setImageResource(R.mipmap.pip_play);
            }

        }
        // Icons follow the resulting state: 3 shows pause, anything else shows play.
        if (null != mPlayPauseButton) {
            if (null != mPlayer) {
                if (mPlayerState == 3) {
                    mPlayPauseButton.setImageResource(R.drawable.pause_new);
                    mVideotitlePlayPauseButton.setImageResource(R.drawable.pause_new);
                } else {
                    mPlayPauseButton.setImageResource(R.drawable.play_new);
                    mVideotitlePlayPauseButton.setImageResource(R.drawable.play_new);
                }
            }
        }
    }

    public void updatePausedOrPlay() {

    }

    @Override
    public void onStart() {
        super.onStart();
        mPaused = false;
        updatePause_OR_Play();
    }

    @Override
    public void onStop() {
        super.onStop();
        mPaused = true;
        updatePause_OR_Play();
    }

    /**
     * 下面的是专门加的，关于控制系统屏幕旋转状态下的代码
     */
    @Override
    public void onOrientationChanged(int orientation) {
        if (mActivity == null || mActivity.isFinishing() || screenIsLock) {
            return;
        }
        //第三方应用监控系统屏幕旋转开关的关闭与开启，关闭是零
        try {
            // With system auto-rotate off the sensor is ignored; if the setting cannot be read,
            // handling continues as if it were on.
            if (Settings.System.getInt(mActivity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) == 0) {
                return;
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        int lastOrientation = mOrientation;

        if (orientation == -1) { // screen is laying flat
            mOrientation = -1;
            return;
        }

        if (orientation <= 350 && orientation >= 10) {
            if (orientation > 80 && orientation < 100) { //is reverse landscape
                // If portrait was requested (e.g. by the back button) while the last bucket was
                // already this one, the same landscape is not requested again until the device
                // passes through another bucket.
                if (mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && lastOrientation == 90) {
                    return;
                }
                if (mOrientation == 90) {
                    return;
                }
                mOrientation = 90;
                onOrientationReverseLandscape(mActivity);
            } else if (orientation > 260 && orientation < 280) { //is landscape
                if (mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && lastOrientation == 270) {
                    return;
                }
                if (mOrientation == 270) {
                    return;
                }
                mOrientation = 270;
                onOrientationLandscape(mActivity);
            }
        } else { // is portrait
            // The mirror case: a landscape request made while the last bucket was portrait is not
            // undone by the sensor.
            if (mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && lastOrientation == 0) {
                return;
            }
            if (mOrientation == 0) {
                return;
            }
            mOrientation = 0;
            onOrientationPortrait(mActivity);
        }
    }

    protected void onOrientationPortrait(Activity activity) {
        if (screenIsLock) {
            return;
        }
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    protected void onOrientationLandscape(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    protected void onOrientationReverseLandscape(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
    }

    /**
     * Full screen means the activity is in landscape; with no activity attached it is false.
     */
    public boolean isFullScreen_() {
        Activity activity = getActivity();
        if (activity == null) {
            return false;
        }
        return getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Shows the loading text only while prepared but not yet rendering (state 2).
     */
    public void updateBufferingUI() {
        if (null == mDownloadSpeed) return;
        if (mPlayer != null && mPlayerState == 2) {
            mDownloadSpeed.setText("正在加载...");
        }
    }

    /**
     * The background cover stays visible until the video size is known and the state has moved
     * past 0 and 2; with no player it is hidden.
     */
    public void updateBackGroundView() {
        if (null != mBackGroundView) {
            if (null != mPlayer && (mPlayer.getVideoWidth() <= 0
                    || mPlayer.getVideoHeight() <= 0
                    || mPlayerState == 0
                    || mPlayerState == 2)) {
                mBackGroundView.setVisibility(View.VISIBLE);
            } else {
                mBackGroundView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Lays out the controller for the handler's full-screen state. Full screen gets a 50dp bar,
     * the restore icon and a 16px top margin on the progress row; otherwise a 35dp bar, the
     * full-screen icon and no margin. Without a handler the full-screen button is just hidden.
     * Reads mMediaControllerView first, so views must exist.
     */
    public void updateFullScreen_() {
        ViewGroup.LayoutParams layoutParams = mMediaControllerView.getLayoutParams();
        if (null != mFullScreen) {
            if (null != mFullScreenHandler) {
                mFullScreen.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams layoutParams_fl = mFrProgress.getLayoutParams();
                ViewGroup.LayoutParams layoutParams_bt = mPlayPauseButton.getLayoutParams();
                ViewGroup.MarginLayoutParams mParams;
                ViewGroup.MarginLayoutParams tParams;
                if (layoutParams_fl instanceof ViewGroup.MarginLayoutParams) {
                    mParams = (ViewGroup.MarginLayoutParams) layoutParams_fl;
                } else {
                    mParams = new ViewGroup.MarginLayoutParams(layoutParams_fl);
                }
                if (layoutParams_bt instanceof ViewGroup.MarginLayoutParams) {
                    tParams = (ViewGroup.MarginLayoutParams) layoutParams_bt;
                } else {
                    tParams = new ViewGroup.MarginLayoutParams(layoutParams_bt);
                }

                if (mFullScreenHandler.isFullScreen_()) {
                    layoutParams.height = (int) getActivity().getResources().getDimension(R.dimen.player_50_dp);

                    // The URL checked picks LD, then HD, then SD from the current model, or the
                    // static url when there is none.
                    String currSelectUrl = null;
                    if (mcSectionModel != null && mcSectionModel.getM3U8Info() != null) {
                        if (!TextUtils.isEmpty(mcSectionModel.getM3U8Info().getLD())) {
                            currSelectUrl = mcSectionModel.getM3U8Info().getLD();
                        } else if (!TextUtils.isEmpty(mcSectionModel.getM3U8Info().getHD())) {
                            currSelectUrl = mcSectionModel.getM3U8Info().getHD();
                        } else if (!TextUtils.isEmpty(mcSectionModel.getM3U8Info().getSD())) {
                            currSelectUrl = mcSectionModel.getM3U8Info().getSD();
                        }
                    } else {
                        currSelectUrl = url;
                    }

                    // The landscape button row is hidden when a model is set and the chosen URL
                    // contains "mp4".
                    if (mcSectionModel != null && currSelectUrl.contains("mp4")) {
                        mLandscape_btn.setVisibility(View.GONE);
                    } else {
                        mLandscape_btn.setVisibility(View.VISIBLE);
                    }

                    mFullScreen.setImageResource(R.drawable.restore_new);
                    mParams.topMargin = 16;


                    if (AndroidLiuHaiUtils.hasNotchScreen(BaseConstants.mainActivity)) {
                        // On notched screens the play button's left margin is 75 px in full screen
                        // and 15 px otherwise.
                        tParams.leftMargin = 75;

                        mPlayPauseButton.setLayoutParams(tParams);
                    }
                } else {
                    if (AndroidLiuHaiUtils.hasNotchScreen(BaseConstants.mainActivity)) {
                        tParams.leftMargin = 15;

                        mPlayPauseButton.setLayoutParams(tParams);
                    }

                    mLandscape_btn.setVisibility(View.GONE);
                    if (BaseConstants.isDownloadScreen) {
                        ll_control_title_view.setVisibility(View.GONE);
                    }
                    layoutParams.height = (int) BaseConstants.mainActivity.getResources().getDimension(R.dimen.player_35_dp);
                    mFullScreen.setImageResource(R.drawable.fullscreen_new);
                    View decorView = BaseConstants.mainActivity.getWindow().getDecorView();
                    // Leaving full screen keeps the layout stable and full-screen but lets the
                    // system bars show again.
                    int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                    decorView.setSystemUiVisibility(uiOptions);
                    mParams.topMargin = 0;
                }
                mFrProgress.setLayoutParams(mParams);
            } else {
                mFullScreen.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Updates the bar, times and labels from mCurrentPosition and returns it, or 0 with no player
     * or during a drag. Example: position 30000 of duration 120000 gives progress 250 of 1000 and
     * shows "00:00:30".
     */
    public long setProgress_() {
        if (null == mPlayer || mDragging) return 0;

        long position = mCurrentPosition;
        long duration = mPlayer.getDuration() == 0 ? mDuration : mPlayer.getDuration();
        if (null != mProgress && duration > 0) {
            int pos = (int) (1000 * position / duration);
            mProgress.setProgress(pos);
        }
        if (null != mEndTime) {
            mEndTime.setVisibility(View.VISIBLE);
            mEndTime.setText(stringForTime(duration));
        }

        if (null != mCurrentTime) mCurrentTime.setText(stringForTime(position));

        return position;
    }

    /**
     * 这里是滑动的监听事件
     */

    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        // Starting a drag keeps the controller up and stops the refresh loop (message 2) so the
        // bar follows the finger.
        @Override
        public void onStartTrackingTouch(SeekBar bar) {

            // LargestTime only grows, tracking the furthest point reached; it is the limit when
            // dragging is not allowed.
            onSeekcomplte = false;
            //拖动时记录下此时的拖动进度
            if (mCurrentPosition >= BaseConstants.LargestTime) {

                BaseConstants.LargestTime = (long) mCurrentPosition;
            }
            showMediaController();
            mDragging = true;
            mHandler.removeMessages(2);
            if (null != saveRecordInterface) saveRecordInterface.trackSeekBar(bar, mPlayer.getDuration());
        }

        @RequiresApi(api = Build.VERSION_CODES.M)
        @SuppressLint("ResourceType")
        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            mHandler.removeMessages(2);
            onSeekcomplte = true;
            mDragging = false;
            long duration = mPlayer.getDuration();
            long newposition = (duration * bar.getProgress()) / 1000L;
            dragposition = newposition;
            mLoadingView.setVisibility(View.VISIBLE);
            //在此以ms为单位
            if (!BaseConstants.dragControl && newposition >= BaseConstants.LargestTime && !BaseConstants.isDownloadScreen) {
                // With dragging not allowed and outside the download screen, a target at or past
                // LargestTime is pulled back to LargestTime and a toast explains it;
                // BaseConstants.setNewStartTime marks which path ran.
                seekTo_((int) BaseConstants.LargestTime);
                newposition = (long) BaseConstants.LargestTime;
                BaseConstants.setNewStartTime = true;
                if (isFullScreen_()) {
                    CustomToast.INSTANCE.showToast(getActivity(), "当前视频不允许拖动呦~", true);
                } else {
                    CustomToast.INSTANCE.showToast(getActivity(), "当前视频不允许拖动呦~", false);
                }
            } else {
                BaseConstants.setNewStartTime = false;
                seekTo_((int) newposition);
            }
            if (null != mSeekToHandler) {
                mSeekToHandler.afterSeekTo((int) newposition);
            }
            if (null != fl_left || null != fl_right) {
                fl_left.setVisibility(View.GONE);
                fl_right.setVisibility(View.GONE);
            }
            if (null != saveRecordInterface) {
                saveRecordInterface.afterTrackSeekbar(bar, mPlayer.getDuration());
            }
            // seekTime keeps the landing point in seconds, and a zero-length segment at that point
            // is added to the drawn record list.
            seekTime = String.valueOf(newposition / 1000L);
            progressPaint.drawRecordList.add(new MediaLineModel(newposition, newposition, duration));
            progressPaint.update();
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            if (isFullScreen_()) {
                progressPaint.setBarWidth(bar.getWidth());
            } else {
                progressPaint.setBarWidth(bar.getWidth());
            }
            Long duration = mPlayer.getDuration();
            long loadtime = (bar.getProgress() * duration / 1000);
            MediaLineModel recordModel = new MediaLineModel();

            if (fromuser) {           //如果是用户拖动进度，显示下面控制面板
                showMediaController();
            } else {
                //非用户拖动时，记录seek后播放过的部分
                if (seekTime != null && !isTouchMoving) {
                    // Right after a drag the segment starts and ends at seekTime, so nothing is
                    // drawn; otherwise it spans from seekTime to the current bar time.
                    if (onSeekcomplte) {
                        recordModel.startIndex = Long.parseLong(seekTime) * 1000;
                        recordModel.endIndex = Long.parseLong(seekTime) * 1000;
                    } else {
                        recordModel.startIndex = Long.parseLong(seekTime) * 1000;  //seek时的start时间
                        recordModel.endIndex = loadtime;  //seek时间的end时间
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onSeekcomplte = false;//等待2S后，就把是否为第一次拖动改为false
                        }
                    }, 2000);
                    recordModel.duration = duration;
                    // Only forward segments are kept, so a bar moving back before seekTime adds
                    // nothing.
                    if (recordModel.startIndex < recordModel.endIndex) {
                        progressPaint.drawRecordList.add(recordModel);
                    }
                    subtitleView.update();
                    progressPaint.update();

                }
            }


            // Progress is forwarded to the record interface only when no surface swipe is under
            // way.
            if (null != saveRecordInterface && !isTouchMoving) {
                saveRecordInterface.progressChanged(bar, mPlayer.getDuration(), fromuser);
            }
            if (mCurrentTime != null) {
                mCurrentTime.setText(stringForTime((int) loadtime));
            }
        }

    };

    /**
     * 这里是界面手势滑动的监听事件
     */


    class SurfaceTouchListener implements View.OnTouchListener {
        /**
         * Touch coordinates are kept multiplied by 200, so a horizontal distance in these units
         * reads directly as a seek offset in ms: 1 px is 200 ms.
         */
        float downX, downY;
        boolean isDragged;
        long downPosition;
        private float startX;
        private float startY;
        private long start_pos;
        private long new_pos;
        private boolean x_scroll_start;
        private float stopX;
        private float stopY;
        private float fStartX;

        SurfaceTouchListener(AliFragment fragment) {
        }

        @SuppressLint("ResourceType")
        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Handles the surface gestures: tap toggles the controller, double tap toggles play,
            // horizontal swipe seeks and vertical swipe sets volume (right half) or brightness
            // (left half). In PIP the event is not consumed, letting the floating-window listener
            // see it.
            int aciton = event.getAction();
            float x = event.getX();
            float y = event.getY();
            if (BaseConstants.isInPip) {
                return false;
            }
            LogUtil.d("======onTouch====x + y", x + "---------" + y);
            //首先判断是否为单击事件
            if (null == mPlayer) return true;
            switch (aciton) {
                case MotionEvent.ACTION_DOWN: {
                    // The down point is stored as the reference that ACTION_MOVE measures against.
                    int mLastMotionX = (int) event.getX();
                    int mLastMotionY = (int) event.getY();
                    LogUtil.d("====onTouch====X + Y", mLastMotionX + "---------" + mLastMotionY);
                    AliFragment.this.mLastMotionX = mLastMotionX;
                    AliFragment.this.mLastMotionY = mLastMotionY;
                    //这里直接获取当前的播放时间，用于拖动为第一次播放开始时候使用
                    if (mCurrentPosition >= BaseConstants.LargestTime) {
                        BaseConstants.LargestTime = (long) (mCurrentPosition);
                    }
                    if (mstartSeek != null) {
                        mstartSeek.startSeek(mCurrentPosition / 1000);
                    }
                    // A second tap within 500 ms toggles play/pause (except for file videos or
                    // while locked) and reports to the no-wifi callback; a single tap toggles the
                    // controller.
                    if (isFastDoubleClick()) {
                        if (BaseConstants.isFileVideo) {
                            return true;
                        }
                        if (null != mPlayer && !screenIsLock) {

                            if (callBack != null) {
                                callBack.nowifi();
                            }
                            //双击时暂停或开始
                            if (mPlayerState == 3) {
                                mPlayerState = 4;
                                BaseConstants.isPaused = true;
                                mPlayer.pause();
                            } else {
                                mPlayerState = 3;
                                BaseConstants.isPaused = false;
                                mPlayer.start();
                            }
                            return true;
                        }
                    } else {
                        if (null != mMediaControllerView && null != mPlayer) {
                            if (mMediaControllerView.getVisibility() == View.VISIBLE) {//判断控制面板是否显示
                                hideMediaController_();
                            } else {
                                showMediaController();
                            }
                        }
                    }
                    exitTime = System.currentTimeMillis();

                    // Each swipe starts from the current position; x_scroll_start is reset so a
                    // new seek must pass the start threshold again.
                    fStartX = event.getX() * 200;
                    startX = event.getX() * 200;
                    startY = event.getY() * 200;
                    start_pos = mCurrentPosition;
                    x_scroll_start = false;

                    downX = event.getX() * 200;
                    downY = event.getY() * 200;
                    downPosition = mCurrentPosition;
                    isDragged = false;
                    break;
                }
                case MotionEvent.ACTION_MOVE:
                    if (!screenIsLock) {
                        float mLastMotionX = x - AliFragment.this.mLastMotionX;
                        float mLastMotionY = y - AliFragment.this.mLastMotionY;
                        float absDiffX = Math.abs(mLastMotionX);
                        float absDiffY = Math.abs(mLastMotionY);

                        //这里开始判断是上下滑动还是左右滑动
                        boolean x_changed = false;
                        // Classifies the move against threshHold; x_changed true means a vertical
                        // swipe. When both axes pass, the larger one wins; when neither passes,
                        // the event is skipped and the reference point is kept, so small moves add
                        // up.
                        if (absDiffX > threshHold && absDiffY > threshHold) {
                            if (absDiffX < absDiffY) {
                                x_changed = true;
                            } else {
                                x_changed = false;
                            }
                        } else if (absDiffX < threshHold && absDiffY > threshHold) {
                            x_changed = true;
                        } else if (absDiffX > threshHold && absDiffY < threshHold) {
                            x_changed = false;
                        } else {
                            break;
                        }

                        if (!x_changed) {
                            isTouchMoving = true;
                            stopX = event.getX() * 200;
                            stopY = event.getY() * 200;
                            // Seeking begins once the finger has moved 300 units (1.5 px) and more
                            // horizontally than vertically since the down point.
                            if (!x_scroll_start && Math.abs(stopX - startX) >= 300
                                    && Math.abs(stopX - startX) > Math.abs(stopY - startY)) {
                                if (mSurfaceView != null) {
                                    x_scroll_start = true;
                                }
                            }

                            if (x_scroll_start) {
                                // The preview position is the start position plus the scaled
                                // distance, clamped to 0 and the duration. Example: start 60000
                                // and a 50 px move right give 70000.
                                new_pos = (long) Math.min(mPlayer.getDuration(), Math.max(0f, start_pos + stopX - startX));
                                // fStartX is reset on every accepted move, so the right or left
                                // panel shows the direction of the latest move, not of the whole
                                // swipe.
                                if (stopX > fStartX) {
                                    if (null != fl_right && null != mSurfaceView) {
                                        fl_right.setVisibility(View.VISIBLE);
                                        fl_left.setVisibility(View.INVISIBLE);
                                        tv_right.setText(stringForTime((int) new_pos) + "/" + stringForTime((int) mPlayer.getDuration()));
                                    }
                                } else {
                                    if (null != fl_left && null != mSurfaceView) {
                                        fl_left.setVisibility(View.VISIBLE);
                                        fl_right.setVisibility(View.INVISIBLE);
                                        tv_left.setText(stringForTime((int) new_pos) + "/" + stringForTime((int) mPlayer.getDuration()));
                                    }
                                }
                                showMediaController();
                            }
                            fStartX = event.getX() * 200;
                        } else {
                            // Vertical moves over 10 px become a fraction of 0.001 per pixel,
                            // positive when moving up; the right half of the screen changes volume
                            // and the left half brightness.
                            if (Math.abs(mLastMotionY) > 10f) {
                                int halfScreen = AliFragment.this.getActivity().getWindowManager().getDefaultDisplay().getWidth();
                                float percent = 0.001f * (-mLastMotionY);
                                if (x > halfScreen / 2) {
                                    changeVolumeSlide(percent);
                                } else {
                                    changeBrightnessSlide(percent);
                                }
                            }
                        }
                        // The reference point advances only after an accepted move.
                        AliFragment.this.mLastMotionX = x;
                        AliFragment.this.mLastMotionY = y;
                    }

                    break;
                case MotionEvent.ACTION_UP: {
                    isTouchMoving = false;
                    hideAutoImage();
                    AliFragment.this.mLastMotionX = 0;
                    AliFragment.this.mLastMotionY = 0;
                    stopX = event.getX() * 200;
                    stopY = event.getY() * 200;
                    //抬起后滑动距离足够时进行seekto操作
                    if (x_scroll_start && Math.abs(stopX - startX) >= 1000) {
                        // The seek is applied only if the swipe covered at least 1000 units (5
                        // px). Example: a 40 px swipe right from 60000 seeks to 68000 and stores
                        // seekTime "68".
                        new_pos = (long) Math.min(mPlayer.getDuration(), Math.max(0f, start_pos + stopX - startX));
                        if (seekState != null) {
                            seekState.seekComplete(new_pos / 1000);
                        }
                        //不允许拖动时，不能超过播放过的最大值
                        if (!BaseConstants.dragControl && new_pos >= BaseConstants.LargestTime && !BaseConstants.isDownloadScreen) {
                            // With dragging not allowed, a target at or past LargestTime is pulled
                            // back to it, the panels hide, a toast shows, and seekTime and the
                            // listeners are not updated.
                            seekTo_((int) BaseConstants.LargestTime);
                            if (null != fl_left || null != fl_right) {
                                fl_left.setVisibility(View.INVISIBLE);
                                fl_right.setVisibility(View.INVISIBLE);
                            }
                            if (isFullScreen_()) {
                                CustomToast.INSTANCE.showToast(getActivity(), "当前视频不允许拖动呦~", true);
                            } else {
                                CustomToast.INSTANCE.showToast(getActivity(), "当前视频不允许拖动呦~", false);
                            }
                            return false;
                        }
                        seekTo_((int) new_pos);
                        seekTime = String.valueOf(new_pos / 1000);
                        if (setStartTime != null) {
                            setStartTime.setStartTime(seekTime);
                        }
                        if (null != mSeekToHandler) {
                            mSeekToHandler.afterSeekTo((int) new_pos);
                        }
                    }

                    if (null != fl_left || null != fl_right) {
                        fl_left.setVisibility(View.INVISIBLE);
                        fl_right.setVisibility(View.INVISIBLE);
                    }
                    break;
                }
            }
            return true;
        }
    }

    /**
     * Hides every volume and brightness indicator when the finger lifts.
     */
    public void hideAutoImage() {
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

    //改变音量
    public void changeVolumeSlide(float percent) {

        // Applies vertical swipe steps to the music stream. Example: max 15 and percent 0.06 add
        // 0.9 steps, too few to apply; the next 0.06 makes 1.8, so the volume rises by 1 from the
        // current level and the remainder is dropped.
        current_volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        volume_changed += percent * mMaxVolume;
        // The bar value is a percentage of the maximum, clamped to 0..100; beyond either end the
        // bar shows 100 or 1 and the volume is clamped.
        float mVol = (volume_changed + current_volume) * 100 / mMaxVolume;
        if (mVol > 100) {
            mVol = 100;
        } else if (mVol < 0) {
            mVol = 0;
        }

        if (Math.abs(volume_changed) > 1) {
            int targetVolume = (int) volume_changed + current_volume;
            vol_frame.setVisibility(View.VISIBLE);
            vol_pb.setVisibility(View.VISIBLE);
            if (targetVolume > mMaxVolume) {
                vol_pb.setProgress(100);
                targetVolume = mMaxVolume;
            } else if (targetVolume < 0) {
                vol_pb.setProgress(1);
                targetVolume = 0;
            } else {
                vol_pb.setProgress((int) mVol);
            }
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, targetVolume, 0);
            volume_changed = 0;
        }
    }

    //改变亮度
    public void changeBrightnessSlide(float percent) {
        //亮度为-1时表示跟随系统，按0.5处理
        Activity activity = getActivity();
        // Adjusts window brightness from the current value. Example: the system-follow value -1
        // counts as 0.5, and percent 0.06 gives 0.56, shown as 56. Results are clamped to
        // 0.01..1.0.
        current_brightness = activity.getWindow().getAttributes().screenBrightness;
        if (current_brightness == -1) {
            current_brightness = (float) 0.5;
        }
        WindowManager.LayoutParams lpa = activity.getWindow().getAttributes();
        lpa.screenBrightness = current_brightness + percent;
        int percent_int = (int) (lpa.screenBrightness * 100);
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
            light_pb.setProgress(percent_int);
        }
        activity.getWindow().setAttributes(lpa);
    }

    /**
     * Clears isComplete, shows loading until seek completion hides it, and seeks accurately; it
     * requires the player and loading view to exist.
     */
    public void seekTo_(int i) {
        isComplete = false;
        mLoadingView.setVisibility(View.VISIBLE);

        mPlayer.seekTo(i, IPlayer.SeekMode.Accurate);
    }

    //seek到结尾，标记为已完成
    public void seekToAtEnd(int i) {
        // Marks the next prepare as a completed video, hides loading and seeks with the player's
        // default mode.
        isComplete = true;
        if (mLoadingView != null) {
            if (mLoadingView.getVisibility() != View.GONE) {
                mLoadingView.setVisibility(View.GONE);
            }
        }

        mPlayer.seekTo(i);
    }

    /**
     * Pauses without touching mPlayerState; the state listener reports the change.
     */
    public void pause_() {
        if (null != mPlayer) {
            mPlayer.pause();
            mLoadingView.setVisibility(View.GONE);
        }
    }

    public void stop_() {
        if (null != mPlayer) {
            mPlayer.stop();
            mLoadingView.setVisibility(View.GONE);
        }
    }

    /**
     * 这里是移动端是否联网的判断事件了
     */
    void updateNetworkInfo() {
        // Caches the active network info; it is read once in onCreate.
        mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
    }

    /**
     * 这里开始是界面的控制操作，布局的变化等
     */
    public String stringForTime(long timeMs) {
        // Formats ms as hours, minutes and seconds, reusing one builder that is cleared first.
        // Example: 3725000 ms gives "01:02:05".
        int totalSeconds = (int) timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        mFormatBuilder.setLength(0);

        return mFormatter.format("%02d:%02d:%02d", hours, minutes, seconds).toString();
    }

    /**
     * Fits the surface inside the root view while keeping the video's aspect ratio. Example: view
     * 1080x600 with video 1920x1080 compares 1,166,400 with 1,152,000; the view is wider, so the
     * surface becomes 1066x600.
     */
    public void adjustVideoSize() {
        if (mRootView == null
                || mPlayer == null
                || mSurfaceView == null) {
            return;
        }

        // Sizes are cached, so layout only changes when the video or view dimensions differ from
        // the last call.
        if (videoHeight != mPlayer.getVideoHeight()
                || videoWidth != mPlayer.getVideoWidth()
                || viewHeight != mRootView.getHeight()
                || viewWidth != mRootView.getWidth()) {
            viewWidth = mRootView.getWidth();
            viewHeight = mRootView.getHeight();
            videoWidth = (int) mPlayer.getVideoWidth();
            videoHeight = (int) mPlayer.getVideoHeight();
            if (videoWidth <= 0 || videoHeight <= 0) {
                return;
            }
            ViewGroup.LayoutParams layoutParams = mSurfaceView.getLayoutParams();
            if (viewWidth * videoHeight > viewHeight * videoWidth) {
                //Transform to a mobile device screen width
                layoutParams.width = viewHeight * videoWidth / videoHeight;
                layoutParams.height = viewHeight;
            } else {
                layoutParams.width = viewWidth;
                layoutParams.height = viewWidth * videoHeight / videoWidth;
            }
            mSurfaceView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Each layout of the root view re-fits the surface.
        adjustVideoSize();
    }

    @Override
    public void onDestroy() {
        if (mOr != null) {
            mOr.disable();
        }
        //取消监控屏幕点亮
        unregisterScreenReceiver();
        if (null != mPlayer) {
            mPlayer.release();
        }
        if (null != mNetSpeedTimer) {
            mNetSpeedTimer.stopSpeedTimer();
        }
        BaseConstants.playerPageDestroy = true;
        BaseConstants.isInPip = false;
        super.onDestroy();
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT_WATCH)
    @Override
    public void onPause() {
        super.onPause();
        //增加监控屏幕点亮代码
        if (null == screenReceiver) {
            initScreenReceiver();
        }
        registerScreenReceiver();
        if (!keyguardManager.isKeyguardLocked() && !keyguardManager.inKeyguardRestrictedInputMode() && mPowerManager.isInteractive() && !BaseConstants.isInPip && !BaseConstants.playerPageDestroy && com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil.getBooleanData(BaseConstants.mainActivity, "ZDXC", Boolean.FALSE)) {//当屏幕处于锁屏和非屏幕交互状态下不能进入画中画模式
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!Utils.isAppForeground()) {//只有应用在后台才能打开画中画
                        openPipWindow();
                    }
                }
            }, 500);
        }
        // The record listener is told to save progress on every pause.
        if (videoRecordListener != null) {
            videoRecordListener.saveRecord();
        }
    }

    @Override
    public void onResume() {
        // Returning to the page stops the screen watcher and closes an open floating window by
        // clicking its close button.
        super.onResume();
        BaseConstants.playerPageDestroy = false;
        unregisterScreenReceiver();
        if (BaseConstants.isInPip) {
            PIPWindowManager.getInstance().getIvClose().performClick();
        }
    }


    @Override
    public void getSFPTimeTotal(long time) {
    }

    @Override
    public void getJsonTimeTotal(long time) {
    }

    @Override
    public void getTimeTotal(long time) {
    }

    /**
     * Speeds as strings such as "1.5"; each must parse as a Double when the speed menu opens.
     */
    public void setDoubleSpeed(String[] doubleSpeed) {
        this.doubleSpeed = doubleSpeed;
    }

    @Override
    public void progressChanged(SeekBar bar, long time, boolean fromUser) {

    }

    @Override
    public void trackSeekBar(SeekBar bar, long duration) {

    }

    @Override
    public void afterTrackSeekbar(SeekBar bar, long duration) {

    }

    /**
     * Locks (true) or unlocks (false) the screen from outside. Locking shows the lock icon, hides
     * the bars and the feedback button, and schedules the lock button to hide after 3 s.
     */
    public void playSubject(boolean showBan) {
        if (showBan) {//当禁播时，锁定屏幕并且不能操作
            screenIsLock = true;
            mIvLock_screen.setImageDrawable(getResources().getDrawable(R.drawable.player_lock));
            hideControllerAndTile();
            if (lin_feedback != null) {
                lin_feedback.setVisibility(View.GONE);
            }
            mHandler.sendEmptyMessageDelayed(3, 3000);
        } else {
            screenIsLock = false;
            mIvLock_screen.setImageDrawable(getResources().getDrawable(R.drawable.player_unlock));
            hideControllerAndTile();
        }
    }

    /**
     * Moves playback into the floating window. The PIP listener gets status true, the in-page
     * buttons hide, isInPip is set, and the seek buttons follow dragControl. The window itself is
     * shown 1 s later if the page still exists. Requires setVideoPlayerView to have been called.
     */
    public void openPipWindow() {
        if (BaseConstants.playerPageDestroy) {
            return;
        }
        if (VideoConfig.sPipStatusEventListener != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("status", true);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            VideoConfig.sPipStatusEventListener.invoke(jsonObject);
        }
        if (BaseConstants.hasVideoFoot) {
            ToastUtils.showShort(R.string.open_pip_hasvideotitle);
        }
        mBigVideoPlayerView.getFixed_back_to().setVisibility(View.GONE);
        lin_pip.setVisibility(View.GONE);
        hideControllerAndTile();
        BaseConstants.isInPip = true;
        if (!BaseConstants.dragControl) {
            iv_pip_forword.setVisibility(View.GONE);
            iv_pip_rewind.setVisibility(View.GONE);
        } else {
            iv_pip_forword.setVisibility(View.VISIBLE);
            iv_pip_rewind.setVisibility(View.VISIBLE);
        }

        // The three params are fetched by index from PIPWindowManager and used for the player
        // window, the close button and the return button.
        layoutParams = PIPWindowManager.getInstance().getWindowLayoutParams(1);

        closeLayoutParams = PIPWindowManager.getInstance().getWindowLayoutParams(2);

        returnLayoutParams = PIPWindowManager.getInstance().getWindowLayoutParams(3);

        //延迟1s再显示悬浮窗
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The page may have been destroyed during the delay, so the flag is checked again.
                if (mBigVideoPlayerView != null && BaseConstants.playerPageDestroy == false) {
                    showFloatingWindow(mBigVideoPlayerView);
                }
            }
        }, 1000);
    }

    /**
     * Only on API 26 and later, with overlay permission, the view is detached from its parent and
     * handed to the window manager with the drag listener. Otherwise nothing is shown, although
     * isInPip is already set.
     */
    private void showFloatingWindow(View not_in_play) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (Settings.canDrawOverlays(BaseConstants.mainActivity)) {
                not_in_play.setLongClickable(true);
                not_in_play.setOnTouchListener(new FloatingOnTouchListener());
                ViewGroup parent = (ViewGroup) not_in_play.getParent();
                if (parent != null) {
                    parent.removeView(not_in_play);
                }
                PIPWindowManager.getInstance().showFloatWindowView(BaseConstants.mainActivity, not_in_play, layoutParams);
            }
        }

    }

    /**
     * Drags the floating window and its two buttons together and reveals the PIP controls on
     * touch. It returns false so clicks still reach the views.
     */
    private class FloatingOnTouchListener implements View.OnTouchListener {
        private int x;
        private int y;

        @Override
        public boolean onTouch(View view, MotionEvent event) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    showPipcontrol();
                    x = (int) event.getRawX();
                    y = (int) event.getRawY();
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    // Movement is measured between successive raw points, and the offsets are
                    // subtracted from x and y of all three params.
                    int nowX = (int) event.getRawX();
                    int nowY = (int) event.getRawY();
                    int movedX = nowX - x;
                    int movedY = nowY - y;
                    x = nowX;
                    y = nowY;
                    // Each move resets the window to 300 by 168.5 dp.
                    layoutParams.width = DisplayUtils.dp2px(BaseConstants.mainActivity, 300f);
                    layoutParams.height = DisplayUtils.dp2px(BaseConstants.mainActivity, 168.5f);
                    layoutParams.x = layoutParams.x - movedX;
                    layoutParams.y = layoutParams.y - movedY;

                    closeLayoutParams.x = closeLayoutParams.x - movedX;
                    closeLayoutParams.y = closeLayoutParams.y - movedY;

                    returnLayoutParams.x = returnLayoutParams.x - movedX;
                    returnLayoutParams.y = returnLayoutParams.y - movedY;


                    // Only one edge is corrected per event. A clamping move updates the stored
                    // params but does not push them to the window manager; they take effect on the
                    // next move that stays in bounds.
                    if (layoutParams.x + layoutParams.width > DisplayUtils.getDpiW(BaseConstants.mContext)) {
                        layoutParams.x = DisplayUtils.getDpiW(BaseConstants.mContext) - layoutParams.width - 1;
                        closeLayoutParams.x = (DisplayUtils.getDpiW(BaseConstants.mContext) - layoutParams.width) + DisplayUtils.dp2px(BaseConstants.mainActivity, 12);
                        returnLayoutParams.x = (DisplayUtils.getDpiW(BaseConstants.mContext) - layoutParams.width) + DisplayUtils.dp2px(BaseConstants.mainActivity, 262);
                    } else if (layoutParams.x < 0) {
                        layoutParams.x = 0;
                        closeLayoutParams.x = DisplayUtils.dp2px(BaseConstants.mainActivity, 12);
                        returnLayoutParams.x = DisplayUtils.dp2px(BaseConstants.mainActivity, 262);
                    } else if (layoutParams.y + layoutParams.height > DisplayUtils.getDpiH(BaseConstants.mContext)) {
                        layoutParams.y = DisplayUtils.getDpiH(BaseConstants.mContext) - layoutParams.height - 1;
                        closeLayoutParams.y = (DisplayUtils.getDpiH(BaseConstants.mContext) - layoutParams.height) + DisplayUtils.dp2px(BaseConstants.mainActivity, 140);
                        returnLayoutParams.y = (DisplayUtils.getDpiH(BaseConstants.mContext) - layoutParams.height) + DisplayUtils.dp2px(BaseConstants.mainActivity, 140);
                    } else if (layoutParams.y < 0) {
                        layoutParams.y = 0;
                        closeLayoutParams.y = DisplayUtils.dp2px(BaseConstants.mainActivity, 140);
                        returnLayoutParams.y = DisplayUtils.dp2px(BaseConstants.mainActivity, 140);
                    } else {
                        PIPWindowManager.getInstance().updateViewLayout(view, layoutParams);
                        PIPWindowManager.getInstance().updateViewLayout(PIPWindowManager.getInstance().getIvReturn(), returnLayoutParams);
                        PIPWindowManager.getInstance().updateViewLayout(PIPWindowManager.getInstance().getIvClose(), closeLayoutParams);
                    }
                    break;
                }
            }
            return false;
        }
    }

    /**
     * Outside PIP the controls are kept hidden. In PIP they show with the close and return
     * buttons, and message 4 hides them after 3 s; a touch while they are visible does not
     * reschedule it.
     */
    private void showPipcontrol() {
        if (!BaseConstants.isInPip) {
            if (rl_pip_control != null) {
                rl_pip_control.setVisibility(View.GONE);
            }
        } else {
            if (rl_pip_control != null) {
                if (rl_pip_control.getVisibility() == View.GONE) {
                    rl_pip_control.setVisibility(View.VISIBLE);
                    PIPWindowManager.getInstance().getIvClose().setVisibility(View.VISIBLE);
                    PIPWindowManager.getInstance().getIvReturn().setVisibility(View.VISIBLE);
                    mHandler.sendEmptyMessageDelayed(4, 3000);
                }
            }
        }
    }

    /**
     * Hides the PIP controls at once, leaving the close and return buttons as they are.
     */
    public void gone_pip() {
        if (null != rl_pip_control) {
            rl_pip_control.setVisibility(View.GONE);
        }
    }

    /**
     * Runs the timed UI work on the thread that created it, holding the fragment weakly so pending
     * messages do not keep it alive; messages after collection are dropped.
     */
    private static class MessageHandler extends Handler {
        private final WeakReference fragmentRef;

        MessageHandler(AliFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            AliFragment fragment = (AliFragment) fragmentRef.get();
            if (fragmentRef.get() == null) {
                return;
            }

            long pos;
            switch (msg.what) {
                // Refreshes progress and, while the controller is visible and no drag is under
                // way, repeats on the next whole second. Example: position 30400 schedules the
                // next refresh in 600 ms.
                case 2:
                    pos = fragment.setProgress_();
                    if (fragment.mDragging != true && null != fragment.mMediaControllerView
                            && fragment.mMediaControllerView.getVisibility() == View.VISIBLE) {
                        msg = obtainMessage(2);
                        sendMessageDelayed(msg, 1000 - (pos % 1000L));
                    }
                    break;
                // Auto-hide: the controller hides if the fragment is attached, and both menu
                // windows are dismissed if present.
                case 3:
                    if (null != fragment.getActivity()) {
                        fragment.hideMediaController_();
                    }
                    if (fragment.menu_window != null) {
                        fragment.menu_window.dismiss();
                    }
                    if (fragment.menu_definition_window != null) {
                        fragment.menu_definition_window.dismiss();
                    }
                    break;
                // Repeats the buffering text every second while loading is visible and the state
                // is 2; otherwise the loop stops.
                case 1:
                    fragment.updateBufferingUI();
                    if (null != fragment.mDownloadSpeed && null != fragment.mLoadingView && fragment.mLoadingView.getVisibility() == View.VISIBLE && null != fragment.mPlayer && fragment.mPlayerState == 2) {
                        msg = obtainMessage(1);
                        sendMessageDelayed(msg, 1000);
                    } else {
                        removeMessages(1);
                    }
                    break;
                // Hides the PIP controls and both floating buttons when attached, then dismisses
                // the menu windows.
                case 4:
                    if (fragment.getActivity() != null) {
                        if (fragment.rl_pip_control != null) {
                            if (fragment.rl_pip_control.getVisibility() == View.VISIBLE) {
                                fragment.rl_pip_control.setVisibility(View.GONE);
                            }
                        }
                        PIPWindowManager.getInstance().getIvReturn().setVisibility(View.GONE);
                        PIPWindowManager.getInstance().getIvClose().setVisibility(View.GONE);
                    }
                    if (fragment.menu_window != null) {
                        fragment.menu_window.dismiss();
                    }
                    if (fragment.menu_definition_window != null) {
                        fragment.menu_definition_window.dismiss();
                    }
                    // 继续执行网速显示的更新
                case 101010:
                    // The network speed text arrives as a String in msg.obj and is written to the
                    // static speed view.
                    String network_speed = (String) msg.obj;
                    if (null != mNetwork_speed) {
                        mNetwork_speed.setText(network_speed);
                    }
                    break;
            }
        }
    }

    public void setSetStartTimeListener(SetStartTime setStartTime) {
        this.setStartTime = setStartTime;
    }

    /**
     * Receives the landing point, in whole seconds as a string, after a surface swipe seek.
     */
    public interface SetStartTime {
        void setStartTime(String seekTime);
    }

    /**
     * Called from every onPause to save viewing progress.
     */
    public interface JalnorioAliVideoRecordListener {
        void saveRecord();
    }

    public void setVideoRecordListener(JalnorioAliVideoRecordListener videoRecordListener) {
        this.videoRecordListener = videoRecordListener;
    }

    public void setSaveRecordInterface(SaveRecordInterface saveRecordInterface) {
        this.saveRecordInterface = saveRecordInterface;
    }

    /**
     * Resume point in whole seconds; for example "90" makes the next prepare seek to 90000 ms.
     */
    public void setSeekTime_(String seekTime) {
        this.seekTime = seekTime;
    }

    public void setSubtile(String subtile) {
        this.sub_title = subtile;
    }

    /**
     * Receives "biji" or "tishi" from the two custom buttons shown in custom-button mode.
     */
    public interface GoBijiOrTishi {
        void go(String s);
    }

    /**
     * Called on each accepted double tap, before play or pause is toggled.
     */
    interface NoWifiCallBack {
        void nowifi();
    }

    /**
     * Playback events: complete on finish with position and duration, play and pause from state
     * changes and seeks, and prepared with the isComplete flag on each prepare.
     */
    public interface AliPlayComplete {
        void complete(long currentPositon, long duration);

        void play();

        void pause();

        void prepared(boolean islastvideo);
    }

    /**
     * Receives the swipe target in whole seconds when a surface swipe ends, before any pull-back
     * to LargestTime.
     */
    public interface SeekComplete {
        void seekComplete(long newPosition);
    }

    /**
     * Receives the position in whole seconds each time a finger touches the surface.
     */
    public interface startSeek {
        void startSeek(long newPosition);
    }

    /**
     * Receives the target in ms after a seekbar drag or surface swipe seek.
     */
    public interface SeekToHandler {
        void afterSeekTo(int time);
    }

    public interface ChangeOri {
        void changeOri();
    }

    /**
     * Each show or hide call can invoke these several times, once per view that changes
     * visibility.
     */
    public interface ControllerViewHideShowListener {
        void onShowMediaController();

        void onHideMediaController();
    }

    /**
     * toggleFullScreen_ is called by the full-screen button, and isFullScreen_ decides the layout
     * in updateFullScreen_.
     */
    public interface FullScreenHandler {
        void toggleFullScreen_();

        boolean isFullScreen_();
    }

    /**
     * Stores into a static field, so the callback replaces the one used by every instance.
     */
    public void setLin_feedback(FeedBackCallBack feedBackCallBack) {
        AliFragment.feedBackCallBack = feedBackCallBack;
    }

    public interface FeedBackCallBack {
        void feedback();
    }

}

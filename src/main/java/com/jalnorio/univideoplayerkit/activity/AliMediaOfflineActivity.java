/*
 * Plays one downloaded video offline, full screen, with a picture-in-picture window on Android 8.0
 * and later. onCreate reads the course, section, task and title strings from the launching intent,
 * initView wires the views and listeners and starts the timer that commits learning records, and
 * play() turns the download task into a file path and starts the player. Seek-bar callbacks write
 * start and end seconds into the shared mShouldPlaySection and save it through LearnRecordManager.
 * Entering picture-in-picture registers a receiver for the window's rewind, play/pause and forward
 * buttons. The lifecycle methods keep the static flags in BaseConstants in step with the window
 * mode, and onStop ends the activity once the floating window is closed.
 */
package com.jalnorio.univideoplayerkit.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.PictureInPictureParams;
import android.app.RemoteAction;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.jalnorio.download.DownloadTask;
import com.jalnorio.univideoplayerkit.R;
import com.jalnorio.univideoplayerkit.download.model.MCSectionModel;
import com.jalnorio.univideoplayerkit.learnrecord.LearnRecordManager;
import com.jalnorio.univideoplayerkit.mediaplayer.AliJalnorioVideoView;
import com.jalnorio.univideoplayerkit.quantity.VideoConfig;
import com.jalnorio.univideoplayerkit.service.SaveRecordInterface;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.unimainframekit.downloadresourse.activity.DownLoadCenterActivity;
import com.jalnorio.webkit.unimainframekit.downloadresourse.activity.DownloadDetailActivity;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.base.MCDownloadHelper;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 可以支持画中画功能的专门播放离线缓存的 activity
 * 主要实现功能：播放器支持全屏播放，支持画中画
 */
public class AliMediaOfflineActivity extends Activity implements View.OnClickListener, AliJalnorioVideoView.FullScreenCallBack {

    /**
     * Player view that every playback, seek, record and control call in this activity goes
     * through; it is looked up in initView, so methods that use it without a null check assume
     * onCreate has run.
     */
    private AliJalnorioVideoView mVideoFragment;
    private FrameLayout playerLayout;
    private RelativeLayout rl_root;

    /**
     * Public so other code can toggle the not-on-Wi-Fi prompt; initView starts it hidden, and the
     * continue button in onClick hides it again after restarting playback.
     */
    public LinearLayout mLl_notWifiStatu;
    public RelativeLayout mRl_notWifiStatus;
    private TextView mContinue_play;
    private TextView mTv_notnet;
    /**
     * Picture-in-picture button; shown only on API 26 and later in initView, hidden in onPause and
     * shown and raised again in onResume.
     */
    private LinearLayout lin_pip_mo;

    /* 记录学习记录相关属性*/
    private TimerTask taskRecord;
    private Timer timerRecord;
    /**
     * Section built by setShouldPlayingSection; the seek-bar callbacks update its start and end
     * times, and each callback returns early while it is still null.
     */
    private MCSectionModel mShouldPlaySection;

    private String title_info;
    private String task_info;
    private String courseId_info;
    private String sectionId_info;
    private static String FRAGMENTS_TAG = "android:support:fragments";

    /**
     * Static, so the values outlive this activity; onKeyUp clears the flag and increments the
     * counter each time back leaves landscape full screen.
     */
    public static boolean isFullByClick =false;
    public static int clickCount = 0;

    public static String WIFISWITCH = "wifiswitch";

    /**
     * Created on the first updatePictureInPictureActions call and reused afterwards, so each call
     * only replaces the action list.
     */
    private PictureInPictureParams.Builder mPictureInPictureParamsBuilder;

    // Intent action for sending action on pause btn.
    private static final String ACTION_MEDIA_CONTROL = "media_control";
    // Intent extra defining item operate type.
    private static final String EXTRA_CONTROL_TYPE = "control_type";
    /**
     * Each control type is paired with a request code of the same number; PendingIntent identity
     * ignores extras, so distinct request codes keep the window's buttons from sharing one
     * PendingIntent.
     */
    private static final int CONTROL_TYPE_PLAY = 1;
    private static final int REQUEST_TYPE_PLAY = 1;

    private static final int CONTROL_TYPE_PAUSE = 2;
    private static final int REQUEST_TYPE_PAUSE = 2;

    private static final int CONTROL_TYPE_LAST = 3;
    private static final int REQUEST_TYPE_LAST = 3;

    private static final int CONTROL_TYPE_NEXT = 4;
    private static final int REQUEST_TYPE_NEXT = 4;
    /**
     * Set when the user opens picture-in-picture from the button; clickBack uses it to reopen the
     * download screen the user came from.
     */
    private boolean isOpenedPip = false;
    /**
     * Receiver for the floating window's buttons; onClick registers it and onDestroy unregisters
     * it.
     */
    private BroadcastReceiver mReceiver;
    AliMediaOfflineActivity fragment;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Keeps the screen on for as long as this window shows video.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //隐藏顶部的时间和网络信号状态，需要在setContentView之前调用的才会有效
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, so the title bar and full-screen
        // flags come before the layout is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.mo_wtyali_videoplayerkit_simple_activity_layout);
        //判断是否支持画中画的总开关
        BaseConstants.isSupportPIP = false;
        //接受视频播放需要的参数
        Bundle bundle = getIntent().getBundleExtra("INFO");
        // The launching intent must carry a bundle under "INFO"; without it the call on a null
        // bundle throws here and onCreate fails before any view is set up.
        task_info = bundle.getString("task_info");
        courseId_info = bundle.getString("courseId_info");
        sectionId_info = bundle.getString("sectionId_info");
        title_info = bundle.getString("title_info");

        VideoConfig.videoShow = true;
        // initView must come before play(), because play() uses the player view that initView
        // looks up.
        initView();
        play();
    }

    /** 初始化view */
    private void initView() {
        rl_root = (RelativeLayout) findViewById(R.id.rl_root);
        // The root layout's touch listener toggles the player controls on each press.
        rl_root.setOnTouchListener(new MediaControlTouchListener(this));

        playerLayout = (FrameLayout) findViewById(R.id.player_layout);
        mVideoFragment = findViewById(R.id.ali_video_fragment);
        mLl_notWifiStatu = (LinearLayout) findViewById(R.id.ll_notWifiStatu);
        mRl_notWifiStatus = (RelativeLayout) findViewById(R.id.rl_notWifiStatu);
        mRl_notWifiStatus.setVisibility(View.GONE);
        mContinue_play = (TextView) findViewById(R.id.continue_play);
        mTv_notnet = (TextView) findViewById(R.id.tv_notnet);

        lin_pip_mo = (LinearLayout) findViewById(R.id.lin_pip_mo);
        // The picture-in-picture button is offered only from API 26 (O), the first level with
        // PictureInPictureParams and RemoteAction, which updatePictureInPictureActions needs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            lin_pip_mo.setVisibility(View.VISIBLE);
        }else {
            lin_pip_mo.setVisibility(View.GONE);
        }
        lin_pip_mo.bringToFront();
        // 设置普通控制区域---
        mVideoFragment.initWithActivity(this);
        mVideoFragment.setCourseName(title_info);
        mVideoFragment.setFullScreenCallBack(this);
        mContinue_play.setOnClickListener(this);
        mTv_notnet.setOnClickListener(this);
        lin_pip_mo.setOnClickListener(this);
        mLl_notWifiStatu.setVisibility(View.GONE);
        // Starts the periodic commit of learning records as soon as the player view is ready.
        startTaskRecord();
        //接收回返键
        mVideoFragment.setFixBtnCallBack(new AliJalnorioVideoView.FixBtnCallBack() {
            @Override
            public void clickBack() {
                //自动返回设置
                if(BaseConstants.isZHKT || BaseConstants.isZHKS){
                    finish();
                } else {
                    if (isFullScreen_()) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    } else {
                        finish();
                    }
                }

                // Entering picture-in-picture moved the main task to the back, so after this back
                // press the download center (ID 1) or the download detail screen (ID 2) is
                // reopened; any other ID opens nothing.
                if(isOpenedPip){
                    if(BaseConstants.downloadFromActivityID == 1){
                        Intent intent = new Intent();
                        intent.setComponent(new ComponentName(BaseConstants.mainActivity.getPackageName(), DownLoadCenterActivity.class.getName()));
                        intent.setAction(Intent.ACTION_MAIN);
                        startActivity(intent);
                    } else if (BaseConstants.downloadFromActivityID == 2){
                        Intent intent = new Intent();
                        intent.setComponent(new ComponentName(BaseConstants.mainActivity.getPackageName(), DownloadDetailActivity.class.getName()));
                        intent.setAction(Intent.ACTION_MAIN);
                        startActivity(intent);
                    }

                }
            }
        });

        // Seek-bar callbacks keep the section's watched range in seconds, with progress treated as
        // thousandths of the duration in milliseconds. For a 600000 ms video at progress 250,
        // 600000 * 250 / 1000 = 150000 ms, then / 1000 gives 150 s.
        mVideoFragment.setRecordListener(new SaveRecordInterface() {
            @Override
            public void trackSeekBar(SeekBar seekBar,long duration) {
                if (mShouldPlaySection == null) {
                    return;
                }
                // Releasing the seek bar ends the watched range at the new position and saves a
                // record with the total time in seconds.
                mShouldPlaySection.setEndTime((duration * seekBar.getProgress() / 1000) / 1000);
                mShouldPlaySection.setCourseId(mShouldPlaySection.getCourseId());
                mShouldPlaySection.setTotalTime(mVideoFragment.getTimeTotal() / 1000);
                // A section whose name is exactly the fixed promo title is not written to the
                // learning record; any other name is.
                if(!mShouldPlaySection.getName().equals("宣传视频")){
                    LearnRecordManager.addLearnRecord(AliMediaOfflineActivity.this, mShouldPlaySection);
                }
            }

            @Override
            public void progressChanged(SeekBar seekBar,long duration, boolean fromUser) {
                if (!fromUser) {
                    if (mShouldPlaySection == null) {
                        return;
                    }
                    mShouldPlaySection.setEndTime((duration * seekBar.getProgress() / 1000) / 1000);
                }
            }

            @Override
            public void afterTrackSeekbar(SeekBar seekBar,long duration) {
                if (mShouldPlaySection == null) {
                    return;
                }
                mShouldPlaySection.setStartTime((duration * seekBar.getProgress() / 1000) / 1000);
            }
        });
    }

    /**
     * Time of the last onResume, in milliseconds since the epoch; isOtherAppBack compares the
     * current time against it.
     */
    private long OtherAppBackTime = 0;

    /**
     * True while fewer than time milliseconds have passed since onResume. With time 150, a back
     * key released 100 ms after resuming returns true, and one released 200 ms after returns
     * false.
     */
    private boolean isOtherAppBack(int time) {
        long currentTimeMillis = System.currentTimeMillis();
        return currentTimeMillis - OtherAppBackTime < time;
    }

    /** 记录学习记录 */
    private void startTaskRecord() {
        if (timerRecord != null) {
            timerRecord.cancel();
        }
        taskRecord = new TimerTask() {
            @Override
            public void run() {
                if (mVideoFragment != null) {
                    mVideoFragment.commitLearnRecords();
                }
            }
        };
        if (timerRecord == null) {
            timerRecord = new Timer();
        }
        // A delay of 0 makes the first commit happen right away.
        timerRecord.schedule(taskRecord, 0, 60000);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void onClick(View v) {
        // Dispatches on the id of the clicked view; ids with no branch here are ignored.
        int id = v.getId();
        if (id == R.id.continue_play) {
            play();
            mLl_notWifiStatu.setVisibility(View.GONE);
        } else if (id == R.id.tv_notnet) {
            // The no-network label is hidden as soon as it is tapped.
            mTv_notnet.setVisibility(View.GONE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                }
            },1000);
        } else if (id == R.id.lin_pip_mo) {
            // Before entering picture-in-picture the window gets its three buttons, with the
            // middle one set to pause because the video is playing.
            isOpenedPip = true;
            updatePictureInPictureActions(
                    R.mipmap.pip_pause,
                    "",
                    CONTROL_TYPE_PAUSE,
                    REQUEST_TYPE_PAUSE);
            enterPictureInPictureMode();
            // Moves the main activity's task to the back, so only the floating window stays in
            // view.
            BaseConstants.mainActivity.moveTaskToBack(true);
            //动态注册一个广播
            if (mReceiver != null) {
                unregisterReceiver(mReceiver);
            }
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ACTION_MEDIA_CONTROL);
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Log.d("TAG", "onPipReceive: onReceive1");
                    // Only broadcasts with the media control action are handled; any other intent
                    // returns without changes.
                    if (intent == null
                            || !ACTION_MEDIA_CONTROL.equals(intent.getAction())) {
                        return;
                    }
                    // 对不同的 controlType 值进行业务逻辑处理
                    int controlType = intent.getIntExtra(EXTRA_CONTROL_TYPE, 0);
                    switch (controlType) {
                        case CONTROL_TYPE_PLAY:
                            // Play swaps the middle button to pause before resuming, so the window
                            // always offers the opposite of the current state.
                            try {
                                if (!mVideoFragment.isPlaying()) {
                                    updatePictureInPictureActions(
                                            R.mipmap.pip_pause,
                                            "",
                                            CONTROL_TYPE_PAUSE,
                                            REQUEST_TYPE_PAUSE);
                                    mVideoFragment.startPlay();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case CONTROL_TYPE_PAUSE:
                            try {
                                // Pause swaps the middle button to play and pauses only when the
                                // video is playing, so a repeated pause broadcast changes nothing.
                                if (mVideoFragment.isPlaying()) {
                                    updatePictureInPictureActions(
                                            R.mipmap.pip_play,
                                            "",
                                            CONTROL_TYPE_PLAY,
                                            REQUEST_TYPE_PLAY);
                                    mVideoFragment.pause();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case CONTROL_TYPE_LAST:
                            try {
                                // Rewinds 5000 ms, clamped at 0: at 3000 ms, 3000 - 5000 is at
                                // most 0, so it seeks to 0; at 12000 ms it seeks to 7000. If the
                                // video was not playing, pause() follows the seek.
                                if ((mVideoFragment.getCurrentPosition() - 5 * 1000) <= 0) {
                                    if (mVideoFragment.isPlaying()) {
                                        mVideoFragment.seekTo(0);
                                    } else {
                                        mVideoFragment.seekTo(0);
                                        mVideoFragment.pause();
                                    }
                                } else {
                                    if (mVideoFragment.isPlaying()) {
                                        mVideoFragment.seekTo(mVideoFragment.getCurrentPosition() - 5 * 1000);
                                    } else {
                                        mVideoFragment.seekTo(mVideoFragment.getCurrentPosition() - 5 * 1000);
                                        mVideoFragment.pause();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;

                        case CONTROL_TYPE_NEXT:
                            try {
                                // Skips forward 5000 ms, clamped at the duration: at 58000 ms of a
                                // 60000 ms video, 63000 is at least 60000, so it seeks to 60000;
                                // at 20000 ms it seeks to 25000.
                                if ((mVideoFragment.getCurrentPosition() + 5 * 1000) >= mVideoFragment.getDurition()) {
                                    if (mVideoFragment.isPlaying()) {
                                        mVideoFragment.seekTo(mVideoFragment.getDurition());
                                    } else {
                                        mVideoFragment.seekTo(mVideoFragment.getDurition());
                                        mVideoFragment.pause();
                                    }
                                } else {
                                    if (mVideoFragment.isPlaying()) {
                                        mVideoFragment.seekTo(mVideoFragment.getCurrentPosition() + 5 * 1000);
                                    } else {
                                        mVideoFragment.seekTo(mVideoFragment.getCurrentPosition() + 5 * 1000);
                                        mVideoFragment.pause();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        default:
                            break;
                    }
                }
            };
            // The receiver from an earlier press is unregistered above, so only the one in
            // mReceiver stays registered, and onDestroy unregisters it.
            registerReceiver(mReceiver, intentFilter);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the player and stops the record timer. It then sets the static flags back to
        // what other screens expect: picture-in-picture allowed again (onCreate turned it off), no
        // offline floating window, and no download screen to return to.
        isOpenedPip = false;
        mVideoFragment.release();
        super.onDestroy();
        if (taskRecord != null) {
            taskRecord = null;
        }
        if (timerRecord != null) {
            // 停止定时提交学习记录
            timerRecord.cancel();
            timerRecord = null;
        }
        /* 画中画总开关恢复为真 */
        BaseConstants.isSupportPIP = true;
        BaseConstants.isInOfflinePip = false;
        BaseConstants.downloadFromActivityID = 0;
        // Unregisters the receiver when one was registered, so it does not outlive the activity.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
        mReceiver = null;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean aa = true;
        // Back presses that arrive within 150 ms of onResume are swallowed, so a back release left
        // over from the previous screen does not close this one.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isOtherAppBack(150)) {
                return true;
            }
            // In full screen outside ZHKS and ZHKT modes, back turns the screen to portrait
            // instead of closing; otherwise the activity finishes.
            if (mVideoFragment != null && mVideoFragment.isFullScreen() && !BaseConstants.isZHKS && !BaseConstants.isZHKT) {
                clickCount++;
                isFullByClick = false;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                finish();
            }
        } else {
            // Keys other than back get the default handling.
            aa = super.onKeyUp(keyCode, event);
        }
        return aa;
    }

    @Override
    protected void onPause() {
        // isInPictureInPictureMode exists from API 24, so the mode is only checked at that level;
        // below it a playing video is always paused.
        int currentapiVersion = Build.VERSION.SDK_INT;
        BaseConstants.isDownloadScreen = false;
        if (mVideoFragment != null) {
            if (mVideoFragment.isPlaying()) {
                if (currentapiVersion >= 24) {
                    //判断当前是否处于画中画模式
                    if (isInPictureInPictureMode()) {
                        BaseConstants.isInPip = true;
                        BaseConstants.isInOfflinePip = true;
                        //用户处于画中画，Activity暂停，视频继续播放
                        mVideoFragment.startPlay();
                    } else {
                        BaseConstants.isInPip = false;
                        BaseConstants.isInOfflinePip = false;
                        mVideoFragment.pause();
                    }
                } else {
                    mVideoFragment.pause();
                }
            } else {
                if (currentapiVersion >= 24) {
                    if (isInPictureInPictureMode()) {
                        BaseConstants.isInPip = true;
                        BaseConstants.isInOfflinePip = true;
                        // A video that is not playing restarts in the floating window only if it
                        // has not reached its end.
                        if (mVideoFragment.getCurrentPosition() < mVideoFragment.getDurition()) {
                            mVideoFragment.startPlay();
                        }
                    } else {
                        BaseConstants.isInPip = false;
                        BaseConstants.isInOfflinePip = false;
                    }
                }
            }
            // The picture-in-picture button is hidden while paused, so it does not show inside the
            // floating window, and the learning record is committed each time the activity pauses.
            lin_pip_mo.setVisibility(View.INVISIBLE);
            mVideoFragment.commitLearnRecords();
        }
        super.onPause();
    }

    //横屏即视为全屏
    public boolean isFullScreen_() {
        boolean result = false;
        switch (getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                result = true;
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                break;
        }
        return result;
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode,
                                              Configuration newConfig) {
        // In the floating window the back button and the controls are hidden, the player seeks to
        // its current position, and both picture-in-picture flags are set.
        if (isInPictureInPictureMode) {
            mVideoFragment.setPlayerState(3);

            mVideoFragment.getFixed_back_to().setVisibility(View.GONE);
            // Hide the controls in picture-in-picture mode.
            mVideoFragment.hideMediaControl();
            mVideoFragment.seekTo(mVideoFragment.getCurrentPosition());
            BaseConstants.isInPip = true;
            BaseConstants.isInOfflinePip = true;
        } else {
            mVideoFragment.setPlayerState(3);
            // When the window returns to normal size, the back button shows only outside full
            // screen.
            if(mVideoFragment.isFullScreen()){
                mVideoFragment.getFixed_back_to().setVisibility(View.GONE);
            } else {
                mVideoFragment.getFixed_back_to().setVisibility(View.VISIBLE);
            }
            BaseConstants.isInPip = false;
            BaseConstants.isInOfflinePip = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        BaseConstants.isDownloadScreen = true;
        // Records when the activity came back, for the 150 ms back-key window in onKeyUp.
        OtherAppBackTime = System.currentTimeMillis();
        lin_pip_mo.setVisibility(View.VISIBLE);
        lin_pip_mo.bringToFront();
        // Resumes playback on return unless the video is at its end or the global paused flag is
        // set; the seek to the current position follows the restart.
        if (mVideoFragment.getCurrentPosition() < mVideoFragment.getDurition() && !BaseConstants.isPaused) {
            mVideoFragment.startPlay();
            mVideoFragment.seekTo(mVideoFragment.getCurrentPosition());
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Stays false below API 24, where no floating window can exist.
        boolean isInPictureInPictureMode = false;
        if (Build.VERSION.SDK_INT >= 24) {
            isInPictureInPictureMode = isInPictureInPictureMode();
        }
        // The offline flag still set while the activity is no longer a floating window means the
        // user closed that window, so the player is released and the activity ends; while it is
        // still floating, the video is paused instead.
        if (!isInPictureInPictureMode && BaseConstants.isInOfflinePip) {
            mVideoFragment.release();
            AliMediaOfflineActivity.this.finish();
        } else if (isInPictureInPictureMode && BaseConstants.isInOfflinePip) {
            if (mVideoFragment != null) {
                mVideoFragment.pause();
            }
        }

    }

    public void play() {
        // The section has to exist before playback starts, because the seek-bar callbacks drop
        // their updates while it is null.
        setShouldPlayingSection();
        DownloadTask downloadTask = null;
        try {
            // Looks the download task up by the id passed in the intent; if the lookup throws or
            // finds nothing, the task left in BaseConstants is used.
            downloadTask = MCDownloadHelper.getInstance().getDownloadTaskById(task_info);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (downloadTask == null) {
            downloadTask = BaseConstants.downloadTask;
        }
        mVideoFragment.setAliLisener(new AliJalnorioVideoView.AliBackStateComplete() {
            @Override
            public void ali_backStatePlay() {

            }

            @Override
            public void ali_backStatePause() {

            }

            @Override
            public void ali_backStateComplete(long max, long min) {

            }

            @Override
            public void ali_backStatePrepare() {

            }
        });

        // The path of the downloaded media is handed to the player, which then starts and seeks to
        // its current position.
        String httpFilePath = MCDownloadHelper.getInstance().getHttpFilePath(downloadTask);
        mVideoFragment.setMediaUrlAndTime(httpFilePath, "0", "");
        mVideoFragment.startPlay();
        mVideoFragment.seekTo(mVideoFragment.getCurrentPosition());
    }


    /**
     * Builds a fresh section from the intent strings each call, with the task id stored as its
     * media URL, makes it the shared section and passes it to the player when the view exists.
     */
    public MCSectionModel setShouldPlayingSection() {
        MCSectionModel sectionModel = new MCSectionModel();
        sectionModel.setCourseId(courseId_info);
        sectionModel.setId(sectionId_info);
        sectionModel.setMediaUrl(task_info);
        sectionModel.setName(title_info);
        mShouldPlaySection = sectionModel;

        if (mVideoFragment != null) {
            mVideoFragment.setCurrentPlayingSection(sectionModel);
        }
        return mShouldPlaySection;
    }

    /**
     * 画中画
     * @param iconId
     * @param title
     * @param controlType
     * @param requestCode
     */
    void updatePictureInPictureActions(@DrawableRes int iconId, String title, int controlType, int requestCode) {
        // Before API 26 this does nothing. Otherwise it replaces the window's actions with three
        // buttons: rewind, a middle button chosen by the caller, and forward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (mPictureInPictureParamsBuilder == null) {
                mPictureInPictureParamsBuilder = new PictureInPictureParams.Builder();
            }
            final ArrayList<RemoteAction> actions = new ArrayList<>();
            int lastRequestCode = REQUEST_TYPE_NEXT;
            // Rewind uses request code 4 and forward uses 3, while the middle button uses 1 or 2,
            // so the three PendingIntents never collide.
            PendingIntent lastIntent = PendingIntent.getBroadcast(
                    this,
                    lastRequestCode,
                    new Intent(ACTION_MEDIA_CONTROL)
                            .putExtra(EXTRA_CONTROL_TYPE, CONTROL_TYPE_LAST),
                    0);
            RemoteAction lastAction = new RemoteAction(
                    Icon.createWithResource(this, R.mipmap.pip_rewind),
                    "",
                    "",
                    lastIntent);
            actions.add(lastAction);
            //=====================
            PendingIntent intent = PendingIntent.getBroadcast(
                    this,
                    requestCode,
                    new Intent(ACTION_MEDIA_CONTROL)
                            .putExtra(EXTRA_CONTROL_TYPE, controlType),
                    0);

            final RemoteAction action = new RemoteAction(
                    Icon.createWithResource(this, iconId),
                    title,
                    title,
                    intent);
            actions.add(action);
            //=====================
            int nextRequestCode = REQUEST_TYPE_LAST;
            PendingIntent nexIntent = PendingIntent.getBroadcast(
                    this,
                    nextRequestCode,
                    new Intent(ACTION_MEDIA_CONTROL)
                            .putExtra(EXTRA_CONTROL_TYPE, CONTROL_TYPE_NEXT),
                    0);
            RemoteAction nextAction = new RemoteAction(
                    Icon.createWithResource(this, R.mipmap.pip_forward),
                    "",
                    "",
                    nexIntent);
            actions.add(nextAction);
            //=====================

            mPictureInPictureParamsBuilder.setActions(actions);
            setPictureInPictureParams(mPictureInPictureParamsBuilder.build());
        }
    }

    /**
     * Toggles the player controls on each press and stores the activity in the outer fragment
     * field.
     */
    class MediaControlTouchListener implements View.OnTouchListener {
        MediaControlTouchListener(AliMediaOfflineActivity fragments){
            fragment = fragments;
        }
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Acts only once the player view has a player, and only on ACTION_DOWN, so one tap
            // toggles the controls once rather than on every move or release.
            if(mVideoFragment != null&&mVideoFragment.getPlayer() != null && motionEvent.getAction() == MotionEvent.ACTION_DOWN){
                if (mVideoFragment!=null &&!mVideoFragment.MediaControlisShow()) {
                    mVideoFragment.showMediaControl();
                } else if(mVideoFragment != null){
                    mVideoFragment.hideMediaControl();
                }
            }
            // Returns true for every event, so the root layout consumes all touches.
            return true;
        }
    }

    @Override
    public void adjustVideoView() {

    }
}

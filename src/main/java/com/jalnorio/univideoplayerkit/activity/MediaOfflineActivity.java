/*
 * Plays one downloaded course video offline and records learning progress, with a
 * picture-in-picture window that offers rewind, play/pause and forward buttons. onCreate reads the
 * strings in the "INFO" bundle, initView wires the player view and starts a one-minute timer that
 * commits learn records, and play() picks either a segmented runner or a plain file path for the
 * task. Tapping the PiP button sets the window actions, enters PiP, sends the main activity's task
 * to the back and registers a receiver for their broadcasts. The lifecycle callbacks keep the
 * static BaseConstants flags isInPip and isInOfflinePip matching the window state, and onStop
 * finishes the activity once the PiP window is gone.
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
import com.jalnorio.download.DownloadTaskRunner;
import com.jalnorio.mediaplayer.JalnorioSegDownloadTaskRunner;
import com.jalnorio.univideoplayerkit.R;
import com.jalnorio.univideoplayerkit.download.model.MCSectionModel;
import com.jalnorio.univideoplayerkit.learnrecord.LearnRecordManager;
import com.jalnorio.univideoplayerkit.mediaplayer.JalnorioVideoView;
import com.jalnorio.univideoplayerkit.quantity.VideoConfig;
import com.jalnorio.univideoplayerkit.service.SaveRecordInterface;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.unimainframekit.downloadresourse.activity.DownLoadCenterActivity;
import com.jalnorio.webkit.unimainframekit.downloadresourse.activity.DownloadDetailActivity;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.base.MCDownloadHelper;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class MediaOfflineActivity extends Activity implements View.OnClickListener,
        JalnorioVideoView.FullScreenCallBack {

    /**
     * Player view that every playback, seek, listener and record call in this activity goes
     * through.
     */
    private JalnorioVideoView mVideoFragment;
    private RelativeLayout rl_root;
    private FrameLayout playerLayout;
    /**
     * Rebuilt by setShouldPlayingSection on each play(); the seek bar callbacks write start, end
     * and total times into it, and trackSeekBar passes it to LearnRecordManager.
     */
    private MCSectionModel mShouldPlaySection;
    private TextView mContinue_play;
    private TextView mTv_notnet;
    public LinearLayout mLl_notWifiStatu;
    public static String WIFISWITCH = "wifiswitch";
    private String task_info;
    private String title_info;
    private String courseId_info;
    private String sectionId_info;
    private static String FRAGMENTS_TAG = "android:support:fragments";
    public static boolean isFullByClick;//是否点击按钮变成全屏的
    /**
     * Static counter raised each time the back key turns full screen back to portrait.
     */
    public static int clickCount;
    /**
     * Set by the MediaControlTouchListener constructor to the activity passed in.
     */
    MediaOfflineActivity fragment;
    private Timer timerRecord;
    private TimerTask taskRecord;
    /**
     * Action and extra key shared by the PiP PendingIntents and the receiver that handles them;
     * the control types pick the receiver branch, and the request types serve as PendingIntent
     * request codes.
     */
    private static final String ACTION_MEDIA_CONTROL = "media_control";
    private static final String EXTRA_CONTROL_TYPE = "control_type";
    private static final int REQUEST_TYPE_PLAY = 1;
    private static final int REQUEST_TYPE_PAUSE = 2;
    private static final int REQUEST_TYPE_LAST = 3;
    private static final int REQUEST_TYPE_NEXT = 4;
    private static final int CONTROL_TYPE_PLAY = 1;
    private static final int CONTROL_TYPE_PAUSE = 2;
    private static final int CONTROL_TYPE_LAST = 3;
    private static final int CONTROL_TYPE_NEXT = 4;
    /**
     * Registered when the PiP button is tapped and unregistered in onDestroy.
     */
    private BroadcastReceiver mReceiver;
    /**
     * Created on first use from API 26 and reused, so later action updates replace the actions on
     * the same builder.
     */
    private PictureInPictureParams.Builder mPictureInPictureParamsBuilder;
    private LinearLayout lin_pip_mo;
    /**
     * Set on the PiP tap; after that the player's back button also reopens the download screen
     * named by BaseConstants.downloadFromActivityID.
     */
    private boolean isOpenedPip;
    /**
     * Time of the last onResume; onKeyUp swallows a back key that arrives within 150 ms of it.
     */
    private long OtherAppBackTime = 0;
    protected boolean isSupportPipMode = false;
    public boolean isInPIPMode = false;
    /**
     * Mirrors the last onPictureInPictureModeChanged value; onStop pauses in PiP only while it is
     * true.
     */
    public boolean isEnteredPIPMode = false;

    /**
     * Must run after setContentView and after the bundle strings are read, because it looks up
     * views and passes title_info to the player.
     */
    private void initView() {

        rl_root = (RelativeLayout) findViewById(R.id.rl_root);
        rl_root.setOnTouchListener(new MediaControlTouchListener(this));
        playerLayout = (FrameLayout) findViewById(R.id.player_layout);
        mVideoFragment = (JalnorioVideoView) findViewById(R.id.video_fragment);
        mLl_notWifiStatu = (LinearLayout) findViewById(R.id.ll_notWifiStatu);
        mContinue_play = (TextView) findViewById(R.id.continue_play);
        mTv_notnet = (TextView) findViewById(R.id.tv_notnet);
        lin_pip_mo = (LinearLayout) findViewById(R.id.lin_pip_mo);
        // The button stays hidden below API 26 because updatePictureInPictureActions only builds
        // window actions from API 26.
        if (Build.VERSION.SDK_INT >= 26) {
            lin_pip_mo.setVisibility(View.VISIBLE);
        } else {
            lin_pip_mo.setVisibility(View.GONE);
        }
        // Raises the button above the player view so it can still receive taps.
        lin_pip_mo.bringToFront();
        mVideoFragment.initWithActivity(this);
        mVideoFragment.setCourseName(title_info);
        mVideoFragment.setFullScreenCallBack(this);
        mContinue_play.setOnClickListener(this);
        mTv_notnet.setOnClickListener(this);
        lin_pip_mo.setOnClickListener(this);
        mLl_notWifiStatu.setVisibility(View.GONE);
        startTaskRecord();


        // In ZHKT or ZHKS mode back always finishes; otherwise a landscape screen is first turned
        // to portrait, and only a tap in portrait finishes. If PiP was opened, the download center
        // (ID 1) or download detail (ID 2) screen is then started; any other ID starts nothing.
        mVideoFragment.setFixBtnCallBack(new JalnorioVideoView.FixBtnCallBack() {
            @Override
            public void clickBack() {
                if (BaseConstants.isZHKT || BaseConstants.isZHKS) {
                    finish();
                } else {
                    if (isFullScreen_()) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    } else {
                        finish();
                    }
                }
                if (isOpenedPip) {
                    if (BaseConstants.downloadFromActivityID == 1) {
                        Intent intent5 = new Intent();
                        intent5.setComponent(new ComponentName(BaseConstants.mainActivity.getPackageName(),
                                DownLoadCenterActivity.class.getName()));
                        intent5.setAction(Intent.ACTION_MAIN);
                        startActivity(intent5);
                    }else  if (BaseConstants.downloadFromActivityID == 2){
                        Intent intent5 = new Intent();
                        intent5.setComponent(new ComponentName(BaseConstants.mainActivity.getPackageName(),
                                DownloadDetailActivity.class.getName()));
                        intent5.setAction(Intent.ACTION_MAIN);
                        startActivity(intent5);
                    }
                }
            }
        });

        mVideoFragment.setRecordListener(new SaveRecordInterface() {
            @Override
            public void afterTrackSeekbar(SeekBar seekBar, long currentPosition) {
                if (mShouldPlaySection == null) {
                    return;
                }
                // The product is taken in long before both divisions, so little is lost to
                // truncation; e.g. currentPosition 600000 and progress 500 give 600000 * 500 /
                // 1000 / 1000 = 300.
                mShouldPlaySection.setStartTime(currentPosition * seekBar.getProgress() / 1000 / 1000);
            }

            @Override
            public void progressChanged(SeekBar seekBar, long currentPosition, boolean fromUser) {
                // Only progress driven by playback moves the end time; drags by the user are
                // handled by the track callbacks instead.
                if (fromUser) {
                    return;
                }
                if (mShouldPlaySection == null) {
                    return;
                }
                mShouldPlaySection.setEndTime(currentPosition * seekBar.getProgress() / 1000 / 1000);
            }

            @Override
            public void trackSeekBar(SeekBar seekBar, long totalProgress) {
                if (mShouldPlaySection == null) {
                    return;
                }
                // Total time is the player's total divided by 1000, e.g. 245000 becomes 245, using
                // the same truncating division as the start and end times.
                mShouldPlaySection.setEndTime(totalProgress * seekBar.getProgress() / 1000 / 1000);
                mShouldPlaySection.setCourseId(mShouldPlaySection.getCourseId());
                mShouldPlaySection.setTotalTime(mVideoFragment.getTimeTotal() / 1000);
                //判断是是否推介视频
                if (!mShouldPlaySection.getName().equals("宣传视频")) {
                    LearnRecordManager.addLearnRecord(MediaOfflineActivity.this, mShouldPlaySection);
                }
            }
        });
    }

    /**
     * True when fewer than milliSeconds have passed since the last onResume, e.g. resumed at 1000
     * and asked at 1100 with 150 gives 100 < 150, so true.
     */
    private boolean isOtherAppBack(int milliSeconds ) {
        return (System.currentTimeMillis () -OtherAppBackTime)  < milliSeconds;
    }

    /**
     * 后台服务（每隔1分钟记录一次课程学习记录 发送原则：开始播放时、切换到后台时、每隔1分钟、用户离开章节时
     * （切换章节、下一章节、退出播放器等发送）
     **/
    private void startTaskRecord() {
        // Any earlier timer is cancelled before a new task is made, so the running Timer holds at
        // most one record task.
        if (timerRecord != null) {
            timerRecord.cancel();
        }
        taskRecord = new TimerTask() {
            public void run() {
                if (mVideoFragment != null) {
                    mVideoFragment.commitLearnRecords();
                }
            }
        };
        if (timerRecord == null) {
            timerRecord = new Timer();
        }
        if (timerRecord != null) {
            // Delay 0 commits once right away, then every 60000 ms; the task runs on the Timer's
            // own thread, not the main thread.
            timerRecord.schedule(taskRecord, 0, 60000);
        }

    }

    /**
     * Judges full screen only by landscape orientation in the resource configuration, unlike
     * mVideoFragment.isFullScreen() used by onKeyUp.
     */
    public boolean isFullScreen_() {
        boolean isLanscape = false;
        Configuration mConfiguration = this.getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            isLanscape = true;
        }
        return isLanscape;
    }

    /**
     * The no-argument enterPictureInPictureMode below needs API 24.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.continue_play) {
            // Replays the current task and hides the not-on-Wi-Fi notice.
            play();
            mLl_notWifiStatu.setVisibility(View.GONE);
        } else if (id == R.id.tv_notnet) {//点击重试
            mTv_notnet.setVisibility(View.GONE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                }
            }, 1000);
        } else if (id == R.id.lin_pip_mo) {
            isOpenedPip = true;
            // Actions are set before PiP is entered so the window opens showing pause with rewind
            // and forward beside it.
            updatePictureInPictureActions(R.mipmap.pip_pause, "", CONTROL_TYPE_PAUSE, REQUEST_TYPE_PAUSE);
            enterPictureInPictureMode();
            // Sends the main activity's task to the back so only the PiP window remains in view.
            BaseConstants.mainActivity.moveTaskToBack(true);
            // A receiver from an earlier tap is unregistered first, so the field always holds the
            // only registered one, which onDestroy unregisters.
            if (mReceiver != null) {
                unregisterReceiver(mReceiver);
            }
            // Handles broadcasts from the PiP buttons: play and pause swap the middle action to
            // the opposite control before acting, while rewind and forward move by 5000 ms.
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Log.d("TAG", "onPipReceive: onReceive1");
                    if (intent == null || !ACTION_MEDIA_CONTROL.equals(intent.getAction())) {
                        return;
                    }
                    // A missing extra reads as 0 and falls to the default branch, doing nothing.
                    final int controlType = intent.getIntExtra(EXTRA_CONTROL_TYPE, 0);
                    switch (controlType) {
                        case CONTROL_TYPE_PLAY:
                            try {
                                // Each branch checks the current state first, so a repeated tap of
                                // play while playing, or pause while paused, changes nothing.
                                if (!mVideoFragment.isPlaying()) {
                                    updatePictureInPictureActions(R.mipmap.pip_pause, "", CONTROL_TYPE_PAUSE, REQUEST_TYPE_PAUSE);
                                    mVideoFragment.startPlay();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case CONTROL_TYPE_PAUSE:
                            try {
                                if (mVideoFragment.isPlaying()) {
                                    updatePictureInPictureActions(R.mipmap.pip_play, "", CONTROL_TYPE_PLAY, REQUEST_TYPE_PLAY);
                                    mVideoFragment.pause();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case CONTROL_TYPE_LAST:

                            try {
                                // Rewind is clamped at 0: position 3000 gives 3000 - 5000 = -2000
                                // <= 0, so it seeks to 0; position 12000 seeks to 7000.
                                if ((mVideoFragment.getCurrentPosition() - 5 * 1000) <= 0) {
                                    if (mVideoFragment.isPlaying()) {
                                        mVideoFragment.seekTo(0);
                                    } else {
                                        mVideoFragment.seekTo(0);
                                        mVideoFragment.pause();
                                    }
                                } else {
                                    // Above the 5 s mark, a rewind moves the position back and
                                    // keeps the current playing or paused state.
                                    if (mVideoFragment.isPlaying()) {
                                        int cur = mVideoFragment.getCurrentPosition();
                                        mVideoFragment.seekTo(cur - 5 * 1000);
                                    } else {
                                        int cur = mVideoFragment.getCurrentPosition();
                                        mVideoFragment.seekTo(cur - 5 * 1000);
                                        mVideoFragment.pause();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case CONTROL_TYPE_NEXT:
                            try {
                                // Forward is clamped at the duration: with duration 60000 and
                                // position 57000, 62000 >= 60000, so it seeks to 60000; position
                                // 20000 seeks to 25000.
                                if ((mVideoFragment.getCurrentPosition() + 5 * 1000) >= mVideoFragment.getDurition()) {
                                    if (mVideoFragment.isPlaying()) {
                                        mVideoFragment.seekTo(mVideoFragment.getDurition());
                                    } else {
                                        mVideoFragment.seekTo(mVideoFragment.getDurition());
                                        mVideoFragment.pause();
                                    }
                                } else {
                                    if (mVideoFragment.isPlaying()) {
                                        int cur = mVideoFragment.getCurrentPosition();
                                        mVideoFragment.seekTo(cur + 5 * 1000);
                                    } else {
                                        int cur = mVideoFragment.getCurrentPosition();
                                        mVideoFragment.seekTo(cur + 5 * 1000);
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
            // Only intents carrying ACTION_MEDIA_CONTROL reach the receiver, matching the
            // PendingIntents built in updatePictureInPictureActions.
            registerReceiver(mReceiver, new IntentFilter(ACTION_MEDIA_CONTROL));
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Keeps the screen on for the whole playback.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which follows.
        requestWindowFeature(Window.FEATURE_NO_TITLE); //隐藏标题栏
        Window window = getWindow();
        //设置当前窗体为全屏显示
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.mo_wtyvideoplayerkit_simple_activity_layout);
        //关闭支持画中画模式
        BaseConstants.isSupportPIP = false;
        // The launching intent must carry the "INFO" bundle; if it is absent, bundle is null and
        // the next line throws.
        Bundle bundle = getIntent().getBundleExtra("INFO");
        task_info = bundle.getString("task_info");
        courseId_info = bundle.getString("courseId_info");
        sectionId_info = bundle.getString("sectionId_info");
        title_info = bundle.getString("title_info");
        VideoConfig.videoShow = true;
        // initView must come first so play() finds the player view, listeners and section target
        // in place.
        initView();
        play();
    }

    @Override
    protected void onDestroy() {
        isOpenedPip = false;
        // The player is released before the timer stops; commitLearnRecords in a pending timer run
        // is skipped only while mVideoFragment is null.
        mVideoFragment.release();
        super.onDestroy();
        if (taskRecord != null) {
            taskRecord = null;
        }
        if (timerRecord != null) {
            timerRecord.cancel();
            timerRecord = null;
        }
        //开启画中画
        BaseConstants.isSupportPIP = true;
        BaseConstants.isInOfflinePip = false;
        BaseConstants.downloadFromActivityID = 0;
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
        mReceiver = null;
    }

    //页面捕获到返回，没有点击按钮
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is always consumed here, so super only sees other keys.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isOtherAppBack(150)) {//设置阈值150
                return true;
            }
            if (mVideoFragment != null) {
                // In full screen, outside ZHKS and ZHKT, back returns to portrait and counts the
                // step; otherwise it finishes.
                if (mVideoFragment.isFullScreen() &&
                        !BaseConstants.isZHKS && !BaseConstants.isZHKT) {//全屏时切回竖屏
                    clickCount++;
                    isFullByClick = false;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    return true;
                } else {
                    finish();//小屏退出
                }
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }


    @Override
    protected void onPause() {
        // Playing in PiP keeps playing and sets both PiP flags; playing outside PiP pauses and
        // clears them; below API 24 it just pauses.
        int currentapiVersion = Build.VERSION.SDK_INT;
        BaseConstants.isDownloadScreen = false;
        if (mVideoFragment != null) {
            if (mVideoFragment.isPlaying()) {
                if (currentapiVersion >= 24) {
                    if (isInPictureInPictureMode()) {
                        BaseConstants.isInPip = true;
                        BaseConstants.isInOfflinePip = true;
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
                // When paused, entering PiP restarts playback unless the position has reached the
                // duration.
                if (currentapiVersion >= 24) {
                    if (isInPictureInPictureMode()) {
                        BaseConstants.isInPip = true;
                        BaseConstants.isInOfflinePip = true;
                        if (mVideoFragment.getCurrentPosition() < mVideoFragment.getDurition()) {
                            mVideoFragment.startPlay();
                        }
                    } else {
                        BaseConstants.isInPip = false;
                        BaseConstants.isInOfflinePip = false;
                    }
                }
            }
            // Hides the PiP button and commits learn records on every pause where the player
            // exists.
            lin_pip_mo.setVisibility(View.INVISIBLE);
            mVideoFragment.commitLearnRecords();
        }

        super.onPause();
    }

    /**
     * 全屏进入画中画会触发到这里
     */
    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        // Entering PiP hides the back button and the controller, then re-seeks to the current
        // position; leaving shows back again only outside full screen.
        if (isInPictureInPictureMode) {
            isEnteredPIPMode = true;
            //关闭播放界面返回按钮
            mVideoFragment.getFixed_back_to().setVisibility(View.GONE);
            //关闭播放界面控制条
            mVideoFragment.hideMediaControl();
            mVideoFragment.seekTo(mVideoFragment.getCurrentPosition());
            BaseConstants.isInPip = true;
            BaseConstants.isInOfflinePip = true;
        } else {
            isEnteredPIPMode = false;
            if (mVideoFragment.isFullScreen()) {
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
        // Stamps the resume time that isOtherAppBack compares against.
        OtherAppBackTime = System.currentTimeMillis ();
        lin_pip_mo.setVisibility(View.VISIBLE);
        lin_pip_mo.bringToFront();
        // Resumes playback unless the video has reached its end, re-seeking to the current
        // position.
        if (mVideoFragment.getCurrentPosition() < mVideoFragment.getDurition()) {
            mVideoFragment.startPlay();
            mVideoFragment.seekTo(mVideoFragment.getCurrentPosition());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        boolean isInPIP = false;
        // isInPictureInPictureMode needs API 24, so older devices count as not in PiP.
        if (android.os.Build.VERSION.SDK_INT >= 24) {
            isInPIP = isInPictureInPictureMode();
        }
        // Stopped outside PiP while the offline PiP flag is still set means the PiP window was
        // closed, so the player is released and the activity ends.
        if (!isInPIP && BaseConstants.isInOfflinePip) {
            mVideoFragment.release();
            finish();
        } else if (isInPIP && BaseConstants.isInOfflinePip && isEnteredPIPMode) {
            if (null != mVideoFragment) {
                mVideoFragment.pause();
            }
        }
    }

    //播放本地视频
    public void play() {
        // The section is set first so the player already holds it when the URL is given.
        setShouldPlayingSection();//首先保存播放的section
        DownloadTask downloadTask = null;
        try {
            // Any lookup failure is only printed; a null result falls back to the shared
            // BaseConstants.downloadTask.
            downloadTask = MCDownloadHelper.getInstance().getDownloadTaskById(task_info);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (downloadTask == null) {
            downloadTask = BaseConstants.downloadTask;
        }

        // Segmented ("json") media plays only through a JalnorioSegDownloadTaskRunner. Any other
        // runner type leaves nothing playing.
        if (downloadTask != null && (title_info.contains("json") || downloadTask.getUrl().contains("json"))) {//使用json播放视频
            // All four listener callbacks are empty here.
            mVideoFragment.setJsonLisener(new JalnorioVideoView.JsonBackStateComplete() {
                @Override
                public void json_backStatePrepare() {
                }

                @Override
                public void json_backStatePause() {
                }

                @Override
                public void json_backStateComplete(long $position, long $duration) {

                }

                @Override
                public void json_backStatePlay() {
                }
            });
            DownloadTaskRunner taskRunner = MCDownloadHelper.getInstance().getDownloadTaskRunner(downloadTask);
            if (taskRunner instanceof JalnorioSegDownloadTaskRunner) {
                mVideoFragment.setMediaUrl((JalnorioSegDownloadTaskRunner) taskRunner);
                mVideoFragment.startPlay();
                // Seeks to the player's own current position right after starting.
                mVideoFragment.seekTo(mVideoFragment.getCurrentPosition());
            }
        } else {//使用mp4播放视频
            mVideoFragment.setMp4Lisener(new JalnorioVideoView.Mp4BackStateComplete() {

                @Override
                public void mp4_backStatePrepare() {
                }

                @Override
                public void mp4_backStatePause() {
                }

                @Override
                public void mp4_backStateComplete(long $position, long $duration) {
                }

                @Override
                public void mp4_backStatePlay() {
                }
            });

            // Plain files are played from the path the download helper returns for the task.
            String url = MCDownloadHelper.getInstance().getHttpFilePath(downloadTask);
            mVideoFragment.setMediaUrl(url);
            mVideoFragment.startPlay();
            mVideoFragment.seekTo(mVideoFragment.getCurrentPosition());

        }

    }

    /**
     * Builds a fresh section from the bundle strings, with task_info stored as its media URL, and
     * hands it to the player when one exists.
     */
    public MCSectionModel setShouldPlayingSection() {
        MCSectionModel section = new MCSectionModel();
        section.setCourseId(courseId_info);
        section.setId(sectionId_info);
        section.setMediaUrl(task_info);
        section.setName(title_info);
        this.mShouldPlaySection = section;
        if (mVideoFragment != null) {
            mVideoFragment.setCurrentPlayingSection(section);
        }
        return mShouldPlaySection;
    }

    /**
     * Required by FullScreenCallBack; nothing is adjusted here.
     */
    @Override
    public void adjustVideoView() {
    }

    /**
     * Always sets three actions in order: rewind, the caller's middle control, and forward.
     */
    void updatePictureInPictureActions(@DrawableRes int iconId, String title, int controlType, int requestCode) {
        if (Build.VERSION.SDK_INT >= 26) {
            if (mPictureInPictureParamsBuilder == null) {
                mPictureInPictureParamsBuilder = new PictureInPictureParams.Builder();
            }
            final ArrayList<RemoteAction> actions = new ArrayList<>();

            //快退5秒
            PendingIntent last = PendingIntent.getBroadcast(this, REQUEST_TYPE_NEXT,
                    new Intent(ACTION_MEDIA_CONTROL).putExtra(EXTRA_CONTROL_TYPE, CONTROL_TYPE_LAST), 0);
            actions.add(new RemoteAction(Icon.createWithResource(this, R.mipmap.pip_rewind), "", "", last));

            // play反向intent广播，当点击时接收广播执行BroadcastReceiver
            PendingIntent intent = PendingIntent.getBroadcast(this, requestCode,
                    new Intent(ACTION_MEDIA_CONTROL).putExtra(EXTRA_CONTROL_TYPE, controlType), 0);
            actions.add(new RemoteAction(Icon.createWithResource(this, iconId), title, title, intent));

            //快进5秒
            PendingIntent next = PendingIntent.getBroadcast(this, REQUEST_TYPE_LAST,
                    new Intent(ACTION_MEDIA_CONTROL).putExtra(EXTRA_CONTROL_TYPE, CONTROL_TYPE_NEXT), 0);
            actions.add(new RemoteAction(Icon.createWithResource(this, R.mipmap.pip_forward), "", "", next));

            mPictureInPictureParamsBuilder.setActions(actions);
            // Applies the actions to the current PiP window, or to the next one entered.
            setPictureInPictureParams(mPictureInPictureParamsBuilder.build());
        }
    }

    /**
     * Toggles the media controller on each touch-down on the root layout.
     */
    class MediaControlTouchListener implements View.OnTouchListener {
        MediaControlTouchListener(MediaOfflineActivity fragment) {
            MediaOfflineActivity.this.fragment = fragment;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // With no player, touches are consumed and nothing happens.
            if (mVideoFragment == null || mVideoFragment.getPlayer() == null)
                return true;
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (mVideoFragment != null && mVideoFragment.MediaControlisShow() == false) {
                    mVideoFragment.showMediaControl_inOffLine();
                } else {
                    if (mVideoFragment != null) {
                        mVideoFragment.hideMediaControl();
                    }
                }
            }
            // Every event is consumed, so views under the root layout do not get these touches.
            return true;
        }
    }
}

/*
 * Plays one audio item at a time in a foreground service, using one of three engines:
 * JalnorioMediaPlayer when the resource URL contains "json", AliPlayer when Const.isAli is set,
 * and android MediaPlayer otherwise. Commands arrive through the listener that setService
 * registers with Tools, and they go to preparePlay, play, pause, stop, seek and speed handlers.
 * preparePlay stops the current engine, cancels the timers, looks up the download state and calls
 * inite, which sets the data source and the callbacks. Once the item is prepared, a record timer
 * starts, and a seekbar timer pushes the position once a second to the Tools callbacks and the
 * static mBackTime. Static fields hold the play flag, position, duration and item info for the
 * static getters, and learning records are committed on item switch, every 300 seconds, on
 * completion and on destroy.
 */
package com.jalnorio.univideoplayerkit.audioplayer;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.source.UrlSource;
import com.jalnorio.JalnorioIsHeader;
import com.jalnorio.download.DownloadTask;
import com.jalnorio.download.DownloadTaskRunner;
import com.jalnorio.mediaplayer.JalnorioMediaPlayer;
import com.jalnorio.mediaplayer.JalnorioSegDownloadTaskRunner;
import com.jalnorio.univideoplayerkit.R;
import com.jalnorio.univideoplayerkit.download.model.MCSectionModel;
import com.jalnorio.univideoplayerkit.download.network.MCNetwork;
import com.jalnorio.univideoplayerkit.learnrecord.LearnRecordManager;
import com.jalnorio.univideoplayerkit.learnrecord.LearnRecordUtils;
import com.jalnorio.univideoplayerkit.quantity.VideoConfig;
import com.jalnorio.univideoplayerkit.utils.DataFactory;
import com.jalnorio.univideoplayerkit.utils.LogUtil;
import com.jalnorio.univideoplayerkit.utils.Tools;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.utils.VideoToastUtils;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.base.MCDownloadHelper;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.base.MCDownloadVideoNode;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.service_.ResDownloadManager;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Bound clients reach this instance through Binder.getService. A start command registers the
 * command listener, so both paths share the same players and static state.
 */
public class AudioPlayService extends Service {

    public static final String PLAY_ACTION = "com.jalnorio.audio.PLAY_ACTION";
    private MediaPlayer mediaPlayer;
    /**
     * Notification channel id for the foreground notification, which onCreate creates only on API
     * 26 and above.
     */
    public static final String CHANNEL_ID_STRING = "service_01";
    /**
     * AliPlayer engine, created once in onCreate with the referer header copied into its config.
     * It is used when isAli is set and isJson is not.
     */
    protected AliPlayer aliyunVodPlayer = null;
    /**
     * Set by the AliPlayer and MediaPlayer prepared callbacks. Their completion callbacks report
     * completion only once it is true.
     */
    private boolean isPrepared = false;
    /**
     * Default step in seconds for rewind and forward when the "time" extra is "undefined".
     * Long.valueOf turns "15" into 15, which becomes 15000 ms.
     */
    private String SPEEDTIME = "15";

    /**
     * Download task for the current item, looked up in preparePlay only when downloaded is true.
     * inite reads it to play from the cache or the local path.
     */
    private DownloadTask downloadTask;
    private boolean downloaded = false;

    /**
     * Last AliPlayer state, written by its OnStateChangedListener. It is compared with
     * IPlayer.started to choose "playing" or "paused" and to decide whether preparePlay stops the
     * player.
     */
    public int mPlayerState = 0;
    private String resourceURL;
    /**
     * True when resourceURL contains "json". Every engine switch checks it before isAli, so it
     * wins when both flags are set.
     */
    private boolean isJson;
    private JalnorioMediaPlayer player;
    /**
     * The listener most recently added in inite. The listener body compares itself to this field
     * so that listeners left over from earlier prepares do nothing.
     */
    private JalnorioMediaPlayer.Listener segmentListener;
    /**
     * Static, so the static getters can expose the item to callers that hold no service instance.
     * preparePlay assigns it before its early-return check.
     */
    private static AudioPlayBean.DataBean info; //音频信息
    private boolean isAli; //阿里
    private String title;
    /**
     * Static play flag, initially true. It is cleared by pause and stop, set by play and autoplay,
     * and read by preparePlay to skip re-preparing the item already playing.
     */
    private static boolean isPlaying = true;
    /**
     * Position in whole seconds, written by the seekbar timer tasks and read back as the end time
     * of learning records.
     */
    private static long currentPosition; //当前播放的时间
    /**
     * Length in whole seconds, written by the prepared callbacks and used as the total time of
     * learning records.
     */
    private static long duration; // 播放长度
    /**
     * Playlist index from the prepare bundle, returned as a string under "index" in Completed
     * events so the view can choose the next item.
     */
    private int index;

    private Notification notification;
    /**
     * Seekbar task, replaced on each prepare. The update methods create timer only when it is null
     * because onDestroyTask discards cancelled timers.
     */
    private TimerTask task; //定时任务
    private Timer timer; //定时器

    /**
     * Section model for the item being played. It collects start, end and total times for the
     * learning-record manager and is rebuilt on each prepare.
     */
    private MCSectionModel mCurrentPlaySection;
    /**
     * Separate timer for the 300-second record commits, so cancelling the seekbar task leaves it
     * alone; onDestroyTask cancels both.
     */
    private Timer timerRecord; //定时器
    private TimerTask taskRecord; //定时任务
    /**
     * AliPlayer position in milliseconds, taken only from CurrentPosition info events. The Ali
     * seekbar, rewind and forward read it instead of querying the player.
     */
    private long mCurrentPosition;

    /**
     * 播放状态的监听
     */
    public static CallBackState mBackState;
    /**
     * Receives the item id and the position in seconds on each seekbar tick. It is static and
     * cleared in onDestroy.
     */
    public static CallBackTime mBackTime;

    /**
     * Static setter, so the callback can be installed before the service starts. onDestroy sets it
     * back to null.
     */
    public static void setCallBackState(CallBackState mBackState) {
        AudioPlayService.mBackState = mBackState;
    }

    public static void setCallBackTime(CallBackTime mBackTime) {
        AudioPlayService.mBackTime = mBackTime;
    }

    //返回当前播放状态
    public static boolean getPlayStatus() {
        return isPlaying;
    }

    public static long getPlayCurrentPostion() {
        return currentPosition;
    }

    public static long getPlayDuration() {
        return duration;
    }

    public static AudioPlayBean.DataBean getCurrentPlayInfo() {
        return info;
    }

    /**
     * Returns an empty string rather than null when no item has been prepared, so callback
     * receivers always get a string.
     */
    public static String getItemID() {
        String itemId = "";
        if (null != info) {
            itemId = info.getItemID();
        }
        return itemId;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // A new Binder is returned on each bind. Every one resolves to this same service instance.
        return new Binder();
    }

    public class Binder extends android.os.Binder {
        public AudioPlayService getService() {
            return AudioPlayService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // BaseConstants.mainActivity must already be set, because the notification manager is
        // fetched through it before anything else runs.
        NotificationManager manager = (NotificationManager) BaseConstants.mainActivity.getSystemService(NOTIFICATION_SERVICE);
        // Below API 26 no channel is created and startForeground is not called, so the service
        // runs as a plain started service there.
        if (android.os.Build.VERSION.SDK_INT >= 26) {

            NotificationChannel channel = new NotificationChannel(CHANNEL_ID_STRING, this.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            manager.createNotificationChannel(channel);
            Notification.Builder builder = new Notification.Builder(getApplicationContext(), CHANNEL_ID_STRING);
            notification = builder.build();// 获取构建好的Notification
            // Notification id 1 is fixed, so repeated creates replace the same foreground
            // notification.
            startForeground(1, notification);
        }
        // On a newly created service the field is still null, so the player is created here. The
        // release branch runs only if the field was already set.
        if (aliyunVodPlayer == null) {
            aliyunVodPlayer = AliPlayerFactory.createAliPlayer(AudioPlayService.this);
            PlayerConfig playerConfig = aliyunVodPlayer.getConfig();
            // Both header lists must be non-empty before the scan. The value list is read at the
            // index of the matching key, so the two lists are expected to line up by position.
            Boolean isNull = (JalnorioIsHeader.header_value_list == null
                    || JalnorioIsHeader.header_value_list.size() <= 0);
            Boolean isNull1 = (JalnorioIsHeader.header_key_list == null
                    || JalnorioIsHeader.header_key_list.size() <= 0);
            if (!isNull && !isNull1) {
                // Keys match "referer" ignoring case. If the key appears more than once, the last
                // match sets mReferrer.
                for (int i = 0; i < JalnorioIsHeader.header_key_list.size(); i++) {
                    String headerKey = JalnorioIsHeader.header_key_list.get(i);
                    if (headerKey.equalsIgnoreCase("referer")) {
                        playerConfig.mReferrer = JalnorioIsHeader.header_value_list.get(i);
                    }


                }

            }
            // The config is written back because fields changed on the object from getConfig take
            // effect only after setConfig.
            aliyunVodPlayer.setConfig(playerConfig);

        } else {
            aliyunVodPlayer.release();
        }

        if (player == null) {
            // Created once per service. preparePlay and inite reuse it for every JSON item instead
            // of making a new one.
            player = JalnorioMediaPlayer.Factory.newInstance(AudioPlayService.this);
        } else {
            player.release();
        }


        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        } else {
            // reset returns an existing MediaPlayer to the Idle state, the only state in which
            // setDataSource is accepted.
            mediaPlayer.reset();
        }

    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every start command, so each start registers a fresh command listener with
        // Tools.
        setService(); //设置音频服务
        return super.onStartCommand(intent, flags, startId);

    }


    @Override
    public void onDestroy() {
        // Records are committed first, while position and section data are still set. The timers
        // are cancelled next, before the players are released and nulled, because the seekbar
        // tasks read the players on each tick.
        commitLearnRecords();
        onDestroyTask();

        if (null != aliyunVodPlayer) {
            aliyunVodPlayer.stop();
            aliyunVodPlayer.release();

            aliyunVodPlayer = null;
        }

        if (null != player) {
            player.stop();
            player.release();

            player = null;
        }

        if (null != mediaPlayer) {
            // The MediaPlayer goes through pause, stop, reset and release in that order before the
            // field is nulled.
            mediaPlayer.pause();
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        // The static callbacks are cleared so they do not keep receiving events after the service
        // is gone.
        mBackState = null;
        mBackTime = null;

        super.onDestroy();
    }

    /**
     * 销毁定时器任务
     */
    private void onDestroyTask() {
        // A cancelled java.util.Timer cannot take new tasks. Nulling the field makes the next
        // update or record call build a new Timer instead of scheduling on a dead one.
        if (null != timer) {
            timer.cancel();
            timer = null;
        }

        if (null != task) {
            task.cancel();
            task = null;
        }

        if (null != timerRecord) {
            timerRecord.cancel();
            timerRecord = null;
        }

        if (null != taskRecord) {
            taskRecord.cancel();
            taskRecord = null;
        }
    }

    //设置阿里的seekbar
    private void updateSeekbarAli() {
        // Builds a task that reports duration and position in seconds. Duration comes from the
        // player and position from mCurrentPosition; for example, 65432 ms gives 65. "status" is
        // "playing" only when the last state was IPlayer.started.
        task = new TimerTask() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                bundle.putLong("duration", aliyunVodPlayer.getDuration() / 1000);
                bundle.putLong("currentPosition", mCurrentPosition / 1000);
                // This keeps the static position used by getPlayCurrentPostion and learning
                // records in step with what the view is shown.
                currentPosition = mCurrentPosition / 1000;
                if (mPlayerState == IPlayer.started) {
                    bundle.putString("status", "playing");
                } else {
                    bundle.putString("status", "paused");
                }
                bundle.putString("title", title);
                if (null != Tools.getInstance().musicCallbackToView) {
                    //不要将这个Timer放到子线程里执行，View的setProgress放入到主线程里执行即可，如：runOnUiThread(new Runnable(){...});
                    Tools.getInstance().musicCallbackToView.changedState(MusicCallbackToView.MusicPlayState.UpdateSeekbar, bundle);

                }
                if (null != Tools.getInstance().musicCallbackToFragment) {
                    Tools.getInstance().musicCallbackToFragment.changedState(MusicCallbackToView.MusicPlayState.UpdateSeekbar, bundle);

                }
                if (null != mBackTime) {
                    mBackTime.call_Time(getItemID(), String.valueOf(mCurrentPosition / 1000));
                }

            }
        };
        if (null == timer) {
            timer = new Timer();
        }
        // The first run comes one second after scheduling and then every second after that. The
        // task runs on the Timer's own thread.
        timer.schedule(task, 1000, 1000);
    }

    //设置MediaPlayer的seekbar
    private void updateSeekbarNormal() {
        // Same payload as the Ali version, but position, duration and playing state are all read
        // directly from MediaPlayer on each tick.
        task = new TimerTask() {

            @Override
            public void run() {
                Bundle bundle = new Bundle();
                bundle.putLong("duration", mediaPlayer.getDuration() / 1000);
                bundle.putLong("currentPosition", mediaPlayer.getCurrentPosition() / 1000);
                currentPosition = mediaPlayer.getCurrentPosition() / 1000;
                // Any state other than playing, including stopped or idle, is reported as
                // "paused".
                if (mediaPlayer.isPlaying()) {
                    bundle.putString("status", "playing");
                } else {
                    bundle.putString("status", "paused");
                }
                bundle.putString("title", title);
                if (null != Tools.getInstance().musicCallbackToView) {
                    Tools.getInstance().musicCallbackToView.changedState(MusicCallbackToView.MusicPlayState.UpdateSeekbar, bundle);

                }
                if (null != Tools.getInstance().musicCallbackToFragment) {
                    Tools.getInstance().musicCallbackToFragment.changedState(MusicCallbackToView.MusicPlayState.UpdateSeekbar, bundle);

                }
                if (null != mBackTime) {
                    mBackTime.call_Time(getItemID(), String.valueOf(mediaPlayer.getCurrentPosition() / 1000));
                }

            }
        };
        if (null == timer) {
            timer = new Timer();
        }
        timer.schedule(task, 1000, 1000);
    }

    //设置seekbar
    private void updateSeekbar() {
        // Same payload for JalnorioMediaPlayer. "status" is set only for PLAYING and Paused, so
        // during Buffering or other states the bundle has no "status" key.
        task = new TimerTask() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                bundle.putLong("duration", player.getDuration() / 1000);
                bundle.putLong("currentPosition", player.getCurrentPosition() / 1000);
                currentPosition = player.getCurrentPosition() / 1000;
                if (player.getPlaybackState() == JalnorioMediaPlayer.PlayerState.PLAYING) {
                    bundle.putString("status", "playing");
                } else if (player.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Paused) {
                    bundle.putString("status", "paused");
                }
                bundle.putString("title", title);
                if (null != Tools.getInstance().musicCallbackToView) {
                    Tools.getInstance().musicCallbackToView.changedState(MusicCallbackToView.MusicPlayState.UpdateSeekbar, bundle);

                }
                if (null != Tools.getInstance().musicCallbackToFragment) {
                    Tools.getInstance().musicCallbackToFragment.changedState(MusicCallbackToView.MusicPlayState.UpdateSeekbar, bundle);

                }
                if (null != mBackTime) {
                    mBackTime.call_Time(getItemID(), String.valueOf(player.getCurrentPosition() / 1000));
                }
            }
        };
        if (null == timer) {
            timer = new Timer();
        }
        timer.schedule(task, 1000, 1000);
    }

    /**
     * Only the active engine is paused, chosen by isJson first and then isAli. Views and fragments
     * get Paused with an empty bundle. mBackState is not notified here; the JSON listener reports
     * "6" when the player itself enters Paused.
     */
    public void pauseMusic() {
        isPlaying = false;
        if (isJson) {
            if (null != player) {
                player.pause();
            }
        } else if (isAli) {
            if (null != aliyunVodPlayer) {
                aliyunVodPlayer.pause();
            }
        } else {
            if (null != mediaPlayer) {
                mediaPlayer.pause();
            }
        }

        if (null != Tools.getInstance().musicCallbackToView) {
            Tools.getInstance().musicCallbackToView.changedState(MusicCallbackToView.MusicPlayState.Paused, new Bundle());
        }
        if (null != Tools.getInstance().musicCallbackToFragment) {
            Tools.getInstance().musicCallbackToFragment.changedState(MusicCallbackToView.MusicPlayState.Paused, new Bundle());
        }

    }

    /**
     * Mirror of pauseMusic. It starts the active engine and sends Playing with an empty bundle.
     * The setService dispatcher calls it only when Const.isForground is true.
     */
    public void playMusic() {
        isPlaying = true;
        if (isJson) {
            if (null != player) {
                player.start();
            }
        } else if (isAli) {
            if (null != aliyunVodPlayer) {
                aliyunVodPlayer.start();
            }
        } else {
            if (null != mediaPlayer) {
                mediaPlayer.start();
            }
        }

        if (null != Tools.getInstance().musicCallbackToView) {
            Tools.getInstance().musicCallbackToView.changedState(MusicCallbackToView.MusicPlayState.Playing, new Bundle());
        }
        if (null != Tools.getInstance().musicCallbackToFragment) {
            Tools.getInstance().musicCallbackToFragment.changedState(MusicCallbackToView.MusicPlayState.Playing, new Bundle());
        }

    }

    /**
     * Stops the active engine and cancels both timers, so seekbar updates and periodic record
     * commits end until the next prepare creates new ones.
     */
    private void stopMusic() {
        isPlaying = false;

        if (isJson) {
            player.stop();
        } else if (isAli) {
            if (null != aliyunVodPlayer) {
                aliyunVodPlayer.stop();
            }
        } else {
            mediaPlayer.stop();
        }

        onDestroyTask();

        if (null != Tools.getInstance().musicCallbackToView) {
            Tools.getInstance().musicCallbackToView.changedState(MusicCallbackToView.MusicPlayState.Stoped, new Bundle());
        }
        if (null != Tools.getInstance().musicCallbackToFragment) {
            Tools.getInstance().musicCallbackToFragment.changedState(MusicCallbackToView.MusicPlayState.Stoped, new Bundle());
        }

    }

    /**
     * Handles Preparing, Next and Previous. It reads the item from "INFO" and the position from
     * "index", then rebuilds the engine for that item.
     */
    private void preparePlay(Bundle bundle) {
        try {

            AudioPlayBean.DataBean audioInfo = (AudioPlayBean.DataBean) bundle.getSerializable("INFO");
            info = audioInfo;
            // If the requested item is already the current section, is playing and Const.isDestory
            // is false, the method returns without restarting it. The static info is still updated
            // first.
            if (null != mCurrentPlaySection && null != audioInfo && TextUtils.equals(audioInfo.getItemID(), mCurrentPlaySection.getId())) {
                if (isPlaying && !Const.isDestory) {
                    return;
                }
            }
            Const.isDestory = false;
            // The record for the previous section is committed before setCurrentPlayingSection
            // replaces it, so its listening time is kept.
            commitLearnRecords(); //上传历史纪录
            setCurrentPlayingSection(info);
            index = bundle.getInt("index");

            // When info is null, resourceURL and title keep the values of the previous item.
            if (null != info) {
                resourceURL = info.getResourceURL();
                title = info.getTitle();
            }

            // The engine is chosen per item: a URL containing "json" selects the segmented player,
            // and otherwise Const.isAli decides between AliPlayer and MediaPlayer.
            isJson = resourceURL.contains("json");
            isAli = Const.isAli;

            // The AliPlayer is stopped only when its last reported state is started. MediaPlayer
            // and the segmented player are stopped only when they are playing.
            if (null != aliyunVodPlayer) {
                if (mPlayerState == IPlayer.started) {
                    aliyunVodPlayer.stop();
                }
            }

            if (null != mediaPlayer && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }

            if (null != player && player.isPlaying()) {
                player.stop();
            }

            // Old seekbar and record tasks are cancelled here. The prepared callback of the new
            // item schedules fresh ones.
            onDestroyTask();

            downloaded = ResDownloadManager.getInstanceManager(BaseConstants.mainActivity).isDownloaded("", info.getItemID());

            MCDownloadVideoNode taskNode = ResDownloadManager.getInstanceManager(BaseConstants.mainActivity).getTaskNode("", info.getItemID());

            // For a downloaded item, the task is fetched by the node's task id. Any failure is
            // printed, and BaseConstants.downloadTask is used when no task comes back.
            if (downloaded) {
                try {
                    downloadTask = MCDownloadHelper.getInstance().getDownloadTaskById(taskNode.getTaskId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (downloadTask == null) {
                    downloadTask = BaseConstants.downloadTask;
                }

            }

            // inite reads isJson, isAli, downloaded and downloadTask, so all four must be set
            // before this call.
            inite(resourceURL);

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Previous and next differ only in which item the caller put under "INFO", so both defer to
     * preparePlay.
     */
    private void previousPlay(Bundle bundle) {
        preparePlay(bundle);
    }

    private void nextPlay(Bundle bundle) {
        preparePlay(bundle);
    }

    /**
     * Seeks back by "time" seconds, or 15 when it is "undefined", and clamps at zero. Example: at
     * 40000 ms with s = 15000, the new position is 25000; at 10000 ms it becomes 0. A null or
     * non-numeric "time" makes Long.valueOf throw NumberFormatException, which this method does
     * not catch.
     */
    public void rewindMusic(Bundle bundle) {
        String toString = bundle.getString("time");
        String speedTime = toString;
        if (TextUtils.equals(toString, "undefined")) {
            speedTime = SPEEDTIME;
        }
        long s = Long.valueOf(speedTime) * 1000;
        if (isJson) {
            if (null != player) {
                long pos = player.getCurrentPosition();
                //回退
                pos = (pos > s) ? pos - s : 0;
                player.seekTo(pos);
            }
        } else if (isAli) {
            if (null != aliyunVodPlayer) {
                // AliPlayer position comes from the cached mCurrentPosition, so the step is
                // measured from the last CurrentPosition info event.
                long pos = mCurrentPosition;
                //回退
                pos = (pos > s) ? pos - s : 0;
                aliyunVodPlayer.seekTo(pos);
            }
        } else {
            if (null != mediaPlayer) {
                long pos = mediaPlayer.getCurrentPosition();
                //回退
                pos = (pos > s) ? pos - s : 0;
                // MediaPlayer.seekTo takes an int, so the millisecond value is cast down.
                mediaPlayer.seekTo((int) pos);

            }
        }

    }

    /**
     * Seeks ahead by the same step as rewindMusic, with the same "undefined" default. No upper
     * clamp is applied here; for example, 30000 ms plus 15000 asks for 45000 whatever the
     * duration.
     */
    public void forwardMusic(Bundle bundle) {
        String toString = bundle.getString("time");
        String speedTime = toString;
        if (TextUtils.equals(toString, "undefined")) {
            speedTime = SPEEDTIME;
        }
        long s = Long.valueOf(speedTime) * 1000;
        if (isJson) {
            if (null != player) {
                long pos = player.getCurrentPosition();
                //前进
                pos = pos + s;
                player.seekTo(pos);

            }
        } else if (isAli) {
            if (null != aliyunVodPlayer) {
                long pos = mCurrentPosition;
                //前进
                pos = pos + s;
                aliyunVodPlayer.seekTo(pos);
            }
        } else {
            if (null != mediaPlayer) {
                long pos = mediaPlayer.getCurrentPosition();

                //前进
                pos = pos + s;
                mediaPlayer.seekTo((int) pos);
            }
        }

    }


    /**
     * Replaces any previous record task and reuses timerRecord when it exists. Called from each
     * prepared callback, so each new item restarts the five-minute cycle.
     */
    private void startRecordTimer() {
        if (null != taskRecord) {
            taskRecord.cancel();
        }

        //添加自学计时任务
        taskRecord = new TimerTask() {
            @Override
            public void run() {
                commitLearnRecords();
            }
        };

        if (null == timerRecord) {
            timerRecord = new Timer();
        }

        //300秒后开始，每300秒提交一次自学信息
        timerRecord.schedule(taskRecord, 300 * 1000, 300 * 1000);
    }

    /**
     * Loads url into the engine chosen by isJson and isAli and installs that engine's callbacks.
     * The JSON and MediaPlayer paths prepare asynchronously; the Ali path calls prepare.
     */
    public void inite(String url) {
        // For a downloaded item, the segmented player reads from the download runner only when
        // that runner is a JalnorioSegDownloadTaskRunner. For any other runner, no new data source
        // is set before prepareAsync.
        if (isJson) {
            player.stop();
            //判断缓存
            if (downloaded) {
                DownloadTaskRunner downloadTaskRunner = MCDownloadHelper.getInstance().getDownloadTaskRunner(downloadTask);
                if (downloadTaskRunner instanceof JalnorioSegDownloadTaskRunner) {
                    player.setDataSource((JalnorioSegDownloadTaskRunner) downloadTaskRunner);
                }
            } else {
                // Online sources are URL-decoded before use; cached sources skip this step.
                player.setDataSource(DataFactory.toURLDecoded(url));
            }


            player.prepareAsync();
            // A new listener is added on every prepare, and earlier ones are not removed here, so
            // one player instance can hold several listeners; only the latest one acts.
            player.addListener(segmentListener = new JalnorioMediaPlayer.Listener() {
                @Override
                public void onPlaybackStateChange(JalnorioMediaPlayer player) {
                    // Leftover listeners from earlier prepares still receive events, and this
                    // identity check makes them return at once.
                    if (this != segmentListener) {
                        return;
                    }
                    // State handling is in two parts. Prepared, PLAYING and Paused are handled
                    // only outside Buffering, and a separate Buffering check below sends the
                    // buffering flag on every state change.
                    if (player.getPlaybackState() != JalnorioMediaPlayer.PlayerState.Buffering) {
                        if (player.getPlaybackState() != JalnorioMediaPlayer.PlayerState.Preparing
                                && player.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Prepared) {
                            if (null != info) {
                                // Playback starts automatically only when the item asks for
                                // autoplay. Otherwise the item stays prepared until a Playing
                                // command arrives.
                                if (info.isAutoplay()) {
                                    isPlaying = true;
                                    AudioPlayService.this.player.start();
                                }
                            }
                            startRecordTimer(); //上传历史纪录
                            updateSeekbar();
                            //告诉View已经准备好了
                            Bundle bundle_prepared = new Bundle();
                            // Duration is converted from milliseconds to whole seconds, both for
                            // the view and for the static duration used in learning records.
                            bundle_prepared.putLong("duration", AudioPlayService.this.player.getDuration() / 1000);
                            duration = AudioPlayService.this.player.getDuration() / 1000;
                            if (null != Tools.getInstance().musicCallbackToView) {
                                Tools.getInstance().musicCallbackToView.changedState(MusicCallbackToView.MusicPlayState.Prepared, bundle_prepared);
                            }
                            if (null != Tools.getInstance().musicCallbackToFragment) {
                                Tools.getInstance().musicCallbackToFragment.changedState(MusicCallbackToView.MusicPlayState.Prepared, bundle_prepared);
                            }
                            if (null != mBackState) {
                                // Status "3" is the code this service sends to mBackState whenever
                                // an engine reports Prepared.
                                mBackState.call_state("", "3");
                            }
                        }
                        if (player.getPlaybackState() == JalnorioMediaPlayer.PlayerState.PLAYING) {
                            Bundle bundle = new Bundle();
                            bundle.putLong("duration", AudioPlayService.this.player.getDuration() / 1000);
                            if (null != Tools.getInstance().musicCallbackToView) {
                                Tools.getInstance().musicCallbackToView.changedState(MusicCallbackToView.MusicPlayState.Playing, bundle);
                            }
                            if (null != Tools.getInstance().musicCallbackToFragment) {
                                Tools.getInstance().musicCallbackToFragment.changedState(MusicCallbackToView.MusicPlayState.Playing, bundle);
                            }
                            if (null != mBackState) {
                                // Status "5" is sent whenever the segmented player enters PLAYING,
                                // whether from autoplay or from a later start.
                                mBackState.call_state("", "5");
                            }
                        }

                        // The Paused event from the player goes only to the view callback, not to
                        // the fragment callback, and sends status "6".
                        if (player.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Paused) {
                            if (null != Tools.getInstance().musicCallbackToView) {
                                Tools.getInstance().musicCallbackToView.changedState(MusicCallbackToView.MusicPlayState.Paused, new Bundle());
                            }
                            if (null != mBackState) {
                                mBackState.call_state("", "6");
                            }
                        }

                    }
                    // Buffering sends Playhc with "state" true and status "4". Every other state
                    // change sends Playhc with false and nothing to mBackState.
                    if (player.getPlaybackState() == JalnorioMediaPlayer.PlayerState.Buffering) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("state", true);
                        if (null != Tools.getInstance().musicCallbackToView) {
                            Tools.getInstance().musicCallbackToView.changedState(MusicCallbackToView.MusicPlayState.Playhc, bundle);
                        }
                        if (null != Tools.getInstance().musicCallbackToFragment) {
                            Tools.getInstance().musicCallbackToFragment.changedState(MusicCallbackToView.MusicPlayState.Playhc, bundle);
                        }
                        if (null != mBackState) {
                            mBackState.call_state("", "4");
                        }


                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("state", false);
                        if (null != Tools.getInstance().musicCallbackToView) {
                            Tools.getInstance().musicCallbackToView.changedState(MusicCallbackToView.MusicPlayState.Playhc, bundle);
                        }
                        if (null != Tools.getInstance().musicCallbackToFragment) {
                            Tools.getInstance().musicCallbackToFragment.changedState(MusicCallbackToView.MusicPlayState.Playhc, bundle);
                        }

                    }
                    // On completion, records are committed first and then Completed is sent with
                    // the item's index, with status "7".
                    if (player.getPlaybackState() == JalnorioMediaPlayer.PlayerState.PlaybackCompleted) {
                        commitLearnRecords(); //上传历史纪录
                        if (null != Tools.getInstance().musicCallbackToView) {
                            Bundle bundle = new Bundle();
                            bundle.putString("index", String.valueOf(index));
                            Tools.getInstance().musicCallbackToView.changedState(MusicCallbackToView.MusicPlayState.Completed, bundle);
                        }
                        if (null != Tools.getInstance().musicCallbackToFragment) {
                            Bundle bundle = new Bundle();
                            bundle.putString("index", String.valueOf(index));
                            Tools.getInstance().musicCallbackToFragment.changedState(MusicCallbackToView.MusicPlayState.Completed, bundle);
                        }
                        if (null != mBackState) {
                            mBackState.call_state("", "7");
                        }

                    }
                }

                @Override
                public void onVideoSizeChanged(JalnorioMediaPlayer player) {

                }

                @Override
                public void onSubtitle(JalnorioMediaPlayer player, String text) {

                }
            });

        } else if (isAli) {
            // reset clears the previous source before the new UrlSource is set on the reused
            // AliPlayer.
            aliyunVodPlayer.reset();
            UrlSource source = new UrlSource();
            // A downloaded item plays from the local path of its download task, as in the
            // MediaPlayer branch below.
            source.setUri(downloaded ? MCDownloadHelper.getInstance().getHttpFilePath(downloadTask) : url);
            aliyunVodPlayer.setDataSource(source);
            // prepare is called before the listeners below are attached.
            aliyunVodPlayer.prepare();
            aliyunVodPlayer.setOnPreparedListener(new IPlayer.OnPreparedListener() {
                @Override
                public void onPrepared() {
                    // Autoplay starts the AliPlayer here. isPrepared is then set so completion
                    // events are accepted.
                    if (null != info) {
                        if (info.isAutoplay()) {
                            isPlaying = true;
                            aliyunVodPlayer.start();
                        }
                    }

                    isPrepared = true;
                    startRecordTimer(); //上传历史纪录
                    updateSeekbarAli();

                    //告诉View已经准备好了
                    Bundle bundle_prepared = new Bundle();
                    bundle_prepared.putLong("duration", (aliyunVodPlayer.getDuration()) / 1000);
                    duration = (aliyunVodPlayer.getDuration()) / 1000;
                    if (null != Tools.getInstance().musicCallbackToView) {
                        Tools.getInstance().musicCallbackToView.changedState(MusicCallbackToView.MusicPlayState.Prepared, bundle_prepared);
                    }
                    if (null != Tools.getInstance().musicCallbackToFragment) {
                        Tools.getInstance().musicCallbackToFragment.changedState(MusicCallbackToView.MusicPlayState.Prepared, bundle_prepared);
                    }
                    if (null != mBackState) {
                        mBackState.call_state("", "3");
                    }

                }
            });

            aliyunVodPlayer.setOnStateChangedListener(new IPlayer.OnStateChangedListener() {
                @Override
                public void onStateChanged(int newState) {
                    // The last state is cached because the seekbar task and preparePlay read
                    // mPlayerState instead of querying the player.
                    mPlayerState = newState;
                }
            });

            aliyunVodPlayer.setOnInfoListener(new IPlayer.OnInfoListener() {
                @Override
                public void onInfo(InfoBean mInfoBean) {
                    // Only CurrentPosition events update the cache. Their extra value is treated
                    // as milliseconds and divided by 1000 wherever seconds are needed.
                    if (mInfoBean.getCode() == InfoCode.CurrentPosition) {
                        mCurrentPosition = mInfoBean.getExtraValue();

                    }
                }
            });

            aliyunVodPlayer.setOnCompletionListener(new IPlayer.OnCompletionListener() {
                @Override
                public void onCompletion() {
                    // Completion is ignored until a prepared callback has set isPrepared.
                    if (isPrepared) {
                        commitLearnRecords(); //上传历史纪录

                        if (null != Tools.getInstance().musicCallbackToView) {
                            Bundle bundle = new Bundle();
                            bundle.putString("index", String.valueOf(index));
                            Tools.getInstance().musicCallbackToView.changedState(MusicCallbackToView.MusicPlayState.Completed, bundle);
                        }
                        if (null != Tools.getInstance().musicCallbackToFragment) {
                            Bundle bundle = new Bundle();
                            bundle.putString("index", String.valueOf(index));
                            Tools.getInstance().musicCallbackToFragment.changedState(MusicCallbackToView.MusicPlayState.Completed, bundle);
                        }
                        if (null != mBackState) {
                            mBackState.call_state("", "7");
                        }

                    }
                }
            });

            aliyunVodPlayer.setOnSeekCompleteListener(new IPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete() {

                }
            });

            aliyunVodPlayer.setOnErrorListener(new IPlayer.OnErrorListener() {
                @Override
                public void onError(ErrorInfo errorInfo) {
                    // On error the player is only reset. No event goes to views or callbacks, so
                    // the UI keeps its last state.
                    aliyunVodPlayer.reset();
                }
            });

        } else {
            try {
                // reset is needed before setDataSource because the same MediaPlayer is reused from
                // item to item, and setDataSource is accepted only in the Idle state.
                mediaPlayer.reset();
                if (downloaded) {
                    // A downloaded item plays from the path that the download helper returns for
                    // its task.
                    mediaPlayer.setDataSource(MCDownloadHelper.getInstance().getHttpFilePath(downloadTask));
                } else {
                    mediaPlayer.setDataSource(url);
                }

                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);// 设置音频流类型

                //设置音频准备完成的监听器
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {

                        if (null != info) {
                            if (info.isAutoplay()) {
                                isPlaying = true;
                                mediaPlayer.start();
                            }
                        }

                        isPrepared = true;
                        startRecordTimer(); //上传历史纪录
                        // The seekbar task is started here, after prepare, because its ticks read
                        // the MediaPlayer duration and position.
                        updateSeekbarNormal();

                        //告诉View已经准备好了
                        Bundle bundle_prepared = new Bundle();
                        bundle_prepared.putLong("duration", mediaPlayer.getDuration() / 1000);
                        duration = mediaPlayer.getDuration() / 1000;
                        if (null != Tools.getInstance().musicCallbackToView) {
                            Tools.getInstance().musicCallbackToView.changedState(MusicCallbackToView.MusicPlayState.Prepared, bundle_prepared);
                        }
                        if (null != Tools.getInstance().musicCallbackToFragment) {
                            Tools.getInstance().musicCallbackToFragment.changedState(MusicCallbackToView.MusicPlayState.Prepared, bundle_prepared);
                        }
                        if (null != mBackState) {
                            mBackState.call_state("", "3");
                        }

                    }
                });

                //设置缓存监听器
                mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                    @Override
                    public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {
                        // Logs the buffered percentage only; no event is sent from it.
                        LogUtil.i("正在缓冲" + String.valueOf(i));
                    }
                });

                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // As with AliPlayer, completion is reported only after prepare has set
                        // isPrepared, with Completed and status "7".
                        if (isPrepared) {
                            commitLearnRecords(); //上传历史纪录
                            if (null != Tools.getInstance().musicCallbackToView) {
                                Bundle bundle = new Bundle();
                                bundle.putString("index", String.valueOf(index));
                                Tools.getInstance().musicCallbackToView.changedState(MusicCallbackToView.MusicPlayState.Completed, bundle);
                            }
                            if (null != Tools.getInstance().musicCallbackToFragment) {
                                Bundle bundle = new Bundle();
                                bundle.putString("index", String.valueOf(index));
                                Tools.getInstance().musicCallbackToFragment.changedState(MusicCallbackToView.MusicPlayState.Completed, bundle);
                            }
                            if (null != mBackState) {
                                mBackState.call_state("", "7");
                            }

                        }
                    }
                });

                //设置mediaPlayer的异常以及处理
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        // 重置MediaPlayer
                        mp.reset();
                        return false;
                    }
                });
                // 准备播放对象
                mediaPlayer.prepareAsync();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * A "progress" strictly between 0 and 1 is read as a fraction of the duration, and any other
     * value as absolute milliseconds. Example: 0.25 with a 200000 ms duration gives 50000, and
     * "90000" gives 90000. A value of exactly 1 therefore means 1 ms. Any exception, including a
     * missing section or bad number, is printed and swallowed.
     */
    public void seekBarListenerAciton(Bundle bundle) {
        try {
            boolean fromUser = bundle.getBoolean("fromUser", true);
            Double progress = Double.valueOf(bundle.getString("progress"));
            //参数是int上传的是时间.double是上传的百分比
            long position=0L;
            if (progress > 0.00 && progress < 1.00) {
                if (isJson){
                    position = (long) (progress * player.getDuration());
                }else if (!isAli){
                    position = (long) (progress * mediaPlayer.getDuration());
                }else {
                    position = (long) (progress * aliyunVodPlayer.getDuration());
                }

            } else {
                position = progress.longValue();
            }

            // Status "3" is sent before the seek, even when fromUser is false and no seek happens.
            if (null != mBackState) {
                mBackState.call_state("", "3");
            }

            if (isJson){
                if (null != player && fromUser){
                    // After a seek, the section start time moves to the target in seconds, so the
                    // next record begins where playback resumes.
                    player.seekTo(position);
                    mCurrentPlaySection.setStartTime(position / 1000);
                }
            }else if (isAli){
                if (fromUser && aliyunVodPlayer != null) {
                    // The AliPlayer seek uses Inaccurate mode and then calls start, so playback
                    // resumes after the seek even if the player was paused.
                    aliyunVodPlayer.seekTo(position, IPlayer.SeekMode.Inaccurate);
                    mCurrentPlaySection.setStartTime(position / 1000);
                    aliyunVodPlayer.start();
                }
            }else {
                if (null != mediaPlayer && fromUser){
                    mediaPlayer.seekTo((int) position);
                    //设置当前时间
                    mCurrentPlaySection.setStartTime(position / 1000);
                }

            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates both timers if absent and registers the dispatcher that turns OnMusicListener states
     * into the methods of this service.
     */
    public void setService() {
        if (null == timer) {
            timer = new Timer();
        }
        if (null == timerRecord) {
            timerRecord = new Timer();
        }

        Tools.getInstance().setOnMusicListener(new OnMusicListener() {
            @Override
            public void changedState(OnMusicListener.MusicPlayState state, Bundle bundle) {
                switch (state) {
                    case Preparing:
                        // Shows a toast when not on Wi-Fi, then prepares anyway.
                        if (!MCNetwork.isWifiContected(BaseConstants.mainActivity)) {
                            VideoToastUtils.getInstance().showBottomToast(BaseConstants.mainActivity, "正在使用流量播放音频");
                        }
                        preparePlay(bundle);
                        break;
                    case Playing: //播放音乐的状态
                        // A Playing command is acted on only while Const.isForground is true;
                        // otherwise it is ignored.
                        if (Const.isForground) {
                            playMusic();
                        }
                        break;
                    case Paused: //暂停播放的状态
                        pauseMusic();
                        break;
                    case Stop: //停止播放的状态
                        stopMusic();
                        break;
                    case Next: //下一首播放的状态
                        nextPlay(bundle);
                        break;
                    case Previous:
                        previousPlay(bundle);
                        break;
                    case Rewind:
                        rewindMusic(bundle);
                        break;
                    case Forward:
                        forwardMusic(bundle);
                        break;
                    case Seekbar:
                        // The current segment is recorded with its end time before the seek moves
                        // the section start, so listening time before a jump is not lost.
                        addPreviousRecord();
                        seekBarListenerAciton(bundle);
                        break;
                    // A prepare error is handled like Stop: the engine stops and both timers are
                    // cancelled.
                    case PrepareError:
                        stopMusic();
                        break;
                    case Speed:
                        changeplayerSpeed(bundle);
                        break;
                    default:
                        break;

                }
            }
        });
    }

    /**
     * "speed" is parsed as a double for the segmented player and as a float for the others. A null
     * or non-numeric value throws out of this method. For MediaPlayer, the rate changes only on
     * API 23 and above.
     */
    private void changeplayerSpeed(Bundle bundle) {
        String speedStr = bundle.getString("speed");

        if (isJson) {
            if (null != player) {
                player.setPlayBackRate(Double.parseDouble(speedStr));
            }
        } else if (isAli) {
            if (null != aliyunVodPlayer) {
                aliyunVodPlayer.setSpeed(Float.parseFloat(speedStr));
            }
        } else {
            if (null != mediaPlayer && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (mediaPlayer.isPlaying()) {
                    // When playing, the new speed is applied while playback continues.
                    PlaybackParams params = mediaPlayer.getPlaybackParams();
                    params.setSpeed(Float.parseFloat(speedStr));
                    mediaPlayer.setPlaybackParams(params);
                } else {
                    // Setting playback params with a non-zero speed starts a stopped MediaPlayer,
                    // so pause is called afterwards to keep it paused.
                    PlaybackParams params = mediaPlayer.getPlaybackParams();
                    params.setSpeed(Float.parseFloat(speedStr));
                    mediaPlayer.setPlaybackParams(params);
                    mediaPlayer.pause();
                }

            }
        }
    }


    /**
     * 记录当前小节的学习信息
     */
    public void addPreviousRecord() {
        // The end time and total time are static values in seconds from the seekbar and prepare
        // callbacks. Sections with the fixed name in the literal below are not stored.
        if (mCurrentPlaySection != null) {
            mCurrentPlaySection.setEndTime(getPlayCurrentPostion());
            mCurrentPlaySection.setTotalTime(getPlayDuration());
            if (!mCurrentPlaySection.getName().equals("宣传视频")){
                LearnRecordManager.addLearnRecord(this,mCurrentPlaySection);
            }
        }
    }

    /**
     * 自学统计
     *
     * 记录并提交当前小节的学习信息
     */
    public void commitLearnRecords() {
       // Stores the current segment, uploads the stored records for the user and course, and then
       // moves the start time to the current position. Example: start 0 and a commit at 120 s
       // record 0 to 120, and the next segment starts at 120.
       addPreviousRecord();

        if (mCurrentPlaySection != null) {
            LearnRecordUtils.getInstance(this).commitLearnRecords(VideoConfig.loginId, mCurrentPlaySection.getCourseId());
            mCurrentPlaySection.setStartTime(getPlayCurrentPostion());
        }
    }

    /**
     * A new model is created on each call, even when info is null. With info, the id, course, name
     * and URL are copied and the start time is set to 0.
     */
    public void setCurrentPlayingSection(AudioPlayBean.DataBean info) {
        mCurrentPlaySection = new MCSectionModel();
        if (info != null) {
            mCurrentPlaySection.setId(info.getItemID());
            mCurrentPlaySection.setCourseId(info.getCourseID());
            mCurrentPlaySection.setName(info.getTitle());
            mCurrentPlaySection.setMediaUrl(info.getResourceURL());
            mCurrentPlaySection.setStartTime(0L);
        }
    }


    /**
     * 播放状态的监听
     */
    public interface CallBackState {
        /**
         * queueNumber is sent as an empty string by every call in this service. status carries the
         * code for the event that fired it.
         */
        void call_state(String queueNumber, String status);
    }

    /**
     * 返回当前播放的时间
     */
    public interface CallBackTime {
        /**
         * Receives the item id and the position in whole seconds as a string, once per seekbar
         * tick.
         */
        void call_Time(String queueNumber, String time);
    }

}

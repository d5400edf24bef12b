/*
 * Wraps one vertical-video item's player UI: a RelativeLayout that inflates the control layout and
 * drives the JSON player fragment found in the host activity, plus an AliPlayer field used for
 * m3u8 URLs. Callers construct the view, call initWithActivity to find the fragment, forward its
 * callbacks to the public listener fields and take its player, then call a setMediaUrl variant to
 * record currentUrl and, for JSON sources, stop, re-source and prepare the player. checkUrlType
 * classifies the current source, and the playback methods dispatch on that result. Two Timers run
 * on background threads: one polls the player every second for trial progress, end of play and the
 * ending notice; the other sends archive-retry events every three minutes while the file overlay
 * is shown. release cancels both timers and releases both players.
 */
package com.jalnorio.univideoplayerkit.mediaplayer.videovertical;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.aliyun.player.AliPlayer;
import com.jalnorio.mediaplayer.JalnorioMediaPlayer;
import com.jalnorio.mediaplayer.JalnorioSegDownloadTaskRunner;
import com.jalnorio.univideoplayerkit.R;
import com.jalnorio.univideoplayerkit.download.model.MCSectionModel;
import com.jalnorio.univideoplayerkit.learnrecord.model.QueryLearnRecordModel;
import com.jalnorio.univideoplayerkit.mediaplayer.AliFragment;
import com.jalnorio.univideoplayerkit.mediaplayer.AnnProgress;
import com.jalnorio.univideoplayerkit.mediaplayer.MCTimeInterface;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VerticalVideoItemModel;
import com.jalnorio.univideoplayerkit.quantity.VideoConfig;
import com.jalnorio.univideoplayerkit.service.SaveRecordInterface;
import com.jalnorio.univideoplayerkit.utils.ToastUtils;
import com.jalnorio.univideoplayerkit.widget.WaterMarkStrokeTextView;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.utils.DisplayUtils;
import com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Acts as the full-screen handler for the JSON, MP4 and Ali fragments, so rotation requests from
 * any of them come back through toggleFullScreen, isFullScreen and the related overrides below.
 */
public class JalnorioVideoViewVertical extends RelativeLayout implements JalnorioJsonPlayPlayerFragmentVertical.FullScreenHandler, JalnorioMediaPlayerMP4FragmentVertical.FullScreenHandler, AliFragment.FullScreenHandler {
    /**
     * Taken from json_fragment.getMediaPlayer() in initWithActivity, so it is null until that
     * call; the JSON_TYPE branches and the polling timer read it.
     */
    protected JalnorioMediaPlayer player = null;
    /**
     * Used by the ALI_TYPE branches of the playback methods; getTimeTotal falls back to
     * ali_durition when this player reports a duration of 0.
     */
    protected AliPlayer aliyunVodPlayer = null;
    /**
     * Looked up inside the fragment's own view; the setMediaUrl variants show or hide it together
     * with that view, so the two stay in step.
     */
    protected View surfaceView;
    protected View surfaceView_ali;
    /**
     * Back button. Its visibility depends on isHideBack and the current orientation, and the file
     * overlay forces it visible or hidden.
     */
    private ImageView fixed_back_to;
    public VerticalVideoItemModel verticalVideoItemModel;
    protected Context mContext;
    /**
     * Static, so it is shared by every instance: setFeedBack on any view replaces the handler that
     * all views' feedback clicks reach.
     */
    public static FeedBack feedBack;
    public JsonBackStateComplete json_complete;
    public buyStatus buyStatus;
    public LikeStatus like_status;
    public JsonPipClick aliPipClick;
    /**
     * Return values of checkUrlType; every playback method compares the current source against
     * these four codes.
     */
    protected static final int MP4_TYPE = 1;
    protected static final int JSON_TYPE = 2;
    protected static final int OTHER_TYPE = 3;
    protected static final int ALI_TYPE = 4;
    /**
     * Set by initWithActivity; toggleFullScreen and removeFragment use it without a null check, so
     * they need that call first.
     */
    protected Activity parentActivity;
    protected RelativeLayout mRootView;
    protected RelativeLayout mRlNotWifiStatu;
    protected TextView tv_wifi_set;
    public Mp4BackStateComplete mp4_complete;
    public AliBackStateComplete ali_complete;
    //调用全屏
    private FullScreenCallBack fullScreenCallBack;
    public Call_Position call_position;
    public Call_PositionRush call_positionRush;
    public CallBackTime callBackTime;
    public MCTimeInterface timeInterface;
    public CallBackState callBackState;
    public FixBtnCallBack fixBtnCallBack;
    public BigVideoPlayViewVertical bigVideoPlayView;
    public ScreenOrientation screenOrientation;
    protected String currentUrl;
    protected String courseName;
    /**
     * Fragment located by id in initWithActivity. Most public methods check it for null, but
     * setMediaUrl, setRecordListener(SaveRecordInterface), setMCTimeListener and
     * getRL_ToBuyVisibility dereference it directly.
     */
    protected JalnorioMediaPlayerJSONFragmentVertical json_fragment;
    private static final String TAG = "VideoPlayFragment";
    /**
     * When currentUrl is empty and this runner is set, checkUrlType reports JSON_TYPE, which is
     * how segment playback reaches the JSON player branches.
     */
    JalnorioSegDownloadTaskRunner jalnorioSegDownloadTaskRunner;
    /**
     * Start offset in seconds for the segment-runner source; in this class it is only ever
     * assigned "0", because setMediaUrlAndTime's time parameter shadows it.
     */
    private String time;
    private WaterMarkStrokeTextView json_watermark;
    /**
     * Fallback total length returned by getTimeTotal when the AliPlayer still reports 0.
     */
    public int ali_durition;
    public ObtainState obtainState;
    public RelativeLayout rl_skip;
    public TextView tv_skip;
    /**
     * Non-null while the one-second polling task is scheduled; setVideoTimer checks it so repeated
     * play events do not stack timers.
     */
    public Timer mVideoTitleTimer;
    public SaveRecordInterface recordInterface;
    public RecordCallBack recordCallBack;
    private List<QueryLearnRecordModel.DataBean> queryLearnRecord;
    /**
     * Section being played. The fragment's start-time callback calls setStartTime on it without a
     * null check, so setCurrentPlayingSection must run before playback begins.
     */
    public MCSectionModel mCurrentPlaySection;
    private List<Long> largestTime = new ArrayList<>();
    private RelativeLayout rl_ges;
    public RelativeLayout rl_file;
    private ImageView iv_file;
    public TextView tv_file1, tv_file2, tv_file3;

    /**
     * Receives the fragment's "go buy" click, relayed through initWithActivity.
     */
    public interface buyStatus {
        void buy();
    }

    /**
     * adjustVideoView gets true from the toggle methods and false after configuration changes;
     * ConfigurationChangedCallBack fires once when BaseConstants.isClickBackFullPlay is set.
     */
    public interface FullScreenCallBack {
        void adjustVideoView(boolean isFriendPlayer);

        void ConfigurationChangedCallBack();
    }

    /**
     * Called by the back button only while the device is in portrait.
     */
    public interface FixBtnCallBack {
        void clickBack();

    }

    /**
     * Receives isFullScreen() each time onConfigurationChanged runs.
     */
    public interface ScreenOrientation {
        void orientationChange(boolean orientationchange);
    }


    /**
     * Like the other constructors without a model, this one leaves verticalVideoItemModel null, so
     * initView skips the file-overlay check.
     */
    public JalnorioVideoViewVertical(Context context) {
        super(context);
        initView(context);
    }

    public JalnorioVideoViewVertical(Context context, AttributeSet attrs) {

        super(context, attrs);

        initView(context);
    }

    /**
     * When true, initView hides the back button whatever the orientation; setFileVideo resets it
     * to false.
     */
    boolean isHideBack;

    /**
     * Stores the model and the back-button flag before initView, because initView reads both to
     * choose the overlay and back-button visibility.
     */
    public JalnorioVideoViewVertical(Context context, boolean isHideBack, VerticalVideoItemModel verticalVideoItemModel) {
        super(context);
        this.verticalVideoItemModel = verticalVideoItemModel;
        this.isHideBack = isHideBack;
        initView(context);
    }

    public JalnorioVideoViewVertical(Context context, AttributeSet attrs,
                                  int defStyle) {

        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Passes the notice to the fragment; before initWithActivity it does nothing.
     */
    public void addNotice(String content, boolean status) {
        if (json_fragment != null) {
            json_fragment.addNotice(content, status);
        }
    }


    public void addPlayedHeadVideoNotice() {
        if (json_fragment != null) {
            json_fragment.addPlayedHeadVideoNotice();
        }
    }


    /**
     * Classification order matters: an empty URL means segment playback if a runner is set, and
     * otherwise OTHER; a non-empty URL is tested for a ".mp4" suffix, then a ".json" suffix, then
     * any "m3u8" substring. For example "a.json" gives JSON_TYPE, "x/index.m3u8?t=1" gives
     * ALI_TYPE, "clip.mp4" gives MP4_TYPE, and "" with a runner gives JSON_TYPE.
     */
    public int checkUrlType() {
        if (TextUtils.isEmpty(currentUrl)) {
            if (null != jalnorioSegDownloadTaskRunner) {
                return JSON_TYPE;
            } else {
                return OTHER_TYPE;
            }
        } else {
            if (currentUrl.endsWith(".mp4")) {
                return MP4_TYPE;
            } else if (currentUrl.endsWith(".json")) {
                return JSON_TYPE;
            } else if (currentUrl.contains("m3u8")) {
                return ALI_TYPE;
            } else {
                return OTHER_TYPE;
            }
        }
    }



    /**
     * Picks the player through getPlayer, so for MP4 or OTHER sources the result is 0. For Ali, a
     * reported duration of 0 is replaced by ali_durition; for example 0 with ali_durition 120000
     * returns 120000.
     */
    public int getTimeTotal() {
        if (null == getPlayer()) {
            return 0;
        }
        if (getPlayer().equals(player)) {
            return (int) player.getDuration();
        } else if (getPlayer().equals(aliyunVodPlayer)) {

            return (int) aliyunVodPlayer.getDuration() == 0 ? ali_durition : (int) aliyunVodPlayer.getDuration();
        } else {
            return 0;
        }
    }

    /**
     * JSON and Ali sources share the progress2 view, MP4 uses progress, and OTHER gets null, so
     * callers must handle a null result.
     */
    public AnnProgress getAnnProgressObject() {
        int type = checkUrlType();

        if (type == JalnorioVideoViewVertical.MP4_TYPE) {
            return findViewById(R.id.progress);
        } else if (type == JalnorioVideoViewVertical.JSON_TYPE) {
            return findViewById(R.id.progress2);
        } else if (type == JalnorioVideoViewVertical.ALI_TYPE) {
            return findViewById(R.id.progress2);
        } else {
            return null;
        }
    }

    /**
     * Reads only the JSON player; before initWithActivity assigns it, this returns 0.
     */
    public int getVideoWidth() {
        if (null != player) {
            return player.getVideoWidth();
        }
        return 0;
    }

    public int getVideoHeight() {
        if (null != player) {
            return player.getVideoHeight();
        }
        return 0;
    }

    /**
     * 阿里当前时间
     * json当前时间
     *
     * @return 当前时间
     */
    public int getCurrentPosition() {
        if (null == getPlayer()) {
            return 0;
        }
        if (getPlayer().equals(player)) {
            return (int) player.getCurrentPosition();
        } else if (getPlayer().equals(aliyunVodPlayer)) {


        }
        return 0;
    }


    /**
     * 阿里时长
     * json时长
     *
     * @return 时长
     */
    public int getDurition() {
        if (null == getPlayer()) {
            return 0;
        }
        if (getPlayer().equals(player)) {
            return (int) player.getDuration();
        } else if (getPlayer().equals(aliyunVodPlayer)) {
            return (int) aliyunVodPlayer.getDuration();
        } else {
            return 0;
        }
    }

    /**
     * Returns the engine that matches the current source type: the JSON player for JSON_TYPE, the
     * AliPlayer for ALI_TYPE, and null for MP4 and OTHER, which makes the time getters return 0
     * for those.
     */
    public Object getPlayer() {
        int type = checkUrlType();
        if (type == JalnorioVideoViewVertical.MP4_TYPE) {
            return null;
        } else if (type == JalnorioVideoViewVertical.JSON_TYPE) {
            return player;
        } else if (type == JalnorioVideoViewVertical.ALI_TYPE) {
            return aliyunVodPlayer;

        }
        return null;
    }

    /**
     * Only a JSON source asks a player; every other type reports false.
     */
    public boolean isPlaying() {
        int type = checkUrlType();
        if (type == JalnorioVideoViewVertical.MP4_TYPE) {
            return false;
        } else if (type == JalnorioVideoViewVertical.JSON_TYPE) {
            return player.isPlaying();
        } else if (type == JalnorioVideoViewVertical.ALI_TYPE) {

        }
        return false;
    }

    /**
     * Passes the value to the matching engine unchanged; MP4 and OTHER sources do nothing.
     */
    public void seekTo(int sec) {
        int type = checkUrlType();
        if (type == JalnorioVideoViewVertical.MP4_TYPE) {
        } else if (type == JalnorioVideoViewVertical.JSON_TYPE) {
            player.seekTo(sec);
        } else if (type == JalnorioVideoViewVertical.ALI_TYPE) {
            aliyunVodPlayer.seekTo(sec);
        }
    }

    public void stop() {
        int type = checkUrlType();
        if (type == JalnorioVideoViewVertical.MP4_TYPE) {
        } else if (type == JalnorioVideoViewVertical.JSON_TYPE) {
            player.stop();
        } else if (type == JalnorioVideoViewVertical.ALI_TYPE) {
            aliyunVodPlayer.stop();
        }
    }

    /**
     * The JSON branch ignores sec and only resumes; the Ali branch starts and then seeks to sec.
     */
    public void start(int sec) {
        int type = checkUrlType();
        if (type == JalnorioVideoViewVertical.MP4_TYPE) {
        } else if (type == JalnorioVideoViewVertical.JSON_TYPE) {
            player.start();
        } else if (type == JalnorioVideoViewVertical.ALI_TYPE) {
            aliyunVodPlayer.start();
            aliyunVodPlayer.seekTo(sec);
        }
    }


    /**
     * Reads the fragment's buy-panel state; needs initWithActivity first, because json_fragment is
     * not checked here.
     */
    public boolean getRL_ToBuyVisibility() {
        return json_fragment.getRL_ToBuyVisibility();
    }

    /**
     * Overrides View.getRootView to return the inflated control layout instead of the topmost view
     * of the window, so callers of getRootView on this view get that layout.
     */
    @Override
    public View getRootView() {
        return mRootView;
    }

    /**
     * Posts adjustVideoView(false) to run 1000 ms later on the looper of the calling thread;
     * nothing happens if no FullScreenCallBack is set by then.
     */
    @Override
    public void configurationChangedFullScreen() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (fullScreenCallBack != null) {
                    fullScreenCallBack.adjustVideoView(false);
                }
            }
        }, 1000);


    }


    /**
     * Starts a task at once and every 1000 ms on the Timer's thread. Every UI change is posted
     * through BaseConstants.mainActivity.runOnUiThread, because views must not be touched from
     * that thread.
     */
    private void setVideoTimer() {
        if (mVideoTitleTimer == null) {
            mVideoTitleTimer = new Timer();
            mVideoTitleTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (player != null) {
                        if (null != json_fragment) {
                            // trialDuration is in seconds and the position in milliseconds, so the
                            // position is divided by 1000. With trialDuration 60, a position of
                            // 45000 gives 45, and the progress update is posted; past 61000 it
                            // stops.
                            if (BaseVerticalFragment.trialDuration != 0 && BaseVerticalFragment.trialDuration >= player.getCurrentPosition() / 1000) {
                                BaseConstants.mainActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        json_fragment.setProgress();
                                    }
                                });
                            }

                        }
                        // Milliseconds left. The end branch also needs a positive duration, so an
                        // unprepared player that reports 0 for both values does not count as
                        // finished.
                        final long timeOut = player.getDuration() - player.getCurrentPosition();
                        if (timeOut <= 0 && player.getDuration() > 0) {
                            BaseConstants.mainActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // On reaching the end it adds the record, rewinds to 0,
                                    // pauses, reports completion, then cancels this timer so the
                                    // end is handled only once; the fragment's play callback calls
                                    // setVideoTimer again to restart polling.
                                    if (timeOut <= 0) {
                                        addPreviousRecord();
                                        json_fragment.seekToAtEnd(0);
                                        json_fragment.pause();
                                        json_fragment.playComplete();
                                        if (mVideoTitleTimer != null) {
                                            mVideoTitleTimer.cancel();
                                            mVideoTitleTimer = null;
                                        }
                                    }
                                }
                            });

                        }
                        // The 9000–10000 ms window is checked on one-second ticks, so a normal
                        // pass hits it about once. For example, duration 60000 and position 50500
                        // give 9500, which shows the ending-skip message when
                        // BaseConstants.isSkippedFoot is set.
                        if (timeOut <= 10000 && timeOut > 9000) {
                            if (player.getDuration() > 0 && BaseConstants.isSkippedFoot) {
                                BaseConstants.mainActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A notice appears when the item's head-video status is
                                        // not "1"; otherwise, or when there is no model, a toast
                                        // appears only for videos of at least 12000 ms.
                                        if (verticalVideoItemModel != null && !verticalVideoItemModel.getHeadVideoStatus().equals("1")) {
                                            addNotice("即将为您跳过片尾, ", true);
                                        } else if (player.getDuration() >= 12000) {
                                            ToastUtils.showLong("片尾长时间未打开，已为您自动跳过。");
                                        }

                                    }
                                });
                            }
                        }
                    }
                }
            }, 0, 1000);


        }
    }

    /**
     * Runs only when the item's file status is "1": it starts the archive-retry timer, pauses
     * playback, shows the file overlay and back button, and picks an icon matching the theme
     * colour. In any other case it hides the overlay and the back button.
     */
    public void setFileVideo() {
        if (verticalVideoItemModel != null && verticalVideoItemModel.getFileVideoStatus().equals("1")) {

            // A deep file status of "1" switches the second overlay line to its alternate text.
            if (verticalVideoItemModel.getDeepFileVideoStatus().equals("1")) {
                tv_file2.setText("请一天后");
            }
            // First run after three minutes and then every three minutes on a background thread;
            // the null check keeps one timer per view until cancelTimerAndGoneFile or release
            // clears it.
            if (mFileTimer == null) {
                mFileTimer = new Timer();
                mFileTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Payload is {"id": getItemID()}, which is "" when no section is set. The
                        // object is built before put, so a failing put still sends a non-null
                        // object to the archive-retry listener.
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject();
                            jsonObject.put("id", getItemID());
                        } catch (Exception e) {

                        }
                        VideoConfig.sArchiveRetryEventListener.invoke(jsonObject);
                    }
                }, 3 * 60 * 1000, 3 * 60 * 1000);

            }

            if (json_fragment != null) {
                json_fragment.pause();
            }
            isHideBack = false;
            rl_file.setVisibility(VISIBLE);
            if (fixed_back_to != null) {
                fixed_back_to.setVisibility(VISIBLE);
            }
            // The theme string is used only in "#" plus six characters form; any other value falls
            // back to the fixed default.
            String themeColor;
            if (BaseConstants.THEMECOLOR_STRING.startsWith("#") && BaseConstants.THEMECOLOR_STRING.length() == 7) {
                themeColor = BaseConstants.THEMECOLOR_STRING;
            } else {
                themeColor = "#21c761";
            }
            // The first matching substring wins, and if none matches, iv_file keeps whatever image
            // it had. The fallback string contains "21c", so it selects file_green_orgin.
            if (themeColor.contains("0e9")) {
                iv_file.setImageResource(R.mipmap.file_blue_orgin);
            } else if (themeColor.contains("12a")) {
                iv_file.setImageResource(R.mipmap.file_green_china);
            } else if (themeColor.contains("21c")) {
                iv_file.setImageResource(R.mipmap.file_green_orgin);
            } else if (themeColor.contains("509")) {
                iv_file.setImageResource(R.mipmap.file_blue_china);
            } else if (themeColor.contains("bd1")) {
                iv_file.setImageResource(R.mipmap.file_red_orgin);
            } else if (themeColor.contains("f01")) {
                iv_file.setImageResource(R.mipmap.file_red_orgin);
            }

        } else {
            rl_file.setVisibility(GONE);
            if (fixed_back_to != null) {
                fixed_back_to.setVisibility(GONE);
            }
        }
    }

    /**
     * Non-null while archive-retry events are scheduled; cancelTimerAndGoneFile and release cancel
     * it and reset it to null so setFileVideo can schedule again.
     */
    public Timer mFileTimer;

    /**
     * Stops the archive-retry timer and hides the overlay and back button; each view is
     * null-checked, so this can run at any point.
     */
    public void cancelTimerAndGoneFile() {
        if (mFileTimer != null) {
            mFileTimer.cancel();
            mFileTimer = null;
        }
        if (rl_file != null) {
            rl_file.setVisibility(GONE);
        }
        if (fixed_back_to != null) {
            fixed_back_to.setVisibility(GONE);
        }
    }

    public void gone_fix_back_image() {
    }

    /**
     * The allow-learn panel is shown only for sequential learning with allowLearn "0", unless
     * rushLevel is on and the item is prohibited. Both timers are cancelled before the players are
     * released, so no later tick polls a released player.
     */
    public void release(VerticalVideoItemModel courseItemModel) {
        if (null != json_fragment && null != courseItemModel && BaseConstants.sequentialLearn && BaseConstants.allowLearn.equals("0") && !(BaseConstants.rushLevel && courseItemModel.isProhibitLearn())) {
            json_fragment.showRlAllowLearn();
        }

        if (mVideoTitleTimer != null) {
            mVideoTitleTimer.cancel();
            mVideoTitleTimer = null;
        }
        if (mFileTimer != null) {
            mFileTimer.cancel();
            mFileTimer = null;
        }
        if (null != player) {

            player.release();
        }
        if (null != aliyunVodPlayer) {
            aliyunVodPlayer.release();
        }
    }

    public void addPreviousRecord() {

    }

    public void setCallBackTime(CallBackTime callBackTime) {
        this.callBackTime = callBackTime;
    }

    public void setCallBackState(CallBackState callBackState) {
        this.callBackState = callBackState;
    }

    /**
     * Receives position and duration as strings.
     */
    public interface CallBackTime {
        public void call_back_time(String position, String duration);
    }

    /**
     * The fragment's events arrive with an empty position and a state code in the second argument,
     * for example "5" on play, "6" on pause and "7" on completion, as the listeners in
     * initWithActivity pass them.
     */
    public interface CallBackState {
        public void call_back_state(String position, String duration);

        public void call_status_only(String position, String duration);
    }

    /**
     * Inflates the control layout only once, into this view, then looks up the children.
     * Constructors call it before initWithActivity, so json_fragment is still null at that point
     * and isFullScreen returns false.
     */
    public void initView(final Context context) {
        mContext = context;
        if (mRootView == null) {
            mRootView = (RelativeLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.verticalvideo_control_layout, this);
        }
        json_watermark = (WaterMarkStrokeTextView) mRootView.findViewById(R.id.json_watermark);
        rl_skip = (RelativeLayout) mRootView.findViewById(R.id.rl_skip);
        tv_skip = (TextView) mRootView.findViewById(R.id.tv_skip);
        rl_file = (RelativeLayout) mRootView.findViewById(R.id.rl_file);
        iv_file = (ImageView) mRootView.findViewById(R.id.iv_file);
        tv_file1 = (TextView) mRootView.findViewById(R.id.tv_file1);
        tv_file2 = (TextView) mRootView.findViewById(R.id.tv_file2);
        tv_file3 = (TextView) mRootView.findViewById(R.id.tv_file3);
        // Applies the theme colour only when the string has the "#" plus six characters form;
        // otherwise tv_file3 keeps the colour from the layout.
        if (BaseConstants.THEMECOLOR_STRING.startsWith("#") && BaseConstants.THEMECOLOR_STRING.length() == 7) {
            tv_file3.setTextColor(Color.parseColor(BaseConstants.THEMECOLOR_STRING));
        }
        // Tapping the overlay's action text sends the same {"id": ...} archive-retry event that
        // the three-minute timer sends.
        tv_file3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject();
                    jsonObject.put("id", getItemID());
                } catch (Exception e) {

                }
                VideoConfig.sArchiveRetryEventListener.invoke(jsonObject);
            }
        });
        // The overlay check also skips items that are prohibited while rushLevel is on; pausing
        // here does nothing when called from a constructor, because the fragment is not yet known.
        if (verticalVideoItemModel != null && verticalVideoItemModel.getFileVideoStatus().equals("1") && !(BaseConstants.rushLevel && verticalVideoItemModel.isProhibitLearn())) {
            setFileVideo();
            if (json_fragment != null) {
                json_fragment.pause();
            }
        }


        mRlNotWifiStatu = (RelativeLayout) mRootView.findViewById(R.id.rl_notWifiStatu);
        tv_wifi_set = (TextView) mRootView.findViewById(R.id.tv_wifi_set1);
        rl_ges = mRootView.findViewById(R.id.rl_ges);
        // The gesture guide can be dismissed by tapping it, as well as by the 5000 ms delay in
        // onConfigurationChanged.
        rl_ges.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_ges.setVisibility(GONE);
            }
        });
        fixed_back_to = mRootView.findViewById(R.id.fixed_back_to);
        // Before initWithActivity, isFullScreen is false, so a constructed view shows the back
        // button unless isHideBack is set.
        if (isHideBack) {
            fixed_back_to.setVisibility(GONE);
        } else {
            if (isFullScreen()) {
                fixed_back_to.setVisibility(GONE);
            } else {
                fixed_back_to.setVisibility(VISIBLE);
            }
        }

        // Nothing happens without a FixBtnCallBack. In landscape the click sets the fullscreen
        // window flag and requests portrait, instead of calling clickBack.
        fixed_back_to.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != fixBtnCallBack) {
                    if (isFullScreen()) {
                        BaseConstants.mainActivity.getWindow().setFlags(
                                WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); //取消状态栏
                        BaseConstants.mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    } else {
                        fixBtnCallBack.clickBack();
                    }

                }
            }
        });
    }

    private void setRecordListener() {

    }

    /**
     * Runs after rotation, and also when the fragment reports an orientation change. The fixed
     * right margins set below replace the rightMargin computed by initSmWaterLayout, while its
     * topMargin is kept.
     */
    public void onConfigurationChanged() {//切换横竖屏
        initSmWaterLayout();

        if (screenOrientation != null) {//切换屏幕的回调
            screenOrientation.orientationChange(isFullScreen());
        }

        if (isFullScreen()) {
            if (json_watermark != null) {
                LayoutParams layoutParams = (LayoutParams) json_watermark.getLayoutParams();
                layoutParams.rightMargin = 220;
                json_watermark.setLayoutParams(layoutParams);
            }
        } else {
            if (json_watermark != null) {
                LayoutParams layoutParams = (LayoutParams) json_watermark.getLayoutParams();
                layoutParams.rightMargin = 40;
                json_watermark.setLayoutParams(layoutParams);
            }
        }

        // The player layout is adjusted only while the JSON fragment's view is visible;
        // isClickBackFullPlay is a one-shot flag that is cleared before
        // ConfigurationChangedCallBack fires.
        if ((null != json_fragment) && (null != json_fragment.getView()) && (json_fragment.getView().getVisibility() == VISIBLE)) {
            if (fullScreenCallBack != null) {
                fullScreenCallBack.adjustVideoView(false);
                if (BaseConstants.isClickBackFullPlay) {//是否全屏播放
                    BaseConstants.isClickBackFullPlay = false;
                    fullScreenCallBack.ConfigurationChangedCallBack();
                }

            }
            json_fragment.updateFullScreen();
        }
        // The gesture guide appears only on the first landscape entry stored in preferences:
        // "firstOpenPlayer" defaults to true and is saved as false at once. The guide is then
        // hidden after 5000 ms or on tap.
        if (isFullScreen()) {
            boolean firstOpenPlayer = SharedPreferencesUtil.getBooleanData(BaseConstants.mainActivity, "firstOpenPlayer", true);
            if (firstOpenPlayer) {
                SharedPreferencesUtil.saveBooleanData(BaseConstants.mainActivity, "firstOpenPlayer", false);
                rl_ges.bringToFront();
                rl_ges.setVisibility(VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rl_ges.setVisibility(GONE);
                    }
                }, 5000);

            } else {
                rl_ges.setVisibility(GONE);
            }

        } else {
            rl_ges.setVisibility(GONE);
        }

    }

    /**
     * The system callback delegates to the no-argument version, so both rotation paths run the
     * same layout updates.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        onConfigurationChanged();
    }


    /**
     * Landscape of the fragment's activity counts as full screen; without a fragment or attached
     * activity the result is false.
     */
    @Override
    public boolean isFullScreen() {

        if (json_fragment != null && json_fragment.getActivity() != null && json_fragment.getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same test as isFullScreen, exposed under the handler interface's second method name.
     */
    @Override
    public boolean isFullScreen_() {
        if (json_fragment != null && json_fragment.getActivity() != null && json_fragment.getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Requests the opposite sensor orientation, which allows either landscape or either portrait
     * direction. adjustVideoView(true) runs right away, before the resulting configuration change
     * arrives.
     */
    @Override
    public void toggleFullScreen() {
        if (isFullScreen_()) {
            parentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            parentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        if (null != fullScreenCallBack) {
            fullScreenCallBack.adjustVideoView(true);
        }
    }

    /**
     * Rotates only when BaseConstants.isFullScreen allows it, but always calls
     * adjustVideoView(true).
     */
    @Override
    public void toggleFullScreen_() {
        if (BaseConstants.isFullScreen) {
            if (isFullScreen_()) {
                parentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            } else {
                parentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        }
        if (null != fullScreenCallBack) {
            fullScreenCallBack.adjustVideoView(true);
        }
    }

    @Override
    public void afterToggleFullScreen(JalnorioMediaPlayerMP4FragmentVertical basePlayerFragment) {
    }

    /**
     * Needs API 19; it is a no-op before initWithActivity.
     */
    @RequiresApi(api = 19)
    public void screenShot() {
        if (json_fragment != null) {
            json_fragment.screenShot();
        }
    }

    public void setJsonLisener(JsonBackStateComplete json_complete) {
        this.json_complete = json_complete;
    }

    public void setLikeStatus(LikeStatus like_status) {
        this.like_status = like_status;
    }

    /**
     * Counts and like state go to the fragment's UI; there is no effect without a fragment.
     */
    public void setLikeAndDiscuss(String likeNumber, String discussNumber, String likeStatus) {
        if (null != json_fragment) {
            json_fragment.setLikeAndDiscussNumber(likeNumber, discussNumber, likeStatus);
        }
    }

    public interface LikeStatus {
        void closeComment();

        void like_status(String flag);

        void openComment();

        void sendBarrage(String data, int videoTime);
    }

    public void setBuyStatus(buyStatus buyStatus) {
        this.buyStatus = buyStatus;
    }

    public interface ObtainState {
        public void obtainState(int statusObject, boolean isOpenHeadVideo);
    }

    public void setObtainState(ObtainState obtainState) {
        this.obtainState = obtainState;
    }

    public void setOrientation(ScreenOrientation screenOrientation) {
        this.screenOrientation = screenOrientation;
    }

    public void setMp4Lisener(Mp4BackStateComplete mp4_complete) {
        this.mp4_complete = mp4_complete;
    }

    public void setAliLisener(AliBackStateComplete ali_complete) {
        this.ali_complete = ali_complete;
    }

    public void setCall_position(Call_Position call_position) {
        this.call_position = call_position;
    }

    public interface FeedBack {
        public void feed();
    }

    /**
     * Writes the static field, so the handler applies to every instance.
     */
    public void setFeedBack(FeedBack feedBack) {
        JalnorioVideoViewVertical.feedBack = feedBack;
    }

    /**
     * Overload of setCall_position with a Call_PositionRush argument; Java chooses between the two
     * by the argument's type.
     */
    public void setCall_position(Call_PositionRush call_positionRush) {
        this.call_positionRush = call_positionRush;
    }

    public interface Call_Position {
        public void call_position(int position);
    }

    public interface Call_PositionRush {
        public void call_position(int position);
    }

    public interface RecordCallBack {
        void getRecord(List<QueryLearnRecordModel.DataBean> records);
    }

    public void setQueryLearnRecord(RecordCallBack recordCallBack) {
        this.recordCallBack = recordCallBack;
    }

    public interface Mp4BackStateComplete {
        //播放完成
        void mp4_backStateComplete(long position, long durition);

        //播放暂停
        void mp4_backStatePause();

        //播放开始
        void mp4_backStatePlay();

        //准备播放
        void mp4_backStatePrepare();

    }


    public interface AliBackStateComplete {
        //播放完成
        void ali_backStateComplete(long position, long durition);

        //播放暂停
        void ali_backStatePause();

        //播放开始
        void ali_backStatePlay();

        //准备播放
        void ali_backStatePrepare();

    }

    public interface JsonBackStateComplete {
        //播放完成
        void json_backStateComplete(long position, long durition);

        //播放暂停
        void json_backStatePause();

        //播放开始
        void json_backStatePlay();

        //准备播放
        void json_backStatePrepare();

    }

    public interface JsonPipClick {
        void json_click();
    }

    public void setJSonPipClick(JsonPipClick aliPipClick) {
        this.aliPipClick = aliPipClick;
    }


    /**
     * Needs the activity layout to contain R.id._json_fragment_vertical as this fragment type:
     * findFragmentById gives null otherwise, and the calls below would throw. Each fragment
     * callback is bridged to a listener field, so listeners can be set before or after this call.
     */
    public void initWithActivity(Activity activity) {
        this.parentActivity = activity;


        json_fragment = (JalnorioMediaPlayerJSONFragmentVertical) parentActivity.getFragmentManager().findFragmentById(R.id._json_fragment_vertical);
        // The fragment receives the overlay and back-button views so it can toggle them itself.
        if (null != rl_file) {
            json_fragment.setRlFileView(rl_file);
        }
        if (null != fixed_back_to) {
            json_fragment.setFileBackView(fixed_back_to);
        }
        json_fragment.setGoneWaterMark(new JalnorioJsonPlayPlayerFragmentVertical.GoneWaterMark() {
            @Override
            public void goneWater(boolean isGone) {
                if (json_watermark != null) {
                    if (isGone) {
                        json_watermark.setVisibility(GONE);
                    } else {
                        json_watermark.setVisibility(VISIBLE);
                    }
                }
            }
        });

        json_fragment.setBuy_status(new JalnorioJsonPlayPlayerFragmentVertical.buyStatus() {
            @Override
            public void buy() {//点击去购买
                if (null != buyStatus) {
                    buyStatus.buy();
                }
            }
        });


        json_fragment.setClickPip(new JalnorioJsonPlayPlayerFragmentVertical.ClickPip() {
            @Override
            public void clickPip() {
                if (null != aliPipClick) {
                    aliPipClick.json_click();
                }
            }
        });

        json_fragment.setLikeStatus(new BaseVerticalFragment.LikeStatus() {
            @Override
            public void like(String flag) {//点赞
                if (null != like_status) {
                    like_status.like_status(flag);
                }
            }

            @Override
            public void openComment() {//显示评论
                if (null != like_status) {
                    like_status.openComment();
                }

            }

            @Override
            public void closeComment() {//隐藏评论
                if (null != like_status) {
                    like_status.closeComment();
                }
            }

            @Override
            public void sendBarrage(String data, int videoTime) {//发送弹幕
                if (null != like_status) {
                    like_status.sendBarrage(data, videoTime);
                }
            }
        });
        // The two setCallPosition calls are overloads that register separate listener types,
        // normal and rush.
        json_fragment.setCallPosition(new JalnorioJsonPlayPlayerFragmentVertical.CallPosition() {
            @Override
            public void call_position(int position) {
                if (null != call_position) {
                    call_position.call_position(position);
                }
            }
        });
        json_fragment.setCallPosition(new JalnorioJsonPlayPlayerFragmentVertical.CallPositionRush() {
            @Override
            public void call_positionRush(int position) {
                if (null != call_positionRush) {
                    call_positionRush.call_position(position);
                }
            }
        });
        //反馈
        json_fragment.setLin_feedback(new BaseVerticalFragment.FeedBackCallBack() {
            @Override
            public void feedback() {
                if (null != feedBack) {
                    feedBack.feed();
                }
            }
        });


        // bigVideoPlayView may still be null here; setBigVideoView forwards a later value to the
        // fragment again.
        json_fragment.setVideoPlayerView(JalnorioVideoViewVertical.this.bigVideoPlayView, BaseConstants.isVerticalFull);
        json_fragment.setChangeOri(new JalnorioJsonPlayPlayerFragmentVertical.ChangeOri() {
            @Override
            public void changeOri() {
                JalnorioVideoViewVertical.this.onConfigurationChanged();

            }
        });

        json_fragment.setCompleteListener(new JalnorioJsonPlayPlayerFragmentVertical.JsonPlayComplete() {
            @Override
            public void complete(long position, long durition, boolean isLooping) {
                // Completion reports "7", and a looping video also gets the status-only "7".
                if (null != callBackState) {
                    callBackState.call_back_state("", "7");
                    if (isLooping) {
                        callBackState.call_status_only("", "7");
                    }

                }
                // Seeking to the end, pausing and adding the record happen only when a JSON
                // completion listener is set; the duration is cast to int milliseconds for
                // seekToAtEnd.
                if (null != json_complete)

                {
                    json_complete.json_backStateComplete(position, durition);

                    json_fragment.seekToAtEnd((int) durition);
                    json_fragment.pause();
                    addPreviousRecord();
                }

            }

            @Override
            public void allComplete(long position, long durition) {
                if (null != callBackState) {
                    callBackState.call_back_state("", "9");
                }
            }

            @Override
            public void completeStatusOnly() {
                if (null != callBackState) {
                    callBackState.call_status_only("", "9");
                }
            }

            // Type 1 means the opening part and type 2 the ending part; each skip flag is cleared
            // on first use, so the notice and obtainState(1, isHead) fire once until the flag is
            // set again.
            @Override
            public void skip(int headOrFootOverType, int videoTimeLocation) {
                if (headOrFootOverType == 1 && BaseConstants.isSkippedHead) {
                    BaseConstants.isSkippedHead = false;
                    addNotice("片头开启成功", false);
                    if (obtainState != null) {
                        obtainState.obtainState(1, true);
                    }
                } else if (headOrFootOverType == 2 && BaseConstants.isSkippedFoot) {
                    BaseConstants.isSkippedFoot = false;
                    addNotice("片尾开启成功", false);
                    if (obtainState != null) {
                        obtainState.obtainState(1, false);
                    }
                }
            }

            @Override
            public void pause() {

                if (null != callBackState) {
                    callBackState.call_back_state("", "6");
                }
                if (null != json_complete) {
                    json_complete.json_backStatePause();
                }
            }

            // The watermark is repositioned 1000 ms after play starts; setVideoTimer restarts
            // polling if the end-of-video branch had cancelled it.
            @Override
            public void play() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initSmWaterLayout();
                    }
                }, 1000);
                setVideoTimer();
                if (null != callBackState) {
                    callBackState.call_back_state("", "5");
                }
                if (null != json_complete) {
                    json_complete.json_backStatePlay();
                }
            }

            // The file-overlay check is repeated on every prepare, so an archived item pauses
            // again after reloading. The prepare callback is skipped when the play-next panel is
            // shown, and the section's total time is taken from getTimeTotal.
            @Override
            public void prepared(boolean showRlPlayNext) {
                if (null != verticalVideoItemModel && verticalVideoItemModel.getFileVideoStatus().equals("1") && !(BaseConstants.rushLevel && verticalVideoItemModel.isProhibitLearn())) {
                    setFileVideo();
                }
                if (null != callBackState) {
                    callBackState.call_back_state("", "3");

                }


                if (null != json_complete)

                {
                    if (!showRlPlayNext) {
                        json_complete.json_backStatePrepare();
                    }
                    if (mCurrentPlaySection != null) {
                        mCurrentPlaySection.setTotalTime(getTimeTotal());
                        new RecordCallBack() {
                            @Override
                            public void getRecord(List<QueryLearnRecordModel.DataBean> records) {
                            }
                        };
                    }
                }


            }
        });

        // Learning time and records are not committed while in picture-in-picture
        // (BaseConstants.isInPip).
        json_fragment.setVideoRecordListener(new JalnorioJsonPlayPlayerFragmentVertical.JalnorioVideoRecordListener() {
            @Override
            public void saveRecord() {
                if (!BaseConstants.isInPip) {
                    commitLearnTimeNew();
                    commitLearnRecords();
                }
            }
        });

        // The timer's first tick runs at once on its own thread, before player is assigned below;
        // the tick checks player for null.
        setVideoTimer();


        player = json_fragment.getMediaPlayer();
        surfaceView = json_fragment.getView().findViewById(R.id.surfaceView);

        json_fragment.setFullScreenHandler(this);
        // An empty start time becomes 0; Integer.parseInt throws on values such as "12.5", so the
        // fragment must send whole seconds.
        json_fragment.setSetStartTimeListener(new JalnorioJsonPlayPlayerFragmentVertical.SetStartTime() {
            @Override
            public void setStartTime(String startTime) {
                if (TextUtils.isEmpty(startTime)) {
                    startTime = "0";
                }
                mCurrentPlaySection.setStartTime(Integer.parseInt(startTime));
            }
        });

    }

    public void commitLearnRecords() {

    }

    //提交学习时长
    public void commitLearnTimeNew() {//

    }

    public void cancleWhenNoWifi() {
    }

    /**
     * Passes the item id along with the title to the fragment.
     */
    public void setCourseName(String courseName, String itemId) {
        if (null != json_fragment) {
            json_fragment.setTitle(courseName, itemId);
        }
    }

    public void playerSubject(boolean status) {
        if (json_fragment != null)
            json_fragment.playSubject(status);
    }

    /**
     * Only records the URL and hides the JSON fragment view and surface; it does not load the
     * player. It needs initWithActivity, because json_fragment and surfaceView are used unchecked.
     */
    public void setMediaUrl(String url) {
        if (null == time) {
            time = "0";
        }

        this.currentUrl = url;
        json_fragment.getView().setVisibility(GONE);
        surfaceView.setVisibility(GONE);

        setRecordListener();
    }

    public void hideMediaControl() {
        if (null != json_fragment) {
            json_fragment.hideMediaController();
        }
    }


    public void showMediaControl() {
        if (null != json_fragment) {
            json_fragment.showMediaController();
        }
    }

    public void showMediaControl_inOffLine() {
        if (null != json_fragment) {
            json_fragment.showMediaController();
        }
    }

    public boolean MediaControlisShow() {
        return false;
    }

    /**
     * MP4 does nothing and ALI starts the AliPlayer; all other types, OTHER included, start the
     * JSON player and reset the fragment UI: normal layout, big play button and play-next panels
     * hidden, and the ellipse animation for "audio" items.
     */
    public void startPlay() {
        int type = checkUrlType();
        if (type == JalnorioVideoViewVertical.MP4_TYPE) {
        } else if (type == JalnorioVideoViewVertical.ALI_TYPE) {
            aliyunVodPlayer.start();
        } else {
            if (null != player) {
                player.start();
            }
            if (null != json_fragment) {
                json_fragment.changeLayout(false);
                if (json_fragment.ibBigplay != null)
                    json_fragment.ibBigplay.setVisibility(GONE);
                if (json_fragment.flPlayNext != null && json_fragment.flPlayNext.getVisibility() == VISIBLE) {
                    json_fragment.flPlayNext.setVisibility(GONE);
                }
                if (json_fragment.rlPlayNext != null && json_fragment.rlPlayNext.getVisibility() == VISIBLE) {
                    json_fragment.rlPlayNext.setVisibility(GONE);
                }
                if (json_fragment.getType().equals("audio")) {
                    json_fragment.ivAudioEllipse.playAnimation();
                }
            }

        }
    }
    /**
     * In landscape a vertical video's watermark is centred on its right edge: screen width 2340
     * and video width 1080 give rightMargin (2340−1080)/2+10 = 640. A portrait vertical-full
     * layout with screen height 2340 and video height 1000 gives topMargin 670−150 = 520. In
     * landscape isFullScreen already ensures json_fragment is non-null.
     */
    public void initSmWaterLayout() {
        //根据横竖屏和视频方向调整水印位置
        if (isFullScreen()) {
            if (json_watermark != null) {
                if (json_fragment.isVerticalVideo()) {//竖版
                    LayoutParams layoutParams = (LayoutParams) json_watermark.getLayoutParams();
                    layoutParams.rightMargin = (DisplayUtils.getDpiW(BaseConstants.mainActivity) - json_fragment.getVideoWidth()) / 2 + 10;
                    layoutParams.topMargin = 40;
                    json_watermark.setLayoutParams(layoutParams);
                } else {//横版
                    LayoutParams layoutParams = (LayoutParams) json_watermark.getLayoutParams();
                    layoutParams.rightMargin = 220;
                    layoutParams.topMargin = 40;
                    json_watermark.setLayoutParams(layoutParams);
                }
            }
        } else {
            if (json_watermark != null) {
                if (BaseConstants.isVerticalFull) {

                    LayoutParams layoutParams = (LayoutParams) json_watermark.getLayoutParams();
                    layoutParams.rightMargin = 40;
                    layoutParams.topMargin = (DisplayUtils.getDpiH(BaseConstants.mainActivity) - json_fragment.getVideoHeight()) / 2 - 150;
                    json_watermark.setLayoutParams(layoutParams);
                } else {

                    LayoutParams layoutParams = (LayoutParams) json_watermark.getLayoutParams();
                    layoutParams.rightMargin = 40;
                    layoutParams.topMargin = 30;
                    json_watermark.setLayoutParams(layoutParams);
                }
            }
        }
    }


    /**
     * A JSON source is paused both in the fragment, for its UI, and in the player.
     */
    public void pause() {
        int type = checkUrlType();

        if (type == JalnorioVideoViewVertical.MP4_TYPE) {

        } else if (type == JalnorioVideoViewVertical.JSON_TYPE) {

            if (json_fragment != null) {
                json_fragment.pause();
            }

            player.pause();

        } else if (type == JalnorioVideoViewVertical.ALI_TYPE) {
            aliyunVodPlayer.pause();

        }
    }

    /**
     * The label concatenates the double, so 1.5 gives "1.5X" and 2 gives "2.0X".
     */
    public void setPlayBackRate(double speed) {
        if (json_fragment != null) {
            json_fragment.setPlayBackRate(speed, speed + "X");
        }
    }

    public void setRL_ToBuyVisiable() {
        if (json_fragment != null)
            json_fragment.setRl_tobuyVisable();
    }

    public void resume() {
        int type = checkUrlType();
        if (type == JalnorioVideoViewVertical.MP4_TYPE) {
        } else if (type == JalnorioVideoViewVertical.JSON_TYPE) {
        } else if (type == JalnorioVideoViewVertical.ALI_TYPE) {
        }
    }


    public void setPageScrollAlpha() {
        if (null != json_fragment) {
            json_fragment.setPageScrollAlpha();
        }
    }

    public void setOriginalAlpha() {
        if (null != json_fragment) {
            json_fragment.setOriginalAlpha();
        }
    }

    public void gone_pipLayout() {
        if (null != json_fragment) {
            json_fragment.gone_pip();
        }
    }

    /**
     * Public overload, unrelated to the private no-argument setRecordListener; it needs
     * json_fragment to be set.
     */
    public void setRecordListener(SaveRecordInterface recordInterface) {
        this.recordInterface = recordInterface;
        json_fragment.setSaveRecordInterface(recordInterface);
    }

    /**
     * Returns "" when no section is set or its id is empty; archive-retry payloads carry this
     * value.
     */
    public String getItemID() {
        if (mCurrentPlaySection != null) {
            if (!TextUtils.isEmpty(mCurrentPlaySection.getId())) {
                return mCurrentPlaySection.getId();
            }
        }
        return "";
    }

    public void setFullScreenCallBack(FullScreenCallBack fullScreenCallBack) {
        this.fullScreenCallBack = fullScreenCallBack;
    }

    public void setFixBtnCallBack(FixBtnCallBack fixBtnCallBack) {
        this.fixBtnCallBack = fixBtnCallBack;
    }

    /**
     * Clears currentUrl so checkUrlType reports JSON_TYPE through the runner. The order stop,
     * setDataSource, prepareAsync, seek matters for reuse of the player. Because the time field is
     * only "0", the seek goes to 0.
     */
    public void setMediaUrl(JalnorioSegDownloadTaskRunner jalnorioSegDownloadTaskRunner) {
        if (null == time) {
            time = "0";
        }

        json_fragment.setSeekTime("0");

        this.jalnorioSegDownloadTaskRunner = jalnorioSegDownloadTaskRunner;
        this.currentUrl = null;

        json_fragment.getView().setVisibility(VISIBLE);
        surfaceView.setVisibility(VISIBLE);
        if (null != player) {
            this.player.stop();
            player.setDataSource(jalnorioSegDownloadTaskRunner);
            this.player.prepareAsync();
            json_fragment.seekTo(Integer.parseInt(time) * 1000);
        }

        setRecordListener();
    }


    /**
     * An empty URL returns without changing any state. A fractional time is cut at the dot:
     * "125.8" becomes 125, which is stored as the section's start time and sought as 125000 ms.
     * Empty time seeks to 0 without touching the section.
     */
    public void setMediaUrlAndTime(String url, String time) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (TextUtils.isEmpty(time)) {
            time = "0";
        } else {
            if (time.contains(".")) {
                time = time.substring(0, time.indexOf("."));
            }
            if (null != mCurrentPlaySection) {
                mCurrentPlaySection.setStartTime(Integer.parseInt(time));
            }
        }
        this.currentUrl = url;
        int type = checkUrlType();
        // An MP4 URL stops the JSON player and hides its view. Ali hides the view the same way and
        // leaves the AliPlayer untouched. An unrecognised URL is only logged, though currentUrl
        // has already changed.
        if (type == JalnorioVideoViewVertical.MP4_TYPE) {
            //隐藏播放view
            if (null != player) {
                player.stop();
            }
            if (null != json_fragment.getView()) {
                json_fragment.getView().setVisibility(GONE);
                surfaceView.setVisibility(GONE);
            }


        } else if (type == JalnorioVideoViewVertical.JSON_TYPE) {

            // The seek time is handed to the fragment before preparing, and the player then seeks
            // in milliseconds.
            json_fragment.setSeekTime(time);


            if (null != json_fragment.getView()) {
                json_fragment.getView().setVisibility(VISIBLE);
                surfaceView.setVisibility(VISIBLE);
            }
            if (null != player) {
                this.player.stop();
                player.setDataSource(url);
                player.setSubtitle("");
                this.player.prepareAsync();
                json_fragment.seekTo(Integer.parseInt(time) * 1000);

            }
        } else if (type == JalnorioVideoViewVertical.ALI_TYPE) {//阿里视频播放
            if (null != json_fragment.getView()) {
                json_fragment.getView().setVisibility(GONE);
                surfaceView.setVisibility(GONE);
            }
            if (null != player) {
                this.player.stop();
            }
        } else {
            Log.e(TAG, "播放路径不符合条件：" + url);
        }

        setRecordListener();
    }

    /**
     * Only JSON sources can carry a subtitle; any other type is logged after currentUrl has
     * already been replaced.
     */
    public void setMediaUrlAndTimeAndSubtitle(String url, String time, String subtitle_path) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (TextUtils.isEmpty(time)) {
            time = "0";
        } else {
            if (time.contains(".")) {
                time = time.substring(0, time.indexOf("."));
            }
            if (null != mCurrentPlaySection) {
                mCurrentPlaySection.setStartTime(Integer.parseInt(time));
            }

        }
        this.currentUrl = url;


        int type = checkUrlType();
        if (type == JalnorioVideoViewVertical.JSON_TYPE) {

            json_fragment.setSeekTime(time);


            if (null != json_fragment.getView()) {
                json_fragment.getView().setVisibility(VISIBLE);
                surfaceView.setVisibility(VISIBLE);
            }
            if (null != player) {
                this.player.stop();
                player.setDataSource(url);
                player.setSubtitle(subtitle_path);
                this.player.prepareAsync();
                json_fragment.seekTo(Integer.parseInt(time) * 1000);

            }
        } else {
            Log.e(TAG, "播放路径不符合条件：" + url);
        }

        setRecordListener();
    }

    public void showCompleteProgressUI() {
        if (null != json_fragment) {
            json_fragment.showCompleteProgressUI();
        }
    }

    /**
     * Showing waits 3000 ms and happens only if the item exists and is not archived (file status
     * not "1"), so with no model the watermark stays hidden; hiding takes effect at once.
     */
    public void setVisableWaterMarkText(boolean isVisible, final String content) {
        if (isVisible) {
            if (json_watermark != null) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (verticalVideoItemModel != null && !verticalVideoItemModel.getFileVideoStatus().equals("1")) {
                            json_watermark.setVisibility(VISIBLE);
                            json_watermark.setText(content);
                        }
                    }
                }, 3000);
            }
        } else {
            if (json_watermark != null) {
                json_watermark.setVisibility(GONE);
            }
        }
    }


    public void setDanmuAndSpeedAndDefitionGone() {
        if (null != json_fragment) {
            json_fragment.setDanmuAndSpeedAndDefitionGone();
        }
    }

    /**
     * Needs json_fragment, since the listener is forwarded without a null check.
     */
    public void setMCTimeListener(MCTimeInterface interface1) {
        this.timeInterface = interface1;
        json_fragment.setTimeInterface(interface1);

    }

    public void setCurrentPlayingSection(MCSectionModel model) {
        this.mCurrentPlaySection = model;
    }

    public void setDanMuHasList() {
        if (null != json_fragment) {
            json_fragment.setDanMuHasList();
        }
    }

    /**
     * Writes the global BaseConstants.isVerticalFull, which initSmWaterLayout and initWithActivity
     * read, so it affects every instance.
     */
    public void setBigVideoView(BigVideoPlayViewVertical bigVideoPlayView, boolean isVerticalFull) {
        this.bigVideoPlayView = bigVideoPlayView;
        BaseConstants.isVerticalFull = isVerticalFull;
        if (json_fragment != null) {
            json_fragment.setVideoPlayerView(bigVideoPlayView, isVerticalFull);
        }

    }

    public VerticalVideoItemModel getVerticalVideoItemModel() {
        return verticalVideoItemModel;
    }

    /**
     * The isDestroyed check needs API 17; executePendingTransactions applies the removal
     * synchronously instead of waiting for the next frame.
     */
    public void removeFragment() {
        if (json_fragment != null) {
            FragmentManager fragmentManager = parentActivity.getFragmentManager();
            if ((Build.VERSION.SDK_INT >= 17) && (fragmentManager != null) && !fragmentManager.isDestroyed()) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                if (transaction != null) {
                    transaction.remove(json_fragment).commit();
                    fragmentManager.executePendingTransactions();
                }
            }
        }
    }

    /**
     * Passes the danmaku display settings to the fragment; without one it does nothing.
     */
    public void setDanmuDisplay(boolean isShow, String showOverState, String showModel) {
        if (null != json_fragment) {
            json_fragment.setDanmuDisplay(isShow, showOverState, showModel);
        }
    }
}

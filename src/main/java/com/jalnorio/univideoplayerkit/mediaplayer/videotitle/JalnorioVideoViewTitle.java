/*
 * Hosts two player fragments taken from the parent activity and sends every playback call to one
 * of them or to an AliPlayer reference. One fragment plays .mp4 URLs; the other plays .json or
 * segmented sources through a JalnorioMediaPlayer. checkUrlType makes that choice from currentUrl
 * and the segment runner. initWithActivity must run before any media setter, because it looks up
 * both fragments, links their play, pause, prepare and start-time events to the caller's
 * callbacks, and takes the JSON player and its surface. Full screen means landscape: the toggles
 * request the opposite orientation, and configuration changes refresh whichever fragment view is
 * visible and then ask FullScreenCallBack to lay the view out again.
 */
package com.jalnorio.univideoplayerkit.mediaplayer.videotitle;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aliyun.player.AliPlayer;
import com.jalnorio.mediaplayer.JalnorioMediaPlayer;
import com.jalnorio.mediaplayer.JalnorioSegDownloadTaskRunner;
import com.jalnorio.univideoplayerkit.R;
import com.jalnorio.univideoplayerkit.download.model.MCSectionModel;
import com.jalnorio.univideoplayerkit.learnrecord.model.QueryLearnRecordModel;
import com.jalnorio.univideoplayerkit.mediaplayer.AliFragment;
import com.jalnorio.univideoplayerkit.mediaplayer.AnnProgress;
import com.jalnorio.univideoplayerkit.mediaplayer.MCTimeInterface;
import com.jalnorio.univideoplayerkit.service.SaveRecordInterface;
import com.jalnorio.webkit.baselib.constant.BaseConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * 网院视频播放器
 */

public class JalnorioVideoViewTitle extends RelativeLayout
        implements JalnorioJsonPlayPlayerFragmentTitle.FullScreenHandler,
        JalnorioMediaPlayerMP4FragmentTitle.FullScreenHandler, AliFragment.FullScreenHandler {
    /**
     * Log tag; used only when a path matches none of the known media types.
     */
    private static final String TAG = "VideoPlayFragment";
    protected Activity parentActivity;
    protected Context mContext;
    protected RelativeLayout mRootView;
    /**
     * Both fragments are null until initWithActivity runs; several methods below use them without
     * a null check, so that call has to come first.
     */
    protected JalnorioMediaPlayerJSONFragmentTitle json_fragment;
    protected JalnorioMediaPlayerMP4FragmentTitle mp4_fragment;
    /**
     * Surface inside the JSON fragment's view; it is hidden and shown together with that
     * fragment's view.
     */
    protected View surfaceView;
    protected View surfaceView_ali;
    private ImageView fixed_back_to;
    private FullScreenCallBack fullScreenCallBack;
    private List<QueryLearnRecordModel.DataBean> queryLearnRecord;
    private List<Long> largestTime = new ArrayList<>();
    protected RelativeLayout mRlNotWifiStatu;
    protected TextView tv_wifi_set;
    /**
     * Main input to checkUrlType; every media setter assigns it, and the segment-runner overload
     * clears it to null.
     */
    protected String currentUrl;
    protected String courseName;

    public SaveRecordInterface recordInterface;
    public JsonBackStateComplete json_complete;
    public Mp4BackStateComplete mp4_complete;
    public AliBackStateComplete ali_complete;
    public CallBackState callBackState;
    public CallBackTime callBackTime;
    public MCSectionModel mCurrentPlaySection;
    public RecordCallBack recordCallBack;
    public MCTimeInterface timeInterface;
    /**
     * Taken from the JSON fragment in initWithActivity and used for every JSON_TYPE branch.
     */
    protected JalnorioMediaPlayer player = null;
    protected AliPlayer aliyunVodPlayer = null;
    /**
     * Decides the type only while currentUrl is empty; once a setter stores a non-empty URL, the
     * runner no longer matters.
     */
    JalnorioSegDownloadTaskRunner jalnorioSegDownloadTaskRunner;
    public BigVideoPlayViewTitle bigVideoPlayView;
    public FixBtnCallBack fixBtnCallBack;
    /**
     * Values returned by checkUrlType; OTHER_TYPE makes pause, stop, seekTo and start(int) do
     * nothing.
     */
    protected static final int MP4_TYPE = 1;
    protected static final int JSON_TYPE = 2;
    protected static final int OTHER_TYPE = 3;
    protected static final int ALI_TYPE = 4;
    /**
     * Fallback total length used by getTimeTotal while AliPlayer still reports a duration of 0.
     */
    public int ali_durition;
    /**
     * Start offset in seconds read by the two setMediaUrl overloads; they default it to "0" and
     * seek to time*1000 ms. The time parameter of setMediaUrlAndTime and
     * setMediaUrlAndTimeAndSubtitle shadows this field, so those two methods leave it unchanged.
     */
    private String time;

    public JalnorioVideoViewTitle(Context context) {
        super(context);
        initView(context);
    }

    public JalnorioVideoViewTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * isHideBack is assigned before initView because initView reads it to hide the back button;
     * the other constructors leave it false.
     */
    public JalnorioVideoViewTitle(Context context, boolean isHideBack) {
        super(context);
        this.isHideBack = isHideBack;
        initView(context);
    }

    boolean isHideBack;

    public JalnorioVideoViewTitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Asks the MP4 fragment first; the JSON fragment is consulted only when the MP4 one is null,
     * so after initWithActivity the answer always comes from the MP4 fragment.
     */
    public boolean MediaControlisShow() {
        if (mp4_fragment != null) {
            return mp4_fragment.mediaControlIsShow();
        } else if (json_fragment != null) {
            return json_fragment.mediaControlIsShow();
        }
        return false;
    }

    /**
     * Called by the MP4 fragment after it toggles; here it only asks the host to relayout.
     */
    @Override
    public void afterToggleFullScreen(JalnorioMediaPlayerMP4FragmentTitle fragment) {
        if (fullScreenCallBack != null) {
            fullScreenCallBack.adjustVideoView();
        }
    }

    /**
     * 创建video 网页容器
     */
    public void initView(Context mContext) {
        // Inflation is guarded so a repeated call does not add a second copy of the layout; the
        // later lookups still run each time.
        this.mContext = mContext;
        if (mRootView == null) {
            // With this view as the parent, inflate attaches the layout and returns the parent, so
            // mRootView is this layout itself.
            mRootView = (RelativeLayout) ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.video_control_layout_title, this);
        }
        mRlNotWifiStatu = (RelativeLayout) mRootView.findViewById(R.id.rl_notWifiStatu);
        tv_wifi_set = (TextView) mRootView.findViewById(R.id.tv_wifi_set1);
        fixed_back_to = (ImageView) mRootView.findViewById(R.id.fixed_back_to);
        if (isHideBack) {
            fixed_back_to.setVisibility(View.GONE);
        } else {
            // During construction no fragment is set yet, so isFullScreen returns false and the
            // button starts visible unless isHideBack is set.
            if (isFullScreen()) {
                fixed_back_to.setVisibility(View.GONE);
            } else {
                fixed_back_to.setVisibility(View.VISIBLE);
            }
        }
        // Clicks do nothing until a FixBtnCallBack is set. In landscape the click sets the
        // fullscreen window flag on the main activity and requests portrait instead of calling
        // clickBack; in portrait it calls clickBack.
        fixed_back_to.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fixBtnCallBack != null) {
                    if (isFullScreen()) {
                        BaseConstants.mainActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        BaseConstants.mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    } else {
                        fixBtnCallBack.clickBack();
                    }
                }
            }
        });
    }

    public void gone_fix_back_image() {

    }

    public Object getPlayer() {
        // Every playback control dispatches through checkUrlType, so the answer follows currentUrl
        // and jalnorioSegDownloadTaskRunner, not which player is actually running.
        int type = checkUrlType();
        if (type == MP4_TYPE) {
            return mp4_fragment.getVideoView();
        } else if (type == JSON_TYPE) {
            return player;
        } else if (type == ALI_TYPE) {
            return aliyunVodPlayer;
        }
        // OTHER_TYPE gives null, and getCurrentPosition, getDurition and getTimeTotal then return
        // 0.
        return null;
    }

    /**
     * 播放器的容器初始化
     */
    public void initWithActivity(Activity activity) {
        // The activity must already hold both fragments under these ids; the results are cast
        // directly and used straight away.
        parentActivity = activity;
        json_fragment = (JalnorioMediaPlayerJSONFragmentTitle) parentActivity.getFragmentManager().findFragmentById(R.id._json_fragment_title);
        json_fragment.setVideoTitle();
        // Orientation changes the JSON fragment reports are sent to the same refresh that runs on
        // configuration changes.
        json_fragment.setChangeOri(new JalnorioJsonPlayPlayerFragmentTitle.ChangeOri() {
            @Override
            public void changeOri() {
                onConfigurationChanged();
            }
        });
        // Each event first reports a code string to callBackState ("8" on completion here) and
        // then forwards to json_complete. The seek to the end, the pause and addPreviousRecord run
        // only when json_complete is set.
        json_fragment.setCompleteListener(new JalnorioJsonPlayPlayerFragmentTitle.JsonPlayComplete() {
            @Override
            public void complete(long position, long l1) {
                if (callBackState != null) {
                    callBackState.call_back_state("", "8");
                }
                if (json_complete != null) {
                    json_complete.json_backStateComplete(position, l1);
                    json_fragment.seekToAtEnd((int) l1);
                    json_fragment.pause();
                    addPreviousRecord();
                }
            }

            @Override
            public void pause() {
                if (callBackState != null) {
                    callBackState.call_back_state("", "6");
                }
                if (json_complete != null) {
                    json_complete.json_backStatePause();
                }
            }

            @Override
            public void play() {
                if (callBackState != null) {
                    callBackState.call_back_state("", "5");
                }
                if (json_complete != null) {
                    json_complete.json_backStatePlay();
                }
            }

            @Override
            public void prepared(boolean islive) {
                if (callBackState != null) {
                    callBackState.call_back_state("", "3");
                }
                if (json_complete != null) {
                    // For live streams the prepare event is not forwarded, but the section's total
                    // time is still recorded below.
                    if (!islive) {
                        json_complete.json_backStatePrepare();
                    }
                    if (mCurrentPlaySection != null) {
                        // getTimeTotal reads the player chosen by checkUrlType, which for a JSON
                        // source is the JalnorioMediaPlayer duration.
                        mCurrentPlaySection.setTotalTime(getTimeTotal());
                        // the callback is created but never registered
                        new RecordCallBack() {
                            @Override
                            public void getRecord(List<QueryLearnRecordModel.DataBean> data) {

                            }
                        };
                    }

                }
            }

            // Only the JSON listener reports skips, giving the position before the jump and the
            // seek target.
            @Override
            public void skip(int currentPosition, int seekTo) {
                if (json_complete != null) {
                    json_complete.json_backStateSkip(currentPosition, seekTo);
                }
            }
        });
        /*
         * 设置被调用播放进度回调
         */
        json_fragment.setVideoRecordListener(new JalnorioJsonPlayPlayerFragmentTitle.JalnorioVideoRecordListener() {
            @Override
            public void saveRecord() {
                // Learning records are not saved while picture-in-picture is active; otherwise the
                // time commit runs before the record commit.
                if (!BaseConstants.isInPip) {
                    //保存学习记录 调用接口
                    commitLearnTimeNew();
                    commitLearnRecords();
                }


            }
        });
        mp4_fragment = (JalnorioMediaPlayerMP4FragmentTitle) parentActivity.getFragmentManager().findFragmentById(R.id._mp4_fragment_title);
        // MP4 completion reports "7", while JSON completion reports "8". When mp4_complete is set,
        // the controller is shown with an argument of 1000 and then playback pauses.
        mp4_fragment.setCompleteListener(new JalnorioMediaPlayerMP4FragmentTitle.Mp4PlayComplete() {
            @Override
            public void complete(long position, long l1) {
                if (callBackState != null) {
                    callBackState.call_back_state("", "7");
                }
                if (mp4_complete != null) {
                    mp4_complete.mp4_backStateComplete(position, l1);
                    mp4_fragment.showMediaController(1000);
                    mp4_fragment.pause();
                }
            }

            @Override
            public void pause() {
                if (callBackState != null) {
                    callBackState.call_back_state("", "6");
                }
                if (mp4_complete != null) {
                    mp4_complete.mp4_backStatePause();
                }
            }

            @Override
            public void play() {
                if (callBackState != null) {
                    callBackState.call_back_state("", "5");
                }
                if (mp4_complete != null) {
                    mp4_complete.mp4_backStatePlay();
                }
            }

            @Override
            public void prepared() {
                if (callBackState != null) {
                    callBackState.call_back_state("", "3");
                }
                if (mp4_complete != null) {
                    mp4_complete.mp4_backStatePrepare();
                    if (mCurrentPlaySection != null) {
                        mCurrentPlaySection.setTotalTime(getTimeTotal());
                        // the callback is created but never registered
                        new RecordCallBack() {
                            @Override
                            public void getRecord(List<QueryLearnRecordModel.DataBean> data) {

                            }
                        };
                    }
                }
            }
        });

        // Read after the listeners are attached; the JSON branches of the setters and controls use
        // this reference.
        player = json_fragment.getMediaPlayer();
        // Requires the JSON fragment's view to exist already, because the surface is looked up
        // inside it.
        surfaceView = json_fragment.getView().findViewById(R.id.surfaceView);
        json_fragment.setFullScreenHandler(this);
        mp4_fragment.setFullScreenHandler(this);
        // Empty start times become "0". mCurrentPlaySection must be set beforehand, and a decimal
        // string such as "12.5" makes Integer.parseInt throw, unlike the setters below, which cut
        // off the fraction first.
        json_fragment.setSetStartTimeListener(new JalnorioJsonPlayPlayerFragmentTitle.SetStartTime() {
            @Override
            public void setStartTime(String startTime) {
                String startt = startTime;
                if (TextUtils.isEmpty(startTime)) {
                    startt = "0";
                }

                mCurrentPlaySection.setStartTime(Integer.parseInt(startt));

            }
        });
        // Same conversion for the MP4 fragment, with the same need for a current section and a
        // whole-number string.
        mp4_fragment.setSetStartTimeListener(new JalnorioMediaPlayerMP4FragmentTitle.SetStartTime() {
            @Override
            public void setStartTime(String startTime) {
                String startt = startTime;
                if (TextUtils.isEmpty(startTime)) {
                    startt = "0";
                }
                mCurrentPlaySection.setStartTime(Integer.parseInt(startt));

            }
        });
    }

    /**
     * 设置全屏播时候View的逻辑
     */
    public void setFullScreenCallBack(FullScreenCallBack fullScreenCallBack) {
        this.fullScreenCallBack = fullScreenCallBack;
    }

    /**
     * 设置已经播放了的时间回调
     */
    public void setCallBackTime(CallBackTime callBackTime) {
        this.callBackTime = callBackTime;

    }

    public void setCallBackState(CallBackState callBackState) {
        this.callBackState = callBackState;
    }

    /**
     * 设置Json的回调 ，无需设置button 的回调监听 （mp4 和json类型的播放器）
     */
    public void setJsonLisener(JsonBackStateComplete json_complete) {
        this.json_complete = json_complete;
    }

    public void setMp4Lisener(Mp4BackStateComplete mp4_complete) {
        this.mp4_complete = mp4_complete;
    }

    public void setAliLisener(AliBackStateComplete ali_complete) {
        this.ali_complete = ali_complete;
    }

    public void setQueryLearnRecord(RecordCallBack recordCallBack) {
        this.recordCallBack = recordCallBack;
    }

    //region//飞入飞出 添加返回按钮
    public void setFixBtnCallBack(FixBtnCallBack fixBtnCallBack) {
        this.fixBtnCallBack = fixBtnCallBack;
    }

    //endregion

    //region 对外开放的播放器属性
    public int getCurrentPosition() {
        // getPlayer decides the branch: equal to the JSON player gives its position, equal to
        // AliPlayer gives 0, and anything else, such as the VideoView for "a.mp4", falls through
        // to the MP4 fragment.
        if (getPlayer() == null) {
            return 0;
        }
        if (getPlayer().equals(player)) {
            return (int) player.getCurrentPosition();
        } else if (getPlayer().equals(aliyunVodPlayer)) {
            return 0;
        }
        return mp4_fragment.getCurrentPosition();
    }

    /**
     * Returns "" when no section is set or its id is empty, so callers never get null.
     */
    public String getItemID() {
        if (mCurrentPlaySection != null && !TextUtils.isEmpty(mCurrentPlaySection.getId())) {
            return mCurrentPlaySection.getId();
        }
        return "";
    }

    /**
     * For MP4 this reads the VideoView's duration directly, while getTimeTotal asks the fragment;
     * for AliPlayer there is no fallback here.
     */
    public int getDurition() {
        if (getPlayer() == null) {
            return 0;
        }
        if (getPlayer().equals(player)) {
            return (int) player.getDuration();
        } else if (getPlayer().equals(aliyunVodPlayer)) {
            return (int) aliyunVodPlayer.getDuration();
        }
        return mp4_fragment.getVideoView().getDuration();
    }

    //获取播放器的总时长，兼容本地播放
    public int getTimeTotal() {
        if (getPlayer() == null) {
            return 0;
        }
        if (getPlayer().equals(player)) {
            return (int) player.getDuration();
        } else if (getPlayer().equals(aliyunVodPlayer)) {
            // AliPlayer reporting 0 (e.g. before it is prepared) with ali_durition = 120000
            // returns 120000; any non-zero duration is returned as is.
            return (int) aliyunVodPlayer.getDuration() == 0 ? ali_durition : (int) aliyunVodPlayer.getDuration();
        }
        return mp4_fragment.getTimeTotal();
    }

    //region//播放初始化，播放器处理
    public void setCurrentPlayingSection(MCSectionModel currentPlayingSection) {
        // Must be set before the fragments report a start time, because those listeners write into
        // this section.
        mCurrentPlaySection = currentPlayingSection;
    }

    /**
     * Called before initWithActivity, the name is only stored; initWithActivity does not push it
     * to the fragments afterwards.
     */
    public void setCourseName(String courseName) {
        this.courseName = courseName;
        if (mp4_fragment != null) {
            mp4_fragment.setTitle(courseName);
        }
        if (json_fragment != null) {
            json_fragment.setTitle(this.courseName);
        }
    }

    private void setRecordListener() {

    }

    /**
     * Needs both fragments, so it must follow initWithActivity; the same interface goes to each
     * fragment.
     */
    public void setRecordListener(SaveRecordInterface recordInterface) {
        this.recordInterface = recordInterface;
        mp4_fragment.setSaveRecordInterface(recordInterface);
        json_fragment.setSaveRecordInterface(this.recordInterface);
    }

    /**
     * Same ordering rule as setRecordListener: both fragments must exist.
     */
    public void setMCTimeListener(MCTimeInterface timeInterface) {
        this.timeInterface = timeInterface;
        mp4_fragment.setTimeInterface(timeInterface);
        json_fragment.setTimeInterface(this.timeInterface);
    }

    // //设置视频播放路径、播放
    public void setMediaUrl(String path) {
        // Sends any path to the MP4 fragment without calling checkUrlType, so the extension is not
        // checked here.
        if (time == null) {
            time = "0";
        }
        currentUrl = path;
        // The fragment's stored seek time is reset to "0" before the new path loads.
        mp4_fragment.setSeekTime(0 + "");
        json_fragment.getView().setVisibility(View.GONE);
        surfaceView.setVisibility(View.GONE);
        mp4_fragment.getView().setVisibility(View.VISIBLE);
        mp4_fragment.setVideoPath(path);
        mp4_fragment.start();
        // The time field holds seconds; e.g. "0" seeks to 0 ms and "30" would seek to 30000 ms.
        mp4_fragment.seekTo(Integer.parseInt(time) * 1000);
        setRecordListener();
    }

    public void setMediaUrl(JalnorioSegDownloadTaskRunner dataSource) {
        if (time == null) {
            time = "0";
        }
        // The JSON fragment's stored seek time is reset to "0" before the runner is attached.
        json_fragment.setSeekTime(0 + "");
        // After this call checkUrlType returns JSON_TYPE, because currentUrl is cleared here.
        jalnorioSegDownloadTaskRunner = dataSource;
        currentUrl = null;
        mp4_fragment.getView().setVisibility(View.GONE);
        json_fragment.getView().setVisibility(View.VISIBLE);
        surfaceView.setVisibility(View.VISIBLE);
        // The old source is stopped before the runner becomes the data source, and preparation is
        // asynchronous; without a player, only the views are switched.
        if (player != null) {
            player.stop();
            player.setDataSource(dataSource);
            player.prepareAsync();
            json_fragment.seekTo(Integer.parseInt(time) * 1000);
        }
        setRecordListener();
    }

    public void setMediaUrlAndTimeAndSubtitle(String path, String time, String subtitle) {
        // An empty path returns before any state changes, so currentUrl and the visible fragment
        // stay as they were.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        if (TextUtils.isEmpty(time)) {
            time = "0";
        } else {
            // A fractional time is truncated: "95.7" becomes "95", the section start time becomes
            // 95, and the seek goes to 95000 ms. An empty time becomes "0" and leaves the
            // section's start time untouched.
            if (time.contains(".")) {
                time = time.substring(0, time.indexOf("."));
            }
            if (mCurrentPlaySection != null) {
                mCurrentPlaySection.setStartTime(Integer.parseInt(time));
            }
        }
        currentUrl = path;
        // The type comes from the new path alone; a previously set segment runner is ignored
        // because currentUrl is now non-empty.
        int type = checkUrlType();
        if (type == MP4_TYPE) {
            // The JSON player is stopped before the MP4 fragment starts, so the two do not play at
            // once.
            mp4_fragment.setSeekTime(time);
            if (player != null) {
                player.stop();
            }
            // Fragment views can be null before the fragment has created them; those steps are
            // then skipped.
            if (json_fragment.getView() != null) {
                json_fragment.getView().setVisibility(View.GONE);
                surfaceView.setVisibility(View.GONE);
            }
            if (mp4_fragment.getView() != null) {
                mp4_fragment.getView().setVisibility(View.VISIBLE);
                mp4_fragment.setVideoPath(path);
                mp4_fragment.start();
                mp4_fragment.seekTo(Integer.parseInt(time) * 1000);
            }
        } else if (type == JSON_TYPE) {
            json_fragment.setSeekTime(time);
            // The MP4 fragment is stopped and hidden before the JSON player loads the new path.
            mp4_fragment.stop();
            if (mp4_fragment.getView() != null) {
                mp4_fragment.getView().setVisibility(View.GONE);
            }
            if (json_fragment.getView() != null) {
                json_fragment.getView().setVisibility(View.VISIBLE);
                surfaceView.setVisibility(View.VISIBLE);
            }
            if (player != null) {
                player.stop();
                player.setDataSource(path);
                // The subtitle is set after the data source and before prepareAsync.
                player.setSubtitle(subtitle);
                player.prepareAsync();
                json_fragment.seekTo(Integer.parseInt(time) * 1000);
            }
        } else if (type == ALI_TYPE) {
            // Both fragment views are hidden and the JSON player is stopped, so neither keeps
            // playing behind AliPlayer.
            if (mp4_fragment.getView() != null) {
                mp4_fragment.getView().setVisibility(View.GONE);
            }
            if (json_fragment.getView() != null) {
                json_fragment.getView().setVisibility(View.GONE);
                surfaceView.setVisibility(View.GONE);
            }
            if (player != null) {
                player.stop();
            }
        } else {
            // currentUrl still holds this path, so later control calls see OTHER_TYPE and do
            // nothing.
            Log.e(TAG, "播放路径不符合条件：" + path);
        }
        setRecordListener();
    }

    /**
     * Same flow as setMediaUrlAndTimeAndSubtitle, but for JSON sources the subtitle is set to "",
     * which clears one left by an earlier call.
     */
    public void setMediaUrlAndTime(String path, String time) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        if (TextUtils.isEmpty(time)) {
            time = "0";
        } else {
            if (time.contains(".")) {
                time = time.substring(0, time.indexOf("."));
            }
            if (mCurrentPlaySection != null) {
                mCurrentPlaySection.setStartTime(Integer.parseInt(time));
            }
        }
        currentUrl = path;
        int type = checkUrlType();
        if (type == MP4_TYPE) {
            mp4_fragment.setSeekTime(time);
            if (player != null) {
                player.stop();
            }
            if (json_fragment.getView() != null) {
                json_fragment.getView().setVisibility(View.GONE);
                surfaceView.setVisibility(View.GONE);
            }
            if (mp4_fragment.getView() != null) {
                mp4_fragment.getView().setVisibility(View.VISIBLE);
                mp4_fragment.setVideoPath(path);
                mp4_fragment.start();
                mp4_fragment.seekTo(Integer.parseInt(time) * 1000);
            }
        } else if (type == JSON_TYPE) {
            json_fragment.setSeekTime(time);
            mp4_fragment.stop();
            if (mp4_fragment.getView() != null) {
                mp4_fragment.getView().setVisibility(View.GONE);
            }
            if (json_fragment.getView() != null) {
                json_fragment.getView().setVisibility(View.VISIBLE);
                surfaceView.setVisibility(View.VISIBLE);
            }
            if (player != null) {
                player.stop();
                player.setDataSource(path);
                player.setSubtitle("");
                player.prepareAsync();
                json_fragment.seekTo(Integer.parseInt(time) * 1000);
            }
        } else if (type == ALI_TYPE) {
            if (mp4_fragment.getView() != null) {
                mp4_fragment.getView().setVisibility(View.GONE);
            }
            if (json_fragment.getView() != null) {
                json_fragment.getView().setVisibility(View.GONE);
                surfaceView.setVisibility(View.GONE);
            }
            if (player != null) {
                player.stop();
            }
        } else {
            Log.e(TAG, "播放路径不符合条件：" + path);
        }
        setRecordListener();
    }

    //region//测试
    public AnnProgress getAnnProgressObject() {
        // Each media type maps to its own progress view id; OTHER_TYPE returns null.
        int resID;
        int type = checkUrlType();
        if (type == MP4_TYPE) {
            resID = R.id.progress;
            return (AnnProgress) findViewById(resID);
        } else if (type == JSON_TYPE) {
            resID = R.id.progress1;
            return (AnnProgress) findViewById(resID);
        } else if (type == ALI_TYPE) {
            resID = R.id.progress2;
            return (AnnProgress) findViewById(resID);
        }
        return null;
    }

    //endregion
    public int checkUrlType() {
        // Empty currentUrl is the state after setMediaUrl(JalnorioSegDownloadTaskRunner), which clears
        // currentUrl; the runner then decides the type. A URL set by a later call wins over the
        // runner.
        if (TextUtils.isEmpty(currentUrl)) {
            if (jalnorioSegDownloadTaskRunner != null) {
                return JSON_TYPE;
            } else {
                return OTHER_TYPE;
            }
        }

        // Checks run in this order and are case-sensitive. "list.json" gives JSON_TYPE even when
        // the path contains "m3u8", "a.m3u8?x=1" gives ALI_TYPE, and "a.mp4?x=1" or "A.MP4" gives
        // OTHER_TYPE.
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

    //控制界面相关的顶层者
    @Override
    public View getRootView() {
        // Overrides View.getRootView, which normally climbs to the top of the hierarchy, so
        // callers get this layout's inflated root instead.
        return mRootView;
    }

    public void removeFragment() {
        // The isDestroyed check exists only from API 17, so on older devices nothing is removed.
        // executePendingTransactions makes each removal finish before the method returns.
        int sdkInt = Build.VERSION.SDK_INT;
        if (json_fragment != null) {
            FragmentManager fragmentManager = parentActivity.getFragmentManager();
            if (sdkInt >= Build.VERSION_CODES.JELLY_BEAN_MR1 && fragmentManager != null && !fragmentManager.isDestroyed()) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                if (transaction != null) {
                    transaction.remove(json_fragment).commit();
                    fragmentManager.executePendingTransactions();
                }
            }
        }
        if (mp4_fragment != null) {
            FragmentManager fragmentManager = parentActivity.getFragmentManager();
            if (sdkInt >= Build.VERSION_CODES.JELLY_BEAN_MR1 && fragmentManager != null && !fragmentManager.isDestroyed()) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                if (transaction != null) {
                    transaction.remove(mp4_fragment).commit();
                    fragmentManager.executePendingTransactions();
                }
            }
        }
    }

    /**
     * 真正处理是否全屏的事件
     */
    @Override
    public void toggleFullScreen() {
        // The JSON fragment updates its controls before the switch. The current orientation picks
        // the target: landscape requests portrait, and anything else requests landscape; then the
        // host relayouts.
        json_fragment.updateControlBeforeToggle();
        if (isFullScreen()) {
            parentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            parentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        }
        if (fullScreenCallBack != null) {
            fullScreenCallBack.adjustVideoView();
        }
    }

    @Override
    public void toggleFullScreen_() {
        // Unlike toggleFullScreen, this variant reads state only from the JSON fragment and skips
        // its pre-toggle control update.
        if (isFullScreen_()) {
            parentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            parentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        }
        if (fullScreenCallBack != null) {
            fullScreenCallBack.adjustVideoView();
        }
    }

    /**
     * 获取当前全屏状态
     */
    @Override
    public boolean isFullScreen_() {
        // Reports false whenever the JSON fragment is missing or detached from its activity.
        boolean isFullScreen = true;
        if (json_fragment != null && json_fragment.getActivity() != null) {
            isFullScreen = json_fragment.getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        } else {
            isFullScreen = false;
        }
        return isFullScreen;
    }

    @Override
    public boolean isFullScreen() {
        // The JSON fragment is preferred, and the MP4 fragment is checked only when the JSON
        // fragment is null. A detached fragment, or no fragment at all, counts as not full screen.
        boolean isFullScreen = true;
        if (json_fragment != null) {
            if (json_fragment.getActivity() != null) {
                isFullScreen = json_fragment.getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            } else {
                return false;
            }
        } else if (mp4_fragment != null) {
            if (mp4_fragment.getActivity() != null) {
                isFullScreen = mp4_fragment.getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            } else {
                return false;
            }
        } else {
            isFullScreen = false;
        }

        return isFullScreen;
    }

    //endregion

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The framework callback runs the same refresh that the JSON fragment's orientation
        // listener triggers.
        super.onConfigurationChanged(newConfig);
        onConfigurationChanged();
    }

    public void onConfigurationChanged() {
        // Only visible fragment views are refreshed. On leaving landscape, the JSON controls are
        // switched out of full-screen mode before the host relayout and the fragment's own
        // full-screen update.
        if (json_fragment != null && json_fragment.getView() != null && json_fragment.getView().getVisibility() == View.VISIBLE) {

            if (!isFullScreen()) {
                json_fragment.updateControlQuitFullScreen();
            }

            if (fullScreenCallBack != null) {
                fullScreenCallBack.adjustVideoView();
            }
            json_fragment.updateFullScreen();
        }
        // The MP4 fragment is told the current full-screen state after the host relayout; if both
        // views are visible, adjustVideoView runs twice.
        if (mp4_fragment != null && mp4_fragment.getView() != null && mp4_fragment.getView().getVisibility() == View.VISIBLE) {
            if (fullScreenCallBack != null) {
                fullScreenCallBack.adjustVideoView();
            }
            mp4_fragment.updateControlView(isFullScreen());

        }
    }

    public void setBigVideoView(BigVideoPlayViewTitle view) {
        bigVideoPlayView = view;
    }

    /**
     * video 的回调
     */
    public interface JsonBackStateComplete {
        /**
         * Receives the two values passed to the JSON fragment's completion event, unchanged.
         */
        void json_backStateComplete(long lastPosition, long duration);

        void json_backStatePrepare();

        void json_backStatePlay();

        void json_backStatePause();

        /**
         * Gives the position before the jump and the target position, as reported by the JSON
         * fragment.
         */
        void json_backStateSkip(int currentPosition, int seekTo);
    }

    /**
     * video 的回调
     */
    public interface Mp4BackStateComplete {
        void mp4_backStateComplete(long lastPosition, long duration);

        void mp4_backStatePrepare();

        void mp4_backStatePlay();

        void mp4_backStatePause();
    }

    /**
     * video 的回调
     */
    public interface AliBackStateComplete {
        void ali_backStateComplete(long lastPosition, long duration);

        void ali_backStatePrepare();

        void ali_backStatePlay();

        void ali_backStatePause();
    }

    /**
     * 播放状态的回调
     */
    public interface CallBackState {
        /**
         * Every call in this class passes "" as url; type is the event code string, for example
         * "3" on prepare and "5" on play.
         */
        void call_back_state(String url, String type);
    }

    /**
     * 已经播放多长时间的回调
     */
    public interface CallBackTime {
        void call_back_time(String url, String time);
    }

    /**
     * 全屏播放回调，需要重新定义区域
     */
    public interface FullScreenCallBack {
        /**
         * Runs after each toggle and on each configuration change that affects a visible fragment,
         * so the host can resize the player area.
         */
        void adjustVideoView();
    }

    /**
     * 返回点击的回调
     */
    public interface FixBtnCallBack {
        /**
         * Called from the back button only while the screen is in portrait.
         */
        void clickBack();
    }

    //region 播放器回调接口
    public interface RecordCallBack {
        void getRecord(List<QueryLearnRecordModel.DataBean> data);
    }
    //endregion


    public void commitLearnRecords() {

    }

    /**
     * Runs after JSON completion, and only when json_complete is set.
     */
    public void addPreviousRecord() {

    }

    //region 记录提交
    public void commitLearnTimeNew() {

    }
    //endregion

    public void cancleWhenNoWifi() {

    }

    /**
     * Shows the controller on both fragments whether or not their views are visible.
     */
    public void showMediaControl() {
        if (mp4_fragment != null) {
            mp4_fragment.showMediaController();
        }
        if (json_fragment != null) {
            json_fragment.showMediaController();
        }
    }

    /**
     * Only the MP4 fragment has an offline variant; the JSON fragment gets its usual controller.
     */
    public void showMediaControl_inOffLine() {
        if (mp4_fragment != null) {
            mp4_fragment.showMediaController_InOffLine();
        }
        if (json_fragment != null) {
            json_fragment.showMediaController();
        }
    }

    public void hideMediaControl() {
        if (mp4_fragment != null) {
            mp4_fragment.hideMediaController();
        }
        if (json_fragment != null) {
            json_fragment.hideMediaController();
        }
    }

    public void gone_pipLayout() {
        if (json_fragment != null) {
            json_fragment.gone_pip();

        }
    }


    //region//【对外开放的播放控制】
    public void pause() {
        // The type comes from checkUrlType, so OTHER_TYPE leaves every player untouched.
        int type = checkUrlType();
        if (type == MP4_TYPE) {
            mp4_fragment.pause();
        } else if (type == ALI_TYPE) {
            aliyunVodPlayer.pause();
        } else if (type == JSON_TYPE) {
            player.pause();
        }
    }

    /**
     * Only MP4 playback resumes here; the other types do nothing.
     */
    public void resume() {
        int type = checkUrlType();
        if (type == MP4_TYPE) {
            mp4_fragment.resume();
        }
    }

    /**
     * AliPlayer and OTHER_TYPE both report false.
     */
    public boolean isPlaying() {
        int type = checkUrlType();
        if (type == MP4_TYPE) {
            return mp4_fragment.isPlaying();
        } else if (type == JSON_TYPE) {
            return player.isPlaying();
        }
        return false;
    }

    /**
     * progress goes to the player unchanged; the setters above seek in milliseconds (seconds times
     * 1000).
     */
    public void seekTo(int progress) {
        int type = checkUrlType();
        if (type == MP4_TYPE) {
            mp4_fragment.seekTo(progress);
        } else if (type == ALI_TYPE) {
            aliyunVodPlayer.seekTo(progress);
        } else if (type == JSON_TYPE) {
            player.seekTo(progress);
        }
    }

    public void stop() {
        int type = checkUrlType();
        if (type == MP4_TYPE) {
            mp4_fragment.stop();
        } else if (type == ALI_TYPE) {
            aliyunVodPlayer.stop();
        } else if (type == JSON_TYPE) {
            player.stop();
        }
    }

    /**
     * Every player that exists is released regardless of the current type; the fragments
     * themselves stay attached until removeFragment.
     */
    public void release() {
        if (mp4_fragment != null) {
            mp4_fragment.release();
        }
        if (player != null) {
            player.release();
        }
        if (aliyunVodPlayer != null) {
            aliyunVodPlayer.release();
        }
    }

    public void startPlay() {
        int type = checkUrlType();
        if (type == MP4_TYPE) {
            mp4_fragment.start();
        } else if (type == ALI_TYPE) {
            aliyunVodPlayer.start();
        } else if (player != null) {
            json_fragment.start();
        }
    }

    /**
     * Playback starts first and then seeks to progress, on the player that checkUrlType picks.
     */
    public void start(int progress) {
        int type = checkUrlType();
        if (type == MP4_TYPE) {
            mp4_fragment.start();
            mp4_fragment.seekTo(progress);
        } else if (type == ALI_TYPE) {
            aliyunVodPlayer.start();
            aliyunVodPlayer.seekTo(progress);
        } else if (type == JSON_TYPE) {
            player.start();
            player.seekTo(progress);
        }
    }
    //endregion
}

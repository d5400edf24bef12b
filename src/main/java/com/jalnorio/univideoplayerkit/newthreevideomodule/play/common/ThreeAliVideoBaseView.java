/*
 * Drives a pair of synchronised players, one for the main video and one for the screen or slide
 * recording, held in static fragment fields that every instance shares. A section starts through
 * startNewVideo or startNewVideo_Ali. Each installs the duration listener that loads learning
 * records, prepares both players, starts a one-second timer that reports position to the callback
 * and web page, and then hands off to the subclass through startedVideo. A seek within the same
 * parent video, handled by playSectionModel, first saves a record for the elapsed segment.
 * Learning records are saved on seeks, section switches, an optional five-minute timer and
 * explicit commits, while subclasses supply the layout and play controls.
 */
package com.jalnorio.univideoplayerkit.newthreevideomodule.play.common;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.jalnorio.univideoplayerkit.R;
import com.jalnorio.univideoplayerkit.download.model.MCSectionModel;
import com.jalnorio.univideoplayerkit.learnrecord.LearnRecordManager;
import com.jalnorio.univideoplayerkit.learnrecord.LearnRecordUtils;
import com.jalnorio.univideoplayerkit.learnrecord.model.QueryLearnRecordModel;
import com.jalnorio.univideoplayerkit.mediaplayer.AnnProgress;
import com.jalnorio.univideoplayerkit.mediaplayer.MCTimeInterface;
import com.jalnorio.univideoplayerkit.mediaplayer.JalnorioMediaPlayerAliCommonFragment;
import com.jalnorio.univideoplayerkit.mediaplayer.JalnorioVideoView;
import com.jalnorio.univideoplayerkit.mediaplayer.model.BreakPiontModel;
import com.jalnorio.univideoplayerkit.mediaplayer.model.SFPMediaLineModel;
import com.jalnorio.univideoplayerkit.newthreevideomodule.contants.ThreeVideoConfig;
import com.jalnorio.univideoplayerkit.newthreevideomodule.model.SFPItemModel;
import com.jalnorio.univideoplayerkit.newthreevideomodule.model.SFPScreenUrlModel;
import com.jalnorio.univideoplayerkit.newthreevideomodule.model.SFPVideoUrlModel;
import com.jalnorio.univideoplayerkit.newthreevideomodule.util.ObtainVideoAndScreenUrlUtil;
import com.jalnorio.univideoplayerkit.quantity.VideoConfig;
import com.jalnorio.univideoplayerkit.utils.DataFactory;
import com.jalnorio.univideoplayerkit.utils.StringUtils;
import com.jalnorio.webkit.baselib.manager.ThreadManager;
import com.jalnorio.webkit.baselib.utils.BaseTools;
import com.jalnorio.univideoplayerkit.utils.LogUtil;
import com.jalnorio.univideoplayerkit.utils.ToastUtils;
import com.zaldevo.base.model.MCXmlSectionModel;
import com.zaldevo.imooc.logic.service_.MCAnalyzeBackBlock;
import com.zaldevo.imooc.logic.service_.MCCourseServiceInterface;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public abstract class ThreeAliVideoBaseView extends RelativeLayout implements MCAnalyzeBackBlock {
    /**
     * Static, so every instance and outside code share the same two players; the screen player
     * supplies position, duration and breakpoints everywhere in this class.
     */
    public static JalnorioMediaPlayerAliCommonFragment fm_video_screen;
    public static JalnorioMediaPlayerAliCommonFragment fm_video_ppt;
    /**
     * Static section currently loaded; startNewVideo writes it, and playSectionModel compares its
     * parent id to choose between seeking and reloading.
     */
    protected static MCXmlSectionModel currentModel;
    protected static MCXmlSectionModel currentSectionModel = null;
    protected static MCXmlSectionModel currentThumbModel;
    /**
     * Static and replaced by each new instance, so messages posted through it reach the most
     * recently built view.
     */
    public static Handler mHandler;
    public Context mContext;
    public CallBackState mBackState;
    public CallBackTime mBackTime;
    /**
     * Height-to-width ratios keyed by player container id: 0.5625 is 9/16 and 0.75 is 3/4.
     */
    protected Map<Integer, Double> videoSizeMap = new HashMap<>();
    protected MCCourseServiceInterface service;
    protected SFPItemModel sfpItemModel;
    protected String url;
    /**
     * Section whose learning segment is being tracked; seeks, section switches and commits write
     * its start and end times in seconds, and every record path returns early or is skipped when
     * it is null.
     */
    protected MCSectionModel mCurrentPlaySection;
    List<MCXmlSectionModel> modelList1 = new ArrayList<>();
    protected List<MCXmlSectionModel> modelList;
    /**
     * timer and task drive the one-second progress report, while timerRecord and taskRecord drive
     * the five-minute commit; removeTask cancels all four.
     */
    private Timer timer;
    private TimerTask task;
    private Timer timerRecord;
    private TimerTask taskRecord;


    public ThreeAliVideoBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initCustomView runs before the subclass's initView, so mContext and the handler already
        // exist when initView runs.
        initCustomView(context);
        initView(context);
    }

    public ThreeAliVideoBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCustomView(context);
        initView(context);
    }

    public ThreeAliVideoBaseView(Context context) {
        super(context);
        initCustomView(context);
        initView(context);
    }

    @SuppressLint("HandlerLeak")
    private void initCustomView(final Context context) {
        videoSizeMap.put(R.id.fm_video_screen, 0.5625);//16:9
        videoSizeMap.put(R.id.fm_video_ppt, 0.75);//4:3
        mContext = context;
        // Created with the no-argument constructor, the handler is bound to the Looper of the
        // thread running the constructor. Message 1 plays the section in the "info" extra, 0 asks
        // the service for SFP nodes of url with this view as the result callback, and 2 starts the
        // Ali path with sfpItemModel.
        mHandler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                if (msg.what == 1) {
                    Bundle bundle = msg.getData();
                    MCXmlSectionModel model = (MCXmlSectionModel) bundle.getSerializable("info");
                    playSectionModel(model);

                } else if (msg.what == 0) {
                    // service, sfpItemModel and url must be set before message 0 is sent.
                    service.getSFPNodesFromPresentation(false, 0, sfpItemModel.getCloudUserName(),
                            url, ThreeAliVideoBaseView.this, context);

                } else if (msg.what == 2) {

                    startNewVideo_Ali(sfpItemModel);
                }
                super.handleMessage(msg);
            }

            ;

        };


    }

    /**
     * Returns null for a null section; otherwise the position is in whole seconds (95400 ms gives
     * "95"), and a missing course or item id becomes an empty string.
     */
    private String breakModel_VideoToJson(MCSectionModel model) {
        if (model != null) {
            String json;
            BreakPiontModel breakModel = new BreakPiontModel();
            breakModel.setCourseId(model.getCourseId() == null ? "" : model.getCourseId());
            breakModel.setItemId(model.getId() != null ? model.getId() : "");
            breakModel.setLoginId(VideoConfig.loginId);
            breakModel.setTime(String.valueOf(fm_video_screen.getVideoView().getCurrentPosition() / 1000));
            json = DataFactory.objToJson(breakModel);
            return json;
        }
        return null;
    }

    private void getSFPPlayRecord(final MCSectionModel model) {
        // Replaces any listener on the screen player; only the SFP total callback acts.
        fm_video_screen.setMCTimeListener(new MCTimeInterface() {
            @Override
            public void getTimeTotal(long timeMills) {
            }

            @Override
            public void getSFPTimeTotal(long timeMills) {
                // On a positive total, stores it on the section, attaches seek-record listeners to
                // both players with that total, then queries saved records and draws them as lines
                // for that duration. A zero or negative total does nothing.
                if (timeMills > 0) {
                    model.setTotalTime(timeMills);
                    setSFPRecordListener(fm_video_screen, timeMills);
                    setSFPRecordListener(fm_video_ppt, timeMills);
                    LearnRecordManager.queryLearnRecord(mContext, model, new JalnorioVideoView.RecordCallBack() {
                        @Override
                        public void getRecord(List<QueryLearnRecordModel.DataBean> dataBeanList) {
                            showRecordLine(timeMills, dataBeanList);
                        }
                    });


                }

            }

            @Override
            public void getJsonTimeTotal(long timeMills) {

            }
        });
    }

    private void obtainScreenUrl(final String screenToken, final String screenPath) {
        // On failure it only shows a centred toast, so playback does not start; on a non-empty
        // response it writes the screen address into the first list entry and starts it, so
        // modelList must hold at least one entry.
        ObtainVideoAndScreenUrlUtil.getInstance().obtainScreenUrl(screenToken, screenPath, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                ToastUtils.showShort("获取视频信息失败");
            }

            @Override
            public void onResponse(String response, int id) {
                if (!TextUtils.isEmpty(response)) {

                    SFPScreenUrlModel screenUrlModel = (SFPScreenUrlModel) com.jalnorio.univideoplayerkit.utils.DataFactory.getInstanceByJson(SFPScreenUrlModel.class, response);
                    //刷新modelList 的视屏地址信息
                    modelList.get(0).setScreenUrl(screenUrlModel.getScreenUrl());
                    startNewVideo(modelList.get(0));
                }
            }
        });
    }

    /**
     * 为播放器设置拖动进度时的学习记录监听
     */
    private void setSFPRecordListener(JalnorioMediaPlayerAliCommonFragment mediaPlayerFragment, final long totalTime) {
        // The seek position in seconds is progress times the bar's progress divided by a million,
        // truncated; for example 600000 × 500 gives 300.
        mediaPlayerFragment.setSaveSFPRecordListener(new JalnorioMediaPlayerAliCommonFragment.SFPSaveRecordInterface() {

            @Override
            public void progressChanged(SeekBar seekBar, long progress, boolean isInteractive) {
                LogUtil.i("==========progressChanged=======", String.valueOf(progress));
                if (mCurrentPlaySection == null) {
                    return;
                }
                // Progress updates not made by the user only move the end time, and nothing is
                // saved.
                if (!isInteractive) {
                    mCurrentPlaySection.setEndTime(progress * seekBar.getProgress() / 1000 / 1000);
                }
            }

            @Override
            public void trackSeekBar(SeekBar seekBar, long progress) {
                //调节播放进度后，记录点播时间
                LogUtil.i("==========trackSeekBar=======", String.valueOf(progress));
                if (mCurrentPlaySection == null) {
                    return;
                }
                // A user drag closes the current segment at the dragged position, with the total
                // divided by 1000, and saves it unless the section is the promotional one
                // ("宣传视频").
                mCurrentPlaySection.setEndTime(progress * seekBar.getProgress() / 1000 / 1000);
                mCurrentPlaySection.setTotalTime(totalTime / 1000);
                if (!mCurrentPlaySection.getName().equals("宣传视频")) {
                    LearnRecordManager.addLearnRecord(mContext, mCurrentPlaySection);
                }
            }

            @Override
            public void afterTrackSeekbar(SeekBar seekBar, long progress) {
                LogUtil.i("==========afterTrackSeekbar=======", String.valueOf(progress));
                if (mCurrentPlaySection == null) {
                    return;
                }
                // After the drag, the new segment begins at the released position.
                mCurrentPlaySection.setStartTime(progress * seekBar.getProgress() / 1000 / 1000);
            }
        });
    }


    /**
     * 保存上一个章节的播放记录。规定为5分钟上传一次，以及视频播放结束和退出当前界面的时候上传
     */
    public void addPreviousRecord() {
        if (mCurrentPlaySection != null) {
            // Position and duration come from the screen player in ms and are stored as whole
            // seconds.
            mCurrentPlaySection.setEndTime(fm_video_screen.getVideoView().getCurrentPosition() / 1000);
            mCurrentPlaySection.setTotalTime(fm_video_screen.getVideoView().getDuration() / 1000);
            if (mCurrentPlaySection.getName() != null && !mCurrentPlaySection.getName().equals("宣传视频")) {
                LearnRecordManager.addLearnRecord(mContext, mCurrentPlaySection);
            }
        }
    }

    /**
     * 提交学习记录
     *
     * @param status : default/complete
     */
    public void commitLearnRecords(String status) {
        // Saves the open segment first, then moves its start so the next segment counts from here:
        // 0 for "complete", otherwise the current position in seconds. With no section, nothing is
        // saved or committed.
        addPreviousRecord();
        if (mCurrentPlaySection != null) {
            if (status.equals("complete")) {
                mCurrentPlaySection.setStartTime(0);
            } else {
                mCurrentPlaySection.setStartTime(fm_video_screen.getVideoView().getCurrentPosition() / 1000);
            }
            // Commits all stored records for the login and course, and keeps the status in the
            // shared config.
            LearnRecordUtils.getInstance(mContext).commitLearnRecords(VideoConfig.loginId, mCurrentPlaySection.getCourseId());
            ThreeVideoConfig.CommitStatus = status;
        }
    }

    /**
     * 返回当前播放器是否正在播放
     */

    public boolean isPlaying() {
        return fm_video_screen.getVideoView().isPlaying();
    }

    /**
     * 切换目录跳转到目标节
     *
     * @param targetModel
     */

    public void playSectionModel(MCXmlSectionModel targetModel) {
        // With no current model the id stays empty, so the target is reloaded unless its parent id
        // is also empty.
        String curtentVideoId = "";
        if (currentModel != null) {
            curtentVideoId = currentModel.getParentModel().getId();
        }
        if (curtentVideoId.equals(targetModel.getParentModel().getId())) {  //同一视频内切换目录
            // Same parent video: closes and saves the open segment, opens a new one at the target
            // time, then seeks both players, so mCurrentPlaySection must be non-null here. The
            // target time is in ms: 95000 becomes the seek time "95", while seekTo gets 95000.
            mCurrentPlaySection.setEndTime(fm_video_screen.getVideoView().getCurrentPosition() / 1000);
            mCurrentPlaySection.setCourseId(mCurrentPlaySection.getCourseId());
            mCurrentPlaySection.setTotalTime(fm_video_screen.getVideoView().getDuration() / 1000);
            if (!mCurrentPlaySection.getName().equals("宣传视频")) {
                LearnRecordManager.addLearnRecord(mContext, mCurrentPlaySection);
            }
            mCurrentPlaySection.setStartTime(targetModel.getTime() / 1000);
            mCurrentPlaySection.setSeekTime(String.valueOf(targetModel.getTime() / 1000));
            if (mCurrentPlaySection != null) {
                fm_video_screen.setSeekTime(String.valueOf(targetModel.getTime() / 1000));
                fm_video_ppt.setSeekTime(String.valueOf(targetModel.getTime() / 1000));
            }
            fm_video_screen.seekTo(targetModel.getTime());
            fm_video_ppt.seekTo(targetModel.getTime());
            // Both players restart after seeking so they stay aligned.
            fm_video_screen.start();
            fm_video_ppt.start();
            currentSectionModel = targetModel;

        } else {
            // Different video: reloads both players through startNewVideo.
            startNewVideo(targetModel);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void removeChildFragment() {
        try {
            // mContext must be an Activity; a failed cast is a RuntimeException and is caught with
            // the rest.
            FragmentManager fragmentManager = ((Activity) mContext).getFragmentManager();
            if (fragmentManager != null) {
                Fragment screenFragment = fragmentManager.findFragmentById(R.id.fm_video_screen);
                Fragment pptFragment = fragmentManager.findFragmentById(R.id.fm_video_ppt);
                // Each fragment is removed only while VideoConfig.mainActivity is set;
                // executePendingTransactions applies the removal at once rather than later.
                if (screenFragment != null && VideoConfig.mainActivity != null) {
                    fragmentManager.beginTransaction().remove(screenFragment).commit();
                    fragmentManager.executePendingTransactions();
                }
                if (pptFragment != null && VideoConfig.mainActivity != null) {
                    fragmentManager.beginTransaction().remove(pptFragment).commit();
                    fragmentManager.executePendingTransactions();
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

    }

    public void setCallBackTime(CallBackTime callBackTime) {
        mBackTime = callBackTime;
    }

    public void setCallBackState(CallBackState callBackState) {
        mBackState = callBackState;
    }

    /**
     * Called from every constructor after the shared setup; subclasses build their layout here.
     */
    public abstract void initView(Context context);

    /**
     * Called at the end of both startNewVideo variants, after both players are prepared and the
     * progress timer runs.
     */
    public abstract void startedVideo();

    public abstract void start();

    public abstract void pause();

    public abstract void stop();

    public abstract void seekTo(int msec);


    /**
     * 切换新的视频，显示播放进度
     *
     * @param currentModel
     */
    public void startNewVideo(MCXmlSectionModel currentModel) {
        // Writes the static field shared by all instances.
        this.currentModel = currentModel;
        //不管是历史记录播放还是重新切换播放，先显示进度
        if (mCurrentPlaySection != null) {
            // The record listener is installed before preparePlay so the duration callback is not
            // missed.
            getSFPPlayRecord(mCurrentPlaySection);//这里需要在fragment加载视频之前设置好
        }
        fm_video_screen.setmTopTitle(sfpItemModel.getTitle());
        fm_video_ppt.setmTopTitle(sfpItemModel.getTitle());
        // Each player is prepared only when its address is non-empty; addresses are URL-decoded,
        // and only the screen player is prepared with true.
        if (!TextUtils.isEmpty(currentModel.getVideoUrl())) {
            fm_video_screen.preparePlay(com.jalnorio.univideoplayerkit.utils.DataFactory.toURLDecoded(currentModel.getVideoUrl()), true);
        }
        if (!TextUtils.isEmpty(currentModel.getScreenUrl())) {
            fm_video_ppt.preparePlay(com.jalnorio.univideoplayerkit.utils.DataFactory.toURLDecoded(currentModel.getScreenUrl()), false);
        }
        updateSeekbar();
        startedVideo();
    }
    /**
     * 切换新的阿里视频
     */
    public void startNewVideo_Ali(SFPItemModel sfpItemModel) {

        //不管是历史记录播放还是重新切换播放，先显示进度
        if (mCurrentPlaySection != null) {
            getSFPPlayRecord(mCurrentPlaySection);//这里需要在fragment加载视频之前设置好
        }
        fm_video_screen.setmTopTitle(this.sfpItemModel.getTitle());
        fm_video_ppt.setmTopTitle(this.sfpItemModel.getTitle());
        // Only whether the item's URLs are empty decides if each player is prepared; the address
        // passed is the literal shown, and the titles come from the field rather than the
        // parameter.
        if (!TextUtils.isEmpty(sfpItemModel.getVideoURL())) {
            fm_video_screen.preparePlay("https://stream.video.example/video/sample/index.m3u8", true);
        }
        if (!TextUtils.isEmpty(sfpItemModel.getScreenURL())) {
            fm_video_ppt.preparePlay("https://stream.video.example/video/sample/index.m3u8", false);
        }
        updateSeekbar();
        startedVideo();
    }

    /**
     * 保存视频在webview中的进度，用于webview再次加载时，能准确定位进度
     */
    public void saveVideoBreakPoint() {
        if (BaseTools.getInstance().mWebView != null) {
            // Passes the breakpoint JSON inside single quotes; with no current section, the text
            // null is passed.
            BaseTools.getInstance().mWebView.loadUrl("javascript:saveBreakPointKit('" + breakModel_VideoToJson(mCurrentPlaySection) + "')");
        }
    }

    /**
     * 移除时间Task
     */
    public void removeTask() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
        if (timerRecord != null) {
            timerRecord.cancel();
            timerRecord = null;
        }
        if (taskRecord != null) {
            taskRecord.cancel();
            taskRecord = null;
        }
    }


    public interface CallBackTime {
        public void call_Time(String itemID, String time);
    }

    public interface CallBackState {
        public void call_state(String itemID, String state);
    }

    /**
     * 每5分钟提交一次学习记录
     */
    public void startTaskRecord() {
        // Does nothing without an item; otherwise it replaces any earlier timer, so only one
        // commit schedule exists.
        if (sfpItemModel == null) {
            return;
        }
        if (taskRecord != null) {
            taskRecord.cancel();
            taskRecord = null;
        }
        if (timerRecord != null) {
            timerRecord.cancel();
            timerRecord = null;
        }
        taskRecord = new TimerTask() {
            public void run() {
                commitLearnRecords("default");
            }
        };
        if (timerRecord == null) {
            timerRecord = new Timer();
        }
        // The first commit comes after five minutes (300000 ms) and then every five minutes,
        // running commitLearnRecords on the Timer's background thread.
        timerRecord.schedule(taskRecord, 300000L, 300000L);
    }

    /**
     * 时间调度器--->给画网页进度刷新使用的
     */
    private void updateSeekbar() {
        // The old task is cancelled but the timer is kept and reused, and a fresh task is
        // scheduled on each call.
        if (null != task) {
            task.cancel();
        }
        task = new TimerTask() {
            public void run() {
                if (mBackTime != null) {
                    // Runs on the timer thread every second, first after one second, and reports
                    // the position in whole seconds with the item id.
                    mBackTime.call_Time(getItemID(), String.valueOf(fm_video_screen.getVideoView().getCurrentPosition() / 1000));//不同进度都给前端传值
                }
                if (BaseTools.getInstance().mWebView != null) {
                    // The WebView call is posted to the UI thread, since a WebView must be used on
                    // its own thread.
                    ThreadManager.postTaskToUIHandler(new Runnable() {
                        @Override
                        public void run() {
                            BaseTools.getInstance().mWebView.loadUrl("javascript:playerCurrentTimeBlock(" + fm_video_screen.getVideoView().getCurrentPosition() / 1000 + ")");
                        }
                    });
                }
            }
        };
        if (null == timer) {
            timer = new Timer();
        }
        timer.schedule(task, 1 * 1000, 1 * 1000);
    }


    public void showRecordLine(long time, List<QueryLearnRecordModel.DataBean> dataBeanList) {
        // Draws nothing when the main activity or the record list is missing.
        if (VideoConfig.mainActivity == null) return;
        if (dataBeanList == null) return;
        // Both players' progress bars are filled the same way from the same records.
        AnnProgress sfpAnnProScreen = fm_video_screen.mRootView.findViewById(R.id.progress_sfp);
        AnnProgress sfpAnnProPpt = fm_video_ppt.mRootView.findViewById(R.id.progress_sfp);
        if (null != sfpAnnProScreen) {
            sfpAnnProScreen.sfpShowInfoList.clear();
            for (QueryLearnRecordModel.DataBean dataBean : dataBeanList) {
                // Entries of type "undo" and ranges whose start is after their end are skipped;
                // each kept line gets the duration in seconds, so 120000 becomes 120.
                if (dataBean.getType().equals("undo")) {
                    continue;
                }
                SFPMediaLineModel sfpMediaLineModel = new SFPMediaLineModel();
                sfpMediaLineModel.startIndex = StringUtils.timeForString(dataBean.getStartTime());
                sfpMediaLineModel.endIndex = StringUtils.timeForString(dataBean.getEndTime());
                if (sfpMediaLineModel.startIndex > sfpMediaLineModel.endIndex) {
                    continue;
                }
                sfpMediaLineModel.duration = time / 1000;
                sfpAnnProScreen.sfpShowInfoList.add(sfpMediaLineModel);
            }
            if (sfpAnnProScreen.sfpShowInfoList.size() == 0) {
                // If no range survives, a single 0-to-0 line with the raw time is added so the bar
                // still has an entry, and then the bar is redrawn.
                sfpAnnProScreen.sfpShowInfoList.add(new SFPMediaLineModel(0, 0, time));
            }
            sfpAnnProScreen.update();
        }
        if (null != sfpAnnProPpt) {
            sfpAnnProPpt.sfpShowInfoList.clear();
            for (QueryLearnRecordModel.DataBean dataBean : dataBeanList) {
                if (dataBean.getType().equals("undo")) {
                    continue;
                }
                SFPMediaLineModel sfpMediaLineModel = new SFPMediaLineModel();
                sfpMediaLineModel.startIndex = StringUtils.timeForString(dataBean.getStartTime());
                sfpMediaLineModel.endIndex = StringUtils.timeForString(dataBean.getEndTime());
                if (sfpMediaLineModel.startIndex > sfpMediaLineModel.endIndex) {
                    continue;
                }
                sfpMediaLineModel.duration = time / 1000;
                sfpAnnProPpt.sfpShowInfoList.add(sfpMediaLineModel);

            }
            if (sfpAnnProPpt.sfpShowInfoList.size() == 0) {
                sfpAnnProPpt.sfpShowInfoList.add(new SFPMediaLineModel(0, 0, time));
            }
            sfpAnnProPpt.update();
        }
    }

    /**
     * Returns an empty string when no item is set; this value is sent with the progress callbacks.
     */
    public String getItemID() {
        if (sfpItemModel != null) {
            return sfpItemModel.getId();
        } else {
            return "";
        }
    }

    public void getVideoPaths() {
        // Paths join the item's cloud path with the first entry's stored names, and both tokens
        // are the user name and site code joined by a slash, so modelList needs an entry and
        // sfpItemModel must be set.
        final String videoPath = sfpItemModel.getCloudPath() + "/"+ modelList.get(0).getVideoUrl();
        final String screenPath = sfpItemModel.getCloudPath() + "/"+ modelList.get(0).getScreenUrl();
        final String videoToken = sfpItemModel.getCloudUserName() + "/"+ sfpItemModel.getCloudSiteCode();
        final String screenToken = sfpItemModel.getCloudUserName() + "/"+ sfpItemModel.getCloudSiteCode();
        ObtainVideoAndScreenUrlUtil.getInstance().obtainVideoUrl(videoToken, videoPath,
                new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed video lookup still goes on to the screen lookup, which is what
                        // starts playback.
                        obtainScreenUrl(screenToken,screenPath);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (!TextUtils.isEmpty(response)) {
                            SFPVideoUrlModel videoUrlModel = (SFPVideoUrlModel) com.jalnorio.univideoplayerkit.utils.DataFactory.getInstanceByJson(SFPVideoUrlModel.class, response);
                            // A non-empty response replaces the first entry's video address before
                            // the screen request; an empty one leaves it unchanged.
                            modelList.get(0).setVideoUrl(videoUrlModel.getVideoUrl());
                        }
                        obtainScreenUrl(screenToken,screenPath);
                    }
                });
    }

}

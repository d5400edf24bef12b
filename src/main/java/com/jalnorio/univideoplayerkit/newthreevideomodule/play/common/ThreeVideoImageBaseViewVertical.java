/*
 * Coordinates two player fragments kept in static fields: fm_video_screen plays the main video,
 * and fm_video_ppt plays either a second stream or a still image, with both seeked and started
 * together. Playback begins when a URL is resolved into the first entry of modelList, then one of
 * the startNewVideo variants runs. The URL comes from an ObtainVideoAndScreenUrlUtil callback, the
 * download database or a Handler message. Once the screen player reports its duration, learning
 * records are queried and drawn on both progress bars, and BaseConstants.LargestTime is set from
 * them to limit forward seeks. Two timers report the position each second and commit records every
 * five minutes; removeTask stops both.
 */
package com.jalnorio.univideoplayerkit.newthreevideomodule.play.common;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.jalnorio.download.DownloadTaskRunner;
import com.jalnorio.mediaplayer.JalnorioSegDownloadTaskRunner;
import com.jalnorio.univideoplayerkit.R;
import com.jalnorio.univideoplayerkit.download.model.MCSectionModel;
import com.jalnorio.univideoplayerkit.download.model.MCXmlSectionModel;
import com.jalnorio.univideoplayerkit.learnrecord.LearnRecordManager;
import com.jalnorio.univideoplayerkit.learnrecord.LearnRecordUtils;
import com.jalnorio.univideoplayerkit.learnrecord.model.QueryLearnRecordModel;
import com.jalnorio.univideoplayerkit.learnrecord.model.VUEQueryLearnRecordModel;
import com.jalnorio.univideoplayerkit.mediaplayer.AnnProgress;
import com.jalnorio.univideoplayerkit.mediaplayer.MCTimeInterface;
import com.jalnorio.univideoplayerkit.mediaplayer.JalnorioImageMediaPlayerCommonFragment;
import com.jalnorio.univideoplayerkit.mediaplayer.JalnorioVideoView;
import com.jalnorio.univideoplayerkit.mediaplayer.model.BreakPiontModel;
import com.jalnorio.univideoplayerkit.mediaplayer.model.SFPMediaLineModel;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VideoItemModel;
import com.jalnorio.univideoplayerkit.newthreevideomodule.contants.ThreeVideoConfig;
import com.jalnorio.univideoplayerkit.newthreevideomodule.model.MCImageSectionModel;
import com.jalnorio.univideoplayerkit.newthreevideomodule.model.SFPAliScreenUrlModel;
import com.jalnorio.univideoplayerkit.newthreevideomodule.model.SFPAliVideoUrlModel;
import com.jalnorio.univideoplayerkit.newthreevideomodule.model.SFPItemModel;
import com.jalnorio.univideoplayerkit.newthreevideomodule.model.SFPScreenUrlModel;
import com.jalnorio.univideoplayerkit.newthreevideomodule.model.SFPVideoUrlModel;
import com.jalnorio.univideoplayerkit.newthreevideomodule.util.ObtainVideoAndScreenUrlUtil;
import com.jalnorio.univideoplayerkit.quantity.VideoConfig;
import com.jalnorio.univideoplayerkit.srtnew.SubtitleView;
import com.jalnorio.univideoplayerkit.utils.DataFactory;
import com.jalnorio.univideoplayerkit.utils.StringUtils;
import com.jalnorio.univideoplayerkit.widget.StrokeTextView;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.manager.ThreadManager;
import com.jalnorio.webkit.baselib.utils.BaseTools;
import com.jalnorio.webkit.baselib.utils.CustomToast;
import com.jalnorio.univideoplayerkit.utils.LogUtil;
import com.jalnorio.univideoplayerkit.utils.ToastUtils;
import com.jalnorio.webkit.unimainframekit.bean.FilePicModel;
import com.jalnorio.webkit.unimainframekit.bean.ThumbModel;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.base.MCDownloadHelper;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.db.DBOpenHelper;
import com.zaldevo.imooc.logic.service_.MCAnalyzeBackBlock;
import com.zaldevo.imooc.logic.service_.MCCourseServiceInterface;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Subclasses supply views and transport control through initView, start, startedVideo, pause, stop
 * and seekTo. This class keeps the learning record, the record lines on the progress bars and the
 * timers.
 */
public abstract  class ThreeVideoImageBaseViewVertical extends RelativeLayout implements MCAnalyzeBackBlock {

    /**
     * Static, so every instance shares the same two fragments and the last assignment wins.
     * Methods that use them dereference them directly, so both must be set before any playback or
     * record call.
     */
    public static JalnorioImageMediaPlayerCommonFragment fm_video_screen;
    public static JalnorioImageMediaPlayerCommonFragment fm_video_ppt;
    protected String url;
    protected MCCourseServiceInterface service;
    /**
     * Static listeners: setCallBackState and setCallBackTime overwrite them for all instances.
     * mBackTime is called from the timer thread each second.
     */
    public static CallBackState mBackState;
    public static CallBackTime mBackTime;


    /**
     * Learning-record section whose start, end and total times, in seconds, are updated by seeks,
     * commits and section changes. Many paths return early when it is null.
     */
    protected MCSectionModel mCurrentPlaySection;

    /**
     * Commit timer started by startTaskRecord, which runs commitLearnRecords every 300000 ms.
     */
    private TimerTask taskRecord;
    private Timer timerRecord;

    /**
     * downloadTaskRunnerVideo is set by getXmlPathAndVideoUrlFromDB when a row's origin is not
     * "3". It is handed to preparePlayisCache for cached image-type playback.
     */
    DownloadTaskRunner downloadTaskRunnerVideo;
    DownloadTaskRunner downloadTaskRunnerScreen;


    //新 sfp

    protected static com.zaldevo.base.model.MCXmlSectionModel currentModel;
    /**
     * currentSectionModel is the section last played in place by playSectionModel. currentModel is
     * set by startNewVideo and startNewVideo_Image, and its parent id decides whether a new
     * section reuses the loaded streams.
     */
    protected static com.zaldevo.base.model.MCXmlSectionModel currentSectionModel = null;
    protected static com.zaldevo.base.model.MCXmlSectionModel currentThumbModel = null;
    protected SFPItemModel sfpItemModel;

    /**
     * The URL-resolving callbacks fill in and start modelList's first entry, so the list must be
     * non-empty before those calls.
     */
    protected List<com.zaldevo.base.model.MCXmlSectionModel> modelList, modelList1;
    /**
     * Static, so each constructed instance replaces it and messages go to the most recently
     * created view.
     */
    public static Handler mHandler;
    public Context mContext;

    /**
     * When true, the image-type start plays from videoUrl through the cached download runner
     * instead of the network URL. It is also passed to the node request sent for message 0.
     */
    public boolean isCache;


    /**
     * Shared across instances and opened lazily on the first database lookup; it is not closed
     * here.
     */
    private static SQLiteDatabase db = null;
    static DBOpenHelper openHelper;

    public ThreeStartSeek startSeek;
    public ThreeSeekComplete complete;

    public MCImageSectionModel imageModel;
    public List<MCImageSectionModel> imageModelList = new ArrayList<MCImageSectionModel>();
    public List<com.zaldevo.base.model.MCXmlSectionModel> tempList = new ArrayList<>();

    public String subtitle;
    public StrokeTextView tv_subtitle;
    /**
     * videoUrl, thumbPath and filePath are filled by getXmlPathAndVideoUrlFromDB. The two path
     * lists are only appended to there, never cleared.
     */
    public String videoUrl;
    public String screenUrl;
    public List<com.zaldevo.base.model.MCXmlSectionModel> imageList = new ArrayList<>();
    public List<String> thumbPath = new ArrayList<>();
    public List<String> filePath = new ArrayList<>();
    public SubtitleView subtitleView;

    /**
     * 初始化消息处理Handler
     */
    @SuppressLint("HandlerLeak")
    private void initCustomView(final Context context) {
        // Stored before the handler is built, because the message 0 branch and the later record
        // calls read it.
        mContext = context;
        // The no-argument Handler binds to the constructing thread's Looper, so messages are
        // handled on that thread. Code 0 requests presentation nodes with this view as the
        // callback, 1 plays the section carried under the key "info", and 2 starts playback from
        // sfpItemModel's URLs. Other codes reach only the base handler.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    service.getSFPNodesFromPresentation(isCache, 0, sfpItemModel.getCloudUserName(), url, ThreeVideoImageBaseViewVertical.this, context);
                } else if (msg.what == 1) {
                    com.zaldevo.base.model.MCXmlSectionModel sectionInfo = (com.zaldevo.base.model.MCXmlSectionModel) msg.getData().getSerializable("info");
                    //更新媒体信息Model
                    playSectionModel(sectionInfo);
                } else if (msg.what == 2) {
                    startNewVideo_Ali(sfpItemModel);
                }
                super.handleMessage(msg);
            }
        };
    }


    /**
     * Refilled by each record-line call; LargestTime is taken from its largest value.
     */
    private List<Long> largestTime = new ArrayList<>();


    public void setRecordsListData(final VUEQueryLearnRecordModel.DataBean dataBean) {
        // Passes the record set's total time through unchanged, so showRecordLineNew uses it
        // directly as each segment's duration.
        showRecordLineNew(dataBean.getVideoTotalTimes(), dataBean.getRecords());
    }

    /**
     * Rebuilds the learned-segment lists on both fragments' progress bars from server records. It
     * returns with nothing changed when VideoConfig.mainActivity or the record list is null. Only
     * the screen bar's pass updates BaseConstants.LargestTime.
     */
    public void showRecordLineNew(long videoTotalTimes, List<VUEQueryLearnRecordModel.DataBean.RecordsBean> recordsBeans) {
        if (VideoConfig.mainActivity == null)
            return;
        //重新设置学习记录
        if (recordsBeans == null)
            return;

        // Both bars use the same view id, each inside its own fragment root. Either may be
        // missing, and each is handled only if it is found.
        AnnProgress pv_sfp = (AnnProgress) fm_video_screen.mRootView.findViewById(R.id.progress_sfp);
        AnnProgress pv_sfp_ppt = (AnnProgress) fm_video_ppt.mRootView.findViewById(R.id.progress_sfp);

        if (pv_sfp != null) {
            pv_sfp.sfpShowInfoList.clear();
            largestTime.clear();
            for (final VUEQueryLearnRecordModel.DataBean.RecordsBean recordsBean : recordsBeans) {

                // Records of type "undo" are not drawn and do not count toward the largest time;
                // getType must not return null here.
                if (recordsBean.getType().equals("undo"))
                    continue;
                SFPMediaLineModel infoBean = new SFPMediaLineModel();
                infoBean.startIndex = StringUtils.timeForString(recordsBean.getStartTime());
                infoBean.endIndex = StringUtils.timeForString(recordsBean.getEndTime());
                // A segment whose start comes after its end is dropped entirely, both from the bar
                // and from largestTime.
                if (infoBean.startIndex > infoBean.endIndex) {
                    //添加异常处理
                    continue;
                }
                /**
                 * 修改学习记录时需要将最大的时间赋给普通播放器
                 */
                largestTime.add(infoBean.endIndex);
                infoBean.duration = videoTotalTimes;

                pv_sfp.sfpShowInfoList.add(infoBean);
            }

            // Example: end values 30, 95 and 60 give LargestTime 95000. With no usable record it
            // becomes 0, which clears any earlier limit.
            if (largestTime.size() > 0) {
                BaseConstants.LargestTime = Collections.max(largestTime) * 1000;
            } else {
                BaseConstants.LargestTime = 0;
            }

            // When nothing survives the filtering, a zero-length segment carrying the duration is
            // added, so the bar still has one entry.
            if (pv_sfp.sfpShowInfoList.size() == 0) {
                pv_sfp.sfpShowInfoList.add(new SFPMediaLineModel(0, 0, videoTotalTimes));
            }

            pv_sfp.update();

        }

        // Same filtering for the ppt bar, but this pass leaves largestTime and LargestTime
        // untouched.
        if (pv_sfp_ppt != null) {
            pv_sfp_ppt.sfpShowInfoList.clear();

            for (final VUEQueryLearnRecordModel.DataBean.RecordsBean record : recordsBeans) {

                if (record.getType().equals("undo"))
                    continue;
                SFPMediaLineModel infoBean = new SFPMediaLineModel();
                infoBean.startIndex = StringUtils.timeForString(record.getStartTime());
                infoBean.endIndex = StringUtils.timeForString(record.getEndTime());
                if (infoBean.startIndex > infoBean.endIndex) {
                    //添加异常处理
                    continue;
                }
                infoBean.duration = videoTotalTimes;

                pv_sfp_ppt.sfpShowInfoList.add(infoBean);
            }

            if (pv_sfp_ppt.sfpShowInfoList.size() == 0)
                pv_sfp_ppt.sfpShowInfoList.add(new SFPMediaLineModel(0, 0, videoTotalTimes));
            pv_sfp_ppt.update();
        }
    }


    /**
     * Same flow as showRecordLineNew for the older record model, where dur comes from
     * getSFPTimeTotal. Segments get dur / 1000 as their duration, while the empty-list placeholder
     * gets dur as passed; for example, dur 120000 gives segment duration 120.
     */
    public void showRecordLine(final long dur, List<QueryLearnRecordModel.DataBean> dataList) {

        if (VideoConfig.mainActivity == null)
            return;
        //重新设置学习记录
        if (dataList == null)
            return;
        AnnProgress pv_sfp = (AnnProgress) fm_video_screen.mRootView.findViewById(R.id.progress_sfp);
        AnnProgress pv_sfp_ppt = (AnnProgress) fm_video_ppt.mRootView.findViewById(R.id.progress_sfp);

        if (pv_sfp != null) {
            pv_sfp.sfpShowInfoList.clear();
            // largestTime is cleared before the loop, so LargestTime reflects only this call's
            // records.
            largestTime.clear();
            for (final QueryLearnRecordModel.DataBean dataBean : dataList) {

                if (dataBean.getType().equals("undo"))
                    continue;
                SFPMediaLineModel infoBean = new SFPMediaLineModel();
                infoBean.startIndex = StringUtils.timeForString(dataBean.getStartTime());
                infoBean.endIndex = StringUtils.timeForString(dataBean.getEndTime());
                if (infoBean.startIndex > infoBean.endIndex) {
                    //添加异常处理
                    continue;
                }
                /**
                 * 修改学习记录时需要将最大的时间赋给普通播放器
                 */
                largestTime.add(infoBean.endIndex);
                infoBean.duration = dur / 1000;

                pv_sfp.sfpShowInfoList.add(infoBean);
            }

            if (largestTime.size() > 0) {
                BaseConstants.LargestTime = Collections.max(largestTime) * 1000;
            } else {
                BaseConstants.LargestTime = 0;
            }

            if (pv_sfp.sfpShowInfoList.size() == 0) {
                pv_sfp.sfpShowInfoList.add(new SFPMediaLineModel(0, 0, dur));
            }

            pv_sfp.update();

        }

        if (pv_sfp_ppt != null) {
            pv_sfp_ppt.sfpShowInfoList.clear();

            for (final QueryLearnRecordModel.DataBean dataBean : dataList) {

                if (dataBean.getType().equals("undo"))
                    continue;
                SFPMediaLineModel infoBean = new SFPMediaLineModel();
                infoBean.startIndex = StringUtils.timeForString(dataBean.getStartTime());
                infoBean.endIndex = StringUtils.timeForString(dataBean.getEndTime());
                if (infoBean.startIndex > infoBean.endIndex) {
                    //添加异常处理
                    continue;
                }
                infoBean.duration = dur / 1000;

                pv_sfp_ppt.sfpShowInfoList.add(infoBean);
            }

            if (pv_sfp_ppt.sfpShowInfoList.size() == 0) {
                pv_sfp_ppt.sfpShowInfoList.add(new SFPMediaLineModel(0, 0, dur));
            }
            pv_sfp_ppt.update();
        }
    }

    /**
     * 图片类型调用xml
     *
     * @param sectionModel
     */
    public void startNewVideo_Image(com.zaldevo.base.model.MCXmlSectionModel sectionModel, List<MCImageSectionModel> imageModelList) {

        //初始化当前记录
        currentModel = sectionModel;
        // The duration listener for the current record section is registered before preparePlay
        // runs. Its total-time callback is what triggers loading and drawing the records.
        if (mCurrentPlaySection != null) {
            getSFPPlayRecord(mCurrentPlaySection);
        }
        // Only the screen fragment receives the subtitle view. Both fragments get the item title,
        // so sfpItemModel must already be set.
        fm_video_screen.SetCustomSubTitle(subtitleView);
        fm_video_screen.setmTopTitle(sfpItemModel.getTitle());
        fm_video_ppt.setmTopTitle(sfpItemModel.getTitle());

        if (!TextUtils.isEmpty(sectionModel.getVideoUrl())) {
            fm_video_screen.setSubTitle(subtitle);
            fm_video_screen.setTV_SubTitle(tv_subtitle);
            // Network playback URL-decodes the section's video URL. Cached playback ignores that
            // URL and uses videoUrl with the runner from getXmlPathAndVideoUrlFromDB, which must
            // be a JalnorioSegDownloadTaskRunner for the cast to succeed.
            if (!isCache) {
                fm_video_screen.preparePlay(com.jalnorio.univideoplayerkit.utils.DataFactory.toURLDecoded(sectionModel.getVideoUrl()), true);
            } else {
                fm_video_screen.preparePlayisCache(videoUrl, (JalnorioSegDownloadTaskRunner) downloadTaskRunnerVideo, true);
            }
        }
        // The second pane shows the first image's filePath, so imageModelList must be non-empty or
        // get(0) throws.
        fm_video_ppt.preparePlayImage(imageModelList.get(0).filePath, false);

        //开启定时器更新滑动条
        updateSeekbar();
        // updateSeekbar restarts the one-second position reporting, and then the subclass hook
        // runs.
        startedVideo();
    }


    /**
     * 视频类型调用xml
     *
     * @param sectionModel
     */
    public void startNewVideo(com.zaldevo.base.model.MCXmlSectionModel sectionModel) {

        //初始化当前记录
        currentModel = sectionModel;
        if (mCurrentPlaySection != null) {
            getSFPPlayRecord(mCurrentPlaySection);
        }
        fm_video_screen.SetCustomSubTitle(subtitleView);
        fm_video_screen.setmTopTitle(sfpItemModel.getTitle());
        fm_video_ppt.setmTopTitle(sfpItemModel.getTitle());

        // Each pane is prepared only when its URL is non-empty, so a section with just one URL
        // prepares just one pane.
        if (!TextUtils.isEmpty(sectionModel.getVideoUrl())) {
            fm_video_screen.preparePlay(com.jalnorio.univideoplayerkit.utils.DataFactory.toURLDecoded(sectionModel.getVideoUrl()), true);
        }

        //判断有没有视频地址，有视频地址就播放视频
        if (!TextUtils.isEmpty(sectionModel.getScreenUrl())) {
            //准备播放
            fm_video_ppt.preparePlay(com.jalnorio.univideoplayerkit.utils.DataFactory.toURLDecoded(sectionModel.getScreenUrl()), false);
        }

        //开启定时器更新滑动条
        updateSeekbar();
        startedVideo();
    }

    /**
     * Same flow as startNewVideo, but it reads the item model's VideoURL and ScreenURL. It does
     * not set currentModel or hand over the subtitle view.
     */
    public void startNewVideo_Ali(SFPItemModel sectionModel) {

        if (mCurrentPlaySection != null) {
            getSFPPlayRecord(mCurrentPlaySection);
        }
        fm_video_screen.setmTopTitle(sfpItemModel.getTitle());
        fm_video_ppt.setmTopTitle(sfpItemModel.getTitle());

        if (!TextUtils.isEmpty(sectionModel.getVideoURL())) {
            fm_video_screen.preparePlay(com.jalnorio.univideoplayerkit.utils.DataFactory.toURLDecoded(sectionModel.getVideoURL()), true);
        }

        //判断有没有视频地址，有视频地址就播放视频
        if (!TextUtils.isEmpty(sectionModel.getScreenURL())) {
            //准备播放
            fm_video_ppt.preparePlay(com.jalnorio.univideoplayerkit.utils.DataFactory.toURLDecoded(sectionModel.getScreenURL()), false);
        }

        //开启定时器更新滑动条
        updateSeekbar();
        startedVideo();
    }

    /**
     * One-second reporting task and its timer. updateSeekbar replaces the task but keeps the timer
     * until removeTask nulls it.
     */
    private TimerTask task;
    private Timer timer;

    /**
     * Each run happens on the Timer's background thread, one second after scheduling and then
     * every second. The position in whole seconds (65432 ms gives 65) goes to mBackTime directly.
     * It reaches the page's playerCurrentTimeBlock function through a UI-thread post, because
     * WebView calls belong on the UI thread.
     */
    private void updateSeekbar() {
        if (task != null) {
            // The old task is cancelled first, so two tasks never report at once on the shared
            // timer.
            task.cancel();
        }
        task = new TimerTask() {

            @Override
            public void run() {
                //开启定时器更新滑动条
                if (mBackTime != null) {
                    mBackTime.call_Time(getItemID(), String.valueOf(fm_video_screen.getVideoView().getCurrentPosition() / 1000));
                }

                if (BaseTools.getInstance().mWebView != null) {
                    ThreadManager.postTaskToUIHandler(new Runnable() {
                        @Override
                        public void run() {
                            BaseTools.getInstance().mWebView.loadUrl("javascript:playerCurrentTimeBlock(" + fm_video_screen.getVideoView().getCurrentPosition() / 1000 + ")");
                        }
                    });
                }

            }
        };
        if (timer == null)
            timer = new Timer();
        timer.schedule(task, 1000, 1000);
    }

    /**
     * Cancels and nulls both the commit timer and the reporting timer, so the next updateSeekbar
     * or startTaskRecord creates fresh ones. A cancelled java.util.Timer cannot schedule again.
     */
    public void removeTask() {
        if (timerRecord != null) {
            timerRecord.cancel();
            timerRecord = null;
        }
        if (taskRecord != null) {
            taskRecord.cancel();
            taskRecord = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    /**
     * Called from every constructor after initCustomView. In a subclass it runs before that
     * subclass's own field initializers.
     */
    public abstract void initView(final Context context);

    public abstract void start();

    /**
     * Hook run at the end of each startNewVideo variant, after the reporting timer has been
     * restarted.
     */
    public abstract void startedVideo();

    public abstract void pause();

    public abstract void stop();

    public abstract void seekTo(int ms);


    /**
     * Reflects only the screen fragment's video view.
     */
    public boolean isPlaying() {
        boolean ok = fm_video_screen.getVideoView().isPlaying();
        return ok;
    }


    /**
     * 通过WebView保存当前断点
     */
    public void saveVideoBreakPoint() {
        // Sends the break point as a JSON string inside single quotes to saveBreakPointKit. When
        // mCurrentPlaySection is null the page receives the text null, since concatenating a null
        // String yields "null".
        if (BaseTools.getInstance().mWebView != null) {
            BaseTools.getInstance().mWebView.loadUrl("javascript:saveBreakPointKit('" + breakModel_VideoToJson(mCurrentPlaySection) + "')");
        }

    }

    /**
     * Missing course or item ids become empty strings. The time is the screen player's position in
     * whole seconds; for example, 125900 ms gives "125".
     */
    private String breakModel_VideoToJson(MCSectionModel model) {
        String json = null;
        if (model != null) {
            BreakPiontModel bModel = new BreakPiontModel();
            String courseId = model.getCourseId() == null ? "" : model.getCourseId();
            bModel.setCourseId(courseId);
            String itemID = model.getId() == null ? "" : model.getId();
            bModel.setItemId(itemID);
            String loginID = VideoConfig.loginId;
            bModel.setLoginId(loginID);
            String breakPoint = String.valueOf(fm_video_screen.getVideoView().getCurrentPosition() / 1000);
            bModel.setTime(breakPoint);
            json = DataFactory.objToJson(bModel);
        }
        return json;
    }

    public void setSeekComplete(ThreeSeekComplete complete) {
        this.complete = complete;
    }

    public void setStartSeek(ThreeStartSeek startSeek) {
        this.startSeek = startSeek;
    }

    /**
     * Receives the seconds value computed in afterTrackSeekbar, and only while
     * BaseConstants.setNewStartTime is false.
     */
    public interface ThreeSeekComplete {
        void seekCpmplete(long s);
    }

    /**
     * Receives the seconds value when a drag ends in trackSeekBar, before the record is saved with
     * that position.
     */
    public interface ThreeStartSeek {

        void startSeek(long s);
    }

    /**
     * 获取学习记录
     *
     * @param sectionInfo1
     */
    private void getSFPPlayRecord(final MCSectionModel sectionInfo1) {
        // Replaces the screen fragment's time listener. Of its three callbacks, only
        // getSFPTimeTotal acts.
        fm_video_screen.setMCTimeListener(new MCTimeInterface() {

            @Override
            public void getTimeTotal(long timeMils) {

            }

            @Override
            public void getSFPTimeTotal(final long timeMils) {
                // A zero or negative total is ignored, so no seek listeners are attached and no
                // records are loaded until a positive duration arrives. The same timeMils later
                // reaches showRecordLine as dur.
                if (timeMils > 0) {
                    sectionInfo1.setTotalTime(timeMils);
                    // Both fragments get seek listeners bound to this total, so drags on either
                    // pane update the shared record section.
                    setSFPRecordListener(fm_video_screen, timeMils);
                    setSFPRecordListener(fm_video_ppt, timeMils);
                    //查询学习记录
                    LearnRecordManager.queryLearnRecord(mContext, sectionInfo1, new JalnorioVideoView.RecordCallBack() {
                        @Override
                        public void getRecord(List<QueryLearnRecordModel.DataBean> recordList) {
                            showRecordLine(timeMils, recordList);
                        }
                    });
                }

            }

            @Override
            public void getJsonTimeTotal(long timeMils) {

            }
        });
    }

    /**
     * 结速时更新当前学习记录
     */
    public void addPreviousRecord() {
        // Closes the open segment at the current position and stores it with the duration in
        // seconds. Sections named exactly 宣传视频 are not stored, and a null name also skips storing.
        if (mCurrentPlaySection != null) {
            mCurrentPlaySection.setEndTime(fm_video_screen.getVideoView().getCurrentPosition() / 1000);
            mCurrentPlaySection.setTotalTime(fm_video_screen.getVideoView().getDuration() / 1000);
            if (mCurrentPlaySection.getName() != null) {
                if (!mCurrentPlaySection.getName().equals("宣传视频")) {
                    LearnRecordManager.addLearnRecord(mContext, mCurrentPlaySection);
                }
            }
        }
    }

    /**
     * 提交学习记录
     *
     * @param str
     */
    public void commitLearnRecords(String str) {
        // The current segment is stored first. The start time is then reset so the next segment
        // begins at 0 after a "complete" commit, or at the current position otherwise, before this
        // course's stored records are submitted.
        addPreviousRecord();
        if (mCurrentPlaySection != null) {
            // str must not be null. Any value other than "complete", such as the "default" sent by
            // startTaskRecord, counts as a mid-play commit.
            if (str.equals("complete")) {
                mCurrentPlaySection.setStartTime(0);
            } else {
                mCurrentPlaySection.setStartTime(fm_video_screen.getVideoView().getCurrentPosition() / 1000);
            }
            LearnRecordUtils.getInstance(mContext).commitLearnRecords(VideoConfig.loginId, mCurrentPlaySection.getCourseId());
            // CommitStatus keeps the kind of the last commit.
            ThreeVideoConfig.CommitStatus = str;
        }
    }


    /**
     * Binds seek callbacks to one fragment. Positions are computed as progress * timeTotal / 1000
     * / 1000 in long arithmetic, because progress is widened to long; for example, progress 500
     * with timeTotal 120000 gives 60.
     */
    private void setSFPRecordListener(JalnorioImageMediaPlayerCommonFragment fm, final long totalTime) {

        fm.setSaveSFPRecordListener(new JalnorioImageMediaPlayerCommonFragment.SFPSaveRecordInterface() {
            @Override
            public void progressChanged(SeekBar seekBar, long timeTotal, boolean fromUser) {
                String timeTotalStr = timeTotal + "";
                LogUtil.i("==========progressChanged=======", timeTotalStr);
                // Only programmatic progress moves the end time here; user drags are handled by
                // the two track callbacks.
                if (!fromUser) {
                    if (mCurrentPlaySection == null) {
                        return;
                    }
                    mCurrentPlaySection.setEndTime(seekBar.getProgress() * timeTotal / 1000 / 1000);
                }

            }

            @Override
            public void trackSeekBar(SeekBar mSeekBar, long timeTotal) {//停止动
                String timeTotalStr = timeTotal + "";
                LogUtil.i("==========trackSeekBar=======", timeTotalStr);
                if (mCurrentPlaySection == null) {
                    return;
                }

                // The listener hears the drop position before the record is saved with that
                // position as its end.
                if (startSeek != null) {
                    startSeek.startSeek(mSeekBar.getProgress() * timeTotal / 1000 / 1000);
                }

                //更新滑动条位置
                //更新学习记录
                mCurrentPlaySection.setEndTime(mSeekBar.getProgress() * timeTotal / 1000 / 1000);
                // totalTime is the value captured when the listener was bound, here converted to
                // seconds. getName must not be null at this point, because this path, unlike
                // addPreviousRecord, does not check it.
                mCurrentPlaySection.setTotalTime(totalTime / 1000);
                if (!mCurrentPlaySection.getName().equals("宣传视频")) {
                    LearnRecordManager.addLearnRecord(mContext, mCurrentPlaySection);
                }
            }


            @Override
            public void afterTrackSeekbar(SeekBar seekBar, long timeTotal) {
                String timeTotalStr = timeTotal + "";
                LogUtil.i("==========afterTrackSeekbar=======", timeTotalStr);
                if (mCurrentPlaySection == null) {
                    return;
                }

                // While BaseConstants.setNewStartTime is set, the start time stays as it was and
                // the listener is not told.
                if (!BaseConstants.setNewStartTime) {
                    if (complete != null) {
                        complete.seekCpmplete(seekBar.getProgress() * timeTotal / 1000 / 1000);
                    }
                    mCurrentPlaySection.setStartTime(seekBar.getProgress() * timeTotal / 1000 / 1000);
                }
            }
        });
    }

    /**
     * 根据父id和子id判断当前视频是否正在播放 继续播放，反之，切换视频播放
     * 此处应该考虑位置  开始和结束 左闭右开
     *
     * @param sectionModel1
     */
    public void playSectionModel(com.zaldevo.base.model.MCXmlSectionModel sectionModel1) {
        //判断当前model ppt视频是否为
        String curParent = currentModel == null ? "" : currentModel.getParentModel().getId();
        // A null currentModel yields an empty parent id, which sends any section with a non-empty
        // parent id to startNewVideo. With the same parent, the loaded streams are kept: the
        // record is closed at the current position and both panes seek. The first branch needs
        // mCurrentPlaySection and currentModel to be set.
        if (curParent.equals(sectionModel1.getParentModel().getId())) {
            //新视频和当前视频一致 更新学习记录的结束时间
            mCurrentPlaySection.setEndTime(fm_video_screen.getVideoView().getCurrentPosition() / 1000);
            //更新学习记录
            mCurrentPlaySection.setCourseId(mCurrentPlaySection.getCourseId());
            mCurrentPlaySection.setTotalTime(fm_video_screen.getVideoView().getDuration() / 1000);
            if (!mCurrentPlaySection.getName().equals("宣传视频")) {
                LearnRecordManager.addLearnRecord(mContext, mCurrentPlaySection);
            }
            // Without drag permission, targets at or past LargestTime are clamped to it. Example:
            // LargestTime 95000 with time 120000 gives start 95 and seek 95000 plus a toast, while
            // time 40000 gives start 40 and seek 40000. With drag permission the target is used as
            // is.
            if (!BaseConstants.dragControl) {
                if (sectionModel1.getTime() >= BaseConstants.LargestTime) {
                    mCurrentPlaySection.setStartTime(BaseConstants.LargestTime / 1000);
                    mCurrentPlaySection.setSeekTime(String.valueOf(BaseConstants.LargestTime / 1000));
                    if (mCurrentPlaySection != null) {
                        fm_video_screen.setSeekTime(String.valueOf(BaseConstants.LargestTime / 1000));
                        fm_video_ppt.setSeekTime(String.valueOf(BaseConstants.LargestTime / 1000));
                    }
                } else {
                    mCurrentPlaySection.setStartTime(sectionModel1.getTime() / 1000);
                    mCurrentPlaySection.setSeekTime(String.valueOf(sectionModel1.getTime() / 1000));
                    if (mCurrentPlaySection != null) {
                        fm_video_screen.setSeekTime(String.valueOf(sectionModel1.getTime() / 1000));
                        fm_video_ppt.setSeekTime(String.valueOf(sectionModel1.getTime() / 1000));
                    }
                }
            } else {
                mCurrentPlaySection.setStartTime(sectionModel1.getTime() / 1000);
                mCurrentPlaySection.setSeekTime(String.valueOf(sectionModel1.getTime() / 1000));
                if (mCurrentPlaySection != null) {
                    fm_video_screen.setSeekTime(String.valueOf(sectionModel1.getTime() / 1000));
                    fm_video_ppt.setSeekTime(String.valueOf(sectionModel1.getTime() / 1000));
                }
            }


            // The seek uses the same clamp as the start time above, so the record and both players
            // agree on the position.
            if (!BaseConstants.dragControl) {
                if (sectionModel1.getTime() >= BaseConstants.LargestTime) {
                    fm_video_screen.seekTo((int) BaseConstants.LargestTime);
                    fm_video_ppt.seekTo((int) BaseConstants.LargestTime);
                    CustomToast.INSTANCE.showToast(BaseConstants.mainActivity, "当前视频不允许拖动呦~", true);
                } else {
                    fm_video_screen.seekTo((int) sectionModel1.getTime());
                    fm_video_ppt.seekTo((int) sectionModel1.getTime());
                }
            } else {
                fm_video_screen.seekTo((int) sectionModel1.getTime());
                fm_video_ppt.seekTo((int) sectionModel1.getTime());
            }

            // Both panes start after seeking, and currentSectionModel records the target while
            // currentModel is left unchanged.
            fm_video_screen.start();
            fm_video_ppt.start();

            currentSectionModel = sectionModel1;
        } else {
            //新视频和当前视频不一致 加载新的视频 开始播放
            startNewVideo(sectionModel1);
        }
    }


    /**
     * Removes each player fragment in its own transaction and executes it at once, and only while
     * VideoConfig.mainActivity is set. mContext must be an Activity. A failed cast, or a commit
     * after the activity saved its state, is caught as a RuntimeException and only printed.
     */
    @TargetApi(17)
    public void removeChildFragment() {

        FragmentManager fm = null;
        try {
            fm = ((Activity) mContext).getFragmentManager();
            if (fm != null) {
                Fragment f1 = fm.findFragmentById(R.id.fm_video_screen_);
                Fragment f2 = fm.findFragmentById(R.id.fm_video_ppt_);
                if (f1 != null && VideoConfig.mainActivity != null) {
                    fm.beginTransaction().remove(f1).commit();
                    fm.executePendingTransactions();
                }
                if (f2 != null && VideoConfig.mainActivity != null) {
                    fm.beginTransaction().remove(f2).commit();
                    fm.executePendingTransactions();
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every constructor runs initCustomView before initView, so mContext and mHandler exist when
     * the subclass builds its views.
     */
    public ThreeVideoImageBaseViewVertical(Context context) {
        super(context);
        initCustomView(context);
        initView(context);
    }

    public ThreeVideoImageBaseViewVertical(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCustomView(context);
        initView(context);
    }

    public ThreeVideoImageBaseViewVertical(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initCustomView(context);
        initView(context);
    }

    /**
     * Status callback interface, stored statically by setCallBackState.
     */
    public interface CallBackState {
        void call_state(String ItemID, String mState);
    }

    /**
     * Receives the item id and the position in whole seconds as a string, once a second from the
     * timer thread.
     */
    public interface CallBackTime {
        void call_Time(String mID, String currentTime);

    }

    public void setCallBackState(CallBackState backState) {
        mBackState = backState;
    }

    public void setCallBackTime(CallBackTime backTime) {
        mBackTime = backTime;
    }

    public static boolean isNetUrl(String url) {
        if (TextUtils.isEmpty(url))
            return false;
        else if (url.startsWith("http://") ||
                url.startsWith("https://"))
            return true;
        else
            return false;
    }

    //拼接地址

    private MCXmlSectionModel mcXmlSectionModel = new MCXmlSectionModel();

    /**
     * Requests the screen URL, writes it into modelList's first entry and starts both panes. An
     * empty response does nothing, and an error only shows a centered toast.
     */
    private void obtainScreenUrl(String userName, String screenPath) {
        ObtainVideoAndScreenUrlUtil.getInstance().obtainScreenUrl(userName, screenPath, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                ToastUtils.showShort("获取视频信息失败");
            }

            @Override
            public void onResponse(String response, int id) {
                if (!TextUtils.isEmpty(response)) {
                    SFPScreenUrlModel screenUrlModel = (SFPScreenUrlModel) com.jalnorio.univideoplayerkit.utils.DataFactory.getInstanceByJson(SFPScreenUrlModel.class, response);
                    String ppsUrl = screenUrlModel.getScreenUrl();
                    modelList.get(0).setScreenUrl(ppsUrl);
                    startNewVideo(modelList.get(0));
                }
            }
        });
    }

    /**
     * The Ali response carries a Base64-encoded JSON document. After decoding, its LD entry
     * becomes the screen URL, and the whole document is parsed as screen M3U8 info that the screen
     * fragment receives before playback starts.
     */
    private void obtainScreenUrl_Ali(String userName, String metaId, String dirId, final String screenPath) {
        ObtainVideoAndScreenUrlUtil.getInstance().obtainScreenUrl_Ali(userName, metaId, dirId, screenPath, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                ToastUtils.showShort("获取视频信息失败");
            }

            @Override
            public void onResponse(String response, int id) {
                if (!TextUtils.isEmpty(response)) {
                    SFPAliScreenUrlModel screenUrlModel = (SFPAliScreenUrlModel) com.jalnorio.univideoplayerkit.utils.DataFactory.getInstanceByJson(SFPAliScreenUrlModel.class, response);
                    String ppsUrl = screenUrlModel.getAliyunPlayURI();

                    String result = new String(Base64.decode(ppsUrl, Base64.DEFAULT));
                    VideoItemModel item = new VideoItemModel();
                    VideoItemModel.M3U8Info m3U8Info = (VideoItemModel.M3U8Info) com.jalnorio.univideoplayerkit.utils.DataFactory.getInstanceByJson(VideoItemModel.M3U8Info.class, result);
                    item.setM3U8Info(m3U8Info);
                    modelList.get(0).setScreenUrl(item.getM3U8Info().getLD());
                    mcXmlSectionModel.setScreenM3U8Info((MCXmlSectionModel.ScreenM3U8Info) com.jalnorio.univideoplayerkit.utils.DataFactory.getInstanceByJson(MCXmlSectionModel.ScreenM3U8Info.class, result));
                    fm_video_screen.setXmlSectionModel(mcXmlSectionModel);
                    startNewVideo(modelList.get(0));
                }
            }
        });
    }

    /**
     * 获取视频 图片
     * 根据云盘的用户和站点 获取视频地址和图片图片信息
     */
    public void getVideo_ImagePaths() {
        // Joins the cloud path and the first section's relative video URL with a slash, for
        // example a and b.mp4 give a/b.mp4. The user name joins the cloud user name and site code
        // the same way.
        String videoPath = sfpItemModel.getCloudPath() + "/" + modelList.get(0).getVideoUrl();
        String userName = sfpItemModel.getCloudUserName() + "/" + sfpItemModel.getCloudSiteCode();
        ObtainVideoAndScreenUrlUtil.getInstance().obtainVideoUrl(userName, videoPath, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                if (!TextUtils.isEmpty(response)) {
                    SFPVideoUrlModel videoUrlModel = (SFPVideoUrlModel) com.jalnorio.univideoplayerkit.utils.DataFactory.getInstanceByJson(SFPVideoUrlModel.class, response);
                    String videoStr = videoUrlModel.getVideoUrl();
                    modelList.get(0).setVideoUrl(videoStr);
                    // The resolved URL overwrites the relative one in the first section before the
                    // image-type start, which also needs imageModelList to be non-empty.
                    startNewVideo_Image(modelList.get(0), imageModelList);

                }
            }
        });
    }


    /**
     * Same request as getVideo_ImagePaths, with the meta id and dir id added.
     */
    public void getVideo_ImagePaths_Ali() {
        String metaId = sfpItemModel.getMetaId();
        String dirId = sfpItemModel.getDirId();
        String videoPath = sfpItemModel.getCloudPath() + "/" + modelList.get(0).getVideoUrl();
        String userName = sfpItemModel.getCloudUserName() + "/" + sfpItemModel.getCloudSiteCode();
        ObtainVideoAndScreenUrlUtil.getInstance().obtainVideoUrl_Ali(userName, metaId, dirId, videoPath, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                if (!TextUtils.isEmpty(response)) {
                    // When transcodeType is "1", the response is read as the Ali model with a
                    // Base64 JSON play document; any other value uses the plain model.
                    // getTranscodeType must not return null.
                    if (sfpItemModel.getTranscodeType().equals("1")) {
                        SFPAliVideoUrlModel videoUrlModel = (SFPAliVideoUrlModel) com.jalnorio.univideoplayerkit.utils.DataFactory.getInstanceByJson(SFPAliVideoUrlModel.class, response);
                        String videoStr = videoUrlModel.getAliyunPlayURI();

                        String result = new String(Base64.decode(videoStr, Base64.DEFAULT));
                        VideoItemModel item = new VideoItemModel();
                        VideoItemModel.M3U8Info m3U8Info = (VideoItemModel.M3U8Info) com.jalnorio.univideoplayerkit.utils.DataFactory.getInstanceByJson(VideoItemModel.M3U8Info.class, result);
                        item.setM3U8Info(m3U8Info);
                        modelList.get(0).setVideoUrl(item.getM3U8Info().getLD());
                        // Both M3U8 info objects are parsed from the same decoded document into
                        // the shared mcXmlSectionModel, which the screen fragment receives before
                        // playback.
                        mcXmlSectionModel.setVideoM3U8Info((MCXmlSectionModel.VideoM3U8Info) com.jalnorio.univideoplayerkit.utils.DataFactory.getInstanceByJson(MCXmlSectionModel.VideoM3U8Info.class, result));
                        mcXmlSectionModel.setScreenM3U8Info((MCXmlSectionModel.ScreenM3U8Info) com.jalnorio.univideoplayerkit.utils.DataFactory.getInstanceByJson(MCXmlSectionModel.ScreenM3U8Info.class, result));
                        fm_video_screen.setXmlSectionModel(mcXmlSectionModel);
                        startNewVideo_Image(modelList.get(0), imageModelList);

                    } else {
                        SFPVideoUrlModel videoUrlModel = (SFPVideoUrlModel) com.jalnorio.univideoplayerkit.utils.DataFactory.getInstanceByJson(SFPVideoUrlModel.class, response);
                        String videoStr = videoUrlModel.getVideoUrl();
                        modelList.get(0).setVideoUrl(videoStr);
                        startNewVideo_Image(modelList.get(0), imageModelList);
                    }


                }
            }
        });
    }

    /**
     * 切片状态提交学习记录
     */
    public void startTaskRecord() {

        // Does nothing without an item model. Otherwise any earlier commit timer is cancelled
        // first, so only one periodic commit runs.
        if (sfpItemModel != null) {
            if (taskRecord != null) {
                taskRecord.cancel();
                taskRecord = null;
            }
            if (timerRecord != null) {
                timerRecord.cancel();
                timerRecord = null;
            }

            //每5分钟提交一次记录
            taskRecord = new TimerTask() {
                @Override
                public void run() {
                    commitLearnRecords("default");
                }
            };
            if (timerRecord == null) {
                timerRecord = new Timer();
            }
            // First commit runs 300000 ms (five minutes) after scheduling and then every five
            // minutes, on the Timer thread.
            timerRecord.schedule(taskRecord, 300000, 300000);
        }
    }

    /**
     * Returns an empty string when no item model is set. The value is the id sent with the
     * once-a-second time callback.
     */
    public String getItemID() {
        if (sfpItemModel != null)
            return sfpItemModel.getId();
        return "";
    }

    /**
     * Looks up the download row for a parent id and section id and returns the local xml path with
     * single quotes removed. Along the way it sets videoUrl or downloadTaskRunnerVideo and appends
     * thumbnail and picture paths. With several rows the last row's xml path is returned; with
     * none it returns an empty string.
     */
    public String getXmlPathAndVideoUrlFromDB(String parentid, String sectionId) {

        // The helper and the database are static, created on first use from
        // BaseConstants.mainActivity and then reused by all instances.
        if (openHelper == null) {
            openHelper = new DBOpenHelper(BaseConstants.mainActivity);
        }
        if (db == null) {
            db = openHelper.getWritableDatabase(); //打开SQLiteDatabase
        }

        String selection = "select xmlTaskId,videoTaskId,screenTaskId,origin,thumb,file_pic from sfpdownloadinfo where parentid=? and sectionId=?";
        Cursor cursor = db.rawQuery(selection, new String[]{parentid, sectionId});
        String xmlDownloadPath = "";
        String videoDownloadPath;
        // Any exception ends the scan silently and keeps what was gathered so far; the cursor is
        // closed in finally either way.
        try {
            while (cursor.moveToNext()) {
                String xmlTaskId = cursor.getString(cursor.getColumnIndex("xmlTaskId"));
                xmlDownloadPath = MCDownloadHelper.getInstance().getHttpFilePath(MCDownloadHelper.getInstance().getDownloadTaskById(xmlTaskId));
                String origin = cursor.getString(cursor.getColumnIndex("origin"));
                // When origin is "3", the video task's file path is stored in videoUrl; otherwise
                // its download runner is kept in downloadTaskRunnerVideo. origin must not be null.
                if (origin.equals("3")) {
                    String videoId = cursor.getString(cursor.getColumnIndex("videoTaskId"));
                    videoDownloadPath = MCDownloadHelper.getInstance().getHttpFilePath(MCDownloadHelper.getInstance().getDownloadTaskById(videoId));
                    videoUrl = videoDownloadPath;
                } else {
                    String videoId = cursor.getString(cursor.getColumnIndex("videoTaskId"));
                    downloadTaskRunnerVideo = MCDownloadHelper.getInstance().getDownloadTaskRunner(MCDownloadHelper.getInstance().getDownloadTaskById(videoId));
                }
                String thumbCode = cursor.getString(cursor.getColumnIndex("thumb"));
                // The thumb and file_pic columns hold JSON arrays whose entries name download task
                // ids. Each resolved path is appended, so repeated lookups keep adding to the
                // lists.
                List<ThumbModel> thumbModels = com.jalnorio.univideoplayerkit.utils.DataFactory.jsonToArrayList(thumbCode, ThumbModel.class);
                if (thumbModels != null) {
                    if (thumbModels.size() > 0) {
                        for (int i = 0; i < thumbModels.size(); i++) {
                            String thumbPath = MCDownloadHelper.getInstance().getHttpFilePath(MCDownloadHelper.getInstance().getDownloadTaskById(thumbModels.get(i).getThumb_url()));
                            this.thumbPath.add(thumbPath);
                        }
                    }
                }

                String filePicCode = cursor.getString(cursor.getColumnIndex("file_pic"));
                List<FilePicModel> filePicModels = com.jalnorio.univideoplayerkit.utils.DataFactory.jsonToArrayList(filePicCode, FilePicModel.class);
                if (filePicModels != null) {
                    if (filePicModels.size() > 0) {
                        for (int i = 0; i < filePicModels.size(); i++) {
                            String filePath = MCDownloadHelper.getInstance().getHttpFilePath(MCDownloadHelper.getInstance().getDownloadTaskById(filePicModels.get(i).getFilePic_url()));
                            this.filePath.add(filePath);
                        }
                    }
                }


                if (xmlDownloadPath.contains("'")) {
                    xmlDownloadPath = xmlDownloadPath.replace("'", "");
                }
            }
        } catch (Exception e) {

        } finally {
            cursor.close();
        }

        return xmlDownloadPath;
    }


    /**
     * @param path 文件路径
     * @return Bitmap 根据图片路径返回bitmap
     */
    public static Bitmap getLocalBitmap(String path) {
        // Returns null when the file does not exist. For a file that exists but cannot be decoded,
        // BitmapFactory returns null.
        try {
            FileInputStream fis = new FileInputStream(path);
            return BitmapFactory.decodeStream(fis);  ///把流转化为BitmaP图片

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

}

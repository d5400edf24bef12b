/*
 * Abstract two-player view base that drives a main video player and a slide/screen player, from
 * network URLs or from locally cached downloads, and keeps learning records in step. URL
 * resolution chains a video request into a screen request; the screen response sets
 * modelList.get(0) and calls startNewVideo, which prepares both players, starts a one-second sync
 * timer and calls the startedVideo hook. playSectionModel either seeks both players inside the
 * same parent item or reloads through startNewVideo. The static fields mHandler, currentModel,
 * fm_video_screen, fm_video_ppt, openHelper and db are shared by every instance. fm_video_screen
 * and fm_video_ppt are used without null checks, so they must be assigned before any playback,
 * record or timer method runs.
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
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.Gravity;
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
import com.jalnorio.univideoplayerkit.mediaplayer.AnnProgress;
import com.jalnorio.univideoplayerkit.mediaplayer.MCTimeInterface;
import com.jalnorio.univideoplayerkit.mediaplayer.JalnorioMediaPlayerCommonFragment;
import com.jalnorio.univideoplayerkit.mediaplayer.JalnorioVideoView;
import com.jalnorio.univideoplayerkit.mediaplayer.model.BreakPiontModel;
import com.jalnorio.univideoplayerkit.mediaplayer.model.SFPMediaLineModel;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VideoItemModel;
import com.jalnorio.univideoplayerkit.newthreevideomodule.contants.ThreeVideoConfig;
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
import com.jalnorio.univideoplayerkit.utils.LogUtil;
import com.jalnorio.univideoplayerkit.utils.ToastUtils;
import com.jalnorio.webkit.unimainframekit.bean.ThumbModel;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.base.MCDownloadHelper;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.db.DBOpenHelper;
import com.zaldevo.imooc.logic.service_.MCAnalyzeBackBlock;
import com.zaldevo.imooc.logic.service_.MCCourseServiceInterface;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 视频播放界面基础类
 */
public abstract class ThreeVideoBaseViewCache extends RelativeLayout implements MCAnalyzeBackBlock{

    /**
     * Static, so each constructed view replaces the handler held by earlier ones. Message 0 asks
     * service for the SFP nodes of url, and message 1 plays the serialized section stored under
     * the bundle key "info".
     */
    public static
    Handler mHandler;
    public CallBackTime mBackTime;
    public CallBackState mBackState;
    protected String url;
    /**
     * Static, so the current, thumb and section models are shared by all instances; currentModel
     * is what playSectionModel compares parent ids against.
     */
    protected static com.zaldevo.base.model.MCXmlSectionModel currentModel,currentThumbModel,currentSectionModel;
    /**
     * The URL resolution callbacks only read and write the first element of modelList, so it must
     * hold at least one item before getVideoPaths or getVideoPaths_Ali is called.
     */
    protected List<com.zaldevo.base.model.MCXmlSectionModel> modelList,modelList1;
    protected MCSectionModel mCurrentPlaySection;
    protected SFPItemModel sfpItemModel;
    /**
     * Static player fragments: fm_video_screen is the clock for every position, duration and
     * record value here, while fm_video_ppt only mirrors its seeks and starts.
     */
    public static JalnorioMediaPlayerCommonFragment fm_video_ppt, fm_video_screen;
    protected MCCourseServiceInterface service;

    /**
     * 字幕接入代码
     */
    public String videoUrl;
    public String screenUrl;
    public SubtitleView subtitleView;//M3U8视频字幕
    public StrokeTextView tv_subtitle;//MP4视频字幕
    public String subtitle;


    /**
     * Receives the decoded M3U8 info from the Aliyun transcode branch, and in the screen branch is
     * passed to fm_video_screen.
     */
    public MCXmlSectionModel mcXmlSectionModel = new MCXmlSectionModel();
    /**
     * timer and task run the one-second sync from updateSeekbar; timerRecord and taskRecord run
     * the five-minute record commit from startTaskRecord.
     */
    private Timer timer;
    private TimerTask task;
    public Timer timerRecord;
    public TimerTask taskRecord;

    /**
     * 视频缓存标记
     */
    public boolean isCache;
    /**
     * Opened lazily and kept in static fields, so one database connection is shared by every
     * instance.
     */
    static DBOpenHelper openHelper;
    private static SQLiteDatabase db;
    /**
     * Each getXmlPathAndVideoUrlFromDB row appends one local path per thumbnail, and nothing in
     * this class clears the list.
     */
    public List<String> thumbPath = new ArrayList<>();
    public Context mContext;

    /**
     * Set only for cached rows whose origin is not "3"; startNewVideo casts them to
     * JalnorioSegDownloadTaskRunner when isCache is true.
     */
    DownloadTaskRunner downloadTaskRunnerVideo, downloadTaskRunnerScreen;

    /**
     * 播放缓存
     */
    public String getXmlPathAndVideoUrlFromDB(String usrId, String resId) {
        // The helper is built with BaseConstants.mainActivity, not with this view's context, and
        // is created only on the first call.
        if (openHelper == null)
            openHelper = new DBOpenHelper(BaseConstants.mainActivity);

        if (db == null)
            db = openHelper.getWritableDatabase();

        Cursor cursor = db.rawQuery("select xmlTaskId,videoTaskId,screenTaskId,origin,thumb,file_pic from sfpdownloadinfo where parentid=? and sectionId=?", new String[]{usrId, resId});

        String xmlResult = "";
        try {
            while (cursor.moveToNext()) {
                String xmlTaskId = cursor.getString(cursor.getColumnIndex("xmlTaskId"));
                xmlResult = MCDownloadHelper.getInstance().getHttpFilePath(MCDownloadHelper.getInstance().getDownloadTaskById(xmlTaskId));
                String origin = cursor.getString(cursor.getColumnIndex("origin"));
                // When origin is "3", the cached media are played from plain file paths. For any
                // other origin, segment download runners are kept instead, and startNewVideo later
                // casts them to JalnorioSegDownloadTaskRunner.
                if (origin.equals("3")) {
                    String videoTaskId = cursor.getString(cursor.getColumnIndex("videoTaskId"));
                    videoUrl = MCDownloadHelper.getInstance().getHttpFilePath(MCDownloadHelper.getInstance().getDownloadTaskById(videoTaskId));
                    String screenTaskId = cursor.getString(cursor.getColumnIndex("screenTaskId"));
                    screenUrl = MCDownloadHelper.getInstance().getHttpFilePath(MCDownloadHelper.getInstance().getDownloadTaskById(screenTaskId));

                } else {
                    String videoTaskId = cursor.getString(cursor.getColumnIndex("videoTaskId"));
                    downloadTaskRunnerVideo = MCDownloadHelper.getInstance().getDownloadTaskRunner(MCDownloadHelper.getInstance().getDownloadTaskById(videoTaskId));
                    String screenTaskId = cursor.getString(cursor.getColumnIndex("screenTaskId"));
                    downloadTaskRunnerScreen = MCDownloadHelper.getInstance().getDownloadTaskRunner(MCDownloadHelper.getInstance().getDownloadTaskById(screenTaskId));
                }

                // The thumb column holds a JSON array of ThumbModel; each thumb_url is treated as
                // a download task id and turned into a local file path.
                String thumbList = cursor.getString(cursor.getColumnIndex("thumb"));
                List<ThumbModel> list = com.jalnorio.univideoplayerkit.utils.DataFactory.jsonToArrayList(thumbList, ThumbModel.class);
                if(list !=null && list.size() >0){
                    for (int i=0;i<list.size();i++){
                        thumbPath.add(MCDownloadHelper.getInstance().getHttpFilePath(MCDownloadHelper.getInstance().getDownloadTaskById(list.get(i).getThumb_url())));
                    }
                }
                // Single quotes are stripped from the resolved path, so a path containing it's
                // becomes its.
                if (xmlResult.contains("'"))
                    xmlResult = xmlResult.replace("'", "");
            }
        } catch (Exception e) {
        } finally {
            // The cursor is closed in finally, so it is released even when a row fails to parse.
            cursor.close();
        }
        return xmlResult;
    }

    /**
     * Serializes a break point for the web page: a null course id or item id becomes "", and the
     * time is the screen player's position in whole seconds, so 125400 ms becomes "125". A null
     * model gives null.
     */
    private String breakModel_VideoToJson(MCSectionModel model) {
        if (model != null) {
            BreakPiontModel breakPiontModel = new BreakPiontModel();
            breakPiontModel.setCourseId(model.getCourseId() == null ? "" : model.getCourseId());
            breakPiontModel.setItemId(model.getId() != null ? model.getId() : "");
            breakPiontModel.setLoginId(VideoConfig.loginId);
            breakPiontModel.setTime(String.valueOf(fm_video_screen.getVideoView().getCurrentPosition() / 1000));
            String jsons = DataFactory.objToJson(breakPiontModel);
            return jsons;
        }
        return null;
    }


    /**
     * Every constructor calls initCustomView before the abstract initView, so mContext and
     * mHandler are set when the subclass builds its layout. Because initView runs inside the
     * superclass constructor, field initializers declared in the subclass have not run yet at that
     * point.
     */
    public ThreeVideoBaseViewCache(final Context context) {
        super(context);
        initCustomView(context);
        initView(context);
    }

    public ThreeVideoBaseViewCache(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCustomView(context);
        initView(context);
    }

    public ThreeVideoBaseViewCache(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initCustomView(context);
        initView(context);
    }

    /**
     * The handler is created on the thread that builds the view, so its messages are handled
     * there. Message 0 needs service and sfpItemModel to be set.
     */
    @SuppressLint("HandlerLeak")
    private void initCustomView(Context context) {
        mContext = context;
        this.mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        service.getSFPNodesFromPresentation(isCache,0,sfpItemModel.getCloudUserName(),url, ThreeVideoBaseViewCache.this, context);
                        break;
                    case 1:
                        Bundle bundle = msg.getData();
                        com.zaldevo.base.model.MCXmlSectionModel sectionModel = (com.zaldevo.base.model.MCXmlSectionModel) bundle.getSerializable("info");
                        playSectionModel(sectionModel);
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }


    public abstract void initView(Context context);

    /**
     * 设置播放
     */
    public void startNewVideo(com.zaldevo.base.model.MCXmlSectionModel model) {
        currentModel = model;
        if (mCurrentPlaySection != null)
            getSFPPlayRecord(mCurrentPlaySection);

        if (sfpItemModel != null) {
            fm_video_screen.setmTopTitle(sfpItemModel.getTitle());
            fm_video_ppt.setmTopTitle(sfpItemModel.getTitle());
        }

        if (!TextUtils.isEmpty(model.getVideoUrl()) || downloadTaskRunnerVideo != null) {
            fm_video_screen.setSubTitle(subtitle);
            fm_video_screen.setTV_SubTitle(tv_subtitle);
            // For origin "3" cache rows the runner field can still be null; in that case the
            // cached file path is what differs between the two cases.
            if (!isCache)
                fm_video_screen.preparePlay(com.jalnorio.univideoplayerkit.utils.DataFactory.toURLDecoded(model.getVideoUrl()), true);
            else
                fm_video_screen.preparePlayisCache(videoUrl,(JalnorioSegDownloadTaskRunner) downloadTaskRunnerVideo, true);
        }
        // This condition tests the video runner rather than the screen runner, so in cached
        // segment playback the screen player is prepared whenever the video one is.
        if (!TextUtils.isEmpty(model.getScreenUrl()) || downloadTaskRunnerVideo != null) {
            if (!isCache)
                fm_video_ppt.preparePlay(com.jalnorio.univideoplayerkit.utils.DataFactory.toURLDecoded(model.getScreenUrl()), false);
            else
                fm_video_ppt.preparePlayisCache(screenUrl,(JalnorioSegDownloadTaskRunner) downloadTaskRunnerScreen, false);
        }
        // updateSeekbar runs before startedVideo, so the one-second sync task is already scheduled
        // when the subclass hook runs.
        updateSeekbar();
        startedVideo();
    }

    /***
     * 保存提交学习记录
     */
    public void commitLearnRecords(String resultString) {
        addPreviousRecord();//添加上一次记录
        if (mCurrentPlaySection != null) {
            if (resultString.equals("complete")) {
                mCurrentPlaySection.setStartTime(0);
            } else {
                mCurrentPlaySection.setStartTime(fm_video_screen.getVideoView().getCurrentPosition() / 1000);
            }
            LearnRecordUtils.getInstance(mContext).commitLearnRecords(VideoConfig.loginId, mCurrentPlaySection.getCourseId());

            ThreeVideoConfig.CommitStatus = resultString;
        }
    }

    /**
     * 保存提交学习记录时长
     */
    public void commitLearn_Time() {
        if (mCurrentPlaySection != null) {
            LearnRecordUtils.getInstance(mContext).commitLearnTime(mCurrentPlaySection.getId(), mCurrentPlaySection.getCourseId(), String.valueOf(fm_video_screen.getVideoView().getCurrentPosition() / 1000));
        }
    }

    /**
     * 添加之前的播放记录
     */
    public void addPreviousRecord() {
        if (mCurrentPlaySection != null) {
            mCurrentPlaySection.setEndTime(fm_video_screen.getVideoView().getCurrentPosition() / 1000);
            mCurrentPlaySection.setTotalTime(fm_video_screen.getVideoView().getDuration() / 1000);
            if (mCurrentPlaySection.getName() != null) {
                if (!mCurrentPlaySection.getName().equals("宣传视频"))
                    LearnRecordManager.addLearnRecord(mContext, mCurrentPlaySection);
            }
        }
    }

    /**
     * 设置播放断点
     */
    public  void saveVideoBreakPoint() {
        if (BaseTools.getInstance().mWebView != null) {
            BaseTools.getInstance().mWebView.loadUrl("javascript:saveBreakPointKit('" + breakModel_VideoToJson(mCurrentPlaySection) + "')");
        }
    }

    /**
     * 获取sfp播放记录返回时长
     */
    private void getSFPPlayRecord(final MCSectionModel model) {
        fm_video_screen.setMCTimeListener(new MCTimeInterface () {
            @Override
            public void getTimeTotal(long t) {

            }

            @Override
            public void getSFPTimeTotal(final long timeTotal) {
                if (timeTotal > 0) {
                    model.setTotalTime(timeTotal);
                    setSFPRecordListener(fm_video_screen, timeTotal);
                    setSFPRecordListener(fm_video_ppt, timeTotal);

                    LearnRecordManager.queryLearnRecord(ThreeVideoBaseViewCache.this.mContext, model, new JalnorioVideoView.RecordCallBack() {
                        @Override
                        public void getRecord(List<QueryLearnRecordModel.DataBean> dataBeans) {
                            showRecordLine(timeTotal, dataBeans);
                        }
                    });
                }
            }

            @Override
            public void getJsonTimeTotal(long t) {

            }
        });
    }

    /**
     * 设置sfp播放记录
     */
    private void setSFPRecordListener(JalnorioMediaPlayerCommonFragment playerFragment, final long timeTotal) {
        playerFragment.setSaveSFPRecordListener(new JalnorioMediaPlayerCommonFragment.SFPSaveRecordInterface() {
            @Override
            public void progressChanged(SeekBar seekBar, long duration, boolean fromUser) {
                LogUtil.i("==========progressChanged=======", String.valueOf(duration));
                // Only playback-driven progress moves the end time; drags are handled by
                // trackSeekBar and afterTrackSeekbar.
                if (!fromUser) {
                    if (mCurrentPlaySection == null)
                        return;
                    mCurrentPlaySection.setEndTime(seekBar.getProgress() * duration / 1000 / 1000);
                }
            }

            @Override
            public void afterTrackSeekbar(SeekBar seekBar, long duration) {
                LogUtil.i("==========afterTrackSeekbar=======", String.valueOf(duration));
                if (mCurrentPlaySection == null)
                    return;
                // Opens the next segment at the bar position where the drag ended.
                mCurrentPlaySection.setStartTime(duration * seekBar.getProgress() / 1000 / 1000);
            }

            @Override
            public void trackSeekBar(SeekBar seekBar, long duration) {
                LogUtil.i("==========trackSeekBar=======", String.valueOf(duration));
                if (mCurrentPlaySection == null)
                    return;
                mCurrentPlaySection.setEndTime(seekBar.getProgress() * duration / 1000 / 1000);
                mCurrentPlaySection.setTotalTime(timeTotal / 1000);
                if (!mCurrentPlaySection.getName().equals("宣传视频")) {
                    LearnRecordManager.addLearnRecord(mContext, mCurrentPlaySection);
                }
            }
        });
    }


    /**
     * 展示服务器返回的播放记录
     **/
    public void showRecordLine(long duration, List<QueryLearnRecordModel.DataBean> recordList) {
        if (VideoConfig.mainActivity != null && recordList != null) {
            AnnProgress progressScreen = (AnnProgress) fm_video_screen.mRootView.findViewById(R.id.progress_sfp);
            AnnProgress progressPPT = (AnnProgress) fm_video_ppt.mRootView.findViewById(R.id.progress_sfp);
            if (progressScreen != null) {
                progressScreen.sfpShowInfoList.clear();
                for (QueryLearnRecordModel.DataBean b : recordList) {
                    // Records of type "undo" are left out, as are ranges whose parsed start is
                    // after their end; equal start and end are kept.
                    if (b.getType().equals("undo"))
                        continue;
                    SFPMediaLineModel m = new SFPMediaLineModel();
                    m.startIndex = StringUtils.timeForString(b.getStartTime());
                    m.endIndex = StringUtils.timeForString(b.getEndTime());
                    if (m.startIndex > m.endIndex)
                        continue;
                    m.duration = duration / 1000;
                    progressScreen.sfpShowInfoList.add(m);
                }
                // add all
                if (progressScreen.sfpShowInfoList.size() == 0) {
                    progressScreen.sfpShowInfoList.add(new SFPMediaLineModel(0,0,duration));
                }
                progressScreen.update();
            }

            // Same steps as for the screen bar, repeated for the slide player's own AnnProgress.
            if (progressPPT != null) {
                progressPPT.sfpShowInfoList.clear();
                for (QueryLearnRecordModel.DataBean b : recordList) {
                    if (b.getType().equals("undo"))
                        continue;
                    SFPMediaLineModel m = new SFPMediaLineModel();
                    m.startIndex = StringUtils.timeForString(b.getStartTime());
                    m.endIndex = StringUtils.timeForString(b.getEndTime());
                    if (m.startIndex > m.endIndex)
                        continue;
                    m.duration = duration / 1000;
                    progressPPT.sfpShowInfoList.add(m);
                }
                // add all
                if (progressPPT.sfpShowInfoList.size() == 0) {
                    progressPPT.sfpShowInfoList.add(new SFPMediaLineModel(0,0,duration));
                }

                progressPPT.update();
            }

        }
    }

    /***
     * 开始播放本地后台绑定的Action
     */
    public void startTaskRecord(){
        if(this.sfpItemModel != null){
            if (this.taskRecord != null) {
                this.taskRecord.cancel();
                this.taskRecord = null;
            }
            if (this.timerRecord != null) {
                this.timerRecord.cancel();
                this.timerRecord = null;
            }
            this.taskRecord = new TimerTask() {
                @Override
                public void run() {
                    //打点。
                    commitLearnRecords("default");
                }
            };
            if (this.timerRecord == null)
                this.timerRecord = new Timer();
            this.timerRecord.schedule(this.taskRecord, 0, 300000);  // 5分钟
        }



    }
    /**
     * 更新播放条，完成拖动位置
     */
    private void updateSeekbar() {
        if (this.task != null) {
            this.task.cancel();
            this.task = null;
        }
        task = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread and reports the item id and the screen player's
                // position in whole seconds, for example 61300 ms becomes "61".
                if (mBackTime != null)
                    mBackTime.call_Time(getItemID(), String.valueOf(fm_video_screen.getVideoView().getCurrentPosition() / 1000));

                /**
                 * 每隔一段时间更新关联视频seekBar
                 */
                if (BaseTools.getInstance().mWebView != null)
                    ThreadManager.postTaskToUIHandler(new Runnable() {
                        @Override
                        public void run() {
                            BaseTools.getInstance().mWebView.loadUrl("javascript:playerCurrentTimeBlock(" + fm_video_screen.getVideoView().getCurrentPosition() / 1000 + ")");
                        }
                    });
            }
        };
        if (timer == null)
            timer = new Timer();
        timer.schedule(task, 1000, 1000);
    }

    /**
     * 停止更新播放条，移除事件
     */
    public void removeTask() {
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
        if (this.task != null) {
            this.task.cancel();
            this.task = null;
        }
    }

    /**
     * Returns "" when no sfpItemModel is set, so call_Time still gets a non-null id.
     */
    public String getItemID(){
        if(this.sfpItemModel != null){
            return this.sfpItemModel.getId();
        }else{
            return "";
        }
    }


    /**
     * On a network error it shows a toast and nothing plays. On a non-empty response it puts the
     * parsed screen URL into the first model and starts playback. An empty response leaves
     * playback unstarted.
     */
    private void obtainScreenUrl(String token,String screenPath){
        ObtainVideoAndScreenUrlUtil.getInstance().obtainScreenUrl(token, screenPath, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                ToastUtils.showShort("获取视频信息失败");
                return;
            }

            @Override
            public void onResponse(String jsonString, int id) {
                if (!TextUtils.isEmpty(jsonString)) {
                    SFPScreenUrlModel model = (SFPScreenUrlModel) com.jalnorio.univideoplayerkit.utils.DataFactory.getInstanceByJson(SFPScreenUrlModel.class, jsonString);
                    modelList.get(0).setScreenUrl(model.getScreenUrl());
                    startNewVideo(modelList.get(0));
                }
            }
        });
    }

    /**
     * When transcodeType is "1", aliyunPlayURI in the response is Base64-encoded JSON. The decoded
     * text is parsed twice: once to take the LD entry as the screen URL, and once as
     * ScreenM3U8Info, which is handed to fm_video_screen before playback. Any other type is parsed
     * as a plain screen URL response.
     */
    private void obtainScreenUrl_Ali(String token,String s_metaId,String s_dirId,String screenPath){
        ObtainVideoAndScreenUrlUtil.getInstance().obtainScreenUrl_Ali(token, s_metaId, s_dirId, screenPath, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                ToastUtils.showShort("获取视频信息失败");
                return;
            }

            @Override
            public void onResponse(String jsonString, int id) {
                if (!TextUtils.isEmpty(jsonString)) {
                    if (sfpItemModel.getTranscodeType().equals("1")){
                        SFPAliScreenUrlModel model = (SFPAliScreenUrlModel) com.jalnorio.univideoplayerkit.utils.DataFactory.getInstanceByJson(SFPAliScreenUrlModel.class, jsonString);
                        byte[] bs = Base64.decode(model.getAliyunPlayURI(), Base64.DEFAULT);
                        String m3u8Json = new String(bs);
                        VideoItemModel videoItemModel = new VideoItemModel();
                        VideoItemModel.M3U8Info m3U8Info = (VideoItemModel.M3U8Info) com.jalnorio.univideoplayerkit.utils.DataFactory.getInstanceByJson(VideoItemModel.M3U8Info.class, m3u8Json);
                        videoItemModel.setM3U8Info(m3U8Info);
                        modelList.get(0).setScreenUrl(videoItemModel.getM3U8Info().getLD());
                        mcXmlSectionModel.setScreenM3U8Info((MCXmlSectionModel.ScreenM3U8Info) com.jalnorio.univideoplayerkit.utils.DataFactory.getInstanceByJson(MCXmlSectionModel.ScreenM3U8Info.class,m3u8Json));
                        fm_video_screen.setXmlSectionModel(mcXmlSectionModel);
                        startNewVideo(modelList.get(0));
                    }else {
                        SFPScreenUrlModel model = (SFPScreenUrlModel) com.jalnorio.univideoplayerkit.utils.DataFactory.getInstanceByJson(SFPScreenUrlModel.class, jsonString);
                        modelList.get(0).setScreenUrl(model.getScreenUrl());
                        startNewVideo(modelList.get(0));
                    }
                }
            }
        });
    }

    /**
     * Builds the video and screen paths as cloudPath + "/" + the first model's relative URL, so
     * "a/b" and "v.mp4" give "a/b/v.mp4". Both requests use the same token, cloud user name + "/"
     * + site code. The screen request is issued only after the video request finishes, whether it
     * failed or not, so startNewVideo runs once, from the screen callback.
     */
    public void getVideoPaths() {
        String videoPath = sfpItemModel.getCloudPath() + "/" + modelList.get(0).getVideoUrl();
        final String screenPath = sfpItemModel.getCloudPath() + "/" + modelList.get(0).getScreenUrl();
        final String videoToken = sfpItemModel.getCloudUserName() + "/" + sfpItemModel.getCloudSiteCode();//token
        final String screenToken = sfpItemModel.getCloudUserName() + "/" + sfpItemModel.getCloudSiteCode(); //token
        ObtainVideoAndScreenUrlUtil.getInstance().obtainVideoUrl(videoToken, videoPath, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                obtainScreenUrl(screenToken, screenPath);
            }

            @Override
            public void onResponse(String jsonString, int id) {
                // An empty or failed video response keeps the first model's original relative
                // video URL.
                if (!TextUtils.isEmpty(jsonString)) {
                    SFPVideoUrlModel model = (SFPVideoUrlModel) com.jalnorio.univideoplayerkit.utils.DataFactory.getInstanceByJson(SFPVideoUrlModel.class, jsonString);
                    modelList.get(0).setVideoUrl(model.getVideoUrl());
                }
                obtainScreenUrl(screenToken,screenPath);
            }
        });
    }

    /**
     * Same chained video-then-screen flow as getVideoPaths, but through the Aliyun endpoints. The
     * video and screen requests use the same meta and directory ids from sfpItemModel.
     */
    public void getVideoPaths_Ali() {
        String metaId = sfpItemModel.getMetaId();
        String dirId = sfpItemModel.getDirId();
        String s_metaId = sfpItemModel.getMetaId();
        String s_dirId = sfpItemModel.getDirId();

        String videoPath = sfpItemModel.getCloudPath() + "/" + modelList.get(0).getVideoUrl();
        final String screenPath = sfpItemModel.getCloudPath() + "/" + modelList.get(0).getScreenUrl();
        final String videoToken = sfpItemModel.getCloudUserName() + "/" + sfpItemModel.getCloudSiteCode();//token
        final String screenToken = sfpItemModel.getCloudUserName() + "/" + sfpItemModel.getCloudSiteCode(); //token
        ObtainVideoAndScreenUrlUtil.getInstance().obtainVideoUrl_Ali(videoToken, metaId,dirId,videoPath, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                obtainScreenUrl_Ali(screenToken,s_metaId,s_dirId,screenPath);
            }

            @Override
            public void onResponse(String jsonString, int id) {
                if (!TextUtils.isEmpty(jsonString)) {
                    // In the transcode branch the LD entry of the decoded M3U8 JSON becomes the
                    // video URL, and the full info is kept in mcXmlSectionModel.
                    if (sfpItemModel.getTranscodeType().equals("1")){
                        SFPAliVideoUrlModel model = (SFPAliVideoUrlModel) com.jalnorio.univideoplayerkit.utils.DataFactory.getInstanceByJson(SFPAliVideoUrlModel.class, jsonString);
                        byte[] bs = Base64.decode(model.getAliyunPlayURI(), Base64.DEFAULT);
                        String m3u8Json = new String(bs);
                        VideoItemModel videoItemModel = new VideoItemModel();
                        VideoItemModel.M3U8Info m3U8Info = (VideoItemModel.M3U8Info) com.jalnorio.univideoplayerkit.utils.DataFactory.getInstanceByJson(VideoItemModel.M3U8Info.class, m3u8Json);
                        videoItemModel.setM3U8Info(m3U8Info);
                        modelList.get(0).setVideoUrl(videoItemModel.getM3U8Info().getLD());
                        mcXmlSectionModel.setVideoM3U8Info((MCXmlSectionModel.VideoM3U8Info) com.jalnorio.univideoplayerkit.utils.DataFactory.getInstanceByJson(MCXmlSectionModel.VideoM3U8Info.class,m3u8Json));
                    }else {
                        SFPVideoUrlModel model = (SFPVideoUrlModel) com.jalnorio.univideoplayerkit.utils.DataFactory.getInstanceByJson(SFPVideoUrlModel.class, jsonString);
                        modelList.get(0).setVideoUrl(model.getVideoUrl());
                    }
                }
                obtainScreenUrl_Ali(screenToken,s_metaId,s_dirId,screenPath);
            }
        });
    }


    public boolean isPlaying() {
        return fm_video_screen.getVideoView().isPlaying();
    }


    /**
     * Removes the two cache-layout player fragments by id and runs pending transactions so each
     * removal finishes before the next step. Removal happens only while VideoConfig.mainActivity
     * is set. If mContext is not an Activity, the cast throws ClassCastException, which the
     * RuntimeException handler catches.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void removeChildFragment() {
        try {
            FragmentManager videoFragementManager = ((Activity) mContext).getFragmentManager();
            if (videoFragementManager != null) {
                Fragment f1 = videoFragementManager.findFragmentById(R.id.fm_video_screen_cache);
                Fragment f2 = videoFragementManager.findFragmentById(R.id.fm_video_ppt_cache);
                if (f1 != null && VideoConfig.mainActivity != null) {
                    videoFragementManager.beginTransaction().remove(f1).commit();
                    videoFragementManager.executePendingTransactions();
                }
                if (f2 != null && VideoConfig.mainActivity != null) {
                    videoFragementManager.beginTransaction().remove(f2).commit();
                    videoFragementManager.executePendingTransactions();
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放SFP
     */
    public void playSectionModel(com.zaldevo.base.model.MCXmlSectionModel sectionModel) {

        String oldId = ((currentModel == null ? "" : currentModel.getParentModel()
                .getId()));
        // When the parent is the same, the current segment is saved and both players seek to the
        // new time in ms without reloading. The record is only updated when mCurrentPlaySection is set.
        if (oldId.equals(sectionModel.getParentModel().getId())) {
            //同一个Id

            if (mCurrentPlaySection != null) {
            mCurrentPlaySection.setEndTime(fm_video_screen.getVideoView().getCurrentPosition() / 1000);
            mCurrentPlaySection.setCourseId(mCurrentPlaySection.getCourseId());
            mCurrentPlaySection.setTotalTime(fm_video_screen.getVideoView().getDuration() / 1000);
            //添加播放记录
            if (!mCurrentPlaySection.getName().equals("宣传视频"))
                LearnRecordManager.addLearnRecord(mContext, mCurrentPlaySection);

            // sectionModel.getTime() is in ms: a time of 75000 stores 75 as the start and "75" as
            // the seek time, while both players get seekTo(75000).
            mCurrentPlaySection.setStartTime(sectionModel.getTime() / 1000);
            mCurrentPlaySection.setSeekTime(String.valueOf(sectionModel.getTime() / 1000));
            }

            if (mCurrentPlaySection != null) {
                fm_video_screen.setSeekTime(String.valueOf(sectionModel.getTime() / 1000));
                fm_video_ppt.setSeekTime(String.valueOf(sectionModel.getTime() / 1000));
            }
            // Both players seek even when mCurrentPlaySection is null; only the stored record and
            // the seek-time strings depend on it.
            fm_video_screen.seekTo(sectionModel.getTime());
            fm_video_ppt.seekTo(sectionModel.getTime());

            fm_video_screen.start();
            fm_video_ppt.start();
            // This branch updates currentSectionModel but not currentModel, so the next call still
            // compares against the model last passed to startNewVideo.
            currentSectionModel = sectionModel;
        } else {
            //重新加载
            startNewVideo(sectionModel);
        }
    }

    /**
     * call_Time is invoked from the Timer thread once a second, with the item id and the playback
     * position as a whole-second string.
     */
    public interface CallBackTime{
        void call_Time(String itemId, String currentStr);
    }

    public interface CallBackState{
        void call_state(String playPrepared, String currentTime);
    }

    public abstract void seekTo(int seekMin);

    public abstract void stop();

    public abstract void pause();

    public abstract void start();

    /**
     * startedVideo is the only abstract hook this class calls itself, at the end of startNewVideo;
     * the player-control methods above are left for subclasses and callers.
     */
    public abstract void startedVideo();

    public void setCallBackTime(CallBackTime mCallBackTime) {
        this.mBackTime = mCallBackTime;
    }
    public void setCallBackState(CallBackState mCallBackState) {
        this.mBackState = mCallBackState;
    }
}

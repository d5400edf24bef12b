/*
 * Plays a lesson as two synchronized players, a main video in the static fm_video_screen fragment
 * and a companion video or image in fm_video_ppt, and records how much of it was watched. A static
 * Handler turns messages into playback: it can fetch SFP nodes, seek within the current section,
 * or load a new section through the startNewVideo variants, which prepare both fragments, start a
 * one-second progress timer and hand off to the subclass through startedVideo. Watched segments
 * are kept in mCurrentPlaySection, in seconds, and are stored through LearnRecordManager when
 * seeking, switching sections or on a five-minute timer. Stored records are then drawn as segments
 * on each fragment's AnnProgress bar. Those segments also set BaseConstants.LargestTime, which
 * caps forward seeks when dragging is off. Subclasses must assign both fragments and sfpItemModel
 * before any playback method runs, because these are used without null checks.
 */
package com.jalnorio.univideoplayerkit.newthreevideomodule.play.common;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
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
import com.jalnorio.univideoplayerkit.newthreevideomodule.model.SFPAliVideoUrlModel;
import com.jalnorio.univideoplayerkit.newthreevideomodule.model.SFPItemModel;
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
 * Abstract base for the concrete three-video views, which supply the layout and the playback
 * controls. As MCAnalyzeBackBlock it is passed as "this" to service.getSFPNodesFromPresentation,
 * so SFP node results come back to this instance.
 */
public abstract class ThreeVideoImageBaseView extends RelativeLayout implements MCAnalyzeBackBlock {
    //1,创建Fragment及布局对象
    public static JalnorioImageMediaPlayerCommonFragment fm_video_screen;
    /**
     * Both player fragments are static, so every instance of this view shares them and the last
     * assignment wins. The screen fragment supplies the position and duration behind every learn
     * record, while this one only mirrors titles, seeks and starts.
     */
    public static JalnorioImageMediaPlayerCommonFragment fm_video_ppt;
    /**
     * Chooses the source in startNewVideo_Image: false prepares the decoded network URL, true
     * plays videoUrl through downloadTaskRunnerVideo. It is also forwarded to the SFP node
     * request.
     */
    public boolean isCache;
    /**
     * Passed to startNewVideo_Image, which shows only the first element's filePath in the ppt
     * player, so it must hold at least one entry before the video path requests complete.
     */
    public List<MCImageSectionModel> imageModelList = new ArrayList<MCImageSectionModel>();
    public MCImageSectionModel imageModel;
    public List<com.zaldevo.base.model.MCXmlSectionModel> tempList = new ArrayList<com.zaldevo.base.model.MCXmlSectionModel>();
    public List<com.zaldevo.base.model.MCXmlSectionModel> imageList = new ArrayList<com.zaldevo.base.model.MCXmlSectionModel>();
    /**
     * Both lists are filled by getXmlPathAndVideoUrlFromDB, which only appends to them, so
     * repeated lookups accumulate paths from every call.
     */
    public List<String> thumbPath = new ArrayList<String>();//起始帧
    public List<String> filePath = new ArrayList<String>();//片尾
    /**
     * Local file path of the downloaded video, set from the database only for rows whose origin is
     * "3"; used by the cached branch of startNewVideo_Image.
     */
    public String videoUrl;
    public String screenUrl;
    /**
     * The subtitle view goes to the screen fragment in startNewVideo and startNewVideo_Image,
     * while tv_subtitle and subtitle are applied only in the image path.
     */
    public SubtitleView subtitleView;
    public StrokeTextView tv_subtitle;
    public String subtitle;
    /**
     * Set from the database for rows whose origin is not "3". The cached image path casts it to
     * JalnorioSegDownloadTaskRunner, so any other runner type fails with ClassCastException there.
     */
    DownloadTaskRunner downloadTaskRunnerVideo;
    DownloadTaskRunner downloadTaskRunnerScreen;
    /**
     * Learn record under construction: start, end and total times are held in whole seconds. Its
     * end time is overwritten by playback progress and seeks, and its start time moves to each new
     * seek point or commit position.
     */
    protected MCSectionModel mCurrentPlaySection;
    protected MCCourseServiceInterface service;
    public Context mContext;
    /**
     * Set by startNewVideo and startNewVideo_Image. playSectionModel compares its parent id with
     * the requested section's to decide between seeking in place and reloading. Being static, it
     * is shared across instances.
     */
    protected static com.zaldevo.base.model.MCXmlSectionModel currentModel;
    /**
     * Updated only by an in-place seek in playSectionModel, to the section that was sought to.
     */
    protected static com.zaldevo.base.model.MCXmlSectionModel currentSectionModel;
    protected static com.zaldevo.base.model.MCXmlSectionModel currentThumbModel;
    /**
     * Title, cloud path, credentials and URLs all come from this item. Every startNewVideo variant
     * reads its title without a null check, while getItemID and startTaskRecord tolerate null.
     */
    protected SFPItemModel sfpItemModel;
    /**
     * Presentation address sent with the SFP node request in handler case 0.
     */
    protected String url;
    /**
     * Only index 0 is used: its videoUrl is the relative path sent to the URL service, and it is
     * replaced by the resolved URL before playback. The list must therefore be non-empty.
     */
    protected List<com.zaldevo.base.model.MCXmlSectionModel> modelList;
    protected List<com.zaldevo.base.model.MCXmlSectionModel> modelList1;
    /**
     * task and timer drive the one-second progress report, and taskRecord and timerRecord drive
     * the five-minute learn record commit. removeTask cancels and clears all four.
     */
    private TimerTask task, taskRecord;
    private Timer timer, timerRecord;
    /**
     * Receives the video and screen M3U8 info in the Ali transcode branch and is handed to the
     * screen fragment, so that fragment has the same stream data as the resolved LD URL.
     */
    private MCXmlSectionModel mcXmlSectionModel = new MCXmlSectionModel();

    /**
     * Runs from every constructor before initView. It sets the context and creates the handler,
     * which binds to the Looper of the constructing thread, normally the main thread, so the cases
     * below run on the UI thread.
     */
    @SuppressLint("HandlerLeak")
    private void initCustomView(Context context) {
        mContext = context;
        // mHandler is static, so each new instance replaces it, and messages posted to it reach
        // only the most recently constructed view.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        // The handler messages work as follows. 0 requests the SFP nodes, and the
                        // result comes back to this view as MCAnalyzeBackBlock. 1 plays the
                        // section carried under "info". 2 plays the item's own addresses.
                        service.getSFPNodesFromPresentation(isCache, 0, sfpItemModel.getCloudUserName(), url, ThreeVideoImageBaseView.this, context);
                        break;
                    case 1:
                        // The sender must put a com.zaldevo.base.model.MCXmlSectionModel under the
                        // key "info". With no such entry the value is null, and playSectionModel
                        // reads its parent model.
                        Bundle data = msg.getData();
                        com.zaldevo.base.model.MCXmlSectionModel xmlmodel = (com.zaldevo.base.model.MCXmlSectionModel) data.getSerializable("info");
                        playSectionModel(xmlmodel);
                        break;
                    case 2:
                        startNewVideo_Ali(sfpItemModel);
                        break;

                    default:
                        break;
                }

                super.handleMessage(msg);
            }
        };
    }

    /**
     * Shared by all instances and reassigned on every construction, as described above.
     */
    public static Handler mHandler;


    /**
     * Receives the item id and the playback position in whole seconds, as a string, once per
     * second from updateSeekbar on the Timer's background thread.
     */
    public interface CallBackTime {

        void call_Time(String itemid, String time);
    }

    public interface CallBackState {
        void call_state(String itemid, String state);
    }

    /**
     * Both seek callbacks receive the seek bar position converted to whole seconds by the record
     * listener in setSFPRecordListener.
     */
    public interface ThreeSeekComplete {
        void seekCpmplete(long time);
    }

    public interface ThreeStartSeek {
        void startSeek(long time);
    }

    /**
     * Static, so a setter called on any instance replaces the callback for all of them.
     */
    public static CallBackTime mBackTime;
    public static CallBackState mBackState;

    /**
     * Created lazily on the first database lookup, with BaseConstants.mainActivity as context, and
     * then reused by every instance. Nothing in this class closes it.
     */
    private static SQLiteDatabase db;
    static DBOpenHelper openHelper;
    /**
     * Scratch list of record end times, in seconds, collected while filling the landscape bar. It
     * is cleared at the start of each record-line call.
     */
    private List<Long> largestTime = new ArrayList<Long>();

    /**
     * initCustomView runs before the abstract initView, so mContext and mHandler already exist
     * when the subclass builds its layout. By Java rules, the subclass's own field initializers
     * have not run yet at that point.
     */
    public ThreeVideoImageBaseView(Context context) {
        super(context);
        initCustomView(context);
        initView(context);
    }

    public ThreeVideoImageBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCustomView(context);
        initView(context);
    }

    public ThreeVideoImageBaseView(Context context, AttributeSet attrs,
                                   int defStyle) {
        super(context, attrs, defStyle);
        initCustomView(context);
        initView(context);
    }

    public abstract void initView(Context con);

    //开始录制播放记录定时任务
    public void startTaskRecord() {
        if (sfpItemModel != null) {
            if (taskRecord != null) {
                taskRecord.cancel();
                taskRecord = null;
            }
            if (timerRecord != null) {
                timerRecord.cancel();
                timerRecord = null;
            }

            taskRecord = new TimerTask() {
                @Override
                public void run() {
                    commitLearnRecords("default");
                }
            };
            if (timerRecord == null) {
                timerRecord = new Timer();
            }
            timerRecord.schedule(taskRecord, 1000 * 60 * 5, 1000 * 60 * 5);//（1000*60*5）
        }
    }

    public void setCallBackState(CallBackState callbackstate) {
        mBackState = callbackstate;
    }


    public void setCallBackTime(CallBackTime callbacktime) {
        mBackTime = callbacktime;
    }

    //监听视频流转进度
    private void updateSeekbar() {
        if (task != null) {
            task.cancel();
        }

        task = new TimerTask() {
            @Override
            public void run() {
                if (mBackTime != null)
                    mBackTime.call_Time(getItemID(), String.valueOf(fm_video_screen.getVideoView().getCurrentPosition() / 1000));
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
        // A Timer cannot be reused after cancel, so removeTask nulls it and a fresh one is created
        // here on the next call.
        if (timer == null) {
            timer = new Timer();
        }
        // First report after 1000 ms, then every 1000 ms.
        timer.schedule(task, 1000, 1000); // 1s
    }

    public String getItemID() {
        // Returns "" rather than null when no item is set, so callbacks always receive a string.
        String itemID = "";
        if (sfpItemModel != null) {
            itemID = sfpItemModel.getId();
        }
        return itemID;
    }

    /**
     * Playback controls that each subclass implements. startedVideo runs at the end of every
     * startNewVideo variant, after both fragments were prepared and the progress timer was
     * started.
     */
    public abstract void start();

    public abstract void pause();

    public abstract void stop();

    public abstract void startedVideo();

    public abstract void seekTo(int timeMills);

    /**
     * 获取Bitmap
     */
    public static Bitmap getLocalBitmap(String url) {
        try {
            FileInputStream fis = new FileInputStream(url);
            return BitmapFactory.decodeStream(fis);  ///把流转化为Bitmap图片
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }


    }

    /**
     * 播放SectionModel
     */
    public void playSectionModel(
            com.zaldevo.base.model.MCXmlSectionModel xmlmodel) {
        String sectionId = currentModel == null ? "" : currentModel.getParentModel().getId();
        if (sectionId.equals(xmlmodel.getParentModel().getId())) {

            //保存以前的播放记录
            mCurrentPlaySection.setEndTime(fm_video_screen.getVideoView().getCurrentPosition() / 1000);
            mCurrentPlaySection.setCourseId(mCurrentPlaySection.getCourseId());
            mCurrentPlaySection.setTotalTime(fm_video_screen.getVideoView().getDuration() / 1000);
            if (!mCurrentPlaySection.getName().equals("宣传视频")) {
                LearnRecordManager.addLearnRecord(mContext, mCurrentPlaySection);
            }
            // With dragging off, a target at or beyond LargestTime is clamped to it. For example,
            // LargestTime 120000 with target 300000 sets start and seek time to "120" for both
            // fragments. Target 90000 sets them to "90".
            if (!BaseConstants.dragControl && xmlmodel.getTime() >= BaseConstants.LargestTime) {
                mCurrentPlaySection.setStartTime(BaseConstants.LargestTime / 1000);
                mCurrentPlaySection.setSeekTime(String.valueOf(BaseConstants.LargestTime / 1000));
                if (mCurrentPlaySection != null) {
                    fm_video_screen.setSeekTime(String.valueOf(BaseConstants.LargestTime / 1000));
                    fm_video_ppt.setSeekTime(String.valueOf(BaseConstants.LargestTime / 1000));
                }

            } else {
                mCurrentPlaySection.setStartTime(xmlmodel.getTime() / 1000);
                mCurrentPlaySection.setSeekTime(String.valueOf(xmlmodel.getTime() / 1000));
                if (mCurrentPlaySection != null) {
                    fm_video_screen.setSeekTime(String.valueOf(xmlmodel.getTime() / 1000));
                    fm_video_ppt.setSeekTime(String.valueOf(xmlmodel.getTime() / 1000));
                }
            }
            // The same test picks the seek target in milliseconds: in the example above, 120000
            // plus a toast for the clamped case, otherwise the requested 90000.
            if (!BaseConstants.dragControl && xmlmodel.getTime() >= BaseConstants.LargestTime) {
                fm_video_screen.seekTo((int) BaseConstants.LargestTime);
                fm_video_ppt.seekTo((int) BaseConstants.LargestTime);
                CustomToast.INSTANCE.showToast(BaseConstants.mainActivity, "当前视频不允许拖动呦~", true);
            } else {
                fm_video_screen.seekTo(xmlmodel.getTime());
                fm_video_ppt.seekTo(xmlmodel.getTime());
            }

            // Both players are started after seeking so that they stay aligned.
            // currentSectionModel then records the section that was sought to.
            fm_video_screen.start();
            fm_video_ppt.start();
            currentSectionModel = xmlmodel;
        } else {
            startNewVideo(xmlmodel);
        }
    }

    //设置录制播放记录
    private void getSFPPlayRecord(final MCSectionModel currentPlaySection) {
        fm_video_screen.setMCTimeListener(new MCTimeInterface() {
            @Override
            public void getSFPTimeTotal(final long timeMills) {
                if (timeMills > 0) {
                    currentPlaySection.setTotalTime(timeMills);
                    setSFPRecordListener(fm_video_screen, timeMills);
                    setSFPRecordListener(fm_video_ppt, timeMills);
                    LearnRecordManager.queryLearnRecord(mContext, currentPlaySection, new JalnorioVideoView.RecordCallBack() {
                        @Override
                        public void getRecord(List<QueryLearnRecordModel.DataBean> recordList) {
                            showRecordLine(timeMills, recordList);
                        }
                    });
                }
            }

            @Override
            public void getTimeTotal(long timeMills) {

            }

            @Override
            public void getJsonTimeTotal(long time) {

            }

        });
    }

    /**
     * Every callback converts the seek bar position to seconds as time * progress / 1000 / 1000,
     * treating progress as parts per thousand of a duration in milliseconds. For example, time
     * 600000 with progress 250 gives 150000000 / 1000 / 1000 = 150 s.
     */
    private void setSFPRecordListener(JalnorioImageMediaPlayerCommonFragment fragment, final long timeMills) {
        fragment.setSaveSFPRecordListener(new JalnorioImageMediaPlayerCommonFragment.SFPSaveRecordInterface() {

            @Override
            public void progressChanged(SeekBar seekBar, long time, boolean fromUser) {
                LogUtil.i("==========progressChanged=======", String.valueOf(time));
                // Progress changes that come from playback only move the end time forward. User
                // drags are handled by the two callbacks below.
                if (!fromUser) {
                    if (mCurrentPlaySection == null) return;
                    mCurrentPlaySection.setEndTime(time * seekBar.getProgress() / 1000 / 1000);
                }
            }

            @Override
            public void trackSeekBar(SeekBar seekBar, long time) {
                LogUtil.i("==========trackSeekBar=======", String.valueOf(time));
                // At a drag the startSeek callback is told the target. The segment up to that
                // point is then stored, with total time timeMills / 1000 seconds, unless the
                // section is named "宣传视频".
                if (mCurrentPlaySection == null) return;
                if (startSeek != null) {
                    startSeek.startSeek(time * seekBar.getProgress() / 1000 / 1000);
                }
                mCurrentPlaySection.setEndTime(time * seekBar.getProgress() / 1000 / 1000);
                mCurrentPlaySection.setTotalTime(timeMills / 1000);
                if (!mCurrentPlaySection.getName().equals("宣传视频")) {
                    LearnRecordManager.addLearnRecord(mContext, mCurrentPlaySection);
                }
            }

            @Override
            public void afterTrackSeekbar(SeekBar seekBar, long time) {
                LogUtil.i("==========afterTrackSeekbar=======", String.valueOf(time));
                if (mCurrentPlaySection == null) return;
                // When the drag is released, and unless BaseConstants.setNewStartTime is set, the
                // release point becomes the start of the next record and the complete callback is
                // told the same value.
                if (!BaseConstants.setNewStartTime) {
                    if (complete != null) {
                        complete.seekCpmplete(time * seekBar.getProgress() / 1000 / 1000);
                    }
                    mCurrentPlaySection.setStartTime(time * seekBar.getProgress() / 1000 / 1000);
                }

            }

        });
    }

    //切换视频初始化
    public void startNewVideo(
            com.zaldevo.base.model.MCXmlSectionModel xmlmodel) {
        // currentModel is set first, so later playSectionModel calls compare against this section.
        // The record listener is attached only when a current section exists.
        currentModel = xmlmodel;
        if (mCurrentPlaySection != null) {
            getSFPPlayRecord(mCurrentPlaySection);
        }

        fm_video_screen.SetCustomSubTitle(subtitleView);
        fm_video_screen.setmTopTitle(sfpItemModel.getTitle());
        fm_video_ppt.setmTopTitle(sfpItemModel.getTitle());
        // Each player is prepared only when its URL is non-empty, using the URL-decoded address. A
        // section without a screen URL leaves the ppt fragment as it was.
        if (!TextUtils.isEmpty(xmlmodel.getVideoUrl())) {


            fm_video_screen.preparePlay(com.jalnorio.univideoplayerkit.utils.DataFactory.toURLDecoded(xmlmodel.getVideoUrl()), true);

        }
        if (!TextUtils.isEmpty(xmlmodel.getScreenUrl())) {
            fm_video_ppt.preparePlay(com.jalnorio.univideoplayerkit.utils.DataFactory.toURLDecoded(xmlmodel.getScreenUrl()), false);
        }

        // The progress timer and the subclass hook run even if neither URL was present.
        updateSeekbar();
        startedVideo();
    }

    /**
     * Plays the item's own video and screen URLs, while titles still come from the sfpItemModel
     * field. It does not update currentModel, so a later playSectionModel still compares against
     * the previous section.
     */
    public void startNewVideo_Ali(SFPItemModel itemModel) {
        if (mCurrentPlaySection != null) {
            getSFPPlayRecord(mCurrentPlaySection);
        }
        fm_video_screen.setmTopTitle(sfpItemModel.getTitle());
        fm_video_ppt.setmTopTitle(sfpItemModel.getTitle());
        if (!TextUtils.isEmpty(itemModel.getVideoURL())) {
            fm_video_screen.preparePlay(com.jalnorio.univideoplayerkit.utils.DataFactory.toURLDecoded(itemModel.getVideoURL()), true);
        }
        if (!TextUtils.isEmpty(itemModel.getScreenURL())) {
            fm_video_ppt.preparePlay(com.jalnorio.univideoplayerkit.utils.DataFactory.toURLDecoded(itemModel.getScreenURL()), false);
        }

        updateSeekbar();
        startedVideo();
    }

    //切换视频初始化
    public void startNewVideo_Image(
            com.zaldevo.base.model.MCXmlSectionModel xmlmodel, List<MCImageSectionModel> imageList) {
        currentModel = xmlmodel;
        if (mCurrentPlaySection != null) {
            getSFPPlayRecord(mCurrentPlaySection);
        }
        fm_video_screen.SetCustomSubTitle(subtitleView);
        fm_video_screen.setmTopTitle(sfpItemModel.getTitle());
        fm_video_ppt.setmTopTitle(sfpItemModel.getTitle());
        if (!TextUtils.isEmpty(xmlmodel.getVideoUrl())) {

            fm_video_screen.setSubTitle(subtitle);
            fm_video_screen.setTV_SubTitle(tv_subtitle);
            // Without cache the decoded network URL is prepared. With cache, videoUrl and
            // downloadTaskRunnerVideo from getXmlPathAndVideoUrlFromDB are used, so that lookup
            // must run first.
            if (isCache == false) {

                fm_video_screen.preparePlay(com.jalnorio.univideoplayerkit.utils.DataFactory.toURLDecoded(xmlmodel.getVideoUrl()), true);
            } else {
                fm_video_screen.preparePlayisCache(videoUrl, (JalnorioSegDownloadTaskRunner) downloadTaskRunnerVideo, true);
            }

        }
        fm_video_ppt.preparePlayImage(imageList.get(0).filePath, false);

        updateSeekbar();
        startedVideo();
    }

    public void setSeekComplete(ThreeSeekComplete seekcomplete) {
        complete = seekcomplete;
    }

    /**
     * Both seek callbacks stay null until set, and the record listener checks for null before
     * calling them.
     */
    public ThreeSeekComplete complete = null;

    public void setStartSeek(ThreeStartSeek startseek) {
        startSeek = startseek;
    }

    public ThreeStartSeek startSeek = null;

    /**
     * Stops both timers and discards their scheduled tasks, without touching playback. Because all
     * four references are cleared, updateSeekbar and startTaskRecord can schedule again with new
     * Timers.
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

    /**
     * The JSON is placed inside a single-quoted JavaScript string. With no current section, string
     * concatenation turns the null result into the text null.
     */
    public void saveVideoBreakPoint() {
        if (BaseTools.getInstance().mWebView != null) {
            BaseTools.getInstance().mWebView.loadUrl("javascript:saveBreakPointKit('" + breakModel_VideoToJson(mCurrentPlaySection) + "')");
        }
    }

    /**
     * Missing course and item ids become "". The time is the screen player's position in whole
     * seconds.
     */
    private String breakModel_VideoToJson(MCSectionModel localSection) {
        String json = null;
        if (localSection != null) {
            BreakPiontModel model = new BreakPiontModel();
            model.setCourseId(localSection.getCourseId() == null ? "" : localSection.getCourseId());
            model.setItemId(localSection.getId() != null ? localSection.getId() : "");
            model.setLoginId(VideoConfig.loginId);
            model.setTime(String.valueOf(fm_video_screen.getVideoView().getCurrentPosition() / 1000));
            json = DataFactory.objToJson(model);
        }
        return json;
    }

    /**
     * The current segment is saved first. For "complete" the next start is 0, otherwise it is the
     * current position, so the next record continues where this one ended. All stored records for
     * the login and course are then committed, and function is kept in
     * ThreeVideoConfig.CommitStatus. function must not be null.
     */
    public void commitLearnRecords(String function) {
        addPreviousRecord();
        if (mCurrentPlaySection != null) {
            if (function.equals("complete")) {
                mCurrentPlaySection.setStartTime(0);
            } else {
                mCurrentPlaySection.setStartTime(fm_video_screen.getVideoView().getCurrentPosition() / 1000);
            }


            LearnRecordUtils.getInstance(mContext).commitLearnRecords(VideoConfig.loginId, mCurrentPlaySection.getCourseId());
            ThreeVideoConfig.CommitStatus = function;
        }
    }

    /**
     * Ends the record at the current position with the current duration, both in seconds. It is
     * stored only when the name is non-null and not "宣传视频".
     */
    public void addPreviousRecord() {
        if (mCurrentPlaySection != null) {
            mCurrentPlaySection.setEndTime(fm_video_screen.getVideoView().getCurrentPosition() / 1000);
            mCurrentPlaySection.setTotalTime(fm_video_screen.getVideoView().getDuration() / 1000);
            if (mCurrentPlaySection.getName() != null && !mCurrentPlaySection.getName().equals("宣传视频")) {
                LearnRecordManager.addLearnRecord(mContext, mCurrentPlaySection);
            }
        }
    }

    //请求视频流以及图片，xml播放路径
    public void getVideo_ImagePaths() {

        // The path is cloudPath, a slash and the first model's videoUrl, for example "c" and
        // "v.mp4" give "c/v.mp4". The token is the cloud user name, a slash and the site code.
        final String filePath = sfpItemModel.getCloudPath() + "/" + modelList.get(0).getVideoUrl();
        final String token = sfpItemModel.getCloudUserName() + "/" + sfpItemModel.getCloudSiteCode();
        ObtainVideoAndScreenUrlUtil.getInstance().obtainVideoUrl(token, filePath, new StringCallback() {
            @Override
            public void onError(Call call, Exception arg1, int arg2) {

            }

            @Override
            public void onResponse(String response, int arg1) {

                // On a non-empty response the resolved URL replaces the first model's videoUrl
                // before image playback starts, so later calls would send that resolved URL as the
                // relative path.
                if (!TextUtils.isEmpty(response)) {

                    SFPVideoUrlModel urlmodel = com.jalnorio.univideoplayerkit.utils.DataFactory.getInstanceByJson(SFPVideoUrlModel.class, response);
                    modelList.get(0).setVideoUrl(urlmodel.getVideoUrl());
                    startNewVideo_Image(modelList.get(0), imageModelList);
                }

            }

        });
    }

    public void getVideo_ImagePaths_Ali() {

        final String metaId = sfpItemModel.getMetaId();
        final String dirId = sfpItemModel.getDirId();
        final String filePath = sfpItemModel.getCloudPath() + "/" + modelList.get(0).getVideoUrl();
        final String token = sfpItemModel.getCloudUserName() + "/" + sfpItemModel.getCloudSiteCode();
        // Same request as getVideo_ImagePaths, with the item's meta and directory ids added for
        // the Ali service.
        ObtainVideoAndScreenUrlUtil.getInstance().obtainVideoUrl_Ali(token, metaId, dirId, filePath, new StringCallback() {
            @Override
            public void onError(Call call, Exception arg1, int arg2) {

            }

            @Override
            public void onResponse(String response, int arg1) {

                if (!TextUtils.isEmpty(response)) {
                    // With transcode type "1" the response's play URI is Base64 text. Decoded with
                    // the platform charset, it yields JSON that is parsed three times: the LD
                    // entry becomes the video URL, and the video and screen M3U8 info go to the
                    // screen fragment. Other types carry a direct URL.
                    if (sfpItemModel.getTranscodeType().equals("1")) {
                        SFPAliVideoUrlModel urlmodel = com.jalnorio.univideoplayerkit.utils.DataFactory.getInstanceByJson(SFPAliVideoUrlModel.class, response);
                        String jsondata = new String(Base64.decode(urlmodel.getAliyunPlayURI(), Base64.DEFAULT));
                        VideoItemModel itemModel = new VideoItemModel();
                        VideoItemModel.M3U8Info m3uUrl = com.jalnorio.univideoplayerkit.utils.DataFactory.getInstanceByJson(VideoItemModel.M3U8Info.class, jsondata);
                        itemModel.setM3U8Info(m3uUrl);
                        modelList.get(0).setVideoUrl(itemModel.getM3U8Info().getLD());

                        mcXmlSectionModel.setVideoM3U8Info(com.jalnorio.univideoplayerkit.utils.DataFactory.getInstanceByJson(MCXmlSectionModel.VideoM3U8Info.class, jsondata));
                        mcXmlSectionModel.setScreenM3U8Info(com.jalnorio.univideoplayerkit.utils.DataFactory.getInstanceByJson(MCXmlSectionModel.ScreenM3U8Info.class, jsondata));
                        fm_video_screen.setXmlSectionModel(mcXmlSectionModel);

                        startNewVideo_Image(modelList.get(0), imageModelList);
                    } else {
                        SFPVideoUrlModel urlmodel = com.jalnorio.univideoplayerkit.utils.DataFactory.getInstanceByJson(SFPVideoUrlModel.class, response);
                        modelList.get(0).setVideoUrl(urlmodel.getVideoUrl());
                        startNewVideo_Image(modelList.get(0), imageModelList);
                    }

                }

            }

        });


    }

    public static boolean isNetUrl(String url) {
        boolean reault = false;
        if (TextUtils.isEmpty(url))
            return false;
        else {
            if (url.startsWith("http://") || url.startsWith("https://"))
                reault = true;
        }
        return reault;
    }

    /**
     * Reports the screen player only, and the ppt player is not consulted.
     */
    public boolean isPlaying() {
        return fm_video_screen.getVideoView().isPlaying();
    }

    //获取xml路径,起始帧，片尾
    public String getXmlPathAndVideoUrlFromDB(String parentId, String sectionId) {
        String xmlPath = "";
        if (openHelper == null) {
            openHelper = new DBOpenHelper(BaseConstants.mainActivity);
        }
        if (db == null) {
            db = openHelper.getWritableDatabase();
        }
        Cursor cursor = db
                .rawQuery(
                        "select xmlTaskId,videoTaskId,screenTaskId,origin,thumb,file_pic from sfpdownloadinfo where parentid=? and sectionId=?",
                        new String[]{parentId, sectionId});
        try {
            while (cursor.moveToNext()) {
                String xmlTaskId = cursor.getString(cursor
                        .getColumnIndex("xmlTaskId"));
                xmlPath = MCDownloadHelper.getInstance().getHttpFilePath(
                        MCDownloadHelper.getInstance().getDownloadTaskById(
                                xmlTaskId));
                // A null origin throws NullPointerException, which the empty catch below swallows.
                // The loop then ends, keeping whatever was gathered so far.
                if (cursor.getString(cursor.getColumnIndex("origin")).equals("3")) {
                    videoUrl = MCDownloadHelper.getInstance().getHttpFilePath(
                            MCDownloadHelper.getInstance().getDownloadTaskById(
                                    cursor.getString(cursor
                                            .getColumnIndex("videoTaskId"))));
                } else {
                    downloadTaskRunnerVideo = MCDownloadHelper.getInstance().getDownloadTaskRunner(MCDownloadHelper.getInstance().getDownloadTaskById(
                            cursor.getString(cursor.getColumnIndex("videoTaskId"))));
                }
                String thumb = cursor.getString(cursor.getColumnIndex("thumb"));
                List<ThumbModel> thumbList = com.jalnorio.univideoplayerkit.utils.DataFactory.jsonToArrayList(thumb, ThumbModel.class);
                if (thumbList != null && thumbList.size() > 0) {
                    for (int i = 0; i < thumbList.size(); i++) {
                        ThumbModel model = thumbList.get(i);
                        thumbPath.add(MCDownloadHelper.getInstance().getHttpFilePath(
                                MCDownloadHelper.getInstance().getDownloadTaskById(model.getThumb_url())));
                    }
                }
                String filePic = cursor.getString(cursor.getColumnIndex("file_pic"));
                List<FilePicModel> filepicList = com.jalnorio.univideoplayerkit.utils.DataFactory.jsonToArrayList(filePic, FilePicModel.class);
                if (filepicList != null && filepicList.size() > 0) {
                    for (int i = 0; i < filepicList.size(); i++) {
                        FilePicModel model = filepicList.get(i);
                        filePath.add(MCDownloadHelper.getInstance().getHttpFilePath(
                                MCDownloadHelper.getInstance().getDownloadTaskById(model.getFilePic_url())));
                    }
                }
                // Single quotes are removed from the returned path, so "a'b" becomes "ab".
                if (xmlPath.contains("'")) {
                    xmlPath = xmlPath.replace("'", "");
                }
            }
        } catch (Exception e) {
        } finally {
            // The cursor is closed on every path, including when an exception is swallowed.
            cursor.close();
        }
        return xmlPath;
    }

    /**
     * time is the total duration in milliseconds. Each fragment's bar, when found, is rebuilt from
     * records that are not "undo" and whose start does not exceed their end. Only the landscape
     * bar sets LargestTime, so without that bar it keeps its previous value. For example, records
     * 10–40, 50–30 and an undo give one segment 10–40 and LargestTime 40000.
     */
    public void showRecordLine(long time, List<QueryLearnRecordModel.DataBean> recordList) {
        if (VideoConfig.mainActivity == null || recordList == null) {
            return;
        }
        AnnProgress sfpLandProgress = (AnnProgress) fm_video_screen.mRootView.findViewById(R.id.progress_sfp);
        AnnProgress sfpVideoProgress = (AnnProgress) fm_video_ppt.mRootView.findViewById(R.id.progress_sfp);

        if (sfpLandProgress != null) {
            sfpLandProgress.sfpShowInfoList.clear();
            List<SFPMediaLineModel> sfpShowInfoListLand = sfpLandProgress.sfpShowInfoList;
            largestTime.clear();

            // Each segment gets duration time / 1000, while the empty-bar placeholder below
            // receives time unchanged.
            for (QueryLearnRecordModel.DataBean record : recordList) {
                if (record.getType().equals("undo")) {
                    continue;
                }
                SFPMediaLineModel sfpMediaModel = new SFPMediaLineModel();
                long startTime = StringUtils.timeForString(record.getStartTime());
                sfpMediaModel.startIndex = startTime;
                long endTime = StringUtils.timeForString(record.getEndTime());
                sfpMediaModel.endIndex = endTime;
                // Reversed records are dropped after their indices were read, so they neither draw
                // nor affect LargestTime.
                if (startTime > endTime) {
                    continue;
                }
                largestTime.add(endTime);
                sfpMediaModel.duration = time / 1000;
                sfpShowInfoListLand.add(sfpMediaModel);
            }
            if (largestTime.size() > 0) {
                // LargestTime is the greatest end time added in this call, multiplied by 1000.
                // Records skipped above as reversed add nothing here.
                BaseConstants.LargestTime = Collections.max(largestTime) * 1000;
            } else {
                BaseConstants.LargestTime = 0;
            }


            // A bar with no segments still gets a zero-length placeholder spanning the duration
            // before update redraws it.
            if (sfpShowInfoListLand.size() == 0) {
                sfpShowInfoListLand.add(new SFPMediaLineModel(0, 0, time));
            }
            sfpLandProgress.update();

        }
        // Same filtering as the landscape bar, without touching LargestTime. The reference taken
        // first is the same list that is then cleared.
        if (sfpVideoProgress != null) {
            List<SFPMediaLineModel> sfpShowInfoListPort = sfpVideoProgress.sfpShowInfoList;
            sfpVideoProgress.sfpShowInfoList.clear();
            for (QueryLearnRecordModel.DataBean record : recordList) {
                if (record.getType().equals("undo")) {
                    continue;
                }
                SFPMediaLineModel sfpMediaModel = new SFPMediaLineModel();
                long startTime = StringUtils.timeForString(record.getStartTime());
                sfpMediaModel.startIndex = startTime;
                long endTime = StringUtils.timeForString(record.getEndTime());
                sfpMediaModel.endIndex = endTime;
                if (startTime > endTime) {
                    continue;
                }
                sfpMediaModel.duration = time / 1000;
                sfpShowInfoListPort.add(sfpMediaModel);
            }

            if (sfpShowInfoListPort.size() == 0) {
                sfpShowInfoListPort.add(new SFPMediaLineModel(0, 0, time));
            }
            sfpVideoProgress.update();
        }
    }

    /**
     * Same rules as showRecordLine for the newer record model, except that each segment's duration
     * is time as given rather than time / 1000.
     */
    public void showRecordLineNew(long time, List<VUEQueryLearnRecordModel.DataBean.RecordsBean> recordList) {
        if (VideoConfig.mainActivity == null || recordList == null) {
            return;
        }
        AnnProgress sfpLandProgress = (AnnProgress) fm_video_screen.mRootView.findViewById(R.id.progress_sfp);
        AnnProgress sfpVideoProgress = (AnnProgress) fm_video_ppt.mRootView.findViewById(R.id.progress_sfp);

        if (sfpLandProgress != null) {
            sfpLandProgress.sfpShowInfoList.clear();
            List<SFPMediaLineModel> sfpShowInfoListLand = sfpLandProgress.sfpShowInfoList;
            largestTime.clear();

            for (VUEQueryLearnRecordModel.DataBean.RecordsBean record : recordList) {
                if (record.getType().equals("undo")) {
                    continue;
                }
                SFPMediaLineModel sfpMediaModel = new SFPMediaLineModel();
                long startTime = StringUtils.timeForString(record.getStartTime());
                sfpMediaModel.startIndex = startTime;
                long endTime = StringUtils.timeForString(record.getEndTime());
                sfpMediaModel.endIndex = endTime;
                if (startTime > endTime) {
                    continue;
                }
                largestTime.add(endTime);
                sfpMediaModel.duration = time;
                sfpShowInfoListLand.add(sfpMediaModel);
            }
            if (largestTime.size() > 0) {
                // This uses the same rule as in showRecordLine: the greatest end time added in
                // this call, times 1000.
                BaseConstants.LargestTime = Collections.max(largestTime) * 1000;
            } else {
                BaseConstants.LargestTime = 0;
            }


            if (sfpShowInfoListLand.size() == 0) {
                sfpShowInfoListLand.add(new SFPMediaLineModel(0, 0, time));
            }
            sfpLandProgress.update();

        }
        if (sfpVideoProgress != null) {
            List<SFPMediaLineModel> sfpShowInfoListPort = sfpVideoProgress.sfpShowInfoList;
            sfpVideoProgress.sfpShowInfoList.clear();
            for (VUEQueryLearnRecordModel.DataBean.RecordsBean record : recordList) {
                if (record.getType().equals("undo")) {
                    continue;
                }
                SFPMediaLineModel sfpMediaModel = new SFPMediaLineModel();
                long startTime = StringUtils.timeForString(record.getStartTime());
                sfpMediaModel.startIndex = startTime;
                long endTime = StringUtils.timeForString(record.getEndTime());
                sfpMediaModel.endIndex = endTime;
                if (startTime > endTime) {
                    continue;
                }
                sfpMediaModel.duration = time;
                sfpShowInfoListPort.add(sfpMediaModel);
            }

            if (sfpShowInfoListPort.size() == 0) {
                sfpShowInfoListPort.add(new SFPMediaLineModel(0, 0, time));
            }
            sfpVideoProgress.update();
        }
    }

    public void setRecordsListData(VUEQueryLearnRecordModel.DataBean item) {
        // Draws the record lines from the item's total time and its record list.
        showRecordLineNew(item.getVideoTotalTimes(), item.getRecords());
    }

    /**
     * Removes both player fragments by container id, and only while VideoConfig.mainActivity is
     * set. Each removal is committed and then executed at once, so the fragments are gone when the
     * method returns. A non-Activity context throws ClassCastException, which is caught along with
     * IllegalStateException and printed.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void removeChildFragment() {

        try {
            //判断是否已经添加，添加过得删除，
            android.app.FragmentManager fga = ((Activity) mContext).getFragmentManager();
            if (fga == null) {
                return;
            }
            android.app.Fragment findFragmentById = fga.findFragmentById(R.id.fm_video_screen_);
            android.app.Fragment findFragmentById2 = fga.findFragmentById(R.id.fm_video_ppt_);
            if (findFragmentById != null && VideoConfig.mainActivity != null) {
                fga.beginTransaction().remove(findFragmentById).commit();
                fga.executePendingTransactions();
            }
            if (findFragmentById2 != null && VideoConfig.mainActivity != null) {
                fga.beginTransaction().remove(findFragmentById2).commit();
                fga.executePendingTransactions();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {

            e.printStackTrace();

        }
    }

}

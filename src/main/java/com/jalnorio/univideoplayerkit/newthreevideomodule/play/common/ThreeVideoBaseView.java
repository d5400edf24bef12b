/*
 * Plays a lesson as two synchronized players, a main video fragment and a slide-screen fragment,
 * and records which stretches of it the learner watched. An online lesson first asks for the video
 * URL and then the screen URL, optionally decoding a Base64 M3U8 description, and the screen URL
 * response starts playback through startNewVideo; a cached lesson instead takes its local paths or
 * download runners from the SQLite table read by getXmlPathAndVideoUrlFromDB. Once the player
 * reports a total duration, seek listeners are installed on both fragments and earlier learn
 * records are drawn on their progress bars, whose furthest end time limits seeking when dragging
 * is disabled. Two timers run in the background: a one-second tick reports the play position to
 * callbacks and the web view, and a sixty-second tick commits learn records.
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
import com.jalnorio.webkit.baselib.utils.CustomToast;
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
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Subclasses supply the concrete layout and controls. Because the class implements
 * MCAnalyzeBackBlock, it is passed as the result callback when the handler asks the course service
 * to parse the presentation.
 */
public abstract class ThreeVideoBaseView extends RelativeLayout implements MCAnalyzeBackBlock {
    public SubtitleView subtitleView;
    public StrokeTextView tv_subtitle;
    public String subtitle;
    public boolean isCache;
    public String videoUrl;
    public String screenUrl;
    public ThreeSeekComplete complete;
    public List<String> thumbPath = new ArrayList<>();
    public MCXmlSectionModel mcXmlSectionModel = new MCXmlSectionModel();
    /**
     * Both player fragments are static, so every instance of this view and its subclasses drives
     * the same pair; the methods below use them without null checks and need them assigned first.
     */
    public static JalnorioMediaPlayerCommonFragment fm_video_screen;
    public static JalnorioMediaPlayerCommonFragment fm_video_ppt;
    private Timer timer;
    private TimerTask task;
    public Timer timerRecord;
    public TimerTask taskRecord;
    /**
     * Static and set by startNewVideo; playSectionModel compares its parent id with the requested
     * section's parent id to decide between seeking within the current video and loading a new
     * one.
     */
    protected static com.zaldevo.base.model.MCXmlSectionModel currentModel;
    protected static com.zaldevo.base.model.MCXmlSectionModel currentSectionModel;
    protected MCCourseServiceInterface service;
    protected String url;
    protected List<com.zaldevo.base.model.MCXmlSectionModel> modelList;
    protected List<com.zaldevo.base.model.MCXmlSectionModel> modelList1;
    protected SFPItemModel sfpItemModel;
    /**
     * Filled by getXmlPathAndVideoUrlFromDB for downloaded content whose origin is not "3", and
     * handed to the fragments only when isCache is true.
     */
    DownloadTaskRunner downloadTaskRunnerVideo;
    DownloadTaskRunner downloadTaskRunnerScreen;
    /**
     * Static, so each newly constructed view replaces the handler of the previous one; messages
     * posted through this field reach the latest instance.
     */
    public static Handler mHandler;
    public Context mContext;
    /**
     * The helper and database are opened lazily on first lookup and then shared by all instances
     * for the life of the process.
     */
    static DBOpenHelper openHelper;
    private static SQLiteDatabase db;
    protected MCSectionModel mCurrentPlaySection;
    /**
     * Scratch list rebuilt on each record draw; only its maximum survives, as
     * BaseConstants.LargestTime.
     */
    private List<Long> largestTime = new ArrayList<Long>();
    protected static com.zaldevo.base.model.MCXmlSectionModel currentThumbModel;
    public ThreeStartSeek startSeek;

    public interface ThreeSeekComplete {
        void seekCpmplete(long time);
    }
    public interface ThreeStartSeek {
        void startSeek(long time);
    }
    public interface CallBackState{
        void call_state(String cmd, String time);
    }
    public interface CallBackTime{
        void call_Time(String itemID, String time);
    }
    /**
     * Static callback slots: mBackState is only stored here, and mBackTime receives the one-second
     * position ticks from updateSeekbar on the Timer thread.
     */
    public static CallBackState mBackState;
    public static CallBackTime mBackTime;
    /**
     * Although these are instance methods they write static fields, so the last view to set a
     * callback replaces it for all views.
     */
    public void setCallBackState(CallBackState backState){
        mBackState = backState;
    }
    public void setCallBackTime(CallBackTime backTime){
        mBackTime = backTime;
    }

    /**
     * initCustomView runs before the abstract initView, so mContext and mHandler already exist
     * when the subclass builds its layout. Field initializers declared in the subclass have not
     * run yet at that point, as with any call from a super constructor.
     */
    public ThreeVideoBaseView(Context context) {
        super(context);
        initCustomView(context);
        initView(context);
    }

    public ThreeVideoBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCustomView(context);
        initView(context);
    }

    public ThreeVideoBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initCustomView(context);
        initView(context);
    }

    public abstract void startedVideo();

    public abstract void initView(Context context);

    public abstract void start();

    public abstract void stop();

    public abstract void seekTo(int progress);

    public abstract void pause();

    @SuppressLint("HandlerLeak")
    private void initCustomView(final Context context) {
        mContext = context;
        // The no-argument Handler binds to the Looper of the constructing thread, which is the UI
        // thread for views, so both message kinds below run on the main thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {//解析XML
                    // Message 0 needs service, sfpItemModel and url to be set beforehand; the
                    // parsed nodes come back through the MCAnalyzeBackBlock methods of this
                    // instance.
                    service.getSFPNodesFromPresentation(isCache, 0, sfpItemModel.getCloudUserName(), url, ThreeVideoBaseView.this, context);

                } else if (msg.what == 1) {//播放
                    // Message 1 must carry a Serializable section model under the key "info"; it
                    // is handed straight to playSectionModel.
                    com.zaldevo.base.model.MCXmlSectionModel sectionModel = (com.zaldevo.base.model.MCXmlSectionModel) msg.getData().getSerializable("info");
                    playSectionModel(sectionModel);
                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * Entry point for records that arrive already fetched; the duration and record list are passed
     * to showRecordLineNew unchanged.
     */
    public void setRecordsListData(VUEQueryLearnRecordModel.DataBean dataBean) {
        showRecordLineNew(dataBean.getVideoTotalTimes(), dataBean.getRecords());
    }

    /**
     * Cancels both the position ticker and the record-commit ticker. A cancelled java.util.Timer
     * rejects new schedules, so each field is nulled to let updateSeekbar and startTaskRecord
     * create fresh timers later.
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

    public void setSeekComplete(ThreeSeekComplete complete) {
        this.complete = complete;
    }
    public void setStartSeek(ThreeStartSeek startSeek) {
        this.startSeek = startSeek;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void removeChildFragment() {
        // Removes both player fragments from the hosting activity's FragmentManager. mContext must
        // be an Activity; a failed cast, like the IllegalStateException a commit can throw after
        // state is saved, lands in the catch blocks and the remaining removals are skipped.
        try {
            FragmentManager fragmentManager = ((Activity) mContext).getFragmentManager();
            Fragment fragment_fm_1 = null;
            Fragment fragment_fm_2 = null;
            if (fragmentManager != null) {
                fragment_fm_1 = fragmentManager.findFragmentById(R.id.fm_video_screen);
                fragment_fm_2 = fragmentManager.findFragmentById(R.id.fm_video_ppt);
            }
            if (null != fragment_fm_1 && VideoConfig.mainActivity != null) {
                fragmentManager.beginTransaction().remove(fragment_fm_1).commit();

                // Executing pending transactions right away makes each removal take effect before
                // the method returns, instead of whenever the queue next runs.
                fragmentManager.executePendingTransactions();
            }
            if (null != fragment_fm_2 && VideoConfig.mainActivity != null) {
                fragmentManager.beginTransaction().remove(fragment_fm_2).commit();

                fragmentManager.executePendingTransactions();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();

        }
    }

    public void getVideoPaths() {
        // Paths are built from the first entry of modelList, which must already hold the relative
        // video and screen file names; an empty list throws here.
        String modulePath = sfpItemModel.getCloudPath() + "/" + modelList.get(0).getVideoUrl();
        String moduleII = sfpItemModel.getCloudPath() + "/" + modelList.get(0).getScreenUrl();
        // Both account strings are the same user name and site code pair; one is passed for the
        // video request and the other for the screen request.
        String modulePath1 = sfpItemModel.getCloudUserName() + "/" + sfpItemModel.getCloudSiteCode();
        String moduleII1 = sfpItemModel.getCloudUserName() + "/" + sfpItemModel.getCloudSiteCode();
        final String finalModuleII = moduleII;
        final String sfpItemModelStr = moduleII1;
        ObtainVideoAndScreenUrlUtil.getInstance().obtainVideoUrl(modulePath1, modulePath, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed video request still goes on to the screen request, so playback can
                // start with whatever video URL modelList already holds.
                obtainScreenUrl(sfpItemModelStr, finalModuleII);
            }

            @Override
            public void onResponse(String response, int id) {
                if (!TextUtils.isEmpty(response)) {

                        // Transcode type "1" or a contained type selects the JSON shape with an
                        // aliyunPlayURI field; getTranscodeType must not return null here.
                        if (sfpItemModel.getTranscodeType().equals("1")||sfpItemModel.isContainType()){
                            SFPAliVideoUrlModel sfpAliVideoUrlModel = (SFPAliVideoUrlModel) com.jalnorio.univideoplayerkit.utils.DataFactory.getInstanceByJson(SFPAliVideoUrlModel.class,
                                    response);
                            if (sfpAliVideoUrlModel == null || TextUtils.isEmpty(sfpAliVideoUrlModel.getAliyunPlayURI())) {
                                SFPVideoUrlModel sfpvideoUrlModel = (SFPVideoUrlModel) com.jalnorio.univideoplayerkit.utils.DataFactory.getInstanceByJson(SFPVideoUrlModel.class,
                                        response);
                                if (sfpvideoUrlModel != null) {
                                    modelList.get(0).setVideoUrl(sfpvideoUrlModel.getVideoUrl());
                                }
                            }else {
                                // The play URI is a Base64 string whose decoded bytes are parsed
                                // as JSON twice: once as the player's M3U8 info and once as the
                                // section model's video M3U8 info.
                                String urlStr = new String(Base64.decode(sfpAliVideoUrlModel.getAliyunPlayURI(), Base64.DEFAULT));
                                VideoItemModel tempModel = new VideoItemModel();
                                VideoItemModel.M3U8Info m3U8Info = (VideoItemModel.M3U8Info) com.jalnorio.univideoplayerkit.utils.DataFactory.getInstanceByJson(VideoItemModel.M3U8Info.class, urlStr);
                                tempModel.setM3U8Info(m3U8Info);

                                // The LD entry of the decoded M3U8 info becomes the video URL of
                                // the first section, replacing the relative path used for the
                                // request.
                                modelList.get(0).setVideoUrl(tempModel.getM3U8Info().getLD());

                                // The full M3U8 info is kept on mcXmlSectionModel; obtainScreenUrl
                                // hands that object to the screen fragment before playback starts.
                                MCXmlSectionModel.VideoM3U8Info m3U8Info1 = (MCXmlSectionModel.VideoM3U8Info) com.jalnorio.univideoplayerkit.utils.DataFactory.getInstanceByJson(MCXmlSectionModel.VideoM3U8Info.class, urlStr);
                                mcXmlSectionModel.setVideoM3U8Info(m3U8Info1);

                            }
                        } else {
                            SFPVideoUrlModel sfpvideoUrlModel = (SFPVideoUrlModel) com.jalnorio.univideoplayerkit.utils.DataFactory.getInstanceByJson(SFPVideoUrlModel.class,
                                    response);
                            if (sfpvideoUrlModel != null) {
                                modelList.get(0).setVideoUrl(sfpvideoUrlModel.getVideoUrl());
                            }

                        }


                }
                // Reached for every response, empty or not; the screen URL request is the step
                // that eventually calls startNewVideo.
                obtainScreenUrl(sfpItemModelStr, finalModuleII);

            }
        });
    }
    public void getVideoPaths_Ali() {
        String moduleId = sfpItemModel.getMetaId();
        String dirId = sfpItemModel.getDirId();
        String moduleIdI = sfpItemModel.getMetaId();
        String dirIdI = sfpItemModel.getDirId();
        String modulePath = sfpItemModel.getCloudPath() + "/" + modelList.get(0).getVideoUrl();
        String moduleII = sfpItemModel.getCloudPath() + "/" + modelList.get(0).getScreenUrl();
        String modulePath1 = sfpItemModel.getCloudUserName() + "/" + sfpItemModel.getCloudSiteCode();
        String moduleII1 = sfpItemModel.getCloudUserName() + "/" + sfpItemModel.getCloudSiteCode();
        final String finalModuleII = moduleII;
        final String sfpItemModelStr = moduleII1;
        final String finalModuleI = moduleIdI;
        final String finalModuleDir = dirIdI;
        // Same flow as getVideoPaths, but the request also carries the item's meta id and
        // directory id, and the screen request below receives them too.
        ObtainVideoAndScreenUrlUtil.getInstance().obtainVideoUrl_Ali(modulePath1, moduleId, dirId, modulePath, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                obtainScreenUrl_Ali(sfpItemModelStr, finalModuleI, finalModuleDir, finalModuleII);
            }

            @Override
            public void onResponse(String response, int id) {
                if (!TextUtils.isEmpty(response)) {

                        if (sfpItemModel.getTranscodeType().equals("1")||sfpItemModel.isContainType()){
                            SFPAliVideoUrlModel sfpAliVideoUrlModel = (SFPAliVideoUrlModel) com.jalnorio.univideoplayerkit.utils.DataFactory.getInstanceByJson(SFPAliVideoUrlModel.class,
                                    response);
                            // A missing or empty aliyunPlayURI falls back to the plain videoUrl
                            // field.
                            if (sfpAliVideoUrlModel==null||TextUtils.isEmpty(sfpAliVideoUrlModel.getAliyunPlayURI())) {
                                SFPVideoUrlModel sfpvideoUrlModel = (SFPVideoUrlModel) com.jalnorio.univideoplayerkit.utils.DataFactory.getInstanceByJson(SFPVideoUrlModel.class,
                                        response);
                                if (sfpvideoUrlModel != null) {
                                    modelList.get(0).setVideoUrl(sfpvideoUrlModel.getVideoUrl());
                                }
                                // Unlike getVideoPaths, a missing video URL here shows a toast and
                                // returns, so no screen request is made and playback never starts
                                // from this response.
                                if (sfpvideoUrlModel == null || TextUtils.isEmpty(sfpvideoUrlModel.getVideoUrl())) {
                                    ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                                    ToastUtils.showShort("获取视频信息失败");
                                    return;
                                }
                            } else {
                                String urlStr = new String(Base64.decode(sfpAliVideoUrlModel.getAliyunPlayURI(), Base64.DEFAULT));
                                VideoItemModel tempModel = new VideoItemModel();
                                VideoItemModel.M3U8Info m3U8Info = (VideoItemModel.M3U8Info) com.jalnorio.univideoplayerkit.utils.DataFactory.getInstanceByJson(VideoItemModel.M3U8Info.class, urlStr);
                                tempModel.setM3U8Info(m3U8Info);

                                modelList.get(0).setVideoUrl(tempModel.getM3U8Info().getLD());

                                MCXmlSectionModel.VideoM3U8Info m3U8Info1 = (MCXmlSectionModel.VideoM3U8Info) com.jalnorio.univideoplayerkit.utils.DataFactory.getInstanceByJson(MCXmlSectionModel.VideoM3U8Info.class, urlStr);
                                mcXmlSectionModel.setVideoM3U8Info(m3U8Info1);

                            }
                        } else {
                            SFPVideoUrlModel sfpvideoUrlModel = (SFPVideoUrlModel) com.jalnorio.univideoplayerkit.utils.DataFactory.getInstanceByJson(SFPVideoUrlModel.class,
                                    response);
                            if (sfpvideoUrlModel != null) {
                                modelList.get(0).setVideoUrl(sfpvideoUrlModel.getVideoUrl());
                            }

                        }

                }
                // Reached only when the earlier branch did not return, which chains into the
                // screen URL request.
                obtainScreenUrl_Ali(sfpItemModelStr, finalModuleI, finalModuleDir, finalModuleII);

            }
        });
    }


    private void obtainScreenUrl(String sfpItemModelStr, String finalModuleII) {
        ObtainVideoAndScreenUrlUtil.getInstance().obtainScreenUrl(sfpItemModelStr, finalModuleII, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Any screen URL failure ends the chain with a centered toast; startNewVideo is
                // not called.
                ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                ToastUtils.showShort("获取视频信息失败");
            }

            @Override
            public void onResponse(String response, int id) {
                // An empty response body skips every branch below, so nothing is played and no
                // message is shown.
                if (!TextUtils.isEmpty(response)) {


                        if (sfpItemModel.getTranscodeType().equals("1")||sfpItemModel.isContainType()){
                            SFPAliScreenUrlModel sfpAliScreenUrlModel = (SFPAliScreenUrlModel) com.jalnorio.univideoplayerkit.utils.DataFactory.getInstanceByJson(SFPAliScreenUrlModel.class,
                                    response);
                            if (sfpAliScreenUrlModel == null || TextUtils.isEmpty(sfpAliScreenUrlModel.getAliyunPlayURI())) {
                                SFPScreenUrlModel sfpScreenUrlModel = (SFPScreenUrlModel) com.jalnorio.univideoplayerkit.utils.DataFactory.getInstanceByJson(SFPScreenUrlModel.class,
                                        response);
                                if (sfpScreenUrlModel != null) {
                                    modelList.get(0).setScreenUrl(sfpScreenUrlModel.getScreenUrl());
                                }
                                // The screen fragment receives mcXmlSectionModel, including any
                                // video M3U8 info stored by getVideoPaths, before startNewVideo
                                // prepares the players.
                                fm_video_screen.setXmlSectionModel(mcXmlSectionModel);
                                startNewVideo(modelList.get(0));
                            } else {
                                // As with the video, the decoded URI yields the LD screen URL and
                                // a screen M3U8 info stored on the same section model.
                                String str = sfpAliScreenUrlModel.getAliyunPlayURI();
                                String urlStr = new String(Base64.decode(str, Base64.DEFAULT));
                                VideoItemModel tempModel = new VideoItemModel();
                                VideoItemModel.M3U8Info m3U8Info = (VideoItemModel.M3U8Info) com.jalnorio.univideoplayerkit.utils.DataFactory.getInstanceByJson(VideoItemModel.M3U8Info.class, urlStr);
                                tempModel.setM3U8Info(m3U8Info);
                                modelList.get(0).setScreenUrl(tempModel.getM3U8Info().getLD());
                                MCXmlSectionModel.ScreenM3U8Info m3U8Info1 = (MCXmlSectionModel.ScreenM3U8Info) com.jalnorio.univideoplayerkit.utils.DataFactory.getInstanceByJson(MCXmlSectionModel.ScreenM3U8Info.class, urlStr);
                                mcXmlSectionModel.setScreenM3U8Info(m3U8Info1);
                                fm_video_screen.setXmlSectionModel(mcXmlSectionModel);
                                startNewVideo(modelList.get(0));
                            }
                        } else {
                            SFPScreenUrlModel sfpScreenUrlModel = (SFPScreenUrlModel) com.jalnorio.univideoplayerkit.utils.DataFactory.getInstanceByJson(SFPScreenUrlModel.class,
                                    response);
                            if (sfpScreenUrlModel != null) {
                                modelList.get(0).setScreenUrl(sfpScreenUrlModel.getScreenUrl());
                            }
                            fm_video_screen.setXmlSectionModel(mcXmlSectionModel);
                            startNewVideo(modelList.get(0));

                        }

                }

            }
        });
    }
    private void obtainScreenUrl_Ali(String sfpItemModelStr, String finalModuleI, String finalModuleDir, String finalModuleII) {
        ObtainVideoAndScreenUrlUtil.getInstance().obtainScreenUrl_Ali(sfpItemModelStr, finalModuleI, finalModuleDir, finalModuleII, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                ToastUtils.showShort("获取视频信息失败");
            }

            @Override
            public void onResponse(String response, int id) {
                if (!TextUtils.isEmpty(response)) {


                        if (sfpItemModel.getTranscodeType().equals("1")||sfpItemModel.isContainType()){
                            SFPAliScreenUrlModel sfpAliScreenUrlModel = (SFPAliScreenUrlModel) com.jalnorio.univideoplayerkit.utils.DataFactory.getInstanceByJson(SFPAliScreenUrlModel.class,
                                    response);
                            if (sfpAliScreenUrlModel==null||TextUtils.isEmpty(sfpAliScreenUrlModel.getAliyunPlayURI())) {
                                SFPScreenUrlModel sfpScreenUrlModel = (SFPScreenUrlModel) com.jalnorio.univideoplayerkit.utils.DataFactory.getInstanceByJson(SFPScreenUrlModel.class,
                                        response);
                                if (sfpScreenUrlModel != null) {
                                    modelList.get(0).setScreenUrl(sfpScreenUrlModel.getScreenUrl());
                                }
                                // In this variant only the decoded-URI branch passes
                                // mcXmlSectionModel to the screen fragment; this fallback and the
                                // plain branch below start playback without calling
                                // setXmlSectionModel.
                                startNewVideo(modelList.get(0));
                            } else {
                                String str = sfpAliScreenUrlModel.getAliyunPlayURI();
                                String urlStr = new String(Base64.decode(str, Base64.DEFAULT));
                                VideoItemModel tempModel = new VideoItemModel();
                                VideoItemModel.M3U8Info m3U8Info = (VideoItemModel.M3U8Info) com.jalnorio.univideoplayerkit.utils.DataFactory.getInstanceByJson(VideoItemModel.M3U8Info.class, urlStr);
                                tempModel.setM3U8Info(m3U8Info);
                                modelList.get(0).setScreenUrl(tempModel.getM3U8Info().getLD());
                                MCXmlSectionModel.ScreenM3U8Info m3U8Info1 = (MCXmlSectionModel.ScreenM3U8Info) com.jalnorio.univideoplayerkit.utils.DataFactory.getInstanceByJson(MCXmlSectionModel.ScreenM3U8Info.class, urlStr);
                                mcXmlSectionModel.setScreenM3U8Info(m3U8Info1);
                                fm_video_screen.setXmlSectionModel(mcXmlSectionModel);
                                startNewVideo(modelList.get(0));
                            }
                        } else {
                            SFPScreenUrlModel sfpScreenUrlModel = (SFPScreenUrlModel) com.jalnorio.univideoplayerkit.utils.DataFactory.getInstanceByJson(SFPScreenUrlModel.class,
                                    response);
                            if (sfpScreenUrlModel != null) {
                                modelList.get(0).setScreenUrl(sfpScreenUrlModel.getScreenUrl());
                            }
                            startNewVideo(modelList.get(0));
                        }

                }

            }
        });
    }

    /**
     * currentModel is recorded first, so a later playSectionModel with the same parent seeks
     * instead of reloading. When a section is being tracked, the duration listener is installed
     * before the players are prepared so the total-time callback can reach it.
     */
    public void startNewVideo(com.zaldevo.base.model.MCXmlSectionModel data) {
        currentModel = data;
        if (mCurrentPlaySection != null) {
            getSFPPlayRecord(mCurrentPlaySection);
        }
        if (sfpItemModel != null) {
            fm_video_screen.setmTopTitle(sfpItemModel.getTitle());
            fm_video_ppt.setmTopTitle(sfpItemModel.getTitle());
        }
        // Each stream is prepared only when its URL is non-empty. Without the cache the URL is
        // URL-decoded first; with the cache the section's URL only acts as a switch, and the
        // player gets the local path or download runner found by the database lookup.
        if (!TextUtils.isEmpty(data.getVideoUrl())) {
            fm_video_screen.setSubTitle(subtitle);
            fm_video_screen.setTV_SubTitle(tv_subtitle);
            if (!isCache) {
                fm_video_screen.preparePlay(com.jalnorio.univideoplayerkit.utils.DataFactory.toURLDecoded(data.getVideoUrl()), true);
            } else {
                // The runner is cast to the segment runner type, so a cached lesson requires
                // getXmlPathAndVideoUrlFromDB to have stored that kind of runner.
                fm_video_screen.preparePlayisCache(videoUrl, (JalnorioSegDownloadTaskRunner) downloadTaskRunnerVideo, true);
            }
        }

        if (!TextUtils.isEmpty(data.getScreenUrl())) {
            if (!isCache) {
                fm_video_ppt.preparePlay(com.jalnorio.univideoplayerkit.utils.DataFactory.toURLDecoded(data.getScreenUrl()), false);
            } else {
                fm_video_ppt.preparePlayisCache(screenUrl, (JalnorioSegDownloadTaskRunner) downloadTaskRunnerScreen, false);
            }
        }

        // The position ticker is restarted for every new video, then the subclass hook
        // startedVideo runs.
        updateSeekbar();
        startedVideo();
    }


    /**
     * Only getSFPTimeTotal is handled. A positive total is stored on the section, the seek
     * listeners are installed on both fragments with that total, and the earlier records are
     * queried and drawn; a total of zero or less does nothing.
     */
    private void getSFPPlayRecord(final MCSectionModel model) {

        fm_video_screen.setMCTimeListener(new MCTimeInterface() {
            @Override
            public void getTimeTotal(long totalTime) {

            }

            @Override
            public void getSFPTimeTotal(final long totalTime) {
                if (totalTime > 0) {
                    model.setTotalTime(totalTime);
                    setSFPRecordListener(fm_video_screen,totalTime);
                    setSFPRecordListener(fm_video_ppt,totalTime);
                    LearnRecordManager.queryLearnRecord(mContext, model, new JalnorioVideoView.RecordCallBack() {
                        @Override
                        public void getRecord(final List<QueryLearnRecordModel.DataBean> recordlist) {
                            showRecordLine(totalTime, recordlist);
                        }
                    });
                }
            }

            @Override
            public void getJsonTimeTotal(long totlaTime) {

            }
        });
    }
    /**
     * Replaces any previous tick task but keeps the existing Timer, then runs the new task every
     * second after a one-second delay. Each tick sends the main player's position in whole
     * seconds, for example 83450 ms becomes 83.
     */
    private void updateSeekbar() {
        if (task != null) {
            task.cancel();
        }
        task = new TimerTask() {
            @Override
            public void run() {
                if (mBackTime != null) {
                    // This callback runs on the Timer thread, not the UI thread.
                    mBackTime.call_Time(getItemID(), String.valueOf(fm_video_screen.getVideoView().getCurrentPosition()/1000));
                }
                if (BaseTools.getInstance().mWebView != null) {
                    // WebView calls must run on the UI thread, so the JavaScript call is posted
                    // there; it reads the position again, which may differ slightly from the value
                    // passed to mBackTime.
                    ThreadManager.postTaskToUIHandler(new Runnable() {
                        @Override
                        public void run() {
                            BaseTools.getInstance().mWebView.loadUrl("javascript:playerCurrentTimeBlock(" + fm_video_screen.getVideoView().getCurrentPosition()/1000 + ")");
                        }
                    });
                }
            }
        };
        if (timer == null)
            timer = new Timer();
        // Only one tick task is scheduled per call; calling this after removeTask works because
        // removeTask nulled the cancelled timer.
        timer.schedule(task, 1000, 1000);
    }


    /**
     * Installed on both fragments with the same total. Positions are computed as progress times
     * time, divided by 1000 twice; for progress 500 and time 120000 that is 500*120000/1000/1000 =
     * 60. Multiplying before dividing keeps integer precision.
     */
    private void setSFPRecordListener(JalnorioMediaPlayerCommonFragment fragment,final long totalTime){
        fragment.setSaveSFPRecordListener(new JalnorioMediaPlayerCommonFragment.SFPSaveRecordInterface() {
            @Override
            public void afterTrackSeekbar(SeekBar seekBar, long time) {
                LogUtil.i("==========afterTrackSeekbar=======", String.valueOf(time));
                if (mCurrentPlaySection == null) {
                    return;
                }
                // While BaseConstants.setNewStartTime is true, releasing the bar neither reports
                // completion nor moves the record start.
                if (!BaseConstants.setNewStartTime) {
                    if (complete != null) {
                        // The seek-complete callback receives the same computed position the
                        // current record takes as its new start.
                        complete.seekCpmplete(seekBar.getProgress()*time/1000/1000);
                    }
                    mCurrentPlaySection.setStartTime(time*seekBar.getProgress()/1000/1000);
                }
            }

            @Override
            public void progressChanged(SeekBar seekBar, long time, boolean fromUser) {
                LogUtil.i("==========progressChanged=======", String.valueOf(time));
                // Only progress changes not made by the user move the record's end, so a drag does
                // not stretch the watched span.
                if (!fromUser) {
                    if (mCurrentPlaySection == null) {
                        return;
                    }
                    mCurrentPlaySection.setEndTime(seekBar.getProgress()*time/1000/1000);
                }
            }

            @Override
            public void trackSeekBar(SeekBar seekBar, long time) {
                LogUtil.i("==========trackSeekBar=======", String.valueOf(time));
                if (mCurrentPlaySection == null) {
                    return;
                }

                // When tracking begins, the listener is told the position, and the current record
                // is closed at that point with its total in seconds and saved, unless the section
                // is the promotional video named "宣传视频".
                if (startSeek!=null){
                    startSeek.startSeek(seekBar.getProgress()*time/1000/1000);
                }
                mCurrentPlaySection.setEndTime(seekBar.getProgress() * time / 1000/1000);
                mCurrentPlaySection.setTotalTime(totalTime / 1000);
                if (!mCurrentPlaySection.getName().equals("宣传视频")) {
                    LearnRecordManager.addLearnRecord(mContext, mCurrentPlaySection);
                }
            }
        });

    }

    /**
     * Returns an empty string when no item has been set, which the ticker then reports as the item
     * id.
     */
    public String getItemID() {
        if (sfpItemModel != null) {
            return sfpItemModel.getId();
        } else {
            return "";
        }
    }

    public void saveVideoBreakPoint() {
        if (BaseTools.getInstance().mWebView != null) {
            // The JSON is wrapped in single quotes inside the JavaScript call; with no current
            // section the converter returns null and the script receives the text null.
            BaseTools.getInstance().mWebView.loadUrl("javascript:saveBreakPointKit('" + breakModel_VideoToJson(mCurrentPlaySection) + "')");
        }
    }

    /**
     * Missing course or item ids become empty strings; the breakpoint time is the main player's
     * position in whole seconds.
     */
    private String breakModel_VideoToJson(MCSectionModel model) {
        String json = null;
        if (model != null) {
            BreakPiontModel breakPiontModel = new BreakPiontModel();
            breakPiontModel.setCourseId(model.getCourseId() == null ? "" : model.getCourseId());
            breakPiontModel.setItemId(model.getId() == null ? "" : model.getId());
            breakPiontModel.setLoginId(VideoConfig.loginId);
            breakPiontModel.setTime(String.valueOf(fm_video_screen.getVideoView().getCurrentPosition()/1000));

            json = DataFactory.objToJson(breakPiontModel);
        }

        return json;
    }

    /**
     * With the same parent id as the playing model, the current record is saved and both players
     * seek within the loaded video; otherwise the section is loaded through startNewVideo. On the
     * seek path mCurrentPlaySection must already be set, since it is used without a check.
     */
    public void playSectionModel(com.zaldevo.base.model.MCXmlSectionModel sectionModel) {
        String id = currentModel == null ? "" : currentModel.getParentModel().getId();
        if (id.equals(sectionModel.getParentModel().getId())) {
            mCurrentPlaySection.setEndTime(fm_video_screen.getVideoView().getCurrentPosition()/1000);
            mCurrentPlaySection.setCourseId(mCurrentPlaySection.getCourseId());
            mCurrentPlaySection.setTotalTime(fm_video_screen.getVideoView().getDuration()/1000);
            if (!mCurrentPlaySection.getName().equals("宣传视频")) {
                LearnRecordManager.addLearnRecord(mContext, mCurrentPlaySection);
            }
            if (!BaseConstants.dragControl) {
                // With dragging disabled, targets at or beyond LargestTime (milliseconds) are
                // clamped to it; start and seek times are stored in seconds. With LargestTime
                // 95000, a target of 120000 stores "95", while a target of 30000 stores "30".
                if (sectionModel.getTime() >= BaseConstants.LargestTime) {
                    mCurrentPlaySection.setStartTime(BaseConstants.LargestTime/1000);
                    mCurrentPlaySection.setSeekTime(String.valueOf(BaseConstants.LargestTime/1000));
                    if (mCurrentPlaySection != null) {
                        fm_video_screen.setSeekTime(String.valueOf(BaseConstants.LargestTime/1000));
                    fm_video_ppt.setSeekTime(String.valueOf(BaseConstants.LargestTime/1000));
                    }
                } else {
                    mCurrentPlaySection.setStartTime(sectionModel.getTime()/1000);
                    mCurrentPlaySection.setSeekTime(String.valueOf(sectionModel.getTime()/1000));
                    if (mCurrentPlaySection != null) {
                        fm_video_screen.setSeekTime(String.valueOf(sectionModel.getTime()/1000));
                    fm_video_ppt.setSeekTime(String.valueOf(sectionModel.getTime()/1000));
                    }
                }

            } else {
                mCurrentPlaySection.setStartTime(sectionModel.getTime()/1000);
                mCurrentPlaySection.setSeekTime(String.valueOf(sectionModel.getTime()/1000));
                if (mCurrentPlaySection != null) {
                    fm_video_screen.setSeekTime(String.valueOf(sectionModel.getTime()/1000));
                    fm_video_ppt.setSeekTime(String.valueOf(sectionModel.getTime()/1000));
                }
            }
            // The same clamp is applied to the actual seeks, which take milliseconds, and a toast
            // says the video cannot be dragged. When the last drawn bar had no records,
            // LargestTime is 0, so every such seek goes to the start.
            if (!BaseConstants.dragControl) {
                if (sectionModel.getTime() >= BaseConstants.LargestTime) {
                    fm_video_screen.seekTo((int) BaseConstants.LargestTime);
                    fm_video_ppt.seekTo((int) BaseConstants.LargestTime);
                    CustomToast.INSTANCE.showToast(BaseConstants.mainActivity, "当前视频不允许拖动哦~", true);
                } else {
                    fm_video_screen.seekTo(sectionModel.getTime());
                    fm_video_ppt.seekTo(sectionModel.getTime());
                }

            } else {
                fm_video_screen.seekTo(sectionModel.getTime());
                fm_video_ppt.seekTo(sectionModel.getTime());
            }
            // Both players restart after the seek, and the section is remembered as the current
            // one.
            fm_video_screen.start();
            fm_video_ppt.start();
            currentSectionModel = sectionModel;
        } else {
            startNewVideo(sectionModel);
        }
    }

    /**
     * Closes the running record at the current position with the duration in seconds and saves it;
     * here a null name is guarded and the promotional video is again skipped.
     */
    public void addPreviousRecord() {
        if (mCurrentPlaySection != null) {
            mCurrentPlaySection.setEndTime(fm_video_screen.getVideoView().getCurrentPosition()/1000);
            mCurrentPlaySection.setTotalTime(fm_video_screen.getVideoView().getDuration()/1000);
            if (mCurrentPlaySection.getName() != null && !mCurrentPlaySection.getName().equals("宣传视频")) {
                LearnRecordManager.addLearnRecord(mContext, mCurrentPlaySection);
            }
        }
    }

    /**
     * Saves the running record and then reopens it: "complete" restarts at 0, any other status
     * starts at the current second. The status must be non-null, and it is stored in
     * ThreeVideoConfig.CommitStatus only when a section is tracked.
     */
    public void commitLearnRecords(String status) {
        addPreviousRecord();
        if (mCurrentPlaySection != null) {
            if (status.equals("complete")) {
                mCurrentPlaySection.setStartTime(0);
            } else {
                mCurrentPlaySection.setStartTime(fm_video_screen.getVideoView().getCurrentPosition()/ 1000);

            }
            // Commits all records saved for this login and course, not only the one just added.
            LearnRecordUtils.getInstance(mContext).commitLearnRecords(VideoConfig.loginId, mCurrentPlaySection.getCourseId());

            ThreeVideoConfig.CommitStatus = status;
        }
    }

    /**
     * Sends the section id, course id and current position in seconds; nothing happens when no
     * section is tracked.
     */
    public void commitLearn_Time() {
        if (mCurrentPlaySection != null) {
            LearnRecordUtils.getInstance(mContext).commitLearnTime(mCurrentPlaySection.getId(),mCurrentPlaySection.getCourseId(),String.valueOf(fm_video_screen.getVideoView().getCurrentPosition()/ 1000));
        }
    }

    /**
     * Runs only once an item is set. Any previous task and timer are cancelled first, so repeated
     * calls never stack commit timers.
     */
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
            if (timerRecord == null)
                timerRecord = new Timer();
            // The first commit happens after sixty seconds and then every sixty seconds, on the
            // Timer thread, with status "default".
            timerRecord.schedule(taskRecord, 60*1000, 60*1000);
        }
    }

    /**
     * Draws watched spans on the "progress_sfp" bar of both fragments, but only the main
     * fragment's pass updates LargestTime. If that bar is missing, LargestTime keeps its previous
     * value.
     */
    public void showRecordLine(long totalTimes, final List<QueryLearnRecordModel.DataBean> records) {
        if (VideoConfig.mainActivity == null) {
            return;
        }
        if (records == null) {
            return;
        }
        AnnProgress annProgress = fm_video_screen.mRootView.findViewById(R.id.progress_sfp);
        AnnProgress annProgress1 = fm_video_ppt.mRootView.findViewById(R.id.progress_sfp);
        if (annProgress != null) {
            annProgress.sfpShowInfoList.clear();
            largestTime.clear();
            for (QueryLearnRecordModel.DataBean item : records) {
                // Records of type "undo" are never drawn, and a record whose start follows its end
                // is dropped. Times are text converted by StringUtils.timeForString; getType must
                // not return null.
                if (item.getType().equals("undo"))
                    continue;
                SFPMediaLineModel model = new SFPMediaLineModel();
                model.startIndex = StringUtils.timeForString(item.getStartTime());
                model.endIndex = StringUtils.timeForString(item.getEndTime());
                if (model.startIndex > model.endIndex) {
                    continue;
                }
                // Only end times of drawable records are collected; the list is cleared on each
                // call and the largest entry is used.
                largestTime.add(model.endIndex);
                // Each span here gets the total divided by 1000, while showRecordLineNew passes
                // the total unchanged.
                model.duration = totalTimes / 1000;
                annProgress.sfpShowInfoList.add(model);
            }
            if (largestTime.size()>0){
                // LargestTime is the largest collected end time. It is
                // converted from seconds to ms: an end of 95 gives 95000, the unit used by the
                // clamping in playSectionModel.
                BaseConstants.LargestTime = Collections.max(largestTime)*1000;
            } else {
                BaseConstants.LargestTime = 0;
            }


            // An empty result still draws one span from 0 to 0 with the full total, so the bar is
            // never left without entries.
            if (annProgress.sfpShowInfoList.size() == 0) {
                annProgress.sfpShowInfoList.add(new SFPMediaLineModel(0, 0, totalTimes));
            }
            annProgress.update();

        }
        // The slide fragment's bar gets the same spans, but its pass leaves largestTime and
        // LargestTime alone.
        if (annProgress1 != null) {
            annProgress1.sfpShowInfoList.clear();
            for (QueryLearnRecordModel.DataBean item : records) {
                if (item.getType().equals("undo"))
                    continue;
                SFPMediaLineModel model = new SFPMediaLineModel();
                model.startIndex = StringUtils.timeForString(item.getStartTime());
                model.endIndex = StringUtils.timeForString(item.getEndTime());
                if (model.startIndex > model.endIndex) {
                    continue;
                }
                model.duration = totalTimes / 1000;
                annProgress1.sfpShowInfoList.add(model);
            }
            if (annProgress1.sfpShowInfoList.size() == 0) {
                annProgress1.sfpShowInfoList.add(new SFPMediaLineModel(0, 0, totalTimes));
            }
            annProgress1.update();

        }

    }

    /**
     * Same filtering, drawing and LargestTime rule as showRecordLine, applied to the record shape
     * used by setRecordsListData.
     */
    public void showRecordLineNew(long totalTimes, final List<VUEQueryLearnRecordModel.DataBean.RecordsBean> records) {
        if (VideoConfig.mainActivity == null) {
            return;
        }
        if (records == null) {
            return;
        }
        AnnProgress annProgress = fm_video_screen.mRootView.findViewById(R.id.progress_sfp);
        AnnProgress annProgress1 = fm_video_ppt.mRootView.findViewById(R.id.progress_sfp);
        if (annProgress != null) {
            annProgress.sfpShowInfoList.clear();
            largestTime.clear();
            for (VUEQueryLearnRecordModel.DataBean.RecordsBean item : records) {
                if (item.getType().equals("undo"))
                    continue;
                SFPMediaLineModel model = new SFPMediaLineModel();
                model.startIndex = StringUtils.timeForString(item.getStartTime());
                model.endIndex = StringUtils.timeForString(item.getEndTime());
                if (model.startIndex > model.endIndex) {
                    continue;
                }
                largestTime.add(model.endIndex);
                // The total is used as is, so callers must pass it in the unit AnnProgress expects
                // for this record shape.
                model.duration = totalTimes;
                annProgress.sfpShowInfoList.add(model);
            }
            if (largestTime.size()>0){
                BaseConstants.LargestTime = Collections.max(largestTime)*1000;
            } else {
                BaseConstants.LargestTime = 0;
            }


            if (annProgress.sfpShowInfoList.size() == 0) {
                annProgress.sfpShowInfoList.add(new SFPMediaLineModel(0, 0, totalTimes));
            }
            annProgress.update();

        }
        if (annProgress1 != null) {
            annProgress1.sfpShowInfoList.clear();
            for (VUEQueryLearnRecordModel.DataBean.RecordsBean item : records) {
                if (item.getType().equals("undo"))
                    continue;
                SFPMediaLineModel model = new SFPMediaLineModel();
                model.startIndex = StringUtils.timeForString(item.getStartTime());
                model.endIndex = StringUtils.timeForString(item.getEndTime());
                if (model.startIndex > model.endIndex) {
                    continue;
                }
                model.duration = totalTimes;
                annProgress1.sfpShowInfoList.add(model);
            }
            if (annProgress1.sfpShowInfoList.size() == 0) {
                annProgress1.sfpShowInfoList.add(new SFPMediaLineModel(0, 0, totalTimes));
            }
            annProgress1.update();

        }

    }








    /**
     * 从数据库获取xml路径、视频的文件夹和缩略图信息
     */
    public String getXmlPathAndVideoUrlFromDB(String courseId, String sectionId) {
        // Reads download info for one course and section, fills videoUrl, screenUrl or the two
        // runners, appends thumbnail paths, and returns the XML file path; with no matching row it
        // returns an empty string.
        String xmlPath = "";
        // Database access here is synchronous on the calling thread.
        if (openHelper == null) {
            openHelper = new DBOpenHelper(BaseConstants.mainActivity);
        }
        if (db == null) {
            db = openHelper.getWritableDatabase();
        }
        String sql = "select xmlTaskId,videoTaskId,screenTaskId,origin,thumb,file_pic from sfpdownloadinfo" +
                " where parentid=? and sectionId=?";
        // Matches rows by parentid equal to the course id and sectionId equal to the section id;
        // with several matches, the last row's values win.
        Cursor cursor = db.rawQuery(sql, new String[]{courseId, sectionId});
        String xmlTaskId;
        String thumb;
        // Any exception inside the loop is swallowed and the values read so far are kept; the
        // cursor is closed either way.
        try {
            while (cursor.moveToNext()) {
                xmlTaskId = cursor.getString(cursor.getColumnIndex("xmlTaskId"));
                xmlPath = MCDownloadHelper.getInstance().getHttpFilePath(MCDownloadHelper.getInstance().getDownloadTaskById(xmlTaskId));
                String origin = cursor.getString(cursor.getColumnIndex("origin"));
                // Origin "3" rows resolve their task ids to HTTP file paths; other origins resolve
                // them to download runners for segmented playback. A null origin throws and ends
                // the read.
                if (origin.equals("3")) {
                    videoUrl = MCDownloadHelper.getInstance().getHttpFilePath(MCDownloadHelper.getInstance().getDownloadTaskById(cursor.getString(cursor.getColumnIndex("videoTaskId"))));
                    screenUrl = MCDownloadHelper.getInstance().getHttpFilePath(MCDownloadHelper.getInstance().getDownloadTaskById(cursor.getString(cursor.getColumnIndex("screenTaskId"))));
                } else {
                    downloadTaskRunnerVideo = MCDownloadHelper.getInstance().getDownloadTaskRunner(MCDownloadHelper.getInstance().getDownloadTaskById(cursor.getString(cursor.getColumnIndex("videoTaskId"))));
                    downloadTaskRunnerScreen = MCDownloadHelper.getInstance().getDownloadTaskRunner(MCDownloadHelper.getInstance().getDownloadTaskById(cursor.getString(cursor.getColumnIndex("screenTaskId"))));
                }
                thumb = cursor.getString(cursor.getColumnIndex("thumb"));
                // The thumb column is a JSON array; each entry's thumb_url is used as a download
                // task id. thumbPath is never cleared, so repeated lookups keep appending paths.
                List<ThumbModel> thumbModels = com.jalnorio.univideoplayerkit.utils.DataFactory.jsonToArrayList(thumb, ThumbModel.class);
                if (thumbModels != null && thumbModels.size() > 0) {
                    for (int i = 0; i < thumbModels.size(); i++) {
                        thumbPath.add(MCDownloadHelper.getInstance().getHttpFilePath(MCDownloadHelper.getInstance().getDownloadTaskById(thumbModels.get(i).getThumb_url())));
                    }
                }


                // Single quotes are removed from the path, which keeps it usable inside quoted
                // JavaScript or SQL strings.
                if (xmlPath.contains("'")) {
                    xmlPath = xmlPath.replace("'", "");
                }


            }
        } catch (Exception e) {

        } finally {

            cursor.close();

        }
        return xmlPath;
    }

    /**
     * Reports only the main player's state; the slide player is not checked.
     */
    public boolean isPlaying() {
        return fm_video_screen.getVideoView().isPlaying();
    }

}

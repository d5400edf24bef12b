/*
 * Plays a course section in a vertical layout through two shared player fragments: a main video
 * area and a PPT or screen area. For network playback, the video URL request always leads on to
 * the screen URL request, whether it succeeds or fails. The screen request's success then calls
 * startNewVideo to prepare both fragments. Cached playback instead uses file paths or download
 * runners read from the local sfpdownloadinfo table. A static Handler turns messages into node
 * fetches or section switches; a switch within the same parent only seeks both fragments instead
 * of reloading them. Two Timers report the position every second and commit learn records every
 * five minutes, while seek-bar listeners and record lines keep mCurrentPlaySection and
 * BaseConstants.LargestTime current.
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
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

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
import com.jalnorio.univideoplayerkit.mediaplayer.JalnorioMediaPlayerCommonFragmentVertical;
import com.jalnorio.univideoplayerkit.mediaplayer.JalnorioVideoView;
import com.jalnorio.univideoplayerkit.mediaplayer.model.BreakPiontModel;
import com.jalnorio.univideoplayerkit.mediaplayer.model.SFPMediaLineModel;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VerticalVideoItemModel;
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
import com.jalnorio.webkit.baselib.utils.ColoredToast;
import com.jalnorio.webkit.baselib.utils.CustomToast;
import com.jalnorio.univideoplayerkit.utils.LogUtil;
import com.jalnorio.univideoplayerkit.utils.ToastUtils;
import com.jalnorio.webkit.unimainframekit.bean.ThumbModel;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.base.MCDownloadHelper;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.db.DBOpenHelper;
import com.zaldevo.imooc.logic.service_.MCAnalyzeBackBlock;
import com.zaldevo.imooc.logic.service_.MCCourseServiceInterface;
import com.zhy.http.okhttp.callback.StringCallback;

import network.HttpCall;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Passes itself as the callback to service.getSFPNodesFromPresentation from the handler.
 * Subclasses build the views in initView and supply start, pause, stop, seekTo and startedVideo.
 */
public abstract class ThreeVideoBaseViewVertical extends RelativeLayout implements MCAnalyzeBackBlock {
    /**
     * Section whose start, end and total times (in seconds) are written by the seek listeners,
     * playSectionModel and the commit methods before it goes to LearnRecordManager. While it is
     * null, those paths skip their updates.
     */
    protected MCSectionModel mCurrentPlaySection;//当前播放项
    /**
     * When false, startNewVideo plays the URL-decoded network URLs. When true, it plays videoUrl
     * and screenUrl with the download runners. The flag is also forwarded to the node request in
     * handler message 0.
     */
    public boolean isCache;
    public StrokeTextView tv_subtitle;
    public SubtitleView subtitleView;
    public String subtitle;
    public List<MCImageSectionModel> imageModelList = new ArrayList<>();
    protected String url;
    /**
     * Only index 0 is read. The URL-resolving methods overwrite its video and screen URLs and then
     * play it, so the list must hold at least one item before they run.
     */
    protected List<com.zaldevo.base.model.MCXmlSectionModel> modelList;
    protected List<com.zaldevo.base.model.MCXmlSectionModel> modelList1;
    protected MCCourseServiceInterface service;
    /**
     * Static, so it is shared by every instance; playSectionModel stores the section it has just
     * sought within.
     */
    protected static com.zaldevo.base.model.MCXmlSectionModel currentSectionModel;
    /**
     * currentModel is set first thing in both start methods, and playSectionModel compares parent
     * ids against it to choose a seek or a full reload.
     */
    protected static com.zaldevo.base.model.MCXmlSectionModel currentModel, currentThumbModel;
    protected SFPItemModel sfpItemModel;

    /**
     * timerRecord and taskRecord run the five-minute record commits; timer and task run the
     * one-second position reports. removeTask cancels all four.
     */
    public Timer timerRecord;
    private Timer timer;
    public TimerTask taskRecord;
    private TimerTask task;

    /**
     * Static and shared by all instances. Both fragments must be assigned before startNewVideo,
     * playSectionModel, the record-line methods or the timers run, because those use them without
     * a null check; the comment and alpha setters below do check.
     */
    public static JalnorioMediaPlayerCommonFragmentVertical fm_video_screen;   ///视频播放区域
    public static JalnorioMediaPlayerCommonFragmentVertical fm_video_ppt;      //PPT播放区域

    //加入到本地的视频播放
    public String videoUrl;
    /**
     * Filled from the database only for rows whose origin is "3", and passed to preparePlayisCache
     * when isCache is true.
     */
    public String screenUrl;
    public List<com.zaldevo.base.model.MCXmlSectionModel> tempList = new ArrayList<>();
    public List<com.zaldevo.base.model.MCXmlSectionModel> imageList = new ArrayList<>();
    /**
     * getXmlPathAndVideoUrlFromDB appends to this list and never clears it, so repeated lookups
     * accumulate thumbnail paths.
     */
    public List<String> thumbPath = new ArrayList<>();
    public List<String> filePath = new ArrayList<>();
    /**
     * Set for rows whose origin is not "3". startNewVideo casts them to
     * JalnorioSegDownloadTaskRunner in its cache branch, so they must be of that type whenever
     * isCache is true.
     */
    DownloadTaskRunner downloadTaskRunnerScreen;
    DownloadTaskRunner downloadTaskRunnerVideo;
    /**
     * Collects the M3U8 info decoded from the video and screen responses. It is handed to
     * fm_video_screen.setXmlSectionModel before playback starts.
     */
    public MCXmlSectionModel mcXmlSectionModel = new MCXmlSectionModel();


    /**
     * Static and replaced by every constructor call, so messages go to the view constructed most
     * recently.
     */
    public static Handler mHandler;

    public Context mContext;
    public MCImageSectionModel imageModel;
    /**
     * Static helper and database, opened lazily on first lookup and then reused by every instance.
     */
    static DBOpenHelper openHelper;
    private static SQLiteDatabase db;

    public VerticalVideoItemModel verticalVideoItemModel;


    /**
     * Stores the model before the init calls so that initView can read it. initCustomView runs
     * before initView, so mContext and mHandler already exist when the subclass builds its views.
     */
    public ThreeVideoBaseViewVertical(Context context, VerticalVideoItemModel model) {
        super(context);
        this.verticalVideoItemModel = model;
        initCustomView(context);
        initView(context);
    }


    /**
     * Inflation constructor; it leaves verticalVideoItemModel null.
     */
    public ThreeVideoBaseViewVertical(Context context, AttributeSet attrs) {

        super(context, attrs);
        initCustomView(context);
        initView(context);

    }


    public ThreeVideoBaseViewVertical(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initCustomView(context);
        initView(context);
    }

    /**
     * 初始化视图方法让子类初始化视图
     *
     * @param context
     */
    public abstract void initView(Context context);



    /**
     * 开始播放视频
     */
    public abstract void start();

    /**
     * 暂停播放视频
     */
    public abstract void pause();

    /**
     * 停止播放
     */

    public abstract void stop();

    /**
     * Target position in milliseconds, as the name msec implies.
     */
    public abstract void seekTo(int msec);


    /**
     * 开始播放新的视频。
     */
    @SuppressLint("ResourceType")
    @RequiresApi(api = 23)
    public void startNewVideo(com.zaldevo.base.model.MCXmlSectionModel sectionModel) {
        // Recorded before any preparation so that a later playSectionModel compares parents
        // against this section.
        currentModel = sectionModel;
        if (mCurrentPlaySection != null) {
            // Installs the total-time listener that, once the duration is known, wires the seek
            // listeners and draws the watched segments for this section.
            getSFPPlayRecord(mCurrentPlaySection);
        }
        // Titles are only set when an item model exists.
        if (sfpItemModel != null) {
            fm_video_screen.setmTopTitle(sfpItemModel.getTitle());              //设置顶部标题
            fm_video_ppt.setmTopTitle(sfpItemModel.getTitle());              //设置顶部标题
        }

        // The video area is prepared only when the section has a video URL; the subtitle text and
        // view are handed over first so they are ready when playback begins.
        if (!TextUtils.isEmpty(sectionModel.getVideoUrl())) {

        fm_video_screen.setSubTitle(subtitle);//字幕配置
        fm_video_screen.setTV_SubTitle(tv_subtitle);//字幕配置
        if (!isCache) {
            // Network playback is skipped entirely while BaseConstants.errorInfo holds a message;
            // the toast below shows that message instead. The cache branch ignores errorInfo.
            if (TextUtils.isEmpty(BaseConstants.errorInfo)) {
                // The stored URL is URL-decoded before playing; the screen fragment gets true here
                // and the PPT fragment gets false below.
                fm_video_screen.preparePlay(com.jalnorio.univideoplayerkit.utils.DataFactory.toURLDecoded(sectionModel.getVideoUrl()), true); //播放视频

            }
        } else {
            fm_video_screen.preparePlayisCache(videoUrl, (JalnorioSegDownloadTaskRunner) downloadTaskRunnerVideo, true); //播放视频
        }

    }
        // Same choice for the PPT area, keyed on the screen URL, so a section with only one URL
        // prepares only one fragment.
        if (
    !TextUtils.isEmpty(sectionModel.getScreenUrl())) {
        if (!isCache) {
            if (TextUtils.isEmpty(BaseConstants.errorInfo)) {
                fm_video_ppt.preparePlay(com.jalnorio.univideoplayerkit.utils.DataFactory.toURLDecoded(sectionModel.getScreenUrl()), false);//播放视频
            }
        } else {
            fm_video_ppt.preparePlayisCache(screenUrl, (JalnorioSegDownloadTaskRunner) downloadTaskRunnerScreen, false); //播放视频
        }
    }

    /////播放异常提示
            if(

    !TextUtils.isEmpty(BaseConstants.errorInfo))

    {

        // Shown whenever errorInfo is non-empty, whether isCache is true or false, using the main
        // activity as the toast context.
        ColoredToast.Maker maker = new ColoredToast.Maker(BaseConstants.mainActivity);
        maker.setColor(Color.BLACK, BaseConstants.mainActivity.getResources().getColor(R.color.color_f3f4f5));
        maker.setGravity(Gravity.CENTER, 0, 0);
        maker.makeToast(BaseConstants.errorInfo, Toast.LENGTH_LONG).show();

    }
    // Restarts the one-second position reporting, then lets the subclass react to the start.
    updateSeekbar();//定时回传播放进度
    startedVideo();
}

    /**
     * Variant for image-interactive sections: only the video fragment is prepared, with the custom
     * subtitle view attached. It reads sfpItemModel without a check, so the item must be set.
     * Unlike startNewVideo, the network branch here does not consult BaseConstants.errorInfo.
     */
    public void startNewVideo_Image(com.zaldevo.base.model.MCXmlSectionModel sectionModel, List<MCImageSectionModel> imageModelList) {
        currentModel = sectionModel;
        if (mCurrentPlaySection != null) {
            getSFPPlayRecord(mCurrentPlaySection);
        }
        fm_video_screen.SetCustomSubTitle(subtitleView);
        fm_video_screen.setmTopTitle(sfpItemModel.getTitle());              //设置顶部标题
        fm_video_ppt.setmTopTitle(sfpItemModel.getTitle());              //设置顶部标题

        if (!TextUtils.isEmpty(sectionModel.getVideoUrl())) {

        fm_video_screen.setSubTitle(subtitle);//字幕配置
        fm_video_screen.setTV_SubTitle(tv_subtitle);//字幕配置


        if (!isCache) {


            fm_video_screen.preparePlay(com.jalnorio.univideoplayerkit.utils.DataFactory.toURLDecoded(sectionModel.getVideoUrl()), true);   //播放视频

        } else {
            fm_video_screen.preparePlayisCache(videoUrl, (JalnorioSegDownloadTaskRunner) downloadTaskRunnerVideo, true); //播放视频
        }

    }
    updateSeekbar();

    startedVideo();

}

    public static boolean isNetUrl(String url) {
        boolean flag = false;
        if (TextUtils.isEmpty(url)) {
        } else {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                flag = true;
            }
        }
        return flag;
    }


    @SuppressLint("HandlerLeak")
    private void initCustomView(Context context) {
        mContext = context;
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                    case 0:
                        // Message 0 needs service, sfpItemModel and url to be set, and passes this
                        // view as the callback for the parsed nodes.
                        service.getSFPNodesFromPresentation(isCache, 0, sfpItemModel.getCloudUserName(), url, ThreeVideoBaseViewVertical.this, context);
                        break;
                    case 1:
                        // Message 1 expects the target section as a Serializable under the bundle
                        // key "info", and switches to it through playSectionModel.
                        com.zaldevo.base.model.MCXmlSectionModel sectionModel = (com.zaldevo.base.model.MCXmlSectionModel) message.getData().getSerializable("info");
                        playSectionModel(sectionModel);   ///播放视频
                        break;
                }
                super.handleMessage(message);
            }
        };
    }


    /**
     * Does nothing until sfpItemModel is set. It cancels any earlier task and timer first, so
     * repeated calls never leave two commit schedules running.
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
            if (timerRecord == null) {
                timerRecord = new Timer();
            }
            // 5 * 60 * 1000 = 300000 ms, so the first commit comes after five minutes and then one
            // every five minutes. The commits run on the Timer's background thread with status
            // "default".
            timerRecord.schedule(taskRecord, 5 * 60 * 1000, 5 * 60 * 1000);
        }
    }


    /**
     * Static, so the latest setCallBackState call on any instance replaces it for all instances.
     */
    public static CallBackState mBackState;

    public interface CallBackState {
        abstract void call_state(String item_ID, String status);

        abstract void call_complete_statusOnly(String item_ID, String status);
    }

    public void setCallBackState(CallBackState mBackState) {
        ThreeVideoBaseViewVertical.mBackState = mBackState;
    }

    /**
     * Static like mBackState. updateSeekbar calls it once per second, from the Timer thread, with
     * the item ID and the position in whole seconds.
     */
    public static CallBackTime mBackTime;

    public interface CallBackTime {
        abstract void call_Time(String item_ID, String time);
    }

    public void setCallBackTime(CallBackTime mBackTime) {
        ThreeVideoBaseViewVertical.mBackTime = mBackTime;
    }


    /**
     * 开始播放视频时调用
     */
    public abstract void startedVideo();


    /**
     * Casts mContext to Activity, so the view must have been created with an Activity context.
     * Each removal is executed immediately and only while VideoConfig.mainActivity is non-null.
     * IllegalStateException, as thrown by commit after the state is saved, and any other runtime
     * exception are printed and swallowed.
     */
    @TargetApi(17)
    public void removeChildFragment() {
        try {
            FragmentManager fm = ((Activity) mContext).getFragmentManager();
            if (fm != null) {
                Fragment screen = fm.findFragmentById(R.id.fm_video_screen_vertical);
                Fragment ppt = fm.findFragmentById(R.id.fm_video_ppt_vertical);
                if (screen != null && VideoConfig.mainActivity != null) {
                    fm.beginTransaction().remove(screen).commit();
                    fm.executePendingTransactions();
                }
                if (ppt != null && VideoConfig.mainActivity != null) {
                    fm.beginTransaction().remove(ppt).commit();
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
     * Receives the drop position in seconds from afterTrackSeekbar, unless
     * BaseConstants.setNewStartTime is set.
     */
    public interface ThreeSeekComplete {
        void seekCpmplete(long sec);
    }

    public ThreeSeekComplete complete;

    public void setSeekComplete(ThreeSeekComplete complete) {
        this.complete = complete;
    }

    public ThreeStartSeek startSeek;

    /**
     * Receives the position in seconds from trackSeekBar when the user starts dragging.
     */
    public interface ThreeStartSeek {
        void startSeek(long sec);
    }

    public void setStartSeek(ThreeStartSeek startSeek) {
        this.startSeek = startSeek;
    }

    //“读取数据库”
    public String getXmlPathAndVideoUrlFromDB(String itemId, String sectionId) {
        // The helper and database are created once and then shared by every instance through the
        // static fields.
        if (openHelper == null) {
            openHelper = new DBOpenHelper(BaseConstants.mainActivity);
        }
        if (db == null) {
            db = openHelper.getWritableDatabase();
        }
        String xmlPath = "";
        // Matches rows by parent item id and section id. If several rows match, later rows
        // overwrite the paths and runners, but every row adds its thumbnails.
        Cursor cursor = db.rawQuery("select xmlTaskId,videoTaskId,screenTaskId,origin,thumb,file_pic from sfpdownloadinfo where parentid=? and sectionId=?", new String[]{itemId, sectionId});
        try {
            while (cursor.moveToNext()) {
                String xmlId = cursor.getString(cursor.getColumnIndex("xmlTaskId"));
                xmlPath = MCDownloadHelper.getInstance().getHttpFilePath(MCDownloadHelper.getInstance().getDownloadTaskById(xmlId));
                String origin = cursor.getString(cursor.getColumnIndex("origin"));
                // Origin "3" resolves plain file paths for video and screen; any other origin
                // resolves download runners instead. A null origin throws here, and the catch
                // below ends the loop with whatever has been set so far.
                if (origin.equals("3")) {
                    videoUrl = MCDownloadHelper.getInstance().getHttpFilePath(MCDownloadHelper.getInstance().getDownloadTaskById(cursor.getString(cursor.getColumnIndex("videoTaskId"))));
                    screenUrl = MCDownloadHelper.getInstance().getHttpFilePath(MCDownloadHelper.getInstance().getDownloadTaskById(cursor.getString(cursor.getColumnIndex("screenTaskId"))));
                } else {
                    downloadTaskRunnerVideo = MCDownloadHelper.getInstance().getDownloadTaskRunner(MCDownloadHelper.getInstance().getDownloadTaskById(cursor.getString(cursor.getColumnIndex("videoTaskId"))));
                    downloadTaskRunnerScreen = MCDownloadHelper.getInstance().getDownloadTaskRunner(MCDownloadHelper.getInstance().getDownloadTaskById(cursor.getString(cursor.getColumnIndex("screenTaskId"))));
                }
                // The thumb column holds a JSON list of ThumbModel; each entry's thumb_url is used
                // as a download task id and resolved to a file path.
                List<ThumbModel> thumbModelList = com.jalnorio.univideoplayerkit.utils.DataFactory.jsonToArrayList(cursor.getString(cursor.getColumnIndex("thumb")), ThumbModel.class);
                if (thumbModelList != null && thumbModelList.size() > 0) {
                    for (int i = 0; i < thumbModelList.size(); i++) {
                        String path = MCDownloadHelper.getInstance().getHttpFilePath(MCDownloadHelper.getInstance().getDownloadTaskById(thumbModelList.get(i).getThumb_url()));
                        thumbPath.add(path);
                    }
                }
                //去掉字符串中的'''
                if (xmlPath.contains("'")) {
                    // Strips every single quote; for example, "'a/b.xml'" becomes "a/b.xml".
                    xmlPath = xmlPath.replace("'", "");
                }
            }
        } catch (Exception e) {
        } finally {
            cursor.close();
        }
        // Returns "" when no row matches or the first row fails before its path is resolved; the
        // cursor is closed in every case.
        return xmlPath;
    }

    //获取视频和PPT的地址
    public void getVideoPaths() {
        // Paths are "cloudPath/relative"; a cloud path "c" and video URL "v.mp4" give "c/v.mp4".
        // Video and screen share the same "user/site" code.
        String videoPath = sfpItemModel.getCloudPath() + "/" + modelList.get(0).getVideoUrl();
        String screenPath = sfpItemModel.getCloudPath() + "/" + modelList.get(0).getScreenUrl();
        String videoAloneCode = sfpItemModel.getCloudUserName() + "/" + sfpItemModel.getCloudSiteCode();
        String screenAloneCode = sfpItemModel.getCloudUserName() + "/" + sfpItemModel.getCloudSiteCode();
        ObtainVideoAndScreenUrlUtil.getInstance().obtainVideoUrl(videoAloneCode, videoPath, new StringCallback() {
            @Override
            public void onError(HttpCall call, Exception e, int id) {
                // A failed video lookup still requests the screen URL, and the screen callback
                // starts playback with whatever video URL modelList[0] already holds.
                obtainScreenUrl(screenAloneCode, screenPath);
            }

            @Override
            public void onResponse(String response, int id) {
                if (!TextUtils.isEmpty(response)) {

                    // For transcode type "1" or a contained type, the response is read as an
                    // Aliyun model first. An empty AliyunPlayURI falls back to the plain videoUrl
                    // field of the same response.
                    if (sfpItemModel.getTranscodeType().equals("1") || sfpItemModel.isContainType()) {
                        SFPAliVideoUrlModel videoModel = (SFPAliVideoUrlModel) com.jalnorio.univideoplayerkit.utils.DataFactory.getInstanceByJson(SFPAliVideoUrlModel.class, response);
                        if (TextUtils.isEmpty(videoModel.getAliyunPlayURI())) {
                            SFPVideoUrlModel model = (SFPVideoUrlModel) com.jalnorio.univideoplayerkit.utils.DataFactory.getInstanceByJson(SFPVideoUrlModel.class, response);
                            modelList.get(0).setVideoUrl(model.getVideoUrl());
                        } else {
                            // The URI field is Base64-decoded into a JSON string. Its LD entry
                            // becomes the video URL, and the full video M3U8 info is kept in
                            // mcXmlSectionModel.
                            String endAliString = new String(Base64.decode(videoModel.getAliyunPlayURI(), Base64.DEFAULT));
                            VideoItemModel videoItemModel = new VideoItemModel();
                            VideoItemModel.M3U8Info m3U8Info = (VideoItemModel.M3U8Info) com.jalnorio.univideoplayerkit.utils.DataFactory.getInstanceByJson(VideoItemModel.M3U8Info.class, endAliString);
                            videoItemModel.setM3U8Info(m3U8Info);
                            //设置视频地址
                            modelList.get(0).setVideoUrl(videoItemModel.getM3U8Info().getLD());

                            MCXmlSectionModel.VideoM3U8Info videoM3U8Info = (MCXmlSectionModel.VideoM3U8Info) com.jalnorio.univideoplayerkit.utils.DataFactory.getInstanceByJson(MCXmlSectionModel.VideoM3U8Info.class, endAliString);
                            mcXmlSectionModel.setVideoM3U8Info(videoM3U8Info);
                        }
                    } else {
                        SFPVideoUrlModel model = (SFPVideoUrlModel) com.jalnorio.univideoplayerkit.utils.DataFactory.getInstanceByJson(SFPVideoUrlModel.class, response);
                        modelList.get(0).setVideoUrl(model.getVideoUrl());
                    }
                }
                // Called after every response, including an empty one, so playback starts only
                // once both requests have finished.
                obtainScreenUrl(screenAloneCode, screenPath);
            }
        });
    }

    //获取图文交互视频的地址并播放
    public void getVideo_ImagePaths() {
        // The local videoUrl shadows the field, so the cached videoUrl field is left unchanged.
        String videoUrl = sfpItemModel.getCloudPath() + "/" + modelList.get(0).getVideoUrl();
        String videoAloneCode = sfpItemModel.getCloudUserName() + "/" + sfpItemModel.getCloudSiteCode();
        ObtainVideoAndScreenUrlUtil.getInstance().obtainVideoUrl(videoAloneCode, videoUrl, new StringCallback() {
            @Override
            public void onError(HttpCall call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                if (!TextUtils.isEmpty(response)) {
                    SFPVideoUrlModel model = (SFPVideoUrlModel) com.jalnorio.univideoplayerkit.utils.DataFactory.getInstanceByJson(SFPVideoUrlModel.class, response);
                    modelList.get(0).setVideoUrl(model.getVideoUrl());
                    startNewVideo_Image(modelList.get(0), imageModelList);   ///播放视频
                }
            }
        });
    }

    ////播放阿里云的视频
    public void getVideo_ImagePaths_Ali() {
        // Aliyun variant that also sends the item's meta and directory ids. Only transcode type
        // "1" takes the Aliyun branch here, without the empty-URI fallback that getVideoPaths has.
        String metaId = sfpItemModel.getMetaId();
        String dirId = sfpItemModel.getDirId();
        String videoUrl_Ali = sfpItemModel.getCloudPath() + "/" + modelList.get(0).getVideoUrl();
        String videoAloneCode_Ali = sfpItemModel.getCloudUserName() + "/" + sfpItemModel.getCloudSiteCode();
        ObtainVideoAndScreenUrlUtil.getInstance().obtainVideoUrl_Ali(videoAloneCode_Ali, metaId, dirId, videoUrl_Ali, new StringCallback() {
            @Override
            public void onError(HttpCall call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                if (!TextUtils.isEmpty(response)) {

                    if (sfpItemModel.getTranscodeType().equals("1")) {
                        SFPAliVideoUrlModel videoModel = (SFPAliVideoUrlModel) com.jalnorio.univideoplayerkit.utils.DataFactory.getInstanceByJson(SFPAliVideoUrlModel.class, response);
                        String endAliString = new String(android.util.Base64.decode(videoModel.getAliyunPlayURI(), android.util.Base64.DEFAULT));
                        VideoItemModel videoItemModel = new VideoItemModel();
                        VideoItemModel.M3U8Info m3U8Info = (VideoItemModel.M3U8Info) com.jalnorio.univideoplayerkit.utils.DataFactory.getInstanceByJson(VideoItemModel.M3U8Info.class, endAliString);
                        videoItemModel.setM3U8Info(m3U8Info);
                        //设置视频地址
                        modelList.get(0).setVideoUrl(videoItemModel.getM3U8Info().getLD());

                        // The same decoded JSON supplies both the video and the screen M3U8 info,
                        // and both go to fm_video_screen before playback.
                        MCXmlSectionModel.VideoM3U8Info videoM3U8Info = (MCXmlSectionModel.VideoM3U8Info) com.jalnorio.univideoplayerkit.utils.DataFactory.getInstanceByJson(MCXmlSectionModel.VideoM3U8Info.class, endAliString);
                        mcXmlSectionModel.setVideoM3U8Info(videoM3U8Info);
                        MCXmlSectionModel.ScreenM3U8Info screenM3U8Info = (MCXmlSectionModel.ScreenM3U8Info) com.jalnorio.univideoplayerkit.utils.DataFactory.getInstanceByJson(MCXmlSectionModel.ScreenM3U8Info.class, endAliString);
                        mcXmlSectionModel.setScreenM3U8Info(screenM3U8Info);
                        fm_video_screen.setXmlSectionModel(mcXmlSectionModel);

                        startNewVideo_Image(modelList.get(0), imageModelList);   ///播放视频

                    } else {
                        SFPVideoUrlModel model = (SFPVideoUrlModel) com.jalnorio.univideoplayerkit.utils.DataFactory.getInstanceByJson(SFPVideoUrlModel.class, response);
                        modelList.get(0).setVideoUrl(model.getVideoUrl());
                        startNewVideo_Image(modelList.get(0), imageModelList);   ///播放视频
                    }
                }
            }

        });
    }

    //获取视频和PPT的地址
    public void getVideoPaths_Ali() {
        // The screen request reuses the same meta and directory ids as the video request.
        String metaId = sfpItemModel.getMetaId();
        String dirId = sfpItemModel.getDirId();
        String screen_meta = sfpItemModel.getMetaId();
        String screen_dir = sfpItemModel.getDirId();


        String videoUrl_Ali = sfpItemModel.getCloudPath() + "/" + modelList.get(0).getVideoUrl();
        String screenUrl_Ali = sfpItemModel.getCloudPath() + "/" + modelList.get(0).getScreenUrl();
        String videoAloneCode_Ali = sfpItemModel.getCloudUserName() + "/" + sfpItemModel.getCloudSiteCode();
        String screenAloneCode_Ali = sfpItemModel.getCloudUserName() + "/" + sfpItemModel.getCloudSiteCode();
        ObtainVideoAndScreenUrlUtil.getInstance().obtainVideoUrl_Ali(videoAloneCode_Ali, metaId, dirId, videoUrl_Ali, new StringCallback() {
            @Override
            public void onError(HttpCall call, Exception e, int id) {
                // As in getVideoPaths, a failed video lookup still moves on to the screen lookup,
                // and that lookup starts playback.
                obtainScreenUrl_Ali(screenAloneCode_Ali, screen_meta, screen_dir, screenUrl_Ali);
            }

            @Override
            public void onResponse(String response, int id) {
                if (!TextUtils.isEmpty(response)) {

                    if (sfpItemModel.getTranscodeType().equals("1") || sfpItemModel.isContainType()) {
                        SFPAliVideoUrlModel videoModel = (SFPAliVideoUrlModel) com.jalnorio.univideoplayerkit.utils.DataFactory.getInstanceByJson(SFPAliVideoUrlModel.class, response);
                        if (TextUtils.isEmpty(videoModel.getAliyunPlayURI())) {
                            SFPVideoUrlModel urlModel = (SFPVideoUrlModel) com.jalnorio.univideoplayerkit.utils.DataFactory.getInstanceByJson(SFPVideoUrlModel.class, response);
                            modelList.get(0).setVideoUrl(urlModel.getVideoUrl());
                        } else {
                            String endAliString = new String(android.util.Base64.decode(videoModel.getAliyunPlayURI(), android.util.Base64.DEFAULT));
                            VideoItemModel videoItemModel = new VideoItemModel();
                            VideoItemModel.M3U8Info m3U8Info = (VideoItemModel.M3U8Info) com.jalnorio.univideoplayerkit.utils.DataFactory.getInstanceByJson(VideoItemModel.M3U8Info.class, endAliString);
                            videoItemModel.setM3U8Info(m3U8Info);
                            //设置视频地址
                            modelList.get(0).setVideoUrl(videoItemModel.getM3U8Info().getLD());

                            MCXmlSectionModel.VideoM3U8Info videoM3U8Info = (MCXmlSectionModel.VideoM3U8Info) com.jalnorio.univideoplayerkit.utils.DataFactory.getInstanceByJson(MCXmlSectionModel.VideoM3U8Info.class, endAliString);
                            mcXmlSectionModel.setVideoM3U8Info(videoM3U8Info);
                        }

                    } else {
                        SFPVideoUrlModel model = (SFPVideoUrlModel) com.jalnorio.univideoplayerkit.utils.DataFactory.getInstanceByJson(SFPVideoUrlModel.class, response);
                        modelList.get(0).setVideoUrl(model.getVideoUrl());
                    }
                }
                // Always chained after the video response, so startNewVideo runs only from the
                // screen callback.
                obtainScreenUrl_Ali(screenAloneCode_Ali, screen_meta, screen_dir, screenUrl_Ali);
            }

        });
    }

    //生成录屏断点的JSON
    private String breakModel_VideoToJson(MCSectionModel tempSection) {
        // Returns null when there is no section, so the script call below then receives the text
        // "null".
        String vSting = null;
        if (tempSection != null) {
            BreakPiontModel model = new BreakPiontModel();
            model.setCourseId(tempSection.getCourseId() == null ? "" : tempSection.getCourseId());
            model.setItemId(tempSection.getId() == null ? "" : tempSection.getId());
            model.setLoginId(VideoConfig.loginId);
            // Integer division gives whole seconds; a position of 65432 ms becomes "65".
            model.setTime(String.valueOf(ThreeVideoBaseViewVertical.fm_video_screen.getVideoView().getCurrentPosition() / 1000));
            vSting = DataFactory.objToJson(model);
        }
        return vSting;
    }


    //保存录屏断点
    public void saveVideoBreakPoint() {
        if (BaseTools.getInstance().mWebView != null) {
            // The JSON is passed as a single-quoted string argument to the page's
            // saveBreakPointKit, and only when a WebView is registered.
            BaseTools.getInstance().mWebView.loadUrl("javascript:saveBreakPointKit('" + breakModel_VideoToJson(mCurrentPlaySection) + "')");
        }
    }

    /**
     * 开启定时器实时读取播放器播放状态
     */
    private void updateSeekbar() {
        // Cancels the previous task but reuses the existing Timer, so restarting playback does not
        // create a second reporting thread.
        if (task != null) {
            task.cancel();
        }
        task = new TimerTask() {

            @Override
            public void run() {

                if (mBackTime != null) {
                    // Runs on the Timer thread, so mBackTime receives its callback off the UI
                    // thread.
                    mBackTime.call_Time(getItemID(), String.valueOf(ThreeVideoBaseViewVertical.fm_video_screen.getVideoView().getCurrentPosition() / 1000));
                }
                if (BaseTools.getInstance().mWebView != null) {
                    // The WebView call is posted to the UI handler because a WebView must be used
                    // from the UI thread. The position is read again there, so it can differ by
                    // one tick from the value sent to mBackTime.
                    ThreadManager.postTaskToUIHandler(new Runnable() {
                        @Override
                        public void run() {
                            BaseTools.getInstance().mWebView.loadUrl("javascript:playerCurrentTimeBlock(" + fm_video_screen.getVideoView().getCurrentPosition() / 1000 + ")");
                        }
                    });
                }
            }
        };
        if (timer == null) {
            timer = new Timer();
        }
        // First report after 1000 ms, then one every 1000 ms.
        timer.schedule(task, 1000, 1000);// 1s后启动任务，每1s执行一次
    }


    /**
     * 关闭定时器。
     */
    public void removeTask() {
        // Fields are nulled after cancelling because a cancelled Timer cannot schedule again. The
        // next updateSeekbar or startTaskRecord call then creates a fresh one.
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
     * 判断视频是否播放
     */

    public boolean isPlaying() {
        // Reflects only the main video fragment; the PPT fragment's state is not checked.
        return fm_video_screen.getVideoView().isPlaying();
    }

    ////播放对应的视频
    public void playSectionModel(com.zaldevo.base.model.MCXmlSectionModel sectionModel) {    //播放其他的视频，进行章节切换操作
        com.zaldevo.base.model.MCXmlSectionModel xmlSectionModel = ThreeVideoBaseViewVertical.currentModel;
        // With no current model, the id is "", so any section whose parent id is not "" goes to
        // startNewVideo.
        String id = xmlSectionModel == null ? "" : xmlSectionModel.getParentModel().getId();
        if (id.equals(sectionModel.getParentModel().getId())) {
            // Closes the outgoing segment at the current position, in seconds, before the seek
            // moves playback.
            mCurrentPlaySection.setEndTime(fm_video_screen.getVideoView().getCurrentPosition() / 1000);
            mCurrentPlaySection.setCourseId(mCurrentPlaySection.getCourseId());
            mCurrentPlaySection.setTotalTime(fm_video_screen.getVideoView().getDuration() / 1000);

            // Sections carrying that fixed name literal are never saved as learn records.
            if (!mCurrentPlaySection.getName().equals("宣传视频")) {
                LearnRecordManager.addLearnRecord(mContext, mCurrentPlaySection);
            }

            // Target times are in milliseconds. While dragging is disabled, a target at or beyond
            // LargestTime is clamped to it. With LargestTime 120000, a target of 150000 gives
            // start and seek time 120 and the toast below; a target of 90000 gives 90.
            if (!BaseConstants.dragControl && sectionModel.getTime() >= BaseConstants.LargestTime) {
                mCurrentPlaySection.setStartTime(BaseConstants.LargestTime / 1000);   //当前时间设置为最大值
                mCurrentPlaySection.setSeekTime(String.valueOf(BaseConstants.LargestTime / 1000));
                if (mCurrentPlaySection != null) {
                    fm_video_screen.setSeekTime(String.valueOf(BaseConstants.LargestTime / 1000));
                    fm_video_ppt.setSeekTime(String.valueOf(BaseConstants.LargestTime / 1000));
                }
            } else {
                mCurrentPlaySection.setStartTime((sectionModel.getTime() / 1000));
                mCurrentPlaySection.setSeekTime(String.valueOf(sectionModel.getTime() / 1000));
                if (mCurrentPlaySection != null) {
                    fm_video_screen.setSeekTime((String.valueOf(sectionModel.getTime() / 1000)));
                    fm_video_ppt.setSeekTime((String.valueOf(sectionModel.getTime() / 1000)));   ///同时移动ppt的播放时间
                }
            }
            // The same condition chooses the actual seek. With LargestTime 0, because no valid
            // segments were drawn, every target is clamped to 0.
            if (!BaseConstants.dragControl && sectionModel.getTime() >= BaseConstants.LargestTime) {   ////控制不能拖动
                fm_video_screen.seekTo((int) BaseConstants.LargestTime);
                fm_video_ppt.seekTo((int) BaseConstants.LargestTime);
                CustomToast.INSTANCE.showToast(BaseConstants.mainActivity, "当前视频不允许拖动呦~", true);
            } else {
                fm_video_screen.seekTo(sectionModel.getTime());   ///跳到所选章节的时间开始播放
                fm_video_ppt.seekTo(sectionModel.getTime());
            }
            // Both fragments resume after seeking, so the video and PPT stay aligned at the same
            // time.
            fm_video_screen.start();
            fm_video_ppt.start();
            currentSectionModel = sectionModel;
        } else {
            // A different parent means different media, so both players are fully prepared again
            // and currentModel is reset.
            startNewVideo(sectionModel);        //播放新的视频
        }
    }


    /**
     * Returns "" when there is no item model, so callbacks still receive a non-null ID.
     */
    public String getItemID() {
        if (sfpItemModel != null) {
            return sfpItemModel.getId();
        } else {
            return "";
        }
    }

     /**
     * 记录播放记录
     */

    public void commitLearnRecords(final String status) {
        // Saves the outgoing segment's end and total time first. The start time then becomes 0 for
        // "complete", or the current second for any other status.
        addPreviousRecord();
        if (mCurrentPlaySection != null) {
            if (status.equals("complete")) {
                mCurrentPlaySection.setStartTime(0);
            } else {
                mCurrentPlaySection.setStartTime(fm_video_screen.getVideoView().getCurrentPosition() / 1000);
            }
            // Commits every stored record for the course under the current login, then stores the
            // status globally. The status must be non-null, because equals is called on it.
            LearnRecordUtils.getInstance(mContext).commitLearnRecords(VideoConfig.loginId, mCurrentPlaySection.getCourseId());
            ThreeVideoConfig.CommitStatus = status;
        }
    }

    /**
     * 记录播放记录
     */

    public void commitLearn_Time() {
        if (mCurrentPlaySection != null) {
            // Sends the section id, the course id and the current position in whole seconds.
            LearnRecordUtils.getInstance(mContext).commitLearnTime(mCurrentPlaySection.getId(), mCurrentPlaySection.getCourseId(), String.valueOf(fm_video_screen.getVideoView().getCurrentPosition() / 1000));
        }
    }


    public void addPreviousRecord() {
        if (mCurrentPlaySection != null) {
            // End time and total time are stored in seconds. Records are skipped for a section
            // with no name or with the fixed name literal.
            mCurrentPlaySection.setEndTime(fm_video_screen.getVideoView().getCurrentPosition() / 1000);
            mCurrentPlaySection.setTotalTime(fm_video_screen.getVideoView().getDuration() / 1000);
            if (mCurrentPlaySection.getName() != null && !mCurrentPlaySection.getName().equals("宣传视频")) {
                LearnRecordManager.addLearnRecord(mContext, mCurrentPlaySection);
            }
        }
    }


    /**
     * showRecordLine and showRecordLineNew clear this list and take LargestTime from its maximum.
     */
    private List<Long> largestTime = new ArrayList<>();

    /**
     * Here the duration is in milliseconds and is stored per segment divided by 1000. The screen
     * bar rebuilds both its segments and LargestTime; the PPT bar draws the same segments but does
     * not touch LargestTime. If the screen bar is missing, LargestTime keeps its old value.
     */
    public void showRecordLine(long duration, List<QueryLearnRecordModel.DataBean> list) {
        if (VideoConfig.mainActivity != null && list != null) {
            AnnProgress mProgress = (AnnProgress) fm_video_screen.mRootView.findViewById(R.id.progress_sfp);
            AnnProgress mProgress_ppt = (AnnProgress) fm_video_ppt.mRootView.findViewById(R.id.progress_sfp);
            if (mProgress != null) {
                mProgress.sfpShowInfoList.clear();
                largestTime.clear();
                for (QueryLearnRecordModel.DataBean dataBean : list) {
                    // Records typed "undo" are skipped, along with segments whose start lies after
                    // their end. For example, 10–40, 50–30 and 20–90 keep two segments and set
                    // LargestTime to 90000.
                    if (dataBean.getType().equals("undo")) {
                        continue;
                    }
                    SFPMediaLineModel sfpShowInfo = new SFPMediaLineModel();
                    sfpShowInfo.startIndex = StringUtils.timeForString(dataBean.getStartTime());
                    sfpShowInfo.endIndex = StringUtils.timeForString(dataBean.getEndTime());
                    // The end time is collected after the inversion check, so dropped segments
                    // do not affect LargestTime.
                    if (sfpShowInfo.startIndex > sfpShowInfo.endIndex) {
                        continue;
                    }
                    largestTime.add(sfpShowInfo.endIndex);
                    sfpShowInfo.duration = duration / 1000;
                    mProgress.sfpShowInfoList.add(sfpShowInfo);
                }

                if (largestTime != null && largestTime.size() > 0) {
                    BaseConstants.LargestTime = Collections.max(largestTime) * 1000;

                } else {
                    BaseConstants.LargestTime = 0;
                }

                // With no valid segment, one placeholder covering 0 to 0 with the raw millisecond
                // duration is added so the bar still has data to draw.
                if (mProgress.sfpShowInfoList.size() == 0) {
                    mProgress.sfpShowInfoList.add(new SFPMediaLineModel(0, 0, duration));
                }
                mProgress.update();
            }

            if (mProgress_ppt != null) {
                mProgress_ppt.sfpShowInfoList.clear();
                for (QueryLearnRecordModel.DataBean dataBean : list) {
                    if (dataBean.getType().equals("undo")) {
                        continue;
                    }
                    SFPMediaLineModel sfpShowInfo = new SFPMediaLineModel();
                    sfpShowInfo.startIndex = StringUtils.timeForString(dataBean.getStartTime());
                    sfpShowInfo.endIndex = StringUtils.timeForString(dataBean.getEndTime());
                    if (sfpShowInfo.startIndex > sfpShowInfo.endIndex) {
                        continue;
                    }
                    sfpShowInfo.duration = duration / 1000;
                    mProgress_ppt.sfpShowInfoList.add(sfpShowInfo);
                }

                if (mProgress_ppt.sfpShowInfoList.size() == 0) {
                    mProgress_ppt.sfpShowInfoList.add(new SFPMediaLineModel(0, 0, duration));
                }
                mProgress_ppt.update();
            }
        }
    }

    private void getSFPPlayRecord(final MCSectionModel section) {
        // Replaces the screen fragment's time listener; only the SFP total-time callback does
        // anything.
        fm_video_screen.setMCTimeListener(new MCTimeInterface() {
            @Override
            public void getTimeTotal(long timeMills) {


            }

            @Override
            public void getJsonTimeTotal(long timeMills) {

            }

            @Override
            public void getSFPTimeTotal(final long timeMills) {
                // Acts only once a positive duration is reported, storing it in milliseconds as
                // the section's total time. It then wires both seek bars and queries the section's
                // saved records to draw.
                if (timeMills > 0) {
                    section.setTotalTime(timeMills);
                    setSFPRecordListener(fm_video_screen, timeMills);
                    setSFPRecordListener(fm_video_ppt, timeMills);
                    LearnRecordManager.queryLearnRecord(mContext, section, new JalnorioVideoView.RecordCallBack() {
                        @Override
                        public void getRecord(List<QueryLearnRecordModel.DataBean> recordModel) {
                            ThreeVideoBaseViewVertical.this.showRecordLine(timeMills, recordModel);
                        }
                    });
                }
            }
        });
    }

    /**
     * Seek-bar positions are converted with progress * duration / 1000 / 1000. With progress 500
     * and duration 120000 this gives 60 seconds. The int progress is multiplied by a long, so the
     * product is computed in long arithmetic.
     */
    private void setSFPRecordListener(JalnorioMediaPlayerCommonFragmentVertical fm_video, final long totalTime) {
        fm_video.setSaveSFPRecordListener(new JalnorioMediaPlayerCommonFragmentVertical.SFPSaveRecordInterface() {
            @Override
            public void trackSeekBar(SeekBar seekBar, long duration) {
                LogUtil.i("==========trackSeekBar=======", String.valueOf(duration));
                if (mCurrentPlaySection == null) {
                    return;
                }
                // When a drag starts, listeners get the position in seconds. The segment is closed
                // at that point with a total time of totalTime / 1000 seconds and saved.
                if (startSeek != null) {
                    startSeek.startSeek(seekBar.getProgress() * duration / 1000 / 1000);
                }
                mCurrentPlaySection.setEndTime(seekBar.getProgress() * duration / 1000 / 1000);
                mCurrentPlaySection.setTotalTime(totalTime / 1000);
                if (!mCurrentPlaySection.getName().equals("宣传视频")) {
                    LearnRecordManager.addLearnRecord(mContext, mCurrentPlaySection);
                }
            }

            @Override
            public void afterTrackSeekbar(SeekBar seekBar, long duration) {
                LogUtil.i("==========afterTrackSeekbar=======", String.valueOf(duration));
                if (mCurrentPlaySection == null) {
                    return;
                }

                // When the drag ends, a new segment starts at the drop position, unless
                // BaseConstants.setNewStartTime is set.
                if (!BaseConstants.setNewStartTime) {
                    if (complete != null) {
                        complete.seekCpmplete(seekBar.getProgress() * duration / 1000 / 1000);
                    }
                    mCurrentPlaySection.setStartTime(duration * seekBar.getProgress() / 1000 / 1000);
                }

            }

            @Override
            public void progressChanged(SeekBar seekBar, long duration, boolean fromUser) {
                LogUtil.i("==========progressChanged=======", String.valueOf(duration));
                // Only changes made by playback, not by the user, extend the current segment's end
                // time, so the segment grows as the video plays.
                if (!fromUser) {
                    if (mCurrentPlaySection == null) {
                        return;
                    }
                    mCurrentPlaySection.setEndTime(seekBar.getProgress() * duration / 1000 / 1000);

                }
            }
        });
    }



    /**
     * On error, a centred short toast is shown and nothing plays. An empty response neither plays
     * nor shows a toast.
     */
    private void obtainScreenUrl(String aloneCode, final String screenUrl) {
        ObtainVideoAndScreenUrlUtil.getInstance().obtainScreenUrl(aloneCode, screenUrl, new StringCallback() {
            @Override
            public void onError(HttpCall call, Exception e, int id) {
                ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                ToastUtils.showShort("获取视频信息失败");
            }

            @Override
            public void onResponse(String response, int id) {
                if (!TextUtils.isEmpty(response)) {
                    // Same branching as the video response: Aliyun models with an empty URI fall
                    // back to the plain screenUrl field. Every branch hands mcXmlSectionModel to
                    // fm_video_screen and then starts modelList[0].
                    if (sfpItemModel.getTranscodeType().equals("1") || sfpItemModel.isContainType()) {

                        SFPAliScreenUrlModel screenModel = (SFPAliScreenUrlModel) com.jalnorio.univideoplayerkit.utils.DataFactory.getInstanceByJson(SFPAliScreenUrlModel.class, response);
                        if (TextUtils.isEmpty(screenModel.getAliyunPlayURI())) {
                            SFPScreenUrlModel model = (SFPScreenUrlModel) com.jalnorio.univideoplayerkit.utils.DataFactory.getInstanceByJson(SFPScreenUrlModel.class, response);
                            modelList.get(0).setScreenUrl(model.getScreenUrl());
                            fm_video_screen.setXmlSectionModel(mcXmlSectionModel);
                            startNewVideo(modelList.get(0));
                        } else {
                            // The decoded JSON's LD entry becomes the screen URL, and its screen
                            // M3U8 info joins the video info already stored in mcXmlSectionModel.
                            String endAliString = new String(android.util.Base64.decode(screenModel.getAliyunPlayURI(), android.util.Base64.DEFAULT));
                            VideoItemModel videoItemModel = new VideoItemModel();
                            VideoItemModel.M3U8Info m3U8Info = (VideoItemModel.M3U8Info) com.jalnorio.univideoplayerkit.utils.DataFactory.getInstanceByJson(VideoItemModel.M3U8Info.class, endAliString);
                            videoItemModel.setM3U8Info(m3U8Info);
                            modelList.get(0).setScreenUrl(videoItemModel.getM3U8Info().getLD());

                            MCXmlSectionModel.ScreenM3U8Info screenM3U8Info = (MCXmlSectionModel.ScreenM3U8Info) com.jalnorio.univideoplayerkit.utils.DataFactory.getInstanceByJson(MCXmlSectionModel.ScreenM3U8Info.class, endAliString);
                            mcXmlSectionModel.setScreenM3U8Info(screenM3U8Info);
                            fm_video_screen.setXmlSectionModel(mcXmlSectionModel);

                            startNewVideo(modelList.get(0));   ///开始播放

                        }
                    } else {
                        SFPScreenUrlModel model = (SFPScreenUrlModel) com.jalnorio.univideoplayerkit.utils.DataFactory.getInstanceByJson(SFPScreenUrlModel.class, response);
                        modelList.get(0).setScreenUrl(model.getScreenUrl());
                        fm_video_screen.setXmlSectionModel(mcXmlSectionModel);
                        startNewVideo(modelList.get(0));   ///开始播放

                    }
                }
            }
        });
    }

    /**
     * Aliyun counterpart of obtainScreenUrl, taking the meta and directory ids; its error handling
     * and branching are the same.
     */
    private void obtainScreenUrl_Ali(String screenAloneCode_Ali, String screen_meta, String screen_dir, final String screenUrl) {
        ObtainVideoAndScreenUrlUtil.getInstance().obtainScreenUrl_Ali(screenAloneCode_Ali, screen_meta, screen_dir, screenUrl, new StringCallback() {
            @Override
            public void onError(HttpCall call, Exception e, int id) {
                ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                ToastUtils.showShort("获取视频信息失败");
            }

            @Override
            public void onResponse(String response, int id) {
                if (!TextUtils.isEmpty(response)) {
                    if (sfpItemModel.getTranscodeType().equals("1") || sfpItemModel.isContainType()) {
                        SFPAliScreenUrlModel screenModel = (SFPAliScreenUrlModel) com.jalnorio.univideoplayerkit.utils.DataFactory.getInstanceByJson(SFPAliScreenUrlModel.class, response);
                        if (TextUtils.isEmpty(screenModel.getAliyunPlayURI())) {
                            SFPScreenUrlModel model = (SFPScreenUrlModel) com.jalnorio.univideoplayerkit.utils.DataFactory.getInstanceByJson(SFPScreenUrlModel.class, response);
                            modelList.get(0).setScreenUrl(model.getScreenUrl());
                            fm_video_screen.setXmlSectionModel(mcXmlSectionModel);
                            startNewVideo(modelList.get(0));
                        } else {
                            String endAliString = new String(android.util.Base64.decode(screenModel.getAliyunPlayURI(), android.util.Base64.DEFAULT));
                            VideoItemModel videoItemModel = new VideoItemModel();
                            VideoItemModel.M3U8Info m3U8Info = (VideoItemModel.M3U8Info) com.jalnorio.univideoplayerkit.utils.DataFactory.getInstanceByJson(VideoItemModel.M3U8Info.class, endAliString);
                            videoItemModel.setM3U8Info(m3U8Info);
                            modelList.get(0).setScreenUrl(videoItemModel.getM3U8Info().getLD());

                            MCXmlSectionModel.ScreenM3U8Info screenM3U8Info = (MCXmlSectionModel.ScreenM3U8Info) com.jalnorio.univideoplayerkit.utils.DataFactory.getInstanceByJson(MCXmlSectionModel.ScreenM3U8Info.class, endAliString);
                            mcXmlSectionModel.setScreenM3U8Info(screenM3U8Info);
                            fm_video_screen.setXmlSectionModel(mcXmlSectionModel);

                            startNewVideo(modelList.get(0));   ///开始播放

                        }
                    } else {
                        SFPScreenUrlModel model = (SFPScreenUrlModel) com.jalnorio.univideoplayerkit.utils.DataFactory.getInstanceByJson(SFPScreenUrlModel.class, response);
                        modelList.get(0).setScreenUrl(model.getScreenUrl());
                        fm_video_screen.setXmlSectionModel(mcXmlSectionModel);
                        startNewVideo(modelList.get(0));
                    }
                }
            }
        });
    }


    /**
     * Returns null when the file is missing. BitmapFactory.decodeStream also returns null when the
     * bytes cannot be decoded.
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

    /******************************
     * 宣传视频接口
     **************************************************/
    /**
     * 宣传视频，设置评论地址
     *
     * @param count
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void setCommentUrl(String count) {
        // The same value goes to both fragments; each is null-checked because the static fragments
        // may not exist yet.
        if (fm_video_ppt != null) {
            fm_video_ppt.setCommentUrl(count);
        }
        if (fm_video_screen != null) {
            fm_video_screen.setCommentUrl(count);
        }
    }


    /**
     * Forwards the three counters unchanged to whichever fragments exist.
     */
    public void setLikeAndDiscuss(String like, String favorite, String discuss) {
        if (fm_video_ppt != null) {
            fm_video_ppt.setLikeAndDiscussNumber(like, favorite, discuss);
        }
        if (fm_video_screen != null) {
            fm_video_screen.setLikeAndDiscussNumber(like, favorite, discuss);
        }
    }

    public void setCommentNumbers(String count) {
        if (fm_video_ppt != null) {
            fm_video_ppt.setCommentNumber(count);
        }
        if (fm_video_screen != null) {
            fm_video_screen.setCommentNumber(count);
        }
    }

    /**
     * Applied to both existing fragments; setOriginalAlpha below does the same for the opposite
     * state.
     */
    public void setPageScrollAlpha(){
        if (fm_video_ppt != null) {
            fm_video_ppt.setPageScrollAlpha();
        }
        if (fm_video_screen != null) {
            fm_video_screen.setPageScrollAlpha();
        }
    }
    public void setOriginalAlpha(){
        if (fm_video_ppt != null) {
            fm_video_ppt.setOriginalAlpha();
        }
        if (fm_video_screen != null) {
            fm_video_screen.setOriginalAlpha();
        }
    }

        /******************************
         * 普通视频接口
         **************************************************/

    public void setRecordsListData(final VUEQueryLearnRecordModel.DataBean dataBean) {
        // Uses the response's total video time as the bar duration.
        showRecordLineNew(dataBean.getVideoTotalTimes(), dataBean.getRecords());
    }

    /**
     * The same filtering as showRecordLine applies, but on the progress2 bar. It also refills
     * the shared largestTime list.
     */
    public void showRecordLineNew(long duration, List<VUEQueryLearnRecordModel.DataBean.RecordsBean> list) {
        // Draws on the progress2 bars, and unlike showRecordLine it stores the duration on each
        // segment unchanged, without dividing by 1000.
        if (VideoConfig.mainActivity != null && list != null) {
            AnnProgress mProgress = (AnnProgress) fm_video_screen.mRootView.findViewById(R.id.progress2);
            AnnProgress mProgress_ppt = (AnnProgress) fm_video_ppt.mRootView.findViewById(R.id.progress2);
            if (mProgress != null) {
                mProgress.sfpShowInfoList.clear();
                largestTime.clear();
                for (VUEQueryLearnRecordModel.DataBean.RecordsBean dataBean : list) {
                    if (dataBean.getType().equals("undo")) {
                        continue;
                    }
                    SFPMediaLineModel sfpShowInfo = new SFPMediaLineModel();
                    sfpShowInfo.startIndex = StringUtils.timeForString(dataBean.getStartTime());
                    sfpShowInfo.endIndex = StringUtils.timeForString(dataBean.getEndTime());
                    if (sfpShowInfo.startIndex > sfpShowInfo.endIndex) {
                        continue;
                    }
                    largestTime.add(sfpShowInfo.endIndex);
                    sfpShowInfo.duration = duration;
                    mProgress.sfpShowInfoList.add(sfpShowInfo);
                }

                // Same rule as showRecordLine: the largest kept end time in seconds, times 1000,
                // or 0 when nothing was kept.
                if (largestTime != null && largestTime.size() > 0) {
                    BaseConstants.LargestTime = Collections.max(largestTime) * 1000;
                } else {
                    BaseConstants.LargestTime = 0;
                }

                if (mProgress.sfpShowInfoList.size() == 0) {
                    mProgress.sfpShowInfoList.add(new SFPMediaLineModel(0, 0, duration));
                }
                mProgress.update();
            }

            if (mProgress_ppt != null) {
                mProgress_ppt.sfpShowInfoList.clear();
                for (VUEQueryLearnRecordModel.DataBean.RecordsBean dataBean : list) {
                    if (dataBean.getType().equals("undo")) {
                        continue;
                    }
                    SFPMediaLineModel sfpShowInfo = new SFPMediaLineModel();
                    sfpShowInfo.startIndex = StringUtils.timeForString(dataBean.getStartTime());
                    sfpShowInfo.endIndex = StringUtils.timeForString(dataBean.getEndTime());
                    if (sfpShowInfo.startIndex > sfpShowInfo.endIndex) {
                        continue;
                    }
                    sfpShowInfo.duration = duration;
                    mProgress_ppt.sfpShowInfoList.add(sfpShowInfo);
                }

                if (mProgress_ppt.sfpShowInfoList.size() == 0) {
                    mProgress_ppt.sfpShowInfoList.add(new SFPMediaLineModel(0, 0, duration));
                }
                mProgress_ppt.update();
            }
        }
    }

}

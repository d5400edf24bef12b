/*
 * Plays one SFP item across two JalnorioImageMediaPlayerCommonFragment panes: a video pane
 * (fm_video_screen) and a second pane (fm_video_ppt) that shows either a slide stream or PPT
 * images. It also records learning progress for that item. Subclasses supply initView and the
 * playback controls. Playback begins through mHandler messages or direct calls to startNewVideo,
 * startNewVideo_Ali or startNewVideo_Image. Each of these attaches a total-time listener that
 * wires seekbar record listeners and draws learned ranges on both progress bars, then starts a
 * one-second position timer. Progress builds up in mCurrentPlaySection, goes to LearnRecordManager
 * and is committed every five minutes once startTaskRecord runs.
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
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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
import com.jalnorio.univideoplayerkit.utils.LogUtil;
import com.jalnorio.webkit.unimainframekit.bean.FilePicModel;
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
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public abstract class ThreeVideoImageBaseViewCache extends RelativeLayout implements MCAnalyzeBackBlock {

	/**
	 * Both panes are static, so every instance shares them. Most methods below use them without
	 * null checks, so they must be assigned before any playback, seek, timer or record method
	 * runs.
	 */
	public static JalnorioImageMediaPlayerCommonFragment fm_video_ppt;
	public static JalnorioImageMediaPlayerCommonFragment fm_video_screen;

	public MCImageSectionModel imageModel ;
	/**
	 * startNewVideo_Image reads filePath from element 0 of the list it receives, and both
	 * image-path methods pass this list in, so it must hold at least one entry by then.
	 */
	public List<MCImageSectionModel> imageModelList = new ArrayList<>();
	public List<com.zaldevo.base.model.MCXmlSectionModel> tempList = new ArrayList<com.zaldevo.base.model.MCXmlSectionModel>();

	protected MCCourseServiceInterface service;
	protected SFPItemModel sfpItemModel;
	protected String url;
	/**
	 * getVideo_ImagePaths and getVideo_ImagePaths_Ali read and overwrite the video URL of element
	 * 0 of modelList.
	 */
	protected List<com.zaldevo.base.model.MCXmlSectionModel> modelList,modelList1;
	public Context mContext;
	public CallBackState mBackState;
	public CallBackTime mBackTime;
	/**
	 * getXmlPathAndVideoUrlFromDB fills downloadTaskRunnerVideo when a row's origin is not "3".
	 * Cached playback in startNewVideo_Image uses it as a JalnorioSegDownloadTaskRunner.
	 */
	DownloadTaskRunner downloadTaskRunnerVideo, downloadTaskRunnerScreen;
	/**
	 * For rows with origin "3", videoUrl holds the local file path of the downloaded video.
	 */
	public String videoUrl, screenUrl,subtitle;
	public SubtitleView subtitleView;
	/**
	 * The helper and database are static and opened lazily once, then reused by every instance.
	 */
	static DBOpenHelper openHelper;
	private static SQLiteDatabase db;
	public StrokeTextView tv_subtitle;
	/**
	 * isCache chooses between local and network playback in startNewVideo_Image and is passed to
	 * the service for message 0.
	 */
	public boolean isCache;

	/**
	 * The task/timer pairs run on their own background threads: task reports position every
	 * second, and taskRecord commits records every five minutes.
	 */
	private TimerTask task;
	private TimerTask taskRecord; // 记录
	public static Handler mHandler;
	private Timer timer;
	private Timer timerRecord; // 记录

	/**
	 * This is the learning record being built for the current section. Its start, end and total
	 * times are stored in seconds.
	 */
	protected MCSectionModel mCurrentPlaySection;

	/**
	 * These models are static, so the last section started by any instance decides whether a click
	 * in playSectionModel seeks or reloads.
	 */
	protected static com.zaldevo.base.model.MCXmlSectionModel currentModel;
	protected static com.zaldevo.base.model.MCXmlSectionModel currentThumbModel;
	protected static com.zaldevo.base.model.MCXmlSectionModel currentSectionModel;

	private MCXmlSectionModel mcXmlSectionModel = new MCXmlSectionModel();

	public interface CallBackState {
		void call_state(String start, String courseID);
	}
	public interface CallBackTime {
		void call_Time(String cousId, String time);
	}

	/**
	 * Each call to getXmlPathAndVideoUrlFromDB appends one path per thumb or file entry it finds
	 * to thumbPath and filePath.
	 */
	public List<com.zaldevo.base.model.MCXmlSectionModel> imageList = new ArrayList<>();
	public List<String> thumbPath = new ArrayList<>();
	public List<String> filePath = new ArrayList<>();

	/**
	 * initCustomView runs before initView in every constructor, so mContext and mHandler already
	 * exist when the subclass builds its views.
	 */
	public ThreeVideoImageBaseViewCache(Context context) {
		super(context);
		initCustomView(context);
		initView(context);
	}

	public ThreeVideoImageBaseViewCache(Context context, AttributeSet attrs) {
		super(context, attrs);
		initCustomView(context);
		initView(context);
	}

	public ThreeVideoImageBaseViewCache(Context context, AttributeSet attrs,
										int defStyle) {
		super(context, attrs, defStyle);
		initCustomView(context);
		initView(context);
	}

	public abstract void initView(Context context);
	public abstract void start();
	public abstract void stop();
	public abstract void pause();
	public abstract void seekTo(int progress);
	public abstract void startedVideo();


	@SuppressLint("HandlerLeak")
	private void initCustomView(final Context context) {
		mContext = context;
		// The Handler is created without a Looper argument, so it binds to the constructing
		// thread's looper. mHandler is static, so the most recently constructed instance receives
		// every message.
		mHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
					case 0:
						// Message 0 needs service, sfpItemModel and url to be set first. The
						// service reports back to this view as its MCAnalyzeBackBlock.
						service.getSFPNodesFromPresentation(isCache, 0, sfpItemModel.getCloudUserName(), url, ThreeVideoImageBaseViewCache.this, context);
						break;
					case 1:
						Bundle bundle = msg.getData();
						// Message 1 must carry a serializable section model under the key "info".
						// That model is handed straight to playSectionModel.
						com.zaldevo.base.model.MCXmlSectionModel model = (com.zaldevo.base.model.MCXmlSectionModel) bundle.getSerializable("info");
						playSectionModel(model);
						break;
					case 2 :
						// Message 2 starts the _Ali flow using the current sfpItemModel field.
						startNewVideo_Ali(sfpItemModel);
						break;

					default:
						break;
				}
				super.handleMessage(msg);
			};
		};

	}

	/**
	 * 当前节点ID
	 * @return
	 */
	public String getItemID(){

		// When no item is loaded this returns "", so mBackTime callbacks receive an empty ID.
		if(this.sfpItemModel!=null){
			return this.sfpItemModel.getId();
		}else {
			return  "";
		}
	}

	/**
	 * 是否正在播放
	 */
	public boolean isPlaying() {
		// Only the video pane's state is checked; the slide pane is ignored.
		return fm_video_screen.getVideoView().isPlaying();
	}

	public static boolean isNetUrl(String str) {
		if(TextUtils.isEmpty(str)) {
			return false;
		}
		if(str.startsWith("http://") || str.startsWith("https://")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns null when the file does not exist; decodeStream can also yield null for a file it
	 * cannot decode.
	 */
	public static Bitmap getLocalBitmap(String url) {
		try {
			FileInputStream fis = new FileInputStream(url);
			Bitmap bm = BitmapFactory.decodeStream(fis); // 把流转化为Bitmap图片
			return bm;
		}catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * ppt图片 初始化
	 */
	public void getVideo_ImagePaths() {
		// The path joins the item's cloud path with element 0's stored video URL. On a non-empty
		// response the resolved URL replaces that stored value and image playback starts. Errors
		// and empty responses are ignored, so nothing plays in those cases.
		final String path = sfpItemModel.getCloudPath() + "/" + modelList.get(0).getVideoUrl();
		final String s = sfpItemModel.getCloudUserName() + "/" + sfpItemModel.getCloudSiteCode();
		ObtainVideoAndScreenUrlUtil.getInstance().obtainVideoUrl(s, path, new StringCallback() {
			@Override
			public void onError(HttpCall call, Exception e, int id) {
			}
			@Override
			public void onResponse(String response, int id) {
				if (!TextUtils.isEmpty(response)) {
					SFPVideoUrlModel model = (SFPVideoUrlModel) com.jalnorio.univideoplayerkit.utils.DataFactory.getInstanceByJson(SFPVideoUrlModel.class, response);
					modelList.get(0).setVideoUrl(model.getVideoUrl());
					startNewVideo_Image(modelList.get(0),imageModelList);
				}
			}
		});
	}

	/**
	 * ppt图片 阿里
	 */
	public void getVideo_ImagePaths_Ali() {
		// Works like getVideo_ImagePaths, but also sends metaId and dirId, and the response format
		// depends on the item's transcodeType.
		final String metaId = sfpItemModel.getMetaId();
		final String dirId = sfpItemModel.getDirId();
		final String path = sfpItemModel.getCloudPath() + "/" + modelList.get(0).getVideoUrl();
		final String s = sfpItemModel.getCloudUserName() + "/" + sfpItemModel.getCloudSiteCode();
		ObtainVideoAndScreenUrlUtil.getInstance().obtainVideoUrl_Ali(s, metaId, dirId, path, new StringCallback() {
			@Override
			public void onError(HttpCall call, Exception e, int id) {
			}
			@Override
			public void onResponse(String response, int id) {
				if (!TextUtils.isEmpty(response)) {
					if (sfpItemModel.getTranscodeType().equals("1")) {
						SFPAliVideoUrlModel model = (SFPAliVideoUrlModel) com.jalnorio.univideoplayerkit.utils.DataFactory.getInstanceByJson(SFPAliVideoUrlModel.class, response);
						// For transcodeType "1", the play URI is Base64-decoded into a JSON string
						// ss that is parsed three times. The LD entry of its M3U8Info becomes
						// element 0's video URL. Its video and screen M3U8 info go into
						// mcXmlSectionModel for the video pane.
						String ss = new String(Base64.decode(model.getAliyunPlayURI(), Base64.DEFAULT));

						VideoItemModel m = new VideoItemModel();
						m.setM3U8Info((VideoItemModel.M3U8Info) com.jalnorio.univideoplayerkit.utils.DataFactory.getInstanceByJson(VideoItemModel.M3U8Info.class, ss));

						modelList.get(0).setVideoUrl(m.getM3U8Info().getLD());
						mcXmlSectionModel.setVideoM3U8Info((MCXmlSectionModel.VideoM3U8Info) com.jalnorio.univideoplayerkit.utils.DataFactory.getInstanceByJson(MCXmlSectionModel.VideoM3U8Info.class, ss));
						mcXmlSectionModel.setScreenM3U8Info((MCXmlSectionModel.ScreenM3U8Info) com.jalnorio.univideoplayerkit.utils.DataFactory.getInstanceByJson(MCXmlSectionModel.ScreenM3U8Info.class, ss));

						fm_video_screen.setXmlSectionModel(mcXmlSectionModel);
					} else {
						SFPVideoUrlModel model = (SFPVideoUrlModel) com.jalnorio.univideoplayerkit.utils.DataFactory.getInstanceByJson(SFPVideoUrlModel.class, response);
						modelList.get(0).setVideoUrl(model.getVideoUrl());
					}
					startNewVideo_Image(modelList.get(0),imageModelList);
				}
			}
		});
	}

	/**
	 * ppt图片 切片路径
	 *
	 * @param id
	 * @param sectionId
	 * @return
	 */
	public String getXmlPathAndVideoUrlFromDB(String id, String sectionId) {
		// The helper is built from BaseConstants.mainActivity on first use, and the writable
		// database is cached in a static field for later calls.
		if (openHelper == null) {
			openHelper = new DBOpenHelper(BaseConstants.mainActivity);
		}
		if (db == null) {

			db = openHelper.getWritableDatabase();
		}
		// Rows match on both parentid and sectionId. When several rows match, the returned xml
		// path comes from the last row, while videoUrl or the runner come from the last row that
		// set them.
		Cursor c = db
				.rawQuery(
						"select xmlTaskId,videoTaskId,screenTaskId,origin,thumb,file_pic from sfpdownloadinfo where parentid=? and sectionId=?",
						new String[]{id, sectionId});
		// This local filePath holds the xml file path and shadows the field of the same name. It
		// stays "" when no row matches or an exception occurs before it is assigned.
		String filePath = "";
		try {
			while (c.moveToNext()) {
				String xmlTaskId = c
						.getString(c.getColumnIndex("xmlTaskId"));
				filePath = MCDownloadHelper.getInstance()
						.getHttpFilePath(
								MCDownloadHelper.getInstance().getDownloadTaskById(
										xmlTaskId));
				String origin = c.getString(c.getColumnIndex("origin"));
				String videoTaskId = c
						.getString(c.getColumnIndex("videoTaskId"));
				// Origin "3" resolves the video task to a local path in videoUrl; any other origin
				// keeps a download runner instead.
				if(origin.equals("3")){
					videoUrl = MCDownloadHelper.getInstance()
							.getHttpFilePath( MCDownloadHelper.getInstance().getDownloadTaskById(videoTaskId));
				}
				else {
					downloadTaskRunnerVideo = MCDownloadHelper.getInstance().getDownloadTaskRunner( MCDownloadHelper.getInstance().getDownloadTaskById(videoTaskId));
				}
				String thumbStr = c.getString(c.getColumnIndex("thumb"));
				// The thumb column holds a JSON array. Each entry's thumb_url is used as a
				// download task id and resolved to a local path.
				List<ThumbModel> thumbs = com.jalnorio.univideoplayerkit.utils.DataFactory.jsonToArrayList(thumbStr, ThumbModel.class);
				if(thumbs!=null && thumbs.size()>0){
					for(int i=0;i<thumbs.size();i++){
						String thumb_url = thumbs.get(i).getThumb_url();
						String thumbUrl =  MCDownloadHelper.getInstance().getHttpFilePath(MCDownloadHelper.getInstance().getDownloadTaskById(thumb_url));
						thumbPath.add(thumbUrl);
					}

				}
				String filestr = c.getString(c.getColumnIndex("file_pic"));
				List<FilePicModel> files = com.jalnorio.univideoplayerkit.utils.DataFactory.jsonToArrayList(filestr, FilePicModel.class);
				if(files!=null && files.size()>0){
					for(int i=0;i<files.size();i++){
						String file_url = files.get(i).getFilePic_url();
						String fileUrl =  MCDownloadHelper.getInstance().getHttpFilePath(MCDownloadHelper.getInstance().getDownloadTaskById(file_url));
						// this.filePath is the field list; the bare filePath here is the local xml
						// path.
						this.filePath.add(fileUrl);
					}
				}

				// Single quotes are removed from the xml path, so "/a/b'c.xml" becomes
				// "/a/bc.xml".
				if(filePath.contains("'")) {
					filePath = filePath.replace("'", "");
				}
			}

		} catch (Exception e) {
		} finally {
			// Exceptions above are swallowed, so entries added before a failure remain in the
			// lists. The cursor is closed either way.
			c.close();
		}
		return filePath;
	}

	/**
	 * 点击切片
	 */
	public void playSectionModel(final com.zaldevo.base.model.MCXmlSectionModel model) {

		// When nothing has played yet, id is "" and the clicked section's parent id is compared
		// against it. Example: current parent "A" and clicked parent "A" seek within the loaded
		// video; clicked parent "B" calls startNewVideo.
		final String id = currentModel == null ? "" : currentModel.getParentModel().getId();
		if(id.equals(model.getParentModel().getId())){

			/**
			 * 保存播放记录
			 */
			if (mCurrentPlaySection != null) {
				// The open record is closed at the current video position before seeking.
				// Positions are in milliseconds, so 125400 ms becomes an end time of 125 s.
				mCurrentPlaySection.setEndTime(fm_video_screen.getVideoView().getCurrentPosition() / 1000);
				mCurrentPlaySection.setCourseId(mCurrentPlaySection.getCourseId());
				mCurrentPlaySection.setTotalTime(fm_video_screen.getVideoView().getDuration() / 1000);
				// Sections named "宣传视频" are never written to the learning record.
				if (!mCurrentPlaySection.getName().equals("宣传视频")) {
					LearnRecordManager.addLearnRecord(mContext, mCurrentPlaySection);
				}

				// model.getTime() is in milliseconds and goes raw to seekTo, but is divided for
				// the record. A time of 90000 starts the new record at 90 s.
				mCurrentPlaySection.setStartTime(model.getTime() / 1000);
				mCurrentPlaySection.setSeekTime(String.valueOf(model.getTime() / 1000));
				fm_video_screen.setSeekTime(String.valueOf(model.getTime() / 1000));
				fm_video_ppt.setSeekTime(String.valueOf(model.getTime() / 1000));
			}

			/**----------------------------------------------------------------------------------------*/
			fm_video_screen.seekTo(model.getTime());
			// The slide pane seeks to the same millisecond offset as the video pane, and then both
			// start, so the two stay in step.
			fm_video_ppt.seekTo(model.getTime());
			fm_video_screen.start();
			fm_video_ppt.start();
			currentSectionModel = model;
		}else {
			startNewVideo(model);
		}
	}

	/**--------------------------------------------------SFP播放 start-----------------------------------------------------*/
	public void addPreviousRecord(){
		// Closes the open record using the video pane's position and duration, both in seconds. A
		// record with a null name is not saved.
		if(mCurrentPlaySection!=null){
			/**
			 *为下一级播放提供播放数据，关闭上一级播放记录
			 */
			mCurrentPlaySection.setEndTime(fm_video_screen.getVideoView().getCurrentPosition()/1000);
			mCurrentPlaySection.setTotalTime(fm_video_screen.getVideoView().getDuration()/1000);

			if(mCurrentPlaySection.getName()!=null){
				if (!mCurrentPlaySection.getName().equals("宣传视频")) {
					LearnRecordManager.addLearnRecord(mContext, mCurrentPlaySection);
				}
			}

		}
	}

	/**
	 * Called from the taskRecord timer thread as well as directly. "complete" resets the next
	 * start time to 0; any other type starts the next segment at the current position. All records
	 * for loginId and the course are then committed.
	 */
	public void commitLearnRecords(final String type){

		this.addPreviousRecord();
		if(mCurrentPlaySection!=null){
			if(type.equals("complete")){
				mCurrentPlaySection.setStartTime(0);
			}else{
				mCurrentPlaySection.setStartTime(fm_video_screen.getVideoView().getCurrentPosition()/1000);
			}

			LearnRecordUtils.getInstance(mContext).commitLearnRecords(VideoConfig.loginId,mCurrentPlaySection.getCourseId());
			ThreeVideoConfig.CommitStatus = type;
		}
	}

	/**
	 * 切换SFP播放器的时候 时间变化 进度条
	 * @param totalSecond
	 * @param response
	 */
	public void showRecordLine(final long totalSecond, final List<QueryLearnRecordModel.DataBean> response) {
		// Nothing is drawn when there is no main activity or the record query returned null.
		if (VideoConfig.mainActivity == null || response == null) {
			return;
		}

		// Each pane has its own progress_sfp bar, and both bars get the same list of ranges.
		AnnProgress progress = (AnnProgress) fm_video_screen.mRootView.findViewById(R.id.progress_sfp);
		AnnProgress progress1 = (AnnProgress) fm_video_ppt.mRootView.findViewById(R.id.progress_sfp);

		if (progress != null) {
			progress.sfpShowInfoList.clear();  //直接清除数值 然后进行添加
			for (QueryLearnRecordModel.DataBean dataBean : response) {  //遍历list
				// Records of type "undo" are skipped, as are ranges whose parsed start is after
				// their end. Each kept range stores totalSecond / 1000 as its duration, so 600000
				// becomes 600.
				if (dataBean.getType().equals("undo")) continue;

				SFPMediaLineModel item = new SFPMediaLineModel();
				item.startIndex = StringUtils.timeForString(dataBean.getStartTime());
				item.endIndex = StringUtils.timeForString(dataBean.getEndTime());
				if (item.startIndex > item.endIndex) continue;
				item.duration = totalSecond / 1000;
				progress.sfpShowInfoList.add(item);  //重新添加数据
			}
			// If no range survives, a single (0, 0, totalSecond) entry is added so the bar has
			// something to draw.
			if (progress.sfpShowInfoList.size() == 0) {
				progress.sfpShowInfoList.add(new SFPMediaLineModel(0, 0, totalSecond));
			}
			progress.update();
		}
		if (progress1 != null) {
			progress1.sfpShowInfoList.clear();  //直接清除数值 然后进行添加
			for (QueryLearnRecordModel.DataBean dataBean : response) {  //遍历list
				if (dataBean.getType().equals("undo")) continue;

				SFPMediaLineModel item = new SFPMediaLineModel();
				item.startIndex = StringUtils.timeForString(dataBean.getStartTime());
				item.endIndex = StringUtils.timeForString(dataBean.getEndTime());
				if(item.startIndex > item.endIndex) continue;
				item.duration = totalSecond/1000;
				progress1.sfpShowInfoList.add(item);  //重新添加数据

			}
			if (progress1.sfpShowInfoList.size() == 0) {
				progress1.sfpShowInfoList.add(new SFPMediaLineModel(0, 0, totalSecond));
			}

			progress1.update();
		}
	}

	/**--------------------------------------------------SFP播放 end-----------------------------------------------------*/

	/**
	 * 断点信息调接口
	 * @param model
	 * @return
	 */
	private String breakModel_VideoToJson(MCSectionModel model){
		// A null record gives a null result, and no JSON is built.
		BreakPiontModel breakModel = null;
		if(model != null){
			breakModel = new BreakPiontModel();
			breakModel.setCourseId(model.getCourseId() == null ? "" : model.getCourseId());
			breakModel.setItemId(model.getId() == null ? "" : model.getId());
			breakModel.setLoginId(VideoConfig.loginId);

			// The breakpoint time is the video pane's position in whole seconds.
			breakModel.setTime(String.valueOf(fm_video_screen.getVideoView().getCurrentPosition() / 1000));
			return DataFactory.objToJson(breakModel);
		}else{
			return null;
		}
	}

	/**
	 * 视频和幻灯片进度条设置播放记录
	 * @param model
	 */
	private void getSFPPlayRecord(final MCSectionModel model){
		// Only getSFPTimeTotal acts, and only for a positive total. It stores the total on the
		// record, installs seekbar listeners on both panes, then queries stored records and draws
		// them. Each new video start replaces this listener.
		fm_video_screen.setMCTimeListener(new MCTimeInterface() {
			@Override
			public void getTimeTotal(long currentTime) {
			}

			@Override
			public void getJsonTimeTotal(long currentTime) {
			}

			@Override
			public void getSFPTimeTotal(final long currentTime) {
				if(currentTime > 0){
					model.setTotalTime(currentTime);
					setSFPRecordListener(fm_video_screen, currentTime);
					setSFPRecordListener(fm_video_ppt, currentTime);
					//获取播放记录，设置进度条
					LearnRecordManager.queryLearnRecord(mContext, model, new JalnorioVideoView.RecordCallBack() {
						@Override
						public void getRecord(List<QueryLearnRecordModel.DataBean> response) {
							showRecordLine(currentTime, response);
						}
					});
				}
			}
		});

	}

	/**
	 * 设置进度条监听
	 */
	private void setSFPRecordListener(JalnorioImageMediaPlayerCommonFragment mediaPlayerCommonFragment, final long totalSecond){
		// End and start times are secondTotal * progress / 1000 / 1000. Example: secondTotal
		// 600000 and progress 500 give 300000000 / 1000000 = 300 s. The product is computed in
		// long.
		mediaPlayerCommonFragment.setSaveSFPRecordListener(new JalnorioImageMediaPlayerCommonFragment.SFPSaveRecordInterface() {
			@Override
			public void trackSeekBar(SeekBar seekBar, long secondTotal) {
				//滑动监听
				LogUtil.i("==========trackSeekBar=======", String.valueOf(secondTotal));
				if (mCurrentPlaySection == null) return;
				mCurrentPlaySection.setEndTime(secondTotal * seekBar.getProgress() / 1000 / 1000);
				mCurrentPlaySection.setTotalTime(totalSecond / 1000);

				if (!mCurrentPlaySection.getName().equals("宣传视频")) {  //针对宣传视频不做操作

					LearnRecordManager.addLearnRecord(mContext, mCurrentPlaySection);
				}
			}

			@Override
			public void progressChanged(SeekBar seekBar, long secondTotal, boolean fromUser) {
				//拖动监听
				LogUtil.i("==========progressChanged=======", String.valueOf(secondTotal));
				// Only programmatic progress changes move the end time here; user drags are
				// handled by trackSeekBar and afterTrackSeekbar.
				if (!fromUser) {
					if (mCurrentPlaySection == null) return;
					mCurrentPlaySection.setEndTime(secondTotal * seekBar.getProgress() / 1000 / 1000);
				}
			}

			@Override
			public void afterTrackSeekbar(SeekBar seekBar, long secondTotal) {
				//拖动结束监听
				LogUtil.i("==========afterTrackSeekbar=======", String.valueOf(secondTotal));
				if (mCurrentPlaySection == null) return;
				// When a drag ends, the next record starts at the drop position.
				mCurrentPlaySection.setStartTime(secondTotal * seekBar.getProgress()/1000/1000);
			}
		});
	}


	/**
	 * Cancels the previous reporting task and schedules a new one, first after 1000 ms and then
	 * every 1000 ms. It reports the current second to mBackTime and, when present, to the web
	 * view's playerCurrentTimeBlock.
	 */
	private void updateSeekbar() {
		if (task != null) {
			task.cancel();
		}

		task = new TimerTask() {
			@Override
			public void run() {

				if (mBackTime != null) {
					//回调播放时间
					mBackTime.call_Time(getItemID(), String.valueOf(fm_video_screen.getVideoView().getCurrentPosition() / 1000));
				}

				if(BaseTools.getInstance().mWebView!=null){
					// The task runs on the Timer thread, so the WebView call is posted to the UI
					// handler.
					ThreadManager.postTaskToUIHandler(new Runnable() {

						@Override
						public void run() {
							BaseTools.getInstance().mWebView.loadUrl("javascript:playerCurrentTimeBlock(" + fm_video_screen.getVideoView().getCurrentPosition() / 1000 + ")");
						}
					});

				}
			}
		};

		// A cancelled Timer cannot accept new tasks, which is why removeTask nulls it and a fresh
		// Timer is created here.
		if (timer == null) {
			timer = new Timer();
		}
		timer.schedule(task, 1000, 1000);
	}

	/**
	 * Cancels both timers and their tasks and nulls them, so the next updateSeekbar or
	 * startTaskRecord builds new ones.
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
		if (taskRecord != null) {
			taskRecord.cancel();
			taskRecord = null;
		}
		if (timerRecord != null) {
			timerRecord.cancel();
			timerRecord = null;
		}
	}

	/**
	 * The breakpoint JSON is wrapped in single quotes for saveBreakPointKit. With no current
	 * record, string concatenation passes the text 'null'.
	 */
	public void saveVideoBreakPoint(){

		if(BaseTools.getInstance().mWebView!=null){
			BaseTools.getInstance().mWebView.loadUrl(
					"javascript:saveBreakPointKit" + "('" + breakModel_VideoToJson(mCurrentPlaySection) + "')");
		}

	}

	public void setCallBackTime(CallBackTime callBackTime) {
		mBackTime = callBackTime;
	}

	public void setCallBackState(CallBackState callBackFunction) {
		mBackState = callBackFunction;
	}

	/**
	 * 移除当前所有的Fragment
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public void removeChildFragment() {
		try {
			// mContext must be an Activity; otherwise the ClassCastException is caught as a
			// RuntimeException. Each pane's fragment is removed in its own transaction and only
			// when VideoConfig.mainActivity is set. executePendingTransactions applies each
			// removal at once.
			FragmentManager ft = ((Activity) (mContext)).getFragmentManager();
			if (ft != null) {

				Fragment cfragment = ft.findFragmentById(
						R.id.fm_video_screen_);
				Fragment cfragmentPPT = ft.findFragmentById(
						R.id.fm_video_ppt_);

				if (cfragment != null && VideoConfig.mainActivity != null) {
					ft.beginTransaction().remove(cfragment).commit();
					ft.executePendingTransactions();
				}

				if (cfragmentPPT != null && VideoConfig.mainActivity != null) {
					ft.beginTransaction().remove(cfragmentPPT).commit();
					ft.executePendingTransactions();
				}
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	public void  startTaskRecord () {
		// Does nothing without an item. Otherwise it replaces any running record timer and commits
		// immediately (delay 0), then every 5 * 60 * 1000 = 300000 ms.
		if(sfpItemModel!=null){
			if (taskRecord != null) {
				taskRecord.cancel();
				taskRecord = null;
			}
			if (timerRecord != null) {
				timerRecord.cancel();
				timerRecord = null;
			}
		taskRecord = new TimerTask(){
			@Override
			public void run() {
				commitLearnRecords("default");
			}
		};//创建任务
		if (timerRecord == null) {
			timerRecord = new Timer();
		}
		timerRecord.schedule(taskRecord, 0, 5 * 60 * 1000);
		}
	}

	/********************************************************阿里播放****************************************************************/
	/**
	 * 阿里云播放
	 */
	public void startNewVideo_Ali(SFPItemModel model) {
		// The title comes from the sfpItemModel field, not the parameter. The parameter's video
		// and screen URLs only decide whether each pane is prepared; the path passed is the fixed
		// string given below.
		if(mCurrentPlaySection!=null){
			getSFPPlayRecord(mCurrentPlaySection);
		}
		fm_video_screen.setmTopTitle(sfpItemModel.getTitle());
		fm_video_ppt.setmTopTitle(sfpItemModel.getTitle());
		if (!TextUtils.isEmpty(model.getVideoURL())) {
			/**---------------------------------------阿里----------------------------------------*/
			fm_video_screen.preparePlay(com.jalnorio.univideoplayerkit.utils.DataFactory.toURLDecoded("/videoForSeg/yunPan/sampleorg/user001/%E5%BC%80%E6%94%BE%E8%AF%BE%E7%A8%8B%E6%96%87%E4%BB%B6/20150310/%E7%AC%AC%E4%B8%80%E8%AE%B2%E7%AC%AC%E4%B8%89%E8%8A%82.mp4.VIDEOSEGMENTS/meta.json"), true);
		}
		if (!TextUtils.isEmpty(model.getScreenURL())) {
			/**---------------------------------------阿里----------------------------------------*/
			fm_video_ppt.preparePlay(com.jalnorio.univideoplayerkit.utils.DataFactory.toURLDecoded("/videoForSeg/yunPan/sampleorg/user001/%E5%BC%80%E6%94%BE%E8%AF%BE%E7%A8%8B%E6%96%87%E4%BB%B6/20150310/%E7%AC%AC%E4%B8%80%E8%AE%B2%E7%AC%AC%E4%B8%89%E8%8A%82.mp4.VIDEOSEGMENTS/meta.json"), false);
		}
		// The position timer restarts before the subclass hook startedVideo runs.
		updateSeekbar();
		startedVideo();
	}

	public void startNewVideo(com.zaldevo.base.model.MCXmlSectionModel model) {
		// currentModel is set first so later section clicks compare against this video's parent.
		this.currentModel = model;
		if(mCurrentPlaySection!=null){
			getSFPPlayRecord(mCurrentPlaySection);
		}
		// The subtitle view is attached to the video pane only. Each URL is URL-decoded; true
		// prepares the video pane and false the slide pane.
		fm_video_screen.SetCustomSubTitle(subtitleView);
		fm_video_screen.setmTopTitle(sfpItemModel.getTitle());
		fm_video_ppt.setmTopTitle(sfpItemModel.getTitle());
		if (!TextUtils.isEmpty(model.getVideoUrl())) {
			/**---------------------------------------视频----------------------------------------*/
			fm_video_screen.preparePlay(com.jalnorio.univideoplayerkit.utils.DataFactory.toURLDecoded(model.getVideoUrl()), true);
		}
		if (!TextUtils.isEmpty(model.getScreenUrl())) {
			/**---------------------------------------幻灯片----------------------------------------*/
			fm_video_ppt.preparePlay(com.jalnorio.univideoplayerkit.utils.DataFactory.toURLDecoded(model.getScreenUrl()), false);
		}
		updateSeekbar();
		startedVideo();
	}

	/******************************************************阿里播放  end*************************************************************/
	/**
	 * 三分屏播放 第一部分--视频播放和图片展示
	 *
	 * @param model
	 */
	public void startNewVideo_Image(com.zaldevo.base.model.MCXmlSectionModel model,List<MCImageSectionModel> modelList) {
		// The parameter modelList shadows the field of the same name and must have an element 0.
		// The image pane is prepared even when the video URL is empty.
		this.currentModel = model;
		if(mCurrentPlaySection!=null){
			getSFPPlayRecord(mCurrentPlaySection);
		}
		fm_video_screen.SetCustomSubTitle(subtitleView);
		fm_video_screen.setmTopTitle(sfpItemModel.getTitle());
		fm_video_ppt.setmTopTitle(sfpItemModel.getTitle());
		if (!TextUtils.isEmpty(model.getVideoUrl())) {
			/**---------------------------------------视频----------------------------------------*/
			fm_video_screen.setSubTitle(subtitle);  //设置字幕
			fm_video_screen.setTV_SubTitle(tv_subtitle);
			// For network playback the decoded model URL is used. For cached playback, videoUrl
			// and downloadTaskRunnerVideo come from getXmlPathAndVideoUrlFromDB, so that lookup
			// must run first.
			if (!isCache) {
				fm_video_screen.preparePlay(com.jalnorio.univideoplayerkit.utils.DataFactory.toURLDecoded(model.getVideoUrl()), true);
			}else {
				fm_video_screen.preparePlayisCache(videoUrl, (JalnorioSegDownloadTaskRunner) downloadTaskRunnerVideo, true);
			}
		}

			/**---------------------------------------幻灯片改为PPT图片----------------------------------------*/
			String imgPathPpt = modelList.get(0).filePath;

			// The second pane shows the image at element 0's filePath instead of a slide stream.
			fm_video_ppt.preparePlayImage(imgPathPpt,false);

		updateSeekbar();
		startedVideo();
	}

}

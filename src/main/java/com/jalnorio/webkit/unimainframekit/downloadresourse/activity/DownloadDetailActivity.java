/*
 * Shows the detail screen for one download item, passed in as JSON under the "download_info"
 * intent extra, and drives that item's task in the shared MCDownloadQueue. If the item is not yet
 * queued and carries resource addresses, onCreate asks MCCourseService for each address's
 * presentation XML. Each parsed result comes back through OnAnalyzeBackBlock, which fills in the
 * section's video, screen, subtitle and XML paths, either directly or through the getVideoPaths /
 * getVideoPaths_Ali lookups, and collects it in totalModelList. Once one list per address has
 * arrived, the whole set goes to ResDownloadService to be enqueued, and its callback calls
 * setDownloadLister. That method fetches the task by downloadBeanId, attaches a progress listener,
 * and lets initViewStatus map the task state onto the buttons and labels.
 */
package com.jalnorio.webkit.unimainframekit.downloadresourse.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toolbar;

import com.jalnorio.download.DownloadTask;
import com.jalnorio.webkit.baselib.activity.BaseActivity;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.utils.AndroidLiuHaiUtils;
import com.jalnorio.webkit.baselib.utils.AppUtils;
import com.jalnorio.webkit.baselib.utils.BaseTools;
import com.jalnorio.univideoplayerkit.utils.DataFactory;
import com.jalnorio.webkit.unimainframekit.R;
import com.jalnorio.webkit.unimainframekit.bean.SFPScreenUrlModel;
import com.jalnorio.webkit.unimainframekit.bean.SFPVideoUrlModel;
import com.jalnorio.webkit.unimainframekit.config.ConstantConfig;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.base.MCDownloadHelper;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.base.MCDownloadListener;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.base.MCDownloadQueue;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.base.MCDownloadTask;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.base.MCDownloadVideoNode;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.define.MCBaseDefine;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.model.ResDownloadBean;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.network.MCNetwork;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.service_.MCServiceResult;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.service_.ResDownloadManager;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.service_.ResDownloadService;
import com.jalnorio.webkit.unimainframekit.downloadresourse.maneger.DialogManager;
import com.jalnorio.webkit.unimainframekit.downloadresourse.maneger.DownloadManager;
import com.jalnorio.webkit.unimainframekit.downloadresourse.quantity.VideoConfig;
import com.jalnorio.webkit.unimainframekit.downloadresourse.util.FileUtil;
import com.jalnorio.univideoplayerkit.newthreevideomodule.util.ObtainVideoAndScreenUrlUtil;
import com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil;
import com.jalnorio.univideoplayerkit.utils.ToastUtils;
import com.jalnorio.webkit.unimainframekit.utils.Tools;
import com.zaldevo.base.model.MCCommonResult;
import com.zaldevo.base.model.MCXmlSectionModel;
import com.zaldevo.imooc.logic.service_.MCAnalyzeBackBlock;
import com.zaldevo.imooc.logic.service_.MCCourseService;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the toolbar and action buttons, and as the MCAnalyzeBackBlock
 * that receives each address's parsed presentation sections, keyed by address index.
 */
public class DownloadDetailActivity extends BaseActivity implements View.OnClickListener, MCAnalyzeBackBlock {
	/**
	 * Static, and reassigned in every onCreate, so it always points at the handler of the most
	 * recently created screen; message 0 asks that screen to reattach its download listener.
	 */
	public static Handler mHandler;
	/**
	 * Base URL for addresses whose cloud address has a metaId or a dirId; the user/site token and
	 * the query parameters are appended directly after it.
	 */
	public static String ALI_PATH = "https://storage.example/api/downloadFile?token=";
	/**
	 * Base URL for addresses with neither a metaId nor a dirId; built the same way as ALI_PATH but
	 * with only a path parameter.
	 */
	public static String YUNPAN_PATH = "https://storage.example/api/downloadbyte?token=";
	private Context mContext;
	private ImageView mToolBar_back;
	private ImageView mToolBar_finish;
	private TextView mToolBar_title;
	private ImageView mToolBar_more;
	private TextView mToolBar_edit;
	private ImageView mIv_type;
	private ImageView mIv_download_delete;
	private TextView mTv_download_title;
	private ImageButton mIb_function;
	private TextView mTv_function;
	private FrameLayout mFl_button;
	private RelativeLayout mRl_downloading;
	private TextView mTv_download_size;
	private ProgressBar mProgressbar;
	private ResDownloadBean downloadBean;
	private String title;
	private MCDownloadQueue queue;
	/**
	 * Key into MCDownloadQueue.mDownloadTasks; every task lookup on this screen goes through it.
	 */
	private String downloadBeanId;
	/**
	 * Null until the item is in the queue; setDownloadLister refreshes it from the queue each time
	 * it runs.
	 */
	private MCDownloadTask task;
	private String resourceURL;
	private List<MCDownloadTask> taskList = new ArrayList<>();
	private MCCourseService courseService;
	/**
	 * Section list used only by the single-address getVideoPaths_Ali overload; its first entry
	 * must exist before that overload runs.
	 */
	protected List<MCXmlSectionModel> modelList = new ArrayList<>();
	/**
	 * Index-aligned with xmlurl, and the index is the id that OnAnalyzeBackBlock and the URL
	 * lookups receive back.
	 */
	private List<ResDownloadBean.ResourceAddressBean> resourceAddressBeanList = new ArrayList<>();
	/**
	 * Set once a finished document has been opened, so a later initViewStatus call cannot open it
	 * and finish the screen a second time.
	 */
	private boolean isJump;
	/**
	 * Summed by getDownloadSize and getTotalSize.
	 */
	private List<DownloadTask> downloadTask = new ArrayList<DownloadTask>();
	/**
	 * JSON of the download bean; each section callback rewrites it with the latest currentCheck
	 * index before it is saved or enqueued.
	 */
	private String videoParam;
	private boolean isOk = true;
	/**
	 * Presentation XML URL per address, in the same order as resourceAddressBeanList, so
	 * xmlurl.get(i) belongs to address i.
	 */
	private List<String> xmlurl = new ArrayList<>();
	/**
	 * Counts successful section callbacks and wraps when it reaches size - 1 before the increment;
	 * with 3 addresses it goes 1, 2, then reset to 0 and back to 1.
	 */
	private int blockCount = 0;
	/**
	 * One section list per address whose paths are complete; when its size equals the address
	 * count, the set is enqueued.
	 */
	List<List<MCXmlSectionModel>> totalModelList = new ArrayList<List<MCXmlSectionModel>>();
	private Toolbar mToolBar;
	private View mToolBar_Top;

	@Override
	public int setRootLayoutId() {
		// Layout that supplies every view bound in initView.
		return R.layout.mo_wtymainframekit_download_detail_activity_layout;
	}

	public static List<String> downloadStringList = new ArrayList<>();

	/**
	 * Order matters: the bean is parsed first because the task lookup and the XML requests need
	 * its id and addresses, views are bound before initEvent and setDownloadLister touch them, and
	 * setDownloadLister runs last to show the real task state.
	 */
	@Override
	public void onCreate() {
		mContext = DownloadDetailActivity.this;
		// Read before initEvent, which applies the colour only when the stored value has the
		// "#RRGGBB" form.
		VideoConfig.THEMECOLOR_STRING = SharedPreferencesUtil.getStringData(this, "THEMECOLOR", "");
		videoParam = getIntent().getStringExtra("download_info");
		downloadBean = com.jalnorio.univideoplayerkit.utils.DataFactory.getInstanceByJson(ResDownloadBean.class, videoParam);
		queue = MCDownloadQueue.getInstance();
		if (downloadBean != null) {
			downloadBeanId = downloadBean.getId();
			title = downloadBean.getTitle();
			resourceURL = downloadBean.getResourceURL();
		}
		courseService = new MCCourseService();
		// Only items with a direct resource URL or a resource address list look up an existing
		// task here.
		if (!TextUtils.isEmpty(resourceURL) || downloadBean.getResourceAddress() != null) {
			task = MCDownloadQueue.mDownloadTasks.get(downloadBeanId);
		}
		//获取下载数据
		if (!ResDownloadManager.getInstanceManager(this).isInDownloadQueue(videoParam)) {
			if (downloadBean.getResourceAddress() != null && downloadBean.getResourceAddress().size() > 0) {
				resourceAddressBeanList = downloadBean.getResourceAddress();
				// Each address gets its own XML URL and its own parse request, with i as the id
				// that identifies it in the callback.
				for (int i = 0; i < resourceAddressBeanList.size(); i++) {
					//没有 dirId 和 metaId 时走私有云盘地址，否则走阿里云地址
					if (TextUtils.isEmpty(resourceAddressBeanList.get(i).getCouldAddress().getDirId()) && TextUtils.isEmpty(resourceAddressBeanList.get(i).getCouldAddress().getMetaId())) {
						String path;
						// Avoids a double slash when the cloud path already ends in '/'. For
						// example, "a/" gives "a/Data/jalnorioPresentation.xml" and "a" gives
						// "a/Data/jalnorioPresentation.xml".
						if (resourceAddressBeanList.get(i).getCouldAddress().getCloudPath().endsWith("/")) {
							path = YUNPAN_PATH + resourceAddressBeanList.get(i).getCouldAddress().getCloudUserName() + "/" + resourceAddressBeanList.get(i).getCouldAddress().getCloudSiteCode() + "&path=" + resourceAddressBeanList.get(i).getCouldAddress().getCloudPath() + "Data/jalnorioPresentation.xml" ;
						} else {
							path = YUNPAN_PATH + resourceAddressBeanList.get(i).getCouldAddress().getCloudUserName() + "/" + resourceAddressBeanList.get(i).getCouldAddress().getCloudSiteCode() + "&path=" + resourceAddressBeanList.get(i).getCouldAddress().getCloudPath() + "/Data/jalnorioPresentation.xml" ;
						}
						// Added before the request is made, so xmlurl.get(id) already exists when
						// the callback for this index runs.
						xmlurl.add(path);
						courseService.getSFPNodesFromPresentation(false, i, resourceAddressBeanList.get(i).getCouldAddress().getCloudUserName(), path, this, this);
					} else {
						// Addresses with a metaId or dirId also send both values; the cloud path
						// always gets "/Data/jalnorioPresentation.xml" appended here, without the
						// trailing-slash check of the branch above.
						String path = ALI_PATH + resourceAddressBeanList.get(i).getCouldAddress().getCloudUserName() + "/" + resourceAddressBeanList.get(i).getCouldAddress().getCloudSiteCode() + "&metaId=" + resourceAddressBeanList.get(i).getCouldAddress().getMetaId() + "&dirId=" + resourceAddressBeanList.get(i).getCouldAddress().getDirId() + "&path=" + resourceAddressBeanList.get(i).getCouldAddress().getCloudPath() + "/Data/jalnorioPresentation.xml";
						xmlurl.add(path);
						courseService.getSFPNodesFromPresentation(false, i, resourceAddressBeanList.get(i).getCouldAddress().getCloudUserName(), path, this, this);
					}
				}

			}
		}
		// Replaces any handler left by an earlier screen, so message 0 reaches this instance.
		mHandler = new MyHandler(this);

		initView();
		initEvent();
		// Runs after initEvent, so the waiting label and progress row show even where initEvent
		// hid them for a task-less item; setDownloadLister below replaces this with the real state
		// when a task exists.
		mRl_downloading.setVisibility(View.VISIBLE);
		mTv_download_size.setText("等待中...");
		mIv_download_delete.setVisibility(View.INVISIBLE);
		// A single-file item (non-empty resourceURL) with no task and not in the queue is enqueued
		// here, and the callback reattaches the listener once the queue holds its task.
		if (task == null && !TextUtils.isEmpty(resourceURL) && !ResDownloadManager.getInstanceManager(DownloadDetailActivity.this).isInDownloadQueue(videoParam)) {
			ResDownloadService service = new ResDownloadService();
			service.addCheckToDownloadQueue(videoParam, new com.jalnorio.webkit.unimainframekit.downloadresourse.download.service_.MCAnalyzeBackBlock<MCXmlSectionModel>() {
				@Override
				public void OnAnalyzeBackBlock(MCServiceResult result, List<MCXmlSectionModel> dowmSectionModelList) {
					setDownloadLister();
				}
			}, this);
		}
		// Also called at once, to cover a task that already exists when the screen opens.
		setDownloadLister();
	}


	@Override

	public void onClick(View v) {
		// The three ids are tested separately; each click matches at most one of them.
		int viewId = v.getId();
		if (viewId == R.id.iv_back) {
			finish();
		}
		if (viewId == R.id.ib_function) {
			// With no task the button only enqueues the item, and only if the download manager
			// does not already hold it.
			if (null == task) {
				boolean inDownloadQueue = ResDownloadManager.getInstanceManager(DownloadDetailActivity.this).isInDownloadQueue(videoParam);
				if (!inDownloadQueue) {
					ResDownloadService service = new ResDownloadService();
					service.addCheckToDownloadQueue(videoParam, new com.jalnorio.webkit.unimainframekit.downloadresourse.download.service_.MCAnalyzeBackBlock<MCXmlSectionModel>() {
						@Override
						public void OnAnalyzeBackBlock(MCServiceResult result, List<MCXmlSectionModel> dowmSectionModelList) {
							setDownloadLister();
						}
					}, this);
				}
			} else {
				// Chooses by state: finished items open through offlineOfCheck, waiting and paused
				// items start under the Wi-Fi rules, and any other task (an active one) is paused;
				// the views are then redrawn.
				if (queue.isTaskDownloaded(task) || task.getNode().isDownloadOver()) {
					offlineOfCheck(videoParam);
				} else if (queue.isTaskWaiting(task)) {
					insertTaskFromWaitingToDownloading(downloadBeanId);
				} else if (queue.isTaskPause(task)) {
					insertTaskFromPauseToDownloading(downloadBeanId);
				} else {
					queue.insertTaskFromDownloadingToPause(downloadBeanId);
				}
				initViewStatus(null);
			}
		}
		// The delete icon pauses the task; it does not remove it from the queue.
		if (viewId == R.id.iv_download_delete) {
			queue.insertTaskFromDownloadingToPause(downloadBeanId);
			initViewStatus(null);
		}
	}

	/**
	 * Opens a finished item by its stored node type: video nodes go to WTYVideoPlayerKit, SFP
	 * nodes go to WTYThreeVideoKit, and other types are previewed as a document with the task's
	 * task id. Both player paths hand a JS snippet to the controller listener under code 10100.
	 */
	private void offlineOfCheck(String videoParam) {
		// Tells the receiving player that it is playing from the local cache.
		BaseConstants.watchFromCache = true;
		MCDownloadVideoNode node = ResDownloadManager.getInstanceManager(DownloadDetailActivity.this)
				.getTaskNode(videoParam, "");
		if (node.getNodeType().equals(MCBaseDefine.MCDownloadNodeType.MC_VIDEO_TYPE)) {
			// Stored in BaseConstants.downloadTask together with the activity id 2, so the code
			// that handles 10100 can reach this task.
			DownloadTask task2 = MCDownloadHelper.getInstance().getDownloadTaskById(node.getTaskId());
			BaseConstants.downloadFromActivityID = 2;
			// Every value sits inside a single-quoted JS literal, so each one goes through
			// escapeJsString; a title of it's becomes 'it\'s'.
			String js = "(function (p){" + "var o=api.require(\"WTYVideoPlayerKit\");" + "if(!o){return}" + "o.downloadResourcesKit(p)}).call(this, {\"task_info\":'" + escapeJsString(node.getTaskId()) + "',\"courseId_info\":" + "'" + escapeJsString(node.getCourseId()) + "'"
					+ ",\"sectionId_info\":'" + escapeJsString(node.getSectionId()) + "'" + ",\"title_info\":'" + escapeJsString(node.getCourseName()) + "'});";
			Bundle bundle = new Bundle();
			bundle.putString("param", js);
			BaseConstants.downloadTask = task2;
			Tools.getInstance().listener.onController(10100, bundle);
		} else if (node.getNodeType().equals(MCBaseDefine.MCDownloadNodeType.MC_SFP_TYPE)) {
			// For SFP nodes only the section id is filled in; the task, course and title fields
			// are empty strings.
			String js = "(function (p){" + "var o=api.require(\"WTYThreeVideoKit\");" + "if(!o){return}" + "o.downloadResourcesKit(p)}).call(this, {\"task_info\":'" + "" + "',\"courseId_info\":" + "'" + "" + "'"
					+ ",\"sectionId_info\":'" + escapeJsString(node.getSectionId()) + "'" + ",\"title_info\":'" + "" + "'});";
			Bundle bundle1 = new Bundle();
			bundle1.putString("param", js);
			Tools.getInstance().listener.onController(10100, bundle1);
		} else {
			task.getNode().getDownloadUrl();
			// 打开文件
			FileUtil.resPreviewForDoc(DownloadDetailActivity.this, task.getNode().getTaskId(), title);
		}
	}

	private static String escapeJsString(String value) {
		String s = String.valueOf(value);
		// Sixteen characters of headroom for escapes, so short inputs rarely need the builder to
		// grow.
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\') {
				sb.append("\\\\");
			} else if (c == '\'') {
				sb.append("\\'");
			} else if (c == '"') {
				sb.append("\\\"");
			} else if (c < 0x20 || c == 0x2028 || c == 0x2029 || c == '<' || c == '>') {
				sb.append(String.format("\\u%04X", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * 把等待中的任务转入下载，受仅WIFI缓存和继续下载设置的限制
	 */
	private void insertTaskFromWaitingToDownloading(String id) {
		// Default for WIFISWITCH, so an unset preference is treated as cache on Wi-Fi only.
		Boolean wifiFlag = false;
		try {
			// On Wi-Fi the task starts at once. Off Wi-Fi it stays waiting with a toast unless
			// WIFISWITCH is on; if it is, a CONTINUE_SWITCH value of 2 starts the task and any
			// other value shows the download dialog instead. Any exception is caught and ignored.
			if (MCNetwork.isWifiContected(this)) {
				// 添加到下载队列
				queue.insertTaskFromWaitingToDownloading(id);
			} else if (!SharedPreferencesUtil.getBooleanData(this, VideoConfig.WIFISWITCH, wifiFlag)) {
				ToastUtils.setGravity(Gravity.CENTER, 0, 0);
				ToastUtils.showShort("当前设置仅在WIFI下缓存，如需更改请至“设置”");
				return;
			} else {
				int i = SharedPreferencesUtil.getIntData(this, VideoConfig.CONTINUE_SWITCH, 0);
				if (i != 2) {
					DialogManager.getInstance(this).showDownloadDialog();
				} else {
					// 添加到下载队列
					queue.insertTaskFromWaitingToDownloading(id);
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 把暂停中的任务转入下载，受仅WIFI缓存和继续下载设置的限制
	 */
	private void insertTaskFromPauseToDownloading(String id) {
		// Default for WIFISWITCH, so an unset preference is treated as cache on Wi-Fi only.
		Boolean wifiFlag = false;
		try {
			// Same decision as the waiting case, but a task that is allowed to start leaves the
			// paused list rather than the waiting list.
			if (MCNetwork.isWifiContected(this)) {
				// 添加到下载队列
				queue.insertTaskFromPauseToDownloading(id);
			} else if (!SharedPreferencesUtil.getBooleanData(this, VideoConfig.WIFISWITCH, wifiFlag)) {
				ToastUtils.setGravity(Gravity.CENTER, 0, 0);
				ToastUtils.showShort("当前设置仅在WIFI下缓存，如需更改请至“设置”");
				return;
			} else {
				int i = SharedPreferencesUtil.getIntData(this, VideoConfig.CONTINUE_SWITCH, 0);
				if (i != 2) {
					DialogManager.getInstance(this).showDownloadDialog();
				} else {
					// 添加到下载队列
					queue.insertTaskFromPauseToDownloading(id);
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Adds up the downloaded bytes of every entry in downloadTask as a long; an empty list gives
	 * 0.
	 */
	public long getDownloadSize() {
		long downloadSize = 0;
		for (int i = 0; i < downloadTask.size(); i++) {
			downloadSize += downloadTask.get(i).getDownloadSize();
		}
		return downloadSize;
	}

	/**
	 * Adds up the total bytes of every entry in downloadTask; an empty list gives 0.
	 */
	public long getTotalSize() {
		long totalSize = 0;
		for (int i = 0; i < downloadTask.size(); i++) {
			totalSize += downloadTask.get(i).getTotalSize();
		}
		return totalSize;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the helper's task state and drops any pending refresh message from the static
		// handler, so it does not run after this screen is gone.
		MCDownloadHelper.clearDownloadTask();
		mHandler.removeMessages(0);
	}

	@Override
	public void OnAnalyzeBackBlock(int id, com.zaldevo.imooc.logic.model.MCServiceResult mcServiceResult, List<MCXmlSectionModel> modelListXML) {
		if (mcServiceResult.getResultCode() == MCCommonResult.MCResultCode.MC_RESULT_CODE_SUCCESS) {
			// Origin "3" addresses build their file URLs locally from the stored cloud fields;
			// every other origin asks the URL services over the network.
			if (resourceAddressBeanList.get(id).getOrigin().equals("3")) {
				//云盘
				if (modelListXML == null || modelListXML.size() == 0) {
					mRl_downloading.setVisibility(View.VISIBLE);
					mTv_download_size.setText("下载失败");
					mProgressbar.setProgress(0);
					mIv_download_delete.setVisibility(View.GONE);
					mProgressbar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.download_seekbar_drawable));
					return;
				}
				if (id < resourceAddressBeanList.size()) {
					// The relative video name is turned into a full download URL: base, user/site
					// token, dirId, then the cloud path with the name appended; with cloud path
					// "c" and name "v.mp4" the path parameter is "c/v.mp4".
					modelListXML.get(0).setVideoUrl("https://storage.example/api/downloadFile?token=" + resourceAddressBeanList.get(id).getCouldAddress().getCloudUserName() + "/" + resourceAddressBeanList.get(id).getCouldAddress().getCloudSiteCode() + "&dirId=" + resourceAddressBeanList.get(id).getCouldAddress().getDirId() + "&path=" + resourceAddressBeanList.get(id).getCouldAddress().getCloudPath() + "/" + modelListXML.get(0).getVideoUrl());
					// Only a non-empty screen name is rewritten, so a missing screen stays empty
					// instead of becoming a bare folder URL.
					if (!TextUtils.isEmpty(modelListXML.get(0).getScreenUrl())) {
						modelListXML.get(0).setScreenUrl("https://storage.example/api/downloadFile?token=" + resourceAddressBeanList.get(id).getCouldAddress().getCloudUserName() + "/" + resourceAddressBeanList.get(id).getCouldAddress().getCloudSiteCode() + "&dirId=" + resourceAddressBeanList.get(id).getCouldAddress().getDirId() + "&path=" + resourceAddressBeanList.get(id).getCouldAddress().getCloudPath() + "/" + modelListXML.get(0).getScreenUrl());
					}
					// The subtitle is always expected at data/video.srt under the address's cloud
					// path.
					String subtitlePath = "https://storage.example/api/downloadFile?token=" + resourceAddressBeanList.get(id).getCouldAddress().getCloudUserName() + "/" + resourceAddressBeanList.get(id).getCouldAddress().getCloudSiteCode() + "&dirId=" + resourceAddressBeanList.get(id).getCouldAddress().getDirId() + "&path=" + resourceAddressBeanList.get(id).getCouldAddress().getCloudPath() + "/data/" + "video.srt";
					modelListXML.get(0).setSubtitlePath(subtitlePath);
				}
				if (blockCount == resourceAddressBeanList.size() - 1) {
					blockCount = 0;
				}
				modelListXML.get(0).setXmlPath(xmlurl.get(id));
				if (modelListXML != null && modelListXML.size() > 0 &&
						!TextUtils.isEmpty(modelListXML.get(0).getXmlPath()) &&
						modelListXML.get(0).getXmlPath().startsWith("http")) {
					modelListXML.get(0).setXmlPath(modelListXML.get(0).getXmlPath().replace("http://", "https://"));
				}
				// Re-parses videoParam instead of reading the field, because earlier callbacks may
				// have rewritten it; currentCheck records which address was saved last.
				ResDownloadBean downloadBean = com.jalnorio.univideoplayerkit.utils.DataFactory.getInstanceByJson(ResDownloadBean.class, videoParam);
				downloadBean.setCurrentCheck(id);
				videoParam = DataFactory.objToJson(downloadBean);
				MCDownloadVideoNode videoNode = new MCDownloadVideoNode(BaseConstants.mainActivity);
				// Stores this address's sections under the bean before the full set is enqueued.
				videoNode.saveInitSFPChildVideoNodeToDB(downloadBean, modelListXML);

				totalModelList.add(modelListXML);
				// The set is enqueued only when the list count equals the address count, that is,
				// once every address has contributed a list.
				if (totalModelList.size() == resourceAddressBeanList.size()) {
					ResDownloadService downloadService = new ResDownloadService();
					downloadService.setTotalModelList(totalModelList);
					downloadService.addCheckToDownloadQueue(videoParam, new com.jalnorio.webkit.unimainframekit.downloadresourse.download.service_.MCAnalyzeBackBlock<MCXmlSectionModel>() {
						@Override
						public void OnAnalyzeBackBlock(MCServiceResult result, List<MCXmlSectionModel> dowmSectionModelList) {
							setDownloadLister();
						}
					}, DownloadDetailActivity.this);

				}
			} else {
				if (blockCount < resourceAddressBeanList.size()) {
					// An empty parse shows the failure state and returns before blockCount is
					// advanced.
					if (modelListXML.size() == 0) {
						mRl_downloading.setVisibility(View.VISIBLE);
						mTv_download_size.setText("下载失败");
						mProgressbar.setProgress(0);
						mIv_download_delete.setVisibility(View.GONE);
						mProgressbar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.download_seekbar_drawable));
						return;
					} else {
						if (xmlurl.size() > 0 && modelListXML.size() > 0) {
							// A first value only; the screen-URL callback replaces it with
							// xmlurl.get(current) whenever it starts with "http", which the shown
							// prefixes always do.
							modelListXML.get(0).setXmlPath(xmlurl.get(0));

							if (xmlurl != null && xmlurl.size() > 0) {
								// Which URL service to ask is chosen from this address's XML URL,
								// judged by whether it carries metaId or dirId.
								if (xmlurl.get(id).contains("metaId") || xmlurl.get(id).contains("dirId")) {
									getVideoPaths_Ali(id, resourceAddressBeanList.get(id), modelListXML);
								} else {
									getVideoPaths(id, resourceAddressBeanList.get(id), modelListXML);
								}
							}
						}
					}
				}
				if (blockCount == resourceAddressBeanList.size() - 1) {
					blockCount = 0;
				}
			}
			// Advanced only for successful results that were not returned early above.
			blockCount++;
		}
	}

	/**
	 * Message 0 makes the screen reattach its listener and redraw; other message codes are
	 * ignored.
	 */
	class MyHandler extends Handler {
		WeakReference<DownloadDetailActivity> mActivity;

		public MyHandler(DownloadDetailActivity activity) {
			mActivity = new WeakReference<DownloadDetailActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					setDownloadLister();
					break;
			}
		}
	}

	/**
	 * Resolves the section's video and screen URLs with two chained requests, video first. Both
	 * requests use the user/site token and the cloud path joined to the relative name, so cloud
	 * path "c" and video "v.mp4" give "c/v.mp4". The screen request runs even when the video
	 * request fails, in which case the video keeps its relative name.
	 */
	public void getVideoPaths(final int current, final ResDownloadBean.ResourceAddressBean bean, final List<MCXmlSectionModel> modelListXML) {
		final String videoPath = bean.getCouldAddress().getCloudPath() + "/" + modelListXML.get(0).getVideoUrl();
		final String screenPath = bean.getCouldAddress().getCloudPath() + "/" + modelListXML.get(0).getScreenUrl();
		final String videoToken = bean.getCouldAddress().getCloudUserName() + "/" + bean.getCouldAddress().getCloudSiteCode();
		final String screenToken = bean.getCouldAddress().getCloudUserName() + "/" + bean.getCouldAddress().getCloudSiteCode();

		ObtainVideoAndScreenUrlUtil.getInstance().obtainVideoUrl(videoToken, videoPath, new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				obtainScreenUrl(current, bean, screenToken, screenPath, modelListXML);
			}

			@Override
			public void onResponse(String response, int id) {
				// An empty response also leaves the relative video name in place.
				if (!TextUtils.isEmpty(response)) {
					SFPVideoUrlModel modell = DataFactory.getInstanceByJson(SFPVideoUrlModel.class, response);
					modelListXML.get(0).setVideoUrl(modell.getVideoUrl());
				}
				obtainScreenUrl(current, bean, screenToken, screenPath, modelListXML);
			}
		});
	}

	/**
	 * On success it sets the subtitle from the address, the screen URL and this address's XML path
	 * (as https), saves the sections, and enqueues once every address has a list. On error it only
	 * shows a toast, so this address is not added and the count stays below the address count.
	 */
	private void obtainScreenUrl(final int current, final ResDownloadBean.ResourceAddressBean bean, String screenToken, String screenPath, final List<MCXmlSectionModel> modelListXML) {
		ObtainVideoAndScreenUrlUtil.getInstance().obtainScreenUrl(screenToken, screenPath, new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				com.jalnorio.univideoplayerkit.utils.ToastUtils.setGravity(Gravity.CENTER, 0, 0);
				com.jalnorio.univideoplayerkit.utils.ToastUtils.showShort("获取视频信息失败");
			}

			@Override
			public void onResponse(String response, int id) {
				if (!TextUtils.isEmpty(response)) {
					SFPScreenUrlModel modell = DataFactory.getInstanceByJson(SFPScreenUrlModel.class, response);
					modelListXML.get(0).setSubtitlePath(bean.getSubtitleURL());
					modelListXML.get(0).setScreenUrl(modell.getScreenUrl());
					// Any http XML path is replaced by this address's own URL, and the next check
					// turns http into https.
					if (modelListXML != null && modelListXML.size() > 0 && !TextUtils.isEmpty(modelListXML.get(0).getXmlPath()) && (modelListXML.get(0).getXmlPath().startsWith("http"))) {
						modelListXML.get(0).setXmlPath(xmlurl.get(current));
					}
					if (modelListXML != null && modelListXML.size() > 0 && !TextUtils.isEmpty(modelListXML.get(0).getXmlPath()) && (modelListXML.get(0).getXmlPath().startsWith("http"))) {
						modelListXML.get(0).setXmlPath(modelListXML.get(0).getXmlPath().replace("http://", "https://"));
					}

					ResDownloadBean downloadBean = com.jalnorio.univideoplayerkit.utils.DataFactory.getInstanceByJson(ResDownloadBean.class, videoParam);
					downloadBean.setCurrentCheck(current);
					videoParam = DataFactory.objToJson(downloadBean);
					MCDownloadVideoNode videoNode = new MCDownloadVideoNode(BaseConstants.mainActivity);
					// Added before the save; the enqueue check below counts this list.
					totalModelList.add(modelListXML);
					videoNode.saveInitSFPChildVideoNodeToDB(downloadBean, modelListXML);
					if (totalModelList.size() == resourceAddressBeanList.size()) {
						ResDownloadService downloadService = new ResDownloadService();
						downloadService.setTotalModelList(totalModelList);
						downloadService.addCheckToDownloadQueue(videoParam, new com.jalnorio.webkit.unimainframekit.downloadresourse.download.service_.MCAnalyzeBackBlock<MCXmlSectionModel>() {
							@Override
							public void OnAnalyzeBackBlock(MCServiceResult result, List<MCXmlSectionModel> dowmSectionModelList) {
								setDownloadLister();
							}
						}, DownloadDetailActivity.this);
					}
				}
			}
		});
	}

	/**
	 * Same flow as getVideoPaths, but it uses the _Ali service calls, which also take the
	 * address's metaId and dirId.
	 */
	public void getVideoPaths_Ali(final int current, final ResDownloadBean.ResourceAddressBean bean, final List<MCXmlSectionModel> modelListXML) {

		final String metaId = bean.getCouldAddress().getMetaId();
		final String dirId = bean.getCouldAddress().getDirId();
		final String screenMeta = bean.getCouldAddress().getMetaId();
		final String screenDir = bean.getCouldAddress().getDirId();
		final String videoPath = bean.getCouldAddress().getCloudPath() + "/" + modelListXML.get(0).getVideoUrl();
		final String screenPath = bean.getCouldAddress().getCloudPath() + "/" + modelListXML.get(0).getScreenUrl();
		final String videoToken = bean.getCouldAddress().getCloudUserName() + "/" + bean.getCouldAddress().getCloudSiteCode();
		final String screenToken = bean.getCouldAddress().getCloudUserName() + "/" + bean.getCouldAddress().getCloudSiteCode();

		ObtainVideoAndScreenUrlUtil.getInstance().obtainVideoUrl_Ali(videoToken, metaId, dirId, videoPath, new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {

				obtainScreenUrl_Ali(current, bean, screenToken, screenMeta, screenDir, screenPath, modelListXML);
			}

			@Override
			public void onResponse(String response, int id) {
				if (!TextUtils.isEmpty(response)) {
					SFPVideoUrlModel modell = DataFactory.getInstanceByJson(SFPVideoUrlModel.class, response);
					modelListXML.get(0).setVideoUrl(modell.getVideoUrl());
				}

				obtainScreenUrl_Ali(current, bean, screenToken, screenMeta, screenDir, screenPath, modelListXML);
			}
		});
	}

	/**
	 * Same as obtainScreenUrl, except for the _Ali request that also sends the metaId and dirId.
	 */
	private void obtainScreenUrl_Ali(final int current, final ResDownloadBean.ResourceAddressBean bean, String screenToken, String screenMeta, String screenDir, String screenPath, final List<MCXmlSectionModel> modelListXML) {
		ObtainVideoAndScreenUrlUtil.getInstance().obtainScreenUrl_Ali(screenToken, screenMeta, screenDir, screenPath, new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				com.jalnorio.univideoplayerkit.utils.ToastUtils.setGravity(Gravity.CENTER, 0, 0);
				com.jalnorio.univideoplayerkit.utils.ToastUtils.showShort("获取视频信息失败");
			}

			@Override
			public void onResponse(String response, int id) {
				if (!TextUtils.isEmpty(response)) {
					SFPScreenUrlModel modell = DataFactory.getInstanceByJson(SFPScreenUrlModel.class, response);
					modelListXML.get(0).setSubtitlePath(bean.getSubtitleURL());
					modelListXML.get(0).setScreenUrl(modell.getScreenUrl());
					if (modelListXML != null && modelListXML.size() > 0 && !TextUtils.isEmpty(modelListXML.get(0).getXmlPath()) && (modelListXML.get(0).getXmlPath().startsWith("http"))) {
						modelListXML.get(0).setXmlPath(xmlurl.get(current));
					}
					if (modelListXML != null && modelListXML.size() > 0 && !TextUtils.isEmpty(modelListXML.get(0).getXmlPath()) && (modelListXML.get(0).getXmlPath().startsWith("http"))) {
						modelListXML.get(0).setXmlPath(modelListXML.get(0).getXmlPath().replace("http://", "https://"));
					}

					ResDownloadBean downloadBean = com.jalnorio.univideoplayerkit.utils.DataFactory.getInstanceByJson(ResDownloadBean.class, videoParam);
					downloadBean.setCurrentCheck(current);
					videoParam = DataFactory.objToJson(downloadBean);
					MCDownloadVideoNode videoNode = new MCDownloadVideoNode(BaseConstants.mainActivity);
					totalModelList.add(modelListXML);
					videoNode.saveInitSFPChildVideoNodeToDB(downloadBean, modelListXML);
					if (totalModelList.size() == resourceAddressBeanList.size()) {
						ResDownloadService downloadService = new ResDownloadService();
						downloadService.setTotalModelList(totalModelList);
						downloadService.addCheckToDownloadQueue(videoParam, new com.jalnorio.webkit.unimainframekit.downloadresourse.download.service_.MCAnalyzeBackBlock<MCXmlSectionModel>() {
							@Override
							public void OnAnalyzeBackBlock(MCServiceResult result, List<MCXmlSectionModel> dowmSectionModelList) {
								setDownloadLister();
							}
						}, DownloadDetailActivity.this);
					}
				}
			}
		});
	}


	/**
	 * Single-address version that works on the modelList field instead of a per-callback list;
	 * modelList must hold at least one section before it is called.
	 */
	public void getVideoPaths_Ali(final ResDownloadBean.ResourceAddressBean bean) {

		final String metaId = bean.getCouldAddress().getMetaId();
		final String dirId = bean.getCouldAddress().getDirId();
		final String screenMeta = bean.getCouldAddress().getMetaId();
		final String screenDir = bean.getCouldAddress().getDirId();
		final String videoPath = bean.getCouldAddress().getCloudPath() + "/" + modelList.get(0).getVideoUrl();
		final String screenPath = bean.getCouldAddress().getCloudPath() + "/" + modelList.get(0).getScreenUrl();
		final String videoToken = bean.getCouldAddress().getCloudUserName() + "/" + bean.getCouldAddress().getCloudSiteCode();
		final String screenToken = bean.getCouldAddress().getCloudUserName() + "/" + bean.getCouldAddress().getCloudSiteCode();

		ObtainVideoAndScreenUrlUtil.getInstance().obtainVideoUrl_Ali(videoToken, metaId, dirId, videoPath, new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {

				obtainScreenUrl_Ali(screenToken, screenMeta, screenDir, screenPath);
			}

			@Override
			public void onResponse(String response, int id) {
				if (!TextUtils.isEmpty(response)) {
					SFPVideoUrlModel modell = DataFactory.getInstanceByJson(SFPVideoUrlModel.class, response);
					modelList.get(0).setVideoUrl(modell.getVideoUrl());
				}

				obtainScreenUrl_Ali(screenToken, screenMeta, screenDir, screenPath);
			}
		});
	}

	/**
	 * Always takes the XML URL and subtitle from address 0, whatever address was resolved, then
	 * enqueues modelList through setModelList rather than as a total set.
	 */
	private void obtainScreenUrl_Ali(String screenToken, String screenMeta, String screenDir, String screenPath) {
		ObtainVideoAndScreenUrlUtil.getInstance().obtainScreenUrl_Ali(screenToken, screenMeta, screenDir, screenPath, new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				com.jalnorio.univideoplayerkit.utils.ToastUtils.setGravity(Gravity.CENTER, 0, 0);
				com.jalnorio.univideoplayerkit.utils.ToastUtils.showShort("获取视频信息失败");
			}

			@Override
			public void onResponse(String response, int id) {
				if (!TextUtils.isEmpty(response)) {
					SFPScreenUrlModel modell = DataFactory.getInstanceByJson(SFPScreenUrlModel.class, response);
					modelList.get(0).setScreenUrl(modell.getScreenUrl());
					modelList.get(0).setXmlPath(xmlurl.get(0));
					modelList.get(0).setSubtitlePath(resourceAddressBeanList.get(0).getSubtitleURL());

					ResDownloadService downloadService = new ResDownloadService();
					downloadService.setModelList(modelList);
					downloadService.addCheckToDownloadQueue(videoParam, new com.jalnorio.webkit.unimainframekit.downloadresourse.download.service_.MCAnalyzeBackBlock<MCXmlSectionModel>() {
						@Override
						public void OnAnalyzeBackBlock(MCServiceResult result, List<MCXmlSectionModel> dowmSectionModelList) {
							setDownloadLister();
						}
					}, DownloadDetailActivity.this);
				}
			}
		});
	}

	/**
	 * Reloads the queue and this item's task. If the task exists, it is added to the queue again,
	 * given a fresh listener and started when allowed, and the views are then redrawn. Safe to
	 * call repeatedly, since each call simply replaces the task's listener.
	 */
	private void setDownloadLister() {
		queue = MCDownloadQueue.getInstance();
		task = MCDownloadQueue.mDownloadTasks.get(downloadBeanId);
		// A one-element array, because the anonymous listener can only capture effectively final
		// locals; updateProcess stores the latest node in it.
		final MCDownloadVideoNode[] updatedNode = new MCDownloadVideoNode[1];
		if (task != null) {
			MCDownloadQueue.getInstance().addTask(task);
			MCDownloadListener downloadListener = new MCDownloadListener() {
				@Override
				public void preDownload(MCDownloadVideoNode node) {
					// The first preDownload swaps the action button for the progress row.
					if (mFl_button.getVisibility() == View.VISIBLE) {
						mRl_downloading.setVisibility(View.VISIBLE);
						mFl_button.setVisibility(View.GONE);
					}
					MCDownloadQueue.getInstance();
					// Looks up the task by the node's section id and registers it with the queue.
					MCDownloadTask download = MCDownloadQueue.mDownloadTasks.get(node.getSectionId());
					MCDownloadQueue.getInstance().addTask(download);
				}

				@Override
				public void updateProcess(MCDownloadVideoNode node) {
					// Builds the label as "下载中...(done/total)" from the two sizes formatted by
					// FileUtil, and moves the bar to the node's progress value.
					String downloadSizeStr = FileUtil.FormetFileSizeSmall(node.getDownloadSize());
					String totalSizeStr = FileUtil.FormetFileSizeSmall(node.getFileSize());
					StringBuffer sb = new StringBuffer("下载中...(");
					sb.append(downloadSizeStr).append("/").append(totalSizeStr).append(")");
					mTv_download_size.setText(sb);
					mProgressbar.setProgress(node.getDownloadProgress());
					updatedNode[0] = node;

				}

				@Override
				public void finishDownload(MCDownloadVideoNode node) {
					MCDownloadQueue.getInstance();
					MCDownloadTask download = MCDownloadQueue.mDownloadTasks.get(node.getSectionId());
					// Marks the task complete before the views are redrawn, so initViewStatus sees
					// it as downloaded and, for a document, opens it and closes the screen.
					MCDownloadQueue.getInstance().completeTask(download);
					DownloadManager.getInstance(DownloadDetailActivity.this).noticeIsDownloaded();
					initViewStatus(null);
					openSupportedType(node);
				}

				@Override
				public void stopDownload(MCDownloadVideoNode node) {
					initViewStatus(node);
				}

				@Override
				public void errorDownload(MCDownloadVideoNode node, String errorString) {
					MCDownloadQueue.getInstance();
					MCDownloadTask download = MCDownloadQueue.mDownloadTasks.get(node.getSectionId());
					// Marks the task failed; the bar keeps its last progress and only the label
					// changes.
					MCDownloadQueue.getInstance().failedTask(download);
					mTv_download_size.setText("文件下载失败，请稍后重试");
				}
			};

			task.setListener(downloadListener);
			// A finished task is never run again.
			if (task.getNode().getDownload_status() != MCBaseDefine.MCDownloadStatus.initWithType(MCBaseDefine.MCDownloadStatus.MC_DOWNLOADED)) {
				// The task runs only while the action button is hidden; initViewStatus shows that
				// button for finished and paused tasks.
				if (mFl_button != null && mFl_button.getVisibility() == View.GONE) {
					task.execute();
				}
			}
			// Holds null unless updateProcess has already run, in which case it redraws from the
			// live node.
			initViewStatus(updatedNode[0]);
		}
	}

	private void openSupportedType(MCDownloadVideoNode node) {
		// 获取视频的类型
		MCBaseDefine.MCDownloadNodeType nodeType = node.getNodeType();
		//判断是否是视频的类型
		if (nodeType.equals(MCBaseDefine.MCDownloadNodeType.MC_VIDEO_TYPE)) {
		}
	}


	/**
	 * Binds every view this screen uses; it must run before initEvent and initViewStatus, which
	 * use these fields directly.
	 */
	private void initView() {
		mToolBar = (Toolbar) findViewById(R.id.toolbar);
		mToolBar_back = (ImageView) findViewById(R.id.iv_back);
		mToolBar_finish = (ImageView) findViewById(R.id.iv_finish);
		mToolBar_title = (TextView) findViewById(R.id.toolbar_title);
		mToolBar_more = (ImageView) findViewById(R.id.iv_more);
		mToolBar_edit = (TextView) findViewById(R.id.edit_more);
		mToolBar_Top = findViewById(R.id.top);
		mIv_type = (ImageView) findViewById(R.id.iv_type);
		mIv_download_delete = (ImageView) findViewById(R.id.iv_download_delete);
		mTv_download_title = (TextView) findViewById(R.id.tv_download_title);
		mIb_function = (ImageButton) findViewById(R.id.ib_function);
		mTv_function = (TextView) findViewById(R.id.tv_function);
		mFl_button = (FrameLayout) findViewById(R.id.fl_button);
		mRl_downloading = (RelativeLayout) findViewById(R.id.rl_downloading);
		mTv_download_size = (TextView) findViewById(R.id.tv_download_size);
		mProgressbar = (ProgressBar) findViewById(R.id.progressbar);
	}

	private void initEvent() {
		mToolBar_title.setText(title);
		mToolBar_finish.setVisibility(View.GONE);
		mToolBar_edit.setVisibility(View.GONE);
		mToolBar_more.setVisibility(View.GONE);
		// The theme colour is applied only in the "#RRGGBB" form; the cast needs the function
		// button's background to be a GradientDrawable.
		if (VideoConfig.THEMECOLOR_STRING.startsWith("#") && VideoConfig.THEMECOLOR_STRING.length() == 7) {
			mToolBar.setBackgroundColor(Tools.getInstance().getColorResource(VideoConfig.THEMECOLOR_STRING));
			GradientDrawable myGrad = (GradientDrawable) mIb_function.getBackground();
			myGrad.setColor(Tools.getInstance().getColorResource(VideoConfig.THEMECOLOR_STRING));
		}
		// A valid nav colour tints both the title text and the back icon.
		if (!TextUtils.isEmpty(BaseConstants.NAVATTRIBUTE_COLOR_STRING) && BaseConstants.NAVATTRIBUTE_COLOR_STRING.startsWith("#") && BaseConstants.NAVATTRIBUTE_COLOR_STRING.length() == 7) {
			mToolBar_title.setTextColor(Color.parseColor(BaseConstants.NAVATTRIBUTE_COLOR_STRING));
			mToolBar_back.setImageDrawable(BaseTools.getInstance().getAlphaBitmap(this, "mo_new_back", BaseConstants.NAVATTRIBUTE_COLOR_STRING));
		}
		// 设置工具栏高度
		ViewGroup.LayoutParams layoutParams = mToolBar.getLayoutParams();
		// Height is 44dp plus the notch height; if dp2px gives 132 and the notch is 80, the
		// toolbar is 212px tall.
		layoutParams.height = AppUtils.dp2px(BaseConstants.mainActivity,
				44f) + AndroidLiuHaiUtils.getNotchScreenHeight(BaseConstants.mainActivity);
		mToolBar.setLayoutParams(layoutParams);
		// 设置刘海区域占位高度

		ViewGroup.LayoutParams tp = mToolBar_Top.getLayoutParams();
		// The top spacer is exactly the notch height, so the toolbar content sits below the notch.
		tp.height = AndroidLiuHaiUtils.getNotchScreenHeight(BaseConstants.mainActivity);
		mToolBar_Top.setLayoutParams(tp);


		mTv_download_title.setText(title);

		// The icon is chosen from the resource URL's extension; see setImg.
		mIv_type.setImageResource(setImg(resourceURL));
		// Without a task both the progress row and the action button stay hidden until
		// setDownloadLister finds one.
		if (task != null) {
			initViewStatus(null);
		} else {
			mRl_downloading.setVisibility(View.GONE);
			mFl_button.setVisibility(View.GONE);
			mTv_function.setText("下   载");
			mTv_download_size.setText("等待中");
		}
		mToolBar_back.setOnClickListener(this);
		mToolBar_edit.setOnClickListener(this);
		mIb_function.setOnClickListener(this);
		mIv_download_delete.setOnClickListener(this);
	}

	/**
	 * Picks the UI for the current task state in this order: downloaded, waiting, paused, then
	 * active. Once a document has been downloaded it opens and the screen closes; isJump makes
	 * sure this happens only once. A screen the user has left keeps its listener on the task, so
	 * the queue stays up to date, but it opens and closes nothing.
	 */
	private void initViewStatus(MCDownloadVideoNode node) {
		MCDownloadQueue.getInstance();
		// A local task read fresh from the queue; it shadows the field, which is used for the
		// state checks, so both forms appear below.
		MCDownloadTask task = MCDownloadQueue.mDownloadTasks.get(downloadBeanId);
		if (queue.isTaskDownloaded(this.task) || task.getNode().isDownloadOver()
				|| (node != null && node.getDownload_status() == MCBaseDefine.MCDownloadStatus.initWithType(MCBaseDefine.MCDownloadStatus.MC_DOWNLOADED))) {
			mRl_downloading.setVisibility(View.GONE);
			mFl_button.setVisibility(View.VISIBLE);
			// Video, audio and SFP items show a preview button, which onClick sends to
			// offlineOfCheck.
			if (task.getNode().getNodeType().equals(MCBaseDefine.MCDownloadNodeType.MC_VIDEO_TYPE) || task.getNode().getNodeType().equals(MCBaseDefine.MCDownloadNodeType.MC_AUDIO_TYPE) || task.getNode().getNodeType().equals(MCBaseDefine.MCDownloadNodeType.MC_SFP_TYPE)) {
				//视频、音频、三分屏
				mTv_function.setText("预   览");
			} else {
				// Documents open at once; isDestroyed stops a screen that is being torn down from
				// opening a preview.
				if (!isJump && !isDestroyed()) {
					mFl_button.setVisibility(View.GONE);
					String id = this.task.getNode().getTaskId();
					this.task.getNode().getDownloadUrl();
					// 打开文件
					FileUtil.resPreviewForDoc(DownloadDetailActivity.this, id, title);
					finish();
					isJump = true;
				}
			}

		} else if ((queue.isTaskWaiting(this.task))) {
			mRl_downloading.setVisibility(View.GONE);
			mFl_button.setVisibility(View.GONE);
			mTv_function.setText("下   载");
		} else if (queue.isTaskPause(this.task)) {
			mRl_downloading.setVisibility(View.GONE);
			mFl_button.setVisibility(View.VISIBLE);
			if (this.task != null) {
				String downloadSizeStr;
				if (node != null) {
					downloadSizeStr = FileUtil.FormetFileSizeSmall(node.getFileSize());
					StringBuffer sb = new StringBuffer("继续下载(");
					sb.append(downloadSizeStr).append(")");
					mTv_function.setText(sb);
				} else {
					downloadSizeStr = FileUtil.FormetFileSizeSmall(this.task.getNode().getFileSize());
					StringBuffer sb = new StringBuffer("继续下载(");
					sb.append(downloadSizeStr).append(")");
					mTv_function.setText(sb);
				}

			}
		} else {
			// The active state is checked in order: a false MEMORY flag shows a red bar with a
			// low-space message; WIFISWITCH, a CONTINUE_SWITCH value of 2 or a Wi-Fi connection
			// shows progress; otherwise a gray bar says the download was paused off Wi-Fi.
			mRl_downloading.setVisibility(View.VISIBLE);
			mFl_button.setVisibility(View.GONE);
			Boolean switchFlag = false;
			int i = SharedPreferencesUtil.getIntData(mContext, VideoConfig.CONTINUE_SWITCH, 0);
			switchFlag = (i == 2) ? true : false;
			Boolean wifiChecked = SharedPreferencesUtil.getBooleanData(mContext, ConstantConfig.WIFISWITCH, false);
			if (!SharedPreferencesUtil.getBooleanData(mContext, VideoConfig.MEMORY, true)) {
				mTv_download_size.setText("空间内存不足");
				mProgressbar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.download_seekbar_red_drawable));
			} else if (wifiChecked || switchFlag || MCNetwork.isWifiContected(mContext)) {
				if (this.task != null) {
					mIv_download_delete.setVisibility(View.VISIBLE);
					if (node != null) {
						String downloadSizeStr = FileUtil.FormetFileSizeSmall(node.getDownloadSize());
						String totalSizeStr = FileUtil.FormetFileSizeSmall(node.getFileSize());
						// Sizes are shown only while the queue reports the task as downloading and
						// the total is known; a 0 total shows the waiting label instead.
						if (MCDownloadQueue.getInstance().isTaskDownloading(this.task) && node.getFileSize() > 0) {
							StringBuffer sb = new StringBuffer("下载中...(");
							sb.append(downloadSizeStr).append("/").append(totalSizeStr).append(")");
							mTv_download_size.setText(sb);
						} else {
							mTv_download_size.setText("等待中...");
						}
						mProgressbar.setProgress(node.getDownloadProgress());
						mProgressbar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.download_seekbar_drawable));
					} else {
						String downloadSizeStr = FileUtil.FormetFileSizeSmall(this.task.getNode().getDownloadSize());
						String totalSizeStr = FileUtil.FormetFileSizeSmall(this.task.getNode().getFileSize());
						if (MCDownloadQueue.getInstance().isTaskDownloading(this.task) && this.task.getNode().getFileSize() > 0) {
							StringBuffer sb = new StringBuffer("下载中...(");
							sb.append(downloadSizeStr).append("/").append(totalSizeStr).append(")");
							mTv_download_size.setText(sb);
						} else {
							mTv_download_size.setText("等待中...");
						}
						mProgressbar.setProgress(this.task.getNode().getDownloadProgress());
						mProgressbar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.download_seekbar_drawable));
					}
				}
			} else {
				mTv_download_size.setText("非WIFI环境，已自动为您暂停");
				mProgressbar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.download_seekbar_gray_drawable));
			}
		}

	}


	/**
	 * Picks an icon from the text after the URL's last dot, and the match is case-sensitive:
	 * "a.pdf" gives the PDF icon, "a.PDF" or "a.tar.gz" gives the unknown icon. An empty URL with
	 * resource addresses gives the SFP image, and any exception falls back to unknown.
	 */
	public int setImg(String url) {
		int imges;
		try {
			if (TextUtils.isEmpty(url) && resourceAddressBeanList != null && resourceAddressBeanList.size() > 0) {
				imges = R.mipmap.download_detail_sfp_image;
			} else if (!TextUtils.isEmpty(url)) {
				// A URL with no dot splits into one element, so the whole string is compared; a
				// URL of just "pdf" still gets the PDF icon.
				String[] split = url.split("\\.");
				if (TextUtils.equals(split[split.length - 1], "doc")) {
					imges = R.mipmap.type_doc;
				} else if (TextUtils.equals(split[split.length - 1], "pdf")) {
					imges = R.mipmap.type_pdf;
				} else if (TextUtils.equals(split[split.length - 1], "ppt")) {
					imges = R.mipmap.type_ppt;
				} else if (TextUtils.equals(split[split.length - 1], "jpeg") || TextUtils.equals(split[split.length - 1], "jpg") || (TextUtils.equals(split[split.length - 1], "png"))) {
					imges = R.mipmap.type_jpeg;
				} else if (TextUtils.equals(split[split.length - 1], "zip") || TextUtils.equals(split[split.length - 1], "rar")) {
					imges = R.mipmap.type_zip;
				} else if (TextUtils.equals(split[split.length - 1], "xmind")) {
					imges = R.mipmap.type_xmind;
				} else if (TextUtils.equals(split[split.length - 1], "mp4") || TextUtils.equals(split[split.length - 1], "json") || TextUtils.equals(split[split.length - 1], "flv")) {
					imges = R.mipmap.type_video;
				} else if (TextUtils.equals(split[split.length - 1], "txt")) {
					imges = R.mipmap.type_txt;
				} else if (TextUtils.equals(split[split.length - 1], "xls") || TextUtils.equals(split[split.length - 1], "xlsx")) {
					imges = R.mipmap.type_xls;
				} else {
					imges = R.mipmap.type_unknown;
				}
			} else {
				imges = R.mipmap.type_unknown;
			}
		} catch (Exception e) {
			imges = R.mipmap.type_unknown;
		}
		return imges;
	}

}

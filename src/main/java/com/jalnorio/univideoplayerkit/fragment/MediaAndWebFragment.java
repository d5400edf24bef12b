/*
 * Hosts a web page in a swipe WebView and lays a native video player over it, with the page
 * setting the player's position, size and playback through two JavaScript bridges named "local"
 * and "webConfig". Bridge calls parse player JSON into playInfo and a section model, then post
 * REFRESH so the handler runs preparePlay, which checks network and Wi-Fi before play() attaches
 * state listeners that call page functions back. Two timers run beside playback: one pushes the
 * current second to the page every second, the other commits learning records every five minutes.
 * Breakpoints go to the page as JSON through saveBreakPointKit, learning time is stored on stop
 * and committed on destroy, and the connectivity receiver registered in onResume is removed in
 * onPause, so those two must stay paired.
 */
package com.jalnorio.univideoplayerkit.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jalnorio.univideoplayerkit.R;
import com.jalnorio.univideoplayerkit.activity.MediaOfflineActivity;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.base.MCDownloadVideoNode;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.define.MCBaseDefine;
import com.jalnorio.univideoplayerkit.download.model.MCSectionModel;
import com.jalnorio.univideoplayerkit.download.network.MCNetwork;
import com.jalnorio.univideoplayerkit.download.service_.ResDownloadManager;
import com.jalnorio.univideoplayerkit.fragment.model.NativeWebPageBean;
import com.jalnorio.univideoplayerkit.learntime.DBManager;
import com.jalnorio.univideoplayerkit.learntime.model.LearnTimeModel;
import com.jalnorio.univideoplayerkit.maneger.DialogManager;
import com.jalnorio.univideoplayerkit.mediaplayer.JalnorioVideoView;
import com.jalnorio.univideoplayerkit.mediaplayer.model.BreakPiontModel;
import com.jalnorio.univideoplayerkit.mediaplayer.model.MediaPlayerModel;
import com.jalnorio.univideoplayerkit.quantity.VideoConfig;
import com.jalnorio.univideoplayerkit.utils.CookieUtil;
import com.jalnorio.univideoplayerkit.utils.DataFactory;
import com.jalnorio.univideoplayerkit.utils.HttpBitMap;
import com.jalnorio.univideoplayerkit.utils.LogUtil;
import com.jalnorio.univideoplayerkit.utils.MCResolution;
import com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil;
import com.jalnorio.univideoplayerkit.utils.Tools;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.fragment.BackBaseFragment;
import com.jalnorio.webkit.baselib.i.FragmentKeyDown;
import com.jalnorio.webkit.baselib.i.IEventHandler;
import com.jalnorio.webkit.baselib.impl.EventHandlerImpll;
import com.jalnorio.webkit.baselib.manager.ScreenManager;
import com.jalnorio.webkit.baselib.manager.ThreadManager;
import com.jalnorio.webkit.baselib.manager.statusbar.StatusBarFontHelper;
import com.jalnorio.webkit.baselib.utils.AppUtils;
import com.jalnorio.webkit.baselib.utils.BaseTools;
import com.jalnorio.webkit.baselib.utils.DisplayUtils;
import com.jalnorio.webkit.baselib.widget.ShimmerLayout;
import com.jalnorio.webkit.baselib.widget.SwipeWebView;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaAndWebFragment extends  BackBaseFragment  implements FragmentKeyDown, JalnorioVideoView.FullScreenCallBack,View.OnClickListener,
		JalnorioVideoView.FixBtnCallBack  {

    /**
     * Page style config parsed from the first webConfig call only.
     */
    private NativeWebPageBean infoBean;
    /**
     * Lets webCustomMadeKit apply the status bar style on its first call; it is set false there
     * and never set true again in this class.
     */
    boolean isFirst = true;
    private boolean isCurrentRunningForeground = true;
    private SwipeWebView mWebView;
	private JalnorioVideoView mVideoFragment;
	private LinearLayout include_shimmer;
	private ShimmerLayout mShimmer_layout;
	
	private FrameLayout mPlayerLayout;
	/**
	 * Shown while playback waits for consent on mobile data or has lost its network; tapping it
	 * goes through onClick, which sets userIsClick and resumes.
	 */
	public RelativeLayout mRl_notWifiStatu;// wifi提示前

	/**
	 * Switch read by saveVideoBreakPoint. formartData sets it for non-promo titles and
	 * openSwitchNodeKit forces it; leaving for audio, a native page or a non-video breakpoint
	 * clears it.
	 */
	private boolean isVideoPlay;
	private View mErrorView;
	private Activity mContext;
	
	/**
	 * URL-decoded resource URL from the page JSON. play() returns at once while it is empty, and a
	 * URL containing "json" selects the json listener rather than the mp4 one.
	 */
	private String play_URL = "";
	/**
	 * Page URL read from argument "Play_info" and loaded once at the end of initWebView.
	 */
	private String wb_url;
	/**
	 * Course id from argument "courseID"; used when playInfo is null or carries no course id.
	 */
	private String courseId;

	/**
	 * Set when videoPlayerDestroyKit detaches the player, so the next initialization re-attaches
	 * it only if it has no parent.
	 */
	private boolean isRemovePlayer;
	/**
	 * task pushes progress to the page; taskRecord only posts COMMITRECORD to the handler.
	 */
	private TimerTask task,taskRecord;
	private Timer timer, timerRecord;

	private IEventHandler mIEventHandler;

	private NetWorkBroadCastReceiver mReceiver;
	/**
	 * Static, so every instance of this fragment shares it. It holds the last known position in
	 * ms; 0 means playback has not started, which onClick and the receiver use to choose play()
	 * over start(position).
	 */
	private static int currentPosition = 0;
	private boolean isPause;
	/**
	 * Layout values from the page JSON in dp; setVerticalScreen parses them as doubles and
	 * truncates, so "12.9" becomes 12.
	 */
	private String mTopParam;
	private String mLeftParam;
	private String mWidthParam;
	private String mHeightParam;
	private MediaPlayerModel playInfo;

	/**
	 * Section built from playInfo; gives play() its seek time and gives the breakpoint JSON its
	 * course and item ids.
	 */
	private MCSectionModel mShouldPlaySection;
	private long OtherAppBackTime = 0;
	/**
	 * Message codes for the handler: REFRESH runs preparePlay, COMMITRECORD commits the player's
	 * learning records.
	 */
	private int REFRESH = 0;
	private int COMMITRECORD = 1;

	/**
	 * Becomes true once the user taps the Wi-Fi overlay; from then on preparePlay plays on mobile
	 * data without showing the overlay again, and nothing in this class sets it back to false.
	 */
	private boolean userIsClick = false;

	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that
	 * constructs the fragment. Bridge methods post REFRESH here, so preparePlay does not run on
	 * the bridge thread, and the record timer thread posts COMMITRECORD here.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == REFRESH){
					preparePlay();
				}else if (msg.what == COMMITRECORD){
					if (mVideoFragment != null) {
						//todo 调用SDK的提交学习记录
						mVideoFragment.commitLearnRecords();
					}
				}
			}
	};
	/**
	 * Local learning-time store: setLearnTimeDataToModel inserts rows and commitLearnTime commits
	 * them.
	 */
	public DBManager dbManager = new DBManager();
	/**
	 * True while an error view sits at index 0 of the WebView's parent. onPageStarted clears it so
	 * that onPageFinished removes a stale error view after a successful reload.
	 */
	boolean mIsErrorPage;


	/**
	 * 拼接保存断点参数的json
	 *
	 * @return record json
	 */
	private String breakModel_OtherToJson(MCSectionModel  mShouldPlaySection, String itemId) {
		// Returns null when no section is set; callers wrap the result in jsStringLiteral, which
		// turns null into the JS string "null". The item id comes from the caller, so a non-video
		// item is recorded under the current section's course.
		String paramsJson = null;
		if (mShouldPlaySection != null) {
			BreakPiontModel mBreakPiontModel = new BreakPiontModel();
			mBreakPiontModel.setCourseId(mShouldPlaySection.getCourseId() == null ? "" : mShouldPlaySection.getCourseId());
			mBreakPiontModel.setItemId(itemId);
			mBreakPiontModel.setLoginId(VideoConfig.loginId);
			paramsJson = DataFactory.objToJson(mBreakPiontModel);
		}
		return paramsJson;
	}

	/**
	 * 拼接保存视频断点参数的json
	 *
	 * @return record json
	 */
	private String breakModel_VideoToJson(MCSectionModel  mShouldPlaySection) {
		// The time is the player position in whole seconds, e.g. 125400 ms gives "125". Returns
		// null when either the section or the player is missing.
		String paramsJson = null;
		if (mShouldPlaySection != null && mVideoFragment != null) {
			BreakPiontModel mBreakPiontModel = new BreakPiontModel();
			mBreakPiontModel.setCourseId(mShouldPlaySection.getCourseId() == null ? "" : mShouldPlaySection.getCourseId());
			mBreakPiontModel.setItemId(mShouldPlaySection.getId() != null ? mShouldPlaySection.getId() : "");
			mBreakPiontModel.setLoginId(VideoConfig.loginId);
			mBreakPiontModel.setTime(String.valueOf(mVideoFragment.getCurrentPosition() / 1000));
			paramsJson = DataFactory.objToJson(mBreakPiontModel);
		}
		return paramsJson;
	}

	

	/**
	 * 转换为JS字符串字面量
	 */
	private static String jsStringLiteral(Object value) {
		// JSONObject.quote escapes quotes, backslashes and control characters and wraps the text
		// in double quotes, so the value enters the javascript: URL as one string argument; a"b
		// becomes "a\"b". A null value becomes the quoted text "null", because
		// String.valueOf(Object) returns "null".
		return JSONObject.quote(String.valueOf(value));
	}

	private void commitLearnTime() {
		// Commits under the course from playInfo once a video has been parsed, otherwise under the
		// argument course; onDestroy calls this after releasing the player.
		if (playInfo == null) {
			dbManager.commitLearnRecords(VideoConfig.loginId, courseId);
		} else {
			dbManager.commitLearnRecords(VideoConfig.loginId, playInfo.getCourseID());
		}
	}

	/**
	 * Parses the player JSON sent by the page. Blank input leaves the previous play info
	 * untouched. A missing title counts as no promo title, and isVideoPlay is only ever set
	 * here, never cleared, so it stays set after a promo title.
	 */
	private void formartData(String info) {
		if (TextUtils.isEmpty(info)) {
			return;
		}
		// A parse that returns null leaves every field from the previous call in place.
		playInfo = (MediaPlayerModel) DataFactory.getInstanceByJson(MediaPlayerModel.class,info);
		if(playInfo!=null){
			if(!"宣传视频".equals(playInfo.getTitle())){//要是宣传视频就不保存断点
				isVideoPlay = true;//控制视频保存断点的开关
			}
			play_URL=DataFactory.toURLDecoded(playInfo.getResourceURL());
			// Each layout value is only overwritten when present, so JSON that omits one side
			// keeps the earlier value.
			if(playInfo.getTop()!=null){
				mTopParam = playInfo.getTop();
			}if(playInfo.getLeft()!=null){
				mLeftParam = playInfo.getLeft();
			}if(playInfo.getWidth()!=null){
				mWidthParam = playInfo.getWidth();
			}if(playInfo.getHeight()!=null){
				mHeightParam = playInfo.getHeight();
			}
			// Needs all four layout strings set by this call or an earlier one, because the posted
			// task parses each of them.
			setVerticalScreen();
		}
	}

	
	public static MediaAndWebFragment getInstance(Bundle bundle) {
		// The bundle must hold "Play_info" (the page URL) and "courseID"; onViewCreated reads
		// both.
		MediaAndWebFragment fragment=new MediaAndWebFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	private void initView(View view) {
		// Looks up the views the rest of the class uses without null checks. The overlay starts
		// hidden until preparePlay or the receiver shows it.
		mWebView = (SwipeWebView) view.findViewById(R.id.webview);
		//初始化Videoplayer布局容器
		//播放器容器FrameLayout
		mPlayerLayout = (FrameLayout) view.findViewById(R.id.player_layout);
		mRl_notWifiStatu = (RelativeLayout) view.findViewById(R.id.rl_notWifiStatu);
		mShimmer_layout = (ShimmerLayout) view.findViewById(R.id.shimmer_layout);
		include_shimmer = (LinearLayout) view.findViewById(R.id.inc_shimmer);
		mRl_notWifiStatu.setOnClickListener(this);
		mRl_notWifiStatu.setVisibility(View.GONE);
	}

	private void initWebView(){
		//设置允许右滑返回上一页
		mWebView.isRightSlideBack(true);
		// When a page finishes, this publishes the WebView to BaseTools, calls the page's
		// videoLoadCompletedKit, and then hides the shimmer and any stale error view.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView webView, String url) {
				super.onPageFinished(webView, url);
				BaseTools.getInstance().mWebView = mWebView;
				mWebView.loadUrl("javascript:videoLoadCompletedKit()");
				//隐藏底部提交和加载过度
				hideAllView();
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				//重置错误页标志位
				mIsErrorPage = false;
			}

			//页面加载遇到错误
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Runs for every error on the old signature, and for main-frame errors forwarded
				// from the newer signature below.
				super.onReceivedError(view, errorCode, description, failingUrl);
				showErrorPage();
			}

			@TargetApi(Build.VERSION_CODES.M)
			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				// Only main-frame failures are forwarded, so a failing image or script does not
				// replace the page with the error view.
				if (request.isForMainFrame()) {
					onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
				}
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient());

		WebSettings webSettings =mWebView.getSettings();
		// 设置网页能不能使用js脚本
		webSettings.setJavaScriptEnabled(true);
		// The page reaches JsBridge as window.local and JsBridge1 as window.webConfig.
		// JavascriptInterface methods run on a WebView background thread, which is why the bridge
		// methods post view work elsewhere.
		mWebView.addJavascriptInterface(new JsBridge(), "local");
		mWebView.addJavascriptInterface(new JsBridge1(), "webConfig");

		// 设置是否支持JS打开新的窗口方法
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
			// 设置是否允许使用缩放
			webSettings.setSupportZoom(true);
			// 设置默认的文本缩放大小
			webSettings.setTextZoom(100);
		// 内容访问权限
		webSettings.setAllowContentAccess(true);
			// 是否允许访问文件系统
			webSettings.setAllowFileAccess(false);
			// 是否使用数据库存储组件
			webSettings.setDatabaseEnabled(false);
			// 是否允许开启DOM存储
			webSettings.setDomStorageEnabled(true);
			// 是否允许开启应用程序缓存
			webSettings.setAppCacheEnabled(false);
			// 是否记住密码
			webSettings.setSavePassword(false);
			// 是否允许保存表单数据
			webSettings.setSaveFormData(false);

			// 设置是否使用wide viewport属性，默认为关，当size超过viewport的时候是否缩小
			webSettings.setUseWideViewPort(true);
			// 设置是否缩放就页面加载到概览模式
			webSettings.setLoadWithOverviewMode(true);
			// 设置布局的展示算法(NARROW_COLUMNS、NORMAL、SINGLE_COLUMN、TEXT_AUTOSIZING)
			// 单栏输出
			webSettings
					.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		String userAgent = webSettings.getUserAgentString();
		// Appends a marker and the device model to the stock user agent, so the page can tell it
		// runs inside this app.
		webSettings.setUserAgentString(userAgent + " jalnorioAppAndroid [" + AppUtils.getSystemModel() + "]");

		//加载网页地址
		mWebView.loadUrl(wb_url);

	}
	
	/**
	 * 播放时的判断
	 */
	private void  preparePlay(){
	// No network cancels the player. Wi-Fi plays. Mobile data plays only after the user has tapped
	// the overlay, and otherwise shows the overlay. The second half of the condition is true
	// exactly when Wi-Fi is off and userIsClick is set, so mobile data after consent plays as
	// well.
	boolean isHasNetWork = MCNetwork.checkedNetwork(mContext);
		if(isHasNetWork){
			boolean isWifiContected = MCNetwork.isWifiContected(mContext);
			// 判断是否有wifi
			if (isWifiContected || (!isWifiContected && userIsClick)) {
				play();
			}else{

				if(!userIsClick){
					mRl_notWifiStatu.setVisibility(View.VISIBLE);
				}
			}

		}else{
			mVideoFragment.cancleWhenNoWifi();
		}
	}


	/**
	 * 发送模块方法广播
	 * @param mothod
	 */
	private void sendModuleKit(final String mothod){
		// The broadcast is sent from the network handler thread. This fragment's own receiver
		// hears "module_method_broadcast" while resumed, but acts only on "pause" and "start", so
		// it ignores "hidePlayerKit".
		ThreadManager.postTaskToFastNetworkHandler(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent();
				intent.putExtra("MODULE_METHOD", mothod);
				intent.setAction("module_method_broadcast");
				mContext.sendBroadcast(intent);
			}
		});

	}

	/**
	 * 设置全屏
	 */
	private void setFullScreen() {
		ThreadManager.postTaskToUIHandler(new Runnable() {
			@Override
			public void run() {
				// Sizes the container to the full display and clears the margins that
				// setVerticalScreen applied.
				ViewGroup.LayoutParams layoutParams = mPlayerLayout.getLayoutParams();
				layoutParams.height = DisplayUtils.getInstance(mContext).getDpiH(mContext);
				layoutParams.width = DisplayUtils.getInstance(mContext).getDpiW(mContext);

				mPlayerLayout.setLayoutParams(layoutParams);
				// When the current params are not margin params, a margin copy replaces them so
				// setMargins can apply.
				ViewGroup.MarginLayoutParams mMarginLayoutParams = layoutParams instanceof ViewGroup.MarginLayoutParams ?
						((ViewGroup.MarginLayoutParams) layoutParams) : new ViewGroup.MarginLayoutParams(layoutParams);
				mMarginLayoutParams.setMargins(0, 0, 0, 0);
				mPlayerLayout.setLayoutParams(mMarginLayoutParams);

			}
		});

	}

	/**
	 * 竖全屏
	 */
	private void setVerticalScreen() {
		// Does nothing before any player JSON has been parsed.
		if (playInfo == null) {
			return;
		}
		ThreadManager.postTaskToUIHandler(new Runnable() {
			@Override
			public void run() {
				// Example: the page sends width 375, height 211, top 0 and left 0. On a 1080 px
				// wide screen where 375 dp converts to at least 1080 px, the width becomes 1080
				// and the height becomes 1080*211/375 = 607 after integer division, which keeps
				// the page's aspect ratio. On a wider screen both sides are converted from dp as
				// given.
				int width = (int) Double.parseDouble(mWidthParam.trim());
				int height = (int) Double.parseDouble(mHeightParam.trim());
				int top = (int) Double.parseDouble(mTopParam.trim());
				int left = (int) Double.parseDouble(mLeftParam.trim());

				ViewGroup.LayoutParams layoutParams = mPlayerLayout.getLayoutParams();
				if (MCResolution.getInstance(mContext).getDevWidth(mContext) <= com.jalnorio.univideoplayerkit.utils.AppUtils.dp2px(mContext, width)) {
					layoutParams.width=MCResolution.getInstance(mContext).getDevWidth(mContext);
					layoutParams.height=layoutParams.width*height/width;
				}else{
					layoutParams.width = com.jalnorio.univideoplayerkit.utils.AppUtils.dp2px(mContext, width);
					layoutParams.height =com.jalnorio.univideoplayerkit.utils.AppUtils.dp2px(mContext, height);
				}

				mPlayerLayout.setLayoutParams(layoutParams);
				ViewGroup.MarginLayoutParams mMarginLayoutParams = layoutParams instanceof ViewGroup.MarginLayoutParams ?
						((ViewGroup.MarginLayoutParams) layoutParams) : new ViewGroup.MarginLayoutParams(layoutParams);
				// Positions the player under the page's dp offsets; the right and bottom margins
				// stay 0.
				mMarginLayoutParams.setMargins(com.jalnorio.univideoplayerkit.utils.AppUtils.dp2px(mContext, left),
						com.jalnorio.univideoplayerkit.utils.AppUtils.dp2px(mContext, top), 0, 0);
				mPlayerLayout.setLayoutParams(mMarginLayoutParams);
			}
		});

	}


	/**
	 * 启动定时器记录学习时间
	 */
	private void startTaskRecord(){
		// Needs a title. The player gets the course name for every title, but a promo title
		// schedules no record timer.
		if( playInfo!=null&&playInfo.getTitle()!=null){
			if(mVideoFragment != null){
				mVideoFragment.setCourseName(playInfo.getTitle());
			}
			//结束定时器，并重新创建
			if (!playInfo.getTitle().equals("宣传视频")) {
				// Cancels the previous task so that only one commit loop runs after repeated
				// section switches.
				if (taskRecord != null) {
					taskRecord.cancel();
				}

				taskRecord =  new TimerTask() {
					@Override
					public void run() {
						Message msg = new Message();
						msg.what = COMMITRECORD;
						handler.sendMessage(msg);
					}
				};
				// The Timer is reused unless something has nulled it. openNativeWebPageKit and
				// onDestroy null it after cancelling, because a cancelled Timer cannot schedule
				// again.
				if (timerRecord == null) {
					timerRecord = new Timer();
				}
				// First run is immediate, then every 300000 ms (5 min). The timer thread only
				// posts to the handler, which makes the commit.
				timerRecord.schedule(taskRecord,0, 5 * 60 * 1000);
			}
		}
	}

	/**
	 * 更新seekbar进度
	 */
	private void updateSeekbar(){
		//结束定时器，并重新创建
		if(task!=null){
			task.cancel();
		}
		// Each call replaces the previous task, so repeated play callbacks keep a single push
		// loop. It runs after 1 s and then every 1 s, and posts to the UI thread because
		// WebView.loadUrl must run there. The position goes out in whole seconds, e.g. 42750 ms
		// becomes videoPlayerTimerKit(42).
		task =  new TimerTask() {
			@Override
			public void run() {
				ThreadManager.postTaskToUIHandler(new Runnable() {
					@Override
					public void run() {
						//todo h5中设置JS方法的秒数
						mWebView.loadUrl("javascript:videoPlayerTimerKit(" + mVideoFragment.getCurrentPosition() / 1000 + ")");
					}
				});
			}
		};
		if(timer==null){
			timer = new Timer();
		}
		timer.schedule(task, 1000, 1000);
	}
	/**
	 * 调整播放器的大小
	 */
	@Override
	public void adjustVideoView() {
		// Player callback after a full-screen toggle: full screen fills the display, otherwise the
		// page's dp layout is restored.
		if (mVideoFragment != null && mVideoFragment.isFullScreen()) {
			setFullScreen();
		} else {
			setVerticalScreen();
		}
	}
	@Override
	public void clickBack(){
		ScreenManager.pullScreen();
	}
	@Override
	public void fragmentOnKeyDown(){
		onBackPressed();
	}
	@Override
	public int getContentLayout(){
		return R.layout.mo_wtyvideoplayerkit_composite_activity_layout;
	}
	public boolean handleKeyEvent(int keyCode, KeyEvent event){
		// While the WebView has history, the key goes to an event handler built once and reused.
		// Otherwise the screen is left and true is returned, so the key counts as handled.
		if(mWebView!=null&&mWebView.canGoBack()){
			//当点击返回键的时候触发事件
			if(mIEventHandler==null){
				mIEventHandler=EventHandlerImpll.getInstantce(mWebView);
			}
			return mIEventHandler.onKeyDown(keyCode, event);
		}
		onBackPressed();
		return true;
	}
	public void haveNetWork(){
		// Picks which error layout to build: the no-network one when offline, the generic one
		// otherwise. Both builders do nothing once mErrorView exists, so the first choice stays
		// for the fragment's life.
		boolean isHasNetWork= MCNetwork.checkedNetwork(BaseConstants.mainActivity);
		if(!isHasNetWork){
			showNotnet();
		}else{
			showError();
		}
	}
	/**
	 * 隐藏所有界面元素
	 */
	public void hideAllView() {
		// Runs from onPageFinished. The error view is kept when this load itself failed, because
		// onReceivedError has set mIsErrorPage by then.
		mShimmer_layout.setVisibility(View.GONE);
		include_shimmer.setVisibility(View.GONE);
			if (!mIsErrorPage) {
				hideErrorPage();
			}
	}
	/**
	 * 移除错误页面
	 */
	protected void  hideErrorPage(){
		// Relies on the WebView's parent being a LinearLayout with the WebView last. Removing
		// every child before it drops the error view that showErrorPage inserted at index 0.
		LinearLayout webParentView = (LinearLayout) mWebView.getParent();
		if (webParentView != null) {
			while(webParentView.getChildCount() > 1){
				webParentView.removeViewAt(0);
			}
			mIsErrorPage = false;
		}
	}
	public boolean isRunningForeground() {
		// True when a process with this app's process name reports foreground importance.
		ActivityManager am = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcessInfos = am.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcessInfos) {
			// The name of the process that this object is associated with.
			if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
					&& appProcess.processName.equals(getActivity().getApplicationInfo().processName)) {
				return true;
			}
		}
		return false;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		// Cached activity used for broadcasts, receivers, dp conversion and UI posts; everything
		// that reads mContext relies on this having run.
		mContext=getActivity();
	}

	 public void onBackPressed(){
		    // On a phone in landscape, the first back press only rotates to portrait. Tablets, or
		    // phones already in portrait, leave the screen.
		    if(BaseConstants.mainActivity!=null  
		    		&& BaseConstants.mainActivity.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE  
		    		&& !AppUtils.isTabletDevice(BaseConstants.mainActivity)){
				BaseConstants.mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}else{
				ScreenManager.pullScreen();
			}
	 }

	@Override
	public void onClick(View v){
		// The user agrees to play without Wi-Fi. A started video resumes from its position; a
		// video that never started goes through play().
		if (v.getId() == R.id.rl_notWifiStatu) {//点击wifi提示前的布局继续播放
			userIsClick = true;
			mRl_notWifiStatu.setVisibility(View.GONE);
			currentPosition = mVideoFragment.getCurrentPosition();
			if (currentPosition != 0) {
				mVideoFragment.start(currentPosition);
			} else {
				play();
			}
		}
	}

	@Override
	public void onDestroy() {
		//保存视频断点到原生页
		saveVideoBreakPoint();
		// The breakpoint is saved first, while the player can still report its position. Then the
		// player is released, its hosting child fragments are removed, and learning time is
		// committed before the timers are cancelled.
		if (mVideoFragment != null) {
			mVideoFragment.release();
			removeChildFragment();
		}
		//提交学习时间,存的数据库

		commitLearnTime();
		super.onDestroy();
		//回收Timer
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		//回收task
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
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public boolean onFragmentKeyDown(int keyCode, KeyEvent event){
		return handleKeyEvent(keyCode,event);
	}

	@Override
	public void onPause() {
		// Global flag. While it is set, the mp4 prepare callback skips notifying the page.
		VideoConfig.isPause = true;
		if (mVideoFragment != null) {
			if (mVideoFragment.isPlaying()) {
				mVideoFragment.pause();
			}
			mVideoFragment.commitLearnRecords();
			currentPosition = mVideoFragment.getCurrentPosition();
		    if(mShouldPlaySection!=null) {
				// Stores the position in seconds on the section, so a later play() passes it as
				// the seek time.
				mShouldPlaySection.setSeekTime(String.valueOf(mVideoFragment.getCurrentPosition() / 1000));
		    }
		}
		// Pairs with the registration in onResume, which happens whether or not there is a player.
		mContext.unregisterReceiver(mReceiver);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		//网络变化的监听
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		mFilter.addAction("module_method_broadcast");
		mReceiver = new NetWorkBroadCastReceiver();
		mContext.registerReceiver(mReceiver, mFilter);
		//记录退到其他app的时间
		OtherAppBackTime = System.currentTimeMillis();

	}

	@Override
	public void onStart() {
		super.onStart();
		// Start of the learning-time span that onStop measures.
		VideoConfig.startTime = System.currentTimeMillis();
	}

	@Override
	public void onStop() {
		// Stores the elapsed learning time before the fragment stops.
		setLearnTimeDataToModel();
		super.onStop();
	}


	public class NetWorkBroadCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// First captures the position if none is known. Then: no network pauses, cancels and
			// shows the overlay; Wi-Fi resumes or starts playback and hides the overlay; mobile
			// data pauses and shows the overlay whether or not the user tapped it before.
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
				if (mVideoFragment == null) return;
				if (currentPosition == 0) {
					currentPosition = mVideoFragment.getCurrentPosition();
				}
				boolean isHasNetWork = MCNetwork.checkedNetwork(BaseConstants.mainActivity);
				// 判断是否网络状态
				if (!isHasNetWork) {
					mVideoFragment.pause();
					mVideoFragment.cancleWhenNoWifi();
					mRl_notWifiStatu.setVisibility(View.VISIBLE);
					return;
				}
				boolean isWifiContected = MCNetwork.isWifiContected(BaseConstants.mainActivity);
				// 判断是否有wifi
				if (isWifiContected) {
					if (currentPosition != 0) {
						//为零时未开始播放
						mVideoFragment.start(currentPosition);
					} else {
						play();
					}
					mRl_notWifiStatu.setVisibility(View.GONE);
				} else {
					mVideoFragment.pause();
					mVideoFragment.cancleWhenNoWifi();
					mRl_notWifiStatu.setVisibility(View.VISIBLE);
				}
			}
			// Commands sent by sendModuleKit: "pause" and "start" reach the player; any other
			// method string is ignored here.
			if (intent.getAction().equals("module_method_broadcast")) {
				String moduleMethod = intent.getStringExtra("MODULE_METHOD");
				if (TextUtils.equals("pause", moduleMethod)) {
					mVideoFragment.pause();
				} else if (TextUtils.equals("start", moduleMethod)) {
					mVideoFragment.startPlay();
				}
			}
		}
	}
	@Override
	public void onViewCreated(View view,@Nullable  Bundle savedInstanceState){
		super.onViewCreated(view,savedInstanceState);
		Bundle bundle = getArguments();
		// The cookie is set for the page URL before initWebView loads it, so the first request
		// carries it. The views must be found before showShimmerLayout uses them.
		wb_url=bundle.getString("Play_info");
		courseId = bundle.getString("courseID");

		//todo 设置Cookie
		CookieUtil.setCookie(getActivity(), wb_url);

		//初始化布局
		initView(view);

		//显示shimmer占位界面
		showShimmerLayout();

		//初始化webView
		initWebView();


	}
	// play(),播放时的配置
	public void play(){
		// Player callbacks are posted to the UI thread because they touch the WebView. The play
		// callback notifies the page and starts the one-second progress loop. Prepare and end
		// notify the page in both branches.
		if (TextUtils.isEmpty(play_URL)) return;
		if (play_URL.contains("json")) {
			mVideoFragment.setJsonLisener(new JalnorioVideoView.JsonBackStateComplete() {
				@Override
				public void json_backStatePlay() {
					//由于播放器置于系统维护组件内部，因此webview视图内容需在UI线程中更新
					ThreadManager.postTaskToUIHandler(new Runnable() {
						@Override
						public void run() {
							mWebView.loadUrl("javascript:videoPlayerCompletedKit()");
							updateSeekbar();
						}
					});
				}

				@Override
				public void json_backStatePause() {
					
					
				}

				//播放结束的时候
				@Override
				public void json_backStateComplete(long videoTime, long seek) {
					ThreadManager.postTaskToUIHandler(new Runnable() {
						@Override
						public void run() {
							//播放结束回调
							mWebView.loadUrl("javascript:videoPlayerEndKit()");

						}
					});
				}

				@Override
				public void json_backStatePrepare() {
					ThreadManager.postTaskToUIHandler(new Runnable() {
						@Override
						public void run() {
							mWebView.loadUrl("javascript:videoPlayerPrepareKit()");
						}
					});
				}
			});
		} else {
			mVideoFragment.setMp4Lisener(new JalnorioVideoView.Mp4BackStateComplete() {
				@Override
				public void mp4_backStatePlay() {
					ThreadManager.postTaskToUIHandler(new Runnable() {
						@Override
						public void run() {
							mWebView.loadUrl("javascript:videoPlayerCompletedKit()");
							updateSeekbar();
						}
					});
					
				}

				@Override
				public void mp4_backStatePause() {
					ThreadManager.postTaskToUIHandler(new Runnable() {
						@Override
						public void run() {
							//todo 暂停后的操作
						}
					});
				}

				@Override
				public void mp4_backStateComplete(long videoTime, long seek) {
					//由于播放器置于系统维护组件内部，因此webview视图内容需在UI线程中更新
					ThreadManager.postTaskToUIHandler(new Runnable() {
						@Override
						public void run() {
							//播放结束的时候
							mWebView.loadUrl("javascript:videoPlayerEndKit()");
						}
					});

				}

				@Override
				public void mp4_backStatePrepare() {
					//准备的时候
					if (!VideoConfig.isPause) {
						ThreadManager.postTaskToUIHandler(new Runnable() {
							@Override
							public void run() {
								mWebView.loadUrl("javascript:videoPlayerPrepareKit()");
							}
						});
					}
				}
			});
		}
		//播放，若有上次播放进度，传入上次播放的时间，没有的话传入""
		if(mShouldPlaySection==null){
			// An empty time means start from the beginning; otherwise playback starts at the
			// section's stored seconds.
			mVideoFragment.setMediaUrlAndTime(play_URL, "");
		}else{
			mVideoFragment.setMediaUrlAndTime(play_URL, !TextUtils.isEmpty(mShouldPlaySection.getSeekTime())?mShouldPlaySection.getSeekTime():"");
		}
	}


	/**
	 * 删除替换了Videoview的fragment
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public void removeChildFragment() {
		// Removes the fragments that hosted the player, looked up by their json and mp4 ids.
		// commitAllowingStateLoss is used because this runs from onDestroy, after state may
		// already be saved. IllegalStateException and other runtime exceptions are only printed.
		try {
			FragmentManager supportFragmentManager = getFragmentManager();
			if (supportFragmentManager == null) {
				return;
			}
			Fragment jsonFragment = supportFragmentManager.findFragmentById(R.id._json_fragment_);
			Fragment mp4Fragment = supportFragmentManager.findFragmentById(R.id._mp4_fragment_);
			if (jsonFragment != null&& VideoConfig.mainActivity!=null) {
				supportFragmentManager.beginTransaction().remove(jsonFragment).commitAllowingStateLoss();
			}
			if (mp4Fragment != null&& VideoConfig.mainActivity!=null) {
				supportFragmentManager.beginTransaction().remove(mp4Fragment).commitAllowingStateLoss();
			}
		} catch (java.lang.IllegalStateException e) {
			e.printStackTrace();
		}catch (java.lang.RuntimeException e) {
			e.printStackTrace();
		}

	}


	/**
	 * 保存非视频资源的断点
	 */
	public void saveOtherBreakPoint(String section_info){
		// Runs on the UI thread, posted by openNativeWebPageKit. The item id comes from the page
		// JSON, and isVideoPlay is cleared even when no id was present.
		final NativeWebPageBean nativeWebPageBean = (NativeWebPageBean) DataFactory.getInstanceByJson(NativeWebPageBean.class, section_info);
		if (!TextUtils.isEmpty(nativeWebPageBean.getItemId())) {
			mWebView.loadUrl("javascript:saveBreakPointKit("+jsStringLiteral(breakModel_OtherToJson(mShouldPlaySection,nativeWebPageBean.getItemId()))+")");
		}
		isVideoPlay=false;
	}

	/**
	 * 保存视频断点
	 * The breakpoint is read at the call; the page is called on the UI thread (at once when
	 * called there), since the bridge methods call this from the bridge thread.
	 */
	public void saveVideoBreakPoint(){
			if (isVideoPlay) {
				final String breakPoint = breakModel_VideoToJson(mShouldPlaySection);
				mContext.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mWebView.loadUrl("javascript:saveBreakPointKit("+jsStringLiteral(breakPoint)+")");
					}
				});

			}

	}

	public void setBackGroup() {
		// Waits for the first layout so the player has its final width and height. The bitmap is
		// fetched from play_URL on a new thread, scaled to the player and handed over, and the
		// listener removes itself after its first pass.
		if (play_URL != null) {
			mVideoFragment.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					new Thread(new Runnable() {
						@Override
						public void run() {
							Bitmap bitmap = HttpBitMap.getHttpBitmap(play_URL);
							if (bitmap != null) {
								Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, mVideoFragment.getWidth(), mVideoFragment.getHeight(), true);
								mVideoFragment.setBackGroup(newBitmap);
							}
						}
					}).start();
					mVideoFragment.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
			});
		}
		mVideoFragment.setCourseName(playInfo.getTitle());
	}


	/**
	 * 设置学习时长数据模型model
	 */
	public void setLearnTimeDataToModel() {
		// Course id fallback order: playInfo's course id, then the argument courseId. Both times
		// are truncated to seconds before subtracting, e.g. start 1000999 ms and stop 1095500 ms
		// give 1095 - 1000 = 95.
		LearnTimeModel mLearnTimeModel = new LearnTimeModel();
		if (playInfo == null) {
			mLearnTimeModel.setCourseId(courseId);
		} else if (TextUtils.isEmpty(playInfo.getCourseID())) {
			mLearnTimeModel.setCourseId(courseId);
		} else {
			mLearnTimeModel.setCourseId(playInfo.getCourseID());
		}
		mLearnTimeModel.setLoginId(VideoConfig.loginId);
		mLearnTimeModel.setLearnTime(String.valueOf((System.currentTimeMillis() / 1000 - VideoConfig.startTime / 1000)));
		dbManager.insertTimeData(mLearnTimeModel);

	}

	public MCSectionModel setShouldPlayingSection(MediaPlayerModel model){
		// A null model leaves mShouldPlaySection unchanged and returns it, but the player still
		// receives an empty section. An empty seek time gives a start time of 0; "30" gives 30.
		MCSectionModel mCSectionModel = new MCSectionModel();
		if(model != null){
			mCSectionModel.setCourseId(TextUtils.isEmpty(model.getCourseID())?"":model.getCourseID());
			mCSectionModel.setId(TextUtils.isEmpty(model.getItemID())?"":model.getItemID());
			mCSectionModel.setMediaUrl(model.getResourceURL());
			mCSectionModel.setName(model.getTitle());
			mCSectionModel.setSeekTime(TextUtils.isEmpty(model.getSeekTime())?"":model.getSeekTime());
			mCSectionModel.setStartTime(Long.parseLong(TextUtils.isEmpty(model.getSeekTime())?"0":model.getSeekTime()));
			mShouldPlaySection = mCSectionModel;
		}
		if (mVideoFragment != null) {
			mVideoFragment.setCurrentPlayingSection(mCSectionModel);
		}
		return mShouldPlaySection;
	}

	public void showError() {
		// Built once. The retry text reloads the WebView, and setting a null click listener still
		// makes the view clickable, so taps on it do not fall through to the views below.
		if (mErrorView == null) {
			mErrorView = View.inflate(BaseConstants.mainActivity, R.layout.mo_wtybaselibkit_error_layout, null);
			TextView tv_error_restart = (TextView) mErrorView.findViewById(R.id.error_restart);
			tv_error_restart.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mWebView.reload();
				}
			});
			mErrorView.setOnClickListener(null);
		}
	}

	/**
	 * 显示错误页面
	 */
	protected void showErrorPage() {
		//将webview抽离出来,添加错误界面
		LinearLayout webParentView = (LinearLayout) mWebView.getParent();
		// Runs first so mErrorView exists before it is added. Any older error view is removed, and
		// the new one is inserted at index 0 at full size.
		haveNetWork();
		if (webParentView != null) {
		    // 移除父容器中原有的错误界面
			while(webParentView.getChildCount() > 1){
				webParentView.removeViewAt(0);
			}
			// 错误页要占满
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			webParentView.addView(mErrorView,0,params);
			mIsErrorPage = true;
		}
	}

	public void showNotnet() {
		// No-network variant of showError, with the same build-once rule and the same reload on
		// retry.
		if (mErrorView == null) {
			mErrorView = View.inflate(BaseConstants.mainActivity, R.layout.mo_wtybaselibkit_notnet_layout, null);
			TextView tv_error_restart = (TextView) mErrorView.findViewById(R.id.notnet_restart);
			tv_error_restart.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mWebView.reload();
				}
			});
			mErrorView.setOnClickListener(null);
		}
	}
	public void showShimmerLayout(){
		// Placeholder shown until onPageFinished calls hideAllView.
		include_shimmer.setVisibility(View.VISIBLE);
		mShimmer_layout.setVisibility (View.VISIBLE);
	}

	/**
	 * 页面交互js方法
	 */
	public class JsBridge {

		@JavascriptInterface
		public void appExecScript(String section_info) {
			Bundle bundle = new Bundle();
			bundle.putString("param", section_info);
			Tools.getInstance().listener.onController(20009, bundle);
		}

		@JavascriptInterface
		public void downloadResources(String section_info) {
			// section_info is the lookup key for the download manager. A downloaded video opens
			// the offline player with its task, course, section and title. Any other downloaded
			// type, and anything not yet downloaded, is handed to the host listener as a script
			// that calls downloadResourcesKit.
			MCDownloadVideoNode taskNode = ResDownloadManager.getInstanceManager(mContext).getTaskNode(section_info);
			boolean downloaded = ResDownloadManager.getInstanceManager(mContext).isDownloaded(section_info);
			if (downloaded) {
				//离线资源打开
				if (taskNode.getNodeType().equals(MCBaseDefine.MCDownloadNodeType.MC_VIDEO_TYPE)) {
					Intent intent = new Intent(mContext, MediaOfflineActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("task_info",taskNode.getTaskId());
					bundle.putSerializable("courseId_info",taskNode.getCourseId());
					bundle.putSerializable("sectionId_info",taskNode.getSectionId());
					bundle.putSerializable("title_info",taskNode.getCourseName());
					intent.putExtra("INFO", bundle);
					mContext.startActivity(intent);

				} else {
					Bundle bundle = new Bundle();
					// Every value is inserted through jsStringLiteral, so ids or titles containing
					// quotes cannot break the script.
					String downloadResourcesKit = "(function (p){var o=api.require(\"WTYMainFrameKit\");if(!o){return}o.downloadResourcesKit(p)}).call(this, {\"task_info\":"+
							jsStringLiteral(taskNode.getTaskId()) +","+
							"\"courseId_info\":"+
							jsStringLiteral(taskNode.getCourseId())+","+
							"\"sectionId_info\":"+
							jsStringLiteral(taskNode.getSectionId())+","+
							"\"title_info\":"+jsStringLiteral(taskNode.getCourseName())+
							"});";
					bundle.putString("param",downloadResourcesKit);
					Tools.getInstance().listener.onController(20009, bundle);
				}
			} else {
				//在线资源下载
				String id = null;
				String type=null;
				String title=null;
				String resourceURL = null;

				// A parse failure leaves all four values null, and they reach the script as the
				// string "null".
				try {
					JSONObject json = new JSONObject(section_info);
					id = json.optString("id");
					type= json.optString("type");
					title= json.optString("title");
					resourceURL = json.optString("resourceURL");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Bundle bundle = new Bundle();
				String downloadResourcesKit = "(function (p){var o=api.require(\"WTYMainFrameKit\");if(!o){return}o.downloadResourcesKit(p)}).call(this, {\"type\":" +
						jsStringLiteral(type)+","+
						"\"title\":"+
						jsStringLiteral(title)+ ","+
						"\"sectionId_info\":"+
						jsStringLiteral(id)+","+
						"\"resourceURL\":"+jsStringLiteral(resourceURL)
						+ "});";
				bundle.putString("param",downloadResourcesKit);
				Tools.getInstance().listener.onController(20009, bundle);

			}
		}


		//todo 上下券&视频播放跳转
		@JavascriptInterface
		public void openSwitchNodeKit(final String section_info) {

			// Bridge methods run on a binder thread, not the UI thread. View work is posted to the
			// UI thread, and playback is started through the handler. The breakpoint of the
			// video left is read before the section is replaced.
			BaseConstants.ThreeVideoIsShow = false;
			// Forcing the flag makes saveVideoBreakPoint save the outgoing video even after a
			// non-video page has cleared it. Only then does formartData replace playInfo.
			isVideoPlay = true;
			saveVideoBreakPoint();
			LogUtil.i("=============section_info==========", section_info);
			formartData(section_info);

			// The player commits its records before it is given the new section.
			mVideoFragment.commitLearnRecords();

			setShouldPlayingSection(playInfo);
			//todo  启动定时器记录学习时间
			startTaskRecord();
			Message msg = handler.obtainMessage();
			msg.what = REFRESH;
			handler.sendMessage(msg);
		}
		//todo 视频播放
		@JavascriptInterface
		public void videoPlayerInitializationKit(final String section_info) {
			// The player is created in a posted UI task, while parsing and section setup run at
			// once on the bridge thread. setShouldPlayingSection skips the player when it does not
			// exist yet.
			BaseConstants.ThreeVideoIsShow = false;
			ThreadManager.postTaskToUIHandler(new Runnable() {
				@Override
				public void run() {
					//初始化播放器
					mVideoFragment = new JalnorioVideoView(mContext);
					// 加入Videoview到父frameLayout中
					mPlayerLayout.addView(mVideoFragment);
					// 初始化播放器并设置回调函数
					mVideoFragment.initWithActivity(getActivity());
					//关闭自动播放
					mVideoFragment.setAutoPlay(false);
					//设置播放器全屏回调监听
					mVideoFragment.setFullScreenCallBack(MediaAndWebFragment.this);
					//设置视频播放固定按钮回调
					mVideoFragment.setFixBtnCallBack(MediaAndWebFragment.this);
					mPlayerLayout.setVisibility(View.VISIBLE);

					//（wifi弹出框提升布局显示前）
					mRl_notWifiStatu.bringToFront();
					if (isRemovePlayer) {
						// 播放器已加入容器时不能重复添加
						if (mVideoFragment.getParent() == null) {
							mPlayerLayout.addView(mVideoFragment);
						}
						isRemovePlayer = false;
					}
				}
			});
			formartData(section_info);
			setShouldPlayingSection(playInfo);
			//todo  启动定时器记录学习时间
			startTaskRecord();
			Message msg = handler.obtainMessage();
			msg.what = REFRESH;
			handler.sendMessage(msg);

		}
		@JavascriptInterface
		public void videoPlayerDestroyKit(){
			// Stops and detaches the player and hides its container. isRemovePlayer lets the next
			// initialization re-attach it.
			ThreadManager.postTaskToUIHandler(new Runnable() {
				@Override
				public void run() {
					mVideoFragment.stop();
					mPlayerLayout.removeView(mVideoFragment);
					mPlayerLayout.setVisibility(View.GONE);
					isRemovePlayer = true;
				}
			});
		}
		@JavascriptInterface
		public void videoPlayerStartKit(){
			// Posted to the UI thread, and skipped when no player has been created.
			ThreadManager.postTaskToUIHandler(new Runnable() {
				@Override
				public void run() {
					if (mVideoFragment != null) {
						mVideoFragment.startPlay();
					}
				}
			});
		}
		@JavascriptInterface
		public void videoPlayerPauseKit(){
			ThreadManager.postTaskToUIHandler(new Runnable() {
				@Override
				public void run() {
					if (mVideoFragment != null) {
						mVideoFragment.pause();
					}
				}
			});
			
		}
		
		@JavascriptInterface
		public void goBackClick() {
			// Leaves the screen from the UI thread.
			ThreadManager.postTaskToUIHandler(new Runnable() {
				@Override
				public void run() {
					ScreenManager.pullScreen();
				}
			});
		}

		/**
		 * 语音播放跳转
		 */
		@JavascriptInterface
		public void openAudioPlayerKit(String audioJson) {
			// Order matters. The player is hidden by broadcast, the video breakpoint is saved
			// while isVideoPlay still holds, and then the flag is cleared. Parsing fails softly: a
			// bad JSON string leaves empty strings for the item, course and URL. The audio item's
			// breakpoint is then saved and the course id and URL go to the host listener.
			sendModuleKit("hidePlayerKit");
			//保存视频断点到原生页
			saveVideoBreakPoint();
			isVideoPlay = false;
			String courseId = "";
			String audioURL = "";
			String itemId = "";


			try {
				JSONObject json = new JSONObject(audioJson);
				audioURL = json.optString("audioURL");
				courseId = json.optString("courseID");
				itemId = json.optString("itemId");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			final String finalItemId = itemId;
			ThreadManager.postTaskToUIHandler(new Runnable() {
				@Override
				public void run() {
					mWebView.loadUrl("javascript:saveBreakPointKit("+jsStringLiteral(breakModel_OtherToJson(mShouldPlaySection, finalItemId))+")");
				}
			});
			Bundle bundle = new Bundle();
			bundle.putString("courseId", courseId);
			bundle.putString("url", audioURL);
			Tools.getInstance().listener.onController(20005, bundle);
			
		}
		
		/**
		 * vip原生页面跳转
		 */
		@JavascriptInterface
		public void openNativeWebPageKit(final String section_info) {
			// 离开视频时停止学习记录定时器
			if (timerRecord != null) {
				// The timer is nulled as well as cancelled, because a cancelled Timer cannot
				// schedule again; startTaskRecord then builds a new one.
				timerRecord.cancel();
				timerRecord = null;
			}
			if (taskRecord != null) {
				taskRecord.cancel();
			}
			//保存视频断点到原生页
			saveVideoBreakPoint();
			// The video breakpoint is saved before the flag is cleared. The page's own breakpoint
			// is saved later on the UI thread, and the raw string goes to the host under
			// "WEB_INFO".
			isVideoPlay=false;
			LogUtil.i("=============section_info==========", section_info);
			//保存当前页面的断点
			ThreadManager.postTaskToUIHandler(new Runnable() {
				@Override
				public void run() {
					saveOtherBreakPoint(section_info);
				}
			});
			//todo 通知壳子换原生webView,直接传过去字符串
			Bundle bundle = new Bundle();
			bundle.putString("WEB_INFO", section_info);
			//往外面的所有activity里面发送页面跳转
			Tools.getInstance().listener.onController(20001, bundle);
			//隐藏视频播放器
			sendModuleKit("hidePlayerKit");
		}


		@JavascriptInterface
		public void openLiveKit(String liveInfo) {
			// Hands the live info string to the host listener unchanged.
			Bundle bundle = new Bundle();
			bundle.putString("param", liveInfo);
			Tools.getInstance().listener.onController(20011, bundle);
		}
		@JavascriptInterface
		public void showWorkBoxKit(String workBoxInfo) {
			// Shows the homework dialog, bound to the current player, which may still be null.
			DialogManager.getInstance1(mContext ,mVideoFragment).showHomeworkDialog(workBoxInfo);
		}
		@JavascriptInterface
		public void openLiveWatch(String isVideoPlay) {
			// The parameter shadows the field of the same name, and only the page string is
			// forwarded.
			Bundle bundle = new Bundle();
			bundle.putString("param", isVideoPlay);
			Tools.getInstance().listener.onController(20012, bundle);
		}

		//todo wty login
		@JavascriptInterface
		public void getHtmlToken(String wtyLoginInfo) {
			// Stores the page's login string unchanged under the "LOGINTOKEN" key.
			SharedPreferencesUtil.saveStringData(mContext,"LOGINTOKEN",wtyLoginInfo);

		}

		////double video
		@JavascriptInterface
		public void openThreeVideoKit(String videoInfo) {
			// Hands the video info string to the host listener unchanged.
			Bundle bundle = new Bundle();
			bundle.putString("param", videoInfo);
			Tools.getInstance().listener.onController(20007, bundle);
		}

	}
	/**
	 * Style bridge exposed to the page as webConfig; only the first call changes anything.
	 */
	public class JsBridge1 {


		//老web
		@JavascriptInterface
		public   void   webCustomMadeKit(String webUI){
			if (isFirst) {
				infoBean = (NativeWebPageBean) DataFactory.getInstanceByJson(NativeWebPageBean.class,webUI);
				infoBean.isIsSystemRefresh().equals("true");
				// A true style flag selects one status bar text mode and false the other; later
				// calls with a different flag are ignored.
				if (infoBean.isWebStatusStyle()) {//true:深色，字体黑色
					StatusBarFontHelper.setStatusBarMode(BaseConstants.mainActivity, false);
				} else {//false:浅色，字体白色
					StatusBarFontHelper.setStatusBarMode(BaseConstants.mainActivity, true);
				}

				//只有第一次需要走本地默认配置
				isFirst=false;
			}
		}
	}

}

/*
 * Holds process-wide mutable state that the rest of the app reads and writes directly: theme and
 * status strings, playback, fullscreen and picture-in-picture flags, counters, and references to
 * the main activity, contexts, inflater, fragment manager and web view. Apart from plain field
 * access, the only behaviour is a single callback slot for activity results, set and read through
 * setCallback and getCallback. Every field is static, so each value lasts until the process ends
 * or someone reassigns it. Nothing here synchronizes access, so a write from one thread is not
 * guaranteed to be seen by another.
 */
package com.jalnorio.webkit.baselib.constant;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.webkit.WebView;

import com.jalnorio.download.DownloadTask;
import com.jalnorio.webkit.baselib.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Instances carry no state, because every field is static and shared across all callers.
 */
public class BaseConstants {
	public static boolean Cache_Double;
	public static boolean Cache_Image;


	/**
	 * These three strings are the only final fields here; every other field can be reassigned from
	 * anywhere.
	 */
	public static final String LOGIN_COOKIE = "cookie";
	public static final String REFRESH_WEB_BROADCAST = "refresh_web_broadcast";
	public static final String MODULE_METHOD = "module_method_broadcast";
	/**
	 * 当前页面名称
	 */
	public static String CurrentRootScreenName = "";

	public static String THEMECOLOR_STRING = "";
	//如果没有配置主题就要用这个
	public static String THEMECOLOR_STRING_Default = "#45c01a";
	public static String NAVBARTINTCOLOR_STRING = "";
	public static String NAVATTRIBUTE_COLOR_STRING = "";
	/**
	 * Unlike its empty-string neighbours, this starts as "1", so a reader gets that value before
	 * anything assigns it.
	 */
	public static String STATUSBAR_STYLE_STRING = "1";

	/**
	 * Starts as null, while strings such as errorInfo start empty, so readers of this field must
	 * handle null.
	 */
	public static String fsDir;

	public static String errorInfo = "";
	public static String base64Data = "";

	public static String LoginId = "";


	/**
	 * 是否展示完整页面
	 **/
	public static boolean isFullScreen = false;
	/**
	 * 是否展示竖屏完整页面
	 **/
	public static boolean isVerticalFull = false;
	/**
	 * 是否竖屏切换全屏
	 **/
	public static boolean isVerticalConfigurationChanged = false;
	/**
	 * 是否是竖屏视频
	 **/
	public static boolean isVerticalVideo = false;
	/**
	 * 是否锁住竖屏视频  防止在单元课程切换竖屏播放时，被单元课程横竖屏切换清除数据
	 **/
	public static boolean isVerticalVideoLock = false;
	/**
	 * 全屏的时候的高度
	 **/
	public static int height;
	/**
	 * 全屏的时候的宽度
	 **/
	public static int width;
	/**
	 * 当前点击的位置
	 **/
	public static int clickPosition;

	public static int clickPosition_chuangguan;

	/**
	 * 请求权限的回调
	 */
	private static ActivityResultCallback mActivityResultCallback;
	/**
	 * 权限回调
	 *
	 */
	public interface ActivityResultCallback {
		void onActivityResult(int requestCode, int resultCode, Intent data);
	}

	/**
	 * Returns null until setCallback has stored a callback.
	 */
	public static ActivityResultCallback getCallback(){
		return mActivityResultCallback;
	}

	/**
	 * Replaces any earlier callback. Passing null clears the slot, and getCallback then returns
	 * null.
	 */
	public static void setCallback(ActivityResultCallback callback){
		mActivityResultCallback = callback;
	}

	public static int mResultCode;//录像返回码
	public static String sub;

	public static Intent mResultIntent;//回调数据Intent
	public static boolean is_sfp = false;//是否为视频防作弊
	public static boolean is_imgsfp = false;//是否为视频图片防作弊
	public static int ThreeVideo_UpFragment_Number;

	public static boolean isHasBottomBar=false;

	/**
	 * Created once as an empty list, so it is non-null unless reassigned. Like the other list
	 * fields, every caller shares the same instance.
	 */
	public static List<String> itemIdList = new ArrayList<>();

	/**
	 * Null until assigned. PIPWindowManager uses it without a check as the context for its icons,
	 * for dp conversion and for moveTaskToBack. SwipeBackFragment checks it for null before
	 * changing orientation.
	 */
	public static Activity mainActivity;

	/**
	 * Progress is kept as text starting at "0.0", not as a number.
	 */
	public static String progress = "0.0";
	public static String completeStatus = "";
	public static List<String> completeStatusList = new ArrayList<>();
	/**
	 * 存储下载单元课程页面分组列表
	 **/
	public static List<ChapterGroupModel> chapterGroupOpenList;
	/**
	 * 是否开启水印   true开启水印  false不开启水印
	 **/
	public static String WaterMark;
	/**
	 * 是否开启打点  true开启打点  false不开启打点
	 **/
	public static boolean bulletSwitch;
	/**
	 * 自定义默认头像   正常返回url  异常null  无此字段或字段不为url都算异常
	 **/
	public static String customPicture;
	/**
	 * 自定义数字媒体    域名是否允许出现  其他方式无法访问
	 **/
	public static String allowLearn = "";

	/**
	 * 判断下载的时候是否能够添加到下载队列中
	 **/
	public static boolean isDownloadScreen;

	public static long currentTime;

	/**
	 * 判断是否为下载的列表跳转过来
	 **/
	public static int downloadFromActivityID = 0;

	/**
	 * 用来标识当前单元课程课件是否可以试看
	 **/
	public static boolean isTryWatch = true;

	/** 用来标识当前单元课程状态 true——开放   false——暂停   当状态为暂停时  只显示前五节课 可以试看 后面的课程不显示 提示信息不能学习   **/
	public static boolean userStatus = true;

	public static boolean isFileVideo = false;

	/** 防作弊状态   true开启  false关闭 **/
	public static boolean signStatus;

	/**
	 * isInOfflinePip and isInPip are separate flags, and each must be set on its own.
	 */
	public static boolean isInOfflinePip;

	/** 是否依次学习 **/
	public static boolean sequentialLearn;

	/** 是否推流人脸识别录像结束 为了解决录像异常不生成录像文件问题 **/
	public static boolean pushIsRecording;

	/**用于判断推流录像时是否录像成功 如果录像成功就不录视频拍照 失败则循环录像视频和拍照 **/
	public static boolean isRealyRecord;


	public static String courseProgress;
	public static boolean isCanTryLessonAll;

	public static Activity mContext;
	public static int viewPagerVideoSize;
	/**
	  记录在Module中跳转到Hybrid单元课程，根据解码的item_id，获取的itemID.
	 */
    public static String itemID;

	/** 适配全面屏的key手机真正显示的高度 */
	public static int DisPlayHeight = 2340;
	/** 适配全面屏的key手机真正显示的宽度 */
	public static int DisPlayWidth = 1080;
	public static double keyBroadHeight;

	/** 图片收藏状态 **/
	public static String likeStatus;
	public static String likeNumber;
	public static String discussNumber;
	public static boolean isClickComment = false;
	public static boolean isClickFullSCreen = false;
	public static boolean isClickFullScreenPlay = false;
	public static boolean isClickFullPrev = false;
	public static boolean isSkippedHead = false;
	public static boolean isSkippedFoot = false;
	public static boolean isAllowSikp;
	/** 图片展示控制出现频率**/
	public static int mCurrentPosition = 0;
	public static int mFaceDetectionTimerCount = 10;
	public static boolean misFaceDetectionTimerOver = false;
	/** 是否自定义播放按钮**/
	public static boolean isCustomButton = false;
	/** 是否双击进行图片点赞**/
	public static boolean isUserClick=false;
	public static int isArchiveHead=0;
	public static int isArchivedFoot=0;

	public static boolean isPrepard = false;
	public static boolean isStop = false;
	public static boolean isPaused = false;
	public static boolean isPause;
	/** 是否点击了互联互通播放按钮 **/
	public static boolean isHTBF=false;
	public static boolean hasVideoHead = false;
	public static boolean hasVideoFoot = false;
	public static boolean isPlayingVideoFoot = false;
	public static boolean isPlayingVideoHead = false;
	public static boolean isClickChapter = false;
	/** 是否显示反馈窗口 **/
	public static boolean isFeedBack = false;
	public static boolean isZDXC;
	/** 是否开启了自动选题单选和判断 **/
	public static boolean isZHKT;
	public static boolean isZHKS;
	public static String courseTitle;

	//是否为课程空间页面
	public static boolean isNewCourseSpace;
	public static boolean isVerticalCourseSpace = false;
	public static boolean isClickBack = false;
	//点击全屏播放时点击返回按钮  此时会回到之前的单元课程页面   而不是我的课程页面
	public static boolean isClickBackFullPlay = false;


	//防作弊拍照模拟器检测
	public static boolean is;

	public static boolean isShowCommentPopup = false;

	public static String courseImage;

	public static boolean isCache = false;

	public static boolean isShowCompletionProgress;

	//直播开课时间显示
	public static String liveStartTime;

	public static boolean isPageSelect = false;

	public static long liveStartTimeMills;

	public static String commentUrl;



	/**
	 * 是否开启低头测试直播
	 */
	public static boolean isYGMS;

	public static int status=0;

	//--是否支持画中画模式--
	public static boolean isSupportPIP = false;
	public static boolean isOpenLink = false;

	public static boolean isInPip = false;

	//-是否已经初始化手指轨迹--
	public static boolean isSnapInited = false;
	/**
	 * These are boxed Float values, so null can mean "not recorded" as distinct from 0. Unboxing
	 * either one while it is still null throws a NullPointerException.
	 */
	public static Float  snapInitX = null;
	public static Float  snapInitY = null;

	//-设备屏幕状态--
	public static boolean  screenState;

	public static DownloadTask downloadTask;

	public static boolean isHorizontalScreen = false;

	public static int seekTime=0;

	public static boolean IsCameraDisconnected=false;
	//课件包配图
	public static String highPicture = null;
	//数据库相关--
	public  static boolean setNewStartTime = false;
	//直播页面是否销毁
	public static boolean playerPageDestroy=false;
	//进入前后台状态--
	public static boolean isAppOnForeground = false;

	/**
	 * Starts at -1, unlike most int fields here, which start at 0.
	 */
	public static int viewPagerPosition = -1;

	//学区地址
	public static String learnspaceAddress ="";

	/** 记录单元切换 */
	public static String currentItemId;

	public static boolean playerSubjectStatus = false;

	public static boolean watchFromCache = false;

	public static boolean isNewVertical = false;

	/**
	 * Shares bitmaps across the app. Entries stay referenced until they are removed from this
	 * list.
	 */
	public static List<Bitmap> bitmaps = new ArrayList<Bitmap>();
	/**记录保存的item_id**/
	public static String saveItemPath;

	public static boolean isRecord=false;

	public static String packageName;

	public static boolean mRecording=false;

	public static long mRecordingBegin;
	public static boolean isFirstStart;

	public static boolean dragControl = true;

	public static boolean dragControl_Video = true;

	public static boolean rushLevel = true;

	public static boolean audioFragmentIsHidden = true;

	public  static  boolean isFirstBoot; //第一次单元切换
	public  static  boolean isFirstPreview; //第一次点击预览

	public static LayoutInflater INFLATER;

	/**
	 * This is the platform android.app.FragmentManager, not the AndroidX one.
	 */
	public static FragmentManager fragmentManager;

	//记录更多点进去的一级页面
    public static BaseFragment currentScreen;

	public static Context  applicationContext;

	public static boolean isinit=false;//标记是否返回刷新


	public static float  delayCount;  //实时弹幕显示的个数

	public  static boolean isDirectoryFail=false;

	/**-记录H5-*/
	public static  WebView webView;

	public static long LargestTime=0L;



	public static boolean isSFP_Download=false; //判断是否可以下载



	public static int SCAN_Width=0;
	public static int SCAN_Height=0;


	public static boolean  IS_Start=false;

	public static boolean  ThreeVideoIsShow=false; //在33直播间,弹出弹框

	public static boolean Animation=true;

    public static  String  GDTAPPID;
	public  static  String  GDTPosID;
    public static  boolean continueStudyDialogIsShow=false;
}

/*
 * Holds app-wide string keys, broadcast action names, storage paths and mutable static flags that
 * other classes read and write directly. Several static initializers call
 * BaseConstants.mContext.getPackageName() when the class loads, so BaseConstants.mContext must be
 * set before ConstantConfig is first touched, or class initialization fails. Fields without final
 * act as shared global state, with no synchronization.
 */
package com.jalnorio.webkit.unimainframekit.config;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Environment;
import android.view.LayoutInflater;

import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.fragment.BaseFragment;
import com.jalnorio.webkit.unimainframekit.downloadresourse.util.FileUtil;

public class ConstantConfig {

    public static final String WTYMAINFRAMEKIT = "WTYMainFrameKit.json";
    /**
     * Relative asset path; for example it resolves to "widget/WTYMainFrameKit.json".
     */
    public static final String WTYMAINFRAMEKIT_PATH = "widget/" + WTYMAINFRAMEKIT;
    public static final String CONFIGURATION_KEY = "data";
    public static final String STATUSBAR_STYLE = "statusBarStyle";
    public static final String THEMECOLOR = "themeColor";
    public static final String NAVBARTINTCOLOR = "navBarTintColor";
    public static final String NAVATTRIBUTE_COLOR = "navAttributeClolor";
    public static String  STATUSBAR_STYLE_STRING = "";
    public static String THEMECOLOR_STRING = "";
    public static String NAVBARTINTCOLOR_STRING = "";
    public static String NAVATTRIBUTE_COLOR_STRING = "";
    public static String APPCODE_STRING = "";
    /**
     * These flags are plain static booleans written by lifecycle code elsewhere; their values are
     * only as current as the last write.
     */
    public static boolean isFirstBoot = false;
    public static String SPACENOP = "";//课程id
    public static boolean isPause = false;//activity是否在pause
    public static boolean isStop = false;//activity是否在userLeaveHint


    public static final String APPCODE = "appCode";
    public static final String APPNAME = "appName";
    //apk包名
    public static String packageName;
    public static String PROJECT_NAME;

    public static boolean packageName_Fliter;


    /**
     * For a package named "a.b" this is "/Android/data/a.b", a relative fragment that the three
     * paths below append to different roots.
     */
    public static String BASE_FOLDER_PATH = "/Android/data/" + BaseConstants.mContext.getPackageName();
    // 存储路径(在sd卡)
    public static String BASE_DOWNLOAD_PATH = FileUtil.getDownloadSDcardPath(BaseConstants.mContext)+ BASE_FOLDER_PATH + "/files";
    // 存储路径（内部cache）
    public static String BASE_CACHE_PATH = "/data/data/"+BaseConstants.mContext.getPackageName()+"/cache";
    // 文件夹存储路径的内部文件夹
    public static String BASE_PATH = Environment.getExternalStorageDirectory() + BASE_FOLDER_PATH;

    //是否正在更新
    public static boolean UPDATA_V = false;

    /**
     * The %s placeholder takes one string argument through String.format before this URL can be
     * used.
     */
    public static  String downloadUrl = "http://downloads.example/cms/%sAndroid/index.htm";
    public static String DOWNURL = null;

    public static final boolean WEBVIEW_DEBUG = true;//是否打开webview调试

    //当前登录名
    public static String LoginId = "login_id";

    //保存的学习空间地址
    public static String LEARNSPACEADRESS = null;
    public static final String LOGIN_COOKIE = "cookie";
    public static final String LOGIN_INFO = "login_id";
    public static final String LOGIN_BROADCAST = "login_broadcast";//登陆广播
    public static final String GET_DOWNLOADSTATUS_BROADCAST = "com.jalnorio.wtyvideoplayerkit.DOWNLOADSTATUS_BroadcastReceiver";//取下载更新广播
    public static final String UPDATA_DOWNLOADSTATUS_BROADCAST = "updata_downloadstatus_broadcast";//更新下载更新UI广播
    public static final String MY_BROADCAST = "com.jalnorio.wtyvideoplayerkit.MY_BROADCAST";

    /**
     * Final full class name, so it can be compared directly against a fragment's class name.
     */
    public static final String currentScreen_Name = "com.jalnorio.wtyvideoplayerkit.fragment.MediaSimpleFragment";//当前正在显示的fragment名称
    public static String CurrentRootScreenName = "";//当前根fragment名称
    public static BaseFragment currentScreen;//当前根fragment

    public static final String SFP_SUFFIX = "SFP";//独立域名后缀

    public static String isWebElasticity;
    public static String isSystemNavBar;
    public static String isSystemRefresh;
    public static String ALLOWSWITCH = "allowswitch";//是否允许切换
    public static String WIFISWITCH  = "wifiswitch";//是否只允许在wifi下下载
    public static String Setting_color = "";//设置页面

    public static String AUDIO_CONTENT = null;

    public static String CONTINUE_SWITCH = "continue_switch";//是否允许允许后台播放
    public static String ALLOW_CONTINUE_SWITCH = "allow_continue_switch";//是否允许变速播放
    public static final String REFRESH_WEB_BROADCAST = "refresh_web_broadcast";//刷新webview
    public static final String URL_KEY = "url_key";
    public static final String ACTION_STATUS = "ACTION_STATUS";

    /**
     * This is a separate field from BaseConstants.fragmentManager, the one DialogManager uses, and
     * setting one does not set the other.
     */
    public static FragmentManager fragmentManager;
    public static LayoutInflater INFLATER;

    public static Activity mainActivity;
}

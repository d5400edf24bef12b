/*
 * Process-wide static state shared by the player module. It holds context, activity and uni-app JS
 * callback references, broadcast and notification action names, preference keys, storage paths,
 * endpoint URLs, and subtitle and barrage lists. Several fields are computed when the class first
 * loads and call methods on BaseConstants.mContext, so that field must be set before VideoConfig
 * is first touched. Fields are read and written directly, without accessors, except the lazily
 * built service component.
 */
package com.jalnorio.univideoplayerkit.quantity;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ComponentName;
import android.os.Environment;
import android.view.LayoutInflater;

import com.jalnorio.univideoplayerkit.audioplayer.AudioPlayService;
import com.jalnorio.univideoplayerkit.mediaplayer.model.PlaceMentModel;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.barrage.Barrage;
import com.jalnorio.univideoplayerkit.srtnew.SubtitlesModel;
import com.jalnorio.webkit.unimainframekit.downloadresourse.util.FileUtil;
import com.jalnorio.webkit.baselib.constant.BaseConstants;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.util.ArrayList;
import java.util.List;

public class VideoConfig {
    /**
     * This calls getApplication on BaseConstants.mContext when the class loads.
     */
    public static Application mContext = BaseConstants.mContext.getApplication();
    public static Activity mainActivity;
    public static UniJSCallback moduleContext;
    public static UniJSCallback moduleFileContext;
    public static String loginId = "";
    public static String packageName;
    public static long startTime = 0;
    public static final String LOGIN_INFO = "login_id";
    public static final String LOGIN_COOKIE = "cookie";
    public static final String SFP_SUFFIX = "SFP";
    //主页面
    public static FragmentManager fragmentManager;
    public static Fragment currentScreen;
    //音频广播
    public static final String MY_BROADCAST = "com.jalnorio.wtyvideoplayerkit.MY_BROADCAST";
    public static final String GET_DOWNLOADSTATUS_BROADCAST = "com.jalnorio.wtyvideoplayerkit.DOWNLOADSTATUS_BroadcastReceiver";
    public static final String ACTION_STATUS = "ACTION_STATUS";
    public static UniJSCallback uz_context;
    public static LayoutInflater INFLATER = null;
    /**
     * Action names for the playback notification's buttons.
     */
    public static final String ACTION_PRV = "notification_prv";
    public static final String ACTION_PAUSE = "notification_pause";
    public static final String ACTION_PLAY = "notification_play";
    public static final String ACTION_NEXT = "notification_next";
    public static final String ACTION_VIEW = "notification_VIEW";
    /**
     * Cached by getComponent and not reset anywhere in this class.
     */
    private static ComponentName component;
    public static String CurrentRootScreenName = "";
    public static boolean audioFragmentIsPush = true;
    public static boolean audioFragmentIsHidden = true;

    public static final String DOMAIN_URL = "domainUrl";

    public static String DOWNURL = "http://software.example/cms//APICloudAndroid/index.htm";

    /**
     * These three hold preference key names, not the user's settings themselves.
     */
    public static String WIFISWITCH = "wifiswitch";//用户设置是否允许4g下载

    public static String CONTINUE_SWITCH = "continue_switch";//用户设置是否开启断点续传

    public static String MEMORY = "memory";//下载位置，sdcard或者手机内存


    /**
     * For package "com.x.app" this is "/Android/data/com.x.app", and BASE_DOWNLOAD_PATH becomes
     * the download SD-card path followed by "/Android/data/com.x.app/files".
     */
    public static String BASE_FOLDER_PATH = "/Android/data/" + BaseConstants.mContext.getPackageName();

    public static String BASE_DOWNLOAD_PATH = FileUtil.getDownloadSDcardPath(BaseConstants.mContext) + BASE_FOLDER_PATH + "/files";

    public static String BASE_CACHE_PATH = "/data/data/" + BaseConstants.mContext.getPackageName() + "/cache";

    /**
     * The external storage File is turned into a string by concatenation, and the app folder path
     * is appended to it.
     */
    public static String BASE_PATH = Environment.getExternalStorageDirectory() + BASE_FOLDER_PATH;

    public static boolean isFirstBoot = false;//判断是否是app第一次启动

    public static String domainUrl;

    public static String LEARNSPACEADRESS = null;//支持http 、https

    public static String SPACENOP = "";//空间域名

    public static boolean isAutoPlayNext = false;

    /**
     * Built from mainActivity on the first call, so mainActivity must be non-null by then. Later
     * calls return the same component even if mainActivity changes.
     */
    public static ComponentName getComponent() {
        if (component == null) {
            component = new ComponentName(mainActivity, AudioPlayService.class);
        }
        return component;
    }

    public static String courseBusinessCode;//（平台API 需要）

    public static UniJSCallback sPlayerEventModuleContext;//（播放监听的context,主要用于特制二倍速时连接的回调，在对这个回调进行判断网络状态时用到的）

    public static UniJSCallback sSignFrameEventListener;//（播放器判断是否要发签到信息的回调，根据laws视频是否前端签到，来回调js是否展示签到按钮 ，1.提交成功；2.后台发送-1；3.设置了不弹 那么就隐藏签到按钮）

    public static UniJSCallback sPipStatusEventListener;//（画中画监听）

    public static UniJSCallback sLevelToLearnEventListener;//（从二倍速切换到连播时通知JS到下一个界面播放）

    public static UniJSCallback sArchiveRetryEventListener;//（学档失败重试）

    public static String THEMECOLOR_STRING = "";//提供给js显示进度条的颜色

    public static boolean isStop = false;//提供给playerModel用

    public static boolean isPause = false;//提供给playerModel用

    public static String SFP_DOMAIN_URL = "";


    public static String queryRecordUrl;                 //查询播放历史的url

    public static String saveAppFailedRecordsUrl;       //提交学习记录接口

    public static String saveLearnRecordUrl;   //提交学习时间

    public static String learnRecordUrl;       //提交学习记录

    public static String saveBreakpointUrl;             //断点续讲跳转

    /**
     * These lists are shared by reference, so clearing or filling them affects every reader.
     */
    public static ArrayList<SubtitlesModel> dataList = new ArrayList<>(); //用于传递字幕数据

    public static List<Object> barrageArrayList = new ArrayList<Object>(); //传递弹幕数据的集合

    public static List<Barrage> barrageList = new ArrayList<Barrage>(); //弹幕集合

    public static PlaceMentModel placeMentModel;

    /**
     * Starts as false until something assigns it.
     */
    public static boolean videoShow;
}

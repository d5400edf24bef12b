/*
 * Keeps process-wide video player state and constants in public static fields: the application and
 * main activity, play and pause flags, broadcast and notification action names, setting keys and
 * storage paths. Several fields are computed from BaseConstants.mContext when the class is first
 * loaded, so that context must already be set, or class initialization fails.
 */
package com.jalnorio.webkit.unimainframekit.downloadresourse.quantity;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ComponentName;
import android.os.Environment;
import android.view.LayoutInflater;

import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.unimainframekit.downloadresourse.util.FileUtil;

public class VideoConfig {
    /**
     * Captured once at class load, so a later change to BaseConstants.mContext does not reach this
     * field.
     */
    public static Application mContext = BaseConstants.mContext.getApplication();
    public static String loginId = "";
    public static Activity mainActivity;
    public static boolean isStop = false;
    public static boolean isPause = false;
    public static boolean isFirstBoot = false;
    public static long startTime = 0;
    public static LayoutInflater INFLATER = null;
    public static String packageName;

    public final static String UPDATA_DOWNLOADSTATUS_BROADCAST = "updata_downloadstatus_broadcast";
    public final static String GET_DOWNLOADSTATUS_BROADCAST = "com.jalnorio.wtyvideoplayerkit.DOWNLOADSTATUS_BroadcastReceiver";
    public static String CurrentRootScreenName = "";
    public final static String MY_BROADCAST = "com.jalnorio.wtyvideoplayerkit.MY_BROADCAST";
    public static String THEMECOLOR_STRING = "";

    public final static String ACTION_STATUS = "ACTION_STATUS";


    //播放页相关状态
    public static boolean audioFragmentIsPush = true;
    public static boolean audioFragmentIsHidden = true;

    public static Fragment currentScreen;
    public static FragmentManager fragmentManager;

    public static String DOWNURL = "http://software.example/cms//APICloudAndroid/index.htm";//应用商店下载地址

    public final static String LOGIN_INFO = "login_id";
    public final static String LOGIN_COOKIE = "cookie";


    //设置Acation
    public static final String ACTION_PRV = "notification_prv";     //上一个音频
    public static final String ACTION_NEXT = "notification_next";   //下一个音频
    public static final String ACTION_PLAY = "notification_play";  //开始播放
    public static final String ACTION_PAUSE = "notification_pause"; //暂停
    public static final String ACTION_VIEW = "notification_VIEW";   //信息页

    //    设置
    public static String WIFISWITCH = "wifiswitch";
    public static String CONTINUE_SWITCH = "continue_switch";
    public static String MEMORY = "memory";

    private static ComponentName component;

    public static ComponentName getComponent() {
        return null;
    }

    public static final String SFP_SUFFIX="SFP";

    /**
     * Declared before the paths that append it, because static fields initialize in textual order;
     * for a package com.x this gives /Android/data/com.x.
     */
    public static String BASE_FOLDER_PATH = "/Android/data/" + BaseConstants.mContext.getPackageName();

    /**
     * SD-card download root plus the folder path and /files, for example <sd
     * path>/Android/data/com.x/files.
     */
    public static String BASE_DOWNLOAD_PATH = FileUtil.getDownloadSDcardPath(BaseConstants.mContext) + BASE_FOLDER_PATH + "/files";
    /**
     * Built from a fixed /data/data/ prefix and the package name, not from a context directory
     * method.
     */
    public static String BASE_CACHE_PATH = "/data/data/" + BaseConstants.mContext.getPackageName() + "/cache";
    /**
     * getExternalStorageDirectory returns a File, whose path string is joined with the folder path
     * here.
     */
    public static String BASE_PATH = Environment.getExternalStorageDirectory() + VideoConfig.BASE_FOLDER_PATH;

    /**
     * Starts as null, unlike the other string settings here, which start empty.
     */
    public static String LEARNSPACEADRESS = null;

    public static String SPACENOP = "";
}

/*
 * Bridges calls from page JavaScript to native behaviour, each public method being exposed to the
 * page through the JavascriptInterface annotation. Most methods pack their string argument into a
 * Bundle and pass it, with an integer code, to the listener held by the Tools singleton, so the
 * codes and bundle keys form the contract with that listener. The other methods act directly: they
 * clear cookies and stored preferences, push or pop screens, start activities, or send broadcasts
 * that other components listen for. UI work is posted to the main thread because these methods run
 * on the WebView's bridge thread, not the UI thread.
 */
package com.jalnorio.webkit.unimainframekit.i;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;

import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.manager.ScreenManager;
import com.jalnorio.webkit.baselib.manager.ThreadManager;
import com.jalnorio.webkit.baselib.utils.BarUtils;
import com.jalnorio.webkit.unimainframekit.activity.SettingActivity;
import com.jalnorio.webkit.unimainframekit.config.ConstantConfig;
import com.jalnorio.webkit.unimainframekit.downloadresourse.activity.DownLoadCenterActivity;
import com.jalnorio.webkit.unimainframekit.fragment.SecondBrowserFragment;
import com.jalnorio.webkit.unimainframekit.sdk.sonic.SonicEngine;
import com.jalnorio.webkit.unimainframekit.utils.CookieUtil;
import com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil;
import com.jalnorio.webkit.unimainframekit.utils.Tools;

/**
 * 抽离js与原生的交互
 */
public class AndroidInterface {
    /**
     * Context shared by every method of the bridge; it is used to send broadcasts, start
     * activities and reach shared preferences.
     */
    private Context context;

    public AndroidInterface(Context context) {
        this.context = context;
    }

    /**
     * 发送模块相关操作
     */
    private void sendModeuleMethod(String methodName) {
        // Receivers registered for module_method_broadcast read the method name from the
        // MODULE_METHOD extra and decide what to do; openNativeWebPageKit uses this to ask for
        // hidePlayerKit.
        Intent intent = new Intent();
        intent.putExtra("MODULE_METHOD", methodName);
        intent.setAction("module_method_broadcast");
        context.sendBroadcast(intent);
    }

    /**
     * 通过全局js运行脚本
     *
     * @param script 脚本内容
     */
    @JavascriptInterface
    public void appExecScript(String script) {
        // The script is passed unchanged under "param" with code 10100; this bridge never inspects
        // or runs it itself.
        Bundle bundle = new Bundle();
        bundle.putString("param", script);
        Tools.getInstance().listener.onController(10100, bundle);
    }

    /**
     * 关闭音频
     */
    @JavascriptInterface
    public void audioPlayerDestroyKit(String hidePlayerStatus) {
        // As in most entries here, the argument goes under the "param" key, and the listener tells
        // actions apart only by the integer code, here 100013.
        Bundle bundle = new Bundle();
        bundle.putString("param", hidePlayerStatus);
        Tools.getInstance().listener.onController(100013, bundle);
    }

    /**
     * 打开音频列表
     */
    @JavascriptInterface
    public void audioPlayerListKit(String webUrl) {
        Bundle bundle = new Bundle();
        bundle.putString("param", webUrl);
        Tools.getInstance().listener.onController(100011, bundle);
    }

    /**
     * 收起音频播放器
     */
    @JavascriptInterface
    public void audioPlayerMinimizeKit(String hidePlayerStatus) {
        Bundle bundle = new Bundle();
        bundle.putString("param", hidePlayerStatus);
        Tools.getInstance().listener.onController(100012, bundle);
    }

    /**
     * 关闭播放器
     */
    @JavascriptInterface
    public void closePlayerKit() {
        // An empty Bundle is still passed, so the listener never receives null; only the code
        // 10024 carries meaning.
        Bundle bundle = new Bundle();
        Tools.getInstance().listener.onController(10024, bundle);
    }

    /**
     * cookie失效时清除登录状态
     */
    @JavascriptInterface
    public void cookieInvalidKit() {
        // Before Lollipop the CookieSyncManager must exist before CookieManager is used, and its
        // sync() is what persists changes; from Lollipop on, flush() does that job.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(context);
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookie();
        // Session cookies are removed first, then every cookie, so no cookie-based login state is
        // left in the WebView.
        cookieManager.removeAllCookie();    //删除所有cookie
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();//立即同步
        } else {
            cookieManager.flush();
        }
        // Locally stored preferences are wiped as well; then one back-stack entry of the main
        // activity's fragment manager is popped, but only when the count is at least 1, so an
        // empty stack is left as is.
        SharedPreferencesUtil.clearData(context);
        FragmentManager manager = ConstantConfig.mainActivity.getFragmentManager();
        if (manager.getBackStackEntryCount() >= 1) {
            manager.popBackStack();
        }
    }

    /**
     * 下载
     */
    @JavascriptInterface
    public void downloadResources(String param) {
        // Media, download and order entries use the key play_url instead of param, so the listener
        // must read the matching key for each code.
        Bundle bundle = new Bundle();
        bundle.putString("play_url", param);
        Tools.getInstance().listener.onController(10004, bundle);
    }

    /**
     * 打开资源（空实现）
     */
    @JavascriptInterface
    public void openResourcesKit(String param) {}

    /**
     * 获取订单信息
     */
    @JavascriptInterface
    public void getOrderInfo(String orderId) {
        // The order id also travels under play_url, with code 10017.
        Bundle bundle = new Bundle();
        bundle.putString("play_url", orderId);
        Tools.getInstance().listener.onController(10017, bundle);
    }

    /**
     * 返回上一屏
     */
    @JavascriptInterface
    public void goBackClick() {
        // ScreenManager changes the UI, so the pop is posted to the UI handler instead of running
        // on the JavaScript bridge thread.
        ThreadManager.postTaskToUIHandler(new Runnable() {
            @Override
            public void run() {
                ScreenManager.pullScreen();
            }
        });
    }

    /**
     * 隐藏播放器
     */
    @JavascriptInterface
    public void hidePlayerKit() {
        Bundle bundle = new Bundle();
        Tools.getInstance().listener.onController(10026, bundle);
    }

    /**
     * 网校模块之间调用
     *
     */
    @JavascriptInterface
    public void invokeAPICloud(String flag) {
        Bundle bundle = new Bundle();
        bundle.putString("param", flag);
        Tools.getInstance().listener.onController(10008, bundle);
    }

    /**
     * 登录成功
     */
    @JavascriptInterface
    public void loginSuccessfulClick(final String login_id) {
        // The login id is saved before the broadcast is scheduled, so receivers of login_broadcast
        // one second later can already read it from preferences.
        SharedPreferencesUtil.saveStringData(context, "login_id", login_id);
        // The broadcast goes out 1000 ms later through a Handler on the calling thread's Looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setAction("login_broadcast");
                context.sendBroadcast(intent);
            }
        }, 1000);

    }

    /**
     * 退出登录并通知跳转到登录页面
     */
    @JavascriptInterface
    public void logoutClick() {
        // Cookies and the Sonic cache are cleared at once; only the login_broadcast that the rest
        // of the app listens for is delayed by 500 ms.
        CookieUtil.removeCookie(context);
        SonicEngine.getInstance().cleanCache();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setAction("login_broadcast");
                context.sendBroadcast(intent);
            }
        }, 500);
    }

    /**
     * 打开音频播放器
     */
    @JavascriptInterface
    public void openAudioPlayerKit(String book_home) {
        // The argument, named book_home, is sent under play_url with code 10006.
        Bundle bundle = new Bundle();
        bundle.putString("play_url", book_home);
        Tools.getInstance().listener.onController(10006, bundle);
    }

    /**
     * 打开课程空间
     */
    @JavascriptInterface
    public void openCourseSpaceKit(String param) {
        Bundle bundle = new Bundle();
        bundle.putString("play_url", param);
        Tools.getInstance().listener.onController(10005, bundle);
    }

    /**
     * 发送下载状态广播
     */
    @JavascriptInterface
    public void openDownloadStatuKit(final String downloadInfo) {
        // Posted with no delay; the download info string goes unchanged in the download_info extra
        // to receivers of the download-status action.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.putExtra("download_info", downloadInfo);
                intent.setAction("com.jalnorio.wtyvideoplayerkit.DOWNLOADSTATUS_BroadcastReceiver");
                context.sendBroadcast(intent);
            }
        });
    }

    /**
     * 打开作业详情
     */
    @JavascriptInterface
    public void openHomeworkDeteail(String param) {
        // Code 101 dispatches by name: the listener tells requests apart by the TAG string, and
        // any extra keys, such as courseId here, belong to that tag.
        Bundle bundle = new Bundle();
        bundle.putString("TAG", "openHomeworkDeteail");
        bundle.putString("courseId", param);
        Tools.getInstance().listener.onController(101, bundle);
    }

    /**
     * 打开直播间
     */
    @JavascriptInterface
    public void openLiveKit(String issue) {
        Bundle bundle = new Bundle();
        bundle.putString("param", issue);
        Tools.getInstance().listener.onController(10009, bundle);
    }

    /**
     * Passes the login data under param with code 10011.
     */
    @JavascriptInterface
    public void openLiveWatch(String loginData) {
        Bundle bundle = new Bundle();
        bundle.putString("param", loginData);
        Tools.getInstance().listener.onController(10011, bundle);
    }

    /**
     * 直播播放
     */
    @JavascriptInterface
    public void openLiveWebKit(String liveId) {
        Bundle bundle = new Bundle();
        bundle.putString("param", liveId);
        Tools.getInstance().listener.onController(10010, bundle);
    }

    /**
     * 跳转到我的班级
     */
    @JavascriptInterface
    public void openMyClasses() {
        // The my-classes, course, homework, performance, news, summary and team entries differ
        // only in their TAG value, so the listener tells them apart by that string alone.
        Bundle bundle = new Bundle();
        bundle.putString("TAG", "openMyClasses");
        Tools.getInstance().listener.onController(101, bundle);
    }

    /**
     * 跳转到我的课程
     */
    @JavascriptInterface
    public void openMyCourse() {
        Bundle bundle = new Bundle();
        bundle.putString("TAG", "openMyCourse");
        Tools.getInstance().listener.onController(101, bundle);
    }

    /**
     * 跳转到我的作业
     */
    @JavascriptInterface
    public void openMyHomework() {
        Bundle bundle = new Bundle();
        bundle.putString("TAG", "openMyHomework");
        Tools.getInstance().listener.onController(101, bundle);
    }

    /**
     * 跳转到我的成绩
     */
    @JavascriptInterface
    public void openMyPerformance() {
        Bundle bundle = new Bundle();
        bundle.putString("TAG", "openMyPerformance");
        Tools.getInstance().listener.onController(101, bundle);
    }

    /**
     * 打开原生页面
     */
    @JavascriptInterface
    public void openNativeWebPageKit(String webInfo) {
        // A SecondBrowserFragment instance is built, but only its class is used:
        // ScreenManager.pushScreen receives that class plus the same Bundle holding WEB_INFO.
        Bundle mBundle = new Bundle();
        mBundle.putString("WEB_INFO", webInfo);
        SecondBrowserFragment secondBrowserFragment = SecondBrowserFragment.getInstance(mBundle);
        ScreenManager.pushScreen(secondBrowserFragment.getClass(), mBundle);
        // After the new screen is pushed, a module broadcast asks for hidePlayerKit.
        sendModeuleMethod("hidePlayerKit");
    }

    /**
     * 新闻
     */
    @JavascriptInterface
    public void openNews() {
        Bundle bundle = new Bundle();
        bundle.putString("TAG", "openNews");
        Tools.getInstance().listener.onController(101, bundle);
    }

    /**
     * 打开播放器
     */
    @JavascriptInterface
    public void openPlayerKit(String roomIP) {
        Bundle bundle = new Bundle();
        bundle.putString("param", roomIP);
        Tools.getInstance().listener.onController(10019, bundle);
    }

    /**
     * 设置
     */
    @JavascriptInterface
    public void openSetting() {
        // openSetting goes through the listener with tag openSetting, whereas pushSettingClick
        // starts SettingActivity directly.
        Bundle bundle = new Bundle();
        bundle.putString("TAG", "openSetting");
        Tools.getInstance().listener.onController(101, bundle);
    }

    /**
     * 播放三分屏直播
     */
    @JavascriptInterface
    public void openSmThreeVideoKit(String param) {
        Bundle bundle = new Bundle();
        bundle.putString("param", param);
        Tools.getInstance().listener.onController(10016, bundle);
    }

    /**
     * 摘要
     */
    @JavascriptInterface
    public void openSummary() {
        Bundle bundle = new Bundle();
        bundle.putString("TAG", "openSummary");
        Tools.getInstance().listener.onController(101, bundle);
    }

    /**
     * 团队
     */
    @JavascriptInterface
    public void openTeam() {
        Bundle bundle = new Bundle();
        bundle.putString("TAG", "openTeam");
        Tools.getInstance().listener.onController(101, bundle);
    }

    /**
     * 团队详情
     */
    @JavascriptInterface
    public void openTeamDeteail(String teamId) {
        Bundle bundle = new Bundle();
        bundle.putString("TAG", "openTeamDeteail");
        bundle.putString("teamId", teamId);
        Tools.getInstance().listener.onController(101, bundle);
    }

    /**
     * 播放三分屏录播
     */
    @JavascriptInterface
    public void openThreeVideoKit(String param) {
        Bundle bundle = new Bundle();
        bundle.putString("param", param);
        Tools.getInstance().listener.onController(10015, bundle);
    }

    /**
     * 暂停播放器
     */
    @JavascriptInterface
    public void pausePlayerKit() {
        Bundle bundle = new Bundle();
        Tools.getInstance().listener.onController(10022, bundle);
    }

    /**
     * 传递播放信息
     */
    @JavascriptInterface
    public void playInformation(String params) {
        Bundle bundle = new Bundle();
        bundle.putString("play_url", params);
        Tools.getInstance().listener.onController(10001, bundle);
    }

    /**
     * 跳转下载页面
     */
    @JavascriptInterface
    public void pushOfflineCenterClick() {
        // The no-argument form goes through the listener with code 10003.
        Bundle bundle = new Bundle();
        Tools.getInstance().listener.onController(10003, bundle);
    }

    @JavascriptInterface
    public void pushOfflineCenterClick(String web_url) {
        // This overload runs when the page passes an argument. web_url is ignored, and
        // DownLoadCenterActivity is started directly instead of going through the listener.
        Intent intent = new Intent(context, DownLoadCenterActivity.class);
        context.startActivity(intent);
    }

    /**
     * 打开设置页面
     */
    @JavascriptInterface
    public void pushSettingClick(String setting) {
        // The setting string is passed to SettingActivity in the SETTING extra.
        Intent intent = new Intent(context, SettingActivity.class);
        intent.putExtra("SETTING", setting);
        context.startActivity(intent);
    }

    /**
     * 刷新当前页面
     */
    @JavascriptInterface
    public void refreshWebKit(final String web_url) {
        // After 1000 ms, refresh_web_broadcast carries the URL in the web_url extra, and the
        // receiver decides which page to reload.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.putExtra("web_url", web_url);
                intent.setAction("refresh_web_broadcast");
                context.sendBroadcast(intent);
            }
        }, 1000);


    }

    /**
     * 存储班级信息
     */
    @JavascriptInterface
    public void saveUserClass(String classInfo) {
        // Class info is handed to the listener under tag SaveClassInfo and key classInfo; this
        // bridge keeps no copy.
        Bundle bundle = new Bundle();
        bundle.putString("TAG", "SaveClassInfo");
        bundle.putString("classInfo", classInfo);
        Tools.getInstance().listener.onController(101, bundle);
    }

    /**
     * 跳转进度
     */
    @JavascriptInterface
    public void seekToKit(String time) {
        // The time is sent as the raw string under param, and any parsing is left to the listener.
        Bundle bundle = new Bundle();
        bundle.putString("param", time);
        Tools.getInstance().listener.onController(10027, bundle);
    }

    /**
     * 选择支付方式
     */
    @JavascriptInterface
    public void selectPay() {
        Bundle bundle = new Bundle();
        Tools.getInstance().listener.onController(10018, bundle);
    }

    /**
     * 设置路径
     */
    @JavascriptInterface
    public void setPathKit(String obj) {
        Bundle bundle = new Bundle();
        bundle.putString("param", obj);
        Tools.getInstance().listener.onController(10020, bundle);
    }

    /**
     * 显示播放器
     */
    @JavascriptInterface
    public void showPlayerKit() {
        // The argument-free player controls (show, start, stop, pause, hide, close) each send an
        // empty Bundle, so only the code tells them apart.
        Bundle bundle = new Bundle();
        Tools.getInstance().listener.onController(10025, bundle);
    }

    /**
     * 开启播放器
     */
    @JavascriptInterface
    public void startPlayerKit() {
        Bundle bundle = new Bundle();
        Tools.getInstance().listener.onController(10021, bundle);
    }

    /**
     * 停止播放器
     */
    @JavascriptInterface
    public void stopPlayerKit() {
        Bundle bundle = new Bundle();
        Tools.getInstance().listener.onController(10023, bundle);
    }

    /**
     * 判断是否需要颜色反转
     *
     * @param msg 当前页面状态1黑0白
     */
    @JavascriptInterface
    public void webCustomMadeKit(final String msg) {
        // On the UI thread, "0" turns status-bar light mode on and "1" turns it off; any other
        // value, null included, changes nothing, since TextUtils.equals accepts null.
        ThreadManager.postTaskToUIHandler(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.equals("0", msg)) {
                    BarUtils.setStatusBarLightMode(BaseConstants.mainActivity, true);
                } else if (TextUtils.equals("1", msg)) {
                    BarUtils.setStatusBarLightMode(BaseConstants.mainActivity, false);
                }
            }
        });
    }

    /**
     * 退出登录，"1"时返回上一页，否则延时发送登录广播
     */
    @JavascriptInterface
    public void logoutClick(final String logoutStatus) {
        // Cookies and the Sonic cache are cleared whatever logoutStatus is.
        CookieUtil.removeCookie(context);
        SonicEngine.getInstance().cleanCache();
        // Only exactly "1" pops one back-stack entry of BaseConstants.fragmentManager on the UI
        // thread, and only when one exists; any other value, null included, sends login_broadcast
        // after 500 ms, like the no-argument logoutClick.
        if (TextUtils.equals("1", logoutStatus)){
            ThreadManager.postTaskToUIHandler(new Runnable() {
                @Override
                public void run() {
                    FragmentManager manager = BaseConstants.fragmentManager;
                    if (manager.getBackStackEntryCount() >= 1) {
                        manager.popBackStack();
                    }
                }
            });
        }else {
            ThreadManager.postDelayedTaskToUIHandler(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    intent.setAction("login_broadcast");
                    context.sendBroadcast(intent);
                }
            }, 500);
        }
    }

}

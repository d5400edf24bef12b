package com.jalnorio.webkit.unimainframekit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalnorio.webkit.WebkitTestEnv;
import com.jalnorio.webkit.unimainframekit.downloadresourse.activity.DownLoadCenterActivity;
import com.jalnorio.webkit.unimainframekit.fragment.SecondBrowserFragment;
import com.jalnorio.webkit.unimainframekit.i.AndroidInterface;
import com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import host.HostExample;
import io.dcloud.PandoraEntry;
import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;

/** The main-frame module opens the tabs in the page's activity; the bridge of the tab's WebView reaches the page, opens screens, keeps sign-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostExample.CookieSyncManagerAfterWebView.class)
public class AndroidInterfaceTest {

    @Test
    public void mainFrameOpensTabsAndItsBridgeReachesThePage() throws Exception {
        WebkitTestEnv.host(false);
        PandoraEntry page = Robolectric.buildActivity(PandoraEntry.class).setup().get();
        Application app = RuntimeEnvironment.getApplication();
        // the user has allowed storage, so the tabs start the page cache engine
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> events = new ArrayList<>();
        AndroidInterface bridge = openHomeTab(page, events);

        // player, audio and script codes reach the page's callback with their data
        bridge.playInformation("{\"id\":\"s1\"}");
        bridge.seekToKit("35");
        bridge.audioPlayerMinimizeKit("1");
        bridge.appExecScript("refresh()");
        assertEquals("[10001 {\"id\":\"s1\"}, 10027 35, 100012 1, 10100 refresh()]", events.toString());

        // the download centre opens as a screen
        bridge.pushOfflineCenterClick("");
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(DownLoadCenterActivity.class.getName(), opened.getComponent().getClassName());

        // a native web page is pushed over the tabs and taken back
        String web = "{\"webURL\":\"http://127.0.0.1:9/news.html\",\"isSystemNavBar\":\"true\",\"isSystemRefresh\":\"false\",\"isRightSlideBack\":\"false\",\"isWebElasticity\":\"false\",\"isHorizontalScreen\":\"0\"}";
        bridge.openNativeWebPageKit(web);
        assertTrue(WebkitTestEnv.await(() -> page.getFragmentManager().findFragmentByTag(SecondBrowserFragment.class.getName()) != null, 3000));
        bridge.goBackClick();
        assertTrue(WebkitTestEnv.await(() -> page.getFragmentManager().findFragmentByTag(SecondBrowserFragment.class.getName()) == null, 3000));

        // sign-in is kept and announced; sign-out clears the cookies and announces again
        bridge.loginSuccessfulClick("user-7");
        assertEquals("user-7", SharedPreferencesUtil.getStringData(app, "login_id", ""));
        CookieManager.getInstance().setCookie("http://127.0.0.1:9/", "sid=abc");
        bridge.logoutClick();
        assertTrue(WebkitTestEnv.await(() -> shadowOf(app).getBroadcastIntents().stream().filter(i -> "login_broadcast".equals(i.getAction())).count() >= 2, 3000));
        assertNull(CookieManager.getInstance().getCookie("http://127.0.0.1:9/"));

        // an invalid cookie clears the sign-in and leaves the pushed page
        bridge.openNativeWebPageKit(web);
        assertTrue(WebkitTestEnv.await(() -> page.getFragmentManager().findFragmentByTag(SecondBrowserFragment.class.getName()) != null, 3000));
        bridge.cookieInvalidKit();
        assertTrue(WebkitTestEnv.await(() -> page.getFragmentManager().findFragmentByTag(SecondBrowserFragment.class.getName()) == null, 3000));
        assertEquals("", SharedPreferencesUtil.getStringData(app, "login_id", ""));

        // back twice on the tab page: the page is told to leave
        events.clear();
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("[10000 null]", events.toString());
    }

    @Test
    public void goBackFromThePageScriptThreadLeavesThePushedPage() throws Exception {
        WebkitTestEnv.host(false);
        PandoraEntry page = Robolectric.buildActivity(PandoraEntry.class).setup().get();
        AndroidInterface bridge = openHomeTab(page, new ArrayList<>());
        bridge.openNativeWebPageKit("{\"webURL\":\"http://127.0.0.1:9/news.html\",\"isSystemNavBar\":\"true\",\"isSystemRefresh\":\"false\",\"isRightSlideBack\":\"false\",\"isWebElasticity\":\"false\",\"isHorizontalScreen\":\"0\"}");
        assertTrue(WebkitTestEnv.await(() -> page.getFragmentManager().findFragmentByTag(SecondBrowserFragment.class.getName()) != null, 3000));
        // the page's script calls the bridge on the web view's own thread, not the main thread
        Thread script = new Thread(bridge::goBackClick);
        script.start();
        script.join();
        assertTrue(WebkitTestEnv.await(() -> page.getFragmentManager().findFragmentByTag(SecondBrowserFragment.class.getName()) == null, 3000));
    }

    @Test
    public void storageDeniedForGoodIsNotAskedAgain() throws Exception {
        WebkitTestEnv.host(false);
        PandoraEntry page = Robolectric.buildActivity(PandoraEntry.class).setup().get();
        openHomeTab(page, new ArrayList<>());
        // storage is not allowed: the tabs ask; the user denies, and they ask again
        String storage = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        shadowOf(page.getPackageManager()).setShouldShowRequestPermissionRationale(storage, true);
        assertTrue(deny(page));
        // the user denies with "don't ask again": the tabs stop asking
        shadowOf(page.getPackageManager()).setShouldShowRequestPermissionRationale(storage, false);
        assertTrue(deny(page));
        assertNull(shadowOf(page).getNextStartedActivityForResult());
    }

    /** The system answers the page's pending permission request with a denial; false if none is pending. */
    private static boolean deny(PandoraEntry page) {
        ShadowActivity.IntentForResult ask = shadowOf(page).getNextStartedActivityForResult();
        if (ask == null || !"android.content.pm.action.REQUEST_PERMISSIONS".equals(ask.intent.getAction())) {
            return false;
        }
        Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(page).receiveResult(ask.intent, Activity.RESULT_OK, answer);
        shadowOf(Looper.getMainLooper()).idle();
        return true;
    }

    @Test
    public void backAfterLeavingASecondPushedPageGoesBackInTheFirst() throws Exception {
        WebkitTestEnv.host(false);
        PandoraEntry page = Robolectric.buildActivity(PandoraEntry.class).setup().get();
        AndroidInterface bridge = openHomeTab(page, new ArrayList<>());
        FragmentManager fm = page.getFragmentManager();
        String web = "{\"webURL\":\"http://127.0.0.1:9/news.html\",\"isSystemNavBar\":\"true\",\"isSystemRefresh\":\"false\",\"isRightSlideBack\":\"false\",\"isWebElasticity\":\"false\",\"isHorizontalScreen\":\"0\"}";
        bridge.openNativeWebPageKit(web);
        assertTrue(WebkitTestEnv.await(() -> fm.getBackStackEntryCount() == 2, 3000));
        // the user follows a link in the first page, then opens a second page and leaves it
        Fragment first = fm.findFragmentByTag(SecondBrowserFragment.class.getName());
        WebView firstWeb = (WebView) ((ViewGroup) first.getView().findViewById(R.id.llinearLayout1)).getChildAt(0);
        shadowOf(firstWeb).pushEntryToHistory("http://127.0.0.1:9/news.html");
        shadowOf(firstWeb).pushEntryToHistory("http://127.0.0.1:9/news2.html");
        bridge.openNativeWebPageKit(web);
        assertTrue(WebkitTestEnv.await(() -> fm.getBackStackEntryCount() == 3, 3000));
        bridge.goBackClick();
        assertTrue(WebkitTestEnv.await(() -> fm.getBackStackEntryCount() == 2, 3000));

        // back goes back in the first page's web view, which stays
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        WebkitTestEnv.await(() -> false, 300);
        assertEquals(1, shadowOf(firstWeb).getGoBackInvocations());
        assertEquals(2, fm.getBackStackEntryCount());
        assertTrue(first.isAdded());
    }

    /** Opens the main frame with one tab on the page; the events its callback gets go to events. Answers the tab's bridge. */
    private static AndroidInterface openHomeTab(PandoraEntry page, List<String> events) {
        UNIMainFrameModule module = new UNIMainFrameModule();
        module.mUniSDKInstance = new UniSDKInstance(page);
        module.openMainFrame(JSON.parseObject("{\"data\":[{\"tabName\":\"首页\",\"tabURL\":\"http://127.0.0.1:9/home.html\",\"tabIcon\":\"tab_home\"}],\"themeColor\":\"#21C761\"}"),
                new UniJSCallback() {
                    @Override
                    public void invoke(Object data) {
                    }

                    @Override
                    public void invokeAndKeepAlive(Object data) {
                        JSONObject event = (JSONObject) data;
                        events.add(event.getInteger("type") + " " + (event.containsKey("param") ? event.getString("param") : event.getString("play_url")));
                    }
                });
        shadowOf(Looper.getMainLooper()).idle();
        WebView tab = (WebView) ((ViewGroup) page.findViewById(R.id.fl_content)).getChildAt(0);
        return (AndroidInterface) shadowOf(tab).getJavascriptInterface("local");
    }
}

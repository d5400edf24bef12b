package com.jalnorio.webkit.unimainframekit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.jalnorio.univideoplayerkit.quantity.UZModuleListener;
import com.jalnorio.univideoplayerkit.utils.Tools;
import com.jalnorio.webkit.WebkitTestEnv;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.unimainframekit.downloadresourse.activity.DownLoadCenterActivity;
import com.jalnorio.webkit.unimainframekit.fragment.SecondBrowserFragment;
import com.jalnorio.webkit.unimainframekit.i.AndroidInterface;
import com.jalnorio.webkit.unimainframekit.sdk.sonic.SonicConfig;
import com.jalnorio.webkit.unimainframekit.sdk.sonic.SonicEngine;
import com.jalnorio.webkit.unimainframekit.sdk.sonic.SonicRuntimeImpl;
import com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import io.dcloud.PandoraEntry;

/** The page's JS bridge, called as a page would: screens it opens, player controls it forwards, sign-in state. */
@RunWith(RobolectricTestRunner.class)
public class AndroidInterfaceTest {

    @Test
    public void bridgeOpensScreensForwardsControlsAndKeepsSignIn() throws Exception {
        WebkitTestEnv.host(false);
        PandoraEntry page = Robolectric.buildActivity(PandoraEntry.class).setup().get();
        BaseConstants.mainActivity = page;
        BaseConstants.fragmentManager = page.getFragmentManager();
        List<String> forwarded = new ArrayList<>();
        Tools.getInstance().listener = new UZModuleListener() {
            @Override
            public void onKeyback() {
            }

            @Override
            public void onController(int what, Bundle bundle) {
                forwarded.add(what + " " + (bundle.getString("param") != null ? bundle.getString("param") : bundle.getString("play_url")));
            }
        };
        // what the app's main frame sets up at start: cookie sync and the page cache engine
        CookieSyncManager.createInstance(page);
        SonicEngine.createInstance(new SonicRuntimeImpl(page), new SonicConfig.Builder().build());
        AndroidInterface bridge = new AndroidInterface(page);

        // player controls go to the player module
        bridge.seekToKit("35");
        bridge.startPlayerKit();
        bridge.openSmThreeVideoKit("{\"sectionId\":\"s1\"}");
        bridge.downloadResources("{\"id\":\"s1\"}");
        assertEquals("35", forwarded.get(0).substring(6));
        assertTrue(forwarded.get(0).startsWith("10027"));
        assertTrue(forwarded.get(1).startsWith("10021"));
        assertTrue(forwarded.get(2).startsWith("10016"));
        assertEquals("10004 {\"id\":\"s1\"}", forwarded.get(3));

        // the download centre opens as a screen
        bridge.pushOfflineCenterClick("");
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(DownLoadCenterActivity.class.getName(), opened.getComponent().getClassName());

        // a native web page is pushed into the page's container and loads its address
        bridge.openNativeWebPageKit("{\"webURL\":\"http://127.0.0.1:9/news.html\",\"isSystemNavBar\":\"true\",\"isSystemRefresh\":\"false\",\"isRightSlideBack\":\"false\",\"isWebElasticity\":\"false\",\"isHorizontalScreen\":\"0\"}");
        assertTrue(WebkitTestEnv.await(() -> page.getFragmentManager().findFragmentByTag(SecondBrowserFragment.class.getName()) != null, 3000));

        // sign-in is kept and announced; sign-out clears the cookies and announces again
        Application app = RuntimeEnvironment.getApplication();
        bridge.loginSuccessfulClick("user-7");
        assertEquals("user-7", SharedPreferencesUtil.getStringData(app, "login_id", ""));
        CookieManager.getInstance().setCookie("http://127.0.0.1:9/", "sid=abc");
        bridge.logoutClick();
        assertTrue(WebkitTestEnv.await(() -> shadowOf(app).getBroadcastIntents().stream().filter(i -> "login_broadcast".equals(i.getAction())).count() >= 1, 3000));
        assertTrue(CookieManager.getInstance().getCookie("http://127.0.0.1:9/") == null);
        assertNotNull(page);
    }
}

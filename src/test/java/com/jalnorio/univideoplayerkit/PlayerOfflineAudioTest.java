/*
 * Runs the player through HostExample.Host, a command runner whose output goes to an in-memory
 * log. Each test gets a temporary course folder that the host serves, and the server's base URL is
 * read back from that log. Tests cover a lesson downloaded and then played offline, floating audio
 * over the download screen, and the composite video-over-web page saving breakpoints through its
 * JavaScript bridge. They also check that the page registers one network receiver, that the audio
 * service steps through the audio page's list, and how the notification closer service behaves.
 * Commands take JSON arguments, with ${server} in command text, while Java-built strings use the
 * server field directly.
 */
package com.jalnorio.univideoplayerkit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.jalnorio.univideoplayerkit.audioplayer.AudioPlayService;
import com.jalnorio.univideoplayerkit.audioplayer.CloseForegroundNotification;
import com.jalnorio.univideoplayerkit.audioplayer.JalnorioAudioView;
import com.jalnorio.univideoplayerkit.fragment.AudioPlayerFragment;
import com.jalnorio.univideoplayerkit.fragment.MediaAndWebFragment;
import com.jalnorio.univideoplayerkit.mediaplayer.AliJalnorioVideoView;
import com.jalnorio.univideoplayerkit.mediaplayer.JalnorioVideoView;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.manager.ScreenManager;
import com.jalnorio.webkit.unimainframekit.downloadresourse.activity.DownloadDetailActivity;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.base.MCDownloadHelper;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.base.MCDownloadVideoNode;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.service_.ResDownloadManager;
import com.jalnorio.webkit.unimainframekit.utils.Utils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import host.HostExample;

/** The course player's offline download and its audio service, as the host runtime drives them. */
@RunWith(RobolectricTestRunner.class)
public class PlayerOfflineAudioTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * The host prints into this buffer through an autoflushing UTF-8 PrintStream; log() decodes
     * the whole buffer on each call.
     */
    final ByteArrayOutputStream log = new ByteArrayOutputStream();
    HostExample.Host host;
    File course;
    String server;

    @Before
    public void setUp() throws Exception {
        host = new HostExample.Host(new PrintStream(log, true, "UTF-8"));
        course = tmp.newFolder("course");
        host.run("server " + course.getPath());
        server = log().substring(log().indexOf("server http") + 7).trim();
    }

    private String log() {
        return new String(log.toByteArray(), StandardCharsets.UTF_8);
    }

    @Test
    public void downloadedLessonLandsOnDiskAndTheOfflineScreenPlaysIt() throws Exception {
        byte[] video = "offline lesson video".getBytes(StandardCharsets.UTF_8);
        Files.write(new File(course, "lesson1.mp4").toPath(), video);
        // closeEventListener is run with an empty argument list before the download starts.
        host.run("UNIVideoPlayerModule closeEventListener []");
        // the page opens the download screen of the lesson
        host.run("start com.jalnorio.webkit.unimainframekit.downloadresourse.activity.DownloadDetailActivity {\"download_info\":"
                + "\"{\\\"courseID\\\":\\\"c1\\\",\\\"id\\\":\\\"s-mp4\\\",\\\"title\\\":\\\"Lesson 1\\\",\\\"type\\\":\\\"video\\\","
                + "\\\"resourceURL\\\":\\\"${server}/files/lesson1.mp4\\\"}\"}");
        ResDownloadManager downloads = ResDownloadManager.getInstanceManager(BaseConstants.mainActivity);
        // Idles the host for up to 100 rounds of 100 ms until the manager reports s-mp4 as
        // downloaded.
        for (int i = 0; i < 100 && !downloads.isDownloaded("", "s-mp4"); i++) {
            host.run("idle 100");
        }
        MCDownloadVideoNode node = downloads.getTaskNode("", "s-mp4");
        // Resolves the downloaded file through the task id stored on the manager's node.
        String path = MCDownloadHelper.getInstance().getHttpFilePath(MCDownloadHelper.getInstance().getDownloadTaskById(node.getTaskId()));
        // Byte-for-byte equal to the written file, so the lesson is stored on disk unchanged.
        assertArrayEquals("the lesson is stored on disk", video, Files.readAllBytes(new File(path).toPath()));

        host.run("UNIVideoPlayerModule downloadResourcesKit [{\"task_info\":\"\",\"courseId_info\":\"c1\",\"sectionId_info\":\"s-mp4\",\"title_info\":\"Lesson 1\"}]");
        // The host logs each screen it starts; the offline screen must be among them.
        assertTrue(log(), log().contains("screen com.jalnorio.univideoplayerkit.activity.AliMediaOfflineActivity started"));
        host.run("idle 1000");
        AliJalnorioVideoView player = null;
        // Searches every window root and keeps the first match, since the offline player need not
        // sit in the page's window.
        for (View root : android.view.WindowManagerGlobal.getInstance().getWindowViews()) {
            player = player != null ? player : PlayerModuleTest.find(root, AliJalnorioVideoView.class);
        }
        assertNotNull(player);
        // currentUrl is private, so it is read by reflection and must equal the local file's path
        // rather than the server URL.
        java.lang.reflect.Field url = AliJalnorioVideoView.class.getDeclaredField("currentUrl");
        url.setAccessible(true);
        assertEquals("the offline screen plays the local copy", path, url.get(player));
        assertTrue(player.isPlaying());
    }

    @Test
    public void downloadedAudioFloatsOverTheScreenOnTopAndBackResumesTheOneBelow() throws Exception {
        // Audio is opened first, so that a floating audio view exists before the download screen
        // covers the page.
        host.run("UNIVideoPlayerModule openPlayer [{\"type\":\"audio\",\"itemID\":\"a1\",\"courseID\":\"c1\",\"title\":\"A1\",\"autoplay\":true,"
                + "\"rect\":{\"x\":0,\"y\":0,\"w\":360,\"h\":60},\"resourceAddress\":\"${server}/files/a1.mp3\"}]");
        // Section s-mp3 is downloaded through PlayerSnapAndOfflineTest's helper before the offline
        // player is asked for it.
        PlayerSnapAndOfflineTest.downloadAudioLesson(host, course);
        host.run("UNIVideoPlayerModule downloadResourcesKit [{\"task_info\":\"\",\"courseId_info\":\"c1\",\"sectionId_info\":\"s-mp3\",\"title_info\":\"Lesson 3\"}]");
        // the download screen covers the page: the floating audio view goes onto it
        Activity top = Utils.getTopActivity();
        assertTrue(String.valueOf(top), top instanceof DownloadDetailActivity);
        assertNotNull(PlayerModuleTest.find(top.getWindow().getDecorView(), JalnorioAudioView.class));
        // Going back from the download screen must leave the page's activity on top.
        host.run("click iv_back");
        assertSame("back on the download screen brings the page on top again", BaseConstants.mainActivity, Utils.getTopActivity());
    }

    @Test
    @Config(shadows = HostExample.SurfaceViewWithSurface.class)
    public void theCompositePageSavesTheBreakpointOfTheVideoItLeaves() throws Exception {
        host.run("UNIVideoPlayerModule openPlayer [{\"type\":\"audio\",\"itemID\":\"a1\",\"courseID\":\"c1\",\"title\":\"A1\",\"autoplay\":true,"
                + "\"rect\":{\"x\":0,\"y\":0,\"w\":360,\"h\":60},\"resourceAddress\":\"${server}/files/a1.mp3\"}]");
        // the web kit's frame pushes the composite page (video over a web page)
        host.run("UNIMainFrameModule openMainFrame [{\"data\":[{\"tabName\":\"t\",\"tabURL\":\"${server}/course.html\",\"tabIcon\":\"tab_home\"}],\"themeColor\":\"#21C761\"}]");
        Bundle args = new Bundle();
        args.putString("Play_info", server + "/lesson.html");
        // The composite page is pushed with the lesson page's URL under Play_info.
        ScreenManager.pushScreen(MediaAndWebFragment.class, args);
        host.run("idle 300");
        android.webkit.WebView web = BaseConstants.currentScreen.getView().findViewById(R.id.webview);
        assertTrue("the page's script runs", web.getSettings().getJavaScriptEnabled());
        // The page's bridge is registered under the name "local"; its methods are called by
        // reflection with JSON, as the page's script would call them.
        Object bridge = shadowOf(web).getJavascriptInterface("local");
        // %s and %1$s both take the first argument, so "v1" fills itemID, title and the v1.mp4
        // URL.
        String video = "{\"courseID\":\"c1\",\"itemID\":\"%s\",\"title\":\"%1$s\",\"resourceURL\":\"" + server + "/files/%1$s.mp4\","
                + "\"top\":\"0\",\"left\":\"0\",\"width\":\"360\",\"height\":\"200\"}";
        bridge.getClass().getMethod("videoPlayerInitializationKit", String.class).invoke(bridge, String.format(video, "v1"));
        host.run("idle 500");
        // the page moves to the next video: v1's breakpoint is saved under v1
        bridge.getClass().getMethod("openSwitchNodeKit", String.class).invoke(bridge, String.format(video, "v2"));
        // Switching node makes the page run saveBreakPointKit with the item being left, v1.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith("javascript:saveBreakPointKit(\"{\\\"courseId\\\":\\\"c1\\\",\\\"itemId\\\":\\\"v1\\\""));
        host.run("idle 500");
        // a native web page opened over the video saves the video's breakpoint
        bridge.getClass().getMethod("openNativeWebPageKit", String.class).invoke(bridge, "{\"webURL\":\"" + server + "/news.html\"}");
        // v2 is the video now showing, so its item id must come just before loginId in the saved
        // breakpoint.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("v2\\\",\\\"loginId"));
        host.run("idle 500");
        bridge.getClass().getMethod("openSwitchNodeKit", String.class).invoke(bridge, String.format(video, "v1"));
        host.run("idle 500");
        // so does the audio player opened from the page
        bridge.getClass().getMethod("openAudioPlayerKit", String.class).invoke(bridge, "{\"audioURL\":\"" + server + "/audio.html\",\"courseID\":\"c1\",\"itemId\":\"a1\"}");
        // After switching back at the previous step, v1 is the video whose breakpoint is saved.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("v1\\\",\\\"loginId"));
    }

    @Test
    @Config(shadows = HostExample.SurfaceViewWithSurface.class)
    public void theCompositePageOpensPlayerInfoWithoutATitle() throws Exception {
        Object bridge = openCompositePage();
        // No title field is given; the player must still be created on the current screen.
        bridge.getClass().getMethod("videoPlayerInitializationKit", String.class).invoke(bridge, "{\"courseID\":\"c1\",\"itemID\":\"v1\","
                + "\"resourceURL\":\"" + server + "/files/v1.mp4\",\"top\":\"0\",\"left\":\"0\",\"width\":\"360\",\"height\":\"200\"}");
        host.run("idle 500");
        assertNotNull(PlayerModuleTest.find(BaseConstants.currentScreen.getView(), JalnorioVideoView.class));
    }

    @Test
    public void theCompositePageCoveredBeforeItHasAPlayerKeepsOneNetworkReceiver() throws Exception {
        openCompositePage();
        // another screen covers the page and goes again
        host.run("start com.jalnorio.qySHHPX.wxapi.WXEntryActivity {}");
        Utils.getTopActivity().finish();
        host.run("idle 100");
        // Covering and uncovering the page must leave exactly one registered receiver of this
        // type, not a second one.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(r -> r.broadcastReceiver instanceof MediaAndWebFragment.NetWorkBroadCastReceiver).count());
    }

    /** the web kit's frame pushes the composite page (video over a web page); gives the page's bridge */
    private Object openCompositePage() throws Exception {
        // The frame is opened first, then the composite page is pushed with the lesson page's URL,
        // and 300 ms of idle lets its web view and bridge be set up.
        host.run("UNIMainFrameModule openMainFrame [{\"data\":[{\"tabName\":\"t\",\"tabURL\":\"${server}/course.html\",\"tabIcon\":\"tab_home\"}],\"themeColor\":\"#21C761\"}]");
        Bundle args = new Bundle();
        args.putString("Play_info", server + "/lesson.html");
        ScreenManager.pushScreen(MediaAndWebFragment.class, args);
        host.run("idle 300");
        return shadowOf((android.webkit.WebView) BaseConstants.currentScreen.getView().findViewById(R.id.webview)).getJavascriptInterface("local");
    }

    @Test
    public void audioServiceMovesThroughTheAudioPageListAndTheNotificationCloserStopsItself() throws Exception {
        host.run("UNIVideoPlayerModule openPlayer [{\"type\":\"audio\",\"itemID\":\"a1\",\"courseID\":\"c1\",\"title\":\"A1\",\"autoplay\":true,"
                + "\"rect\":{\"x\":0,\"y\":0,\"w\":360,\"h\":60},\"resourceAddress\":\"${server}/files/a1.mp3\"}]");
        // After one second of idle, the service's static state must show a1 playing.
        host.run("idle 1000");
        assertEquals("a1", AudioPlayService.getItemID());
        assertTrue(AudioPlayService.getPlayStatus());

        // the audio page gives its list and steps through it as its script calls the page bridge
        Activity activity = BaseConstants.mainActivity;
        AudioPlayerFragment page = new AudioPlayerFragment();
        Bundle args = new Bundle();
        args.putString("Play_info", "file:///android_asset/none.html");
        page.setArguments(args);
        // commitNow adds the fragment at once, so its static web view exists before the bridge is
        // read.
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        assertTrue("the page's script runs", AudioPlayerFragment.mWebView.getSettings().getJavaScriptEnabled());
        Object bridge = shadowOf(AudioPlayerFragment.mWebView).getJavascriptInterface("local");
        String item = "{\"itemId\":\"%1$s\",\"courseID\":\"c1\",\"title\":\"%1$s\",\"autoplay\":true,\"resourceURL\":\"" + server + "/files/%1$s.mp3\"}";
        // A list of a1 and a2 starting at index 0, so next moves to a2 and last returns to a1.
        String list = "{\"index\":0,\"courseID\":\"c1\",\"data\":[" + String.format(item, "a1") + "," + String.format(item, "a2") + "]}";
        bridge.getClass().getMethod("audioPlayerListKit", String.class).invoke(bridge, list);
        host.run("idle 500");
        bridge.getClass().getMethod("audioPlayerNextKit").invoke(bridge);
        host.run("idle 500");
        assertEquals("next", "a2", AudioPlayService.getItemID());
        assertTrue(AudioPlayService.getPlayStatus());
        bridge.getClass().getMethod("audioPlayerLastKit").invoke(bridge);
        host.run("idle 500");
        assertEquals("previous", "a1", AudioPlayService.getItemID());
        // the page picks the second item in its list (on the bridge thread), then goes back: the first item is as it was
        final String pick = "{\"index\":\"1\",\"itemID\":\"a2\",\"title\":\"a2\",\"resourceURL\":\"" + server + "/files/a2.mp3\"}";
        // The switch runs on a separate thread, the way bridge calls come from the web view.
        Thread bridgeThread = new Thread(() -> {
            try {
                bridge.getClass().getMethod("audioPlayerSwitchKit", String.class).invoke(bridge, pick);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        bridgeThread.start();
        bridgeThread.join();
        // Until the main looper idles, the detail update posted to the UI thread must not have
        // been loaded yet.
        assertFalse("the page is updated on the UI thread", shadowOf(AudioPlayerFragment.mWebView).getLastLoadedUrl().contains("audioPlayerDetailUpdateKit"));
        host.run("idle 500");
        bridge.getClass().getMethod("audioPlayerLastKit").invoke(bridge);
        host.run("idle 500");
        // After a2 has been picked, going back must find a1's entry with its own URL still in
        // place.
        assertEquals(server + "/files/a1.mp3", AudioPlayService.getCurrentPlayInfo().getResourceURL());

        // Only create is run: the closer posts a foreground notification and stops itself inside
        // it, and destroy then ends the foreground state.
        ServiceController<CloseForegroundNotification> closer = Robolectric.buildService(CloseForegroundNotification.class).create();
        assertNotNull(shadowOf(closer.get()).getLastForegroundNotification());
        assertTrue("stops itself at once", shadowOf(closer.get()).isStoppedBySelf());
        closer.destroy();
        assertTrue(shadowOf(closer.get()).isForegroundStopped());
    }
}

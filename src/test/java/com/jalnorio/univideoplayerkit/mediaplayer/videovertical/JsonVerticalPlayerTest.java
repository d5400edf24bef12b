package com.jalnorio.univideoplayerkit.mediaplayer.videovertical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.jalnorio.univideoplayerkit.R;
import com.jalnorio.webkit.baselib.constant.BaseConstants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import host.HostExample;

/**
 * The course player plug-in opens segmented (JSON) lessons in BigVideoPlayViewVertical
 * (JalnorioJsonPlayPlayerFragmentVertical); the engine finds the segments through the course server
 * of examples/player_course, as examples/player_segmented.calls runs it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostExample.SurfaceViewWithSurface.class)
public class JsonVerticalPlayerTest {
    private final HostExample.Host host;

    public JsonVerticalPlayerTest() throws Exception {
        host = new HostExample.Host(new PrintStream(new ByteArrayOutputStream()));
    }

    @After
    public void close() throws Exception {
        host.run("UNIVideoPlayerModule close [{}]");
    }

    private static String item(String id, String name, String manifest) {
        return "{\"itemId\":\"" + id + "\",\"itemName\":\"" + name + "\",\"itemType\":\"video\",\"itemParentId\":\"s1\",\"completeStatus\":\"incomplete\",\"status\":1,"
                + "\"resInfo\":{\"seekTime\":0,\"videoConfig\":{\"seek_forward_forbidden\":\"0\",\"video_speed\":\"1\"},"
                + "\"videoInfo\":{\"videoUrl\":\"" + manifest + "\",\"groupId\":\"c1\",\"captionUrl\":\"\",\"videoJpg\":\"\"}}}";
    }

    /** a page that gives no play configuration (no playVideoConfig) opens a course of two segmented lessons */
    private void open() throws Exception {
        host.run("pref config THEMECOLOR #1A7BEA");
        host.run("server examples/player_course");
        host.run("route 1-searchvideo.example");
        host.run("respond /search_servers2 {\"servers\":[\"${server}/files/\"]}");
        host.run("UNIVideoPlayerModule playerEventListener");
        host.run("UNIVideoPlayerModule currentTimeEventListener");
        openPlayer();
    }

    /** the page gives the course's play list */
    private void openPlayer() throws Exception {
        host.run("UNIVideoPlayerModule openPlayer [{\"userStatus\":true,\"signStatus\":true,\"playList\":{\"itemId\":\"c1\",\"itemName\":\"课程\",\"itemList\":[{\"itemId\":\"s1\","
                + "\"itemName\":\"第一章\",\"itemType\":\"section\",\"completeStatus\":\"incomplete\",\"itemList\":[" + item("v2", "分段视频", "j1/list.json") + ","
                + item("v0", "无清晰度", "j0/list.json") + "," + item("v9", "无清单", "j9/list.json") + "]}]}}]");
    }

    @Test
    public void withoutPlayConfigurationTheStateAndTimeListenersAnswer() throws Exception {
        open();
        host.run("UNIVideoPlayerModule playTheVideoAtIndexPath [{\"itemId\":\"v2\"}]");
        host.run("UNIVideoPlayerModule start [{}]");
        host.run("idle 2500");
        String answers = host.answers.toString();
        assertTrue(answers, answers.contains("\"state\""));
        assertTrue(answers, answers.contains("\"currentTime\""));
    }

    @Test
    public void aManifestWithoutQualityLevelsShowsThatTheVideoFailed() throws Exception {
        open();
        host.run("UNIVideoPlayerModule playTheVideoAtIndexPath [{\"itemId\":\"v0\"}]");
        host.run("idle 1500");
        TextView failed = BaseConstants.mainActivity.getWindow().getDecorView().findViewById(R.id.prepare_failed);
        assertEquals(View.VISIBLE, failed.getVisibility());
        assertEquals("视频初始化失败", failed.getText().toString());
    }

    @Test
    public void aChosenDefinitionPlaysTheStreamOfThatResolution() throws Exception {
        open();
        host.run("UNIVideoPlayerModule playTheVideoAtIndexPath [{\"itemId\":\"v2\"}]");
        host.run("UNIVideoPlayerModule start [{}]");
        host.run("idle 1500");
        // full screen, the resolution list: 高清 is the 360P stream, 超清 the 720P one (the engine lists 720P first)
        fullScreenControls();
        host.run("click tv_resolution_full");
        host.run("click list_menu 超清");
        assertEquals("720P", playingLevel());
        host.run("click tv_resolution_full");
        host.run("click list_menu 高清");
        assertEquals("360P", playingLevel());
        host.run("click ib_back");
        host.run("turn");
    }

    @Test
    public void aSingleTapRightAfterBufferingDoesNotPauseThePlayer() throws Exception {
        open();
        host.run("UNIVideoPlayerModule playTheVideoAtIndexPath [{\"itemId\":\"v2\"}]");
        host.run("UNIVideoPlayerModule start [{}]");
        host.run("idle 1500");
        Thread.sleep(600); // no double tap with an earlier touch
        // a seek makes the player buffer; a moment later the user touches the picture once
        host.run("UNIVideoPlayerModule seekTo [{\"seconds\":20}]");
        host.run("swipe surfaceView 100 100 100 100");
        host.run("idle 300");
        host.run("UNIVideoPlayerModule getPlayState");
        assertTrue(host.answers.toString(), host.answers.get(host.answers.size() - 1).toString().contains("\"playState\":\"play\""));
        // the plug-in is one instance: it would start the next test's items at the page's last seek
        host.run("UNIVideoPlayerModule seekTo [{\"seconds\":0}]");
    }

    @Test
    public void theAutomaticDefinitionCanBeChosenWhenThePlayerHasNoQualityLevels() throws Exception {
        open();
        // the lesson's manifest is not on the server: the player has no levels to report
        host.run("UNIVideoPlayerModule playTheVideoAtIndexPath [{\"itemId\":\"v9\"}]");
        chooseAutomaticInFullScreen();
        assertEquals("自动", com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil.getStringData(BaseConstants.mainActivity, "json_currentDefination", ""));
        host.run("click ib_back");
        host.run("turn");
    }

    @Test
    public void theDefinitionMenuOpensAgainAfterAutomaticWasChosenInAManifestWithoutLevels() throws Exception {
        open();
        host.run("UNIVideoPlayerModule playTheVideoAtIndexPath [{\"itemId\":\"v0\"}]");
        chooseAutomaticInFullScreen();
        host.run("swipe title_controll_view 100 100 100 100");
        host.run("click tv_resolution_full");
        assertTrue(window(R.id.list_menu) != null);
        host.run("click list_menu 自动");
        host.run("click ib_back");
        host.run("turn");
    }

    /** a touch shows the controls, full screen (the screen turns), a touch shows them again */
    private void fullScreenControls() throws Exception {
        host.run("swipe title_controll_view 100 100 100 100");
        host.run("click mediacontroller_fullscreen");
        host.run("turn");
        host.run("swipe title_controll_view 100 100 100 100");
    }

    /** full screen, the definition menu (it lists only 自动), 自动 */
    private void chooseAutomaticInFullScreen() throws Exception {
        host.run("idle 1500");
        fullScreenControls();
        host.run("click tv_resolution_full");
        host.run("click list_menu 自动");
    }

    @Test
    public void theChapterListClosedRightAfterOpeningLeavesThePlayerRunning() throws Exception {
        open();
        host.run("UNIVideoPlayerModule playTheVideoAtIndexPath [{\"itemId\":\"v2\"}]");
        host.run("UNIVideoPlayerModule start [{}]");
        host.run("idle 1500");
        openPlayer(); // the page refreshes the play list, which the chapter list shows
        fullScreenControls();
        host.run("click ib_showchaper");
        // the user presses back at once: the chapter list closes before its current group opens
        View list = window(R.id.chapter_list_menu);
        list.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        list.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        host.run("idle 1000");
        host.run("UNIVideoPlayerModule getPlayState");
        assertTrue(host.answers.toString(), host.answers.get(host.answers.size() - 1).toString().contains("\"playState\":\"play\""));
        host.run("click ib_back");
        host.run("turn");
    }

    @Test
    public void aSubtitleThatCameInPictureInPictureLeavesTheNextOneShownBackOnThePage() throws Exception {
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true); // the user allowed the floating window
        open();
        host.run("UNIVideoPlayerModule playTheVideoAtIndexPath [{\"itemId\":\"v2\"}]");
        host.run("UNIVideoPlayerModule start [{}]");
        host.run("idle 1500");
        fullScreenControls();
        host.run("click ib_airplay");
        host.run("idle 1200");
        cue("第一句"); // the engine's subtitle track shows a line while the video floats
        com.jalnorio.univideoplayerkit.window.floatwindow.PIPWindowManager.getInstance().getIvReturn().performClick();
        host.run("turn");
        host.run("idle 500");
        cue("第二句");
        TextView subtitle = BaseConstants.mainActivity.getWindow().getDecorView().findViewById(R.id.subtitle_);
        assertEquals("第二句", subtitle.getText().toString());
        assertTrue(subtitle.isShown());
    }

    /** the shown window that holds the view with this id */
    public static View window(int id) {
        View found = null;
        for (View root : android.view.WindowManagerGlobal.getInstance().getWindowViews()) {
            if (root.findViewById(id) != null && root.isShown()) {
                found = root;
            }
        }
        return found;
    }

    /** the old engine's subtitle renderer hands the player a cue, as it does for a subtitle file */
    private void cue(String text) throws Exception {
        ((com.a.a.a.c.f_2) fragment().getMediaPlayer()).a(java.util.Collections.singletonList(new com.a.a.a.c.a_2(text)));
        host.run("idle 100");
    }

    private static JalnorioJsonPlayPlayerFragmentVertical fragment() {
        return (JalnorioJsonPlayPlayerFragmentVertical) BaseConstants.mainActivity.getFragmentManager().findFragmentById(R.id._json_fragment_vertical);
    }

    private static String playingLevel() {
        com.jalnorio.mediaplayer.JalnorioMediaPlayer player = fragment().getMediaPlayer();
        return player.getQualityLevels()[player.getCurrentQuality()];
    }
}

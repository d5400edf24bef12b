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
        host.run("UNIVideoPlayerModule openPlayer [{\"userStatus\":true,\"signStatus\":true,\"playList\":{\"itemId\":\"c1\",\"itemName\":\"课程\",\"itemList\":[{\"itemId\":\"s1\","
                + "\"itemName\":\"第一章\",\"itemType\":\"section\",\"completeStatus\":\"incomplete\",\"itemList\":[" + item("v2", "分段视频", "j1/list.json") + ","
                + item("v0", "无清晰度", "j0/list.json") + "]}]}}]");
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
        host.run("swipe title_controll_view 100 100 100 100");
        host.run("click mediacontroller_fullscreen");
        host.run("turn");
        host.run("swipe title_controll_view 100 100 100 100");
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

    private static String playingLevel() {
        com.jalnorio.mediaplayer.JalnorioMediaPlayer player = ((JalnorioJsonPlayPlayerFragmentVertical) BaseConstants.mainActivity.getFragmentManager()
                .findFragmentById(R.id._json_fragment_vertical)).getMediaPlayer();
        return player.getQualityLevels()[player.getCurrentQuality()];
    }
}

/*
 * Runs the course player module under Robolectric against a local CourseServer, opening one
 * chapter that holds an m3u8 video, a dual-stream video, an audio item and a courseware item. Each
 * test starts a fresh server on examples/player_course and builds a Wi-Fi page and a module
 * through PlayerModuleTest's static helpers. tearDown destroys the module and then stops the
 * server. Every test calls open (openPlayer, then playVideoConfig) before play selects an item by
 * id. Each view lookup and each play idles the main looper first, so the UI work the module posts
 * has run before anything is asserted.
 */
package com.jalnorio.univideoplayerkit;

import static com.jalnorio.univideoplayerkit.PlayerModuleTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jalnorio.univideoplayerkit.mediaplayer.AliBigVideoPlayView;
import com.jalnorio.univideoplayerkit.mediaplayer.videotitle.AliBigVideoPlayViewTitle;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.AliBigVideoPlayViewVertical;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.CourseWareView;
import com.jalnorio.univideoplayerkit.newthreevideomodule.play.SmThreeVideoPlayViewVertical;
import com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

import courseserver.CourseServer;

/** The course space (playList) of the course player: queries, speed, close, the audio item, vertical full screen, no theme colour. */
@RunWith(RobolectricTestRunner.class)
// the player is one shared instance, and the pager of vertical full screen outlives the course: that test runs last
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CourseSpaceControlsTest {

    private Activity activity;
    private UNIVideoPlayerModule module;
    /**
     * Started first in setUp and stopped last in tearDown; every item URL is built from it as
     * server.url("/files/" + name), so each test's course points at its own server.
     */
    private CourseServer server;

    @Before
    public void setUp() throws Exception {
        server = new CourseServer(new File("examples/player_course")).start();
        activity = PlayerModuleTest.pageOnWifi();
        // the host app keeps no theme colour
        SharedPreferencesUtil.removeByKey(activity, "THEMECOLOR");
        // The module is made only after the theme colour key is removed, so the player is built
        // with no stored colour to read.
        module = PlayerModuleTest.moduleFor(activity);
    }

    @After
    public void tearDown() {
        // The module goes down before the server, the reverse of the order in setUp.
        module.destroy();
        server.stop();
    }

    /**
     * Builds one playlist item under chapter s1, with its name equal to its id, status incomplete,
     * seek 0 and speed 1. videoUrl is itself a JSON string keyed SD for video_video and LD for any
     * other type, and only video_video gets a cloudFileInfo. For example, item("a1", "audio",
     * "a1.mp3") gives videoUrl {"LD":"<server>/files/a1.mp3"} and no cloudFileInfo.
     */
    private String item(String id, String type, String url) {
        return "{\"itemId\":\"" + id + "\",\"itemName\":\"" + id + "\",\"itemType\":\"" + type + "\",\"itemParentId\":\"s1\",\"completeStatus\":\"incomplete\","
                + "\"status\":1,\"resInfo\":{\"seekTime\":0,\"videoConfig\":{\"seek_forward_forbidden\":\"0\",\"video_speed\":\"1\"},"
                + "\"videoInfo\":{\"videoUrl\":\"{\\\"" + (type.equals("video_video") ? "SD" : "LD") + "\\\":\\\"" + server.url("/files/" + url) + "\\\"}\",\"groupId\":\"c1\""
                + (type.equals("video_video") ? ",\"cloudFileInfo\":\"{\\\"cloudUserName\\\":\\\"u\\\",\\\"metaId\\\":\\\"m3\\\",\\\"path\\\":\\\"/v3\\\"}\"" : "") + "}}}";
    }

    /** Opens the course: an m3u8 video, a dual-stream video, an audio item and a courseware item (and a course opening clip when given). */
    private void open(String courseAd) {
        // courseAd is spliced in raw before itemList, so it must be empty or end in a comma. The
        // courseware item is written inline because it carries courseWarePath instead of resInfo.
        module.openPlayer(JSONObject.parseObject("{\"userStatus\":true,\"signStatus\":true,\"playList\":{" + courseAd + "\"itemList\":[{\"itemId\":\"s1\","
                + "\"itemName\":\"chapter\",\"itemList\":[" + item("v1", "video", "v1/index.m3u8") + "," + item("v3", "video_video", "v3/meta.json") + ","
                + item("a1", "audio", "a1.mp3") + ",{\"itemId\":\"w1\",\"itemName\":\"w1\",\"itemType\":\"courseware\",\"itemParentId\":\"s1\","
                + "\"completeStatus\":\"incomplete\",\"status\":1,\"courseWarePath\":\"" + server.url("/files/w1/index.html") + "\"}]}]}}"));
        // Zero likes and comments, bullets off and an empty bullet list; the answers given to this
        // callback are never read.
        module.playVideoConfig(JSONObject.parseObject("{\"likesNumber\":\"0\",\"discussNumber\":\"0\",\"likesStatus\":\"0\",\"bulletSwitch\":false,\"bulletList\":[]}"),
                new PlayerModuleTest.Answers());
    }

    private void play(String id) {
        // Selects the item by its itemId alone; the idle that follows lets the view switch the
        // module posts finish before the caller looks.
        module.playTheVideoAtIndexPath(JSONObject.parseObject("{\"itemId\":\"" + id + "\"}"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View screen() {
        shadowOf(Looper.getMainLooper()).idle();
        // The decor view is the root that find searches for the player views.
        return activity.getWindow().getDecorView();
    }

    /**
     * true asks getCurrentTime and false asks getPlayState, each time with a fresh Answers. The
     * module has to answer before returning, because last() is read at once and gives null when
     * nothing came back.
     */
    private String ask(boolean time) {
        PlayerModuleTest.Answers answer = new PlayerModuleTest.Answers();
        if (time) {
            module.getCurrentTime(answer);
        } else {
            module.getPlayState(answer);
        }
        return answer.last();
    }

    @Test
    public void coursePlayerOpensWithoutAStoredThemeColour() {
        open("");
        play("v1");
        // The m3u8 item opens in the vertical player, and its play/pause control must be inflated
        // even without a theme colour.
        View player = find(screen(), AliBigVideoPlayViewVertical.class);
        assertNotNull(player);
        assertNotNull("the player's controls are there", player.findViewById(R.id.mediacontroller_play_pause));
        // Switching to the dual-stream item swaps the view; rl_barrage is looked up inside the new
        // view to prove that it was built.
        play("v3");
        assertNotNull(find(screen(), SmThreeVideoPlayViewVertical.class).findViewById(R.id.rl_barrage));
    }

    @Test
    public void dualStreamChapterListClosedAtOnceLeavesThePageRunning() {
        open("");
        play("v3");
        open(""); // the page refreshes the play list, which the chapter list shows
        View player = find(screen(), SmThreeVideoPlayViewVertical.class);
        // Opens the chapter list as a popup window, which is then fetched by its id through
        // JsonVerticalPlayerTest.window.
        player.findViewById(R.id.ib_showchaper).performClick();
        // the user touches outside the list before it has opened its current chapter
        View list = com.jalnorio.univideoplayerkit.mediaplayer.videovertical.JsonVerticalPlayerTest.window(R.id.chapter_list_menu);
        // An ACTION_OUTSIDE event at 0,0 is the touch outside the popup, sent straight to the
        // list's view.
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        // A second of looper time lets any delayed work run; the dual-stream view must still be on
        // the page afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertNotNull(find(screen(), SmThreeVideoPlayViewVertical.class));
    }

    @Test
    public void queriesAnswerFromTheListsViews() {
        open("");
        play("v1");
        // Three seconds of looper time at speed 1 puts the position at 3 seconds, which both
        // queries then report with the item id.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals("{\"currentTime\":3,\"id\":\"v1\"}", ask(true));
        assertEquals("{\"playState\":\"play\",\"id\":\"v1\"}", ask(false));
    }

    @Test
    public void speedReachesTheVideo() {
        open("");
        play("v1");
        module.setDoubleSpeed(JSONObject.parseObject("{\"speed\":\"2.0\"}"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // Two seconds of looper time at 2.0 speed moves the video 2 × 2 = 4 seconds from its
        // start.
        assertEquals("{\"currentTime\":4,\"id\":\"v1\"}", ask(true));
        // The full-screen speed label shows the new speed as "2.0X".
        assertEquals("2.0X", ((TextView) screen().findViewById(R.id.tv_ratio_full)).getText().toString());
    }

    @Test
    public void speedReachesTheSinglePlayersVideo() {
        // A single player opened with type, rect and resourceAddress and no playList;
        // setDoubleSpeed must reach this view as well, giving the same 4 seconds after 2 seconds
        // at 2.0.
        module.openPlayer(JSONObject.parseObject("{\"type\":\"video\",\"itemID\":\"v1\",\"courseID\":\"c1\",\"title\":\"m3u8\",\"transcodeType\":\"1\",\"autoplay\":true,"
                + "\"rect\":{\"x\":0,\"y\":0,\"w\":360,\"h\":200},\"resourceAddress\":\"{\\\"LD\\\":\\\"" + server.url("/files/v1/index.m3u8") + "\\\"}\"}"));
        assertNotNull(find(screen(), AliBigVideoPlayView.class));
        module.setDoubleSpeed(JSONObject.parseObject("{\"speed\":\"2.0\"}"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals("{\"currentTime\":4,\"id\":\"v1\"}", ask(true));
    }

    @Test
    public void audioItemIsDrivenInTheListsView() {
        open("");
        play("a1");
        // play idles without advancing time, so the pause comes at position 0. After start, 2
        // seconds at 2.0 speed gives 4.
        module.pause(new JSONObject());
        assertEquals("{\"playState\":\"pause\",\"id\":\"a1\"}", ask(false));
        module.start(new JSONObject());
        module.setDoubleSpeed(JSONObject.parseObject("{\"speed\":\"2.0\"}"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals("{\"playState\":\"play\",\"id\":\"a1\"}", ask(false));
        assertEquals("{\"currentTime\":4,\"id\":\"a1\"}", ask(true));
    }

    @Test
    public void closeTakesEveryItemOffAndTheLessonOpensAgain() {
        // Skip flags and an opening clip that reuses v1's stream; the trailing comma is needed
        // because the text is spliced in ahead of itemList.
        open("\"skipStatusMap\":{\"beginStatus\":\"1\",\"endStatus\":\"1\"},\"courseAdVideo\":{\"openingVideo\":\"" + server.url("/files/v1/index.m3u8") + "\"},");
        play("v1");
        assertNotNull("the course's opening clip plays first", find(screen(), AliBigVideoPlayViewTitle.class));
        // close must take off the opening clip's title view, and then the dual-stream and
        // courseware views in turn.
        module.close(new JSONObject());
        assertNull(find(screen(), AliBigVideoPlayViewTitle.class));
        play("v3");
        assertNotNull(find(screen(), SmThreeVideoPlayViewVertical.class));
        module.close(new JSONObject());
        assertNull(find(screen(), SmThreeVideoPlayViewVertical.class));
        play("w1");
        module.close(new JSONObject());
        assertNull(find(screen(), CourseWareView.class));
        // After the courseware item has been closed, the course opens again and the same lesson
        // can be shown once more.
        open("");
        play("w1");
        assertNotNull("opened again on the last-shown lesson", find(screen(), CourseWareView.class));
    }

    @Test
    public void verticalFullScreenOfAnAudioItemShowsTheList() {
        // a course of one item: the list's pager keeps no other pages for the next course
        module.openPlayer(JSONObject.parseObject("{\"userStatus\":true,\"signStatus\":true,\"playList\":{\"itemList\":[{\"itemId\":\"s1\","
                + "\"itemName\":\"chapter\",\"itemList\":[" + item("a1", "audio", "a1.mp3") + "]}]}}"));
        play("a1");
        // Full screen is clicked on the audio item's own player controls.
        screen().findViewById(R.id.mediacontroller_fullscreen).performClick();
        View pager = screen().findViewById(R.id.verticalViewPager);
        assertNotNull("the list's pager shows in vertical full screen", pager);
        // The vertical player must sit inside the pager, not just anywhere on the page.
        assertNotNull(find(pager, AliBigVideoPlayViewVertical.class));
    }
}

/*
 * Drives the course player module through a two-lesson course space the way a page would, against
 * a local CourseServer that serves lesson files from a temporary folder and keeps every request it
 * gets. Each test opens the course with openPlayer, feeds playVideoConfig, then picks a lesson
 * with playTheVideoAtIndexPath, in that order. The helpers then advance Robolectric's main looper,
 * and sometimes the wall clock, so playback, timers and posts can run. The tests check the JS
 * callbacks the module answers and the breakpoint and learn-record forms it posts. Static flags in
 * BaseConstants and the dual-stream Tools listener outlive a test, so tearDown puts them back.
 */
package com.jalnorio.univideoplayerkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.AliBigVideoPlayViewVertical;
import com.jalnorio.webkit.baselib.constant.BaseConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Map;

import courseserver.CourseServer;

/** The course space (playList) as the page drives it: its events and the records its lessons leave. */
@RunWith(RobolectricTestRunner.class)
public class CourseSpaceEventsTest {
    /**
     * The folder's root is where the course server keeps its files; JUnit makes it afresh and
     * deletes it around each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Activity activity;
    private UNIVideoPlayerModule module;
    private CourseServer server;

    @Before
    public void setUp() throws Exception {
        // The server starts before anything else, so server.url can be built into the lesson JSON
        // that the tests send.
        server = new CourseServer(tmp.getRoot()).start();
        activity = PlayerModuleTest.pageOnWifi();
        // Stores the host app's theme colour under THEMECOLOR before the module exists, as the
        // course-space tests in PlayerModuleTest also do.
        com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil.saveStringData(activity, "THEMECOLOR", "#1A7BEA");
        module = PlayerModuleTest.moduleFor(activity);
    }

    @After
    public void tearDown() {
        // The module is destroyed while the server still answers, so any post it makes on the way
        // out does not hit a closed port.
        module.destroy();
        server.stop();
        // A test that opens the course with userStatus false may leave this shared flag false, so
        // it is set back before the next test.
        BaseConstants.userStatus = true;
        // the course player took the dual-stream player's controller codes (openPlayer); later tests start without it
        com.jalnorio.univideoplayerkit.newthreevideomodule.util.Tools.getInstance().listener = null;
    }

    /**
     * Builds one video lesson in chapter s1. trialType is 1 only when trialSeconds is above 0:
     * lesson("v1", 10) gives trialType 1 and trialDuration 10, while lesson("v2", 0) gives 0 and
     * 0. videoUrl is itself an escaped JSON string mapping LD to /files/<id>/index.m3u8 on the
     * server. groupId c5 is what the record test later reads back as entity.courseId.
     */
    private String lesson(String id, int trialSeconds) {
        return "{\"itemId\":\"" + id + "\",\"itemName\":\"" + id + "\",\"itemType\":\"video\",\"itemParentId\":\"s1\",\"completeStatus\":\"incomplete\","
                + "\"status\":1,\"trialType\":" + (trialSeconds > 0 ? 1 : 0) + ",\"trialDuration\":" + trialSeconds + ",\"resInfo\":{\"seekTime\":0,"
                + "\"videoConfig\":{\"seek_forward_forbidden\":\"0\",\"video_speed\":\"1\"},\"videoInfo\":{\"videoUrl\":\"{\\\"LD\\\":\\\""
                + server.url("/files/" + id + "/index.m3u8") + "\\\"}\",\"groupId\":\"c5\"}}}";
    }

    /** the page opens a course of two m3u8 lessons (the first a trial of trialSeconds when more than 0) and plays v1 */
    private AliBigVideoPlayViewVertical openAndPlayV1(String userStatus, int trialSeconds) {
        // userStatus is a raw fragment with its own trailing comma, such as
        // "\"userStatus\":true,", spliced in right after the opening brace.
        module.openPlayer(JSONObject.parseObject("{" + userStatus + "\"signStatus\":true,\"playList\":{\"itemList\":[{\"itemId\":\"s1\","
                + "\"itemName\":\"chapter\",\"itemList\":[" + lesson("v1", trialSeconds) + "," + lesson("v2", 0) + "]}]}}"));
        module.playVideoConfig(JSONObject.parseObject("{\"likesNumber\":\"0\",\"discussNumber\":\"0\",\"likesStatus\":\"0\",\"bulletSwitch\":false,\"bulletList\":[]}"), new PlayerModuleTest.Answers());
        // Nothing plays until a lesson is chosen; the config above must come first.
        module.playTheVideoAtIndexPath(JSONObject.parseObject("{\"itemId\":\"v1\"}"));
        // May return null if the vertical player is not in the activity's view tree.
        return PlayerModuleTest.find(screen(), AliBigVideoPlayViewVertical.class);
    }

    private View screen() {
        // Runs every task already due on the main looper, so the returned view tree reflects
        // posted work.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getWindow().getDecorView();
    }

    private void run(long ms) {
        // Moves the looper's clock on by ms and fires the delayed tasks that fall due, which is
        // how simulated playback time passes; run(3000) is what makes the breakpoint test read
        // videoTime 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** a finger down at x1, moving to x2 and lifting there, on the lesson's picture */
    private void swipe(View player, float x1, float x2) throws InterruptedException {
        Thread.sleep(1100); // the picture takes taps closer than a second as double or too fast taps
        View surface = player.findViewById(R.id.ali_sur);
        // All three events share downTime t and are stamped 0, 50 and 100 ms after it.
        long t = SystemClock.uptimeMillis();
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, 100, 0));
        // With x1 equal to x2 no move is sent, so the gesture is a plain tap; the comments test
        // relies on this.
        if (x2 != x1) {
            surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x2, 100, 0));
        }
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x2, 100, 0));
        screen();
    }

    private Map<String, String> await(String path) throws InterruptedException {
        // The posts come from other threads, so this polls up to 100 times with 50 ms sleeps
        // (about 5 s of wall clock), idling the looper each round so main-thread callbacks can
        // move on.
        for (int i = 0; i < 100 && server.requests(path).isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one request is required; a duplicate post fails the test just as a missing one
        // does.
        assertEquals(path, 1, server.requests(path).size());
        // Returns the first request's form fields by name, such as entity.itemId.
        return server.requests(path).get(0).form();
    }

    @Test
    public void closingTheLessonAnswersItsId() {
        PlayerModuleTest.Answers closed = new PlayerModuleTest.Answers();
        // Registered before the course opens; the back button on the vertical player must answer
        // the lesson being played.
        module.closeEventListener(closed);
        View player = openAndPlayV1("\"userStatus\":true,", 0);
        player.findViewById(R.id.ib_back).performClick();
        screen();
        assertEquals("[{\"id\":\"v1\"}]", closed.got.toString());
    }

    @Test
    public void aBuyListenerRegisteredOnPageLoadHearsTheBuyButton() {
        PlayerModuleTest.Answers buy = new PlayerModuleTest.Answers();
        // Registered before openPlayer, so the listener must survive the course opening; v1 is a
        // 10 s trial for a visitor so the buy button exists.
        module.learnPurchaseEventListener(buy);
        View player = openAndPlayV1("\"userStatus\":false,", 10);
        player.findViewById(R.id.tv_buy).performClick();
        // One callback, with an empty object.
        assertEquals("[{}]", buy.got.toString());
    }

    @Test
    public void leavingALessonPostsItsBreakpointAndLearnedSpan() throws Exception {
        BaseConstants.isNewCourseSpace = false;
        BaseConstants.watchFromCache = false;
        // The record endpoint gets the same reply that PlayerModuleTest's server gives to every
        // request.
        server.respond("/learnspace/record", "{\"errorCode\":\"1\"}");
        module.setRecord(JSONObject.parseObject("{\"learnRecordUrl\":\"" + server.url("/learnspace/record") + "\",\"saveBreakpointUrl\":\""
                + server.url("/learnspace/breakpoint") + "\"}"));
        openAndPlayV1("\"userStatus\":true,", 0);
        // Three seconds of v1 play before the switch.
        run(3000);
        // Leaving v1 for v2 is what triggers both posts: breakpoint videoTime 3, and a record span
        // from 00:00:00 to 00:00:03.
        module.playTheVideoAtIndexPath(JSONObject.parseObject("{\"itemId\":\"v2\"}"));
        Map<String, String> breakpoint = await("/learnspace/breakpoint");
        assertEquals("v1", breakpoint.get("entity.itemId"));
        assertEquals("3", breakpoint.get("entity.videoTime"));
        Map<String, String> record = await("/learnspace/record");
        assertEquals("c5", record.get("entity.courseId"));
        assertTrue(record.get("entity.itemRecords"), record.get("entity.itemRecords").contains("\"itemId\":\"v1\"")
                && record.get("entity.itemRecords").contains("00:00:00") && record.get("entity.itemRecords").contains("00:00:03"));
    }

    @Test
    public void aFingerSeekInALessonKeepsTheSpanLearnedBeforeIt() throws Exception {
        BaseConstants.isNewCourseSpace = false;
        BaseConstants.watchFromCache = false;
        server.respond("/learnspace/record", "{\"errorCode\":\"1\"}");
        module.setRecord(JSONObject.parseObject("{\"learnRecordUrl\":\"" + server.url("/learnspace/record") + "\"}"));
        AliBigVideoPlayViewVertical player = openAndPlayV1("\"userStatus\":true,", 0);
        run(2000);
        // Whole seconds by integer division: 2100 ms gives 2.
        int before = player.getCurrentPosition() / 1000;
        swipe(player, 50, 150); // 100 px to the right: 20 s on
        run(3000);
        module.playTheVideoAtIndexPath(JSONObject.parseObject("{\"itemId\":\"v2\"}"));
        String spans = await("/learnspace/record").get("entity.itemRecords");
        // The seek splits the record into two spans, one ending at the seek point and one starting
        // 20 s later. With before = 2 these are endTime "00:00:02" and startTime "00:00:22"; the
        // two-digit seconds format only matches while both stay under a minute.
        assertTrue(spans, spans.contains(String.format("\"startTime\":\"00:00:00\",\"endTime\":\"00:00:%02d\"", before))
                && spans.contains(String.format("\"startTime\":\"00:00:%02d\"", before + 20)));
    }

    @Test
    public void anArchivedLessonRestartedByThePageReportsPlayAndTime() throws Exception {
        PlayerModuleTest.Answers state = new PlayerModuleTest.Answers();
        PlayerModuleTest.Answers time = new PlayerModuleTest.Answers();
        module.playerEventListener(state);
        module.currentTimeEventListener(time);
        // The fragment also closes the object, so it is appended straight after the isArchive
        // field.
        String archive = "\"isDeepArchive\":\"0\",\"isArchivedHead\":\"0\",\"isDeepArchivedHead\":\"0\",\"isArchivedFoot\":\"0\",\"isDeepArchivedFoot\":\"0\"}";
        module.openPlayer(JSONObject.parseObject("{\"userStatus\":true,\"signStatus\":true,\"playList\":{\"itemList\":[{\"itemId\":\"s1\","
                + "\"itemName\":\"chapter\",\"itemList\":[" + lesson("v1", 0) + "," + lesson("v2", 0) + "]}]}}"));
        // Marking v1 archived before it is chosen makes the player stop at prepare.
        module.updateArchiveRetryStatus(JSONObject.parseObject("{\"itemId\":\"v1\",\"isArchive\":\"1\"," + archive));
        module.playVideoConfig(JSONObject.parseObject("{\"likesNumber\":\"0\",\"discussNumber\":\"0\",\"likesStatus\":\"0\",\"bulletSwitch\":false,\"bulletList\":[]}"), new PlayerModuleTest.Answers());
        module.playTheVideoAtIndexPath(JSONObject.parseObject("{\"itemId\":\"v1\"}"));
        run(2000);
        // Only state 3 arrives, never a play state.
        assertEquals("[{\"state\":\"3\"}]", state.got.toString()); // held at prepare: no play
        AliBigVideoPlayViewVertical player = PlayerModuleTest.find(screen(), AliBigVideoPlayViewVertical.class);
        assertTrue("the archive retry shows", player.tv_file3.isShown());
        // Cleared so the next check sees only what follows the restart.
        state.got.clear();

        // isArchive 0 for the same item starts it again without a new playTheVideoAtIndexPath.
        module.updateArchiveRetryStatus(JSONObject.parseObject("{\"itemId\":\"v1\",\"isArchive\":\"0\"," + archive));
        run(2000);
        assertTrue(state.got.toString(), state.got.stream().map(String::valueOf).anyMatch("{\"state\":\"5\"}"::equals));
        // the time events come from a one-second timer (wall clock)
        for (int i = 0; i < 60 && time.got.isEmpty(); i++) {
            Thread.sleep(50);
            screen();
        }
        // The first time event must report second 2, the point reached after the two seconds of
        // looper time above.
        assertTrue(time.got.toString(), time.got.size() > 0 && String.valueOf(time.got.get(0)).startsWith("{\"currentTime\":\"2\","));
    }

    @Test
    public void theTapThatClosesTheCommentsDoesNotSeek() throws Exception {
        AliBigVideoPlayViewVertical player = openAndPlayV1("\"userStatus\":true,", 0);
        run(2000);
        swipe(player, 50, 150); // 100 px to the right: 20 s on, from 2 s to 22 s
        run(3000);
        // 2 s of play, plus 20 s from the seek, plus 3 s more gives 25000 ms, within 600 ms.
        assertEquals(25000, player.getCurrentPosition(), 600);
        // Opening the comments makes the next tap on the picture close them.
        module.commentEventListener(JSONObject.parseObject("{\"commentUrl\":\"" + server.url("/comments") + "\"}"), new PlayerModuleTest.Answers());
        swipe(player, 150, 150);
        // run(0) fires only tasks already due and adds no playback time, so an unchanged position
        // shows the tap did not seek.
        run(0);
        assertTrue("the comments are closed", !BaseConstants.isShowCommentPopup);
        assertEquals(25000, player.getCurrentPosition(), 600);
    }
}

/*
 * Drives the dual-stream player plug-in through host commands of the form "UNIThreeVideoModule
 * <method> <json>", with a CourseServer on a temporary folder standing in for the course platform.
 * setUp routes the presentation XML and the video/screen address lookups, then points the static
 * ThreeVideoConfig and RequestUrl addresses at those routes. Each test calls open() to start a
 * lesson and then waitFor so that both network threads and delayed main-looper work can progress.
 * It then checks views found by find(), the static player fields of ThreeVideoBaseView,
 * ThreeVideoImageBaseView and ThreeVideoBaseFragment, the JSON answers collected in host.answers,
 * and the requests the server recorded. tearDown closes the plug-in and resets BaseConstants
 * statics, which are shared across tests.
 */
package com.jalnorio.univideoplayerkit.newthreevideomodule;

import android.app.Application;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.jalnorio.univideoplayerkit.R;
import com.jalnorio.univideoplayerkit.mediaplayer.AnnProgress;
import com.jalnorio.univideoplayerkit.newthreevideomodule.contants.RequestUrl;
import com.jalnorio.univideoplayerkit.newthreevideomodule.contants.ThreeVideoConfig;
import com.jalnorio.univideoplayerkit.newthreevideomodule.model.SFPItemModel;
import com.jalnorio.univideoplayerkit.newthreevideomodule.offlineplay.SFPMediaOffLineActivity;
import com.jalnorio.univideoplayerkit.newthreevideomodule.play.SmThreeImagePlayerView;
import com.jalnorio.univideoplayerkit.newthreevideomodule.play.SmThreeVideoPlayView;
import com.jalnorio.univideoplayerkit.newthreevideomodule.play.ThreeVideoPlayFragment;
import com.jalnorio.univideoplayerkit.newthreevideomodule.play.common.ThreeVideoBaseFragment;
import com.jalnorio.univideoplayerkit.newthreevideomodule.play.common.ThreeVideoBaseView;
import com.jalnorio.univideoplayerkit.newthreevideomodule.play.common.ThreeVideoImageBaseView;
import com.jalnorio.univideoplayerkit.newthreevideomodule.play.common.ThumbsView;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.unimainframekit.downloadresourse.activity.DownloadDetailActivity;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.db.DBCommon;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.service_.NFDownloadService;
import com.zaldevo.base.model.MCXmlSectionModel;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import courseserver.CourseServer;
import host.HostExample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dual-stream player plug-in as the host calls it, with the course platform on loopback. */
@RunWith(RobolectricTestRunner.class)
public class DualPlayerTest {
    /**
     * The presentation every lesson gets: video and screen paths relative to the cloud path, two
     * chapters at 0 s and 20 s, and two slides at 0 s and 30 s. Slide 1's thumb and file are the
     * same path. With cloudPath /c1, the lookups are asked for /c1/video/main.mp4 and
     * /c1/screen/main.mp4.
     */
    static final String XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><presentation>"
            + "<properties><title>Dual</title><video>video/main.mp4</video><screen>screen/main.mp4</screen></properties>"
            + "<chapters><chapter id=\"c1\"><title>Chapter 1</title><time>00:00:00</time></chapter>"
            + "<chapter id=\"c2\"><title>Chapter 2</title><time>00:00:20</time></chapter></chapters>"
            + "<slides><slide id=\"p1\"><title>Slide 1</title><time>00:00:00</time><thumb>slides/1.png</thumb><file>slides/1.png</file></slide>"
            + "<slide id=\"p2\"><title>Slide 2</title><time>00:00:30</time><thumb>slides/2.png</thumb><file>slides/2.png</file></slide></slides>"
            + "</presentation>";

    /**
     * Gives the course server a fresh folder for each test, removed when the test ends.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    CourseServer server;
    HostExample.Host host;
    /**
     * Collects everything the host prints; the offline test searches it for the activity-start
     * message and the views dump.
     */
    final ByteArrayOutputStream log = new ByteArrayOutputStream();

    @Before
    public void setUp() throws Exception {
        server = new CourseServer(tmp.newFolder("course")).start();
        // Answers every request with the same XML whatever its query; pausedOnThreeSlides replaces
        // this route before opening.
        server.route("/api/getFileContent", req -> XML);
        // the address lookup answers the file of the path it is asked for
        CourseServer.Route lookup = req -> {
            // Maps the form field path to a file address under /files. For example, path
            // /c1/video/main.mp4 gives server.url("/files/c1/video/main.mp4"), returned as both
            // videoURL and screenURL.
            String url = server.url("/files" + req.form().get("path"));
            return "{\"videoURL\":\"" + url + "\",\"screenURL\":\"" + url + "\"}";
        };
        // Both lookup endpoints share one route. Because each stream makes its own lookup, the
        // screen and ppt players end up with different file addresses.
        server.route("/api/play/video/uri", lookup);
        server.route("/api/play/convertvideo/uri", lookup);
        // The plug-in appends the token and path to this prefix;
        // couldAddressIsResolvedThroughTheCloudLookup checks the resulting query
        // "token=teacher/site&path=/c1/Data/...".
        ThreeVideoConfig.YUNPAN_PATH = server.url("/api/getFileContent?token=");
        ThreeVideoConfig.ALI_PATH = server.url("/api/getFileContent?token=");
        RequestUrl.OBTAIN_VIDEO_URL = server.url("/api/play/video/uri");
        RequestUrl.OBTAIN_ALI_VIDEO_URL = server.url("/api/play/convertvideo/uri");
        // The Host prints into log rather than to standard output, so tests can inspect what it
        // wrote.
        host = new HostExample.Host(new PrintStream(log));
    }

    @After
    public void tearDown() throws Exception {
        // the plug-in keeps its players in a static instance: leave none for the next test
        host.run("UNIThreeVideoModule close {}");
        // downloadedResourceOpensTheOfflinePlayer sets this flag to true, so it is put back to
        // false for the next test.
        BaseConstants.isCache = false;
        // nor a full-screen page of this test's host activity
        BaseConstants.currentScreen = null;
        server.stop();
    }

    /**
     * Runs ms / 100 steps, each a real 100 ms sleep plus a 100 ms advance of the main looper's
     * clock, so HTTP threads and delayed messages both make progress. The remainder of the
     * division is dropped: 2500 gives 25 steps, and anything under 100 gives none.
     */
    private void waitFor(int ms) throws Exception {
        for (int i = 0; i < ms / 100; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** A video+image lesson with a third slide at 40 s, opened and paused. */
    private SmThreeImagePlayerView pausedOnThreeSlides() throws Exception {
        // Adds a third slide at 40 s before opening, so the slides start at 0 s, 30 s and 40 s.
        server.route("/api/getFileContent", req -> XML.replace("</slides>", "<slide id=\"p3\"><title>Slide 3</title><time>00:00:40</time>"
                + "<thumb>slides/3.png</thumb><file>slides/3.png</file></slide></slides>"));
        open("video_image", "non-fullScreen", "\"transcodeType\":\"0\",");
        SmThreeImagePlayerView view = find(content(), SmThreeImagePlayerView.class);
        // Pausing keeps the position where a later seek puts it, which is what allows the exact
        // 30000 ms check.
        host.run("UNIThreeVideoModule pause {}");
        return view;
    }

    /**
     * extra is spliced raw between rect and resourceAddress, so it must be empty or end with a
     * comma, for example "\"transcodeType\":\"0\",". Every lesson opened here is item1 of course1
     * at 360×203 with the cloud path /c1.
     */
    private void open(String type, String mode, String extra) throws Exception {
        host.run("UNIThreeVideoModule openPlayer {\"type\":\"" + type + "\",\"screenMode\":\"" + mode + "\",\"id\":\"item1\",\"courseID\":\"course1\","
                + "\"title\":\"Dual\",\"autoplay\":true,\"rect\":{\"x\":0,\"y\":0,\"w\":360,\"h\":203}," + extra
                + "\"resourceAddress\":{\"couldAddress\":{\"cloudUserName\":\"teacher\",\"cloudSiteCode\":\"site\",\"cloudPath\":\"/c1\"}}}");
        // 2500 ms leaves time for the XML fetch, both lookups and player preparation before the
        // test inspects anything.
        waitFor(2500);
    }

    /**
     * Assumes the host's most recent answer is a JSONObject; any other type fails the cast.
     */
    private JSONObject lastAnswer() {
        return (JSONObject) host.answers.get(host.answers.size() - 1);
    }

    /**
     * A depth-first, pre-order search that visits children in index order and can return v itself.
     * It returns the first view of the given type, or null if there is none.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The host activity's content frame, which is where the small players are attached.
     */
    private View content() {
        return BaseConstants.mainActivity.findViewById(android.R.id.content);
    }

    @Test
    public void smallVideoPlaysBothStreamsAndAnswersControlsAndListeners() throws Exception {
        host.run("UNIThreeVideoModule playerEventListener");
        host.run("UNIThreeVideoModule currentTimeEventListener");
        open("video_video", "non-fullScreen", "\"transcodeType\":\"0\",");

        assertNotNull(find(content(), SmThreeVideoPlayView.class));
        // Both players, the screen stream and the ppt stream, must be playing after open.
        assertTrue(ThreeVideoBaseView.fm_video_screen.getVideoView().isPlaying());
        assertTrue(ThreeVideoBaseView.fm_video_ppt.getVideoView().isPlaying());
        List<String> events = new ArrayList<>();
        for (Object a : host.answers) {
            events.add(a.toString());
        }
        // The state event must match this exact string, while the time events only need to contain
        // the prefix because their value varies.
        assertTrue(events.toString(), events.contains("{\"id\":\"item1\",\"state\":\"3\"}"));
        assertTrue(events.toString(), events.toString().contains("{\"id\":\"item1\",\"currentTime\":"));

        host.run("UNIThreeVideoModule getTotalTime");
        assertEquals("60", lastAnswer().getString("totalTime"));
        host.run("UNIThreeVideoModule pause {}");
        host.run("UNIThreeVideoModule getPlayState");
        assertEquals("pause", lastAnswer().getString("playState"));
        host.run("UNIThreeVideoModule start {}");
        host.run("UNIThreeVideoModule getPlayState");
        assertEquals("play", lastAnswer().getString("playState"));
        host.run("UNIThreeVideoModule isFullScreen");
        assertFalse(lastAnswer().getBoolean("isFullScreen"));

        // Opening a frame over the player pauses it, and closing the frame resumes play.
        host.run("UNIThreeVideoModule apiOpenFrameFunction {}");
        host.run("UNIThreeVideoModule getPlayState");
        assertEquals("pause", lastAnswer().getString("playState"));
        host.run("UNIThreeVideoModule apiCloseFrameFunction {}");
        host.run("UNIThreeVideoModule getPlayState");
        assertEquals("play", lastAnswer().getString("playState"));

        host.run("UNIThreeVideoModule close {}");
        // Closing removes the small player view from the content frame.
        assertNull(find(content(), SmThreeVideoPlayView.class));
    }

    @Test
    public void seekKeepsVideoAndScreenInStep() throws Exception {
        open("video_video", "non-fullScreen", "\"transcodeType\":\"0\",");
        // The seconds value is passed as a string; the check allows 20000 ms up to 21500 ms, since
        // play continues during the 500 ms wait.
        host.run("UNIThreeVideoModule seekTo {\"seconds\":\"20\"}");
        waitFor(500);
        int screen = ThreeVideoBaseView.fm_video_screen.getVideoView().getCurrentPosition();
        int ppt = ThreeVideoBaseView.fm_video_ppt.getVideoView().getCurrentPosition();
        assertTrue(screen + "", screen >= 20000 && screen < 21500);
        // The two streams must stay within 200 ms of each other after the seek.
        assertTrue(Math.abs(screen - ppt) < 200);
        host.run("UNIThreeVideoModule getCurrentTime");
        assertEquals("20", lastAnswer().getString("currentTime"));
    }

    @Test
    public void thumbnailSelectionMovesBothStreamsToItsSlide() throws Exception {
        open("video_video", "non-fullScreen", "\"transcodeType\":\"0\",");
        // what the player's thumbnail button does in full screen: the thumbnail list pops up
        find(content(), SmThreeVideoPlayView.class).showThumbs(true);
        // The thumbnail list lives in the most recently shown popup window, so it is searched from
        // that window's content view.
        ThumbsView thumbs = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ThumbsView.class);
        // Index 1 is the second slide, Slide 2 at 00:00:30.
        thumbs.onItemClick(null, 1);
        waitFor(300);
        MCXmlSectionModel slide2 = currentThumb();
        assertEquals("Slide 2", slide2.getTitle());
        int screen = ThreeVideoBaseView.fm_video_screen.getVideoView().getCurrentPosition();
        int ppt = ThreeVideoBaseView.fm_video_ppt.getVideoView().getCurrentPosition();
        // The slide's time is compared directly with the millisecond position, so the screen must
        // land within 1 s after the slide's start.
        assertTrue(screen + " " + slide2.getTime(), screen >= slide2.getTime() && screen < slide2.getTime() + 1000);
        assertTrue(Math.abs(screen - ppt) < 200);
    }

    @Test
    public void fullScreenPushesThePlayerPageIntoTheHostContainer() throws Exception {
        open("video_video", "fullScreen", "\"transcodeType\":\"0\",");
        // The full-screen page is looked up by its class name as the tag, and must sit directly in
        // the host's viewContainer.
        Fragment page = BaseConstants.mainActivity.getFragmentManager().findFragmentByTag(ThreeVideoPlayFragment.class.getName());
        assertNotNull(page);
        assertEquals(R.id.viewContainer, ((View) page.getView().getParent()).getId());
        // the page lists the presentation's slides in its thumbnail strip under both players
        assertNotNull(ThreeVideoBaseFragment.fm_video_screen);
        assertNotNull(ThreeVideoBaseFragment.fm_video_ppt);
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.ll_three_bottom).getVisibility());
        // Two items, one for each slide in the presentation XML.
        assertEquals(2, ((androidx.recyclerview.widget.RecyclerView) page.getView().findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void smallImagePlayerShowsTheSlidesOfThePresentation() throws Exception {
        open("video_image", "non-fullScreen", "\"transcodeType\":\"0\",");
        SmThreeImagePlayerView view = find(content(), SmThreeImagePlayerView.class);
        assertNotNull(view);
        assertEquals(2, view.imageModelList.size());
        // The slide's file path is joined onto the cloud path, so slide 2 resolves to
        // .../c1/slides/2.png and its time 00:00:30 becomes 30000 ms.
        assertTrue(view.imageModelList.get(1).filePath, view.imageModelList.get(1).filePath.contains("/c1/slides/2.png"));
        assertEquals(30000, view.imageModelList.get(1).time);
        assertTrue(ThreeVideoImageBaseView.fm_video_screen.getVideoView().isPlaying());
        host.run("UNIThreeVideoModule getTotalTime");
        assertEquals("60", lastAnswer().getString("totalTime"));
    }

    @Test
    public void aLessonOpenedWhileTheVideoIsLargeShowsNoMobileDataNoticeOnWifi() throws Exception {
        open("video_image", "non-fullScreen", "\"transcodeType\":\"0\",");
        // a tap on the small video window makes the video the large view
        View small = ThreeVideoImageBaseView.fm_video_screen.getView();
        // A down and an up 50 ms apart at the same point (20, 20) form a single tap on the small
        // video window.
        long t = android.os.SystemClock.uptimeMillis();
        small.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 20, 20, 0));
        small.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 20, 20, 0));
        waitFor(300);
        // the page opens the next lesson (the slides' player is never prepared as a video)
        host.run("UNIThreeVideoModule openPlayer {\"type\":\"video_image\",\"screenMode\":\"non-fullScreen\",\"id\":\"item2\",\"courseID\":\"course1\","
                + "\"title\":\"Dual\",\"autoplay\":true,\"transcodeType\":\"0\",\"rect\":{\"x\":0,\"y\":0,\"w\":360,\"h\":203},"
                + "\"resourceAddress\":{\"couldAddress\":{\"cloudUserName\":\"teacher\",\"cloudSiteCode\":\"site\",\"cloudPath\":\"/c2\"}}}");
        // The second lesson, item2 under cloud path /c2, gets the same 2500 ms to load as open()
        // gives.
        waitFor(2500);
        // the phone is on Wi-Fi: no notice that it is not
        assertEquals(View.GONE, ThreeVideoImageBaseView.fm_video_screen.getView().findViewById(R.id.rl_notWifiStatu).getVisibility());
    }

    @Test
    public void feedbackAndBackButtonsAskTheirListeners() throws Exception {
        host.run("UNIThreeVideoModule feedbackEventListener");
        host.run("UNIThreeVideoModule closeEventListener");
        open("video_video", "non-fullScreen", "\"transcodeType\":\"0\",\"isFeedBack\":true,");
        SmThreeVideoPlayView view = find(content(), SmThreeVideoPlayView.class);
        // The feedback button is shown only because isFeedBack is true in the open parameters; its
        // listener answers an empty object.
        view.findViewById(R.id.iv_three_feedback).performClick();
        assertEquals("{}", lastAnswer().toString());
        view.findViewById(R.id.iv_three_back).performClick();
        // The back listener's answer arrives only after the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("item1", lastAnswer().getString("id"));
    }

    @Test
    public void couldAddressIsResolvedThroughTheCloudLookup() throws Exception {
        open("video_video", "non-fullScreen", "\"transcodeType\":\"0\",");
        // the presentation comes from the cloud path, the two streams from one lookup each
        assertTrue(server.requests("/api/getFileContent").get(0).query.contains("token=teacher/site&path=/c1/Data/jalnorioPresentation.xml"));
        // The first lookup request is for the video stream and the second for the screen stream.
        List<CourseServer.Request> lookups = server.requests("/api/play/video/uri");
        assertEquals("/c1/video/main.mp4", lookups.get(0).form().get("path"));
        // The token header joins cloudUserName and cloudSiteCode with a slash.
        assertEquals("teacher/site", lookups.get(0).headers.get("token"));
        assertEquals("/c1/screen/main.mp4", lookups.get(1).form().get("path"));
        host.run("UNIThreeVideoModule close {}");

        // a transcoded resource with a meta id asks the converted-video lookup with meta and directory ids
        host.run("UNIThreeVideoModule openPlayer {\"type\":\"video_video\",\"screenMode\":\"non-fullScreen\",\"id\":\"item2\",\"title\":\"Dual\","
                + "\"transcodeType\":\"1\",\"autoplay\":true,\"rect\":{\"x\":0,\"y\":0,\"w\":360,\"h\":203},\"resourceAddress\":{\"couldAddress\":{\"cloudUserName\":\"teacher\","
                + "\"cloudSiteCode\":\"site\",\"cloudPath\":\"/c1\",\"metaId\":\"m9\",\"dirId\":\"d9\"}}}");
        waitFor(2500);
        // The second XML request, from this second open, carries the metaId and dirId before the
        // path.
        assertTrue(server.requests("/api/getFileContent").get(1).query.contains("&metaId=m9&dirId=d9&path=/c1/Data/"));
        CourseServer.Request ali = server.requests("/api/play/convertvideo/uri").get(0);
        assertEquals("m9", ali.form().get("metaId"));
        assertEquals("d9", ali.form().get("dirId"));
        assertTrue(ThreeVideoBaseView.fm_video_screen.getVideoView().isPlaying());
    }

    @Test
    public void recordsGoToTheRecordAddressesAndDrawOnTheProgressBar() throws Exception {
        // Registers the save, query and breakpoint addresses together with the cookie to use for
        // record requests.
        host.run("UNIThreeVideoModule setRecord {\"learnRecordUrl\":\"" + server.url("/api/record/save") + "\",\"queryRecordUrl\":\""
                + server.url("/api/record/query") + "\",\"saveBreakpointUrl\":\"" + server.url("/api/record/breakpoint") + "\",\"cookie\":\"UNTYXLCOOKIE=1\"}");
        open("video_video", "non-fullScreen", "\"transcodeType\":\"0\",");
        // The record data is itself a JSON string inside the parameter, hence the double escaping;
        // it holds one done span from 0 s to 20 s of a 60 s video.
        host.run("UNIThreeVideoModule videoLearnRecord {\"data\":\"{\\\"data\\\":{\\\"videoTotalTimes\\\":60,\\\"records\\\":"
                + "[{\\\"startTime\\\":\\\"00:00:00\\\",\\\"endTime\\\":\\\"00:00:20\\\",\\\"type\\\":\\\"done\\\"}]}}\"}");
        AnnProgress line = ThreeVideoBaseView.fm_video_screen.mRootView.findViewById(R.id.progress_sfp);
        assertEquals(1, line.sfpShowInfoList.size());
        // The drawn span ends at index 20, which is the record's end in seconds.
        assertEquals(20, line.sfpShowInfoList.get(0).endIndex);
        // closing commits the span just played to the learn-record address
        host.run("UNIThreeVideoModule close {}");
        // The commit is sent asynchronously, so the test waits before reading the server's
        // requests.
        waitFor(1000);
        assertFalse(server.requests("/api/record/save").isEmpty());
        assertTrue(server.requests("/api/record/save").get(0).body, server.requests("/api/record/save").get(0).body.contains("course1"));
    }

    @Test
    public void downloadedResourceOpensTheOfflinePlayer() throws Exception {
        // A finished download (status 3) of type 2 for section sec1; the part row below hangs
        // under it through parentid sec1.
        ContentValues node = new ContentValues();
        node.put("sectionId", "sec1");
        node.put("courseId", "course1");
        node.put("courseName", "Dual");
        node.put("type", 2);
        node.put("download_status", 3);
        RuntimeEnvironment.getApplication().getContentResolver().insert(DBCommon.DownloadColumns.CONTENT_URI_DOWNLOADINFO, node);
        // The part res1 has empty task ids and origin 3; it is the downloaded part the offline
        // screen should find.
        ContentValues part = new ContentValues();
        part.put("parentid", "sec1");
        part.put("sectionId", "res1");
        part.put("courseId", "course1");
        part.put("courseName", "Dual");
        part.put("xmlTaskId", "");
        part.put("videoTaskId", "");
        part.put("screenTaskId", "");
        part.put("origin", "3");
        part.put("thumb", "");
        part.put("file_pic", "");
        RuntimeEnvironment.getApplication().getContentResolver().insert(DBCommon.DownloadColumns.CONTENT_URI_SFPDOWNLOADINFO, part);

        // the system binds the app's download service
        Application app = RuntimeEnvironment.getApplication();
        // Maps the bind intent for NFDownloadService to the binder of a real service instance, so
        // the plug-in's bindService call succeeds.
        Intent bind = new Intent(app, NFDownloadService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, NFDownloadService.class),
                Robolectric.setupService(NFDownloadService.class).onBind(bind));
        host.run("UNIThreeVideoModule downloadResourcesKit {\"sectionId_info\":\"sec1\"}");
        // the system starts the offline screen, which finds the downloaded part and makes its player
        assertTrue(log.toString(), log.toString().contains("asked to start Intent { cmp=com.jalnorio.qySHHPX/" + SFPMediaOffLineActivity.class.getName()));
        host.run("views");
        // The views command prints the view tree of the current screen, which must be the offline
        // activity and must contain the dual player view.
        assertTrue(log.toString().contains("views on screen (" + SFPMediaOffLineActivity.class.getName() + "):"));
        assertTrue(log.toString(), log.toString().contains("SmThreeVideoPlayView"));
        assertTrue(BaseConstants.isCache);
    }

    /**
     * Reads the private playingUrl field by reflection. getDeclaredField does not search
     * superclasses, so the player's own class must declare the field.
     */
    private static String playingUrl(Object player) throws Exception {
        java.lang.reflect.Field f = player.getClass().getDeclaredField("playingUrl");
        f.setAccessible(true);
        return (String) f.get(player);
    }

    @Test
    public void fullScreenPlaysEachStreamFromItsOwnAddressAndAnswersQueries() throws Exception {
        open("video_video", "fullScreen", "\"transcodeType\":\"0\",");
        // each lookup answers the file of its own path: the two players get two addresses
        assertEquals(server.url("/files/c1/video/main.mp4"), playingUrl(ThreeVideoBaseFragment.fm_video_screen));
        assertEquals(server.url("/files/c1/screen/main.mp4"), playingUrl(ThreeVideoBaseFragment.fm_video_ppt));
        assertTrue(ThreeVideoBaseFragment.fm_video_screen.getVideoView().isPlaying());
        host.run("UNIThreeVideoModule getPlayState");
        // The whole answer is compared, so it must hold exactly the id and the playState.
        assertEquals("{\"id\":\"item1\",\"playState\":\"play\"}", lastAnswer().toString());
        host.run("UNIThreeVideoModule getTotalTime");
        assertEquals("60", lastAnswer().getString("totalTime"));
    }

    @Test
    public void aSlideShowsFromItsExactStartTime() throws Exception {
        SmThreeImagePlayerView view = pausedOnThreeSlides();
        // 40 s is exactly the third slide's start, so index 2 is shown.
        host.run("UNIThreeVideoModule seekTo {\"seconds\":\"40\"}");
        waitFor(1500);
        assertEquals(2, view.loaction);
        // paused at slide 2's start time: slide 2 (index 1) is the one shown
        host.run("UNIThreeVideoModule seekTo {\"seconds\":\"30\"}");
        waitFor(1500);
        assertEquals(30000, ThreeVideoImageBaseView.fm_video_screen.getVideoView().getCurrentPosition());
        // Paused at 30 s, the position stays at 30000 ms and slide index 1 is the one shown.
        assertEquals(1, view.loaction);
    }

    @Test
    public void aliItemPlaysItsOwnAddresses() throws Exception {
        open("video_image", "non-fullScreen", "\"transcodeType\":\"0\",");
        SmThreeImagePlayerView view = find(content(), SmThreeImagePlayerView.class);
        // nothing in the plug-in sends the view's message 2; its public entry is called as that message would
        SFPItemModel item = new SFPItemModel();
        item.setVideoURL(server.url("/files/live/video.m3u8"));
        item.setScreenURL(server.url("/files/live/screen.m3u8"));
        view.startNewVideo_Ali(item);
        assertEquals(server.url("/files/live/video.m3u8"), playingUrl(ThreeVideoImageBaseView.fm_video_screen));
        assertEquals(server.url("/files/live/screen.m3u8"), playingUrl(ThreeVideoImageBaseView.fm_video_ppt));
    }

    @Test
    public void dualStreamDownloadStoresEveryPartOfTheLesson() throws Exception {
        // slide 1 is both a thumbnail and a slide file of the presentation: one address, queued once
        DownloadDetailActivity.YUNPAN_PATH = server.url("/api/getFileContent?token=");
        // A lesson sec6 with a single cloud resource res6 under /c1; the download screen receives
        // it as the download_info extra.
        JSONObject lesson = new JSONObject().put("courseID", "course1").put("id", "sec6").put("title", "Dual").put("resourceURL", "")
                .put("resourceAddress", new org.json.JSONArray().put(new JSONObject().put("id", "res6").put("title", "Dual").put("origin", "1")
                        .put("subtitleURL", "").put("couldAddress", new JSONObject().put("cloudUserName", "teacher").put("cloudSiteCode", "site").put("cloudPath", "/c1"))));
        // The host's start command launches the activity with the given JSON as its extras.
        host.run("start " + DownloadDetailActivity.class.getName() + " " + new JSONObject().put("download_info", lesson.toString()));
        waitFor(3000);
        // The stored part row for res6 must carry a task id for the video, the screen, the
        // thumbnail and the XML.
        try (android.database.Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(DBCommon.DownloadColumns.CONTENT_URI_SFPDOWNLOADINFO,
                null, "sectionId=?", new String[]{"res6"}, null)) {
            assertTrue(c.moveToFirst());
            assertFalse(c.getString(c.getColumnIndex("videoTaskId")).isEmpty());
            assertFalse(c.getString(c.getColumnIndex("screenTaskId")).isEmpty());
            assertFalse(c.getString(c.getColumnIndex("thumb")), c.getString(c.getColumnIndex("thumb")).isEmpty());
            assertFalse(c.getString(c.getColumnIndex("xmlTaskId")).isEmpty());
        }
    }

    @Test
    public void aFlingOnTheFirstSlideGoesToTheSecond() throws Exception {
        SmThreeImagePlayerView view = pausedOnThreeSlides();
        // Seeking to 5 s while paused leaves the first slide (0 s) shown.
        host.run("UNIThreeVideoModule seekTo {\"seconds\":\"5\"}");
        waitFor(1500);
        // a finger flung from right to left over the player: the next slide, slide 2 at 30 s
        long t = android.os.SystemClock.uptimeMillis();
        // Down at x=300, a move to 150 and an up at 50 over 100 ms make a 250 px right-to-left
        // fling at a constant y.
        view.onTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 300, 100, 0));
        view.onTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, 150, 100, 0));
        view.onTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, 50, 100, 0));
        waitFor(1500);
        // The player stays paused, so the position rests exactly at slide 2's 30000 ms.
        assertEquals(30000, ThreeVideoImageBaseView.fm_video_screen.getVideoView().getCurrentPosition());
    }

    @Test
    public void serversFromThePageOpenThePlayer() throws Exception {
        // The page passes its own server list (/seg) as well as the cloud address; the player must
        // still open and play item3.
        host.run("UNIThreeVideoModule openPlayer {\"type\":\"video_video\",\"screenMode\":\"non-fullScreen\",\"id\":\"item3\",\"courseID\":\"course1\","
                + "\"title\":\"Dual\",\"autoplay\":true,\"transcodeType\":\"0\",\"servers\":[\"" + server.url("/seg") + "\"],"
                + "\"rect\":{\"x\":0,\"y\":0,\"w\":360,\"h\":203},"
                + "\"resourceAddress\":{\"couldAddress\":{\"cloudUserName\":\"teacher\",\"cloudSiteCode\":\"site\",\"cloudPath\":\"/c1\"}}}");
        waitFor(2500);
        assertTrue(ThreeVideoBaseView.fm_video_screen.getVideoView().isPlaying());
        host.run("UNIThreeVideoModule getPlayState");
        // The answer must carry this lesson's id, item3, not the item1 that open() uses.
        assertEquals("{\"id\":\"item3\",\"playState\":\"play\"}", lastAnswer().toString());
    }

    @Test
    public void aChapterWithinTheWatchedSpanPlaysWhenDraggingIsOff() throws Exception {
        // Dragging is turned off, so only chapters within the watched span may be reached by
        // seeking.
        open("video_video", "non-fullScreen", "\"transcodeType\":\"0\",\"dragControl\":\"false\",");
        // watched up to 40 s; the records do not come in order of their end
        host.run("UNIThreeVideoModule videoLearnRecord {\"data\":\"{\\\"data\\\":{\\\"videoTotalTimes\\\":60,\\\"records\\\":"
                + "[{\\\"startTime\\\":\\\"00:00:00\\\",\\\"endTime\\\":\\\"00:00:40\\\",\\\"type\\\":\\\"done\\\"},"
                + "{\\\"startTime\\\":\\\"00:00:00\\\",\\\"endTime\\\":\\\"00:00:10\\\",\\\"type\\\":\\\"done\\\"}]}}\"}");
        // Shows the chapter list, whose view is then found in the most recent popup window.
        find(content(), SmThreeVideoPlayView.class).showChapter(true);
        com.jalnorio.univideoplayerkit.newthreevideomodule.play.common.ChapterDirView chapters = find(shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView(), com.jalnorio.univideoplayerkit.newthreevideomodule.play.common.ChapterDirView.class);
        // Chapter 2 starts at 20 s, inside the watched span
        chapters.onItemClick(null, null, 1, 1);
        // After picking Chapter 2 (row 1), the position must lie from 20000 ms up to 21000 ms.
        waitFor(300);
        int screen = ThreeVideoBaseView.fm_video_screen.getVideoView().getCurrentPosition();
        assertTrue(screen + "", screen >= 20000 && screen < 21000);
    }

    /**
     * Reads the static private field currentThumbModel of ThreeVideoBaseView; because the field is
     * static, get takes null.
     */
    private static MCXmlSectionModel currentThumb() throws Exception {
        java.lang.reflect.Field f = ThreeVideoBaseView.class.getDeclaredField("currentThumbModel");
        f.setAccessible(true);
        return (MCXmlSectionModel) f.get(null);
    }
}

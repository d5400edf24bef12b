/*
 * Exercises how learning-record segments and learn-time seconds are stored, posted and cleared,
 * using a loopback HTTP server that each test starts on a free port. The server's handler appends
 * every request to posts as its path plus the URL-decoded body, and answers with whatever reply
 * currently holds. setUp points the static VideoConfig URLs and the BaseConstants context at this
 * server and a fresh activity. Each test stores data, commits it, then calls waitForPosts until
 * the expected number of requests has arrived before checking what was sent and what is still
 * stored. Switching reply from errorCode 0 to errorCode 1 partway through a test lets the same
 * store be checked both before and after the server accepts.
 */
package com.jalnorio.univideoplayerkit.learnrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.jalnorio.univideoplayerkit.download.model.MCSectionModel;
import com.jalnorio.univideoplayerkit.learnrecord.model.MCLearnRecordModel;
import com.jalnorio.univideoplayerkit.learntime.DBManager;
import com.jalnorio.univideoplayerkit.learntime.model.LearnTimeModel;
import com.jalnorio.univideoplayerkit.quantity.RequestUrl;
import com.jalnorio.univideoplayerkit.quantity.VideoConfig;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.dcloud.PandoraEntry;

/** Learning records: segments stored per section, posted to the record URL, kept for retry until the server answers errorCode 1. */
@RunWith(RobolectricTestRunner.class)
public class LearnRecordTest {

    /**
     * Created and started in setUp and stopped in tearDown, so each test gets its own listener on
     * its own port.
     */
    private HttpServer server;
    /**
     * Server handler threads append to this list while the test thread reads size() and get(), so
     * it has to be a thread-safe list.
     */
    private final List<String> posts = new CopyOnWriteArrayList<>();
    /**
     * The test thread writes this and the server threads read it, so it is volatile; it starts as
     * a refusal (errorCode 0).
     */
    private volatile String reply = "{\"errorCode\":\"0\"}";
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Port 0 makes the OS pick a free port, and a backlog of 0 uses the system default; the
        // chosen port is read back later from getAddress().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // Each entry has the form "<path> <decoded body>", for example "/learnspace/record
            // entity.courseId=c1&...". Decoding the body lets the assertions match plain JSON text
            // such as "\"itemId\":\"item1\"", which would otherwise be percent-encoded.
            posts.add(exchange.getRequestURI().getPath() + " " + URLDecoder.decode(body, "UTF-8"));
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            // The content length is the exact byte count of the reply, so the client reads one
            // complete JSON body.
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        // The code under test gets its Context from these static BaseConstants fields, so they
        // must point at a live activity before any record is stored.
        activity = Robolectric.buildActivity(PandoraEntry.class).setup().get();
        BaseConstants.mainActivity = activity;
        BaseConstants.mContext = activity;
        BaseConstants.isNewCourseSpace = false;
        BaseConstants.watchFromCache = false;
        // The URLs are built from the port that was actually bound, because port 0 only picks one
        // at start.
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        VideoConfig.loginId = "u1";
        VideoConfig.learnRecordUrl = base + "/learnspace/record";
        VideoConfig.saveLearnRecordUrl = null;
        VideoConfig.saveAppFailedRecordsUrl = base + "/learnspace/failed";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Polls up to 100 times at 50 ms each (about 5 s) until n requests have arrived, and idles the
     * main looper on each pass so callbacks posted to it can run. The extra 100 ms and the final
     * idle let the response handling, such as deleting records that were accepted, finish after
     * the last request. A timeout does not fail here; the assertions that follow do.
     */
    private void waitForPosts(int n) throws InterruptedException {
        for (int i = 0; i < 100 && posts.size() < n; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Times are in seconds. Every section belongs to course c1 and has a total time of 600.
     */
    private static MCSectionModel section(String item, long start, long end) {
        MCSectionModel s = new MCSectionModel();
        s.setId(item);
        s.setCourseId("c1");
        s.setStartTime(start);
        s.setEndTime(end);
        s.setTotalTime(600);
        return s;
    }

    /**
     * Same as section but under course c9, so the update test's rows are kept apart from the c1
     * queries.
     */
    private static MCSectionModel section9(String item, long start, long end) {
        MCSectionModel s = section(item, start, end);
        s.setCourseId("c9");
        return s;
    }

    @Test
    public void recordsArePostedAndKeptUntilTheServerAccepts() throws Exception {
        LearnRecordManager.addLearnRecord(activity, section("item1", 10, 70));
        // reversed and over-long (> 660 s) segments are not stored
        LearnRecordManager.addLearnRecord(activity, section("item1", 70, 10));
        // A span from 0 to 700 is 700 s, which is longer than 660 s, so only the 10–70 segment
        // stays and the count is 1.
        LearnRecordManager.addLearnRecord(activity, section("item2", 0, 700));
        LearnRecordUtils utils = LearnRecordUtils.getInstance(activity);
        assertEquals(1, utils.getAllLearnRecordByCourseId("u1", "c1").size());

        // refused: the segment stays stored and the failure is reported
        utils.commitLearnRecords("u1", "c1");
        // Two requests are expected: the refused record post, then the failure report to the
        // failed-records URL.
        waitForPosts(2);
        assertTrue(posts.get(0), posts.get(0).startsWith("/learnspace/record "));
        assertTrue(posts.get(0), posts.get(0).contains("entity.courseId=c1"));
        assertTrue(posts.get(0), posts.get(0).contains("\"itemId\":\"item1\""));
        // 10 s is formatted as 00:00:10 and 70 s as 00:01:10.
        assertTrue(posts.get(0), posts.get(0).contains("00:00:10") && posts.get(0).contains("00:01:10"));
        assertTrue(posts.get(1), posts.get(1).startsWith("/learnspace/failed "));
        assertEquals(1, utils.getAllLearnRecordByCourseId("u1", "c1").size());

        // retried and accepted: the stored segments are removed
        reply = "{\"errorCode\":\"1\",\"errorMessage\":\"ok\"}";
        utils.commitLearnRecords("u1", "c1");
        // The third request is the retry; once the reply carries errorCode 1, the c1 rows are
        // deleted.
        waitForPosts(3);
        assertTrue(posts.get(2), posts.get(2).contains("00:00:10"));
        assertEquals(0, utils.getAllLearnRecordByCourseId("u1", "c1").size());
    }

    @Test
    public void eachSegmentIsPostedWithTheCacheFlagItWasRecordedWith() throws Exception {
        // The cache flag is read when each segment is added, so it is set before the first add and
        // cleared before the second.
        BaseConstants.watchFromCache = true;
        MCSectionModel cached = section("item1", 10, 70);
        cached.setCourseId("c3");
        LearnRecordManager.addLearnRecord(activity, cached);
        BaseConstants.watchFromCache = false;
        MCSectionModel online = section("item1", 100, 160);
        online.setCourseId("c3");
        LearnRecordManager.addLearnRecord(activity, online);

        LearnRecordUtils.getInstance(activity).commitLearnRecords("u1", "c3");
        waitForPosts(1);
        // Both segments go out in one request: the cached 10–70 s segment ends at 00:01:10 with
        // flag 1, and the online 100–160 s segment ends at 00:02:40 with flag 0.
        assertTrue(posts.get(0), posts.get(0).contains("\"endTime\":\"00:01:10\",\"saveStudyTimeFlag\":\"1\""));
        assertTrue(posts.get(0), posts.get(0).contains("\"endTime\":\"00:02:40\",\"saveStudyTimeFlag\":\"0\""));
    }

    @Test
    public void updatingOneRecordLeavesTheOthersAndTheStoreUsable() throws Exception {
        LearnRecordManager.addLearnRecord(activity, section9("item1", 10, 70));
        LearnRecordManager.addLearnRecord(activity, section9("item2", 100, 160));
        LearnRecordUtils utils = LearnRecordUtils.getInstance(activity);
        MCLearnRecordModel first = utils.getAllLearnRecordByItemId("u1", "c9", "item1").get(0);
        first.setStartTime(20);
        first.setEndTime(90);
        // Only item1's row is changed here; the next two assertions check that item2 still has its
        // original end and that a later insert still works.
        utils.updataLearnRecord(first);

        assertEquals(90, utils.getAllLearnRecordByItemId("u1", "c9", "item1").get(0).getEndTime());
        assertEquals(160, utils.getAllLearnRecordByItemId("u1", "c9", "item2").get(0).getEndTime());
        LearnRecordManager.addLearnRecord(activity, section9("item3", 200, 260));
        assertEquals(3, utils.getAllLearnRecordByCourseId("u1", "c9").size());
    }

    @Test
    public void learnTimeIsSummedPostedAndKeptUntilTheServerAccepts() throws Exception {
        RequestUrl.POST_VIDEO_LEARNTIME_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/learntime";
        DBManager dbManager = new DBManager();
        // The seconds are summed to 30 + 45 + 0 = 75; the zero entry adds nothing to the total.
        for (String seconds : new String[]{"30", "45", "0"}) {
            LearnTimeModel model = new LearnTimeModel();
            model.setLoginId("u1");
            model.setCourseId("c2");
            model.setLearnTime(seconds);
            dbManager.insertTimeData(model);
        }
        assertEquals(75, dbManager.getLearnTime("u1", "c2"));
        // refused: the seconds stay stored
        dbManager.commitLearnRecords("u1", "c2");
        waitForPosts(1);
        // The summed value is sent as the form field learnTime=75 to the learn-time URL.
        assertTrue(posts.get(0), posts.get(0).startsWith("/learntime ") && posts.get(0).contains("learnTime=75"));
        assertEquals(75, dbManager.getLearnTime("u1", "c2"));

        // retried and accepted: they are cleared
        reply = "{\"errorCode\":\"1\"}";
        dbManager.commitLearnRecords("u1", "c2");
        waitForPosts(2);
        assertTrue(posts.get(1), posts.get(1).contains("learnTime=75"));
        // After the accepted reply, the stored seconds for u1/c2 total 0.
        assertEquals(0, dbManager.getLearnTime("u1", "c2"));
    }
}

package com.jalnorio.univideoplayerkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalnorio.univideoplayerkit.audioplayer.AudioPlayService;
import com.jalnorio.univideoplayerkit.learnrecord.LearnRecordUtils;
import com.jalnorio.univideoplayerkit.mediaplayer.AliBigVideoPlayView;
import com.jalnorio.univideoplayerkit.mediaplayer.BigVideoPlayView;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.AliBigVideoPlayViewVertical;
import com.jalnorio.univideoplayerkit.mediaplayer.videovertical.CourseWareView;
import com.jalnorio.univideoplayerkit.newthreevideomodule.play.SmThreeVideoPlayViewVertical;
import com.jalnorio.univideoplayerkit.widget.DetectCameraView;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.dcloud.PandoraEntry;
import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;

/** The course player plug-in as the uni-app runtime drives it: open, query, control, records. */
@RunWith(RobolectricTestRunner.class)
public class PlayerModuleTest {

    private Activity activity;
    private UNIVideoPlayerModule module;
    private HttpServer server;
    /**
     * Written by the server's handler thread and read by the test thread, hence the copy-on-write
     * list.
     */
    private final List<String> posts = new CopyOnWriteArrayList<>();

    /** A JS callback that keeps what it is given. */
    static class Answers implements UniJSCallback {
        /**
         * Callbacks can arrive from threads other than the test thread, so the list is
         * copy-on-write like posts.
         */
        final List<Object> got = new CopyOnWriteArrayList<>();

        /**
         * invoke and invokeAndKeepAlive both record the data, so a test works whichever of the two
         * the module uses.
         */
        @Override
        public void invoke(Object data) {
            got.add(data);
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            got.add(data);
        }

        /**
         * Serialises only the newest answer with fastjson; an empty list gives null, which the
         * polling loops wrap in String.valueOf.
         */
        String last() {
            return got.isEmpty() ? null : JSON.toJSONString(got.get(got.size() - 1));
        }
    }

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which url() reads back from the bound address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A single context on "/" catches every path, so any URL the module posts to lands in
        // posts.
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // Each entry is "path body", with the body URL-decoded so that form fields such as
            // entity.videoTime=20 can be matched as plain text.
            posts.add(exchange.getRequestURI().getPath() + " " + URLDecoder.decode(body, "UTF-8"));
            byte[] out = "{\"errorCode\":\"1\"}".getBytes(StandardCharsets.UTF_8);
            // Status 200 with the exact body length, so the client reads a complete response.
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        activity = pageOnWifi();
        module = moduleFor(activity);
    }

    /** The page's activity; the device is on Wi-Fi (the players hold back on mobile data). */
    static Activity pageOnWifi() {
        // setup() takes the PandoraEntry activity through create, start and resume, so its window
        // and decor view exist.
        Activity activity = Robolectric.buildActivity(PandoraEntry.class).setup().get();
        // The shadow connectivity service reports a connected, available Wi-Fi network (subtype
        // 0).
        shadowOf((android.net.ConnectivityManager) activity.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
                android.net.ConnectivityManager.TYPE_WIFI, org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                        android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        return activity;
    }

    /** The plug-in as the runtime makes it for the page; it publishes its host activity to the shared holders the player reads. */
    static UNIVideoPlayerModule moduleFor(Activity activity) {
        // The SDK instance is set on the field directly, as the runtime would, and getContext is
        // called only for its effect; its return value is dropped.
        UNIVideoPlayerModule module = new UNIVideoPlayerModule();
        module.mUniSDKInstance = new UniSDKInstance(activity);
        module.getContext();
        return module;
    }

    @After
    public void tearDown() {
        module.destroy();
        server.stop(0);
    }

    private String url(String path) {
        // Builds an absolute URL on the port the server is bound to for this test.
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * A depth-first search in pre-order that includes the root and returns the first view of the
     * type, or null when none is found; the order of children decides which match wins.
     */
    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** The camera view of the newest window added through the WindowManager (the floating window), or an empty view. */
    @SuppressWarnings("unchecked")
    private View windows() throws Exception {
        // Idling first lets any pending addView calls reach the window list before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The window roots are read by reflection from WindowManagerGlobal's private mViews field.
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        java.lang.reflect.Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        // Returned when no window holds a camera view, so find(windows(), DetectCameraView.class)
        // gives null instead of failing on a null root.
        android.widget.FrameLayout all = new android.widget.FrameLayout(activity);
        // The list is copied before it is reversed, so the global window list keeps its own order.
        List<View> roots = new java.util.ArrayList<>((List<View>) views.get(instance));
        java.util.Collections.reverse(roots); // newest window first
        for (View v : roots) {
            DetectCameraView camera = find(v, DetectCameraView.class);
            if (camera != null) {
                return camera;
            }
        }
        return all;
    }

    private View screen() {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getWindow().getDecorView();
    }

    @Test
    public void singlePlayerOpensTheStreamAndAnswersControlsAndQueries() {
        Answers state = new Answers();
        Answers events = new Answers();
        // The listener is registered before openPlayer so that it hears the states reported while
        // the player opens.
        module.playerEventListener(events);
        module.openPlayer(JSONObject.parseObject("{\"type\":\"video\",\"itemID\":\"v1\",\"courseID\":\"c1\",\"title\":\"m3u8\","
                + "\"transcodeType\":\"1\",\"autoplay\":true,\"rect\":{\"x\":0,\"y\":0,\"w\":360,\"h\":200},"
                + "\"resourceAddress\":\"{\\\"LD\\\":\\\"" + url("/v1/index.m3u8") + "\\\"}\"}"));
        assertNotNull("m3u8 opens in the Aliyun player", find(screen(), AliBigVideoPlayView.class));
        // The recorded events must include a "state":"5" entry.
        assertTrue("the listener hears the player's states", events.got.toString().contains("\"state\":\"5\""));

        module.getPlayState(state);
        assertTrue(state.last(), state.last().contains("\"id\":\"v1\""));
        Answers full = new Answers();
        module.isFullScreen(full);
        // A player opened inside its rect reports isFullScreen false.
        assertTrue(full.last(), full.last().contains("\"isFullScreen\":false"));
        module.pause(new JSONObject());
        module.getPlayState(state);
        assertTrue(state.last(), state.last().contains("\"playState\":\"pause\""));

        // close must remove the player view from the page.
        module.close(new JSONObject());
        assertNull(find(screen(), AliBigVideoPlayView.class));
    }

    @Test
    @org.robolectric.annotation.Config(shadows = host.HostExample.SurfaceViewWithSurface.class) // the device gives a SurfaceView a Surface
    public void thePromotionalVideoStartsNoStudyTimeCommits() throws Exception {
        // An m3u8 item (transcodeType 1 with an LD map) whose title is the promotional-video
        // title; no learn-record task may be scheduled for it.
        module.openPlayer(JSONObject.parseObject("{\"type\":\"video\",\"itemID\":\"p1\",\"courseID\":\"c1\",\"title\":\"宣传视频\","
                + "\"transcodeType\":\"1\",\"autoplay\":true,\"rect\":{\"x\":0,\"y\":0,\"w\":360,\"h\":200},"
                + "\"resourceAddress\":\"{\\\"LD\\\":\\\"" + url("/p1/index.m3u8") + "\\\"}\"}"));
        assertNull(studyTimeCommits(find(screen(), AliBigVideoPlayView.class)));
        module.close(new JSONObject());
        // a segmented (JSON) promotional video opens in BigVideoPlayView
        module.openPlayer(JSONObject.parseObject("{\"type\":\"video\",\"itemID\":\"p2\",\"courseID\":\"c1\",\"title\":\"宣传视频\","
                + "\"transcodeType\":\"0\",\"autoplay\":true,\"rect\":{\"x\":0,\"y\":0,\"w\":360,\"h\":200},"
                + "\"resourceAddress\":\"" + url("/p2/meta.json") + "\"}"));
        assertNull(studyTimeCommits(find(screen(), BigVideoPlayView.class)));
    }

    /** the task that commits the learn records every five minutes, if the player scheduled one */
    private static Object studyTimeCommits(View player) throws Exception {
        // getDeclaredField on the runtime class sees only fields declared there, so this throws
        // NoSuchFieldException if taskRecord lives in a superclass; null means no task was
        // scheduled.
        java.lang.reflect.Field task = player.getClass().getDeclaredField("taskRecord");
        task.setAccessible(true);
        return task.get(player);
    }

    @Test
    public void playListItemsOpenByTheirType() {
        // the theme colour the host app keeps in its settings
        com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil.saveStringData(activity, "THEMECOLOR", "#1A7BEA");
        // trialType 1 with trialDuration 10 makes v1 a trial item; the string ends in a comma so
        // that it joins the next item.
        String video = "{\"itemId\":\"v1\",\"itemName\":\"m3u8\",\"itemType\":\"video\",\"itemParentId\":\"s1\",\"completeStatus\":\"incomplete\","
                + "\"status\":1,\"trialType\":1,\"trialDuration\":10,\"resInfo\":{\"seekTime\":0,\"videoConfig\":{\"seek_forward_forbidden\":\"0\","
                + "\"video_speed\":\"1\"},\"videoInfo\":{\"videoUrl\":\"{\\\"LD\\\":\\\"" + url("/v1/index.m3u8") + "\\\"}\",\"groupId\":\"c1\"}}},";
        String dual = "{\"itemId\":\"v3\",\"itemName\":\"dual\",\"itemType\":\"video_video\",\"itemParentId\":\"s1\",\"completeStatus\":\"incomplete\","
                + "\"status\":1,\"resInfo\":{\"seekTime\":0,\"videoConfig\":{\"seek_forward_forbidden\":\"0\",\"video_speed\":\"1\"},"
                + "\"videoInfo\":{\"videoUrl\":\"{\\\"SD\\\":\\\"" + url("/v3/meta.json") + "\\\"}\",\"groupId\":\"c1\","
                + "\"cloudFileInfo\":\"{\\\"cloudUserName\\\":\\\"u\\\",\\\"metaId\\\":\\\"m3\\\",\\\"path\\\":\\\"/v3\\\"}\"}}},";
        // The last item has no trailing comma, closing the itemList array.
        String item = "{\"itemId\":\"w1\",\"itemName\":\"courseware\",\"itemType\":\"courseware\",\"itemParentId\":\"s1\","
                + "\"completeStatus\":\"incomplete\",\"status\":1,\"courseWarePath\":\"" + url("/w1/index.html") + "\"}";
        JSONObject options = JSONObject.parseObject("{\"userStatus\":true,\"signStatus\":true,\"playList\":{\"itemList\":[{\"itemId\":\"s1\","
                + "\"itemName\":\"chapter\",\"itemList\":[" + video + dual + item + "]}]}}");
        module.openPlayer(options);
        module.playVideoConfig(JSONObject.parseObject("{\"likesNumber\":\"0\",\"discussNumber\":\"0\",\"likesStatus\":\"0\",\"bulletSwitch\":false,\"bulletList\":[]}"), new Answers());
        module.playTheVideoAtIndexPath(JSONObject.parseObject("{\"itemId\":\"v1\"}"));
        assertNotNull("m3u8 opens in the vertical Aliyun player", find(screen(), AliBigVideoPlayViewVertical.class));
        // tv_try is looked up on the whole page, and its text must begin with the trial prefix
        // that carries the length of 10.
        android.widget.TextView trial = screen().findViewById(R.id.tv_try);
        assertTrue("a trial item tells its trial length", trial.getText().toString().startsWith("试看10秒"));
        module.playTheVideoAtIndexPath(JSONObject.parseObject("{\"itemId\":\"v3\"}"));
        assertNotNull("video_video opens in the dual-stream view", find(screen(), SmThreeVideoPlayViewVertical.class));
        module.playTheVideoAtIndexPath(JSONObject.parseObject("{\"itemId\":\"w1\"}"));
        assertNotNull("courseware opens in the courseware view", find(screen(), CourseWareView.class));
    }

    @Test
    public void aVisitorsTrialStopsAtItsLength() {
        com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil.saveStringData(activity, "THEMECOLOR", "#1A7BEA");
        // A 2-second trial for a page whose userStatus is false.
        String video = "{\"itemId\":\"v1\",\"itemName\":\"m3u8\",\"itemType\":\"video\",\"itemParentId\":\"s1\",\"status\":1,\"trialType\":1,"
                + "\"trialDuration\":2,\"resInfo\":{\"seekTime\":0,\"videoConfig\":{\"seek_forward_forbidden\":\"0\",\"video_speed\":\"1\"},"
                + "\"videoInfo\":{\"videoUrl\":\"{\\\"LD\\\":\\\"" + url("/v1/index.m3u8") + "\\\"}\",\"groupId\":\"c1\"}}}";
        module.openPlayer(JSONObject.parseObject("{\"userStatus\":false,\"signStatus\":true,\"playList\":{\"itemList\":[{\"itemId\":\"s1\","
                + "\"itemName\":\"chapter\",\"itemList\":[" + video + "]}]}}"));
        module.playVideoConfig(JSONObject.parseObject("{\"likesNumber\":\"0\",\"discussNumber\":\"0\",\"likesStatus\":\"0\",\"bulletSwitch\":false,\"bulletList\":[]}"), new Answers());
        module.playTheVideoAtIndexPath(JSONObject.parseObject("{\"itemId\":\"v1\"}"));
        View player = find(screen(), AliBigVideoPlayViewVertical.class);
        // The buy panel is hidden while the trial still has time left.
        assertEquals(View.GONE, player.findViewById(R.id.rl_tobuy).getVisibility());
        // Four seconds of looper time, twice the trial length, take play past the trial.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(4000));
        // the page's userStatus false keeps the visitor on the trial: play stops and the buy panel shows
        assertEquals(View.VISIBLE, player.findViewById(R.id.rl_tobuy).getVisibility());
        // userStatus is static and lives on across tests in the same process, so it is put back to
        // true for the tests that follow.
        BaseConstants.userStatus = true;
    }

    @Test
    public void recordsGivenToThePlugInArePostedToTheRecordUrl() throws Exception {
        // These static settings are in place before the record URLs are given and the record is
        // stored.
        BaseConstants.LoginId = "u9";
        BaseConstants.isNewCourseSpace = false;
        BaseConstants.watchFromCache = false;
        module.setRecord(JSONObject.parseObject("{\"learnRecordUrl\":\"" + url("/learnspace/record") + "\",\"queryRecordUrl\":\""
                + url("/learnspace/query") + "\"}"));
        // Stores a record from 5 to 65 seconds of a 300-second item for user u9 and course c9.
        module.saveErrorLearnRecord(JSONObject.parseObject("{\"courseId\":\"c9\",\"itemId\":\"i9\",\"startTime\":\"5\",\"endTime\":\"65\",\"totalTime\":\"300\"}"), new Answers());
        LearnRecordUtils.getInstance(activity).commitLearnRecords("u9", "c9");
        // Waits up to 100 rounds of 50 ms (about 5 seconds of real time) for the commit to empty
        // the stored records of u9 and c9.
        for (int i = 0; i < 100 && LearnRecordUtils.getInstance(activity).getAllLearnRecordByCourseId("u9", "c9").size() > 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, posts.size());
        // Times are posted as HH:MM:SS, so 5 seconds becomes 00:00:05 and 65 seconds becomes
        // 00:01:05.
        assertTrue(posts.get(0), posts.get(0).startsWith("/learnspace/record ") && posts.get(0).contains("\"itemId\":\"i9\"")
                && posts.get(0).contains("00:00:05") && posts.get(0).contains("00:01:05"));
        // After the server's answer, the committed record is no longer stored.
        assertEquals(0, LearnRecordUtils.getInstance(activity).getAllLearnRecordByCourseId("u9", "c9").size());
    }

    @Test
    public void playerResumesAtTheBreakpointAndSavesItOnClose() throws Exception {
        module.setRecord(JSONObject.parseObject("{\"saveBreakpointUrl\":\"" + url("/learnspace/breakpoint") + "\"}"));
        module.openPlayer(JSONObject.parseObject("{\"type\":\"video\",\"itemID\":\"v1\",\"courseID\":\"c1\",\"title\":\"m3u8\","
                + "\"transcodeType\":\"1\",\"autoplay\":true,\"seekTime\":\"20\",\"rect\":{\"x\":0,\"y\":0,\"w\":360,\"h\":200},"
                + "\"resourceAddress\":\"{\\\"LD\\\":\\\"" + url("/v1/index.m3u8") + "\\\"}\"}"));
        Answers time = new Answers();
        // Polls for up to 40 rounds of 50 ms for a time answer containing ":20,"; screen() is
        // called only for its looper idle.
        for (int i = 0; i < 40 && !String.valueOf(time.last()).contains(":20,"); i++) {
            Thread.sleep(50);
            screen();
            module.getCurrentTime(time);
        }
        assertEquals("{\"currentTime\":20,\"id\":\"v1\"}", time.last());
        module.close(new JSONObject());
        // Waits up to 5 seconds of real time for the breakpoint post sent on close.
        for (int i = 0; i < 100 && posts.stream().noneMatch(p -> p.startsWith("/learnspace/breakpoint ")); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The breakpoint is posted as form fields, read here after URL-decoding as
        // entity.videoTime=20 and entity.itemId=v1.
        assertTrue(posts.toString(), posts.stream().anyMatch(p -> p.startsWith("/learnspace/breakpoint ") && p.contains("entity.videoTime=20")
                && p.contains("entity.itemId=v1")));
    }

    @Test
    public void faceCaptureShowsTheCameraWindowWithItsHint() throws Exception {
        // The camera permission is granted first, so that only the activity's pause or resume
        // decides whether the window appears.
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        Answers capture = new Answers();
        // in the background (the runtime passed the activity's pause) nothing is started
        module.onActivityPause();
        module.initSnap(JSONObject.parseObject("{\"captureIntervalMinute\":\"1\",\"fsDir\":\"snap\"}"), capture);
        assertNull(find(windows(), DetectCameraView.class));
        module.onActivityResume();
        // After onActivityResume the same initSnap call shows the floating camera window.
        module.initSnap(JSONObject.parseObject("{\"captureIntervalMinute\":\"1\",\"fsDir\":\"snap\"}"), capture);
        DetectCameraView camera = find(windows(), DetectCameraView.class);
        assertNotNull("the floating camera window is shown", camera);
        module.siteSnapHint(JSONObject.parseObject("{\"hintText\":\"3s后进行抓拍\",\"snapState\":1,\"time\":3}"));
        shadowOf(Looper.getMainLooper()).idle();
        // The hint is found through the camera's root view, which is the floating window and not
        // the activity.
        android.widget.TextView hint = (android.widget.TextView) camera.getRootView().findViewById(R.id.contentText);
        assertEquals("3s后进行抓拍", hint.getText().toString());
        assertEquals(View.VISIBLE, camera.getVisibility());
        // closeSnap must remove the camera window from the window list.
        module.closeSnap(new JSONObject());
        assertNull(find(windows(), DetectCameraView.class));
    }

    @Test
    public void audioItemPlaysInTheAudioServiceWithItsNotification() throws Exception {
        module.openPlayer(JSONObject.parseObject("{\"type\":\"audio\",\"itemID\":\"a1\",\"courseID\":\"c1\",\"title\":\"audio\",\"autoplay\":true,"
                + "\"rect\":{\"x\":0,\"y\":0,\"w\":360,\"h\":60},\"resourceAddress\":\"" + url("/a1.mp3") + "\"}"));
        // An audio item starts a service rather than adding a view; the intent is taken from the
        // shadow application.
        android.content.Intent started = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(AudioPlayService.class.getName(), started.getComponent().getClassName());
        // Robolectric does not run a started service by itself, so the service is built with the
        // recorded intent and given one start command (flags 0, startId 1).
        AudioPlayService service = Robolectric.buildService(AudioPlayService.class, started).create().startCommand(0, 1).get();
        // Waits up to 20 rounds, each of 100 ms real time plus 100 ms of looper time, for the
        // service's static state to show item a1.
        for (int i = 0; i < 20 && !"a1".equals(AudioPlayService.getItemID()); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        assertTrue("the service plays the item", AudioPlayService.getPlayStatus());
        assertEquals("a1", AudioPlayService.getItemID());
        assertNotNull("runs in the foreground with its notification", shadowOf(service).getLastForegroundNotification());
        Answers state = new Answers();
        // getPlayState answers from the service's state with the item id.
        module.getPlayState(state);
        assertEquals("{\"playState\":\"play\",\"id\":\"a1\"}", state.last());
        module.pause(new JSONObject());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!AudioPlayService.getPlayStatus());
        module.getPlayState(state);
        assertEquals("{\"playState\":\"pause\",\"id\":\"a1\"}", state.last());
    }
}

/*
 * Robolectric tests that drive the download centre from end to end. A loopback HTTP server serves
 * the resource bytes, and WebkitTestEnv binds the download service or seeds table rows. Each test
 * then starts a download, through the JS bridge or a detail screen, or it opens the centre screens
 * over the seeded rows. Results are read back through the content provider (row), the visible view
 * texts (texts), and the broadcasts and started activities that Robolectric's shadows record.
 * WebkitTestEnv.await polls across the download threads, and await with a predicate that always
 * returns false serves as a plain fixed wait.
 */
package com.jalnorio.webkit.unimainframekit.downloadresourse;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalnorio.LoopbackHttpServer;
import com.jalnorio.download.DownloadTask;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalnorio.webkit.WebkitTestEnv;
import com.jalnorio.webkit.unimainframekit.R;
import com.jalnorio.webkit.unimainframekit.UNIMainFrameModule;
import com.jalnorio.webkit.unimainframekit.downloadresourse.activity.DownLoadCenterActivity;
import com.jalnorio.webkit.unimainframekit.downloadresourse.activity.DownloadDetailActivity;
import com.jalnorio.webkit.unimainframekit.downloadresourse.activity.DownloadingActivity;
import com.jalnorio.webkit.unimainframekit.downloadresourse.activity.ImagePageActivity;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.base.MCDownloadHelper;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.base.MCDownloadQueue;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.db.DBCommon;
import com.jalnorio.webkit.unimainframekit.downloadresourse.maneger.DownloadBroadcastReceiver;
import com.jalnorio.webkit.unimainframekit.downloadresourse.quantity.VideoConfig;
import com.jalnorio.webkit.unimainframekit.i.AndroidInterface;
import com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import host.HostExample;
import io.dcloud.PandoraEntry;
import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;

/** Download centre: a page's download lands in the table and on disk, the screens list, show and delete it. */
@RunWith(RobolectricTestRunner.class)
public class DownloadCentreTest {
    /**
     * Activity from WebkitTestEnv.host, reassigned at the start of each test and used as the
     * context for intents, system services and preferences.
     */
    private Activity host;

    /**
     * Collects the text of TextViews in pre-order, depth first. Only each view's own visibility
     * flag is checked, so a visible TextView under a hidden parent is still collected. It appends
     * to out and returns that same list, so callers can pass a fresh list inline.
     */
    private static List<String> texts(View v, List<String> out) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            out.add(String.valueOf(((TextView) v).getText()));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }

    /**
     * Looks up the download row whose sectionId matches and returns its cursor already on the
     * first row. Callers close it with try-with-resources.
     */
    private static Cursor row(String sectionId) {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(DBCommon.DownloadColumns.CONTENT_URI_DOWNLOADINFO,
                DBCommon.DownloadColumns.projects, "sectionId=?", new String[]{sectionId}, null);
        // moveToFirst is false when no row matches, and null then tells callers the row is absent,
        // as the delete check relies on.
        return c.moveToFirst() ? c : null;
    }

    @Test
    public void pageDownloadLandsInTableAndOnDisk() throws Exception {
        host = WebkitTestEnv.host(true);
        byte[] doc = "downloaded document body".getBytes("UTF-8");
        try (LoopbackHttpServer server = new LoopbackHttpServer()) {
            // The file is served under server.url() plus this relative path, the same URL the info
            // JSON below builds.
            server.put("res/lesson1.txt", doc);
            WebkitTestEnv.bindDownloadService();
            // the page opens the main frame; its callback answers the bridge's download request by opening the detail screen
            PandoraEntry page = Robolectric.buildActivity(PandoraEntry.class).setup().get();
            UNIMainFrameModule module = new UNIMainFrameModule();
            // The module must be bound to the page activity before openMainFrame, because the
            // callback below starts activities from that page.
            module.mUniSDKInstance = new UniSDKInstance(page);
            module.openMainFrame(JSON.parseObject("{\"data\":[{\"tabName\":\"首页\",\"tabURL\":\"" + server.url() + "home.html\"}],\"themeColor\":\"#21C761\"}"), new UniJSCallback() {
                @Override
                public void invoke(Object data) {
                }

                @Override
                public void invokeAndKeepAlive(Object data) {
                    // Only type 10004 messages are acted on. Their play_url is passed as
                    // download_info, the extra that other tests fill directly with the resource
                    // JSON.
                    if (((JSONObject) data).getIntValue("type") == 10004) {
                        page.startActivity(new Intent(page, DownloadDetailActivity.class).putExtra("download_info", ((JSONObject) data).getString("play_url")));
                    }
                }
            });
            // The id and title here come back as the row's sectionId and sectionName, which the
            // assertions below look up.
            String info = "{\"courseID\":\"c1\",\"id\":\"sec-doc\",\"title\":\"Lesson 1\",\"type\":\"doc\",\"resourceURL\":\"" + server.url() + "res/lesson1.txt\"}";
            new AndroidInterface(page).downloadResources(info);
            // This takes the intent that the callback started during downloadResources. If nothing
            // was started it is null, and the detail screen could not be built.
            Intent started = shadowOf(page).getNextStartedActivity();
            Robolectric.buildActivity(DownloadDetailActivity.class, started).setup();

            // Passes once the row has a TASK_ID and its downloadSize equals the 24 bytes of the
            // body ("downloaded document body"), within 15000 ms.
            assertTrue(WebkitTestEnv.await(() -> {
                Cursor c = row("sec-doc");
                if (c == null) return false;
                // Wrapping c here closes the cursor on both return paths.
                try (Cursor cc = c) {
                    return cc.getString(cc.getColumnIndex("TASK_ID")) != null && cc.getLong(cc.getColumnIndex("downloadSize")) == doc.length;
                }
            }, 15000));
            try (Cursor c = row("sec-doc")) {
                assertEquals("Lesson 1", c.getString(c.getColumnIndex("sectionName")));
                // The task id stored in the row resolves the task, whose file path is then
                // compared byte for byte with the served body.
                DownloadTask task = MCDownloadHelper.getInstance().getDownloadTaskById(c.getString(c.getColumnIndex("TASK_ID")));
                assertArrayEquals(doc, Files.readAllBytes(new File(MCDownloadHelper.getInstance().getHttpFilePath(task)).toPath()));
            }
        }
    }

    @Test
    public void failedDownloadAnswersPausedOnceAndOffersToContinue() throws Exception {
        host = WebkitTestEnv.host(true);
        try (LoopbackHttpServer server = new LoopbackHttpServer()) {
            // Nothing is put for res/gone.txt, so the download below cannot succeed.
            WebkitTestEnv.bindDownloadService();
            // the server does not have the resource (404)
            Intent intent = new Intent(host, DownloadDetailActivity.class).putExtra("download_info",
                    "{\"courseID\":\"c1\",\"id\":\"sec-gone\",\"title\":\"Lesson removed\",\"type\":\"doc\",\"resourceURL\":\"" + server.url() + "res/gone.txt\"}");
            DownloadDetailActivity detail = Robolectric.buildActivity(DownloadDetailActivity.class, intent).setup().get();
            // Polls the size label until it shows the failure text.
            assertTrue(WebkitTestEnv.await(() -> "文件下载失败，请稍后重试".equals(((TextView) detail.findViewById(R.id.tv_download_size)).getText().toString()), 15000));

            // the page asks its status through the bridge: one answer, paused
            new AndroidInterface(host).openDownloadStatuKit("{\"id\":\"sec-gone\"}");
            // A fixed wait of about 500 ms, so any status broadcasts triggered by the bridge call
            // are sent before they are counted.
            WebkitTestEnv.await(() -> false, 500);
            // Collects the DOWNLOAD_STATUS extra of every status broadcast sent so far. A
            // one-element array proves exactly one answer was sent.
            Object[] answers = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                    .filter(i -> "updata_downloadstatus_broadcast".equals(i.getAction())).map(i -> i.getStringExtra("DOWNLOAD_STATUS")).toArray();
            assertArrayEquals(new Object[]{"{\"id\":\"sec-gone\",\"status\":2,\"progress\":0}"}, answers);

            // opened again, its detail screen offers to continue
            DownloadDetailActivity again = Robolectric.buildActivity(DownloadDetailActivity.class, intent).setup().get();
            // The label carries the downloaded size, which is 0B because the 404 left nothing on
            // disk.
            assertEquals("继续下载(0B)", ((TextView) again.findViewById(R.id.tv_function)).getText().toString());
        }
    }

    @Test
    public void pausedDownloadResumesOnWifiWhenMobileDataIsAllowed() throws Exception {
        host = WebkitTestEnv.host(true);
        byte[] doc = "document body".getBytes("UTF-8");
        try (LoopbackHttpServer server = new LoopbackHttpServer()) {
            WebkitTestEnv.bindDownloadService();
            Intent intent = new Intent(host, DownloadDetailActivity.class).putExtra("download_info",
                    "{\"courseID\":\"c1\",\"id\":\"sec-late\",\"title\":\"Lesson late\",\"type\":\"doc\",\"resourceURL\":\"" + server.url() + "res/late.txt\"}");
            DownloadDetailActivity detail = Robolectric.buildActivity(DownloadDetailActivity.class, intent).setup().get();
            assertTrue(WebkitTestEnv.await(() -> "文件下载失败，请稍后重试".equals(((TextView) detail.findViewById(R.id.tv_download_size)).getText().toString()), 15000));

            // the file is there now; on Wi-Fi, with downloads over mobile data allowed but not yet confirmed, 继续下载 resumes it
            server.put("res/late.txt", doc);
            // Reports a connected Wi-Fi network to the connectivity service that the screen
            // queries.
            shadowOf((android.net.ConnectivityManager) host.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI,
                    org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
            SharedPreferencesUtil.saveBooleanData(host, VideoConfig.WIFISWITCH, true);
            SharedPreferencesUtil.saveIntData(host, VideoConfig.CONTINUE_SWITCH, 0);
            DownloadDetailActivity again = Robolectric.buildActivity(DownloadDetailActivity.class, intent).setup().get();
            // Clicking the function button is the 继续下载 action. The test passes once the row's
            // downloadSize reaches 13.
            again.findViewById(R.id.ib_function).performClick();
            assertTrue(WebkitTestEnv.await(() -> {
                try (Cursor c = row("sec-late")) {
                    return c.getLong(c.getColumnIndex("downloadSize")) == doc.length;
                }
            }, 15000));
        }
    }

    @Test
    public void leftDetailScreenOpensNothingWhenItsDownloadEnds() throws Exception {
        host = WebkitTestEnv.host(true);
        byte[] doc = "document body".getBytes("UTF-8");
        try (LoopbackHttpServer server = new LoopbackHttpServer()) {
            server.put("res/slow.txt", doc);
            // Each response is delayed by 1000 ms, so the download is still running when the
            // screen is destroyed.
            server.delayMs = 1000;
            WebkitTestEnv.bindDownloadService();
            Intent intent = new Intent(host, DownloadDetailActivity.class).putExtra("download_info",
                    "{\"courseID\":\"c1\",\"id\":\"sec-slow\",\"title\":\"Lesson slow\",\"type\":\"doc\",\"resourceURL\":\"" + server.url() + "res/slow.txt\"}");
            // the user leaves the screen while the file is still coming
            Robolectric.buildActivity(DownloadDetailActivity.class, intent).setup().pause().stop().destroy();
            assertTrue(WebkitTestEnv.await(() -> {
                try (Cursor c = row("sec-slow")) {
                    return c.getLong(c.getColumnIndex("downloadSize")) == doc.length;
                }
            }, 15000));
            // An extra 500 ms gives any late activity start time to be recorded before the null
            // check.
            WebkitTestEnv.await(() -> false, 500);
            // the left screen opens nothing, and the queue still counts the download finished
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            // mDownloadTasks is keyed by section id, so "sec-slow" finds the task started by the
            // destroyed screen.
            assertTrue(MCDownloadQueue.getInstance().isTaskDownloaded(MCDownloadQueue.mDownloadTasks.get("sec-slow")));
        }
    }

    @Test
    public void centreListsDownloadedAndDownloadingAndDeletes() throws Exception {
        host = WebkitTestEnv.host(true);
        WebkitTestEnv.bindDownloadService();
        // v1 is a finished row. v2's 300 out of 1000 is what the progress bar later shows as 30.
        WebkitTestEnv.insertRow("v1", "Video done", 0, 1000, 1000, 3, "http://127.0.0.1:9/v1.mp4");
        WebkitTestEnv.insertRow("v2", "Video half", 0, 1000, 300, 2, "http://127.0.0.1:9/v2.mp4");
        // a finished lesson without an image
        WebkitTestEnv.insertRow("v4", "Video plain", 0, 1000, 1000, 3, "http://127.0.0.1:9/v4.mp4");
        // Nulls courseImageUrl on v4 only, so the list must render a finished row that has no
        // image.
        ContentValues noImage = new ContentValues();
        noImage.putNull("courseImageUrl");
        RuntimeEnvironment.getApplication().getContentResolver().update(DBCommon.DownloadColumns.CONTENT_URI_DOWNLOADINFO, noImage, "sectionId=?", new String[]{"v4"});
        DownLoadCenterActivity centre = Robolectric.buildActivity(DownLoadCenterActivity.class).setup().get();
        // A short wait for the centre's list to load and bind.
        WebkitTestEnv.await(() -> false, 200);
        List<String> shown = texts(centre.getWindow().getDecorView(), new ArrayList<>());
        assertTrue(shown.toString(), shown.contains("Video done"));
        assertTrue(shown.toString(), shown.contains("Video plain"));
        // Only v2 is unfinished, so the count reads 1.
        assertTrue(shown.toString(), shown.contains("1个文件正在下载"));

        // the downloading screen shows the unfinished one with its progress
        centre.findViewById(R.id.tv_loading).performClick();
        Intent next = shadowOf(centre).getNextStartedActivity();
        DownloadingActivity downloading = Robolectric.buildActivity(DownloadingActivity.class, next).setup().get();
        WebkitTestEnv.await(() -> false, 200);
        assertTrue(texts(downloading.getWindow().getDecorView(), new ArrayList<>()).contains("Video half"));
        assertTrue(((TextView) downloading.findViewById(R.id.sdcard_space)).getText().toString().contains("已缓存"));
        ProgressBar bar = downloading.findViewById(R.id.progressbar);
        assertNotNull(bar);
        // 300 of 1000 bytes gives 300 × 100 / 1000 = 30.
        assertEquals(30, bar.getProgress());

        // edit, select all, delete: the finished row leaves the table
        centre.findViewById(R.id.edit_more).performClick();
        centre.findViewById(R.id.tv_allCheck).performClick();
        WebkitTestEnv.await(() -> false, 100);
        centre.findViewById(R.id.tv_delete).performClick();
        // Polls for up to 3000 ms, since the delete may complete off the click's call stack.
        assertTrue(WebkitTestEnv.await(() -> row("v1") == null, 3000));
        assertNotNull(row("v2"));
    }

    @Test
    public void tappedVideoReachesThePageWithItsCourseName() throws Exception {
        host = WebkitTestEnv.host(true);
        WebkitTestEnv.bindDownloadService();
        WebkitTestEnv.insertRow("v5", "Teacher's lesson", 0, 1000, 1000, 3, "http://127.0.0.1:9/v5.mp4");
        // the page has opened the main frame; the scripts the centre runs reach its callback
        List<String> scripts = new ArrayList<>();
        PandoraEntry page = Robolectric.buildActivity(PandoraEntry.class).setup().get();
        UNIMainFrameModule module = new UNIMainFrameModule();
        module.mUniSDKInstance = new UniSDKInstance(page);
        module.openMainFrame(JSON.parseObject("{\"data\":[{\"tabName\":\"首页\",\"tabURL\":\"http://127.0.0.1:9/home.html\"}],\"themeColor\":\"#21C761\"}"), new UniJSCallback() {
            @Override
            public void invoke(Object data) {
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                if (((JSONObject) data).getIntValue("type") == 10100) {
                    scripts.add(((JSONObject) data).getString("param"));
                }
            }
        });
        DownLoadCenterActivity centre = Robolectric.buildActivity(DownLoadCenterActivity.class).setup().get();
        WebkitTestEnv.await(() -> false, 200);
        ViewGroup list = centre.findViewById(R.id.recyclerView);
        // Walks the recycler's bound children and clicks the slide layout of the row showing the
        // title.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i), new ArrayList<>()).contains("Teacher's lesson")) {
                list.getChildAt(i).findViewById(R.id.slide_layout).performClick();
            }
        }
        // Exactly one script means one tap produced one call to the page.
        assertEquals(1, scripts.size());
        String script = scripts.get(0);
        // Cuts out the JSON argument between ".call(this, " and the last ");". That marker is 12
        // characters long, so for "f.call(this, {…});" the substring is just "{…}".
        org.json.JSONObject args = new org.json.JSONObject(script.substring(script.indexOf(".call(this, ") + 12, script.lastIndexOf(");")));
        assertEquals("Teacher's lesson", args.getString("title_info"));
        assertEquals("v5", args.getString("sectionId_info"));
    }

    @Test
    @Config(shadows = HostExample.ImageDecoderFromFile.class)
    public void imagePageShowsTheNamedImage() {
        host = WebkitTestEnv.host(false);
        Intent intent = new Intent(host, ImagePageActivity.class).putExtra("url", "file:///nonexistent/a.png").putExtra("name", "Slide 3");
        ImagePageActivity page = Robolectric.buildActivity(ImagePageActivity.class, intent).setup().get();
        assertEquals("Slide 3", ((TextView) page.findViewById(R.id.tv_name)).getText().toString());
        assertNotNull(page.findViewById(R.id.img1));
        // the download button writes DCIM/<time>.JPEG, puts it in the gallery and asks the media scanner to scan it
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        new File(android.os.Environment.getExternalStorageDirectory(), "DCIM").mkdirs();
        page.findViewById(R.id.iv_download).performClick();
        assertEquals("保存成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The first scan broadcast carries the saved file's URI, whose file must be non-empty. An
        // insert into the external images table must also be recorded.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())).findFirst().get();
        assertTrue(new File(scan.getData().getPath()).length() > 0);
        assertTrue(shadowOf(page.getContentResolver()).getInsertStatements().stream()
                .anyMatch(i -> android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI.equals(i.getUri())));
    }

    @Test
    public void statusBroadcastIsAnsweredWithTheRowStatus() throws Exception {
        // No download service is bound here. The answer is expected to be built from the seeded
        // row.
        host = WebkitTestEnv.host(false);
        WebkitTestEnv.insertRow("v3", "Video three", 0, 1000, 500, 2, "http://127.0.0.1:9/v3.mp4");
        // The receiver is invoked directly with the request intent instead of going through
        // sendBroadcast.
        Intent ask = new Intent("com.jalnorio.wtyvideoplayerkit.DOWNLOADSTATUS_BroadcastReceiver").putExtra("download_info", "{\"id\":\"v3\"}");
        new DownloadBroadcastReceiver().onReceive(RuntimeEnvironment.getApplication(), ask);
        assertTrue(WebkitTestEnv.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "updata_downloadstatus_broadcast".equals(i.getAction())), 3000));
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "updata_downloadstatus_broadcast".equals(i.getAction())).findFirst().get();
        // The status is taken from the row's stored 2, and the progress is 500 of 1000 bytes,
        // which is 50.
        assertEquals("{\"id\":\"v3\",\"status\":2,\"progress\":50}", answer.getStringExtra("DOWNLOAD_STATUS"));
    }
}

/*
 * Sends GET requests through HttpUtil.OkGet to a CourseServer on loopback and records each
 * callback's result together with the looper it ran on. awaitResult polls until a result appears,
 * then requires exactly one result, delivered on the main looper. setUp gives
 * BaseConstants.mContext a started activity before any request; the cookie test stores its
 * preference through that context.
 */
package com.jalnorio.univideoplayerkit.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import courseserver.CourseServer;
import okhttp3.Call;

/** Requests through HttpUtil to the course server stand-in on loopback; answers arrive on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private CourseServer server;
    /**
     * Both callbacks append to loopers and results in the same order, so loopers.get(0) belongs to
     * results.get(0).
     */
    private final List<String> results = new ArrayList<>();
    private final List<Looper> loopers = new ArrayList<>();

    private final StringCallback callback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            // On a thread without a looper, myLooper() gives null, which fails the assertSame in
            // awaitResult.
            loopers.add(Looper.myLooper());
            results.add("error " + e.getMessage());
        }

        @Override
        public void onResponse(String response, int id) {
            loopers.add(Looper.myLooper());
            results.add(response);
        }
    };

    @Before
    public void setUp() throws Exception {
        BaseConstants.mContext = Robolectric.buildActivity(Activity.class).setup().get();
        server = new CourseServer(tmp.getRoot()).start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void awaitResult() throws InterruptedException {
        // Waits at most about 5 s: 500 rounds of a 10 ms sleep for the network thread plus a
        // main-looper idle, which runs any callback posted there.
        for (int i = 0; i < 500 && results.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, results.size());
        assertSame(Looper.getMainLooper(), loopers.get(0));
    }

    @Test
    public void getsStringFromServer() throws Exception {
        // The cookie is stored under the key "cookie" before the request, so OkGet can attach it.
        SharedPreferencesUtil.saveStringData(BaseConstants.mContext, "cookie", "UC00OOIIll11=u1");
        server.respond("/api/info", "{\"name\":\"course\"}");
        // The server answers /api/info with the fixed body registered just above.
        HttpUtil.OkGet(server.url("/api/info"), callback);
        awaitResult();
        assertEquals("{\"name\":\"course\"}", results.get(0));
        // the stored sign-in cookie goes along, also as the UC header
        assertEquals("UC00OOIIll11=u1", server.requests("/api/info").get(0).headers.get("Cookie"));
        assertEquals("UC00OOIIll11=u1", server.requests("/api/info").get(0).headers.get("UC00OOIIll11"));
    }

    @Test
    public void missingPageReachesOnError() throws Exception {
        // No route exists for /api/none, so the server's 404 must arrive through onError with
        // "404" in its message.
        HttpUtil.OkGet(server.url("/api/none"), callback);
        awaitResult();
        assertTrue(results.get(0), results.get(0).startsWith("error") && results.get(0).contains("404"));
    }
}

/*
 * Opens screens and components that no code path in the kit starts, checking each one directly.
 * Every test begins with WebkitTestEnv.host(false), so the download service binding is refused.
 * The tests cover the web page activity, the recorder and download-detail screens, the home-screen
 * widget, and the phone-state receiver whose broadcasts are polled.
 */
package com.jalnorio.webkit.unimainframekit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.jalnorio.webkit.WebkitTestEnv;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.receiver.PhoneReceiver;
import com.jalnorio.webkit.unimainframekit.activity.CommonWebActivity;
import com.jalnorio.webkit.unimainframekit.view.Camera2.MedioRecorderCamera2Activity;
import com.jalnorio.webkit.unimainframekit.widget.MiWidgetProvider;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.activity.DownloadDetailActivityNew;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** Screens nothing in the code starts, the home-screen widget and the phone-call receiver. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * The activity used as the context for every intent in these tests.
     */
    private Activity host;

    @Before
    public void setUp() {
        // Runs before each test, so static kit state is reset every time.
        host = WebkitTestEnv.host(false);
    }

    @Test
    public void commonWebPageShowsTitleAndLoadsUrl() {
        // The page reads its address from "URL" and its toolbar title from "TITLE".
        Intent intent = new Intent(host, CommonWebActivity.class).putExtra("URL", "http://127.0.0.1:9/help.html").putExtra("TITLE", "帮助");
        CommonWebActivity page = Robolectric.buildActivity(CommonWebActivity.class, intent).setup().get();
        assertEquals("帮助", ((TextView) page.findViewById(R.id.toolbar_title)).getText().toString());
        WebView web = page.findViewById(R.id.wb_content);
        // startsWith allows for anything appended to the loaded address.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://127.0.0.1:9/help.html"));
    }

    @Test
    public void recorderAndDetailScreensOpen() {
        // timeStr is passed as an int extra.
        Intent rec = new Intent(host, MedioRecorderCamera2Activity.class).putExtra("timeStr", 30);
        MedioRecorderCamera2Activity recorder = Robolectric.buildActivity(MedioRecorderCamera2Activity.class, rec).setup().get();
        assertEquals(View.VISIBLE, recorder.findViewById(R.id.iv_record).getVisibility());

        // The row is inserted before the screen opens, so a row with id "d1" already exists when
        // it loads.
        WebkitTestEnv.insertRow("d1", "Chapter PDF", 1, 100, 100, 3, "http://127.0.0.1:9/d1.pdf");
        Intent detail = new Intent(host, DownloadDetailActivityNew.class)
                .putExtra("download_info", "{\"id\":\"d1\",\"title\":\"Chapter PDF\",\"resourceURL\":\"http://127.0.0.1:9/d1.pdf\"}");
        DownloadDetailActivityNew screen = Robolectric.buildActivity(DownloadDetailActivityNew.class, detail).setup().get();
        assertEquals("Chapter PDF", ((TextView) screen.findViewById(R.id.tv_download_title)).getText().toString());
    }

    @Test
    public void widgetShowsCourseAndProgress() {
        BaseConstants.courseTitle = "高等数学";
        BaseConstants.courseProgress = "42";
        // The provider reads these static fields; the image is left empty.
        BaseConstants.courseImage = "";
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(host));
        // The widget is created with its layout, then onUpdate is called directly rather than
        // through a system broadcast.
        int id = widgets.createWidget(MiWidgetProvider.class, R.layout.widget_layout);
        new MiWidgetProvider().onUpdate(host, AppWidgetManager.getInstance(host), new int[]{id});
        View shown = widgets.getViewFor(id);
        assertEquals("高等数学", ((TextView) shown.findViewById(R.id.widget_course_title)).getText().toString());
        // The progress number is placed inside the fixed label text.
        assertEquals("学习进度：42%", ((TextView) shown.findViewById(R.id.widget_progress)).getText().toString());
    }

    @Test
    public void phoneCallPausesAndHangUpStarts() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The receiver gets a phone-state broadcast first; the checks below rely on it then
        // reacting to call-state changes.
        new PhoneReceiver().onReceive(app, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
        // A ringing call leads to a "pause" module-method broadcast, which is polled because the
        // receiver sends it from another thread.
        assertTrue(WebkitTestEnv.await(() -> moduleMethodSent("pause"), 3000));
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        // Going back to idle leads to a "start" broadcast.
        assertTrue(WebkitTestEnv.await(() -> moduleMethodSent("start"), 3000));
    }

    /**
     * True once any broadcast has action "module_method_broadcast" and this method name in its
     * "MODULE_METHOD" extra.
     */
    private static boolean moduleMethodSent(String method) {
        try {
            return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                    .anyMatch(i -> "module_method_broadcast".equals(i.getAction()) && method.equals(i.getStringExtra("MODULE_METHOD")));
        } catch (java.util.ConcurrentModificationException e) {
            return false; // the receiver's worker thread is sending right now; look again on the next turn
        }
    }
}

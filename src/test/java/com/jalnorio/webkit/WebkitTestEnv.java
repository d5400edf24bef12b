/*
 * Static setup shared by the web-kit tests: it builds a host activity, decides whether the
 * download service can be bound, and resets the kit's static state so each test starts clean. host
 * must run first in every test, because it stores the activity and context in static fields that
 * the kit's code reads. bindDownloadService and insertRow build on that setup, and await lets the
 * main looper and background threads make progress until an asynchronous outcome can be checked.
 */
package com.jalnorio.webkit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.unimainframekit.downloadresourse.activity.DownLoadCenterActivity;
import com.jalnorio.webkit.unimainframekit.downloadresourse.activity.DownloadDetailActivity;
import com.jalnorio.webkit.unimainframekit.downloadresourse.activity.DownloadingActivity;
import com.jalnorio.webkit.unimainframekit.downloadresourse.activity.adapter.DownLoadCenterAdapter;
import com.jalnorio.webkit.unimainframekit.downloadresourse.activity.adapter.DownloadingListAdapter;
import com.jalnorio.webkit.unimainframekit.downloadresourse.activity.model.DownLoadListModel;
import com.jalnorio.webkit.unimainframekit.downloadresourse.activity.model.DownloadingListModel;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.base.MCDownloadHelper;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.base.MCDownloadTask;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.service_.ResDownloadManager;
import com.jalnorio.webkit.unimainframekit.downloadresourse.maneger.DialogManager;
import com.jalnorio.webkit.unimainframekit.downloadresourse.maneger.DownloadManager;
import com.jalnorio.webkit.unimainframekit.sdk.sonic.SonicEngine;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.base.MCDownloadQueue;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.db.DBCommon;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.service_.NFDownloadService;
import com.jalnorio.webkit.unimainframekit.downloadresourse.quantity.VideoConfig;
import com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.function.BooleanSupplier;

/** What the host runtime sets up before the web kit's screens run: its activity, the download service binding. */
public final class WebkitTestEnv {
    /**
     * Only static helpers; instances are never created.
     */
    private WebkitTestEnv() {
    }

    /** The host activity; with engine, the app's download service is bound for MCDownloadHelper, else binding it is refused. */
    public static Activity host(boolean engine) {
        // The activity is created, started and resumed, so kit code that looks up its window or
        // views finds a live screen.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BaseConstants.mainActivity = activity;
        // Both the activity slot and the context slot point at the same activity, so kit code
        // reading either one gets a host that can start screens.
        BaseConstants.mContext = activity;
        Application app = RuntimeEnvironment.getApplication();
        VideoConfig.mContext = app;
        ComponentName download = new ComponentName(app, NFDownloadService.class);
        if (engine) {
            NFDownloadService service = Robolectric.buildService(NFDownloadService.class).create().get();
            IBinder binder = service.onBind(new Intent());
            // A real service instance is created and its binder registered, so a bindService for
            // this intent connects to that service in-process.
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, NFDownloadService.class), download, binder);
        } else {
            // Without the engine, binding is refused, so code that binds the download service gets
            // no connection.
            shadowOf(app).declareComponentUnbindable(download);
        }
        // one process per test: the kit's singletons and open databases start anew
        for (Class<?> c : new Class<?>[]{MCDownloadQueue.class, ResDownloadManager.class, DownloadManager.class, DialogManager.class, SonicEngine.class}) {
            // Each named class must have a static field called instance, or the reflective write
            // fails and the test errors before it runs.
            ReflectionHelpers.setStaticField(c, "instance", null);
        }
        for (Class<?> c : new Class<?>[]{MCDownloadHelper.class, MCDownloadTask.class, DownLoadListModel.class, DownloadingListModel.class,
                DownloadingListAdapter.class, DownLoadCenterAdapter.class}) {
            ReflectionHelpers.setStaticField(c, "openHelper", null);
            // Clearing the cached helper and database handle makes the next access open them
            // against this test's application rather than one left from a previous test.
            ReflectionHelpers.setStaticField(c, "db", null);
        }
        // The preferences handle is cached statically, so it is dropped before the settings below
        // are written through the helper.
        ReflectionHelpers.setStaticField(SharedPreferencesUtil.class, "sharedPreferences", null);
        DownLoadCenterActivity.mHandler = null;
        DownloadingActivity.mHandler = null;
        // Handlers left by activities from earlier tests would otherwise receive messages meant
        // for this test's screens.
        DownloadDetailActivity.mHandler = null;
        // A new, insertion-ordered map, so no queued tasks survive and tasks keep the order they
        // are added.
        MCDownloadQueue.mDownloadTasks = new LinkedHashMap<>();
        MCDownloadHelper.mService = null;
        // Marking the helper unbound makes the next getInstance bind the service again instead of
        // reusing a stale connection.
        MCDownloadHelper.isBind = false;
        // the app's settings: downloads may run on the mobile network; the theme colour
        SharedPreferencesUtil.saveIntData(app, VideoConfig.CONTINUE_SWITCH, 2);
        SharedPreferencesUtil.saveStringData(app, "THEMECOLOR", "#21C761");
        return activity;
    }

    /** MCDownloadHelper binds the service; the system connects it on the main looper. */
    public static void bindDownloadService() {
        // Only after host(true) does this produce a connected service; after host(false) the bind
        // is refused and the service field stays empty.
        MCDownloadHelper.getInstance();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Inserts one download row through the app's content resolver: name fills section name, course
     * name and file name, and every row belongs to "course-1".
     */
    public static void insertRow(String sectionId, String name, int type, long fileSize, long downloadSize, int status, String url) {
        ContentValues v = new ContentValues();
        v.put("sectionId", sectionId);
        v.put("sectionName", name);
        v.put("courseName", name);
        v.put("courseId", "course-1");
        v.put("type", type);
        v.put("fileSize", fileSize);
        v.put("downloadSize", downloadSize);
        v.put("download_status", status);
        v.put("downloadUrl", url);
        v.put("filename", name);
        v.put("courseImageUrl", "http://127.0.0.1:9/course.png");
        RuntimeEnvironment.getApplication().getContentResolver().insert(DBCommon.DownloadColumns.CONTENT_URI_DOWNLOADINFO, v);
    }

    /** Lets the main looper and background threads run until the condition holds (at most ms). */
    public static boolean await(BooleanSupplier condition, long ms) throws InterruptedException {
        // The deadline is measured in real time, because background threads run on real time while
        // the main looper runs on its own clock.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            // Each turn advances the main looper by 50 ms of its clock, runs what became due, then
            // checks the condition.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            // Real sleep gives worker threads time to post results before the next turn.
            Thread.sleep(50);
        }
        // One last check after the deadline, so a condition met during the final sleep still
        // counts; a timeout returns false instead of throwing.
        return condition.getAsBoolean();
    }
}

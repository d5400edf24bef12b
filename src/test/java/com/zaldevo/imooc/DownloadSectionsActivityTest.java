/*
 * Checks the cached-course screens against the shared download table. setUp writes two section
 * rows of one course, whose URLs point at a CourseServer serving a temporary folder.
 * DownloadFragment lists the course, and DownloadSectionsActivity lists its sections in chapter
 * and section order. A tap on a section runs a real download into FileUtils.getDownloadDir, and
 * the test waits for both the file and the row's status. Only s1's file exists in the folder, and
 * only s1 is downloaded.
 */
package com.zaldevo.imooc;

import static com.zaldevo.imooc.MCTestDoActivityTest.find;
import static com.zaldevo.imooc.MCTestDoActivityTest.layout;
import static com.zaldevo.imooc.MCTestDoActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.jalnorio.webkit.unimainframekit.downloadresourse.download.db.DBCommon;
import com.zaldevo.base.download.MCDownloadVideoNode;
import com.zaldevo.imooc.logic.utils.FileUtils;
import com.zaldevo.imooc.ui.download.DownloadFragment;
import com.zaldevo.imooc.ui.mymooc.MoocApplication;
import com.zaldevo.uikit.refreshview.MCPullToRefreshView;
import com.zaldevo.imooc.ui.download.DownloadSectionsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import cn.com.zaldevo.mooc.R;
import courseserver.CourseServer;

/** The cached courses (DownloadFragment) and a course's sections screen: the course's sections from the download table, a tap downloads one from the course server. */
@RunWith(RobolectricTestRunner.class)
// The download queue is a process-wide singleton that restores its tasks from the download table once (with that
// test's server address): the download test runs first.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DownloadSectionsActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private CourseServer server;

    @Before
    public void setUp() throws Exception {
        // 50000 zero bytes; the same count is awaited on disk and in downloadSize.
        Files.write(new File(folder.getRoot(), "s1.mp4").toPath(), new byte[50000]);
        // Started before the inserts, because insert builds each downloadUrl from server.url.
        server = new CourseServer(folder.getRoot()).start();
        insert("s1", "Section 1.2", 1, 2, "s1.mp4");
        // s2 is inserted second but has the lower section_seq, so the sections screen must list it
        // first whatever the insertion order.
        insert("s2", "Section 1.1", 1, 1, "s2.mp4");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void insert(String sectionId, String name, int chapter, int section, String file) {
        ContentValues v = new ContentValues();
        v.put("courseId", "c1");
        v.put("courseName", "Linear algebra");
        v.put("sectionId", sectionId);
        v.put("sectionName", name);
        v.put("chapter_seq", chapter);
        v.put("section_seq", section);
        v.put("type", "0");
        v.put("filename", file);
        v.put("downloadUrl", server.url("/files/" + file));
        // Both rows start with download_status 2; the download test expects s1 to reach 3 and s2
        // to stay at 2.
        v.put("download_status", 2);
        RuntimeEnvironment.getApplication().getContentResolver().insert(DBCommon.DownloadColumns.CONTENT_URI_DOWNLOADINFO, v);
    }

    @Test
    public void coursesOpenTheirSectionsAndATapDownloadsOne() throws Exception {
        // the app's start: the course screens' context and network settings
        MoocApplication.init(RuntimeEnvironment.getApplication());
        // A plain FragmentActivity hosts the fragment. commitNow attaches it at once, so getView
        // is not null on the next line.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DownloadFragment courses = new DownloadFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, courses).commitNow();
        ListView courseList = ((MCPullToRefreshView) courses.getView().findViewById(R.id.mListView)).getListView();
        // Both rows share courseId c1, so the course list holds a single entry.
        waitFor(() -> courseList.getAdapter().getCount() == 1);
        courses.onItemClick(courseList, null, 0, 0);
        // The screen is started for result, so the intent is read from the for-result queue.
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(DownloadSectionsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("c1", intent.getStringExtra("courseId"));

        ActivityController<DownloadSectionsActivity> controller = Robolectric.buildActivity(DownloadSectionsActivity.class, intent).setup();
        DownloadSectionsActivity activity = controller.get();
        ListView list = activity.findViewById(R.id.mListView);
        assertEquals(2, list.getAdapter().getCount());
        // Item 0 is s2 (section_seq 1), although s1 was inserted first.
        assertEquals("s2", ((MCDownloadVideoNode) list.getAdapter().getItem(0)).getSectionId());
        // layout gives the list real children, so rows can be found by text and picked by
        // position.
        layout(activity);
        assertNotNull(find(list, "Section 1.1"));

        View row = list.getChildAt(1);
        // Row 1 is s1, and its download control starts at drawable level 1.
        assertEquals(1, row.findViewById(R.id.download_controll).getBackground().getLevel());
        list.performItemClick(row, 1, 1);

        File file = new File(FileUtils.getDownloadDir(activity), "s1.mp4");
        // Waits for the whole 50000 bytes and status 3 together, since the file can be complete
        // before the row is updated.
        waitFor(() -> file.length() == 50000 && status("s1") == 3);
        try (Cursor c = activity.getContentResolver().query(DBCommon.DownloadColumns.CONTENT_URI_DOWNLOADINFO, null, "sectionId=?", new String[]{"s1"}, null)) {
            c.moveToFirst();
            assertEquals(50000, c.getLong(c.getColumnIndex("downloadSize")));
        }
        assertEquals(2, status("s2"));
        // Drives the activity to destroyed before tearDown stops the server.
        controller.pause().stop().destroy();
    }

    @Test
    public void editButtonIsLabelledBeforeItsFirstTap() {
        // Built straight from an intent, without going through the course list, to check the edit
        // label before and after its first tap.
        DownloadSectionsActivity activity = Robolectric.buildActivity(DownloadSectionsActivity.class, new Intent(RuntimeEnvironment.getApplication(), DownloadSectionsActivity.class)
                .putExtra("courseId", "c1").putExtra("courseName", "Linear algebra")).setup().get();
        TextView edit = activity.findViewById(R.id.right_tv);
        assertEquals(View.VISIBLE, edit.getVisibility());
        assertEquals("编辑", edit.getText().toString());
        edit.performClick();
        assertEquals("取消", edit.getText().toString());
    }

    private int status(String sectionId) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(DBCommon.DownloadColumns.CONTENT_URI_DOWNLOADINFO, null, "sectionId=?", new String[]{sectionId}, null)) {
            // Returns -1 when the section has no row.
            return c.moveToFirst() ? c.getInt(c.getColumnIndex("download_status")) : -1;
        }
    }
}

/*
 * Exercises MCDownloadQueue's state moves directly, without any transfer, and checks each move
 * both in the queue's own predicates and in the download_status column of the table. task() writes
 * a row for its section before wrapping the node, and statusInDb() reads that column back. The
 * second test writes a node's sizes and status, reads them back through ResDownloadManager as the
 * download centre does, and then rebuilds the queue from the table with initQueue.
 */
package com.jalnorio.webkit.unimainframekit.downloadresourse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.jalnorio.webkit.WebkitTestEnv;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.base.MCDownloadQueue;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.base.MCDownloadTask;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.base.MCDownloadVideoNode;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.db.DBCommon;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.define.MCBaseDefine;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.service_.ResDownloadManager;
import com.jalnorio.webkit.unimainframekit.downloadresourse.quantity.VideoConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** Download queue rules (order, pause, resume, delete) and the download table round trip. */
@RunWith(RobolectricTestRunner.class)
public class DownloadQueueTest {

    /**
     * Runs before each test; task() and statusInDb() use VideoConfig.mContext right after it.
     */
    @Before
    public void setUp() {
        WebkitTestEnv.host(false);
    }

    private MCDownloadTask task(String sectionId) {
        MCDownloadVideoNode node = new MCDownloadVideoNode(VideoConfig.mContext);
        node.setSectionId(sectionId);
        node.setSectionName("section " + sectionId);
        node.setCourseId("c1");
        node.setNodeType(MCBaseDefine.MCDownloadNodeType.MC_VIDEO_TYPE);
        node.setDownloadUrl("http://127.0.0.1:9/" + sectionId + ".mp4");
        // Saves the section's initial row; without it statusInDb would report -1 for the section.
        node.saveInitVideoNodeToDB(null, null);
        return new MCDownloadTask(node);
    }

    private int statusInDb(String sectionId) {
        try (Cursor c = VideoConfig.mContext.getContentResolver().query(DBCommon.DownloadColumns.CONTENT_URI_DOWNLOADINFO,
                new String[]{"download_status"}, "sectionId=?", new String[]{sectionId}, null)) {
            // -1 stands for no row, which is how deletion is checked below.
            return c.moveToFirst() ? c.getInt(0) : -1;
        }
    }

    @Test
    public void queueStartsInOrderPausesResumesAndDeletes() {
        MCDownloadQueue queue = MCDownloadQueue.getInstance();
        // One task more than there are running slots, so exactly the last one must wait. With
        // MAX_DOWNLOADING of N, s0 to s(N-1) run and sN waits.
        MCDownloadTask[] t = new MCDownloadTask[MCDownloadQueue.MAX_DOWNLOADING + 1];
        for (int i = 0; i < t.length; i++) {
            t[i] = task("s" + i);
            queue.addTask(t[i]);
        }
        queue.addTask(t[0]); // a task already queued is not added twice
        for (int i = 0; i < MCDownloadQueue.MAX_DOWNLOADING; i++) {
            assertTrue(queue.isTaskDownloading(t[i]));
        }
        MCDownloadTask last = t[t.length - 1];
        assertTrue(queue.isTaskWaiting(last));
        assertEquals(MCBaseDefine.MCDownloadStatus.MC_DOWNLOAD_WAITING.value(), statusInDb("s" + (t.length - 1)));

        // finishing the first one starts the waiting one
        queue.completeTask(t[0]);
        assertTrue(queue.isTaskDownloaded(t[0]));
        assertTrue(queue.isTaskDownloading(last));
        assertEquals(MCBaseDefine.MCDownloadStatus.MC_DOWNLOADED.value(), statusInDb("s0"));

        // pause, then resume while the running slots are full: the earliest running task yields
        queue.insertTaskFromDownloadingToPause("s1");
        assertTrue(queue.isTaskPause(t[1]));
        assertEquals(MCBaseDefine.MCDownloadStatus.MC_DOWNLOAD_PAUSE.value(), statusInDb("s1"));
        MCDownloadTask extra = task("s9");
        queue.addTask(extra);
        assertTrue(queue.isTaskDownloading(extra));
        queue.insertTaskFromPauseToDownloading("s1");
        assertTrue(queue.isTaskDownloading(t[1]));
        assertTrue(queue.isTaskWaiting(t[2]));

        // a failed task waits paused; network pause sends running tasks back to waiting
        queue.failedTask(extra);
        assertTrue(queue.isTaskPause(extra));
        queue.pauseDownLoadingTask();
        assertTrue(queue.isTaskWaiting(t[1]));
        assertFalse(queue.isTaskDownloading(last));

        // delete removes the task and its row
        queue.deleteTaskBySectionId("s2");
        // mDownloadTasks is the static map keyed by section id. Deletion removes the entry, the
        // waiting place and the row, which statusInDb reports as -1.
        assertNull(MCDownloadQueue.mDownloadTasks.get("s2"));
        assertFalse(queue.isTaskWaiting(t[2]));
        assertEquals(-1, statusInDb("s2"));
    }

    @Test
    public void downloadTableRoundTripAndQueueRestore() {
        MCDownloadTask t = task("r1");
        MCDownloadVideoNode node = t.getNode();
        // 2000 and 500 give the 25 percent progress read back below.
        node.setFileSize(2000);
        node.setDownloadSize(500);
        node.updateVideoNodeInDB();
        node.updateStatusInDB(MCBaseDefine.MCDownloadStatus.MC_DOWNLOAD_PAUSE.value());

        // read back as the download centre does, by section id or by resource address
        ResDownloadManager manager = ResDownloadManager.getInstanceManager(VideoConfig.mContext);
        // Looked up by the JSON id with an empty second argument; isDownloaded further down is
        // called both ways, with the JSON or with the bare section id.
        MCDownloadVideoNode read = manager.getTaskNode("{\"id\":\"r1\"}", "");
        assertEquals("section r1", read.getSectionName());
        assertEquals(MCBaseDefine.MCDownloadNodeType.MC_VIDEO_TYPE, read.getNodeType());
        assertEquals(25, read.getDownloadProgress());
        assertTrue(manager.isInDownloadQueue("{\"id\":\"r1\"}"));
        // isDownloaded is false while 500 of 2000 bytes are stored. It turns true once
        // updateDownloadSizeToFileSizeInDB makes the sizes equal.
        assertFalse(manager.isDownloaded("", "r1"));
        // getDownloadStuta also accepts the resource address in place of the JSON id.
        assertTrue(manager.getDownloadStuta("http://127.0.0.1:9/r1.mp4").contains("\"status\":2"));

        // a new process restores the queue from the table: the paused row comes back paused
        MCDownloadQueue.getInstance().initQueue();
        MCDownloadTask restored = MCDownloadQueue.mDownloadTasks.get("r1");
        assertTrue(MCDownloadQueue.getInstance().isTaskPause(restored));

        node.updateDownloadSizeToFileSizeInDB();
        assertTrue(manager.isDownloaded("{\"id\":\"r1\"}", null));
        // An id with no row answers status -1 with progress 0.
        assertEquals("{\"id\":\"none\",\"status\":-1,\"progress\":0}", manager.getDownloadStuta("{\"id\":\"none\"}"));
    }
}

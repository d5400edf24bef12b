/*
 * Runs DownloadService under Robolectric against a local HTTP server. In the first test, a plain
 * file whose first reply is cut short must resume with a Range request and arrive byte-identical.
 * In the second, a segmented course must download fully and then play with no further requests.
 * Each test creates the service through a ServiceController, allows cellular access, polls the
 * task state with the media player test's await helper, and destroys the service at the end.
 */
package com.jalnorio.download;

import static com.jalnorio.mediaplayer.JalnorioMediaPlayerImplTest.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalnorio.LoopbackHttpServer;
import com.jalnorio.mediaplayer.JalnorioMediaPlayer;
import com.jalnorio.mediaplayer.JalnorioMediaPlayer.PlayerState;
import com.jalnorio.mediaplayer.JalnorioMediaPlayerImplTest;
import com.jalnorio.mediaplayer.JalnorioSegDownloadTaskRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
    /**
     * Counts progress callbacks; the file test only requires that at least one arrived.
     */
    final AtomicInteger progressEvents = new AtomicInteger();
    // the service keeps listeners weakly, so the test holds this one
    final DownloadService.Listener listener = new DownloadService.Listener() {
        @Override
        public void onDownloadStateChanged(DownloadTask subTask) {
        }

        @Override
        public void onProgress(DownloadTask task) {
            progressEvents.incrementAndGet();
        }

        @Override
        public void onTaskListChanged() {
        }
    };

    @Test
    public void downloadsFileAndResumesCutReplyWithRange() throws Exception {
        // A fixed seed gives the same 50000 bytes on every run, so the file can be compared byte
        // for byte.
        byte[] data = new byte[50000];
        new Random(5).nextBytes(data);
        try (LoopbackHttpServer server = new LoopbackHttpServer()) {
            server.put("files/notes.pdf", data);
            // The first reply for this path stops after 20000 bytes, so the service has to resume
            // from there.
            server.cutFirstReply("files/notes.pdf", 20000);
            ServiceController<DownloadService> controller = Robolectric.buildService(DownloadService.class).create();
            DownloadService service = controller.get();
            service.addListener(listener);
            service.setAllowsCellularAccess(true);

            final DownloadTask task = service.addHttpTask(server.url() + "files/notes.pdf");
            await(() -> task.getState() == DownloadState.Completed, 15000);

            File file = new File(service.getHttpFilePath(task));
            // The saved file keeps the URL's last path segment as its name.
            assertEquals("notes.pdf", file.getName());
            assertArrayEquals(data, Files.readAllBytes(file.toPath()));
            assertEquals(50000, task.getTotalSize());
            // the second request carries on from the 20000 bytes kept in the resume record
            assertEquals(Arrays.asList("/files/notes.pdf bytes=0-", "/files/notes.pdf bytes=20000-"), server.requests);
            assertTrue(progressEvents.get() > 0);
            controller.destroy();
        }
    }

    @Test
    public void downloadsSegmentedVideoAndPlaysItOffline() throws Exception {
        try (LoopbackHttpServer server = JalnorioMediaPlayerImplTest.courseServer()) {
            ServiceController<DownloadService> controller = Robolectric.buildService(DownloadService.class).create();
            DownloadService service = controller.get();
            service.setAllowsCellularAccess(true);
            // The manifest path is relative; it is fetched from the server passed in the last
            // argument.
            final DownloadTask task = service.addVideoSegTask("course/v1/list.json", null, null, new String[]{server.url()});
            await(() -> task.getState() == DownloadState.Completed, 15000);
            assertEquals("360P", task.getCurrentQualityLabel());
            // Two segments of 0.6 s each make 1200 ms.
            assertEquals(1200, task.getDuration());

            final JalnorioMediaPlayer player = JalnorioMediaPlayer.Factory.newInstance(RuntimeEnvironment.getApplication());
            // The finished task's runner becomes the player's source, so playback reads the
            // downloaded segments.
            player.setDataSource((JalnorioSegDownloadTaskRunner) service.getDownloadTaskRunner(task));
            player.prepareAsync();
            await(() -> player.getPlaybackState() == PlayerState.Prepared, 10000);
            // Counted after prepare, so only requests made during playback could change it.
            int requestsBefore = server.requests.size();
            player.start();
            await(() -> player.getPlaybackState() == PlayerState.PlaybackCompleted, 10000);
            // played from the downloaded files only
            assertEquals(requestsBefore, server.requests.size());
            player.release();
            controller.destroy();
        }
    }
}

/*
 * Runs the segmented media player against a local HTTP server built from generated FLV test data.
 * The first test covers preparing through a server list whose first entry refuses connections,
 * checks blacklisting of that entry, then plays, seeks near the end and runs to completion. The
 * second test checks that a seek into segments that are already loaded keeps the loader that
 * fetched them. The third test races a purge against a segment store that holds the runner's write
 * lock, and checks that neither thread deadlocks. The static await helper pumps the main looper
 * while polling, so player callbacks posted to it can run.
 */
package com.jalnorio.mediaplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.jalnorio.LoopbackHttpServer;
import com.jalnorio.mediaplayer.JalnorioMediaPlayer.PlayerState;

import java.io.File;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class JalnorioMediaPlayerImplTest {

    /** runs the main looper until the condition holds */
    public static void await(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
    }

    /** a loopback address nobody listens on */
    static String deadServer() throws Exception {
        // Binds port 0 to get a free port, and closing the socket at once leaves that port with
        // nothing listening on it.
        try (ServerSocket s = new ServerSocket(0)) {
            return "http://127.0.0.1:" + s.getLocalPort() + "/";
        }
    }

    /** whether the thread waits to enter a block synchronized on lock */
    static boolean blockedOn(Thread thread, Object lock) {
        ThreadInfo info = ManagementFactory.getThreadMXBean().getThreadInfo(thread.getId());
        // Matches the lock by identity hash code, so the check is true only while the thread is
        // blocked on that very object.
        return info != null && info.getThreadState() == Thread.State.BLOCKED
                && info.getLockInfo().getIdentityHashCode() == System.identityHashCode(lock);
    }

    public static LoopbackHttpServer courseServer() throws Exception {
        byte[] s0 = FlvTestData.segment(15), s1 = FlvTestData.segment(15);
        LoopbackHttpServer server = new LoopbackHttpServer();
        // Two segments at 0.6 each, which matches the 1200 duration asserted after prepare.
        server.put("course/v1/list.json", FlvTestData.manifest(0.6, s0, s1).getBytes());
        server.put("course/v1/s0.flv", s0);
        server.put("course/v1/s1.flv", s1);
        server.delayMs = 30;
        return server;
    }

    @Test
    public void playsSegmentsSkippingDeadServerAndSeeks() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        try (LoopbackHttpServer server = courseServer()) {
            String dead = deadServer();
            final JalnorioMediaPlayer player = JalnorioMediaPlayer.Factory.newInstance(context);
            final List<PlayerState> states = new CopyOnWriteArrayList<>();
            player.addListener(new JalnorioMediaPlayer.Listener() {
                @Override
                public void onPlaybackStateChange(JalnorioMediaPlayer p) {
                    states.add(p.getPlaybackState());
                }

                @Override
                public void onVideoSizeChanged(JalnorioMediaPlayer p) {
                }

                @Override
                public void onSubtitle(JalnorioMediaPlayer p, String subtitle) {
                }
            });
            // The unreachable server comes first in the list, so preparing must fail over to the
            // working one.
            player.setServers(new String[]{dead, server.url()});
            player.setDataSource("course/v1/list.json");
            player.prepareAsync();
            await(() -> player.getPlaybackState() == PlayerState.Prepared, 10000);
            assertEquals(1200, player.getDuration());
            assertArrayEquals(new String[]{"360P"}, player.getQualityLevels());
            // the refused server was tried first and is now blacklisted
            assertTrue(MediaPlayerConfig.getInstance(context).getBlackList().contains(dead));

            player.start();
            await(() -> player.getPlaybackState() == PlayerState.PLAYING, 10000);
            await(() -> player.getVideoWidth() == 640, 5000);
            assertEquals(360, player.getVideoHeight());

            // 700 lies in the second segment, so playback then has to fetch s1.
            player.seekTo(700);
            await(() -> player.getPlaybackState() == PlayerState.PlaybackCompleted, 10000);
            assertTrue(player.getCurrentPosition() >= 700);
            assertTrue(states.toString(), states.containsAll(java.util.Arrays.asList(PlayerState.Preparing,
                    PlayerState.Prepared, PlayerState.PLAYING, PlayerState.PlaybackCompleted)));
            // The request log must show s1 asked for from byte 0 in a range of 4194304 bytes,
            // which is 4 MiB.
            assertTrue(server.requests.toString(), server.requests.contains("/course/v1/s1.flv bytes=0-4194303"));
            player.release();
        }
    }

    @Test
    public void seekIntoLoadedSegmentsPlaysOnWithTheFinishedLoader() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        try (LoopbackHttpServer server = new LoopbackHttpServer()) {
            // a lesson of four 4 s segments
            byte[][] s = new byte[4][];
            for (int i = 0; i < s.length; i++) {
                s[i] = FlvTestData.segment(100);
                server.put("course/v2/s" + i + ".flv", s[i]);
            }
            server.put("course/v2/list.json", FlvTestData.manifest(4, s).getBytes());
            final JalnorioMediaPlayer player = JalnorioMediaPlayer.Factory.newInstance(context);
            player.setServers(new String[]{server.url()});
            player.setDataSource("course/v2/list.json");
            player.prepareAsync();
            await(() -> player.getPlaybackState() == PlayerState.Prepared, 10000);
            player.start();
            await(() -> player.getPlaybackState() == PlayerState.PLAYING, 10000);
            // Waiting until s3 has been requested means all four segments are being loaded before
            // the seek.
            await(() -> server.requests.toString().contains("/course/v2/s3.flv"), 10000);

            // the segments are loaded: a seek into them plays on, and the engine's next prepare
            // poll keeps the loader that has queued them all
            player.seekTo(9000);
            SampleSource source = ((JalnorioMediaPlayerImpl) player).segmentLoader;
            await(() -> player.getPlaybackState() == PlayerState.PLAYING, 10000);
            SegmentLoader2 loader = source.loader;
            // Waits for the loader thread itself to end, so that its finished flag is final before
            // it is checked.
            loader.join(10000);
            assertTrue(loader.finished);
            assertTrue(source.a(9000000L));
            // The same loader object is still in place, so no new loader replaced it after the
            // seek.
            assertSame(loader, source.loader);
            player.release();
        }
    }

    @Test
    public void purgeWhileTheDownloadStoresDataFinishes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File dir = new File(context.getFilesDir(), "purged");
        final JalnorioSegDownloadTaskRunner runner = new JalnorioSegDownloadTaskRunner(context, dir.getPath(), "course/v1/list.json");
        runner.ensureDirectory();
        final Thread purge = new Thread(runner::purge);
        // the download thread is inside storeSegment, past its write lock, when the task is deleted
        Thread download = new Thread(() -> {
            // Holds the write lock and only then starts the purge, so the purge has to queue on
            // that lock.
            synchronized (runner.writeLock) {
                purge.start();
                // Spins until the purge is actually blocked on the lock, or has already ended, so
                // storeSegment runs with the purge waiting.
                while (purge.isAlive() && !blockedOn(purge, runner.writeLock)) {
                    Thread.yield();
                }
                try {
                    runner.storeSegment("{}".getBytes());
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        });
        // Daemon threads so that a deadlock fails the test instead of keeping the JVM alive.
        download.setDaemon(true);
        purge.setDaemon(true);
        download.start();
        download.join(5000);
        purge.join(5000);
        // Both threads must have finished within their 5 s joins, and the task directory must be
        // gone once the purge has run.
        assertFalse("deadlock", download.isAlive() || purge.isAlive());
        assertFalse(dir.exists());
    }
}

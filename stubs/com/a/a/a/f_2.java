// Stand-in for the old media-player engine (minified com.a.a.a.f = ExoPlayer 1.x "ExoPlayer"):
// a plain engine loop that prepares the renderers, lets them pull samples from their sample
// sources, and reports state (1 idle, 2 preparing, 3 buffering, 4 ready, 5 ended) and position.
// It decodes and shows nothing.
package com.a.a.a;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CopyOnWriteArraySet;

public interface f_2 {

    // Listener: a(playWhenReady, state) on changes, a() when playWhenReady is committed, a(e) on error
    interface c_2 {
        void a(boolean playWhenReady, int playbackState);

        /**
         * Never called by this engine, unlike ExoPlayer, which calls it once its playback thread
         * has taken a playWhenReady change.
         */
        void a();

        void a(e_2 error);
    }

    // Factory
    final class b_2 {
        /**
         * All three arguments are ignored, unlike ExoPlayer, which uses them for its renderer
         * count and its buffering thresholds.
         */
        public static f_2 a(int rendererCount, int minBufferMs, int minRebufferMs) {
            return new Engine();
        }
    }

    int a();                // playback state

    boolean b();            // play when ready

    void a(boolean playWhenReady);

    void a(long positionMs); // seek

    void c();               // stop

    void d();               // release

    long e();               // current position, ms

    long f();               // buffered position, ms

    void a(c_2 listener);

    void a(v... renderers); // prepare

    void a(v target, int messageType, Object message);

    void b(v target, int messageType, Object message);

    final class Engine implements f_2 {
        final CopyOnWriteArraySet<c_2> listeners = new CopyOnWriteArraySet<>();
        final Handler eventHandler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
        volatile int state = 1;
        volatile boolean playWhenReady;
        volatile long positionUs;
        v[] renderers;
        volatile Thread worker;

        @Override
        public int a() {
            return state;
        }

        @Override
        public boolean b() {
            return playWhenReady;
        }

        @Override
        public void a(boolean playWhenReady) {
            if (this.playWhenReady != playWhenReady) {
                this.playWhenReady = playWhenReady;
                notifyListeners();
            }
        }

        @Override
        public synchronized void a(long positionMs) {
            positionUs = positionMs * 1000L;
            if (renderers != null) {
                for (v r : renderers) r.seekTo(positionUs);
                if (state == 4 || state == 5) setState(3);
            }
        }

        @Override
        public void c() {
            stopRenderers();
            setState(1);
        }

        @Override
        public void d() {
            stopRenderers();
            state = 1;
            listeners.clear();
        }

        @Override
        public long e() {
            return positionUs / 1000L;
        }

        @Override
        public synchronized long f() {
            if (renderers == null) return positionUs / 1000L;
            long buffered = Long.MAX_VALUE;
            for (v r : renderers) {
                long b = r.bufferedPositionUs();
                if (b == -3) continue; // end of track
                buffered = Math.min(buffered, Math.max(b, positionUs));
            }
            return (buffered == Long.MAX_VALUE ? positionUs : buffered) / 1000L;
        }

        @Override
        public void a(c_2 listener) {
            listeners.add(listener);
        }

        @Override
        public synchronized void a(v... renderers) {
            stopRenderers();
            this.renderers = renderers;
            setState(2);
            final Thread t = new Thread("EngineStandIn") {
                @Override
                public void run() {
                    loop(this);
                }
            };
            t.setDaemon(true);
            worker = t;
            t.start();
        }

        /**
         * Runs handleMessage at once on the caller's thread, unlike ExoPlayer, which queues the
         * message to its playback thread.
         */
        @Override
        public void a(v target, int messageType, Object message) {
            target.handleMessage(messageType, message);
        }

        /**
         * Also runs handleMessage at once on the caller's thread; ExoPlayer blocks the caller
         * until its playback thread has handled the message.
         */
        @Override
        public void b(v target, int messageType, Object message) {
            target.handleMessage(messageType, message);
        }

        synchronized void stopRenderers() {
            Thread t = worker;
            worker = null;
            if (t != null) t.interrupt();
            if (renderers != null) {
                for (v r : renderers) r.release();
                renderers = null;
            }
        }

        void loop(Thread self) {
            long lastUs = System.nanoTime() / 1000L;
            while (worker == self) {
                try {
                    synchronized (this) {
                        if (worker != self) return;
                        long nowUs = System.nanoTime() / 1000L;
                        if (state == 2) {
                            boolean prepared = true;
                            for (v r : renderers) prepared &= r.prepare(positionUs);
                            if (prepared) setState(3);
                        } else if (state == 3 || state == 4) {
                            // the clock runs only while ready and playing
                            if (state == 4 && playWhenReady) positionUs += nowUs - lastUs;
                            boolean ready = true, ended = true;
                            for (v r : renderers) {
                                r.a(positionUs, nowUs);
                                ready &= r.isReady(positionUs);
                                ended &= r.isEnded(positionUs);
                            }
                            setState(ended ? 5 : ready ? 4 : 3);
                        }
                        lastUs = nowUs;
                    }
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    return;
                } catch (RuntimeException e) {
                    final e_2 error = new e_2(e);
                    synchronized (this) {
                        if (worker == self) worker = null;
                    }
                    state = 1;
                    eventHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (c_2 l : listeners) l.a(error);
                        }
                    });
                    notifyListeners();
                    return;
                }
            }
        }

        void setState(int newState) {
            if (state != newState) {
                state = newState;
                notifyListeners();
            }
        }

        void notifyListeners() {
            final boolean pwr = playWhenReady;
            final int s = state;
            eventHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (c_2 l : listeners) l.a(pwr, s);
                }
            });
        }
    }
}

/*
 * Base class for an object that runs one download and reports on it. Subclasses implement start,
 * stop, close and purge; they update downloadSize and declaredSize and call setState,
 * notifyProgress, setError or failWithException. Listener callbacks are posted to a handler, which
 * uses the main looper unless the caller supplies one. Once closed is set, no further
 * notifications go out. getTotalSize combines the declared size with the bytes actually received.
 */
package com.jalnorio.download;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.jalnorio.mediaplayer.SpeedMeter;

import java.util.concurrent.CopyOnWriteArraySet;

public abstract class DownloadTaskRunner {
    public final static int UNKNOWN = -1;

    public interface Listener {
        public abstract void onDownloadStateChanged(DownloadTaskRunner downloadTaskRunner);
        public abstract void onProgress(DownloadTaskRunner downloadTaskRunner);
    }

    /**
     * Copy-on-write lets the notify loops iterate while other threads add or remove listeners, and
     * adding the same listener twice has no effect.
     */
    final CopyOnWriteArraySet<Listener> listeners = new CopyOnWriteArraySet<>();
    public synchronized void addListener(Listener listener)
    {
        listeners.add(listener);
    }

    public synchronized void removeListener(Listener listener)
    {
        listeners.remove(listener);
    }

    /**
     * Each listener gets its own posted Runnable, so the callback runs later on the handler's
     * thread and sees the runner's state at that moment, not at the time of the call.
     */
    protected void notifyStateChanged() {

        if (closed) return;
        for(Listener listener : this.listeners) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onDownloadStateChanged(DownloadTaskRunner.this);
                }
            });
        }
    }

    long lastProgressTime = 0;
    /**
     * Fires at most once per second, and a call inside the window is dropped, not delayed. Because
     * lastProgressTime starts at 0, the first call always fires; a call 400 ms after that is
     * skipped.
     */
    protected void notifyProgress() {
        if (closed) return;
        if (System.currentTimeMillis() - lastProgressTime > 1000)
        {
            for (Listener listener : this.listeners) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onProgress(DownloadTaskRunner.this);
                    }
                });
            }
            lastProgressTime = System.currentTimeMillis();
        }
    }

    protected DownloadState state = DownloadState.Stopped;
    protected long downloadSize;
    /**
     * A negative value means the size is unknown, and getTotalSize passes it through as is.
     */
    protected long declaredSize;
    protected SpeedMeter speedMeter = new SpeedMeter();
    String errorMsg;
    final Context context;
    final Handler handler;
    protected final String dir;
    protected final String url;
    protected boolean closed = false;

    public Context getContext() {
        return context;
    }

    public DownloadTaskRunner(Context context, String dir, String url) {
        this(context, null, dir, url);
    }

    public DownloadTaskRunner(Context context, Handler handler, String dir, String url)
    {
        // Only the application context is kept, so the runner doesn't hold a shorter-lived
        // context.
        this.context = context.getApplicationContext();

        if (handler != null)
        {
            this.handler = handler;
        }
        else {
            this.handler = new Handler(context.getMainLooper());
        }
        this.dir = dir;
        this.url = url;
    }

    public abstract void close();
    public abstract void stop();
    public abstract void start();
    public abstract void purge();

    public long getDownloadSize() {
        return downloadSize;
    }

    public long getDownloadSpeed() { return speedMeter.getSpeed(); }

    public DownloadState getDownloadState() {
        return state;
    }

    public String getErrorMsg() { return errorMsg; }

    /**
     * Listeners are notified only when the state actually changes, so repeated calls with the same
     * state are silent.
     */
    protected void setState(DownloadState state)
    {
        if (this.state != state) {
            this.state = state;
            notifyStateChanged();
        }
    }

    /**
     * Completed reports the bytes actually received. Otherwise the larger of the declared size and
     * the bytes received wins: declaring 1000 with 1200 received gives 1200, and declaring -1
     * gives -1.
     */
    public long getTotalSize()
    {
        if (state == DownloadState.Completed) {
            return downloadSize;
        } else if (declaredSize < 0) {
            return declaredSize;
        } else {
            return declaredSize > downloadSize ? declaredSize : downloadSize;
        }
    }

    /**
     * Records the error and notifies listeners first, then throws DownloadException unchecked, so
     * the calling worker code stops at this point.
     */
    protected void failWithException(String errorMsg) {
        setError(errorMsg);
        throw sneakyThrow(new DownloadException(errorMsg));
    }

    protected void setError(String errorMsg) {
        this.errorMsg = errorMsg;
        if (errorMsg != null)
            Log.e("JalnorioMediaPlayer",errorMsg);

        setState(DownloadState.Error);
    }

    /**
     * A new meter and a zeroed throttle let the next progress event fire at once. Moving to
     * Stopped notifies listeners if the state was different.
     */
    protected void reset()
    {
        speedMeter = new SpeedMeter();
        lastProgressTime = 0;
        setState(DownloadState.Stopped);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

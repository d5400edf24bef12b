/*
 * Keeps an identity set of started activities, seeded with the host, and registers for
 * application-wide lifecycle callbacks when constructed. Each start or resume adds to the set,
 * re-arms delivery and cancels any queued dispatch. When the host stops and leaves the set empty,
 * a dispatch is posted to the main looper, and it checks every condition again before running.
 * Destroying the host, or calling close, unregisters the observer.
 */
package com.jalnorio.univideoplayerkit.mediaplayer.videovertical;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * Runs the given callback once when the host activity is stopped and no other
 * started activity remains, ignoring configuration changes and finishing.
 */
public final class PlayerBackgroundObserver implements Application.ActivityLifecycleCallbacks {
    private final Activity host;
    private final Application application;
    private final Runnable onBackground;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Matches activities by reference, not by equals.
     */
    private final Set<Activity> startedActivities = Collections.newSetFromMap(new IdentityHashMap<Activity, Boolean>());
    private boolean closed;
    /**
     * Limits delivery to once per background period; the next start resets it.
     */
    private boolean backgroundDelivered;

    private final Runnable dispatchBackground = new Runnable() {
        @Override
        public void run() {
            // Checks again at run time, because activities may have started or the host may be
            // finishing by the time the post runs.
            if (closed || backgroundDelivered || !startedActivities.isEmpty()
                    || host.isFinishing() || host.isChangingConfigurations()) return;
            backgroundDelivered = true;
            onBackground.run();
        }
    };

    public PlayerBackgroundObserver(Activity host, Runnable onBackground) {
        this.host = host;
        this.application = host.getApplication();
        this.onBackground = onBackground;
        startedActivities.add(host);
        application.registerActivityLifecycleCallbacks(this);
    }

    public void close() {
        if (closed) return;
        closed = true;
        handler.removeCallbacks(dispatchBackground);
        application.unregisterActivityLifecycleCallbacks(this);
        startedActivities.clear();
    }

    @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override public void onActivityStarted(Activity activity) {
        if (closed) return;
        startedActivities.add(activity);
        backgroundDelivered = false;
        handler.removeCallbacks(dispatchBackground);
    }

    /**
     * A resume counts as a start, so activities started before registration join the set once they
     * resume.
     */
    @Override public void onActivityResumed(Activity activity) { onActivityStarted(activity); }

    @Override public void onActivityPaused(Activity activity) {}

    @Override public void onActivityStopped(Activity activity) {
        // Only the host's stop can trigger a dispatch; any other activity is just removed from the
        // set.
        if (closed || !startedActivities.remove(activity) || activity != host) return;
        if (startedActivities.isEmpty() && !activity.isChangingConfigurations() && !activity.isFinishing()) {
            // Posted rather than run inline, so a start that arrives before the main looper runs
            // it cancels the dispatch.
            handler.post(dispatchBackground);
        }
    }

    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override public void onActivityDestroyed(Activity activity) {
        startedActivities.remove(activity);
        if (activity == host) close();
    }
}

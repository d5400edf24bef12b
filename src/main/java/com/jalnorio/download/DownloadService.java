/*
 * Keeps a set of HTTP and video-segment download tasks and runs at most maxRunningTask of them at
 * once, moving each task between runningTasks and waitingTasks on one background loop thread. Most
 * public calls only post work to loopHandler, where runTask, waitTask and stopTaskInternal change
 * task state and scheduleTasks refills free slots or pushes tasks back to waiting when the limit
 * shrinks or the network drops. Task runners report back through a listener that triggers
 * rescheduling, and every change is passed to weakly held Listeners on the main thread. The task
 * list is saved as compressed JSON in a resume file about once a second after list changes, or
 * every ten seconds after progress, and onCreate reloads it before anything else runs.
 * Connectivity broadcasts recompute networkAvailable: Wi-Fi always counts, other networks only
 * when cellular access is allowed.
 */
package com.jalnorio.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.util.Log;

import com.jalnorio.FileCodecUtils;
import com.jalnorio.JalnorioIsHeader;
import com.jalnorio.mediaplayer.R;
import com.jalnorio.mediaplayer.JalnorioSegDownloadTaskRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadService extends Service {
    /**
     * Hands the service object itself to a bound client, so callers use its methods directly
     * instead of sending messages.
     */
    public class ServiceBinder extends Binder {
        public DownloadService getService() {
            return DownloadService.this;
        }
    }
    /**
     * Each callback is posted to mainHandler, so implementations run on the main thread, never on
     * the loop thread.
     */
    public interface Listener {
        void onDownloadStateChanged(DownloadTask subTask);
        void onProgress(DownloadTask task);
        void onTaskListChanged();
    }

    /**
     * Listeners are held weakly and dead references are dropped while notifying; the copy-on-write
     * set lets entries be removed in the middle of iterating it.
     */
    final CopyOnWriteArraySet<WeakReference<Listener>> listeners = new CopyOnWriteArraySet<WeakReference<Listener>>();
    /**
     * Keeps insertion order, which the adapter reverses for display; the set is also the lock that
     * guards the two lookup maps and the monitor for the startup handshake in onCreate.
     */
    final LinkedHashSet<DownloadTask> allTasks = new LinkedHashSet<DownloadTask>();
    Handler loopHandler;
    Handler mainHandler;
    HandlerThread loopThread;
    ConnectivityManager connectivityManager;
    BroadcastReceiver networkReceiver;
    private final IBinder binder = new ServiceBinder();
    /**
     * Head of the list is the task kept longest; scheduleTasks demotes from the tail when there
     * are too many running tasks.
     */
    protected LinkedList<DownloadTask> runningTasks = new LinkedList<DownloadTask>();
    /**
     * Head is the next task to start; demoted tasks are put at the head so they resume first.
     */
    protected LinkedList<DownloadTask> waitingTasks = new LinkedList<DownloadTask>();
    /**
     * setMaxRunningTask keeps this between 1 and 5.
     */
    int maxRunningTask = 1;
    boolean isForeground = false;
    NotificationManager notificationManager;
    /**
     * Keyed by URL, so a second task for the same URL is refused by addTask.
     */
    Map<String, DownloadTask> tasksByUrl = new HashMap<String, DownloadTask>();
    Map<String, DownloadTask> tasksById = new HashMap<String, DownloadTask>();
    /**
     * Together with listChangedPending and resumeDirty, decides when saveIfDue writes the resume
     * file.
     */
    long lastSaveTime = System.currentTimeMillis();
    boolean listChangedPending = false;
    boolean allowsCellularAccess = false;
    boolean networkAvailable = true;
    /**
     * Holds the id from the latest onStartCommand; -1 means there is no start to stop, so
     * stopServiceIfIdle may call startService again.
     */
    private int startId = -1;
    private long lastStartTime = System.currentTimeMillis();

    private long lastNotifyTime = System.currentTimeMillis();
    
    /**
     * resumePath is the saved state, newResumePath is the file being written, and oldResumePath
     * briefly holds the previous copy while the files are swapped.
     */
    String resumePath;
    String oldResumePath;
    String newResumePath;
    boolean resumeDirty;
    /**
     * Cached sum from updateTotalSpeed, read by the notification text.
     */
    private long totalSpeed;

    /**
     * Assigns the lists to static fields of JalnorioIsHeader by reference, so the setting is not
     * tied to this service or to any one task.
     */
    public void set_header(List<String> key_list,List<String> value_list){
        JalnorioIsHeader.header_key_list=key_list;
        JalnorioIsHeader.header_value_list=value_list;
    }
    /**
     * Compares by identity against the live references, so adding the same listener twice keeps
     * only one entry.
     */
    public void addListener(Listener listener){
        for(WeakReference<Listener> wl : listeners){
            if(wl.get() == listener){
                return;
            }
        }
        listeners.add(new WeakReference<Listener>(listener));
    }

    /**
     * Removes every reference that points to the listener; the copy-on-write set allows removal
     * while it is being iterated.
     */
    public void removeListener(Listener listener){
        for(WeakReference<Listener> wl : listeners){
            if(wl.get() == listener){
                listeners.remove(wl);
            }
        }
    }


    public boolean getAllowsCellularAccess(){ return allowsCellularAccess;}

    /**
     * The network flag is recomputed at once on the calling thread, and rescheduling happens on
     * the loop thread. For example, on mobile data, passing true makes networkAvailable true and
     * lets waiting tasks start.
     */
    public void setAllowsCellularAccess(boolean z){
        allowsCellularAccess = z;
        updateNetworkState();
        loopHandler.post(new Runnable() {
            @Override
            public void run() {
                scheduleTasks();
            }
        });
    }

    public DownloadTask getDownloadTaskById(String id){
        synchronized (allTasks){
            DownloadTask dt = tasksById.get(id);
            return dt;
        }
    }

    public DownloadTask getDownloadTaskByUrl(String url){
        synchronized (allTasks){
            DownloadTask dt = tasksByUrl.get(url);
            return dt;
        }
    }

    /**
     * Returns null for anything that is not an HTTP task; otherwise it creates the runner if
     * needed, because the file path comes from the runner.
     */
    public String getHttpFilePath(DownloadTask dt){
        if(dt.getDownloadTaskType() != DownloadTaskType.HTTP)
            return null;
        ensureRunner(dt);
        HttpDownloadTaskRunner hdt = (HttpDownloadTaskRunner)dt.runner;
        return hdt.getFilePath();
    }

    /**
     * Copies the tasks under the lock, in insertion order, so callers can iterate without holding
     * it.
     */
    DownloadTask[] getTaskArray(){
        synchronized (allTasks){
            DownloadTask[] ret = new DownloadTask[allTasks.size()];
            return allTasks.toArray(ret);
        }
    }

    public DownloadTask addVideoSegTask(String url){
        return addVideoSegTask(url, null, null);
    }

    public DownloadTask addVideoSegTask(String url, Map<String, String> customHttpArgs){
        return addVideoSegTask(url, null, customHttpArgs);
    }

    public DownloadTask addVideoSegTask(String url, String[] preferQualities){
        return addVideoSegTask(url, preferQualities, null);
    }

    public DownloadTask addVideoSegTask(String url, String[] preferQualities, Map<String, String> customHttpArgs){
        return addVideoSegTask(url, preferQualities, customHttpArgs, null);
    }

    public DownloadTask addVideoSegTask(String url, String[] preferQualities, Map<String, String> customHttpArgs, String[] servers){
        return addVideoSegTask(url, preferQualities, customHttpArgs, servers, true);
    }

    /**
     * Each task gets a random UUID as its id and a folder under the root directory with that name.
     * Returns null when a task for the same URL already exists.
     */
    public DownloadTask addVideoSegTask(String url, String[] preferQualities, Map<String, String> customHttpArgs, String[] servers, boolean start){

        String id = UUID.randomUUID().toString();
        String taskPath = getRootDir() + File.separator + id;
        DownloadTask dt = new DownloadTask(id, taskPath, url, preferQualities, servers, customHttpArgs);
        if(addTask(dt, start))
            return dt;
        return null;
    }

    public DownloadTask addHttpTask(String url){
        return addHttpTask(url, null, true);
    }

    public DownloadTask addHttpTask(String url, String filename){
        return addHttpTask(url, filename, true);
    }

    public DownloadTask addHttpTask(String url, String filename, boolean start){
        String id = UUID.randomUUID().toString();
        String taskPath = getRootDir() + File.separator + id;
        DownloadTask dt = new DownloadTask(id, taskPath, url, filename);
        if(addTask(dt, start)) {
            return dt;
        }
        return null;
    }

    /**
     * The duplicate check and the three registrations happen together under the lock. Notifying
     * and the optional start are posted to the loop thread, so true means "registered", not
     * "started". When loadResume calls this on the loop thread, the posted part runs only after
     * loading has finished.
     */
    boolean addTask(final DownloadTask dt, final boolean autoStart){
        synchronized (allTasks) {
            if (tasksByUrl.containsKey(dt.getUrl())) return false;
            allTasks.add(dt);
            tasksByUrl.put(dt.getUrl(), dt);
            tasksById.put(dt.getId(), dt);
        }
        loopHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyTaskListChanged();
                if(autoStart)
                    startTaskLater(dt);
            }
        });
        return true;
    }



    public void deleteAll(){
        loopHandler.post(new Runnable() {
            @Override
            public void run() {
                deleteAllTasks();
            }
        });
    }

    /**
     * Every runner is stopped before any removal. deleteTask only posts removeTask, so nothing in
     * allTasks changes during the loop, and the removals run after FileCodecUtils.deleteFile has
     * been called on the root directory.
     */
    void deleteAllTasks(){
        synchronized (allTasks) {
            for (DownloadTask dt : allTasks) {
                if (dt.runner != null)
                    dt.runner.stop();
            }
            for(DownloadTask dt : allTasks){
                deleteTask(dt);
            }
            FileCodecUtils.deleteFile(getRootDir(), false);
        }
    }

    /**
     * A runner is created first if missing so that purge can run for tasks that never started.
     * Listeners get a list-change call only if the task was still registered, so a repeated
     * removal does nothing visible.
     */
    void removeTask(DownloadTask dt){
        //ensure runner.
        if(dt.runner == null)
            ensureRunner(dt);
        dt.runner.purge();

        synchronized (allTasks) {
            runningTasks.remove(dt);
            waitingTasks.remove(dt);
            if (allTasks.contains(dt)) {
                allTasks.remove(dt);
                tasksByUrl.remove(dt.getUrl());
                tasksById.remove(dt.getId());
                notifyTaskListChanged();
            }
        }
    }

    public void deleteTask(final DownloadTask dt){
        loopHandler.post(new Runnable() {
            @Override
            public void run() {
                removeTask(dt);
            }
        });
    }

    public void startAll(){
        loopHandler.post(new Runnable() {
            @Override
            public void run() {
                startAllTasks();
            }
        });
    }

    public void stopAll(){
        loopHandler.post(new Runnable() {
            @Override
            public void run() {
                stopAllTasks();
            }
        });
    }

    /**
     * Goes through startTaskLater, so only Stopped and Error tasks are queued again; running,
     * waiting and completed tasks are left alone.
     */
    void startAllTasks(){
        synchronized (allTasks) {
            for (DownloadTask dt : allTasks) {
                startTaskLater(dt);
            }
        }
    }
    void stopAllTasks(){
        synchronized (allTasks){
            for(DownloadTask dt:allTasks){
                stopTaskInternal(dt);
            }
        }
    }

    public void startTask(DownloadTask task){
        startTask(task, false);
    }

    /**
     * With manually set, the task is pushed ahead of the queue instead of just being queued; see
     * startTaskInternal.
     */
    public void startTask(final DownloadTask task, final boolean manually){
        loopHandler.post(new Runnable() {
            @Override
            public void run() {
                startTaskInternal(task, manually);
            }
        });
    }

    public void stopTask(final DownloadTask task){
        loopHandler.post(new Runnable() {
            @Override
            public void run() {
                stopTaskInternal(task);
            }
        });
    }

    void startTaskLater(DownloadTask task){
        startTaskInternal(task, false);
    }
    /**
     * Manual start with network: the task runs at once at the running head, even past the limit,
     * and scheduleTasks then demotes the tail. For example, with a limit of 1, A running and B
     * started by hand, running becomes [B, A] and A moves to the waiting head. Manual start
     * without network: every running task is demoted first, then the task is put at the waiting
     * head. A non-manual start only appends Stopped or Error tasks to the waiting queue.
     */
    void startTaskInternal(DownloadTask task, boolean manual){
        synchronized (allTasks) {
            if (!allTasks.contains(task))
                return;
        }
        if(manual){
            if(networkAvailable){
                if(task.getState() != DownloadState.Running && task.getState() != DownloadState.Completed){
                    runTask(task, true);
                    scheduleTasks();
                }
                else {
                    if(task.getState() == DownloadState.Running){
                        //move task to running front
                        runningTasks.remove(task);
                        runningTasks.addFirst(task);
                    }
                    //nothing to do with completed tasks
                }
            }
            else{
                // Demoting everything first means a task that was running is Waiting by now, so it
                // gets the waiting-list check below.
                scheduleTasks();
                if(task.getState() != DownloadState.Completed){
                    // Removed first so that waitTask's addFirst does not leave the task in the
                    // list twice.
                    if(task.getState() == DownloadState.Waiting)
                        waitingTasks.remove(task);
                    waitTask(task, true);
                }
            }
        }
        else{
            //only stopped or failed tasks are queued again.
            if(task.getState() == DownloadState.Stopped || task.getState() == DownloadState.Error){
                queueTask(task);
                scheduleTasks();
            }
        }
    }


    public int getMaxRunningTask(){
        return maxRunningTask;
    }

    /**
     * Values outside 1..5 are ignored without any signal; for example, 0 leaves the current limit
     * in place.
     */
    public void setMaxRunningTask(int maxRunningTask){
        if(maxRunningTask < 1 || maxRunningTask > 5){
            /*
             * do nothing.
             */
            return;
        }
        this.maxRunningTask = maxRunningTask;
        loopHandler.post(new Runnable() {
            @Override
            public void run() {
                scheduleTasks();
            }
        });
    }

    /**
     * Setting listChangedPending makes saveIfDue write the file within about a second. The
     * notification is refreshed without throttling because the task counts changed.
     */
    void notifyTaskListChanged(){
        listChangedPending = true;
        updateNotification();

        for(WeakReference<Listener> wcl : listeners){
            final Listener cl = wcl.get();
            if(cl != null){
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        cl.onTaskListChanged();
                    }
                });
            }
            else{
                listeners.remove(wcl);
            }
        }
    }

    /**
     * Progress only sets resumeDirty, which is saved on the ten-second path, and the notification
     * update is limited to about once a second.
     */
    void notifyProgress(final DownloadTask task){
        resumeDirty = true;
        updateNotificationThrottled();

        for(WeakReference<Listener> wcl : listeners){
            final Listener cl = wcl.get();
            if(cl != null){
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        cl.onProgress(task);
                    }
                });
            }
            else{
                listeners.remove(wcl);
            }
        }
    }

    void notifyStateChanged(final DownloadTask task){
        resumeDirty = true;
        updateNotification();
        for(WeakReference<Listener> wcl : listeners){
            final Listener cl = wcl.get();
            if(cl != null){
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        cl.onDownloadStateChanged(task);
                    }
                });
            }
            else{
                listeners.remove(wcl);
            }
        }
    }

    /*
     * call on loop thread only.
     */
    void stopTaskInternal(DownloadTask dt){
        // Ignores tasks that were already removed. Only Running or Waiting tasks are stopped;
        // Stopped, Error and Completed tasks keep their state.
        synchronized (allTasks) {
            if (!allTasks.contains(dt)) return;
        }
        //stop task.
        if(dt.getState() != DownloadState.Running && dt.getState() != DownloadState.Waiting){
            return;
        }
        if(dt.runner != null)
            dt.runner.stop();
        // The state is set here as well as through the runner, and the task leaves both queues so
        // scheduleTasks will not restart it; startTaskLater can queue it again because it is
        // Stopped.
        dt.state = DownloadState.Stopped;

        runningTasks.remove(dt);
        waitingTasks.remove(dt);
        notifyStateChanged(dt);

    }

    //call from loop thread only!
    void runTask(DownloadTask dt, boolean first){
        synchronized (allTasks) {
            if (!allTasks.contains(dt))
                return;
        }
        // Reads the latest state from the runner first, so a download that has already finished is
        // seen as Completed and not restarted.
        dt.updateFromRunner();
        // cannot start a completed task.
        if(dt.getState() == DownloadState.Completed)
            return;

        ensureRunner(dt);
        //add to queue
        waitingTasks.remove(dt);
        if (first)
            runningTasks.addFirst(dt);
        else
            runningTasks.add(dt);

        // Set before start so that a state callback fired during start sees Running.
        dt.state = DownloadState.Running;
        dt.runner.start();
        notifyStateChanged(dt);
    }

    /**
     * Any runner is stopped before the task is queued. With first set, the task goes to the
     * waiting head and is the next one scheduleTasks starts.
     */
    void waitTask(DownloadTask dt, boolean first){
        synchronized (allTasks) {
            if (!allTasks.contains(dt))
                return;
        }
        //If the runner is running, stop it.
        if(dt.runner != null)
            dt.runner.stop();
        dt.state = DownloadState.Waiting;
        runningTasks.remove(dt);

        if(first)
            waitingTasks.addFirst(dt);
        else
            waitingTasks.add(dt);
        notifyStateChanged(dt);
    }

    void queueTask(DownloadTask task){
        //simply put it into waiting list
        waitTask(task, false);
    }
    void scheduleTask(DownloadTask task){
        runTask(task, false);
    }

    /**
     * Runs on the loop thread from onDestroy. It saves before and after stopping and closing the
     * runners so the final states reach disk, then quits the looper, so any work posted later
     * never runs.
     */
    void shutdown(){
        synchronized (allTasks){
            saveResume();
            for(DownloadTask dt : allTasks){
                if(dt.runner != null)
                    dt.runner.stop();
            }
            for(DownloadTask dt : allTasks){
                if(dt.runner != null)
                    dt.runner.close();
            }
            saveResume();
            loopThread.getLooper().quit();
        }
    }

    public long getTotalDownloadSpeed(){
        return totalSpeed;
    }

    /**
     * Only tasks in runningTasks count, so waiting or stopped tasks add nothing to the
     * notification speed.
     */
    void updateTotalSpeed(){
        long speed = 0;
        for(DownloadTask dt : runningTasks){
            speed += dt.getDownloadSpeed();
        }
        totalSpeed = speed;
    }

    /**
     * Example: limit 2, running [A], waiting [C, D]: C starts and D waits. A Completed task taken
     * from waiting is dropped by runTask, and the loop just goes on. Demotion takes from the
     * running tail and puts each task at the waiting head, so running [A, B] becomes waiting [A,
     * B, ...] and keeps its order.
     */
    void scheduleTasks(){
        //schedule tasks
        if(networkAvailable) {
            while (runningTasks.size() < maxRunningTask && waitingTasks.size() > 0) {
                scheduleTask(waitingTasks.poll());
            }
            while(runningTasks.size() > maxRunningTask){
                waitTask(runningTasks.pollLast(), true);
            }
        }
        else{
            //stop all running.
            while(runningTasks.size() > 0){
                waitTask(runningTasks.pollLast(), true);
            }
        }
        stopServiceIfIdle();
        updateForeground();
    }

    /**
     * When both queues are empty, the recorded start is stopped and forgotten. Otherwise, at most
     * once per second, startService is called if no start is recorded, so the service stays
     * started while work remains even if clients unbind.
     */
    void stopServiceIfIdle(){
        if(runningTasks.size() == 0 && waitingTasks.size() == 0){
            if(startId != -1) {
                stopSelf(startId);
                startId = -1;
            }
        }
        else{
            //restart the service at most once per second while tasks remain.
            if(System.currentTimeMillis() > lastStartTime + 1000){
                if(startId == -1)
                    startService(new Intent(this, getClass()));
                lastStartTime = System.currentTimeMillis();
            }
        }
    }

    void updateNotificationThrottled(){
        if(System.currentTimeMillis() - lastNotifyTime > 1000){
            updateNotification();
            lastNotifyTime = System.currentTimeMillis();
        }
    }

    /**
     * The service is in the foreground, using notification id 1, exactly while some task is
     * running or waiting.
     */
    void updateForeground(){
        if(runningTasks.size() == 0 && waitingTasks.size() == 0) {
            if (isForeground) {
                stopForeground(true);
                isForeground = false;
            }
        }
        else{
            if(!isForeground){
                Notification note = createNotification();
                startForeground(1, note);
                isForeground = true;
            }
        }
    }

    /**
     * Uses the same id as startForeground so the foreground notification is replaced; nothing is
     * posted while in the background.
     */
    void updateNotification(){
        if(isForeground){
            updateTotalSpeed();
            Notification note = createNotification();
            notificationManager.notify(1, note);
        }
    }

    /**
     * The text shows the total speed divided by 1000, followed by the running and waiting task
     * counts.
     */
    protected Notification createNotification(){
        Notification note = new Notification.Builder(this)
                .setSmallIcon(R.drawable.jalnorio_mediaplayer_buffering_anim)
                .setContentTitle("下载中")
                .setContentText(getTotalDownloadSpeed()/1000+"/KBps  "+runningTasks.size()+"任务下载中   " + waitingTasks.size()+"个任务等待中")
                .build();
        return note;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only the latest id is kept; stopServiceIfIdle passes it to stopSelf.
        this.startId = startId;
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        // Derived paths depend on getRootDir, so subclasses that override it move the resume files
        // too.
        resumePath = getRootDir() + File.separator + "resume";
        oldResumePath = resumePath + ".old";
        newResumePath = resumePath + ".new";
        loopThread = new HandlerThread("JalnorioDownloadServiceLoopThread");
        loopThread.start();
        mainHandler = new Handler(getMainLooper());
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        loopHandler = new Handler(loopThread.getLooper());
        // Startup handshake: the lock is held while posting, so the loop thread cannot enter its
        // block until wait releases the lock. Its notify takes effect only when it leaves the
        // block after loadResume, so onCreate returns with the saved tasks already loaded.
        synchronized (allTasks){
            loopHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (allTasks){
                        allTasks.notify();
                        ensureRootDir();
                        loadResume();
                    }
                }
            });
            try {
                allTasks.wait();
            } catch (InterruptedException e) {
                Log.e("JalnorioDownloadService", Log.getStackTraceString(e));
            }
        }
        // Started only after loading, so the first periodic pass sees the restored queues.
        loopHandler.post(periodicRunnable);

        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // onReceive runs on the main thread; only the flag is updated here, and queue changes are
        // posted to the loop thread.
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updateNetworkState();
                loopHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        scheduleTasks();
                    }
                });
            }
        };

        IntentFilter networkFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, networkFilter);
        // networkAvailable stays at its default of true until this call, so loadResume's
        // scheduling assumed a network.
        updateNetworkState();
        Log.d("JalnorioDownloadService", "download service was created!");
    }


    /**
     * Any active type other than Wi-Fi, not only mobile data, counts as cellular and needs
     * allowsCellularAccess; no active network means unavailable.
     */
    void updateNetworkState() {
        NetworkInfo nwi = connectivityManager.getActiveNetworkInfo();
        if (nwi != null) {
            if (nwi.getType() == android.net.ConnectivityManager.TYPE_WIFI) {
                networkAvailable = true;
            }
            else {
                networkAvailable = allowsCellularAccess;
            }
        } else {
            networkAvailable = false;
        }
    }

    /**
     * Blocks until shutdown has finished on the loop thread. The lock is taken before posting, so
     * the runnable cannot notify before wait has released it.
     */
    @Override
    public void onDestroy() {
        unregisterReceiver(networkReceiver);
        if(loopHandler != null){
            final Object lock = new Object();
            try {
                synchronized (lock) {
                    loopHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            shutdown();
                            synchronized (lock) {
                                lock.notify();
                            }
                        }
                    });
                    lock.wait();
                }
            } catch (InterruptedException e) {
                Log.e("JalnorioDownloadService", Log.getStackTraceString(e));
            }
        }
        Log.d("JalnorioDownloadService", "download service was destroyed!");
    }

    /**
     * Runs once a second on the loop thread and reposts itself. It stops when shutdown quits the
     * looper.
     */
    Runnable periodicRunnable = new Runnable() {
        @Override
        public void run() {
            saveIfDue();
            scheduleTasks();
            //scheduleTasks will stop service if idle (empty queue)
            updateTotalSpeed();
            loopHandler.postDelayed(periodicRunnable, 1000);
        }
    };

    /**
     * List changes are saved once more than 1 second has passed since the last save, and state or
     * progress changes once more than 10 seconds have passed. For example, progress 3 seconds
     * after a save waits until the 10-second mark.
     */
    void saveIfDue(){
        if(listChangedPending && System.currentTimeMillis() - lastSaveTime > 1000){
            saveResume();
        }
        else
        if(resumeDirty && System.currentTimeMillis() - lastSaveTime > 10*1000){
            saveResume();
        }
    }


    /**
     * The JSON is built from a snapshot taken under the lock and written compressed to the .new
     * file. Then the current file is renamed to .old, .new is renamed to the current name, and
     * .old is deleted. During the swap, either the current file or .new holds a complete copy,
     * which loadResume relies on. The flags are cleared even after an exception.
     */
    void saveResume(){
        Log.d("JalnorioDownloadService", "saving resume!");
        try {
            JSONArray jarray = new JSONArray();
            synchronized (allTasks) {
                for (DownloadTask dt : allTasks) {
                    jarray.put(dt.toJson());
                }
            }
            JSONObject json = new JSONObject();
            json.put("tasks", jarray);
            File oldFile = new File(oldResumePath);
            File file = new File(resumePath);
            File newFile = new File(newResumePath);

            FileOutputStream subOut = new FileOutputStream(newFile);
            subOut.write(FileCodecUtils.compress(json.toString().getBytes()));
            subOut.close();
            if(oldFile.exists() && file.exists())
                oldFile.delete();
            if(file.exists())
                file.renameTo(oldFile);
            newFile.renameTo(file);
            oldFile.delete();
        } catch (Exception e) {
            Log.e("JalnorioDownloadService", Log.getStackTraceString(e));
        }
        Log.d("JalnorioDownloadService", "resume was saved!");
        lastSaveTime = System.currentTimeMillis();
        listChangedPending = false;
        resumeDirty = false;
    }

    /**
     * Falls back to .new when the main file is missing, which covers a save interrupted mid-swap.
     * Each entry is parsed on its own, so a bad one is logged and skipped. Tasks saved as Running
     * or Waiting are queued again as Waiting, and all other states are restored without being
     * queued.
     */
    void loadResume(){
        try {
            File file = new File(resumePath);
            File newFile = new File(newResumePath);
            if(!file.exists() && newFile.exists()){
                newFile.renameTo(file);
            }
            if (file.exists()) {
                FileInputStream inputStream = new FileInputStream(file);
                byte[] bs = new byte[inputStream.available()];
                inputStream.read(bs);
                inputStream.close();
                JSONObject json = new JSONObject(new String(FileCodecUtils.decompress(bs)));
                if (json.has("tasks")) {
                    JSONArray jsonTasks = json.getJSONArray("tasks");
                    for (int i = 0; i < jsonTasks.length(); i++) {
                        try {
                            DownloadTask dt = new DownloadTask();
                            dt.loadFromJson(jsonTasks.getJSONObject(i));
                            addTask(dt, false);
                            if(dt.getState() == DownloadState.Running || dt.getState() == DownloadState.Waiting){
                                dt.state = DownloadState.Waiting;
                                queueTask(dt);
                            }
                        } catch (JSONException e) {
                            Log.e("JalnorioDownloadService", Log.getStackTraceString(e));
                        }
                    }
                }
                scheduleTasks();
            }
        } catch (Exception e) {
            Log.e("JalnorioDownloadService", Log.getStackTraceString(e));
        }
    }

    /**
     * Everything the service stores lives under the app's private files directory.
     */
    protected String getRootDir(){ return getFilesDir().getPath() + File.separator + "DownloadRoot"; }

    /**
     * A failed mkdirs is only logged; later file operations will fail on their own.
     */
    void ensureRootDir(){
        File fd = new File(getRootDir());
        if(fd.exists() == false)
            fd.mkdirs();
        if(!fd.isDirectory()){
            Log.e("JalnorioDownloadService", String.format("create dir %s failed!", getRootDir()));
        }
    }

    /**
     * Synchronizing on the task means concurrent callers create only one runner. The attached
     * listener runs the queue logic: a runner that reports Waiting while still in runningTasks is
     * queued again at the tail, and any other non-running state removes the task from both queues.
     * Every non-running report then calls scheduleTasks to fill the freed slot.
     */
    void ensureRunner(DownloadTask dt){
        synchronized (dt){
            if(dt.runner != null)
                return;
            switch(dt.getDownloadTaskType()){
                case VIDEOSEG: {
                    dt.runner = new JalnorioSegDownloadTaskRunner(this, loopHandler, dt.getDir(), dt.getUrl(), dt.getPreferQualities(),dt.getCustomHttpArgs(),dt.getServers());
                }break;
                case HTTP:{
                    dt.runner = new HttpDownloadTaskRunner(this, loopHandler, dt.getDir(), dt.getUrl(), dt.getFilename());
                }break;
                default:
                    break;
            }
            final DownloadTask task = dt;
            dt.runner.addListener(new DownloadTaskRunner.Listener() {
                @Override
                public void onDownloadStateChanged(DownloadTaskRunner downloadTaskRunner) {
                    task.updateFromRunner();
                    DownloadState state = task.getState();
                    if(state != DownloadState.Running){
                        if(state == DownloadState.Waiting){
                            //orphant task, but it's still in running tasks.
                            if(runningTasks.contains(task))
                                queueTask(task);
                        }
                        else {
                            waitingTasks.remove(task);
                            runningTasks.remove(task);
                        }
                        // schedule tasks whenever the task is no longer running
                        scheduleTasks();
                    }
                    notifyStateChanged(task);
                }
                @Override
                public void onProgress(DownloadTaskRunner downloadTaskRunner) {
                    task.updateFromRunner();
                    notifyProgress(task);
                }
            });
        }
    }

    /**
     * Creates the runner if needed, so callers always get the same runner instance for a task.
     */
    public DownloadTaskRunner getDownloadTaskRunner(DownloadTask task){
        ensureRunner(task);
        return task.runner;
    }


}

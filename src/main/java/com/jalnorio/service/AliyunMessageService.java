/*
 * Receives push messages through the push SDK's MessageReceiver callbacks and turns each event
 * into a custom notification. The notification shows minutes left before a live session starts
 * (type "0"), minutes since it started (type "1"), or a layout without a counter (type "2").
 * onMessage parses the content into a PushModel, keys a NotificationState by eventTag in the
 * static notificationStates map, and passes it to updateNotificationForState, which registers
 * per-id receivers, posts the RemoteViews notification and arms a one-minute alarm. Each alarm's
 * broadcast adjusts the count, reposts and re-arms, until the state is missing or flagged
 * isRemoved. Removal comes from the isRemoved flag or from scheduleNotificationDismissal's
 * wall-clock alarm, main-thread Handler and 5-second poll, and many methods use
 * BaseConstants.mainActivity as their Context.
 */
package com.jalnorio.service;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.jalnorio.config.JPushConfig;
import com.jalnorio.dcjpushmodule.R;
import com.jalnorio.dcjpushmodule.TransparentActivity;
import com.jalnorio.model.PushModel;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.univideoplayerkit.utils.LogUtil;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 阿里云推送消息处理服务
 * 支持多个通知的创建、更新和移除
 */
public class AliyunMessageService extends MessageReceiver {
    private static final String TAG = "AliyunMessageService";
    /**
     * Channel id passed to every builder; createNotificationChannel registers it with high
     * importance but no sound, vibration or lights.
     */
    private static final String CHANNEL_ID = "lockscreen_notification_channel";
    /**
     * Base notification id: the "default" tag uses it as is, and every other tag adds an offset of
     * 0 to 9999, giving ids from 1001 to 11000.
     */
    private static final int NOTIFICATION_ID = 1001;
    private static final long CHECK_NOTIFICATION_INTERVAL = 5000L;
    /**
     * Delay of every countdown and live-timer alarm, so each tick moves the displayed count by
     * exactly one minute.
     */
    private static final long COUNTDOWN_INTERVAL = 60000L;
    /**
     * Multiplier that converts getEventTemindTime into minutes; at 60000 the value is read as
     * minutes, e.g. "5" gives 5 * 60000 / 60000.0 = 5.0 and ceil gives 5.
     */
    private static long COUNTDOWN_TIME_MS = 60000L;
    private static final String UPDATE_COUNTDOWN_ACTION = "UPDATE_COUNTDOWN";
    private static final String UPDATE_LIVE_TIME_ACTION = "UPDATE_LIVE_TIME";
    private static final String COUNTDOWN_FINISHED_ACTION = "COUNTDOWN_FINISHED";
    /**
     * Base action for countdown ticks; "." plus the notification id is appended, and the same
     * string is rebuilt when registering, scheduling and cancelling, so all three places must stay
     * in step.
     */
    private static final String COUNTDOWN_ACTION = "com.jalnorio.service.ACTION_COUNTDOWN_UPDATE";
    /**
     * Base action for live-time ticks, suffixed with "." and the notification id in the same way
     * as the countdown action.
     */
    private static final String LIVE_TIMER_ACTION = "com.jalnorio.service.ACTION_LIVE_TIMER_UPDATE";
    /**
     * Wake-lock tag prefix; acquireWakeLockForState appends "." and the notification id so each
     * notification holds its own lock.
     */
    private static final String WAKE_LOCK_TAG = "AliyunMessageService:WakeLock";

    // 存储所有通知的状态
    private static Map<String, NotificationState> notificationStates = new HashMap<>();

    // 通知状态内部类
    private static class NotificationState {
        /**
         * Used as the notify/cancel id, as the request code of the countdown and dismissal
         * PendingIntents, and as the suffix of broadcast actions; the live-timer alarm uses this
         * id plus 1000.
         */
        int notificationId;
        /**
         * Receivers registered on the application context by registerUpdateReceiver and
         * unregistered, then nulled, by unregisterUpdateReceiver.
         */
        BroadcastReceiver countdownReceiver;
        BroadcastReceiver liveTimerReceiver;
        /**
         * Main-thread Handler and task posted by scheduleNotificationDismissal as a fallback to
         * the dismissal alarm; the Handler is created once and reused.
         */
        Handler dismissalHandler;
        Runnable dismissalRunnable;
        /**
         * PendingIntent of the dismissal alarm, written by reflection in
         * scheduleNotificationDismissal.
         */
        PendingIntent dismissalPendingIntent;
        /**
         * Partial wake lock held while a timed type ("0" or "1") is active; released by
         * cancelNotificationTimers or when the countdown finishes.
         */
        PowerManager.WakeLock wakeLock;
        /**
         * Timer objects cancelled and cleared wherever timing is stopped; the minute ticks
         * themselves come from AlarmManager broadcasts.
         */
        CountDownTimer countDownTimer;
        CountDownTimer liveTimerCounter;
        /**
         * Layout and builder for the posted notification; the builder references this same
         * RemoteViews, so text changes followed by build() show up in the repost.
         */
        RemoteViews remoteViews;
        NotificationCompat.Builder notificationBuilder;
        /**
         * Checked by both tick receivers and by the lifecycle poll; set true by
         * dismissNotification, onNotificationRemoved and setNotificationRemoved, and reset to
         * false on every update.
         */
        boolean isRemoved = false;
        /**
         * Minutes left before start (type "0") and minutes since start (type "1"), decremented or
         * incremented once per alarm tick.
         */
        int currentCountdownMinutes = 0;
        int currentLiveMinutes = 0;
        /**
         * Notification type: "0" waiting, "1" live, "2" ended; onMessage compares it with the
         * incoming type to detect a change.
         */
        String type = "0";
        /**
         * Wall-clock time in milliseconds at which the scheduled dismissal is due.
         */
        long dismissalTriggerTime = 0;

        NotificationState(int id) {
            this.notificationId = id;
        }
    }
    /**
     * Read only by createTempNotificationState, together with the static counters below.
     */
    private NotificationCompat.Builder notificationBuilder;
    /**
     * Filled by createNotificationChannel on this instance; when it is still null, every notify
     * call falls back to NotificationManagerCompat.
     */
    private NotificationManager notificationManager;
    private RemoteViews remoteViews;
    private int initialMinutes = 5;
    private String type = "0";
    private PushModel model;
    /**
     * Obtained lazily by whichever method first needs it and reused for all countdown and
     * live-timer alarms.
     */
    private AlarmManager alarmManager;
    private PendingIntent countdownPendingIntent;
    private BroadcastReceiver updateReceiver;
    private BroadcastReceiver countdownReceiver;
    private BroadcastReceiver liveTimerReceiver;
    private PendingIntent liveTimerPendingIntent;
    private static CountDownTimer countDownTimer;
    private static CountDownTimer liveTimerCounter;
    private static int currentCountdownMinutes = 0;
    private static int currentLiveMinutes = 0;
    /**
     * State that onMessage last created or updated.
     */
    private NotificationState currentState;
    /**
     * Static lock released in onNotificationRemoved, separate from the per-state locks.
     */
    private static PowerManager.WakeLock wakeLock;
    private static Handler delayHandler;
    private static Runnable delayRunnable;
    private static Handler checkNotificationHandler;
    private static Runnable checkNotificationRunnable;
    /**
     * Set true in onNotificationRemoved.
     */
    private static boolean isNotificationRemoved;

    /**
     * Tag of the previous accepted message; onMessage takes the update path only when the new tag
     * equals this and is still in the map.
     */
    private static String lastEventTag = "";
    /**
     * Holds the latest non-empty eventParams value delivered to onNotification.
     */
    private static String jsonMessage = "";

    /**
     * 为特定通知状态获取WakeLock
     */
    private void acquireWakeLockForState(NotificationState state) {
        // Lazily creates one partial wake lock per state, tagged with its notification id, and
        // holds it with a one-hour timeout; a null state is ignored.
        if (state == null) return;

        // 确保WakeLock初始化
        if (state.wakeLock == null) {
            // The PowerManager comes from BaseConstants.mainActivity.
            PowerManager powerManager = (PowerManager) BaseConstants.mainActivity.getSystemService(Context.POWER_SERVICE);
            state.wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKE_LOCK_TAG + "." + state.notificationId);
            // With reference counting off, a single release() frees the lock no matter how many
            // times acquire() ran.
            state.wakeLock.setReferenceCounted(false); // 非引用计数模式，手动控制释放
        }

        // 如果尚未持有锁，则获取
        if (!state.wakeLock.isHeld()) {
            // 持有WakeLock直到明确释放，设置较长的超时时间作为安全措施
            state.wakeLock.acquire(60 * 60 * 1000); // 1小时超时
            // Reached only when the lock was not held, so a repeat update keeps the running
            // one-hour timeout instead of restarting it.
            LogUtil.e(TAG, "已获取WakeLock，ID: " + state.notificationId);
        }
    }

    /**
     * 取消特定通知状态的所有定时器
     */
    private void cancelNotificationTimers(NotificationState state) {
        if (state == null) return;

        // Stops everything that keeps a notification ticking: both alarms, the timer objects, the
        // Handler dismissal task, both receivers and the wake lock. The posted notification, the
        // map entry and the dismissal alarm to NotificationDismissalReceiver are left in place.
        LogUtil.e(TAG, "取消通知定时器，ID: " + state.notificationId);

        try {
            // 取消AlarmManager定时任务
            Context context = BaseConstants.mainActivity.getApplicationContext();
            // Local AlarmManager; the instance field is not needed because only cancel is called
            // here.
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            // 构建与创建时相同的Intent
            String countdownAction = COUNTDOWN_ACTION + "." + state.notificationId;
            // The action, package and request code rebuild the PendingIntent that
            // scheduleNextCountdownUpdate and startCountdownWithAlarm created, so cancel finds
            // that alarm.
            Intent countdownIntent = new Intent(countdownAction);
            countdownIntent.setPackage(context.getPackageName());

            // 取消倒计时更新定时任务
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags |= PendingIntent.FLAG_IMMUTABLE;
            }
            PendingIntent countdownPendingIntent = PendingIntent.getBroadcast(context, state.notificationId, countdownIntent, flags);
            alarmManager.cancel(countdownPendingIntent);
            
            // 取消直播计时更新定时任务
            String liveTimerAction = LIVE_TIMER_ACTION + "." + state.notificationId;
            Intent liveTimerIntent = new Intent(liveTimerAction);
            liveTimerIntent.setPackage(context.getPackageName());

            flags = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags |= PendingIntent.FLAG_IMMUTABLE;
            }
            // Request code is id + 1000, matching the live-timer scheduling methods; for id 1001
            // it is 2001.
            PendingIntent liveTimerPendingIntent = PendingIntent.getBroadcast(context, state.notificationId + 1000, liveTimerIntent, flags);
            alarmManager.cancel(liveTimerPendingIntent);

            LogUtil.e(TAG, "已取消通知" + state.notificationId + "的AlarmManager定时任务");

            // 取消倒计时计时器
            if (state.countDownTimer != null) {
                // Cancelled and nulled so the type-switch branches in updateNotificationForState
                // see no leftover timer.
                state.countDownTimer.cancel();
                state.countDownTimer = null;
                LogUtil.e(TAG, "已取消通知" + state.notificationId + "的倒计时计时器");
            }

            // 取消直播时间计时器
            if (state.liveTimerCounter != null) {
                state.liveTimerCounter.cancel();
                state.liveTimerCounter = null;
                LogUtil.e(TAG, "已取消通知" + state.notificationId + "的直播时间计时器");
            }

            // 取消延迟移除任务
            if (state.dismissalHandler != null && state.dismissalRunnable != null) {
                // Nulling the runnable marks that no Handler dismissal task is pending for this
                // state.
                state.dismissalHandler.removeCallbacks(state.dismissalRunnable);
                state.dismissalRunnable = null;
                LogUtil.e(TAG, "已取消通知" + state.notificationId + "的延迟移除任务");
            }

            // 取消广播接收器
            unregisterUpdateReceiver(context, state.notificationId);
            LogUtil.e(TAG, "已注销通知" + state.notificationId + "的广播接收器");

            // 释放WakeLock
            if (state.wakeLock != null && state.wakeLock.isHeld()) {
                // Nulled after release so the next acquireWakeLockForState builds a fresh lock; a
                // lock that is not held is kept as is.
                state.wakeLock.release();
                state.wakeLock = null;
                LogUtil.e(TAG, "已释放通知" + state.notificationId + "的WakeLock");
            }
        } catch (Exception e) {
            // Any exception is logged and swallowed, so the steps after the failing one are
            // skipped for this call.
            LogUtil.e(TAG, "取消通知计时器失败: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 创建通知渠道（仅在Android 8.0及以上版本需要）
     */
    private void createNotificationChannel() {
        // Runs on every onMessage; re-creating a channel with an existing id does not fail, and it
        // also (re)assigns notificationManager for this instance.
        LogUtil.e(TAG, "createNotificationChannel被调用");

        // Channels exist only from Android 8.0 (API 26); below that only the manager is fetched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 获取通知管理器
            notificationManager = BaseConstants.mainActivity.getSystemService(NotificationManager.class);

            // 创建通知渠道，使用IMPORTANCE_HIGH
            NotificationChannel channel = new NotificationChannel(
                    CHANNEL_ID,
                    "锁屏通知",
                    NotificationManager.IMPORTANCE_HIGH
            );
            // Shown in full on the lock screen; the channel's sound, vibration and lights are all
            // off, so the high importance gives a visible alert without noise.
            channel.setDescription("在锁屏显示的通知示例");
            channel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);

            // 关闭声音、振动和指示灯
            channel.setSound(null, null);
            channel.enableVibration(false);
            channel.setVibrationPattern(new long[]{0});
            // Lights off completes the silent channel setup.
            channel.enableLights(false);

            // 不绕过勿扰模式
            channel.setBypassDnd(false);

            // 不显示角标
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // Hides the launcher badge for this channel.
                channel.setShowBadge(false);
            }

            // Registers the channel with the system before any builder posts to CHANNEL_ID.
            notificationManager.createNotificationChannel(channel);
        } else {
            // 对于低版本，直接获取NotificationManager
            notificationManager = (NotificationManager) BaseConstants.mainActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        // From here the update methods post through this manager instead of
        // NotificationManagerCompat.
        LogUtil.e(TAG, "notificationManager初始化完成: " + notificationManager);
    }

    /**
     * 为特定通知状态创建通知
     */
    private void createNotificationForState(Context context, PushModel model, String type, NotificationState state) {
        // 直接调用更新方法，不需要重复创建
        updateNotificationForState(context, model, type, state);
    }

    /**
     * 根据当前的全局变量创建临时通知状态
     */
    private NotificationState createTempNotificationState() {
        // Builds a state with the base id from the static counters and instance fields instead of
        // reading the map. It is not put into notificationStates, so later ticks for id 1001 act
        // on whichever map entry has that id. If remoteViews or notificationBuilder is null, the
        // text updates return early.
        NotificationState tempState = new NotificationState(NOTIFICATION_ID);
        // 初始化临时状态，使用当前的全局变量值
        tempState.currentLiveMinutes = currentLiveMinutes;
        tempState.currentCountdownMinutes = currentCountdownMinutes;
        tempState.remoteViews = remoteViews;
        tempState.notificationBuilder = notificationBuilder;
        tempState.type = type;
        return tempState;
    }

    /**
     * 移除指定的通知
     *
     * @param context  上下文
     * @param eventTag 事件标签
     */
    private void dismissNotification(Context context, String eventTag) {
        // Looks the state up by eventTag; an unknown tag does nothing. The entry stays in the map,
        // and the lifecycle poll deletes it within about 5 seconds after seeing isRemoved.
        LogUtil.e(TAG, "移除通知，eventTag: " + eventTag);

        // Application context so NotificationManagerCompat does not keep the caller's context.
        Context appContext = context.getApplicationContext();

        // 根据eventTag找到对应的通知状态
        NotificationState state = notificationStates.get(eventTag);
        if (state != null) {
            // isRemoved is set before timers are cancelled, so a tick broadcast arriving in
            // between returns early and the lifecycle poll later drops the map entry.
            int notificationId = state.notificationId;

            // 标记为已移除
            state.isRemoved = true;

            // 1. 取消所有定时器
            cancelNotificationTimers(state);

            // 取消已显示的通知
            NotificationManagerCompat.from(appContext).cancel(notificationId);

            // 2. 取消延迟移除任务
            if (state.dismissalHandler != null && state.dismissalRunnable != null) {
                // Because cancelNotificationTimers clears dismissalRunnable when it reaches that
                // step, this branch is reached mainly when that method stopped early on an
                // exception; failures here are logged and ignored.
                try {
                    state.dismissalHandler.removeCallbacks(state.dismissalRunnable);
                    LogUtil.e(TAG, "已取消延迟移除任务，ID: " + state.notificationId);
                } catch (Exception e) {
                    LogUtil.e(TAG, "调度倒计时更新失败，ID: " + state.notificationId + ", " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 处理通知生命周期
     * 定期检查通知是否被标记为移除，移除后清理资源
     */
    private void handleNotificationLifecycle(NotificationState state) {
        // Polls this state on the main looper every 5 seconds, starting 5 seconds after the
        // update. Each updateNotificationForState call starts another poll for the same state, and
        // every poll stops once isRemoved is true. A null state is ignored.
        if (state == null) return;
        LogUtil.e(TAG, "设置通知生命周期处理，ID: " + state.notificationId);

        // The main-looper Handler runs the check on the UI thread, the same thread that posts the
        // other Handler tasks in this class.
        final Handler checkHandler = new Handler(Looper.getMainLooper());
        checkHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 检查通知是否被用户移除
                if (state.isRemoved) {
                    LogUtil.e(TAG, "通知已被标记为移除，取消所有任务，ID: " + state.notificationId);
                    // Cleanup runs again even after dismissNotification did it, because a removal
                    // flagged only by setNotificationRemoved or onNotificationRemoved has not
                    // stopped alarms or receivers yet.
                    cancelNotificationTimers(state);

                    // 从状态映射中移除
                    for (Map.Entry<String, NotificationState> entry : notificationStates.entrySet()) {
                        // Removes the first entry with this id; the map is changed inside the loop
                        // but the break means the iterator never advances again, so no
                        // ConcurrentModificationException is raised.
                        if (entry.getValue().notificationId == state.notificationId) {
                            notificationStates.remove(entry.getKey());
                            break;
                        }
                    }
                } else {
                    // 每5秒检查一次
                    checkHandler.postDelayed(this, 5000);
                }
            }
        }, 5000);
    }

    /**
     * 注册广播接收器
     */
    private void registerUpdateReceiver(Context context, int notificationId) {
        // Registers the countdown and live-time receivers for one notification id on the
        // application context. Each receiver looks the state up by id on every broadcast, so it
        // acts on whichever map entry currently holds that id. Old receivers are removed first;
        // otherwise two receivers would move the count twice per alarm.
        LogUtil.e(TAG, "注册广播接收器，通知ID: " + notificationId);

        // The same application context is used by unregisterUpdateReceiver, which needs it to
        // match the registration.
        final Context appContext = context.getApplicationContext();

        try {
            // 构建唯一的Action名称
            final String countdownAction = COUNTDOWN_ACTION + "." + notificationId;
            final String liveTimerAction = LIVE_TIMER_ACTION + "." + notificationId;

            // 清除该通知ID对应的所有旧接收器
            unregisterUpdateReceiver(context, notificationId);

            // 创建新的倒计时接收器
            final BroadcastReceiver newCountdownReceiver = new BroadcastReceiver() {
                // Per tick: find the state by id, stop if it is missing or removed, otherwise take
                // one minute off, then either finish or redraw and arm the next alarm.
                @Override
                public void onReceive(Context context, Intent intent) {
                    LogUtil.e(TAG, "收到倒计时更新广播，通知ID: " + notificationId);

                    // 根据通知ID获取状态
                    NotificationState state = null;
                    for (NotificationState s : notificationStates.values()) {
                        if (s.notificationId == notificationId) {
                            state = s;
                            break;
                        }
                    }

                    // Returning without scheduling ends the alarm chain for this id.
                    if (state == null) {
                        LogUtil.e(TAG, "找不到通知状态，ID: " + notificationId);
                        return;
                    }

                    // 检查通知是否已被移除
                    if (state.isRemoved) {
                        // Returning here also ends the chain, so a removed notification stops
                        // ticking after at most one more alarm.
                        LogUtil.e(TAG, "通知已被用户移除，停止倒计时更新，ID: " + notificationId);
                        return;
                    }

                    // 更新倒计时分钟数
                    state.currentCountdownMinutes--;
                    // Example: starting at 3, the first tick shows 2, the second shows 1, and the
                    // third reaches 0 and takes the finish branch.
                    LogUtil.e(TAG, "倒计时更新，剩余分钟数: " + state.currentCountdownMinutes + "，ID: " + notificationId);

                    // 检查倒计时是否结束
                    if (state.currentCountdownMinutes <= 0) {
                        // The finish branch arms no further alarm, so the countdown chain stops
                        // here while the type stays "0".
                        LogUtil.e(TAG, "倒计时结束，隐藏倒计时布局，保持待开播状态，ID: " + notificationId);
                        // 更新通知为倒计时结束状态，但保持待开播状态
                        updateNotificationWhenCountdownFinished(state);
                    } else {
                        // 更新倒计时文本
                        updateCountdownText(state.currentCountdownMinutes, state);
                        // 调度下一次更新
                        scheduleNextCountdownUpdate(state);
                    }
                }
            };

            // 注册倒计时接收器
            IntentFilter countdownFilter = new IntentFilter(countdownAction);
            // The receiver listens for the per-id countdown action on the application context.
            appContext.registerReceiver(newCountdownReceiver, countdownFilter);

            LogUtil.e(TAG, "倒计时接收器注册成功，通知ID: " + notificationId);

            // 保存到状态中
            for (NotificationState state : notificationStates.values()) {
                // Stored on the first map entry with this id so unregisterUpdateReceiver can find
                // and remove it later.
                if (state.notificationId == notificationId) {
                    state.countdownReceiver = newCountdownReceiver;
                    break;
                }
            }
            
            // 创建新的直播时间接收器
            final BroadcastReceiver newLiveTimerReceiver = new BroadcastReceiver() {
                // Per tick: find the state by id, stop if it is missing or removed, otherwise add
                // one minute, redraw and arm the next alarm; there is no upper limit, e.g. 0
                // becomes 1 after the first minute and 60 after an hour.
                @Override
                public void onReceive(Context context, Intent intent) {
                    LogUtil.e(TAG, "收到直播时间更新广播，通知ID: " + notificationId);

                    // 根据通知ID获取状态
                    NotificationState state = null;
                    for (NotificationState s : notificationStates.values()) {
                        if (s.notificationId == notificationId) {
                            state = s;
                            break;
                        }
                    }

                    // A missing state ends the live-time alarm chain.
                    if (state == null) {
                        LogUtil.e(TAG, "找不到通知状态，ID: " + notificationId);
                        return;
                    }

                    // 检查通知是否已被移除
                    if (state.isRemoved) {
                        // A removed state ends the live-time chain without redrawing.
                        LogUtil.e(TAG, "通知已被用户移除，停止直播时间更新，ID: " + notificationId);
                        return;
                    }

                    // 更新已开播分钟数
                    state.currentLiveMinutes++;
                    // The count goes up before the redraw, so the first tick after start shows 1.
                    LogUtil.e(TAG, "直播时间更新，已开播分钟数: " + state.currentLiveMinutes + "，ID: " + notificationId);

                    // 更新直播时间文本
                    updateLiveTimeText(state.currentLiveMinutes, state);
                    // 调度下一次更新
                    scheduleNextLiveTimerUpdate(state);
                }
            };
            
            // 注册直播时间接收器
            IntentFilter liveTimerFilter = new IntentFilter(liveTimerAction);
            // The receiver listens for the per-id live-time action on the same context.
            appContext.registerReceiver(newLiveTimerReceiver, liveTimerFilter);
            
            LogUtil.e(TAG, "直播时间接收器注册成功，通知ID: " + notificationId);
            
            // 保存直播时间接收器到状态中
            for (NotificationState state : notificationStates.values()) {
                // Kept on the state so unregisterUpdateReceiver can unregister it later.
                if (state.notificationId == notificationId) {
                    state.liveTimerReceiver = newLiveTimerReceiver;
                    break;
                }
            }
        } catch (Exception e) {
            // Exceptions are logged and swallowed, so updateNotificationForState still posts the
            // notification after a failure here.
            LogUtil.e(TAG, "注册广播接收器失败: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 使用AlarmManager调度下一次倒计时更新
     */
    private void scheduleNextCountdownUpdate(NotificationState state) {
        // Re-arms the one-shot countdown alarm one minute after now, measured on elapsed realtime,
        // so wall-clock changes do not shift ticks. Each tick arms the next, so any delivery delay
        // carries into later ticks. A null state is ignored.
        if (state == null) return;

        LogUtil.e(TAG, "调度下一次倒计时更新，ID: " + state.notificationId);

        // 获取应用Context
        Context context = BaseConstants.mainActivity.getApplicationContext();

        // Failures are caught below and only logged, which leaves the chain stopped for this id.
        try {
            // AlarmManager未初始化时获取
            if (alarmManager == null) {
                // The instance field is filled lazily and reused by later scheduling calls.
                alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            }

            // 构建一个更具唯一性的Intent
            String action = COUNTDOWN_ACTION + "." + state.notificationId;
            Intent intent = new Intent(action);
            // Restricting the Intent to this app's package keeps the tick broadcast inside the
            // app.
            intent.setPackage(context.getPackageName());

            // 每个通知使用自己的请求码
            int requestCode = state.notificationId;

            // FLAG_CANCEL_CURRENT cancels any earlier PendingIntent with the same action and
            // request code, so at most one countdown alarm per id stays active.
            int flags = PendingIntent.FLAG_CANCEL_CURRENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags |= PendingIntent.FLAG_IMMUTABLE;
            }

            // ELAPSED_REALTIME_WAKEUP counts time since boot, including sleep, and wakes the
            // device; API 23+ uses setExactAndAllowWhileIdle so alarms can fire in Doze, although
            // the platform limits how often such alarms fire while idle.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, flags);

            // 使用elapsedRealtime确保在设备休眠时也能准时触发
            long triggerAtTime = SystemClock.elapsedRealtime() + COUNTDOWN_INTERVAL;

            // 根据Android版本选择合适的闹钟API
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Android 6.0+ 使用setExactAndAllowWhileIdle确保在Doze模式下也能准时触发
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pendingIntent);
                LogUtil.e(TAG, "使用setExactAndAllowWhileIdle设置闹钟，ID: " + state.notificationId);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Android 4.4-5.1 使用setExact确保精确触发
                alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pendingIntent);
                LogUtil.e(TAG, "使用setExact设置闹钟，ID: " + state.notificationId);
            } else {
                // Android 4.3及以下使用普通set
                alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pendingIntent);
                LogUtil.e(TAG, "使用set设置闹钟，ID: " + state.notificationId);
            }

            // The count logged is the value already shown; the next tick will change it.
            LogUtil.e(TAG, "已调度下一次倒计时更新，剩余分钟数: " + state.currentCountdownMinutes + "，ID: " + state.notificationId);
        } catch (Exception e) {
            // Swallowed errors mean no further countdown ticks for this id until the next update.
            LogUtil.e(TAG, "调度倒计时更新失败，ID: " + state.notificationId + ", " + e.getMessage());
            e.printStackTrace();
        }
    }
    
    /**
     * 使用AlarmManager调度下一次直播时间更新
     */
    private void scheduleNextLiveTimerUpdate(NotificationState state) {
        // Same as scheduleNextCountdownUpdate but for the live-time chain, using the live-timer
        // action and request code id + 1000, and also one minute apart. A null state is ignored.
        if (state == null) return;

        LogUtil.e(TAG, "调度下一次直播时间更新，ID: " + state.notificationId);

        // 获取应用Context
        Context context = BaseConstants.mainActivity.getApplicationContext();

        try {
            // AlarmManager未初始化时获取
            if (alarmManager == null) {
                // Shares the lazily fetched instance AlarmManager with the countdown chain.
                alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            }

            // 构建一个更具唯一性的Intent
            String action = LIVE_TIMER_ACTION + "." + state.notificationId;
            Intent intent = new Intent(action);
            // Package-restricted like the countdown Intent.
            intent.setPackage(context.getPackageName());

            // 每个通知使用自己的请求码
            int requestCode = state.notificationId + 1000; // 避免与倒计时的请求码冲突

            // Replaces any pending live-timer PendingIntent for this id, keeping a single active
            // alarm.
            int flags = PendingIntent.FLAG_CANCEL_CURRENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags |= PendingIntent.FLAG_IMMUTABLE;
            }

            // With id 1001 the request code is 2001, the same value cancelNotificationTimers
            // rebuilds.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, flags);

            // 使用elapsedRealtime确保在设备休眠时也能准时触发
            long triggerAtTime = SystemClock.elapsedRealtime() + COUNTDOWN_INTERVAL; // 每分钟更新一次

            // 根据Android版本选择合适的闹钟API
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Android 6.0+ 使用setExactAndAllowWhileIdle确保在Doze模式下也能准时触发
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pendingIntent);
                LogUtil.e(TAG, "使用setExactAndAllowWhileIdle设置直播时间闹钟，ID: " + state.notificationId);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Android 4.4-5.1 使用setExact确保精确触发
                alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pendingIntent);
                LogUtil.e(TAG, "使用setExact设置直播时间闹钟，ID: " + state.notificationId);
            } else {
                // Android 4.3及以下使用普通set
                alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pendingIntent);
                LogUtil.e(TAG, "使用set设置直播时间闹钟，ID: " + state.notificationId);
            }

            // The count logged is the value already displayed.
            LogUtil.e(TAG, "已调度下一次直播时间更新，已开播分钟数: " + state.currentLiveMinutes + "，ID: " + state.notificationId);
        } catch (Exception e) {
            // A failure leaves the live-time chain stopped for this id.
            LogUtil.e(TAG, "调度直播时间更新失败，ID: " + state.notificationId + ", " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 使用AlarmManager安排未来的通知移除
     * 这样可以确保在app关闭后仍能准时移除通知
     */
    private void scheduleNotificationDismissal(Context context, final String finalEventTag, long delayMillis) {
        // 获取通知状态
        NotificationState state = notificationStates.get(finalEventTag);
        // Sets three independent dismissal paths for the state under this tag: a wall-clock alarm
        // to NotificationDismissalReceiver, a main-thread Handler task one second earlier, and a
        // 5-second poll. With no state for the tag, nothing is scheduled.
        if (state == null) {
            LogUtil.e(TAG, "未找到对应的通知状态，无法安排延迟移除，eventTag: " + finalEventTag);
            return;
        }

        // Example: with delayMillis 90000 and current time T, the dismissal is due at T + 90000 on
        // the wall clock.
        final Context appContext = context.getApplicationContext();
        final int notificationId = state.notificationId;
        final long dismissalTimeMillis = System.currentTimeMillis() + delayMillis;

        // 记录调度信息
        LogUtil.e(TAG, "安排通知移除，eventTag: " + finalEventTag + "，ID: " + notificationId +
                "，延迟: " + (delayMillis / 1000) + "秒，预计移除时间: " +
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(dismissalTimeMillis)));

        // 使用AlarmManager设置延迟移除，这样即使app被杀掉也能触发
        try {
            // Local AlarmManager, separate from the instance field used for ticks.
            AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager != null) {
                // 创建Intent，用于延迟移除通知
                Intent dismissIntent = new Intent(appContext, NotificationDismissalReceiver.class);
                // Explicit receiver class plus action; the extras carry the tag and id the
                // receiver gets.
                dismissIntent.setAction("com.jalnorio.ACTION_DISMISS_NOTIFICATION");
                dismissIntent.putExtra("eventTag", finalEventTag);
                dismissIntent.putExtra("notificationId", notificationId);

                // 设置PendingIntent
                int requestCode = notificationId;
                // The request code equals the id, like the countdown alarm, but the Intent differs
                // in action and target class, so the two PendingIntents stay distinct.
                // Rescheduling the same id reuses this PendingIntent, and setting an alarm for it
                // replaces the earlier dismissal alarm.
                int flags = PendingIntent.FLAG_UPDATE_CURRENT;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    flags |= PendingIntent.FLAG_IMMUTABLE;
                }

                // RTC_WAKEUP uses wall-clock time and wakes the device, so changing the device
                // clock moves when this alarm fires; the version branches mirror the tick
                // scheduling.
                PendingIntent dismissPendingIntent = PendingIntent.getBroadcast(
                        appContext, requestCode, dismissIntent, flags);

                // 根据Android版本选择合适的闹钟API
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Android 6.0+ 使用setExactAndAllowWhileIdle以确保在Doze模式下也能准时触发
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, dismissalTimeMillis, dismissPendingIntent);
                    LogUtil.e(TAG, "已使用setExactAndAllowWhileIdle设置精确闹钟，eventTag: " + finalEventTag);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // Android 4.4-5.1 使用setExact确保精确触发
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, dismissalTimeMillis, dismissPendingIntent);
                    LogUtil.e(TAG, "已使用setExact设置精确闹钟，eventTag: " + finalEventTag);
                } else {
                    // Android 4.3及以下使用普通set
                    alarmManager.set(AlarmManager.RTC_WAKEUP, dismissalTimeMillis, dismissPendingIntent);
                    LogUtil.e(TAG, "已使用set设置闹钟，eventTag: " + finalEventTag);
                }

                // Logged after the alarm is set, before the PendingIntent is stored on the state.
                LogUtil.e(TAG, "成功设置AlarmManager闹钟，将在指定时间移除通知");

                // 同时保存PendingIntent到状态，以便需要时取消
                try {
                    // 通过反射保存PendingIntent字段
                    Field field = state.getClass().getDeclaredField("dismissalPendingIntent");
                    // The field is set by name through reflection; if that name changes, the
                    // lookup throws into the catch below and the step is only logged.
                    field.setAccessible(true);
                    field.set(state, dismissPendingIntent);
                } catch (Exception e) {
                    LogUtil.e(TAG, "保存PendingIntent到状态失败: " + e.getMessage());
                }
            }
        } catch (Exception e) {
            // If the alarm cannot be set, the Handler task and the periodic check below are still
            // installed.
            LogUtil.e(TAG, "设置AlarmManager闹钟失败: " + e.getMessage());
        }

        // 取消旧的定时任务（如果有）
        if (state.dismissalHandler != null && state.dismissalRunnable != null) {
            // Removes an earlier task for this state, so rescheduling the same tag leaves only one
            // pending Handler dismissal.
            state.dismissalHandler.removeCallbacks(state.dismissalRunnable);
            LogUtil.e(TAG, "已取消通知ID: " + state.notificationId + " 的旧延迟移除任务");
        }

        // 创建新的Handler和Runnable，作为备份方案
        if (state.dismissalHandler == null) {
            // The Handler is created once per state and reused across reschedules.
            state.dismissalHandler = new Handler(Looper.getMainLooper());
        }

        // If the tag still maps to a state with this id, the full dismissNotification runs;
        // otherwise, for example after the lifecycle poll has removed the entry, only the
        // displayed notification is cancelled by id.
        state.dismissalRunnable = new Runnable() {
            @Override
            public void run() {
                // Runs on the main looper only while the process is alive, which is why the alarm
                // is set as well.
                LogUtil.e(TAG, "Handler执行延迟移除通知，eventTag: " + finalEventTag + "，ID: " + notificationId);
                try {
                    // 移除通知
                    NotificationState currentState = notificationStates.get(finalEventTag);
                    // The id check guards against a tag that no longer maps to this notification.
                    if (currentState != null && currentState.notificationId == notificationId) {
                        dismissNotification(appContext, finalEventTag);
                        LogUtil.e(TAG, "Handler: 通知已成功延迟移除，eventTag: " + finalEventTag);
                    } else {
                        LogUtil.e(TAG, "Handler: 执行延迟移除时找不到通知状态，尝试直接取消，eventTag: " + finalEventTag);
                        // 尝试直接取消通知，确保不会遗留
                        NotificationManager nm = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
                        // Falls back to NotificationManagerCompat when the system service lookup
                        // returns null.
                        if (nm != null) {
                            nm.cancel(notificationId);
                            LogUtil.e(TAG, "Handler: 已通过ID直接取消通知显示，ID: " + notificationId);
                        } else {
                            NotificationManagerCompat.from(appContext).cancel(notificationId);
                            LogUtil.e(TAG, "Handler: 已通过NotificationManagerCompat取消通知，ID: " + notificationId);
                        }
                    }
                } catch (Exception e) {
                    // On any error the notification is still cancelled by id as a last step.
                    LogUtil.e(TAG, "Handler执行延迟移除通知时出错: " + e.getMessage());
                    // 出错时尝试最后一次移除尝试
                    try {
                        NotificationManagerCompat.from(appContext).cancel(notificationId);
                        LogUtil.e(TAG, "Handler错误恢复: 已直接取消通知，ID: " + notificationId);
                    } catch (Exception ex) {
                        LogUtil.e(TAG, "Handler错误恢复失败: " + ex.getMessage());
                    }
                }
            }
        };

        // 设置延迟任务作为备份方案
        // 延迟时间略微缩短，使Handler先于AlarmManager执行
        long handlerDelay = delayMillis > 1000 ? delayMillis - 1000 : delayMillis;
        // The Handler fires one second before the alarm when the delay exceeds one second, e.g.
        // 90000 ms becomes 89000 ms, while 800 ms stays 800 ms.
        state.dismissalHandler.postDelayed(state.dismissalRunnable, handlerDelay);
        // The delay is logged in whole seconds, truncated, so 89000 ms shows as 89.
        LogUtil.e(TAG, "已安排Handler延迟移除通知，延迟: " + (handlerDelay / 1000) + "秒");

        // 保存触发时间到状态
        state.dismissalTriggerTime = dismissalTimeMillis;

        // 启动一个安全检查，确保在没有额外输入的情况下也能移除通知
        startPeriodicDismissalCheck(appContext, finalEventTag, notificationId, dismissalTimeMillis);
    }

    /**
     * 设置通知移除标志
     * 用于在通知被用户手动移除或通过API移除时标记状态
     * 
     * @param notificationId 通知ID
     * @param isRemoved 是否已移除
     */
    public static void setNotificationRemoved(int notificationId, boolean isRemoved) {
        // Only flips the flag on the first state with this id; alarms, receivers and the wake lock
        // keep running until the lifecycle poll sees the flag and runs cancelNotificationTimers.
        // An unmatched id is only logged.
        LogUtil.e(TAG, "设置通知移除标志，ID: " + notificationId + ", isRemoved: " + isRemoved);
        
        // 查找对应的通知状态
        for (NotificationState state : notificationStates.values()) {
            if (state.notificationId == notificationId) {
                state.isRemoved = isRemoved;
                LogUtil.e(TAG, "通知移除标志已更新，ID: " + notificationId);
                return;
            }
        }
        
        // Reached only when no state has this id.
        LogUtil.e(TAG, "未找到匹配的通知状态，无法设置移除标志，ID: " + notificationId);
    }

    /**
     * 使用AlarmManager启动倒计时（基于全局变量的临时状态）
     */
    private void startCountdownWithAlarm(Context context) {
        // Starts a countdown on a temporary state built from the static fields instead of a map
        // entry.
        NotificationState tempState = createTempNotificationState();
        startCountdownWithAlarm(context, tempState);
    }

    /**
     * 使用AlarmManager启动直播时间计时（基于全局变量的临时状态）
     */
    private void startLiveTimerWithAlarm(Context context) {
        // Starts the live timer on a temporary state built the same way.
        NotificationState tempState = createTempNotificationState();
        startLiveTimerWithAlarm(context, tempState);
    }

    /**
     * 定期检查通知是否存在，如果已达到移除时间但仍存在，则强制移除
     * 这是一个额外的安全机制，确保在安卓系统对AlarmManager限制的情况下也能移除通知
     */
    private void startPeriodicDismissalCheck(final Context context, final String eventTag, final int notificationId, final long triggerTimeMillis) {
        // 创建Handler，用于定期检查
        final Handler checkHandler = new Handler(Looper.getMainLooper());
        
        // 创建循环执行的Runnable
        final Runnable checkRunnable = new Runnable() {
            // Every 5 seconds: once the trigger time has passed, dismiss (or cancel by id) and
            // stop. If the tag no longer maps to a state with this id, stop. Otherwise post again.
            // Example: a trigger 12 seconds away continues at 5 and 10 seconds and dismisses at 15
            // seconds.
            @Override
            public void run() {
                // 获取当前时间
                long currentTime = System.currentTimeMillis();
                
                // 如果已达到预定移除时间
                if (currentTime >= triggerTimeMillis) {
                    // Returning after this branch ends the poll without reposting.
                    LogUtil.e(TAG, "周期性检查: 达到触发时间，移除通知，eventTag: " + eventTag);
                    
                    // 再次尝试移除通知
                    try {
                        // Same id check as the Handler task, so a missing state leads to a plain
                        // cancel by id.
                        NotificationState state = notificationStates.get(eventTag);
                        if (state != null && state.notificationId == notificationId) {
                            dismissNotification(context, eventTag);
                            LogUtil.e(TAG, "周期性检查: 通知已成功移除，eventTag: " + eventTag);
                        } else {
                            // The map entry is gone, so only the displayed notification is
                            // cancelled.
                            LogUtil.e(TAG, "周期性检查: 找不到通知状态，尝试直接取消，eventTag: " + eventTag);
                            NotificationManagerCompat.from(context).cancel(notificationId);
                            LogUtil.e(TAG, "周期性检查: 已通过ID直接取消通知显示，ID: " + notificationId);
                        }
                    } catch (Exception e) {
                        // Errors fall through to a final cancel by id.
                        LogUtil.e(TAG, "周期性检查移除通知时出错: " + e.getMessage());
                        
                        // 出错时尝试最后一次移除尝试
                        try {
                            NotificationManagerCompat.from(context).cancel(notificationId);
                            LogUtil.e(TAG, "周期性检查错误恢复: 已直接取消通知，ID: " + notificationId);
                        } catch (Exception ex) {
                            LogUtil.e(TAG, "周期性检查错误恢复失败: " + ex.getMessage());
                        }
                    }
                    
                    // 停止定期检查
                    return;
                }
                
                // 检查通知是否仍然存在
                boolean notificationExists = false;
                // A state flagged isRemoved but still in the map counts as existing, so polling
                // continues until the lifecycle poll drops the entry or the time arrives.
                try {
                    // 在NotificationManagerCompat中无法直接查询通知状态
                    // 所以使用我们自己的状态管理
                    NotificationState state = notificationStates.get(eventTag);
                    notificationExists = (state != null && state.notificationId == notificationId);
                } catch (Exception e) {
                    LogUtil.e(TAG, "周期性检查获取通知状态出错: " + e.getMessage());
                }
                
                // 如果通知已被移除或找不到，停止检查
                if (!notificationExists) {
                    // Stopping here means this poll no longer enforces the dismissal time.
                    LogUtil.e(TAG, "周期性检查: 通知已不存在，停止检查，eventTag: " + eventTag);
                    return;
                }
                
                // 继续每5秒检查一次
                long remainingTime = (triggerTimeMillis - currentTime) / 1000;
                // Remaining time is truncated to whole seconds, e.g. 7400 ms logs as 7.
                LogUtil.e(TAG, "周期性检查: 通知仍存在，距离移除还有 " + remainingTime + " 秒，继续检查，eventTag: " + eventTag);
                
                // 安排下一次检查
                checkHandler.postDelayed(this, 5000); // 每5秒检查一次
            }
        };
        
        // 启动检查
        checkHandler.postDelayed(checkRunnable, 5000); // 5秒后开始第一次检查
        // Each call to scheduleNotificationDismissal starts its own chain, so rescheduling a tag
        // adds another poll.
        LogUtil.e(TAG, "已启动周期性检查，每5秒检查一次，eventTag: " + eventTag);
    }

    /**
     * 通知BroadcastReceiver取消注册
     */
    private void unregisterUpdateReceiver(Context context, int notificationId) {
        // Finds the first state with this id and unregisters both receivers; with no such state
        // nothing happens. unregisterReceiver throws for a receiver that is not registered, which
        // is caught, and the fields are nulled either way.
        LogUtil.e(TAG, "尝试注销通知ID: " + notificationId + " 的广播接收器");

        // Must be the same application context used in registerUpdateReceiver.
        final Context appContext = context.getApplicationContext();

        // 查找对应的通知状态
        NotificationState state = null;
        for (NotificationState s : notificationStates.values()) {
            if (s.notificationId == notificationId) {
                state = s;
                break;
            }
        }

        if (state != null) {
            // 注销倒计时接收器
            if (state.countdownReceiver != null) {
                // A failed unregister is only logged, and the field is still cleared below.
                try {
                    appContext.unregisterReceiver(state.countdownReceiver);
                    LogUtil.e(TAG, "成功注销通知ID: " + notificationId + " 的倒计时接收器");
                } catch (Exception e) {
                    LogUtil.e(TAG, "注销倒计时接收器失败: " + e.getMessage());
                }
                // Cleared so a second call does not try to unregister the same receiver again.
                state.countdownReceiver = null;
            }

            // 注销直播时间接收器
            if (state.liveTimerReceiver != null) {
                try {
                    appContext.unregisterReceiver(state.liveTimerReceiver);
                    LogUtil.e(TAG, "成功注销通知ID: " + notificationId + " 的直播时间接收器");
                } catch (Exception e) {
                    LogUtil.e(TAG, "注销直播时间接收器失败: " + e.getMessage());
                }
                // The live-time receiver field is cleared the same way.
                state.liveTimerReceiver = null;
            }
        }
    }

    /**
     * 更新直播时间文本
     */
    private void updateLiveTimeText(int totalMinutes, NotificationState state) {
        // Writes elapsed minutes into tv_countdown_number, the same view the countdown uses, then
        // reposts the full notification under the same id, which replaces the shown one. Nothing
        // happens without a state or RemoteViews.
        if (state == null || state.remoteViews == null) return;

        LogUtil.e(TAG, "更新直播时间文本，已开播分钟数: " + totalMinutes + "，ID: " + state.notificationId);

        // 直接显示分钟数
        String timeText = String.valueOf(totalMinutes);

        // 更新直播时间文本到倒计时数字控件
        state.remoteViews.setTextViewText(R.id.tv_countdown_number, timeText);

        // 更新通知，但保持静默
        if (state.notificationBuilder != null) {
            // Set again on each repost so the update replaces the notification without a new
            // alert.
            state.notificationBuilder.setOnlyAlertOnce(true); // 确保更新时不发出声音

            // The builder was given this same RemoteViews object in updateNotificationForState, so
            // building again picks up the new text.
            Notification notification = state.notificationBuilder.build();
            // notificationManager is null when createNotificationChannel has not run on this
            // instance.
            if (notificationManager != null) {
                // 使用特定ID更新通知
                notificationManager.notify(state.notificationId, notification);
                LogUtil.e(TAG, "通知已静默更新，ID: " + state.notificationId);
            } else {
                // 使用NotificationManagerCompat
                NotificationManagerCompat notificationManagerCompat =
                        NotificationManagerCompat.from(BaseConstants.mainActivity);
                // The fallback posts through BaseConstants.mainActivity.
                notificationManagerCompat.notify(state.notificationId, notification);
                LogUtil.e(TAG, "通过NotificationManagerCompat静默更新通知，ID: " + state.notificationId);
            }
        }
    }

    /**
     * 更新倒计时文本
     */
    private void updateCountdownText(int minutes, NotificationState state) {
        // Same repost flow as updateLiveTimeText but with minutes remaining; without a state or
        // RemoteViews it does nothing.
        if (state == null || state.remoteViews == null) return;

        LogUtil.e(TAG, "更新倒计时文本，剩余分钟数: " + minutes + "，ID: " + state.notificationId);

        // 直接更新分钟数到倒计时数字控件（布局保持不变）
        state.remoteViews.setTextViewText(R.id.tv_countdown_number, String.valueOf(minutes));

        // 重要：使用setOnlyAlertOnce(true)确保更新时不会播放声音或闪烁
        if (state.notificationBuilder != null) {
            // Keeps the minute updates from re-alerting the user.
            state.notificationBuilder.setOnlyAlertOnce(true); // 确保更新时不发出声音

            // 构建通知但不发送声音或振动
            Notification notification = state.notificationBuilder.build();

            // 更新通知
            if (notificationManager != null) {
                // 使用特定ID更新通知
                notificationManager.notify(state.notificationId, notification);
                // Reposting under the same id replaces the shown notification.
                LogUtil.e(TAG, "通知已静默更新，ID: " + state.notificationId);
            } else {
                // 使用NotificationManagerCompat
                NotificationManagerCompat notificationManagerCompat =
                        NotificationManagerCompat.from(BaseConstants.mainActivity);
                notificationManagerCompat.notify(state.notificationId, notification);
                LogUtil.e(TAG, "通过NotificationManagerCompat静默更新通知，ID: " + state.notificationId);
            }
        }
    }

    /**
     * 为特定通知状态更新通知
     */
    private void updateNotificationForState(Context context, PushModel model, String type, NotificationState state) {
        // Rebuilds the notification from scratch: it registers receivers before any alarm is
        // armed, so the first tick has a listener, clears isRemoved, builds new RemoteViews and
        // builder, posts, starts the chain that matches the type, and adds a lifecycle poll. A
        // null state is ignored.
        if (state == null) return;

        // Steps run in a fixed order: receivers, flag, wake lock, layout, intents, builder, post,
        // timer, poll.
        LogUtil.e(TAG, "更新通知，ID: " + state.notificationId + ", 类型: " + type);

        // 注册接收器
        registerUpdateReceiver(context, state.notificationId);

        // 标记为未移除
        state.isRemoved = false;

        // 重新获取WakeLock (对应具体通知ID)，仅在需要计时时
        if ("0".equals(type) || "1".equals(type)) {
            // Only the timed types hold a wake lock; type "2" posts without one.
            acquireWakeLockForState(state);
        }

        // 更新类型
        state.type = type;

        // 创建RemoteViews用于自定义通知布局
        state.remoteViews = new RemoteViews(BaseConstants.mainActivity.getPackageName(), R.layout.notification_custom);

        // 根据type设置不同的显示内容
        state.remoteViews.setTextViewText(R.id.tv_live_status, model.getEventRemind()); // 直播状态：预告
        // Status texts come from the model for every type.
        state.remoteViews.setTextViewText(R.id.tv_status, model.getEventStateText()); // 直播状态：即将开播

        // Type "0" shows the countdown frame, "1" shows elapsed minutes, and "2" or any other
        // value hides the counter layout.
        if ("0".equals(type)) {
            // 设置为待开播状态
            state.remoteViews.setImageViewResource(R.id.iv_live_background, R.mipmap.ic_waiting_light);
            // The waiting layout shows "预计 N 分钟后开播".
            state.remoteViews.setViewVisibility(R.id.countdown_layout, View.VISIBLE);
            state.remoteViews.setTextViewText(R.id.tv_countdown_prefix, "预计");
            state.remoteViews.setTextViewText(R.id.tv_countdown_suffix, "分钟后开播");
            state.remoteViews.setImageViewResource(R.id.iv_status, R.mipmap.ic_push_daojishi);
            LogUtil.e(TAG, "设置为待开播状态，显示倒计时布局");
        } else if ("1".equals(type)) {
            // 设置为已开播状态
            state.remoteViews.setImageViewResource(R.id.iv_live_background, R.mipmap.ic_living_light);
            // The live layout reuses the same counter views with "已开播 N 分钟".
            state.remoteViews.setViewVisibility(R.id.countdown_layout, View.VISIBLE);
            state.remoteViews.setTextViewText(R.id.tv_countdown_prefix, "已开播");
            state.remoteViews.setTextViewText(R.id.tv_countdown_suffix, "分钟");
            state.remoteViews.setImageViewResource(R.id.iv_status, R.mipmap.ic_push_ing);
            LogUtil.e(TAG, "设置为已开播状态，显示直播时间布局");
        } else {
            // 设置为结束状态，隐藏倒计时布局
            state.remoteViews.setImageViewResource(R.id.iv_live_background, R.mipmap.ic_waiting_light);
            // Hidden counter layout for the ended type.
            state.remoteViews.setViewVisibility(R.id.countdown_layout, View.GONE);
            LogUtil.e(TAG, "设置为已结束状态，隐藏计时布局");
        }

        // Title, time and course come from the model; tv_live_status is written a second time with
        // the same value.
        state.remoteViews.setTextViewText(R.id.tv_live_title, model.getEventContent());
        state.remoteViews.setTextViewText(R.id.tv_live_time, model.getEventTime());
        state.remoteViews.setTextViewText(R.id.tv_course, model.getEventCourse());
        state.remoteViews.setTextViewText(R.id.tv_live_status, model.getEventRemind());

        // 设置点击事件
        Intent openActivityIntent = new Intent(BaseConstants.mainActivity, TransparentActivity.class);
        // TransparentActivity receives the event params under the extra "content".
        openActivityIntent.putExtra("content", model.getEventParams());
        // NEW_TASK lets the activity start from the notification's PendingIntent, and CLEAR_TOP
        // removes activities above an existing instance.
        openActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The request code equals the notification id, so each notification keeps its own content
        // PendingIntent and FLAG_UPDATE_CURRENT refreshes its extras on reuse.
        PendingIntent openActivityPendingIntent = PendingIntent.getActivity(
                BaseConstants.mainActivity, state.notificationId, openActivityIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );

        // 设置通知移除监听，传递通知ID
        Intent dismissIntent = new Intent(BaseConstants.mainActivity, NotificationDeleteReceiver.class);
        // The delete intent reaches NotificationDeleteReceiver when the user swipes the
        // notification away.
        dismissIntent.setAction("com.jalnorio.ACTION_NOTIFICATION_DELETED");
        // The id is passed under the extra key "notification_id".
        dismissIntent.putExtra("notification_id", state.notificationId);
        // Same request code as the content intent, but a broadcast PendingIntent differs from an
        // activity one, so the two do not replace each other.
        PendingIntent dismissPendingIntent = PendingIntent.getBroadcast(
                BaseConstants.mainActivity, state.notificationId, dismissIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );

        // 设置点击动作
        state.remoteViews.setOnClickPendingIntent(R.id.rl_live_root, openActivityPendingIntent);

        // 创建通知构建器
        state.notificationBuilder = new NotificationCompat.Builder(BaseConstants.mainActivity, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setCustomContentView(state.remoteViews)
                .setCustomBigContentView(state.remoteViews)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                .setAutoCancel(true)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setFullScreenIntent(openActivityPendingIntent, true)
                .setDeleteIntent(dismissPendingIntent); // 添加通知移除监听

        // 设置初始分钟数
        int countDownMinutes = (int) Math.ceil(Integer.parseInt(model.getEventTemindTime()) * COUNTDOWN_TIME_MS / (60 * 1000.0));
        // countDownMinutes above is computed for every type, so every message needs a numeric
        // getEventTemindTime; a non-numeric value throws NumberFormatException into onMessage's
        // catch after receivers and the wake lock are set up but before the post. Example: "7"
        // gives 7 * 60000 / 60000.0 = 7.0, ceil 7.
        if (state.remoteViews != null && "0".equals(type)) {
            // 使用分钟数
            state.remoteViews.setTextViewText(R.id.tv_countdown_number, String.valueOf(countDownMinutes));
        } else if (state.remoteViews != null && "1".equals(type)) {
            // 显示已开播的初始分钟数
            state.remoteViews.setTextViewText(R.id.tv_countdown_number, "0");
        }

        // 发送通知
        Notification notification = state.notificationBuilder.build();
        // The builder is built after the counter text is set, so the first post already shows the
        // initial count.
        LogUtil.e(TAG, "准备发送通知，ID: " + state.notificationId);

        // Posts under the state's id, replacing any notification already shown with that id.
        if (notificationManager != null) {
            notificationManager.notify(state.notificationId, notification); // 使用特定ID发送通知
            LogUtil.e(TAG, "通知已发送，ID: " + state.notificationId);
        } else {
            // 尝试通过NotificationManagerCompat发送
            NotificationManagerCompat notificationManagerCompat =
                    NotificationManagerCompat.from(BaseConstants.mainActivity);
            notificationManagerCompat.notify(state.notificationId, notification);
            LogUtil.e(TAG, "通过NotificationManagerCompat发送通知，ID: " + state.notificationId);
        }

        // 根据类型启动相应的计时器
        if ("1".equals(type)) {
            // Type "1" resets elapsed minutes to 0 and starts the live-time chain.
            LogUtil.e(TAG, "类型为已开播，启动直播时间计时，ID: " + state.notificationId);

            // 确保取消任何可能存在的倒计时计时器
            if (state.countDownTimer != null) {
                state.countDownTimer.cancel();
                state.countDownTimer = null;
                LogUtil.e(TAG, "在启动直播时间计时前取消了倒计时，ID: " + state.notificationId);
            }

            // Each repeated type-"1" message restarts the displayed elapsed time at 0.
            state.currentLiveMinutes = 0;

            // 启动直播时间计时
            startLiveTimerWithAlarm(BaseConstants.mainActivity.getApplicationContext(), state);
            LogUtil.e(TAG, "已启动直播时间计时，ID: " + state.notificationId);
        } else if ("0".equals(type)) {
            // Type "0" restarts the countdown from the freshly computed minutes; type "2" starts
            // no timer.
            LogUtil.e(TAG, "类型为待开播，启动倒计时，ID: " + state.notificationId);

            // 确保取消任何可能存在的直播计时
            if (state.liveTimerCounter != null) {
                state.liveTimerCounter.cancel();
                state.liveTimerCounter = null;
                LogUtil.e(TAG, "在启动倒计时前取消了直播时间计时，ID: " + state.notificationId);
            }

            // The countdown starts from the computed value, e.g. 7 for "7".
            state.currentCountdownMinutes = countDownMinutes;

            // 启动倒计时
            startCountdownWithAlarm(BaseConstants.mainActivity.getApplicationContext(), state);
            LogUtil.e(TAG, "已启动倒计时，初始分钟数: " + state.currentCountdownMinutes + "，ID: " + state.notificationId);
        }

        // 添加通知移除处理
        handleNotificationLifecycle(state);
    }

    /**
     * 倒计时结束时更新通知
     */
    private void updateNotificationWhenCountdownFinished(NotificationState state) {
        // Hides the counter layout, releases the wake lock without nulling it, so a later acquire
        // reuses the same lock object, and reposts silently; without a state or RemoteViews it
        // does nothing.
        if (state == null || state.remoteViews == null) return;

        LogUtil.e(TAG, "倒计时结束，更新通知，ID: " + state.notificationId);

        // 隐藏倒计时布局
        state.remoteViews.setViewVisibility(R.id.countdown_layout, View.GONE);

        // 倒计时已结束，释放WakeLock
        if (state.wakeLock != null && state.wakeLock.isHeld()) {
            // Released only if still held.
            state.wakeLock.release();
        }

        // 重要：确保显示静默更新
        if (state.notificationBuilder != null) {
            state.notificationBuilder.setOnlyAlertOnce(true); // 确保更新时不发出声音

            // 构建通知但不发送声音或振动
            Notification notification = state.notificationBuilder.build();

            // 更新通知
            if (notificationManager != null) {
                // 使用特定ID更新通知
                notificationManager.notify(state.notificationId, notification);
                LogUtil.e(TAG, "通知已静默更新，倒计时结束，ID: " + state.notificationId);
            } else {
                // 使用NotificationManagerCompat
                NotificationManagerCompat notificationManagerCompat =
                        NotificationManagerCompat.from(BaseConstants.mainActivity);
                notificationManagerCompat.notify(state.notificationId, notification);
                LogUtil.e(TAG, "通过NotificationManagerCompat静默更新通知，倒计时结束，ID: " + state.notificationId);
            }
        }
    }

    /**
     * Entry point for each push message. It computes an optional dismissal delay, maps eventState
     * to a type, and either updates the state for a repeated tag or creates a new one, then
     * schedules dismissal. Exceptions anywhere are logged and swallowed.
     */
    @SuppressLint("ObsoleteSdkInt")
    @Override
    protected void onMessage(Context context, CPushMessage cPushMessage) {
        LogUtil.e(TAG, "cPushMessage.getMessageId()-->" + cPushMessage.getMessageId());
        // From API 32 (S_V2) onward the message is logged and ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2) {
            return;
        }
        LogUtil.e(TAG, "onMessage被调用");
        try {
            // Parsing failures in PushModel go to the catch at the end of the method.
            PushModel pushModel = new PushModel(cPushMessage.getContent());
            String eventTag = pushModel.getEventTag();

            // 如果eventTag为空，使用默认标识
            if (eventTag == null || eventTag.isEmpty()) {
                // An empty or missing tag becomes "default", which maps to id 1001.
                eventTag = "default";
            }

            LogUtil.e(TAG, "收到推送消息，eventTag: " + eventTag);

            // 检查是否需要设置移除时间
            long androidDismissalDate = pushModel.getAndroidDismissalDate();
            long dismissalDelayMillis = 0;
            // A dismissal date is used only for eventState "2"; it is in seconds, so for a date 30
            // seconds ahead, D * 1000 minus now gives a delay of 30000 ms.
            if (androidDismissalDate > 0 && pushModel.getEventState().equals("2")) {
                // 计算当前时间到移除时间的毫秒数
                long currentTimeMillis = System.currentTimeMillis();
                long dismissalTimeMillis = androidDismissalDate * 1000L; // 转换为毫秒
                long delayMillis = dismissalTimeMillis - currentTimeMillis;

                // A date already passed dismisses at once and returns, leaving lastEventTag and
                // the notification content unchanged.
                if (delayMillis <= 0) {
                    LogUtil.e(TAG, "通知移除时间已过，立即移除通知，eventTag: " + eventTag);
                    dismissNotification(context, eventTag);
                    return;
                }

                LogUtil.e(TAG, "通知将在 " + (delayMillis / 1000) + " 秒后自动移除，eventTag: " + eventTag);

                // 记录延迟，待通知状态就绪后设置延迟移除
                dismissalDelayMillis = delayMillis;
            }

            // 根据事件状态确定通知类型 (0: 待开播, 1: 直播中, 2: 已结束)
            String type;
            // "0" and "1" map directly; any other state value, including unknown ones, becomes
            // "2".
            if (pushModel.getEventState().equals("0")) {
                type = "0"; // 待开播
                LogUtil.e(TAG, "消息类型: 待开播");
            } else if (pushModel.getEventState().equals("1")) {
                type = "1"; // 正在直播
                LogUtil.e(TAG, "消息类型: 正在直播");
            } else {
                type = "2"; // 已结束
                LogUtil.e(TAG, "消息类型: 已结束");
            }

            // 创建通知渠道
            createNotificationChannel();

            // 初始化AlarmManager
            if (alarmManager == null) {
                // Fetched once per instance through the message context.
                alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                LogUtil.e(TAG, "AlarmManager初始化完成");
            }

            // 如果当前eventTag与上次相同，更新状态而不是创建新通知
            if (eventTag.equals(lastEventTag) && notificationStates.containsKey(eventTag)) {
                // The update path needs the tag to equal the previous message's tag. A known tag
                // arriving after a different tag goes to the else branch, where its old state is
                // stopped and replaced by a new state with the same computed id.
                LogUtil.e(TAG, "更新现有通知，eventTag: " + eventTag);
                // The existing state keeps its id, receivers are re-registered and its counters
                // are reset in updateNotificationForState.
                currentState = notificationStates.get(eventTag);

                // 检查类型是否发生变化
                String previousType = currentState.type;
                // On a type change, cancelNotificationTimers runs here and again at the common
                // step below; the branches only log which transition happened.
                if (!previousType.equals(type)) {
                    LogUtil.e(TAG, "通知类型从 " + previousType + " 变为 " + type);

                    // 1. 取消所有旧计时器和广播接收器
                    cancelNotificationTimers(currentState);

                    // 2. 根据不同的类型转换记录日志
                    if ("0".equals(previousType) && "1".equals(type)) {
                        // 从待开播变为直播中 - 显示直播时间
                        LogUtil.e(TAG, "从待开播变为正在直播，将显示直播时间布局");
                    } else if ("1".equals(previousType) && "2".equals(type)) {
                        // 直播结束的情况 - 隐藏计时区域
                        LogUtil.e(TAG, "从正在直播变为已结束，将隐藏计时布局");
                    } else if ("0".equals(previousType) && "2".equals(type)) {
                        // 从待开播变为已结束 - 隐藏计时区域
                        LogUtil.e(TAG, "从待开播变为已结束，将隐藏计时布局");
                    } else if ("2".equals(previousType) && "0".equals(type)) {
                        // 重新开播的情况 - 恢复显示计时区域
                        LogUtil.e(TAG, "从已结束变为待开播，将显示倒计时布局");
                    } else if ("2".equals(previousType) && "1".equals(type)) {
                        // 重新开播的情况 - 恢复显示计时区域
                        LogUtil.e(TAG, "从已结束变为正在直播，将显示直播时间布局");
                    }
                } else {
                    // An unchanged type still gets a full rebuild and timer restart below.
                    LogUtil.e(TAG, "通知类型未变化，仍为 " + type);
                }

                // 取消当前通知的计时器和广播接收器
                LogUtil.e(TAG, "准备取消通知ID: " + currentState.notificationId + " 的计时器和广播接收器");
                // Stops alarms, timers, receivers and the wake lock before the rebuild re-creates
                // them.
                cancelNotificationTimers(currentState);
                LogUtil.e(TAG, "已取消通知ID: " + currentState.notificationId + " 的计时器和广播接收器");

                // 然后更新通知
                updateNotificationForState(context, pushModel, type, currentState);
            } else {
                // 创建新通知
                LogUtil.e(TAG, "创建新通知，eventTag: " + eventTag);

                // 为新通知生成一个唯一的ID
                int notificationId = eventTag.equals("default") ? NOTIFICATION_ID : NOTIFICATION_ID + Math.abs(eventTag.hashCode() % 10000);

                // 取消同一eventTag旧状态的计时器和广播接收器
                NotificationState oldState = notificationStates.get(eventTag);
                // The id above is hashCode % 10000, in -9999..9999; abs makes it 0..9999 and
                // cannot overflow, so ids span 1001..11000 and two tags can share an id. An older
                // state under the same tag is stopped before being replaced.
                if (oldState != null) {
                    cancelNotificationTimers(oldState);
                }

                // 创建新的通知状态
                currentState = new NotificationState(notificationId);
                // The state goes into the map before createNotificationForState so
                // registerUpdateReceiver can attach receivers to it by id.
                currentState.type = type;

                // 存储该通知状态
                notificationStates.put(eventTag, currentState);

                // 创建并显示通知
                createNotificationForState(context, pushModel, type, currentState);
            }

            // 使用AlarmManager设置延迟移除
            if (dismissalDelayMillis > 0) {
                // Scheduled after the state exists, because scheduleNotificationDismissal looks
                // the state up by tag.
                scheduleNotificationDismissal(context, eventTag, dismissalDelayMillis);
            }

            // 更新最后一个eventTag
            lastEventTag = eventTag;
        } catch (Exception e) {
            // lastEventTag is not updated when processing fails.
            LogUtil.e(TAG, "处理推送消息失败: " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    protected void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        // Keeps the latest non-empty eventParams in the static jsonMessage; empty values leave the
        // previous one.
        LogUtil.e(TAG, "onNotification" + extraMap.get("eventParams"));
        if (!TextUtils.isEmpty(extraMap.get("eventParams"))) {
            jsonMessage = extraMap.get("eventParams");
        }
    }

    @Override
    protected void onNotificationOpened(Context context, String title, String summary, String extraMap) {
        // Logs the open event under two tags.
        LogUtil.e("测试消息点击调用", "onNotificationOpened被调用");
        LogUtil.e(TAG, "onNotificationOpened被调用");
        LogUtil.e(TAG, "通知被打开: title=" + title + ", summary=" + summary + ", extraMap=" + extraMap);

        // Parses the extras JSON string; parse errors or a missing callback mean nothing is
        // forwarded.
        try {
            // 获取通知扩展属性
            JSONObject messageJson = JSON.parseObject(extraMap);

            if (messageJson != null && !TextUtils.isEmpty(messageJson.getString("eventParams"))) {
                // 处理推送消息点击事件，发送给前端
                if (JPushConfig.jPushAliasCallback != null) {
                    // 构造事件数据对象
                    JSONObject EventParamsJson = new JSONObject();
                    // The front end receives an object whose "content" holds the eventParams
                    // string, and invokeAndKeepAlive is used for the callback.
                    EventParamsJson.put("content", messageJson.getString("eventParams"));
                    // 调用前端回调
                    JPushConfig.jPushAliasCallback.invokeAndKeepAlive(EventParamsJson);
                }
            }
        } catch (Exception e) {
            // Failures are logged only.
            LogUtil.e(TAG, "处理通知点击事件失败: " + e.getMessage());
        }
    }

    @Override
    protected void onNotificationRemoved(Context context, String messageId) {
        // Reacts to a notification removed through the push SDK by broadcasting the message id and
        // flagging every state as removed, whatever message was removed.
        LogUtil.e(TAG, "onNotificationRemoved被调用");
        LogUtil.e(TAG, "通知被移除: messageId=" + messageId);

        try {
            // 发送广播通知，以便其他组件可以响应通知移除事件
            Intent intent = new Intent("com.jalnorio.qySHHPX.notification_removed");
            intent.putExtra("messageId", messageId);
            context.sendBroadcast(intent);

            // 标记通知已被移除
            isNotificationRemoved = true;

            // Every state is flagged, so each lifecycle poll stops its notification's timers
            // within about 5 seconds.
            for (NotificationState state : notificationStates.values()) {
                // 标记所有通知为已移除状态
                if (state != null) {
                    state.isRemoved = true;
                    LogUtil.e(TAG, "已将通知状态标记为已移除，ID: " + state.notificationId);
                }
            }

            // 释放WakeLock
            if (wakeLock != null && wakeLock.isHeld()) {
                // Only the static lock is released here; per-state locks are freed when the
                // lifecycle poll runs cancelNotificationTimers.
                wakeLock.release();
                LogUtil.e(TAG, "已释放WakeLock");
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "处理通知移除事件失败: " + e.getMessage());
        }
    }

    /**
     * 使用AlarmManager启动倒计时
     */
    private void startCountdownWithAlarm(Context context, NotificationState state) {
        // Shows the current count at once and arms the first tick one minute later. Example:
        // starting at 5, it shows 5 now, 4 after one minute, and after five minutes it reaches 0
        // and hides the layout. A null state is ignored.
        if (state == null) return;

        LogUtil.e(TAG, "启动倒计时，ID: " + state.notificationId);

        // Any failure is logged below and leaves the countdown without ticks.
        try {
            // 获取应用Context，避免内存泄漏
            Context appContext = context.getApplicationContext();

            // 停止之前可能存在的倒计时
            if (state.countDownTimer != null) {
                // The timer object is cancelled but not nulled here.
                state.countDownTimer.cancel();
                LogUtil.e(TAG, "取消已存在的倒计时计时器，ID: " + state.notificationId);
            }

            // 创建基于AlarmManager的计时器任务
            String action = COUNTDOWN_ACTION + "." + state.notificationId;
            Intent intent = new Intent(action);
            // Package-restricted like the re-armed tick Intents.
            intent.setPackage(appContext.getPackageName()); // 设置包名，提高安全性

            // 确定Android版本对应的flag
            int flags = PendingIntent.FLAG_CANCEL_CURRENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags |= PendingIntent.FLAG_IMMUTABLE;
            }

            // 使用FLAG_CANCEL_CURRENT替换旧的PendingIntent
            int requestCode = state.notificationId; // 每个通知使用不同的请求码
            // Same action and request code as scheduleNextCountdownUpdate, so FLAG_CANCEL_CURRENT
            // replaces any alarm already pending for this id.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(appContext, requestCode, intent, flags);

            // AlarmManager未初始化时获取
            if (alarmManager == null) {
                // Filled lazily when onMessage has not fetched it yet on this instance.
                alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
            }

            // 计算一分钟后的触发时间
            long triggerAtTime = SystemClock.elapsedRealtime() + COUNTDOWN_INTERVAL;

            // 使用最合适的API根据Android版本设置定时器
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pendingIntent);
                LogUtil.e(TAG, "使用setExactAndAllowWhileIdle设置倒计时闹钟，ID: " + state.notificationId);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pendingIntent);
                LogUtil.e(TAG, "使用setExact设置倒计时闹钟，ID: " + state.notificationId);
            } else {
                alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pendingIntent);
                LogUtil.e(TAG, "使用set设置倒计时闹钟，ID: " + state.notificationId);
            }

            // The initial text is drawn right after the alarm is armed.
            LogUtil.e(TAG, "已启动倒计时，初始分钟数: " + state.currentCountdownMinutes + "，ID: " + state.notificationId);

            // 更新倒计时文本
            updateCountdownText(state.currentCountdownMinutes, state);
        } catch (Exception e) {
            // Errors stop the chain before it starts; the notification keeps its initial text.
            LogUtil.e(TAG, "启动倒计时失败，ID: " + state.notificationId + ", " + e.getMessage());
            e.printStackTrace();
        }
    }
    
    /**
     * 使用AlarmManager启动直播时间计时
     */
    private void startLiveTimerWithAlarm(Context context, NotificationState state) {
        // Same flow as startCountdownWithAlarm for elapsed minutes: it shows the current value (0
        // after a type-"1" update) and arms the first tick, which shows 1 one minute later. A null
        // state is ignored.
        if (state == null) return;

        LogUtil.e(TAG, "启动直播时间计时，ID: " + state.notificationId);

        try {
            // 获取应用Context，避免内存泄漏
            Context appContext = context.getApplicationContext();

            // 停止之前可能存在的直播时间计时
            if (state.liveTimerCounter != null) {
                // The timer object is cancelled but not nulled here.
                state.liveTimerCounter.cancel();
                LogUtil.e(TAG, "取消已存在的直播时间计时器，ID: " + state.notificationId);
            }

            // 创建基于AlarmManager的计时器任务
            String action = LIVE_TIMER_ACTION + "." + state.notificationId;
            Intent intent = new Intent(action);
            // Package-restricted like the countdown Intent.
            intent.setPackage(appContext.getPackageName()); // 设置包名，提高安全性

            // 确定Android版本对应的flag
            int flags = PendingIntent.FLAG_CANCEL_CURRENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags |= PendingIntent.FLAG_IMMUTABLE;
            }

            // 使用FLAG_CANCEL_CURRENT替换旧的PendingIntent
            int requestCode = state.notificationId + 1000; // 使用不同的请求码避免冲突
            // Request code id + 1000 keeps this alarm apart from the countdown alarm of the same
            // id.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(appContext, requestCode, intent, flags);

            // AlarmManager未初始化时获取
            if (alarmManager == null) {
                // Lazily filled when not yet set on this instance.
                alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
            }

            // 计算一分钟后的触发时间
            long triggerAtTime = SystemClock.elapsedRealtime() + COUNTDOWN_INTERVAL;

            // 使用最合适的API根据Android版本设置定时器
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pendingIntent);
                LogUtil.e(TAG, "使用setExactAndAllowWhileIdle设置直播时间闹钟，ID: " + state.notificationId);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pendingIntent);
                LogUtil.e(TAG, "使用setExact设置直播时间闹钟，ID: " + state.notificationId);
            } else {
                alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pendingIntent);
                LogUtil.e(TAG, "使用set设置直播时间闹钟，ID: " + state.notificationId);
            }

            // Logged before the first live-time text is drawn.
            LogUtil.e(TAG, "已启动直播时间计时，初始分钟数: " + state.currentLiveMinutes + "，ID: " + state.notificationId);

            // 更新直播时间文本
            updateLiveTimeText(state.currentLiveMinutes, state);
        } catch (Exception e) {
            // Errors stop the live-time chain before it starts.
            LogUtil.e(TAG, "启动直播时间计时失败，ID: " + state.notificationId + ", " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * In-app notifications are accepted and ignored.
     */
    @Override
    protected void onNotificationReceivedInApp(Context context, String s, String s1, Map<String, String> map, int i, String s2, String s3) {

    }

    /**
     * Clicks without an action are accepted and ignored.
     */
    @Override
    protected void onNotificationClickedWithNoAction(Context context, String s, String s1, String s2) {

    }
}

/*
 * Removes a notification either when a scheduled dismiss broadcast arrives or, for any other
 * action, by rescanning AliyunMessageService's static notificationStates map and then rescheduling
 * or running each removal. Removal goes through two helpers: dismissByEventTag calls
 * AliyunMessageService.dismissNotification by reflection, and dismissById cancels the ID through
 * several manager calls and then sets the removed flag. Fields and methods of AliyunMessageService
 * are reached by name through reflection. A renamed "notificationStates", "dismissalTriggerTime",
 * "notificationId" or "dismissNotification" therefore only produces log lines, and that part of
 * the removal is skipped.
 */
package com.jalnorio.service;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import androidx.core.app.NotificationManagerCompat;

import com.jalnorio.univideoplayerkit.utils.LogUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class NotificationDismissalReceiver extends BroadcastReceiver {
    private static final String TAG = "NotificationDismissalReceiver";
    /**
     * Alarms scheduled in checkPendingDismissals carry this action with the "eventTag" and
     * "notificationId" extras, and onReceive reads those same two keys.
     */
    public static final String ACTION_DISMISS_NOTIFICATION = "com.jalnorio.ACTION_DISMISS_NOTIFICATION";
    
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            LogUtil.e("AliyunMessageService", "接收到空Intent，忽略");
            return;
        }
        
        String action = intent.getAction();
        LogUtil.e("AliyunMessageService", "NotificationDismissalReceiver接收到广播，action: " + action);
        
        // 检查是否是来自AlarmManager的通知移除广播
        if (ACTION_DISMISS_NOTIFICATION.equals(action)) {
            String eventTag = intent.getStringExtra("eventTag");
            // -1 marks a missing extra and must match the check below.
            int notificationId = intent.getIntExtra("notificationId", -1);
            
            LogUtil.e("AliyunMessageService", "收到AlarmManager触发的通知移除广播，eventTag: " + eventTag + "，ID: " + notificationId);
            
            // Without a valid ID the whole removal is skipped, even when an eventTag is present.
            if (notificationId != -1) {
                // 尝试1: 通过eventTag移除
                if (eventTag != null && !eventTag.isEmpty()) {
                    // Has an effect only when notificationStates still holds an entry for this
                    // tag.
                    dismissByEventTag(context, eventTag);
                    LogUtil.e("AliyunMessageService", "已通过eventTag尝试移除通知，eventTag: " + eventTag);
                }
                
                // 尝试2: 直接通过ID移除
                dismissById(context, notificationId);
                LogUtil.e("AliyunMessageService", "已通过ID直接移除通知，ID: " + notificationId);
                
                // 尝试3: 再次尝试移除（2秒后）
                final int finalNotificationId = notificationId;
                // The delayed task captures the application context so that it does not hold the
                // receiver's per-broadcast context for two seconds.
                final Context appContext = context.getApplicationContext();
                Handler handler = new Handler(Looper.getMainLooper());
                // Runs on the main thread 2000 ms later and repeats dismissById in full, so the
                // removed flag is also set a second time.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.e("AliyunMessageService", "延迟2秒后再次尝试移除通知，ID: " + finalNotificationId);
                        dismissById(appContext, finalNotificationId);
                    }
                }, 2000);
            } else {
                LogUtil.e("AliyunMessageService", "通知ID无效，无法移除通知");
            }
        } else {
            // 设备启动完成，检查是否有需要移除的通知
            LogUtil.e("AliyunMessageService", "设备启动完成，检查是否有需要移除的通知");
            // Every action other than ACTION_DISMISS_NOTIFICATION, null included, reaches this
            // rescan.
            checkPendingDismissals(context);
        }
    }
    
    /**
     * 检查是否有需要在设备启动后移除的通知
     * @param context 上下文
     */
    private void checkPendingDismissals(Context context) {
        // For each map entry, reads the trigger time and ID by reflection. A future trigger time
        // gets a new exact alarm with the same action and extras, and a past one gets an immediate
        // removal. Entries whose trigger time is 0 or whose ID is -1 are skipped. A failure
        // outside the per-entry try, such as a missing field or a non-String key, ends the whole
        // scan in the outer catch.
        try {
            // 通过反射获取notificationStates
            Field field = AliyunMessageService.class.getDeclaredField("notificationStates");
            field.setAccessible(true);
            // Passing null works only because the field is static; otherwise the exception ends up
            // in the outer catch.
            Object statesObj = field.get(null);
            
            // A non-null value that is not a Map passes this check and then fails the cast below,
            // which the outer catch handles.
            if (statesObj == null || (statesObj instanceof java.util.Map && ((java.util.Map<?, ?>)statesObj).isEmpty())) {
                LogUtil.e("AliyunMessageService", "设备重启后，未发现需要移除的通知");
                return;
            }
            
            // 将结果转换为Map类型
            java.util.Map<?, ?> statesMap = (java.util.Map<?, ?>)statesObj;
            
            LogUtil.e("AliyunMessageService", "设备重启后，发现 " + statesMap.size() + " 个可能需要移除的通知");
            
            // 检查每个通知的触发时间，重新安排移除任务
            long currentTime = System.currentTimeMillis();
            
            for (java.util.Map.Entry<?, ?> entry : statesMap.entrySet()) {
                // A key that is not a String throws here and stops the loop for all remaining
                // entries.
                String eventTag = (String) entry.getKey();
                Object state = entry.getValue();
                
                // 获取触发时间
                long triggerTime = 0;
                int notificationId = -1;
                try {
                    // getDeclaredField looks only at the runtime class itself, not its
                    // superclasses. A null state throws here and is skipped through continue.
                    Field triggerTimeField = state.getClass().getDeclaredField("dismissalTriggerTime");
                    triggerTimeField.setAccessible(true);
                    // The cast unboxes a Long, so the field must hold a long; any other type lands
                    // in the catch and the entry is skipped.
                    triggerTime = (long) triggerTimeField.get(state);
                    
                    Field notificationIdField = state.getClass().getDeclaredField("notificationId");
                    notificationIdField.setAccessible(true);
                    notificationId = (int) notificationIdField.get(state);
                } catch (Exception e) {
                    LogUtil.e("AliyunMessageService", "获取通知触发时间失败: " + e.getMessage());
                    continue;
                }
                
                // 如果还没到触发时间，重新安排移除任务
                if (triggerTime > 0 && notificationId != -1) {
                    // Example: a trigger 90,000 ms ahead logs a 90-second delay and re-arms the
                    // alarm, while a trigger 1 ms in the past is removed right away.
                    if (currentTime < triggerTime) {
                        LogUtil.e("AliyunMessageService", "设备重启后，重新安排通知移除，eventTag: " + eventTag + "，ID: " + notificationId + "，延迟: " + (triggerTime - currentTime) / 1000 + " 秒");
                        
                        // 重新安排AlarmManager任务
                        Intent dismissIntent = new Intent(context, NotificationDismissalReceiver.class);
                        dismissIntent.setAction(ACTION_DISMISS_NOTIFICATION);
                        dismissIntent.putExtra("eventTag", eventTag);
                        dismissIntent.putExtra("notificationId", notificationId);
                        
                        int pendingIntentFlags = PendingIntent.FLAG_UPDATE_CURRENT;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // FLAG_IMMUTABLE exists from API 23 and is required for PendingIntents
                            // when targeting API 31 or later.
                            pendingIntentFlags |= PendingIntent.FLAG_IMMUTABLE;
                        }
                        // The request code is the notification ID and extras do not count toward
                        // PendingIntent identity, so with FLAG_UPDATE_CURRENT two entries sharing
                        // an ID share one PendingIntent. The later entry's extras and alarm
                        // replace the earlier ones.
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                                context,
                                notificationId,
                                dismissIntent,
                                pendingIntentFlags
                        );
                        
                        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                        if (alarmManager != null) {
                            // 根据Android版本使用合适的API
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                // Exact and allowed while idle, so the alarm still fires in Doze;
                                // setExact is the choice on API 19 to 22 because set() may be
                                // inexact from API 19 on.
                                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
                            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
                            } else {
                                alarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
                            }
                            
                            LogUtil.e("AliyunMessageService", "已重新安排通知移除，eventTag: " + eventTag + "，ID: " + notificationId);
                        }
                    } else {
                        // 如果已经过了触发时间，立即尝试移除
                        LogUtil.e("AliyunMessageService", "设备重启后，发现需要移除的通知，eventTag: " + eventTag + "，ID: " + notificationId);
                        
                        // 尝试移除通知
                        dismissByEventTag(context, eventTag);
                        // The immediate path tries the tag and then the ID once, without the
                        // 2-second retry used in onReceive.
                        dismissById(context, notificationId);
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e("AliyunMessageService", "检查待移除通知失败: " + e.getMessage());
        }
    }
    
    /**
     * 尝试通过eventTag移除通知
     * @param context 上下文
     * @param eventTag 事件标签
     */
    private void dismissByEventTag(Context context, String eventTag) {
        // Looks up the state for the tag and calls dismissNotification only when an entry exists,
        // so an unknown tag does nothing. Every failure is logged and none is thrown to the
        // caller.
        try {
            Object state = null;
            try {
                // 通过反射获取notificationStates
                Field field = AliyunMessageService.class.getDeclaredField("notificationStates");
                field.setAccessible(true);
                java.util.Map<?, ?> statesMap = (java.util.Map<?, ?>) field.get(null);
                if (statesMap != null) {
                    state = statesMap.get(eventTag);
                }
            } catch (Exception e) {
                LogUtil.e("AliyunMessageService", "反射获取notificationStates失败: " + e.getMessage());
            }
            
            if (state != null) {
                // 直接调用dismissNotification方法
                try {
                    // 使用反射调用静态方法
                    Method dismissMethod = AliyunMessageService.class.getDeclaredMethod("dismissNotification", Context.class, String.class);
                    dismissMethod.setAccessible(true);
                    dismissMethod.invoke(null, context, eventTag);
                    LogUtil.e("AliyunMessageService", "已通过反射调用dismissNotification移除通知，eventTag: " + eventTag);
                } catch (Exception e) {
                    LogUtil.e("AliyunMessageService", "反射调用dismissNotification失败: " + e.getMessage());
                }
            }
        } catch (Exception e) {
            LogUtil.e("AliyunMessageService", "通过eventTag移除通知失败: " + e.getMessage());
        }
    }
    
    /**
     * 尝试直接通过ID移除通知
     * @param context 上下文
     * @param notificationId 通知ID
     */
    private void dismissById(Context context, int notificationId) {
        // Cancels the ID through the platform manager and repeats the cancel under the version and
        // policy rule below. It then scans active notifications so tagged ones with this ID are
        // caught, cancels once more through the compat layer, and finally sets the removed flag.
        // Each step has its own catch, so one failing step does not stop the later ones.
        int sdkInt = Build.VERSION.SDK_INT;
        
        try {
            // 获取NotificationManager
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            
            // 方法1: 直接使用NotificationManager取消通知
            if (notificationManager != null) {
                // 取消指定ID的通知
                notificationManager.cancel(notificationId);
                LogUtil.e("AliyunMessageService", "通过NotificationManager取消通知，ID: " + notificationId);
                
                // 方法2: 对于Android 6.0+，使用cancelAll
                try {
                    if (sdkInt >= Build.VERSION_CODES.M) {
                        // On API 23+ the targeted id is cancelled again only when notification policy
                        // access has been granted; below that it always runs for the targeted id.
                        if (notificationManager.isNotificationPolicyAccessGranted()) {
                            notificationManager.cancel(notificationId);
                            LogUtil.e("AliyunMessageService", "通过NotificationManager再次取消通知，ID: " + notificationId);
                        }
                    } else {
                        // 对于低版本，再次取消指定ID的通知
                        notificationManager.cancel(notificationId);
                        LogUtil.e("AliyunMessageService", "通过NotificationManager再次取消通知，ID: " + notificationId);
                    }
                } catch (Exception e) {
                    LogUtil.e("AliyunMessageService", "通过NotificationManager.cancelAll()取消通知失败: " + e.getMessage());
                }
                
                // 方法3: 尝试获取活动通知并取消
                try {
                    if (sdkInt >= Build.VERSION_CODES.M) {
                        // From API 23 this returns only the notifications posted by this app.
                        StatusBarNotification[] activeNotifications = notificationManager.getActiveNotifications();
                        if (activeNotifications != null && activeNotifications.length > 0) {
                            LogUtil.e("AliyunMessageService", "发现" + activeNotifications.length + "个活动通知，尝试逐个取消");
                            for (StatusBarNotification n : activeNotifications) {
                                int id = n.getId();
                                String tag = n.getTag();
                                // Example: with active IDs 5 and 1001 and a target of 1001, only
                                // 1001 is cancelled. The tag matters because cancel(id) only
                                // matches a notification posted with a null tag.
                                if (id != notificationId) {
                                    continue;
                                }
                                LogUtil.e("AliyunMessageService", "取消活动通知，ID: " + id + ", Tag: " + tag);
                                if (tag != null) {
                                    notificationManager.cancel(tag, id);
                                } else {
                                    notificationManager.cancel(id);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    LogUtil.e("AliyunMessageService", "获取活动通知失败: " + e.getMessage());
                }
            }
            
            // 方法4: 使用NotificationManagerCompat
            try {
                // The same id is cancelled again through the compat layer, so the removal does
                // not hinge on the platform manager being present.
                NotificationManagerCompat compat = NotificationManagerCompat.from(context);
                compat.cancel(notificationId);
                LogUtil.e("AliyunMessageService", "通过NotificationManagerCompat取消通知，ID: " + notificationId);
            } catch (Exception e) {
                LogUtil.e("AliyunMessageService", "通过NotificationManagerCompat取消通知失败: " + e.getMessage());
            }
            
            try {
                // 标记通知为已删除
                AliyunMessageService.setNotificationRemoved(notificationId, true);
                LogUtil.e("AliyunMessageService", "已设置通知移除标志，ID: " + notificationId);
            } catch (Exception e) {
                LogUtil.e("AliyunMessageService", "设置通知移除标志失败: " + e.getMessage());
            }
        } catch (Exception e) {
            // Only failures outside the inner try blocks reach here, such as an exception from
            // getSystemService or the first cancel call.
            LogUtil.e("AliyunMessageService", "直接移除通知失败: " + e.getMessage());
        }
    }
}

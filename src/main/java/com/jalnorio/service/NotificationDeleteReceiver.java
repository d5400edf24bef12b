/*
 * Handles a notification-deleted broadcast by reading the notification ID from the
 * "notification_id" extra and marking that ID removed through
 * AliyunMessageService.setNotificationRemoved. Null intents are ignored after logging, and other
 * actions are ignored.
 */
package com.jalnorio.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalnorio.univideoplayerkit.utils.LogUtil;

/**
 * 通知删除广播接收器
 * 用于接收通知被用户删除的事件
 */
public class NotificationDeleteReceiver extends BroadcastReceiver {
    // 定义一个常量用于匹配广播的Action
    public static final String ACTION_NOTIFICATION_DELETED = "com.jalnorio.ACTION_NOTIFICATION_DELETED";
    
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            LogUtil.e("AliyunMessageService", "收到空Intent，忽略");
            return;
        }
        
        String action = intent.getAction();
        if (ACTION_NOTIFICATION_DELETED.equals(action)) {
            // -1 stands for a missing extra, so an intent without an ID is only logged and no flag
            // is set.
            int notificationId = intent.getIntExtra("notification_id", -1);
            LogUtil.e("AliyunMessageService", "收到通知删除广播，ID: " + notificationId);
            
            if (notificationId != -1) {
                // A failure inside setNotificationRemoved is caught and logged here, so it never
                // escapes onReceive.
                try {
                    // 设置通知已删除标志
                    AliyunMessageService.setNotificationRemoved(notificationId, true);
                    LogUtil.e("AliyunMessageService", "通知已被用户删除，ID: " + notificationId);
                } catch (Exception e) {
                    LogUtil.e("AliyunMessageService", "设置通知删除标志失败: " + e.getMessage());
                }
            }
        }
    }
}

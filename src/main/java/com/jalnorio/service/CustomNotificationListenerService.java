/*
 * Listens for notifications posted and removed anywhere on the device and logs only those from
 * this app's own package, along with bind and create events; it changes no state. Posts from this
 * package are logged whatever their ID, but removals only when the ID is NOTIFICATION_ID.
 */
package com.jalnorio.service;

import android.content.Intent;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.jalnorio.univideoplayerkit.utils.LogUtil;

public class CustomNotificationListenerService extends NotificationListenerService {
    private static final String TAG = "CustomNotificationListener";
    /**
     * Filters only the removal log; posted notifications from this package are logged whatever
     * their ID.
     */
    private static final int NOTIFICATION_ID = 1001;
    
    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.e(TAG, "NotificationListenerService绑定");
        // Returning the superclass binder is what lets the system connect this listener.
        return super.onBind(intent);
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.e(TAG, "NotificationListenerService创建");
    }
    
    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        super.onNotificationPosted(sbn);

        // 检查通知是否是我们的
        if (sbn.getPackageName().equals(getPackageName())) {
            LogUtil.e(TAG, "通知已发布: " + sbn.getId());
        }
    }
    
    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        super.onNotificationRemoved(sbn);

        // 检查通知是否是我们的
        if (sbn.getPackageName().equals(getPackageName()) && sbn.getId() == NOTIFICATION_ID) {
            LogUtil.e(TAG, "通知已被移除: " + sbn.getId());
        }
    }
}

/*
 * Lazily builds and caches, in static fields, the notification manager, a low-importance channel
 * named after the app, and a bare notification on that channel for foreground services. On API 26
 * and higher, getNotification builds these on its first call and returns the same notification
 * afterwards. Below API 26 it builds nothing and returns whatever mNotification holds.
 * removeNotification cancels the foreground ID and deletes the channel but keeps the cached
 * objects.
 */
package com.jalnorio.univideoplayerkit.audioplayer;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.jalnorio.univideoplayerkit.R;

public class ServiceNotificationManager {

  public static final int NOTIFICATION_FOREGROUND_ID = 1;
  public static final String NOTIFICATION_CHANNEL_ID = "service_01";
  public static Notification mNotification;
  private static NotificationManager mNotificationManager;
  private static NotificationChannel mChannel;

  public static Notification getNotification(Context context){
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
      if (mNotificationManager == null) {
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
      }
      if (mChannel == null) {
        mChannel = new NotificationChannel(ServiceNotificationManager.NOTIFICATION_CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
      }
      // Runs on every call so that the channel exists again after removeNotification has deleted
      // it; creating a channel that already exists adds no duplicate.
      mNotificationManager.createNotificationChannel(mChannel);
      if (mNotification == null) {
        mNotification = new Notification.Builder(context, ServiceNotificationManager.NOTIFICATION_CHANNEL_ID)
            .build();
      }
    }
    return mNotification;
  }

  @RequiresApi(api = Build.VERSION_CODES.O)
  public static void removeNotification() {
    // Returns early when no manager exists yet, on any device.
    if (mNotificationManager == null) {
      return;
    }
    mNotificationManager.cancel(ServiceNotificationManager.NOTIFICATION_FOREGROUND_ID);
    mNotificationManager.deleteNotificationChannel(ServiceNotificationManager.NOTIFICATION_CHANNEL_ID);
  }
}

/*
 * Service that enters the foreground with the shared notification from ServiceNotificationManager
 * and calls stopSelf in the same onCreate. onDestroy then cancels that notification, deletes its
 * channel and leaves the foreground. onBind returns null, so the service cannot be bound.
 */
package com.jalnorio.univideoplayerkit.audioplayer;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

public class CloseForegroundNotification extends Service {

  @Override
  public void onCreate() {
    super.onCreate();
    // Call startForeground
    startForeground(ServiceNotificationManager.NOTIFICATION_FOREGROUND_ID,
      ServiceNotificationManager.getNotification(this));
    // Stop the foreground & service immediately
    stopSelf();
  }

  @RequiresApi(api = Build.VERSION_CODES.O)
  @Override
  public void onDestroy() {
    super.onDestroy();
    ServiceNotificationManager.removeNotification();
    // Passing true also removes the notification.
    stopForeground(true);
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    return super.onStartCommand(intent, flags, startId);
  }

  @Nullable
  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }
}

/*
 * On creation, the activity shows its layout, clears any notification it posted earlier under its
 * fixed id, and on Android 8+ registers a high-importance channel whose notifications show in full
 * on the lock screen. sendCustomNotification posts on that channel a notification built from a
 * custom layout, where tapping the layout root and the full-screen intent both reopen this
 * activity. On Android 8+ the channel must exist before posting, or the notification is dropped.
 * checkNotificationPermission opens the app's notification settings when notifications are
 * disabled.
 */
package com.jalnorio.dcjpushmodule;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.RemoteViews;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

public class TestAc extends AppCompatActivity {
    /**
     * Used both for the channel and by the builder; the two must match for posts to appear on
     * Android 8+.
     */
    private static final String CHANNEL_ID = "lockscreen_notification_channel";
    /**
     * Fixed id, so each new post replaces the previous one and onCreate can cancel it.
     */
    private static final int NOTIFICATION_ID = 1001;

    // 检查通知权限
    private boolean checkNotificationPermission() {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        // Returns false right after launching settings; nothing reports back when the user
        // returns, so the caller has to check again later.
        if (!notificationManager.areNotificationsEnabled()) {
            // 打开应用通知设置页
            Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
            startActivity(intent);
            return false;
        }
        return true;
    }

    // 创建通知渠道
    private void createNotificationChannel() {
        // Channels exist only from API 26; below that, the builder's priority and visibility
        // settings apply instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    CHANNEL_ID,
                    "锁屏通知",
                    NotificationManager.IMPORTANCE_HIGH
            );
            channel.setDescription("在锁屏显示的通知示例");
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager manager = getSystemService(NotificationManager.class);
            // Registering the same id again on each onCreate does not reset importance the user
            // has changed.
            manager.createNotificationChannel(channel);
        }
    }

    // 发送自定义通知
    private void sendCustomNotification() {
        // 自定义布局（示例）
        RemoteViews customView = new RemoteViews(getPackageName(), R.layout.notification_custom);

        // 创建 PendingIntent 指向 TestAc
        Intent intent = new Intent(this, TestAc.class);
        // CLEAR_TOP reuses an existing TestAc on the back stack instead of stacking a second copy
        // on every tap.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_IMMUTABLE is required when targeting API 31+; with request code 0, UPDATE_CURRENT
        // replaces the extras of a matching pending intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                this,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );

        // 设置点击事件
        customView.setOnClickPendingIntent(R.id.rl_live_root, pendingIntent);

        // 构建通知
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setCustomContentView(customView)
                .setCustomBigContentView(customView)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                .setAutoCancel(true)
                .setOngoing(true)
                .setFullScreenIntent(pendingIntent, true); // 全屏意图

        Notification notification = builder.build();
        NotificationManagerCompat.from(this).notify(NOTIFICATION_ID, notification);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_ac);
        // Removes a notification left from an earlier send, for example after tapping it opened
        // this activity.
        NotificationManagerCompat.from(this).cancel(NOTIFICATION_ID);
        createNotificationChannel();

    }
}

/*
 * Feeds the push receivers broadcasts shaped like those from the Aliyun push SDK, then checks the
 * custom live-event notifications they post and update. Each push carries an event tag and state,
 * and the notification id is derived from the tag. The tests follow a countdown through the minute
 * alarm, the switch to live and then to ended, swipe deletion and timed dismissal, and the
 * forwarding of opened and removed notifications to the page callback and to an app broadcast.
 * Build.VERSION.SDK_INT is a static field that the tests overwrite, so tearDown restores the real
 * value.
 */
package com.jalnorio.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalnorio.config.JPushConfig;
import com.jalnorio.dcjpushmodule.DCJPushModule;
import com.jalnorio.dcjpushmodule.R;
import com.jalnorio.webkit.baselib.constant.BaseConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import io.dcloud.PandoraEntry;
import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;

/** Push messages delivered as the Aliyun push SDK delivers them: a broadcast to the app's MessageReceiver. */
@RunWith(RobolectricTestRunner.class)
public class AliyunMessageServiceTest {
    private static final String TAG_1 = "live-1";
    private Application app;
    private NotificationManager nm;
    /**
     * Captured when the instance is created, before any test changes SDK_INT, so tearDown can put
     * it back.
     */
    private final int realSdk = Build.VERSION.SDK_INT;

    @Before
    public void setUp() {
        BaseConstants.mainActivity = Robolectric.buildActivity(PandoraEntry.class).setup().get();
        app = (Application) BaseConstants.mainActivity.getApplicationContext();
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", realSdk);
    }

    private void push(String state, String extraContent) {
        push(TAG_1, state, extraContent);
    }

    private void push(String tag, String state, String extraContent) {
        // The package is set on the intent so the broadcast goes to this app's receivers.
        Intent intent = new Intent("com.alibaba.sdk.android.push.RECEIVE").setPackage(app.getPackageName());
        intent.putExtra("type", "message");
        // The message id varies with the state, so each push in a test is a separate message.
        intent.putExtra("messageId", "m-" + state);
        intent.putExtra("content", "{\"attributes\":{\"eventTag\":\"" + tag + "\"},\"content-state\":{"
                + "\"eventState\":\"" + state + "\",\"eventContent\":\"Algebra live\",\"eventTemindTime\":\"5\"" + extraContent + "}}");
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int notificationId() {
        // The hash remainder lies between -9999 and 9999, so the id always falls in the range 1001
        // to 11000.
        return 1001 + Math.abs(TAG_1.hashCode() % 10000);
    }

    private String text(int viewId) {
        Notification n = shadowOf(nm).getNotification(notificationId());
        // Inflates the notification's remote views into a frame so that individual text views can
        // be read back.
        View root = n.contentView.apply(app, new FrameLayout(app));
        return ((TextView) root.findViewById(viewId)).getText().toString();
    }

    @Test
    public void noCustomNotificationFromAndroid12L() {
        push("0", "");
        // SDK_INT is left at the runner's value here, and no notification at all is posted.
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void countdownThenLiveThenEnded() {
        // Lowered to API level 31 so that the custom notification path runs.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.S);
        push("0", "");
        assertEquals("5", text(R.id.tv_countdown_number));
        assertEquals("分钟后开播", text(R.id.tv_countdown_suffix));
        assertEquals("Algebra live", text(R.id.tv_live_title));

        // The minute alarm counts down by one.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertNotNull(alarm);
        // Resending the alarm's saved intent stands in for the alarm firing once.
        app.sendBroadcast(shadowOf(alarm.operation).getSavedIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("4", text(R.id.tv_countdown_number));

        // Same tag, now live: the same notification shows minutes since start.
        push("1", "");
        assertEquals("已开播", text(R.id.tv_countdown_prefix));
        assertEquals("0", text(R.id.tv_countdown_number));

        // Ended, with a dismissal time already past: the state is dismissed and its notification removed.
        push("2", ",\"androidDismissalDate\":1000");
        assertNull(shadowOf(nm).getNotification(notificationId()));
    }

    @Test
    public void deleteAndDismissalReceivers() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.S);
        push("0", "");
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The tick intent is captured before the deletion, so it can be fired afterwards to prove
        // that nothing reacts to it.
        Intent tick = shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent();

        // The user swipes the notification away: its countdown stops.
        app.sendBroadcast(new Intent(NotificationDeleteReceiver.ACTION_NOTIFICATION_DELETED).setPackage(app.getPackageName())
                .putExtra("notification_id", notificationId()));
        shadowOf(Looper.getMainLooper()).idle();
        app.sendBroadcast(tick);
        shadowOf(Looper.getMainLooper()).idle();
        // The count stays at 5 because the tick after the deletion changed nothing.
        assertEquals("5", text(R.id.tv_countdown_number));

        // Another live event without a tag is shown, under the default id 1001.
        push("", "0", "");
        // The first event's dismissal alarm removes its notification.
        app.sendBroadcast(new Intent(NotificationDismissalReceiver.ACTION_DISMISS_NOTIFICATION).setPackage(app.getPackageName())
                .putExtra("eventTag", TAG_1).putExtra("notificationId", notificationId()));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(nm).getNotification(notificationId()));
        // the other event's notification stays
        assertNotNull(shadowOf(nm).getNotification(1001));
    }

    @Test
    public void notificationOpenedAndRemoved() {
        final List<Object> answers = new ArrayList<>();
        // the page registers its callback through the push module, made by the runtime for the page
        DCJPushModule module = new DCJPushModule();
        module.mUniSDKInstance = new UniSDKInstance(BaseConstants.mainActivity);
        module.setJPushAliasCallback(new UniJSCallback() {
            @Override
            public void invoke(Object data) {
                answers.add(data);
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                answers.add(data);
            }
        });
        app.sendBroadcast(new Intent("com.alibaba.push2.action.NOTIFICATION_OPENED").setPackage(app.getPackageName())
                .putExtra("title", "t").putExtra("summary", "s").putExtra("extraMap", "{\"eventParams\":\"{\\\"id\\\":7}\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        // The eventParams string from extraMap reaches the page callback unchanged, under the key
        // "content".
        assertEquals("{\"content\":\"{\\\"id\\\":7}\"}", String.valueOf(answers.get(0)));

        app.sendBroadcast(new Intent("com.alibaba.push2.action.NOTIFICATION_REMOVED").setPackage(app.getPackageName())
                .putExtra("messageId", "m-9"));
        shadowOf(Looper.getMainLooper()).idle();
        boolean told = false;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            // The removal must be rebroadcast under the app's own action, carrying the same
            // message id.
            told |= "com.jalnorio.qySHHPX.notification_removed".equals(i.getAction()) && "m-9".equals(i.getStringExtra("messageId"));
        }
        assertTrue(told);
        // The callback is static, so it is cleared to keep later tests from receiving these
        // answers.
        JPushConfig.jPushAliasCallback = null;
    }
}

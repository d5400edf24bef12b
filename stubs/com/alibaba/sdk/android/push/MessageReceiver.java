// Stand-in for Aliyun push SDK com.alibaba.sdk.android.push.MessageReceiver (the push service's broadcast to the app).
// The push channel itself is not rebuilt: whoever plays the push service sends the broadcasts below
// (README "Aliyun push"), and this class hands them to the callbacks as the SDK does.
//   action com.alibaba.sdk.android.push.RECEIVE, extra "type":
//     "message"      : extras messageId, title, content            -> onMessage(CPushMessage)
//     "notification" : extras title, summary, extraMap (JSON object) -> onNotification(title, summary, map)
//   action com.alibaba.push2.action.NOTIFICATION_OPENED  : extras title, summary, extraMap -> onNotificationOpened
//   action com.alibaba.push2.action.NOTIFICATION_REMOVED : extra messageId -> onNotificationRemoved
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class MessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE = "com.alibaba.sdk.android.push.RECEIVE";
    public static final String ACTION_NOTIFICATION_OPENED = "com.alibaba.push2.action.NOTIFICATION_OPENED";
    public static final String ACTION_NOTIFICATION_REMOVED = "com.alibaba.push2.action.NOTIFICATION_REMOVED";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        String action = intent.getAction();
        if (ACTION_RECEIVE.equals(action)) {
            if ("message".equals(intent.getStringExtra("type"))) {
                CPushMessage message = new CPushMessage();
                message.setMessageId(intent.getStringExtra("messageId"));
                message.setTitle(intent.getStringExtra("title"));
                message.setContent(intent.getStringExtra("content"));
                onMessage(context, message);
            } else {
                onNotification(context, intent.getStringExtra("title"), intent.getStringExtra("summary"),
                        toMap(intent.getStringExtra("extraMap")));
            }
        } else if (ACTION_NOTIFICATION_OPENED.equals(action)) {
            onNotificationOpened(context, intent.getStringExtra("title"), intent.getStringExtra("summary"),
                    intent.getStringExtra("extraMap"));
        } else if (ACTION_NOTIFICATION_REMOVED.equals(action)) {
            onNotificationRemoved(context, intent.getStringExtra("messageId"));
        }
    }

    static Map<String, String> toMap(String json) {
        Map<String, String> map = new HashMap<>();
        if (json == null || json.isEmpty()) {
            return map;
        }
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, object.optString(key));
            }
        } catch (JSONException ignored) {
        }
        return map;
    }

    protected abstract void onNotification(Context context, String title, String summary, Map<String, String> extraMap);

    protected abstract void onMessage(Context context, CPushMessage cPushMessage);

    protected abstract void onNotificationOpened(Context context, String title, String summary, String extraMap);

    /**
     * Never called by this stub's onReceive, whereas the Aliyun push SDK calls it when a
     * notification set to open nothing is clicked.
     */
    protected abstract void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap);

    /**
     * Never called by this stub's onReceive, whereas the Aliyun push SDK calls it for
     * notifications that arrive while the app is in the foreground.
     */
    protected abstract void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap,
                                                        int openType, String openActivity, String openUrl);

    protected abstract void onNotificationRemoved(Context context, String messageId);
}

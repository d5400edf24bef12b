// Stand-in for Aliyun push SDK com.alibaba.sdk.android.push.AndroidPopupActivity (the screen a vendor-channel
// notification opens). When its intent carries the push extras (title, summary, extraMap as a JSON object),
// onCreate/onNewIntent hand them to onSysNoticeOpened, as the SDK does after parsing the vendor intent.
package com.alibaba.sdk.android.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.Map;

public abstract class AndroidPopupActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dispatch(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        dispatch(intent);
    }

    private void dispatch(Intent intent) {
        if (intent == null || !intent.hasExtra("extraMap")) {
            return;
        }
        Map<String, String> extras = MessageReceiver.toMap(intent.getStringExtra("extraMap"));
        onSysNoticeOpened(intent.getStringExtra("title"), intent.getStringExtra("summary"), extras);
    }

    protected abstract void onSysNoticeOpened(String title, String summary, Map<String, String> extMap);
}

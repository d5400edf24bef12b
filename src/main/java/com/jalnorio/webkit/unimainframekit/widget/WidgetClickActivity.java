/*
 * Trampoline activity that opens the app's own launcher entry and then finishes at once, so it
 * never stays on screen.
 */
package com.jalnorio.webkit.unimainframekit.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 点击桌面小部件：打开应用的启动页，然后关闭自己
 */
public class WidgetClickActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        // getLaunchIntentForPackage returns null when the package has no launcher activity; then
        // nothing starts, but the activity still finishes.
        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            startActivity(launch);
        }
        finish();
    }
}

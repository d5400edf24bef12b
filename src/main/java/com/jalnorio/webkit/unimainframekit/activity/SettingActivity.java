/*
 * Builds a settings screen in code: a title taken from the SETTING extra, a "Wi-Fi only caching"
 * switch stored in preferences, and a button that clears the web cache.
 */
package com.jalnorio.webkit.unimainframekit.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnorio.webkit.unimainframekit.downloadresourse.quantity.VideoConfig;
import com.jalnorio.webkit.unimainframekit.sdk.sonic.SonicEngine;
import com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil;

/**
 * 设置页（extra SETTING 为页面标题）：“仅在WIFI下缓存”开关和清除网页缓存
 */
public class SettingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        TextView title = new TextView(this);
        String setting = getIntent().getStringExtra("SETTING");
        // A null or empty extra falls back to the default title "设置".
        title.setText(setting == null || setting.length() == 0 ? "设置" : setting);
        title.setTextSize(18);
        root.addView(title);

        Switch wifiOnly = new Switch(this);
        wifiOnly.setText("仅在WIFI下缓存");
        // The switch reflects the stored flag, which defaults to off when it has never been saved.
        wifiOnly.setChecked(SharedPreferencesUtil.getBooleanData(this, VideoConfig.WIFISWITCH, false));
        wifiOnly.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Every toggle is written straight away; no separate save step is needed.
                SharedPreferencesUtil.saveBooleanData(SettingActivity.this, VideoConfig.WIFISWITCH, isChecked);
            }
        });
        root.addView(wifiOnly);

        Button clean = new Button(this);
        clean.setText("清除缓存");
        clean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cache is cleared only when the engine instance can be obtained. The toast is
                // shown either way.
                if (SonicEngine.isGetInstanceAllowed()) {
                    SonicEngine.getInstance().cleanCache();
                }
                Toast.makeText(SettingActivity.this, "缓存已清除", Toast.LENGTH_SHORT).show();
            }
        });
        root.addView(clean);
        setContentView(root);
    }
}

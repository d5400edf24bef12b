/*
 * Push popup activity with a transparent, full-size window. When opened with a non-empty "content"
 * extra, it passes {"content": ...} to the script callback stored in JPushConfig and closes itself
 * one second later. When the push library reports that a system notification was opened, it saves
 * the "eventParams" extra as "offLineMessage" in shared preferences under
 * BaseConstants.mainActivity, starts PandoraEntry and finishes.
 */
package com.jalnorio.dcjpushmodule;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.push.AndroidPopupActivity;
import com.taobao.weex.bridge.JSCallback;
import com.jalnorio.config.JPushConfig;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.univideoplayerkit.utils.LogUtil;
import com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil;

import io.dcloud.PandoraEntry;

import java.util.Map;

public class  TransparentActivity  extends AndroidPopupActivity {

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Replaces the default exit animation with a fade-out; it is called after super so that it
        // applies to the finish that super starts.
        overridePendingTransition(0, R.anim.fade_out);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 无标题栏

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.test_ac);

        Window mWindow =  getWindow();
        // 设置背景：使用透明资源
        mWindow.setBackgroundDrawableResource(android.R.color.transparent); // 透明背景
        mWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        initViews();

        Bundle bundle = getIntent().getExtras();
        String content = bundle != null ? bundle.getString("content") : null;
        if(!TextUtils.isEmpty(content)){
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("content",content);
            JSCallback callback = JPushConfig.jPushAliasCallback;
            if (callback != null) {
                // invokeAndKeepAlive keeps the callback usable, so later notifications can reach
                // the same script handler.
                callback.invokeAndKeepAlive(jsonObject);
            }

            LogUtil.e("DCJPushModule111", "onCreate");
            // A Handler created without a looper binds to the current thread, which is the main
            // thread in onCreate.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 1000);
        }

    }

    @Override
     protected void onNewIntent(Intent intent) {
         super.onNewIntent(intent);
     }

     @Override
     protected void onSysNoticeOpened(String title, String content, Map<String, String> extras) {
         LogUtil.e("DCJPushModule111", "onSysNoticeOpened");
         String msgJson = "";
          if (extras != null && extras.get("eventParams") != null) {
              msgJson = extras.get("eventParams");
          }
          // When no params are present an empty string is saved, which overwrites any earlier
          // saved message.
          SharedPreferencesUtil.saveStringData(BaseConstants.mainActivity, "offLineMessage", msgJson);

         Intent intent = new Intent(TransparentActivity.this, PandoraEntry.class);
         startActivity(intent);

         finish();
     }

    private void initViews() {
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}

/*
 * Web page screen: onCreate reads the URL and TITLE extras, initView sets up the toolbar, and
 * initWebView wires the WebView clients and settings and starts the first load. Pages load through
 * a Sonic session only when sonicSessionClient is set, which happens only in initSonicSession, so
 * that method must run before initWebView for Sonic mode; otherwise the plain URL loads directly.
 * Once a page reaches full progress, app name and version details are pushed into it by script. A
 * JS alert whose text contains 成功 closes the screen.
 */
package com.jalnorio.webkit.unimainframekit.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.unimainframekit.R;
import com.jalnorio.webkit.unimainframekit.config.ConstantConfig;
import com.jalnorio.webkit.unimainframekit.sdk.sonic.SonicConfig;
import com.jalnorio.webkit.unimainframekit.sdk.sonic.SonicEngine;
import com.jalnorio.webkit.unimainframekit.sdk.sonic.SonicRuntimeImpl;
import com.jalnorio.webkit.unimainframekit.sdk.sonic.SonicSession;
import com.jalnorio.webkit.unimainframekit.sdk.sonic.SonicSessionClientImpll;
import com.jalnorio.webkit.unimainframekit.sdk.sonic.SonicSessionConfig;
import com.jalnorio.webkit.unimainframekit.utils.AppUtils;

import java.util.HashMap;
import java.util.Map;

public class CommonWebActivity extends SwipebackBaseActivity {

    private Toolbar mToolBar;
    private ImageView mToolBar_back, mToolBar_finish, mToolBar_more;
    private TextView mToolBar_title;
    private WebView mWebView;
    private RelativeLayout swipe;

    private String suggestUri;
    private String title;
    SonicSessionClientImpll sonicSessionClient = null;
    public SonicSession sonicSession;

    /**
     * Builds the session URL as suggestUri + "?" + the theme string. The literal "themeColor" is
     * never empty, so the ConstantConfig value is the one appended.
     */
    private String getUrl () {
        String url = suggestUri;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(url);
        stringBuilder.append("?");
        stringBuilder.append(TextUtils.isEmpty("themeColor") ? BaseConstants.THEMECOLOR_STRING_Default : ConstantConfig.THEMECOLOR_STRING);
        url = stringBuilder.toString();
        return url;
    }

    public void initSonicSession () {
        //您需要在使用Sonic前调用该方法
        if (!SonicEngine.isGetInstanceAllowed()) {
            // The Sonic engine is created once per process; later calls reuse the existing
            // instance.
            SonicEngine.createInstance(new SonicRuntimeImpl(getApplication()), new SonicConfig.Builder().build());
        }

        // Create SonicSession
        SonicSessionConfig.Builder builder = new SonicSessionConfig.Builder();
        builder.setSupportLocalServer(true);

        // The session is keyed by the URL with the theme query, while the default mode in
        // initWebView loads suggestUri without it.
        sonicSession = SonicEngine.getInstance().createSession(getUrl(), builder.build());
        if (null != sonicSession) {
            sonicSessionClient = new SonicSessionClientImpll();
            sonicSession.bindClient(sonicSessionClient);
        }
    }

    @Override
    public void onCreate () {
        Intent intent = getIntent();
        suggestUri = intent.getStringExtra("URL");
        title = intent.getStringExtra("TITLE");
        initView();
        initWebView();
    }

    @Override
    public int setRootLayoutId () {
        return R.layout.mo_wtymainframekit_common_activity_layout;
    }

    @Override
    protected void onDestroy () {
        // Child views are removed before destroy so the WebView is released after its contents.
        super.onDestroy();

        if (null != mWebView) {
            mWebView.removeAllViews();
            mWebView.destroy();
        }
    }

    private void initView () {
        mToolBar = (Toolbar) findViewById(R.id.toolbar);
        mToolBar_back = (ImageView) findViewById(R.id.iv_back);
        mToolBar_finish = (ImageView) findViewById(R.id.iv_finish);
        mToolBar_title = (TextView) findViewById(R.id.toolbar_title);
        mToolBar_more = (ImageView) findViewById(R.id.iv_more);
        mWebView = (WebView) findViewById(R.id.wb_content);
        // Only a seven-character "#RRGGBB" value colors the toolbar; a "#AARRGGBB" value is
        // ignored here even though Color.parseColor accepts it.
        if (!TextUtils.isEmpty("themeColor") && ConstantConfig.THEMECOLOR_STRING.startsWith("#") && ConstantConfig.THEMECOLOR_STRING.length() == 7) {
            mToolBar.setBackgroundColor(Color.parseColor(ConstantConfig.THEMECOLOR_STRING));
        }
        if(TextUtils.isEmpty(title)){
            mToolBar.setVisibility(View.GONE);
        }else{
            mToolBar.setVisibility(View.VISIBLE);
        }
        mToolBar_title.setText(title);
        mToolBar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                // Back walks the WebView history first and closes the screen only when there is no
                // earlier page.
                if(mWebView!=null&&mWebView.canGoBack()){
                    mWebView.goBack();
                }else{
                    finish();
                }
            }
        });
        mToolBar_finish.setVisibility(View.GONE);

        mToolBar_more.setVisibility(View.GONE);
        swipe = (RelativeLayout) findViewById(R.id.swipe);
    }

    private void initWebView () {
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert (WebView view, String url, String message, JsResult result) {
                //支持javascript的alert弹框
                if (message.contains("成功")) {
                    finish();
                }
                // The alert is always confirmed so the page's script continues, and returning true
                // suppresses the system dialog.
                result.confirm();
                return true;
            }

            @Override
            public void onProgressChanged (WebView view, int newProgress) {
                //向网页注入版本名称和版本号
                if (newProgress == 100)
                {
                    // Can run again whenever progress reports 100. The script sets a global
                    // appName, calls the page's updateTipsInfo, then sets each field whose id
                    // matches a key through the page's $ function, so the page must define both.
                    // HashMap order decides the field order.
                    Map<String,String> testInfoMap = new HashMap<String, String>();
                    testInfoMap.put("appName", AppUtils.getAppName(CommonWebActivity.this));
                    testInfoMap.put("appCode", String.valueOf(AppUtils.getVersionCode(CommonWebActivity.this.getApplicationContext())));
                    testInfoMap.put("packageName",AppUtils.getPackageName(CommonWebActivity.this));
                    testInfoMap.put("version", AppUtils.getVersionName(CommonWebActivity.this));
                    testInfoMap.put("otherInfo","");
                    String js = "appName='"+AppUtils.getAppName(CommonWebActivity.this)+"';updateTipsInfo();";
                    for(String key:testInfoMap.keySet()){
                        js += "$('#"+key+"').val('"+testInfoMap.get(key)+"');";
                    }
                    String url = "javascript:"+js;
                    mWebView.loadUrl(url);
                }
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {

            @TargetApi(21)
            @Override
            public WebResourceResponse shouldInterceptRequest (WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                // Both overloads share one path so Sonic serves requests on every API level.
                return shouldInterceptRequest(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest (WebView view, String url) {
                if (sonicSession != null) {
                    // A null result from Sonic, or having no session, lets the WebView fetch the
                    // resource itself.
                    return (WebResourceResponse) sonicSession.getSessionClient().requestResource(url);
                }
                return null;
            }

            @Override
            public boolean shouldOverrideUrlLoading (WebView view, String url) {
                // Every link loads in this same WebView; true tells the WebView the load was
                // already handled here.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished (WebView view, String url) {
                super.onPageFinished(view, url);

                //判断是否请求sonic，如有则调用以下方法对sonic进行性能统计
                if (sonicSession != null) {
                    sonicSession.getSessionClient().pageFinish(url);
                }
            }
        });


        WebSettings mWebSettings = mWebView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);// 设置支持javascript脚本
        mWebSettings.setAllowContentAccess(true); // 是否可访问Content Provider的资源，默认值 true
        // Local file access is off while content provider access stays on.
        mWebSettings.setAllowFileAccess(false);    // 是否可访问本地文件，默认值 true
        mWebSettings.setDatabaseEnabled(true);   //开启数据库存储
        mWebSettings.setDomStorageEnabled(true); // 开启 DOM storage API 功能
        mWebSettings.setAppCacheEnabled(true); // 开启Application H5 Caches 功能
        mWebSettings.setSavePassword(false);
        mWebSettings.setSaveFormData(false);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);

        // Sonic mode binds the WebView and lets the session start the load; without a session the
        // raw suggestUri is loaded directly.
        if (sonicSessionClient != null && mWebView != null) {
            sonicSessionClient.bindWebView(mWebView);
            sonicSessionClient.clientReady();
        } else { // default mode
            mWebView.loadUrl(suggestUri);
        }

    }
}

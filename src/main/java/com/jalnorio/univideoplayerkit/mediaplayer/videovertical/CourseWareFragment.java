/*
 * Fragment that hosts a WebView showing courseware pages. onCreateView inflates the layout and
 * sets up the WebView with JavaScript, a bridge named "local", DOM storage and file access.
 * setCourseWarePath then loads either an absolute http URL or a path prefixed with a configured
 * domain. screenShot runs script in the page to capture the current video frame and time, then
 * passes them as JSON to a static Weex callback. Turning to landscape notifies the full-screen
 * listener, and onDestroy tears down the WebView.
 */
package com.jalnorio.univideoplayerkit.mediaplayer.videovertical;

import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.annotation.RequiresApi;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.JSCallback;
import com.jalnorio.univideoplayerkit.R;
import com.jalnorio.univideoplayerkit.quantity.VideoConfig;
import com.jalnorio.webkit.unimainframekit.utils.SharedPreferencesUtil;
import com.jalnorio.webkit.baselib.constant.BaseConstants;

/**
 * description：课件fragment
 **/
public class CourseWareFragment extends Fragment {
    /**
     * Set through setFullScreenListener and may stay null, in which case orientation changes are
     * ignored.
     */
    protected FullScreenListener mFullScreenListener;

    /**
     * 全屏监听
     */
    public interface FullScreenListener {
        void configurationChangedFullScreen();
    }

    protected FrameLayout mRootView;
    private WebView commentWebView;

    private void initWebView(final WebView webview){
        webview.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

        });
        WebSettings webSettings = webview.getSettings();
        // 开启JavaScript支持
        webSettings.setJavaScriptEnabled(true);
        // Exposes a JsBridge instance to page scripts under the name "local"; its sendToApp
        // currently does nothing.
        webview.addJavascriptInterface(new JsBridge(), "local");

        // 支持通过JS打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(true);//设置是否允许文件访问
        // 开启DOM storage API 功能
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        webSettings.setUseWideViewPort(true);//设置webview推荐使用的窗口
        webSettings.setLoadWithOverviewMode(true);//设置webview加载的页面的模式
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

    }

    public class JsBridge{

        public JsBridge(){

        }

        public void sendToApp(String s){

        }
    }

    public CourseWareFragment() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientation is read from BaseConstants.mainActivity rather than newConfig, so that
        // activity must be set; only landscape triggers the callback.
        int orientation = BaseConstants.mainActivity.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (mFullScreenListener != null)
                mFullScreenListener.configurationChangedFullScreen();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout root must be a FrameLayout, or the cast fails; attachToRoot is false because
        // the framework adds the view itself.
        mRootView = (FrameLayout) inflater.inflate(R.layout.fragment_courseware, container, false);
        commentWebView = mRootView.findViewById(R.id.webview);
        initWebView(commentWebView);
        // These params replace the WebView's XML params, making it fill the root and centering it.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        commentWebView.setLayoutParams(layoutParams);
        return mRootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The load is stopped and the WebView destroyed, then detached and nulled; after this,
        // screenShot skips its work.
        if (commentWebView != null) {
            commentWebView.stopLoading();

            commentWebView.clearHistory();

            commentWebView.destroy();
            mRootView.removeView(commentWebView);
            commentWebView = null;
        }
    }

    /**
     * 截屏
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void screenShot(){
        // Does nothing before onCreateView or after onDestroy; evaluateJavascript needs API 19,
        // hence the annotation.
        if (commentWebView != null) {
            // 定义JavaScript代码
            String jsCode = "(function() { var iframeElement = document.getElementById('Main');" +

                    "var iframeDocument = iframeElement.contentDocument || iframeElement.contentWindow.document; " +

                    "var video = iframeDocument.getElementsByTagName('video')[0]; " +

                    "var currentTime = video.currentTime;" +

                    "var canvas = document.createElement('canvas');" +

                    "var context = canvas.getContext('2d');" +

                    "canvas.width = video.videoWidth;" +

                    "canvas.height = video.videoHeight;" +

                    "context.drawImage(video, 0, 0, canvas.width, canvas.height);" +

                    "var screenshotData = canvas.toDataURL();" +

                    "return screenshotData+'---'+currentTime;})();";

            // 执行JavaScript代码
            commentWebView.evaluateJavascript(jsCode, new ValueCallback<String>() {

                @Override

                public void onReceiveValue(String value) {

                    // evaluateJavascript hands back a JSON-encoded string, so the result arrives
                    // quoted, such as "\"data:image/png;base64,AAA---12.5\"". Splitting on "---"
                    // gives the image part and the time part. A result without the separator, such
                    // as the string null after a script error, yields fewer than two parts and is
                    // dropped.
                    String[] ss = value == null ? new String[0] : value.replace("\"\"","\"").split("---");

                    if (ss.length < 2) {
                        return;
                    }

                    // Removes the PNG data-URL prefix and the leading quote, leaving only the
                    // base64 body.
                    String file = ss[0].replaceFirst("data:image/png;base64,","").replaceFirst("\"","");

                    String times = ss[1];

                    // Drops the trailing quote, so "12.5\"" parses to 12.5, and the cast below
                    // truncates it to 12 seconds; a malformed number throws NumberFormatException
                    // out of the callback.
                    double ti=Double.parseDouble(times.substring(0,times.length()-1));

                    JSONObject jsonObject =new JSONObject();

                    try {

                        jsonObject.put("file",file);

                        jsonObject.put("time",(int)ti);

                    }catch (Exception e){

                        e.printStackTrace();

                    }

                    // The static listener is read once into a local, so the null check and the
                    // call see the same value; invokeAndKeepAlive keeps the Weex callback usable
                    // for later screenshots.
                    JSCallback signFrameEventListener = VideoConfig.sSignFrameEventListener;

                    if (signFrameEventListener != null) {

                        signFrameEventListener.invokeAndKeepAlive(jsonObject);

                    }

                }

            });

        }
    }

    public void setCourseWarePath(int position, String url) {
        // Loads only when BaseConstants.userStatus is true and the url is non-empty; the "http"
        // prefix also matches https. commentWebView is used without a null check, so this must
        // follow onCreateView.
        if (BaseConstants.userStatus && !TextUtils.isEmpty(url)) {
            if (url.startsWith("http")) {
                commentWebView.loadUrl(url);
            } else {
                if (!TextUtils.isEmpty(VideoConfig.SFP_DOMAIN_URL)) {
                    // The domain and path are joined with no separator added, so one of them must
                    // supply the slash.
                    commentWebView.loadUrl(VideoConfig.SFP_DOMAIN_URL + url);
                } else {
                    // Falls back to the "domainUrl" value in SharedPreferences; when that is empty
                    // too, nothing is loaded.
                    String domainUrl = SharedPreferencesUtil.getStringData(BaseConstants.mainActivity, "domainUrl", "");
                    if (!TextUtils.isEmpty(domainUrl)) {
                        commentWebView.loadUrl(domainUrl + url);
                    }
                }
            }
        }
    }
    /**
     * Stores the listener that onConfigurationChanged calls on a switch to landscape; passing null
     * turns the callback off.
     */
    public void setFullScreenListener(FullScreenListener fullScreenListener){
        this.mFullScreenListener = fullScreenListener;
    }
}

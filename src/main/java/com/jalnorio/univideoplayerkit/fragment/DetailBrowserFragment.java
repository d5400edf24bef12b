/*
 * Shows a web page inside a swipe-back fragment and gives the page two JavaScript bridges for
 * native navigation, downloads and audio-player control. onViewCreated parses the WEB_INFO JSON
 * argument into infoBean and sets cookies for its URL. initView then creates the WebView4Scroll in
 * one of two containers, and initWebView, which needs that webView to exist, attaches the clients
 * and settings and loads the URL. Bridge calls forward requests to listeners held by Tools, and
 * switching tracks also pushes the new track to AudioPlayerFragment's WebView. On destroy the
 * WebView is torn down, and the top back-stack entry decides what is shown next.
 */
package com.jalnorio.univideoplayerkit.fragment;

import android.annotation.TargetApi;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalnorio.univideoplayerkit.R;
import com.jalnorio.univideoplayerkit.audioplayer.AudioPlayBean;
import com.jalnorio.univideoplayerkit.audioplayer.MusicCallbackToView;
import com.jalnorio.univideoplayerkit.audioplayer.OnMusicListener;
import com.jalnorio.univideoplayerkit.download.service_.ResDownloadManager;
import com.jalnorio.univideoplayerkit.fragment.model.AudioSwitchBean;
import com.jalnorio.univideoplayerkit.fragment.model.NativeWebPageBean;
import com.jalnorio.univideoplayerkit.utils.CookieUtil;
import com.jalnorio.univideoplayerkit.utils.Tools;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.fragment.SwipeBackFragment;
import com.jalnorio.webkit.baselib.i.FragmentKeyDown;
import com.jalnorio.webkit.baselib.i.IEventHandler;
import com.jalnorio.webkit.baselib.impl.EventHandlerImpll;
import com.jalnorio.webkit.baselib.manager.ScreenManager;
import com.jalnorio.webkit.baselib.manager.ThreadManager;
import com.jalnorio.webkit.baselib.manager.statusbar.StatusBarFontHelper;
import com.jalnorio.webkit.baselib.utils.AppUtils;
import com.jalnorio.webkit.baselib.utils.BaseTools;
import com.jalnorio.univideoplayerkit.utils.DataFactory;
import com.jalnorio.webkit.baselib.widget.WebView4Scroll;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailBrowserFragment extends SwipeBackFragment implements FragmentKeyDown {
    /**
     * Set from infoBean in onViewCreated and loaded by initWebView; onReceivedError compares
     * failing URLs against it so that it reacts only to errors of this starting page.
     */
    private String Url = "";
    private WebView4Scroll webView;
    private LinearLayout linearLayout;
    private SwipeRefreshLayout swipe;
    private NativeWebPageBean infoBean;
    private IEventHandler mIEventHandler;
    /**
     * Shared with the AndroidInterface bridge: audioPlayerSwitchKit overwrites it together with
     * dataBean, and updataPlayer reads it afterwards.
     */
    AudioSwitchBean  audioSwitchBean = new AudioSwitchBean();
    /**
     * Holds the title and resource URL of the latest switched track; audioPlayerMinimizeKit and
     * audioPlayerSwitchKit both send this same instance.
     */
    AudioPlayBean.DataBean dataBean = new AudioPlayBean.DataBean();


    /**
     * Makes webCustomMadeKit apply only its first call; later calls from the page are ignored.
     */
    boolean isFirst = true;

    @Override
    public int getContentLayout() {
        return R.layout.mo_wtyvideo_second_browser_fragment_layout;
    }

    /**
     * Stores the bundle as the fragment's arguments, which must carry a "WEB_INFO" JSON string for
     * onViewCreated to read.
     */
    public static DetailBrowserFragment getInstance(Bundle bundle) {
        DetailBrowserFragment fragment = new DetailBrowserFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // If parsing yields null, Url stays as it was and initView falls back to the
        // pull-to-refresh layout.
        infoBean = (NativeWebPageBean) DataFactory.getInstanceByJson(NativeWebPageBean.class,
                getArguments().getString("WEB_INFO"));
        if (infoBean!=null){
            Url = infoBean.getWebURL();
            CookieUtil.setCookie(mContext,Url);
        }
        initView();
        initWebView();
    }

    /**
     * Chooses the container: with no infoBean, or with isIsSystemRefresh exactly "true", initSwipe
     * uses the refreshable llinearLayout. Any other value puts the WebView in llinearLayout1 and
     * hides and disables the swipe view.
     */
    private void initView() {
        linearLayout = (LinearLayout) rootView.findViewById(R.id.status_bar);
        swipe = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe);
        if (infoBean!=null) {
            if (infoBean.isIsSystemRefresh().equals("true")) {
                initSwipe();
            }else {
                LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.llinearLayout1);
                layout.setVisibility(View.VISIBLE);
                swipe.setVisibility(View.GONE);
                swipe.setEnabled(false);
                webView = new WebView4Scroll(getActivity(), swipe);
                webView.setScrollBarStyle(WebView4Scroll.SCROLLBARS_INSIDE_OVERLAY);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                webView.setLayoutParams(params);
                layout.addView(webView);
            }
            // Only the literal string "false" turns right-slide-back off; any other value leaves
            // the WebView4Scroll default in place.
            if (infoBean.isIsRightSlideBack().equals("false")) {
                webView.isRightSlideBack(false);
            }
        }else{
            initSwipe();
        }
    }

    /**
     * Builds the WebView inside the SwipeRefreshLayout container, starts the spinner for the first
     * load and reloads on pull. The onPageFinished handler in initWebView is what stops the
     * spinner again.
     */
    private void initSwipe() {
        LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.llinearLayout);
        webView = new WebView4Scroll(getActivity(), swipe);
        webView.setScrollBarStyle(WebView4Scroll.SCROLLBARS_INSIDE_OVERLAY);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        layout.addView(webView);
        //初始化SwipeRefreshLayout
        //设置刷新时动画的颜色，可以设置4个
        swipe.setColorSchemeResources(R.color.colorRed,
                R.color.colorUnBus, R.color.colorUnRun, R.color.black);
        // Posted so the spinner is turned on only after the swipe view has been laid out.
        swipe.post(new Runnable() {
            @Override
            public void run() {
                swipe.setRefreshing(true);
            }
        });
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                webView.reload();
            }
        });
    }

    private void initWebView() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Stops the spinner after every finished load, whether it is the first load, a
                // pull-to-refresh reload or a link navigation.
                swipe.post(new Runnable() {
                    @Override
                    public void run() {
                        swipe.setRefreshing(false);
                    }
                });
                // Calls the page-side function webLoadCompletedKit on each finished load, so the
                // page learns the native side is ready.
                webView.loadUrl("javascript:webLoadCompletedKit()");
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Reacts only when the failing URL equals the starting Url and right-slide-back is
                // "true". In that case it fires the shared key-back handler to leave the page.
                if (TextUtils.equals(failingUrl, Url)) {
                    if (infoBean.isIsRightSlideBack().equals("true")) {
                        BaseTools.getInstance().keyBackEventHandler.setOnKeyDown();
                    }
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // An empty URL, or one that Tools.isValid rejects, returns true and is dropped. A
                // valid URL is loaded explicitly in this WebView.
                if (TextUtils.isEmpty(url) || !Tools.getInstance().isValid(url)) {
                    return true;
                } else {
                    view.loadUrl(url);
                    return false;
                }
            }

            @TargetApi(23)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // The API 23 callback reports every failed resource, so only main-frame failures
                // are forwarded to the older overload; a failing image or script never triggers
                // the back handling.
                if (request.isForMainFrame()) {
                    onReceivedError(view,
                            error.getErrorCode(), error.getDescription().toString(),
                            request.getUrl().toString());
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onPermissionRequest(PermissionRequest request) {
                if (Build.VERSION.SDK_INT >= 21) {
                    // Grants every requested resource only when the origin exists and passes
                    // Tools.isValid; otherwise the whole request is denied.
                    if (request.getOrigin() != null
                            && Tools.getInstance().isValid(request.getOrigin().toString())) {
                        request.grant(request.getResources());
                    } else {
                        request.deny();
                    }
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

        });
        WebSettings settings = webView.getSettings();

        //设置是否开启javaScript
        settings.setJavaScriptEnabled(true);
        //support js open new window
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // The page sees these objects as window.local and window.webConfig. Their methods run on
        // the WebView's background bridge thread, not the UI thread, which is why the UI work
        // inside them is posted.
        webView.addJavascriptInterface(new AndroidInterface(), "local");
        webView.addJavascriptInterface(new JsBridge1(), "webConfig");

        //enable content
        settings.setAllowContentAccess(true);
        //disable file access
        settings.setAllowFileAccess(false);
        // enable database
        settings.setDatabaseEnabled(true);
// enable dom storage
        settings.setDomStorageEnabled(true);
// enable cache api
        settings.setAppCacheEnabled(true);
        settings.setSavePassword(false);
//表单数据的保存
        settings.setSaveFormData(false);
        // 使页面适应屏幕
        settings.setUseWideViewPort(true);
        // 缩放至屏幕的大小
        settings.setLoadWithOverviewMode(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // Appends a marker pages can detect, e.g. "<default agent> jalnorioAppAndroid [<device
        // model>]".
        settings.setUserAgentString(settings.getUserAgentString() + " jalnorioAppAndroid [" + AppUtils.getSystemModel() + "]");
        CookieUtil.setCookie(mContext,Url);
        webView.loadUrl(Url);
    }

    // 当easyFragment 是 SwipeBackFragment  返回按键自己处理
    @Override
    public boolean onFragmentKeyDown(int keyCode, KeyEvent event) {
        return handleKeyEvent(keyCode, event);
    }

    /**
     * 处理事件
     */
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        // While the WebView has history, back handling is delegated to an EventHandlerImpll that
        // is created once and then cached, and its result is returned. Otherwise the fragment
        // itself is popped and the key is reported as consumed.
        if (webView != null && webView.canGoBack()) {
            if (mIEventHandler == null) {
                mIEventHandler = EventHandlerImpll.getInstantce(webView);
            }
            return mIEventHandler.onKeyDown(keyCode, event);
        } else {
            onBackPressed();
        }
        return true;
    }


    @Override
    public void onDestroy() {
        // Null when the view was never created; child views are removed before destroy() releases
        // the WebView.
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }

        super.onDestroy();
        // Runs after super.onDestroy, so it inspects the back stack as it stands once this
        // fragment is being torn down.
        removeBox();
    }

    /**
     * 移除浮动框
     */
    private void removeBox() {
        // Reads the top entry of the shared fragment manager, indexed as count minus one, so at
        // least one back-stack entry must exist.
        FragmentManager fm = BaseConstants.fragmentManager;
        int i = fm.getBackStackEntryCount();
        FragmentManager.BackStackEntry f = fm.getBackStackEntryAt(i - 1);
        String className = f.getName();
        // Matches the entry name exactly. The audio player entry sends code 20003 to the
        // controller listener. The media-and-web entry sends the showPlayerKit broadcast, but only
        // while ThreeVideoIsShow is set. Any other name does nothing.
        if (TextUtils.equals("com.jalnorio.wtyvideoplayerkit.fragment.AudioPlayerFragment", className)) {
            Tools.getInstance().listener.onController(20003, new Bundle());
        } else if (TextUtils.equals("com.jalnorio.wtyvideoplayerkit.fragment.MediaAndWebFragment", className)) {
            if (BaseConstants.ThreeVideoIsShow) {
                Intent intent = new Intent();
                //广播携带的数据
                intent.putExtra("MODULE_METHOD", "showPlayerKit");
                //设置广播的Action,不是包名
                intent.setAction("module_method_broadcast");
                mContext.sendBroadcast(intent);
            }
        }
    }


        /**
         * Bridge registered as "local". Most methods wrap their arguments in a Bundle and pass
         * them to the Tools controller listener under a fixed numeric code.
         */
        public class AndroidInterface {
        /**
         * 打开原生web页面kit
         * @param webInfo 跳转页面的web信息,类型为json
         */
        @JavascriptInterface
        public void openNativeWebPageKit(String webInfo) {
            // The raw JSON is passed on under WEB_INFO, the same key onViewCreated parses, so it
            // can describe another page of this kind.
            Bundle bundle = new Bundle();
            bundle.putString("WEB_INFO",webInfo);
            Tools.getInstance().listener.onController(20001, bundle);

        }


        /**
         * 下载资源kit
         * @param downloadURL 资源地址
         */
        @JavascriptInterface
        public void downloadResources(String downloadURL) {
            // Hands the URL to ResDownloadManager.isDownloaded; the returned value is not used
            // here.
            ResDownloadManager.getInstanceManager(mContext).isDownloaded(downloadURL);
        }


        /**
         * 音频播放器最小化kit
         */
        @JavascriptInterface
        public void audioPlayerMinimizeKit(String playInfo) {

            Bundle bundle = new Bundle();
            // Sends the shared dataBean under "play_info", which holds whatever the latest
            // audioPlayerSwitchKit call stored, or an empty bean before any switch.
            bundle.putSerializable("play_info",dataBean);
            Tools.getInstance().listener.onController(20002, bundle);

        }


        /**
         * 销毁音频播放器kit
         */
        @JavascriptInterface
        public void audioPlayerDestroyKit() {

            Tools.getInstance().listener.onController(20004, new Bundle());
        }


        /**
         * 重新开始播放音频kit
         */
        @JavascriptInterface
        public void audioPlayerStartKit() {
            Bundle bundle = new Bundle();
            // Start and pause go straight to the music listener, each with an empty bundle.
            Tools.getInstance().musicListener.changedState(OnMusicListener.MusicPlayState.Playing, bundle);
        }


        /**
         * 暂停播放音频kit
         */
        @JavascriptInterface
        public void audioPlayerPauseKit() {
            Tools.getInstance().musicListener.changedState(OnMusicListener.MusicPlayState.Paused, new Bundle());

        }


        /**
         * 切换音频播放内容kit
         * String info  playlist
         */
        @JavascriptInterface
        public void audioPlayerSwitchKit(String info) {
            // When info is non-empty, it is parsed into audioSwitchBean and its title and resource
            // URL are copied into dataBean. When info is empty, the previous bean values are sent
            // again.
            if (!TextUtils.isEmpty(info)) {
                audioSwitchBean = (AudioSwitchBean) DataFactory.getInstanceByJson(AudioSwitchBean.class,
                        info);
                dataBean.setTitle(audioSwitchBean.getTitle());
                dataBean.setResourceURL(audioSwitchBean.getResourceURL());
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("INFO", dataBean);
            // The bean keeps the index as a string, so "3" becomes 3. A non-numeric index makes
            // Integer.parseInt throw NumberFormatException before anything is sent.
            bundle.putInt("index", Integer.parseInt(audioSwitchBean.getIndex()));
            // The same bundle goes to both listeners, as Preparing to the player and as Playing to
            // the view callback. updataPlayer then mirrors the track to the audio player page.
            Tools.getInstance().musicListener.changedState(OnMusicListener.MusicPlayState.Preparing, bundle);
            Tools.getInstance().musicCallbackToView.changedState(MusicCallbackToView.MusicPlayState.Playing, bundle);
            updataPlayer();
        }

        /**
         * 返回上一屏
         */
        @JavascriptInterface
        public void goBackClick() {
            // Posted to the UI handler because bridge methods arrive on the background bridge
            // thread.
            ThreadManager.postTaskToUIHandler(new Runnable() {
                @Override
                public void run() {
                    ScreenManager.pullScreen();
                }
            });
        }

        /**
         * 调用APICloud
         */
        @JavascriptInterface
        public void invokeAPICloud(String param) {
            // The param string is forwarded untouched under "param" with code 20008.
            Bundle bundle = new Bundle();
            bundle.putString("param", param);
            Tools.getInstance().listener.onController(20008, bundle);
        }
        }

    /**
     * Bridge registered as "webConfig"; the page uses it to customise how this screen looks.
     */
    public class JsBridge1 {

        /**
         * web页面定制kit
         * @param webInfo  web信息,类型为json
         */
        @JavascriptInterface
        public void webCustomMadeKit(String webInfo) {
            // The first call replaces infoBean, which is the object onReceivedError later reads.
            // The status-bar switch is posted to the UI thread: a true isWebStatusStyle sets the
            // mode to false, and otherwise the mode is set to true.
            if (isFirst){
                infoBean = (NativeWebPageBean) DataFactory.getInstanceByJson(NativeWebPageBean.class,
                        webInfo);
                infoBean.isIsSystemRefresh().equals("true");
                ThreadManager.postTaskToUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        if (infoBean.isWebStatusStyle()) {
                            StatusBarFontHelper.setStatusBarMode(BaseConstants.mainActivity, false);
                        } else {
                            StatusBarFontHelper.setStatusBarMode(BaseConstants.mainActivity, true);
                        }
                    }
                });

                // Cleared on the bridge thread right after posting, so later calls are ignored
                // even before the posted task has run.
                isFirst = false;
            }

        }
    }

    /**
     * 音频播放后更新播放器
     */
    private void updataPlayer() {
        // Builds {"title","imageURL":"","resourceURL","index"} and hands it to
        // audioPlayerDetailUpdateKit as a quoted string.
        final JSONObject jsonObject = new JSONObject();
        // For example, title "A", resourceURL "u" and index "2" give the call
        // audioPlayerDetailUpdateKit("{\"title\":\"A\",\"imageURL\":\"\",\"resourceURL\":\"u\",\"index\":\"2\"}").
        // JSONObject.quote escapes the JSON so that it arrives as a single JS string argument.
        try {
            jsonObject.put("title",audioSwitchBean.getTitle());
            //暂无
            jsonObject.put("imageURL","");
            jsonObject.put("resourceURL",audioSwitchBean.getResourceURL());
            jsonObject.put("index",audioSwitchBean.getIndex());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs only when AudioPlayerFragment's static mWebView is set. The loadUrl call is posted
        // because this method is reached from the bridge thread.
        if (AudioPlayerFragment.mWebView!=null){
            ThreadManager.postTaskToUIHandler(new Runnable() {
                @Override
                public void run() {
                    AudioPlayerFragment.mWebView.loadUrl("javascript:audioPlayerDetailUpdateKit(" + JSONObject.quote(jsonObject.toString()) + ")");
                }
            });

        }
    }
}

/*
 * Hosts one web page in a WebView whose layout and behaviour come from a JSON description passed
 * in the arguments, adding a toolbar, optional pull-to-refresh, a loading overlay, an error page,
 * a file chooser and two JavaScript bridges. onCreate registers a local broadcast receiver and the
 * message handler. onViewCreated parses the description, fixes the orientation, Url and cookies,
 * and then runs initView, showShimmerLayout and initWebView in that order, because each one uses
 * views the one before it created. When a page finishes, the loading views are hidden; when
 * loading the main Url fails, an error view is put in front of the WebView inside the same parent.
 * onDestroyView updates a static counter and the back-stack state, and from them broadcasts
 * whether the video player should be shown or closed.
 */
package com.jalnorio.webkit.unimainframekit.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.fragment.SwipeBackFragment;
import com.jalnorio.webkit.baselib.i.FragmentKeyDown;
import com.jalnorio.webkit.baselib.i.IEventHandler;
import com.jalnorio.webkit.baselib.impl.EventHandlerImpll;
import com.jalnorio.webkit.baselib.manager.ThreadManager;
import com.jalnorio.webkit.baselib.utils.BarUtils;
import com.jalnorio.webkit.baselib.utils.BaseTools;
import com.jalnorio.webkit.baselib.utils.DomainUtil;
import com.jalnorio.univideoplayerkit.utils.ImageLoaderUtil;
import com.jalnorio.webkit.baselib.widget.WebView4Scroll;
import com.jalnorio.webkit.unimainframekit.R;
import com.jalnorio.webkit.unimainframekit.bean.NativeWebPageBean;
import com.jalnorio.webkit.unimainframekit.config.ConstantConfig;
import com.jalnorio.webkit.unimainframekit.i.AndroidInterface;
import com.jalnorio.webkit.unimainframekit.sdk.sonic.SonicConfig;
import com.jalnorio.webkit.unimainframekit.sdk.sonic.SonicEngine;
import com.jalnorio.webkit.unimainframekit.sdk.sonic.SonicRuntimeImpl;
import com.jalnorio.webkit.unimainframekit.sdk.sonic.SonicSession;
import com.jalnorio.webkit.unimainframekit.sdk.sonic.SonicSessionClientImpll;
import com.jalnorio.webkit.unimainframekit.sdk.sonic.SonicSessionConfig;
import com.jalnorio.webkit.unimainframekit.utils.AppUtils;
import com.jalnorio.webkit.unimainframekit.utils.CookieUtil;
import com.jalnorio.univideoplayerkit.utils.DataFactory;
import com.jalnorio.univideoplayerkit.utils.LogUtil;
import com.jalnorio.webkit.unimainframekit.utils.Tools;
import com.jalnorio.webkit.unimainframekit.utils.WebViewFileUtils;
import com.jalnorio.webkit.unimainframekit.utils.network.MCNetwork;
import com.jalnorio.webkit.baselib.widget.ShimmerLayout;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;

public class SecondBrowserFragment extends SwipeBackFragment implements FragmentKeyDown {
    private static final String TAG = "fragment.SecondBrowserFragment";
    /**
     * Request code for every chooser this fragment starts; onActivityResult only answers a pending
     * callback when the code matches this value.
     */
    private static final int FCR = 1;
    /**
     * Stays empty unless a description was parsed. Error callbacks compare the failing URL with
     * this value exactly, so only the main page can trigger the error view.
     */
    private String Url = "";
    /**
     * Set only by initSonicSession. It stays null when no session was created.
     */
    SonicSessionClientImpll sonicSessionClient = null;
    /**
     * When non-null, page-finish events and intercepted resource requests go through its session
     * client. onDestroy destroys it and sets it back to null.
     */
    public SonicSession sonicSession;
    // 仅处理首次 webCustomMadeKit 回调的标志位
    boolean isFirst = true;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it receives broadcasts for the
     * whole life of the fragment.
     */
    private InfoReceiver infoReceiver;
    private LocalBroadcastManager mLocalBroadcastManager;
    /**
     * First parsed from the WEB_INFO argument, then replaced once by the first webCustomMadeKit
     * call from the page. Its flags are strings and are compared with the literals "true" and
     * "false".
     */
    private NativeWebPageBean infoBean;
    private SwipeRefreshLayout swipe;
    private WebView4Scroll webView;
    /**
     * The bundle must hold the JSON description under the key WEB_INFO, because onViewCreated
     * reads it from there.
     */
    public static SecondBrowserFragment getInstance(Bundle args) {
        SecondBrowserFragment fragment = new SecondBrowserFragment();
        fragment.setArguments(args);
        return fragment;
    }
    // 错误页面
    private View mErrorView;
    private Toolbar mToolBar;
    private ImageView mToolBar_back;
    private ImageView mToolBar_finish;
    private TextView mToolBar_title;
    private ImageView mToolBar_more;
    // 网页加载动画
    private ShimmerLayout mShimmer_layout;
    private LinearLayout include_shimmer;
    private ImageView mImageView;
    private RelativeLayout mRlLoading;
    /**
     * Callback for the older single-Uri openFileChooser variants. It is held until
     * onActivityResult delivers a value and clears it.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Callback for onShowFileChooser on API 21+. It is held until onActivityResult answers it with
     * the picked Uris or null.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;
    private IEventHandler mIEventHandler;
    /**
     * onCreate replaces this with a handler that shows the error page on message what == 1.
     * getProgress_ posts work to whichever handler is current.
     */
    private Handler mHandler = new Handler();
    /**
     * A "file:"-prefixed path of the last camera file created. When it is non-null and the result
     * has no intent, onActivityResult treats the result as a camera capture.
     */
    private String cameraFileUrl;

    @Override
    public int getContentLayout() {
        return R.layout.mo_wtymainframekit_second_browser_fragment_layout;
    }

    /**
     * Creates the WebView inside the pull-to-refresh container. initView must already have found
     * swipe, since the WebView takes it in its constructor and the listeners are attached to it.
     */
    private void initSwipe() {
        LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.llinearLayout);
        webView = new WebView4Scroll(getActivity(), swipe);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(layoutParams);
        linearLayout.addView(webView);
        swipe.setColorSchemeResources(R.color.colorRed, R.color.colorPrimaryDark,
                R.color.colorInActive, R.color.colorBarBg);
        // Posted so the refresh indicator is switched on after the view is attached.
        // onPageFinished switches it off again.
        swipe.post(new Runnable() {
            @Override
            public void run() {
                swipe.setRefreshing(true);
            }
        });
        // Pull-to-refresh reloads whatever page is current, not Url. When the package filter flag
        // is on, cookies for Url are applied again first.
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (ConstantConfig.packageName_Fliter) {
                    CookieUtil.setCookies(mContext, Url);
                }
                if (ConstantConfig.packageName_Fliter) {
                    CookieUtil.setCookies(mContext, Url);
                }
                webView.reload();
            }
        });
    }

    /**
     * Binds the toolbar and the loading views, then builds one of two WebView containers depending
     * on the description. With no description it falls back to the pull-to-refresh layout.
     */
    private void initView() {
        mToolBar = (Toolbar) rootView.findViewById(R.id.toolbar);
        mToolBar_back = (ImageView) rootView.findViewById(R.id.iv_back);
        mToolBar_finish = (ImageView) rootView.findViewById(R.id.iv_finish);
        mToolBar_title = (TextView) rootView.findViewById(R.id.toolbar_title);
        mToolBar_more = (ImageView) rootView.findViewById(R.id.iv_more);
        //导航栏
        if (!TextUtils.isEmpty("themeColor") && ConstantConfig.THEMECOLOR_STRING.startsWith("#") && ConstantConfig.THEMECOLOR_STRING.length() == 7) {
            mToolBar.setBackgroundColor(Color.parseColor(ConstantConfig.THEMECOLOR_STRING));
        }
        // The same 7-character "#RRGGBB" rule gates the title colour and the tint of the back
        // icon.
        if (!TextUtils.isEmpty(BaseConstants.NAVATTRIBUTE_COLOR_STRING) && BaseConstants.NAVATTRIBUTE_COLOR_STRING.startsWith("#") && BaseConstants.NAVATTRIBUTE_COLOR_STRING.length() == 7) {
            mToolBar_title.setTextColor(Color.parseColor(BaseConstants.NAVATTRIBUTE_COLOR_STRING));
            mToolBar_back.setImageDrawable(BaseTools.getInstance().getAlphaBitmap(getActivity(), "mo_new_back", BaseConstants.NAVATTRIBUTE_COLOR_STRING));
        }
        // The back arrow takes the same path as the hardware back key when the WebView has no
        // history: it calls onBackPressed.
        mToolBar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The finish button is always hidden in this screen.
        mToolBar_finish.setVisibility(View.GONE);
        mToolBar_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(), "更多功能", Toast.LENGTH_SHORT).show();
            }
        });
        //定义控件
        mShimmer_layout = (ShimmerLayout) rootView.findViewById(R.id.shimmer_layout);//加载动画
        include_shimmer = (LinearLayout) rootView.findViewById(R.id.inc_shimmer);
        // swipe is bound here, before initSwipe or the non-refresh branch use it. Moving this line
        // below the branch would leave swipe null there.
        swipe = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe);
        mImageView = (ImageView) rootView.findViewById(R.id.imageView);
        mRlLoading = (RelativeLayout) rootView.findViewById(R.id.rl_loading);
        ImageLoaderUtil.shwGifImage(mImageView, R.drawable.loading_points);

        if (null != infoBean) {
            //是否显示原生导航栏
            if (infoBean.isIsSystemNavBar().equals("false")) {
                mToolBar.setVisibility(View.GONE);
            }
            if (infoBean.isIsSystemRefresh().equals("true")) {
                initSwipe();
            } else {

                // Without refresh support, the WebView goes into the second container, and swipe
                // is hidden and disabled. swipe is still passed to WebView4Scroll.
                LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.llinearLayout1);
                linearLayout.setVisibility(View.VISIBLE);
                swipe.setVisibility(View.GONE);
                swipe.setEnabled(false);
                webView = new WebView4Scroll(getActivity(), swipe);
                webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                webView.setLayoutParams(layoutParams);
                linearLayout.addView(webView);
            }
            //是否支持右滑返回
            if (infoBean.isIsRightSlideBack().equals("false")) {
                webView.isRightSlideBack(false);
            }
        } else {
            initSwipe();
        }
        if (ConstantConfig.packageName_Fliter) {
            CookieUtil.setCookies(mContext, Url);
        }
    }

    /**
     * Must run after initView, because webView is created there. Every WebView client callback
     * below reads fields that initView has already set.
     */
    private void initWebView() {
        // On API 19+ this turns on remote debugging of this app's WebView contents.
        if (Build.VERSION.SDK_INT >= 19) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                if (ConstantConfig.packageName_Fliter) {
                    CookieUtil.setCookies(mContext, Url);
                }


            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Publishes this WebView through the BaseTools singleton after every finished
                // load.
                BaseTools.getInstance().mWebView = webView;
                // Removes the shimmer and the loading overlay. The error view stays if this load
                // failed, because the error callback set mIsErrorPage.
                hideAllView();
                // Posted in the same way as the refresh start, so the indicator stops after any
                // pending start has run.
                swipe.post(new Runnable() {
                    @Override
                    public void run() {
                        swipe.setRefreshing(false);
                    }
                });
                if (sonicSession != null) {
                    sonicSession.getSessionClient().pageFinish(url);
                }
                CookieUtil.synCookies(mContext, url);
                if (ConstantConfig.packageName_Fliter) {
                    CookieUtil.setCookies(mContext, Url);
                }
                // Calls the page-defined function webLoadCompletedKit once the page has finished.
                webView.loadUrl("javascript:webLoadCompletedKit()");
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Cleared at the start of every load, so a successful retry lets hideAllView
                // remove an earlier error view.
                mIsErrorPage = false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // On API 23+ the request-based onReceivedError below handles errors, so this
                // legacy callback returns early and the error view is not shown twice.
                if (Build.VERSION.SDK_INT >= 23) {
                    return;
                }
                // Only a failure of the exact main Url shows the error view. Failures of
                // subresources or other pages are ignored.
                if (TextUtils.equals(failingUrl, Url)) {
                    showErrorPage();
                    if (infoBean.isIsRightSlideBack().equals("true")) {
                        BaseTools.getInstance().keyBackEventHandler.setOnKeyDown();
                    }
                }
            }

            @TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // A request whose URL contains none of the DomainUtil.domainString entries gets an
                // empty response with null type, encoding and data, and is not loaded from the
                // network. A matching URL falls through to the string overload, which consults
                // Sonic.
                boolean successful = true;
                for (int i = 0; i < DomainUtil.domainString.length; i++) {
                    if (request.getUrl().toString().contains(DomainUtil.domainString[i])) {
                        successful = false;
                    }
                }
                if (successful) {
                    return new WebResourceResponse(null, null, null);
                }
                return shouldInterceptRequest(view, request.getUrl().toString());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A non-empty URL that Tools accepts is loaded into this same view and false is
                // returned. An empty or rejected URL returns true, which cancels that navigation.
                if (ConstantConfig.packageName_Fliter) {
                    CookieUtil.setCookies(mContext, Url);
                }
                if (!TextUtils.isEmpty(url) && Tools.getInstance().isValid(url)) {
                    view.loadUrl(url);
                } else {
                    return true;
                }
                return false;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Read once into a local, because WebView calls this on a background thread while
                // onDestroy may clear the field between the null check and the use.
                SonicSession sonicSession = SecondBrowserFragment.this.sonicSession;
                if (null != sonicSession) {
                    // With no session, null is returned and WebView loads the resource itself.
                    return (WebResourceResponse) sonicSession.getSessionClient().requestResource(url);
                }
                return null;
            }


            @TargetApi(android.os.Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Same rule as the legacy callback: only a failure in the main frame for exactly
                // Url shows the error view.
                if (request.isForMainFrame() && TextUtils.equals(request.getUrl().toString(), Url)) {
                    showErrorPage();
                    if (infoBean.isIsRightSlideBack().equals("true")) {
                        BaseTools.getInstance().keyBackEventHandler.setOnKeyDown();
                    }
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onPermissionRequest(PermissionRequest request) {
                // On API 21+ all requested resources are granted only when isKnownOrigin accepts
                // the origin's host; otherwise the request is denied. Below API 21 the request is
                // left unanswered.
                if (Build.VERSION.SDK_INT >= 21) {
                    Uri origin = request.getOrigin();
                    if (origin != null && isKnownOrigin(origin)) {
                        request.grant(request.getResources());
                    } else {
                        request.deny();
                    }
                }
            }

            //监听标题
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                    mToolBar_title.setText(title);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Any earlier callback that is still pending is answered with null before being
                // replaced, so WebView is not left waiting on it.
                WebViewFileUtils.selectImage();
                if (uploadMessageAboveL != null) {
                    uploadMessageAboveL.onReceiveValue(null);
                }
                uploadMessageAboveL = filePathCallback;
                // The chooser offers a camera capture as an extra option next to a picker for any
                // openable content type.
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Ensure that there's a camera activity to handle the intent
                if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                    // Create the File where the photo should go
                    File photoFile = null;
                    try {
                        photoFile = WebViewFileUtils.createImageFile();
                        takePictureIntent.putExtra("PhotoPath", cameraFileUrl);
                    } catch (IOException ex) {
                        // Error occurred while creating the File
                        LogUtil.e(TAG, ex.toString());
                    }
                    // Continue only if the File was successfully created
                    if (photoFile != null) {
                        // filePath is what onActivityResult compresses when the camera result
                        // arrives without an intent.
                        cameraFileUrl = "file:" + photoFile.getAbsolutePath();
                        filePath = photoFile.getAbsolutePath();
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                    } else {
                        // If no file could be created, the camera option is dropped and only the
                        // content picker is shown.
                        takePictureIntent = null;
                    }
                }
                Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
                contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
                contentSelectionIntent.setType("*/*");
                Intent[] intentArray;
                if (takePictureIntent != null) {
                    intentArray = new Intent[]{takePictureIntent};
                } else {
                    // An empty array means the chooser shows only the content picker.
                    intentArray = new Intent[0];
                }
                Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
                chooserIntent.putExtra(Intent.EXTRA_TITLE, "文件选择");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
                // Started from the fragment, so this fragment's onActivityResult receives the
                // result. Returning true tells WebView the callback will be answered later.
                startActivityForResult(chooserIntent, FCR);
                return true;
            }

            // Older WebView versions call these openFileChooser methods by name instead of
            // onShowFileChooser. Each one stores the single-Uri callback and opens a plain content
            // picker.
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                WebViewFileUtils.selectImage();
                uploadMessage = valueCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                // Unlike onShowFileChooser, this chooser is started on the activity, not on the
                // fragment.
                getActivity().startActivityForResult(
                        Intent.createChooser(i, "File Chooser"),
                        FCR);

            }


            public void openFileChooser(ValueCallback valueCallback, String acceptType) {
                WebViewFileUtils.selectImage();
                uploadMessage = valueCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                getActivity().startActivityForResult(
                        Intent.createChooser(i, "File Browser"),
                        FCR);
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                WebViewFileUtils.selectImage();
                uploadMessage = valueCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                getActivity().startActivityForResult(Intent.createChooser(i, "File Chooser"), FCR);

            }
        });
        // JavaScript, DOM storage and databases are enabled because the page code and both bridges
        // depend on scripts. Saving passwords and form data is switched off.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Pages reach AndroidInterface through the object "local" and JsBridge through the object
        // "webConfig".
        webView.addJavascriptInterface(new AndroidInterface(getActivity()), "local");
        webView.addJavascriptInterface(new JsBridge(), "webConfig");
        webSettings.setSupportZoom(true);
        // Text zoom is fixed at 100 percent, so the system font scale does not change the page
        // text size.
        webSettings.setTextZoom(100);

        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // Appends an app marker and the device model, in brackets, to the default user agent on
        // every setup.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " jalnorioAppAndroid [" + AppUtils.getSystemModel() + "]");
        // Both branches set cookies and load Url the same way. This is the only initial load;
        // later loads come from refreshes, broadcasts or retries.
        if (null != sonicSessionClient && null != webView) {
            CookieUtil.setCookie(mContext, Url);
            if (ConstantConfig.packageName_Fliter) {
                CookieUtil.setCookies(mContext, Url);
            }
            webView.loadUrl(Url);
        } else {
            CookieUtil.setCookie(mContext, Url);
            if (ConstantConfig.packageName_Fliter) {
                CookieUtil.setCookies(mContext, Url);
            }
            webView.loadUrl(Url);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        infoBean = (NativeWebPageBean) DataFactory.getInstanceByJson(NativeWebPageBean.class, getArguments().getString("WEB_INFO"));
        if (null != infoBean) {
            // "1" requests landscape and any other non-empty value requests portrait. An empty
            // value leaves the activity's orientation unchanged.
            if (!TextUtils.isEmpty(infoBean.getIsHorizontalScreen())) {
                if (infoBean.getIsHorizontalScreen().equals("1")) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
            Url = infoBean.getWebURL();

            CookieUtil.setCookie(mContext, Url);
            if (ConstantConfig.packageName_Fliter) {
                CookieUtil.setCookies(mContext, Url);
            }
        }
        initView();
        showShimmerLayout();
        initWebView();
    }

    private boolean isKnownOrigin(Uri origin) {
        String host = origin.getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase();
        for (int i = 0; i < DomainUtil.domainString.length; i++) {
            String domain = Uri.parse(DomainUtil.domainString[i]).getHost();
            // An entry without a scheme, such as "example.com", parses with no host, so the raw
            // entry is used as the domain.
            if (domain == null) {
                domain = DomainUtil.domainString[i];
            }
            domain = domain.toLowerCase();
            // A leading dot is stripped, so ".example.com" is treated like "example.com" and
            // matches both the bare host and its subdomains.
            if (domain.startsWith(".")) {
                domain = domain.substring(1);
            }
            if (host.equals(domain) || host.endsWith("." + domain)) {
                return true;
            }
        }
        return false;
    }

    private boolean isKnownDomain(String url) {
        for (int i = 0; i < DomainUtil.domainString.length; i++) {
            if (url.contains(DomainUtil.domainString[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sends a global broadcast through mContext, not through the local manager this fragment
     * listens on. The action is module_method_broadcast and the command is in the MODULE_METHOD
     * extra.
     */
    private void sendModeuleMethod(String moduleMethod) {
        Intent intent = new Intent();
        intent.putExtra("MODULE_METHOD", moduleMethod);
        intent.setAction("module_method_broadcast");
        mContext.sendBroadcast(intent);
    }


    /**
     * Exposed to pages as "webConfig". Its methods run on WebView's JavaScript thread, which is
     * why UI work is posted to the UI handler.
     */
    public class JsBridge {

        @JavascriptInterface
        public void webCustomMadeKit(final String webJSON) {
            // Only the first call replaces infoBean. isFirst is never reset in the shown code, so
            // each fragment accepts one description from the page.
            if (isFirst) {
                infoBean = (NativeWebPageBean) DataFactory.getInstanceByJson(NativeWebPageBean.class, webJSON);
                if (infoBean.isIsSystemRefresh().equals("true")) {

                }
                ThreadManager.postTaskToUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        // A true web status style passes false to setStatusBarLightMode, and a
                        // false one passes true. The call targets the main activity kept in
                        // BaseConstants.
                        if (infoBean.isWebStatusStyle()) {
                            BarUtils.setStatusBarLightMode(BaseConstants.mainActivity, false);
                        } else {
                            BarUtils.setStatusBarLightMode(BaseConstants.mainActivity, true);
                        }
                    }
                });
                isFirst = false;
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All three actions come through the local broadcast manager, so only senders inside this
        // app reach InfoReceiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("login_broadcast");
        intentFilter.addAction("updata_downloadstatus_broadcast");
        intentFilter.addAction("refresh_web_broadcast");
        infoReceiver = new InfoReceiver();
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        mLocalBroadcastManager.registerReceiver(infoReceiver, intentFilter);
        // The counter is raised only while ThreeVideoIsShow is set. onDestroyView lowers it unless
        // it is already negative, and its value decides which player command is broadcast.
        if (BaseConstants.ThreeVideoIsShow) {
            BaseConstants.ThreeVideo_UpFragment_Number++;
        }

        // Created on the thread running onCreate, the main thread, so the runnables getProgress_
        // posts to it read the WebView on the main thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    showErrorPage();
                }
            }
        };
    }

    class InfoReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String string = intent.getAction();
            if (string.equals("login_broadcast")) {
                CookieUtil.setCookie(context, Url);
                if (ConstantConfig.packageName_Fliter) {
                    CookieUtil.setCookies(mContext, Url);
                }
                // Posted to the view's queue because the reload touches views, and this keeps it
                // on the main thread.
                swipe.post(new Runnable() {
                    @Override
                    public void run() {
                        swipe.setRefreshing(true);
                        webView.loadUrl(Url);
                    }
                });
            } else if (string.equals("updata_downloadstatus_broadcast")) {
                String downloadstatus = intent.getStringExtra("DOWNLOAD_STATUS");
                webView.loadUrl("javascript:updatedDownloadStatuClick('" + downloadstatus + "')");
            }
            if (string.equals("refresh_web_broadcast")) {
                String web_url = intent.getStringExtra("web_url");
                if (Url.contains(web_url)) {
                    swipe.post(new Runnable() {
                        @Override
                        public void run() {
                            swipe.setRefreshing(true);
                            webView.loadUrl(Url);
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // The session is destroyed before the WebView, so no more resource requests are sent to
        // it. The WebView has its children removed and is then destroyed.
        if (null != sonicSession) {
            sonicSession.destroy();
            sonicSession = null;
        }
        // 摧毁WebView
        if (null != webView) {
            webView.removeAllViews();
            webView.destroy();
        }
        if (null != mLocalBroadcastManager) {
            mLocalBroadcastManager.unregisterReceiver(infoReceiver);
            mLocalBroadcastManager = null;
        }
        if (null != infoReceiver) {
            infoReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The guard allows the counter to go from 0 to -1. Examples: 1 becomes 0 and sends
        // showPlayerKit, 0 becomes -1 and sends closePlayerKit, 2 becomes 1 and sends nothing.
        if (BaseConstants.ThreeVideo_UpFragment_Number >= 0) {
            BaseConstants.ThreeVideo_UpFragment_Number--;
        }
        // Reads the name of the top back-stack entry. If it is the media-and-web fragment,
        // showPlayerKit is sent whatever the counter's value.
        if (BaseConstants.fragmentManager.getBackStackEntryCount() > 0) {
            int fragment_index = BaseConstants.fragmentManager.getBackStackEntryCount() - 1;
            FragmentManager.BackStackEntry backStackEntry = BaseConstants.fragmentManager.getBackStackEntryAt(fragment_index);
            String fragagment_name = backStackEntry.getName();
            if (BaseConstants.ThreeVideoIsShow) {
                if (TextUtils.equals(fragagment_name, "com.jalnorio.wtyvideoplayerkit.fragment.MediaAndWebFragment")) {
                    sendModeuleMethod("showPlayerKit");
                } else {
                    if (BaseConstants.ThreeVideo_UpFragment_Number != 0) {
                        if (BaseConstants.ThreeVideo_UpFragment_Number < 0) {
                            sendModeuleMethod("closePlayerKit");
                        }
                    } else {
                        sendModeuleMethod("showPlayerKit");
                    }
                }
            }
        }
        super.onDestroyView();
    }

    @Override
    public boolean onFragmentKeyDown(int keyCode, KeyEvent event) {
        return handleKeyEvent(keyCode, event);
    }

    /**
     * 获取当前进度
     */

    public int getProgress_() {
        // On the main thread the progress is read directly. Posting and then waiting there would
        // block the thread that has to run the post.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return webView.getProgress();
        }
        // From other threads the read is posted to mHandler, and the caller blocks on the latch
        // until the main thread stores the value. If interrupted, the flag is restored and 0 is
        // returned.
        final int[] progress = {0};
        final CountDownLatch latch = new CountDownLatch(1);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                progress[0] = webView.getProgress();
                latch.countDown();
            }
        });
        try {
            latch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return progress[0];
    }

    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        // When the WebView has history, the key goes to an event handler created lazily for this
        // WebView. Otherwise the fragment goes back and the key is reported as consumed.
        if (webView != null && webView.canGoBack()) {
            if (mIEventHandler == null) {
                mIEventHandler = EventHandlerImpll.getInstantce(webView);
            }
            return mIEventHandler.onKeyDown(keyCode, event);
        } else {
            onBackPressed();
            return true;
        }
    }

    /**
     * Chooses which layout the error view uses. mErrorView is inflated only once, so the network
     * state at the first failure decides it for the life of the fragment.
     */
    public void haveNetWork() {
        if (!MCNetwork.checkedNetwork(getActivity())) {
            showNotnet();
        } else {
            showError();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Uri[] results = null;
            if (requestCode == FCR) {
                if (resultCode == Activity.RESULT_OK) {
                    // If no callback is pending there is nothing to answer, so the whole result is
                    // ignored.
                    if (null == uploadMessageAboveL)
                        return;
                    if (intent == null) {
                        //Capture Photo if no image available
                        if (cameraFileUrl != null) {
                            results = new Uri[]{WebViewFileUtils.afterChosePic(filePath, WebViewFileUtils.compressPath)};
                        }
                    } else {
                        String dataString = intent.getDataString();
                        if (dataString != null) {
                            results = new Uri[]{Uri.parse(dataString)};
                            LogUtil.d("tag", intent.toString());
                        }
                    }
                }
            }
            // The callback is answered even when the results are null and then cleared, so
            // WebView's pending chooser is released and the page can open a new one.
            if (requestCode == FCR && null != uploadMessageAboveL) {
                uploadMessageAboveL.onReceiveValue(results);
                uploadMessageAboveL = null;
            }
        } else {
            if (requestCode == FCR) {
                if (null == uploadMessage)
                    return;
                Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }
    }

    /**
     * Set by showErrorPage, and cleared when a page starts loading and by hideErrorPage.
     */
    boolean mIsErrorPage;
    private String filePath = "";

    /**
     * Called from onPageFinished. It hides all three loading views, and removes the error view
     * only when the finished load did not fail.
     */
    public void hideAllView() {
        mShimmer_layout.setVisibility(View.GONE);
        include_shimmer.setVisibility(View.GONE);
        mRlLoading.setVisibility(View.GONE);
        if (!mIsErrorPage) {
            // 隐藏错误页面
            hideErrorPage();
        }
    }

    /**
     * Removes every child except the last from the WebView's parent. Because the error view is
     * always inserted at index 0, [errorView, webView] becomes [webView]. Both possible parents
     * are LinearLayouts, which is what the cast expects.
     */
    protected void hideErrorPage() {
        LinearLayout webParentView = (LinearLayout) webView.getParent();
        if (null != webParentView) {
            while (webParentView.getChildCount() > 1) {
                webParentView.removeViewAt(0);
            }
            mIsErrorPage = false;
        }
    }

    /**
     * 初始化 SonicSession
     */
    public void initSonicSession() {
//让sonic runtime得到初始化
        if (!SonicEngine.isGetInstanceAllowed()) {
            SonicEngine.createInstance(new SonicRuntimeImpl(getActivity().getApplication()), new SonicConfig.Builder().build());
        }

        SonicSessionConfig.Builder sessionConfigBuilder = new SonicSessionConfig.Builder();
        sessionConfigBuilder.setSupportLocalServer(true);

        sonicSession = SonicEngine.getInstance().createSession(Url, sessionConfigBuilder.build());
        if (null != sonicSession) {
            sonicSessionClient = new SonicSessionClientImpll();
            sonicSession.bindClient(sonicSessionClient);
        }
    }

    protected void showErrorPage() {
        LinearLayout webParentView = (LinearLayout) webView.getParent();
        // Called first so that mErrorView exists before it is added below.
        haveNetWork();
        if (null != webParentView) {
            // Stale children are cleared before the insert, so repeated failures never stack more
            // than one error view in front of the WebView.
            while (webParentView.getChildCount() > 1) {
                webParentView.removeViewAt(0);
            }

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            webParentView.addView(mErrorView, 0, layoutParams);
            mIsErrorPage = true;
        }
    }

    public void showNotnet() {
        // Inflates the no-network layout only when no error view exists yet. Its retry button
        // shows the refresh indicator and reloads the current page.
        if (mErrorView == null) {
            mErrorView = View.inflate(getActivity(), R.layout.mo_wtymainframekit_notnet_layout, null);
            TextView tvReset = mErrorView.findViewById(R.id.notnet_restart);
            tvReset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    swipe.post(new Runnable() {
                        @Override
                        public void run() {
                            swipe.setRefreshing(true);
                        }
                    });
                    webView.reload();
                }
            });
            // Setting a listener, even a null one, makes the view clickable, so touches stop at
            // the error view instead of reaching the content behind it.
            mErrorView.setOnClickListener(null);
        }
    }

    public void showError() {
        // Same construction as showNotnet, but with the generic error layout and its own retry
        // button.
        if (mErrorView == null) {
            mErrorView = View.inflate(getActivity(), R.layout.mo_wtymainframekit_error_layout, null);
            TextView tvReset = mErrorView.findViewById(R.id.error_restart);
            tvReset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    swipe.post(new Runnable() {
                        @Override
                        public void run() {
                            swipe.setRefreshing(true);
                        }
                    });
                    webView.reload();
                }
            });
            mErrorView.setOnClickListener(null);
        }
    }

    /**
     * Shows the placeholder and the loading overlay. hideAllView hides both of them together with
     * mShimmer_layout when the page finishes.
     */
    public void showShimmerLayout() {
        include_shimmer.setVisibility(View.VISIBLE);
        mRlLoading.setVisibility(View.VISIBLE);
    }
}

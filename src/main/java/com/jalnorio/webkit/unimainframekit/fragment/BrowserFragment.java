/*
 * Shows the web page passed under url_key in a WebView. When the engine exists, a session for the
 * URL is bound through a client, and the WebViewClient passes the main-page request and
 * page-finished events to that session, which then starts the load itself. Otherwise the WebView
 * loads the URL directly. Back walks the page history first, and view teardown destroys the
 * session before the WebView.
 */
package com.jalnorio.webkit.unimainframekit.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalnorio.webkit.baselib.i.FragmentKeyDown;
import com.jalnorio.webkit.unimainframekit.i.AndroidInterface;
import com.jalnorio.webkit.unimainframekit.sdk.sonic.SonicEngine;
import com.jalnorio.webkit.unimainframekit.sdk.sonic.SonicSession;
import com.jalnorio.webkit.unimainframekit.sdk.sonic.SonicSessionClientImpll;
import com.jalnorio.webkit.unimainframekit.sdk.sonic.SonicSessionConfig;

/**
 * 底部标签对应的网页（参数 url_key）；引擎已创建时经会话加载，返回键先在网页内后退。
 */
public class BrowserFragment extends Fragment implements FragmentKeyDown {
    private WebView webView;
    private SonicSession sonicSession;

    public static BrowserFragment getInstance(Bundle args) {
        BrowserFragment fragment = new BrowserFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String url = getArguments() == null ? null : getArguments().getString("url_key");
        webView = new WebView(getActivity());
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Page scripts reach AndroidInterface as the JavaScript object named local.
        webView.addJavascriptInterface(new AndroidInterface(getActivity()), "local");
        SonicSessionClientImpll client = null;
        // createSession may return a session already preloaded for this URL; a null session leaves
        // client null, so the plain loadUrl branch below runs instead.
        if (url != null && SonicEngine.isGetInstanceAllowed()) {
            sonicSession = SonicEngine.getInstance().createSession(url, new SonicSessionConfig.Builder().build());
            if (sonicSession != null) {
                client = new SonicSessionClientImpll();
                sonicSession.bindClient(client);
            }
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // This callback runs off the UI thread, so the field is read once into a local:
                // onDestroyView may set it to null between the check and the use.
                SonicSession session = sonicSession;
                if (session != null && session.getSessionClient() != null) {
                    // The session answers with cached HTML as a WebResourceResponse or with null,
                    // and null lets the WebView fetch the resource itself.
                    return (WebResourceResponse) session.getSessionClient().requestResource(request.getUrl().toString());
                }
                return null;
            }

            @Override
            public void onPageFinished(WebView view, String finishedUrl) {
                super.onPageFinished(view, finishedUrl);
                if (sonicSession != null && sonicSession.getSessionClient() != null) {
                    sonicSession.getSessionClient().pageFinish(finishedUrl);
                }
            }
        });
        // bindWebView must come before clientReady, because clientReady makes the session call the
        // client's loadUrl, which does nothing while no WebView is bound.
        if (client != null) {
            client.bindWebView(webView);
            client.clientReady();
        } else if (url != null) {
            webView.loadUrl(url);
        }
        return webView;
    }

    @Override
    public boolean onFragmentKeyDown(int keyCode, KeyEvent event) {
        // Returning true marks the key as consumed; false lets the host handle back once the page
        // has no history left.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        if (sonicSession != null) {
            sonicSession.destroy();
            sonicSession = null;
        }
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }
}

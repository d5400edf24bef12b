/*
 * Shows a web page in a dialog that cannot be cancelled, with its window placed and sized from a
 * serialized bean passed in the fragment arguments. onCreateDialog reads the bean under "INFO",
 * inflates the layout and sets up the WebView through initWebView. It then resizes the window of
 * the AlertDialog it has already shown. The page can close the dialog by calling hide() on the
 * JavaScript object "local", which goes through the DialogManager singleton. Permission requests
 * from the page are granted only when they come from the origin of the page now loaded.
 */
package com.jalnorio.webkit.unimainframekit.boxDialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalnorio.webkit.baselib.utils.CookieUtil;
import com.jalnorio.webkit.baselib.utils.DisplayUtils;
import com.jalnorio.webkit.unimainframekit.R;
import com.jalnorio.webkit.unimainframekit.boxDialog.bean.CustomDialogBean;
import com.jalnorio.webkit.unimainframekit.boxDialog.manager.DialogManager;
import com.jalnorio.webkit.unimainframekit.utils.Tools;

public class CustomDialog extends DialogFragment {

    private WebView webView;

    private String workURL;

    private CustomDialogBean infoBean;

    public static CustomDialog newInstance(Bundle args) {
        CustomDialog fragment = new CustomDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getArguments() is read without a null check, which holds because newInstance always sets
        // the bundle; the "INFO" key must match the key DialogManager writes. With no bean,
        // workURL stays null and the window keeps its default size.
        infoBean = (CustomDialogBean) getArguments().getSerializable("INFO");
        if(infoBean!=null){
            workURL = infoBean.getWebURL();
        }
        View v = getActivity().getLayoutInflater().inflate(R.layout.mo_wtymainframekit_custom_dialog_layout, null);
        initWebView(v);

        AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.setView(v);
        // The dialog is shown before its window attributes are read and changed below, so the
        // layout params are applied to a window that already exists.
        dialog.show();

        // With RIGHT|TOP gravity, lp.x and lp.y are offsets inward from the right and top edges,
        // not from the left.
        dialog.getWindow().setGravity(Gravity.RIGHT|Gravity.TOP);
        //获取屏幕
        getActivity().getWindowManager().getDefaultDisplay();
        //获取对话框当前的参数值
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        if(infoBean!=null){
            // The rect values are taken as dp and converted to pixels; getRectBean() is not
            // null-checked, so a bean without a rect throws here.
            lp.height = DisplayUtils.dp2px(getActivity(),infoBean.getRectBean().getH());
            lp.width = DisplayUtils.dp2px(getActivity(),infoBean.getRectBean().getW());
            lp.x = DisplayUtils.dp2px(getActivity(),infoBean.getRectBean().getX());
            lp.y = DisplayUtils.dp2px(getActivity(),infoBean.getRectBean().getY());
        }
        dialog.getWindow().setAttributes(lp);

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        // Consuming KEYCODE_BACK for every key action means the back key never closes the dialog.
        // Together with setCancelable(false), this leaves dismissal to hide() or DialogManager.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                if(i == KeyEvent.KEYCODE_BACK){
                    return true;
                }
                return false;
            }
        });
        return dialog;
    }

    private void initV(AlertDialog mDialog){
        mDialog.setCancelable(false);
        mDialog.getWindow().setGravity(Gravity.CENTER);
        android.view.WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        if(infoBean != null){
            // The size is a fixed 100 by 100 pixels whenever a bean exists, whatever the bean
            // holds.
            lp.width = 100;
            lp.height = 100;
        }
        mDialog.getWindow().setAttributes(lp);
    }

    private void initWebView(View view){
        webView = (WebView) view.findViewById(R.id.webview);
        //设置WebViewClient
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only non-empty URLs that Tools.isValid accepts are loaded in this same view; any
                // other navigation is dropped by returning true.
                if(!TextUtils.isEmpty(url) && Tools.getInstance().isValid(url)){
                    view.loadUrl(url);
                    return false;
                }
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onPermissionRequest(PermissionRequest request) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Only the origin of the page shown in the dialog gets what it asked for.
                    Uri page = Uri.parse(String.valueOf(webView.getUrl()));
                    Uri origin = request.getOrigin();
                    if (origin != null && TextUtils.equals(page.getScheme(), origin.getScheme())
                            && TextUtils.equals(page.getHost(), origin.getHost()) && page.getPort() == origin.getPort()) {
                        request.grant(request.getResources());
                    } else {
                        request.deny();
                    }
                }
            }
        });

        // The bridge is removed only on API level 18; other levels keep whatever the platform
        // adds.
        if (Build.VERSION.SDK_INT == 18) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
        }

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // The bridge is exposed under "local" to every page this view loads, including pages
        // reached through shouldOverrideUrlLoading.
        webView.addJavascriptInterface(new JsBridge(), "local");
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(false);

        //设置为true,启用数据库
        webSettings.setDatabaseEnabled(true);
        //设为true,启用DOM存储API
        webSettings.setDomStorageEnabled(true);
        //设置true缓存
        webSettings.setAppCacheEnabled(true);
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        String userAgent = webSettings.getUserAgentString();
        // The marker is appended to the platform user agent, so every request from this view
        // carries it.
        webSettings.setUserAgentString(userAgent + " jalnorioAppAndroid");
        // The cookie is set before loadUrl, so the first request for workURL already carries it.
        CookieUtil.setCookie(getActivity(), workURL);
        webView.loadUrl(workURL);
    }

    /**
     * 供页面js调用的接口
     */
    public class JsBridge {


        /**
         * 隐藏
         */
        @JavascriptInterface
        public void hide() {
            // The manager dismisses the dialog it created most recently, which need not be this
            // instance if another was shown later.
            DialogManager.getInstance(getActivity()).hideCustomDialog();
        }

    }
}

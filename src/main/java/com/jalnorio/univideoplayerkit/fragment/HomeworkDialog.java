/*
 * Shows a web page in a centered dialog that the user cannot dismiss, with the window inset from
 * the display edges by margins read from JSON. onCreateDialog parses the INFO argument into
 * infoBean and workURL, inflates the layout, configures the WebView and loads workURL, then shows
 * the dialog and resizes its window. Because back presses and outside touches are blocked, the
 * page closes the dialog through the hideWorkBoxKit bridge method.
 */
package com.jalnorio.univideoplayerkit.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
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

import com.jalnorio.univideoplayerkit.R;
import com.jalnorio.univideoplayerkit.maneger.DialogManager;
import com.jalnorio.univideoplayerkit.mediaplayer.model.HomeworkDialogModel;
import com.jalnorio.univideoplayerkit.utils.CookieUtil;
import com.jalnorio.univideoplayerkit.utils.DataFactory;
import com.jalnorio.univideoplayerkit.utils.Tools;

public class HomeworkDialog extends DialogFragment {
    private WebView webView;

    private HomeworkDialogModel infoBean;
    private String workURL;

    /**
     * The args must carry an "INFO" JSON string; it is read in onCreateDialog.
     */
    public static HomeworkDialog newInstance(Bundle args) {

        HomeworkDialog fragment = new HomeworkDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String webInfo = getArguments().getString("INFO");
        // A missing or empty INFO leaves infoBean and workURL null, and the window then keeps its
        // default size.
        if (!TextUtils.isEmpty(webInfo)) {
            infoBean = (HomeworkDialogModel) DataFactory.getInstanceByJson(HomeworkDialogModel.class,
                    webInfo);
            if (infoBean != null)
                workURL = infoBean.getWorkURL();
        }
        View view = getActivity().getLayoutInflater().inflate(R.layout.mo_wtyvideoplayerkit_homework_dialog_layout, null);
        initWebView(view);
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
        AlertDialog dialog = mBuilder.create();
        dialog.setView(view);

        // The size is set after show(), so the attributes below override the ones the dialog
        // applied while being shown.
        dialog.show();
        //设置中间
        dialog.getWindow().setGravity(Gravity.CENTER);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        if (infoBean != null) {
            // Applies each margin on both sides. For example, a 1920×1080 display with top 100 and
            // left 40 gives a 1720-pixel height and a 1000-pixel width.
            lp.height = display.getHeight() - infoBean.getTop() * 2;

            lp.width = display.getWidth() - infoBean.getLeft() * 2;
        }
        dialog.getWindow().setAttributes(lp);


        // Together with the key listener below, this blocks both back and outside taps; the
        // listener consumes only KEYCODE_BACK and lets every other key through.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        //点击屏幕不消失,点击返回键不消失
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                //拦截返回键
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        return dialog;
    }

    private void initV(AlertDialog dialog) {

        dialog.setCancelable(false);
        dialog.getWindow().setGravity(Gravity.CENTER);
        //初始化显示的视图
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        //获取屏幕的宽高
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        if (infoBean != null) {
            lp.width = 100;
            lp.height = 100;
        }
        //设置宽度
        dialog.getWindow().setAttributes(lp);

    }

    private void initWebView(View view) {
        webView = (WebView) view.findViewById(R.id.webview);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Same rule as the detail page: empty URLs and URLs rejected by Tools.isValid are
                // dropped, and valid ones are loaded in this WebView.
                if (TextUtils.isEmpty(url) || !Tools.getInstance().isValid(url)) {
                    return true;
                } else {
                    view.loadUrl(url);
                    return false;
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onPermissionRequest(PermissionRequest request) {
                if (Build.VERSION.SDK_INT >= 21) {
                    // Grants every requested resource only for a non-null origin that passes
                    // Tools.isValid; any other request is denied.
                    if (request.getOrigin() != null
                            && Tools.getInstance().isValid(request.getOrigin().toString())) {
                        request.grant(request.getResources());
                    } else {
                        request.deny();
                    }
                }
            }
        });
        // Only on API level 18, removes any interface registered under "searchBoxJavaBridge_"
        // before the page loads.
        if (Build.VERSION.SDK_INT == 18)

            webView.removeJavascriptInterface("searchBoxJavaBridge_");
        WebSettings settings = webView.getSettings();

        //设置是否开启javaScript
        settings.setJavaScriptEnabled(true);
        // Exposes JsBridge to the page as window.local; its single method is the page's way to
        // close the dialog.
        webView.addJavascriptInterface(new JsBridge(), "local");
        //support js open new window
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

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
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Adds the app marker to the user agent, without the device model that the detail page
        // appends.
        settings.setUserAgentString(settings.getUserAgentString() + " jalnorioAppAndroid");
        CookieUtil.setCookie(getActivity(),workURL);
        webView.loadUrl(workURL);
    }

    public class JsBridge {
        /**
         * 隐藏作业框kit
         */
        @JavascriptInterface
        public void hideWorkBoxKit() {
            // Hides the dialog through DialogManager, passing it this WebView; the call arrives on
            // the bridge thread.
            DialogManager.getInstance(getActivity()).hideHomeworkDialog(webView);

        }
    }


}

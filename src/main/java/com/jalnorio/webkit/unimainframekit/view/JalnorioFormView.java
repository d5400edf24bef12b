/*
 * Hosts a WebView inside an inflated layout, sizes and loads it on request, and can follow the
 * soft keyboard. The constructors inflate the layout into this view and configure the WebView, and
 * setDataAndShow then sizes it in dp and loads either a URL or inline HTML.
 * setGlobalLayoutListener needs an Activity context. It watches layout passes of the Activity's
 * content and decides from the visible height whether the keyboard is up. After a short delay it
 * shifts this view's bottom margin by the keyboard height and resets the view's width.
 */
package com.jalnorio.webkit.unimainframekit.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.manager.ThreadManager;
import com.jalnorio.webkit.baselib.utils.AndroidLiuHaiUtils;
import com.jalnorio.webkit.baselib.utils.AppUtils;
import com.jalnorio.webkit.baselib.utils.DisplayUtils;
import com.jalnorio.webkit.unimainframekit.R;
import com.jalnorio.webkit.unimainframekit.utils.Tools;

public class JalnorioFormView extends RelativeLayout {

    private Context mContext;
    private View mRootView;
    private WebView webView;

    public JalnorioFormView(Context context) {
        super(context);
        initView(context);
    }

    public JalnorioFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public JalnorioFormView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);

    }

    private void initView(Context context) {
        this.mContext = context;
        if (mRootView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Attaching to this makes the inflated layout part of this view, so the findViewById
            // call that follows on this finds the WebView.
            mRootView = inflater.inflate(R.layout.mo_wtymainframekit_form_layout, this);
        } else {
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeView(mRootView);
            }
        }

        webView = findViewById(R.id.wv_content);
        initWebView();
    }

    private void initWebView() {
        webView.setWebChromeClient(new WebChromeClient());
        WebSettings webSettings = webView.getSettings();
        //设置js支持
        webSettings.setJavaScriptEnabled(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置WebView是否支持缩放
        webSettings.setSupportZoom(true);
        //设置文本的缩放倍数，默认为 100
        webSettings.setTextZoom(100);
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(false);
        //保存缓存
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        //禁用明文存储密码
        webSettings.setSavePassword(false);
        //禁用明文保存表单数据
        webSettings.setSaveFormData(false);
        //将图片调整到适合webView的大小
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // The suffix is appended with no separator to whatever user agent string the platform
        // reports.
        String agent = webSettings.getUserAgentString() + "jalnorioApp";
        webSettings.setUserAgentString(agent);
    }

    /**
     * Width 0 means fill the parent, and any other width is in dp, as the height always is. For
     * width 0 and height 300 the WebView gets MATCH_PARENT width and a height of dp2px(300) px.
     * The WebView must already have layout params, which the inflated layout supplies.
     */
    public void setDataAndShow(int width,int height,String url) {
        ViewGroup.LayoutParams params = webView.getLayoutParams();
        if (width == 0) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            params.width = AppUtils.dp2px(mContext, width);
        }
        params.height = AppUtils.dp2px(mContext, height);
        webView.setLayoutParams(params);

        // Any string starting with "http", https included, loads as a URL, and everything else is
        // rendered as HTML markup with no base URL. url must be non-null.
        if (url.startsWith("http")) {
            webView.loadUrl(url);
        } else {
            webView.loadDataWithBaseURL(null,url,"text/html","UTF-8",null);
        }
    }

    public void setGlobalLayoutListener(boolean isHide) {

        // mContext must be an Activity, and its content frame must already hold a child.
        FrameLayout contentView = ((Activity) mContext).findViewById(android.R.id.content);
        final View mChildOfContent = contentView.getChildAt(0);
        // This runs on every layout pass of that child, so the margin is re-evaluated whenever the
        // keyboard or the window size changes.
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //获取当前界面可视部分
                Rect r = new Rect();
                mChildOfContent.getWindowVisibleDisplayFrame(r);
                //可视部分的高度
                int visibleHeight = r.bottom - r.top;
                int displayWight = r.right - r.left;
                int displayHeight = mChildOfContent.getHeight();
                int statusBarHeight = 0;
                //xiaomi之前需要这么处理
                if (AndroidLiuHaiUtils.isXiaomi() && AndroidLiuHaiUtils.hasNotchScreen(BaseConstants.mainActivity)) {
                    if (Settings.Global.getInt(BaseConstants.mainActivity.getContentResolver(), "force_fsg_nav_bar", 0) != 0) {
                        statusBarHeight = DisplayUtils.getBottomStatusHeight(BaseConstants.mainActivity);
                    }
                }
                // 透明状态栏时需要加上状态栏的高度
                if (Build.VERSION.SDK_INT >= 19) {
                    // With a translucent status bar, the status bar height is added to the visible
                    // height before it is compared with the full child height.
                    if ((((Activity) mContext).getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) == WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) {
                        int statusBarHeights = DisplayUtils.getStatusHeight(mContext);
                        visibleHeight += statusBarHeights;
                    }
                }

                boolean visible;
                // Less than 80% visible counts as the keyboard being shown. A 2000 px child with
                // 1400 px visible gives 0.7, so visible is true.
                double rate = visibleHeight / (double) displayHeight;
                if (rate < 0.8) {
                    visible = true;
                } else {
                    visible = false;
                }

                //计算键盘的高度
                double softInputHeight = DisplayUtils.getScreenHeight(mContext) - visibleHeight + statusBarHeight;
                // Posted with a 10 ms delay on the UI handler, using the visible and
                // softInputHeight values captured in this layout pass.
                ThreadManager.postDelayedTaskToUIHandler(new Runnable() {
                    @Override
                    public void run() {
                        // The cast requires this view's parent to be a RelativeLayout. If there
                        // are no params yet, nothing is changed.
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
                        if (layoutParams == null) {
                            return;
                        }
                        if (visible) {
                            // The margin is only set while it is 0, so later layout passes keep
                            // the first height while the keyboard stays up.
                            if (layoutParams.bottomMargin == 0) {
                                layoutParams.bottomMargin = (int) (softInputHeight);
                            }
                        } else {
                            if (layoutParams.bottomMargin != 0) {
                                // The controller callback fires only when a nonzero margin goes
                                // back to 0, and only if isHide was passed as true.
                                if (isHide){
                                    Tools.getInstance().listener.onController(10102, new Bundle());
                                }
                                layoutParams.bottomMargin = 0;
                            }
                        }
                        // 处理横屏的时候需要填充左右多出来的部分
                        if (AndroidLiuHaiUtils.hasNotchScreen((Activity) mContext)) {
                            layoutParams.width = displayWight - AndroidLiuHaiUtils.getNotchScreenHeight((Activity) mContext);
                        } else {
                            layoutParams.width = displayWight;
                        }
                        setLayoutParams(layoutParams);
                    }
                }, 10);

            }
        });
    }
}

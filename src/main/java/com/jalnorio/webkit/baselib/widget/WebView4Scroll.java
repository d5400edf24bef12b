/*
 * A WebView that enables the given pull-to-refresh container only while the page is scrolled to
 * its very top.
 */
package com.jalnorio.webkit.baselib.widget;

import android.content.Context;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * 放在下拉刷新里的网页：页面滚到顶部时才允许下拉刷新
 */
public class WebView4Scroll extends SwipeWebView {

    private final SwipeRefreshLayout mSwipeRefreshLayout;

    public WebView4Scroll(Context context, SwipeRefreshLayout swipeRefreshLayout) {
        super(context);
        this.mSwipeRefreshLayout = swipeRefreshLayout;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mSwipeRefreshLayout != null) {
            // Any vertical offset other than 0 disables the refresh gesture, so pulling down
            // scrolls the page instead.
            mSwipeRefreshLayout.setEnabled(t == 0);
        }
    }
}

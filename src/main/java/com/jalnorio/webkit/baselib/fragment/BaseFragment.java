/*
 * Keeps one inflated root view across view re-creation, plus the host activity cached at attach
 * time.
 */
package com.jalnorio.webkit.baselib.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 页面(Fragment)基类：onCreateView 把 getContentLayout() 的布局放进 rootView
 */
public abstract class BaseFragment extends Fragment {

    protected View rootView;
    protected Activity mContext;

    /**
     * 页面布局
     */
    public abstract int getContentLayout();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Uses getActivity rather than the passed context, so mContext is always the host activity
        // or null.
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mContext == null) {
            mContext = getActivity();
        }
        // Inflated once; a cached view is first removed from its old parent, since a view that has
        // a parent cannot be added again.
        if (rootView == null) {
            rootView = inflater.inflate(getContentLayout(), container, false);
        } else if (rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    /**
     * 返回键，返回 true 表示页面已处理
     */
    public boolean onBack() {
        return false;
    }
}

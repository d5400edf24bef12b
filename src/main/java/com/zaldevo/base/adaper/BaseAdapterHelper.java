/*
 * Row view helper for QuickAdapter that adds chainable setters: one loads a network image into a
 * child view through MCImageLoader, the other attaches a click listener to a child view.
 */
package com.zaldevo.base.adaper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zaldevo.base.asyncimage.MCAsyncImageDefine;
import com.zaldevo.base.asyncimage.MCCacheManager;

/**
 * base-adapter-helper 的 BaseAdapterHelper（com.joanzapata.android），加上本项目调用的网络图片和图片点击设置
 */
public class BaseAdapterHelper extends com.joanzapata.android.BaseAdapterHelper {

	protected BaseAdapterHelper(Context context, ViewGroup parent, int layoutId, int position) {
		super(context, parent, layoutId, position);
	}

	/**
	 * 用图片加载器把 url 的图片显示到 viewId；宽高为 0 时按控件大小
	 */
	public BaseAdapterHelper setImageUrl(int viewId, String url, MCCacheManager.MCImageLoader imageLoader, int width, int height,
			boolean isCache, MCAsyncImageDefine.ImageType type, MCAsyncImageDefine.MCImageLoadListener listener) {
		ImageView view = getView(viewId);
		// All loading rules live in MCImageLoader.load: a missing view or empty url reports
		// failure to the listener, and the size override applies only when both width and height
		// are positive.
		imageLoader.load(view, url, width, height, type, listener);
		return this;
	}

	/**
	 * Returns this, so setters can be chained inside convert.
	 */
	public BaseAdapterHelper setImageOnClickListener(int viewId, View.OnClickListener listener) {
		View view = getView(viewId);
		view.setOnClickListener(listener);
		return this;
	}
}

/*
 * Quick list adapter whose row helper is this package's BaseAdapterHelper. Subclasses fill each
 * row in convert. getAdapterHelper reuses the helper held in a recycled row's tag, and removeAll
 * edits the backing list and refreshes the view.
 */
package com.zaldevo.base.adaper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.joanzapata.android.BaseQuickAdapter;

import java.util.List;

/**
 * base-adapter-helper 的 QuickAdapter（com.joanzapata.android），行视图助手为本包的 BaseAdapterHelper，
 * 加上本项目调用的 getAdapterList 和 removeAll
 */
public abstract class QuickAdapter<T> extends BaseQuickAdapter<T, BaseAdapterHelper> {

	public QuickAdapter(Context context, int layoutResId) {
		super(context, layoutResId);
	}

	public QuickAdapter(Context context, int layoutResId, List<T> data) {
		super(context, layoutResId, data);
	}

	@Override
	protected abstract void convert(BaseAdapterHelper helper, T item);

	@Override
	protected BaseAdapterHelper getAdapterHelper(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused only when its tag already holds one of these helpers; any other
		// row gets a fresh helper built from layoutResId.
		if (convertView != null && convertView.getTag() instanceof BaseAdapterHelper) {
			return (BaseAdapterHelper) convertView.getTag();
		}
		return new BaseAdapterHelper(context, parent, layoutResId, position);
	}

	/**
	 * 适配器中的数据（同一个列表，不是副本）
	 */
	public List<T> getAdapterList() {
		return data;
	}

	/**
	 * Removes every element equal to any element of items, then redraws; the backing list must
	 * support removal.
	 */
	public void removeAll(List<? extends T> items) {
		data.removeAll(items);
		notifyDataSetChanged();
	}
}

/*
 * Base click listener that stores the item position given at construction. An adapter can create
 * one per row, and the subclass's onClick reads the position back with getPosition.
 */
package com.zaldevo.imooc.ui.view.base;

import android.view.View;

/**
 * 带位置的点击监听：onClick 里用 getPosition() 知道点的是第几项
 */
public abstract class MyOnClickListener implements View.OnClickListener {

	private int position;

	public MyOnClickListener(int position) {
		this.position = position;
	}

	public int getPosition() {
		return position;
	}
}

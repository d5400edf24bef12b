/*
 * Base activity that registers the application context and network config before any subclass code
 * runs, and shows or removes a loading tip keyed by the activity.
 */
package com.zaldevo.imooc.ui.base;

import android.os.Bundle;
import android.view.View;

import android.app.Activity;

import com.zaldevo.imooc.ui.mymooc.MoocApplication;
import com.zaldevo.imooc.ui.view.MCTipManager;

/**
 * 课程界面的基类：记下应用上下文和网络配置，提供加载提示
 */
public class MCBaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MoocApplication.init(this);
		super.onCreate(savedInstanceState);
	}

	/**
	 * 在内容区（标题栏下）显示加载提示
	 */
	public void initLoadingWithTitle() {
		View content = findViewById(android.R.id.content);
		MCTipManager.initLoading(this, this.toString(), content, 1);
	}

	public void removeLoading() {
		// Uses the same toString key as initLoadingWithTitle, so only the activity that showed the
		// tip removes it.
		MCTipManager.removeLoading(this.toString());
	}
}

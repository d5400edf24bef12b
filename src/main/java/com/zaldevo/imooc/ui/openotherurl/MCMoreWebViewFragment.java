/*
 * Dialog listing four buttons: open in browser, copy link, reload and cancel. The three actions
 * are the listeners given to the constructor; cancel only dismisses the dialog.
 */
package com.zaldevo.imooc.ui.openotherurl;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import android.app.DialogFragment;

/**
 * 网页的“更多”菜单：在浏览器中打开、复制链接、刷新
 */
public class MCMoreWebViewFragment extends DialogFragment {

	private View.OnClickListener openListener;
	private View.OnClickListener copyListener;
	private View.OnClickListener reloadListener;

	/**
	 * The framework recreates fragments through the no-argument constructor; a fragment made this
	 * way has null listeners, so its three action buttons have no action.
	 */
	public MCMoreWebViewFragment() {
	}

	public MCMoreWebViewFragment(View.OnClickListener openListener, View.OnClickListener copyListener, View.OnClickListener reloadListener) {
		this.openListener = openListener;
		this.copyListener = copyListener;
		this.reloadListener = reloadListener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		addItem(root, "在浏览器中打开", openListener);
		addItem(root, "复制链接", copyListener);
		addItem(root, "刷新", reloadListener);
		addItem(root, "取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		return root;
	}

	private void addItem(LinearLayout root, String text, View.OnClickListener listener) {
		Button button = new Button(getActivity());
		button.setText(text);
		button.setOnClickListener(listener);
		root.addView(button);
	}
}

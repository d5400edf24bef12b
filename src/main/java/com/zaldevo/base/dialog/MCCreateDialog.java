/*
 * Creates common dialogs and shows them at once: a confirm dialog with a fixed title, and a
 * non-cancellable loading dialog. Each dialog is shown through a new fragment transaction and
 * returned so the caller can add listeners or dismiss it.
 */
package com.zaldevo.base.dialog;

import android.app.Activity;

import android.app.FragmentTransaction;

import cn.com.zaldevo.mooc.R;

import com.zaldevo.uikit.dialog.MCCommonDialog;

/**
 * 创建并显示常用对话框
 */
public class MCCreateDialog {

	/**
	 * Each call begins a new transaction, and show commits it.
	 */
	public static FragmentTransaction getFragmentTransaction(Activity activity) {
		return activity.getFragmentManager().beginTransaction();
	}

	/**
	 * 显示“提示”确认框，确定的动作由调用方 setCommitListener 给出
	 */
	public MCCommonDialog createOkCancelDialog(Activity activity, String content) {
		MCCommonDialog dialog = new MCCommonDialog("提示", content, R.layout.network_dialog_layout);
		dialog.show(getFragmentTransaction(activity), "okCancel");
		return dialog;
	}

	/**
	 * 显示不可取消的等待框
	 */
	public MCCommonDialog createLoadingDialog(Activity activity, String content) {
		MCCommonDialog dialog = new MCCommonDialog(null, content, R.layout.mooc_loading_dialog);
		// Set before show, so back presses and outside touches cannot dismiss the dialog; the
		// caller must dismiss it through the returned object.
		dialog.setCancelable(false);
		dialog.show(getFragmentTransaction(activity), "loading");
		return dialog;
	}
}

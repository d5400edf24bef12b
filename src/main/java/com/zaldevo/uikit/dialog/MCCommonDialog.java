/*
 * A DialogFragment that inflates a caller-chosen layout, or network_dialog_layout when none is
 * given. It fills whichever of the title, content, cancel and commit views that layout contains.
 * Cancel dismisses the dialog; commit runs the listener from setCommitListener, which may be set
 * before or after the view exists.
 */
package com.zaldevo.uikit.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.app.DialogFragment;

import cn.com.zaldevo.mooc.R;

/**
 * 通用对话框：标题、内容和取消/确定按钮（布局里有哪个就用哪个）；确定按钮执行 setCommitListener 给的动作
 */
public class MCCommonDialog extends DialogFragment {

	private String title;
	private String content;
	private int layoutId;
	private View.OnClickListener commitListener;

	public MCCommonDialog() {
	}

	public MCCommonDialog(String title, String content, int layoutId) {
		this.title = title;
		this.content = content;
		this.layoutId = layoutId;
	}

	public void setCommitListener(View.OnClickListener commitListener) {
		this.commitListener = commitListener;
		// If the view already exists, the listener is bound now; otherwise onCreateView binds it
		// when the view is made.
		View root = getView();
		if (root != null) {
			bindCommit(root);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// layoutId 0, the default when the no-argument constructor is used, selects
		// network_dialog_layout.
		View root = inflater.inflate(layoutId != 0 ? layoutId : R.layout.network_dialog_layout, container, false);
		TextView titleView = (TextView) root.findViewById(R.id.mooc_dialog_title);
		if (titleView != null) {
			titleView.setText(title);
		}
		TextView contentView = (TextView) root.findViewById(R.id.mooc_dialog_content);
		if (contentView != null) {
			contentView.setText(content);
		}
		View cancel = root.findViewById(R.id.mooc_dialog_cancel);
		if (cancel != null) {
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
		// Binds a listener stored earlier; when none is set yet, a later setCommitListener binds
		// it.
		bindCommit(root);
		return root;
	}

	private void bindCommit(View root) {
		View commit = root.findViewById(R.id.mooc_dialog_commit);
		// Both must be present. The commit click does not dismiss the dialog by itself; only the
		// given listener runs.
		if (commit != null && commitListener != null) {
			commit.setOnClickListener(commitListener);
		}
	}
}

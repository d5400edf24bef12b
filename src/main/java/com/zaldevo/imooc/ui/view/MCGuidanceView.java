/*
 * A centered vertical pair of an image and a tip text, built in code. setGuidance fills both,
 * getTip reads the text back, and MCPullToRefreshView shows this view in place of its list.
 */
package com.zaldevo.imooc.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 引导页：列表无数据或无网络时显示的图片和提示
 */
public class MCGuidanceView extends LinearLayout {

	private ImageView imageView;
	private TextView tipView;

	public MCGuidanceView(Context context) {
		this(context, null);
	}

	public MCGuidanceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		imageView = new ImageView(context);
		tipView = new TextView(context);
		tipView.setGravity(Gravity.CENTER);
		addView(imageView);
		addView(tipView);
	}

	public void setGuidance(int imageRes, String tip) {
		// Zero keeps the current image, so a call can change only the tip; the no-network case
		// relies on this.
		if (imageRes != 0) {
			imageView.setImageResource(imageRes);
		}
		tipView.setText(tip);
	}

	public String getTip() {
		return tipView.getText().toString();
	}
}

/*
 * Builds a plain vertical layout in code that shows a question handed over by the launching
 * screen. The title extra appears in larger text, and the userName and time extras follow on one
 * line, joined by two spaces; nothing is fetched.
 */
package com.zaldevo.imooc.ui.question;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldevo.imooc.ui.base.MCBaseActivity;

/**
 * 问题详情：显示列表传来的问题（extra title、userName、time）
 */
public class MCQuestionDetailActivity extends MCBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(this);
		title.setTextSize(18);
		title.setText(getIntent().getStringExtra("title"));
		root.addView(title);
		TextView info = new TextView(this);
		info.setText(getIntent().getStringExtra("userName") + "  " + getIntent().getStringExtra("time"));
		root.addView(info);
		setContentView(root);
	}
}

package com.zaldevo.imooc.ui.question;

import android.os.Bundle;
import android.widget.TextView;

import com.zaldevo.imooc.ui.base.MCBaseActivity;

/**
 * 问题详情：打开 extra questionId 指的问题
 */
public class MCQuestionDetailActivity extends MCBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView view = new TextView(this);
		view.setText("问题 " + getIntent().getStringExtra("questionId"));
		setContentView(view);
	}
}

/*
 * Shows a finished self-test's title and score summary, then closes with the result code of the
 * button pressed: retry 205, view answers 202, exit 200. The parcelled MCTestModel supplies the
 * title, and the serialized MCTestAdditionalData supplies the score line. Either extra may be
 * absent, which leaves that text empty.
 */
package com.zaldevo.imooc.ui.selftesting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldevo.imooc.logic.model.MCTestAdditionalData;
import com.zaldevo.imooc.logic.model.MCTestModel;
import com.zaldevo.imooc.ui.base.MCBaseActivity;

/**
 * 自测结果：显示得分；重新测试回 205，查看答案回 202（带得分），退出回 200
 */
public class MCTestResultActivity extends MCBaseActivity implements View.OnClickListener {

	private static final int RETRY = 205;
	private static final int LOOK_ANSWER = 202;
	private static final int EXIT = 200;

	private MCTestAdditionalData data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MCTestModel model = getIntent().getParcelableExtra("MCTestModel");
		data = (MCTestAdditionalData) getIntent().getSerializableExtra("MCAdditionalData");
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(this);
		// A missing model gives an empty title instead of a crash.
		title.setText(model == null ? "" : model.getTitle());
		root.addView(title);
		TextView score = new TextView(this);
		if (data != null) {
			score.setText("得分: " + data.score + "/" + data.totalScore + "  答对 " + data.rightCount + "/" + data.totalCount + " 题");
		}
		root.addView(score);
		addButton(root, "重新测试", RETRY);
		addButton(root, "查看答案", LOOK_ANSWER);
		addButton(root, "退出", EXIT);
		setContentView(root);
	}

	private void addButton(LinearLayout root, String text, int code) {
		Button button = new Button(this);
		button.setText(text);
		// Each button carries its result code as its tag, so one onClick handles all three.
		button.setTag(code);
		button.setOnClickListener(this);
		root.addView(button);
	}

	@Override
	public void onClick(View v) {
		int code = (Integer) v.getTag();
		Intent intent = new Intent();
		if (code == LOOK_ANSWER) {
			// Only the view-answers result carries the score, under scoreFromResult; without data
			// it sends the string "0".
			intent.putExtra("scoreFromResult", data == null ? "0" : data.score);
		}
		setResult(code, intent);
		// finish follows setResult directly, so the code and intent go back to the screen that
		// started this one.
		finish();
	}
}

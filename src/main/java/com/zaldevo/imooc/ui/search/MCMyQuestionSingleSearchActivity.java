/*
 * Searches the user's own questions in one course. A single-line search box is added to the base
 * list layout; the keyboard search action stores the trimmed keyword, resets paging to page 1 and
 * calls requestData. requestData asks MCStudyService for the current page of type myquestion with
 * that keyword, and the shared my-question adapter renders the rows. Tapping a row opens the
 * detail screen with the question's fields as extras.
 */
package com.zaldevo.imooc.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldevo.imooc.logic.model.MCQuestionModel;
import com.zaldevo.imooc.logic.service_.MCStudyService;
import com.zaldevo.imooc.ui.base.MCBaseListActivity;
import com.zaldevo.imooc.ui.question.MCQuestionCommon;
import com.zaldevo.imooc.ui.question.MCQuestionDetailActivity;

/**
 * 在一门课的“我的问题”里按关键字搜索；输入框按搜索键后查第一页
 */
public class MCMyQuestionSingleSearchActivity extends MCBaseListActivity {

	private String courseId;
	/**
	 * Stays empty until the user submits the first search.
	 */
	private String keyword = "";
	private MCStudyService service;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		courseId = getIntent().getStringExtra("courseId");
		service = new MCStudyService();
		// Switches off the base class's automatic first load, so the list stays empty until a
		// search; it must be set before super.onCreate for the base class to see it.
		setRequestWhenCreate(false);
		super.onCreate(savedInstanceState);
		// At the end of onCreate the box is inserted at index 1 of the list's parent LinearLayout,
		// directly after that parent's first child.
		final EditText input = new EditText(this);
		input.setSingleLine(true);
		input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				keyword = input.getText().toString().trim();
				// A new keyword restarts at page 1; otherwise results would continue from the
				// previous search's page number.
				mCurrentPage = 1;
				requestData();
				return true;
			}
		});
		((LinearLayout) mListView.getParent()).addView(input, 1);
	}

	@Override
	public void doAfterItemClick(Object object) {
		Intent intent = new Intent(this, MCQuestionDetailActivity.class);
		// The detail screen reads title, userName and time; questionId is sent along as well.
		intent.putExtra("questionId", ((MCQuestionModel) object).getId());
		intent.putExtra("title", ((MCQuestionModel) object).getTitle());
		intent.putExtra("userName", ((MCQuestionModel) object).getUserName());
		intent.putExtra("time", ((MCQuestionModel) object).getTime());
		startActivity(intent);
	}

	@Override
	public void requestData() {
		// This activity is passed as both callback arguments the service takes.
		service.getQuestion(courseId, mCurrentPage, "myquestion", keyword, this, this);
	}

	@Override
	public void initAdapter() {
		adapter = MCQuestionCommon.initMyQuestionAdapter(this);
	}

	@Override
	public String getFunctionTitle() {
		return "搜索问题";
	}
}

/*
 * Stand-alone screen listing the user's own questions for the course named in the starting intent.
 * It uses the fragment_myallquesiton layout, the shared MCQuestionCommon adapter and the
 * "myquestion" query. The title bar shows the course name, and its right-side image opens a
 * question search limited to the same course. Tapping a row opens the question detail screen.
 */
package com.zaldevo.imooc.ui.question;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cn.com.zaldevo.mooc.R;

import com.zaldevo.imooc.logic.model.MCQuestionModel;
import com.zaldevo.imooc.logic.service_.MCStudyService;
import com.zaldevo.imooc.ui.base.MCBaseListActivity;
import com.zaldevo.imooc.ui.search.MCMyQuestionSingleSearchActivity;
import com.zaldevo.imooc.ui.view.BaseTitleView;

public class MCMyQuestionListActivity extends MCBaseListActivity {
	private String courseName;

	private String courseId;

	private MCStudyService service;

	private BaseTitleView titleView;

	private void gotoSearch() {
		Intent intent = new Intent(this, MCMyQuestionSingleSearchActivity.class);
		// Only the course id is handed to the search screen.
		intent.putExtra("courseId", courseId);
		startActivity(intent);
	}

	private void initData() {
		courseName = getIntent().getStringExtra("courseName");
		courseId = getIntent().getStringExtra("courseId");
		service = new MCStudyService();
	}

	@Override
	public void doAfterItemClick(Object obj) {
		MCQuestionModel model = (MCQuestionModel) obj;
		Intent intent = new Intent(this, MCQuestionDetailActivity.class);
		intent.putExtra("questionId", model.getId());
		intent.putExtra("title", model.getTitle());
		intent.putExtra("userName", model.getUserName());
		intent.putExtra("time", model.getTime());
		startActivity(intent);
	}

	@Override
	public int getRootViewId() {
		return R.layout.fragment_myallquesiton;
	}

	@Override
	public void initAdapter() {
		adapter = MCQuestionCommon.initMyQuestionAdapter(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Intent extras and the service are read before super.onCreate so requestData can rely on
		// them during base setup. The view lookups come after it because they need the inflated
		// layout.
		initData();
		super.onCreate(savedInstanceState);
		titleView = (BaseTitleView) findViewById(R.id.rl_titile);
		TextView v = (TextView) findViewById(R.id.course_name);
		v.setText(courseName);
		titleView.setRigImageListener(new BaseTitleView.RightClickListener() {

			@Override
			public void onRightViewClick() {
				gotoSearch();
			}
		});

	}

	@Override
	public void requestData() {
		service.getQuestion(courseId, mCurrentPage, "myquestion", "", this,
				this);
	}

	@Override
	public String getFunctionTitle() {
		return "我的问题";
	}
}

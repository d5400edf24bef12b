/*
 * Hosts the my-questions fragment for one course in a code-built frame with id
 * android.R.id.custom. The courseId extra is exposed through getCourseId so the hosted fragment
 * can read it from its activity.
 */
package com.zaldevo.imooc.ui.question;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.zaldevo.imooc.ui.mymooc.MoocApplication;

/**
 * 课程问答：放“我的问题”页，课程由 extra courseId 给出
 */
public class MCQuestionMainActivity extends FragmentActivity {

	private String courseId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// courseId and the application init are set before super.onCreate, so they are ready
		// before any fragment restored inside super.onCreate is recreated.
		courseId = getIntent().getStringExtra("courseId");
		MoocApplication.init(this);
		super.onCreate(savedInstanceState);
		FrameLayout root = new FrameLayout(this);
		root.setId(android.R.id.custom);
		setContentView(root);
		// Only on a fresh start; after recreation the fragment manager restores the existing
		// fragment, and adding another would stack a second copy in the frame.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(android.R.id.custom, new MCMyQuestionFragment()).commit();
		}
	}

	public String getCourseId() {
		return courseId;
	}
}

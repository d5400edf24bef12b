package com.zaldevo.imooc.ui.themeforum;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.zaldevo.imooc.ui.mymooc.MoocApplication;

/**
 * 主题帖详情：放主题帖的回复页。extras：topicType（"1" 精品）、noteId、courseId、forumState（可回复/点赞）、hint（无回复时的提示）
 */
public class ThemeForumInfoActivity extends FragmentActivity {

	private FragmentThemeForumReply replyFragment;

	/**
	 * what 0：回复框（obj）弹出后把它移到可见处
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0 && msg.obj instanceof View) {
				((View) msg.obj).requestRectangleOnScreen(new android.graphics.Rect(0, 0, ((View) msg.obj).getWidth(), ((View) msg.obj).getHeight()));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MoocApplication.init(this);
		super.onCreate(savedInstanceState);
		FrameLayout root = new FrameLayout(this);
		root.setId(android.R.id.custom);
		setContentView(root);
		replyFragment = new FragmentThemeForumReply(getIntent().getStringExtra("topicType"),
				getIntent().getStringExtra("noteId"), getIntent().getStringExtra("courseId"),
				getIntent().getBooleanExtra("forumState", true), getIntent().getStringExtra("hint"));
		getSupportFragmentManager().beginTransaction().add(android.R.id.custom, replyFragment).commit();
	}

	public Handler getHandler() {
		return handler;
	}

	@Override
	public void onBackPressed() {
		if (replyFragment != null && replyFragment.hideBoard()) {
			return;
		}
		super.onBackPressed();
	}
}

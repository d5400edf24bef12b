/*
 * Hosts one reply fragment for a forum topic, built from this activity's extras, in a code-made
 * frame with id android.R.id.custom. A custom FragmentFactory lets the framework rebuild that
 * fragment after recreation even though its constructor takes arguments. The activity also offers
 * a main-thread Handler that fragments can post to, and it passes Back to the fragment first.
 */
package com.zaldevo.imooc.ui.themeforum;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentFactory;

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
			// Requests the view's whole rectangle, from 0,0 to its width and height in its own
			// coordinates, so its parents scroll it fully on screen.
			if (msg.what == 0 && msg.obj instanceof View) {
				((View) msg.obj).requestRectangleOnScreen(new android.graphics.Rect(0, 0, ((View) msg.obj).getWidth(), ((View) msg.obj).getHeight()));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MoocApplication.init(this);
		// 回复页只有带参数的构造方法：重建时按本页的 extras 再造它
		getSupportFragmentManager().setFragmentFactory(new FragmentFactory() {
			@Override
			public Fragment instantiate(ClassLoader classLoader, String className) {
				if (FragmentThemeForumReply.class.getName().equals(className)) {
					return newReplyFragment();
				}
				return super.instantiate(classLoader, className);
			}
		});
		// The factory must be installed before super.onCreate, because saved fragments are
		// re-instantiated inside that call.
		super.onCreate(savedInstanceState);
		FrameLayout root = new FrameLayout(this);
		root.setId(android.R.id.custom);
		setContentView(root);
		// After recreation the restored fragment is reused, so a second one is not added on top.
		if (savedInstanceState != null) {
			replyFragment = (FragmentThemeForumReply) getSupportFragmentManager().findFragmentById(android.R.id.custom);
		}
		if (replyFragment == null) {
			replyFragment = newReplyFragment();
			getSupportFragmentManager().beginTransaction().add(android.R.id.custom, replyFragment).commit();
		}
	}

	/**
	 * Reads the extras on each call, so the first launch and the factory build the same fragment;
	 * forumState defaults to true when absent.
	 */
	private FragmentThemeForumReply newReplyFragment() {
		return new FragmentThemeForumReply(getIntent().getStringExtra("topicType"),
				getIntent().getStringExtra("noteId"), getIntent().getStringExtra("courseId"),
				getIntent().getBooleanExtra("forumState", true), getIntent().getStringExtra("hint"));
	}

	public Handler getHandler() {
		return handler;
	}

	@Override
	public void onBackPressed() {
		// When hideBoard returns true, the fragment has handled Back and the activity stays open.
		if (replyFragment != null && replyFragment.hideBoard()) {
			return;
		}
		super.onBackPressed();
	}
}

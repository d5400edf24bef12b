/*
 * Wraps each subclass's rootView in a SwipeLayout, which becomes the fragment's view. A finished
 * swipe and a back-key press both lead to ScreenManager.pullScreen, except on a landscape phone,
 * where back only restores portrait. Each onResume gives the swipe layout focus so its key
 * listener receives keys. Rotation changes resize rootView to the display size for rotations 0 and
 * 90.
 */
package com.jalnorio.webkit.baselib.fragment;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.manager.ScreenManager;
import com.jalnorio.webkit.baselib.utils.AppUtils;
import com.jalnorio.webkit.baselib.utils.DisplayUtils;
import com.jalnorio.webkit.baselib.widget.SwipeLayout;

public abstract class SwipeBackFragment extends BaseFragment {
	public SwipeLayout mSwipeLayout;
	/**
	 * 因为无法获得Key了, 添加一层控件，添加onKey监听来获取返回键的捕获
	 */
	private View.OnKeyListener backlistener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {

			if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
				return false;
			}
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				onBackPressed();
				return true;
			}
			return false;
		}
	};

	/**
	 * A view must be focusable in touch mode to hold focus during touch use, and only the focused
	 * view receives key events.
	 */
	private void initFoucus() {
		if (mSwipeLayout != null) {
			mSwipeLayout.setFocusableInTouchMode(true);
			mSwipeLayout.requestFocus();
			mSwipeLayout.setOnKeyListener(backlistener);
		}
	}

	/**
	 * On a landscape non-tablet, the first back press only forces portrait, and a second press
	 * pulls the screen.
	 */
	public void onBackPressed() {
		if (BaseConstants.mainActivity != null && BaseConstants.mainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !AppUtils.isTabletDevice(BaseConstants.mainActivity)) {
			BaseConstants.mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			ScreenManager.pullScreen();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		ViewGroup.LayoutParams params = rootView.getLayoutParams();
		// Rotations 270 and 180 leave params as they were, but they are still reapplied below.
		switch (getActivity().getWindowManager().getDefaultDisplay().getRotation()) {
			case Surface.ROTATION_90:    //横屏向左转90度  landscape left
				params.height = DisplayUtils.getInstance(mContext).getDpiH(mContext);
				params.width = DisplayUtils.getInstance(mContext).getDpiW(mContext);
				break;
			case Surface.ROTATION_270:
				break;
			case Surface.ROTATION_0:     //竖屏     portrait
				params.height = DisplayUtils.getInstance(mContext).getDevHeight(mContext);
				params.width = DisplayUtils.getInstance(mContext).getDevWidth(mContext);
				break;
			case Surface.ROTATION_180:   //向下转180度
				break;
			default:
				break;
		}
		rootView.setLayoutParams(params);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		mSwipeLayout = new SwipeLayout(mContext);
		mSwipeLayout.setContentView(rootView);
		mSwipeLayout.setOnFinishListener(new SwipeLayout.OnFinishListener() {
			@Override
			public void onFinish() {
				ScreenManager.pullScreen();
			}
		});
		return mSwipeLayout;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (BaseConstants.mainActivity == null) {
			return;
		}
		// Leaving while in landscape on a phone forces the main activity back to portrait.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !AppUtils.isTabletDevice(BaseConstants.mainActivity)) {
			BaseConstants.mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so focus and the key listener return after another screen has held
		// focus.
		initFoucus();
	}
}

/*
 * Shows a floating picture-in-picture overlay: a caller-supplied main view plus separate close and
 * return image windows, all added through the system WindowManager. One shared instance holds the
 * WindowManager and both buttons, and onDestroy drops that instance, so the next getInstance
 * starts with none of them. showFloatWindowView must run, and pass its API-level check, before
 * updateViewLayout can work. removeViewLayout takes the windows down again.
 */
package com.jalnorio.univideoplayerkit.window.floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.jalnorio.univideoplayerkit.R;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.utils.DisplayUtils;

@SuppressWarnings("all")
public class PIPWindowManager {
	private static final String TAG = "PIPWindowManager";

	/**
	 * These select a layout in getWindowLayoutParams. TYPE_UNDEFINE, like any other unlisted
	 * value, leaves size and offsets at the LayoutParams defaults.
	 */
	public static final int TYPE_UNDEFINE = -1;
	public static final int TYPE_MAIN = 1;
	public static final int TYPE_CLOSE = 2;
	public static final int TYPE_RETURN = 3;


	private static PIPWindowManager sInstance = new PIPWindowManager();
	private ImageView iv_close;
	private ImageView iv_return;
	private WindowManager mWindowManager;

	private PIPWindowManager() {
	}

	public static PIPWindowManager getInstance() {
		if (sInstance == null) {
			sInstance = new PIPWindowManager();
		}
		return sInstance;
	}

	public static void onDestroy() {
		sInstance = null;
	}

	/**
	 * Built on first call with BaseConstants.mainActivity as its context and hidden, then returned
	 * unchanged. showFloatWindowView reuses this same view rather than building a second one.
	 */
	public ImageView getIvClose() {
		if (iv_close == null) {
			iv_close = new ImageView(BaseConstants.mainActivity);
			iv_close.setImageResource(R.mipmap.pip_close);
			iv_close.setVisibility(View.GONE);
			return iv_close;
		} else {
			return iv_close;
		}
	}

	public ImageView getIvReturn() {
		if (iv_return == null) {
			iv_return = new ImageView(BaseConstants.mainActivity);
			iv_return.setImageResource(R.mipmap.pip_return);
			iv_return.setVisibility(View.GONE);
			return iv_return;
		} else {
			return iv_return;
		}
	}

	/**
	 * Gravity is right and bottom, so x and y are distances from the right and bottom edges. With
	 * TYPE_MAIN the frame spans 18–318dp from the right and 50–218.5dp from the bottom. The close
	 * button (30–55dp, 190–215dp) sits 12dp inside its right edge, and the return button
	 * (280–300dp) sits 18dp inside its left edge, both near the top.
	 */
	public WindowManager.LayoutParams getWindowLayoutParams(int type) {
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		WindowManager.LayoutParams mLayoutParams = new WindowManager.LayoutParams();
		// API 26 and later refuse TYPE_PHONE for app overlays, so TYPE_APPLICATION_OVERLAY is used
		// there.
		if (Build.VERSION.SDK_INT >= 26) {//8.0新特性
			params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		} else {
			params.type = WindowManager.LayoutParams.TYPE_PHONE;
		}
		params.format = PixelFormat.RGBA_8888;
		params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
		// FLAG_NOT_TOUCH_MODAL不阻塞事件传递到后面的窗口
		// FLAG_NOT_FOCUSABLE 悬浮窗口较小时，后面的应用图标由不可长按变为可长按
		// 不设置这个flag的话，home页的划屏会有问题
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
				WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		if (type == TYPE_MAIN) {
			params.width = DisplayUtils.dp2px(BaseConstants.mainActivity, 300);
			params.height = DisplayUtils.dp2px(BaseConstants.mainActivity, 168.5f);
			params.x = DisplayUtils.dp2px(BaseConstants.mainActivity, 18);
			params.y = DisplayUtils.dp2px(BaseConstants.mainActivity, 50);
		} else if (type == TYPE_CLOSE) {
			params.width = DisplayUtils.dp2px(BaseConstants.mainActivity, 25);
			params.height = DisplayUtils.dp2px(BaseConstants.mainActivity, 25);
			params.x = DisplayUtils.dp2px(BaseConstants.mainActivity, 30);
			params.y = DisplayUtils.dp2px(BaseConstants.mainActivity, 190);
		} else if (type == TYPE_RETURN) {
			params.width = DisplayUtils.dp2px(BaseConstants.mainActivity, 20);
			params.height = DisplayUtils.dp2px(BaseConstants.mainActivity, 20);
			params.x = DisplayUtils.dp2px(BaseConstants.mainActivity, 280);
			params.y = DisplayUtils.dp2px(BaseConstants.mainActivity, 190);
		}

		return params;
	}

	/**
	 * Does nothing until showFloatWindowView has stored a WindowManager. The WindowManager expects
	 * each removed view to be attached at that moment.
	 */
	public void removeViewLayout(View view) {
		if (mWindowManager != null) {
			mWindowManager.removeView(view);
			if (iv_close != null) {
				mWindowManager.removeView(iv_close);
			}

			if (iv_return != null) {
				mWindowManager.removeView(iv_return);
			}
		}
	}
  //更新位置
	public void updateViewLayout(final View view, WindowManager.LayoutParams mLayoutParams) {
		// Needs mWindowManager, which only showFloatWindowView sets.
		mWindowManager.updateViewLayout(view, mLayoutParams);
	}

	public void showFloatWindowView(final Context context, View view, WindowManager.LayoutParams mLayoutParams) {
		// 仅在 API 19 以下或 API 26 及以上显示悬浮窗
		if (Build.VERSION.SDK_INT >= 19 &&
				Build.VERSION.SDK_INT < 26) {
			// Returning here adds no windows and leaves the activity in front.
			return;
		}

		if (mWindowManager == null) {
			// Fetched once from the first context passed and then kept.
			mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		}


		if (iv_close == null) {
			iv_close = new ImageView(context);
			iv_close.setImageResource(R.mipmap.pip_close);
			iv_close.setVisibility(View.GONE);
		}

		if (iv_return == null) {
			iv_return = new ImageView(context);
			iv_return.setImageResource(R.mipmap.pip_return);
			iv_return.setVisibility(View.GONE);
		}

		// The caller's params place the main window, while the buttons always get the TYPE_CLOSE
		// and TYPE_RETURN layouts.
		mWindowManager.addView(view, mLayoutParams);
		mWindowManager.addView(iv_close, getWindowLayoutParams(TYPE_CLOSE));
		mWindowManager.addView(iv_return, getWindowLayoutParams(TYPE_RETURN));

		// Sends the main activity's task to the background, so the overlay windows stay above
		// whatever is shown next.
		BaseConstants.mainActivity.moveTaskToBack(true);


	}
}

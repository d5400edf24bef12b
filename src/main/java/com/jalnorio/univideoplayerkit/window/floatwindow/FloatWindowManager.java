/*
 * Keeps two overlay windows on screen through WindowManager: a top view inflated from the TYPE_ONE
 * layout that ignores touches, and a coverage view inflated from the TYPE_TWO layout that can take
 * touches but not focus. Both are placed from an x/y pair in dp, which is parsed from a JSON
 * "point" string and stored in BaseConstants.snapInitX/Y. The first init call builds and adds both
 * windows, and later calls only move them. A global layout listener hides both windows while the
 * visible frame is under 80% of the screen height. snapToogleScreen resizes the camera and default
 * image, recolours the status text and re-anchors both windows for portrait or landscape. The
 * window views are static and shared, and onDestroy removes them and drops the singleton.
 */
package com.jalnorio.univideoplayerkit.window.floatwindow;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.provider.Settings;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.alibaba.fastjson.JSONObject;
import com.jalnorio.univideoplayerkit.R;
import com.jalnorio.univideoplayerkit.mediaplayer.model.VideoItemModel;
import com.jalnorio.univideoplayerkit.utils.DataFactory;
import com.jalnorio.univideoplayerkit.utils.ImageLoaderUtil;
import com.jalnorio.univideoplayerkit.widget.DetectCameraView;
import com.jalnorio.webkit.unimainframekit.view.RoundImageView;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.manager.ThreadManager;
import com.jalnorio.webkit.baselib.utils.AndroidLiuHaiUtils;
import com.jalnorio.webkit.baselib.utils.DisplayUtils;
import com.jalnorio.webkit.unimainframekit.utils.AppUtils;
import com.zaldevo.base.utils.DensityUtil;

public class FloatWindowManager {
	private static final String TAG = "FloatWindowManager";
	/**
	 * Read only by snapToogleScreen's portrait branch, where it decides whether iv_arrow is shown.
	 */
	private boolean mIsContentTextShow;
	//默认
	public static final int TYPE_UNDEFINE = -1;

	/**
	 * Selects floatwindow_layout in getADView and the not-touchable flag set in both
	 * getWindowLayoutParams overloads.
	 */
	public static final int TYPE_ONE = 1;

	/**
	 * Selects floatwindow_layout_coverage; any other type reaches getADView with resource id 0,
	 * the inflate call throws, and the catch returns the bare fallback layout.
	 */
	public static final int TYPE_TWO = 2;

	/**
	 * Created eagerly, but onDestroy can set it to null, after which getInstance builds a new one.
	 */
	private static FloatWindowManager sInstance = new FloatWindowManager();
	/**
	 * 用于在屏幕上添加或移除悬浮窗
	 */
	private WindowManager mWindowManager;
	/**
	 * 用于控制在屏幕上添加悬浮窗
	 */
	private WindowManager mCoverageWindowManager;
	/**
	 * 小悬浮顶层窗口View实例。
	 */
	private static View mDisplayView;
	/**
	 * 小悬浮底层窗口View实例
	 */
	private static View mCoverageDisplayView;
	/**
	 * Static like the window views; setmDisplayViewNull does not clear it, so it keeps the view
	 * found by the last init.
	 */
	private static DetectCameraView mCameraView;
	/**
	 * These child views are instance fields filled only by init, so a new instance after onDestroy
	 * holds null until init runs again.
	 */
	private RelativeLayout rl_root_display;
	private ImageView iv_arrow;
	private ImageView iv_point;
	private TextView contentText;
	private RoundImageView mIvDefault;
	/**
	 * Set by showFloatWindow and used for the dp conversions in init and snapToogleScreen, so it
	 * must be set before those run.
	 */
	private Context mContext;

	private FloatWindowManager() {
	}

	/**
	 * The layout built here carries none of the ids that init and the getters look up, so
	 * findViewById on it returns null.
	 */
	private View fallbackCreateView(Context context, int type) {
		// 布局加载失败时的兜底View
		RelativeLayout layout = new RelativeLayout(context);
		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Only TYPE_ONE gets the default snapshot image; every other type gets an empty
		// wrap-content layout.
		if (type == TYPE_ONE) {
			ImageView iv = new ImageView(context);
			iv.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			iv.setImageResource(R.mipmap.snap_default);
			layout.addView(iv);
		}
		return layout;
	}

	public static FloatWindowManager getInstance() {
		// onDestroy removes the windows and clears the static views before clearing the
		// instance, so a new instance builds them again.
		if (sInstance == null) {
			sInstance = new FloatWindowManager();
		}
		return sInstance;
	}
	/**
	 * 用于显示悬浮窗。
	 */
	public boolean showFloatWindow(Context context) {
		// Returns true in every case; the window managers are fetched only while mWindowManager is
		// null.
		mContext = context;
		if (mWindowManager == null) {
			initWindowManagerAbout(context);
		}
		return true;
	}
	/**
	 * 悬浮的WindowManager
	 */
	private void initWindowManagerAbout(Context context) {
		// Both fields come from the same system service of the same context, but each is
		// null-checked and cleared on its own, for example removeViewLayout clears only
		// mWindowManager.
		if (mWindowManager == null) {
			mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		}
		if (mCoverageWindowManager == null) {
			mCoverageWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		}
	}

	/**
	 * Removes both windows through the current instance before dropping it, so the next
	 * getInstance starts with empty instance fields.
	 */
	public static void onDestroy() {
		if (sInstance != null) {
			sInstance.setmDisplayViewNull();
		}
		sInstance = null;
	}

	/**
	 * The context must be an Activity, because the cast and the lookup of the content frame's
	 * first child depend on it. The listener is never removed here, and init registers another one
	 * each time it builds a fresh display view.
	 */
	public static void setGlobalLayoutListener(final Context context) {
		FrameLayout content = (FrameLayout) ((Activity) context).findViewById(android.R.id.content);
		final View mChildOfContent = content.getChildAt(0);
		mChildOfContent.getViewTreeObserver()
				.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						Rect r = new Rect();
						//判断Activity 是否处于全屏状态
						mChildOfContent.getWindowVisibleDisplayFrame(r);
						// The visible frame height is compared with the full screen height from
						// DisplayUtils.getDpiH to detect that the content area has shrunk.
						int visibleHeight = r.bottom - r.top;
						int rootHeight = DisplayUtils.getDpiH(context);
						if (AndroidLiuHaiUtils.isXiaomi() && AndroidLiuHaiUtils.hasNotchScreen(BaseConstants.mainActivity) && Settings.Global.getInt(BaseConstants.mainActivity.getContentResolver(), "force_fsg_nav_bar", 0) != 0) {
							DisplayUtils.getBottomStatusHeight(BaseConstants.mainActivity);
						}
						int[] navigationBarIsMin = new int[]{0};
						if (Build.VERSION.SDK_INT < 21) {
							navigationBarIsMin[0] = Settings.System.getInt(BaseConstants.mainActivity.getContentResolver(), "navigationbar_is_min", 0);
						} else {
							navigationBarIsMin[0] = Settings.Global.getInt(BaseConstants.mainActivity.getContentResolver(), "navigationbar_is_min", 0);
						}
						if (AndroidLiuHaiUtils.isHUAWEI()) {
							if (navigationBarIsMin[0] != 0) {
								DisplayUtils.getBottomStatusHeight(BaseConstants.mainActivity);
							}
						}
						// When the activity window has FLAG_TRANSLUCENT_STATUS, the status bar
						// height is added to the visible height before the ratio is taken.
						if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && (((Activity) context).getWindow().getAttributes().flags & (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)) == (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS))) {
							visibleHeight = visibleHeight + DisplayUtils.getStatusHeight(context);
						}
						// Example: with rootHeight 2000, a visibleHeight of 1500 gives 0.75, below
						// 0.8, so both windows hide; 1700 gives 0.85, so they show again.
						double transformationVisibleHeight = (double) visibleHeight / rootHeight;
						final boolean finalIsVisibleHeight = transformationVisibleHeight < 0.8 ? true : false;
						// Posted to the UI handler. Visibility flips only when it differs from the
						// wanted state, so repeated layout passes change nothing, and the coverage
						// view always follows the top view's state.
						ThreadManager.postTaskToUIHandler(new Runnable() {
							@Override
							public void run() {
								if (finalIsVisibleHeight) {
									if (mDisplayView != null && mDisplayView.getVisibility() == View.VISIBLE) {
										mDisplayView.setVisibility(View.GONE);
										mCoverageDisplayView.setVisibility(View.GONE);
									}
								} else {
									if (mDisplayView != null && mDisplayView.getVisibility() == View.GONE) {
										mDisplayView.setVisibility(View.VISIBLE);
										mCoverageDisplayView.setVisibility(View.VISIBLE);
									}
								}
							}
						});
					}
				});
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	public void beginDelayedTransition(ViewGroup layout) {
		AutoTransition transition = new AutoTransition();
		transition.setDuration(500);
		TransitionManager.beginDelayedTransition(layout, transition);
	}

	/**
	 * With a null root the attachToRoot flag has no effect and the inflated root itself is
	 * returned; any failure falls back to fallbackCreateView.
	 */
	public View getADView(Context context, int type) {
		int layoutResID = 0;
		switch (type) {
		case TYPE_ONE:
			layoutResID = R.layout.floatwindow_layout;
			break;
		case TYPE_TWO:
			layoutResID = R.layout.floatwindow_layout_coverage;
			break;
		default:
			break;
		}
		try {
			return LayoutInflater.from(context).inflate(layoutResID, null, true);
		} catch (Exception e) {
			e.printStackTrace();
			return fallbackCreateView(context, type);
		}
	}

	/**
	 * Status code read by snapToogleScreen: 0 and 5 load a default image, and 1 to 5 choose the
	 * status text colour as its inline comments describe.
	 */
	private int codeOrigin = 0;

	public int getCodeOrigin() {
		return codeOrigin;
	}

	public void setCodeOrigin(int codeOrigin) {
		this.codeOrigin = codeOrigin;
	}
	public boolean getIsContentTextShow(){
		return mIsContentTextShow;
	}
	public void setIsContentTextShow(boolean isContentTextShow){
		mIsContentTextShow=isContentTextShow;
	}
	/**
	 * 摄像头移除后，空指针优化，如果为null则从mDisplayView中重新查找
	 */
	public RelativeLayout getRlRootDisplay() {
		// When the field is null, the lookup reads mDisplayView directly rather than through its
		// getter, so mDisplayView must not be null here.
		return rl_root_display != null ? rl_root_display : (RelativeLayout) mDisplayView.findViewById(R.id.rl_root_display);
	}

	/**
	 * 摄像头移除后，空指针优化，如果为null则从mDisplayView中重新查找
	 */
	public DetectCameraView getmCameraView() {
		// The fallback goes through getmDisplayView, which inflates a new unattached view when
		// mDisplayView is null, so the camera view found that way belongs to no window.
		return mCameraView != null ? mCameraView : (DetectCameraView) FloatWindowManager.getInstance().getmDisplayView().findViewById(R.id.cameraView);
	}

	/**
	 * Builds window params from a JSON object and, as a side effect, stores the parsed position in
	 * BaseConstants.snapInitX/Y for the other overload to reuse.
	 */
	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	public WindowManager.LayoutParams getWindowLayoutParams(int type, JSONObject point) {
		// The type and format given to this constructor are both replaced a few lines below.
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, 3, 0, PixelFormat.TRANSPARENT);
		// From Android O the panel window type is used, and TYPE_PHONE is used on older releases.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
		} else {
			layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		}
		layoutParams.format = PixelFormat.RGBA_8888;
		// With BOTTOM|RIGHT gravity, x and y are offsets inward from the right and bottom edges.
		layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;

		switch (type) {
		case TYPE_ONE:
			// The top view also gets FLAG_NOT_TOUCHABLE, so touches pass through it; the coverage
			// view in the default branch still receives touches.
			layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
			break;
		default:
			layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			break;
		}
		VideoItemModel model = new VideoItemModel();
		// The "point" value is itself a JSON string with string fields x, y, w and h, as in the
		// sample below.
		if (point != null && point.getString("point") != null) {
			model.setRect((VideoItemModel.RectBean) DataFactory.getInstanceByJson(VideoItemModel.RectBean.class, point.getString("point")));
			// {"rect":{"x":"170","y":"178","w":"140","h":"178"}
			// "point":"{\"x\":\"190\",\"y\":\"260\",\"w\":\"100\",\"h\":\"130\"}"}}}
			String yText, xText;
			// A missing y becomes 0 and a missing x becomes 100; a non-numeric value makes
			// Float.parseFloat throw NumberFormatException.
			if (model.getRect() != null && model.getRect().getY() != null) {
				yText = model.getRect().getY();
			} else {
				yText = 0 + "";
			}
			Float y = Float.parseFloat(yText);
			xText = model.getRect() != null && model.getRect().getX() != null ? model.getRect().getX() : 100 + "";
			// 头条老师放到右下角
			BaseConstants.snapInitX = Float.parseFloat(xText);
			BaseConstants.snapInitY = y;
			// The stored float is cast to an int dp before conversion, so "190.7" is placed at 190
			// dp.
			int dx = DisplayUtils.dp2px(BaseConstants.mainActivity, (int) Float.parseFloat(String.valueOf(BaseConstants.snapInitX)));
			layoutParams.x = dx;
			// With a navigation bar, its pixel height is added so the window sits above it; for
			// example, if dp2px returns 780 and the bar is 126 px tall, y becomes 906.
			if (AppUtils.isNavigationBarExist(BaseConstants.mainActivity)) {
				int navigationBarHeight = AppUtils.getBottomBarHeight(BaseConstants.mainActivity);
				int dy = DisplayUtils.dp2px(BaseConstants.mainActivity, (int) Float.parseFloat(String.valueOf(BaseConstants.snapInitY)));
 				layoutParams.y = dy + navigationBarHeight;
			} else {
				int dy = DisplayUtils.dp2px(BaseConstants.mainActivity, (int) Float.parseFloat(String.valueOf(BaseConstants.snapInitY)));
 				layoutParams.y = dy;
			}
		} else {
			// Without a point, the window gets a fixed spot at the right edge, 106 dp above the
			// bottom, and snapInitX/Y keep their previous values.
			layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
			layoutParams.x = 0;
			layoutParams.y = DisplayUtils.dp2px(BaseConstants.mainActivity, 106.0F);
		}
		return layoutParams;
	}

	/**
	 * 摄像头移除后，空指针优化，如果为null则重新初始化实例
	 */
	public View getmCoverageDisplayView() {
		// When the field is null, each call inflates a new view that is not stored and not
		// attached to any window.
		return mCoverageDisplayView != null ? mCoverageDisplayView : FloatWindowManager.getInstance().getADView(BaseConstants.mainActivity, TYPE_TWO);
	}

	/**
	 * 摄像头移除后，空指针优化，如果为null则重新初始化实例
	 */
	public View getmDisplayView() {
		return mDisplayView != null ? mDisplayView :FloatWindowManager.getInstance().getADView(BaseConstants.mainActivity, TYPE_ONE);
	}

	/**
	 * On the first call this builds, adds and sizes both windows; after that it only repositions
	 * them through updateLayout(point).
	 */
	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	public void init(JSONObject point) {
		if (mDisplayView == null) {
			// Registered before mDisplayView is assigned, so this branch runs once per fresh
			// display view.
			setGlobalLayoutListener(BaseConstants.mainActivity);
			mDisplayView = FloatWindowManager.getInstance().getADView(BaseConstants.mainActivity, TYPE_ONE);
 			// getmDisplayView returns the mDisplayView assigned just above, so these lookups read
 			// the window that is about to be added.
 			rl_root_display = (RelativeLayout) FloatWindowManager.getInstance().getmDisplayView().findViewById(R.id.rl_root_display);
			mCameraView = (DetectCameraView)FloatWindowManager.getInstance().getmDisplayView().findViewById(R.id.cameraView);
			mIvDefault = (RoundImageView)FloatWindowManager.getInstance().getmDisplayView().findViewById(R.id.iv_default);
			contentText = (TextView) FloatWindowManager.getInstance().getmDisplayView().findViewById(R.id.contentText);
			iv_point = (ImageView) FloatWindowManager.getInstance().getmDisplayView().findViewById(R.id.iv_point);
			iv_arrow = (ImageView) FloatWindowManager.getInstance().getmDisplayView().findViewById(R.id.iv_arrow);
			WindowManager.LayoutParams params = FloatWindowManager.getInstance().getWindowLayoutParams(FloatWindowManager.TYPE_ONE, point);
			// Must run before showFloatWindowView, because it sets mContext and the window
			// managers and the add calls do nothing while the managers are null.
			FloatWindowManager.getInstance().showFloatWindow(BaseConstants.mainActivity);
			FloatWindowManager.getInstance().showFloatWindowView(mDisplayView, params);

			mCoverageDisplayView = FloatWindowManager.getInstance().getADView(BaseConstants.mainActivity, TYPE_TWO);
			WindowManager.LayoutParams darkParams = FloatWindowManager.getInstance().getWindowLayoutParams(FloatWindowManager.TYPE_TWO, point);
			FloatWindowManager.getInstance().showCoverageWindowView(mCoverageDisplayView, darkParams);
			// The coverage button width is forced to 60 dp; DensityUtil needs the mContext that
			// showFloatWindow set.
			Button btn_coverage = (Button)mCoverageDisplayView.findViewById(R.id.btn_coverage);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) btn_coverage.getLayoutParams();
			layoutParams.width = DensityUtil.dip2px(mContext, 60.0F);
			btn_coverage.setLayoutParams(layoutParams);
		} else {
			updateLayout(point);
		}
	}

	/**
	 * 添加悬浮窗顶层View
	 */
	public void showFloatWindowView(View view, WindowManager.LayoutParams params) {
		// Does nothing when no manager is held, for example after removeViewLayout or
		// setmDisplayViewNull.
		if (mWindowManager != null) {
			mWindowManager.addView(view, params);
		}
	}

	/**
	 * 添加悬浮窗底层View
	 */
	public void showCoverageWindowView(View view, WindowManager.LayoutParams params) {
		if (mCoverageWindowManager != null) {
			mCoverageWindowManager.addView(view, params);
		}
	}

	/**
	 * 移除系统级窗口
	 */
	public void removeViewLayout(View view) {
		// Requires mWindowManager to be set. mDisplayView stays assigned, so the add and update
		// calls skip until showFloatWindow fetches a manager again.
		mWindowManager.removeView(view);
		mWindowManager = null;
	}

	/**
	 * 清空全局悬浮窗相关View
	 */
	public void setmDisplayViewNull() {
		// Acts only while a display view exists. Each view is removed through its own manager,
		// then all four fields are nulled; the child-view fields and mCameraView are left as they
		// are.
		if (mDisplayView != null) {
			if (mWindowManager != null) {
				mWindowManager.removeView(mDisplayView);
			}
			if (mCoverageWindowManager != null) {
				mCoverageWindowManager.removeView(mCoverageDisplayView);
			}
			mWindowManager = null;
			mCoverageWindowManager = null;
			mDisplayView = null;
			mCoverageDisplayView = null;
		}
	}

	public void updateViewLayout(View view, WindowManager.LayoutParams params) {
		if (mWindowManager != null) {
			mWindowManager.updateViewLayout(view, params);
		}
	}

	public void updateCoverageViewLayout(View view, WindowManager.LayoutParams params) {
		if (mCoverageWindowManager != null) {
			mCoverageWindowManager.updateViewLayout(view, params);
		}
	}

	/**
	 * Parses the point the same way as getWindowLayoutParams(type, point), stores snapInitX/Y,
	 * then rebuilds both windows' params from those globals without drag; a null object or a
	 * missing "point" leaves everything unchanged.
	 */
	public void updateLayout(JSONObject point) {
		VideoItemModel model = new VideoItemModel();
		if (point != null && point.getString("point") != null) {
			model.setRect((VideoItemModel.RectBean) DataFactory.getInstanceByJson(VideoItemModel.RectBean.class, point.getString("point")));
			// {"rect":{"x":"170","y":"178","w":"140","h":"178"}
			// "point":"{\"x\":\"190\",\"y\":\"260\",\"w\":\"100\",\"h\":\"130\"}"}}}
			String yText, xText;
			if (model.getRect() != null && model.getRect().getY() != null) {
				yText = model.getRect().getY();
			} else {
				yText = 0 + "";
			}
			Float y = Float.parseFloat(yText);
			xText = model.getRect() != null && model.getRect().getX() != null ? model.getRect().getX() : 100 + "";
			// 头条老师放到右下角
			BaseConstants.snapInitX = Float.parseFloat(xText);
			BaseConstants.snapInitY = y;

			updateViewLayout(getmDisplayView(), getWindowLayoutParams(TYPE_ONE, false, false));
			updateCoverageViewLayout(getmCoverageDisplayView(), getWindowLayoutParams(TYPE_TWO, false, false));
		}
	}
	/**
	 * Re-applies the stored snapInitX/Y position to both windows, for example after another caller
	 * has changed those globals.
	 */
	public void updateLayout() {

		updateViewLayout(getmDisplayView(), getWindowLayoutParams(TYPE_ONE, false, false));
		updateCoverageViewLayout(getmCoverageDisplayView(), getWindowLayoutParams(TYPE_TWO, false, false));
	}

	/**
	 * Positions from the stored snapInitX/Y like the JSON overload, then may override the position
	 * with fixed top-right anchors. The values 50 and 200 are raw pixels, while 250 goes through
	 * dp2px.
	 */
	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	public WindowManager.LayoutParams getWindowLayoutParams(int type, boolean isDrag, boolean isLandscape) {
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, 3, 0, PixelFormat.TRANSPARENT);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
		} else {
			layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		}
		layoutParams.format = PixelFormat.RGBA_8888;
		layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;

		switch (type) {
		case TYPE_ONE:
			layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
			break;
		default:
			layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			break;
		}
		int dx = DisplayUtils.dp2px(BaseConstants.mainActivity, (int) Float.parseFloat(String.valueOf(BaseConstants.snapInitX)));
		layoutParams.x = dx;

		if (AppUtils.isNavigationBarExist(BaseConstants.mainActivity)) {
			int navigationBarHeight = AppUtils.getBottomBarHeight(BaseConstants.mainActivity);
			int dy = DisplayUtils.dp2px(BaseConstants.mainActivity, (int) Float.parseFloat(String.valueOf(BaseConstants.snapInitY)));
			layoutParams.y = dy + navigationBarHeight;
		} else {
			int dy = DisplayUtils.dp2px(BaseConstants.mainActivity, (int) Float.parseFloat(String.valueOf(BaseConstants.snapInitY)));
			layoutParams.y = dy;
		}
		// Example: with isDrag true, isVerticalCourseSpace false and isLandscape true, gravity
		// becomes TOP|RIGHT, x becomes dp2px(250) and y becomes 0; in portrait, x is 200 px.
		if (isDrag) {
			if (BaseConstants.isVerticalCourseSpace) {
				layoutParams.gravity = Gravity.TOP | Gravity.RIGHT; //则进入课件区域并且该课件是竖向时，则放在右上角
				if (isLandscape) {
					layoutParams.x = 50;
				} else {
					layoutParams.x = 50;
				}
				layoutParams.y = 200;
			} else {
				layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
				if (isLandscape) {
					layoutParams.x = DisplayUtils.dp2px(BaseConstants.mainActivity, 250.0F);
				} else {
					layoutParams.x = 200;
				}
				layoutParams.y = 0;
			}
		}else {
			// Without drag, the stored bottom-right position holds unless both vertical flags are
			// set, in which case the window moves to 50 px from the right and 200 px from the top.
			if (BaseConstants.isVerticalCourseSpace&&BaseConstants.isVerticalFull){//如果是竖屏并且点击了图片全屏标志，则设置为右上角
				layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
				if (isLandscape) {
					layoutParams.x = 50;
				} else {
					layoutParams.x = 50;
				}
				layoutParams.y = 200;
			}
		}
		return layoutParams;
	}
	/**
	 * Flips the camera texture and the default image, then picks the portrait layout (not
	 * landscape and not vertical-full) or the landscape layout, which also covers vertical-full
	 * content.
	 */
	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	public void snapToogleScreen(int mContentCodeTemp, boolean isLandscape) {
		if (mCameraView != null){
			// turnRound is called on DetectCameraView's static textureView, guarded only by the
			// instance field being set.
			DetectCameraView.textureView.turnRound();
		}
		if (mIvDefault != null){
			mIvDefault.turnRound();
		}
		if (BaseConstants.mainActivity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE
				&& !BaseConstants.isVerticalFull) {
			//竖屏布局
			if (mCameraView != null){
				mCameraView.getCameraHelper().configureTransform(136, 136);
			}
			// The camera view and the default image share one params object, a centered 50 dp
			// square.
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mCameraView.getLayoutParams();
			layoutParams.height = DensityUtil.dip2px(mContext, 50.0F);
			layoutParams.width = DensityUtil.dip2px(mContext, 50.0F);
			layoutParams.gravity = Gravity.CENTER;
			mCameraView.setLayoutParams(layoutParams);
			mIvDefault.setLayoutParams(layoutParams);
			// The default image is loaded only for codes 0 and 5, and other codes keep whatever
			// image is already shown.
			if (getInstance().getCodeOrigin() == 0 || getInstance().getCodeOrigin() == 5) {
				ImageLoaderUtil.showImage(mIvDefault, R.mipmap.snap_default); //默认图片
			}
			iv_point.setVisibility(View.GONE);

			if (getInstance().getIsContentTextShow()) {
				iv_arrow.setVisibility(View.VISIBLE);
			}else {
				iv_arrow.setVisibility(View.GONE);
			}
			contentText.setTextColor(Color.WHITE);
			// Uses isDrag false. This branch requires isVerticalFull to be false, so the top-right
			// override never applies here, and both windows return to the stored bottom-right
			// position.
			updateViewLayout(getInstance().getmDisplayView(), getInstance().getWindowLayoutParams(FloatWindowManager.TYPE_ONE,false,isLandscape));
			updateCoverageViewLayout(getInstance().getmCoverageDisplayView(), getInstance().getWindowLayoutParams(FloatWindowManager.TYPE_TWO,false,isLandscape));
		} else {
			//横屏布局；如果是竖屏但是全屏展示，那么按照横屏进行显示
			if (mCameraView != null){
				mCameraView.getCameraHelper().configureTransform(136, 136);
			}
			// In landscape the square is 44 dp, unless the content is a vertical course space,
			// where it stays 50 dp.
			if (!BaseConstants.isVerticalCourseSpace){
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mCameraView.getLayoutParams();
				layoutParams.height = DensityUtil.dip2px(mContext, 44.0F);
				layoutParams.width = DensityUtil.dip2px(mContext, 44.0F);
				layoutParams.gravity = Gravity.CENTER;
				mCameraView.setLayoutParams(layoutParams);
				mIvDefault.setLayoutParams(layoutParams);
			}else {
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mCameraView.getLayoutParams();
				layoutParams.height = DensityUtil.dip2px(mContext, 50.0F);
				layoutParams.width = DensityUtil.dip2px(mContext, 50.0F);
				layoutParams.gravity = Gravity.CENTER;
				mCameraView.setLayoutParams(layoutParams);
				mIvDefault.setLayoutParams(layoutParams);
			}
			int codeOngin = getCodeOrigin();
			switch (codeOngin) {
			case 1:
				//无头像
				contentText.setTextColor(mContext.getResources().getColor(R.color.facedetection_content_yellow));
				break;
			case 2:
				//相机被占用，未找到相机
				contentText.setTextColor(Color.WHITE);
				break;
			case 3:
				//打开相机失败
				contentText.setTextColor(mContext.getResources().getColor(R.color.facedetection_content_red));
				break;
			case 4:
				//检测成功
				contentText.setTextColor(mContext.getResources().getColor(R.color.facedetection_content_green));
				break;
			case 5:
				//默认
				if (BaseConstants.isVerticalCourseSpace){
					ImageLoaderUtil.showImage(mIvDefault, R.mipmap.snap_default);//检测异常为默认图片
				}else {
					ImageLoaderUtil.showImage(mIvDefault, R.mipmap.snap_landscape_default);//检测异常为默认图片横屏
				}
				//退出登录，异常，暂停
				contentText.setTextColor(mContext.getResources().getColor(R.color.facedetection_content_red));
				break;
			// Code 0 falls through into default, which only breaks, so unlike code 5 it leaves the
			// text colour unchanged.
			case 0:
				if (BaseConstants.isVerticalCourseSpace){
					ImageLoaderUtil.showImage(mIvDefault, R.mipmap.snap_default);//默认图片
				}else {
					ImageLoaderUtil.showImage(mIvDefault, R.mipmap.snap_landscape_default);//默认图片横屏
				}
				default:
					break;
			}
			// In landscape the point marker is always shown and the arrow always hidden, whatever
			// mIsContentTextShow says, and isDrag true anchors both windows to the top-right.
			iv_point.setVisibility(View.VISIBLE);
			iv_arrow.setVisibility(View.GONE);
			updateViewLayout(getmDisplayView(), getWindowLayoutParams(FloatWindowManager.TYPE_ONE,true,isLandscape));
			updateCoverageViewLayout(getmCoverageDisplayView(), getWindowLayoutParams(FloatWindowManager.TYPE_TWO,true,isLandscape));
		}
	}

}

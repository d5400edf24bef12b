/*
 * A Dialog whose layout holds three LinearLayout slots, title, centre and bottom, which callers
 * fill by inflating layout resources. Helpers set the window's animation, gravity, width, offset
 * and outside-touch cancelling. Both constructors load the same content view and cache the window
 * and slot views, and the add*View and window helpers rely on that setup. show and dismiss are
 * guarded: they return silently when an owning Activity is finishing, show ignores a dialog that
 * is already visible, and both catch any Throwable.
 */
package com.jalnorio.webkit.baselib.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.jalnorio.webkit.baselib.R;

public class CommonBaseDialog extends Dialog {
    /**
     * 窗口对象
     */
    private Window window;
    /**
     * 头部view
     */
    private LinearLayout mLLTitleView;
    /**
     * 中部view
     */
    private LinearLayout mLLCenterView;
    /**
     * 底部view
     */
    private LinearLayout mLLBottomView;

    public CommonBaseDialog(Context context) {
        // Without a theme argument the dialog uses R.style.common_dialog.
        super(context, R.style.common_dialog);
        // 加载布局
        setContentView(R.layout.mo_wtybaselibkit_dialog_app);

        window = getWindow();// 获得窗口

        // 头部view
        mLLTitleView = (LinearLayout) findViewById(R.id.dialog_ll_title_view);
        // 中部view
        mLLCenterView = (LinearLayout) findViewById(R.id.dialog_ll_center_view);
        // 底部view
        mLLBottomView = (LinearLayout) findViewById(R.id.dialog_ll_bottom_view);
    }

    /**
     * Builds the dialog with the given theme and loads the same layout as the default constructor.
     */
    public CommonBaseDialog(Context context, int theme) {
        super(context, theme);
        // 加载布局
        setContentView(R.layout.mo_wtybaselibkit_dialog_app);

        window = getWindow();// 获得窗口

        // 头部view
        mLLTitleView = (LinearLayout) findViewById(R.id.dialog_ll_title_view);
        // 中部view
        mLLCenterView = (LinearLayout) findViewById(R.id.dialog_ll_center_view);
        // 底部view
        mLLBottomView = (LinearLayout) findViewById(R.id.dialog_ll_bottom_view);
    }
	
	/**
     * 设置窗口显示底部
     * <p>
     */
    public View addBottomView(int layout) {
        // Clearing first means each call replaces the slot's content rather than stacking.
        mLLBottomView.removeAllViews();
        // With a non-null root, inflate attaches the layout and returns the root, so the returned
        // view is the bottom slot itself, not the inflated layout's top view.
        View view = getLayoutInflater().inflate(layout, mLLBottomView);

        mLLBottomView.setVisibility(View.VISIBLE);
        return view;
    }
	
	/**
     * 设置窗口显示中部
     * <p>
     */
    public View addCentreView(int layout) {
        mLLCenterView.removeAllViews();
        View view = getLayoutInflater().inflate(layout, mLLCenterView);

        mLLCenterView.setVisibility(View.VISIBLE);
        return view;
    }
	
	/**
     * 设置窗口显示头部
     * <p>
     */
    public View addTitleView(int layout) {
        mLLTitleView.removeAllViews();
        View view = getLayoutInflater().inflate(layout, mLLTitleView);

        mLLTitleView.setVisibility(View.VISIBLE);
        return view;
    }

    /**
     * 隐藏对话框
     * */
    @Override
    public void dismiss() {
        try {
            Context mContext = getContext();
            // The finishing check applies only when getContext() is itself an Activity; otherwise
            // the code goes straight to the isShowing test.
            if(mContext != null && mContext instanceof Activity) {
                if (((Activity) mContext).isFinishing()){//判断宿主Activity？为什么位于Dialog的优先级检测前面
                    return;
                }
            }

            // Dismissing a dialog that is not showing is skipped, and any Throwable is dropped
            // without a trace.
            if (isShowing()) { // 检测宿主Dialog是否取消前，优先检测宿主Activity是否存在
                super.dismiss();
            }

        } catch (Throwable ignored) {
        }
    }

    /**
     * 设置window的动画
     * 
     * @param animation
     *            动画
     * */
    public void setAnimation(int animation) {
        // animation is a style resource that holds the window's enter and exit animations.
        window.setWindowAnimations(animation);
    }
	
	/**
     * 设置view显示的位置
     * 
     * @param pos
     *            Gravity
     */
    public void setViewLocation(final int pos) {
        window.setGravity(pos);
    }
	
	/**
     * 设置window宽
     * 
     * @param activity
     *            Activity
     * @param mul
     *            宽度占屏幕宽度的比例
     * */
    public void setWindowWidth(Activity activity, double mul) {
        Window dialogWindow = this.getWindow();
        Display d = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();

        // Example: mul 0.8 on a display 1080 px wide gives 864 px; the product is truncated to an
        // int.
        p.width = (int) (d.getWidth() * mul);
        dialogWindow.setAttributes(p);
    }
	
	/**
	 * 设置对话框的位置
	 */
	public void seteEcursion(int x, int y) {
		// x and y are offsets from the position chosen by the window's gravity, which
		// setViewLocation sets.
		WindowManager.LayoutParams ll = window.getAttributes();
		ll.x = x;
		ll.y = y;
		window.setAttributes(ll);
	}

    /**
     * 显示对话框
     * */
    @Override
    public void show() {

        try {
            Context mContext = getContext();
            if(mContext != null && mContext instanceof Activity) {
                if (((Activity) mContext).isFinishing()){//判断宿主Activity？为什么位于Dialog的优先级检测前面
                    return;
                }
            }

            // A second show while the dialog is visible does nothing.
            if (isShowing()) { // 检测宿主Dialog是否取消前，优先检测宿主Activity是否存在
                return;
            }

            super.show();
        } catch (Throwable ignored) {
            // Unlike dismiss, failures here are printed.
            ignored.printStackTrace();
        }

    }
	
	/**
	 * <p>设置是否点击边外DIALOG自动消失
	 * @param canDismiss
	 */
	public  void isCanDismiss(boolean canDismiss) {
		setCanceledOnTouchOutside(canDismiss);
	}
}

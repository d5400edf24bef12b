/*
 * Makes a list row that slides left to show a menu child placed past its right edge. A horizontal
 * drag beyond the touch slop is taken from the children and moves the scroll offset between 0 and
 * the menu width. On release the row snaps open or closed through a Scroller animation, which
 * computeScroll advances frame by frame. The listener is asked to close other rows on every press
 * and is told whenever the open state flips.
 */
package com.jalnorio.webkit.unimainframekit.downloadresourse.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * 左滑显示菜单的条目布局：第一个子 View 是内容，第二个子 View 是菜单（如删除），菜单排在内容右侧，
 * 左滑超过菜单宽度一半时展开，否则收起。
 */
public class SlideLayout extends FrameLayout {

	public interface OnStateChangeListener {
		void onChange(SlideLayout layout, boolean isOpen);

		/**
		 * 按下时关闭其它已展开的条目；返回 true 表示关闭了别的条目
		 */
		boolean closeAll(SlideLayout layout);
	}

	private View contentView;
	private View menuView;
	/**
	 * Set in onLayout from the menu's measured width and used as the largest scroll offset, so
	 * before the first layout it is 0 and no drag can move the row.
	 */
	private int menuWidth;
	private float downX;
	private float lastX;
	private boolean unMove = false;
	private boolean isOpen = false;
	private final Scroller scroller;
	private final int touchSlop;
	private OnStateChangeListener listener;

	public SlideLayout(Context context) {
		this(context, null);
	}

	public SlideLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setUnMove(boolean unMove) {
		this.unMove = unMove;
	}

	public void setOnStateChangeListener(OnStateChangeListener listener) {
		this.listener = listener;
	}

	public boolean isOpen() {
		return isOpen;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		contentView = getChildAt(0);
		menuView = getChildAt(1);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (menuView != null) {
			menuWidth = menuView.getMeasuredWidth();
			int width = getMeasuredWidth();
			// Places the menu just beyond the right edge, at x = width, so it is hidden at offset
			// 0 and fully visible at offset menuWidth.
			menuView.layout(width, 0, width + menuWidth, menuView.getMeasuredHeight());
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (unMove) {
			return super.onInterceptTouchEvent(ev);
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Start positions are recorded here because once a child consumes the press,
				// onTouchEvent never sees ACTION_DOWN and its first move must measure from this
				// point.
				downX = lastX = ev.getX();
				if (listener != null) {
					listener.closeAll(this);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (Math.abs(ev.getX() - downX) > touchSlop) {
					return true;
				}
				break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (unMove) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = lastX = ev.getX();
				return true;
			case MotionEvent.ACTION_MOVE:
				// Moving the finger left raises the offset: with scroll 0, lastX 300 and x 280,
				// toX is 20; the result is clamped to 0..menuWidth.
				int toX = (int) (getScrollX() + lastX - ev.getX());
				scrollTo(Math.max(0, Math.min(menuWidth, toX)), 0);
				lastX = ev.getX();
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Integer halving decides: with menuWidth 200, an offset of 101 opens and 100
				// closes.
				if (getScrollX() > menuWidth / 2) {
					open();
				} else {
					close();
				}
				return true;
		}
		return super.onTouchEvent(ev);
	}

	public void open() {
		scroller.startScroll(getScrollX(), 0, menuWidth - getScrollX(), 0);
		invalidate();
		setOpen(true);
	}

	public void close() {
		scroller.startScroll(getScrollX(), 0, -getScrollX(), 0);
		invalidate();
		setOpen(false);
	}

	private void setOpen(boolean open) {
		// The listener hears only real changes, so repeated open() calls on an open row stay
		// silent.
		if (isOpen != open) {
			isOpen = open;
			if (listener != null) {
				listener.onChange(this, open);
			}
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			invalidate();
		}
	}
}

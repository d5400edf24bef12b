/*
 * A vertical stack of a hidden header text, a ListView that takes the remaining height, a hidden
 * footer text and a hidden guidance view. Touch handling takes over vertical drags when the list
 * is at its top (pulling down) or bottom (pulling up). Releasing beyond 60dp starts a header or
 * footer refresh, which shows the text and calls the listener. The owner must then call the
 * matching complete method, because until then the flags block any further refresh.
 */
package com.zaldevo.uikit.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldevo.imooc.ui.view.MCGuidanceView;

/**
 * 下拉刷新、上拉加载更多的列表：列表在顶部时下拉触发头部刷新，在底部时上拉触发加载下一页；
 * 没有数据或没有网络时换成引导页
 */
public class MCPullToRefreshView extends LinearLayout {

	/**
	 * Release threshold in dp, converted with the display density, e.g. 60 × 3.0 = 180 px.
	 */
	private static final int PULL_DISTANCE_DP = 60;

	private TextView headerView;
	private ListView listView;
	private TextView footerView;
	private MCGuidanceView guidanceView;
	private OnHeaderRefreshListener headerListener;
	private OnFooterRefreshListener footerListener;
	/**
	 * Set while a refresh runs; either flag blocks both kinds of refresh until its complete method
	 * clears it.
	 */
	private boolean headerRefreshing;
	private boolean footerRefreshing;
	/**
	 * Cleared through setAllowFooterPull(false); every header refresh sets it back to true.
	 */
	private boolean allowFooterPull = true;
	/**
	 * Y of the last ACTION_DOWN, shared by the intercept and touch handlers to measure the total
	 * drag.
	 */
	private float downY;

	public MCPullToRefreshView(Context context) {
		this(context, null);
	}

	public MCPullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		headerView = new TextView(context);
		headerView.setText("正在刷新...");
		headerView.setVisibility(GONE);
		listView = new ListView(context);
		footerView = new TextView(context);
		footerView.setText("正在加载...");
		footerView.setVisibility(GONE);
		guidanceView = new MCGuidanceView(context);
		guidanceView.setVisibility(GONE);
		addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Height 0 with weight 1 lets the list fill whatever space the header and footer leave.
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Matches the parent but starts gone; the guidance methods show it only while the list is
		// hidden.
		addView(guidanceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setDataAdapter(ListAdapter adapter) {
		listView.setAdapter(adapter);
	}

	public ListView getListView() {
		return listView;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		this.headerListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		this.footerListener = listener;
	}

	public void setAllowFooterPull(boolean allowFooterPull) {
		this.allowFooterPull = allowFooterPull;
	}

	/**
	 * 进入头部刷新（与下拉松手相同）；正在刷新时不重复触发
	 */
	public void headerRefreshing() {
		if (headerRefreshing || footerRefreshing) {
			return;
		}
		headerRefreshing = true;
		// A header refresh reloads from the start, so paging from the footer is allowed again.
		allowFooterPull = true;
		headerView.setVisibility(VISIBLE);
		if (headerListener != null) {
			headerListener.onHeaderRefresh(this);
		}
	}

	/**
	 * 加载下一页（与上拉松手相同）；不允许上拉或正在刷新时不触发
	 */
	public void footerRefreshing() {
		// Refreshes never overlap: a footer load does not start while either refresh is running,
		// or after footer pulls were disallowed.
		if (!allowFooterPull || headerRefreshing || footerRefreshing) {
			return;
		}
		footerRefreshing = true;
		footerView.setVisibility(VISIBLE);
		if (footerListener != null) {
			footerListener.onFooterRefresh(this);
		}
	}

	/**
	 * The owner must call this when loading ends; until then no refresh of either kind can start.
	 */
	public void onHeaderRefreshComplete() {
		headerRefreshing = false;
		headerView.setVisibility(GONE);
	}

	public void onFooterRefreshComplete() {
		footerRefreshing = false;
		footerView.setVisibility(GONE);
	}

	public void setAdapterViewWhenHasData() {
		guidanceView.setVisibility(GONE);
		listView.setVisibility(VISIBLE);
	}

	/**
	 * Hides the list so the guidance view takes the space.
	 */
	public void setGuidanceViewWhenNoData(int imageRes, String tip) {
		listView.setVisibility(GONE);
		guidanceView.setGuidance(imageRes, tip);
		guidanceView.setVisibility(VISIBLE);
	}

	public void setGuidanceViewWhenNoData(int imageRes, int tipRes) {
		setGuidanceViewWhenNoData(imageRes, getContext().getString(tipRes));
	}

	/**
	 * Image 0 keeps the image set earlier; only the tip text changes.
	 */
	public void setGuidanceViewWhenNoNet() {
		listView.setVisibility(GONE);
		guidanceView.setGuidance(0, "网络连接失败,下拉重试");
		guidanceView.setVisibility(VISIBLE);
	}

	/**
	 * 隐藏无内容提示，列表照常显示
	 */
	public void setNoContentVisibility() {
		guidanceView.setVisibility(GONE);
		listView.setVisibility(VISIBLE);
	}

	public MCGuidanceView getGuidanceView() {
		return guidanceView;
	}

	/**
	 * A hidden or empty list counts as being at the top, so pulling down on the guidance view
	 * still starts a header refresh, for example to retry after a network failure.
	 */
	private boolean isListAtTop() {
		if (listView.getVisibility() != VISIBLE || listView.getChildCount() == 0) {
			return true;
		}
		// True when the first item is shown and its top is not above the top padding, so there is
		// nothing left to scroll upward.
		return listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() >= listView.getPaddingTop();
	}

	private boolean isListAtBottom() {
		int count = listView.getCount();
		// A hidden or empty list is never at the bottom, so no footer load can start from the
		// guidance view.
		if (listView.getVisibility() != VISIBLE || count == 0) {
			return false;
		}
		View last = listView.getChildAt(listView.getChildCount() - 1);
		// True when the last item is visible and its bottom fits within the list's height.
		return listView.getLastVisiblePosition() == count - 1 && last != null && last.getBottom() <= listView.getHeight();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// DOWN is recorded here because the list normally gets the gesture first; this parent only
		// takes it over later, during a MOVE.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			float dy = ev.getY() - downY;
			// The touch slop leaves taps and small jitters to the list; e.g. at the top, a 30 px
			// downward move with a 16 px slop is intercepted.
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			// Returning true sends the rest of the gesture to onTouchEvent.
			if ((dy > slop && isListAtTop()) || (dy < -slop && isListAtBottom())) {
				return true;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
			// Claims the gesture, so the later MOVE and UP events arrive here when no child took
			// it.
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			float dy = event.getY() - downY;
			// Only the total drag at release counts. At density 2.0 the threshold is 120 px, so a
			// 150 px downward drag at the top starts a header refresh, while a 100 px drag does
			// nothing.
			float distance = PULL_DISTANCE_DP * getResources().getDisplayMetrics().density;
			if (dy > distance && isListAtTop()) {
				headerRefreshing();
			} else if (dy < -distance && isListAtBottom()) {
				footerRefreshing();
			}
			return true;
		}
		// MOVE is consumed without moving anything; the header text appears only after release.
		return event.getAction() == MotionEvent.ACTION_MOVE || super.onTouchEvent(event);
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(MCPullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(MCPullToRefreshView view);
	}
}

/*
 * Fragment counterpart of the paged pull-to-refresh list: onCreateView inflates the layout and
 * wires the list view, then onActivityCreated builds the adapter, shows a loading overlay and
 * requests the first page. Results come back through OnAnalyzeBackBlock, which uses mCurrentPage
 * to replace or append rows, shows empty or no-network guidance, and removes the overlay. When an
 * action list was set beforehand, a local broadcast receiver starts a header refresh on login or
 * logout, and on a network change while no rows are loaded. onDestroy unregisters that receiver.
 */
package com.zaldevo.imooc.ui.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.com.zaldevo.mooc.R;

import com.zaldevo.base.adaper.QuickAdapter;
import com.zaldevo.base.log.MCLog;
import com.zaldevo.base.model.MCCommonResult;
import com.zaldevo.imooc.logic.contants.Contants;
import com.zaldevo.imooc.logic.model.MCServiceResult;
import com.zaldevo.imooc.logic.service_.MCAnalyzeBackBlock;
import com.zaldevo.imooc.ui.view.MCTipManager;
import com.zaldevo.uikit.refreshview.MCPullToRefreshView;

import java.util.List;

public abstract class MCBaseV4ListFragment extends MCBaseV4Fragment implements
		MCAnalyzeBackBlock, MCPullToRefreshView.OnFooterRefreshListener,
		MCPullToRefreshView.OnHeaderRefreshListener, AdapterView.OnItemClickListener {

	public QuickAdapter adapter;
	/**
	 * One-based page that the pending requestData call fetches; footer pulls raise it, and header
	 * pulls and a network failure on a later page lower it again.
	 */
	public int mCurrentPage = 1;
	public MCPullToRefreshView mListView;
	public View mView;
	private LocalBroadcastManager mLocalBroadcastManager;
	private BroadcastReceiver mBroadcastRecevier;
	/**
	 * Read only in onActivityCreated, so setActionList must be called before then for any receiver
	 * to be registered.
	 */
	private List<String> actionList;

	@Override
	public void OnAnalyzeBackBlock(int type, MCServiceResult requesServer,
			List models) {
		// Removes the overlay that initLoadingNoTitle or initLoadingWithTitle added, because both
		// use this.toString() as the key.
		removeLoading();
		doSomethingWithResult(models);
		// Besides null or empty, a list whose first element is null also counts as EMPTY. For
		// example, a list holding only null shows the no-data guidance instead of being added to
		// the adapter.
		if (requesServer.getResultCode() != MCCommonResult.MCResultCode.MC_RESULT_CODE_NETWORK_FAILURE
				&& (models == null || models.size() == 0 || models.get(0)==null)) {
			requesServer.setResultCode(MCCommonResult.MCResultCode.MC_RESULT_CODE_EMPTY);
		}
		mListView.onHeaderRefreshComplete();
		mListView.onFooterRefreshComplete();
		if (requesServer.getResultCode() == MCCommonResult.MCResultCode.MC_RESULT_CODE_SUCCESS) {
			mListView.setAdapterViewWhenHasData();
			// Page 1 replaces the rows and later pages append to them.
			if (mCurrentPage == 1) {
				adapter.clear();
			}
			adapter.addAll(models);
		} else if (requesServer.getResultCode() == MCCommonResult.MCResultCode.MC_RESULT_CODE_EMPTY) {
			if (mCurrentPage == 1) {
				adapter.clear();
				mListView.setGuidanceViewWhenNoData(getNoDataImage() ,
						getNoDataTip());
			} else {
				mListView.setNoContentVisibility();
			}
		} else if (requesServer.getResultCode() == MCCommonResult.MCResultCode.MC_RESULT_CODE_NETWORK_FAILURE) {
			// After a failed footer load that raised the page from 3 to 4, this sets it back to 3,
			// so the next footer pull asks for page 4 again while the loaded rows stay.
			if (mCurrentPage > 1) {
				mCurrentPage = mCurrentPage - 1;
			}
			mListView.setGuidanceViewWhenNoNet();
		} else {
			// Any other result code only logs, leaving the rows as they are.
			MCLog.e("MCBaseV4ListFragment", "错误的list返回状态");
		}
	}
	
	public void doSomethingWithResult(List models){
		
	}

	public abstract void initAdapter();

	public abstract void requestData();
	
	public abstract void doAfterItemClick(Object model);

	public List<String> getActionList() {
		return actionList;
	}

	public int getNoDataImage() {
		return R.drawable.no_course_icon;
	}

	public String getNoDataTip() {
		return "列表为空";
	}

	public int getRootViewId() {
		return R.layout.common_list_fragment;
	}

	public void initLoadingNoTitle() {
		// The overlay is attached to mView, so it can only be shown after onCreateView has run.
		MCTipManager.initLoading(getActivity(), this.toString(), mView,
				0);
	}

	public void initLoadingWithTitle() {
		MCTipManager.initLoading(getActivity(), this.toString(), mView,
				1);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// mListView already exists here because onCreateView runs first; initAdapter must assign
		// adapter before it is handed to the list view.
		initAdapter();
		mListView.setDataAdapter(adapter);
		initLoadingNoTitle();
		requestData();
		// Creates the receiver at most once, and only for a non-null, non-empty action list.
		if (mBroadcastRecevier == null && !(actionList == null || actionList.size() <= 0)) {
			mBroadcastRecevier = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					// The filter limits delivery to actions from actionList, so getAction is one
					// of those strings here.
					if (actionList.contains(Contants.USER_LOGIN_ACTION)
							&& intent.getAction().equals(
									Contants.USER_LOGIN_ACTION)) {
						mListView.headerRefreshing();
					} else if (actionList.contains(Contants.USER_LOGOUT_ACTION)
							&& intent.getAction().equals(
									Contants.USER_LOGOUT_ACTION)) {
						mListView.headerRefreshing();
					} else if (actionList
							.contains(Contants.NETWORK_CHANGED_ACTION)
							&& intent.getAction().equals(
									Contants.NETWORK_CHANGED_ACTION)) {
						// A network change reloads only when no rows are shown, which leaves
						// loaded content in place.
						if (adapter.getAdapterList().size() == 0) {
							mListView.headerRefreshing();
						}
					}
				}
			};
			IntentFilter filter = new IntentFilter();
			for (String string : actionList) {
				filter.addAction(string);
			}
			mLocalBroadcastManager = LocalBroadcastManager
					.getInstance(getContext());
			mLocalBroadcastManager.registerReceiver(mBroadcastRecevier, filter);
		}
		// super.onActivityCreated runs last, after loading and registration have begun.
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Inflated without a parent, so root layout parameters from the layout file are not
		// applied against the container.
		View root = inflater.inflate(getRootViewId(), null);
		mListView = (MCPullToRefreshView) root.findViewById(R.id.mListView);
		mListView.setOnItemClickListener(this);
		mListView.setOnHeaderRefreshListener(this);
		mListView.setOnFooterRefreshListener(this);
		// Kept for use by the loading overlay helpers.
		mView = root;
		return root;
	}

	@Override
	public void onDestroy() {
		// Both fields are set only when a receiver was registered, so this check also covers
		// fragments that never had an action list.
		if (mLocalBroadcastManager != null) {
			mLocalBroadcastManager.unregisterReceiver(mBroadcastRecevier);
			mLocalBroadcastManager = null;
		}
		if (mBroadcastRecevier != null) {
			mBroadcastRecevier = null;
		}
		super.onDestroy();
	}

	@Override
	public void onFooterRefresh(MCPullToRefreshView view) {
		mCurrentPage = mCurrentPage + 1;
		requestData();
	}

	@Override
	public void onHeaderRefresh(MCPullToRefreshView view) {
		// Unlike the footer path, this does not hide an end-of-list marker; it only restarts from
		// page 1.
		mCurrentPage = 1;
		requestData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The item is taken from parent's adapter at the tapped position and passed to
		// doAfterItemClick unchanged.
		Object object = parent.getAdapter().getItem(position);
		doAfterItemClick(object);
	}

	public void removeLoading() {
		MCTipManager.removeLoading(this.toString());
	}

	public void setActionList(List<String> actionList) {
		this.actionList = actionList;
	}

}

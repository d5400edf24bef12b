/*
 * Provides a paged, pull-to-refresh list screen: subclasses supply the adapter, the title and a
 * requestData that fetches page mCurrentPage, and the loaded rows come back through
 * OnAnalyzeBackBlock. Header pulls reset mCurrentPage to 1 and footer pulls advance it before
 * requesting, and the callback reads that same counter to decide whether to replace or append
 * rows. Row taps are resolved to adapter items and passed to doAfterItemClick. setRightListener
 * and setRequestWhenCreate take effect only if called before onCreate, the one place they are
 * read.
 */
package com.zaldevo.imooc.ui.base;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.com.zaldevo.mooc.R;

import com.zaldevo.base.adaper.QuickAdapter;
import com.zaldevo.base.log.MCLog;
import com.zaldevo.base.model.MCCommonResult;
import com.zaldevo.imooc.logic.model.MCServiceResult;
import com.zaldevo.imooc.logic.service_.MCAnalyzeBackBlock;
import com.zaldevo.imooc.ui.view.BaseTitleView;
import com.zaldevo.uikit.refreshview.MCPullToRefreshView;

import java.util.List;

public abstract class MCBaseListActivity extends MCBaseActivity implements
        AdapterView.OnItemClickListener, MCAnalyzeBackBlock,
        MCPullToRefreshView.OnFooterRefreshListener, MCPullToRefreshView.OnHeaderRefreshListener {

    private BaseTitleView.RightClickListener rightListener;

    /**
     * Assigned in onCreate, so it is null before then.
     */
    public MCPullToRefreshView mListView;// contentListView

    public QuickAdapter adapter;

    /**
     * One-based page that the pending requestData call fetches; OnAnalyzeBackBlock reads it to
     * choose between replacing and appending.
     */
    public int mCurrentPage = 1;

    private boolean requestWhenCreate = true;

    @Override
    public void OnAnalyzeBackBlock(int type, MCServiceResult requesServer, List models) {
        // doSomethingWithResult runs for every outcome, including network failure, and sees the
        // raw list before it is reclassified, so it may get null or an empty list.
        removeLoading();
        doSomethingWithResult(models);
        // A null or empty list counts as EMPTY for any code except network failure, so the SUCCESS
        // branch always has at least one row to add.
        if (requesServer.getResultCode() != MCCommonResult.MCResultCode.MC_RESULT_CODE_NETWORK_FAILURE
                && (models == null || models.size() == 0)) {
            requesServer.setResultCode(MCCommonResult.MCResultCode.MC_RESULT_CODE_EMPTY);
        }

        mListView.onHeaderRefreshComplete();
        mListView.onFooterRefreshComplete();
        if (requesServer.getResultCode() == MCCommonResult.MCResultCode.MC_RESULT_CODE_SUCCESS) {
            mListView.setAdapterViewWhenHasData();
            // Page 1 replaces the rows and later pages append; after two footer pulls mCurrentPage
            // is 3, so the new rows go after those of pages 1 and 2.
            if (mCurrentPage == 1) {
                adapter.clear();
            }
            adapter.addAll(models);
            requestDataBack(models);
        } else if (requesServer.getResultCode() == MCCommonResult.MCResultCode.MC_RESULT_CODE_EMPTY) {
            // An empty first page clears the list and shows the no-data guidance, while an empty
            // later page such as page 3 keeps the rows already loaded.
            if (mCurrentPage == 1) {
                adapter.clear();
                mListView.setGuidanceViewWhenNoData(getNoDataImage(), getNoDataTip());
            } else {
                mListView.setNoContentVisibility();
            }
        } else if (requesServer.getResultCode() == MCCommonResult.MCResultCode.MC_RESULT_CODE_NETWORK_FAILURE) {
            // A network failure keeps the current rows; mCurrentPage is rolled back after a
            // failed footer load so the same page is requested again.
            if (mCurrentPage > 1) {
                mCurrentPage = mCurrentPage - 1;
            }
            mListView.setGuidanceViewWhenNoNet();
        } else {
            // Any other result code only logs, leaving the rows and the refresh state as they are.
            MCLog.e("MyBaseListActivity", "错误的list返回状态");
        }
    }

    public void doSomethingWithResult(List models) {
    }

    /**
     * Subclasses override this and getNoDataTip to change the guidance shown for an empty first
     * page.
     */
    public int getNoDataImage() {
        return R.drawable.no_course_icon;
    }

    public String getNoDataTip() {
        return "列表为空";
    }

    public int getRootViewId() {
        return R.layout.common_list_activity;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getRootViewId());
        // The layout from getRootViewId must contain R.id.mListView, because every later step in
        // onCreate uses it.
        mListView = findViewById(R.id.mListView);
        BaseTitleView titleView = findViewById(R.id.rl_titile);
        if (titleView != null) {
            titleView.setTitle(getFunctionTitle());
            if (rightListener != null) {
                titleView.setRigTextListener(rightListener);
            }
        }
        // initAdapter must assign adapter here, because the list view receives it on the following
        // lines.
        initAdapter();
        mListView.setOnHeaderRefreshListener(this);
        mListView.setOnFooterRefreshListener(this);
        mListView.setOnItemClickListener(this);
        mListView.setDataAdapter(adapter);
        if (requestWhenCreate) {
            initLoadingWithTitle();
            requestData();
        }
    }

    public void requestDataBack(List models) {
    }


    @Override
    public void onFooterRefresh(MCPullToRefreshView view) {
        // Advancing before the request means requestData sees the next page number;
        // OnAnalyzeBackBlock undoes this if the network fails.
        mCurrentPage = mCurrentPage + 1;
        requestData();
    }

    @Override
    public void onHeaderRefresh(MCPullToRefreshView view) {
        mCurrentPage = 1;
        // Hides any end-of-list marker left by an earlier empty page before the list is reloaded
        // from page 1.
        mListView.setNoContentVisibility();

        requestData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter is read from parent rather than from the adapter field, so the position is
        // resolved against whatever adapter the view actually holds.
        Object object = parent.getAdapter().getItem(position);
        doAfterItemClick(object);
    }

    public abstract void doAfterItemClick(Object object);

    public abstract void requestData();

    public abstract void initAdapter();

    public abstract String getFunctionTitle();



    public void setRequestWhenCreate(boolean requestWhenCreate) {
        this.requestWhenCreate = requestWhenCreate;
    }

    public void setRightListener(BaseTitleView.RightClickListener listener) {
        this.rightListener = listener;
    }
}

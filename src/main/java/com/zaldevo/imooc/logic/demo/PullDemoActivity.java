/*
 * Shows a course's homework list in a pull-to-refresh list, loading it page by page from the study
 * service. onCreate reads courseId from the intent, sets page 1, wires the listeners and the
 * adapter, then makes the first request. A header pull resets to page 1 and a footer pull moves to
 * the next page. Each response comes back through OnAnalyzeBackBlock, which stops both refresh
 * indicators and then replaces rows, appends them, or shows a guidance view, depending on the
 * result code.
 */
package com.zaldevo.imooc.logic.demo;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.com.zaldevo.mooc.R;

import com.zaldevo.base.adaper.BaseAdapterHelper;
import com.zaldevo.base.adaper.QuickAdapter;
import com.zaldevo.base.model.MCCommonResult;
import com.zaldevo.imooc.logic.model.MCHomeworkModel;
import com.zaldevo.imooc.logic.model.MCServiceResult;
import com.zaldevo.imooc.logic.service_.MCAnalyzeBackBlock;
import com.zaldevo.imooc.logic.service_.MCStudyService;
import com.zaldevo.imooc.logic.service_.MCStudyServiceInterface;
import com.zaldevo.imooc.ui.base.MCBaseActivity;
import com.zaldevo.imooc.ui.view.MCGuidanceView;
import com.zaldevo.uikit.refreshview.MCPullToRefreshView;

import java.util.List;

public class PullDemoActivity extends MCBaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, MCAnalyzeBackBlock, MCPullToRefreshView.OnFooterRefreshListener,
		MCPullToRefreshView.OnHeaderRefreshListener {
	private MCPullToRefreshView mListView;
	private MCGuidanceView mGuidanceView;
	private MCStudyServiceInterface service;
	private QuickAdapter<MCHomeworkModel> adapter;
	private String courseId;
	/**
	 * The 1-based page sent with each request: footer pulls raise it, header pulls reset it, and a
	 * network failure lowers it again.
	 */
	private int mCurrentPage;

	/**
	 * Must run after mListView is looked up in onCreate, because it registers listeners on that
	 * view.
	 */
	private void initView() {
		findViewById(R.id.back).setOnClickListener(this);
		//公共的ListView需要监听的有ItemClick 和 HeaderRefresh FooterRefresh
		mListView.setOnItemClickListener(this);
		mListView.setOnHeaderRefreshListener(this);
		mListView.setOnFooterRefreshListener(this);

		//初始化 公共的GuidanceView
		mGuidanceView = new MCGuidanceView(this);
	}

	private void requestData (){
		// This activity is passed twice, and OnAnalyzeBackBlock receives each response, using
		// mCurrentPage to decide whether to replace or append.
		service.getCourseHomeworkList(courseId, mCurrentPage, this, this);
	}

	@Override
	public void OnAnalyzeBackBlock(int service, MCServiceResult results, List objects) {

		// Both indicators are stopped first, whatever the result, so an empty or failed response
		// does not leave a spinner running.
		mListView.onHeaderRefreshComplete();
		mListView.onFooterRefreshComplete();

		//请求到数据
		if (results.getResultCode() == MCCommonResult.MCResultCode.MC_RESULT_CODE_SUCCESS) {
			//显示ListView
			mListView.setAdapterViewWhenHasData();
            // Page 1 means a first load or a header pull, so the old rows are dropped before the
            // new ones are added, while later pages append.
            if(mCurrentPage == 1){
                adapter.clear();
            }
			adapter.addAll(objects);
		}
		else if (results.getResultCode() == MCCommonResult.MCResultCode.MC_RESULT_CODE_EMPTY) {
			// An empty later page leaves the rows already shown, and only an empty first page
			// switches to the no-data view.
			if(mCurrentPage == 1) {
				//暂无数据 显示暂无数据的GuidanceView
				mListView.setGuidanceViewWhenNoData(R.drawable.no_note_icon, R.string.no_homework_label);
			}
		}
		else if(results.getResultCode() == MCCommonResult.MCResultCode.MC_RESULT_CODE_NETWORK_FAILURE){//请求失败
			// Page 1 is never lowered, so the counter stays at 1 or above.
			if(mCurrentPage > 1) {
				mCurrentPage--;
			}
			//没有网络 显示无网络的GuidanceView
			mListView.setGuidanceViewWhenNoNet();
		}

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_list_activity);
		// The course comes from the launching intent's "courseId" extra and is sent with every
		// page request.
		courseId = this.getIntent().getStringExtra("courseId");
        mCurrentPage = 1;
		mListView = (MCPullToRefreshView) findViewById(R.id.mListView);
		initView();

		// Each row shows only the homework title in tv_title.
		adapter = new QuickAdapter<MCHomeworkModel>(this, R.layout.homework_item_layout) {
			@Override
			protected void convert(BaseAdapterHelper helper, MCHomeworkModel item) {
				helper.setText(R.id.tv_title, item.getTitle());
			}
		};
		//配置ListView
		mListView.setDataAdapter(adapter);

		service = new MCStudyService();
		requestData();
	}

	@Override
	public void onFooterRefresh(MCPullToRefreshView view) {
		// The page is raised before the request and is lowered again if the request fails, so the
		// next footer pull retries that page.
		mCurrentPage++;
		requestData();
	}

	@Override
	public void onHeaderRefresh(MCPullToRefreshView view) {
		mCurrentPage = 1;
		requestData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MCHomeworkModel homeworkModel = (MCHomeworkModel) parent.getAdapter().getItem(position);
	}
}

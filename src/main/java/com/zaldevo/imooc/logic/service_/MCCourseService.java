/*
 * Parses the nodes of a presentation XML on a background MCAsyncTask and reports them through
 * MCAnalyzeBackBlock. The background step fills modelList and keeps any error text in msg. The
 * completion step reads both and turns them into a failure, empty or success result, along with
 * the caller's id.
 */
package com.zaldevo.imooc.logic.service_;

import android.content.Context;

import com.jalnorio.univideoplayerkit.download.service_.MCAsyncTask;
import com.jalnorio.univideoplayerkit.download.service_.MCAsyncTaskInterface;
import com.zaldevo.base.model.MCCommonResult;
import com.zaldevo.base.model.MCXmlSectionModel;
import com.zaldevo.base.utils.ParseXMLUtil;
import com.zaldevo.imooc.logic.model.MCServiceResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程相关请求的实现
 */
public class MCCourseService implements MCCourseServiceInterface {

	@Override
	public void getSFPNodesFromPresentation(final boolean isCache, final int id, final String itemPath, final String xmlUrl, final MCAnalyzeBackBlock resultBack, Context context) {
		// Shared between the background and completion steps; the same list object is handed to
		// the callback.
		final List<MCXmlSectionModel> modelList = new ArrayList<MCXmlSectionModel>();
		new MCAsyncTask(new MCAsyncTaskInterface() {
			private String msg;

			@Override
			public String DoInBackground(MCAsyncTask task) {
				// 本地（已下载）的 xml 直接解析，在线的先下载再解析；下载或解析失败时不返回半截节点
				try {
					ParseXMLUtil.xlParseDoubleMp4(isCache, itemPath, xmlUrl, modelList);
					return MCAsyncTask.SUCCESS;
				} catch (Exception e) {
					e.printStackTrace();
					msg = e.toString();
					modelList.clear();
					return MCAsyncTask.FAIL;
				}
			}

			@Override
			public void DoAfterExecute(String data) {
				MCServiceResult result;
				// Any status other than SUCCESS counts as failure, and msg carries the exception
				// text.
				if (!MCAsyncTask.SUCCESS.equals(data)) {
					result = MCServiceResult.resultWithData(MCCommonResult.MCResultCode.MC_RESULT_CODE_FAILURE, msg);
				} else if (modelList.isEmpty()) {
					// Success with no nodes is reported as EMPTY, which callers can tell apart
					// from a failure.
					result = MCServiceResult.resultWithData(MCCommonResult.MCResultCode.MC_RESULT_CODE_EMPTY, "");
				} else {
					result = MCServiceResult.resultWithData(MCCommonResult.MCResultCode.MC_RESULT_CODE_SUCCESS, "");
				}
				// With a null callback the result is dropped.
				if (resultBack != null) {
					resultBack.OnAnalyzeBackBlock(id, result, modelList);
				}
			}

			@Override
			public void onProgressUpdate(Integer num) {
			}
		}).execute(0);
	}
}

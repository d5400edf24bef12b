package com.zaldevo.imooc.logic.service_;

import android.content.Context;

/**
 * 课程相关请求
 */
public interface MCCourseServiceInterface {

	/**
	 * 取三分屏课件的节点：isCache 时 xmlUrl 是已下载的本地 xml，否则先下载到 itemPath 目录再解析；
	 * 结果以 id 回调给 resultBack
	 */
	void getSFPNodesFromPresentation(boolean isCache, int id, String itemPath, String xmlUrl, MCAnalyzeBackBlock resultBack, Context context);
}

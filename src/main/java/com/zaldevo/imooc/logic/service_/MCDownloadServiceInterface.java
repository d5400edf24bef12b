/*
 * Queries over downloaded course records: every downloaded course, the sections of one course,
 * their count and their total size. Each query is filtered by a node type and answers through an
 * MCAnalyzeBackBlock callback.
 */
package com.zaldevo.imooc.logic.service_;

import android.content.Context;

import com.jalnorio.webkit.unimainframekit.downloadresourse.download.define.MCBaseDefine;

/**
 * 下载记录查询（读下载表，同步回调）
 */
public interface MCDownloadServiceInterface {

	void getAllDownloadCourse(MCBaseDefine.MCDownloadNodeType type, MCAnalyzeBackBlock resultBack, Context context);

	/**
	 * The course id picks which course's downloaded sections are read; the count and size queries
	 * below use the same key.
	 */
	void getAllDownloadSectionByCourseId(MCBaseDefine.MCDownloadNodeType type, String courseId, MCAnalyzeBackBlock resultBack, Context context);

	void getSectionCountByCourseId(MCBaseDefine.MCDownloadNodeType type, String courseId, MCAnalyzeBackBlock resultBack, Context context);

	void getTotalSizeByCourseId(MCBaseDefine.MCDownloadNodeType type, String courseId, MCAnalyzeBackBlock resultBack, Context context);
}

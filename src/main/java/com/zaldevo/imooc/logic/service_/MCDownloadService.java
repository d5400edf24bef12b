/*
 * Reads download records from the download table and hands them to MCAnalyzeBackBlock as lists.
 * query turns each row into a node with MCDownloadQueue.nodeFromCursor and filters by type in
 * memory. It then overlays live sizes from MCDownloadQueue.mDownloadTasks for sections still
 * downloading. The public methods group, count or sum these nodes.
 */
package com.zaldevo.imooc.logic.service_;

import android.content.Context;
import android.database.Cursor;

import com.jalnorio.webkit.unimainframekit.downloadresourse.download.define.MCBaseDefine;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.db.DBCommon;
import com.zaldevo.base.download.MCDownloadQueue;
import com.zaldevo.base.download.MCDownloadTask;
import com.zaldevo.base.download.MCDownloadVideoNode;
import com.zaldevo.base.model.MCCommonResult.MCResultCode;
import com.zaldevo.imooc.logic.model.MCServiceResult;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 下载记录查询：读下载表，下载中的节点带上队列中的实时大小；回调在调用线程上同步完成
 */
public class MCDownloadService implements MCDownloadServiceInterface {

	/**
	 * 某类型（MC_SFP_AND_VIDEO_TYPE 为全部）的下载记录，可限定课程
	 */
	private List<MCDownloadVideoNode> query(MCBaseDefine.MCDownloadNodeType type, String courseId, Context context) {
		List<MCDownloadVideoNode> nodes = new ArrayList<MCDownloadVideoNode>();
		// With a null courseId the selection is dropped and every record is read; rows are ordered
		// by _id.
		Cursor cur = context.getContentResolver().query(DBCommon.DownloadColumns.CONTENT_URI_DOWNLOADINFO, null,
				courseId == null ? null : "courseId=?", courseId == null ? null : new String[]{courseId}, "_id");
		try {
			while (cur != null && cur.moveToNext()) {
				MCDownloadVideoNode node = MCDownloadQueue.nodeFromCursor(context, cur);
				// MC_SFP_AND_VIDEO_TYPE skips the type filter; any other type keeps only nodes of
				// that type.
				if (type != MCBaseDefine.MCDownloadNodeType.MC_SFP_AND_VIDEO_TYPE && node.nodeType != type) {
					continue;
				}
				// Tasks are keyed by sectionId, and a running task's node has sizes newer than the
				// last database write.
				MCDownloadTask task = MCDownloadQueue.mDownloadTasks.get(node.getSectionId());
				if (task != null) {
					node.downloadSize = task.getNode().downloadSize;
					// max keeps the larger total. Example: a stored 0 and 5000 from the task give
					// 5000.
					node.fileSize = Math.max(node.fileSize, task.getNode().fileSize);
				}
				nodes.add(node);
			}
		} finally {
			// The cursor is closed even if building a node throws.
			if (cur != null) {
				cur.close();
			}
		}
		return nodes;
	}

	private static MCServiceResult result(List list) {
		// EMPTY only for an empty list, SUCCESS otherwise.
		return MCServiceResult.resultWithData(list.isEmpty() ? MCResultCode.MC_RESULT_CODE_EMPTY : MCResultCode.MC_RESULT_CODE_SUCCESS, "");
	}

	/**
	 * 有下载记录的课程，每门课一个节点（取该课的第一条记录）
	 */
	@Override
	public void getAllDownloadCourse(MCBaseDefine.MCDownloadNodeType type, MCAnalyzeBackBlock resultBack, Context context) {
		Map<String, MCDownloadVideoNode> courses = new LinkedHashMap<String, MCDownloadVideoNode>();
		for (MCDownloadVideoNode node : query(type, null, context)) {
			// First record wins, and LinkedHashMap keeps courses in the order of their first
			// record by _id.
			if (!courses.containsKey(node.getCourseId())) {
				courses.put(node.getCourseId(), node);
			}
		}
		List list = new ArrayList(courses.values());
		// Two-argument callback, which by default forwards with id 0.
		resultBack.OnAnalyzeBackBlock(result(list), list);
	}

	@Override
	public void getAllDownloadSectionByCourseId(MCBaseDefine.MCDownloadNodeType type, String courseId, MCAnalyzeBackBlock resultBack, Context context) {
		List list = query(type, courseId, context);
		resultBack.OnAnalyzeBackBlock(0, result(list), list);
	}

	@Override
	public void getSectionCountByCourseId(MCBaseDefine.MCDownloadNodeType type, String courseId, MCAnalyzeBackBlock resultBack, Context context) {
		List list = new ArrayList();
		// The list always holds one element, the count, so the result is SUCCESS even for 0.
		// Example: 3 matching sections give [3].
		list.add(query(type, courseId, context).size());
		resultBack.OnAnalyzeBackBlock(0, result(list), list);
	}

	/**
	 * 课程下载记录的文件总大小（字节数的字符串）
	 */
	@Override
	public void getTotalSizeByCourseId(MCBaseDefine.MCDownloadNodeType type, String courseId, MCAnalyzeBackBlock resultBack, Context context) {
		long total = 0;
		for (MCDownloadVideoNode node : query(type, courseId, context)) {
			// Example: sizes of 100, 200 and 300 give "600"; running tasks contribute their live
			// fileSize.
			total += node.getFileSize();
		}
		List list = new ArrayList();
		list.add(String.valueOf(total));
		resultBack.OnAnalyzeBackBlock(0, result(list), list);
	}
}

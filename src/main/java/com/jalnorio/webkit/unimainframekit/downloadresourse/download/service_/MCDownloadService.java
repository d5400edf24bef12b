/*
 * Reads the file names of one node's child resources from the second download table and reports
 * them, with a result code, through a callback.
 */
package com.jalnorio.webkit.unimainframekit.downloadresourse.download.service_;

import android.content.Context;
import android.database.Cursor;

import com.jalnorio.webkit.unimainframekit.downloadresourse.download.db.DBCommon;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.model.MCCommonResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载表的查询服务
 */
public class MCDownloadService extends MCBaseService {

	/**
	 * 查出三分屏节点（sectionId）下每个子资源的文件名，交给回调
	 */
	public void getSFPFilenameBySectionId(String sectionId, MCAnalyzeBackBlock resultBack, Context context) {
		List<String> names = new ArrayList<String>();
		Cursor cur = null;
		try {
			// Only the filename column is requested, which is why column 0 is read below. Query
			// exceptions propagate after the cursor is closed.
			cur = context.getContentResolver().query(DBCommon.DownloadColumns.CONTENT_URI_SFPDOWNLOADINFO,
					new String[]{"filename"}, "parentid=?", new String[]{sectionId}, null);
			while (cur != null && cur.moveToNext()) {
				names.add(cur.getString(0));
			}
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		// The callback runs on the caller's thread. It receives SUCCESS when there is at least one
		// name, or EMPTY and an empty list otherwise, and the description is always null.
		MCServiceResult result = MCServiceResult.resultWithData(names.size() > 0 ? MCCommonResult.MCResultCode.MC_RESULT_CODE_SUCCESS
				: MCCommonResult.MCResultCode.MC_RESULT_CODE_EMPTY, null);
		resultBack.OnAnalyzeBackBlock(result, names);
	}
}

/*
 * Sends the three discussion requests: the reply list, a new reply and a like toggle. Each method
 * packs the caller's arguments into a parameter map and hands it to MCStudyService.request, which
 * posts it and parses the returned data array into MCThemeForumreply models. The callback id is 0,
 * 1 or 2 by method. MCStudyService uses the same small ids for its own calls, so a callback shared
 * by both services cannot tell them apart by id alone.
 */
package com.zaldevo.imooc.logic.service_;

import android.content.Context;

import com.zaldevo.imooc.logic.model.MCThemeForumreply;
import com.zaldevo.imooc.logic.utils.RequestUrl;

import java.util.HashMap;
import java.util.Map;

/**
 * 讨论区请求的实现；返回的 data 数组解析为回复列表
 */
public class MCFourmService implements MCFourmServiceInterface {

	@Override
	public void getRepylyListByNoteId(String courseId, String noteId, int page, int pageSize, String topicType, MCAnalyzeBackBlock resultBack, Context context) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("courseId", courseId);
		params.put("noteId", noteId);
		params.put("page", page);
		params.put("pageSize", pageSize);
		params.put("topicType", topicType);
		// Unlike the study lists, the page size here comes from the caller rather than a fixed
		// constant.
		MCStudyService.request(RequestUrl.getInstance().FORUM_REPLY_LIST, params, 0, MCStudyService.arrayParser(new MCThemeForumreply()), resultBack, context);
	}

	@Override
	public void sendComment(String replyId, String parentId, String detail, MCAnalyzeBackBlock resultBack, Context context) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("replyId", replyId);
		params.put("parentId", parentId);
		params.put("detail", detail);
		MCStudyService.request(RequestUrl.getInstance().FORUM_REPLY_SEND, params, 1, MCStudyService.arrayParser(new MCThemeForumreply()), resultBack, context);
	}

	/**
	 * markType "0" 点赞，"1" 取消赞
	 */
	@Override
	public void saveOrDeleteZan(String replyId, String ancestorId, String topicId, String parentId, String markType, MCAnalyzeBackBlock resultBack, Context context) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("replyId", replyId);
		params.put("ancestorId", ancestorId);
		params.put("topicId", topicId);
		params.put("parentId", parentId);
		params.put("markType", markType);
		MCStudyService.request(RequestUrl.getInstance().FORUM_ZAN, params, 2, MCStudyService.arrayParser(new MCThemeForumreply()), resultBack, context);
	}
}

/*
 * Declares the discussion calls: a paged reply list for one note, posting a reply under a parent,
 * and liking or unliking a reply, all answered through resultBack.
 */
package com.zaldevo.imooc.logic.service_;

import android.content.Context;

/**
 * 讨论区请求：主题帖回复列表、发表回复、点赞
 */
public interface MCFourmServiceInterface {

	void getRepylyListByNoteId(String courseId, String noteId, int page, int pageSize, String topicType, MCAnalyzeBackBlock resultBack, Context context);

	void sendComment(String replyId, String parentId, String detail, MCAnalyzeBackBlock resultBack, Context context);

	void saveOrDeleteZan(String replyId, String ancestorId, String topicId, String parentId, String markType, MCAnalyzeBackBlock resultBack, Context context);
}

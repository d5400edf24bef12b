/*
 * Declares the study calls answered through MCAnalyzeBackBlock: fetching and submitting a self
 * test, a searchable paged question list, paged notices with a mark-as-read call, and paged course
 * homework.
 */
package com.zaldevo.imooc.logic.service_;

import android.content.Context;

/**
 * 学习相关请求：自测、问答、通知、作业
 */
public interface MCStudyServiceInterface {

	void getTestQuestions(String testId, String openCourseId, int questionCount, MCAnalyzeBackBlock resultBack, Context context);

	void saveTestAndGetResult(String testId, String answer, int type, MCAnalyzeBackBlock resultBack, Context context);

	void getQuestion(String courseId, int page, String type, String keyword, MCAnalyzeBackBlock resultBack, Context context);

	void getNoticeList(String courseId, int page, MCAnalyzeBackBlock resultBack, Context context);

	void makeNoticeState(String noticeId, MCAnalyzeBackBlock resultBack, Context context);

	void getCourseHomeworkList(String courseId, int page, MCAnalyzeBackBlock resultBack, Context context);
}

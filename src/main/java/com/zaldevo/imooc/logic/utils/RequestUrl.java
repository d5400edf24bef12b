/*
 * Holds every course-platform endpoint, each built once per instance by appending a fixed path to
 * the site address. getInstance rebuilds the singleton whenever Const.SITE_LOCAL_URL no longer
 * equals the stored base. Callers should therefore call getInstance() for each request, as the
 * services do, rather than keep an old instance.
 */
package com.zaldevo.imooc.logic.utils;

/**
 * 课程平台的接口地址，都建在站点地址 Const.SITE_LOCAL_URL 上；站点地址改了之后取到的是新地址
 */
public class RequestUrl {

	private static RequestUrl instance;

	private final String base;
	public final String MODEL_BASE;
	/** 单元自测的题目 */
	public final String TEST_QUESTIONS;
	/** 交卷并取得判分结果 */
	public final String TEST_SUBMIT;
	/** 问答列表 */
	public final String QUESTION_LIST;
	/** 课程通知列表 */
	public final String NOTICE_LIST;
	/** 标记通知已读 */
	public final String NOTICE_READ;
	/** 课程作业列表 */
	public final String HOMEWORK_LIST;
	/** 主题帖的回复列表 */
	public final String FORUM_REPLY_LIST;
	/** 发表回复 */
	public final String FORUM_REPLY_SEND;
	/** 点赞/取消赞 */
	public final String FORUM_ZAN;

	private RequestUrl(String base) {
		this.base = base;
		MODEL_BASE = base;
		TEST_QUESTIONS = base + "/learning/app/selftest/questions";
		TEST_SUBMIT = base + "/learning/app/selftest/submit";
		QUESTION_LIST = base + "/learning/app/question/list";
		NOTICE_LIST = base + "/learning/app/notice/list";
		NOTICE_READ = base + "/learning/app/notice/read";
		HOMEWORK_LIST = base + "/learning/app/homework/list";
		FORUM_REPLY_LIST = base + "/learning/app/forum/replies";
		FORUM_REPLY_SEND = base + "/learning/app/forum/reply";
		FORUM_ZAN = base + "/learning/app/forum/zan";
	}

	public static synchronized RequestUrl getInstance() {
		// Synchronized so the check and replacement happen as one step. With base B,
		// TEST_QUESTIONS becomes B followed by /learning/app/selftest/questions.
		if (instance == null || !instance.base.equals(Const.SITE_LOCAL_URL)) {
			instance = new RequestUrl(Const.SITE_LOCAL_URL);
		}
		return instance;
	}
}

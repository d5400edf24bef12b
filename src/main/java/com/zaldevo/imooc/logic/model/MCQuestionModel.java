/*
 * Parses one question's JSON into a new model holding id, title, asker name, time and answer
 * count.
 */
package com.zaldevo.imooc.logic.model;

import com.jalnorio.webkit.unimainframekit.bean.MCDataModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程问答的一个问题：编号、标题、提问人、时间、回答数
 */
public class MCQuestionModel extends MCDataModel {
	private String id;
	private String title;
	private String userName;
	private String time;
	private int answerCount;

	@Override
	public MCDataModel modelWithData(Object data) {
		MCQuestionModel model = new MCQuestionModel();
		try {
			JSONObject json = new JSONObject(data.toString());
			// A missing "id" throws, so the other fields stay null and answerCount stays 0 in the
			// returned model.
			model.id = json.getString("id");
			model.title = json.optString("title");
			model.userName = json.optString("userName");
			model.time = json.optString("time");
			// optInt yields 0 when answerCount is absent or not a number.
			model.answerCount = json.optInt("answerCount");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return model;
	}

	@Override
	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getUserName() {
		return userName;
	}

	public String getTime() {
		return time;
	}

	public int getAnswerCount() {
		return answerCount;
	}
}

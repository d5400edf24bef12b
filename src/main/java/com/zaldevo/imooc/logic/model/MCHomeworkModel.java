/*
 * Parses a homework JSON object into id, title and end date. modelWithData returns a new instance
 * rather than filling this one.
 */
package com.zaldevo.imooc.logic.model;

import com.jalnorio.webkit.unimainframekit.bean.MCDataModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程作业：编号、标题、截止时间
 */
public class MCHomeworkModel extends MCDataModel {
	private String id;
	private String title;
	private String endDate;

	@Override
	public MCDataModel modelWithData(Object data) {
		MCHomeworkModel model = new MCHomeworkModel();
		try {
			JSONObject json = new JSONObject(data.toString());
			// getString throws when "id" is missing, which skips the remaining fields and returns
			// a model with all fields null. optString gives an empty string for a missing title or
			// endDate.
			model.id = json.getString("id");
			model.title = json.optString("title");
			model.endDate = json.optString("endDate");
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

	public String getEndDate() {
		return endDate;
	}
}

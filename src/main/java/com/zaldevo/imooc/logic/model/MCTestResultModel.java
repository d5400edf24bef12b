/*
 * Builds one question's grading result from a JSON object using opt getters, so missing keys give
 * 0 or an empty string instead of throwing.
 */
package com.zaldevo.imooc.logic.model;

import org.json.JSONObject;

/**
 * 交卷后服务器给出的一道题的判分：题号（从 1 起）、对错（1 为对）、标准答案、解析
 */
public class MCTestResultModel {
	private int questionIndex;
	private int correctness;
	private String correctOption;
	private String solution;

	public static MCTestResultModel modelWithData(JSONObject json) {
		MCTestResultModel model = new MCTestResultModel();
		// The JSON key is "index", stored in questionIndex.
		model.questionIndex = json.optInt("index");
		model.correctness = json.optInt("correctness");
		model.correctOption = json.optString("correctOption");
		model.solution = json.optString("solution");
		return model;
	}

	public int getQuestionIndex() {
		return questionIndex;
	}

	public int getCorrectness() {
		return correctness;
	}

	public String getCorrectOption() {
		return correctOption;
	}

	public String getSolution() {
		return solution;
	}
}

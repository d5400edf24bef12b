/*
 * Public fields carrying the score summary of a submitted test.
 */
package com.zaldevo.imooc.logic.model;

import com.zaldevo.base.model.MCAdditionalData;

/**
 * 交卷结果的附加信息：得分、总分、答对题数、总题数
 */
public class MCTestAdditionalData extends MCAdditionalData {
	public String score;
	public String totalScore;
	public int rightCount;
	public int totalCount;
}

/*
 * Builds the list adapter for question rows, binding the title, user name with time, and answer
 * count for each item in QuickAdapter's convert.
 */
package com.zaldevo.imooc.ui.question;

import android.content.Context;

import cn.com.zaldevo.mooc.R;

import com.zaldevo.base.adaper.BaseAdapterHelper;
import com.zaldevo.base.adaper.QuickAdapter;
import com.zaldevo.imooc.logic.model.MCQuestionModel;

/**
 * 问答列表共用的适配器
 */
public class MCQuestionCommon {

	public static QuickAdapter<MCQuestionModel> initMyQuestionAdapter(Context context) {
		return new QuickAdapter<MCQuestionModel>(context, R.layout.question_item_layout) {
			@Override
			protected void convert(BaseAdapterHelper helper, MCQuestionModel item) {
				helper.setText(R.id.tv_title, item.getTitle());
				// Two spaces separate name and time; a null value prints as the text null.
				helper.setText(R.id.tv_time, item.getUserName() + "  " + item.getTime());
				helper.setText(R.id.tv_look_count, "回答: " + item.getAnswerCount());
			}
		};
	}
}

/*
 * Fragment tab listing the current user's own questions in a course. It fetches pages through
 * MCStudyService with the "myquestion" filter and an empty extra argument, and it uses the shared
 * adapter from MCQuestionCommon. Tapping a row opens the question detail screen.
 */
package com.zaldevo.imooc.ui.question;

import android.content.Intent;
import android.os.Bundle;

import cn.com.zaldevo.mooc.R;

import com.zaldevo.imooc.logic.contants.Contants;
import com.zaldevo.imooc.logic.model.MCQuestionModel;
import com.zaldevo.imooc.logic.save.MCSaveData;
import com.zaldevo.imooc.logic.service_.MCStudyService;
import com.zaldevo.imooc.logic.service_.MCStudyServiceInterface;
import com.zaldevo.imooc.ui.base.MCBaseV4ListFragment;

public class MCMyQuestionFragment extends MCBaseV4ListFragment {
	private String courseId;
	private String userId;
	private MCStudyServiceInterface service;
	
	@Override
	public void requestData() {
		// mCurrentPage comes from the base list and selects which page of results is fetched.
		service.getQuestion(courseId, mCurrentPage, "myquestion", "", this, getActivity());
	}

	@Override
	public void doAfterItemClick(Object obj) {
		MCQuestionModel questionModel=(MCQuestionModel) obj;
		Intent intent=new Intent(getActivity(),MCQuestionDetailActivity.class);
		intent.putExtra("questionId", questionModel.getId());
		intent.putExtra("title", questionModel.getTitle());
		intent.putExtra("userName", questionModel.getUserName());
		intent.putExtra("time", questionModel.getTime());
		// The course id goes along here; the list activity below does not send it.
		intent.putExtra("courseId", courseId);
		startActivity(intent);
	}

	@Override
	public int getNoDataImage() {
		return R.drawable.no_message_icon;
	}

	@Override
	public String getNoDataTip() {
		return "问题列表为空";
	}

	@Override
	public void initAdapter() {
		adapter=MCQuestionCommon.initMyQuestionAdapter(getActivity());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The host activity must be an MCQuestionMainActivity, or this cast fails. Course id, user
		// id and service are all set before super.onActivityCreated, so they exist before the base
		// list setup runs.
		courseId = ((MCQuestionMainActivity)getActivity()).getCourseId();
		userId = MCSaveData.getUserInfo(Contants.USERID, getActivity()).toString();
		service=new MCStudyService();
		super.onActivityCreated(savedInstanceState);
	}
}

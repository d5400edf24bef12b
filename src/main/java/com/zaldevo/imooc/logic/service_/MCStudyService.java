/*
 * Posts study requests to the course platform and turns each response into a result plus a model
 * list; the requests cover self-test questions and submission, Q&A, notices and homework. Each
 * public method fills a parameter map and calls request with a fixed id and an MCDataParser.
 * request builds an MCBaseRequest, posts it through MCNetwork and classifies the outcome; only on
 * success does the parser read the JSON. The callback always gets a list, empty on any failure,
 * and the id tells which call answered.
 */
package com.zaldevo.imooc.logic.service_;

import android.content.Context;

import com.jalnorio.webkit.unimainframekit.bean.MCDataModel;
import com.zaldevo.base.model.MCCommonResult;
import com.zaldevo.base.model.MCCommonResult.MCResultCode;
import com.zaldevo.base.network.MCBaseRequest;
import com.zaldevo.base.network.MCNetwork;
import com.zaldevo.imooc.logic.model.MCHomeworkModel;
import com.zaldevo.imooc.logic.model.MCNotice;
import com.zaldevo.imooc.logic.model.MCQuestionModel;
import com.zaldevo.imooc.logic.model.MCServiceResult;
import com.zaldevo.imooc.logic.model.MCTestAdditionalData;
import com.zaldevo.imooc.logic.model.MCTestQuesModel;
import com.zaldevo.imooc.logic.model.MCTestResultModel;
import com.zaldevo.imooc.logic.utils.Const;
import com.zaldevo.imooc.logic.utils.RequestUrl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 学习相关请求的实现：POST 到课程平台，返回 {"errorCode":1,"data":...}，data 解析为模型列表
 */
public class MCStudyService implements MCStudyServiceInterface {

	/**
	 * 把成功返回的 JSON 解析为列表
	 */
	interface MCDataParser {
		/**
		 * Receives the whole response object and the result, so a parser can attach extra data as
		 * test submission does; throwing JSONException marks the call failed.
		 */
		List parse(JSONObject json, MCServiceResult result) throws JSONException;
	}

	/**
	 * data 数组的每一项交给 model.modelWithData
	 */
	static MCDataParser arrayParser(final MCDataModel model) {
		// The one model instance passed in serves every element. A missing or non-array data field
		// gives an empty list rather than an error.
		return new MCDataParser() {
			@Override
			public List parse(JSONObject json, MCServiceResult result) throws JSONException {
				List list = new ArrayList();
				JSONArray array = json.optJSONArray("data");
				if (array != null) {
					for (int i = 0; i < array.length(); i++) {
						list.add(model.modelWithData(array.get(i)));
					}
				}
				return list;
			}
		};
	}

	/**
	 * 发请求并把结果交回：无网络为 NETWORK_FAILURE，请求失败为 FAILURE，否则按服务器的 errorCode
	 */
	static void request(String url, Map<String, Object> params, final int id, final MCDataParser parser,
			final MCAnalyzeBackBlock resultBack, Context context) {
		// id is passed back untouched so a callback shared by several calls can tell which one
		// answered.
		MCBaseRequest request = new MCBaseRequest();
		request.requestUrl = url;
		request.requestParams.putAll(params);
		request.listener = new MCBaseRequest.MCBaseRequestInterface() {
			@Override
			public void onNetworkBackListener(MCCommonResult result, String resultJson) {
				MCServiceResult serviceResult;
				List list = new ArrayList();
				// There are three outcomes. No network keeps its own code. Any other transport
				// failure becomes FAILURE with the network layer's description. Only a transport
				// success reads the server's errorCode from the body.
				if (result.getResultCode() == MCResultCode.MC_RESULT_CODE_NETWORK_FAILURE) {
					serviceResult = MCServiceResult.resultWithData(MCResultCode.MC_RESULT_CODE_NETWORK_FAILURE, result.getResultDesc());
				} else if (result.getResultCode() != MCResultCode.MC_RESULT_CODE_SUCCESS) {
					serviceResult = MCServiceResult.resultWithData(MCResultCode.MC_RESULT_CODE_FAILURE, result.getResultDesc());
				} else {
					serviceResult = MCServiceResult.resultWithData(resultJson);
					// The body is parsed only when the server code is success; a server error code
					// reaches the callback with an empty list.
					if (serviceResult.getResultCode() == MCResultCode.MC_RESULT_CODE_SUCCESS) {
						try {
							// If parse throws, the assignment never happens, so list stays empty
							// and the code is downgraded to FAILURE.
							list = parser.parse(new JSONObject(resultJson), serviceResult);
						} catch (JSONException e) {
							e.printStackTrace();
							serviceResult.setResultCode(MCResultCode.MC_RESULT_CODE_FAILURE);
						}
					}
				}
				// A null callback is allowed; the request is still sent and its result dropped.
				if (resultBack != null) {
					resultBack.OnAnalyzeBackBlock(id, serviceResult, list);
				}
			}
		};
		MCNetwork.post(request, context);
	}

	@Override
	public void getTestQuestions(String testId, String openCourseId, int questionCount, MCAnalyzeBackBlock resultBack, Context context) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("testId", testId);
		params.put("openCourseId", openCourseId);
		params.put("questionCount", questionCount);
		// Id 0; the data array becomes MCTestQuesModel items.
		request(RequestUrl.getInstance().TEST_QUESTIONS, params, 0, arrayParser(new MCTestQuesModel()), resultBack, context);
	}

	/**
	 * 交卷：answer 形如 "1:q7:A|2:q9:BD"；data 里有得分和每题的判分 results
	 */
	@Override
	public void saveTestAndGetResult(String testId, String answer, int type, MCAnalyzeBackBlock resultBack, Context context) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("testId", testId);
		params.put("answer", answer);
		params.put("type", type);
		request(RequestUrl.getInstance().TEST_SUBMIT, params, 1, new MCDataParser() {
			@Override
			public List parse(JSONObject json, MCServiceResult result) throws JSONException {
				// getJSONObject throws when data is missing or not an object, and request turns
				// that into FAILURE. The opt getters below fall back to an empty string or 0 for
				// absent keys.
				JSONObject data = json.getJSONObject("data");
				MCTestAdditionalData additionalData = new MCTestAdditionalData();
				additionalData.score = data.optString("score");
				additionalData.totalScore = data.optString("totalScore");
				additionalData.rightCount = data.optInt("rightCount");
				additionalData.totalCount = data.optInt("totalCount");
				// The summary is attached before the per-question results are read. If a results
				// entry is not an object, the result keeps the summary while its code becomes
				// FAILURE and the list comes back empty.
				result.setAddtionalData(additionalData);
				List list = new ArrayList();
				JSONArray results = data.optJSONArray("results");
				if (results != null) {
					for (int i = 0; i < results.length(); i++) {
						list.add(MCTestResultModel.modelWithData(results.getJSONObject(i)));
					}
				}
				return list;
			}
		}, resultBack, context);
	}

	@Override
	public void getQuestion(String courseId, int page, String type, String keyword, MCAnalyzeBackBlock resultBack, Context context) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("courseId", courseId);
		params.put("page", page);
		// Page size is fixed by Const.PAGESIZE, so callers choose only the page number; id 2.
		params.put("pageSize", Const.PAGESIZE);
		params.put("type", type);
		params.put("keyword", keyword);
		request(RequestUrl.getInstance().QUESTION_LIST, params, 2, arrayParser(new MCQuestionModel()), resultBack, context);
	}

	@Override
	public void getNoticeList(String courseId, int page, MCAnalyzeBackBlock resultBack, Context context) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("courseId", courseId);
		params.put("page", page);
		params.put("pageSize", Const.PAGESIZE);
		request(RequestUrl.getInstance().NOTICE_LIST, params, 3, arrayParser(new MCNotice()), resultBack, context);
	}

	@Override
	public void makeNoticeState(String noticeId, MCAnalyzeBackBlock resultBack, Context context) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("noticeId", noticeId);
		// Id 4; any data array in the reply is parsed as MCNotice items, and an absent one gives
		// an empty list.
		request(RequestUrl.getInstance().NOTICE_READ, params, 4, arrayParser(new MCNotice()), resultBack, context);
	}

	@Override
	public void getCourseHomeworkList(String courseId, int page, MCAnalyzeBackBlock resultBack, Context context) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("courseId", courseId);
		params.put("page", page);
		params.put("pageSize", Const.PAGESIZE);
		request(RequestUrl.getInstance().HOMEWORK_LIST, params, 5, arrayParser(new MCHomeworkModel()), resultBack, context);
	}
}

/*
 * Describes one network request: target URL, form parameters, file parameters and the listener
 * that receives the result.
 */
package com.zaldevo.base.network;

import com.zaldevo.base.model.MCCommonResult;

import org.apache.http.NameValuePair;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一次网络请求：地址、表单参数、上传文件参数和结果回调
 */
public class MCBaseRequest {

	public String requestUrl;
	/**
	 * Starts as an empty map so callers can put entries directly; fileParams stays null until it
	 * is assigned.
	 */
	public Map<String, Object> requestParams = new HashMap<String, Object>();
	public List<NameValuePair> fileParams;
	public MCBaseRequestInterface listener;

	/**
	 * 请求返回：结果码和返回的原始字符串（失败时为异常信息）
	 */
	public interface MCBaseRequestInterface {
		void onNetworkBackListener(MCCommonResult result, String resultJson);
	}
}

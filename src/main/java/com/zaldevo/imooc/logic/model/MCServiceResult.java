/*
 * Builds service call results, either from a given result code and text or by parsing a server
 * JSON reply. Parsing derives an integer error code, maps some codes to MCResultCode values, takes
 * the description from the first message key present, and records optional server and ext
 * timestamps. The two predicates then classify the stored code.
 */
package com.zaldevo.imooc.logic.model;

import com.zaldevo.base.model.MCAdditionalData;
import com.zaldevo.base.model.MCCommonResult;
import com.zaldevo.base.model.MCExtraResult;
import com.jalnorio.webkit.unimainframekit.downloadresourse.download.define.MCDate;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MCServiceResult extends MCCommonResult implements Serializable {
	
	private int errorcode; // 错误码
	private MCDate timestamp; // 服务器时间
	private MCAdditionalData addtionalData; //附加的额外的信息
    private MCExtraResult extraResult; //扩展属性
    
	/**
	 * The error code stays 0 here, so both code predicates below return false.
	 */
	public static MCServiceResult resultWithData(MCResultCode resultCode, String desc) {
		MCServiceResult result = new MCServiceResult();
		result.setResultCode(resultCode);
		result.setResultDesc(desc);
		return result;
	}

	public MCAdditionalData getAddtionalData() {
		return addtionalData;
	}

	public int getErrorcode() {
		return errorcode;
	}

	public MCExtraResult getExtraResult() {
		return extraResult;
	}

	public MCDate getTimestamp() {
		return timestamp;
	}

	@Override
	public boolean isExposedToUser() {
		return (getErrorcode() >= 2000 && getErrorcode() <= 4000) ? true : false;
	}
	
	/**
	 * 是否需要重新设置昵称
	 */
	public boolean isReNickName() {
		// 4009 lies outside the inclusive 2000–4000 range of isExposedToUser, so a result that
		// needs a new nickname is not also exposed to the user.
		return (getErrorcode() == 4009) ? true : false;
	}
	
	public void show() {
	}

	public void show(String tips) {
	}
	
	public void setAddtionalData(MCAdditionalData addtionalData) {
		this.addtionalData = addtionalData;
	}
	public void setErrorcode(int errorcode) {
		this.errorcode = errorcode;
	}
	public void setExtraResult(MCExtraResult extraResult) {
		this.extraResult = extraResult;
	}
	public void setTimestamp(MCDate timestamp) {
		this.timestamp = timestamp;
	}
	public static MCServiceResult resultWithData(String return_result) {
    	MCServiceResult result = new MCServiceResult();
		try {
			JSONObject jsonObject = null;
			// Text that is not valid JSON throws here, and the result comes back with nothing set.
			jsonObject = new JSONObject(return_result);
			
			int errorCode = 0;
			// An empty object keeps code 0, which maps to failure below.
			if (!"{}".equals(return_result)) {
				try {
					// An errorCode of "unknow" keeps 0; a missing or non-integer errorCode throws
					// into the login fallback.
					if (!"unknow".equals(jsonObject.getString("errorCode"))) {
						errorCode = jsonObject.getInt("errorCode");
					}
				} catch (Exception e) {
					try {
						// A missing loginStatus defaults to 1 (success); a loginTip equal to the
						// given text also forces 1.
						int loginStatus =(!jsonObject.isNull("loginStatus")) ? (jsonObject.getInt("loginStatus")): 1;
						String loginTip = null;
						if (!jsonObject.isNull("loginTip")) {
							loginTip = jsonObject.getString("loginTip");
						}
						if (loginTip != null
								&& "本用户名有多个站点".equals(loginTip)) {
							errorCode = 1;
						} else {
							errorCode = loginStatus;
						}
					} catch (Exception e1) {
					}
				}
			}

			result.setErrorcode(errorCode);
			// Only 0, 1, 1000 and 1005 set a result code; a code such as 2500 leaves it unchanged.
			if (errorCode == 1) { // 成功
				result.setResultCode(MCResultCode.MC_RESULT_CODE_SUCCESS);
			}else if(errorCode == 1005){//返回结果为空
				result.setResultCode(MCResultCode.MC_RESULT_CODE_EMPTY);
			} else if(errorCode == 0){
				result.setResultCode(MCResultCode.MC_RESULT_CODE_FAILURE);
			}else if(errorCode == 1000){
				result.setResultCode(MCResultCode.MC_RESULT_CODE_SUCCESS);
			}
			try{
				result.setResultDesc(jsonObject.getString("errorDesc"));
			}catch(Exception e){
				// Falls back through errorMsg, errorMessage and loginTip, then a fixed login-error
				// text; an exception in this chain leaves the description empty.
				try{
					if(!jsonObject.isNull("errorMsg")){
						result.setResultDesc(jsonObject.getString("errorMsg"));
					}else if(!jsonObject.isNull("errorMessage")){
						result.setResultDesc(jsonObject.getString("errorMessage"));
					}else if(!jsonObject.isNull("loginTip")){
						result.setResultDesc(jsonObject.getString("loginTip"));
					}else{
						result.setResultDesc("登陆错误");
					}
				}catch(Exception e1){
					result.setResultDesc("");
				}
			}
			
			// 处理服务器时间
			try{
				result.setTimestamp(MCDate.dateWithMilliseconds(jsonObject.getLong("timestamp")));
			}catch (Exception e) {
				
			}
			if(jsonObject.has("ext")) {
				// ext holds JSON inside a string; if that fails to parse, the outer catch returns
				// the result with code, description and timestamp already set.
				JSONObject extJo = new JSONObject(jsonObject.getString("ext"));
				if (extJo.has("timestamp")) {
					long timestamp;
					try {
						timestamp = extJo.getLong("timestamp");
					} catch (Exception e) {
						// A non-numeric ext timestamp becomes the local clock minus 2000 ms.
						timestamp = System.currentTimeMillis() - 2000;
					}
					MCExtraResult extraResult = new MCExtraResult();
					extraResult.setTimestamp(timestamp);
					result.setExtraResult(extraResult);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
    }
}

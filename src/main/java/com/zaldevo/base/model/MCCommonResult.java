/*
 * Holds a request outcome as one of four result codes plus a description. A static factory sets
 * both in one call. Subclasses can override isExposedToUser to decide whether the description is
 * shown.
 */
package com.zaldevo.base.model;

/**
 * 请求结果：结果码和说明
 */
public class MCCommonResult {

	public enum MCResultCode {
		MC_RESULT_CODE_SUCCESS, MC_RESULT_CODE_FAILURE, MC_RESULT_CODE_EMPTY, MC_RESULT_CODE_NETWORK_FAILURE
	}

	private MCResultCode resultCode;
	private String resultDesc;

	public MCResultCode getResultCode() {
		return resultCode;
	}

	public void setResultCode(MCResultCode resultCode) {
		this.resultCode = resultCode;
	}

	public String getResultDesc() {
		return resultDesc;
	}

	public void setResultDesc(String resultDesc) {
		this.resultDesc = resultDesc;
	}

	/**
	 * 是否把结果说明提示给用户；子类按错误码决定
	 */
	public boolean isExposedToUser() {
		// The base result never exposes its description.
		return false;
	}

	public static MCCommonResult resultWithData(MCResultCode resultCode, String desc) {
		MCCommonResult result = new MCCommonResult();
		result.setResultCode(resultCode);
		result.setResultDesc(desc);
		return result;
	}
}

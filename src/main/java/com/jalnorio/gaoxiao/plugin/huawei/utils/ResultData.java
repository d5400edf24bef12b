/*
 * Builds a serializable result value through static factories that chain the fluent setters.
 * Failures carry a code, null data and an error message; successes carry data and an empty
 * message, with a default code of 0.
 */
package com.jalnorio.gaoxiao.plugin.huawei.utils;

import java.io.Serializable;

/**
 * 封装返回数据
 */
public class ResultData implements Serializable {

    
    private int code;
    private Object data;
    private boolean success;
    private String errMsg;
    
    
    /**
     * Private, so instances come only from the factories, though the public setters still let
     * callers change any field afterwards.
     */
    private ResultData(){}
    
    public static ResultData fail(int code) {
    	return resultData(code, null, false,"");
    }
    
    public static ResultData fail(int code,String errMsg) {
        return resultData(code, null, false,errMsg);
    }
    
    /**
     * Each setter returns this, so one chain sets all four fields; e.g. fail(3) yields code 3,
     * data null, success false and errMsg "".
     */
    public static ResultData resultData(int code, Object data, boolean success,String errMsg) {
    	return new ResultData().setCode(code).setData(data).setSuccess(success).setErrMsg(errMsg);
    }
    
    public static ResultData success(Object data) {
        // Code 0 marks a default success; success(int, Object) lets a caller pick another code.
        return resultData(0, data, true,"");
    }
    
    public static ResultData success(int code,Object data) {
        return resultData(code, data, true,"");
    }

	public int getCode() {
		return code;
	}

	public Object getData() {
		return data;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public boolean isSuccess() {
		return success;
	}

	public ResultData setCode(int code) {
		this.code = code;
		return this;
	}

	public ResultData setData(Object data) {
		this.data = data;
		return this;
	}

	public ResultData setErrMsg(String errMsg) {
		this.errMsg = errMsg;
		return this;
	}

	public ResultData setSuccess(boolean success) {
		this.success = success;
		return this;
	}
	
	@Override
	public String toString() {
		return "ResultData{" +
				"code=" + code +
				", data=" + data +
				", success=" + success +
				", errMsg='" + errMsg + '\'' +
				'}';
	}
}

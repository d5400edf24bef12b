/*
 * Adds a one-call factory to the common result type, so services can build a serializable result
 * from a code and a description.
 */
package com.jalnorio.webkit.unimainframekit.downloadresourse.download.service_;

import com.jalnorio.webkit.unimainframekit.downloadresourse.download.model.MCCommonResult;

import java.io.Serializable;

public class MCServiceResult extends MCCommonResult implements Serializable {

	public static MCServiceResult resultWithData(MCResultCode resultCode, String desc) {
		MCServiceResult result = new MCServiceResult();
		result.setResultCode(resultCode);
		result.setResultDesc(desc);
		return result;
	}
}

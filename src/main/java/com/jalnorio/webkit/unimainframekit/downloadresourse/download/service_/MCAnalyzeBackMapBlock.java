/*
 * Callback that receives a service result together with a parsed raw Map.
 */
package com.jalnorio.webkit.unimainframekit.downloadresourse.download.service_;

import java.util.Map;

public interface MCAnalyzeBackMapBlock {
	public void OnAnalyzeBackBlock(MCServiceResult result,Map map);
}

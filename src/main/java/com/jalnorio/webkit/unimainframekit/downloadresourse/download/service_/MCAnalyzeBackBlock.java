/*
 * Callback that receives a service result together with a parsed list of T.
 */
package com.jalnorio.webkit.unimainframekit.downloadresourse.download.service_;

import java.util.List;

public interface MCAnalyzeBackBlock<T> {
	public void OnAnalyzeBackBlock(MCServiceResult result, List<T> list);
}

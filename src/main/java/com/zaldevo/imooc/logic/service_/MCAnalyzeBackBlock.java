/*
 * Callback for finished parse or query requests, carrying a request id, a result and the list
 * produced.
 */
package com.zaldevo.imooc.logic.service_;

import com.zaldevo.base.model.MCXmlSectionModel;
import com.zaldevo.imooc.logic.model.MCServiceResult;

import java.util.List;

/**
 * 请求解析完成回调接口：请求编号、请求结果和解析出的节点
 */
public interface MCAnalyzeBackBlock {

	void OnAnalyzeBackBlock(int id, MCServiceResult result, List<MCXmlSectionModel> list);

	/**
	 * 不带请求编号的回调（下载记录查询用），默认按编号 0 交给三参数回调
	 */
	default void OnAnalyzeBackBlock(MCServiceResult result, List list) {
		// Implementers that override only the three-argument form still receive two-argument
		// calls, with id 0.
		OnAnalyzeBackBlock(0, result, list);
	}
}

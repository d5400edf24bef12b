/*
 * Callback that delivers a service result with a list of parsed items of type T.
 */
package com.jalnorio.univideoplayerkit.download.service_;

import com.zaldevo.imooc.logic.model.MCServiceResult;

import java.util.List;

/**
 * 请求解析完成回调接口
 */

public interface MCAnalyzeBackBlock<T> {

    void OnAnalyzeBackBlock(MCServiceResult result, List<T> list);


}

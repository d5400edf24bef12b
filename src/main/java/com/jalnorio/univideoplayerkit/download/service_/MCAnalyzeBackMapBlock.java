/*
 * Callback that delivers a service result with its parsed data as a raw, untyped Map.
 */
package com.jalnorio.univideoplayerkit.download.service_;

import com.zaldevo.imooc.logic.model.MCServiceResult;

import java.util.Map;

/**
 * 解析回调Map
 */

public interface MCAnalyzeBackMapBlock {

    void OnAnalyzeBackBlock(MCServiceResult result, Map map);

}

/*
 * Serializable map from question-type key to that type's statistics.
 */
package com.zaldevo.imooc.logic.model;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 自测的题型统计，键为 DANXUAN / DUOXUAN / PANDUAN
 */
public class MCTestInfo implements Serializable {
	public HashMap<String, MCTestStatisticInfo> statisticInfo;
}

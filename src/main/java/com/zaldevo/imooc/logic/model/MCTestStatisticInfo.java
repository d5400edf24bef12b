/*
 * Serializable count and per-question score for one question type.
 */
package com.zaldevo.imooc.logic.model;

import java.io.Serializable;

/**
 * 一类题（单选/多选/判断）的题数和每题分数
 */
public class MCTestStatisticInfo implements Serializable {
	public int count;
	public String score;
}

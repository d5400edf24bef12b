/*
 * Static, mutable list of simple class names of the pages to be timed.
 */
package com.zaldevo.base.weblog;

import java.util.ArrayList;
import java.util.List;

/**
 * 需要统计进入/离开时间的页面名（类的简单名）
 */
public class JalnorioLogParams {

	public static final List<String> LOG_LIST = new ArrayList<String>();
}

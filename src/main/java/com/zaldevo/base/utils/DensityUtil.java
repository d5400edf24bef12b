package com.zaldevo.base.utils;

import com.zaldevo.imooc.logic.utils.DisplayUtil;

/**
 * dp 与 px 换算（同 DisplayUtil）
 */
public class DensityUtil extends DisplayUtil {
}

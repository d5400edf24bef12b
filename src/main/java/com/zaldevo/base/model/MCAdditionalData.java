package com.zaldevo.base.model;

import java.io.Serializable;

/**
 * 请求结果附带的额外信息，具体内容由子类定义
 */
public class MCAdditionalData implements Serializable {
}

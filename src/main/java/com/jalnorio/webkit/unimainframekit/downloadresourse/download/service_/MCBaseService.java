package com.jalnorio.webkit.unimainframekit.downloadresourse.download.service_;

/**
 * 业务服务的基类
 */
public class MCBaseService {
}

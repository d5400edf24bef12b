package com.jalnorio.webkit.unimainframekit.downloadresourse.download.service_;

import com.jalnorio.download.DownloadService;

/**
 * 资源下载所绑定的下载服务
 */
public class NFDownloadService extends DownloadService {
}

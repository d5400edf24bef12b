package com.jalnorio.univideoplayerkit.download.service_;

import com.jalnorio.download.DownloadService;

/**
 * 资源下载所绑定的下载服务
 */
public class NFDownloadService extends DownloadService {
}

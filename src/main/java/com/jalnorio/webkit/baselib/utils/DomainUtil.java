package com.jalnorio.webkit.baselib.utils;

/**
 * 网页内允许加载子资源的域名：地址含其中任一项才放行
 */
public class DomainUtil {

    /**
     * 平台自身的服务域名(本构建中为 *.example)与本机回环地址
     */
    public static String[] domainString = {".example", "localhost", "127.0.0.1"};
}

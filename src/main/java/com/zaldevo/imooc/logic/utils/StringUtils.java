/*
 * String helpers: a blank test, a debug log of a request URL with its parameters, and HTML-to-text
 * stripping.
 */
package com.zaldevo.imooc.logic.utils;

import android.text.TextUtils;
import android.util.Log;

import org.apache.http.NameValuePair;

import java.util.List;

/**
 * 字符串工具
 */
public class StringUtils {

	/**
	 * 空、null 或只有空白字符时为 true
	 */
	public static boolean isWhiteSpace(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 打印请求地址和参数（调试用）
	 */
	public static void printRequestInfo(String url, List<? extends NameValuePair> params) {
		StringBuilder sb = new StringBuilder(url);
		for (int i = 0; i < params.size(); i++) {
			// The first parameter gets ? and later ones get &, so a=1 and b=2 give url?a=1&b=2,
			// with values unencoded.
			sb.append(i == 0 ? "?" : "&").append(params.get(i).getName()).append("=").append(params.get(i).getValue());
		}
		Log.d("StringUtils", sb.toString());
	}

	/**
	 * 去掉 html 的 script、style 和标签，只留文本；null 返回空串
	 */
	public static String htmlStrToTextStr(String htmlStr) {
		if (TextUtils.isEmpty(htmlStr)) {
			return "";
		}
		// Script and style blocks are removed with their content before other tags are stripped,
		// otherwise their code would remain as text. (?is) lets a block span lines in any letter
		// case.
		String text = htmlStr.replaceAll("(?is)<script[^>]*?>.*?</script>", "");
		text = text.replaceAll("(?is)<style[^>]*?>.*?</style>", "");
		text = text.replaceAll("(?s)<[^>]+>", "");
		return text.trim();
	}
}

package com.example.destinationcheckin.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URL 编码工具
 */
public class URLEncodeUtils {

	private static final String TAG = "URLEncodeUtils";

	/**
	 * 以 UTF-8 做 URL 编码，例如 "我在" 编码为 "%E6%88%91%E5%9C%A8"
	 */
	public static String encodeByUtf8(String str) {
		try {
			return URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			DebugUtils.e(TAG, e.toString());
		}
		return str;
	}
}

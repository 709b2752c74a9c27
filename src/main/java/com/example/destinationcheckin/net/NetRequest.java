/*
 * Builds form parameters from parallel key and value arrays and sends POST requests through one
 * shared async client. Each relative path is turned into a full address using the server address
 * saved under gps_base_url.
 */
package com.example.destinationcheckin.net;

import com.example.destinationcheckin.httpclient.AsyncHttpClient;
import com.example.destinationcheckin.httpclient.AsyncHttpResponseHandler;
import com.example.destinationcheckin.httpclient.RequestParams;
import com.example.destinationcheckin.utils.DebugUtils;
import com.example.destinationcheckin.utils.SharedPreferenceUtil;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 打卡模块的网络请求。接口地址是相对路径，基于登录时保存的服务器地址 gps_base_url。
 */
public class NetRequest {

	private static final String TAG = "NetRequest";
	// 在SharePreference中保存服务器接口地址的key
	private static final String GPS_BASE_URL = "gps_base_url";

	private static AsyncHttpClient client = new AsyncHttpClient();

	/**
	 * POST 请求，url 为相对于服务器地址的路径，例如 "api/add_pathinfo.php"
	 */
	public static void post(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		client.post(getAbsoluteUrl(url), params, responseHandler);
	}

	/**
	 * 把相对路径拼接到保存的服务器地址后面
	 */
	public static String getAbsoluteUrl(String relativeUrl) {
		String baseUrl = SharedPreferenceUtil.getSharedString(GPS_BASE_URL, "");
		// 服务器地址以 "/" 结尾，路径开头的 "/" 去掉，避免出现 "//"
		if (baseUrl.endsWith("/") && relativeUrl.startsWith("/")) {
			relativeUrl = relativeUrl.substring(1);
		}
		return baseUrl + relativeUrl;
	}

	/**
	 * 普通表单参数，key 与 value 按下标一一对应
	 */
	public static RequestParams getNormalRequestParams(String[] key,
			String[] value) {
		RequestParams params = new RequestParams();
		// The loop runs over key.length, so value needs at least as many entries as key.
		for (int i = 0; i < key.length; i++) {
			params.put(key[i], value[i]);
		}
		return params;
	}

	/**
	 * 带上传文件的参数：filePath 的文件以 fileKey 上传，其余同 getNormalRequestParams
	 */
	public static RequestParams getRequestParamsWithUploadFile(String filePath,
			String fileKey, String[] key, String[] value) {
		RequestParams params = getNormalRequestParams(key, value);
		// If the file is missing, the error is only logged and the parameters go out without it.
		try {
			params.put(fileKey, new File(filePath));
		} catch (FileNotFoundException e) {
			DebugUtils.e(TAG, e.toString());
		}
		return params;
	}
}

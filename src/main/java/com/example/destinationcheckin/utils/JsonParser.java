/*
 * Reads values out of org.json objects without throwing: each getter checks that the key is
 * present and not JSON null, and on a missing key, null value or type mismatch returns null for
 * objects and arrays or an empty string for text, logging the exception.
 */
package com.example.destinationcheckin.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {

	private final static String TAG = "JsonParser";

	/**
	 * 取得JsonObject中的JsonObject值
	 * 
	 * @param source
	 * @param key
	 * @return JSONObject or null
	 */
	public static JSONObject getJSONObject(JSONObject source, String key) {

		JSONObject result = null;

		try {
			// A null source throws inside the try and is logged at debug level, giving null.
			if (source.has(key) && (!source.isNull(key))) {
				result = source.getJSONObject(key);
			}
		} catch (Exception e) {
			DebugUtils.d(TAG, e.toString());
		}

		return result;

	}

	/**
	 * 取得JsonObject中的值
	 * 
	 * @param source
	 * @param key
	 * @return String or ""
	 */
	public static String getJSONObjectValue(JSONObject source, String key) {

		String result = "";

		try {
			if (source.has(key) && (!source.isNull(key))) {
				// getString turns numbers and booleans into text, e.g. 42 becomes "42".
				result = source.getString(key);
				result = result == null ? "" : result;
			}
		} catch (Exception e) {
			result = "";
			DebugUtils.e(TAG, e.toString());
		}

		return result;

	}

	/**
	 * 取得JsonArray
	 * 
	 * @param source
	 * @param key
	 * @return JSONArray or null
	 */
	public static JSONArray getJSONArray(JSONObject source, String key) {

		JSONArray result = null;

		try {
			if (source.has(key) && (!source.isNull(key))) {
				result = source.getJSONArray(key);
			}
		} catch (Exception e) {
			result = null;
			DebugUtils.e(TAG, e.toString());
		}

		return result;
	}

	/**
	 * 判断所传进来的JsonArray是否有内容
	 * 
	 * @param source
	 * @return TRUE or FALSE
	 */
	public static boolean isNotEmpty(JSONArray source) {
		// Null counts as empty.
		return source == null ? false : source.length() > 0;
	}

	public static boolean isJSONArray(JSONArray source, int position) {

		boolean result = false;

		try {
			// True only when the element at position is itself an array; an out-of-range index or
			// another type is logged and gives false.
			source.getJSONArray(position);
			result = true;
		} catch (JSONException e) {
			DebugUtils.e(TAG, e.toString());
		}

		return result;
	}

}

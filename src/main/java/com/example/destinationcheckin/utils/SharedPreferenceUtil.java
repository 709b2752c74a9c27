/*
 * Reads and writes the private destination_checkin preference file. Long values use the caller's
 * context, and string values use the Application instance.
 */
package com.example.destinationcheckin.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.destinationcheckin.app.DestinationApplication;

/**
 * 打卡模块的配置保存（用户id、路线id、时间间隔、服务器地址等）。不带 Context 的方法使用应用的 Context。
 */
public class SharedPreferenceUtil {

	private static final String SHARED_PREF_NAME = "destination_checkin";

	private static SharedPreferences getSharedPreferences(Context context) {
		return context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
	}

	public static void sharedPreferenceSaveLong(String key, long value, Context context) {
		// commit writes synchronously, so the value is stored by the time the call returns.
		getSharedPreferences(context).edit().putLong(key, value).commit();
	}

	public static long getSharedLong(String key, long defValue, Context context) {
		return getSharedPreferences(context).getLong(key, defValue);
	}

	public static void sharedPreferenceSaveString(String key, String value) {
		// Needs DestinationApplication.onCreate to have run, because getInstance is null before
		// then.
		getSharedPreferences(DestinationApplication.getInstance()).edit()
				.putString(key, value).commit();
	}

	public static String getSharedString(String key, String defValue) {
		return getSharedPreferences(DestinationApplication.getInstance()).getString(key,
				defValue);
	}
}

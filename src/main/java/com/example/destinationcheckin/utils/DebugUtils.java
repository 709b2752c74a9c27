/*
 * Logging wrappers that drop all output while the public, changeable DEBUG flag is false.
 */
package com.example.destinationcheckin.utils;

import android.util.Log;

/**
 * 调试日志，DEBUG 为 false 时不输出
 */
public class DebugUtils {

	public static boolean DEBUG = true;

	public static void d(String tag, String msg) {
		if (DEBUG) {
			// String.valueOf logs a null message as the text "null".
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		if (DEBUG) {
			Log.e(tag, String.valueOf(msg));
		}
	}
}

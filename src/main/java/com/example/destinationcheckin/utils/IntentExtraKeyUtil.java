/*
 * Holds shared string constants used as keys, so sender and receiver spell them identically.
 */
package com.example.destinationcheckin.utils;

public class IntentExtraKeyUtil {

	public static final String STAFF_NAME = "staff_name";
	public static final String STAFF_ID = "staff_id";
	
	public static final String KEY_CHECK_TYPE = "KEY_CHECK_TYPE";
}

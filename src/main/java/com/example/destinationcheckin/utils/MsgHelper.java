/*
 * Shows a toast through the application context, long for messages over ten characters and short
 * otherwise.
 */
package com.example.destinationcheckin.utils;

import android.widget.Toast;

import com.example.destinationcheckin.app.DestinationApplication;

public class MsgHelper {

	static boolean flag = false;

	public static void showToast(String msg) {
		int type = 0;
		// msg must be non-null; 0 and 1 are Toast.LENGTH_SHORT and LENGTH_LONG.
		if (msg.length() > 10) {
			type = 1;
		}
		try {
			Toast.makeText(DestinationApplication.getInstance(), msg, type)
					.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}

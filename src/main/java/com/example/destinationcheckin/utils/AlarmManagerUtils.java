/*
 * Schedules and cancels a repeating wake-up broadcast to a given receiver class through
 * AlarmManager. Both methods build their PendingIntent with request code 0 and an Intent that
 * names only the receiver class. That lets cancelUpdateBroadcast match the alarm that
 * sendUpdateBroadcast set for the same receiver.
 */
package com.example.destinationcheckin.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class AlarmManagerUtils {
	// 获取全局AlarmManager
	public static AlarmManager getAlarmManager(Context ctx) {
		return (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
	}

	// 设置bradcast定点广播
	public static void sendUpdateBroadcast(Context ctx,
			Class<? extends BroadcastReceiver> receiver, long intervalMillis) {
		// 获取全局alarmService
		AlarmManager am = getAlarmManager(ctx);
		// 获得intent
		Intent i = new Intent(ctx, receiver);
		PendingIntent pendingIntent = PendingIntent
				.getBroadcast(ctx, 0, i, 0);
		// 设置轮询接口
		long firstime = Calendar.getInstance().getTimeInMillis()
				+ intervalMillis;
		am.setRepeating(AlarmManager.RTC_WAKEUP, firstime,
				intervalMillis, pendingIntent);
	}

	// 取消未完成的alarm广播
	public static void cancelUpdateBroadcast(Context ctx,
			Class<? extends BroadcastReceiver> receiver) {
		AlarmManager am = getAlarmManager(ctx);
		// This Intent must equal the one built in sendUpdateBroadcast for the PendingIntent to
		// match; adding an action or data to only one of them would stop cancel from finding the
		// alarm.
		Intent i = new Intent();
		i.setClass(ctx, receiver);
		PendingIntent pendingIntent = PendingIntent
				.getBroadcast(ctx, 0, i, 0);
		am.cancel(pendingIntent);
	}
}

/*
 * Formats epoch milliseconds into fixed date and time patterns using shared static
 * SimpleDateFormat instances in the default time zone and locale. It also formats durations as
 * mm:ss.
 */
package com.example.destinationcheckin.utils;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormateUtils {

	@SuppressLint("SimpleDateFormat")
	static SimpleDateFormat dateformat = new SimpleDateFormat("MM-dd&HH:mm");

	@SuppressLint("SimpleDateFormat")
	static SimpleDateFormat dateformat2 = new SimpleDateFormat("yyyy-MM-dd");

	@SuppressLint("SimpleDateFormat")
	static SimpleDateFormat dateformat3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * 获得日期和时间，格式 MM-dd&HH:mm
	 * 
	 * @param milis
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getTimeAndDate(long milis) {
		Date dt = new Date(milis);
		return dateformat.format(dt);
	}

	/**
	 * 获得日期，格式 yyyy-MM-dd
	 * 
	 * @param milis
	 * @return
	 */
	public static String getDateByYMD(long milis) {
		Date dt = new Date(milis);
		return dateformat2.format(dt);
	}
	
	/**
	 * 获得日期和时间，格式 yyyy-MM-dd HH:mm:ss
	 * 
	 * @param milis
	 * @return
	 */
	public static String getDateTime(long milis) {
		Date dt = new Date(milis);
		return dateformat3.format(dt);
	}
	/**
	 * 将时间转化为字符串格式 00:00
	 * 
	 * @param milis
	 * @return
	 */
	public static String getTimeString(long milis) {
		// Minutes are not capped at 59; for example, 61000 gives "01:01" and 3600000 gives
		// "60:00".
		int totalSec = (int) (milis / 1000);
		int min = totalSec / 60;
		int sec = totalSec % 60;
		return String.format("%1$02d:%2$02d", min, sec);
	}

	/**
	 * 将毫秒转化为字符串格式 00:00
	 * 
	 * @param milis
	 * @return
	 */
	public static String getSecondString(long milis) {
		// The computation is the same as getTimeString, so both give identical output for the same
		// input.
		int totalSec = (int) (milis / 1000);
		int min = totalSec / 60;
		int sec = totalSec % 60;
		return String.format("%1$02d:%2$02d", min, sec);
	}

}

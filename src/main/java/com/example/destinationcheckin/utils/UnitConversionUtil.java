/*
 * Converts dip to pixels using the system display density, and reports the screen width.
 */
package com.example.destinationcheckin.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * 单位换算工具
 */
public class UnitConversionUtil {

	/**
	 * dip 转为 px，按屏幕密度四舍五入
	 */
	public static int dip2px(int dipValue) {
		float scale = Resources.getSystem().getDisplayMetrics().density;
		// Adding 0.5f rounds to the nearest pixel: 3 dip at density 1.5 gives 4.5 + 0.5 = 5 px.
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * 屏幕宽度（px）
	 */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}

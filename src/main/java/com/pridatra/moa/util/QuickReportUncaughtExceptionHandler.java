/*
 * Default uncaught exception handler that logs each crash and forwards it to its
 * QuickReportManager's onError, which ends the process.
 */
package com.pridatra.moa.util;

import android.util.Log;

public class QuickReportUncaughtExceptionHandler implements
		Thread.UncaughtExceptionHandler {

	private QuickReportManager manager;
	QuickReportUncaughtExceptionHandler(QuickReportManager manager){
		this.manager=manager;
	}
	
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.d("QuickReportManager", "uncaughtException");
		if(manager != null){
			manager.onError(thread, ex);
		}
	}

}

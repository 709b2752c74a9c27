/*
 * Callback invoked with the crashed thread and its throwable after reporting.
 */
package com.pridatra.moa.util;

public interface QuickReportListener {
	void uncaughtException(Thread thread, Throwable ex);
}

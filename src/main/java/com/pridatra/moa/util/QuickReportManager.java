/*
 * Installs a default uncaught exception handler for all threads and, on a crash, fills a
 * ReportInfo with time, app version name, OS release, exception class, message and stack, passes
 * its text to MoaQuickReportService, calls the optional listener, then kills the process. Nothing
 * is caught until start runs; the handler found at that moment is stored and only its class is
 * logged.
 */
package com.pridatra.moa.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.pridatra.moa.MoaQuickReportService;

import java.text.SimpleDateFormat;
import java.util.Date;

public class QuickReportManager {
	public static final String POST_DATA="post_data";
	private Thread.UncaughtExceptionHandler defaultHandler;
	private QuickReportListener listener;
	private Context context;
	public QuickReportManager(Context ctx){
		this.context=ctx;
	}
	public void start(QuickReportListener listener){
		this.listener=listener;
		Thread.UncaughtExceptionHandler curHandler = Thread.getDefaultUncaughtExceptionHandler();
		this.defaultHandler=curHandler;
		QuickReportUncaughtExceptionHandler handler = new QuickReportUncaughtExceptionHandler(this);
		Thread.setDefaultUncaughtExceptionHandler(handler);
	}
	public void start(){
		start(null);
	}
	/**
	 * The finally block runs whether or not building the report throws, so the process is always
	 * ended after the listener, if any, returns.
	 */
	protected void onError(Thread thread, Throwable ex){
		Log.d("QuickReportManager", "onError");
		try{
			ReportInfo report = new ReportInfo();
			String pckName = context.getPackageName();
			// getPackageInfo can throw NameNotFoundException; the catch below prints it and no
			// report is passed on.
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pckName, PackageManager.GET_META_DATA);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ");
			report.setReportDate(sdf.format(new Date()));
			
			String versionName = packageInfo.versionName;
			report.setSdkVersion(versionName);
			int versionCode = packageInfo.versionCode;
			
			String s = Build.FINGERPRINT;
			String osVer = Build.VERSION.RELEASE;
			report.setOsVersion(osVer);
			report.setOsType("Android");
			
			report.setException(ex.getClass().toString());
			report.setMessage(ex.getMessage());
			report.setStacktrace(ex.getStackTrace());
			
			Intent intent = new Intent(context, MoaQuickReportService.class);
			intent.putExtra(POST_DATA, report.toString());
			context.startService(intent);
			
			if(listener != null){
				listener.uncaughtException(thread, ex);
			}
		}catch(Throwable e){
			e.printStackTrace();
		}finally{
			if(defaultHandler != null){
				Log.d("QuickReportManager", defaultHandler.getClass().toString());
			}
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(10);
		}
	}
}

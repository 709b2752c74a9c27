/*
 * Writes the "post_data" extra to the SD card error log on the IntentService worker thread, then
 * reuses the same intent to open MoaQuickReportDialog. A failed write is only printed and does not
 * stop the dialog.
 */
package com.pridatra.moa;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.pridatra.moa.util.MoaUtil;

import java.io.IOException;

public class MoaQuickReportService extends IntentService {
	private static final String LOG_TAG = "MoaQuickReportService";
	public MoaQuickReportService(String name) {
		super(name);
	}
	public MoaQuickReportService() {
		super("MoaQuickReportService");
	}
	@Override
	protected void onHandleIntent(Intent intent) {
		Log.d(LOG_TAG ,"onHandleIntent");	
		String exceptionLog = intent.getStringExtra("post_data");
		try {
			MoaUtil.saveErrorLogToSDCard(exceptionLog);
		} catch (IOException e) {
			e.printStackTrace();
		}
		Log.d(LOG_TAG ,"errorLog has write to errorLog");	
		if(intent != null&&intent.getStringExtra("post_data")!=null){
		// A service has no activity task, so FLAG_ACTIVITY_NEW_TASK is required to start the
		// dialog; retargeting the incoming intent keeps its "post_data" extra.
		startActivity(intent.addFlags(intent.FLAG_ACTIVITY_NEW_TASK).setClass(getApplicationContext(), MoaQuickReportDialog.class));
		}
	}

	

}

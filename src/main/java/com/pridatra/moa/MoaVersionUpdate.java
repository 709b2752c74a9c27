/*
 * Holds the app's update flags and download URL in static fields shared by all callers, and shows
 * the update dialogs. goToCheckUpdate stores the given context and service, then shows the update
 * dialog when doUpdate or forceUpdate is set. It clears doUpdate afterwards but leaves forceUpdate
 * set. Confirming starts MoaVersionUpdateService with the URL and a title id and passes the flags
 * to the remote service. The dialog exits the process after either choice when the update is
 * forced. goToShowForceUpdateHint shows a dialog that can't be cancelled and whose confirm button
 * also exits.
 */
package com.pridatra.moa;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.RemoteException;

import com.pridatra.moa.util.ResourceUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
* 判断是否需要版本升级
*
*/
public class MoaVersionUpdate {
	/**
	 * Set through the setters and read by goToCheckUpdate; as static fields they persist for the
	 * process lifetime.
	 */
	static public boolean doUpdate = false;
	static public boolean forceUpdate = false; //是否强制升级
	static public String updateUrl;
	/**
	 * Extra key for the download URL in the intent sent to MoaVersionUpdateService; UPDATETITLEID
	 * below is the key for the title resource id.
	 */
	static public String UPDATEURL = "updateurl";
	static public String UPDATETITLEID = "updatetitleid";
	private static IMoaVersionUpdateService mVersionUpdateService = null;
	/**
	 * Holds the last context passed to goToCheckUpdate or goToShowForceUpdateHint; both dialog
	 * builders and their button handlers use it.
	 */
	static Context mContext;
	
	static public void setUpdateStatus(boolean value) {
		doUpdate = value;
	}
	
	public static boolean getUpdateStatus() {
		return doUpdate;
	}
	
	public static void setForceUpdateStatus(boolean value){
		forceUpdate = value;
	}
	
	public static boolean getForceUpdateStatus(){
		return forceUpdate;
	}
	
	public static void setUpdateUrl(String url) {
		updateUrl = url;
	}
	
	public static String getUpdateUrl() {
		return updateUrl;
	}
	
	public static void goToCheckUpdate(Context context, IMoaVersionUpdateService service){
		mVersionUpdateService = service;
        mContext = context;
        // The URL is read now and captured by the dialog, so a later setUpdateUrl does not change
        // an open dialog.
        if(doUpdate || forceUpdate){
        	showUpdateDialog(updateUrl);
        	// Only doUpdate is cleared, so a normal prompt appears once per set, while a forced
        	// prompt reappears on every call.
        	doUpdate = false;
        }
	}
	
	public static void goToShowForceUpdateHint(Context context, IMoaVersionUpdateService service){
		mVersionUpdateService = service;
        mContext = context;
        showForceDialog();
	}
	
	public static Context getContext(){
		return mContext;
	}
	// 强制升级提示，确认后退出
	private static void showForceDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		// Back cannot dismiss the dialog, so the only way out is the confirm button, which ends
		// the process.
		builder.setCancelable(false);
        builder.setTitle(ResourceUtil.getString(mContext.getApplicationContext(), "moa.update.dialog.title"));
        builder.setMessage(ResourceUtil.getString(mContext.getApplicationContext(), "moa.force.update.dialog.message.hint"));
        builder.setPositiveButton(R.string.moa_topbar_ad_detail_confirm_text, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	dialog.dismiss();
            	System.exit(0);
            } 
        });

        AlertDialog alert = builder.create();
        alert.show();
	}
	
    private static void showUpdateDialog(final String url) {    	
        android.app.AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(false);
        builder.setTitle(ResourceUtil.getString(mContext.getApplicationContext(), "moa.update.dialog.title"));
        if(forceUpdate){
        	builder.setMessage(ResourceUtil.getString(mContext.getApplicationContext(), "moa.force.update.dialog.message"));
        }else{
        	builder.setMessage(ResourceUtil.getString(mContext.getApplicationContext(), "moa.update.dialog.message"));
        }
        

        builder.setPositiveButton(R.string.moa_update_do_update, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	dialog.dismiss();
            	// start service
            	Intent updateIntent = new Intent(mContext, MoaVersionUpdateService.class);
            	// The title is sent as an int resource id, not as text.
            	updateIntent.putExtra(UPDATETITLEID, R.string.app_name);
            	updateIntent.putExtra(UPDATEURL, url);
            	mContext.startService(updateIntent);
            	
            	try {
        			// With no service bound the status calls are skipped; RemoteException comes
        			// from those cross-process calls.
        			if(mVersionUpdateService != null){
        				mVersionUpdateService.setUpdateStatus(true);
        				mVersionUpdateService.setForceUpdateStatus(forceUpdate);
        			}
        		} catch (RemoteException e) {
        			e.printStackTrace();
        		}
            	
            	// In forced mode the process exits right after starting the download service.
            	if(forceUpdate){
            		System.exit(0);
            	}
            }
        });

        builder.setNeutralButton(R.string.moa_update_not_update,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    	// Declining saves the current time as "yyyy-MM-dd HH:mm:ss" through
                    	// ResourceUtil.saveDate. In forced mode declining still exits the process
                    	// instead of dismissing the dialog.
                    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String time = sdf.format(new Date());
                        ResourceUtil.saveDate(mContext, time);
                        if(forceUpdate){
	                    	System.exit(0);
	                    }else{
	                        dialog.dismiss();
	                    }

                    }
                });
  
        AlertDialog alert = builder.create();
        alert.show();
        
    }
	
}

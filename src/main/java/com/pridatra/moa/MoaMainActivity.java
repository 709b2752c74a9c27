/*
 * Acts as a launch router: it shows a bare login background, stores the saved ticket for requests,
 * and reads the app version and any notification extras from its intent. It then picks the next
 * screen and finishes itself. If the pass, XMPP account or XMPP password is missing, the user goes
 * to login. Otherwise the server endpoints are set up in UrlUtil, or the fixed base URL is saved,
 * before routing to company search or the main menu. The inner task and runnable repeat the same
 * routing with slightly different checks and extras.
 */
package com.pridatra.moa;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.example.destinationcheckin.utils.SharedPreferenceUtil;
import com.pridatra.moa.model.ApiReqData;
import com.pridatra.moa.model.BaseUrlInfo;
import com.pridatra.moa.model.ReqData;
import com.pridatra.moa.model.VersionCheckReqData;
import com.pridatra.moa.model.VersionCheckResult;
import com.pridatra.moa.register.MoaFindCompanyActivity;
import com.pridatra.moa.sliding.menu.MoaMenuActivity;
import com.pridatra.moa.util.AsyncTask;
import com.pridatra.moa.util.MoaUtil;
import com.pridatra.moa.util.ResourceUtil;
import com.pridatra.moa.util.UrlUtil;
import com.pridatra.moa.util.WaitDialog;

public class MoaMainActivity extends Activity {
	private View mainView;
	private String TAG = "MoaMainActivity";
	/**
	 * Message text forwarded from a notification; only read from the intent when isFromGCM is
	 * true, otherwise it stays null.
	 */
	String notifyMessage;
	boolean isFromGCM = false;
	/**
	 * Notification type flag from the launching intent, passed unchanged to the menu screen.
	 */
	boolean isSettingType = false;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because window features cannot be requested once content
		// is set.
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		
		mainView = ResourceUtil.getLayout(this.getApplicationContext(), "moa_main");
		// The shared main layout's navigation bar and top bar are hidden so only the content frame
		// with the login background shows.
		FrameLayout gnbView = (FrameLayout)mainView.findViewWithTag("moa.main.gnb");
		gnbView.setVisibility(View.GONE);
		FrameLayout mTopBarView = (FrameLayout)mainView.findViewWithTag("moa.main.topbar");
		mTopBarView.setVisibility(View.GONE);
		FrameLayout mContentView = (FrameLayout)mainView.findViewWithTag("moa.main.content");
		mContentView.setBackgroundResource(R.drawable.page_login_bg);
		
		setContentView(mainView);	
		
		
		// The ticket is set on ReqData before any routing so that later requests can use it.
		String myPass = ResourceUtil.getPass(MoaMainActivity.this);
		ReqData.setTicket(myPass);
		
		ApiReqData api = new ApiReqData();
		// Falls back to version code 1 and a null name if the package lookup throws.
		int myVersionCode = 1;
	    String myVersionName = null;
	    PackageManager pm = getPackageManager();
	    try{
	       PackageInfo pInfo = pm.getPackageInfo(this.getPackageName(), PackageManager.GET_ACTIVITIES);
	       myVersionCode = pInfo.versionCode;
	       myVersionName = pInfo.versionName;
	      }catch(PackageManager.NameNotFoundException e){
	       e.printStackTrace();
	      }
		api.setVersion_no(String.valueOf(myVersionCode));
		api.setVersion_name(myVersionName);
		
		
		VersionCheckReqData data = new VersionCheckReqData();
		data.setVersion_code(String.valueOf(myVersionCode));
		
		// Extras are only read for a notification launch; otherwise isSettingType stays false.
		isFromGCM = getIntent().getBooleanExtra("KEY_EXTRA_IS_FROM_GCM", false);
		if(isFromGCM){
			isSettingType = getIntent().getBooleanExtra("KEY_EXTRA_GCM_MESSAGE_TYPE", false);
			notifyMessage = getIntent().getStringExtra("com.example.moa.MoaCoreService.KEY_EXTRA_MESSAGE");
		}
			

		// Any one of the three stored values being an empty string is enough to route to login.
		if("".equals(ResourceUtil.getPass(MoaMainActivity.this)) || ("".equals(ResourceUtil.getMyXmppAccount(getApplicationContext())) ||
				"".equals(ResourceUtil.getMyXmppAccountPass(getApplicationContext())))){ //没有登录
			Log.d(TAG, "start MoaIntroductionActivity");
			// finish() only schedules teardown, so startActivity below still runs and this screen
			// drops out of the back stack.
			finish();
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), UserLoginActivity.class);
		
		    startActivity(intent);	    
		    
		}else{
			Log.d(TAG, "start MoaMenuActivity");
			// When the URL is not fixed, the API base, Openfire domain and domain suffix all come
			// from the stored BaseUrlInfo; when it is fixed, the current base URL is persisted
			// under gps_base_url instead.
			if(!UrlUtil.isIsfixed()){								
				BaseUrlInfo baseinfo = ResourceUtil.getBaseUrl(getApplicationContext());	
				UrlUtil.setBaseUrl(baseinfo.getApi());
				UrlUtil.setOpenfireDomain(baseinfo.getOpenfire());
				UrlUtil.setOpenfireExpandName(baseinfo.getDomain());
			}else{	
				SharedPreferenceUtil.sharedPreferenceSaveString("gps_base_url", UrlUtil.getBaseUrl());
			}
			finish();
			// An empty stored uid sends the user to company search with show_my_company set.
			if(MoaUtil.isEmpty(ResourceUtil.getMyUid(MoaMainActivity.this))){
				
				Intent intent = new Intent();
				intent.setClass(MoaMainActivity.this, MoaFindCompanyActivity.class);
				intent.putExtra("show_my_company", true);
				startActivity(intent);
			}else{
			
			    Intent intent = new Intent();
			    // Notification extras are forwarded under the same keys they arrived with, so the
			    // menu screen can act on the message.
			    if(isFromGCM){
					intent.putExtra("KEY_EXTRA_IS_FROM_GCM", true);
					intent.putExtra("KEY_EXTRA_GCM_MESSAGE_TYPE", isSettingType);
					intent.putExtra("com.example.moa.MoaCoreService.KEY_EXTRA_MESSAGE", notifyMessage);
				}
				
				intent.setClass(getApplicationContext(), MoaMenuActivity.class);
				startActivity(intent);
			}
			
		}
	
	}
	
	/**
	 * Shows a wait dialog, does no background work so the result is always null, then closes the
	 * dialog and routes the same way as onCreate.
	 */
	class versionCheckTask extends AsyncTask<Object, Void, VersionCheckResult> {
		
		/**
		 * One dialog per task instance, so show in onPreExecute and close in onPostExecute act on
		 * the same dialog.
		 */
		final WaitDialog waiting = new WaitDialog();
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			waiting.show(MoaMainActivity.this);
		}
		
		@Override
		protected VersionCheckResult doInBackground(Object... arg0) {
			return null;
		}
		
		@Override
		protected void onPostExecute(VersionCheckResult result) {
			super.onPostExecute(result);
			waiting.close();
			
			if("".equals(ResourceUtil.getPass(MoaMainActivity.this)) || ("".equals(ResourceUtil.getMyXmppAccount(getApplicationContext())) ||
					"".equals(ResourceUtil.getMyXmppAccountPass(getApplicationContext())))){ //没有登录
				Log.d(TAG, "start MoaIntroductionActivity");
				finish();
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), UserLoginActivity.class);				
			    startActivity(intent);		    
			    
			}else{
				Log.d(TAG, "start MoaMenuActivity");
				if(!UrlUtil.isIsfixed()){								
					BaseUrlInfo baseinfo = ResourceUtil.getBaseUrl(getApplicationContext());	
					UrlUtil.setBaseUrl(baseinfo.getApi());
					UrlUtil.setOpenfireDomain(baseinfo.getOpenfire());
					UrlUtil.setOpenfireExpandName(baseinfo.getDomain());
				}else{	
					SharedPreferenceUtil.sharedPreferenceSaveString("gps_base_url", UrlUtil.getBaseUrl());
				}
				finish();
				// This branch depends on the stored company name rather than the uid, and sends no
				// show_my_company extra.
				if(MoaUtil.isEmpty(ResourceUtil.getMyCompanyName(MoaMainActivity.this))){
					Intent intent = new Intent();
					intent.setClass(MoaMainActivity.this, MoaFindCompanyActivity.class);
					startActivity(intent);
				}else{
					Intent intent = new Intent();
				    // Only the notification flag and type are forwarded here; the message text is
				    // not.
				    if(isFromGCM){
						intent.putExtra("KEY_EXTRA_IS_FROM_GCM", true);
						intent.putExtra("KEY_EXTRA_GCM_MESSAGE_TYPE", isSettingType);
					}
					
					intent.setClass(getApplicationContext(), MoaMenuActivity.class);
					startActivity(intent);
				}
				
			}		
		}
	}
	
	/**
	 * setCancelable(false) means back presses and outside taps do not dismiss the alert, so its
	 * single button is the only way out, and that button also finishes the activity. Title,
	 * message and button text are looked up by resource key.
	 */
	private void showErrorDialog(){
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		builder.setTitle(ResourceUtil.getString(getApplicationContext(), "moa.quick.report.title.name"));
		builder.setMessage(ResourceUtil.getString(getApplicationContext(), "moa.connection.message.error"));
		builder.setNeutralButton(ResourceUtil.getString(this.getApplicationContext(), "social.chat.view.btn.text"), 
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								finish();

							}
						});
		AlertDialog alert = builder.create();
		alert.show();
    }
	
	/**
	 * Runnable form of the login routing: unlike onCreate it skips the uid check and goes straight
	 * to the menu without notification extras.
	 */
	class DelayRunnable implements Runnable{

		@Override
		public void run() {
			if("".equals(ResourceUtil.getPass(MoaMainActivity.this)) || ("".equals(ResourceUtil.getMyXmppAccount(getApplicationContext())) ||
					"".equals(ResourceUtil.getMyXmppAccountPass(getApplicationContext())))){ //没有登录
				Log.d(TAG, "start MoaIntroductionActivity");
				finish();
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), UserLoginActivity.class);
			
			    startActivity(intent);	    
			    
			}else{
				Log.d(TAG, "start MoaMenuActivity");
				if(!UrlUtil.isIsfixed()){								
					BaseUrlInfo baseinfo = ResourceUtil.getBaseUrl(getApplicationContext());	
					UrlUtil.setBaseUrl(baseinfo.getApi());
					UrlUtil.setOpenfireDomain(baseinfo.getOpenfire());
					UrlUtil.setOpenfireExpandName(baseinfo.getDomain());
				}else{	
					SharedPreferenceUtil.sharedPreferenceSaveString("gps_base_url", UrlUtil.getBaseUrl());
				}
				finish();
			
			     Intent intent = new Intent();
			
				intent.setClass(getApplicationContext(), MoaMenuActivity.class);
				startActivity(intent);
			}
		}	
	}
}

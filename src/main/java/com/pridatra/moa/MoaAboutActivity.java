/*
 * Builds an about screen by inflating a shared main frame and placing a top bar and a content view
 * into its tagged FrameLayout slots, then shows the installed version name and wires taps for
 * calling support, emailing support, opening feedback and checking for updates. The update check
 * sends the installed versionCode from a background task, and onPostExecute records update flags
 * and the download URL on MoaVersionUpdate. It then hands off to MoaVersionUpdate.goToCheckUpdate
 * through the bound update service. The binding is made in onStart and released in onStop, and
 * mVersionUpdateService stays null until onServiceConnected runs, so a check that finishes before
 * the connection skips the handoff.
 */
package com.pridatra.moa;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pridatra.moa.model.VersionCheckReqData;
import com.pridatra.moa.model.VersionCheckResult;
import com.pridatra.moa.model.VersionReqData;
import com.pridatra.moa.model.VersionResult;
import com.pridatra.moa.util.AsyncTask;
import com.pridatra.moa.util.MoaUtil;
import com.pridatra.moa.util.ResourceUtil;
import com.pridatra.moa.util.WaitDialog;

import org.apache.http.conn.ConnectTimeoutException;

public class MoaAboutActivity extends Activity{

	private static final String TAG = "MoaBlogListActivity";
	private Button checkUpdate;
	private Button feedback;
	
	private TextView appVersion;
	
	private View mainView;
	private View adTopbarView;
	private View adContentView;
	
	/**
	 * Filled from the package info in init; if that lookup fails it stays null, and string
	 * concatenation then renders it as "null" in both version labels.
	 */
	String versionName = null;
	/**
	 * Defaults to 1 until init reads the real versionCode; checkUpdateListener sends it as the
	 * v_android string.
	 */
	int versionCode = 1;
	TextView versionn;
	
	TextView servicePhone;
	TextView serviceEmail;
	/**
	 * ACTION_CALL places the call directly instead of opening the dialer, which Android allows
	 * only with the CALL_PHONE permission; an empty resource string skips the intent.
	 */
	private View.OnClickListener phoneListener = new View.OnClickListener()
	{

		public void onClick(View v) {
			String phone = getText(R.string.moa_support_phone_number).toString();
			if(phone!=null && !phone.equals("")){
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phone));
			startActivity(intent);}
		}
	};
	/**
	 * ACTION_SENDTO with a mailto: URI lets only email apps handle the intent, with the support
	 * address pre-filled.
	 */
	private OnClickListener emailListener = new OnClickListener()
	{

		public void onClick(View v) {
			String email = getText(R.string.moa_support_email_address).toString();
			if(email!=null && !email.equals("")){
			Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"+email));
		
			startActivity(emailIntent);
			}
			
		}
	};
	private OnClickListener feedbackListener = new OnClickListener() {
		public void onClick(View v) {
   
            Intent intent = new Intent(MoaAboutActivity.this, AboutFeedBcakActivity.class);     //意图的实例化
            startActivity(intent);                          //启动意图
		}
	};
	
	/**
	 * Sends the installed version as a decimal string, for example versionCode 12 becomes "12",
	 * and runs versionCheckTask2 to query the server.
	 */
	private OnClickListener checkUpdateListener = new OnClickListener() {
		public void onClick(View v) {
			VersionReqData reqData = new VersionReqData();
			reqData.setV_android(String.valueOf(versionCode));
			new versionCheckTask2().execute(reqData);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature must run before setContentView, otherwise Android throws, so the title
		// bar is removed first.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		mainView = ResourceUtil.getLayout(getApplicationContext(), "moa_social_main");
		adTopbarView = ResourceUtil.getLayout(getApplicationContext(), "social_common_topbar");
		adContentView = ResourceUtil.getView(getApplicationContext(),R.layout.moa_about_content_layout );

		// Both slots are found by tag in the shared main layout, so the top bar and content are
		// inserted into the frame before it becomes the content view.
		FrameLayout topBarView = (FrameLayout) mainView.findViewWithTag("moa.main.topbar");
		topBarView.addView(adTopbarView);
		FrameLayout contentView = (FrameLayout) mainView.findViewWithTag("moa.main.content");
		contentView.addView(adContentView);
		
		setContentView(mainView);
		init();
	}
	
	private void init(){
		
		TextView titleView = (TextView)adTopbarView.findViewWithTag("social.ad.common.page.title");
		titleView.setText(getString(R.string.moa_personal_info_about));
		ImageView topRightImg = (ImageView) adTopbarView.findViewWithTag("social.topbar.common.title.right");
		topRightImg.setVisibility(View.GONE);
		Button topRightBtn = (Button)adTopbarView.findViewWithTag("social.topbar.common.title.right.friend.adding.btn");
		topRightBtn.setVisibility(View.GONE);
		showLeftArrow();
		
		appVersion = (TextView)adContentView.findViewWithTag("moa_about_app_version");
		checkUpdate = (Button)adContentView.findViewWithTag("moa_about_check_update");
		feedback = (Button)adContentView.findViewWithTag("moa_about_check_feedback");
		// Unlike its neighbours this view is looked up on the whole activity, which works only
		// because setContentView already ran in onCreate.
		versionn = (TextView)findViewById(R.id.about_versionname_tv);
		servicePhone = (TextView)adContentView.findViewById(R.id.tv_phone);
		serviceEmail = (TextView)adContentView.findViewById(R.id.tv_mail);
		PackageManager packageManager = this.getPackageManager();
		try {
			// Only versionCode and versionName are read; the GET_ACTIVITIES flag adds nothing they
			// need.
			PackageInfo packageInfo = packageManager.getPackageInfo(this.getPackageName(), PackageManager.GET_ACTIVITIES);
			versionCode = packageInfo.versionCode;
			versionName = packageInfo.versionName;
			
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		appVersion.setText(getText(R.string.moa_about_app_version)+versionName);
		checkUpdate.setOnClickListener(checkUpdateListener);
		feedback.setOnClickListener(feedbackListener);
		versionn.setText("版本号："+versionName);
		
		servicePhone.setOnClickListener(phoneListener);
		serviceEmail.setOnClickListener(emailListener);
		
	}
	
	/**
	 * Assigned in onServiceConnected; onServiceDisconnected leaves the old reference in place.
	 */
	private IMoaVersionUpdateService mVersionUpdateService = null;
	private ServiceConnection vus = new ServiceConnection() 
	{
		@Override
		   public void onServiceConnected(ComponentName name, IBinder service) 
		   {
		   
		    mVersionUpdateService = IMoaVersionUpdateService.Stub.asInterface(service);
			Log.d(TAG, "versionUpdate onServiceConnected");
		   }
		   
		   @Override
		   public void onServiceDisconnected(ComponentName name) 
		   {
			  
		   } 
	};
	 @Override
	  protected void onStart()
	  {
	   super.onStart();
	   // BIND_AUTO_CREATE starts the update service if it is not running; each bind here is paired
	   // with the unbindService in onStop.
	   bindService(new Intent(this, MoaVersionUpdateService.class), vus, Context.BIND_AUTO_CREATE);
	  	  
	  }

	@Override
	protected void onStop() 
	{
		super.onStop();
		   this.unbindService(vus);
		  
	}
	private void showLeftArrow(){
		ImageView topLeftImg = (ImageView) adTopbarView.findViewWithTag("social.topbar.common.title.left");
		topLeftImg.setImageResource(R.drawable.logo_back);
        topLeftImg.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The back arrow closes the screen and reports RESULT_CANCELED with no data to the
				// caller.
				MoaAboutActivity.this.setResult(RESULT_CANCELED, null);
				MoaAboutActivity.this.finish();
			}
		});
	}
	
	/**
	 * Same flow as versionCheckTask2, but it takes a VersionCheckReqData, calls versionCheck and
	 * reads the outcome from getValue.
	 */
	class versionCheckTask extends AsyncTask<Object ,Void, VersionCheckResult>{
		final WaitDialog waiting = new WaitDialog();
		protected void onPreExecute() {
			super.onPreExecute();
			waiting.show(MoaAboutActivity.this);
		}
		@Override
		protected VersionCheckResult doInBackground(Object... params) {
			VersionCheckResult result = null;
			VersionCheckReqData reqData = (VersionCheckReqData)params[0];
			try {
				result = MoaUtil.getConnection().versionCheck(reqData);
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		@Override
		protected void onPostExecute(VersionCheckResult result) {
			super.onPostExecute(result);
			waiting.close();
			if(result!=null)
			{
				// "2" records an available update and its URL; "3" also sets the force flag; any
				// other value shows a no-update toast and returns before the service handoff.
				if(result.getValue().equals("2"))
				{
					
					MoaVersionUpdate.setUpdateStatus(true);
					MoaVersionUpdate.setUpdateUrl(result.getUpdateUrl());
				} 
				else	if(result.getValue().equals("3"))
				{	
					MoaVersionUpdate.setUpdateStatus(true);
					MoaVersionUpdate.setForceUpdateStatus(true);
					MoaVersionUpdate.setUpdateUrl(result.getUpdateUrl());
				}
				else
				{
					Toast.makeText(getApplicationContext(), R.string.moa_about_update_version_no_update, Toast.LENGTH_SHORT).show();
					return;
				}
				//到这一步肯定有新版本更新
				
			}
			 else
		    {
		    	
		    	Toast.makeText(getApplicationContext(), "网络超时", Toast.LENGTH_SHORT).show();
		    }
			// Reached after an update is recorded, and also after a null result, where the timeout
			// toast has already been shown; the handoff runs only when the service is bound and
			// getUpdateStatus reports false, so nothing new starts while it reports an update in
			// progress.
			if(mVersionUpdateService!=null)
  			{
  				try 
  				{
  					Log.d(TAG, "check Update");
					if(!mVersionUpdateService.getUpdateStatus())
					{
						Log.d(TAG, "is not updating");
						MoaVersionUpdate.goToCheckUpdate(MoaAboutActivity.this, mVersionUpdateService);
					}
				} catch (RemoteException e1) {
					e1.printStackTrace();
				}
  			}
		}
	}

	
	class versionCheckTask2 extends AsyncTask<Object ,Void, VersionResult>{
		final WaitDialog waiting = new WaitDialog();
		protected void onPreExecute() {
			super.onPreExecute();
			waiting.show(MoaAboutActivity.this);
		}
		@Override
		protected VersionResult doInBackground(Object... params) {
			VersionResult result = null;
			// The single parameter must be a VersionReqData; any other type fails the cast on the
			// background thread.
			VersionReqData reqData = (VersionReqData)params[0];
			try {
				result = MoaUtil.getConnection().versionCheckNew(reqData);
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		@Override
		protected void onPostExecute(VersionResult result) {
			super.onPostExecute(result);
			waiting.close();
			if(result!=null)
			{
				// Same outcome rules as versionCheckTask: "2" optional update, "3" forced update,
				// anything else means no update and returns early.
				if(result.getIs_update().equals("2"))
				{
					
					MoaVersionUpdate.setUpdateStatus(true);
					MoaVersionUpdate.setUpdateUrl(result.getUpdate_url());
				} 
				else	if(result.getIs_update().equals("3"))
				{	
					MoaVersionUpdate.setUpdateStatus(true);
					MoaVersionUpdate.setForceUpdateStatus(true);
					MoaVersionUpdate.setUpdateUrl(result.getUpdate_url());
				}
				else
				{
					Toast.makeText(getApplicationContext(), R.string.moa_about_update_version_no_update, Toast.LENGTH_SHORT).show();
					return;
				}
				//到这一步肯定有新版本更新
				
			}
			 else
		    {
		    	
		    	Toast.makeText(getApplicationContext(), "网络超时", Toast.LENGTH_SHORT).show();
		    }
			if(mVersionUpdateService!=null)
  			{
  				try 
  				{
  					Log.d(TAG, "check Update");
					if(!mVersionUpdateService.getUpdateStatus())
					{
						Log.d(TAG, "is not updating");
						MoaVersionUpdate.goToCheckUpdate(MoaAboutActivity.this, mVersionUpdateService);
					}
				} catch (RemoteException e1) {
					e1.printStackTrace();
				}
  			}
		}
	}
	

}

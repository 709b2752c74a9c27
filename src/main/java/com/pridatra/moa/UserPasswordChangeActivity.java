/*
 * Lets a user set a new password in one of two modes: changing it while logged in, which asks for
 * the current password, or resetting it for an account passed in the intent. onCreate inflates a
 * shell layout, places the top bar and content views into its tagged frames, and then calls init.
 * init reads the mode flag, picks the account and title, and wires the top-right text as the
 * submit control. saveListener validates the fields and starts changePswTask. That task shows a
 * wait dialog and calls changePassword with the mode flag; on success in change mode it stores the
 * hashed new password, then finishes the activity.
 */
package com.pridatra.moa;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pridatra.moa.model.BaseRequestResult;
import com.pridatra.moa.model.ChangePasswordReqData;
import com.pridatra.moa.util.AsyncTask;
import com.pridatra.moa.util.MoaUtil;
import com.pridatra.moa.util.ResourceUtil;
import com.pridatra.moa.util.WaitDialog;

import org.apache.http.conn.ConnectTimeoutException;

public class UserPasswordChangeActivity extends Activity{

	
	private static final String TAG = UserPasswordChangeActivity.class.getSimpleName();
	private View mainView;
	private View adTopbarView;
	private View adContentView;
	
	/**
	 * True for changing a logged-in user's password, false for the forgot-password flow; set once
	 * in init and read later by the listener and the task.
	 */
	private boolean isChangePsw;
	private View originPswLayout;
	private ImageView originPswLineLayout;
	private EditText originPasswordEdit;
	private EditText newPasswordEdit;
	private EditText ensurePasswordPhoneEdit;
	/**
	 * Holds the stored login account in change mode, or the intent extra in reset mode, which is
	 * null if that extra was not supplied.
	 */
	private String account;
	
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // requestFeature has to run before setContentView, or Android throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        
        mainView = ResourceUtil.getLayout(getApplicationContext(), "moa_social_main");
		adTopbarView = ResourceUtil.getLayout(getApplicationContext(), "social_common_topbar");
		adContentView = ResourceUtil.getLayout(getApplicationContext(), "moa_change_password_content_layout");
		
		// Views are looked up by tag, so these tags must exist in the inflated layouts; a missing
		// tag gives null and the cast view then throws on use.
		FrameLayout topBarView = (FrameLayout) mainView.findViewWithTag("moa.main.topbar");
		
		topBarView.addView(adTopbarView);
		
		FrameLayout contentView = (FrameLayout) mainView.findViewWithTag("moa.main.content");
		
		contentView.addView(adContentView);
		
		setContentView(mainView);
        
		// init must follow setContentView because it looks up top_right_tv through the activity's
		// content view.
		init();
    }

    private void init(){
		// The mode defaults to true, so an intent without this extra opens in change mode.
		isChangePsw = getIntent().getBooleanExtra("KEY_EXTRA_IS_CHANGE_PASSWORD", true);
		if(isChangePsw){
			account = ResourceUtil.getLoginAccount(this);
		}else {
			account = getIntent().getStringExtra("KEY_EXTRA_IS_ACCOUNT");
		}
		TextView titleView = (TextView) adTopbarView.findViewWithTag("social.ad.common.page.title");
		if(isChangePsw) {
			titleView.setText(getString(R.string.moa_system_setting_change_password));
		}else {
			titleView.setText(getString(R.string.moa_user_login_forget_password));
		}
		ImageView topRightImg = (ImageView) adTopbarView.findViewWithTag("social.topbar.common.title.right");
		topRightImg.setImageResource(R.drawable.top_right_complete);
		topRightImg.setVisibility(View.GONE);
		TextView topRightTv = (TextView) findViewById(R.id.top_right_tv);
		topRightTv.setText("完成");
		topRightTv.setVisibility(View.VISIBLE);
		topRightTv.setOnClickListener(saveListener);
		
		originPswLayout = adContentView.findViewWithTag("moa_change_password_original_layout");
		originPswLineLayout = (ImageView) adContentView.findViewWithTag("moa_change_password_line");
		originPasswordEdit = (EditText) adContentView.findViewWithTag("moa_change_password_original");
		newPasswordEdit = (EditText) adContentView.findViewWithTag("moa_change_password_new");
		ensurePasswordPhoneEdit = (EditText) adContentView.findViewWithTag("moa_change_password_ensure");
		// Reset mode hides the current-password row and its divider, and the listener then does
		// not require that field.
		if(!isChangePsw) {
			originPswLayout.setVisibility(View.GONE);
			originPswLineLayout.setVisibility(View.GONE);
		}
		Button topRightBtn = (Button) adTopbarView.findViewWithTag("social.topbar.common.title.right.friend.adding.btn");
		topRightBtn.setVisibility(View.GONE);
		//左上角返回
		showLeftArrow();
	}
    
    private void showLeftArrow(){
		ImageView topLeftImg = (ImageView) adTopbarView.findViewWithTag("social.topbar.common.title.left");
		topLeftImg.setImageResource(R.drawable.logo_back);
		topLeftImg.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Backing out reports RESULT_CANCELED with no data.
				setResult(RESULT_CANCELED,null);
				finish();
			}
			
		});
	}
	
	private View.OnClickListener saveListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Values are trimmed, so an entry of only spaces counts as empty.
			String origin = originPasswordEdit.getText().toString().trim();
			String newpsw = newPasswordEdit.getText().toString().trim();
			String ensureNewpsw = ensurePasswordPhoneEdit.getText().toString().trim();
			
			// Checks run in order: completeness for the current mode, then checkPasswordLegal on
			// both new entries, then equality. For example, new "abc123" and confirm "abc124" pass
			// the first two checks if both are legal, then stop at the mismatch toast.
			if(isChangePsw && (origin == null || origin.equals("") || newpsw == null || newpsw.equals("") || ensureNewpsw == null || ensureNewpsw.equals(""))){
				Toast.makeText(UserPasswordChangeActivity.this.getApplicationContext(), R.string.information_not_complete, Toast.LENGTH_SHORT).show();
			}else if(!isChangePsw && (newpsw == null || newpsw.equals("") || ensureNewpsw == null || ensureNewpsw.equals(""))){
				Toast.makeText(UserPasswordChangeActivity.this.getApplicationContext(), R.string.information_not_complete, Toast.LENGTH_SHORT).show();
			}else if(!MoaUtil.checkPasswordLegal(newpsw) || !MoaUtil.checkPasswordLegal(ensureNewpsw)){
				Toast.makeText(UserPasswordChangeActivity.this.getApplicationContext(), R.string.password_lenth_rule, Toast.LENGTH_SHORT).show();
			}else{
				if(!newpsw.equals(ensureNewpsw)){
					Toast.makeText(UserPasswordChangeActivity.this.getApplicationContext(), "确认密码和新密码必须一致!", Toast.LENGTH_SHORT).show();
				}else{
					// In reset mode only the account id and the new password are set; the current
					// password field is left unset.
					ChangePasswordReqData reqData = new ChangePasswordReqData();
					if(isChangePsw){
						reqData.setCustomer_id(account);
						reqData.setCustomer_password(origin);
					}else{
						reqData.setCustomer_id(account);
					}
					
					reqData.setNew_password(newpsw);
					
					// The plain new password goes in as the second parameter so the task can hash
					// and store it after success.
					new changePswTask().execute(reqData, newpsw);
				}
			}
		}
	};
	/**
	 * Parameters are positional: index 0 is the ChangePasswordReqData and index 1 is the new
	 * password string.
	 */
	private class changePswTask extends AsyncTask<Object, Void, BaseRequestResult>{
		
		/**
		 * Each task has its own dialog, shown in onPreExecute and closed in onPostExecute.
		 */
		WaitDialog waiting = new WaitDialog();
		String newPassword;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			waiting.show(UserPasswordChangeActivity.this);
		}

		@Override
		protected BaseRequestResult doInBackground(Object... params) {
			ChangePasswordReqData reqData = (ChangePasswordReqData) params[0];
			newPassword = (String) params[1];
			// Any exception, a connect timeout included, is printed and turned into null, which
			// onPostExecute reports as a network error.
			try {
				return MoaUtil.getConnection().changePassword(reqData, isChangePsw);
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(BaseRequestResult result) {
			super.onPostExecute(result);
			waiting.close();
			// Only the status "20000" counts as success; any other non-null result shows the
			// server's error message.
			if(result != null && result.getStatus().equals("20000")){
				Toast.makeText(UserPasswordChangeActivity.this.getApplicationContext(), R.string.user_password_modify_success, Toast.LENGTH_SHORT).show();
				//设置新密码
				if(isChangePsw){
					String newpsw = newPassword;
					String md5Password = MoaUtil.MD532(newpsw);
					ResourceUtil.savePass(UserPasswordChangeActivity.this, md5Password);
					//商务通密码也更新
					ResourceUtil.saveMyXmppAccountPass(UserPasswordChangeActivity.this,md5Password);
				}
				// The activity finishes without calling setResult on success.
				finish();
			}else if(result != null){
				Toast.makeText(UserPasswordChangeActivity.this.getApplicationContext(), result.getErrorMsg(), Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(UserPasswordChangeActivity.this.getApplicationContext(), R.string.social_connection_network_error, Toast.LENGTH_SHORT).show();
			}
		}
		
	};
	
}

/*
 * Shows a form that completes a registration, then sends it to the server. The page is built by
 * placing a named topbar layout and content layout into tagged frames of a main layout, and the
 * company name, email and phone come from the application's shared registration info. Tapping the
 * top-right image checks the fields and starts a background task behind a wait dialog. The request
 * carries company details when the company is not marked as existing, and a key code when it is.
 * On success for a new company, login data is stored and the add-member screen opens; for an
 * existing company, a notice is shown and the screen closes.
 */
package com.pridatra.moa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pridatra.moa.model.RegisterInfo;
import com.pridatra.moa.model.ReqData;
import com.pridatra.moa.model.UserLoginResult;
import com.pridatra.moa.model.UserRegReqData;
import com.pridatra.moa.util.AsyncTask;
import com.pridatra.moa.util.MoaUtil;
import com.pridatra.moa.util.ResourceUtil;
import com.pridatra.moa.util.WaitDialog;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * @Description:register success show this activity
 *                set name and passsword
 */
public class MoaPerfectInfoActivity extends Activity {
	private static final String TAG = "MoaBlogListActivity";
	private View mainView;
	private View adTopbarView;
	private View adContentView;
	private ImageView addFromContacts;
	private TextView nameHintText;
	private View addMemberHint;
	private EditText username;
	private EditText password;
	private EditText passwordsure;
	private EditText department;
	private EditText position;
	private TextView companyName;
	private TextView companyEmail;
	private TextView companyPhone;
	private ViewGroup accountLayout;
	private RegisterInfo mRegisterInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature has to run before setContentView further down, because requesting a
		// window feature after content is set throws an AndroidRuntimeException.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		
		mainView = ResourceUtil.getLayout(getApplicationContext(), "moa_social_main");
		adTopbarView = ResourceUtil.getLayout(getApplicationContext(), "social_common_topbar");
		adContentView = ResourceUtil.getLayout(getApplicationContext(), 
					    "moa_perfect_info_content_layout");
		// The topbar and content views must be added to the tagged frames before setContentView,
		// so the whole page is shown at once.
		FrameLayout topBarView = (FrameLayout)mainView.findViewWithTag("moa.main.topbar");
		topBarView.addView(adTopbarView);
		
		FrameLayout contentView = (FrameLayout)mainView.findViewWithTag("moa.main.content");
		contentView.addView(adContentView);
		setContentView(mainView);
		// init looks views up in adTopbarView and adContentView, so it can only run after both
		// layouts are loaded above.
		init();
	}
	private void init(){

		// Kept for the company fields shown here and for the company details added to a
		// new-company request.
		mRegisterInfo = MoaApplication.getRegisterInfo();

		//add title information
		TextView titleView = (TextView) adTopbarView.findViewWithTag("social.ad.common.page.title");
		titleView.setText(getString(R.string.moa_perfect_information_title));
		
		//finish add for submit information
		ImageView topRightImg = (ImageView) adTopbarView.findViewWithTag("social.topbar.common.title.right");
		topRightImg.setImageResource(R.drawable.top_right_complete);
		topRightImg.setOnClickListener(saveListener);
		Button topRightBtn = (Button) adTopbarView.findViewWithTag("social.topbar.common.title.right.friend.adding.btn");
		topRightBtn.setVisibility(View.GONE);
		
		addFromContacts = (ImageView) adContentView.findViewWithTag("add_from_contacts_image");
		nameHintText = (TextView) adContentView.findViewWithTag("moa_register_required_info1");
		addMemberHint = adContentView.findViewWithTag("moa_add_member_hint_layout");
		username = (EditText) adContentView.findViewWithTag("moa_register_user_info_name");
		password = (EditText) adContentView.findViewWithTag("moa_register_user_info_password");
		passwordsure = (EditText) adContentView.findViewWithTag("moa_register_user_info_password_ensure");
		department = (EditText) adContentView.findViewWithTag("moa_register_user_info_department");
		position = (EditText) adContentView.findViewWithTag("moa_register_user_info_position");
		accountLayout = (ViewGroup)adContentView.findViewWithTag("moa_perfect_info_account_layout");
		// The account section is hidden, so only name, password, department and position are
		// entered here.
		accountLayout.setVisibility(View.GONE);
		companyName = (TextView) adContentView.findViewWithTag("moa_company_name");
		companyEmail = (TextView) adContentView.findViewWithTag("moa_company_email");
		companyPhone = (TextView) adContentView.findViewWithTag("moa_company_phone");
		
		companyName.setText(mRegisterInfo.getCompanyName());
		companyEmail.setText(mRegisterInfo.getCompanyEmail());
		companyPhone.setText(mRegisterInfo.getCompanyPhone());

		addMemberHint.setVisibility(View.GONE);
		addFromContacts.setVisibility(View.GONE);
		showLeftArrow();
	}
	
	/**
	 * @Description:show left arrow,when click arrow,backto regsiter activity
	 */
	private void showLeftArrow(){
		ImageView topLeftImg = (ImageView) adTopbarView.findViewWithTag("social.topbar.common.title.left");
		topLeftImg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// RESULT_CANCELED with no data tells the caller the information was not completed.
				setResult(RESULT_CANCELED, null);
				finish();
			}
		});
	}
	
	/**
	 * This field is set when the activity is constructed, before onCreate, but it reads the
	 * EditText fields only on click, after init has assigned them.
	 */
	private View.OnClickListener saveListener = new View.OnClickListener() {
		public void onClick(View v) {
			String name_s = username.getText().toString();
			String password_s = password.getText().toString();
			String passwordsure_s = passwordsure.getText().toString();
			String department_s = department.getText().toString();
			String position_s = position.getText().toString();
			// Checks run in order and the first failure shows one toast and stops: any empty
			// field, then the password rule, then a mismatch. For example, if every field is
			// filled but the two passwords differ, only the third toast appears.
			if(name_s == null || name_s.equals("") || password_s == null || password_s.equals("")
					|| passwordsure_s == null || passwordsure_s.equals("") || department_s == null 
					|| department_s.equals("") || position_s == null || position_s.equals("") ){
				Toast.makeText(getApplicationContext(), R.string.information_not_complete, Toast.LENGTH_SHORT).show();
			} else if(!MoaUtil.checkPasswordLegal(password_s)){
				Toast.makeText(getApplicationContext(), R.string.password_lenth_rule, Toast.LENGTH_SHORT).show();
			}else if(!password_s.equals(passwordsure_s)){
				Toast.makeText(getApplicationContext(), R.string.moa_page_title_register_password_error, Toast.LENGTH_SHORT).show();
			}else{
				// add for submit infororamtion 
				RegisterInfo registerInfo = MoaApplication.getRegisterInfo();
				// The company-exists flag decides which fields go into the request below.
				boolean isExist = registerInfo.isCompanyIsExist();
				UserRegReqData reqData = new UserRegReqData();
				RegisterInfo info = MoaApplication.getRegisterInfo();
				reqData.setAccount(info.getAccount());
				reqData.setDepartment(department_s);
				reqData.setName(name_s);
				reqData.setPasswd(password_s);
				reqData.setPasswd2(passwordsure_s);
				reqData.setPosition(position_s);
				if(!isExist){
					reqData.setCemail(mRegisterInfo.getCompanyEmail());
					reqData.setCname(mRegisterInfo.getCompanyName());
					reqData.setCtelephone(mRegisterInfo.getCompanyPhone());
					new registerTask().execute(reqData);
				}else{
					
					reqData.setKey_code(info.getKey_code());
					
					new registerTask().execute(reqData);
				}
				
			}
		}
	};
	
	class registerTask extends  AsyncTask<Object, Void, UserLoginResult>{
		WaitDialog waiting = new WaitDialog();
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			waiting.show(MoaPerfectInfoActivity.this);
		}
		@Override
		protected UserLoginResult doInBackground(Object... params) {
			// The single parameter is cast to UserRegReqData outside the try block, so a parameter
			// of another type would throw rather than return null.
			UserRegReqData reqData = (UserRegReqData) params[0];
			// Every exception is caught and turned into null, so onPostExecute cannot tell a
			// timeout from any other failure.
			try {
				return MoaUtil.getConnection().UserRegister(reqData);
			} catch (ConnectTimeoutException e){
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(UserLoginResult data) {
			super.onPostExecute(data);
			waiting.close();
			RegisterInfo info = MoaApplication.getRegisterInfo();
			// The flag is read again here, so the branch follows the registration info as it is
			// when the request completes.
			boolean isExist = info.isCompanyIsExist();
			
			if (data != null && data.isSuccess()) {
				if(!isExist){
					String password_s = password.getText().toString();
					String username = data.getCustomer_id();
					// The MD5 of the typed password is stored both as the login pass and as the
					// XMPP password.
					String md5Password = MoaUtil.MD532(password_s);

					// save personl info
					ResourceUtil.saveMyPersonalInfo(MoaPerfectInfoActivity.this, data);
					ResourceUtil.saveMyUid(MoaPerfectInfoActivity.this, data.getUid());
					//save login authkey
					ResourceUtil.savePass(MoaPerfectInfoActivity.this, md5Password);
					// The request ticket is read back from the value just saved, so later requests
					// use the stored hash.
					ReqData.setTicket(ResourceUtil.getPass(MoaPerfectInfoActivity.this));

					Log.d("MoaPerfectInfoActivity", "username=" + username);
					Log.d("MoaPerfectInfoActivity", "password=" + password);

					//store login name/password/loginMode
					ResourceUtil.saveLoginAccount(MoaPerfectInfoActivity.this, info.getAccount(), false);
					// The XMPP account name is the customer id returned by the server, not the
					// login account saved just above.
					ResourceUtil.saveMyXmppAccount(MoaPerfectInfoActivity.this, username);
					ResourceUtil.saveMyXmppAccountPass(MoaPerfectInfoActivity.this, md5Password);

					ResourceUtil.saveLoginDate(MoaPerfectInfoActivity.this);
					Intent intent = new Intent();
					// This extra tells the add-member screen it was opened straight after
					// registration.
					intent.putExtra("KEY_EXTRA_ADD_MEMBER_FROM_REGISTER", true);

					intent.setClass(getApplicationContext(), MoaAddMemberActivity.class);
					startActivity(intent);

					// Finishing after starting the next screen removes this form from the back
					// stack.
					finish();
				}else {
					// For an existing company, no login data is stored; only a notice is shown
					// before closing.
					Toast.makeText(getApplicationContext(), R.string.moa_add_company_apply_success_hint,
							Toast.LENGTH_LONG).show();
					finish();
				}
			}else if( data != null){
				// A non-null failed result shows the server's own error message and keeps the form
				// open for another try.
				waiting.close();
				Toast.makeText(getApplicationContext(), data.getErrorMsg(), Toast.LENGTH_SHORT).show();
			}else {
				// Null comes from any exception in doInBackground, shown here as a network error.
				waiting.close();
				Toast.makeText(getApplicationContext(), R.string.social_connection_network_error, Toast.LENGTH_SHORT).show();			}
		}
	}
	
}

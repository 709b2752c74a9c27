/*
 * Runs the verification-code step for three flows, chosen by intent extras: registration, phone
 * binding, or password reset. smssendListener checks the phone or email and runs
 * getVerificationCodeTask. On success that task stores the server's time string and starts a
 * countdown on the send button. deliverListener requires the privacy checkbox, the account, a code
 * and that stored time, then runs CodeVerificationTask, which opens the account-setup or
 * password-change screen. The countdown is a Runnable re-posted every second that sends messages
 * to timerHandler, which lowers waitTimer and redraws the button.
 */
package com.pridatra.moa.register;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.pridatra.moa.MoaApplication;
import com.pridatra.moa.PrivacyActivity;
import com.pridatra.moa.R;
import com.pridatra.moa.UserPasswordChangeActivity;
import com.pridatra.moa.model.BaseRequestResult;
import com.pridatra.moa.model.CodeVerificationReqData;
import com.pridatra.moa.model.GetVerificationReqData;
import com.pridatra.moa.model.RegisterInfo;
import com.pridatra.moa.util.AsyncTask;
import com.pridatra.moa.util.MoaUtil;
import com.pridatra.moa.util.ResourceUtil;
import com.pridatra.moa.util.WaitDialog;

import org.apache.http.conn.ConnectTimeoutException;

public class UserSMSActivity extends Activity {

	/**
	 * main page layout
	 */
	private View mainView;

	/**
	 * social topbar
	 */
	private View adTopbarView;

	/**
	 * social page content
	 */
	private View adContentView;

	private Button sendSms;

	private Button sendRegister;

	private TextView accountHint;

	private EditText account;

	private EditText smsNumber;

	/**
	 * Read from the extra keyed by the literal string "MoaUtil.VALUE_FORGET_PASSWORD", defaulting
	 * to true; false selects the password-reset flow and its title.
	 */
	private boolean isRegister;
	
	/**
	 * Only used together with isRegister: it sets the bind title and the noCheck flag, and in
	 * CodeVerificationTask it decides whether the screen waits for a result.
	 */
	private boolean isBind;

	// 倒计时秒数
	private int SMS_SEND_WAIT_TIME = 120;

	/**
	 * Reset to the full wait by every startTimer call and lowered once per tick in timerHandler.
	 */
	private int waitTimer = SMS_SEND_WAIT_TIME;

	private static final String TAG = "UserSMSActivity";

	private CheckBox privacyCb;
	
	private TextView privacyTv;

	private PopupWindow mPopupWindow;

	private View sub_view;
	/**
	 * 获取验证码时间
	 */
	private String verificationCodeTime;

	/**
	 * 输入法管理
	 */
	protected InputMethodManager inputMethodManager;

	/**
	 * Captured when a code is requested, not at submit time; after verification it becomes the
	 * RegisterInfo account or the password-change extra.
	 */
	private String mAccount;
	
	public static final String INTENT_PARAM_BIND = "INTENT_PARAM_BIND";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mainView = ResourceUtil.getLayout(getApplicationContext(),
				"moa_social_main");
		adContentView = ResourceUtil.getLayout(getApplicationContext(),
				"moa_user_sms_content");
		adTopbarView = ResourceUtil.getLayout(getApplicationContext(),
				"social_common_topbar");
		
		FrameLayout gnbView = (FrameLayout) mainView.findViewWithTag("moa.main.gnb");
		gnbView.setVisibility(View.GONE);
		
		FrameLayout topBarView = (FrameLayout) mainView
				.findViewWithTag("moa.main.topbar");
		topBarView.addView(adTopbarView);
		
		FrameLayout contentView = (FrameLayout) mainView
				.findViewWithTag("moa.main.content");
		contentView.addView(adContentView);
		
		setContentView(mainView);

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		showLeftMenu();
			
		init();
	}

	private void init() {

		isRegister = getIntent().getBooleanExtra(
				"MoaUtil.VALUE_FORGET_PASSWORD", true);
		
		isBind = getIntent().getBooleanExtra(INTENT_PARAM_BIND, false);

		TextView topbarName = (TextView) adTopbarView
				.findViewWithTag("social.ad.common.page.title");
		ImageView rightImg = (ImageView) adTopbarView
				.findViewWithTag("social.topbar.common.title.right");
		rightImg.setVisibility(View.GONE);
		
		account = (EditText) adContentView
				.findViewWithTag("moa_register_phone_number");
		smsNumber = (EditText) adContentView
				.findViewWithTag("moa_register_sms_number");
		sendSms = (Button) adContentView.findViewWithTag("moa_register_sms_send");
		sendRegister = (Button) adContentView	.findViewWithTag("moa_register_deliver_info");
		accountHint = (TextView) adContentView	.findViewWithTag("moa_user_register_account_hint");
		privacyCb = (CheckBox)adContentView.findViewById(R.id.privacy_policy_cb);
		privacyTv = (TextView)adContentView.findViewById(R.id.privacy_policy_tv);
		
		sendSms.setOnClickListener(smssendListener);
		sendRegister.setOnClickListener(deliverListener);
		privacyTv.setOnClickListener(privacyListener);
		
		// Titles: bind title and phone hint for binding, SMS-auth title for plain registration,
		// forget-password title for reset.
		if (isRegister) {
			if(isBind){
				topbarName.setText("手机绑定");	
				account.setHint("请输入手机号");
			}else{
				topbarName.setText(getString(R.string.moa_page_title_smsauth));
			}
		} else {
			topbarName.setText(getString(R.string.moa_user_login_forget_password));
		}
	}

	private void showLeftMenu(){
		ImageView leftImg = (ImageView)adTopbarView.findViewWithTag("social.topbar.common.title.left");
		leftImg.setImageResource(R.drawable.logo_back);
		leftImg.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				UserSMSActivity.this.finish();
			}
		});
	}
	
	private View.OnClickListener privacyListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {		
			Intent intent = new Intent();
			intent.setClass(UserSMSActivity.this,PrivacyActivity.class);
			startActivity(intent);
		}
	};

	/**
	 * 获取验证码
	 */
	private View.OnClickListener smssendListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			
			// The button is re-enabled at the end of this same click, because the request below
			// runs asynchronously and does not block here.
			view.setEnabled(false);
			
			String accountvalue = account.getText().toString();		
			mAccount = accountvalue;
			if (!(MoaUtil.checkPhoneNumberLegal(accountvalue) || MoaUtil.checkEmailLegal(accountvalue))) {
				Toast.makeText(getApplicationContext(),
						R.string.moa_input_write_phone_number,
						Toast.LENGTH_SHORT).show();
			} else {
				GetVerificationReqData reqData = new GetVerificationReqData();			
				// The phone check is tried first, so input that passes both checks is sent as type
				// mobile; noCheck is 1 only in the bind flow.
				if (MoaUtil.checkPhoneNumberLegal(accountvalue)){
					reqData.setType("mobile");
				}else{
					reqData.setType("email");
				}		
				reqData.setValue(accountvalue);
				reqData.setNoCheck(isBind ? 1 : 0);
				getVerificationCodeTask task = new getVerificationCodeTask();
				task.execute(reqData);
			}
			
			view.setEnabled(true);
			 // Cancels any running countdown and restores the button label before the reply
			 // arrives; the countdown starts again only when the request succeeds.
			 stopTimer();
		}
	};
	
	/**
	 * 提交按钮
	 */
	private View.OnClickListener deliverListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			String number = account.getText().toString();
			String sms = smsNumber.getText().toString();
			String sc = sendSms.getText().toString();

			// Order of checks: privacy consent first, then the fields. Among the failures, an
			// empty account gets priority, then a missing code request, then an empty code. For
			// example, an account and a typed code with no earlier successful request gives the
			// request-a-code prompt.
			if (privacyCb.isChecked()) {
				if (number != null && !number.equals("") && sms != null
						&& !sms.equals("") && verificationCodeTime != null) {
					if (isRegister) {
						//store the entered number in the register info
						RegisterInfo info = new RegisterInfo();
						info.setUserPhone(number);										
						// A new RegisterInfo holding the phone is stored app-wide before
						// verification; CodeVerificationTask later reads this same object back to
						// set the account.
						MoaApplication.setRegisterInfo(info);	
					}
					
					//校验验证码
					CodeVerificationReqData reqData = new CodeVerificationReqData();
					reqData.setAccount(number);
					reqData.setCode(sms);
					reqData.setT_time(verificationCodeTime);
					CodeVerificationTask task = new CodeVerificationTask();
					task.execute(reqData);
				} else {
					if (MoaUtil.isEmpty(number)) {
						Toast.makeText(UserSMSActivity.this, "请输入正确的手机号码或电子邮箱",
								Toast.LENGTH_SHORT).show();
					} else {
						if (verificationCodeTime == null) {
							Toast.makeText(UserSMSActivity.this, "请获取验证码",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(UserSMSActivity.this, "请输入验证码",
									Toast.LENGTH_SHORT).show();
						}

					}
				}
			} else {
				Toast.makeText(UserSMSActivity.this, "请先同意隐私协议",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Created with the activity on the main thread, so handleMessage runs on the UI thread and can
	 * change the button.
	 */
	Handler mHandler = new timerHandler();

	private int MESSAGE_TYPE = 0;

	/**
	 * The first tick comes one second after the start, not at once.
	 */
	private void startTimer() {
		waitTimer = SMS_SEND_WAIT_TIME;
		mHandler.postDelayed(runnable, 1000);
	}

	private void stopTimer() {
		sendSms.setText(R.string.moa_user_login_content_sms_button);
		sendSms.setEnabled(true);
		mHandler.removeCallbacks(runnable);
	}

	@Override
	protected void onDestroy() {
		// Removes pending countdown posts so the Runnable no longer re-posts itself after the
		// activity is destroyed.
		mHandler.removeCallbacks(runnable);
		super.onDestroy();
	}

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// The Runnable only sends and re-posts while time remains, and the handler does the
			// decrement. Starting from 120, the tick that brings waitTimer to 0 is the last; the
			// next run sees 0 and stops.
			if (waitTimer > 0) {
				Message msg = new Message();
				msg.what = MESSAGE_TYPE;
				mHandler.sendMessage(msg);
				mHandler.postDelayed(this, 1000);
			}
		}
	};

	class timerHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MESSAGE_TYPE) {
				waitTimer--;
				// Remaining seconds go to turnDisplayTime as milliseconds; for example, 119 left
				// becomes 119000.
				int time = waitTimer * 1000;
				String displayTime = MoaUtil.turnDisplayTime(time);
				// At zero the original label comes back and the button is enabled again.
				if (waitTimer <= 0) {
					sendSms.setText(R.string.moa_user_login_content_sms_button);
					sendSms.setEnabled(true);
				} else {
					sendSms.setText(displayTime);
					sendSms.setEnabled(false);
				}
			}
			super.handleMessage(msg);
		}
	}

	private void ShowCountDown() {
		startTimer();
	}

	class CodeVerificationTask extends
			AsyncTask<Object, Void, BaseRequestResult> {

		WaitDialog waiting = new WaitDialog();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			waiting.show(UserSMSActivity.this);
		}

		@Override
		protected BaseRequestResult doInBackground(Object... params) {
			CodeVerificationReqData reqData = (CodeVerificationReqData) params[0];
			try {
				// isRegister lets the connection pick the registration or password-reset
				// verification.
				return MoaUtil.getConnection().CodeVerificationReqData(reqData, isRegister);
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
			// Success is decided only by the status string 20000; a non-null failed result shows
			// its error message, and null shows the network error.
			if (result != null && result.getStatus().equals("20000")) {
				if (isRegister) {
					RegisterInfo info = MoaApplication.getRegisterInfo();
					// Relies on the RegisterInfo stored by deliverListener in the same
					// registration flow.
					info.setAccount(mAccount);
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(),
							MoaAccountInfoSetActivity.class);
					// Binding opens account setup for a result so this screen can close only if
					// setup reports success.
					if (isBind){
						intent.putExtra(INTENT_PARAM_BIND, true);
						startActivityForResult(intent,REQUEST_USER_CODE);
					} else {
						startActivity(intent);						
					} 
				} else {
					Intent intent = new Intent();
					intent.putExtra("KEY_EXTRA_IS_CHANGE_PASSWORD", false);
					intent.putExtra("KEY_EXTRA_IS_ACCOUNT", mAccount);
					intent.setClass(getApplicationContext(),
							UserPasswordChangeActivity.class);
					startActivity(intent);

				}			
				// Closes this screen in every successful case except binding, which stays open
				// until onActivityResult sees RESULT_OK.
				if (!(isRegister && isBind)) {
					finish();
				}
			}else if(result != null){
				Toast.makeText(getApplicationContext(), result.getErrorMsg(), Toast.LENGTH_SHORT)
						.show();
			} else{
				Toast.makeText(getApplicationContext(), R.string.social_connection_network_error, Toast.LENGTH_SHORT)
				.show();
			}
		}
	}

	public final static int REQUEST_USER_CODE = 101;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK from the bind setup closes this screen; any other result leaves it open
		// so the user can try again.
		if ( requestCode == REQUEST_USER_CODE && resultCode == RESULT_OK){
			finish();
		}		
		super.onActivityResult(requestCode, resultCode, data);
	}

	class getVerificationCodeTask extends
			AsyncTask<Object, Void, BaseRequestResult> {

		WaitDialog waiting = new WaitDialog();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			waiting.show(UserSMSActivity.this);
		}

		@Override
		protected BaseRequestResult doInBackground(Object... params) {
			GetVerificationReqData reqData = (GetVerificationReqData) params[0];
			try {
				return MoaUtil.getConnection().getVerificationCode(reqData, isRegister);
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
			if (result != null && result.getStatus().equals("20000")) {
				// Saves the server's time string that deliverListener needs before it lets the
				// user submit a code.
				verificationCodeTime = result.getStringValue();
				Toast.makeText(getApplicationContext(),
						R.string.moa_get_verification_code_success,
						Toast.LENGTH_SHORT).show();
				// The countdown starts only after a successful request, so a failed request leaves
				// the button usable right away.
				ShowCountDown();
			}else if(result != null){
				Toast.makeText(getApplicationContext(), result.getErrorMsg(), Toast.LENGTH_SHORT)
						.show();
			}else {
				Toast.makeText(getApplicationContext(), R.string.social_connection_network_error, Toast.LENGTH_SHORT)
				.show();
			}
		}
	}
}

/*
 * Collects a display name and password after a register or phone-binding step, checks them and
 * posts them to the server in a background task. onCreate inflates three layouts by name and nests
 * the top bar and content into the main view, and init then finds its widgets by tag inside those
 * inflated views. The INTENT_PARAM_BIND extra switches between binding a phone to the signed-in
 * user and registering a new account. A successful reply stores the password hash, user info and
 * login data locally, then either returns RESULT_OK to the caller or opens MoaFindCompanyActivity.
 */
package com.pridatra.moa.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.pridatra.moa.MoaApplication;
import com.pridatra.moa.R;
import com.pridatra.moa.model.RegisterInfo;
import com.pridatra.moa.model.ReqData;
import com.pridatra.moa.model.SPMCResponseResult;
import com.pridatra.moa.model.SPMCResponseResult.UserInfo;
import com.pridatra.moa.model.UserRegReqData;
import com.pridatra.moa.util.AsyncTask;
import com.pridatra.moa.util.MoaUtil;
import com.pridatra.moa.util.ResourceUtil;
import com.pridatra.moa.util.WaitDialog;

import org.apache.http.conn.ConnectTimeoutException;

public class MoaAccountInfoSetActivity extends Activity {
	private static final String TAG = "MoaBlogListActivity";
	private RegisterInfo mRegisterInfo;
	private View mainView;
	private View adContentView;
	private EditText username;
	private EditText password;
	private EditText passwordsure;
	private View adTopbarView;
	/**
	 * Set only in bind mode, when the stored user's account equals its email; it lets the save
	 * step accept empty password fields.
	 */
	private boolean isEmailAccount = false;
	/**
	 * Read once from the INTENT_PARAM_BIND extra; it picks the title, the request fields and the
	 * success path.
	 */
	private boolean isBind;
	private TextView passwordLabel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		mainView = ResourceUtil.getLayout(getApplicationContext(),
				"moa_social_main");
		adTopbarView = ResourceUtil.getLayout(getApplicationContext(),
				"social_common_topbar");
		adContentView = ResourceUtil.getLayout(getApplicationContext(),
				"moa_account_info_set_content_layout");

		// The main layout exposes two FrameLayouts found by tag; the top bar and content views are
		// added into them before the whole tree becomes the content view.
		FrameLayout topBarView = (FrameLayout) mainView
				.findViewWithTag("moa.main.topbar");
		topBarView.addView(adTopbarView);

		FrameLayout contentView = (FrameLayout) mainView
				.findViewWithTag("moa.main.content");
		contentView.addView(adContentView);

		setContentView(mainView);

		// init must run after inflation because every widget lookup goes through adTopbarView or
		// adContentView.
		init();
	}

	private void init() {
		isBind = getIntent().getBooleanExtra("INTENT_PARAM_BIND", false);
		mRegisterInfo = MoaApplication.getRegisterInfo();

		TextView titleView = (TextView) adTopbarView
				.findViewWithTag("social.ad.common.page.title");
		titleView.setText(getString(R.string.moa_page_title_smsauth));
		ImageView topRightImg = (ImageView) adTopbarView
				.findViewWithTag("social.topbar.common.title.right");
		Button topRightBtn = (Button) adTopbarView
				.findViewWithTag("social.topbar.common.title.right.friend.adding.btn");
		topRightBtn.setVisibility(View.GONE);
		topRightImg.setVisibility(View.GONE);

		username = (EditText) adContentView
				.findViewWithTag("edit_user_name");
		password = (EditText) adContentView
				.findViewWithTag("edit_password");
		passwordsure = (EditText) adContentView
				.findViewWithTag("edit_password_again");
		passwordLabel = (TextView) adContentView.findViewById(R.id.text_password);

		// Pressing Done on the confirm field runs the same listener as the next button; it returns
		// true only for Done, so other keyboard actions keep their default handling.
		passwordsure.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean isHappen = false;
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					saveListener.onClick(v);
					isHappen = true;
				}
				return isHappen;
			}
		});

		Button nextBtn = (Button) adContentView
				.findViewWithTag("moa_register_next_step");
		nextBtn.setOnClickListener(saveListener);
		showLeftArrow();

		// Bind mode overrides the title and button text set above and checks the cached user to
		// decide whether passwords may be skipped.
		if (isBind) {
			titleView.setText("手机绑定");
			nextBtn.setText("完成");

			UserInfo userInfo = ResourceUtil
					.getUserInfo(getApplicationContext());
			if (userInfo != null) {
				if (userInfo.account.equals(userInfo.email)) {
					isEmailAccount = true;
				}
			}
		}
	}

	/**
	 * Name is always required; both password fields are required unless isEmailAccount. For
	 * example, an email account with name "a" and both passwords empty skips every check and sends
	 * empty passwords.
	 */
	private OnClickListener saveListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			String name_s = username.getText().toString();
			String password_s = password.getText().toString();
			String passwordsure_s = passwordsure.getText().toString();
			if (name_s != null
					&& !name_s.equals("")
					&& (isEmailAccount || password_s != null
							&& !password_s.equals("") && passwordsure_s != null
							&& !passwordsure_s.equals(""))) {
				// For normal accounts the password must pass MoaUtil.checkPasswordLegal and both
				// entries must match; each failure shows a toast and sends nothing.
				if (!isEmailAccount) {
					if (!MoaUtil.checkPasswordLegal(password_s)) {
						Toast.makeText(getApplicationContext(),
								R.string.password_lenth_rule, Toast.LENGTH_SHORT)
								.show();
						return;
					}

					if (!password_s.equals(passwordsure_s)) {
						Toast.makeText(getApplicationContext(),
								R.string.moa_page_title_register_password_error,
								Toast.LENGTH_SHORT).show();
						return;
					}
				} else {
					//如果输入了任一密码，那么做判断  否则可以不输入直接跳到下一步
					if (!TextUtils.isEmpty(passwordsure_s)
							|| !TextUtils.isEmpty(password_s)) {
						if (!MoaUtil.checkPasswordLegal(password_s)) {
							Toast.makeText(getApplicationContext(),
									R.string.password_lenth_rule,
									Toast.LENGTH_SHORT).show();
							return;
						}

						if (!password_s.equals(passwordsure_s)) {
							Toast.makeText(
									getApplicationContext(),
									R.string.moa_page_title_register_password_error,
									Toast.LENGTH_SHORT).show();
							return;
						}
					}
				}

				// Bind mode sends the RegisterInfo account as the mobile number plus this user's
				// XMPP id; register mode sends it as the account. Both send the name and both
				// password entries.
				UserRegReqData reqData = new UserRegReqData();
				RegisterInfo info = MoaApplication.getRegisterInfo();
				if (isBind) {
					reqData.setMobile(info.getAccount());
					reqData.setJid(ResourceUtil.getMyXmppAccount(getApplicationContext()));
				} else {
					reqData.setAccount(info.getAccount());
				}
				reqData.setName(name_s);
				reqData.setPasswd(password_s);
				reqData.setPasswd2(passwordsure_s);

				new registerTask().execute(reqData);
			} else {
				Toast.makeText(getApplicationContext(),
						R.string.information_not_complete, Toast.LENGTH_SHORT)
						.show();
			}
		}
	};

	/**
	 * Light-weight task that issue post request.
	 */
	class registerTask extends
			AsyncTask<Object, Void, SPMCResponseResult<UserInfo>> {
		/**
		 * One dialog per task, shown in onPreExecute and closed in onPostExecute on every outcome.
		 */
		WaitDialog waiting = new WaitDialog();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			waiting.show(MoaAccountInfoSetActivity.this);
		}

		@Override
		protected SPMCResponseResult<UserInfo> doInBackground(Object... params) {
			// Runs off the UI thread; any exception, a connect timeout included, is printed and
			// becomes a null result, which onPostExecute reports as a network error.
			UserRegReqData reqData = (UserRegReqData) params[0];

			try {
				return MoaUtil.getConnection().SPMCUserRegister(reqData);
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(SPMCResponseResult<UserInfo> data) {
			super.onPostExecute(data);

			waiting.close();

			RegisterInfo info = MoaApplication.getRegisterInfo();
			// Three outcomes: success, a server refusal whose text is in data.msg, or null when
			// the call failed.
			if (data != null && data.isSuccess()) {
				// The password is read back from the field and hashed through MoaUtil.MD532, then
				// stored as both the pass and the XMPP pass; it is skipped when empty, which only
				// an email account in bind mode can reach.
				String password_s = password.getText().toString();
				if (!TextUtils.isEmpty(password_s)) {
					String md5Password = MoaUtil.MD532(password_s);
					ResourceUtil.savePass(MoaAccountInfoSetActivity.this, md5Password);
					ResourceUtil.saveMyXmppAccountPass(MoaAccountInfoSetActivity.this, md5Password);
				}

				if (isBind) {
					// Bind mode rewrites the cached user so its phone and login account both
					// become the bound number, then reports RESULT_OK to the caller.
					UserInfo userInfo = ResourceUtil
							.getUserInfo(getApplicationContext());
					userInfo.phone = info.getAccount();
					userInfo.account = userInfo.phone;
					
					ResourceUtil.saveUserInfo(getApplicationContext(), userInfo);
					ResourceUtil.saveMyPhone(MoaAccountInfoSetActivity.this,
							userInfo.phone);
					ResourceUtil.saveLoginAccount(MoaAccountInfoSetActivity.this,
							info.getAccount(), false);
					Toast.makeText(MoaAccountInfoSetActivity.this,
							"绑定成功", Toast.LENGTH_SHORT).show();
					setResult(RESULT_OK);
					finish();
				} else {
					// Register mode saves the name, phone, user info, login account, XMPP id and
					// login date from the reply.
					String jid = data.content.jid;
					ResourceUtil.saveAccountName(MoaAccountInfoSetActivity.this, data.content.name);
					ResourceUtil.saveMyPhone(MoaAccountInfoSetActivity.this, data.content.phone);
					
					// The ticket is read from the stored pass, so it holds the hash saved just
					// above; when no password was saved it gets whatever pass was stored earlier.
					ReqData.setTicket(ResourceUtil.getPass(MoaAccountInfoSetActivity.this));
					ResourceUtil.saveUserInfo(getApplicationContext(), data.content);
					Log.d("MoaPerfectInfoActivity", "username=" + username);
					Log.d("MoaPerfectInfoActivity", "password=" + password);
					ResourceUtil.saveLoginAccount(MoaAccountInfoSetActivity.this, info.getAccount(), false);
					ResourceUtil.saveMyXmppAccount(MoaAccountInfoSetActivity.this, jid);
					ResourceUtil.saveLoginDate(MoaAccountInfoSetActivity.this);

					Toast.makeText(MoaAccountInfoSetActivity.this,
							"注册成功", Toast.LENGTH_SHORT).show();

					Intent intent = new Intent();
					intent.setClass(MoaAccountInfoSetActivity.this, MoaFindCompanyActivity.class);
					// The whole response travels as the user_info extra, so SPMCResponseResult
					// must be an Intent-storable type.
					intent.putExtra("user_info", data);
					MoaAccountInfoSetActivity.this.startActivity(intent);
					MoaAccountInfoSetActivity.this.finish();
				}

			} else if (data != null) {
				waiting.close();
				// 提示错误信息
				Toast.makeText(getApplicationContext(), data.msg,
						Toast.LENGTH_SHORT).show();
			} else {
				waiting.close();
				Toast.makeText(getApplicationContext(),
						R.string.social_connection_network_error,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * The top bar's left arrow cancels with RESULT_CANCELED and closes the screen without sending
	 * anything.
	 */
	private void showLeftArrow() {
		ImageView topLeftImg = (ImageView) adTopbarView
				.findViewWithTag("social.topbar.common.title.left");
		topLeftImg.setImageResource(R.drawable.logo_back);
		topLeftImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED, null);
				finish();
			}
		});
	}

}

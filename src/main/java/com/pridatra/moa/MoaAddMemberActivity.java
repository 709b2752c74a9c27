/*
 * Lets a user add one member to their company and, optionally, share an invitation link. onCreate
 * assembles the screen by putting a shared top bar and a form into frames of a main layout. It
 * then sets up the social share object before init wires the views and listeners. Submitting
 * checks the name and account, builds an AddMemberReqData and runs addMemberTask. That task calls
 * the server in doInBackground and, in onPostExecute, opens permission settings, finishes with
 * RESULT_OK, or shows an error. The launch extra KEY_EXTRA_ADD_MEMBER_FROM_REGISTER, read in init,
 * turns on the post-registration hint, permission checkbox and enter-app button.
 */
package com.pridatra.moa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.api.FrontiaAuthorization;
import com.baidu.frontia.api.FrontiaSocialShare;
import com.baidu.frontia.api.FrontiaSocialShareContent;
import com.baidu.frontia.api.FrontiaSocialShareListener;
import com.pridatra.moa.model.AddMemberInfo;
import com.pridatra.moa.model.AddMemberReqData;
import com.pridatra.moa.model.BaseRequestResult;
import com.pridatra.moa.sliding.menu.MoaMenuActivity;
import com.pridatra.moa.util.AsyncTask;
import com.pridatra.moa.util.MoaUtil;
import com.pridatra.moa.util.ResourceUtil;
import com.pridatra.moa.util.UrlUtil;
import com.pridatra.moa.util.WaitDialog;

import org.apache.http.conn.ConnectTimeoutException;

public class MoaAddMemberActivity extends Activity{

	private static final String TAG = "MoaBlogListActivity";


	private View mainView;

	private View adTopbarView;

	private View adContentView;

	private TextView addMemberHint;

	private EditText account;
	private EditText username;
	private EditText department;
	private EditText position;

	/**
	 * Set from the launching intent in init and read again in onPostExecute, so it is fixed before
	 * any submit can happen.
	 */
	private boolean isFromRegister = false;

	private View companyInformationLayout;
	
	private View addBatch;
	private View inviteByApp;

	/**
	 * Refilled with the validated form values on every submit; the server request is built
	 * separately as an AddMemberReqData.
	 */
	AddMemberInfo mInfo = new AddMemberInfo();
	
	private ImageView addFromContacts;
	
	private View setPermissionLayout;
	
	private CheckBox setPermissionCheck;
	
	private Button enterApp;
	private View enterAppLayout;
	
	/**
	 * Set up once in onCreate with a client id for each platform; shareInvitationListener uses it
	 * to show the share panel.
	 */
	private FrontiaSocialShare mSocialShare;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature has to come before setContentView below, or the platform rejects the
		// call.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		mainView = ResourceUtil.getLayout(getApplicationContext(), "moa_social_main");

		adTopbarView = ResourceUtil.getLayout(getApplicationContext(), "social_common_topbar");
		adContentView = ResourceUtil.getLayout(getApplicationContext(), "moa_perfect_info_content_layout");

		// The main layout exposes its frames by tag: the top bar and the form go into two of them,
		// and the navigation frame is hidden because this screen has no menu bar.
		FrameLayout topBarView = (FrameLayout) mainView.findViewWithTag("moa.main.topbar");
		topBarView.addView(adTopbarView);

		FrameLayout gnbLayout = (FrameLayout) mainView.findViewWithTag("moa.main.gnb");
		gnbLayout.setVisibility(View.GONE);
		FrameLayout contentView = (FrameLayout) mainView.findViewWithTag("moa.main.content");
		contentView.addView(adContentView);

		setContentView(mainView);
		// Frontia is initialized first so that the share object fetched on the next line can be
		// configured.
		Frontia.init(this.getApplicationContext(), "YOUR_FRONTIA_API_KEY");	
		
	    mSocialShare = Frontia.getSocialShare();
	    mSocialShare.setContext(this);
	    mSocialShare.setClientId(FrontiaAuthorization.MediaType.SINAWEIBO.toString(),"YOUR_SINAWEIBO_APP_ID");
	    mSocialShare.setClientId(FrontiaAuthorization.MediaType.QZONE.toString(), "YOUR_QQ_APP_ID");
	    mSocialShare.setClientId(FrontiaAuthorization.MediaType.QQFRIEND.toString(), "YOUR_QQ_APP_ID");
	    mSocialShare.setClientName(FrontiaAuthorization.MediaType.QQFRIEND.toString(), getString(R.string.app_name));
	    mSocialShare.setClientId(FrontiaAuthorization.MediaType.WEIXIN.toString(), "YOUR_WEIXIN_APP_ID");
        // init runs last because it looks up views in the layout set above and attaches a listener
        // that uses mSocialShare.
        init();
	}

	private void init() {
		// Defaults to false, so a launch without the extra shows only the plain add-member form.
		isFromRegister = getIntent().getBooleanExtra("KEY_EXTRA_ADD_MEMBER_FROM_REGISTER", false);

		TextView titleView = (TextView) adTopbarView.findViewWithTag("social.ad.common.page.title");
		titleView.setText(getString(R.string.moa_add_company_member_title));

		// The top bar's image button is hidden, and the text label found by id below acts as the
		// submit control instead.
		ImageView topRightImg = (ImageView) adTopbarView.findViewWithTag("social.topbar.common.title.right");
		topRightImg.setImageResource(R.drawable.top_right_complete);
		topRightImg.setVisibility(View.GONE);
		
		TextView topRightTv = (TextView)findViewById(R.id.top_right_tv);
		topRightTv.setText("提交");
		topRightTv.setVisibility(View.VISIBLE);
		topRightTv.setOnClickListener(saveListener);
		
		Button topRightBtn = (Button) adTopbarView.findViewWithTag("social.topbar.common.title.right.friend.adding.btn");
		topRightBtn.setVisibility(View.GONE);

		addFromContacts = (ImageView) adContentView.findViewWithTag("add_from_contacts_image");		
				
		setPermissionLayout = adContentView.findViewWithTag("moa_add_member_setting_permissions_layout");
		setPermissionCheck = (CheckBox) adContentView.findViewWithTag("moa_add_member_setting_permissions");
		
		enterAppLayout = adContentView.findViewWithTag("moa_enter_app_layout");
		enterApp = (Button) adContentView.findViewWithTag("moa_enter_app");
		
		
		addMemberHint = (TextView) adContentView.findViewWithTag("moa_add_member_hint");

		account = (EditText) adContentView.findViewWithTag("moa_register_user_info_account");
		username = (EditText) adContentView.findViewWithTag("moa_register_user_info_name");
		department = (EditText) adContentView.findViewWithTag("moa_register_user_info_department");
		position = (EditText) adContentView.findViewWithTag("moa_register_user_info_position");
		companyInformationLayout = adContentView.findViewWithTag("moa_company_information_layout");
		// The company information section is hidden on this screen in both flows.
		companyInformationLayout.setVisibility(View.GONE);

		addBatch = adContentView.findViewById(R.id.tv_import_batch);
		inviteByApp = adContentView.findViewById(R.id.tv_invite_app);
		
		// Only after registration: show the permission checkbox and enter-app button, and build
		// the hint from two string resources placed around the registered company name.
		if(isFromRegister) {
			setPermissionLayout.setVisibility(View.VISIBLE);
			enterAppLayout.setVisibility(View.VISIBLE);
			enterApp.setOnClickListener(enterAppListener);
			String hint = getText(R.string.moa_create_company_success_hint_1)+MoaApplication.getRegisterInfo().getCompanyName() +getText(R.string.moa_create_company_success_hint_2);
			addMemberHint.setText(hint);
		}
		else
			addMemberHint.setVisibility(View.GONE);
		addFromContacts.setOnClickListener(addFromContactsListener);
		addBatch.setOnClickListener(addBatchFromContactsListener);
		inviteByApp.setOnClickListener(shareInvitationListener);
		showLeftArrow();	
	}
	
	/**
	 * Builds an invitation whose text names the current user and company, and whose link is the
	 * invite endpoint with the user's uid as a query parameter. It shows the share panel on the
	 * window's decor view, and ShareListener reports the result.
	 */
	private View.OnClickListener shareInvitationListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			FrontiaSocialShareContent imageContent = new FrontiaSocialShareContent();
			imageContent.setTitle("公司（组织）邀请");
			imageContent.setContent(ResourceUtil.getMyName(MoaAddMemberActivity.this) + "邀请您加入“"
					+ ResourceUtil.getMyCompanyName(MoaAddMemberActivity.this) + "”， 点此链接加入!");
			imageContent.setLinkUrl(UrlUtil.getUrl("api/mobile/invite.php") + "?uid="
					+ ResourceUtil.getMyUid(getApplicationContext()));
			
			mSocialShare.show(MoaAddMemberActivity.this.getWindow().getDecorView(), imageContent,
					FrontiaSocialShare.FrontiaTheme.LIGHT, new ShareListener());
		}
	};	
	
	/**
	 * Opens the mobile-contacts screen in batch-import mode through two boolean extras, using
	 * startActivity, so no result comes back here, unlike addFromContactsListener.
	 */
	private OnClickListener addBatchFromContactsListener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent();
			intent.putExtra("KEY_EXTRA_BOOLEAN_VALUE", true);
			intent.putExtra("KEY_EXTRA_BOOLEAN_BATCH_IMPORT", true);
			intent.setClass(getApplicationContext(), SocialFriendAddMobileActivity.class);
			startActivity(intent);			
		}
	};
	
	/**
	 * Broadcasts the registration-success action, closes this screen and opens the main menu;
	 * finish only schedules the close, so the startActivity after it still runs.
	 */
	private OnClickListener enterAppListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intentBroadCast = new Intent("com.example.moa.MoaCoreService.ACTION_REGISTER_SUCCESS");
			sendBroadcast(intentBroadCast);
			finish();
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), MoaMenuActivity.class);
			startActivity(intent);
		}
	};
	
	/**
	 * Success and failure show toasts through the application context rather than this activity; a
	 * cancel shows nothing.
	 */
	private class ShareListener implements FrontiaSocialShareListener {

		@Override
		public void onSuccess() {
			Toast.makeText(MoaApplication.getContext(), "分享成功！", Toast.LENGTH_SHORT).show();

		}

		@Override
		public void onFailure(int errCode, String errMsg) {
			Toast.makeText(MoaApplication.getContext(), "分享失败！", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel() {
		}		
	}
	
	/**
	 * Picks a single contact; the chosen name and phone come back through onActivityResult under
	 * request code 100086.
	 */
	private OnClickListener addFromContactsListener = new OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), SocialFriendAddMobileActivity.class);
			startActivityForResult(intent, 100086);			
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only the contact-picker request is handled. On RESULT_OK the name goes into the name
		// field and the phone into the account field, so the phone number becomes the member's
		// account; any other result leaves the form as it was.
		switch(requestCode) {
		case 100086:
			if (resultCode == Activity.RESULT_OK) {
				String name = data.getStringExtra("KEY_EXTRA_MEMBER_NAME");
				String phone = data.getStringExtra("KEY_EXTRA_MEMBER_PHONE");
				
				username.setText(name);
				account.setText(phone);
			}
			break;				
		}		
	}

	private OnClickListener saveListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			// Values are trimmed, so input made only of spaces counts as empty in the
			// required-field check below.
			String name_s = username.getText().toString().trim();
			String account_s = account.getText().toString().trim();
			String department_s = department.getText().toString().trim();
			String position_s = position.getText().toString().trim();
			// Line breaks are removed from the department, so "Sales\nEast" becomes "SalesEast".
			department_s = department_s.replace("\n", "");
			// Name and account are required, while department and position may stay empty.
			if (null == name_s || name_s.equals("") || null == account_s || account_s.equals("")) {
				Toast.makeText(getApplicationContext(), R.string.information_not_complete, Toast.LENGTH_SHORT).show();
			} else {
				// An account that MoaUtil.checkLegal rejects shows a toast, and no request is
				// sent.
				if (!MoaUtil.checkLegal(account_s)) {
					Toast.makeText(getApplicationContext(), R.string.moa_account_wrong, Toast.LENGTH_SHORT).show();
				} else {
					mInfo.setAccount(account_s);
					mInfo.setName(name_s);
					mInfo.setDepartment(department_s);
					mInfo.setPosition(position_s);
					AddMemberReqData reqData = new AddMemberReqData();
					String uid = ResourceUtil.getMyUid(getApplicationContext());
					reqData.setCustomer_id(uid);
					reqData.setAccount(account_s);
					reqData.setName(name_s);
					// An empty department or position is left unset on the request rather than
					// sent as an empty string.
					if(null != department_s && !department_s.equals(""))
						reqData.setDepartment(department_s);
					if(null != position_s && !position_s.equals(""))
						reqData.setPosition(position_s);
					new addMemberTask().execute(reqData);
				}
			}
		}
	};

	/**
	 * The back arrow closes the screen with RESULT_CANCELED and no data, so a caller waiting for a
	 * result can tell that nothing was added.
	 */
	private void showLeftArrow() {
		ImageView topLeftImg = (ImageView) adTopbarView.findViewWithTag("social.topbar.common.title.left");
		topLeftImg.setImageResource(R.drawable.logo_back);
		topLeftImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED, null);
				finish();
			}
		});
	}

	/**
	 * Shows a wait dialog before the request, sends the request off the UI thread, and closes the
	 * dialog before handling the outcome.
	 */
	class addMemberTask extends AsyncTask<Object, Void, BaseRequestResult> {
		WaitDialog waiting = new WaitDialog();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			waiting.show(MoaAddMemberActivity.this);
		}

		@Override
		protected BaseRequestResult doInBackground(Object... params) {
			AddMemberReqData reqData = (AddMemberReqData) params[0];
			BaseRequestResult result = null;
			// Any exception, including a connect timeout, is printed and leaves result null, which
			// onPostExecute reports as a network error.
			try {
				result = MoaUtil.getConnection().addMemberNew(reqData);
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(BaseRequestResult result) {
			super.onPostExecute(result);
			waiting.close();
			// Only the status "20000" counts as success; any other non-null result shows the
			// server's error message in a toast.
			if (result != null && result.getStatus().equals("20000")) {
				// After registration with the box ticked, the new member's id from getStringValue
				// goes to the permission settings screen, along with the name and department read
				// again from the fields without trimming. This screen then stays open. In every
				// other success case it finishes with RESULT_OK.
				if(isFromRegister && setPermissionCheck.isChecked()) {
					final String name_s = username.getText().toString();
					final String department_s = department.getText().toString();
					Intent intent = new Intent();
					intent.putExtra("KEY_EXTRA_MEMBER_ID", result.getStringValue());
					intent.putExtra("KEY_EXTRA_MEMBER_DEPARTMENT", department_s);
					intent.putExtra("KEY_EXTRA_MEMBER_NAME", name_s);
					intent.putExtra("KEY_EXTRA_PERMISSION_SETTING_SOLID_MEMBER", true);
					intent.setClass(getApplicationContext(), MoaPermissionsSettingActivity.class);
					startActivity(intent);							
				} else {
					setResult(RESULT_OK);
					finish();
				}
			} else if (result != null) {
				Toast.makeText(getApplicationContext(), result.getErrorMsg(),
						Toast.LENGTH_SHORT).show();
			} else
				Toast.makeText(getApplicationContext(), R.string.social_connection_network_error,
						Toast.LENGTH_SHORT).show();
		}
	}

}

/*
 * Lets the user create a new external business contact or edit an existing one, as chosen by the
 * KEY_EXTRA_CONTACT_ISADD extra. onCreate places a top bar and the form into a shared main layout.
 * init then sets the title, wires the 完成 button and, in edit mode, pre-fills the form from intent
 * extras. Pressing 完成 runs checkInput, packs the trimmed fields into an AddContactsReqData and
 * starts addContactTask or modifyContactTask. On status 20000 the local contact table is updated
 * and the activity finishes with RESULT_OK.
 */
package com.pridatra.moa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pridatra.moa.db.MoaDBContact;
import com.pridatra.moa.db.MoaDBHelper;
import com.pridatra.moa.model.AddContactResult;
import com.pridatra.moa.model.AddContactsReqData;
import com.pridatra.moa.util.AsyncTask;
import com.pridatra.moa.util.MoaUtil;
import com.pridatra.moa.util.ResourceUtil;
import com.pridatra.moa.util.WaitDialog;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * MOA——新增外联页面
 */
public class AddExternalContactActivity extends Activity {

	/**
	 * Local contact store, written after a successful add or modify.
	 */
	private MoaDBHelper dbHelper;

	private View mainView;
	private View adTopbarView;
	private View adContentView;
	private View addFromContacts;
	private EditText nameEdit;
	private EditText company;
	private EditText position;
	private EditText phone;
	private EditText email;
	private EditText company_address;

	/**
	 * True when creating a contact, false when editing; read from the intent in init, defaulting
	 * to true.
	 */
	boolean isAdd = true;
	/**
	 * Set when the contacts picker returns RESULT_OK, so leaving by back arrow or back key still
	 * reports RESULT_OK to the caller.
	 */
	boolean hasAddedFromContacts = false;

	/**
	 * Values of the contact being edited, read from intent extras only when isAdd is false; currId
	 * also selects the local row to update and becomes the request's pid.
	 */
	private String currId;
	private String currName;
	private String currDepartment;
	private String currPosition;
	private String currPhone;
	private String currEmail;
	private String currCompanyAdress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		// Layouts are looked up by name through ResourceUtil and their parts by tag, so these
		// strings must match the names and tags in the layout files.
		mainView = ResourceUtil.getLayout(getApplicationContext(),
				"moa_social_main");
		adTopbarView = ResourceUtil.getLayout(getApplicationContext(),
				"social_common_topbar");

		FrameLayout topBarView = (FrameLayout) mainView
				.findViewWithTag("moa.main.topbar");
		topBarView.addView(adTopbarView);

		FrameLayout contentView = (FrameLayout) mainView
				.findViewWithTag("moa.main.content");
		FrameLayout gnbView = (FrameLayout) mainView
				.findViewWithTag("moa.main.gnb");
		// The bottom navigation area of the shared main layout is hidden on this screen.
		gnbView.setVisibility(View.GONE);

		adContentView = ResourceUtil.getLayout(getApplicationContext(),
				"moa_add_external_contact");

		contentView.addView(adContentView);

		setContentView(mainView);
		// Needs adTopbarView to exist, so it must stay after the top bar is inflated above.
		showLeftArrow();

		init();
	}

	private void init() {
		isAdd = getIntent().getBooleanExtra("KEY_EXTRA_CONTACT_ISADD", true);
		TextView titleView = (TextView) adTopbarView
				.findViewWithTag("social.ad.common.page.title");
		if (isAdd) {
			titleView.setText(getString(R.string.moa_add_external_contact_title));
		} else {
			titleView
					.setText(getString(R.string.moa_modify_external_contact_title));
		}

		ImageView topRightImg = (ImageView) adTopbarView
				.findViewWithTag("social.topbar.common.title.right");
		Button topRightBtn = (Button) adTopbarView
				.findViewWithTag("social.topbar.common.title.right.friend.adding.btn");
		// The right image is given an icon but then hidden; the text view top_right_tv serves as
		// the 完成 button instead, and the friend-adding button is hidden too.
		topRightImg.setImageResource(R.drawable.top_right_complete);

		topRightImg.setVisibility(View.GONE);
		// Found through the activity's content rather than adTopbarView, so it must come after
		// setContentView.
		TextView topRightTv = (TextView) findViewById(R.id.top_right_tv);
		topRightTv.setText("完成");
		topRightTv.setVisibility(View.VISIBLE);
		topRightTv.setOnClickListener(completeAddListener);

		topRightBtn.setVisibility(View.GONE);

		dbHelper = MoaDBHelper.getInstance(getApplicationContext());
		nameEdit = (EditText) adContentView
				.findViewWithTag("moa.add.external.contact.name");
		company = (EditText) adContentView
				.findViewWithTag("moa.add.external.contact.company");
		position = (EditText) adContentView
				.findViewWithTag("moa.add.external.contact.position");
		phone = (EditText) adContentView
				.findViewWithTag("moa.add.external.contact.phone");
		email = (EditText) adContentView
				.findViewWithTag("moa.add.external.contact.email");
		company_address = (EditText) adContentView
				.findViewWithTag("moa.add.external.contact.company.address");
		addFromContacts = adContentView
				.findViewWithTag("moa_add_external_from_contacts");

		// In edit mode every member extra must be present, since equals is called on each; a value
		// equal to the literal text "null" leaves that box blank.
		if (!isAdd) {
			currId = getIntent().getStringExtra("KEY_EXTRA_MEMBER_ID");
			currName = getIntent().getStringExtra("KEY_EXTRA_MEMBER_NAME");
			currPosition = getIntent().getStringExtra(
					"KEY_EXTRA_MEMBER_POSITION");
			currDepartment = getIntent().getStringExtra(
					"KEY_EXTRA_MEMBER_DEPARTMENT");
			currPhone = getIntent().getStringExtra("KEY_EXTRA_MEMBER_PHONE");
			currEmail = getIntent().getStringExtra("KEY_EXTRA_MEMBER_EMAIL");
			currCompanyAdress = getIntent().getStringExtra(
					"KEY_EXTRA_MEMBER_COMPANY_ADRESS");

			addFromContacts.setVisibility(View.GONE);

			if (!currName.equals("null"))
				nameEdit.setText(currName);
			if (!currDepartment.equals("null"))
				company.setText(currDepartment);
			if (!currPosition.equals("null"))
				position.setText(currPosition);
			if (!currPhone.equals("null"))
				phone.setText(currPhone);
			if (!currEmail.equals("null"))
				email.setText(currEmail);
			if (!currCompanyAdress.equals("null"))
				company_address.setText(currCompanyAdress);
		} else {
			// Only add mode offers the shortcut to SocialFriendAddMobileActivity.
			addFromContacts.setVisibility(View.VISIBLE);
			addFromContacts.setOnClickListener(addFromContactsListener);
		}

	}

	private OnClickListener completeAddListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			if (!checkInput()) {
				// Exit directly if the input is not valid
				return;
			}

			// 提交与接收
			// 先填数据
			AddContactsReqData reqData = new AddContactsReqData();
			String uid = ResourceUtil
					.getMyUid(getApplicationContext());
			reqData.setUid(uid);
			if (nameEdit.getText() != null) {
				reqData.setName(nameEdit.getText().toString().trim());
			}
			// Every contact made here is sent with type business, and each field is trimmed before
			// sending.
			reqData.setType("business");
			if (company.getText() != null) {
				reqData.setDanWei(company.getText().toString().trim());
			}
			if (position.getText() != null) {
				reqData.setZhiWu(position.getText().toString().trim());
			}
			if (phone.getText() != null) {
				reqData.setPhone(phone.getText().toString().trim());
			}
			if (email.getText() != null) {
				reqData.setEmail(email.getText().toString().trim());
			}
			if (company_address.getText() != null) {
				reqData.setDiZhi(company_address.getText().toString().trim());
			}
			// Only edits carry a pid, taken from currId, and they go to modifyContacts instead of
			// addContacts.
			if (isAdd) {
				new addContactTask().execute(reqData);
			} else {
				reqData.setPid(currId);
				new modifyContactTask().execute(reqData);
			}

		}

	};

	private OnClickListener addFromContactsListener = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent();
			intent.putExtra("KEY_EXTRA_BOOLEAN_VALUE", true);
			intent.setClass(getApplicationContext(),
					SocialFriendAddMobileActivity.class);
			// The request code 100086 is matched again in onActivityResult.
			startActivityForResult(intent, 100086);
		}

	};

	/**
	 * Checks run in the order name, phone, email and stop at the first failure, so at most one
	 * toast is shown. The name only has to be non-empty, the phone is always passed to
	 * checkPhoneNumberLegal, and the email is validated only when something was typed. Example: an
	 * empty name with a bad email shows only the missing-name hint.
	 */
	private boolean checkInput() {
		boolean value = true;
		String name = nameEdit.getText().toString();
		String emailstr = email.getText().toString();

		if (name.equals("")) {
			Toast.makeText(getApplicationContext(),
					R.string.moa_add_external_no_name_hint, Toast.LENGTH_SHORT)
					.show();
			value = false;
		}

		if (value) {
			if (phone.getText() != null) {
				value = MoaUtil.checkPhoneNumberLegal(phone.getText()
						.toString());
				if (!value) {
					Toast.makeText(getApplicationContext(),
							R.string.phone_number_input_not_legal,
							Toast.LENGTH_SHORT).show();
				}
			}
		}

		if (value) {
			// email可以为空
			if (!emailstr.equals("")) {
				value = MoaUtil.checkEmailLegal(email.getText().toString());
				if (!value) {
					Toast.makeText(getApplicationContext(),
							R.string.moa_add_external_email_error_hint,
							Toast.LENGTH_SHORT).show();
				}
			}
		}
		return value;
	}

	private void showLeftArrow() {
		ImageView topLeftImg = (ImageView) adTopbarView
				.findViewWithTag("social.topbar.common.title.left");
		topLeftImg.setImageResource(R.drawable.logo_back);
		topLeftImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// If user has added from contacts
				if (hasAddedFromContacts) {
					setResult(RESULT_OK, null);
				}
				finish();
			}

		});
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Acts only on the first key-up of a press; super.onKeyUp is still called afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// If user has added from contacts
			if (hasAddedFromContacts) {
				setResult(RESULT_OK, null);
			}
			finish();
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Stores the contact returned by the server in the local table, then finishes with RESULT_OK
	 * and an empty Intent.
	 */
	private void AddSuccessHandle(MoaDBContact contact) {
		Intent data = new Intent();
		// 添加到数据库
		dbHelper.insertContact(contact);
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * The contact passed in is not used here. Instead, the local row for currId is reloaded and
	 * overwritten with the form text as typed, without the trimming applied to the request. If no
	 * local row exists, the update is skipped, but RESULT_OK is still returned.
	 */
	private void ModifySuccessHandler(MoaDBContact contact) {
		Intent data = new Intent();
		// 更新数据库

		MoaDBContact dbcontact = dbHelper.queryContact(currId);
		if (dbcontact != null) {
			dbcontact.setMemberName(nameEdit.getText().toString());
			dbcontact.setDanWei(company.getText().toString());
			dbcontact.setZhiWu(position.getText().toString());
			dbcontact.setPhone(phone.getText().toString());
			dbcontact.setEmail(email.getText().toString());
			dbcontact.setDiZhi(company_address.getText().toString());
			dbHelper.updateContact(dbcontact);
		}
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only the contacts picker request is handled; a cancelled picker leaves
		// hasAddedFromContacts unchanged.
		switch (requestCode) {
		case 100086:
			if (resultCode == RESULT_OK) {
				hasAddedFromContacts = true;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Built on the project's own AsyncTask class; the request data arrives as the single execute
	 * argument.
	 */
	private class addContactTask extends
			AsyncTask<Object, Void, AddContactResult> {

		final WaitDialog waitDialog = new WaitDialog();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			waitDialog.show(AddExternalContactActivity.this);
		}

		@Override
		protected AddContactResult doInBackground(Object... params) {
			// Any exception, including a connect timeout, is printed and leaves the result null,
			// which onPostExecute reports as a network error.
			AddContactResult result = null;
			AddContactsReqData reqData = (AddContactsReqData) params[0];
			try {
				result = MoaUtil.getConnection().addContacts(reqData, true);
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(AddContactResult result) {
			super.onPostExecute(result);
			waitDialog.close();
			// Status 20000 is the only success code, and any other status shows the server's error
			// message. The status must be non-null, since equals is called on it.
			if (result != null && result.getStatus().equals("20000")) {
				// 添加成功
				AddSuccessHandle(result.getContact());
				Toast.makeText(
						getApplicationContext(),
						getString(R.string.social_chat_friend_adding_messagebox_result_success),
						Toast.LENGTH_SHORT).show();
			} else if (result != null) {
				Toast.makeText(getApplicationContext(), result.getErrorMsg(),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(),
						R.string.social_connection_network_error,
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Same flow as addContactTask, but sends the data through modifyContacts and calls
	 * ModifySuccessHandler on success.
	 */
	private class modifyContactTask extends
			AsyncTask<Object, Void, AddContactResult> {

		final WaitDialog waitDialog = new WaitDialog();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			waitDialog.show(AddExternalContactActivity.this);
		}

		@Override
		protected AddContactResult doInBackground(Object... params) {
			AddContactResult result = null;
			AddContactsReqData reqData = (AddContactsReqData) params[0];
			try {
				result = MoaUtil.getConnection().modifyContacts(reqData);
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(AddContactResult result) {
			super.onPostExecute(result);
			waitDialog.close();
			// Same status rule as the add task: 20000 means success, another status shows the
			// server's message, and null means the call failed or threw.
			if (result != null && result.getStatus().equals("20000")) {
				// 修改成功
				ModifySuccessHandler(result.getContact());
				Toast.makeText(
						getApplicationContext(),
						getString(R.string.moa_modify_success),
						Toast.LENGTH_SHORT).show();
			} else if (result != null) {
				Toast.makeText(getApplicationContext(), result.getErrorMsg(),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(),
						R.string.social_connection_network_error,
						Toast.LENGTH_SHORT).show();
			}
		}

	}

}

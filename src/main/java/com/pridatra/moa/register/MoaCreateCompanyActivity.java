/*
 * Form for creating a company or asking to join one: company name, department and position are
 * posted to the server in a background task. onCreate builds the page from three layouts nested by
 * tag and reads the c_key_code, cname, hasCompany and type extras before init, which uses type for
 * the title and cname to prefill the name. A type of 加入 marks a join request; together with
 * hasCompany it decides whether success saves company data and opens the main menu or returns to
 * MoaFindCompanyActivity showing the user's company.
 */
package com.pridatra.moa.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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

import com.pridatra.moa.R;
import com.pridatra.moa.model.SPMCResponseResult;
import com.pridatra.moa.model.SPMCResponseResult.CompanyCreatedResult;
import com.pridatra.moa.model.UserRegReqData;
import com.pridatra.moa.sliding.menu.MoaMenuActivity;
import com.pridatra.moa.util.AsyncTask;
import com.pridatra.moa.util.MoaUtil;
import com.pridatra.moa.util.ResourceUtil;
import com.pridatra.moa.util.WaitDialog;

import org.apache.http.conn.ConnectTimeoutException;

public class MoaCreateCompanyActivity extends Activity {
	private View mainView;
	private View adTopbarView;
	private View adContentView;
	/**
	 * Optional key code from the intent; it goes into the request only when non-empty.
	 */
	private String companyCode;
	/**
	 * Starts as the cname extra and is replaced by the field text on submit, because onPostExecute
	 * saves it with the result.
	 */
	private String companyName;
	private EditText editCompanyName;
	private EditText editDepartment;
	private EditText editPosition;
	/**
	 * True when the caller says the user already has a company; success then returns to the
	 * company list instead of the menu.
	 */
	private boolean hasCompany = false;
	/**
	 * Only the exact value 加入 counts as a join request; null or any other value means create.
	 */
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		mainView = ResourceUtil.getLayout(getApplicationContext(),
				"moa_social_main");
		adTopbarView = ResourceUtil.getLayout(getApplicationContext(),
				"social_common_topbar");
		adContentView = ResourceUtil.getLayout(getApplicationContext(),
				"moa_create_company_content_layout");

		FrameLayout topBarView = (FrameLayout) mainView
				.findViewWithTag("moa.main.topbar");
		topBarView.addView(adTopbarView);

		FrameLayout contentView = (FrameLayout) mainView
				.findViewWithTag("moa.main.content");
		contentView.addView(adContentView);

		setContentView(mainView);

		// Extras are read before init because init depends on type and companyName.
		companyCode = getIntent().getStringExtra("c_key_code");
		companyName = getIntent().getStringExtra("cname");
		hasCompany = getIntent().getBooleanExtra("hasCompany", false);
		type = getIntent().getStringExtra("type");

		init();
	}

	private void init() {
		TextView titleView = (TextView) adTopbarView
				.findViewWithTag("social.ad.common.page.title");
        if(type != null && type.equals("加入")){
        	titleView.setText("加入公司");
        }else{
        	titleView.setText("创建公司");
        }
		ImageView topRightImg = (ImageView) adTopbarView
				.findViewWithTag("social.topbar.common.title.right");
		Button topRightBtn = (Button) adTopbarView
				.findViewWithTag("social.topbar.common.title.right.friend.adding.btn");
		topRightBtn.setVisibility(View.GONE);
		topRightImg.setVisibility(View.GONE);
		showLeftArrow();

		editCompanyName = (EditText) adContentView
				.findViewById(R.id.edit_company_name);
		editDepartment = (EditText) adContentView
				.findViewById(R.id.edit_department_name);
		editPosition = (EditText) adContentView
				.findViewById(R.id.edit_position_name);

		// A name passed in is shown and locked, so the user can't edit it before submitting.
		if (!MoaUtil.isEmpty(companyName)) {
			editCompanyName.setText(companyName);
			editCompanyName.setEnabled(false);
		}

		Button button_confirm = (Button) adContentView
				.findViewById(R.id.button_confirm);
		button_confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doAction();
			}
		});

		// Pressing Done on the last field submits the same way as the confirm button; it returns
		// true only for Done.
		editPosition.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean isHappen = false;
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					doAction();
					isHappen = true;
				}
				return isHappen;
			}
		});
	}

	/**
	 * All three fields must be non-empty by MoaUtil.isEmpty; otherwise a toast asks for the
	 * missing information and no request is sent.
	 */
	private void doAction() {
		if (MoaUtil.isEmpty(editCompanyName.getText().toString())
				|| MoaUtil.isEmpty(editDepartment.getText().toString())
				|| MoaUtil.isEmpty(editPosition.getText().toString())) {
			Toast.makeText(MoaCreateCompanyActivity.this, "请补充缺少的信息！",
					Toast.LENGTH_SHORT).show();
		} else {
			companyName = editCompanyName.getText().toString();
			UserRegReqData reqData = new UserRegReqData();
			reqData.setCname(companyName);
			if (!MoaUtil.isEmpty(companyCode)) {
				reqData.setKey_code(companyCode);
			}
			// The account comes from the stored login account, which the registration and binding
			// screens save on success.
			reqData.setAccount(ResourceUtil
					.getLoginAccount(MoaCreateCompanyActivity.this));
			reqData.setDepartment(editDepartment.getText().toString());
			reqData.setPosition(editPosition.getText().toString());

			new createCompanyTask().execute(reqData);
		}
	}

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

	/**
	 * Light-weight task that issue post request.
	 */
	class createCompanyTask
			extends
			AsyncTask<Object, Void, SPMCResponseResult<CompanyCreatedResult>> {
		/**
		 * One dialog per task, shown before the request and closed when the result arrives.
		 */
		WaitDialog waiting = new WaitDialog();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			waiting.show(MoaCreateCompanyActivity.this);
		}

		@Override
		protected SPMCResponseResult<CompanyCreatedResult> doInBackground(
				Object... params) {
			// Any exception, a connect timeout included, is printed and turns into a null result,
			// which onPostExecute reports as a network error.
			UserRegReqData reqData = (UserRegReqData) params[0];

			try {
				return MoaUtil.getConnection().SPMCCompanyCreate(reqData);
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(
				SPMCResponseResult<CompanyCreatedResult> result) {
			super.onPostExecute(result);

			waiting.close();

			// Three outcomes: success, a server refusal with its text in result.msg, or null when
			// the call failed.
			if (result != null && result.isSuccess()) {
		        if(type != null && type.equals("加入")){
	            	 Toast.makeText(MoaCreateCompanyActivity.this.getApplicationContext(), "提交成功，等待审核", Toast.LENGTH_SHORT).show();
	            }else{
	            	Toast.makeText(MoaCreateCompanyActivity.this.getApplicationContext(), "创建成功", Toast.LENGTH_SHORT).show();
	            }

				// Only creating a first company stores personal info and uses old_uid as both old
				// and current uid. For example, hasCompany false with type null goes to the menu;
				// hasCompany true or type 加入 goes to the company list.
				if (!hasCompany&&(type == null||!type.equals("加入"))) {
					ResourceUtil.saveMyPersonalInfo(MoaCreateCompanyActivity.this,
							companyName, result.content);
					ResourceUtil.saveOldUid(MoaCreateCompanyActivity.this,
							result.content.old_uid);
					ResourceUtil.saveMyUid(MoaCreateCompanyActivity.this,
							result.content.old_uid);

					Intent intent = new Intent();
					intent.setClass(MoaCreateCompanyActivity.this,
							MoaMenuActivity.class);
					// With FLAG_ACTIVITY_CLEAR_TOP, an existing menu instance in the task has
					// every activity above it removed, this one included.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					MoaCreateCompanyActivity.this.startActivity(intent);
					MoaCreateCompanyActivity.this.finish();
				} else {
					// No finish call here; CLEAR_TOP removes this screen only when a
					// MoaFindCompanyActivity already sits below it in the task.
					Intent intent = new Intent();
					intent.setClass(MoaCreateCompanyActivity.this,
							MoaFindCompanyActivity.class);
					intent.putExtra("show_my_company", true);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					MoaCreateCompanyActivity.this.startActivity(intent);
				}

			} else if (result != null) {
				// 提示错误信息
				Toast.makeText(
						MoaCreateCompanyActivity.this.getApplicationContext(),
						result.msg, Toast.LENGTH_SHORT).show();
			} else {
				// A null result means the background call threw, so a generic network error is
				// shown.
				Toast.makeText(
						MoaCreateCompanyActivity.this.getApplicationContext(),
						R.string.social_connection_network_error,
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}

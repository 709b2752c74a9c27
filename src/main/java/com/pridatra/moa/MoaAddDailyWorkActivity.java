/*
 * Lets the user write a daily work report (title, description and plan) and send it to the server,
 * either as a new entry or as an edit of an existing one. onCreate builds the screen from a shared
 * main layout, a top bar and a content view, then reads whether the launching Intent asks for an
 * edit; init then fills the fields. Tapping the top-right text runs saveListener, which checks the
 * three fields and builds an AddDailyWorkReqData that addDialyWorkTask sends off the UI thread.
 * The activity finishes with RESULT_OK only when the server answers with status "20000", and with
 * RESULT_CANCELED from the back arrow.
 */
package com.pridatra.moa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pridatra.moa.db.MoaDBHelper;
import com.pridatra.moa.model.AddDailyWorkReqData;
import com.pridatra.moa.model.AddDailyWorkResult;
import com.pridatra.moa.model.DailyWorkInfo;
import com.pridatra.moa.util.AsyncTask;
import com.pridatra.moa.util.MoaUtil;
import com.pridatra.moa.util.ResourceUtil;
import com.pridatra.moa.util.WaitDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.conn.ConnectTimeoutException;

public class MoaAddDailyWorkActivity extends Activity {
	private static final String TAG = "MoaAddDailyWorkActivity";

	private View mainView;

	private View adTopbarView;
	private View adContentView;

	private MoaDBHelper dbHelper;

	private EditText titleEdit;
	private EditText contentEdit;
	private EditText planEdit;

	/**
	 * Set from the KEY_EXTRA_UPDATE_TYPE extra. It picks the page title, whether fields are
	 * prefilled from dailyWorkInfo, which request fields are sent and which success toast is
	 * shown.
	 */
	private boolean isModify = false;
	/**
	 * The entry being edited, taken from the KEY_EXTRA_DATA_INFO extra. It is read only in edit
	 * mode, where init and saveListener use it without a null check, so an edit launch must supply
	 * it.
	 */
	private DailyWorkInfo dailyWorkInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		mainView = ResourceUtil.getLayout(getApplicationContext(), "moa_social_main");

		adTopbarView = ResourceUtil.getLayout(getApplicationContext(), "social_common_topbar");
		adContentView = ResourceUtil.getView(this, R.layout.moa_add_dailywork_content_layout);

		// The main layout exposes its slots by view tag rather than by id. The top bar and content
		// are put into these slots before setContentView, so later lookups through the activity
		// find them.
		FrameLayout topBarView = (FrameLayout) mainView.findViewWithTag("moa.main.topbar");
		topBarView.addView(adTopbarView);

		FrameLayout contentView = (FrameLayout) mainView.findViewWithTag("moa.main.content");
		FrameLayout gnbView = (FrameLayout) mainView.findViewWithTag("moa.main.gnb");
		// The bottom navigation slot stays hidden on this form page.
		gnbView.setVisibility(View.GONE);

		contentView.addView(adContentView);

		this.setContentView(mainView);

		isModify = getIntent().getBooleanExtra("KEY_EXTRA_UPDATE_TYPE", false);
		if (isModify) {
			Parcelable obj = getIntent().getParcelableExtra("KEY_EXTRA_DATA_INFO");
			if (obj != null) {
				dailyWorkInfo = (DailyWorkInfo) obj;
			}
		}

		init();
	}

	private void init() {
		TextView titleView = (TextView) adTopbarView.findViewWithTag("social.ad.common.page.title");
		titleView.setText(getString(isModify ? R.string.moa_modify_daily_work_title : R.string.moa_add_daily_work_title));

		ImageView topRightImg = (ImageView) adTopbarView.findViewWithTag("social.topbar.common.title.right");
		topRightImg.setImageResource(R.drawable.top_right_complete);
		// The image slot is hidden and a text button is shown in its place. That text view is
		// found through the activity's content view, which works only because setContentView
		// already ran in onCreate.
		topRightImg.setVisibility(View.GONE);
		
		TextView topRightTv = (TextView) this.findViewById(R.id.top_right_tv);
		topRightTv.setVisibility(View.VISIBLE);
		topRightTv.setText("完成");
		topRightTv.setOnClickListener(saveListener);


		dbHelper = MoaDBHelper.getInstance(getApplicationContext());
		titleEdit = (EditText) adContentView.findViewWithTag("moa_add_dialywork_title");
		contentEdit = (EditText) adContentView.findViewWithTag("moa_add_dialywork_content");
		planEdit = (EditText) adContentView.findViewWithTag("moa_add_dialywork_plan_content");
		Button topRightBtn = (Button) adTopbarView.findViewWithTag("social.topbar.common.title.right.friend.adding.btn");
		topRightBtn.setVisibility(View.GONE);

		showLeftArrow();
		// Edit mode prefills all three fields from the passed entry. Add mode prefills only the
		// title, as the current date in yyyy-MM-dd form, an underscore and the user's stored name,
		// and leaves description and plan empty.
		if (isModify) {
			titleEdit.setText(dailyWorkInfo.getTitle());
			String content = dailyWorkInfo.getDesc();
			String plan = dailyWorkInfo.getPlan();
			contentEdit.setText(content);
			planEdit.setText(plan);
		} else {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
			String str = formatter.format(curDate);

			String myname = ResourceUtil.getMyName(getApplicationContext());
			titleEdit.setText(str + "_"+myname);
		}

	}

	private void showLeftArrow() {
		ImageView topLeftImg = (ImageView) adTopbarView.findViewWithTag("social.topbar.common.title.left");
		topLeftImg.setImageResource(R.drawable.logo_back);
		topLeftImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Leaving by the back arrow reports RESULT_CANCELED, so the caller can tell that
				// nothing was saved.
				setResult(Activity.RESULT_CANCELED, null);
				MoaAddDailyWorkActivity.this.finish();
			}
		});
	}

	private android.view.View.OnClickListener saveListener = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String title = titleEdit.getText().toString();
			String content = contentEdit.getText().toString();
			String plan = planEdit.getText().toString();

			// The checks run in the order title, description, plan and stop at the first empty
			// field with a toast. Only an exactly empty string is rejected, so text made only of
			// spaces passes.
			if (title == null || title.equals("")) {
				Toast.makeText(getApplicationContext(), R.string.moa_presentation_hint_title, Toast.LENGTH_SHORT).show();
				return;
			}

			if (content == null || content.equals("")) {
				Toast.makeText(getApplicationContext(), R.string.moa_presentation_hint_content, Toast.LENGTH_SHORT).show();
				return;
			}

			if (plan == null || plan.equals("")) {
				Toast.makeText(getApplicationContext(), "请填写明日计划！", Toast.LENGTH_SHORT).show();
				return;
			}

			AddDailyWorkReqData reqData = new AddDailyWorkReqData();
			// An edit identifies the entry by its did and sends the user id, title, description
			// and plan. A new entry adds department and name from the user's stored profile and
			// carries no did.
			if (isModify) {
				String uid = ResourceUtil.getMyUid(getApplicationContext());
				reqData.setCustomer_id(uid);
				reqData.setTitle(title);
				reqData.setDesc(content);
				reqData.setPlan(plan);
				reqData.setDid(dailyWorkInfo.getDid());
			} else {
				String uid = ResourceUtil.getMyUid(getApplicationContext());
				reqData.setCustomer_id(uid);
				String department = ResourceUtil.getMyDanwei(getApplicationContext());
				reqData.setDepartment(department);
				String name = ResourceUtil.getMyName(getApplicationContext());
				reqData.setName(name);

				reqData.setTitle(title);
				reqData.setDesc(content);
				reqData.setPlan(plan);
			}

			new addDialyWorkTask().execute(reqData);
		}

	};

	/**
	 * Sends the request on a background thread while a wait dialog is shown. onPostExecute closes
	 * the dialog on every outcome before it looks at the result.
	 */
	class addDialyWorkTask extends AsyncTask<Object, Void, AddDailyWorkResult> {

		WaitDialog waiting = new WaitDialog();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			waiting.show(MoaAddDailyWorkActivity.this);
		}

		@Override
		protected AddDailyWorkResult doInBackground(Object... params) {
			// Takes the single request passed to execute. Every exception, timeouts included, is
			// printed and turned into a null result.
			AddDailyWorkReqData reqData = (AddDailyWorkReqData) params[0];
			try {
				return MoaUtil.getConnection().addDailyWork(reqData);
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(AddDailyWorkResult result) {
			super.onPostExecute(result);
			waiting.close();
			// Only status "20000" counts as success and closes the page with RESULT_OK. A non-null
			// result with any other status shows the server's error message and keeps the form
			// open for another try, while a null result shows the generic network error.
			if (result != null && result.getStatus().equals("20000")) {
				Intent intent = new Intent();
				Toast.makeText(getApplicationContext(), isModify ? "编辑成功" : "添加成功", Toast.LENGTH_SHORT).show();
				setResult(RESULT_OK, null);
				MoaAddDailyWorkActivity.this.finish();
			} else {
				if (result != null) {
					Toast.makeText(getApplicationContext(), result.getErrorMsg(), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(), R.string.social_connection_network_error, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}

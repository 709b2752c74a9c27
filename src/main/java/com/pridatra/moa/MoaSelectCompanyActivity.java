/*
 * Shows the company name stored in the shared registration info and looks up companies with
 * similar names in the background. It lists those matches and lets the user either pick one or
 * enter an email and phone for a new company. onCreate builds the screen by placing a top bar and
 * a content layout into tagged frames of a shell layout; init then wires the views and starts
 * getCompanyTask. Both choices write into the same RegisterInfo object from MoaApplication and
 * then replace this screen with UserSMSActivity. The back arrow instead finishes with
 * RESULT_CANCELED.
 */
package com.pridatra.moa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pridatra.moa.PullListView.XListView;
import com.pridatra.moa.adapter.CompanysListAdapter;
import com.pridatra.moa.model.CompanyInfo;
import com.pridatra.moa.model.GetSimilarCompanyReqData;
import com.pridatra.moa.model.GetSimilarCompanyResult;
import com.pridatra.moa.model.RegisterInfo;
import com.pridatra.moa.register.UserSMSActivity;
import com.pridatra.moa.util.AsyncTask;
import com.pridatra.moa.util.MoaUtil;
import com.pridatra.moa.util.ResourceUtil;
import com.pridatra.moa.util.WaitDialog;

import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;

public class MoaSelectCompanyActivity extends Activity {
	private static final String TAG = "MoaBlogListActivity";
	private View mainView; // 主界面
	private View adTopbarView; // 头部信息
	private View adContentView;
	private EditText companyEmail;
	private EditText companyPhone;
	private Button companyCreate;
	private XListView companysListView;
	private TextView companyCounts;

	/**
	 * Read from MoaApplication in init; its company name fills the header and the lookup request.
	 */
	private RegisterInfo mRegisterInfo;
	CompanysListAdapter adapter;
	/**
	 * Set only by getCompanyTask.onPostExecute when the lookup succeeds; the item click handler
	 * indexes into it, so it stays null until then.
	 */
	List<CompanyInfo> CompanysListData;
	private TextView companyName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 加载主界面(带Top 和 Gnb)
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		mainView = ResourceUtil.getLayout(getApplicationContext(),
				"moa_social_main");
		adTopbarView = ResourceUtil.getLayout(getApplicationContext(),
				"social_common_topbar");
		// 设置布局
		adContentView = ResourceUtil.getLayout(getApplicationContext(),
				"moa_select_company_content_layout");
		// The shell layout holds empty frames found by tag; the top bar and content views are
		// added into them rather than set directly.
		FrameLayout topBarView = (FrameLayout) mainView
				.findViewWithTag("moa.main.topbar");
		topBarView.addView(adTopbarView);
		FrameLayout contentView = (FrameLayout) mainView
				.findViewWithTag("moa.main.content");
		contentView.addView(adContentView);

		setContentView(mainView);
		// init looks views up by tag inside the two layouts inflated above, so it must run after
		// they exist.
		init();
	}

	private void init() {
		mRegisterInfo = MoaApplication.getRegisterInfo();
		// 配置相关的View资源
		TextView titleView = (TextView) adTopbarView.findViewWithTag("social.ad.common.page.title");
		titleView.setText(getString(R.string.moa_company_info));
		ImageView topRightImg = (ImageView) adTopbarView.findViewWithTag("social.topbar.common.title.right");
		topRightImg.setVisibility(View.GONE);
		companyName = (TextView) adContentView.findViewWithTag("moa_company_name");
		companyEmail = (EditText) adContentView.findViewWithTag("moa_company_email");
		companyPhone = (EditText) adContentView.findViewWithTag("moa_company_phone");
		companyCreate = (Button) adContentView.findViewWithTag("moa_company_create");
		companysListView = (XListView) adContentView.findViewWithTag("moa_company_list_view");
		companyCounts = (TextView) adContentView.findViewWithTag("moa_company_counts");
		
		
		companyName.setText(mRegisterInfo.getCompanyName());
		
		companyCreate.setOnClickListener(createCompanyListener);
		companysListView.setOnItemClickListener(itemListener);
		
		Button topRightBtn = (Button) adTopbarView.findViewWithTag("social.topbar.common.title.right.friend.adding.btn");
		topRightBtn.setVisibility(View.GONE);
		showLeftArrow();
		//显示相似公司
		GetSimilarCompanyReqData reqData = new GetSimilarCompanyReqData();
		// The request carries only the name entered earlier, so the matches listed depend on that
		// name alone.
		reqData.setCname(mRegisterInfo.getCompanyName());
		(new getCompanyTask()).execute(reqData);
	}

	private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// 列表带有下拉头部，位置需减一
			CompanyInfo info = CompanysListData.get(position - 1);
			// The chosen company's name, email, phone and key code are copied into the shared
			// registration info and it is marked as existing, so the next screen works with that
			// company rather than a new one.
			RegisterInfo registerInfo = MoaApplication.getRegisterInfo();
			registerInfo.setCompanyName(info.getCname());
			registerInfo.setCompanyEmail(info.getEmail());
			registerInfo.setCompanyPhone(info.getTel());
			registerInfo.setCompanyIsExist(true);
			registerInfo.setKey_code(info.getKey_code());
			Intent intent = new Intent();
			intent.putExtra("MoaUtil.VALUE_FORGET_PASSWORD", true);
			intent.setClass(getApplicationContext(), UserSMSActivity.class);
			startActivity(intent);
			// Finishing removes this screen, so going back from the SMS screen does not return
			// here.
			finish();
		}
	};

	private View.OnClickListener createCompanyListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String email = companyEmail.getText().toString();
			String phone = companyPhone.getText().toString();
			// Checks run in order: empty email, empty phone, then email format; the first failure
			// shows a toast and returns, so nothing is stored.
			if (email == null || email.equals("")) {
				Toast.makeText(getApplicationContext(),
						R.string.moa_input_company_email,
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (phone == null || phone.equals("")) {
				Toast.makeText(getApplicationContext(),
						R.string.moa_input_company_phone,
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (!MoaUtil.checkEmailLegal(email)) {
				Toast.makeText(getApplicationContext(),
						R.string.moa_add_external_email_error_hint,
						Toast.LENGTH_SHORT).show();
				return;
			}
			RegisterInfo registerInfo = MoaApplication.getRegisterInfo();
			registerInfo.setCompanyEmail(email);
			registerInfo.setCompanyPhone(phone);
			// Marked as not existing and no key code is set, so the next screen sees a new company
			// made from the entered email and phone plus the name already in the registration
			// info.
			registerInfo.setCompanyIsExist(false);
			Intent intent = new Intent();
			intent.putExtra("MoaUtil.VALUE_FORGET_PASSWORD", true);
			intent.setClass(getApplicationContext(), UserSMSActivity.class);
			startActivity(intent);
			finish();
		}
	};

	private void showLeftArrow() {
		// 设置左侧返回箭头
		ImageView topLeftImg = (ImageView) adTopbarView
				.findViewWithTag("social.topbar.common.title.left");
		topLeftImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back arrow returns RESULT_CANCELED with no data to whoever started this
				// screen.
				setResult(RESULT_CANCELED, null);
				finish();
			}
		});
	}
	
	/**
	 * Runs the similar-company lookup off the UI thread, showing a WaitDialog from onPreExecute
	 * until onPostExecute closes it.
	 */
	class getCompanyTask extends AsyncTask<Object, Void, GetSimilarCompanyResult> {
		WaitDialog waiting = new WaitDialog();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			waiting.show(MoaSelectCompanyActivity.this);
		}

		@Override
		protected GetSimilarCompanyResult doInBackground(Object... params) {
			// Only params[0] is read; it must be a GetSimilarCompanyReqData, and this cast sits
			// outside the try.
			GetSimilarCompanyReqData reqData = (GetSimilarCompanyReqData) params[0];
			// A timeout or any other exception is printed and turned into a null result, which
			// onPostExecute reports as a network error.
			try {
				return MoaUtil.getConnection().GetSimilarCompany(reqData);
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(GetSimilarCompanyResult result) {
			super.onPostExecute(result);
			waiting.close();
			// Three outcomes: a status of "20000" fills the list; any other status shows a count
			// of 0 and the server's error message; a null result only shows the network error
			// toast and leaves the count text unchanged.
			if (result != null && result.getStatus().equals("20000")) {
				CompanysListData = result.getCompanyList();//获取公司列表
				companysListView.setCacheColorHint(getResources().getColor(R.color.moa_common_listbackground));
				// Pull-to-load and pull-to-refresh are both turned off, so the list is loaded just
				// once per screen.
				companysListView.setPullLoadEnable(false);
				companysListView.setPullRefreshEnable(false);
				adapter = new CompanysListAdapter(getApplicationContext(), R.layout.moa_company_list_item_layout, CompanysListData);
				companysListView.setAdapter(adapter);
				// For a list of 3 companies, the label reads "3" followed by the
				// moa_company_counts text.
				String counts = String
						.valueOf(CompanysListData.size());
				companyCounts.setText(new StringBuilder(String
						.valueOf(counts)).append(
						MoaSelectCompanyActivity.this.getText(
								R.string.moa_company_counts).toString())
						.toString());
			} else if (result != null) {
				companyCounts.setText(0
						+ MoaSelectCompanyActivity.this.getText(
								R.string.moa_company_counts)
								.toString());
				Toast.makeText(getApplicationContext(),
						result.getErrorMsg(), Toast.LENGTH_SHORT)
						.show();

			} else {
				Toast.makeText(getApplicationContext(),
						R.string.social_connection_network_error,
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}

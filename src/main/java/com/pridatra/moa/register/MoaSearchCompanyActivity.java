/*
 * Lets the user search the server for companies by name and ask to join one from the results. A
 * keyboard Search, Done or Enter press goes through onSearchPressed, which checks the network and
 * the trimmed text and then calls search(). search() runs getCompanyTask in the background. Its
 * onPostExecute, on the UI thread, hides the keyboard and fills the list with a new adapter. The
 * adapter reports taps back through onCompanyClicked, which either shows the phone-bind dialog or
 * runs createCompanyTask, and a successful join marks that company in the current adapter.
 */
package com.pridatra.moa.register;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pridatra.moa.PullListView.XListView;
import com.pridatra.moa.R;
import com.pridatra.moa.adapter.SPMCCompanysListAdapter;
import com.pridatra.moa.model.CompanyInfo;
import com.pridatra.moa.model.GetSimilarCompanyReqData;
import com.pridatra.moa.model.GetSimilarCompanyResult;
import com.pridatra.moa.model.SPMCResponseResult;
import com.pridatra.moa.model.UserRegReqData;
import com.pridatra.moa.util.AsyncTask;
import com.pridatra.moa.util.MoaUtil;
import com.pridatra.moa.util.ResourceUtil;
import com.pridatra.moa.util.WaitDialog;

import java.io.Serializable;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * Implements the adapter's click callback so each adapter built in getCompanyTask can pass this
 * activity as the listener for company taps.
 */
public class MoaSearchCompanyActivity extends Activity implements SPMCCompanysListAdapter.CompanyItemClickListener{

	private View adTopbarView;
	
	private View mainView;
	
	private View adContentView;
	
	private EditText mEtSearchCriteria;
	
	/**
	 * Holds the trimmed text from the last accepted search press; search() reads it when it builds
	 * the request.
	 */
	private String criteria;
	
	/**
	 * Null until the first search that returns a non-empty list, and replaced by each later one;
	 * createCompanyTask checks for null before marking a company as joined.
	 */
	private SPMCCompanysListAdapter adapter;	
	
	private XListView companysListView;
	
	private List<CompanyInfo> CompanysListData;
	
	/**
	 * Filled only from the "user_info" extra and may stay null; its companies list goes to each
	 * new adapter, and null is passed when it or its content is missing.
	 */
	private SPMCResponseResult<SPMCResponseResult.UserInfo> userInfo;
	
	private TextView.OnEditorActionListener mImeSearchListener = new TextView.OnEditorActionListener(){

		@Override
		public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {		
			
			// Both Search and Done start a search, so keyboards that show either action key behave
			// the same.
			if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {				
				return onSearchPressed();
			}
			return false;
		}
	};
	
	private View.OnKeyListener mImeSearchKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
            // Only the key-down half of Enter is handled, so one press does not start two searches
            // through its down and up events.
            if ((KeyEvent.KEYCODE_ENTER == keyCode) && (keyEvent.getAction() == KeyEvent.ACTION_DOWN)) {
            	return onSearchPressed();
            }       
            return false;
        }
    };

	/**
	 * Always returns true, so the key event is consumed even when nothing is sent. For example,
	 * with no network a toast appears, and input of "   " trims to "" and quietly does nothing.
	 */
	private boolean onSearchPressed() {
		if (!MoaUtil.isNetworkAvailable(MoaSearchCompanyActivity.this)){
			Toast.makeText(MoaSearchCompanyActivity.this, R.string.moa_connection_message_error, Toast.LENGTH_SHORT).show();
			return true;
		}
		criteria = mEtSearchCriteria.getText().toString().trim();
		if (criteria.length() == 0){
			return true;
		}
		search();
		return true;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Builds the screen from three layouts loaded by name and fits them into tagged frames of
		// a shared main shell; the bottom navigation frame is hidden on this screen.
		mainView = ResourceUtil.getLayout(getApplicationContext(), "moa_social_main");
		adTopbarView = ResourceUtil.getLayout(getApplicationContext(), "social_common_topbar");		
		adContentView = ResourceUtil.getLayout(getApplicationContext(), "moa_search_company_content_layout");
		FrameLayout topBarView = (FrameLayout)mainView.findViewWithTag("moa.main.topbar");
		topBarView.addView(adTopbarView);		
		FrameLayout gnbView = (FrameLayout)mainView.findViewWithTag("moa.main.gnb");
		gnbView.setVisibility(View.GONE);		
		FrameLayout contentView = (FrameLayout)mainView.findViewWithTag("moa.main.content");
    	contentView.addView(adContentView);    	
		setContentView(mainView);	
		
		// Extras may be absent. The cast below is unchecked, so the extra must really hold that
		// generic result type.
		Bundle bl = getIntent().getExtras();
		if(bl != null){
			Serializable data = bl.getSerializable("user_info");
			if (data != null){
				userInfo = (SPMCResponseResult<SPMCResponseResult.UserInfo>) data;
			}
		}
		// Must run after setContentView and the layout inflation above, because init() looks up
		// views inside the inflated top bar and content.
		init();
	}

	private void init(){
		TextView topbarName = (TextView)adTopbarView.findViewWithTag("social.ad.common.page.title");
		topbarName.setText("搜索公司");
		ImageView rightImg = (ImageView)adTopbarView.findViewWithTag("social.topbar.common.title.right");
		Button rightBtn = (Button)adTopbarView.findViewWithTag("social.topbar.common.title.right.friend.adding.btn");
		rightBtn.setVisibility(View.GONE);
		rightImg.setVisibility(View.GONE);		
		showLeftArrow();
		
		mEtSearchCriteria = (EditText)adContentView.findViewById(R.id.et_contact_search);
		mEtSearchCriteria.setOnEditorActionListener(mImeSearchListener);
		mEtSearchCriteria.setOnKeyListener(mImeSearchKeyListener);
		companysListView= (XListView)adContentView.findViewById(R.id.lv_datalist);
		// Pull-to-load and pull-to-refresh are both off; each search replaces the whole list
		// instead of paging it.
		companysListView.setPullLoadEnable(false);
		companysListView.setPullRefreshEnable(false);
	}
	
	private void showLeftArrow(){
		ImageView leftImg = (ImageView)adTopbarView.findViewWithTag("social.topbar.common.title.left");
		leftImg.setImageResource(R.drawable.logo_back);
		leftImg.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The back arrow reports RESULT_CANCELED with no data to the caller.
				setResult(RESULT_CANCELED,null);
				MoaSearchCompanyActivity.this.finish();
			}
		});
	}
	
	/**
	 * Each search creates a new task, since an AsyncTask instance runs only once; the request
	 * carries the name and the stored login account.
	 */
	private void search(){		
		GetSimilarCompanyReqData reqData = new GetSimilarCompanyReqData();
		reqData.setCname(criteria);
		String account = ResourceUtil.getLoginAccount(this);
		reqData.setAccount(account);
		getCompanyTask task = new getCompanyTask();
		task.execute(reqData);		
	}
	
	@Override
	public void onCompanyClicked(CompanyInfo company) {
		SPMCResponseResult.UserInfo info = ResourceUtil.getUserInfo(getApplicationContext());
		// The join request is only sent when no stored user info exists or its account equals its
		// phone; any other account opens the phone-bind dialog instead.
		if ((info != null) && (!info.account.equals(info.phone))){
			MoaUtil.showPhoneBindDialog(MoaSearchCompanyActivity.this);			
		}else{
			UserRegReqData reqData = new UserRegReqData();
			reqData.setCname(company.getCname());
			reqData.setKey_code(company.getKey_code());
			// Department and position are sent as fixed placeholder text.
			reqData.setDepartment("[待定]");
			reqData.setPosition("[待定]");
			String account = ResourceUtil.getLoginAccount(this);
			reqData.setAccount(account);
			createCompanyTask task = new createCompanyTask();
			task.execute(reqData);
		}		
	}
	
	class createCompanyTask extends AsyncTask<Object, Void, SPMCResponseResult<SPMCResponseResult.CompanyCreatedResult>> {

		WaitDialog waiting = new WaitDialog();
		/**
		 * Set in doInBackground from the request and read in onPostExecute, which runs after it,
		 * so the tapped company can be marked as joined.
		 */
		String keyCode;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			waiting.show(MoaSearchCompanyActivity.this);
		}

		@Override
		protected SPMCResponseResult<SPMCResponseResult.CompanyCreatedResult> doInBackground(Object... params) {
			UserRegReqData reqData = (UserRegReqData) params[0];
			keyCode = reqData.getKey_code();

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
				SPMCResponseResult<SPMCResponseResult.CompanyCreatedResult> result) {
			super.onPostExecute(result);
			waiting.close();	
			// Three outcomes: success marks the company and shows a pending-approval toast, a
			// failed result shows the server's msg, and null shows the network error string.
			if (result != null && result.isSuccess()) {		
				if ( adapter != null && keyCode != null){
					adapter.addJoinedCompanies(keyCode);	
				}				
				Toast.makeText(getApplicationContext(), "提交成功，等待审核", Toast.LENGTH_SHORT).show();
			} else  if (result != null) {
					Toast.makeText(getApplicationContext(), result.msg, Toast.LENGTH_SHORT).show();
			} else{
					Toast.makeText(getApplicationContext(), R.string.social_connection_network_error, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	class getCompanyTask extends AsyncTask<Object, Void, GetSimilarCompanyResult> {

		WaitDialog waiting = new WaitDialog();
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			waiting.show(MoaSearchCompanyActivity.this);
		}

		@Override
		protected GetSimilarCompanyResult doInBackground(Object... params) {
			GetSimilarCompanyReqData reqData = (GetSimilarCompanyReqData) params[0];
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
			// Closes the soft keyboard once results arrive so the list is not covered.
			InputMethodManager im = (InputMethodManager) MoaSearchCompanyActivity.this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(MoaSearchCompanyActivity.this
					.getCurrentFocus().getApplicationWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			
			// Only a non-null status equal to the string 20000 builds the list. Other results show
			// the server's error message if there is one, or else the generic network error.
			if (result != null && (result.getStatus() != null)
					&& result.getStatus().equals("20000")) {
				
				CompanysListData = result.getCompanyList();	
				// On an empty or null list the method returns before touching the list view, so
				// results from an earlier search stay on screen.
				if ( CompanysListData == null || CompanysListData.size() == 0){
					Toast.makeText(getApplicationContext(), "没有您要搜索的公司", Toast.LENGTH_SHORT).show();
					return;
				}
				// A new adapter is built for each result set. The user's existing companies, or
				// null, let it mark companies the user already belongs to.
				adapter = new SPMCCompanysListAdapter(
													MoaSearchCompanyActivity.this,
													R.layout.company_list_item,
													CompanysListData,
													(userInfo != null && (userInfo.content != null)) 
													? userInfo.content.companies : null,
													MoaSearchCompanyActivity.this);			
				companysListView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				
			}else if(result != null && (result.getErrorMsg() != null)) {
				Toast.makeText(getApplicationContext(),
						result.getErrorMsg(), Toast.LENGTH_SHORT).show();
			}else {
				Toast.makeText(getApplicationContext(),
						R.string.social_connection_network_error,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

}

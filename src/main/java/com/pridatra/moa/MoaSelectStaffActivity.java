/*
 * Lets the user pick a department and then a person in it from the locally stored contacts, saves
 * that person's id and name to shared preferences, and opens a records screen chosen by an intent
 * extra. onCreate nests the inflated layouts and calls init, which wires the top bar and starts
 * QueryContactsTask. When the task finishes, it filters the contacts into contactList and
 * departmentList and fills the department spinner. Choosing a department refills the person
 * spinner and toUidList in step. The submit listener then uses the person spinner's position to
 * look up the uid in toUidList.
 */
package com.pridatra.moa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.destinationcheckin.activity.GPSCheckInRecordsActivity;
import com.example.destinationcheckin.activity.RouteRecordsActivity;
import com.example.destinationcheckin.utils.SharedPreferenceUtil;
import com.pridatra.moa.db.MoaDBContact;
import com.pridatra.moa.db.MoaDBHelper;
import com.pridatra.moa.util.AsyncTask;
import com.pridatra.moa.util.ResourceUtil;
import com.pridatra.moa.util.WaitDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 选择人员页面
 */
public class MoaSelectStaffActivity extends Activity {

	private static final String TAG = "MoaBlogListActivity"; 
	private View mainView;
	private View		adTopbarView;
	private View		adContentView;
	private Spinner selectDepartmentSpinner;
	private Spinner toSpinner;
	private MoaDBHelper dbHelper;
	/**
	 * Holds only the contacts kept by the filter in onPostExecute, in query order; the person
	 * spinner is rebuilt from it on each department change.
	 */
	private ArrayList<MoaDBContact> contactList = new ArrayList<MoaDBContact>();
	/**
	 * Distinct department names in first-seen order; selectDepartmentArray is copied from it.
	 */
	private ArrayList<String> departmentList = new ArrayList<String>();
	private ArrayList<String> nameList = new ArrayList<String>();
	// uids in the same order as the names shown in toSpinner
	private ArrayList<String> toUidList = new ArrayList<String>();
	/**
	 * Indexed by the department spinner position, so the listener can turn a position back into a
	 * name.
	 */
	String[] selectDepartmentArray;
	String[] toArray;
	String isGpsCheck;	//选择人员后跳转的模块类型
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView at the end of onCreate; Android rejects feature requests
		// after content is set.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        mainView  = ResourceUtil.getLayout(getApplicationContext(), "moa_social_main");
		adTopbarView = ResourceUtil.getLayout(getApplicationContext(), "social_common_topbar");
		adContentView = ResourceUtil.getLayout(MoaSelectStaffActivity.this, "moa_select_staff_content_layout");


		// The top bar and content are inflated separately and inserted into placeholders located
		// by tag.
		FrameLayout topbar = (FrameLayout)mainView.findViewWithTag("moa.main.topbar");
		topbar.addView(adTopbarView);
		FrameLayout adContent = (FrameLayout)mainView.findViewWithTag("moa.main.content");
		adContent.addView(adContentView);
		
		setContentView(mainView);

		// Runs after setContentView because init looks up top_right_tv with findViewById, which
		// searches the content view.
		init();
		
	}

	private void init(){


		// Read once here and compared only in saveListener: "1", "2" and "3" pick specific
		// screens, and any other value opens the address book.
		isGpsCheck = getIntent().getStringExtra("KEY_EXTRA_SELECT_STAFF_TYPE");

		TextView title = (TextView) adTopbarView.findViewWithTag("social.ad.common.page.title");
		title.setText(getString(R.string.moa_system_setting_select_staff));
		ImageView titleRightBtn = (ImageView) adTopbarView.findViewWithTag("social.topbar.common.title.right");
		titleRightBtn.setImageResource(R.drawable.chat_top_right_deliver_selector);
		titleRightBtn.setVisibility(View.GONE);

		TextView titleRightBtnTv = (TextView)findViewById(R.id.top_right_tv);
		titleRightBtnTv.setText("提交");
		titleRightBtnTv.setVisibility(View.VISIBLE);
		titleRightBtnTv.setOnClickListener(saveListener);
		
		dbHelper = MoaDBHelper.getInstance(getApplicationContext());
		
		selectDepartmentSpinner = (Spinner)adContentView.findViewWithTag("moa_select_department_spinner");
		toSpinner = (Spinner)adContentView.findViewWithTag("moa_to_spinner");

		Button createNewGroupBtn = (Button) adTopbarView.findViewWithTag("social.topbar.common.title.right.friend.adding.btn");
		createNewGroupBtn.setVisibility(View.GONE);

		showLeftArrow();
		//加载通讯录
		new QueryContactsTask().execute();
		

	}

	/**
	 * 更新部门Spinner
	 */
	@SuppressWarnings("rawtypes")
	public void updateDepartMentSpinner() {
		// Copies the list into an array so the adapter and the selection listener share the same
		// index order.
		int index = 0;
		selectDepartmentArray = new String[departmentList.size()];
		for(String dm : departmentList){
			selectDepartmentArray[index] = dm;
			index ++;
		}
		ArrayAdapter departmentArrayAdapter = new ArrayAdapter(MoaSelectStaffActivity.this, android.R.layout.simple_spinner_item, selectDepartmentArray);
		departmentArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		selectDepartmentSpinner.setAdapter(departmentArrayAdapter);
		// Spinner reports its initial selection, position 0, to this listener, so the first
		// department's people are loaded without a user tap.
		selectDepartmentSpinner.setOnItemSelectedListener(departmentSpinnerListener);
	}

	private AdapterView.OnItemSelectedListener departmentSpinnerListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1,
				int position, long id) {
			updateToNameSpinner(selectDepartmentArray[position]);
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			
		}
		
	};


	/**
	 * 更新人员spinner
	 * @param departmentName	部门名
	 */
	@SuppressWarnings("rawtypes")
	private void updateToNameSpinner(String departmentName) {
		ResourceUtil.getMyDanwei(getApplicationContext());
		ResourceUtil.getMyName(getApplicationContext());
		
		nameList.clear();
		// Built in parallel with nameList so toArray[i] and toUidList[i] describe the same
		// contact; for example, Li with uid 7 and Wang with uid 9 give toArray [Li, Wang] and
		// toUidList [7, 9], and position 1 yields 9.
		ArrayList<String> uids = new ArrayList<String>();
		for(MoaDBContact contact : contactList){
			String danwei = contact.getDanWei();
			if(danwei.equals(departmentName)){
				nameList.add(contact.getMemberName());
				uids.add(contact.getUid());
			}
		}
		
		// Departments come from the same filtered contacts, so a match is expected; when none
		// match, the previous names and uids stay in place, still aligned.
		if(nameList.size() > 0){
			toUidList = uids;
			int index = 0;
			toArray = null;
			toArray = new String[nameList.size()];
			for(String to : nameList){
				toArray[index] = to;
				index ++;
			}
			ArrayAdapter toArrayAdapter = new ArrayAdapter(MoaSelectStaffActivity.this, android.R.layout.simple_spinner_item, toArray);
			toArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			toSpinner.setAdapter(toArrayAdapter);
		}
	}

	private View.OnClickListener saveListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			String staffName = (String)toSpinner.getSelectedItem();
			// staffName is null when the person spinner is empty, for example before loading
			// finishes or when no contacts passed the filter, and the click then does nothing.
			String staffId = staffName == null ? null : toUidList.get(toSpinner.getSelectedItemPosition());
			if(staffId == null){
				return;
			}
			
			//保存所选人员id
			SharedPreferenceUtil.sharedPreferenceSaveLong("staff_id", Long.parseLong(staffId), getApplicationContext());
			//保存所选人员名
			SharedPreferenceUtil.sharedPreferenceSaveString("staff_name", staffName);
			
			//根据类型进入对应的模块
			if(isGpsCheck.equals("1")){
				// Every branch stores the current user's uid under userid_key and passes
				// KEY_CHECK_TYPE true; the branches differ only in the target activity.
				SharedPreferenceUtil.sharedPreferenceSaveLong("userid_key", Long.parseLong(ResourceUtil.getMyUid(getApplicationContext())), getApplicationContext());
				Intent intent = new Intent();
				intent.putExtra("KEY_CHECK_TYPE", true);
				intent.setClass(MoaSelectStaffActivity.this, GPSCheckInRecordsActivity.class);
				startActivity(intent);
			}
			else if(isGpsCheck.equals("2")){
				SharedPreferenceUtil.sharedPreferenceSaveLong("userid_key", Long.parseLong(ResourceUtil.getMyUid(getApplicationContext())), getApplicationContext());
				Intent intent = new Intent();
				intent.putExtra("KEY_CHECK_TYPE", true);
				intent.setClass(MoaSelectStaffActivity.this, RouteRecordsActivity.class);
				startActivity(intent);
			}
			else if(isGpsCheck.equals("3")){	//进入日志模块
				SharedPreferenceUtil.sharedPreferenceSaveLong("userid_key", Long.parseLong(ResourceUtil.getMyUid(getApplicationContext())), getApplicationContext());
				Intent intent = new Intent();
				intent.putExtra("KEY_CHECK_TYPE", true);
				intent.setClass(MoaSelectStaffActivity.this, MoaPersonalJournalActivity.class);
				startActivity(intent);
			}
			else{
				SharedPreferenceUtil.sharedPreferenceSaveLong("userid_key", Long.parseLong(ResourceUtil.getMyUid(getApplicationContext())), getApplicationContext());
				Intent intent = new Intent();
				intent.putExtra("KEY_CHECK_TYPE", true);
				intent.setClass(MoaSelectStaffActivity.this, MoaAddressBookActivity.class);
				startActivity(intent);
			}
			
		}
	};
	
	private void showLeftArrow() {
		ImageView leftImg = (ImageView) adTopbarView.findViewWithTag("social.topbar.common.title.left");
    	leftImg.setImageResource(R.drawable.logo_back);
    	leftImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Lets a caller that started this screen for a result see that nothing was chosen.
				setResult(RESULT_CANCELED, null);
				finish();
			}
		});
	}


	/**
	 * @Description: 获取所有的联系人
	 */
	private class QueryContactsTask extends AsyncTask<Object, Void, List<MoaDBContact>>{	
		
		/**
		 * Shown in onPreExecute and closed in onPostExecute, so it covers the whole database
		 * query.
		 */
		WaitDialog waiting = new WaitDialog();
	
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			waiting.show(MoaSelectStaffActivity.this);
		}

		@Override
		protected List<MoaDBContact> doInBackground(Object... param) {
			
			List<MoaDBContact> list = null;
			try {
				// On an exception the list stays null, and onPostExecute then adds nothing.
				list = dbHelper.queryAllContacts();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return list;
		}
	
		@Override
		protected void onPostExecute(List<MoaDBContact> data) {
			waiting.close();
			if(data != null && data.size() >0){
				for(int i=0; i< data.size(); i++){
					MoaDBContact contact = data.get(i);
					// Keeps a contact only when neither getIsInternal nor getRoomValue is 1. Both
					// lists are only appended to, and the task is started once, from init.
					if(contact.getIsInternal() != 1 && contact.getRoomValue() != 1){
						String danwei = contact.getDanWei();								
						
						contactList.add(contact);
						if(!departmentList.contains(danwei)){
							departmentList.add(danwei);
						}
					}
					
				}
			}

			// Runs even with no data, giving an empty department spinner; the person spinner then
			// stays empty and submit returns early.
			updateDepartMentSpinner();
			super.onPostExecute(data);
		}
	}

}

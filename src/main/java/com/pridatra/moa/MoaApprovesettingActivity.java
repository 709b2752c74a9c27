/*
 * Lets the user list, add, edit and delete approval settings, each linking an approval type (leave
 * or reimbursement), a department, a staff member and a maximum value. onCreate inflates the
 * shared main layout, and init wires the views and starts two background jobs: QueryContactsTask
 * fills the department and staff spinners from the local contact database, and
 * getApproveSettingTask fetches the list from the server. The submit button builds an
 * AddApproveSettingReqData from the spinners and the value field. isEdit is set by editItem and
 * cleared by the cancel button, and it decides whether addApproveSettingTask sends an update or an
 * add. currPosition and mCurrInfo record the row that a pending edit or delete applies to, and the
 * task callbacks patch ApproveSettingListData in place before refreshing the adapter.
 */
package com.pridatra.moa;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.pridatra.moa.PullListView.XListView;
import com.pridatra.moa.adapter.ApproveSettingListAdapter;
import com.pridatra.moa.db.MoaDBContact;
import com.pridatra.moa.db.MoaDBHelper;
import com.pridatra.moa.model.AddApproveSettingReqData;
import com.pridatra.moa.model.AddApproveSettingResult;
import com.pridatra.moa.model.ApproveSettingInfo;
import com.pridatra.moa.model.BaseReqData;
import com.pridatra.moa.model.BaseRequestResult;
import com.pridatra.moa.model.DeleteApproveSettingReqData;
import com.pridatra.moa.model.GetApproveSettingResult;
import com.pridatra.moa.util.AsyncTask;
import com.pridatra.moa.util.MoaUtil;
import com.pridatra.moa.util.ResourceUtil;
import com.pridatra.moa.util.WaitDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;

public class MoaApprovesettingActivity extends Activity {

	private static final String TAG = "MoaApprovesettingActivity";
	private View mainView;
	private View adTopbarView;
	private View adContentView;
	private XListView approveSettingList;
	/**
	 * Rows shown in the list; null until the first successful fetch or add. It is passed to the
	 * adapter in initListView, and the tasks change it in place and then call
	 * notifyDataSetChanged.
	 */
	List<ApproveSettingInfo> ApproveSettingListData;
	ApproveSettingListAdapter adapter;
	
	/**
	 * True while the form edits mCurrInfo rather than creating a new setting; it is read when the
	 * request is built, on the worker thread, and again when the add task finishes.
	 */
	private boolean isEdit = false;
	
	private Spinner selectDepartmentSpinner;
	private Spinner toSpinner;
	private Spinner typeSpinner;
	EditText mValue;
	
	TextView typeValueHint;
	
	/**
	 * Index 0 is leave and index 1 is reimbursement; typeSpinnerListener relies on this order to
	 * pick the value hint.
	 */
	String[] typeArray = new String[2];
	/**
	 * Contacts kept by QueryContactsTask, the ones that are neither internal nor rooms; the shown
	 * code only appends to it.
	 */
	private ArrayList<MoaDBContact> contactList = new ArrayList<MoaDBContact> ();
	/**
	 * Distinct departments of the kept contacts plus the user's own; the department spinner shows
	 * them followed by an all-staff entry.
	 */
	private ArrayList<String> departmentList = new ArrayList<String>();
	/**
	 * Scratch list that each updateToNameSpinner call rebuilds before copying it into toArray.
	 */
	private ArrayList<String> nameList = new ArrayList<String>();
	// uids in the same order as the names shown in toSpinner
	private ArrayList<String> toUidList = new ArrayList<String>();
	
	private MoaDBHelper dbHelper;
	/**
	 * Labels backing selectDepartmentSpinner, with the all-staff label always last;
	 * resetSelectedInfo searches it by department name.
	 */
	String[] selectDepartmentArray;
	
	private TextView controlHint;
	private Button cancelEdit;
	
	/**
	 * Names backing toSpinner; resetSelectedInfo searches it to reselect a staff member, and a
	 * failed match selects index 0.
	 */
	String[] toArray;
	
	/**
	 * Element of ApproveSettingListData being edited, not a copy, so setting its fields changes
	 * the shown row.
	 */
	ApproveSettingInfo mCurrInfo;
	/**
	 * Row index used by deleteTask to remove the confirmed row and by editItem to pick mCurrInfo.
	 */
	int currPosition;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature must run before setContentView, so it comes first.
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		
		mainView = ResourceUtil.getLayout(getApplicationContext(), "moa_social_main");
		adTopbarView = ResourceUtil.getLayout(getApplicationContext(), "social_common_topbar");
		adContentView = ResourceUtil.getLayout(this, "moa_approve_setting_content_layout");

		FrameLayout topBarView = (FrameLayout)mainView.findViewWithTag("moa.main.topbar");
		topBarView.addView(adTopbarView);
		
		FrameLayout contentView = (FrameLayout)mainView.findViewWithTag("moa.main.content");
		contentView.addView(adContentView);
		
		setContentView(mainView);
		
		// init runs after setContentView because it finds top_right_tv through the activity's own
		// view tree.
		init();
	}
	
	private void init() {
		
		TextView tv = (TextView) adTopbarView.findViewWithTag("social.ad.common.page.title");
		tv.setText(getString(R.string.moa_system_setting_approve));
		ImageView topRightImg = (ImageView) adTopbarView.findViewWithTag("social.topbar.common.title.right");
		topRightImg.setImageResource(R.drawable.chat_top_right_deliver_selector);
		topRightImg.setVisibility(View.GONE);
		
		TextView topRightTv = (TextView) this.findViewById(R.id.top_right_tv);
		topRightTv.setText("提交");
		topRightTv.setVisibility(View.VISIBLE);
		
		topRightTv.setOnClickListener(saveListener);

		dbHelper = MoaDBHelper.getInstance(getApplicationContext());
		
		approveSettingList = (XListView) adContentView.findViewWithTag("moa_approve_settings_list");
		selectDepartmentSpinner = (Spinner)adContentView.findViewWithTag("moa_select_department_spinner");
		toSpinner = (Spinner)adContentView.findViewWithTag("moa_select_staff_spinner");
		typeSpinner = (Spinner)adContentView.findViewWithTag("moa_select_type_spinner");
		mValue = (EditText)adContentView.findViewWithTag("moa_type_value");
		typeValueHint = (TextView)adContentView.findViewWithTag("moa_type_value_hint");
		controlHint = (TextView)adContentView.findViewWithTag("moa_control_hint");
		cancelEdit = (Button)adContentView.findViewWithTag("moa_cancel_edit");
		
		// The cancel button stays hidden until editItem switches the form into edit mode.
		cancelEdit.setVisibility(View.GONE);
		cancelEdit.setOnClickListener(cancelListener);
		
		
		typeSpinner.setOnItemSelectedListener(typeSpinnerListener);
		
		initSpinner();
		
		Button topRightBtn = (Button) adTopbarView.findViewWithTag("social.topbar.common.title.right.friend.adding.btn");
		
		topRightBtn.setVisibility(View.GONE);
		showLeftArrow();
		
		// Both jobs run asynchronously. The spinners stay empty until the contact query finishes,
		// and the list stays empty until the fetch returns.
		new QueryContactsTask().execute();
		
		getApproveSettingList();
	}
		
	/**
	 * Fills typeArray from string resources in leave-then-reimbursement order and binds it to
	 * typeSpinner.
	 */
	public void initSpinner() {
		typeArray[0] = getResources().getText(R.string.moa_approve_leave).toString();
		typeArray[1] = getResources().getText(R.string.moa_approve_reimbursement).toString();
		
		ArrayAdapter typeAdapter = new ArrayAdapter(this,android.R.layout.simple_spinner_item,typeArray);
		typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		typeSpinner.setAdapter(typeAdapter);

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// adapter is still null if no fetch or add ever succeeded.
		if (adapter != null) {
			adapter.release();
		}
	}

	/**
	 * Copies departmentList into an array one slot longer and puts the all-staff label in the last
	 * slot. For example, departments A and B give A, B, all staff, and no contacts gives only the
	 * all-staff entry.
	 */
	public void updateDepartMentSpinner() {
		
		int i= 0;
		selectDepartmentArray = new String[departmentList.size() + 1];
		
		for (String dm : departmentList) {
			selectDepartmentArray[i] = dm;
			i++;
		}
		
		selectDepartmentArray[i] = getText(R.string.moa_all_staff).toString();
		ArrayAdapter selectDepartmentAdapter = new ArrayAdapter(this,android.R.layout.simple_spinner_item,selectDepartmentArray);
		selectDepartmentAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		selectDepartmentSpinner.setAdapter(selectDepartmentAdapter);
	
	}
	
	/**
	 * Fills the staff spinner with every kept contact, adding names and uids in the same order so
	 * their indexes match. With no contacts, toUidList, toArray and the adapter keep their
	 * previous values.
	 */
	private void updateToNameSpinner() {
		nameList.clear();
		ArrayList<String> uids = new ArrayList<String>();
		
		for (MoaDBContact contact : contactList) {
			nameList.add(contact.getMemberName());
			uids.add(contact.getUid());
		}
		
		if (nameList.size() > 0) {
			// toUidList is replaced in the same branch as the adapter, so position i in toSpinner
			// stays matched to toUidList index i.
			toUidList = uids;
			
			toArray = null;
			
			toArray = new String[nameList.size()];
			
			int i = 0;
			for (String name : nameList) {
				toArray[i] = name;
				i++;
			}
			
			ArrayAdapter toAdapter = new ArrayAdapter(this,android.R.layout.simple_spinner_item,toArray);
			toAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			toSpinner.setAdapter(toAdapter);
		}
		
	}
	
	/**
	 * Lists the staff of one department: the signed-in user first when the department is theirs,
	 * then each contact whose danwei equals it, with uids kept in step.
	 */
	private void updateToNameSpinner(String department) {
		
		String myDepartment = ResourceUtil.getMyDanwei(getApplicationContext());
		String myName = ResourceUtil.getMyName(getApplicationContext());
		
		nameList.clear();
		ArrayList<String> uids = new ArrayList<String>();
		
		if (myDepartment.equals(department)) {
			nameList.add(myName);
			uids.add(ResourceUtil.getMyUid(getApplicationContext()));
		}
		for (MoaDBContact contact : contactList) {
			if (contact.getDanWei().equals(department)) {
				nameList.add(contact.getMemberName());
				uids.add(contact.getUid());
			}
		}
		
		// If nobody matches, the spinner keeps the previous names and uids.
		if (nameList.size() > 0) {
			toUidList = uids;
			
			toArray = null;
			
			toArray = new String[nameList.size()];
			
			int i = 0;
			for (String name : nameList) {
				toArray[i] = name;
				i++;
			}
			
			ArrayAdapter toAdapter = new ArrayAdapter(this,android.R.layout.simple_spinner_item,toArray);
			toAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			toSpinner.setAdapter(toAdapter);
		}
		
	}
	
	/**
	 * Stores the row in currPosition so deleteTask can remove it after the server confirms; the
	 * request carries the user's uid and the setting id.
	 */
	public void deleteItem(int position) {
		currPosition = position;
		ApproveSettingInfo info = ApproveSettingListData.get(currPosition);
		
		DeleteApproveSettingReqData reqData = new DeleteApproveSettingReqData();
		
		String uid = ResourceUtil.getMyUid(getApplicationContext());
		reqData.setCustomer_id(uid);
		reqData.setNid(info.getId());
		
		new deleteTask().execute(reqData);
		
	}
	
	/**
	 * Puts the form into edit mode for the row and copies its values into the spinners and the
	 * value field; the next submit sends this row's id.
	 */
	public void editItem(int position) {
		isEdit = true;
		controlHint.setText(R.string.moa_todo_modify_hint);
		cancelEdit.setVisibility(View.VISIBLE);
		
		currPosition = position;
		mCurrInfo = ApproveSettingListData.get(currPosition);
		
		resetSelectedInfo(mCurrInfo);
	}
	
	/**
	 * Linear search that returns the first index whose entry equals value. A null array or no
	 * match both give 0, so the spinner falls back to its first entry; for example, B in {A, B,
	 * all staff} gives 1.
	 */
	private int getPositionFromArray(String value, String []arr) {
		int position = 0;
		if (arr == null) {
			return 0;
		}
		for (String v : arr) {
			if (v.equals(value)) {
				return position;
			
			}
			position++;
		}
		return 0;
	}
	
	private void resetSelectedInfo(ApproveSettingInfo info) {
		
		String editDepartment = info.getDepartment();
		String editName = info.getA_name();
		String editType = info.getApprove_type();
		String editValue = info.getApprove_max();
		String typeStr ;
		// Only "money" maps to reimbursement; any other type, including "leave", selects the leave
		// entry.
		if (editType.equals("money")) {
			typeStr = getText(R.string.moa_approve_reimbursement).toString();
		} else {
			typeStr = getText(R.string.moa_approve_leave).toString();
		}
		
		int departmentPosition = getPositionFromArray(editDepartment,selectDepartmentArray);
		selectDepartmentSpinner.setSelection(departmentPosition);
		int typePosition = getPositionFromArray(typeStr,typeArray);
		typeSpinner.setSelection(typePosition);
		// toArray holds whatever the staff spinner last showed, so a name that is not in it makes
		// the spinner select index 0.
		int namePosition = getPositionFromArray(editName,toArray);
		toSpinner.setSelection(namePosition);
		mValue.setText(editValue);
		
	}
	
	private AdapterView.OnItemSelectedListener departmentSpinnerListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			updateToNameSpinner(selectDepartmentArray[position]);
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
		
	};
	
	/**
	 * Position 0 is leave in typeArray, so it shows the days hint; any other position shows the
	 * reimbursement limit hint.
	 */
	private AdapterView.OnItemSelectedListener typeSpinnerListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			if (position == 0) {
				typeValueHint.setText(R.string.moa_leave_days_hint);
			} else {
				typeValueHint.setText(R.string.moa_reimbursement_limit_hint);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
		
	};
	
	/**
	 * Returns the form to add mode, so the next submit creates a new setting instead of updating
	 * mCurrInfo.
	 */
	private View.OnClickListener cancelListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			isEdit = false;
			controlHint.setText(R.string.moa_add);
			cancelEdit.setVisibility(View.GONE);
		}
		
	};
	
	private View.OnClickListener saveListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			String value = mValue.getText().toString();
			// An empty value stops the submit with a prompt before any request is built.
			if (value == null || value.equals("")) {
				Toast.makeText(getApplicationContext(), R.string.moa_input_day_or_money, Toast.LENGTH_SHORT).show();
				return;
			}
			
			String uid = ResourceUtil.getMyUid(getApplicationContext());
			
			String type = (String) typeSpinner.getSelectedItem();
			String department = (String) selectDepartmentSpinner.getSelectedItem();
			String name = (String) toSpinner.getSelectedItem();
			// The selected item is null when toSpinner has no items, which is the case while
			// contacts are loading or when none were found.
			if (name == null) {
				Toast.makeText(getApplicationContext(), "请选择员工", Toast.LENGTH_SHORT).show();
				return;
			}
			// The selected position is matched back to a uid, so contacts with the same name stay
			// distinct.
			String toid = toUidList.get(toSpinner.getSelectedItemPosition());
			
			AddApproveSettingReqData reqData = new AddApproveSettingReqData();
			reqData.setCustomer_id(uid);
			
			// The leave label is sent as "leave" and any other selection as "money", the same
			// codes resetSelectedInfo reads back.
			if (type.equals(getText(R.string.moa_approve_leave))) {
				reqData.setApprove_type("leave");
			} else {
				reqData.setApprove_type("money");
			}
			
			reqData.setDepartment(department);
			reqData.setMax_value(value);
			reqData.setSid(toid);
			reqData.setSname(name);
			
			// Only edits carry the existing setting id as nid.
			if (isEdit) {
				reqData.setNid(mCurrInfo.getId());
			}
			
			new addApproveSettingTask().execute(reqData);
			
		}
		
	};
	
	/**
	 * The back arrow hands RESULT_CANCELED with no data to the caller and closes the screen.
	 */
	private void showLeftArrow() {
		ImageView topLeftImg = (ImageView) adTopbarView.findViewWithTag("social.topbar.common.title.left");
		topLeftImg.setImageResource(R.drawable.logo_back);

		topLeftImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED,null);
				finish();
			}
		});
	}
	
	/**
	 * Pull-to-load and pull-to-refresh are both off, so the list changes only through the tasks
	 * below. Called after a fetch, and when the first add creates the list.
	 */
	public void initListView() {
		approveSettingList.setCacheColorHint(getResources().getColor(R.color.moa_common_listbackground));
		approveSettingList.setPullLoadEnable(false);
		approveSettingList.setPullRefreshEnable(false);
		
		adapter = new ApproveSettingListAdapter(MoaApprovesettingActivity.this, R.layout.moa_approvesetting_list_item_layout, ApproveSettingListData);
		approveSettingList.setAdapter(adapter);
		approveSettingList.setDivider(null);
	}
	
	public void getApproveSettingList() {
		BaseReqData reqData = new BaseReqData();
		String uid= ResourceUtil.getMyUid(getApplicationContext());
		reqData.setCustomer_id(uid);
		
		new getApproveSettingTask().execute(reqData);
	}
	
	/**
	 * Sends the delete request off the UI thread behind a wait dialog; any exception gives null,
	 * which is shown as a network error.
	 */
	class deleteTask extends AsyncTask<Object, Void, BaseRequestResult> {

		WaitDialog waiting = new WaitDialog();
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			waiting.show(MoaApprovesettingActivity.this);
		}
		
		@Override
		protected BaseRequestResult doInBackground(Object... params) {
			DeleteApproveSettingReqData reqData = (DeleteApproveSettingReqData) params[0];
			
			try {
				return MoaUtil.getConnection().deleteApproveSetting(reqData);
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
			
			// A status of "20000" counts as success and removes the row at currPosition locally
			// instead of refetching; a non-null failure shows the server's message.
			if ((result != null) && (result.getStatus().equals("20000"))) {
				Toast.makeText(getApplicationContext(), R.string.moa_delete_external_success, Toast.LENGTH_SHORT).show();
				ApproveSettingListData.remove(currPosition);
				adapter.notifyDataSetChanged();
			} else if (result != null){
				Toast.makeText(getApplicationContext(), result.getErrorMsg(), Toast.LENGTH_SHORT).show();
			} else { 
				Toast.makeText(getApplicationContext(), R.string.social_connection_network_error, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	class addApproveSettingTask extends AsyncTask<Object, Void, AddApproveSettingResult> {

		WaitDialog waiting = new WaitDialog();
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			waiting.show(MoaApprovesettingActivity.this);
		}
		
		@Override
		protected AddApproveSettingResult doInBackground(Object... params) {
			AddApproveSettingReqData reqData = (AddApproveSettingReqData) params[0];
			
			try {
				// The choice between update and add follows isEdit as it stands when the task
				// runs.
				if (isEdit) {
					return MoaUtil.getConnection().UpdateApproveSetting(reqData);
				} else {
					return MoaUtil.getConnection().AddApproveSetting(reqData);
				}
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(AddApproveSettingResult result) {
			super.onPostExecute(result);
			waiting.close();
			
			if ((result != null) && (result.getStatus().equals("20000"))) {
				ApproveSettingInfo info = result.getApproveSettingInfo();
				
				// On a successful edit, each returned field is copied into mCurrInfo, which is the
				// list's own element, so the row refreshes in place.
				if (isEdit) {
					Toast.makeText(getApplicationContext(), R.string.moa_modify_success, Toast.LENGTH_SHORT).show();
					mCurrInfo.setA_name(info.getA_name());
					mCurrInfo.setA_uid(info.getA_uid());
					mCurrInfo.setApprove_max(info.getApprove_max());
					mCurrInfo.setApprove_type(info.getApprove_type());
					mCurrInfo.setDepartment(info.getDepartment());
					mCurrInfo.setId(info.getId());
					adapter.notifyDataSetChanged();
				} else {
					Toast.makeText(getApplicationContext(), R.string.social_chat_friend_adding_messagebox_result_success, Toast.LENGTH_SHORT).show();
					// A new setting goes to the top of the list. If no list was ever fetched, a
					// one-item list is created and initListView builds the adapter for it.
					if (ApproveSettingListData != null) {
						ApproveSettingListData.add(0,info);
						adapter.notifyDataSetChanged();
					} else {
						ApproveSettingListData = new ArrayList<ApproveSettingInfo>();
						ApproveSettingListData.add(info);
						initListView();
					}
				}
				
			} else if (result != null){
				Toast.makeText(getApplicationContext(), result.getErrorMsg(), Toast.LENGTH_SHORT).show();
			} else { 
				Toast.makeText(getApplicationContext(), R.string.social_connection_network_error, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	
	/**
	 * Fetches every setting for the user; on success it replaces ApproveSettingListData and builds
	 * a new adapter through initListView.
	 */
	class getApproveSettingTask extends AsyncTask<Object, Void, GetApproveSettingResult> {

		WaitDialog waiting = new WaitDialog();
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			waiting.show(MoaApprovesettingActivity.this);
		}
		
		@Override
		protected GetApproveSettingResult doInBackground(Object... params) {
			BaseReqData reqData = (BaseReqData) params[0];
			
			try {
				return MoaUtil.getConnection().GetApproveSetting(reqData);
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(GetApproveSettingResult result) {
			super.onPostExecute(result);
			waiting.close();
			
			if ((result != null) && (result.getStatus().equals("20000"))) {
				ApproveSettingListData = result.getApproveSettingList();
				initListView();
			} else if (result != null){
				Toast.makeText(getApplicationContext(), result.getErrorMsg(), Toast.LENGTH_SHORT).show();
			} else { 
				Toast.makeText(getApplicationContext(), R.string.social_connection_network_error, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	
	/**
	 * Reads every stored contact off the UI thread; a query exception gives null. Filtering and
	 * spinner updates then happen on the UI thread.
	 */
	private class QueryContactsTask extends AsyncTask<Object, Void, List<MoaDBContact>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<MoaDBContact> doInBackground(Object... param) {
			List<MoaDBContact> list = null;
			try {
				list = dbHelper.queryAllContacts();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return list;
		}

		@Override
		protected void onPostExecute(List<MoaDBContact> data) {
			if ((data != null) && (data.size() > 0)) {
				for (int i=0; i<data.size(); i++) {
					MoaDBContact con = data.get(i);
					
					// Keeps a contact only when both isInternal and roomValue differ from 1, and
					// records each department once.
					if ((con.getIsInternal() != 1) && (con.getRoomValue() != 1)) {
						String department = con.getDanWei();
						contactList.add(con);
						
						if (!departmentList.contains(department)) {
							departmentList.add(department);
						}
						
					}
				}
				
				// The user's own department is added even when no kept contact belongs to it, but
				// only when the query returned at least one contact.
				String myDepartment = ResourceUtil.getMyDanwei(getApplicationContext());
				if (!departmentList.contains(myDepartment)) {
					departmentList.add(myDepartment);
				}
			}
			// The spinners are rebuilt even when the query failed or returned nothing, so the
			// department spinner shows at least the all-staff entry.
			updateDepartMentSpinner();
			updateToNameSpinner();
			super.onPostExecute(data);
		}

	}


}

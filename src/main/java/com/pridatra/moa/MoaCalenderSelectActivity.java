/*
 * Lets the user pick a department and then a staff member from contacts stored in the local
 * database, and on submit saves that member's id and name to shared preferences and opens
 * MoaCalenderActivity, which reads them from there. QueryContactsTask loads the contacts in the
 * background, keeps those that are neither internal nor rooms, and collects each department once.
 * Choosing a department fills the name spinner and the parallel toUidList. The submit handler maps
 * the selected position back to a uid.
 */
package com.pridatra.moa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.destinationcheckin.utils.SharedPreferenceUtil;
import com.pridatra.moa.db.MoaDBContact;
import com.pridatra.moa.db.MoaDBHelper;
import com.pridatra.moa.util.AsyncTask;
import com.pridatra.moa.util.ResourceUtil;
import com.pridatra.moa.util.WaitDialog;

import java.util.ArrayList;
import java.util.List;

public class MoaCalenderSelectActivity extends Activity {
    private static final String TAG = "MoaBlogListActivity";
    private View mainView;
    private View adTopbarView;
    private View adContentView;
    private MoaDBHelper dbHelper;
    /**
     * Holds only the contacts that pass the filter in onPostExecute; departmentList holds each
     * department name once, in the order it first appears.
     */
    private ArrayList<MoaDBContact> contactList = new ArrayList<MoaDBContact>();
    private ArrayList<String> departmentList = new ArrayList<String>(); 
    private ArrayList<String> nameList = new ArrayList<String>();
    // uids in the same order as the names shown in toSpinner
    private ArrayList<String> toUidList = new ArrayList<String>();
    private Spinner selectDepartmentSpinner;
    private Spinner toSpinner;
    /**
     * Rebuilt from nameList each time a department with matching contacts is chosen.
     */
    String[] toArray;
    String[] selectDepartmentArray;
    
    /**
     * Set to the department last passed to updateToNameSpinner and sent as the "dept" extra on
     * submit.
     */
    String deptName;		
    String isGpsCheck;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mainView = ResourceUtil.getLayout(getApplicationContext(), "moa_social_main");
        adTopbarView = ResourceUtil.getLayout(getApplicationContext(), "social_common_topbar");
        adContentView = ResourceUtil.getLayout(this, "moa_select_staff_content_layout");

        FrameLayout topBarView = (FrameLayout) mainView.findViewWithTag("moa.main.topbar");
        topBarView.addView(adTopbarView);
        FrameLayout contentView = (FrameLayout) mainView.findViewWithTag("moa.main.content");
        contentView.addView(adContentView);
        setContentView(mainView);
        init();
    }

    private void init() {
    	isGpsCheck = this.getIntent().getStringExtra("KEY_EXTRA_SELECT_STAFF_TYPE");
    	
    	 TextView titleView = (TextView) adTopbarView.findViewWithTag("social.ad.common.page.title");
    	 titleView.setText(getString(R.string.moa_system_setting_select_staff));
    	 
        ImageView topRightImg = (ImageView) adTopbarView.findViewWithTag("social.topbar.common.title.right");
        topRightImg.setImageResource(R.drawable.chat_top_right_deliver_selector);
        topRightImg.setVisibility(View.GONE);
        
    	// This lookup searches the activity's content view rather than adTopbarView, so it finds
    	// the view only because setContentView ran in onCreate before init.
    	TextView topRightTv = (TextView) findViewById(R.id.top_right_tv);
    	topRightTv.setText("提交");
    	topRightTv.setVisibility(View.VISIBLE);
    	topRightTv.setOnClickListener(saveListener);
        dbHelper = MoaDBHelper.getInstance(getApplicationContext());
        selectDepartmentSpinner = (Spinner)adContentView.findViewWithTag("moa_select_department_spinner");
    	toSpinner = (Spinner)adContentView.findViewWithTag("moa_to_spinner");
    	
    	Button topRightBtn = (Button) adTopbarView.findViewWithTag("social.topbar.common.title.right.friend.adding.btn");
    	topRightBtn.setVisibility(View.GONE);
        showLeftArrow();
        // Both spinners stay empty until this query finishes and onPostExecute fills them.
        new QueryContactsTask().execute();
    }

    private class QueryContactsTask extends AsyncTask<Object, Void, List<MoaDBContact>> {

        WaitDialog waiting = new WaitDialog();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            waiting.show(MoaCalenderSelectActivity.this);
        }

        @Override
        protected List<MoaDBContact> doInBackground(Object... params) {
            List<MoaDBContact> resultData = null;
            try {
                // An exception here is printed and leaves a null result, which onPostExecute
                // treats the same as an empty list.
                resultData = dbHelper.queryAllContacts();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return resultData;
        }

        @Override
        protected void onPostExecute(List<MoaDBContact> data) {
            waiting.close();

            // A null or empty result still reaches updateDepartMentSpinner, which then shows an
            // empty department spinner.
            if (data != null && data.size() > 0) {

                for (int i = 0; i < data.size(); i++) {
                    MoaDBContact contact = data.get(i);
                    // Contacts with isInternal equal to 1 or roomValue equal to 1 are left out of
                    // both lists.
                    if (contact.getIsInternal() != 1 && contact.getRoomValue()!=1) {
                        String danWei = contact.getDanWei();
                        contactList.add(contact);
                        if (!departmentList.contains(danWei)) {
                            departmentList.add(danWei);
                        }
                    }
                }
            }
            updateDepartMentSpinner();
            super.onPostExecute(data);
        }
    }



    public void updateDepartMentSpinner() {

        int i = 0;
        // The array keeps departmentList's order, so a spinner position indexes it directly in
        // departmentSpinnerListener.
        selectDepartmentArray = new String[departmentList.size()];
        for (String department : departmentList) {
            selectDepartmentArray[i] = department;
            i++;
        }
        ArrayAdapter selectDepartmentAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, selectDepartmentArray);
        selectDepartmentAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        selectDepartmentSpinner.setAdapter(selectDepartmentAdapter);
        // 添加事件Spinner事件监听
        selectDepartmentSpinner.setOnItemSelectedListener(departmentSpinnerListener);
    }

    private AdapterView.OnItemSelectedListener departmentSpinnerListener = new AdapterView.OnItemSelectedListener() {

		@Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            // arg2 is the selected position, used as an index into selectDepartmentArray; once the
            // adapter is set, the spinner typically reports its first item, so the first
            // department's names load without user action.
            String department = selectDepartmentArray[arg2];
            updateToNameSpinner(department);
        }

        public void onNothingSelected(AdapterView<?> arg0) {
        }
    };

    private void updateToNameSpinner(String department) {
    	 ResourceUtil.getMyDanwei(getApplicationContext());
    	 ResourceUtil.getMyName(getApplicationContext());
        // Both lists are cleared together and filled in the same loop, so index i in nameList and
        // index i in toUidList belong to the same contact.
        nameList.clear();
        toUidList.clear();
        deptName=department;
        Log.d("部门名---------",deptName);
        for (MoaDBContact contact : contactList) {
            if (contact.getDanWei().equals(department)) {
                nameList.add(contact.getMemberName());
                toUidList.add(contact.getUid());
            }
        }
        // The name spinner gets a new adapter only when at least one contact matches the
        // department.
        if(nameList.size()>0){
        	int i = 0;
            toArray = null;
            toArray = new String[nameList.size()];
            for (String name : nameList) {
                toArray[i] = name;
                i++;
            }
            ArrayAdapter toAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, toArray);
            toAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            toSpinner.setAdapter(toAdapter);
            
            for(int k = 0;k<toArray.length;k++){
            	Log.d("员工名---------",toArray[k]);
            }
        }
    }

    private void showLeftArrow() {
        ImageView topLeftImg = (ImageView) adTopbarView.findViewWithTag("social.topbar.common.title.left");
        topLeftImg.setImageResource(R.drawable.logo_back);
        topLeftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back reports RESULT_CANCELED to any caller, with no data.
                setResult(Activity.RESULT_CANCELED, null);
                finish();
            }
        });
    }

    private View.OnClickListener saveListener=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// The selected item is null when the name spinner has no items, and submit then does
			// nothing.
			String name = (String) toSpinner.getSelectedItem();
			if (name == null) {
				return;
			}
			// The selected position is matched back to a uid, so contacts with the same name stay
			// distinct. Long.parseLong throws NumberFormatException unless the uid is a decimal
			// string.
			long staff_id=Long.parseLong(toUidList.get(toSpinner.getSelectedItemPosition()));
			SharedPreferenceUtil.sharedPreferenceSaveLong("staff_id", staff_id, getApplicationContext());
			SharedPreferenceUtil.sharedPreferenceSaveString("staff_name", name);
			// The current user's own uid is also saved under "userid_key", parsed as a long in the
			// same way as the staff id.
			SharedPreferenceUtil.sharedPreferenceSaveLong("userid_key", Long.parseLong(ResourceUtil.getMyUid(getApplicationContext())), getApplicationContext());
			Intent intent = new Intent();
			intent.putExtra("KEY_CHECK_TYPE", true);
			Log.d("部门名---------",deptName);
			Log.d("员工名---------",name);
			intent.putExtra("dept", deptName);
			// The calendar screen reads the staff id and name from preferences rather than from
			// this intent, so they must be saved before startActivity.
			intent.setClass(MoaCalenderSelectActivity.this, MoaCalenderActivity.class);
			// This screen is not finished, so going back from the calendar returns here with the
			// previous selection.
			startActivity(intent);
		}
		
	};
}

/*
 * Lets the user grant permissions to one contact and sends that grant to the server. onCreate
 * builds the screen. init then takes one of two paths. In the first, it reads a single member from
 * the intent extras. In the second, it loads contacts from the database on a background task.
 * Either path fills the department spinner, which fills the name spinner and the parallel
 * toUidList. Pressing the done button turns the checkboxes into a PermissionsSettingReqData, and
 * DeliverTask posts it. The all and ok flags decide which result code finish reports.
 */
package com.pridatra.moa;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.pridatra.moa.db.MoaDBContact;
import com.pridatra.moa.db.MoaDBHelper;
import com.pridatra.moa.model.BaseRequestResult;
import com.pridatra.moa.model.PermissionsSettingReqData;
import com.pridatra.moa.util.AsyncTask;
import com.pridatra.moa.util.MoaUtil;
import com.pridatra.moa.util.ResourceUtil;
import com.pridatra.moa.util.WaitDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;

public class MoaPermissionsSettingActivity extends Activity {
    private static final String TAG = "MoaBlogListActivity";
    private View mainView;
    private View adTopbarView;
    private View adContentView;
    private MoaDBHelper dbHelper;
    // uid
    private String memberUid;
    // 成员名字 
    private String memberName;
    // 所在部门
    private String memberPosition;
    // 用于显示权限的布局
    private View permissionSettingLayout;
    // 用于选择顶上部级
    private Spinner selectDepartmentSpinner;
    // 用于选择人的姓名
    private Spinner toSpinner;
    // 分配审批管理权限
    private CheckBox approveSetting;

    // 人事管理权限
    private CheckBox personnelManage;
    // 路线查看权限
    private CheckBox pathLook;
    // 签到查看权限
    private CheckBox checkLook;
    // 日程查看权限
    private CheckBox schedulLook;
    // 日报查看权限
    private CheckBox dailyLook;
    // 社区设置权限
    private CheckBox communitySetting;
    // 通讯录查看权限
    private CheckBox contactsLook;
    // 新闻公告管理权限
    private CheckBox news;
    // 设置渠道管理

    private CheckBox changePermissionsMamager;
    /**
     * True when the intent asks for one fixed member. That member then comes from the extras, and
     * the contact database is never queried.
     */
    private boolean isSolidMember;
    /**
     * Only contacts that can be picked are kept here. Internal members and groups are left out.
     * Each entry's department must match a departmentList entry exactly to be listed.
     */
    private ArrayList<MoaDBContact> contactList = new ArrayList<MoaDBContact>();
    /**
     * Department names with no duplicates, in the order they were first seen.
     */
    private ArrayList<String> departmentList = new ArrayList<String>();
    /**
     * Names for the department currently selected. The list is rebuilt on every department change.
     */
    private ArrayList<String> nameList = new ArrayList<String>();
    // uids in the same order as the names shown in toSpinner
    private ArrayList<String> toUidList = new ArrayList<String>();

    //显示是否完成了selectDepartmentSpinner的namelist
    private boolean contactsIsReady = false;
    // 用于判断是否更新了权限设置，true表示更新了
    private boolean all = false;
    // 用于判断是否点击了完成转态
    private boolean ok = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must come before setContentView, or Android throws.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        mainView = ResourceUtil.getLayout(this.getApplicationContext(), "moa_social_main");
        adTopbarView = ResourceUtil.getLayout(this.getApplicationContext(), "social_common_topbar");
        adContentView = ResourceUtil.getLayout(this, "moa_permissions_setting_content_layout");

        FrameLayout topBarView = (FrameLayout) mainView.findViewWithTag("moa.main.topbar");
        topBarView.addView(adTopbarView);

        FrameLayout contentView = (FrameLayout) mainView.findViewWithTag("moa.main.content");
        contentView.addView(adContentView);
        // init must run after this line. top_right_tv is looked up through the activity, and that
        // only finds views once mainView is the content view.
        setContentView(mainView);
        init();
    }

    private void init() {
        // Defaults to false when the extra is missing, so the database path is taken.
        isSolidMember = this.getIntent().getBooleanExtra("KEY_EXTRA_PERMISSION_SETTING_SOLID_MEMBER", false);
        if (isSolidMember) {
            memberUid = this.getIntent().getStringExtra("KEY_EXTRA_MEMBER_ID");
            memberName = this.getIntent().getStringExtra("KEY_EXTRA_MEMBER_NAME");
            memberPosition = this.getIntent().getStringExtra("KEY_EXTRA_MEMBER_DEPARTMENT");
        }
        TextView titleView = (TextView) adTopbarView.findViewWithTag("social.ad.common.page.title");
        titleView.setText(getString(R.string.moa_system_setting_access));

        ImageView topRightImg = (ImageView) adTopbarView.findViewWithTag("social.topbar.common.title.right");
        topRightImg.setImageResource(R.drawable.top_right_complete);
        // The image slot is hidden and a text button is used as the done button instead.
        topRightImg.setVisibility(View.GONE);

        TextView topRightTv = (TextView) findViewById(R.id.top_right_tv);
        topRightTv.setText("完成");
        topRightTv.setVisibility(View.VISIBLE);
        topRightTv.setOnClickListener(saveListener);

        Button topRightBtn = (Button) adTopbarView.findViewWithTag("social.topbar.common.title.right.friend.adding.btn");
        topRightBtn.setVisibility(View.GONE);
        dbHelper = MoaDBHelper.getInstance(this.getApplicationContext());

        permissionSettingLayout = adContentView.findViewWithTag("moa_system_settin_permissions_select_layout");
        selectDepartmentSpinner = (Spinner) adContentView.findViewWithTag("moa_add_select_department_spinner");
        toSpinner = (Spinner) adContentView.findViewWithTag("moa_staff_spinner");

        approveSetting = (CheckBox) adContentView.findViewWithTag("moa_system_setting_approve_set");
        personnelManage = (CheckBox) adContentView.findViewWithTag("moa_system_setting_personnel_manager");
        pathLook = (CheckBox) adContentView.findViewWithTag("moa_system_setting_path_look");
        checkLook = (CheckBox) adContentView.findViewWithTag("moa_system_setting_checkin");
        schedulLook = (CheckBox) adContentView.findViewWithTag("moa_system_setting_schedul_check");
        dailyLook = (CheckBox) adContentView.findViewWithTag("moa_system_setting_daily_check");
        communitySetting = (CheckBox) adContentView.findViewWithTag("moa_system_setting_community_setting");
        contactsLook = (CheckBox) adContentView.findViewWithTag("moa_system_setting_contacts_check");
        news = (CheckBox) adContentView.findViewWithTag("moa_system_setting_newsbulletin_manager");
        changePermissionsMamager = (CheckBox) adContentView.findViewWithTag("moa_system_setting_change_permissions_manager");
        showLeftArrow();
        // Both branches end in updateDepartMentSpinner. The database branch reaches it later, from
        // QueryContactsTask.onPostExecute.
        if (isSolidMember == false) {
            new QueryContactsTask().execute();
        } else {
            initMember();
        }

        // The listener is attached after the views are found. Setting it does not fire for the
        // box's current state, so all stays false until the user toggles the box.
        changePermissionsMamager.setOnCheckedChangeListener(permissionsManagerlistener);

    }

    /**
     * Wraps the extras in a contact object so the single member goes through the same spinner code
     * as database contacts. The department list then has exactly one entry.
     */
    private void initMember() {
        MoaDBContact contact = new MoaDBContact();
        contact.setUid(memberUid);
        contact.setMemberName(memberName);
        contact.setDanWei(memberPosition);
        contactList.add(contact);
        departmentList.add(memberPosition);
        updateDepartMentSpinner();
    }

    /**
     * A snapshot of departmentList made at the last update. Spinner positions index into it.
     */
    String[] selectDepartmentArray;
    /**
     * Copies the departments into an array and sets a new adapter. When the list is not empty, the
     * spinner's first selection calls departmentSpinnerListener, which fills the name spinner.
     * When the list is empty, nothing is selected and contactsIsReady stays false.
     */
    public void updateDepartMentSpinner() {
        selectDepartmentArray = new String[departmentList.size()];
        int i = 0;
        for (String dm : departmentList) {
            selectDepartmentArray[i++] = dm;
        }

        ArrayAdapter<String> selectDepartmentAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, selectDepartmentArray);
        selectDepartmentAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        selectDepartmentSpinner.setAdapter(selectDepartmentAdapter);
        selectDepartmentSpinner.setOnItemSelectedListener(departmentSpinnerListener);
    }

    // 点击权限管理设置
    private CompoundButton.OnCheckedChangeListener permissionsManagerlistener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Any toggle sets the flag, including one that unchecks the box again.
            all = true;
            // When the manager box is checked, the single permissions are hidden. The save path
            // then sends create code 1 with no acl, so those boxes are not read.
            if (isChecked) {
                permissionSettingLayout.setVisibility(View.GONE);
            } else {
                permissionSettingLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    String[] toArray;
    private AdapterView.OnItemSelectedListener departmentSpinnerListener = new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes the array built by the most recent updateDepartMentSpinner.
            updateToNameSpinner(selectDepartmentArray[position]);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };
    /**
     * Names and uids are collected in the same order, so a spinner position maps back to one uid.
     * For example, contacts A in Sales, B in HR and C in Sales give names [A, C] and uids [uidA,
     * uidC] for Sales. When no contact matches, the old adapter and toUidList are kept.
     */
    private void updateToNameSpinner(String department) {
        nameList.clear();
        ArrayList<String> uids = new ArrayList<String>();
        for (MoaDBContact contact : contactList) {
            if (contact.getDanWei().equals(department)) {
                nameList.add(contact.getMemberName());
                uids.add(contact.getUid());
            }
        }
        // 如果该部门中有成员就显示出来
        if (nameList.size() > 0) {
            // toUidList is replaced in the same step as the adapter, so the two stay aligned.
            toUidList = uids;
            toArray = null;
            toArray = new String[nameList.size()];
            int i = 0;
            for (String name : nameList) {
                toArray[i++] = name;
            }
            ArrayAdapter<String> toAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
                    toArray);
            toAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            toSpinner.setAdapter(toAdapter);
        }
        // Set even when the department had no members.
        contactsIsReady = true;
    }

    // 完成设置监听器
    private View.OnClickListener saveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Set before any check, so a click counts as done even if nothing is sent.
            ok = true;
            if (contactsIsReady) {
                PermissionsSettingReqData reqData = new PermissionsSettingReqData();
                // The current user's uid goes out as customer_id. The chosen contact's uid goes
                // out as member.
                String uid = ResourceUtil.getMyUid(getApplicationContext());
                String name = (String) toSpinner.getSelectedItem();
                // Null when the name spinner has no adapter or no items.
                if (name == null) {
                    return;
                }
                // The selected position is matched back to a uid, so contacts with the same name
                // stay distinct.
                String toid = toUidList.get(toSpinner.getSelectedItemPosition());
                reqData.setCustomer_id(uid);
                reqData.setMember(toid);
                // 如果选中了渠道经理设置，则权限置为全不可选
                if (changePermissionsMamager.isChecked()) {
                    // Create code 1 marks the member as channel manager. No acl is set.
                    reqData.setCreate("1");
                    new DeliverTask().execute(reqData);
                } else {// 否则判断是否有权限，并设置权限
                    // Passing false means only checked boxes count.
                    String value = getPermissionsSettingValue(false);
                    if (value == null || value.equals("")) {// 什么都没有选中，设置为常规渠道账户
                        // Nothing is checked, so create code 2 is sent with no acl.
                        reqData.setCreate("2");
                    } else{// 设置为新建权限
                        // Create code 0 is sent with a comma list such as "approve,news".
                        reqData.setCreate("0");
                        reqData.setAcl(value);
                    }
                    new DeliverTask().execute(reqData);
                }
            }
        }

    };
    // 提交权限设置请求的任务
    class DeliverTask extends AsyncTask<Object, Void, BaseRequestResult> {
        /**
         * Each task gets its own dialog. onPreExecute shows it and onPostExecute closes it.
         */
        WaitDialog waiting = new WaitDialog();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            waiting.show(MoaPermissionsSettingActivity.this);
        }

        @Override
        protected BaseRequestResult doInBackground(Object... params) {
            PermissionsSettingReqData reqData = (PermissionsSettingReqData) params[0];
            try {
                return MoaUtil.getConnection().PermissionsSetting(reqData);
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
            // "20000" is the status treated as success. finish() then runs the overridden finish,
            // which picks the result code.
            if (result != null && result.getStatus().equals("20000")) {
                Toast.makeText(getApplicationContext(), R.string.moa_settging_success, Toast.LENGTH_SHORT).show();
                finish();
            } else if (result != null) {
                Toast.makeText(getApplicationContext(), result.getErrorMsg(), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), R.string.social_connection_network_error, Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    // 加载人员名单的任务
    private class QueryContactsTask extends AsyncTask<Object, Void, List<MoaDBContact>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<MoaDBContact> doInBackground(Object... param) {
            List<MoaDBContact> list;
            try {
                list = dbHelper.queryAllContacts();
            } catch (Exception e) {
                e.printStackTrace();
                list = null;
            }
            return list;
        }

        @Override
        protected void onPostExecute(List<MoaDBContact> data) {
            // Contacts flagged as internal or as a room are skipped. Each new department is
            // appended once.
            if (data != null && data.size() > 0) {
                for (int i = 0; i < data.size(); i++) {
                    MoaDBContact contact = data.get(i);
                    if(contact.getIsInternal()==1){// 内部成员不显示
                        continue;
                    }
                    if(contact.getRoomValue()==1){// 群组不显示
                        continue;
                    }
                    String department = contact.getDanWei();
                    contactList.add(contact);
                    if (!departmentList.contains(department)) {
                        departmentList.add(department);
                    }
                }
                // The user's own department is added even if no listed contact belongs to it.
                // Picking it then matches no names, so the name spinner keeps its previous
                // contents.
                String myDepartment = ResourceUtil.getMyDanwei(getApplicationContext());
                if(!departmentList.contains(myDepartment)){
                   departmentList.add(myDepartment);
                }
            }
            // Runs even for null or empty data, so the department spinner always gets an adapter.
            updateDepartMentSpinner();
            super.onPostExecute(data);
        }
    }

    // 获取权限设置字符串
    private String getPermissionsSettingValue(boolean all) {
        String value = "";
        if (approveSetting.isChecked() || all) {
            value += "approve,";
        }
        if (personnelManage.isChecked() || all) {
            value += "hr,";
        }
        if (pathLook.isChecked() || all) {
            value += "pathinfo,";
        }
        if (checkLook.isChecked() || all) {
            value += "gpsreg,";
        }
        if (schedulLook.isChecked() || all) {
            value += "calendar,";
        }
        if (dailyLook.isChecked() || all) {
            value += "workdaily,";
        }
        if (news.isChecked() || all) {
            value += "news,";
        }
        if (contactsLook.isChecked() || all) {
            value += "addressbook,";
        }
        // Drops the trailing comma.
        if (value != null && !value.equals("")) {
            value = value.substring(0, value.length() - 1);
        }
        return value;
    }

    /**
     * 显示左上角箭头按钮
     */
    private void showLeftArrow() {
        ImageView topLeftImg = (ImageView) adTopbarView.findViewWithTag("social.topbar.common.title.left");
        topLeftImg.setImageResource(R.drawable.logo_back);
        topLeftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() below replaces this result anyway.
                setResult(RESULT_CANCELED, null);
                finish();
            }
        });
    }
    /**
     * RESULT_FIRST_USER is returned only when the manager box was toggled and done was pressed.
     * Every other exit, including the back arrow, returns RESULT_CANCELED.
     */
    public void finish() {
        if(all&& ok){
            setResult(RESULT_FIRST_USER);
        }else{
            setResult(RESULT_CANCELED);
        }
        super.finish();
    }
}

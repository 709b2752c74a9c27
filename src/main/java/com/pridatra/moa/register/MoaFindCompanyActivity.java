/*
 * Shows the user's companies, optionally followed by two synthetic rows that lead to searching for
 * or creating a company, and lets the user switch to or leave a company. The list starts from a
 * serialized user result passed in the intent and is reloaded from the server by GetMyCompanyTask
 * on pull-to-refresh, on a cancelled result from a launched screen, and in my-company mode when no
 * user result was passed. companyList is the shared state: CompanyAdapter renders it, and both
 * tasks rewrite it on the UI thread before notifying the adapter. Checking an approved company's
 * box makes it current and restarts at the menu activity, while the long-press menu runs
 * RemoveCompanyTask, which then starts a reload.
 */
package com.pridatra.moa.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MenuItem.OnMenuItemClickListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnCreateContextMenuListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pridatra.moa.MoaApplication;
import com.pridatra.moa.PullListView.XListView;
import com.pridatra.moa.R;
import com.pridatra.moa.UserLoginActivity;
import com.pridatra.moa.event.NotifyEvent;
import com.pridatra.moa.model.SPMCResponseResult;
import com.pridatra.moa.model.SPMCResponseResult.CompanyInfo;
import com.pridatra.moa.model.SPMCResponseResult.UserInfo;
import com.pridatra.moa.model.UserRegReqData;
import com.pridatra.moa.sliding.menu.MoaMenuActivity;
import com.pridatra.moa.util.AsyncTask;
import com.pridatra.moa.util.MoaUtil;
import com.pridatra.moa.util.ResourceUtil;
import com.pridatra.moa.util.WaitDialog;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;

public class MoaFindCompanyActivity extends Activity implements XListView.IXListViewListener  {
	
	/**
	 * Inflated by layout name in onCreate; the top bar and content views are placed inside
	 * mainView's topbar and content frames, which are found by tag.
	 */
	private View mainView;
    private View adTopbarView;
    private View adContentView;
    private View noCompanyText;
    private XListView listView;
    private LayoutInflater mInflater;

    /**
     * Latest user result, taken from the intent or from a successful refresh; it stays null until
     * one arrives, and the no-company prompt and the hasCompany extra treat null as having no
     * companies.
     */
    private SPMCResponseResult<UserInfo> userInfo;
    /**
     * Backing list for CompanyAdapter; server companies come first, then the two fixed rows when
     * needDisplayFixedItems is set, so the fixed rows are always the last two entries.
     */
    private List<CompanyInfo> companyList = new ArrayList<SPMCResponseResult.CompanyInfo>();
    /**
     * Also set when a checkbox is checked; RemoveCompanyTask reads it only in onPostExecute, after
     * the network call returns.
     */
    private CompanyInfo selectedCompany; //右键菜单选择的要删除的公司
    private boolean needDisplayFixedItems = true;//是否需要显示 Fixed_Add 和 Fixed_Search，默认显示
    private boolean showMyCompany = false; //是否显示我的组织列表，默认不显示
    private boolean fromSwitchCompany = false;	//在登陆时选择公司转为到登陆页面标识
    
    private TextView topRightTv;
    
    /**
     * Sentinel key_code values for the synthetic rows; the adapter and click listener compare
     * key_code against them with equals, so every list entry needs a non-null key_code.
     */
    public static final String Fixed_Search = "Fixed_Search";
    public static final String Fixed_Add = "Fixed_Add";
    
    private CompanyAdapter companyAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 
        // A window feature must be requested before setContentView adds content, or the framework
        // throws.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        mainView = ResourceUtil.getLayout(getApplicationContext(),"moa_social_main");
        adTopbarView =  ResourceUtil.getLayout(getApplicationContext(), "social_common_topbar");
        adContentView =  ResourceUtil.getLayout(getApplicationContext(), "moa_find_company_content_layout");
        
        FrameLayout topbarLayout = (FrameLayout)mainView.findViewWithTag("moa.main.topbar");
        topbarLayout.addView(adTopbarView);
        FrameLayout contentLayout = (FrameLayout)mainView.findViewWithTag("moa.main.content");
        contentLayout.addView(adContentView);
        
		// The bottom navigation frame of the shared main layout is hidden on this screen.
		FrameLayout frameLayout = (FrameLayout)mainView.findViewWithTag("moa.main.gnb");
        frameLayout.setVisibility(View.GONE);
        
        setContentView(mainView);
        
        // Without extras the field defaults apply: fixed rows shown, my-company mode off, not
        // opened from a company switch.
        if(getIntent().getExtras()!=null){
        	Serializable user_info = (Serializable)getIntent().getExtras().getSerializable("user_info");
        	needDisplayFixedItems = getIntent().getBooleanExtra("show_fixed_items", true);
    		showMyCompany = getIntent().getBooleanExtra("show_my_company", false);
    		fromSwitchCompany = getIntent().getBooleanExtra("from_switch_company", false);
    		
    		if(user_info != null){
    			userInfo = (SPMCResponseResult<UserInfo>)user_info;
    			if(userInfo.content != null && userInfo.content.companies != null && userInfo.content.companies.size()>0){
    				// A passed result with a missing or empty company list leaves companyList
    				// empty, so only the fixed rows follow.
    				companyList.addAll(userInfo.content.companies);
    			}
    		}
        }
        
        // GetMyCompanyTask rebuilds these same two rows after it clears the list, keeping them at
        // the end.
        if(needDisplayFixedItems){
        	CompanyInfo companyInfo = new CompanyInfo();
    		companyInfo.cname = "加入现有公司(组织)";
    		companyInfo.key_code = Fixed_Search;
    		companyList.add(companyInfo);
    		
    		CompanyInfo companyInfo2 = new CompanyInfo();
    		companyInfo2.cname = "创建新的公司(组织)";
    		companyInfo2.key_code = Fixed_Add;
    		companyList.add(companyInfo2);
        }
        
        mInflater = LayoutInflater.from(this);
        // mInflater has to be set before init attaches the adapter, because getView inflates rows
        // with it.
        init();
	}

    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @SuppressWarnings("deprecation")
	private void init(){
    	TextView titleTv = (TextView)adTopbarView.findViewWithTag("social.ad.common.page.title");
		titleTv.setText(showMyCompany ? "我的公司" : "搜索创建公司");
    	ImageView myHeadImg = (ImageView)adTopbarView.findViewWithTag("social.topbar.common.title.right");
    	Button addBtn = (Button)adTopbarView.findViewWithTag("social.topbar.common.title.right.friend.adding.btn");
    	topRightTv = (TextView)adTopbarView.findViewById(R.id.top_right_tv);
    	addBtn.setVisibility(View.GONE);
    	myHeadImg.setVisibility(View.GONE);
    	
    	showLeftArrow();
    	
    	listView = (XListView)adContentView.findViewById(R.id.lv_datalist);
		listView.setPullLoadEnable(false); //分页时改为 true。  是否禁用上拉刷新,下拉刷新是个Header View
		listView.setPullRefreshEnable(true); //是否禁用下拉刷新
		listView.setXListViewListener(this);
		
		companyAdapter = new CompanyAdapter();
		listView.setAdapter(companyAdapter);
		
		if(showMyCompany){
			if(userInfo == null){ //查询我的公司
				UserRegReqData reqData = new UserRegReqData();
				reqData.setAccount(ResourceUtil.getLoginAccount(this));
				new GetMyCompanyTask().execute(reqData);
			}
		}else{
			topRightTv.setVisibility(View.GONE);
		}
		
		noCompanyText = adContentView.findViewById(R.id.no_company_prompt);
		// Here the prompt goes by the passed user result rather than companyList, so the fixed
		// rows do not count: a result with 0 companies shows the prompt even though two fixed rows
		// are listed.
		if(userInfo == null || userInfo.content == null || userInfo.content.companies == null || userInfo.content.companies.size() == 0){
			noCompanyText.setVisibility(View.VISIBLE);
		}else{
			noCompanyText.setVisibility(View.GONE);
		}
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    	super.onActivityResult(requestCode, resultCode, intent);
    	if(resultCode == Activity.RESULT_CANCELED){
    		UserRegReqData reqData = new UserRegReqData();
			reqData.setAccount(ResourceUtil.getLoginAccount(this));
			new GetMyCompanyTask().execute(reqData);
    	}
        
    }
    
    /**
     * In my-company mode the back arrow goes through onBackPressed and so gets its logout
     * handling; otherwise it only finishes this activity.
     */
    private void showLeftArrow(){  	
    	ImageView leftImg=(ImageView)adTopbarView.findViewWithTag("social.topbar.common.title.left");
		leftImg.setImageResource(R.drawable.logo_back);
		leftImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(showMyCompany) onBackPressed();
				else finish();
			}
		});  	
    }
    
    @Override
    public void onBackPressed() {
    	// Unless opened from a company switch, back clears stored data and the application caches
    	// and opens the login screen with FLAG_ACTIVITY_CLEAR_TOP, which finishes any activities
    	// above an existing login instance.
    	if(!fromSwitchCompany){
    		ResourceUtil.removeAll(getApplicationContext());
        	
        	MoaApplication.removeApproveInfo();
        	MoaApplication.removeCommunityTypeInfo();
        	MoaApplication.removeRegisterInfo();
        	MoaApplication.removeInviteRoomIDInfo();
        	Intent intent = new Intent();
			intent.setClass(this, UserLoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
    	}
		// Result code 0 equals RESULT_CANCELED, so a caller handling results the way
		// onActivityResult here does would reload its own list.
		setResult(0, null);
		super.onBackPressed();
    }
	
	@Override
	public void onRefresh() {
		UserRegReqData reqData = new UserRegReqData();
		reqData.setAccount(ResourceUtil.getLoginAccount(this));
		new GetMyCompanyTask().execute(reqData);
	}
	
	@Override
	public void onLoadMore() {
	}
    
    /**
     * getView attaches this only to the two fixed rows and tags each row with its CompanyInfo,
     * which tells the rows apart. Search is started for a result so that coming back can trigger a
     * reload; create is started without one.
     */
    private OnClickListener mItemClickedListener = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            CompanyInfo companyInfo = (CompanyInfo) v.getTag();
            if(companyInfo.key_code.equals(Fixed_Search)){
            	Intent intent = new Intent();
            	intent.setClass(MoaFindCompanyActivity.this, MoaSearchCompanyActivity.class);
        		intent.putExtra("user_info", userInfo);
        		startActivityForResult(intent, 0);
            }else if(companyInfo.key_code.equals(Fixed_Add)){
            	Intent intent = new Intent();
            	// True only when userInfo holds a non-empty company list; for example, a null
            	// userInfo or 0 companies both give false.
            	intent.putExtra("hasCompany", userInfo==null? false:(userInfo.content!=null&&userInfo.content.companies!=null&&userInfo.content.companies.size()!=0)?true:false);
            	intent.setClass(MoaFindCompanyActivity.this, MoaCreateCompanyActivity.class);
            	startActivity(intent);
            }
        }
    };
    
    /**
     * getView attaches this only to real company rows; the row's tag is captured in
     * selectedCompany when the menu opens, so the remove item knows which company it acts on.
     */
    private OnCreateContextMenuListener menuListener = new OnCreateContextMenuListener() {
 		@Override
 		public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
 			selectedCompany = (CompanyInfo)v.getTag();
 			menu.add(Menu.NONE, 1, Menu.NONE, "解除与组织的关系").setOnMenuItemClickListener(new OnMenuItemClickListener() {
 				@Override
 				public boolean onMenuItemClick(MenuItem item) {
 					RemoveCompanyTask task = new RemoveCompanyTask();
 					// RemoveCompanyTask reads these as params[0] and params[1], in this order.
 					task.execute(selectedCompany.old_uid, selectedCompany.key_code);
 					return true;
 				}
 			});
 			menu.add(Menu.NONE, 2, 1, "取消").setOnMenuItemClickListener(new OnMenuItemClickListener() {
 				@Override
 				public boolean onMenuItemClick(MenuItem item) {
 					
 					// Returning false leaves the item to the framework's default handling; the
 					// menu closes either way.
 					return false;
 				}
 			});
 		}
 	};
    
    /**
     * Renders companyList by position. Because convertView is reused across both row kinds, every
     * branch of getView resets the listeners and visibilities it relies on.
     */
    public class CompanyAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            // Treats a null list as empty rather than throwing.
            return companyList == null ? 0 : companyList.size();
        }

        @Override
        public Object getItem(int position)
        {
            return companyList.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            if (convertView == null)
            {
                // Inflated without attaching to the parent, because the list view attaches the
                // returned row itself.
                convertView = mInflater.inflate(R.layout.company_list_item, parent, false);
            }
            
            CompanyInfo companyInfo = companyList.get(position);
            TextView companyName = (TextView) convertView.findViewById(R.id.company_name);
            TextView companyCreator = (TextView) convertView.findViewById(R.id.company_creator);
            TextView companyStatus = (TextView) convertView.findViewById(R.id.text_status);
            ImageView companyIcon = (ImageView) convertView.findViewById(R.id.image_company);
            ImageView arrowIcon = (ImageView) convertView.findViewById(R.id.image_arrow);
            Button applyButton = (Button) convertView.findViewById(R.id.btn_status);
            CheckBox checkbox = (CheckBox) convertView.findViewById(R.id.check_select);
            if(companyInfo.key_code.equals(Fixed_Search)){ // 显示 加入组织(公司)和创建组织(公司)
            	convertView.setOnCreateContextMenuListener(null);
            	companyCreator.setVisibility(View.GONE);
            	companyIcon.setImageResource(R.drawable.org_search);
            	companyStatus.setVisibility(View.GONE);
            	arrowIcon.setVisibility(View.VISIBLE);
            	checkbox.setOnCheckedChangeListener(null); //setOnCheckedChangeListener 要先清空，因为 convertView 被重用
            	checkbox.setVisibility(View.GONE);
            	convertView.setOnClickListener(mItemClickedListener);
            }else if(companyInfo.key_code.equals(Fixed_Add)){
            	convertView.setOnCreateContextMenuListener(null);
            	companyCreator.setVisibility(View.GONE);
            	companyIcon.setImageResource(R.drawable.org_add);
            	companyStatus.setVisibility(View.GONE);
            	arrowIcon.setVisibility(View.VISIBLE);
            	checkbox.setOnCheckedChangeListener(null); //setOnCheckedChangeListener 要先清空，因为 convertView 被重用
            	checkbox.setVisibility(View.GONE);
            	convertView.setOnClickListener(mItemClickedListener);
            }else{
	            // Company rows drop any click listener left by a reused fixed row and take the
	            // context menu instead.
	            convertView.setOnClickListener(null);
            	convertView.setOnCreateContextMenuListener(menuListener);
	            companyCreator.setVisibility(View.GONE);
	            arrowIcon.setVisibility(View.GONE);
	            companyStatus.setVisibility(View.GONE);
	            checkbox.setOnCheckedChangeListener(null); //setOnCheckedChangeListener 要先清空，因为 convertView 被重用
	            checkbox.setVisibility(View.GONE);
	            companyIcon.setImageResource(R.drawable.org_icon);
	            // Only status "A" gets a checkbox, ticked when key_code matches the stored company
	            // code. Statuses "E" and "D" show a status label, and any other value shows
	            // neither a label nor a checkbox.
	            if("A".equals(companyInfo.ustatus)){
	                companyStatus.setText("已通过审核");
	                checkbox.setVisibility(View.VISIBLE);
	                if(ResourceUtil.getMyCompanyCode(MoaFindCompanyActivity.this).equals(companyInfo.key_code)){
	                	checkbox.setChecked(true); //先设置状态再设置监听
	                }else{
                		checkbox.setChecked(false);
                	}
	                checkbox.setTag(companyInfo);
	                // Only a change to checked acts. Since setChecked ran while the listener was
	                // cleared, drawing a row does not trigger a switch.
	                checkbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if(isChecked){
								selectedCompany = (CompanyInfo)buttonView.getTag();
                        		
                        		// Cookies are deleted before the new company's data and uids are
                        		// saved. The menu activity then starts in a fresh task, the switch
                        		// event goes out on the default EventBus, and this screen
                        		// finishes.
                        		MoaUtil.deleteAllCookies(MoaFindCompanyActivity.this);
                        		
                        		ResourceUtil.saveSelectedCompanyInfo(MoaFindCompanyActivity.this, selectedCompany);
                        		ResourceUtil.saveOldUid(MoaFindCompanyActivity.this, selectedCompany.old_uid);
                        		ResourceUtil.saveMyUid(MoaFindCompanyActivity.this, selectedCompany.old_uid);
                        		Intent intent = new Intent();
                        		intent.setClass(MoaFindCompanyActivity.this, MoaMenuActivity.class);
                        		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        		startActivity(intent);
                        		
                        		EventBus.getDefault().post(new NotifyEvent(NotifyEvent.EVENTTYPE.COMPANY_SWITCH));
                        		finish();
							}
						}
	                });
	            }else if("E".equals(companyInfo.ustatus)){
	                companyStatus.setText("等待审核");
	                companyStatus.setVisibility(View.VISIBLE);
	            }else if("D".equals(companyInfo.ustatus)){
	                companyStatus.setText("已拒绝");
	                companyStatus.setVisibility(View.VISIBLE); 
	            }
            }
            
            applyButton.setVisibility(View.GONE);
            companyName.setText(companyInfo.cname);
            
            // The click listener and the context menu read this tag back to find the row's
            // company.
            convertView.setTag(companyInfo);
            return convertView;
        }
    }
	
	/**
	 * Fetches the account's companies off the UI thread behind a wait dialog; any exception gives
	 * a null result, which onPostExecute reports as a network error toast.
	 */
	class GetMyCompanyTask extends AsyncTask<Object,Void,SPMCResponseResult<UserInfo>>{
		WaitDialog waiting = new WaitDialog();
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			waiting.show(MoaFindCompanyActivity.this);
		}
		
		@Override
		protected SPMCResponseResult<UserInfo> doInBackground(Object... params) {
			SPMCResponseResult<UserInfo> result = null;
			UserRegReqData reqData = (UserRegReqData)params[0];
			try {
				result = MoaUtil.getConnection().SPMCGetMyCompanies(reqData);
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(SPMCResponseResult<UserInfo> data) {
			super.onPostExecute(data);
			waiting.close();
			// On success the response becomes userInfo, its identity fields are stored, and
			// companyList is rebuilt from it.
			if(data!=null && data.isSuccess()) {
				userInfo = data;
				
				final String username=data.content.jid;
                ResourceUtil.saveMyXmppAccount(MoaFindCompanyActivity.this,username);
				ResourceUtil.saveLoginAccount(MoaFindCompanyActivity.this,data.content.account,false);
				ResourceUtil.saveMyFullName(MoaFindCompanyActivity.this,data.content.name);
				ResourceUtil.saveLoginDate(MoaFindCompanyActivity.this);
				ResourceUtil.saveAccountName(MoaFindCompanyActivity.this,data.content.name);
				ResourceUtil.saveMyPhone(MoaFindCompanyActivity.this,data.content.phone);
				ResourceUtil.saveUserInfo(MoaFindCompanyActivity.this.getApplicationContext(), data.content);
                // Social ids are saved only when non-empty, so an empty value leaves any stored id
                // in place.
                if(!MoaUtil.isEmpty(data.content.qq)){
                	ResourceUtil.saveOpenIdQQ(MoaFindCompanyActivity.this.getApplicationContext(), data.content.qq);
				}
				if(!MoaUtil.isEmpty(data.content.wx)){
					ResourceUtil.saveOpenIdWeiXin(MoaFindCompanyActivity.this.getApplicationContext(), data.content.wx);
				}
				if(!MoaUtil.isEmpty(data.content.wb)){
					ResourceUtil.saveOpenIdWeiBo(MoaFindCompanyActivity.this.getApplicationContext(), data.content.wb);
				}
				
                // Clearing first keeps repeated refreshes from duplicating companies or fixed
                // rows.
                companyList.clear();
                if(data.content.companies != null){
                	companyList.addAll(data.content.companies);
                }

                if(needDisplayFixedItems){
	                //显示  Fixed_Add 和 Fixed_Search
	            	CompanyInfo companyInfo = new CompanyInfo();
	        		companyInfo.cname = "加入现有公司(组织)";
	        		companyInfo.key_code = Fixed_Search;
	        		companyList.add(companyInfo);
	        		
	        		CompanyInfo companyInfo2 = new CompanyInfo();
	        		companyInfo2.cname = "创建新的公司(组织)";
	        		companyInfo2.key_code = Fixed_Add;
	        		companyList.add(companyInfo2);
                }
        		
        		companyAdapter.notifyDataSetChanged();
        		
        		noCompanyText = adContentView.findViewById(R.id.no_company_prompt);
				// The threshold counts the two fixed rows when they are shown. With them present, the prompt
				// shows exactly when the server returned no company, for example 0 companies plus
				// 2 fixed rows gives size 2.
				if(companyList.size() <= (needDisplayFixedItems ? 2 : 0)){
					noCompanyText.setVisibility(View.VISIBLE);
				}else{
					noCompanyText.setVisibility(View.GONE);
				}
			}else if(data!=null){
				waiting.close();
				Toast.makeText(getApplicationContext(), data.msg, Toast.LENGTH_SHORT).show(); //数据错误、链接失败
			}else{
				waiting.close();
				Toast.makeText(getApplicationContext(), R.string.social_connection_network_error, Toast.LENGTH_SHORT).show(); //网络异常
			}
			// Runs on every outcome, so the pull-down header always closes.
			listView.stopRefresh();
		}
	}
	
	/**
	 * Asks the server to end the link with one company; the two string params come from the
	 * context menu item.
	 */
	class RemoveCompanyTask extends AsyncTask<String,Void,SPMCResponseResult<String>>{
		WaitDialog waiting = new WaitDialog();
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			waiting.show(MoaFindCompanyActivity.this);
		}
		
		@Override
		protected SPMCResponseResult<String> doInBackground(String... params) {
			SPMCResponseResult<String> result = null;
			String account = params[0];
			String key_code = params[1];
			try {
				result = MoaUtil.getConnection().SPMCRemoveCompany(account, key_code);
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(SPMCResponseResult<String> data) {
			super.onPostExecute(data);
			waiting.close();
			if(data!=null && data.isSuccess()) {
				// The row is dropped locally and the adapter notified at once; the reload started
				// next replaces companyList again when it completes.
				companyList.remove(selectedCompany);
				
				UserRegReqData reqData = new UserRegReqData();
				reqData.setAccount(ResourceUtil.getLoginAccount(MoaFindCompanyActivity.this));
				new GetMyCompanyTask().execute(reqData);
				
				companyAdapter.notifyDataSetChanged();
				
				// When the removed company is the stored current company its code is cleared;
				// likewise the stored uid is cleared when it equals the removed company's old_uid.
				if(selectedCompany.key_code.equals(ResourceUtil.getMyCompanyCode(MoaFindCompanyActivity.this))) { //当解除了本公司时，清空本公司标识
					ResourceUtil.saveMyCompanyCode(MoaFindCompanyActivity.this, "");
				}
				if(userInfo.content != null && userInfo.content.companies != null && userInfo.content.companies.size()>0){
					userInfo.content.companies.remove(selectedCompany);
				}
				if(selectedCompany.old_uid != null && selectedCompany.old_uid.equals(ResourceUtil.getMyUid(MoaFindCompanyActivity.this.getApplicationContext()))){
					ResourceUtil.saveMyUid(MoaFindCompanyActivity.this.getApplicationContext(), "");
				}
				
				noCompanyText = adContentView.findViewById(R.id.no_company_prompt);
				// Same threshold as GetMyCompanyTask: with fixed rows shown, a size of 2 means no
				// companies remain, for example 1 company removed from a list of 3.
				if(companyList.size() <= (needDisplayFixedItems ? 2 : 0)){
					noCompanyText.setVisibility(View.VISIBLE);
				}else{
					noCompanyText.setVisibility(View.GONE);
				}
			}else if(data!=null){
				waiting.close();
				Toast.makeText(getApplicationContext(), data.msg, Toast.LENGTH_SHORT).show(); //数据错误、链接失败
			}else{
				waiting.close();
				Toast.makeText(getApplicationContext(), R.string.social_connection_network_error, Toast.LENGTH_SHORT).show(); //网络异常
			}
		}
	}

}

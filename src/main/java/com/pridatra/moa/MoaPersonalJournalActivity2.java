/*
 * Lists daily work entries of type "myself" with pull-to-refresh and load-more, for the customer
 * id passed in the launching intent's "uid" extra. The first load and every reload send that
 * extra. Refresh and load-more instead send ResourceUtil.getMyUid, anchored on the did of the
 * first or last held entry. Each request records its kind in GET_DATA_TYPE before a getTaskTask
 * starts. That task's onPostExecute replaces, prepends to or appends to PersonalListData and
 * refreshes the adapter. A RESULT_OK from the add or detail screen triggers a full reload.
 */
package com.pridatra.moa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pridatra.moa.MessagePush.MessageModel;
import com.pridatra.moa.PullListView.XListView;
import com.pridatra.moa.adapter.DailyWorkListAdapter;
import com.pridatra.moa.db.MoaDBHelper;
import com.pridatra.moa.model.DailyWorkInfo;
import com.pridatra.moa.model.GetDailyWorkReqData;
import com.pridatra.moa.model.GetDailyWorkResult;
import com.pridatra.moa.util.AsyncTask;
import com.pridatra.moa.util.MoaUtil;
import com.pridatra.moa.util.ResourceUtil;
import com.pridatra.moa.util.WaitDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;

public class MoaPersonalJournalActivity2 extends Activity implements XListView.IXListViewListener {

	private View mainView, adContentView, adTopbarView;
	
	private LinearLayout listContainer;
	
	private XListView PersonalListView;
	
	private List<MessageModel> pushMessageList;
	
	private MoaDBHelper dbHelper;
	
	List<DailyWorkInfo> PersonalListData = new ArrayList<DailyWorkInfo>();
	
	DailyWorkListAdapter personalAdapter;
	
	/**
	 * Holds "new", "up" or "down". It is set before each request, then copied by each task when it
	 * is created, to pick the dialog and the merge into PersonalListData.
	 */
	private String GET_DATA_TYPE = "new";
	
	private int listPosition = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This feature request must come before setContentView, because Android rejects window
		// features once content exists.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		mainView = ResourceUtil.getLayout(getApplicationContext(), "moa_social_main");
		
		adTopbarView = ResourceUtil.getLayout(getApplicationContext(), "social_common_topbar");
		adContentView = ResourceUtil.getLayout(getApplicationContext(), "moa_personaldailywork_content_layout");
		
		// The inflated top bar and content go into the main layout's frames, found by tag, and the
		// gnb frame is hidden.
		FrameLayout topBarView = (FrameLayout)mainView.findViewWithTag("moa.main.topbar");
		topBarView.addView(adTopbarView);
		FrameLayout contentView = (FrameLayout)mainView.findViewWithTag("moa.main.content");
		FrameLayout gnbView = (FrameLayout)mainView.findViewWithTag("moa.main.gnb");
		gnbView.setVisibility(View.GONE);
		contentView.addView(adContentView);
		setContentView(mainView);
		// Both showLeftArrow and init search adTopbarView, so they must follow the inflation
		// above.
		showLeftArrow();
		
		init();
	}
	/**
	 * Fills in the title, hides the two right-hand top bar controls and finds the list container
	 * before changeToPersonal populates it.
	 */
	private void init(){
		TextView titleView = (TextView)adTopbarView.findViewWithTag("social.ad.common.page.title");
		titleView.setText(getString(R.string.moa_system_setting_change_myjournal));
		
		ImageView topRightImg = (ImageView)adTopbarView.findViewWithTag("social.topbar.common.title.right");
		topRightImg.setImageResource(R.drawable.community_deliver_blog_selector);
		topRightImg.setOnClickListener(addListener);
		topRightImg.setVisibility(View.GONE);
		
		Button topRightBtn = (Button)adTopbarView.findViewWithTag("social.topbar.common.title.right.friend.adding.btn");
		topRightBtn.setVisibility(View.GONE);
		
		listContainer = (LinearLayout)adContentView.findViewWithTag("moa_personaldailywork_list_container_layout");
		dbHelper = MoaDBHelper.getInstance(getApplicationContext());
		changeToPersonal();
		
		
	}
	/**
	 * Creates the list view and adapter only on the first call and reuses them on later calls,
	 * then attaches listeners and adapter and puts the list in the container.
	 */
	private void changeToPersonal(){
		// Removing old children first stops a repeat call from adding the same list view a second
		// time.
		listContainer.removeAllViews();
		if(PersonalListView == null)
			PersonalListView = new XListView(getApplicationContext());
		if(personalAdapter == null)
			personalAdapter = new DailyWorkListAdapter(this,R.layout.moa_dailywork_list_item_layout,PersonalListData);
		
		PersonalListView.setPullLoadEnable(true);
		PersonalListView.setXListViewListener(this);
		PersonalListView.setOnCreateContextMenuListener(this);
		PersonalListView.setOnItemClickListener(itemClick);
		PersonalListView.setCacheColorHint(getResources().getColor(R.color.moa_common_listbackground));
		PersonalListView.setAdapter(personalAdapter);
		listContainer.addView(PersonalListView);
		
		// Only an empty adapter triggers the initial fetch, so rows already loaded survive a
		// repeat call.
		if(personalAdapter.getCount() <= 0)
			getDailyWorkNewest();
	}
	//在topbar上显示向左的箭头
	private void showLeftArrow() {
		ImageView topLeftImg = (ImageView)adTopbarView.findViewWithTag("social.topbar.common.title.left");
		// Unlike the other screen, this sets the back icon itself before wiring the click that
		// finishes the activity.
		topLeftImg.setImageResource(R.drawable.logo_back);
		topLeftImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
	}
	/**
	 * Launches MoaAddDailyWorkActivity for a new entry, sharing request code 100084 with the
	 * detail screen so a RESULT_OK reloads the list.
	 */
	private View.OnClickListener addListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			Intent i = new Intent();
			i.setClass(MoaPersonalJournalActivity2.this, MoaAddDailyWorkActivity.class);
			i.putExtra("KEY_EXTRA_UPDATE_TYPE", false);
			startActivityForResult(i, 100084);
		}
		
	};
	private AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Data index is position minus one, so list position 1 maps to PersonalListData index
			// 0.
			listPosition = position - 1;
			DailyWorkInfo info = PersonalListData.get(position - 1);
			
			Intent i = new Intent();
			i.putExtra("KEY_EXTRA_DATA_INFO", info);
			i.setClass(MoaPersonalJournalActivity2.this, DailyWorkDetailActivity.class);
			startActivityForResult(i, 100084);
		}
		
	};
	/**
	 * Applies "new" results by clearing all held entries and adding the server list in order.
	 */
	public void updateDataNewest(List<DailyWorkInfo> list)
	{
		PersonalListData.clear();
		for (DailyWorkInfo dailywork : list)
			PersonalListData.add(dailywork);
		personalAdapter.notifyDataSetChanged();
	}
	/**
	 * Applies "up" results by inserting from the end of the list backwards at index 0, so [d,e]
	 * over [f] becomes [e,f], then [d,e,f].
	 */
	public void updateDataUp(List<DailyWorkInfo> list)
	{
		int count = list.size();
		for (int i =0;i<count;i++)
		{
			DailyWorkInfo dailywork = list.get(count -i -1);
			PersonalListData.add(0,dailywork);
		}
		personalAdapter.notifyDataSetChanged();
	}
	/**
	 * Applies "down" results by appending in server order after the current last entry.
	 */
	public void updateDataDown(List<DailyWorkInfo> list)
	{
		for (DailyWorkInfo dailywork : list)
			PersonalListData.add(dailywork);
		personalAdapter.notifyDataSetChanged();
	}
	
	public void getDailyWorkNewest()
	{
		GET_DATA_TYPE = "new";
		GetDailyWorkReqData req = new GetDailyWorkReqData();
		// The customer id is the "uid" extra as given, with no fallback when the extra is missing.
		String getuid = getIntent().getStringExtra("uid");
		String uid = getuid;
		req.setCustomer_id(uid);
		req.setReadtype("new");
		req.setType("myself");
		
		
		new getTaskTask().execute(req);
	}
	
	@Override
	public void onRefresh() {
		// When rows exist, the did of the first held entry is sent with readtype "up"; an empty
		// list falls back to a full reload.
		if (personalAdapter.getCount() > 0)
		{
			GET_DATA_TYPE = "up";
			GetDailyWorkReqData req = new GetDailyWorkReqData();
			String uid = ResourceUtil.getMyUid(getApplicationContext());
			req.setCustomer_id(uid);
			DailyWorkInfo dailywork = PersonalListData.get(0);
			req.setDid(dailywork.getDid());
			req.setReadtype("up");
			req.setType("myself");
			
			new getTaskTask().execute(req);
		}
		else
		{
			getDailyWorkNewest();
		}
		
		
		
	}
	@Override
	public void onLoadMore() {
		// When rows exist, the did of the last held entry is sent with readtype "down", so the
		// server can continue past it.
		if (personalAdapter.getCount() > 0)
		{
			GET_DATA_TYPE = "down";
			GetDailyWorkReqData req = new GetDailyWorkReqData();
			String uid = ResourceUtil.getMyUid(getApplicationContext());
			req.setCustomer_id(uid);
			req.setReadtype("down");
			int count = PersonalListData.size();
			DailyWorkInfo dailywork = PersonalListData.get(count - 1);
			req.setDid(dailywork.getDid());
			req.setType("myself");
			
			new getTaskTask().execute(req);
		}
		else
		{
			getDailyWorkNewest();
		}
		
		
	}
	/**
	 * Both child screens use request code 100084, so RESULT_OK from either reloads from scratch;
	 * other result codes are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        switch (requestCode) {
        case 100084:
        	if (resultCode == RESULT_OK)
        	{
            	getDailyWorkNewest();
        	}
        	break;
        }
    }
	/**
	 * Performs one daily work request in the background and merges the result on the UI thread
	 * according to the type captured when the task was built.
	 */
	private class getTaskTask extends AsyncTask<Object, Void, GetDailyWorkResult>{

		WaitDialog waiting = new WaitDialog();
		private final String dataType = GET_DATA_TYPE;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			//只有全部加载才显示状态框
			if (dataType.equals("new"))
				waiting.show(MoaPersonalJournalActivity2.this);
		}

		@Override
		protected GetDailyWorkResult doInBackground(Object... getWorkReqs) {
			GetDailyWorkReqData daily = (GetDailyWorkReqData)getWorkReqs[0];
			try {
				// All exceptions, including connection timeouts, are printed and mapped to a null
				// result.
				return MoaUtil.getConnection().getDailyWork(daily);
				
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(GetDailyWorkResult result) {
			super.onPostExecute(result);
			// Both the refresh and the load-more indicators are stopped on every completion,
			// whichever gesture started the request.
			PersonalListView.stopRefresh();
			PersonalListView.stopLoadMore();
			waiting.close();
			// Entries are merged only when the status equals "20000"; other statuses toast the
			// server's error message.
			if(result != null && result.getStatus().equals("20000")){
				if (dataType.equals("new"))
					updateDataNewest(result.getDailyWorkList());
				else if (dataType.equals("up"))
					updateDataUp(result.getDailyWorkList());
				else if (dataType.equals("down"))
					updateDataDown(result.getDailyWorkList());
			}else if(result != null){
				Toast.makeText(getApplicationContext(), result.getErrorMsg(), Toast.LENGTH_SHORT).show();
			}else{
				// Null covers a thrown or empty call and is shown as a network error.
				Toast.makeText(getApplicationContext(), R.string.social_connection_network_error, Toast.LENGTH_SHORT).show();
			}
			
		}
		
		
	}
}

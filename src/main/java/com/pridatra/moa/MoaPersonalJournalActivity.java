/*
 * Shows a pull-to-refresh list of daily work entries of type "myself" for the customer id stored
 * under the "staff_id" preference. onCreate assembles the screen from named layouts, and init ends
 * in changeToPersonal, which attaches the list and requests the newest entries while it is empty.
 * Pull gestures call onRefresh and onLoadMore. These set GET_DATA_TYPE, build a request anchored
 * on the first or last entry, and start a getTaskTask. That task's onPostExecute replaces,
 * prepends to or appends to PersonalListData. A RESULT_OK from the detail or add screen reloads
 * the whole list.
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

import com.example.destinationcheckin.utils.SharedPreferenceUtil;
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

public class MoaPersonalJournalActivity extends Activity implements XListView.IXListViewListener {

	private View mainView, adContentView, adTopbarView;
	
	private LinearLayout listContainer;
	
	private XListView PersonalListView;
	
	private List<MessageModel> pushMessageList;
	
	private MoaDBHelper dbHelper;
	
	List<DailyWorkInfo> PersonalListData = new ArrayList<DailyWorkInfo>();
	
	DailyWorkListAdapter personalAdapter;
	
	/**
	 * Holds "new", "up" or "down". It is set just before each request starts, then copied by
	 * the new task, which uses its copy to decide the dialog and how results merge into
	 * PersonalListData.
	 */
	private String GET_DATA_TYPE = "new";
	
	private int listPosition = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before any content is set, so this has to precede
		// setContentView or Android throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		mainView = ResourceUtil.getLayout(getApplicationContext(), "moa_social_main");
		
		adTopbarView = ResourceUtil.getLayout(getApplicationContext(), "social_common_topbar");
		adContentView = ResourceUtil.getLayout(getApplicationContext(), "moa_personaldailywork_content_layout");
		
		// The top bar and the content layouts are placed into frames of the main layout that are
		// found by tag, and the gnb frame is hidden.
		FrameLayout topBarView = (FrameLayout)mainView.findViewWithTag("moa.main.topbar");
		topBarView.addView(adTopbarView);
		FrameLayout contentView = (FrameLayout)mainView.findViewWithTag("moa.main.content");
		FrameLayout gnbView = (FrameLayout)mainView.findViewWithTag("moa.main.gnb");
		gnbView.setVisibility(View.GONE);
		contentView.addView(adContentView);
		setContentView(mainView);
		// showLeftArrow and init both look up views inside adTopbarView, so they can only run
		// after the inflation above.
		showLeftArrow();
		
		init();
	}
	/**
	 * Sets the title, hides both right-hand top bar controls, then finds the list container that
	 * changeToPersonal fills, which may start the first request.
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
	 * Builds the list view and its adapter on first use and reuses them after that, then wires the
	 * pull listener, item clicks and adapter before showing the list.
	 */
	private void changeToPersonal(){
		// Clearing the container first keeps a repeated call from adding the list view twice.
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
		
		// An empty adapter means nothing is loaded yet, so the first page is fetched; otherwise
		// the rows already held are kept.
		if(personalAdapter.getCount() <= 0)
			getDailyWorkNewest();
	}
	//在topbar上显示向左的箭头
	private void showLeftArrow() {
		ImageView topLeftImg = (ImageView)adTopbarView.findViewWithTag("social.topbar.common.title.left");
		topLeftImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
	}
	/**
	 * Opens MoaAddDailyWorkActivity with KEY_EXTRA_UPDATE_TYPE false, using the same request code
	 * as the detail screen, so onActivityResult reloads on RESULT_OK.
	 */
	private View.OnClickListener addListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			Intent i = new Intent();
			i.setClass(MoaPersonalJournalActivity.this, MoaAddDailyWorkActivity.class);
			i.putExtra("KEY_EXTRA_UPDATE_TYPE", false);
			startActivityForResult(i, 100084);
		}
		
	};
	private AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Subtracting one turns the list view position into a PersonalListData index, so the
			// data row at index n is taken to sit at list position n + 1.
			listPosition = position - 1;
			DailyWorkInfo info = PersonalListData.get(position - 1);
			
			Intent i = new Intent();
			i.putExtra("KEY_EXTRA_DATA_INFO", info);
			i.setClass(MoaPersonalJournalActivity.this, DailyWorkDetailActivity.class);
			startActivityForResult(i, 100084);
		}
		
	};
	/**
	 * Used for "new" results: drops every held entry and takes the server list in its given order.
	 */
	public void updateDataNewest(List<DailyWorkInfo> list)
	{
		PersonalListData.clear();
		for (DailyWorkInfo dailywork : list)
			PersonalListData.add(dailywork);
		personalAdapter.notifyDataSetChanged();
	}
	/**
	 * Used for "up" results: walks the list from last to first and inserts each at index 0, which
	 * keeps the server order at the top; with [a,b,c] over [x], this gives [c,x], then [b,c,x],
	 * then [a,b,c,x].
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
	 * Used for "down" results: appends the entries after the last held one, in server order.
	 */
	public void updateDataDown(List<DailyWorkInfo> list)
	{
		for (DailyWorkInfo dailywork : list)
			PersonalListData.add(dailywork);
		personalAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Sends no did, so the request is not tied to any held entry; this is the fallback for
	 * onRefresh and onLoadMore when the list is empty.
	 */
	public void getDailyWorkNewest()
	{
		GET_DATA_TYPE = "new";
		GetDailyWorkReqData req = new GetDailyWorkReqData();
		// The customer id comes from the "staff_id" preference, or 15 when none is stored, as in
		// onRefresh and onLoadMore.
		long current_stat_id =SharedPreferenceUtil.getSharedLong("staff_id", 15L, this);
		String uid = current_stat_id + "";
		req.setCustomer_id(uid);
		req.setReadtype("new");
		req.setType("myself");
		
		
		new getTaskTask().execute(req);
	}
	
	@Override
	public void onRefresh() {
		// With rows present, the request carries the did of the first entry and readtype "up", and
		// the result is prepended.
		if (personalAdapter.getCount() > 0)
		{
			GET_DATA_TYPE = "up";
			GetDailyWorkReqData req = new GetDailyWorkReqData();
			String uid = SharedPreferenceUtil.getSharedLong("staff_id", 15L, this) + "";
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
		// With rows present, the did of the last entry is sent with readtype "down", and the
		// result is appended.
		if (personalAdapter.getCount() > 0)
		{
			GET_DATA_TYPE = "down";
			GetDailyWorkReqData req = new GetDailyWorkReqData();
			String uid = SharedPreferenceUtil.getSharedLong("staff_id", 15L, this) + "";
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
	 * The add and detail screens share request code 100084, so a RESULT_OK from either reloads the
	 * newest entries; any other result leaves the list as it is.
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
	 * Runs one daily work request off the UI thread and applies the result on it according to the
	 * type copied at construction.
	 */
	private class getTaskTask extends AsyncTask<Object, Void, GetDailyWorkResult>{

		WaitDialog waiting = new WaitDialog();
		private final String dataType = GET_DATA_TYPE;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			//只有全部加载才显示状态框
			if (dataType.equals("new"))
				waiting.show(MoaPersonalJournalActivity.this);
		}

		@Override
		protected GetDailyWorkResult doInBackground(Object... getWorkReqs) {
			GetDailyWorkReqData daily = (GetDailyWorkReqData)getWorkReqs[0];
			try {
				// Every exception is printed and turned into a null result, which onPostExecute
				// reports as a network error.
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
			// Both indicators are stopped for every outcome, since the task does not track which
			// pull gesture started it.
			PersonalListView.stopRefresh();
			PersonalListView.stopLoadMore();
			waiting.close();
			// Only a status of "20000" merges data; a non-null result with another status shows
			// the server's error message instead.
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
				// A null result means the call threw or returned nothing, so a generic network
				// error message is shown.
				Toast.makeText(getApplicationContext(), R.string.social_connection_network_error, Toast.LENGTH_SHORT).show();
			}
			
		}
		
		
	}
}

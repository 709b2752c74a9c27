/*
 * Shows the calendar entries of one staff member, whose id and name are read from shared
 * preferences, in a pull-to-refresh list. onCreate inserts the top bar and content layouts into
 * tagged frames, and init then calls showCalender, which starts a full load when the list is
 * empty. getCalender, onRefresh and onLoadMore each build a request, set GET_DATA_TYPE and run
 * getCalenderTask. onPostExecute uses that field to replace, prepend to or append to
 * calenderListData, which backs the adapter. Tapping an entry opens a detail screen, and a
 * RESULT_OK from that screen reloads the whole list.
 */
package com.pridatra.moa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import com.pridatra.moa.adapter.CalenderListAdapter;
import com.pridatra.moa.db.MoaDBHelper;
import com.pridatra.moa.model.CalenderInfo;
import com.pridatra.moa.model.GetCalenderReqData;
import com.pridatra.moa.model.GetCalenderResult;
import com.pridatra.moa.util.AsyncTask;
import com.pridatra.moa.util.MoaUtil;
import com.pridatra.moa.util.ResourceUtil;
import com.pridatra.moa.util.WaitDialog;

import java.util.ArrayList;
import java.util.List;

public class MoaCalenderActivity extends Activity implements XListView.IXListViewListener {

	private MoaDBHelper dbHelper;
	private View mainView;
	private View adTopbarView;
	private View adContentView;
	private LinearLayout listContainer;
	private XListView calenderListView;
	private CalenderListAdapter adapter;
	/**
	 * The same list instance is handed to the adapter in showCalender, and the update methods
	 * change it in place before notifying.
	 */
	private List<CalenderInfo> calenderListData= new ArrayList<CalenderInfo>();
	/**
	 * Each request method sets this just before it starts a task, and onPostExecute reads it when
	 * a result arrives; being one shared field, it holds whichever request type was started last.
	 */
	private String GET_DATA_TYPE="new";
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mainView = ResourceUtil.getLayout(getApplicationContext(),"moa_social_main");
		adTopbarView = ResourceUtil.getLayout(getApplicationContext(),"social_common_topbar");
		adContentView=ResourceUtil.getLayout(getApplicationContext(),"moa_calender_content_layout");
		
		// The top bar and content views go into frames found by tag, and the bottom frame tagged
		// "moa.main.gnb" is hidden on this screen.
		FrameLayout topBarView = (FrameLayout)mainView.findViewWithTag("moa.main.topbar");
		topBarView.addView(adTopbarView);
		FrameLayout contentView = (FrameLayout)mainView.findViewWithTag("moa.main.content");
		contentView.addView(adContentView);		
		FrameLayout gnbView = (FrameLayout)mainView.findViewWithTag("moa.main.gnb");
		gnbView.setVisibility(View.GONE);
		
		dbHelper=MoaDBHelper.getInstance(getApplicationContext());
		setContentView(mainView);
		showLeftArrow();
		init();
	}
	
	public void init(){
		
		//显示员工名字
		String staffName=SharedPreferenceUtil.getSharedString("staff_name","15");
		TextView titleView = (TextView)adTopbarView.findViewWithTag("social.ad.common.page.title");
		titleView.setText(staffName);
		
		ImageView  topRightImg = (ImageView) adTopbarView.findViewWithTag("social.topbar.common.title.right");
		topRightImg.setImageResource(R.drawable.community_deliver_blog_selector);
		topRightImg.setVisibility(View.GONE);
		Button topRightBtn = (Button)adTopbarView.findViewWithTag("social.topbar.common.title.right.friend.adding.btn");
		topRightBtn.setVisibility(View.GONE);
		
		listContainer=(LinearLayout)adContentView.findViewWithTag("moa_calender_list_content");
		showCalender();
	}
	
	
	public void showCalender(){
		// Clearing the container first stops repeated calls from stacking a second list view; the
		// list view and adapter are created once and then reused.
		listContainer.removeAllViews();
		if(calenderListView==null){
			calenderListView=new XListView(getApplicationContext());
		}
		
		if(adapter==null){
			adapter = new CalenderListAdapter(this, R.layout.moa_calender_list_item_layout, calenderListData);
		}		
		calenderListView.setPullLoadEnable(true);
		calenderListView.setXListViewListener(this);
		calenderListView.setOnCreateContextMenuListener(this);
        calenderListView.setOnItemClickListener(itemClick);
        calenderListView.setCacheColorHint(getResources().getColor(R.color.moa_common_listbackground));
        calenderListView.setAdapter(adapter);
		listContainer.addView(calenderListView);
		// Data is fetched only when nothing is loaded yet, so a repeated call keeps the entries
		// already shown.
		if(adapter.getCount()<=0){
			getCalender();
		}
	}
	
	private int listPosition=0;
	private AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id){
			
				// The clicked row is shifted by one to index calenderListData; for example,
				// position 3 opens calenderListData.get(2), and row 0 is not treated as data.
				listPosition = position-1;
				CalenderInfo info = calenderListData.get(position - 1);
				checkIfNew(info.getCal_id());
				
				Intent intent = new Intent();
				intent.putExtra("KEY_EXTRA_DATA_INFO", info);
				intent.setClass(MoaCalenderActivity.this, CalenderDetailActivity.class);
				// Request code 100084 is matched in onActivityResult to reload after the detail
				// screen.
				startActivityForResult(intent, 100084);
		}

	};

	private List<MessageModel> pushMessageList;

	/**
	 * Does nothing while pushMessageList is null; otherwise it removes the first message whose
	 * content id equals invite_id, from both the list and the database. The break right after
	 * remove keeps the for-each loop from iterating a list it has just changed, which would throw
	 * ConcurrentModificationException.
	 */
	private void checkIfNew(String invite_id) {
		if (pushMessageList != null) {
			for (MessageModel msg : pushMessageList) {
				if (msg.getContentid().equals(invite_id)) {
					pushMessageList.remove(msg);
					dbHelper.deletePushMessage(msg.getId());
					adapter.notifyDataSetChanged();
					break;
				}
			}
		}
	}
	
	private void showLeftArrow() {
		ImageView topLeftImg = (ImageView) adTopbarView.findViewWithTag("social.topbar.common.title.left");
		topLeftImg.setImageResource(R.drawable.logo_back);
		topLeftImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	
	//设置列表数据
	public void updateDataNewest(List<CalenderInfo> list){
		calenderListData.clear();
		for(CalenderInfo info:list){
			calenderListData.add(info);
		}
		adapter.notifyDataSetChanged();
	}
	
	
	//下拉刷新，在列表头部插入数据
	public void updateDataUp(List<CalenderInfo> list){
		// Walking the received list backwards and inserting each item at index 0 keeps its order
		// at the head; with [X] shown and [A, B] received, B is inserted then A, giving [A, B, X].
		int count = list.size();
		for (int i = 0; i < count; i++) {
			CalenderInfo info = list.get(count - i - 1);
			calenderListData.add(0, info);
		}
		adapter.notifyDataSetChanged();
	}
	
	//上拉加载更多数据
	public void updateDataDown(List<CalenderInfo> list){
		for(CalenderInfo info:list){
			calenderListData.add(info);
		}
		adapter.notifyDataSetChanged();
	}
	
	
	public void getCalender(){
		// "new" makes onPostExecute replace the whole list with the result.
		GET_DATA_TYPE = "new";
		GetCalenderReqData reqData = new GetCalenderReqData();
		// The staff id saved by MoaCalenderSelectActivity is sent as a decimal string in the
		// member field.
		long staffId=SharedPreferenceUtil.getSharedLong("staff_id", 15,this);
		String staffid=staffId+"";
		Log.d("被查看员工的ID---------------",staffid);
		String uid=ResourceUtil.getMyUid(getApplicationContext());
		reqData.setCustomer_id(uid);   //查看人
		SharedPreferenceUtil.getSharedString("staff_name", "");
		reqData.setMember(staffid);     //被查看人
		reqData.setRead_type("new");
		new getCalenderTask().execute(reqData);
	}
	
	@Override
	public void onRefresh() {
		// With nothing loaded there is nothing to extend, so refresh falls back to a full "new"
		// load; onLoadMore does the same.
		if(adapter.getCount()>0){
			GET_DATA_TYPE = "up";
			GetCalenderReqData reqData = new GetCalenderReqData();
			long staffId=SharedPreferenceUtil.getSharedLong("staff_id", 15,this);
			String staffid=staffId+"";
			String uid=ResourceUtil.getMyUid(getApplicationContext());
			reqData.setCustomer_id(uid);
			reqData.setMember(staffid);
			reqData.setRead_type("up");
			new getCalenderTask().execute(reqData);
		}else{
			getCalender();
		}
	}

	@Override
	public void onLoadMore() {
		if(adapter.getCount()>0){
			GET_DATA_TYPE = "down";
			GetCalenderReqData reqData = new GetCalenderReqData();
			long staffId=SharedPreferenceUtil.getSharedLong("staff_id", 15,this);
			String staffid=staffId+"";
			String uid=ResourceUtil.getMyUid(getApplicationContext());
			reqData.setCustomer_id(uid);
			reqData.setMember(staffid);
			reqData.setRead_type("down");
			new getCalenderTask().execute(reqData);
		}else{
			getCalender();
		}
	}
	
	
	/**
	 * The network call runs off the UI thread, and any exception is printed and turned into a null
	 * result.
	 */
	private class getCalenderTask extends AsyncTask<Object, Void, GetCalenderResult> {
		WaitDialog waiting = new WaitDialog();
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			waiting.show(MoaCalenderActivity.this);
		}
		@Override
		protected GetCalenderResult doInBackground(Object... params) {
			GetCalenderReqData data = (GetCalenderReqData) params[0];
			GetCalenderResult resultData=null;
			try {
				resultData = MoaUtil.getConnection().getCalender(data);
			} catch (Exception e) {
				e.printStackTrace();	
			}
			return resultData;
		}

		@Override
		protected void onPostExecute(GetCalenderResult result) {
			super.onPostExecute(result);
			// Both list indicators are stopped and the wait dialog closed whatever the request
			// type or outcome, before the result is checked.
			calenderListView.stopRefresh();
			calenderListView.stopLoadMore();
			waiting.close();
			// Only status "20000" counts as success; any other status shows the server's message,
			// and a null result (the call threw) shows the network error string.
			if(result!=null && result.getStatus().equals("20000")){
				if(GET_DATA_TYPE.equals("new")){
					updateDataNewest(result.getCalenderList());
				}else if(GET_DATA_TYPE.equals("up")){
					updateDataUp(result.getCalenderList());
				}else if(GET_DATA_TYPE.equals("down")){
					updateDataDown(result.getCalenderList());
				}				
			}else {
				if (result != null) {
					Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(), R.string.social_connection_network_error, Toast.LENGTH_SHORT).show();
				}
			}
			
		}
	}
	
	 @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);
	        // Only the detail screen's request code is handled, and any other result code leaves
	        // the list unchanged.
	        switch (requestCode) {
	            case 100084:
	                if (resultCode == Activity.RESULT_OK) {
	                   	getCalender();
	                }
	                break;
	        }
	    }
}

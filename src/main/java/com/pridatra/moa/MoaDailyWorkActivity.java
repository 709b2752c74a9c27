/*
 * Shows two pull-to-refresh lists of daily work entries, one for the user's department and one for
 * the user's own entries, and swaps them inside one container when the top tab images are tapped.
 * Each tab keeps its own list view, adapter and backing list, made on first visit and reused
 * afterwards. Every fetch goes through getTask, which starts a background GetTaskTask.
 * GET_DATA_TYPE ("new", "up" or "down") then picks whether the results replace, prepend or append
 * rows. The personal list adds edit and delete through a context menu, and any child screen opened
 * with request code 100084 that returns RESULT_OK reloads the current tab.
 */
package com.pridatra.moa;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.destinationcheckin.httpclient.JsonHttpResponseHandler;
import com.example.destinationcheckin.httpclient.RequestParams;
import com.pridatra.moa.MessagePush.MessageModel;
import com.pridatra.moa.MessagePush.MessageParser;
import com.pridatra.moa.PullListView.XListView;
import com.pridatra.moa.adapter.DailyWorkListAdapter;
import com.pridatra.moa.db.MoaDBHelper;
import com.pridatra.moa.model.DailyWorkInfo;
import com.pridatra.moa.model.GetDailyWorkReqData;
import com.pridatra.moa.model.GetDailyWorkResult;
import com.pridatra.moa.util.AsyncTask;
import com.pridatra.moa.util.AsyncTaskExecutor;
import com.pridatra.moa.util.MoaUtil;
import com.pridatra.moa.util.ResourceUtil;
import com.pridatra.moa.util.UrlUtil;
import com.pridatra.moa.util.WaitDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

@SuppressLint("ResourceAsColor")
public class MoaDailyWorkActivity extends Activity implements XListView.IXListViewListener{
	
	/**
	 * Root layout inflated by name; onCreate adds the top bar and content layouts into its tagged
	 * frames.
	 */
	private View mainView;
	private View adContentView;
	private View adTopbarView;
	
	private LinearLayout listContainer;
	private MoaDBHelper dbHelper;
	private ImageView departmentButton;
	private ImageView personalButton;
	private TextView deptTv;
	private TextView  personalTv;
	
	private XListView  DepartmentListView;//科室 ListView
	private XListView  PersonalListView;//个人ListView
	
	DailyWorkListAdapter departmentAdapter;
	DailyWorkListAdapter personalAdapter;
	
	List<DailyWorkInfo> PersonalListData = new ArrayList<DailyWorkInfo>(); //个人ListView数据结果集
	List<DailyWorkInfo> DepartmentListData = new ArrayList<DailyWorkInfo>();  //科室ListView数据结果集
	
	
	private GetTaskTask getTaskTask;
	
	/**
	 * Read again in onPostExecute to choose replace, prepend or append, so it must still hold the
	 * mode of the request being finished.
	 */
	private String GET_DATA_TYPE = "new";//up滑动更多,new刷新最新  down
	
	/**
	 * Department push messages loaded by the last department fetch; checkIfNew removes entries
	 * from it as items are opened.
	 */
	private List<MessageModel> pushMessageList;
	private int listPosition = 0;
	
	/**
	 * Tab codes; DAILYWORKTYPE holds the active tab and starts on the department tab.
	 */
	private int DAILYWORKTYPE_DEPARTMENT= 0;
	private int DAILYWORKTYPE_PERSONAL = 1;
	private int DAILYWORKTYPE = DAILYWORKTYPE_DEPARTMENT;
	
	/**
	 * Dialog used only by the delete request; fetches show their own dialog from GetTaskTask.
	 */
	WaitDialog waiting=new WaitDialog();
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, as Android rejects window features requested after
		// content is set.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE); 
		
		mainView =  ResourceUtil.getLayout(getApplicationContext(), "moa_social_main");
		adTopbarView = ResourceUtil.getLayout(getApplicationContext(), "social_common_topbar");
		adContentView = ResourceUtil.getLayout(getApplicationContext(), "moa_dailywork_content_layout");
		FrameLayout topBarView=(FrameLayout) mainView.findViewWithTag("moa.main.topbar");
		topBarView.addView(adTopbarView);
		FrameLayout contentView=(FrameLayout) mainView.findViewWithTag("moa.main.content");
		FrameLayout bottomBarView=(FrameLayout) mainView.findViewWithTag("moa.main.gnb");
		bottomBarView.setVisibility(View.GONE);
		contentView.addView(adContentView);
		setContentView(mainView);
		
		showLeftArrow();
		// Runs after setContentView because init looks views up by id and tag in the attached
		// layout.
		init();
		
	}
	
	@Override
	protected void onDestroy() {
		// Cancels any fetch still in flight and drops the reference when the screen goes away.
		if(getTaskTask!=null){
			getTaskTask.cancel(true);
			getTaskTask=null;
		}
		super.onDestroy();
	}
	
	private void init(){
		
		TextView titleView = (TextView) adTopbarView.findViewWithTag("social.ad.common.page.title");
		titleView.setText(getString(R.string.moa_daily_work_title));
		
		ImageView topRightImg = (ImageView)adTopbarView.findViewWithTag("social.topbar.common.title.right");
		topRightImg.setImageResource(R.drawable.top_right_complete);
		topRightImg.setOnClickListener(addListener);
		
		Button addFriend = (Button) adTopbarView.findViewWithTag("social.topbar.common.title.right.friend.adding.btn");
		addFriend.setVisibility(View.GONE);
		
		deptTv = (TextView)findViewById(R.id.dailywork_dept_tv);
		personalTv = (TextView)findViewById(R.id.dailywork_personal_tv);
		
		listContainer = (LinearLayout)adContentView.findViewWithTag("moa_dailywork_list_container_layout");
		
		departmentButton = (ImageView)adContentView.findViewWithTag("moa_dailywork_top_button_department_button");
		personalButton = (ImageView)adContentView.findViewWithTag("moa_dailywork_top_button_personal_button");
		
		departmentButton.setOnClickListener(departmentButtonListener);
		personalButton.setOnClickListener(personalButtonListener);
		
		dbHelper =  MoaDBHelper.getInstance(getApplicationContext());
		
		// DAILYWORKTYPE still holds the department code here, so this builds the department list
		// and triggers the first fetch.
		changeToDepartment();
	}
	
	/**
	 * 点击科室按钮事件
	 */
	private View.OnClickListener departmentButtonListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			// Ignores taps on the tab that is already active, so no rebuild or reload happens.
			if(DAILYWORKTYPE != DAILYWORKTYPE_DEPARTMENT){
				Resources resource=getBaseContext().getResources();                    
				ColorStateList redColor=resource.getColorStateList(R.color.red);     //获取颜色
				ColorStateList grayColor = resource.getColorStateList(R.color.gray);
				
				// The type is switched before changeToDepartment, whose fetch check tests it.
				DAILYWORKTYPE = DAILYWORKTYPE_DEPARTMENT;
				departmentButton.setImageResource(R.drawable.moa_dailywork_top_button_selected);
				deptTv.setTextColor(redColor);
				personalButton.setImageResource(R.drawable.moa_dailywork_top_button_unselected);
				personalTv.setTextColor(grayColor);
				changeToDepartment();
			}
		}
		
	};
	
	/**
	 * 点击个人按钮事件
	 */
	private View.OnClickListener personalButtonListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			// Same guard as the department tab; the type must change before changeToPersonal reads
			// it.
			if(DAILYWORKTYPE != DAILYWORKTYPE_PERSONAL){
				Resources resource=getBaseContext().getResources();                    
				ColorStateList redColor=resource.getColorStateList(R.color.red);     //获取颜色
				ColorStateList grayColor = resource.getColorStateList(R.color.gray);
				
				DAILYWORKTYPE = DAILYWORKTYPE_PERSONAL;
				departmentButton.setImageResource(R.drawable.moa_dailywork_top_button_unselected);
				deptTv.setTextColor(grayColor);
				personalButton.setImageResource(R.drawable.moa_dailywork_top_button_selected);
				personalTv.setTextColor(redColor);
				changeToPersonal();
			}
		}
		
	};
	
	/**
	 * 添加事件
	 */
	private View.OnClickListener addListener  = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(MoaDailyWorkActivity.this, MoaAddDailyWorkActivity.class);
			// false marks a new entry; the edit path passes true together with the entry itself.
			intent.putExtra("KEY_EXTRA_UPDATE_TYPE", false);
			// Shares request code 100084 with editing and the detail screen, so any of them
			// returning RESULT_OK reloads the list.
			startActivityForResult(intent, 100084);
		}
	};
	
	/**
	 * 切换到科室
	 */
	private void  changeToDepartment(){
		// Detaches whichever list is showing; view and adapter stay in fields, so the other tab's
		// rows survive the switch.
		listContainer.removeAllViews();
		if(DepartmentListView == null){
			DepartmentListView =  new XListView(getApplicationContext());
		}
		
		if(departmentAdapter == null ){
			// The adapter wraps DepartmentListData itself, so clearing or filling that list and
			// calling notifyDataSetChanged updates the view.
			departmentAdapter = new DailyWorkListAdapter(MoaDailyWorkActivity.this,R.layout.moa_dailywork_list_item_layout,DepartmentListData);
		}
		
		DepartmentListView.setPullLoadEnable(true);
		DepartmentListView.setXListViewListener(MoaDailyWorkActivity.this);
		DepartmentListView.setOnItemClickListener(itemClick);
		DepartmentListView.setCacheColorHint(getResources().getColor(R.color.moa_common_listbackground));
		DepartmentListView.setAdapter(departmentAdapter);
		listContainer.addView(DepartmentListView);
		
		// Fetches only when the tab has no rows, so returning to a filled tab shows its cached
		// entries without a request.
		if (DAILYWORKTYPE == DAILYWORKTYPE_DEPARTMENT && departmentAdapter.getCount() <= 0) {
			getDailyWorkNewest();
		}
	}
	
	/**
	 * 切换到个人
	 */
	private void  changeToPersonal(){
		listContainer.removeAllViews();
		if(PersonalListView == null){
			PersonalListView =  new XListView(getApplicationContext());
		}
		
		if(personalAdapter == null ){
			personalAdapter = new DailyWorkListAdapter(MoaDailyWorkActivity.this,R.layout.moa_dailywork_list_item_layout,PersonalListData);
		}
		
		PersonalListView.setPullLoadEnable(true);
		PersonalListView.setXListViewListener(MoaDailyWorkActivity.this);
		// Only the personal list gets the edit and delete menu; the listener is set again on each
		// switch.
		PersonalListView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener(){

			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				menu.add(0, 0, 0,"修改").setOnMenuItemClickListener(
						 new MenuItem.OnMenuItemClickListener() {
							  public boolean onMenuItemClick(MenuItem item) {
						        	AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
						        	// The menu position is reduced by one to index the data list,
						        	// so position 1 maps to element 0.
						        	if((info.position - 1) <= PersonalListData.size() -1){
						        		DailyWorkInfo dailyWorkInfo = PersonalListData.get(info.position -1);
						        		Intent intent = new Intent();
										intent.setClass(MoaDailyWorkActivity.this, MoaAddDailyWorkActivity.class);
										intent.putExtra("KEY_EXTRA_DATA_INFO", dailyWorkInfo);
										intent.putExtra("KEY_EXTRA_UPDATE_TYPE", true);
										startActivityForResult(intent, 100084);
						        	}
						        	return true;
						      }
				 });
				menu.add(0, 1, 1,"删除").setOnMenuItemClickListener(
						 new MenuItem.OnMenuItemClickListener() {
							  public boolean onMenuItemClick(MenuItem item) {
						        	AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
						        	if((info.position - 1) <= PersonalListData.size() -1){
						        		DailyWorkInfo dailyWorkInfo = PersonalListData.get(info.position -1);
						        		// Deletes by the entry's did together with the current
						        		// user's id.
						        		String url =  UrlUtil.getUrl("api/del_workdaily.php");
						        		RequestParams params = new RequestParams();
						        		params.add("customer_id", ResourceUtil.getMyUid(MoaDailyWorkActivity.this));
						        		params.add("did", dailyWorkInfo.getDid());
						        		waiting.show(MoaDailyWorkActivity.this);
										MoaApplication.getInstance_2().getHttpClient().post(url, params, new JsonHttpResponseHandler(){

											@Override
											public void onSuccess(
													int statusCode,
													Header[] headers,
													JSONObject response) {
												waiting.close();
												// Here status is read as an int, whereas fetch
												// results compare it as the string "20000".
												if(response.optInt("status") == 20000){
													Toast.makeText(MoaDailyWorkActivity.this, "删除成功！", Toast.LENGTH_LONG).show();	
													// Reloads whichever tab is active when the response
													// arrives.
													getDailyWorkNewest();
												}else{
													Toast.makeText(MoaDailyWorkActivity.this, response.optString("msg",""), Toast.LENGTH_LONG).show();
												}
											}

											@Override
											public void onFailure(int statusCode,
													Header[] headers,
													Throwable throwable,
													JSONObject errorResponse) {
												waiting.close();
												Toast.makeText(MoaDailyWorkActivity.this, R.string.social_connection_network_error, Toast.LENGTH_SHORT).show();
											}
											
										});
						        	}
						        	return true;
						      }
				 });
				
			}
			
		});
		PersonalListView.setOnItemClickListener(itemClick);
		PersonalListView.setCacheColorHint(getResources().getColor(R.color.moa_common_listbackground));
		PersonalListView.setAdapter(personalAdapter);
		listContainer.addView(PersonalListView);
		
		if (DAILYWORKTYPE == DAILYWORKTYPE_PERSONAL && personalAdapter.getCount() <= 0) {
			getDailyWorkNewest();
		}
	}
	
	private AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			DailyWorkInfo info = null;
			// Same shift by one as the context menu: clicked position 3 reads element 2.
			listPosition = position - 1;
			if(DAILYWORKTYPE != DAILYWORKTYPE_PERSONAL){
				info = DepartmentListData.get(position -1);
				// Only department items can carry push markers, so only they are checked.
				checkIfNew(info.getDid());
			}else{
				info = PersonalListData.get(position -1);
			}
			
			Intent intent = new Intent();
			intent.putExtra("KEY_EXTRA_DATA_INFO", info);
			intent.setClass(MoaDailyWorkActivity.this, DailyWorkDetailActivity.class);
			startActivityForResult(intent,100084);
			
		}
	};
	
	/**
	 * 科室列表最新消息，判断是否是新的（推送消息），如果是点击之后删除推送消息
	 * @param did
	 */
	private void checkIfNew(String did){
		// Finds the push message whose content id equals the item's did, drops that first match
		// from memory and the database, and breaks at once, so the list is not iterated again
		// after the removal.
		boolean flag = false;
		if(pushMessageList != null){
			for (MessageModel message : pushMessageList) {
				if(message.getContentid().equals(did)){
					flag =true;
					pushMessageList.remove(message);
					dbHelper.deletePushMessage(message.getId());
					break;
				}
			}
			// Redraws only when a marker was actually removed.
			if(flag){
				departmentAdapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * 显示左箭头
	 */
	private void showLeftArrow(){
		ImageView topLeftImg = (ImageView)adTopbarView.findViewWithTag("social.topbar.common.title.left");
		topLeftImg.setImageResource(R.drawable.logo_back);
		topLeftImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MoaDailyWorkActivity.this.finish();
			}
		});
	}
	
	/**
	 * 最新数据
	 */
	public void updateDataNewest(List<DailyWorkInfo> list){
		// Replaces the active tab's rows with the server list; onPostExecute sets DAILYWORKTYPE to
		// the requesting tab before calling this.
		if(DAILYWORKTYPE == DAILYWORKTYPE_DEPARTMENT){
			DepartmentListData.clear();
			for (DailyWorkInfo workInfo : list) {
				DepartmentListData.add(workInfo);
			}
			departmentAdapter.notifyDataSetChanged();
		}else{
			PersonalListData.clear();
			for (DailyWorkInfo workInfo : list) {
				PersonalListData.add(workInfo);
			}
			personalAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 滑动刷新更多
	 * @param list
	 */
	public void updateDataUp(List<DailyWorkInfo> list){
		int size = list.size();
		
		if(DAILYWORKTYPE == DAILYWORKTYPE_DEPARTMENT){
			DailyWorkInfo workInfo;
			for (int i = 0; i < size; i++) {
				// Walks the new list from its end and inserts each at index 0, so order is kept:
				// [A,B,C] onto [X] gives [A,B,C,X].
				workInfo = list.get(size - i -1);
				DepartmentListData.add(0,workInfo);
			}
			departmentAdapter.notifyDataSetChanged();
		}else{
			DailyWorkInfo workInfo;
			for (int i = 0; i < size; i++) {
				workInfo = list.get(size - i -1);
				PersonalListData.add(0,workInfo);
			}
			personalAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 上拉加载更多
	 * @param list
	 */
	public void updateDataDown(List<DailyWorkInfo> list){
		// Appends after the last row, keeping the server's order.
		if(DAILYWORKTYPE == DAILYWORKTYPE_DEPARTMENT){
			for (DailyWorkInfo DailyWorkInfo : list) {
				DepartmentListData.add(DailyWorkInfo);
			}
			departmentAdapter.notifyDataSetChanged();
		}else{
			for (DailyWorkInfo DailyWorkInfo : list) {
				PersonalListData.add(DailyWorkInfo);
			}
			personalAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 获取最新数据，先清空list中数据，再添加到list
	 */
	public void getDailyWorkNewest(){
		// Sets the mode before getTask so onPreExecute shows the wait dialog and onPostExecute
		// replaces rows.
		GET_DATA_TYPE = "new";
		GetDailyWorkReqData reqData = new GetDailyWorkReqData();
		String uid = ResourceUtil.getMyUid(getApplicationContext());
		reqData.setCustomer_id(uid);
		reqData.setReadtype("new");
		if(DAILYWORKTYPE == DAILYWORKTYPE_DEPARTMENT){
			// Clears rows at once, so the list stays empty while the fetch runs.
			DepartmentListData.clear();
			departmentAdapter.notifyDataSetChanged();
			reqData.setType("department");
			// Department requests also carry the user's unit so the server can scope the list.
			String myDanwei = ResourceUtil.getMyDanwei(MoaUtil.getContext());
			reqData.setDepartment(myDanwei);
		}else{
			PersonalListData.clear();
			personalAdapter.notifyDataSetChanged();
			reqData.setType("myself");
		}
		getTask(reqData);
	}
	
	@Override
	public void onLoadMore() {
		// With rows present, pages past the last row; an empty list falls back to a full reload.
		if ((DAILYWORKTYPE == DAILYWORKTYPE_DEPARTMENT && departmentAdapter
				.getCount() > 0)
				|| (DAILYWORKTYPE != DAILYWORKTYPE_DEPARTMENT && personalAdapter
						.getCount() > 0)) {
			GET_DATA_TYPE = "down";
			GetDailyWorkReqData reqData = new GetDailyWorkReqData();
			String uid = ResourceUtil.getMyUid(getApplicationContext());
			reqData.setCustomer_id(uid);
			reqData.setReadtype("down");
			DailyWorkInfo dailywork;
			if(DAILYWORKTYPE == DAILYWORKTYPE_DEPARTMENT){
				int count = DepartmentListData.size();
				// The last row's did is the paging cursor; with 20 rows it comes from element 19.
				dailywork = DepartmentListData.get(count -1);
			}else{
				int count = PersonalListData.size();
				dailywork = PersonalListData.get(count -1);	
			}
			reqData.setDid(dailywork.getDid());
			if(DAILYWORKTYPE == DAILYWORKTYPE_DEPARTMENT){
				reqData.setType("department");
				String myDanwei = ResourceUtil.getMyDanwei(MoaUtil.getContext());
				reqData.setDepartment(myDanwei);
			}else{
				reqData.setType("myself");
			}
			
			getTask(reqData);
			
		} else {
			getDailyWorkNewest();
		}
	}
	
	
	@Override
	public void onRefresh() {
		// With rows present, asks relative to the top row; an empty list falls back to a full
		// reload.
		if ((DAILYWORKTYPE == DAILYWORKTYPE_DEPARTMENT && departmentAdapter
				.getCount() > 0)
				|| (DAILYWORKTYPE != DAILYWORKTYPE_DEPARTMENT && personalAdapter
						.getCount() > 0)) {
			GET_DATA_TYPE = "up";
			GetDailyWorkReqData reqData = new GetDailyWorkReqData();
			String uid = ResourceUtil.getMyUid(getApplicationContext());
			reqData.setCustomer_id(uid);
			DailyWorkInfo dailywork;
			if(DAILYWORKTYPE == DAILYWORKTYPE_DEPARTMENT){
				// The first row's did is the cursor for read type "up", whose results updateDataUp
				// prepends.
				dailywork = DepartmentListData.get(0);
			}else{
				dailywork = PersonalListData.get(0);	
			}
			reqData.setDid(dailywork.getDid());
			reqData.setReadtype("up");

			if(DAILYWORKTYPE == DAILYWORKTYPE_DEPARTMENT){
				reqData.setType("department");
				String myDanwei = ResourceUtil.getMyDanwei(MoaUtil.getContext());
				reqData.setDepartment(myDanwei);
			}else{
				reqData.setType("myself");
			}
			
			getTask(reqData);

		} else {
			getDailyWorkNewest();
		}
	}
	
	private void getTask(GetDailyWorkReqData reqData){
		// Keeps one fetch at a time: the previous task is cancelled and its dialog and list
		// indicators closed before the new one starts.
		if(getTaskTask!= null){
			getTaskTask.cancel(true);
			getTaskTask.closeIndicators();
		}
		getTaskTask =new GetTaskTask();
		AsyncTaskExecutor.execute(getTaskTask, reqData);
	}

	/**
	 * 获取最新日志
	 *
	 */
	private class GetTaskTask extends AsyncTask<Object, Void, GetDailyWorkResult> {
		/**
		 * Own dialog, so closing it does not touch the delete dialog.
		 */
		WaitDialog waiting=new WaitDialog();
		/**
		 * Captures the tab active when the task is built, so results go to that tab even if the
		 * user switches before they arrive.
		 */
		int taskType = DAILYWORKTYPE;
		List<MessageModel> newPushMessages;

		private void closeIndicators(){
			waiting.close();
			// Stops the list indicators only when the user has moved to the other tab since this
			// task was built.
			if(taskType != DAILYWORKTYPE){
				if(taskType == DAILYWORKTYPE_DEPARTMENT){
					DepartmentListView.stopRefresh();
					DepartmentListView.stopLoadMore();
				}else{
					PersonalListView.stopRefresh();
					PersonalListView.stopLoadMore();
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Only full reloads show a blocking dialog; pulls rely on the list's own indicators.
			if(GET_DATA_TYPE.equals("new")){
				waiting.show(MoaDailyWorkActivity.this);
			}
		}

		@Override
		protected GetDailyWorkResult doInBackground(Object... params) {
			GetDailyWorkReqData reqData = (GetDailyWorkReqData) params[0];
			try {
				if(taskType == DAILYWORKTYPE_DEPARTMENT){
					// Department tasks also read stored push messages and filter them to daily
					// work messages, off the main thread.
					newPushMessages = dbHelper.queryAllPushMessage();
					MessageParser.msgFilterForType(newPushMessages,MessageParser.NEW_MSG_TYPE_DAILY);
				}
				return MoaUtil.getConnection().getDailyWork(reqData);
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Any failure, a connect timeout included, ends here with null, which onPostExecute
			// shows as a network error toast.
			return null;
		}

		@Override
		protected void onPostExecute(GetDailyWorkResult result) {
			super.onPostExecute(result);
			// Set only by department tasks, so personal fetches leave the existing markers as they
			// were.
			if(newPushMessages != null){
				pushMessageList = newPushMessages;
				departmentAdapter.setNewMessage(pushMessageList);
			}
			// The tab is the one that was active when the request was made. Both the refresh
			// and load-more indicators are stopped, whichever gesture started the fetch.
			int currentType = DAILYWORKTYPE;
			// Temporarily makes the task's tab the active one so the update methods below fill
			// that tab's list.
			DAILYWORKTYPE = taskType;
			if(DAILYWORKTYPE == DAILYWORKTYPE_DEPARTMENT){
				DepartmentListView.stopRefresh();
				DepartmentListView.stopLoadMore();
			}else{
				PersonalListView.stopRefresh();
				PersonalListView.stopLoadMore();
			}
			waiting.close();
			// Status is compared as the string "20000"; any other status shows the server's error
			// message.
			if (result != null && result.getStatus().equals("20000")) {
				// GET_DATA_TYPE is read now, not captured at start, so it holds the mode of the
				// last request made.
				if (GET_DATA_TYPE.equals("new")) {
					updateDataNewest(result.getDailyWorkList());
				}else if (GET_DATA_TYPE.equals("up")) {
					updateDataUp(result.getDailyWorkList());
				}else if (GET_DATA_TYPE.equals("down")) {
					updateDataDown(result.getDailyWorkList());
				}
			} else if (result != null) {
				Toast.makeText(getApplicationContext(),
						result.getErrorMsg(), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(
						getApplicationContext(),
						R.string.social_connection_network_error,
						Toast.LENGTH_SHORT).show();
			}
			// Restores the tab the user is on now, so the swap above only lasts for this callback.
			DAILYWORKTYPE = currentType;
		}

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 100084:
			// Only RESULT_OK reloads; a cancelled child screen leaves the list as it is.
			if(resultCode==RESULT_OK){
				getDailyWorkNewest();
			}
			break;

		default:
			break;
		}
	}
	

}

/*
 * Shows the current user's pending staff join applications in a pull-to-refresh list and lets the
 * user approve or reject each one. Every load goes through getStaffApplyTask. A first load ("new")
 * replaces the list, a pull-down ("up") sends the first item's uid and puts results in front, and
 * load-more ("down") sends the last item's uid and appends results. Approve and reject store the
 * action and row position in activity fields, which applyHandlerTask reads when its request
 * finishes. Only a successful approval removes the row and posts a contact-update event.
 */
package com.pridatra.moa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pridatra.moa.PullListView.XListView;
import com.pridatra.moa.adapter.StaffApplyListAdapter;
import com.pridatra.moa.event.NotifyEvent;
import com.pridatra.moa.model.ApplyHandeReqData;
import com.pridatra.moa.model.BaseRequestResult;
import com.pridatra.moa.model.GetStaffApplyReqData;
import com.pridatra.moa.model.GetStaffApplyResult;
import com.pridatra.moa.model.StaffApplyInfo;
import com.pridatra.moa.util.AsyncTask;
import com.pridatra.moa.util.MoaUtil;
import com.pridatra.moa.util.ResourceUtil;
import com.pridatra.moa.util.WaitDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * MOA待审核员工列表页
 *
 */
public class MoaToExamineStaffActivity extends Activity implements XListView.IXListViewListener, View.OnCreateContextMenuListener ,StaffApplyListAdapter.ApplyHandlerListener {
	final String TAG = "MoaToExamineStaffActivity";
	/** 页面主体view */
	private View mainView;
	/** 顶部栏view */
	private View adTopbarView;
	/** 列表view */
	private View adContentView;
	/** 列表 */
	private XListView StaffListView;
	/** 待审核员工数据 */
	List<StaffApplyInfo> StaffListData = new ArrayList<StaffApplyInfo>();
	/**
	 * Built over StaffListData itself, so the update methods change that list in place and then
	 * call notifyDataSetChanged.
	 */
	StaffApplyListAdapter adapter;
	
	/**
	 * One of "new", "up" or "down"; set by the last load request issued and copied by each load
	 * task when it is created.
	 */
	private String GET_DATA_TYPE = "new";
	/**
	 * Set by agreeApply/rejectApply and read back in applyHandlerTask.onPostExecute; it holds the
	 * values of the most recently started action.
	 */
	private boolean isAgree = false;
	private int currPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 隐藏标题栏
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		mainView = ResourceUtil.getLayout(getApplicationContext(),
				"moa_social_main");
		adTopbarView = ResourceUtil.getLayout(getApplicationContext(),
				"social_common_topbar");
		// 此为该页面的顶部栏
		FrameLayout topBarView = (FrameLayout) mainView
				.findViewWithTag("moa.main.topbar");
		topBarView.addView(adTopbarView);

		// 此为列表
		FrameLayout contentView = (FrameLayout) mainView
				.findViewWithTag("moa.main.content");
		// 底部栏
		FrameLayout gnbView = (FrameLayout) mainView
				.findViewWithTag("moa.main.gnb");
		gnbView.setVisibility(View.GONE);
		// The list is created in code and placed inside the layout's content frame, not inflated
		// from XML.
		StaffListView = new XListView(getApplicationContext());
		contentView.addView(StaffListView);

		// The top bar is already attached at this point, so showLeftArrow and init can find their
		// tagged views in it; init also starts the first load.
		setContentView(mainView);
		showLeftArrow();
		init();
	}

	private void init() {
		TextView titleView = (TextView) adTopbarView
				.findViewWithTag("social.ad.common.page.title");
		titleView.setText(getString(R.string.moa_system_setting_staff_approve));

		// 右上角添加成员按钮
		ImageView topRightImg = (ImageView) adTopbarView.findViewWithTag("social.topbar.common.title.right");
		topRightImg.setImageResource(R.drawable.top_right_complete);
		topRightImg.setOnClickListener(addMemberListener);

		Button topRightBtn = (Button) adTopbarView.findViewWithTag("social.topbar.common.title.right.friend.adding.btn");
		topRightBtn.setVisibility(View.GONE);
		
		StaffListView.setCacheColorHint(getResources().getColor(R.color.moa_common_listbackground));		
		// Turns on the footer, so reaching the bottom of the list calls onLoadMore.
		StaffListView.setPullLoadEnable(true);
		StaffListView.setXListViewListener(this);
		StaffListView.setOnCreateContextMenuListener(this); // 监听长按事件
		adapter = new StaffApplyListAdapter(getApplicationContext(), R.layout.moa_staff_apply_list_item_layout,StaffListData);
		// Registers this activity to receive the adapter's agreeApply/rejectApply callbacks for a
		// row position.
		adapter.setHanlderListener(this);
		StaffListView.setAdapter(adapter);

		// 获取待审核员工数据
		getStaffNews();
	}
	
	private void showLeftArrow() {
		ImageView topLeftImg = (ImageView) adTopbarView
				.findViewWithTag("social.topbar.common.title.left");
		topLeftImg.setImageResource(R.drawable.logo_back);
		topLeftImg.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				finish();
			}
		});
	}
	
	// 更新为最新数据
	public void updateDataNewest(List<StaffApplyInfo> list) {
		// The "new" mode throws away everything already shown and refills the list from the server
		// list.
		StaffListData.clear(); 
		for (StaffApplyInfo info : list){
			StaffListData.add(info);
		}
		adapter.notifyDataSetChanged();
	}
	
	// 向上拉更新数据
	public void updateDataUp(List<StaffApplyInfo> list) {
		// Each item is inserted at index 0, walking from the end so server order is kept. Example:
		// existing [X], received [A,B,C] gives [C,X], then [B,C,X], then [A,B,C,X].
		int count = list.size();
		for (int i = 0; i< count; i++){
			StaffApplyInfo info = list.get(count-i-1);
			StaffListData.add(0,info);
		}
		adapter.notifyDataSetChanged();
	}
	
	// 向下拉更新数据
	public void updateDataDown(List<StaffApplyInfo> list) {
		// The "down" mode appends received items after the current last row.
		for (StaffApplyInfo info : list){
			StaffListData.add(info);
		}
		adapter.notifyDataSetChanged();
	} 

	/**
	 * 获取最新消息
	 */
	public void getStaffNews() {
		// Must be set before the task is constructed, because the task copies GET_DATA_TYPE into
		// its own field when it is created.
		GET_DATA_TYPE = "new";
		GetStaffApplyReqData reqData = new GetStaffApplyReqData();
		String uid = ResourceUtil.getMyUid(getApplicationContext());
		reqData.setCustomer_id(uid);
		reqData.setReadtype("new");
		// No member anchor is set for a full load; the request carries only the customer id and
		// read type.
		new getStaffApplyTask().execute(reqData);
	}

	// 在ListView顶部下拉刷新事件
	@Override
	public void onRefresh() {
		// An empty list has no first item to anchor on, so the pull-down falls back to a full
		// "new" load.
		if(adapter.getCount() > 0){
			GET_DATA_TYPE = "up";
			GetStaffApplyReqData reqData = new GetStaffApplyReqData();
			String uid = ResourceUtil.getMyUid(getApplicationContext());
			reqData.setCustomer_id(uid);
			// The uid of the top row is sent as the anchor for the "up" read.
			StaffApplyInfo applyinfo = StaffListData.get(0);
			reqData.setMember(applyinfo.getUid());
			reqData.setReadtype("up");
			new getStaffApplyTask().execute(reqData);			
		}else{
			this.getStaffNews();
		}
	}

	// 底部加载更多事件
	@Override
	public void onLoadMore() {
		// As in onRefresh, an empty list falls back to a full load because there is no last row to
		// anchor on.
		if(adapter.getCount() > 0){
			GET_DATA_TYPE = "down";
			GetStaffApplyReqData reqData = new GetStaffApplyReqData();
			String uid = ResourceUtil.getMyUid(getApplicationContext());
			reqData.setCustomer_id(uid);
			reqData.setReadtype("down");
			int count = StaffListData.size();
			// The uid of the last row is sent as the anchor for the "down" read.
			StaffApplyInfo applyinfo = StaffListData.get(count-1);
			reqData.setMember(applyinfo.getUid());
			new getStaffApplyTask().execute(reqData);
		}else{
			this.getStaffNews();
		}
	}
	

	/**
	 * Loads one page of pending applications. The merge mode is copied from GET_DATA_TYPE when the
	 * task is created, so each result is merged in the mode of its own request.
	 */
	private class getStaffApplyTask extends
			AsyncTask<Object, Void, GetStaffApplyResult> {
		WaitDialog waiting = new WaitDialog();
		/**
		 * This snapshot is used instead of the shared field, so two overlapping loads still merge
		 * in their own modes.
		 */
		private final String dataType = GET_DATA_TYPE;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The blocking dialog appears only for full loads; pull gestures rely on the list's
			// own header and footer indicators.
			if (dataType.equals("new")) { // 仅在第一次显示滚筒
				waiting.show(MoaToExamineStaffActivity.this);
			}
		}

		@Override
		protected GetStaffApplyResult doInBackground(Object... params) {
			GetStaffApplyReqData reqData = (GetStaffApplyReqData) params[0];
			try {
				// Any exception is printed and a newly constructed empty result is returned
				// instead of null. Its status is whatever GetStaffApplyResult sets by default.
				return MoaUtil.getConnection().getApplyEnterCompany(reqData);

			} catch (ConnectTimeoutException e1) {
				e1.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return new GetStaffApplyResult();
		}

		@Override
		protected void onPostExecute(GetStaffApplyResult result) {
			super.onPostExecute(result);
			// Both indicators are stopped whatever gesture started the task, and close is called
			// even for "up" and "down" tasks that never showed the dialog.
			StaffListView.stopRefresh();
			StaffListView.stopLoadMore();
			waiting.close();
			// Only status "20000" counts as success. Any other status shows the server's error
			// message, and a null result shows the generic network error.
			if (result != null && result.getStatus().equals("20000")) {
				List<StaffApplyInfo> list = result.getStaffList();
				if (dataType.equals("new")) { // 获取最新
					updateDataNewest(list);
				} else if (dataType.equals("up")) { // 向上刷新
					updateDataUp(list);
				} else if (dataType.equals("down")) { // 向下刷新
					updateDataDown(list);					
				}
			} else {
				if(result != null){
					Toast.makeText(getApplicationContext(), result.getErrorMsg(), Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(getApplicationContext(), R.string.social_connection_network_error, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	
	// 添加新成员的点击事件
	private View.OnClickListener addMemberListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Intent intent = new Intent();

			// Passes false under this key so the add-member page knows it was not opened from
			// registration.
			intent.putExtra("KEY_EXTRA_ADD_MEMBER_FROM_REGISTER",
					false);
			intent.setClass(MoaToExamineStaffActivity.this,
					MoaAddMemberActivity.class);
			startActivity(intent);

		}
	};

	@Override
	public void agreeApply(int position) {
		Log.d(TAG, "agreeApply  position = " + position); 
		isAgree = true;
		currPosition = position;
		StaffApplyInfo info = StaffListData.get(position);
		ApplyHandeReqData reqData = new ApplyHandeReqData();
		String uid = ResourceUtil.getMyUid(getApplicationContext());
		reqData.setCustomer_id(uid);
		reqData.setMember(info.getUid());
		// Approval sends status "1" for the row's member uid; rejectApply sends "0" through the
		// same task.
		reqData.setStatus("1");
		new applyHandlerTask().execute(reqData);
	}

	@Override
	public void rejectApply(int position) {
		Log.d(TAG, "rejectApply  position = " + position); 
		isAgree = false;
		currPosition = position;
		StaffApplyInfo info = StaffListData.get(position);
		ApplyHandeReqData reqData = new ApplyHandeReqData();
		String uid = ResourceUtil.getMyUid(getApplicationContext());
		reqData.setCustomer_id(uid);
		reqData.setMember(info.getUid());
		reqData.setStatus("0");
		new applyHandlerTask().execute(reqData);
	}
	
	private class applyHandlerTask extends
			AsyncTask<Object, Void, BaseRequestResult> {
		WaitDialog waiting = new WaitDialog();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			waiting.show(MoaToExamineStaffActivity.this);
		}

		@Override
		protected BaseRequestResult doInBackground(Object... params) {
			ApplyHandeReqData reqData = (ApplyHandeReqData) params[0];
			// Unlike the load task, any failure yields null here, which leads to the network-error
			// toast in onPostExecute.
			BaseRequestResult result = null;
			try {
				result = MoaUtil.getConnection().ApplyHandle(reqData);

			} catch (ConnectTimeoutException e1) {
				e1.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(BaseRequestResult result) {
			super.onPostExecute(result);
			waiting.close();
			if (result != null && result.getStatus().equals("20000")) {
				Toast.makeText(getApplicationContext(), R.string.moa_handle_success, Toast.LENGTH_SHORT).show();
				// A rejected application stays in the list after a successful reply; only an
				// approval removes its row.
				if(isAgree){ //同意
					// Removes by the position stored when the action started, not by the member
					// uid that was sent.
					StaffListData.remove(currPosition);
					adapter.notifyDataSetChanged();
					
					// 通知通讯录刷新数据
					EventBus.getDefault().post(new NotifyEvent(NotifyEvent.EVENTTYPE.INTERNAL_CONTACT_UPDATE));
				}				
			}else {
				if(result != null){
					Toast.makeText(getApplicationContext(), result.getErrorMsg(), Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(getApplicationContext(), R.string.social_connection_network_error, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}

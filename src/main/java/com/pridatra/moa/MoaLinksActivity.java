/*
 * Lists the user's saved links, loading them from the server and merging them into a single
 * backing list shown by a pull-to-refresh list view. A full load, pull-down and load-more each
 * build a GetLinksReqData and run getLinksTask, whose onPostExecute replaces, prepends or appends
 * according to the mode captured when the task was created. Pull-down anchors on the first row's
 * bm_id and load-more on the last row's. Long-pressing a row records its index for the context
 * menu, whose delete entry asks for confirmation and runs deleteLinkTask. Adding a link opens
 * another screen and triggers a full reload when it returns RESULT_OK.
 */
package com.pridatra.moa;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pridatra.moa.PullListView.XListView;
import com.pridatra.moa.adapter.LinksListAdapter;
import com.pridatra.moa.model.BaseRequestResult;
import com.pridatra.moa.model.DeleteLinkReqData;
import com.pridatra.moa.model.GetLinksReqData;
import com.pridatra.moa.model.GetLinksResult;
import com.pridatra.moa.model.LinksInfo;
import com.pridatra.moa.util.AsyncTask;
import com.pridatra.moa.util.MoaUtil;
import com.pridatra.moa.util.ResourceUtil;
import com.pridatra.moa.util.WaitDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;

public class MoaLinksActivity extends Activity implements XListView.IXListViewListener,View.OnCreateContextMenuListener {

	private View mainView;
	private View adTopbarView;
	private XListView LinksListView;
	/**
	 * The adapter is built on this same list object, so every update mutates it in place and then
	 * notifies the adapter; replacing the reference would detach the adapter.
	 */
	List<LinksInfo> LinksListData = new ArrayList<LinksInfo>();
	LinksListAdapter adapter;
	/**
	 * Mode read by getLinksTask.onPostExecute to merge results: "new" replaces the list, "up"
	 * prepends and "down" appends. Each request sets it before starting, and the task created
	 * for that request keeps its own copy.
	 */
	private String GET_DATA_TYPE = "new";
	/**
	 * Index into LinksListData, already shifted down by one from the list-view position; written
	 * by the long-click listener and read by the context menu and deleteLinkTask.
	 */
	private int longClickPosition;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		mainView = ResourceUtil.getLayout(getApplicationContext(),"moa_social_main");
		adTopbarView = ResourceUtil.getLayout(getApplicationContext(), "social_common_topbar");
		FrameLayout topBarView = (FrameLayout)mainView.findViewWithTag("moa.main.topbar");
		topBarView.addView(adTopbarView);

		FrameLayout contentView = (FrameLayout)mainView.findViewWithTag("moa.main.content");
		FrameLayout gnbView = (FrameLayout)mainView.findViewWithTag("moa.main.gnb");
		// The bottom navigation frame of the shared main layout is hidden on this screen.
		gnbView.setVisibility(View.GONE);

		LinksListView = new XListView(getApplicationContext());
		contentView.addView(LinksListView);

		setContentView(mainView);

		showLeftArrow();
		init();
	}
	private void showLeftArrow() {
		ImageView topLeftImg = (ImageView)adTopbarView.findViewWithTag("social.topbar.common.title.left");
		topLeftImg.setImageResource(R.drawable.logo_back);
		topLeftImg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void init() {
		TextView titleView = (TextView) adTopbarView.findViewWithTag("social.ad.common.page.title");
		titleView.setText(getString(R.string.moa_office_title_link));
		ImageView topRightImg = (ImageView)adTopbarView.findViewWithTag("social.topbar.common.title.right");
		topRightImg.setImageResource(R.drawable.top_right_complete);
		topRightImg.setOnClickListener(addListener);
		Button myLinksBtn = (Button) adTopbarView.findViewWithTag("social.topbar.common.title.right.friend.adding.btn");
		myLinksBtn.setVisibility(android.view.View.GONE);

		LinksListView.setCacheColorHint(getResources().getColor(R.color.moa_common_listbackground));
		LinksListView.setPullLoadEnable(true);
		LinksListView.setXListViewListener(this);
		LinksListView.setOnCreateContextMenuListener(this);
		adapter = new LinksListAdapter(getApplicationContext(),R.layout.moa_links_list_item_layout,LinksListData);
		LinksListView.setAdapter(adapter);
		LinksListView.setOnItemClickListener(itemClick);
		LinksListView.setOnItemLongClickListener(itemLongClick);
		getLinksNews();
	}
	private View.OnClickListener addListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(MoaLinksActivity.this, MoaAddLinkActivity.class);
			// Request code 100083 must match the case in onActivityResult, where RESULT_OK reloads
			// the list.
			startActivityForResult(intent, 100083);
		}
	};

	/**
	 * 获取最新的数据
	 */
	public void updateDataNewest(List<LinksInfo> list) {
		LinksListData.clear();
		for(LinksInfo data:list){
			LinksListData.add(data);
		}
		adapter.notifyDataSetChanged();
	}
	/**
	 * 获取新链接，把新链接添加在列表上
	 */
	public void updateDataUp(List<LinksInfo> list) {
		// Inserts from the last element to the first at index 0 so the new items keep their server
		// order ahead of the old ones; for example, existing [D] with new [A,B,C] becomes [C,D],
		// then [B,C,D], then [A,B,C,D].
		int count = list.size();
		for(int i=0;i<count;i++){
			LinksInfo data = list.get(count - i -1);
			LinksListData.add(0,data);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 加载更多链接到listview中
	 */
	public void updateDataDown(List<LinksInfo> list) {
		for(LinksInfo data:list){
			LinksListData.add(data);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 获取我的链接数据
	 */
	public void getLinksNews() {
		// The mode is set before the task is constructed because the task copies it into its own
		// field at construction.
		GET_DATA_TYPE = "new";
		GetLinksReqData reqData = new GetLinksReqData();
		String uid = ResourceUtil.getMyUid(getApplicationContext());
		reqData.setCustomer_id(uid);
		reqData.setReadtype("new");
		new getLinksTask().execute(reqData);
	}
	@Override
	public void onRefresh() {
		// With no rows there is no anchor bm_id, so a pull-down falls back to a full load.
		if(adapter.getCount()>0){
			//获取新消息
			GET_DATA_TYPE = "up";
			GetLinksReqData reqData = new GetLinksReqData();
			String uid = ResourceUtil.getMyUid(getApplicationContext());
			reqData.setCustomer_id(uid);
			// The first row's bm_id anchors the request for links newer than the current top.
			LinksInfo links = LinksListData.get(0);
			reqData.setBm_id(links.getBm_id());
			reqData.setReadtype("up");
			new getLinksTask().execute(reqData);
		}else{
			//获取最新消息
			getLinksNews();
		}
	}

	@Override
	public void onLoadMore() {
		if(adapter.getCount()>0){
			GET_DATA_TYPE = "down";
			GetLinksReqData reqData = new GetLinksReqData();
			String uid = ResourceUtil.getMyUid(getApplicationContext());
			reqData.setCustomer_id(uid);
			reqData.setReadtype("down");
			int count = LinksListData.size();
			// The last row's bm_id anchors the request for older links; with count rows that is
			// index count-1.
			LinksInfo lastLink = LinksListData.get(count-1);
			reqData.setBm_id(lastLink.getBm_id());
			new getLinksTask().execute(reqData);
		}else{
			getLinksNews();
		}
	}
	private class getLinksTask extends AsyncTask<Object,Void,GetLinksResult>{
		WaitDialog waiting = new WaitDialog();
		/**
		 * Copied at construction, so a later request changing GET_DATA_TYPE does not alter how
		 * this task merges its result.
		 */
		private final String dataType = GET_DATA_TYPE;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Only a full load shows the wait dialog; pull-down and load-more rely on the list's
			// own indicators.
			if(dataType.equals("new")){
				waiting.show(MoaLinksActivity.this);
			}
		}
		@Override
		protected GetLinksResult doInBackground(Object... params) {
			GetLinksReqData reqData = (GetLinksReqData) params[0];
			try {
				// Any exception, timeout included, ends with null, which onPostExecute reports as
				// a network error.
				return MoaUtil.getConnection().getLinks(reqData);
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(GetLinksResult result) {
			super.onPostExecute(result);
			// Both indicators are stopped whichever mode ran, so neither stays spinning after a
			// failure.
			LinksListView.stopRefresh();
			LinksListView.stopLoadMore();
			waiting.close();
			// The status string "20000" marks success; any other status shows the server's error
			// message and leaves the list unchanged.
			if(result!=null && result.getStatus().equals("20000")){
				if(dataType.equals("new")){
					updateDataNewest(result.getLinksList());
				}else if(dataType.equals("up")){
					updateDataUp(result.getLinksList());
				}else if(dataType.equals("down")){
					updateDataDown(result.getLinksList());
				}
			}else if(result!=null){
				Toast.makeText(getApplicationContext(), result.getErrorMsg(), Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(getApplicationContext(), R.string.social_connection_network_error, Toast.LENGTH_SHORT).show();
			}
		}
	}
	private AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The click position is shifted down by one before indexing, so position 1 maps to the
			// first entry, index 0.
			LinksInfo info = LinksListData.get(position -1);
			Intent intent = new Intent();
			intent.putExtra("KEY_EXTRA_WEBVIEW_TITLE", info.getBm_name());
			intent.putExtra("KEY_EXTRA_WEBVIEW_URL", info.getBm_url());
			intent.setClass(getApplicationContext(),
					WebViewActivity.class);
			startActivity(intent);
		}
	};

	private AdapterView.OnItemLongClickListener itemLongClick = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The same one-down shift is stored; returning false leaves the long press unconsumed,
			// so the list goes on to open the context menu.
			longClickPosition = position-1;
			return false;
		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 100083:
			if(resultCode==Activity.RESULT_OK){
				getLinksNews();
			}
			break;

		default:
			break;
		}
	}
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Relies on the long-click listener having already stored longClickPosition for this
		// press.
		LinksInfo info = LinksListData.get(longClickPosition);
			// Create group / id / order / title
		MenuItem menuViewHistory = menu.add(0, 0, 0, getText(R.string.moa_delete_item_hint));
		menuViewHistory.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) {
				AlertDialog.Builder builder = new AlertDialog.Builder(MoaLinksActivity.this);
				builder.setTitle("提示").setMessage("是否要删除此链接？").setPositiveButton("是", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The task is constructed only on confirmation, so it reads
						// longClickPosition at that moment.
						new deleteLinkTask().execute();
					}
				}).setNegativeButton("否", null).create().show();
				return false;
			}
		});
		MenuItem menuViewWatch = menu.add(0, 1, 0,
				getText(R.string.moa_gnb_user_login_cancel_text));
		// Item 1 has no action beyond closing the menu.
		menuViewWatch.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) {
				return false;
			}
		});
		menu.setHeaderTitle(info.getBm_name());
	}
	class deleteLinkTask extends AsyncTask<Object, Void, BaseRequestResult> {
		WaitDialog waiting = new WaitDialog();
		/**
		 * The row is captured at construction so the request and the later removal use the same
		 * object even if the list shifts meanwhile.
		 */
		private final LinksInfo info = LinksListData.get(longClickPosition);
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			waiting.show(MoaLinksActivity.this);
		}
		@Override
		protected BaseRequestResult doInBackground(Object... params) {
			DeleteLinkReqData reqData= new DeleteLinkReqData();
			String uid = ResourceUtil.getMyUid(getApplicationContext());
			reqData.setCustomer_id(uid);
			reqData.setBm_id(info.getBm_id());
			try {
				return MoaUtil.getConnection().deleteLink(reqData);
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
			// Success again means status "20000"; failure leaves the row in place and shows either
			// the server message or the network error.
			if(result!=null && result.getStatus().equals("20000")){
				// The local row is removed only after the server confirms with "20000", and it is
				// the same row used for the request.
				LinksListData.remove(info);
				adapter.notifyDataSetChanged();
			}else if(result!=null){
				Toast.makeText(getApplicationContext(), result.getErrorMsg(), Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(getApplicationContext(), R.string.social_connection_network_error, Toast.LENGTH_SHORT).show();
			}

		}
	}
}

/*
 * Screen listing address book entries fetched from the server. onCreate builds the layout, init
 * sets the top bar, and show attaches an XListView that draws addrBookList through
 * AddressBookListAdapter, fetching only while the adapter is empty. Pull to refresh, load more and
 * a RESULT_OK return for request code 100084 all call getAddressBook, which runs getTask. On
 * success updateDataNewest replaces the whole list, so loading more reloads the list rather than
 * adding to it.
 */
package com.pridatra.moa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.destinationcheckin.utils.SharedPreferenceUtil;
import com.pridatra.moa.PullListView.XListView;
import com.pridatra.moa.adapter.AddressBookListAdapter;
import com.pridatra.moa.db.MoaDBHelper;
import com.pridatra.moa.model.AddressBookInfo;
import com.pridatra.moa.model.AddressBookResult;
import com.pridatra.moa.model.GetAddressBookReqData;
import com.pridatra.moa.util.AsyncTask;
import com.pridatra.moa.util.MoaUtil;
import com.pridatra.moa.util.ResourceUtil;
import com.pridatra.moa.util.WaitDialog;

import java.util.ArrayList;
import java.util.List;

public class MoaAddressBookActivity extends Activity implements XListView.IXListViewListener{
	
	private View mainView;
	private View adTopbarView;
	private View adContentView;
	
	private XListView addressBookListView;
	/**
	 * The adapter draws this same list object, so the list is changed in place and the adapter is
	 * then notified.
	 */
	private List<AddressBookInfo> addrBookList=new ArrayList<AddressBookInfo>();
	private AddressBookListAdapter adapter;
	
	private LinearLayout listContainer;
	
	private MoaDBHelper dbHelper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		
		mainView = ResourceUtil.getLayout(getApplicationContext(), "moa_social_main");
		adTopbarView = ResourceUtil.getLayout(getApplicationContext(), "social_common_topbar");
		adContentView = ResourceUtil.getLayout(getApplicationContext(), "moa_address_book_content_layout");
		
		FrameLayout topBarView = (FrameLayout)mainView.findViewWithTag("moa.main.topbar");
		topBarView.addView(adTopbarView);
		FrameLayout contentView = (FrameLayout)mainView.findViewWithTag("moa.main.content");
		FrameLayout gnbView = (FrameLayout)mainView.findViewWithTag("moa.main.gnb");
		gnbView.setVisibility(View.GONE);
		contentView.addView(adContentView);
		setContentView(mainView);
		dbHelper=MoaDBHelper.getInstance(getApplicationContext());
		showLeftArrow();	
		
		init();
	}
	
	public void init(){
		
		TextView titleView = (TextView)adTopbarView.findViewWithTag("social.ad.common.page.title");
		titleView.setText(getString(R.string.moa_system_setting_contacts_look));
		
		ImageView topRightImg = (ImageView)adTopbarView.findViewWithTag("social.topbar.common.title.right");
		topRightImg.setImageResource(R.drawable.community_deliver_blog_selector);
		topRightImg.setVisibility(View.GONE);
		
		Button topRightBtn = (Button)adTopbarView.findViewWithTag("social.topbar.common.title.right.friend.adding.btn");
		topRightBtn.setVisibility(View.GONE);
		
		listContainer = (LinearLayout) adContentView.findViewWithTag("moa_address_book_list_content");
		
		show();
	}
	
	public void show(){
		
		// show may run again, so the container is cleared and the existing list view and adapter
		// are reused instead of being added twice.
		listContainer.removeAllViews();
		
		if(addressBookListView==null){
			addressBookListView = new XListView(this.getApplicationContext());
		}
		
		if(adapter==null){
			adapter = new AddressBookListAdapter(this, R.layout.moa_address_book_list_item_layout, addrBookList);
		}
		
		addressBookListView.setPullLoadEnable(true);
		addressBookListView.setXListViewListener(this);
		addressBookListView.setOnCreateContextMenuListener(this);
		addressBookListView.setCacheColorHint(getResources().getColor(R.color.moa_common_listbackground));
	    addressBookListView.setAdapter(adapter);
	    listContainer.addView(addressBookListView);
	    
		// Fetches only when nothing is loaded yet; an already filled list is shown as it is.
		if(adapter.getCount() <= 0){
			getAddressBook();
		}
	}
	
	public void getAddressBook(){

		GetAddressBookReqData reqData=new GetAddressBookReqData();
		String uid=ResourceUtil.getMyUid(getApplicationContext());
		// The staff id comes from shared preferences, defaults to 15 when none is stored, and is
		// sent as text, so 15 becomes "15".
		long staffId=SharedPreferenceUtil.getSharedLong("staff_id", 15L, this);
		String member=""+staffId;
		reqData.setCustomer_id(uid);
		reqData.setMember(member);

		new getTask().execute(reqData);
	}
	
	private void showLeftArrow() {
		ImageView topLeftImg = (ImageView)adTopbarView.findViewWithTag("social.topbar.common.title.left");
		topLeftImg.setImageResource(R.drawable.logo_back);		
		topLeftImg.setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}		
				}
		);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			case 100084: {
				if(resultCode == RESULT_OK){
					getAddressBook();
				}
				break;
			}
		}
	}
	
	public class getTask extends
	AsyncTask<Object, Void, AddressBookResult> {
		WaitDialog waiting = new WaitDialog();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			waiting.show(MoaAddressBookActivity.this);

		}

		@Override
		protected AddressBookResult doInBackground(Object... params) {
			AddressBookResult result = null;
			GetAddressBookReqData reqData=(GetAddressBookReqData)params[0];
			try {
				// Any exception is dropped and result stays null, which onPostExecute reports as a
				// network error.
				result =MoaUtil.getConnection().getAddressBook(reqData);

			} catch (Exception e) {
				
			}

			return result;
		}
		@Override
		protected void onPostExecute(AddressBookResult result) {
			super.onPostExecute(result);
			
			// Both pull indicators are stopped whatever the outcome, so the list leaves its
			// refreshing or loading state after every request.
			addressBookListView.stopRefresh();
			addressBookListView.stopLoadMore();
			
			waiting.close();
			if(result!=null&&result.getStatus().equals("20000")){
				updateDataNewest(result.getInfoList());
			}else if(result!=null){
				Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(getApplicationContext(), R.string.social_connection_network_error, Toast.LENGTH_SHORT).show();
			}
		}
	}

	public void updateDataNewest(List<AddressBookInfo> list){
		
		// A full replace: old entries are cleared before the new ones are copied in.
		addrBookList.clear();
		
		for(AddressBookInfo addr :list){	
			addrBookList.add(addr);
		}
		
		adapter.notifyDataSetChanged();
	}
	
	public void updateDataUp(List<AddressBookInfo> list){
		int count = list.size();
		for(int i=0;i<count;i++){
			// Walking from the last entry to the first while inserting at index 0 keeps the new
			// entries in order, so [a, b] ahead of [c] gives [a, b, c].
			AddressBookInfo addr=list.get(count-i-1);
			addrBookList.add(0, addr);
		}
	}
	
	public void updateDataDown(List<AddressBookInfo> list){
		for(AddressBookInfo addr :list){			
			addrBookList.add(addr);
		}
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onRefresh() {
		// Refresh and load more both run the same full fetch.
		getAddressBook();
	}
	
	@Override
	public void onLoadMore() {
		getAddressBook();
	}
	
}

/*
 * Shows a paged, searchable list of business entries loaded as JSON from the server, held in one
 * shared JSONArray that both loaders write and the adapter reads. directlyGetData loads page 0
 * behind a wait dialog and replaces the list. fetchData serves pull-to-refresh and load-more,
 * either replacing or appending a page. The hasNext flag of the last successful response turns
 * load-more on or off, and its nextPage picks the page onLoadMore asks for. Every request sends
 * the chosen type, the search box text and any filter string returned by a web-view page, and each
 * row lets the user toggle a favourite through its own request.
 */
package com.pridatra.moa.discovery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.destinationcheckin.httpclient.JsonHttpResponseHandler;
import com.example.destinationcheckin.httpclient.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pridatra.moa.MoaApplication;
import com.pridatra.moa.PullListView.XListView;
import com.pridatra.moa.R;
import com.pridatra.moa.SocialUserPhotoRefresh;
import com.pridatra.moa.WebViewActivity;
import com.pridatra.moa.util.MoaUtil;
import com.pridatra.moa.util.ResourceUtil;
import com.pridatra.moa.util.UrlUtil;
import com.pridatra.moa.util.WaitDialog;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoaBussinessListActivity extends Activity implements
		XListView.IXListViewListener {
	
	/**
	 * Request codes for the filter and detail web views; onActivityResult branches on them to
	 * decide how to reload.
	 */
	public static final int REQUEST_FILTER = 11;
	public static final int REQUEST_DETAIL = 12;

	private View mainView;
	private View adTopbarView;
	private View adContentView;
	private TextView titleView;
	private XListView listView;
	private BussinessAdapter bussinessAdapter;
	
	/**
	 * Backing data for the adapter. directlyGetData sets it to null before checking the status, so
	 * readers must treat null as an empty list.
	 */
	private JSONArray asArray = new JSONArray();
	/**
	 * Last response with a success status. onLoadMore reads hasNext and nextPage from it;
	 * directlyGetData clears it when the status is not a success.
	 */
	private JSONObject lastResponseJson;
	
	/**
	 * The name() of the current constant is sent as the "type" parameter, so renaming a constant
	 * changes the value sent to the server.
	 */
	public static enum TYPE{all,fav,mine};
	private TYPE type = TYPE.all;
	/**
	 * Screen size read once in onCreate and used to size and place the type popup.
	 */
	int width;
	int height;
	private View sub_view;
	private PopupWindow mPopupWindow;
	WaitDialog waiting = new WaitDialog();
	/**
	 * Sent as aPageSize with every list request.
	 */
	public static final int PAGE_SIZE = 10;
	private EditText searchEt;
	/**
	 * Refreshed from the search box at the start of every request, so a search needs no separate
	 * state.
	 */
	String keyWord = "";
	/**
	 * Filter string from the filter page; null or empty means no filter parameter is sent. It is
	 * cleared whenever a type is picked or the filter page is opened.
	 */
	String filter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView is called further down, or
		// Android throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// The shell layout is loaded by name, and its topbar, gnb and content slots are found by
		// tag and filled separately.
		mainView = ResourceUtil.getLayout(getApplicationContext(),
				"moa_social_main");
		FrameLayout topBarView = (FrameLayout) mainView
				.findViewWithTag("moa.main.topbar");
		FrameLayout gnbView = (FrameLayout) mainView
				.findViewWithTag("moa.main.gnb");
		FrameLayout contentView = (FrameLayout) mainView
				.findViewWithTag("moa.main.content");
		adTopbarView = ResourceUtil.getLayout(getApplicationContext(),
				"social_common_topbar");
		topBarView.addView(adTopbarView);

		gnbView.setVisibility(View.GONE);

		adContentView = LayoutInflater.from(this).inflate(
				R.layout.moa_bussiness_content, null);
		contentView.addView(adContentView);

		setContentView(mainView);
		

		// Both pull gestures start enabled; the first response turns load-more off when hasNext is
		// false or missing.
		listView = (XListView) adContentView.findViewById(R.id.lv_datalist);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		bussinessAdapter = new BussinessAdapter(this);
		listView.setAdapter(bussinessAdapter);

		setTopBar();
		
		// Must be assigned before the first directlyGetData call, because every request reads the
		// search text.
		searchEt = (EditText) contentView.findViewById(R.id.communtiy_search_edit);
		searchEt.setOnEditorActionListener(mImeSearchListener);
		Display display = getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();
		
		// First load: type all, empty search, no filter.
		directlyGetData();
	}

	private TextView.OnEditorActionListener mImeSearchListener = new TextView.OnEditorActionListener()
	{
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
		{

			// Only the keyboard's search action is consumed (true); other actions return false and
			// keep their default handling.
			if(actionId == EditorInfo.IME_ACTION_SEARCH)
			{

				if (!MoaUtil.isNetworkAvailable(MoaBussinessListActivity.this)){
					Toast.makeText(MoaBussinessListActivity.this, R.string.moa_connection_message_error, Toast.LENGTH_SHORT).show();
				} else {
					directlyGetData();
				}

				return true;
			}

			return false;
		}
	};
	
	private void setTopBar(){
		// Wires the title, the publish and filter actions, the type popup and the back button.
		// image_publish is found through the activity because setContentView has already run.
		titleView = (TextView) adTopbarView
				.findViewById(R.id.social_ad_common_page_title);
		ImageView rightImage = (ImageView) adTopbarView
				.findViewById(R.id.top_right_image);
		TextView rightText = (TextView) adTopbarView
				.findViewById(R.id.top_right_tv);
		ImageView topLeftImg = (ImageView) adTopbarView.findViewWithTag("social.topbar.common.title.left");
		titleView.setText("全部商机");
		rightImage.setVisibility(View.GONE);
		rightText.setVisibility(View.VISIBLE);
		rightText.setText("筛选");
		// Opens the add page with the user id in the query. It is started without a result, so the
		// list is not reloaded on return.
		findViewById(R.id.image_publish).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent= new Intent();
				intent.putExtra("KEY_EXTRA_WEBVIEW_TITLE", "添加商机");
				intent.putExtra("KEY_EXTRA_WEBVIEW_URL",  UrlUtil.getUrl("api/mobile/add_business.php")+"?uid="+ResourceUtil.getMyUid(MoaBussinessListActivity.this));
				intent.setClass(MoaBussinessListActivity.this, WebViewActivity.class);
				startActivity(intent);
			}
		});
		rightText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The filter is dropped before opening the page; onActivityResult reloads on both
				// outcomes so the list matches.
				filter=null;
				Intent intent = new Intent(MoaBussinessListActivity.this,WebViewActivity.class);
				intent.putExtra("KEY_EXTRA_WEBVIEW_TITLE", "筛选商机");
				intent.putExtra("KEY_EXTRA_WEBVIEW_URL", UrlUtil.getUrl("api/mobile/filter_business.php"));
				
				startActivityForResult(intent, REQUEST_FILTER);
			}
		});
		// The arrow and the top_window_view area open the type popup.
		ImageView topArrow = (ImageView) adTopbarView.findViewById(R.id.top_arrow_img);
		topArrow.setVisibility(View.VISIBLE);
		View showWindow = adTopbarView.findViewById(R.id.top_window_view);
		showWindow.setOnClickListener(showListener);
		
		topLeftImg.setVisibility(View.VISIBLE);
		topLeftImg.setImageResource(R.drawable.logo_back);
		
		topLeftImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private OnClickListener showListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The popup is rebuilt on each tap and placed a quarter of the screen width from the
			// left, e.g. 270 px on a 1080 px wide screen.
			int w =(int) (width*0.25);
			initPopuWindow(R.layout.community_show_window);
			mPopupWindow.showAsDropDown(adTopbarView, w, 0);
		}
	};
	// 悬浮框
	private void initPopuWindow(int menuViewID) {
		// Builds the type menu popup at half the screen width by a fifth of the height, e.g. 540
		// by 384 on 1080 by 1920.
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		sub_view = mLayoutInflater.inflate(menuViewID, null);
		mPopupWindow = new PopupWindow(sub_view, (int) (width * 0.5),(int) (height * 0.2));
		mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent2));
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		mPopupWindow.update();
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true);
		// The content view has to be focusable for the key listener to get the menu key, which
		// dismisses the popup.
		sub_view.setFocusableInTouchMode(true);
		sub_view.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_MENU
						&& mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
					return true;
				} else {
					return false;
				}
			}
		});

		TextView all = (TextView) sub_view.findViewById(R.id.all_tv);
		TextView mine = (TextView) sub_view.findViewById(R.id.my_tv);
		TextView fav = (TextView) sub_view.findViewById(R.id.community_collection_tv);
		TextView relared = (TextView) sub_view.findViewById(R.id.community_related_tv);
		// Highlights the current type; anything that is neither mine nor fav highlights the all
		// entry.
		if (type == TYPE.mine) {
			mine.setTextColor(getResources().getColor(R.color.blue2));
		}else if (type == TYPE.fav) {
			fav.setTextColor(getResources().getColor(R.color.blue2));
		}else{
			all.setTextColor(getResources().getColor(R.color.blue2));
		}
		relared.setVisibility(View.GONE);
		all.setText("全部商机");
		mine.setText("我的商机");
		fav.setText("我的收藏");
		// Each option clears the filter, sets the type, closes the popup, retitles the page and
		// reloads from page 0.
		all.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				filter = null;
				type= TYPE.all;
				mPopupWindow.dismiss();
				titleView.setText("全部商机");
				directlyGetData();
			}
		});
		fav.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				filter = null;
				type= TYPE.fav;
				mPopupWindow.dismiss();
				titleView.setText("我的收藏");
				directlyGetData();
			}
		});
		mine.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				filter = null;
				type= TYPE.mine;
				mPopupWindow.dismiss();
				titleView.setText("我的商机");
				directlyGetData();
			}
		});
	}
	
	private void directlyGetData(){
		// Full reload of page 0 behind the wait dialog, used for the first load, searches, type
		// changes and filter results.
		final String url = UrlUtil.getUrl("api/get_business_list.php");

		RequestParams params = new RequestParams();
		params.add("customer_id", ResourceUtil.getMyUid(this));
		params.add("type", type.name());
		params.add("aPage", "0");
		params.add("aPageSize", String.valueOf(PAGE_SIZE));
		keyWord = searchEt.getText().toString();
		if (!MoaUtil.isEmpty(keyWord)) {
			params.add("aKeyword", keyWord);
		}
		if (!MoaUtil.isEmpty(filter)) {
			params.add("filter", filter);
		}
		waiting.show(this);
		MoaApplication.getInstance_2().getHttpClient().post(url, params, 
				new JsonHttpResponseHandler(){
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						int status = response.optInt("status");
						// Cleared before the status check, so a non-success status empties the
						// list, and onLoadMore then finds no lastResponseJson.
						asArray = null;
						lastResponseJson = null;
						if(status==20000){
							lastResponseJson = response;
							asArray = response.optJSONArray("content");
							// A missing hasNext counts as false, which disables load-more.
							if (!lastResponseJson.optBoolean("hasNext", false)){
								listView.setPullLoadEnable(false);
							}else{
								listView.setPullLoadEnable(true);
							}
						}else{
							Toast.makeText(MoaBussinessListActivity.this, response.optString("msg", ""), Toast.LENGTH_LONG).show();
						}
						// Runs in both branches, so a rejected request also redraws the list as
						// empty.
						bussinessAdapter.notifyDataSetChanged();
						waiting.close();
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						// On transport failure the current list and lastResponseJson stay as they
						// were.
						Toast.makeText(MoaBussinessListActivity.this, R.string.social_connection_network_error, Toast.LENGTH_SHORT).show();
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						waiting.close();
					}
					
					
		});	
	}
	
	private void fetchData(final int page, final boolean fresh){
		// Loader for the pull gestures; there is no wait dialog because the list shows its own
		// progress. fresh replaces the data, otherwise the page is appended, e.g. 10 shown plus 10
		// new gives 20 rows.
		final String url = UrlUtil.getUrl("api/get_business_list.php");

		RequestParams params = new RequestParams();
		params.add("customer_id", ResourceUtil.getMyUid(this));
		params.add("type", type.name());
		params.add("aPage", String.valueOf(page));
		params.add("aPageSize", String.valueOf(PAGE_SIZE));
		keyWord = searchEt.getText().toString();
		if (!MoaUtil.isEmpty(keyWord)) {
			params.add("aKeyword", keyWord);
		}
		if (!MoaUtil.isEmpty(filter)) {
			params.add("filter", filter);
		}
		MoaApplication.getInstance_2().getHttpClient().post(url, params, 
				new JsonHttpResponseHandler(){
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						int status = response.optInt("status");
						if(status==20000){
							// Updated only on success, so a rejected request keeps the previous
							// nextPage for the next load-more.
							lastResponseJson = response;
							JSONArray array = response.optJSONArray("content");
							if (fresh){
								asArray = array;
							}else{
								for (int i=0; i<array.length(); ++i)
									asArray.put(array.opt(i));
							}
							if (!lastResponseJson.optBoolean("hasNext", false)){
								listView.setPullLoadEnable(false);
							}else{
								listView.setPullLoadEnable(true);
							}
							bussinessAdapter.notifyDataSetChanged();
						}else{
							Toast.makeText(MoaBussinessListActivity.this, response.optString("msg", ""), Toast.LENGTH_LONG).show();
						}
						// Both indicators are stopped in every outcome, since either gesture may
						// have started this request.
						listView.stopLoadMore();
						listView.stopRefresh();
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						Toast.makeText(MoaBussinessListActivity.this, R.string.social_connection_network_error, Toast.LENGTH_SHORT).show();
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						listView.stopLoadMore();
						listView.stopRefresh();
					}
					
					
		});
	}

	/**
	 * Reads asArray directly, so each replacement or append must be followed by
	 * notifyDataSetChanged.
	 */
	private class BussinessAdapter extends BaseAdapter {

		LayoutInflater mInflater;

		public BussinessAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return asArray==null ? 0 : asArray.length();
		}

		@Override
		public Object getItem(int position) {
			return asArray.optJSONObject(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Row views are recycled, so every field and listener below is set again on each bind.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.moa_bussiness_list_item, parent, false);
			}
			final JSONObject json = (JSONObject)getItem(position);
			ImageView imageView = (ImageView) convertView.findViewById(R.id.image_item);
			TextView titleView = (TextView) convertView.findViewById(R.id.text_title);
			TextView desView = (TextView) convertView.findViewById(R.id.text_des);
			TextView priceView = (TextView) convertView.findViewById(R.id.text_price);
			ImageView userImageView = (ImageView) convertView.findViewById(R.id.image_user);
			final CheckBox loveCheckBox = (CheckBox) convertView.findViewById(R.id.image_love);
			final String bid = json.optString("bid","");
			// The old listener is detached before setChecked, so restoring the checkbox state on a
			// recycled row does not send a favourite request.
			loveCheckBox.setOnCheckedChangeListener(null);
			loveCheckBox.setChecked(json.optInt("fav",0)==1);
			// The bid travels in the tag and is read back when the checkbox changes.
			loveCheckBox.setTag(bid);
			loveCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
					final String bid = (String) buttonView.getTag();
					// The request carries only customer_id and bid; the new checked state is kept
					// locally and applied to the row data on success.
					RequestParams params = new RequestParams();
					params.add("customer_id", ResourceUtil.getMyUid(MoaBussinessListActivity.this));
					params.put("bid", bid);
					waiting.show(MoaBussinessListActivity.this);
					// The listener keeps a reference to itself so it can be reattached after a
					// revert.
					final OnCheckedChangeListener o = this;
					MoaApplication.getInstance_2().getHttpClient().post(UrlUtil.getUrl("api/add_savebusiness.php"), params, new JsonHttpResponseHandler(){
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							if(response.optInt("status")==20000){
								try {
									// Writes the new state into the row's object inside asArray,
									// so the next bind shows it.
									json.put("fav", isChecked ? 1 : 0);
								} catch (JSONException e) {
								}
								if (isChecked){
									Toast.makeText(MoaBussinessListActivity.this, "已收藏！", Toast.LENGTH_SHORT).show();
								}else{
									Toast.makeText(MoaBussinessListActivity.this, "已取消收藏！", Toast.LENGTH_SHORT).show();
								}
							}else{
								Toast.makeText(MoaBussinessListActivity.this, R.string.social_connection_network_error, Toast.LENGTH_SHORT).show();
								// Reverts the checkbox with the listener detached so the revert
								// does not send another request.
								buttonView.setOnCheckedChangeListener(null);
								buttonView.setChecked(!isChecked);
								buttonView.setOnCheckedChangeListener(o);
							}
							waiting.close();
						}
						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
							Toast.makeText(MoaBussinessListActivity.this, R.string.social_connection_network_error, Toast.LENGTH_SHORT).show();
							buttonView.setOnCheckedChangeListener(null);
							buttonView.setChecked(!isChecked);
							buttonView.setOnCheckedChangeListener(o);
							waiting.close();
						}
					});
					
				}
			});
			final String title = json.optString("btitle", "");
			// Detail URL carries the user id and bid and is opened for REQUEST_DETAIL.
			final String url = UrlUtil.getUrl("api/mobile/show_business.php")+"?uid="+ResourceUtil.getMyUid(MoaBussinessListActivity.this)+"&bid="+bid;
			ImageLoader.getInstance().displayImage(json.optString("bfileurl"), imageView, MoaApplication.getInstance_2().getDisplayImageOptions());
			titleView.setText(title);
			// %S upper-cases the category and address, e.g. "abc", "x" and bsaves 3 become "ABC ·
			// X · 3" followed by the suffix text.
			String desc = String.format("%S · %S · %d 感兴趣", json.optString("bcat", ""), json.optString("baddr", ""), json.optInt("bsaves",0));
			desView.setText(desc);
			priceView.setText("￥"+json.optString("bmoney", ""));
			SocialUserPhotoRefresh.getInstance().setUserPhoto(json.optString("jid",""), userImageView);
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent= new Intent();
					intent.putExtra("KEY_EXTRA_WEBVIEW_TITLE", title);
					intent.putExtra("KEY_EXTRA_WEBVIEW_URL",  url);
					intent.setClass(MoaBussinessListActivity.this, WebViewActivity.class);
					startActivityForResult(intent, REQUEST_DETAIL);
				}
			});
			return convertView;
		}

	}

	@Override
	public void onRefresh() {
		fetchData(0, true);
	}

	@Override
	public void onLoadMore() {
		// Loads more only when the last successful response reported hasNext; a missing nextPage
		// falls back to page 0.
		if (lastResponseJson!=null && lastResponseJson.optBoolean("hasNext", false)){
			fetchData(lastResponseJson.optInt("nextPage", 0), false);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// RESULT_OK replies are expected to carry a data Intent.
		if(resultCode == RESULT_OK)
		{
			if(requestCode == REQUEST_FILTER)
			{
				// A missing extra yields null, which reloads without a filter.
				filter = data.getStringExtra("filter");
				directlyGetData();
			}else if(requestCode == REQUEST_DETAIL){
				// Reloads only if the detail page asks for it, through the pull-refresh path
				// without the wait dialog.
				if (data.getBooleanExtra("refresh", false)){
					onRefresh();
				}
			}
		}
		else if(requestCode == REQUEST_FILTER)
		{
			// The filter was dropped when the page opened, so reload to match it.
			directlyGetData();
		}
	}
}

/*
 * Shows route records fetched from the server, either for the user or, in look mode, for a staff
 * member, and hides the add bar whenever one of the user's own records still has status 0.
 * onCreate builds the views, requests the list, schedules a repeating
 * TrackRecordsBroadcastReceiver broadcast and asks the application for a location. Network
 * callbacks post numbered messages to the handler, which shows or closes the wait dialog and calls
 * udpdateUI to switch between the list and the empty view. onResume refetches while the
 * application refresh flag is set, and the options menu opens GPSCheckInRecordsActivity.
 */
package com.example.destinationcheckin.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.destinationcheckin.R;
import com.example.destinationcheckin.adapter.RouteRecordsAdapter;
import com.example.destinationcheckin.app.DestinationApplication;
import com.example.destinationcheckin.broadcast.TrackRecordsBroadcastReceiver;
import com.example.destinationcheckin.db.CheckInRecordBusiness;
import com.example.destinationcheckin.entity.CheckInRecord;
import com.example.destinationcheckin.entity.Result;
import com.example.destinationcheckin.httpclient.AsyncHttpResponseHandler;
import com.example.destinationcheckin.httpclient.JsonHttpResponseHandler;
import com.example.destinationcheckin.net.NetRequest;
import com.example.destinationcheckin.parser.RouteRecordPaser;
import com.example.destinationcheckin.utils.AlarmManagerUtils;
import com.example.destinationcheckin.utils.DialogUtil;
import com.example.destinationcheckin.utils.HelperUtils;
import com.example.destinationcheckin.utils.MsgHelper;
import com.example.destinationcheckin.utils.SharedPreferenceUtil;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class RouteRecordsActivity extends Activity implements View.OnClickListener {
	public final static String RECORDR_KEY = "recordr_key";
	private static final String TAG = RouteRecordsActivity.class
			.getSimpleName();
	private Button add_route_record;
	private ListView route_rec_list;
	private ImageButton right_btn;
	private RouteRecordsAdapter routeRecordsAdapter;
	/**
	 * Replaced as a whole by each response with status 20000; the adapter, the click handler and
	 * setAddRecordBtn all read it by position.
	 */
	private List<CheckInRecord> checkInRecords;
	private RelativeLayout route_rec_empty_view;
	private boolean isLookType = false;
	private TextView title;
	private String staffName;
	/**
	 * Container of the add button; shown only outside look mode and only when no loaded record has
	 * status 0.
	 */
	private RelativeLayout btn_bottom;

	private Dialog mWaitDialog;

	private AdapterView.OnItemClickListener onListItemClick;
	// 1 shows the wait dialog, 2 closes it, 3 refreshes the list
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showWait();
				break;
			case 2:
				closeWait();
				break;
			case 3:
				udpdateUI();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * In the empty case the bottom bar is set here directly, because setAddRecordBtn is called
	 * only for a non-empty list; look mode hides the bar either way.
	 */
	private void udpdateUI() {
		if (HelperUtils.IsEmptyOrNullList(checkInRecords)) {
			route_rec_list.setVisibility(View.GONE);
			route_rec_empty_view.setVisibility(View.VISIBLE);
			if (isLookType) {
				btn_bottom.setVisibility(View.GONE);
			} else {
				btn_bottom.setVisibility(View.VISIBLE);
			}
		} else {
			setAddRecordBtn();
			route_rec_list.setVisibility(View.VISIBLE);
			route_rec_empty_view.setVisibility(View.GONE);
			routeRecordsAdapter = new RouteRecordsAdapter(checkInRecords, this);
			route_rec_list.setAdapter(routeRecordsAdapter);
		}
		onListItemClick = new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				CheckInRecord checkInRecord = checkInRecords.get(arg2);
				Intent intent = new Intent(RouteRecordsActivity.this,
						CheckInDetailActivity.class);
				intent.putExtra(RECORDR_KEY, checkInRecord);
				// Forwards look mode, so the detail screen gets the same KEY_CHECK_TYPE value this
				// screen was started with.
				intent.putExtra("KEY_CHECK_TYPE", isLookType);
				startActivity(intent);
			}
		};
		route_rec_list.setOnItemClickListener(onListItemClick);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_route_records);
		initView();
		getNetData();

		// Schedules the broadcast on every onCreate, using the stored interval.
		startAlarm();

		DestinationApplication.getInstance().requestLocation(
				getApplicationContext());
	}

	private void startAlarm() {
		Class<TrackRecordsBroadcastReceiver> c = TrackRecordsBroadcastReceiver.class;
		// 60 * 60 * 1000 = 3,600,000 ms, one hour, used when SHARED_PREF_INTERVAL_MILLIS has never
		// been saved.
		long SHARED_PREF_DEFAULT_INTERVAL_MILLIS = 60 * 60 * 1000;
		long intervalMillis = SharedPreferenceUtil.getSharedLong(
				"SHARED_PREF_INTERVAL_MILLIS",
				SHARED_PREF_DEFAULT_INTERVAL_MILLIS, getApplicationContext());
		AlarmManagerUtils.sendUpdateBroadcast(this, c, intervalMillis);
	}

	private void getNetData() {
		// Look mode sends the stored staff id as member to the system path list; both branches use
		// 15L as the preference default and send the largest int value as count.
		if (isLookType) {
			long userId = SharedPreferenceUtil.getSharedLong(
					"userid_key", 15L, this);
			long staffId = SharedPreferenceUtil.getSharedLong(
					"staff_id", 15L, this);
			String[] key = { "customer_id", "member", "count" };
			String[] value = { String.valueOf(userId), String.valueOf(staffId),
					"2147483647" };
			NetRequest.post("api/get_sys_pathlist.php",
					NetRequest.getNormalRequestParams(key, value),
					getResponseHandler());
		} else {
			long userId = SharedPreferenceUtil.getSharedLong(
					"userid_key", 15L, this);
			String[] key = { "customer_id", "count" };
			String[] value = { String.valueOf(userId), "2147483647" };
			NetRequest.post("api/get_pathinfo_list.php",
					NetRequest.getNormalRequestParams(key, value),
					getResponseHandler());
		}
	}

	private AsyncHttpResponseHandler getResponseHandler() {
		return new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				handler.sendEmptyMessage(1);
				super.onStart();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				// Unlike the GPS screen, the wait dialog is not closed in this callback; onFinish
				// below closes it.
				Result result = RouteRecordPaser.parserStatusCode(response);
				if (result.status_code == 20000) {
					checkInRecords = (List<CheckInRecord>) result.dataObject;
					
					if(DestinationApplication.getInstance().isNeedFreash()){
						DestinationApplication.getInstance().setNeedFreash(false);
					}
				} else {
					MsgHelper.showToast(result.msg);
				}
				// Sent for both status outcomes, so a rejected load redraws the list with the
				// records already held.
				handler.sendEmptyMessage(3);
				super.onSuccess(statusCode, headers, response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				// The failure path sends no message 3, leaving the current list untouched.
				MsgHelper.showToast(getString(R.string.net_data_erro));
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}

			@Override
			public void onFinish() {
				// The only place this handler sends message 2, so the dialog closes after success
				// and failure alike.
				handler.sendEmptyMessage(2);
				super.onFinish();
			}
		};
	}

	@Override
	protected void onResume() {
		if (DestinationApplication.getInstance().isNeedFreash()) {
			getNetData();
		}
		super.onResume();
	}

	private void initView() {
		isLookType = getIntent().getBooleanExtra("KEY_CHECK_TYPE",
				false);
		staffName = SharedPreferenceUtil
				.getSharedString("staff_name", "");
		title = (TextView) findViewById(R.id.middle_title);
		// Look mode shows the staff name read from preferences in place of the layout's title.
		if (isLookType) {
			title.setText(staffName);
		}

		route_rec_list = (ListView) findViewById(R.id.route_rec_list);
		route_rec_empty_view = (RelativeLayout) findViewById(R.id.route_rec_empty_view);
		add_route_record = (Button) findViewById(R.id.add_route_record);
		add_route_record.setOnClickListener(this);

		right_btn = (ImageButton) findViewById(R.id.right_btn);
		right_btn.setOnClickListener(this);

		mWaitDialog = DialogUtil.getTipDialog(this,
				getString(R.string.route_record_wait));

		// Looked up last, and before any response can call udpdateUI, which changes its
		// visibility.
		btn_bottom = (RelativeLayout) findViewById(R.id.btn_bottom);
	}

	/**
	 * Fills checkInRecords from the local store for the stored user id rather than from the
	 * server, then applies the same add-bar, list, empty-view and click wiring as udpdateUI.
	 */
	private void initData() {
		long userId = SharedPreferenceUtil.getSharedLong(
				"userid_key", 15L, this);
		checkInRecords = CheckInRecordBusiness.getAllCheckInRecords(userId);
		setAddRecordBtn();
		if (HelperUtils.IsEmptyOrNullList(checkInRecords)) {
			route_rec_list.setVisibility(View.GONE);
			route_rec_empty_view.setVisibility(View.VISIBLE);
		} else {
			route_rec_list.setVisibility(View.VISIBLE);
			route_rec_empty_view.setVisibility(View.GONE);
			routeRecordsAdapter = new RouteRecordsAdapter(checkInRecords, this);
			route_rec_list.setAdapter(routeRecordsAdapter);
		}
		onListItemClick = new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				CheckInRecord checkInRecord = checkInRecords.get(arg2);
				Intent intent = new Intent(RouteRecordsActivity.this,
						CheckInDetailActivity.class);
				intent.putExtra(RECORDR_KEY, checkInRecord);
				intent.putExtra("KEY_CHECK_TYPE", isLookType);
				startActivity(intent);
			}
		};
		route_rec_list.setOnItemClickListener(onListItemClick);
	}

	// Hides the add button while a route record is still open and remembers its path id
	private void setAddRecordBtn() {
		// The loop stops at the first record with status 0, so this counter is only ever 0 or 1
		// and only that record's path_id is saved. For example, statuses [1, 0, 0] store the
		// second record's path_id under SHARED_PREF_PATH_ID and hide the bar.
		int mCountNOtEndRecord = 0;
		if (!isLookType) {
			for (int i = 0; i < checkInRecords.size(); i++) {
				CheckInRecord checkInRecord = checkInRecords.get(i);
				if (checkInRecord.status == 0) {					
					SharedPreferenceUtil.sharedPreferenceSaveLong(
							"SHARED_PREF_PATH_ID", checkInRecord.path_id,this);
					mCountNOtEndRecord++;
					break;
				}
			}
			if (mCountNOtEndRecord != 0) {
				btn_bottom.setVisibility(View.GONE);
			} else {
				btn_bottom.setVisibility(View.VISIBLE);
			}
		} else {
			// Look mode never shows the add bar, whatever the record statuses.
			btn_bottom.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Opens the create screen; the list refetches in onResume only when the refresh flag is
		// set.
		if (v.getId() == R.id.add_route_record) {
			Intent intent = new Intent(this, CreateRouteRecordActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.right_btn) {
			finish();
		}
	}

	private void showWait() {
		if (mWaitDialog != null && !mWaitDialog.isShowing()) {
			mWaitDialog.show();
		}
	}

	private void closeWait() {
		if (mWaitDialog != null && mWaitDialog.isShowing()) {
			mWaitDialog.dismiss();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Item id 1 is the only entry, and onOptionsItemSelected matches on it.
		int groupId = 0;
		int itemId = 1;
		int orderId = 1;
		menu.add(groupId, itemId, orderId,
				getString(R.string.gps_checkin_title));
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Starts the GPS list without KEY_CHECK_TYPE, so that screen opens in own-records mode.
		if (item.getItemId() == 1) {
			startActivity(new Intent(this, GPSCheckInRecordsActivity.class));
			return super.onContextItemSelected(item);
		}
		return super.onContextItemSelected(item);
	}
}

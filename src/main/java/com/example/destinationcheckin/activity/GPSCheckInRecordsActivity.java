/*
 * Shows a list of GPS check-in records fetched from the server. It shows either the signed-in
 * user's own records or, when started with KEY_CHECK_TYPE true, a staff member's records in a look
 * mode that hides the add button and uses the staff name as the title. onCreate wires the views
 * and starts a request, and onResume repeats that request only while the application-wide refresh
 * flag is set. The HTTP callbacks post numbered messages to the handler, which shows or closes the
 * wait dialog and rebuilds the list from the checkInRecords field that the callbacks and UI code
 * share.
 */
package com.example.destinationcheckin.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.destinationcheckin.R;
import com.example.destinationcheckin.adapter.GPSCheckinRecordsAdapter;
import com.example.destinationcheckin.app.DestinationApplication;
import com.example.destinationcheckin.entity.GPSCheckInEntity;
import com.example.destinationcheckin.entity.Result;
import com.example.destinationcheckin.httpclient.AsyncHttpResponseHandler;
import com.example.destinationcheckin.httpclient.JsonHttpResponseHandler;
import com.example.destinationcheckin.net.NetRequest;
import com.example.destinationcheckin.parser.GpsCheckInPaser;
import com.example.destinationcheckin.utils.DialogUtil;
import com.example.destinationcheckin.utils.HelperUtils;
import com.example.destinationcheckin.utils.MsgHelper;
import com.example.destinationcheckin.utils.SharedPreferenceUtil;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class GPSCheckInRecordsActivity extends Activity implements
		View.OnClickListener {
	public final static String RECORDR_KEY = "recordr_key";
	private static final String TAG = GPSCheckInRecordsActivity.class.getSimpleName();
	private ImageView add_gps_checkin_record;
	private ListView gps_checkin_rec_list;
	private ImageButton right_btn;

	/**
	 * Null until a response with status 20000 arrives; udpdateUI checks it with IsEmptyOrNullList
	 * before building an adapter from it.
	 */
	private List<GPSCheckInEntity> checkInRecords;
	private RelativeLayout route_rec_empty_view;
	/**
	 * Read from the intent in initView before getNetData runs, so it decides the endpoint and
	 * request parameters.
	 */
	private boolean isLookType = false;
	private TextView title;
	private String staffName;

	private Dialog mWaitDialog;

	private AdapterView.OnItemClickListener onListItemClick;
	// 1 shows the wait dialog, 2 closes it, 3 refreshes the list
	private Handler handler = new Handler() {
		// The Handler is created with the activity, so these cases run on the main thread; the
		// network callbacks make every dialog and list change through these message codes.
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_gps_checkin_records);
		initView();
		getNetData();
	}

	@Override
	protected void onResume() {
		// The flag is cleared only after a response with status 20000, so a failed or rejected
		// load is retried on every resume until one succeeds.
		if (DestinationApplication.getInstance().isNeedFreash()) {
			getNetData();
		}
		super.onResume();
	}

	private void getNetData() {
		// Look mode adds the stored staff id as member and queries the system list; both branches
		// pass 15L as the preference default and send the largest int value as count.
		if (isLookType) {
			long userId = SharedPreferenceUtil.getSharedLong(
					"userid_key", 15L, this);
			long staffId = SharedPreferenceUtil.getSharedLong(
					"staff_id", 15L, this);
			String[] key = { "customer_id", "member", "count" };
			String[] value = { String.valueOf(userId), String.valueOf(staffId),
					"2147483647" };
			NetRequest.post("api/get_sys_gpslist.php",
					NetRequest.getNormalRequestParams(key, value),
					getResponseHandler());
		} else {
			long userId = SharedPreferenceUtil.getSharedLong(
					"userid_key", 15L, this);
			String[] key = { "customer_id", "count" };
			String[] value = { String.valueOf(userId), "2147483647" };
			NetRequest.post("api/get_gpsreg_list.php",
					NetRequest.getNormalRequestParams(key, value),
					getResponseHandler());
		}
	}

	/**
	 * Chooses between the list and the empty view, then attaches an item listener whose click
	 * position indexes checkInRecords directly; this lines up because the adapter is built from
	 * that same list.
	 */
	private void udpdateUI() {
		if (HelperUtils.IsEmptyOrNullList(checkInRecords)) {
			gps_checkin_rec_list.setVisibility(View.GONE);
			route_rec_empty_view.setVisibility(View.VISIBLE);
		} else {
			gps_checkin_rec_list.setVisibility(View.VISIBLE);
			route_rec_empty_view.setVisibility(View.GONE);
			GPSCheckinRecordsAdapter recordsAdapter = new GPSCheckinRecordsAdapter(
					checkInRecords, this);
			gps_checkin_rec_list.setAdapter(recordsAdapter);
		}
		onListItemClick = new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				GPSCheckInEntity checkInRecord = checkInRecords.get(arg2);
				Intent intent = new Intent(GPSCheckInRecordsActivity.this,
						GPSCheckInDetailActivity.class);
				intent.putExtra(RECORDR_KEY, checkInRecord);
				startActivity(intent);
			}
		};
		gps_checkin_rec_list.setOnItemClickListener(onListItemClick);
	}

	private void initView() {
		// Must run before getNetData in onCreate, because the request branch reads this flag.
		isLookType = getIntent().getBooleanExtra("KEY_CHECK_TYPE",
				false);
		staffName = SharedPreferenceUtil
				.getSharedString("staff_name", "");
		title = (TextView) findViewById(R.id.gps_checkin_title);
		gps_checkin_rec_list = (ListView) findViewById(R.id.gps_checkin_rec_list);
		route_rec_empty_view = (RelativeLayout) findViewById(R.id.route_rec_empty_view);
		add_gps_checkin_record = (ImageView) findViewById(R.id.gps_checkin_add);
		add_gps_checkin_record.setOnClickListener(this);

		right_btn = (ImageButton) findViewById(R.id.right_btn);
		right_btn.setOnClickListener(this);

		if (isLookType) {
			add_gps_checkin_record.setVisibility(View.GONE);
			title.setText(staffName);
		}
		
		mWaitDialog = DialogUtil.getTipDialog(this,
				getString(R.string.route_record_wait));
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
				// Closes the dialog before parsing; this handler has no onFinish, so onSuccess and
				// onFailure each close it themselves.
				handler.sendEmptyMessage(2);
				Result result = GpsCheckInPaser.parserStatusCode(response);
				// Any other status code shows a toast, leaves the previous records in place, and
				// still refreshes the list with them.
				if (result.status_code == 20000) {
					checkInRecords = (List<GPSCheckInEntity>) result.dataObject;
					
					if(DestinationApplication.getInstance().isNeedFreash()){
						DestinationApplication.getInstance().setNeedFreash(false);
					}
				} else {
					MsgHelper.showToast(result.msg);
				}
				handler.sendEmptyMessage(3);
				super.onSuccess(statusCode, headers, response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				handler.sendEmptyMessage(2);
				// No message 3 is sent on failure, so the list keeps whatever it showed before.
				MsgHelper.showToast(getString(R.string.net_data_erro));
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		};
	}

	private void showWait() {
		// The isShowing checks keep a repeated message 1 from showing the dialog twice, and keep
		// message 2 from dismissing a dialog that is already hidden.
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
	public void onClick(View v) {
		// The create screen is opened without a result callback; this list refetches only in
		// onResume, when the refresh flag is set.
		if (v.getId() == R.id.gps_checkin_add) {
			Intent intent = new Intent(this, GPSCheckInCreateActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.right_btn) {
			finish();
		}
	}
}

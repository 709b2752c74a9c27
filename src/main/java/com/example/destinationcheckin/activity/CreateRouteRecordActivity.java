/*
 * Lets the user create a route record: the typed title is URL-encoded and posted to the server
 * with a location and an encoded address. If the application's cached location or its address name
 * is missing, a Baidu location request starts instead. Its callback either uses the address it
 * carries or falls back to reverse geocoding, and each of these paths ends in addRecordToNet. On
 * server status 20000 the chosen alarm interval and the returned path id go into shared
 * preferences, the track-recording alarm broadcast is rescheduled, and CheckInDetailActivity
 * opens. The title and bdLocation fields are set before a request and read later by the
 * asynchronous callbacks.
 */
package com.example.destinationcheckin.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.example.destinationcheckin.R;
import com.example.destinationcheckin.app.DestinationApplication;
import com.example.destinationcheckin.broadcast.TrackRecordsBroadcastReceiver;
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
import com.example.destinationcheckin.utils.URLEncodeUtils;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 添加一个路线的界面
 * 
 */
public class CreateRouteRecordActivity extends Activity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener,
		OnGetGeoCoderResultListener {
	private static final String TAG = "CreateRouteRecordActivity";
	// 服务器接口地址
	public static final String GPS_BASE_URL = "gps_base_url";
	// 在SharePreference中保存用户的ID
	public static final String USERID_KEY = "userid_key";
	// 添加计划的EditText
	private EditText route_rec_create;
	// 添加计划的按钮
	private Button add_route_record;
	// 返回按钮
	private ImageButton right_btn;
	// 添加路线的图片
	private ImageView add_route_img;
	// 时间间隔选择单选按钮组
	private RadioGroup route_rec_radiogroup;

	// 百度的定位SDK
	LocationClient mLocClient;
	/**
	 * Created at field initialisation so it already exists when onCreate registers it with the
	 * location client.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	// 反地理编码检索
	private GeoCoder mSearch = GeoCoder.newInstance();
	// 背景埋点的时间间隔 1小时
	private long intervalMillis = 1 * 1000 * 60 * 60;

	/**
	 * Location used for the submission; it must be set before a reverse geocode is issued, because
	 * onGetReverseGeoCodeResult reads it rather than the geocode result's own position.
	 */
	private BDLocation bdLocation;
	// 添加记录的标题
	private String title;

	// 对话框
	private Dialog mWaitDialog;
	// 显示和隐藏对话框
	public static final int SHOW_WAIT_DIALOG = 1;
	public static final int HIDE_WAIT_DIALOG = 2;
	public static final int UPDATE_UI = 3;
	public static final int UPDATE_UI_GONE = 4;

	public static final int READ_LOCATION_ADDR = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_create_route_record);
		initView();
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		mLocClient.setLocOption(DestinationApplication
				.getBDLocationClientOption());
		// 设置反地理编码结果的监听
		mSearch.setOnGetGeoCodeResultListener(this);
	}

	/**
	 * 百度定位结果回调的监听
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Stopped after the first callback so each button tap that starts the client yields a
			// single fix.
			mLocClient.stop();
			if (!DestinationApplication.isLocated(location)) {
				handler.sendEmptyMessage(HIDE_WAIT_DIALOG);
				Toast.makeText(CreateRouteRecordActivity.this, "定位失败，稍后重试！",
						Toast.LENGTH_SHORT).show();
			} else {
				bdLocation = location;
				String addr_name = null;
				// Without an address the wait dialog stays up; onGetReverseGeoCodeResult hides it
				// and submits the record.
				if (TextUtils.isEmpty(location.getAddrStr())) {
					LatLng ptCenter = new LatLng(location.getLatitude(),
							location.getLongitude());
					mSearch.reverseGeoCode(new ReverseGeoCodeOption()
							.location(ptCenter));
				} else {
					handler.sendEmptyMessage(HIDE_WAIT_DIALOG);
					addr_name = location.getAddrStr();
					addr_name = URLEncodeUtils.encodeByUtf8(addr_name);
					addRecordToNet(title, location, addr_name);
				}
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * Dialog changes are routed through this handler, which is created on the main thread as part
	 * of the activity. Because dispatchMessage itself is overridden, handleMessage is never
	 * reached, and only SHOW_WAIT_DIALOG and HIDE_WAIT_DIALOG have any effect.
	 */
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case SHOW_WAIT_DIALOG:
				showWait();
				break;
			case HIDE_WAIT_DIALOG:
				closeWait();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 初始化控件
	 */
	private void initView() {
		route_rec_create = (EditText) findViewById(R.id.route_rec_create);
		add_route_record = (Button) findViewById(R.id.add_route_record);
		add_route_record.setOnClickListener(this);
		right_btn = (ImageButton) findViewById(R.id.right_btn);
		right_btn.setOnClickListener(this);
		route_rec_radiogroup = (RadioGroup) findViewById(R.id.route_rec_radiogroup);
		// Checked before the listener is attached, so no callback fires here and intervalMillis
		// keeps its one-hour default.
		route_rec_radiogroup.check(R.id.route_rec_one_hour);
		route_rec_radiogroup.setOnCheckedChangeListener(this);
		this.mWaitDialog = DialogUtil.getTipDialog(this,
				getString(R.string.route_record_wait));
	}

	/**
	 * 当销毁的时候取消定位
	 */
	@Override
	protected void onDestroy() {
		mLocClient.stop();
		mSearch.destroy();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.add_route_record) {
			addRouteRcecord();
		} else if (v.getId() == R.id.right_btn) {
			this.finish();
		}
	}

	/**
	 * 在服务器保存一条CheckInRecord纪录
	 */
	private void addRouteRcecord() {
		// Prefers the application-wide cached fix. If it is null or has no address name, the wait
		// dialog shows and a fresh location request starts instead.
		bdLocation = DestinationApplication.location;
		String editTextStr = route_rec_create.getText().toString();
		title = URLEncodeUtils.encodeByUtf8(editTextStr);
		String locStr = DestinationApplication.getAddrName(bdLocation);
		String addr_name = URLEncodeUtils.encodeByUtf8(locStr);
		if (bdLocation != null && !TextUtils.isEmpty(addr_name)) {// 定位成功
			addRecordToNet(title, bdLocation, addr_name);
		} else {// 定位失败
			handler.sendEmptyMessage(SHOW_WAIT_DIALOG);
			mLocClient.start();
		}

	}

	/**
	 * 将路线记录提交到服务器
	 */
	private void addRecordToNet(String title, BDLocation bdLoaction,
			String addrName) {
		// Falls back to user id 15 when no id has been stored.
		long userId = SharedPreferenceUtil.getSharedLong(USERID_KEY, 15,
				CreateRouteRecordActivity.this);
		if (bdLoaction != null) {
			String[] key = { "customer_id", "title", "addr_name", "longitude",
					"latitude" };
			// Values line up by index with the key array; the coordinates are turned into strings
			// by concatenation.
			String[] value = { String.valueOf(userId), title, addrName,
					bdLoaction.getLongitude() + "", bdLoaction.getLatitude()
							+ "" };
			// 保存到网络服务器
			NetRequest.post("api/add_pathinfo.php",
					NetRequest.getNormalRequestParams(key, value),
					getResponseHandler());
		} else {
			MsgHelper.showToast("定位为空 ，请稍后再试");
		}
	}

	/**
	 * 时间间隔radiogroup变化监听
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == R.id.route_rec_ten) {
			intervalMillis = 1 * 1000 * 60 * 10;
		} else if (checkedId == R.id.route_rec_thirty) {
			intervalMillis = 1 * 1000 * 60 * 30;
		} else if (checkedId == R.id.route_rec_one_hour) {
			intervalMillis = 1 * 1000 * 60 * 60;
		} else if (checkedId == R.id.right_btn) {
			onBackPressed();
		}
	}

	/**
	 * 添加一条路线的请求回调
	 */
	private AsyncHttpResponseHandler getResponseHandler() {
		return new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				// The dialog may already be showing from the locate path; showWait's isShowing
				// check prevents a second show.
				handler.sendEmptyMessage(SHOW_WAIT_DIALOG);
				super.onStart();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				handler.sendEmptyMessage(HIDE_WAIT_DIALOG);
				// Only status 20000 counts as success; dataObject is then cast to a CheckInRecord
				// list and only its first element is used.
				Result result = RouteRecordPaser.parserStatusCode(response);
				if (result.status_code == 20000) {
					@SuppressWarnings("unchecked")
					List<CheckInRecord> mCheckIns = (List<CheckInRecord>) result.dataObject;
					if (!HelperUtils.IsEmptyOrNullList(mCheckIns)) {
						CheckInRecord mCheckInRecord = mCheckIns.get(0);
						if (mCheckInRecord != null) {
							// 表示下次进入activity时需要获取数据
							DestinationApplication.getInstance().setNeedFreash(
									true);
							Intent intent = new Intent(
									CreateRouteRecordActivity.this,
									CheckInDetailActivity.class);
							intent.putExtra("recordr_key", mCheckInRecord);
							// 将记录的时间间隔跟PATH_ID 保存
							SharedPreferenceUtil.sharedPreferenceSaveLong(
									"SHARED_PREF_INTERVAL_MILLIS",
									intervalMillis,
									CreateRouteRecordActivity.this);
							SharedPreferenceUtil.sharedPreferenceSaveLong(
									"SHARED_PREF_PATH_ID", mCheckInRecord.path_id,
									CreateRouteRecordActivity.this);
							// The alarm is rescheduled before the detail screen opens and this
							// screen finishes.
							restartAlarm();
							startActivity(intent);
							finish();
						}
					}
				} else {
					// Any other status shows the server's message and leaves the screen open so
					// the user can retry.
					MsgHelper.showToast(result.msg);
				}
				super.onSuccess(statusCode, headers, response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				handler.sendEmptyMessage(HIDE_WAIT_DIALOG);
				MsgHelper.showToast(getString(R.string.net_data_erro));
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		};
	}

	/**
	 * 重启轨迹记录的定时广播
	 */
	private void restartAlarm() {
		// Cancels the receiver's scheduled broadcast before scheduling it again with the stored
		// interval.
		AlarmManagerUtils.cancelUpdateBroadcast(this,
				TrackRecordsBroadcastReceiver.class);
		Class<? extends android.content.BroadcastReceiver> mClass = TrackRecordsBroadcastReceiver.class;
		// Falls back to AlarmManager.INTERVAL_HOUR if nothing is stored. For example, picking
		// thirty minutes stores 1,800,000, which is read back here.
		long intervalMillis = SharedPreferenceUtil.getSharedLong(
				"SHARED_PREF_INTERVAL_MILLIS", AlarmManager.INTERVAL_HOUR,
				getApplicationContext());
		AlarmManagerUtils.sendUpdateBroadcast(this, mClass, intervalMillis);
	}

	/**
	 * 显示对话框的自定义方法
	 */
	private void showWait() {
		if (mWaitDialog != null && mWaitDialog.isShowing() == false) {
			mWaitDialog.show();
		}
	}

	/**
	 * 关闭对话框的自定义方法
	 */
	private void closeWait() {
		if (mWaitDialog != null && mWaitDialog.isShowing()) {
			mWaitDialog.dismiss();
		}
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult arg0) {

	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult arg0) {
		handler.sendEmptyMessage(HIDE_WAIT_DIALOG);
		// On a null result or any error code the record is not submitted; the dialog has already
		// been hidden above.
		if (arg0 == null || arg0.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "定位失败，稍后重试！", Toast.LENGTH_SHORT).show();
			return;
		}
		// The geocoded address is URL-encoded the same way as the SDK's address string before
		// submission.
		String addr_name = URLEncodeUtils.encodeByUtf8(arg0.getAddress());
		addRecordToNet(title, bdLocation, addr_name);
	}
}

/*
 * Shows today's attendance record and submits on-duty and off-duty check-ins tagged with the
 * device's position. Each time the screen resumes, getTodayCheckFromServer pulls the day's entries
 * into the checkIn and checkOut fields, and updateCheckInfo renders them. A button press sets
 * checkType and calls checkIn, which starts a Baidu location fix. The location listener then
 * either submits the fix's address directly or asks the GeoCoder for one; in the second case it
 * keeps the fix in bdLocation until onGetReverseGeoCodeResult submits it. A successful submission
 * triggers a fresh fetch, and the shared WaitDialog is closed at the end of each of these steps.
 */
package com.pridatra.moa.office;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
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
import com.example.destinationcheckin.app.DestinationApplication;
import com.example.destinationcheckin.httpclient.JsonHttpResponseHandler;
import com.example.destinationcheckin.httpclient.RequestParams;
import com.pridatra.moa.MoaApplication;
import com.pridatra.moa.PullListView.XListView;
import com.pridatra.moa.R;
import com.pridatra.moa.WebViewActivity;
import com.pridatra.moa.util.ResourceUtil;
import com.pridatra.moa.util.UrlUtil;
import com.pridatra.moa.util.WaitDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Also acts as the reverse-geocode listener, so address lookups for a fix land back in this
 * activity.
 */
public class MoaCheckActivity extends Activity implements OnGetGeoCoderResultListener{
	private View mainView; 
	private View adTopbarView;
	private TextView titleView;
	private XListView listView;
	private View adContentView;
	
	private TextView dateText;
	private TextView onStatusText;
	private TextView offStatusText;
	private Button onButton;
	private Button offButton;

	int checkType = 1; // 1 上班签到，2 下班签到

	/**
	 * Seconds since the epoch from the server's "created" field; 0 means no on-duty entry has been
	 * loaded yet.
	 */
	long checkInDate;
	String checkInAddress;

	/**
	 * Same unit and meaning as checkInDate, but for the off-duty entry.
	 */
	long checkOutDate;
	String checkOutAddress;
	WaitDialog waiting = new WaitDialog();
    /**
     * Holds the last accepted fix between the location callback and the reverse-geocode callback,
     * which only carries an address.
     */
    private BDLocation bdLocation;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		
		mainView = ResourceUtil.getLayout(getApplicationContext(), "moa_social_main");
		
		FrameLayout topBarView  = (FrameLayout) mainView.findViewWithTag("moa.main.topbar");
		FrameLayout gnbView  = (FrameLayout) mainView.findViewWithTag("moa.main.gnb");
		FrameLayout contentView  = (FrameLayout) mainView.findViewWithTag("moa.main.content");
		
		adTopbarView = ResourceUtil.getLayout(getApplicationContext(), "social_common_topbar");
		topBarView.addView(adTopbarView);
		gnbView.setVisibility(View.GONE);
		
		adContentView = ResourceUtil.getLayout(getApplicationContext(), "moa_check_content");
		contentView.addView(adContentView);
		
		setContentView(mainView);
		
		setTopBar();
		

		// mSearch is created at field initialisation, so it already exists here; registering now
		// routes reverse-geocode results to onGetReverseGeoCodeResult.
		mSearch.setOnGetGeoCodeResultListener(this);

		dateText = (TextView)findViewById(R.id.text_date);
		onStatusText = (TextView)findViewById(R.id.text_on_status);
		offStatusText = (TextView)findViewById(R.id.text_off_status);
		onButton = (Button)findViewById(R.id.button_on_check);
		offButton = (Button)findViewById(R.id.button_off_check);
		
		// checkType is set to 1 even when the press is refused. A submission goes ahead only when
		// neither an on-duty nor an off-duty time is recorded.
		onButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				checkType = 1;
				if (checkInDate > 0) {
					Toast.makeText(MoaCheckActivity.this, "不能重复签到！", Toast.LENGTH_SHORT).show();
				} else if (checkOutDate > 0) {
					Toast.makeText(MoaCheckActivity.this, "下班已签到！", Toast.LENGTH_SHORT).show();
				} else {
					checkIn();
				}
			}
		});

		// With nothing recorded yet, the user must confirm leaving without an on-duty entry, and
		// checkType becomes 2 only on confirm. Otherwise the off-duty submission starts straight
		// away.
		offButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkInDate <= 0 && checkOutDate <= 0) {
					AlertDialog.Builder builder = new AlertDialog.Builder(MoaCheckActivity.this);
					builder.setMessage("您上班尚未签到，确定下班么？");
					builder.setTitle("签到");
					builder.setPositiveButton(R.string.moa_topbar_ad_detail_confirm_text, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							checkType = 2;
							checkIn();
							dialog.dismiss();
						}
					});
					builder.setNegativeButton(R.string.moa_gnb_area_select_cancel_text, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
				} else {
					checkType = 2;
					checkIn();
				}
			}
		});

		// Built after the listeners are in place; checkIn relies on this client, which is only
		// started on demand and stopped in onDestroy.
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		mLocClient.setLocOption(DestinationApplication.getBDLocationClientOption());
	}
	
	private void setTopBar() {
		titleView =  (TextView) adTopbarView.findViewById(R.id.social_ad_common_page_title);  
		ImageView rightImage = (ImageView) adTopbarView .findViewById(R.id.top_right_image);
		TextView rightText = (TextView) adTopbarView .findViewById(R.id.top_right_tv);
		final ImageView topLeftImg = (ImageView) adTopbarView.findViewWithTag("social.topbar.common.title.left");;
		titleView.setText("每日考勤");

		
		rightImage.setVisibility(View.GONE);
		
		rightText.setVisibility(View.VISIBLE);
		rightText.setText("历史");
		rightText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MoaCheckActivity.this, WebViewActivity.class);
				intent.putExtra("KEY_EXTRA_WEBVIEW_TITLE", "考勤历史");
				// The history page is identified only by the user id appended as the uid query
				// parameter.
				intent.putExtra("KEY_EXTRA_WEBVIEW_URL", UrlUtil.getUrl("api//mobile/show_checkin_history.php") + "?" + "uid=" + ResourceUtil.getMyUid(MoaCheckActivity.this));
				MoaCheckActivity.this.startActivity(intent);		
			}
		});

		topLeftImg.setVisibility(View.VISIBLE);
		topLeftImg.setImageResource(R.drawable.logo_back);
		topLeftImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MoaCheckActivity.this.finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Renders the current day as year, month and day without zero padding, using the Chinese
		// unit characters in the pattern.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年M月d日", Locale.CHINA);
		dateText.setText(sdf.format(new Date()));

		// Refetching on every resume keeps the status current after returning from the history
		// page or from the background.
		getTodayCheckFromServer();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases both Baidu services; the geocoder cannot be reused after destroy.
		mLocClient.stop();
		mSearch.destroy();
	}

	/**
	 * Server times are in seconds, so they are multiplied by 1000 to get the milliseconds Date
	 * expects, then shown as 24-hour HH:mm. For example, created = 1000 becomes new Date(1000000).
	 * A value of 0 or less shows the not-yet-checked grey text instead.
	 */
	private void updateCheckInfo() {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.CHINA);
		if (checkInDate > 0) {
			String currentTime = sdf.format(new Date(checkInDate * 1000));
			String info = String.format("已签到：%s\n地点：%s", currentTime, checkInAddress);
			onStatusText.setText(info);
			onStatusText.setTextColor(Color.BLACK);
		} else {
			onStatusText.setText("尚未签到");
			onStatusText.setTextColor(Color.GRAY);
		}

		if (checkOutDate > 0) {
			String currentTime = sdf.format(new Date(checkOutDate * 1000));
			String info = String.format("已签到：%s\n地点：%s", currentTime, checkOutAddress);
			offStatusText.setText(info);
			offStatusText.setTextColor(Color.BLACK);
		} else {
			offStatusText.setText("尚未签到");
			offStatusText.setTextColor(Color.GRAY);
		}

	}

	/**
	 * Fetches today's entries for the current user and copies them into the check fields. Fields
	 * are only overwritten, never cleared, so an empty or missing "content" array leaves previous
	 * values and the display untouched.
	 */
	private void getTodayCheckFromServer() {
		String url = UrlUtil.getUrl("api/get_today_checkin.php");
		RequestParams params = new RequestParams();
		params.add("customer_id", ResourceUtil.getMyUid(MoaCheckActivity.this));

		waiting.show(MoaCheckActivity.this);
		MoaApplication.getInstance_2().getHttpClient().post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if (response.optInt("status") == 20000) {
					JSONArray jsonArray = response.optJSONArray("content");
					if (jsonArray != null && jsonArray.length() > 0) {
						for (int i=0; i<jsonArray.length(); i++) {
							JSONObject json = jsonArray.optJSONObject(i);
							if (json != null) {
								// Only type 1 counts as on-duty; any other type, including a
								// missing one (default -1), fills the off-duty fields. A later
								// entry of the same kind overwrites an earlier one.
								if (json.optInt("type", -1) == 1) {
									checkInDate = json.optLong("created", 0);
									checkInAddress = json.optString("addr", "");
								} else {
									checkOutDate = json.optLong("created", 0);
									checkOutAddress = json.optString("addr", "");
								}
							}
						}
						updateCheckInfo();
					}
				} else {
					// The server's "msg" is shown when status is not 20000, and the fields are
					// left unchanged.
					Toast.makeText(MoaCheckActivity.this, response.optString("msg", ""), Toast.LENGTH_LONG).show();
				}
				waiting.close();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				Toast.makeText(MoaCheckActivity.this, R.string.social_connection_network_error, Toast.LENGTH_SHORT).show();
				// The toast is shown first, then the base handler runs, and the dialog is closed
				// last.
				super.onFailure(statusCode, headers, throwable, errorResponse);
				waiting.close();
			}
		});
	}

	/**
	 * 上下班签到
	 */
	private void checkIn() {
		// Only starts the flow; the result arrives in MyLocationListenner.onReceiveLocation, which
		// closes the dialog on failure or continues to submission.
		waiting.show(this);
		mLocClient.start();
	}

   /**
    * Sends the user id, checkType, the address text and the coordinates, with longitude as "jd"
    * and latitude as "wd" and the coordinate system labelled "BD-09". checkType is read at send
    * time, so it must not change while a fix is pending.
    */
   private void sendCheckInToserver(BDLocation bLocation, String locStr) {
           String url = UrlUtil.getUrl("api/add_checkin.php");
           RequestParams params = new RequestParams();
           params.add("customer_id", ResourceUtil.getMyUid(MoaCheckActivity.this));
           params.add("type", String.valueOf(checkType));
           params.add("addr", locStr);
           params.add("jd", String.valueOf(bLocation.getLongitude()));
           params.add("wd", String.valueOf(bLocation.getLatitude()));
           params.add("map_os", "BD-09");
           MoaApplication.getInstance_2().getHttpClient().post(url, params, new JsonHttpResponseHandler() {
                   @Override
                   public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                           if (response.optInt("status") == 20000) {
                                   Toast.makeText(MoaCheckActivity.this, "签到成功！", Toast.LENGTH_LONG).show();

                                   // On success the status is reloaded from the server rather than
                                   // updated locally, so the display matches what was stored.
                                   getTodayCheckFromServer();
                           } else {
                                   Toast.makeText(MoaCheckActivity.this, response.optString("msg", ""), Toast.LENGTH_LONG).show();
                           }
                           waiting.close();
                   }

                   @Override
                   public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                           Toast.makeText(MoaCheckActivity.this, R.string.social_connection_network_error, Toast.LENGTH_SHORT).show();
                           super.onFailure(statusCode, headers, throwable, errorResponse);
                           waiting.close();
                   }
           });
   }
	
	

	LocationClient mLocClient; // 百度地图定位
    public MyLocationListenner myListener = new MyLocationListenner();

    private GeoCoder mSearch = GeoCoder.newInstance(); // 百度地理编码
    
    /**
	 * 监听百度定位
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Stops the client once a fix arrives; checkIn starts it again on the next press.
			mLocClient.stop();
			// A fix rejected by DestinationApplication.isLocated ends the flow here, closing the
			// dialog and asking the user to retry.
			if (!DestinationApplication.isLocated(location)) {
				waiting.close();
				Toast.makeText(MoaCheckActivity.this, "定位失败，稍后重试！", Toast.LENGTH_SHORT).show();
				return;
			}
			bdLocation = location;
			// If the location service already supplied an address, it is sent directly; otherwise
			// an address is looked up asynchronously and the send happens in
			// onGetReverseGeoCodeResult.
			if (!TextUtils.isEmpty(location.getAddrStr())) {
				sendCheckInToserver(location, location.getAddrStr());
					
			} else {
						
				// LatLng takes latitude first, the reverse of the jd/wd order used when sending.
				LatLng ptCenter = new LatLng(location.getLatitude(), location.getLongitude());
				mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
			}
		

			
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	
	/**
	 * Only reverseGeoCode is called on mSearch, so forward results need no handling.
	 */
	@Override
	public void onGetGeoCodeResult(GeoCodeResult arg0) {
		
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// A null result or any error code other than NO_ERROR aborts the check-in the same way as
		// a failed fix. Otherwise the stored bdLocation supplies the coordinates and the result
		// supplies the address.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			waiting.close();
			Toast.makeText(MoaCheckActivity.this, "定位失败，稍后重试！", Toast.LENGTH_SHORT).show();
			return;
		}
		 sendCheckInToserver(bdLocation, result.getAddress());
	}

}

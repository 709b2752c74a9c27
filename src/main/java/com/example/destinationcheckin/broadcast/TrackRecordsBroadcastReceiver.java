/*
 * Runs on each timed broadcast. It reads the current path id, then either stops shared location
 * when no path is active, or posts one automatic check-in built from
 * DestinationApplication.location to api/update_pathinfo.php. The reply is parsed by
 * CheckInEntityPaser, and the first returned record is rebroadcast inside the app. The upload is
 * asynchronous, so onReceive returns before the reply arrives, and the callbacks use the
 * application context.
 */
package com.example.destinationcheckin.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.location.BDLocation;
import com.example.destinationcheckin.app.DestinationApplication;
import com.example.destinationcheckin.entity.CheckInEntity;
import com.example.destinationcheckin.entity.Result;
import com.example.destinationcheckin.httpclient.JsonHttpResponseHandler;
import com.example.destinationcheckin.net.NetRequest;
import com.example.destinationcheckin.parser.CheckInEntityPaser;
import com.example.destinationcheckin.utils.DebugUtils;
import com.example.destinationcheckin.utils.HelperUtils;
import com.example.destinationcheckin.utils.SharedPreferenceUtil;
import com.example.destinationcheckin.utils.URLEncodeUtils;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 轨迹记录的定时广播（AlarmManagerUtils 按 SHARED_PREF_INTERVAL_MILLIS 定时发送）：
 * 有进行中的路线（SHARED_PREF_PATH_ID 不是 -99）时，用最近一次定位自动上传一条打卡记录，
 * 成功后以 TASK_TIMER_SEND_LOG 广播这条记录，打开着的路线详情页面收到后加入列表。
 */
public class TrackRecordsBroadcastReceiver extends BroadcastReceiver {

	private static final String TAG = "TrackRecordsBroadcastReceiver";

	@Override
	public void onReceive(final Context context, Intent intent) {
		long pathId = SharedPreferenceUtil.getSharedLong("SHARED_PREF_PATH_ID", -99, context);
		// -99 表示没有进行中的路线，不再需要定位
		if (pathId == -99) {
			DestinationApplication.getInstance().stopLocation();
			return;
		}
		// 刷新位置，供下一次上传使用
		DestinationApplication.getInstance().requestLocation(context);
		BDLocation bdLocation = DestinationApplication.location;
		if (bdLocation == null) {
			DebugUtils.d(TAG, "no location yet, track record skipped");
			return;
		}
		long userId = SharedPreferenceUtil.getSharedLong("userid_key", 15, context);
		String msg = URLEncodeUtils.encodeByUtf8("自动记录，我在：");
		String addrName = URLEncodeUtils.encodeByUtf8(DestinationApplication.getAddrName(bdLocation));
		// 0 表示路线中的一个普通打卡点
		String[] key = { "customer_id", "message", "path_id", "addr_name", "longitude",
				"latitude", "status", "map_os" };
		// Coordinates are sent as the double's decimal text, and each value must sit at the same
		// index as its key.
		String[] value = { userId + "", msg, pathId + "", addrName,
				bdLocation.getLongitude() + "", bdLocation.getLatitude() + "", "0", "BD-09" };
		// The receiver's own context should not be used after onReceive returns, while the HTTP
		// callback runs later; the application context stays valid.
		final Context appContext = context.getApplicationContext();
		NetRequest.post("api/update_pathinfo.php", NetRequest.getNormalRequestParams(key, value),
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						Result result = CheckInEntityPaser.parserStatusCode(response);
						if (result.status_code == 20000) {
							@SuppressWarnings("unchecked")
							List<CheckInEntity> entities = (List<CheckInEntity>) result.dataObject;
							// A null or empty list sends no broadcast; only the first entry is
							// forwarded.
							if (!HelperUtils.IsEmptyOrNullList(entities)) {
								Intent logIntent = new Intent("TASK_TIMER_SEND_LOG");
								// 只发给本应用
								logIntent.setPackage(appContext.getPackageName());
								logIntent.putExtra("CHECK_IN_RECORD_INTENT_KEY", entities.get(0));
								appContext.sendBroadcast(logIntent);
							}
						} else {
							DebugUtils.e(TAG, result.msg);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable,
							JSONObject errorResponse) {
						DebugUtils.e(TAG, "track record upload failed: " + throwable);
					}
				});
	}
}

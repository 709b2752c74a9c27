/*
 * Builds CheckInRecord lists from a server response. parserStatusCode checks "status" and, for
 * 20000, calls parserUserData; otherwise it stores "msg". parserUserData reads the "content" array
 * and stamps every record with the user id held in shared preferences, not one taken from the
 * JSON. It also derives a yyyy-MM-dd day string from the "created" seconds. A failure on any
 * element makes the method return null, discarding the records already parsed.
 */
package com.example.destinationcheckin.parser;

import android.text.TextUtils;

import com.example.destinationcheckin.app.DestinationApplication;
import com.example.destinationcheckin.entity.CheckInRecord;
import com.example.destinationcheckin.entity.Result;
import com.example.destinationcheckin.utils.DateFormateUtils;
import com.example.destinationcheckin.utils.DebugUtils;
import com.example.destinationcheckin.utils.JsonParser;
import com.example.destinationcheckin.utils.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RouteRecordPaser {

	private static final String TAG = "RouteRecordPaser";

	// 解析的主体数据
	public static List<CheckInRecord> parserUserData(JSONObject dataObject) {
		JSONArray dataResource = null;
		JSONObject data = null;

		List<CheckInRecord> rlist = null;
		CheckInRecord mCheckInRecord = null;
		try {
			// 获取总的打卡记录
			dataResource = JsonParser.getJSONArray(dataObject, "content");
			rlist = new ArrayList<CheckInRecord>();

			// The id is read once before the loop, so every record from this response carries the
			// same user id; this needs DestinationApplication.getInstance() to be available.
			long userId = SharedPreferenceUtil.getSharedLong("userid_key", 15,
					DestinationApplication.getInstance());
			if (dataResource != null) {
				// The length is read once because the array is not changed inside the loop.
				int checkinJsonArrLen = dataResource.length();
				// 逐条读取打卡记录
				for (int i = 0; i < checkinJsonArrLen; i++) {
					data = dataResource.getJSONObject(i);
					mCheckInRecord = new CheckInRecord();
					if (data != null) {
						mCheckInRecord.message = JsonParser
								.getJSONObjectValue(data, "message");// 每次活动的描述信息
						mCheckInRecord.title = JsonParser.getJSONObjectValue(
								data, "title");
						// This must be set before the time field below, which is derived from it;
						// for example, 1500 seconds becomes 1500000 ms.
						mCheckInRecord.timeLongMils = Long
								.parseLong(JsonParser.getJSONObjectValue(data,
										"created")) * 1000;// 创建时间
						mCheckInRecord.status = Integer
								.parseInt(JsonParser.getJSONObjectValue(data,
										"status"));// 显示每次打卡的状态
						mCheckInRecord.path_id = Long
								.parseLong(JsonParser.getJSONObjectValue(data,
										"path_id"));

						String latitudeStr = JsonParser.getJSONObjectValue(
								data, "latitude");
						// An empty or null coordinate defaults to 0, while a non-numeric one
						// throws and ends the parse.
						if (!TextUtils.isEmpty(latitudeStr))
							mCheckInRecord.latitude = Double
									.parseDouble(latitudeStr);
						else
							mCheckInRecord.latitude = 0;

						String longtitudeStr = JsonParser.getJSONObjectValue(
								data, "longitude");
						if (!TextUtils.isEmpty(longtitudeStr))
							mCheckInRecord.longitude = Double
									.parseDouble(longtitudeStr);
						else
							mCheckInRecord.longitude = 0;

						mCheckInRecord.createAddrName = JsonParser
								.getJSONObjectValue(data, "addr_name");
						mCheckInRecord.userId = userId;
						// The yyyy-MM-dd string comes from timeLongMils, so it follows the
						// device's default time zone.
						mCheckInRecord.time = DateFormateUtils
								.getDateByYMD(mCheckInRecord.timeLongMils);
						rlist.add(mCheckInRecord);
					}
				}
			}
		} catch (Exception err) {
			// On any failure the method returns null rather than an empty list, unlike the branch
			// where "content" is missing.
			rlist = null;
			DebugUtils.e(TAG, err.toString());

		}
		return rlist;
	}

	/**
	 * 解析获得的用户数据，并获得状态码
	 * 
	 * @param dataObject
	 */
	public static Result parserStatusCode(JSONObject dataObject) {
		String result = JsonParser.getJSONObjectValue(dataObject, "status");
		Result resultFeedBack = new Result();
		// A non-numeric status throws NumberFormatException to the caller.
		resultFeedBack.status_code = Integer.parseInt(result);
		if (resultFeedBack.status_code == 20000)
			// 转到数据处理
			resultFeedBack.dataObject = parserUserData(dataObject);
		else
			resultFeedBack.msg = JsonParser.getJSONObjectValue(dataObject,
					"msg");
		return resultFeedBack;
	}

}

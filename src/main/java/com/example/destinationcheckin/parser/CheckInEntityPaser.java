/*
 * Turns a server JSON response into a Result holding check-in entries. parserStatusCode reads
 * "status" and, only when it is 20000, passes the same object to the private parser; for any other
 * status it copies "msg" instead. The private parser turns each element of the "content" array
 * into a CheckInEntity. It converts the "created" seconds to milliseconds and splits them through
 * DateFormateUtils into separate date and time strings. A failure on any element yields an empty
 * list rather than a partial one.
 */
package com.example.destinationcheckin.parser;

import com.example.destinationcheckin.entity.CheckInEntity;
import com.example.destinationcheckin.entity.Result;
import com.example.destinationcheckin.utils.DateFormateUtils;
import com.example.destinationcheckin.utils.DebugUtils;
import com.example.destinationcheckin.utils.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckInEntityPaser {

	private static final String TAG = "RouteRecordPaser";

	// 解释打卡地点返回的数据
	private static List<CheckInEntity> parserCheckInEntitiesData(
			JSONObject dataObject) {
		JSONArray dataResource = null;
		JSONObject data = null;

		List<CheckInEntity> rlist = null;
		CheckInEntity mCheckInEntity = null;
		try {
			// 获取总的打卡记录
			dataResource = JsonParser.getJSONArray(dataObject, "content");
			// The list is created before the null check, so a response without a "content" array
			// returns an empty list.
			rlist = new ArrayList<CheckInEntity>();
			if (dataResource != null) {

				// 打卡活动的循环读取
				for (int i = 0; i < dataResource.length(); i++) {
					data = dataResource.getJSONObject(i);
					mCheckInEntity = new CheckInEntity();
					// A null element is skipped, so the list can be shorter than the array.
					if (data != null) {
						mCheckInEntity.checkInContent = JsonParser
								.getJSONObjectValue(data, "message");// 打卡内容
						// "created" is in seconds, so for example 1500 becomes 1500000
						// milliseconds.
						mCheckInEntity.checkInLongMills = Long
								.parseLong(JsonParser.getJSONObjectValue(data,
										"created")) * 1000;// 打卡时间
						// getTimeAndDate formats as "MM-dd&HH:mm", so splitting on "&" puts the
						// date at index 0 and the time at index 1.
						String[] dataAndTime = DateFormateUtils
								.getTimeAndDate(mCheckInEntity.checkInLongMills)
								.split("&");
						mCheckInEntity.checkInTime = dataAndTime[1];// 打卡的时间
						mCheckInEntity.checkInDate = dataAndTime[0];// 打卡的日期
						mCheckInEntity.checkInRecordId = Long
								.parseLong(JsonParser.getJSONObjectValue(data,
										"path_id"));// 打卡记录id
						mCheckInEntity.checkInLocation = JsonParser
								.getJSONObjectValue(data, "addr_name");// 打卡的地点
						mCheckInEntity.logId = Long
								.parseLong(JsonParser.getJSONObjectValue(data,
										"log_id"));
						// A non-numeric latitude or longitude throws here, and the catch below
						// then discards the whole list.
						mCheckInEntity.latitude = Double.valueOf(JsonParser
								.getJSONObjectValue(data, "latitude"));// 纬度
						mCheckInEntity.longitude = Double.valueOf(JsonParser
								.getJSONObjectValue(data, "longitude"));// 经度
						rlist.add(mCheckInEntity);// 把打卡的数据记录加入到其中
					}
				}
			}
		} catch (Exception err) {

			DebugUtils.e(TAG, err.toString());
			// Any exception on any element replaces the partly filled list with an empty one, so
			// callers never get a partial result.
			rlist = new ArrayList<CheckInEntity>();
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
		// A non-numeric status throws NumberFormatException, which this method does not catch.
		resultFeedBack.status_code = Integer.parseInt(result);
		if (resultFeedBack.status_code == 20000)
			// 转到数据处理
			resultFeedBack.dataObject = parserCheckInEntitiesData(dataObject);
		else
			resultFeedBack.msg = JsonParser.getJSONObjectValue(dataObject,
					"msg");
		return resultFeedBack;
	}
}

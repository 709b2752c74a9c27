/*
 * Converts a server response into GPSCheckInEntity objects. parserStatusCode reads "status" and,
 * for 20000, passes the same object to parserUserData; for any other status it stores "msg" in the
 * Result. parserUserData walks the "content" array and converts "created" seconds to milliseconds.
 * It resolves "gps_fileurl" through NetRequest.getAbsoluteUrl and reads the have_* flags as ints.
 * A failure on any element makes it return null, so Result.dataObject can be null even when the
 * status is 20000.
 */
package com.example.destinationcheckin.parser;

import android.text.TextUtils;

import com.example.destinationcheckin.entity.GPSCheckInEntity;
import com.example.destinationcheckin.entity.Result;
import com.example.destinationcheckin.net.NetRequest;
import com.example.destinationcheckin.utils.DebugUtils;
import com.example.destinationcheckin.utils.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解释Gps打卡的信息，。
 * 
 * 
 */
public class GpsCheckInPaser {

	private static final String TAG = "GpsCheckInPaser";

	/**
	 * 
	 * 服务器端返回的json数据是一个列表有序，每条记录是一个id为key的无序列表
	 * 
	 * @param:服务器端返回的制定uri的Json数据
	 * @return:返回的处理好的工具那类所需要的数据
	 */
	public static List<GPSCheckInEntity> parserUserData(JSONObject dataObject) {
		JSONArray dataResource = null;
		JSONObject data = null;
		List<GPSCheckInEntity> rlist = null;
		GPSCheckInEntity mGpsCheckInEntity = null;
		try {
			dataResource = JsonParser.getJSONArray(dataObject, "content");
			// The list is created before the null check, so a response without "content" yields an
			// empty list rather than null.
			rlist = new ArrayList<GPSCheckInEntity>();
			if (dataResource != null) {
				// 获得总的打卡记录
				for (int i = 0; i < dataResource.length(); i++) {
					data = dataResource.getJSONObject(i);
					mGpsCheckInEntity = new GPSCheckInEntity();
					if (data != null) {
						mGpsCheckInEntity.message = JsonParser
								.getJSONObjectValue(data, "message");// 打卡内容
						// gps_id, owner, created and the have_* fields go through parseLong or
						// parseInt, so a missing or non-numeric value throws and the whole call
						// returns null.
						mGpsCheckInEntity.gps_id = Long
								.parseLong(JsonParser.getJSONObjectValue(data,
										"gps_id"));// 每条打卡的唯一标示
						mGpsCheckInEntity.customer_id = Long
								.parseLong(JsonParser.getJSONObjectValue(data,
										"owner"));// 每条打卡的拥有者id
						mGpsCheckInEntity.gpsCheckInLongMills = Long
								.parseLong(JsonParser.getJSONObjectValue(data,
										"created")) * 1000;// 打卡时间
						// The stored path is resolved to an absolute URL before it is saved, and
						// the result is logged at debug level.
						mGpsCheckInEntity.gps_fileurl = NetRequest
								.getAbsoluteUrl(JsonParser.getJSONObjectValue(
										data, "gps_fileurl"));// 打卡相关文件的地址
						DebugUtils.d(TAG, mGpsCheckInEntity.gps_fileurl);
						mGpsCheckInEntity.have_Img = Integer
								.parseInt(JsonParser.getJSONObjectValue(data,
										"have_img"));// 当前打卡是否有图片
						mGpsCheckInEntity.have_Sound = Integer
								.parseInt(JsonParser.getJSONObjectValue(data,
										"have_sound"));// 当前打卡是有有声音
						mGpsCheckInEntity.have_Video = Integer
								.parseInt(JsonParser.getJSONObjectValue(data,
										"have_video"));
						String latitudeStr = JsonParser.getJSONObjectValue(
								data, "latitude");
						// TextUtils.isEmpty treats both null and "" as empty, so a missing
						// coordinate becomes 0 instead of throwing.
						if (!TextUtils.isEmpty(latitudeStr))
							mGpsCheckInEntity.latitude = Double
									.parseDouble(latitudeStr);
						else
							mGpsCheckInEntity.latitude = 0;

						String longtitudeStr = JsonParser.getJSONObjectValue(
								data, "longitude");
						if (!TextUtils.isEmpty(longtitudeStr))
							mGpsCheckInEntity.longitude = Double
									.parseDouble(longtitudeStr);
						else
							mGpsCheckInEntity.longitude = 0;

						mGpsCheckInEntity.addr_name = JsonParser
								.getJSONObjectValue(data, "addr_name");
						rlist.add(mGpsCheckInEntity);
					}
				}
			}

			// The return sits inside the try, so only a loop that finishes without an exception
			// returns the list.
			return rlist;

		} catch (Exception err) {
			DebugUtils.e(TAG, err.toString());

		}
		// This is reached only after an exception, so callers must handle a null result.
		return null;
	}

	/**
	 * 解析获得的用户数据，并获得状态码
	 * 
	 * @param dataObject
	 */
	public static Result parserStatusCode(JSONObject dataObject) {
		String result = JsonParser.getJSONObjectValue(dataObject, "status");
		Result resultFeedBack = new Result();
		// A non-numeric status throws NumberFormatException out of this method.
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

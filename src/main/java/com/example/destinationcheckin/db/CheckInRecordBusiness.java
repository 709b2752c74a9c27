/*
 * Reads the locally stored path records of one user through the shared ORMLite helper, matching on
 * the userId column.
 */
package com.example.destinationcheckin.db;

import com.example.destinationcheckin.entity.CheckInRecord;
import com.example.destinationcheckin.utils.DebugUtils;

import java.util.List;

/**
 * 本地保存的路线记录
 */
public class CheckInRecordBusiness {

	private static final String TAG = "CheckInRecordBusiness";

	/**
	 * 某个用户的全部路线记录；出错时返回 null
	 */
	public static List<CheckInRecord> getAllCheckInRecords(long userId) {
		try {
			// Returns an empty list when the user has no records; null means the query threw.
			return SQLiteHelperOrm.getHelper().getSimpleDataDao(CheckInRecord.class)
					.queryForEq("userId", userId);
		} catch (Exception e) {
			DebugUtils.e(TAG, e.toString());
		}
		return null;
	}
}

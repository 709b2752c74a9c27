/*
 * Static helpers that read and write DailyWorkInfo rows through the ORMLite DAO that
 * SQLiteHelperOrm supplies. Each method gets the DAO, runs one query, insert, update or delete,
 * and logs any exception through DebugUtils instead of throwing it. On failure a method returns
 * null or false, and updateDailyWorkInfoById returns nothing. Most methods clear the DAO's object
 * cache in a finally block after the operation.
 */
package com.pridatra.moa;

import android.database.sqlite.SQLiteDatabase;

import com.example.destinationcheckin.db.SQLiteHelperOrm;
import com.example.destinationcheckin.utils.DebugUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.pridatra.moa.model.DailyWorkInfo;

import java.util.ArrayList;
import java.util.List;

public class DailyWorkInfoBusiness {
	private static final String TAG = "DailyWorkInfoBusiness";
	
	public static Dao<DailyWorkInfo, Long> getDao() throws Exception{
		return SQLiteHelperOrm.getHelper().getSimpleDataDao(DailyWorkInfo.class);
	}
	
	public static SQLiteDatabase getSQLiteDatabase() {
		return SQLiteHelperOrm.getHelper().getReadableDatabase();		
	}
	
	/**
	 * Returns every row whose userId column equals the given id, or null if the query throws.
	 */
	public static List<DailyWorkInfo> getAllDailyWorkInfos(long userId){
		Dao<DailyWorkInfo, Long> dailyWorkInfoDao =null;
		try {
			return getDao().queryForEq("userId",userId);
		} catch (Exception e) {
			DebugUtils.e(TAG,e.toString());
		}finally{
			if(dailyWorkInfoDao!=null){
				dailyWorkInfoDao.clearObjectCache();
			}
		}
		return null;
	}
	
	/**
	 * Looks for the user's row with status 0. It returns that row only when exactly one matches,
	 * so both zero and several matches give null.
	 */
	public static DailyWorkInfo getDailyWorkInfoNotEnd(long userId){
		try {
			Dao<DailyWorkInfo, Long> dailyWorkInfoDao = getDao();
			QueryBuilder<DailyWorkInfo, Long> queryBuilder = dailyWorkInfoDao.queryBuilder();
			queryBuilder.where().eq("userId", userId).and().eq("status", 0);
			List<DailyWorkInfo> list = dailyWorkInfoDao.query(queryBuilder.prepare());
			if(list != null && list.size() == 1){
				return list.get(0);
			}
		} catch (Exception e) {
			DebugUtils.e(TAG,e.toString());
		}
		return null;
	}
	
	/**
	 * Inserts the rows one by one in list order. If one insert throws, the rows created before it
	 * stay stored and the method returns false.
	 */
	public static boolean saveDailyWorkInfo(ArrayList<DailyWorkInfo> info){
		Dao<DailyWorkInfo, Long> dailyWorkInfoDao =null;
		try {
			dailyWorkInfoDao = getDao();
			for(int i=0;i<info.size();i++){
				dailyWorkInfoDao.create(info.get(i));
			}
			return true;
		} catch (Exception e) {
			DebugUtils.e(TAG,e.toString());
		}finally{
			if(dailyWorkInfoDao!=null){
				dailyWorkInfoDao.clearObjectCache();
			}
		}
		return false;
	}
	
	/**
	 * Rewrites only the title, desc and plan columns of the row whose id column equals
	 * info.getDid(); other columns are left as they are. Errors are only logged, so the caller
	 * cannot tell whether a row changed.
	 */
	public static void updateDailyWorkInfoById(DailyWorkInfo info){
		Dao<DailyWorkInfo, Long> dailyWorkInfoDao =null;
		UpdateBuilder<DailyWorkInfo,Long> up=null;
		try {
			dailyWorkInfoDao = getDao();
			up=dailyWorkInfoDao.updateBuilder();
			up.updateColumnValue("title",info.getTitle());
			up.updateColumnValue("desc",info.getDesc());
			up.updateColumnValue("plan",info.getPlan());
			up.where().eq("id",info.getDid());
			up.update();
		} catch (Exception e) {
			DebugUtils.e(TAG,e.toString());
		}finally{
			if(dailyWorkInfoDao!=null){
				dailyWorkInfoDao.clearObjectCache();
			}
			if(up!=null){
				// Resets the builder's columns and where clause once the update has run or failed.
				up.clear();
			}
		}
	}
	
	/**
	 * True only when the delete reports at least one removed row; a row that is already gone gives
	 * false.
	 */
	public static boolean delDailyWorkInfo(DailyWorkInfo info){
		Dao<DailyWorkInfo, Long> dailyWorkInfoDao =null;
		try {
			dailyWorkInfoDao = getDao();
			return dailyWorkInfoDao.delete(info)>0;
		} catch (Exception e) {
			DebugUtils.e(TAG,e.toString());
		}finally{
			if(dailyWorkInfoDao!=null){
				dailyWorkInfoDao.clearObjectCache();
			}
		}
		return false;
	}
	
	/**
	 * Deletes the whole collection in one call and returns true if any row was removed; passing 3
	 * rows of which only 1 still exists still gives true.
	 */
	public static boolean delAllDailyWorkInfo(ArrayList<DailyWorkInfo> info){
		Dao<DailyWorkInfo, Long> dailyWorkInfoDao =null;
		try {
			dailyWorkInfoDao = getDao();
			return dailyWorkInfoDao.delete(info)>0;
		} catch (Exception e) {
			DebugUtils.e(TAG,e.toString());
		}finally{
			if(dailyWorkInfoDao!=null){
				dailyWorkInfoDao.clearObjectCache();
			}
		}
		return false;
	}

}

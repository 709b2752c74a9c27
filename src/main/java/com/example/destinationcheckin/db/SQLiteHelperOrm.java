/*
 * Single ORMLite database helper reached through getHelper. It creates the CheckInRecord table
 * when the database is first made and drops and recreates it on a version change. It also hands
 * out long-keyed DAOs, creating an entity's table on first request. getHelper and getSimpleDataDao
 * are synchronized, so concurrent first calls build only one helper and check the table set one at
 * a time.
 */
package com.example.destinationcheckin.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.example.destinationcheckin.app.DestinationApplication;
import com.example.destinationcheckin.entity.CheckInRecord;
import com.example.destinationcheckin.utils.DebugUtils;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

/**
 * 本地数据库（ORMLite），整个应用共用一个实例
 */
public class SQLiteHelperOrm extends OrmLiteSqliteOpenHelper {

	private static final String TAG = "SQLiteHelperOrm";
	private static final String DATABASE_NAME = "destination_checkin.db";
	private static final int DATABASE_VERSION = 1;

	private static SQLiteHelperOrm mHelper;

	// 本次运行中已确认建好的表
	private final Set<Class<?>> mCreatedTables = new HashSet<Class<?>>();

	private SQLiteHelperOrm(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public static synchronized SQLiteHelperOrm getHelper() {
		if (mHelper == null) {
			// Uses the Application instance, so this must not run before
			// DestinationApplication.onCreate has stored it.
			mHelper = new SQLiteHelperOrm(DestinationApplication.getInstance());
		}
		return mHelper;
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			TableUtils.createTableIfNotExists(connectionSource, CheckInRecord.class);
		} catch (SQLException e) {
			DebugUtils.e(TAG, e.toString());
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
		try {
			// Dropping discards every stored path record; onCreate then rebuilds an empty table.
			TableUtils.dropTable(connectionSource, CheckInRecord.class, true);
		} catch (SQLException e) {
			DebugUtils.e(TAG, e.toString());
		}
		onCreate(database, connectionSource);
	}

	/**
	 * 以 long 为主键的实体的 Dao；实体的表在第一次取 Dao 时建好
	 */
	public synchronized <T> Dao<T, Long> getSimpleDataDao(Class<T> clazz) throws SQLException {
		// The set only skips repeated createTableIfNotExists calls within this process; after a
		// restart each class is checked once more.
		if (!mCreatedTables.contains(clazz)) {
			TableUtils.createTableIfNotExists(getConnectionSource(), clazz);
			mCreatedTables.add(clazz);
		}
		return getDao(clazz);
	}
}

/*
 * Keeps one process-wide manager that holds a writable and a readable handle, taken from the
 * DbOpenHelper singleton on the first getInstance call. close closes the helper's database but
 * leaves this manager set, so later getInstance calls return it with its earlier handles.
 */
package com.pelsalio.app.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库管理器
 * 
 */
public class DbManager {

	private static DbManager singleton = null;

	private SQLiteDatabase wsd = null;

	private SQLiteDatabase rsd = null;

	private DbOpenHelper databaseHelper = null;

	/**
	 * 获取单例
	 * 
	 * @return
	 */
	public static synchronized DbManager getInstance() {
		if (DbManager.singleton != null)
			return DbManager.singleton;

		DbOpenHelper databaseHelper = DbOpenHelper.getInstance();

		SQLiteDatabase wsd = databaseHelper.getWritableDatabase();
		SQLiteDatabase rsd = databaseHelper.getReadableDatabase();

		DbManager.singleton = new DbManager();

		DbManager.singleton.wsd = wsd;
		DbManager.singleton.rsd = rsd;
		DbManager.singleton.databaseHelper = databaseHelper;

		return DbManager.singleton;
	}

	/**
	 * close DB
	 */
	public static synchronized void close() {
		DbOpenHelper.getInstance().closeDB();
	}
}

/*
 * Wraps the app's own writable database, maitian.db, in a lazily built singleton bound to the
 * application context. The first open runs onCreate, which creates the friend-request, friend and
 * joined-group tables. onUpgrade is empty and DATABASE_VERSION is 1.
 */
package com.pelsalio.app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelsalio.tangqu.AppContext;

/**
 * sqlite数据库管理器
 * 
 */
public class DbOpenHelper extends SQLiteOpenHelper {

	private static final int DATABASE_VERSION = 1;
	private static DbOpenHelper instance;

	/**
	 * 创建数据库名称
	 * 
	 * @return
	 */
	private static String getUserDatabaseName() {
		return "maitian.db";
	}

	private DbOpenHelper(Context context) {
		super(context, DbOpenHelper.getUserDatabaseName(), null, DATABASE_VERSION);
	}

	public static synchronized DbOpenHelper getInstance() {
		if (DbOpenHelper.instance == null) {
			DbOpenHelper.instance = new DbOpenHelper(AppContext.getInstance());
		}

		return DbOpenHelper.instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS new_friends_msgs (id INTEGER PRIMARY KEY AUTOINCREMENT, nick TEXT, head TEXT, user_id TEXT, username TEXT, groupid TEXT, groupname TEXT, reason TEXT, status INTEGER, isInviteFromMe INTEGER, apply_id TEXT, group_pic TEXT, group_from_nick TEXT, time TEXT); ");
		db.execSQL(FriendDao.CREATE_TABLE);
		db.execSQL(GroupDao.CREATE_TABLE);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 关闭用户数据库
	 */
	public void closeDB() {
		// Closes the singleton's database, which is not necessarily this object's, and clears
		// instance so the next getInstance call builds a new helper. Close failures are only
		// printed.
		if (DbOpenHelper.instance != null) {
			try {
				SQLiteDatabase db = DbOpenHelper.instance.getWritableDatabase();
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

			DbOpenHelper.instance = null;
		}
	}
}

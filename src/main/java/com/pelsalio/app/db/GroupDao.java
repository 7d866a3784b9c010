/*
 * Keeps the groups the current user has joined in the group_joined table of the DbOpenHelper
 * database, one row per user id and group id. Every method reads the current user id from
 * AppContext first. When that id is empty, the method does nothing or returns an empty list or an
 * empty GroupJoined. Adds use REPLACE so a repeated group overwrites its row, and updates and
 * deletes match on both user id and group id.
 */
package com.pelsalio.app.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelsalio.app.utils.CWLog;
import com.pelsalio.app.utils.StringUtils;
import com.pelsalio.tangqu.AppContext;
import com.easemob.applib.model.GroupJoined;

import java.util.ArrayList;
import java.util.List;

/******************************************************
 * @类描述： 群组
 ******************************************************/
public class GroupDao {

	public static final String TABLE_NAME = "group_joined"; // 表名
	/**
	 * Unlike FriendDao's statement, this one has no IF NOT EXISTS. It runs only from
	 * DbOpenHelper.onCreate, when the database is new.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" + " user_id  INTEGER NOT NULL, " + " group_id  TEXT NOT NULL, " + " group_name  TEXT , " + " group_avatar  TEXT , " + " group_type  INTEGER , " + " PRIMARY KEY (user_id,group_id) )";

	private static SQLiteDatabase getWsd() {
		return DbOpenHelper.getInstance().getWritableDatabase();
	}

	private static SQLiteDatabase getRsd() {
		return DbOpenHelper.getInstance().getReadableDatabase();
	}

	public static List<GroupJoined> getJoinedGroups() {
		List<GroupJoined> mList = new ArrayList<GroupJoined>();
		String userId = AppContext.getInstance().getCurrentUserId();
		if (!StringUtils.isEmpty(userId)) {
			String sql = "SELECT * FROM " + TABLE_NAME + " WHERE user_id = ?";
			// Rows are mapped by column name, so the column order of SELECT * does not matter, and
			// no rows give an empty list.
			Cursor cursor = getRsd().rawQuery(sql, new String[] { userId });
			while (cursor.moveToNext()) {
				GroupJoined groupJoined = new GroupJoined();
				groupJoined.setGroupId(cursor.getString(cursor.getColumnIndex("group_id")));
				groupJoined.setName(cursor.getString(cursor.getColumnIndex("group_name")));
				groupJoined.setPicture(cursor.getString(cursor.getColumnIndex("group_avatar")));
				groupJoined.setType(cursor.getInt(cursor.getColumnIndex("group_type")));
				mList.add(groupJoined);
			}
			cursor.close();
		}

		return mList;
	}

	public static void addJoinedGroups(GroupJoined g) {
		String userId = AppContext.getInstance().getCurrentUserId();
		if (!StringUtils.isEmpty(userId)) {
			String sql = "REPLACE INTO " + TABLE_NAME + " (user_id,group_id,group_name,group_avatar,group_type) VALUES (?,?,?,?,?)";
			Object[] args = { userId, g.getGroupId(), g.getName(), g.getPicture(), g.getType() };
			getWsd().execSQL(sql, args);
		}

	}

	public static void updateJoinedGroups(GroupJoined g) {
		String userId = AppContext.getInstance().getCurrentUserId();
		if (!StringUtils.isEmpty(userId)) {
			// Only the name, avatar and type change. A group with no row for this user stays
			// absent, since UPDATE adds no rows.
			getWsd().execSQL("UPDATE " + TABLE_NAME + " SET group_name = ? , group_avatar = ? , group_type = ? WHERE user_id = ?"
					+ " AND group_id = ?", new Object[] { g.getName(), g.getPicture(), g.getType(), userId, g.getGroupId() });
		}
	}

	public static void deleteJoinedGroups(String groupId) {
		String userId = AppContext.getInstance().getCurrentUserId();
		if (!StringUtils.isEmpty(userId)) {
			getWsd().delete(TABLE_NAME, "user_id = ? and group_id = ?", new String[] { userId, groupId });
		}

	}

	public static void deleteJoinedGroupsAll() {
		String userId = AppContext.getInstance().getCurrentUserId();
		if (!StringUtils.isEmpty(userId)) {
			// Removes every joined group of the current user and leaves other users' rows in
			// place.
			getWsd().delete(TABLE_NAME, "user_id = ?", new String[] { userId });
		}

	}

	public static GroupJoined getJoinedGroup(String groupId) {
		// The result is never null: with no user id or no matching row, the caller gets a
		// GroupJoined with no fields set by this method.
		GroupJoined groupJoined = new GroupJoined();
		CWLog.e("get group id----------->:" + groupId);
		String userId = AppContext.getInstance().getCurrentUserId();
		if (!StringUtils.isEmpty(userId)) {
			CWLog.e("get group id-----------11111>:" + groupId);
			String sql = "SELECT * FROM " + TABLE_NAME + " WHERE user_id = ? AND group_id = ?";
			Cursor cursor = getRsd().rawQuery(sql, new String[] { userId, groupId });
			// The primary key allows at most one row per user and group, so this loop fills the
			// object at most once.
			while (cursor.moveToNext()) {
				groupJoined.setGroupId(cursor.getString(cursor.getColumnIndex("group_id")));
				groupJoined.setName(cursor.getString(cursor.getColumnIndex("group_name")));
				groupJoined.setPicture(cursor.getString(cursor.getColumnIndex("group_avatar")));
				groupJoined.setType(cursor.getInt(cursor.getColumnIndex("group_type")));
			}
			cursor.close();
		}
		return groupJoined;
	}
}

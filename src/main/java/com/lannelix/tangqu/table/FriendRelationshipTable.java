/*
 * Local SQLite store of each user's friends, one row per (user_id, friend_id) pair, built on
 * UniDbTable. Friends are written with REPLACE, patched in place, and deleted singly or all at
 * once per user. They are read back as FriendInfo lists, as phone lists, or as the distinct friend
 * types used as groups. getLastFriendFlushTime gives the newest request_allowed_time stored for a
 * user, or 0 when none is found.
 */
package com.lannelix.tangqu.table;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lannelix.android.common.storage.RowMapper;
import com.lannelix.android.common.util.CursorUtil;
import com.lannelix.tangqu.data.FriendGroup;
import com.lannelix.tangqu.data.FriendInfo;

import java.util.List;

public class FriendRelationshipTable extends UniDbTable {
	public static final String TABLE_NAME = "friend_relationship";
	/**
	 * Column name shared by the create statement and FriendRowMapper.
	 */
	public static final String USER_TYPE = "user_type";
	private static final int VERSION = 1;
	/**
	 * The composite key lets the same friend appear under several users. friend_phone and
	 * user_type are the only nullable columns.
	 */
	private static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME
			+ " ( "
			+ "user_id  INTEGER NOT NULL, "
			+ " friend_id  TEXT NOT NULL, "
			+ " mark_number TEXT NOT NULL, "
			+ "sex INTEGER NOT NULL, "
			+ " friend_nickname  TEXT NOT NULL, "
			+ " friend_avatar_url  TEXT NOT NULL, "
			+ " request_allowed_time  INTEGER NOT NULL, "
			+ " friend_type INTEGER NOT NULL, "
			+ "friend_phone TEXT,"
			+ USER_TYPE + " INTEGER , "
			+ " PRIMARY KEY (user_id,friend_id))";

	public FriendRelationshipTable(Context context) {
		super(context, TABLE_NAME, CREATE_TABLE, VERSION);
	}

	/**
	 * friend_id holds the friend's username, and REPLACE overwrites an existing row for the same
	 * user and friend. Values must stay in the order of the column list.
	 */
	public void addFriend(int userId, FriendInfo friendInfo) {
		Object[] params = new Object[] { userId, friendInfo.getUsername(),
				friendInfo.getMarkNumber(), friendInfo.getSex(),
				friendInfo.getNick(), friendInfo.getAvatarUrl(),
				friendInfo.getAddTime(), friendInfo.getType(),
				friendInfo.getPhone(), friendInfo.getUserType() };
		update("REPLACE INTO "
				+ TABLE_NAME
				+ " (user_id,friend_id,"
				+ "mark_number,sex,friend_nickname,friend_avatar_url,request_allowed_time,friend_type,friend_phone,user_type"
				+ ") VALUES (?,?,?,?,?,?,?,?,?,?)", params);
	}

	/**
	 * Rows are matched by friend_id alone, so this friend's row changes under every user_id.
	 * String.valueOf turns a null avatar or nick into the text "null" rather than a SQL null.
	 */
	public void updateFriendInfo(int userId, FriendInfo userInfo) {
		update("UPDATE " + TABLE_NAME + " SET sex = ?"
				+ " , friend_type = ?"
				+ " , friend_avatar_url = ?"
				+ ", friend_nickname = ?"
				+ " WHERE friend_id = ?", new Object[] { userInfo.getSex(),
				userInfo.getType(), String.valueOf(userInfo.getAvatarUrl()),
				String.valueOf(userInfo.getNick()), userInfo.getUsername() });
	}

	/**
	 * Passes the ids as bound arguments to the database's delete call, and does nothing if the
	 * database is not open.
	 */
	public void deleteFriendInfo(int userId, String id) {
		SQLiteDatabase db = dbProxy.getReadableDatabase();
		if (db.isOpen()) {
			db.delete(TABLE_NAME, "user_id = ? and friend_id = ?",
					new String[] { String.valueOf(userId), id });
		}
	}

	public void deleteFriendAll(int userId) {
		SQLiteDatabase db = dbProxy.getReadableDatabase();
		if (db.isOpen()) {
			db.delete(TABLE_NAME, "user_id = ?",
					new String[] { String.valueOf(userId) });
		}
	}

	public List<FriendInfo> getAllFriend(int userId) {
		String sql = "SELECT * FROM " + TABLE_NAME + " WHERE user_id = "
				+ userId;
		return query(sql, new FriendRowMapper());
	}

	/**
	 * One entry per friend row; an entry may be null, since the friend_phone column allows it.
	 */
	public List<String> getAllPhone(int userId) {
		String sql = "SELECT * FROM " + TABLE_NAME + " WHERE user_id = "
				+ userId;
		return query(sql, new phoneRowMapper());
	}

	/**
	 * Each distinct friend_type becomes a group, lowest type first, and the groups carry only the
	 * type.
	 */
	public List<FriendGroup> getAllGroups(int userId) {
		String sql = "SELECT DISTINCT friend_type FROM " + TABLE_NAME //$NON-NLS-1$
				+ " WHERE user_id = " + userId
				+ " ORDER BY friend_type ASC"; //$NON-NLS-1$
		return query(sql, new FriendGroupMapper());
	}

	public List<FriendInfo> getGroupMembers(int userId, int groupType) {
		String sql = "SELECT * FROM " + TABLE_NAME //$NON-NLS-1$
				+ " WHERE friend_type = " + groupType + " AND user_id="+userId; //$NON-NLS-1$ //$NON-NLS-2$

		return query(sql, new FriendRowMapper());
	}

	/**
	 * Newest request_allowed_time for the user, or 0 when the lookup yields null.
	 */
	public long getLastFriendFlushTime(int userId) {
		String sql = "SELECT request_allowed_time " + "FROM " + TABLE_NAME
				+ " WHERE user_id = " + userId
				+ " ORDER BY request_allowed_time DESC LIMIT 1";
		Long flushTime = queryForObject(sql, new FriendFlushTimeRowMapper());
		return flushTime != null ? flushTime.longValue() : 0L;
	}

	public static class FriendFlushTimeRowMapper implements RowMapper<Long> {

		@Override
		public Long mapRow(Cursor cursor) {
			// Reads column 0 because the query selects only request_allowed_time; a null cursor
			// maps to 0.
			return cursor == null ? Long.valueOf(0) : Long.valueOf(cursor
					.getLong(0));
		}
	}

	/**
	 * Fills username, nick, avatar, sex, mark number, type and user type by column name. Phone and
	 * request_allowed_time are not copied.
	 */
	public static class FriendRowMapper implements RowMapper<FriendInfo> {

		@Override
		public FriendInfo mapRow(Cursor cursor) {
			FriendInfo friendInfo = new FriendInfo();
			friendInfo.setUsername(CursorUtil.getStringByColumnName(cursor,
					"friend_id"));

			friendInfo.setNick(CursorUtil.getStringByColumnName(cursor,
					"friend_nickname"));

			friendInfo.setAvatarUrl(CursorUtil.getStringByColumnName(cursor,
					"friend_avatar_url"));

			friendInfo.setSex(CursorUtil.getIntByColumnName(cursor, "sex"));
			friendInfo.setMarkNumber(CursorUtil.getStringByColumnName(cursor,
					"mark_number"));
			friendInfo
					.setType(CursorUtil.getIntByColumnName(cursor, "friend_type"));
			friendInfo.setUserType(CursorUtil.getIntByColumnName(cursor, USER_TYPE));
			return friendInfo;
		}
	}
	
	public static class phoneRowMapper implements RowMapper<String> {

		@Override
		public String mapRow(Cursor cursor) {
			return CursorUtil.getStringByColumnName(cursor,
					"friend_phone");
		}
	}

	public static class FriendGroupMapper implements RowMapper<FriendGroup> {

		@Override
		public FriendGroup mapRow(Cursor cursor) {
			FriendGroup friendGroup = new FriendGroup();
			friendGroup
					.setFriendGroupType(CursorUtil.getIntByColumnName(cursor,"friend_type"));
			return friendGroup;
		}
	}
}

/*
 * Keeps a local cache of status posts in the SQLite table status, keyed by status_id, and turns
 * rows back into Status objects. Writes use REPLACE, so saving a post whose id is already stored
 * overwrites it. Deletes and queries build SQL from their int or long arguments and pass it to the
 * inherited update and query helpers. The list queries page through posts newest first, ten at a
 * time, using add_time as the cursor. getHomeStatusFlushTime reports the newest add_time stored
 * for a user, and constructing the table registers it with the shared UniDbProxy through
 * UniDbTable.
 */
package com.lannelix.tangqu.table;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.lannelix.android.common.storage.RowMapper;
import com.lannelix.android.common.util.CursorUtil;
import com.lannelix.android.common.util.FCLog;
import com.lannelix.tangqu.table.modle.Status;

import java.util.List;

public class StatusTable extends UniDbTable {

	public static final String TABLE_NAME = "status";

	private static final int VERSION = 1;

	/**
	 * status_id is the primary key, which is what lets the REPLACE writes below overwrite an
	 * existing post instead of adding a second copy; nick_name and head_img are the only nullable
	 * columns.
	 */
	private static final String CREATE_TABLE = "CREATE TABLE status ( "
			+ "status_id  INTEGER NOT NULL, " + "user_id  INTEGER NOT NULL, "
			+ "status_type  INTEGER NOT NULL, " + "add_time  INTEGER NOT NULL, "
			+ "detail  TEXT NOT NULL, "
			+ "nick_name TEXT, "
			+ "head_img  TEXT, "
			+ "PRIMARY KEY (status_id))";

	public StatusTable(Context context) {
		super(context, TABLE_NAME, CREATE_TABLE, VERSION);
	}

	/**
	 * Fills only user_id, add_time, detail, status_type and status_id; nick_name and head_img are
	 * not read, so Status objects from the list queries carry whatever a new Status holds for
	 * them.
	 */
	static class StatusRowMapper implements RowMapper<Status> {

		@Override
		public Status mapRow(Cursor cursor) {
			Status status = new Status();
			status.setUserId(CursorUtil.getIntByColumnName(cursor, "user_id"));
			status.setAddTime(CursorUtil.getLongByColumnName(cursor, "add_time"));
			status.setStatusDetail(CursorUtil.getStringByColumnName(cursor, "detail"));
			status.setStatusType(CursorUtil.getStringByColumnName(cursor, "status_type"));
			status.setStatusId(CursorUtil.getIntByColumnName(cursor, "status_id"));
			return status;
		}
	}

	/**
	 * 根据status_id字段进行replace
	 */
	public void addStatus(Status status) {
		// REPLACE deletes any row with the same status_id and inserts a fresh one, so nick_name
		// and head_img, which are not listed here, come back as NULL even if an earlier
		// addStatusByUser had set them.
		String sql = "REPLACE INTO " + TABLE_NAME
				+ "(status_id, user_id, status_type, add_time, detail) VALUES " + "(?,?,?,?,?)";
		Object[] params = new Object[] {
				status.getStatusId(),
				status.getUserId(),
				status.getStatusType(),
				status.getAddTime(),
				status.getStatusDetail()
		};
		Log.i("jun_tag","jun_tag insert status getStatusDetail(): " + status.getStatusDetail());
		update(sql, params);
	}

	//同时写入nick_name和head_img字段
	public void addStatusByUser(Status status) {
		// Same REPLACE as addStatus but with all seven columns, so the poster's nick name and
		// avatar are stored alongside the post.
		String sql = "REPLACE INTO " + TABLE_NAME
				+ "(status_id, user_id, status_type, add_time, detail,nick_name,head_img) VALUES " + "(?,?,?,?,?,?,?)";
		Object[] params = new Object[] {
				status.getStatusId(),
				status.getUserId(),
				status.getStatusType(),
				status.getAddTime(),
				status.getStatusDetail(),
				status.getNickName(),
				status.getHeadImg()
		};
		Log.i("jun_tag","jun_tag insert status getStatusDetail(): " + status.getStatusDetail());
		update(sql, params);
	}



	/*
		删除某条动态信息
	 */
	public void delStatusById(int status_id) {
		String sql = "DELETE FROM " + TABLE_NAME + " WHERE status_id = " + status_id;
		update(sql);
	}

	/*
          清空
       */
	public void clearStatus() {
		String sql = "DELETE FROM " + TABLE_NAME;
		update(sql);
	}

	/*
           删除朋友所有信息
        */
	public void delStatusByUserId(int uid) {
		String sql = "DELETE FROM " + TABLE_NAME + " WHERE user_id = " + uid;
		update(sql);
	}
	/**
	 * 根据add_time字段倒序排列，取 add_time < sinceTime 的记录
	 */
	public List<Status> getListStatusOld(long sinceTime) {
		FCLog.d(this, "getListStatusOld sinceTime:" + sinceTime);
		// Strict less-than leaves out the post whose add_time equals sinceTime, so passing the
		// add_time of the last item on the current page returns the next older page without
		// repeating it: with posts at 50, 40 and 30 and sinceTime 40, the result is just 30.
		String sql = "SELECT * FROM " + TABLE_NAME + " WHERE add_time < " + sinceTime
				+ " ORDER BY add_time DESC LIMIT " + LIMIT;
		List<Status> status = query(sql, new StatusRowMapper());
		for (Status s : status) {
			FCLog.d(this, "old status:" + s.getAddTime());
		}
		return status;
	}
	/**
	 * 根据add_time字段倒序排列，取 add_time > sinceTime 的记录
	 */
	public List<Status> getListStatusNew(long sinceTime) {
		FCLog.d(this, "getListStatusNew sinceTime:" + sinceTime);
		// The rows are sorted newest first before LIMIT applies, so when more than ten posts are
		// newer the result is the ten most recent, not the ten closest to sinceTime: with fifteen
		// newer posts, the five oldest of them are not returned.
		String sql = "SELECT * FROM " + TABLE_NAME + " WHERE add_time > " + sinceTime
				+ " ORDER BY add_time DESC LIMIT " + LIMIT;
		List<Status> status = query(sql, new StatusRowMapper());
		for (Status s : status) {
			FCLog.d(this, "new status:" + s.getAddTime());
		}
		return status;
	}


	/**
	 * 按status_id查询，根据add_time字段倒序排列
	 */
	public List<Status> getListStatusById(int statusId) {
		FCLog.d(this, "getListStatus by id:" + statusId);
		// status_id is the primary key, so this list holds at most one post.
		String sql = "SELECT * FROM " + TABLE_NAME + " WHERE status_id = " + statusId
				+ " ORDER BY add_time DESC LIMIT " + LIMIT;
		return query(sql, new StatusRowMapper());
	}
	/**
	 * 查询指定用户 add_time > sinceTime 的记录，根据add_time字段倒序排列
	 */
	public List<Status> getListStatusFriendNew(long sinceTime,int uid) {
		FCLog.d(this, "getListStatusNew sinceTime:" + uid);
		// Adds a user_id filter to the newer-than query, so the limit and newest-first ordering
		// behave as in getListStatusNew.
		String sql = "SELECT * FROM " + TABLE_NAME + " WHERE user_id = " + uid + " AND add_time > " + sinceTime
				+ " ORDER BY add_time DESC LIMIT " + LIMIT;
		List<Status> status = query(sql, new StatusRowMapper());
		for (Status s : status) {
			FCLog.d(this, "new status:" + s.getAddTime());
		}
		return status;
	}
	/**
	 * 查询指定用户 add_time < sinceTime 的记录，根据add_time字段倒序排列
	 */
	public List<Status> getListStatusFriendOld(long sinceTime,int uid) {
		FCLog.d(this, "getListStatusNew sinceTime:" + uid);
		String sql = "SELECT * FROM " + TABLE_NAME + " WHERE user_id = " + uid + " AND add_time < " + sinceTime
				+ " ORDER BY add_time DESC LIMIT " + LIMIT;
		List<Status> status = query(sql, new StatusRowMapper());
		for (Status s : status) {
			FCLog.d(this, "new status:" + s.getAddTime());
		}
		return status;
	}

	public static class HomeStatusFlushTimeRowMapper implements RowMapper<Long> {

		@Override
		public Long mapRow(Cursor cursor) {
			// Reads the first selected column as a long; a null cursor maps to 0.
			return cursor == null ? 0 : Long.valueOf(cursor.getLong(0));
		}
	}

	public long getHomeStatusFlushTime(int userid) {
		// Selects only the single newest add_time stored for this user.
		String sql = "SELECT add_time FROM " + TABLE_NAME + " WHERE user_id = " + userid
				+ " ORDER BY add_time DESC LIMIT 1";
		Long flushTime = queryForObject(sql, new HomeStatusFlushTimeRowMapper());
		// Checking for null before unboxing turns a missing value into 0 instead of a
		// NullPointerException.
		return flushTime == null ? 0 : flushTime;
	}



	/**
	 * Page size shared by every list query above.
	 */
	private static final int LIMIT = 10;

	public void addSystemData() {
		// Builds the fixed welcome post from account 10000 with type service; status_id is never
		// set here, so the row is keyed by whatever id a new Status carries.
		Status status = new Status();
		status.setAddTime(1422720000L);
		status.setUserId(10000);
		status.setStatusDetail("欢迎使用糖趣，我是您的糖尿病贴身管家小趣，您有任何问题都可以联系我，或者与我互动。");
		status.setStatusType("service");
		addStatus(status);
	}

}

/*
 * Local SQLite store of likes on statuses, one row per like_id, built on UniDbTable. Likes are
 * added with REPLACE and listed per status or by a list of like ids. They are deleted per status,
 * or only for the currently logged-in user. Two inner mappers build LikeStatus or StatusTipsLike
 * from a row with the same four fields.
 */
package com.lannelix.tangqu.table;

import android.content.Context;
import android.database.Cursor;

import com.lannelix.android.common.storage.RowMapper;
import com.lannelix.android.common.util.CursorUtil;
import com.lannelix.tangqu.datasource.DataSource;
import com.lannelix.tangqu.table.modle.LikeStatus;
import com.lannelix.tangqu.table.modle.StatusTipsLike;

import java.util.List;

public class LikeTable extends UniDbTable {
	private static final String TABLE_NAME = "like";
	private static final int VERSION = 1;
	private static final String CREATE_TABLE = "CREATE TABLE "
			+ TABLE_NAME
			+ " ( "
			+ "like_id  INTEGER NOT NULL, "
			+ "status_id  INTEGER NOT NULL, "
			+ "user_id  INTEGER NOT NULL, "
			+ "add_time  LONG NOT NULL, "
			+ "PRIMARY KEY (like_id))";

	public LikeTable(Context context) {
		super(context, TABLE_NAME, CREATE_TABLE, VERSION);
	}

	/**
	 * An existing like with the same like_id is overwritten. Values follow the order of the column
	 * list.
	 */
	public void addLike(LikeStatus likeStatus) {
		Object[] params = new Object[] { likeStatus.getLikeId(),
				likeStatus.getStatusId(), likeStatus.getUserId(),
				likeStatus.getAddTime() };

		String sql = "REPLACE INTO " + TABLE_NAME + " "
				+ "(like_id,status_id, user_id, add_time) VALUES (?,?,?,?)";
		update(sql, params);
	}

	public List<LikeStatus> getListLikeStatus(int statusId) {
		String sql = "SELECT * FROM " + TABLE_NAME + " WHERE status_id = "
				+ statusId;
		return query(sql, new LikeStatusRowMapper());
	}

	/**
	 * Builds a comma-separated IN list, so ids 3 and 8 become "3,8", and returns the matches
	 * oldest first by add_time.
	 */
	public List<StatusTipsLike> getListLikeStatus(List<Integer> likeIds) {
		StringBuffer in = new StringBuffer();
		int index = 0;
		for (Integer i : likeIds) {
			if (index == 0) {
				in.append(i);
			} else {
				in.append("," + i);
			}
			index++;
		}

		String sql = "SELECT * FROM " + TABLE_NAME //$NON-NLS-1$
				+ " WHERE like_id IN (" + in.toString() + ") ORDER BY add_time";
		return query(sql, new StatusTipsLikeStatusRowMapper());
	}

	public void deleteLike(int statusId) {
		String sql = "DELETE FROM " + TABLE_NAME + " WHERE status_id = "
				+ statusId;
		update(sql);
	}

	/**
	 * Removes only the current login user's like on the status. The user id is read from the
	 * preference store at call time.
	 */
	public void deleteLikeByUser(int statusId) {
		String sql = "DELETE FROM " + TABLE_NAME + " WHERE status_id = "
				+ statusId + " AND user_id = "
				+ DataSource.getInstance().getPrefStore().getCurrentLoginUserId();
		update(sql);

	}

	/**
	 * Reads columns by name into a LikeStatus. The class is non-static, so each instance is tied
	 * to its LikeTable.
	 */
	class LikeStatusRowMapper implements RowMapper<LikeStatus> {
		@Override
		public LikeStatus mapRow(Cursor cursor) {
			LikeStatus likeStatus = new LikeStatus();
			likeStatus.setAddTime(CursorUtil.getLongByColumnName(cursor,
					"add_time"));
			likeStatus.setStatusId(CursorUtil.getIntByColumnName(cursor,
					"status_id"));
			likeStatus.setUserId(CursorUtil.getIntByColumnName(cursor,
					"user_id"));
			likeStatus.setLikeId(CursorUtil.getIntByColumnName(cursor,
					"like_id"));
			return likeStatus;
		}
	}

	/**
	 * Same mapping, producing StatusTipsLike for the lookup by like ids.
	 */
	class StatusTipsLikeStatusRowMapper implements RowMapper<StatusTipsLike> {
		@Override
		public StatusTipsLike mapRow(Cursor cursor) {
			StatusTipsLike likeStatus = new StatusTipsLike();
			likeStatus.setAddTime(CursorUtil.getLongByColumnName(cursor,
					"add_time"));
			likeStatus.setStatusId(CursorUtil.getIntByColumnName(cursor,
					"status_id"));
			likeStatus.setUserId(CursorUtil.getIntByColumnName(cursor,
					"user_id"));
			likeStatus.setLikeId(CursorUtil.getIntByColumnName(cursor,
					"like_id"));
			return likeStatus;
		}
	}
}

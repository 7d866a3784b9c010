/*
 * Local SQLite store of comments on statuses, built on UniDbTable, which receives the table name,
 * create statement and version. Rows are written with REPLACE keyed on comment_id and read back
 * per status or by a list of ids. They are removed by comment, status or user, or all at once. Two
 * row mappers turn cursor rows into Comment or StatusTipsComment objects with the same six fields.
 */
package com.lannelix.tangqu.table;

import android.content.Context;
import android.database.Cursor;

import com.lannelix.android.common.storage.RowMapper;
import com.lannelix.android.common.util.CursorUtil;
import com.lannelix.tangqu.table.modle.Comment;
import com.lannelix.tangqu.table.modle.StatusTipsComment;

import java.util.List;

public class CommentTable extends UniDbTable {
	public static final String TABLE_NAME = "comment";
	private static final int VERSION = 1;
	/**
	 * comment_id is the primary key, so adding a comment whose id already exists replaces the
	 * stored row.
	 */
	private static final String CREATE_TABLE = "CREATE TABLE "
			+ TABLE_NAME
			+ " ( "
			+ "comment_id  INTEGER NOT NULL, "
			+ "status_id  INTEGER NOT NULL, "
			+ "user_id  INTEGER NOT NULL, "
			+ "reply_id  INTEGER NOT NULL, "
			+ "add_time  INTEGER NOT NULL, "
			+ "content  TEXT NOT NULL, "
			+ "PRIMARY KEY (comment_id))";
	
	public CommentTable(Context context) {
		super(context, TABLE_NAME, CREATE_TABLE, VERSION);
	}

	/**
	 * Parameter order must match the column list in the statement below.
	 */
	public void addComment(Comment comment) {
		Object[] params = new Object[] { comment.getCommentId(),
				comment.getStatusId(), comment.getUserId(),
				comment.getReplyId(), comment.getAddTime(),
				comment.getContent() };

		String sql = "REPLACE INTO " + TABLE_NAME
				+ " (comment_id,status_id,user_id,reply_id,add_time,content) VALUES (?,?,?,?,?,?) ";
		update(sql, params);
	}
	
	public void delCommentById(int commentId)
	{
		String sql = "DELETE FROM "+TABLE_NAME+" WHERE comment_id = "+commentId;
		update(sql);
	}
	
	public void clearComment()
	{
		String sql = "DELETE FROM " + TABLE_NAME;
		update(sql);
	}
	
	/**
	 * Removes comments written by the user and also those whose reply_id equals that user id.
	 */
	public void delCommentByUserId(int userId)
	{
		String sql = "DELETE FROM " +TABLE_NAME+" WHERE user_id = "+userId+" or reply_id="+userId;
		update(sql);
	}
	
	/**
	 * Comments of one status, oldest first by add_time.
	 */
	public List<Comment> getListComment(int statusId)
    {
		String sql = "SELECT * FROM " + TABLE_NAME + " WHERE status_id = " + statusId+" ORDER BY add_time";
		return query(sql,new CommentRowMapper());
    }
	
	/**
	 * Joins the ids with commas for the IN clause, so ids 5, 9 and 12 become "5,9,12". Only the
	 * first id is written without a leading comma.
	 */
	public List<StatusTipsComment> getListComment(List<Integer> commentIds)
    {
		StringBuffer in = new StringBuffer();
		int index = 0;
		for (Integer i:commentIds) 
		{  
            if (index==0) {
                in.append(i); 
            }else
            {
                in.append(","+i);
            }
            index++;
        } 
		
		String sql = "SELECT * FROM " + TABLE_NAME + " WHERE comment_id IN (" + in.toString()+") ORDER BY add_time";
		return query(sql,new StatusTipsCommentRowMapper());

    }
	
	public void deleteComment(int statusId)
    {
    	String sql = "DELETE FROM " + TABLE_NAME + " WHERE status_id = " + statusId;
    	update(sql);
    }
	
	/**
	 * Reads each column by name, so the column order of SELECT * does not matter.
	 */
	static class CommentRowMapper implements RowMapper<Comment> {
		@Override
		public Comment mapRow(Cursor cursor) {
			Comment comment = new Comment();
			comment.setAddTime(CursorUtil.getLongByColumnName(cursor,
					"add_time"));
			comment.setCommentId(CursorUtil.getIntByColumnName(cursor,
					"comment_id"));
			comment.setContent(CursorUtil.getStringByColumnName(cursor,
					"content"));
			comment.setReplyId(CursorUtil.getIntByColumnName(cursor,
					"reply_id"));
			comment.setStatusId(CursorUtil.getIntByColumnName(cursor,
					"status_id"));
			comment.setUserId(CursorUtil
					.getIntByColumnName(cursor, "user_id"));

			return comment;
		}
	}
	
	/**
	 * Same mapping as CommentRowMapper, but builds StatusTipsComment objects for the lookup by
	 * ids.
	 */
	static class StatusTipsCommentRowMapper implements RowMapper<StatusTipsComment> {
		@Override
		public StatusTipsComment mapRow(Cursor cursor) {
			StatusTipsComment comment = new StatusTipsComment();
			comment.setAddTime(CursorUtil.getLongByColumnName(cursor,
					"add_time"));
			comment.setCommentId(CursorUtil.getIntByColumnName(cursor,
					"comment_id"));
			comment.setContent(CursorUtil.getStringByColumnName(cursor,
					"content"));
			comment.setReplyId(CursorUtil.getIntByColumnName(cursor,
					"reply_id"));
			comment.setStatusId(CursorUtil.getIntByColumnName(cursor,
					"status_id"));
			comment.setUserId(CursorUtil
					.getIntByColumnName(cursor, "user_id"));

			return comment;
		}
	}

}

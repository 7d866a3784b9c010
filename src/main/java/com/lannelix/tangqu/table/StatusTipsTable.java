/*
 * Stores notification summaries in the table status_tips, each holding a count, the last user id
 * and lists of comment and like ids. addStatusTips writes a row only when the user's notify
 * setting from UserLogic is on, flattening the id lists to text with CollectionUtils.toString.
 * getListStatusTips reads every row back and turns the text into int lists again. deleteStatusTips
 * and clear both empty the table.
 */
package com.lannelix.tangqu.table;

import android.content.Context;
import android.database.Cursor;

import com.lannelix.android.common.storage.RowMapper;
import com.lannelix.android.common.util.CollectionUtils;
import com.lannelix.android.common.util.CursorUtil;
import com.lannelix.tangqu.logic.UserLogic;
import com.lannelix.tangqu.table.modle.StatusTips;

import java.util.List;

public class StatusTipsTable extends UniDbTable{
    private static final String TABLE_NAME = "status_tips";

    private static final int VERSION = 1;

    /**
     * status_tips_id auto-increments, so each insert adds a new row and nothing is overwritten;
     * comments and likes hold the id lists as text.
     */
    private static final String CREATE_TABLE = "CREATE TABLE status_tips ( "
        + "status_tips_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " //自增主键
        + "count INTEGER NOT NULL, "
        + "last_user_id INTEGER NOT NULL, "
        + "comments TEXT, "
        + "likes TEXT"
        + ")";

    public StatusTipsTable(Context context) {
        super(context, TABLE_NAME, CREATE_TABLE, VERSION);
    }

    class StatusTipsRowMapper implements RowMapper<StatusTips>{
        @Override
        public StatusTips mapRow(Cursor cursor) {
            StatusTips statusTips = new StatusTips();
            // The stored text has its square brackets removed and is trimmed before it is split on
            // commas, so a value like "[3, 5]" reaches splitToInt as "3, 5".
            statusTips.setCommentIds(CollectionUtils.splitToInt(
                    CursorUtil.getStringByColumnName(cursor, "comments")
                            .replaceAll("\\[", "")
                            .replaceAll("\\]", "")
                            .trim(),
                    ","
            ));

            statusTips.setLikeIds(CollectionUtils.splitToInt(
                            CursorUtil.getStringByColumnName(cursor, "likes")
                                    .replaceAll("\\[", "")
                                    .replaceAll("\\]", "")
                                    .trim(),
                            ","
            ));
            statusTips.setCount(CursorUtil.getIntByColumnName(cursor, "count"));
            statusTips.setLastUserId(CursorUtil.getIntByColumnName(cursor, "last_user_id"));
            return statusTips;
        }
    }
    public void addStatusTips(StatusTips statusTips) {
        // When notifications are turned off, the tip is dropped and nothing is written.
        if (UserLogic.getInstance().getNotifySetting()){
            String sql = "INSERT INTO " + TABLE_NAME + " (count, last_user_id, comments, likes)"
                    + " VALUES (?,?,?,?)";
            Object[] params = new Object[] {
                    statusTips.getCount(),
                    statusTips.getLastUserId(),
                    CollectionUtils.toString(statusTips.getCommentIds()),
                    CollectionUtils.toString(statusTips.getLikeIds())
            };
            update(sql, params);
        }
    }


    public void deleteStatusTips(){
        String sql = "DELETE FROM " + TABLE_NAME;
        update(sql);
    }


    public List<StatusTips> getListStatusTips(){
        String sql = "SELECT * FROM " + TABLE_NAME;
        return query(sql, new StatusTipsRowMapper());
    }

    @Override
    public void clear() {
        String sql = "DELETE FROM " + TABLE_NAME;
        update(sql);
    }
}

/*
 * Declares the user_info table for cached profile data and registers it with UniDbProxy through
 * UniDbTable. It also provides row mappers that read the nick_name or avatar_url column of the
 * current cursor row.
 */
package com.lannelix.tangqu.table;

import android.content.Context;
import android.database.Cursor;

import com.lannelix.android.common.storage.RowMapper;

public class UserInfoTable  extends UniDbTable{

    private static final String TABLE_NAME = "user_info";

    private static final int VERSION = 1;

    /**
     * No primary key or unique constraint is declared, so several rows may share a user_id.
     */
    private static final String CREATE_TABLE = "CREATE TABLE user_info ( "
            + "user_id  INTEGER NOT NULL, "
            + "nick_name  TEXT, "
            + " sex  INTEGER, "
            + " birthday  DATE, "
            + "height  FLOAT, "
            + "weight  FLOAT, "
            + "diabetes_type  INTEGER, "
            + "avatar_url  TEXT, "
            + "address  TEXT"
            + ")";

    public UserInfoTable(Context context) {
        super(context, TABLE_NAME, CREATE_TABLE, VERSION);
    }

    public String getUserHeaderNickName(int user_id){
        return null;
    }
    public String getUserHeaderImageUrl(int user_id){
        String sql = "SELECT avatar_url FROM " + TABLE_NAME  + " WHERE user_id = " + user_id
                + " LIMIT 1";
        queryForObject(sql, new FriendRelationshipTable.FriendFlushTimeRowMapper());
        return null;
    }

    public static class UserNickNameRowMapper implements RowMapper<String>{
        @Override
        public String mapRow(Cursor cursor) {
            // getColumnIndex finds the column by name, so the query must select nick_name; a
            // missing column gives -1.
            return cursor.getString(cursor.getColumnIndex("nick_name"));
        }
    }
    public static class UserHeaderImgUrlRowMapper implements RowMapper<String>{
        @Override
        public String mapRow(Cursor cursor) {
            return cursor.getString(cursor.getColumnIndex("avatar_url"));
        }
    }

}

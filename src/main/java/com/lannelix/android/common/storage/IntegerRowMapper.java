/*
 * Maps a row's first column to an Integer, giving 0 for a null cursor.
 */
package com.lannelix.android.common.storage;

import android.database.Cursor;

public class IntegerRowMapper implements RowMapper<Integer> {

    @Override
    public Integer mapRow(Cursor cursor) {
        return cursor != null ? cursor.getInt(0) : 0;
    }
}

package com.lannelix.android.common.storage;

import android.database.Cursor;

/*
 * maps a row of result set
 */
public interface RowMapper<T> {
    /**
     * Called once per row with the cursor already positioned; moving it would skip rows in the
     * query loop.
     */
    public T mapRow(Cursor cursor);
}

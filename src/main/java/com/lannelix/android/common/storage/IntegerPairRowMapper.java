/*
 * Maps a row's first two columns, read as ints, into a Pair.
 */
package com.lannelix.android.common.storage;

import android.database.Cursor;
import android.util.Pair;

public class IntegerPairRowMapper implements RowMapper<Pair<Integer, Integer>> {

    @Override
    public Pair<Integer, Integer> mapRow(Cursor cursor) {
        return new Pair<Integer, Integer>(cursor.getInt(0), cursor.getInt(1));
    }
}

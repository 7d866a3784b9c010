package com.lannelix.android.common.util;

import android.database.Cursor;

/**
 * Reads the current row's column by name; a name the cursor lacks throws
 * IllegalArgumentException.
 */
public class CursorUtil {

	public static int getIntByColumnName(Cursor cursor, String columnName) {
		return cursor.getInt(cursor.getColumnIndexOrThrow(columnName));
	}

	public static long getLongByColumnName(Cursor cursor, String columnName) {
		return cursor.getLong(cursor.getColumnIndexOrThrow(columnName));
	}

	public static String getStringByColumnName(Cursor cursor, String columnName) {
		return cursor.getString(cursor.getColumnIndexOrThrow(columnName));
	}
}

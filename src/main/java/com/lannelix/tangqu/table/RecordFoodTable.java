/*
 * Defines the record_food table schema and passes it, with its version, to UniDbTable; no queries
 * are defined here.
 */
package com.lannelix.tangqu.table;

import android.content.Context;

public class RecordFoodTable extends UniDbTable
{
    private final static int VERSION = 1;
    private static final String TABLE_NAME = "record_food";
    /**
     * Each row has a generated id, its user, a type and a required image, plus an optional remark
     * and server_record_id.
     */
    private static final String CREATE_TABLE =
        "CREATE TABLE "
            + TABLE_NAME
            + " ("
            + "  record_food_id  INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
            + "  user_id  INTEGER NOT NULL,"
            + "  type  INTEGER NOT NULL,"
            + "  image  TEXT NOT NULL," + "  remark  TEXT," + "  server_record_id  INTEGER," + "  add_time  INTEGER NOT NULL" + ")";

    public RecordFoodTable(Context context)
    {
        super(context, TABLE_NAME, CREATE_TABLE, VERSION);
    }

}

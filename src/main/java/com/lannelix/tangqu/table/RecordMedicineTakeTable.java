/*
 * Defines the record_medicine_take schema and passes it with its version to UniDbTable; no queries
 * are defined here.
 */
package com.lannelix.tangqu.table;

import android.content.Context;

public class RecordMedicineTakeTable extends UniDbTable
{
    private final static int VERSION = 1;
    private static final String TABLE_NAME = "record_medicine_take";
    /**
     * record_medicine_id is a required integer with no FOREIGN KEY clause, so SQLite does not
     * check its value against record_medicine.
     */
    private static final String CREATE_TABLE =
        "CREATE TABLE "
            + TABLE_NAME
            + " ("
            + " medicine_take_id  INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
            + " record_medicine_id  INTEGER NOT NULL,"
            + " user_id  INTEGER NOT NULL,"
            + " medicine_type  INTEGER NOT NULL,"
            + " amount  INTEGER NOT NULL,"
            + " add_time  INTEGER NOT NULL," + " image  TEXT" + ")";

    public RecordMedicineTakeTable(Context context)
    {
        super(context, TABLE_NAME, CREATE_TABLE, VERSION);
    }

}

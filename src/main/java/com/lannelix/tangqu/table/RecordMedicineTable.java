/*
 * Defines the schema of record_medicine, whose rows need a detail text and an add_time, and hands
 * it to UniDbTable.
 */
package com.lannelix.tangqu.table;

import android.content.Context;

public class RecordMedicineTable extends UniDbTable
{
    private final static int VERSION = 1;
    private static final String TABLE_NAME = "record_medicine";
    /**
     * record_medicine_id is generated by SQLite; remark and server_record_id may be null.
     */
    private static final String CREATE_TABLE =
        "CREATE TABLE "
            + TABLE_NAME
            + " ("
            + "  record_medicine_id  INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
            + " user_id  INTEGER NOT NULL,"
            + " remark  TEXT,"
            + " server_record_id  INTEGER," + " detail  TEXT NOT NULL," + " add_time  INTEGER NOT NULL" + ")";

    public RecordMedicineTable(Context context)
    {
        super(context, TABLE_NAME, CREATE_TABLE, VERSION);
    }

}

/*
 * Defines the record_other table schema and hands it, with its version, to UniDbTable.
 */
package com.lannelix.tangqu.table;

import android.content.Context;

public class RecordOtherTable extends UniDbTable
{
    private final static int VERSION = 1;
    private static final String TABLE_NAME = "record_other";
    /**
     * The table-level PRIMARY KEY on the INTEGER column record_other_id makes it the rowid alias,
     * but without the AUTOINCREMENT that the other generated-id record tables declare.
     */
    private static final String CREATE_TABLE =
        "CREATE TABLE "
            + TABLE_NAME
            + " ("
            + " record_other_id  INTEGER NOT NULL,"
            + " user_id  INTEGER NOT NULL,"
            + " image  TEXT NOT NULL,"
            + " remark  TEXT,"
            + " add_time  INTEGER NOT NULL,"
            + " server_record_id  INTEGER," + " PRIMARY KEY (record_other_id)" + ")";

    public RecordOtherTable(Context context)
    {
        super(context, TABLE_NAME, CREATE_TABLE, VERSION);
    }

}

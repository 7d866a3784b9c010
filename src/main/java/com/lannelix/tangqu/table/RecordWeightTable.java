/*
 * Stores weight entries in record_weight; addRecordWeight binds a RecordWeight's fields in column
 * order and writes them as a new row.
 */
package com.lannelix.tangqu.table;

import android.content.Context;

import com.lannelix.tangqu.table.modle.RecordWeight;

public class RecordWeightTable extends UniDbTable
{
    private static final int VERSION = 1;

    private static final String TABLE_NAME = "record_weight";

    /**
     * weight and bmi are FLOAT while height is INTEGER; bmi is stored as passed in and is not
     * computed here.
     */
    private static final String CREATE_TABLE =
        "CREATE TABLE " + TABLE_NAME + " ("
            + " record_weight_id  INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
            + " user_id  INTEGER NOT NULL," + " weight  FLOAT NOT NULL," + " remark  TEXT,"
            + " add_time  INTEGER NOT NULL," + " height  INTEGER NOT NULL," + " server_record_id  INTEGER,"
            + " bmi  FLOAT NOT NULL" + ")";

    public RecordWeightTable(Context context)
    {
        super(context, TABLE_NAME, CREATE_TABLE, VERSION);
    }

    public void addRecordWeight(RecordWeight recordWeight)
    {

        Object[] params =
            new Object[] { recordWeight.getUserId(), recordWeight.getWeight(), recordWeight.getRemark(),
                recordWeight.getAddTime(), recordWeight.getHeight(), recordWeight.getServerRecordId(),
                recordWeight.getBmi() };
        // record_weight_id is not in the column list, so SQLite generates it and REPLACE behaves
        // like a plain insert.
        String sql =
            "REPLACE INTO record_weight(user_id,weight,remark,add_time,height,server_record_id,bmi) VALUES (?,?,?,?,?,?,?)";
        update(sql, params);
    }

}

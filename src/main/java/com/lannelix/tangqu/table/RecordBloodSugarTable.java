/*
 * Records blood sugar readings in record_blood_sugar. addRecordBloodSugar inserts a reading and
 * returns its generated local id. updateServerId later takes that id as rowId to attach the
 * server_record_id, so for a given reading the two calls run in that order.
 */
package com.lannelix.tangqu.table;

import android.content.Context;

import com.lannelix.android.common.storage.IntegerRowMapper;
import com.lannelix.tangqu.table.modle.RecordBloodSugar;

public class RecordBloodSugarTable extends UniDbTable
{
    private final static int VERSION = 1;
    private static final String TABLE_NAME = "record_blood_sugar";
    private static final String CREATE_TABLE =
        " CREATE TABLE "
            + TABLE_NAME
            + " ("
            + "  record_blood_sugar_id  INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
            + "  user_id  INTEGER NOT NULL,"
            + "  data  FLOAT NOT NULL,"
            + "  time_type  INTEGER NOT NULL,"
            + "  reason  String NOT NULL,"
            + "  remark  TEXT," + "  server_record_id  INTEGER," + "  add_time  INTEGER NOT NULL" + ")";

    public RecordBloodSugarTable(Context context)
    {
        super(context, TABLE_NAME, CREATE_TABLE, VERSION);
    }

    public int addRecordBloodSugar(RecordBloodSugar recordBloodSugar)
    {
        // The order matches the INSERT columns; record_blood_sugar_id is left out so SQLite
        // assigns it.
        Object[] params =
            new Object[] { recordBloodSugar.getUserId(), recordBloodSugar.getData(), recordBloodSugar.getTimeType(),
                recordBloodSugar.getReason(), recordBloodSugar.getRemark(), recordBloodSugar.getServerRecordId(),
                recordBloodSugar.getAddTime() };
        String sql =
            "INSERT INTO record_blood_sugar (user_id,data,time_type,reason,remark,server_record_id,add_time) VALUES (?,?,?,?,?,?,?)";
        update(sql, params);
        // This must follow the insert directly, since last_insert_rowid() reflects the most recent
        // insert, and that rowid is the new record_blood_sugar_id.
        return queryForObject("SELECT last_insert_rowid()", new IntegerRowMapper()).intValue();

    }

    public void updateServerId(int rowId, int serverRecorderId)
    {
        // Only the row whose record_blood_sugar_id equals rowId is changed; a rowId with no
        // matching row changes nothing.
        String sql =
            "UPDATE " + TABLE_NAME + " SET server_record_id = " + serverRecorderId + " WHERE record_blood_sugar_id = "
                + rowId;
        update(sql);
    }

}

/*
 * Records blood pressure readings in the record_blood_pressure table and returns the local id
 * SQLite assigns to each new reading.
 */
package com.lannelix.tangqu.table;

import android.content.Context;

import com.lannelix.android.common.storage.IntegerRowMapper;
import com.lannelix.tangqu.table.modle.RecordBloodPressure;

public class RecordBloodPressureTable extends UniDbTable
{
    private final static int VERSION = 1;
    private static final String TABLE_NAME = "record_blood_pressure";
    /**
     * record_blood_pressure_id is an INTEGER PRIMARY KEY AUTOINCREMENT, so it equals the rowid and
     * ids are never reused; remark and server_record_id are the only optional values.
     */
    private static final String CREATE_TABLE =
        "CREATE TABLE "
            + TABLE_NAME
            + " ("
            + "  record_blood_pressure_id  INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
            + "  user_id  INTEGER NOT NULL,"
            + "  reason  TEXT NOT NULL,"
            + "  remark  TEXT,"
            + "  add_time  INTEGER NOT NULL,"
            + "  server_record_id  INTEGER,"
            + "  expansion_blood_pressure  INTEGER NOT NULL,"
            + "  systolic_blood_pressure  INTEGER NOT NULL"
            + ") ";

    public RecordBloodPressureTable(Context context)
    {
        super(context, TABLE_NAME, CREATE_TABLE, VERSION);
    }

    public int addRecordBloodPressure(RecordBloodPressure recordBloodPressure)
    {
        // The values follow the column list of the INSERT and leave out the id, so SQLite
        // generates it.
        Object[] params =
            new Object[] { recordBloodPressure.getUserId(), recordBloodPressure.getReason(),
                recordBloodPressure.getRemark(), recordBloodPressure.getAddTime(),
                recordBloodPressure.getServerRecordId(), recordBloodPressure.getExpansionBloodPressure(),
                recordBloodPressure.getSystolicBloodPressure() };
        String sql =
            "INSERT INTO record_blood_pressure (user_id,reason,remark,add_time,server_record_id,expansion_blood_pressure,systolic_blood_pressure) VALUES (?,?,?,?,?,?,?)";
        update(sql, params);
        // last_insert_rowid() reports the rowid of the latest insert on the connection, so it must
        // run straight after update; for this table that rowid is the new
        // record_blood_pressure_id.
        return queryForObject("SELECT last_insert_rowid()", new IntegerRowMapper()).intValue();
    }
}

/*
 * Saves sport summaries in record_sport. addRecordSport takes the DetailSports part of a
 * StatusDataSports and stores getKaluli() in calorie, getJibu() in steps, and its sport list as
 * JSON text in detail.
 */
package com.lannelix.tangqu.table;

import android.content.Context;

import com.pelsalio.app.utils.JsonMapper;
import com.lannelix.tangqu.data.StatusDataSports;

public class RecordSportTable extends UniDbTable
{
    private final static int VERSION = 1;
    private static final String TABLE_NAME = "record_sport";
    private static final String CREATE_TABLE =
        "CREATE TABLE "
            + TABLE_NAME
            + " ("
            + " user_id  INTEGER,"
            + " record_sport_id  INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
            + " calorie  INTEGER,"
            + " steps  INTEGER,"
            + " server_record_id  INTEGER," + " detail  TEXT NOT NULL," + " add_time  INTEGER NOT NULL" + ")";

    public RecordSportTable(Context context)
    {
        super(context, TABLE_NAME, CREATE_TABLE, VERSION);
    }

    public void addRecordSport(StatusDataSports data)
    {
        String sql = "REPLACE INTO record_sport(user_id,calorie,steps,detail,add_time) VALUES(?,?,?,?,?)";

        // Indexes follow the REPLACE column list. record_sport_id and server_record_id are not
        // supplied, so REPLACE never meets a key conflict and every call adds a new row.
        Object params[] = new Object[5];
        params[0] = data.getDetailSports().getUid();
        params[1] = data.getDetailSports().getKaluli();
        params[2] = data.getDetailSports().getJibu();
        params[3] = JsonMapper.listToJson(data.getDetailSports().getSportList());
        // add_time is the moment of saving, in epoch milliseconds, not a time taken from data.
        params[4] = System.currentTimeMillis();
        update(sql, params);
    }

}

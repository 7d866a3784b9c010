/*
 * Stores medicine entries in the medicine_list SQLite table, one row per medicine_id. addMedicine
 * writes a GetMedicineResult through a REPLACE statement, and getAllMedicine reads a user's rows
 * back through MedicineRowMapper, so the columns written and the columns mapped must stay in step.
 * The schema text and VERSION are handed to UniDbTable in the constructor.
 */
package com.lannelix.tangqu.table;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.lannelix.android.common.storage.RowMapper;
import com.lannelix.android.common.util.CursorUtil;
import com.lannelix.tangqu.network.result.GetMedicineResult;

import java.util.List;

public class MedicineListTable extends UniDbTable
{
    private final static int VERSION = 1;
    private static final String TABLE_NAME = "medicine_list";
    /**
     * medicine_id alone is the primary key, so one id can exist only once, even under different
     * user_id values.
     */
    private static final String CREATE_TABLE =
        "CREATE TABLE "
            + TABLE_NAME
            + " ("
            + "  medicine_id  INTEGER NOT NULL,"
            + "  user_id  INTEGER NOT NULL,"
            + "  type INTEGER NOT NULL,"
            + "  image  TEXT NOT NULL,"
            + "  remark  TEXT,"
            + "  add_time  INTEGER NOT NULL,"
            + "  update_time  INTEGER,"
            + "  amount  INTEGER,"
            + "  unit  TEXT,"
            + " PRIMARY KEY (medicine_id )"
            + ")";

    public MedicineListTable(Context context)
    {
        super(context, TABLE_NAME, CREATE_TABLE, VERSION);
    }

    /**
     * Builds one GetMedicineResult per cursor row. The remark column fills the medicine name and
     * amount fills the medicine count, matching where addMedicine stores those fields.
     */
    public static class MedicineRowMapper implements RowMapper<GetMedicineResult>
    {

        @Override
        public GetMedicineResult mapRow(Cursor cursor)
        {
            GetMedicineResult medicineInfo = new GetMedicineResult();
            medicineInfo.setUserId(CursorUtil.getIntByColumnName(cursor, "user_id"));
            medicineInfo.setMedicineId(CursorUtil.getIntByColumnName(cursor, "medicine_id"));
            medicineInfo.setMedicineType(CursorUtil.getIntByColumnName(cursor, "type"));
            medicineInfo.setMedicineCount(CursorUtil.getIntByColumnName(cursor, "amount"));
            medicineInfo.setImgUrl(CursorUtil.getStringByColumnName(cursor, "image"));
            medicineInfo.setAddTime(CursorUtil.getIntByColumnName(cursor, "add_time"));
            medicineInfo.setUpdateTime(CursorUtil.getIntByColumnName(cursor, "update_time"));
            medicineInfo.setMedicineName(CursorUtil.getStringByColumnName(cursor, "remark"));
            return medicineInfo;
        }

    }

    /**
     * Returns the given user's medicines, oldest add_time first; the int userId is joined straight
     * into the WHERE clause.
     */
    public List<GetMedicineResult> getAllMedicine(int userId)
    {
        String sql = "SELECT * FROM medicine_list WHERE user_id = " + userId + " ORDER BY add_time ASC";
        return query(sql, new MedicineRowMapper());
    }

    public void addMedicine(int userId, GetMedicineResult medicineInfo)
    {

        // The value order must match the column list in the SQL below: id, user, type, image, name
        // (into remark), add time, update time, count (into amount).
        Object[] params =
            new Object[] { medicineInfo.getMedicineId(), medicineInfo.getUserId(), medicineInfo.getMedicineType(),
                medicineInfo.getImgUrl(), medicineInfo.getMedicineName(), medicineInfo.getAddTime(),
                medicineInfo.getUpdateTime(), medicineInfo.getMedicineCount() };
        Log.e("jun_tag", "jun_tag  arrayOfCotentVersion: " + params.length);
        // REPLACE deletes any existing row with the same medicine_id before inserting, so adding a
        // medicine again overwrites it instead of failing on the primary key.
        String sql =
            "REPLACE INTO medicine_list (medicine_id,user_id,type,image,remark,add_time,update_time,amount) VALUES (?,?,?,?,?,?,?,?)";
        update(sql, params);
    }

}

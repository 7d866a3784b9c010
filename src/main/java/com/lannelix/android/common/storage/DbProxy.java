/*
 * Owns the app's SQLite database. A subclass supplies table names and CREATE statements; this
 * class creates the tables on first open and migrates older schemas in ordered steps in onUpgrade.
 * Reads bind each argument as a string and pass every cursor row to a RowMapper. Read failures are
 * logged and become an empty, partial or null result, while write failures reach the caller.
 */
package com.lannelix.android.common.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.lannelix.android.common.util.ArrayUtils;
import com.lannelix.android.common.util.FCLog;
import com.lannelix.android.common.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class DbProxy extends SQLiteOpenHelper {
    public static final String DB_NAME = "tangqu";

    /**
     * Raising this makes the helper call onUpgrade on the next open with the stored version as
     * oldVersion, so each new migration step needs a matching oldVersion check.
     */
    public static final int DB_VERSION = 6;

    protected DbProxy(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Runs the subclass statements in array order; a failing statement stops the loop and
     * propagates out of onCreate.
     */
    private void createAllTable(SQLiteDatabase db) {
        FCLog.d(this, "create all table");
        for (String statement : getAllCreateTableStatement()) {
            FCLog.d(this, statement);
            db.execSQL(statement);
        }
    }

    private void dropAllTable(SQLiteDatabase db) {
        FCLog.d(this, "drop all table");
        for (String tableName : getAllTableName()) {
            String sql = "DROP TABLE IF EXISTS " + tableName;
            FCLog.d(this, sql);
            db.execSQL(sql);
        }
    }

    /**
     * rawQuery takes String[], so {7, true} becomes {"7", "true"} and a null element becomes
     * "null". When ArrayUtils.isEmpty reports the array empty, null is returned and no bindings
     * are passed.
     */
    private String[] toStringArgs(Object[] args) {
        String[] strArgs = null;
        if (!ArrayUtils.isEmpty(args)) {
            strArgs = new String[args.length];
            for (int i = 0; i < strArgs.length; i++) {
                strArgs[i] = String.valueOf(args[i]);
            }
        }
        return strArgs;
    }

    protected abstract String[] getAllCreateTableStatement();

    protected abstract String[] getAllTableName();

    /**
     * Empties rows but keeps the tables, running one DELETE per name outside any transaction.
     */
    public void clearAllTable() {
        String[] tables = getAllTableName();
        for (String table : tables) {
            clearTable(table);
        }
    }

    public void clearTable(String tableName) {
        // An empty array is passed because execSQL with bind arguments rejects null.
        update("DELETE FROM " + tableName, new Object[] {});
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase)
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only for a database without a stored version, so a fresh install skips every
        // upgrade step and the CREATE statements must already give the current schema.
        createAllTable(db);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase, int, int)
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Branches are cumulative, so an install at version 1 runs every step up to 6 in order. A
        // failure is printed and toasted, then rethrown, so the helper rolls the steps back and
        // keeps the old version for the next open to retry.
        System.out.println("oldVersion:" + oldVersion + "  new :" + newVersion);
        try {
            if (oldVersion < 2) {
                // ALTER TABLE fails on a missing table, so each step checks sqlite_master first
                // and skips the change when the table is absent.
                boolean isExistTable = tabbleIsExist(db, "status");
                if (isExistTable) {
                    String addColumnNickName = String.format("ALTER TABLE %s ADD COLUMN %s TEXT", "status",
                            "nick_name");
                    String addColumnHeadImg = String.format("ALTER TABLE %s ADD COLUMN %s TEXT", "status",
                            "head_img");

                    db.execSQL(addColumnNickName);

                    db.execSQL(addColumnHeadImg);
                }

            }
            if (oldVersion < 3) {
                boolean isExistTable = tabbleIsExist(db, "friend_relationship");
                if (isExistTable) {
                    String sql = String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", "friend_relationship",
                            "friend_type");
                    db.execSQL(sql);
                }
            }
            // Runs for oldVersion 3 and below, filling friend_type on rows left null, including
            // those given the column by the step above.
            if (oldVersion <= 3) {
                boolean isExistTable = tabbleIsExist(db, "friend_relationship");
                if (isExistTable) {
                    String sql = String.format("UPDATE %s SET %s=1 WHERE friend_type IS NULL",
                            "friend_relationship", "friend_type");
                    db.execSQL(sql);
                }
            }
            if (oldVersion < 5) {
                boolean isExistTable = tabbleIsExist(db, "friend_relationship");
                if (isExistTable) {
                    String sql = String.format("ALTER TABLE %s ADD COLUMN %s TEXT", "friend_relationship",
                            "friend_phone");
                    db.execSQL(sql);
                }
                // Runs whether or not friend_relationship exists; IF NOT EXISTS keeps it from
                // failing when the table is already there.
                db.execSQL("CREATE TABLE IF NOT EXISTS new_friends_msgs (id INTEGER PRIMARY KEY AUTOINCREMENT, nick TEXT, head TEXT, user_id TEXT, username TEXT, groupid TEXT, groupname TEXT, reason TEXT, status INTEGER, isInviteFromMe INTEGER, time TEXT); ");

            }
            if(oldVersion<6){
                boolean isExistTable = tabbleIsExist(db, "friend_relationship");
                if (isExistTable) {
                    String addColumnUserType = String.format("ALTER TABLE %s ADD COLUMN %s INTEGER", "friend_relationship",
                            "user_type"
                            );
                    db.execSQL(addColumnUserType);
                    // Rows older than the new column hold NULL user_type; for example, a version-5
                    // friend row ends with user_type 0.
                    String updateUserType = String.format("UPDATE %s SET %s=0 WHERE %s IS NULL","friend_relationship",
                                    "user_type",
                                    "user_type"
                            );
                    db.execSQL(updateUserType);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            UIUtils.toast("异常.."+e);
            throw new RuntimeException(e);
        }

    }

    /**
     * Counts sqlite_master entries of type table with this name; a null name, an empty cursor or a
     * query error all yield false.
     */
    public boolean tabbleIsExist(SQLiteDatabase db, String tableName) {
        boolean result = false;
        if (tableName == null) {
            return false;
        }
        Cursor cursor = null;
        try {
            String sql = "select count(*) as cnt from sqlite_master where type ='table' and name = ? ";
            cursor = db.rawQuery(sql, new String[] { tableName });
            if (cursor.moveToNext()) {
                int count = cursor.getInt(cursor.getColumnIndex("cnt"));
                if (count > 0) {
                    result = true;
                }
            }

        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * 仅输出表修改语句的日志
     * 
     * @param db
     */
    @SuppressWarnings("unused")
    private void alertSubjectTable(SQLiteDatabase db) {
        Log.d("onUpgrade：", "ALTER TABLE subject ADD pack_create_time TIMESTAMP, need_update INT");
    }

    /**
     * Maps rows in cursor order; if the query or a mapRow call throws, the error is logged and the
     * rows gathered so far are returned, so the list is never null but may be partial.
     */
    public <T> List<T> query(String sql, RowMapper<T> mapper, Object[] args) {
        List<T> rows = new ArrayList<T>();

        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = null;
        try {

            cursor = database.rawQuery(sql, toStringArgs(args));

            while (cursor.moveToNext()) {
                T row = mapper.mapRow(cursor);
                rows.add(row);
            }

        } catch (Exception e) {
            FCLog.e(this, "Fail to query row", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return rows;
    }

    /**
     * Maps only the first row; returns null when there are no rows, when mapRow throws or when the
     * query fails.
     */
    public <T> T queryForObject(String sql, RowMapper<T> mapper, Object[] args) {
        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = null;
        try {

            cursor = database.rawQuery(sql, toStringArgs(args));

            boolean isNotEmpty = cursor.moveToFirst();
            if (isNotEmpty) {
                try {
                    return mapper.mapRow(cursor);
                } catch (Exception e) {
                    FCLog.e(this, "Fail to map row", e);
                }
            }

        } catch (Exception e) {
            FCLog.e(this, "Fail to query row", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public void update(String sql, Object[] args) {
        // Nothing is caught here, unlike the read methods, so an SQL error propagates to the
        // caller.
        getWritableDatabase().execSQL(sql, args);
    }
}

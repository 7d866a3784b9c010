/*
 * Copies a bundled raw SQLite resource to a file on the device and reads medicine, insulin and
 * insulin-brand rows from it into table objects. Callers construct the helper with a Context, call
 * openDatabase() before any find method, and call closeDatabase() when done, because every query
 * goes through the one shared database field. openDatabase copies the resource when the file is
 * missing, and copies it again when the file's stored version is below db_version. Each find
 * method runs one query, builds a new object per row by looking up columns by name, closes the
 * cursor and returns a list, which is empty when no row matches.
 */
package com.lannelix.tangqu.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.pelsalio.tangqu.R;
import com.lannelix.tangqu.db.table.Insulin;
import com.lannelix.tangqu.db.table.InsulinBrand;
import com.lannelix.tangqu.db.table.Medicine;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class DataBaseHelper {
    public static final String PACKAGE_NAME = "com.pelsalio.tangqu";
    public static final String table_medicine = "medicine";
    public static final String table_insulin = "insulin";
    public static final String table_insulin_brand = "insulin_brand";
    // 在手机里存放数据库的位置
    public static final String DB_PATH = "/data"
            + Environment.getDataDirectory().getAbsolutePath() + "/"
            + PACKAGE_NAME;
    /**
     * Joined to DB_PATH with "/" in openDatabase to form the full file path.
     */
    public static final String DB_NAME = "medicine.db";
    /**
     * Compared with the SQLite user_version of the device file; raising it makes the next open
     * overwrite the file with the bundled copy.
     */
    public static final int db_version = 2;

    /**
     * Read only by createDbFile, to open the raw resource.
     */
    private Context mContext;
    /**
     * Set by openDatabase(); the find methods and closeDatabase dereference it, so they throw
     * NullPointerException if called first.
     */
    private SQLiteDatabase database;

    /**
     * Bytes per copy chunk: if each read fills the buffer, a 1,000,000-byte resource is copied in
     * writes of 400000, 400000 and 200000.
     */
    public static final int BUFFER_SIZE = 400000;

    public DataBaseHelper(Context context) {
        this.mContext = context;
    }

    public void openDatabase() {
        this.database = this.openDatabase(DB_PATH + "/" + DB_NAME);

    }

    /**
     * Ensures the file exists and is at db_version, then returns an open handle to it.
     */
    private SQLiteDatabase openDatabase(String dbfile) {
        File file = new File(dbfile);
        if (!file.exists()) {
            createDbFile(dbfile);
        }
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbfile, null);
        // The version stamp is written only in this branch, so a file at version 1 is closed,
        // recopied, reopened and stamped 2, and later opens skip it.
        if (db.getVersion() < db_version) {
            // Closing first releases the handle before its file is replaced underneath it.
            db.close();
            createDbFile(dbfile);
            db = SQLiteDatabase.openOrCreateDatabase(dbfile, null);
            // Stamped after reopening so the version is written into the fresh copy, not the
            // replaced file.
            db.setVersion(db_version);
        }
        return db;
    }

    /**
     * 创建数据库文件
     */
    private void createDbFile(String dbfile) {
        // Both start null so the finally block closes only the streams that were actually opened.
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = this.mContext.getResources().openRawResource(
                    R.raw.sqlite_database); // 欲导入的数据库
            // Opening the output stream truncates any existing file, so the copy replaces old
            // contents instead of appending.
            fos = new FileOutputStream(dbfile);
            byte[] buffer = new byte[BUFFER_SIZE];
            int count = 0;
            // read returns -1 at end of stream, which ends the loop.
            while ((count = is.read(buffer)) > 0) {
                fos.write(buffer, 0, count);
            }
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Each stream is closed in its own try, so a failure closing one still lets the other
            // close.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    public void closeDatabase() {
        this.database.close();
    }


    /**
     * 查出所有胰岛素品牌
     */
    @SuppressWarnings("null")
    public List<InsulinBrand> findAllInsulinBrand() {
        String sql = " select * from insulin_brand";
        Cursor cursor = this.database.rawQuery(sql, null);
        List<InsulinBrand> insulinBrandList = new ArrayList<InsulinBrand>();

        // moveToNext starts before the first row, so the loop visits each row once; with no rows
        // the list stays empty.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                InsulinBrand insulinBrand = new InsulinBrand();
                insulinBrand.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
                insulinBrand.setName(cursor.getString(cursor
                        .getColumnIndex("name")));
                insulinBrandList.add(insulinBrand);
            }
            cursor.close();
        }

        return insulinBrandList;
    }

    /**
     * 根据品牌，查出指定胰岛素
     */
    @SuppressWarnings("null")
    public List<Insulin> findInsulinByBrand(int brand_id) {
        // The id is concatenated as quoted text: brand_id 3 gives where parent_id = '3'.
        String sql = " select * from insulin where parent_id = '" + brand_id
                + "'";
        Cursor cursor = this.database.rawQuery(sql, null);
        List<Insulin> insulinList = new ArrayList<Insulin>();

        if (cursor != null) {
            while (cursor.moveToNext()) {
                Insulin insulin = new Insulin();
                insulin.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
                // The raw table's column is parent_id; it goes into the object's parend_id field.
                insulin.setParend_id(cursor.getInt(cursor
                        .getColumnIndex("parent_id")));
                insulin.setDose(cursor.getInt(cursor.getColumnIndex("dose")));
                insulin.setLest_temperature(cursor.getInt(cursor
                        .getColumnIndex("lest_temperature")));
                insulin.setMost_temperature(cursor.getInt(cursor
                        .getColumnIndex("most_temperature")));
                insulin.setName(cursor.getString(cursor.getColumnIndex("name")));
                insulin.setMsg(cursor.getString(cursor.getColumnIndex("msg")));
                insulin.setType(cursor.getString(cursor.getColumnIndex("type")));
                insulinList.add(insulin);
            }
            cursor.close();
        }
        return insulinList;
    }

    /**
     * 查出所有药品分类
     */
    public List<String> findAllMedicineCategory() {
        List<String> categoryList = new ArrayList<String>();
        // Grouping yields one row per distinct category; the sort uses the _id of one row from
        // each group.
        String sql = " select category from medicine group by category order by _id asc";

        Cursor cursor = this.database.rawQuery(sql, null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                categoryList.add(cursor.getString(cursor
                        .getColumnIndex("category")));
            }
            cursor.close();
        }
        return categoryList;
    }

    /**
     * Returns every medicine row whose category equals the argument, such as a value from
     * findAllMedicineCategory.
     */
    public List<Medicine> findMedicineByCategory(String category) {
        List<Medicine> medicineList = new ArrayList<Medicine>();
        String sql = " select * from medicine where category = ? ";
        // The ? placeholder is bound to category, so quotes in the text are matched literally
        // rather than read as SQL.
        Cursor cursor = this.database.rawQuery(sql, new String[] { category });
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Medicine medicine = new Medicine();
                medicine.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
                medicine.setCategory(cursor.getString(cursor
                        .getColumnIndex("category")));
                medicine.setTimes_perday(cursor.getString(cursor
                        .getColumnIndex("times_perday")));
                // made_by is not read here, so it stays null on the returned objects.
                medicine.setMsg(cursor.getString(cursor.getColumnIndex("msg")));
                medicine.setOther_name(cursor.getString(cursor
                        .getColumnIndex("other_name")));
                medicine.setName(cursor.getString(cursor.getColumnIndex("name")));

                medicineList.add(medicine);
            }
            cursor.close();
        }
        return medicineList;

    }
}

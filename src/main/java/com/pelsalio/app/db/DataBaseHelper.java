/*
 * Gives read access to a prebuilt SQLite file that ships as a raw resource. openDatabase copies
 * that resource to DB_PATH/DB_NAME when the file is missing or its version is below db_version,
 * then keeps one open handle in database. findCityById, getMediTypeList and getMediList all query
 * that shared handle, so openDatabase must run before them and closeDatabase after them.
 */
package com.pelsalio.app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.pelsalio.tangqu.Constants;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.model.Area;
import com.pelsalio.tangqu.model.MedicineInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class DataBaseHelper {
	public static final int db_version = 1;

	/**
	 * Chunk size used when createDbFile copies the raw resource; it only changes how many read
	 * calls the copy needs.
	 */
	public static final int BUFFER_SIZE = 400000;// 缓存大小
	// 数据库文件夹包名路径
	public static final String PACKAGE_NAME = "com.pelsalio.tangqu";
	public static final String DB_NAME = "maintian_local.db"; // 保存的数据库文件名

	/**
	 * With the data directory at /data, this gives /data/data/com.pelsalio.tangqu.
	 */
	public static final String DB_PATH = "/data" + Environment.getDataDirectory().getAbsolutePath() + "/" + PACKAGE_NAME; // 在手机里存放数据库的位置
	/**
	 * Set by openDatabase and shared by every query method; it stays null until openDatabase runs.
	 */
	private SQLiteDatabase database;

	private Context mContext;

	public DataBaseHelper(Context context) {
		this.mContext = context;
	}

	/**
	 * 打开数据库
	 */
	public void openDatabase() {
		this.database = this.openDatabase(DB_PATH + "/" + DB_NAME);
	}

	/**
	 * Copies the bundled file first when none exists. A file whose user version is below
	 * db_version (for example 0 against 1) has its version raised, is closed, is overwritten by a
	 * fresh copy of the resource and is opened again, so the returned handle is never the closed
	 * one.
	 */
	private SQLiteDatabase openDatabase(String dbfile) {

		File file = new File(dbfile);
		if (!file.exists()) {
			this.createDbFile(dbfile);
		}
		SQLiteDatabase sdb = SQLiteDatabase.openOrCreateDatabase(dbfile, null);

		if (sdb.getVersion() < db_version) {
			sdb.setVersion(db_version);
			sdb.close();
			this.createDbFile(dbfile);
			// 重新打开
			sdb = SQLiteDatabase.openOrCreateDatabase(dbfile, null);
		}
		return sdb;
	}

	/**
	 * 载入文件
	 * 
	 * @param dbfile
	 */
	private void createDbFile(String dbfile) {
		// Copy errors are only printed, so openDatabase goes on and openOrCreateDatabase opens
		// whatever file is there, creating an empty one if none exists.
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			is = mContext.getResources().openRawResource(R.raw.maitian_database); // 欲导入的数据库
			fos = new FileOutputStream(dbfile);
			byte[] buffer = new byte[BUFFER_SIZE];
			int count = 0;
			while ((count = is.read(buffer)) > 0) {
				fos.write(buffer, 0, count);
			}
			fos.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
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

	/**
	 * 关闭数据库
	 */
	public void closeDatabase() {
		// Throws NullPointerException if openDatabase was never called.
		this.database.close();
	}

	public List<Area> findCityById(String pid) {
		List<Area> list = new ArrayList<>();
		String sql = " select * from area where pid = ? ";
		// pid is bound as a parameter, and no matching rows give an empty list.
		Cursor cursor = database.rawQuery(sql, new String[] { pid });
		if (cursor != null) {
			while (cursor.moveToNext()) {
				Area a = new Area();
				a.setAreaId(cursor.getString(cursor.getColumnIndex("area_id")));
				a.setName(cursor.getString(cursor.getColumnIndex("name")));
				list.add(a);
			}
			cursor.close();
		}
		return list;
	}

	/**
	 * 获取药物分类
	 * 
	 * @param type
	 *            ：1(胰岛素)2（口服药）
	 * @return
	 */
	public List<MedicineInfo> getMediTypeList(int type) {
		String name = "oral_group";
		if (type == Constants.MEDICINE_TYPE_INSULIN) {
			name = "insulin_group";
		}
		// type only picks the table name, so any value other than MEDICINE_TYPE_INSULIN reads
		// oral_group. Columns are read by position, 0 for _id and 1 for name, to match this select
		// order.
		String sql = " select _id,name from " + name;
		Cursor cursor = database.rawQuery(sql, null);
		List<MedicineInfo> result = new ArrayList<>();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				MedicineInfo mi = new MedicineInfo();
				mi.setLocalId(cursor.getInt(0));
				mi.setName(cursor.getString(1));
				result.add(mi);
			}
			cursor.close();
		}
		return result;
	}

	/**
	 * 获取药品列表
	 * 
	 * @param type
	 *            1:胰岛素 2：口服药
	 * @param pid
	 * @return
	 */
	public List<MedicineInfo> getMediList(int type, int pid) {
		String name = "oral";
		if (type == Constants.MEDICINE_TYPE_INSULIN) {
			name = "insulin";
		}
		// pid is an int and is written straight into the SQL. Each result also records pid as its
		// local parent id.
		String sql = " select _id,name from " + name + " where pid = " + pid;
		Cursor cursor = database.rawQuery(sql, null);
		List<MedicineInfo> result = new ArrayList<>();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				MedicineInfo mi = new MedicineInfo();
				mi.setLocalId(cursor.getInt(0));
				mi.setName(cursor.getString(1));
				mi.setLocalPid(pid);;
				result.add(mi);
			}
			cursor.close();
		}
		return result;
	}
}

/*
 * Base for the app's tables: it keeps each table's name, create statement and version for the
 * ITable interface and hooks the table into the shared UniDbProxy. Subclasses pass these values to
 * the constructor and run their own SQL through the inherited update and query helpers.
 */
package com.lannelix.tangqu.table;

import android.content.Context;

import com.lannelix.android.common.storage.BaseDbTable;
import com.lannelix.tangqu.dbproto.ITable;

public class UniDbTable extends BaseDbTable implements ITable {
	private String tableName;
	private String createTableStatement;
	private int version;

	public UniDbTable(Context context, String tableName, String createTableStatement, int version) {
		// Registration happens before the fields below are assigned, so tableName() and
		// createTableStatement() return null until the constructor finishes.
		super(UniDbProxy.getInstance(context));
		UniDbProxy.getInstance(context).registerTable(this);
		this.tableName = tableName;
		this.createTableStatement = createTableStatement;
		this.version = version;
	}

	@Override
	public void clear() {
		clear(tableName);
	}

	@Override
	public String createTableStatement() {
		return createTableStatement;
	}

	@Override
	public String tableName() {
		return tableName;
	}

	@Override
	public int version() {
		return version;
	}

	/**
	 * These helpers need the subclass table to have subject_id and/or user_id columns; the values
	 * are bound as parameters, not concatenated.
	 */
	protected void deleteItems(int subject, int user) {
		String sql = "DELETE FROM " + tableName() + " WHERE subject_id=? AND user_id=?";
		Object[] params = new Object[] {
				subject, user
		};
		update(sql, params);
	}

	protected void deleteItemsWithSubjectId(int subject) {
		String sql = "DELETE FROM " + tableName() + " WHERE subject_id=?";
		Object[] params = new Object[] {
				subject
		};
		update(sql, params);
	}

	protected void deleteItemsWithUserId(int user) {
		String sql = "DELETE FROM " + tableName() + " WHERE user_id=?";
		Object[] params = new Object[] {
				user
		};
		update(sql, params);
	}

}

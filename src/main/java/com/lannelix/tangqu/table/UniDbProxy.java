/*
 * Holds the single database proxy and the set of tables that register with it. Each UniDbTable
 * adds itself through registerTable when it is constructed. The proxy answers DbProxy's requests
 * for create statements and table names by walking that set. The three on...Update methods pass
 * change notifications to every registered table that implements the matching sensitive interface.
 */
package com.lannelix.tangqu.table;

import android.content.Context;

import com.lannelix.android.common.storage.DbProxy;
import com.lannelix.android.common.util.FCLog;
import com.lannelix.tangqu.dbproto.ICollectSensitiveTable;
import com.lannelix.tangqu.dbproto.IErrorSensitiveTable;
import com.lannelix.tangqu.dbproto.IGlobalSensitiveTable;
import com.lannelix.tangqu.dbproto.ITable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UniDbProxy extends DbProxy {
	private static final int VERSION = 1;

	/**
	 * Created lazily by getInstance and shared by every UniDbTable.
	 */
	private static UniDbProxy instance;

	private Context mContext;

	/**
	 * A HashSet, so statements and names come out in hash order rather than registration order,
	 * and adding the same table object twice keeps one entry.
	 */
	private Set<ITable> tables = new HashSet<ITable>();

	protected UniDbProxy(Context context) {
		super(context);
		mContext = context;
	}

	public static UniDbProxy getInstance(Context context) {
		// If the constructor throws, the error is logged, null is returned and the next call tries
		// again.
		if (instance == null) {
			try {
				instance = new UniDbProxy(context);
			} catch (Exception e) {
				FCLog.d(UniDbProxy.class.getName(), e);
			}
		}
		return instance;
	}

	@Override
	protected String[] getAllCreateTableStatement() {
		// Only tables registered before this runs contribute a statement.
		List<String> statements = new ArrayList<String>();
		for (ITable table : tables) {
			statements.add(table.createTableStatement());
		}
		return statements.toArray(new String[statements.size()]);
	}

	@Override
	protected String[] getAllTableName() {
		List<String> statements = new ArrayList<String>();
		for (ITable table : tables) {
			statements.add(table.tableName());
		}
		return statements.toArray(new String[statements.size()]);
	}

	public void onCollectUpdate(int opType, int subject) {
		// Elapsed milliseconds are measured around the loop and logged.
		long startTime = System.currentTimeMillis();
		for (ITable table : tables) {
			if (table instanceof ICollectSensitiveTable) {
				((ICollectSensitiveTable) table).onCollectUpdate(opType, subject);
			}
		}
		FCLog.d(this, "clear c cache time used " + (System.currentTimeMillis() - startTime));
	}

	public void onErrorUpdate(int opType, int subject) {
		long startTime = System.currentTimeMillis();
		for (ITable table : tables) {
			if (table instanceof IErrorSensitiveTable) {
				((IErrorSensitiveTable) table).onErrorUpdate(opType, subject);
			}
		}
		FCLog.d(this, "clear e cache time used " + (System.currentTimeMillis() - startTime));
	}

	public void onGlobalUpdate(int type) {
		for (ITable table : tables) {
			if (table instanceof IGlobalSensitiveTable) {
				((IGlobalSensitiveTable) table).onGlobalUpdate(type);
			}
		}
	}

	public void registerTable(ITable table) {
		tables.add(table);
	}
}

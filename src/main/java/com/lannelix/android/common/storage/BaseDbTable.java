/*
 * Base for table helpers that send all SQL through a shared DbProxy: reads go to its query
 * methods, writes to its update method, and transactions run on its writable database. Callers
 * pair beginWriteTransaction with endWriteTransaction.
 */
package com.lannelix.android.common.storage;

import java.util.List;

/*
 * JDBC template
 */
public abstract class BaseDbTable {
    protected DbProxy dbProxy;

    public BaseDbTable(DbProxy dbProxy) {
        this.dbProxy = dbProxy;
    }

    /**
     * Remember to surround your transaction in a try {} finally {}
     */
    public void beginWriteTransaction() {
        dbProxy.getWritableDatabase().beginTransaction();
    }

    public void clear(String tableName) {
        update("DELETE FROM " + tableName, new Object[] {});
    }

    /**
     * Remember to surround your transaction in a try {} finally {}
     */
    public void endWriteTransaction(boolean isSuccess) {
        // Without setTransactionSuccessful, endTransaction rolls back every change made since
        // beginWriteTransaction.
        if (isSuccess) {
            dbProxy.getWritableDatabase().setTransactionSuccessful();
        }

        dbProxy.getWritableDatabase().endTransaction();
    }

    /**
     * Failures surface as DbProxy reports them: an empty or partial list here, null from
     * queryForObject, while update lets exceptions through.
     */
    public <T> List<T> query(String sql, RowMapper<T> mapper, Object... args) {
        return dbProxy.query(sql, mapper, args);
    }

    public <T> T queryForObject(String sql, RowMapper<T> mapper, Object... args) {
        return dbProxy.queryForObject(sql, mapper, args);
    }

    public void update(String sql, Object... args) {
        dbProxy.update(sql, args);
    }

}

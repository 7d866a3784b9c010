/*
 * ITable that is notified when a row's error status changes.
 */
package com.lannelix.tangqu.dbproto;

public interface IErrorSensitiveTable extends ITable {
    /**
     * 错题状态发生变化
     */
    void onErrorUpdate(int id, int status);
}

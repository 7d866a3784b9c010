/*
 * ITable that is notified when a row's collect status changes.
 */
package com.lannelix.tangqu.dbproto;

public interface ICollectSensitiveTable extends ITable {
    /**
     * 收藏状态发生变化
     */
    void onCollectUpdate(int id, int status);
}

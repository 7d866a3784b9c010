/*
 * Callback for changes to a whole type; does not extend ITable.
 */
package com.lannelix.tangqu.dbproto;

public interface IGlobalSensitiveTable{
    /**
     * 某类数据发生变化
     */
    void onGlobalUpdate(int type_id);

}

/*
 * Contract for a table's version, name, creation SQL and clearing.
 */
package com.lannelix.tangqu.dbproto;

public interface ITable {
    int version();

    String tableName();

    String createTableStatement();

    void clear();
}

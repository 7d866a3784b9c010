/*
 * Supplies every logic singleton with shared access to the data source, the database store, the
 * preference store and the login user's id. The preference store is reached through
 * getDatasource(), so a subclass that overrides getDatasource() also changes where getPrefStore()
 * reads from.
 */
package com.lannelix.tangqu.logic;

import com.lannelix.android.common.logic.FCLogic;
import com.lannelix.tangqu.datasource.DataSource;
import com.lannelix.tangqu.datasource.DbStore;
import com.lannelix.tangqu.datasource.PrefStore;

public class BaseLogic extends FCLogic {

    @Override
    protected DataSource getDatasource() {
        return DataSource.getInstance();
    }

    @Override
    protected DbStore getDbStore() {
        return DbStore.getInstance();
    }

    @Override
    protected PrefStore getPrefStore() {
        return getDatasource().getPrefStore();
    }

    /**
     * Delegates to the UserLogic singleton, so every subclass stamps or filters rows with the same
     * login id.
     */
    protected int getCurrentLoginUserId() {
        return UserLogic.getInstance().getLoginUserId();
    }
}

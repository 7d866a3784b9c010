/*
 * Base for logic classes, giving them shortcuts to the application instance and to the data source
 * singleton's database and preference stores, with the database store cast to DbStore.
 */
package com.lannelix.android.common.logic;

import com.lannelix.android.common.FCApplication;
import com.lannelix.tangqu.datasource.DataSource;
import com.lannelix.tangqu.datasource.DbStore;
import com.lannelix.tangqu.datasource.PrefStore;

public class FCLogic {

  protected FCApplication getApp() {
    return FCApplication.getInstance();
  }

  protected DataSource getDatasource() {
    return DataSource.getInstance();
  }

  protected DbStore getDbStore() {
    return (DbStore) getDatasource().getDbStore();
  }

  protected PrefStore getPrefStore() {
    return getDatasource().getPrefStore();
  }
}

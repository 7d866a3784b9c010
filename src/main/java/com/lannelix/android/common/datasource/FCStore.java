/*
 * Base for data stores; it gives subclasses the application singleton, the FCDataSource singleton
 * and the shared FCPrefStore.
 */
package com.lannelix.android.common.datasource;

import com.lannelix.android.common.FCApplication;

public class FCStore {
	protected FCApplication getApp() {
		return FCApplication.getInstance();
	}

	protected FCDataSource getDataSource() {
		return FCDataSource.getInstance();
	}

	protected FCPrefStore getPrefStore() {
		return getDataSource().getPrefStore();
	}
}

/*
 * Plugs the app's stores into FCDataSource: the PrefStore, UserImageLocalCache and DbStore
 * singletons, no bitmap cache, and clear hooks that do nothing.
 */
package com.lannelix.tangqu.datasource;

import com.lannelix.android.common.datasource.FCBitmapCache;
import com.lannelix.android.common.datasource.FCDataSource;
import com.lannelix.android.common.datasource.FCDbStore;
import com.lannelix.android.common.datasource.localcache.FCImageLocalCache;

public class DataSource extends FCDataSource{

	public static DataSource getInstance() {
		return (DataSource)FCDataSource.getInstance();
	}
	/**
	 * getInstance only casts the inherited instance, so it returns this object only after init has
	 * run; later calls keep the first object.
	 */
	public static void init(){
		if(instance == null){
			instance = new DataSource();
		}
	}
	
	@Override
	public PrefStore getPrefStore() {
		return PrefStore.getInstance();
	}

	@Override
	public FCBitmapCache bitmapCache() {
		return null;
	}

	@Override
	public FCImageLocalCache imageLocalCache() {
		return UserImageLocalCache.getInstance();
	}
	@Override
	public FCDbStore getDbStore() {
		return DbStore.getInstance();
	}
	@Override
	public void clearCommonCache() {
	}
	@Override
	public void clearAuthInfo() {
	}
	@Override
	public void clearUserCache() {
	}

}

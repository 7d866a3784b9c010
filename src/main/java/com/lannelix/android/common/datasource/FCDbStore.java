package com.lannelix.android.common.datasource;

/**
 * Database Store
 * 
 */
public abstract class FCDbStore extends FCStore {
}

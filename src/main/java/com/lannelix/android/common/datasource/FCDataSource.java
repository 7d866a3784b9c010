/*
 * Abstract process-wide access point to the preference, database and image stores and to
 * operations that clear cached data, held in one static instance.
 */
package com.lannelix.android.common.datasource;

import com.lannelix.android.common.FCApplication;
import com.lannelix.android.common.datasource.localcache.FCImageLocalCache;

/**
 * 持久化存储管理器.
 * 
 * 管理应用程序的各种持久化或者准持久化的存储,包括: 全局设置,用户设置,用户登录认证信息等.
 * 
 */
public abstract class FCDataSource {

    protected static FCDataSource instance = null;

    /**
     * 得到存储管理器的实例
     */
    public static FCDataSource getInstance() {
        if (instance == null) {
            // Relies on initDataSource to assign instance; if it does not, null is returned.
            FCApplication.getInstance().initDataSource();
        }
        return instance;
    }

    public abstract void clearAuthInfo();

    public abstract FCPrefStore getPrefStore();

    public abstract FCDbStore getDbStore();
    
    public abstract FCImageLocalCache imageLocalCache();
    
    public abstract FCBitmapCache bitmapCache();

    public abstract void clearCommonCache();

    public abstract void clearUserCache();
}

/*
 * Shared image loader for the app. One instance is built on the first request, with a disk cache
 * in the "thumbs" directory, a memory cache fraction of 0.05 and a default drawable. The lock flag
 * is only stored and returned here.
 */
package com.pelsalio.tangqu.utils;

import android.content.Context;

import com.android.volley.cache.DiskLruBasedCache;
import com.android.volley.cache.SimpleImageLoader;
import com.pelsalio.tangqu.AppContext;
import com.pelsalio.tangqu.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VolleyImLoader extends SimpleImageLoader {

    /**
     * A fixed pool of five threads, created along with the instance.
     */
    protected ExecutorService threadPool = Executors.newFixedThreadPool(5);

    private static final String IMAGE_CACHE_DIR = "thumbs";

    private boolean lock;

    protected static VolleyImLoader instance;

    /**
     * Builds the instance from the application context on the first call and returns that same
     * instance on every later call.
     */
    public static VolleyImLoader getInstance() {
        if (null == instance) {

            DiskLruBasedCache.ImageCacheParams itemCacheParms = new DiskLruBasedCache.ImageCacheParams(AppContext.getInstance(), IMAGE_CACHE_DIR);
            itemCacheParms.setMemCacheSizePercent(0.05f); // 设置缓存到内存的百分比

            instance = new VolleyImLoader(AppContext.getInstance(), itemCacheParms);
            instance.setDefaultDrawable(R.drawable.head_round_new);
        }
        return instance;
    }

    private VolleyImLoader(Context context, DiskLruBasedCache.ImageCacheParams imageCacheParams) {
        super(context, imageCacheParams);
    }

    public boolean isLock() {
        return lock;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

}

// Stand-in for the Volley-Plus library: a memory cache of decoded images, bounded by their byte size.
package com.android.volley.cache.plus;

import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

public class BitmapImageCache {

    private final LruCache<String, BitmapDrawable> mCache;

    public BitmapImageCache(int maxBytes) {
        mCache = new LruCache<String, BitmapDrawable>(Math.max(1, maxBytes)) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                return value.getBitmap() == null ? 1 : Math.max(1, value.getBitmap().getByteCount());
            }
        };
    }

    public BitmapDrawable getBitmap(String key) {
        return mCache.get(key);
    }

    public void putBitmap(String key, BitmapDrawable bitmap) {
        mCache.put(key, bitmap);
    }
}

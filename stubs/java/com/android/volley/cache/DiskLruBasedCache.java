// Stand-in for the Volley-Plus library: only the cache settings the image loaders pass in; this
// stand-in keeps images in memory, so the directory is not written.
package com.android.volley.cache;

import android.content.Context;

public class DiskLruBasedCache {

    private DiskLruBasedCache() {
    }

    public static class ImageCacheParams {
        float memCacheSizePercent = 0.1f;

        public ImageCacheParams(Context context, String uniqueName) {
        }

        /** Share of the heap (0..1) given to the memory cache of bitmaps. */
        public void setMemCacheSizePercent(float percent) {
            memCacheSizePercent = percent;
        }
    }
}

/*
 * Keeps decoded bitmaps in an in-memory LRU bounded by bytes and keyed by URL-like strings, backed
 * by a disk image cache and by two subclass hooks for offline and server loading. Lookups check
 * memory first, then fall back to the disk cache, the offline hook, decoding a resource, Base64
 * text or URI, or the server, and put what they find back into memory. Remote loads and URI
 * decodes also write the result to disk. A shared set of busy keys serialises loads, stores and
 * removals of the same key across threads. asyncGetBitmap runs the disk-or-server path on a thread
 * pool and posts the outcome to a callback through FCRuntime.
 */
package com.lannelix.android.common.datasource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.util.LruCache;
import android.util.Base64;
import android.util.DisplayMetrics;

import com.lannelix.android.common.FCApplication;
import com.lannelix.android.common.FCRuntime;
import com.lannelix.android.common.datasource.localcache.FCImageLocalCache;
import com.lannelix.android.common.exception.ApiException;
import com.lannelix.android.common.util.FCLog;
import com.lannelix.android.common.util.ImageUtils;
import com.pelsalio.app.utils.StringUtils;
import com.lannelix.tangqu.UniApplication;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class FCBitmapCache {

    /**
     * Sizes are counted in bytes, so the maxSize passed in must be a byte count too.
     */
    public static class LruBitmapCache extends LruCache<String, Bitmap> {
        public LruBitmapCache(int maxSize) {
            super(maxSize);
        }

        public LruBitmapCache(Context ctx) {
            this(getCacheSize(ctx));
        }

        @Override
        protected int sizeOf(String key, Bitmap value) {
            // Bytes held by the pixel rows, which matches the byte budget from getCacheSize.
            return value.getRowBytes() * value.getHeight();
        }

        /**
         * @return bytes of three full screens
         */
        public static int getCacheSize(Context ctx) {
            final DisplayMetrics displayMetrics = ctx.getResources().getDisplayMetrics();
            final int screenWidth = displayMetrics.widthPixels;
            final int screenHeight = displayMetrics.heightPixels;
            // 4 bytes /pixel
            final int screenBytes = screenWidth * screenHeight * 4;
            // Example: a 1080x1920 screen gives 1080*1920*4 = 8,294,400 bytes, times 3 =
            // 24,883,200 bytes of cache.
            return screenBytes * 3;

        }
    }

    private LruBitmapCache cache;
    /**
     * Ten-thread pool created for each instance and used by asyncGetBitmap.
     */
    protected ExecutorService threadPool;
    private FCImageLocalCache imageLocalCache;

    private int mCapactiy = 4 * 1024 * 1024;

    /**
     * Keys currently owned by some thread; guarded by its own monitor in lockUrl and unLockUrl.
     */
    private Set<String> urlLock = new HashSet<String>();

    /**
     * FCDataSource must be obtainable here because the disk cache comes from it; the memory budget
     * follows the current screen size.
     */
    public FCBitmapCache() {
        imageLocalCache = FCDataSource.getInstance().imageLocalCache();
        this.threadPool = Executors.newFixedThreadPool(10);
        this.cache = new LruBitmapCache(UniApplication.getInstance());
    }

    /**
     * get image from memory cache
     * 
     * @param url
     * @return cached Bitmap, or null if url is blank or not cached
     */
    public Bitmap getBitmapFromCache(String url) {
        if (StringUtils.isBlank(url)) {
            return null;
        }
        return this.cache.get(url);

    }

    /**
     * 通过Bitmap.Options来对一个图片进行尺寸的压缩<br>
     * 优点是只需要访问图片的尺寸,避免分配内存,从而对其他的操作没有影响
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
            int reqHeight) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // Only powers of two are returned, and 1 when neither dimension exceeds the request.
        // Example: 4000 wide, 3000 high, request 500x500: halves are 2000 and 1500, the loop goes
        // 1 to 2 to 4 and stops at 1500/4 = 375, so 4 is returned and the decode is 1000x750,
        // still at least 500 on both sides.
        if (height > reqHeight || width > reqWidth) {
            // 取实际宽高的一半
            final int heightRatio = height / 2;
            final int widthRatio = width / 2;
            // 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
            // 一定都会大于等于目标的宽和高。
            while ((heightRatio / inSampleSize) > reqHeight && (widthRatio / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    public Bitmap getBitmapFormDrawableId(int id) {
        String url = ImageUtils.drawableUrl(id);
        Bitmap bitmap = cache.get(url);
        // A recycled bitmap left in the cache counts as a miss and is decoded again; the key is
        // held only around the decode and put.
        if (bitmap == null || bitmap.isRecycled()) {
            lockUrl(url);
            bitmap = BitmapFactory.decodeResource(FCApplication.getInstance().getResources(), id);
            if (bitmap != null) {
                cache.put(url, bitmap);
            }
            unLockUrl(url);
        }
        return bitmap;
    }

    public Bitmap getBitmapFormDrawableId(int id, int reqHeight) {
        String url = ImageUtils.drawableUrl(id);
        Bitmap bitmap = cache.get(url);
        if (bitmap == null || bitmap.isRecycled()) {
            lockUrl(url);
            // try to get bitmap info
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // First pass with inJustDecodeBounds reads only the size into options, without pixels.
            BitmapFactory.decodeResource(FCApplication.getInstance().getResources(), id,
                    options);
            // Integer division: 900/200 gives 4; 150/200 gives 0, which BitmapFactory treats as 1.
            // The result is cached under the same key as the full-size decode, so whichever is
            // cached first is what later calls of either method get back.
            options.inSampleSize = options.outHeight / reqHeight;
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeResource(FCApplication.getInstance().getResources(), id,
                    options);
            if (bitmap != null) {
                cache.put(url, bitmap);
            }
            unLockUrl(url);
        }
        return bitmap;
    }

    public Bitmap getBitmapFormBase64(int id, String base64) {
        // Decoding runs on every call, even on a cache hit; the key comes from id alone, so a
        // different string with the same id returns the bitmap already cached.
        byte[] binary = Base64.decode(base64, Base64.DEFAULT);
        String url = ImageUtils.base64Url(id);
        Bitmap bitmap = cache.get(url);
        if (bitmap == null || bitmap.isRecycled()) {
            lockUrl(url);
            bitmap = BitmapFactory.decodeByteArray(binary, 0, binary.length);
            if (bitmap != null) {
                cache.put(url, bitmap);
            }
            unLockUrl(url);
        }
        return bitmap;
    }

    /**
     * get a bitmap from server and store it in memory and local cache
     */
    public Bitmap getBitmapFromRemoteUrl(String url) throws ApiException {
        if (url == null) {
            return null;
        }

        // The key stays held through the network fetch, so other callers for the same URL wait;
        // each exit below releases it.
        lockUrl(url);
        Bitmap bitmap;
        try {
            bitmap = this.getImageFromServer(url);
        } catch (ApiException e) {
            unLockUrl(url);
            throw e;
        }
        if (bitmap != null) {
            this.cache.put(url, bitmap);
            try {
                // A disk write failure is only logged; the bitmap is still returned and kept in
                // memory.
                imageLocalCache.saveImage(url, bitmap);
            } catch (IOException e) {
                FCLog.e(this, e);
            } finally {
                unLockUrl(url);
            }
        } else {
            FCLog.e(this, "bitmap == null: " + url);
            unLockUrl(url);
        }

        return bitmap;
    }

    public Bitmap getBitmapFromUri(final Uri uri, final int width, final int height,
            final boolean keepRatio) throws IOException {
        Bitmap bitmap;
        // local image, use local cache
        String localImageUrl = ImageUtils.getImageUrlFromLocalUri(uri, width, height, keepRatio);
        bitmap = getBitmapIfExist(localImageUrl);
        if (bitmap == null) {
            bitmap = ImageUtils.decodeBitmap(uri, width, height, keepRatio);
        }
        if (bitmap == null) {
            bitmap = ImageUtils.decodeBitmap(uri, width, height, keepRatio);
        }
        if (bitmap != null) {
            // Runs on a cache hit as well, rewriting the image to disk; an IOException from the
            // write reaches the caller.
            imageLocalCache.saveImage(localImageUrl, bitmap);
        }
        return bitmap;
    }

    /**
     * Returns the image if it exists in local cache.
     * 
     * @param url the URL to be fetched
     */
    public Bitmap getBitmapIfExist(String url) {
        return getBitmapIfExist(url, true);
    }

    public Bitmap getBitmapIfExist(String url, boolean allowRemote) {
        // -1 is the reqHeight used by this overload; only the disk branch below passes it on.
        return getBitmapIfExist(url, allowRemote, -1);
    }

    public Bitmap getBitmapIfExist(String url, boolean allowRemote, final int reqHeight) {
        if (StringUtils.isBlank(url)) {
            return null;
        }
        Bitmap bitmap = cache.get(url);
        if (bitmap == null || bitmap.isRecycled()) {
            if (allowRemote) {
                // The offline lookup is the subclass hook; the local-only branch reads the disk
                // cache directly.
                bitmap = getImageFromOffline(url);
            } else {
                bitmap = imageLocalCache.getImage(url, reqHeight);
            }
        }

        if (bitmap != null) {
            // Every hit is put again, which also refreshes its place in the LRU order.
            this.cache.put(url, bitmap);
        }
        return bitmap;
    }

    public boolean isLocalImageExist(String url) {
        return imageLocalCache.isImageExist(url);
    }

    public void put(String url, Bitmap bitmap) {
        lockUrl(url);
        cache.put(url, bitmap);
        unLockUrl(url);
    }

    public void remove(String url) {

        FCLog.d(this, "url:" + url);
        if (StringUtils.isBlank(url)) {
            return;
        }
        lockUrl(url);
        Bitmap localBitmap = cache.get(url);
        FCLog.d(this, "localBitmap:" + localBitmap);
        // Recycling frees the pixels, so any view still holding this Bitmap can no longer draw it;
        // the entry is then dropped from memory and disk.
        if (localBitmap != null && !localBitmap.isRecycled()) {
            localBitmap.recycle();
        }
        cache.remove(url);
        FCLog.d(this, "this.cache.get(url):" + cache.get(url));
        imageLocalCache.removeImage(url);
        unLockUrl(url);

    }

    /**
     * Writes to the disk cache only; the memory cache is left as it was.
     */
    public void save(String url, Bitmap bitmap) {
        lockUrl(url);
        if (bitmap != null) {
            try {
                imageLocalCache.saveImage(url, bitmap);
            } catch (IOException e) {
                FCLog.e(this, e);
            } finally {
                unLockUrl(url);
            }
        } else {
            unLockUrl(url);
        }
    }

    // some thread safe operations
    private void lockUrl(String url) {
        synchronized (urlLock) {
            // One monitor serves all keys, so each wake-up rechecks the key; an interrupt is
            // logged and waiting goes on. A thread that already holds a key and locks it again
            // waits until another thread releases it.
            while (urlLock.contains(url)) {
                try {
                    urlLock.wait();
                } catch (InterruptedException e) {
                    FCLog.e(this, e);
                }
            }
            urlLock.add(url);
        }
    }

    private void unLockUrl(String url) {
        synchronized (urlLock) {
            urlLock.remove(url);
            // notifyAll because waiters for different keys share this monitor.
            urlLock.notifyAll();
        }
    }

    public void clear() {
        // Empties memory only; disk entries stay and evicted bitmaps are not recycled.
        cache.evictAll();
    }

    protected abstract Bitmap getImageFromOffline(String url);

    protected abstract Bitmap getImageFromServer(String url) throws ApiException;

    public interface LoadImageCallback {
        void onImageLoadFail();

        void onImageLoadSuccess(Bitmap bitmap);
    }

    public void asyncGetBitmap(final String url, final LoadImageCallback loadImageCallback) {
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap mBitmap;
                    FCLog.d(this, "async getting image:" + url);
                    // Disk hits go straight to the callback without entering the memory cache; the
                    // remote path fills both.
                    if (imageLocalCache.isImageExist(url)) {
                        mBitmap = imageLocalCache.getImage(url, -1);
                    } else {
                        mBitmap = getBitmapFromRemoteUrl(url);
                    }
                    final Bitmap bitmap = mBitmap;
                    FCRuntime.getInstance().postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            if (bitmap != null) {
                                loadImageCallback.onImageLoadSuccess(bitmap);
                            } else {
                                loadImageCallback.onImageLoadFail();
                            }
                        }
                    });
                } catch (Throwable e) {
                    FCLog.e(this, e);
                    FCRuntime.getInstance().postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            loadImageCallback.onImageLoadFail();
                        }
                    });
                }
            }
        });
    }
}

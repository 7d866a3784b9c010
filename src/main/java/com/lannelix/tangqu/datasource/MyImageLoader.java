/*
 * Loads thumbnails of local image files into ImageViews, serving repeat requests from an in-memory
 * bitmap cache keyed by each file's absolute path and decoding misses on a five-thread pool. The
 * constructor is private, so getInstance is the only creator, and it also creates the static
 * memory cache that get reads. A decoded bitmap is handed back through UniRuntime.postRunnable,
 * where it is shown and cached. A null result or any exception shows the placeholder resource
 * instead.
 */
package com.lannelix.tangqu.datasource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.android.volley.cache.DiskLruBasedCache;
import com.android.volley.cache.SimpleImageLoader;
import com.android.volley.cache.plus.BitmapImageCache;
import com.pelsalio.tangqu.R;
import com.lannelix.android.common.util.FCLog;
import com.lannelix.android.common.util.ImageUtils;
import com.lannelix.tangqu.UniApplication;
import com.lannelix.tangqu.UniRuntime;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MyImageLoader extends SimpleImageLoader {
    
    private MyImageLoader(Context context, DiskLruBasedCache.ImageCacheParams imageCacheParams) {
		super(context, imageCacheParams);
		
	}

	protected static MyImageLoader instance;
    
    private static BitmapDrawable bitmapDrawableCached;
    
    private static BitmapImageCache bitmapImageCache;
    
    protected ExecutorService threadPool = Executors.newFixedThreadPool(5);
    private static final String IMAGE_CACHE_DIR = "thumbs";
    private static Bitmap bitmap;
    
    private boolean lock;
    
    /**
     * Both the disk-cache memory share and the separate BitmapImageCache are set to 5% of the heap
     * limit. For example, a 128 MB max heap gives the BitmapImageCache about 6.7 million bytes.
     */
    public static MyImageLoader getInstance() {
        if (instance == null) {
            DiskLruBasedCache.ImageCacheParams cacheParams = new DiskLruBasedCache.ImageCacheParams(UniApplication.getInstance(), IMAGE_CACHE_DIR);
            cacheParams.setMemCacheSizePercent(0.05f);

            instance = new MyImageLoader(UniApplication.getInstance(), cacheParams);
            instance.setDefaultDrawable(R.drawable.empty_photo);
            bitmapImageCache = new BitmapImageCache((int) (Runtime.getRuntime().maxMemory() * 0.05f));
        }
        return instance;
    }
    
    public void get(final File file, final ImageView imageView, final int placeHolderIndex) {
    	
    	FCLog.d(this, "file:" + file.getAbsolutePath());
    	
    	// On a hit the drawable is applied on the calling thread and no task is queued.
    	bitmapDrawableCached = bitmapImageCache.getBitmap(getOfflineImageKey(file));
		if(bitmapDrawableCached != null) {
			imageView.setImageDrawable(bitmapDrawableCached);
		}
		else {
			threadPool.execute(new Runnable() {
				
				@Override
				public void run() {
					try {
						final Bitmap loadedBitmap = ImageUtils.getBitmapFromFile(file);
						
						UniRuntime.getInstance().postRunnable(new Runnable() {
							
							@Override
							public void run() {
								// Only a successfully decoded bitmap is cached, so a file that
								// fails to decode is tried again on the next request.
								if (loadedBitmap != null) {
									imageView.setImageBitmap(loadedBitmap);
									bitmapImageCache.putBitmap(getOfflineImageKey(file), new BitmapDrawable(loadedBitmap));
								}else{
									imageView.setImageResource(placeHolderIndex);
								}
							}
						});
					} catch (Exception e) {
						UniRuntime.getInstance().postRunnable(new Runnable() {
							
							@Override
							public void run() {
								imageView.setImageResource(placeHolderIndex);
							}
						});
						e.printStackTrace();
					}
				}
			});
		}
    }
    
    private String getOfflineImageKey(File file) {
        return file.getAbsolutePath();
    }

	public boolean isLock() {
		return lock;
	}

	public void setLock(boolean lock) {
		this.lock = lock;
	}
}

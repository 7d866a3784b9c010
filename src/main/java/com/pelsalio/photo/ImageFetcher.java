/*
 * A process-wide singleton that queries the MediaStore for external images, newest modified first,
 * and groups them by bucket id into ImageBucket entries. Each ImageItem's thumbnail path comes
 * from a separate thumbnail query keyed by image id. Results are cached after the first load.
 * getImagesBucketList reloads only when asked and returns a new list. Loading and copying are both
 * synchronized on the instance, so a copy never sees a half-built map.
 */
package com.pelsalio.photo;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.lannelix.tangqu.photopicker.model.ImageBucket;
import com.lannelix.tangqu.photopicker.model.ImageItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's images from the MediaStore, grouped into albums (buckets), newest first.
 */
public class ImageFetcher {

    /**
     * Created on the first getInstance call; the context from that call is used for every later
     * query.
     */
    private static ImageFetcher sInstance;

    private final Context mContext;
    /**
     * Keyed by bucket id. Insertion order puts each album where its newest image was first met, so
     * the album holding the most recently modified image comes first.
     */
    private final Map<String, ImageBucket> mBuckets = new LinkedHashMap<String, ImageBucket>();
    /**
     * False until the first load; an empty result still counts as loaded.
     */
    private boolean mLoaded;

    private ImageFetcher(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized ImageFetcher getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ImageFetcher(context);
        }
        return sInstance;
    }

    /** The albums; read again when refresh is true, otherwise only the first time. */
    public synchronized List<ImageBucket> getImagesBucketList(boolean refresh) {
        if (refresh || !mLoaded) {
            load();
            mLoaded = true;
        }
        // The list is a new copy, but the ImageBucket objects in it are shared with the cache.
        return new ArrayList<ImageBucket>(mBuckets.values());
    }

    private void load() {
        // The map is cleared first so a refresh replaces the albums instead of adding to them.
        mBuckets.clear();
        ContentResolver resolver = mContext.getContentResolver();
        // Thumbnails are read first so each image can look up its thumbnail by id. An image
        // without a thumbnail gets null.
        Map<String, String> thumbs = readThumbnails(resolver);
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        // A null cursor leaves the map empty, and getImagesBucketList still marks it loaded.
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                // Columns are read by index in projection order: 0 id, 1 path, 2 bucket id, 3
                // bucket name. Changing the projection means changing these indexes.
                String id = cursor.getString(0);
                String bucketId = cursor.getString(2);
                ImageBucket bucket = mBuckets.get(bucketId);
                if (bucket == null) {
                    bucket = new ImageBucket();
                    // The bucket name comes from the first row seen for that bucket.
                    bucket.bucketName = cursor.getString(3);
                    bucket.imageList = new ArrayList<ImageItem>();
                    mBuckets.put(bucketId, bucket);
                }
                ImageItem item = new ImageItem();
                item.imageId = id;
                item.sourcePath = cursor.getString(1);
                item.thumbnailPath = thumbs.get(id);
                bucket.imageList.add(item);
                // count grows together with imageList, so it equals the list size for buckets
                // built here.
                bucket.count++;
            }
        } finally {
            cursor.close();
        }
    }

    private static Map<String, String> readThumbnails(ContentResolver resolver) {
        Map<String, String> thumbs = new HashMap<String, String>();
        Cursor cursor = resolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA},
                null, null, null);
        if (cursor == null) {
            return thumbs;
        }
        try {
            while (cursor.moveToNext()) {
                // If several thumbnail rows share an image id, the last row read wins.
                thumbs.put(cursor.getString(0), cursor.getString(1));
            }
        } finally {
            cursor.close();
        }
        return thumbs;
    }
}

/*
 * Displays images into ImageView instances through the shared Universal Image Loader, picking an
 * option set per call: avatar or ad placeholders, rounded corners, or no caching for drawables.
 * Local sources become loader keys by prefixing a path or resource id with the assets, drawable or
 * file scheme. getImageLoaderConfiguration builds the configuration, with getNormalOptions as its
 * default; ImageLoader must be initialized before any display or cache call.
 */
package com.pelsalio.tangqu.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.pelsalio.app.utils.AppDevice;
import com.pelsalio.app.utils.StringUtils;
import com.pelsalio.tangqu.R;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.IOException;

public class IvLoadUtil {

    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile IvLoadUtil instance = null;

    /**
     * Scheme prefixes the loader recognizes; the path or id is appended directly, with no
     * separator added.
     */
    private static final String Assets = "assets://";
    private static final String Drawable = "drawable://";
    private static final String File = "file://";

    public static IvLoadUtil getInstance() {
        // The first check skips locking once created; the second, inside the lock, stops two
        // threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (IvLoadUtil.class) {
                if (instance == null) {
                    instance = new IvLoadUtil();
                }
            }
        }
        return instance;
    }

    /**
     * No options are passed, so the loader's defaults apply, which with
     * getImageLoaderConfiguration are getNormalOptions.
     */
    public void headUri(String uri, ImageView iv) {
        // 加载
        ImageLoader.getInstance().displayImage(uri, iv);
    }

    /**
     * round is a corner radius in dp; head_default_new shows while loading, for an empty uri and
     * on failure.
     */
    public void headUri(String uri, ImageView iv, int round) {
        // 加载
        ImageLoader.getInstance().displayImage(uri, iv, getHeadOptions(round));
    }

    public void headAssets(String path, ImageView iv, int round) {
        // 初始化key
        String key = Assets + path;
        // 加载
        ImageLoader.getInstance().displayImage(key, iv, getHeadOptions(round));
    }

    public void headDrawable(int resId, ImageView iv, int round) {
        // 初始化key
        String key = Drawable + resId;
        // 加载
        ImageLoader.getInstance().displayImage(key, iv, getHeadOptions(round));
    }

    public void headFile(String path, ImageView iv, int round) {
        // 初始化key
        String key = File + path;
        // 加载
        ImageLoader.getInstance().displayImage(key, iv, getHeadOptions(round));
    }

    public void headRoundUri(String uri, ImageView iv, int round) {
        // 加载
        ImageLoader.getInstance().displayImage(uri, iv, getHeadRoundOptions(round));
    }

    /**
     * The listener gets the loader's start, complete, fail and cancel callbacks for this request.
     */
    public void headRoundUri(String uri, ImageView iv, int round, ImageLoadingListener listener) {
        // 加载
        ImageLoader.getInstance().displayImage(uri, iv, getHeadRoundOptions(round), listener);
    }

    public void headRoundAssets(String path, ImageView iv, int round) {
        // 初始化key
        String key = Assets + path;
        // 加载
        ImageLoader.getInstance().displayImage(key, iv, getHeadRoundOptions(round));
    }

    /**
     * getHeadRoundDrawOptions keeps the result out of both memory and disk caches, so each call
     * decodes the resource again.
     */
    public void headRoundDrawable(int resId, ImageView iv, int round, ImageLoadingListener listener) {
        // 初始化key
        String key = Drawable + resId;
        // 加载
        ImageLoader.getInstance().displayImage(key, iv, getHeadRoundDrawOptions(round), listener);
    }

    public void headRoundDrawable(int resId, ImageView iv, int round) {
        headRoundDrawable(resId, iv, round, null);
    }

    public void headRoundFile(String path, ImageView iv, int round) {
        // 初始化key
        String key = File + path;
        // 加载
        ImageLoader.getInstance().displayImage(key, iv, getHeadRoundOptions(round));
    }

    /**
     * Explicit normal options without rounding: url_image_loading_new while loading,
     * url_image_failed for an empty uri or failure.
     */
    public void normalUri(String uri, ImageView iv) {
        // 加载
        ImageLoader.getInstance().displayImage(uri, iv, getNormalOptions());
    }

    public void normalUri(String uri, ImageView iv, int round) {
        // 加载
        ImageLoader.getInstance().displayImage(uri, iv, getNormalOptions(round));
    }

    public void normaAssets(String path, ImageView iv) {
        // 初始化key
        String key = Assets + path;
        // 加载
        ImageLoader.getInstance().displayImage(key, iv, getNormalOptions());
    }

    public void normaDrawable(int resId, ImageView iv) {
        // 初始化key
        String key = Drawable + resId;
        // 加载
        ImageLoader.getInstance().displayImage(key, iv, getNormalOptions());
    }

    public void normaFile(String path, ImageView iv) {
        // 初始化key 注意：调用文件path 必须传绝对路径
        String key = File + path;
        // 加载
        ImageLoader.getInstance().displayImage(key, iv, getNormalOptions());
    }

    public void adUri(String uri, ImageView iv) {
        // 加载
        ImageLoader.getInstance().displayImage(uri, iv, getADOptions());
    }

    /**
     * These options set no image for loading or failure; the listener reports how the load ends.
     */
    public void openAD(String url, ImageView iv, ImageLoadingListener listener) {
        ImageLoader.getInstance().displayImage(url, iv, getOpenADOptions(), listener);
    }

    /**
     * Each call builds a fresh options object. RGB_565 takes 2 bytes per pixel instead of 4 and
     * has no alpha; EXIF orientation is applied; the corner radius is round passed through
     * AppDevice.dpToPixel and truncated to int.
     */
    public DisplayImageOptions getHeadOptions(int round) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.head_default_new)
                .showImageForEmptyUri(R.drawable.head_default_new)
                .showImageOnFail(R.drawable.head_default_new)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer((int) AppDevice.dpToPixel(round)))
                .build();
    }

    /**
     * Same as getHeadOptions except that every placeholder is head_round_new.
     */
    public DisplayImageOptions getHeadRoundOptions(int round) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.head_round_new)
                .showImageForEmptyUri(R.drawable.head_round_new)
                .showImageOnFail(R.drawable.head_round_new)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer((int) AppDevice.dpToPixel(round)))
                .build();
    }

    /**
     * Same placeholders as getHeadRoundOptions, but with memory and disk caching off, so nothing
     * loaded with these options is stored or reused.
     */
    public DisplayImageOptions getHeadRoundDrawOptions(int round) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.head_round_new)
                .showImageForEmptyUri(R.drawable.head_round_new)
                .showImageOnFail(R.drawable.head_round_new)
                .cacheInMemory(false)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheOnDisk(false)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer((int) AppDevice.dpToPixel(round)))
                .build();
    }

    public DisplayImageOptions getNormalOptions(int round) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.url_image_loading_new)
                .showImageForEmptyUri(R.drawable.url_image_failed)
                .showImageOnFail(R.drawable.url_image_failed)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer((int) AppDevice.dpToPixel(round)))
                .build();
    }

    /**
     * Sets no displayer, so the loader's default draws the bitmap without rounding; the
     * configuration also uses these as its default options.
     */
    public DisplayImageOptions getNormalOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.url_image_loading_new)
                .showImageForEmptyUri(R.drawable.url_image_failed)
                .showImageOnFail(R.drawable.url_image_failed)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    public DisplayImageOptions getADOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.pic_ad)
                .showImageForEmptyUri(R.drawable.pic_ad)
                .showImageOnFail(R.drawable.pic_ad)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    /**
     * Holds only caching and decoding settings; no image is set for loading, an empty uri or
     * failure.
     */
    public DisplayImageOptions getOpenADOptions() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    public ImageLoaderConfiguration getImageLoaderConfiguration(Context mContext, String filePath) {
        // A non-empty filePath names a custom cache folder resolved by
        // StorageUtils.getOwnCacheDirectory; otherwise the app's standard cache directory is used.
        File cacheDir;
        if (!StringUtils.isEmpty(filePath)) {
            cacheDir = StorageUtils.getOwnCacheDirectory(mContext, filePath);
        } else {
            cacheDir = StorageUtils.getCacheDirectory(mContext);
        }
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(mContext);
        builder.denyCacheImageMultipleSizesInMemory();//同一图片在内存中只缓存一种尺寸
        builder.diskCacheSize(512 * 1024 * 1024);// 512 MiB
        // Images are resized to at most 720x1280 before being written to disk; null means no extra
        // processing before saving.
        builder.diskCacheExtraOptions(720, 1280, null);
        try {
            // The LRU disk cache caps at 512 * 1024 * 1024 = 536,870,912 bytes and names files by
            // the MD5 of the uri; if opening it throws IOException, an unbounded cache in the same
            // directory is used instead.
            builder.diskCache(new LruDiscCache(cacheDir, new Md5FileNameGenerator(), 512 * 1024 * 1024));
        } catch (IOException e) {
            builder.diskCache(new UnlimitedDiscCache(cacheDir));
        }
        builder.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        //占用可用内存的百分比
        builder.memoryCacheSizePercentage(14);//百分
        //占用内存
        builder.memoryCacheSize(2 * 1024 * 1024);//字节
        builder.memoryCacheExtraOptions(720, 1280);
        // WeakMemoryCache holds bitmaps through weak references, so the garbage collector may drop
        // them at any time.
        builder.memoryCache(new WeakMemoryCache());
        // Three threads load images concurrently, at thread priority 3.
        builder.threadPoolSize(3);
        builder.threadPriority(3);
        // Calls that pass no options, such as headUri(uri, iv), fall back to these.
        builder.defaultDisplayImageOptions(getNormalOptions());
        return builder.build();
    }

    /**
     * Removes the url's entries from both the memory and disk caches; the url must be the same key
     * that was used to display the image.
     */
    public static void removeCacheSingle(String url) {
        MemoryCacheUtils.removeFromCache(url, ImageLoader.getInstance().getMemoryCache());
        DiskCacheUtils.removeFromCache(url, ImageLoader.getInstance().getDiskCache());
    }

    /**
     * Empties both caches for every image, not only those loaded through this class.
     */
    public static void removeCacheAll() {
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
    }

    public static String getAssets(String path) {
        return Assets + path;
    }

    public static String getDrawable(int resId) {
        // 初始化key
        return Drawable + resId;
    }

    public static String getFile(String path) {
        // 初始化key
        return File + path;
    }
}

/*
 * Static helpers around Universal Image Loader. initImageLoader builds the loader's global
 * configuration with an LRU disk cache in a named cache directory. The load methods return display
 * options that differ in placeholder drawable, corner rounding and scale type. The remove methods
 * evict cached images from a given loader. getimgConfig lazily creates an instance that holds no
 * state, since every other member is static.
 */
package com.easemob.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.pelsalio.tangqu.R;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.IOException;

public class ImageLoaderConfig {

	private static ImageLoaderConfig imgConfig;

	/**
	 * The context is not used, and the lazy creation has no synchronization.
	 */
	public static ImageLoaderConfig getimgConfig(Context context) {
		if (imgConfig == null) {
			imgConfig = new ImageLoaderConfig();
		}
		return imgConfig;
	}

	/**
	 * 图片加载初始化设置
	 * 
	 * @param context
	 * @param imageLoader
	 * @param cacheDir
	 */
	public static void initImageLoader(Context context, ImageLoader imageLoader, String cacheDir) {
		// 获取到本地图片存储路径
		File sdcache = setSDcacheDir(context, cacheDir);
		DiskCache diskCache;
		try {
			// Limits the disk cache to 50 MB (50*1024*1024 = 52,428,800 bytes) and 100 files. If
			// building it throws IOException, an unlimited cache in the same directory is used
			// instead.
			diskCache = new LruDiscCache(sdcache, null, new HashCodeFileNameGenerator(), 50 * 1024 * 1024, 100);
		} catch (IOException e) {
			diskCache = new UnlimitedDiscCache(sdcache);
		}

		// Memory use is bounded by a 2 MB LRU cache (2,097,152 bytes), and decoded images kept in
		// memory are capped at 480 by 800. Five threads load images at one below normal priority.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.memoryCacheExtraOptions(480, 800) // 宽度、高度
				.threadPoolSize(5) // 线程池大小
				.threadPriority(Thread.NORM_PRIORITY - 1) // 线程优先级
				.denyCacheImageMultipleSizesInMemory() // 防止内存中缓存多个对象
				.memoryCache(new LruMemoryCache(2 * 1024 * 1024)) // 缓存大小 （内存）
				.memoryCacheSize(2 * 1024 * 1024) // 缓存大小（内存）
				.memoryCacheSizePercentage(13) // 缓存大小百分比（内存）
				.diskCache(diskCache) // 获取本地缓存图片存储对象
				.diskCacheSize(50 * 1024 * 1024) // 存储图片大小（SD卡）
				.diskCacheFileCount(100) // 存储图片的文件张数（SD卡）
				.diskCacheFileNameGenerator(new HashCodeFileNameGenerator()) // 图片存储文件名生成
				.imageDownloader(new BaseImageDownloader(context)) // 网络图片下载连接
				.imageDecoder(new BaseImageDecoder(true)) // 默认的解码器
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple()) // 默认显示图片设置
				.build();
		imageLoader.init(config);
	}

	/**
	 * 默认加载图片的方式 if you want to define a different display options the
	 * imageLoader provides, you should firstly create these display options
	 * 
	 * @return
	 */
	public static DisplayImageOptions loadLocPhoto() {
		// Uses one photo placeholder for loading, for an empty URI and for failure. EXACTLY scales
		// to the target size without rounded corners.
		return new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_empty_photo)
				.showImageForEmptyUri(R.drawable.default_empty_photo).showImageOnFail(R.drawable.default_empty_photo).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build();
	}

	/**
	 * 默认加载图片的方式
	 * 
	 * @return
	 */
	public static DisplayImageOptions loadRound() {
		// Corners are rounded with radius 10. RGB_565 uses 2 bytes per pixel instead of 4, so a
		// 480x800 bitmap takes 768,000 bytes rather than 1,536,000. IN_SAMPLE_INT downsamples by
		// whole-number factors.
		return new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.avatar_holder)
				.showImageForEmptyUri(R.drawable.avatar_holder).showImageOnFail(R.drawable.avatar_holder).cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).displayer(new RoundedBitmapDisplayer(10)).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}

	/**
	 * 聊天或者群组的角色的头像得默认图片
	 * 
	 * @return
	 */
	public static DisplayImageOptions loadRoundChat() {
		// Same settings as loadRound, but with the chat avatar placeholder.
		return new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.avatar_holder_chat)
				.showImageForEmptyUri(R.drawable.avatar_holder_chat).showImageOnFail(R.drawable.avatar_holder_chat).cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).displayer(new RoundedBitmapDisplayer(10)).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}

	/**
	 * 群组头像的默认图片
	 * 
	 * @return
	 */
	public static DisplayImageOptions loadGroup() {
		// Same as loadRound, but with the group placeholder.
		return new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_group)
				.showImageForEmptyUri(R.drawable.ic_group).showImageOnFail(R.drawable.ic_group).cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).displayer(new RoundedBitmapDisplayer(10)).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}

	/**
	 * 圆角加载上传图片
	 * 
	 * @return
	 */
	public static DisplayImageOptions loadRoundPhoto() {
		// Rounded like loadRound, but with the photo placeholder used by loadLocPhoto.
		return new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_empty_photo)
				.showImageForEmptyUri(R.drawable.default_empty_photo).showImageOnFail(R.drawable.default_empty_photo).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).displayer(new RoundedBitmapDisplayer(10)).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}

	/**
	 * 直角加载上传图片
	 * 
	 * @return
	 */
	public static DisplayImageOptions loadSquareCornerPhoto() {
		// Same as loadRoundPhoto without the rounded displayer.
		return new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_empty_photo)
				.showImageForEmptyUri(R.drawable.default_empty_photo).showImageOnFail(R.drawable.default_empty_photo).cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}

	/**
	 * 存储本地图片
	 * 
	 * @param context
	 * @param dirUrl
	 * @return
	 */
	public static File setSDcacheDir(Context context, String dirUrl) {
		// StorageUtils resolves the given path to a cache directory, which initImageLoader uses
		// for both of its disk cache choices.
		return StorageUtils.getOwnCacheDirectory(context, dirUrl);
	}

	/**
	 * 删除单个缓存图片
	 * 
	 * @param imgloader
	 * @param uri
	 */
	public static void removeCacheSingle(ImageLoader imgloader, String uri) {
		// Both caches must be cleared for the URI; clearing only memory would reload the old image
		// from disk.
		MemoryCacheUtils.removeFromCache(uri, imgloader.getMemoryCache()); // 从缓存中移除图片
		DiskCacheUtils.removeFromCache(uri, imgloader.getDiskCache());// 从磁盘上移除图片
	}
	
	/**
	 * 清除所有的缓存图片
	 * 
	 * @param imgloader
	 */
	public static void removeCacheAll(ImageLoader imgloader) {
		// 清除缓存，包括内存和磁盘
		imgloader.clearMemoryCache();
		// Clears the disk cache too, so every later display fetches its image again.
		imgloader.clearDiskCache();
	}

}

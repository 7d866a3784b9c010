/*
 * Disk cache of bitmaps keyed by URL, kept in the per-user image subdirectory because
 * isUserRelated returns true. Each URL maps to a file name through OfflineUtils.offlineName, and
 * saving, reading, existence checks and removal all go through that mapping. clearImageCache trims
 * the directory to MAX_SIZE by deleting the files with the oldest modification time first.
 */
package com.lannelix.android.common.datasource.localcache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.lannelix.android.common.DeviceConfig;
import com.lannelix.android.common.util.FCLog;
import com.lannelix.android.common.util.FileUtils;
import com.lannelix.android.common.util.ImageUtils;
import com.lannelix.android.common.util.OfflineUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Comparator;
import java.util.Iterator;
import java.util.TreeSet;

public class FCImageLocalCache extends FCLocalCache {
	public static final String SUB_DIR = "image";

	// 图片缓存的最大值
	public static long MAX_SIZE = 0;

	/**
	 * This never returns 0, so files with equal modification times all stay in the TreeSet and are
	 * not merged as duplicates.
	 */
	private static Comparator<File> MODIFY_TIME_COMPARATOR = new Comparator<File>() {

		@Override
		public int compare(final File lhs, final File rhs) {
			return lhs.lastModified() < rhs.lastModified() ? -1 : 1;
		}
	};
	static {
		MAX_SIZE = DeviceConfig.getInstance().hasSdCard() ? 100 * 1024 * 1024
				: 20 * 1024 * 1024;
	}

	/**
	 * Deletes any existing file for the URL first, so the new PNG replaces it in a freshly created
	 * file.
	 */
	private File innerSaveImage(final File subDir, final String url,
			final Bitmap image) throws IOException {
		final File file = new File(subDir, urlToFileName(url));
		file.delete();
		FileUtils.createNewFile(file);
		final FileOutputStream fos = new FileOutputStream(file);
		image.compress(Bitmap.CompressFormat.PNG, 10, fos);
		fos.close();
		return file;
	}

	/**
	 * 将图片按JPEG反复压缩，直到不大于88kb。
	 * @return 压缩后的图片
	 */
	private Bitmap compressImage(final Bitmap image) {
		// Encodes at JPEG quality 80, then retries at 90, 80, 70 and so on until the output is no
		// more than 88 KB; the integer division lets 90,200 bytes pass, since 90200 / 1024 = 88.
		int options = 100;
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// 把压缩后的数据存放到baos中
		image.compress(Bitmap.CompressFormat.JPEG, 80, baos);
		while (baos.toByteArray().length / 1024 > 88) { // 循环判断压缩后图片是否大于88kb,大于继续压缩
			options -= 10; // 每次都减少10
			baos.reset(); // 重置baos即清空baos
			// 这里压缩options%，把压缩后的数据存放到baos中
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);
		}
		final ByteArrayInputStream bais = new ByteArrayInputStream(
				baos.toByteArray());
		// 把压缩后的数据baos存放到bitmap中
		return BitmapFactory.decodeStream(bais, null, null);
	}
	
	/**
	 * 将url转换为缓存文件名
	 */
	private String urlToFileName(final String uri) {
		return OfflineUtils.offlineName(uri);
	}

	/**
	 * Example: 25 MB of files against a 20 MB limit deletes the oldest files one by one until the
	 * remaining total is 20 MB or less.
	 */
	public void clearImageCache() {
		final File subDir = getSubDir();
		final File[] files = subDir.listFiles();
		// listFiles returns null when the directory is missing or is not a directory, so there is
		// nothing to trim.
		if (files == null) {
			return;
		}
		long size = 0;
		for (final File file : files) {
			size += file.length();
		}

		if (size <= MAX_SIZE) {
			return;
		}

		FCLog.d(this, "image cache size = " + size);
		final TreeSet<File> timeSet = new TreeSet<File>(MODIFY_TIME_COMPARATOR);
		for (final File file : files) {
			timeSet.add(file);
		}
		while (timeSet.size() > 0 && size > MAX_SIZE) {
			// Each pass takes a fresh iterator, so it always starts at the oldest remaining file.
			final Iterator<File> iterator = timeSet.iterator();
			if (iterator.hasNext()) {
				final File file = iterator.next();
				size -= file.length();
				iterator.remove();
				file.delete();

				FCLog.d(this, "delete image : " + file);
			}
		}
	}

	/**
	 * 从磁盘上读取图片.
	 */
	public Bitmap getImage(final String url, final int maxLenght) {
		// maxLenght is passed to ImageUtils unchanged, and the file's existence is not checked
		// here.
		return ImageUtils.getBitmapFromUri(Uri.fromFile(urlToFile(url)),
				maxLenght);
	}
	
	public void removeImage(final String url) {
		// getUserFile resolves to the same directory as getSubDir, because this cache is
		// user-related.
		final File file = getUserFile(urlToFileName(url));
		if (file.exists() && file.isFile()) {
			file.delete();
		}
	}

	/**
	 * 返回给定url的图片是否存在于缓存中
	 */
	public boolean isImageExist(final String url) {
		return isUserFileExist(urlToFileName(url));
	}

	@Override
	protected boolean isUserRelated() {
		return true;
	}

	/**
	 * 根据传入的url,将image缓存
	 * 
	 * @return 存储在本地的File文件
	 * @throws IOException 操作不成功时，会抛出异常
	 */
	public File saveImage(final String url, final Bitmap image)
			throws IOException {
		return innerSaveImage(getSubDir(), url, image);
	}

	@Override
	protected String subDirName() {
		return SUB_DIR;
	}

	/**
	 * 根据传入的url返回File对象
	 */
	public File urlToFile(final String url) {
		return new File(getSubDir(), urlToFileName(url));
	}

}

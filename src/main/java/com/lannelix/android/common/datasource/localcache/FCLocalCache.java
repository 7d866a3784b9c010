/*
 * Resolves cache directories under the device store root, either as a common subdirectory or as a
 * subdirectory of a folder named after the logged-in user. The subclass chooses between them
 * through isUserRelated. The constructor creates the root directory if needed; subdirectories are
 * computed here but never created.
 */
package com.lannelix.android.common.datasource.localcache;

import com.lannelix.android.common.DeviceConfig;
import com.lannelix.android.common.FCApplication;
import com.lannelix.android.common.FCRuntime;
import com.lannelix.android.common.util.FileUtils;

import java.io.File;
import java.io.IOException;

public abstract class FCLocalCache {
	protected FCLocalCache() {
		final File root = getRootDir();
		FileUtils.mkdirIfNeed(root);
	}

	protected File getCommonSubDir() {
		return new File(getRootDir(), subDirName());
	}

	protected File getUserSubDir() {
		return new File(getUserDir(), subDirName());
	}

	public File getUserDir() {
		// The identity is read on every call, so paths follow whichever user is logged in at the
		// time.
		final String user = FCRuntime.getInstance().getLoginUserIdentity();
		return new File(getRootDir(), user);
	}

	protected File getUserFile(final String fileName) {
		return new File(getUserSubDir(), fileName);
	}

	protected boolean isUserFileExist(final String fileName) {
		final File file = getUserFile(fileName);
		return file.exists();
	}

	protected abstract boolean isUserRelated();
	
	protected FCApplication getApp() {
		return FCApplication.getInstance();
	}

	public File getRootDir() {
		return DeviceConfig.getInstance().getStoreDir();
	}

	public File getSubDir() {
		return isUserRelated() ? getUserSubDir() : getCommonSubDir();
	}

	protected abstract String subDirName();

	/**
	 * Sums the lengths of the files directly inside the user subdirectory, and throws IOException
	 * when listFiles returns null.
	 */
	public long usedSize() throws IOException {
		final File dir = getUserSubDir();
		final File[] listFiles = dir.listFiles();
		if (listFiles == null) {
			throw new IOException("dir is not a directory, dir =" + dir);
		}
		long size = 0;
		for (final File file : listFiles) {
			size += file.length();
		}
		return size;
	}
}

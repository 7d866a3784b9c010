/*
 * Resolves file locations for offline content: a resource directory under the cache root, plus
 * named files with .tmp and .done companions in the subdirectory the base class resolves. The one
 * instance is created on the first getInstance call, which also creates the resource directory.
 */
package com.lannelix.android.common.util;

import com.lannelix.android.common.datasource.localcache.FCLocalCache;

import java.io.File;

public class OfflineLocalCache extends FCLocalCache{
	private static OfflineLocalCache instance;
	
	private OfflineLocalCache() {
		FileUtils.mkdirIfNeed(offlineResourceFileDir());
	}
	
	private String doneFileName(String name) {
		return name + ".done";
	}
	
	public static OfflineLocalCache getInstance() {
		if (instance == null) {
			instance = new OfflineLocalCache();
		}
		return instance;
	}
	
	public File offlineResourceFile(String name) {
		return new File(offlineResourceFileDir(), name);
	}
	
	public File offlineResourceFileDir() {
		return new File(getRootDir(), "resource");
	}
	
	private String tmpFileName(String name) {
		return name + ".tmp";
	}
	
	public File offlineFile(String name) {
		return new File(this.getSubDir(), name);
	}

	/**
	 * Creates both directories if missing; the constructor creates only the resource directory, so
	 * call this before writing offline, .tmp or .done files.
	 */
	public void checkAndMkDirs() {
		FileUtils.mkdirIfNeed(offlineResourceFileDir());
		FileUtils.mkdirIfNeed(this.getSubDir());
	}
	
	public File offlineTmpFile(String name) {
		return new File(this.getSubDir(), tmpFileName(name));
	}
	
	public File offlineDoneFile(String name) {
		return new File(this.getSubDir(), doneFileName(name));
	}
	
	@Override
	protected String subDirName() {
		return "offline";
	}

	@Override
	protected boolean isUserRelated() {
		return false;
	}

}

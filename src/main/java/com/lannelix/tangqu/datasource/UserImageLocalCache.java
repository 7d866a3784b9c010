/*
 * Adds user-specific helpers to the FCImageLocalCache image store, reached through one lazily
 * created instance.
 */
package com.lannelix.tangqu.datasource;

import com.lannelix.android.common.datasource.localcache.FCImageLocalCache;
import com.lannelix.android.common.util.FileUtils;
import com.lannelix.android.common.util.OfflineUtils;
import com.lannelix.tangqu.logic.UserLogic;

import java.io.File;

/**
 * 图片文件本地化存储的一个拓展
 * 处理用户相关的一些东西
 */
public class UserImageLocalCache extends FCImageLocalCache {
	
	private static UserImageLocalCache instance;
	
	public static UserImageLocalCache getInstance() {
		if (instance == null) {
			instance = new UserImageLocalCache();
		}
		return instance;
	}
	
	/**
	 * Names the file after the current avatar URL inside the subdirectory; the file is neither
	 * created nor checked for existence.
	 */
	public static File getAvatar()
	{
		return new File(getInstance().getSubDir(), OfflineUtils.offlineName(UserLogic.getInstance().getAvatarUrl()));
	}
	
	
	/**
	 * Creates the user directory first, then either the user subdirectory or the common one,
	 * depending on isUserRelated.
	 */
	public void createUserDir()
	{
		FileUtils.mkdirIfNeed(getUserDir());
		if(isUserRelated()){
			FileUtils.mkdirIfNeed(getUserSubDir());
		}else{
			FileUtils.mkdirIfNeed(getCommonSubDir());
		}
	}
}

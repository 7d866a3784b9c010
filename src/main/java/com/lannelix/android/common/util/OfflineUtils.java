package com.lannelix.android.common.util;

/**
 * File names for cached copies: the same url or path always gives the same name.
 */
public class OfflineUtils {

	/**
	 * The MD5 hex of the url; null is named as the text "null".
	 */
	public static String offlineName(String url) {
		return MD5Utils.md5AndHex(String.valueOf(url));
	}

	/**
	 * Same as offlineName; callers add the extension.
	 */
	public static String offlineFileName(String path) {
		return offlineName(path);
	}
}

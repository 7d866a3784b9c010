package com.lannelix.android.common.util;

/**
 * Digests as lower-case hex, and the "key" request header.
 */
public class SecUtil {

	public static String md5(String text) {
		return MD5Utils.md5AndHex(text);
	}

	public static String sha1(String text) {
		return MD5Utils.digestToHex("SHA-1", MD5Utils.utf8(text));
	}

	/**
	 * The key for the request time (unix seconds), built as Util.getKey builds it for now.
	 */
	public static String getKey(String time) {
		String str = new StringBuilder(md5(sha1("YOUR_KEY_SALT" + time))).reverse().toString();
		String encryptKey = "YOUR_ENCRYPT_KEY";
		StringBuilder ret = new StringBuilder();
		for (int i = 0; i < str.length(); i++) {
			if (i != 0 && encryptKey.length() - 1 > i) {
				ret.append(str.charAt(++i)).append(encryptKey.charAt(i));
			} else {
				ret.append(str.charAt(i));
			}
		}
		return ret.toString();
	}
}

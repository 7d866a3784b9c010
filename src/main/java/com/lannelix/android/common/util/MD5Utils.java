package com.lannelix.android.common.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as 32 lower-case hex digits.
 */
public class MD5Utils {

	public static String md5ToString(byte[] data) {
		return digestToHex("MD5", data);
	}

	/**
	 * Of the text's UTF-8 bytes.
	 */
	public static String md5AndHex(String text) {
		return md5ToString(utf8(text));
	}

	static byte[] utf8(String text) {
		try {
			return text.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Null when the algorithm is not available.
	 */
	static String digestToHex(String algorithm, byte[] data) {
		try {
			byte[] digest = MessageDigest.getInstance(algorithm).digest(data);
			StringBuilder sb = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			FCLog.e(MD5Utils.class, e);
			return null;
		}
	}
}

package com.lannelix.android.common.util;

import android.util.Log;

/**
 * Log helper. The tag is a String or the object logging, whose class name is then used; a
 * Throwable message is logged with its stack trace.
 */
public class FCLog {

	private static final String TAG = "FCLog";

	public static void d(Object tag, Object msg) {
		Log.d(tagOf(tag), text(msg));
	}

	public static void i(Object tag, Object msg) {
		Log.i(tagOf(tag), text(msg));
	}

	public static void w(Object tag, Object msg) {
		Log.w(tagOf(tag), text(msg));
	}

	public static void e(Object tag, Object msg) {
		Log.e(tagOf(tag), text(msg));
	}

	public static void e(Object tag, String msg, Throwable t) {
		Log.e(tagOf(tag), msg, t);
	}

	private static String text(Object msg) {
		if (msg instanceof Throwable) {
			return Log.getStackTraceString((Throwable) msg);
		}
		return String.valueOf(msg);
	}

	private static String tagOf(Object tag) {
		if (tag == null) {
			return TAG;
		}
		if (tag instanceof String) {
			return (String) tag;
		}
		Class<?> clazz = tag instanceof Class ? (Class<?>) tag : tag.getClass();
		return clazz.getSimpleName().length() > 0 ? clazz.getSimpleName() : clazz.getName();
	}
}

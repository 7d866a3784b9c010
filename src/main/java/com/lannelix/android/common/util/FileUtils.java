package com.lannelix.android.common.util;

import java.io.File;
import java.io.IOException;

public class FileUtils {

	public static void mkdirIfNeed(File dir) {
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	/**
	 * Creates the missing parent directories first.
	 */
	public static void createNewFile(File file) throws IOException {
		File parent = file.getParentFile();
		if (parent != null) {
			mkdirIfNeed(parent);
		}
		file.createNewFile();
	}
}

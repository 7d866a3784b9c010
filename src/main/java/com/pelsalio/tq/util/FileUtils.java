package com.pelsalio.tq.util;

public class FileUtils {

    /**
     * The last part of a path, after its last '/'; the path itself when it has none.
     */
    public static String getFileName(String filePath) {
        if (filePath == null) {
            return "";
        }
        return filePath.substring(filePath.lastIndexOf('/') + 1);
    }
}

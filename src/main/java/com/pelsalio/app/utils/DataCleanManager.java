package com.pelsalio.app.utils;

import android.content.Context;

import java.io.File;

/**
 * Clears what the settings page counts as cache: the files, cache and external cache folders.
 */
public class DataCleanManager {

    public static void cleanCache(Context context) {
        deleteChildren(context.getFilesDir());
        deleteChildren(context.getCacheDir());
        deleteChildren(context.getExternalCacheDir());
    }

    private static void deleteChildren(File dir) {
        if (dir == null) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteChildren(child);
            }
            child.delete();
        }
    }
}

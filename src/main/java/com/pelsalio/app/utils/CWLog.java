package com.pelsalio.app.utils;

import android.util.Log;

/**
 * Log helper. The tag is a String or the class of the object passed. Info lines are written only
 * while debug logging is open; errors always are.
 */
public class CWLog {

    private static final String TAG = "CWLog";
    private static boolean sDebug = true;

    public static void openDebutLog(boolean open) {
        sDebug = open;
    }

    public static void i(Object tag, String msg) {
        if (sDebug) {
            Log.i(tagOf(tag), String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(Object tag, String msg) {
        Log.e(tagOf(tag), String.valueOf(msg));
    }

    private static String tagOf(Object tag) {
        if (tag == null) {
            return TAG;
        }
        if (tag instanceof String) {
            return (String) tag;
        }
        String name = tag.getClass().getSimpleName();
        return name.length() > 0 ? name : tag.getClass().getName();
    }
}

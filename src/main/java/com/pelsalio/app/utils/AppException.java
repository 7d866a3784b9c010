/*
 * Builds an uncaught-exception handler that logs the throwable, appends a timestamped stack trace
 * to crash.log in the app's files folder, and then passes the same thread and throwable to the
 * default handler that existed when the handler was built. The caller must install the returned
 * handler for it to take effect.
 */
package com.pelsalio.app.utils;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Crash handler: logs an uncaught exception, appends it to files/crash.log, then hands it to the
 * handler that was installed before.
 */
public class AppException {

    private static final String CRASH_FILE = "crash.log";

    public static Thread.UncaughtExceptionHandler getAppExceptionHandler(Context context) {
        // The application context is kept so the handler holds no activity.
        final Context appContext = context.getApplicationContext();
        // The previous handler is read when the handler is built, not at crash time. Installing
        // the result afterwards therefore chains to the handler it replaced, not to itself.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        return new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                CWLog.e("AppException", "uncaught in " + thread.getName() + ": " + ex);
                saveCrash(appContext, thread, ex);
                if (previous != null) {
                    previous.uncaughtException(thread, ex);
                }
            }
        };
    }

    private static void saveCrash(Context context, Thread thread, Throwable ex) {
        PrintWriter out = null;
        try {
            // The true flag opens the file in append mode, so each crash adds to the file.
            out = new PrintWriter(new FileWriter(new File(context.getFilesDir(), CRASH_FILE), true));
            // The timestamp uses Locale.US so its digits stay ASCII in any device language.
            out.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date())
                    + " thread " + thread.getName());
            ex.printStackTrace(out);
        } catch (Exception e) {
            // A failed write is only logged, so the crash still reaches the previous handler.
            CWLog.e("AppException", "crash log not written: " + e);
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }
}

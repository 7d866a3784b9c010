/*
 * Runs ImageUtils.compressImageFile on every file of one map on a background thread. It returns a
 * new map with the same keys in the same order, each pointing at the compressed path. The listener
 * is called on the UI thread before and after the work, and only params[0] is read.
 */
package com.pelsalio.photo;

import android.content.Context;
import android.os.AsyncTask;

import com.pelsalio.app.CWApplication;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Compresses the images of an upload in the background (ImageUtils.compressImageFile) and hands
 * the map, same keys, compressed files, to the listener.
 */
public class ImageCompressTask extends AsyncTask<Map<String, File>, Void, Map<String, File>> {

    public interface TaskHandleListener {
        void onPreExecute();

        void onPostExecute(Map<String, File> result);
    }

    /**
     * The application context is kept so a running task does not hold an activity.
     */
    private final Context mContext;
    private final TaskHandleListener mListener;

    public ImageCompressTask(TaskHandleListener listener) {
        // Uses the app-wide context from CWApplication.
        this(CWApplication.context(), listener);
    }

    public ImageCompressTask(Context context, TaskHandleListener listener) {
        mContext = context.getApplicationContext();
        mListener = listener;
    }

    @Override
    protected void onPreExecute() {
        mListener.onPreExecute();
    }

    @Override
    protected Map<String, File> doInBackground(Map<String, File>... params) {
        // LinkedHashMap keeps the keys in the input map's iteration order.
        Map<String, File> result = new LinkedHashMap<String, File>();
        for (Map.Entry<String, File> entry : params[0].entrySet()) {
            String path = ImageUtils.compressImageFile(mContext, entry.getValue().getAbsolutePath());
            // Only the result map gets the compressed file; the input map is not changed.
            result.put(entry.getKey(), new File(path));
        }
        return result;
    }

    @Override
    protected void onPostExecute(Map<String, File> result) {
        mListener.onPostExecute(result);
    }
}

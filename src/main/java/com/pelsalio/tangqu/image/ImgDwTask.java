/*
 * Downloads one image from the URL given as the first execute() argument, decodes it into a
 * Bitmap, writes it as a JPEG into a folder on external storage, and hands the saved File, or
 * null, to an optional listener. The listener's onPreExecute and onPostExecute run on the UI
 * thread around doInBackground, which runs on a worker thread, as AsyncTask does. getImageStream,
 * doInBackground and saveFile share mTaskStatus and mImgFile: each step records its result there,
 * doInBackground returns mImgFile, and onPostExecute logs a message chosen by the final status.
 */
package com.pelsalio.tangqu.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;

import com.pelsalio.app.utils.CWLog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** 图片下载 */
public class ImgDwTask extends AsyncTask<String, Void, File> {

    /** 下载成功 */
    private final static int STATUS_OK = 0;
    /** 下载失败 */
    private final static int STATUS_DW_ERR = 1;
    /** 保存失败 */
    private final static int STATUS_SAVE_ERR = 2;
    /** 网络不可用 */
    private final static int STATUS_NET_ERR = 3;
    /** 初始化 */
    private final static int STATUS_START = 99;
    /** 下载的图片 */
    private Bitmap mBitmap;
    /** 下载的图片文件 */
    private File mImgFile = null;
    /** 当前状态 */
    private int mTaskStatus = STATUS_START;
    /** 图片下载监听 */
    private TaskDwListener mTaskDwListener;

    /**
     * 设置图片下载监听
     * 
     * @param taskDwListener
     *            图片下载监听
     */
    public void setTaskDwListener(TaskDwListener taskDwListener) {
        mTaskDwListener = taskDwListener;
    }

    @Override
    protected void onPreExecute() {
        // The listener has to be set before execute() for this call to reach it.
        super.onPreExecute();
        if (mTaskDwListener != null) {
            mTaskDwListener.onPreExecute();
        }
    }

    @Override
    protected File doInBackground(String... params) {
        // Both fields are reset at the start of each run, so values from an earlier run are not
        // reported.
        mImgFile = null;
        mTaskStatus = STATUS_START;

        InputStream is = null;
        try {
            is = getImageStream(params[0]);
            // A non-200 reply already set STATUS_NET_ERR in getImageStream, and nothing after it
            // resets that status unless the save step runs.
            mBitmap = BitmapFactory.decodeStream(is);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from connecting, reading or decoding ends up here and marks the run as
            // a download failure.
            mTaskStatus = STATUS_DW_ERR;
            mImgFile = null;
        } finally {
            // The stream is closed even when decoding throws; a failure while closing is only
            // printed and leaves the status as it is.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Saving is tried only when there is a decoded bitmap, and STATUS_OK is set only after
        // saveFile returns.
        if (mBitmap != null) {
            try {
                String[] fileStrs = params[0].split("/");
                String fileName = fileStrs[fileStrs.length - 1];
                saveFile(mBitmap, fileName);
                mTaskStatus = STATUS_OK;
            } catch (IOException e) {
                e.printStackTrace();
                // saveFile may already have set mImgFile before the write failed, so it is cleared
                // here and the listener receives null.
                mTaskStatus = STATUS_SAVE_ERR;
                mImgFile = null;
            }
        }
        // This is the File that saveFile set, or null after any failure.
        return mImgFile;
    }

    @Override
    protected void onPostExecute(File result) {
        super.onPostExecute(result);

        // STATUS_START falls to the default branch, so no message is logged for it.
        switch (mTaskStatus) {
        case STATUS_OK:
            CWLog.i(this, "图片下载成功");
            break;
        case STATUS_DW_ERR:
            CWLog.e(this, "图片下载失败");
            break;
        case STATUS_SAVE_ERR:
            CWLog.e(this, "图片保存失败");
            break;
        case STATUS_NET_ERR:
            CWLog.e(this, "当前网络不可用，请检查网络设置");
            break;
        default:
            break;
        }

        // The listener gets the same File or null that doInBackground returned.
        if (mTaskDwListener != null) {
            mTaskDwListener.onPostExecute(result);
        }
    }

    /**
     * 获取图片InputStream
     * 
     * @param path
     *            图片地址
     * */
    public InputStream getImageStream(String path) throws Exception {
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // The 8000 ms limit covers only opening the connection.
        conn.setConnectTimeout(8000);
        conn.setRequestMethod("GET");
        InputStream inputStream = null;
        // Only HTTP 200 counts as success; any other code sets STATUS_NET_ERR, disconnects and
        // returns null.
        if (conn.getResponseCode() == 200) {
            inputStream = conn.getInputStream();
        } else {
            mTaskStatus = STATUS_NET_ERR;
            conn.disconnect();
        }
        return inputStream;
    }

    /**
     * 保存图片
     * 
     * @param bm
     *            保存的图片数据
     * @param fileName
     *            保存的文件名
     * */
    public void saveFile(Bitmap bm, String fileName) throws IOException {
        // Images go under PelsaLio/Photos on external storage, and a file with the same name is
        // overwritten.
        File dir = new File(Environment.getExternalStorageDirectory(), "PelsaLio/Photos/");
        // The directory is created with any missing parent folders before the file is opened.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // mImgFile is set before writing so that doInBackground can return it after a successful
        // save.
        mImgFile = new File(dir, fileName);
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(mImgFile));
        try {
            // Every image is written as JPEG at quality 80, whatever its source format; the file
            // keeps the name taken from the URL.
            bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
        } finally {
            // Closing in finally releases the file even when compress or flush throws.
            bos.close();
        }
    }

    /** 图片下载监听 */
    public interface TaskDwListener {
        void onPreExecute();

        void onPostExecute(File result);
    }
}

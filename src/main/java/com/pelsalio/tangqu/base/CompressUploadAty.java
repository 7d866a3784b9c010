/*
 * Base for screens that compress images and then post them with text fields as one multipart
 * request. compressAndUpload runs ImageCompressTask over the subclass's original files, stores the
 * resulting map and calls executeUpload. executeUpload queues a MultiPartStringRequest on this
 * activity's own Volley queue. Its listeners hide the loading dialog and pass the outcome to
 * onSuccess or onError.
 */
package com.pelsalio.tangqu.base;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.Volley;
import com.pelsalio.app.utils.CWLog;
import com.pelsalio.photo.ImageCompressTask;
import com.pelsalio.tangqu.net.multi.MultiPartStack;
import com.pelsalio.tangqu.net.multi.MultiPartStringRequest;

import java.io.File;
import java.util.Map;

public abstract class CompressUploadAty extends BaseActivity{
    /**
     * Filled by the compress task. executeUpload reads it when Volley builds the request body, so
     * it must be set before then, either by compressAndUpload or by a subclass.
     */
    protected Map<String, File> mCompressedFileParams;

    private RequestQueue mSingleQueue;

    @Override
    public void processPreData() {
        // Built on MultiPartStack, the stack through which the multipart request below is sent.
        mSingleQueue = Volley.newRequestQueue(getApplicationContext(), new MultiPartStack());
    }

    private RequestQueue getSingleQueue() {
        // Creates the queue lazily if processPreData has not run yet.
        if(mSingleQueue == null) {
            mSingleQueue = Volley.newRequestQueue(getApplicationContext(), new MultiPartStack());
        }
        return mSingleQueue;
    }

    @Override
    protected void onDestroy() {
        if(mSingleQueue != null) {
            // Stops the queue's dispatchers, so queued uploads are not processed after the
            // activity is destroyed.
            mSingleQueue.stop();
        }
        super.onDestroy();
    }

    protected void compressAndUpload() {
        ImageCompressTask compressTask = new ImageCompressTask(new ImageCompressTask.TaskHandleListener() {
            @Override
            public void onPreExecute() {
                showLoadDialog("正在压缩图片...");
            }

            @Override
            public void onPostExecute(Map<String, File> fileMap) {
                mCompressedFileParams = fileMap;
                // Upload starts only after compression finishes; executeUpload swaps the compress
                // message for the submit message.
                executeUpload();
            }
        });

        compressTask.execute(getOrigFiles());
    }

    protected void executeUpload() {
        showLoadDialog("正在提交...");

        MultiPartStringRequest requestImgs = new MultiPartStringRequest(Request.Method.POST, getUploadUrl(),
                uploadOkListener , uploadErrListener) {

            @Override
            public Map<String, File> getFileUploads() {
                CWLog.i("UploadTag", "Upload Files :" + mCompressedFileParams.toString());
                return mCompressedFileParams;
            }

            @Override
            public Map<String, String> getStringUploads() {
                CWLog.i("UploadTag", "Upload Params :" + getStringParams().toString());
                // Subclass parameters are read when Volley builds the body, not when the request
                // object is created.
                return getStringParams();
            }
        };

        getSingleQueue().add(requestImgs);
    }

    /** 需要上传的文件参数(未压缩) */
    protected abstract Map<String, File> getOrigFiles();

    /** 字符串参数 */
    protected abstract Map<String, String> getStringParams();

    /** 上传接口 */
    protected abstract String getUploadUrl();

    /** 上传成功回调 */
    protected abstract void onSuccess(String response);

    /** 上传失败回调 */
    protected abstract void onError(VolleyError error);

    private Response.Listener<String> uploadOkListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            // Each outcome hides the loading dialog before handing over, so subclasses need not do
            // so.
            hideLoadDialog();
            onSuccess(response);
        }
    };

    private Response.ErrorListener uploadErrListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            hideLoadDialog();
            onError(error);
        }
    };
}

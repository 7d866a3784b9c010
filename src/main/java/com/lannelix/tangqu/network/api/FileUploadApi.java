package com.lannelix.tangqu.network.api;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.Volley;
import com.lannelix.android.common.activity.FCActivity;
import com.lannelix.android.common.fragment.dialog.FCDialogFragment;
import com.lannelix.android.common.network.api.FCUrl;
import com.lannelix.android.common.util.FCLog;
import com.lannelix.tangqu.logic.UserLogic;
import com.pelsalio.tangqu.net.multi.MultiPartStack;
import com.pelsalio.tangqu.net.multi.MultiPartStringRequest;

import java.io.File;

/**
 * Uploads one picture of the logged-in user as a multipart POST (file part "userfile", text part
 * "user_id"). The progress dialog shows from upload until the answer or the error arrives;
 * subclasses read the answer in onSuccess.
 */
public class FileUploadApi {

    private FCActivity activity;
    private Class<? extends FCDialogFragment> progressDialogClass;
    private static RequestQueue queue;

    /**
     * Only keeps its arguments, so it may be built before the activity is created.
     */
    public FileUploadApi(FCActivity activity, Class<? extends FCDialogFragment> progressDialogClass) {
        this.activity = activity;
        this.progressDialogClass = progressDialogClass;
    }

    public void upload(final String sourcePath) {
        if (queue == null) {
            queue = Volley.newRequestQueue(activity.getApplicationContext(), new MultiPartStack());
        }
        MultiPartStringRequest request = new MultiPartStringRequest(Request.Method.POST, FCUrl.uploadFileUrl(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dismissProgress();
                        onSuccess(sourcePath, response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissProgress();
                        FCLog.e(FileUploadApi.this, "upload failed: " + error);
                    }
                });
        request.addStringUpload("user_id", String.valueOf(UserLogic.getInstance().getLoginUserId()));
        request.addFileUpload("userfile", new File(sourcePath));
        activity.getContextDelegate().showDialog(progressDialogClass);
        queue.add(request);
    }

    private void dismissProgress() {
        if (!activity.getContextDelegate().isActivityDestroyed()) {
            activity.getContextDelegate().dismissDialog(progressDialogClass);
        }
    }

    /**
     * The server's answer to the upload of sourcePath.
     */
    protected void onSuccess(String sourcePath, String response) {
    }
}

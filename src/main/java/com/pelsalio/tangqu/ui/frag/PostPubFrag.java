/*
 * Lets the user write a new post with a title, a rich-text body and pictures, and publish it to
 * the forum whose id arrives in the arguments. Tapping send first checks the title and body. An
 * ImageCompressTask then works on the picked picture paths, and when it completes it hands its
 * file map to a multipart POST on a lazily created Volley queue. The request reads the compressed
 * files from a field and the text values from the editors, so titleStr must be set by the send
 * checks before the upload starts. Success posts a list-refresh event and leaves the page; failure
 * only hides the loading dialog and shows a toast.
 */
package com.pelsalio.tangqu.ui.frag;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.Volley;
import com.pelsalio.app.utils.EmojiFilter;
import com.pelsalio.app.utils.StringUtils;
import com.pelsalio.tangqu.AppContext;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.base.BaseFragment;
import com.pelsalio.photo.ImageCompressTask;
import com.pelsalio.tangqu.inter.EditLenInputFilter;
import com.pelsalio.tangqu.model.ImageItem;
import com.pelsalio.tangqu.model.result.CWEvent;
import com.pelsalio.tangqu.net.NetUrl;
import com.pelsalio.tangqu.net.multi.MultiPartStack;
import com.pelsalio.tangqu.net.multi.MultiPartStringRequest;
import com.pelsalio.tangqu.ui.dialog.PhotoChooseDialog;
import com.pelsalio.tangqu.utils.EventUtil;
import com.pelsalio.tangqu.widget.CWActionBar;
import com.pelsalio.tangqu.widget.CWEditText;
import com.pelsalio.tangqu.widget.CWRichEdit;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PostPubFrag extends BaseFragment {

    /**
     * Argument key for the forum id; SubCommunityFrag uses it when it opens this page.
     */
    public static final String TAG_FID = "TAG_FID";

    @ViewInject(R.id.action_bar)
    private CWActionBar actionBar;

    /**
     * Forum id sent as "fid"; it stays null when the fragment was created without arguments.
     */
    private String fid;

    @ViewInject(R.id.et_title)
    private CWEditText etTitle;
    @ViewInject(R.id.rich_edit)
    private CWRichEdit richEdit;

    @ViewInject(R.id.ll_add_iv)
    private LinearLayout btnAdd;

    /**
     * Trimmed title captured when send is tapped and read later by getStringParams, so the
     * uploaded title is the one that passed the checks.
     */
    private String titleStr = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resizes the layout when the soft keyboard opens and asks for the keyboard to be shown
        // when the page comes up.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        Bundle args = getArguments();
        if (args != null) {
            fid = args.getString(TAG_FID);
        }
    }

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return View.inflate(getActivity(), R.layout.frag_post_pub, null);
    }

    @Override
    protected void initWidget(View v) {
        actionBar.setTitle("新帖");
        actionBar.setRightText(R.string.send, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PostPub();
            }
        });
        btnAdd.setOnClickListener(addListener);
        // Limits title input through the custom length filter, built here with a limit of 80.
        etTitle.setFilters(new InputFilter[]{new EditLenInputFilter(80)});
    }

    /**
     * Checks run in order and stop at the first failure, each with its own toast. For example, "
     * abcd " trims to "abcd", whose length() is 4, so it fails the minimum-length check. length()
     * counts UTF-16 chars.
     */
    private void PostPub() {
        titleStr = etTitle.getText().toString().trim();
        if (StringUtils.isEmpty(titleStr)) {
            AppContext.showToast("标题不能为空");
        } else if (titleStr.length() < 5) {
            AppContext.showToast("标题5-80个汉字");
        } else if (richEdit.isMainEmpty()) {
            AppContext.showToast("正文不能为空");
        } else {
            // 图片压缩,当压缩完成之后调用执行上传方法
            compressAndUpload();
        }
    }

    /* 上传专用的请求队列 */
    private RequestQueue mSingleQueue;

    /**
     * Created on the first upload and reused afterwards. The MultiPartStack gives the queue its
     * multipart transport, and the queue is built on the application context rather than the
     * activity.
     */
    private RequestQueue getSingleQueue() {
        if (mSingleQueue == null) {
            mSingleQueue = Volley.newRequestQueue(
                    getActivity().getApplicationContext(), new MultiPartStack());
        }
        return mSingleQueue;
    }

    @Override
    public void onDestroy() {
        // Stops the queue's dispatchers when the fragment is destroyed; a queue that was never
        // created needs nothing.
        if (mSingleQueue != null) {
            mSingleQueue.stop();
        }
        super.onDestroy();
    }

    private void compressAndUpload() {

        // onPreExecute shows the compressing dialog, and onPostExecute passes the result map
        // straight to executeUpload, so the upload starts from the task's completion callback.
        ImageCompressTask task = new ImageCompressTask(
                new ImageCompressTask.TaskHandleListener() {
                    @Override
                    public void onPreExecute() {
                        showLoadDialog("正在压缩图片...");
                    }

                    @Override
                    public void onPostExecute(Map<String, File> result) {
                        // 图片压缩完成后执行上传
                        executeUpload(result);
                    }
                });
        task.execute(getOrigFiles());
    }

    /**
     * Latest compressed file map. The anonymous request returns it from getFileUploads, and each
     * new upload overwrites it.
     */
    private Map<String, File> mCompressedFileParams;

    /**
     * Swaps the loading text to the submitting message and queues a multipart POST to the
     * community publish URL. The text values are not copied here: getStringUploads calls
     * getStringParams whenever the request asks for them, so they reflect the editors at that
     * moment.
     */
    private void executeUpload(Map<String, File> compressedFiles) {
        showLoadDialog("正在提交...");
        mCompressedFileParams = compressedFiles;

        MultiPartStringRequest multiPartRequest = new MultiPartStringRequest(
                Request.Method.POST, NetUrl.postCommunityPub(),
                uploadOkListener, uploadErrListener) {

            @Override
            public Map<String, File> getFileUploads() {
                return mCompressedFileParams;
            }

            @Override
            public Map<String, String> getStringUploads() {
                return getStringParams();
            }
        };
        getSingleQueue().add(multiPartRequest);
    }

    /**
     * On success hides the dialog and posts POST_LIST_Refresh, which SubCommunityFrag.onEvent
     * answers by refreshing. It then goes back.
     */
    private Response.Listener<String> uploadOkListener = new Response.Listener<String>() {

        @Override
        public void onResponse(String response) {
            hideLoadDialog();
            AppContext.showToast("您的帖子发布成功,我们会尽快审核,请耐心等待!");
            EventUtil.post(CWEvent.Type.POST_LIST_Refresh, null, "");
            onPressBack();
        }
    };
    /**
     * On failure the page stays open with its content, so send can be tapped again.
     */
    private Response.ErrorListener uploadErrListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            hideLoadDialog();
            AppContext.showToast("发布失败");
        }
    };

    /**
     * fid may be null here. The title has emoji removed by EmojiFilter, and the content is the
     * rich editor's JSON.
     */
    private Map<String, String> getStringParams() {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", AppContext.getInstance().getCurrentUserId());
        params.put("content", richEdit.toJson());
        params.put("fid", fid);
        params.put("title", EmojiFilter.filterEmoji(titleStr));
        return params;
    }

    /**
     * Keys are 1-based position strings in picture order: three picture paths give keys "1", "2"
     * and "3". With no pictures the map is empty.
     */
    private Map<String, File> getOrigFiles() {
        Map<String, File> files = new HashMap<>();
        int size = richEdit.getPicPaths().size();
        for (int index = 0; index < size; index++) {
            files.put(String.valueOf(index + 1), new File(richEdit.getPicPaths().get(index)));
        }
        return files;
    }

    private View.OnClickListener addListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PhotoChooseDialog addPhotoDlg = new PhotoChooseDialog(getCWActivity());
            addPhotoDlg.setTitle("选择图片");
            // Only one image may be picked per dialog, and each pick is passed to
            // richEdit.appendViewNext.
            addPhotoDlg.setMaxImgSize(1);
            addPhotoDlg.setOnImageCallBack(new PhotoChooseDialog.OnImageCallBack() {
                @Override
                public void onPhotoChoose(String picPath) {
                    richEdit.appendViewNext(picPath);
                }

                // Gallery results arrive as an "image_list" extra. A null or empty list is
                // ignored, and only the first item's source path is used.
                @Override
                public void onPhotoChoose(Intent dataIntent) {
                    List<ImageItem> resultData = (List<ImageItem>) dataIntent.getSerializableExtra("image_list");
                    if (resultData != null && resultData.size() > 0) {
                        richEdit.appendViewNext(resultData.get(0).sourcePath);
                    }
                }

                @Override
                public void onCancel() {
                }
            });
            addPhotoDlg.show(getCWActivity().getSupportFragmentManager(), "PhotoDialog");
        }
    };
}

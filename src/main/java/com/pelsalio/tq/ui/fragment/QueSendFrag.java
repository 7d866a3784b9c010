/*
 * Composes and posts a question: a title in an EditText and a body in CWRichEdit, into which
 * PhotoChooseDialog inserts images, sent with the type taken from BUNDLE_POST_TYPE. Submit goes to
 * checkEmpty, which calls sendPost directly when the rich edit holds no views, or else
 * compressImgsTask, whose ImageCompressTask compresses the pictures and then calls sendPost with
 * the resulting file map. On success the activity returns RESULT_OK and finishes.
 */
package com.pelsalio.tq.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.error.VolleyError;
import com.pelsalio.app.utils.JSONUtils;
import com.pelsalio.photo.ImageCompressTask;
import com.pelsalio.tangqu.R;
import com.pelsalio.tq.base.CWFragment;
import com.pelsalio.tq.network.CallBack;
import com.pelsalio.tq.network.NetworkApi;
import com.pelsalio.tq.ui.fragment.dialog.PhotoChooseDialog;
import com.pelsalio.tq.util.FileUtils;
import com.pelsalio.widget.CWActionBar;
import com.pelsalio.widget.CWRichEdit;
import com.pelsalio.tangqu.AppContext;
import com.pelsalio.app.utils.EmojiFilter;
import com.lannelix.android.common.util.FCLog;
import com.pelsalio.tangqu.model.StatusApi;
import com.lannelix.tangqu.photopicker.model.ImageItem;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueSendFrag extends CWFragment {
	public static final String BUNDLE_POST_TYPE = "BUNDLE_POST_TYPE";

	@ViewInject(R.id.action_bar)
	private CWActionBar actionbar;
	@ViewInject(R.id.et_title)
	private EditText etTitle;
	@ViewInject(R.id.btn_add_iv)
	private ImageView btnAdd;
	@ViewInject(R.id.rich_edit)
	private CWRichEdit richEdit;

	/**
	 * Stays -1 when the argument is missing, and checkEmpty refuses to submit in that case.
	 */
	private int mType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle mBundle = getArguments();
		if (mBundle != null) {
			mType = mBundle.getInt(BUNDLE_POST_TYPE, -1);
		}
	}

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return View.inflate(getActivity(), R.layout.frag_post_send, null);
	}

	@Override
	protected void initWidget(View parentView) {
		actionbar.setTitle("提问");
		actionbar.setRightText("提交", sendListener);
		btnAdd.setOnClickListener(addListener);
	}

	private View.OnClickListener sendListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			checkEmpty();
		}
	};

	private View.OnClickListener addListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Either branch of the dialog appends one image view: the camera path directly, or the
			// first entry of the chosen list.
			PhotoChooseDialog dialog = new PhotoChooseDialog(mActivity);
			dialog.setOnImageCallBack(new PhotoChooseDialog.OnImageCallBack() {
				@Override
				public void onTakeCamera(String photoPath) {
					richEdit.appendViewNext(photoPath);
				}

				@Override
				public void onChoosePhoto(Intent data) {
					@SuppressWarnings("unchecked")
					List<ImageItem> resultData = (List<ImageItem>) data.getSerializableExtra("image_list");
					if (resultData != null && resultData.size() > 0) {
						richEdit.appendViewNext(resultData.get(0).sourcePath);
					}
				}

				@Override
				public void onCancel() {
				}
			});
			dialog.setTitle("请选择获取图片方式");
			dialog.show(mActivity.getSupportFragmentManager(), "PhotoDialog");
		}
	};

	private void checkEmpty() {
		// Without a valid type the submit tap does nothing, not even a toast.
		if (mType == -1) {
			return;
		}
		final String titleStr = etTitle.getText().toString().trim();
		// Checks run in order: empty title, then emoji in the title, then whether the body has
		// images to compress.
		if (TextUtils.isEmpty(titleStr)) {
			AppContext.showToast("标题不能为空");
		} else if (EmojiFilter.containsEmoji(titleStr)) {
			AppContext.showToast("标题不能包含表情");
		} else if (richEdit.getViewsSize() == 0) {
			// With no views in the rich edit the request goes out with a null file map and no
			// compression step.
			sendPost(titleStr, null);
		} else {
			compressImgsTask(titleStr);
		}
	}

	private void compressImgsTask(final String titleStr) {
		Map<String, File> files = new HashMap<String, File>();
		List<String> picPaths = richEdit.getPicPaths();
		for (String picPath : picPaths) {
			files.put(FileUtils.getFileName(picPath), new File(picPath));
		}
		// Each picture is also keyed by its 1-based position in getPicPaths order, e.g. the second
		// picture under "2".
		for (int i = 0; i < picPaths.size(); i++) {
			files.put(String.valueOf(i + 1), new File(picPaths.get(i)));
		}
		ImageCompressTask task = new ImageCompressTask(mActivity,
				new ImageCompressTask.TaskHandleListener() {
					@Override
					public void onPreExecute() {
						// The loading dialog opens when compression starts and is closed by the
						// sendPost callbacks.
						showLoadDialog(R.string.submit);
					}

					@Override
					public void onPostExecute(Map<String, File> result) {
						// The compressed files from the task, not the original paths, are what the
						// request uploads.
						sendPost(titleStr, result);
					}
				});
		task.execute(files);
	}

	private void sendPost(String titleStr, Map<String, File> result) {
		FCLog.e("TAG", "richEdit.toJson():" + richEdit.toJson());
		FCLog.e("TAG", "result:" + result);
		// The type is sent as a string, and the body is "" when the rich edit's main text is
		// empty, otherwise its JSON.
		NetworkApi.newInstance().questionAdd(String.valueOf(mType), titleStr,
				richEdit.isMainEmpty() ? "" : richEdit.toJson(), result,
				new CallBack() {
					@Override
					protected void onSuccess(String result) {
						hideWaitDialog();
						StatusApi status = JSONUtils.fromJson(result,
								StatusApi.class);
						if (status != null && status.getStatus() == 1) {
							AppContext.showToast(R.string.post_send_success);
							// RESULT_OK tells the screen that started this activity for a result
							// that the question was posted.
							mActivity.setResult(Activity.RESULT_OK);
							mActivity.finish();
						} else {
							AppContext.showToast(R.string.post_send_faile);
						}
					}

					@Override
					protected void onError(VolleyError error) {
						hideWaitDialog();
						AppContext.showToast(error.getMessage());
					}

					@Override
					protected void noNet() {
						hideWaitDialog();
						AppContext.showToast(R.string.no_net);
					}
				}, mActivity);
	}
}

/*
 * Publishes one of three kinds of community post, chosen by an intent extra: text with pictures, a
 * shared link, or a reply to a post. processPreData reads the kind and post id, initWidget shows
 * the matching fields, and initData sets up the picture grid and the link field's paste and clear
 * hooks. The action bar's right button calls sendData. For text and replies it goes straight to
 * compressAndUpload. For links it needs a finished ParseLinkTask, which fills linkUrl, linkTitle
 * and linkPicUrl, and then downloads the picture before uploading. getStringParams, getOrigFiles
 * and getUploadUrl supply the request by kind, and onSuccess or onError handle the outcome.
 */
package com.pelsalio.tangqu.ui.aty;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.InputFilter;
import android.view.View;
import android.widget.TextView;

import com.android.volley.error.VolleyError;
import com.pelsalio.app.utils.CWLog;
import com.pelsalio.app.utils.JSONUtils;
import com.pelsalio.app.utils.StringUtils;
import com.pelsalio.tangqu.AppContext;
import com.pelsalio.tangqu.Constants;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.adapter.ImagePublishAdapter;
import com.pelsalio.tangqu.base.CompressUploadAty;
import com.pelsalio.tangqu.image.ImgDwTask;
import com.pelsalio.tangqu.inter.EditLenInputFilter;
import com.pelsalio.tangqu.model.CommunityForum;
import com.pelsalio.tangqu.model.ImageItem;
import com.pelsalio.tangqu.model.result.CWEvent;
import com.pelsalio.tangqu.net.NetUrl;
import com.pelsalio.tangqu.utils.EventUtil;
import com.pelsalio.tangqu.widget.CWActionBar;
import com.pelsalio.tangqu.widget.CWEditText;
import com.pelsalio.tangqu.widget.NoScrollGridView;
import com.google.gson.Gson;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 发布社区动态(图文、链接)或帖子评论的页面
 *
 */
public class ZoneStatusSubmitAty extends CompressUploadAty {

	/** 图文(文字+图片) */
	public static final int TYPE_STATUS_TXT_IMG = 0;
	/** 链接 */
	public static final int TYPE_STATUS_LINK = 1;
	/** 发评论 */
	public static final int TYPE_STATUS_POST_REPLEY = 2;

	/** data type：0:TYPE_STATUS_TXT_IMG, 1: TYPE_STATUS_LINK, 2: TYPE_STATUS_POST_REPLEY*/
	public static final String BUNDLE_KEY_TYPE = "__status_type__";
	/** 发布类型是评论需要的要评论的帖子tid **/
	public static final String BUNDLE_KEY_POST_ID = "BUNDLE_KEY_POST_ID";

	/** 默认发布type */
	private int mType = TYPE_STATUS_TXT_IMG;
	/** 发布评论的帖子tid */
	private String mPostId;

	@ViewInject(R.id.action_bar)
	private CWActionBar actionBar;
	/** 链接动态的layout */
	@ViewInject(R.id.layout_link)
	private View layoutLink;
	/** 发评论、发图文时显示的图片list view */
	@ViewInject(R.id.grid_photo)
	private NoScrollGridView gridPhoto;
	@ViewInject(R.id.edit_desc)
	private CWEditText etDesc;
	@ViewInject(R.id.edit_link)
	private CWEditText etLink;
	@ViewInject(R.id.tv_sync)
	private TextView tvSync;
	@ViewInject(R.id.layout_sync)
	private View layoutSync;
	/** 要同步的帖子板块、分类item **/
	private CommunityForum mSyncForum;

	/**
	 * Only this code is checked in onActivityResult, so results from other requests are ignored.
	 */
	private static final int request_code_choose_list = 0x70;
	/** 链接标题,为解析到的链接title */
	private String linkTitle = "";
	/** 解析到的链接图片,以第一张为准 */
	private String linkPicUrl = "";
	/** link的分享地址 */
	private String linkUrl = "";
	/** 是否正在解析链接中 */
	private boolean isParsing = false;

	private ImagePublishAdapter mAdapter; // 图片adapter

	@Override
	public int getLayoutId() {
		return R.layout.activity_zone_status_submit;
	}

	@Override
	public void processPreData() {
		super.processPreData();

		// With no extra the page behaves as a text-and-picture post.
		mType = getIntent().getIntExtra(BUNDLE_KEY_TYPE, TYPE_STATUS_TXT_IMG);
		// 只有mType为发布评论2时需要设置get到的mPostId
		mPostId = getIntent().getStringExtra(BUNDLE_KEY_POST_ID);
	}

	@Override
	public void initWidget() {
		super.initWidget();

		if (mType == TYPE_STATUS_POST_REPLEY) {
			actionBar.setTitle("写评论");
		} else {
			actionBar.setTitle("动态发布");
		}
		actionBar.setRightText("发布", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendData();
			}
		});

		// The sync row stays visible for text and link posts and is hidden only for replies,
		// because replies send tid instead of category_id. A type outside the three constants
		// changes no visibility.
		switch (mType) {
		case TYPE_STATUS_TXT_IMG:
			etDesc.setHint(getString(R.string.hint_status_desc));
			layoutLink.setVisibility(View.GONE);
			gridPhoto.setVisibility(View.VISIBLE);
			break;
		case TYPE_STATUS_LINK:
			etDesc.setHint(getString(R.string.hint_status_extra));
			layoutLink.setVisibility(View.VISIBLE);
			gridPhoto.setVisibility(View.GONE);
			break;
		case TYPE_STATUS_POST_REPLEY:
			etDesc.setHint(getString(R.string.hint_status_post_repley));
			gridPhoto.setVisibility(View.VISIBLE);
			layoutLink.setVisibility(View.GONE);
			layoutSync.setVisibility(View.GONE);
			break;
		}

		// Caps the description at 2000, in whatever unit EditLenInputFilter counts.
		etDesc.setFilters(new InputFilter[] { new EditLenInputFilter(2000) });
	}

	@Override
	public void initData() {
		super.initData();

		// An empty id here means no category has been chosen yet, and getStringParams then sends
		// category_id "0".
		mSyncForum = new CommunityForum("", "");
		List<ImageItem> mPictureList = new ArrayList<ImageItem>();
		mAdapter = new ImagePublishAdapter(this);
		mAdapter.addData(mPictureList);
		gridPhoto.setAdapter(mAdapter);

		// Pasting starts a fresh parse. Clearing wipes the parsed link data so a stale title or
		// picture cannot be published with a new link.
		etLink.setEditTextOpListener(new CWEditText.EditTextOpListener() {
			@Override
			public void onTextPaste() {
				// 处理粘贴链接
				executeParserTask();
			}

			@Override
			public void onTextClear() {
				linkUrl = "";
				linkTitle = "";
				linkPicUrl = "";
			}
		});
	}

	@OnClick({ R.id.layout_sync })
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.layout_sync:
			// 选择帖子分类及板块
			Intent intent = new Intent(getActivity(), ChooseListAty.class);
			// The current selection is sent as JSON under the same "selected_value" key that
			// onActivityResult reads back.
			intent.putExtra("selected_value", new Gson()
					.toJson(mSyncForum));
			intent.putExtra("list_type", Constants.CHOOSE_LIST_COMMUNITY_FORUM);
			startActivityForResult(intent, request_code_choose_list);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Stops any running parse or picture download once the page is gone.
		cancelParserTask();
		cancelLinkImgDwTask();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK && data != null) {
			if (request_code_choose_list == requestCode) {
				String value = data
						.getStringExtra("selected_value");
				CommunityForum newSyncForum = JSONUtils.fromJson(value,
						CommunityForum.class);
				// A new label is written only when the returned forum differs by
				// CommunityForum.equals, so choosing the same one again changes nothing.
				if (!newSyncForum.equals(mSyncForum)) {
					mSyncForum = newSyncForum;
					tvSync.setText("同步到 " + mSyncForum.getPname() + " "
							+ mSyncForum.getName());
				}
			}
		}
	}

	// ======== 以下是操作链接图片处理网络请求 ========

	private ImgDwTask mLinkImgDwTask;
	private File mLinkImgFile = null;

	/**
	 * Any earlier download is cancelled first so only one runs. When the file arrives it is stored
	 * in mLinkImgFile, and compressAndUpload then sends it through getOrigFiles under "img".
	 */
	private void executeLinkImgDwTask(String url) {
		cancelLinkImgDwTask();
		mLinkImgDwTask = new ImgDwTask();
		mLinkImgDwTask.setTaskDwListener(new ImgDwTask.TaskDwListener() {
			@Override
			public void onPreExecute() {
				showLoadDialog("请稍候...");
			}

			@Override
			public void onPostExecute(File file) {
				mLinkImgFile = file;
				compressAndUpload();
			}
		});
		mLinkImgDwTask.execute(url);
	}

	private void cancelLinkImgDwTask() {
		if (mLinkImgDwTask != null) {
			mLinkImgDwTask.cancel(true);
			mLinkImgDwTask = null;
		}
	}

	// ======== 以下是异步解析链接 处理网络请求 ========

	private ParseLinkTask mParserTask;

	/**
	 * 根据要分享的URL从网站中获取相应的标题和图片
	 */
	private class ParseLinkTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Set on the UI thread before the background work starts, so sendData refuses to
			// publish while the link is being parsed.
			isParsing = true;
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				linkUrl = etLink.getText().toString();
				// Each parse starts with empty title and picture so values from an earlier link
				// never survive.
				linkTitle = "";
				linkPicUrl = "";
				Document doc;
				// 获取 HTML文档
				doc = Jsoup.connect(linkUrl).get();

				// For this article host the data sits in script variables. Each script is tried in
				// turn, and the first one where both title and picture patterns match wins, while
				// the link pattern is optional. For example, text such as msg_title = "Hi"; var
				// sets linkTitle to Hi.
				if ((linkUrl.startsWith("http://mp.weixin.qq.com"))
						|| (linkUrl.startsWith("https://mp.weixin.qq.com"))) {

					// 以下为解析微信文章的链接地址(直接在页面的js代码中去匹配)
					Elements scripts = doc.select("script");
					Pattern title_pattern;
					Matcher title_matcher;
					Pattern pic_pattern;
					Matcher pic_matcher;
					Pattern url_pattern;
					Matcher url_matcher;
					for (Element element : scripts) {
						String jsString = element.data();
						String title_reg = "msg_title\\s+=\\s+\"(.+)\";\\s+var";
						String link_reg = "msg_link\\s+=\\s+\"(.+)\";\\s+var";
						String pic_reg = "msg_cdn_url\\s+=\\s+\"(.+)\";\\s+var";
						title_pattern = Pattern.compile(title_reg);
						title_matcher = title_pattern.matcher(jsString);
						pic_pattern = Pattern.compile(pic_reg);
						pic_matcher = pic_pattern.matcher(jsString);
						url_pattern = Pattern.compile(link_reg);
						url_matcher = url_pattern.matcher(jsString);

						if (title_matcher.find() && pic_matcher.find()) {
							linkTitle = title_matcher.group(1);
							linkPicUrl = pic_matcher.group(1);
							if (url_matcher.find()) {
								linkUrl = url_matcher.group(1);
							}

							CWLog.i(this, "--------link title is:" + linkTitle);
							CWLog.i(this, "--------link image url is:"
									+ linkPicUrl);
							CWLog.i(this, "--------link url is:" + linkUrl);
							return null;
						}
					}
				}

				// 解析网站title
				linkTitle = doc.title();
				// 获取所有 <img> 元素，取第一个非空的图片源地址
				Elements pics = doc.select("img");
				for (Element pic : pics) {
					String imgHost = pic.absUrl("src");
					CWLog.e("url img ------>:" + imgHost);
					if (!StringUtils.isEmpty(imgHost)) {
						linkPicUrl = imgHost;
						return null;
					}
				}

				// 链接中未找到图片再去 <link href> 中查找
				Elements links = doc.select("link[href]");
				for (Element link : links) {
					String linkhref = link.absUrl("href");
					if (!StringUtils.isEmpty(linkhref)) {
						if ((linkhref.contains(".png"))
								|| (linkhref.contains(".jpg"))) {
							linkPicUrl = linkhref;
						}
					}
				}
			} catch (Exception e) {
				linkTitle = "";
				linkPicUrl = "";
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Clearing the flag on completion lets sendData proceed with the parsed values.
			isParsing = false;

			CWLog.i("NickyTag", "------>linkTitle:" + linkTitle);
			CWLog.i("NickyTag", "------>linkPicUrl:" + linkPicUrl);
		}
	}

	private void executeParserTask() {
		// Re-pasting restarts parsing instead of running two tasks that write the same fields.
		cancelParserTask();
		mParserTask = new ParseLinkTask();
		mParserTask.execute();
	}

	private void cancelParserTask() {
		if (mParserTask != null) {
			mParserTask.cancel(true);
			mParserTask = null;
			// A cancelled AsyncTask does not run onPostExecute, so the flag must be reset here or
			// sending would stay blocked.
			isParsing = false;
		}
	}

	// ======== 以下是获取参数 处理网络请求 ========
	private String etDescStr = "";

	@Override
	protected Map<String, String> getStringParams() {
		// The text is trimmed before sending, while sendData's empty check uses the untrimmed
		// text.
		etDescStr = etDesc.getText().toString().trim();
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", AppContext.getInstance().getCurrentUserId());
		params.put("content", etDescStr);

		// Replies send only the post id. Other posts send a category, "0" when none is chosen, and
		// link posts also send the parsed url and title.
		if (TYPE_STATUS_POST_REPLEY == mType) {
			params.put("tid", mPostId);
		} else {
			// 没有选择同步板块时传0
			if (StringUtils.isEmpty(mSyncForum.getId())) {
				params.put("category_id", "0");
			} else {
				params.put("category_id", mSyncForum.getId());
			}

			if (TYPE_STATUS_LINK == mType) {
				params.put("url", linkUrl);
				params.put("title", linkTitle);
			}
		}

		return params;
	}

	@Override
	protected Map<String, File> getOrigFiles() {
		Map<String, File> params = new HashMap<String, File>();

		// Text posts name files filename0 to filenameN-1, replies use picture0 onward, and link
		// posts send only the downloaded picture, omitted when the download gave null.
		if (mType == TYPE_STATUS_TXT_IMG) {
			int count = mAdapter.getDataSize();
			for (int i = 0; i < count; i++) {
				params.put("filename" + i, new File(mAdapter
						.getData().get(i).sourcePath));
			}
		} else {
			if (TYPE_STATUS_POST_REPLEY == mType) {
				int count = mAdapter.getDataSize();
				for (int i = 0; i < count; i++) {
					params.put("picture" + i, new File(mAdapter
							.getData().get(i).sourcePath));
				}
			} else {
				// 返回link类型
				if (mLinkImgFile != null) {
					params.put("img", mLinkImgFile);
				}
			}
		}

		return params;
	}

	@Override
	protected String getUploadUrl() {
		// Every type other than text and reply uses the link address.
		if (mType == TYPE_STATUS_TXT_IMG) {
			return NetUrl.submitTxtImgZone();
		} else if (TYPE_STATUS_POST_REPLEY == mType) {
			return NetUrl.postReply();
		} else {
			return NetUrl.submitLinkZone();
		}
	}

	@Override
	protected void onSuccess(String response) {
		// A reply notifies the post detail screen through an event. Other posts flag the zone list
		// for refresh, and the page then closes either way.
		if (mType == TYPE_STATUS_POST_REPLEY) {
			EventUtil.post(CWEvent.Type.POST_Detail_Comment, null, "");
		} else {
			// 动态发布后需要刷新动态列表
			AppContext.putRefreshStatus("ZONE_LIST_TAB", true);
		}
		finish();
	}

	@Override
	protected void onError(VolleyError error) {
		AppContext.showToast("发布失败");
	}

	/**
	 * 图文和评论直接压缩上传， 链接需要先解析得到标题和图片，下载图片后再上传
	 */
	private void sendData() {
		// Text and reply posts are rejected only when both the text and the picture list are
		// empty, so whitespace alone passes. Link posts are checked in order: field empty, parse
		// still running, then missing url or title. An empty linkPicUrl still reaches the
		// download.
		if (mType == TYPE_STATUS_TXT_IMG || mType == TYPE_STATUS_POST_REPLEY) {
			String contentStr = etDesc.getText().toString();
			boolean isImgListEmpty = mAdapter.getDataSize() == 0;
			if (StringUtils.isEmpty(contentStr)
					&& isImgListEmpty) {
				AppContext.showToast("内容和图片不能全部为空");
			} else {
				compressAndUpload();
			}
		} else {
			if (StringUtils.isEmpty(etLink.getText().toString())) {
				AppContext.showToast("请先粘贴链接");
			} else if (isParsing) {
				AppContext.showToast("正在解析链接,请稍候!");
			} else if (StringUtils.isEmpty(linkUrl)
					|| StringUtils.isEmpty(linkTitle)) {
				AppContext.showToast("链接无法解析,请确认链接是否有效!");
			} else {
				executeLinkImgDwTask(linkPicUrl);
			}
		}
	}

}

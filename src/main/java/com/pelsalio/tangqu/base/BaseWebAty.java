/*
 * Shows the web page given under BUNDLE_KEY_URL in a BrowserLayout, putting the page title in the
 * action bar and opening ChooseShareDlg when the page asks to share. As a CompressUploadAty it
 * also supplies the parameters, image file and URL for posting the link to the zone list, and on
 * success sets the list's refresh flag and closes. executeLinkImgDwTask downloads a link image and
 * starts compressAndUpload only when the download returns a file. onActivityResult passes
 * single-sign-on results back to the Umeng SDK.
 */
package com.pelsalio.tangqu.base;

import android.content.Intent;
import android.os.Bundle;

import com.android.volley.error.VolleyError;
import com.pelsalio.app.utils.EmojiFilter;
import com.pelsalio.app.utils.StringUtils;
import com.pelsalio.tangqu.AppContext;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.image.ImgDwTask;
import com.pelsalio.tangqu.model.ShareData;
import com.pelsalio.tangqu.net.NetUrl;
import com.pelsalio.tangqu.ui.dialog.ChooseShareDlg;
import com.pelsalio.tangqu.umeng.UMSocialMgr;
import com.pelsalio.tangqu.widget.BrowserLayout;
import com.pelsalio.tangqu.widget.CWActionBar;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class BaseWebAty extends CompressUploadAty {

	public static final String BUNDLE_KEY_URL = "BUNDLE_KEY_URL";
	public static final String BUNDLE_KEY_SHOW_BOTTOM_BAR = "BUNDLE_KEY_SHOW_BOTTOM_BAR";
	
	@ViewInject(R.id.common_web_browser_layout)
	private BrowserLayout mBrowserLayout;
	/**
	 * Stays null if the extras carry no URL, which initData reports with a toast.
	 */
	private String mWebUrl = null;
	private boolean isShowBottomBar = true;

	@ViewInject(R.id.action_bar)
	private CWActionBar actionbar;
	private ChooseShareDlg chooseShareDlg;
	private UMSocialService mController;
	
	private ImgDwTask mLinkImgDwTask;
	private File mLinkImgFile = null;
	/**
	 * Last title from the page; it is sent as the upload's title and stays null until the page
	 * reports one.
	 */
	private String mTitle;
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_common_web;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WebView is recycled after the superclass teardown.
		mBrowserLayout.recycleWebView();
	}

	@Override
	public void onBackPressed() {
		// Going back always reports RESULT_OK with the original Intent.
		setResult(RESULT_OK, getIntent());
		super.onBackPressed();
	}

	@Override
	public void getBundle(Bundle extras) {
		mWebUrl = extras.getString(BUNDLE_KEY_URL);
		// The bottom browser bar is shown unless the caller passes false.
		isShowBottomBar = extras.getBoolean(BUNDLE_KEY_SHOW_BOTTOM_BAR, true);
	}

	@Override
	public void initData() {
		if (StringUtils.isURL(mWebUrl)) {
			mBrowserLayout.setListener(new BrowserLayout.onWebListener() {
				
				@Override
				public void onTitle(String title) {
					actionbar.setTitle(title);
					mTitle = title;
				}
				
				@Override
				public void onShare(String url, String title, String link) {
					onShareAction(url, title, link);
				}
			});
			// URLs on the app's own web host get "#isapp" appended before loading.
			if(mWebUrl.startsWith(NetUrl.host("http://api.webhost.example/"))) {
				mWebUrl += "#isapp";
			}
			mBrowserLayout.loadUrl(mWebUrl);
		} else {
			AppContext.showToast("获取网页地址失败");
		}
		// The bottom bar setting is applied even when the URL was rejected.
		if (!isShowBottomBar) {
			mBrowserLayout.hideBrowserController();
		} else {
			mBrowserLayout.showBrowserController();
		}
	}

	private void onShareAction(String url, String title, String link) {
		// Sharing needs a non-empty title; without one the request is dropped.
		if(!StringUtils.isEmpty(title)) {
			ShareData shareData = getShareData(url, title, link);
			if(shareData != null) {
				UMSocialMgr umMgr = new UMSocialMgr();
				mController = umMgr.getUMShareZoneController(this, shareData);
				chooseShareDlg = new ChooseShareDlg(getActivity(), mController);
				chooseShareDlg.setShareType(false);
				chooseShareDlg.show(getSupportFragmentManager(), "__ChooseShareDlg__");
			}
		}
	}

	private ShareData getShareData(String url, String title, String link) {
		ShareData shareData = new ShareData();
		shareData.setShareUrl(url);
		// The share title is a fixed phrase holding the app name, and the page title becomes the
		// share content.
		shareData.setShareTitle(String.format("分享了一条[%s]链接", getString(R.string.app_name)));
		shareData.setShareContent(title);
		UMImage shareImg;
		// Without an image link the launcher icon is shared instead.
		if (StringUtils.isEmpty(link)) {
			shareImg = new UMImage(getActivity(), R.drawable.ic_launcher);
		} else {
			shareImg = new UMImage(getActivity(), link);
		}
		shareData.setShareImg(shareImg);
		return shareData;
	}
	
	@Override
	protected Map<String, String> getStringParams() {
		Map<String, String> params = new HashMap<String, String>();
		// These fields are posted with the image file to getUploadUrl; url and title come from the
		// page currently shown.
		params.put("user_id", AppContext.getInstance().getCurrentUserId());
		params.put("content", EmojiFilter.filterEmoji("分享了一条链接"));
		params.put("category_id", "0");
		params.put("url", mWebUrl);
		params.put("title", mTitle);
		return params;
	}

	@Override
	protected Map<String, File> getOrigFiles() {
		Map<String, File> files = new HashMap<String, File>();
		// With no downloaded image the map is empty and no file is attached.
		if (mLinkImgFile != null) {
			files.put("img", mLinkImgFile);
		}
		return files;
	}

	@Override
	protected String getUploadUrl() {
		return NetUrl.submitLinkZone();
	}

	@Override
	protected void onSuccess(String response) {
		// Flags the zone list tab for a refresh before closing.
		AppContext.putRefreshStatus("ZONE_LIST_TAB",	true);
		finish();
	}

	@Override
	protected void onError(VolleyError err) {
		AppContext.showToast("链接分享失败");
	}

	private void executeLinkImgDwTask(String imgUrl) {
		// A running download is cancelled first so only the latest one can set mLinkImgFile and
		// start an upload.
		cancelLinkImgDwTask();
		mLinkImgDwTask = new ImgDwTask();
		mLinkImgDwTask.setTaskDwListener(new ImgDwTask.TaskDwListener() {

			@Override
			public void onPreExecute() {
				showLoadDialog("请稍候...");
			}

			@Override
			public void onPostExecute(File result) {
				mLinkImgFile = result;
				// The upload starts only when the download produced a file.
				if (result != null) {
					compressAndUpload();
				}
			}
		});
		mLinkImgDwTask.execute(imgUrl);
	}

	private void cancelLinkImgDwTask() {
		if (mLinkImgDwTask != null) {
			mLinkImgDwTask.cancel(true);
			mLinkImgDwTask = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The Umeng controller is looked up by its descriptor here instead of using the field,
		// which may be null if no share was opened.
		UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		/**使用SSO授权必须添加如下代码 */
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		// Only request codes with a matching SSO handler are forwarded.
		if(ssoHandler != null){
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	
}

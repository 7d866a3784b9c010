package com.pelsalio.tangqu.net;

import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.pelsalio.app.utils.StringUtils;
import com.pelsalio.tangqu.AppContext;
import com.pelsalio.tangqu.base.BaseActivity;
import com.pelsalio.tangqu.base.BaseWebAty;

public class JSInterToLink {

	private BaseActivity mContext;
	/** Instantiate the interface and set the context */
	public JSInterToLink(BaseActivity c) {
		mContext = c;
	}
	/** Open a link from the web page in a new web activity */
	@JavascriptInterface
	public void jstoLink(String url) {
		if (StringUtils.isURL(url) && mContext != null) {
			Bundle b = new Bundle();
			b.putString(BaseWebAty.BUNDLE_KEY_URL, url);
			b.putBoolean(BaseWebAty.BUNDLE_KEY_SHOW_BOTTOM_BAR, false);
			mContext.showActivity(mContext, BaseWebAty.class, b);
		} else {
			AppContext.showToast("链接打开失败");
		}
	}
}

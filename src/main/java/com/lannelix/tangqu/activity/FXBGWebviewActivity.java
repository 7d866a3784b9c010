/*
 * Shows the analysis report page in a WebView with JavaScript on, titled in the back bar. The page
 * address is FCUrl.fxbgUrl() plus uid, from the "user_id" extra or else the logged-in user, plus
 * r, the current time in milliseconds. The WebViewClient shows LoadingProgressFragment when a page
 * starts and dismisses it when one finishes.
 */
package com.lannelix.tangqu.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelsalio.tangqu.R;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.fragment.dialog.ProgressDialogFragment;
import com.lannelix.android.common.network.api.FCUrl;
import com.lannelix.tangqu.logic.UserLogic;
import com.lannelix.tangqu.widget.BackBar;
import com.soundcloud.android.crop.util.Log;

public class FXBGWebviewActivity extends BaseActivity{
	
	@ViewId(R.id.back_bar) BackBar backBar;
	@ViewId(R.id.webview) WebView webView;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_fxbg_webview;
	}
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		backBar.renderTitle("分析报告");
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				mContextDelegate.showDialog(LoadingProgressFragment.class);
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Dismissed only if showing, since a finish can arrive without a matching start
				// still open.
				if (mContextDelegate.isDialogShowing(LoadingProgressFragment.class)) {
					mContextDelegate.dismissDialog(LoadingProgressFragment.class);
				}
			}
		});
		Log.e("fxbgurl:"+FCUrl.fxbgUrl()+"?uid="+getIntent().getIntExtra("user_id", UserLogic.getInstance().getLoginUserId())+"&r="+System.currentTimeMillis());
		// Each load gets a new r value, so the address differs on every open; the uid and time are
		// read again here, so this address can differ from the logged one.
		webView.loadUrl(FCUrl.fxbgUrl()+"?uid="+getIntent().getIntExtra("user_id", UserLogic.getInstance().getLoginUserId())+"&r="+System.currentTimeMillis());
	}
	
	/**
	 * Supplies the loading message the progress dialog shows.
	 */
	public static class LoadingProgressFragment extends ProgressDialogFragment{
		@Override
		protected String getMessage() {
			return "正在加载...";
		}
	}
}

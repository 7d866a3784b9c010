/*
 * Shows one fixed web page with JavaScript and plugins turned on, and a title back button that
 * pauses the WebView and closes the screen.
 */
package com.lannelix.tangqu.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.pelsalio.tangqu.R;
import com.lannelix.android.common.annotaion.ViewId;

public class WuZhenWebActivity extends BaseActivity {

	@ViewId(R.id.webview)
	private WebView webView;

	@ViewId(R.id.title_back)
	private ImageButton titleBack;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_tangqu_wuzhen;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

	private final void initViews() {
		titleBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The WebView is paused before finish, and the same is done after the system back
				// press in onBackPressed.
				webView.onPause();
				finish();
			}
		});

		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.setWebChromeClient(new WebChromeClient());
		webView.getSettings().setJavaScriptEnabled(true);
		// The address is fixed in code, so the screen takes no URL from its intent.
		webView.loadUrl("http://mp.weixin.qq.com/s?__biz=MzA3MDkyMDgwOA==&mid=204640866&idx=1&sn=e7c4a4e8ddc9b09502af551c6be571d1&scene=1&from=singlemessage&isappinstalled=0#rd");
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		webView.onPause();
	}
}

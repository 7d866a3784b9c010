/*
 * Loads a web page for the current user into a WebView once, when initData runs.
 */
package com.pelsalio.tangqu.ui.frag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.pelsalio.tangqu.AppContext;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.base.BaseFragment;
import com.pelsalio.tangqu.net.RequestUtil;
import com.lidroid.xutils.view.annotation.ViewInject;

public class DataAnalysisFrag extends BaseFragment {

	@ViewInject(R.id.webview)
	private WebView webView;

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return View.inflate(getActivity(), R.layout.frag_data_analysis,
				null);
	}

	@Override
	protected void initData() {
		super.initData();
		// Builds fxbgUrl()?uid=<user id>&r=<current millis>. The changing r makes each load a
		// distinct URL; for example, uid 42 at 1000 ms gives ...?uid=42&r=1000. String.valueOf
		// turns a null base into the text "null".
		webView.loadUrl(new StringBuilder(String.valueOf(RequestUtil.newInstance()
				.fxbgUrl()))
				.append("?uid=")
				.append(AppContext.getInstance().getCurrentUserId())
				.append("&r=")
				.append(System.currentTimeMillis()).toString());
	}

	@Override
	protected void initWidget(View v) {
		super.initWidget(v);

	}

}

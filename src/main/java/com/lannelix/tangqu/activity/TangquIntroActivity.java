/*
 * Shows a static intro screen: onCreate first fills the link line, then gives the nav bar its
 * title with no right-hand action.
 */
package com.lannelix.tangqu.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import br.com.dina.ui.widget.UITableView;

import com.pelsalio.tangqu.R;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.tangqu.widget.BackNavBar;

public class TangquIntroActivity extends BaseActivity {

	private UITableView tableView0;
	@ViewId(R.id.tv_qq)
	private TextView tvQQ;
	@ViewId(R.id.line1)
	private View line;

	@ViewId(R.id.back_nav_bar)
	private BackNavBar backNavBar;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_tangqu_intro;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		setNavTitle();
	}

	private void setNavTitle() {
		backNavBar.initNavTitle("糖趣简介", "");
	}

	/**
	 * The line is rendered from HTML and given LinkMovementMethod so its anchor reacts to taps,
	 * yet it is then set GONE and stays hidden on this screen.
	 */
	private final void initViews() {
		tvQQ.setText(Html
				.fromHtml("-糖趣官方发布渠道：应用宝<a href=\"http:// myapp.com\"> http:// myapp.com </a>"));
		tvQQ.setVisibility(View.GONE);
		tvQQ.setMovementMethod(LinkMovementMethod.getInstance());
	}

}

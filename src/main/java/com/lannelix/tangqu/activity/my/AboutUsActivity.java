/*
 * Shows the about screen. It reads the installed package's version name into a label and builds a
 * two-row table whose rows open the intro and disclaimer screens. It also renders a channel line
 * with a tappable link. onCreate runs the base setup first, then initViews, then the title, and
 * initViews uses the ViewId fields right after super.onCreate returns.
 */
package com.lannelix.tangqu.activity.my;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.dina.ui.model.BasicItem;
import br.com.dina.ui.widget.UITableView;

import com.pelsalio.tangqu.R;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.tangqu.activity.BaseActivity;
import com.lannelix.tangqu.activity.TangquIntroActivity;
import com.lannelix.tangqu.activity.TangquNoDutyActivity;
import com.lannelix.tangqu.widget.BackNavBar;

public class AboutUsActivity extends BaseActivity {
	
	@ViewId(R.id.about_tangqu_name)
	TextView kzbName;

	@ViewId(R.id.back_nav_bar)
	private BackNavBar backNavBar;
	@ViewId(R.id.content_frame)
	private FrameLayout contentFrame;
	@ViewId(R.id.about_tangqu_version)
	private TextView aboutKZBVersion;
	@ViewId(R.id.line1)
	private View line;
	@ViewId(R.id.tv_qq)
	private TextView tvQQ;

	private UITableView tableView;
	private String versionName;
	private String versionCode;

	/**
	 * Maps a row index to a screen: 0 opens the intro and 1 opens the disclaimer. Any other index
	 * does nothing. The indices follow the order in which createList adds the rows.
	 */
	private UITableView.ClickListener clickListener = new UITableView.ClickListener() {

		@Override
		public void onClick(int index, ImageView iv) {
			switch (index) {
			case 0:
				startActivity(new Intent(getActivity(),
						TangquIntroActivity.class));
				break;
			case 1:
				startActivity(new Intent(getActivity(),
						TangquNoDutyActivity.class));
				break;
			}
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.activity_about_tangqu;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		setNavTitle();
	}

	private void setNavTitle() {
		backNavBar.initNavTitle("关于糖趣", "");
	}

	private final void initViews() {
		// 版本名称
		PackageManager pm = getActivity().getPackageManager();
		try {
			// Flags 0 asks only for the basic package info, and only versionName is read from it.
			PackageInfo pi = pm.getPackageInfo(getActivity().getPackageName(),
					0);
			this.versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// The label reads as "v" followed by the version name, for example "v2.1".
		aboutKZBVersion.setText("v" + versionName);

		// 跳转到关于
		tableView = (UITableView) findViewById(R.id.tableView0);
		createList();
		// commit comes after createList so the table is built with both rows already added.
		tableView.commit();

		tvQQ.setText(Html.fromHtml("-糖趣官方发布渠道：应用宝<a href=\"http:// myapp.com\"> http:// myapp.com </a>"));
		// LinkMovementMethod lets the anchor inside the HTML text react to taps; without it the
		// link is only styled.
		tvQQ.setMovementMethod(LinkMovementMethod.getInstance());

	}

	// 关于糖趣
	private void createList() {

		// The listener is set before the rows are added and is called with the tapped row's index.
		tableView.setClickListener(clickListener);

		// itemIntro holds the intro row at index 0, and itemNoDuty holds the disclaimer row at
		// index 1.
		BasicItem itemIntro = new BasicItem("糖趣简介");
		tableView.addBasicItem(itemIntro);
		
		BasicItem itemNoDuty = new BasicItem("免责声明");
		tableView.addBasicItem(itemNoDuty);

	}

}

/*
 * About screen that shows the app version, a two-row table opening the intro and disclaimer
 * screens, a tappable link to the release channel, and a back button that finishes the activity.
 * initViews runs after super.onCreate and reads the @ViewId fields directly.
 */
package com.lannelix.tangqu.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import br.com.dina.ui.model.BasicItem;
import br.com.dina.ui.widget.UITableView;

import com.pelsalio.tangqu.R;
import com.lannelix.android.common.annotaion.ViewId;

public class AboutUsActivity extends BaseActivity
{

	@ViewId(R.id.about_tangqu_version)
	private TextView aboutKZBVersion;
	@ViewId(R.id.about_tangqu_name)
	TextView kzbName;
	@ViewId(R.id.line1)
	private View line;
	@ViewId(R.id.content_frame)
	private FrameLayout contentFrame;

	@ViewId(R.id.tv_qq)
	private TextView tvQQ;

	@ViewId(R.id.tv_title)
	private TextView title;
	@ViewId(R.id.title_back)
	private ImageButton titleBack;
	private String versionName;
	private String versionCode;
	private UITableView tableView;

	/**
	 * The index follows the order of the items added in createList: 0 is the intro and 1 is the
	 * disclaimer; any other index does nothing.
	 */
	private UITableView.ClickListener listener = new UITableView.ClickListener()
	{

		@Override
		public void onClick(int index)
		{
			switch (index)
			{
				case 0:
					startActivity(new Intent(getActivity(), TangquIntroActivity.class));
					break;
				case 1:
					startActivity(new Intent(getActivity(), TangquNoDutyActivity.class));
					break;

			}

		}
	};

	protected int getLayoutId()
	{
		return R.layout.activity_about_tangqu;
	}

	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initViews();
	}

	private final void initViews()
	{
		PackageManager pm = getActivity().getPackageManager();
		try
		{
			PackageInfo pi = pm.getPackageInfo(getActivity().getPackageName(), 0);
			// If the package lookup throws, versionName stays null and the label reads "vnull".
			versionName = pi.versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}

		aboutKZBVersion.setText("v" + versionName);
		// The table is looked up by hand here rather than through a @ViewId field.
		tableView = (UITableView) findViewById(R.id.tableView0);
		createList();
		// Called after createList has added every item, so the table is built with both rows.
		tableView.commit();

		tvQQ.setText(Html.fromHtml("-糖趣官方发布渠道：应用宝<a href=\"http:// myapp.com\"> http:// myapp.com </a>"));
		// Without this movement method the anchor in the HTML text would display but not respond
		// to taps.
		tvQQ.setMovementMethod(LinkMovementMethod.getInstance());

		titleBack.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}

	private void createList()
	{
		tableView.setClickListener(listener);

		// The order of the addBasicItem calls sets the indexes that the click listener switches
		// on.
		BasicItem basicItem = new BasicItem("糖趣简介");
		tableView.addBasicItem(basicItem);
		basicItem = new BasicItem("免责声明");
		tableView.addBasicItem(basicItem);
	}

}

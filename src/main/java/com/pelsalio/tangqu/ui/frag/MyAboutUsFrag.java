/*
 * Shows the about page, with a title, the app's version name prefixed with "v", and a three-row
 * table. The rows open the bundled introduction page, the bundled user agreement, or an update
 * check. Row indices follow the order in which the rows are added, so reordering the addBasicItem
 * calls requires reordering the switch cases to match.
 */
package com.pelsalio.tangqu.ui.frag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsalio.app.utils.AppDevice;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.base.BaseFragment;
import com.pelsalio.tangqu.base.BaseWebAty;
import com.pelsalio.tangqu.model.BasicItem;
import com.pelsalio.tangqu.utils.UpdateManager;
import com.pelsalio.tangqu.widget.CWActionBar;
import com.pelsalio.tangqu.widget.UITableView;
import com.lidroid.xutils.view.annotation.ViewInject;

public class MyAboutUsFrag extends BaseFragment {
	@ViewInject(R.id.tableView0)
	private UITableView tableView0;
	@ViewInject(R.id.about_maitian_icon)
	private ImageView icMaiTian;
	@ViewInject(R.id.about_maitian_version)
	private TextView maiTianVersion;
	@ViewInject(R.id.action_bar)
	private CWActionBar actionBar;

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		return View.inflate(getActivity(), R.layout.frag_my_about_us, null);
	}

	@Override
	protected void initWidget(View parentView) {
		actionBar.setTitleWhitle("关于云樱");
		// For example, a version name of 2.1 is shown as "v2.1".
		maiTianVersion.setText("v" + AppDevice.getVersionName());
		tableView0.addBasicItem(new BasicItem("云樱简介"));
		tableView0.addBasicItem(new BasicItem("用户协议"));
		tableView0.addBasicItem(new BasicItem("检查新版本"));
		tableView0.commit();
		tableView0.setClickListener(new UITableView.ClickListener() {
			@Override
			public void onClick(int index, ImageView iv) {
				// index is the row position: 0 is the introduction, 1 the agreement and 2 the
				// update check. Any other index does nothing.
				switch (index) {
				case 0: {
					Bundle extras = new Bundle();
					// Both web pages load from app assets inside the same web activity, with its
					// bottom bar hidden.
					extras.putBoolean(BaseWebAty.BUNDLE_KEY_SHOW_BOTTOM_BAR, false);
					extras.putString(BaseWebAty.BUNDLE_KEY_URL,
							"file:///android_asset/introduction.html");

					showActivity(BaseWebAty.class, extras);
					break;
				}
				case 1: {
					Bundle extras = new Bundle();
					extras.putBoolean(BaseWebAty.BUNDLE_KEY_SHOW_BOTTOM_BAR, false);
					extras.putString(BaseWebAty.BUNDLE_KEY_URL,
							"file:///android_asset/agreement.html");
					showActivity(BaseWebAty.class, extras);

					break;
				}
				case 2:
					// A new UpdateManager is built on each tap, so every tap starts its own check.
					UpdateManager manager = new UpdateManager(getActivity(),
							true);
					manager.checkUpdate();
					break;

				default:
					break;
				}

			}

		});

	}
}

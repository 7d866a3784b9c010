/*
 * Food-record screen that sets its title, builds a one-row table offering to pick from the album,
 * and wires a take-photo button that opens EatDetailActivity. Table clicks go to listener0, which
 * switches on the row index. switchFragment swaps the main_rl content and keeps the previous
 * content on the back stack.
 */
package com.lannelix.tangqu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import br.com.dina.ui.model.BasicItem;
import br.com.dina.ui.widget.UITableView;

import com.pelsalio.tangqu.R;
import com.pelsalio.app.utils.JsonMapper;

import java.util.ArrayList;

public class EatActivity extends BaseActivity {

	private UITableView tableView0;
	private TextView title;
	private Button takePhoto;

	private UITableView.ClickListener listener0 = new UITableView.ClickListener() {
		public void onClick(final int index) {
			switch (index) {
			case 0:

				break;
			case 1:

				break;
			case 2:

				break;
			case 3:

				break;
			case 4:

				break;
			case 5:

				break;
			case 6:

				break;
			case 7:
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		setTitle();

		initViews();
	}

	private void setTitle() {
		title = (TextView) findViewById(R.id.tv_title);
		title.setText("记录你的饮食");
	}

	private void initViews() {
		// app 创建list
		tableView0 = (UITableView) findViewById(R.id.tableView0);
		// Items must be added before commit, which builds the rows; the log reports the count in
		// between.
		createList();
		Log.d("MainActivity", "total items: " + tableView0.getCount());
		tableView0.commit();

		takePhoto = (Button) findViewById(R.id.btn_take_photo);
		takePhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EatActivity.this,
						EatDetailActivity.class);
				// The detail screen reads its "pictures" extra as JSON; an empty list means it
				// opens with no pictures.
				intent.putExtra("pictures", JsonMapper.listToJson(new ArrayList<String>()));
				startActivity(intent);
			}
		});
	}

	private void createList() {

		tableView0.setClickListener(listener0);

		BasicItem iteam0 = new BasicItem("从相册选择");
		iteam0.setDrawable(R.drawable.ic_picture);
		tableView0.addBasicItem(iteam0);

	}

	/**
	 * Replaces whatever main_rl holds and pushes the transaction onto the back stack, so Back
	 * restores the previous content; a null fragment is ignored.
	 */
	public void switchFragment(Fragment fragment) {
		if (fragment != null) {
			FragmentManager fm = getSupportFragmentManager();

			FragmentTransaction ft = fm.beginTransaction();

			ft.replace(R.id.main_rl, fragment);
			ft.addToBackStack("tag");
			ft.commit();
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_eat;
	}
}

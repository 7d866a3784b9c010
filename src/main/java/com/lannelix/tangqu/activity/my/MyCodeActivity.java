/*
 * Shows the user's QR code card. A view inflated from my_code becomes the one unclickable row of a
 * table and gets a QR image built from the user's mark number. onResume refreshes the nickname and
 * number label each time the screen comes back. It depends on initViews having created those views
 * first. switchFragment swaps a fragment into main_rl and records the change on the back stack.
 */
package com.lannelix.tangqu.activity.my;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.dina.ui.model.ViewItem;
import br.com.dina.ui.widget.UITableView;

import com.pelsalio.tangqu.R;
import com.lannelix.tangqu.activity.BaseActivity;
import com.lannelix.tangqu.datasource.BitmapCache;
import com.lannelix.tangqu.logic.UserLogic;
import com.lannelix.tangqu.widget.BackBar;

import eu.livotov.zxscan.util.ZXEnCoder;

public class MyCodeActivity extends BaseActivity {

	private ImageView myQRCodeImg;
	private TextView tvNickName;
	private TextView tvMyCodeAccount;
	private UITableView tableView;
	private BackBar backBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		setTitle();
	}

	private void setTitle() {
		backBar.renderTitle("我的二维码");
	}

	private void initViews() {
		tableView = (UITableView) findViewById(R.id.tableView0);
		createList();
		Log.d("MainActivity", "total items: " + tableView.getCount());
		tableView.commit();
		// backBar is looked up here, and setTitle runs after initViews, so it is set by the time
		// it is used.
		backBar = (BackBar) findViewById(R.id.back_bar);
	}

	@Override
	public void onResume() {
		super.onResume();
		// 显示昵称
		tvNickName
				.setText(UserLogic.getInstance().getNickName());
		// 显示糖号
		tvMyCodeAccount.setText("糖号 : "
				+ UserLogic.getInstance().getMarkNumber());
	}

	/**
	 * 个人二维码
	 */
	private void createList() {
		LayoutInflater shopInflater = (LayoutInflater) getActivity()
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		// The row is inflated with no parent, then handed to the table as a ViewItem.
		RelativeLayout shopView = (RelativeLayout) shopInflater.inflate(
				R.layout.my_code, null);
		tvNickName = (TextView) shopView.findViewById(R.id.my_code_nickname);
		myQRCodeImg = (ImageView) shopView.findViewById(R.id.my_code_iv);
		tvMyCodeAccount = (TextView) shopView.findViewById(R.id.my_code_acount);

		ViewItem item = new ViewItem(shopView);
		item.setClickable(false);
		tableView.addViewItem(item);
		generateBarCode();
	}

	private void generateBarCode() {
		String data = UserLogic.getInstance()
				.getMarkNumber();

		// The mark number is also the cache key, so each number's code is generated once and then
		// reused from BitmapCache.
		Bitmap bitmap = BitmapCache.getInstance().getBitmapIfExist(data, false);
		if(bitmap == null){
			bitmap = ZXEnCoder.generateQRCode(data);
			BitmapCache.getInstance().save(data, bitmap);
		}
		myQRCodeImg.setImageBitmap(bitmap);
	}

	/**
	 * 切换Frag
	 * 
	 * @param fragment
	 */
	public void switchFragment(Fragment fragment) {
		// A null fragment is ignored and no transaction starts.
		if (fragment == null)
			return;
		FragmentManager fm = getActivity().getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.main_rl, fragment);
		// Putting the change on the back stack lets Back restore the previous content.
		ft.addToBackStack("tag");
		ft.commit();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_my_code;
	}

}

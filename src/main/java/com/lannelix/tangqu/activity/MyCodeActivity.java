/*
 * Shows the current user's QR code in a one-row UITableView, with the nickname and mark number
 * taken from UserLogic. onCreate builds the row and puts the QR image in it once, and onResume
 * refreshes the two text fields each time the screen comes back. The QR bitmap is stored in
 * BitmapCache under the mark number, so a later visit with the same number reuses the stored
 * image.
 */
package com.lannelix.tangqu.activity;

import android.app.Service;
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
import com.lannelix.tangqu.datasource.BitmapCache;
import com.lannelix.tangqu.logic.UserLogic;
import com.lannelix.tangqu.widget.BackBar;

import eu.livotov.zxscan.util.ZXEnCoder;

/**
 * 我的二维码
 */
public class MyCodeActivity extends BaseActivity {
	private UITableView tableView0;
	private BackBar backBar;
	private TextView tvNickName;
	private TextView tvMyCodeAccount;
	private ImageView myQRCodeImg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews must run first because it assigns backBar, which setTitle uses.
		initViews();
		setTitle();
	}
	
	private void setTitle() {
		backBar.renderTitle("我的二维码");
	}

	private void initViews() {
		tableView0 = (UITableView) findViewById(R.id.tableView0);
		createList();
		Log.d("MainActivity", "total items: " + tableView0.getCount());

		tableView0.commit();
		backBar = (BackBar) findViewById(R.id.back_bar);
	}

	@Override
	public void onResume() {
		super.onResume();
		// createList creates these text views during onCreate, so they exist before the first
		// onResume; reading UserLogic again here picks up changes made while the screen was
		// hidden.
		tvNickName.setText(UserLogic.getInstance().getNickName());
		tvMyCodeAccount.setText("糖号 : " + UserLogic.getInstance().getMarkNumber());
	}

	private void createList() {
		/**
		 * 唯一的列表项，显示昵称、糖号和二维码
		 */
		RelativeLayout view = (RelativeLayout) ((LayoutInflater)getActivity().getSystemService(Service.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.my_code,null);
		tvNickName = (TextView) view.findViewById(R.id.my_code_nickname);
		myQRCodeImg = (ImageView) view.findViewById(R.id.my_code_iv);
		tvMyCodeAccount = (TextView) view.findViewById(R.id.my_code_acount);
		
		ViewItem viewItem = new ViewItem(view);
		
		tableView0.addViewItem(viewItem);
		tableView0.setClickable(false);
		
		generateBarCode();
		
	}

	private void generateBarCode() {
		String data = UserLogic.getInstance().getMarkNumber();
		// Looks up the cache by mark number; on a miss the QR is encoded and stored under the same
		// key, so later calls for that number skip the encoding.
		Bitmap bitmap = BitmapCache.getInstance().getBitmapIfExist(data, false);
		if (bitmap == null) {
			bitmap = ZXEnCoder.generateQRCode(data);
			BitmapCache.getInstance().save(data, bitmap);
		}
		myQRCodeImg.setImageBitmap(bitmap);
	}

	public void switchFragment(Fragment fragment) {

		// A null argument does nothing; otherwise the fragment replaces whatever main_rl holds.
		if (fragment != null) {
			FragmentManager fm = getActivity().getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.main_rl, fragment);
			// 把Fragment添加到返回栈中，用于管理Fragment,可以点击返回按钮回退一个Fragment
			ft.addToBackStack("tag");
			ft.commit();
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_my_code;
	}
}

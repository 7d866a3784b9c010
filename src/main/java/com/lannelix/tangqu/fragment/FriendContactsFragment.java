/*
 * Shows a titled screen with two table widgets, each filled with one inflated row layout.
 * innerCreateView inflates the layout, sets the navigation title, then fills and commits both
 * tables. switchFragment lets the screen replace itself with another fragment.
 */
package com.lannelix.tangqu.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.dina.ui.model.ViewItem;
import br.com.dina.ui.widget.UITableView;

import com.pelsalio.tangqu.R;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.tangqu.widget.BackNavBar;
import com.pelsalio.tangqu.widget.CircleImageView;

public class FriendContactsFragment extends BaseFragment {
	@ViewId(R.id.back_nav_bar)
	private BackNavBar backNavBar;
	private UITableView tableView0;
	private UITableView tableView1;
	private RelativeLayout askedview;
	private RelativeLayout addedview;
	
	@Override
	protected View innerCreateView(LayoutInflater paramLayoutInflater,
			ViewGroup paramViewGroup, Bundle paramBundle) {
		View view = paramLayoutInflater.inflate(R.layout.activity_friend_asked, null);
		setContentView(view);
		setTitle();
		initViews();
		return view;
	}
	
	private void setTitle(){
		backNavBar.initNavTitle("通讯录好友", "");
	}

	private void initViews(){
		tableView0 = (UITableView) findViewById(R.id.tableView0);
		tableView1 = (UITableView) findViewById(R.id.tableView1);

		createList();
		// Logs the first table's item count, taken before commit.
		Log.d("MainActivity", "total items: " + tableView0.getCount());
		tableView0.commit();
		tableView1.commit();
		
	}

	private void createList() {
		LayoutInflater mInflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Each row view is inflated once and kept in a field. If it still has a parent from an
		// earlier build, it is detached first, because Android throws IllegalStateException when a
		// view with a parent is added to another parent.
		if(askedview == null){
			askedview = (RelativeLayout) mInflater.inflate(R.layout.friend_asked, null);
		}
		if(askedview.getParent() != null){
			((ViewGroup) askedview.getParent()).removeView(askedview);
		}
		tableView0.addViewItem(new ViewItem(askedview));
		
		if(addedview == null){
			addedview = (RelativeLayout)  mInflater.inflate(R.layout.friend_added, null);
		}
		if(addedview.getParent() != null){
			((ViewGroup) addedview.getParent()).removeView(addedview);
		}
		tableView1.addViewItem(new ViewItem(addedview));
	}
	
	/**
	 * Replaces whatever fills main_rl and records the change on the back stack, so Back returns to
	 * this screen. A null fragment is ignored.
	 */
	public void switchFragment(Fragment fragment) {
        if (fragment != null) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction  ft = fm.beginTransaction();
			ft.replace(R.id.main_rl, fragment);
            ft.addToBackStack("tag");
            ft.commit();
        }
    }
	
	/**
	 * Groups the avatar, nickname and button views of one row.
	 */
	class AskedHolder{
		CircleImageView ivHeader;
		TextView tvNickName;
		Button btnAsked;
	}
	
	/**
	 * Shows a toast for row 0 (add a friend by phone number) or row 1 (import from contacts), with
	 * the index appended. Other indices do nothing.
	 */
	private UITableView.ClickListener listener0 = new UITableView.ClickListener() {
		@Override
		public void onClick(int index,ImageView iv) {
			switch (index) {
			case 0:
				Toast.makeText(getActivity(), "输入糖友手机号 添加新糖友: " + index, Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(getActivity(), "导入手机通讯录糖友: " + index, Toast.LENGTH_SHORT).show();
				break;
			}
		}
		
	};
	

}

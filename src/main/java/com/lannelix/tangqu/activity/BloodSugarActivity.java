/*
 * Entry screen for four kinds of record (sugar, pressure, weight, glycated haemoglobin), shown as
 * pager tabs under a nav bar whose right title, "录入", saves the current page. The fragment fields
 * are set both when getFragment creates a page and when onAttachFragment sees one attached.
 * mTitleListener uses them to call insertRecordData on the fragment for the current page index.
 * Each page change swaps the nav bar title to the matching entry in titles. onCreate calls
 * setTitle and then initViews, and both use backNavBar, so it must be set by the time
 * super.onCreate returns.
 */
package com.lannelix.tangqu.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelsalio.tangqu.R;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.tangqu.fragment.BackHandledFragment;
import com.lannelix.tangqu.fragment.BackHandledInterface;
import com.lannelix.tangqu.fragment.BaseFragment;
import com.lannelix.tangqu.fragment.EnterGHbFragment;
import com.lannelix.tangqu.fragment.EnterPressedFragment;
import com.lannelix.tangqu.fragment.EnterSugarFragment;
import com.lannelix.tangqu.fragment.EnterWeightFragment;
import com.lannelix.tangqu.widget.BackNavBar;
import com.lannelix.tangqu.widget.MyViewPager;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.slidebar.ScrollBar;

public class BloodSugarActivity extends BaseActivity implements BackHandledInterface {
	public static final String INTENT_STRING_TABNAME = "intent_String_tabname";
	public static final String INTENT_INT_INDEX = "intent_int_index";
	@ViewId(R.id.back_nav_bar)
	private BackNavBar backNavBar;
	private IndicatorViewPager indicatorViewPager;
	private LayoutInflater inflate;
	private FixedIndicatorView indicator;
	private MyViewPager viewPager;
	
	private final String[] tabNames = { "血糖", "血压", "体重", "糖化" };
	private final String[] titles = {"记录您的血糖", "记录您的血压", "记录您的体重", "记录您的糖化血红蛋白"};
	private final int[] tabSugarIcons = { R.drawable.blood_tab_sugar_selector,
			R.drawable.blood_tab_blood_selector,
			R.drawable.blood_tab_weight_selector,
			R.drawable.blood_tab_ghb_selector};
	private EnterSugarFragment sugarFragment;
	private EnterPressedFragment pressedFragment;
	private EnterWeightFragment weightFragment;
	private EnterGHbFragment ghbFragment;

	public BackNavBar.OnRightTitleClickListener mTitleListener = new BackNavBar.OnRightTitleClickListener() {
		@Override
		public void onTitleClick() {
			// The fragment fields hold the last instance attached for each position. Any
			// index other than 0–2 is sent to ghbFragment.
			int index = viewPager.getCurrentItem();
			if(index == 0) {
				sugarFragment.insertRecordData();
			}else if(index == 1) {
				pressedFragment.insertRecordData();
			}else if (index == 2) {
				weightFragment.insertRecordData();
			}else {
				ghbFragment.insertRecordData();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setTitle();
		initViews();
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		// This keeps the fields pointing at the instances the FragmentManager actually attaches,
		// including any it adds without going through getFragment.
		if (fragment instanceof EnterSugarFragment) {
			sugarFragment = (EnterSugarFragment) fragment;
		} else if (fragment instanceof EnterPressedFragment) {
			pressedFragment = (EnterPressedFragment) fragment;
		} else if (fragment instanceof EnterWeightFragment) {
			weightFragment = (EnterWeightFragment) fragment;
		} else if (fragment instanceof EnterGHbFragment) {
			ghbFragment = (EnterGHbFragment) fragment;
		}
	}
	
	private final IndicatorViewPager.OnIndicatorPageChangeListener viewPagerListener =  new IndicatorViewPager.OnIndicatorPageChangeListener() {
		@Override
		public void onIndicatorPageChange(int preItem, int currentItem) {
			changeTitle(currentItem);
		}
	};
	
	private void setTitle() {
		// Matches titles[0], since the pager starts on page 0 and no page-change event fires for
		// that first page.
		backNavBar.initNavTitle("记录您的血糖", "录入");
	}
	
	private void initViews() {
		viewPager = (MyViewPager) findViewById(R.id.bloodsugar_viewPager);
		indicator = (FixedIndicatorView)findViewById(R.id.bloodsugar_indicator);
		// A transparent colour has zero alpha and the bar has zero height, so no selection bar
		// is drawn. Only the tab selectors mark the chosen tab.
		indicator.setScrollBar(new ColorBar(this, Color.TRANSPARENT, 0, ScrollBar.Gravity.CENTENT_BACKGROUND));
		
		viewPager.setScrollble(true);
		// With four pages, a limit of 2 keeps up to two pages on each side alive; from page 0,
		// pages 1 and 2 stay but page 3 may be destroyed, while from page 1 all four stay.
		viewPager.setOffscreenPageLimit(2);
		
		indicatorViewPager = new IndicatorViewPager(indicator, viewPager);
		// Set before setAdapter because getViewForTab uses it, and tab views may be built as soon
		// as the adapter is set.
		inflate = LayoutInflater.from(this);
		indicatorViewPager.setAdapter(new BloodSugarAdapter(getSupportFragmentManager()));
		// currentItem indexes titles directly, so titles must have an entry for every tab; both
		// arrays have four.
		indicatorViewPager.setOnIndicatorPageChangeListener(viewPagerListener);
		backNavBar.setRightTitleListener(mTitleListener);
	}

	/**
	 * Replaces the content of main_rl and records it on the back stack, so back undoes the swap; a
	 * null fragment is ignored.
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
		return R.layout.activity_blood_sugar;
	}
	
	private class BloodSugarAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
		
		public BloodSugarAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		@Override
		public int getCount() {
			return tabNames.length;
		}

		@Override
		public View getViewForTab(int position, View convertView, ViewGroup container) {			
			// Recycled views are reused as they are, with no holder or tag; the cast below needs
			// the tab layout's root to be a TextView.
			if (convertView == null) {
				convertView = inflate.inflate(R.layout.tab_medicine_top, container, false);     
			}  
			TextView textView = (TextView) convertView;  
			textView.setText(tabNames[position]);
			textView.setCompoundDrawablesWithIntrinsicBounds(0, tabSugarIcons[position], 0, 0);
			Log.i("jun_tag", "jun_tag view pager position: " + position);
			return convertView;  
		}
		@Override  
		public Fragment getFragmentForPage(int position) {  
			return getFragment(position);
		} 

	}
	
	private final Fragment getFragment(int position) {
		BaseFragment switchFragment = null;
		// Each call makes a new instance and overwrites the field for that position, so the field
		// follows the newest page fragment.
		if(position == 0){
			sugarFragment = new EnterSugarFragment();
			switchFragment = sugarFragment;
		}else if (position == 1) {
			pressedFragment = new EnterPressedFragment();
			switchFragment = pressedFragment;
		}else if(position == 2) {
			weightFragment = new EnterWeightFragment();
			switchFragment = weightFragment;
		}else {
			ghbFragment = new EnterGHbFragment();
			switchFragment = ghbFragment;
		}
		
		return 	switchFragment;
	}
	/**
	 * The fragment passed in is dropped, so this activity never routes back presses to a page
	 * fragment.
	 */
	@Override
	public void setSelectedFragment(BackHandledFragment selectedFragment) {
		
	}
	
	private void changeTitle(int tabPosition) {
		// The right title "录入" is kept on every page, so the save action stays available whichever
		// tab is chosen.
		backNavBar.initNavTitle(titles[tabPosition], "录入");
	}
	class ViewHolderSugar {
		ProgressBar progressBar;
		EditText etSugar;
	}

	class ViewHolderPressed {
		ProgressBar progressBar;
		EditText etPressed_shrink;
		EditText etPressed_expand;
	}

	class ViewHolderWeight {
		ProgressBar progressBar;
		EditText etWeight_kg;
		EditText etWeight_cm;
		EditText etWeight_bmi;
	}
	
	class ViewHolderGHb {
		ProgressBar progressBar;
		EditText etGHb;
	}
}

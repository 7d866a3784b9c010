/*
 * Shows three analysis pages (sugar, pressure, weight) in a swipeable pager with a tab strip, all
 * set up in onCreate. The adapter builds each tab as a TextView and each page as a fresh fragment
 * from getFragment, using the position to index the parallel name and icon arrays. Back presses go
 * first to the fragment registered through setSelectedFragment. If there is none, or it returns
 * false, the activity pops its own fragment back stack, which switchFragment fills by replacing
 * the content of main_rl.
 */
package com.lannelix.tangqu.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelsalio.tangqu.R;
import com.lannelix.android.common.annotaion.Injector;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.tangqu.fragment.BackHandledFragment;
import com.lannelix.tangqu.fragment.BackHandledInterface;
import com.lannelix.tangqu.fragment.BloodAnalysisPressedFragment;
import com.lannelix.tangqu.fragment.BloodAnalysisSugarFragment;
import com.lannelix.tangqu.fragment.BloodAnalysisWeightFragment;
import com.lannelix.tangqu.widget.BackNavBar;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;

public class BloodAnalysisActivity extends BaseActivity implements BackHandledInterface{
	
	@ViewId(R.id.back_nav_bar)
	private BackNavBar backNavBar;
	private IndicatorViewPager indicatorViewPager;
	private final String[] tabNames = { "血糖", "血压", "体重"};
	private final String[] titles = {"记录您的血糖", "记录您的血压", "记录您的体重"};
	private final int[] tabBloodIcons = { R.drawable.blood_tab_sugar_selector,
			R.drawable.blood_tab_blood_selector,
			R.drawable.blood_tab_weight_selector};
	/**
	 * Each getFragment call overwrites this, so it holds the page fragment created most recently,
	 * not the one on screen.
	 */
	Fragment switchFragment = null;
	private BackHandledFragment mBackHandedFragment;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_blood_sugar_analysis);
		Injector.inject(this, this);
		setTitle();
		
		ViewPager viewPager = (ViewPager)findViewById(R.id.bloodsugar_viewPager);
		Indicator indicator = (Indicator)findViewById(R.id.bloodsugar_indicator);
		indicatorViewPager = new IndicatorViewPager(indicator, viewPager);	
		indicatorViewPager.setAdapter(new SugarTopAdapter(getSupportFragmentManager()));
		viewPager.setScrollContainer(true);
		// A limit of 1 keeps one page on each side of the current page alive; with three pages,
		// page 1 keeps both 0 and 2.
		viewPager.setOffscreenPageLimit(1);
	}
	
	/** 0: onCreate sets the layout itself. */
	@Override
	protected int getLayoutId() {
		return 0;
	}

	private void setTitle() {
		backNavBar.initNavTitle("分析报告", "");
	}
	
	private class SugarTopAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
		private LayoutInflater inflater;
		public SugarTopAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
			inflater = LayoutInflater.from(getApplicationContext());
		}

		@Override
		public int getCount() {
			// Tabs and pages share this count, so positions run 0–2, and the icon array must be at
			// least as long.
			return tabNames.length;
		}

		@Override
		public View getViewForTab(int position, View convertView, ViewGroup container) {
			TabViewHolder viewHolder = null;  
	        if (convertView == null) {  
	        	viewHolder = new TabViewHolder();  
	            convertView = (TextView)inflater.inflate(R.layout.tab_medicine_top, container, false);  
	            viewHolder.tvTab = (TextView)convertView;  
	            // the tab's TextView is kept as its own tag
	            viewHolder.tvTab.setTag(viewHolder.tvTab);
	        }  
	        else {  
	        	// A recycled view is read back through its tag, so it must be one inflated by the
	        	// branch above; otherwise getTag gives no TextView.
	        	viewHolder = new TabViewHolder();  
	        	viewHolder.tvTab = (TextView) convertView.getTag();  
	        }  
	        viewHolder.tvTab.setText(tabNames[position]);
	        viewHolder.tvTab.setCompoundDrawablesWithIntrinsicBounds(0, tabBloodIcons[position], 0, 0);
	        return viewHolder.tvTab;
		}

		@Override
		public Fragment getFragmentForPage(int position) {
			return getFragment(position);
		}
	}
	
	class TabViewHolder {  
        TextView tvTab;
    } 
	
	private final Fragment getFragment(int position) {
		switch (position) {
		case 0:
			switchFragment = new BloodAnalysisSugarFragment();
			break;

		case 1:
			switchFragment = new BloodAnalysisPressedFragment();
			break;
			
		case 2:
			switchFragment = new BloodAnalysisWeightFragment();
			break;
						
		// Only reached for positions outside 0–2, which getCount never produces.
		default:
			switchFragment = null;
			break;
		}
		return switchFragment;
	}

	public void switchFragment(Fragment fragment) {
		if (fragment != null) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.main_rl, fragment);
			// Putting the replace on the back stack lets onBackPressed undo it with popBackStack.
			ft.addToBackStack("tag");
			ft.commit();
		}
	}	
	
	@Override
	public void onBackPressed() {
		Log.i("jun_tag", "jun_tag  back pressed count: " + getSupportFragmentManager().getBackStackEntryCount());
		// A true result from the fragment means it consumed the press, so the activity does
		// nothing more.
		if (mBackHandedFragment == null || !mBackHandedFragment.onBackPressed()) {
			// With zero entries nothing is left to undo, so the default back handling runs; with
			// two entries, one press pops one and leaves one.
			if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
				super.onBackPressed();
			}else {
				getSupportFragmentManager().popBackStack();
			}
		}
		
	}

	@Override
	public void setSelectedFragment(BackHandledFragment selectedFragment) {
		mBackHandedFragment = selectedFragment;
	}
}

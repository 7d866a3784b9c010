/*
 * Shows a three-tab analysis screen with one page each for blood sugar, blood pressure and weight,
 * built by an anonymous IndicatorViewPager adapter inside initViews. The first time a page view is
 * created, the adapter inflates that page's layout and fills it with three things: a pie chart
 * with fixed slice sizes, a pull-to-refresh list that loads posts over HTTP, and a table with one
 * month-chooser row. All pages share the chart, list and table fields, and each page that is built
 * overwrites them. The refresh callback therefore works on captured per-page copies instead of the
 * fields.
 */
package com.lannelix.tangqu.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.dina.ui.model.ViewItem;
import br.com.dina.ui.widget.UITableView;

import com.pelsalio.tangqu.R;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.tangqu.adapter.ApiData;
import com.lannelix.tangqu.adapter.ApiUrl;
import com.lannelix.tangqu.adapter.BloodSugarAdapter;
import com.lannelix.tangqu.adapter.PostBean;
import com.lannelix.tangqu.widget.BackNavBar;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.Legend;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.slidebar.ScrollBar;

import java.util.ArrayList;
import java.util.LinkedList;

public class BloodSugarAnalysisActivity extends BaseActivity{
	
	public static final String INTENT_STRING_TABNAME = "intent_String_tabname";
	public static final String INTENT_INT_INDEX = "intent_int_index";
	/**
	 * tabNames, titles and tabMedicineIcons are parallel arrays indexed by page position. getCount
	 * returns tabNames.length, so tabMedicineIcons needs at least that many entries.
	 */
	private final String[] tabNames = { "血糖", "血压", "体重" };
	private final String[] titles =   { "记录您的血糖", "记录您的血压", "记录您的体重" };
	private final int[]  tabMedicineIcons = {
		R.drawable.blood_tab_sugar_selector,
		R.drawable.blood_tab_blood_selector,
		R.drawable.blood_tab_weight_selector};
	
	@ViewId(R.id.back_nav_bar)
	private BackNavBar backNavBar;
	private FixedIndicatorView indicator;
	private ViewPager viewPager;
	private IndicatorViewPager indicatorViewPager;
	private IndicatorViewPager.IndicatorPagerAdapter adapter;
	private LayoutInflater inflate;
	private int currentItem = 0;
	
	private int index ;
	private UITableView tableView0;
	private View view;
	private RelativeLayout addView;
	
	private final int headerPagerCount = 4;
	/**
	 * Pie colors are applied in slice order: slice 0 (size 4) is red, slice 1 (30) is green and
	 * slice 2 (5) is light blue.
	 */
	public static final int[] TANGQU_COLORS = {
		Color.rgb(248, 90, 91),
        Color.rgb(88, 214, 104), 
        Color.rgb(129, 216, 226)
    };
	
	private final String[] mMonths = new String[] {
			"Jan", "Feb", "Mar",
	        "Apr", "May", "Jun",
			"Jul", "Aug", "Sep",
			"Okt", "Nov", "Dec"
			};
	private final String[] mParties = new String[] {
			"偏高", "正常", "偏低"
			};
	
	/* Charts ,Views  */
	private PullToRefreshListView listView;
	private BloodSugarAdapter listPostAdapter;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Both steps dereference backNavBar, which nothing in this class assigns, so it must
		// already be bound once super.onCreate returns.
		setTitle();
		initViews();
	}
	
	private void setTitle() {
		// Clicks on the right-hand title go to mTitleListener, which is registered at the end of
		// initViews.
		backNavBar.initNavTitle("分析报告","录入");
	}
	
	/**
	 * Right-title handler: it only shows a short toast with the report title.
	 */
	public BackNavBar.OnRightTitleClickListener mTitleListener = new BackNavBar.OnRightTitleClickListener() {
		@Override
		public void onTitleClick() {
			Toast.makeText(BloodSugarAnalysisActivity.this, "分析报告", Toast.LENGTH_SHORT).show();
		}
	};
	private void initViews() {
		getResources();
		viewPager = (ViewPager) findViewById(R.id.fragment_medicine_viewPager);
		indicator = (FixedIndicatorView) findViewById(R.id.fragment_medicine_indicator);
		// Logs whether the lookup failed before the next line dereferences indicator, so a layout
		// missing this id shows up in the log just ahead of the crash.
		Log.i("jun_tag","jun_tag null pointer: indicator : " + (null == indicator));
		indicator.setScrollBar(new ColorBar(this, Color.TRANSPARENT, 0, ScrollBar.Gravity.CENTENT_BACKGROUND));

		// With three pages, a limit of 2 keeps every page alive once created, so swiping does not
		// tear pages down and rebuild them.
		viewPager.setOffscreenPageLimit(2);
		indicatorViewPager = new IndicatorViewPager(indicator, viewPager);

		inflate = LayoutInflater.from(this);
		adapter = new IndicatorViewPager.IndicatorViewPagerAdapter() {

			@Override
			public int getCount() {
				return tabNames.length;
			}

			@Override
			public View getViewForTab(int position, View convertView, ViewGroup container) {
				// The inflated tab root must be a TextView for the cast below.
				if (convertView == null) {
					convertView = inflate.inflate(R.layout.tab_medicine_top, container, false);
				}
				TextView textView = (TextView) convertView;
				textView.setText(tabNames[position]);
				textView.setCompoundDrawablesWithIntrinsicBounds(0, tabMedicineIcons[position], 0, 0);
				Log.i("jun_tag","jun_tag view pager position: " + position);
				return convertView;
			}

			@Override
			public View getViewForPage(int position, View convertView, ViewGroup container) {
				// Pages are built only when no view is recycled; a reused convertView is returned
				// unchanged and keeps its earlier chart and list contents.
				if (convertView == null) {
					if (position == 0) {
						convertView = inflate.inflate(R.layout.bloodsugar_analysis_item, container, false);
						ViewHolderSugar viewHolderSugar = new ViewHolderSugar();
						viewHolderSugar.etSugar = (EditText) convertView.findViewById(R.id.fragment_sugar_item_et);
					} else if (position == 1) {
						convertView = inflate.inflate(R.layout.bloodpressed_analysis_item, container, false);
						ViewHolderSugar viewHolderSugar = new ViewHolderSugar();
						viewHolderSugar.etSugar = (EditText) convertView.findViewById(R.id.fragment_sugar_item_et);
					} else if (position == 2) {
						convertView = inflate.inflate(R.layout.bloodweight_analysis_item, container, false);
					}
					// All three page layouts must contain chart1, list_view_sugar_test and
					// tableView0, because each step looks its view up by id and dereferences it.
					// Each call also replaces the shared mChart, listView, listPostAdapter and
					// tableView0 fields.
					initCircleChart(convertView);
					initPostListView(convertView);
					initUItableViews(convertView);
				}
				Log.i("jun_tag","jun_tag blood sugar    position: " + position);
				return convertView;
			}
			
			class ViewHolderWeight {
				ProgressBar progressBar;
				EditText etWeight_kg;
				EditText etWeight_cm;
				EditText etWeight_bmi;
			}
			
			class ViewHolderPressed {
				ProgressBar progressBar;
				EditText etPressed_expand;
				EditText etPressed_shrink;
				PieChart mChart;
			}
			
			class ViewHolderSugar {
				ProgressBar progressBar;
				EditText etSugar;
			}
			
			/**
			 * 圆饼图.
			 * @param convertView
			 */
			private void initCircleChart(View convertView) {
				mChart = (PieChart) convertView.findViewById(R.id.chart1);
				mChart.setHoleColorTransparent(false);
				// Fonts are loaded from assets once per page built; createFromAsset throws if a
				// file is missing.
				Typeface tf = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");

				mChart.setValueTypeface(tf);
				mChart.setCenterTextTypeface(Typeface.createFromAsset(getAssets(), "OpenSans-Light.ttf"));
				
				mChart.setHoleRadius(40f);
				mChart.setCenterTextSize(15f);
				mChart.setDescription("");
				
				mChart.setDrawYValues(true);
				mChart.setDrawCenterText(true);

        		mChart.setDrawLegend(false);
                
                mChart.setTouchEnabled(true);
                mChart.setDrawHoleEnabled(true);
                mChart.setRotationAngle(0);
				
                mChart.setDrawXValues(true);
                mChart.setRotationEnabled(true);
                // With percent values on, the slices 4, 30 and 5 total 39 and display as about
                // 10.3%, 76.9% and 12.8%.
                mChart.setUsePercentValues(true);
				
				
				mChart.setCenterText("%");

				// A count of 2 yields three slices, count + 1.
				setData(2, 100);
				
				mChart.animateXY(1500, 1500);
				
				Legend l = mChart.getLegend();
				l.setPosition(Legend.LegendPosition.NONE);
				l.setXEntrySpace(7);
				l.setYEntrySpace(5);
			}
			
			// Holds the chart of the page currently being built, so setData always fills the chart
			// that initCircleChart just looked up.
			private PieChart mChart;
			
			private void setData(int count,float range) {
				//填入 数据
				ArrayList<Entry> yVals1 = new ArrayList<Entry>();
				float[] sliceSizes = {4,30,5};
				// The loop builds count + 1 slices and reads sliceSizes by the same index, so count
				// must stay at most 2 while sliceSizes holds three values.
				for (int i = 0; i < count + 1; i++) {
					/* 每段的大小 */
					yVals1.add(new Entry(sliceSizes[i], i));
				}

				// One empty label per slice keeps slice names off the chart even though x values
				// are drawn.
				ArrayList<String> xVals = new ArrayList<String>();

				for (int i = 0; i < count + 1; i++)
					xVals.add("");

				PieDataSet set1 = new PieDataSet(yVals1, "");
				set1.setSliceSpace(3f);

				/**
				 * 设置饼状每个颜色 .
				 */
				ArrayList<Integer> colors = new ArrayList<Integer>();

				for (int c : TANGQU_COLORS)
					colors.add(c);

				colors.add(ColorTemplate.getHoloBlue());

				set1.setColors(colors);

				PieData data = new PieData(xVals, set1);

				mChart.setData(data);

				// undo all highlights
				mChart.highlightValues(null);

				// Forces a redraw so the new data appears at once.
				mChart.invalidate();
			}

			/**
			 * listVies 赋值.
			 */
			//下啦刷新更多
			private final void initPostListView(View convertView) {
				listView = (PullToRefreshListView) convertView.findViewById(R.id.list_view_sugar_test);
				// Dividers and the scroll bar are removed on the inner ListView from
				// getRefreshableView, not on the pull-to-refresh wrapper.
				listView.getRefreshableView().setDivider(null);
				listView.getRefreshableView()
						.setVerticalScrollBarEnabled(false);
				// BOTH lets a pull from either the top or the bottom edge fire the same onRefresh,
				// so both gestures run the same fetch.
				listView.setMode(PullToRefreshBase.Mode.BOTH);
				listPostAdapter = new BloodSugarAdapter(BloodSugarAnalysisActivity.this);
				
				listView.setAdapter(listPostAdapter);
				// These final copies tie the callback to this page's adapter and list. The fields
				// are replaced when the next page is built, so reading the fields in the callback
				// would update whichever page was built last.
				final BloodSugarAdapter pageAdapter = listPostAdapter;
				final PullToRefreshListView pageListView = listView;
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					}
				});
				
				listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(BloodSugarAnalysisActivity.this,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME| DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
						// Each pull starts a new AsyncTask. The HTTP request and parsing run in
						// doInBackground off the UI thread, and the adapter is touched only in
						// onPostExecute on the UI thread.
						new AsyncTask<Void, Void, LinkedList<PostBean>>() {

							@Override
							protected void onPreExecute() {
							}

							@Override
							protected LinkedList<PostBean> doInBackground(
									Void... params) {
								return PostBean.parse(ApiData.httpGet(ApiUrl.POST_LIST));
							}

							@Override
							protected void onPostExecute(LinkedList<PostBean> result) {
								pageAdapter.addPost(result);
								pageAdapter.notifyDataSetChanged();
								Toast toast = Toast.makeText(BloodSugarAnalysisActivity.this, "更新了" + result.size()+ "条数据",Toast.LENGTH_SHORT);
								toast.show();
								// Without this call the loading header stays on screen after the
								// data arrives.
								pageListView.onRefreshComplete();
								
							}

						}.execute();

					}
				});
			}
			
		};

		// Attaching the adapter makes the pager request its tabs and pages.
		indicatorViewPager.setAdapter(adapter);
		
		backNavBar.setRightTitleListener(mTitleListener);
	}
	
	/**
	 * A null fragment is ignored. Otherwise the fragment replaces what occupies R.id.main_rl,
	 * which must exist in the current layout. Committing after the activity has saved its state
	 * throws IllegalStateException.
	 */
	public void switchFragment(Fragment fragment){
		if(fragment != null){
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			/*切换主页面中间view*/
			ft.replace(R.id.main_rl, fragment);
			/*切换后可以addToBackStack(String)返回*/
			ft.addToBackStack("tag");
			// commit only schedules the transaction, which runs on a later main-thread pass.
			ft.commit();
		}
    }

	/**
	 * createList must run between the lookup and commit, since it adds its row through the
	 * tableView0 field assigned here.
	 */
	private void initUItableViews(View view) {
		/*tableView 实例化*/
		tableView0 = (UITableView) view.findViewById(R.id.tableView0);

		createList();
		Log.d("MainActivity", "total items: " + tableView0.getCount());

		tableView0.commit();
	}
	
	
	private void createList() {
		// Adds the month chooser row to the table
		LayoutInflater mInflater;
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A null parent means the layout_* attributes on the root of sugar_mounth_choose are
		// ignored, and that root must be a RelativeLayout for the cast.
		RelativeLayout itemView = (RelativeLayout) mInflater.inflate(R.layout.sugar_mounth_choose, null);
		
		
		// Each call adds exactly one custom row to the table.
		ViewItem viewItem = new ViewItem(itemView);
		tableView0.addViewItem(viewItem);
	}



	/**
	 * Supplies this screen's content layout through the base class hook.
	 */
	@Override
	protected int getLayoutId() {
		return R.layout.activity_blood_sugar;
	}

	
}

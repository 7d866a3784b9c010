/*
 * Shows a blood-pressure analysis screen inside a BaseFragment: a pie chart of three fixed values,
 * a pull-to-refresh list fed from the network, and a one-row UITableView. innerCreateView inflates
 * the layout, hands it to setContentView, then runs the chart, list and table setup in that order,
 * each finding its widget by id in the inflated view. A pull in either direction starts an
 * AsyncTask that fetches and parses the post list off the main thread, then gives the result to
 * BloodPressedAdapter, redraws the list and ends the refresh indicator on the main thread.
 * switchFragment replaces the activity's main container with another fragment and puts the change
 * on the back stack.
 */
package com.lannelix.tangqu.fragment;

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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import br.com.dina.ui.model.ViewItem;
import br.com.dina.ui.widget.UITableView;

import com.pelsalio.tangqu.R;
import com.lannelix.tangqu.adapter.ApiData;
import com.lannelix.tangqu.adapter.ApiUrl;
import com.lannelix.tangqu.adapter.BloodPressedAdapter;
import com.lannelix.tangqu.adapter.PostBean;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.Legend;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.shizhefei.view.indicator.FixedIndicatorView;

import java.util.ArrayList;
import java.util.LinkedList;

public class BloodAnalysisPressedFragment extends BaseFragment {

    public static final String INTENT_INT_INDEX = "intent_int_index";
    public static final String INTENT_STRING_TABNAME = "intent_String_tabname";

    private LayoutInflater inflate;

    private FixedIndicatorView indicator;
    private ViewPager viewPager;

    private BloodPressedAdapter listPostAdapter;
    private PullToRefreshListView listView;


    private final int[] tabMedicineIcons = new int[]{
            R.drawable.blood_tab_sugar_selector,
            R.drawable.blood_tab_blood_selector,
            R.drawable.blood_tab_weight_selector,
    };

    private View view;




    //circle chart
    public static final int[] TANGQU_COLORS = {
            Color.rgb(248, 90, 91),
            Color.rgb(88, 214, 104),
            Color.rgb(129, 216, 226)
    };
    private int currentItem = 0;
    private RelativeLayout addView;
    private int index;
    /**
     * Assigned by initCircleChart before it calls setData, which draws into it.
     */
    private PieChart mChart;

    private final int headerPagerCount = 4;
    private UITableView tableView0;
    private final String[] mMonths = new String[] {
            "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep",
            "Okt", "Nov", "Dec"
    };

    private final String[] mParties = new String[] {
            "偏高", "正常", "偏低"
    };



    @Override
    protected View innerCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery attaches the returned view itself.
        view = inflater.inflate(R.layout.bloodpressed_analysis_item, container, false);
        setContentView(view);
        initCircleChart(view);
        initPostListView(view);
        initUItableViews(view);
        return view;
    }

    @Override
    protected void afterViewsInflate() {
        super.afterViewsInflate();
    }

    /**
     * Swaps the fragment shown in main_rl; the back-stack entry lets the back key restore this
     * one. A null fragment is ignored.
     */
    public void switchFragment(Fragment fragment) {
        if (fragment != null) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();

            ft.replace(R.id.main_rl, fragment);
            ft.addToBackStack("tag");
            ft.commit();
        }
    }

    /**
     * createList adds the items first; commit is called after the count is logged.
     */
    private void initUItableViews(View view) {
        tableView0 = (UITableView) view.findViewById(R.id.tableView0);
        createList();
        Log.d("MainActivity", "total items: " + tableView0.getCount());
        tableView0.commit();
    }

    private void createList() {

        // The inflater comes from the activity's system service, so getActivity() must be non-null
        // here.
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with no parent, so layout_ attributes on the layout's root are not applied; its
        // root must be a RelativeLayout or the cast throws ClassCastException.
        RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.sugar_mounth_choose, null);
        tableView0.addViewItem(new ViewItem(view));


    }

    /**
     * 初始化帖子列表
     *
     * @param convertView
     */
    private final void initPostListView(View convertView) {
        // getRefreshableView gives the inner ListView, whose divider and scroll bar are turned
        // off.
        listView = (PullToRefreshListView) convertView.findViewById(R.id.list_view_sugar_test);
        listView.getRefreshableView().setDivider(null);
        listView.getRefreshableView().setVerticalScrollBarEnabled(false);
        // BOTH enables pulling from the top and from the bottom; this single OnRefreshListener
        // handles both the same way.
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        listPostAdapter = new BloodPressedAdapter(getActivity());

        listView.setAdapter(listPostAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Current date and time in abbreviated form, shown as the last-updated label on
                // the pull header.
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // Do work to refresh the list here.
                new AsyncTask<Void, Void, LinkedList<PostBean>>() {

                    @Override
                    protected void onPreExecute() {
                    }

                    // Runs off the main thread, where the blocking HTTP fetch and parse are
                    // allowed.
                    @Override
                    protected LinkedList<PostBean> doInBackground(
                            Void... params) {
                        return PostBean.parse(ApiData
                                .httpGet(ApiUrl.POST_LIST));
                    }

                    // Runs on the main thread, so the adapter, toast and list may be touched here;
                    // onRefreshComplete comes last so the indicator hides only after the data is
                    // handed over.
                    @Override
                    protected void onPostExecute(
                            final LinkedList<PostBean> postBeans) {
                        listPostAdapter.addPost(postBeans);
                        listPostAdapter.notifyDataSetChanged();
                        // Reports the parsed count: 20 posts show 更新了20条数据.
                        Toast.makeText(getActivity(),
                                "更新了" + postBeans.size() + "条数据", Toast.LENGTH_SHORT).show();
                        listView.onRefreshComplete();
                    }
                }.execute();
            }
        });
    }


    /**
     * 初始化环形图
     * @param convertView
     */
    private void initCircleChart(View convertView) {

        mChart = (PieChart) convertView.findViewById(R.id.chart1);
        mChart.setHoleColorTransparent(false);



        // Both font files must be in the app's assets, or createFromAsset throws.
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");
        mChart.setValueTypeface(tf);
        mChart.setCenterTextTypeface(Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Light.ttf"));

        // The hole takes 40 percent of the pie's radius.
        mChart.setHoleRadius(40f);

        mChart.setCenterTextSize(15f);

        // An empty description draws no description text on the chart.
        mChart.setDescription("");
        mChart.setDrawYValues(true);
        mChart.setDrawCenterText(true);
        // The legend is hidden here and also positioned NONE below.
        mChart.setDrawLegend(false);
        mChart.setTouchEnabled(true);
        mChart.setDrawHoleEnabled(true);
        mChart.setRotationAngle(0);
        // draws the corresponding description value into the slice
        mChart.setDrawXValues(true);
        // enable rotation of the chart by touch
        mChart.setRotationEnabled(true);
        // display percentage values
        mChart.setUsePercentValues(true);
        // The centre shows "%" because setUsePercentValues makes slices show percentages.
        mChart.setCenterText("%");

        // lastIndex = 2 gives three slices, 12, 130 and 45. Of their total of 187 they show as
        // about 6.4%, 69.5% and 24.1%.
        setData(2, 100);
        // Animates both axes over 1000 ms each.
        mChart.animateXY(1000, 1000);
        Legend l = mChart.getLegend();
        l.setPosition(Legend.LegendPosition.NONE);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(5f);
    }

    /**
     * lastIndex is the index of the last slice and must be at most 2, or values[i] throws. range
     * is not read.
     */
    private void setData(int lastIndex, float range) {
        float[] values = new float[]{
               12,130,45
        };
        ArrayList<Entry> yVals1 = new ArrayList<>();
        // Each Entry pairs a value with its index i, which matches position i in xVals.
        for (int i = 0; i < lastIndex + 1; i++) {
            yVals1.add(new Entry(values[i], i));
        }

        // One empty label per slice, so no slice text is drawn even though x values are enabled;
        // the count must equal the number of entries.
        ArrayList<String> xVals = new ArrayList<>();

        for (int i = 0; i < lastIndex + 1; i++)
            xVals.add("");

        PieDataSet set1 = new PieDataSet(yVals1, "");
        // Leaves a 3-pixel gap between slices.
        set1.setSliceSpace(3f);

        ArrayList<Integer> colors = new ArrayList<>();


        // Colors are used in slice order: slices 0 to 2 get TANGQU_COLORS in turn, and holo blue
        // is reached only by a fourth slice.
        for (int c : TANGQU_COLORS)
            colors.add(c);

        colors.add(ColorTemplate.getHoloBlue());

        set1.setColors(colors);

        mChart.setData(new PieData(xVals, set1));
        // Clears any highlighted slice, then invalidate redraws with the new data.
        mChart.highlightValues(null);
        mChart.invalidate();
    }

}

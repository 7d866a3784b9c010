/*
 * Builds the blood-sugar analysis page: innerCreateView inflates the layout, then sets up the pie
 * chart, the list and the month row in that order. The chart counts stored readings once, when the
 * view is created, and pulls do not redraw it. layoutId, newAdapter, addPost and countFlags are
 * hooks that the weight page overrides to reuse this flow with its own layout, adapter and bands.
 */
package com.lannelix.tangqu.fragment;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import br.com.dina.ui.model.ViewItem;
import br.com.dina.ui.widget.UITableView;

import com.pelsalio.tangqu.R;
import com.lannelix.android.common.storage.RowMapper;
import com.lannelix.tangqu.adapter.ApiData;
import com.lannelix.tangqu.adapter.ApiUrl;
import com.lannelix.tangqu.adapter.BloodSugarAdapter;
import com.lannelix.tangqu.adapter.PostBean;
import com.lannelix.tangqu.constant.Constants;
import com.lannelix.tangqu.datasource.DbStore;
import com.lannelix.tangqu.logic.UserLogic;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.Legend;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The blood sugar analysis page: a pie chart of the user's stored readings (偏高, 正常, 偏低), a
 * table row for choosing the month, and a pull-to-refresh list loaded from the network.
 */
public class BloodAnalysisSugarFragment extends BaseFragment {

    /** Slice colours of 偏高, 正常 and 偏低. */
    public static final int[] TANGQU_COLORS = {
            Color.rgb(248, 90, 91),
            Color.rgb(88, 214, 104),
            Color.rgb(129, 216, 226)
    };

    /**
     * Slice names in the same order as counts and TANGQU_COLORS: index 0 high, 1 normal, 2 low.
     */
    private final String[] mParties = new String[] {
            "偏高", "正常", "偏低"
    };

    private PieChart mChart;
    private UITableView tableView0;
    private PullToRefreshListView listView;
    private BaseAdapter listPostAdapter;

    @Override
    protected View innerCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(layoutId(), container, false);
        setContentView(view);
        initCircleChart(view);
        initPostListView(view);
        initUItableViews(view);
        return view;
    }

    private void initUItableViews(View view) {
        tableView0 = (UITableView) view.findViewById(R.id.tableView0);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so no container layout params are applied; UITableView wraps it
        // as the table's only item.
        RelativeLayout row = (RelativeLayout) inflater.inflate(R.layout.sugar_mounth_choose, null);
        tableView0.addViewItem(new ViewItem(row));
        // The table builds its rows on commit, so this follows the addViewItem call.
        tableView0.commit();
    }

    private void initPostListView(View convertView) {
        listView = (PullToRefreshListView) convertView.findViewById(R.id.list_view_sugar_test);
        listView.getRefreshableView().setDivider(null);
        listView.getRefreshableView().setVerticalScrollBarEnabled(false);
        // BOTH lets a pull from the top and from the bottom fire the same listener, so either one
        // runs the same full fetch.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listPostAdapter = newAdapter();
        listView.setAdapter(listPostAdapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                new AsyncTask<Void, Void, LinkedList<PostBean>>() {
                    @Override
                    protected LinkedList<PostBean> doInBackground(Void... params) {
                        // Runs off the UI thread: a blocking GET of the post list, parsed into
                        // PostBean objects.
                        return PostBean.parse(ApiData.httpGet(ApiUrl.POST_LIST));
                    }

                    @Override
                    protected void onPostExecute(LinkedList<PostBean> postBeans) {
                        // Back on the UI thread: the adapter takes the new items, the list is told
                        // to redraw, the toast reports how many arrived, and onRefreshComplete
                        // hides the loading header so another pull can start.
                        addPost(listPostAdapter, postBeans);
                        listPostAdapter.notifyDataSetChanged();
                        Toast.makeText(getActivity(), "更新了" + postBeans.size() + "条数据",
                                Toast.LENGTH_SHORT).show();
                        listView.onRefreshComplete();
                    }
                }.execute();
            }
        });
    }

    private void initCircleChart(View convertView) {
        mChart = (PieChart) convertView.findViewById(R.id.chart1);
        // The look is set up before setData: an opaque hole of radius 40, rotatable, with values
        // shown as percents and a % sign in the centre.
        mChart.setHoleColorTransparent(false);
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");
        mChart.setValueTypeface(tf);
        mChart.setCenterTextTypeface(Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Light.ttf"));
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
        mChart.setUsePercentValues(true);
        mChart.setCenterText("%");

        // Counts come from the overridable countFlags, so the weight page fills the same chart
        // with BMI bands; animateXY then draws it in over one second on each axis.
        setData(countFlags());
        mChart.animateXY(1000, 1000);
        Legend l = mChart.getLegend();
        l.setPosition(Legend.LegendPosition.NONE);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(5f);
    }

    /** The page's layout. */
    protected int layoutId() {
        return R.layout.bloodsugar_analysis_item;
    }

    protected BaseAdapter newAdapter() {
        return new BloodSugarAdapter(getActivity());
    }

    /** Puts a fetch's items in front of the list's. */
    protected void addPost(BaseAdapter adapter, LinkedList<PostBean> postBeans) {
        ((BloodSugarAdapter) adapter).addPost(postBeans);
    }

    /**
     * Counts the logged-in user's stored readings as 偏高, 正常 and 偏低. Time type 1 (fasting) is
     * normal from 4.4 to 7.2, any other from 4.4 to 10, as on the status home. The counts are of
     * 偏高, 正常 and 偏低.
     */
    protected int[] countFlags() {
        int[] counts = new int[3];
        // Each stored row is mapped to one band flag; rows of other users are excluded by the
        // user_id parameter.
        List<Integer> flags = DbStore.getInstance().getRecordBloodSugarTable().query(
                "SELECT data, time_type FROM record_blood_sugar WHERE user_id = ?",
                new RowMapper<Integer>() {
                    @Override
                    public Integer mapRow(Cursor cursor) {
                        float value = cursor.getFloat(0);
                        // The limit depends on time type: the empty-stomach type caps normal at
                        // 7.2, any other at 10. E.g. 8.0 is high on an empty stomach but normal
                        // otherwise.
                        float upper = cursor.getInt(1) == Constants.SUGAR_TIME_TYPE_EMPTY ? 7.2f : 10f;
                        // Both bounds are inclusive for normal: 4.4 is normal and 4.3 is low, and
                        // 7.2 on an empty stomach is still normal.
                        return value < 4.4f ? Constants.FLAG_SUGAR_LOW
                                : value <= upper ? Constants.FLAG_SUGAR_NORMAL : Constants.FLAG_SUGAR_UP;
                    }
                }, UserLogic.getInstance().getLoginUserId());
        for (Integer flag : flags) {
            if (flag == Constants.FLAG_SUGAR_UP) {
                counts[0]++;
            } else if (flag == Constants.FLAG_SUGAR_NORMAL) {
                counts[1]++;
            } else {
                // Any flag that is neither high nor normal counts as low.
                counts[2]++;
            }
        }
        return counts;
    }

    /**
     * One slice per band that has readings, named and coloured by its band.
     */
    private void setData(int[] counts) {
        ArrayList<Entry> yVals = new ArrayList<Entry>();
        ArrayList<Integer> colors = new ArrayList<Integer>();
        ArrayList<String> xVals = new ArrayList<String>();
        // Every name goes into xVals, but only bands with readings get an entry and a colour; the
        // entry keeps index i, so its label stays right. E.g. counts 0, 5, 2 give two slices, 正常
        // green and 偏低 blue, with no empty red slice.
        for (int i = 0; i < counts.length; i++) {
            xVals.add(mParties[i]);
            if (counts[i] > 0) {
                yVals.add(new Entry(counts[i], i));
                // Colours are added in the same order as entries, which is how the data set
                // matches them.
                colors.add(TANGQU_COLORS[i]);
            }
        }
        PieDataSet set1 = new PieDataSet(yVals, "");
        set1.setSliceSpace(3f);
        set1.setColors(colors);
        mChart.setData(new PieData(xVals, set1));
        mChart.highlightValues(null);
        mChart.invalidate();
    }
}

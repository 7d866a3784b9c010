/*
 * Hosts two entry pages, pills and insulin, in a pager linked to a fixed tab indicator. The submit
 * button in the title bar forwards to the fragment on the current page. initData creates both
 * fragments, or reuses ones the fragment manager restored, before initViews builds the adapter
 * that hands them out by position. The static currentItem chooses the page shown on launch, and
 * ModfyMedicineActivity sets it before it starts this activity. onResume refreshes the data of
 * whichever page is visible.
 */
package com.lannelix.tangqu.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.pelsalio.tangqu.R;
import com.lannelix.android.common.annotaion.ViewId;
import com.pelsalio.tangqu.net.multi.MultiPartStack;
import com.lannelix.tangqu.fragment.BackHandledFragment;
import com.lannelix.tangqu.fragment.BackHandledInterface;
import com.lannelix.tangqu.fragment.BaseFragment;
import com.lannelix.tangqu.fragment.EnterInsulinFragment;
import com.lannelix.tangqu.fragment.EnterMedicineFragment;
import com.lannelix.tangqu.widget.MyViewPager;
import com.google.gson.Gson;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.slidebar.ScrollBar;

import org.json.JSONObject;

import java.util.List;

public class MedicineActivity extends BaseActivity implements BackHandledInterface
{
    public static final String INTENT_INT_INDEX = "intent_int_index";
    public static final String INTENT_STRING_TABNAME = "intent_String_tabname";

    @ViewId(R.id.title_summit)
    private TextView submitTv;
    private MyViewPager viewPager;
    @ViewId(R.id.title_back)
    private ImageButton titleBack;

    private TextView title;

    /**
     * The three arrays are indexed by page position: 0 is pills and 1 is insulin, matching
     * getFragment. getCount uses tabNames.length, so titles and tabMedicineIcons must have at
     * least as many entries.
     */
    private final String[] tabNames = { "服药",
            "胰岛素" };
    private final String[] titles = { "记录你的服药",
            "记录你的胰岛素" };
    private final int[] tabMedicineIcons = { R.drawable.medicine_tab_pill_selector,
            R.drawable.medicine_tab_insulin_selector };
    private FixedIndicatorView indicator;
    private IndicatorViewPager indicatorViewPager;
    private MedicineAdapter medicinePagerAdapter = null;

    /**
     * The queue is static, so every instance of this activity shares it; it is created on the
     * first initViews and never rebuilt.
     */
    private static RequestQueue mSingleQueue;

    private LayoutInflater inflate;

    private int index;
    private int insertId;

    private static final int TAKE_PICTURE = 0;
    private Gson gson = new Gson();

    /**
     * Read once in initViews to pick the starting page. In the shown code only
     * ModfyMedicineActivity writes it; the page-change listener's parameter of the same name
     * shadows it and leaves it untouched.
     */
    public static int currentItem = 0;
    private static String TAG = "JUN_TAG  insert medicine";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // setTitle and initViews look up views, so they run after super.onCreate. initData must
        // come before initViews because the adapter and the submit listener read the fragment
        // fields.
        super.onCreate(savedInstanceState);
        Log.i("medicine resume", "medicine resume onCreate");
        setTitle();
        initData();
        initViews();
    }

    private void initData()
    {
        medicineFragment = new EnterMedicineFragment();
        insulinFragment = new EnterInsulinFragment();
        // After a restore, the fragment manager already holds the page fragments. Adopting them
        // keeps the fields pointing at the instances actually on screen rather than at fresh,
        // unattached ones. The list can be null when nothing was restored.
        List<Fragment> restored = getSupportFragmentManager().getFragments();
        if (restored != null)
        {
            for (Fragment f : restored)
            {
                if (f instanceof EnterMedicineFragment)
                {
                    medicineFragment = (EnterMedicineFragment) f;
                } else if (f instanceof EnterInsulinFragment)
                {
                    insulinFragment = (EnterInsulinFragment) f;
                }
            }
        }
    }

    private void initViews()
    {
        getResources();
        if (mSingleQueue == null)
        {
            mSingleQueue = Volley.newRequestQueue(getApplicationContext(), new MultiPartStack());
        }
        viewPager = (MyViewPager) findViewById(R.id.fragment_medicine_viewPager);
        indicator = (FixedIndicatorView) findViewById(R.id.fragment_medicine_indicator);
        Log.i("jun_tag", "jun_tag null pointer: indicator : " + (indicator == null));
        viewPager.setScrollble(true);
        indicator.setScrollBar(new ColorBar(this, Color.TRANSPARENT, 0, ScrollBar.Gravity.CENTENT_BACKGROUND));
        viewPager.setEnabled(false);
        // There are only two pages, so a limit of 1 keeps the neighbouring fragment alive, and
        // both fragment fields stay usable while either page is shown.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setScrollContainer(false);
        indicatorViewPager = new IndicatorViewPager(indicator, viewPager);
        indicatorViewPager.setOnIndicatorPageChangeListener(viewPagerListener);

        inflate = LayoutInflater.from(this);
        medicinePagerAdapter = new MedicineAdapter(getSupportFragmentManager());
        indicatorViewPager.setAdapter(medicinePagerAdapter);

        // Passing false jumps straight to page 0 or 1 without a scroll animation.
        indicatorViewPager.setCurrentItem(currentItem, false);

        submitTv.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Both fragments expose insertTakeMedicineRecord. Page 0 saves a pill record and
                // any other page saves an insulin record.
                if (viewPager.getCurrentItem() == 0)
                {
                    medicineFragment.insertTakeMedicineRecord();
                } else
                {
                    insulinFragment.insertTakeMedicineRecord();
                }

            }
        });
        
        titleBack.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

    }

    private void setTitle()
    {
        title = (TextView) findViewById(R.id.tv_title);
        title.setText("记录你的服药");
    }

    /**
     * Builds the tab views and supplies the prebuilt fragments, in the order set by the
     * page-indexed arrays.
     */
    private class MedicineAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter
    {
        private LayoutInflater inflater;

        public MedicineAdapter(FragmentManager fragmentManager)
        {
            super(fragmentManager);
            inflater = LayoutInflater.from(getApplicationContext());
        }

        @Override
        public int getCount()
        {
            return tabNames.length;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container)
        {
            if (convertView == null)
            {
                // Uses the activity's inflater field, not this adapter's own. The tab layout's
                // root must be a TextView because of the cast that follows, and a recycled
                // convertView is reused as is.
                convertView = inflate.inflate(R.layout.tab_medicine_top, container, false);
            }
            TextView textView = (TextView) convertView;
            textView.setText(tabNames[position]);
            // Places the selector icon above the label; a 0 leaves the other three sides without a
            // drawable.
            textView.setCompoundDrawablesWithIntrinsicBounds(0, tabMedicineIcons[position], 0, 0);

            Log.i("jun_tag", "jun_tag view pager position: " + position);
            return convertView;
        }

        @Override
        public Fragment getFragmentForPage(int position)
        {
            return getFragment(position);
        }
    }

    /**
     * Returns the instance built in initData rather than creating one, so the pager and the submit
     * and resume code all act on the same objects. Any position other than 0 or 1 gives null.
     */
    private final Fragment getFragment(int position)
    {
        BaseFragment fragment = null;
        switch (position)
        {
        case 0:
            fragment = medicineFragment;
            break;

        case 1:
            fragment = insulinFragment;
            break;
        }
        return fragment;
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // onResume runs after onCreate has set the starting page. For example, when
        // ModfyMedicineActivity relaunches this activity with currentItem 1, only the insulin data
        // is reloaded.
        if (viewPager.getCurrentItem() == 0)
        {
            medicineFragment.updateMedicineData();
            Log.i("medicine resume", "medicine onRestart 0");
        } else
        {
            Log.i("medicine resume", "medicine onRestart 1");
            insulinFragment.updateInsulinData();
        }

    }

    private final IndicatorViewPager.OnIndicatorPageChangeListener viewPagerListener = new IndicatorViewPager.OnIndicatorPageChangeListener()
    {

        @Override
        public void onIndicatorPageChange(int preItem, int currentItem)
        {
            // currentItem here is the page just selected, 0 or 1, which changeTitle uses as an
            // index into titles.
            changeTitle(currentItem);
            Log.i("jun_tag", "jun_tag   onPageScrollStateChanged:" + currentItem);
        }

    };

    private EnterMedicineFragment medicineFragment;
    private EnterInsulinFragment insulinFragment;

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_medicine;
    }

    Response.Listener<JSONObject> mResonseListener = new Response.Listener<JSONObject>()
    {
        @Override
        public void onResponse(JSONObject response)
        {
            Log.i(TAG, " jun_tag  JSONObject on response json" + response.toString());

        }
    };

    @Override
    protected void onRestart()
    {
        super.onRestart();
    }

    @Override
    public void setSelectedFragment(BackHandledFragment selectedFragment)
    {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Any returning result, whatever its request or result code, only triggers
        // notifyDataSetChanged on the pager adapter.
        medicinePagerAdapter.notifyDataSetChanged();
    }

    private void changeTitle(int position)
    {
        title.setText(titles[position]);
    }
    
    @Override
    public void onBackPressed()
    {
    	// Finishes directly instead of delegating to the superclass, so no fragment back stack is
    	// popped first.
    	finish();
    }

}

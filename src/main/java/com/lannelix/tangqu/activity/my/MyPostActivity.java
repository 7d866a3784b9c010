/*
 * Shows the user's own questions as three swipeable tabs. Each tab hosts a MyPostListFrag that
 * differs only in the integer stored under "BUNDLE_POST_TYPE". initView builds the pager adapter
 * during onCreateNew, and initData then adds the tabs to it, so initData needs the adapter to
 * exist already. Leaving by back returns RESULT_OK to the caller.
 */
package com.lannelix.tangqu.activity.my;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.adapter.ViewPageFragmentAdapter;
import com.pelsalio.tq.base.CWActivity;
import com.pelsalio.tq.ui.fragment.CommunityMainFrag;
import com.pelsalio.widget.CWActionBar;
import com.pelsalio.tangqu.widget.PagerSlidingTabStrip;
import com.lidroid.xutils.view.annotation.ViewInject;

public class MyPostActivity extends CWActivity {
    public final static String TAG = CommunityMainFrag.class.getSimpleName();
    @ViewInject(R.id.action_bar)
    private CWActionBar actionbar;
    @ViewInject(R.id.pager_tabstrip)
    private PagerSlidingTabStrip mTabStrip;
    @ViewInject(R.id.pager)
    private ViewPager mViewPager;

    private ViewPageFragmentAdapter mTabsAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_post;
    }

    @Override
    protected void onCreateNew(Bundle savedInstanceState) {
        initView();
    }

    private void initView(){
        actionbar.setTitle("我的提问");
        mTabsAdapter = new ViewPageFragmentAdapter(getSupportFragmentManager(), mTabStrip, mViewPager);
        // Keeps one page on each side of the current tab alive, so with three tabs the middle one
        // keeps both neighbours loaded.
        mViewPager.setOffscreenPageLimit(1);
    }

    @Override
    protected void initData() {
        // post status: 1 approved, 0 under review, 2 rejected
        mTabsAdapter.addTab("已通过", TAG, MyPostListFrag.class, getBundle(1));
        mTabsAdapter.addTab("审核中", TAG, MyPostListFrag.class, getBundle(0));
        mTabsAdapter.addTab("未通过", TAG, MyPostListFrag.class, getBundle(2));
    }

    /**
     * Wraps one status value for a tab, so getBundle(2) yields a bundle whose "BUNDLE_POST_TYPE"
     * is 2.
     */
    private Bundle getBundle(int catalog) {
        Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_POST_TYPE", catalog);
        return bundle;
    }

    @Override
    public void onBackPressed() {
        // Hands back the launching intent, so the caller sees RESULT_OK with non-null data.
        setResult(RESULT_OK, getIntent());
        super.onBackPressed();
    }
}

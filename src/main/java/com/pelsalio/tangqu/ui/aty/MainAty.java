package com.pelsalio.tangqu.ui.aty;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsalio.tangqu.AppContext;
import com.pelsalio.tangqu.Constants;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.base.EMAty;
import com.pelsalio.tangqu.ui.frag.TabCommunityFrag;
import com.pelsalio.tangqu.ui.frag.TabFriendFrag;
import com.pelsalio.tangqu.ui.frag.TabUserFrag;
import com.pelsalio.tangqu.ui.frag.TabZoneFrag;
import com.pelsalio.tangqu.utils.UpdateManager;
import com.pelsalio.tangqu.widget.BadgeView;
import com.easemob.chat.EMChatManager;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;

/**
 * 主界面: the four tabs (zone, community, friends, me), the record menu behind the middle button
 * and the unread badge on the friends tab. Chat events, the account conflict and removal extras
 * and the zone actions of the rows come from EMAty and BaseZoneAty.
 */
public class MainAty extends EMAty {

    /** Tab order: the pages, their names and icons share these indexes. */
    private static final int TAB_ZONE = 0;
    private static final int TAB_FRIEND = 2;
    private static final int[] tabNames = {R.string.zone, R.string.community, R.string.friend, R.string.my};
    private static final int[] tabIcons = {R.drawable.tab_zone_selector, R.drawable.tab_community_selector,
            R.drawable.tab_friend_selector, R.drawable.tab_my_selector};

    @ViewInject(R.id.tabmain_viewPager)
    private ViewPager mViewPager;
    @ViewInject(R.id.tabmain_indicator)
    private FixedIndicatorView mIndicator;
    @ViewInject(R.id.quick_option_iv)
    private ImageView ivQuick;

    private IndicatorViewPager mIndicatorViewPager;
    private Fragment[] mTabFrags;
    private TabFriendFrag mFriendFrag;
    private BadgeView mUnreadBadge;
    /** The record menu, laid over the whole screen while shown. */
    private View mMenuView;

    @Override
    public int getLayoutId() {
        return R.layout.aty_tab_main;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        mFriendFrag = new TabFriendFrag();
        mTabFrags = new Fragment[]{new TabZoneFrag(), new TabCommunityFrag(), mFriendFrag, new TabUserFrag()};

        mIndicatorViewPager = new IndicatorViewPager(mIndicator, mViewPager);
        mIndicatorViewPager.setAdapter(new MainTabAdapter());
        // Every page stays alive, so switching tabs keeps each list where it was.
        mViewPager.setOffscreenPageLimit(mTabFrags.length - 1);

        // The badge wraps the friends tab; the tab keeps filling its cell inside the wrapper.
        TextView friendTab = (TextView) mIndicator.getChildAt(TAB_FRIEND);
        mUnreadBadge = new BadgeView(this, friendTab);
        friendTab.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mUnreadBadge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        mUnreadBadge.setBackgroundResource(R.drawable.unread_count_bg);
        mUnreadBadge.setGravity(Gravity.CENTER);

        initMenu();
        ivQuick.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        // Silent check: a dialog shows only when a newer version exists.
        new UpdateManager(this, false).checkUpdate();
    }

    private void initMenu() {
        mMenuView = LayoutInflater.from(this).inflate(R.layout.view_home_menu, null);
        mMenuView.setVisibility(View.GONE);
        addContentView(mMenuView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // A tap on the dimmed area closes the menu and keeps the touch from the tabs beneath.
        mMenuView.setOnClickListener(this);
        mMenuView.findViewById(R.id.icon_close).setOnClickListener(this);
        mMenuView.findViewById(R.id.tv_menu_bs).setOnClickListener(this);
        mMenuView.findViewById(R.id.tv_menu_insulin).setOnClickListener(this);
        mMenuView.findViewById(R.id.tv_menu_oral).setOnClickListener(this);
        mMenuView.findViewById(R.id.tv_menu_meal).setOnClickListener(this);
        mMenuView.findViewById(R.id.tv_menu_sport).setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        if (v == ivQuick) {
            mMenuView.setVisibility(View.VISIBLE);
            return;
        }
        // Any tap inside the menu closes it; the five record items then open their screen.
        mMenuView.setVisibility(View.GONE);
        switch (v.getId()) {
            case R.id.tv_menu_bs:
                showActivity(this, ZoneBloodSugerAty.class);
                break;
            case R.id.tv_menu_insulin:
                showMedicine(Constants.MEDICINE_TYPE_INSULIN);
                break;
            case R.id.tv_menu_oral:
                showMedicine(Constants.MEDICINE_TYPE_ORAL);
                break;
            case R.id.tv_menu_meal:
                showActivity(this, ZoneMealAty.class);
                break;
            case R.id.tv_menu_sport:
                showActivity(this, ZoneSportAty.class);
                break;
            default:
                break;
        }
    }

    /**
     * @param medicineType 1 injection (insulin), 2 oral medicine, as ZoneMedicineAty reads it
     */
    private void showMedicine(int medicineType) {
        Intent intent = new Intent(this, ZoneMedicineAty.class);
        intent.putExtra("medicine_type", medicineType);
        showActivity(this, intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A record screen that posted asks for the feed, where the new record shows first.
        if (AppContext.getInstance().isNeedGotoZone()) {
            AppContext.getInstance().setNeedGotoZone(false);
            mIndicatorViewPager.setCurrentItem(TAB_ZONE, false);
        }
    }

    @Override
    public void onBackPressed() {
        if (mMenuView != null && mMenuView.getVisibility() == View.VISIBLE) {
            mMenuView.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }

    /**
     * The badge counts unread chat messages plus the pending friend and group invitations, which
     * the friends tab also marks on its request button.
     */
    @Override
    protected void updateUnreadLabel() {
        int requests = AppContext.getUnreadMsg();
        mFriendFrag.updateRequest(requests);
        int count = EMChatManager.getInstance().getUnreadMsgsCount() + requests;
        if (count > 0) {
            mUnreadBadge.setText(count > 99 ? "99+" : String.valueOf(count));
            mUnreadBadge.show();
        } else {
            mUnreadBadge.hide();
        }
    }

    /**
     * Chat events may arrive off the main thread.
     */
    @Override
    protected void refreshUI() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateUnreadLabel();
                mFriendFrag.refresh();
            }
        });
    }

    @Override
    protected void refreshHistoryStatus(boolean isShow, String msg) {
        mFriendFrag.showErrorItme(isShow, msg);
    }

    private final class MainTabAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

        MainTabAdapter() {
            super(getSupportFragmentManager());
        }

        @Override
        public int getCount() {
            return mTabFrags.length;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            TextView tvTab = (TextView) convertView;
            if (tvTab == null) {
                tvTab = (TextView) LayoutInflater.from(MainAty.this).inflate(R.layout.tab_main, container, false);
            }
            tvTab.setText(tabNames[position]);
            tvTab.setCompoundDrawablesWithIntrinsicBounds(0, tabIcons[position], 0, 0);
            return tvTab;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            return mTabFrags[position];
        }
    }
}

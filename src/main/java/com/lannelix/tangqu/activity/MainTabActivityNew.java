/*
 * Builds the five tab fragments once in onCreate, hands them to an IndicatorViewPager and keeps
 * every page alive, so the fragment fields always point at the live pages. One comment box
 * (mSuspendedView with popuEt) serves both the video tab and the home list. The adapter callbacks
 * store handleMsgFlag, statusPos and commentPos before the keyboard opens, and the send button
 * reads them. Broadcasts come two ways: the framework's BroadcastConfig (status published, manual
 * update check, delete confirmed) and a plain receiver for "go.home.action" and "input.expansion".
 * The step service Intent is built in onCreate and stopped in onDestroy.
 */
package com.lannelix.tangqu.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.pelsalio.tangqu.R;
import com.pelsalio.tq.ui.fragment.CommunityMainFrag;
import com.lannelix.android.common.broadcast.BroadcastConfig;
import com.lannelix.android.common.constant.FCBroadcastConst;
import com.lannelix.android.common.fragment.dialog.DialogButtonClickIntent;
import com.lannelix.android.common.fragment.dialog.UpdateDialogFragment;
import com.lannelix.android.common.util.InputUtils;
import com.lannelix.tangqu.UniRuntime;
import com.lannelix.tangqu.adapter.CommentsAdapter;
import com.lannelix.tangqu.adapter.MenuGridAdapter;
import com.lannelix.tangqu.adapter.StatusAdapter;
import com.lannelix.tangqu.constant.Constants;
import com.lannelix.tangqu.data.HomeMenuItem;
import com.lannelix.tangqu.fragment.FriendFragmentNew;
import com.lannelix.tangqu.fragment.HomeFragmentNew;
import com.lannelix.tangqu.fragment.MyFragment;
import com.lannelix.tangqu.fragment.TabCrossTangFragment;
import com.lannelix.tangqu.fragment.dialog.DoOrNotDialog;
import com.lannelix.tangqu.widget.HomeMenuView;
import com.lannelix.tangqu.widget.NoEmojiEditText;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;

import java.util.ArrayList;
import java.util.List;

import name.bagi.levente.pedometer.StepService;

/**
 * Main screen: tabs home, friends, community, "穿越糖潮" videos and me, with the record menu
 * (HomeMenuView) above them. The menu asks for login (NeedLoginDialog) when nobody is logged in.
 * The comment box at the bottom opens on the "input.expansion" broadcast of the video page, and for
 * a comment or reply on the home list (its StatusAdapter and CommentsAdapter call this host).
 */
public class MainTabActivityNew extends BaseActivity implements IndicatorViewPager.OnIndicatorPageChangeListener,
        StatusAdapter.OnBottomClickListener, CommentsAdapter.OnCommentsClickListener,
        CommentsAdapter.OnCommentsChangeListener
{
    /**
     * Positions in tabNames; the friends, community and me tabs (1, 2, 4) appear only as literals
     * or the default in getFragmentForPage.
     */
    private static final int TAB_HOME = 0;
    private static final int TAB_CROSS_TANG = 3;

    private IndicatorViewPager indicatorViewPager;
    private ViewPager viewPager;
    private HomeMenuView homeMenuView;
    /**
     * Overlay holding the comment box; its visibility is how onBackPressed and tab changes tell
     * whether the box is open.
     */
    private View mSuspendedView;
    private NoEmojiEditText popuEt;

    /**
     * tabNames and tabIcons are parallel by position, and getCount follows tabNames, so the two
     * must keep the same length.
     */
    private String[] tabNames = { "主页", "好友", "社区", "穿越糖潮", "我" };
    private int[] tabIcons = { R.drawable.maintab_home_selector, R.drawable.maintab_friend_selector,
            R.drawable.maintab_community_selector, R.drawable.maintab_doctor_selector, R.drawable.maintab_my_selector };

    private HomeFragmentNew homeFragment;
    private FriendFragmentNew friendFragment;
    private CommunityMainFrag communityFragment;
    private TabCrossTangFragment crossTangFragment;
    private MyFragment myFragment;

    /**
     * Set by the first back press on the home tab and cleared by a Handler 2000 ms later.
     */
    private boolean doubleBackToExitPressedOnce = false;
    /**
     * Nothing in this class starts this service; the Intent exists so onDestroy can stop it.
     */
    private Intent stepService;
    /** What the comment box sends on the home tab: 0 a comment on status statusPos, 1 a reply to its comment commentPos. */
    private int handleMsgFlag = Constants.FLAG_HOME_COMMENT;
    /**
     * Set by onCommentClick, onCommentReply and onCommentDelete; read when the box sends or when
     * the delete dialog is confirmed.
     */
    private int statusPos = 0;
    private int commentPos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        stepService = new Intent(this, StepService.class);
        // Runs the update check at every creation; a manual check arrives later as
        // UPDATE_VERSION_INFO_MANUAL in onBroadcast.
        UniRuntime.getInstance().autoCheckClientUpdate();
        // The receiver runs on the main thread after onCreate returns, by which time initViews has
        // set the views it touches.
        registerBoradcastReceiver();
        // Must come before initViews and initHomeMenu, because the pager adapter returns these
        // fields and the send button and menu listener call them.
        initFragments();
        initViews();
        initHomeMenu();
    }

    private void initFragments()
    {
        homeFragment = new HomeFragmentNew();
        friendFragment = new FriendFragmentNew();
        communityFragment = new CommunityMainFrag();
        crossTangFragment = new TabCrossTangFragment();
        myFragment = new MyFragment();
    }

    private void initViews()
    {
        mSuspendedView = findViewById(R.id.enhance_main_layout);
        popuEt = (NoEmojiEditText) findViewById(R.id.popu_input_et);
        Button popuSendBtn = (Button) findViewById(R.id.popu_send_btn);
        popuSendBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String content = popuEt.getText().toString().trim();
                if (content.equals(""))
                {
                    Toast.makeText(getApplicationContext(), "发送内容不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The box closes and the keyboard hides before the text is routed, whichever
                // target gets it.
                mSuspendedView.setVisibility(View.GONE);
                InputUtils.hidePopuInputMethodWindow(getActivity(), popuEt, false);
                // On any tab but home the text goes to the video tab's fragment, whatever
                // handleMsgFlag says.
                if (viewPager.getCurrentItem() != TAB_HOME)
                {
                    crossTangFragment.handleComment(content);
                }
                else if (handleMsgFlag == Constants.FLAG_HOME_COMMENT)
                {
                    homeFragment.getHomeAdapter().handleComment(content);
                }
                else
                {
                    // A reply goes to the CommentsAdapter of status statusPos as a reply to
                    // comment commentPos, both stored by the last onCommentReply.
                    homeFragment.getHomeAdapter().getCommentsAdapter(statusPos).handleReply(content, commentPos);
                }
            }
        });

        viewPager = (ViewPager) findViewById(R.id.tabmain_viewPager);
        Indicator indicator = (Indicator) findViewById(R.id.tabmain_indicator);
        indicatorViewPager = new IndicatorViewPager(indicator, viewPager);
        indicatorViewPager.setAdapter(new HomeBottomAdapter(getSupportFragmentManager()));
        // every tab stays alive, as in the older main screen
        viewPager.setOffscreenPageLimit(tabNames.length - 1);
        // This activity gets onIndicatorPageChange, which hides the filter popup and the box.
        indicatorViewPager.setOnIndicatorPageChangeListener(this);
    }

    /**
     * The record menu, in the order HomeMenuView expects: blood sugar, insulin, oral medicine,
     * meal, sport.
     */
    private void initHomeMenu()
    {
        List<HomeMenuItem> items = new ArrayList<HomeMenuItem>();
        items.add(new HomeMenuItem("血糖", R.drawable.home_menu_bs));
        items.add(new HomeMenuItem("胰岛素", R.drawable.home_menu_insulin));
        items.add(new HomeMenuItem("口服药", R.drawable.home_menu_oral));
        items.add(new HomeMenuItem("饮食", R.drawable.home_menu_meal));
        items.add(new HomeMenuItem("运动", R.drawable.home_menu_sports));
        // Login state is read once at creation and given both to the view and to its adapter
        // setup.
        boolean isLogin = UniRuntime.getInstance().isUserLogin();
        homeMenuView = (HomeMenuView) findViewById(R.id.home_menu_view);
        homeMenuView.setIsLogin(isLogin);
        homeMenuView.setAdapter(new MenuGridAdapter(this, items), mContextDelegate, isLogin);
        // Expanding or collapsing the record menu is passed on to the home fragment.
        homeMenuView.setOnStateChangedListener(new HomeMenuView.OnStateChangedListener()
        {
            @Override
            public void onStateChanged(boolean isExpanded)
            {
                homeFragment.onHomeArcStateChanged(isExpanded);
            }
        });
    }

    private final class HomeBottomAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter
    {
        private LayoutInflater inflater = LayoutInflater.from(getApplicationContext());

        public HomeBottomAdapter(FragmentManager fragmentManager)
        {
            super(fragmentManager);
        }

        @Override
        public int getCount()
        {
            return tabNames.length;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container)
        {
            // A recycled tab view is reused; the cast below needs the root of tab_main to be a
            // TextView.
            if (convertView == null)
            {
                convertView = inflater.inflate(R.layout.tab_main, container, false);
            }
            TextView tvTab = (TextView) convertView;
            tvTab.setText(tabNames[position]);
            tvTab.setCompoundDrawablesWithIntrinsicBounds(0, tabIcons[position], 0, 0);
            return tvTab;
        }

        @Override
        public Fragment getFragmentForPage(int position)
        {
            switch (position)
            {
            case TAB_HOME:
                return homeFragment;
            case 1:
                return friendFragment;
            case 2:
                return communityFragment;
            case TAB_CROSS_TANG:
                return crossTangFragment;
            // Position 4, and any higher one, gives MyFragment.
            default:
                return myFragment;
            }
        }
    }

    @Override
    public void onIndicatorPageChange(int preItem, int currentItem)
    {
        // the filter popup of the home list belongs to the home tab only
        if (preItem == TAB_HOME && currentItem != TAB_HOME && homeFragment.getView() != null)
        {
            homeFragment.filterPopupDismiss();
        }
        // The box stays open only on the video tab; moving to any other tab hides it.
        if (currentItem != TAB_CROSS_TANG)
        {
            mSuspendedView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed()
    {
        // Each press undoes one layer in order: open menu, open box, a tab other than home, and
        // only then the exit check.
        if (homeMenuView.isExpanded())
        {
            homeMenuView.toggle();
            return;
        }
        if (mSuspendedView.getVisibility() == View.VISIBLE)
        {
            mSuspendedView.setVisibility(View.GONE);
            return;
        }
        if (viewPager.getCurrentItem() != TAB_HOME)
        {
            viewPager.setCurrentItem(TAB_HOME);
            return;
        }
        // Example: a press at 0 s shows the toast, a second at 1.5 s exits, but one at 2.5 s only
        // shows the toast again.
        if (doubleBackToExitPressedOnce)
        {
            super.onBackPressed();
        }
        else
        {
            doubleBackToExitPressedOnce = true;
            Toast.makeText(getBaseContext(), "再按一次，退出糖趣", Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }

    @Override
    public BroadcastConfig onCreateBroadcastConfig()
    {
        // Keeps the base class's config and adds these three actions, all handled in onBroadcast.
        return super.onCreateBroadcastConfig().addConfig(FCBroadcastConst.STATUS_SUCCESS, this)
                .addConfig(FCBroadcastConst.UPDATE_VERSION_INFO_MANUAL, this).addConfig(FCBroadcastConst.DIALOG_BUTTON_CLICKED, this);
    }

    @Override
    public void onBroadcast(Intent intent)
    {
        super.onBroadcast(intent);
        if (intent.getAction().equals(FCBroadcastConst.STATUS_SUCCESS))
        {
            // A published status switches to the home tab with a smooth scroll.
            indicatorViewPager.setCurrentItem(TAB_HOME, true);
        }
        if (intent.getAction().equals(FCBroadcastConst.UPDATE_VERSION_INFO_MANUAL))
        {
            UpdateDialogFragment.showUpdateDialogIfNeed(mContextDelegate, true);
        }
        // A matching DoOrNotDialog click deletes comment commentPos of status statusPos, the pair
        // onCommentDelete stored just before showing the dialog.
        if (intent.getAction().equals(FCBroadcastConst.DIALOG_BUTTON_CLICKED)
                && new DialogButtonClickIntent(intent).match(getActivity(), DoOrNotDialog.class))
        {
            homeFragment.getHomeAdapter().getCommentsAdapter(statusPos).handleDelete(commentPos);
        }
    }

    @Override
    public void onCommentClick(int position)
    {
        // Back in comment mode; a commentPos left from an earlier reply is not read in this mode.
        handleMsgFlag = Constants.FLAG_HOME_COMMENT;
        statusPos = position;
        InputUtils.popupInputMethodWindow(this, true);
    }

    @Override
    public void onCommentReply(int statusPos, int commentPos)
    {
        handleMsgFlag = Constants.FLAG_HOME_REPLY;
        this.statusPos = statusPos;
        this.commentPos = commentPos;
        InputUtils.popupInputMethodWindow(this, true);
    }

    @Override
    public void onCommentDelete(int statusPos, int commentPos)
    {
        this.statusPos = statusPos;
        this.commentPos = commentPos;
        // The delete runs later in onBroadcast, when the dialog's button click comes back.
        mContextDelegate.showDialog(DoOrNotDialog.class, DoOrNotDialog.newBundle("是否删除这条评论?", "删除", 0));
    }

    /** The home list shows no delete button (only the detail page does). */
    @Override
    public void onStatusDelete(int position)
    {
    }

    @Override
    public void onCommentClear(int statusPos)
    {
        // Clearing and refreshing both just redraw the home list; statusPos is not used.
        homeFragment.getHomeAdapter().notifyDataSetChanged();
    }

    @Override
    public void onCommentRefresh(int statusPos)
    {
        homeFragment.getHomeAdapter().notifyDataSetChanged();
    }

    /**
     * "go.home.action" (back buttons of the tabs) selects the home tab; "input.expansion" (the
     * video page's comment button) opens the comment box.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if (action.equals("go.home.action"))
            {
                viewPager.setCurrentItem(TAB_HOME);
            }
            else if (action.equals("input.expansion"))
            {
                // Clears earlier text and sets the hint, so each opening starts with an empty box.
                mSuspendedView.setVisibility(View.VISIBLE);
                popuEt.setText("");
                popuEt.setHint("说点什么吧?");
                popuEt.requestFocus();
            }
        }
    };

    private void registerBoradcastReceiver()
    {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("go.home.action");
        myIntentFilter.addAction("input.expansion");
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // the home list places its long-press popup at the last touch
        HomeFragmentNew.startY = ev.getY();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy()
    {
        // Pairs with the registration in onCreate.
        unregisterReceiver(mBroadcastReceiver);
        stopService(stepService);
        super.onDestroy();
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_tabmain_new;
    }
}

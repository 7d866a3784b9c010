/*
 * Hosts the app's four-tab main screen: a bottom indicator tied to a ViewPager, an ArcMenu of
 * shortcut buttons, and a floating comment input bar. onCreate must run in order: screen width is
 * read first because the tab adapter sizes padding from it, and the four fragments exist before
 * the adapter starts asking for them. Comment text typed in the floating bar goes to
 * HomeFragment's adapter, routed by the static handleMsgFlag and handleMsgPosition. Two broadcast
 * paths feed the screen: BaseActivity's BroadcastConfig delivers to onBroadcast, and a plain
 * BroadcastReceiver posts show/hide messages to mHandler. Back presses unwind menu, tab, input
 * bar, fragment and back stack, in that order.
 */
package com.lannelix.tangqu.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.capricorn.ArcMenu;
import com.pelsalio.tangqu.R;
import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.broadcast.BroadcastConfig;
import com.lannelix.android.common.constant.FCBroadcastConst;
import com.lannelix.android.common.fragment.dialog.UpdateDialogFragment;
import com.pelsalio.app.utils.JsonMapper;
import com.lannelix.android.common.util.FCLog;
import com.lannelix.android.common.util.InputUtils;
import com.lannelix.tangqu.UniRuntime;
import com.lannelix.tangqu.constant.Constants;
import com.lannelix.tangqu.fragment.BackHandledFragment;
import com.lannelix.tangqu.fragment.BackHandledInterface;
import com.lannelix.tangqu.fragment.BaseFragment;
import com.lannelix.tangqu.fragment.FriendFragment;
import com.lannelix.tangqu.fragment.HomeFragment;
import com.lannelix.tangqu.fragment.MyFragment;
import com.lannelix.tangqu.fragment.TabCrossTangFragment;
import com.lannelix.tangqu.utils.DeviceUtil;
import com.lannelix.tangqu.widget.InputPopuLayout;
import com.lannelix.tangqu.widget.NoEmojiEditText;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;

import java.util.ArrayList;

import name.bagi.levente.pedometer.StepService;

/**
 * Besides being an activity, it receives back-press ownership from fragments
 * (BackHandledInterface), tab-change callbacks from the indicator, and layout size changes from
 * the input popup layout.
 */
public class MainTabActivity extends BaseActivity implements BackHandledInterface,
        IndicatorViewPager.OnIndicatorPageChangeListener, InputPopuLayout.LayoutSizeChangedListener
{
    private IndicatorViewPager indicatorViewPager;
    private ViewPager viewPager;
    /**
     * Never assigned in this class; it depends on the ViewId annotation being processed before
     * setBottomTabViewVisibility is called.
     */
    @ViewId(R.id.tab_home_line)
    private View bottomLineView;
    private Indicator indicator;
    /**
     * Parallel to tabIcons: index i of both describes tab i, and tabNames.length is the page count
     * the adapter reports.
     */
    private String[] tabNames = { "主页", "好友", "我", "穿越糖潮" };
    private int[] tabIcons = { R.drawable.maintab_home_selector, R.drawable.maintab_friend_selector,
            R.drawable.maintab_my_selector, R.drawable.maintab_doctor_selector };
    /**
     * Set by the first back press at the root and cleared 2000 ms later, so only a second press
     * inside that window exits.
     */
    private boolean doubleBackToExitPressedOnce = false;
    /**
     * Default width used if the display query in initScreenParms is not reached; the tab padding
     * compares against it by exact value.
     */
    private int screenWidth = 1080;
    private HomeFragment homeFragment = null;
    private FriendFragment friendFragment = null;
    private MyFragment myFragment = null;
    private TabCrossTangFragment crossTangFragment = null;
    private boolean firstComeIn = true;
    /**
     * Built in initScreenParms and used only to stop the step service in onDestroy.
     */
    private Intent stepService;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must come before initViews, because the tab adapter reads screenWidth when it builds
        // each tab view.
        initScreenParms();
        checkClientUpdate();
        registerBoradcastReceiver();
        // Must come before initViews: the pager adapter returns these fields from getFragment, and
        // they would still be null if the adapter asked earlier.
        intiFragment();
        initViews();
        init();
        FCLog.d(this, DeviceUtil.getDeviceInfo(getActivity()));
    }

    private void checkClientUpdate()
    {
        UniRuntime.getInstance().autoCheckClientUpdate();
    }

    private void initViews()
    {
        mHeightChangedLinearLayout = (RelativeLayout) findViewById(R.id.changed_linear_layout);
        inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        mSuspendedView = findViewById(R.id.enhance_main_layout);
        popuSendBtn = (Button) findViewById(R.id.popu_send_btn);
        popuEt = (NoEmojiEditText) findViewById(R.id.popu_input_et);

        popuSendBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Blank or whitespace-only input is rejected with a toast and leaves the bar open;
                // otherwise the bar is hidden and the keyboard dismissed before the trimmed text
                // is sent.
                if (!popuEt.getText().toString().trim().equals(""))
                {
                    if (inputView == null)
                    {
                        // The decor view is fetched lazily on the first send and reused afterwards
                        // as the window token source for hiding the keyboard.
                        inputView = getWindow().peekDecorView();
                    }
                    mSuspendedView.setVisibility(View.GONE);
                    InputUtils.hidePopuInputMethodWindow(getActivity(), inputView, false);
                    handleSendComment(popuEt.getText().toString().trim());
                }
                else
                {
                    Toast.makeText(getApplicationContext(), "发送内容不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        });

        viewPager = (ViewPager) findViewById(R.id.tabmain_viewPager);
        indicator = (Indicator) findViewById(R.id.tabmain_indicator);
        flMask = (FrameLayout) findViewById(R.id.fl_mask);
        indicatorViewPager = new IndicatorViewPager(indicator, viewPager);

        indicatorViewPager.setAdapter(new HomeBottomAdapter(getSupportFragmentManager()));
        viewPager.setScrollContainer(true);
        // With four pages and a limit of 3, every page is within range of every other, so all four
        // fragments stay alive while switching tabs.
        viewPager.setOffscreenPageLimit(3);
        indicatorViewPager.setOnIndicatorPageChangeListener(this);
    }

    private void intiFragment()
    {
        homeFragment = new HomeFragment();
        friendFragment = new FriendFragment();
        myFragment = new MyFragment();
        crossTangFragment = new TabCrossTangFragment();
    }

    /**
     * Reads the edit text again instead of using value, so both hold the same trimmed text. A flag
     * equal to FLAG_HOME_COMMENT posts a top-level comment; any other flag replies in the comment
     * list at handleMsgPosition.
     */
    private void handleSendComment(String value)
    {
        if (handleMsgFlag == Constants.FLAG_HOME_COMMENT)
        {
            homeFragment.getHomeAdapter().handleComment(popuEt.getText().toString().trim());
        }
        else
        {
            Log.i("comment", "comment flag handleSendComment 回复1");
            Log.i("comment", "comment flag handleSendComment 回复1 handleMsgPosition： " + handleMsgPosition);
            homeFragment.getHomeAdapter().getCommentAdapter(handleMsgPosition)
                    .handleReply(popuEt.getText().toString().trim());
        }
    }

    private void initScreenParms()
    {
        WindowManager windowManager = getWindowManager();
        Display d = windowManager.getDefaultDisplay();
        // Display.getWidth gives pixels; 480, 720 and everything else select the three padding
        // presets in the tab adapter.
        screenWidth = d.getWidth();
        stepService = new Intent(this, StepService.class);
    }

    /**
     * Landscape makes the window fullscreen and lets it extend past screen decorations; portrait
     * clears both flags. Other orientation values leave the window unchanged.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * Supplies one TextView per tab, labelled from tabNames with tabIcons drawn above the text,
     * and the page fragment from getFragment.
     */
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
            // The tag holds the TextView itself, not the holder, so a recycled view is restored by
            // wrapping its tag in a fresh holder.
            TabViewHolder viewHolder = null;

            if (convertView == null)
            {
                viewHolder = new TabViewHolder();

                convertView = inflater.inflate(R.layout.tab_main, container, false);
                viewHolder.tvTab = (TextView) convertView;

                convertView.setTag(viewHolder.tvTab);
            }
            else
            {
                viewHolder = new TabViewHolder();
                viewHolder.tvTab = (TextView) convertView.getTag();
            }

            viewHolder.tvTab.setText(tabNames[position]);
            viewHolder.tvTab.setCompoundDrawablesWithIntrinsicBounds(0, tabIcons[position], 0, 0);
            // Only the two middle tabs get extra padding, on their outer side, pushing them apart
            // to leave a gap in the centre of the bar. Tabs 0 and 3 keep the padding from the
            // layout.
            if (position == 1)
            {// 好友
                viewHolder.tvTab.setPadding(0, getMarginVertical(), getMarginHorzontal(), 0);
            }
            else if (position == 2)
            {// 我
                viewHolder.tvTab.setPadding(getMarginHorzontal(), getMarginVertical(), 0, 0);
            }
            return viewHolder.tvTab;
        }

        /**
         * Exact-width match only: 480 gives 15, 720 gives 20, and any other width (1080, or 800)
         * gives 27 pixels of top padding.
         */
        private int getMarginVertical()
        {
            return screenWidth == 480 ? 15 : (screenWidth == 720 ? 20 : 27);
        }

        /**
         * Same matching as the vertical value: 480 gives 70, 720 gives 90, anything else 100
         * pixels of side padding.
         */
        private int getMarginHorzontal()
        {
            return screenWidth == 480 ? 70 : (screenWidth == 720 ? 90 : 100);
        }

        @Override
        public Fragment getFragmentForPage(int position)
        {
            return getFragment(position);
        }
    }

    class TabViewHolder
    {
        TextView tvTab;
    }

    /**
     * Maps page index 0 to 3 onto the fragments made in intiFragment; any other index yields null.
     */
    private final Fragment getFragment(int position)
    {
        BaseFragment fragment;
        switch (position)
        {
        case 0:
            fragment = homeFragment;
            break;
        case 1:
            fragment = friendFragment;
            break;
        case 2:
            fragment = myFragment;
            break;
        case 3:
            fragment = crossTangFragment;
            break;
        default:
            fragment = null;
            break;
        }
        return fragment;
    }

    ArcMenu arcMenu;
    private FrameLayout flMask;
    private InputMethodManager inputmanger;
    private Intent medicineIntent;
    private Intent photoIntent;
    private Intent sportsIntent;
    private Intent sugarIntent;

    private void init()
    {
        arcMenu = (ArcMenu) findViewById(R.id.test);
        // The mask's visibility is the inverse of the flag reported here: GONE when isExpand is
        // true, VISIBLE when false. onBackPressed relies on the same reading of isExpanded.
        arcMenu.setOnStateChangedListener(new ArcMenu.OnStateChangedListener()
        {
            @Override
            public void onStateChanged(boolean isExpand)
            {
                Log.d("expand", "expand:" + isExpand);
                flMask.setVisibility(isExpand ? View.GONE : View.VISIBLE);
            }
        });
        // Seven items, with transparent drawables at index 0 and 6; those two map to no intent in
        // getMyIntent, so only the five middle icons open a screen.
        initArcMenu(arcMenu, new int[] { R.drawable.trans, R.drawable.ic_heart, R.drawable.ic_eat,
                R.drawable.ic_photo, R.drawable.ic_doctor, R.drawable.ic_sport, R.drawable.trans });
        sugarIntent = new Intent(this, BloodSugarActivity.class);
        photoIntent = new Intent(this, PhotoActivity.class);
        medicineIntent = new Intent(this, MedicineActivity.class);
        sportsIntent = new Intent(this, SportsActivity.class);
    }

    /**
     * Item index i is captured as position so each click later resolves its own target through
     * getMyIntent.
     */
    private void initArcMenu(ArcMenu menu, int[] itemDrawables)
    {
        final int itemCount = itemDrawables.length;
        for (int i = 0; i < itemCount; i++)
        {
            ImageView item = new ImageView(this);
            item.setImageResource(itemDrawables[i]);

            final int position = i;
            menu.addItem(item, new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Launch waits 300 ms after the click; the intent is chosen when the delay
                    // ends, not at click time.
                    v.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            Intent intent = getMyIntent(position);
                            // the transparent placeholder items have no target
                            if (intent != null)
                            {
                                startActivity(intent);
                            }
                        }
                    }, 300);
                }
            });
        }
    }

    /**
     * Cases 2 and 3 share one photoIntent and overwrite its choose_type and an empty pictures JSON
     * list on every click, so an earlier click's extras never carry over. Case 4 resets the static
     * MedicineActivity.currentItem to 0 before launching. Indexes 0, 6 and any other value give
     * null.
     */
    private Intent getMyIntent(int id)
    {
        Intent intent;
        switch (id)
        {

        case 1:
            intent = this.sugarIntent;
            break;
        case 2:
            photoIntent.putExtra("choose_type", Constants.CHOOSE_PHOTO_TYPE_EAT);
            photoIntent.putExtra("pictures", JsonMapper.listToJson(new ArrayList<String>()));
            intent = this.photoIntent;
            break;
        case 3:
            photoIntent.putExtra("choose_type", Constants.CHOOSE_PHOTO_TYPE_PHOTO);
            photoIntent.putExtra("pictures", JsonMapper.listToJson(new ArrayList<String>()));
            intent = this.photoIntent;
            break;
        case 4:
            MedicineActivity.currentItem = 0;
            intent = this.medicineIntent;
            break;
        case 5:
            intent = this.sportsIntent;
            break;
        default:
            intent = null;
            break;
        }
        return intent;
    }

    private BackHandledFragment mBackHandedFragment;

    /**
     * Replaces whatever is in main_rl and adds the change to the back stack, so the back-press
     * path in onBackPressed pops it before any exit prompt. A null target is ignored.
     */
    public void switchFragment(Fragment targetFragment)
    {

        if (targetFragment != null)
        {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.main_rl, targetFragment);
            ft.addToBackStack("tag");// 加入返回栈
            ft.commit();
        }
    }

    @Override
    public void onBackPressed()
    {
        Log.d("arcMenu", "arcMenu.isExpanded()" + arcMenu.isExpanded());
        // First step: when isExpanded reports false, the menu is toggled and the mask hidden, and
        // nothing else handles this press.
        if (!arcMenu.isExpanded())
        {
            arcMenu.toggle();
            flMask.setVisibility(View.GONE);
            return;
        }
        // On any tab but the first, back returns to tab 0, except on tab 3 while the input bar is
        // showing, where it collapses the bar instead.
        if (viewPager.getCurrentItem() != 0)
        {
            if (!((viewPager.getCurrentItem() == 3) && (mSuspendedView.getVisibility() == View.VISIBLE)))
            {
                viewPager.setCurrentItem(0);
                return;
            }
            // The collapse is queued, not immediate, so the visibility check below still sees
            // VISIBLE and queues a second MSG_COLLAPSE; both only set the view GONE.
            mHandler.sendEmptyMessage(MSG_COLLAPSE);
        }
        if (mSuspendedView.getVisibility() == View.VISIBLE)
        {
            mHandler.sendEmptyMessage(MSG_COLLAPSE);
        }
        else
        {
            Log.i("jun_tag", "jun_tag  back pressed count: " + getSupportFragmentManager().getBackStackEntryCount());
            // A registered BackHandledFragment gets first refusal; only when it returns false does
            // the activity pop its own back stack or run the exit sequence.
            if ((mBackHandedFragment == null) || (!mBackHandedFragment.onBackPressed()))
            {// 判断当前Fragment是否已经处理返回键
                if (getSupportFragmentManager().getBackStackEntryCount() == 0)
                {
                    // Example: a press at the root shows the toast and sets the flag; a second
                    // press 1.5 s later exits, while one at 2.5 s just shows the toast again.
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
                else
                {
                    getSupportFragmentManager().popBackStack();
                }
            }
        }

    }

    /**
     * 保存当前需要接收返回键事件的Fragment，返回键按下时先交给它处理。
     */
    @Override
    public void setSelectedFragment(BackHandledFragment selectedFragment)
    {
        this.mBackHandedFragment = selectedFragment;
    }

    /**
     * Tab changes need no extra work here; the listener is registered only to satisfy the
     * indicator's callback.
     */
    @Override
    public void onIndicatorPageChange(int preItem, int currentItem)
    {
    }

    @Override
    public BroadcastConfig onCreateBroadcastConfig()
    {
        // Subscribes this activity, on top of the base configuration, to the success and
        // manual-update actions that onBroadcast handles.
        return super.onCreateBroadcastConfig().addConfig(FCBroadcastConst.STATUS_SUCCESS, this)
                .addConfig(FCBroadcastConst.UPDATE_VERSION_INFO_MANUAL, this);
    }

    @Override
    protected void onDestroy()
    {
        // Stops the service through the same intent instance built in initScreenParms.
        stopStepService();
        super.onDestroy();
    }

    private void stopStepService()
    {
        stopService(stepService);
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_tabmain;
    }

    @Override
    public void onBroadcast(Intent intent)
    {
        // A success status jumps to the home tab with animation; a manual version check asks
        // UpdateDialogFragment to show its dialog, with the flag passed as true. The two checks
        // are independent, so an action matching neither does nothing here.
        super.onBroadcast(intent);
        if (intent.getAction().equals(FCBroadcastConst.STATUS_SUCCESS))
        {
            indicatorViewPager.setCurrentItem(0, true);
        }
        if (intent.getAction().equals(FCBroadcastConst.UPDATE_VERSION_INFO_MANUAL))
        {
            UpdateDialogFragment.showUpdateDialogIfNeed(mContextDelegate, true);
        }
    }

    /**
     * Hides or shows the indicator, the arc menu and the divider line together; state is a View
     * visibility constant such as VISIBLE or GONE.
     */
    public void setBottomTabViewVisibility(int state)
    {
        ((FixedIndicatorView) indicator).setVisibility(state);
        arcMenu.setVisibility(state);
        bottomLineView.setVisibility(state);
    }

    /**
     * Handles the two actions registered in registerBoradcastReceiver: going home selects tab 0,
     * and input expansion opens the floating bar through mHandler.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if (action.equals("go.home.action"))
            {
                viewPager.setCurrentItem(0);
                Log.i("borad", "borad cast: action.equals(Constants.GO_HOME_ACTION)");
            }
            else if (action.equals("input.expansion"))
            {
                mHandler.sendEmptyMessage(MSG_EXPANSIOIN);
            }
        }
    };
    /**
     * Static, so any class can set the comment target before the floating bar is opened;
     * handleSendComment reads both when text is sent.
     */
    public static int handleMsgFlag = Constants.FLAG_HOME_COMMENT;
    public static int handleMsgPosition = 0;
    private Button popuSendBtn;
    /**
     * Runs on the thread that created the activity, so the receiver, back press and layout
     * callbacks all change the floating bar's visibility on the UI thread.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
            case MSG_COLLAPSE:
                mSuspendedView.setVisibility(View.GONE);
                break;
            case MSG_EXPANSIOIN:
                // Opening clears previous text and resets the hint, so each comment starts empty;
                // focus is requested before and after the text change.
                mSuspendedView.setVisibility(View.VISIBLE);
                if (popuEt != null)
                {
                    popuEt.requestFocus();
                    popuEt.setText("");
                    popuEt.setHint("说点什么吧?");
                    popuEt.requestFocus();
                }
                break;
            default:
                break;
            }
        }
    };
    private static final int MSG_EXPANSIOIN = 1;
    private static final int MSG_COLLAPSE = 2;
    private View mSuspendedView;
    private View inputView;
    private static final int SOFT_KEY_BOARD_MIN_HEIGHT = 400;
    private NoEmojiEditText popuEt;
    private RelativeLayout mHeightChangedLinearLayout = null;
    private Intent updateClientService;

    /**
     * Registers the plain receiver for the two string actions; it runs alongside the
     * BroadcastConfig route used by onBroadcast.
     */
    public void registerBoradcastReceiver()
    {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("go.home.action");
        myIntentFilter.addAction("input.expansion");
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // Records the Y of every touch event, down, move and up alike, into the static
        // HomeFragment.startY before normal dispatch.
        HomeFragment.startY = ev.getY();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onLayoutSizeChanged(int w, int h, int oldw, int oldh)
    {
        // Any size change of the listened layout collapses the floating bar while that layout is
        // visible.
        if (mHeightChangedLinearLayout.getVisibility() == View.VISIBLE)
        {
            mHandler.sendEmptyMessage(MSG_COLLAPSE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }
}

package com.lannelix.tangqu.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lannelix.tangqu.data.FriendInfo;
import com.lannelix.tangqu.data.UserInfo;
import com.lannelix.tangqu.logic.UserLogic;
import com.pelsalio.tangqu.AppTestCase;
import com.pelsalio.tangqu.R;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Job L5: the older screens' friends: search, request, agree, group, delete. */
public class FriendTest extends AppTestCase {

    /** The view of a main screen's friends tab (tab 1), tapped open. */
    private static View friendsTab(FragmentActivity main) {
        ((ViewGroup) main.findViewById(R.id.tabmain_indicator)).getChildAt(1).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.tabmain_viewPager + ":1").getView();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void searchAskAgreeAndBothListsShowTheFriend() throws Exception {
        int b = loginOld("13900130002", "乙二");
        UserInfo bInfo = UserLogic.getInstance().getUserInfo();
        loginOld("13900130001", "甲一");
        UserInfo aInfo = UserLogic.getInstance().getUserInfo();

        ActivityController<MainTabActivity> aMain = Robolectric.buildActivity(MainTabActivity.class).setup();
        View tab = friendsTab(aMain.get());
        tab.findViewById(R.id.ll_friend_search).performClick();
        final FriendSearchActivity search = next(aMain.get(), FriendSearchActivity.class);
        search.findViewById(R.id.tv_search).performClick();
        waitForToast("搜索内容不能为空");
        ((TextView) search.findViewById(R.id.edit_search)).setText(bInfo.getMarkNumber());
        search.findViewById(R.id.tv_search).performClick();
        final ListView results = (ListView) search.findViewById(R.id.list_search);
        waitFor(() -> results.getAdapter().getCount() == 1);
        View row = results.getAdapter().getView(0, null, results);
        assertEquals("乙二", text(row, R.id.friend_asked_nickname));
        row.findViewById(R.id.friend_asked_header_img).performClick();
        final UserInfoDetailActivity detail = next(search, UserInfoDetailActivity.class);
        waitFor(() -> detail.findViewById(R.id.btn_friend_add).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.btn_friend_add).performClick();
        waitForToast("发送成功");

        UserLogic.getInstance().saveUserInfo(bInfo);
        ActivityController<MainTabActivityNew> bMain = Robolectric.buildActivity(MainTabActivityNew.class).setup();
        final View bTab = friendsTab(bMain.get());
        waitFor(() -> bTab.findViewById(R.id.tv_badge).getVisibility() == View.VISIBLE);
        assertEquals("1", text(bTab, R.id.tv_badge));
        bTab.findViewById(R.id.ll_friend_asked).performClick();
        final FriendAskedActivity asked = next(bMain.get(), FriendAskedActivity.class);
        final ViewGroup requests = (ViewGroup) asked.findViewById(R.id.tableView0);
        waitFor(() -> requests.findViewById(R.id.friend_asked_btn) != null);
        assertEquals("甲一", text(requests, R.id.friend_asked_nickname));
        requests.findViewById(R.id.friend_asked_btn).performClick();
        waitFor(() -> requests.findViewById(R.id.friend_asked_btn) == null);
        assertEquals("已添加", text(asked.findViewById(R.id.tableView1), R.id.friend_asked_btn));
        bMain.pause().resume();
        final ListView bList = ((PullToRefreshListView) bTab.findViewById(R.id.friend_list_view)).getRefreshableView();
        final ListAdapter bRows = ((HeaderViewListAdapter) bList.getAdapter()).getWrappedAdapter();
        waitFor(() -> bRows.getCount() == 1);
        assertEquals("甲一", text(bRows.getView(0, null, bList), R.id.friend_asked_nickname));

        UserLogic.getInstance().saveUserInfo(aInfo);
        tab.findViewById(R.id.ll_friend_asked).performClick();
        final FriendAskedActivity mine = next(aMain.get(), FriendAskedActivity.class);
        waitFor(() -> mine.findViewById(R.id.tableView1).findViewById(R.id.friend_asked_btn) != null);
        assertEquals("乙二", text(mine.findViewById(R.id.tableView1), R.id.friend_asked_nickname));
        aMain.pause().resume();
        final ListAdapter aList = ((ListView) tab.findViewById(R.id.list_view_friend)).getAdapter();
        waitFor(() -> aList.getCount() > 0 && String.valueOf(b).equals(((FriendInfo) aList.getItem(0)).getUsername()));
    }
}

/*
 * Drives the older friends screens end to end against the test server. The first test has user A
 * find user B by mark number and send a request from B's detail page; B then accepts it, and both
 * friend lists show the other user. The second test seeds a friendship through the server's friend
 * endpoints, moves the friend to another group with a picker dialog, and deletes it, checking the
 * server's list after each step. Both tests switch the logged-in user by saving a UserInfo into
 * UserLogic, so any activity built afterwards acts as that user.
 */
package com.lannelix.tangqu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lannelix.tangqu.data.FriendInfo;
import com.lannelix.tangqu.data.UserInfo;
import com.lannelix.tangqu.fragment.dialog.ChooseDataDialog;
import com.lannelix.tangqu.logic.UserLogic;
import com.pelsalio.tangqu.AppTestCase;
import com.pelsalio.tangqu.R;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The older screens' friends: search, request, agree, group, delete. */
public class FriendTest extends AppTestCase {

    /** The view of a main screen's friends tab (tab 1), tapped open. */
    private static View friendsTab(FragmentActivity main) {
        ((ViewGroup) main.findViewById(R.id.tabmain_indicator)).getChildAt(1).performClick();
        // Running the main looper lets the pager attach the fragment for tab 1 before its view is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // Pager fragments are tagged "android:switcher:<pager id>:<position>", so this finds
        // position 1; if the click created no fragment, getView throws a NullPointerException.
        return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.tabmain_viewPager + ":1").getView();
    }

    /**
     * Throws if the id is missing or the view is not a TextView, which makes a wrong layout fail
     * the test at once.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Drags a picker up by the given number of rows. */
    private static void drag(View picker, int rows) {
        // The offset is negative, so the finger moves upward. With density 1.0 and rows 1 it is
        // -(40 × 1.25) = -50 pixels.
        float y = -picker.getResources().getDisplayMetrics().density * 40 * (rows + 0.25f);
        // A down, a move and an up at the same x, all stamped at time 0, make one drag from y 0 to
        // y.
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 0, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, y, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, y, 0));
    }

    @Test
    public void searchAskAgreeAndBothListsShowTheFriend() throws Exception {
        // B logs in first and A logs in last, so A is the current user. B's UserInfo is kept so
        // the test can switch to B later, and B's returned id is kept to match the friend's
        // username on A's list.
        int b = loginOld("13900130002", "乙二");
        UserInfo bInfo = UserLogic.getInstance().getUserInfo();
        loginOld("13900130001", "甲一");
        UserInfo aInfo = UserLogic.getInstance().getUserInfo();

        // A uses MainTabActivity and B uses MainTabActivityNew, so the friends tab of both main
        // screens is covered.
        ActivityController<MainTabActivity> aMain = Robolectric.buildActivity(MainTabActivity.class).setup();
        View tab = friendsTab(aMain.get());
        tab.findViewById(R.id.ll_friend_search).performClick();
        final FriendSearchActivity search = next(aMain.get(), FriendSearchActivity.class);
        // Searching while the field is still empty should only raise the refusal toast.
        search.findViewById(R.id.tv_search).performClick();
        waitForToast("搜索内容不能为空");
        ((TextView) search.findViewById(R.id.edit_search)).setText(bInfo.getMarkNumber());
        search.findViewById(R.id.tv_search).performClick();
        final ListView results = (ListView) search.findViewById(R.id.list_search);
        // Results load asynchronously, so wait until exactly one row is shown (B).
        waitFor(() -> results.getAdapter().getCount() == 1);
        // With a null convertView, the adapter builds a detached row that can be read directly.
        View row = results.getAdapter().getView(0, null, results);
        assertEquals("乙二", text(row, R.id.friend_asked_nickname));
        row.findViewById(R.id.friend_asked_header_img).performClick();
        final UserInfoDetailActivity detail = next(search, UserInfoDetailActivity.class);
        // The add button is tapped only once the detail page has made it visible.
        waitFor(() -> detail.findViewById(R.id.btn_friend_add).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.btn_friend_add).performClick();
        waitForToast("发送成功");

        // From here on, new activities act as B.
        UserLogic.getInstance().saveUserInfo(bInfo);
        ActivityController<MainTabActivityNew> bMain = Robolectric.buildActivity(MainTabActivityNew.class).setup();
        final View bTab = friendsTab(bMain.get());
        // B's friends tab badge must read "1" for the single request from A.
        waitFor(() -> bTab.findViewById(R.id.tv_badge).getVisibility() == View.VISIBLE);
        assertEquals("1", text(bTab, R.id.tv_badge));
        bTab.findViewById(R.id.ll_friend_asked).performClick();
        final FriendAskedActivity asked = next(bMain.get(), FriendAskedActivity.class);
        // Pending requests sit in tableView0; once accepted, the row leaves tableView0, and
        // tableView1 shows it with the accepted label on its button.
        final ViewGroup requests = (ViewGroup) asked.findViewById(R.id.tableView0);
        waitFor(() -> requests.findViewById(R.id.friend_asked_btn) != null);
        assertEquals("甲一", text(requests, R.id.friend_asked_nickname));
        requests.findViewById(R.id.friend_asked_btn).performClick();
        waitFor(() -> requests.findViewById(R.id.friend_asked_btn) == null);
        assertEquals("已添加", text(asked.findViewById(R.id.tableView1), R.id.friend_asked_btn));
        // B's main screen is cycled through pause and resume before its list is read, because the
        // accept happened in another activity.
        bMain.pause().resume();
        // The new screen's list sits inside a PullToRefreshListView, and its adapter is wrapped in
        // a HeaderViewListAdapter. Counting on the wrapped adapter leaves the header rows out.
        final ListView bList = ((PullToRefreshListView) bTab.findViewById(R.id.friend_list_view)).getRefreshableView();
        final ListAdapter bRows = ((HeaderViewListAdapter) bList.getAdapter()).getWrappedAdapter();
        waitFor(() -> bRows.getCount() == 1);
        assertEquals("甲一", text(bRows.getView(0, null, bList), R.id.friend_asked_nickname));

        // Switch back to A, reusing A's main screen and tab view from the start of the test.
        UserLogic.getInstance().saveUserInfo(aInfo);
        tab.findViewById(R.id.ll_friend_asked).performClick();
        final FriendAskedActivity mine = next(aMain.get(), FriendAskedActivity.class);
        waitFor(() -> mine.findViewById(R.id.tableView1).findViewById(R.id.friend_asked_btn) != null);
        assertEquals("乙二", text(mine.findViewById(R.id.tableView1), R.id.friend_asked_nickname));
        aMain.pause().resume();
        // The older screen uses a plain ListView with no header wrapper.
        final ListAdapter aList = ((ListView) tab.findViewById(R.id.list_view_friend)).getAdapter();
        // A friend's username holds the user id as a string, so B's id from loginOld identifies
        // the row.
        waitFor(() -> aList.getCount() > 0 && String.valueOf(b).equals(((FriendInfo) aList.getItem(0)).getUsername()));
        assertEquals("乙二", text(aList.getView(0, null, (ListView) tab.findViewById(R.id.list_view_friend)), R.id.friend_asked_nickname));
    }

    @Test
    public void friendMovesToAnotherGroupAndIsDeleted() throws Exception {
        // D logs in first and C last, so C is current. The two requests below make C and D friends
        // without using the UI.
        int d = loginOld("13900130004", "丁四");
        int c = loginOld("13900130003", "丙三");
        http("POST", "/index.php/friend/add", "{\"user_id\":" + c + ",\"friend_id\":" + d + "}");
        http("POST", "/index.php/friend/agree", "{\"user_id\":" + d + ",\"friend_id\":" + c + "}");

        MainTabActivityNew main = Robolectric.buildActivity(MainTabActivityNew.class).setup().get();
        ListView list = ((PullToRefreshListView) friendsTab(main).findViewById(R.id.friend_list_view)).getRefreshableView();
        final ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        waitFor(() -> rows.getCount() == 1);
        View row = rows.getView(0, null, list);
        // A newly agreed friend is expected in the "亲友" group.
        assertEquals("亲友", text(row, R.id.tv_friend_type));
        row.performClick();
        final UserInfoDetailActivity detail = next(main, UserInfoDetailActivity.class);
        assertEquals("丁四", text(detail.findViewById(R.id.tableView0), R.id.itemCount));
        assertEquals("亲友", text(detail.getWindow().getDecorView(), R.id.tv_type_name));

        // Idling after the tap commits the ChooseDataDialog fragment, so it can be found by its
        // simple class name.
        detail.findViewById(R.id.friend_type).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog types = ((ChooseDataDialog) detail.getSupportFragmentManager()
                .findFragmentByTag(ChooseDataDialog.class.getSimpleName())).getDialog();
        // Dragging the picker up one row and confirming should select "医生", which the server
        // stores as type 2 on C's list.
        drag(types.findViewById(R.id.picker_data), 1);
        types.findViewById(R.id.txt_do).performClick();
        waitForToast("更改成功");
        assertEquals("医生", text(detail.getWindow().getDecorView(), R.id.tv_type_name));
        assertTrue(http("POST", "/index.php/friend/list", "{\"user_id\":" + c + "}").contains("\"type\":2"));

        // The title's right button deletes the friend. The activity's result carries
        // delete_friend=true, and D's list on the server is empty afterwards, so the deletion
        // covers both sides.
        detail.findViewById(R.id.tv_title_right).performClick();
        waitForToast("删除成功");
        assertTrue(shadowOf(detail).getResultIntent().getBooleanExtra("delete_friend", false));
        assertEquals("[]", http("POST", "/index.php/friend/list", "{\"user_id\":" + d + "}"));
        // A second delete of the same friend must fail with the failure toast.
        detail.findViewById(R.id.tv_title_right).performClick();
        waitForToast("删除好友失败");
    }
}

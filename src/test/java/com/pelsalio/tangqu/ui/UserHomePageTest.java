/*
 * Tests a followed user's home page, reached from the "me" tab's list of follows. Data is set up
 * on the backend: the other user posts a status, and the current user follows them, plus, in the
 * second test, becomes their friend. The first test checks the status list and the follow toggle
 * against the backend, then sends a friend request. The second test opens chat, sets "don't watch"
 * in the privacy settings and checks its effect on the backend. It then fails a delete because the
 * friendship was already removed on the backend.
 */
package com.pelsalio.tangqu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.activity.ChatActivity;
import com.pelsalio.tangqu.AppTestCase;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.ui.aty.MainAty;
import com.pelsalio.tangqu.ui.aty.MyZoneAty;
import com.pelsalio.tangqu.ui.aty.SimpleAty;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A user's home page, reached from the users I follow. */
public class UserHomePageTest extends AppTestCase {

    private static final String API = "/index.php/v1/";

    @Test
    public void followedUsersPageShowsStatusesAndFollowsAndAddsAFriend() throws Exception {
        String other = loginAs("13900000911", "邻居");
        // The status posted here gives the other user a non-empty status list.
        http("POST", API + "zone", new JSONObject().put("user_id", other).put("content", "今天散步").toString());
        String me = loginAs("13900000912", "我");
        // Following the other user is what puts them in the follows list the page is reached from.
        http("POST", API + "login/attention", new JSONObject().put("user_id", me).put("to_user_id", other).toString());

        SimpleAty home = followedUsersPage();
        waitFor(() -> "邻居".equals(text(home, R.id.tv_nick)));
        assertEquals("取消关注", text(home, R.id.btn_att_state));

        tapRow((ViewGroup) home.findViewById(R.id.table_user), 1); // their statuses
        MyZoneAty zones = next(home, MyZoneAty.class);
        ListView zoneList = (ListView) zones.findViewById(R.id.listview);
        // Waits for an adapter with at least one row, since the list is filled asynchronously.
        waitFor(() -> zoneList.getAdapter() != null && zoneList.getAdapter().getCount() > 0);

        // The follow state is read from the button's selected flag, and each click is checked
        // against the backend's follows list for page 1.
        Button att = (Button) home.findViewById(R.id.btn_att_state);
        att.performClick(); // unfollow
        waitFor(() -> !att.isSelected());
        assertFalse(http("GET", API + "users/follows/" + me + "/1", null).contains("邻居"));
        att.performClick(); // follow again
        waitFor(att::isSelected);
        assertTrue(http("GET", API + "users/follows/" + me + "/1", null).contains("邻居"));

        assertEquals("加为好友", text(home, R.id.btn_add));
        home.findViewById(R.id.btn_add).performClick();
        waitFor(() -> "好友申请已发送".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void friendsPageOpensChatAndItsPrivacySettings() throws Exception {
        String other = loginAs("13900000913", "老朋友");
        http("POST", API + "zone", new JSONObject().put("user_id", other).put("content", "早安").toString());
        String me = loginAs("13900000914", "我");
        // One user adds and the other agrees, making the two users friends, so the button reads
        // "发消息" instead of "加为好友".
        http("POST", API + "friend/add", new JSONObject().put("user_id", me).put("friend_id", other).toString());
        http("POST", API + "friend/agree", new JSONObject().put("user_id", other).put("friend_id", me).toString());
        http("POST", API + "login/attention", new JSONObject().put("user_id", me).put("to_user_id", other).toString());

        SimpleAty home = followedUsersPage();
        waitFor(() -> "发消息".equals(text(home, R.id.btn_add)));
        home.findViewById(R.id.btn_add).performClick();
        ChatActivity chat = next(home, ChatActivity.class);
        // The chat is started with the other user's id in the "userId" extra.
        assertEquals(other, chat.getIntent().getStringExtra("userId"));

        home.findViewById(R.id.iv_right_view).performClick();
        SimpleAty set = next(home, SimpleAty.class);
        ViewGroup table = (ViewGroup) set.findViewById(R.id.tableView0);
        // Child 2 is row 1 under the even-index layout: the "don't watch" switch.
        CheckBox dontWatch = (CheckBox) table.getChildAt(2).findViewById(R.id.checkBox);
        // The error layout going away shows that the settings have loaded, so the switch's state
        // can be read.
        waitFor(() -> set.findViewById(R.id.error_layout).getVisibility() != View.VISIBLE);
        assertFalse(dontWatch.isChecked());
        dontWatch.performClick(); // 不看TA的动态
        // Checking the switch sets status1 to 0 on the backend. The index call then reports no
        // statuses of the other user as seen by me.
        waitFor(() -> new JSONObject(http("GET", API + "users/setting/" + me + "/" + other, null)).getInt("status1") == 0);
        assertTrue(dontWatch.isChecked());
        assertEquals(0, new JSONObject(http("GET", API + "users/index/2/" + me + "/" + other, null)).getInt("zone_info_count"));

        // the friend has removed me meanwhile: deleting them fails and the page stays
        http("DELETE", API + "friend/del/" + other + "/" + me, null);
        set.findViewById(R.id.btn_del).performClick();
        // txt_do confirms the delete in the latest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_do).performClick();
        waitFor(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(set.isFinishing());
    }

    /** Main screen, "me" tab, 我的关注, the first user there: their home page. */
    private static SimpleAty followedUsersPage() throws Exception {
        MainAty main = Robolectric.buildActivity(MainAty.class).setup().get();
        View tab = MeProfileTest.meTab(main);
        tapRow((ViewGroup) tab.findViewById(R.id.tableView1), 3);
        SimpleAty follows = next(main, SimpleAty.class);
        ListView list = (ListView) follows.findViewById(R.id.listview);
        // tapped until the row opens (a tap while the list reloads finds no row)
        waitFor(() -> {
            // Position 1 holds the first user. Each attempt clicks it again until an activity
            // start is pending.
            list.performItemClick(list.getChildAt(1), 1, 0);
            // peek leaves the started intent in place, so next() can still take it.
            return shadowOf(follows).peekNextStartedActivity() != null;
        });
        return next(follows, SimpleAty.class);
    }

    /**
     * Reads the text of the TextView with the given id.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}

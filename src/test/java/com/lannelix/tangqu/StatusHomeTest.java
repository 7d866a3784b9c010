/*
 * Exercises the status feed of both main screens, MainTabActivityNew and the older
 * MainTabActivity, and the screens reached from it: likes, comments and replies, notifications,
 * friend home pages, picture zoom, report pages and the date filter. The helpers record data
 * through the real record screens and read it back through the test server: sugar and meal publish
 * a status and return its id from feed, and befriend links two users on the server and in the
 * local friend table. row, comments and text bind adapter views directly, so tests inspect rows
 * without depending on the list's own children. Tests usually log in as a friend to create data
 * and then as the viewing user, so the feed holds both users' statuses.
 */
package com.lannelix.tangqu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lannelix.tangqu.activity.BloodSugarNewActivity;
import com.lannelix.tangqu.activity.EatDetailNewActivity;
import com.lannelix.tangqu.activity.FXBGWebviewActivity;
import com.lannelix.tangqu.activity.FriendHomeActivity;
import com.lannelix.tangqu.activity.FriendHomeActivityNew;
import com.lannelix.tangqu.activity.JuBaoActivity;
import com.lannelix.tangqu.activity.MainTabActivity;
import com.lannelix.tangqu.activity.MainTabActivityNew;
import com.lannelix.tangqu.activity.ReadNotificationActivity;
import com.lannelix.tangqu.activity.StatusDetailActivity;
import com.lannelix.tangqu.activity.SubmitSugarNewActivity;
import com.lannelix.tangqu.activity.WuZhenWebActivity;
import com.lannelix.tangqu.data.StatusData;
import com.lannelix.tangqu.data.UserInfo;
import com.lannelix.tangqu.datasource.DataSource;
import com.lannelix.tangqu.datasource.DbStore;
import com.lannelix.tangqu.fragment.dialog.DoOrNotDialog;
import com.lannelix.tangqu.logic.HomeStatusLogic;
import com.lannelix.tangqu.logic.UserLogic;
import com.lannelix.tangqu.photopicker.activity.ItemImageZoomActivity;
import com.lannelix.tangqu.views.StatusTipsItemView;
import com.lannelix.tangqu.data.FriendInfo;
import com.lannelix.tangqu.logic.FriendLogic;
import com.pelsalio.app.utils.JSONUtils;
import com.pelsalio.tangqu.AppTestCase;
import com.pelsalio.tangqu.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The older screens' status home, notifications, friend home pages, pictures and report pages. */
public class StatusHomeTest extends AppTestCase {

    /** Friends on the server (the friend request agreed) and in the app's friend table, as the friend tab stores them. */
    private static void befriend(int me, int other, String nick) throws Exception {
        // The request goes from other to me and is then agreed by me, so the server ends up with
        // an accepted friendship.
        http("POST", "/index.php/v1/friend/add", "{\"user_id\":" + other + ",\"friend_id\":" + me + "}");
        http("POST", "/index.php/v1/friend/agree", "{\"user_id\":" + me + ",\"friend_id\":" + other + "}");
        // The ids go in as strings and the mark number is derived from the id, so user 42 gets
        // 100042.
        FriendLogic.getInstance().addFriend(JSONUtils.fromJson(new JSONObject().put("user_id", "" + other)
                .put("nick", nick).put("avatar_url", "").put("mark_number", "" + (100000 + other)).toString(), FriendInfo.class));
    }

    /**
     * Records a blood sugar as the logged-in user through the record menu's sugar screens: the time
     * slot, the keys of the pad, publish. Returns the id of the status the server made of it.
     */
    private static int sugar(int uid, int slot, int... keys) throws Exception {
        // slot is a position in the time-slot grid; performItemClick with a null view still
        // reaches the grid's item listener.
        BloodSugarNewActivity enter = Robolectric.buildActivity(BloodSugarNewActivity.class).setup().get();
        android.widget.GridView slots = (android.widget.GridView) enter.findViewById(R.id.food_time_gridview);
        slots.performItemClick(null, slot, slot);
        // keys are pad button ids pressed in order, so input_code_7, input_code_dot, input_code_8
        // enters 7.8.
        for (int key : keys) enter.findViewById(key).performClick();
        enter.findViewById(R.id.tv_title_right).performClick();
        // The title-right button of the entry screen opens the submit screen, whose own
        // title-right button publishes.
        SubmitSugarNewActivity submit = next(enter, SubmitSugarNewActivity.class);
        submit.findViewById(R.id.tv_title_right).performClick();
        // The submit screen finishing marks the publish as done; only then is the feed read.
        waitFor(submit::isFinishing);
        // Element 0 of content is taken as the new status, which holds only when the feed lists
        // the newest first and uid is the user who just recorded.
        return feed(uid).getJSONArray("content").getJSONObject(0).getInt("statuses_info_id");
    }

    /** Records a meal with a photo as the logged-in user through the record menu's meal screen. */
    private static int meal(int uid, String text) throws Exception {
        EatDetailNewActivity eat = Robolectric.buildActivity(EatDetailNewActivity.class).setup().get();
        android.widget.GridView grid = (android.widget.GridView) eat.findViewById(R.id.photo_choose_gridview);
        // The add-photo cell is bound straight from the adapter, so the click works without a
        // laid-out grid.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_add).performClick();
        takePhoto(eat);
        ((TextView) eat.findViewById(R.id.eat_detail_edit)).setText(text);
        eat.findViewById(R.id.tv_right_title_view).performClick();
        waitFor(eat::isFinishing);
        return feed(uid).getJSONArray("content").getJSONObject(0).getInt("statuses_info_id");
    }

    private static ListView list(android.app.Activity a) {
        // The pull-to-refresh wrapper holds the real ListView, whose adapter also counts header
        // and footer views.
        return ((PullToRefreshListView) a.findViewById(R.id.main_list_view)).getRefreshableView();
    }

    /** The status rows of a list: its items less its headers and footers. */
    private static int rows(ListView l) {
        // For example, an adapter of 4 items with 1 header and 1 footer holds 2 status rows.
        return l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    @Test
    public void newHomeShowsMyAndFriendsStatusesLikeCommentAndReply() throws Exception {
        int friend = loginOld("13700001101", "糖友阿明");
        UserInfo friendInfo = UserLogic.getInstance().getUserInfo();
        int sugar = sugar(friend, 2, R.id.input_code_7, R.id.input_code_dot, R.id.input_code_8);
        int me = loginOld("13700001102", "我自己");
        befriend(me, friend, "糖友阿明");
        int meal = meal(me, "午饭");

        MainTabActivityNew main = Robolectric.buildActivity(MainTabActivityNew.class,
                new Intent(RuntimeEnvironment.getApplication(), MainTabActivityNew.class)).setup().get();
        final ListView list = list(main);
        // The friend's sugar and my meal both appear, and my meal, recorded later, is row 0.
        waitFor(() -> rows(list) == 2);
        assertEquals("我自己", text(row(list, 0), R.id.tv_nick_name));
        assertEquals("糖友阿明", text(row(list, 1), R.id.tv_nick_name));

        // like and unlike the friend's blood sugar
        row(list, 1).findViewById(R.id.tv_bottom_support).performClick();
        // The support label switches once the like is stored; the server's praise list then names
        // me, and after the second click it is empty.
        waitFor(() -> "取消赞".equals(text(row(list, 1), R.id.tv_bottom_support)));
        assertEquals(me, feed(friend).getJSONArray("praise").getJSONObject(0).getInt("user_id"));
        row(list, 1).findViewById(R.id.tv_bottom_support).performClick();
        waitFor(() -> "点赞".equals(text(row(list, 1), R.id.tv_bottom_support)));
        assertEquals(0, feed(friend).getJSONArray("praise").length());

        // comment on it through the comment box
        row(list, 1).findViewById(R.id.tv_bottom_comment).performClick();
        // The row's comment button opens the comment box on the main activity, so send looks for
        // it there.
        send(main, "控制得不错");
        waitFor(() -> comments(list, 1).getChildCount() == 1);
        // The comment carries the friend's sugar status id, so it was attached to the row that was
        // clicked.
        JSONObject comment = feed(friend).getJSONArray("comment").getJSONObject(0);
        assertEquals(me, comment.getInt("comment_user_id"));
        assertEquals(sugar, comment.getInt("statuses_info_id"));

        // the friend comments on my meal; a refresh shows it, and I reply
        http("POST", "/index.php/comment/add_comment", new JSONObject().put("comment_user_id", friend)
                .put("reply_user_id", 0).put("statuses_info_id", meal).put("content", "吃的什么").toString());
        // The friend's comment exists only on the server until a pull-down refresh reloads the
        // feed.
        pullDown(main);
        waitFor(() -> comments(list, 0).getChildCount() == 1);
        // Tapping the friend's comment makes it the reply target, so the next send is a reply to
        // the friend.
        comments(list, 0).getChildAt(0).findViewById(R.id.comment_lv_item_content).performClick();
        send(main, "米饭和青菜");
        waitFor(() -> comments(list, 0).getChildCount() == 2);
        // The reply is taken as the third comment in the friend's feed, after the comment on the
        // sugar and the friend's comment on my meal.
        JSONObject reply = feed(friend).getJSONArray("comment").getJSONObject(2);
        assertEquals(friend, reply.getInt("reply_user_id"));
        assertEquals("米饭和青菜", reply.getString("content"));

        // the friend's home shows both records too, and their report page what the sugar holds
        UserLogic.getInstance().saveUserInfo(friendInfo);
        MainTabActivityNew theirs = Robolectric.buildActivity(MainTabActivityNew.class).setup().get();
        final ListView theirList = list(theirs);
        waitFor(() -> rows(theirList) == 2);
        assertEquals("我自己", text(row(theirList, 0), R.id.tv_nick_name));
        // The second status row after the headers must be the friend's own sugar record, below my
        // newer meal.
        assertEquals(sugar, ((StatusData) theirList.getAdapter().getItem(theirList.getHeaderViewsCount() + 1)).getStatusesId());
        // The report page at the server root for the friend must contain the 7.8 entered on the
        // pad; the trailing < keeps a longer number from matching.
        String report = http("GET", "/?uid=" + friend, null);
        assertTrue(report, report.contains("血糖 7.8 mmol/L<"));
    }

    @Test
    public void olderHomeLoadsFromTheServerThenFromItsTablesLikeAndComment() throws Exception {
        int friend = loginOld("13700001103", "老朋友");
        // Slot 5 with keys 1, 2, dot, 5 records 12.5.
        sugar(friend, 5, R.id.input_code_1, R.id.input_code_2, R.id.input_code_dot, R.id.input_code_5);
        int me = loginOld("13700001104", "老用户");
        befriend(me, friend, "老朋友");
        sugar(me, 0, R.id.input_code_6);
        // a fresh install: its first launch fetches from the server, the other tests' statuses gone
        DbStore.getInstance().getStatusTable().clearStatus();
        // With the table cleared and the first-launch flag set, the first load of the older home
        // can only come from the server.
        DataSource.getInstance().getPrefStore().saveIsFristTimeLaunch(true);

        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        final ListView list = list(main);
        waitFor(() -> rows(list) == 2);
        // both recorded in the same second: the friend's row is either
        final int f = "老朋友".equals(text(row(list, 0), R.id.home_lv_item_header_nickname)) ? 0 : 1;
        // 1 - f is the other row, so the check passes whichever order the two statuses come in.
        assertEquals("老用户", text(row(list, 1 - f), R.id.home_lv_item_header_nickname));

        // The older rows use their own ids for the support and comment buttons.
        row(list, f).findViewById(R.id.home_lv_item_bottom_support).performClick();
        waitFor(() -> "取消赞".equals(text(row(list, f), R.id.home_lv_item_bottom_support)));
        row(list, f).findViewById(R.id.home_lv_item_bottom_comment).performClick();
        send(main, "少吃点");
        // The older row binds its comments into home_lv_comment; one child means the new comment
        // is shown.
        waitFor(() -> ((android.view.ViewGroup) row(list, f).findViewById(R.id.home_lv_comment)).getChildCount() == 1);
        JSONObject feed = feed(friend);
        assertEquals(me, feed.getJSONArray("praise").getJSONObject(0).getInt("user_id"));
        assertEquals("少吃点", feed.getJSONArray("comment").getJSONObject(0).getString("content"));

        // opened again, the home reads its tables: both statuses and my like
        MainTabActivity again = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        final ListView kept = list(again);
        waitFor(() -> rows(kept) == 2);
        // The row order is worked out again, since the reloaded list need not keep the earlier
        // order.
        int k = "老朋友".equals(text(row(kept, 0), R.id.home_lv_item_header_nickname)) ? 0 : 1;
        assertEquals("取消赞", text(row(kept, k), R.id.home_lv_item_bottom_support));
    }

    @Test
    public void notificationsListTheFriendsLikeAndCommentAndOpenTheStatus() throws Exception {
        int friend = loginOld("13700001105", "点赞的人");
        int me = loginOld("13700001106", "被赞的人");
        befriend(me, friend, "点赞的人");
        int mine = sugar(me, 3, R.id.input_code_5, R.id.input_code_dot, R.id.input_code_6);
        UserLogic.getInstance().saveNotifySetting(1); // switched on in the settings
        // A like and a comment from the friend on my status, posted straight to the server, become
        // the two notices.
        http("POST", "/index.php/statuses/statuses_add_praise", "{\"statuses_info_id\":" + mine + ",\"user_id\":" + friend + "}");
        http("POST", "/index.php/comment/add_comment", new JSONObject().put("comment_user_id", friend)
                .put("reply_user_id", 0).put("statuses_info_id", mine).put("content", "很稳定").toString());

        MainTabActivityNew main = Robolectric.buildActivity(MainTabActivityNew.class).setup().get();
        final TextView tips = (TextView) main.findViewById(R.id.home_header_notification_count);
        // The header count text waits for both notices before the list is opened.
        waitFor(() -> "2条新消息".equals(tips.getText().toString()));
        main.findViewById(R.id.home_lv_rl_notification).performClick();
        ReadNotificationActivity notices = next(main, ReadNotificationActivity.class);
        final ListView items = (ListView) notices.findViewById(R.id.list_view);
        waitFor(() -> items.getAdapter() != null && items.getAdapter().getCount() == 2);
        // The two texts are collected as a set, so the check does not depend on their order.
        java.util.Set<String> texts = new java.util.HashSet<String>();
        for (int i = 0; i < 2; i++) {
            texts.add(((StatusTipsItemView) items.getAdapter().getView(i, null, items)).getTvComment().getText().toString());
        }
        assertEquals(new java.util.HashSet<String>(java.util.Arrays.asList("赞", "很稳定")), texts);

        // Opening the first notice leads to a detail screen holding that one status, with its
        // delete button hidden.
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        StatusDetailActivity detail = next(notices, StatusDetailActivity.class);
        ListView one = (ListView) detail.findViewById(R.id.list_notice);
        assertEquals(1, one.getAdapter().getCount());
        assertEquals(android.view.View.GONE, one.getAdapter().getView(0, null, one).findViewById(R.id.tv_bottom_delete).getVisibility());
        // read: the home shows no notice any more
        assertEquals(0, HomeStatusLogic.getInstance().getListStatusTipsItems().size());
    }

    @Test
    public void friendHomePagesShowTheirStatusesOpenOneReportAndDeleteMyOwn() throws Exception {
        int friend = loginOld("13700001107", "好友小王");
        // Slot 0 with key 8 records 8.
        int theirs = sugar(friend, 0, R.id.input_code_8);
        int me = loginOld("13700001108", "小李");
        befriend(me, friend, "好友小王");
        sugar(me, 4, R.id.input_code_9);

        MainTabActivityNew main = Robolectric.buildActivity(MainTabActivityNew.class).setup().get();
        final ListView list = list(main);
        waitFor(() -> rows(list) == 2);
        // My newer status is row 0, so row 1's avatar opens the friend's home page.
        row(list, 1).findViewById(R.id.img_user_photo).performClick();
        FriendHomeActivityNew home = next(main, FriendHomeActivityNew.class);
        final ListView theirList = list(home);
        waitFor(() -> rows(theirList) == 1);
        // The first status row after the headers must be the friend's only status.
        assertEquals(theirs, ((StatusData) theirList.getAdapter().getItem(theirList.getHeaderViewsCount())).getStatusesId());

        // report it from the long-press menu
        theirList.getOnItemLongClickListener().onItemLongClick(theirList, row(theirList, 0), 2, 0);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_jubao).performClick();
        // The report entry starts JuBaoActivity and passes the status id as a string under the
        // position key.
        Intent report = shadowOf(home).getNextStartedActivity();
        assertEquals(JuBaoActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("" + theirs, report.getStringExtra("position"));
        // Building the report screen from that intent checks that it starts with the extra.
        Robolectric.buildActivity(JuBaoActivity.class, report).setup();

        // open it: a friend's status is not mine to delete
        theirList.performItemClick(row(theirList, 0), 2, 0);
        StatusDetailActivity detail = next(home, StatusDetailActivity.class);
        ListView one = (ListView) detail.findViewById(R.id.list_notice);
        assertEquals(android.view.View.GONE, one.getAdapter().getView(0, null, one).findViewById(R.id.tv_bottom_delete).getVisibility());

        // my own home page: open my status and delete it
        row(list, 0).findViewById(R.id.img_user_photo).performClick();
        // My own home page lists only my one status, and its detail screen offers delete.
        FriendHomeActivityNew myHome = next(main, FriendHomeActivityNew.class);
        final ListView myList = list(myHome);
        waitFor(() -> rows(myList) == 1);
        myList.performItemClick(row(myList, 0), 2, 0);
        final StatusDetailActivity mine = next(myHome, StatusDetailActivity.class);
        ListView myOne = (ListView) mine.findViewById(R.id.list_notice);
        // Delete opens a DoOrNotDialog; idling lets the fragment attach, so it can be found by its
        // class-name tag and confirmed.
        myOne.getAdapter().getView(0, null, myOne).findViewById(R.id.tv_bottom_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((DoOrNotDialog) mine.getSupportFragmentManager().findFragmentByTag(DoOrNotDialog.class.getSimpleName()))
                .getDialog().findViewById(R.id.txt_do).performClick();
        // The detail screen closes once the delete is done, and my feed keeps one status, the
        // friend's, since mine is gone.
        waitFor(() -> mine.isFinishing());
        assertEquals(1, feed(me).getJSONArray("content").length());
    }

    @Test
    public void aStatusPictureOpensZoomedAndTheReportPagesLoad() throws Exception {
        int me = loginOld("13700001109", "拍照的人");
        meal(me, "早餐");
        MainTabActivityNew main = Robolectric.buildActivity(MainTabActivityNew.class).setup().get();
        final ListView list = list(main);
        waitFor(() -> rows(list) == 1);
        android.widget.GridView grid = (android.widget.GridView) row(list, 0).findViewById(R.id.grid_photo);
        // A tap on the first photo cell opens the zoom screen, which shows 1/1 for the single
        // photo.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        ItemImageZoomActivity zoom = next(main, ItemImageZoomActivity.class);
        assertEquals("1/1", ((TextView) zoom.findViewById(R.id.tv_img_index)).getText().toString());
        // The analysis entry in the new home's header opens FXBGWebviewActivity as well.
        main.findViewById(R.id.user_header_data_analysis).performClick();
        next(main, FXBGWebviewActivity.class);

        // the analysis report of the older home's header, and the WuZhen page
        MainTabActivity older = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        older.findViewById(R.id.user_header_data_analysis).performClick();
        FXBGWebviewActivity report = next(older, FXBGWebviewActivity.class);
        String url = shadowOf((android.webkit.WebView) report.findViewById(R.id.webview)).getLastLoadedUrl();
        // Only the part before the &r= parameter is compared, and it must be the server URL with
        // this user's uid.
        assertEquals(SERVER.url() + "?uid=" + me, url.substring(0, url.indexOf("&r=")));
        WuZhenWebActivity wuzhen = Robolectric.buildActivity(WuZhenWebActivity.class).setup().get();
        // Only the prefix of the external page address is checked.
        assertEquals(true, shadowOf((android.webkit.WebView) wuzhen.findViewById(R.id.webview)).getLastLoadedUrl()
                .startsWith("http://mp.weixin.qq.com/"));
    }

    @Test
    public void newHomeDateFilterShowsTheStatusesOfTheChosenRange() throws Exception {
        int me = loginOld("13700001110", "筛选的人");
        // Slot 6 with key 6 records today's status, the only one in this user's feed.
        int today = sugar(me, 6, R.id.input_code_6);
        MainTabActivityNew main = Robolectric.buildActivity(MainTabActivityNew.class).setup().get();
        final ListView list = list(main);
        waitFor(() -> rows(list) == 1);

        main.findViewById(R.id.home_iv_filter).performClick();
        // The filter is a popup window, so its content view is fetched from the application's
        // latest popup.
        android.view.View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // from 1900 (the year wheel dragged to its top) to today: the whole end day is kept
        filter.findViewById(R.id.home_et_start_time).performClick();
        chooseTime(main, true);
        // The start field begins with a four-digit year, read as 1900 after the drag.
        assertEquals(1900, Integer.parseInt(((TextView) filter.findViewById(R.id.home_et_start_time)).getText().toString().substring(0, 4)));
        filter.findViewById(R.id.home_et_end_time).performClick();
        chooseTime(main, false);
        // Today's status is still in the range, so its id must be the one remaining row.
        assertEquals(1, rows(list));
        assertEquals(today, ((StatusData) list.getAdapter().getItem(list.getHeaderViewsCount())).getStatusesId());
        // an end in 1900 too: nothing in the range
        filter.findViewById(R.id.home_et_end_time).performClick();
        chooseTime(main, true);
        assertEquals(0, rows(list));
        // An empty range shows the empty view with its message.
        assertEquals("该时间段状态为空", text(main.findViewById(R.id.rl_empty), R.id.tv_empty));
        // closing the filter shows all again
        main.findViewById(R.id.home_iv_filter).performClick();
        // The one status returns once the filter is closed.
        assertEquals(1, rows(list));
    }

    /** In the open date dialog: drags the year wheel to its top (1900) or leaves today, and confirms. */
    private static void chooseTime(android.support.v4.app.FragmentActivity a, boolean to1900) {
        // The dialog fragment shows asynchronously, so the looper is idled before looking it up by
        // tag.
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog d = ((com.lannelix.tangqu.fragment.dialog.ChooseTimeDialog) a.getSupportFragmentManager()
                .findFragmentByTag("ChooseTimeDialog")).getDialog();
        if (to1900) {
            android.view.View year = d.findViewById(R.id.picker_year);
            // The move to y 100000 drags the wheel far past its range whatever year it shows, so
            // it stops at its top; the three events are 10 ms apart.
            year.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
            year.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 100000, 0));
            year.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 100000, 0));
        }
        // The looper is idled after confirming so the chosen time applies to the list before the
        // caller checks it.
        d.findViewById(R.id.txt_do).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void olderFriendHomeFromAStatusAvatarListsTheirStatusesAndReportsOne() throws Exception {
        int friend = loginOld("13700001111", "老友老张");
        int theirs = sugar(friend, 0, R.id.input_code_7, R.id.input_code_dot, R.id.input_code_1);
        int me = loginOld("13700001112", "老用户二");
        befriend(me, friend, "老友老张");
        sugar(me, 1, R.id.input_code_5);
        // As in the other older-home test, the cleared table and the first-launch flag make the
        // list come from the server.
        DbStore.getInstance().getStatusTable().clearStatus();
        DataSource.getInstance().getPrefStore().saveIsFristTimeLaunch(true);

        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        final ListView list = list(main);
        waitFor(() -> rows(list) == 2);
        // Both statuses may share the same second, so f finds the friend's row by its nickname.
        int f = "老友老张".equals(text(row(list, 0), R.id.home_lv_item_header_nickname)) ? 0 : 1;
        row(list, f).findViewById(R.id.home_lv_item_header_img).performClick();
        FriendHomeActivity home = next(main, FriendHomeActivity.class);
        final ListView theirList = list(home);
        waitFor(() -> rows(theirList) == 1);
        // The user header sits inside the list view wrapper, so the nickname is looked up from it.
        assertEquals("老友老张", text(home.findViewById(R.id.main_list_view), R.id.user_header_name));
        assertEquals(theirs, ((StatusData) theirList.getAdapter().getItem(theirList.getHeaderViewsCount())).getStatusesId());

        // tapping it opens its menu: report
        theirList.performItemClick(row(theirList, 0), 2, 0);
        // On this older page a plain tap, not a long press, opens the menu with the report entry.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_jubao).performClick();
        JuBaoActivity report = next(home, JuBaoActivity.class);
        // The report screen must start and stay open.
        assertEquals(false, report.isFinishing());
    }

    private static String text(android.view.View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Row i of the status list, as the list binds it. */
    private static android.view.View row(ListView l, int i) {
        // Positions are offset by the header count, and a null convert view asks the adapter for a
        // freshly bound row on each call, so every read and click uses current data.
        return l.getAdapter().getView(l.getHeaderViewsCount() + i, null, l);
    }

    /** The comment views of row i. */
    private static android.view.ViewGroup comments(ListView l, int i) {
        return (android.view.ViewGroup) row(l, i).findViewById(R.id.lv_comments);
    }

    /** The home feed as the server hands it to the user (page 1). */
    private static JSONObject feed(int uid) throws Exception {
        // Page 1 of this feed holds the content, praise and comment arrays that the tests read.
        return new JSONObject(http("POST", "/index.php/statuses/statuses_info_v3", "{\"user_id\":" + uid + ",\"page\":1}"));
    }

    /** Pulls the status list down and lets go, as a finger does to refresh it. */
    private static void pullDown(android.app.Activity a) {
        android.view.View ptr = a.findViewById(R.id.main_list_view);
        // Two small moves start the drag, a jump to 900 pulls well past them, and the finger lifts
        // there; the events are 20 ms apart.
        int[] ys = {100, 140, 160, 900, 900};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(0, i * 20, actions[i], 100, ys[i], 0));
        }
    }

    /** Types into the open comment box and sends. */
    private static void send(android.app.Activity a, String text) {
        // The comment box shows through the main looper, so it is idled first and must be visible
        // before typing.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(android.view.View.VISIBLE, a.findViewById(R.id.enhance_main_layout).getVisibility());
        ((TextView) a.findViewById(R.id.popu_input_et)).setText(text);
        a.findViewById(R.id.popu_send_btn).performClick();
    }
}

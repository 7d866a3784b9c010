/*
 * Exercises group features across several screens. It sets up server state directly with http
 * (friendships, groups), moves from screen to screen with next and giveResult, and polls with
 * waitFor wherever the app answers later. The tests cover: creating a group from the contacts,
 * including its validation toasts, and the member then finding it with the greeting; the details
 * screen, where a member leaves and the owner renames, adds, removes and dismisses; a single
 * chat's settings, which clear the history and open the friend's home page; and a group search
 * ending in an application.
 */
package com.easemob.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.frag.InviteFriendTest;
import com.pelsalio.tangqu.AppContext;
import com.pelsalio.tangqu.AppTestCase;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.ui.aty.NameEditAty;
import com.pelsalio.tangqu.ui.aty.SimpleAty;
import com.pelsalio.tangqu.ui.aty.SimpleBackPage;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** Groups made from contacts, their chat, details, list, search; and a friend's chat settings. */
public class GroupTest extends AppTestCase {

    /**
     * Posts the add with b as requester and the agree with a as the one accepting, the same pair
     * of calls ContactsTest makes inline. The argument order is the reverse of the JSON fields.
     */
    private static void befriend(String a, String b) throws Exception {
        http("POST", "/index.php/v1/friend/add", "{\"user_id\":\"" + b + "\",\"friend_id\":\"" + a + "\"}");
        http("POST", "/index.php/v1/friend/agree", "{\"user_id\":\"" + a + "\",\"friend_id\":\"" + b + "\"}");
    }

    /** A group made on the server as the app's create call makes it; returns its id. */
    private static String group(String owner, String name, String members) throws Exception {
        // Parses the response body as JSON and returns its group_id. members is passed as one
        // string, so the search test passes an empty one to get an owner-only group. The
        // description is fixed and matches the one typed in the creation test.
        return new JSONObject(http("POST", "/index.php/v1/hx/create", new JSONObject().put("owner", owner)
                .put("groupname", name).put("desc", "控糖交流").put("members", members).toString())).getString("group_id");
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Types into the name editor the screen opened and saves it; the result goes back to the screen. */
    private static void editName(Activity from, String value) {
        // next takes the screen that from started, typed as NameEditAty. The right button saves,
        // and giveResult then delivers the editor's result to from. So callers tap the row that
        // opens the editor first, and check the screen only after this returns.
        NameEditAty edit = next(from, NameEditAty.class);
        ((TextView) edit.findViewById(R.id.edit_name)).setText(value);
        edit.findViewById(R.id.tv_right_view).performClick();
        giveResult(edit, from);
    }

    /** Ticks the only friend the picker lists (once its list is loaded). */
    private static void pickOnly(final GroupPickContactsActivity pick, String nick) throws Exception {
        final ExpandableListView list = (ExpandableListView) pick.findViewById(R.id.list_contact);
        // Waits for exactly one group, then requires exactly one child. A second friend or group
        // offered would fail the test here. The child view is built from the adapter and its
        // item_child tapped.
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 1);
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));
        View row = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
        assertEquals(nick, ((TextView) row.findViewById(R.id.txt_friend_member)).getText().toString());
        row.findViewById(R.id.item_child).performClick();
    }

    /** The main screen as it starts, once its contact sync has stored the friend. */
    private static void synced(final String friend) throws Exception {
        // friendsTab starts the main screen. The contact map may still be null before the first
        // sync, so the null check comes before containsKey.
        friendsTab();
        waitFor(() -> AppContext.getInstance().getContactList() != null
                && AppContext.getInstance().getContactList().containsKey(friend));
    }

    private static void confirm() {
        // Taps txt_do on whichever dialog was shown last, so it must run right after the tap that
        // opens the confirmation.
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_do).performClick();
    }

    @Test
    public void newGroupFromContactsChatsWithItsMember() throws Exception {
        // The member is registered first and the creator last. After befriending, chatAs signs the
        // creator into chat before the contacts open.
        String b = loginAs("13900080042", "群乙");
        String a = loginAs("13900080041", "群甲");
        befriend(a, b);
        chatAs("13900080041", "群甲");
        AddressBookAtyNew book = InviteFriendTest.contacts();
        // The right button opens the add menu as a SimpleAty page; its first row leads to the
        // contact picker.
        book.findViewById(R.id.iv_right_view).performClick();
        Activity add = InviteFriendTest.next(book);
        tapRow((ViewGroup) add.findViewById(R.id.tab_type), 0);
        GroupPickContactsActivity pick = next(add, GroupPickContactsActivity.class);
        // Confirming with nobody ticked must only raise the choose-a-friend toast. Ticking the
        // friend and confirming again moves on to the form.
        pick.findViewById(R.id.tv_right_view).performClick();
        assertEquals("请选择好友", ShadowToast.getTextOfLatestToast());
        pickOnly(pick, "群乙");
        pick.findViewById(R.id.tv_right_view).performClick();

        NewGroupActivity form = next(pick, NewGroupActivity.class);
        // The form checks the name before the description. The first confirm fails on the empty
        // name; once the name is set, the second confirm fails on the description.
        form.findViewById(R.id.tv_right_view).performClick();
        assertEquals("群名称不能为空", ShadowToast.getTextOfLatestToast());
        // Row 0 of table_group_txt edits the name and row 1 the description; each opens a name
        // editor whose result comes back to the form.
        tapRow((ViewGroup) form.findViewById(R.id.table_group_txt), 0);
        editName(form, "控糖一群");
        form.findViewById(R.id.tv_right_view).performClick();
        assertEquals("群简介不能为空", ShadowToast.getTextOfLatestToast());
        tapRow((ViewGroup) form.findViewById(R.id.table_group_txt), 1);
        editName(form, "控糖交流");
        form.findViewById(R.id.tv_right_view).performClick();
        // waitForStart waits for the form to start the chat, which it does only after the group is
        // made. The success toast and the group's title are checked on that chat.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, waitForStart(form)).setup().get();
        assertEquals("群聊创建成功", ShadowToast.getTextOfLatestToast());
        assertEquals("控糖一群", text(chat, R.id.tv_title));
        ((TextView) chat.findViewById(R.id.et_sendmessage)).setText("大家好");
        chat.findViewById(R.id.btn_send).performClick();

        // The member finds the group in the group list, with the greeting in its chat.
        chatAs("13900080042", "群乙");
        // In the member's contacts, the first list row holds entry cells; its child at index 1
        // opens the group list.
        AddressBookAtyNew bBook = InviteFriendTest.contacts();
        ListView wrapped = ((StickyListHeadersListView) bBook.findViewById(R.id.list_contact)).getWrappedList();
        tapRow((ViewGroup) wrapped.getAdapter().getView(0, null, wrapped), 1);
        GroupsActivity groups = next(bBook, GroupsActivity.class);
        ListView list = (ListView) groups.findViewById(R.id.list);
        shadowOf(list).performItemClick(0);
        ChatActivity bChat = next(groups, ChatActivity.class);
        assertEquals("控糖一群", text(bChat, R.id.tv_title));
        // Only the last message row is compared, so any earlier rows in the group chat do not
        // affect the check.
        List<String> rows = ChatTest.rowTexts((ListView) bChat.findViewById(R.id.list), R.id.tv_chatcontent);
        assertEquals("大家好", rows.get(rows.size() - 1));
    }

    /** The group's chat as the group list opens it, and its details screen behind the chat's right button. */
    private static GroupDetailsActivity details(String groupId, final String title) throws Exception {
        // The intent carries the group chat type, the group id as userId and a fixed nick, as the
        // group list passes them. The details load later, so the wait is on the title with its
        // member count, e.g. two members.
        Intent toChat = new Intent(AppContext.getInstance(), ChatActivity.class).putExtra("chatType", ChatActivity.CHATTYPE_GROUP)
                .putExtra("userId", groupId).putExtra("userNick", "控糖二群");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, toChat).setup().get();
        chat.findViewById(R.id.iv_right_view).performClick();
        final GroupDetailsActivity details = next(chat, GroupDetailsActivity.class);
        waitFor(() -> title.equals(text(details, R.id.tv_title)));
        return details;
    }

    /** Taps the grid cell at the position (members, then the add and the remove cells). */
    private static void tapCell(GroupDetailsActivity details, int position) {
        // Builds the cell from the adapter and taps its avatar button. The main looper is then
        // idled so work posted by the tap runs before the caller checks anything.
        GridView grid = (GridView) details.findViewById(R.id.gv_user);
        grid.getAdapter().getView(position, null, grid).findViewById(R.id.button_avatar).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void detailsRenameAddRemoveExitAndDismiss() throws Exception {
        // b and c are registered before a, and a last. group then puts only b in with owner a, so
        // the details count 2 members.
        String b = loginAs("13900080052", "二乙");
        String c = loginAs("13900080053", "二丙");
        String a = loginAs("13900080051", "二甲");
        befriend(a, b);
        befriend(a, c);
        String id = group(a, "控糖二群", b);

        // A member sees the details without the owner's actions, and leaves.
        chatAs("13900080052", "二乙");
        // A member's button reads as exit rather than dismiss. Confirming it must give the exit
        // toast and finish the details screen.
        GroupDetailsActivity mine = details(id, "群成员(2)");
        assertEquals("退出群聊", text(mine, R.id.btn_exit_grp));
        mine.findViewById(R.id.btn_exit_grp).performClick();
        confirm();
        InviteFriendTest.waitToast("退群成功");
        assertTrue(mine.isFinishing());

        chatAs("13900080051", "二甲");
        // The server call re-adds b, who just left, so the owner's details again count 2 (owner
        // and b) before c joins.
        http("POST", "/index.php/v1/hx/user", "{\"groupid\":\"" + id + "\",\"usernames\":\"" + b + "\"}");
        // Waits until c is in the owner's local contacts, so the picker can offer c as the only
        // friend pickOnly expects.
        synced(c);
        final GroupDetailsActivity details = details(id, "群成员(2)");
        assertEquals("解散群聊", text(details, R.id.btn_exit_grp));
        // Row 1 of table_group_simple opens the name editor. The rename is confirmed by polling
        // the group's name on the server.
        tapRow((ViewGroup) details.findViewById(R.id.table_group_simple), 1);
        editName(details, "控糖三群");
        waitFor(() -> new JSONObject(http("GET", "/index.php/v1/hx/group/" + a + "/" + id, null))
                .getString("name").equals("控糖三群"));

        // With the owner and one member, cell 2 is the add cell.
        tapCell(details, 2);
        GroupPickContactsActivity pick = next(details, GroupPickContactsActivity.class);
        pickOnly(pick, "二丙");
        pick.findViewById(R.id.tv_right_view).performClick();
        // giveResult hands the picker's choice back to the details screen; the title moving to 3
        // members shows that c joined.
        giveResult(pick, details);
        waitFor(() -> "群成员(3)".equals(text(details, R.id.tv_title)));

        // With three members the remove cell is at 4. Tapping it and then the member at cell 1
        // brings the count back to 2.
        tapCell(details, 4);
        tapCell(details, 1);
        waitFor(() -> "群成员(2)".equals(text(details, R.id.tv_title)));
        // The server's user_list leaves out the owner: after the removal it holds one entry, c,
        // while the title still counts 2.
        JSONObject left = new JSONObject(http("GET", "/index.php/v1/hx/group/" + a + "/" + id, null));
        assertEquals("二丙", left.getJSONArray("user_list").getJSONObject(0).getString("nick_name"));
        assertEquals(1, left.getJSONArray("user_list").length());

        // For the owner the same button dismisses the group. Afterwards the group's chat must be
        // gone or finishing.
        details.findViewById(R.id.btn_exit_grp).performClick();
        confirm();
        InviteFriendTest.waitToast("解散群成功");
        assertTrue(ChatActivity.activityInstance == null || ChatActivity.activityInstance.isFinishing());
    }

    @Test
    public void chatSettingsShowTheFriendAndClearTheHistory() throws Exception {
        // The friend is registered first. synced puts b in the local contacts before the chat and
        // its settings open.
        String b = loginAs("13900080062", "设乙");
        String a = loginAs("13900080061", "设甲");
        befriend(a, b);
        chatAs("13900080061", "设甲");
        synced(b);
        Intent toB = new Intent(AppContext.getInstance(), ChatActivity.class).putExtra("chatType", ChatActivity.CHATTYPE_SINGLE).putExtra("userId", b);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, toB).setup().get();
        ((TextView) chat.findViewById(R.id.et_sendmessage)).setText("你好");
        chat.findViewById(R.id.btn_send).performClick();
        // One message is sent first so that clearing has something to remove; the right button
        // opens the chat settings.
        chat.findViewById(R.id.iv_right_view).performClick();

        ChatSetActivity set = next(chat, ChatSetActivity.class);
        assertEquals("设乙", text(set, R.id.tv_name));
        // Row 0 of table_mid clears the history after the dialog is confirmed. The conversation
        // with b must then hold zero messages.
        tapRow((ViewGroup) set.findViewById(R.id.table_mid), 0);
        confirm();
        assertEquals("清理成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, EMChatManager.getInstance().getConversation(b, false).getAllMessages().size());
        // Row 0 of table_top starts the friend's home page as a SimpleAty page. getIntExtra
        // defaults to 0 if the page extra is missing, so a missing extra fails the equality check.
        tapRow((ViewGroup) set.findViewById(R.id.table_top), 0);
        Intent home = shadowOf(set).getNextStartedActivity();
        assertEquals(SimpleBackPage.USER_HOME_PAGE.getValue(), home.getIntExtra(SimpleAty.SIMPLE_PAGE, 0));
        assertEquals(b, home.getBundleExtra(SimpleAty.BUNDLE_DATA).getString("__user_id__"));
    }

    @Test
    public void searchedGroupShowsItsSummaryAndTakesAnApplication() throws Exception {
        String a = loginAs("13900080071", "搜甲");
        // The owner makes a group with no other members. The searcher is never befriended.
        group(a, "糖友互助会", "");
        chatAs("13900080072", "搜乙");
        // No screen opens the group search; the host starts its page as SimpleAty.showDetail does.
        Intent page = new Intent(AppContext.getInstance(), SimpleAty.class)
                .putExtra(SimpleAty.SIMPLE_PAGE, SimpleBackPage.SEARCH_CHAT_GROUP.getValue());
        Activity search = Robolectric.buildActivity(SimpleAty.class, page).setup().get();
        ((TextView) search.findViewById(R.id.et_query)).setText("互助");
        // tv_cancel runs the search. The wait needs more than one adapter row before row 0 is read
        // as the matching group.
        search.findViewById(R.id.tv_cancel).performClick();
        final ListView results = (ListView) search.findViewById(R.id.listview);
        waitFor(() -> results.getAdapter().getCount() > 1);
        assertEquals("糖友互助会", ((TextView) results.getAdapter().getView(0, null, results).findViewById(R.id.name)).getText().toString());
        shadowOf(results).performItemClick(0);

        Activity summary = InviteFriendTest.next(search);
        // The summary's first row shows the owner's nickname. The application toast is polled
        // because it appears only after the request returns.
        View owner = ((ViewGroup) summary.findViewById(R.id.tab_group_simple)).getChildAt(0);
        assertEquals("搜甲", ((TextView) owner.findViewById(R.id.itemCount)).getText().toString());
        summary.findViewById(R.id.btn_add_to_group).performClick();
        InviteFriendTest.waitToast("入群申请已发送");
    }
}

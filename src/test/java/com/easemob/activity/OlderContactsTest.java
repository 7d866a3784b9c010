package com.easemob.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lannelix.tangqu.activity.FriendSearchActivity;
import com.lannelix.tangqu.activity.MainTabActivityNew;
import com.lannelix.tangqu.activity.UserInfoDetailActivity;
import com.lannelix.tangqu.data.UserInfo;
import com.lannelix.tangqu.logic.FriendLogic;
import com.lannelix.tangqu.logic.UserLogic;
import com.pelsalio.tangqu.AppTestCase;
import com.pelsalio.tangqu.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import eu.livotov.zxscan.ScannerView;

/**
 * Jobs L5c and L5d: the older conversation list and contacts open chats, scan a friend's code,
 * new-friend messages and phone contacts. Nothing in the app hosts ChatAllHistoryFragment; the
 * tests put it in the older chat main screen, HXMainActivity.
 */
public class OlderContactsTest extends AppTestCase {

    private static ChatAllHistoryFragment history() {
        HXMainActivity main = Robolectric.buildActivity(HXMainActivity.class).setup().get();
        ChatAllHistoryFragment history = new ChatAllHistoryFragment();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, history).commitNow();
        return history;
    }

    /** The contacts, opened from the conversation list. */
    private static ContactListActivity contacts(ChatAllHistoryFragment history) {
        history.getView().findViewById(R.id.btn_contact_list).performClick();
        return next(history.getActivity(), ContactListActivity.class);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Two friends of the older screens; the second is the one logged in. Returns their ids. */
    private static int[] friends(String phone1, String nick1, String phone2, String nick2) throws Exception {
        int f = loginOld(phone1, nick1);
        int e = loginOld(phone2, nick2);
        http("POST", "/index.php/friend/add", "{\"user_id\":" + e + ",\"friend_id\":" + f + "}");
        http("POST", "/index.php/friend/agree", "{\"user_id\":" + f + ",\"friend_id\":" + e + "}");
        return new int[]{f, e};
    }

    @Test
    public void conversationAndContactOpenTheirChats() throws Exception {
        int[] ids = friends("13900130006", "己六", "13900130005", "戊五");
        String f = String.valueOf(ids[0]);
        chatLogin(f);
        Intent toE = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("userId", String.valueOf(ids[1]));
        ChatActivity fChat = Robolectric.buildActivity(ChatActivity.class, toE).setup().get();
        ((TextView) fChat.findViewById(R.id.et_sendmessage)).setText("你好");
        fChat.findViewById(R.id.btn_send).performClick();
        chatLogin(String.valueOf(ids[1]));
        // the friends tab keeps the friends on the phone
        Robolectric.buildActivity(MainTabActivityNew.class).setup();
        waitFor(() -> FriendLogic.getInstance().getFriends().size() == 1);

        ChatAllHistoryFragment history = history();
        ListView conversations = (ListView) history.getView().findViewById(R.id.list_history);
        assertEquals(1, conversations.getAdapter().getCount());
        shadowOf(conversations).performItemClick(0);
        ChatActivity chat = next(history.getActivity(), ChatActivity.class);
        assertEquals(f, chat.getIntent().getStringExtra("userId"));
        ListView messages = (ListView) chat.findViewById(R.id.list);
        assertEquals("你好", text(messages.getAdapter().getView(0, null, messages), R.id.tv_chatcontent));

        ContactListActivity contacts = contacts(history);
        ListView list = (ListView) contacts.findViewById(R.id.list_contact);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("己六", text(row, R.id.txt_friend_member));
        row.findViewById(R.id.item_child).performClick();
        UserInfoDetailActivity detail = next(contacts, UserInfoDetailActivity.class);
        detail.findViewById(R.id.btn_send_msg).performClick();
        assertEquals(f, next(detail, ChatActivity.class).getIntent().getStringExtra("userId"));
    }

    @Test
    public void scannedCodeFindsTheUser() throws Exception {
        loginOld("13900130008", "辛八");
        UserInfo scanned = UserLogic.getInstance().getUserInfo();
        loginOld("13900130007", "庚七");
        ContactListActivity contacts = contacts(history());
        contacts.findViewById(R.id.btn_more).performClick();
        PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView menu = (ListView) more.getContentView().findViewById(R.id.left_menus);
        shadowOf(menu).performItemClick(2);
        System.setProperty(ScannerView.SCANNED_TEXT_PROPERTY, scanned.getMarkNumber());
        try {
            ScanActivity scan = next(contacts, ScanActivity.class);
            giveResult(scan, contacts);
        } finally {
            System.clearProperty(ScannerView.SCANNED_TEXT_PROPERTY);
        }
        final FriendSearchActivity search = next(contacts, FriendSearchActivity.class);
        final ListView results = (ListView) search.findViewById(R.id.list_search);
        waitFor(() -> results.getAdapter().getCount() == 1);
        assertEquals("辛八", text(results.getAdapter().getView(0, null, results), R.id.friend_asked_nickname));
    }
}

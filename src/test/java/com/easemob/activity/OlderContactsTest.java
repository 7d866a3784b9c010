/*
 * Covers the older chat screens, which log in through loginOld with integer ids and call the
 * friend endpoints without the v1 prefix. The conversation list fragment is added to a freshly
 * built HXMainActivity, and its contacts button leads to ContactListActivity. The tests walk from
 * a conversation and from a contact to the friend's chat, feed a scanned code into the friend
 * search, agree to a stored friend request, and invite a phone contact by SMS. The phone contacts
 * come from the Phonebook provider, which is installed only partway through the last test.
 */
package com.easemob.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lannelix.tangqu.activity.FriendSearchActivity;
import com.lannelix.tangqu.activity.MainTabActivityNew;
import com.lannelix.tangqu.activity.UserInfoDetailActivity;
import com.easemob.data.InviteMessage;
import com.lannelix.tangqu.data.UserInfo;
import com.lannelix.tangqu.fragment.dialog.ChoosePhoneDialog;
import com.lannelix.tangqu.logic.FriendLogic;
import com.lannelix.tangqu.logic.InviteMessgeLogic;
import com.lannelix.tangqu.logic.UserLogic;
import com.pelsalio.tangqu.AppTestCase;
import com.pelsalio.tangqu.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import eu.livotov.zxscan.ScannerView;

import java.io.ByteArrayOutputStream;

/**
 * The older conversation list and contacts open chats, scan a friend's code,
 * new-friend messages and phone contacts. Nothing in the app hosts ChatAllHistoryFragment; the
 * tests put it in the older chat main screen, HXMainActivity.
 */
public class OlderContactsTest extends AppTestCase {

    private static ChatAllHistoryFragment history() {
        // commitNow attaches the fragment synchronously, so callers can use getView as soon as
        // this returns.
        HXMainActivity main = Robolectric.buildActivity(HXMainActivity.class).setup().get();
        ChatAllHistoryFragment history = new ChatAllHistoryFragment();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, history).commitNow();
        return history;
    }

    /** The contacts, opened from the conversation list. */
    private static ContactListActivity contacts(ChatAllHistoryFragment history) {
        // next builds ContactListActivity from the intent that the fragment's activity started.
        history.getView().findViewById(R.id.btn_contact_list).performClick();
        return next(history.getActivity(), ContactListActivity.class);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Two friends of the older screens; the second is the one logged in. Returns their ids. */
    private static int[] friends(String phone1, String nick1, String phone2, String nick2) throws Exception {
        // The add is posted by e naming f, and the agree by f naming e. The ids are ints, so they
        // go into the JSON unquoted, unlike the quoted string ids of the v1 calls.
        int f = loginOld(phone1, nick1);
        int e = loginOld(phone2, nick2);
        http("POST", "/index.php/friend/add", "{\"user_id\":" + e + ",\"friend_id\":" + f + "}");
        http("POST", "/index.php/friend/agree", "{\"user_id\":" + f + ",\"friend_id\":" + e + "}");
        return new int[]{f, e};
    }

    @Test
    public void conversationAndContactOpenTheirChats() throws Exception {
        // ids[0] is the friend and ids[1] the user being tested. The friend is signed into chat
        // and sends a greeting to ids[1], so a conversation exists before chat login switches back
        // to ids[1].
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
        // Waits until the friends stored on the phone number exactly one.
        waitFor(() -> FriendLogic.getInstance().getFriends().size() == 1);

        ChatAllHistoryFragment history = history();
        ListView conversations = (ListView) history.getView().findViewById(R.id.list_history);
        // The list holds one conversation. Tapping it opens a chat whose userId is the friend's id
        // and whose first row is the greeting.
        assertEquals(1, conversations.getAdapter().getCount());
        shadowOf(conversations).performItemClick(0);
        ChatActivity chat = next(history.getActivity(), ChatActivity.class);
        assertEquals(f, chat.getIntent().getStringExtra("userId"));
        ListView messages = (ListView) chat.findViewById(R.id.list);
        assertEquals("你好", text(messages.getAdapter().getView(0, null, messages), R.id.tv_chatcontent));

        ContactListActivity contacts = contacts(history);
        ListView list = (ListView) contacts.findViewById(R.id.list_contact);
        // The contact row is built from the adapter at position 0. Its tap opens the user detail,
        // whose send button opens a chat titled with the friend's nickname.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("己六", text(row, R.id.txt_friend_member));
        row.findViewById(R.id.item_child).performClick();
        UserInfoDetailActivity detail = next(contacts, UserInfoDetailActivity.class);
        detail.findViewById(R.id.btn_send_msg).performClick();
        ChatActivity toFriend = next(detail, ChatActivity.class);
        assertEquals(f, toFriend.getIntent().getStringExtra("userId"));
        assertEquals("己六", text(toFriend.getWindow().getDecorView(), R.id.tv_title));
    }

    @Test
    public void scannedCodeFindsTheUser() throws Exception {
        // The user to be scanned logs in first, so that user's info and mark number are read while
        // that user is current, before the scanning user logs in.
        loginOld("13900130008", "辛八");
        UserInfo scanned = UserLogic.getInstance().getUserInfo();
        loginOld("13900130007", "庚七");
        ContactListActivity contacts = contacts(history());
        contacts.findViewById(R.id.btn_more).performClick();
        // The more button shows a popup; item 2 of its left menu starts the scanner.
        PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView menu = (ListView) more.getContentView().findViewById(R.id.left_menus);
        shadowOf(menu).performItemClick(2);
        // The property is set before the scan activity is built and cleared in finally, so it is
        // removed even if building or delivering the result throws.
        System.setProperty(ScannerView.SCANNED_TEXT_PROPERTY, scanned.getMarkNumber());
        try {
            ScanActivity scan = next(contacts, ScanActivity.class);
            // giveResult hands the scan result to the contacts screen, which then starts the
            // friend search. The wait requires exactly one result, the scanned user.
            giveResult(scan, contacts);
        } finally {
            System.clearProperty(ScannerView.SCANNED_TEXT_PROPERTY);
        }
        final FriendSearchActivity search = next(contacts, FriendSearchActivity.class);
        final ListView results = (ListView) search.findViewById(R.id.list_search);
        waitFor(() -> results.getAdapter().getCount() == 1);
        assertEquals("辛八", text(results.getAdapter().getView(0, null, results), R.id.friend_asked_nickname));
    }

    /** The phone's contacts: one contact (id 7) with a photo. */
    public static class Phonebook extends ContentProvider {
        /**
         * Installed under ContactsContract.AUTHORITY by the last test.
         */
        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor's columns are the caller's projection. MatrixCursor rejects a row whose
            // length differs, so a photo query must ask for one column and a contact query for
            // seven.
            MatrixCursor c = new MatrixCursor(projection);
            // A photo path gets a row only when path segment 1 is 7, the id in the contact row;
            // any other id gets an empty cursor. Every non-photo query returns the one contact
            // row.
            if (uri.getPath().endsWith("/photo")) {
                if (uri.getPathSegments().get(1).equals("7")) {
                    ByteArrayOutputStream png = new ByteArrayOutputStream();
                    // A 4x4 bitmap compressed to PNG gives real image bytes, so the list can
                    // decode an avatar that has a bitmap.
                    Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
                    c.addRow(new Object[]{png.toByteArray()});
                }
            } else {
                c.addRow(new Object[]{1, "老王", "13812345678", "LW", 7, 3, "lw"});
            }
            return c;
        }

        public String getType(Uri uri) {
            // The remaining provider methods store nothing: no type, no inserted uri, and zero
            // rows changed.
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void newFriendIsAgreedAndAPhoneContactInvited() throws Exception {
        // g sends the request to h, who logs in last. The stored invitation and the unread count
        // of 1 stand in the place of what the chat listener would keep.
        int g = loginOld("13900130010", "壬十");
        int h = loginOld("13900130009", "癸九");
        http("POST", "/index.php/friend/add", "{\"user_id\":" + g + ",\"friend_id\":" + h + "}");
        // what the older chat listener keeps of the friend invitation (nothing in the app writes these)
        InviteMessage invite = new InviteMessage();
        invite.setFrom(String.valueOf(g));
        invite.setNick("壬十");
        invite.setStatus(InviteMessage.InviteMesageStatus.BEINVITEED);
        InviteMessgeLogic.getInstance().saveMessage(invite);
        UserLogic.getInstance().saveUnreadMsgNum(1);

        ContactListActivity contacts = contacts(history());
        // The unread count of 1 saved above is what the request badge must show.
        assertEquals("1", text(contacts.getWindow().getDecorView(), R.id.tv_request_num));
        contacts.findViewById(R.id.lin_friend_request).performClick();
        NewFriendsMsgActivity news = next(contacts, NewFriendsMsgActivity.class);
        ListView requests = (ListView) news.findViewById(R.id.list);
        View row = requests.getAdapter().getView(0, null, requests);
        assertEquals("壬十", text(row, R.id.name));
        // Agreeing must show the agreed toast, bring the unread count to 0, and put g's nickname
        // in h's friend list on the server.
        row.findViewById(R.id.user_state).performClick();
        waitForToast("已同意");
        assertEquals(0, UserLogic.getInstance().getUnreadMsgNum());
        assertTrue(http("POST", "/index.php/friend/list", "{\"user_id\":" + h + "}").contains("壬十"));

        // The provider is installed only now, so only the phone list below reads it.
        Robolectric.setupContentProvider(Phonebook.class, ContactsContract.AUTHORITY);
        contacts.findViewById(R.id.lin_friend_invite).performClick();
        final PhoneListActivity phones = next(contacts, PhoneListActivity.class);
        final ListView list = (ListView) phones.findViewById(R.id.list_phone);
        // The list gets its adapter only once the phone contacts are loaded, so the wait is on a
        // non-null adapter.
        waitFor(() -> list.getAdapter() != null);
        View contact = list.getAdapter().getView(0, null, list);
        assertEquals("老王", text(contact, R.id.friend_asked_nickname));
        // The avatar must be a BitmapDrawable holding a bitmap, i.e. the PNG from the photo query
        // was decoded.
        assertNotNull(((BitmapDrawable) ((ImageView) contact.findViewById(R.id.friend_asked_header_img)).getDrawable()).getBitmap());
        contact.findViewById(R.id.friend_asked_btn).performClick();
        // Idling the main looper lets the dialog fragment's transaction run, so the fragment can
        // be found by its class's simple name used as tag.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog invitation = ((ChoosePhoneDialog) phones.getSupportFragmentManager()
                .findFragmentByTag(ChoosePhoneDialog.class.getSimpleName())).getDialog();
        byText(invitation.getWindow().getDecorView(), "邀请").performClick();
        // The invite button must start an SMS send-to intent addressed to the contact's number,
        // with a body that names the inviter.
        Intent sms = shadowOf(phones).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13812345678", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").startsWith("您的好友癸九,邀请您来糖趣"));
    }
}

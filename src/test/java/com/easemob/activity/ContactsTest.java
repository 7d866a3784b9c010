/*
 * Drives the contacts screen end to end. Two users are registered, made friends through the
 * server's add and agree calls, and the second one registered is signed into chat. The test opens
 * the contacts from the main screen's friends tab and polls until the sticky-header list holds the
 * single friend. It then checks that friend's letter header and name, and follows the row's tap
 * into a chat titled with the friend's nickname.
 */
package com.easemob.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pelsalio.tangqu.AppTestCase;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.ui.aty.MainAty;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** The contacts by letter, and a friend's chat. */
public class ContactsTest extends AppTestCase {

    @Test
    public void friendsShowByLetterAndOpenTheirChat() throws Exception {
        // The friend is registered first. The id that loginAs returns is what both friend calls
        // and the chat intent's userId extra are compared against.
        String b = loginAs("13900080012", "阿乙");
        String a = loginAs("13900080011", "甲");
        // The add names b as user_id and a as friend_id, and the agree swaps them. So the request
        // comes from b and a is the one who agrees.
        http("POST", "/index.php/v1/friend/add", "{\"user_id\":\"" + b + "\",\"friend_id\":\"" + a + "\"}");
        http("POST", "/index.php/v1/friend/agree", "{\"user_id\":\"" + a + "\",\"friend_id\":\"" + b + "\"}");
        chatAs("13900080011", "甲");

        MainAty main = friendsTab();
        main.findViewById(R.id.btn_contact_list).performClick();
        Intent book = shadowOf(main).getNextStartedActivity();
        final AddressBookAtyNew contacts = Robolectric.buildActivity(AddressBookAtyNew.class, book).setup().get();
        final StickyListHeadersListView list = (StickyListHeadersListView) contacts.findViewById(R.id.list_contact);
        // Each poll calls refresh before counting, so a friend stored after the screen was built
        // still shows up. The wait ends only when there is exactly one row.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                contacts.refresh();
                return list.getAdapter().getCount() == 1;
            }
        });
        assertEquals(View.VISIBLE, contacts.findViewById(R.id.spell_view).getVisibility());
        StickyListHeadersAdapter adapter = list.getAdapter();
        // Header and row are built straight from the adapter at position 0, with the wrapped list
        // as parent, rather than read from the laid-out list.
        View header = adapter.getHeaderView(0, null, list.getWrappedList());
        assertEquals("A", ((TextView) header.findViewById(R.id.txt_friend_group)).getText().toString());
        View row = adapter.getView(0, null, list.getWrappedList());
        assertEquals("阿乙", ((TextView) row.findViewById(R.id.txt_friend_member)).getText().toString());

        // Tapping the row's child records an activity start on the shadow. Its userId must be the
        // friend's id, and a ChatActivity built from it is titled with the friend's nickname.
        row.findViewById(R.id.item_child).performClick();
        Intent chat = shadowOf(contacts).getNextStartedActivity();
        assertEquals(b, chat.getStringExtra("userId"));
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
        assertEquals("阿乙", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
    }
}

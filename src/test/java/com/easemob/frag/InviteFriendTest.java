/*
 * Holds the steps that other tests share: contacts opens the contacts through the main screen's
 * friends tab, next builds the SimpleAty page a screen just started, onlyContact returns the
 * single listed friend, and waitToast polls the latest toast. The test has one user find another
 * by search and send a request. It then signs the other user into chat, who accepts from the
 * notices page. Finally each side's fresh contacts screen must list exactly the other.
 */
package com.easemob.frag;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.activity.AddressBookAtyNew;
import com.pelsalio.tangqu.AppTestCase;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.ui.aty.MainAty;
import com.pelsalio.tangqu.ui.aty.SimpleAty;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** A friend found by search is invited; the other side accepts under invitations. */
public class InviteFriendTest extends AppTestCase {

    /** The main screen's friends tab opens the contacts. */
    public static AddressBookAtyNew contacts() {
        MainAty main = friendsTab();
        main.findViewById(R.id.btn_contact_list).performClick();
        // getNextStartedActivity removes the recorded start from the shadow's queue, so the caller
        // cannot read that intent again.
        return Robolectric.buildActivity(AddressBookAtyNew.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** Waits until the contacts (read again from the local friends) list the one friend; returns its name. */
    static String onlyContact(final AddressBookAtyNew book) throws Exception {
        final StickyListHeadersListView list = (StickyListHeadersListView) book.findViewById(R.id.list_contact);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // refresh runs on each poll, so a friendship accepted after the screen was built
                // still appears; the row is built with the wrapped list as parent.
                book.refresh();
                return list.getAdapter().getCount() == 1;
            }
        });
        View row = list.getAdapter().getView(0, null, list.getWrappedList());
        return ((TextView) row.findViewById(R.id.txt_friend_member)).getText().toString();
    }

    public static Activity next(Activity from) {
        // Whatever class the started intent names, it is built as SimpleAty, so this suits only
        // screens that start that host.
        return Robolectric.buildActivity(SimpleAty.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    public static void waitToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The expected text is the receiver of equals, so a null toast text before any
                // toast just keeps the poll going.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void searchInviteAcceptAndBothAreFriends() throws Exception {
        // The user to be found is registered first; the searcher is then signed into chat.
        loginAs("13900080022", "丁二");
        chatAs("13900080021", "丙一");
        MainAty main = friendsTab();
        main.findViewById(R.id.btn_add_friend).performClick();
        Activity search = next(main);
        ((TextView) search.findViewById(R.id.et_query)).setText("丁二");
        search.findViewById(R.id.tv_cancel).performClick();
        final ListView results = (ListView) search.findViewById(R.id.listview);
        // The wait needs more than one adapter row before row 0 is read as the match.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return results.getAdapter().getCount() > 1;
            }
        });
        View row = results.getAdapter().getView(0, null, results);
        assertEquals("丁二", ((TextView) row.findViewById(R.id.friend_asked_nickname)).getText().toString());
        row.findViewById(R.id.friend_asked_btn).performClick();
        waitToast("好友申请已发送");

        chatAs("13900080022", "丁二");
        AddressBookAtyNew book = contacts();
        ListView wrapped = ((StickyListHeadersListView) book.findViewById(R.id.list_contact)).getWrappedList();
        ((ViewGroup) wrapped.getAdapter().getView(0, null, wrapped)).getChildAt(0).performClick();
        Activity notices = next(book);
        final ListView list = (ListView) notices.findViewById(R.id.lv_notice);
        View invite = list.getAdapter().getView(1, null, list);
        assertEquals("丙一", ((TextView) invite.findViewById(R.id.name)).getText().toString());
        TextView accept = (TextView) invite.findViewById(R.id.user_state);
        accept.performClick();
        waitToast("已同意");
        // The accept label must change to the agreed text. A fresh contacts screen must then list
        // only the inviter, and after switching back the inviter's list must hold only the
        // invitee.
        assertEquals("已同意", accept.getText().toString());
        assertEquals("丙一", onlyContact(contacts()));

        chatAs("13900080021", "丙一");
        assertEquals("丁二", onlyContact(contacts()));
    }
}

package com.easemob.frag;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.easemob.activity.AddressBookAtyNew;
import com.easemob.activity.ScanActivity;
import com.pelsalio.tangqu.AppTestCase;
import com.pelsalio.tangqu.R;

import org.junit.Test;

/** Job P8c by QR card: the scanned card opens its user's home page, which sends the invitation. */
public class ScanFriendTest extends AppTestCase {

    @Test
    public void scannedCardOpensHomePageAndInvites() throws Exception {
        String b = loginAs("13900080032", "扫乙");
        chatAs("13900080031", "扫甲");
        AddressBookAtyNew book = InviteFriendTest.contacts();
        book.findViewById(R.id.iv_right_view).performClick();
        Activity add = InviteFriendTest.next(book);
        System.setProperty("zxscan.text", b);
        tapRow((ViewGroup) add.findViewById(R.id.tab_type), 1);
        ScanActivity scan = next(add, ScanActivity.class);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        System.clearProperty("zxscan.text");
        giveResult(scan, add);

        final Activity home = InviteFriendTest.next(add);
        final TextView button = (TextView) home.findViewById(R.id.btn_add);
        waitFor(() -> "加为好友".equals(button.getText().toString()));
        assertEquals("扫乙", ((TextView) home.findViewById(R.id.tv_nick)).getText().toString());
        button.performClick();
        InviteFriendTest.waitToast("好友申请已发送");
    }
}

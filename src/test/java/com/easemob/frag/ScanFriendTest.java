/*
 * Drives the add-friend-by-QR path from the contacts screen: a user's login value is put in a
 * system property, the add screen's scan row opens ScanActivity, and the scan result is handed
 * back so the add screen opens that user's home page, where the add button sends the request. The
 * second case shows the property's text coming back as the scanner's result extra even after the
 * activity is recreated. Each case clears the property once the looper has idled, so no later test
 * scans the same text.
 */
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
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import eu.livotov.zxscan.ScannerView;

/** A friend found by QR card: the scanned card opens its user's home page, which sends the invitation. */
public class ScanFriendTest extends AppTestCase {

    @Test
    public void scannedCardOpensHomePageAndInvites() throws Exception {
        // b holds what loginAs returns for the first user and becomes the scanned text, so the
        // home page opened later must show that user's nick, as the assertion checks.
        String b = loginAs("13900080032", "扫乙");
        chatAs("13900080031", "扫甲");
        AddressBookAtyNew book = InviteFriendTest.contacts();
        book.findViewById(R.id.iv_right_view).performClick();
        Activity add = InviteFriendTest.next(book);
        // Set before the scan screen opens and cleared only after the main looper has idled, so
        // the scanner can read it while it runs.
        System.setProperty(ScannerView.SCANNED_TEXT_PROPERTY, b);
        tapRow((ViewGroup) add.findViewById(R.id.tab_type), 1);
        ScanActivity scan = next(add, ScanActivity.class);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        System.clearProperty(ScannerView.SCANNED_TEXT_PROPERTY);
        giveResult(scan, add);

        // The add screen starts the home page only after it has the scanned text, so it is taken
        // from the add screen, not from the scanner.
        final Activity home = InviteFriendTest.next(add);
        final TextView button = (TextView) home.findViewById(R.id.btn_add);
        // The add label appears only after the home page has loaded, so the nick check and the
        // click wait for it.
        waitFor(() -> "加为好友".equals(button.getText().toString()));
        assertEquals("扫乙", ((TextView) home.findViewById(R.id.tv_nick)).getText().toString());
        button.performClick();
        InviteFriendTest.waitToast("好友申请已发送");
    }

    /** A scanner rebuilt as after a rotation still scans and answers its caller. */
    @Test
    public void rebuiltScannerStillAnswers() throws Exception {
        loginAs("13900080033", "扫丙");
        ActivityController<ScanActivity> scan = Robolectric.buildActivity(ScanActivity.class).setup();
        System.setProperty(ScannerView.SCANNED_TEXT_PROPERTY, "42");
        // The property is set before recreate, so the result can only come from the rebuilt
        // activity.
        scan.recreate();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        System.clearProperty(ScannerView.SCANNED_TEXT_PROPERTY);
        assertEquals("42", shadowOf(scan.get()).getResultIntent().getStringExtra(ScanActivity.RESULT_EXTRA_STR));
    }
}

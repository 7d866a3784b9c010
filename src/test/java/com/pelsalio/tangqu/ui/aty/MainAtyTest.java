/*
 * Drives the main screen under Robolectric through four cases: switching tabs and opening each
 * record screen from the record menu, the friends tab's badge reacting to a local broadcast,
 * sharing from the me tab through the share dialog, and logging out when a new intent reports an
 * account conflict. Each test starts its own MainAty through startMain, with a separate phone
 * number. The badge test also resets the unread count it changes in AppContext.
 */
package com.pelsalio.tangqu.ui.aty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.pelsalio.tangqu.AppContext;
import com.pelsalio.tangqu.AppTestCase;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.ui.dialog.ChooseShareDlg;
import com.pelsalio.tangqu.widget.BadgeView;
import com.easemob.data.EMCmdIntent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen, as AppStart opens it for a logged-in user. */
public class MainAtyTest extends AppTestCase {

    @Test
    public void tabsSwitchAndTheRecordMenuOpensTheRecordScreens() throws Exception {
        MainAty main = startMain("13900000401", "tabs").get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.tabmain_viewPager);
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.tabmain_indicator);
        // Going from the last tab down to the first means each tap after the first moves the pager
        // to a page other than the one it was on, so the assertion shows that the tap switched it.
        for (int i = 3; i >= 0; i--) {
            View tab = tabs.getChildAt(i);
            // the friends tab sits in the unread badge's frame
            (tab instanceof TextView ? tab : ((ViewGroup) tab).getChildAt(0)).performClick();
            assertEquals(i, pager.getCurrentItem());
        }

        // The two arrays are parallel. The insulin and oral items both open ZoneMedicineAty, and
        // only the medicine_type extra tells them apart.
        int[] items = {R.id.tv_menu_bs, R.id.tv_menu_insulin, R.id.tv_menu_oral, R.id.tv_menu_meal, R.id.tv_menu_sport};
        Class<?>[] screens = {ZoneBloodSugerAty.class, ZoneMedicineAty.class, ZoneMedicineAty.class,
                ZoneMealAty.class, ZoneSportAty.class};
        for (int i = 0; i < items.length; i++) {
            // The menu hides itself after each item is tapped, as the isShown checks assert, so it
            // is opened again on every pass.
            main.findViewById(R.id.quick_option_iv).performClick();
            View item = main.findViewById(items[i]);
            assertTrue(item.isShown());
            item.performClick();
            assertFalse(item.isShown());
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // Insulin at index 1 must carry type 1 and oral at index 2 type 2. The default of 0
            // keeps a missing extra from passing either check.
            if (i == 1 || i == 2) {
                assertEquals(i, next.getIntExtra("medicine_type", 0));
            }
        }
    }

    @Test
    public void theBadgeCountsInvitationsAndChatMessages() throws Exception {
        // Zeroing the count first means the badge starts hidden whatever an earlier test left in
        // AppContext.
        AppContext.putUnreadMsg(0);
        MainAty main = startMain("13900000402", "badge").get();
        View friendTab = ((ViewGroup) main.findViewById(R.id.tabmain_indicator)).getChildAt(2);
        BadgeView badge = (BadgeView) ((ViewGroup) friendTab).getChildAt(1);
        assertFalse(badge.isShown());

        // an invitation arrives as TQHXSDKHelper keeps it: counted, then announced
        AppContext.putUnreadMsg(1);
        LocalBroadcastManager.getInstance(main).sendBroadcast(new EMCmdIntent(1, "9", null));
        // The broadcast is only handled once the main looper runs its queued work, so the badge is
        // checked after idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(badge.isShown());
        assertEquals("1", badge.getText().toString());
        // The unread count lives in AppContext rather than in this activity, so it is reset for
        // the tests that follow.
        AppContext.putUnreadMsg(0);
    }

    @Test
    public void sharingTheAppFromTheMeTabPostsTheAppsRecommendation() throws Exception {
        MainAty main = startMain("13900000403", "share").get();
        ((ViewGroup) main.findViewById(R.id.tabmain_indicator)).getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup shareTable = (ViewGroup) main.findViewById(R.id.tableView2);
        shareTable.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ChooseShareDlg dlg = (ChooseShareDlg) main.getSupportFragmentManager().findFragmentByTag("__ChooseShare__");
        GridView grid = (GridView) dlg.getDialog().findViewById(R.id.share_gridview);
        // Position 2 of the share grid must be the QQ entry, which the platform assertion below
        // confirms.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertEquals(SHARE_MEDIA.QQ, UMSocialService.getLastShare().getPlatform());
    }

    @Test
    public void anAccountConflictLogsOutToLogin() throws Exception {
        // The controller is kept and not just its activity, because newIntent has to be delivered
        // through it.
        ActivityController<MainAty> controller = startMain("13900000404", "conflict");
        MainAty main = controller.get();
        // what TQHXSDKHelper starts when the chat server reports the account logged in elsewhere
        controller.newIntent(new Intent(AppContext.getInstance(), MainAty.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("account_conflict", true));
        // Logout has already happened before the dialog is touched, so it comes from handling the
        // intent and not from the button.
        assertFalse(AppContext.getInstance().isLogin());
        Dialog dlg = ShadowDialog.getLatestDialog();
        dlg.findViewById(R.id.btn_right).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}

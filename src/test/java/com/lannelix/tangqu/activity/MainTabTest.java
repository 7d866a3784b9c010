/*
 * Checks the older main screens under Robolectric: MainTabActivityNew with five tabs and a record
 * menu that requires login, and MainTabActivity with four tabs, a startup update dialog and a
 * shortcut to the sugar record. Each test sets the login state in UserLogic before building the
 * activity, either by logging out or by saving a user id. openEachTab clicks the tabs from last to
 * first and checks that the pager and its fragment follow each click.
 */
package com.lannelix.tangqu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.lannelix.android.common.fragment.dialog.UpdateDialogFragment;
import com.lannelix.tangqu.fragment.dialog.NeedLoginDialog;
import com.lannelix.tangqu.logic.UserLogic;
import com.pelsalio.tangqu.AppTestCase;
import com.pelsalio.tangqu.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/** The older main screens, their tabs, record menus and the update check. */
public class MainTabTest extends AppTestCase {

    @Test
    public void newMainOpensEachTabAndItsRecordMenuAsksForLogin() throws Exception {
        // Logged out, so opening the record menu must show NeedLoginDialog instead.
        UserLogic.getInstance().logout();
        MainTabActivityNew main = Robolectric.buildActivity(MainTabActivityNew.class).setup().get();
        openEachTab(main, 5);

        View control = main.findViewById(R.id.control_layout);
        // A single ACTION_DOWN on the control is enough to open the record menu; no ACTION_UP is
        // sent.
        control.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
        NeedLoginDialog dialog = (NeedLoginDialog) main.getSupportFragmentManager()
                .findFragmentByTag(NeedLoginDialog.class.getSimpleName());
        // The dialog's login button must start LoginActivity, which the shadow reports as the next
        // started intent.
        dialog.getDialog().findViewById(R.id.dialog_btn_to_login).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newMainRecordMenuOpensTheSugarRecordWhenLoggedIn() throws Exception {
        // With a user id saved, the menu opens its grid instead of the login dialog.
        UserLogic.getInstance().saveUserId(9100);
        MainTabActivityNew main = Robolectric.buildActivity(MainTabActivityNew.class).setup().get();
        View control = main.findViewById(R.id.control_layout);
        control.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        GridView grid = (GridView) main.findViewById(R.id.grid_menu);
        // Clicking the first grid cell, using a freshly built view, must open
        // BloodSugarNewActivity.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        assertEquals(BloodSugarNewActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void olderMainOpensEachTabOffersTheUpdateAndRecordShortcuts() throws Exception {
        UserLogic.getInstance().saveUserId(9101);
        // Posts a version with code 999 to the server so the update check at startup finds it, and
        // the test waits for UpdateDialogFragment.
        http("POST", "/admin/version", new JSONObject().put("version_code", 999).put("version_number", "9.9")
                .put("detail", "新功能").put("url", SERVER.url() + "/files/page.png").toString());
        final MainTabActivity main;
        // The finally block resets the version code to 0 even if the wait fails, so later tests do
        // not see the update.
        try {
            main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
            waitFor(() -> main.getSupportFragmentManager()
                    .findFragmentByTag(UpdateDialogFragment.class.getSimpleName()) != null);
        } finally {
            http("POST", "/admin/version", "{\"version_code\":0}");
        }
        openEachTab(main, 4);

        // Back is pressed after the update dialog has been shown and before the shortcut is
        // tapped.
        main.onBackPressed();
        ViewGroup arc = (ViewGroup) main.findViewById(R.id.test);
        arc.getChildAt(1).performClick();
        // Advances the main looper clock by 300 ms, so work posted with a delay up to then runs
        // before the started activity is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(BloodSugarActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Asserts that the indicator has exactly count tabs, then opens each one.
     */
    private static void openEachTab(android.app.Activity main, int count) {
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.tabmain_indicator);
        ViewPager pager = (ViewPager) main.findViewById(R.id.tabmain_viewPager);
        assertEquals(count, tabs.getChildCount());
        // Going from the last tab down to 0 makes every click move the pager, because it starts at
        // 0. Ending on tab 0 lets the final check confirm that the selection moved back.
        for (int i = count - 1; i >= 0; i--) {
            tabs.getChildAt(i).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(i, pager.getCurrentItem());
            // Each page fragment must exist under its pager tag and have a view.
            assertNotNull(((android.support.v4.app.FragmentActivity) main).getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.tabmain_viewPager + ":" + i).getView());
        }
        assertTrue(tabs.getChildAt(0).isSelected());
    }
}

/*
 * Three Robolectric tests drive the profile screens of a freshly logged-in user and check both the
 * UI and what the backend stores. The profile page is MyUserInfoAty, opened directly or from the
 * avatar header of the "me" tab, and its fields are changed in three ways: rows of table views,
 * dialog fragments looked up by tag, and child activities whose results are handed back to the
 * activity that started them. After leaving the page, the test reads the stored values over HTTP
 * and compares them with what the rows showed. The static helpers below locate rows, dialogs and
 * list items. meTab is package-private so the other screen tests can reuse it.
 */
package com.pelsalio.tangqu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.pelsalio.app.utils.TimeUtils;
import com.pelsalio.tangqu.AppTestCase;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.ui.aty.ChooseListAty;
import com.pelsalio.tangqu.ui.aty.ChooseListSecondAty;
import com.pelsalio.tangqu.ui.aty.MainAty;
import com.pelsalio.tangqu.ui.aty.MyUserInfoAty;
import com.pelsalio.tangqu.ui.aty.NameEditAty;
import com.pelsalio.tangqu.ui.aty.SimpleAty;
import com.pelsalio.tangqu.ui.frag.TabUserFrag;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Edit my profile from the "me" tab; it is stored and shows on the tab and my home page. */
public class MeProfileTest extends AppTestCase {

    /**
     * Walks the full edit path: the avatar, nickname, birthday, area and height are changed in
     * that order, the page is left, and the changes are checked on the backend, on the tab and on
     * the user's home page.
     */
    @Test
    public void editedProfileIsStoredAndShown() throws Exception {
        // Each test in these classes logs in with its own phone number, so one test's stored
        // profile is not seen by another. The returned id is used in the backend URLs below.
        String id = loginAs("13900000901", "me");
        // The controller is kept, not just the activity, so the main screen can be paused and
        // resumed later to refresh the tab.
        ActivityController<MainAty> ctl = Robolectric.buildActivity(MainAty.class).setup();
        View tab = meTab(ctl.get());
        tab.findViewById(R.id.lay_head_avatar).performClick();
        MyUserInfoAty info = next(ctl.get(), MyUserInfoAty.class);
        ViewGroup com = (ViewGroup) info.findViewById(R.id.table_com);
        // Row 2 is filled from the backend after the page opens. Waiting until it shows the
        // nickname given at login means the profile has loaded before any edit.
        waitFor(() -> "me".equals(summary(com, 2)));

        tapRow(com, 0); // avatar: one of the offered pictures
        // The avatar picker is a DialogFragment under the tag "__PhotoDialog__", and its first
        // grid cell is chosen.
        AdapterView<?> avatars = (AdapterView<?>) dialog(info, "__PhotoDialog__").findViewById(R.id.avatar_gridview);
        avatars.performItemClick(avatars.getChildAt(0), 0, 0);

        tapRow(com, 2); // nickname
        NameEditAty edit = next(info, NameEditAty.class);
        ((EditText) edit.findViewById(R.id.edit_name)).setText("新名字");
        edit.findViewById(R.id.tv_right_view).performClick();
        // Robolectric does not pass results between activities on its own, so the edit activity's
        // result is handed to info explicitly.
        giveResult(edit, info);

        tapRow(com, 4); // birthday: one year later
        View birthday = dialog(info, "__ChooseBirthday__");
        // One row up on the year picker. The assertion that follows expects the date to land on
        // 1981-01-01.
        drag(birthday.findViewById(R.id.picker_year), 1);
        birthday.findViewById(R.id.txt_do).performClick();
        assertEquals("1981-01-01", summary(com, 4));

        tapRow(com, 5); // area: a province, then its city
        ChooseListAty provinces = next(info, ChooseListAty.class);
        // Position 1 is picked in both lists. The chosen names are read back from row 5 rather
        // than written into the test.
        clickItem(provinces, 1);
        ChooseListSecondAty cities = next(provinces, ChooseListSecondAty.class);
        clickItem(cities, 1);
        // Results go back innermost first: from the city list to the province list, then from the
        // province list to the profile page.
        giveResult(cities, provinces);
        giveResult(provinces, info);
        // The row shows "province-city", which matches how the stored fields are joined for the
        // comparison below.
        String area = summary(com, 5);

        // The height row is outside table_com, so it is clicked directly instead of through
        // tapRow.
        info.findViewById(R.id.lay_height).performClick(); // a type's own field: height
        View height = dialog(info, "ChooseHeight");
        drag(height.findViewById(R.id.picker_data), 3);
        height.findViewById(R.id.txt_do).performClick();

        // The backend is read only after the back press has made the page finish. The test relies
        // on leaving the page to send the edits.
        info.onBackPressed();
        waitFor(info::isFinishing);
        JSONObject stored = new JSONObject(http("GET", "/index.php/v1/users/my-info/" + id, null));
        assertEquals("新名字", stored.getString("nick_name"));
        assertTrue(stored.getString("avatar").contains("/files/"));
        // The birthday is stored as the seconds value that TimeUtils.getDateSec gives for the
        // chosen date, compared as a string.
        assertEquals(String.valueOf(TimeUtils.getDateSec("1981-01-01")), stored.getString("birthday"));
        assertEquals(area, stored.getString("province") + "-" + stored.getString("city"));
        assertEquals("23", stored.getString("height"));

        // Pausing and resuming the main screen is what lets the tab show the new nickname.
        ctl.pause().resume();
        assertEquals("新名字", ((TextView) tab.findViewById(R.id.nickname)).getText().toString());
        ((ViewGroup) tab.findViewById(R.id.table_homepage)).getChildAt(0).performClick();
        SimpleAty home = next(ctl.get(), SimpleAty.class);
        TextView nick = (TextView) home.findViewById(R.id.tv_nick);
        waitFor(() -> "新名字".equals(nick.getText().toString()));
        // The location line only has to begin with the province, which is the part of the area
        // before "-".
        assertTrue(((TextView) home.findViewById(R.id.tv_loc)).getText().toString().startsWith(area.split("-")[0]));
    }

    @Test
    public void tagsAreEditedOnTheirOwnPage() throws Exception {
        String id = loginAs("13900000902", "tags");
        MyUserInfoAty info = Robolectric.buildActivity(MyUserInfoAty.class).setup().get();
        ViewGroup tang = (ViewGroup) info.findViewById(R.id.table_tang);
        TextView count = (TextView) info.findViewById(R.id.tv_count);
        // A new user has no tags, and the count shows this prompt once the page has loaded.
        waitFor(() -> "请添加".equals(count.getText().toString()));
        tapRow(tang, 0);
        SimpleAty labels = next(info, SimpleAty.class);
        // The add button exists only after the labels page has built its content, so findViewById
        // returns null at first.
        waitFor(() -> labels.findViewById(R.id.tv_add) != null);
        labels.findViewById(R.id.tv_add).performClick();
        // The tag dialog is a plain Dialog, not a tagged fragment, so it is taken as Robolectric's
        // latest shown dialog.
        View tagDialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        tagDialog.findViewById(R.id.txt_do).performClick(); // an empty tag is refused
        assertEquals("标签不能不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) tagDialog.findViewById(R.id.edt_tags)).setText("爬山");
        tagDialog.findViewById(R.id.txt_do).performClick();
        // The right title button saves the tags. The result is handed back only after the page
        // finishes.
        labels.findViewById(R.id.tv_right_view).performClick();
        waitFor(labels::isFinishing);
        giveResult(labels, info);
        assertEquals("爬山", ((TextView) info.findViewById(R.id.tv_tag_two)).getText().toString());
        assertTrue(http("GET", "/index.php/v1/users/getUserTags/" + id, null).contains("爬山"));
    }

    @Test
    public void nameEditRefusesAnEmptyName() throws Exception {
        loginAs("13900000903", "empty");
        MyUserInfoAty info = Robolectric.buildActivity(MyUserInfoAty.class).setup().get();
        ViewGroup com = (ViewGroup) info.findViewById(R.id.table_com);
        waitFor(() -> "empty".equals(summary(com, 2)));
        tapRow(com, 2);
        NameEditAty edit = next(info, NameEditAty.class);
        ((EditText) edit.findViewById(R.id.edit_name)).setText("  ");
        edit.findViewById(R.id.tv_right_view).performClick();
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(!edit.isFinishing());
    }

    /**
     * Clicks the fourth tab indicator (index 3), then returns the view of whichever attached
     * fragment is a TabUserFrag. If no such fragment is attached, it fails with an AssertionError.
     */
    static View meTab(MainAty main) {
        ((ViewGroup) main.findViewById(R.id.tabmain_indicator)).getChildAt(3).performClick();
        // Until the main looper runs, the fragment switch is still queued and the tab fragment may
        // not be attached.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof TabUserFrag) return f.getView();
        throw new AssertionError("no me tab");
    }

    /**
     * The table's rows sit at even child indexes, so row 2 is child 4. The method returns that
     * row's itemCount text.
     */
    private static String summary(ViewGroup table, int row) {
        return ((TextView) table.getChildAt(2 * row).findViewById(R.id.itemCount)).getText().toString();
    }

    /**
     * Idles the main looper so a just-shown DialogFragment is added, then returns its dialog's
     * decor view. An unknown tag gives a null fragment and a NullPointerException.
     */
    private static View dialog(Activity a, String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment f = (DialogFragment) ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag(tag);
        return f.getDialog().getWindow().getDecorView();
    }

    /** Drags a picker up by the given number of rows. */
    private static void drag(View picker, int rows) {
        // One picker row is taken as 40 dp. At density 1.0, step is 40 px, and with rows = 3 the
        // finger moves to y = -120 - 10 = -130, a quarter row past the exact multiple.
        float step = picker.getResources().getDisplayMetrics().density * 40;
        long t = SystemClock.uptimeMillis();
        // All three events share one timestamp. Down is at (10, 0), and the move and up events
        // both end at the same raised y.
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, -step * rows - step / 4, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, -step * rows - step / 4, 0));
    }

    /**
     * The list is filled asynchronously, so this waits until the adapter has more than position
     * items. It then clicks that position with the adapter's own item id.
     */
    private static void clickItem(Activity a, int position) throws Exception {
        AdapterView<?> list = (AdapterView<?>) a.findViewById(R.id.choose_list);
        waitFor(() -> list.getCount() > position);
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
    }
}

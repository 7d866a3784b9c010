/*
 * Walks one case through its whole life from the me tab's case list. It adds a case from a picked
 * photo and fills in hospital, section, treatment type and doctor in CaseDetailActivity, then
 * saves it. It then edits the description and deletes the case, checking the list fragment's
 * adapter after each step and the server's case count at the end. Each sub-screen is reached with
 * next and its result is handed back with giveResult, innermost screen first, so the order of
 * these calls follows the stack of open screens.
 */
package com.lannelix.tangqu.casefolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lannelix.tangqu.activity.MainTabActivityNew;
import com.lannelix.tangqu.photopicker.model.ImageItem;
import com.pelsalio.tangqu.AppTestCase;
import com.pelsalio.tangqu.R;
import com.pelsalio.tq.model.Case;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

/** The case folder, from the "me" tab: add a case, edit it, delete it. */
public class CaseFolderTest extends AppTestCase {

    @Test
    public void addEditAndDeleteACase() throws Exception {
        int me = loginOld("13800140101", "病历");
        MainTabActivityNew main = Robolectric.buildActivity(MainTabActivityNew.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.tabmain_indicator)).getChildAt(4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tapRow((ViewGroup) main.findViewById(R.id.tableView1), 0);
        MyCasesActivity cases = next(main, MyCasesActivity.class);
        // The list fragment is found by its literal tag, and its mAdapter and mListView fields are
        // read directly for the checks.
        CaseListFrag frag = (CaseListFrag) cases.getSupportFragmentManager().findFragmentByTag("__Tag_CaseList__");

        // a new case starts from photos picked in the albums (the picker answers as PhotoChooseActivity)
        cases.findViewById(R.id.layout_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment photo = (DialogFragment) cases.getSupportFragmentManager().findFragmentByTag("PhotoDialog");
        ((ListView) photo.getDialog().findViewById(R.id.listview_dialog)).performItemClick(null, 1, 0);
        Intent picker = shadowOf(cases).getNextStartedActivity();
        ImageItem picked = new ImageItem();
        picked.sourcePath = new File(cases.getCacheDir(), "case.jpg").getPath();
        picked.isFromLocal = true;
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90,
                new FileOutputStream(picked.sourcePath));
        shadowOf(cases).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("image_list", new ArrayList<ImageItem>(Collections.singletonList(picked))));
        CaseDetailActivity detail = next(cases, CaseDetailActivity.class);
        TextView done = (TextView) detail.findViewById(R.id.tv_right_view);
        // Done stays disabled until hospital, section and type are all chosen, and is checked
        // again once they are.
        assertFalse(done.isEnabled());

        ViewGroup table0 = (ViewGroup) detail.findViewById(R.id.table_0);
        ViewGroup table1 = (ViewGroup) detail.findViewById(R.id.table_1);
        // Choosing a section before a hospital only shows a toast and opens nothing.
        tapRow(table0, 1);
        assertEquals("尚未选择医院", ShadowToast.getTextOfLatestToast());
        tapRow(table0, 0);
        HospitalChooseActivity hospital = next(detail, HospitalChooseActivity.class);
        pick(hospital, 0);
        giveResult(hospital, detail);
        tapRow(table0, 1);
        ListChooseActivity sections = next(detail, ListChooseActivity.class);
        pick(sections, 0);
        // Section entry 0 opens a sub-list; picking its entry 1 and returning through both screens
        // sets the section later asserted as 内分泌科病房.
        SubListChooseActivity subSections = next(sections, SubListChooseActivity.class);
        pick(subSections, 1);
        giveResult(subSections, sections);
        giveResult(sections, detail);
        tapRow(table1, 0);
        ListChooseActivity types = next(detail, ListChooseActivity.class);
        // Type entry 1 is the choice later asserted as 运动治疗.
        pick(types, 1);
        giveResult(types, detail);
        assertTrue(done.isEnabled());

        tapRow(table0, 2);
        NameEditActivity doctor = next(detail, NameEditActivity.class);
        ((EditText) doctor.findViewById(R.id.edit_name)).setText(" ");
        doctor.findViewById(R.id.tv_right_view).performClick();
        assertEquals("医生不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) doctor.findViewById(R.id.edit_name)).setText("李医生");
        doctor.findViewById(R.id.tv_right_view).performClick();
        giveResult(doctor, detail);
        // Done finishes the detail screen; its result goes back to the list, which is polled until
        // it holds one case.
        done.performClick();
        waitFor(detail::isFinishing);
        giveResult(detail, cases);
        waitFor(() -> frag.mAdapter.getDataSize() == 1);
        Case added = frag.mAdapter.getItem(0);
        assertEquals("运动治疗", added.getTreatTypeName());
        assertEquals("李医生", added.getDoctor());
        assertEquals("内分泌科病房", added.getSectionName());

        // edit the description: saved when leaving
        frag.mListView.performItemClick(null, 1, 0);
        detail = next(cases, CaseDetailActivity.class);
        tapRow((ViewGroup) detail.findViewById(R.id.table_1), 2);
        DescEditActivity desc = next(detail, DescEditActivity.class);
        ((EditText) desc.findViewById(R.id.edit_desc)).setText("血糖控制良好");
        desc.findViewById(R.id.tv_right_view).performClick();
        giveResult(desc, detail);
        // The description is not saved by a button here; leaving with back must carry it to the
        // list, as the assertion after giveResult shows.
        detail.onBackPressed();
        waitFor(detail::isFinishing);
        giveResult(detail, cases);
        assertEquals("血糖控制良好", frag.mAdapter.getItem(0).getDetails());

        // delete it
        frag.mListView.performItemClick(null, 1, 0);
        detail = next(cases, CaseDetailActivity.class);
        // The delete button shows DeleteDialog and txt_do confirms it; afterwards both the adapter
        // and the server must report zero cases for the user.
        detail.findViewById(R.id.btn_del).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("DeleteDialog")).getDialog()
                .findViewById(R.id.txt_do).performClick();
        waitFor(detail::isFinishing);
        giveResult(detail, cases);
        assertEquals(0, frag.mAdapter.getDataSize());
        assertEquals(0, new JSONObject(http("POST", "/index.php/doctor_user/user_case_info",
                new JSONObject().put("user_id", me).toString())).getInt("count"));
    }

    /** Waits for the choice list's rows and taps row i. */
    private static void pick(Activity a, int i) throws Exception {
        ListView list = (ListView) a.findViewById(R.id.choose_list);
        // Choice lists load asynchronously, so this waits until the adapter has more than i rows
        // and index i is valid.
        waitFor(() -> list.getAdapter().getCount() > i);
        list.performItemClick(null, i, 0);
    }
}

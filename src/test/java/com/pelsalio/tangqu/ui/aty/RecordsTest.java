package com.pelsalio.tangqu.ui.aty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.pelsalio.tangqu.AppContext;
import com.pelsalio.tangqu.AppTestCase;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.model.ImageItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/** Job P6: the health records, from the record menu of the main screen. */
public class RecordsTest extends AppTestCase {

    private ActivityController<MainAty> main;

    /** Opens the record menu of the main screen and taps one item; returns the screen it starts. */
    private <T extends Activity> T fromMenu(int item, Class<T> screen) {
        main = Robolectric.buildActivity(MainAty.class).setup();
        MainAty main = this.main.get();
        main.findViewById(R.id.quick_option_iv).performClick();
        main.findViewById(item).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Back on the main screen: the feed reloads as the record screen asked; its first row, drawn. */
    private View firstFeedRow() throws Exception {
        main.pause().resume();
        Fragment zone = main.get().getSupportFragmentManager().getFragments().get(0);
        final ListView list = (ListView) zone.getView().findViewById(R.id.listview);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItem(list.getHeaderViewsCount()) != null;
            }
        });
        int first = list.getHeaderViewsCount();
        return list.getAdapter().getView(first, null, list);
    }

    /** Picks a photo through the photo dialog the screen shows (the picker hands back its list). */
    private static void pickPhoto(Activity host) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        ListView items = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview_dialog);
        items.performItemClick(null, 1, 1);
        Intent pick = shadowOf(host).getNextStartedActivity();
        File photo = new File(host.getCacheDir(), "photo.png");
        OutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        ImageItem item = new ImageItem();
        item.sourcePath = photo.getPath();
        ArrayList<ImageItem> list = new ArrayList<ImageItem>();
        list.add(item);
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("image_list", list));
    }

    /** Sends from the share dialog, shared with all friends or not. */
    private static void send(boolean share) {
        Dialog dlg = ShadowDialog.getLatestDialog();
        ((CheckBox) dlg.findViewById(R.id.cb_share)).setChecked(share);
        dlg.findViewById(R.id.btn_send).performClick();
    }

    /** The texts a view shows, one per line. */
    private static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder b = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            b.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    private static void click(Activity a, int... ids) {
        for (int id : ids) a.findViewById(id).performClick();
    }

    @Test
    public void bloodSugarIsStoredSharedAndShownInTheFeed() throws Exception {
        String uid = loginAs("13900000601", "sugar");
        ZoneBloodSugerAty sugar = fromMenu(R.id.tv_menu_bs, ZoneBloodSugerAty.class);
        click(sugar, R.id.input_code_6, R.id.input_code_dot, R.id.input_code_5);
        sugar.findViewById(R.id.tv_right_view).performClick();
        Intent submitIntent = shadowOf(sugar).getNextStartedActivity();
        final SimpleAty submit = Robolectric.buildActivity(SimpleAty.class, submitIntent).setup().get();
        submit.findViewById(R.id.tv_right_view).performClick();
        send(true);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return submit.isFinishing();
            }
        });
        assertTrue(AppContext.getInstance().isNeedGotoZone());
        assertEquals("6.5", ((TextView) firstFeedRow().findViewById(R.id.tv_sugar_value)).getText().toString());
    }

    @Test
    public void insulinIsAddedFromTheListsThenTakenAndShown() throws Exception {
        loginAs("13900000602", "insulin");
        final ZoneMedicineAty medicine = fromMenu(R.id.tv_menu_insulin, ZoneMedicineAty.class);
        medicine.findViewById(R.id.layout_add_medicine).performClick();
        pickPhoto(medicine);
        Intent addIntent = shadowOf(medicine).getNextStartedActivity();
        final ZoneMediOpAty add = Robolectric.buildActivity(ZoneMediOpAty.class, addIntent).setup().get();
        add.findViewById(R.id.layout_medi_choose).performClick();
        Intent groupsIntent = shadowOf(add).getNextStartedActivity();
        ChooseListAty groups = Robolectric.buildActivity(ChooseListAty.class, groupsIntent).setup().get();
        ((ListView) groups.findViewById(R.id.choose_list)).performItemClick(null, 1, 0);
        Intent namesIntent = shadowOf(groups).getNextStartedActivity();
        ChooseListSecondAty names = Robolectric.buildActivity(ChooseListSecondAty.class, namesIntent).setup().get();
        ((ListView) names.findViewById(R.id.choose_list)).performItemClick(null, 1, 0);
        shadowOf(groups).receiveResult(namesIntent, shadowOf(names).getResultCode(), shadowOf(names).getResultIntent());
        shadowOf(add).receiveResult(groupsIntent, shadowOf(groups).getResultCode(), shadowOf(groups).getResultIntent());
        assertEquals("门冬胰岛素", ((TextView) add.findViewById(R.id.tv_medi_name)).getText().toString());
        View ruler = add.findViewById(R.id.ruler);
        int[][] drag = {{MotionEvent.ACTION_DOWN, 200}, {MotionEvent.ACTION_MOVE, 150}, {MotionEvent.ACTION_UP, 150}};
        for (int[] e : drag) ruler.dispatchTouchEvent(MotionEvent.obtain(0, e[1] == 200 ? 0 : 5000, e[0], e[1], 20, 0));
        assertEquals("6.0", ((TextView) add.findViewById(R.id.tv_dosage_value)).getText().toString());
        add.findViewById(R.id.tv_right_view).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return add.isFinishing();
            }
        });
        shadowOf(medicine).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        final ListView list = (ListView) medicine.findViewById(R.id.list_my_medicine);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 2;
            }
        });
        list.getAdapter().getView(1, null, list).findViewById(R.id.layout_photo).performClick();
        medicine.findViewById(R.id.tv_right_view).performClick();
        send(true);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return medicine.isFinishing();
            }
        });
        assertTrue(texts(firstFeedRow()).contains("注射门冬胰岛素\n6.0\nu\n"));
    }
}

/*
 * Covers the record screens reached from the main screen's record menu (blood sugar, insulin and
 * oral medicine, meals and sport) plus the report page on the me tab. The shared main controller
 * is built lazily by fromMenu and reused by firstFeedRow, so within a test fromMenu has to run
 * before firstFeedRow. Several tests enter a value, submit, wait until the record screen finishes,
 * and then read the first feed row as text. The helpers stand in for the photo picker, the share
 * dialog and the step sensor bound to StepService. Other tests check the keypad's range rules and
 * the toasts that refuse empty records.
 */
package com.pelsalio.tangqu.ui.aty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelsalio.tangqu.AppContext;
import com.pelsalio.tangqu.AppTestCase;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.base.BaseWebAty;
import com.pelsalio.tangqu.model.ImageItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import name.bagi.levente.pedometer.StepService;

/** The health records, from the record menu of the main screen. */
public class RecordsTest extends AppTestCase {

    /**
     * A new test instance is made for each test, so this controller lasts for one test. Repeated
     * fromMenu calls share the same main screen.
     */
    private ActivityController<MainAty> main;

    /** Opens the record menu of the main screen and taps one item; returns the screen it starts. */
    private <T extends Activity> T fromMenu(int item, Class<T> screen) {
        // Building lazily lets each test log in first, since every test calls loginAs before its
        // first fromMenu.
        if (this.main == null) this.main = Robolectric.buildActivity(MainAty.class).setup();
        MainAty main = this.main.get();
        main.findViewById(R.id.quick_option_iv).performClick();
        main.findViewById(item).performClick();
        return next(main, screen);
    }

    /** Back on the main screen: the feed reloads as the record screen asked; its first row, drawn. */
    private View firstFeedRow() throws Exception {
        // Pausing and resuming runs the main screen's resume path, which is where the feed reload
        // happens. The helper relies on the feed being the first fragment the manager lists.
        main.pause().resume();
        Fragment zone = main.get().getSupportFragmentManager().getFragments().get(0);
        final ListView list = (ListView) zone.getView().findViewById(R.id.listview);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The adapter's positions include the header rows, so the first record sits at
                // index getHeaderViewsCount(). The wait ends once that item exists.
                return list.getAdapter().getItem(list.getHeaderViewsCount()) != null;
            }
        });
        int first = list.getHeaderViewsCount();
        // A fresh row view is built from the adapter instead of read from the screen, so it is
        // available even if the list was never laid out.
        return list.getAdapter().getView(first, null, list);
    }

    /** Picks a photo through the photo dialog the screen shows (the picker hands back its list). */
    private static void pickPhoto(Activity host) throws Exception {
        // The photo dialog is only shown after the looper runs, so the main looper is idled before
        // the dialog is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ListView items = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview_dialog);
        // Item 1 of the dialog's list is what starts the picker activity, whose intent is captured
        // next.
        items.performItemClick(null, 1, 1);
        Intent pick = shadowOf(host).getNextStartedActivity();
        File photo = new File(host.getCacheDir(), "photo.png");
        OutputStream out = new FileOutputStream(photo);
        // A real 8x8 PNG is written so the returned sourcePath points at a readable image file.
        // The stream is closed before the result is delivered.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        ImageItem item = new ImageItem();
        item.sourcePath = photo.getPath();
        ArrayList<ImageItem> list = new ArrayList<ImageItem>();
        list.add(item);
        // The result is delivered for the captured picker intent, so the host's result handling
        // receives the image_list extra as its own request.
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("image_list", list));
    }

    /** Sends from the share dialog, shared with all friends or not. */
    private static void send(boolean share) {
        Dialog dlg = ShadowDialog.getLatestDialog();
        ((CheckBox) dlg.findViewById(R.id.cb_share)).setChecked(share);
        dlg.findViewById(R.id.btn_send).performClick();
    }

    private static SensorManager sensors() {
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }

    /** The device's step sensor, and the pedometer service counting it, bound as the system binds it. */
    private static Sensor pedometer() {
        Application app = RuntimeEnvironment.getApplication();
        // A step detector is registered with the shadow sensor manager so the pedometer has a
        // sensor to listen to. The same instance is returned so tests can send events through it.
        Sensor detector = ShadowSensor.newInstance(Sensor.TYPE_STEP_DETECTOR);
        shadowOf(sensors()).addSensor(detector);
        StepService service = Robolectric.setupService(StepService.class);
        // Binding to StepService then connects to the binder of this already created service, so
        // the screen and the test share one counter.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, StepService.class),
                service.onBind(null));
        return detector;
    }

    private static void click(Activity a, int... ids) {
        for (int id : ids) a.findViewById(id).performClick();
    }

    @Test
    public void bloodSugarIsStoredSharedAndShownInTheFeed() throws Exception {
        loginAs("13900000601", "sugar");
        ZoneBloodSugerAty sugar = fromMenu(R.id.tv_menu_bs, ZoneBloodSugerAty.class);
        // The keypad taps build the value 6.5, one digit at a time.
        click(sugar, R.id.input_code_6, R.id.input_code_dot, R.id.input_code_5);
        ((GridView) sugar.findViewById(R.id.suger_time_gridview)).performItemClick(null, 3, 3);
        sugar.findViewById(R.id.tv_right_view).performClick();
        // Saving the value opens a SimpleAty page, and its own save button then opens the share
        // dialog that send answers.
        final SimpleAty submit = next(sugar, SimpleAty.class);
        submit.findViewById(R.id.tv_right_view).performClick();
        send(true);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return submit.isFinishing();
            }
        });
        // The need-go-to-zone flag set by the submit is what makes the main screen reload the feed
        // in firstFeedRow.
        assertTrue(AppContext.getInstance().isNeedGotoZone());
        assertTrue(texts(firstFeedRow()).contains("午餐后血糖\n6.5\nmmol/L\n正常\n"));
    }

    @Test
    public void insulinIsAddedFromTheListsThenTakenAndShown() throws Exception {
        loginAs("13900000602", "insulin");
        final ZoneMedicineAty medicine = fromMenu(R.id.tv_menu_insulin, ZoneMedicineAty.class);
        medicine.findViewById(R.id.layout_add_medicine).performClick();
        pickPhoto(medicine);
        final ZoneMediOpAty add = next(medicine, ZoneMediOpAty.class);
        add.findViewById(R.id.layout_medi_choose).performClick();
        ChooseListAty groups = next(add, ChooseListAty.class);
        // The group list's position 0 is a disabled header, so the first real group is tapped at
        // position 1.
        assertFalse(((ListView) groups.findViewById(R.id.choose_list)).getAdapter().isEnabled(0)); // the header row
        ((ListView) groups.findViewById(R.id.choose_list)).performItemClick(null, 1, 0);
        ChooseListSecondAty names = next(groups, ChooseListSecondAty.class);
        ((ListView) names.findViewById(R.id.choose_list)).performItemClick(null, 0, 0); // the header row
        ((ListView) names.findViewById(R.id.choose_list)).performItemClick(null, 1, 0);
        // Results are handed back by hand, innermost first, since Robolectric does not deliver
        // them between these activities.
        giveResult(names, groups);
        giveResult(groups, add);
        assertEquals("门冬胰岛素", ((TextView) add.findViewById(R.id.tv_medi_name)).getText().toString());
        View ruler = add.findViewById(R.id.ruler);
        int[][] drag = {{MotionEvent.ACTION_DOWN, 200}, {MotionEvent.ACTION_MOVE, 150}, {MotionEvent.ACTION_UP, 150}};
        // Each event is the tuple {action, x}. The down event at x=200 gets event time 0 and the
        // later ones 5000, so the drag moves 50 pixels to the left over five seconds. This sets
        // the dosage to 6.0.
        for (int[] e : drag) ruler.dispatchTouchEvent(MotionEvent.obtain(0, e[1] == 200 ? 0 : 5000, e[0], e[1], 20, 0));
        assertEquals("6.0", ((TextView) add.findViewById(R.id.tv_dosage_value)).getText().toString());
        add.findViewById(R.id.tv_right_view).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return add.isFinishing();
            }
        });
        giveResult(add, medicine);
        final ListView list = (ListView) medicine.findViewById(R.id.list_my_medicine);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // A count of 2 means the header row plus the one medicine just added.
                return list.getAdapter().getCount() == 2;
            }
        });
        list.performItemClick(null, 0, 0); // the header row
        // The photo area of the new medicine's row is tapped, using a freshly built row view,
        // before the record is submitted.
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

    @Test
    public void dosageRulerIsDraggedBackFromItsEnd() throws Exception {
        loginAs("13900000699", "ruler");
        ZoneMedicineAty medicine = fromMenu(R.id.tv_menu_insulin, ZoneMedicineAty.class);
        medicine.findViewById(R.id.layout_add_medicine).performClick();
        pickPhoto(medicine);
        ZoneMediOpAty add = next(medicine, ZoneMediOpAty.class);
        View ruler = add.findViewById(R.id.ruler);
        TextView value = (TextView) add.findViewById(R.id.tv_dosage_value);
        // The first drag moves 100 pixels to the right and the second repeats the 50-pixel left
        // drag of the insulin test. From this start, the second drag gives 5.0 instead of 6.0.
        int[][] drag = {{MotionEvent.ACTION_DOWN, 150}, {MotionEvent.ACTION_MOVE, 250}, {MotionEvent.ACTION_UP, 250},
                {MotionEvent.ACTION_DOWN, 200}, {MotionEvent.ACTION_MOVE, 150}, {MotionEvent.ACTION_UP, 150}};
        // Unlike the insulin test, the event time is keyed on the action, because x=200 appears
        // here only on a down event.
        for (int[] e : drag) ruler.dispatchTouchEvent(MotionEvent.obtain(0, e[0] == MotionEvent.ACTION_DOWN ? 0 : 5000, e[0], e[1], 20, 0));
        assertEquals("5.0", value.getText().toString());
    }

    @Test
    public void mealWithPhotoAndTextIsShownInTheFeed() throws Exception {
        loginAs("13900000603", "meal");
        final ZoneMealAty meal = fromMenu(R.id.tv_menu_meal, ZoneMealAty.class);
        GridView grid = (GridView) meal.findViewById(R.id.grid_photo);
        // Item 0 of the photo grid holds the add button, reached through a row view built from the
        // adapter.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_add).performClick();
        pickPhoto(meal);
        click(meal, R.id.radio_food_midday);
        ((EditText) meal.findViewById(R.id.edit_desc)).setText("杂粮饭和青菜");
        meal.findViewById(R.id.tv_right_view).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return meal.isFinishing();
            }
        });
        View row = firstFeedRow();
        assertTrue(texts(row).contains("杂粮饭和青菜\n午餐\n"));
        // The feed row's image grid holds one child for the single photo that was picked.
        assertEquals(1, ((ViewGroup) row.findViewById(R.id.iv_grid_layout)).getChildCount());
    }

    @Test
    public void sportWithPedometerStepsAndPlaceIsShownInTheFeed() throws Exception {
        loginAs("13900000604", "sport");
        Sensor detector = pedometer();
        final ZoneSportAty sport = fromMenu(R.id.tv_menu_sport, ZoneSportAty.class);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 3; i++) {
            // Three step-detector events arrive half a second apart (timestamps 0, 0.5 s and 1 s
            // in nanoseconds), which the screen shows as 3 steps.
            shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(detector).setValues(new float[]{1}).setTimestamp(i * 500000000L).build());
        }
        // Idle again so the service's counts reach the step label on the main thread before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3", ((TextView) sport.findViewById(R.id.tv_step_value)).getText().toString());

        sport.findViewById(R.id.layout_location).performClick();
        ChooseLocationAty place = next(sport, ChooseLocationAty.class);
        shadowOf(Looper.getMainLooper()).idle();
        place.findViewById(R.id.view_address).performClick();
        // The chosen place goes back to the sport screen as the location activity's result.
        giveResult(place, sport);
        sport.findViewById(R.id.tv_right_view).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return sport.isFinishing();
            }
        });
        assertTrue(texts(firstFeedRow()).contains("\n3\n(约0.00公里)\n0.1\n(约0.37千焦)\n上海市徐汇区漕溪北路1号\n"));
    }

    @Test
    public void myDataPageIsTheServersReportOfMyRecords() throws Exception {
        String uid = loginAs("13900000605", "data");
        // Two readings, 5.0 and 8.0, are stored unpublished on the server. The report must average
        // them to (5.0 + 8.0) / 2 = 6.5.
        for (String value : new String[]{"5.0", "8.0"}) {
            http("POST", "/index.php/v1/zone/bloodsugar", "{\"user_id\":\"" + uid + "\",\"data\":\"" + value
                    + "\",\"time_type\":1,\"is_publish\":0}");
        }
        MainAty main = Robolectric.buildActivity(MainAty.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.tabmain_indicator)).getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Row 4 of the me tab's first table opens the web page with the data report.
        tapRow((ViewGroup) main.findViewById(R.id.tableView1), 4);
        BaseWebAty web = next(main, BaseWebAty.class);
        // The browser layout's second child is the WebView whose last loaded URL is checked.
        WebView page = (WebView) ((ViewGroup) web.findViewById(R.id.common_web_browser_layout)).getChildAt(1);
        String url = shadowOf(page).getLastLoadedUrl();
        // The server base is cut from the URL so the remaining path can be fetched with the same
        // http helper.
        String html = http("GET", url.substring(SERVER.url().length()), null);
        assertTrue(html, html.contains("血糖 2 次，平均 6.5 mmol/L"));
    }

    @Test
    public void sugarKeypadKeepsTheValueInItsRange() throws Exception {
        loginAs("13900000606", "keys");
        ZoneBloodSugerAty sugar = fromMenu(R.id.tv_menu_bs, ZoneBloodSugerAty.class);
        // Submitting with nothing typed gives the empty-value toast.
        sugar.findViewById(R.id.tv_right_view).performClick();
        assertEquals("血糖值不能为空!", ShadowToast.getTextOfLatestToast());
        // A lone 0 is below the lower bound of 1, so the range toast appears.
        click(sugar, R.id.input_code_0);
        assertEquals("血糖输入值范围1-33.3", ShadowToast.getTextOfLatestToast());
        // The first 3, 3 builds 33. Adding 4 would make 334, above 33.3, so it is refused with the
        // same toast.
        click(sugar, R.id.input_code_3, R.id.input_code_3, R.id.input_code_4);
        assertEquals("血糖输入值范围1-33.3", ShadowToast.getTextOfLatestToast());
        // The dot and a 3 make 33.3. The second 3 would add a second decimal digit and is refused,
        // which leaves the field at 33.3 as asserted.
        click(sugar, R.id.input_code_dot, R.id.input_code_3, R.id.input_code_3);
        assertEquals("只能输入一位小数", ShadowToast.getTextOfLatestToast());
        assertEquals("33.3", ((TextView) sugar.findViewById(R.id.fragment_sugar_item_et)).getText().toString());
    }

    @Test
    public void recordsWithNothingToRecordAreRefused() throws Exception {
        String uid = loginAs("13900000607", "empty");
        ZoneMedicineAty oral = fromMenu(R.id.tv_menu_oral, ZoneMedicineAty.class);
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing is added yet on the oral screen, so submitting gives the no-medicine toast.
        oral.findViewById(R.id.tv_right_view).performClick();
        assertEquals("还没有添加新药物", ShadowToast.getTextOfLatestToast());
        // The medicine is stored straight on the server with type 2, so the oral screen opened
        // next lists it.
        http("POST", "/index.php/v1/users/insulin-medicine", "{\"user_id\":\"" + uid
                + "\",\"name\":\"二甲双胍\",\"type\":2,\"dosage\":\"1\"}");
        oral = fromMenu(R.id.tv_menu_oral, ZoneMedicineAty.class);
        final ListView medicines = (ListView) oral.findViewById(R.id.list_my_medicine);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // More than one entry means the header plus the stored medicine.
                return medicines.getAdapter().getCount() > 1;
            }
        });
        // The medicine is now listed but none is selected, which is refused with its own toast.
        oral.findViewById(R.id.tv_right_view).performClick();
        assertEquals("请选择要录入的药物", ShadowToast.getTextOfLatestToast());

        ZoneMealAty meal = fromMenu(R.id.tv_menu_meal, ZoneMealAty.class);
        meal.findViewById(R.id.tv_right_view).performClick();
        assertEquals("请选择照片", ShadowToast.getTextOfLatestToast());

        // A bound pedometer that has received no events keeps the step count at 0, which the sport
        // screen refuses.
        pedometer();
        ZoneSportAty sport = fromMenu(R.id.tv_menu_sport, ZoneSportAty.class);
        shadowOf(Looper.getMainLooper()).idle();
        sport.findViewById(R.id.tv_right_view).performClick();
        assertEquals("步数为0,无法记录", ShadowToast.getTextOfLatestToast());
    }
}

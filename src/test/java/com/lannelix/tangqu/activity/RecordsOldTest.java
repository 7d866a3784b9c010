/*
 * Runs the older record screens against the test server. Values are checked in the server's report
 * page (GET /?uid=) and, for sugar, pressure and weight, in the local database. Values are typed
 * by clicking keypad buttons in order and sent with the title's right button through publish; the
 * screens that open next are driven the same way, and results are passed back between chained
 * activities. Pages inside ViewPagers are found by the pager's fragment tag after idling the main
 * looper. The helpers at the end wait for a HorizontalListView to settle, read the server's
 * medicine list by type and count local rows.
 */
package com.lannelix.tangqu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.lannelix.tangqu.datasource.DbStore;
import com.lannelix.tangqu.data.FriendInfo;
import com.lannelix.tangqu.logic.FriendLogic;
import com.lannelix.tangqu.logic.UserLogic;
import com.lannelix.tangqu.photopicker.activity.ImageZoomActivity;
import com.lannelix.tangqu.db.table.Insulin;
import com.pelsalio.tangqu.AppTestCase;

import name.bagi.levente.pedometer.StepService;
import com.pelsalio.tangqu.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The older screens' sugar, pressure, weight and HbA1c records, and their analysis. */
public class RecordsOldTest extends AppTestCase {

    @Test
    public void eachValueIsStoredOnTheServerAndLocallyAndCharted() throws Exception {
        // loginOld returns the user id used for the report query. A height of 170 is saved and
        // then changed to 180 on the weight tab.
        int uid = loginOld("13712000001", "记录者");
        UserLogic.getInstance().saveHeight(170);

        BloodSugarActivity sugar = Robolectric.buildActivity(BloodSugarActivity.class).setup().get();
        // The keys 1, 2, ., 5 enter 12.5, which the report shows in mmol/L.
        keys(page(sugar, 0), R.id.input_code_1, R.id.input_code_2, R.id.input_code_dot, R.id.input_code_5);
        // On BloodSugarActivity, publish only idles. The submit screen it opens is published next,
        // and that call waits for it to finish and for the success toast.
        publish(sugar);
        publish(next(sugar, SubmitSugarActivity.class));

        BloodSugarActivity pressure = Robolectric.buildActivity(BloodSugarActivity.class).setup().get();
        ((ViewPager) pressure.findViewById(R.id.bloodsugar_viewPager)).setCurrentItem(1);
        // These five digit keys end up as "80/120 mmHg" in the report.
        keys(page(pressure, 1), R.id.input_code_8, R.id.input_code_0, R.id.input_code_1, R.id.input_code_2, R.id.input_code_0);
        publish(pressure);
        publish(next(pressure, SubmitPressedActivity.class));

        BloodSugarActivity weight = Robolectric.buildActivity(BloodSugarActivity.class).setup().get();
        ((ViewPager) weight.findViewById(R.id.bloodsugar_viewPager)).setCurrentItem(2);
        // the height is changed first, before any weight is typed
        keys(page(weight, 2), R.id.fragment_weight_item_cm_modfy, R.id.input_code_1, R.id.input_code_8,
                R.id.input_code_0, R.id.fragment_weight_item_cm_modfy);
        assertEquals(180, UserLogic.getInstance().getHeight());
        // The keys 6 and 5 enter 65 kg. With the height at 180 cm, BMI = 65 / 1.8² ≈ 20.06, which
        // the analysis rounds to 20.1.
        keys(page(weight, 2), R.id.input_code_6, R.id.input_code_5);
        publish(weight);
        publish(next(weight, SubmitBMIActivity.class));

        BloodSugarActivity ghb = Robolectric.buildActivity(BloodSugarActivity.class).setup().get();
        ((ViewPager) ghb.findViewById(R.id.bloodsugar_viewPager)).setCurrentItem(3);
        keys(page(ghb, 3), R.id.input_code_6, R.id.input_code_dot, R.id.input_code_5);
        publish(ghb);
        publish(next(ghb, SubmitGHbActivity.class));

        // The report is plain text, so each value is checked by substring, and the message shows
        // the whole report when a check fails.
        String report = http("GET", "/?uid=" + uid, null);
        assertTrue(report, report.contains("血糖 12.5 mmol/L"));
        assertTrue(report, report.contains("血压 80/120 mmHg"));
        assertTrue(report, report.contains("体重 65.0 kg"));
        assertTrue(report, report.contains("糖化血红蛋白 6.5%"));
        // Local rows are written asynchronously, so the test polls until there is one weight row
        // at 65, one sugar row and one pressure row.
        waitFor(() -> count("record_weight WHERE weight = 65") == 1 && count("record_blood_sugar") == 1
                && count("record_blood_pressure") == 1);

        BloodAnalysisActivity analysis = Robolectric.buildActivity(BloodAnalysisActivity.class).setup().get();
        PieChart chart = (PieChart) page(analysis, 0).findViewById(R.id.chart1);
        // The chart's data is read from its private mData field through reflection.
        PieData data = ReflectionHelpers.getField(chart, "mData");
        // One slice means the single sugar value fell into one category.
        assertEquals(1, data.getDataSet().getYVals().size());
        assertEquals(0, data.getDataSet().getYVals().get(0).getXIndex()); // 偏高
        ((ViewPager) analysis.findViewById(R.id.bloodsugar_viewPager)).setCurrentItem(2);
        // The weight page is made current before its chart is read; its only slice is category
        // index 1.
        data = ReflectionHelpers.getField(page(analysis, 2).findViewById(R.id.chart1), "mData");
        assertEquals(1, data.getDataSet().getYVals().get(0).getXIndex()); // BMI 20.1: 正常
    }

    @Test
    public void anEmptyValueIsRefusedOnEachTab() throws Exception {
        loginOld("13712000002", "空值");
        // Rebuilt as after a rotation: the pager gives back its pages, which must still answer.
        BloodSugarActivity a = Robolectric.buildActivity(BloodSugarActivity.class).setup().recreate().get();
        // The expected refusal toast for each of the four tabs, in pager order.
        String[] toasts = {"血糖值不能为空!", "收缩压不能为空", "体重不能为空", "糖化血红蛋白不能为空!"};
        for (int i = 0; i < 4; i++) {
            ((ViewPager) a.findViewById(R.id.bloodsugar_viewPager)).setCurrentItem(i);
            // Called only for its looper idle, so the page for tab i is created before publishing.
            page(a, i);
            publish(a);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
        // Every tab refused its empty value, so no submit screen was started.
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void aMedicineIsAddedTakenModifiedAndDeleted() throws Exception {
        int uid = loginOld("13712000003", "服药者");
        // currentItem is static, so it outlives any single activity. It is set to 0 before the
        // build so the test starts on the first tab.
        MedicineActivity.currentItem = 0;
        MedicineActivity med = Robolectric.buildActivity(MedicineActivity.class).setup().get();
        View page = page(med, R.id.fragment_medicine_viewPager, 0);
        // Deleting with nothing selected only shows a toast.
        page.findViewById(R.id.grid_delete_medicine).performClick();
        assertEquals("请选择要删除的药物", ShadowToast.getTextOfLatestToast());
        page.findViewById(R.id.tv_add_medicine).performClick();

        // The photo flow: take a photo, wait for its preview layout, then use it. waitForStart
        // returns the intent that builds the add screen.
        PhotoActivity photo = next(med, PhotoActivity.class);
        photo.findViewById(R.id.btn_take_photo).performClick();
        waitFor(() -> photo.findViewById(R.id.photo_main_layout).getVisibility() == View.VISIBLE);
        photo.findViewById(R.id.take_photo_use).performClick();
        AddMedicineActivity add = Robolectric.buildActivity(AddMedicineActivity.class, waitForStart(photo)).setup().get();
        ((TextView) add.findViewById(R.id.medicine_name_edit)).setText("二甲双胍");
        add.findViewById(R.id.title_save).performClick();
        // Saving starts another activity; the test only waits for that start.
        waitForStart(add);

        MedicineActivity list = Robolectric.buildActivity(MedicineActivity.class).setup().get();
        ViewGroup row = (ViewGroup) page(list, R.id.fragment_medicine_viewPager, 0)
                .findViewById(R.id.medicine_horizontal_listView);
        // The list loads more than once, so wait until it has shown one item steadily before
        // tapping it.
        settled(row, 1);
        tapItem(row);
        // Recording the selected medicine finishes the screen, and the report lists it with a dose
        // of 0.5.
        list.findViewById(R.id.title_summit).performClick();
        waitFor(list::isFinishing);
        assertTrue(http("GET", "/?uid=" + uid, null).contains("口服药 二甲双胍 0.5"));

        MedicineActivity again = Robolectric.buildActivity(MedicineActivity.class).setup().get();
        View page2 = page(again, R.id.fragment_medicine_viewPager, 0);
        ViewGroup row2 = (ViewGroup) page2.findViewById(R.id.medicine_horizontal_listView);
        settled(row2, 1);
        tapItem(row2);
        // Reuses the settled row from the rebuilt screen: select the item, then open the modify
        // page.
        page2.findViewById(R.id.grid_modfy_medicine).performClick();
        ModfyMedicineActivity modify = next(again, ModfyMedicineActivity.class);
        ((TextView) modify.findViewById(R.id.medicine_name_edit)).setText("格列美脲");
        modify.findViewById(R.id.title_save).performClick();
        waitForToast("修改成功");
        // Type 1 on the server's list holds these oral medicines.
        assertTrue(medicines(uid, 1).contains("格列美脲"));

        // The item is selected again before deleting.
        tapItem(row2);
        page2.findViewById(R.id.grid_delete_medicine).performClick();
        waitForToast("删除成功");
        assertEquals("[]", medicines(uid, 1));
    }

    @Test
    public void anInsulinBrandIsAddedRecordedModifiedAndDeleted() throws Exception {
        int uid = loginOld("13712000004", "注射者");
        // medicine_type 2 opens the insulin list, and the same number selects insulin on the
        // server's list.
        MedicineRecordActivity rec = Robolectric.buildActivity(MedicineRecordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MedicineRecordActivity.class).putExtra("medicine_type", 2))
                .setup().get();
        // Recording with no insulin added only shows a toast.
        rec.findViewById(R.id.tv_title_right).performClick();
        assertEquals("还没有添加新药物", ShadowToast.getTextOfLatestToast());
        rec.findViewById(R.id.layout_add_medicine).performClick();
        takePhoto(rec);

        MediAddOrModifyActivity add = next(rec, MediAddOrModifyActivity.class);
        add.findViewById(R.id.tv_title_right).performClick();
        // Saving without a brand is refused.
        assertEquals("请选择药物名!", ShadowToast.getTextOfLatestToast());
        String name = chooseBrand(add, 0);
        add.findViewById(R.id.tv_title_right).performClick();
        waitFor(add::isFinishing);
        // The add page has finished, and its result is delivered to the list that started it.
        giveResult(add, rec);
        ListView list = (ListView) rec.findViewById(R.id.list_my_medicine);
        // The list must hold two rows; the new brand is read from the row at index 1.
        waitFor(() -> list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(1, null, list);
        // Tapping the row's photo area selects it, so that recording includes it.
        row.findViewById(R.id.layout_photo).performClick();
        rec.findViewById(R.id.tv_title_right).performClick();
        waitFor(rec::isFinishing);
        String report = http("GET", "/?uid=" + uid, null);
        assertTrue(report, report.contains("胰岛素 " + name + " 1<"));

        MediAddOrModifyActivity modify = openRow(uid);
        String other = chooseBrand(modify, 1);
        modify.findViewById(R.id.tv_title_right).performClick();
        waitForToast("修改成功");
        // Modifying to brand item 1 must show up on the server's type-2 list.
        assertTrue(medicines(uid, 2).contains(other));
        openRow(uid).findViewById(R.id.btn_del).performClick();
        waitForToast("删除成功");
        assertEquals("[]", medicines(uid, 2));
    }

    @Test
    public void aMealWithPhotoPlaceAndFriendIsStored() throws Exception {
        // The friend is added only through FriendLogic, so it appears in ChooseFriendActivity
        // without any server friendship.
        int uid = loginOld("13712000005", "吃饭的人");
        FriendInfo friend = new FriendInfo();
        friend.setUsername("4242");
        friend.setNick("饭友");
        friend.setMarkNumber("104242");
        friend.setAvatarUrl("");
        FriendLogic.getInstance().addFriend(friend);
        EatDetailNewActivity eat = Robolectric.buildActivity(EatDetailNewActivity.class).setup().get();
        // Submitting without a photo is refused.
        eat.findViewById(R.id.tv_right_title_view).performClick();
        assertEquals("请选择照片", ShadowToast.getTextOfLatestToast());

        GridView grid = (GridView) eat.findViewById(R.id.photo_choose_gridview);
        // The first grid cell's add button starts the photo flow handled by takePhoto.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_add).performClick();
        takePhoto(eat);

        eat.findViewById(R.id.layout_location).performClick();
        ChooseLocationActivity place = next(eat, ChooseLocationActivity.class);
        ListView places = (ListView) place.findViewById(R.id.listview);
        waitFor(() -> places.getAdapter().getCount() > 1);
        // The test waits for more than one place, then picks position 1, passing a null view.
        places.performItemClick(null, 1, 1);
        giveResult(place, eat);
        eat.findViewById(R.id.layout_with_whom).performClick();
        ChooseFriendActivity friends = next(eat, ChooseFriendActivity.class);
        ListView list = (ListView) friends.findViewById(R.id.list_friend);
        // Ticks the first friend's checkbox before confirming.
        list.getAdapter().getView(0, null, list).findViewById(R.id.check_member).performClick();
        friends.findViewById(R.id.tv_title_right).performClick();
        giveResult(friends, eat);
        // The chosen friend's nickname must appear on the meal screen.
        assertTrue(((TextView) eat.findViewById(R.id.tv_with_whom)).getText().toString().contains("饭友"));

        ((TextView) eat.findViewById(R.id.eat_detail_edit)).setText("清蒸鱼");
        eat.findViewById(R.id.tv_right_title_view).performClick();
        waitFor(eat::isFinishing);
        String report = http("GET", "/?uid=" + uid, null);
        assertTrue(report, report.contains("饮食 清蒸鱼"));
    }

    @Test
    public void aCasePhotoIsTakenZoomedAndStored() throws Exception {
        int uid = loginOld("13712000006", "病历者");
        // choose_type 1 and an empty JSON array of pictures start a fresh case photo.
        PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PhotoActivity.class).putExtra("choose_type", 1)
                        .putExtra("pictures", "[]")).setup().get();
        photo.findViewById(R.id.btn_take_photo).performClick();
        waitFor(() -> photo.findViewById(R.id.photo_main_layout).getVisibility() == View.VISIBLE);
        photo.findViewById(R.id.take_photo_use).performClick();
        PhotoDetailActivity detail = Robolectric.buildActivity(PhotoDetailActivity.class, waitForStart(photo))
                .setup().get();
        GridView grid = (GridView) detail.findViewById(R.id.photo_choose_gridview);
        assertEquals(2, grid.getAdapter().getCount()); // the photo and the add cell
        // Tapping the photo cell opens the zoom screen.
        grid.performItemClick(null, 0, 0);
        next(detail, ImageZoomActivity.class);

        ((TextView) detail.findViewById(R.id.photo_detail_edit)).setText("复查");
        detail.findViewById(R.id.tv_title_right).performClick();
        waitFor(detail::isFinishing);
        waitForToast("发布成功");
        String report = http("GET", "/?uid=" + uid, null);
        // The report line holds today's date in yyyy-MM-dd, two spaces, then the note.
        assertTrue(report, report.contains("病历 " + new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date())
                + "  复查"));
    }

    @Test
    public void theStepsOfThePedometerAreStored() throws Exception {
        int uid = loginOld("13712000007", "走路的人");
        // A step detector is added to the shadow SensorManager. StepService is created directly
        // and its binder registered, so any bind to StepService gets this instance.
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor detector = ShadowSensor.newInstance(Sensor.TYPE_STEP_DETECTOR);
        shadowOf(sensors).addSensor(detector);
        StepService service = Robolectric.buildService(StepService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), StepService.class), service.onBind(null));
        SportNewActivity sport = Robolectric.buildActivity(SportNewActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        sport.findViewById(R.id.tv_right_title_view).performClick();
        // With no sensor events yet, recording is refused because the step count is 0.
        assertEquals("步数为0,无法记录", ShadowToast.getTextOfLatestToast());

        // A single event with value 120 makes the screen show 120, so the event's value is taken
        // as the step count.
        SensorEvent walk = SensorEventBuilder.newBuilder().setSensor(detector).setValues(new float[]{120})
                .setTimestamp(1000000000L).build();
        shadowOf(sensors).sendSensorEventToListeners(walk);
        shadowOf(Looper.getMainLooper()).idle();
        // Idling first lets the event's effect reach the screen before the text is read.
        assertEquals("120", ((TextView) sport.findViewById(R.id.tv_step_value)).getText().toString());
        sport.findViewById(R.id.tv_right_title_view).performClick();
        waitFor(sport::isFinishing);
        String report = http("GET", "/?uid=" + uid, null);
        assertTrue(report, report.contains("运动 120 步"));
    }

    @Test
    public void theOlderSportScreenStoresThePedometerSteps() throws Exception {
        int uid = loginOld("13712000008", "老运动");
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor detector = ShadowSensor.newInstance(Sensor.TYPE_STEP_DETECTOR);
        shadowOf(sensors).addSensor(detector);
        StepService service = Robolectric.buildService(StepService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), StepService.class), service.onBind(null));
        // The older screen is built with an explicit Intent. One event with value 80 must show 80
        // and reach the report.
        SportsActivity sport = Robolectric.buildActivity(SportsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SportsActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(detector)
                .setValues(new float[]{80}).setTimestamp(2000000000L).build());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("80", ((TextView) sport.findViewById(R.id.step_value)).getText().toString());
        sport.findViewById(R.id.title_summit).performClick();
        waitFor(sport::isFinishing);
        String report = http("GET", "/?uid=" + uid, null);
        assertTrue(report, report.contains("运动 80 步"));
    }

    @Test
    public void theOlderMealScreenStoresAMealWithPhoto() throws Exception {
        int uid = loginOld("13712000009", "老饮食");
        EatActivity start = Robolectric.buildActivity(EatActivity.class).setup().get();
        // Tapping take-photo opens an empty detail screen whose submit is refused; its first cell
        // then starts the photo flow.
        start.findViewById(R.id.btn_take_photo).performClick();
        EatDetailActivity empty = next(start, EatDetailActivity.class);
        empty.findViewById(R.id.title_summit).performClick();
        assertEquals("请选择照片", ShadowToast.getTextOfLatestToast());
        GridView cells = (GridView) empty.findViewById(R.id.photo_choose_gridview);
        cells.performItemClick(null, 0, 0);
        PhotoActivity photo = next(empty, PhotoActivity.class);
        photo.findViewById(R.id.btn_take_photo).performClick();
        waitFor(() -> photo.findViewById(R.id.photo_main_layout).getVisibility() == View.VISIBLE);
        photo.findViewById(R.id.take_photo_use).performClick();
        // The used photo starts a new EatDetailActivity, built from that intent, where the meal is
        // entered.
        EatDetailActivity eat = Robolectric.buildActivity(EatDetailActivity.class, waitForStart(photo)).setup().get();
        ((TextView) eat.findViewById(R.id.eat_detail_edit)).setText("杂粮饭");
        eat.findViewById(R.id.title_summit).performClick();
        waitFor(eat::isFinishing);
        String report = http("GET", "/?uid=" + uid, null);
        assertTrue(report, report.contains("饮食 杂粮饭"));
    }

    /** The insulin list opened again, and its first row tapped: the modify page. */
    private static MediAddOrModifyActivity openRow(int uid) throws Exception {
        // Opens the insulin list again and waits for its two rows.
        MedicineRecordActivity rec = Robolectric.buildActivity(MedicineRecordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MedicineRecordActivity.class).putExtra("medicine_type", 2))
                .setup().get();
        ListView list = (ListView) rec.findViewById(R.id.list_my_medicine);
        waitFor(() -> list.getAdapter().getCount() == 2);
        ViewGroup row = (ViewGroup) list.getAdapter().getView(1, null, list);
        row.getChildAt(row.getChildCount() - 1).performClick(); // its front view
        return next(rec, MediAddOrModifyActivity.class);
    }

    /** Picks the first brand and its insulin number i on the add / modify page; returns its name. */
    private static String chooseBrand(MediAddOrModifyActivity page, int i) {
        // Brand 0 is picked, then insulin i. Results are handed back from the innermost screen
        // outward: from the insulin list to the brand list, then from the brand list to the page.
        page.findViewById(R.id.layout_medi_choose).performClick();
        MedicineBrandActivity brand = next(page, MedicineBrandActivity.class);
        ListView brands = (ListView) brand.findViewById(R.id.listview);
        brands.performItemClick(null, 0, 0);
        InsulinListActivity insulins = next(brand, InsulinListActivity.class);
        ListView l = (ListView) insulins.findViewById(R.id.insulin_list_listview);
        l.performItemClick(null, i, i);
        giveResult(insulins, brand);
        giveResult(brand, page);
        String name = ((TextView) page.findViewById(R.id.tv_medi_name)).getText().toString();
        // The name shown on the page must equal the Insulin item picked in the adapter.
        assertEquals(((Insulin) l.getAdapter().getItem(i)).getName(), name);
        return name;
    }

    /**
     * Waits for a medicine row to show n items and lets its second load end too (the list loads as
     * its page is made and again as the screen resumes, and a tap while it is rebuilt finds none).
     */
    private static void settled(ViewGroup list, int n) throws Exception {
        // The timestamp is kept in an array so the lambda can update it. Each poll that sees a
        // count other than n resets it; the wait ends once the count has stayed at n for over 500
        // ms. For example, count 0 until 200 ms and then 1 ends about 700 ms in.
        long[] since = {System.currentTimeMillis()};
        waitFor(() -> {
            if (items(list) != n) since[0] = System.currentTimeMillis();
            return System.currentTimeMillis() - since[0] > 500;
        });
    }

    /** The items of a HorizontalListView (its row of item views). */
    private static int items(ViewGroup list) {
        // The HorizontalListView's first child is a ViewGroup whose children are the item views.
        return ((ViewGroup) list.getChildAt(0)).getChildCount();
    }

    private static void tapItem(ViewGroup list) {
        ((ViewGroup) list.getChildAt(0)).getChildAt(0).performClick();
    }

    private static String medicines(int uid, int type) throws Exception {
        // Type 1 is used for oral medicines and type 2 for insulin in these tests.
        return http("POST", "/index.php/record/medicine_list", "{\"user_id\":" + uid + ",\"type\":" + type + "}");
    }

    /**
     * Any table and WHERE clause can follow FROM. The query goes through the sugar table's helper,
     * maps each row to 1, and the list size gives the count.
     */
    private static int count(String from) {
        return DbStore.getInstance().getRecordBloodSugarTable().query("SELECT 1 FROM " + from,
                c -> 1, new Object[0]).size();
    }

    private static View page(FragmentActivity a, int i) {
        return page(a, R.id.bloodsugar_viewPager, i);
    }

    /**
     * Idling first lets the pager create the fragment; a page that was never created makes getView
     * throw.
     */
    private static View page(FragmentActivity a, int pager, int i) {
        shadowOf(Looper.getMainLooper()).idle();
        return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager + ":" + i).getView();
    }

    private static void keys(View page, int... ids) {
        for (int id : ids) page.findViewById(id).performClick();
    }

    /**
     * BloodSugarActivity hands off to a submit screen rather than finishing, so publish returns
     * after idling. Any other screen must finish and show the success toast.
     */
    private static void publish(Activity a) throws Exception {
        a.findViewById(R.id.tv_title_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        if (a instanceof BloodSugarActivity) return;
        waitFor(() -> a.isFinishing());
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
    }
}

package com.lannelix.tangqu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.lannelix.tangqu.datasource.DbStore;
import com.lannelix.tangqu.logic.UserLogic;
import com.pelsalio.tangqu.AppTestCase;
import com.pelsalio.tangqu.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Job L4a: the older screens' sugar, pressure, weight and HbA1c records, and their analysis. */
public class RecordsOldTest extends AppTestCase {

    @Test
    public void eachValueIsStoredOnTheServerAndLocallyAndCharted() throws Exception {
        int uid = loginOld("13712000001", "记录者");
        UserLogic.getInstance().saveHeight(170);

        BloodSugarActivity sugar = Robolectric.buildActivity(BloodSugarActivity.class).setup().get();
        keys(page(sugar, 0), R.id.input_code_1, R.id.input_code_2, R.id.input_code_dot, R.id.input_code_5);
        publish(sugar);
        publish(next(sugar, SubmitSugarActivity.class));

        BloodSugarActivity pressure = Robolectric.buildActivity(BloodSugarActivity.class).setup().get();
        ((ViewPager) pressure.findViewById(R.id.bloodsugar_viewPager)).setCurrentItem(1);
        keys(page(pressure, 1), R.id.input_code_8, R.id.input_code_0, R.id.input_code_1, R.id.input_code_2, R.id.input_code_0);
        publish(pressure);
        publish(next(pressure, SubmitPressedActivity.class));

        BloodSugarActivity weight = Robolectric.buildActivity(BloodSugarActivity.class).setup().get();
        ((ViewPager) weight.findViewById(R.id.bloodsugar_viewPager)).setCurrentItem(2);
        keys(page(weight, 2), R.id.input_code_6, R.id.input_code_5);
        publish(weight);
        publish(next(weight, SubmitBMIActivity.class));

        BloodSugarActivity ghb = Robolectric.buildActivity(BloodSugarActivity.class).setup().get();
        ((ViewPager) ghb.findViewById(R.id.bloodsugar_viewPager)).setCurrentItem(3);
        keys(page(ghb, 3), R.id.input_code_6, R.id.input_code_dot, R.id.input_code_5);
        publish(ghb);
        publish(next(ghb, SubmitGHbActivity.class));

        String report = http("GET", "/?uid=" + uid, null);
        assertTrue(report, report.contains("血糖 12.5 mmol/L"));
        assertTrue(report, report.contains("血压 80/120 mmHg"));
        assertTrue(report, report.contains("体重 65.0 kg"));
        assertTrue(report, report.contains("糖化血红蛋白 6.5%"));
        waitFor(() -> count("record_weight WHERE weight = 65") == 1 && count("record_blood_sugar") == 1
                && count("record_blood_pressure") == 1);

        BloodAnalysisActivity analysis = Robolectric.buildActivity(BloodAnalysisActivity.class).setup().get();
        PieChart chart = (PieChart) page(analysis, 0).findViewById(R.id.chart1);
        PieData data = ReflectionHelpers.getField(chart, "mData");
        assertEquals(1, data.getDataSet().getYVals().size());
        assertEquals(0, data.getDataSet().getYVals().get(0).getXIndex()); // 偏高
        ((ViewPager) analysis.findViewById(R.id.bloodsugar_viewPager)).setCurrentItem(2);
        data = ReflectionHelpers.getField(page(analysis, 2).findViewById(R.id.chart1), "mData");
        assertEquals(1, data.getDataSet().getYVals().get(0).getXIndex()); // BMI 22.5: 正常
    }

    @Test
    public void anEmptyValueIsRefusedOnEachTab() throws Exception {
        loginOld("13712000002", "空值");
        BloodSugarActivity a = Robolectric.buildActivity(BloodSugarActivity.class).setup().get();
        String[] toasts = {"血糖值不能为空!", "收缩压不能为空", "体重不能为空", "糖化血红蛋白不能为空!"};
        for (int i = 0; i < 4; i++) {
            ((ViewPager) a.findViewById(R.id.bloodsugar_viewPager)).setCurrentItem(i);
            page(a, i);
            publish(a);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void aMedicineIsAddedTakenModifiedAndDeleted() throws Exception {
        int uid = loginOld("13712000003", "服药者");
        MedicineActivity.currentItem = 0;
        MedicineActivity med = Robolectric.buildActivity(MedicineActivity.class).setup().get();
        View page = page(med, R.id.fragment_medicine_viewPager, 0);
        page.findViewById(R.id.grid_delete_medicine).performClick();
        assertEquals("请选择要删除的药物", ShadowToast.getTextOfLatestToast());
        page.findViewById(R.id.tv_add_medicine).performClick();

        PhotoActivity photo = next(med, PhotoActivity.class);
        photo.findViewById(R.id.btn_take_photo).performClick();
        waitFor(() -> photo.findViewById(R.id.photo_main_layout).getVisibility() == View.VISIBLE);
        photo.findViewById(R.id.take_photo_use).performClick();
        waitForStart(photo);
        AddMedicineActivity add = Robolectric.buildActivity(AddMedicineActivity.class, shadowOf(photo).getNextStartedActivity()).setup().get();
        ((TextView) add.findViewById(R.id.medicine_name_edit)).setText("二甲双胍");
        add.findViewById(R.id.title_save).performClick();
        waitForStart(add);

        MedicineActivity list = Robolectric.buildActivity(MedicineActivity.class).setup().get();
        ViewGroup row = (ViewGroup) page(list, R.id.fragment_medicine_viewPager, 0)
                .findViewById(R.id.medicine_horizontal_listView);
        waitFor(() -> items(row) == 1);
        tapItem(row);
        list.findViewById(R.id.title_summit).performClick();
        waitFor(list::isFinishing);
        assertTrue(http("GET", "/?uid=" + uid, null).contains("口服药 二甲双胍 0.5"));

        MedicineActivity again = Robolectric.buildActivity(MedicineActivity.class).setup().get();
        View page2 = page(again, R.id.fragment_medicine_viewPager, 0);
        ViewGroup row2 = (ViewGroup) page2.findViewById(R.id.medicine_horizontal_listView);
        waitFor(() -> items(row2) == 1);
        tapItem(row2);
        page2.findViewById(R.id.grid_modfy_medicine).performClick();
        ModfyMedicineActivity modify = next(again, ModfyMedicineActivity.class);
        ((TextView) modify.findViewById(R.id.medicine_name_edit)).setText("格列美脲");
        modify.findViewById(R.id.title_save).performClick();
        waitForToast("修改成功");
        assertTrue(medicines(uid, 1).contains("格列美脲"));

        tapItem(row2);
        page2.findViewById(R.id.grid_delete_medicine).performClick();
        waitForToast("删除成功");
        assertEquals("[]", medicines(uid, 1));
    }

    /** The items of a HorizontalListView (its row of item views). */
    private static int items(ViewGroup list) {
        return ((ViewGroup) list.getChildAt(0)).getChildCount();
    }

    private static void tapItem(ViewGroup list) {
        ((ViewGroup) list.getChildAt(0)).getChildAt(0).performClick();
    }

    private static String medicines(int uid, int type) throws Exception {
        return http("POST", "/index.php/record/medicine_list", "{\"user_id\":" + uid + ",\"type\":" + type + "}");
    }

    private static int count(String from) {
        return DbStore.getInstance().getRecordBloodSugarTable().query("SELECT 1 FROM " + from,
                c -> 1, new Object[0]).size();
    }

    private static View page(FragmentActivity a, int i) {
        return page(a, R.id.bloodsugar_viewPager, i);
    }

    private static View page(FragmentActivity a, int pager, int i) {
        shadowOf(Looper.getMainLooper()).idle();
        return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager + ":" + i).getView();
    }

    private static void keys(View page, int... ids) {
        for (int id : ids) page.findViewById(id).performClick();
    }

    private static void publish(Activity a) throws Exception {
        a.findViewById(R.id.tv_title_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        if (a instanceof BloodSugarActivity) return;
        waitFor(() -> a.isFinishing());
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
    }
}

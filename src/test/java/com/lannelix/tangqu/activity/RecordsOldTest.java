package com.lannelix.tangqu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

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

    private static int count(String from) {
        return DbStore.getInstance().getRecordBloodSugarTable().query("SELECT 1 FROM " + from,
                c -> 1, new Object[0]).size();
    }

    private static View page(FragmentActivity a, int i) {
        shadowOf(Looper.getMainLooper()).idle();
        return a.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.bloodsugar_viewPager + ":" + i).getView();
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
